/*
 * Mutable holder of one call record with caller and destination numbers, direction, timing and
 * cost; Lombok generates accessors and constructors for every field, including the package-private
 * stamps.
 */
package com.welrozo.service.hotel.model;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Setter
@Getter
@NoArgsConstructor
@AllArgsConstructor
public class ViewChannelsModel {
    private Integer id;
    private String uuid;
    private String callerIdNumber;
    private String callerIdName;
    private String didNumber;
    private String dodNumber;
    private String direction;
    private String destinationNumber;
    /**
     * startStamp is held as a String, unlike answerStamp and endStamp below, which are
     * LocalDateTime values that Jackson formats with this year-to-second pattern.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    String startStamp;
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    LocalDateTime answerStamp;
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    LocalDateTime endStamp;
    private Integer billSec;
    private Integer duration;
    private String callType;
    private Integer pulse;
    private Double callCost;
    private String billingUuid;
}
