/*
 * Creates, updates and deletes code entries in one of two stores, chosen by the incoming code
 * type. A type equal to "code", ignoring case, goes to the CodeMaster repository, and every other
 * type goes to the ActionCodeList repository. Filtered, paged reads instead query the combined
 * ActionCodeMasterView through a JPA specification built from the SearchRequest, and
 * entityToModelConversion maps the view rows to ActionCodeListModel. getAllByCodetype reads every
 * ActionCodeList row and filters them in memory. Outcomes are reported through the status and
 * message fields of a RequestResponse.
 */
package com.welrozo.service.pbx.actionCodeList.service;

import com.welrozo.db.telephony.pbx.entity.ActionCodeList;
import com.welrozo.db.telephony.pbx.entity.CodeMaster;
import com.welrozo.db.telephony.pbx.entity.view.ActionCodeMasterView;
import com.welrozo.db.telephony.pbx.repository.ActionCodeListRepository;
import com.welrozo.db.telephony.pbx.repository.ActionCodeMasterViewRepository;
import com.welrozo.db.telephony.pbx.repository.CodeMasterRepository;
import com.welrozo.db.telephony.pbx.specification.ActionCodeMasterViewSpecification;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.pbx.actionCodeList.model.ActionCodeListModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;

@Service
public class ActionCodeListService {

	private static final Logger logger = LogManager.getLogger(ActionCodeListService.class);

	@Autowired
	ActionCodeListRepository actionCodeListRepository;

	@Autowired
	CodeMasterRepository codeMasterRepository;
	
	@Autowired
	ActionCodeMasterViewRepository actionCodeListViewRepository;

	/**
	 * The code type is read inside the try, so a null type raises an exception that is caught
	 * below and reported as a failure rather than thrown to the caller.
	 */
	public RequestResponse createData(ActionCodeListModel data) {
		logger.debug("create new actionCode : {} ", data);
		RequestResponse returnValue = new RequestResponse();
		try {

			// entries of type "code" are kept in CodeMaster, all others in ActionCodeList
			if (data.getCodetype().equalsIgnoreCase("code")) {
				// CodeMaster rows get only description and shortcode; the type is implied by the
				// table itself.
				CodeMaster codeMaster= new CodeMaster();
				codeMaster.setDescription(data.getDescription());
				codeMaster.setShortcode(data.getShortcode());
				codeMasterRepository.save(codeMaster);
				logger.info(returnValue.getMessage());
			} else {
				ActionCodeList row = new ActionCodeList();

				row.setCodetype(data.getCodetype());
				row.setDescription(data.getDescription());
				row.setShortcode(data.getShortcode());
				actionCodeListRepository.save(row);
			}

			// Reached only when the chosen save returned without throwing.
			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("OK");
			returnValue.setMessageDetail("ActionCodeMaster Created Successfully");
			logger.info(returnValue.getMessage());
		} catch (Exception e) {
			// Any exception from either repository ends here, and the caller sees the
			// BAD_CREDENTIAL status with a generic message.
			returnValue.setStatus(Constants.Error.BAD_CREDENTIAL);
			returnValue.setMessage("Unable to Create ActionCode");
			returnValue.setMessageDetail("Contact with Administrator");
			logger.error(returnValue.getMessageDetail(), e);
		}

		return returnValue;
	}

	/**
	 * The code type picks which table the id is looked up in, so an entry cannot move between
	 * tables here. For example, type "Code" with id 5 searches only CodeMaster, even if id 5
	 * exists only in ActionCodeList. Unlike createData there is no try block, so repository or
	 * null-type exceptions reach the caller.
	 */
	public RequestResponse updateById(ActionCodeListModel data) {
		logger.debug("Update ActionCode {}", data);
		RequestResponse returnValue = new RequestResponse();
		if (data.getCodetype().equalsIgnoreCase("code")) {
			Optional<CodeMaster> codeMaster = codeMasterRepository.findById(data.getId());
			if (!codeMaster.isPresent()) {
				returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
				returnValue.setMessage("not found");
				returnValue.setMessageDetail("CodeMaster not found");
				logger.info(returnValue.getMessage());
				return returnValue;
			}
			codeMaster.get().setDescription(data.getDescription());
			codeMaster.get().setShortcode(data.getShortcode());
			codeMasterRepository.save(codeMaster.get());

		} else {
			Optional<ActionCodeList> actionCodeList = actionCodeListRepository.findById(data.getId());
			if (!actionCodeList.isPresent()) {
				returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
				returnValue.setMessage("not found");
				returnValue.setMessageDetail("ActionCode not found");
				logger.info(returnValue.getMessage());
				return returnValue;
			}
			// The type is overwritten as given; it can change only to another value that is not
			// "code", because "code" would have taken the other branch.
			actionCodeList.get().setCodetype(data.getCodetype());
			actionCodeList.get().setDescription(data.getDescription());
			actionCodeList.get().setShortcode(data.getShortcode());

			actionCodeListRepository.save(actionCodeList.get());
		}
		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("Updated");
		returnValue.setMessageDetail("ActionCodeMaster Updated successfully");
		logger.info(returnValue.getMessage());
		return returnValue;
	}

