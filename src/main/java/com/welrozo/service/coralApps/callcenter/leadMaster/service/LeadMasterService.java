/*
 * Reads lead records for the lead master endpoints and shapes them into LeadMasterModel lists. Two
 * paged searches build a Specification from the search request plus an optional campaign id, then
 * sort and page it through the lead repository and wrap the page in a SearchResponse. They differ
 * only in whether each row's campaign name is looked up through the campaign repository. A queue
 * lookup lists one campaign's leads unpaged, and a uuid lookup opens the lead's stored CSV file
 * and returns its rows as header-keyed maps. Both repositories are injected, and no other state is
 * kept.
 */
package com.welrozo.service.coralApps.callcenter.leadMaster.service;

import com.welrozo.db.coralapps.callcenter.entity.Campaign;
import com.welrozo.db.coralapps.callcenter.entity.LeadMaster;
import com.welrozo.db.coralapps.callcenter.repository.CampaignRepository;
import com.welrozo.db.coralapps.callcenter.repository.LeadMasterRepository;
import com.welrozo.db.coralapps.callcenter.specification.LeadMasterSpecification;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.coralApps.callcenter.leadMaster.model.LeadMasterModel;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;

@Service
public class LeadMasterService {

	private static final Logger logger = LogManager.getLogger(LeadMasterService.class);

	@Autowired
	LeadMasterRepository leadMasterRepository;
	@Autowired
	CampaignRepository campaignRepository;
	

	/**
	 * A null campaignId is passed to LeadMasterSpecification unchanged, and what it filters is
	 * decided there. Pages are zero-based, and the response holds converted models with campaign
	 * names resolved.
	 */
	public RequestResponse getAllByFilter(SearchRequest searchRequestData,Long campaignId) {

		RequestResponse returnValue = new RequestResponse();

		Specification<LeadMaster> filters = LeadMasterSpecification.generateFilters(searchRequestData,campaignId);

		Sort sort = null;

		// Comparing from the literal side means a null sort direction simply yields no sort. Only
		// exact "asc" or "desc" pick a direction, and a blank or null sortBy falls back to
		// recordCreatedOn.
		if ("asc".equals(searchRequestData.getSortDirection())) {
			sort = Sort.by(
					searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().equals("")
							? searchRequestData.getSortBy()
							: "recordCreatedOn").ascending();
		} else if ("desc".equals(searchRequestData.getSortDirection())) {
			sort = Sort.by(
					searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().equals("")
							? searchRequestData.getSortBy()
							: "recordCreatedOn").descending();
		}

		Page<LeadMaster> page = null;
		// Without a sort, the PageRequest carries no ordering, so row order is whatever the
		// repository returns.
		if (sort == null) {
			page = leadMasterRepository.findAll(filters,PageRequest.of(searchRequestData.getCurrentPage().intValue(),
					searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue()));
		} else {
			page = leadMasterRepository.findAll(filters,
					PageRequest.of(searchRequestData.getCurrentPage().intValue(),
							searchRequestData.getPageSize().intValue() == 0 ? 10
									: searchRequestData.getPageSize().intValue(),
							sort));
		}
		SearchResponse responseData = new SearchResponse();
		// A requested page past the page count is reported as 0. For example, page 9 of 4 pages
		// reports 0, while page 3 reports 3.
		responseData.setCurrentPage(
				searchRequestData.getCurrentPage().intValue() > page.getTotalPages() ? 0L : searchRequestData.getCurrentPage().intValue());
		responseData.setPageSize(page.getSize());
		responseData.setTotalPages(page.getTotalPages());
		responseData.setTotalRecords(page.getTotalElements());
		// Conversion makes one campaign lookup per row on the page, so a page of 10 leads issues
		// 10 findById calls.
		responseData.setCurrentPageData(entityToModelConversion(page.getContent()));

		returnValue.setData(responseData);
		returnValue.setMessage("List of Filtered Data");

		logger.info(returnValue.getMessage());
		return returnValue;
	}
	
