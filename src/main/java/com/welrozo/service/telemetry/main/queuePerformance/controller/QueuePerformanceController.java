/*
 * Serves queue performance report data over HTTP. It offers a filtered list and a distinct-queue
 * list (both delegated to QueuePerformanceService), two CSV exports, and asynchronous PDF
 * generation. Both CSV exports look up a team leader's queues, load the matching QueuePerformance
 * rows and count distinct agents per day, queue and call direction from every agent CDR. They then
 * write one row per record, with headers taken from columnMappings and cells from getColumnValue.
 * The PDF endpoint keeps its target path in reportsInProgress until generation finishes, so the
 * sweep of old files run by a concurrent request of the same type never deletes it.
 */
package com.welrozo.service.telemetry.main.queuePerformance.controller;

import com.welrozo.db.telemetry.main.entity.AgentCDR;
import com.welrozo.db.telemetry.main.entity.QueuePerformance;
import com.welrozo.db.telemetry.main.repository.AgentCDRRepository;
import com.welrozo.db.telemetry.main.repository.QueuePerformanceRepository;
import com.welrozo.db.telemetry.main.specification.QueuePerformanceSpecification;
import com.welrozo.db.telemetry.main.specification.QueuePerformanceSpecificationNew;
import com.welrozo.helper.Constants;
import com.welrozo.helper.DateFormatUtility;
import com.welrozo.helper.DownloadPdfService;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResultModel;
import com.welrozo.service.background.DynamicPdfThreadService;
import com.welrozo.service.coralApps.callcenter.queueTL.service.QueueTLService;
import com.welrozo.service.telemetry.main.queuePerformance.service.QueuePerformanceService;
import com.welrozo.service.telemetry.main.queuePerformance.service.QueuePerformanceSummaryService;
import com.welrozo.service.user.service.UserService;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.Principal;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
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
import org.springframework.util.MultiValueMap;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * All endpoints are POST mappings under one base path. /list and /queue share the method name
 * getAllByFilter and differ only by parameters.
 */
@RequestMapping("/api/v2/queuePerformance") @RestController
public class QueuePerformanceController {

    private static final Logger logger = LogManager.getLogger(QueuePerformanceController.class);
    @Autowired
    QueuePerformanceService queuePerformanceService;

    @Autowired
    DateFormatUtility dateFormatUtility;

    @Autowired
    QueuePerformanceRepository queuePerformanceRepository;

       /**
        * Reads a finished PDF back from disk once background generation reports success.
        */
       @Autowired
        DownloadPdfService pdfDownloadService;

        /**
         * Runs PDF generation asynchronously and returns a future whose RequestResponse status
         * decides the HTTP outcome.
         */
        @Autowired
        private DynamicPdfThreadService dynamicReportThreadServiceTest ;

    @Autowired
    QueuePerformanceSummaryService queuePerformanceSummaryService;

    @Autowired
    UserService userService;

    @Autowired
    QueueTLService queueTLService;

    @Autowired
    AgentCDRRepository agentCDRRepository;

