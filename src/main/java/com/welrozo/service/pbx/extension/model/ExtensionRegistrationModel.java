/*
 * Describes an extension's registration state: its type, rluCode, contact, registration text, IP
 * and port, with every value kept as a string.
 */
package com.welrozo.service.pbx.extension.model;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class ExtensionRegistrationModel {
 private String extension ;
 private  String extensionType;
 private String rluCode ;
 private  String contact ;
 private String registration;
 private String ip;
 private String portNumber;


}
