/*
 * Manages the link between a user and a shift, which can also carry a route or a zone. It creates,
 * updates, deletes, lists, searches and un-assigns these UserShift rows through the repository. It
 * also builds richer views by joining shift times, routes, zones and the user's last stored
 * coordinate. The create and update paths save first and then build an EventNotifyModel sent
 * through UserService. Most methods return a RequestResponse whose status, message and data the
 * callers read. A shift id and user id pair is the lookup key for create, update and un-assign.
 */
package com.welrozo.service.user.userRouteShift.userShift.service;

import com.welrozo.db.telemetry.main.entity.Route;
import com.welrozo.db.telemetry.main.entity.UserCoordinate;
import com.welrozo.db.telemetry.main.entity.UserZone;
import com.welrozo.db.telemetry.main.repository.RouteRepository;
import com.welrozo.db.telemetry.main.repository.UserCoordinateRepository;
import com.welrozo.db.telemetry.main.repository.UserZoneRepository;
import com.welrozo.db.users.main.entity.ShiftTime;
import com.welrozo.db.users.main.entity.User;
import com.welrozo.db.users.main.entity.UserShift;
import com.welrozo.db.users.main.repository.ShiftTimeRepository;
import com.welrozo.db.users.main.repository.UserGroupMasterRepository;
import com.welrozo.db.users.main.repository.UserRepository;
import com.welrozo.db.users.main.repository.UserShiftRepository;
import com.welrozo.db.users.main.specification.UserShiftSpecification;
import com.welrozo.helper.Constants;
import com.welrozo.helper.DateFormatUtility;
import com.welrozo.helper.EventNotifyModel;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.coralApps.callcenter.queueTL.service.QueueTLService;
import com.welrozo.service.telemetry.coralnms.imsi.service.IMSIService;
import com.welrozo.service.telemetry.main.areaCoordinate.service.RouteService;
import com.welrozo.service.telemetry.main.routeCoordinate.service.RouteCoordinateService;
import com.welrozo.service.telemetry.main.userZone.service.UserZoneService;
import com.welrozo.service.user.service.UserService;
import com.welrozo.service.user.userRouteShift.shiftTime.model.ShiftTimeModel;
import com.welrozo.service.user.userRouteShift.shiftTime.service.ShiftTimeService;
import com.welrozo.service.user.userRouteShift.userShift.model.CoordinateModel;
import com.welrozo.service.user.userRouteShift.userShift.model.RouteModel;
import com.welrozo.service.user.userRouteShift.userShift.model.RouteServiceModel;
import com.welrozo.service.user.userRouteShift.userShift.model.RouteServiceModel2;
import com.welrozo.service.user.userRouteShift.userShift.model.RouteServiceModel3;
import com.welrozo.service.user.userRouteShift.userShift.model.ShiftDetailModel;
import com.welrozo.service.user.userRouteShift.userShift.model.UserShiftModel;
import com.welrozo.service.user.userRouteShift.userShift.model.ZoneUserData;

