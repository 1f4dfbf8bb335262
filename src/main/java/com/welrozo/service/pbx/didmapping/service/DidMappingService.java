/*
 * Creates, reads, updates, deletes and pages DidMapping rows through DidMappingRepository,
 * reporting each outcome in a RequestResponse with a status constant, a message and optional data.
 * Create, read and update catch every exception and turn it into a status. The deletes and the
 * filter search let exceptions propagate. Update first calls saveData, which reads the raw JSON
 * request body and pairs each submitted field with the value still stored on the entity. It saves
 * that list as a CLIServerCommandLog through CLIServerCommandLogService, and only then are the new
 * values set and saved. Both delete paths find rows by extension number, not by id.
 */
package com.welrozo.service.pbx.didmapping.service;

import com.welrozo.db.telephony.pbx.entity.CLIServerCommandLog;
import com.welrozo.db.telephony.pbx.entity.DidMapping;
import com.welrozo.db.telephony.pbx.repository.DidMappingRepository;
import com.welrozo.db.telephony.pbx.specification.DidMappingSpecification;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.helper.ReturnField;
import com.welrozo.model.CliCommandData;
import com.welrozo.model.InputAction;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.pbx.cLIServerCommandLog.service.CLIServerCommandLogService;
import com.welrozo.service.pbx.didmapping.model.DidMappingModel;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.security.core.Authentication;
import org.springframework.stereotype.Component;

@Component
public class DidMappingService {
	
	private static final Logger logger = LogManager.getLogger(DidMappingService.class);

	@Autowired
	private DidMappingRepository didMappingRepository;
	
	@Autowired
	private CLIServerCommandLogService cLIServerCommandLogService;
	
	/**
	 * Copies the five mapping fields from the model into a new entity and saves it. Any exception,
	 * including one from the save, gives status BAD_CREDENTIAL instead of being thrown, and on
	 * success the data carries only the new id.
	 */
	public RequestResponse createDidMapping(DidMappingModel data) {
		
		RequestResponse returnValue = new RequestResponse();
		
		try {
			DidMapping didMapping = new DidMapping();
			
			didMapping.setDodNumber(data.getDodNumber());
			didMapping.setDidNumber(data.getDidNumber());
			didMapping.setExtNumber(data.getExtNumber());
			didMapping.setContext(data.getContext());
			didMapping.setOutboundName(data.getOutboundName());
			
			
			didMappingRepository.save(didMapping);
			
			ReturnField field = new ReturnField();
			
			// The id is read from the instance passed to save, not from the value save returns, so
			// it relies on the save filling in that instance.
			field.setId(didMapping.getId());
			
			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("DidMapping Registered");
			returnValue.setData(field);
			logger.info("DidMapping saved : {}" , returnValue.getMessage());
			
		}catch(Exception e) {
			returnValue.setStatus(Constants.Error.BAD_CREDENTIAL);
			returnValue.setMessage("unable to create DidMapping");
			returnValue.setMessageDetail("Contact with administrator");
			logger.error(returnValue.getMessageDetail(),e);
		}
		return returnValue;
	}
	
	/**
	 * Maps a stored row to a DidMappingModel, including its id. A missing row gives
	 * RECORDS_NOT_FOUND and an exception gives UNKNOWN_ERROR, with only the message logged, not
	 * the exception.
	 */
	public RequestResponse getById(int id) {
		
		RequestResponse returnValue = new RequestResponse();
		
		try {
			Optional<DidMapping> didMapping = didMappingRepository.findById(id);
			
			if(didMapping.isPresent()) {
				
				DidMappingModel data = new DidMappingModel();
				
				data.setId(didMapping.get().getId());
				data.setDidNumber(didMapping.get().getDidNumber());
				data.setDodNumber(didMapping.get().getDodNumber());
				data.setExtNumber(didMapping.get().getExtNumber());
				data.setContext(didMapping.get().getContext());
				data.setOutboundName(didMapping.get().getOutboundName());
				
				returnValue.setStatus(Constants.Error.OK);
				returnValue.setMessage("didMApping Found");
				returnValue.setData(data);
			}else {
				returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
				returnValue.setMessage("Unable to return value");
				returnValue.setMessageDetail("Records not found");
				logger.info(returnValue.getMessage());
			}
			
		}catch(Exception e) {
			returnValue.setStatus(Constants.Error.UNKNOWN_ERROR);
			returnValue.setMessage("Unable to return value");
			returnValue.setMessageDetail("contact with administrator");
			logger.info(returnValue.getMessage());
		}
		
		return returnValue;
	}
	
