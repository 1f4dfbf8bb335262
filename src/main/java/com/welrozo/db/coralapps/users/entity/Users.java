/*
 * JPA entity mapped to the users.m_users table, one row per user account holding login, contact
 * and password fields plus per-user call-handling settings. Lombok generates accessors and an
 * all-fields constructor whose parameter order follows field order, so reordering fields changes
 * that constructor.
 */
package com.welrozo.db.coralapps.users.entity;

import com.fasterxml.jackson.annotation.JsonFormat;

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

@Entity
@Table(name = "m_users", schema = "users")
@AllArgsConstructor
@NoArgsConstructor
public class Users {
	/**
	 * As a primitive int, an unsaved instance reads 0 rather than null; the database assigns the
	 * real value through an identity column on insert.
	 */
	@Id
	@GeneratedValue(strategy=GenerationType.IDENTITY)
	@Getter @Setter
	private int id;
	
	/**
	 * The unique flag only adds a constraint when Hibernate generates the schema; it performs no
	 * duplicate check at runtime.
	 */
	@Column(unique = true ,name = "loginid") @Getter @Setter
	private String username;
	
	@Column(name = "emailid") @Getter @Setter
	private String emailId;
	
	@Column(name = "passwordtype") @Getter @Setter
	private String passwordType;
	
	@Column(name = "passwordsalt") @Getter @Setter
	private String passwordSalt;
	
	@Column(name = "firstname") @Getter @Setter
	private String firstName;
	
	@Column(name = "surname") @Getter @Setter
	private String surname;
	
	@Getter @Setter
	private String password;
	
	/**
	 * Boolean wrappers here and below can hold null, which differs from false.
	 */
	@Column(name = "isdisabled") @Getter @Setter
	private Boolean isDisabled;
	
	@Column(name = "createdby") @Getter @Setter
	private String createdBy;
	
	@Column(name = "createdon") @Getter @Setter @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	private LocalDateTime createdOn;
	
	@Getter @Setter
	private Integer extension;
	
	@Column(name = "employeeid") @Getter @Setter
	private String employeeId;
	
	@Column(name = "sippass") @Getter @Setter
	private String sipPass;
	
	@Column(name = "isondemand") @Getter @Setter
	private Boolean isOnDemand;
	
	@Column(name = "maxnoanswer") @Getter @Setter
	private Integer maxNoAnswer;
	
	@Column(name = "wrapuptime") @Getter @Setter
	private Integer wrapUpTime;
	
	@Column(name = "rejectdelaytime") @Getter @Setter
	private Integer rejectDelayTime;
	
	@Column(name = "busydelaytime") @Getter @Setter
	private Integer busyDelayTime;

	@Column(name = "noanswerdelaytime") @Getter @Setter
	private Integer noAnswerDelayTime;
	
	@Column(name = "calltimeout") @Getter @Setter
	private Integer callTimeout;
	
	@Column(name = "autoans") @Getter @Setter
	private Boolean autoAnswer;
	
	@Column(name = "do_not_disturb") @Getter @Setter
	private Boolean doNotDisturb;
	
	@Column(name = "agentmode") @Getter @Setter
	private String agentMode;

	
}
