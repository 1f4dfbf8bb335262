/*
 * Serves the SIP phone button settings from a properties file at a fixed path, and writes that
 * file with every button enabled the first time it is missing. Either the file's values or the
 * freshly written defaults end up in the same Properties object, which is then turned into a
 * SipPhoneButtonModel. A read or write failure returns an ERROR response early. Otherwise the
 * finally block closes the streams before an OK response is built.
 */
package com.welrozo.service.pbx.fileConfiguration.sipPhoneConfiguration.service;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.service.pbx.fileConfiguration.sipPhoneConfiguration.model.SipPhoneButtonModel;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.stereotype.Service;

@Service
public class SipPhoneButtonService {

    private static final Logger logger = LogManager.getLogger(SipPhoneButtonService.class);
    
    private static String storePathConfiguration = "/etc/welrozo/conf/sipphone.config";

    /**
     * Each flag is true only when its stored value is "true" in any letter case.
     * Boolean.valueOf(String) turns null, a missing key and any other text into false.
     */
    public RequestResponse getSipPhoneButtonConfiguration() {
        RequestResponse returnValue = new RequestResponse();
        Properties prop = new Properties();
        InputStream input = null;
        OutputStream output = null;

        try {
            input = new FileInputStream(storePathConfiguration);
            prop.load(input);
        } catch (FileNotFoundException e) {
            // no configuration yet: write one with every button enabled
            try {
            	// The defaults are set on prop itself, so the code after the finally reads them
            	// without reopening the file. If the directory is missing, this constructor throws
            	// FileNotFoundException, which the catch below turns into an ERROR.
            	output = new FileOutputStream(storePathConfiguration);
                prop.setProperty("mute", "true");
                prop.setProperty("hold", "true");
                prop.setProperty("blindTransfer", "true");
                prop.setProperty("thirdPartyConference", "true");
                prop.setProperty("manualCall","true");
                prop.setProperty("startCall","true");
                prop.setProperty("consultTransfer","true");
                prop.setProperty("crm", "true");
                prop.store(output, "Default values for SIP phone configuration");
            } catch (Exception ex) {
                returnValue.setStatus(Constants.Error.ERROR);
                returnValue.setMessage("Failed ");
                returnValue.setMessageDetail("Unable to create file with default values");
                logger.error("Error creating file with default values", ex);
                return returnValue;
            }
        } catch (Exception e) {
            returnValue.setStatus(Constants.Error.ERROR);
            returnValue.setMessage("Failed ");
            returnValue.setMessageDetail("Unable to retrieve data from file");
            logger.error("Error while getting data from file", e);
            return returnValue;
        } finally {
            // Also runs on the early returns above. A close failure is only logged and does not
            // change the response.
            try {
                if (input != null) {
                    input.close();
                }
                if (output != null) {
                    output.close();
                }
            } catch (Exception e) {
                logger.error("Error closing streams", e);
            }
        }

        // The first response object is filled only on error paths that have already returned, so
        // the success path starts from a fresh one.
        returnValue = new RequestResponse();
        returnValue.setStatus(Constants.Error.OK);
        returnValue.setMessage("Retrieved");
        returnValue.setMessageDetail("Data Retrieved Successfully");

        SipPhoneButtonModel sipPhoneButton = new SipPhoneButtonModel();
        sipPhoneButton.setMute(Boolean.valueOf(prop.getProperty("mute")));
        sipPhoneButton.setHold(Boolean.valueOf(prop.getProperty("hold")));
        sipPhoneButton.setBlindTransfer(Boolean.valueOf(prop.getProperty("blindTransfer")));
        sipPhoneButton.setThirdPartyConference(Boolean.valueOf(prop.getProperty("thirdPartyConference")));
        sipPhoneButton.setManualCall(Boolean.valueOf(prop.getProperty("manualCall")));
        sipPhoneButton.setStartCall(Boolean.valueOf(prop.getProperty("startCall")));
        sipPhoneButton.setConsultTransfer(Boolean.valueOf(prop.getProperty("consultTransfer")));
        sipPhoneButton.setCrm(Boolean.valueOf(prop.getProperty("crm")));

        returnValue.setData(sipPhoneButton);
        logger.info("Data stored successfully");

        return returnValue;
    }

}