    /**
     * Passes the request and caller to the service. Only a status equal to Constants.Error.OK
     * yields 200; any other status returns the same body with 400.
     */
    @PostMapping(value = "/list")
    public ResponseEntity<RequestResponse> getAllByFilter(@RequestBody SearchRequest searchRequest, Principal principal){
        RequestResponse returnValue = queuePerformanceService.getAllByFilter(searchRequest, principal);
        if(returnValue.getStatus().equals(Constants.Error.OK)){
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

    /**
     * Maps request column keys to CSV header text. The keys are the same strings that
     * getColumnValue switches on, so a new column needs an entry here and a case there. A key with
     * no entry is printed as its raw name.
     */
    private static final ConcurrentHashMap<String, String> columnMappings = new ConcurrentHashMap<>();

    static {
        columnMappings.put("queue", "Queue ID");
        columnMappings.put("queueName", "Queue Name");
        columnMappings.put("callDirection", "Call Direction");
        columnMappings.put("recordEpoch", "Record DateTime");
        columnMappings.put("totalJoined", "Total Call Offered");
        columnMappings.put("totalConnectedWithAgent", "Total Call Answered");
        columnMappings.put("totalAbandonedAtQueue", "ABD At ACD");
        columnMappings.put("totalCustomerAgentTalkTime", "Total Talk Time");
        columnMappings.put("totalCustomerTime", "Total Customer Time");
        columnMappings.put("totalNoContact", "Total No Answered");
        columnMappings.put("totalWaitTime", "Total Wait Time");
        columnMappings.put("totalAbandonedAtAgent", "ABD At Agent");
        columnMappings.put("answerWaitSecond10" , "Ans Wait 10 Second");
        columnMappings.put("answerWaitSecond20" , "Ans Wait 20 Second");
        columnMappings.put("answerWaitSecond30" , "Ans Wait 30 Second");
        columnMappings.put("answerWaitSecond40" , "Ans Wait 40 Second");
        columnMappings.put("answerWaitSecond50" , "Ans Wait 50 Second");
        columnMappings.put("answerWaitSecond60" , "Ans Wait 60 Second");
        columnMappings.put("greaterAnswerWaitSecond60" , "Ans Wait >60 Second");
        columnMappings.put("abandonedWaitSecond10" , "ABD Wait 10 Second");
        columnMappings.put("abandonedWaitSecond20" , "ABD Wait 20 Second");
        columnMappings.put("abandonedWaitSecond30" , "ABD Wait 30 Second");
        columnMappings.put("abandonedWaitSecond40" , "ABD Wait 40 Second");
        columnMappings.put("abandonedWaitSecond50" , "ABD Wait 50 Second");
        columnMappings.put("abandonedWaitSecond60" , "ABD Wait 60 Second");
        columnMappings.put("greaterAbandonedWaitSecond60" , "ABD Wait >60 Second");
        columnMappings.put("averageNumberAgent" , "Avg No of Agent");
        columnMappings.put("averageAnswerWaitTime" , "Avg Ans Wait Time");
        columnMappings.put("totalAbandonedWaitTime" , "Total ABD Wait Time");
        columnMappings.put("totalAnswerWaitTime" , "Total Ans Wait Time");
        columnMappings.put("averageAbandonedWaitTime" , "Avg ABD Wait Time");
        columnMappings.put("averageTalkTime" , "Avg Talk Time");
        columnMappings.put("servicePercentage" , "Service %");
        columnMappings.put("abandonedPercentage" , "Abandoned %");
    }


    /**
     * Builds the whole CSV in memory and returns it in one response. Columns and their order come
     * from searchRequestData.getColumnNames(), and the header row and every data row follow that
     * same list.
     */
    @PostMapping(value = "/downloadCSV")
    public ResponseEntity<byte[]> downloadFilteredDataToCSV(@RequestBody SearchRequest searchRequestData, Principal principal) {
        try {
            logger.info("CSV file download started for queue performance--");
            List<String> queueId = null;
            // Only team leaders get a queue list. For everyone else queueId stays null, and that
            // null is what generateFilters receives.
            if (userService.checkRoleTL(principal.getName())) {
                queueId = queueTLService.getQueueListByTeamLeader(principal.getName());
            }
            // Generate dynamic JPA specifications based on the provided request
            Specification<QueuePerformance> filters = QueuePerformanceSpecification.generateFilters(searchRequestData, queueId);

            // Check if sorting is specified
            Sort sort = null;
            // The direction must be exactly "asc" or "desc", since equals is case sensitive. For
            // example, "ASC" or a null direction leaves sort null and the rows come back in no
            // requested order. A null or empty sortBy falls back to the "queue" field.
            if ("asc".equals(searchRequestData.getSortDirection())) {
                sort = Sort.by(searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().isEmpty() ? searchRequestData.getSortBy() : "queue").ascending();
            } else if ("desc".equals(searchRequestData.getSortDirection())) {
                sort = Sort.by(searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().isEmpty()? searchRequestData.getSortBy() : "queue").descending();
            }
            // Fetch data based on whether sorting is specified
            List<QueuePerformance> filteredData;
            // With no sort, the unsorted findAll overload is used, because Sort.by would need a
            // direction chosen first.
            if (sort != null) {
                filteredData = queuePerformanceRepository.findAll(filters, sort);
            } else {
                filteredData = queuePerformanceRepository.findAll(filters);
            }

            // Loads every stored agent CDR, independent of the filters above. This way a count
            // exists for any record the filter returned.
            List<AgentCDR> agentCdrList = (List<AgentCDR>) agentCDRRepository.findAll();
                      // Create a map to store unique agent names for each unique combination of date, queue, and call direction
                      Map<String, Set<String>> agentMap = new HashMap<>();

                      // Populate the map with unique agent names based on date, queue, and call direction
                      for (AgentCDR cdr : agentCdrList) {
                          // A CDR missing any of the four fields is skipped and adds nothing to
                          // any count. Example: three complete CDRs on one local day, queue and
                          // direction, with agents A, B and A, give the set {A, B}, so that key
                          // counts 2.
                          if (cdr.getStartTime() != null && cdr.getQueue() != null && cdr.getCallDirection() != null && cdr.getAgentName() != null) {
                              // Extract date components from startTime
                              LocalDate date = Instant.ofEpochSecond(cdr.getStartTime()).atZone(ZoneId.systemDefault()).toLocalDate();
              
                              // Create a key by combining date, queue, and call direction
                              String key = date + "|" + cdr.getQueue() + "|" + cdr.getCallDirection();
              
                              // Add the agent name to the set for the current key
                              agentMap.computeIfAbsent(key, k -> new HashSet<>()).add(cdr.getAgentName());
                          }
                      }

                      // Create a map to store the count of unique agents for each unique combination of date, queue, and call direction
                      Map<String, Integer> agentCountMap = agentMap.entrySet().stream()
                              .collect(Collectors.toMap(Map.Entry::getKey, e -> e.getValue().size()));

            
            // Create CSV content
            StringWriter stringWriter = new StringWriter();
            // The try-with-resources closes the printer before stringWriter is read below, so
            // every buffered record is in the text by then.
            try (CSVPrinter csvPrinter = new CSVPrinter(stringWriter, CSVFormat.DEFAULT)) {
                logger.info("Original column names: " + searchRequestData.getColumnNames());

                // Example: "queue" becomes "Queue ID", while an unmapped "fooBar" stays "fooBar"
                // in the header.
                List<String> displayNames = searchRequestData.getColumnNames().stream()
                                                            .map(columnName -> columnMappings.getOrDefault(columnName, columnName))
                                                            .collect(Collectors.toList());

                logger.info("Display names: " + displayNames);

                csvPrinter.printRecord(displayNames);
                // Each record becomes one row with cells in the requested column order. A column
                // name not known to getColumnValue gives a null cell.
                for (QueuePerformance item : filteredData) {
                    List<Object> values = new ArrayList<>();
                    for (String columnName : searchRequestData.getColumnNames()) {
                       values.add(getColumnValue(item, columnName, agentCountMap));
                    }
                    csvPrinter.printRecord(values);
                }
            }catch (IOException ex){
                // On an IOException the method logs it and still goes on. Whatever was written
                // before the failure is returned with status 200.
                ex.printStackTrace();
                logger.error("Error while traversing data for queue performance", ex.getMessage());
            }

            // Set appropriate headers for the response
            String csvContent = stringWriter.toString();
            // Encoded as UTF-8 so non-ASCII queue names keep their characters in the downloaded
            // bytes.
            byte[] csvBytes = csvContent.getBytes(StandardCharsets.UTF_8);
            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_OCTET_STREAM);
            // The download name is fixed for every request, whatever filters were used.
            headers.setContentDispositionFormData("attachment", "filtered_data.csv");
            logger.info("CSV data download successfully.");
            // Return the CSV bytes to the client
            return new ResponseEntity<>(csvBytes, headers, HttpStatus.OK);
        } catch (Exception e) {
            // Any other failure, including one from the repositories or services, ends in a 500
            // with an empty body.
            e.printStackTrace();
            logger.error("Error while downloading queue performance CSV file!", e.getMessage());
            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).build();
        }
    }
    /**
     * Turns one column of one record into CSV text. Null fields become "" through checkNull, and
     * time totals are formatted by DateFormatUtility.findLocalTime. agentCountMap must use the
     * same "date|queue|direction" key form built in the export methods.
     */
    private Object getColumnValue(QueuePerformance item, String columnName, Map<String, Integer> agentCountMap) {
        // Both durations are computed on every call, whichever column is asked for. A null total
        // counts as 0 seconds; for example, a null talk time gives Duration.ZERO and findLocalTime
        // receives 0.
        Duration totalCustomerAgentTalkTime = Duration.ofSeconds(getDurationOrZero(item.getTotalCustomerAgentTalkTime() != null ? item.getTotalCustomerAgentTalkTime().longValue() : 0L));
        Duration totalCustomerTime = Duration.ofSeconds(getDurationOrZero(item.getTotalCustomerTime() != null ? item.getTotalCustomerTime().longValue() : 0L));
    
        switch (columnName) {
            case "queue":
                return checkNull(item.getQueue());
            case "queueName":
                return checkNull(item.getQueueName());
            case "callDirection":
                return checkNull(item.getCallDirection());
            case "recordEpoch":
                // The epoch is formatted by the injected DateFormatUtility in the local time zone,
                // not printed as a raw number.
                return checkNull(dateFormatUtility.epochToLocalDateForLocalTimeZone(item.getRecordEpoch()));
            case "totalJoined":
                return checkNull(item.getTotalJoined());
            case "totalConnectedWithAgent":
                return checkNull(item.getTotalConnectedWithAgent());
            case "totalAbandonedAtQueue":
                return checkNull(item.getTotalAbandonedAtQueue());
            case "totalCustomerAgentTalkTime":
                return checkNull(DateFormatUtility.findLocalTime(totalCustomerAgentTalkTime.getSeconds()));
            case "totalCustomerTime":
                return checkNull(DateFormatUtility.findLocalTime(totalCustomerTime.getSeconds()));
            case "totalNoContact":
                return checkNull(item.getTotalNoContact());
            case "totalWaitTime":
                // Unlike the two totals above, this value goes to findLocalTime as stored, with no
                // zero default applied here.
                return checkNull(DateFormatUtility.findLocalTime(item.getTotalWaitTime()));
            case "totalAbandonedAtAgent":
                // A null value skips the return and reaches the empty-string return below, so the
                // cell is blank.
                if (item.getTotalAbandonedAtAgent() != null) {
                    return checkNull(item.getTotalAbandonedAtAgent());
                }
            return checkNull("");
            case "answerWaitSecond10" :
            // Each wait bucket and the two percentages print the stored value, or an empty cell
            // when it is null.
            return checkNull((item.getAnswerWaitSecond10() != null ? item.getAnswerWaitSecond10() : ""));
            case "answerWaitSecond20" :
            return checkNull((item.getAnswerWaitSecond20() != null ? item.getAnswerWaitSecond20() : ""));
            case "answerWaitSecond30" :
            return checkNull((item.getAnswerWaitSecond30() != null ? item.getAnswerWaitSecond30() : ""));
            case "answerWaitSecond40" :
            return checkNull((item.getAnswerWaitSecond40() != null ? item.getAnswerWaitSecond40() : ""));
            case "answerWaitSecond50" :
            return checkNull((item.getAnswerWaitSecond50() != null ? item.getAnswerWaitSecond50() : ""));
            case "answerWaitSecond60" :
            return checkNull((item.getAnswerWaitSecond60() != null ? item.getAnswerWaitSecond60() : ""));
            case "greaterAnswerWaitSecond60" :
            return checkNull((item.getGreaterAnswerWaitSecond60() != null ? item.getGreaterAnswerWaitSecond60() : ""));
            case "abandonedWaitSecond10" :
            return checkNull((item.getAbandonedWaitSecond10() != null ? item.getAbandonedWaitSecond10() : ""));
            case "abandonedWaitSecond20" :
            return checkNull((item.getAbandonedWaitSecond20() != null ? item.getAbandonedWaitSecond20() : ""));
            case "abandonedWaitSecond30" :
            return checkNull((item.getAbandonedWaitSecond30() != null ? item.getAbandonedWaitSecond30() : ""));
            case "abandonedWaitSecond40" :
            return checkNull((item.getAbandonedWaitSecond40() != null ? item.getAbandonedWaitSecond40() : ""));
            case "abandonedWaitSecond50" :
            return checkNull((item.getAbandonedWaitSecond50() != null ? item.getAbandonedWaitSecond50() : ""));
            case "abandonedWaitSecond60" :
            return checkNull((item.getAbandonedWaitSecond60() != null ? item.getAbandonedWaitSecond60() : ""));
            case "greaterAbandonedWaitSecond60" :
            return checkNull((item.getGreaterAbandonedWaitSecond60() != null ? item.getGreaterAbandonedWaitSecond60() : ""));
            case "averageNumberAgent" :
            // The record's epoch seconds become a local date in the system default zone, the same
            // zone used when the CDR keys were built, so both sides fall on the same day. A key
            // with no CDRs gives 0, not a blank.
            LocalDate recordDate = Instant.ofEpochSecond(item.getRecordEpoch()).atZone(ZoneId.systemDefault()).toLocalDate(); 
            String key = recordDate + "|" + item.getQueue() + "|" + item.getCallDirection();
            return checkNull(agentCountMap.getOrDefault(key, 0));
            case "averageAnswerWaitTime" :
            return checkNull(DateFormatUtility.findLocalTime(item.getAverageAnswerWaitTime()));
            case "totalAbandonedWaitTime" :
            return checkNull(DateFormatUtility.findLocalTime(item.getTotalAbandonedWaitTime()));
            case "totalAnswerWaitTime" :
            return checkNull(DateFormatUtility.findLocalTime(item.getTotalAnswerWaitTime()));
            case "averageAbandonedWaitTime" :
            return checkNull(DateFormatUtility.findLocalTime(item.getAverageAbandonedWaitTime()));
            case "averageTalkTime" :
            return checkNull(DateFormatUtility.findLocalTime(item.getAverageTalkTime()));
            case "servicePercentage" :
            return checkNull((item.getServicePercentage() != null ? item.getServicePercentage(): ""));
            case "abandonedPercentage" :
            return checkNull((item.getAbandonedPercentage() != null ? item.getAbandonedPercentage(): ""));
            // An unrecognised column name returns null, which the CSV writer receives as a null
            // cell value.
            default:
                return null;
        }
    }
    