	/**
	 * The ids are processed in order and the first missing id stops the loop with
	 * RECORDS_NOT_FOUND and no detail message. Rows found before it have already been deleted,
	 * because deleteAll runs inside each iteration. For example, ids [3, 9] with only 3 present
	 * deletes 3 and then reports not found. An empty id list deletes nothing and reports OK.
	 */
	public RequestResponse deleteAgentById(InputIdModel data) {
		RequestResponse returnValue = new RequestResponse();
		List<ActionCodeList> addValue = new ArrayList<>();
		List<CodeMaster> addValueCodeMaster = new ArrayList<>();
		if (data.getCodeType().equalsIgnoreCase("code")) {
			for (Integer ids : data.getIntId()) {
				Optional<CodeMaster> codeMaster = codeMasterRepository.findById(ids);
				if (codeMaster.isPresent()) {
					addValueCodeMaster.add(codeMaster.get());
					codeMasterRepository.deleteAll(addValueCodeMaster);
				} else {
					returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
					returnValue.setMessage("Records not found ");
					logger.info(returnValue.getMessage());
					return returnValue;
				}

			}
		} else {
			for (Integer ids : data.getIntId()) {
				Optional<ActionCodeList> actionCodeList = actionCodeListRepository.findById(ids);
				if (actionCodeList.isPresent()) {
					addValue.add(actionCodeList.get());
					actionCodeListRepository.deleteAll(addValue);
				} else {
					returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
					returnValue.setMessage("Records not found ");
					logger.info(returnValue.getMessage());
					return returnValue;
				}

			}

		}

		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("OK");
		returnValue.setMessageDetail("Records Deleted Successfully");
		logger.info(returnValue.getMessage());

		return returnValue;
	}

	/**
	 * The sort direction must be exactly "asc" or "desc" with that casing; any other value leaves
	 * the query unsorted, and a null direction throws. A null or empty sortBy falls back to "id".
	 * A page size of 0 becomes 10. For example, page 2, size 0, "desc" and sortBy "" give
	 * PageRequest.of(2, 10, id descending).
	 */
	public RequestResponse getAllByFilter(SearchRequest searchRequestData) {
		
		RequestResponse returnValue = new RequestResponse();
		
		Specification<ActionCodeMasterView> filters = ActionCodeMasterViewSpecification.generateFilters(searchRequestData);
		Sort sort = null;
		if (searchRequestData.getSortDirection().equals("asc")) {
			sort = Sort.by(
					(searchRequestData.getSortBy() != null && (!searchRequestData.getSortBy().equals("")))
							? searchRequestData.getSortBy()
							: "id")
					.ascending();
		} else if (searchRequestData.getSortDirection().equals("desc")) {
			sort = Sort.by(
					(searchRequestData.getSortBy() != null && (!searchRequestData.getSortBy().equals("")))
							? searchRequestData.getSortBy()
							: "id")
					.descending();
		}
		Page<ActionCodeMasterView> page = null;
		if (sort == null) {
			page = actionCodeListViewRepository.findAll(filters,
					PageRequest.of(searchRequestData.getCurrentPage().intValue(),
							searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue()));
		} else {
			page = actionCodeListViewRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(),
					searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue(), sort));
		}

		SearchResponse responseData = new SearchResponse();
		// A requested page beyond the total page count is reported as page 0. For example, page 5
		// with 3 total pages reports 0. A request for exactly the total count is kept as is.
		responseData.setCurrentPage(
				(searchRequestData.getCurrentPage().intValue() > page.getTotalPages()) ? 0L : searchRequestData.getCurrentPage().intValue());
		responseData.setPageSize(page.getSize());
		responseData.setTotalPages(page.getTotalPages());
		responseData.setTotalRecords(page.getTotalElements());
		responseData.setCurrentPageData(entityToModelConversion(page.getContent()));

		returnValue.setData(responseData);
		returnValue.setMessage("List of Filtered Data");

		logger.info(returnValue.getMessage());

		return returnValue;

	}
	/**
	 * Copies id, codetype, description and shortcode from each view row, keeping the input order;
	 * an empty list gives an empty list.
	 */
	public List<ActionCodeListModel> entityToModelConversion(List<ActionCodeMasterView> actionCodeList) {
		ActionCodeListModel data;
		List<ActionCodeListModel> addValue = new ArrayList<>();
		for (ActionCodeMasterView row : actionCodeList) {
			data = new ActionCodeListModel();
			data.setCodetype(row.getCodetype());
			data.setDescription(row.getDescription());
			data.setId(row.getId());
			data.setShortcode(row.getShortcode());
			
			addValue.add(data);
		}
		return addValue;
	}
	
	
	/**
	 * Rows are matched with a case-sensitive equals, unlike the case-insensitive "code" checks
	 * elsewhere. Rows with a null type are skipped, and CodeMaster entries are never included. The
	 * detail message appends the match count, for example "OK3".
	 */
	public RequestResponse getAllByCodetype(String codeType) {
		List<ActionCodeList> list = (List<ActionCodeList>) actionCodeListRepository.findAll();
		ActionCodeListModel data;
		List<ActionCodeListModel> addValue = new ArrayList<>();

		RequestResponse returnValue = new RequestResponse();
		for (ActionCodeList row : list) {
			if (row.getCodetype() != null) {
				if (row.getCodetype().equals(codeType)) {
					data = new ActionCodeListModel();
					data.setId(row.getId());
					// The argument is used directly because the equals check above guarantees it
					// matches the row's own type.
					data.setCodetype(codeType);
					data.setDescription(row.getDescription());
					data.setShortcode(row.getShortcode());
					addValue.add(data);
				}
			}
		}

		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("OK");
		returnValue.setMessageDetail("OK" + addValue.size());
		returnValue.setData(addValue);
		logger.info(returnValue.getMessage());

		return returnValue;
	}

}
