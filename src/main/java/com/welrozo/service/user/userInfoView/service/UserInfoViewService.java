/*
 * Reads all rows of the user info view and returns them as new objects whose username carries the
 * login id as a prefix, wrapped in an OK response.
 */
package com.welrozo.service.user.userInfoView.service;

import com.welrozo.db.users.main.entity.view.UserInfoView;
import com.welrozo.db.users.main.repository.UserInfoViewRepository;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class UserInfoViewService {
	
	private static final Logger logger = LogManager.getLogger(UserInfoViewService.class);
	
	@Autowired
	UserInfoViewRepository userInfoViewRepository;
	
	public RequestResponse  getAllUsernameAndLoginId() {
		
		List<UserInfoView> list =userInfoViewRepository.findAll();
		
		List<UserInfoView> addValue= new ArrayList<UserInfoView>();
		
		RequestResponse returnValue= new RequestResponse();
		for (UserInfoView userInfo :list) {
	
			UserInfoView data= new UserInfoView();
			data.setLoginId(userInfo.getLoginId());
			// The label joins the two fields with a spaced dash, e.g. login id "op1" and username
			// "Field Ops" become "op1 - Field Ops"; the rows read from the repository are left
			// unchanged, and an empty view still yields OK with an empty list.
			data.setUsername(userInfo.getLoginId()+" - "+userInfo.getUsername());
			addValue.add(data);
		}
		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("OK");
		returnValue.setData(addValue);
		logger.info(returnValue.getMessage());
		return returnValue;
	}
}
