/*
 * Builds a PDF summary of queue performance rows, grouped per queue and call direction, writes it
 * to a caller-given file path, and returns a status. generatePdfReport sets the report time and
 * initializes the shared page event. It then picks the page size from the column count and adds a
 * logo and title block, an optional filter summary and the data table. createTable fetches
 * filtered rows, restricted to the user's queues when the user is a team leader, and folds them
 * through aggregateDataByQueue using per-day distinct agent counts from getAgentCountMapByDate.
 * getDbData then writes one row per group. createPdfReportRecord separately stores a tracking row
 * holding the request as JSON.
 */
package com.welrozo.service.telemetry.main.queuePerformance.service;

import com.welrozo.db.billing.main.entity.PdfReportFilters;
import com.welrozo.db.billing.main.repository.PdfReportRepository;
import com.welrozo.db.telemetry.main.entity.AgentCDR;
import com.welrozo.db.telemetry.main.entity.QueuePerformance;
import com.welrozo.db.telemetry.main.repository.AgentCDRRepository;
import com.welrozo.db.telemetry.main.repository.QueuePerformanceRepository;
import com.welrozo.db.telemetry.main.specification.QueuePerformanceSpecification;
import com.welrozo.helper.Constants;
import com.welrozo.helper.DateFormatUtility;
import com.welrozo.helper.PdfPageNumberEvent;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.AdvanceFilter;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.background.DynamicPdfThreadService;
import com.welrozo.service.background.PdfGeneratorService;
import com.welrozo.service.coralApps.callcenter.queueTL.service.QueueTLService;
import com.welrozo.service.user.service.UserService;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.itextpdf.text.BadElementException;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.security.Principal;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Service;

/**
 * Registered as a Spring service under the bean name queuePerformanceSummariesPdf and implements
 * PdfGeneratorService, so callers reach it through that interface's two methods.
 */
@Service("queuePerformanceSummariesPdf")
public class QueuePerformanceSummaryPDF implements PdfGeneratorService {

    /**
     * Used as the title on the first page, as the header text passed to the page event, as the
     * prefix of the download file name and as the report name in the tracking row.
     */
    private static String reportFileName = "Queue Performance Summary";
    /**
     * Day, full month name and four-digit year joined by underscores; only used to build the
     * download file name.
     */
    private static String reportFileNameDateFormat = "dd_MMMM_yyyy";
    /**
     * A 12-hour clock pattern with an AM/PM marker, shared by the "Report generated on" line and
     * the page event so both show the same time format.
     */
    private static String localDateFormat = "dd-MM-yyyy hh:mm:ss a";
    /**
     * Written at the start of every generatePdfReport call and read by addLogoAndDocTitle; if it
     * were still null when the title is drawn, format would throw a NullPointerException that no
     * catch in this class handles.
     */
    LocalDateTime currentTime = null;
    /**
     * Read both by the page event and by the title block; an unreadable image makes
     * Image.getInstance throw, which drops the whole title block but not the report.
     */
    private static String logoImgPath = "/var/www/html/apple-icon.png";
    /**
     * Static and overwritten on every report with the number of requested columns; it chooses
     * between the A3 landscape and A4 portrait layouts and the logo scale.
     */
    private static int noOfColumns = 0;
    private static final Logger logger = LogManager.getLogger(QueuePerformancePdf.class);

    @Autowired
    QueuePerformanceRepository queuePerformanceRepository;

    @Autowired
    DynamicPdfThreadService generatingReports;

    @Autowired
    private PdfReportRepository pdfReportRepository;

    /**
     * A shared page event bean that is re-initialized with the logo, title, pattern and time at
     * the start of each report.
     */
    @Autowired
    PdfPageNumberEvent pageNumberEvent;

    /**
     * Converts record epochs to local dates for the grouping keys and the date column.
     */
    @Autowired
    DateFormatUtility dateFormatUtility;

    @Autowired
    UserService userService;

    /**
     * Supplies the list of queues a team leader may see, which narrows the query in createTable.
     */
    @Autowired
    QueueTLService queueTLService;

    /**
     * Source of agent call records used only to count distinct agents per day, queue and
     * direction.
     */
    @Autowired
    AgentCDRRepository agentCDRRepository;

    /**
     * Fonts for the first-page title block: 20 pt bold for the report name and 14 pt bold for the
     * generation time.
     */
    static private Font COURIER = new Font(Font.FontFamily.COURIER, 20, Font.BOLD);
    static private Font COURIER_SMALL = new Font(Font.FontFamily.COURIER, 14, Font.BOLD);

