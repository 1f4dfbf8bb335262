/*
 * Keeps the call server's mail sender settings in a Java properties file on local disk and returns
 * them as RequestResponse results. The update method reads the file when it exists, overwrites
 * nine mail keys and writes the whole file back. Both read methods load the same keys fresh on
 * every call, so nothing is cached between calls. The email configuration read merges those file
 * values with the ConferenceMailText row found by type, and opens the file only when that row
 * exists. Exceptions inside the try blocks are reported through the status and message fields
 * rather than thrown.
 */
package com.welrozo.service.pbx.fileConfiguration.callservermanager.service;

import com.welrozo.db.telephony.pbx.entity.ConferenceMailText;
import com.welrozo.db.telephony.pbx.repository.ConferenceMailTextRepository;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.service.pbx.fileConfiguration.callservermanager.model.CallServerManagerFileModel;
import com.welrozo.service.pbx.fileConfiguration.callservermanager.model.EmailConfigurationFileModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CallServerManagerFileService {
	private static final Logger logger = LogManager.getLogger(CallServerManagerFileService.class);
	/**
	 * A single fixed path used by all three methods; because it is static, every instance reads
	 * and writes the same file.
	 */
	private static String callServerManagerPath = "/etc/coraltelecom/callserver.manager.conf";
	/**
	 * Used only by getAllEmailConfiguration to look up mail text by type.
	 */
	@Autowired
	ConferenceMailTextRepository conferenceMailTextRepository;

	/**
	 * Merges the given mail settings into the file and returns OK with "Updated", or ERROR with a
	 * message that names the failure.
	 */
	public RequestResponse updateCallServerManagerFile(CallServerManagerFileModel data) {
		RequestResponse returnValue = new RequestResponse();
		try {
			File file = new File(callServerManagerPath);
			Properties prop = new Properties();
			// Loading the existing file first keeps any keys other than the nine mail keys,
			// because store rewrites the whole file from this Properties object; a missing file is
			// not an error here and is created on write.
			if (file.exists()) {
				FileInputStream input = new FileInputStream(callServerManagerPath);
				prop.load(input);
				input.close();
			}
			// Properties rejects null values, so a null getter result throws NullPointerException
			// before anything is written, and the call ends in the generic catch with "Failed".
			prop.setProperty("mail.from", data.getMailFrom());
			prop.setProperty("mail.name", data.getMailName());
			prop.setProperty("mail.password", data.getMailPassword());
			prop.setProperty("mail.port", data.getMailPort());
			prop.setProperty("mail.protocol", data.getMailProtocol());
			// Both flags are written as text, such as "true" or "false".
			prop.setProperty("mail.ttls", String.valueOf(data.isMailTTls()));
			prop.setProperty("mail.username", data.getMailUsername());
			prop.setProperty("mail.server", data.getMailServer());
			prop.setProperty("mail.smtpauth", String.valueOf(data.isMailSmtPAuth()));
			// Opening the output stream truncates the file; if its directory does not exist this
			// throws FileNotFoundException, which the first catch reports as "File Not Found".
			FileOutputStream output = new FileOutputStream(callServerManagerPath);
			prop.store(output, null);
			output.close();
			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("Updated");
			returnValue.setMessageDetail("Data Updated Successfully");
			logger.info("Data Have Been Updated Successfully");
		} catch (FileNotFoundException e) {
			returnValue.setStatus(Constants.Error.ERROR);
			returnValue.setMessage("File Not Found");
			returnValue.setMessageDetail("File Not Present At The Server.");
			logger.error("Error while updating data logs", e);
		} catch (IOException e) {
			returnValue.setStatus(Constants.Error.ERROR);
			returnValue.setMessage("Error while Updating Data Into File.");
			returnValue.setMessageDetail("Unable To Update Data Into File");
			logger.error("Error while updating data logs:", e);
		} catch (Exception e) {
			returnValue.setStatus(Constants.Error.ERROR);
			returnValue.setMessage("Failed");
			returnValue.setMessageDetail("Unable To Update Data Into File");
			logger.error("Error while updating data logs", e);
		}
		return returnValue;
	}

	/**
	 * Reads the file into a one-element list whose id is fixed at 1; unlike the update, a missing
	 * file here is reported as an error.
	 */
	public RequestResponse getCallServerManager() {
		List<CallServerManagerFileModel> addValue = new ArrayList<CallServerManagerFileModel>();
		CallServerManagerFileModel returnData = new CallServerManagerFileModel();
		RequestResponse returnValue = new RequestResponse();
		InputStream input = null;
		Properties prop = new Properties();
		try {
			input = new FileInputStream(callServerManagerPath);
			prop.load(input);
			returnData.setId(1);
			// A key absent from the file gives null for that field rather than a failure.
			returnData.setMailFrom(prop.getProperty("mail.from"));
			returnData.setMailName(prop.getProperty("mail.name"));
			returnData.setMailPassword(prop.getProperty("mail.password"));
			returnData.setMailPort(prop.getProperty("mail.port"));
			returnData.setMailProtocol(prop.getProperty("mail.protocol"));
			// a flag saved while unset is stored as the text "null"
			returnData.setMailTTls(Boolean.parseBoolean(prop.getProperty("mail.ttls")));
			returnData.setMailUsername(prop.getProperty("mail.username"));
			returnData.setMailServer(prop.getProperty("mail.server"));
			// parseBoolean gives true only for "true" in any letter case, so a missing key or any
			// other text becomes false.
			returnData.setMailSmtPAuth(Boolean.parseBoolean(prop.getProperty("mail.smtpauth")));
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

	/**
	 * Returns the file's mail settings together with the stored mail text, body and greeting for
	 * the given type, as a one-element list.
	 */
	public RequestResponse getAllEmailConfiguration(String search) {
		List<EmailConfigurationFileModel> addValue = new ArrayList<EmailConfigurationFileModel>();
		EmailConfigurationFileModel returnData = new EmailConfigurationFileModel();
		Optional<ConferenceMailText> type = conferenceMailTextRepository.findByType(search);
		RequestResponse returnValue = new RequestResponse();
		InputStream input = null;
		Properties prop = new Properties();
		try {
			// With no row for the type, the file is never opened and the result is
			// RECORDS_NOT_FOUND with no data, so a missing file goes unreported in that case.
			if(type.isPresent()) {
			input = new FileInputStream(callServerManagerPath);
			prop.load(input);
			returnData.setMailFrom(prop.getProperty("mail.from"));
			returnData.setMailName(prop.getProperty("mail.name"));
			returnData.setMailPassword(prop.getProperty("mail.password"));
			returnData.setMailPort(prop.getProperty("mail.port"));
			returnData.setMailProtocol(prop.getProperty("mail.protocol"));
			returnData.setMailTTls(Boolean.parseBoolean(prop.getProperty("mail.ttls")));
			returnData.setMailUsername(prop.getProperty("mail.username"));
			returnData.setMailServer(prop.getProperty("mail.server"));
			returnData.setMailSmtPAuth(Boolean.parseBoolean(prop.getProperty("mail.smtpauth")));
			returnData.setCreatedBy(type.get().getCreatedBy());
			returnData.setCreatedOn(type.get().getCreatedOn());
			returnData.setEmailBody(type.get().getEmailBody());
			returnData.setSmsBody(type.get().getSmsBody());
			returnData.setSubject(type.get().getSubject());
			returnData.setEmailGreeting(type.get().getEmailGreeting());
			returnData.setEmailSignature(type.get().getEmailSignature());

			// The id and type come from the database row, not the file, so this id is the row id
			// rather than the fixed 1 used by getCallServerManager.
			returnData.setId(type.get().getId());
			returnData.setType(type.get().getType());
			addValue.add(returnData);
			input.close();
			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("Retrieved ");
			returnValue.setMessageDetail("Data Retrieved Successfully");
			returnValue.setData(addValue);
			logger.info("Data stored successfully");
			}else {
				returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
				returnValue.setMessage("Not Found");
				returnValue.setMessageDetail("Type Not Found");
				logger.info(returnValue.getMessage());
			}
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
