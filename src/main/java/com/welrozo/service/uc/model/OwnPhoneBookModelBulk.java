/*
 * Pairs a list of entry ids with one OwnPhoneBookModel of field values.
 */
package com.welrozo.service.uc.model;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class OwnPhoneBookModelBulk {
private List<Long> id;
	
	private OwnPhoneBookModel data;
}
