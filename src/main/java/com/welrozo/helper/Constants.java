/*
 * Holds process-wide settings and code tables as public static members that any code can read and
 * reassign, so every value below is only a starting default. Nested holders group mobility
 * defaults, event status codes and message codes, and the Error enum pairs each outcome with a
 * numeric code. Nothing here loads or validates values; whichever caller assigns a field last
 * decides what every other reader sees.
 */
package com.welrozo.helper;

import com.welrozo.messaging.MessagingService;
import com.welrozo.messaging.RedisMessagePublisher;
import com.welrozo.service.pbx.systemConfig.service.UuidUpdateNotifier;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicReference;

public class Constants {

	/**
	 * The private constructor keeps the class from being instantiated; every member is static.
	 */
	private Constants() {
	}

	/**
	 * Boxed Integer and Boolean fields can be set to null, and unboxing them then throws
	 * NullPointerException.
	 */
	public static Integer MAX_FAILED_ATTEMPTS = 10;
	public static Integer MAX_LOGGED_ON_DAYS = 60;
	public static Integer MAX_CHANGE_PASSWORD_DAYS = 60;
	public static Boolean ENABLE_REDIS_PUB_SUB = true;
	public static Boolean ENABLE_BOOTSTRAP = true;
	public static String SERVER_RLU_CODE = "main";
	public static String CLICK_TO_CALL_IP = "";
	public static String CLUSTER_KEY = "";
	public static String RECORDING_FILENAME_FORMAT = "";
	public static String RECORDING_FOLDERNAME_FORMAT = "";
	public static String WEBSOCKET_KEY = "";
	public static String DISPATCHER_PROFILE_NAME = "internal_nib1";
	public static String DISPATCHER_NUMBER = "505";
	public static String DISPATCHER_SIP_SERVER = "";
	/**
	 * These start as null and stay null until some caller assigns them.
	 */
	public static RedisMessagePublisher redisMessagePublisher;
	public static MessagingService messagingService;
	public static String hostName;
	/**
	 * Concurrent map, so threads can add and read entries without external locking; it starts
	 * empty.
	 */
	public static ConcurrentMap<String, String> NODE_IP_LIST = new ConcurrentHashMap<>();
	public static Boolean MULTIPLE_LOGGED_IN = true;
	public static String API_TEMPLATE_PATH = "";
	public static String WEB_SOCKET_URL = "";
	public static String PPDR_SOCKET_URL = "";
	public static String DISPATCHER_CALL_IP = "";
	public static Long TOKEN_EXPIRATION_TIME = 0L;
	/**
	 * Starts at zero like the Long field above; nothing in this class keeps the two in step.
	 */
	public static Double TOKEN_EXPIRATION_TIME_DOUBLE = 0.0;
	public static Long REFRESH_TOKEN_EXPIRATION_TIME = 0L;
	public static Boolean CLICK_TO_CALL_REMOTE_SERVER = false;
	public static String CLICK_TO_CALL_REMOTE_IP = "";
	public static String CLICK_TO_CALL_REMOTE_PORT = "";
	public static String DOMAIN_NAME = "";
	public static String MAIN_SERVER_IP = "";
	public static String LOCAL_SERVER_IP = "";
	public static String WSS_DOMAIN = "";
	public static Boolean BACKWARD_COMPATIBILITY = false;
	public static String IP_FEATURE_SERVER = "";
	public static String SBC_USERS_PORT = "";
	public static String FEATURE_USERS_PORT = "";
	public static String TIME_ZONE_FOR_SUMMARY = "";
	public static int CONFERENCE_PROVIDER = 0 ;

	/**
	 * Holds at most one notifier, swapped and read atomically across threads; get() returns null
	 * until a notifier is set.
	 */
	public static AtomicReference<UuidUpdateNotifier>  updateNotifier = new AtomicReference<>();

	public static String CONFIG_ARCHIVE_PATH = "/var/lib/welrozo/archives";

	/**
	 * Unlike most fields, this has no default and reads as null until assigned.
	 */
	public static String NODE_MODE;

	/**
	 * Not-yet-assigned fields take Java defaults: opcAsPassType is false and the three strings are
	 * null.
	 */
	public static class MobilityDefaults {
		private MobilityDefaults() {}

		public static boolean opcAsPassType;
		public static String mcc;
		public static String mnc;
		public static String amf;
	}

