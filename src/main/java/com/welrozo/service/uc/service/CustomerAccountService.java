package com.welrozo.service.uc.service;

import com.welrozo.db.telephony.pbx.entity.CLIServerCommandLog;
import com.welrozo.db.telephony.pbx.entity.Extension;
import com.welrozo.db.telephony.pbx.repository.ExtensionsRepository;
import com.welrozo.db.telephony.uc.entity.CustomerAccount;
import com.welrozo.db.telephony.uc.repository.CustomerAccountRepository;
import com.welrozo.db.telephony.uc.specification.CustomerAccountSpecification;
import com.welrozo.db.users.main.entity.User;
import com.welrozo.db.users.main.repository.UserRepository;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.pbx.cLIServerCommandLog.service.CLIServerCommandLogService;
import com.welrozo.service.pbx.extension_service.service.ExtensionsServicesService;
import com.welrozo.service.uc.model.CustomerAccountModel;
import com.welrozo.service.uc.model.CustomerAccountProfileModel;
import com.welrozo.service.uc.model.CustomerAccountServiceCode;
import com.welrozo.service.uc.model.UserStatusModel;
import com.welrozo.service.uc.model.search.CustomerAccountSearchRequest;
import com.welrozo.service.user.service.UserService;

import java.security.Principal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.security.core.Authentication;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

/**
 * UC customer accounts (uc.m_customeraccount): the logged-in user's own profile and service codes,
 * the list of other accounts, user status, look-ups by email, and the CLI command log used when
 * the switch is driven through CLI commands.
 */
@Service
public class CustomerAccountService {

	private static final Logger logger = LogManager.getLogger(CustomerAccountService.class);

	@Autowired
	CustomerAccountRepository customerAccountRepository;
	@Autowired
	ExtensionsRepository extensionsRepository;
	@Autowired
	UserRepository userRepository;
	@Autowired
	CLIServerCommandLogService cLIServerCommandLogService;
	/**
	 * Lazy: ExtensionsServicesService and the services behind UserService use this service in
	 * turn.
	 */
	@Lazy
	@Autowired
	ExtensionsServicesService extensionsServicesService;
	@Lazy
	@Autowired
	UserService userService;

	/**
	 * True when the node is set up for the click-to-call remote server (CLICK_TO_CALL_REMOTE_SERVER
	 * in the CLUSTER section of /etc/default/coral); the PBX services then also queue their changes
	 * as CLI commands through cliServerCommandLog2.
	 */
	public static boolean getClickToCall() {
		// Boolean.TRUE.equals turns a null flag into false.
		return Boolean.TRUE.equals(Constants.CLICK_TO_CALL_REMOTE_SERVER);
	}

	/**
	 * Stores one CLI command (only CLICommand is set by the callers) in the CLI server command
	 * log; columns left null take their database defaults.
	 */
	public void cliServerCommandLog2(CLIServerCommandLog cliServerCommandLog) {
		// A time already set by the caller is kept; only a missing time is filled in.
		if (cliServerCommandLog.getRecordCreatedOn() == null) {
			cliServerCommandLog.setRecordCreatedOn(LocalDateTime.now());
		}
		cLIServerCommandLogService.save(cliServerCommandLog);
	}

	/**
	 * The other UC users holding an extension of the given type (for example "softfax"), as
	 * profile id and extension, to choose recipients from.
	 */
	public RequestResponse getUnLoggedUser(String userName, String extensionType) {
		RequestResponse returnValue = new RequestResponse();
		List<CustomerAccountProfileModel> addValue = new ArrayList<>();
		List<Extension> list = extensionsRepository.findByExtensionType(extensionType);
		// No extension of this type at all gives RECORDS_NOT_FOUND. Extensions that all get
		// filtered out still give OK with "Found : 0".
		if (list.isEmpty()) {
			returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
			returnValue.setMessage("Not found");
			returnValue.setMessageDetail("Unable to return data");
			logger.info(returnValue.getMessage());
			return returnValue;
		}
		for (Extension row : list) {
			// Skips unassigned extensions and the requesting user's own extension.
			if (StringUtils.hasText(row.getAssignedUser()) && !row.getAssignedUser().equals(userName)) {
				// the assigned user is a login name, whatever the extension type
				Optional<User> user = userRepository.findByUsername(row.getAssignedUser());
				// One user lookup per extension. Only users that isUcUser accepts are listed.
				if (user.isPresent() && userService.isUcUser(user.get().getId())) {
					CustomerAccountProfileModel data = new CustomerAccountProfileModel();
					data.setProfileId(row.getAssignedUser());
					data.setExtension(row.getExtension());
					data.setId(row.getId());
					addValue.add(data);
				}
			}
		}
		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("Found : " + addValue.size());
		returnValue.setMessageDetail("List of Data");
		returnValue.setData(addValue);
		logger.info(returnValue.getMessage());
		return returnValue;
	}

