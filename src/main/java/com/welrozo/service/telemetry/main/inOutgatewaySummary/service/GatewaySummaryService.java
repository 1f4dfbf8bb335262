/*
 * Builds paged per-gateway call summaries for outbound and inbound traffic from aggregated CDR
 * rows, and serves generated PDF reports. Both list methods read a date range and a gateway from
 * the request's advanced filters. They ask BillingCDRRepository for rows as Object arrays and map
 * each row by column position into a view model holding counts, rupee costs or durations. The
 * result is wrapped in a SearchResponse inside an OK RequestResponse. Outbound pages in the
 * database unless a search term is given, while inbound always loads the full result and then
 * filters, sorts and pages it in memory.
 */
package com.welrozo.service.telemetry.main.inOutgatewaySummary.service;

import com.welrozo.db.billing.main.entity.PdfReportFilters;
import com.welrozo.db.billing.main.repository.PdfReportRepository;
import com.welrozo.db.telemetry.main.repository.BillingCDRRepository;
import com.welrozo.helper.Constants;
import com.welrozo.helper.DateFormatUtility;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.AdvanceFilter;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.telemetry.main.inOutgatewaySummary.model.GatewayInBoundModel;
import com.welrozo.service.telemetry.main.inOutgatewaySummary.model.GatewayOutBoundModel;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.NumberFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;

@Service
public class GatewaySummaryService {

    private static final Logger logger = LogManager.getLogger(GatewaySummaryService.class);

    /**
     * Source of the aggregated CDR rows that both list methods map by column position.
     */
    @Autowired
    private BillingCDRRepository billingCdrRepository;

    /**
     * Turns inbound duration seconds into display strings.
     */
    @Autowired
    private DateFormatUtility dateFormatUtility;

    /**
     * Looks up report records by file path so getPdfFile can check their status before serving a
     * file.
     */
    @Autowired
    private PdfReportRepository pdfReportRepository;


    /* ================= HELPERS ================= */

    private LocalDate parseDate(String date) {
        // Null or blank input gives null, which is passed to the repository in place of a date
        // bound. LocalDate.parse expects ISO yyyy-MM-dd, and a malformed value throws
        // DateTimeParseException here, unlike parseDateSafe.
        return date == null || date.trim().isEmpty()
                ? null
                : LocalDate.parse(date);
    }

    /**
     * A null aggregate column counts as zero. Any Number subtype is narrowed to long, and a
     * non-Number value throws ClassCastException.
     */
    private Long toLong(Object val) {
        return val == null ? 0L : ((Number) val).longValue();
    }

    /**
     * Same rule as toLong: a null column becomes 0.0, and any Number is widened to double.
     */
    private Double toDouble(Object val) {
        return val == null ? 0.0 : ((Number) val).doubleValue();
    }

    /**
     * NumberFormat instances are not thread-safe, so this shared instance is only used inside the
     * synchronized block in formatINR.
     */
    private static final NumberFormat INR_FORMAT =
            NumberFormat.getCurrencyInstance(new Locale("en", "IN"));

    private String formatINR(Double amount) {
        if (amount == null) return "₹0.00";

        amount = amount / 100;

        synchronized (INR_FORMAT) {
            return INR_FORMAT.format(amount);
        }
    }

    private String formatDuration(Long sec) {
        return dateFormatUtility.findLocalTime(sec);
    }

