/*
 * REST endpoints for agent performance summary reports: a CSV export, a filtered list, and a PDF
 * generation that returns the finished file once an asynchronous job completes. The CSV path
 * resolves the caller's role, queries rows through a JPA specification and folds them into one
 * summary per agent. It then derives each requested cell in getColumnValues, which relies on
 * getDurationOrZero and checkNull. The list path hands the request to the service layer and only
 * maps its status onto an HTTP code. The PDF path and its own cleanup step share a static set of
 * in-progress file paths: a path is registered before generation starts and removed once the
 * future completes.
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
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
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
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Every endpoint here is a POST under the base path and takes its filter criteria from a
 * SearchRequest body.
 */
@RestController
@RequestMapping({"/api/v2/agentPerformanceSummary"})
public class AgentPerformanceSummaryController {
    private static final Logger logger = LogManager.getLogger(AgentPerformanceSummaryController.class);

    @Autowired
    DailyReportPDF agentPerformanceSummaryPDF;
    // Starts PDF generation and returns a future that generateAndDownloadPdf chains its download
    // step onto.
    @Autowired
    private DynamicPdfThreadService dynamicReportThreadService;
    // Loads a generated PDF by path; the status of its response decides whether
    // generateAndDownloadPdf answers 200 or 500.
    @Autowired
    DownloadPdfService pdfDownloadService;
    // Queried with a specification and an optional sort, without paging.
    @Autowired
    AgentPerformanceSummaryRepository agentPerformanceSummaryRepository;
    // Used here only to format startDate; findLocalTime is called statically on the class instead.
    @Autowired
    DateFormatUtility dateFormatUtility;
    @Autowired
    UserService userService;
    // Supplies the team leader's agent list that generateFilters receives.
    @Autowired
    QueueTLService queueTLService;
    // Backs the list endpoint, which adds only status mapping on top.
    @Autowired
    AgentPerformanceSummaryService agentPerformanceSummaryService;

    // Maps the column keys a client sends to CSV header labels; keys missing here are printed as
    // sent. The map is written only in the static block, so request threads read a fixed table.
    private static final ConcurrentHashMap<String, String> columnMappingsForDailyPerformance = new ConcurrentHashMap<>();
    // Shared by the map key and the switch case that returns gross login time.
    private static final String NET_LOGIN_TIME_COLUMN = "netLoginTime";

    static {
        // This key prints gross login time, including any open session up to now, under the label
        // Total Login Time.
        columnMappingsForDailyPerformance.put("netLoginTime", "Total Login Time");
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
        // This key does not print the stored login seconds: getColumnValues returns login minus
        // break and unservice time, hence the label Net Login Time.
        columnMappingsForDailyPerformance.put("totalLoginDuration", "Net Login Time");
        columnMappingsForDailyPerformance.put("totalAcwDuration", "ACW Time");
        // The second10 to second60 counts are printed as stored, summed across an agent's rows.
        columnMappingsForDailyPerformance.put("second10", "10 Sec");
        columnMappingsForDailyPerformance.put("second20", "20 Sec");
        columnMappingsForDailyPerformance.put("second30", "30 Sec");
        columnMappingsForDailyPerformance.put("second40", "40 Sec");
        columnMappingsForDailyPerformance.put("second50", "50 Sec");
        columnMappingsForDailyPerformance.put("second60", "60 Sec");
        columnMappingsForDailyPerformance.put("startDate", "Start Date");
        columnMappingsForDailyPerformance.put("unServiceDuration", "Total Unservice Time");
        // Not stored per row: it is set at download time from the distinct start dates of each
        // agent.
        columnMappingsForDailyPerformance.put("numberOfDays", "Number Of Days");

    }