	/**
	 * The request must still carry its unread JSON body, because saveData reads it to build the
	 * change log; id picks the row and data supplies the new values.
	 */
	public RequestResponse updateDidMapping(HttpServletRequest request ,int id, DidMappingModel data , Authentication authentication) {
		
		logger.debug("Update InboundCos {}" , data);
		
		RequestResponse returnValue = new RequestResponse();
		
		try {
			Optional<DidMapping> didMapping = didMappingRepository.findById(id);
			
			if(didMapping.isPresent()) {
				
				// Runs before the setters below so the change log pairs each submitted field with
				// the values still stored. If it throws, the catch below returns UNKNOWN_ERROR and
				// the mapping row is not updated.
				this.saveData(request, didMapping.get(), authentication);
				
				didMapping.get().setDidNumber(data.getDidNumber());
				didMapping.get().setDodNumber(data.getDodNumber());
				didMapping.get().setContext(data.getContext());
				didMapping.get().setExtNumber(data.getExtNumber());
				didMapping.get().setOutboundName(data.getOutboundName());
				
				didMappingRepository.save(didMapping.get());
				
				returnValue.setStatus(Constants.Error.OK);
				returnValue.setMessage("Updated");
				returnValue.setMessageDetail("DidMapping Updated successfully");
				logger.info(returnValue.getMessage());
			}else {
				returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
				returnValue.setMessage("not found");
				returnValue.setMessageDetail("DidMapping not found");
				logger.info(returnValue.getMessage());
			}
		}catch(Exception e) {
			returnValue.setStatus(Constants.Error.UNKNOWN_ERROR);
			returnValue.setMessage("Unable to update DidMapping");
			returnValue.setMessageDetail("please Contact to administrator");
			logger.error("error while fetching the data." , e);
		}
		
		return returnValue;
	}
	
	
	/**
	 * The value is matched against the extension number, and the matched row's own id is then used
	 * for deletion, so "1001" deletes the mapping whose extNumber is 1001. A missing extension
	 * gives BAD_CREDENTIAL, and repository exceptions are not caught here.
	 */
	public RequestResponse deleteDidMapping(String id) {
		RequestResponse returnValue = new RequestResponse();
		
		Optional<DidMapping> data = didMappingRepository.findByExtNumber(id);
		
		if(!data.isPresent()) {
			returnValue.setStatus(Constants.Error.BAD_CREDENTIAL);
			returnValue.setMessage("Unable to delete");
			returnValue.setMessageDetail(String.format("Extension not found in didMapping : %s " , id));
			logger.info(returnValue.getMessage());
		}else {
			
			didMappingRepository.deleteById(data.get().getId());
			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("Deleted");
			returnValue.setMessageDetail("Data deleted successfully");
			logger.info(returnValue.getMessage());
		}
		return returnValue;
	}
	
	
	/**
	 * Resolves every extension number before deleting anything: the first one without a mapping
	 * returns RECORDS_NOT_FOUND naming it, so ["1001","1002"] with 1002 missing deletes neither.
	 * An empty list reaches deleteAll with nothing to delete and reports OK, and exceptions are
	 * not caught.
	 */
	public RequestResponse multipleDelete(List<String> ids) {
		
		RequestResponse returnValue = new RequestResponse();
		List<DidMapping> addValue = new ArrayList<>();
		
		for(String id : ids) {
			Optional<DidMapping> didMapping = didMappingRepository.findByExtNumber(id);
			
			if(!didMapping.isPresent()) {
				returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
				returnValue.setMessage("Can't Delete");
				returnValue.setMessageDetail(String.format("ExtNumber : %s not found in didMapping " , String.valueOf(id)));
				logger.info(returnValue.getMessage());
				return returnValue;
			}
			
			addValue.add(didMapping.get());
		}
		
		didMappingRepository.deleteAll(addValue);
		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("Delete");
		logger.info(returnValue.getMessage());
		
		return returnValue;
	}
	
