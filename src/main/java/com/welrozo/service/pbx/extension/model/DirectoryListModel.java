/*
 * Getter/setter holder for one directory entry: a contact number, a contact name and an email
 * address.
 */
package com.welrozo.service.pbx.extension.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class DirectoryListModel {
    private String contactNo;
    private String contactName;
    private String emailId;
}
