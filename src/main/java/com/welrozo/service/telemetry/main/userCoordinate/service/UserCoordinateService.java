/*
 * Stores location records of users (coordinates, zone, department, device and medical details) and
 * uses them to dial groups of users, either by a map area or by a named zone. Dialing methods
 * choose targets in one of two ways: a repository bounding-box query, or a JTS test of each stored
 * point against a zone polygon. They then build FreeSWITCH fs_cli originate command strings and
 * hand them to Telephony.makeCallBackCall. Under conference provider 4, dialSelected instead sends
 * one voice-message request through HttpUtils. Every destination number is checked with
 * isDialValue before it goes into a command. The CRUD and paged search methods map between request
 * models, the UserCoordinate entity and EntityUserCoordinateModel, and create and update also copy
 * zone and department onto the matching Extension row.
 */
package com.welrozo.service.telemetry.main.userCoordinate.service;

import com.welrozo.db.telemetry.main.entity.UserCoordinate;
import com.welrozo.db.telemetry.main.entity.UserZone;
import com.welrozo.db.telemetry.main.repository.UserCoordinateRepository;
import com.welrozo.db.telemetry.main.repository.UserZoneRepository;
import com.welrozo.db.telemetry.main.specification.UserCoordinateSpecification;
import com.welrozo.db.telephony.pbx.entity.Extension;
import com.welrozo.db.telephony.pbx.repository.ExtensionsRepository;
import com.welrozo.db.users.main.entity.User;
import com.welrozo.helper.Constants;
import com.welrozo.helper.DateFormatUtility;
import com.welrozo.helper.HttpUtils;
import com.welrozo.helper.RequestResponse;
import com.welrozo.helper.Telephony;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.model.VoiceMessageModel;
import com.welrozo.service.coralApps.pbx.service.CDRService;
import com.welrozo.service.gis.model.AreaSelectedModel;
import com.welrozo.service.pbx.controlRluServer.service.ControlRluServerService;
import com.welrozo.service.pbx.extension.model.MCXCallModel;
import com.welrozo.service.pbx.extension.model.PlayFileModel;
import com.welrozo.service.pbx.extension.service.ExtensionsService;
import com.welrozo.service.telemetry.main.userCoordinate.model.EntityUserCoordinateModel;
import com.welrozo.service.telemetry.main.userCoordinate.model.UserCoordinateModel;
import com.welrozo.service.telemetry.main.userCoordinate.model.UserPointModel;
import com.welrozo.service.user.service.UserService;
import com.welrozo.service.user.userRouteShift.userShift.model.CoordinateModel;
import com.welrozo.service.user.userRouteShift.userShift.service.UserShiftService;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.security.Principal;
import java.time.Instant;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.geom.Point;
import org.locationtech.jts.geom.Polygon;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

/**
 * Spring injects the collaborators below. Each method builds its own lists and response objects,
 * so no per-request state is kept between calls.
 */
@Service
public class UserCoordinateService {
	
	private static final Logger logger = LogManager.getLogger(UserCoordinateService.class);

	/**
	 * Source of the coordinate rows. The zone methods call findAll and filter the whole table in
	 * memory.
	 */
	@Autowired
	UserCoordinateRepository userCoordinateRepository;

	/**
	 * Resolves a username to its contact number. createUser uses it, and the zone methods use it
	 * to add the requester as a destination.
	 */
	@Autowired
	UserShiftService userShiftService;

	/**
	 * Finds Extension rows by number, or by type "ec" plus zone. The zone calls use the first "ec"
	 * row's number as caller ID and conference name.
	 */
	@Autowired
	ExtensionsRepository extensionsRepository;

	/**
	 * Loads a named zone whose stored geometry supplies the polygon vertices.
	 */
	@Autowired
	UserZoneRepository userZoneRepository;

	/**
	 * Gives the sofia profile name used for a zone's caller number.
	 */
	@Autowired
	ControlRluServerService controlRluServerService;

	/**
	 * Provides the registered-extension list, the SGW-user check and the username-to-extension
	 * lookup.
	 */
	@Autowired
	ExtensionsService extensionsService;

	/**
	 * Gives the proxy IP used as the SIP host in zone commands.
	 */
	@Autowired
	CDRService cdrService;

	/**
	 * Used for user lookup, announcement upload, map colour and designation by username.
	 */
	@Autowired
	UserService userService;

