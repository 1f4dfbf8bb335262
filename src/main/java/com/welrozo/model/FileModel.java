package com.welrozo.model;

import lombok.Getter;
import lombok.Setter;

/**
 * A prompt file under the sounds folder: its name and the language folder, relative to the sounds
 * folder, that holds it.
 */
@Getter
@Setter
public class FileModel {

	/**
	 * The name alone; the language folder is held apart.
	 */
	private String fileName;
	private String language;
}
