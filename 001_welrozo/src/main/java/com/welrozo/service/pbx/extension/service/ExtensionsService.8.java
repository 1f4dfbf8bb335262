package com.welrozo.service.pbx.extension.service;

import com.welrozo.db.mongo.entity.HSS;
import com.welrozo.db.mongo.model.BitRate;
import com.welrozo.db.mongo.model.PCCRule;
import com.welrozo.db.mongo.model.QOS;
import com.welrozo.db.mongo.model.Session;
import com.welrozo.db.mongo.model.Slice;
import com.welrozo.db.mongo.repository.HSSRepository;
import com.welrozo.db.telephony.pbx.entity.Extension;
import com.welrozo.db.telephony.pbx.entity.view.ExtensionRegisteredView;
import com.welrozo.db.telephony.pbx.entity.view.ExtensionView;
import com.welrozo.db.telephony.pbx.repository.ExtensionRegisteredViewRepository;
import com.welrozo.db.telephony.pbx.repository.ExtensionViewRepository;
import com.welrozo.db.telephony.pbx.repository.ExtensionsRepository;
import com.welrozo.db.telephony.pbx.specification.ExtensionViewSpecification;
import com.welrozo.db.users.main.entity.User;
import com.welrozo.db.users.main.repository.UserRepository;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.pbx.extension.model.ExtensionNumberModel;
import com.welrozo.service.pbx.extension.model.ExtensionParticipantsModel;
import com.welrozo.service.pbx.extension.model.ExtensionRluCodeModel;
import java.text.MessageFormat;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.security.core.Authentication;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

@Component
public class ExtensionsService {
	private static final Logger logger = LogManager.getLogger(ExtensionsService.class);
	@Autowired
	private ExtensionsRepository extensionsRepository;
	@Autowired
	HSSRepository hssRepository;
	@Autowired
	ExtensionViewRepository extensionViewRepository;
	@Autowired
	ExtensionRegisteredViewRepository extensionRegisteredViewRepository;