    /**
     * Returns one page of per-gateway outbound call counts and costs. A callDate filter with
     * direction from or to sets the date bounds, and a coralGateway filter sets the gateway. A
     * later filter of the same kind overwrites an earlier one.
     */
    public RequestResponse getListOutBound(SearchRequest request) {

        String from = null;
        String to = null;
        String gateway = null;

        if (request.getAdvancedFilters() != null) {
            for (AdvanceFilter f : request.getAdvancedFilters()) {
                if ("callDate".equalsIgnoreCase(f.getFieldName())) {
                    if ("from".equalsIgnoreCase(f.getDirection())) from = f.getValue();
                    if ("to".equalsIgnoreCase(f.getDirection())) to = f.getValue();
                }
                if ("coralGateway".equalsIgnoreCase(f.getFieldName())) {
                    gateway = f.getValue();
                }
            }
        }

        LocalDate fromDate = parseDate(from);
        LocalDate toDate = parseDate(to);

        int pageSize = request.getPageSize();
        int page = request.getCurrentPage();
        // Pages are zero-based, so page 2 with size 20 starts at offset 40.
        int offset = page * pageSize;

        String search = request.getSearch();
        boolean hasSearch = search != null && !search.trim().isEmpty();
        // The term is trimmed and lowercased so that the later contains check ignores case.
        if (hasSearch) search = search.trim().toLowerCase();

        List<Object[]> rows;

        /* ======================================================
           CASE 1: NO SEARCH → DB PAGINATION
           ====================================================== */
        if (!hasSearch) {

            // Only "desc" in any case selects the descending query, and every other value,
            // including null, selects ascending.
            if ("desc".equalsIgnoreCase(request.getSortDirection())) {
                rows = billingCdrRepository.fetchDesc(
                        fromDate, toDate, gateway, pageSize, offset);
            } else {
                rows = billingCdrRepository.fetchAsc(
                        fromDate, toDate, gateway, pageSize, offset);
            }

        }

        /* ======================================================
           CASE 2: SEARCH → FETCH ALL → FILTER → PAGINATE
           ====================================================== */
        else {

            // With a search, every row in range is fetched by passing Integer.MAX_VALUE as the
            // limit with offset 0, then filtered by name in memory. This branch always uses the
            // ascending query, whatever sortDirection says.
            List<Object[]> allRows =
                    billingCdrRepository.fetchAsc(
                            fromDate, toDate, gateway,
                            Integer.MAX_VALUE, 0
                    );

            rows = new ArrayList<>();

            for (Object[] r : allRows) {
                // Column 0 holds the gateway name, and a row whose name is null never matches.
                String gw = safe(r[0]);
                if (gw != null && gw.toLowerCase().contains(search)) {
                    rows.add(r);
                }
            }

            // Clamping both bounds to the list size turns an offset past the end into an empty
            // page instead of an exception. For example, with 25 matches, page 1 and size 20,
            // start is 20 and end is 25, which gives 5 rows.
            int start = Math.min(offset, rows.size());
            int end = Math.min(offset + pageSize, rows.size());

            rows = rows.subList(start, end);
        }

        /* ================= MAP RESULT ================= */

        List<GatewayOutBoundModel> result = new ArrayList<>();

        for (Object[] r : rows) {

            GatewayOutBoundModel m = new GatewayOutBoundModel();

            // Columns are read by position: 0 is the gateway, then pairs of call count and cost
            // for intercom, local, STD, ISD and total follow at 1 to 10. The repository query must
            // return exactly this order, and r[0] must be a String or the cast fails.
            m.setCoralGateway((String) r[0]);

            m.setIntercomCall(toLong(r[1]));
            m.setIntercomCost(formatINR(toDouble(r[2])));

            m.setLocalCall(toLong(r[3]));
            m.setLocalCost(formatINR(toDouble(r[4])));

            m.setStdCall(toLong(r[5]));
            m.setStdCost(formatINR(toDouble(r[6])));

            m.setIsdCall(toLong(r[7]));
            m.setIsdCost(formatINR(toDouble(r[8])));

            m.setTotalCall(toLong(r[9]));
            m.setTotalCost(formatINR(toDouble(r[10])));

            result.add(m);
        }

        SearchResponse sr = new SearchResponse();
        sr.setCurrentPage(page);
        sr.setPageSize(pageSize);
        sr.setCurrentPageData(result);
        // totalRecords is set to the number of rows on the returned page.
        sr.setTotalRecords(result.size());

        RequestResponse rr = new RequestResponse();
        rr.setStatus(Constants.Error.OK);
        rr.setMessage("Outbound Summary fetched successfully");
        rr.setData(sr);

        return rr;
    }


