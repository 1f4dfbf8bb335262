/*
 * Maps a coralnms device category row with Lombok accessors. Fields without @Column, such as code,
 * height and width, map to columns of the same name.
 */
package com.welrozo.db.telemetry.coralnms.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Device category of coralnms; its code is what SCADA assets and category services carry as
 * their category.
 */
@Getter
@Setter
@NoArgsConstructor
@Entity
@Table(name = "category", schema = "coralnms")
public class Category {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer id;

	private String code;

	private String description;

	@Column(name = "managementurl")
	private String managementURL;

	/**
	 * These flags are Boolean wrappers, so a null column stays null rather than false. Lombok
	 * names the getters getHasManagementInterface and so on, not with an is prefix.
	 */
	@Column(name = "has_management_interface")
	private Boolean hasManagementInterface;

	@Column(name = "has_self_dashboard")
	private Boolean hasSelfDashboard;

	/**
	 * height and width are nullable Integer values, with no unit set here.
	 */
	private Integer height;

	private Integer width;

	@Column(name = "image_name")
	private String imageName;

	@Column(name = "email_id")
	private String emailId;

	@Column(name = "mobile_no")
	private String mobileNo;

	@Column(name = "send_email")
	private Boolean sendEmail;

	@Column(name = "send_sms")
	private Boolean sendSMS;

	@Column(name = "svg_icon")
	private String svgIcon;

	@Column(name = "product_class")
	private String productClass;
}
