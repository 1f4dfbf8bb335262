/*
 * Read-only JPA entity whose rows come from a subquery over pbx.v_cdr rather than a table;
 * @Immutable makes Hibernate ignore updates, so changes made through setters are not written back.
 */
package com.welrozo.db.coralapps.pbx.view;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.hibernate.annotations.Subselect;
import org.hibernate.annotations.Immutable;

@Entity
@Immutable
@Subselect("Select * from pbx.v_cdr")
@AllArgsConstructor
@NoArgsConstructor
public class CDR {

	/**
	 * The Integer type here matches the id type of CDRRepository; values come from the view's id
	 * column.
	 */
	@Id
	@GeneratedValue(strategy=GenerationType.IDENTITY)
	@Getter @Setter
	private Integer id;
	
	@Getter @Setter @Column(name = "queueid")
	private Integer queueId;
	
	@Getter @Setter @Column(name = "queuename")
	private String queueName;
	
	/**
	 * JSON shows date and 24-hour time to the second, with no fraction or zone; the repository's
	 * between-filter compares against this field.
	 */
	@Getter @Setter @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss") @Column(name = "start_stamp")
	private LocalDateTime startStamp;
	
	@Getter @Setter @Column(name = "duration")
	private Integer duration;
	
	@Getter @Setter @Column(name = "caller_id_number")
	private String callerIdNumber;
	
	@Getter @Setter @Column(name = "destination_number")
	private String destinationNumber;
	
	@Getter @Setter @Column(name = "callStatus")
	private String callStatus;
	
	@Getter @Setter @Column(name = "hangup_cause")
	private String hangupCause;
	
	@Getter @Setter @Column(name = "talktime")
	private Integer talkTime;
	
	@Getter @Setter @Column(name = "systemname")
	private String systemName;
}
