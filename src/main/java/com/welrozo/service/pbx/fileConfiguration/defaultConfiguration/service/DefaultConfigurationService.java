/*
 * Saves one set of default extension settings in a Java properties file and reads it back,
 * wrapping results in RequestResponse instead of throwing. storeExtensionFile loads the existing
 * file, overwrites each known key from the model and rewrites the whole file. getExtensionFile
 * parses the same keys back into a model, so both methods must use the same key names. Separate
 * helpers each read one value, such as a SIP password, a port or a domain, from other fixed config
 * files, and they reopen the file on every call.
 */
package com.welrozo.service.pbx.fileConfiguration.defaultConfiguration.service;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.service.pbx.fileConfiguration.defaultConfiguration.model.DefaultConfigurationModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.stereotype.Service;

@Service
public class DefaultConfigurationService {

    private final static Logger logger = LogManager.getLogger(DefaultConfigurationService.class);

    /**
     * The store and list paths both use this file, so the list endpoint returns whatever create
     * last wrote.
     */
    private static String storePathConfiguration = "/etc/welrozo/conf/default.config";
    private static String retrievePathConfiguration = "/etc/welrozo/conf/app.config";
    private static String sBcUserPortFilePathConfiguration = "/etc/default/coral";

    /**
     * Returns the extsippassword value, or null when the key is absent, and a missing file is
     * thrown as FileNotFoundException.
     */
    public String getSipPassword() throws IOException {
        InputStream input = null;
        Properties prop = new Properties();
        String extSipPassword;
        input = new FileInputStream(retrievePathConfiguration);
        prop.load(input);
        extSipPassword = prop.getProperty("extsippassword");
        input.close();
        return extSipPassword;
    }
    /**
     * Returns SBC_USERS_PORT as raw text, or null when the key is absent, without parsing it as a
     * number.
     */
    public  String getSBCUserPort() throws IOException {
        InputStream input = null;
        Properties prop = new Properties();
        String userPort;
        input = new FileInputStream(sBcUserPortFilePathConfiguration);
        prop.load(input);
        userPort = prop.getProperty("SBC_USERS_PORT");
        input.close();
        return userPort;
    }

    /**
     * Reads DOMAIN from the same file as getSBCUserPort and reloads it on each call, so edits show
     * up without a restart.
     */
    public String getDomain() throws IOException {
        InputStream input = null;
        Properties prop = new Properties();
        String domain;
        input = new FileInputStream(sBcUserPortFilePathConfiguration);
        prop.load(input);
        domain = prop.getProperty("DOMAIN");
        input.close();
        return domain;
    }
    /**
     * Unlike the helpers above, this method catches every failure, logs it and returns an empty
     * string. It also returns an empty string when pbxdomain is absent, and otherwise returns the
     * value with surrounding whitespace trimmed.
     */
    public String getPBXDomain() {
        Properties prop = new Properties();
        String fileName = "/etc/coraltelecom/callserver.manager.conf";
        try (InputStream input = new FileInputStream(fileName)) {
            prop.load(input);
            return prop.getProperty("pbxdomain", "").trim();
        } catch (Exception e) {
            logger.error("Unable to load ServerCode from config", e);
        }
        return "";
    }

