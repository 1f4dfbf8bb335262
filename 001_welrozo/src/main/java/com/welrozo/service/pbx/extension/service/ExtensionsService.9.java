package com.welrozo.service.pbx.extension.service;
import com.welrozo.db.telephony.billing.entity.Department;
import com.welrozo.db.telephony.billing.repository.DepartmentRepository;
import com.welrozo.db.telephony.pbx.entity.Extension;
import com.welrozo.db.telephony.pbx.repository.ExtensionsRepository;
import com.welrozo.db.telephony.pbx.specification.ExtensionSpecification;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.helper.Telephony;
import com.welrozo.model.CodeValue;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.coralApps.pbx.service.CDRService;
import com.welrozo.service.pbx.controlRluServer.service.ControlRluServerService;
import com.welrozo.service.pbx.extension.model.ContactData;
import com.welrozo.service.pbx.extension.model.ExtensionDepartmentModel;
import com.welrozo.service.pbx.extension.model.ExtensionZoneModel;
import com.welrozo.service.pbx.extension.model.ExtensionsModel;
import com.welrozo.service.pbx.extension.model.MCXCallModel;
import com.welrozo.service.user.service.UserService;
import java.security.Principal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

@Component
public class ExtensionsService {
	private static final Logger logger = LogManager.getLogger(ExtensionsService.class);

	@Autowired
	private ExtensionsRepository extensionsRepository;

	@Autowired
	UserService userService;

	@Autowired
	CDRService cdrService;

	@Autowired
	ControlRluServerService controlRluServerService;

	@Autowired
	DepartmentRepository departmentRepository;

	/**
	 * Builds one contact per phone, acd or dialplan extension. It also builds distinct department
	 * and zone lists from the same rows.
	 */
	public RequestResponse getContacts() {
		RequestResponse returnValue= new RequestResponse();
		ContactData data = new ContactData();
		List<String> extType= new ArrayList<>();
		extType.add("phone");
		extType.add("acd");
		extType.add("dialplan");
		List<Extension> extensions = extensionsRepository.findByExtensionTypeIn(extType);
		for (Extension extension : extensions) {
			// The code field carries the extension number. Each row triggers a user lookup here
			// and again for each department or zone entry.
			data.getContacts().add(new CodeValue(extension.getExtension(),extension.getName(),extension.getDesignation(),userService.getUserByExtension(extension.getExtension())));  //Code is mapped as extension
			if(StringUtils.hasLength(extension.getDepartment())) {
				CodeValue dataElement = new CodeValue(extension.getDepartment(),extension.getDepartment(),extension.getDesignation(),userService.getUserByExtension(extension.getExtension()));
				// Duplicates are dropped only when CodeValue equality treats two entries as equal.
				// Designation and user differ per extension, so a department may appear more than
				// once if they take part in equality.
				if (!data.getDepartments().contains(dataElement)) {
					data.getDepartments().add(dataElement);
				}
			}
			if(StringUtils.hasLength(extension.getZone())) {
				CodeValue dataElement = new CodeValue(extension.getZone(),extension.getZone(),extension.getDesignation(),userService.getUserByExtension(extension.getExtension()));
				if (!data.getZone().contains(dataElement)) {
					data.getZone().add(dataElement);
				}
			}
		}
		returnValue.setData(data);
		return returnValue;
	}

