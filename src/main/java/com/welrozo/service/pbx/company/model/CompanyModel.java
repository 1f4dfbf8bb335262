/*
 * Carries company data in request and response bodies. Lombok generates a getter and setter for
 * each field.
 */
package com.welrozo.service.pbx.company.model;

import java.time.LocalDateTime;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class CompanyModel {

	private Integer id;

	private String createdBy;

	private LocalDateTime createdOn;

	private String description;

	private String code;

	private String address;

	private String email;

}
