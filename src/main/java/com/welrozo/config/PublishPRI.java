package com.welrozo.config;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.nio.charset.Charset;

import org.apache.commons.io.IOUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.Resource;

@SpringBootApplication
public class PublishPRI {

	private static final Logger logger = LogManager.getLogger(PublishPRI.class);

	public static int publishAkomPri(String cardName, String ipAddress, String state) throws IOException {

		logger.info("Pri Config Started");

		String priMode;

		int returnValue = 0;

		// Map Master State to pri-net
		if (state.equals("MASTER")) {
			// Any state other than exactly MASTER, including lowercase, selects pri-cpe.
			priMode = "pri-net";
		} else {
			priMode = "pri-cpe";
		} // Close else

		// The mode is mapped before this check, so a null state throws a NullPointerException at
		// equals above rather than returning 1; only blank strings reach this branch.
		if (cardName.trim().isEmpty() || ipAddress.trim().isEmpty() || state.trim().isEmpty()) {
			returnValue = 1;
		} else {

			// Any card other than AKOM writes nothing yet still returns 0, the same as success.
			if (cardName.equals("AKOM")) {

				logger.info("PRI Config Found For Card: " + cardName);

				logger.info("Start Populating File for " + cardName + "Pri Card");

				populateFile("asterisk/sip.conf", "/etc/asterisk/sip.conf", ipAddress, priMode);
				populateFile("asterisk/extensions.conf", "/etc/asterisk/extensions.conf", ipAddress, priMode);
				populateFile("asterisk/dahdi-channels.conf", "/etc/asterisk/dahdi-channels.conf", ipAddress, priMode);

				logger.info("File for " + cardName + "Pri Card Populated");

				logger.info("Start configuration for " + cardName + "Pri Card");

				logger.info("Configuration for " + cardName + "Pri Card Done");
			} // if akom
		} // main else

		return returnValue;

	}// Method End

	/*
	 * 
	 * @param srcFile File-Path to the Source File
	 * 
	 * @param dstFile File Path to the Destination (Where we have to write)
	 * 
	 * @param ipAddress Replace with this variable
	 * 
	 * @param state Replace this variable in the configuration file
	 * 
	 */
	static void populateFile(String srcFile, String dstFile, String ipAddress, String state) throws IOException {
		// The template is read before the destination is opened, so a missing classpath
		// template leaves the existing file untouched; failures are logged and thrown.
		Resource resourceTemplate = new ClassPathResource(srcFile);
		StringWriter writer = new StringWriter();
		try (InputStream initialStream = resourceTemplate.getInputStream()) {
			IOUtils.copy(initialStream, writer, Charset.defaultCharset());
		} catch (IOException E) {
			logger.error("Error while reading {} Template", srcFile, E);
			throw E;
		}
		final FileWriter fileWriter = new FileWriter(dstFile);
		try (BufferedWriter out = new BufferedWriter(fileWriter)) {
			String writeContent = writer.toString();
			// Every occurrence of the $$IP placeholder is replaced, not just the first, and a
			// template without it is written out unchanged.
			writeContent = writeContent.replace("$$IP", ipAddress);
			writeContent = writeContent.replace("$$PRI_MODE", state);
			out.write(writeContent);
			logger.info("File {} populated", dstFile);
		} catch (Exception E) {
			logger.error("Error while writing {} File", dstFile, E);
			throw E;
		}
	}

}
