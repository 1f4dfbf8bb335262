/*
 * Request body for a file transfer; Lombok's @Data generates accessors, equals, hashCode and
 * toString.
 */
package com.welrozo.service.configuration.fileTransfer.model;

import lombok.Data;

@Data
public class FileTransferModel {

    private String localFilePath;
    private String remoteFilePath;
    private String remoteHost;
    private String username;
    private String password;
    private String methodType;
}
