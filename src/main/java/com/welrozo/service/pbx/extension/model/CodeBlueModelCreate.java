/*
 * Mutable holder for a code-blue setup tied to an extension: audio file names, dial and SMS
 * targets, retry counts and interval, email, recording and sent-state options.
 */
package com.welrozo.service.pbx.extension.model;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Lombok generates accessors, toString and equals/hashCode over every field, so two instances are
 * equal only when all nineteen fields match.
 */
@Getter
@Setter
@ToString
@EqualsAndHashCode
public class CodeBlueModelCreate {
  private Integer id;
  private String extension;
  private String wavFilename;
  private String confirmationWavFile;
  private String dialNumber;
  private Integer noOfRetry;
  private Integer noAnsSmsTry;
  private Integer retryIntervalInMs;
  private String smsText;
  private String smsNumber ;
  private String codeBlueSentSmsConfig;
  private String emailId;
  private Boolean record;
  private String url;
  private Integer retryVoiceMessage;
  private Boolean isSent;
  private String data;
  private String extensionType;
  private String configEmailId;


}
