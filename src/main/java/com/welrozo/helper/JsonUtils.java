package com.welrozo.helper;

import java.io.IOException;
import java.io.InputStream;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.core.io.ClassPathResource;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Reads JSON files shipped on the classpath, such as default-data/m_role.json.
 */
public class JsonUtils {

	private static final Logger logger = LogManager.getLogger(JsonUtils.class);
	/**
	 * findAndRegisterModules adds every Jackson module on the classpath, such as java.time
	 * support. One mapper is shared because a configured ObjectMapper can be used from many
	 * threads.
	 */
	private static final ObjectMapper objectMapper = new ObjectMapper().findAndRegisterModules();

	private JsonUtils() {
	}

	/**
	 * Reads the classpath resource at path into the type given. A missing or malformed file is
	 * logged and gives null.
	 */
	public static <T> T readListFromJson(String path, TypeReference<T> type) {
		ClassPathResource resource = new ClassPathResource(path);
		try (InputStream input = resource.getInputStream()) {
			return objectMapper.readValue(input, type);
		} catch (IOException e) {
			logger.error("Unable to read {} from the classpath: {}", path, e.getMessage());
			// Callers must handle null; the cause appears only in the log.
			return null;
		}
	}
}
