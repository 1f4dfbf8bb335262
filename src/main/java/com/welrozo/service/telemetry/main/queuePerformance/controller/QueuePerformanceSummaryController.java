/*
 * Serves queue performance summaries over HTTP: a filtered list delegated to the summary service,
 * two CSV exports and a PDF report built in the background. Both CSV exports take the same path.
 * They narrow the filter to a team leader's queues when the caller has that role and load the
 * matching queue performance rows. They count distinct agents per day, queue and call direction
 * from every agent call record, and fold the rows into one summary per queue and direction in
 * aggregateDataByQueue. They then write the requested columns through getColumnValue under labels
 * from columnMappings. The PDF endpoint clears older finished files of the same report type from
 * /tmp, starts generation asynchronously and returns the file bytes once it finishes. The static
 * column map and the static set of reports in progress are shared by all requests, and both are
 * concurrent collections.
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
import com.welrozo.service.telemetry.main.queuePerformance.model.QueuePerformanceSummaryModel;
import com.welrozo.service.telemetry.main.queuePerformance.service.QueuePerformanceSummaryService;
import com.welrozo.service.user.service.UserService;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.security.Principal;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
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

@RequestMapping("/api/v2/queuePerformanceSummary")
@RestController
public class QueuePerformanceSummaryController {

    private static final Logger logger = LogManager.getLogger(QueuePerformanceController.class);

    @Autowired
    DateFormatUtility dateFormatUtility;

    @Autowired
    QueuePerformanceRepository queuePerformanceRepository;

    @Autowired
    DownloadPdfService pdfDownloadService;

    /**
     * Starts PDF generation asynchronously; the controller waits on its future before reading the
     * file it was told to write.
     */
    @Autowired
    private DynamicPdfThreadService dynamicReportThreadServiceTest;

    @Autowired
    QueuePerformanceSummaryService queuePerformanceSummaryService;

    @Autowired
    UserService userService;

    @Autowired
    QueueTLService queueTLService;

    /**
     * Read in full on every CSV export to count distinct agents; nothing in this class filters the
     * records before they are loaded.
     */
    @Autowired
    private AgentCDRRepository agentCDRRepository;

    /**
     * The service does the filtering and summing; this method only maps its status:
     * Constants.Error.OK gives 200 and anything else gives 400 with the same body, so the client
     * sees the service's message either way.
     */
    @PostMapping(value = { "/list" })
    public ResponseEntity<RequestResponse> getAllByFilterForSummation(@RequestBody SearchRequest searchRequest, Principal principal) {
        RequestResponse returnValue = queuePerformanceSummaryService.getAllByFilterForSummation( searchRequest, principal);
        if (returnValue.getStatus().equals(Constants.Error.OK))
            return ResponseEntity.ok(returnValue);
        else
            return new ResponseEntity(returnValue, HttpStatus.BAD_REQUEST);
    }


    /**
     * Maps request field names to CSV header labels. Filled once in the static block and only read
     * afterwards. A name missing here is used as its own header, so "fooBar" stays "fooBar", while
     * getColumnValue gives that column empty cells.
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
        columnMappings.put("answerWaitSecond10", "Ans Wait 10 Second");
        columnMappings.put("answerWaitSecond20", "Ans Wait 20 Second");
        columnMappings.put("answerWaitSecond30", "Ans Wait 30 Second");
        columnMappings.put("answerWaitSecond40", "Ans Wait 40 Second");
        columnMappings.put("answerWaitSecond50", "Ans Wait 50 Second");
        columnMappings.put("answerWaitSecond60", "Ans Wait 60 Second");
        columnMappings.put("greaterAnswerWaitSecond60", "Ans Wait >60 Second");
        columnMappings.put("abandonedWaitSecond10", "ABD Wait 10 Second");
        columnMappings.put("abandonedWaitSecond20", "ABD Wait 20 Second");
        columnMappings.put("abandonedWaitSecond30", "ABD Wait 30 Second");
        columnMappings.put("abandonedWaitSecond40", "ABD Wait 40 Second");
        columnMappings.put("abandonedWaitSecond50", "ABD Wait 50 Second");
        columnMappings.put("abandonedWaitSecond60", "ABD Wait 60 Second");
        columnMappings.put("greaterAbandonedWaitSecond60", "ABD Wait >60 Second");
        columnMappings.put("averageNumberAgent", "Avg No of Agent");
        columnMappings.put("averageAnswerWaitTime", "Avg Ans Wait Time");
        columnMappings.put("totalAbandonedWaitTime", "Total ABD Wait Time");
        columnMappings.put("totalAnswerWaitTime", "Total Ans Wait Time");
        columnMappings.put("averageAbandonedWaitTime", "Avg ABD Wait Time");
        columnMappings.put("averageTalkTime", "Avg Talk Time");
        columnMappings.put("servicePercentage", "Service %");
        columnMappings.put("abandonedPercentage", "Abandoned %");
    }

    /**
     * The header row and every data row follow the order of getColumnNames, so the client chooses
     * and orders the columns. A null column list throws inside the try and ends as a 500 with an
     * empty body.
     */
    @PostMapping(value = { "/downloadCSV" })
    public ResponseEntity<byte[]> downloadFilteredDataToCSV(@RequestBody SearchRequest searchRequestData, Principal principal) {
        try {
            logger.info("CSV file download started for queue performance--");

            List<String> queueId = null;
            // A team leader is limited to the queues they lead; for any other role queueId stays
            // null and is handed to generateFilters as null.
            if (userService.checkRoleTL(principal.getName())) {
                queueId = queueTLService.getQueueListByTeamLeader(principal.getName());
            }
            Specification<QueuePerformance> filters = QueuePerformanceSpecification.generateFilters(searchRequestData, queueId);
            Sort sort = null;
            // Only an exact "asc" or "desc" sorts the query; any other value, including null,
            // leaves the rows in repository order. A missing or empty sortBy falls back to the
            // queue field.
            if ("asc".equals(searchRequestData.getSortDirection())) {
                sort = Sort.by(searchRequestData.getSortBy() == null || searchRequestData.getSortBy().isEmpty() ? "queue"
                        : searchRequestData.getSortBy()).ascending();
            } else if ("desc".equals(searchRequestData.getSortDirection())) {
                sort = Sort.by(searchRequestData.getSortBy() == null || searchRequestData.getSortBy().isEmpty() ? "queue"
                        : searchRequestData.getSortBy()).descending();
            }
            List<QueuePerformance> filteredData;
            // Row order still matters after grouping: queueName and recordEpoch in each summary
            // come from the last row folded into it.
            if (sort != null) {
                filteredData = queuePerformanceRepository.findAll(filters, sort);
            } else {
                filteredData = queuePerformanceRepository.findAll(filters);
            }
            // Day keys use the system default zone, the same zone aggregateDataByQueue uses for
            // record dates, so both sides build matching "date|queue|direction" keys. Records
            // missing start time, queue, direction or agent name are dropped. Example: agents a,
            // b, a on one day for queue Q inbound give that day's key a count of 2.
            List<AgentCDR> allAgentCdrs = (List<AgentCDR>) agentCDRRepository.findAll();
            Map<String, Integer> agentCountMap = allAgentCdrs.stream()
                    .filter(cdr -> cdr.getStartTime() != null && cdr.getQueue() != null && cdr.getCallDirection() != null && cdr.getAgentName() != null)
                    .collect(Collectors.groupingBy(
                            cdr -> {
                                LocalDate date = Instant.ofEpochSecond(cdr.getStartTime()).atZone(ZoneId.systemDefault()).toLocalDate();
                                return date + "|" + cdr.getQueue() + "|" + cdr.getCallDirection();
                            },
                            Collectors.collectingAndThen(
                                    Collectors.mapping(AgentCDR::getAgentName, Collectors.toSet()),
                                    Set::size
                            )
                    ));
            // Keys are "queue|callDirection". The summary map is a HashMap, so file rows follow
            // its iteration order rather than the requested sort.
            Map<String, QueuePerformanceSummaryModel> aggregatedData = aggregateDataByQueue(filteredData, agentCountMap);
            StringWriter stringWriter = new StringWriter();
            try (CSVPrinter csvPrinter = new CSVPrinter(stringWriter, CSVFormat.DEFAULT)) {
                logger.info("Original column names: " + searchRequestData.getColumnNames());
                List<String> displayNames = searchRequestData.getColumnNames().stream()
                        .map(name -> columnMappings.getOrDefault(name, name))
                        .collect(Collectors.toList());

                logger.info("Display names: " + displayNames);

                // The header has exactly as many cells as each data row because both are built
                // from the same column list.
                csvPrinter.printRecord(displayNames);

                for (QueuePerformanceSummaryModel item : aggregatedData.values()) {
                    List<Object> values = new ArrayList<>();

                    for (String columnName : searchRequestData.getColumnNames()) {
                        values.add(getColumnValue(item, columnName));
                    }

                    csvPrinter.printRecord(values);
                }
            } catch (IOException e) {
                // A write failure here is only logged; whatever had reached the StringWriter is
                // still returned below with status 200.
                e.printStackTrace();
                logger.error("Error while traversing data for queue performance csv", e.getMessage());
            }

            String csvContent = stringWriter.toString();
            byte[] csvBytes = csvContent.getBytes(StandardCharsets.UTF_8);

            HttpHeaders headers = new HttpHeaders();
            // Octet stream plus an attachment disposition makes browsers save the bytes as
            // filtered_data.csv instead of showing them.
            headers.setContentType(MediaType.APPLICATION_OCTET_STREAM);
            headers.setContentDispositionFormData("attachment", "filtered_data.csv");

            logger.info("CSV data download successfully.");

            return new ResponseEntity<>(csvBytes, headers, HttpStatus.OK);
        } catch (Exception e) {
            // Any other failure, such as a repository error or a null principal, is logged and
            // answered with a bodiless 500.
            e.printStackTrace();
            logger.error("Error while downloading queue performance  CSV file!", e.getMessage());
            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).build();
        }
    }

    /**
     * Folds the rows into one summary per queue and call direction and recomputes every derived
     * field after each row, so the values left after a group's last row are its final ones.
     * Durations are kept in the model as formatted strings and parsed back to seconds each time a
     * row is added. The agent map is only read, never written.
     */
    private Map<String, QueuePerformanceSummaryModel> aggregateDataByQueue(List<QueuePerformance> filteredData, Map<String, Integer> agentCountMap) {
        Map<String, QueuePerformanceSummaryModel> summaryMap = new HashMap<>();
        // Distinct agents of each day of a group, by group and then by day
        Map<String, Map<String, Integer>> agentCountByGroupDay = new HashMap<>();

        filteredData.forEach(row -> {
            String queue = row.getQueue();
            String callDirection = row.getCallDirection();
            String compositeKey = queue + "|" + callDirection;

            // The fresh model from getOrDefault is kept only once it is put back at the end of
            // this lambda. The first row of a group therefore starts every total from null, which
            // the null checks below read as zero.
            QueuePerformanceSummaryModel data = summaryMap.getOrDefault(compositeKey, new QueuePerformanceSummaryModel());

            LocalDate recordDate = Instant.ofEpochSecond(row.getRecordEpoch()).atZone(ZoneId.systemDefault()).toLocalDate();
            String dateKey = recordDate + "|" + queue + "|" + callDirection;
            // A day with no matching agent records counts as zero agents rather than being
            // skipped, so it still lowers the average.
            int agentsForDate = agentCountMap.getOrDefault(dateKey, 0);
            // Averaged over the group's days, each day counted once however many rows it has
            Map<String, Integer> agentCountByDay = agentCountByGroupDay.computeIfAbsent(compositeKey, k -> new HashMap<>());
            agentCountByDay.put(dateKey, agentsForDate);
            // Integer division: days with 3 and 4 agents give 7 / 2 = 3. The map always holds at
            // least the entry put just above, so the divisor is never zero.
            data.setAverageNumberAgent(agentCountByDay.values().stream().mapToInt(Integer::intValue).sum() / agentCountByDay.size());

            data.setCallDirection(row.getCallDirection());
            data.setQueue(queue);
            data.setQueueName(row.getQueueName());
            // Overwritten by each row, so the summary shows the local date of whichever row came
            // last for the group.
            data.setRecordEpoch(dateFormatUtility.epochToLocalDateForLocalTimeZone(row.getRecordEpoch()));


            // Counts are summed as int, with null on either side taken as zero; the same pattern
            // repeats for every counter below.
            int totalAbdAtAgent = (data.getTotalAbandonedAtAgent() != null ? data.getTotalAbandonedAtAgent() : 0) + (row.getTotalAbandonedAtAgent() != null ? row.getTotalAbandonedAtAgent() : 0);
            int totalAbdAtQueue = (data.getTotalAbandonedAtQueue() != null ? data.getTotalAbandonedAtQueue() : 0) + (row.getTotalAbandonedAtQueue() != null ? row.getTotalAbandonedAtQueue() : 0);
            int totalConnectedWithAgent = (data.getTotalConnectedWithAgent() != null ? data.getTotalConnectedWithAgent() : 0) + (row.getTotalConnectedWithAgent() != null ? row.getTotalConnectedWithAgent() : 0);
            int totalJoined = (data.getTotalJoined() != null ? data.getTotalJoined() : 0) + (row.getTotalJoined() != null ? row.getTotalJoined() : 0);
            // The model holds wait time as a colon-separated string written by findLocalTime for
            // the previous row, and null on a group's first row gives 0. The row's own value is a
            // raw number of seconds read through toLong.
            long existingWaitTime = getDurationInSeconds((String) data.getTotalWaitTime());
            long rowWaitTime = toLong(row.getTotalWaitTime());
            long totalWaitTime = existingWaitTime + rowWaitTime;
            Long existingAbdWaitTime = getDurationInSeconds((String) data.getTotalAbandonedWaitTime());
            Long rowAbdWaitTime = toLong(row.getTotalAbandonedWaitTime());
            long totalAbdWaitTime = existingAbdWaitTime + rowAbdWaitTime;
            // The row's talk seconds go through findLocalTime and straight back through
            // getDurationInSeconds. Whatever findLocalTime returns must therefore split into at
            // least three numeric colon parts, or the parse throws and the whole export ends as a
            // 500.
            long totalCustomerAgentTalkTimeSeconds = getDurationInSeconds(data.getTotalCustomerAgentTalkTime())
                    + getDurationInSeconds(dateFormatUtility.findLocalTime(getDurationOrZero(toLong(row.getTotalCustomerAgentTalkTime()))));
            // Averages are recomputed from the running totals, not averaged per row, and use
            // whole-second integer division. Each guard returns 0 when its divisor is zero.
            // Example: 30 answered calls with 1000 talk seconds give 33.
            long avgTalkTime = totalConnectedWithAgent != 0 ? totalCustomerAgentTalkTimeSeconds / totalConnectedWithAgent : 0;
            long avgAnsWaitTime = totalConnectedWithAgent != 0 ? totalWaitTime / totalConnectedWithAgent : 0;
            // Percentages are doubles over calls offered: 40 offered with 30 answered gives 75.0
            // service. With 2 abandoned at the agent plus 6 at the queue, abandoned is 20.0.
            double svcPercentage = totalJoined != 0 ? (totalConnectedWithAgent * 100.0) / totalJoined : 0.0;
            double abdPercentage = totalJoined != 0 ? ((totalAbdAtAgent + totalAbdAtQueue) * 100.0) / totalJoined : 0.0;
            // Abandoned wait is averaged over both abandon counts together: 8 abandoned calls with
            // 400 wait seconds give 50.
            long avgAbdWaitTime = (totalAbdAtAgent + totalAbdAtQueue) != 0 ? totalAbdWaitTime / (totalAbdAtAgent + totalAbdAtQueue) : 0;
            data.setTotalAbandonedAtAgent(totalAbdAtAgent);
            data.setTotalAbandonedAtQueue(totalAbdAtQueue);
            data.setTotalConnectedWithAgent(totalConnectedWithAgent);
            data.setTotalCustomerAgentTalkTime(dateFormatUtility.findLocalTime(totalCustomerAgentTalkTimeSeconds));

            // Uses the same string-to-seconds round trip as talk time, with a null customer time
            // treated as zero.
            long existingCustomerTimeSeconds = getDurationInSeconds(data.getTotalCustomerTime());
            long totalCustomerTimeSeconds = existingCustomerTimeSeconds
                    + getDurationInSeconds(dateFormatUtility.findLocalTime(getDurationOrZero(toLong(row.getTotalCustomerTime()))));
            data.setTotalCustomerTime(dateFormatUtility.findLocalTime(totalCustomerTimeSeconds));
            data.setTotalJoined(totalJoined);
            data.setTotalNoContact((data.getTotalNoContact() != null ? data.getTotalNoContact() : 0) + (row.getTotalNoContact() != null ? row.getTotalNoContact() : 0));
            data.setTotalWaitTime(dateFormatUtility.findLocalTime(totalWaitTime));
            // The answer and abandon wait buckets are plain counts, summed like the totals above
            // with null as zero.
            data.setAnswerWaitSecond10((data.getAnswerWaitSecond10() != null ? data.getAnswerWaitSecond10() : 0) + (row.getAnswerWaitSecond10() != null ? row.getAnswerWaitSecond10() : 0));
            data.setAnswerWaitSecond20((data.getAnswerWaitSecond20() != null ? data.getAnswerWaitSecond20() : 0) + (row.getAnswerWaitSecond20() != null ? row.getAnswerWaitSecond20() : 0));
            data.setAnswerWaitSecond30((data.getAnswerWaitSecond30() != null ? data.getAnswerWaitSecond30() : 0) + (row.getAnswerWaitSecond30() != null ? row.getAnswerWaitSecond30() : 0));
            data.setAnswerWaitSecond40((data.getAnswerWaitSecond40() != null ? data.getAnswerWaitSecond40() : 0) + (row.getAnswerWaitSecond40() != null ? row.getAnswerWaitSecond40() : 0));
            data.setAnswerWaitSecond50((data.getAnswerWaitSecond50() != null ? data.getAnswerWaitSecond50() : 0) + (row.getAnswerWaitSecond50() != null ? row.getAnswerWaitSecond50() : 0));
            data.setAnswerWaitSecond60((data.getAnswerWaitSecond60() != null ? data.getAnswerWaitSecond60() : 0) + (row.getAnswerWaitSecond60() != null ? row.getAnswerWaitSecond60() : 0));
            data.setGreaterAnswerWaitSecond60((data.getGreaterAnswerWaitSecond60() != null ? data.getGreaterAnswerWaitSecond60() : 0) + (row.getGreaterAnswerWaitSecond60() != null ? row.getGreaterAnswerWaitSecond60() : 0));
            data.setAbandonedWaitSecond10((data.getAbandonedWaitSecond10() != null ? data.getAbandonedWaitSecond10() : 0) + (row.getAbandonedWaitSecond10() != null ? row.getAbandonedWaitSecond10() : 0));
            data.setAbandonedWaitSecond20((data.getAbandonedWaitSecond20() != null ? data.getAbandonedWaitSecond20() : 0) + (row.getAbandonedWaitSecond20() != null ? row.getAbandonedWaitSecond20() : 0));
            data.setAbandonedWaitSecond30((data.getAbandonedWaitSecond30() != null ? data.getAbandonedWaitSecond30() : 0) + (row.getAbandonedWaitSecond30() != null ? row.getAbandonedWaitSecond30() : 0));
            data.setAbandonedWaitSecond40((data.getAbandonedWaitSecond40() != null ? data.getAbandonedWaitSecond40() : 0) + (row.getAbandonedWaitSecond40() != null ? row.getAbandonedWaitSecond40() : 0));
            data.setAbandonedWaitSecond50((data.getAbandonedWaitSecond50() != null ? data.getAbandonedWaitSecond50() : 0) + (row.getAbandonedWaitSecond50() != null ? row.getAbandonedWaitSecond50() : 0));
            data.setAbandonedWaitSecond60((data.getAbandonedWaitSecond60() != null ? data.getAbandonedWaitSecond60() : 0) + (row.getAbandonedWaitSecond60() != null ? row.getAbandonedWaitSecond60() : 0));
            data.setGreaterAbandonedWaitSecond60((data.getGreaterAbandonedWaitSecond60() != null ? data.getGreaterAbandonedWaitSecond60() : 0) + (row.getGreaterAbandonedWaitSecond60() != null ? row.getGreaterAbandonedWaitSecond60() : 0));
            // Accumulated like the other wait totals: the row's raw seconds are added to the
            // parsed running string, then formatted again.
            Long existingAnswerWaitTime = getDurationInSeconds((String) data.getTotalAnswerWaitTime());
            Long rowAnswerWaitTime = toLong(row.getTotalAnswerWaitTime());
            long totalAnsWaitTime = existingAnswerWaitTime + rowAnswerWaitTime;
            data.setTotalAnswerWaitTime(dateFormatUtility.findLocalTime(totalAnsWaitTime));

            data.setTotalAbandonedWaitTime(dateFormatUtility.findLocalTime(totalAbdWaitTime));
            data.setAverageAbandonedWaitTime(dateFormatUtility.findLocalTime(avgAbdWaitTime));

            data.setAverageTalkTime(dateFormatUtility.findLocalTime(avgTalkTime));
            data.setAverageAnswerWaitTime(dateFormatUtility.findLocalTime(avgAnsWaitTime));
            data.setServicePercentage(svcPercentage);
            data.setAbandonedPercentage(abdPercentage);

            // Stores a new group's model under its key; for an existing group this puts back the
            // same object.
            summaryMap.put(compositeKey, data);
        });

        return summaryMap;
    }

    /**
     * Maps a request column name to the model's getter and returns the value as text through
     * checkNull, so null fields become empty cells. Names not listed fall to default and return
     * null, which the CSV printer writes as an empty cell. A name needs an entry both here and in
     * columnMappings to get a readable header and a value.
     */
    private Object getColumnValue(QueuePerformanceSummaryModel item, String columnName) {
        switch (columnName) {
            case "queue":
                return checkNull(item.getQueue());
            case "queueName":
                return checkNull(item.getQueueName());
            case "callDirection":
                return checkNull(item.getCallDirection());
            case "recordEpoch":
                return checkNull(item.getRecordEpoch());
            case "totalJoined":
                return checkNull(item.getTotalJoined());
            case "totalConnectedWithAgent":
                return checkNull(item.getTotalConnectedWithAgent());
            case "totalAbandonedAtQueue":
                return checkNull(item.getTotalAbandonedAtQueue());
            case "totalCustomerAgentTalkTime":
                return checkNull(item.getTotalCustomerAgentTalkTime());
            case "totalCustomerTime":
                return checkNull(item.getTotalCustomerTime());
            case "totalNoContact":
                return checkNull(item.getTotalNoContact());
            case "totalWaitTime":
                return checkNull(item.getTotalWaitTime());
            case "totalAbandonedAtAgent":
                return checkNull(item.getTotalAbandonedAtAgent());
            case "answerWaitSecond10":
                return checkNull(item.getAnswerWaitSecond10());
            case "answerWaitSecond20":
                return checkNull(item.getAnswerWaitSecond20());
            case "answerWaitSecond30":
                return checkNull(item.getAnswerWaitSecond30());
            case "answerWaitSecond40":
                return checkNull(item.getAnswerWaitSecond40());
            case "answerWaitSecond50":
                return checkNull(item.getAnswerWaitSecond50());
            case "answerWaitSecond60":
                return checkNull(item.getAnswerWaitSecond60());
            case "greaterAnswerWaitSecond60":
                return checkNull(item.getGreaterAnswerWaitSecond60());
            case "abandonedWaitSecond10":
                return checkNull(item.getAbandonedWaitSecond10());
            case "abandonedWaitSecond20":
                return checkNull(item.getAbandonedWaitSecond20());
            case "abandonedWaitSecond30":
                return checkNull(item.getAbandonedWaitSecond30());
            case "abandonedWaitSecond40":
                return checkNull(item.getAbandonedWaitSecond40());
            case "abandonedWaitSecond50":
                return checkNull(item.getAbandonedWaitSecond50());
            case "abandonedWaitSecond60":
                return checkNull(item.getAbandonedWaitSecond60());
            case "greaterAbandonedWaitSecond60":
                return checkNull(item.getGreaterAbandonedWaitSecond60());
            case "averageNumberAgent":
                return checkNull(item.getAverageNumberAgent());
            case "totalAbandonedWaitTime":
                return checkNull(item.getTotalAbandonedWaitTime());
            case "totalAnswerWaitTime":
                return checkNull(item.getTotalAnswerWaitTime());
            case "averageAnswerWaitTime":
                return checkNull(item.getAverageAnswerWaitTime());
            case "averageAbandonedWaitTime":
                return checkNull(item.getAverageAbandonedWaitTime());
            case "averageTalkTime":
                return checkNull(item.getAverageTalkTime());
            case "servicePercentage":
                return checkNull(item.getServicePercentage());
            case "abandonedPercentage":
                return checkNull(item.getAbandonedPercentage());
            default:
                return null;
        }
    }

    private String checkNull(Object value) {
        // Uses each value's toString form, so a double such as 75.0 is written as "75.0"; null
        // becomes an empty string.
        return value != null ? value.toString() : "";
    }

    // Converts an "HH:mm:ss" duration string into seconds
    private long getDurationInSeconds(String duration) {
        // Null or empty input counts as zero seconds, which covers a summary field that no row has
        // set yet.
        if (duration == null || duration.isEmpty()) {
            return 0;
        }
        // Expects at least three parts; fewer throw ArrayIndexOutOfBoundsException and non-numeric
        // parts throw NumberFormatException, and neither is caught here. Example: "01:02:03" gives
        // 3600 + 120 + 3 = 3723.
        String[] parts = duration.split(":");
        long hours = Long.parseLong(parts[0]);
        long minutes = Long.parseLong(parts[1]);
        long seconds = Long.parseLong(parts[2]);
        return hours * 3600 + minutes * 60 + seconds;
    }

    /**
     * Unboxes a Long, reading null as 0.
     */
    private long getDurationOrZero(Long duration) {
        return duration != null ? duration : 0L;
    }

    // Report files still being generated or downloaded, kept out of the cleanup below
    private static final Set<String> reportsInProgress = ConcurrentHashMap.newKeySet();

    /**
     * Deletes earlier finished reports of the same type, reserves a new timestamped path,
     * generates the report into it asynchronously and answers with the PDF bytes. The HTTP
     * response completes when the returned future does.
     */
    @PostMapping(value = { "/generateAndDownloadPdf" })
    public CompletableFuture<ResponseEntity<?>> generateAndDownloadPdf(@RequestParam String reportType, @RequestBody SearchRequest searchRequestData, Principal principal) {
        String folderPath = "/tmp/";
        // Only safe characters may end up in the report file name
        String safeReportType = reportType.replaceAll("[^A-Za-z0-9_-]", "_");
        String fileNamePrefix = safeReportType + "_";
        File folder = new File(folderPath);
        // Only names made of the prefix, digits and ".pdf" match. For type summary,
        // "summary_123.pdf" is deleted while "summary_x_123.pdf" of type summary_x is left alone.
        // Paths still listed in reportsInProgress are skipped.
        File[] files = folder.listFiles((dir, name) -> name.startsWith(fileNamePrefix)
                && name.substring(fileNamePrefix.length()).matches("\\d+\\.pdf")
                && !reportsInProgress.contains(folderPath + name));
        // listFiles returns null when the folder cannot be listed; then nothing is deleted and
        // generation still goes ahead.
        if (files != null) {
            for (File file : files) {
                if (file.delete()) {
                    logger.info("Deleted existing report: {}" + file.getName());
                } else {
                    logger.error("Failed to delete existing report: {}" + file.getName());
                }
            }
        }

        // Registered before generation starts, so a concurrent request of the same type skips this
        // file in its cleanup while it is written and read.
        String filePath = "/tmp/" + safeReportType + "_" + System.currentTimeMillis() + ".pdf";
        reportsInProgress.add(filePath);
        String id = UUID.randomUUID().toString();

        // The id is a fresh random UUID per request, passed to the generator along with the target
        // path.
        CompletableFuture<RequestResponse> generationFuture = dynamicReportThreadServiceTest.startGeneratingReportAsync(reportType, id, searchRequestData, filePath, principal);

        // An OK status with a readable file gives 200 with the bytes. An OK status with a failed
        // read gives 500 with the read status in the message. Any other status gives 400 with the
        // generator's response as body. whenComplete releases the path after success, failure or
        // exception alike. The PDF itself stays in /tmp until a later request of the same type
        // deletes it.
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
     * Reads a column of unknown type as a long. A Number is cut to its long value, so 12.9 gives
     * 12. A String must be a whole number, so "12.5" gives 0. Null and any other type give 0.
     */
    private long toLong(Object obj) {
        if (obj instanceof Number) {
            return ((Number) obj).longValue();
        }
        if (obj instanceof String) {
            try {
                return Long.parseLong((String) obj);
            } catch (NumberFormatException e) {
                return 0L;
            }
        }
        return 0L;
    }

    /**
     * Does the same export as downloadFilteredDataToCSV, except that filters come from
     * buildSpecification, columns from getSelectedColumns, and no sort is applied.
     */
    @PostMapping(value = "/downloadCSV1")
    public ResponseEntity<byte[]> downloadFilteredDataToCSV1(@RequestBody SearchResultModel searchRequestData, Principal principal) {
        try {
            logger.info("CSV file download started for queue performance--");

            List<String> queueId = null;
            if (userService.checkRoleTL(principal.getName())) {
                queueId = queueTLService.getQueueListByTeamLeader(principal.getName());
            }
            Specification<QueuePerformance> filters = QueuePerformanceSpecificationNew.buildSpecification(searchRequestData);
            // For a team leader the filter is ANDed with a queue IN clause. An empty queue list
            // becomes cb.disjunction(), which matches nothing, so the file holds only the header.
            if (queueId != null) {
                // queueId is assigned twice, so it is copied into a variable that is never
                // reassigned for the lambda to capture.
                List<String> tlQueues = queueId;
                filters = Specification.where(filters).and((root, query, cb) -> tlQueues.isEmpty() ? cb.disjunction() : root.get("queue").in(tlQueues));
            }

            // With no sort, which row ends up last for a group, and so its queueName and
            // recordEpoch, depends on the repository's order.
            List<QueuePerformance> filteredData = queuePerformanceRepository.findAll(filters);
            List<AgentCDR> allAgentCdrs = (List<AgentCDR>) agentCDRRepository.findAll();
            // Counts agents the same way as the other export; the keys must keep the
            // "date|queue|direction" form that aggregateDataByQueue looks up.
            Map<String, Integer> agentCountMap = allAgentCdrs.stream()
                    .filter(cdr -> cdr.getStartTime() != null && cdr.getQueue() != null && cdr.getCallDirection() != null && cdr.getAgentName() != null)
                    .collect(Collectors.groupingBy(
                            cdr -> {
                                LocalDate date = Instant.ofEpochSecond(cdr.getStartTime()).atZone(ZoneId.systemDefault()).toLocalDate();
                                return date + "|" + cdr.getQueue() + "|" + cdr.getCallDirection();
                            },
                            Collectors.collectingAndThen(
                                    Collectors.mapping(AgentCDR::getAgentName, Collectors.toSet()),
                                    Set::size
                            )
                    ));
            Map<String, QueuePerformanceSummaryModel> aggregatedData = aggregateDataByQueue(filteredData, agentCountMap);
            StringWriter stringWriter = new StringWriter();
            try (CSVPrinter csvPrinter = new CSVPrinter(stringWriter, CSVFormat.DEFAULT)) {
                logger.info("Original column names: " + searchRequestData.getSelectedColumns());
                List<String> displayNames = searchRequestData.getSelectedColumns().stream()
                        .map(name -> columnMappings.getOrDefault(name, name))
                        .collect(Collectors.toList());

                logger.info("Display names: " + displayNames);

                csvPrinter.printRecord(displayNames);

                for (QueuePerformanceSummaryModel item : aggregatedData.values()) {
                    List<Object> values = new ArrayList<>();

                    // Values follow getSelectedColumns in the same order as the header. A null
                    // list throws and ends in the 500 branch below.
                    for (String columnName : searchRequestData.getSelectedColumns()) {
                        values.add(getColumnValue(item, columnName));
                    }

                    csvPrinter.printRecord(values);
                }
            } catch (IOException e) {
                e.printStackTrace();
                logger.error("Error while traversing data for queue performance csv", e.getMessage());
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
            logger.error("Error while downloading queue performance  CSV file!", e.getMessage());
            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).build();
        }
    }
}
