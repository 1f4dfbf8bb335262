/*
 * Links an extension and its integer id to an assigned user name in a plain getter/setter holder.
 */
package com.welrozo.service.pbx.extension.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ExtensionPhoneModel {
    private Integer id;
    private  String extension;
    private String assignedUser;
}