	/**
	 * Calls each user whose stored coordinates fall in the rectangle picked on the map and plays
	 * the broadcast message. If a department is given, only that department's users are called.
	 * The repository receives south-west latitude, north-east latitude, north-east longitude and
	 * south-west longitude in that order, so its query depends on that argument order. Nothing is
	 * returned; each extension's failure is logged and the loop carries on.
	 */
	public void dialSelected(AreaSelectedModel areaSelected,Principal principal) {
		List<UserCoordinate> numbersToDial = userCoordinateRepository.getNumbersInAreaSelected( areaSelected.get_southWest().getLat(), areaSelected.get_northEast().getLat(), areaSelected.get_northEast().getLng(), areaSelected.get_southWest().getLng());
		// A set, so an extension with several coordinate rows in the area is dialed once. For
		// example, rows 1001, 1002, 1001 give two calls.
		Set<String> uniqueExtensions=new HashSet<>();
		// hasText already rejects null and blank values, so a department of "  " counts as no
		// filter and everyone in the area is dialed.
		if (areaSelected.getDepartment() != null && StringUtils.hasText(areaSelected.getDepartment())) {
			logger.info("Call initiate for Selected department: {}",areaSelected.getDepartment());
			for(UserCoordinate coordinateRecord:numbersToDial){
				// Under a filter, rows with a null department are dropped. The match is exact and
				// case-sensitive.
				if(coordinateRecord.getDepartment()!=null && coordinateRecord.getDepartment().equals(areaSelected.getDepartment())){
					uniqueExtensions.add(coordinateRecord.getExtensionNumber());
				}
			}
		} else{
			logger.info("Call initiate for all departments");
			for(UserCoordinate coordinateRecord:numbersToDial){
				uniqueExtensions.add(coordinateRecord.getExtensionNumber());
			}
		}
		// Recipients see the logged-in user's contact number as caller ID when it passes
		// isDialValue. A missing user or an unusable number falls back to
		// Constants.DISPATCHER_NUMBER.
		Optional<User> currentUser=userService.getUserByName(principal.getName());
		String dispatcherNumber=Constants.DISPATCHER_NUMBER;
		if(currentUser.isPresent() && isDialValue(currentUser.get().getContactNo())){
			dispatcherNumber=currentUser.get().getContactNo();
		}
		logger.info("List of Extensions for Call:{}",uniqueExtensions);
		// Filled only when conference provider 4 is set, then sent as a single request after the
		// loop.
		List<String> recipientList = new ArrayList<>();
		for (String extension : uniqueExtensions) {
			try {
				// Extensions are spliced directly into the command string, so any value containing
				// whitespace, quotes or command punctuation is skipped instead of dialed.
				if (!isDialValue(extension)) {
					logger.error("Invalid extension:Call not originate for Number:{}", extension);
					continue;
				}
				// For providers other than 4, only currently registered extensions are called. The
				// registered list is fetched again for each extension.
				if(Constants.CONFERENCE_PROVIDER!=4){
					if (!extensionsService.getRegisteredExtension().contains(extension)) {
						logger.error("Not Registered:Call not originate for Number:{}", extension);
						continue;
					}
				}
				if(Constants.CONFERENCE_PROVIDER==4){
					recipientList.add(extension);
				}else {
					// SGW users are reached through the local user/ endpoint; everyone else goes
					// through the dispatcher sofia profile at the dispatcher SIP server. Both
					// forms use bgapi, pass the chosen dispatcher number as caller ID and play
					// broadcastmsg.wav.
					if (extensionsService.getSgwUser(extension)) {
						String dialCMD = "fs_cli -x \"bgapi originate {sip_h_X-Broadcast_Speaker=true,absolute_codec_string='OPUS,PCMU,PCMA',ignore_early_media=true,origination_caller_id_number="+dispatcherNumber+"}user/" + extension + " &playback('/home/coralswitch/queuesounds/broadcastmsg.wav')\"";
						logger.info("Command for Call:{}", dialCMD);
						Telephony.makeCallBackCall(dialCMD);
					} else {
						String dialCMD = "fs_cli -x \"bgapi originate {sip_h_X-Broadcast_Speaker=true,absolute_codec_string='OPUS,PCMU,PCMA',ignore_early_media=true,origination_caller_id_number="+dispatcherNumber+"}sofia/" + Constants.DISPATCHER_PROFILE_NAME + "/" + extension + "@" + Constants.DISPATCHER_SIP_SERVER + " &playback('/home/coralswitch/queuesounds/broadcastmsg.wav')\"";
						logger.info("Command for Call:{}", dialCMD);
						Telephony.makeCallBackCall(dialCMD);
					}
				}
					// Runs for every extension that passed the checks, provider 4 recipients
					// included. It records the announcement with the current epoch second and the
					// requesting username.
					userService.uploadAnnouncementFile(extension, "/home/coralswitch/queuesounds/broadcastmsg.wav", System.currentTimeMillis() / 1000L, "Area Selection broadCast", principal.getName());
			} catch (Exception e) {
				logger.error("Error While making call:{}", e.getMessage());
			}
		}
		// With provider 4, nothing is originated here. Instead one VoiceMessageModel lists all
		// recipients, uses the dispatcher number as both source and dial number, gets a fresh
		// random UUID and names broadcastmsg.wav.
		if(recipientList.size()>0 && Constants.CONFERENCE_PROVIDER==4){
			VoiceMessageModel voiceMessage=new VoiceMessageModel();
			voiceMessage.setBroadcastSourceNumber(dispatcherNumber);
			voiceMessage.setBroadcastType("Area Selection BroadCast");
			voiceMessage.setRecipients(recipientList.toArray(new String[0]));
			voiceMessage.setBroadcastDialNumber(dispatcherNumber);
			voiceMessage.setBroadcastUUID(UUID.randomUUID().toString());
			voiceMessage.setMessageFile("broadcastmsg.wav");
			HttpUtils.sendVoiceMessagePPDR(voiceMessage);
			logger.info("Area Selection BroadCast sent to PPDR with details: {}",voiceMessage);
		}
	}

	/**
	 * Inserts a placeholder coordinate row for a username, with createdOn set to now in epoch
	 * seconds and updatedOn 0. Zone and department come from the Extension row only when the
	 * contact number has text and such a row exists; otherwise they stay unset.
	 */
	public void createUser(String name) {

		UserCoordinate data = new UserCoordinate();

		// The contact number is looked up again for each use rather than held in a local, so up to
		// three lookups run.
		if(StringUtils.hasText(userShiftService.getContactNumber(name))) {
			
			Extension extData = getExtensionDetail(userShiftService.getContactNumber(name));
			
			if(extData != null) {
				
				data.setDepartment(extData.getDepartment());
				
				data.setZone(extData.getZone());
			}
		}
		
		data.setUsername(name);
		
		// Set even when the contact number is blank or null, so the row may carry no dialable
		// extension; the dial loops later skip it through isDialValue.
		data.setExtensionNumber(userShiftService.getContactNumber(name));
		
		// String zeros rather than null, so the zone scans parse the row as point (0, 0) instead
		// of skipping it.
		data.setGeoX("0");
		
		data.setGeoY("0");
		
		data.setCreatedOn(Instant.now().getEpochSecond());
		
		data.setUpdatedOn(0L);
		
		userCoordinateRepository.save(data);

	}


	/**
	 * Returns the Extension row for this number, or null when none exists, so callers must
	 * null-check.
	 */
	public Extension getExtensionDetail(String extension) {

		Optional<Extension> extensionData = extensionsRepository.findByExtension(extension);

		if (extensionData.isPresent()) {
			return extensionData.get();
		}
		return null;
	}

