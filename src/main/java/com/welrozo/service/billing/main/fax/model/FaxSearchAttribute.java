/*
 * Holds one fax row for search results: sender and recipient, the stored file's name, location and
 * type, and the fax outcome fields. Lombok generates the accessors and both constructors, and
 * Jackson formats createdOn as yyyy-MM-dd HH:mm:ss.
 */
package com.welrozo.service.billing.main.fax.model;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@NoArgsConstructor
@AllArgsConstructor
@Getter
@Setter

public class FaxSearchAttribute {
    private Integer id;
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime createdOn;
    private String fromUser;
    private String toUser;
    private String fileName;
    private String fileLocation;
    private String fullFilePath;
    private String fileType;
    private String fileId;
    private String faxSuccess;
    private String faxResultCode;
    private String createdBy;
    private String faxProgress;
}
