/*
 * Serves HTTP endpoints under /api/v2/leadSummaryView for two views of lead data: lead summaries
 * and per-number lead dialing summaries. List and update requests go to the service layer. Each
 * reply is 200 when the returned status equals Constants.Error.OK and 400 otherwise, with the same
 * body. The two CSV exports build a JPA Specification and optional Sort from the SearchRequest,
 * query the repository directly, and write only the columns the caller named, in that order,
 * through a header map and a per-view getColumnValue switch. The PDF endpoint deletes older
 * reports of the same type in /tmp, generates a new timestamped file asynchronously, then returns
 * that file's bytes, tracking its path in a shared set until the future completes.
 */
package com.welrozo.service.coralApps.callcenter.leadSummaryInternalView.controller;

import com.welrozo.db.coralapps.callcenter.entity.view.LeadDialingSummaryView;
import com.welrozo.db.coralapps.callcenter.entity.view.LeadSummaryView;
import com.welrozo.db.coralapps.callcenter.repository.LeadDialingSummaryViewRepository;
import com.welrozo.db.coralapps.callcenter.repository.LeadSummaryViewRepository;
import com.welrozo.db.coralapps.callcenter.specification.LeadDialingSummaryViewSpecification;
import com.welrozo.db.coralapps.callcenter.specification.LeadSummaryViewSpecification;
import com.welrozo.helper.Constants;
import com.welrozo.helper.DateFormatUtility;
import com.welrozo.helper.DownloadPdfService;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.AdvanceFilter;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.background.DynamicPdfThreadService;
import com.welrozo.service.coralApps.callcenter.leadSummaryInternalView.model.LeadSummaryViewModel;
import com.welrozo.service.coralApps.callcenter.leadSummaryInternalView.service.LeadDialingSummaryViewService;
import com.welrozo.service.coralApps.callcenter.leadSummaryInternalView.service.LeadSummaryViewService;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.Principal;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVPrinter;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/api/v2/leadSummaryView")
@RestController
public class LeadSummaryViewController {
	private static final Logger logger = LogManager.getLogger(LeadSummaryViewController.class);
	@Autowired
	LeadSummaryViewService leadSummaryViewService;

	@Autowired
	LeadSummaryViewRepository leadSummaryViewRepository;

	/**
	 * Returns a finished PDF's bytes for a file path; a non-2xx status from it becomes a 500 reply
	 * in generateAndDownloadPdf.
	 */
	@Autowired
	DownloadPdfService  pdfDownloadService;
	
	/**
	 * Runs PDF generation asynchronously; the future it returns drives the reply of
	 * generateAndDownloadPdf.
	 */
	@Autowired
	private DynamicPdfThreadService dynamicReportThreadServiceTest;
	
	
	@Autowired
	LeadDialingSummaryViewService leadDialingSummaryViewService;
	
	@Autowired
	LeadDialingSummaryViewRepository leadDialingSummaryViewRepository;

	/**
	 * On error the body is still sent with the 400, so the caller sees the service's error
	 * details.
	 */
	@PostMapping("/list")
	public ResponseEntity<RequestResponse> getAllByFilter(@RequestBody SearchRequest searchRequest) {
		RequestResponse returnValue = leadSummaryViewService.getAllByFilter(searchRequest);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}
	
	/**
	 * Maps lead summary column keys from the request to CSV header text. Keys not listed are
	 * printed as given, so "upload" becomes "Total Upload" but "foo" stays "foo". It is filled
	 * once in the static block and only read afterwards, and its keys match the cases of
	 * getColumnValue(LeadSummaryView, String).
	 */
	private static final ConcurrentHashMap<String, String> columnMappings = new ConcurrentHashMap<>();
    static {
    	columnMappings.put("leadUploadDate", "Lead Uploaded On");
    	columnMappings.put("campaign", "Campaign");
    	columnMappings.put("fileName", "Lead Name");
    	columnMappings.put("campaignFromTime", "Campaign Start Date");
    	columnMappings.put("campaignEndTime", "Campaign End Date");
    	columnMappings.put("status", "Campaign Status");
    	columnMappings.put("upload", "Total Upload");
    	columnMappings.put("call", "Total DMCL");
    	columnMappings.put("duplicate", "Total Duplicate");
    	columnMappings.put("valid", "Total Valid");
    	columnMappings.put("dialed", "Total Dialed");
    	columnMappings.put("pending", "Total Pending");
    	columnMappings.put("answered", "Total Answered");
    	columnMappings.put("abandoned", "Total Abandoned");
    	columnMappings.put("markAsDelete", "Lead Marked as Canceled");
    	columnMappings.put("filepath", "File Path");
    }
    
