/*
 * Tenant master record in JSON form: an id plus name, code and prefix text, with Lombok accessors,
 * both constructors and toString.
 */
package com.welrozo.service.pbx.m_tenantmaster.model;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@ToString
public class TenantMasterModel {
	private Integer id;
	private String name;
	private String code;
	private String prefix;
}
