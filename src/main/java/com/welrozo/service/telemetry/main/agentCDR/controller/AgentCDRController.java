/*
 * Serves call-record data for agents over HTTP: a filtered list, queue and agent lookup lists,
 * three CSV exports and a PDF report download. Each CSV export works the same way. It loads
 * AgentCDR rows through the repository using a JPA Specification limited by the caller's role. It
 * turns the requested column keys into header labels through one of two static maps, then renders
 * each row cell by cell through one of two value switches into an in-memory CSV that is sent back
 * as an attachment. The PDF endpoint clears older finished files of the same report type in /tmp
 * and starts async generation, then reads the file back when the future completes. A static set
 * shared by all requests keeps in-progress files from being deleted.
 */
package com.welrozo.service.telemetry.main.agentCDR.controller;

import com.welrozo.db.telemetry.main.entity.AgentCDR;
import com.welrozo.db.telemetry.main.repository.AgentCDRRepository;
import com.welrozo.db.telemetry.main.specification.AgentCDRSpecification;
import com.welrozo.db.telemetry.main.specification.AgentCdrSpecificationNew;
import com.welrozo.helper.Constants;
import com.welrozo.helper.DateFormatUtility;
import com.welrozo.helper.DownloadPdfService;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResultModel;
import com.welrozo.service.background.DynamicPdfThreadService;
import com.welrozo.service.coralApps.callcenter.queueTL.service.QueueTLService;
import com.welrozo.service.telemetry.main.agentCDR.service.AgentCDRService;
import com.welrozo.service.user.service.UserService;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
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

@RequestMapping(value = "/api/v2/agentCDR")
@RestController
public class AgentCDRController {
	private static final Logger logger = LogManager.getLogger(AgentCDRController.class);
    @Autowired
    AgentCDRRepository agentCDRRepository;
    @Autowired
    DateFormatUtility dateFormatUtility;
    
    /**
     * Used only by generateAndDownloadPdf, whose response waits on the CompletableFuture this
     * service returns.
     */
    @Autowired
    private DynamicPdfThreadService dynamicReportThreadService;
    
    @Autowired
    AgentCDRService agentCDRService;
    
    @Autowired
    DownloadPdfService pdfDownloadService;
    
    @Autowired
    UserService userService;
    
    /**
     * Supplies the queue ids a team leader is tied to; the exports use them to narrow which rows a
     * team leader may download.
     */
    @Autowired
    QueueTLService queueTLService;

    /**
     * Delegates entirely to the service. An OK status gives 200; any other status gives 400, but
     * the same RequestResponse body is still returned so the caller sees the error details.
     */
    @PostMapping(value = "/list")
    public ResponseEntity<RequestResponse> getAllByFilter(@RequestBody SearchRequest searchRequest, Principal principal) {
    	RequestResponse returnValue = agentCDRService.getAllByFilter(searchRequest,principal);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
    }
    
    /**
     * A null timestamp becomes an empty cell. Otherwise the epoch value is turned into a date-time
     * string and then reformatted by DateFormatUtility.
     */
    private String formatNullableDate(Long epochMillis) {
	    return epochMillis != null ? DateFormatUtility.dateAndTimeFormatterForSeconds(DateFormatUtility.epochToLocalDateTimeAsStringForSecond(epochMillis))
	            : "";
	}
    /**
     * Gives an empty string for null and the value's toString otherwise, so every cell the
     * switches build from a plain field is a String.
     */
    private String checkNull(Object value) {
	    return value != null ? value.toString() : "";
	}
    
    /**
     * Header labels for the caller-call exports (/downloadCSV and /downloadCSV1); its keys are the
     * column keys getColumnValueForCallerCall handles. A key missing here is used verbatim as its
     * own header.
     */
    private static final ConcurrentHashMap<String, String> columnMappings = new ConcurrentHashMap<>();
    /**
     * Header labels for /agentCdr/downloadCSV. It has keys the other map lacks (leadName, second10
     * to second60, recordType) and no endTime, duration or hangupCause.
     */
    private static final ConcurrentHashMap<String, String> columnMappingsAgentCdr;

