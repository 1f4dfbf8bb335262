package com.welrozo.db.telemetry.main.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Generated;

@Entity
@Table(name= "escalation_details")
public class Escalation {

	
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer id;

	@Column(name = "level_1_hold_time")
	private Long Level1HoldTime;

	@Column(name = "level_2_hold_time")
	private Long level2HoldTime;

	@Column(name = "level_3_hold_time")
	private Long level3HoldTime;
	
	@Column(name = "level_1_mail_id")
	private String level1MailId;
	
	@Column(name = "level_2_mail_id")
	private String level2MailId;
	
	@Column(name = "level_3_mail_id")
	private String level3MailId;
	  
	@Generated
	public Integer getId() {
		return id;
	}
	
	@Generated
	public Long getLevel1HoldTime() {
		return Level1HoldTime;
	}
	
	@Generated
	public Long getLevel2HoldTime() {
		return level2HoldTime;
	}
	
	@Generated
	public Long getLevel3HoldTime() {
		return level3HoldTime;
	}

	@Generated
	public String getLevel1MailId() {
		return level1MailId;
	}
	
	@Generated
	public String getLevel2MailId() {
		return level2MailId;
	}
	
	@Generated
	public String getLevel3MailId() {
		return level3MailId;
	}
	
	@Generated
	public void setId(Integer id) {
		this.id = id;
	}
	
	@Generated
	public void setLevel1HoldTime(Long level1HoldTime) {
		Level1HoldTime = level1HoldTime;
	}
	
	@Generated
	public void setLevel2HoldTime(Long Level2HoldTime) {
		level2HoldTime = Level2HoldTime;
	}
	
	@Generated
	public void setLevel3HoldTime(Long level3HoldTime) {
		this.level3HoldTime = level3HoldTime;
	}
	
	@Generated
	public void setLevel1MailId(String level1MailId) {
		this.level1MailId = level1MailId;
	}
	
	@Generated
	public void setLevel2MailId(String level2MailId) {
		this.level2MailId = level2MailId;
	}

	@Generated
	public void setLevel3MailId(String level3MailId) {
		this.level3MailId = level3MailId;
	}
	
	@Generated
	public Escalation(Integer id, Long Level1HoldTime, Long Level2HoldTime, Long Level3HoldTime, String level1MailId,
			String level2MailId, String level3MailId) {
		this.id=id;
		this.Level1HoldTime = Level1HoldTime;
		this.level2HoldTime = Level2HoldTime;
		this.level3HoldTime = Level3HoldTime;
		this.level1MailId = level1MailId;
		this.level2MailId = level2MailId;
		this.level3MailId = level3MailId;;
	}
	
	@Generated
	public Escalation() {
	}
	
	
	

}
