/*
 * Plain bean holding a didNumber and a dodNumber string, with getters, setters, an empty
 * constructor and an all-fields constructor.
 */
package com.welrozo.service.pbx.didmapping.model.searchAttribute;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class DidMappingSearchAttribute {
	
	private String didNumber;
	
	private String dodNumber;

}