	/**
	 * Calls every user whose stored point lies inside the named zone's polygon, using the
	 * dispatcher number and playing broadcastmsg.wav. A zone row without geometry returns ERROR.
	 * An unknown zone name leaves the vertex list empty, so the polygon is empty, no point falls
	 * inside, and the "no user" OK response comes back.
	 */
	public RequestResponse callingToSelectedZone(String zoneName) {

		RequestResponse returnValue = new RequestResponse();

		Optional<UserZone> userZone = userZoneRepository.findByName(zoneName);

		List<Coordinate> areaCoordinates = new ArrayList<>();

		List<CoordinateModel> coordinateModels = new ArrayList<>();
		
		List<String> insideUser = new ArrayList<>();

		List<String> outsideUser = new ArrayList<>();

		if (userZone.isPresent()) {

			// A zone that exists but has no geometry cannot be tested, so the method stops here
			// before any row is loaded.
			if (userZone.get().getCoordinate() == null) {
				returnValue.setStatus(Constants.Error.ERROR);
				returnValue.setMessage("Invalid Zone Coordinate");
				returnValue.setMessageDetail("Selected Zone not valid:" + userZone.get().getName());
				logger.error(returnValue.getMessage(), returnValue.getMessageDetail());
				return returnValue;
			}
			
			// Vertices are read as x = longitude and y = latitude, matching the CoordinateModel
			// fields, and copied into the list the JTS polygon is built from.
			for (Coordinate coordinate : userZone.get().getCoordinate().getCoordinates()) {
				CoordinateModel coordModel = new CoordinateModel();
				coordModel.setLongitude(String.valueOf(coordinate.x));
				coordModel.setLatitude(String.valueOf(coordinate.y));
				coordinateModels.add(coordModel);
				areaCoordinates.add(new Coordinate(coordinate.x, coordinate.y));
			}

		}

		// Every row is loaded and tested in memory; the GeometryFactory and polygon are rebuilt
		// for each row.
		List<UserCoordinate> userCoordinate = userCoordinateRepository.findAll();

		for (UserCoordinate userData : userCoordinate) {

			// Only null coordinates are skipped. An empty string, such as the "" written by
			// createData, gets past this check; Double.parseDouble then throws, and this method
			// does not catch it.
			if (userData.getGeoX() == null || userData.getGeoY() == null) {
				continue;
			}

			GeometryFactory geometryFactory = new GeometryFactory();

			Polygon areaPolygon = geometryFactory.createPolygon(areaCoordinates.toArray(new Coordinate[0]));

			// geoY becomes the point's x (longitude) and geoX its y (latitude), matching the
			// zone's order. For example, geoX "28.6" and geoY "77.2" give point (77.2, 28.6).
			Point userPoint = geometryFactory
					.createPoint(new Coordinate(Double.parseDouble(userData.getGeoY()), Double.parseDouble(userData.getGeoX())));

			// JTS contains is false for a point lying exactly on the polygon boundary, so such
			// users go to the outside list.
			if (areaPolygon.contains(userPoint)) {
				insideUser.add(userData.getExtensionNumber());
			}else {
				outsideUser.add(userData.getExtensionNumber());
			}
		}

		logger.info("List of Inside user:{}", insideUser);
		logger.info("List of Outside error:{}", outsideUser);

		// Only users inside the zone are dialed, and each number is checked before it enters the
		// command.
		if (!insideUser.isEmpty()) {
			logger.info("Call initiate for all department");
			for (String number : insideUser) {
				if (!isDialValue(number)) {
					logger.error("Invalid extension:Call not originate for Number:{}", number);
					continue;
				}
				// Unlike dialSelected, this always uses the dispatcher profile and server, with no
				// registration check and no announcement upload.
				String dialCMD = "fs_cli -x \"bgapi originate {origination_caller_id_number="+Constants.DISPATCHER_NUMBER+"}sofia/" + Constants.DISPATCHER_PROFILE_NAME + "/" + number
						+ "@" + Constants.DISPATCHER_SIP_SERVER + " &playback('/home/coralswitch/queuesounds/broadcastmsg.wav')"+"\"";
				logger.info(dialCMD);
				Telephony.makeCallBackCall(dialCMD);
			}
			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("Call initiated successfully");
			// userZone is present here, because an absent zone leaves no user inside and never
			// reaches this branch.
			returnValue.setMessageDetail("Calls originated for users inside zone:" + userZone.get().getName());
			return returnValue;
		}else {
			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("Selected zone have no user");
			returnValue.setMessageDetail("No user present inside zone");
		}

		

		return returnValue;

	}