    static {
        columnMappings.put("agentTalkedTo", "Caller ID");
        columnMappings.put("startTime", "Start Stamp");
        columnMappings.put("answerTime", "Answer Stamp");
        columnMappings.put("endTime", "End Stamp");
        columnMappings.put("recordingFile", "Recording File");
        columnMappings.put("queueName", "Queue Name");
        columnMappings.put("agentName", "Agent ID");
        columnMappings.put("callDirection", "Direction");
        columnMappings.put("duration", "Duration");
        columnMappings.put("fullName", "Agent Name");
        columnMappings.put("talkDuration", "Talk Time");
        columnMappings.put("campaignName", "Campaign Name");
        columnMappings.put("hangupCause", "Hangup Cause");
        columnMappings.put("isMissed", "Call Status");
        columnMappings.put("queue", "Queue");
        columnMappings.put("mos","MOS");
    }
    
    static {
    	// The field is static final with no initializer, so it must be assigned here, in a static
    	// block, before any request can read it.
    	columnMappingsAgentCdr = new ConcurrentHashMap<>();
        columnMappingsAgentCdr.put("queueName", "Queue Name");
        columnMappingsAgentCdr.put("campaignName", "Campaign Name");
        columnMappingsAgentCdr.put("agentTalkedTo", "Customer Number");
        columnMappingsAgentCdr.put("startTime", "Start Time");
        columnMappingsAgentCdr.put("talkDuration", "Talk Time");
        columnMappingsAgentCdr.put("agentName", "Agent id");
        columnMappingsAgentCdr.put("fullName","Agent Name");
        columnMappingsAgentCdr.put("answerTime", "Answer Time");
        columnMappingsAgentCdr.put("leadName", "Lead Name");
        columnMappingsAgentCdr.put("second10", "Second 10");
        columnMappingsAgentCdr.put("second20", "Second 20");
        columnMappingsAgentCdr.put("second30", "Second 30");
        columnMappingsAgentCdr.put("second40", "Second 40");
        columnMappingsAgentCdr.put("second50", "Second 50");
        columnMappingsAgentCdr.put("second60", "Second 60");
        columnMappingsAgentCdr.put("recordingFile", "Recording File");
        columnMappingsAgentCdr.put("callDirection", "call Direction");
        columnMappingsAgentCdr.put("isMissed", "Missed Call");
        columnMappingsAgentCdr.put("queue", "Queue Id");
        columnMappingsAgentCdr.put("recordType", "Record Type");
        columnMappingsAgentCdr.put("mos", "MOS");
    }
    