    // Builds the whole CSV in memory and returns it as an attachment, with one row per agent
    // rather than one per stored record.
    @PostMapping("/dailyPerformanceReportDownloadCSV")
    public ResponseEntity<byte[]> downloadFilteredDataToCSVForDailyPerformance(@RequestBody SearchRequest searchRequestData, Principal principal) {
        try {
            logger.info("CSV file download started for daily report--");
            Specification<AgentPerformanceSummary> filters;
            // The flags are exclusive: a user who passes the admin check is not tested for team
            // leader or manager, so the first role that matches decides the filter scope.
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

            // The team leader agent list is fetched for every caller, admins included, and passed
            // along with the flags.
            filters = AgentPerformanceSummarySpecification.generateFilters(searchRequestData, principal.getName(), adminUser, teamLeaderUser, managerUser, queueTLService.getAgentListByTL(principal.getName()));
            Sort sort = null;
            // Any direction other than asc or desc leaves sort null and the query unordered; a
            // null direction throws here and ends in the 500 response from the outer catch.
            if (searchRequestData.sortDirection.equals("asc")) {
                sort = Sort.by(searchRequestData.sortBy).ascending();
            } else if (searchRequestData.sortDirection.equals("desc")) {
                sort = Sort.by(searchRequestData.sortBy).descending();
            }
            List<AgentPerformanceSummary> page;
            if (sort == null) {
                // Loads every matching row at once, so memory grows with the filtered range.
                page = agentPerformanceSummaryRepository.findAll(filters);
            } else {
                page = agentPerformanceSummaryRepository.findAll(filters, sort);
            }

            StringWriter stringWriter = new StringWriter();
            // Try-with-resources flushes and closes the printer before the writer's text is read
            // below.
            try (CSVPrinter csvPrinter = new CSVPrinter(stringWriter, CSVFormat.DEFAULT)) {
                logger.info("Original column names: " + searchRequestData.getColumnNames());
                // Header order follows getColumnNames, the same list the row loop walks, so each
                // header sits above its values.
                List<String> displayNames = searchRequestData.getColumnNames().stream()
                        .map(columnName -> columnMappingsForDailyPerformance.getOrDefault(columnName, columnName))
                        .collect(Collectors.toList());
                logger.info("Display names: " + displayNames);

                csvPrinter.printRecord(displayNames);
                // Insertion order keeps the requested sort: each agent comes where its first row did
                Map<String, AgentPerformanceSummary> summarizedDataMap = new LinkedHashMap<>();
                // Distinct start dates per agent; a set means two rows with the same date count as
                // one day.
                Map<String, Set<Long>> agentDateMap = new HashMap<>();
                for (AgentPerformanceSummary item : page) {
                    String agentName = item.getAgentName();
                    Long startDate = item.getStartDate();
                    agentDateMap.computeIfAbsent(agentName, k -> new HashSet<>()).add(startDate);
                    // Null-safe per-row totals, e.g. 4 answered and a null connected give 4
                    // connected calls; these feed the average talk time.
                    int totalConnectedCalls = (item.getTotalAnswered() != null ? item.getTotalAnswered().intValue() : 0)
                            + (item.getTotalConnected() != null ? item.getTotalConnected().intValue() : 0);
                    long totalTalkSeconds = item.getTotalTalkDuration() != null ? item.getTotalTalkDuration().longValue() : 0L;
                    item.setTotalConnectedCalls(totalConnectedCalls);
                    item.setTotalTalkDurationInSeconds(totalTalkSeconds);
                    // The first row for an agent becomes the summary object and is mutated in
                    // place, and later rows are added into it. Unlike the lines above, these sums
                    // unbox without null checks, so a null counter on a repeated agent throws and
                    // the outer catch answers 500. Fields not summed, such as login, logout and
                    // start date, keep the first row's values.
                    summarizedDataMap.merge(agentName, item, (existing, newItem) -> {
                        existing.setTotalAnswered(existing.getTotalAnswered().intValue() + newItem.getTotalAnswered().intValue());
                        existing.setTotalConnected(existing.getTotalConnected().intValue() + newItem.getTotalConnected().intValue());
                        existing.setTotalNoAnswered(existing.getTotalNoAnswered().intValue() + newItem.getTotalNoAnswered().intValue());
                        existing.setTotalNotConnected(existing.getTotalNotConnected().intValue() + newItem.getTotalNotConnected().intValue());
                        existing.setTotalOfferedTalkDuration(existing.getTotalOfferedTalkDuration() + newItem.getTotalOfferedTalkDuration());
                        existing.setTotalDialedTalkDuration(existing.getTotalDialedTalkDuration() + newItem.getTotalDialedTalkDuration());
                        existing.setTotalOffered(existing.getTotalOffered().intValue() + newItem.getTotalOffered().intValue());
                        existing.setTotalDialed(existing.getTotalDialed().intValue() + newItem.getTotalDialed().intValue());
                        existing.setSecond10(existing.getSecond10().intValue() + newItem.getSecond10().intValue());
                        existing.setSecond20(existing.getSecond20().intValue() + newItem.getSecond20().intValue());
                        existing.setSecond30(existing.getSecond30().intValue() + newItem.getSecond30().intValue());
                        existing.setSecond40(existing.getSecond40().intValue() + newItem.getSecond40().intValue());
                        existing.setSecond50(existing.getSecond50().intValue() + newItem.getSecond50().intValue());
                        existing.setSecond60(existing.getSecond60().intValue() + newItem.getSecond60().intValue());
                        existing.setTotalTalkDuration(existing.getTotalTalkDuration() + newItem.getTotalTalkDuration());
                        existing.setTotalAcwDuration(existing.getTotalAcwDuration().intValue() + newItem.getTotalAcwDuration().intValue());
                        existing.setTotalLoginDuration(existing.getTotalLoginDuration().intValue() + newItem.getTotalLoginDuration().intValue());
                        existing.setUnServiceDuration(existing.getUnServiceDuration().intValue() + newItem.getUnServiceDuration().intValue());
                        existing.setTotalBreakDuration(existing.getTotalBreakDuration().intValue() + newItem.getTotalBreakDuration().intValue());
                        existing.setTotalRingDuration(existing.getTotalRingDuration() + newItem.getTotalRingDuration());
                        existing.setRealTotalDialedDuration(existing.getRealTotalDialedDuration().intValue() + newItem.getRealTotalDialedDuration().intValue());
                        existing.setTotalConnectedCalls(existing.getTotalConnectedCalls() + newItem.getTotalConnectedCalls());
                        existing.setTotalTalkDurationInSeconds(existing.getTotalTalkDurationInSeconds() + newItem.getTotalTalkDurationInSeconds());
                        return existing;
                    });
                }

                // Runs after every row is merged so the count covers the full result; e.g. rows
                // dated d1, d1 and d2 give 2.
                summarizedDataMap.forEach((agent, summary) -> {
                    Set<Long> dates = agentDateMap.getOrDefault(agent, Collections.emptySet());
                    summary.setNumberOfDays(dates.size());
                });


                // Cells are taken in request column order so each lines up with its header.
                for (AgentPerformanceSummary item : summarizedDataMap.values()) {
                    List<Object> values = new ArrayList<>();
                    for (String columnName : searchRequestData.getColumnNames()) {
                        values.add(getColumnValues(item, columnName));
                    }
                    csvPrinter.printRecord(values);
                }

            } catch (IOException e) {
                // An IOException is only logged; execution falls through and returns whatever CSV
                // text had been written, still with status 200.
                e.printStackTrace();
                logger.error("Error while traversing data for daily report cdr", e.getMessage());
            }
            String csvContent = stringWriter.toString();
            byte[] csvBytes = csvContent.getBytes(StandardCharsets.UTF_8);
            HttpHeaders headers = new HttpHeaders();
            // Sent as a generic binary attachment named filtered_data.csv.
            headers.setContentType(MediaType.APPLICATION_OCTET_STREAM);
            headers.setContentDispositionFormData("attachment", "filtered_data.csv");
            logger.info("CSV data download successfully.");
            return new ResponseEntity<>(csvBytes, headers, HttpStatus.OK);
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("Error while downloading daily report CSV file!", e.getMessage());
            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).build();
        }
    }

    // Derives one CSV cell for a merged agent summary. Every duration is recomputed on each call,
    // once per cell, so values based on the current time can differ slightly between cells of one
    // row.
    private Object getColumnValues(AgentPerformanceSummary item, String columnName) {
        Duration totalTalkDuration = Duration.ofSeconds(getDurationOrZero(item.getTotalTalkDuration()));
        Duration totalAcwDuration = Duration.ofSeconds(getDurationOrZero(item.getTotalAcwDuration()));
        Duration totalLoginDuration = Duration.ofSeconds(getDurationOrZero(item.getTotalLoginDuration()));
        Duration totalUnServiceDuration = Duration.ofSeconds(getDurationOrZero(item.getUnServiceDuration()));
        Duration totalBreakDuration = Duration.ofSeconds(getDurationOrZero(item.getTotalBreakDuration()));
        Duration totalRingDuration = Duration.ofSeconds(getDurationOrZero(item.getTotalRingDuration()));
        Duration realTotalDialedDuration = Duration.ofSeconds(getDurationOrZero(item.getRealTotalDialedDuration()));

        Duration unServiceDuration;
        Duration netRingDuration;
        Duration totalTime;
        Duration totalIdleDuration;

        // With neither login nor logout the agent counts as never logged in: login, break,
        // unservice, ring, net and idle times are zero, while talk and ACW keep their stored
        // seconds.
        if ((item.getLoginTime() == null && item.getLogoutTime() == null)) {
            totalLoginDuration = Duration.ZERO;
            unServiceDuration = Duration.ZERO;
            totalBreakDuration = Duration.ZERO;
            netRingDuration = Duration.ZERO;
            totalTime = Duration.ZERO;
            totalIdleDuration = Duration.ZERO;
        } else {
            // An open session, with login set and logout missing, adds the time from login until
            // now to the stored login seconds.
            if ((item.getLoginTime() != null) && (item.getLogoutTime() == null)) {
                Duration totalLogin = Duration.between(item.getLoginTime(), LocalDateTime.now());
                totalLoginDuration = totalLoginDuration.plus(totalLogin);
            }
            // Ring time in the CSV includes dialed-out ringing: e.g. 200 s ring plus 100 s real
            // dialed gives 300 s.
            netRingDuration = totalRingDuration.plus(realTotalDialedDuration);

            // When no call start is recorded and an unlogin time is set, the stretch from that
            // time until now is added to the stored unservice total.
            if (item.getStartCallTime() == null && item.getUnLoginTime() != null) {
                unServiceDuration = Duration.between(item.getUnLoginTime(), LocalDateTime.now());
                unServiceDuration = unServiceDuration.plus(totalUnServiceDuration);
            } else {
                unServiceDuration = totalUnServiceDuration;
            }
            // An ongoing break counts until now only while the session has no logout.
            if (item.getBreakTime() != null && item.getLogoutTime() == null) {
                Duration totalBreakTime = Duration.between(item.getBreakTime(), LocalDateTime.now());
                totalBreakDuration = totalBreakDuration.plus(totalBreakTime);
            }
            // E.g. 3600 s login, 600 s break and 300 s unservice give 2700 s, printed in the
            // totalLoginDuration column.
            totalTime = (totalLoginDuration.minus(totalBreakDuration).minus(unServiceDuration));
            // Idle is what remains of login after ring, ACW, talk, break and unservice; with 3600,
            // 300, 150, 1200, 600 and 300 s it is 1050 s.
            totalIdleDuration = totalLoginDuration.minus(netRingDuration).minus(totalAcwDuration).minus(totalTalkDuration).minus(totalBreakDuration).minus(unServiceDuration);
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
                // Combined columns add inbound and outbound counts, e.g. 3 no answered and 2 not
                // connected give 5; they unbox directly, so a null count throws rather than
                // printing empty.
                return checkNull(item.getTotalNoAnswered().intValue() + item.getTotalNotConnected().intValue());
            case "totalAnswered":
                return checkNull(item.getTotalAnswered().intValue() + item.getTotalConnected().intValue());
            case "inAnswered":
                // In columns read the answered and no-answered counts, out columns the connected
                // and not-connected ones.
                return checkNull(item.getTotalAnswered());
            case "outAnswered":
                return checkNull(item.getTotalConnected());
            case "inNoAnswered":
                return checkNull(item.getTotalNoAnswered());
            case "outNoAnswered":
                return checkNull(item.getTotalNotConnected());
            case "inTalkDuration":
                // Talk times are stored in seconds and formatted by findLocalTime; a null result
                // prints as an empty cell.
                return checkNull(DateFormatUtility.findLocalTime(item.getTotalOfferedTalkDuration()));
            case "outTalkDuration":
                return checkNull(DateFormatUtility.findLocalTime(item.getTotalDialedTalkDuration()));
            case "totalRingDuration":
                return checkNull(DateFormatUtility.findLocalTime(netRingDuration.getSeconds()));
            case "totalLoginDuration":
                // Prints the derived net time, not the stored login value.
                return checkNull(DateFormatUtility.findLocalTime(totalTime.getSeconds()));
            case "totalBreakDuration":
                return checkNull(DateFormatUtility.findLocalTime(totalBreakDuration.getSeconds()));
            case NET_LOGIN_TIME_COLUMN:
                // Prints gross login time, including any open session.
                return checkNull(DateFormatUtility.findLocalTime(totalLoginDuration.getSeconds()));
            case "totalTalkDuration":
                return checkNull(DateFormatUtility.findLocalTime(totalTalkDuration.getSeconds()));
            case "averageTalkDuration":
                // Integer division truncates: 125 s over 2 connected calls gives 62 s, and zero
                // calls give 0 instead of dividing by zero.
                long avgTalkSeconds = 0;
                if (item.getTotalConnectedCalls() > 0) {
                    avgTalkSeconds = item.getTotalTalkDurationInSeconds() / item.getTotalConnectedCalls();
                }
                Duration averageTalkDuration = Duration.ofSeconds(avgTalkSeconds);
                return checkNull(DateFormatUtility.findLocalTime(averageTalkDuration.getSeconds()));
            case "totalIdleDuration":
                return checkNull(DateFormatUtility.findLocalTime(totalIdleDuration.getSeconds()));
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
                // Not passed through checkNull; the epoch start date of the agent's first row is
                // formatted in the local time zone.
                return dateFormatUtility.epochToLocalDateForLocalTimeZone(item.getStartDate());
            case "totalAcwDuration":
                return checkNull(DateFormatUtility.findLocalTime(totalAcwDuration.getSeconds()));
            case "unServiceDuration":
                return checkNull(DateFormatUtility.findLocalTime(unServiceDuration.getSeconds()));
            case "numberOfDays":
                return checkNull(item.getNumberOfDays());
            // Unknown column keys give a null cell, while the header still shows the raw key.
            default:
                return null;
        }
    }

    // Treats a missing value as zero seconds, so the Duration arithmetic above never receives
    // null.
    private long getDurationOrZero(Number duration) {
        return (duration != null) ? duration.longValue() : 0L;
    }

    // Turns null into an empty cell and anything else into its toString form.
    private String checkNull(Object value) {
        return (value != null) ? value.toString() : "";
    }

    // Filtering happens in the service; this endpoint turns any status other than
    // Constants.Error.OK into 400 and returns the service's body either way.
    @PostMapping("/dailyPerformanceReportList")
    public ResponseEntity<RequestResponse> getAllByFilterForDailyPerformanceOfSummary(@RequestBody SearchRequest searchRequest, Principal principal) {
        RequestResponse returnValue = agentPerformanceSummaryService.getAllByFilterForDailyPerformanceOfSummary(searchRequest, principal);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
    }

   // Report files still being generated or downloaded, kept out of the cleanup below
   private static final Set<String> reportsInProgress = ConcurrentHashMap.newKeySet();

   // Generates a PDF for reportType and answers with its bytes when the returned future completes.
   @PostMapping("/generateAndDownloadPdf")
   public CompletableFuture<ResponseEntity<?>> generateAndDownloadPdf(@RequestParam String reportType, @RequestBody SearchRequest searchRequestData, Principal principal) {
       // All report files for every type live directly in this one folder.
       String folderPath = "/tmp/";
       String fileNamePrefix = reportType + "_";
       // Resolving the prefix plus .pdf and requiring its parent to be exactly this folder rejects
       // report types that contain path separators or .. segments, before any file is touched.
       Path basePath = Paths.get(folderPath).toAbsolutePath().normalize();
       Path reportPath = basePath.resolve(fileNamePrefix + ".pdf").normalize();
       if (!basePath.equals(reportPath.getParent())) {
           ResponseEntity<?> invalidResponse = ResponseEntity.status(HttpStatus.BAD_REQUEST).body("Invalid report type");
           return CompletableFuture.completedFuture(invalidResponse);
       }
       File folder = new File(folderPath);
       // Only older outputs of this type are removed: a name must be the prefix followed by digits
       // and .pdf, so for type daily the file daily_123.pdf matches while daily_x_123.pdf, from a
       // type named daily_x, does not. Paths still in reportsInProgress are kept; folderPath +
       // name is built the same way as filePath below.
       File[] files = folder.listFiles((dir, name) -> name.startsWith(fileNamePrefix)
               && name.substring(fileNamePrefix.length()).matches("\\d+\\.pdf")
               && !reportsInProgress.contains(folderPath + name));

       // listFiles returns null when the folder can't be listed; cleanup is then skipped and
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

       // The millisecond timestamp fits the digits pattern that later cleanups of this type match.
       String filePath = "/tmp/" + reportType + "_" + System.currentTimeMillis() + ".pdf";
       // Registered before generation starts so that a concurrent request of the same type does
       // not delete the file while it is being written.
       reportsInProgress.add(filePath);
       // A fresh random id for this generation job is passed to the thread service with the target
       // path.
       String id = UUID.randomUUID().toString();
       CompletableFuture<RequestResponse> generationFuture = dynamicReportThreadService.startGeneratingReportAsync(reportType, id, searchRequestData, filePath, principal);

       // On an OK status the file is read back by path. A failed read answers 500 naming the read
       // status, and a non-OK generation answers 400 with the service response as body.
       return generationFuture.<ResponseEntity<?>>thenApply(response -> {
           if (response.getStatus().equals(Constants.Error.OK)) {
               ResponseEntity<byte[]> downloadResponse = pdfDownloadService.getPdfFile(filePath);
               if (downloadResponse.getStatusCode().is2xxSuccessful()) {
                   return ResponseEntity.ok().body(downloadResponse.getBody());
               } else {
                   return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body("Failed to download PDF. Reason: " + downloadResponse.getStatusCode());
               }
           } else {
               return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(response);
           }
       }).whenComplete((result, error) -> reportsInProgress.remove(filePath));
   }

}
