/*
 * Maps a row of callcenter.operatormaster to a JPA entity: an operator code with its extensions,
 * status fields and a mode. The columnDefinition and length settings shape only the schema that
 * JPA generation creates. The field initializers set the values actually saved.
 */
package com.welrozo.db.coralapps.callcenter.entity;

import java.time.LocalDateTime;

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

@Getter
@Setter
@Entity
@AllArgsConstructor
@NoArgsConstructor
@Table(schema = "callcenter",name = "operatormaster")
public class OperatorMaster {
	@Id @GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer id;
	/**
	 * Once the schema carries this constraint, saving a second operator with the same code fails
	 * on insert.
	 */
	@Column(length = 100, unique = true)
	private String operatorcode;
	@Column(length = 100)
	private String landingextension;
	@Column(length = 100)
	private String createdby;
	/**
	 * The no-argument constructor stamps the current time here. The all-argument constructor
	 * overwrites it with whatever is passed, even null, so the column default applies only to
	 * inserts that omit the column.
	 */
	@Column(columnDefinition = "timestamp default now()")
	private LocalDateTime createdon = LocalDateTime.now();
	@Column(columnDefinition = "text")
	private String extension;
	/**
	 * Quoted because as is an SQL keyword.
	 */
	@Column(name = "\"as\"",columnDefinition = "text") private String as;
	@Column(columnDefinition = "text") private String av;
	@Column(columnDefinition = "text") private String ab;
	@Column(columnDefinition = "text") private String serialcall;
	@Column(columnDefinition = "text") private String at;
	@Column(length = 15) private String operatorstatus;
	private LocalDateTime operatorstatusupdatedon;
	@Column(columnDefinition = "integer default 1")
	private Integer operatormode = 1;
}
