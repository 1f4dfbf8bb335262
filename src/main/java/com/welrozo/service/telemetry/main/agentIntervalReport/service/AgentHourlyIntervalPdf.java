/*
 * Builds a PDF of agent hourly interval rows for the columns a SearchRequest selects, saves it to
 * a given path and returns a status response. generatePdfReport drives every step: it stamps
 * currentTime, hands the logo, name, format and time to the page-number event, and picks A3
 * landscape when more than five columns are selected. It then adds a logo and title block, an
 * optional summary of the advanced filters, and, on a new page, the data table. createTable loads
 * rows from the view repository through a specification built from the request, and getDbData
 * fills one cell per selected column key. createPdfReportRecord separately stores an "InProgress"
 * record holding the request serialized as JSON.
 */
package com.welrozo.service.telemetry.main.agentIntervalReport.service;

import com.welrozo.db.billing.main.entity.PdfReportFilters;
import com.welrozo.db.billing.main.repository.PdfReportRepository;
import com.welrozo.db.telemetry.main.entity.view.AgentHourlyIntervalView;
import com.welrozo.db.telemetry.main.repository.AgentHourlyIntervalViewRepository;
import com.welrozo.db.telemetry.main.specification.AgentHourlyIntervalViewSpecification;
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
import com.itextpdf.text.Rectangle;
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

/**
 * Builds the hourly agent interval PDF. Shared per-run state (currentTime, static noOfColumns)
 * sits on this singleton, on which DynamicPdfThreadService runs one report at a time.
 */
@Service("AgentTimeIntervalHourlyPdf")
public class AgentHourlyIntervalPdf implements PdfGeneratorService {

    /**
     * Serves as the title text, the name given to the page event, the prefix of the download
     * filename and the report name in the saved record.
     */
    private static String reportFileName = "Agent-Time-hourly-Interval";
    /**
     * Day, full month name and four-digit year joined by underscores, used only in the download
     * filename.
     */
    private static String reportFileNameDateFormat = "dd_MMMM_yyyy";
    /**
     * 12-hour clock with an AM/PM marker; shared by the title timestamp and the page event, so
     * both render the same way.
     */
    private static String localDateFormat = "dd-MM-yyyy hh:mm:ss a";
    /**
     * Set at the start of each generatePdfReport call and reused for the page header and the title
     * timestamp, so both show the same instant.
     */
    LocalDateTime currentTime = null;

    /**
     * Read by both the page event and the title block; if the image cannot be loaded,
     * addLogoAndDocTitle catches the IOException and the whole title block is left out.
     */
    private static String logoImgPath = "/var/www/html/apple-icon.png";
    /**
     * Reset from the request's column count at the start of each run; being static, it is shared
     * by every instance of this class.
     */
    private static int noOfColumns = 0;

    private static final Logger logger = LogManager.getLogger(AgentTimeIntervalThirtyPdf.class);

    @Autowired
    AgentHourlyIntervalViewRepository AgentHourlyIntervalViewRepository;

    @Autowired
    DynamicPdfThreadService generatingReports;

    @Autowired
    private PdfReportRepository pdfReportRepository;

    /**
     * Registered on the writer before the document opens, so init must run first for the header
     * data to be ready on the first page.
     */
    @Autowired
    PdfPageNumberEvent pageNumberEvent;

    @Autowired
    DateFormatUtility dateFormatUtility;

    @Autowired
    UserService userService;

    @Autowired
    QueueTLService queueTLService;

    // Font for the report title
    private static Font COURIER = new Font(Font.FontFamily.COURIER, 20,
            Font.BOLD);

    // Font for the generation timestamp
    private static Font COURIER_SMALL = new Font(Font.FontFamily.COURIER, 14,
            Font.BOLD);

    /**
     * Maps request column keys to header labels; the keys match the switch cases in getDbData and
     * the field names used in advanced filters, and get returns null for an unknown key.
     */
    private static final ConcurrentHashMap<String, String> columnMappings = new ConcurrentHashMap<>();