import java.security.Principal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.locationtech.jts.geom.Coordinate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class UserShiftService {
	
	private static final Logger logger = LogManager.getLogger(UserShiftService.class);

	@Autowired
	UserRepository userRepository;
	
	@Autowired
	UserGroupMasterRepository userGroupMasterRepository;
	
	@Autowired
	ShiftTimeRepository shiftTimeRepository;
	
	@Autowired
	RouteRepository routeRepository;
	
	@Autowired
	DateFormatUtility dateFormatUtility;
	
	@Autowired
	UserService userService;

	@Autowired
	QueueTLService queueTLService;
	
	@Autowired
	UserShiftRepository userShiftRepository;
	
	@Autowired
	ShiftTimeService shiftTimeService;
	
	@Autowired
	RouteService routeService;
	
	@Autowired
	IMSIService iMSIService;
	
	@Autowired
	RouteCoordinateService routeCoordinateService;
	
	@Autowired
	UserCoordinateRepository userCoordinateRepository;
	
	@Autowired
	UserZoneRepository userZoneRepository;
	
	@Autowired
	UserZoneService userZoneService;
	
	//create UserShift
	public RequestResponse  createUserShift(UserShiftModel data, Principal principal) {
		
		// Refuses a second row for the same shift and user. Otherwise it saves the new row and
		// sends one notification whose text depends on whether a route or a zone is set; a route
		// takes precedence over a zone.
		logger.debug("Creating new task type: {}", data);
		
		RequestResponse returnValue = new RequestResponse();	
			
	    try {
	        // First, check if the user is already assigned to the given shift
			Optional<UserShift> userShiftOptional = userShiftRepository.findByShiftIdAndUserId(data.getShiftId(),data.getUserId());
			// A duplicate returns early, with no save and no notification.
			if (userShiftOptional.isPresent()) {
				returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
				returnValue.setMessage("User with this shift already exists");
				
				returnValue.setMessageDetail("User with this shift already exists");
				logger.info(returnValue.getMessage());
				return returnValue;
			}
	       
	        // Create and save the new UserShift entity
	        UserShift userShift = new UserShift();
	        userShift.setRouteId(data.getRouteId());
	        userShift.setShiftId(data.getShiftId());
	        userShift.setZoneId(data.getZoneId());
	        userShift.setUserId(data.getUserId());
	        
	        
	        // The save comes before any notification, so the id in the success detail is the
	        // persisted row's id.
	        UserShift savedShift = userShiftRepository.save(userShift);
	        
	        // Notification errors are caught here and only logged, so the method still reports
	        // success once the row is saved.
	        try {
				if (data.getRouteId()!=null) {
					EventNotifyModel eventData = new EventNotifyModel();
					// Event time is in whole epoch seconds; for example, 1700000000123 ms becomes
					// 1700000000.
					long epoch = System.currentTimeMillis() / 1000;
					eventData.setReadByUser(false);
					eventData.setEventId(Constants.EventStatus.USER_SHIFT_UPDATE_EVENT);
					eventData.setEventSeverity(1);;
					eventData.setEventUUID(UUID.randomUUID().toString());
					eventData.setEventMessage("New Shift assigned:"+shiftTimeService.getShiftName(userShift.getShiftId()));
					eventData.setEventEpoch(epoch);

					eventData.setEventSource(principal.getName());
					eventData.setEventDestination(userShift.getUserId());
					// The route is fetched once for the null check and again for use. When it is
					// missing, the text falls back to the shift name and the user id.
					if (routeCoordinateService.getRouteData(data.getRouteId())!=null) {
						Route route = routeCoordinateService.getRouteData(data.getRouteId());
						ShiftTime shift = shiftTimeService.getShiftData(data.getShiftId());
						eventData.setEventData("route:"+route.getName()+"and shift:"+shift.getName());
					}else {
						eventData.setEventData("Shift Associated:"+shiftTimeService.getShiftName(userShift.getShiftId())+"and user is:"+data.getUserId());
					}
					
					userService.sendNotifyToSubscriber(eventData);
				}else if (data.getZoneId()!=null) {
					EventNotifyModel eventData = new EventNotifyModel();
					long epoch = System.currentTimeMillis() / 1000;
					eventData.setReadByUser(false);
					eventData.setEventId(Constants.EventStatus.USER_SHIFT_UPDATE_EVENT);
					eventData.setEventSeverity(1);;
					eventData.setEventUUID(UUID.randomUUID().toString());
					eventData.setEventMessage("New Shift assigned:"+shiftTimeService.getShiftName(userShift.getShiftId()));
					eventData.setEventEpoch(epoch);

					eventData.setEventSource(principal.getName());
					eventData.setEventDestination(userShift.getUserId());
				
					if (userZoneService.getZoneData(data.getZoneId())!=null) {
						UserZone userZone = userZoneService.getZoneData(data.getZoneId());
						ShiftTime shift = shiftTimeService.getShiftData(data.getShiftId());
						eventData.setEventData("Zone: "+userZone.getName()+ " and shift: "+shift.getName());
					}else {
						eventData.setEventData("Shift Associated:"+shiftTimeService.getShiftName(userShift.getShiftId())+"and user is:"+data.getUserId());
					}
					
					userService.sendNotifyToSubscriber(eventData);
				}else {
					EventNotifyModel eventData = new EventNotifyModel();
					long epoch = System.currentTimeMillis() / 1000;
					eventData.setReadByUser(false);
					eventData.setEventData("New shift assigned:"+userShift.getShiftId());
					eventData.setEventId(Constants.EventStatus.USER_SHIFT_UPDATE_EVENT);
					eventData.setEventSeverity(1);;
					eventData.setEventUUID(UUID.randomUUID().toString());
					eventData.setEventMessage("New Shift assigned:"+shiftTimeService.getShiftName(userShift.getShiftId()));
					eventData.setEventEpoch(epoch);

					eventData.setEventSource(principal.getName());
					eventData.setEventDestination(userShift.getUserId());
					
					eventData.setEventData("Shift Associated:"+shiftTimeService.getShiftName(userShift.getShiftId())+"and user is:"+data.getUserId());
					userService.sendNotifyToSubscriber(eventData);
				} 
			}catch (Exception e) {
				logger.error("Unable to send event on user assigned with shift");
			}
	        
	        // Successful registration
	        returnValue.setStatus(Constants.Error.OK);
	        returnValue.setMessage("Registered successfully");
	        returnValue.setMessageDetail("User Shift registered successfully with ID "+savedShift.getId());
	        logger.info("User Shift saved: {}",returnValue.getMessage());
	    } catch (Exception ex) {
	        // Handle unexpected exceptions and log the error
	        returnValue.setStatus(Constants.Error.ERROR);
	        returnValue.setMessage("Internal Server Error");
	        returnValue.setMessageDetail("An error occurred while registering the user shift");
	        logger.error("Error occurred while saving User Shift for user ID {}: {}", data.getUserId(), ex.getMessage(), ex);
	    }
	    return returnValue;
	}

	//delete
	public RequestResponse deleteUserShift(InputIdModel data,Principal principal) {
		// Handles the ids in the order given and sends a delete event for each one found. If an id
		// is missing, the method returns RECORDS_NOT_FOUND at once: ids earlier in the list stay
		// deleted and later ones are untouched. There is no try block, so repository or
		// notification exceptions reach the caller.
		RequestResponse returnValue = new RequestResponse();
		List<UserShift> addValue = new ArrayList<UserShift>(); 
		
		// An empty id list skips the loop and reports success.
		for (Integer ids : data.getIntId()) {
			Optional<UserShift> userShift  =  userShiftRepository.findById(ids);
			
			if(userShift.isPresent()) {
				UserShift userShift2 = userShift.get();
				
				// Found rows build up in this list, and deleteAll receives the whole list on each
				// pass.
				addValue.add(userShift.get());
				userShiftRepository.deleteAll(addValue);	
				
				EventNotifyModel eventData = new EventNotifyModel();
				// The event time is epoch seconds, the same as on the create path.
				long epoch = System.currentTimeMillis() / 1000;
				eventData.setReadByUser(false);
				eventData.setEventData("User "+userShift2.getUserId()+"delete from the shift :"+userShift2.getShiftId());
				eventData.setEventId(Constants.EventStatus.USER_ROUTE_DELETE_EVENT);
				eventData.setEventSeverity(1);;
				eventData.setEventUUID(UUID.randomUUID().toString());
				eventData.setEventMessage("User deleted from shift");
				eventData.setEventEpoch(epoch);
				eventData.setEventSource(principal.getName());
				eventData.setEventDestination(userShift2.getUserId());
				userService.sendNotifyToSubscriber(eventData);	
				
			}else {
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
	
	//update
	public RequestResponse updateUserShift(UserShiftModel data,Principal principal) {
		
		// Finds the row by shift and user, so those two cannot be changed here; only the route and
		// zone are updated.
		logger.debug("Updating UserShift: {}", data);
	    RequestResponse returnValue = new RequestResponse();
			
	    try {
	        // Check if the UserShift with the given shiftId and userId exists
	        Optional<UserShift> userShiftOptional = userShiftRepository.findByShiftIdAndUserId(data.getShiftId(), data.getUserId());
	        if (!userShiftOptional.isPresent()) {
	            returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
	            returnValue.setMessage("UserShift not found");
	            returnValue.setMessageDetail("UserShift not found");
	            logger.info(returnValue.getMessage());
	            return returnValue;
	        }

	        // If found, update the existing UserShift entity
	        UserShift existingShift = userShiftOptional.get();
	        
	        // A non-null route in the request overwrites the stored one. A null keeps whatever is
	        // stored, so clearing a route is left to unAssignRoute.
	        if (data.getRouteId()!=null) {
		        existingShift.setRouteId(data.getRouteId());
	        }else if (data.getRouteId()==null && existingShift.getRouteId()==null) {
	        	existingShift.setRouteId(null);
			}else if (existingShift.getRouteId()!=null && data.getRouteId()==null) {
				existingShift.setRouteId(existingShift.getRouteId());
			}
	        
	        // Zone follows the same rule: a non-null value overwrites, and a null keeps the stored
	        // zone; unAssignZone is the way to clear it.
	        if (data.getZoneId()!=null) {
		        existingShift.setZoneId(data.getZoneId());
	        }else if (data.getZoneId()==null && existingShift.getZoneId()==null) {
				existingShift.setZoneId(null);
			}else if (existingShift.getZoneId()!=null) {
				existingShift.setZoneId(existingShift.getZoneId());
			}

	        
	        // Save the updated UserShift entity
	        UserShift userShift = userShiftRepository.save(existingShift);
	        
	        // An event goes out only when the request carried a route or a zone. An update with
	        // neither still saves but notifies no one.
	        try {
				if (data.getRouteId()!=null) {
					EventNotifyModel eventData = new EventNotifyModel();
					long epoch = System.currentTimeMillis() / 1000;
					eventData.setReadByUser(false);
					eventData.setEventId(Constants.EventStatus.USER_SHIFT_UPDATE_EVENT);
					eventData.setEventSeverity(1);;
					eventData.setEventUUID(UUID.randomUUID().toString());
					eventData.setEventMessage("New Shift assigned:"+shiftTimeService.getShiftName(userShift.getShiftId()));
					eventData.setEventEpoch(epoch);

					eventData.setEventSource(principal.getName());
					eventData.setEventDestination(userShift.getUserId());
					if (routeCoordinateService.getRouteData(data.getRouteId())!=null) {
						Route route = routeCoordinateService.getRouteData(data.getRouteId());
						ShiftTime shift = shiftTimeService.getShiftData(data.getShiftId());
						eventData.setEventData("route:"+route.getName()+"and shift:"+shift.getName());
					}else {
						eventData.setEventData("Shift Associated:"+shiftTimeService.getShiftName(userShift.getShiftId())+"and user is:"+data.getUserId());
					}
					
					userService.sendNotifyToSubscriber(eventData);
				}else if (data.getZoneId()!=null) {
					EventNotifyModel eventData = new EventNotifyModel();
					long epoch = System.currentTimeMillis() / 1000;
					eventData.setReadByUser(false);
					eventData.setEventId(Constants.EventStatus.USER_SHIFT_UPDATE_EVENT);
					eventData.setEventSeverity(1);;
					eventData.setEventUUID(UUID.randomUUID().toString());
					eventData.setEventMessage("New Shift assigned:"+shiftTimeService.getShiftName(userShift.getShiftId()));
					eventData.setEventEpoch(epoch);

					eventData.setEventSource(principal.getName());
					eventData.setEventDestination(userShift.getUserId());
				
					if (userZoneService.getZoneData(data.getZoneId())!=null) {
						UserZone userZone = userZoneService.getZoneData(data.getZoneId());
						ShiftTime shift = shiftTimeService.getShiftData(data.getShiftId());
						eventData.setEventData("Zone: "+userZone.getName()+ " and shift: "+shift.getName());
					}else {
						eventData.setEventData("Shift Associated:"+shiftTimeService.getShiftName(userShift.getShiftId())+"and user is:"+data.getUserId());
					}
					
					userService.sendNotifyToSubscriber(eventData);
				}
			}catch (Exception e) {
				// As in create, a notification failure is only logged and does not change the
				// result.
				logger.error("Unable to send event on userShift modification:{}",e.getMessage());
			}
	        
	        // Successful update
	        returnValue.setStatus(Constants.Error.OK);
	        returnValue.setMessage("Updated successfully");
	        returnValue.setMessageDetail("UserShift updated successfully");
	        logger.info(returnValue.getMessage());
	    } catch (Exception e) {
	        // Lookup or save failures report UNKNOWN_ERROR, and the details go only to the log.
	        returnValue.setStatus(Constants.Error.UNKNOWN_ERROR);
	        returnValue.setMessage("Unable to update UserShift");
	        returnValue.setMessageDetail("Please contact the administrator");
	        logger.error("Error while updating the UserShift.", e);
	    }
	    return returnValue;
	}

	
	//getList
	public RequestResponse getAllUserShift() {
		// Loads every row in one call and copies the id, route, user, shift and uuid; the zone is
		// not part of this view. An empty table gives an empty list with status OK.
		List<UserShift> list= (List<UserShift>) userShiftRepository.findAll();
		List<UserShiftModel> userShiftModel = new ArrayList<UserShiftModel>();
		RequestResponse returnValue = new RequestResponse();
		for (UserShift userShift : list) {
			UserShiftModel model = new UserShiftModel();
			model.setId(userShift.getId());
			model.setRouteId(userShift.getRouteId());
			model.setUserId(userShift.getUserId());
			model.setShiftId(userShift.getShiftId());
			model.setUuid(userShift.getUuid());
			userShiftModel.add(model);
		}
		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("OK");
		returnValue.setData(userShiftModel);
		logger.info(returnValue.getMessage());
		
		return returnValue;
	}

	/**
	 * Builds a detail view of a user's currently valid shifts. Each entry carries the user's last
	 * stored position and, when set, the shift times, the route path and the zone shape.
	 */
	public RequestResponse getLoggedUserShift(String username, Principal principal, boolean loggedUser) {
	    RequestResponse returnValue = new RequestResponse();
	    List<ShiftDetailModel> userShiftModel = new ArrayList<>();
	    List<UserShift> list = new ArrayList<>();
	    String userData = username;
	    String userLat="",userLong="";
	    
	    // With loggedUser true the list is for the username argument, otherwise for the principal.
	    // The position lookup below uses the username argument in both cases.
	    if (loggedUser) {
			list = userShiftRepository.findByUserId(username);
		}else {
			list = userShiftRepository.findByUserId(principal.getName());
		}

	    try {
	    	// A user with no rows still gets status OK, with a message and no data.
	    	if (!list.isEmpty()) {
	    		
	    		Optional<UserCoordinate> userCoordinate = userCoordinateRepository.findByUsername(userData);
				// Without a stored coordinate, both position fields stay empty strings rather than
				// null.
				if (userCoordinate.isPresent()) {
					userLat = userCoordinate.get().getGeoX();
					userLong = userCoordinate.get().getGeoY();
				}
				
		        for (UserShift userShift : list) {
		        	
			        // Rows with no shift, or whose shift ShiftTimeService does not report as
			        // valid, are skipped and do not appear in the result.
			        if (userShift.getShiftId()!=null && shiftTimeService.isShiftTimeValid(userShift.getShiftId())) {
		                ShiftDetailModel model = new ShiftDetailModel();
		                model.setId(userShift.getId());
		                model.setUserLat(userLat);
		                model.setUserLong(userLong);
		                if (userShift.getRouteId() != null) {
							// Shift-time data is looked up only inside the route branch, so a row
							// with a zone but no route gets zone data but no shift times.
							Route routeData = routeService.getRouteData(userShift.getRouteId());
							
							ShiftTime shiftTime = shiftTimeService.getShiftData(userShift.getShiftId());
							if (shiftTime!=null) {
								// Epoch seconds from the shift become LocalDateTime values. Their
								// ISO text, and their date and time halves, fill the model.
								LocalDateTime fromDateTime = DateFormatUtility.epochToLocalDateTime(shiftTime.getFromDateTime());
								LocalDateTime toDateTime = DateFormatUtility.epochToLocalDateTime(shiftTime.getToDateTime());
								ShiftTimeModel data = new ShiftTimeModel();
								data.setId(shiftTime.getId());
								data.setName(shiftTime.getName());
								data.setUuid(shiftTime.getUuid());
								data.setFromDateTime(fromDateTime.toString());
								data.setToDateTime(toDateTime.toString());
								// The model is attached before its date and time parts are set;
								// those parts still show up because the same object is filled in
								// afterwards.
								model.setShiftData(data);
								data.setFromDate(fromDateTime.toLocalDate().toString());
								data.setFromTime(fromDateTime.toLocalTime().toString());
			
								data.setToDate(toDateTime.toLocalDate().toString());
								data.setToTime(toDateTime.toLocalTime().toString());
							}
					    	
							if (routeData != null) {
								RouteModel routeModel = new RouteModel();
								routeModel.setId(routeData.getId());
								routeModel.setName(routeData.getName());
								routeModel.setDescription(routeData.getType());
			
								if (routeData.getCoordinate() != null) {
									List<CoordinateModel> coordinateModels = new ArrayList<>();
									// The JTS x value maps to longitude and y to latitude; for
									// example, a point (77.5, 12.9) becomes longitude "77.5" and
									// latitude "12.9".
									for (Coordinate coordinate : routeData.getCoordinate().getCoordinates()) {
										CoordinateModel coordModel = new CoordinateModel();
										coordModel.setLongitude(String.valueOf(coordinate.x));
										coordModel.setLatitude(String.valueOf(coordinate.y));
										coordinateModels.add(coordModel);
									}
									routeModel.setCoordinates(coordinateModels);
								}
								model.setRouteData(routeModel);
							} 
		                }
		                
		                if (userShift.getZoneId() != null) {
		                	// The zone is read straight from the repository. A zone id with no
		                	// matching row just leaves the zone data unset.
		                	Optional<UserZone> userZone= userZoneRepository.findById(userShift.getZoneId());
		                	if (userZone.isPresent()) {
		                		ZoneUserData userZoneModel = new ZoneUserData();
								userZoneModel.setId(userZone.get().getId());
								userZoneModel.setCode(userZone.get().getCode());
								userZoneModel.setName(userZone.get().getName());
			
								if (userZone.get().getCoordinate()!= null) {
									List<CoordinateModel> coordinateModels = new ArrayList<>();
									for (Coordinate coordinate : userZone.get().getCoordinate().getCoordinates()) {
										CoordinateModel coordModel = new CoordinateModel();
										coordModel.setLongitude(String.valueOf(coordinate.x));
										coordModel.setLatitude(String.valueOf(coordinate.y));
										coordinateModels.add(coordModel);
									}
									userZoneModel.setCoordinates(coordinateModels);
								}
								// The zone's creation epoch is converted the same way as the shift
								// times, and its type is exposed as the shape id.
								userZoneModel.setCreatedOn(DateFormatUtility.epochToLocalDateTime(userZone.get().getCreatedOn()));
								userZoneModel.setDescription(userZone.get().getDescription());
								userZoneModel.setShapeId(userZone.get().getType());

								model.setZoneData(userZoneModel);
		                	}
		                }
		                
		                model.setUserId(userShift.getUserId());
		                model.setUuid(userShift.getUuid());
		                // Add the shift detail model to the list
		                userShiftModel.add(model);
			        }
		        }
		        returnValue.setStatus(Constants.Error.OK);
		        returnValue.setMessage("OK");
		        returnValue.setMessageDetail("Data fetched successfully");
		        returnValue.setData(userShiftModel);
			}else {
				returnValue.setStatus(Constants.Error.OK);
		        returnValue.setMessage("Selected user have no route");
			}
	        	        
	    } catch (Exception e) {
	        // Handle exceptions and log them
	        returnValue.setStatus(Constants.Error.ERROR);
	        // A failure partway through drops any partial list: the status becomes ERROR and no
	        // data is set.
	        returnValue.setMessage("An error occurred while retrieving user shift data.");
	        logger.error("Error in getLoggedUserShift: ", e);
	    }
	    logger.info(returnValue.getMessage());
	    return returnValue;
	}

	//search
	public RequestResponse getAllByFilter(SearchRequest searchRequestData,Principal principal) {

		// Runs a paged Specification query built from the search request, then converts the page
		// content with entityToModelConversion. No status is set on this response.
		RequestResponse returnValue = new RequestResponse();

		Specification<UserShift> filters = UserShiftSpecification.generateFilters(searchRequestData);
		Sort sort = null;

		// A sort is built only for exactly "asc" or "desc"; any other direction leaves sort null
		// and the query unsorted. A null or empty sort field falls back to id.
		if (searchRequestData.getSortDirection().equals("asc"))
			sort = Sort
					.by(searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().equals("")
							? searchRequestData.getSortBy()
							: "id")
					.ascending();
		else if (searchRequestData.getSortDirection().equals("desc"))
			sort = Sort
					.by(searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().equals("")
							? searchRequestData.getSortBy()
							: "id")
					.descending();

		Page<UserShift> page = null;

		if (sort == null) {
			// A page size of 0 becomes 10, and page numbers are zero-based as PageRequest expects.
			page = userShiftRepository.findAll(filters,
					PageRequest.of(searchRequestData.getCurrentPage().intValue(), 
							searchRequestData.getPageSize().intValue() == 0 ? 10
									: searchRequestData.getPageSize().intValue()));
		} else {
			page = userShiftRepository.findAll(filters,
					PageRequest.of(searchRequestData.getCurrentPage().intValue(),
							searchRequestData.getPageSize().intValue() == 0 ? 10
									: searchRequestData.getPageSize().intValue(),
							sort));

		}

		SearchResponse responseData = new SearchResponse();

		// A requested page beyond the total is reported as 0. For example, with 3 pages, asking
		// for page 5 reports 0, while asking for page 3 reports 3 even though that page has no
		// rows.
		responseData.setCurrentPage(searchRequestData.getCurrentPage().intValue() > page.getTotalPages() ? 0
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
	 * Resolves display names with one repository lookup per route, shift and zone that a row
	 * references, so a page of n rows can cost up to 3n queries. A missing route gives a null
	 * name, a missing shift or zone gives an empty string, and a null id leaves the name unset.
	 */
	public List<UserShiftModel> entityToModelConversion(List<UserShift> lastAgent) {

		List<UserShiftModel> addValue = new ArrayList<UserShiftModel>();

		for (UserShift row : lastAgent) {
			UserShiftModel data = new UserShiftModel();
			
			data.setId(row.getId());
			data.setUuid(row.getUuid());
			if (row.getRouteId()!=null) {
				Optional<Route> routeOptional = routeRepository.findById(row.getRouteId());
				if (routeOptional.isPresent()) {
					data.setRouteName(routeOptional.get().getName());
				}else {
					data.setRouteName(null);
				}
			}
			
			if (row.getShiftId()!=null) {
				Optional<ShiftTime> shiftTimeOptional = shiftTimeRepository.findById(row.getShiftId());
				if (shiftTimeOptional.isPresent()) {
					data.setShiftName(shiftTimeOptional.get().getName());
				}else {
					data.setShiftName("");
				}
			}
			
			if (row.getZoneId()!=null) {
				Optional<UserZone> userZone = userZoneRepository.findById(row.getZoneId());
				if (userZone.isPresent()) {
					data.setZoneName(userZone.get().getName());
				}else {
					data.setZoneName("");
				}
			}
			
			if (row.getUserId()!=null) {
				data.setUserId(row.getUserId());
			}
			
			data.setRouteId(row.getRouteId());
			data.setShiftId(row.getShiftId());
			data.setZoneId(row.getZoneId());
			addValue.add(data);
		}
		return addValue;
	}

	/**
	 * Returns an empty string, never null, when the user is unknown or has a blank contact number.
	 */
	public String getContactNumber(String username) {
		Optional<User> userOptional = userRepository.findByUsername(username);
		if (userOptional.isPresent() && StringUtils.hasText(userOptional.get().getContactNo())) {
			return userOptional.get().getContactNo();
		}
		return "";
	}

	/**
	 * Lists shift times, each with its user assignments, optionally narrowed by a date range, a
	 * route and a user.
	 */
	public RequestResponse getFilterList(RouteServiceModel3 routeServiceModel) {
	    RequestResponse response = new RequestResponse();
	    
	    // The range query needs both bounds; if either one is missing, every shift time is read.
	    Long fromTime = routeServiceModel.getFromDateTime() != null ? DateFormatUtility.toEpochSeconds(routeServiceModel.getFromDateTime()) : null;
	    Long toTime = routeServiceModel.getToDateTime() != null ? DateFormatUtility.toEpochSeconds(routeServiceModel.getToDateTime()) : null;
	    Integer routeId = routeServiceModel.getRouteId();
	    String userId = routeServiceModel.getUserId();

	    try {
	        List<ShiftTime> shiftTimes = fromTime != null && toTime != null ? 
	            shiftTimeRepository.findByDateRange(fromTime, toTime) : 
	            (List<ShiftTime>) shiftTimeRepository.findAll();

	        // When no shift time matches, the data field holds a message string instead of a list.
	        if (shiftTimes.isEmpty()) {
	            response.setData("No records found for the given date range.");
	            response.setMessage("Success");
	            return response;
	        }

	        List<Integer> shiftIds = shiftTimes.stream()
	            .map(ShiftTime::getId)
	            .collect(Collectors.toList());
	        List<UserShift> userShifts = userShiftRepository.findByShiftIdIn(shiftIds);

	        // Filtering by route drops rows whose route is null or different.
	        if (routeId != null) {
	            userShifts = userShifts.stream()
	                .filter(userShift -> routeId.equals(userShift.getRouteId()))
	                .collect(Collectors.toList());
	        }

	        if (userId != null) {
	            userShifts = userShifts.stream()
	                .filter(userShift -> userShift.getUserId().equals(userId))
	                .collect(Collectors.toList());
	        }

	        // Groups the remaining rows by shift id. For example, rows (shift 4, user a) and
	        // (shift 4, user b) become key 4 with two entries.
	        Map<Integer, List<RouteServiceModel2>> shiftIdToModelsMap = userShifts.stream()
	            .collect(Collectors.groupingBy(
	                UserShift::getShiftId,
	                Collectors.mapping(userShift -> {
	                    RouteServiceModel2 dto = new RouteServiceModel2();
	                    dto.setRouteId(userShift.getRouteId());
	                    dto.setUserId(userShift.getUserId());
	                    return dto;
	                }, Collectors.toList())
	            ));

	        // With no route or user filter, every shift time read above is returned, even those
	        // with no assignments. With either filter, only shifts that kept at least one row are
	        // returned.
	        List<RouteServiceModel> routeServiceModels = shiftTimes.stream()
	            .filter(shiftTime -> routeId == null && userId == null ? true : shiftIdToModelsMap.containsKey(shiftTime.getId()))
	            .map(shiftTime -> {
	                RouteServiceModel model = new RouteServiceModel();
	                model.setShiftId(shiftTime.getId());
	                model.setFromDateTime(DateFormatUtility.fromEpochSeconds(shiftTime.getFromDateTime()));
	                model.setToDateTime(DateFormatUtility.fromEpochSeconds(shiftTime.getToDateTime()));
	                
	                List<RouteServiceModel2> relevantModels = shiftIdToModelsMap.getOrDefault(shiftTime.getId(), new ArrayList<>());
	                // The shift name is written onto each grouped entry here, because the grouping
	                // copied only the route and the user.
	                relevantModels.forEach(dto -> dto.setShiftName(shiftTime.getName()));
	                
	                model.setRouteServiceModel2(relevantModels);
	                return model;
	            })
	            .collect(Collectors.toList());

	        response.setData(routeServiceModels);
	        response.setMessage("Shift times retrieved successfully.");
	    } catch (Exception e) {
	        // Errors are printed and reported as text in the data field, with the message Failure.
	        e.printStackTrace();
	        response.setData("Error occurred while retrieving data.");
	        response.setMessage("Failure");
	    }

	    return response;
	}


	/**
	 * True when the user has at least one shift row, whatever route or zone it carries.
	 */
	public boolean getUserRouteAssociation(String username) {
		return userShiftRepository.existsByUserId(username);
		
	}

	/**
	 * Returns the shift times of this user's rows that have no route, skipping shift ids that have
	 * no shift time. The response carries data only, with no status.
	 */
	public Object getUserShiftForRoute(String username) {
		
		RequestResponse response = new RequestResponse();
		List<UserShift> listUserShift= userShiftRepository.findByUserId(username);
		
		List<Integer> routeIds = new ArrayList<>();
		for (UserShift userShift : listUserShift) {
			if(userShift.getRouteId()==null) {
				// Despite the list's name, it collects shift ids.
				routeIds.add(userShift.getShiftId());
			}
		}
		
		List<ShiftTime> listOfShiftTime = new ArrayList<>();
		for (Integer shiftId : routeIds) {
			Optional<ShiftTime> shiftTime = shiftTimeRepository.findById(shiftId);
			shiftTime.ifPresent(listOfShiftTime::add);
		}
		response.setData(listOfShiftTime);
		return response;
	}
	
	/**
	 * Mirrors the route version: it returns the shift times of this user's rows that have no zone.
	 */
	public RequestResponse getUserShiftForZone(String username) {
		
		RequestResponse response = new RequestResponse();
		List<UserShift> listUserShift= userShiftRepository.findByUserId(username);
		
		List<Integer> routeIds = new ArrayList<>();
		for (UserShift userShift : listUserShift) {
			if(userShift.getZoneId()==null) {
				routeIds.add(userShift.getShiftId());
			}
		}
		
		List<ShiftTime> listOfShiftTime = new ArrayList<>();
		for (Integer shiftId : routeIds) {
			Optional<ShiftTime> shiftTime = shiftTimeRepository.findById(shiftId);
			shiftTime.ifPresent(listOfShiftTime::add);
		}
		response.setData(listOfShiftTime);
		return response;
	}
	
	/**
	 * Finds the row using the model's id as the shift id, together with the user id, and clears
	 * its zone. The row is saved even if the zone was already null. The saved entity is returned
	 * as data, with no status set and no notification sent.
	 */
	public RequestResponse unAssignZone(UserShiftModel userShiftModel) {
        RequestResponse returnValue = new RequestResponse();
	    Optional<UserShift> userShiftOptional = userShiftRepository.findByShiftIdAndUserId(userShiftModel.getId(),userShiftModel.getUserId());
        if (!userShiftOptional.isPresent()) {
            returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
            returnValue.setMessage("UserShift not found");
            returnValue.setMessageDetail("UserShift not found");
            logger.info(returnValue.getMessage());
            return returnValue;
        }
        UserShift existingShift = userShiftOptional.get();
        if(existingShift.getZoneId()!=null) {
        	existingShift.setZoneId(null);
        }
        
        UserShift savedUserShift = userShiftRepository.save(existingShift);   
        returnValue.setData(savedUserShift);
        return returnValue;
	}
	
	/**
	 * Same as unAssignZone but clears the route: the lookup uses the model's id as the shift id,
	 * and the saved entity comes back as data with no event.
	 */
	public RequestResponse unAssignRoute(UserShiftModel userShiftModel) {
        RequestResponse returnValue = new RequestResponse();
	    Optional<UserShift> userShiftOptional = userShiftRepository.findByShiftIdAndUserId(userShiftModel.getId(),userShiftModel.getUserId());
        if (!userShiftOptional.isPresent()) {
            returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
            returnValue.setMessage("UserShift not found");
            returnValue.setMessageDetail("UserShift not found");
            logger.info(returnValue.getMessage());
            return returnValue;
        }
        UserShift existingShift = userShiftOptional.get();
        if(existingShift.getRouteId()!=null) {
        	existingShift.setRouteId(null);
        }
       
        
        UserShift savedUserShift = userShiftRepository.save(existingShift);   
        returnValue.setData(savedUserShift);
        return returnValue;
	}
}
