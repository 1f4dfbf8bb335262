/*
 * Carries the request body for token creation; the service reads only createdBy and tokenType from
 * it and fills the other values itself.
 */
package com.welrozo.service.user.userToken.model;

import java.time.LocalDateTime;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class UserTokenModel {

    private Integer id;

    private LocalDateTime createdOn;

    private String jwtAuthKey;

    private Long jwtTokenGeneratedTime;

    private Long jwtTokenValidTill;

    private String createdBy;

    private String tokenType;


}
