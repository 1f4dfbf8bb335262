/*
 * Holds a single string setting, with Lombok generating its accessors, equals, hashCode and
 * toString.
 */
package com.welrozo.service.uc.service;

import lombok.Data;

@Data
public class UCConfigurationModel {

    private String configureUc;
}
