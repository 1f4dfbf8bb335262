/*
 * Carries one set of user settings plus a list of user ids, so one object states the same values
 * for several users; Lombok supplies accessors and constructors.
 */
package com.welrozo.service.user.model;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class UserMultipleUpdateModel {
    /**
     * The all-args constructor's parameters follow declaration order, starting with this list.
     */
    List<Integer> userId;
    private Boolean canSendSms;
    private String location;
    private String outBoundGateway;
    private List<Integer> role;
    private List<Integer> group;
    private List<Integer> nodeId;

    /**
     * Boxed types let each value stay null, which int or boolean fields could not.
     */
    private Boolean isOnDemand;
    private Integer maxNoAnswer;
    private Integer wrapUpTime;
    private Integer rejectDelayTime;
    private Integer busyDelayTime;
    private Integer noAnswerDelayTime;
    private Integer callTimeout;

    private Boolean autoAnswer;

    private Integer areaId;
    private List<Integer> zoneId;


}
