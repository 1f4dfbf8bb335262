package com.welrozo.service.telemetry.main.sendNotification.service;

import com.welrozo.db.telemetry.main.entity.EventNotify;
import com.welrozo.db.telemetry.main.repository.EventNotifyRepository;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.service.telemetry.main.sendNotification.model.EventNotificationModel;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.security.Principal;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class EventNotifyService {
    private static final Logger logger = LogManager.getLogger(EventNotifyService.class);


    @Autowired
    EventNotifyRepository eventNotifyRepository;

    public RequestResponse getList(Principal principal) {
        RequestResponse response = new RequestResponse();
        try {
            String loggedInUser = principal.getName();

            // Fetch event_notify records where read_by_user is false and event_destination matches the logged-in user
            List<EventNotify> eventNotifyList = eventNotifyRepository.findByReadByUserFalseAndEventDestination(loggedInUser);

            List<EventNotificationModel> responseData = new ArrayList<>();
            ObjectMapper objectMapper = new ObjectMapper(); // To parse the JSON event_data field

            // Convert each EventNotify entity to EventNotificationModel
            for (EventNotify event : eventNotifyList) {
                EventNotificationModel responseModel = new EventNotificationModel();

                // Safely handle potential null values for each field
                responseModel.setId(event.getId() != null ? event.getId().intValue() : 0);
                responseModel.setEventId(event.getEventId() != null ? event.getEventId().intValue() : 0);
                responseModel.setEventUUID(event.getEventUUID() != null ? event.getEventUUID() : "N/A");
                responseModel.setEventMessage(event.getEventMessage() != null ? event.getEventMessage() : "No message available");
                responseModel.setEventSeverity(event.getEventSeverity() != null ? event.getEventSeverity().intValue() : 0);
                responseModel.setEventEpoch(event.getEventEpoch() != null ? event.getEventEpoch().longValue() : 0L);
                responseModel.setEventSource(event.getEventSource() != null ? event.getEventSource() : "Unknown source");
                responseModel.setEventDestination(event.getEventDestination() != null ? event.getEventDestination() : "Unknown destination");
                responseModel.setReadByUser(event.getReadByUser() != null ? event.getReadByUser() : false);

                // If eventData is present, parse it from JSON string to a map or object
                String eventData = event.getEventData();
                if (eventData != null && !eventData.isEmpty()) {
                    try {
                        Object parsedData = objectMapper.readValue(eventData, Object.class);
                        responseModel.setEventData(parsedData);
                    } catch (Exception e) {
                        logger.error("Error parsing eventData for event ID {}: {}", event.getId(), e.getMessage());
                        responseModel.setEventData("Invalid event data format");
                    }
                } else {
                    responseModel.setEventData("No event data available");
                }

                responseData.add(responseModel);
            }

            // If no unread events found, return a message
            if (responseData.isEmpty()) {
                response.setStatus(Constants.Error.OK);
                response.setMessage("No unread events found");
                response.setMessageDetail("No unread events found for the user: " + loggedInUser);
            } else {
                // If unread events are found, return them
                response.setStatus(Constants.Error.OK);
                response.setMessage("OK");
                response.setMessageDetail("List retrieved successfully");
                response.setData(responseData);
            }

        } catch (Exception e) {
            // Log the error and return an error response
            logger.error("Error while fetching unread events for user: {}", principal.getName(), e);
            response.setStatus(Constants.Error.UNKNOWN_ERROR);
            response.setMessage("Error retrieving events");
            response.setMessageDetail("An unexpected error occurred. Please try again later.");
        }

        return response; // Return the response object with either unread events or a message
    }


    public RequestResponse updateReadStatusByIds(InputIdModel inputIdModel, Principal principal) {
        RequestResponse response = new RequestResponse();

        try {
            // Retrieve list of IDs from the input model
            List<Integer> listOfIds = inputIdModel.getIntId();

            // Find all EventNotify records by IDs
            List<EventNotify> eventNotifies = (List<EventNotify>) eventNotifyRepository.findAllById(listOfIds);
            // Keep only the records addressed to the logged-in user
            eventNotifies.removeIf(event -> !principal.getName().equals(event.getEventDestination()));

            // Check if any records were found
            if (eventNotifies.isEmpty()) {
                response.setStatus(Constants.Error.RECORDS_NOT_FOUND);
                response.setMessage("No records found");
                response.setMessageDetail("No EventNotify records found");
                return response;
            }

            // Update readByUser field to true for each found record
            for (EventNotify event : eventNotifies) {
                event.setReadByUser(true);
            }

            // Save the updated records
            eventNotifyRepository.saveAll(eventNotifies);

            response.setStatus(Constants.Error.OK);
            response.setMessage("Update successful");
            response.setMessageDetail("The readByUser status has been updated for the provided IDs");
        } catch (Exception e) {
            response.setStatus(Constants.Error.UNKNOWN_ERROR);
            response.setMessage("Error updating readByUser status");
            response.setMessageDetail(e.getMessage());
        }

        return response;
    }


}
