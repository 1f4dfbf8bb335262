package com.welrozo.helper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.xmlrpc.XmlRpcRequest;
import org.apache.xmlrpc.client.AsyncCallback;
import org.apache.xmlrpc.client.XmlRpcClient;
import org.apache.xmlrpc.client.XmlRpcClientConfigImpl;
import org.springframework.stereotype.Service;

import com.welrozo.helper.Constants.Error;

/**
 * Service class for sending commands to FreeSWITCH via XML-RPC.
 * <p>
 * This service provides methods to execute telephony commands on FreeSWITCH
 * using the XML-RPC protocol. Configuration is read from callserver.manager.conf
 * or defaults are used if the file is not found.
 * </p>
 */
@Service
public class TelephonyCommand {

	/** Logger instance for this class. */
	private static final Logger logger = LogManager.getLogger(TelephonyCommand.class);
			
	/** Path to callserver configuration file. */
	private String callServerFile = "/etc/coraltelecom/callserver.manager.conf";
	
	/** XmlRPC client configuration. */
	private XmlRpcClientConfigImpl config = new XmlRpcClientConfigImpl();
	
	/** XmlRPC client for FreeSWITCH communication. */
	private XmlRpcClient client = new XmlRpcClient();

	/** FreeSWITCH XML-RPC server IP address. */
	String xmlrpcServerIp;
	
	/** FreeSWITCH XML-RPC server port. */
	String xmlrpcServerPort;
	
	/** FreeSWITCH XML-RPC server username. */
	String xmlrpcServerUsername;
	
	/** FreeSWITCH XML-RPC server password. */
	String xmlrpcServerPWD;

	/**
	 * Constructs TelephonyCommand with configuration from callserver.manager.conf.
	 * Falls back to localhost:8089 with freeswitch/works if config file not found.
	 *
	 * @throws IOException if configuration file cannot be loaded
	 */
	public TelephonyCommand() throws IOException {
		InputStream input = null;
		Properties prop = new Properties();

		// Only MalformedURLException is caught here. An IOException while reading the file
		// propagates out of the constructor.
		try {
			File file = new File(callServerFile);

			if (file.exists()) {
				input = new FileInputStream(callServerFile);
				// load a properties file
				prop.load(input);

				xmlrpcServerIp = prop.getProperty("xmlrpcserverip");
				if (xmlrpcServerIp == null || xmlrpcServerIp.equals("")) {
					xmlrpcServerIp = "127.0.0.1";
				}
				xmlrpcServerPort = prop.getProperty("xmlrpcserverport");
				if (xmlrpcServerPort == null || xmlrpcServerPort.equals("")) {
					xmlrpcServerPort = "8089";
				}
				xmlrpcServerUsername = prop.getProperty("xmlrpcserverusername");
				if (xmlrpcServerUsername == null || xmlrpcServerUsername.equals("")) {
					xmlrpcServerUsername = "freeswitch";
				}
				xmlrpcServerPWD = prop.getProperty("xmlrpcserverpwd");
				if (xmlrpcServerPWD == null || xmlrpcServerPWD.equals("")) {
					xmlrpcServerPWD = "works";
				}
			} else {
				xmlrpcServerIp = "127.0.0.1";
				xmlrpcServerPort = "8089";
				xmlrpcServerUsername = "freeswitch";
				xmlrpcServerPWD = "works";
			}

			// If the ip or port makes the URL malformed, the error is only logged and the client
			// is left without a server URL. Later calls then fail inside their own catch blocks.
			config.setServerURL(new URL("http://" + xmlrpcServerIp + ":" + xmlrpcServerPort + "/RPC2"));
			config.setBasicUserName(xmlrpcServerUsername);
			config.setBasicPassword(xmlrpcServerPWD);
			client.setConfig(config);
		} catch (MalformedURLException ex) {
			logger.error("Error in XmlRPCClient() {}", ex.getMessage(), ex);
		}

	}

	/**
	 * Execute a telephony command synchronously.
	 *
	 * @param arg0 The XML-RPC function to execute (defaults to "freeswitch.api")
	 * @param arg1 The API type (e.g., "bgapi")
	 * @param arg2 The command string to execute
	 */
	public synchronized void executeCommand(String arg0, String arg1, String arg2) {
		try {
			if (arg0.isEmpty()) {
				arg0 = "freeswitch.api";
			}
			logger.info("arg1 : {}, command : {}", arg1, arg2);
			// An empty arg1 or arg2 skips the call silently. A null argument throws and is only
			// logged.
			if (!arg1.isEmpty() && !arg2.isEmpty()) {
				if (client != null) {
					String resp = (String) client.execute(arg0, new Object[] { arg1, arg2 });
					logger.info(resp);
				} else {
					logger.error("Unable to create Xml Rpc Client");
				}

			}
		} catch (Exception ex) {
			logger.error("Error in executeCommand() {}", ex.getMessage(), ex);
		}
	}

