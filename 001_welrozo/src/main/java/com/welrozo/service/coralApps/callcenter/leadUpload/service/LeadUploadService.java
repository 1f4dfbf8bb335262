package com.welrozo.service.coralApps.callcenter.leadUpload.service;

import com.welrozo.db.coralapps.callcenter.entity.Campaign;
import com.welrozo.db.coralapps.callcenter.entity.Customers;
import com.welrozo.db.coralapps.callcenter.entity.Queue;
import com.welrozo.db.coralapps.callcenter.entity.UploadLeadData;
import com.welrozo.db.coralapps.callcenter.repository.CampaignRepository;
import com.welrozo.db.coralapps.callcenter.repository.CustomerRepository;
import com.welrozo.db.coralapps.callcenter.repository.DialOutRepository;
import com.welrozo.db.coralapps.callcenter.repository.LeadMasterRepository;
import com.welrozo.db.coralapps.callcenter.repository.QueueRepository;
import com.welrozo.db.coralapps.callcenter.repository.UploadLeadDataRepository;
import com.welrozo.db.coralapps.main.entity.Agent;
import com.welrozo.db.coralapps.main.entity.Member;
import com.welrozo.db.coralapps.main.repository.AgentRepository;
import com.welrozo.db.coralapps.main.repository.MemberRepository;
import com.welrozo.helper.Constants;
import com.welrozo.helper.HttpUtils;
import com.welrozo.helper.RequestResponse;
import com.welrozo.service.coralApps.callcenter.disposition.model.PopUpInfoDetailsModel;
import com.welrozo.service.coralApps.callcenter.disposition.service.DispositionService;
import com.welrozo.service.coralApps.callcenter.dynamicPopUpData.model.InboundOutboundCallModel;
import com.welrozo.service.coralApps.callcenter.leadUpload.model.PopUpRequestModel;
import com.welrozo.service.coralApps.callcenter.leadUpload.model.PopUpReturnModel;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.Principal;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

/**
 * Spring singleton service, so it must hold no per-call state. Everything that changes per call
 * lives in locals of getDataOnCall.
 */
@Service
public class LeadUploadService {

	private static final Logger logger = LogManager.getLogger(LeadUploadService.class);
	private static String outBoundFilePath="/etc/welrozo/forms/outboundform.json";

	private static String inBoundFilePath="/etc/welrozo/forms/inboundform.json";

	/**
	 * Queue form names are appended straight onto this prefix, so it must keep its trailing slash.
	 * For example, form "sales" resolves to /etc/welrozo/forms/sales.json.
	 */
	private static String selectedQueueFormPath="/etc/welrozo/forms/";

	@Autowired
	UploadLeadDataRepository uploadLeadDataRepository;

	@Autowired
	MemberRepository memberRepository;

	@Autowired
	DispositionService dispositionService;

	@Autowired
	CampaignRepository campaignRepository;

	@Autowired
	QueueRepository queueRepository;

	@Autowired
	CustomerRepository customerRepository;

	@Autowired
	LeadMasterRepository leadMasterRepository;

	@Autowired
	AgentRepository agentRepository;

	@Autowired
	DialOutRepository dialOutRepository;