	/**
	 * The customer account of the logged-in user; a login without one gets an empty account, so
	 * callers see no email id.
	 */
	public CustomerAccount getCustomData(Authentication authentication) {
		// The empty account is not saved here.
		return customerAccountRepository.findByProfileId(authentication.getName()).orElseGet(CustomerAccount::new);
	}

	/**
	 * The email id as stored on the account that has it, or null when no account has it.
	 */
	public String getEmail(String email) {
		return customerAccountRepository.findByEmailId(email).map(CustomerAccount::getEmailId).orElse(null);
	}

	/**
	 * The profile id of the account with this email id, or null when no account has it.
	 */
	public String getProfileId(String email) {
		return customerAccountRepository.findByEmailId(email).map(CustomerAccount::getProfileId).orElse(null);
	}

	/**
	 * Updates the logged-in user's own account from the model (its id, profile id, extension,
	 * creation data and disabled flag stay as stored), then the service codes of its extension
	 * when an extension range is given.
	 */
	public RequestResponse updateNew(CustomerAccountServiceCode data, Principal principal) {
		logger.debug("update customer account {}", data);
		RequestResponse returnValue = new RequestResponse();
		Optional<CustomerAccount> account = customerAccountRepository.findByProfileId(principal.getName());
		// A missing account and a request with no customerAccount both stop the call before
		// anything is copied.
		if (!account.isPresent() || data.getCustomerAccount() == null) {
			returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
			returnValue.setMessage("Unable To Update");
			returnValue.setMessageDetail("Customer Account Not Found");
			logger.info(returnValue.getMessageDetail());
			return returnValue;
		}
		CustomerAccount dataToSave = account.get();
		// copyProperties also copies nulls, so a null field in the model clears the stored value.
		// Only the listed properties are protected. updatedOn is skipped here because it is set on
		// the next line.
		BeanUtils.copyProperties(data.getCustomerAccount(), dataToSave, "id", "profileId", "extension", "createdBy",
				"createdOn", "updatedOn", "isDisabled");
		dataToSave.setUpdatedOn(LocalDateTime.now());
		customerAccountRepository.save(dataToSave);

		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("Customer Account Updated");
		returnValue.setMessageDetail("Updated Successfully");

		// The account is already saved at this point, and a failed service-code update does not
		// undo it. On failure, only status and messageDetail take the service-code result, so the
		// message still says "Customer Account Updated".
		if (data.getExtensionRange() != null && dataToSave.getExtension() != null) {
			RequestResponse serviceCodeResponse = extensionsServicesService
					.updateServiceCode(String.valueOf(dataToSave.getExtension()), data.getExtensionRange());
			if (!serviceCodeResponse.getStatus().equals(Constants.Error.OK)) {
				returnValue.setStatus(serviceCodeResponse.getStatus());
				returnValue.setMessageDetail(serviceCodeResponse.getMessageDetail());
			}
		}
		logger.info(returnValue.getMessage());
		return returnValue;
	}

