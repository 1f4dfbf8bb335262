/*
 * Loads department call detail rows for both the paged on-screen report and the PDF generator.
 * getList turns the request's search term and advanced filters into arguments for a repository
 * query and maps each positional result row into a DepartmentDetailsModel with display-ready
 * duration, cost and date strings. getAllByFilter reuses getList, then applies a case-insensitive
 * text match across six fields in memory and cuts out one page with totals. Errors in
 * getAllByFilter become an ERROR response, while getList lets parse and query exceptions reach its
 * caller.
 */
package com.welrozo.service.telemetry.main.billingCDR.service;

import com.welrozo.db.telemetry.main.repository.BillingCDRRepository;
import com.welrozo.helper.Constants;
import com.welrozo.helper.DateFormatUtility;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.AdvanceFilter;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.telemetry.main.billingCDR.model.DepartmentDetailsModel;

import java.text.NumberFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DepartmentDetailsService {

    @Autowired
    private BillingCDRRepository billingCDRRepository;

    @Autowired
    DateFormatUtility dateFormatUtility;

    public RequestResponse getAllByFilter(SearchRequest req) {
        RequestResponse res = new RequestResponse();
        try {
            List<DepartmentDetailsModel> list = getList(req);

            // Keeps rows where the lowercased term is a substring of any of six text fields;
            // getList may already have narrowed the rows by the same term in the sortBy column.
            if (req.getSearch() != null && !req.getSearch().trim().isEmpty()) {
                String key = req.getSearch().trim().toLowerCase();

                List<DepartmentDetailsModel> filtered = new ArrayList<>();
                for (DepartmentDetailsModel d : list) {
                    if ((d.getDepartmentCode() != null && d.getDepartmentCode().toLowerCase().contains(key)) ||
                        (d.getDepartmentName() != null && d.getDepartmentName().toLowerCase().contains(key)) ||
                        (d.getCallerIdNumber() != null && d.getCallerIdNumber().toLowerCase().contains(key)) ||
                        (d.getDestinationNumber() != null && d.getDestinationNumber().toLowerCase().contains(key)) ||
                        (d.getCallType() != null && d.getCallType().toLowerCase().contains(key)) ||
                        (d.getCoralCallDirection() != null && d.getCoralCallDirection().toLowerCase().contains(key))) {
                        filtered.add(d);
                    }
                }
                list = filtered;
            }

            // Pages are zero-based, and a missing page size means one page holding everything; for
            // 25 rows, page 2 and size 10, from is 20 and to is 25, giving 5 rows and ceil(2.5) =
            // 3 total pages, while any page starting at or past 25 yields an empty list.
            int page = req.getCurrentPage() == null ? 0 : req.getCurrentPage();
            int size = req.getPageSize() == null ? list.size() : req.getPageSize();
            int total = list.size();
            int from = page * size;

            int to = Math.min(from + size, total);
            List<DepartmentDetailsModel> pageData = from >= total ? new ArrayList<>() : list.subList(from, to);

            SearchResponse response = new SearchResponse();
            response.setCurrentPage(page);
            response.setPageSize(size);
            response.setTotalRecords(total);
            response.setTotalPages((int) Math.ceil((double) total / size));
            response.setCurrentPageData(pageData);
            
            res.setStatus(Constants.Error.OK);
            res.setMessage("Department Details Report");
            res.setData(response);
            
        } catch (Exception ex) {
            ex.printStackTrace();
            res.setStatus(Constants.Error.ERROR);
            res.setMessage("Something went wrong while loading department details");
        }
        return res;
    }

    public List<DepartmentDetailsModel> getList(SearchRequest req) {

        String deptCode = null;
        String deptName = null;
        String callerId = null;
        String destinationNumber = null;
        String callType = null;
        LocalDate fromDate = null;
        LocalDate toDate = null;

        String search = req.getSearch();
        String sortBy = req.getSortBy();

        // A blank search term counts as no term.
        if (search != null && search.trim().isEmpty()) {
            search = null;
        }

        // The term narrows only the column named by sortBy; any other sortBy value leaves the
        // query unfiltered by it.
        if (search != null && sortBy != null) {
            switch (sortBy) {
                case "departmentCode": deptCode = search; break;
                case "departmentName": deptName = search; break;
                case "callerIdNumber": callerId = search; break;
                case "destinationNumber": destinationNumber = search; break;
                case "callType": callType = search; break;
                default: break;
            }
        }

        // Advanced filters run after the search term, so they override it for the same field, and
        // a later filter for a field replaces an earlier one; startEpoch values must be ISO dates
        // like 2024-03-05, and any other format throws out of getList.
        if (req.getAdvancedFilters() != null) {
            for (AdvanceFilter f : req.getAdvancedFilters()) {
                if ("departmentCode".equalsIgnoreCase(f.getFieldName())) deptCode = f.getValue();
                if ("departmentName".equalsIgnoreCase(f.getFieldName())) deptName = f.getValue();
                if ("callerIdNumber".equalsIgnoreCase(f.getFieldName())) callerId = f.getValue();
                if ("destinationNumber".equalsIgnoreCase(f.getFieldName())) destinationNumber = f.getValue();
                if ("callType".equalsIgnoreCase(f.getFieldName())) callType = f.getValue();
                if ("startEpoch".equalsIgnoreCase(f.getFieldName()) && f.getValue() != null && !f.getValue().trim().isEmpty()) {
                    if ("from".equalsIgnoreCase(f.getDirection())) fromDate = LocalDate.parse(f.getValue());
                    if ("to".equalsIgnoreCase(f.getDirection())) toDate = LocalDate.parse(f.getValue());
                }
            }
        }

        // Argument order passes callType before destinationNumber and must match the repository
        // method's parameter order.
        List<Object[]> rows =
                billingCDRRepository.getDepartmentDetailsReport(
                        deptCode,
                        deptName,
                        callerId,
                        callType,
                        destinationNumber,
                        fromDate,
                        toDate
                );

        List<DepartmentDetailsModel> list = new ArrayList<>();

        // Positions: 0 id, 1 code, 2 name, 3 caller, 4 start time, 5 destination, 6 type, 7
        // direction, 8 duration in seconds, 9 pulse, 10 cost; numeric columns are read through
        // Number so any numeric type works, and null becomes zero.
        for (Object[] r : rows) {
            DepartmentDetailsModel m = new DepartmentDetailsModel();

            m.setId(r[0] == null ? 0L : ((Number) r[0]).longValue());
            m.setDepartmentCode(safeString(r[1]));
            m.setDepartmentName(safeString(r[2]));
            m.setCallerIdNumber(safeString(r[3]));
            m.setDestinationNumber(safeString(r[5]));
            m.setCallType(safeString(r[6]));
            m.setCoralCallDirection(safeString(r[7]));

            Long duration = r[8] == null ? 0L : ((Number) r[8]).longValue();
            Double cost = r[10] == null ? 0.0 : ((Number) r[10]).doubleValue();

            m.setTalkDuration(formatDuration(duration));
            m.setPulse(r[9] == null ? 0L : ((Number) r[9]).longValue());
            m.setCost(formatINR(cost));

            // The start time is read as "ddMMyy HHmmss" text, so "050324 143005" becomes
            // "05-03-2024 14:30:05"; a null start time stays null.
            m.setStartEpoch(
                    r[4] == null ? null :
                    LocalDateTime.parse(r[4].toString(), dbFmt).format(uiFmt)
            );

            list.add(m);
        }

        return list;
    }

    DateTimeFormatter dbFmt = DateTimeFormatter.ofPattern("ddMMyy HHmmss");

    DateTimeFormatter uiFmt = DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm:ss");

    private String safeString(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    /**
     * Rounds to a whole number and then divides by 100, so 12345.6 becomes 12346 and then 123.46,
     * formatted in the en-IN currency style; null formats as zero.
     */
    private String formatINR(Double amount) {
        if (amount == null) {
            amount = 0.0;
        } else {
            amount = Math.round(amount) / 100.0;
        }

        NumberFormat nf = NumberFormat.getCurrencyInstance(new Locale("en", "IN"));
        return nf.format(amount);
    }

    /**
     * Hours are not capped at 24: 3725 seconds gives 01:02:05 and 90000 seconds gives 25:00:00.
     */
    private String formatDuration(Long seconds) {
        if (seconds == null) seconds = 0L;

        long s = seconds;
        long hh = s / 3600;
        long mm = (s % 3600) / 60;
        long ss = s % 60;

        return String.format("%02d:%02d:%02d", hh, mm, ss);
    }
}