    static {
        columnMappings.put("st", "Start Interval");
        columnMappings.put("et", "End Interval");
        columnMappings.put("agentName", "Agent Name");
        columnMappings.put("fullName", "Full Name");
        columnMappings.put("queue", "Queue");
        columnMappings.put("callOffered", "Total Call Offered");
        columnMappings.put("answered", "Total Call Answered");
        columnMappings.put("noAnswer", "Total Call Abandoned");
        columnMappings.put("inTalkTime", "Total In Talk Time");
        columnMappings.put("callDialed", "Total Call Dialed");
        columnMappings.put("connected", "Total Call Connected");
        columnMappings.put("notConnected", "Total Call Not Connected");
        columnMappings.put("outTalkTime", "Total Out Talk Time");
    }

    /**
     * Failures while loading the logo for the page event are only printed, not rethrown, so report
     * generation carries on.
     */
    public void init(LocalDateTime currentTime) {
        try {
            pageNumberEvent.initialize(logoImgPath, reportFileName, localDateFormat, currentTime);
        } catch (BadElementException | IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Order matters: currentTime and init come before the writer opens, and the table comes after
     * the title and filters. DocumentException and the UncheckedIOException from saving become an
     * ERROR response; other runtime exceptions are not caught here.
     */
    @Override
    public RequestResponse generatePdfReport(SearchRequest searchRequestData, String filePath, Principal principal) {
        RequestResponse returnValue = new RequestResponse();
        currentTime = LocalDateTime.now();
        init(currentTime);
        logger.info("Start generating pdf for matched columns:");
        try {
            // A null column list throws a NullPointerException here, outside the caught exception
            // types.
            noOfColumns = searchRequestData.getColumnNames().size();

            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            Document document;
            // Example: six selected columns give a rotated A3 page, while five give portrait A4;
            // addLogoAndDocTitle uses the same threshold to scale the logo.
            if (noOfColumns > 5) {
                // Rotate the page for landscape orientation
                document = new Document(PageSize.A3.rotate());
            } else {
                document = new Document(PageSize.A4);
            }
            // The PDF is written into memory, and its bytes are complete only after
            // document.close.
            PdfWriter writer = PdfWriter.getInstance(document, byteArrayOutputStream);
            // The event must be attached before open so that the first page also receives the
            // header and page-number callbacks.
            writer.setPageEvent(pageNumberEvent);
            document.open();

            addLogoAndDocTitle(document, searchRequestData, noOfColumns);

            if (searchRequestData.advancedFilters != null && !searchRequestData.advancedFilters.isEmpty()) {
                addAdvanceFilterRequest(document, searchRequestData);
            }

            // Starts the data table on a fresh page after the title block and filter summary.
            document.newPage();
            createTable(document, noOfColumns, searchRequestData);
            document.close();

            byte[] pdfBytes = byteArrayOutputStream.toByteArray();
            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.parseMediaType(MediaType.APPLICATION_PDF_VALUE));
            String filename = getPdfNameWithDate();

            // Writing the file happens before the success response is built; a write failure
            // arrives as UncheckedIOException and is handled by the catch below.
            savePdfToDestination(pdfBytes, filePath);
            headers.setContentDispositionFormData(filename, filename);
            headers.setCacheControl("must-revalidate, post-check=0, pre-check=0");

            logger.info("PDF generated successfully and saved to: {}", filePath);
            returnValue.setStatus(Constants.Error.OK);
            returnValue.setMessage("File generated and saved successfully");
            // The response carries the saved file's path, not the PDF bytes.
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
     * A one-column, full-width, borderless table stacks the logo, title and timestamp. Because
     * document.add comes last, any caught error drops the whole block. The logo is scaled against
     * the page: on rotated A3 (about 1191 by 842 points) it becomes about 595 by 337, and on A4
     * (595 by 842) about 417 by 337.
     */
    private void addLogoAndDocTitle(Document document, SearchRequest filterRequest, Integer columns) {
        try {
            logger.info("finding logo from location");
            PdfPTable table = new PdfPTable(1);
            table.setWidthPercentage(100);

            // Logo Cell
            PdfPCell logoCell = new PdfPCell();
            logoCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            logoCell.setBorder(Rectangle.NO_BORDER);
            Image img = Image.getInstance(logoImgPath);

            if (columns > 5) {
                // For landscape mode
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
            reportNameCell.setBorder(Rectangle.NO_BORDER);
            Paragraph p1 = new Paragraph(reportFileName, COURIER);

            reportNameCell.addElement(p1);

            // Date/time Cell
            PdfPCell dateTimeCell = new PdfPCell();
            dateTimeCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            dateTimeCell.setBorder(Rectangle.NO_BORDER);
            // Relies on currentTime having been set by generatePdfReport, so the title shows the
            // same instant as the page header.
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
     * All exceptions, including a bad sort field from the request, are logged and rethrown as a
     * DocumentException, so the report fails.
     */
    private void createTable(Document document, int noOfColumns, SearchRequest searchRequestData) throws DocumentException {
        try {
            logger.info("Starting creation of table for pdf");
            Specification<AgentHourlyIntervalView> filters = AgentHourlyIntervalViewSpecification.generateFilters(searchRequestData);

            // Extract sort parameters from SearchRequest
            String sortBy = searchRequestData.getSortBy();
            String sortDir = searchRequestData.getSortDirection();

            // Default values if not provided
            if (sortBy == null || sortBy.trim().isEmpty()) sortBy = "st";
            if (sortDir == null || sortDir.trim().isEmpty()) sortDir = "asc";

            Sort sort = null;
            // sortDir is compared without regard to case, so "ASC" sorts ascending, while any
            // other value such as "up" leaves sort null and falls back to an unsorted findAll.
            if ("asc".equalsIgnoreCase(sortDir)) {
                // sortBy goes to Sort unchecked; an unknown property fails when the query runs and
                // is rethrown as a DocumentException by the catch below.
                sort = Sort.by(sortBy).ascending();
            } else if ("desc".equalsIgnoreCase(sortDir)) {
                sort = Sort.by(sortBy).descending();
            }

            // Use findAll with sort if provided, else just filters
            List<AgentHourlyIntervalView> filteredData;
            if (sort != null) {
                filteredData = AgentHourlyIntervalViewRepository.findAll(filters, sort);
            } else {
                filteredData = AgentHourlyIntervalViewRepository.findAll(filters);
            }

            // The header loop and getDbData each add exactly one cell per selected column for
            // every row, which keeps cells aligned with this column count.
            PdfPTable table = new PdfPTable(searchRequestData.getColumnNames().size());

            // Add headers
            for (String columnName : searchRequestData.getColumnNames()) {
                BaseColor lightBlue = new BaseColor(2, 111, 194);
                PdfPCell cell = new PdfPCell(new Phrase(columnMappings.get(columnName), new Font(Font.FontFamily.HELVETICA, 12, Font.BOLD, BaseColor.WHITE)));
                cell.setHorizontalAlignment(Element.ALIGN_CENTER); // center align headers
                cell.setBackgroundColor(lightBlue);
                cell.setBorder(Rectangle.NO_BORDER);
                table.addCell(cell);
            }
            table.setHeaderRows(1); // repeat headers on each page
            getDbData(table, filteredData, searchRequestData.getColumnNames());
            document.add(table);
        } catch (Exception e) {
            e.printStackTrace();
            logger.error(e.getMessage());
            throw new DocumentException(e);
        }
    }

    /**
     * A null or empty result returns at once, leaving a table with only its header row. For each
     * view row, one cell is added per requested column in request order, and a column key with no
     * case gets an empty cell so the row stays aligned.
     */
    private void getDbData(PdfPTable table, List<AgentHourlyIntervalView> filteredData, List<String> columnNames) {
        if (filteredData == null || filteredData.isEmpty()) {
            return;
        }
        BaseColor lightBackground = new BaseColor(230, 230, 230);
        for (int rowIndex = 0; rowIndex < filteredData.size(); rowIndex++) {
            AgentHourlyIntervalView v = filteredData.get(rowIndex);
            // addCell with a String builds each cell from the default cell, so these settings must
            // be made before that row's cells are added.
            table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
            table.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);
            table.getDefaultCell().setBorder(Rectangle.NO_BORDER);
            table.getDefaultCell()
                    .setBackgroundColor((rowIndex % 2 == 0) ? BaseColor.WHITE : lightBackground);
            for (String column : columnNames) {
                switch (column) {
                    case "st":
                        // A null start or end interval gives an empty cell.
                        table.addCell(safe(formateDateString(v.getSt() == null ? null : v.getSt().toString())));
                        break;
                    case "et":
                        table.addCell(safe(formateDateString(v.getEt() == null ? null : v.getEt().toString())));
                        break;
                    case "agentName":
                        table.addCell(safe(v.getAgentName()));
                        break;
                    case "fullName":
                        table.addCell(safe(v.getFullName()));
                        break;
                    case "queue":
                        table.addCell(safe(v.getQueue()));
                        break;
                    // Numeric counts and talk times are printed with toString, so a null value
                    // becomes an empty cell.
                    case "callOffered":
                        table.addCell(safe(v.getCallOffered()));
                        break;
                    case "answered":
                        table.addCell(safe(v.getAnswered()));
                        break;
                    case "noAnswer":
                        table.addCell(safe(v.getNoAnswer()));
                        break;
                    case "inTalkTime":
                        table.addCell(safe(v.getInTalkTime()));
                        break;
                    case "callDialed":
                        table.addCell(safe(v.getCallDialed()));
                        break;
                    case "connected":
                        table.addCell(safe(v.getConnected()));
                        break;
                    case "notConnected":
                        table.addCell(safe(v.getNotConnected()));
                        break;
                    case "outTalkTime":
                        table.addCell(safe(v.getOutTalkTime()));
                        break;
                    default:
                        table.addCell("");
                        break;
                }
            }
        }
    }

    /**
     * Replaces each "T" in the text with a space, so an ISO-style value of the form date, "T",
     * time prints as date, space, time; null gives an empty string.
     */
    private String formateDateString(String dateString) {
        if (dateString == null) return "";
        return dateString.replace("T", " ");
    }

    /**
     * Turns null into an empty cell and prints any other value with toString.
     */
    private String safe(Object value) {
        return value == null ? "" : value.toString();
    }

    /**
     * Reads the clock again instead of using currentTime and yields the report name, a hyphen, the
     * formatted date and ".pdf".
     */
    private String getPdfNameWithDate() {
        String localDateString = LocalDateTime.now().format(DateTimeFormatter.ofPattern(reportFileNameDateFormat));
        return reportFileName + "-" + localDateString + ".pdf";
    }

    /**
     * Builds a single bold paragraph from the filter list. A "from" filter starts a phrase naming
     * the field's label and value, a "to" filter appends its value followed by an empty Paragraph
     * that breaks the line, and filters with any other direction are skipped. Example: "from" 1
     * then "to" 5 on callOffered gives "Record on the basis of Total Call Offered: From 1 to 5".
     * The pairing depends on each "from" coming before its "to".
     */
    private static void addAdvanceFilterRequest(Document document, SearchRequest searchRequestData) throws DocumentException {
        List<AdvanceFilter> advancedFilters = searchRequestData.getAdvancedFilters();
        if (advancedFilters == null || advancedFilters.isEmpty()) {
            return; // Return if there are no filters to process
        }
        Paragraph advancedFilterParagraph = new Paragraph();
        Font boldFont = new Font(Font.FontFamily.HELVETICA, 14, Font.BOLD);
        for (AdvanceFilter advanceFilter : advancedFilters) {
            advancedFilterParagraph.setFont(boldFont);
            if ("from".equals(advanceFilter.getDirection())) {
                advancedFilterParagraph.add("Record on the basis of " + columnMappings.get(advanceFilter.getFieldName()) + ": From " + advanceFilter.getValue());
            } else if ("to".equals(advanceFilter.getDirection())) {
                advancedFilterParagraph.add(" to " + advanceFilter.getValue());
                advancedFilterParagraph.add(new Paragraph(""));
            }
        }
        document.add(advancedFilterParagraph);
    }

    private void savePdfToDestination(byte[] pdfBytes, String destinationPath) {
        // Overwrites any existing file at destinationPath; I/O errors are logged and rethrown to
        // the caller.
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
     * The saved record has the given id, the report name, the request serialized with Jackson, the
     * creation time, the PDF path and status "InProgress"; if serialization fails, the error is
     * printed and nothing is saved.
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
