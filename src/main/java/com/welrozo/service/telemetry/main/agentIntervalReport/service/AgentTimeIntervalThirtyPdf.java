/*
 * Builds a PDF of agent interval rows matching a SearchRequest, writes it to a given file path,
 * and can store the request in a report table. generatePdfReport stamps the current time and
 * primes the shared page event with the logo, title and time. It then writes a title block, an
 * optional summary of the advanced filters, and, on a new page, a table whose columns follow the
 * request's column names. createTable fetches every matching row, narrowing to the caller's queues
 * for team-leader users, and getDbData fills the cells through a per-column switch.
 * createPdfReportRecord separately saves the request as JSON with status InProgress next to the
 * file location.
 */
package com.welrozo.service.telemetry.main.agentIntervalReport.service;

import com.welrozo.db.billing.main.entity.PdfReportFilters;
import com.welrozo.db.billing.main.repository.PdfReportRepository;
import com.welrozo.db.telemetry.main.entity.view.AgentTimeIntervalThirtyView;
import com.welrozo.db.telemetry.main.repository.AgentTimeIntervalThirtyViewRepository;
import com.welrozo.db.telemetry.main.specification.AgentTimeIntervalThirtyViewSpecification;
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
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Service;

@Service("AgentTimeIntervalThirtyPdf")
public class AgentTimeIntervalThirtyPdf implements PdfGeneratorService {
    /**
     * Used as the title text, the file-name prefix, the page event's report name and the stored
     * report name.
     */
    private static String reportFileName = "Agent-Time-Interval";
    /**
     * Pattern for the file name: day, full month name and year, joined by underscores.
     */
    private static String reportFileNameDateFormat = "dd_MMMM_yyyy";
    /**
     * 12-hour clock with an AM/PM marker. Used for the "Report generated on" line and passed to
     * the page event.
     */
    private static String localDateFormat = "dd-MM-yyyy hh:mm:ss a";
    /**
     * This is an instance field on a singleton bean. Each call to generatePdfReport overwrites it,
     * and the title block reads it later; DynamicPdfThreadService runs one report at a time on
     * this bean.
     */
    LocalDateTime currentTime = null;
    private static String logoImgPath = "/var/www/html/apple-icon.png";
    /**
     * Static, so it is shared by every call on this class. generatePdfReport sets it from the
     * requested column count before the page size is chosen.
     */
    private static int noOfColumns = 0;