	/**
	 * Pages the named zone with a chosen wav file from the queuesounds directory. The caller ID is
	 * the extension of the first "ec" Extension row for that zone, and the sofia profile and proxy
	 * IP are looked up for that number. Returns ERROR for a blank zone, a rejected file name, no
	 * "ec" row, an unknown zone or a zone without geometry. Any exception inside the try becomes
	 * "Unable to execute call".
	 */
	public RequestResponse playFileForZone(Principal principal,PlayFileModel data) {
		
		RequestResponse returnValue = new RequestResponse();

		String callerNumber="";

		logger.info("play file initiate for Zone:{}",  data.getZone());

		if (!StringUtils.hasLength(data.getZone()) || !StringUtils.hasLength(data.getZone())) {
			logger.error("Invalid Zone type:{}", data.getZone());
			returnValue.setStatus(Constants.Error.ERROR);
			returnValue.setMessage("Invalid Zone");
			return returnValue;
		}

		// The file name goes into the playback path, so names containing "..", slashes, quotes or
		// similar characters are refused.
		if (!isSoundFileName(data.getWavFile())) {
			logger.error("Invalid wav file:{}", data.getWavFile());
			returnValue.setStatus(Constants.Error.ERROR);
			returnValue.setMessage("Invalid wav file");
			return returnValue;
		}

		try {
			
			List<Extension> groupNameList = extensionsRepository.findByExtensionTypeAndZone("ec",data.getZone());

			// Without an "ec" row there is no caller number or profile to dial from, so the method
			// stops before reading the zone.
			if (groupNameList.isEmpty()) {
				logger.error("Not any record exist of given group zone:{}", data.getZone());
				returnValue.setStatus(Constants.Error.ERROR);
				returnValue.setMessage("No data present in given zone");
				return returnValue;
			}

			// When several "ec" rows share the zone, the first row returned decides the caller
			// number.
			Extension groupNameData = groupNameList.get(0);

			callerNumber = groupNameData.getExtension();
			
			logger.info("Caller number of selected group is:{}", callerNumber);

			controlRluServerService.getRluCodeFinal(callerNumber);
			
			String sofiaProfile = controlRluServerService.getProfileName(callerNumber);

			logger.info("sofiaProfile:{}", sofiaProfile);

			String ip=cdrService.getIpProxyServer();

			Optional<UserZone> userZone = userZoneRepository.findByName(data.getZone());

			List<Coordinate> areaCoordinates = new ArrayList<>();

			List<CoordinateModel> coordinateModels = new ArrayList<>();
			
			List<String> insideUser = new ArrayList<>();
			
			// The requester's own contact number goes in first, so the requester is paged along
			// with the zone members. A null or blank number is dropped later by isDialValue.
			insideUser.add(userShiftService.getContactNumber(principal.getName()));

			List<String> outsideUser = new ArrayList<>();

			if (userZone.isPresent()) {

				if (userZone.get().getCoordinate() == null) {
					returnValue.setStatus(Constants.Error.ERROR);
					returnValue.setMessage("Selected Zone not exist");
					returnValue.setMessageDetail("Selected Zone not valid:" + userZone.get().getName());
					logger.error(returnValue.getMessage(), returnValue.getMessageDetail());
					return returnValue;
				}
				
				for (Coordinate coordinate : userZone.get().getCoordinate().getCoordinates()) {
					CoordinateModel coordModel = new CoordinateModel();
					coordModel.setLongitude(String.valueOf(coordinate.x));
					coordModel.setLatitude(String.valueOf(coordinate.y));
					coordinateModels.add(coordModel);
					areaCoordinates.add(new Coordinate(coordinate.x, coordinate.y));
				}

			}else {
				returnValue.setStatus(Constants.Error.ERROR);
				returnValue.setMessage("Selected zone not exist");
				returnValue.setMessageDetail("Verify the coordinate of selected zone:" + data.getZone());
				return returnValue;
			}

			List<UserCoordinate> userCoordinate = userCoordinateRepository.findAll();

			// The same in-memory polygon test as callingToSelectedZone. Here an empty geo string
			// throws inside the try and ends in the "Unable to execute call" response.
			for (UserCoordinate userData : userCoordinate) {

				if (userData.getGeoX() == null || userData.getGeoY() == null) {
					continue;
				}
				
				GeometryFactory geometryFactory = new GeometryFactory();

				Polygon areaPolygon = geometryFactory.createPolygon(areaCoordinates.toArray(new Coordinate[0]));

				Point userPoint = geometryFactory
						.createPoint(new Coordinate(Double.parseDouble(userData.getGeoY()), Double.parseDouble(userData.getGeoX())));
				

				// A point exactly on the boundary counts as outside, as with JTS contains
				// elsewhere.
				if (areaPolygon.contains(userPoint)) {
					insideUser.add(userData.getExtensionNumber());
				}else {
					outsideUser.add(userData.getExtensionNumber());
				}
			}

			logger.info("List of Inside user:{}", insideUser);
			logger.info("List of Outside error:{}", outsideUser);

			if (!insideUser.isEmpty()) {
				
				logger.info("Call initiate for all department");
				
				for (String number : insideUser) {
					
					if (!isDialValue(number)) {
						logger.error("Invalid extension:Call not originate for Number:{}", number);
						continue;
					}

					// Each call carries the paging dial-type and broadcast-speaker headers, the
					// zone's caller number, profile and proxy IP. The wav name was already vetted
					// by isSoundFileName.
					String command = String.format("fs_cli -x \"bgapi originate {sip_h_X-Broadcast_Speaker=true,ignore_early_media=true,absolute_codec_string='OPUS,PCMU,PCMA',origination_caller_id_number=%s,sip_h_X-coral_dial_type=paging}sofia/%s/%s@%s &playback('/home/coralswitch/queuesounds/%s')\"", callerNumber, sofiaProfile, number, ip, data.getWavFile());

					logger.info(command);
				
					Telephony.makeCallBackCall(command);
				
				}
				
				returnValue.setStatus(Constants.Error.OK);
				returnValue.setMessage("Call initiated successfully");
				returnValue.setMessageDetail("Calls originated for users inside zone:" + userZone.get().getName());
				return returnValue;
			
			} else {
				returnValue.setStatus(Constants.Error.OK);
				returnValue.setMessage("Selected zone have no user");
				returnValue.setMessageDetail("No user present inside zone");
			}
	
		}catch (Exception e) {
			// Both the stack trace and the message are logged, and the response reports a generic
			// failure, whatever step threw.
			e.printStackTrace();
			logger.error("error during call initiation:{}", e.getMessage());
			returnValue.setStatus(Constants.Error.ERROR);
			returnValue.setMessage("Unable to execute call");
		}
	
		return returnValue;

	}
	
