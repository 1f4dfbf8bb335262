/*
 * Stores two free-form JSON documents, a config and geometry data, each at a fixed path under
 * /etc/welrozo/forms, and reads them back. The save methods create the parent directory, remove
 * any earlier file and serialize the given object with Jackson. The get methods check that the
 * file exists and then parse it into generic Java objects. A save and a read of one document meet
 * only through its file, so a get returns what the latest successful save wrote. Read errors
 * become an ERROR response, while write errors are logged and then rethrown.
 */
package com.welrozo.service.pbx.configJson.service;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.stereotype.Service;

@Service
public class ConfigJsonService {

    private static final Logger logger = LogManager.getLogger(ConfigJsonService.class);
    /**
     * Shared by saveConfig and getConfigJsonFile; changing it moves both the write location and
     * the read location.
     */
    private static final String CONFIG_JSON_PATH = "/etc/welrozo/forms/config.json";
    /**
     * Shared by saveGeometryData and getGeometryData in the same way as the config path.
     */
    private static final String GEOMETRY_DATA_PATH = "/etc/welrozo/forms/geometryData.json";

    /**
     * Replaces the config file with the JSON form of config. Because the path is absolute,
     * getParentFile is not null here. For a body {"a":1} the file afterwards holds {"a":1}, and
     * the response carries OK with no data.
     */
    public RequestResponse saveConfig(Object config) throws IOException {
        RequestResponse returnValue = new RequestResponse();
        ObjectMapper objectMapper = new ObjectMapper();
        File file = new File(CONFIG_JSON_PATH);

        try {
            // Ensure the directory exists
            file.getParentFile().mkdirs();

            // If the file already exists, delete it
            if (file.exists()) {
                boolean deleted = file.delete();
                if (!deleted) {
                    // Thrown inside the try, so it goes through the catch below: it is logged, the
                    // status is set to ERROR, and the exception is rethrown.
                    throw new IOException("Failed to delete existing file: " + CONFIG_JSON_PATH);
                }
                logger.info("Existing JSON file deleted successfully at: " + CONFIG_JSON_PATH);
            }

            // Write the config object to a JSON file
            objectMapper.writeValue(file, config);
            logger.info("JSON file created successfully at: " + CONFIG_JSON_PATH);

            // Set success response
            returnValue.setStatus(Constants.Error.OK);
            returnValue.setMessage("Config JSON created successfully");
        } catch (IOException e) {
            // Log error and set error response
            logger.error("Error occurred while writing JSON file: " + e.getMessage());
            returnValue.setStatus(Constants.Error.ERROR);
            returnValue.setMessage("Failed to create config JSON");
            // Because of the rethrow, returnValue is discarded, and the ERROR status and message
            // set above do not reach the caller; the caller sees only the IOException.
            throw e;
        }

        return returnValue;
    }

    // *************************** get the config file **********************************
    public RequestResponse getConfigJsonFile() {
        // Returns an ERROR response without throwing, both when the file is missing and when an
        // IOException occurs while reading.
        RequestResponse returnValue = new RequestResponse();
        ObjectMapper objectMapper = new ObjectMapper();
        File file = new File(CONFIG_JSON_PATH);

        try {
            // Check if the file exists
            if (!file.exists()) {
                returnValue.setStatus(Constants.Error.ERROR);
                returnValue.setMessage("Config file does not exist: " + CONFIG_JSON_PATH);
                return returnValue;
            }

            // Read the JSON file into an object
            Object jsonData = objectMapper.readValue(file, Object.class);
            // Set success response with data
            returnValue.setStatus(Constants.Error.OK);
            returnValue.setMessage("Retrieved");
            returnValue.setMessageDetail("Data Retrieved Successfully");
            // Reading into Object.class lets Jackson build Maps, Lists and plain values. A stored
            // {"a":1} comes back as a map with key a and value 1, which serializes to the same
            // JSON in the HTTP response.
            returnValue.setData(jsonData);

        } catch (IOException e) {
            // Log error and set error response
            logger.error("Error occurred while reading JSON file: " + e.getMessage());
            returnValue.setStatus(Constants.Error.ERROR);
            returnValue.setMessage("Failed to retrieve config JSON");
        }

        return returnValue;
    }

    /**
     * Takes the same steps as saveConfig against the geometry path, including deleting any earlier
     * file and rethrowing write failures after logging them.
     */
    public RequestResponse saveGeometryData(Object config) throws IOException {
        RequestResponse returnValue = new RequestResponse();
        ObjectMapper objectMapper = new ObjectMapper();
        File file = new File(GEOMETRY_DATA_PATH);

        try {
            // Ensure the directory exists
            file.getParentFile().mkdirs();

            // If the file already exists, delete it
            if (file.exists()) {
                boolean deleted = file.delete();
                if (!deleted) {
                    throw new IOException("Failed to delete existing file: " + GEOMETRY_DATA_PATH);
                }
                logger.info("Existing JSON file deleted successfully at: " + GEOMETRY_DATA_PATH);
            }

            // Write the config object to a JSON file
            objectMapper.writeValue(file, config);
            logger.info("JSON file created successfully at: " + GEOMETRY_DATA_PATH);

            // Set success response
            returnValue.setStatus(Constants.Error.OK);
            returnValue.setMessage("Config JSON created successfully");
        } catch (IOException e) {
            // Log error and set error response
            logger.error("Error occurred while writing JSON file: " + e.getMessage());
            returnValue.setStatus(Constants.Error.ERROR);
            returnValue.setMessage("Failed to create config JSON");
            throw e;
        }

        return returnValue;
    }

    // *************************** get the geometry data file **********************************
    public RequestResponse getGeometryData() {
        // Mirrors getConfigJsonFile for the geometry path: a missing file gives ERROR with the
        // path in the message, a parse failure gives ERROR after logging, and success places the
        // parsed JSON in data.
        RequestResponse returnValue = new RequestResponse();
        ObjectMapper objectMapper = new ObjectMapper();
        File file = new File(GEOMETRY_DATA_PATH);

        try {
            // Check if the file exists
            if (!file.exists()) {
                returnValue.setStatus(Constants.Error.ERROR);
                returnValue.setMessage("Config file does not exist: " + GEOMETRY_DATA_PATH);
                return returnValue;
            }

            // Read the JSON file into an object
            Object jsonData = objectMapper.readValue(file, Object.class);
            // Set success response with data
            returnValue.setStatus(Constants.Error.OK);
            returnValue.setMessage("Retrieved");
            returnValue.setMessageDetail("Data Retrieved Successfully");
            returnValue.setData(jsonData);

        } catch (IOException e) {
            // Log error and set error response
            logger.error("Error occurred while reading JSON file: " + e.getMessage());
            returnValue.setStatus(Constants.Error.ERROR);
            returnValue.setMessage("Failed to retrieve config JSON");
        }

        return returnValue;
    }
}
