/*
 * Carries a loginId and keyvalue pair, and Lombok generates accessors plus no-argument and
 * all-field constructors.
 */
package com.welrozo.service.uc.model;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class UcFunctionModel {
	private String loginId;
	private String keyvalue;
}