	/**
	 * Pulls the requester and every user inside the named zone into a conference named after the
	 * zone's "ec" caller number. callType "presenter" joins through the video-mcu-stereo profile
	 * and "muxing" through videomux, both case-insensitive. isAudioOnly limits codecs to PCMU and
	 * PCMA, and isBroadCast sets X-mcxvideo to 0 instead of 1. Setup failures return ERROR as in
	 * playFileForZone.
	 */
	public RequestResponse zoneCall(Principal principal,MCXCallModel data) {

		RequestResponse returnValue = new RequestResponse();

		String callerNumber="";

		logger.info("Call initiate for Zone:{}",  data.getZone());

		// Both zone and callType must be non-empty. The two boolean flags may be null, and null
		// then counts as false.
		if (!StringUtils.hasLength(data.getZone()) || !StringUtils.hasLength(data.getCallType())) {
			logger.error("Invalid call type:{} or zone:{}", data.getCallType(), data.getZone());
			returnValue.setStatus(Constants.Error.ERROR);
			returnValue.setMessage("Invalid call type or zone");
			return returnValue;
		}

		try {
			
			// The requester's extension is used in the zone scan so that a zone member with the
			// same extension is not added again.
			String loggedInNumber = extensionsService.getExtensionOfUser(principal.getName());

			String ip=cdrService.getIpProxyServer();
			
			List<Extension> groupNameList = extensionsRepository.findByExtensionTypeAndZone("ec",data.getZone());

			if (groupNameList.isEmpty()) {
				logger.error("Not any record exist of given group zone:{}", data.getZone());
				returnValue.setStatus(Constants.Error.ERROR);
				returnValue.setMessage("No data present in given zone");
				return returnValue;
			}

			// If several "ec" rows match, the first decides both the caller ID and the conference
			// name.
			Extension groupNameData = groupNameList.get(0);

			callerNumber = groupNameData.getExtension();
			
			logger.info("Caller number of selected group is:{}", callerNumber);

			controlRluServerService.getRluCodeFinal(callerNumber);
			
			String sofiaProfile = controlRluServerService.getProfileName(callerNumber);

			logger.info("sofiaProfile:{}", sofiaProfile);

			Optional<UserZone> userZone = userZoneRepository.findByName(data.getZone());

			List<Coordinate> areaCoordinates = new ArrayList<>();

			List<CoordinateModel> coordinateModels = new ArrayList<>();
			
			List<String> insideUser = new ArrayList<>();
			
			// Because of this entry the destination list is never empty, so the dial loop always
			// runs at least once.
			insideUser.add(userShiftService.getContactNumber(principal.getName()));

			List<String> outsideUser = new ArrayList<>();

			if (userZone.isPresent()) {

				if (userZone.get().getCoordinate() == null) {
					returnValue.setStatus(Constants.Error.ERROR);
					returnValue.setMessage("Selected zone not exist");
					returnValue.setMessageDetail("Selected Zone not valid:" + userZone.get().getName());
					logger.error(returnValue.getMessage(), returnValue.getMessageDetail());
					return returnValue;
				}
				
				for (Coordinate coordinate : userZone.get().getCoordinate().getCoordinates()) {
					CoordinateModel coordModel = new CoordinateModel();
					coordModel.setLongitude(String.valueOf(coordinate.x));
					coordModel.setLatitude(String.valueOf(coordinate.y));
					coordinateModels.add(coordModel);
					areaCoordinates.add(new Coordinate(coordinate.x, coordinate.y));
				}

			}else {
				returnValue.setStatus(Constants.Error.ERROR);
				returnValue.setMessage("Selected zone not exist");
				returnValue.setMessageDetail("Verify the coordinate of selected zone:" + data.getZone());
				return returnValue;
			}

			// An empty geo string throws during parsing here and is caught, giving the generic
			// failure response.
			List<UserCoordinate> userCoordinate = userCoordinateRepository.findAll();

			for (UserCoordinate userData : userCoordinate) {

				if (userData.getGeoX() == null || userData.getGeoY() == null) {
					continue;
				}
				
				GeometryFactory geometryFactory = new GeometryFactory();

				Polygon areaPolygon = geometryFactory.createPolygon(areaCoordinates.toArray(new Coordinate[0]));

				Point userPoint = geometryFactory
						.createPoint(new Coordinate(Double.parseDouble(userData.getGeoY()), Double.parseDouble(userData.getGeoX())));
				

				// A member whose extension equals the requester's goes to the outside list, so the
				// requester is not dialed a second time through the zone scan when the numbers
				// match.
				if (areaPolygon.contains(userPoint) && !Objects.equals(userData.getExtensionNumber(), loggedInNumber)) {
					insideUser.add(userData.getExtensionNumber());
				}else {
					outsideUser.add(userData.getExtensionNumber());
				}
			}

			logger.info("List of Inside user:{}", insideUser);
			logger.info("List of Outside error:{}", outsideUser);

			if (!insideUser.isEmpty()) {
				for (String destination : insideUser) {
					if (!isDialValue(destination)) {
						logger.error("Invalid extension:Call not originate for Number:{}", destination);
						continue;
					}
					logger.info("Caller:{} and destination:{}", callerNumber, destination);
					logger.info("Type of call is:{}", data.getCallType());
					// callType is checked for each destination. An unknown type returns ERROR at
					// the first number that passes isDialValue, before any call is made.
					if (data.getCallType().equalsIgnoreCase("presenter")) {
						String command = "";
						// The Boolean flags are null-checked before unboxing, so a null flag
						// behaves as false.
						if (data.getIsAudioOnly() != null && data.getIsAudioOnly()) {
							if (data.getIsBroadCast() != null && data.getIsBroadCast()) {
								command = String.format("fs_cli -x \"bgapi originate {ignore_early_media=true,absolute_codec_string='PCMU,PCMA',origination_caller_id_number=%s,sip_h_X-coral_dial_type=ec,sip_h_X-mcxvideo=0}sofia/%s/%s@%s &conference(%s@video-mcu-stereo)\"",
										callerNumber, sofiaProfile, destination, ip, callerNumber);
							} else {
								command = String.format("fs_cli -x \"bgapi originate {ignore_early_media=true,absolute_codec_string='PCMU,PCMA',origination_caller_id_number=%s,sip_h_X-coral_dial_type=ec,sip_h_X-mcxvideo=1}sofia/%s/%s@%s &conference(%s@video-mcu-stereo)\"",
										callerNumber, sofiaProfile, destination, ip, callerNumber);
							}
						} else {
							if (data.getIsBroadCast() != null && data.getIsBroadCast()) {
								command = String.format("fs_cli -x \"bgapi originate {ignore_early_media=true,origination_caller_id_number=%s,sip_h_X-coral_dial_type=ec,sip_h_X-mcxvideo=0}sofia/%s/%s@%s &conference(%s@video-mcu-stereo)\"",
										callerNumber, sofiaProfile, destination, ip, callerNumber);
							} else {
								command = String.format("fs_cli -x \"bgapi originate {ignore_early_media=true,origination_caller_id_number=%s,sip_h_X-coral_dial_type=ec,sip_h_X-mcxvideo=1}sofia/%s/%s@%s &conference(%s@video-mcu-stereo)\"",
										callerNumber, sofiaProfile, destination, ip, callerNumber);
							}
						}
						logger.info("command to execute call is:::{}",command);
						Telephony.makeCallBackCall(command);
						// Status is set only after a command has been issued. If every destination
						// fails isDialValue, the response goes back with no status or message set.
						returnValue.setStatus(Constants.Error.OK);
						returnValue.setMessage("Call execute successfully");
					}else if (data.getCallType().equalsIgnoreCase("muxing")) {
						String command = "";
						if (data.getIsAudioOnly() != null && data.getIsAudioOnly()) {
							if (data.getIsBroadCast() != null && data.getIsBroadCast()) {
								command = String.format("fs_cli -x \"bgapi originate {ignore_early_media=true,absolute_codec_string='PCMU,PCMA',origination_caller_id_number=%s,sip_h_X-coral_dial_type=ec,sip_h_X-mcxvideo=0}sofia/%s/%s@%s &conference(%s@videomux)\"",
										callerNumber, sofiaProfile, destination, ip, callerNumber);
							} else {
								command = String.format("fs_cli -x \"bgapi originate {ignore_early_media=true,absolute_codec_string='PCMU,PCMA',origination_caller_id_number=%s,sip_h_X-coral_dial_type=ec,sip_h_X-mcxvideo=1}sofia/%s/%s@%s &conference(%s@videomux)\"",
										callerNumber, sofiaProfile, destination, ip, callerNumber);
							}
						} else {
							if (data.getIsBroadCast() != null && data.getIsBroadCast()) {
								command = String.format("fs_cli -x \"bgapi originate {ignore_early_media=true,origination_caller_id_number=%s,sip_h_X-coral_dial_type=ec,sip_h_X-mcxvideo=0}sofia/%s/%s@%s &conference(%s@videomux)\"",
										callerNumber, sofiaProfile, destination, ip, callerNumber);
							} else {
								command = String.format("fs_cli -x \"bgapi originate {ignore_early_media=true,origination_caller_id_number=%s,sip_h_X-coral_dial_type=ec,sip_h_X-mcxvideo=1}sofia/%s/%s@%s &conference(%s@videomux)\"",
										callerNumber, sofiaProfile, destination, ip, callerNumber);
							}
						}
						logger.info("command to execute call is:::{}",command);
						Telephony.makeCallBackCall(command);
						returnValue.setStatus(Constants.Error.OK);
						returnValue.setMessage("Call execute successfully");
					} else {
						returnValue.setStatus(Constants.Error.ERROR);
						returnValue.setMessage("Invalid call type");
						logger.error("Invalid call type select:{}",data.getCallType());
						return returnValue;
					}
				}
	
			}
	
		}catch (Exception e) {
			e.printStackTrace();
			logger.error("error during call initiation:{}", e.getMessage());
			returnValue.setStatus(Constants.Error.ERROR);
			returnValue.setMessage("Unable to execute call");
		}
	
		return returnValue;

	}

