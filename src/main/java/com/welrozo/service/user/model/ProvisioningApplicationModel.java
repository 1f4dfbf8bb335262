/*
 * Minimal application record: id, name, URL and cookie name, without the audit fields or role that
 * the external application model carries.
 */
package com.welrozo.service.user.model;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class ProvisioningApplicationModel {

	private Integer id;

	private String applicationName;

	private String url;

	private String cookieName;

}
