/*
 * Creates, updates, deletes and lists gateway controller rows by copying fields between
 * GatewayControllerModel and the GatewayController entity and calling GatewayControllerRepository.
 * Each method reports its outcome in a RequestResponse status such as Constants.Error.OK,
 * RECORDS_NOT_FOUND or BAD_CREDENTIAL, which the controller turns into 200 or 400. Create sets
 * createdOn itself, update applies only non-null fields, and the filtered list builds a JPA
 * Specification plus an optional sort and page request, then converts the page content back into
 * models.
 */
package com.welrozo.service.pbx.gatewayController.service;

import com.welrozo.db.telephony.pbx.entity.GatewayController;
import com.welrozo.db.telephony.pbx.repository.GatewayControllerRepository;
import com.welrozo.db.telephony.pbx.specification.GatewayControllerSpecification;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.pbx.gatewayController.model.GatewayControllerModel;

import java.time.LocalDateTime;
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
public class GatewayControllerService {
	private static final Logger logger = LogManager.getLogger(GatewayControllerService.class); 
	
	
	/**
	 * Injected by Spring; every read and write in this class goes through this repository.
	 */
	@Autowired
	GatewayControllerRepository gatewayControllerRepository;
	
	/**
	 * Builds a new entity from the model, ignoring its id and createdOn, and saves it. Any
	 * exception thrown while copying or saving, including a null model, is caught and logged, and
	 * the caller gets BAD_CREDENTIAL with a generic message instead.
	 */
	public RequestResponse createData(GatewayControllerModel data) {
		logger.debug("create new gatewayController : {} ", data);
		RequestResponse returnValue = new RequestResponse();
		try {
			GatewayController gatewayController = new GatewayController();
			gatewayController.setChannelLimit(data.getChannelLimit());
			// createdOn always comes from the server clock at save time, never from the request.
			gatewayController.setCreatedOn(LocalDateTime.now());
			gatewayController.setDescription(data.getDescription());
			gatewayController.setGatewayCode(data.getGatewayCode());
			gatewayController.setLastState(data.getLastState());
			gatewayController.setLastStateChanged(data.getLastStateChanged());
			
			// Rows created here never store a null flag: an absent rCoc becomes false.
			if(data.getRCoc() != null) {
				gatewayController.setRCoc(data.getRCoc());
			}else {
				gatewayController.setRCoc(false);
			}
			gatewayControllerRepository.save(gatewayController);
			
			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("OK");
			returnValue.setMessageDetail("GatewayController Created Successfully");
			logger.info(returnValue.getMessage());
		}
		catch (Exception e) {
			// This one status covers every create failure; the controller maps it to 400.
			returnValue.setStatus(Constants.Error.BAD_CREDENTIAL);
			returnValue.setMessage("Unable to Create GatewayController");
			returnValue.setMessageDetail("Contact with Administrator");
			logger.error(returnValue.getMessageDetail(), e);
		}
		return returnValue;
	}
	
	/**
	 * Looks up each id in order and deletes the records it finds. An empty id list deletes nothing
	 * and still returns OK. There is no catch here, so a repository exception propagates to the
	 * caller instead of becoming a status.
	 */
	public RequestResponse deleteById(InputIdModel data)
	{
		RequestResponse returnValue = new RequestResponse();
        List<GatewayController> addValue = new ArrayList<>();
		for (Integer ids:data.getIntId())
		{
			Optional<GatewayController> gatewayController = gatewayControllerRepository.findById(ids);
			if (gatewayController.isPresent())
			{
				addValue.add(gatewayController.get());
				gatewayControllerRepository.deleteAll(addValue);				
			}
			else
			{
				// Returning here stops the loop, so ids after the missing one are not processed.
				returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
				returnValue.setMessage("Records not found ");
				logger.info(returnValue.getMessage());
				return returnValue;
			}
		}
	
		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("OK");
		returnValue.setMessageDetail("GatewayController Deleted Successfully");
		logger.info(returnValue.getMessage());
		return returnValue;
		
	}
	
	/**
	 * Partial update: only fields that are non-null in the model overwrite the stored entity, so
	 * this call cannot set a field back to null. The id selects the row and is never changed, and
	 * createdOn is not touched.
	 */
	public RequestResponse updateById( GatewayControllerModel data)
	{
		logger.debug("Update GatewayController {}", data);
		RequestResponse returnValue = new RequestResponse();
		Optional<GatewayController> gatewayController = gatewayControllerRepository.findById(data.getId());
		// Example: an id with no stored row returns RECORDS_NOT_FOUND and saves nothing.
		if (!gatewayController.isPresent()) {
				returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
				returnValue.setMessage("not found");
				returnValue.setMessageDetail("GatewayController not found");
				logger.info(returnValue.getMessage());
				return returnValue;
		}
		
		// Each null check keeps the stored value; for example, a body holding only id and
		// description changes the description alone.
		if(data.getChannelLimit() != null)
			gatewayController.get().setChannelLimit(data.getChannelLimit());
		if(data.getDescription() != null)
			gatewayController.get().setDescription(data.getDescription());
		if(data.getGatewayCode() != null)
			gatewayController.get().setGatewayCode(data.getGatewayCode());
		if(data.getLastState() != null)
			gatewayController.get().setLastState(data.getLastState());
		if(data.getLastStateChanged() != null)
			gatewayController.get().setLastStateChanged(data.getLastStateChanged());
		if(data.getRCoc() != null)
			gatewayController.get().setRCoc(data.getRCoc());
		
		gatewayControllerRepository.save(gatewayController.get());
		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("Updated");
		returnValue.setMessageDetail("GatewayController Updated successfully");
		logger.info(returnValue.getMessage());
		return returnValue;
		
	}
	

