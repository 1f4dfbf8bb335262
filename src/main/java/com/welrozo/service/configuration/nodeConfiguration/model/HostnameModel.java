/*
 * Holds a hostname and an id that defaults to 1 unless set.
 */
package com.welrozo.service.configuration.nodeConfiguration.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class HostnameModel {
    private String hostname;
    private int id = 1;
}
