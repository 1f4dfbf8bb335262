/*
 * Maps each row of the database view pbx.view_hotelservice onto one read-only entity keyed by id.
 * The select takes every column of that view. Each field below must therefore match a column name
 * the view exposes, either through its @Column name or, for unannotated fields, its own lowercase
 * name; otherwise the load fails.
 */
package com.welrozo.db.telephony.pbx.entity.view;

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
@AllArgsConstructor
@NoArgsConstructor
@Entity
@Subselect("select * from pbx.view_hotelservice")
public class HotelServiceView {

	@Id
	private Integer id;
	private String extension;
	private String action;
	private Integer alarm;
	@Column(name="phonestatus")
	private Integer phoneStatus;
	@Column(name="roomstatus")
	private Integer roomStatus;
	/**
	 * Jackson writes this as date, hour and minute with no seconds, for example 2020-01-31 07:15.
	 */
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm")
	@Column(name="alarmtime")
	private LocalDateTime alarmTime;
	@Column(name="name")
	private String name;
	@Column(name="extension_type")
	private String extensionType;
	@Column(name="grouptype")
	private String groupType;
	@Column(name="fwd_no_ans")
	private Long fwdNoAns;
    @Column(name="fwd_busy")
    private Long fwdBusy;
    @Column(name="fwd_all")
    private Long fwdAll;
    @Column(name="ext_fwd_busy")
    private Long extFwdBusy;
    @Column(name="ext_fwd_no_ans")
    private Long extFwdNoAns;
	/**
	 * This field is read from the view's timeoutinsecond column, so its value is whatever number
	 * of seconds that column holds.
	 */
	@Column(name="timeoutinsecond")
    private Integer budget;
	/**
	 * The boxed Boolean and Integer types let a null column stay null instead of becoming false or
	 * zero.
	 */
	@Column(name="premiumcustomer")
    private Boolean premiumCustomer;
	@Column(name="checkin_epoch")
	private Long checkInEpoch;
	@Column(name="checkin")
	private Integer checkIn;
	@Column(name="isfeedback")
    private Boolean isFeedback;
	private String uuid;
	@Column(name="isd")
	private Boolean isd;
	@Column(name="std")
    private Boolean std;
	@Column(name="local")
    private Boolean local;
	@Column(name="intercom")
    private Boolean intercom;
	@Column(name="dnd")
    private Boolean dnd;
	@Column(name="vm")
    private Boolean vm;
	private Integer cos;
	
	@Column(name = "dayinboundcos")
    private String dayInboundCos;
	
	@Column(name = "nightinboundcos")
    private String nightInboundCos;
	
	@Column(name = "dayoutboundcos")
    private String dayOutboundCos;
	
	@Column(name = "nightoutboundcos")
    private String nightOutboundCos;
	
	@Column(name="registered")
	private Integer registered;
	
	private Integer floor;
}