    /**
     * Role flags are checked in order: admin, then team leader, then manager, else agent, so
     * exactly one flag ends up true. A user who passes both the admin and team-leader checks is
     * treated only as admin.
     */
    @PostMapping("/downloadCSV")
    public ResponseEntity<byte[]> downloadFilteredDataToCSVForCallerCall(@RequestBody SearchRequest searchRequestData,Principal principal) {
        try {
            logger.info("CSV file download started for Agent-Call-Data-");
            boolean adminUser = false;
    		boolean teamLeaderUser = false;
    		boolean agentUser = false;
    		boolean managerUser = false;
    		if (userService.checkAdminUser(principal.getName())) {
    			adminUser = true;
    		} else if (userService.checkRoleTL(principal.getName())) {
    			teamLeaderUser = true;
    		}
    		else if (userService.checkManagerUser(principal.getName())) {
				managerUser = true;
			}
    		else {
    			agentUser = true;
    		}
    		// Stays null for every role but team leader, and generateFilters receives it either
    		// way.
    		List<String> queueId = null;
    		if(teamLeaderUser) {
    			 queueId = queueTLService.getQueueListByTeamLeader(principal.getName());
    		}
    		Specification<AgentCDR> filters = AgentCDRSpecification.generateFilters(searchRequestData,principal.getName(),adminUser,teamLeaderUser,agentUser, managerUser, queueId);
    		
    		// Only the exact, case-sensitive strings "asc" or "desc" produce a sort, with a null
    		// or empty sortBy falling back to startTime. Any other direction, for example "DESC"
    		// or null, leaves sort null, and the query below runs unsorted.
    		Sort sort = null;
    		if("asc".equals(searchRequestData.getSortDirection())) {
    			sort = Sort.by(searchRequestData.getSortBy()!=null && !searchRequestData.getSortBy().isEmpty()?searchRequestData.getSortBy():"startTime").ascending();
    		}else if("desc".equals(searchRequestData.getSortDirection())) {
    			sort = Sort.by(searchRequestData.getSortBy()!=null && !searchRequestData.getSortBy().isEmpty()?searchRequestData.getSortBy():"startTime").descending();
    		}
            List<AgentCDR> filteredData;
            if(sort!=null) {
            	
            	// Every matching row is loaded in one query with no paging, so the export size
            	// follows the filter alone.
            	filteredData = agentCDRRepository.findAll(filters,sort);
            }else {
            	filteredData = agentCDRRepository.findAll(filters);
            }
          
            StringWriter stringWriter = new StringWriter();
            try (CSVPrinter csvPrinter = new CSVPrinter(stringWriter, CSVFormat.DEFAULT)) {
            	logger.info("Original column names: " + searchRequestData.getColumnNames());
                // Headers and cells are both driven by the same getColumnNames list, so their
                // order and count line up. For example, ["startTime","foo"] gives the headers
                // "Start Stamp","foo", and the foo cell comes from the switch's default branch as
                // null. A null column list throws here and ends up in the outer catch as a 500.
                List<String> displayNames = searchRequestData.getColumnNames().stream()
                        .map(columnName -> columnMappings.getOrDefault(columnName, columnName))
                        .collect(Collectors.toList());
                logger.info("Display names: " + displayNames);
            	csvPrinter.printRecord(displayNames);
                
                for (AgentCDR item : filteredData) {
                    List<Object> values = new ArrayList<>();
                    for (String columnName : searchRequestData.getColumnNames()) {
                        values.add(getColumnValueForCallerCall(item, columnName));
                    }
                    csvPrinter.printRecord(values);
                }
            } catch (IOException e) {
                e.printStackTrace();
                logger.error("Error while traversing data for Agent-Call-Data", e.getMessage());
            }

            // Read only after the try-with-resources has closed the printer, so all buffered
            // records have been flushed into the writer.
            String csvContent = stringWriter.toString();
            byte[] csvBytes = csvContent.getBytes(StandardCharsets.UTF_8);

            HttpHeaders headers = new HttpHeaders();
            // Octet-stream plus an attachment disposition makes clients save the body as a file,
            // always named filtered_data.csv whatever the filter.
            headers.setContentType(MediaType.APPLICATION_OCTET_STREAM);
            headers.setContentDispositionFormData("attachment", "filtered_data.csv");

            logger.info("CSV data download successfully.");
            return new ResponseEntity<>(csvBytes, headers, HttpStatus.OK);
        } catch (Exception e) {
        	e.printStackTrace();
            logger.error("Error while downloading Agent-Call-Data CSV file!", e.getMessage());
            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).build();
        }
    }

    private Object getColumnValueForCallerCall(AgentCDR item, String columnName) {
        // Switching on a null column key throws, and the calling endpoint turns that into a 500;
        // an unknown key returns null, leaving an empty cell.
        switch (columnName) {
            case "agentTalkedTo":
                return checkNull(item.getAgentTalkedTo());
            case "queue":
                return checkNull(item.getQueue());
            case "startTime":
                return formatNullableDate(item.getStartTime());
            case "endTime":
                return formatNullableDate(item.getEndTime());
            case "answerTime":
                // Unlike startTime and endTime, this value goes straight from DateFormatUtility's
                // zero-handling conversion without the null-to-empty wrapper.
                return DateFormatUtility.epochToLocalDateTimeAsStringForSecondToHandleZero(item.getAnswerTime());
            case "talkDuration":
                return checkNull(DateFormatUtility.findLocalTime(item.getTalkDuration()));
            case "recordingFile":
                return checkNull(item.getRecordingFile());
            case "queueName":
                return checkNull(item.getQueueName());
            case "agentName":
                return checkNull(item.getAgentName());
            case "callDirection":
                return checkNull(item.getCallDirection());
            case "duration":
                return checkNull(DateFormatUtility.findLocalTimeForInteger(item.getDuration()));
            case "fullName":
                return checkNull(item.getFullName());
            case "campaignName":
                return checkNull(item.getCampaignName());
            case "hangupCause":
                return checkNull(item.getHangupCause());
            case "isMissed":
                // A null flag is reported the same as true, "Not Answered"; only an explicit false
                // gives "Answered".
                if (item.getIsMissed() != null) {
                    return !item.getIsMissed() ? "Answered" : "Not Answered";
                }
                return "Not Answered";
            case "mos":
                // A missing or zero MOS is reported as 4.3
                if (item.getMos() != null) {
                    // compareTo is used instead of equals because BigDecimal.equals also compares
                    // scale: 0.00 equals 0 is false, but compareTo returns 0, so every zero scale
                    // gets the 4.3 value.
                    if (item.getMos().compareTo(BigDecimal.valueOf(0)) == 0) {
                        return BigDecimal.valueOf(4.3); 
                    }
                    return item.getMos();
                }
                return BigDecimal.valueOf(4.3); 
            
            default:
                return null;
        }
    }
    
    // Report files still being generated or downloaded, kept out of the cleanup below
    private static final Set<String> reportsInProgress = ConcurrentHashMap.newKeySet();

    /**
     * The response is a CompletableFuture, so the servlet thread is released and the HTTP reply is
     * written once generation and the file read finish.
     */
    @PostMapping(value = "/generateAndDownloadPdf")
	public CompletableFuture<ResponseEntity<?>> generateAndDownloadPdf(@RequestParam String reportType,@RequestBody SearchRequest searchRequestData,Principal principal){
    	
	    String folderPath = "/tmp/";
	    // Keep the report type from escaping the temp folder when used in file names
	    String safeReportType = reportType.replaceAll("[^A-Za-z0-9_-]", "_");
	    String fileNamePrefix = safeReportType+"_";
	    File folder = new File(folderPath);
	    // Matches only the prefix followed by digits and ".pdf", skipping files still registered
	    // as in progress. With reportType "agent cdr", the prefix is "agent_cdr_" and
	    // "agent_cdr_123.pdf" matches. A prefix of "agent_" would not match that file, because
	    // "cdr_123.pdf" is not all digits.
	    File[] files = folder.listFiles((dir, name) -> name.startsWith(fileNamePrefix)
	            && name.substring(fileNamePrefix.length()).matches("\\d+\\.pdf")
	            && !reportsInProgress.contains(folderPath + name));
	    
	    // listFiles returns null when the folder is missing or cannot be read, in which case
	    // cleanup is skipped and generation still goes ahead.
	    if (files != null) {
	        for (File file : files) {
	            boolean deleted = file.delete();
	            if (deleted) {
	                logger.info("Deleted existing report: {}"+file.getName());
	            } else {
	                logger.error("Failed to delete existing report: {}"+file.getName());
	            }
	        }
	    }
    	
		// Built in the same form as folderPath + name so the in-progress check in the cleanup
		// filter compares equal strings. A finished file stays in /tmp until a later request for
		// the same type deletes it.
		String filePath = "/tmp/" + safeReportType + "_" + System.currentTimeMillis() + ".pdf";
		// Registered before generation starts, so a concurrent request for the same type does not
		// delete a file that is still being written or read.
		reportsInProgress.add(filePath);
		String id= UUID.randomUUID().toString();
		// The raw reportType goes to the service, while the sanitized form is used only for the
		// file name; each request gets a fresh random id.
		CompletableFuture<RequestResponse> generationFuture = dynamicReportThreadService.startGeneratingReportAsync(reportType,id,searchRequestData, filePath,principal);
		
		// An OK generation status leads to reading the file, giving 200 with its bytes or 500 with
		// a text reason if the read fails. A non-OK status gives 400 carrying the service's
		// response. whenComplete runs on success or exceptional completion, so the path is always
		// unregistered, and any exception still propagates through the returned future.
		return generationFuture.<ResponseEntity<?>>thenApply(response -> {
	        if (response.getStatus().equals(Constants.Error.OK)) {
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
     * Follows the same role, filter, sort and CSV flow as /downloadCSV, but labels headers with
     * columnMappingsAgentCdr and formats cells with getColumnValue, so the same key can render
     * differently. For example, isMissed gives "true"/"false" here.
     */
    @PostMapping("/agentCdr/downloadCSV")
    public ResponseEntity<byte[]> downloadFilteredDataToCSV(@RequestBody SearchRequest searchRequestData,Principal principal) {
        try {
            logger.info("CSV file download started for agent cdr--");
            boolean adminUser = false;
    		boolean teamLeaderUser = false;
    		boolean agentUser = false;
    		boolean managerUser = false;
    		if (userService.checkAdminUser(principal.getName())) {
    			adminUser = true;
    		} else if (userService.checkRoleTL(principal.getName())) {
    			teamLeaderUser = true;
    		}
    		else if (userService.checkManagerUser(principal.getName())) {
				managerUser = true;
			}
    		else {
    			agentUser = true;
    		}
    		List<String> queueId = null;
    		if(teamLeaderUser) {
    			 queueId = queueTLService.getQueueListByTeamLeader(principal.getName());
    		}
    		Specification<AgentCDR> filters = AgentCDRSpecification.generateFilters(searchRequestData,principal.getName(),adminUser,teamLeaderUser,agentUser, managerUser, queueId);
    		
    		Sort sort = null;
    		if("asc".equals(searchRequestData.getSortDirection())) {
    			sort = Sort.by(searchRequestData.getSortBy()!=null && !searchRequestData.getSortBy().isEmpty()?searchRequestData.getSortBy():"startTime").ascending();
    		}else if("desc".equals(searchRequestData.getSortDirection())) {
    			sort = Sort.by(searchRequestData.getSortBy()!=null && !searchRequestData.getSortBy().isEmpty()?searchRequestData.getSortBy():"startTime").descending();
    		}
            List<AgentCDR> filteredData;
            if(sort!=null) {
            	
            	filteredData = agentCDRRepository.findAll(filters,sort);
            }else {
            	filteredData = agentCDRRepository.findAll(filters);
            }
          
            StringWriter stringWriter = new StringWriter();
            try (CSVPrinter csvPrinter = new CSVPrinter(stringWriter, CSVFormat.DEFAULT)) {
            	logger.info("Original column names: " + searchRequestData.getColumnNames());
                List<String> displayNames = searchRequestData.getColumnNames().stream()
                        .map(columnName -> columnMappingsAgentCdr.getOrDefault(columnName, columnName))
                        .collect(Collectors.toList());
                logger.info("Display names: " + displayNames);
                csvPrinter.printRecord(displayNames);
                
                for (AgentCDR item : filteredData) {
                    List<Object> values = new ArrayList<>();
                    for (String columnName : searchRequestData.getColumnNames()) {
                        values.add(getColumnValue(item, columnName));
                    }
                    csvPrinter.printRecord(values);
                }
            } catch (IOException e) {
                e.printStackTrace();
                logger.error("Error while traversing data for agent cdr", e.getMessage());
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
            logger.error("Error while downloading agent cdr CSV file!", e.getMessage());
            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).build();
        }
    }

    /**
     * Differs from getColumnValueForCallerCall in several ways. Start and answer times both use
     * the zero-handling conversion. isMissed is the raw Boolean text, or empty for null. mos falls
     * back to the double 4.3 instead of a BigDecimal. endTime, duration and hangupCause fall to
     * the default branch and yield empty cells.
     */
    private Object getColumnValue(AgentCDR item, String columnName) {
        switch (columnName) {
            case "queueName":
                return checkNull(item.getQueueName());
            case "campaignName":
                return checkNull(item.getCampaignName());
            case "agentTalkedTo":
                return checkNull(item.getAgentTalkedTo());
            case "startTime":
                return checkNull(DateFormatUtility.epochToLocalDateTimeAsStringForSecondToHandleZero(item.getStartTime()));
            case "talkDuration":
                return checkNull(DateFormatUtility.findLocalTime(item.getTalkDuration()));
            case "agentName":
                return checkNull(item.getAgentName());
            case "fullName":
                return checkNull(item.getFullName());
            case "leadName":
                return checkNull(item.getLeadName());
            case "answerTime":
                return checkNull(DateFormatUtility.epochToLocalDateTimeAsStringForSecondToHandleZero(item.getAnswerTime()));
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
            case "recordingFile":
                return checkNull(item.getRecordingFile());
            case "callDirection":
                return checkNull(item.getCallDirection());
            case "isMissed":
                return checkNull(item.getIsMissed());
            case "queue":
                return checkNull(item.getQueue());
            case "recordType":
                return checkNull(item.getRecordType());
                
            case "mos":
            	// The null check comes first so compareTo is never called on null; a zero in any
            	// scale, such as 0.000, also gets the 4.3 value.
            	if(item.getMos() == null || item.getMos().compareTo(BigDecimal.valueOf(0))==0) {
            		return 4.3;
            	}
                return item.getMos();
            default:
                return null;
        }
    }
    
    /**
     * Takes a SearchResultModel instead of a SearchRequest and builds its base filter with
     * AgentCdrSpecificationNew, then applies the role restriction here rather than inside the
     * specification. It never sorts.
     */
    @PostMapping(value = "/downloadCSV1")
    public ResponseEntity<byte[]> downloadFilteredDataToCSVForCallerCall1(@RequestBody SearchResultModel searchRequestData, Principal principal) {
        try {
            logger.info("CSV file download started for Agent-Call-Data-");
            List<String> queueId = null;
            // The admin check comes first, so a user who is both admin and team leader gets no
            // queue restriction.
            if (!userService.checkAdminUser(principal.getName()) && userService.checkRoleTL(principal.getName())) {
                queueId = queueTLService.getQueueListByTeamLeader(principal.getName());
            }
            Specification<AgentCDR> filters = AgentCdrSpecificationNew.buildSpecification(searchRequestData);
            if (queueId != null) {
                // Copied into a local that is never reassigned because the lambda below cannot
                // capture queueId, which is assigned more than once.
                List<String> tlQueues = queueId;
                // A disjunction with no predicates is always false, so a team leader with an empty
                // queue list matches no rows and gets a header-only CSV instead of every queue.
                filters = Specification.where(filters).and((root, query, cb) -> tlQueues.isEmpty() ? cb.disjunction() : root.get("queue").in(tlQueues));
            } else if (!userService.checkAdminUser(principal.getName()) && !userService.checkManagerUser(principal.getName())) {
                // Users who are neither admin nor manager, and did not get a team-leader queue
                // list, see only rows whose agentName equals their login name.
                filters = Specification.where(filters).and((root, query, cb) -> cb.equal(root.get("agentName"), principal.getName()));
            }
            List<AgentCDR> filteredData = agentCDRRepository.findAll(filters);
          
            StringWriter stringWriter = new StringWriter();
            try (CSVPrinter csvPrinter = new CSVPrinter(stringWriter, CSVFormat.DEFAULT)) {
            	logger.info("Original column names: " + searchRequestData.getSelectedColumns());
                List<String> displayNames = searchRequestData.getSelectedColumns().stream()
                        .map(columnName -> columnMappings.getOrDefault(columnName, columnName))
                        .collect(Collectors.toList());
                logger.info("Display names: " + displayNames);
            	csvPrinter.printRecord(displayNames);
                
                for (AgentCDR item : filteredData) {
                    List<Object> values = new ArrayList<>();
                    for (String columnName : searchRequestData.getSelectedColumns()) {
                        values.add(getColumnValueForCallerCall(item, columnName));
                    }
                    csvPrinter.printRecord(values);
                }
            } catch (IOException e) {
                e.printStackTrace();
                logger.error("Error while traversing data for Agent-Call-Data", e.getMessage());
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
            logger.error("Error while downloading Agent-Call-Data CSV file!", e.getMessage());
            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).build();
        }
    }
    
    /**
     * Same status mapping as /list: OK gives 200, anything else gives 400 with the service's
     * response.
     */
    @PostMapping(value = "/queues")
    public ResponseEntity<RequestResponse> getQueues() {
    	RequestResponse returnValue = agentCDRService.getQueueOfAgentCdr();
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
    }

    @PostMapping(value = "/agents")
    public ResponseEntity<RequestResponse> getAgents() {
    	RequestResponse returnValue = agentCDRService.getAgentOfAgentCdr();
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
    }
    
    /**
     * Unlike /list, no Principal is passed, so the service receives only the request body.
     */
    @PostMapping(value = "/listFilter")
    public ResponseEntity<RequestResponse> getAllByFilterWithToken(@RequestBody SearchRequest searchRequest) {
    	RequestResponse returnValue = agentCDRService.getAllByFilterWithToken(searchRequest);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
    }
}
