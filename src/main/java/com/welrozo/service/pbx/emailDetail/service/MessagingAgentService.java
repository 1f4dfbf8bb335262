/*
 * Turns an agent's message request into a stored record: email requests become an EmailDetail row,
 * and SMS requests become an SmsDetails row that carries the SMS URL from the first system
 * configuration row. The message type picks the branch, and the current security context supplies
 * the user name. Results are reported through the returned RequestResponse.
 */
package com.welrozo.service.pbx.emailDetail.service;

import com.welrozo.db.telephony.pbx.entity.EmailDetail;
import com.welrozo.db.telephony.pbx.entity.SmsDetails;
import com.welrozo.db.telephony.pbx.entity.SystemConfig;
import com.welrozo.db.telephony.pbx.repository.EmailDetailRepository;
import com.welrozo.db.telephony.pbx.repository.SmsDetailsRepository;
import com.welrozo.db.telephony.pbx.repository.SystemConfigRepository;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.service.pbx.emailDetail.model.MessagingAgentModel;

import java.time.LocalDateTime;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;

@Service
public class MessagingAgentService {
	
	@Autowired
	private SystemConfigRepository systemConfigRepository;
	
	@Autowired
	private EmailDetailRepository emailDetailRepository;
	
	@Autowired
	private SmsDetailsRepository smsDetailsRepository;
	
	public RequestResponse sendEmail(MessagingAgentModel data) {
		RequestResponse response = new RequestResponse();		
		
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        // No authentication gives an empty user name rather than null.
        String currentUsername = authentication != null ? authentication.getName() : "";
		
		List<SystemConfig> listSystemConfig = systemConfigRepository.findAll();		
		
		// Matching is case-insensitive, so "sms" selects the SMS branch; a null type becomes ""
		// and falls through to default.
		switch (data.getMessageType()!=null?data.getMessageType().toUpperCase():"") {
		case "EMAIL":
			EmailDetail emailDetails = new EmailDetail();
			// A null or empty Cc or subject is skipped and left unset.
			if(data.getEmailCc()!=null && !(data.getEmailCc().isEmpty())) {
				emailDetails.setEmailCc(data.getEmailCc());;
			}
			emailDetails.setToUser(data.getToUser());
			
			if(data.getSubject()!=null && !(data.getSubject().isEmpty())) {
				emailDetails.setMailSubject(data.getSubject());
			}
			emailDetails.setRemarks(data.getMessage());
			
			emailDetails.setCreatedTime(LocalDateTime.now());
			emailDetailRepository.save(emailDetails);
			response.setMessage("Email sent successfully");
			break;
		
		case "SMS":
			// Only the first configuration row is read; SMS is refused when there is no row or its
			// URL is null or empty.
			if(!(listSystemConfig.isEmpty()) && listSystemConfig.get(0).getSmsUrl()!=null && !(listSystemConfig.get(0).getSmsUrl().isEmpty())) {
				SmsDetails smsDetails = new SmsDetails();
				smsDetails.setSmsText(data.getSmsText());
				// The record gets the fixed CLI "agent" and the current user name as access code.
				smsDetails.setCli("agent");
				smsDetails.setAccessCode(currentUsername);
				smsDetails.setDestination(data.getDestination());
				smsDetails.setSmsUrl(listSystemConfig.get(0).getSmsUrl());
				smsDetailsRepository.save(smsDetails);
				response.setMessage("SMS sent successfully");					
			} else {
				response.setStatus(Constants.Error.ERROR);
				response.setMessage("SMS URL not found in system configuration");
				// Error branches return early, so the OK status below is reached only after a
				// record has been saved.
				return response;
			}
			break;

		default:
			response.setStatus(Constants.Error.ERROR);
			// The original type is echoed, so a null type reads "Invalid message type: null".
			response.setMessage("Invalid message type: " + data.getMessageType());
			return response;
		}
		response.setStatus(Constants.Error.OK);
		return response;
	}
}