	public RequestResponse getFilteredExtension(SearchRequest searchRequestData) {
		RequestResponse returnValue= new RequestResponse();
		Specification<Extension> filters = ExtensionSpecification.generateFilters(searchRequestData);
		Sort sort = null;
		// Only "asc" and "desc" sort. Any other direction falls through to unsorted paging, and
		// sortBy is then ignored.
		if (searchRequestData.sortDirection.equals("asc")) {
			sort = Sort.by(searchRequestData.sortBy).ascending();
		} else if (searchRequestData.sortDirection.equals("desc")) {
			sort = Sort.by(searchRequestData.sortBy).descending();
		}
		Page<Extension> page = null;
		if (sort == null) {
			// A page size of 0 becomes 10. The current page is passed as zero-based.
			page = extensionsRepository.findAll(filters,
					PageRequest.of(searchRequestData.getCurrentPage().intValue(), searchRequestData.getPageSize().intValue()==0 ? 10: searchRequestData.getPageSize().intValue()));
		} 
		else {
			page = extensionsRepository.findAll(filters,
					PageRequest.of(searchRequestData.getCurrentPage().intValue(), searchRequestData.getPageSize().intValue()==0 ? 10 : searchRequestData.getPageSize().intValue(),
							sort));
		}
		SearchResponse responseData = new SearchResponse();
		// A requested page beyond the last one is reported as 0. For example, 25 records at size
		// 10 give 3 pages, and a request for page 5 reports 0. Page 3 is not reset even though
		// zero-based paging leaves it empty.
		responseData.setCurrentPage(searchRequestData.getCurrentPage().intValue() > page.getTotalPages() ? 0L : searchRequestData.getCurrentPage().intValue());
		responseData.setPageSize(page.getSize());
		responseData.setTotalPages(page.getTotalPages());
		responseData.setTotalRecords(page.getTotalElements());
		responseData.setCurrentPageData(page.getContent());
		returnValue.setData(responseData);
		returnValue.setMessage("List of Filtered Data");
		logger.info(returnValue.getMessage());
		return returnValue;
	}
	
	/**
	 * Reads "ec" extensions, not "phone". The result holds one entry per distinct non-empty
	 * department.
	 */
	public RequestResponse getListOfExtensionTypePhoneWithDepartmentNotNull() {
		List<Extension> list = extensionsRepository.findAllByExtensionType("ec");
		Set<String> distinctDepartments = new HashSet<>();
		List<ExtensionDepartmentModel> addValue = list.stream()
		        .filter(extension -> extension.getDepartment() != null && !extension.getDepartment().isEmpty())
		        .filter(extension -> distinctDepartments.add(extension.getDepartment()))
		        .map(extension -> {
		            ExtensionDepartmentModel data = new ExtensionDepartmentModel();
		            data.setId(extension.getId());
		            data.setExtension(extension.getExtension());
		            data.setName(extension.getName());
		            data.setExtensionType(extension.getExtensionType());
		            data.setDepartment(extension.getDepartment());
					Optional<Department> departmentOptional = departmentRepository.findByCode(extension.getDepartment());
					// With no Department row for the code, the description stays unset but the
					// entry is still returned.
					if(departmentOptional.isPresent()){
						data.setDepartmentDescription(departmentOptional.get().getDescription());
					}
					data.setColor(getColorOfDepartment(extension.getDepartment()));
		            return data;
		        })
		        .collect(Collectors.toList());

		RequestResponse returnValue = new RequestResponse();
		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("OK");
		returnValue.setData(addValue);
		logger.info(returnValue.getMessage());
		return returnValue;
	}
	
	/**
	 * Unlike the department list, this has no deduplication: every "ec" extension with a non-empty
	 * zone gives one entry.
	 */
	public RequestResponse getListOfExtensionTypePhoneWithZoneNotNull() {
		List<Extension> list = extensionsRepository.findAllByExtensionType("ec");
		List<ExtensionZoneModel> addValue= new ArrayList<>();
		RequestResponse returnValue= new RequestResponse();
		for(Extension extensions: list) {
			if(extensions.getZone()==null || extensions.getZone().equals(""))
				continue;
			else {
				ExtensionZoneModel data= new ExtensionZoneModel();
				data.setId(extensions.getId());
				data.setExtension(extensions.getExtension());
				data.setName(extensions.getName());
				data.setExtensionType(extensions.getExtensionType());
				data.setZone(extensions.getZone());
				addValue.add(data);
			}
		}
		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("OK");
		returnValue.setData(addValue);
		logger.info(returnValue.getMessage());
		return returnValue;
	}
	