	/**
	 * Execute a telephony command and return the response as RequestResponse.
	 * Also queries the FreeSWITCH status first.
	 *
	 * @param arg0 The XML-RPC function to execute (defaults to "freeswitch.api")
	 * @param arg1 The API type (e.g., "bgapi")
	 * @param arg2 The command string to execute
	 * @return RequestResponse containing status and response message
	 */
	public synchronized RequestResponse executeCommandAndReturnStatus(String arg0, String arg1, String arg2) {
		// Starts at OK through the no-argument constructor. It is returned unchanged when arg1 or
		// arg2 is empty.
		RequestResponse returnValue = new RequestResponse();
		try {
			if (arg0.isEmpty()) {
				arg0 = "freeswitch.api";
			}
			// This status probe always uses freeswitch.api with bgapi, whatever arg0 is. It runs
			// before the argument check, so a failed probe reports COMMAND_EXECUTION_ERROR even
			// when arg1 or arg2 is empty.
			String testResponse = (String) client.execute("freeswitch.api", new Object[] { "bgapi", "status" });
			logger.info("freeSwitch status : {}",testResponse);
			logger.info("arg1 : {}, command : {}", arg1, arg2);
			logger.info("\n");
			if (!arg1.isEmpty() && !arg2.isEmpty()) {
				if (client != null) {
					
					// The message and detail are set only on this path. On the empty-argument path
					// both stay null.
					String response = (String) client.execute(arg0, new Object[] { arg1, arg2 });
					returnValue.setStatus(Error.OK);
					returnValue.setMessage(" Client Executed ");
					returnValue.setMessageDetail(response);
					logger.info(response);
				} else {
					returnValue.setStatus(Error.XML_RPcCLIENT_ERROR);
					returnValue.setMessage(" Unable to create Xml Rpc Client");
					logger.info("Unable to create Xml Rpc Client");
				}

			}
		} catch (Exception ex) {
			// The exception text goes only to the log. Callers get a fixed detail string.
			returnValue.setStatus(Error.COMMAND_EXECUTION_ERROR);
			returnValue.setMessage("Failed");
			returnValue.setMessageDetail("Error in executeCommand()");
			logger.error("Error in executeCommand() {}", ex.getMessage(), ex);
		}
		return returnValue;
	}

	/**
	 * Execute a telephony command asynchronously without waiting for response.
	 * Error callback updates the RequestResponse status if failure occurs.
	 *
	 * @param arg0 The XML-RPC function to execute (defaults to "freeswitch.api")
	 * @param arg1 The API type (e.g., "bgapi")
	 * @param arg2 The command string to execute
	 * @return RequestResponse with OK status, XML_RPcCLIENT_ERROR without a client,
	 *         or COMMAND_EXECUTION_ERROR on failure
	 */
	public synchronized RequestResponse executeCommandAsync(String arg0, String arg1, String arg2) {
		RequestResponse returnValue = new RequestResponse();
		try {
			if (arg0.isEmpty()) {
				arg0 = "freeswitch.api";
			}
			logger.info("arg1 : {}, command : {}", arg1, arg2);
			logger.info("\n");
			if (!arg1.isEmpty() && !arg2.isEmpty()) {
				if (client != null) {

					// The caller usually receives returnValue before this request finishes.
					// handleError later sets XML_RPcCLIENT_ERROR on that same instance, so the
					// status can change after the method has returned.
					client.executeAsync(arg0, new Object[] { arg1, arg2 }, new AsyncCallback() {

						@Override
						public void handleError(XmlRpcRequest arg0, Throwable arg1) {
							// Here arg1 is the Throwable, while arg2 is still the outer command
							// string.
							returnValue.setStatus(Error.XML_RPcCLIENT_ERROR);
							logger.error("Unable to execute -> {} {}", arg1, arg2);
						}

						@Override
						public void handleResult(XmlRpcRequest arg0, Object arg1) {

						}
					});

				} else {
					returnValue.setStatus(Error.XML_RPcCLIENT_ERROR);
					logger.error("Unable to create Xml Rpc Client");
				}
			}
		} catch (Exception ex) {
			// Only errors raised while submitting land here. Failures during execution reach
			// handleError instead.
			returnValue.setStatus(Error.COMMAND_EXECUTION_ERROR);
			logger.error("Error in executeCommand() {}", ex.getMessage(), ex);
		}
		return returnValue;
	}

}
