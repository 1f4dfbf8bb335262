/*
 * Serves agent performance reports over HTTP. Two list endpoints hand filtering to a service. Two
 * CSV exports query the summary repository directly and format each cell here. One endpoint has a
 * background service generate a PDF and then returns its bytes. Both CSV exports follow one
 * pipeline: find the caller's role, build a JPA Specification from the search request and that
 * role, optionally sort, then write a header row of display names and one row per entity, adding
 * live elapsed time for agents still logged in. The PDF endpoint shares the static
 * reportsInProgress set with its own cleanup step, so a report that another request is still
 * writing or reading is not deleted.
 */
package com.welrozo.service.telemetry.main.agentPerformanceSummary.controller;

import com.welrozo.db.telemetry.main.entity.AgentPerformanceSummary;
import com.welrozo.db.telemetry.main.repository.AgentPerformanceSummaryRepository;
import com.welrozo.db.telemetry.main.specification.AgentPerformanceSummarySpecification;
import com.welrozo.helper.Constants;
import com.welrozo.helper.DateFormatUtility;
import com.welrozo.helper.DownloadPdfService;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.background.DynamicPdfThreadService;
import com.welrozo.service.coralApps.callcenter.queueTL.service.QueueTLService;
import com.welrozo.service.telemetry.main.agentPerformanceSummary.service.AgentPerformanceService;
import com.welrozo.service.telemetry.main.agentPerformanceSummary.service.AgentPerformanceSummaryService;
import com.welrozo.service.telemetry.main.agentPerformanceSummary.service.DailyReportPDF;
import com.welrozo.service.user.service.UserService;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.Principal;
import java.time.Duration;
import java.time.LocalDateTime;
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

/**
 * Request paths below are relative to this mapping, so the PDF endpoint answers at
 * /api/v2/agentSummary/generateAndDownloadPdf.
 */
@RestController
@RequestMapping("/api/v2/agentSummary")
public class AgentPerformanceController {
	
	/**
	 * Log entries from this controller are filed under the DailyReportPDF logger category.
	 */
	private static final Logger logger = LogManager.getLogger(DailyReportPDF.class);

	@Autowired
	DailyReportPDF agentPerformanceSummaryPDF;

	/**
	 * Starts PDF generation and returns a CompletableFuture of RequestResponse whose status
	 * decides the HTTP reply.
	 */
	@Autowired
	private DynamicPdfThreadService dynamicReportThreadService;

	/**
	 * Reads the PDF at a given path into a byte-array response; only its 2xx status and body are
	 * used here.
	 */
	@Autowired
	DownloadPdfService pdfDownloadService;

	/**
	 * Backs the two list endpoints; the CSV exports do not use it and query
	 * agentPerformanceSummaryRepository directly.
	 */
	@Autowired
	AgentPerformanceService agentPerformanceSummary;
	
	@Autowired
	AgentPerformanceSummaryRepository agentPerformanceSummaryRepository;
	
	
	@Autowired
	DateFormatUtility dateFormatUtility;
	
	@Autowired
	UserService userService;
	
	@Autowired
	AgentPerformanceSummaryService agentPerformanceSummaryService;
	
	/**
	 * Supplies the team leader's agent list, which is passed into every filter build whatever the
	 * caller's role.
	 */
	@Autowired
	QueueTLService queueTLService;
	