	@Autowired
	UserRepository userRepository;
	

	
	/**
	 * A rebuilt subscriber keeps its MSISDN, slices and bit rates. Only the security block is
	 * refreshed. A missing one gets the full default profile below.
	 */
	public RequestResponse updateHSS(String extensionNumber) {
		RequestResponse returnValue = new RequestResponse();
		Optional<Extension> extension = extensionsRepository.findByExtension(extensionNumber);
		if (extension.isPresent()) {
			String imsi = extension.get().getIMSI();
			String kValue = extension.get().getKValue();
			// Exactly one of opc and op is set, chosen by opcAsPassType; the other is stored as
			// null so a stale value of the other kind is cleared.
			String opc = Constants.MobilityDefaults.opcAsPassType ? extension.get().getOPopc() : null;
			String op = Constants.MobilityDefaults.opcAsPassType ? null : extension.get().getOPopc();
			String msisdn = extensionNumber;
			String amf = Constants.MobilityDefaults.amf;
			// MessageFormat inserts mnc and mcc as given, e.g. "01" and "001" give
			// "mme.epc.mnc01.mcc001.3gppnetwork.org". Numeric values would be formatted with
			// locale grouping instead.
			String mmeHost = MessageFormat.format("mme.epc.mnc{0}.mcc{1}.3gppnetwork.org", Constants.MobilityDefaults.mnc, Constants.MobilityDefaults.mcc);
			String mmeRealm = MessageFormat.format("epc.mnc{0}.mcc{1}.3gppnetwork.org", Constants.MobilityDefaults.mnc, Constants.MobilityDefaults.mcc);
			
			Optional<HSS> data = hssRepository.findByImsi(imsi);
			HSS subscriber = null;
			if (data.isPresent()) {
				subscriber = data.get();
				subscriber.getSecurity().setK(kValue);
				subscriber.getSecurity().setAmf(amf);
				subscriber.getSecurity().setOp(op);
				subscriber.getSecurity().setOpc(opc);
			} else {
				subscriber = new HSS();
				subscriber.setImsi(imsi);
				subscriber.getMsisdn().add(msisdn);
				subscriber.setSubscribed_RAU_TAU_Timer(12);
				subscriber.setNetworkAccessMode(0);
				subscriber.setSubscriberStatus(0);
				subscriber.setAccessRestrictionData(12);
				subscriber.setSchemaVersion(1);
				subscriber.setV(0);
				subscriber.setMmeHost(mmeHost);
				subscriber.setMmeRealm(mmeRealm);
				subscriber.setPurgeFlag(false);
				
				
				subscriber.getSecurity().setK(kValue);
				subscriber.getSecurity().setAmf(amf);
				subscriber.getSecurity().setOp(op);
				subscriber.getSecurity().setOpc(opc);
				
				subscriber.getAggregateMaximumBitRate().getDownlink().setUnit(2); //Mbps
				subscriber.getAggregateMaximumBitRate().getDownlink().setValue(75);
				
				subscriber.getAggregateMaximumBitRate().getUplink().setUnit(2); //Mbps
				subscriber.getAggregateMaximumBitRate().getUplink().setValue(20);
				
				
				Slice slice = new Slice();
				slice.setSst(1); // 1 for eMBB 2 for URLLC 3 for MIoT
				slice.setDefaultIndicator(true);
				
				Session internetSession = new Session();
				internetSession.setName("internet");
				internetSession.setType(1); //IPv4
				
				internetSession.getAmbr().getDownlink().setUnit(2); //Mbps
				internetSession.getAmbr().getDownlink().setValue(75);
				internetSession.getAmbr().getUplink().setUnit(2); //Mbps
				internetSession.getAmbr().getUplink().setValue(20);
				internetSession.getQos().setIndex(9);
				internetSession.getQos().getArp().setPriorityLevel(8);
				internetSession.getQos().getArp().setPreemptionCapability(1);
				internetSession.getQos().getArp().setPreemptionVulnerability(1);
				
				slice.getSession().add(internetSession);
				
				Session imsSession = new Session();
				imsSession.setName("ims");
				imsSession.setType(1); //IPv4
				
				// Unit 1 is Kbps, as on the PCC rules below, so the IMS session is capped at
				// 3850/1530 Kbps against 75/20 Mbps for internet.
				imsSession.getAmbr().getDownlink().setUnit(1);
				imsSession.getAmbr().getDownlink().setValue(3850);
				imsSession.getAmbr().getUplink().setUnit(1);
				imsSession.getAmbr().getUplink().setValue(1530);
				imsSession.getQos().setIndex(5);
				imsSession.getQos().getArp().setPriorityLevel(1);
				imsSession.getQos().getArp().setPreemptionCapability(1);
				imsSession.getQos().getArp().setPreemptionVulnerability(1);
				
				PCCRule rule1 = new PCCRule();
				
				rule1.setQos(new QOS());
				rule1.getQos().setIndex(1);
				
				rule1.getQos().setGbr(new BitRate());
				rule1.getQos().getGbr().getUplink().setUnit(1); //Kbps
				rule1.getQos().getGbr().getUplink().setValue(128);
				rule1.getQos().getGbr().getDownlink().setUnit(1); //Kbps
				rule1.getQos().getGbr().getDownlink().setValue(128);
				
				rule1.getQos().setMbr(new BitRate());
				rule1.getQos().getMbr().getUplink().setUnit(1); //Kbps
				rule1.getQos().getMbr().getUplink().setValue(128);
				rule1.getQos().getMbr().getDownlink().setUnit(1); //Kbps
				rule1.getQos().getMbr().getDownlink().setValue(128);
				
				rule1.getQos().getArp().setPriorityLevel(2);
				rule1.getQos().getArp().setPreemptionCapability(2);
				rule1.getQos().getArp().setPreemptionVulnerability(2);
				
				imsSession.getPccRule().add(rule1);
				
				// Same as rule1 except QoS index 2 and ARP priority 4. Keep the two in step when
				// changing bit rates.
				PCCRule rule2 = new PCCRule();
				
				rule2.setQos(new QOS());
				rule2.getQos().setIndex(2);
				
				rule2.getQos().setGbr(new BitRate());
				rule2.getQos().getGbr().getUplink().setUnit(1); //Kbps
				rule2.getQos().getGbr().getUplink().setValue(128);
				rule2.getQos().getGbr().getDownlink().setUnit(1); //Kbps
				rule2.getQos().getGbr().getDownlink().setValue(128);
				
				rule2.getQos().setMbr(new BitRate());
				rule2.getQos().getMbr().getUplink().setUnit(1); //Kbps
				rule2.getQos().getMbr().getUplink().setValue(128);
				rule2.getQos().getMbr().getDownlink().setUnit(1); //Kbps
				rule2.getQos().getMbr().getDownlink().setValue(128);
				
				rule2.getQos().getArp().setPriorityLevel(4);
				rule2.getQos().getArp().setPreemptionCapability(2);
				rule2.getQos().getArp().setPreemptionVulnerability(2);
				
				imsSession.getPccRule().add(rule2);
				
				slice.getSession().add(imsSession);

				subscriber.getSlice().add(slice);
			}

			hssRepository.save(subscriber);

			// The data is the Optional from a fresh lookup after the save, not the object just
			// built.
			returnValue.setData(hssRepository.findByImsi(imsi));

		} else {
			returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
			returnValue.setMessage(MessageFormat.format("Extension {0} not found.", extensionNumber));
		}
		return returnValue;
	}


