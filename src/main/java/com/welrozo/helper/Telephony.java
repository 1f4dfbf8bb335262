package com.welrozo.helper;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

import org.apache.xmlrpc.XmlRpcRequest;
import org.apache.xmlrpc.client.AsyncCallback;
import org.apache.xmlrpc.client.XmlRpcClient;
import org.apache.xmlrpc.client.XmlRpcClientConfigImpl;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * The endpoint and credentials are fixed in the constructor. Every call goes to the local XML-RPC
 * server on port 8089.
 */
@Service
public class Telephony {

	/** Logger instance for this class. */
	private static final Logger logger = LoggerFactory.getLogger(Telephony.class);
	
	/** XmlRPC client configuration. */
	private XmlRpcClientConfigImpl config = new XmlRpcClientConfigImpl();
	
	/** XmlRPC client for FreeSWITCH communication. */
	private XmlRpcClient client = new XmlRpcClient();

	/**
	 * Instantiates a new Telephony with XmlRPC client configuration.
	 * Sets up connection to FreeSWITCH XML-RPC server.
	 */
	public Telephony() {
		try {
			config.setServerURL(new URL("http://127.0.0.1:8089/RPC2"));
			config.setBasicUserName("freeswitch");
			config.setBasicPassword("works");
			client.setConfig(config);
		} catch (MalformedURLException ex) {
			logger.error("Error in XmlRPCClient() {}", ex.getMessage(), ex);
		}
	}

	/**
	 * Execute telephony command synchronously via XmlRPC.
	 *
	 * @param arg0 FreeSWITCH method name (defaults to freeswitch.api if empty)
	 * @param arg1 Command type (bgapi/api)
	 * @param arg2 Command string
	 */
	public synchronized void executeCommand(String arg0, String arg1, String arg2) {
		try {
			// A null argument throws here and is only logged. An empty arg1 or arg2 skips the call
			// without any log entry beyond the line below.
			if (arg0.isEmpty()) {
				arg0 = "freeswitch.api";
			}
			logger.info("arg1 : {}, command : {}", arg1, arg2);
			if (!arg1.isEmpty() && !arg2.isEmpty()) {
				if (client != null) {
					// The reply is cast to String. A non-string reply throws ClassCastException,
					// which the catch below logs.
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
	 * Execute telephony command synchronously and return response.
	 *
	 * @param arg0 FreeSWITCH method name (defaults to freeswitch.api if empty)
	 * @param arg1 Command type (bgapi/api)
	 * @param arg2 Command string
	 * @return Response string from FreeSWITCH, empty string on error
	 */
	public synchronized String executeCommandAndReturnStatus(String arg0, String arg1, String arg2) {
		// An empty string is returned for skipped calls, client errors and exceptions alike, so
		// callers cannot tell these cases apart from the result.
		try {
			if (arg0.isEmpty()) {
				arg0 = "freeswitch.api";
			}
			logger.info("arg1 : {}, command : {}", arg1, arg2);
			if (!arg1.isEmpty() && !arg2.isEmpty()) {
				if (client != null) {
					String resp = (String) client.execute(arg0, new Object[] { arg1, arg2 });
					logger.info(resp);
					return resp;
				} else {
					logger.error("Unable to create Xml Rpc Client");
					return "";
				}
			}
			else {
				return "";
			}

		} catch (Exception ex) {
			logger.error("Error in executeCommand() {}", ex.getMessage(), ex);
			return "";
		}
	}

	/**
	 * Execute telephony command asynchronously via XmlRPC.
	 *
	 * @param arg0 FreeSWITCH method name (defaults to freeswitch.api if empty)
	 * @param arg1 Command type (bgapi/api)
	 * @param arg2 Command string
	 */
	public synchronized void executeCommandAsync(String arg0, String arg1, String arg2) {
		try {
			if (arg0.isEmpty()) {
				arg0 = "freeswitch.api";
			}
			logger.info("arg1 : {}, command : {}", arg1, arg2);
			if (!arg1.isEmpty() && !arg2.isEmpty()) {
				if (client != null) {

					// This returns as soon as the request is handed off. The lock covers only
					// submission, failures are only logged from the callback, and results are
					// discarded.
					client.executeAsync(arg0, new Object[] { arg1, arg2 }, new AsyncCallback() {

						@Override
						public void handleError(XmlRpcRequest arg0, Throwable arg1) {
							// Here arg1 is the Throwable, shadowing the outer arg1, while arg2 is
							// still the outer command string.
							logger.error("Unable to execute -> {} {}", arg1, arg2);
						}

						@Override
						public void handleResult(XmlRpcRequest arg0, Object arg1) {

						}
					});

				} else {
					logger.error("Unable to create Xml Rpc Client");
				}
			}
		} catch (Exception ex) {
			logger.error("Error in executeCommand() {}", ex.getMessage(), ex);
		}
	}

	/**
	 * Execute a shell command for callback calls.
	 *
	 * @param command The command to execute
	 */
	public static void makeCallBackCall(String command) {
		// The whole string is run through /bin/sh -c, so shell syntax in command is interpreted.
		// Errors are logged and never thrown to the caller.
		try {
			logger.info("callback : Executing command : {}", command);
			try {
				String[] finalcommand = readFullCommand(command);
				logger.info("callback : cmd : " + Arrays.toString(finalcommand));
				Process p = Runtime.getRuntime().exec(finalcommand);
				// Blocks the calling thread until the shell exits. The exit code and the process
				// output are not read.
				p.waitFor();
				logger.info("command", finalcommand);
			} catch (InterruptedException ie) {
				logger.error("callback : Error in makeCallBackCall(); Error {}", ie.getMessage());
			}catch (Exception ii) {
				logger.error("callback : Error in makeCallBackCall(); Error {}", ii.getMessage());
			}
		} catch (Exception e) {
			logger.error("callback : Exception at makeCallBackCall() : {}", e.getMessage());
		}
	}
	
	/**
	 * Read full command string and convert to array format.
	 *
	 * @param cmd The command string
	 * @return String array with shell wrapper
	 */
	public static String[] readFullCommand(String cmd) {
		// Wrapping in sh -c keeps pipes, redirects and quoting inside cmd intact instead of
		// letting Runtime.exec split the string on spaces.
		String cmd1[] = { "/bin/sh", "-c", cmd };
		return cmd1;
	}

}
