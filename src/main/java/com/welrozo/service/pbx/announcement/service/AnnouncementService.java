/*
 * Stores, edits, deletes and lists announcement records through AnnouncementRepository, copying
 * code, description and wavFile between AnnouncementModel and the Announcement entity. Each method
 * wraps its outcome in a RequestResponse that carries a Constants.Error status, a message and
 * optional data. getAllData, getAllDataFilter and entityToModelConversion read entities back, and
 * the filtered path also pages and sorts them. listQueueSoundFiles reads a fixed directory on the
 * host filesystem instead of the database. Apart from the logger, the only shared member is the
 * injected repository, so the methods can be called in any order.
 */
package com.welrozo.service.pbx.announcement.service;

import com.welrozo.db.telephony.pbx.entity.Announcement;
import com.welrozo.db.telephony.pbx.repository.AnnouncementRepository;
import com.welrozo.db.telephony.pbx.specification.AnnouncementSpecification;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.pbx.announcement.model.AnnouncementModel;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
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
public class AnnouncementService {
	private static final Logger logger = LogManager.getLogger(AnnouncementService.class);
	
    /**
     * Absolute path scanned by listQueueSoundFiles, so its result depends on the machine the
     * service runs on.
     */
    private static final String QUEUE_SOUND_DIR = "/home/coralswitch/queuesounds/";
	
	@Autowired
	AnnouncementRepository announcementRepository;
	
	/**
	 * The model's id is never copied, so each call builds a fresh entity rather than overwriting
	 * an existing one. Any exception from save is caught and returned as BAD_CREDENTIAL with a
	 * generic message, so the caller never sees it thrown.
	 */
	public RequestResponse createData(AnnouncementModel data) {
		logger.debug("create new Announcement  : {} ",data);
		RequestResponse returnValue = new RequestResponse();
		
		try {
			Announcement announcement = new Announcement();
			
			announcement.setCode(data.getCode());
			announcement.setDescription(data.getDescription());
			announcement.setWavFile(data.getWavFile());
			announcementRepository.save(announcement);
			
			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("OK");
			returnValue.setMessageDetail("Data Created Successfully");
			 logger.info( returnValue.getMessage());
		} catch (Exception e) {
			returnValue.setStatus(Constants.Error.BAD_CREDENTIAL);
			returnValue.setMessage("Unable to Create Data");
			returnValue.setMessageDetail("Contact with Administrator");
			logger.error( returnValue.getMessageDetail(),e); // Log exception
		}
      return returnValue;		
	}
	
	/**
	 * Ids are handled in request order, and the method stops at the first id that is not found.
	 * For example, with ids [4, 9] where 9 is missing, record 4 is deleted before the
	 * RECORDS_NOT_FOUND response comes back.
	 */
	public RequestResponse deleteById(InputIdModel data) {
		RequestResponse returnValue = new RequestResponse();
		List<Announcement> addValue = new ArrayList<>();
			for(Integer ids: data.getIntId()) {	
		    Optional<Announcement> announcement = announcementRepository.findById(ids);
		    
		    	if(announcement.isPresent()) 
		    	{
		    		addValue.add(announcement.get());
		    		announcementRepository.deleteAll(addValue);
		    	}
		    	else
		    	{
		    		
		    		returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
		    		returnValue.setMessage("Records not found ");
		    		 logger.info( returnValue.getMessage());
		    		return returnValue;	    
		    		}
			}
		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("OK");
		returnValue.setMessageDetail("Records Deleted Successfully");
		 logger.info( returnValue.getMessage());
		return returnValue;
    }	

	/**
	 * Performs a partial update: a null field in the model leaves the stored value as it is. For
	 * example, a model holding only a new description changes only the description. An unknown id
	 * returns RECORDS_NOT_FOUND without saving, and there is no try/catch here, so repository
	 * exceptions pass through to the caller.
	 */
	public RequestResponse updateById(AnnouncementModel data) {
		 logger.debug("Update data {}",data);
		RequestResponse returnValue = new RequestResponse();
		
			Optional<Announcement> announcement=announcementRepository.findById(data.getId());
			
			if (!announcement.isPresent()) {
				returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
				returnValue.setMessage("not found");
				returnValue.setMessageDetail("data not found");
				 logger.info( returnValue.getMessage());
				return returnValue;
			}
				// Because null means "keep", this method cannot clear a field to null.
				if (data.getCode()!=null) {
					announcement.get().setCode(data.getCode());
				}
				if (data.getDescription()!=null) {
					announcement.get().setDescription(data.getDescription());
				}
				if (data.getWavFile()!=null) {
					announcement.get().setWavFile(data.getWavFile());
				}		
					announcementRepository.save(announcement.get());
					returnValue.setStatus(Constants.Error.OK);
					returnValue.setMessage("Updated");
					returnValue.setMessageDetail("data Updated successfully");
					 logger.info( returnValue.getMessage());
			return returnValue;
	}
	
