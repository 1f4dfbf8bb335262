/*
 * JPA entity for one row of public.user_logs, recording a request's time, client IP, URL, method,
 * user name and ipHolder label.
 */
package com.welrozo.db.billing.log.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Entity
@Table(schema = "public", name = "user_logs")
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class UserLogs 
{
	/**
	 * The database identity column assigns the id on insert.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private int id;
	
	@Column(name = "change_epoch")
	private Long changeEpoch;
	
	@Column(name = "client_ip")
	private String clientIp;
	
	private String url;
	
	private String method;
	
	private String username;
	
	/**
	 * The specification classes match this column after lower-casing it.
	 */
	@Column(name = "ip_holder")
	private String ipHolder;
}
