/*
 * Saves SmDp server settings to a Java properties file at a fixed path and reads them back.
 * createOrUpdateFile loads any existing properties, overwrites domain, authType and keyValue (the
 * last turned into JSON by Jackson), then rewrites the whole file. retrieveDataFromFile loads the
 * same three keys and parses keyValue back into a generic object. Both methods report failures
 * through the RequestResponse status instead of throwing.
 */
package com.welrozo.service.pbx.smDp.service;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.service.pbx.smDp.model.SmDpServerModel;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.stereotype.Service;

@Service
public class SmDpServerService {
	
	final private static Logger logger = LogManager.getLogger(SmDpServerService.class);
	
	/**
	 * Both methods use this path; the process needs write access to it and to its parent
	 * directory.
	 */
	private static final String FILE_PATH = "/etc/default/smdp/server.config";
	
	/**
	 * Both directions use this one mapper, so keyValue is written and read with the same default
	 * settings.
	 */
	ObjectMapper objectMapper = new ObjectMapper();
    
	 
	public RequestResponse createOrUpdateFile(SmDpServerModel model) {
		RequestResponse returnValue = new RequestResponse();
		try {
			Properties properties = new Properties();
	        File file = new File(FILE_PATH);
	        // Ensure the directory exists
	        if (!file.exists()) {
	            // Missing parent directories and an empty file are created so that the load below
	            // finds a file on the first run.
	            Files.createDirectories(Paths.get(file.getParent()));
	            file.createNewFile();
	        }
	        // Loading first keeps any other keys already in the file, because the store below
	        // replaces the file's whole contents.
	        try (InputStream input = new FileInputStream(FILE_PATH)) {
	            properties.load(input);
	        } catch (FileNotFoundException e) {
	            // If the file is not found, we will create it later.
	        }

	        // A body value such as {"k":"v"} becomes the string {"k":"v"}, and a null keyValue
	        // becomes the string null.
	        String keyValueJson = objectMapper.writeValueAsString(model.getKeyValue());

	        // Properties is backed by a Hashtable, so a null domain or authType throws
	        // NullPointerException, which the catch below turns into an ERROR response.
	        properties.setProperty("domain", model.getDomain());
	        properties.setProperty("authType", model.getAuthType());
	        properties.setProperty("keyValue", keyValueJson);

	        try (OutputStream output = new FileOutputStream(FILE_PATH)) {
	            // store writes a timestamp comment line and escapes characters such as the colons
	            // in the JSON value, so that load reads the value back intact.
	            properties.store(output, null);
	        }
	        returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("Data Save Successfully");
			returnValue.setMessageDetail("File updated successfully");
			logger.info(returnValue.getMessageDetail());
    	} catch (Exception e) {
    		returnValue.setStatus(Constants.Error.ERROR);
			returnValue.setMessage("Invalid Data");
			returnValue.setMessageDetail("Contact Administrator: " + e.getMessage());
			logger.error(returnValue.getMessageDetail(), e);
		}
		return returnValue;
	}
	
	/**
	 * Returns OK with the model as data when the file exists. A missing file, a read error or a
	 * keyValue parse failure each give ERROR.
	 */
	public RequestResponse retrieveDataFromFile() {
		RequestResponse returnValue = new RequestResponse();
		SmDpServerModel model = new SmDpServerModel();
		try {
            Properties properties = new Properties();
	        File file = new File(FILE_PATH);
	        if (file.exists()) {
	            try (InputStream input = new FileInputStream(FILE_PATH)) {
	                properties.load(input);
	          
	                model.setDomain(properties.getProperty("domain"));
	                model.setAuthType(properties.getProperty("authType"));
	                // An absent or empty keyValue leaves the model's keyValue null rather than
	                // causing a failure.
	                String keyValueJson = properties.getProperty("keyValue");
	                if (keyValueJson != null && !keyValueJson.isEmpty()) {

	                    // Parsing into Object yields Jackson's natural types: a JSON object
	                    // becomes a Map and an array becomes a List.
	                    Object keyValueObject = objectMapper.readValue(keyValueJson, Object.class);
	                    model.setKeyValue(keyValueObject);
	                }
	                returnValue.setStatus(Constants.Error.OK);
	    			returnValue.setData(model);
	    			returnValue.setMessage("Data fetched successfully");
	            } catch (IOException e) {
	                // Handle file reading error
	                logger.error("Error reading file: " + e.getMessage(), e);
	                // Jackson's parse exceptions are IOExceptions, so a malformed keyValue is
	                // reported here along with read errors, and no data is attached.
	                returnValue.setStatus(Constants.Error.ERROR);
	    			returnValue.setMessage("Error while getting Data");
	    			returnValue.setMessageDetail("Contact Administrator: " + e.getMessage());	            }
	        } else {
	            // Handle file not exists scenario
	            logger.warn("Config file does not exist: " + FILE_PATH);
	            // A missing file counts as an ERROR, not an empty result, so createOrUpdateFile
	            // has to run before this returns data.
	            returnValue.setStatus(Constants.Error.ERROR);
    			returnValue.setMessage("Error while getting Data");
    			returnValue.setMessageDetail("Config file does not exist");	        }
       } catch (Exception e) {
    	   	// This catches runtime exceptions that escape the inner I/O handling and reports them
    	   	// with the same ERROR message.
    	   	returnValue.setStatus(Constants.Error.ERROR);
			returnValue.setMessage("Error while getting Data");
			returnValue.setMessageDetail("Contact Administrator: " + e.getMessage());
			logger.error("Error retrieving data: " + e.getMessage(), e);
        }
       return returnValue;
	}
}
