/*
 * Reads the extensions whose type is dropcode, ordered by extension, as read-only rows. Each row
 * carries that extension's data, its seven day columns and its from and to times with a timezone.
 * It also holds the non-working application and data and the day and night inbound and outbound
 * class-of-service values.
 */
package com.welrozo.db.telephony.pbx.entity.view;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.LocalTime;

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
@Subselect("select id,extension ,data,dsun,dmon,\n" + 
		"dtue,dwed,dthu,dfri,dsat,fromtime,totime,timezone,nonworkingapp,nonworkingdata,dayinboundcos,nightinboundcos,dayoutboundcos,nightoutboundcos,\n"+
		"case when coalesce(tpi,'f')<> 'f' then 'Yes' else 'No' end as tpi \n" + 
		"from pbx.extensions where extension_type='dropcode' order by extension")

public class FXOCodeMasterView {

	@Id
	private Integer id;
	private String extension;
	private String data;
	
	@Column(name = "dsun")
	private Integer dSun;
	
	@Column(name = "dmon")
	private Integer dMon;
	
	@Column(name = "dtue")
	private Integer dTue;
	
	@Column(name = "dwed")
    private Integer dWed;
	
	@Column(name = "dthu")
    private Integer dThu;
	
	@Column(name = "dfri")
    private Integer dFri;
	
	@Column(name = "dsat")
    private Integer dSat;
    
    /**
     * Jackson writes this as hour and minute only, so a stored 09:30:45 is serialised as 09:30 and
     * the seconds are dropped.
     */
    @JsonFormat(pattern = "HH:mm")
    @Column(name = "fromtime")
    private LocalTime fromTime;
    
    @JsonFormat(pattern = "HH:mm")
    @Column(name = "totime")
    private LocalTime toTime;
    
    @Column(name = "timezone")
    private String timezone;
	
	@Column(name = "nonworkingdata")
	private String nonworkingData;

	@Column(name = "nonworkingapp")
	private String nonworkingApp;
	
	@Column(name = "dayinboundcos")
    private String dayInboundCos;
	
	@Column(name = "nightinboundcos")
    private String nightInboundCos;
	
	@Column(name = "dayoutboundcos")
    private String dayOutboundCos;
	
	@Column(name = "nightoutboundcos")
    private String nightOutboundCos;
	
	/**
	 * The subselect derives this text from the raw tpi column. A null is coalesced to 'f', so null
	 * and 'f' both give No, and any other value, such as 't', gives Yes.
	 */
	@Column(name = "tpi")
    private String tpi;
}
