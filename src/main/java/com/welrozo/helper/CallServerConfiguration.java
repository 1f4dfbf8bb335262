package com.welrozo.helper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.stereotype.Component;

/**
 * Reads and writes single settings of the call server's properties file,
 * /etc/coraltelecom/callserver.manager.conf.
 */
@Component
public class CallServerConfiguration {

	private static final Logger logger = LogManager.getLogger(CallServerConfiguration.class);
	private static final String CALL_SERVER_FILE = "/etc/coraltelecom/callserver.manager.conf";

	/**
	 * The setting as a number; null when the file or the key is missing or the value is not a
	 * whole number.
	 */
	public synchronized Integer getIntProperty(String key) {
		String value;
		try {
			// The file is read again on every call, so changes made outside the application take
			// effect without a restart.
			value = load().getProperty(key);
		} catch (IOException e) {
			logger.error("Unable to read {}", CALL_SERVER_FILE, e);
			return null;
		}
		if (value == null || value.trim().isEmpty()) {
			return null;
		}
		try {
			return Integer.valueOf(value.trim());
		} catch (NumberFormatException e) {
			logger.error("Setting {} in {} is not a number: {}", key, CALL_SERVER_FILE, value);
			return null;
		}
	}

	/**
	 * Stores the setting and keeps all others; the file is created when missing. When the file
	 * cannot be read nothing is written, so the other settings are never lost.
	 */
	public synchronized void setProperty(String key, String value) {
		// Loading and storing under one lock keeps two setProperty calls from losing each other's
		// change.
		Properties properties;
		try {
			properties = load();
		} catch (IOException e) {
			logger.error("Unable to read {}, setting {} not written", CALL_SERVER_FILE, key, e);
			return;
		}
		properties.setProperty(key, value);
		// store rewrites the whole file from the loaded settings, plus a date comment line.
		// Comments and ordering already in the file are not kept.
		try (OutputStream output = new FileOutputStream(CALL_SERVER_FILE)) {
			properties.store(output, null);
			logger.info("Setting {} written to {}", key, CALL_SERVER_FILE);
		} catch (IOException e) {
			logger.error("Unable to write setting {} to {}", key, CALL_SERVER_FILE, e);
		}
	}

	private Properties load() throws IOException {
		Properties properties = new Properties();
		File file = new File(CALL_SERVER_FILE);
		// A missing file gives empty settings instead of an error; this is how setProperty creates
		// it.
		if (file.exists()) {
			try (InputStream input = new FileInputStream(file)) {
				properties.load(input);
			}
		}
		return properties;
	}
}
