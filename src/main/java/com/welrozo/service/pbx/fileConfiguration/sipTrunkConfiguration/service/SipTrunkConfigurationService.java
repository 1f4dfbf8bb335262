/*
 * Reads and writes SIP trunk settings as JSON files in two fixed folders, one for active and one
 * for default settings. Each public entry point builds its path through createCompleteActivePath
 * or createCompleteDefaultPath, which append .json and reject names that resolve outside their
 * folder. The writers serialize only the request's sipTrunk list and overwrite the target; the
 * reader prefers the active copy and falls back to the default one. These methods return a
 * RequestResponse with OK or an error status instead of throwing, and the controller turns that
 * status into 200 or 400.
 */
package com.welrozo.service.pbx.fileConfiguration.sipTrunkConfiguration.service;

import com.welrozo.helper.Constants;
import com.welrozo.helper.IVRUtility;
import com.welrozo.helper.RequestResponse;
import com.welrozo.service.pbx.fileConfiguration.sipTrunkConfiguration.model.DataModel;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SipTrunkConfigurationService {

    private static final Logger logger = LogManager.getLogger(SipTrunkConfigurationService.class);
    @Autowired
    IVRUtility iVRUtility;
    /**
     * The trailing slash matters because names are joined by plain concatenation; without it
     * "trunk1" would give .../siptrunk/defaulttrunk1.json, which requireInsideBase rejects.
     */
    private String defaultPath = "/etc/welrozo/siptrunk/default/";
    private String activePath = "/etc/welrozo/siptrunk/active/";

    /**
     * Appends ".json", so callers pass the name without extension, e.g. "trunk1" becomes
     * "/etc/welrozo/siptrunk/default/trunk1.json".
     */
    public String createCompleteDefaultPath(String fileName) {
        String finalPath = defaultPath + fileName + ".json";
        requireInsideBase(defaultPath, finalPath);
        return finalPath;
    }

    /**
     * Active-folder twin of createCompleteDefaultPath, e.g. "trunk1" becomes
     * "/etc/welrozo/siptrunk/active/trunk1.json".
     */
    public String createCompleteActivePath(String fileName) {
        String finalPath = activePath + fileName + ".json";
        requireInsideBase(activePath, finalPath);
        return finalPath;
    }

    /**
     * Rejects names that climb out of the base after normalization, e.g. "../x" resolves to
     * "/etc/welrozo/siptrunk/x.json" and fails startsWith. Equality with the base is also
     * refused so the folder itself can never be the target. Throws IllegalArgumentException, which
     * callers catch as a generic failure.
     */
    private void requireInsideBase(String base, String finalPath) {
        // Both sides are made absolute and normalized so "." and ".." segments are folded before
        // comparing.
        Path basePath = Paths.get(base).toAbsolutePath().normalize();
        Path resolved = Paths.get(finalPath).toAbsolutePath().normalize();
        // Path.startsWith compares whole name elements, not characters, so "../active2/x"
        // resolving to .../siptrunk/active2/x.json fails against base .../siptrunk/active.
        if (!resolved.startsWith(basePath) || resolved.equals(basePath)) {
            throw new IllegalArgumentException("Invalid file name");
        }
    }

    /**
     * Returns true for any existing entry, a directory included; it does not check that the file
     * can be read.
     */
    public boolean existenceOfFile(String path) {
        File file = new File(path);

        if (file.exists()) {
            logger.info("File Exists");
            return true;
        }
        return false;
    }

    public RequestResponse getAllFiles() {

        RequestResponse returnValue = new RequestResponse();

        // Only the default folder is scanned, so files that exist only in active are not listed. A
        // null result gives RECORDS_NOT_FOUND, while an empty list still counts as OK.
        List<Object> data = iVRUtility.getCustomFiles(defaultPath);

        if (data != null) {
            returnValue.setStatus(Constants.Error.OK);
            returnValue.setMessage("Files Found");
            returnValue.setMessageDetail("All Files Retrieved Successfully.");
            returnValue.setData(data);
            logger.info("All Files Retrieved Successfully: ");
        } else {
            returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
            returnValue.setMessage("Record is Empty");
            returnValue.setMessageDetail("Empty Data Found, Files Not Present At The Server.");
            logger.error("Empty Data Found, Files Not Present At The Server. ");
        }
        return returnValue;
    }

    public RequestResponse storeFile(DataModel model, String fileName) {
        RequestResponse returnValue = new RequestResponse();
        ObjectMapper objectMapper = new ObjectMapper();

        try {
            // Inside the try, so an IllegalArgumentException from a bad name reaches the last
            // catch and returns "Failed" instead of propagating.
            String finalPath = createCompleteActivePath(fileName);
            File file = new File(finalPath);

            // createNewFile only creates the file; the FileWriter below opens in overwrite mode,
            // so earlier content is replaced, not appended.
            if (!file.exists()) {
                file.createNewFile();
                logger.info("New File Created Successfully");
            } else {
                logger.info("File Already Exists");
            }
            FileWriter fileWriter = new FileWriter(finalPath);
            // Only the list is written, so the file holds a bare JSON array like [{...}] rather
            // than {"sipTrunk":[...]}; a null list is written as the literal null.
            String dataReceived = objectMapper.writeValueAsString(model.getSipTrunk());
            fileWriter.write(dataReceived);
            fileWriter.close();
            returnValue.setStatus(Constants.Error.OK);
            returnValue.setMessage("Stored ");
            returnValue.setMessageDetail("Data Stored Successfully");
            logger.info("Data Have Been Stored Successfully ");

        } catch (FileNotFoundException e) {
            returnValue.setStatus(Constants.Error.ERROR);
            returnValue.setMessage("File Not Found");
            returnValue.setMessageDetail("File Not Present At The Server.");
            logger.error("Error while saving data logs ", e);
        } catch (IOException e) {
            returnValue.setStatus(Constants.Error.ERROR);
            returnValue.setMessage("Error while Storing Data Into File. ");
            returnValue.setMessageDetail("Unable To Store Data Into File");
            logger.error("Error while saving data logs::", e);
        } catch (Exception e) {
            returnValue.setStatus(Constants.Error.ERROR);
            returnValue.setMessage("Failed ");
            returnValue.setMessageDetail("Unable To Store Data Into File");
            logger.error("Error while saving data logs", e);
        }
        return returnValue;
    }

    public RequestResponse retrieveData(String fileName) {
        RequestResponse returnValue = new RequestResponse();
        String finalPath = null;
        String content = null;

        try {
            //path
            finalPath = createCompleteActivePath(fileName);

            //file check
            boolean flag = existenceOfFile(finalPath);

            // Active wins: a trunk1.json present in both folders returns the active contents.
            if (flag) {
                content = new String(Files.readAllBytes(Paths.get(finalPath)));
            } else {
                // This can still throw after the active check passed: "../active/x" stays inside
                // active but resolves outside default, so when no active file exists it lands in
                // the generic catch.
                finalPath = createCompleteDefaultPath(fileName);
                flag = existenceOfFile(finalPath);
                if (!flag) {
                    // When neither folder has the file, this returns early with ERROR rather than
                    // RECORDS_NOT_FOUND.
                    returnValue.setStatus(Constants.Error.ERROR);
                    returnValue.setMessage("File Not Found");
                    returnValue.setMessageDetail("File Not Present, Neither In default folder Nor In active folder.");
                    logger.error("File Not Present, Neither In default folder Nor In active folder. ");
                    return returnValue;
                }
                content = new String(Files.readAllBytes(Paths.get(finalPath)));
            }

            // Parsed into generic maps and lists so the response carries JSON structure, not a
            // string; a stored array becomes a List, and malformed content throws into the generic
            // catch.
            Object dataToShow = new ObjectMapper().readValue(content, Object.class);

            returnValue.setStatus(Constants.Error.OK);
            returnValue.setMessage("Retrieved ");
            returnValue.setMessageDetail("Data Retrieved Successfully");
            returnValue.setData(dataToShow);
            logger.info("Data Have Been Retrieved Successfully ");

        } catch (FileNotFoundException e) {
            returnValue.setStatus(Constants.Error.ERROR);
            returnValue.setMessage("File Not Found");
            returnValue.setMessageDetail("File Not Present At The Server.");
            logger.error("Error while saving data logs ", e);
        } catch (Exception e) {
            returnValue.setStatus(Constants.Error.ERROR);
            returnValue.setMessage("Failed ");
            returnValue.setMessageDetail("Unable To Retrieve Data From File");
            logger.error("Error while saving data logs", e);
        }
        return returnValue;
    }

    /**
     * Default-folder counterpart of storeFile with the same steps and responses; writing here
     * leaves any active copy untouched, and retrieveData keeps preferring that copy.
     */
    public RequestResponse storeDFile(DataModel model, String fileName) {
        RequestResponse returnValue = new RequestResponse();
        ObjectMapper objectMapper = new ObjectMapper();

        try {
            String finalPath = createCompleteDefaultPath(fileName);
            File file = new File(finalPath);

            if (!file.exists()) {
                file.createNewFile();
                logger.info("New File Created Successfully");
            } else {
                logger.info("File Already Exists");
            }
            FileWriter fileWriter = new FileWriter(finalPath);
            String dataReceived = objectMapper.writeValueAsString(model.getSipTrunk());
            fileWriter.write(dataReceived);
            fileWriter.close();
            returnValue.setStatus(Constants.Error.OK);
            returnValue.setMessage("Stored ");
            returnValue.setMessageDetail("Data Stored Successfully");
            logger.info("Data Have Been Stored Successfully ");

        } catch (FileNotFoundException e) {
            returnValue.setStatus(Constants.Error.ERROR);
            returnValue.setMessage("File Not Found");
            returnValue.setMessageDetail("File Not Present At The Server.");
            logger.error("Error while saving data logs ", e);
        } catch (IOException e) {
            returnValue.setStatus(Constants.Error.ERROR);
            returnValue.setMessage("Error while Storing Data Into File. ");
            returnValue.setMessageDetail("Unable To Store Data Into File");
            logger.error("Error while saving data logs::", e);
        } catch (Exception e) {
            returnValue.setStatus(Constants.Error.ERROR);
            returnValue.setMessage("Failed ");
            returnValue.setMessageDetail("Unable To Store Data Into File");
            logger.error("Error while saving data logs", e);
        }
        return returnValue;
    }
}