	/**
	 * Builds filters from the request, adds sorting only when sortDirection is exactly "asc" or
	 * "desc", and reads one zero-based page. Sorting uses sortBy, or channelLimit when sortBy is
	 * null or empty; any other direction value leaves the result unsorted.
	 */
	public RequestResponse getAllByFilter(SearchRequest searchRequestData) {
		RequestResponse returnValue = new RequestResponse();    	
    	Specification<GatewayController> filters = GatewayControllerSpecification.generateFilters(searchRequestData);
    	Sort sort=null;    	
    	if(searchRequestData.getSortDirection().equals("asc"))
    	{
    		         sort = Sort.by(searchRequestData.getSortBy() == null || searchRequestData.getSortBy().equals("")?"channelLimit":searchRequestData.getSortBy()).ascending();
    		 }    	
    	    	else
        	{      
        	
		         if(searchRequestData.getSortDirection().equals("desc"))
		         	sort = Sort.by(searchRequestData.getSortBy() == null || searchRequestData.getSortBy().equals("")?"channelLimit":searchRequestData.getSortBy()).descending();
        	}
    	    	   // A page size of 0 becomes 10; for example, currentPage 2 with pageSize 0
    	    	   // requests PageRequest.of(2, 10), covering records 20 to 29 of the filtered
    	    	   // set.
    	    	   Page<GatewayController> page=null;
    	    	   if(sort==null)
    	    	    page = gatewayControllerRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage(), searchRequestData.getPageSize()==0?10:searchRequestData.getPageSize()));
    	    	   else
    	    		   page = gatewayControllerRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage(), searchRequestData.getPageSize()==0?10:searchRequestData.getPageSize(),sort));
    	    	    SearchResponse responseData = new SearchResponse();
    	    	    // A requested page past the total is reported as page 0; for example, asking
    	    	    // for page 5 when there are 3 pages gives currentPage 0 with empty content.
    	    	    responseData.setCurrentPage((searchRequestData.getCurrentPage() > page.getTotalPages() ? 0L : searchRequestData.getCurrentPage()));
    	    	    // page.getSize() is the requested page size (10 when 0 was sent), not the
    	    	    // number of rows returned.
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
	   * Maps each entity to a new model in the same order and copies every field, including id and
	   * createdOn; an empty list gives an empty list.
	   */
	  public List<GatewayControllerModel> entityToModelConversion(List<GatewayController> gatewayController) {
	    	
	    	List<GatewayControllerModel> addValue=new ArrayList<>();
	    	for(GatewayController data:gatewayController) {
	    		GatewayControllerModel gatewayControllerModel = new GatewayControllerModel();
				gatewayControllerModel.setId(data.getId());
				gatewayControllerModel.setChannelLimit(data.getChannelLimit());
				gatewayControllerModel.setCreatedOn(data.getCreatedOn());
				gatewayControllerModel.setDescription(data.getDescription());
				gatewayControllerModel.setGatewayCode(data.getGatewayCode());
				gatewayControllerModel.setLastState(data.getLastState());
				gatewayControllerModel.setLastStateChanged(data.getLastStateChanged());
				gatewayControllerModel.setRCoc(data.getRCoc());

				addValue.add(gatewayControllerModel);
	    	}
	    	return addValue;
	    }
	
	/**
	 * Returns every stored row converted to models, with no filter, paging or sort, and always
	 * with status OK unless the repository throws.
	 */
	public RequestResponse getAllGatewayController()
	{
		List<GatewayController> list = gatewayControllerRepository.findAll();
		List<GatewayControllerModel> addValue = new ArrayList<>();
		RequestResponse returnValue = new RequestResponse();
		for(GatewayController data:list)
		{
			// This copies the same fields as entityToModelConversion, so a field added to the
			// model must be copied in both places.
			GatewayControllerModel gatewayControllerModel = new GatewayControllerModel();
			gatewayControllerModel.setId(data.getId());
			gatewayControllerModel.setChannelLimit(data.getChannelLimit());
			gatewayControllerModel.setCreatedOn(data.getCreatedOn());
			gatewayControllerModel.setDescription(data.getDescription());
			gatewayControllerModel.setGatewayCode(data.getGatewayCode());
			gatewayControllerModel.setLastState(data.getLastState());
			gatewayControllerModel.setLastStateChanged(data.getLastStateChanged());
			gatewayControllerModel.setRCoc(data.getRCoc());

			addValue.add(gatewayControllerModel);
		}
		
		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("OK");
		returnValue.setData(addValue);
		logger.info(returnValue.getMessage());
		return returnValue;
		
	}
}