    /**
     * Maps each column key accepted in the request to its header label; it is also used to label
     * fields in the filter summary. Every requested key should also match a case in getDbData,
     * because a key with no case adds no data cell and the cells after it shift left into the
     * wrong columns.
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

        // Answer-wait bucket counters, summed per group as int values.
        columnMappings.put("answerWaitSecond10", "Ans Wait 10 Second");
        columnMappings.put("answerWaitSecond20", "Ans Wait 20 Second");
        columnMappings.put("answerWaitSecond30", "Ans Wait 30 Second");
        columnMappings.put("answerWaitSecond40", "Ans Wait 40 Second");
        columnMappings.put("answerWaitSecond50", "Ans Wait 50 Second");
        columnMappings.put("answerWaitSecond60", "Ans Wait 60 Second");
        columnMappings.put("greaterAnswerWaitSecond60", "Ans Wait >60 Second");

        // Abandoned-wait bucket counters, summed per group the same way as the answer buckets.
        columnMappings.put("abandonedWaitSecond10", "ABD Wait 10 Second");
        columnMappings.put("abandonedWaitSecond20", "ABD Wait 20 Second");
        columnMappings.put("abandonedWaitSecond30", "ABD Wait 30 Second");
        columnMappings.put("abandonedWaitSecond40", "ABD Wait 40 Second");
        columnMappings.put("abandonedWaitSecond50", "ABD Wait 50 Second");
        columnMappings.put("abandonedWaitSecond60", "ABD Wait 60 Second");
        columnMappings.put("greaterAbandonedWaitSecond60", "ABD Wait >60 Second");

        // averageNumberAgent, the averages and the two percentages are computed in
        // aggregateDataByQueue, while the two wait-time totals are plain sums over the rows.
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
     * Hands the logo path, title, time pattern and report time to the page event; a missing logo
     * or read error is only printed and the report still proceeds.
     */
    public void init(LocalDateTime currentTime) {
        try {
            pageNumberEvent.initialize(logoImgPath, reportFileName, localDateFormat, currentTime);
        } catch (BadElementException | IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns status OK with filePath as data once the PDF is written, or status ERROR with
     * "failed to download" when iText or the file write fails. Other runtime exceptions are not
     * caught here and reach the caller.
     */
    @Override
    public RequestResponse generatePdfReport(SearchRequest searchRequestData, String filePath, Principal principal) {

        RequestResponse returnValue = new RequestResponse();
        // The report time is stored on the instance. The page event reads this value, so it must be
        // set before init.
        currentTime = LocalDateTime.now();
        init(currentTime);
        logger.info("Start generating pdf for matched columns:");
        try {
            // Stays null unless the user has the team-leader role, in which case it holds that
            // leader's queues and is passed to the filter builder.
            List<String> queueId = null;
            if (userService.checkRoleTL(principal.getName()))
                queueId = queueTLService.getQueueListByTeamLeader(principal.getName());

            noOfColumns = searchRequestData.getColumnNames().size();
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

            Document document;
            // More than five columns gets a landscape A3 page, five or fewer a portrait A4 page;
            // for example, six columns give A3 rotated and five give A4.
            if (noOfColumns > 5) {
                document = new Document(PageSize.A3.rotate());
            } else {
                document = new Document(PageSize.A4);
            }
            // The page event is registered before open so that it also handles the first page.
            PdfWriter writer = PdfWriter.getInstance(document, byteArrayOutputStream);
            writer.setPageEvent(pageNumberEvent);
            document.open();
            addLogoAndDocTitle(document, searchRequestData, noOfColumns);

            // The filter summary is written only when advanced filters are present, so a plain
            // request goes straight from the title block to the table.
            if (searchRequestData.advancedFilters != null && !searchRequestData.advancedFilters.isEmpty()) {
                addAdvanceFilterRequest(document, searchRequestData);
            }
            // Forces the table onto a fresh page so the title block stands alone on the first
            // page.
            document.newPage();
            createTable(document, noOfColumns, searchRequestData, queueId);
            // Closing completes the PDF in the byte buffer, so the bytes must only be read after
            // this call.
            document.close();

            byte[] pdfBytes = byteArrayOutputStream.toByteArray();

            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.parseMediaType("application/pdf"));
            // Produces a name such as "Queue Performance Summary-<day>_<Month>_<year>.pdf" from
            // the clock at this moment rather than from currentTime.
            String filename = getPdfNameWithDate();

            // The file is written before the success status is set; a failed write ends in the
            // error response below.
            savePdfToDestination(pdfBytes, filePath);

            headers.setContentDispositionFormData(filename, filename);
            headers.setCacheControl("must-revalidate, post-check=0, pre-check=0");

            logger.info("PDF generated successfully and saved to: {}", filePath);

            returnValue.setStatus(Constants.Error.OK);
            returnValue.setMessage("File generated and saved successfully");
            returnValue.setData(filePath);
            logger.info("NMS report generated and saved successfully");
        } catch (DocumentException | UncheckedIOException e) {
            e.printStackTrace();
            returnValue.setStatus(Constants.Error.ERROR);
            returnValue.setMessage("failed to download");
            logger.info("NMS report failed to download");
        }
        return returnValue;

    }

    /**
     * Adds a one-column, full-width table of three borderless cells: the logo, the report name and
     * the generation time. Nothing is added to the document until the final document.add, so a
     * DocumentException or IOException, for example from an unreadable logo, drops the whole
     * block; it is logged and the report continues without it.
     */
    private void addLogoAndDocTitle(Document document, SearchRequest filterRequest, Integer columns) {
        try {
            logger.info("finding logo from location");
            PdfPTable table = new PdfPTable(1);
            table.setWidthPercentage(100);
            PdfPCell logoCell = new PdfPCell();
            logoCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            logoCell.setBorder(0);

            Image img = com.itextpdf.text.Image.getInstance(logoImgPath);
            // scaleAbsolute stretches the logo to fixed fractions of the page and ignores its
            // aspect ratio. On A3 landscape, 1191 by 842 points, it becomes about 595.5 by 336.8
            // points. On A4 portrait, 595 by 842 points, it becomes about 416.5 by 336.8 points.
            if (columns > 5) {
                img.scaleAbsolute(document.getPageSize().getWidth() * 0.5f, document.getPageSize().getHeight() * 0.4f);
                img.setAlignment(Element.ALIGN_CENTER);

                logoCell.addElement(img);
            } else {
                img.scaleAbsolute(document.getPageSize().getWidth() * 0.7f, document.getPageSize().getHeight() * 0.4f);
                img.setAlignment(Element.ALIGN_CENTER);

                logoCell.addElement(img);
            }
            PdfPCell reportNameCell = new PdfPCell();
            reportNameCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            reportNameCell.setBorder(0);
            Paragraph p1 = new Paragraph(reportFileName, COURIER);
            reportNameCell.addElement(p1);

            PdfPCell dateTimeCell = new PdfPCell();
            dateTimeCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            dateTimeCell.setBorder(0);
            // Uses the time set by generatePdfReport so the title shows the same moment as the
            // page event.
            String localDateString = currentTime.format(DateTimeFormatter.ofPattern(localDateFormat));
            Paragraph p2 = new Paragraph("Report generated on " + localDateString, COURIER_SMALL);
            dateTimeCell.addElement(p2);

            table.addCell(logoCell);
            table.addCell(reportNameCell);
            table.addCell(dateTimeCell);
            document.add(table);
            logger.info("successfully found logo for pdf");
        } catch (DocumentException | IOException e) {
            e.printStackTrace();
            logger.error(e.getMessage());
        }
    }

    /**
     * Builds the query filter, fetches and aggregates the rows, then adds a header row and the
     * data rows as one table. Any exception is logged and rethrown wrapped in a DocumentException,
     * which generatePdfReport turns into its ERROR response.
     */
    private void createTable(Document document, int noOfColumns, SearchRequest searchRequestData,
            List<String> queueId) throws DocumentException {
        try {
            logger.info("Starting creation of table for pdf");
            Specification<QueuePerformance> filters = QueuePerformanceSpecification.generateFilters(searchRequestData,
                    queueId);

            // Any direction other than "asc" or "desc" leaves the results unsorted. A null
            // sortDirection throws, which the catch below passes on, so the report fails.
            Sort sort = null;
            // An empty or missing sortBy falls back to "queue". The sort orders only the fetched
            // rows; the table rows follow the aggregation map's iteration order. The sort still
            // decides which row in a group is processed last and so supplies that group's name and
            // date.
            String sortBy = searchRequestData.sortBy != null && !searchRequestData.sortBy.isEmpty()
                    ? searchRequestData.sortBy : "queue";
            if (searchRequestData.sortDirection.equals("asc")) {
                sort = Sort.by(sortBy).ascending();
            } else if (searchRequestData.sortDirection.equals("desc")) {
                sort = Sort.by(sortBy).descending();
            }
            List<QueuePerformance> filteredData;
            if (sort != null) {
                filteredData = queuePerformanceRepository.findAll(filters, sort);
            } else {
                filteredData = queuePerformanceRepository.findAll(filters);
            }

            // 1. Preprocess distinct agent counts
            Map<String, Integer> agentCountMap = getAgentCountMapByDate();// keyed by "date|queue|direction"

            // 2. Aggregate data
            Map<String, QueuePerformanceAggregated> aggregatedData = aggregateDataByQueue(filteredData, agentCountMap);

            // One PDF column per requested name, so the header and every data row must add exactly
            // that many cells.
            PdfPTable table = new PdfPTable(searchRequestData.getColumnNames().size());

            for (String columnName : searchRequestData.getColumnNames()) {
                final BaseColor lightBlue = new BaseColor(2, 111, 194);
                PdfPCell cell = new PdfPCell(
                        new Phrase(columnMappings.get(columnName),
                                new Font(Font.FontFamily.HELVETICA, 12, Font.BOLD, BaseColor.WHITE)));
                cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                cell.setBackgroundColor(lightBlue);
                cell.setBorder(0);
                table.addCell(cell);
            }
            // Marks the first row as a header so iText repeats it at the top of every page the
            // table spans.
            table.setHeaderRows(1);
            getDbData(table, aggregatedData, searchRequestData.getColumnNames());
            document.add(table);
        } catch (Exception e) {
            e.printStackTrace();
            logger.error(e.getMessage());
            throw new DocumentException(e);
        }

    }

    /**
     * Folds rows into one accumulator per "queue|direction" key. Counters and totals are added up,
     * and the averages and percentages are recomputed from the running totals after every row, so
     * the values left after the last row cover the whole group. Queue name and date come from the
     * last row of each group in list order. The agent average is set in a second pass once all
     * days are known.
     */
    private Map<String, QueuePerformanceAggregated> aggregateDataByQueue(
            List<QueuePerformance> data,
            Map<String, Integer> agentCountMap // map with "date|queue|direction" -> agentCount
    ) {
        Map<String, QueuePerformanceAggregated> aggregatedMap = new ConcurrentHashMap<>();
        Map<String, Integer> agentSum = new HashMap<>(); // To sum agent counts
        Map<String, Integer> countPerCompositeKey = new HashMap<>(); // To count days per key
        // Remembers which "date|queue|direction" days have been counted, so a day with several
        // rows adds its agent count and its day count only once.
        Set<String> countedDays = new HashSet<>(); // "date|queue|direction" already counted

        for (QueuePerformance item : data) {
            String queue = item.getQueue();
            String callDirection = item.getCallDirection();
            // For example, queue Q and direction D give the key "Q|D", and all of that pair's rows
            // across every date fall into the same group.
            String compositeKey = queue + "|" + callDirection;

            // Convert epoch to a local date
            LocalDate date = dateFormatUtility.epochToLocalDateForLocalTimeZone(item.getRecordEpoch());
            // LocalDate.toString gives the ISO year-month-day form; this key must be built the
            // same way as in getAgentCountMapByDate or the lookup falls back to 0.
            String dateStr = date.toString(); // Convert to string
            String agentKey = dateStr + "|" + queue + "|" + callDirection;
            // A day with no matching agent records still counts as a day, with 0 agents. For
            // example, 4 agents on one day and a missing second day average (4 + 0) / 2 = 2.
            int agentCount = agentCountMap.getOrDefault(agentKey, 0);

            // A new accumulator is only stored by the put at the end of this loop body.
            QueuePerformanceAggregated aggregated = aggregatedMap.getOrDefault(
                    compositeKey,
                    new QueuePerformanceAggregated());

            // Set basic fields
            aggregated.queue = item.getQueue();
            aggregated.queueName = item.getQueueName();
            aggregated.callDirection = item.getCallDirection();
            // Holds a LocalDate despite the field name, overwritten by each row, so the group
            // shows the date of its last row.
            aggregated.recordEpoch = dateFormatUtility.epochToLocalDateForLocalTimeZone(item.getRecordEpoch());

            // Sum agent counts and count days per key, each day once however many rows it has
            if (countedDays.add(agentKey)) {
                agentSum.put(compositeKey, agentSum.getOrDefault(compositeKey, 0) + agentCount);
                countPerCompositeKey.put(compositeKey, countPerCompositeKey.getOrDefault(compositeKey, 0) + 1);
            }

            // Aggregate metrics (null checks for safety)
            aggregated.totalJoined += item.getTotalJoined() != null ? item.getTotalJoined() : 0L;
            aggregated.totalConnectedWithAgent += item.getTotalConnectedWithAgent() != null
                    ? item.getTotalConnectedWithAgent()
                    : 0L;
            aggregated.totalAbandonedAtQueue += item.getTotalAbandonedAtQueue() != null
                    ? item.getTotalAbandonedAtQueue()
                    : 0L;
            aggregated.totalCustomerAgentTalkTime += item.getTotalCustomerAgentTalkTime() != null
                    ? item.getTotalCustomerAgentTalkTime()
                    : 0L;
            aggregated.totalCustomerTime += item.getTotalCustomerTime() != null
                    ? item.getTotalCustomerTime()
                    : 0L;
            aggregated.totalNoContact += item.getTotalNoContact() != null
                    ? item.getTotalNoContact()
                    : 0L;
            aggregated.totalWaitTime += item.getTotalWaitTime() != null
                    ? item.getTotalWaitTime()
                    : 0L;
            aggregated.totalAbandonedAtAgent += item.getTotalAbandonedAtAgent() != null
                    ? item.getTotalAbandonedAtAgent()
                    : 0L;
            aggregated.answerWaitSecond10 += item.getAnswerWaitSecond10() != null ? item.getAnswerWaitSecond10() : 0;
            aggregated.answerWaitSecond20 += item.getAnswerWaitSecond20() != null ? item.getAnswerWaitSecond20() : 0;
            aggregated.answerWaitSecond30 += item.getAnswerWaitSecond30() != null ? item.getAnswerWaitSecond30() : 0;
            aggregated.answerWaitSecond40 += item.getAnswerWaitSecond40() != null ? item.getAnswerWaitSecond40() : 0;
            aggregated.answerWaitSecond50 += item.getAnswerWaitSecond50() != null ? item.getAnswerWaitSecond50() : 0;
            aggregated.answerWaitSecond60 += item.getAnswerWaitSecond60() != null ? item.getAnswerWaitSecond60() : 0;
            aggregated.greaterAnswerWaitSecond60 += item.getGreaterAnswerWaitSecond60() != null
                    ? item.getGreaterAnswerWaitSecond60()
                    : 0;
            aggregated.abandonedWaitSecond10 += item.getAbandonedWaitSecond10() != null
                    ? item.getAbandonedWaitSecond10()
                    : 0;
            aggregated.abandonedWaitSecond20 += item.getAbandonedWaitSecond20() != null
                    ? item.getAbandonedWaitSecond20()
                    : 0;
            aggregated.abandonedWaitSecond30 += item.getAbandonedWaitSecond30() != null
                    ? item.getAbandonedWaitSecond30()
                    : 0;
            aggregated.abandonedWaitSecond40 += item.getAbandonedWaitSecond40() != null
                    ? item.getAbandonedWaitSecond40()
                    : 0;
            aggregated.abandonedWaitSecond50 += item.getAbandonedWaitSecond50() != null
                    ? item.getAbandonedWaitSecond50()
                    : 0;
            aggregated.abandonedWaitSecond60 += item.getAbandonedWaitSecond60() != null
                    ? item.getAbandonedWaitSecond60()
                    : 0;
            aggregated.greaterAbandonedWaitSecond60 += item.getGreaterAbandonedWaitSecond60() != null
                    ? item.getGreaterAbandonedWaitSecond60()
                    : 0;
            aggregated.totalAbandonedWaitTime += item.getTotalAbandonedWaitTime() != null
                    ? item.getTotalAbandonedWaitTime()
                    : 0L;
            aggregated.totalAnswerWaitTime += item.getTotalAnswerWaitTime() != null
                    ? item.getTotalAnswerWaitTime()
                    : 0L;

            // Integer division truncates; for example, a total wait of 125 over 4 answered calls
            // gives 31. The zero check keeps a group with no answered calls at 0.
            long avgAnsWaitTime = (aggregated.totalConnectedWithAgent != 0)
                    ? (aggregated.totalWaitTime / aggregated.totalConnectedWithAgent)
                    : 0;

            aggregated.averageAnswerWaitTime = avgAnsWaitTime;
            // Divides abandoned wait time by abandons at queue plus at agent; for example, 90 over
            // 2 + 1 abandons gives 30.
            aggregated.averageAbandonedWaitTime = ((aggregated.totalAbandonedAtAgent
                    + aggregated.totalAbandonedAtQueue) != 0)
                            ? (aggregated.totalAbandonedWaitTime
                                    / (aggregated.totalAbandonedAtAgent + aggregated.totalAbandonedAtQueue))
                            : 0;
            // Same truncating division as the answer wait average, using the talk time total.
            aggregated.averageTalkTime = (aggregated.totalConnectedWithAgent != 0)
                    ? (aggregated.totalCustomerAgentTalkTime / aggregated.totalConnectedWithAgent)
                    : 0;
            // Done in double arithmetic; for example, 3 abandoned out of 12 offered gives 25.0,
            // and a group with nothing offered stays 0.
            aggregated.abandonedPercentage = aggregated.totalJoined != 0
                    ? (((aggregated.totalAbandonedAtAgent + aggregated.totalAbandonedAtQueue) * 100.0)
                            / aggregated.totalJoined)
                    : 0;
            // 1 answered out of 3 offered gives 33.333333333333336, printed in full because
            // getDbData uses String.valueOf.
            aggregated.servicePercentage = aggregated.totalJoined != 0
                    ? ((aggregated.totalConnectedWithAgent) * 100.0 / aggregated.totalJoined)
                    : 0;

            // Stores the accumulator back, which matters for a key's first row whose new object is
            // not yet in the map.
            aggregatedMap.put(compositeKey, aggregated);
        }

        // Each key gets the average of its per-day distinct-agent counts over its days. For
        // example, two days with 4 and 6 agents store 5. A key whose counts were all missing
        // stays at 0.
        for (String key : aggregatedMap.keySet()) {
            int totalAgents = agentSum.getOrDefault(key, 0);
            // The divisor is at least 1 for every key, because each key's first row always adds a
            // new day. Integer division truncates, so days of 4 and 5 agents store 4.
            aggregatedMap.get(key).averageNumberAgent = totalAgents / countPerCompositeKey.get(key);
        }

        return aggregatedMap;
    }

    /**
     * Writes one table row per aggregated group, with cells in the order of columnNames. Time
     * totals and averages are rendered through DateFormatUtility.findLocalTime and everything else
     * as text. Exceptions are logged and swallowed here, so the table keeps the cells added so
     * far.
     */
    private void getDbData(PdfPTable table, Map<String, QueuePerformanceAggregated> aggregatedData,
            List<String> columnNames) {
        try {

            final BaseColor lightBackground = new BaseColor(230, 230, 230);

            for (Map.Entry<String, QueuePerformanceAggregated> entry : aggregatedData.entrySet()) {
                String queue = entry.getKey();
                QueuePerformanceAggregated aggregated = entry.getValue();
                // These default-cell settings apply to the cells added below from strings, since
                // addCell(String) copies the table's default cell.
                table.setWidthPercentage(100);
                table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
                table.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);
                table.getDefaultCell().setBorder(0);

                // Rows are shaded by the number of completed rows. The header is row 0, so the
                // first data row sees size 1 and is grey, the next white, and so on.
                table.getDefaultCell().setBackgroundColor(
                        (table.getRows().size() % 2 == 0) ? BaseColor.WHITE : lightBackground);

                for (String columnName : columnNames) {
                    // A name with no case adds no cell for this row.
                    switch (columnName) {
                        case "queue":
                            table.addCell(getCellValue(aggregated.queue));
                            break;
                        case "queueName":
                            table.addCell(getCellValue(aggregated.queueName));
                            break;
                        case "callDirection":
                            table.addCell(getCellValue(aggregated.callDirection));
                            break;
                        // Prints the LocalDate of the group's last row in ISO form.
                        case "recordEpoch": // Aggregated date
                            table.addCell(getCellValue(String.valueOf(aggregated.recordEpoch)));
                            break;
                        case "totalJoined":
                            table.addCell(getCellValue(String.valueOf(aggregated.totalJoined)));
                            break;
                        case "totalConnectedWithAgent":
                            table.addCell(getCellValue(String.valueOf(aggregated.totalConnectedWithAgent)));
                            break;
                        case "totalAbandonedAtQueue":
                            table.addCell(getCellValue(String.valueOf(aggregated.totalAbandonedAtQueue)));
                            break;
                        case "totalCustomerAgentTalkTime":
                            // Time values go through findLocalTime instead of being printed as raw
                            // numbers.
                            table.addCell(DateFormatUtility.findLocalTime(aggregated.totalCustomerAgentTalkTime));
                            break;
                        case "totalCustomerTime":
                            table.addCell(DateFormatUtility.findLocalTime(aggregated.totalCustomerTime));
                            break;
                        case "totalNoContact":
                            table.addCell(getCellValue(String.valueOf(aggregated.totalNoContact)));
                            break;
                        case "totalWaitTime":
                            table.addCell(getCellValue(String.valueOf(aggregated.totalWaitTime)));
                            break;
                        case "totalAbandonedAtAgent":
                            table.addCell(getCellValue(String.valueOf(aggregated.totalAbandonedAtAgent)));
                            break;
                        case "answerWaitSecond10":
                            table.addCell(getCellValue(String.valueOf(aggregated.answerWaitSecond10)));
                            break;
                        case "answerWaitSecond20":
                            table.addCell(getCellValue(String.valueOf(aggregated.answerWaitSecond20)));
                            break;
                        case "answerWaitSecond30":
                            table.addCell(getCellValue(String.valueOf(aggregated.answerWaitSecond30)));
                            break;
                        case "answerWaitSecond40":
                            table.addCell(getCellValue(String.valueOf(aggregated.answerWaitSecond40)));
                            break;
                        case "answerWaitSecond50":
                            table.addCell(getCellValue(String.valueOf(aggregated.answerWaitSecond50)));
                            break;
                        case "answerWaitSecond60":
                            table.addCell(getCellValue(String.valueOf(aggregated.answerWaitSecond60)));
                            break;
                        case "greaterAnswerWaitSecond60":
                            table.addCell(getCellValue(String.valueOf(aggregated.greaterAnswerWaitSecond60)));
                            break;
                        case "abandonedWaitSecond10":
                            table.addCell(getCellValue(String.valueOf(aggregated.abandonedWaitSecond10)));
                            break;
                        case "abandonedWaitSecond20":
                            table.addCell(getCellValue(String.valueOf(aggregated.abandonedWaitSecond20)));
                            break;
                        case "abandonedWaitSecond30":
                            table.addCell(getCellValue(String.valueOf(aggregated.abandonedWaitSecond30)));
                            break;
                        case "abandonedWaitSecond40":
                            table.addCell(getCellValue(String.valueOf(aggregated.abandonedWaitSecond40)));
                            break;
                        case "abandonedWaitSecond50":
                            table.addCell(getCellValue(String.valueOf(aggregated.abandonedWaitSecond50)));
                            break;
                        case "abandonedWaitSecond60":
                            table.addCell(getCellValue(String.valueOf(aggregated.abandonedWaitSecond60)));
                            break;
                        case "greaterAbandonedWaitSecond60":
                            table.addCell(getCellValue(String.valueOf(aggregated.greaterAbandonedWaitSecond60)));
                            break;
                        // The truncated per-day average from aggregateDataByQueue.
                        case "averageNumberAgent":
                            table.addCell(getCellValue(String.valueOf(aggregated.averageNumberAgent)));
                            break;
                        case "averageAnswerWaitTime":
                            table.addCell(DateFormatUtility.findLocalTime(aggregated.averageAnswerWaitTime));
                            break;
                        case "totalAbandonedWaitTime":
                            table.addCell(DateFormatUtility.findLocalTime(aggregated.totalAbandonedWaitTime));
                            break;
                        case "totalAnswerWaitTime":
                            table.addCell(DateFormatUtility.findLocalTime(aggregated.totalAnswerWaitTime));
                            break;
                        case "averageAbandonedWaitTime":
                            table.addCell(DateFormatUtility.findLocalTime(aggregated.averageAbandonedWaitTime));
                            break;
                        case "averageTalkTime":
                            table.addCell(DateFormatUtility.findLocalTime(aggregated.averageTalkTime));
                            break;
                        // Percentages print as the full double text, without rounding or a percent
                        // sign.
                        case "servicePercentage":
                            table.addCell(getCellValue(String.valueOf(aggregated.servicePercentage)));
                            break;
                        case "abandonedPercentage":
                            table.addCell(getCellValue(String.valueOf(aggregated.abandonedPercentage)));
                            break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            logger.error(e.getMessage());
        }
    }

    /**
     * Maps null or empty text to an empty cell; String.valueOf on the numeric fields never passes
     * null here.
     */
    private String getCellValue(String value) {
        return value != null && !value.isEmpty() ? value : "";
    }

    /**
     * Appends the given number of blank paragraphs; a count of zero or less appends nothing.
     */
    private static void leaveEmptyLine(Paragraph paragraph, int number) {
        for (int i = 0; i < number; i++) {
            paragraph.add(new Paragraph(" "));
        }
    }

    /**
     * Formats the current clock with the underscore date pattern and appends ".pdf".
     */
    private String getPdfNameWithDate() {
        String localDateString = LocalDateTime.now().format(DateTimeFormatter.ofPattern(reportFileNameDateFormat));
        return reportFileName + "-" + localDateString + ".pdf";
    }

    /**
     * Writes the filter summary as one bold paragraph built from "from" and "to" filter pairs. A
     * "from" entry writes its field label and start value, and a following "to" entry appends the
     * end value and an empty paragraph that ends the line. For example, from 10 to 20 on
     * totalJoined reads "Record on the basis of Total Call Offered: From 10 to 20". Entries with
     * any other direction are ignored, and the output follows list order.
     */
    private static void addAdvanceFilterRequest(Document document, SearchRequest searchRequestData)
            throws DocumentException {
        List<AdvanceFilter> advancedFilters = searchRequestData.getAdvancedFilters();

        if (advancedFilters != null && !advancedFilters.isEmpty()) {
            Paragraph advancedFilterParagraph = new Paragraph();
            Font boldFont = new Font(Font.FontFamily.HELVETICA, 14, Font.BOLD);
            for (AdvanceFilter advanceFilter : advancedFilters) {

                // Sets the font used for text added to the paragraph after this call.
                advancedFilterParagraph.setFont(boldFont);
                if ("from".equals(advanceFilter.getDirection())) {
                    advancedFilterParagraph
                            .add("Record on the basis of " + columnMappings.get(advanceFilter.getFieldName()) + ": From "
                                    + advanceFilter.getValue());
                } else if ("to".equals(advanceFilter.getDirection())) {
                    advancedFilterParagraph.add(" to " + advanceFilter.getValue());
                    advancedFilterParagraph.add(new Paragraph(""));
                }
            }
            document.add(advancedFilterParagraph);
        }
    }

    /**
     * Overwrites any file already at the path. IO errors are logged and rethrown unchecked to
     * the caller.
     */
    private void savePdfToDestination(byte[] pdfBytes, String destinationPath) {
        // try-with-resources closes the stream whether or not the write succeeds.
        try (FileOutputStream fos = new FileOutputStream(destinationPath)) {
            fos.write(pdfBytes);
            logger.info("PDF saved to: {}", destinationPath);
        } catch (IOException e) {
            e.printStackTrace();
            logger.error("Failed to save PDF to: {}", destinationPath);
            // Rethrown unchecked so generatePdfReport's catch turns it into the ERROR response.
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Saves a tracking row with status "InProgress" and the request serialised as JSON, created
     * now. A serialisation failure skips the save without telling the caller.
     */
    @Override
    public void createPdfReportRecord(String id, SearchRequest searchRequestData, String filePath) {
        try {
            PdfReportFilters pdfReportFilters = new PdfReportFilters();
            // The whole request, including column names and filters, is serialized with a fresh
            // default ObjectMapper.
            ObjectMapper objectMapper = new ObjectMapper();

            // The row id is supplied by the caller.
            pdfReportFilters.setId(id);
            pdfReportFilters.setReportName(reportFileName);
            pdfReportFilters.setFilterParameters(objectMapper.writeValueAsString(searchRequestData));
            pdfReportFilters.setCreatedOnDate(LocalDateTime.now());
            pdfReportFilters.setPdfLocation(filePath);
            pdfReportFilters.setStatus("InProgress");
            pdfReportRepository.save(pdfReportFilters);

        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
    }

    /**
     * One accumulator per queue and direction pair: the count and time fields are running sums,
     * while the average and percentage fields are overwritten after each row.
     */
    private static class QueuePerformanceAggregated {
        // Define fields for aggregation (e.g., sums of metrics)
        String queue = "";
        String queueName = "";
        String callDirection = "";
        /**
         * Starts as the Integer 0 but aggregateDataByQueue always replaces it with a LocalDate,
         * which is why it is typed Object.
         */
        Object recordEpoch = 0;
        long totalJoined = 0;
        long totalConnectedWithAgent = 0;
        long totalAbandonedAtQueue = 0;
        long totalCustomerAgentTalkTime = 0;
        long totalCustomerTime = 0;
        long totalNoContact = 0;
        long totalWaitTime = 0;
        long totalAbandonedAtAgent = 0;
        int answerWaitSecond10 = 0;
        int answerWaitSecond20 = 0;
        int answerWaitSecond30 = 0;
        int answerWaitSecond40 = 0;
        int answerWaitSecond50 = 0;
        int answerWaitSecond60 = 0;
        int greaterAnswerWaitSecond60 = 0;
        int abandonedWaitSecond10 = 0;
        int abandonedWaitSecond20 = 0;
        int abandonedWaitSecond30 = 0;
        int abandonedWaitSecond40 = 0;
        int abandonedWaitSecond50 = 0;
        int abandonedWaitSecond60 = 0;
        int greaterAbandonedWaitSecond60 = 0;
        /**
         * An int, so the per-day agent average is stored truncated.
         */
        int averageNumberAgent = 0;
        long averageAnswerWaitTime = 0;
        long totalAbandonedWaitTime = 0;
        long totalAnswerWaitTime = 0;
        long averageAbandonedWaitTime = 0;
        long averageTalkTime = 0;
        double servicePercentage = 0;
        double abandonedPercentage = 0;
    }

    /**
     * Loads every agent call record, whatever the report filters are, and counts distinct agent
     * names per "date|queue|direction" key. Start times are treated as epoch seconds and turned
     * into dates in the JVM's default zone. For example, records for agents A, B and A on the same
     * day, queue and direction give 2.
     */
    private Map<String, Integer> getAgentCountMapByDate() {
        // Fetch all AgentCDR records
        List<AgentCDR> allAgentCDRs = (List<AgentCDR>) agentCDRRepository.findAll();

        // Group by date, queue, and call direction
        Map<String, Set<String>> groupedAgents = new HashMap<>();

        for (AgentCDR cdr : allAgentCDRs) {
            // Records missing the start time, queue, direction or agent name add nothing to any
            // count.
            if (cdr.getStartTime() == null || cdr.getQueue() == null || cdr.getCallDirection() == null
                    || cdr.getAgentName() == null) {
                continue; // Skip invalid records
            }

            // Convert startTime to date-based key
            LocalDate date = Instant.ofEpochSecond(cdr.getStartTime())
                    .atZone(ZoneId.systemDefault())
                    .toLocalDate();

            // Same "date|queue|direction" layout that aggregateDataByQueue builds for its lookups.
            String key = date.toString() + "|" + cdr.getQueue() + "|" + cdr.getCallDirection();

            // Group by day, queue, and call direction
            groupedAgents.computeIfAbsent(key, k -> new HashSet<>()).add(cdr.getAgentName());
        }

        // Calculate the unique agent count for each group
        Map<String, Integer> result = new HashMap<>();
        // The set size is the number of distinct agent names, compared exactly by String equality.
        for (Map.Entry<String, Set<String>> entry : groupedAgents.entrySet()) {
            result.put(entry.getKey(), entry.getValue().size());
        }

        return result;
    }

}
