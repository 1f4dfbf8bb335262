/*
 * Serves paged, filtered and sorted complaint listings from the complaint detail repository and
 * four view repositories (assignment, engineer, closed, approval). It also moves a complaint
 * between states by loading its TCdr record by coral dial id, setting the coral balance (1 on
 * assignment or reassignment, 2 when an engineer marks it read, 3 on approval) and saving one
 * ComplaintHistory row per change. The engineer update can read a flag from a properties file and,
 * when it is true, build an fs_cli originate command for a confirmation call. Role checks go
 * through the user, role and user-role repositories. The class keeps no mutable state of its own;
 * every method works only on injected beans and locals.
 */
package com.welrozo.service.complaint.complaintDetail.service;

import com.welrozo.db.telephony.complaint.entity.ComplaintDetail;
import com.welrozo.db.telephony.complaint.entity.ComplaintHistory;
import com.welrozo.db.telephony.complaint.entity.view.ComplaintDetailApproval;
import com.welrozo.db.telephony.complaint.entity.view.ComplaintDetailAssignment;
import com.welrozo.db.telephony.complaint.entity.view.ComplaintDetailClosed;
import com.welrozo.db.telephony.complaint.entity.view.ComplaintDetailEngineer;
import com.welrozo.db.telephony.complaint.repository.ComplaintDetailApprovalRepository;
import com.welrozo.db.telephony.complaint.repository.ComplaintDetailAssignmentRepository;
import com.welrozo.db.telephony.complaint.repository.ComplaintDetailClosedRepository;
import com.welrozo.db.telephony.complaint.repository.ComplaintDetailEngineerRepository;
import com.welrozo.db.telephony.complaint.repository.ComplaintDetailRepository;
import com.welrozo.db.telephony.complaint.repository.ComplaintHistoryRepository;
import com.welrozo.db.telephony.complaint.specification.ComplaintDetailApprovalSpecification;
import com.welrozo.db.telephony.complaint.specification.ComplaintDetailAssignmentSpecification;
import com.welrozo.db.telephony.complaint.specification.ComplaintDetailClosedSpecification;
import com.welrozo.db.telephony.complaint.specification.ComplaintDetailEngineerSpecification;
import com.welrozo.db.telephony.complaint.specification.ComplaintDetailSpecification;
import com.welrozo.db.telephony.pbx.entity.ControlRluServer;
import com.welrozo.db.telephony.pbx.entity.SystemConfig;
import com.welrozo.db.telephony.pbx.entity.TCdr;
import com.welrozo.db.telephony.pbx.repository.ControlRluServerRepository;
import com.welrozo.db.telephony.pbx.repository.SystemConfigRepository;
import com.welrozo.db.telephony.pbx.repository.TCdrRepository;
import com.welrozo.db.users.main.entity.Role;
import com.welrozo.db.users.main.entity.User;
import com.welrozo.db.users.main.entity.UserRole;
import com.welrozo.db.users.main.repository.RoleRepository;
import com.welrozo.db.users.main.repository.UserRepository;
import com.welrozo.db.users.main.repository.UserRoleRepository;
import com.welrozo.helper.BashCmd;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.helper.Telephony;
import com.welrozo.helper.TelephonyCommand;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.billing.main.fax.service.FaxService;
import com.welrozo.service.pbx.t_cdr.model.TCdrModel;
import com.welrozo.service.user.service.UserRoleService;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.Principal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.ini4j.Ini;
import org.ini4j.Profile;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;

/**
 * Spring singleton bean; since every field is an injected collaborator and all request data stays
 * in locals, concurrent calls share no per-request state here.
 */
@Service
public class ComplaintDetailService {

	private static final Logger logger = LogManager.getLogger(ComplaintDetailService.class);

	/**
	 * Queried by getAllCloseComplaint with a specification and a page request.
	 */
	@Autowired
	ComplaintDetailRepository complaintDetailRepo;

