/*
 * Keeps the PRI settings in one properties file at a fixed path and moves them between that file
 * and the model. Storing rewrites the file with five keys, and listing loads it back into a single
 * model. Publishing scans the file line by line for card, trunkGatewayIp and mode and hands those
 * to PublishPRI. The three methods share no state but the path, so listing and publishing see
 * whatever the last store wrote. Failures come back as an ERROR response rather than as
 * exceptions, except that publishPRI lets exceptions from the PublishPRI call pass.
 */
package com.welrozo.service.pbx.fileConfiguration.priConfiguration.service;

import com.welrozo.helper.Constants;
import com.welrozo.helper.PublishPRI;
import com.welrozo.helper.RequestResponse;
import com.welrozo.service.pbx.fileConfiguration.priConfiguration.model.PRIConfigurationModel;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.stereotype.Service;

@Service
public class PRIConfigurationService {

	private static final Logger logger = LogManager.getLogger(PRIConfigurationService.class);
	
	/**
	 * Shared by all three methods, and static, so every instance works on the same file.
	 */
	private static String priStorePath = "/etc/welrozo/conf/pri.config";
	

	public RequestResponse storePRIFile(PRIConfigurationModel data) {
		
		RequestResponse returnValue = new RequestResponse();

		try {

			// Opening the FileOutputStream below would also create the file, so this check only
			// logs which case applied. If the directory is missing, createNewFile throws an
			// IOException, which lands in the IOException catch.
			File file = new File(priStorePath);  
			if( !file.exists() )
			{
			    file.createNewFile();
			    logger.info("New File Created Successfully");
			}
			else
			{
			    logger.info("File Already Exists");    
			}
			
				Properties prop = new Properties();
				// Opening the stream empties the file, so it is rewritten from scratch with only
				// the keys set below. The id is never stored.
				FileOutputStream output = new FileOutputStream(priStorePath);
	

				// set the properties value
				prop.setProperty("card", data.getCard());
				// Properties rejects null values with a NullPointerException, so a field sent as
				// JSON null here or for card above ends in the last catch with a Failed response.
				prop.setProperty("incomingCallRouting", data.getIncomingCallRouting());
				prop.setProperty("outgoingCallRouting", data.getOutgoingCallRouting());
				prop.setProperty("trunkGatewayIp", data.getTrunkGatewayIp());
				prop.setProperty("mode", data.getMode());

				// Even with a null comment, store writes a timestamp line starting with '#', then
				// one key=value line per property in no fixed order. publishPRI relies on each
				// value being on a line that starts with its key.
				prop.store(output, null);
				
				output.close();

				returnValue.setStatus(Constants.Error.OK);
				returnValue.setMessage("Stored ");
				returnValue.setMessageDetail("Data Stored Successfully");
				logger.info("Data Have Been Stored Successfully ");

		}  catch (FileNotFoundException e) {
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
	 * Keys missing from the file come back as null and replace the model's "null" string defaults.
	 * The id is always 1, whatever the file holds.
	 */
	public RequestResponse getPRIFile()
	{
		List<PRIConfigurationModel> addValue = new ArrayList<PRIConfigurationModel>();
		PRIConfigurationModel returnData = new PRIConfigurationModel();
		RequestResponse returnValue = new RequestResponse();
		
		InputStream input = null;
		
		Properties prop = new Properties();
	      
		 try {
        		// A missing file throws FileNotFoundException here and gets the File Not Found
        		// detail. A failure while loading falls to the general catch.
        		input = new FileInputStream(priStorePath);
    			prop.load(input);
        		
					returnData.setId(1);
					returnData.setCard(prop.getProperty("card"));
					returnData.setIncomingCallRouting(prop.getProperty("incomingCallRouting"));
    				returnData.setOutgoingCallRouting(prop.getProperty("outgoingCallRouting"));
					returnData.setTrunkGatewayIp(prop.getProperty("trunkGatewayIp"));
					returnData.setMode(prop.getProperty("mode"));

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
	 * Matches plain line prefixes instead of calling Properties.load, so each value is the raw
	 * text after "key=" on its line. When a key repeats, the last line wins, and a key that is
	 * never found stays an empty string. The two routing keys are not read.
	 */
	public RequestResponse publishPRI() throws IOException {
	    RequestResponse returnValue = new RequestResponse();
	    String trunkGatewayIp = "";
	    String card = "";
	    String mode = "";

	    try {
	        File configFile = new File(priStorePath);
	        // This is the only path that returns ERROR, and it returns before PublishPRI is
	        // called.
	        if (!configFile.exists()) {
	            returnValue.setStatus(Constants.Error.ERROR);
	            returnValue.setMessage("PRI file not found");
	            logger.error(returnValue.getMessage());
	            return returnValue;
	        }

	        BufferedReader reader = new BufferedReader(new FileReader(configFile));
	        String line;

	        // The timestamp line written by Properties.store begins with '#' and matches none of
	        // the prefixes.
	        while ((line = reader.readLine()) != null) {
	            if (line.startsWith("trunkGatewayIp=")) {
	                trunkGatewayIp = line.substring("trunkGatewayIp=".length());
	            } else if (line.startsWith("card=")) {
	                card = line.substring("card=".length());
	            } else if (line.startsWith("mode=")) {
	            	mode = line.substring("mode=".length());
	            }
	        }

	        reader.close();
	    } catch (IOException e) {
	        e.printStackTrace();
	    }

	    String logMessage = "Publishing AKOM PRI: card=" + card + ", trunkGatewayIp=" + trunkGatewayIp + ", mode=" + mode;
	    logger.info(logMessage);

	    // This is called whatever the outcome of the read above; a failed write is passed on, so
	    // the status is set to OK only when the files were written.
	    PublishPRI.publishAkomPri(card, trunkGatewayIp, mode);

	    returnValue.setStatus(Constants.Error.OK);
	    returnValue.setMessage("PRI file successfully published");
	    logger.info(returnValue.getMessage());

	    return returnValue;
	}

}
