/*
 * Mutable Lombok bean holding one auto attendant's settings as nullable strings, integers and
 * booleans. Nothing here checks or links the values.
 */
package com.welrozo.service.pbx.autoAttendant.model;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * The all-args constructor takes every field in declaration order, from id to isParent, so adding,
 * removing or reordering fields shifts positional arguments of the same type.
 */
@NoArgsConstructor
@AllArgsConstructor
public class AutoAttendantModel {

	@Getter
	@Setter
	private Integer id;

	@Getter
	@Setter
	private String operator;

	@Getter
	@Setter
	private String extension;

	@Getter
	@Setter
	private String welcomeFile;

	@Getter
	@Setter
	private String introFile;

	/**
	 * Lombok still derives getNoInputFilename and setNoInputFilename, the same names a lower-case
	 * field would get.
	 */
	@Getter
	@Setter
	private String NoInputFilename;

	@Getter
	@Setter
	private String invalidFileName;

	@Getter
	@Setter
	private Integer maxRetry;

	@Getter
	@Setter
	private Integer maxInput;

	@Getter
	@Setter
	private String maxRetryFilename;

	/**
	 * onOne to onZero are ten separate fields, each with its own accessor; the Desc and Night
	 * groups below repeat these ten names.
	 */
	@Getter
	@Setter
	private String onOne;

	@Getter
	@Setter
	private String onTwo;

	@Getter
	@Setter
	private String onThree;

	@Getter
	@Setter
	private String onFour;

	@Getter
	@Setter
	private String onFive;

	@Getter
	@Setter
	private String onSix;

	@Getter
	@Setter
	private String onSeven;

	@Getter
	@Setter
	private String onEight;

	@Getter
	@Setter
	private String onNine;

	@Getter
	@Setter
	private String onZero;

	@Getter
	@Setter
	private String accessDesc;

	@Getter
	@Setter
	private String onOneDesc;

	@Getter
	@Setter
	private String onTwoDesc;

	@Getter
	@Setter
	private String onThreeDesc;

	@Getter
	@Setter
	private String onFourDesc;

	@Getter
	@Setter
	private String onFiveDesc;

	@Getter
	@Setter
	private String onSixDesc;

	@Getter
	@Setter
	private String onSevenDesc;

	@Getter
	@Setter
	private String onEightDesc;

	@Getter
	@Setter
	private String onNineDesc;

	@Getter
	@Setter
	private String onZeroDesc;

	@Getter
	@Setter
	private Integer waitTime;

	@Getter
	@Setter
	private String onOneNight;

	@Getter
	@Setter
	private String onTwoNight;

	@Getter
	@Setter
	private String onThreeNight;

	@Getter
	@Setter
	private String onFourNight;

	@Getter
	@Setter
	private String onFiveNight;

	@Getter
	@Setter
	private String onSixNight;

	@Getter
	@Setter
	private String onSevenNight;

	@Getter
	@Setter
	private String onEightNight;

	@Getter
	@Setter
	private String onNineNight;

	@Getter
	@Setter
	private String onZeroNight;

	@Getter
	@Setter
	private String operatorNight;

	/**
	 * Wrapper types may hold null, so unboxing them unchecked throws NullPointerException.
	 */
	@Getter
	@Setter
	private Boolean ivrLanguage;

	@Getter
	@Setter
	private Integer defaultXFrDay;

	@Getter
	@Setter
	private Integer defaultXFrNight;

	@Getter
	@Setter
	private String callType;
	
	/**
	 * For this Boolean wrapper Lombok generates getIsParent, not isParent.
	 */
	@Getter
	@Setter
	private Boolean isParent;

	
}
