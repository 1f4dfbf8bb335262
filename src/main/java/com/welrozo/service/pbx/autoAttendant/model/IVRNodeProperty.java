/*
 * Holds the settings of one IVR node as flat, mutable fields with Lombok getters and setters.
 * Jackson fills it from JSON and skips any keys the class does not declare. Any field the JSON
 * lacks stays null, including the Integer and Boolean ones, so readers must check for null rather
 * than assume zero or false.
 */
package com.welrozo.service.pbx.autoAttendant.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@JsonIgnoreProperties(ignoreUnknown = true)
public class IVRNodeProperty {
    private String id;
    private String operator;
    private String extension;
    private String welcomeFile;
    private String introFile;
    /**
     * Lombok keeps the leading capital, so the accessors are getNoInputFileName and
     * setNoInputFileName.
     */
    private String NoInputFileName;
    private String invalidFileName;
    private Integer maxRetry;
    private Integer maxInput;
    private String maxRetryFileName;
    /**
     * onOne through onZero hold one value per keypad digit; the Desc and Night fields below follow
     * the same per-digit naming.
     */
    private String onOne;
    private String onTwo;
    private String onThree;
    private String onFour;
    private String onFive;
    private String onSix;
    private String onSeven;
    private String onEight;
    private String onNine;
    private String onZero;
    private String accessDesc;
    private String onOneDesc;
    private String onTwoDesc;
    private String onThreeDesc;
    private String onFourDesc;
    private String onFiveDesc;
    private String onSixDesc;
    private String onSevenDesc;
    private String onEightDesc;
    private String onNineDesc;
    private String onZeroDesc;
    private Integer waitTime;
    private String onOneNight;
    private String onTwoNight;
    private String onThreeNight;
    private String onFourNight;
    private String onFiveNight;
    private String onSixNight;
    private String onSevenNight;
    private String onEightNight;
    private String onNineNight;
    private String onZeroNight;
    private String operatorNight;
    private Boolean ivrLanguage;
    private Integer defaultXFrDay;
    private Integer defaultXFrNight;
    private String callType;
    private Boolean isParent;
    private String description;
    private String code;
    private String extensionForwardTo;
    private String playFileFileName;
    private String ltsReferenceCode;
    /**
     * The api-prefixed fields are plain strings with no checks here; values such as apiMethod or
     * apiAuthType are stored exactly as given.
     */
    private String apiURL;
    private String apiMethod;
    private String apiComparisonType;
    private String apiComparisonValue;
    private String apiType;
    private String apiTypeOfAction;
    private String apiAuthType;
    private String apiAuthUserName;
    private String apiAuthPassword;
    private String defaultLanguage;
    /**
     * The nine alternate slots are fixed fields rather than a list, so a tenth language would need
     * a new field and accessor pair.
     */
    private String alternateLanguage1;
    private String alternateLanguage2;
    private String alternateLanguage3;
    private String alternateLanguage4;
    private String alternateLanguage5;
    private String alternateLanguage6;
    private String alternateLanguage7;
    private String alternateLanguage8;
    private String alternateLanguage9;
    private String languageAnnouncement;
    private String nodeType;
    private String variableName;
    private String reqCustomParam;
    private String reqVariableName;
    private String soapContent;
    private String apiResponseVariable;
    private String apiResponseFile;
    private String inputTerminator;
    private Boolean validation;
    private String inputBreak;
    /**
     * inputMin is a String, unlike the Integer maxInput, so Jackson takes it as text and no
     * numeric check is made here.
     */
    private String inputMin;
    private String invalidInputSeq;
    private String apiReturnVariable;
    private Boolean cpm;
}
