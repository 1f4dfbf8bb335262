/*
 * Manages the system configuration, which the create path keeps to a single row.
 * createOrUpdateConfig maps a SystemConfigurationModel onto a SystemConfiguration entity, fills
 * null fields with fixed defaults and saves it; deleteSystemConfiguration removes rows by id;
 * getAllByFilter builds a JPA specification, sort and page request from a SearchRequest and wraps
 * the page in a SearchResponse. entityToModelConversion applies the same defaults on the way out,
 * so a stored null and an omitted field read back alike. Outcomes are reported in a
 * RequestResponse rather than by throwing.
 */
package com.welrozo.service.coralApps.callcenter.systemConfiguration.service;

import com.welrozo.db.coralapps.callcenter.entity.SystemConfiguration;
import com.welrozo.db.coralapps.callcenter.repository.SystemConfigurationRepository;
import com.welrozo.db.coralapps.callcenter.specification.SystemConfigurationSpecification;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.coralApps.callcenter.systemConfiguration.model.SystemConfigurationModel;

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
public class SystemConfigurationService {

    private static final Logger logger = LogManager.getLogger(SystemConfigurationService.class);

    @Autowired
    private SystemConfigurationRepository systemConfigurationRepository;

    public RequestResponse createOrUpdateConfig(SystemConfigurationModel model) {
        RequestResponse response = new RequestResponse();

        // 1. Validate request body
        if (model == null) {
            response.setStatus(Constants.Error.ERROR);
            response.setMessage("Request body is missing.");
            return response;
        }

        SystemConfiguration config;

        // 2. Check if ID is provided → Update case
        if (model.getId() != null) {
            // Update path: the id must match an existing row, otherwise nothing is saved.
            Optional<SystemConfiguration> existing = systemConfigurationRepository.findById(model.getId());
            if (!existing.isPresent()) {
                response.setStatus(Constants.Error.ERROR);
                response.setMessage("System config with ID " + model.getId() + " not found.");
                return response;
            }
            config = existing.get(); // reuse existing row
        } else {
            // 3. No ID → Create case
            // Check if a config already exists
            long count = systemConfigurationRepository.count();
            // Create is refused once any row exists, whatever its id, so a client must send the
            // existing id to change settings.
            if (count > 0) {
                response.setStatus(Constants.Error.ERROR);
                response.setMessage("Only one system configuration is allowed.");
                return response;
            }
            config = new SystemConfiguration(); // fresh row
        }

        // 4. Map values from request → entity (works for create & update)
        config.setStartAgentActivity(Boolean.TRUE.equals(model.getStartAgentActivity()));
        // The mapping overwrites every field instead of merging, so on update a field left null in
        // the request is reset to its default. For example, a body with only an id and
        // previewDialingMode 2 stores false, false, an empty URL, 2, 1 and 0.
        config.setStartAgentSyncAcrossServers(Boolean.TRUE.equals(model.getStartAgentSyncAcrossServers()));
        // The URL is trimmed, so surrounding spaces never reach the database; null becomes an
        // empty string.
        config.setPostCallDispositionUrl(model.getPostCallDispositionUrl() != null ? model.getPostCallDispositionUrl().trim() : "");
        config.setPreviewDialingMode(model.getPreviewDialingMode() != null ? model.getPreviewDialingMode() : 0);
        // Realtime data days defaults to 1 rather than 0, while the two mode fields default to 0.
        config.setRealtimeDataDaysCallCenter(model.getRealtimeDataDaysCallCenter() != null ? model.getRealtimeDataDaysCallCenter() : 1);
        config.setCallCenterAgentMode(model.getCallCenterAgentMode() != null ? model.getCallCenterAgentMode() : 0);

        // 5. Save
        systemConfigurationRepository.save(config);

        response.setStatus(Constants.Error.OK);
        // The message follows the request's id, so it says Updated only on the path that loaded an
        // existing row.
        response.setMessage(model.getId() != null ? "Updated successfully." : "Created successfully.");
        return response;
    }


