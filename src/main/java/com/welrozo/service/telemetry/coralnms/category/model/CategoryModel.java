/*
 * Settings of one device category: code and description, management URL and dashboard flags,
 * display height, width, image and SVG icon, the email and SMS alert contacts with their on/off
 * switches, and a product class.
 */
package com.welrozo.service.telemetry.coralnms.category.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class CategoryModel {
    private Integer id;
    private String code;
    private String description;
    private String managementURL;
    private Boolean hasManagementInterface;
    private Boolean hasSelfDashboard;
    private Integer height;
    private Integer width;
    private String imageName;
    private String emailId;
    private String mobileNo;
    private Boolean sendEmail;
    private Boolean sendSMS;
    private String svgIcon;
    private String productClass;
}
