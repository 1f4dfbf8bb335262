/*
 * Maps each row of the v_channels view, read through a Hibernate subselect, to an entity with a
 * start time, direction and counters, exposed through Lombok getters and setters and serialized by
 * Jackson.
 */
package com.welrozo.db.billing.main.entity.view;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.hibernate.annotations.Subselect;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@Entity
@Subselect("select * from v_channels")
public class BillingSummaryView {
	
	/**
	 * Hibernate keys loaded instances on this value, so view rows that share an id within one
	 * session resolve to one object.
	 */
	@Id
	private Long id;
	@Column(name = "start_stamp")
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm")
	private LocalDateTime startStamp;
	@Column(name ="direction")
	private String direction;
	@Column(name = "noCall_Type")
	private Long noCallType;
	@Column(name = "total")
	private Long total;
	@Column(name = "local")
	private Long local;
	@Column(name ="std")
	private Long std;
	@Column(name = "isd")
	private Long isd;
	
}