	/**
	 * Each constant carries a fixed int code, read through getNumVal().
	 */
	public static enum Error {

		OK(0), 
		INCORRECT_CREDENTIALS(100000), 
		ACCOUNT_NOT_ENABLED(100001),
		ACCOUNT_BLOCKED(100002), 
		ACCOUNT_EXPIRED (100003), 
		CREDENTIAL_EXPIRED(100004),
		TOO_MANY_FAILED_ATTEMPTS(100005), 
		TOO_MANY_DAYS(100006),
		ALREADY_LOGGED_IN(100007),
		UNKNOWN_ERROR(999999), 
		COMMAND_EXECUTION_ERROR(50000), 
		XML_RPcCLIENT_ERROR(50001), 
		BAD_CREDENTIAL(100007), 
		BAD_INPUT_DATA(20000), 
		RECORDS_NOT_FOUND(100008),
		EXTENSION_RANGE_ALREADY_EXISTS(100009),
		COS_REQUIRED(200000),
		ERROR(300000); ;

		private int numVal;

		/**
		 * Enum constructors run once per constant when the enum is first loaded.
		 */
		Error(int numVal) {
			this.numVal = numVal;
		}

		public int getNumVal() {
			return numVal;
		}
	}

	/**
	 * Codes are grouped by their leading digits, one block per category below: 111xxx broadcast,
	 * 112xxx user and zone, 113xxx task, 114xxx message, 115xxx call and 116xxx media.
	 */
	public static class EventStatus {
		private EventStatus() {
		}

		// Broadcast Events
		public static Integer BROADCAST_VERSION_UPDATE_EVENT = 111001;

		// User Events
		public static Integer USER_ROUTE_UPDATE_EVENT = 112001;
		public static Integer USER_SHIFT_UPDATE_EVENT = 112002;
		public static Integer SHIFT_UPDATE_EVENT = 112003;

		//zone update event
		public static Integer USER_ZONE_ALERT_EVENT = 112004;
		public static Integer USER_ZONE_UPDATE_EVENT = 112005;
		public static Integer USER_ZONE_DELETE_EVENT = 112006;
		public static Integer USER_ROUTE_DELETE_EVENT = 112007;
		public static Integer SHIFT_DELETE_EVENT = 112008;

		// Task Events
		public static Integer TASK_UPDATE_EVENT = 113001;
		public static Integer TASK_CREATE_EVENT = 113002;
		public static Integer TASK_IN_PROGRESS_EVENT = 113003;
		public static Integer TASK_CLOSED_EVENT = 113004;
		public static Integer TASK_URGENT_EVENT = 113005;
		public static Integer TASK_DELETE_EVENT = 113006;


		// Message Events
		public static Integer MESSAGE_TEXT_UPDATE_EVENT = 114001;
		public static Integer MESSAGE_VOICE_UPDATE_EVENT = 114002;
		public static Integer MESSAGE_VIDEO_UPDATE_EVENT = 114003;
		public static Integer MESSAGE_IMAGE_UPDATE_EVENT = 114004;

		// Call Events
		public static Integer CALL_STATE_UPDATE_EVENT = 115001;
		public static Integer CALL_DIAL_BROADCAST_EVENT = 115002;
		public static Integer CALL_DIAL_BROADCAST_PRERECORDED_EVENT = 115003;
		public static Integer CALL_DIAL_BROADCAST_RECORD_EVENT = 115004;

		// Media Ingestion Events
		public static Integer CAMERA_MIC_ACCESS = 116001;
		public static Integer REQUEST_PTT = 116002;
		public static Integer RELEASE_PTT = 116003;
	}



	/**
	 * Attach and detach codes run in the 2000x range and their update variants in 3000x.
	 */
	public static class Message {
		private Message() {
		}

		public static Integer UE_ATTACH = 20001;
		public static Integer UE_DETACH = 20002;

		public static Integer UE_ATTACH_5G = 20003;
		public static Integer UE_DETACH_5G = 20004;

		public static Integer UE_ATTACH_UPDATE = 30001;
		public static Integer UE_DETACH_UPDATE = 30002;
	}
	/**
	 * Final, unlike the settings above; it is the same path that CustomConfigUserRole creates at
	 * startup.
	 */
	public static final String SUBSCRIBER_ROOT_DIRECTORY = "/etc/welrozo/sipserver/conf/directory/default";

}
