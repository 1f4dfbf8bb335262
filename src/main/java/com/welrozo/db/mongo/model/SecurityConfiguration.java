/*
 * Four string values embedded under the security key of an HSS document; all start null.
 */
package com.welrozo.db.mongo.model;

import lombok.Getter;
import lombok.Setter;

import org.springframework.data.mongodb.core.mapping.Document;

@Getter
@Setter
@Document
public class SecurityConfiguration {
    private String k;
    private String amf;
    private String op;
    private String opc;
}