	/**
	 * Maps request column keys to CSV header labels for the daily report export; keys not in the
	 * map pass through unchanged as their own header. The labels cross over: netLoginTime is
	 * headed Total Login Time and totalLoginDuration is headed Net Login Time, matching what
	 * getColumnValue computes for each.
	 */
	private static final ConcurrentHashMap<String, String> columnMappings = new ConcurrentHashMap<>();
    /**
     * Shared key for the raw login-time column, used as a key in both header maps and as a case
     * label in getColumnValue.
     */
    private static final String NET_LOGIN_TIME_COLUMN = "netLoginTime";
    static {
    	columnMappings.put(NET_LOGIN_TIME_COLUMN, "Total Login Time");
        columnMappings.put("fullname", "Agent Name");
        columnMappings.put("agentName", "AgentId");
        columnMappings.put("totalOffered", "Call Offered");
        columnMappings.put("totalNoAnswered", "Total No Answered");
        columnMappings.put("totalAnswered", "Total Answered");
        columnMappings.put("inAnswered", "In Answered");
        columnMappings.put("outAnswered", "Out Answered");
        columnMappings.put("inNoAnswered", "In No Answered");
        columnMappings.put("outNoAnswered", "Out No Answered");
        columnMappings.put("inTalkDuration", "In Talk Time");
        columnMappings.put("outTalkDuration", "Out Talk Time");
        columnMappings.put("totalLoginDuration", "Net Login Time");
        columnMappings.put("totalBreakDuration", "Break Time");
        columnMappings.put("totalRingDuration", "Ring Time");
        columnMappings.put("totalTalkDuration", "Talk Time");
        columnMappings.put("averageTalkDuration", "Avg Talk Time");
        columnMappings.put("totalAcwDuration", "ACW Time");
        columnMappings.put("totalIdleDuration", "Idle Time");
        columnMappings.put("startDate", "Start Date");
        columnMappings.put("unServiceDuration", "Total Unservice Time");
    }
    /**
     * Header labels for the daily performance export, adding totalDialed and the second10 to
     * second60 columns that only getColumnValues fills; the same crossed login labels apply.
     */
    private static final ConcurrentHashMap<String, String> columnMappingsForDailyPerformance = new ConcurrentHashMap<>();
    static {
    	columnMappingsForDailyPerformance.put(NET_LOGIN_TIME_COLUMN, "Total Login Time");
    	columnMappingsForDailyPerformance.put("fullname", "Agent Name");
    	columnMappingsForDailyPerformance.put("agentName", "AgentId");
    	columnMappingsForDailyPerformance.put("totalOffered", "Call Offered");
    	columnMappingsForDailyPerformance.put("totalDialed", "Dialed Out");
    	columnMappingsForDailyPerformance.put("totalNoAnswered", "Total No Answered");
    	columnMappingsForDailyPerformance.put("totalAnswered", "Total Answered");
    	columnMappingsForDailyPerformance.put("inAnswered", "In Answered");
    	columnMappingsForDailyPerformance.put("outAnswered", "Out Answered");
    	columnMappingsForDailyPerformance.put("inNoAnswered", "In No Answered");
    	columnMappingsForDailyPerformance.put("outNoAnswered", "Out No Answered");
    	columnMappingsForDailyPerformance.put("inTalkDuration", "In Talk Time");
    	columnMappingsForDailyPerformance.put("outTalkDuration", "Out Talk Time");
    	columnMappingsForDailyPerformance.put("totalRingDuration", "Total Ring Time");
    	columnMappingsForDailyPerformance.put("totalTalkDuration", "Total Talk Time");
    	columnMappingsForDailyPerformance.put("averageTalkDuration", "Avg Talk Time");
    	columnMappingsForDailyPerformance.put("totalIdleDuration", "Total Idle Time");
    	columnMappingsForDailyPerformance.put("totalBreakDuration", "Total Break Time");
    	columnMappingsForDailyPerformance.put("totalLoginDuration", "Net Login Time");
    	columnMappingsForDailyPerformance.put("totalAcwDuration", "ACW Time");
    	columnMappingsForDailyPerformance.put("second10", "10 Sec");
    	columnMappingsForDailyPerformance.put("second20", "20 Sec");
    	columnMappingsForDailyPerformance.put("second30", "30 Sec");
    	columnMappingsForDailyPerformance.put("second40", "40 Sec");
    	columnMappingsForDailyPerformance.put("second50", "50 Sec");
    	columnMappingsForDailyPerformance.put("second60", "60 Sec");
    	columnMappingsForDailyPerformance.put("startDate", "Start Date");
    	columnMappingsForDailyPerformance.put("unServiceDuration", "Total Unservice Time");
    }
    
    


	// Report files still being generated or downloaded, kept out of the cleanup below
	private static final Set<String> reportsInProgress = ConcurrentHashMap.newKeySet();

