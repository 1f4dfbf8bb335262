/*
 * Turns billing CDR aggregate rows into DepartmentSummaryModel objects with call counts as text
 * and costs as en-IN currency strings. getSummaryList maps the request's search, sortBy and
 * advanced filters onto repository arguments, then converts each positional result row.
 * getAllByFilter reuses that list for the screen view, applies a second, in-memory substring
 * search and cuts out one page. The PDF generator calls getSummaryList directly, so it gets the
 * repository filtering but not the in-memory search or paging.
 */
package com.welrozo.service.telemetry.main.billingCDR.service;

import com.welrozo.db.telemetry.main.repository.BillingCDRRepository;
import com.welrozo.helper.Constants;
import com.welrozo.helper.DateFormatUtility;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.AdvanceFilter;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.telemetry.main.billingCDR.model.DepartmentSummaryModel;

import java.text.NumberFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DepartmentSummaryService {

	private static final Logger logger = LogManager.getLogger(DepartmentSummaryService.class);

	@Autowired
	BillingCDRRepository billingCDRRepository;

	@Autowired
	DateFormatUtility dateFormatUtility;

	public RequestResponse getAllByFilter(SearchRequest req) {

		RequestResponse res = new RequestResponse();
		try {
			List<DepartmentSummaryModel> list = getSummaryList(req);

			// A non-blank search narrows the list again as a case-insensitive substring match over
			// code, name or caller number, independent of sortBy.
			if (req.getSearch() != null && !req.getSearch().trim().isEmpty()) {
				String key = req.getSearch().trim().toLowerCase();
				List<DepartmentSummaryModel> filtered = new ArrayList<>();

				for (DepartmentSummaryModel d : list) {
					if ((d.getDepartmentCode() != null && d.getDepartmentCode().toLowerCase().contains(key))
							|| (d.getDepartmentName() != null && d.getDepartmentName().toLowerCase().contains(key))
							|| (d.getCallerIdNumber() != null && d.getCallerIdNumber().toLowerCase().contains(key))) {
						filtered.add(d);
					}
				}
				list = filtered;
			}

			// Pages are zero-based. For total 25 and size 10, page 2 gives from 20 and to 25 (5
			// rows), and page 3 gives from 30, which is past the end, so it returns an empty page.
			// A null page size means one page holding everything.
			int page = req.getCurrentPage() == null ? 0 : req.getCurrentPage();
			int size = req.getPageSize() == null ? list.size() : req.getPageSize();
			int total = list.size();

			int from = page * size;
			int to = Math.min(from + size, total);

			List<DepartmentSummaryModel> pageData = from >= total ? new ArrayList<>() : list.subList(from, to);

			SearchResponse response = new SearchResponse();
			response.setCurrentPage(page);
			response.setPageSize(size);
			response.setTotalRecords(total);
			// With a null page size and no rows, 0.0/0 is NaN, which casts to 0 total pages.
			response.setTotalPages((int) Math.ceil((double) total / size));
			response.setCurrentPageData(pageData);

			res.setStatus(Constants.Error.OK);
			res.setMessage("Department Summary Report");
			res.setData(response);

			logger.info("Department Summary fetched successfully");

		} catch (Exception ex) {
			ex.printStackTrace();
			logger.error("Failed loading Department Summary", ex);
			res.setStatus(Constants.Error.ERROR);
			res.setMessage("Something went wrong while fetching department summary");
		}
		return res;
	}

	public List<DepartmentSummaryModel> getSummaryList(SearchRequest request) {

	    String deptCode = null;
	    String deptName = null;
	    String callerIdNumber = null;
	    LocalDate fromDate = null;
	    LocalDate toDate = null;

	    String search = request.getSearch();
	    String sortBy = request.getSortBy();

	    // A blank search counts as no search.
	    if (search != null && search.trim().isEmpty())
	        search = null;

	    // Search becomes a repository filter only when sortBy names one of the three text columns;
	    // any other sortBy value leaves it unused here.
	    if (search != null && sortBy != null) {
	        switch (sortBy) {
	            case "departmentCode":
	                deptCode = search;
	                break;
	            case "departmentName":
	                deptName = search;
	                break;
	            case "callerIdNumber":
	                callerIdNumber = search;
	                break;
	        }
	    }
	    // Advanced filters run after search, so they override it for the same field, and a later
	    // filter for a field replaces an earlier one. callDate values are parsed as ISO dates such
	    // as 2024-01-31; a bad value throws and aborts the whole call.
	    if (request.getAdvancedFilters() != null) {
	        for (AdvanceFilter f : request.getAdvancedFilters()) {
	            if ("departmentCode".equalsIgnoreCase(f.getFieldName()))
	                deptCode = f.getValue();
	            if ("departmentName".equalsIgnoreCase(f.getFieldName()))
	                deptName = f.getValue();
	            if ("callerIdNumber".equalsIgnoreCase(f.getFieldName()))
	                callerIdNumber = f.getValue();
	            if ("callDate".equalsIgnoreCase(f.getFieldName())) {
	                if ("from".equalsIgnoreCase(f.getDirection()))
	                    fromDate = LocalDate.parse(f.getValue());
	                if ("to".equalsIgnoreCase(f.getDirection()))
	                    toDate = LocalDate.parse(f.getValue());
	            }
	        }
	    }
	    // Each row is positional: 0–2 are code, name and caller number, and 3–12 alternate count
	    // and cost for intercom, local, STD, ISD and total.
	    List<Object[]> rows = billingCDRRepository.getDepartmentSummaryReport(deptCode, deptName, callerIdNumber, fromDate, toDate);

	    List<DepartmentSummaryModel> list = new ArrayList<>();
	    System.out.println("Rows Department: "+rows);
	    for (Object[] r : rows) {
	        DepartmentSummaryModel m = new DepartmentSummaryModel();
	        m.setDepartmentCode(safeString(r[0]));
	        m.setDepartmentName(safeString(r[1]));
	        m.setCallerIdNumber(safeString(r[2]));
	        m.setIntercomCall(String.valueOf(r[3]));
	        m.setIntercomCost(formatINR(toDouble(r[4])));
	        m.setLocalCall(String.valueOf(r[5]));
	        m.setLocalCost(formatINR(toDouble(r[6])));
	        m.setStdCall(String.valueOf(r[7]));
	        m.setStdCost(formatINR(toDouble(r[8])));
	        m.setIsdCall(String.valueOf(r[9]));
	        m.setIsdCost(formatINR(toDouble(r[10])));
	        m.setTotalCall(String.valueOf(r[11]));
	        m.setTotalCost(formatINR(toDouble(r[12])));
	        list.add(m);
	    }

	    return list;
	}

	private Double toDouble(Object o) {
	    // Null becomes 0.0; a non-numeric value throws ClassCastException.
	    return o == null ? 0.0 : ((Number) o).doubleValue();
	}

	private String safeString(Object o) {
	    return o == null ? "" : String.valueOf(o);
	}
	
	/**
	 * The amount is rounded to a whole number and then divided by 100, so 12345.6 becomes 12346
	 * and then 123.46, and is formatted with the en-IN currency format.
	 */
	private String formatINR(Double amount) {
	    if (amount == null) {
	        amount = 0.0;
	    } else {
	        amount = Math.round(amount) / 100.0;
	    }

	    NumberFormat nf =
	        NumberFormat.getCurrencyInstance(new Locale("en", "IN"));

	    return nf.format(amount);
	}
}
