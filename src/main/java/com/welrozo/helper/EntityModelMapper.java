/*
 * Holds one static ModelMapper, created once when the class loads.
 */
package com.welrozo.helper;

import org.modelmapper.ModelMapper;

public class EntityModelMapper {

	private static final ModelMapper modelMapper = new ModelMapper();

}