    private static final Logger logger = LogManager.getLogger(AgentTimeIntervalThirtyPdf.class);
    /**
     * Title fonts: 20pt bold Courier for the report name and 14pt bold Courier for the generation
     * time.
     */
    private static Font COURIER = new Font(Font.FontFamily.COURIER, 20, Font.BOLD);
    private static Font COURIER_SMALL = new Font(Font.FontFamily.COURIER, 14, Font.BOLD);
    @Autowired
    AgentTimeIntervalThirtyViewRepository agentTimeIntervalThirtyViewRepository;
    @Autowired
    DynamicPdfThreadService generatingReports;
    @Autowired
    private PdfReportRepository pdfReportRepository;
    @Autowired
    PdfPageNumberEvent pageNumberEvent;
    @Autowired
    DateFormatUtility dateFormatUtility;
    @Autowired
    UserService userService;
    @Autowired
    QueueTLService queueTLService;
    /**
     * Hands the logo path, report name, time pattern and timestamp to the page event before the
     * writer registers it. A failure to load the logo is only printed, so generation carries on.
     */
    public void init(LocalDateTime currentTime) {
        try {
            pageNumberEvent.initialize(logoImgPath, reportFileName, localDateFormat, currentTime);
        } catch (BadElementException | IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Maps request column keys to header labels for the table and to field labels in the
     * advanced-filter summary. A key not listed here yields null from get.
     */
    private static final ConcurrentHashMap<String, String> columnMappings = new ConcurrentHashMap<>();
    static {
        columnMappings.put("st","Start Interval");
        columnMappings.put("et","End Interval");
        columnMappings.put("agentName","Agent Name");
        columnMappings.put("fullName","Full Name");
        columnMappings.put("queue","Queue");
        columnMappings.put("callOffered","Total Call Offered");
        columnMappings.put("answered","Total Call Answered");
        columnMappings.put("noAnswer","Total Call Abandoned");
        columnMappings.put("inTalkTime","Total In Talk Time");
        columnMappings.put("callDialed","Total Call Dialed");
        columnMappings.put("connected","Total Call Connected");
        columnMappings.put("notConnected","Total Call Not Connected");
        columnMappings.put("outTalkTime","Total Out Talk Time");
    }
    @Override
    public RequestResponse generatePdfReport(SearchRequest searchRequestData, String filePath, Principal principal) {
        RequestResponse returnValue = new RequestResponse();
        // currentTime must be set here, before addLogoAndDocTitle formats it, so the title line
        // and the page event show the same moment.
        currentTime = LocalDateTime.now();
        init(currentTime);
        logger.info("Start generating pdf for matched columns:");

        try {
            noOfColumns = searchRequestData.getColumnNames().size();
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

            Document document;
            // More than five columns switches to landscape A3 for width. For example, 6 columns
            // gives rotated A3, while 5 gives portrait A4.
            if (noOfColumns > 5) {
                document = new Document(PageSize.A3.rotate());
            } else {
                document = new Document(PageSize.A4);
            }

            PdfWriter writer = PdfWriter.getInstance(document, byteArrayOutputStream);
            // The page event is attached before open so that its handlers run from the first page
            // on.
            writer.setPageEvent(pageNumberEvent);

            document.open();
            addLogoAndDocTitle(document,searchRequestData,noOfColumns);
            if(searchRequestData.advancedFilters != null && !searchRequestData.advancedFilters.isEmpty()) {
                addAdvanceFilterRequest(document, searchRequestData);
            }
            // Starts the data table on a fresh page after the title block and the filter summary.
            document.newPage();
            createTable(document, noOfColumns, searchRequestData, principal);
            // close flushes the last page into the byte buffer, so the bytes must be read only
            // after this call.
            document.close();

            byte[] pdfBytes = byteArrayOutputStream.toByteArray();

            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.parseMediaType("application/pdf"));
            String filename = getPdfNameWithDate();

            // A failed write throws UncheckedIOException, which is caught below, so the caller
            // gets ERROR instead of the path.
            savePdfToDestination(pdfBytes, filePath);

            headers.setContentDispositionFormData(filename, filename);
            headers.setCacheControl("must-revalidate, post-check=0, pre-check=0");

            logger.info("PDF generated successfully and saved to: {}", filePath);
            returnValue.setStatus(Constants.Error.OK);
            returnValue.setMessage("File generated and saved successfully");
            // On success the response data is the saved file path, not the PDF bytes.
            returnValue.setData(filePath);
            logger.info("NMS report generated and saved successfully");
            return returnValue;
        } catch (DocumentException | UncheckedIOException e) {
            e.printStackTrace();
            returnValue.setStatus(Constants.Error.ERROR);
            returnValue.setMessage("failed to download");
            logger.info("NMS report failed to download");
            return returnValue;
        }
    }
    /**
     * Lays out a one-column, full-width table of three stacked borderless cells: logo, report name
     * and generation time. Failures, such as a missing logo file, are logged, and the document
     * continues without this block.
     */
    private void addLogoAndDocTitle(Document document, SearchRequest filterRequest, Integer noOfColumns) {
        try {
            logger.info("finding logo from location");
            PdfPTable table = new PdfPTable(1);
            table.setWidthPercentage(100);
            PdfPCell logoCell = new PdfPCell();
            logoCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            logoCell.setBorder(PdfPCell.NO_BORDER);

            Image img = Image.getInstance(logoImgPath);
            // The logo gets half the page width on the wide A3 layout and 70 percent on A4, and 40
            // percent of the page height in both cases. scaleAbsolute does not keep the aspect
            // ratio.
            if(noOfColumns > 5) {
                img.scaleAbsolute(document.getPageSize().getWidth() * 0.5f, document.getPageSize().getHeight() * 0.4f);
                img.setAlignment(Element.ALIGN_CENTER);
                logoCell.addElement(img);
            }else{
                img.scaleAbsolute(document.getPageSize().getWidth() * 0.7f, document.getPageSize().getHeight() * 0.4f);
                img.setAlignment(Element.ALIGN_CENTER);
                logoCell.addElement(img);
            }
            PdfPCell reportNameCell = new PdfPCell();
            reportNameCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            reportNameCell.setBorder(PdfPCell.NO_BORDER);
            Paragraph p1 = new Paragraph(reportFileName , COURIER);
            reportNameCell.addElement(p1);
            PdfPCell dateTimeCell = new PdfPCell();
            dateTimeCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            dateTimeCell.setBorder(PdfPCell.NO_BORDER);
            String localDateString = currentTime.format(DateTimeFormatter.ofPattern(localDateFormat));
            Paragraph p2 = new Paragraph( "Report generated on " + localDateString , COURIER_SMALL);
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
     * Fetches every matching row without paging and adds one row per record. Any failure is logged
     * and rethrown, so the report fails.
     */
    private void createTable(Document document, int noOfColumns, SearchRequest searchRequestData, Principal principal) throws DocumentException {
        try {
            logger.info("Starting creation of table for pdf");

            // Team-leader users are limited to the queues assigned to them. Other users see every
            // row the request's filters allow.
            boolean teamLeaderUser = false;
            if (userService.checkRoleTL(principal.getName())) {
                teamLeaderUser = true;
            }
            List<String> queueId = null;
            if (teamLeaderUser) {
                queueId = queueTLService.getQueueListByTeamLeader(principal.getName());
            }

            Specification<AgentTimeIntervalThirtyView> filters = AgentTimeIntervalThirtyViewSpecification.generateFilters(searchRequestData);
            if (teamLeaderUser) {
                final List<String> teamQueues = queueId;
                // An empty or null queue list adds cb.disjunction(), a predicate that is always
                // false. A team leader with no queues therefore gets a table with only the header
                // row.
                filters = Specification.where(filters).and((root, query, cb) ->
                        teamQueues == null || teamQueues.isEmpty()
                                ? cb.disjunction()
                                : root.get("queue").in(teamQueues));
            }

            String sortBy = searchRequestData.getSortBy();
            String sortDir = searchRequestData.getSortDirection();


            // With blank sort fields, rows are ordered by st ascending. Unlike the paged service,
            // direction is matched ignoring case, and an unknown direction such as "up" gives an
            // unsorted fetch.
            if (sortBy == null || sortBy.trim().isEmpty()) {
                sortBy = "st";
            }
            if (sortDir == null || sortDir.trim().isEmpty()) {
                sortDir = "asc";
            }


            Sort sort = null;
            if ("asc".equalsIgnoreCase(sortDir)) {
                sort = Sort.by(sortBy).ascending();
            } else if ("desc".equalsIgnoreCase(sortDir)) {
                sort = Sort.by(sortBy).descending();
            }

            List<AgentTimeIntervalThirtyView> filteredData;
            if (sort != null) {
                filteredData = agentTimeIntervalThirtyViewRepository.findAll(filters, sort);
            } else {
                filteredData = agentTimeIntervalThirtyViewRepository.findAll(filters);
            }
            // The table width equals the requested column count, and getDbData relies on this:
            // each record adds exactly one cell per column, so rows wrap correctly.
            PdfPTable table = new PdfPTable(searchRequestData.getColumnNames().size());

            for (String columnName : searchRequestData.getColumnNames()) {
                BaseColor lightBlue = new BaseColor(2, 111, 194);
                PdfPCell cell = new PdfPCell(new Phrase(columnMappings.get(columnName), new Font(Font.FontFamily.HELVETICA, 12, Font.BOLD, BaseColor.WHITE)));
                cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                cell.setBackgroundColor(lightBlue);
                cell.setBorder(PdfPCell.NO_BORDER);
                table.addCell(cell);
            }

            // Marks the first row as a header, so iText repeats it at the top of every page the
            // table spans.
            table.setHeaderRows(1);
            getDbData(table, filteredData, searchRequestData.getColumnNames());

            document.add(table);
        } catch (Exception e) {
            e.printStackTrace();
            logger.error(e.getMessage());
            throw new DocumentException(e);
        }
    }
    private void getDbData(PdfPTable table, List<AgentTimeIntervalThirtyView> filteredData, List<String> columnNames
    ) {


        // With no rows, the table keeps only its header row.
        if (filteredData == null || filteredData.isEmpty()) return;

        for (AgentTimeIntervalThirtyView v : filteredData) {

            for (String column : columnNames) {
                switch (column) {
                    // A null st or et gives an empty cell.
                    case "st": table.addCell(safe(formateDateString(v.getSt() == null ? null : v.getSt().toString()))); break;
                    case "et": table.addCell(safe(formateDateString(v.getEt() == null ? null : v.getEt().toString()))); break;
                    case "agentName": table.addCell(safe(v.getAgentName())); break;
                    case "fullName": table.addCell(safe(v.getFullName())); break;
                    case "queue": table.addCell(safe(v.getQueue())); break;
                    case "callOffered": table.addCell(safe(v.getCallOffered())); break;
                    case "answered": table.addCell(safe(v.getAnswered())); break;
                    case "noAnswer": table.addCell(safe(v.getNoAnswer())); break;
                    case "inTalkTime": table.addCell(safe(v.getInTalkTime())); break;
                    case "callDialed": table.addCell(safe(v.getCallDialed())); break;
                    case "connected": table.addCell(safe(v.getConnected())); break;
                    case "notConnected": table.addCell(safe(v.getNotConnected())); break;
                    case "outTalkTime": table.addCell(safe(v.getOutTalkTime())); break;
                    // An unknown column still adds an empty cell, so later cells stay under their
                    // own headers.
                    default: table.addCell("");
                }
            }
        }
    }
    /**
     * Null becomes empty cell text. Numbers and other values are shown through toString.
     */
    private String safe(Object value) {
        return value == null ? "" : value.toString();
    }

    /**
     * Replaces the T separator in LocalDateTime text with a space, for example "...T10:30" becomes
     * "... 10:30". Null gives an empty string.
     */
    private String formateDateString(String dateString) {
        if (dateString == null) {
            return "";
        } else {
            return dateString.replace("T", " ");
        }
    }

    /**
     * Calls now() again instead of using currentTime. The name is reportFileName, then "-", then
     * the day_MonthName_year form of that moment, then ".pdf".
     */
    private String getPdfNameWithDate() {
        String localDateString = LocalDateTime.now().format(DateTimeFormatter.ofPattern(reportFileNameDateFormat));
        return reportFileName + "-" + localDateString +".pdf";
    }

    /**
     * Expects each "from" filter to come before its "to" filter. "from" starts a sentence with the
     * field label and the value, and "to" appends the upper bound plus an empty paragraph to break
     * the line. For example, queue from 10 then to 20 renders "Record on the basis of Queue: From
     * 10 to 20". Filters with any other direction are skipped.
     */
    private static void addAdvanceFilterRequest(Document document, SearchRequest searchRequestData) throws DocumentException {
        List<AdvanceFilter> advancedFilters = searchRequestData.getAdvancedFilters();

        if (advancedFilters != null && !advancedFilters.isEmpty()) {
            Paragraph advancedFilterParagraph = new Paragraph();
            Font boldFont = new Font(Font.FontFamily.HELVETICA, 14, Font.BOLD);

            for (AdvanceFilter advanceFilter : advancedFilters) {
                advancedFilterParagraph.setFont(boldFont);
                if ("from".equals(advanceFilter.getDirection())) {
                    advancedFilterParagraph.add("Record on the basis of " +
                            columnMappings.get(advanceFilter.getFieldName()) + ": From " + advanceFilter.getValue()
                    );
                } else if ("to".equals(advanceFilter.getDirection())) {
                    advancedFilterParagraph.add(" to " + advanceFilter.getValue());
                    advancedFilterParagraph.add(new Paragraph(""));
                }
            }
            document.add(advancedFilterParagraph);
        }
    }

    /**
     * A write failure is logged and rethrown, so the caller reports an error.
     */
    private void savePdfToDestination(byte[] pdfBytes, String destinationPath) {
        try (FileOutputStream fos = new FileOutputStream(destinationPath)) {
            fos.write(pdfBytes);

            logger.info("PDF saved to: {}", destinationPath);
        } catch (IOException e) {
            e.printStackTrace();
            logger.error("Failed to save PDF to: {}", destinationPath);
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Stores the request as JSON together with the report id, file location, creation time and
     * status InProgress. If serialization fails, the error is only printed and no record is saved.
     */
    @Override
    public void createPdfReportRecord(String id, SearchRequest data, String filePath) {
        try {
            PdfReportFilters pdfReportFilters = new PdfReportFilters();
            ObjectMapper objectMapper = new ObjectMapper();

            pdfReportFilters.setId(id);
            pdfReportFilters.setReportName(reportFileName);
            pdfReportFilters.setFilterParameters(objectMapper.writeValueAsString(data));
            pdfReportFilters.setCreatedOnDate(LocalDateTime.now());
            pdfReportFilters.setPdfLocation(filePath);
            pdfReportFilters.setStatus("InProgress");

            pdfReportRepository.save(pdfReportFilters);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
    }


}
