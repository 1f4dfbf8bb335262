/*
 * Holds a single extension number as a mutable Lombok bean.
 */
package com.welrozo.service.pbx.operator.model;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
public class ExtensionResponseModel {
	private String extensionNo;
}