    /**
     * Header text for the lead dialing export, used the same way. The key "coralDialId" is printed
     * under "Called On" and its cells hold getCoralDialId() values.
     */
    private static final ConcurrentHashMap<String, String> columnMappingsForLeadDialing = new ConcurrentHashMap<>();

    static {
    	columnMappingsForLeadDialing.put("campaign", "Campaign");
    	columnMappingsForLeadDialing.put("phoneNumber", "Dialed No");
    	columnMappingsForLeadDialing.put("uploaded", "Uploaded");
    	columnMappingsForLeadDialing.put("dialed", "Dialed");
    	columnMappingsForLeadDialing.put("redialed", "Redialed");
    	columnMappingsForLeadDialing.put("redialedOn", "Redialed On");
    	columnMappingsForLeadDialing.put("dialingPending", "Pending");
    	columnMappingsForLeadDialing.put("answered", "Answered");
    	columnMappingsForLeadDialing.put("userBusy", "User Busy");
    	columnMappingsForLeadDialing.put("notReachable", "Not Reachable");
    	columnMappingsForLeadDialing.put("others", "Others");
    	columnMappingsForLeadDialing.put("hangupCause", "Hangup Cause");
    	columnMappingsForLeadDialing.put("coralDialId", "Called On");
    	columnMappingsForLeadDialing.put("ccAgent", "Agent");
    	columnMappingsForLeadDialing.put("duration", "Duration (Sec)");
    	columnMappingsForLeadDialing.put("billSec", "Talk Time (Sec)");
    	columnMappingsForLeadDialing.put("bridgeUuid", "Bridge Uuid");
    }

