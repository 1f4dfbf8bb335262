/*
 * Fetches data from two remote HTTP endpoints and wraps each reply or failure in a
 * RequestResponse. getCallBack first updates callback notifications for the authenticated user,
 * then resolves that user's extension and GETs its callbacks from the websocket API base URL. get
 * calls the sysconfig API's LDAP sync endpoint. Failures inside the try blocks come back as an
 * error status rather than an exception.
 */
package com.welrozo.service.externalApi.service;

import com.welrozo.helper.Constants;
import com.welrozo.helper.HttpUtils;
import com.welrozo.helper.RequestResponse;
import com.welrozo.service.billing.main.uc_notification.service.UcNotificationService;
import com.welrozo.service.pbx.extension.service.ExtensionsService;
import com.welrozo.service.uc.service.UCService;

import javax.annotation.PostConstruct;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.Authentication;
import org.springframework.stereotype.Component;
import org.springframework.web.client.RestTemplate;

@Component
public class ExternalApiService {
	private final static Logger logger = LogManager.getLogger(ExternalApiService.class);
	
	@Autowired
	private ExtensionsService extensionsService;
	@Autowired
	private UCService ucService;
	@Autowired UcNotificationService ucNotificationService;
	/**********************************************************************************************
	 *	PostConstruct
	***********************************************************************************************/
	@PostConstruct
	private void postConstruct() {

	}
	
	
	public RequestResponse getCallBack(Authentication authentication) {
		// This runs before the try, so an exception from the notification update reaches the
		// caller instead of becoming a RECORDS_NOT_FOUND response.
		ucNotificationService.updateNotificationForCallBack(authentication);
		RequestResponse returnValue = new RequestResponse();
		try {
			String extension = extensionsService.extensionForCallBack(authentication);
			// The extension is appended as the last path segment: for extension "101" the URI is
			// the websocket base followed by "/getAllCallBackByNumber/101".
			String uri = HttpUtils.getWebsocketAPI()+"/getAllCallBackByNumber/"+extension;
			logger.info("Accessing callback data from {}" , uri);
			RestTemplate restTemplate = new RestTemplate();
			// The body is read as a plain Object, so the caller gets whatever generic structure
			// the message converters build, not a typed model.
			Object result = restTemplate.getForObject(uri, Object.class);
			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("callBack Data");
			returnValue.setMessageDetail("Assigned Extension:  "+extension);
			returnValue.setData(result);
			logger.info(returnValue.getMessageDetail());
			return returnValue;
		} catch (Exception ex) {
			returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
			returnValue.setMessage("Unable to return value");
			returnValue.setMessageDetail("Records not found");
			logger.error(returnValue.getMessageDetail(), ex);
			return returnValue;
		}
	}
	
	public RequestResponse get() {
		
		RequestResponse returnValue = new RequestResponse();
		try {
			String url = HttpUtils.getSysConfigAPI()+"/sysconfig/api/syncLDAP";
			logger.info("Accessing LDAP data from {}" , url);
			RestTemplate restTemplate = new RestTemplate();
			// The sync endpoint's body is passed through unchanged as a raw String.
			String result = restTemplate.getForObject(url, String.class);
			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("OK");
			returnValue.setMessageDetail("Data Synced Successfully");
			returnValue.setData(result);
			logger.info(returnValue.getMessage());
			return returnValue;
		} catch (Exception ex) {
			returnValue.setStatus(Constants.Error.UNKNOWN_ERROR);
			returnValue.setMessage("Unable To Sync Data");
			logger.error(returnValue.getMessageDetail(), ex);
			return returnValue;
		}
	}
	
	
}
