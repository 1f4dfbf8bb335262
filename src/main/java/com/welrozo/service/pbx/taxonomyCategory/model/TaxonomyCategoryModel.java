/*
 * Taxonomy category as an id, code and description, with Lombok getters, setters, both
 * constructors and toString.
 */
package com.welrozo.service.pbx.taxonomyCategory.model;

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
public class TaxonomyCategoryModel {
	private Integer id;
	private String code;
	private String description;
}