	/**
	 * Copies each lead's fields into a new model in input order and resolves its campaign
	 * description as campaignName. An empty input list gives an empty result.
	 */
	public List<LeadMasterModel> entityToModelConversion(List<LeadMaster> leadMaster){
		List<LeadMasterModel> addValue=new ArrayList<LeadMasterModel>();
		for(LeadMaster row:leadMaster) {
			
			LeadMasterModel data=new LeadMasterModel();
			data.setId(row.getId());
			data.setCampaignId(row.getCampaignId());
			Optional<Campaign> campaignOptional = campaignRepository.findById(row.getCampaignId());
		    // A lead whose campaign id has no campaign is listed without a campaign name.
		    data.setCampaignName(campaignOptional.map(Campaign::getDescription).orElse(null));
			data.setFilename(row.getFilename());
			data.setFilepath(row.getFilepath());
			data.setPhoneNumber(row.getPhoneNumber());
			data.setRecordCreatedBy(row.getRecordCreatedBy());
			data.setRecordCreatedOn(row.getRecordCreatedOn());
			data.setRecordLastModifiedBy(row.getRecordLastModifiedBy());
			data.setUniqueLeadUpload(row.getUniqueLeadUpload());
			addValue.add(data);
		}
		return addValue;
	}
	
	/**
	 * Finds the campaigns for the queue, takes the id of the first one in the repository's order,
	 * and lists all of that campaign's leads with campaign names resolved per row. The result is
	 * not paged, and status is set to OK on return.
	 */
	public RequestResponse getAllLeadMasterByQueue(Long queue) {
		// When the queue has no campaigns, findFirst is empty and null is passed as the campaign
		// id to findByCampaignId.
		List<Campaign> list=campaignRepository.findByQueue(queue);
		// only the first campaign of the queue is used
		List<LeadMaster> leadMaster=leadMasterRepository.findByCampaignId(list.stream().map(Campaign::getId).findFirst().orElse(null));
		List<LeadMasterModel> addValue=new ArrayList<LeadMasterModel>();
		RequestResponse returnValue=new RequestResponse();
		for(LeadMaster row:leadMaster) {
			LeadMasterModel data=new LeadMasterModel();
			data.setId(row.getId());
			data.setCampaignId(row.getCampaignId());
			Optional<Campaign> campaignOptional = campaignRepository.findById(row.getCampaignId());
		    // As in the paged conversion, a missing campaign gives a null name.
		    data.setCampaignName(campaignOptional.map(Campaign::getDescription).orElse(null));
			data.setFilename(row.getFilename());
			data.setFilepath(row.getFilepath());
			data.setPhoneNumber(row.getPhoneNumber());
			data.setRecordCreatedBy(row.getRecordCreatedBy());
			data.setRecordCreatedOn(row.getRecordCreatedOn());
			data.setRecordLastModifiedBy(row.getRecordLastModifiedBy());
			data.setUniqueLeadUpload(row.getUniqueLeadUpload());
			addValue.add(data);
		}
		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("OK");
		returnValue.setData(addValue);
		logger.info(returnValue.getMessage());
		return returnValue;
	}
	
	/**
	 * Looks up the lead upload by uuid and parses the file at its stored path as CSV, taking the
	 * first record as the header row. Each later record becomes one map in the result list, in
	 * file order. Status, messages and data are set only after the whole file is read, so an
	 * unknown uuid or an IOException leaves the response with none of them set.
	 */
	public RequestResponse convertCsvToJsonByUuid(String uuid) {
	    RequestResponse returnValue = new RequestResponse();
	    List<Map<String, String>> jsonDataList = new ArrayList<>();

	    Optional<LeadMaster> leadMasterOptional = leadMasterRepository.findByUniqueLeadUpload(uuid);
	    if (leadMasterOptional.isPresent()) {
	        LeadMaster leadMaster = leadMasterOptional.get();
	        String csvFilePath = leadMaster.getFilepath();

	        // try-with-resources closes both the parser and the file reader, even when parsing
	        // throws.
	        try (Reader reader = new FileReader(csvFilePath);
	             CSVParser csvParser = CSVFormat.DEFAULT.withFirstRecordAsHeader().parse(reader)) {

	            for (CSVRecord csvRecord : csvParser) {
	                Map<String, String> recordMap = convertCsvRecordToMap(csvRecord, csvParser.getHeaderMap());
	                jsonDataList.add(recordMap);
	            }

	            returnValue.setStatus(Constants.Error.OK);
	            returnValue.setMessage("OK");
	            returnValue.setMessageDetail("Data Retrieved Successfully");
	            returnValue.setData(jsonDataList);

	        } catch (IOException e) {
	            e.printStackTrace();
	        }
	    }

	    return returnValue;
	}

