/*
 * Renders three Asterisk configuration templates from the classpath into /etc/asterisk,
 * substituting the given IP address and a PRI mode derived from the state. publishAkomPri checks
 * its inputs, picks the mode and calls populateFile once per template. populateFile reads the
 * whole template into memory before it opens and overwrites the destination.
 */
package com.welrozo.helper;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.nio.charset.Charset;

import org.apache.commons.io.IOUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.Resource;

public class PublishPRI {

	private final static Logger logger = LogManager.getLogger(PublishPRI.class);

	public static int publishAkomPri(String cardName, String ipAddress, String state) throws IOException {
		logger.info("Pri Config Started");
		int returnValue = 0;
		String priMode;
		
		// Any state other than exactly "MASTER" (case-sensitive, so "master" too) gives pri-cpe;
		// this runs before the blank check, so state must be non-null.
		if(state.equals("MASTER")) {
			priMode = "pri-net";
		}else {
			priMode = "pri-cpe";
		}

		// Returns 1 only when an argument is blank after trimming; a non-blank call for any card
		// other than AKOM writes nothing and still returns 0.
		if (!cardName.trim().isEmpty() && !ipAddress.trim().isEmpty() && !state.trim().isEmpty()) {
			if (cardName.equals("AKOM")) {
				logger.info("PRI Config Found For Card: " + cardName);
				logger.info("Start Populating File for " + cardName + "Pri Card");

				// Files are rewritten in this order; if one throws, earlier destinations are
				// already overwritten and later ones untouched.
				populateFile("asterisk/sip.conf", "/etc/asterisk/sip.conf", ipAddress, priMode);
				populateFile("asterisk/extensions.conf", "/etc/asterisk/extensions.conf", ipAddress, priMode);
				populateFile("asterisk/dahdi-channels.conf", "/etc/asterisk/dahdi-channels.conf", ipAddress, priMode);
				
				logger.info("File for " + cardName + "Pri Card Populated");
				logger.info("Start configuration for " + cardName + "Pri Card");

				logger.info("Configuration for " + cardName + "Pri Card Done");
			}
		} else {
			returnValue = 1;
		}
		
		return returnValue;
	}

	static void populateFile(String srcFile, String dstFile, String ipAddress, String state)
			throws IOException {

		Resource resourceTemplate = new ClassPathResource(srcFile);
		StringWriter writer = new StringWriter();
		try (InputStream initialStream = resourceTemplate.getInputStream()) {
			IOUtils.copy(initialStream, writer, Charset.defaultCharset());
		} catch (IOException ex) {
			logger.error("Error while reading {} Template", srcFile, ex);
			throw ex;
		}
		// The destination is opened, and so truncated, only after the template was fully read, so
		// a missing template leaves the existing file intact.
		FileWriter fileWriter = new FileWriter(dstFile);
		try (BufferedWriter out = new BufferedWriter(fileWriter);) {

			String writeContent = writer.toString();
			writeContent = writeContent.replace("$$IP", ipAddress);
			writeContent = writeContent.replace("$$PRI_MODE", state);
			out.write(writeContent);
			logger.info("File {} populated", dstFile);

		} catch (Exception ex) {
			logger.error("Error while writing {} File", dstFile, ex);
			// Any write failure, runtime ones included, reaches callers as an IOException.
			throw new IOException("Error while writing " + dstFile + " File", ex);
		}
	}
}
