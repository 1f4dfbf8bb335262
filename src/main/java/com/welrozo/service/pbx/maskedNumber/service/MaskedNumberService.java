/*
 * Persists and queries masked numbers through MaskedNumberRepository and turns each outcome into a
 * RequestResponse whose status, message and data the controller relays. Create and update copy the
 * phone number and strip from the incoming model onto the MaskedNumber entity, and create also
 * stamps the authenticated user's name as creator. Delete looks up every requested id first and
 * removes them in one call only when all exist. The filtered list builds a JPA Specification from
 * the search request, adds optional sorting and paging defaults, and wraps the resulting page in a
 * SearchResponse.
 */
package com.welrozo.service.pbx.maskedNumber.service;

import com.welrozo.db.telephony.pbx.entity.MaskedNumber;
import com.welrozo.db.telephony.pbx.repository.MaskedNumberRepository;
import com.welrozo.db.telephony.pbx.specification.MaskedNumberSpecification;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.pbx.maskedNumber.model.MaskedNumberModel;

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
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;

@Service
public class MaskedNumberService {

    private static final Logger logger = LogManager.getLogger(MaskedNumberService.class);

    @Autowired
    private MaskedNumberRepository maskedNumberRepository;

    /**
     * The creator name comes from the Spring Security context of the current request thread; it is
     * read before the try block, so an exception there propagates instead of becoming an ERROR
     * response.
     */
    public RequestResponse addMaskedNumber(MaskedNumberModel data) {
        RequestResponse response = new RequestResponse();
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        String loggedInUser = authentication.getName();
        try {
            MaskedNumber entity = new MaskedNumber();
            entity.setCreatedBy(loggedInUser);
            entity.setPhoneNumber(data.getPhoneNumber());
            entity.setNumberStrip(data.getNumberStrip());
            maskedNumberRepository.save(entity);
            response.setStatus(Constants.Error.OK);
            response.setMessage("Masked number added successfully");
        } catch (Exception e) {
            // Any exception from building or saving the entity is reported as ERROR with its
            // message appended rather than thrown to the controller.
            response.setStatus(Constants.Error.ERROR);
            response.setMessage("Failed to add masked number: " + e.getMessage());
        }
        return response;
    }

    public RequestResponse updateMaskedNumber(MaskedNumberModel data) {
        RequestResponse response = new RequestResponse();
        try {
            // A null id makes the repository throw, which the catch below turns into an ERROR
            // response; an id with no row takes the not-found branch instead.
            Optional<MaskedNumber> optional = maskedNumberRepository.findById(data.getId());
            if (optional.isPresent()) {
                MaskedNumber entity = optional.get();
                entity.setPhoneNumber(data.getPhoneNumber());
                entity.setNumberStrip(data.getNumberStrip());
                // Only phone number and strip are overwritten; createdBy and the entity's other
                // fields keep their loaded values.
                maskedNumberRepository.save(entity);
                response.setStatus(Constants.Error.OK);
                response.setMessage("Masked number updated successfully");
            } else {
                response.setStatus(Constants.Error.ERROR);
                response.setMessage("Masked number not found with ID: " + data.getId());
            }
        } catch (Exception e) {
            response.setStatus(Constants.Error.ERROR);
            response.setMessage("Failed to update masked number: " + e.getMessage());
        }
        return response;
    }

    public RequestResponse deleteById(InputIdModel id) {
        RequestResponse returnValue = new RequestResponse();
        // For example, ids [4, 9] where 9 has no row returns RECORDS_NOT_FOUND with row 4 still
        // stored; an empty id list skips the loop and reports OK having deleted nothing.
        List<MaskedNumber> addValue = new ArrayList<>();
        for (Integer ids : id.getIntId()) {
            Optional<MaskedNumber> notification = maskedNumberRepository.findById(ids);
            if (notification.isPresent()) {
                addValue.add(notification.get());
            } else {
                // Stops at the first missing id, before any record is deleted
                returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
                returnValue.setMessage("Records Not Found ");
                logger.info(returnValue.getMessage());
                return returnValue;
            }
        }
        maskedNumberRepository.deleteAll(addValue);
        returnValue.setStatus(Constants.Error.OK);
        returnValue.setMessage("message deleted");
        returnValue.setMessageDetail("Records Deleted Successfully");
        logger.info(returnValue.getMessage());
        return returnValue;
    }

    public RequestResponse getAllByFilter(SearchRequest searchRequestData) {
        RequestResponse returnValue = new RequestResponse();
        // The Specification supplies the filter criteria only; sorting and paging are added
        // separately below.
        Specification<MaskedNumber> filters = MaskedNumberSpecification.generateFilters(searchRequestData);
        Sort sort = null;
        // Any sort direction other than "asc" or "desc", including none, leaves sort null and the
        // query is unsorted.
        if ("asc".equals(searchRequestData.getSortDirection())) {
            // A null or empty sortBy falls back to the id column, so a request with sortDirection
            // "desc" and no sortBy yields Sort.by("id").descending().
            sort = Sort.by(searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().equals("")
                    ? searchRequestData.getSortBy() : "id").ascending();
        } else if ("desc".equals(searchRequestData.getSortDirection())) {
            sort = Sort.by(searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().equals("")
                    ? searchRequestData.getSortBy() : "id").descending();
        }
        Page<MaskedNumber> page = null;
        // Page size 0 is replaced by 10, so currentPage 2 with pageSize 0 requests rows 20 to 29;
        // the page index is zero-based, as PageRequest expects.
        if (sort == null) {
            page = maskedNumberRepository.findAll(filters, PageRequest.of(
                    searchRequestData.getCurrentPage().intValue(),
                    searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue()));
        } else {
            page = maskedNumberRepository.findAll(filters, PageRequest.of(
                    searchRequestData.getCurrentPage().intValue(),
                    searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue(), sort));
        }
        SearchResponse responseData = new SearchResponse();
        // A requested page past the last is reported as page 0: with 3 total pages, currentPage 5
        // reports 0, while currentPage 3 is still reported as 3 because the test is strictly
        // greater than.
        responseData.setCurrentPage(searchRequestData.getCurrentPage().intValue() > page.getTotalPages()
                ? 0 : searchRequestData.getCurrentPage().intValue());
        responseData.setPageSize(page.getSize());
        responseData.setTotalPages(page.getTotalPages());
        responseData.setTotalRecords(page.getTotalElements());
        // The page content is the list of MaskedNumber entities themselves, not converted models.
        responseData.setCurrentPageData(page.getContent());
        returnValue.setData(responseData);
        returnValue.setMessage("List of Filtered Data");
        logger.info(returnValue.getMessage());
        return returnValue;
    }
}