    /**
     * Returns OK only when callWaitingStatus is valid and the file has been rewritten; in every
     * other case it returns ERROR with a message.
     */
    public RequestResponse storeExtensionFile(DefaultConfigurationModel data) {
        RequestResponse returnValue = new RequestResponse();
        try {
            File file = new File(storePathConfiguration);
            // Creating an empty file first lets the load below succeed on a first store, because
            // it then simply reads zero entries.
            if (!file.exists()) {
                file.createNewFile();
                logger.info("New File Created Successfully");
            } else {
                logger.info("File Already Exists");
            }
            InputStream input = null;
            Properties prop = new Properties();
            input = new FileInputStream(storePathConfiguration);
            // Loading before writing keeps any keys in the file that the model does not set, since
            // store rewrites the whole set.
            prop.load(input);
            input.close();
            // For example, "1" passes and is saved, while "3" or "" goes to the error branch and
            // leaves the file as it was. A null status throws NullPointerException, which the
            // generic catch reports as "Failed".
            if (data.getCallWaitingStatus().equals("0") || data.getCallWaitingStatus().equals("1") || data.getCallWaitingStatus().equals("2")) {
                prop.setProperty("callWaitingStatus", data.getCallWaitingStatus());
                // id is always written as "1", whatever value the request carries.
                prop.setProperty("id", "1");
                prop.setProperty("isd", String.valueOf(data.isIsd()));
                prop.setProperty("std", String.valueOf(data.isStd()));
                prop.setProperty("local", String.valueOf(data.isLocal()));
                prop.setProperty("ic", String.valueOf(data.isIc()));
                prop.setProperty("vm", String.valueOf(data.isVm()));
                prop.setProperty("dnd", String.valueOf(data.isDnd()));
                prop.setProperty("videoCall", String.valueOf(data.isVideoCall()));
                prop.setProperty("record", String.valueOf(data.isRecord()));
                // String.valueOf writes a null ringTime as the text "null", which getExtensionFile
                // turns back into null.
                prop.setProperty("ringTime", String.valueOf(data.getRingTime()));
                // A null class-of-service or sipPassword value makes setProperty throw, which ends
                // in the generic failure branch before the file is rewritten.
                prop.setProperty("dayInboundcos", data.getDayInboundcos());
                prop.setProperty("dayOutboundcos", data.getDayOutboundcos());
                prop.setProperty("nightInboundcos", data.getNightInboundcos());
                prop.setProperty("nightOutboundcos", data.getNightOutboundcos());
                prop.setProperty("sipPassword", data.getSipPassword());
                // Opening the stream truncates the file, so only do it once the input is valid
                try (FileOutputStream output = new FileOutputStream(storePathConfiguration)) {
                    // store writes a date comment line and then each key=value pair, and the order
                    // of keys in the output is not fixed.
                    prop.store(output, null);
                }
                returnValue.setStatus(Constants.Error.OK);
                returnValue.setMessage("Stored ");
                returnValue.setMessageDetail("Data Stored Successfully");
                logger.info("Data Have Been Stored Successfully ");
            } else {
                returnValue.setStatus(Constants.Error.ERROR);
                returnValue.setMessage("callWaitingStatus Must Be Selected From DropDown");
                returnValue.setMessageDetail("callWaitingStatus Must Be Either 1, 2 Or 0 ");
                logger.error("Error while saving data logs");
            }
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

    /**
     * Rebuilds a DefaultConfigurationModel from the store file and returns it in data as a
     * one-element list.
     */
    public RequestResponse getExtensionFile() {
        RequestResponse returnValue = new RequestResponse();
        InputStream input = null;
        Properties prop = new Properties();
        List<DefaultConfigurationModel> addValue = new ArrayList<>();
        DefaultConfigurationModel returnData = new DefaultConfigurationModel();
        try {
            input = new FileInputStream(storePathConfiguration);
            prop.load(input);
            // The stored text "null" means no value. If a key is missing, getProperty returns null
            // and .equals throws, which ends in the generic catch as "Unable To Retrieve Data From
            // File". For example, ringTime=45 becomes 45, and ringTime=abc fails in the same way
            // during parsing.
            returnData.setId(prop.getProperty("id").equals("null") ? null : Integer.parseInt(prop.getProperty("id")));
            returnData.setIsd(prop.getProperty("isd").equals("null") ? null : Boolean.valueOf(prop.getProperty("isd")));
            returnData.setStd(prop.getProperty("std").equals("null") ? null : Boolean.valueOf(prop.getProperty("std")));
            returnData.setLocal(prop.getProperty("local").equals("null") ? null : Boolean.valueOf(prop.getProperty("local")));
            returnData.setIc(prop.getProperty("ic").equals("null") ? null : Boolean.valueOf(prop.getProperty("ic")));
            returnData.setVm(prop.getProperty("vm").equals("null") ? null : Boolean.valueOf(prop.getProperty("vm")));
            returnData.setDnd(prop.getProperty("dnd").equals("null") ? null : Boolean.valueOf(prop.getProperty("dnd")));
            returnData.setVideoCall(prop.getProperty("videoCall").equals("null") ? null : Boolean.valueOf(prop.getProperty("videoCall")));
            returnData.setRecord(prop.getProperty("record").equals("null") ? null : Boolean.valueOf(prop.getProperty("record")));
            returnData.setRingTime(prop.getProperty("ringTime").equals("null") ? null : Integer.parseInt(prop.getProperty("ringTime")));
            // String fields are copied as they are, so a stored "null" stays the literal text and
            // does not become null.
            returnData.setCallWaitingStatus(prop.getProperty("callWaitingStatus"));
            returnData.setDayInboundcos(prop.getProperty("dayInboundcos"));
            returnData.setDayOutboundcos(prop.getProperty("dayOutboundcos"));
            returnData.setNightInboundcos(prop.getProperty("nightInboundcos"));
            returnData.setNightOutboundcos(prop.getProperty("nightOutboundcos"));
            returnData.setSipPassword(prop.getProperty("sipPassword"));
            addValue.add(returnData);
            input.close();
            returnValue.setStatus(Constants.Error.OK);
            returnValue.setMessage("Retrieved ");
            returnValue.setMessageDetail("Data Retrieved Successfully");
            returnValue.setData(addValue);
            logger.info("Data stored successfully");
        } catch (FileNotFoundException e) {
            returnValue.setStatus(Constants.Error.ERROR);
            returnValue.setMessage("Failed ");
            returnValue.setMessageDetail("File Not Found");
            logger.error("Error while saving data logs", e);
        } catch (Exception e) {
            returnValue.setStatus(Constants.Error.ERROR);
            returnValue.setMessage("Failed ");
            returnValue.setMessageDetail("Unable To Retrieve Data From File");
            logger.error("Error while saving data logs", e);
        }
        return returnValue;
    }

}
