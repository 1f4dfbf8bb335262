/*
 * Serves a paged list of per-extension call totals. getAllByFilter loads every row matching the
 * request's filters, and entityToModelConversion folds those rows into one model per extension and
 * orders the models by extension. getAllByFilter then cuts the requested page from that list in
 * memory. The database sort only sets the order in which rows are summed; the final order comes
 * from the extension sort. Paging therefore counts extensions, not raw rows.
 */
package com.welrozo.service.telemetry.main.billingCDRSummary.service;

import com.welrozo.db.telemetry.main.entity.BillingCDRSummary;
import com.welrozo.db.telemetry.main.repository.BillingCDRSummaryRepository;
import com.welrozo.db.telemetry.main.specification.BillingCDRSummarySpecification;
import com.welrozo.helper.DateFormatUtility;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.telemetry.main.billingCDRSummary.model.BillingCDRSummaryModel;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;

@Service
public class BillingCDRSummaryService {
    private static final Logger logger = LogManager.getLogger(BillingCDRSummaryService.class);

    @Autowired
    BillingCDRSummaryRepository billingCDRSummaryRepository;

    @Autowired
    DateFormatUtility dateFormatUtility;

    public RequestResponse getAllByFilter(SearchRequest searchRequestData) {
        RequestResponse returnValue = new RequestResponse();

        Specification<BillingCDRSummary> filters = BillingCDRSummarySpecification.generateFilters(searchRequestData);

        Sort sort;

        // Unlike the PDF service, direction matching here ignores case, and a missing or unknown
        // direction still sorts ascending. All three branches fall back to startDayEpoch when
        // sortBy is null or empty.
        if ("asc".equalsIgnoreCase(searchRequestData.getSortDirection())) {
            sort = Sort.by(searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().isEmpty()
                    ? searchRequestData.getSortBy()
                    : "startDayEpoch").ascending();
        } else if ("desc".equalsIgnoreCase(searchRequestData.getSortDirection())) {
            sort = Sort.by(searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().isEmpty()
                    ? searchRequestData.getSortBy()
                    : "startDayEpoch").descending();
        } else {
            // Default sort direction when not provided
            sort = Sort.by(searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().isEmpty()
                    ? searchRequestData.getSortBy()
                    : "startDayEpoch").ascending();
        }

// Fetch all filtered records without pagination
        List<BillingCDRSummary> allFilteredData = billingCDRSummaryRepository.findAll(filters, sort);

        List<BillingCDRSummaryModel> allUniqueRecords = entityToModelConversion(allFilteredData, searchRequestData.getSortDirection());

        // Apply pagination to the unique records list
        int totalUniqueRecords = allUniqueRecords.size();
        // A page size of 0 becomes 10. Pages are zero-based: with 25 extensions and page 2,
        // startItem is 20 and toIndex is min(30, 25) = 25, giving five models.
        int pageSize = searchRequestData.getPageSize() == 0 ? 10 : searchRequestData.getPageSize();
        int currentPage = searchRequestData.getCurrentPage();
        int startItem = currentPage * pageSize;
        int toIndex = Math.min(startItem + pageSize, totalUniqueRecords);

        List<BillingCDRSummaryModel> paginatedList;
        // A page that starts at or past the end yields an empty list rather than a subList error.
        if (startItem < totalUniqueRecords) {
            paginatedList = allUniqueRecords.subList(startItem, toIndex);
        } else {
            paginatedList = new ArrayList<>();
        }

        SearchResponse responseData = new SearchResponse();
        // The page number reported back is compared against the integer quotient. With 25
        // extensions and a page size of 10, the quotient is 2, so page 3 is reported as 0 while
        // page 2 stays 2. With 20 extensions, page 2 is kept even though it holds no rows.
        responseData.setCurrentPage(currentPage > (totalUniqueRecords / pageSize) ? 0 : currentPage);
        responseData.setPageSize(pageSize);
        // Rounds up: 25 extensions at 10 per page give 3 pages, and no extensions give 0.
        responseData.setTotalPages((int) Math.ceil((double) totalUniqueRecords / pageSize));
        responseData.setTotalRecords(totalUniqueRecords);
        responseData.setCurrentPageData(paginatedList);

        returnValue.setData(responseData);
        returnValue.setMessage("List of Filtered Data");
        logger.info(returnValue.getMessage());

        return returnValue;
    }

    /**
     * The first pass creates one model per distinct extension. The second pass adds every row's
     * eight counts onto that extension's model, so each total is the sum over all of its rows. The
     * direction argument only chooses between ascending and descending order by extension.
     */
    public List<BillingCDRSummaryModel> entityToModelConversion(List<BillingCDRSummary> billingCDRSummaries,String direction) {
        // Map to hold aggregated values for each extension
        Map<String, BillingCDRSummaryModel> extensionMap = new HashMap<>();

        // First pass: Initialize the map with unique extensions
        for (BillingCDRSummary row : billingCDRSummaries) {
            String extension = row.getExtension();

            if (!extensionMap.containsKey(extension)) {
                BillingCDRSummaryModel model = new BillingCDRSummaryModel();
                model.setExtension(extension);
                extensionMap.put(extension, model);
            }
        }

        // Second pass: Aggregate data
        for (BillingCDRSummary row : billingCDRSummaries) {
            String extension = row.getExtension();
            BillingCDRSummaryModel model = extensionMap.get(extension);

            model.setExternalDialed(model.getExternalDialed() + row.getExternalDialed());
            model.setExternalReceived(model.getExternalReceived() + row.getExternalReceived());
            model.setExternalReceivedAbandoned(model.getExternalReceivedAbandoned() + row.getExternalReceivedAbandoned());
            model.setExternalReceivedAnswered(model.getExternalReceivedAnswered() + row.getExternalReceivedAnswered());
            model.setInternalDialed(model.getInternalDialed() + row.getInternalDialed());
            model.setInternalReceived(model.getInternalReceived() + row.getInternalReceived());
            model.setInternalReceivedAbandoned(model.getInternalReceivedAbandoned() + row.getInternalReceivedAbandoned());
            model.setInternalReceivedAnswered(model.getInternalReceivedAnswered() + row.getInternalReceivedAnswered());
        }

        List<BillingCDRSummaryModel> resultList = new ArrayList<>(extensionMap.values());


        // Every direction except a case-insensitive "desc" sorts ascending, including null and
        // empty. A null extension makes the comparator throw NullPointerException as soon as it is
        // compared with another entry.
        if (direction != null && !direction.isEmpty()) {
            if ("asc".equalsIgnoreCase(direction)) {
                resultList.sort(Comparator.comparing(BillingCDRSummaryModel::getExtension));
            } else if ("desc".equalsIgnoreCase(direction)) {
                resultList.sort(Comparator.comparing(BillingCDRSummaryModel::getExtension).reversed());
            } else {
                // Default sorting
                resultList.sort(Comparator.comparing(BillingCDRSummaryModel::getExtension));
            }
        } else {
            // Default sorting
            resultList.sort(Comparator.comparing(BillingCDRSummaryModel::getExtension));
        }

        return resultList;
    }


}