    /**
     * Returns one page of per-gateway inbound totals and durations, filtered by callDate from/to
     * and coralInboundGateway. A blank gateway filter becomes null, and an unparsable date is
     * dropped instead of throwing.
     */
    public RequestResponse getListInBound(SearchRequest request) {

        String from = null;
        String to = null;
        String gateway = null;

        if (request.getAdvancedFilters() != null) {
            for (AdvanceFilter f : request.getAdvancedFilters()) {
                if ("callDate".equalsIgnoreCase(f.getFieldName())) {
                    if ("from".equalsIgnoreCase(f.getDirection())) from = f.getValue();
                    if ("to".equalsIgnoreCase(f.getDirection())) to = f.getValue();
                }
                if ("coralInboundGateway".equalsIgnoreCase(f.getFieldName()))
                    gateway = emptyToNull(f.getValue());
            }
        }

        LocalDate fromDate = parseDateSafe(from);
        LocalDate toDate = parseDateSafe(to);

        String search = request.getSearch();
        boolean hasSearch = search != null && !search.trim().isEmpty();
        if (hasSearch) search = search.trim().toLowerCase();

        /* ================= FETCH ================= */
        List<Object[]> rows = billingCdrRepository.getInboundSummary(fromDate, toDate, gateway);

        // Columns by position are: 0 gateway, 1 total calls, 2 answered, 3 unanswered, and 4 to 7
        // ring, average ring, talk and average call durations in seconds, each formatted through
        // formatDuration.
        List<GatewayInBoundModel> all = new ArrayList<>();
        for (Object[] r : rows) {
            String gw = safe(r[0]);

            GatewayInBoundModel m = new GatewayInBoundModel();
            m.setCoralInboundGateway(gw);
            m.setTotalCall(toLong(r[1]));
            m.setAnswered(toLong(r[2]));
            m.setUnAnswered(toLong(r[3]));

            m.setRingDuration(formatDuration(toLong(r[4])));
            m.setAvgRingDuration(formatDuration(toLong(r[5])));
            m.setTalkDuration(formatDuration(toLong(r[6])));
            m.setAvgCallDuration(formatDuration(toLong(r[7])));

            all.add(m);
        }

        /* ================= SEARCH ================= */
        if (hasSearch) {
            // This copy is needed because search is reassigned above and so cannot be captured by
            // the lambda.
            String searchTerm = search;
            all = all.stream()
                    .filter(m -> m.getCoralInboundGateway() != null &&
                            m.getCoralInboundGateway().toLowerCase().contains(searchTerm))
                    .collect(Collectors.toList());
        }
        /* ================= SORT ================= */
        if (request.getSortBy() != null && !"none".equalsIgnoreCase(request.getSortDirection())) {

            Comparator<GatewayInBoundModel> cmp = null;

            // Only the gateway name (case-insensitive, with null treated as empty) and the three
            // counts are sortable. Any other sortBy keeps the repository's order. The counts come
            // from toLong, so they are never null when compared.
            switch (request.getSortBy()) {
                case "coralInboundGateway":
                    cmp = Comparator.comparing(
                            m -> m.getCoralInboundGateway() == null ? "" : m.getCoralInboundGateway(),
                            String.CASE_INSENSITIVE_ORDER
                    );
                    break;
                case "totalCall":
                    cmp = Comparator.comparing(GatewayInBoundModel::getTotalCall);
                    break;
                case "answered":
                    cmp = Comparator.comparing(GatewayInBoundModel::getAnswered);
                    break;
                case "unAnswered":
                    cmp = Comparator.comparing(GatewayInBoundModel::getUnAnswered);
                    break;
            }

            if (cmp != null) {
                if ("desc".equalsIgnoreCase(request.getSortDirection()))
                    cmp = cmp.reversed();

                all.sort(cmp);
            }
        }

        /* ================= PAGINATION ================= */

        int page = request.getCurrentPage();
        int size = request.getPageSize();
        int offset = page * size;

        // The same clamping as outbound keeps subList in range. The page is a view over the
        // filtered, sorted list.
        int start = Math.min(offset, all.size());
        int end = Math.min(offset + size, all.size());

        List<GatewayInBoundModel> pageData = all.subList(start, end);

        /* ================= RESPONSE ================= */

        SearchResponse sr = new SearchResponse();
        sr.setCurrentPage(page);
        sr.setPageSize(size);
        sr.setCurrentPageData(pageData);
        // totalRecords counts the whole filtered list, not only this page.
        sr.setTotalRecords(all.size());

        RequestResponse rr = new RequestResponse();
        rr.setStatus(Constants.Error.OK);
        rr.setMessage("Inbound Summary fetched successfully");
        rr.setData(sr);

        return rr;
    }

    /**
     * Trims the value and returns null for null or blank, so an empty gateway filter reaches the
     * repository as null.
     */
    private String emptyToNull(String v) {
        return v == null || v.trim().isEmpty() ? null : v.trim();
    }

    /**
     * Any parse failure returns null, so a bad date is handled the same way as a missing one.
     */
    private LocalDate parseDateSafe(String v) {
        try {
            return v == null || v.trim().isEmpty() ? null : LocalDate.parse(v);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Gives the string form of a column, or null when the column is null, so callers must check
     * for null themselves.
     */
    private String safe(Object val) {
        return val == null ? null : val.toString();
    }


    /**
     * Serves a PDF only when a report record exists for exactly this path with status "success" in
     * any case, and otherwise answers 400. The whole file is read into memory, and a read failure
     * gives 500. Exceptions other than IOException propagate, and the download name is always
     * GatewaySummary.pdf.
     */
    public ResponseEntity<byte[]> getPdfFile(String path) {
        try {
            Optional<PdfReportFilters> entry = pdfReportRepository.findByPdfLocation(path);
            if (!entry.isPresent() || !"success".equalsIgnoreCase(entry.get().getStatus())) {
                return ResponseEntity.status(HttpStatus.BAD_REQUEST).build();
            }

            byte[] data = Files.readAllBytes(new File(path).toPath());

            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_PDF);
            headers.setContentDispositionFormData("attachment", "GatewaySummary.pdf");

            return ResponseEntity.ok().headers(headers).body(data);

        } catch (IOException e) {
            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).build();
        }
    }
}