	/**
	 * Backs getAllComplaintAssignment.
	 */
	@Autowired
	ComplaintDetailAssignmentRepository complaintDetailAssignmentRepository;

	/**
	 * Backs getAllComplaintEngineer, whose filter also receives an agent id.
	 */
	@Autowired
	ComplaintDetailEngineerRepository complaintDetailEngineerRepository;

	/**
	 * Backs getAllComplaintClosed.
	 */
	@Autowired
	ComplaintDetailClosedRepository closedRepository;

	/**
	 * Backs getAllComplaintDetailApproval.
	 */
	@Autowired
	ComplaintDetailApprovalRepository complaintDetailApprovalRepository;

	/**
	 * Receives one history row for each state change made by the update methods.
	 */
	@Autowired
	ComplaintHistoryRepository complaintHistoryRepository;

	/**
	 * Holds the record each update method changes, looked up by coral dial id.
	 */
	@Autowired
	TCdrRepository tCdrRepository;

	/**
	 * Resolves the principal's username to a User before its roles are read; the update methods
	 * call get() on the result, so the user must exist.
	 */
	@Autowired
	UserRepository userRepository;

	@Autowired
	UserRoleRepository userRoleRepository;

	/**
	 * Used by checkAdminOrHead to turn role short codes into role ids.
	 */
	@Autowired
	RoleRepository roleRepository;
	@Autowired
	UserRoleService userRoleService;

	/**
	 * Supplies the caller id number for the confirmation call, read from the first row only.
	 */
	@Autowired
	SystemConfigRepository systemConfigRepository;

	/**
	 * Only the number of RLU server rows matters to getIpFeatureServerByRLU.
	 */
	@Autowired
	ControlRluServerRepository controlRluServerRepository;

	@Autowired
	FaxService faxService;

	@Autowired
	TelephonyCommand telephonyCommand;

	/**
	 * Turns an extension into the dial string placed in the originate command.
	 */
	@Autowired
	BashCmd bashCmd;