	/**
	 * Generates a PDF of the requested report type into /tmp and returns its bytes once generation
	 * finishes. The steps run in order: validate the target path, delete old files of the same
	 * type, register the new path as in progress, start generation, then read the file back. The
	 * future completes with 200 and the PDF bytes, 500 if reading the file fails, or 400 carrying
	 * the generator's RequestResponse when its status is not OK.
	 */
	@PostMapping("/generateAndDownloadPdf")
	public CompletableFuture<ResponseEntity<?>> generateAndDownloadPdf(@RequestParam String reportType,
			@RequestBody SearchRequest searchRequestData, Principal principal) {
		
		String folderPath = "/tmp/";
		// reportType comes from the request and becomes part of a file name, hence the containment
		// check below.
		String fileNamePrefix =reportType + "_";

		Path basePath = Paths.get(folderPath).toAbsolutePath().normalize();
		// The millisecond timestamp keeps names distinct per type; for example, reportType daily
		// gives /tmp/daily_<millis>.pdf.
		Path reportPath = basePath.resolve(fileNamePrefix + System.currentTimeMillis() + ".pdf").normalize();
		// normalize collapses any .. segments carried in reportType, so a value such as ../etc/x
		// resolves outside /tmp and gets a 400 before anything is deleted or written.
		if (!reportPath.startsWith(basePath)) {
			ResponseEntity<?> badRequest = ResponseEntity.status(HttpStatus.BAD_REQUEST).body("Invalid report type");
			return CompletableFuture.completedFuture(badRequest);
		}

		File folder = new File(folderPath);
		// Selects only earlier outputs of this same type. The rest of the name after the prefix
		// must be digits plus .pdf, so with prefix daily_ the file daily_123.pdf matches while
		// daily_summary_123.pdf does not. Files that another request has registered in
		// reportsInProgress are skipped, so a concurrent download keeps its file.
		File[] files = folder.listFiles((dir, name) -> name.startsWith(fileNamePrefix)
				&& name.substring(fileNamePrefix.length()).matches("\\d+\\.pdf")
				&& !reportsInProgress.contains(folderPath + name));

		// listFiles returns null when the folder cannot be listed; cleanup is then skipped and
		// generation still goes ahead.
		if (files != null) {
			for (File file : files) {
				// A failed delete is only logged and does not stop the new report.
				if (file.delete()) {
					logger.info("Deleted existing report: {}" + file.getName());
				} else {
					logger.error("Failed to delete existing report: {}" + file.getName());
				}
			}
		}

		String filePath = reportPath.toString();
		// Registered before generation starts, so a parallel request for the same type that runs
		// its cleanup now leaves this file alone.
		reportsInProgress.add(filePath);

		String id = UUID.randomUUID().toString();

		CompletableFuture<RequestResponse> generationFuture = dynamicReportThreadService
				.startGeneratingReportAsync(reportType, id, searchRequestData, filePath, principal);

		// The explicit type argument lets the byte-array body and the string or RequestResponse
		// error bodies share one ResponseEntity<?> type.
		return generationFuture.<ResponseEntity<?>>thenApply(response -> {
			if (response.getStatus().equals(Constants.Error.OK)) {
				// The file is read only after generation reports OK, while filePath is still in
				// reportsInProgress.
				ResponseEntity<byte[]> downloadResponse = pdfDownloadService.getPdfFile(filePath);
				if (downloadResponse.getStatusCode().is2xxSuccessful()) {
					return ResponseEntity.ok().body(downloadResponse.getBody());
				} else {
					return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR)
							.body("Failed to download PDF. Reason: " + downloadResponse.getStatusCode());
				}
			} else {
				return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(response);
			}
		}).whenComplete((result, error) -> reportsInProgress.remove(filePath));
	}
	
	/**
	 * Lists daily report rows through the service: an OK status gives 200, and any other status
	 * returns the same body with 400.
	 */
	@PostMapping("/dailyReportList")
    public ResponseEntity<RequestResponse> getAllByFilter(@RequestBody SearchRequest searchRequest,  Principal principal){
        RequestResponse returnValue = agentPerformanceSummary.getAllByFilterForDailyReport(searchRequest,  principal);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else
           return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
    }
	
	/**
	 * Exports daily report rows as a CSV attachment. Columns and their order come from
	 * getColumnNames(): the header uses columnMappings labels, and each data row asks
	 * getColumnValue for the same keys in the same order. Any exception outside the CSV writing
	 * yields an empty 500.
	 */
	@PostMapping("/dailyReportDownloadCSV")
	public ResponseEntity<byte[]> downloadFilteredDataToCSV(@RequestBody SearchRequest searchRequestData,
			Principal principal) {
		
		try {
			logger.info("CSV file download started for daily report--");

			boolean adminUser = false;
			boolean teamLeaderUser = false;
			boolean managerUser = false;

			// The role checks run in order and stop at the first match, so at most one flag is
			// true; a user who is both admin and team leader is treated as admin only.
			if (userService.checkAdminUser(principal.getName())) {
				adminUser = true;
			} else if (userService.checkRoleTL(principal.getName())) {
				teamLeaderUser = true;
			} else if (userService.checkManagerUser(principal.getName())) {
				managerUser = true;
			}
			// The Specification applies the search filters and narrows rows by the caller's name,
			// role flags and team leader agent list.
			Specification<AgentPerformanceSummary> filters = AgentPerformanceSummarySpecification
					.generateFilters(searchRequestData, principal.getName(), adminUser, teamLeaderUser, managerUser,queueTLService.getAgentListByTL(principal.getName()));

			Sort sort = null;
			// sortDirection is dereferenced directly, so a null value throws and ends in the 500
			// branch. Any value other than asc or desc leaves the query unsorted, and sortBy is
			// used as given with no default field.
			if (searchRequestData.sortDirection.equals("asc")) {
				sort = Sort.by(searchRequestData.sortBy).ascending();
			} else if (searchRequestData.sortDirection.equals("desc")) {
				sort = Sort.by(searchRequestData.sortBy).descending();
			}

			List<AgentPerformanceSummary> filteredData;
			if (sort != null) {
				filteredData = agentPerformanceSummaryRepository.findAll(filters, sort);
			} else {
				filteredData = agentPerformanceSummaryRepository.findAll(filters);

			}

			StringWriter stringWriter = new StringWriter();
			// The printer writes into memory; try-with-resources flushes and closes it before the
			// buffer is read below.
			try (CSVPrinter csvPrinter = new CSVPrinter(stringWriter, CSVFormat.DEFAULT)) {
				logger.info("Original column names: " + searchRequestData.getColumnNames());
				// Unknown keys stay as their own header text, so the header always has one cell
				// per requested column.
				List<String> displayNames = searchRequestData.getColumnNames().stream()
						.map(columnName -> columnMappings.getOrDefault(columnName, columnName))
						.collect(Collectors.toList());
				logger.info("Display names: " + displayNames);
				csvPrinter.printRecord(displayNames);
				for (AgentPerformanceSummary item : filteredData) {
					List<Object> values = new ArrayList<>();
					for (String columnName : searchRequestData.getColumnNames()) {
						// An unknown key gives null, which the CSV printer writes as an empty
						// cell, keeping the row aligned with the header.
						values.add(getColumnValue(item, columnName));
						
					}
					csvPrinter.printRecord(values);
					
				}
			}

			catch (IOException e) {
				// An IOException while printing is logged and the method carries on, returning
				// whatever rows were written before the failure with status 200.
				e.printStackTrace();
				logger.error("Error while traversing data for daily report cdr",e.getMessage());
			}

			String csvContent = stringWriter.toString();
			// UTF-8 encoding keeps non-ASCII agent names intact in the byte body.
			byte[] csvBytes = csvContent.getBytes(StandardCharsets.UTF_8);
			HttpHeaders headers = new HttpHeaders();
			headers.setContentType(MediaType.APPLICATION_OCTET_STREAM);
			// The attachment name is fixed, so every export downloads as filtered_data.csv.
			headers.setContentDispositionFormData("attachment", "filtered_data.csv");
            logger.info("CSV data download successfully.");
			 return new ResponseEntity<>(csvBytes, headers, HttpStatus.OK);
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("Error while downloading daily report CSV file!",e.getMessage());
			return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).build();
		}
	}

	/**
	 * Produces one daily-report CSV cell from an entity and a column key. Stored durations are
	 * seconds, turned into Duration values first with null counted as zero. For an agent still
	 * logged in, live values add the time elapsed up to now. Because now() is read inside each
	 * call, two columns of the same row can reflect slightly different instants.
	 */
	private Object getColumnValue(AgentPerformanceSummary item, String columnName) {
		Duration totalLoginDuration = Duration.ofSeconds(getDurationOrZero(item.getTotalLoginDuration()));
		Duration totalUnServiceDuration = Duration.ofSeconds(getDurationOrZero(item.getUnServiceDuration()));
		Duration totalBreakDuration = Duration.ofSeconds(getDurationOrZero(item.getTotalBreakDuration()));
		Duration totalRingDuration = Duration.ofSeconds(getDurationOrZero(item.getTotalRingDuration()));
		Duration totalDialedDuration = Duration.ofSeconds(getDurationOrZero(item.getTotalDialedDuration()));
		// Ring time in this export includes dialing time; for example, 120 s ringing plus 30 s
		// dialed gives 150 s.
		Duration netRingDuration = totalRingDuration.plus(totalDialedDuration);

		switch (columnName) {
		case "fullname":
			return checkNull(item.getFullname());
		case "agentName":
			return checkNull(item.getAgentName());
		case "totalOffered":
			return checkNull(item.getTotalOffered());
		case "totalNoAnswered":
			return checkNull(item.getTotalNoAnswered());
		case "totalAnswered":
			return checkNull(item.getTotalAnswered());
		case "inAnswered":
			return checkNull(item.getTotalAnswered());
		case "outAnswered":
			return checkNull(item.getTotalConnected());
		case "inNoAnswered":
			return checkNull(item.getTotalNoAnswered());
		case "outNoAnswered":
			return checkNull(item.getTotalNotConnected());
		case "inTalkDuration":
			return checkNull(dateFormatUtility.findLocalTime(item.getTotalOfferedTalkDuration()));
		case "outTalkDuration":
			return checkNull(dateFormatUtility.findLocalTime(item.getTotalDialedTalkDuration()));
		case "totalLoginDuration":
			Duration totalLogin;
			// The stored total is used as is once the agent has logged out or never logged in;
			// otherwise the open session from loginTime to now is added. For example, stored 3600
			// s plus a login 30 minutes ago with no logout gives 5400 s.
			if (item.getLogoutTime() != null || item.getLoginTime() == null) {
				totalLogin = totalLoginDuration;
			} else {
				totalLogin = Duration.between(item.getLoginTime(), LocalDateTime.now());
				totalLogin = totalLogin.plus(totalLoginDuration);
			}
			Duration unServiceTime;
			// An agent with no call started but an unLoginTime set counts as currently unserviced,
			// so the time since unLoginTime is added to the stored unservice total.
			if (item.getStartCallTime() == null && item.getUnLoginTime() != null) {
				unServiceTime = Duration.between(item.getUnLoginTime(), LocalDateTime.now());
				unServiceTime = unServiceTime.plus(totalUnServiceDuration);
			} else {
				unServiceTime = totalUnServiceDuration;
			}
			// Net login subtracts break and unservice time: 5400 s login, 600 s break and 300 s
			// unservice give findLocalTime(4500).
			Duration totalTime = totalLogin.minus(totalBreakDuration).minus(unServiceTime);
			return checkNull(dateFormatUtility.findLocalTime(totalTime.getSeconds()));

		case "totalBreakDuration":
			return checkNull(dateFormatUtility.findLocalTime(totalBreakDuration.getSeconds()));
		// Raw login time under the same live-session rule as above, with nothing subtracted.
		case NET_LOGIN_TIME_COLUMN:
			Duration loginTime;
			if (item.getLogoutTime() != null || item.getLoginTime() == null) {
				loginTime = totalLoginDuration;
			} else {
				loginTime = Duration.between(item.getLoginTime(), LocalDateTime.now());
				loginTime = loginTime.plus(totalLoginDuration);
			}
			return checkNull(dateFormatUtility.findLocalTime(loginTime.getSeconds()));
		case "totalRingDuration":
			return checkNull(dateFormatUtility.findLocalTime(netRingDuration.getSeconds()));
		case "totalTalkDuration":
			return checkNull(dateFormatUtility.findLocalTime(item.getTotalTalkDuration()));
		case "averageTalkDuration":
			return checkNull(dateFormatUtility.findLocalTime(item.getAverageTalkDuration()));
		case "totalAcwDuration":
			return checkNull(dateFormatUtility.findLocalTime(getDurationOrZero(item.getTotalAcwDuration())));
		case "totalIdleDuration":
			Duration totalLoginTime;
			if (item.getLogoutTime() != null || item.getLoginTime() == null) {
				totalLoginTime = totalLoginDuration;
			} else {
				totalLoginTime = Duration.between(item.getLoginTime(), LocalDateTime.now());
				totalLoginTime = totalLoginTime.plus(totalLoginDuration);
			}
			Duration totalUnServiceTime;
			if (item.getStartCallTime() == null && item.getUnLoginTime() != null) {
				totalUnServiceTime = Duration.between(item.getUnLoginTime(), LocalDateTime.now());
				totalUnServiceTime = totalUnServiceTime.plus(totalUnServiceDuration);
			} else {
				totalUnServiceTime = totalUnServiceDuration;
			}
			Duration totalTalkDuration = Duration.ofSeconds(getDurationOrZero(item.getTotalTalkDuration()));
			Duration totalAcwDuration = Duration.ofSeconds(getDurationOrZero(item.getTotalAcwDuration()));
			// Idle time is what remains of login after ring (including dialed), ACW, talk, break
			// and unservice. For example, 5400 − 300 − 100 − 1000 − 600 − 300 = 3100 s. Nothing
			// clamps the result, so overlapping totals can give a negative Duration.
			Duration totalIdleDuration = totalLoginTime.minus(netRingDuration).minus(totalAcwDuration)
					.minus(totalTalkDuration).minus(totalBreakDuration).minus(totalUnServiceTime);
			return checkNull(dateFormatUtility.findLocalTime(totalIdleDuration.getSeconds()));
		case "startDate":
			return (String) dateFormatUtility.epochToLocalDateTimeAsStringForSecondToHandleZero(item.getStartDate());
		case "unServiceDuration":
			// A null stored unservice value yields the literal 00:00:00, without checking for a
			// running unservice period; otherwise the same live rule as for net login applies.
			if (item.getUnServiceDuration() != null) {
				Duration unServiceDuration;
				if (item.getStartCallTime() == null && item.getUnLoginTime() != null) {
					unServiceDuration = Duration.between(item.getUnLoginTime(), LocalDateTime.now());
					unServiceDuration = unServiceDuration.plus(totalUnServiceDuration);
				} else {
					unServiceDuration = totalUnServiceDuration;
				}
				return checkNull(dateFormatUtility.findLocalTime(unServiceDuration.getSeconds()));
			} else {
				return "00:00:00";
			}
		default:
			return null;

		}
	}

	/**
	 * Renders a value with toString and turns null into an empty string, so no CSV cell holds the
	 * text null.
	 */
	private String checkNull(Object value) {

		return (value != null) ? value.toString() : "";
	}
	
	/**
	 * Exports daily performance rows as CSV with the same role, filter and attachment flow as the
	 * daily report export. Headers come from columnMappingsForDailyPerformance and cells from
	 * getColumnValues, which adds dialed and per-interval counts.
	 */
	@PostMapping("/dailyPerformanceReportDownloadCSV")
	public ResponseEntity<byte[]> downloadFilteredDataToCSVForDailyPerformance
	(@RequestBody SearchRequest searchRequestData,Principal principal) {
		
		try {
			logger.info("CSV file download started for daily report--");

			boolean adminUser = false;
			boolean teamLeaderUser = false;
			boolean managerUser = false;

			if (userService.checkAdminUser(principal.getName())) {
				adminUser = true;
			} else if (userService.checkRoleTL(principal.getName())) {
				teamLeaderUser = true;
			} else if (userService.checkManagerUser(principal.getName())) {
				managerUser = true;
			}
			Specification<AgentPerformanceSummary> filters = AgentPerformanceSummarySpecification
					.generateFilters(searchRequestData, principal.getName(), adminUser, teamLeaderUser, managerUser,queueTLService.getAgentListByTL(principal.getName()));

			Sort sort = null;

			// Putting the constant first makes a null sortDirection mean unsorted rather than an
			// error. When a direction is given but sortBy is null or empty, rows sort by
			// startDate.
			if ("asc".equals(searchRequestData.getSortDirection())) {
				String sortByField = (searchRequestData.getSortBy() == null || searchRequestData.getSortBy().isEmpty())
										 ? "startDate"
								: searchRequestData.getSortBy();
				sort = Sort.by(sortByField).ascending();
			} else if ("desc".equals(searchRequestData.getSortDirection())) {
				String sortByField = (searchRequestData.getSortBy() == null || searchRequestData.getSortBy().isEmpty())
						? "startDate"
						: searchRequestData.getSortBy();

				sort = Sort.by(sortByField).descending();
			}

			List<AgentPerformanceSummary> filteredData;
			if (sort != null) {
				filteredData = agentPerformanceSummaryRepository.findAll(filters, sort);
			} else {
				filteredData = agentPerformanceSummaryRepository.findAll(filters);

			}

			StringWriter stringWriter = new StringWriter();
			try (CSVPrinter csvPrinter = new CSVPrinter(stringWriter, CSVFormat.DEFAULT)) {
				logger.info("Original column names: " + searchRequestData.getColumnNames());
				List<String> displayNames = searchRequestData.getColumnNames().stream()
				        .map(columnName -> columnMappingsForDailyPerformance.getOrDefault(columnName, columnName))
				        .collect(Collectors.toList());
				logger.info("Display names: " + displayNames);
				csvPrinter.printRecord(displayNames);
				for (AgentPerformanceSummary item : filteredData) {
					List<Object> values = new ArrayList<>();
					for (String columnName : searchRequestData.getColumnNames()) {
						values.add(getColumnValues(item, columnName));
						
					}
					csvPrinter.printRecord(values);
					
				}
			}

			catch (IOException e) {
				e.printStackTrace();
				logger.error("Error while traversing data for daily report cdr",e.getMessage());
			}

			String csvContent = stringWriter.toString();
			byte[] csvBytes = csvContent.getBytes(StandardCharsets.UTF_8);
			HttpHeaders headers = new HttpHeaders();
			headers.setContentType(MediaType.APPLICATION_OCTET_STREAM);
			headers.setContentDispositionFormData("attachment", "filtered_data.csv");
            logger.info("CSV data download successfully.");
			 return new ResponseEntity<>(csvBytes, headers, HttpStatus.OK);
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("Error while downloading daily report CSV file!",e.getMessage());
			return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).build();
		}
	}
	
	/**
	 * Produces one daily-performance CSV cell. All derived durations are worked out before the
	 * switch, so every call computes them even for plain count columns, and now() is read on each
	 * call. A row with neither login nor logout time reports every derived duration as zero, while
	 * stored fields such as ACW, talk and the counts are still shown.
	 */
	private Object getColumnValues(AgentPerformanceSummary item, String columnName) {
		Duration totalTalkDuration = Duration.ofSeconds(getDurationOrZero(item.getTotalTalkDuration()));
		Duration totalAcwDuration = Duration.ofSeconds(getDurationOrZero(item.getTotalAcwDuration()));
		Duration totalLoginDuration = Duration.ofSeconds(getDurationOrZero(item.getTotalLoginDuration()));
		Duration totalUnServiceDuration = Duration.ofSeconds(getDurationOrZero(item.getUnServiceDuration()));
		Duration totalBreakDuration = Duration.ofSeconds(getDurationOrZero(item.getTotalBreakDuration()));
		Duration totalRingDuration = Duration.ofSeconds(getDurationOrZero(item.getTotalRingDuration()));
		Duration realTotalDialedDuration = Duration.ofSeconds(getDurationOrZero(item.getRealTotalDialedDuration()));

		 Duration totalTime;
		 Duration unServiceDuration;
		 Duration totalIdleDuration;
		 Duration netRingDuration;

		 // Zeroing here also replaces the stored break and login totals for such a row.
		 if (item.getLoginTime() == null && item.getLogoutTime() == null) {
			 totalTime = Duration.ZERO;
			 unServiceDuration = Duration.ZERO;
			 totalIdleDuration = Duration.ZERO;
			 totalBreakDuration = Duration.ZERO;
			 netRingDuration = Duration.ZERO;
			 totalLoginDuration = Duration.ZERO;
		 } else {
			 // Only an open session, logged in but not out, adds elapsed time; a row with only a
			 // logout time keeps its stored total.
			 if (item.getLoginTime() != null && item.getLogoutTime() == null) {
				 Duration totalLogin = Duration.between(item.getLoginTime(), LocalDateTime.now());
				 totalLoginDuration = totalLoginDuration.plus(totalLogin);
			 }

			 if (item.getStartCallTime() == null && item.getUnLoginTime() != null) {
				 unServiceDuration = Duration.between(item.getUnLoginTime(), LocalDateTime.now());
				 unServiceDuration = unServiceDuration.plus(totalUnServiceDuration);
			 } else {
				 unServiceDuration = totalUnServiceDuration;
			 }

			 // An agent on break and not logged out has the time since breakTime added; for
			 // example, stored 600 s plus a break that began 120 s ago gives 720 s.
			 if (item.getBreakTime() != null && item.getLogoutTime() == null) {
				 Duration totalBreakTime = Duration.between(item.getBreakTime(), LocalDateTime.now());
				 totalBreakDuration = totalBreakDuration.plus(totalBreakTime);
			 }

			 // This export adds realTotalDialedDuration to ring time, where the daily report
			 // export adds totalDialedDuration.
			 netRingDuration = totalRingDuration.plus(realTotalDialedDuration);
			 // totalTime is login minus break and unservice and backs the totalLoginDuration
			 // column. totalIdleDuration also subtracts ring, ACW and talk. Because break can
			 // include a live portion here, both values shrink while a break is running.
			 totalTime = totalLoginDuration.minus(totalBreakDuration).minus(unServiceDuration);
			 totalIdleDuration = totalLoginDuration.minus(netRingDuration).minus(totalAcwDuration)
					                     .minus(totalTalkDuration).minus(totalBreakDuration).minus(unServiceDuration);
		 }

		switch (columnName) {
		case "fullname":
			return checkNull(item.getFullname());
		case "agentName":
			return checkNull(item.getAgentName());
		case "totalOffered":
			return checkNull(item.getTotalOffered());
		case "totalDialed":
			return checkNull(item.getTotalDialed());
		case "totalNoAnswered":
			// These totals combine inbound and outbound counts; for example, 4 inbound no-answers
			// plus 2 outbound not-connected give 6.
			return checkNull(item.getTotalNoAnswered() + item.getTotalNotConnected());
		case "totalAnswered":
			return checkNull(item.getTotalAnswered() + item.getTotalConnected());
		case "inAnswered":
			return checkNull(item.getTotalAnswered());
		case "outAnswered":
			return checkNull(item.getTotalConnected());
		case "inNoAnswered":
			return checkNull(item.getTotalNoAnswered());
		case "outNoAnswered":
			return checkNull(item.getTotalNotConnected());
		case "inTalkDuration":
			return checkNull(dateFormatUtility.findLocalTime(item.getTotalOfferedTalkDuration()));
		case "outTalkDuration":
			return checkNull(dateFormatUtility.findLocalTime(item.getTotalDialedTalkDuration()));
		case "totalRingDuration":
			return checkNull(dateFormatUtility.findLocalTime(netRingDuration.getSeconds()));
	    // Headed Net Login Time: login minus break and unservice.
	    case "totalLoginDuration":
			return checkNull(dateFormatUtility.findLocalTime(totalTime.getSeconds()));
		case "totalBreakDuration":
			return checkNull(dateFormatUtility.findLocalTime(totalBreakDuration.getSeconds()));
		// Headed Total Login Time: login including any open session, with nothing subtracted.
		case "netLoginTime":
			return checkNull(dateFormatUtility.findLocalTime(totalLoginDuration.getSeconds()));
		case "totalTalkDuration":
			return checkNull(dateFormatUtility.findLocalTime(item.getTotalTalkDuration()));
		case "averageTalkDuration":
			return checkNull(dateFormatUtility.findLocalTime(item.getAverageTalkDuration()));
		case "totalIdleDuration":
			return checkNull(dateFormatUtility.findLocalTime(totalIdleDuration.getSeconds()));
		case "second10":
			return checkNull(item.getSecond10());
		case "second20":
			return checkNull(item.getSecond20());
		case "second30":
			return checkNull(item.getSecond30());
		case "second40":
			return checkNull(item.getSecond40());
		case "second50":
			return checkNull(item.getSecond50());
		case "second60":
			return checkNull(item.getSecond60());
		case "startDate":
			// Here the start date goes through the local-time-zone formatter, not the epoch
			// formatter the daily report export uses.
			return dateFormatUtility.epochToLocalDateForLocalTimeZone(item.getStartDate());
		case "totalAcwDuration":
			return checkNull(dateFormatUtility.findLocalTime(totalAcwDuration.getSeconds()));
		case "unServiceDuration":
					return checkNull(dateFormatUtility.findLocalTime(unServiceDuration.getSeconds()));
		default:
			return null;

		}
	}
	
	/**
	 * Takes any Number, so Integer and Long fields share one null guard. Null counts as zero
	 * seconds, and longValue truncates any fractional part.
	 */
	private long getDurationOrZero(Number value) {
        return (value != null) ? value.longValue() : 0L;
    }
	
	/**
	 * Lists daily performance rows through the service with the same mapping: OK gives 200,
	 * anything else gives 400.
	 */
	@PostMapping("/dailyPerformanceReportList")
    public ResponseEntity<RequestResponse> getAllByFilterForDailyPerformance(@RequestBody SearchRequest searchRequest,  Principal principal){
        RequestResponse returnValue = agentPerformanceSummary.getAllByFilterForDailyPerformance(searchRequest,  principal); 
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else
           return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
    }
	
	
}
