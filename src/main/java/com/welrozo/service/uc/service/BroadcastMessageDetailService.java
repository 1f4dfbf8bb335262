/*
 * Persists one broadcast-message record per call. The request model supplies the recipients and
 * the text, and the authenticated principal supplies the sender. The outcome is reported through a
 * RequestResponse rather than thrown.
 */
package com.welrozo.service.uc.service;

import com.welrozo.db.telephony.uc.entity.BroadcastMessageDetail;
import com.welrozo.db.telephony.uc.repository.BroadcastMessageDetailRepository;
import com.welrozo.helper.Constants;
import com.welrozo.helper.ObjectTraverse;
import com.welrozo.helper.RequestResponse;
import com.welrozo.service.uc.model.BroadcastMessageDetailModel;

import java.time.LocalDateTime;
import java.util.UUID;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.Authentication;
import org.springframework.stereotype.Service;

@Service
public class BroadcastMessageDetailService
{
	private static final Logger logger = LogManager.getLogger(BroadcastMessageDetailService.class);

	@Autowired
	BroadcastMessageDetailRepository broadcastMessageDetailRepository;
	@Autowired
	ObjectTraverse objectTraverse;
	
	/**
	 * Builds a new entity from the request and saves it. Any Exception from the conversion, the
	 * repository or a null argument is caught and becomes a BAD_INPUT_DATA response, so the caller
	 * receives a status instead of a thrown exception.
	 */
	public RequestResponse broadCastMessage(BroadcastMessageDetailModel data, Authentication authentication)
	{
		RequestResponse returnValue = new RequestResponse();
		BroadcastMessageDetail broadcastMessageDetail = new BroadcastMessageDetail();
				
		try 
		{
			broadcastMessageDetail.setSourceUser(authentication.getName());
			broadcastMessageDetail.setDestinationUser(objectTraverse.conversion(data.getDestinationUser()));
			broadcastMessageDetail.setMessage(data.getMessage());
			// The broadcast type is fixed here, and the broadcastType value in the model is
			// ignored.
			broadcastMessageDetail.setBroadcastType("_selection");
			broadcastMessageDetail.setCreatedOn(LocalDateTime.now());
			// A random UUID is generated for every saved record, so two identical requests still
			// get different uuid values.
			broadcastMessageDetail.setUuid((UUID.randomUUID()).toString());
			
			broadcastMessageDetailRepository.save(broadcastMessageDetail);	
			
			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("broadcastMessageDetail created");
			returnValue.setMessageDetail("created successfully");
			logger.info(returnValue.getMessageDetail());
		}
		catch (Exception e)
		{
			returnValue.setStatus(Constants.Error.BAD_INPUT_DATA);
			returnValue.setMessage("Unable to create");
			returnValue.setMessageDetail("Contact with administrator");
			logger.info(returnValue.getMessageDetail());
		}
		return returnValue;
	}
}