	/**
	 * The caller ID and conference name both come from the first "ec" extension found in the
	 * department, so repository order decides which one hosts. Every "phone" extension in the
	 * department except the logged-in user's is dialled into that conference.
	 */
	public RequestResponse departmentCall(Principal principal, MCXCallModel data) {
		RequestResponse returnValue= new RequestResponse();
		String callerNumber="";
		if(!StringUtils.hasLength(data.getDepartment()) || !StringUtils.hasLength(data.getCallType())){
			logger.error("Invalid call type:{} or department:{}",data.getCallType(),data.getDepartment() );
			returnValue.setStatus(Constants.Error.ERROR);
			returnValue.setMessage("Invalid call type or department");
			return returnValue;
		}
		try{
			String loggedInNumber=getExtensionOfUser(principal.getName());	//logged in number
			String ip= cdrService.getIpProxyServer();
			List<String> destinationNumber= new ArrayList<>();
			List<Extension> groupNameList= extensionsRepository.findByExtensionTypeAndDepartment("ec",data.getDepartment());
			if(groupNameList.isEmpty()) {
				logger.error("Not any record exist of given group department:{}",data.getDepartment());
				returnValue.setStatus(Constants.Error.ERROR);
				returnValue.setMessage("No data present in given department");
				return returnValue;
			}
			else {
				Extension groupNameData= groupNameList.get(0);//Fetch first record from list
				callerNumber= groupNameData.getExtension();	//caller will be First number of that group
				logger.info("Caller number of selected group is:{}",callerNumber);
				String rluCode=controlRluServerService.getRluCodeFinal(callerNumber);
				String sofiaProfile= controlRluServerService.getProfileName(callerNumber);//Profile name
				logger.info("RluCode is:{}",rluCode+"SofiaProfile is:{}",sofiaProfile);
				List<Extension> extensionList= extensionsRepository.findByExtensionTypeAndDepartment("phone",data.getDepartment());
				if(!extensionList.isEmpty()) {
					for(Extension extensionData:extensionList) {
						if(extensionData.getDepartment() !=null){	//condition when department not assign
							String extensionNumber= extensionData.getExtension();
							if(extensionNumber.equals(loggedInNumber))
								continue;	//ignore logged in number for calling
							else {
								destinationNumber.add(extensionNumber);
							}
						}
					}
					logger.info("List of Destination number:{}",destinationNumber);
					if(!destinationNumber.isEmpty()) {
						for(String destination: destinationNumber) {
							// The registered set is read again for each destination. Unregistered
							// numbers are skipped without changing the status, so the status
							// becomes OK only if at least one originate ran. If none ran, the
							// response is returned as it was constructed.
							if(getRegisteredExtension().contains(destination)) {
								logger.info("Caller:{} and destination:{}",callerNumber,destination);
								logger.info("Type of call is:{}",data.getCallType());
								// The call type is only checked once a registered destination is
								// reached. An unknown type therefore returns an error before any
								// call is made, but only if some destination is registered.
								if(data.getCallType().equalsIgnoreCase("presenter")) {
								    String command="";
									// A null isAudioOnly or isBroadCast flag counts as false.
									// Audio-only pins the codecs to PCMU/PCMA. Broadcast sends
									// sip_h_X-mcxvideo=0, and otherwise it is 1.
									if(data.getIsAudioOnly()!=null && data.getIsAudioOnly())
									{
										if(data.getIsBroadCast()!=null && data.getIsBroadCast()) {
											command= String.format("fs_cli -x \"bgapi originate {ignore_early_media=true,absolute_codec_string='PCMU,PCMA', origination_caller_id_number=%s,sip_h_X-coral_dial_type=ec,sip_h_X-mcxvideo=0}sofia/%s/%s@%s &conference(%s@video-mcu-stereo)\"", callerNumber,sofiaProfile,destination,ip,callerNumber);
										}
										else {
											command= String.format("fs_cli -x \"bgapi originate {ignore_early_media=true,absolute_codec_string='PCMU,PCMA', origination_caller_id_number=%s,sip_h_X-coral_dial_type=ec,sip_h_X-coral_dial_type=ec,sip_h_X-mcxvideo=1}sofia/%s/%s@%s &conference(%s@video-mcu-stereo)\"", callerNumber,sofiaProfile,destination,ip,callerNumber);
										}
									}
									else {
										if(data.getIsBroadCast()!=null && data.getIsBroadCast()) {
											command= String.format("fs_cli -x \"bgapi originate {ignore_early_media=true,origination_caller_id_number=%s,sip_h_X-coral_dial_type=ec,sip_h_X-mcxvideo=0}sofia/%s/%s@%s &conference(%s@video-mcu-stereo)\"", callerNumber,sofiaProfile,destination,ip,callerNumber);
										}
										else {
											command= String.format("fs_cli -x \"bgapi originate {ignore_early_media=true,origination_caller_id_number=%s,sip_h_X-coral_dial_type=ec,sip_h_X-mcxvideo=1}sofia/%s/%s@%s &conference(%s@video-mcu-stereo)\"", callerNumber,sofiaProfile,destination,ip,callerNumber);
										}
									}
									logger.info("command to execute call is:::{}",command);
									// bgapi runs the originate in the background, so this returns
									// once the command is queued, not when the call connects. One
									// command is sent per destination.
									Telephony.makeCallBackCall(command);
									returnValue.setStatus(Constants.Error.OK);
									returnValue.setMessage("Call execute successfully");
								}
								else if(data.getCallType().equalsIgnoreCase("muxing")) {
									String command="";
									if(data.getIsAudioOnly()!=null && data.getIsAudioOnly())
									{
										if(data.getIsBroadCast()!=null && data.getIsBroadCast()) {
											command= String.format("fs_cli -x \"bgapi originate {ignore_early_media=true,absolute_codec_string='PCMU,PCMA',origination_caller_id_number=%s,sip_h_X-coral_dial_type=ec,sip_h_X-mcxvideo=0}sofia/%s/%s@%s &conference(%s@videomux)\"", callerNumber,sofiaProfile,destination,ip,callerNumber);//final audio broad cast muxing
										}
										else {
											command= String.format("fs_cli -x \"bgapi originate {ignore_early_media=true,absolute_codec_string='PCMU,PCMA',origination_caller_id_number=%s,sip_h_X-coral_dial_type=ec,sip_h_X-mcxvideo=1}sofia/%s/%s@%s &conference(%s@videomux)\"", callerNumber,sofiaProfile,destination,ip,callerNumber);//audio only muxing
										}
									}
									else {
										if(data.getIsBroadCast()!=null && data.getIsBroadCast()) {
											command= String.format("fs_cli -x \"bgapi originate {ignore_early_media=true,origination_caller_id_number=%s,sip_h_X-coral_dial_type=ec,sip_h_X-mcxvideo=0}sofia/%s/%s@%s &conference(%s@videomux)\"", callerNumber,sofiaProfile,destination,ip,callerNumber);
										}
										else {
											command= String.format("fs_cli -x \"bgapi originate {ignore_early_media=true,origination_caller_id_number=%s,sip_h_X-coral_dial_type=ec,sip_h_X-mcxvideo=1}sofia/%s/%s@%s &conference(%s@videomux)\"", callerNumber,sofiaProfile,destination,ip,callerNumber);
										}
									}
									logger.info("command to execute call is:::{}",command);
									Telephony.makeCallBackCall(command);
									returnValue.setStatus(Constants.Error.OK);
									returnValue.setMessage("Call execute successfully");
								}
								else {
									returnValue.setStatus(Constants.Error.ERROR);
									returnValue.setMessage("Invalid call type");
									logger.error("Invalid call type select:{}",data.getCallType());
									return returnValue;
								}
							}
							else {
								logger.error("Not Registered:Call not originate for Number:{}",destination);
								continue;
							}
						}
					}
				}
				else {
					logger.error("Not any record exist of given department:{}",data.getDepartment());
					returnValue.setStatus(Constants.Error.ERROR);
					returnValue.setMessage("No data present in given department");
					return returnValue;
				}
			}
		}
		catch(Exception e) {
			e.printStackTrace();
			logger.error("error during call initiation:{}",e.getMessage());
			returnValue.setStatus(Constants.Error.ERROR);
			returnValue.setMessage("Unable to execute call");
		}
		return returnValue;
	}
	