	/**
	 * Builds a new coordinate row from the request. connected defaults to true when absent, and
	 * several string fields are stored as "" instead of null; others, including extension number
	 * and device type, are copied as given. Any exception outside the inner try returns
	 * BAD_CREDENTIAL with a generic message.
	 */
	public RequestResponse createData(UserCoordinateModel data) {
		logger.debug("create new UserCoordinate : {} ", data);
		RequestResponse returnValue = new RequestResponse();

		try {
			UserCoordinate userCoordinate = new UserCoordinate();

			if (data.getConnected() != null) {
				userCoordinate.setConnected(data.getConnected());
			} else {
				userCoordinate.setConnected(true);
			}

			userCoordinate.setUsername(data.getUsername());
			userCoordinate.setEmergencyStatus(getOrDefault(data.getEmergencyStatus()));
			userCoordinate.setExtensionName(getOrDefault(data.getExtensionName()));
			userCoordinate.setExtensionNumber(data.getExtensionNumber());
			userCoordinate.setGeoX(getOrDefault(data.getGeoX()));
			userCoordinate.setGeoY(getOrDefault(data.getGeoY()));
			userCoordinate.setHaddredd(getOrDefault(data.getHaddredd()));
			userCoordinate.setName(getOrDefault(data.getName()));
			userCoordinate.setOaddress(getOrDefault(data.getOAddress()));
			userCoordinate.setZone(getOrDefault(data.getZone()));
			userCoordinate.setDepartment(getOrDefault(data.getDepartment()));
			userCoordinate.setDeviceType(data.getDeviceType());
			userCoordinate.setDirection(data.getDirection());
			userCoordinate.setCreatedOn(DateFormatUtility.localDateTimeToEpoch(LocalDateTime.now()));
			userCoordinate.setBloodgroup(data.getBloodgroup());
			userCoordinate.setPecname(data.getPecname());
			userCoordinate.setPecnumber(data.getPecnumber());
			userCoordinate.setSecname(data.getSecName());
			userCoordinate.setSecnumber(data.getSecnumber());
			userCoordinate.setMeddetails(data.getMeddetails());
			userCoordinate.setAlias(data.getAlias());
			userCoordinate.setRegistrationType(data.getRegistrationType());
			userCoordinate.setTrainNumber(data.getTrainNumber());
			userCoordinate.setRadioLinkEpoch(data.getRadioLinkEpoch());
			userCoordinate.setRLinkStatus(data.getRLinkStatus());

			// The Extension sync and the JSON serialisation of data.getData() share this try. If
			// the sync throws, the data field is left unset, but the row below is still saved.
			try {

				updateZoneAndDepartment(data.getExtensionNumber(), data.getZone(), data.getDepartment());

				ObjectMapper objectMapper = new ObjectMapper();

				userCoordinate.setData(objectMapper.writeValueAsString(data.getData()));
			} catch (Exception e) {
				e.printStackTrace();
				logger.error(e.getMessage());
			}

			// The save sits in the outer try, so a repository failure ends in the BAD_CREDENTIAL
			// response instead of propagating.
			userCoordinateRepository.save(userCoordinate);

			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("OK");
			returnValue.setMessageDetail("User coordinate created successfully");
			logger.info(returnValue.getMessage());
			return returnValue;
		} catch (Exception e) {
			returnValue.setStatus(Constants.Error.BAD_CREDENTIAL);
			returnValue.setMessage("Unable to create UserCoordinate");
			returnValue.setMessageDetail("Contact with administrator");
			logger.error(returnValue.getMessageDetail(), e);
			return returnValue;
		}
	}

	/**
	 * Turns null into "", so the columns set through it are never null.
	 */
	private String getOrDefault(String value) {
		return value != null ? value : "";
	}

	/**
	 * True only for a non-blank value with no whitespace, no ISO control characters and none of
	 * the listed punctuation (quotes, backtick, $, backslash, semicolon, &, |, angle brackets,
	 * braces, parentheses, comma, !). These values are concatenated into fs_cli command strings
	 * and originate variable blocks. For example, "1001" and "+9199" pass, while "", "10 01" and
	 * "1001;x" fail.
	 */
	private static boolean isDialValue(String value) {
		if (!StringUtils.hasText(value)) {
			return false;
		}
		for (char c : value.toCharArray()) {
			if (Character.isWhitespace(c) || Character.isISOControl(c) || "\"'`$\\;&|<>{}(),!".indexOf(c) >= 0) {
				return false;
			}
		}
		return true;
	}