	/**
	 * Only the HSS document is removed. The extension record stays.
	 */
	public RequestResponse deleteHSS(String extensionNumber) {
		RequestResponse returnValue = new RequestResponse();
		Optional<Extension> extension = extensionsRepository.findByExtension(extensionNumber);
		if (extension.isPresent()) {
			String imsi = extension.get().getIMSI();
			Optional<HSS> data = hssRepository.findByImsi(imsi);
			// On success the status is left at the RequestResponse default.
			if (data.isPresent()) {
				hssRepository.delete(data.get());
			} else {
				returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
				returnValue.setMessage(MessageFormat.format("IMSI {0} for extension {1} not found in Core HSS.", imsi, extensionNumber));
			}
		} else {
			returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
			returnValue.setMessage(MessageFormat.format("Extension {0} not found.", extensionNumber));
		}
		return returnValue;
	}


	public String extensionForCallBack(Authentication authentication) {
		String user=authentication.getName();
		// Throws NoSuchElementException when the user has no "phone" extension.
		String number=extensionsRepository.findByAssignedUserAndExtensionType(user,"phone").get().getExtension();
		return number;
	
	}

	/**
	 * Returns "" when the user has no extension of the given type.
	 */
	public String getExtension(String username,String extensionType){
			
        String extension="";

        Optional<Extension> data= extensionsRepository.findByAssignedUserAndExtensionType(username,extensionType);
		
        if(data.isPresent()){

			extension=data.get().getExtension();
			
        }

		return extension;
	}

	public String getRluCodeForAll(String extension){
			
        String rluCode = "";

        Optional<Extension> data= extensionsRepository.findByExtension(extension);
		
        if(data.isPresent()){

			// Unlike getExtRluCode and getRluCodeForCaller, a stored null is returned as "".
			rluCode=data.get().getRluCode()==null?"":data.get().getRluCode();
			
        }

		return rluCode;
	}
	
	/**
	 * Returns null, not "", when the user has no "phone" extension.
	 */
	public String getSipPassword(String username){
			
        String sipPassword = null;

        Optional<Extension> data= extensionsRepository.findByAssignedUserAndExtensionType(username,"phone");
		
        if(data.isPresent()){

			sipPassword=data.get().getSipPassword();
			
        }

		return sipPassword;
	}


	/**
	 * May return null when the extension exists but has no RLU code. Returns "" when there is no
	 * match.
	 */
	public String getRluCode(String username,String extensionType){
		String rluCode = "";
		Optional<Extension> data= extensionsRepository.findByAssignedUserAndExtensionType(username,extensionType);
		if(data.isPresent()){
			rluCode=data.get().getRluCode();
		}
		return rluCode;
	}

