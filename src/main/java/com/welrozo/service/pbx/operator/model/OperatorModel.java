/*
 * Mutable operator record used as the request body for create and update. Lombok generates
 * accessors, a no-arg constructor, equals and hashCode over every field, and toString.
 */
package com.welrozo.service.pbx.operator.model;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.LocalDateTime;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@NoArgsConstructor
@EqualsAndHashCode
@ToString
public class OperatorModel {
	  private Integer id;             
	  private String operatorcode;         
	  private String landingextension;      
	  private String createdby;            
	  /**
	   * Jackson reads and writes this timestamp as text of the form year-month-day
	   * hour:minute:second in 24-hour time, with no zone or fractional seconds.
	   */
	  @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	  private LocalDateTime createdon;      
	  private String extension;            
	  private String as;                   
	  private String av;                   
	  private String ab;                   
	  private String sc;                   
	  private String at;                   
	  private String operatorstatus;      
	  @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	  private LocalDateTime operatorstatusupdatedon; 
	  private String operatormode;          
	  private String uuid; 
}
