/*
 * Holds the same six domain, SSL and port fields found in AuthenticationRequestResponseModel, with
 * Lombok @Data accessors.
 */
package com.welrozo.service.user.model;

import lombok.Data;

@Data
public class CoralFileModel {
    private String primaryDomain;

    private boolean enableSsl;

    private String secondaryDomain;

    private String xmPPPrimaryDomain;

    private String xmPPSecondaryDomain;

    private String serverPort;
}
