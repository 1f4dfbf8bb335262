/*
 * Loads cluster settings from an INI file into static fields of Constants, starts the Spring Boot
 * application, and then logs the loaded settings and runs post-start Bootstrap steps. main fixes
 * the order: the Bootstrap database steps run first, then readProperties fills Constants, and only
 * then does the Spring context start. logAllConfigurations, deployFiles and testVersion run only
 * after the context is up. getIPAddress is called from readProperties and stores the local host
 * name in Constants.
 */
package com.welrozo;

import com.welrozo.helper.Bootstrap;
import com.welrozo.helper.Constants;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.prefs.Preferences;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.ini4j.Ini;
import org.ini4j.IniPreferences;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.scheduling.annotation.EnableAsync;

@SpringBootApplication
@EnableAsync
public class AppApplication {

	private final static Logger logger = LogManager.getLogger(AppApplication.class);
	/**
	 * Section name used for the CONFERENCE-PROVIDER lookup; the other PPDR-CONFERENCE keys spell
	 * the section name inline.
	 */
	private static String ppdrConferenceSection = "PPDR-CONFERENCE";

	public static void main(String[] args) {
		// These Bootstrap calls run before the INI file is read, so they cannot depend on any
		// value readProperties sets.
		Bootstrap.checkTelemetryDatabase();
		Bootstrap.createPostgresExtension();
		Bootstrap.updateBillingSchema(null, "tables");
		Bootstrap.updateUsersSchema(null, "tables");
		// Runs before the context starts, so Constants already hold the file's values when Spring
		// creates its beans.
		readProperties();
		SpringApplication spr = new SpringApplication(AppApplication.class);
		try {
			// The shutdown hook closes the context when the JVM exits, not only on an explicit
			// close.
			ConfigurableApplicationContext ctx = spr.run(args);
			ctx.registerShutdownHook();
		} catch (Throwable ex) {
			logger.error("Application failed to start {}" + ex.getMessage(), ex);
			ex.printStackTrace();
			// A failed start exits with status 1, so the logging and Bootstrap steps below run
			// only after a successful start.
			System.exit(1);
		}
		logAllConfigurations();
		Bootstrap.deployFiles();
		Bootstrap.testVersion();
	}


	/**
	 * Writes each loaded setting at info level. The two keys show as an empty string when unset
	 * and as asterisks otherwise.
	 */
	private static void logAllConfigurations() {
		logger.info("============================ Configuration Values : Start ============================");
		logger.info("CLUSTER => SERVER-RLU-CODE: {}", Constants.SERVER_RLU_CODE);
		// keys are masked so they never end up in the log
		logger.info("CLUSTER => CLUSTER-KEY : {}",
				Constants.CLUSTER_KEY == null || Constants.CLUSTER_KEY.isEmpty() ? "" : "********");
		logger.info("CLUSTER => WEBSOCKET-KEY : {}",
				Constants.WEBSOCKET_KEY == null || Constants.WEBSOCKET_KEY.isEmpty() ? "" : "********");
		logger.info("CLUSTER => CLICK-TO-CALL-IP : {}", Constants.CLICK_TO_CALL_IP);
		logger.info("CLUSTER => API-TEMPLATE-PATH : {}", Constants.API_TEMPLATE_PATH);
		logger.info("CLUSTER => ENABLE_BOOTSTRAP: {}", Constants.ENABLE_BOOTSTRAP);
		logger.info("CLUSTER => RECORDING-FILENAME-FORMAT : {}", Constants.RECORDING_FILENAME_FORMAT);
		logger.info("CLUSTER => RECORDING-FOLDERNAME-FORMAT : {}", Constants.RECORDING_FOLDERNAME_FORMAT);
		logger.info("CLUSTER => CONFIG-ARCHIVE-PATH : {}", Constants.CONFIG_ARCHIVE_PATH);
		logger.info("MOBILITY => AMF : {}", Constants.MobilityDefaults.amf);
		logger.info("CLUSTER => NODE-MODE : {}", Constants.NODE_MODE);
		logger.info("MOBILITY => MCC : {}", Constants.MobilityDefaults.mcc);
		logger.info("MOBILITY => MNC : {}", Constants.MobilityDefaults.mnc);
		logger.info("MOBILITY => PASS-TYPE : {}", Constants.MobilityDefaults.opcAsPassType);
		logger.info("MOBILITY => SNMP-EVENT-SEND-URL : {}", Constants.MobilityDefaults.amf);
		logger.info("SURAKSHA => DISPATCHER-SIP-SERVER : {}", Constants.DISPATCHER_SIP_SERVER);
		logger.info("SURAKSHA => DISPATCHER-PROFILE-NAME : {}", Constants.DISPATCHER_PROFILE_NAME);
		logger.info("SURAKSHA => DISPATCHER-NUMBER : {}", Constants.DISPATCHER_NUMBER);
		logger.info("NMS ==> WEB-SOCKET-URL : {}", Constants.WEB_SOCKET_URL);
		logger.info("NMS ==> PPDR-SOCKET-URL : {}", Constants.PPDR_SOCKET_URL);
		logger.info("CALL ==> DISPATCHER_CALL_IP : {}", Constants.DISPATCHER_CALL_IP);
		logger.info("TOKEN ==> TOKEN_EXPIRATION_TIME : {}", Constants.TOKEN_EXPIRATION_TIME);
		logger.info("CLUSTER ==> TIME-ZONE-FOR-SUMMARY : {}", Constants.TIME_ZONE_FOR_SUMMARY);
		logger.info("CLUSTER ==> CLICK_TO_CALL_REMOTE_SERVER : {}", Constants.CLICK_TO_CALL_REMOTE_SERVER);
		logger.info("CLUSTER ==> CLICK-TO-CALL-REMOTE-IP : {}", Constants.CLICK_TO_CALL_REMOTE_IP);
		logger.info("CLUSTER ==> CLICK-TO-CALL-REMOTE-PORT : {}", Constants.CLICK_TO_CALL_REMOTE_PORT);
		logger.info("CLUSTER ==> BACKWARD-COMPATIBILITY : {}", Constants.BACKWARD_COMPATIBILITY);
		logger.info("CLUSTER ==> IP-FEATURE-SERVER : {}", Constants.IP_FEATURE_SERVER);
		logger.info("CLUSTER ==> SBC_USERS_PORT : {}", Constants.SBC_USERS_PORT);
		logger.info("CLUSTER ==> FEATURE_USERS_PORT : {}", Constants.FEATURE_USERS_PORT);
		logger.info("PPDR-CONFERENCE ==> CONFERENCE-PROVIDER : {}", Constants.CONFERENCE_PROVIDER);
		logger.info("============================ Configuration Values : End   ============================");
	}