	/**
	 * Builds an audit entry of the submitted changes. Each top-level key of the JSON request body
	 * becomes an InputAction holding the new value and, where the stored entity has a property of
	 * the same name, its current value.
	 */
	public void saveData(HttpServletRequest request ,DidMapping data , Authentication authentication) throws IOException {
		
		ObjectMapper objectMapper = new ObjectMapper();
		
		// Consumes the request body; a body that is not a JSON object throws an IOException out of
		// this method, since this read sits outside the try.
		Map<Object , Object> newMap = new ObjectMapper().readValue(request.getInputStream(), Map.class);
		
		Set entrySet = newMap.entrySet();
		
		Iterator iterator = entrySet.iterator();
		
		List<InputAction> addValue = new ArrayList<>();
		
		CliCommandData cliCommandData = new CliCommandData();
		
		try {
			// Only a row that already exists is logged; for a null or unknown id the method
			// returns without writing anything.
			if(data.getId() != null && didMappingRepository.findById(data.getId()).isPresent()) {
				
				Optional<DidMapping> oldData = didMappingRepository.findById(data.getId());
				Map<Object , Object> oldMap = objectMapper.convertValue(oldData.get() , Map.class);
				
				while(iterator.hasNext()) {
					Map.Entry mapEntry = (Map.Entry) iterator.next();
					InputAction inputValue = new InputAction();
					
					inputValue.setFieldName(mapEntry.getKey());
					inputValue.setNewValue(mapEntry.getValue());
					
					// Keys are compared by equals against the property names produced by
					// convertValue, so a submitted key that is not an entity property gets no old
					// value set.
					for(Map.Entry<Object , Object> compare : oldMap.entrySet()) {
						
						if(mapEntry.getKey().equals(compare.getKey())) {
							inputValue.setOldValue(compare.getValue());
						}
					}
					
					addValue.add(inputValue);
				}
				
				cliCommandData.setData(addValue);
				
				cliCommandData.setEntity("didmapping");
				
				String dataReceived = objectMapper.writeValueAsString(addValue);
				
				CLIServerCommandLog dataLogs = new CLIServerCommandLog();
				
				// The whole list of field changes is stored as one JSON array string in the CLI
				// command column.
				dataLogs.setCLICommand(dataReceived);
				dataLogs.setRecordSource("dl");
				dataLogs.setServerCode("");
				// A null authentication throws here; only JsonProcessingException is caught below,
				// so that failure propagates to the caller.
				dataLogs.setRecordCreatedBy(authentication.getName());
				dataLogs.setRecordCreatedOn(LocalDateTime.now());
				dataLogs.setOutputFileName("Name");
				dataLogs.setOutputFilePath("");
				
				cLIServerCommandLogService.save(dataLogs);
				
			}
			
		}catch(JsonProcessingException e) {
			// A serialization failure from writeValueAsString is only logged, and no log record is
			// saved.
			logger.info(e);
		}
		
	}
	
	/**
	 * Builds a Specification from the request, reads one page of matching rows and wraps the page
	 * number, size, totals and content in a SearchResponse.
	 */
	public RequestResponse getDidMappingByFilter(SearchRequest searchRequestData) {

		RequestResponse returnValue = new RequestResponse();
		
		Specification<DidMapping> filters= DidMappingSpecification.generateFilters(searchRequestData);
		
		Sort sort = null;
		
		// sortDirection must be exactly "asc" or "desc", case-sensitive. Any other value leaves
		// sort null so the query runs unsorted, while a null sortDirection throws.
		if (searchRequestData.sortDirection.equals("asc")) {
			sort = Sort.by(searchRequestData.sortBy).ascending();
		} else if (searchRequestData.sortDirection.equals("desc")) {
			sort = Sort.by(searchRequestData.sortBy).descending();
		}
		Page<DidMapping> page = null;

		if (sort == null) {
			// A page size of 0 falls back to 10; a negative page or size makes PageRequest.of
			// throw, which is not caught here.
			page = didMappingRepository.findAll(filters,
					PageRequest.of(searchRequestData.getCurrentPage().intValue(),
							(searchRequestData.getPageSize().intValue() == 0) ? 10
									: searchRequestData.getPageSize().intValue()));
		} else {
			page = didMappingRepository.findAll(filters,
					PageRequest.of(searchRequestData.getCurrentPage().intValue(),
							(searchRequestData.getPageSize().intValue() == 0) ? 10
									: searchRequestData.getPageSize().intValue(),
							sort));
		}

		SearchResponse responseData = new SearchResponse();
		
		// A requested page past the total is reported as 0. With 3 total pages, currentPage 5 is
		// returned as 0, while currentPage 3 is returned unchanged because the test is strictly
		// greater.
		responseData.setCurrentPage(
				searchRequestData.getCurrentPage().intValue() > page.getTotalPages() ? 0L : searchRequestData.getCurrentPage().intValue());
		responseData.setPageSize(page.getSize());
		responseData.setTotalPages(page.getTotalPages());
		responseData.setTotalRecords(page.getTotalElements());

		responseData.setCurrentPageData(page.getContent());

		returnValue.setData(responseData);
		returnValue.setMessage("List of Filtered Data");
		logger.info(returnValue.getMessage());

		return returnValue;
	}
	
}