    //Delete Records by ID
    public RequestResponse deleteSystemConfiguration(InputIdModel data)
    {
        RequestResponse returnValue = new RequestResponse();

        List<SystemConfiguration> addValue = new ArrayList<>();
        for (Integer ids: data.getIntId())
        {
            Optional<SystemConfiguration> shift = systemConfigurationRepository.findById(ids);
            if (shift.isPresent()) {
                addValue.add(shift.get());
                systemConfigurationRepository.deleteAll(addValue);
            } else {
                // The loop stops at the first unknown id, but rows matched for earlier ids have
                // already been deleted by then, so this error does not mean that nothing was
                // removed.
                returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
                returnValue.setMessage("Records not found ");
                logger.info(returnValue.getMessage());
                return returnValue;
            }
        }
        returnValue.setStatus(Constants.Error.OK);
        returnValue.setMessage("OK");
        returnValue.setMessageDetail("Records Deleted Successfully");
        logger.info(returnValue.getMessage());
        return returnValue;
    }

    //Filter All Data
    public RequestResponse getAllByFilter(SearchRequest searchRequestData)
    {
        RequestResponse returnValue = new RequestResponse();

        Specification<SystemConfiguration> filters = SystemConfigurationSpecification.generateFilters(searchRequestData);

        Sort sort = null;
        // Sorting applies only when the direction is exactly asc or desc, matched
        // case-sensitively; any other value leaves sort null and the page comes back unsorted.
        if(searchRequestData.getSortDirection().equals("asc")) {
            // An empty or null sortBy falls back to the id column.
            sort = Sort.by(searchRequestData.getSortBy() == null || searchRequestData
                            .getSortBy().equals("") ? "id" : searchRequestData.getSortBy())
                    .ascending();
        } else if(searchRequestData.getSortDirection().equals("desc")) {
            sort = Sort.by(searchRequestData.getSortBy() == null || searchRequestData
                            .getSortBy().equals("") ? "id" : searchRequestData.getSortBy())
                    .descending();
        }

        Page<SystemConfiguration> page = null;
        if(sort == null) {
            // PageRequest page numbers are zero-based, and a page size of 0 is replaced by 10; for
            // example, currentPage 0 with pageSize 0 fetches the first ten rows.
            page = systemConfigurationRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(),
                    searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue()));
        } else {
            page = systemConfigurationRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(),
                    searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue(),
                    sort));
        }

        SearchResponse responseData = new SearchResponse();
        // A requested page past the last one is reported as page 0. For example, page 5 with 2
        // total pages reports 0, while page 2 with 2 pages is kept and returns empty content.
        responseData.setCurrentPage(
                searchRequestData.getCurrentPage().intValue() > page.getTotalPages()
                        ? 0
                        : searchRequestData.getCurrentPage());
        // Page size is read back from the page, so it shows the 10 that was used when 0 was
        // requested.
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
     * Converts each entity to a model, replacing null columns with the same defaults
     * createOrUpdateConfig writes; an empty list yields an empty list.
     */
    public List<SystemConfigurationModel> entityToModelConversion(List<SystemConfiguration> configList) {
        List<SystemConfigurationModel> result = new ArrayList<>();

        for (SystemConfiguration entity : configList) {
            SystemConfigurationModel model = new SystemConfigurationModel();

            model.setId(entity.getId());
            model.setStartAgentActivity(entity.getStartAgentActivity() != null ? entity.getStartAgentActivity() : false);
            model.setStartAgentSyncAcrossServers(entity.getStartAgentSyncAcrossServers() != null ? entity.getStartAgentSyncAcrossServers() : false);
            model.setPostCallDispositionUrl(entity.getPostCallDispositionUrl() != null ? entity.getPostCallDispositionUrl() : "");
            model.setPreviewDialingMode(entity.getPreviewDialingMode() != null ? entity.getPreviewDialingMode() : 0);
            model.setRealtimeDataDaysCallCenter(entity.getRealtimeDataDaysCallCenter() != null ? entity.getRealtimeDataDaysCallCenter() : 1);
            model.setCallCenterAgentMode(entity.getCallCenterAgentMode() != null ? entity.getCallCenterAgentMode() : 0);

            result.add(model);
        }

        return result;
    }

}
