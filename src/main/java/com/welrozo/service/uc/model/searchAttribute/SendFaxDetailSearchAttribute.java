/*
 * Carries fax-sending search criteria with Lombok accessors and constructors. When Jackson
 * converts createdOn, it binds to a fixed pattern.
 */
package com.welrozo.service.uc.model.searchAttribute;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class SendFaxDetailSearchAttribute {
	private Integer id;
    /**
     * Jackson reads text into createdOn only if it matches the pattern exactly, seconds included.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    LocalDateTime createdOn;
    private String fromUser;
    private String toUser;
    private String fileName;
    private String fileLocation;
    private String fullFilePath;
    private String fileType;
    private String fileId;
    private String lastStatus;
    private String currentStatus;
    private String createdBy;
}