	private static void readProperties() {
		String clusterConfiguration = "/etc/default/coral";
		try {
			// The path is fixed. A missing or unreadable file throws IOException, which skips
			// every assignment below, including the host-name lookup.
			Ini ini = new Ini(new File(clusterConfiguration));
			// Each get call returns its second argument when the section or key is absent, so
			// every Constants field gets a value even when the file is sparse.
			Preferences configuration = new IniPreferences(ini);

			// read the cluster configuration values
			Constants.SERVER_RLU_CODE = configuration.node("CLUSTER").get("SERVER-RLU-CODE", "");
			Constants.CLUSTER_KEY = configuration.node("CLUSTER").get("CLUSTER-KEY", "");
			Constants.WEBSOCKET_KEY = configuration.node("CLUSTER").get("WEBSOCKET-KEY", "");
			Constants.CLICK_TO_CALL_IP = configuration.node("CLUSTER").get("CLICK-TO-CALL-IP", "");
			// By the Preferences contract, any value other than true or false, in any letter case,
			// yields the default.
			Constants.MULTIPLE_LOGGED_IN = configuration.node("CLUSTER").getBoolean("MULTIPLE-LOGGED-IN", true);
			// A slash is always appended, so the default becomes /usr/share/coralswitch/ and a
			// configured path ending in a slash ends up with two.
			Constants.API_TEMPLATE_PATH = configuration.node("CLUSTER").get("API-TEMPLATE-PATH", "/usr/share/coralswitch") + "/";
			Constants.ENABLE_BOOTSTRAP = configuration.node("CLUSTER").getBoolean("ENABLE-BOOTSTRAP", false);
			Constants.WSS_DOMAIN = configuration.node("CLUSTER").get("WSS-DOMAIN", "");
			Constants.RECORDING_FILENAME_FORMAT = configuration.node("CLUSTER").get("RECORDING-FILENAME-FORMAT", "");
			Constants.RECORDING_FOLDERNAME_FORMAT = configuration.node("CLUSTER").get("RECORDING-FOLDERNAME-FORMAT", "");
			Constants.NODE_MODE = configuration.node("CLUSTER").get("NODE-MODE", "");
			Constants.MobilityDefaults.mcc = configuration.node("MOBILITY").get("MCC", "");
			Constants.MobilityDefaults.mnc = configuration.node("MOBILITY").get("MNC", "");
			// Only the exact, case-sensitive text OPC gives true. An absent key defaults to OPC
			// and also gives true, while "opc" gives false.
			Constants.MobilityDefaults.opcAsPassType = configuration.node("MOBILITY").get("PASS-TYPE", "OPC").equals("OPC") ? true:false;
			Constants.MobilityDefaults.amf = configuration.node("MOBILITY").get("AMF", "");
			Constants.DISPATCHER_SIP_SERVER = configuration.node("PPDR-CONFERENCE").get("DISPATCHER-SIP-SERVER", "");
			// The internal default applies only when the key is absent. A key present but blank
			// comes back as an empty string and is handled by the check further down.
			Constants.DISPATCHER_PROFILE_NAME = configuration.node("PPDR-CONFERENCE").get("DISPATCHER-PROFILE-NAME",
					"internal");
			Constants.DISPATCHER_NUMBER = configuration.node("PPDR-CONFERENCE").get("DISPATCHER-NUMBER", "505");
			Constants.WEB_SOCKET_URL = configuration.node("NMS").get("WEB-SOCKET-URL", "http://127.0.0.1:8989");
			Constants.PPDR_SOCKET_URL = configuration.node("CLUSTER").get("PPDR-SOCKET-URL",
					"http://127.0.0.1/ppdr/api/v2/messaging/send-event");
			Constants.DISPATCHER_CALL_IP = configuration.node("CLUSTER").get("DISPATCHER-CALL-IP", "");
			// The value is in hours. An unparsable value falls back to 24.0.
			Constants.TOKEN_EXPIRATION_TIME_DOUBLE = configuration.node("CLUSTER").getDouble("TOKEN-EXPIRATION-TIME",
					24.0);
			Constants.CLICK_TO_CALL_REMOTE_SERVER = configuration.node("CLUSTER").getBoolean("CLICK_TO_CALL_REMOTE_SERVER", false);
			Constants.CLICK_TO_CALL_REMOTE_IP = configuration.node("CLUSTER").get("CLICK-TO-CALL-REMOTE-IP", "");
			Constants.CLICK_TO_CALL_REMOTE_PORT = configuration.node("CLUSTER").get("CLICK-TO-CALL-REMOTE-PORT", "");
			Constants.BACKWARD_COMPATIBILITY = configuration.node("CLUSTER").getBoolean("BACKWARD-COMPATIBILITY", false);
			Constants.SBC_USERS_PORT = configuration.node("CLUSTER").get("SBC_USERS_PORT", "");
			Constants.FEATURE_USERS_PORT = configuration.node("CLUSTER").get("FEATURE_USERS_PORT", "");
			// Read from the CSCF-1 section, not CLUSTER.
			Constants.IP_FEATURE_SERVER = configuration.node("CSCF-1").get("IP-FEATURE-SERVER", "" );
			// An absent or non-integer value yields 1.
			Constants.CONFERENCE_PROVIDER = configuration.node(ppdrConferenceSection).getInt("CONFERENCE-PROVIDER", 1);
			Constants.CONFIG_ARCHIVE_PATH = configuration.node("CLUSTER").get("CONFIG-ARCHIVE-PATH", "/var/lib/welrozo/archives");

			// update token expiry time
			if (Constants.TOKEN_EXPIRATION_TIME_DOUBLE == (double) 0)
				Constants.TOKEN_EXPIRATION_TIME_DOUBLE = 24.0;
			// Hours are converted to milliseconds. For example, 24.0 gives 86,400,000 and 1.5
			// gives 5,400,000. Only an exact zero was replaced above, so a configured 0 still
			// means 24 hours.
			Constants.TOKEN_EXPIRATION_TIME = (long) (Constants.TOKEN_EXPIRATION_TIME_DOUBLE * 60 * 60 * 1000);
			// Refresh tokens last five minutes (300,000 ms) longer, for example 86,700,000 ms with
			// the default.
			Constants.REFRESH_TOKEN_EXPIRATION_TIME = Constants.TOKEN_EXPIRATION_TIME + (5 * 60000);
			if (Constants.DISPATCHER_PROFILE_NAME == null || Constants.DISPATCHER_PROFILE_NAME.trim().isEmpty()) {
				Constants.DISPATCHER_PROFILE_NAME = "internal";
				logger.info("DISPATCHER_PROFILE_NAME was blank or null. Defaulting to internal");
			}
			// Two defaults exist: an absent key gives 505, while a key present but blank or only
			// whitespace gives 199.
			if (Constants.DISPATCHER_NUMBER == null || Constants.DISPATCHER_NUMBER.trim().isEmpty()) {
				Constants.DISPATCHER_NUMBER = "199";
				logger.info("DISPATCHER_NUMBER was blank or null. Defaulting to 199");
			}
			Constants.TIME_ZONE_FOR_SUMMARY = configuration.node("CLUSTER").get("TIME-ZONE-FOR-SUMMARY", "Asia/Kolkata");
			// Called only when the file was read; otherwise hostName keeps its earlier value.
			getIPAddress();
		} catch (IOException e) {
			// All Constants fields keep whatever values they held before this call.
			logger.error("Unable to read property file");
		}
	}

	/**
	 * Stores the local host name in Constants.hostName. If the lookup fails, the field is left
	 * unchanged and the error is logged.
	 */
	private static void getIPAddress() {
		InetAddress ip;
		try {
			ip = InetAddress.getLocalHost();
			Constants.hostName = ip.getHostName();
			logger.info("Current Machine hostname : {}", Constants.hostName);
		} catch (UnknownHostException e) {
			logger.error("Unable to get hostname", e);
		}
	}

}