	/**
	 * Loads every row at once with no paging and maps the same four fields as
	 * entityToModelConversion.
	 */
	public RequestResponse getAllData() {
		List<Announcement> list =(List<Announcement>) announcementRepository.findAll();
		List<AnnouncementModel> addValue = new ArrayList<>();
		RequestResponse returnValue = new RequestResponse();
		
		for(Announcement data : list) {
			
			AnnouncementModel announcementModel = new AnnouncementModel();
			announcementModel.setCode(data.getCode());
			announcementModel.setId(data.getId());
			announcementModel.setDescription(data.getDescription());
			announcementModel.setWavFile(data.getWavFile());
			
			addValue.add(announcementModel);
		}
		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("OK");
		returnValue.setData(addValue);
		 logger.info( returnValue.getMessage());
		return returnValue;		
	}



	/**
	 * A missing directory or a null listing still returns an OK status with an empty list rather
	 * than an error. Each entry is a one-key map {"name": fileName}, and entries keep the order
	 * that File.listFiles returns, which is not specified.
	 */
	public RequestResponse listQueueSoundFiles() {
	    RequestResponse response = new RequestResponse();
	    File folder = new File(QUEUE_SOUND_DIR);
	    List<Map<String, String>> fileList = new ArrayList<>();

	    if (folder.exists() && folder.isDirectory()) {
	        File[] files = folder.listFiles();
	        if (files != null) {
	            for (File file : files) {
	                // The suffix test is case-insensitive, so "Welcome.WAV" is listed, while
	                // subdirectories are skipped even when their names end in .wav.
	                if (file.isFile() && file.getName().toLowerCase().endsWith(".wav")) {
	                    Map<String, String> fileMap = new HashMap<>();
	                    fileMap.put("name", file.getName());
	                    fileList.add(fileMap);
	                }
	            }
	        }
	    }

	    response.setData(fileList);
	    response.setMessage("List of sound files");
	    response.setStatus(Constants.Error.OK);

	    return response;
	}
	
	public RequestResponse getAllDataFilter(SearchRequest searchRequestData) 
	{	
		RequestResponse returnValue = new RequestResponse();
		
		Specification<Announcement> filters = AnnouncementSpecification.generateFilters(searchRequestData);
		Sort sort = null;
		// The direction must be exactly "asc" or "desc", compared case-sensitively. Any other
		// value, for example "ASC", leaves the results unsorted.
		if (searchRequestData.sortDirection.equals("asc"))
			sort = Sort.by(searchRequestData.sortBy).ascending();
		else if (searchRequestData.sortDirection.equals("desc"))
			sort = Sort.by(searchRequestData.sortBy).descending();
		Page<Announcement> page = null; 
		// A requested page size of 0 becomes 10 in both branches. The current page is passed to
		// PageRequest as given, and it is zero-based.
		if (sort == null) {
			page = announcementRepository.findAll(filters,
					PageRequest.of(searchRequestData.getCurrentPage().intValue(),
							searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue()));
		} else {
			page = announcementRepository.findAll(filters,
					PageRequest.of(searchRequestData.getCurrentPage().intValue(),
							searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue(), sort));
		}
		SearchResponse responseData = new SearchResponse();
		// A requested page past the last page is reported as 0. For example, asking for page 5
		// when there are 3 pages reports currentPage 0, while the data is still the empty content
		// of page 5.
		responseData.setCurrentPage(searchRequestData.getCurrentPage().intValue() > page.getTotalPages()  ? 0 : searchRequestData.getCurrentPage().intValue());
		// This is the size that was actually used, for example 10 when 0 was requested.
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
	 * Maps id, code, description and wavFile one to one, in input order, and an empty input gives
	 * an empty list.
	 */
	public List<AnnouncementModel> entityToModelConversion(List<Announcement> announcement)
	{
		List<AnnouncementModel> addValue = new ArrayList<>();
		for (Announcement data : announcement) 
		{
			AnnouncementModel model = new AnnouncementModel();
			
	 		model.setId(data.getId());
	 		model.setCode(data.getCode());
	 		model.setDescription(data.getDescription());
	 		model.setWavFile(data.getWavFile());
		
		    addValue.add(model);
		}
		return addValue;
	}

}
