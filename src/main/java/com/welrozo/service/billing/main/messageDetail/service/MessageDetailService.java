/*
 * Serves a paged, optionally sorted listing of MessageDetail view rows, after first invoking
 * UcNotificationService for the caller. Filters come from MessageDetailSpecification, built from
 * the search request and the caller's name. Sorting and page size are derived from request fields
 * with defaults. The resulting Spring Data page is copied into a SearchResponse wrapped in a
 * RequestResponse.
 */
package com.welrozo.service.billing.main.messageDetail.service;

import com.welrozo.db.billing.main.entity.view.MessageDetail;
import com.welrozo.db.billing.main.repository.MessageDetailRepository;
import com.welrozo.db.billing.main.repository.NotificationRepository;
import com.welrozo.db.billing.main.specification.MessageDetailSpecification;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.billing.main.uc_notification.service.UcNotificationService;
import com.welrozo.service.uc.service.UCService;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.security.core.Authentication;
import org.springframework.stereotype.Service;

@Service
public class MessageDetailService {
    private static final Logger logger = LogManager.getLogger(MessageDetailService.class);
    @Autowired
    private MessageDetailRepository repository;
    @Autowired
    NotificationRepository notificationRepository;
    @Autowired
    UCService ucService;
    @Autowired
    UcNotificationService ucNotificationService;

    public RequestResponse getList(SearchRequest searchRequestData, Authentication authentication) {
        // Runs before the query, so anything it writes for this user is already in place when the
        // view is read.
        this.ucNotificationService.updateNotificationForMessages(authentication);
        RequestResponse returnValue = new RequestResponse();
        Specification<MessageDetail> filters = MessageDetailSpecification.generateFilters(searchRequestData, authentication.getName());
        Sort sort = null;
        // Only the exact strings "asc" and "desc" produce a Sort. Any other direction leaves sort
        // null, and the page comes back in the repository's default order. A null or empty sortBy
        // falls back to recordDate.
        if (searchRequestData.getSortDirection().equals("asc")) {
            sort = Sort.by(searchRequestData.getSortBy() == null || searchRequestData.getSortBy().equals("")
                    ? "recordDate"
                    : searchRequestData.getSortBy()).ascending();
        } else if (searchRequestData.getSortDirection().equals("desc")) {
            sort = Sort.by(searchRequestData.getSortBy() == null || searchRequestData.getSortBy().equals("")
                    ? "recordDate"
                    : searchRequestData.getSortBy()).descending();
        }
        Page<MessageDetail> page = null;

        // A requested page size of 0 becomes 10, so pageSize 0 with currentPage 2 fetches rows 20
        // to 29.
        if (sort == null) {
            page = this.repository.findAll(filters,
                    PageRequest.of(searchRequestData.getCurrentPage().intValue(), searchRequestData.getPageSize().intValue() == 0 ? 10
                            : searchRequestData.getPageSize().intValue()));
        } else {
            page = this.repository.findAll(filters,
                    PageRequest.of(searchRequestData.getCurrentPage().intValue(), searchRequestData.getPageSize().intValue() == 0 ? 10
                            : searchRequestData.getPageSize().intValue(), sort));
        }

        SearchResponse responseData = new SearchResponse();
        // The reported page resets to 0 only when the request is past the last page. With 3 total
        // pages, a request for page 5 reports 0, while page 3 is echoed back as is, even though
        // zero-based paging makes it empty.
        responseData.setCurrentPage(
                searchRequestData.getCurrentPage().intValue() > page.getTotalPages() ? 0L : searchRequestData.getCurrentPage().intValue());
        responseData.setPageSize(page.getSize());
        responseData.setTotalPages(page.getTotalPages());
        responseData.setTotalRecords(page.getTotalElements());
        responseData.setCurrentPageData(page.getContent());
        returnValue.setData(responseData);
        returnValue.setMessageDetail("filtered list");
        logger.info(returnValue.getMessageDetail());
        return returnValue;
    }


}
