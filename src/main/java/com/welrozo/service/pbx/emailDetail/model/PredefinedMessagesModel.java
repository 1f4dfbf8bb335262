/*
 * Request body for creating and updating predefined messages; Lombok generates its accessors.
 */
package com.welrozo.service.pbx.emailDetail.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class PredefinedMessagesModel {
    private Integer id;
    private String type;
    private String messageType;
    private String messageContent;


}