	/**
	 * Same flow as departmentCall, except that destinations are not checked for registration.
	 * Every zone "phone" extension other than the caller's own gets an originate. These commands
	 * also omit ignore_early_media.
	 */
	public RequestResponse zoneCall(Principal principal, MCXCallModel data) {
		RequestResponse returnValue= new RequestResponse();
		String callerNumber="";
		logger.info("Call initiate for Zone:{}",data.getZone());
		if(!StringUtils.hasLength(data.getZone()) || !StringUtils.hasLength(data.getCallType()))
		{
			logger.error("Invalid call type:{} or zone:{}",data.getCallType(),data.getZone());
			returnValue.setStatus(Constants.Error.ERROR);
			returnValue.setMessage("Invalid call type or zone");
			return returnValue;
		}
		try{
			String loggedInNumber=getExtensionOfUser(principal.getName());	//logged in number
			String ip= cdrService.getIpProxyServer();
			List<String> destinationNumber= new ArrayList<>();
			List<Extension> groupNameList= extensionsRepository.findByExtensionTypeAndZone("ec",data.getZone());
			if(groupNameList.isEmpty()) {
				logger.error("Not any record exist of given group zone:{}",data.getZone());
				returnValue.setStatus(Constants.Error.ERROR);
				returnValue.setMessage("No data present in given zone");
				return returnValue;
			}
			else {
				Extension groupNameData= groupNameList.get(0);//Fetch first record from list
				callerNumber= groupNameData.getExtension();	//caller will be First number of that group
				logger.info("Caller number of selected group is:{}",callerNumber);
				String rluCode=controlRluServerService.getRluCodeFinal(callerNumber);
				String sofiaProfile= controlRluServerService.getProfileName(callerNumber);//Profile name
				logger.info("RluCode is:{}",rluCode+"SofiaProfile is:{}",sofiaProfile);
				List<Extension> extensionList= extensionsRepository.findByExtensionTypeAndZone("phone",data.getZone());
				if(!extensionList.isEmpty()) {
					for(Extension extensionData:extensionList) {
						String extensionNumber= extensionData.getExtension();
						if(extensionNumber.equals(loggedInNumber))
							continue;	//ignore logged in number for calling
						else {
							destinationNumber.add(extensionNumber);
						}
					}
					logger.info("List of Destination number:{}",destinationNumber);
					if(!destinationNumber.isEmpty()) {
						for(String destination: destinationNumber) {
							logger.info("Caller:{} and destination:{}",callerNumber,destination);
							logger.info("Type of call is:{}",data.getCallType());
							if(data.getCallType().equalsIgnoreCase("presenter")) {
								String command="";
								if(data.getIsAudioOnly()!=null && data.getIsAudioOnly())
								{
									if(data.getIsBroadCast()!=null && data.getIsBroadCast()) {
										command= String.format("fs_cli -x \"bgapi originate {absolute_codec_string='PCMU,PCMA',origination_caller_id_number=%s,sip_h_X-coral_dial_type=ec,sip_h_X-mcxvideo=0}sofia/%s/%s@%s &conference(%s@video-mcu-stereo)\"", callerNumber,sofiaProfile,destination,ip,callerNumber);
									}
									else {
										command= String.format("fs_cli -x \"bgapi originate {absolute_codec_string='PCMU,PCMA',origination_caller_id_number=%s,sip_h_X-coral_dial_type=ec,sip_h_X-mcxvideo=1}sofia/%s/%s@%s &conference(%s@video-mcu-stereo)\"", callerNumber,sofiaProfile,destination,ip,callerNumber);
									}
								}
								else {
									if(data.getIsBroadCast()!=null && data.getIsBroadCast()) {
										command= String.format("fs_cli -x \"bgapi originate {origination_caller_id_number=%s,sip_h_X-coral_dial_type=ec,sip_h_X-mcxvideo=0}sofia/%s/%s@%s &conference(%s@video-mcu-stereo)\"", callerNumber,sofiaProfile,destination,ip,callerNumber);
									}
									else {
										command= String.format("fs_cli -x \"bgapi originate {origination_caller_id_number=%s,sip_h_X-coral_dial_type=ec,sip_h_X-mcxvideo=1}sofia/%s/%s@%s &conference(%s@video-mcu-stereo)\"", callerNumber,sofiaProfile,destination,ip,callerNumber);
									}
								}
								logger.info("command to execute call is:::{}",command);
								Telephony.makeCallBackCall(command);
								returnValue.setStatus(Constants.Error.OK);
								returnValue.setMessage("Call execute successfully");
							}
							else if(data.getCallType().equalsIgnoreCase("muxing")) {
								String command="";
								if(data.getIsAudioOnly()!=null && data.getIsAudioOnly())
								{
									if(data.getIsBroadCast()!=null && data.getIsBroadCast()) {
										command= String.format("fs_cli -x \"bgapi originate {absolute_codec_string='PCMU,PCMA',origination_caller_id_number=%s,sip_h_X-coral_dial_type=ec,sip_h_X-mcxvideo=0}sofia/%s/%s@%s &conference(%s@videomux)\"", callerNumber,sofiaProfile,destination,ip,callerNumber);//final audio broad cast muxing
									}
									else {
										command= String.format("fs_cli -x \"bgapi originate {absolute_codec_string='PCMU,PCMA',origination_caller_id_number=%s,sip_h_X-coral_dial_type=ec,sip_h_X-mcxvideo=1}sofia/%s/%s@%s &conference(%s@videomux)\"", callerNumber,sofiaProfile,destination,ip,callerNumber);//audio only muxing
									}
								}
								else {
									if(data.getIsBroadCast()!=null && data.getIsBroadCast()) {
										command= String.format("fs_cli -x \"bgapi originate {origination_caller_id_number=%s,sip_h_X-coral_dial_type=ec,sip_h_X-mcxvideo=0}sofia/%s/%s@%s &conference(%s@videomux)\"", callerNumber,sofiaProfile,destination,ip,callerNumber);
									}
									else {
										command= String.format("fs_cli -x \"bgapi originate {origination_caller_id_number=%s,sip_h_X-coral_dial_type=ec,sip_h_X-mcxvideo=1}sofia/%s/%s@%s &conference(%s@videomux)\"", callerNumber,sofiaProfile,destination,ip,callerNumber);
									}
								}
								logger.info("command to execute call is:::{}",command);
								Telephony.makeCallBackCall(command);
								returnValue.setStatus(Constants.Error.OK);
								returnValue.setMessage("Call execute successfully");
							}
							else {
								returnValue.setStatus(Constants.Error.ERROR);
								returnValue.setMessage("Invalid call type");
								logger.error("Invalid call type select:{}",data.getCallType());
								return returnValue;
							}
						}
					}
				}
				else {
					logger.error("Not any record exist of given zone:{}",data.getZone());
					returnValue.setStatus(Constants.Error.ERROR);
					returnValue.setMessage("No data present in given zone");
					return returnValue;
				}
			}
		}
		catch(Exception e) {
			e.printStackTrace();
			logger.error("error during call initiation:{}",e.getMessage());
			returnValue.setStatus(Constants.Error.ERROR);
			returnValue.setMessage("Unable to execute call");
		}
		return returnValue;
	}

	public RequestResponse updateApplicationIdByExtension(ExtensionsModel data) {
		logger.debug("Update ApplicationId {}",data);
		RequestResponse returnValue= new RequestResponse();
		// An unknown extension returns RECORDS_NOT_FOUND without saving.
		Optional<Extension> extension= extensionsRepository.findByExtension(data.getExtension());
		if(!extension.isPresent()) {
			returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
			returnValue.setMessage("not found");
			returnValue.setMessageDetail("Extension not found");
			logger.info(returnValue.getMessage());
			return returnValue;
		}
		// A null applicationId leaves the stored value unchanged. The record is still saved and
		// reported as updated.
		if(data.getApplicationId()!=null)
			extension.get().setApplicationId(data.getApplicationId());
		
		extensionsRepository.save(extension.get());
		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("Updated");
		returnValue.setMessageDetail("ApplicationId Updated successfully");
		logger.info(returnValue.getMessage());
		return returnValue;
	}
}