	/**
	 * The request must carry a non-null sort direction, current page and page size, because each
	 * is dereferenced without a check. A direction other than "asc" or "desc" leaves sort null, so
	 * the query runs unsorted.
	 */
	public RequestResponse getAllCloseComplaint(SearchRequest searchRequestData) {
		RequestResponse returnValue = new RequestResponse();

		Specification<ComplaintDetail> filters = ComplaintDetailSpecification.generateFilters(searchRequestData);

		Sort sort = null;
		// A null or empty sortBy falls back to complaintNo; for example, direction "desc" with
		// sortBy "" sorts by complaintNo descending.
		if (searchRequestData.getSortDirection().equals("asc")) {
			sort = Sort.by(
					searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().equals("")
							? searchRequestData.getSortBy()
							: "complaintNo")
					.ascending();
		} else if (searchRequestData.getSortDirection().equals("desc")) {
			sort = Sort.by(
					searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().equals("")
							? searchRequestData.getSortBy()
							: "complaintNo")
					.descending();
		}

		Page<ComplaintDetail> page = null;
		// A page size of 0 falls back to 10; for example, currentPage 2 with pageSize 0 becomes
		// PageRequest.of(2, 10). Spring's PageRequest.of throws IllegalArgumentException for a
		// negative page index or a size below 1 after this fallback.
		if (sort == null) {
			page = complaintDetailRepo.findAll(filters,
					PageRequest.of(searchRequestData.getCurrentPage().intValue(),
							searchRequestData.getPageSize().intValue() == 0 ? 10
									: searchRequestData.getPageSize().intValue()));
		} else {
			page = complaintDetailRepo.findAll(filters,
					PageRequest.of(searchRequestData.getCurrentPage().intValue(),
							searchRequestData.getPageSize().intValue() == 0 ? 10
									: searchRequestData.getPageSize().intValue(),
							sort));
		}
		SearchResponse responseData = new SearchResponse();
		// The reported page resets to 0 only when the requested index is strictly greater than the
		// total page count. For example, page 7 of 3 reports 0, while page 3 of 3 is reported as
		// 3. The content still comes from the page that was actually queried.
		responseData
				.setCurrentPage(searchRequestData.getCurrentPage().intValue() > page.getTotalPages() ? 0
						: searchRequestData.getCurrentPage().intValue());
		// Spring's getSize returns the requested page size (after the fallback to 10), not the
		// number of rows on this page.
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
	 * Same paging and response shape as getAllCloseComplaint, but sortBy is used as given with no
	 * complaintNo fallback. With "asc" or "desc", a field name must therefore be supplied, since
	 * Spring's Sort.by rejects a null or empty property.
	 */
	public RequestResponse getAllComplaintAssignment(SearchRequest searchRequestData) {
		RequestResponse returnValue = new RequestResponse();

		Specification<ComplaintDetailAssignment> filters = ComplaintDetailAssignmentSpecification
				.generateFilters(searchRequestData);

		Sort sort = null;
		if (searchRequestData.sortDirection.equals("asc")) {
			sort = Sort.by(searchRequestData.sortBy).ascending();
		} else if (searchRequestData.sortDirection.equals("desc")) {
			sort = Sort.by(searchRequestData.sortBy).descending();
		}

		Page<ComplaintDetailAssignment> page = null;
		if (sort == null) {
			page = complaintDetailAssignmentRepository.findAll(filters,
					PageRequest.of(searchRequestData.getCurrentPage().intValue(),
							searchRequestData.getPageSize().intValue() == 0 ? 10
									: searchRequestData.getPageSize().intValue()));
		} else {
			page = complaintDetailAssignmentRepository.findAll(filters,
					PageRequest.of(searchRequestData.getCurrentPage().intValue(),
							searchRequestData.getPageSize().intValue() == 0 ? 10
									: searchRequestData.getPageSize().intValue(),
							sort));
		}
		SearchResponse responseData = new SearchResponse();
		responseData
				.setCurrentPage(searchRequestData.getCurrentPage().intValue() > page.getTotalPages() ? 0
						: searchRequestData.getCurrentPage().intValue());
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
	 * Username-based scoping: administrators and department heads pass an empty agent id to the
	 * specification, and every other user passes their own username. The sort, paging and response
	 * steps match getAllComplaintAssignment.
	 */
	public RequestResponse getAllComplaintEngineer(SearchRequest searchRequestData, Principal principal) {
		RequestResponse returnValue = new RequestResponse();

		String agentId = "";

		// Each call performs two role lookups and one role id query for the principal.
		if (!checkAdminOrHead(principal.getName())) {
			agentId = principal.getName();
		}

		Specification<ComplaintDetailEngineer> filters = ComplaintDetailEngineerSpecification
				.generateFilters(searchRequestData, agentId);

		Sort sort = null;
		if (searchRequestData.sortDirection.equals("asc")) {
			sort = Sort.by(searchRequestData.sortBy).ascending();
		} else if (searchRequestData.sortDirection.equals("desc")) {
			sort = Sort.by(searchRequestData.sortBy).descending();
		}

		Page<ComplaintDetailEngineer> page = null;
		if (sort == null) {
			page = complaintDetailEngineerRepository.findAll(filters,
					PageRequest.of(searchRequestData.getCurrentPage().intValue(),
							searchRequestData.getPageSize().intValue() == 0 ? 10
									: searchRequestData.getPageSize().intValue()));
		} else {
			page = complaintDetailEngineerRepository.findAll(filters,
					PageRequest.of(searchRequestData.getCurrentPage().intValue(),
							searchRequestData.getPageSize().intValue() == 0 ? 10
									: searchRequestData.getPageSize().intValue(),
							sort));
		}
		SearchResponse responseData = new SearchResponse();
		responseData
				.setCurrentPage(searchRequestData.getCurrentPage().intValue() > page.getTotalPages() ? 0
						: searchRequestData.getCurrentPage().intValue());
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
	 * Same flow as getAllComplaintAssignment, reading the closed view through closedRepository.
	 */
	public RequestResponse getAllComplaintClosed(SearchRequest searchRequestData) {
		RequestResponse returnValue = new RequestResponse();

		Specification<ComplaintDetailClosed> filters = ComplaintDetailClosedSpecification
				.generateFilters(searchRequestData);

		Sort sort = null;
		if (searchRequestData.sortDirection.equals("asc")) {
			sort = Sort.by(searchRequestData.sortBy).ascending();
		} else if (searchRequestData.sortDirection.equals("desc")) {
			sort = Sort.by(searchRequestData.sortBy).descending();
		}

		Page<ComplaintDetailClosed> page = null;
		if (sort == null) {
			page = closedRepository.findAll(filters,
					PageRequest.of(searchRequestData.getCurrentPage().intValue(),
							searchRequestData.getPageSize().intValue() == 0 ? 10
									: searchRequestData.getPageSize().intValue()));
		} else {
			page = closedRepository.findAll(filters,
					PageRequest.of(searchRequestData.getCurrentPage().intValue(),
							searchRequestData.getPageSize().intValue() == 0 ? 10
									: searchRequestData.getPageSize().intValue(),
							sort));
		}
		SearchResponse responseData = new SearchResponse();
		responseData
				.setCurrentPage(searchRequestData.getCurrentPage().intValue() > page.getTotalPages() ? 0
						: searchRequestData.getCurrentPage().intValue());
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
	 * Same flow as getAllComplaintAssignment, reading the approval view.
	 */
	public RequestResponse getAllComplaintDetailApproval(SearchRequest searchRequestData) {
		RequestResponse returnValue = new RequestResponse();

		Specification<ComplaintDetailApproval> filters = ComplaintDetailApprovalSpecification
				.generateFilters(searchRequestData);

		Sort sort = null;
		if (searchRequestData.sortDirection.equals("asc")) {
			sort = Sort.by(searchRequestData.sortBy).ascending();
		} else if (searchRequestData.sortDirection.equals("desc")) {
			sort = Sort.by(searchRequestData.sortBy).descending();
		}

		Page<ComplaintDetailApproval> page = null;
		if (sort == null) {
			page = complaintDetailApprovalRepository.findAll(filters,
					PageRequest.of(searchRequestData.getCurrentPage().intValue(),
							searchRequestData.getPageSize().intValue() == 0 ? 10
									: searchRequestData.getPageSize().intValue()));
		} else {
			page = complaintDetailApprovalRepository.findAll(filters,
					PageRequest.of(searchRequestData.getCurrentPage().intValue(),
							searchRequestData.getPageSize().intValue() == 0 ? 10
									: searchRequestData.getPageSize().intValue(),
							sort));
		}
		SearchResponse responseData = new SearchResponse();
		responseData
				.setCurrentPage(searchRequestData.getCurrentPage().intValue() > page.getTotalPages() ? 0
						: searchRequestData.getCurrentPage().intValue());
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
	 * No role check here. A found record gets balance 1 and the new agent, and an "assigned to
	 * agent" history row is written. An unknown coral dial id returns RECORDS_NOT_FOUND with
	 * nothing saved.
	 */
	public RequestResponse updateByComplaintNoForAssignment(TCdrModel data, Principal principal) {
		logger.debug("Update {}", data);

		RequestResponse returnValue = new RequestResponse();

		Optional<TCdr> tCdr = tCdrRepository.findByCoralDialId(data.getCoralDialId());

		if (tCdr.isPresent()) {
			tCdr.get().setCoralBalance(1l);
			tCdr.get().setCcAgent(data.getCcAgent());

			// toUser is read back after setCcAgent, so the history row names the newly assigned
			// agent.
			ComplaintHistory complaintHistory = new ComplaintHistory();
			complaintHistory.setComplaintNo(tCdr.get().getCoralDialId());
			complaintHistory.setActor(principal.getName());
			complaintHistory.setAction("assigned to agent");
			complaintHistory.setActionDate(LocalDateTime.now());
			complaintHistory.setRemarks(data.getRemarks());
			complaintHistory.setToUser(tCdr.get().getCcAgent());

			// The TCdr record is saved before its history row, as two separate repository calls.
			tCdrRepository.save(tCdr.get());
			complaintHistoryRepository.save(complaintHistory);

			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("Updated");
			returnValue.setMessageDetail("TCdr Updated successfully");
		} else {
			returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
			returnValue.setMessage("not found");
			returnValue.setMessageDetail("TCdr not found");

			logger.info(returnValue.getMessage());

			return returnValue;
		}

		logger.info(returnValue.getMessage());

		return returnValue;
	}

	/**
	 * Performs the same assignment, but only when the caller holds ROLE_ADMIN or ROLE_DEPTHEAD.
	 * The status is still OK/"Updated" when neither role matches and nothing is saved.
	 */
	public RequestResponse updateByComplaintNoForEngineerForAdminAndHed(TCdrModel data, Principal principal) {
		logger.debug("Update {}", data);

		RequestResponse returnValue = new RequestResponse();

		Optional<TCdr> tCdr = tCdrRepository.findByCoralDialId(data.getCoralDialId());

		if (!tCdr.isPresent()) {
			returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
			returnValue.setMessage("not found");
			returnValue.setMessageDetail("TCdr not found");

			logger.info(returnValue.getMessage());

			return returnValue;
		}

		// findByUsername's result is unwrapped with get(), so an unknown principal throws
		// NoSuchElementException.
		Optional<User> user = userRepository.findByUsername(principal.getName());

		List<UserRole> userRole = userRoleRepository.findByUser(user.get());

		// The loop runs once per matching role. A user holding both admin and department-head
		// roles saves the record twice and writes two history rows.
		for (UserRole infRole : userRole) {
			if (infRole.getRole().getShortCode().equals("ROLE_ADMIN")
					|| infRole.getRole().getShortCode().equals("ROLE_DEPTHEAD")) {
				tCdr.get().setCoralBalance(1l);
				tCdr.get().setCcAgent(data.getCcAgent());

				ComplaintHistory complaintHistory = new ComplaintHistory();
				complaintHistory.setComplaintNo(tCdr.get().getCoralDialId());
				complaintHistory.setActor(principal.getName());
				complaintHistory.setAction("assigned to agent");
				complaintHistory.setActionDate(LocalDateTime.now());
				complaintHistory.setRemarks(data.getRemarks());
				complaintHistory.setToUser(tCdr.get().getCcAgent());

				tCdrRepository.save(tCdr.get());
				complaintHistoryRepository.save(complaintHistory);

			}
		}

		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("Updated");
		returnValue.setMessageDetail("TCdr Updated successfully");

		logger.info(returnValue.getMessage());

		return returnValue;
	}

	/**
	 * Follows one of three paths for users holding ROLE_ENGINEER. If markAsRead is false or null,
	 * it sets balance 1 and records "Solution Given". If markAsRead is true and the config flag is
	 * off, it sets balance 2 with the same history. If both are true, it validates the parameters,
	 * sets balance 2 with a WAITING_FOR_RESPONSE history row, then places the confirmation call.
	 */
	public RequestResponse updateByComplaintNoForEngineer(TCdrModel data, Principal principal) {
		logger.debug("Update {}", data);

		logger.info("Update CMS for calling:{}", data);

		RequestResponse returnValue = new RequestResponse();

		Optional<TCdr> tCdr = tCdrRepository.findByCoralDialId(data.getCoralDialId());

		if (!tCdr.isPresent()) {
			returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
			returnValue.setMessage("not found");
			returnValue.setMessageDetail("TCdr not found");

			logger.info(returnValue.getMessage());

			return returnValue;
		}

		logger.info("markAsRead:{}", data.getMarkAsRead());

		// A null markAsRead is treated like false.
		if (data.getMarkAsRead() != null && data.getMarkAsRead()) {
			// The properties file is read again on every call; no value is cached.
			Boolean cmsConfirmation = getCmsConfirmation();

			Optional<User> user = userRepository.findByUsername(principal.getName());

			List<UserRole> userRole = userRoleRepository.findByUser(user.get());

			if (cmsConfirmation) {

				// Checked before any save, so rejected input changes nothing. The status stays
				// unset and the message is "Not executed". A null value becomes the text "null",
				// which contains none of the rejected characters.
				if (!isCommandArgument(data.getCoralDialId()) || !isCommandArgument(data.getCcAgent())
						|| !isCommandArgument(data.getExt())) {
					returnValue.setMessage("Not executed");
					returnValue.setMessageDetail("Invalid call parameters");
					logger.error("Invalid call parameters for CMS");
					return returnValue;
				}

				// Each role is handled in its own try block. A failed save is logged, the loop
				// continues, and the call below is still placed.
				for (UserRole infRole : userRole) {
					try {
						if (infRole.getRole().getShortCode().equals("ROLE_ENGINEER")) {
							tCdr.get().setCoralBalance(2L);
							tCdr.get().setCcAgent(data.getCcAgent());

							ComplaintHistory complaintHistory = new ComplaintHistory();
							complaintHistory.setComplaintNo(tCdr.get().getCoralDialId());
							complaintHistory.setActor(principal.getName());
							complaintHistory.setActionDate(LocalDateTime.now());
							// This history row sets remarks but no action, unlike the other paths.
							complaintHistory.setRemarks("WAITING_FOR_RESPONSE");

							tCdrRepository.save(tCdr.get());
							complaintHistoryRepository.save(complaintHistory);

						}
					} catch (Exception e) {
						e.printStackTrace();
						logger.error("Error while updating data");

					}
				}

				// get(0) needs at least one SystemConfig row; an empty table throws
				// IndexOutOfBoundsException.
				List<SystemConfig> systemConfigs = systemConfigRepository.findAll();

				Integer cliNumber = systemConfigs.get(0).getComplaintCliNumber();

				logger.info("cliNumber:{}", cliNumber);

				// Originate a confirmation call to the customer through FreeSWITCH
				String command1 = String.format(
						"fs_cli -x \"bgapi originate {origination_caller_id_number=%s,origination_caller_id_name=CMS-Support,id1=%s,id2=%s,ignore_early_media=true}%s '&lua(cms.lua)'\"",
						cliNumber, data.getCoralDialId(), data.getCcAgent(), bashCmd.dialString1(data.getExt()));

				logger.info("Command for CMS:{}", command1);

				// Status OK/"Executed" is set once this call returns; this method does not inspect
				// any result from it.
				Telephony.makeCallBackCall(command1);

				returnValue.setStatus(Constants.Error.OK);
				returnValue.setMessage("Executed");
				returnValue.setMessageDetail("Command Executed Successfully");

			} else {
				// Without the confirmation flag, the record goes straight to balance 2 and the
				// caller's remarks are stored.
				for (UserRole infRole : userRole) {
					if (infRole.getRole().getShortCode().equals("ROLE_ENGINEER")) {
						tCdr.get().setCoralBalance(2L);
						tCdr.get().setCcAgent(data.getCcAgent());

						ComplaintHistory complaintHistory = new ComplaintHistory();
						complaintHistory.setComplaintNo(tCdr.get().getCoralDialId());
						complaintHistory.setActor(principal.getName());
						complaintHistory.setAction("Solution Given");
						complaintHistory.setActionDate(LocalDateTime.now());
						// Latitude and longitude are stored as the literal text "undefined".
						complaintHistory.setLatitude("undefined");
						complaintHistory.setLongitude("undefined");
						complaintHistory.setRemarks(data.getRemarks());

						tCdrRepository.save(tCdr.get());
						complaintHistoryRepository.save(complaintHistory);

					}
				}

				returnValue.setStatus(Constants.Error.OK);
				returnValue.setMessage("Updated");
				returnValue.setMessageDetail("TCdr Updated successfully");

				logger.info(returnValue.getMessage());
			}
		} else {
			// When not marked read, the record stays at or returns to balance 1 with a "Solution
			// Given" history entry.
			Optional<User> user = userRepository.findByUsername(principal.getName());

			List<UserRole> userRole = userRoleRepository.findByUser(user.get());

			for (UserRole infRole : userRole) {
				if (infRole.getRole().getShortCode().equals("ROLE_ENGINEER")) {
					tCdr.get().setCoralBalance(1L);
					tCdr.get().setCcAgent(data.getCcAgent());

					ComplaintHistory complaintHistory = new ComplaintHistory();
					complaintHistory.setComplaintNo(tCdr.get().getCoralDialId());
					complaintHistory.setActor(principal.getName());
					complaintHistory.setAction("Solution Given");
					complaintHistory.setActionDate(LocalDateTime.now());
					complaintHistory.setLatitude("undefined");
					complaintHistory.setLongitude("undefined");
					complaintHistory.setRemarks(data.getRemarks());

					tCdrRepository.save(tCdr.get());
					complaintHistoryRepository.save(complaintHistory);

				}
			}

			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("Updated");
			returnValue.setMessageDetail("TCdr Updated successfully");

			logger.info(returnValue.getMessage());
		}
		return returnValue;
	}

	/**
	 * Closes the complaint with balance 3 and a "Task Closed" history row. There is no role check,
	 * and ccAgent is left unchanged.
	 */
	public RequestResponse updateByComplaintNoForApproved(TCdrModel data, Principal principal) {
		logger.debug("Update {}", data);

		RequestResponse returnValue = new RequestResponse();

		Optional<TCdr> tCdr = tCdrRepository.findByCoralDialId(data.getCoralDialId());

		if (!tCdr.isPresent()) {
			returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
			returnValue.setMessage("not found");
			returnValue.setMessageDetail("TCdr not found");

			logger.info(returnValue.getMessage());

			return returnValue;
		}

		tCdr.get().setCoralBalance(3l);

		ComplaintHistory complaintHistory = new ComplaintHistory();
		complaintHistory.setComplaintNo(tCdr.get().getCoralDialId());
		complaintHistory.setActor(principal.getName());
		complaintHistory.setAction("Task Closed");
		complaintHistory.setActionDate(LocalDateTime.now());
		complaintHistory.setRemarks("Closed");

		tCdrRepository.save(tCdr.get());
		complaintHistoryRepository.save(complaintHistory);

		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("Updated");
		returnValue.setMessageDetail("TCdr Updated successfully");

		logger.info(returnValue.getMessage());

		return returnValue;

	}

	/**
	 * Same effect as updateByComplaintNoForAssignment: balance 1, new agent, and an "assigned to
	 * agent" history row naming the new agent as toUser.
	 */
	public RequestResponse updateByComplaintNoForAssignToOtherUser(TCdrModel data, Principal principal) {
		logger.debug("Update {}", data);

		RequestResponse returnValue = new RequestResponse();

		Optional<TCdr> tCdr = tCdrRepository.findByCoralDialId(data.getCoralDialId());

		if (!tCdr.isPresent()) {
			returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
			returnValue.setMessage("not found");
			returnValue.setMessageDetail("TCdr not found");

			logger.info(returnValue.getMessage());

			return returnValue;
		}
		tCdr.get().setCoralBalance(1L);
		tCdr.get().setCcAgent(data.getCcAgent());

		ComplaintHistory complaintHistory = new ComplaintHistory();
		complaintHistory.setComplaintNo(tCdr.get().getCoralDialId());
		complaintHistory.setActor(principal.getName());
		complaintHistory.setAction("assigned to agent");
		complaintHistory.setActionDate(LocalDateTime.now());
		complaintHistory.setToUser(tCdr.get().getCcAgent());
		complaintHistory.setRemarks(data.getRemarks());

		tCdrRepository.save(tCdr.get());
		complaintHistoryRepository.save(complaintHistory);

		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("Updated");
		returnValue.setMessageDetail("TCdr Updated successfully");

		logger.info(returnValue.getMessage());

		return returnValue;

	}

	/**
	 * Any value is converted with String.valueOf, then rejected if it contains whitespace, a
	 * control character or any of the listed quote, shell and brace characters. For example,
	 * "1001" passes, while "10 01" and "1001;x" fail. An empty value passes, because noneMatch
	 * over no characters is true.
	 */
	private static boolean isCommandArgument(Object value) {
		String text = String.valueOf(value);
		return text.chars().noneMatch(c -> Character.isWhitespace(c) || Character.isISOControl(c)
				|| "\"'`$\\;&|<>(){},=".indexOf(c) >= 0);
	}

	/**
	 * Collects the ids of whichever of the two roles exist and returns true on the first one found
	 * among the user's role ids. If neither role row exists, the list stays empty and the result
	 * is false.
	 */
	public boolean checkAdminOrHead(String userName) {
		Optional<Role> roleHead = roleRepository.findByShortCode("ROLE_DEPTHEAD");
		Optional<Role> roleAdmin = roleRepository.findByShortCode("ROLE_ADMIN");

		List<Integer> roleId = new ArrayList<>();
		roleHead.ifPresent(role -> {
			roleId.add(role.getId());
		});
		roleAdmin.ifPresent(role -> {
			roleId.add(role.getId());
		});
		// The user's role ids come from UserRoleService, queried by username.
		List<Integer> havingRole = userRoleService.roleIdOfParticularUser(userName);

		for (Integer id : roleId) {
			if (havingRole.contains(id)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Properties.getProperty returns null for a missing key, and Boolean.parseBoolean(null) is
	 * false. Only a case-insensitive "true" enables confirmation. A missing or unreadable file
	 * prints the stack trace and yields false.
	 */
	public Boolean getCmsConfirmation() {
		String configurationFile = "/etc/welrozo/conf/app.config";

		boolean cmsConfirmation = false;

		Properties properties = new Properties();

		// try-with-resources closes the stream whether or not loading succeeds.
		try (FileInputStream input = new FileInputStream(configurationFile)) {
			properties.load(input);

			cmsConfirmation = Boolean.parseBoolean(properties.getProperty("cmsconfirmation"));

		} catch (IOException e) {
			e.printStackTrace();
		}

		return cmsConfirmation;
	}

	/**
	 * Returns the IP-FEATURE-SERVER value from one section of an INI file parsed with ini4j. The
	 * result stays empty when the file, section or key is absent, or when any exception occurs.
	 */
	public String getIpFeatureServerByRLU() {
		String coralFilePath = "/etc/default/coral";
		String ipFeatureServer = "";
		try {
			File file = new File(coralFilePath);
			// When the file does not exist, the RLU server table is not queried at all.
			if (file.exists()) {
				Ini ini = new Ini(file);
				List<ControlRluServer> controlRluServers = controlRluServerRepository.findAllByOrderByIdAsc();
				// With any RLU server configured the CSCF-2 section applies, otherwise CSCF-1
				if (controlRluServers.size() >= 1) {
					if (ini.containsKey("CSCF-2")) {
						Profile.Section cscfSection = ini.get("CSCF-2");
						if (cscfSection.containsKey("IP-FEATURE-SERVER")) {
							ipFeatureServer = cscfSection.get("IP-FEATURE-SERVER");
						}
					}
				} else {
					if (ini.containsKey("CSCF-1")) {
						Profile.Section cscfSection = ini.get("CSCF-1");
						if (cscfSection.containsKey("IP-FEATURE-SERVER")) {
							ipFeatureServer = cscfSection.get("IP-FEATURE-SERVER");
						}
					}
				}
			}
		} catch (Exception e) {
			// The exception is swallowed and the method returns whatever ipFeatureServer held at
			// that point.
			e.getMessage();
		}
		return ipFeatureServer;
	}
}