	public String getExtRluCode(String extension){
			
        String rluCode = "";

        Optional<Extension> data= extensionsRepository.findByExtension(extension);
		
        if(data.isPresent()){

			rluCode=data.get().getRluCode();
			
        }

		return rluCode;
	}
	
	public String getRluCodeForCaller(String extension){
			
        String rluCode = "";

        Optional<Extension> data= extensionsRepository.findByExtension(extension);
		
        if(data.isPresent()){

			rluCode=data.get().getRluCode();

        }

		return rluCode;
	}


  
	/**
	 * Returns "" when not found. A found extension may still give a null name.
	 */
	public String getExtensionName(String extension){
		String name = "";
		Optional<Extension> data = extensionsRepository.findByExtension(extension);
		if(data.isPresent()){
			name = data.get().getName();
		}
		return name;
}

public String getAssignedUser(String extension){
	String assignedUser = "";
	Optional<Extension> data = extensionsRepository.findByExtension(extension);

	// When several users share the contact number, the first one returned wins.
	if(data.isPresent()){  // Pick username from User table if not present in Extension table
		if(data.get().getAssignedUser()== null
		|| !StringUtils.hasText(data.get().getAssignedUser())) {
			List<User> userData = userRepository.findByContactNo(extension);
			if (!userData.isEmpty()) {
				return userData.get(0).getUsername();

			}
		} else {
			assignedUser = data.get().getAssignedUser();
		}
	}
	return assignedUser;
}

/**
 * The user's contact number is tried first. It is returned only if it names an "agent" or "phone"
 * extension.
 */
public String getExtensionOfUser(String username) {
	Optional<User> user=userRepository.findByUsername(username);
	if(user.isPresent()) {
		String contactNo=user.get().getContactNo();//DID GIVEN TO THE USER
		
		Optional<Extension> data= extensionsRepository.findByExtension(contactNo);
		
		// A contact-number extension of any other type yields "" without falling back to the
		// assigned phone extension.
		if(data.isPresent() && contactNo.equals(data.get().getExtension())) {
			String extensionType=data.get().getExtensionType();
			if("agent".equals(extensionType) || "phone".equals(extensionType)) {
				return contactNo;
			}
			return "";
		}
		//SIP EXTENSION OTHER THEN DID WITH ROLE AS EXTENSION ON USER IS TO BE FETCH FROM DATABASE
		Optional<Extension> extension= extensionsRepository.findByAssignedUserAndExtensionType(username,"phone");
		if(extension.isPresent()) {
			return extension.get().getExtension();	
		}
	}
	return "";
}

public RequestResponse getAllExtensionView(SearchRequest searchRequestData) {
	RequestResponse returnValue=new RequestResponse();

	Specification<ExtensionView> filters=ExtensionViewSpecification.generateFilters(searchRequestData);

	Sort sort = null;
    // sortDirection must not be null. Any value other than "asc" or "desc" gives an unsorted
    // query.
    if (searchRequestData.sortDirection.equals("asc")) {
		sort = Sort.by(searchRequestData.sortBy).ascending();
	} else if (searchRequestData.sortDirection.equals("desc")) {
		sort = Sort.by(searchRequestData.sortBy).descending();
	}

	Page<ExtensionView> page=null;
	if (sort == null) {
		// A page size of 0 becomes 10. PageRequest.of rejects a negative page or a negative size
		// with IllegalArgumentException.
		page=extensionViewRepository.findAll(filters,
				PageRequest.of(searchRequestData.getCurrentPage().intValue(),
					   searchRequestData.getPageSize().intValue()==0?10:searchRequestData.getPageSize().intValue()));
	} else {
		page=extensionViewRepository.findAll(filters,
					
				PageRequest.of(searchRequestData.getCurrentPage().intValue(),
							   searchRequestData.getPageSize().intValue()==0?10:searchRequestData.getPageSize().intValue(),
								sort));
	}

	SearchResponse responseData=new SearchResponse();
	
	// Only the reported page number is reset; the query already ran with the requested page. With
	// 25 records at size 10 there are 3 pages. Requesting page 5 returns empty content reported as
	// page 0, while page 3 is reported as 3.
	responseData.setCurrentPage(searchRequestData.getCurrentPage().intValue()>page.getTotalPages()?0L: searchRequestData.getCurrentPage().intValue());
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
 * Deletes the extension of any type, not only agents. Any exception is reported as UNKNOWN_ERROR
 * instead of being thrown.
 */
public RequestResponse deleteAgentExtension(String extension)
{
	RequestResponse returnValue = new RequestResponse();
	try 
	{
		Optional<Extension> extensions = extensionsRepository.findByExtension(extension);
		if(extensions.isPresent())
		{
			extensionsRepository.deleteById(extensions.get().getId());
			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("deleted");
			returnValue.setMessageDetail("Records deleted successfully");
			logger.info(returnValue.getMessage());
		}
		else
		{
			returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
			returnValue.setMessage("not found");
			returnValue.setMessageDetail("Agent not exist in extension");
			logger.info(returnValue.getMessage());
		}
	}
	catch (Exception e) {
		returnValue.setStatus(Constants.Error.UNKNOWN_ERROR);
		returnValue.setMessage("Unable to delete records");
		returnValue.setMessageDetail("Please contact the administrator");
		logger.info("error while deleting data", e);
	}
	
	return returnValue;
}

/**
 * Every extension number regardless of type, in repository order.
 */
public List<String> getExtensionNumber() {
List<Extension> extensions=	extensionsRepository.findAll();
List<String> data=new ArrayList<String>();
for (Extension row : extensions) {
	data.add(row.getExtension());
}
	return data;
	
}

	public RequestResponse getExtensionTypeEC() {
		RequestResponse returnValue=new RequestResponse();
		List<ExtensionParticipantsModel>addValue=new ArrayList<>();
		List<Extension> extensions=	extensionsRepository.findAllByExtensionType("ec");
		// An empty result still returns an empty list. The message is then overwritten with "List
		// of Data".
		if(extensions.isEmpty()) {
			returnValue.setMessage("List is empty");
			logger.error("unable to fetch data: ",returnValue.getMessage());
		}
		else {
			for (Extension row : extensions) {
				ExtensionParticipantsModel data=new ExtensionParticipantsModel();
				data.setId(row.getId());
				data.setConferenceNumber(row.getExtension());
				data.setExtensionType(row.getExtensionType());
				data.setZone(row.getZone());
				data.setDepartment(row.getDepartment());
				data.setParticipants(row.getData());
				addValue.add(data);
			}
		}
		returnValue.setData(addValue);
		returnValue.setMessage("List of Data");
		logger.info(returnValue.getMessage());
		return returnValue;
	}
	
	public RequestResponse getAllConferenceNumberAsExtensionNumber() {
		RequestResponse returnValue = new RequestResponse();
		List<ExtensionNumberModel> addValue = new ArrayList<>();
		List<Extension> list=extensionsRepository.findAll();
		if(list.isEmpty()) {
			returnValue.setMessage("List is empty");
			logger.error("unable to fetch data: ",returnValue.getMessage());
		}
		else {
			for(Extension extension:list) {
				// Conference extensions are filtered in memory from the full table. A null type is
				// skipped.
				if(extension.getExtensionType()!=null && extension.getExtensionType().equals("conf"))
				{
					ExtensionNumberModel data=new ExtensionNumberModel();
					data.setId(extension.getId());
					data.setExtension(extension.getExtension());
					data.setName(extension.getName());
					data.setExtensionType(extension.getExtensionType());
					addValue.add(data);
				}
			}
		}
		// The status is OK even when the table or the filtered list is empty.
		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("OK");
		returnValue.setData(addValue);
		return returnValue;
	}

	public RequestResponse extensionList() {
		RequestResponse returnValue=new RequestResponse();
		List<Object> addValue=new ArrayList<>();
		List<Extension> extension= this.extensionsRepository.findAll();
		if(extension.isEmpty()) {
			returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
			returnValue.setMessage("Empty List ");
			logger.error("List Of Extension Is Empty");

		}else {
			extension.forEach(element->{
				HashMap<String,String>map=new HashMap<>();
				// "id" carries the extension number, not the database id. For example, 1001 of
				// type phone gives name "1001-phone".
				map.put("id", element.getExtension());
				map.put("name", element.getExtension()+"-"+element.getExtensionType());
				addValue.add(map);
				
			});
			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("List Of Extension ");
			returnValue.setData(addValue);
			logger.info("List Of the Extension Has Been Retrieved ");

		}
		return returnValue;
	}


	public RequestResponse getRegisteredAndUnregistered() {
		RequestResponse returnValue=new RequestResponse();
		List<Map<String,Object>> addValue=new ArrayList<>();
		List<ExtensionRegisteredView>extensionRegisteredView=extensionRegisteredViewRepository.findAll();
		if(extensionRegisteredView.isEmpty()) {
			returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
			returnValue.setMessage("List Is Empty");
			logger.error("Empty List Found");
		}
		else {
			for(ExtensionRegisteredView extension:extensionRegisteredView) {
			Map<String,Object>map=new HashMap<>();
			map.put("extension", extension.getExtension());
			map.put("extensionType", extension.getExtensionType());
			
			// A null or empty name falls back to the extension number.
			if(extension.getName()!=null && !extension.getName().isEmpty()) {
				map.put("name", extension.getName());
			}
			else {
				map.put("name", extension.getExtension());
				
			}
			// Missing optional fields are sent as a single space, not null or "".
			map.put("extensionSubtype", extension.getExtensionSubtype()!=null?extension.getExtensionSubtype():" ");
			map.put("assignedUser", extension.getAssignedUser()!=null?extension.getAssignedUser():" ");
			map.put("rluCode",extension.getRluCode()!=null?extension.getRluCode():" ");
			map.put("registeredOn",extension.getCreatedOn()!=null?extension.getCreatedOn():" ");
			map.put("userAgent", extension.getUserAgent()!=null?extension.getUserAgent():" ");
			map.put("contact", extension.getContact()!=null?extension.getContact():" ");
			map.put("expiredOn",extension.getExpires()!=null?extension.getExpires():" ");
			map.put("status",extension.isStatus());
			// Server time in epoch seconds, taken separately for each row.
			map.put("currentEpoch",Instant.now().getEpochSecond());
			addValue.add(map);
			

			
			}
		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("List retrieved successfully");
		returnValue.setData(addValue);
			
		}
		return returnValue;
	}


	public RequestResponse getAllRLUCode() {
		List<Extension> list=extensionsRepository.findAll();
		Set<String> uniqueRluCode = new HashSet<>();
		RequestResponse returnValue = new RequestResponse();
				for(Extension extension:list) {
			
				// The set removes duplicate codes. A null code appears once as a null entry, and
				// result order is unspecified.
				uniqueRluCode.add(extension.getRluCode());
				}
		List<ExtensionRluCodeModel>addValue=new ArrayList<>();
			for(String rluCode:uniqueRluCode) {
				ExtensionRluCodeModel data=new ExtensionRluCodeModel();
				data.setRluCode(rluCode);
				addValue.add(data);
			}
			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("OK");
			returnValue.setData(addValue);
			logger.info(returnValue.getMessage());

		return returnValue;
	}


	/**
	 * No empty check: an empty list is returned with status OK.
	 */
	public RequestResponse getAllAgent() {
		List<Extension> list=extensionsRepository.findByExtensionType("agent");
		List<ExtensionNumberModel>addValue=new ArrayList<>();
		RequestResponse returnValue = new RequestResponse();
				for(Extension extension:list) {
					ExtensionNumberModel data=new ExtensionNumberModel();
					data.setId(extension.getId());
					data.setExtension(extension.getExtension());
					data.setName(extension.getName());
			
				addValue.add(data);
				}
			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("OK");
			returnValue.setData(addValue);
			logger.info(returnValue.getMessage());

		return returnValue;
		}
}
