/*
 * Serves two paged lists to callers: extension call details and a per-caller call count and cost
 * summary. Both fetch the full result set from BillingCDRRepository and cut the requested page in
 * memory. getAllByFilter derives its query arguments from advanced filters and the search box.
 * getCallerSummary uses date and caller filters plus a raw search string. Shared helpers toLong
 * and formatAmount turn loosely typed query columns into numbers and rupee strings.
 */
package com.welrozo.service.telemetry.main.ExtensionSummary.service;

import com.welrozo.db.telemetry.main.repository.BillingCDRRepository;
import com.welrozo.db.telemetry.main.repository.BillingCdrCallerSummaryRepository;
import com.welrozo.db.telemetry.main.specification.ExtensionSummaryDetailSpecification;
import com.welrozo.db.telemetry.main.specification.ExtensionSummarySpecification;
import com.welrozo.helper.Constants;
import com.welrozo.helper.DateFormatUtility;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.AdvanceFilter;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.telemetry.main.ExtensionSummary.model.CallerSummaryModel;
import com.welrozo.service.telemetry.main.ExtensionSummary.model.ExtensionWiseReportModel;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ExtensionSummaryService {

    private static final Logger logger = LogManager.getLogger(com.welrozo.service.telemetry.main.ExtensionSummary.service.ExtensionSummaryService.class);

    @Autowired
    ExtensionSummarySpecification ExtensionSummarySpecification;

    @Autowired
    BillingCdrCallerSummaryRepository repository;

    @Autowired
    BillingCDRRepository billingCdrRepository;

    @Autowired
    ExtensionSummaryDetailSpecification extensionSummaryDetailSpecification;

    @Autowired
    DateFormatUtility dateFormatUtility;

    /**
     * Defaults to page 0 and size 10, queries all matching rows, then returns one page of
     * converted models with page counts.
     */
    public RequestResponse getAllByFilter(SearchRequest searchRequestData) {

        RequestResponse returnValue = new RequestResponse();

        int pageNo = (searchRequestData.getCurrentPage() != null) ? searchRequestData.getCurrentPage() : 0;
        int pageSize = (searchRequestData.getPageSize() != null) ? searchRequestData.getPageSize() : 10;

        /* ---------- FILTERS ---------- */

        LocalDate fromDate = null;
        LocalDate toDate = null;
        String extension = null;
        String callerId = null;
        String callType = null;

        String search = searchRequestData.getSearch();
        String sortBy = searchRequestData.getSortBy();

        if (search != null) {
            search = search.trim();
            if (search.isEmpty()) search = null;
        }

        if (searchRequestData.getAdvancedFilters() != null) {
            for (AdvanceFilter f : searchRequestData.getAdvancedFilters()) {

                if ("date".equalsIgnoreCase(f.getDataType()) &&
                        "callDate".equalsIgnoreCase(f.getFieldName())) {

                    if ("from".equalsIgnoreCase(f.getDirection()))
                        fromDate = parseDateSafely(f.getValue());

                    if ("to".equalsIgnoreCase(f.getDirection()))
                        toDate = parseDateSafely(f.getValue());
                }

                // Here the extension filter's field name is "extensionNo"; a blank value clears
                // it, and a later match overrides an earlier one.
                if ("extensionNo".equalsIgnoreCase(f.getFieldName())) {
                    if (f.getValue() == null || f.getValue().trim().isEmpty())
                        extension = null;
                    else
                        extension = f.getValue().trim();
                }
            }
        }

        /* Merge search & advanced filters */

        if (search != null && sortBy != null) {
            // Search text is routed to the column named by sortBy and overrides the extension
            // filter for "extensionNo"; any other sortBy leaves search unused.
            switch (sortBy) {
                case "extensionNo":
                    extension = search;
                    break;

                case "calledNo":
                    callerId = search;
                    break;

                case "callType":
                    callType = search;
                    break;
            }
        }

        /* ---------- QUERY ---------- */

        List<Object[]> list =
                billingCdrRepository.extensionDetailsIn(fromDate, toDate, extension, callerId, callType);

        /* ---------- PAGE CALCULATION ---------- */

        int totalRecords = list.size();
        // For 23 records and page size 10, ceil(2.3) gives 3 pages.
        int totalPages = (int) Math.ceil((double) totalRecords / pageSize);

        // A page past the end falls back to the first page: page 5 of 3 returns page 0.
        if (pageNo >= totalPages) pageNo = 0;

        // For page 2 of 23 records, start is 20 and end is min(30, 23) = 23, so 3 rows.
        int start = pageNo * pageSize;
        int end = Math.min(start + pageSize, totalRecords);

        List<Object[]> pageData =
                (totalRecords == 0) ? Collections.emptyList() : list.subList(start, end);

        /* ---------- CONVERT ---------- */

        List<?> models = entityToModelConversion(pageData);

        /* ---------- RESPONSE ---------- */

        SearchResponse responseData = new SearchResponse();
        responseData.setCurrentPage(pageNo);
        responseData.setPageSize(pageSize);
        responseData.setTotalPages(totalPages);
        responseData.setTotalRecords(totalRecords);
        responseData.setCurrentPageData(models);

        returnValue.setData(responseData);
        returnValue.setMessage("List of Filtered Data");
        returnValue.setStatus(Constants.Error.OK);

        return returnValue;
    }

    /* ---------- SAFE DATE PARSER ---------- */

    private LocalDate parseDateSafely(String v) {
        try {
            if (v == null) return null;
            v = v.trim();
            if (v.isEmpty()) return null;
            return LocalDate.parse(v);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Reads the same eleven positional columns as the PDF table. Nulls stay null rather than
     * becoming empty strings, and the two durations go through toLong before
     * DateFormatUtility.findLocalTime.
     */
    public List<ExtensionWiseReportModel> entityToModelConversion(List<Object[]> rows) {

        List<ExtensionWiseReportModel> result = new ArrayList<>();

        for (Object[] row : rows) {

            ExtensionWiseReportModel m = new ExtensionWiseReportModel();

            m.setExtensionNo(row[0] != null ? row[0].toString() : null);
            m.setCallDate(row[1] != null ? row[1].toString() : null);
            m.setCalledNo(row[2] != null ? row[2].toString() : null);
            m.setCallType(row[3] != null ? row[3].toString() : null);
            m.setTalkDuration(row[4] != null ? DateFormatUtility.findLocalTime(this.toLong(row[4])) : null);
            m.setRingDuration(row[5] != null ? DateFormatUtility.findLocalTime(this.toLong(row[5])) : null);
            m.setCallDirection(row[6] != null ? row[6].toString() : null);
            m.setFeatureCode(row[7] != null ? row[7].toString() : null);
            m.setConnected(row[8] != null ? row[8].toString() : null);
            m.setTransferAgent(row[9] != null ? row[9].toString() : null);
            m.setTransfer(row[10] != null ? row[10].toString() : null);

            result.add(m);
        }

        return result;
    }

    /**
     * Unlike getAllByFilter, page size defaults to 50 when missing or not positive, and page to 0
     * when missing or negative. Dates parse after the loop, and the "callerId" field sets the
     * caller filter.
     */
    public RequestResponse getCallerSummary(SearchRequest request) {

        String fromDate = null;
        String toDate = null;
        String callerId = null;

        if (request.getAdvancedFilters() != null) {
            for (AdvanceFilter f : request.getAdvancedFilters()) {

                if ("date".equalsIgnoreCase(f.getDataType()) &&
                        "callDate".equalsIgnoreCase(f.getFieldName())) {

                    if ("from".equalsIgnoreCase(f.getDirection()))
                        fromDate = f.getValue();

                    if ("to".equalsIgnoreCase(f.getDirection()))
                        toDate = f.getValue();
                }

                if ("callerId".equalsIgnoreCase(f.getFieldName()))
                    callerId = f.getValue();
            }
        }

        if (callerId != null && callerId.trim().isEmpty())
            callerId = null;

        LocalDate from = parseDate(fromDate);
        LocalDate to = parseDate(toDate);

        int pageSize = (request.getPageSize() != null && request.getPageSize() > 0) ? request.getPageSize() : 50;
        int page = (request.getCurrentPage() != null && request.getCurrentPage() >= 0) ? request.getCurrentPage() : 0;

        int offset = page * pageSize;

        String search = request.getSearch();
        // Search is only trimmed, so all-blank text reaches the query as an empty string, not
        // null.
        if (search != null)
            search = search.trim();

        List<Object[]> allRows =
                billingCdrRepository.getCallerSummary(from, to, callerId, search);

        long totalRecords = (allRows != null) ? allRows.size() : 0;

        List<Object[]> pageRows;

        if (allRows == null || allRows.isEmpty()) {
            pageRows = Collections.emptyList();
        } else {
            // Offsets past the end give an empty page instead of resetting: 120 rows, size 50,
            // page 3 gives offset 150, clamped to 120, so no rows.
            int fromIndex = Math.min(offset, allRows.size());
            int toIndex = Math.min(fromIndex + pageSize, allRows.size());
            // Copies the slice into its own list rather than keeping a subList view of allRows.
            pageRows = new ArrayList<>(allRows.subList(fromIndex, toIndex));
        }

        List<CallerSummaryModel> result = new ArrayList<>();

        for (Object[] r : pageRows) {

            CallerSummaryModel model = new CallerSummaryModel();

            // Column 0 must be a String or null; any other type throws ClassCastException here.
            model.setCallerId((String) r[0]);
            model.setIntercomCall(this.toLong(r[1]));
            // Cost columns are read as whole paise and formatted as rupees.
            model.setIntercomCost(this.formatAmount(this.toLong(r[2])));
            model.setLocalCall(this.toLong(r[3]));
            model.setLocalCost(this.formatAmount(this.toLong(r[4])));
            model.setStdCall(this.toLong(r[5]));
            model.setStdCost(this.formatAmount(this.toLong(r[6])));
            model.setIsdCall(this.toLong(r[7]));
            model.setIsdCost(this.formatAmount(this.toLong(r[8])));
            model.setTotalCall(this.toLong(r[9]));
            model.setTotalCost(this.formatAmount(this.toLong(r[10])));

            result.add(model);
        }

        // pageSize is at least 1 by this point; for 120 rows and size 50 this gives ceil(2.4) = 3.
        int totalPages = (pageSize == 0) ? 0 : (int) Math.ceil((double) totalRecords / pageSize);

        SearchResponse response = new SearchResponse();
        response.setCurrentPage(page);
        response.setPageSize(pageSize);
        response.setCurrentPageData(result);
        response.setTotalRecords(totalRecords);
        response.setTotalPages(totalPages);

        RequestResponse finalResponse = new RequestResponse();
        finalResponse.setStatus(Constants.Error.OK);
        finalResponse.setMessage("Caller wise summary fetched successfully");
        finalResponse.setData(response);

        return finalResponse;
    }

    /**
     * Null, blank, unparseable or non-numeric-type values give 0. Numbers are truncated by
     * longValue, and strings go through BigDecimal, so "12.9" gives 12 and "1e3" gives 1000.
     */
    private Long toLong(Object val) {

        if (val == null)
            return 0L;

        if (val instanceof Number)
            return ((Number) val).longValue();

        if (val instanceof String) {

            String s = ((String) val).trim();

            if (s.isEmpty())
                return 0L;

            try {

                BigDecimal bd = new BigDecimal(s);
                return bd.longValue();

            } catch (NumberFormatException e) {

                try {
                    return Long.parseLong(s);
                } catch (NumberFormatException ex) {
                    return 0L;
                }
            }
        }

        return 0L;
    }

    /**
     * Parses an ISO local date without trimming first, so surrounding spaces make it fail and
     * return null; blank or null also give null.
     */
    private LocalDate parseDate(String v) {
        try {
            return (v != null && !v.trim().isEmpty())
                    ? LocalDate.parse(v)
                    : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Divides paise by 100 and prints the double as-is: 12345 gives "123.45", 500 gives "5.0",
     * null gives "0.0".
     */
    private String formatAmount(Long val) {

        Long costInPaise = (val != null) ? val : 0L;

        double costInRupees = costInPaise / 100.0;

        return String.valueOf(costInRupees);
    }
}