	/**
	 * Builds one map per record keyed by header name. For example, header col1,col2 and row x,y
	 * give {col1=x, col2=y}. Because the result is a HashMap, column order is not kept.
	 */
	private Map<String, String> convertCsvRecordToMap(CSVRecord csvRecord, Map<String, Integer> headerMap) {
	    Map<String, String> recordMap = new HashMap<>();

	    for (Map.Entry<String, Integer> entry : headerMap.entrySet()) {
	        String header = entry.getKey();
	        int columnIndex = entry.getValue();
	        recordMap.put(header, csvRecord.get(columnIndex));
	    }

	    return recordMap;
	}

    /**
     * Runs the same filter, sort and paging steps as getAllByFilter, using the campaign id from
     * the path. Rows are converted without campaign lookups.
     */
    public RequestResponse getAllLeadMasterFilterAgainstCampaign(SearchRequest searchRequestData,Long campaignId) {
    	
    	RequestResponse returnValue=new RequestResponse();

		Specification<LeadMaster> filters = LeadMasterSpecification.generateFilters(searchRequestData,campaignId);

		Sort sort = null;

		if ("asc".equals(searchRequestData.getSortDirection())) {
			sort = Sort.by(
					searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().equals("")
							? searchRequestData.getSortBy()
							: "recordCreatedOn").ascending();
		} else if ("desc".equals(searchRequestData.getSortDirection())) {
			sort = Sort.by(
					searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().equals("")
							? searchRequestData.getSortBy()
							: "recordCreatedOn").descending();
		}

		Page<LeadMaster> page = null;
		if (sort == null) {
			page = leadMasterRepository.findAll(filters,PageRequest.of(searchRequestData.getCurrentPage().intValue(),
					searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue()));
		} else {
			page = leadMasterRepository.findAll(filters,
					PageRequest.of(searchRequestData.getCurrentPage().intValue(),
							searchRequestData.getPageSize().intValue() == 0 ? 10
									: searchRequestData.getPageSize().intValue(),
							sort));
		}
		SearchResponse responseData = new SearchResponse();
		responseData.setCurrentPage(
				searchRequestData.getCurrentPage().intValue() > page.getTotalPages() ? 0L : searchRequestData.getCurrentPage().intValue());
		responseData.setPageSize(page.getSize());
		responseData.setTotalPages(page.getTotalPages());
		responseData.setTotalRecords(page.getTotalElements());
		responseData.setCurrentPageData(getAllLeadMasterByCampaignId(page.getContent(),campaignId));

		returnValue.setData(responseData);
		returnValue.setMessage("List of Filtered Data");

		logger.info(returnValue.getMessage());
		return returnValue;
    }

	/**
	 * Copies each lead's fields into a model in list order without calling the campaign
	 * repository. As a result, campaignName is left null and no extra queries run per row.
	 */
	public List<LeadMasterModel> getAllLeadMasterByCampaignId(List<LeadMaster> leadMasterList,Long campaignId) {
		List<LeadMasterModel> addValue=new ArrayList<LeadMasterModel>();
		for(LeadMaster row:leadMasterList) {
			
			LeadMasterModel data=new LeadMasterModel();
			data.setId(row.getId());
			data.setCampaignId(row.getCampaignId());
			data.setFilename(row.getFilename());
			data.setFilepath(row.getFilepath());
			data.setPhoneNumber(row.getPhoneNumber());
			data.setRecordCreatedBy(row.getRecordCreatedBy());
			data.setRecordCreatedOn(row.getRecordCreatedOn());
			data.setRecordLastModifiedBy(row.getRecordLastModifiedBy());
			data.setUniqueLeadUpload(row.getUniqueLeadUpload());
			addValue.add(data);
		}
		
		return addValue;
	}
	
    
}
