/*
 * Runs the paged, role-filtered search behind the call-disposition list endpoint and lists a
 * class's declared fields for the fields endpoint. A search first checks whether the user is a
 * team leader. It then builds a Specification that limits team leaders to their own queues,
 * applies optional sorting and queries one page. Finally it packs the page's metadata and rows
 * into a SearchResponse wrapped in a RequestResponse.
 */
package com.welrozo.service.coralApps.callcenter.callDispositionLead.service;

import com.welrozo.db.coralapps.callcenter.entity.view.CallDispositionLeadView;
import com.welrozo.db.coralapps.callcenter.repository.CallDispositionLeadRepository;
import com.welrozo.db.coralapps.callcenter.specification.CallDispositionLeadSpecification;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.coralApps.callcenter.callDispositionLead.model.ModelReturn;
import com.welrozo.service.coralApps.callcenter.queueTL.service.QueueTLService;
import com.welrozo.service.user.service.UserService;

import java.lang.reflect.Field;
import java.security.Principal;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;

@Service
public class CallDispositionLeadService {

    private static final Logger logger = LogManager.getLogger(CallDispositionLeadService.class);

    @Autowired
    CallDispositionLeadRepository callDispositionLeadRepository;

    @Autowired
    UserService userService;

    @Autowired
    QueueTLService queueTLService;

    /**
     * The request must carry a sort direction, a current page and a page size, because each is
     * dereferenced directly. The page index is zero-based, as PageRequest.of expects.
     */
    public RequestResponse getAllCallDispositionData(SearchRequest searchRequestData, Principal principal) {
        // Initialize the response object
        RequestResponse returnValue = new RequestResponse();

        // Determine if the logged-in user is a Team Leader
        boolean teamLeaderUser = false;
        if (userService.checkRoleTL(principal.getName())) {
            teamLeaderUser = true;
        }

        // if the logged-in user is a Team Leader then find all Queue ID's Associated with that User.
        List<Integer> queueId = null;
        if (teamLeaderUser) {
            queueId = queueTLService.getQueueListByTeamLeaderInt(principal.getName());
        }

        // Generate filters based on the search request and user role
        Specification<CallDispositionLeadView> filters = CallDispositionLeadSpecification
                .generateFilters(searchRequestData, teamLeaderUser, queueId);

        // Setting up the sorting
        Sort sort = null;
        // Only exactly "asc" or "desc" sorts; any other direction leaves sort null and the query
        // unsorted. A null or empty sortBy falls back to createdOn.
        if (searchRequestData.getSortDirection().equals("asc")) {
            sort = Sort.by(searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().equals("") ? searchRequestData.getSortBy(): "createdOn").ascending();
        } else if (searchRequestData.getSortDirection().equals("desc")) {
            sort = Sort.by(searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().equals("") ? searchRequestData.getSortBy() : "createdOn").descending();
        }

        // Execute the query to get the data
        Page<CallDispositionLeadView> page = null;
        if (sort == null) {
            // A page size of 0 means 10, so currentPage 2 with size 0 asks for rows 20 to 29.
            page = callDispositionLeadRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(), searchRequestData.getPageSize().intValue()== 0 ? 10 : searchRequestData.getPageSize().intValue()));
        } else {
            page = callDispositionLeadRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(), searchRequestData.getPageSize().intValue()== 0 ? 10 : searchRequestData.getPageSize().intValue(), sort));
        }

        // Prepare the response data
        SearchResponse responseData = new SearchResponse();
        // A requested page beyond the last one is reported as page 0, for example page 5 when
        // there are 3 pages. A page equal to totalPages is reported unchanged. The content is
        // still whatever the query returned for the requested page.
        responseData.setCurrentPage(searchRequestData.getCurrentPage().intValue() > page.getTotalPages() ? 0 : searchRequestData.getCurrentPage().intValue());
        // getSize() is the requested page size (10 when 0 was sent), not the number of rows
        // actually returned.
        responseData.setPageSize(page.getSize());
        responseData.setTotalPages(page.getTotalPages());
        responseData.setTotalRecords(page.getTotalElements());
        responseData.setCurrentPageData(page.getContent());

        // Set the response data and message
        returnValue.setData(responseData);
        returnValue.setMessage("List of Filtered Data");
        logger.info(returnValue.getMessage());
        return returnValue;
    }


    // Method to Print model fields
    public RequestResponse printModelFields(Class<?> clazz) {
        RequestResponse response = new RequestResponse();
        List<ModelReturn> list = new ArrayList<>();
        // getDeclaredFields includes private and static fields but not inherited ones, and
        // reflection guarantees no order. Types are given by simple name without generics, so a
        // List<String> field yields "List".
        Field[] fields = clazz.getDeclaredFields();
        for (Field field : fields) {
            ModelReturn model = new ModelReturn();
            model.setFieldName(field.getName());
            model.setDataType(field.getType().getSimpleName());
            list.add(model);
        }
        // The same text is used for both the message and the message detail.
        response.setMessage("Retrieved List");
        response.setMessageDetail("Retrieved List");
        response.setData(list);
        return response;
    }
}