	/**
	 * True for a non-blank name with no "..", no ISO control characters and none of double quote,
	 * apostrophe, backtick, $, backslash or slash, which keeps it a single entry under the fixed
	 * queuesounds directory. For example, "alert.wav" passes while "../a.wav" and "a/b.wav" fail;
	 * spaces and other characters are allowed.
	 */
	private static boolean isSoundFileName(String name) {
		if (!StringUtils.hasText(name) || name.contains("..")) {
			return false;
		}
		for (char c : name.toCharArray()) {
			if (Character.isISOControl(c) || "\"'`$\\/".indexOf(c) >= 0) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Overwrites every listed field of an existing row with the request values. Fields not passed
	 * through getOrDefault become null when the request omits them. connected defaults to false
	 * here, not true as in createData. Also records the updater's name and time and sets deviceId,
	 * which createData leaves unset.
	 */
	public RequestResponse updateById(UserCoordinateModel data, Principal principal) {
		logger.debug("Update UserCoordinate {}", data);
		RequestResponse returnValue = new RequestResponse();

		// A null id makes Spring Data's findById throw IllegalArgumentException. An id with no row
		// gives RECORDS_NOT_FOUND.
		Optional<UserCoordinate> userCoordinate = userCoordinateRepository.findById(data.getId());

		if (!userCoordinate.isPresent()) {
			returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
			returnValue.setMessage("not found");
			returnValue.setMessageDetail("User coordinate not found");
			logger.info(returnValue.getMessage());
			return returnValue;
		}
		UserCoordinate existingCoordinate = userCoordinate.get();


		// The row is modified in memory first; nothing is written until the save below.
		if (data.getConnected() != null) {
			existingCoordinate.setConnected(data.getConnected());
		} else {
			existingCoordinate.setConnected(false);
		}

		existingCoordinate.setUsername(data.getUsername());
		existingCoordinate.setEmergencyStatus(getOrDefault(data.getEmergencyStatus()));
		existingCoordinate.setExtensionName(getOrDefault(data.getExtensionName()));
		existingCoordinate.setExtensionNumber(data.getExtensionNumber());
		existingCoordinate.setGeoX(getOrDefault(data.getGeoX()));
		existingCoordinate.setGeoY(getOrDefault(data.getGeoY()));
		existingCoordinate.setHaddredd(getOrDefault(data.getHaddredd()));
		existingCoordinate.setName(getOrDefault(data.getName()));
		existingCoordinate.setOaddress(getOrDefault(data.getOAddress()));
		existingCoordinate.setZone(getOrDefault(data.getZone()));
		existingCoordinate.setDepartment(getOrDefault(data.getDepartment()));
		existingCoordinate.setDeviceType(data.getDeviceType());
		existingCoordinate.setDirection(data.getDirection());
		existingCoordinate.setUpdatedBy(principal.getName());
		existingCoordinate.setUpdatedOn(DateFormatUtility.localDateTimeToEpoch(LocalDateTime.now()));
		existingCoordinate.setBloodgroup(data.getBloodgroup());
		existingCoordinate.setPecname(data.getPecname());
		existingCoordinate.setPecnumber(data.getPecnumber());
		existingCoordinate.setSecname(data.getSecName());
		existingCoordinate.setSecnumber(data.getSecnumber());
		existingCoordinate.setMeddetails(data.getMeddetails());
		existingCoordinate.setAlias(data.getAlias());
		existingCoordinate.setRegistrationType(data.getRegistrationType());
		existingCoordinate.setTrainNumber(data.getTrainNumber());
		existingCoordinate.setRadioLinkEpoch(data.getRadioLinkEpoch());
		existingCoordinate.setRLinkStatus(data.getRLinkStatus());
		existingCoordinate.setDeviceId(data.getDeviceId());
		
		// As in createData, a failing Extension sync skips the data field but does not stop the
		// save.
		try {
			updateZoneAndDepartment(data.getExtensionNumber(), data.getZone(), data.getDepartment());

			ObjectMapper objectMapper = new ObjectMapper();

			existingCoordinate.setData(objectMapper.writeValueAsString(data.getData()));
		} catch (Exception e) {
			e.printStackTrace();
			logger.error(e.getMessage());
		}

		userCoordinateRepository.save(existingCoordinate);

		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("Updated");
		returnValue.setMessageDetail("UserCoordinate Updated successfully");
		logger.info(returnValue.getMessage());
		return returnValue;
	}

	/**
	 * Deletes the rows for the given ids in order and stops at the first id that has no row,
	 * returning RECORDS_NOT_FOUND. Rows for the ids before it are already deleted by then, because
	 * deletion happens inside the loop.
	 */
	public RequestResponse deleteById(InputIdModel data) {
		RequestResponse returnValue = new RequestResponse();

		List<UserCoordinate> toDelete = new ArrayList<>();

		for (Integer ids : data.getIntId()) {
			Optional<UserCoordinate> found = userCoordinateRepository.findById(ids);
			if (found.isPresent()) {
				toDelete.add(found.get());
				// toDelete grows on each pass and the whole list goes to deleteAll every time.
				// With ids 1 and 2, the second pass passes rows 1 and 2.
				userCoordinateRepository.deleteAll(toDelete);
			} else {
				returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
				returnValue.setMessage("Records not found ");
				logger.info(returnValue.getMessage());
				return returnValue;
			}

		}

		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("OK");
		returnValue.setMessageDetail("Records Deleted Successfully");
		logger.info(returnValue.getMessage());

		return returnValue;
	}

	/**
	 * Runs a paged Specification query built from the search request, with false as the second
	 * argument to generateFilters, and converts the page's rows to models.
	 */
	public RequestResponse getAllUserCoordinateFilter(SearchRequest searchRequestData) {

		RequestResponse returnValue = new RequestResponse();

		Specification<UserCoordinate> filters = UserCoordinateSpecification.generateFilters(searchRequestData, false);

		Sort sort = null;
		// Sorting applies only when sortBy has text and sortDirection is exactly "asc" or "desc".
		// Any other direction leaves the page unsorted, and a null direction alongside a sortBy
		// throws.
		boolean hasSortField = searchRequestData.sortBy != null && !searchRequestData.sortBy.trim().isEmpty();
		if (hasSortField && searchRequestData.sortDirection.equals("asc")) {
			sort = Sort.by(searchRequestData.sortBy).ascending();
		} else if (hasSortField && searchRequestData.sortDirection.equals("desc")) {
			sort = Sort.by(searchRequestData.sortBy).descending();
		}

		Page<UserCoordinate> page = null;

		// A page size of 0 becomes 10. currentPage is zero-based, as PageRequest expects, and a
		// negative page or size makes PageRequest.of throw.
		if (sort == null) {
			page = userCoordinateRepository.findAll(filters,
					PageRequest.of(searchRequestData.getCurrentPage().intValue(),
							searchRequestData.getPageSize().intValue() == 0 ? 10
									: searchRequestData.getPageSize().intValue()));
		} else {
			page = userCoordinateRepository.findAll(filters,
					PageRequest.of(searchRequestData.getCurrentPage().intValue(),
							searchRequestData.getPageSize().intValue() == 0 ? 10
									: searchRequestData.getPageSize().intValue(),
							sort));
		}

		SearchResponse responseData = new SearchResponse();
		// A requested page beyond the total page count is reported as 0. For example, with 3 total
		// pages, page 5 is reported as 0 while page 3 is echoed unchanged.
		responseData
				.setCurrentPage(searchRequestData.getCurrentPage().intValue() > page.getTotalPages() ? 0L
						: searchRequestData.getCurrentPage().intValue());
		responseData.setPageSize(page.getSize());
		responseData.setTotalPages(page.getTotalPages());
		responseData.setTotalRecords(page.getTotalElements());
		responseData.setCurrentPageData(entityToModelConversion(page.getContent()));

		returnValue.setData(responseData);
		returnValue.setMessage("List of Filtered Data");
		logger.info(returnValue.getMessage());
		return returnValue;
	}

	/**
	 * Same paging and sorting rules as getAllUserCoordinateFilter, except that generateFilters
	 * gets true as its second argument.
	 */
	public RequestResponse getAllUserCoordinateEmergency(SearchRequest searchRequestData) {

		RequestResponse returnValue = new RequestResponse();

		Specification<UserCoordinate> filters = UserCoordinateSpecification.generateFilters(searchRequestData, true);

		Sort sort = null;
		boolean hasSortField = searchRequestData.sortBy != null && !searchRequestData.sortBy.trim().isEmpty();
		if (hasSortField && searchRequestData.sortDirection.equals("asc")) {
			sort = Sort.by(searchRequestData.sortBy).ascending();
		} else if (hasSortField && searchRequestData.sortDirection.equals("desc")) {
			sort = Sort.by(searchRequestData.sortBy).descending();
		}

		Page<UserCoordinate> page = null;

		if (sort == null) {
			page = userCoordinateRepository.findAll(filters,
					PageRequest.of(searchRequestData.getCurrentPage().intValue(),
							searchRequestData.getPageSize().intValue() == 0 ? 10
									: searchRequestData.getPageSize().intValue()));
		} else {
			page = userCoordinateRepository.findAll(filters,
					PageRequest.of(searchRequestData.getCurrentPage().intValue(),
							searchRequestData.getPageSize().intValue() == 0 ? 10
									: searchRequestData.getPageSize().intValue(),
							sort));
		}

		SearchResponse responseData = new SearchResponse();
		responseData
				.setCurrentPage(searchRequestData.getCurrentPage().intValue() > page.getTotalPages() ? 0L
						: searchRequestData.getCurrentPage().intValue());
		responseData.setPageSize(page.getSize());
		responseData.setTotalPages(page.getTotalPages());
		responseData.setTotalRecords(page.getTotalElements());
		responseData.setCurrentPageData(entityToModelConversion(page.getContent()));

		returnValue.setData(responseData);
		returnValue.setMessage("List of Filtered Data");
		logger.info(returnValue.getMessage());
		return returnValue;
	}

	/**
	 * Copies zone and department onto the Extension row for the given number and saves it; nothing
	 * happens when no row matches. Values are written as given, so null clears them, unlike the
	 * coordinate row, where getOrDefault stores "".
	 */
	public void updateZoneAndDepartment(String extension, String zone, String department) {

		Optional<Extension> extensionData = extensionsRepository.findByExtension(extension);

		if (extensionData.isPresent()) {
			extensionData.get().setZone(zone);
			extensionData.get().setDepartment(department);
			extensionsRepository.save(extensionData.get());
		}

	}

	/**
	 * Returns a map point for every row: latitude from geoX, longitude from geoY, the two signal
	 * fields, and a colour looked up per username with one userService call per row.
	 */
	public RequestResponse getAllUserCoordinate() {

		List<UserCoordinate> list = userCoordinateRepository.findAll();

		List<UserPointModel> addValue = new ArrayList<>();

		RequestResponse returnValue = new RequestResponse();

		for (UserCoordinate data : list) {

			UserPointModel userPointModel = new UserPointModel();
			userPointModel.setUserId(data.getUsername());
			userPointModel.setLatitude(data.getGeoX());
			userPointModel.setLongitude(data.getGeoY());
			userPointModel.setColorCode(userService.getColor(data.getUsername()));
			userPointModel.setRsRpSim1(data.getRsRpSim1());
			userPointModel.setRsRpSim2(data.getRsRpSim2());
			addValue.add(userPointModel);
		}

		// The status is always OK; an empty table gives an empty list.
		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("OK");
		returnValue.setData(addValue);
		logger.info(returnValue.getMessage());
		return returnValue;

	}
	
	/**
	 * Maps each entity to the response model field by field, keeping list order. Designation is
	 * the only value not taken from the row; it is fetched from userService per row, so a page of
	 * n rows makes n lookups.
	 */
	public List<EntityUserCoordinateModel> entityToModelConversion(List<UserCoordinate> list) {

		List<EntityUserCoordinateModel> addValue = new ArrayList<>();

		for (UserCoordinate row : list) {

			EntityUserCoordinateModel data = new EntityUserCoordinateModel();

			data.setId(row.getId());
			data.setUuid(row.getUuid());
			data.setUsername(row.getUsername());
			data.setExtensionNumber(row.getExtensionNumber());
			data.setExtensionName(row.getExtensionName());
			data.setGeoX(row.getGeoX());
			data.setGeoY(row.getGeoY());
			data.setName(row.getName());
			data.setZone(row.getZone());
			data.setDepartment(row.getDepartment());
			data.setCreatedOn(row.getCreatedOn());
			data.setUpdatedOn(row.getUpdatedOn());
			data.setUpdatedBy(row.getUpdatedBy());
			data.setConnected(row.getConnected());
			data.setEmergencyStatus(row.getEmergencyStatus());
			data.setBloodGroup(row.getBloodgroup());
			data.setHAddredd(row.getHaddredd());
			data.setOAddress(row.getOaddress());
			data.setPecName(row.getPecname());
			data.setPecNumber(row.getPecnumber());
			data.setSecName(row.getSecname());
			data.setSecNumber(row.getSecnumber());
			data.setMedDetails(row.getMeddetails());
			data.setAlias(row.getAlias());
			data.setDirection(row.getDirection());
			data.setDeviceType(row.getDeviceType());
			data.setRegistrationType(row.getRegistrationType());
			data.setTrainNumber(row.getTrainNumber());
			data.setRLinkStatus(row.getRLinkStatus());
			data.setRadioLinkEpoch(row.getRadioLinkEpoch());
			data.setRsRpSim1(row.getRsRpSim1());
			data.setRsRpSim2(row.getRsRpSim2());
			data.setDeviceId(row.getDeviceId());
			data.setBatteryPercentage(row.getBatteryPercentage());
			data.setEmergencyCreatedOn(row.getEmergencyCreatedOn());
			data.setDesignation(userService.getDesignationByUsername(row.getUsername()));

			addValue.add(data);

		}

		return addValue;
	}

}
