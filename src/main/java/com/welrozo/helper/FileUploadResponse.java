package com.welrozo.helper;

import lombok.Getter;
import lombok.Setter;

/**
 * What an upload answers: the stored file's name, its size in bytes and the path to download it.
 */
@Getter
@Setter
public class FileUploadResponse {

	private String fileName;
	/**
	 * A primitive, so an unset size reads as 0 rather than null.
	 */
	private long size;
	private String downloadUri;
}
