/*
 * Maps between UserZoneModel and the UserZone entity and runs create, partial update, bulk delete
 * and listing through UserZoneRepository. Code is stored in both code and type, and description in
 * both description and name. Listing reads type and name back, so those copies are what clients
 * see. Results come back as a RequestResponse status that the controller maps to HTTP, and only
 * createData catches exceptions. For listing, UserService decides whether the caller is a
 * dispatcher and which zone ids such a caller may see.
 */
package com.welrozo.service.telemetry.main.userZone.service;

import com.welrozo.db.telemetry.main.entity.UserZone;
import com.welrozo.db.telemetry.main.repository.UserZoneRepository;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.service.telemetry.main.userZone.model.UserZoneModel;
import com.welrozo.service.user.service.UserService;
import com.welrozo.service.user.userGroupMaster.model.CoordinateModel;

import java.security.Principal;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.locationtech.jts.geom.Coordinate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class UserZoneService {

	private static final Logger logger = LogManager.getLogger(UserZoneService.class);

	@Autowired
	UserZoneRepository userZoneRepository;

	@Autowired
	UserService userService;

	/**
	 * Only code, description and the four corner values are read. The model's id, name, shapeId
	 * and coordinates are ignored, so this path sets no coordinate geometry.
	 */
	public RequestResponse createData(UserZoneModel data) {
		logger.debug("Create new UserZone : {} ", data);
		RequestResponse returnValue = new RequestResponse();
		try {
			UserZone userZone = new UserZone();
			userZone.setCode(data.getCode());
			userZone.setDescription(data.getDescription());
			// Type mirrors code and name mirrors description, because getAll fills the model's
			// code, shapeId and description from type and name.
			userZone.setType(data.getCode());
			userZone.setName(data.getDescription());
			userZone.setNorthEastX(data.getNorthEastX());
			userZone.setNorthEastY(data.getNorthEastY());
			userZone.setSouthWestX(data.getSouthWestX());
			userZone.setSouthWestY(data.getSouthWestY());

			userZoneRepository.save(userZone);
			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("OK");
			returnValue.setMessageDetail("UserZone Created Successfully");
			logger.info(returnValue.getMessage());

		} catch (Exception e) {
			// Any failure while building or saving is reported as BAD_CREDENTIAL, which the
			// controller turns into a 400.
			returnValue.setStatus(Constants.Error.BAD_CREDENTIAL);
			returnValue.setMessage("Unable To Create UserZone");
			returnValue.setMessageDetail("Contact With Administrator");
			logger.error(returnValue.getMessageDetail(), e);
		}
		return returnValue;
	}

	public RequestResponse updateById(UserZoneModel data) {
		logger.debug("Update UserZone {}", data);
		RequestResponse returnValue = new RequestResponse();
		Optional<UserZone> userZone = userZoneRepository.findById(data.getId());
		if (userZone.isPresent() == false) {
			returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
			returnValue.setMessage("Not Found");
			returnValue.setMessageDetail("UserZone Not Found");
			logger.info(returnValue.getMessage());
			return returnValue;
		} else {

			// Null fields are left as stored, so this is a partial update. For example, a body
			// with id 5 and only code "A" changes code and type and nothing else. A field cannot
			// be cleared through this call.
			if (data.getCode() != null) {
				userZone.get().setCode(data.getCode());
				userZone.get().setType(data.getCode());
			}
			if (data.getDescription() != null) {
				userZone.get().setDescription(data.getDescription());
				userZone.get().setName(data.getDescription());
			}
			if (data.getNorthEastX() != null) {
				userZone.get().setNorthEastX(data.getNorthEastX());
			}
			if (data.getNorthEastY() != null) {
				userZone.get().setNorthEastY(data.getNorthEastY());
			}
			if (data.getSouthWestX() != null) {
				userZone.get().setSouthWestX(data.getSouthWestX());
			}
			if (data.getSouthWestY() != null) {
				userZone.get().setSouthWestY(data.getSouthWestY());
			}

			userZoneRepository.save(userZone.get());
			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("Updated");
			returnValue.setMessageDetail("UserZone Updated Successfully");
			logger.info(returnValue.getMessage());
			return returnValue;

		}
	}

	/**
	 * Ids are handled in order, and the first id with no zone returns RECORDS_NOT_FOUND at once.
	 * Zones for earlier ids have already been deleted by then. For example, with ids [3, 9, 4] and
	 * no zone 9, zone 3 is removed, zone 4 is untouched, and the caller still gets not-found. An
	 * empty id list returns OK with nothing deleted.
	 */
	public RequestResponse deleteUserZoneById(InputIdModel data) {
		RequestResponse returnValue = new RequestResponse();
		List<UserZone> addValue = new ArrayList<>();
		for (Integer ids : data.getIntId()) {
			Optional<UserZone> userZone = userZoneRepository.findById(ids);
			if (userZone.isPresent()) {
				addValue.add(userZone.get());
				userZoneRepository.deleteAll(addValue);
			} else {

				returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
				returnValue.setMessage("Records Not Found ");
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
	 * Loads every zone and filters them in memory. Dispatchers get only the zones whose ids
	 * UserService assigns to them, and every other caller gets all zones.
	 */
	public RequestResponse getAll(Principal principal) {
		List<UserZone> list = (List<UserZone>) userZoneRepository.findAll();
		List<UserZoneModel> addValue = new ArrayList<>();
		RequestResponse returnValue = new RequestResponse();
		boolean isDispatcher = userService.checkRoleDispatcher(principal.getName());
		// The list stays empty for non-dispatchers, but it is only consulted when isDispatcher is
		// true, so those callers skip the filter.
		List<Integer> zoneId = new ArrayList<>();
		if (isDispatcher) {
			zoneId = userService.getAssignedZone(principal.getName());
		}
		for (UserZone userZone : list) {
			if (isDispatcher && !zoneId.contains(userZone.getId())) {
				continue;
			}

			UserZoneModel data = new UserZoneModel();
			// Code and shapeId both come from type, and description and name both come from name.
			data.setCode(userZone.getType());
			data.setDescription(userZone.getName());
			data.setId(userZone.getId());
			data.setNorthEastX(userZone.getNorthEastX());
			data.setNorthEastY(userZone.getNorthEastY());
			data.setSouthWestX(userZone.getSouthWestX());
			data.setSouthWestY(userZone.getSouthWestY());
			data.setName(userZone.getName());
			data.setShapeId(userZone.getType());
			// Zones without geometry leave coordinates null in the returned model rather than an
			// empty list.
			if (userZone.getCoordinate() != null) {
				List<CoordinateModel> coordinateModels = new ArrayList<>();
				// Each JTS vertex has x written as lat and y as lng, both as decimal strings. For
				// example, x=12.5, y=77.3 becomes lat "12.5", lng "77.3".
				for (Coordinate coordinate : userZone.getCoordinate().getCoordinates()) {
					CoordinateModel coordModel = new CoordinateModel();
					coordModel.setLat(String.valueOf(coordinate.x));
					coordModel.setLng(String.valueOf(coordinate.y));
					coordinateModels.add(coordModel);
				}
				data.setCoordinates(coordinateModels);
			}
			addValue.add(data);
		}
		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("OK");
		returnValue.setData(addValue);
		logger.info(returnValue.getMessage());
		return returnValue;
	}

	/**
	 * Returns the entity directly, or null when no zone has that id, so callers must check for
	 * null.
	 */
	public UserZone getZoneData(Integer id) {
		Optional<UserZone> zone = userZoneRepository.findById(id);
		if (zone.isPresent()) {
			return zone.get();
		}
		return null;
	}
}