	/**
	 * Builds the pop-up payload for a call on the agent's screen. It has three paths: a "dial"
	 * call type uses the agent's default queue; a member row whose caller-id name does not start
	 * with "leadid" is an inbound call; a "leadid" name is a campaign lead. If no member row
	 * matches and the agent exists, the default-queue path runs again. Every outcome, errors
	 * included, comes back as a RequestResponse rather than a thrown exception.
	 */
	public RequestResponse getDataOnCall(Principal principal, PopUpRequestModel data) {
		RequestResponse returnValue = new RequestResponse();
		// These stay empty unless the lead path parses them out of the caller-id name. Only that
		// path reads them.
		String campaignId="";
		String dialId="";
		try {
			PopUpReturnModel result = new PopUpReturnModel();
			ObjectMapper objectMapper = new ObjectMapper();
			TypeReference<List<Map<String, Object>>> typeRef = new TypeReference<List<Map<String, Object>>>() {};
			// If validation fails, no branch runs and control drops to the generic "Invalid or
			// missing data" error near the end.
			if (isValidDataForPopUp(data)) {
				Optional<Agent> agentInfo = agentRepository.findByName(principal.getName());
				// Pauses every request for one second before the member table is read. Removing it
				// changes which member rows this read can see.
				Thread.sleep(1000);
				// The number is trimmed only for this member lookup. The customer lookups below
				// use the number as received, passed through HttpUtils.searchPhoneNumber.
				List<Member> memberData = memberRepository.findByCidNumberOrderByJoinedEpochDesc(data.getPhoneNumber().trim());

				// A null call type skips this branch, so callType must be exactly "dial", ignoring
				// case, to take the default-queue dial path.
				if(data.getCallType()!=null&&data.getCallType().equalsIgnoreCase("dial")){
					Optional<Agent> agentData = agentRepository.findByName(principal.getName());
					if (agentData.isPresent()) {
						String queue = agentData.get().getDefaultQueue();
						if(StringUtils.hasLength(queue)){
							Optional<Queue> queueData = queueRepository.findBySystemName(queue);
							if(queueData.isPresent()){
								// The disposition URL is set twice with the same arguments (here
								// and a few lines below). Either call alone gives the same result.
								result.setDispositionUrl(validateUrl(queueData.get().getDispositionUrl(),data.getPhoneNumber()));
								result.setFormType("dial");
								PopUpInfoDetailsModel campaignAndQueueData = new PopUpInfoDetailsModel();
								campaignAndQueueData.setQueueId((long) queueData.get().getId());
								campaignAndQueueData.setQueueDescription(queueData.get().getDescription());
								campaignAndQueueData.setQueueSystemName(queueData.get().getSystemName());
								result.setDispositionUrl(validateUrl(queueData.get().getDispositionUrl(),data.getPhoneNumber()));
								campaignAndQueueData.setPhoneNumber(data.getPhoneNumber());
								result.setAgentInfo(campaignAndQueueData);
								// The form type becomes "manual-dial" whenever a form name is
								// configured, even if reading the file then fails. Without a form
								// name it stays "dial".
								if(queueData.get().getDispositionForm() != null&& StringUtils.hasLength(queueData.get().getDispositionForm())) {
									// The file path is built from the queue's form name. For
									// example, form "billing" becomes
									// /etc/welrozo/forms/billing.json.
									String selectedForm= selectedQueueFormPath + queueData.get().getDispositionForm()+".json";
									logger.info("current associate form is:{} " ,selectedForm);
									try {
										InputStream inputStream = new FileInputStream(new File(selectedForm));
										// The form file must be a JSON object. If it is missing or
										// malformed, the inner catch only logs it and the pop-up
										// is returned without a form.
										Map<String, Object> jsonDataMap = objectMapper.readValue(inputStream, new TypeReference<Map<String, Object>>() {});
										// The "content" key must hold a JSON array of objects. Any
										// other shape throws ClassCastException into the inner
										// catch, and the form is left unset.
										List<Map<String, Object>> jsonDataList =  (List<Map<String, Object>>) jsonDataMap.get("content");
										logger.info("Select form content:{}",jsonDataList);
										result.setForm(jsonDataList);
									} catch (Exception e) {
										logger.error("Error while reading form:{}",selectedForm);
									}
									result.setFormType("manual-dial");
								}
								// Customers are matched on the normalized number from
								// HttpUtils.searchPhoneNumber, not the raw digits the caller sent.
								Optional<Customers> checkCustomerData = customerRepository.findByPhoneNumberMain(HttpUtils.searchPhoneNumber(data.getPhoneNumber()));
								if(checkCustomerData.isPresent()) {
									InboundOutboundCallModel model = new InboundOutboundCallModel();
										model.setId(checkCustomerData.get().getId());
									model.setDescription(checkCustomerData.get().getDescription());
									model.setIsDisabled(checkCustomerData.get().getIsDisabled());
									model.setPhoneNumber(checkCustomerData.get().getPhoneNumber());
									model.setEmailId(checkCustomerData.get().getEmailId());
									model.setAddress(checkCustomerData.get().getAddress());
									model.setRemarks(checkCustomerData.get().getRemarks());
									model.setAccountNo(checkCustomerData.get().getAccountNo());
									// A null date of birth leaves dob unset in the model instead
									// of calling toString on null.
									if(checkCustomerData.get().getDob()!=null) {
										model.setDob(checkCustomerData.get().getDob().toString());
									}
									model.setNation(checkCustomerData.get().getNation());
									model.setName(checkCustomerData.get().getName());
									// The disposition always starts blank in the pop-up, whatever
									// the customer record holds.
									model.setDisposition("");
									model.setSessionUuid(checkCustomerData.get().getSessionUuid());
									model.setUuid(checkCustomerData.get().getUuid());
									model.setValueType(checkCustomerData.get().getValuetype());
									model.setQueue(checkCustomerData.get().getQueue());
									model.setPinCode(checkCustomerData.get().getPinCode());
									model.setState(checkCustomerData.get().getState());
									model.setCity(checkCustomerData.get().getCity());
									model.setRemarks(checkCustomerData.get().getRemarks());
									model.setAccountNo(checkCustomerData.get().getAccountNo());
									model.setAccountPoints(checkCustomerData.get().getAccountPoints());
									model.setSecondAlternateNo(checkCustomerData.get().getSecondAlternateNo());
									model.setAlternateNo(checkCustomerData.get().getAlternateNo());
									model.setAmount(checkCustomerData.get().getAmount());
									model.setIsDnd(checkCustomerData.get().getIsDnd());
									model.setGender(checkCustomerData.get().getGender());
									model.setPurchaseDate(checkCustomerData.get().getPurchaseDate());
									model.setMemberId(checkCustomerData.get().getMemberId());
									model.setHPhone(checkCustomerData.get().getHPhone());
									model.setHMob(checkCustomerData.get().getHMob());
									model.setOfAddr(checkCustomerData.get().getOfAddr());
									model.setOfPhone(checkCustomerData.get().getOfPhone());
									model.setOfMob(checkCustomerData.get().getOfMob());
									model.setOfFax(checkCustomerData.get().getOfFax());
									model.setSuggestion(checkCustomerData.get().getSuggestion());
									model.setComplaint(checkCustomerData.get().getComplaint());
									model.setBranchCode(checkCustomerData.get().getBranchCode());
									model.setCustomerRelation(checkCustomerData.get().getCustomerRelation());
									model.setDepartment(checkCustomerData.get().getDepartment());
									model.setCustomFldC01(checkCustomerData.get().getCustomFldC01());
									model.setCustomFldC02(checkCustomerData.get().getCustomFldC02());
									model.setCustomFldC03(checkCustomerData.get().getCustomFldC03());
									model.setCustomFldC04(checkCustomerData.get().getCustomFldC04());
									model.setCustomFldC05(checkCustomerData.get().getCustomFldC05());
									model.setCustomFldC06(checkCustomerData.get().getCustomFldC06());
									model.setCustomFldC07(checkCustomerData.get().getCustomFldC07());
									model.setCustomFldC08(checkCustomerData.get().getCustomFldC08());
									model.setCustomFldC09(checkCustomerData.get().getCustomFldC09());
									model.setCustomFldC10(checkCustomerData.get().getCustomFldC10());
									model.setCustomFldC11(checkCustomerData.get().getCustomFldC11());
									model.setCustomFldC12(checkCustomerData.get().getCustomFldC12());
									model.setCustomFldC13(checkCustomerData.get().getCustomFldC13());
									model.setCustomFldC14(checkCustomerData.get().getCustomFldC14());
									model.setCustomFldC15(checkCustomerData.get().getCustomFldC15());
									model.setCustomFldC16(checkCustomerData.get().getCustomFldC16());
									model.setCustomFldC17(checkCustomerData.get().getCustomFldC17());
									model.setCustomFldC18(checkCustomerData.get().getCustomFldC18());
									model.setCustomFldC19(checkCustomerData.get().getCustomFldC19());
									model.setCustomFldC20(checkCustomerData.get().getCustomFldC20());
									model.setCustomFldN01(checkCustomerData.get().getCustomFldN01());
									model.setCustomFldN02(checkCustomerData.get().getCustomFldN02());
									model.setCustomFldN03(checkCustomerData.get().getCustomFldN03());
									model.setCustomFldN04(checkCustomerData.get().getCustomFldN04());
									model.setCustomFldN05(checkCustomerData.get().getCustomFldN05());
									model.setCustomFldN06(checkCustomerData.get().getCustomFldN06());
									model.setCustomFldN07(checkCustomerData.get().getCustomFldN07());
									model.setCustomFldN08(checkCustomerData.get().getCustomFldN08());
									model.setCustomFldN09(checkCustomerData.get().getCustomFldN09());
									model.setCustomFldN10(checkCustomerData.get().getCustomFldN10());
									model.setCustomFldN11(checkCustomerData.get().getCustomFldN11());
									model.setCustomFldN12(checkCustomerData.get().getCustomFldN12());
									model.setCustomFldN13(checkCustomerData.get().getCustomFldN13());
									model.setCustomFldN14(checkCustomerData.get().getCustomFldN14());
									model.setCustomFldN15(checkCustomerData.get().getCustomFldN15());
									model.setCustomFldN16(checkCustomerData.get().getCustomFldN16());
									model.setCustomFldN17(checkCustomerData.get().getCustomFldN17());
									model.setCustomFldN18(checkCustomerData.get().getCustomFldN18());
									model.setCustomFldN19(checkCustomerData.get().getCustomFldN19());
									model.setCustomFldN20(checkCustomerData.get().getCustomFldN20());
									// Each date custom field is converted to text only when
									// present. Null fields stay null in the model.
									if(checkCustomerData.get().getCustomFldD01()!=null) {
										model.setCustomFldD01(checkCustomerData.get().getCustomFldD01().toString());
									}
									if(checkCustomerData.get().getCustomFldD02()!=null) {
										model.setCustomFldD02(checkCustomerData.get().getCustomFldD02().toString());
									}
									if(checkCustomerData.get().getCustomFldD03()!=null) {
										model.setCustomFldD03(checkCustomerData.get().getCustomFldD03().toString());
									}
									if(checkCustomerData.get().getCustomFldD04()!=null) {
										model.setCustomFldD04(checkCustomerData.get().getCustomFldD04().toString());
									}
									if(checkCustomerData.get().getCustomFldD05()!=null) {
										model.setCustomFldD05(checkCustomerData.get().getCustomFldD05().toString());
									}
									if(checkCustomerData.get().getCustomFldD06()!=null) {
										model.setCustomFldD06(checkCustomerData.get().getCustomFldD06().toString());
									}
									if(checkCustomerData.get().getCustomFldD07()!=null) {
										model.setCustomFldD07(checkCustomerData.get().getCustomFldD07().toString());
									}
									if(checkCustomerData.get().getCustomFldD08()!=null) {
										model.setCustomFldD08(checkCustomerData.get().getCustomFldD08().toString());
									}
									if(checkCustomerData.get().getCustomFldD09()!=null) {
										model.setCustomFldD09(checkCustomerData.get().getCustomFldD09().toString());
									}
									if(checkCustomerData.get().getCustomFldD10()!=null) {
										model.setCustomFldD10(checkCustomerData.get().getCustomFldD10().toString());
									}
									if(checkCustomerData.get().getCustomFldD11()!=null) {
										model.setCustomFldD11(checkCustomerData.get().getCustomFldD11().toString());
									}
									if(checkCustomerData.get().getCustomFldD12()!=null) {
										model.setCustomFldD12(checkCustomerData.get().getCustomFldD12().toString());
									}
									if(checkCustomerData.get().getCustomFldD13()!=null) {
										model.setCustomFldD13(checkCustomerData.get().getCustomFldD13().toString());
									}
									if(checkCustomerData.get().getCustomFldD14()!=null) {
										model.setCustomFldD14(checkCustomerData.get().getCustomFldD14().toString());
									}
									if(checkCustomerData.get().getCustomFldD15()!=null) {
										model.setCustomFldD15(checkCustomerData.get().getCustomFldD15().toString());
									}
									if(checkCustomerData.get().getCustomFldD16()!=null) {
										model.setCustomFldD16(checkCustomerData.get().getCustomFldD16().toString());
									}
									if(checkCustomerData.get().getCustomFldD17()!=null) {
										model.setCustomFldD17(checkCustomerData.get().getCustomFldD17().toString());
									}
									if(checkCustomerData.get().getCustomFldD18()!=null) {
										model.setCustomFldD18(checkCustomerData.get().getCustomFldD18().toString());
									}
									if(checkCustomerData.get().getCustomFldD19()!=null) {
										model.setCustomFldD19(checkCustomerData.get().getCustomFldD19().toString());
									}
									if(checkCustomerData.get().getCustomFldD20()!=null) {
										model.setCustomFldD20(checkCustomerData.get().getCustomFldD20().toString());
									}
									if(checkCustomerData.get().getCustomFldDT01()!=null) {
										model.setCustomFldDT01(checkCustomerData.get().getCustomFldDT01().toString());
									}
									model.setCustomFldC21(checkCustomerData.get().getCustomFldC21());
									model.setCustomFldC22(checkCustomerData.get().getCustomFldC22());
									model.setCustomFldC23(checkCustomerData.get().getCustomFldC23());
									model.setCustomFldC24(checkCustomerData.get().getCustomFldC24());
									model.setCustomFldC25(checkCustomerData.get().getCustomFldC25());
									model.setCustomFldC26(checkCustomerData.get().getCustomFldC26());
									model.setCustomFldC27(checkCustomerData.get().getCustomFldC27());
									model.setCustomFldC28(checkCustomerData.get().getCustomFldC28());
									model.setCustomFldC29(checkCustomerData.get().getCustomFldC29());
									model.setCustomFldC30(checkCustomerData.get().getCustomFldC30());
									model.setCustomFldC31(checkCustomerData.get().getCustomFldC31());
									model.setCustomFldC32(checkCustomerData.get().getCustomFldC32());
									model.setCustomFldC33(checkCustomerData.get().getCustomFldC33());
									model.setCustomFldC34(checkCustomerData.get().getCustomFldC34());
									model.setCustomFldC35(checkCustomerData.get().getCustomFldC35());
									model.setCustomFldC36(checkCustomerData.get().getCustomFldC36());
									model.setCustomFldC37(checkCustomerData.get().getCustomFldC37());
									model.setCustomFldC38(checkCustomerData.get().getCustomFldC38());
									model.setCustomFldC39(checkCustomerData.get().getCustomFldC39());
									model.setCustomFldC40(checkCustomerData.get().getCustomFldC40());
									model.setCustomFldC41(checkCustomerData.get().getCustomFldC41());
									model.setCustomFldC42(checkCustomerData.get().getCustomFldC42());
									model.setCustomFldC43(checkCustomerData.get().getCustomFldC43());
									model.setCustomFldC44(checkCustomerData.get().getCustomFldC44());
									model.setCustomFldC45(checkCustomerData.get().getCustomFldC45());
									model.setCustomFldC46(checkCustomerData.get().getCustomFldC46());
									model.setCustomFldC47(checkCustomerData.get().getCustomFldC47());
									model.setCustomFldC48(checkCustomerData.get().getCustomFldC48());
									model.setCustomFldC49(checkCustomerData.get().getCustomFldC49());
									model.setCustomFldC50(checkCustomerData.get().getCustomFldC50());
									model.setCustomFldC51(checkCustomerData.get().getCustomFldC51());
									model.setCustomFldC52(checkCustomerData.get().getCustomFldC52());
									model.setCustomFldC53(checkCustomerData.get().getCustomFldC53());
									model.setCustomFldC54(checkCustomerData.get().getCustomFldC54());
									model.setCustomFldC55(checkCustomerData.get().getCustomFldC55());
									model.setCustomFldC56(checkCustomerData.get().getCustomFldC56());
									model.setCustomFldC57(checkCustomerData.get().getCustomFldC57());
									model.setCustomFldC58(checkCustomerData.get().getCustomFldC58());
									model.setCustomFldC59(checkCustomerData.get().getCustomFldC59());
									model.setCustomFldC60(checkCustomerData.get().getCustomFldC60());
									model.setReferId(checkCustomerData.get().getReferId());
									model.setLastModifiedBy(checkCustomerData.get().getLastModifiedBy());
									model.setLastModifiedOn(checkCustomerData.get().getLastModifiedOn());
									model.setFathHusBName(checkCustomerData.get().getFathHusBName());
									model.setLHouseNo(checkCustomerData.get().getLHouseNo());
									model.setLStreet(checkCustomerData.get().getLStreet());
									model.setLLocality(checkCustomerData.get().getLLocality());
									model.setLPin(checkCustomerData.get().getLPin());
									model.setPHouseNo(checkCustomerData.get().getPHouseNo());
									model.setPStreet(checkCustomerData.get().getPStreet());
									model.setPLocality(checkCustomerData.get().getPLocality());
									model.setPCity(checkCustomerData.get().getPCity());
									model.setPState(checkCustomerData.get().getPState());
									model.setPPin(checkCustomerData.get().getPPin());
									model.setDataUploadSource(checkCustomerData.get().getDataUploadSource());
									model.setDataUploadedBy(checkCustomerData.get().getDataUploadedBy());
									model.setBirthDate(checkCustomerData.get().getBirthDate());
									model.setKoId(checkCustomerData.get().getKoId());
									model.setAlternateContactNumber1(checkCustomerData.get().getAlternateContactNumber1());
									model.setAlternateContactNumber2(checkCustomerData.get().getAlternateContactNumber2());
									model.setPromoCode(checkCustomerData.get().getPromoCode());
									result.setFormData(model);
								}else {
									// An unknown caller gets a new customer row holding only the
									// raw phone number. It is then read back by the normalized
									// number so the pop-up shows the stored row with its generated
									// id.
									Customers customers = new Customers();
									customers.setPhoneNumber(data.getPhoneNumber());
									customerRepository.save(customers);
									Optional<Customers> customerDataNew = customerRepository.findByPhoneNumberMain(HttpUtils.searchPhoneNumber(data.getPhoneNumber()));
									// If the read-back by normalized number misses the row just
									// saved, formData is left unset but the call still returns OK.
									if(customerDataNew.isPresent()){
										InboundOutboundCallModel model = new InboundOutboundCallModel();
										model.setId(customerDataNew.get().getId());
										model.setDescription(customerDataNew.get().getDescription());
										model.setIsDisabled(customerDataNew.get().getIsDisabled());
										model.setPhoneNumber(customerDataNew.get().getPhoneNumber());
										model.setEmailId(customerDataNew.get().getEmailId());
										model.setAddress(customerDataNew.get().getAddress());
										model.setRemarks(customerDataNew.get().getRemarks());
										model.setAccountNo(customerDataNew.get().getAccountNo());
										if(customerDataNew.get().getDob()!=null) {
											model.setDob(customerDataNew.get().getDob().toString());
										}
										model.setNation(customerDataNew.get().getNation());
										model.setName(customerDataNew.get().getName());
										model.setDisposition("");
										model.setSessionUuid(customerDataNew.get().getSessionUuid());
										model.setUuid(customerDataNew.get().getUuid());
										model.setValueType(customerDataNew.get().getValuetype());
										model.setQueue(customerDataNew.get().getQueue());
										model.setPinCode(customerDataNew.get().getPinCode());
										model.setState(customerDataNew.get().getState());
										model.setCity(customerDataNew.get().getCity());
										model.setRemarks(customerDataNew.get().getRemarks());
										model.setAccountNo(customerDataNew.get().getAccountNo());
										model.setAccountPoints(customerDataNew.get().getAccountPoints());
										model.setSecondAlternateNo(customerDataNew.get().getSecondAlternateNo());
										model.setAlternateNo(customerDataNew.get().getAlternateNo());
										model.setAmount(customerDataNew.get().getAmount());
										model.setIsDnd(customerDataNew.get().getIsDnd());
										model.setGender(customerDataNew.get().getGender());
										model.setPurchaseDate(customerDataNew.get().getPurchaseDate());
										model.setMemberId(customerDataNew.get().getMemberId());
										model.setHPhone(customerDataNew.get().getHPhone());
										model.setHMob(customerDataNew.get().getHMob());
										model.setOfAddr(customerDataNew.get().getOfAddr());
										model.setOfPhone(customerDataNew.get().getOfPhone());
										model.setOfMob(customerDataNew.get().getOfMob());
										model.setOfFax(customerDataNew.get().getOfFax());
										model.setSuggestion(customerDataNew.get().getSuggestion());
										model.setComplaint(customerDataNew.get().getComplaint());
										model.setBranchCode(customerDataNew.get().getBranchCode());
										model.setCustomerRelation(customerDataNew.get().getCustomerRelation());
										model.setDepartment(customerDataNew.get().getDepartment());
										model.setCustomFldC01(customerDataNew.get().getCustomFldC01());
										model.setCustomFldC02(customerDataNew.get().getCustomFldC02());
										model.setCustomFldC03(customerDataNew.get().getCustomFldC03());
										model.setCustomFldC04(customerDataNew.get().getCustomFldC04());
										model.setCustomFldC05(customerDataNew.get().getCustomFldC05());
										model.setCustomFldC06(customerDataNew.get().getCustomFldC06());
										model.setCustomFldC07(customerDataNew.get().getCustomFldC07());
										model.setCustomFldC08(customerDataNew.get().getCustomFldC08());
										model.setCustomFldC09(customerDataNew.get().getCustomFldC09());
										model.setCustomFldC10(customerDataNew.get().getCustomFldC10());
										model.setCustomFldC11(customerDataNew.get().getCustomFldC11());
										model.setCustomFldC12(customerDataNew.get().getCustomFldC12());
										model.setCustomFldC13(customerDataNew.get().getCustomFldC13());
										model.setCustomFldC14(customerDataNew.get().getCustomFldC14());
										model.setCustomFldC15(customerDataNew.get().getCustomFldC15());
										model.setCustomFldC16(customerDataNew.get().getCustomFldC16());
										model.setCustomFldC17(customerDataNew.get().getCustomFldC17());
										model.setCustomFldC18(customerDataNew.get().getCustomFldC18());
										model.setCustomFldC19(customerDataNew.get().getCustomFldC19());
										model.setCustomFldC20(customerDataNew.get().getCustomFldC20());
										model.setCustomFldN01(customerDataNew.get().getCustomFldN01());
										model.setCustomFldN02(customerDataNew.get().getCustomFldN02());
										model.setCustomFldN03(customerDataNew.get().getCustomFldN03());
										model.setCustomFldN04(customerDataNew.get().getCustomFldN04());
										model.setCustomFldN05(customerDataNew.get().getCustomFldN05());
										model.setCustomFldN06(customerDataNew.get().getCustomFldN06());
										model.setCustomFldN07(customerDataNew.get().getCustomFldN07());
										model.setCustomFldN08(customerDataNew.get().getCustomFldN08());
										model.setCustomFldN09(customerDataNew.get().getCustomFldN09());
										model.setCustomFldN10(customerDataNew.get().getCustomFldN10());
										model.setCustomFldN11(customerDataNew.get().getCustomFldN11());
										model.setCustomFldN12(customerDataNew.get().getCustomFldN12());
										model.setCustomFldN13(customerDataNew.get().getCustomFldN13());
										model.setCustomFldN14(customerDataNew.get().getCustomFldN14());
										model.setCustomFldN15(customerDataNew.get().getCustomFldN15());
										model.setCustomFldN16(customerDataNew.get().getCustomFldN16());
										model.setCustomFldN17(customerDataNew.get().getCustomFldN17());
										model.setCustomFldN18(customerDataNew.get().getCustomFldN18());
										model.setCustomFldN19(customerDataNew.get().getCustomFldN19());
										model.setCustomFldN20(customerDataNew.get().getCustomFldN20());
										if(customerDataNew.get().getCustomFldD01()!=null) {
											model.setCustomFldD01(customerDataNew.get().getCustomFldD01().toString());
										}
										if(customerDataNew.get().getCustomFldD02()!=null) {
											model.setCustomFldD02(customerDataNew.get().getCustomFldD02().toString());
										}
										if(customerDataNew.get().getCustomFldD03()!=null) {
											model.setCustomFldD03(customerDataNew.get().getCustomFldD03().toString());
										}
										if(customerDataNew.get().getCustomFldD04()!=null) {
											model.setCustomFldD04(customerDataNew.get().getCustomFldD04().toString());
										}
										if(customerDataNew.get().getCustomFldD05()!=null) {
											model.setCustomFldD05(customerDataNew.get().getCustomFldD05().toString());
										}
										if(customerDataNew.get().getCustomFldD06()!=null) {
											model.setCustomFldD06(customerDataNew.get().getCustomFldD06().toString());
										}
										if(customerDataNew.get().getCustomFldD07()!=null) {
											model.setCustomFldD07(customerDataNew.get().getCustomFldD07().toString());
										}
										if(customerDataNew.get().getCustomFldD08()!=null) {
											model.setCustomFldD08(customerDataNew.get().getCustomFldD08().toString());
										}
										if(customerDataNew.get().getCustomFldD09()!=null) {
											model.setCustomFldD09(customerDataNew.get().getCustomFldD09().toString());
										}
										if(customerDataNew.get().getCustomFldD10()!=null) {
											model.setCustomFldD10(customerDataNew.get().getCustomFldD10().toString());
										}
										if(customerDataNew.get().getCustomFldD11()!=null) {
											model.setCustomFldD11(customerDataNew.get().getCustomFldD11().toString());
										}
										if(customerDataNew.get().getCustomFldD12()!=null) {
											model.setCustomFldD12(customerDataNew.get().getCustomFldD12().toString());
										}
										if(customerDataNew.get().getCustomFldD13()!=null) {
											model.setCustomFldD13(customerDataNew.get().getCustomFldD13().toString());
										}
										if(customerDataNew.get().getCustomFldD14()!=null) {
											model.setCustomFldD14(customerDataNew.get().getCustomFldD14().toString());
										}
										if(customerDataNew.get().getCustomFldD15()!=null) {
											model.setCustomFldD15(customerDataNew.get().getCustomFldD15().toString());
										}
										if(customerDataNew.get().getCustomFldD16()!=null) {
											model.setCustomFldD16(customerDataNew.get().getCustomFldD16().toString());
										}
										if(customerDataNew.get().getCustomFldD17()!=null) {
											model.setCustomFldD17(customerDataNew.get().getCustomFldD17().toString());
										}
										if(customerDataNew.get().getCustomFldD18()!=null) {
											model.setCustomFldD18(customerDataNew.get().getCustomFldD18().toString());
										}
										if(customerDataNew.get().getCustomFldD19()!=null) {
											model.setCustomFldD19(customerDataNew.get().getCustomFldD19().toString());
										}
										if(customerDataNew.get().getCustomFldD20()!=null) {
											model.setCustomFldD20(customerDataNew.get().getCustomFldD20().toString());
										}
										if(customerDataNew.get().getCustomFldDT01()!=null) {
											model.setCustomFldDT01(customerDataNew.get().getCustomFldDT01().toString());
										}
										model.setCustomFldC21(customerDataNew.get().getCustomFldC21());
										model.setCustomFldC22(customerDataNew.get().getCustomFldC22());
										model.setCustomFldC23(customerDataNew.get().getCustomFldC23());
										model.setCustomFldC24(customerDataNew.get().getCustomFldC24());
										model.setCustomFldC25(customerDataNew.get().getCustomFldC25());
										model.setCustomFldC26(customerDataNew.get().getCustomFldC26());
										model.setCustomFldC27(customerDataNew.get().getCustomFldC27());
										model.setCustomFldC28(customerDataNew.get().getCustomFldC28());
										model.setCustomFldC29(customerDataNew.get().getCustomFldC29());
										model.setCustomFldC30(customerDataNew.get().getCustomFldC30());
										model.setCustomFldC31(customerDataNew.get().getCustomFldC31());
										model.setCustomFldC32(customerDataNew.get().getCustomFldC32());
										model.setCustomFldC33(customerDataNew.get().getCustomFldC33());
										model.setCustomFldC34(customerDataNew.get().getCustomFldC34());
										model.setCustomFldC35(customerDataNew.get().getCustomFldC35());
										model.setCustomFldC36(customerDataNew.get().getCustomFldC36());
										model.setCustomFldC37(customerDataNew.get().getCustomFldC37());
										model.setCustomFldC38(customerDataNew.get().getCustomFldC38());
										model.setCustomFldC39(customerDataNew.get().getCustomFldC39());
										model.setCustomFldC40(customerDataNew.get().getCustomFldC40());
										model.setCustomFldC41(customerDataNew.get().getCustomFldC41());
										model.setCustomFldC42(customerDataNew.get().getCustomFldC42());
										model.setCustomFldC43(customerDataNew.get().getCustomFldC43());
										model.setCustomFldC44(customerDataNew.get().getCustomFldC44());
										model.setCustomFldC45(customerDataNew.get().getCustomFldC45());
										model.setCustomFldC46(customerDataNew.get().getCustomFldC46());
										model.setCustomFldC47(customerDataNew.get().getCustomFldC47());
										model.setCustomFldC48(customerDataNew.get().getCustomFldC48());
										model.setCustomFldC49(customerDataNew.get().getCustomFldC49());
										model.setCustomFldC50(customerDataNew.get().getCustomFldC50());
										model.setCustomFldC51(customerDataNew.get().getCustomFldC51());
										model.setCustomFldC52(customerDataNew.get().getCustomFldC52());
										model.setCustomFldC53(customerDataNew.get().getCustomFldC53());
										model.setCustomFldC54(customerDataNew.get().getCustomFldC54());
										model.setCustomFldC55(customerDataNew.get().getCustomFldC55());
										model.setCustomFldC56(customerDataNew.get().getCustomFldC56());
										model.setCustomFldC57(customerDataNew.get().getCustomFldC57());
										model.setCustomFldC58(customerDataNew.get().getCustomFldC58());
										model.setCustomFldC59(customerDataNew.get().getCustomFldC59());
										model.setCustomFldC60(customerDataNew.get().getCustomFldC60());
										model.setReferId(customerDataNew.get().getReferId());
										model.setLastModifiedBy(customerDataNew.get().getLastModifiedBy());
										model.setLastModifiedOn(customerDataNew.get().getLastModifiedOn());
										model.setFathHusBName(customerDataNew.get().getFathHusBName());
										model.setLHouseNo(customerDataNew.get().getLHouseNo());
										model.setLStreet(customerDataNew.get().getLStreet());
										model.setLLocality(customerDataNew.get().getLLocality());
										model.setLPin(customerDataNew.get().getLPin());
										model.setPHouseNo(customerDataNew.get().getPHouseNo());
										model.setPStreet(customerDataNew.get().getPStreet());
										model.setPLocality(customerDataNew.get().getPLocality());
										model.setPCity(customerDataNew.get().getPCity());
										model.setPState(customerDataNew.get().getPState());
										model.setPPin(customerDataNew.get().getPPin());
										model.setDataUploadSource(customerDataNew.get().getDataUploadSource());
										model.setDataUploadedBy(customerDataNew.get().getDataUploadedBy());
										model.setBirthDate(customerDataNew.get().getBirthDate());
										model.setKoId(customerDataNew.get().getKoId());
										model.setAlternateContactNumber1(customerDataNew.get().getAlternateContactNumber1());
										model.setAlternateContactNumber2(customerDataNew.get().getAlternateContactNumber2());
										model.setPromoCode(customerDataNew.get().getPromoCode());
										result.setFormData(model);
									}
								}
								// The dial path always returns here or in the two error branches
								// below. It never falls through to the inbound or lead handling.
								returnValue.setStatus(Constants.Error.OK);
								returnValue.setMessage("Data retrieved for dial-out");
								returnValue.setData(result);
								logger.info("disposition url of dial-out:{}",result.getDispositionUrl());
								return returnValue;
							}else{
								returnValue.setStatus(Constants.Error.ERROR);
								returnValue.setMessage("Queue not exist for call");
								logger.error("selected queue not exist in table:{}",queue);
								return returnValue;
							}
						}else {
							returnValue.setStatus(Constants.Error.ERROR);
							returnValue.setMessage("Invalid queue assign to agent");
							logger.error("selected queue of agent not valid:{}",agentData.get().getDefaultQueue());
							return returnValue;
						}
					}
					// Reached only when no agent matches the principal. The response goes back
					// with no status or message set.
					return returnValue;
				}
				// Rows come ordered by joinedEpoch descending, so index 0 is the most recent
				// membership for this number.
				if (memberData != null && !memberData.isEmpty()) {
					Member memberInfo = memberData.get(0);

					String cidName = memberInfo.getCidName();
					// A null caller-id name throws here, and the outer catch turns that into
					// "Error processing request".
					if(!(cidName.startsWith("leadid"))){

						// Inbound calls look the customer up by the member's caller-id number. The
						// fallback insert below uses the request's number instead.
						Optional<Customers> customerData = customerRepository.findByPhoneNumberMain(HttpUtils.searchPhoneNumber(memberInfo.getCidNumber()));
						if(customerData.isPresent()){
							InboundOutboundCallModel model = new InboundOutboundCallModel();
									model.setId(customerData.get().getId());
							model.setDescription(customerData.get().getDescription());
							model.setIsDisabled(customerData.get().getIsDisabled());
							model.setPhoneNumber(customerData.get().getPhoneNumber());
							model.setEmailId(customerData.get().getEmailId());
							model.setAddress(customerData.get().getAddress());
							model.setRemarks(customerData.get().getRemarks());
							model.setAccountNo(customerData.get().getAccountNo());
							if(customerData.get().getDob()!=null) {
								model.setDob(customerData.get().getDob().toString());
							}
							model.setNation(customerData.get().getNation());
							model.setName(customerData.get().getName());
							model.setDisposition("");
							model.setSessionUuid(customerData.get().getSessionUuid());
							model.setUuid(customerData.get().getUuid());
							model.setValueType(customerData.get().getValuetype());
							model.setQueue(customerData.get().getQueue());
							model.setPinCode(customerData.get().getPinCode());
							model.setState(customerData.get().getState());
							model.setCity(customerData.get().getCity());
							model.setRemarks(customerData.get().getRemarks());
							model.setAccountNo(customerData.get().getAccountNo());
							model.setAccountPoints(customerData.get().getAccountPoints());
							model.setSecondAlternateNo(customerData.get().getSecondAlternateNo());
							model.setAlternateNo(customerData.get().getAlternateNo());
							model.setAmount(customerData.get().getAmount());
							model.setIsDnd(customerData.get().getIsDnd());
							model.setGender(customerData.get().getGender());
							model.setPurchaseDate(customerData.get().getPurchaseDate());
							model.setMemberId(customerData.get().getMemberId());
							model.setHPhone(customerData.get().getHPhone());
							model.setHMob(customerData.get().getHMob());
							model.setOfAddr(customerData.get().getOfAddr());
							model.setOfPhone(customerData.get().getOfPhone());
							model.setOfMob(customerData.get().getOfMob());
							model.setOfFax(customerData.get().getOfFax());
							model.setSuggestion(customerData.get().getSuggestion());
							model.setComplaint(customerData.get().getComplaint());
							model.setBranchCode(customerData.get().getBranchCode());
							model.setCustomerRelation(customerData.get().getCustomerRelation());
							model.setDepartment(customerData.get().getDepartment());
							model.setCustomFldC01(customerData.get().getCustomFldC01());
							model.setCustomFldC02(customerData.get().getCustomFldC02());
							model.setCustomFldC03(customerData.get().getCustomFldC03());
							model.setCustomFldC04(customerData.get().getCustomFldC04());
							model.setCustomFldC05(customerData.get().getCustomFldC05());
							model.setCustomFldC06(customerData.get().getCustomFldC06());
							model.setCustomFldC07(customerData.get().getCustomFldC07());
							model.setCustomFldC08(customerData.get().getCustomFldC08());
							model.setCustomFldC09(customerData.get().getCustomFldC09());
							model.setCustomFldC10(customerData.get().getCustomFldC10());
							model.setCustomFldC11(customerData.get().getCustomFldC11());
							model.setCustomFldC12(customerData.get().getCustomFldC12());
							model.setCustomFldC13(customerData.get().getCustomFldC13());
							model.setCustomFldC14(customerData.get().getCustomFldC14());
							model.setCustomFldC15(customerData.get().getCustomFldC15());
							model.setCustomFldC16(customerData.get().getCustomFldC16());
							model.setCustomFldC17(customerData.get().getCustomFldC17());
							model.setCustomFldC18(customerData.get().getCustomFldC18());
							model.setCustomFldC19(customerData.get().getCustomFldC19());
							model.setCustomFldC20(customerData.get().getCustomFldC20());
							model.setCustomFldN01(customerData.get().getCustomFldN01());
							model.setCustomFldN02(customerData.get().getCustomFldN02());
							model.setCustomFldN03(customerData.get().getCustomFldN03());
							model.setCustomFldN04(customerData.get().getCustomFldN04());
							model.setCustomFldN05(customerData.get().getCustomFldN05());
							model.setCustomFldN06(customerData.get().getCustomFldN06());
							model.setCustomFldN07(customerData.get().getCustomFldN07());
							model.setCustomFldN08(customerData.get().getCustomFldN08());
							model.setCustomFldN09(customerData.get().getCustomFldN09());
							model.setCustomFldN10(customerData.get().getCustomFldN10());
							model.setCustomFldN11(customerData.get().getCustomFldN11());
							model.setCustomFldN12(customerData.get().getCustomFldN12());
							model.setCustomFldN13(customerData.get().getCustomFldN13());
							model.setCustomFldN14(customerData.get().getCustomFldN14());
							model.setCustomFldN15(customerData.get().getCustomFldN15());
							model.setCustomFldN16(customerData.get().getCustomFldN16());
							model.setCustomFldN17(customerData.get().getCustomFldN17());
							model.setCustomFldN18(customerData.get().getCustomFldN18());
							model.setCustomFldN19(customerData.get().getCustomFldN19());
							model.setCustomFldN20(customerData.get().getCustomFldN20());
							if(customerData.get().getCustomFldD01()!=null) {
								model.setCustomFldD01(customerData.get().getCustomFldD01().toString());
							}
							if(customerData.get().getCustomFldD02()!=null) {
								model.setCustomFldD02(customerData.get().getCustomFldD02().toString());
							}
							if(customerData.get().getCustomFldD03()!=null) {
								model.setCustomFldD03(customerData.get().getCustomFldD03().toString());
							}
							if(customerData.get().getCustomFldD04()!=null) {
								model.setCustomFldD04(customerData.get().getCustomFldD04().toString());
							}
							if(customerData.get().getCustomFldD05()!=null) {
								model.setCustomFldD05(customerData.get().getCustomFldD05().toString());
							}
							if(customerData.get().getCustomFldD06()!=null) {
								model.setCustomFldD06(customerData.get().getCustomFldD06().toString());
							}
							if(customerData.get().getCustomFldD07()!=null) {
								model.setCustomFldD07(customerData.get().getCustomFldD07().toString());
							}
							if(customerData.get().getCustomFldD08()!=null) {
								model.setCustomFldD08(customerData.get().getCustomFldD08().toString());
							}
							if(customerData.get().getCustomFldD09()!=null) {
								model.setCustomFldD09(customerData.get().getCustomFldD09().toString());
							}
							if(customerData.get().getCustomFldD10()!=null) {
								model.setCustomFldD10(customerData.get().getCustomFldD10().toString());
							}
							if(customerData.get().getCustomFldD11()!=null) {
								model.setCustomFldD11(customerData.get().getCustomFldD11().toString());
							}
							if(customerData.get().getCustomFldD12()!=null) {
								model.setCustomFldD12(customerData.get().getCustomFldD12().toString());
							}
							if(customerData.get().getCustomFldD13()!=null) {
								model.setCustomFldD13(customerData.get().getCustomFldD13().toString());
							}
							if(customerData.get().getCustomFldD14()!=null) {
								model.setCustomFldD14(customerData.get().getCustomFldD14().toString());
							}
							if(customerData.get().getCustomFldD15()!=null) {
								model.setCustomFldD15(customerData.get().getCustomFldD15().toString());
							}
							if(customerData.get().getCustomFldD16()!=null) {
								model.setCustomFldD16(customerData.get().getCustomFldD16().toString());
							}
							if(customerData.get().getCustomFldD17()!=null) {
								model.setCustomFldD17(customerData.get().getCustomFldD17().toString());
							}
							if(customerData.get().getCustomFldD18()!=null) {
								model.setCustomFldD18(customerData.get().getCustomFldD18().toString());
							}
							if(customerData.get().getCustomFldD19()!=null) {
								model.setCustomFldD19(customerData.get().getCustomFldD19().toString());
							}
							if(customerData.get().getCustomFldD20()!=null) {
								model.setCustomFldD20(customerData.get().getCustomFldD20().toString());
							}
							if(customerData.get().getCustomFldDT01()!=null) {
								model.setCustomFldDT01(customerData.get().getCustomFldDT01().toString());
							}
							model.setCustomFldC21(customerData.get().getCustomFldC21());
							model.setCustomFldC22(customerData.get().getCustomFldC22());
							model.setCustomFldC23(customerData.get().getCustomFldC23());
							model.setCustomFldC24(customerData.get().getCustomFldC24());
							model.setCustomFldC25(customerData.get().getCustomFldC25());
							model.setCustomFldC26(customerData.get().getCustomFldC26());
							model.setCustomFldC27(customerData.get().getCustomFldC27());
							model.setCustomFldC28(customerData.get().getCustomFldC28());
							model.setCustomFldC29(customerData.get().getCustomFldC29());
							model.setCustomFldC30(customerData.get().getCustomFldC30());
							model.setCustomFldC31(customerData.get().getCustomFldC31());
							model.setCustomFldC32(customerData.get().getCustomFldC32());
							model.setCustomFldC33(customerData.get().getCustomFldC33());
							model.setCustomFldC34(customerData.get().getCustomFldC34());
							model.setCustomFldC35(customerData.get().getCustomFldC35());
							model.setCustomFldC36(customerData.get().getCustomFldC36());
							model.setCustomFldC37(customerData.get().getCustomFldC37());
							model.setCustomFldC38(customerData.get().getCustomFldC38());
							model.setCustomFldC39(customerData.get().getCustomFldC39());
							model.setCustomFldC40(customerData.get().getCustomFldC40());
							model.setCustomFldC41(customerData.get().getCustomFldC41());
							model.setCustomFldC42(customerData.get().getCustomFldC42());
							model.setCustomFldC43(customerData.get().getCustomFldC43());
							model.setCustomFldC44(customerData.get().getCustomFldC44());
							model.setCustomFldC45(customerData.get().getCustomFldC45());
							model.setCustomFldC46(customerData.get().getCustomFldC46());
							model.setCustomFldC47(customerData.get().getCustomFldC47());
							model.setCustomFldC48(customerData.get().getCustomFldC48());
							model.setCustomFldC49(customerData.get().getCustomFldC49());
							model.setCustomFldC50(customerData.get().getCustomFldC50());
							model.setCustomFldC51(customerData.get().getCustomFldC51());
							model.setCustomFldC52(customerData.get().getCustomFldC52());
							model.setCustomFldC53(customerData.get().getCustomFldC53());
							model.setCustomFldC54(customerData.get().getCustomFldC54());
							model.setCustomFldC55(customerData.get().getCustomFldC55());
							model.setCustomFldC56(customerData.get().getCustomFldC56());
							model.setCustomFldC57(customerData.get().getCustomFldC57());
							model.setCustomFldC58(customerData.get().getCustomFldC58());
							model.setCustomFldC59(customerData.get().getCustomFldC59());
							model.setCustomFldC60(customerData.get().getCustomFldC60());
							model.setReferId(customerData.get().getReferId());
							model.setLastModifiedBy(customerData.get().getLastModifiedBy());
							model.setLastModifiedOn(customerData.get().getLastModifiedOn());
							model.setFathHusBName(customerData.get().getFathHusBName());
							model.setLHouseNo(customerData.get().getLHouseNo());
							model.setLStreet(customerData.get().getLStreet());
							model.setLLocality(customerData.get().getLLocality());
							model.setLPin(customerData.get().getLPin());
							model.setPHouseNo(customerData.get().getPHouseNo());
							model.setPStreet(customerData.get().getPStreet());
							model.setPLocality(customerData.get().getPLocality());
							model.setPCity(customerData.get().getPCity());
							model.setPState(customerData.get().getPState());
							model.setPPin(customerData.get().getPPin());
							model.setDataUploadSource(customerData.get().getDataUploadSource());
							model.setDataUploadedBy(customerData.get().getDataUploadedBy());
							model.setBirthDate(customerData.get().getBirthDate());
							model.setKoId(customerData.get().getKoId());
							model.setAlternateContactNumber1(customerData.get().getAlternateContactNumber1());
							model.setAlternateContactNumber2(customerData.get().getAlternateContactNumber2());
							model.setPromoCode(customerData.get().getPromoCode());
							result.setFormData(model);
						}else{
							Customers customers = new Customers();
							customers.setPhoneNumber(data.getPhoneNumber());
							customerRepository.save(customers);
							Optional<Customers> customerDataNew = customerRepository.findByPhoneNumberMain(HttpUtils.searchPhoneNumber(data.getPhoneNumber()));
							if(customerDataNew.isPresent()){
								InboundOutboundCallModel model = new InboundOutboundCallModel();
										model.setId(customerDataNew.get().getId());
								model.setDescription(customerDataNew.get().getDescription());
								model.setIsDisabled(customerDataNew.get().getIsDisabled());
								model.setPhoneNumber(customerDataNew.get().getPhoneNumber());
								model.setEmailId(customerDataNew.get().getEmailId());
								model.setAddress(customerDataNew.get().getAddress());
								model.setRemarks(customerDataNew.get().getRemarks());
								model.setAccountNo(customerDataNew.get().getAccountNo());
								if(customerDataNew.get().getDob()!=null) {
									model.setDob(customerDataNew.get().getDob().toString());
								}
								model.setNation(customerDataNew.get().getNation());
								model.setName(customerDataNew.get().getName());
								model.setDisposition("");
								model.setSessionUuid(customerDataNew.get().getSessionUuid());
								model.setUuid(customerDataNew.get().getUuid());
								model.setValueType(customerDataNew.get().getValuetype());
								model.setQueue(customerDataNew.get().getQueue());
								model.setPinCode(customerDataNew.get().getPinCode());
								model.setState(customerDataNew.get().getState());
								model.setCity(customerDataNew.get().getCity());
								model.setRemarks(customerDataNew.get().getRemarks());
								model.setAccountNo(customerDataNew.get().getAccountNo());
								model.setAccountPoints(customerDataNew.get().getAccountPoints());
								model.setSecondAlternateNo(customerDataNew.get().getSecondAlternateNo());
								model.setAlternateNo(customerDataNew.get().getAlternateNo());
								model.setAmount(customerDataNew.get().getAmount());
								model.setIsDnd(customerDataNew.get().getIsDnd());
								model.setGender(customerDataNew.get().getGender());
								model.setPurchaseDate(customerDataNew.get().getPurchaseDate());
								model.setMemberId(customerDataNew.get().getMemberId());
								model.setHPhone(customerDataNew.get().getHPhone());
								model.setHMob(customerDataNew.get().getHMob());
								model.setOfAddr(customerDataNew.get().getOfAddr());
								model.setOfPhone(customerDataNew.get().getOfPhone());
								model.setOfMob(customerDataNew.get().getOfMob());
								model.setOfFax(customerDataNew.get().getOfFax());
								model.setSuggestion(customerDataNew.get().getSuggestion());
								model.setComplaint(customerDataNew.get().getComplaint());
								model.setBranchCode(customerDataNew.get().getBranchCode());
								model.setCustomerRelation(customerDataNew.get().getCustomerRelation());
								model.setDepartment(customerDataNew.get().getDepartment());
								model.setCustomFldC01(customerDataNew.get().getCustomFldC01());
								model.setCustomFldC02(customerDataNew.get().getCustomFldC02());
								model.setCustomFldC03(customerDataNew.get().getCustomFldC03());
								model.setCustomFldC04(customerDataNew.get().getCustomFldC04());
								model.setCustomFldC05(customerDataNew.get().getCustomFldC05());
								model.setCustomFldC06(customerDataNew.get().getCustomFldC06());
								model.setCustomFldC07(customerDataNew.get().getCustomFldC07());
								model.setCustomFldC08(customerDataNew.get().getCustomFldC08());
								model.setCustomFldC09(customerDataNew.get().getCustomFldC09());
								model.setCustomFldC10(customerDataNew.get().getCustomFldC10());
								model.setCustomFldC11(customerDataNew.get().getCustomFldC11());
								model.setCustomFldC12(customerDataNew.get().getCustomFldC12());
								model.setCustomFldC13(customerDataNew.get().getCustomFldC13());
								model.setCustomFldC14(customerDataNew.get().getCustomFldC14());
								model.setCustomFldC15(customerDataNew.get().getCustomFldC15());
								model.setCustomFldC16(customerDataNew.get().getCustomFldC16());
								model.setCustomFldC17(customerDataNew.get().getCustomFldC17());
								model.setCustomFldC18(customerDataNew.get().getCustomFldC18());
								model.setCustomFldC19(customerDataNew.get().getCustomFldC19());
								model.setCustomFldC20(customerDataNew.get().getCustomFldC20());
								model.setCustomFldN01(customerDataNew.get().getCustomFldN01());
								model.setCustomFldN02(customerDataNew.get().getCustomFldN02());
								model.setCustomFldN03(customerDataNew.get().getCustomFldN03());
								model.setCustomFldN04(customerDataNew.get().getCustomFldN04());
								model.setCustomFldN05(customerDataNew.get().getCustomFldN05());
								model.setCustomFldN06(customerDataNew.get().getCustomFldN06());
								model.setCustomFldN07(customerDataNew.get().getCustomFldN07());
								model.setCustomFldN08(customerDataNew.get().getCustomFldN08());
								model.setCustomFldN09(customerDataNew.get().getCustomFldN09());
								model.setCustomFldN10(customerDataNew.get().getCustomFldN10());
								model.setCustomFldN11(customerDataNew.get().getCustomFldN11());
								model.setCustomFldN12(customerDataNew.get().getCustomFldN12());
								model.setCustomFldN13(customerDataNew.get().getCustomFldN13());
								model.setCustomFldN14(customerDataNew.get().getCustomFldN14());
								model.setCustomFldN15(customerDataNew.get().getCustomFldN15());
								model.setCustomFldN16(customerDataNew.get().getCustomFldN16());
								model.setCustomFldN17(customerDataNew.get().getCustomFldN17());
								model.setCustomFldN18(customerDataNew.get().getCustomFldN18());
								model.setCustomFldN19(customerDataNew.get().getCustomFldN19());
								model.setCustomFldN20(customerDataNew.get().getCustomFldN20());
								if(customerDataNew.get().getCustomFldD01()!=null) {
									model.setCustomFldD01(customerDataNew.get().getCustomFldD01().toString());
								}
								if(customerDataNew.get().getCustomFldD02()!=null) {
									model.setCustomFldD02(customerDataNew.get().getCustomFldD02().toString());
								}
								if(customerDataNew.get().getCustomFldD03()!=null) {
									model.setCustomFldD03(customerDataNew.get().getCustomFldD03().toString());
								}
								if(customerDataNew.get().getCustomFldD04()!=null) {
									model.setCustomFldD04(customerDataNew.get().getCustomFldD04().toString());
								}
								if(customerDataNew.get().getCustomFldD05()!=null) {
									model.setCustomFldD05(customerDataNew.get().getCustomFldD05().toString());
								}
								if(customerDataNew.get().getCustomFldD06()!=null) {
									model.setCustomFldD06(customerDataNew.get().getCustomFldD06().toString());
								}
								if(customerDataNew.get().getCustomFldD07()!=null) {
									model.setCustomFldD07(customerDataNew.get().getCustomFldD07().toString());
								}
								if(customerDataNew.get().getCustomFldD08()!=null) {
									model.setCustomFldD08(customerDataNew.get().getCustomFldD08().toString());
								}
								if(customerDataNew.get().getCustomFldD09()!=null) {
									model.setCustomFldD09(customerDataNew.get().getCustomFldD09().toString());
								}
								if(customerDataNew.get().getCustomFldD10()!=null) {
									model.setCustomFldD10(customerDataNew.get().getCustomFldD10().toString());
								}
								if(customerDataNew.get().getCustomFldD11()!=null) {
									model.setCustomFldD11(customerDataNew.get().getCustomFldD11().toString());
								}
								if(customerDataNew.get().getCustomFldD12()!=null) {
									model.setCustomFldD12(customerDataNew.get().getCustomFldD12().toString());
								}
								if(customerDataNew.get().getCustomFldD13()!=null) {
									model.setCustomFldD13(customerDataNew.get().getCustomFldD13().toString());
								}
								if(customerDataNew.get().getCustomFldD14()!=null) {
									model.setCustomFldD14(customerDataNew.get().getCustomFldD14().toString());
								}
								if(customerDataNew.get().getCustomFldD15()!=null) {
									model.setCustomFldD15(customerDataNew.get().getCustomFldD15().toString());
								}
								if(customerDataNew.get().getCustomFldD16()!=null) {
									model.setCustomFldD16(customerDataNew.get().getCustomFldD16().toString());
								}
								if(customerDataNew.get().getCustomFldD17()!=null) {
									model.setCustomFldD17(customerDataNew.get().getCustomFldD17().toString());
								}
								if(customerDataNew.get().getCustomFldD18()!=null) {
									model.setCustomFldD18(customerDataNew.get().getCustomFldD18().toString());
								}
								if(customerDataNew.get().getCustomFldD19()!=null) {
									model.setCustomFldD19(customerDataNew.get().getCustomFldD19().toString());
								}
								if(customerDataNew.get().getCustomFldD20()!=null) {
									model.setCustomFldD20(customerDataNew.get().getCustomFldD20().toString());
								}
								if(customerDataNew.get().getCustomFldDT01()!=null) {
									model.setCustomFldDT01(customerDataNew.get().getCustomFldDT01().toString());
								}
								model.setCustomFldC21(customerDataNew.get().getCustomFldC21());
								model.setCustomFldC22(customerDataNew.get().getCustomFldC22());
								model.setCustomFldC23(customerDataNew.get().getCustomFldC23());
								model.setCustomFldC24(customerDataNew.get().getCustomFldC24());
								model.setCustomFldC25(customerDataNew.get().getCustomFldC25());
								model.setCustomFldC26(customerDataNew.get().getCustomFldC26());
								model.setCustomFldC27(customerDataNew.get().getCustomFldC27());
								model.setCustomFldC28(customerDataNew.get().getCustomFldC28());
								model.setCustomFldC29(customerDataNew.get().getCustomFldC29());
								model.setCustomFldC30(customerDataNew.get().getCustomFldC30());
								model.setCustomFldC31(customerDataNew.get().getCustomFldC31());
								model.setCustomFldC32(customerDataNew.get().getCustomFldC32());
								model.setCustomFldC33(customerDataNew.get().getCustomFldC33());
								model.setCustomFldC34(customerDataNew.get().getCustomFldC34());
								model.setCustomFldC35(customerDataNew.get().getCustomFldC35());
								model.setCustomFldC36(customerDataNew.get().getCustomFldC36());
								model.setCustomFldC37(customerDataNew.get().getCustomFldC37());
								model.setCustomFldC38(customerDataNew.get().getCustomFldC38());
								model.setCustomFldC39(customerDataNew.get().getCustomFldC39());
								model.setCustomFldC40(customerDataNew.get().getCustomFldC40());
								model.setCustomFldC41(customerDataNew.get().getCustomFldC41());
								model.setCustomFldC42(customerDataNew.get().getCustomFldC42());
								model.setCustomFldC43(customerDataNew.get().getCustomFldC43());
								model.setCustomFldC44(customerDataNew.get().getCustomFldC44());
								model.setCustomFldC45(customerDataNew.get().getCustomFldC45());
								model.setCustomFldC46(customerDataNew.get().getCustomFldC46());
								model.setCustomFldC47(customerDataNew.get().getCustomFldC47());
								model.setCustomFldC48(customerDataNew.get().getCustomFldC48());
								model.setCustomFldC49(customerDataNew.get().getCustomFldC49());
								model.setCustomFldC50(customerDataNew.get().getCustomFldC50());
								model.setCustomFldC51(customerDataNew.get().getCustomFldC51());
								model.setCustomFldC52(customerDataNew.get().getCustomFldC52());
								model.setCustomFldC53(customerDataNew.get().getCustomFldC53());
								model.setCustomFldC54(customerDataNew.get().getCustomFldC54());
								model.setCustomFldC55(customerDataNew.get().getCustomFldC55());
								model.setCustomFldC56(customerDataNew.get().getCustomFldC56());
								model.setCustomFldC57(customerDataNew.get().getCustomFldC57());
								model.setCustomFldC58(customerDataNew.get().getCustomFldC58());
								model.setCustomFldC59(customerDataNew.get().getCustomFldC59());
								model.setCustomFldC60(customerDataNew.get().getCustomFldC60());
								model.setReferId(customerDataNew.get().getReferId());
								model.setLastModifiedBy(customerDataNew.get().getLastModifiedBy());
								model.setLastModifiedOn(customerDataNew.get().getLastModifiedOn());
								model.setFathHusBName(customerDataNew.get().getFathHusBName());
								model.setLHouseNo(customerDataNew.get().getLHouseNo());
								model.setLStreet(customerDataNew.get().getLStreet());
								model.setLLocality(customerDataNew.get().getLLocality());
								model.setLPin(customerDataNew.get().getLPin());
								model.setPHouseNo(customerDataNew.get().getPHouseNo());
								model.setPStreet(customerDataNew.get().getPStreet());
								model.setPLocality(customerDataNew.get().getPLocality());
								model.setPCity(customerDataNew.get().getPCity());
								model.setPState(customerDataNew.get().getPState());
								model.setPPin(customerDataNew.get().getPPin());
								model.setDataUploadSource(customerDataNew.get().getDataUploadSource());
								model.setDataUploadedBy(customerDataNew.get().getDataUploadedBy());
								model.setBirthDate(customerDataNew.get().getBirthDate());
								model.setKoId(customerDataNew.get().getKoId());
								model.setAlternateContactNumber1(customerDataNew.get().getAlternateContactNumber1());
								model.setAlternateContactNumber2(customerDataNew.get().getAlternateContactNumber2());
								model.setPromoCode(customerDataNew.get().getPromoCode());
								result.setFormData(model);
							}
						}

						// If the member's queue is missing from the table, the agent info still
						// carries the uuids and phone number but no queue fields or disposition
						// URL.
						PopUpInfoDetailsModel campaignAndQueueData = new PopUpInfoDetailsModel();
						Optional<Queue> queueData = queueRepository.findBySystemName(memberInfo.getQueue());
						// The agent name is set before the queue check, so it is present even when
						// the queue lookup misses.
						result.setName(principal.getName());
						if(queueData.isPresent()) {
							campaignAndQueueData.setQueueId((long) queueData.get().getId());
							campaignAndQueueData.setQueueDescription(queueData.get().getDescription());
							campaignAndQueueData.setQueueSystemName(queueData.get().getSystemName());
							result.setDispositionUrl(validateUrl(queueData.get().getDispositionUrl(),data.getPhoneNumber()));
							if(queueData.get().getDispositionForm() != null && StringUtils.hasLength(queueData.get().getDispositionForm())){
								String selectedForm= selectedQueueFormPath + queueData.get().getDispositionForm()+".json";
								logger.info("current associate form is:{} " ,selectedForm);
								try {
									InputStream inputStream = new FileInputStream(new File(selectedForm));
									Map<String, Object> jsonDataMap = objectMapper.readValue(inputStream, new TypeReference<Map<String, Object>>() {});
									List<Map<String, Object>> jsonDataList =  (List<Map<String, Object>>) jsonDataMap.get("content");
									logger.info("Select form content:{}",jsonDataList);
									result.setForm(jsonDataList);
								} catch (Exception e) {
									logger.error("Error while reading form:{}",selectedForm);
								}
							}
						}
						campaignAndQueueData.setUuid(memberInfo.getUuid());
						campaignAndQueueData.setSessionUuid(memberInfo.getSessionUuid());
						campaignAndQueueData.setPhoneNumber(data.getPhoneNumber());
						result.setAgentInfo(campaignAndQueueData);
						// "in" tells the caller this was an inbound pop-up. The lead path sets
						// "out" and the dial paths set "dial" or "manual-dial".
						result.setFormType("in");

						returnValue.setStatus(Constants.Error.OK);
						returnValue.setMessage("Data retrieved successfully");
						returnValue.setData(result);
						logger.info("Data retrieved successfully for phoneNumber: {}", data.getPhoneNumber());
						return returnValue;
					}
					// Lead calls carry "<key>:<campaignId>_<key>:<leadId>" in the caller-id name
					String[] parts = cidName.split("_");
					// A "leadid" name without an underscore yields one part, skips this block and
					// ends in the generic invalid-data error.
					if (parts.length >= 2) {
						String campaignIdPart = parts[0];
						String dialIdPart = parts[1];

						// Takes the text after the first colon of each part. For example,
						// "leadid:12_lead:345" gives campaignId "12" and dialId "345". With no
						// colon, indexOf returns -1, so the whole part is used.
						campaignId = campaignIdPart.substring(campaignIdPart.indexOf(':') + 1);
						dialId = dialIdPart.substring(dialIdPart.indexOf(':') + 1);

						// A non-numeric campaign id throws NumberFormatException, which the outer
						// catch reports as a processing error.
						Optional<Campaign> campaignData = campaignRepository.findById(Long.valueOf(campaignId));
						if (campaignData.isPresent()) {
							PopUpInfoDetailsModel campaignAndQueueData = new PopUpInfoDetailsModel();
							campaignAndQueueData.setCampaignId(campaignData.get().getId());
							campaignAndQueueData.setCampaignDescription(campaignData.get().getDescription());
							// The session uuid ends up as the member's value, because the next
							// setter overwrites it. The dial id reaches the caller through
							// result.setDialId further down.
							campaignAndQueueData.setSessionUuid(dialId);
							campaignAndQueueData.setUuid(memberInfo.getUuid());
							campaignAndQueueData.setSessionUuid(memberInfo.getSessionUuid());
							// The campaign's queue id is narrowed to int for the lookup. A null
							// queue on the campaign throws into the outer catch.
							Optional<Queue> queueData = queueRepository.findById(campaignData.get().getQueue().intValue());
							if(queueData.isPresent()){
								campaignAndQueueData.setQueueId((long) queueData.get().getId());
								campaignAndQueueData.setQueueDescription(queueData.get().getDescription());
								campaignAndQueueData.setQueueSystemName(queueData.get().getSystemName());
								result.setDispositionUrl(validateUrl(queueData.get().getDispositionUrl(),data.getPhoneNumber()));
								// Only the lead path copies the queue status type into the agent
								// info.
								campaignAndQueueData.setQueueStatusType(queueData.get().getStatusType());
								if(queueData.get().getDispositionForm() != null && StringUtils.hasLength(queueData.get().getDispositionForm())){
									String selectedForm= selectedQueueFormPath + queueData.get().getDispositionForm()+".json";
									logger.info("current associate form is:{} " ,selectedForm);
									try {
										InputStream inputStream = new FileInputStream(new File(selectedForm));
										Map<String, Object> jsonDataMap = objectMapper.readValue(inputStream, new TypeReference<Map<String, Object>>() {});
										List<Map<String, Object>> jsonDataList =  (List<Map<String, Object>>) jsonDataMap.get("content");
										logger.info("Select form content:{}",jsonDataList);
										result.setForm(jsonDataList);
									} catch (Exception e) {
										logger.error("Error while reading form:{}",selectedForm);
									}
									result.setName(principal.getName());
								}else{
									// A missing form name is only logged. The lead pop-up is still
									// returned, without a form.
									logger.error("Selected queue:{} and Associated disposition Form:{}", campaignData.get().getQueue(), queueData.get().getDispositionForm());
								}

							}
							result.setAgentInfo(campaignAndQueueData);
						}
						// The dial id is also the primary key of the uploaded lead row, so it must
						// be numeric or the outer catch fires.
						Optional<UploadLeadData> record = uploadLeadDataRepository.findById(Long.valueOf(dialId));
						if (record.isPresent()) {
							logger.info("Form info retrieved successfully.");
							UploadLeadData uploadLeadData = record.get();
							InboundOutboundCallModel formData = new InboundOutboundCallModel();
									formData.setId(uploadLeadData.getId());
							formData.setDescription(uploadLeadData.getDescription());
							formData.setPhoneNumber(uploadLeadData.getPhoneNumber());
							formData.setEmailId(uploadLeadData.getEmailId());
							formData.setAddress(uploadLeadData.getAddress());
							formData.setRemarks(uploadLeadData.getRemarks());
							formData.setAccountNo(uploadLeadData.getAccountNo());
							if(uploadLeadData.getDob()!=null) {
								formData.setDob(uploadLeadData.getDob().toString());
							}
							formData.setNation(uploadLeadData.getNation());
							// The displayed name comes from the lead's doctor-name field, not a
							// generic name column.
							formData.setName(uploadLeadData.getDoctorName());
							formData.setDisposition("");
							formData.setSessionUuid(uploadLeadData.getSessionUuid());
							formData.setUuid(uploadLeadData.getUuid());
							formData.setValueType(uploadLeadData.getValuetype());
							formData.setQueue(uploadLeadData.getQueue());
							formData.setPinCode(uploadLeadData.getPinCode());
							formData.setState(uploadLeadData.getState());
							formData.setCity(uploadLeadData.getCity());
							formData.setRemarks(uploadLeadData.getRemarks());
							formData.setAccountNo(uploadLeadData.getAccountNo());
							formData.setAccountPoints(uploadLeadData.getAccountPoints());
							formData.setSecondAlternateNo(uploadLeadData.getSecondAlternateNo());
							formData.setAlternateNo(uploadLeadData.getAlternateNo());
							formData.setAmount(uploadLeadData.getAmount());
							formData.setGender(uploadLeadData.getGender());
							formData.setPurchaseDate(uploadLeadData.getPurchaseDate());
							formData.setMemberId(uploadLeadData.getMemberId());
							formData.setHPhone(uploadLeadData.getHPhone());
							formData.setHMob(uploadLeadData.getHMob());
							formData.setOfAddr(uploadLeadData.getOfAddr());
							formData.setOfPhone(uploadLeadData.getOfPhone());
							formData.setOfMob(uploadLeadData.getOfMob());
							formData.setOfFax(uploadLeadData.getOfFax());
							formData.setSuggestion(uploadLeadData.getSuggestion());
							formData.setComplaint(uploadLeadData.getComplaint());
							formData.setBranchCode(uploadLeadData.getBranchCode());
							formData.setCustomerRelation(uploadLeadData.getCustomerRelation());
							formData.setDepartment(uploadLeadData.getDepartment());
							formData.setCustomFldC01(uploadLeadData.getCustomFldC01());
							formData.setCustomFldC02(uploadLeadData.getCustomFldC02());
							formData.setCustomFldC03(uploadLeadData.getCustomFldC03());
							formData.setCustomFldC04(uploadLeadData.getCustomFldC04());
							formData.setCustomFldC05(uploadLeadData.getCustomFldC05());
							formData.setCustomFldC06(uploadLeadData.getCustomFldC06());
							formData.setCustomFldC07(uploadLeadData.getCustomFldC07());
							formData.setCustomFldC08(uploadLeadData.getCustomFldC08());
							formData.setCustomFldC09(uploadLeadData.getCustomFldC09());
							formData.setCustomFldC10(uploadLeadData.getCustomFldC10());
							formData.setCustomFldC11(uploadLeadData.getCustomFldC11());
							formData.setCustomFldC12(uploadLeadData.getCustomFldC12());
							formData.setCustomFldC13(uploadLeadData.getCustomFldC13());
							formData.setCustomFldC14(uploadLeadData.getCustomFldC14());
							formData.setCustomFldC15(uploadLeadData.getCustomFldC15());
							formData.setCustomFldC16(uploadLeadData.getCustomFldC16());
							formData.setCustomFldC17(uploadLeadData.getCustomFldC17());
							formData.setCustomFldC18(uploadLeadData.getCustomFldC18());
							formData.setCustomFldC19(uploadLeadData.getCustomFldC19());
							formData.setCustomFldC20(uploadLeadData.getCustomFldC20());
							formData.setCustomFldN01(uploadLeadData.getCustomFldN01());
							formData.setCustomFldN02(uploadLeadData.getCustomFldN02());
							formData.setCustomFldN03(uploadLeadData.getCustomFldN03());
							formData.setCustomFldN04(uploadLeadData.getCustomFldN04());
							formData.setCustomFldN05(uploadLeadData.getCustomFldN05());
							formData.setCustomFldN06(uploadLeadData.getCustomFldN06());
							formData.setCustomFldN07(uploadLeadData.getCustomFldN07());
							formData.setCustomFldN08(uploadLeadData.getCustomFldN08());
							formData.setCustomFldN09(uploadLeadData.getCustomFldN09());
							formData.setCustomFldN10(uploadLeadData.getCustomFldN10());
							formData.setCustomFldN11(uploadLeadData.getCustomFldN11());
							formData.setCustomFldN12(uploadLeadData.getCustomFldN12());
							formData.setCustomFldN13(uploadLeadData.getCustomFldN13());
							formData.setCustomFldN14(uploadLeadData.getCustomFldN14());
							formData.setCustomFldN15(uploadLeadData.getCustomFldN15());
							formData.setCustomFldN16(uploadLeadData.getCustomFldN16());
							formData.setCustomFldN17(uploadLeadData.getCustomFldN17());
							formData.setCustomFldN18(uploadLeadData.getCustomFldN18());
							formData.setCustomFldN19(uploadLeadData.getCustomFldN19());
							formData.setCustomFldN20(uploadLeadData.getCustomFldN20());
							if(uploadLeadData.getCustomFldD01()!=null) {
								formData.setCustomFldD01(uploadLeadData.getCustomFldD01().toString());
							}
							if(uploadLeadData.getCustomFldD02()!=null) {
								formData.setCustomFldD02(uploadLeadData.getCustomFldD02().toString());
							}
							if(uploadLeadData.getCustomFldD03()!=null) {
								formData.setCustomFldD03(uploadLeadData.getCustomFldD03().toString());
							}
							if(uploadLeadData.getCustomFldD04()!=null) {
								formData.setCustomFldD04(uploadLeadData.getCustomFldD04().toString());
							}
							if(uploadLeadData.getCustomFldD05()!=null) {
								formData.setCustomFldD05(uploadLeadData.getCustomFldD05().toString());
							}
							if(uploadLeadData.getCustomFldD06()!=null) {
								formData.setCustomFldD06(uploadLeadData.getCustomFldD06().toString());
							}
							if(uploadLeadData.getCustomFldD07()!=null) {
								formData.setCustomFldD07(uploadLeadData.getCustomFldD07().toString());
							}
							if(uploadLeadData.getCustomFldD08()!=null) {
								formData.setCustomFldD08(uploadLeadData.getCustomFldD08().toString());
							}
							if(uploadLeadData.getCustomFldD09()!=null) {
								formData.setCustomFldD09(uploadLeadData.getCustomFldD09().toString());
							}
							if(uploadLeadData.getCustomFldD10()!=null) {
								formData.setCustomFldD10(uploadLeadData.getCustomFldD10().toString());
							}
							if(uploadLeadData.getCustomFldD11()!=null) {
								formData.setCustomFldD11(uploadLeadData.getCustomFldD11().toString());
							}
							if(uploadLeadData.getCustomFldD12()!=null) {
								formData.setCustomFldD12(uploadLeadData.getCustomFldD12().toString());
							}
							if(uploadLeadData.getCustomFldD13()!=null) {
								formData.setCustomFldD13(uploadLeadData.getCustomFldD13().toString());
							}
							if(uploadLeadData.getCustomFldD14()!=null) {
								formData.setCustomFldD14(uploadLeadData.getCustomFldD14().toString());
							}
							if(uploadLeadData.getCustomFldD15()!=null) {
								formData.setCustomFldD15(uploadLeadData.getCustomFldD15().toString());
							}
							if(uploadLeadData.getCustomFldD16()!=null) {
								formData.setCustomFldD16(uploadLeadData.getCustomFldD16().toString());
							}
							if(uploadLeadData.getCustomFldD17()!=null) {
								formData.setCustomFldD17(uploadLeadData.getCustomFldD17().toString());
							}
							if(uploadLeadData.getCustomFldD18()!=null) {
								formData.setCustomFldD18(uploadLeadData.getCustomFldD18().toString());
							}
							if(uploadLeadData.getCustomFldD19()!=null) {
								formData.setCustomFldD19(uploadLeadData.getCustomFldD19().toString());
							}
							if(uploadLeadData.getCustomFldD20()!=null) {
								formData.setCustomFldD20(uploadLeadData.getCustomFldD20().toString());
							}
							if(uploadLeadData.getCustomFldDT01()!=null) {
								formData.setCustomFldDT01(uploadLeadData.getCustomFldDT01().toString());
							}
							formData.setCustomFldC21(uploadLeadData.getCustomFldC21());
							formData.setCustomFldC22(uploadLeadData.getCustomFldC22());
							formData.setCustomFldC23(uploadLeadData.getCustomFldC23());
							formData.setCustomFldC24(uploadLeadData.getCustomFldC24());
							formData.setCustomFldC25(uploadLeadData.getCustomFldC25());
							formData.setCustomFldC26(uploadLeadData.getCustomFldC26());
							formData.setCustomFldC27(uploadLeadData.getCustomFldC27());
							formData.setCustomFldC28(uploadLeadData.getCustomFldC28());
							formData.setCustomFldC29(uploadLeadData.getCustomFldC29());
							formData.setCustomFldC30(uploadLeadData.getCustomFldC30());
							formData.setCustomFldC31(uploadLeadData.getCustomFldC31());
							formData.setCustomFldC32(uploadLeadData.getCustomFldC32());
							formData.setCustomFldC33(uploadLeadData.getCustomFldC33());
							formData.setCustomFldC34(uploadLeadData.getCustomFldC34());
							formData.setCustomFldC35(uploadLeadData.getCustomFldC35());
							formData.setCustomFldC36(uploadLeadData.getCustomFldC36());
							formData.setCustomFldC37(uploadLeadData.getCustomFldC37());
							formData.setCustomFldC38(uploadLeadData.getCustomFldC38());
							formData.setCustomFldC39(uploadLeadData.getCustomFldC39());
							formData.setCustomFldC40(uploadLeadData.getCustomFldC40());
							formData.setCustomFldC41(uploadLeadData.getCustomFldC41());
							formData.setCustomFldC42(uploadLeadData.getCustomFldC42());
							formData.setCustomFldC43(uploadLeadData.getCustomFldC43());
							formData.setCustomFldC44(uploadLeadData.getCustomFldC44());
							formData.setCustomFldC45(uploadLeadData.getCustomFldC45());
							formData.setCustomFldC46(uploadLeadData.getCustomFldC46());
							formData.setCustomFldC47(uploadLeadData.getCustomFldC47());
							formData.setCustomFldC48(uploadLeadData.getCustomFldC48());
							formData.setCustomFldC49(uploadLeadData.getCustomFldC49());
							formData.setCustomFldC50(uploadLeadData.getCustomFldC50());
							formData.setCustomFldC51(uploadLeadData.getCustomFldC51());
							formData.setCustomFldC52(uploadLeadData.getCustomFldC52());
							formData.setCustomFldC53(uploadLeadData.getCustomFldC53());
							formData.setCustomFldC54(uploadLeadData.getCustomFldC54());
							formData.setCustomFldC55(uploadLeadData.getCustomFldC55());
							formData.setCustomFldC56(uploadLeadData.getCustomFldC56());
							formData.setCustomFldC57(uploadLeadData.getCustomFldC57());
							formData.setCustomFldC58(uploadLeadData.getCustomFldC58());
							formData.setCustomFldC59(uploadLeadData.getCustomFldC59());
							formData.setCustomFldC60(uploadLeadData.getCustomFldC60());
							formData.setReferId(uploadLeadData.getReferId());
							formData.setLastModifiedBy(uploadLeadData.getLastModifiedBy());
							formData.setLastModifiedOn(uploadLeadData.getLastModifiedOn());
							formData.setFathHusBName(uploadLeadData.getFathHusBName());
							formData.setLHouseNo(uploadLeadData.getLHouseNo());
							formData.setLStreet(uploadLeadData.getLStreet());
							formData.setLLocality(uploadLeadData.getLLocality());
							formData.setLPin(uploadLeadData.getLPin());
							formData.setPHouseNo(uploadLeadData.getPHouseNo());
							formData.setPStreet(uploadLeadData.getPStreet());
							formData.setPLocality(uploadLeadData.getPLocality());
							formData.setPCity(uploadLeadData.getPCity());
							formData.setPState(uploadLeadData.getPState());
							formData.setPPin(uploadLeadData.getPPin());
							formData.setDataUploadSource(uploadLeadData.getDataUploadSource());
							formData.setDataUploadedBy(uploadLeadData.getDataUploadedBy());
							formData.setBirthDate(uploadLeadData.getBirthDate());
							formData.setKoId(uploadLeadData.getKoId());
							formData.setAlternateContactNumber1(uploadLeadData.getAlternateContactNumber1());
							formData.setAlternateContactNumber2(uploadLeadData.getAlternateContactNumber2());
							formData.setPromoCode(uploadLeadData.getPromoCode());
							result.setFormData(formData);
						}else{
							// A lead id with no stored row still returns OK, with no formData.
							logger.error("Invalid id as leadId to retrieve form data");
						}
						result.setName(principal.getName());
						// Parsed again here. The earlier parse already proved it numeric, so this
						// cannot fail at this point.
						result.setCampaignId(Long.parseLong(campaignId));
						result.setDialId(dialId);
						result.setFormType("out");
						returnValue.setStatus(Constants.Error.OK);
						returnValue.setMessage("Data retrieved successfully");
						returnValue.setData(result);
						logger.info("Data retrieved successfully for phoneNumber: {}", data.getPhoneNumber());
						return returnValue;
					}
				}else if(agentInfo.isPresent()){
						// The phone number is logged, not the agent name.
						logger.info("checking default-queue information for agent:{}",data.getPhoneNumber());
						String defaultQueue = agentInfo.get().getDefaultQueue();
						logger.info("Default Queue for selected agent is:{}",defaultQueue);
						if(StringUtils.hasLength(defaultQueue)){
							Optional<Queue> queueData = queueRepository.findBySystemName(defaultQueue);
							if(queueData.isPresent()){
								result.setDispositionUrl(validateUrl(queueData.get().getDispositionUrl(),data.getPhoneNumber()));
								result.setFormType("dial");
								PopUpInfoDetailsModel campaignAndQueueData = new PopUpInfoDetailsModel();
								campaignAndQueueData.setQueueId((long) queueData.get().getId());
								campaignAndQueueData.setQueueDescription(queueData.get().getDescription());
								campaignAndQueueData.setQueueSystemName(queueData.get().getSystemName());
								result.setDispositionUrl(validateUrl(queueData.get().getDispositionUrl(),data.getPhoneNumber()));
								campaignAndQueueData.setPhoneNumber(data.getPhoneNumber());
								result.setAgentInfo(campaignAndQueueData);
								if(queueData.get().getDispositionForm() != null&& StringUtils.hasLength(queueData.get().getDispositionForm())) {
									String selectedForm= selectedQueueFormPath + queueData.get().getDispositionForm()+".json";
									logger.info("current associate form is:{} " ,selectedForm);
									try {
										InputStream inputStream = new FileInputStream(new File(selectedForm));
										Map<String, Object> jsonDataMap = objectMapper.readValue(inputStream, new TypeReference<Map<String, Object>>() {});
										List<Map<String, Object>> jsonDataList =  (List<Map<String, Object>>) jsonDataMap.get("content");
										logger.info("Select form content:{}",jsonDataList);
										result.setForm(jsonDataList);
									} catch (Exception e) {
										logger.error("Error while reading form:{}",selectedForm);
									}
									result.setFormType("manual-dial");
								}
								Optional<Customers> checkCustomerData = customerRepository.findByPhoneNumberMain(HttpUtils.searchPhoneNumber(data.getPhoneNumber()));
								if(checkCustomerData.isPresent()) {
									InboundOutboundCallModel model = new InboundOutboundCallModel();
										model.setId(checkCustomerData.get().getId());
									model.setDescription(checkCustomerData.get().getDescription());
									model.setIsDisabled(checkCustomerData.get().getIsDisabled());
									model.setPhoneNumber(checkCustomerData.get().getPhoneNumber());
									model.setEmailId(checkCustomerData.get().getEmailId());
									model.setAddress(checkCustomerData.get().getAddress());
									model.setRemarks(checkCustomerData.get().getRemarks());
									model.setAccountNo(checkCustomerData.get().getAccountNo());
									if(checkCustomerData.get().getDob()!=null) {
										model.setDob(checkCustomerData.get().getDob().toString());
									}
									model.setNation(checkCustomerData.get().getNation());
									model.setName(checkCustomerData.get().getName());
									model.setDisposition("");
									model.setSessionUuid(checkCustomerData.get().getSessionUuid());
									model.setUuid(checkCustomerData.get().getUuid());
									model.setValueType(checkCustomerData.get().getValuetype());
									model.setQueue(checkCustomerData.get().getQueue());
									model.setPinCode(checkCustomerData.get().getPinCode());
									model.setState(checkCustomerData.get().getState());
									model.setCity(checkCustomerData.get().getCity());
									model.setRemarks(checkCustomerData.get().getRemarks());
									model.setAccountNo(checkCustomerData.get().getAccountNo());
									model.setAccountPoints(checkCustomerData.get().getAccountPoints());
									model.setSecondAlternateNo(checkCustomerData.get().getSecondAlternateNo());
									model.setAlternateNo(checkCustomerData.get().getAlternateNo());
									model.setAmount(checkCustomerData.get().getAmount());
									model.setIsDnd(checkCustomerData.get().getIsDnd());
									model.setGender(checkCustomerData.get().getGender());
									model.setPurchaseDate(checkCustomerData.get().getPurchaseDate());
									model.setMemberId(checkCustomerData.get().getMemberId());
									model.setHPhone(checkCustomerData.get().getHPhone());
									model.setHMob(checkCustomerData.get().getHMob());
									model.setOfAddr(checkCustomerData.get().getOfAddr());
									model.setOfPhone(checkCustomerData.get().getOfPhone());
									model.setOfMob(checkCustomerData.get().getOfMob());
									model.setOfFax(checkCustomerData.get().getOfFax());
									model.setSuggestion(checkCustomerData.get().getSuggestion());
									model.setComplaint(checkCustomerData.get().getComplaint());
									model.setBranchCode(checkCustomerData.get().getBranchCode());
									model.setCustomerRelation(checkCustomerData.get().getCustomerRelation());
									model.setDepartment(checkCustomerData.get().getDepartment());
									model.setCustomFldC01(checkCustomerData.get().getCustomFldC01());
									model.setCustomFldC02(checkCustomerData.get().getCustomFldC02());
									model.setCustomFldC03(checkCustomerData.get().getCustomFldC03());
									model.setCustomFldC04(checkCustomerData.get().getCustomFldC04());
									model.setCustomFldC05(checkCustomerData.get().getCustomFldC05());
									model.setCustomFldC06(checkCustomerData.get().getCustomFldC06());
									model.setCustomFldC07(checkCustomerData.get().getCustomFldC07());
									model.setCustomFldC08(checkCustomerData.get().getCustomFldC08());
									model.setCustomFldC09(checkCustomerData.get().getCustomFldC09());
									model.setCustomFldC10(checkCustomerData.get().getCustomFldC10());
									model.setCustomFldC11(checkCustomerData.get().getCustomFldC11());
									model.setCustomFldC12(checkCustomerData.get().getCustomFldC12());
									model.setCustomFldC13(checkCustomerData.get().getCustomFldC13());
									model.setCustomFldC14(checkCustomerData.get().getCustomFldC14());
									model.setCustomFldC15(checkCustomerData.get().getCustomFldC15());
									model.setCustomFldC16(checkCustomerData.get().getCustomFldC16());
									model.setCustomFldC17(checkCustomerData.get().getCustomFldC17());
									model.setCustomFldC18(checkCustomerData.get().getCustomFldC18());
									model.setCustomFldC19(checkCustomerData.get().getCustomFldC19());
									model.setCustomFldC20(checkCustomerData.get().getCustomFldC20());
									model.setCustomFldN01(checkCustomerData.get().getCustomFldN01());
									model.setCustomFldN02(checkCustomerData.get().getCustomFldN02());
									model.setCustomFldN03(checkCustomerData.get().getCustomFldN03());
									model.setCustomFldN04(checkCustomerData.get().getCustomFldN04());
									model.setCustomFldN05(checkCustomerData.get().getCustomFldN05());
									model.setCustomFldN06(checkCustomerData.get().getCustomFldN06());
									model.setCustomFldN07(checkCustomerData.get().getCustomFldN07());
									model.setCustomFldN08(checkCustomerData.get().getCustomFldN08());
									model.setCustomFldN09(checkCustomerData.get().getCustomFldN09());
									model.setCustomFldN10(checkCustomerData.get().getCustomFldN10());
									model.setCustomFldN11(checkCustomerData.get().getCustomFldN11());
									model.setCustomFldN12(checkCustomerData.get().getCustomFldN12());
									model.setCustomFldN13(checkCustomerData.get().getCustomFldN13());
									model.setCustomFldN14(checkCustomerData.get().getCustomFldN14());
									model.setCustomFldN15(checkCustomerData.get().getCustomFldN15());
									model.setCustomFldN16(checkCustomerData.get().getCustomFldN16());
									model.setCustomFldN17(checkCustomerData.get().getCustomFldN17());
									model.setCustomFldN18(checkCustomerData.get().getCustomFldN18());
									model.setCustomFldN19(checkCustomerData.get().getCustomFldN19());
									model.setCustomFldN20(checkCustomerData.get().getCustomFldN20());
									if(checkCustomerData.get().getCustomFldD01()!=null) {
										model.setCustomFldD01(checkCustomerData.get().getCustomFldD01().toString());
									}
									if(checkCustomerData.get().getCustomFldD02()!=null) {
										model.setCustomFldD02(checkCustomerData.get().getCustomFldD02().toString());
									}
									if(checkCustomerData.get().getCustomFldD03()!=null) {
										model.setCustomFldD03(checkCustomerData.get().getCustomFldD03().toString());
									}
									if(checkCustomerData.get().getCustomFldD04()!=null) {
										model.setCustomFldD04(checkCustomerData.get().getCustomFldD04().toString());
									}
									if(checkCustomerData.get().getCustomFldD05()!=null) {
										model.setCustomFldD05(checkCustomerData.get().getCustomFldD05().toString());
									}
									if(checkCustomerData.get().getCustomFldD06()!=null) {
										model.setCustomFldD06(checkCustomerData.get().getCustomFldD06().toString());
									}
									if(checkCustomerData.get().getCustomFldD07()!=null) {
										model.setCustomFldD07(checkCustomerData.get().getCustomFldD07().toString());
									}
									if(checkCustomerData.get().getCustomFldD08()!=null) {
										model.setCustomFldD08(checkCustomerData.get().getCustomFldD08().toString());
									}
									if(checkCustomerData.get().getCustomFldD09()!=null) {
										model.setCustomFldD09(checkCustomerData.get().getCustomFldD09().toString());
									}
									if(checkCustomerData.get().getCustomFldD10()!=null) {
										model.setCustomFldD10(checkCustomerData.get().getCustomFldD10().toString());
									}
									if(checkCustomerData.get().getCustomFldD11()!=null) {
										model.setCustomFldD11(checkCustomerData.get().getCustomFldD11().toString());
									}
									if(checkCustomerData.get().getCustomFldD12()!=null) {
										model.setCustomFldD12(checkCustomerData.get().getCustomFldD12().toString());
									}
									if(checkCustomerData.get().getCustomFldD13()!=null) {
										model.setCustomFldD13(checkCustomerData.get().getCustomFldD13().toString());
									}
									if(checkCustomerData.get().getCustomFldD14()!=null) {
										model.setCustomFldD14(checkCustomerData.get().getCustomFldD14().toString());
									}
									if(checkCustomerData.get().getCustomFldD15()!=null) {
										model.setCustomFldD15(checkCustomerData.get().getCustomFldD15().toString());
									}
									if(checkCustomerData.get().getCustomFldD16()!=null) {
										model.setCustomFldD16(checkCustomerData.get().getCustomFldD16().toString());
									}
									if(checkCustomerData.get().getCustomFldD17()!=null) {
										model.setCustomFldD17(checkCustomerData.get().getCustomFldD17().toString());
									}
									if(checkCustomerData.get().getCustomFldD18()!=null) {
										model.setCustomFldD18(checkCustomerData.get().getCustomFldD18().toString());
									}
									if(checkCustomerData.get().getCustomFldD19()!=null) {
										model.setCustomFldD19(checkCustomerData.get().getCustomFldD19().toString());
									}
									if(checkCustomerData.get().getCustomFldD20()!=null) {
										model.setCustomFldD20(checkCustomerData.get().getCustomFldD20().toString());
									}
									if(checkCustomerData.get().getCustomFldDT01()!=null) {
										model.setCustomFldDT01(checkCustomerData.get().getCustomFldDT01().toString());
									}
									model.setCustomFldC21(checkCustomerData.get().getCustomFldC21());
									model.setCustomFldC22(checkCustomerData.get().getCustomFldC22());
									model.setCustomFldC23(checkCustomerData.get().getCustomFldC23());
									model.setCustomFldC24(checkCustomerData.get().getCustomFldC24());
									model.setCustomFldC25(checkCustomerData.get().getCustomFldC25());
									model.setCustomFldC26(checkCustomerData.get().getCustomFldC26());
									model.setCustomFldC27(checkCustomerData.get().getCustomFldC27());
									model.setCustomFldC28(checkCustomerData.get().getCustomFldC28());
									model.setCustomFldC29(checkCustomerData.get().getCustomFldC29());
									model.setCustomFldC30(checkCustomerData.get().getCustomFldC30());
									model.setCustomFldC31(checkCustomerData.get().getCustomFldC31());
									model.setCustomFldC32(checkCustomerData.get().getCustomFldC32());
									model.setCustomFldC33(checkCustomerData.get().getCustomFldC33());
									model.setCustomFldC34(checkCustomerData.get().getCustomFldC34());
									model.setCustomFldC35(checkCustomerData.get().getCustomFldC35());
									model.setCustomFldC36(checkCustomerData.get().getCustomFldC36());
									model.setCustomFldC37(checkCustomerData.get().getCustomFldC37());
									model.setCustomFldC38(checkCustomerData.get().getCustomFldC38());
									model.setCustomFldC39(checkCustomerData.get().getCustomFldC39());
									model.setCustomFldC40(checkCustomerData.get().getCustomFldC40());
									model.setCustomFldC41(checkCustomerData.get().getCustomFldC41());
									model.setCustomFldC42(checkCustomerData.get().getCustomFldC42());
									model.setCustomFldC43(checkCustomerData.get().getCustomFldC43());
									model.setCustomFldC44(checkCustomerData.get().getCustomFldC44());
									model.setCustomFldC45(checkCustomerData.get().getCustomFldC45());
									model.setCustomFldC46(checkCustomerData.get().getCustomFldC46());
									model.setCustomFldC47(checkCustomerData.get().getCustomFldC47());
									model.setCustomFldC48(checkCustomerData.get().getCustomFldC48());
									model.setCustomFldC49(checkCustomerData.get().getCustomFldC49());
									model.setCustomFldC50(checkCustomerData.get().getCustomFldC50());
									model.setCustomFldC51(checkCustomerData.get().getCustomFldC51());
									model.setCustomFldC52(checkCustomerData.get().getCustomFldC52());
									model.setCustomFldC53(checkCustomerData.get().getCustomFldC53());
									model.setCustomFldC54(checkCustomerData.get().getCustomFldC54());
									model.setCustomFldC55(checkCustomerData.get().getCustomFldC55());
									model.setCustomFldC56(checkCustomerData.get().getCustomFldC56());
									model.setCustomFldC57(checkCustomerData.get().getCustomFldC57());
									model.setCustomFldC58(checkCustomerData.get().getCustomFldC58());
									model.setCustomFldC59(checkCustomerData.get().getCustomFldC59());
									model.setCustomFldC60(checkCustomerData.get().getCustomFldC60());
									model.setReferId(checkCustomerData.get().getReferId());
									model.setLastModifiedBy(checkCustomerData.get().getLastModifiedBy());
									model.setLastModifiedOn(checkCustomerData.get().getLastModifiedOn());
									model.setFathHusBName(checkCustomerData.get().getFathHusBName());
									model.setLHouseNo(checkCustomerData.get().getLHouseNo());
									model.setLStreet(checkCustomerData.get().getLStreet());
									model.setLLocality(checkCustomerData.get().getLLocality());
									model.setLPin(checkCustomerData.get().getLPin());
									model.setPHouseNo(checkCustomerData.get().getPHouseNo());
									model.setPStreet(checkCustomerData.get().getPStreet());
									model.setPLocality(checkCustomerData.get().getPLocality());
									model.setPCity(checkCustomerData.get().getPCity());
									model.setPState(checkCustomerData.get().getPState());
									model.setPPin(checkCustomerData.get().getPPin());
									model.setDataUploadSource(checkCustomerData.get().getDataUploadSource());
									model.setDataUploadedBy(checkCustomerData.get().getDataUploadedBy());
									model.setBirthDate(checkCustomerData.get().getBirthDate());
									model.setKoId(checkCustomerData.get().getKoId());
									model.setAlternateContactNumber1(checkCustomerData.get().getAlternateContactNumber1());
									model.setAlternateContactNumber2(checkCustomerData.get().getAlternateContactNumber2());
									model.setPromoCode(checkCustomerData.get().getPromoCode());
									result.setFormData(model);
								}else {
									Customers customers = new Customers();
									customers.setPhoneNumber(data.getPhoneNumber());
									// Stamps the creation time into CustomFldDT01 so the reread
									// row always carries it.
									customers.setCustomFldDT01(LocalDateTime.now());
									customerRepository.save(customers);
									Optional<Customers> customerDataNew = customerRepository.findByPhoneNumberMain(HttpUtils.searchPhoneNumber(data.getPhoneNumber()));
									if(customerDataNew.isPresent()){
										InboundOutboundCallModel model = new InboundOutboundCallModel();
										model.setId(customerDataNew.get().getId());
										model.setDescription(customerDataNew.get().getDescription());
										model.setIsDisabled(customerDataNew.get().getIsDisabled());
										model.setPhoneNumber(customerDataNew.get().getPhoneNumber());
										model.setEmailId(customerDataNew.get().getEmailId());
										model.setAddress(customerDataNew.get().getAddress());
										model.setRemarks(customerDataNew.get().getRemarks());
										model.setAccountNo(customerDataNew.get().getAccountNo());
										if(customerDataNew.get().getDob()!=null) {
											model.setDob(customerDataNew.get().getDob().toString());
										}
										model.setNation(customerDataNew.get().getNation());
										model.setName(customerDataNew.get().getName());
										model.setDisposition("");
										model.setSessionUuid(customerDataNew.get().getSessionUuid());
										model.setUuid(customerDataNew.get().getUuid());
										model.setValueType(customerDataNew.get().getValuetype());
										model.setQueue(customerDataNew.get().getQueue());
										model.setPinCode(customerDataNew.get().getPinCode());
										model.setState(customerDataNew.get().getState());
										model.setCity(customerDataNew.get().getCity());
										model.setRemarks(customerDataNew.get().getRemarks());
										model.setAccountNo(customerDataNew.get().getAccountNo());
										model.setAccountPoints(customerDataNew.get().getAccountPoints());
										model.setSecondAlternateNo(customerDataNew.get().getSecondAlternateNo());
										model.setAlternateNo(customerDataNew.get().getAlternateNo());
										model.setAmount(customerDataNew.get().getAmount());
										model.setIsDnd(customerDataNew.get().getIsDnd());
										model.setGender(customerDataNew.get().getGender());
										model.setPurchaseDate(customerDataNew.get().getPurchaseDate());
										model.setMemberId(customerDataNew.get().getMemberId());
										model.setHPhone(customerDataNew.get().getHPhone());
										model.setHMob(customerDataNew.get().getHMob());
										model.setOfAddr(customerDataNew.get().getOfAddr());
										model.setOfPhone(customerDataNew.get().getOfPhone());
										model.setOfMob(customerDataNew.get().getOfMob());
										model.setOfFax(customerDataNew.get().getOfFax());
										model.setSuggestion(customerDataNew.get().getSuggestion());
										model.setComplaint(customerDataNew.get().getComplaint());
										model.setBranchCode(customerDataNew.get().getBranchCode());
										model.setCustomerRelation(customerDataNew.get().getCustomerRelation());
										model.setDepartment(customerDataNew.get().getDepartment());
										model.setCustomFldC01(customerDataNew.get().getCustomFldC01());
										model.setCustomFldC02(customerDataNew.get().getCustomFldC02());
										model.setCustomFldC03(customerDataNew.get().getCustomFldC03());
										model.setCustomFldC04(customerDataNew.get().getCustomFldC04());
										model.setCustomFldC05(customerDataNew.get().getCustomFldC05());
										model.setCustomFldC06(customerDataNew.get().getCustomFldC06());
										model.setCustomFldC07(customerDataNew.get().getCustomFldC07());
										model.setCustomFldC08(customerDataNew.get().getCustomFldC08());
										model.setCustomFldC09(customerDataNew.get().getCustomFldC09());
										model.setCustomFldC10(customerDataNew.get().getCustomFldC10());
										model.setCustomFldC11(customerDataNew.get().getCustomFldC11());
										model.setCustomFldC12(customerDataNew.get().getCustomFldC12());
										model.setCustomFldC13(customerDataNew.get().getCustomFldC13());
										model.setCustomFldC14(customerDataNew.get().getCustomFldC14());
										model.setCustomFldC15(customerDataNew.get().getCustomFldC15());
										model.setCustomFldC16(customerDataNew.get().getCustomFldC16());
										model.setCustomFldC17(customerDataNew.get().getCustomFldC17());
										model.setCustomFldC18(customerDataNew.get().getCustomFldC18());
										model.setCustomFldC19(customerDataNew.get().getCustomFldC19());
										model.setCustomFldC20(customerDataNew.get().getCustomFldC20());
										model.setCustomFldN01(customerDataNew.get().getCustomFldN01());
										model.setCustomFldN02(customerDataNew.get().getCustomFldN02());
										model.setCustomFldN03(customerDataNew.get().getCustomFldN03());
										model.setCustomFldN04(customerDataNew.get().getCustomFldN04());
										model.setCustomFldN05(customerDataNew.get().getCustomFldN05());
										model.setCustomFldN06(customerDataNew.get().getCustomFldN06());
										model.setCustomFldN07(customerDataNew.get().getCustomFldN07());
										model.setCustomFldN08(customerDataNew.get().getCustomFldN08());
										model.setCustomFldN09(customerDataNew.get().getCustomFldN09());
										model.setCustomFldN10(customerDataNew.get().getCustomFldN10());
										model.setCustomFldN11(customerDataNew.get().getCustomFldN11());
										model.setCustomFldN12(customerDataNew.get().getCustomFldN12());
										model.setCustomFldN13(customerDataNew.get().getCustomFldN13());
										model.setCustomFldN14(customerDataNew.get().getCustomFldN14());
										model.setCustomFldN15(customerDataNew.get().getCustomFldN15());
										model.setCustomFldN16(customerDataNew.get().getCustomFldN16());
										model.setCustomFldN17(customerDataNew.get().getCustomFldN17());
										model.setCustomFldN18(customerDataNew.get().getCustomFldN18());
										model.setCustomFldN19(customerDataNew.get().getCustomFldN19());
										model.setCustomFldN20(customerDataNew.get().getCustomFldN20());
										if(customerDataNew.get().getCustomFldD01()!=null) {
											model.setCustomFldD01(customerDataNew.get().getCustomFldD01().toString());
										}
										if(customerDataNew.get().getCustomFldD02()!=null) {
											model.setCustomFldD02(customerDataNew.get().getCustomFldD02().toString());
										}
										if(customerDataNew.get().getCustomFldD03()!=null) {
											model.setCustomFldD03(customerDataNew.get().getCustomFldD03().toString());
										}
										if(customerDataNew.get().getCustomFldD04()!=null) {
											model.setCustomFldD04(customerDataNew.get().getCustomFldD04().toString());
										}
										if(customerDataNew.get().getCustomFldD05()!=null) {
											model.setCustomFldD05(customerDataNew.get().getCustomFldD05().toString());
										}
										if(customerDataNew.get().getCustomFldD06()!=null) {
											model.setCustomFldD06(customerDataNew.get().getCustomFldD06().toString());
										}
										if(customerDataNew.get().getCustomFldD07()!=null) {
											model.setCustomFldD07(customerDataNew.get().getCustomFldD07().toString());
										}
										if(customerDataNew.get().getCustomFldD08()!=null) {
											model.setCustomFldD08(customerDataNew.get().getCustomFldD08().toString());
										}
										if(customerDataNew.get().getCustomFldD09()!=null) {
											model.setCustomFldD09(customerDataNew.get().getCustomFldD09().toString());
										}
										if(customerDataNew.get().getCustomFldD10()!=null) {
											model.setCustomFldD10(customerDataNew.get().getCustomFldD10().toString());
										}
										if(customerDataNew.get().getCustomFldD11()!=null) {
											model.setCustomFldD11(customerDataNew.get().getCustomFldD11().toString());
										}
										if(customerDataNew.get().getCustomFldD12()!=null) {
											model.setCustomFldD12(customerDataNew.get().getCustomFldD12().toString());
										}
										if(customerDataNew.get().getCustomFldD13()!=null) {
											model.setCustomFldD13(customerDataNew.get().getCustomFldD13().toString());
										}
										if(customerDataNew.get().getCustomFldD14()!=null) {
											model.setCustomFldD14(customerDataNew.get().getCustomFldD14().toString());
										}
										if(customerDataNew.get().getCustomFldD15()!=null) {
											model.setCustomFldD15(customerDataNew.get().getCustomFldD15().toString());
										}
										if(customerDataNew.get().getCustomFldD16()!=null) {
											model.setCustomFldD16(customerDataNew.get().getCustomFldD16().toString());
										}
										if(customerDataNew.get().getCustomFldD17()!=null) {
											model.setCustomFldD17(customerDataNew.get().getCustomFldD17().toString());
										}
										if(customerDataNew.get().getCustomFldD18()!=null) {
											model.setCustomFldD18(customerDataNew.get().getCustomFldD18().toString());
										}
										if(customerDataNew.get().getCustomFldD19()!=null) {
											model.setCustomFldD19(customerDataNew.get().getCustomFldD19().toString());
										}
										if(customerDataNew.get().getCustomFldD20()!=null) {
											model.setCustomFldD20(customerDataNew.get().getCustomFldD20().toString());
										}
										// No null check is needed here, because this row was just
										// saved with CustomFldDT01 set to now. Adding a save path
										// without that stamp would throw at this line.
										model.setCustomFldDT01(customerDataNew.get().getCustomFldDT01().toString());
										model.setCustomFldC21(customerDataNew.get().getCustomFldC21());
										model.setCustomFldC22(customerDataNew.get().getCustomFldC22());
										model.setCustomFldC23(customerDataNew.get().getCustomFldC23());
										model.setCustomFldC24(customerDataNew.get().getCustomFldC24());
										model.setCustomFldC25(customerDataNew.get().getCustomFldC25());
										model.setCustomFldC26(customerDataNew.get().getCustomFldC26());
										model.setCustomFldC27(customerDataNew.get().getCustomFldC27());
										model.setCustomFldC28(customerDataNew.get().getCustomFldC28());
										model.setCustomFldC29(customerDataNew.get().getCustomFldC29());
										model.setCustomFldC30(customerDataNew.get().getCustomFldC30());
										model.setCustomFldC31(customerDataNew.get().getCustomFldC31());
										model.setCustomFldC32(customerDataNew.get().getCustomFldC32());
										model.setCustomFldC33(customerDataNew.get().getCustomFldC33());
										model.setCustomFldC34(customerDataNew.get().getCustomFldC34());
										model.setCustomFldC35(customerDataNew.get().getCustomFldC35());
										model.setCustomFldC36(customerDataNew.get().getCustomFldC36());
										model.setCustomFldC37(customerDataNew.get().getCustomFldC37());
										model.setCustomFldC38(customerDataNew.get().getCustomFldC38());
										model.setCustomFldC39(customerDataNew.get().getCustomFldC39());
										model.setCustomFldC40(customerDataNew.get().getCustomFldC40());
										model.setCustomFldC41(customerDataNew.get().getCustomFldC41());
										model.setCustomFldC42(customerDataNew.get().getCustomFldC42());
										model.setCustomFldC43(customerDataNew.get().getCustomFldC43());
										model.setCustomFldC44(customerDataNew.get().getCustomFldC44());
										model.setCustomFldC45(customerDataNew.get().getCustomFldC45());
										model.setCustomFldC46(customerDataNew.get().getCustomFldC46());
										model.setCustomFldC47(customerDataNew.get().getCustomFldC47());
										model.setCustomFldC48(customerDataNew.get().getCustomFldC48());
										model.setCustomFldC49(customerDataNew.get().getCustomFldC49());
										model.setCustomFldC50(customerDataNew.get().getCustomFldC50());
										model.setCustomFldC51(customerDataNew.get().getCustomFldC51());
										model.setCustomFldC52(customerDataNew.get().getCustomFldC52());
										model.setCustomFldC53(customerDataNew.get().getCustomFldC53());
										model.setCustomFldC54(customerDataNew.get().getCustomFldC54());
										model.setCustomFldC55(customerDataNew.get().getCustomFldC55());
										model.setCustomFldC56(customerDataNew.get().getCustomFldC56());
										model.setCustomFldC57(customerDataNew.get().getCustomFldC57());
										model.setCustomFldC58(customerDataNew.get().getCustomFldC58());
										model.setCustomFldC59(customerDataNew.get().getCustomFldC59());
										model.setCustomFldC60(customerDataNew.get().getCustomFldC60());
										model.setReferId(customerDataNew.get().getReferId());
										model.setLastModifiedBy(customerDataNew.get().getLastModifiedBy());
										model.setLastModifiedOn(customerDataNew.get().getLastModifiedOn());
										model.setFathHusBName(customerDataNew.get().getFathHusBName());
										model.setLHouseNo(customerDataNew.get().getLHouseNo());
										model.setLStreet(customerDataNew.get().getLStreet());
										model.setLLocality(customerDataNew.get().getLLocality());
										model.setLPin(customerDataNew.get().getLPin());
										model.setPHouseNo(customerDataNew.get().getPHouseNo());
										model.setPStreet(customerDataNew.get().getPStreet());
										model.setPLocality(customerDataNew.get().getPLocality());
										model.setPCity(customerDataNew.get().getPCity());
										model.setPState(customerDataNew.get().getPState());
										model.setPPin(customerDataNew.get().getPPin());
										model.setDataUploadSource(customerDataNew.get().getDataUploadSource());
										model.setDataUploadedBy(customerDataNew.get().getDataUploadedBy());
										model.setBirthDate(customerDataNew.get().getBirthDate());
										model.setKoId(customerDataNew.get().getKoId());
										model.setAlternateContactNumber1(customerDataNew.get().getAlternateContactNumber1());
										model.setAlternateContactNumber2(customerDataNew.get().getAlternateContactNumber2());
										model.setPromoCode(customerDataNew.get().getPromoCode());
										result.setFormData(model);
									}
								}
								// Same shape as the dial path, but reports the call as incoming.
								returnValue.setStatus(Constants.Error.OK);
								returnValue.setMessage("Data retrieved for Incoming-call");
								returnValue.setData(result);
								logger.info("disposition url of dial-out:{}",result.getDispositionUrl());
								return returnValue;
							}else{
								returnValue.setStatus(Constants.Error.ERROR);
								returnValue.setMessage("Invalid DefaultQueue");
								logger.error("Default queue not exist in table:{}",defaultQueue);
								return returnValue;
							}
						}else {
							returnValue.setStatus(Constants.Error.ERROR);
							returnValue.setMessage("Please assign defaultQueue to agent");
							logger.error("selected queue of agent not valid:{}",agentInfo.get().getDefaultQueue());
							return returnValue;
						}
					}

			}


			// Shared fallthrough for invalid input, an empty member list with no agent, or a lead
			// name that did not split into two parts.
			returnValue.setStatus(Constants.Error.ERROR);
			returnValue.setMessage("Invalid or missing data to open form");
			returnValue.setMessageDetail("Contact to Administrator");
			logger.info(returnValue.getMessage());
			return returnValue;
		} catch (Exception e) {
			// Catches parse failures, null caller-id names, missing campaign queues and any
			// repository error. It keeps the response shape but drops any partial result.
			returnValue.setStatus(Constants.Error.ERROR);
			returnValue.setMessage("Error processing request");
			logger.error("Error processing request for phoneNumber: {}", data.getPhoneNumber(), e);
			return returnValue;
		}

	}

}
