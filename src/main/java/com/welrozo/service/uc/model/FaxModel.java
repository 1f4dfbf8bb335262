/*
 * Mutable holder pairing a fax id with its received time, which is kept as text.
 */
package com.welrozo.service.uc.model;

import lombok.Getter;
import lombok.Setter;

@Setter
@Getter
public class FaxModel
{
	private Integer id;
	private String receivedOn;
}