    /**
     * Converts any value to its toString text, and null to "", so every known column yields a
     * string.
     */
    private String checkNull(Object value) {
        return (value != null) ? value.toString() : "";
    }

    // Report files still being generated or downloaded, kept out of the cleanup below
    private static final Set<String> reportsInProgress = ConcurrentHashMap.newKeySet();

    /**
     * Generates a PDF of reportType in the background and responds with its bytes once the
     * returned future completes. The request thread is not held while the report builds.
     */
    @PostMapping("/generateAndDownloadPdf")
    public CompletableFuture<ResponseEntity<?>> generateAndDownloadPdf(@RequestParam String reportType, @RequestBody SearchRequest searchRequestData, Principal principal) {
        // reportType becomes part of a file name. These checks make sure the name stays directly
        // inside /tmp before anything is listed or deleted.
        String folderPath = "/tmp/";
        String fileNamePrefix = reportType + "_";
        Path basePath = Paths.get(folderPath).toAbsolutePath().normalize();
        Path prefixPath = basePath.resolve(fileNamePrefix).normalize();
        // After normalizing, the prefix must sit directly in the base folder. Example: "../etc/x"
        // gives /etc/x_, whose parent is /etc, and "a/b" gives /tmp/a/b_, whose parent is /tmp/a.
        // Both are refused with 400.
        if (!basePath.equals(prefixPath.getParent())) {
            ResponseEntity<?> rejected = ResponseEntity.status(HttpStatus.BAD_REQUEST).body("Invalid report type");
            return CompletableFuture.completedFuture(rejected);
        }
        // The sweep removes only older reports of this type: the prefix followed by digits and
        // ".pdf". Example: for type "daily", "daily_1700.pdf" matches, but "daily_extra_1700.pdf"
        // does not, because "extra_1700.pdf" fails the digits pattern. The in-progress test uses
        // folderPath + name, the same form as filePath below.
        File folder = new File(folderPath);
        File[] files = folder.listFiles((dir, name) -> name.startsWith(fileNamePrefix)
                && name.substring(fileNamePrefix.length()).matches("\\d+\\.pdf")
                && !reportsInProgress.contains(folderPath + name));

        // listFiles returns null when the folder cannot be read or is not a directory. In that
        // case nothing is deleted and generation goes ahead.
        if (files != null) {
            for (File file : files) {
                if (file.delete()) {
                    logger.info("Deleted existing report: {}"+file.getName());
                } else {
                    logger.error("Failed to delete existing report: {}"+file.getName());
                }
            }
        }

        // The millisecond timestamp gives the digits part the sweep pattern above expects. A
        // finished file stays in /tmp until a later request of the same type sweeps it.
        String filePath = "/tmp/" + reportType + "_" + System.currentTimeMillis() + ".pdf";
        // Registered before generation starts, so a sweep from a parallel request of this type
        // skips the file even while it is still empty or partly written.
        reportsInProgress.add(filePath);
        String id = UUID.randomUUID().toString();

        // A fresh random id is passed with each request, along with the target path the generator
        // writes to.
        CompletableFuture<RequestResponse> generationFuture = dynamicReportThreadServiceTest.startGeneratingReportAsync(reportType, id, searchRequestData, filePath, principal);

        // On an OK status the file is read back and returned as 200 with its bytes; a non-2xx read
        // gives 500 with the read status in the text. A non-OK generation status returns the
        // RequestResponse with 400. whenComplete removes the path on success and on failure,
        // before the returned future completes.
        return generationFuture.<ResponseEntity<?>>thenApply(response -> {
            if (response.getStatus().equals(Constants.Error.OK)) {
                // Download PDF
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
     * Maps a null duration to 0 seconds; any other value passes through unchanged.
     */
    private long getDurationOrZero(Long duration) {
        return (duration != null) ? duration : 0L;
    }


    /**
     * Variant of the CSV export that takes a SearchResultModel. It builds filters with
     * QueuePerformanceSpecificationNew, reads columns from getSelectedColumns(), and applies no
     * sorting. Agent counting, cell formatting and the response are the same as in
     * downloadFilteredDataToCSV.
     */
    @PostMapping(value = "/downloadCSV1")
    public ResponseEntity<byte[]> downloadFilteredDataToCSV1(@RequestBody SearchResultModel searchRequestData, Principal principal) {
        try {
            logger.info("CSV file download started for queue performance--");
    
            // Generate dynamic JPA specifications based on the provided request
            List<String> queueId = null;
            if (userService.checkRoleTL(principal.getName())) {
                queueId = queueTLService.getQueueListByTeamLeader(principal.getName());
            }
            Specification<QueuePerformance> filters = QueuePerformanceSpecificationNew.buildSpecification(searchRequestData);
            // The team leader limit is added on top of the built filters. An empty queue list
            // becomes cb.disjunction(), a predicate that is always false, so no rows are returned.
            // A non-empty list keeps only rows whose queue is in it, and non-leaders (null list)
            // are not limited here.
            if (queueId != null) {
                List<String> tlQueues = queueId;
                // tlQueues is a separate local copy of the reference because queueId is reassigned
                // above and so cannot be captured by the lambda.
                filters = Specification.where(filters).and((root, query, cb) -> tlQueues.isEmpty() ? cb.disjunction() : root.get("queue").in(tlQueues));
            }
            // Fetch data matching the filters
            List<QueuePerformance> filteredData = queuePerformanceRepository.findAll(filters);

            // Same agent counting as the other export: all CDRs are read and grouped by local day,
            // queue and direction. Incomplete CDRs are skipped.
            List<AgentCDR> agentCdrList = (List<AgentCDR>) agentCDRRepository.findAll();
                      // Create a map to store unique agent names for each unique combination of date, queue, and call direction
                      Map<String, Set<String>> agentMap = new HashMap<>();

                      // Populate the map with unique agent names based on date, queue, and call direction
                      for (AgentCDR cdr : agentCdrList) {
                          if (cdr.getStartTime() != null && cdr.getQueue() != null && cdr.getCallDirection() != null && cdr.getAgentName() != null) {
                              // Extract date components from startTime
                              LocalDate date = Instant.ofEpochSecond(cdr.getStartTime()).atZone(ZoneId.systemDefault()).toLocalDate();
              
                              // Create a key by combining date, queue, and call direction
                              String key = date + "|" + cdr.getQueue() + "|" + cdr.getCallDirection();
              
                              // Add the agent name to the set for the current key
                              agentMap.computeIfAbsent(key, k -> new HashSet<>()).add(cdr.getAgentName());
                          }
                      }

                      // Create a map to store the count of unique agents for each unique combination of date, queue, and call direction
                      Map<String, Integer> agentCountMap = agentMap.entrySet().stream()
                              .collect(Collectors.toMap(Map.Entry::getKey, e -> e.getValue().size()));

            
            // Create CSV content
            StringWriter stringWriter = new StringWriter();
            // Closing the printer before stringWriter is read below ensures all rows are in the
            // returned text.
            try (CSVPrinter csvPrinter = new CSVPrinter(stringWriter, CSVFormat.DEFAULT)) {
                logger.info("Original column names: " + searchRequestData.getSelectedColumns());

                // Header text comes from columnMappings, as in the first export. Unmapped names
                // pass through unchanged.
                List<String> displayNames = searchRequestData.getSelectedColumns().stream()
                                                            .map(columnName -> columnMappings.getOrDefault(columnName, columnName))
                                                            .collect(Collectors.toList());

                logger.info("Display names: " + displayNames);

                csvPrinter.printRecord(displayNames);
                for (QueuePerformance item : filteredData) {
                    List<Object> values = new ArrayList<>();
                    for (String columnName : searchRequestData.getSelectedColumns()) {
                       values.add(getColumnValue(item, columnName, agentCountMap));
                    }
                    csvPrinter.printRecord(values);
                }
            }catch (IOException ex){
                // An IOException is only logged, and the text written so far is still returned
                // with 200.
                ex.printStackTrace();
                logger.error("Error while traversing data for queue performance", ex.getMessage());
            }

            // Set appropriate headers for the response
            String csvContent = stringWriter.toString();
            byte[] csvBytes = csvContent.getBytes(StandardCharsets.UTF_8);
            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_OCTET_STREAM);
            headers.setContentDispositionFormData("attachment", "filtered_data.csv");
            logger.info("CSV data download successfully.");
            // Return the CSV bytes to the client
            return new ResponseEntity<>(csvBytes, headers, HttpStatus.OK);
        } catch (Exception e) {
            // Any other exception returns a 500 with no body.
            e.printStackTrace();
            logger.error("Error while downloading queue performance CSV file!", e.getMessage());
            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).build();
        }
    }


    /**
     * Returns the distinct non-null queues from the service. OK gives 200, and any other status
     * gives 400 with the same body.
     */
    @PostMapping(value = "/queue")
    public ResponseEntity<RequestResponse> getAllByFilter(){
        RequestResponse returnValue = queuePerformanceService.getDistinctNonNullQueues();
        if(returnValue.getStatus().equals(Constants.Error.OK)){
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }
}