	/**
	 * Queries all matching rows with no paging and builds the whole CSV in memory before sending
	 * it. Columns and their order come only from searchRequestData.getColumnNames().
	 */
	@PostMapping("/downloadCSV")
	public ResponseEntity<byte[]> downloadFilteredDataToCSV(@RequestBody SearchRequest searchRequestData) {
		try {
			logger.info("CSV file download started for lead summary--");
			Specification<LeadSummaryView> filters =  LeadSummaryViewSpecification.generateFilters(searchRequestData);
			// Sorting applies only for the exact lowercase strings "asc" or "desc", with
			// "campaign" as the field when sortBy is null or empty. For example, "desc" with an
			// empty sortBy sorts by campaign descending. "ASC" or a null direction leaves sort
			// null.
			Sort sort = null;
			if("asc".equals(searchRequestData.getSortDirection())) {
				sort = Sort.by(searchRequestData.getSortBy()!=null && !searchRequestData.getSortBy().isEmpty() ? searchRequestData.getSortBy() : "campaign").ascending();
			}else if("desc".equals(searchRequestData.getSortDirection())) {
				sort = Sort.by(searchRequestData.getSortBy()!=null && !searchRequestData.getSortBy().isEmpty() ? searchRequestData.getSortBy() : "campaign").descending();
			}
			List<LeadSummaryView> filteredData;
			// Without a Sort, rows come back in whatever order the database returns them.
			if(sort!=null) {
				filteredData = leadSummaryViewRepository.findAll(filters, sort);
			}else {
				filteredData = leadSummaryViewRepository.findAll(filters);
			}
			
			StringWriter stringWriter = new StringWriter();
			try (CSVPrinter csvPrinter = new CSVPrinter(stringWriter, CSVFormat.DEFAULT)) {
				logger.info("Original column names: " + searchRequestData.getColumnNames());

				// The header is mapped from the same list the rows iterate below, so header and
				// cells stay aligned. A key repeated in the request yields a repeated column.
				List<String> displayNames = searchRequestData.getColumnNames().stream()
						.map(columnName -> columnMappings.getOrDefault(columnName, columnName))
						.collect(Collectors.toList());

				logger.info("Display names: " + displayNames);
				csvPrinter.printRecord(displayNames);

				for (LeadSummaryView item : filteredData) {
					// Create a list to hold the values for each column in the current row
					List<Object> values = new ArrayList<>();
					// Each cell is taken from the matching switch case, so an unlisted key gives a
					// header with the raw key and null cells.
					for (String columnName : searchRequestData.getColumnNames()) {
						values.add(getColumnValue(item, columnName));
					}
					csvPrinter.printRecord(values);
				}
			} catch (IOException e) {
				e.printStackTrace();
				logger.error("Error while traversing data for lead summary",e.getMessage());
			}
			
			// Convert the StringWriter to a byte array
			String csvContent = stringWriter.toString();
			// Encoded as UTF-8, so non-ASCII campaign or file names keep their characters in the
			// download.
			byte[] csvBytes = csvContent.getBytes(StandardCharsets.UTF_8);
			// Set up response headers
			HttpHeaders headers = new HttpHeaders();
			headers.setContentType(MediaType.APPLICATION_OCTET_STREAM);
			// Both CSV endpoints send the same attachment name, filtered_data.csv.
			headers.setContentDispositionFormData("attachment", "filtered_data.csv");
			
			logger.info("CSV data download successfully.");
			return new ResponseEntity<>(csvBytes, headers, HttpStatus.OK);
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("Error while downloading lead summary CSV file!",e.getMessage());
			return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).build();
		}
	}

	/**
	 * Picks one field per key and passes it through checkNull, so a null field becomes an empty
	 * string and numbers or dates use their toString form. An unknown key returns null.
	 */
	private Object getColumnValue(LeadSummaryView item, String columnName) {
		switch (columnName) {
		case "leadUploadDate":
			return checkNull(item.getLeadUploadDate());
		case "campaign":
			return checkNull(item.getCampaign());
		case "fileName":
			return checkNull(item.getFileName());
		case "campaignFromTime":
			return checkNull(item.getCampaignFromTime());
		case "campaignEndTime":
			return checkNull(item.getCampaignEndTime());
		case "status":
			return checkNull(item.getStatus());
		case "upload":
			return checkNull(item.getUpload());
		case "call":
			return checkNull(item.getCall());
		case "duplicate":
			return checkNull(item.getDuplicate());
		case "valid":
			return checkNull(item.getValid());
		case "dialed":
			return checkNull(item.getDialed());
		case "pending":
			return checkNull(item.getPending());
		case "answered":
			return checkNull(item.getAnswered());
		case "abandoned":
			return checkNull(item.getAbandoned());
		case "markAsDelete":
			return checkNull(item.getMarkAsDelete());
		case "filepath":
			return checkNull(item.getFilepath());
		default:
			return null;
		}
	}

	/**
	 * Turns null into "" and anything else into its toString text; an Integer 0 becomes "0", not
	 * an empty cell.
	 */
	private String checkNull(Object value) {
		return value != null ? value.toString() : "";
	}

	// Report files still being generated or downloaded, kept out of the cleanup below
	private static final Set<String> reportsInProgress = ConcurrentHashMap.newKeySet();

	/**
	 * Cleanup runs first and synchronously, then generation and download happen on the returned
	 * future. Spring completes the HTTP reply when that future completes.
	 */
	@PostMapping("/generateAndDownloadPdf")
	public CompletableFuture<ResponseEntity<?>> generateAndDownloadPdf(@RequestParam String reportType,
			@RequestBody SearchRequest searchRequestData,Principal principal) {
		// Delete existing report if it exists
		String folderPath = "/tmp/";
		String fileNamePrefix = reportType + "_";

		// Resolves "<reportType>_" against /tmp and normalizes it. A reportType such as "../x"
		// normalizes to /x_, which does not start with /tmp, so the request gets a 400 before any
		// file is touched. A prefix that collapses to /tmp itself is refused too.
		Path basePath = Paths.get(folderPath).toAbsolutePath().normalize();
		Path prefixPath = basePath.resolve(fileNamePrefix).normalize();
		if (!prefixPath.startsWith(basePath) || prefixPath.equals(basePath)) {
			return CompletableFuture.completedFuture(
					ResponseEntity.status(HttpStatus.BAD_REQUEST).body("Invalid report type"));
		}

		File folder = new File(folderPath);
		// Matches only earlier "<reportType>_<digits>.pdf" reports in /tmp, so a reportType of
		// "a" leaves a file named "a_b_123.pdf" left by a report type "a_b". Files of requests
		// still in progress are kept.
		File[] files = folder.listFiles((dir, name) -> name.startsWith(fileNamePrefix)
				&& name.substring(fileNamePrefix.length()).matches("\\d+\\.pdf")
				&& !reportsInProgress.contains(folderPath + name));

		// listFiles returns null when the folder cannot be listed; cleanup is then skipped and
		// generation still goes ahead.
		if (files != null) {
			for (File file : files) {
				// A failed delete is only logged; the new report is generated regardless.
				if (file.delete()) {
					logger.info("Deleted existing report: {}" + file.getName());
				} else {
					logger.error("Failed to delete existing report: {}" + file.getName());
				}
			}
		}

		// Generate new report
		String filePath = "/tmp/" + reportType + "_" + System.currentTimeMillis() + ".pdf";
		// The path is registered before generation starts, so a concurrent request of the same
		// type, whose cleanup would match "<type>_<millis>.pdf", leaves this file alone while it
		// is written and read.
		reportsInProgress.add(filePath);
		// A fresh random id is handed to the generator together with the target path and the
		// caller's principal.
		String id = UUID.randomUUID().toString();
		// The chain returned below removes filePath from reportsInProgress once it finishes,
		// normally or exceptionally. After that, the next request of the same type may delete the
		// file in its cleanup.
		CompletableFuture<RequestResponse> generationFuture = dynamicReportThreadServiceTest.startGeneratingReportAsync(
				reportType, id, searchRequestData, filePath,principal);

		// After successful generation, trigger download
		return generationFuture.<ResponseEntity<?>>thenApply(response -> {
			// Only a generation status of Constants.Error.OK leads to reading the file. Otherwise
			// the generator's RequestResponse is returned with a 400.
			if (response.getStatus().equals(Constants.Error.OK)) {

				// Trigger download
				ResponseEntity<byte[]> downloadResponse = pdfDownloadService.getPdfFile(filePath);
				// A 2xx read becomes a 200 carrying the raw PDF bytes. Any other status becomes a
				// 500 with a text reason naming that status.
				if (downloadResponse.getStatusCode().is2xxSuccessful()) {
					return ResponseEntity.ok().body(downloadResponse.getBody());
				} else {
					return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR)
							.body("Failed to download PDF. Reason: " + downloadResponse.getStatusCode());
				}
			} else {
				// Handle unsuccessful generation
				return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(response);
			}
		}).whenComplete((result, error) -> reportsInProgress.remove(filePath));
	}
	
	/**
	 * Passes the model to the service and maps its status to 200 or 400, as the list endpoints do.
	 */
	@PostMapping("/update")
	public ResponseEntity<RequestResponse> updateInDialOut(@RequestBody LeadSummaryViewModel data) {
		RequestResponse returnValue = leadSummaryViewService.updateInDialOut(data);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}
	/**
	 * Same status-to-HTTP mapping as /list, but through the lead dialing service.
	 */
	@PostMapping("/leadDialingSummary/list")
	public ResponseEntity<RequestResponse> getAllLeadDialingSummary(@RequestBody SearchRequest searchRequest) {
		RequestResponse returnValue = leadDialingSummaryViewService.getAllLeadDialingSummary(searchRequest);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}
	
	/**
	 * Follows the same steps as the lead summary export, with an extra campaign lookup before the
	 * Specification is built. searchRequestData.advancedFilters must be non-null, or the outer
	 * catch returns a 500.
	 */
	@PostMapping("/leadDialingSummary/downloadCSV")
	public ResponseEntity<byte[]> downloadFilteredDataToCSVForLeadDialingSummaryView(@RequestBody SearchRequest searchRequestData) {
		try {
			logger.info("CSV file download started for lead dial summary--");
			// Stays empty unless a filter's field name equals "campaign", ignoring case. If
			// several such filters are sent, only the last one's value is used for the lookup.
			List<String> cam = new ArrayList<String>();
			for(AdvanceFilter filter : searchRequestData.advancedFilters) {
				if(filter.getFieldName().equalsIgnoreCase("campaign")) {
					cam = leadDialingSummaryViewService.getCampaignList(filter.getValue());
				}
			}
			// The looked-up campaign list goes to the Specification along with the request, so
			// campaign filtering uses the service's result rather than only the raw filter value.
			Specification<LeadDialingSummaryView> filters =  LeadDialingSummaryViewSpecification.generateFilters(searchRequestData,cam);
			Sort sort = null;
			if("asc".equals(searchRequestData.getSortDirection())) {
				sort = Sort.by(searchRequestData.getSortBy()!=null && !searchRequestData.getSortBy().isEmpty() ? searchRequestData.getSortBy() : "campaign").ascending();
			}else if("desc".equals(searchRequestData.getSortDirection())) {
				sort = Sort.by(searchRequestData.getSortBy()!=null && !searchRequestData.getSortBy().isEmpty() ? searchRequestData.getSortBy() : "campaign").descending();
			}
			List<LeadDialingSummaryView> filteredData;
			if(sort!=null) {
				filteredData = leadDialingSummaryViewRepository.findAll(filters, sort);
			}else {
				filteredData = leadDialingSummaryViewRepository.findAll(filters);
			}
			
			StringWriter stringWriter = new StringWriter();
			try (CSVPrinter csvPrinter = new CSVPrinter(stringWriter, CSVFormat.DEFAULT)) {
				logger.info("Original column names: " + searchRequestData.getColumnNames());

				// Header keys are mapped through columnMappingsForLeadDialing, falling back to the
				// raw key.
				List<String> displayNames = searchRequestData.getColumnNames().stream()
						.map(columnName -> columnMappingsForLeadDialing.getOrDefault(columnName, columnName))
						.collect(Collectors.toList());

				logger.info("Display names: " + displayNames);
				csvPrinter.printRecord(displayNames);

				for (LeadDialingSummaryView item : filteredData) {
					// Create a list to hold the values for each column in the current row
					List<Object> values = new ArrayList<>();
					for (String columnName : searchRequestData.getColumnNames()) {
						// Overload resolution picks getColumnValue(LeadDialingSummaryView, String)
						// from the static type of item.
						values.add(getColumnValue(item, columnName));
					}
					csvPrinter.printRecord(values);
				}
			} catch (IOException e) {
				e.printStackTrace();
				logger.error("Error while traversing data for lead dial summary",e.getMessage());
			}
			
			// Convert the StringWriter to a byte array
			String csvContent = stringWriter.toString();
			byte[] csvBytes = csvContent.getBytes(StandardCharsets.UTF_8);
			// Set up response headers
			HttpHeaders headers = new HttpHeaders();
			headers.setContentType(MediaType.APPLICATION_OCTET_STREAM);
			headers.setContentDispositionFormData("attachment", "filtered_data.csv");
			
			logger.info("CSV data download successfully.");
			return new ResponseEntity<>(csvBytes, headers, HttpStatus.OK);
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("Error while downloading lead dial summary CSV file!",e.getMessage());
			return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).build();
		}
	}

	/**
	 * Uses the same null-to-empty rule as the lead summary switch; only redialedOn is formatted
	 * differently.
	 */
	private Object getColumnValue(LeadDialingSummaryView item, String columnName) {
		switch (columnName) {
		case "campaign":
			return checkNull(item.getCampaign());
		case "phoneNumber":
			return checkNull(item.getPhoneNumber());
		case "uploaded":
			return checkNull(item.getUploaded());
		case "dialed":
			return checkNull(item.getDialed());
		case "redialed":
			return checkNull(item.getRedialed());
		case "redialedOn":
			// redialedOn goes through DateFormatUtility.dateAndTimeFormatter before the null
			// check, so its cell holds that formatter's text rather than the raw value's toString.
			return checkNull(DateFormatUtility.dateAndTimeFormatter(item.getRedialedOn()));
		case "dialingPending":
			return checkNull(item.getDialingPending());
		case "answered":
			return checkNull(item.getAnswered());
		case "userBusy":
			return checkNull(item.getUserBusy());
		case "notReachable":
			return checkNull(item.getNotReachable());
		case "others":
			return checkNull(item.getOthers());
		case "hangupCause":
			return checkNull(item.getHangupCause());
		case "coralDialId":
			return checkNull(item.getCoralDialId());
		case "ccAgent":
			return checkNull(item.getCcAgent());
		case "duration":
			return checkNull(item.getDuration());
		case "billSec":
			return checkNull(item.getBillSec());
		case "bridgeUuid":
			return checkNull(item.getBridgeUuid());
		// Unknown keys return null rather than "", leaving the cell to CSVPrinter's handling of
		// null values.
		default:
			return null;
		}
	}

}
