/*
 * Maps one auto-attendant menu row of the pbx.autoattendent table to a JPA entity, with Lombok
 * generating the getters, setters and both constructors. Each keypad key from zero to nine, plus
 * star and hash, has three string columns: a day target, a _desc label and a _night target. The
 * operator choice has only a day and a night column. Persistence events for the entity are also
 * routed to UuidUpdateListener.
 */
package com.welrozo.db.telephony.pbx.entity;

import com.welrozo.helper.UuidUpdatable;
import com.welrozo.helper.UuidUpdateListener;
import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EntityListeners;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * The all-args constructor takes the fields in declaration order, so moving or inserting a field
 * changes its parameter list for every caller.
 */
@Entity
@Getter
@Setter
@NoArgsConstructor
@Table(schema = "pbx", name = "autoattendent")
@AllArgsConstructor
@EntityListeners(UuidUpdateListener.class)
public class AutoAttendant implements UuidUpdatable {

	/**
	 * The database assigns the id on insert through an identity column, so it stays null on a new
	 * instance until the insert is flushed.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer id;
	/**
	 * Unlike the other fields, this one has package-private access. Jackson writes and reads it as
	 * text in the given pattern, and HH is the 24-hour clock, so an afternoon hour comes out as
	 * 14, not 02.
	 */
	@Column(name = "createdon")
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	LocalDateTime createdOn;
	private String extension;
	@Column(name = "welcomefile")
	private String welcomeFile;
	@Column(name = "introfile")
	private String introFile;
	@Column(name = "noinputfilename")
	private String noInputFilename;
	@Column(name = "invalidfilename")
	private String invalidFileName;
	@Column(name = "maxretry")
	private Integer maxRetry;
	@Column(name = "maxinput")
	private Integer maxInput;
	@Column(name = "maxretryfilename")
	private String maxRetryFilename;
	@Column(name = "onone")
	private String onOne;
	@Column(name = "ontwo")
	private String onTwo;
	@Column(name = "onthree")
	private String onThree;
	@Column(name = "onfour")
	private String onFour;
	@Column(name = "onfive")
	private String onFive;
	@Column(name = "onsix")
	private String onSix;
	@Column(name = "onseven")
	private String onSeven;
	@Column(name = "oneight")
	private String onEight;
	@Column(name = "onnine")
	private String onNine;
	@Column(name = "onzero")
	private String onZero;
	private String operator;
	@Column(name = "access_desc")
	private String description;
	@Column(name = "onone_desc")
	private String onOneDesc;
	@Column(name = "ontwo_desc")
	private String onTwoDesc;
	@Column(name = "onthree_desc")
	private String onThreeDesc;
	@Column(name = "onfour_desc")
	private String onFourDesc;
	@Column(name = "onfive_desc")
	private String onFiveDesc;
	@Column(name = "onsix_desc")
	private String onSixDesc;
	@Column(name = "onseven_desc")
	private String onSevenDesc;
	@Column(name = "oneight_desc")
	private String onEightDesc;
	@Column(name = "onnine_desc")
	private String onNineDesc;
	@Column(name = "onzero_desc")
	private String onZeroDesc;
	@Column(name = "waittime")
	private Integer waitTime;
	@Column(name = "onone_night")
	private String onOneNight;
	@Column(name = "ontwo_night")
	private String onTwoNight;
	@Column(name = "onthree_night")
	private String onThreeNight;
	@Column(name = "onfour_night")
	private String onFourNight;
	@Column(name = "onfive_night")
	private String onFiveNight;
	@Column(name = "onsix_night")
	private String onSixNight;
	@Column(name = "onseven_night")
	private String onSevenNight;
	@Column(name = "oneight_night")
	private String onEightNight;
	@Column(name = "onnine_night")
	private String onNineNight;
	@Column(name = "onzero_night")
	private String onZeroNight;
	@Column(name = "operator_night")
	private String operatorNight;
	/**
	 * Because the type is the Boolean wrapper, a null column value stays null rather than becoming
	 * false.
	 */
	@Column(name = "ivrlanguage")
	private Boolean ivrLanguage;
	@Column(name = "defaultxfrday")
	private Integer defaultXFrDay;
	@Column(name = "defaultxfrnight")
	private Integer defaultXFrNight;
	@Column(name = "call_type")
	private String callType;
	/**
	 * With the Boolean wrapper type, Lombok names the accessors getIsParent and setIsParent.
	 */
	@Column(name = "isparent")
	private Boolean isParent;
	@Column(name = "ivr_detail")
	private String ivrDetails;
	@Column(name = "ivr_group")
	private String ivrGroup;
	@Column(name = "node_type")
	private String nodeType;
	@Column(name = "onstar_night")
	private String onStarNight;
	@Column(name = "onhash_night")
	private String onHashNight;
	@Column(name = "onhash")
	private String onHash;
	@Column(name = "onstar")
	private String onStar;
	@Column(name = "onhash_desc")
	private String onHashDesc;
	@Column(name = "onstar_desc")
	private String onStarDesc;
}