	/**
	 * One page of the other customer accounts (the logged-in user's own is left out).
	 */
	public RequestResponse getList(CustomerAccountSearchRequest searchRequestData, Authentication authentication) {
		RequestResponse returnValue = new RequestResponse();
		Specification<CustomerAccount> filters = CustomerAccountSpecification.generateFilters(searchRequestData,
				authentication.getName());
		Sort sort = null;
		// getSortDirection() must not be null here. A blank or null sortBy falls back to "id".
		// Directions other than exactly "asc" or "desc" leave the page unsorted.
		if (searchRequestData.getSortDirection().equals("asc")) {
			sort = Sort.by(searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().equals("")
					? searchRequestData.getSortBy()
					: "id").ascending();
		} else if (searchRequestData.getSortDirection().equals("desc")) {
			sort = Sort.by(searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().equals("")
					? searchRequestData.getSortBy()
					: "id").descending();
		}

		Page<CustomerAccount> page = null;
		if (sort == null) {
			// The page index is zero-based, and pageSize 0 becomes 10. For example, page 3 with
			// size 0 covers rows 30 to 39.
			page = customerAccountRepository.findAll(filters,
					PageRequest.of(searchRequestData.getCurrentPage().intValue(),
							searchRequestData.getPageSize().intValue() == 0 ? 10
									: searchRequestData.getPageSize().intValue()));
		} else {
			page = customerAccountRepository.findAll(filters,
					PageRequest.of(searchRequestData.getCurrentPage().intValue(),
							searchRequestData.getPageSize().intValue() == 0 ? 10
									: searchRequestData.getPageSize().intValue(),
							sort));
		}

		SearchResponse responseData = new SearchResponse();
		// A page above totalPages is reported as 0. For example, page 7 of 2 pages reports 0.
		responseData.setCurrentPage(searchRequestData.getCurrentPage().intValue() > page.getTotalPages() ? 0
				: searchRequestData.getCurrentPage().intValue());
		responseData.setPageSize(page.getSize());
		responseData.setTotalPages(page.getTotalPages());
		responseData.setTotalRecords(page.getTotalElements());
		responseData.setCurrentPageData(page.getContent());

		returnValue.setData(responseData);
		returnValue.setMessageDetail("filtered list");
		logger.info(returnValue.getMessageDetail());
		return returnValue;
	}

	/**
	 * The logged-in user's account with the service codes set on its extension.
	 */
	public RequestResponse getByLoggedInUser(String userName) {
		RequestResponse returnValue = new RequestResponse();
		Optional<CustomerAccount> account = customerAccountRepository.findByProfileId(userName);
		if (!account.isPresent()) {
			returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
			returnValue.setMessage("Not found");
			returnValue.setMessageDetail("Customer Account Not Found");
			logger.info(returnValue.getMessageDetail());
			return returnValue;
		}
		CustomerAccountModel model = new CustomerAccountModel();
		// Copies every property the model shares with the entity.
		BeanUtils.copyProperties(account.get(), model);

		CustomerAccountServiceCode data = new CustomerAccountServiceCode();
		data.setCustomerAccount(model);
		// With no extension, serviceCodeModel stays unset.
		if (account.get().getExtension() != null) {
			data.setServiceCodeModel(
					extensionsServicesService.getCheckedServiceCode(String.valueOf(account.get().getExtension())));
		}
		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("Customer Account");
		returnValue.setMessageDetail("Customer Account Found");
		returnValue.setData(data);
		logger.info(returnValue.getMessageDetail());
		return returnValue;
	}

	/**
	 * Whether the logged-in user has a customer account; when it has, data holds its user status.
	 */
	public RequestResponse userExist(Authentication authentication) {
		RequestResponse returnValue = new RequestResponse();
		Optional<CustomerAccount> account = customerAccountRepository.findByProfileId(authentication.getName());
		if (account.isPresent()) {
			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("User Exists");
			// data is the stored userStatus, which may itself be null.
			returnValue.setData(account.get().getUserStatus());
		} else {
			returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
			returnValue.setMessage("Not found");
			returnValue.setMessageDetail("Customer Account Not Found");
		}
		logger.info(returnValue.getMessage());
		return returnValue;
	}

	/**
	 * The account is looked up by the username carried in the model, not by the logged-in
	 * principal.
	 */
	public RequestResponse updateUserStatus(UserStatusModel data) {
		RequestResponse returnValue = new RequestResponse();
		Optional<CustomerAccount> account = customerAccountRepository.findByProfileId(data.getUsername());
		if (!account.isPresent()) {
			returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
			returnValue.setMessage("Unable To Update");
			returnValue.setMessageDetail("Customer Account Not Found");
			logger.info(returnValue.getMessageDetail());
			return returnValue;
		}
		account.get().setUserStatus(data.getUserStatus());
		account.get().setUpdatedOn(LocalDateTime.now());
		customerAccountRepository.save(account.get());
		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("User Status Updated");
		returnValue.setMessageDetail("Updated Successfully");
		logger.info(returnValue.getMessage());
		return returnValue;
	}
}
