/*
 * Builds a PDF report of queue interval rows and writes it to a given file path. generatePdfReport
 * stamps the shared page-number event and the title with one timestamp, then adds a title block,
 * any filter summary and a data table. The table reads rows through a JPA specification that
 * receives a team-leader flag and that user's queue list. State is shared across calls through the
 * currentTime field, the static noOfColumns and the injected pageNumberEvent bean, so currentTime
 * must be set before addLogoAndDocTitle runs. createPdfReportRecord separately saves an InProgress
 * record holding the request as JSON.
 */
package com.welrozo.service.telemetry.main.queueTimeIntervalView.service;

import com.welrozo.db.billing.main.entity.PdfReportFilters;
import com.welrozo.db.billing.main.repository.PdfReportRepository;
import com.welrozo.db.telemetry.main.entity.view.QueueTimeIntervalFifteenView;
import com.welrozo.db.telemetry.main.repository.QueueTimeIntervalFifteenViewRepository;
import com.welrozo.db.telemetry.main.specification.QueueTimeIntervalFifteenViewSpecification;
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
 * Spring registers this bean under the name queueTimeInterval instead of the name derived from the
 * class.
 */
@Service(value = "queueTimeInterval")
public class QueueTimeIntervalFifteenPdf implements PdfGeneratorService {
    /**
     * Serves as the title text, the page-event title, the download filename prefix and the stored
     * report name.
     */
    private static String reportFileName = "Queue-Time-Interval" ;
    /**
     * Day, full month name and four-digit year joined by underscores; used only in the download
     * filename.
     */
    private static String reportFileNameDateFormat = "dd_MMMM_yyyy";
    /**
     * A 12-hour clock with an AM/PM marker, shared by the page event and the title timestamp so
     * both print the same way.
     */
    private static String localDateFormat = "dd-MM-yyyy hh:mm:ss a";
    /**
     * Instance field on a singleton service, set per request and read later by addLogoAndDocTitle;
     * DynamicPdfThreadService runs one report at a time on this bean.
     */
    LocalDateTime currentTime = null;

    /**
     * An absolute filesystem path read on each report; if it can't be loaded, addLogoAndDocTitle
     * logs the error and the whole title block is left out.
     */
    private static String logoImgPath = "/var/www/html/apple-icon.png";
    /**
     * Static and rewritten on every request, one report at a time on this bean; it is only read
     * back within the same call chain through the local parameter.
     */
    private static int noOfColumns = 0;

    private static final Logger logger = LogManager.getLogger(QueueTimeIntervalPdf.class);

    @Autowired
    QueueTimeIntervalFifteenViewRepository queueTimeIntervalFifteenViewRepository;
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

    private static Font COURIER = new Font(Font.FontFamily.COURIER, 20f, Font.BOLD);
    private static Font COURIER_SMALL = new Font(Font.FontFamily.COURIER, 14f, Font.BOLD);
    /**
     * Keys here must match the column names sent in the request and the switch cases in getDbData;
     * a key not listed gets no header text. It is filled once in the static block and only read
     * afterwards.
     */
    private static final ConcurrentHashMap<String, String> columnMappings = new ConcurrentHashMap<>();;
    static {
        columnMappings.put("st", "Start Interval");
        columnMappings.put("et", "End Interval");
        columnMappings.put("queue", "Queue");
        columnMappings.put("queueName", "Queue Name");
        columnMappings.put("callOffered", "Total Call Offered");
        columnMappings.put("answered", "Total Call Answered");
        columnMappings.put("noAnswer", "Total Call Abandoned");
    }

    /**
     * Hands the shared page event the logo, title, date pattern and the same timestamp that is
     * printed on the title page. A failure is only printed, and the report carries on.
     */
    public void init(LocalDateTime currentTime){
        try {
            pageNumberEvent.initialize(logoImgPath, reportFileName, localDateFormat, currentTime);
        } catch (BadElementException | IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns OK with filePath as data, or ERROR when a DocumentException (including any failure
     * in createTable) or a file write failure occurs; other runtime exceptions, such as null
     * column names, leave the method.
     */
    @Override
    public RequestResponse generatePdfReport(SearchRequest searchRequestData, String filePath, Principal principal) {

        RequestResponse returnValue = new RequestResponse();
        currentTime = LocalDateTime.now();
        init(currentTime);

        logger.info("Start generating pdf for matched columns:");

        try {
            noOfColumns = searchRequestData.getColumnNames().size();
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            Document document;

            // Six or more columns get landscape A3 (1191 by 842 points); five or fewer get
            // portrait A4 (595 by 842).
            if (noOfColumns > 5 ) {
                document = new Document(PageSize.A3.rotate());
            }else {
                document = new Document(PageSize.A4);
            }
            // The page event is attached before document.open so that it sees the first page as
            // well.
            PdfWriter writer = PdfWriter.getInstance(document, byteArrayOutputStream);
            writer.setPageEvent(pageNumberEvent);

            document.open();

            // Add logo
            addLogoAndDocTitle(document, searchRequestData, noOfColumns);
            if (searchRequestData.advancedFilters!=null && !searchRequestData.advancedFilters.isEmpty()) {
                //Add Advance Filter Request
                addAdvanceFilterRequest(document, searchRequestData);
            }
            // The data table always starts on a fresh page, leaving the logo, title and filters on
            // the first page.
            document.newPage(); // Move to a new page
            // Add table
            createTable(document, noOfColumns , searchRequestData, principal);
            document.close();

            // The bytes are read only after close, because close writes the final PDF structure;
            // reading earlier would give an incomplete file.
            byte[] pdfBytes = byteArrayOutputStream.toByteArray();
            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.parseMediaType("application/pdf"));
            String filename = getPdfNameWithDate();
            // A write failure is logged inside savePdfToDestination and rethrown, so the
            // response reports an error.
            savePdfToDestination(pdfBytes, filePath);
            headers.setContentDispositionFormData(filename, filename);
            headers.setCacheControl("must-revalidate, post-check=0, pre-check=0");

            logger.info("PDF generated successfully and saved to: {}", filePath);
            returnValue.setStatus(Constants.Error.OK);
            returnValue.setMessage("File generated and saved successfully");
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
     * Lays out a one-column, borderless table with the logo, title and timestamp as stacked rows.
     * scaleAbsolute ignores the image's aspect ratio: on A4 the logo becomes 595 × 0.70 = 416.5 by
     * 842 × 0.40 = 336.8 points, and on rotated A3 it becomes 1191 × 0.50 = 595.5 by 336.8.
     */
    private void addLogoAndDocTitle(Document document, SearchRequest filterRequest, Integer columns) {
        try {
            logger.info("finding logo from location");
            PdfPTable table = new PdfPTable(1); // Create a table with 1 column
            table.setWidthPercentage(100);

            // Logo cell
            PdfPCell logoCell = new PdfPCell();
            logoCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            logoCell.setBorder(Rectangle.NO_BORDER);
            Image img = Image.getInstance(logoImgPath);
            if( columns > 5){
                img.scaleAbsolute(document.getPageSize().getWidth() * 0.50f, document.getPageSize().getHeight() * 0.40f);
                img.setAlignment(Element.ALIGN_CENTER);
                logoCell.addElement(img);
            }else {
                img.scaleAbsolute(document.getPageSize().getWidth() * 0.70f, document.getPageSize().getHeight() * 0.40f);
                img.setAlignment(Element.ALIGN_CENTER);
                logoCell.addElement(img);
            }

            // Report Name Cell
            PdfPCell reportNameCell = new PdfPCell();
            reportNameCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            reportNameCell.setBorder(Rectangle.NO_BORDER);
            Paragraph p1 = new Paragraph(reportFileName, COURIER);
            reportNameCell.addElement(p1);

            // Date and Time Cell
            PdfPCell dateTimeCell = new PdfPCell();
            dateTimeCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            dateTimeCell.setBorder(Rectangle.NO_BORDER);
            // Uses the same currentTime given to init, so the title and the page event show one
            // timestamp.
            String localDateString = currentTime.format(DateTimeFormatter.ofPattern(localDateFormat));
            Paragraph p2 = new Paragraph("Report generated on " + localDateString, COURIER_SMALL);
            dateTimeCell.addElement(p2);

            // Add cells to table
            table.addCell(logoCell);
            table.addCell(reportNameCell);
            table.addCell(dateTimeCell);

            // Add table to document
            document.add(table);
            logger.info("successfully found logo for pdf");
        } catch (DocumentException | IOException e) {
            e.printStackTrace();
            logger.error(e.getMessage());
        }
    }

    /**
     * Any failure while querying or building rows is logged and rethrown as a
     * DocumentException, so the report fails.
     */
    private void createTable(Document document , int noOfColumns, SearchRequest searchRequestData, Principal principal) throws DocumentException {
        try {
            logger.info("Starting creation of table for pdf");
            boolean teamLeaderUser = false;
            // A null principal throws here, and the catch below turns it into a DocumentException.
            if (userService.checkRoleTL(principal.getName())) {
                teamLeaderUser = true;
            }

            List<String> queueId = null;
            if (teamLeaderUser){
                queueId = queueTLService.getQueueListByTeamLeader(principal.getName());
            }

            Specification<QueueTimeIntervalFifteenView> filters = QueueTimeIntervalFifteenViewSpecification.generateFilters(searchRequestData, teamLeaderUser, queueId);

            Sort sort = null;
            // sortBy must name a property of the view entity; otherwise Spring Data throws when
            // the query runs, and the report fails through the catch below.
            String sortBy = searchRequestData.sortBy != null && !searchRequestData.sortBy.isEmpty()
                    ? searchRequestData.sortBy : "queue";
            // Only the exact strings "asc" and "desc" sort; any other value leaves sort null and
            // the rows come back in the repository's default order. A null sortDirection throws
            // here and the catch below passes it on, so the report fails.
            if (searchRequestData.sortDirection.equals("asc") ){
                sort = Sort.by(sortBy).ascending();
            } else if ( searchRequestData.sortDirection.equals("desc")) {
                sort = Sort.by(sortBy).descending();
            }
            List<QueueTimeIntervalFifteenView> filteredData;
            if (sort!=null) {
                 filteredData = queueTimeIntervalFifteenViewRepository.findAll(filters, sort);
            }else {
                 filteredData = queueTimeIntervalFifteenViewRepository.findAll(filters);
            }

            // The width comes from the same list that drives the header loop and the per-row loop,
            // so each row must add exactly one cell per name to stay aligned.
            PdfPTable table = new PdfPTable(searchRequestData.getColumnNames().size());

            for (String columnName: searchRequestData.getColumnNames()) {
                BaseColor lightBlue = new BaseColor(2, 111, 194);
                PdfPCell cell = new PdfPCell(new Phrase(columnMappings.get(columnName), new Font(Font.FontFamily.HELVETICA, 12, Font.BOLD, BaseColor.WHITE)));
                cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                cell.setBackgroundColor(lightBlue);
                cell.setBorder(Rectangle.NO_BORDER);
                table.addCell(cell);
            }
            // Marks the first row as the header, which iText repeats at the top of each page the
            // table spans.
            table.setHeaderRows(1);

            getDbData(table, filteredData, searchRequestData.getColumnNames());
            document.add(table);
        }catch (Exception e){
            e.printStackTrace();
            logger.error(e.getMessage());
            throw new DocumentException(e);

        }
    }

    /**
     * Cells are added as plain strings, so they take the table's default-cell settings as they
     * stand when added. Changing the default background before each row gives white on even rows
     * and grey 230 on odd rows: rows 0, 2, 4 white and rows 1, 3 grey. Exceptions are logged and
     * not rethrown, so createTable still adds the table with the rows built before the failure.
     */
    private void getDbData( PdfPTable table, List<QueueTimeIntervalFifteenView> filteredData, List<String> columnNames) {
        try {
            BaseColor lightBackground = new BaseColor(230, 230, 230);

            for (int rowIndex = 0; rowIndex < filteredData.size(); rowIndex++) {
                QueueTimeIntervalFifteenView queueTimeIntervalFifteenView = filteredData.get(rowIndex);
                table.setWidthPercentage(100);
                // These default-cell settings only affect cells added after them, which is why
                // they are set before each row's cells.
                table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
                table.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);
                table.getDefaultCell().setBorder(Rectangle.NO_BORDER);

                if (rowIndex % 2 == 0) {
                    table.getDefaultCell().setBackgroundColor(BaseColor.WHITE);
                } else {
                    table.getDefaultCell().setBackgroundColor(lightBackground);
                }

                for (String columnName : columnNames) {
                    switch (columnName) {
                        case "st":
                            // Start and end values are shown through their toString form, and a
                            // null value leaves the cell empty.
                            table.addCell(getCellValue(queueTimeIntervalFifteenView.getSt() != null ? queueTimeIntervalFifteenView.getSt().toString() : null));
                            break;
                        case "et":
                            table.addCell(getCellValue(queueTimeIntervalFifteenView.getEt() != null ? queueTimeIntervalFifteenView.getEt().toString() : null));
                            break;
                        case "queue":
                            table.addCell(getCellValue(queueTimeIntervalFifteenView.getQueue()));
                            break;
                        case "queueName":
                            table.addCell(getCellValue(queueTimeIntervalFifteenView.getQueueName()));
                            break;
                        case "callOffered":
                            // The three counts are converted with toString and have no null check,
                            // unlike the interval columns.
                            table.addCell(getCellValue(queueTimeIntervalFifteenView.getCallOffered().toString()));
                            break;
                        case "answered":
                            table.addCell(getCellValue(queueTimeIntervalFifteenView.getAnswered().toString()));
                            break;
                        case "noAnswer":
                            table.addCell(getCellValue(queueTimeIntervalFifteenView.getNoAnswer().toString()));
                        default:
                            break;
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            logger.error(e.getMessage());

        }
    }

    private String getCellValue(String value) {
        // A null or empty value becomes an empty cell.
        return (value != null && !value.isEmpty()) ? value: "";
    }

    /**
     * Appends the given number of single-space paragraphs as vertical spacing; zero or a negative
     * number adds nothing.
     */
    private static void leaveEmptyLine(Paragraph paragraph, int number) {
        for (int i = 0; i < number; i++) {
            paragraph.add(new Paragraph(" "));
        }
    }
    /**
     * Produces names like Queue-Time-Interval-<dd>_<MonthName>_<yyyy>.pdf, using the time of this
     * call rather than currentTime.
     */
    private String getPdfNameWithDate() {
        String localDateString = LocalDateTime.now().format(DateTimeFormatter.ofPattern(reportFileNameDateFormat));
        return reportFileName + "-" + localDateString + ".pdf";
    }

    /**
     * Builds one paragraph in list order: a from filter starts a sentence with the mapped field
     * label, and a following to filter finishes it. For example, queue from 10 then to 20 reads
     * "Record on the basis of Queue: From 10 to 20". Filters with any other direction add nothing.
     */
    private static void addAdvanceFilterRequest(Document document, SearchRequest searchRequestData) throws DocumentException {
        List<AdvanceFilter> advancedFilters = searchRequestData.getAdvancedFilters();
        if (advancedFilters != null && !advancedFilters.isEmpty()) {
            Paragraph advancedFilterParagraph = new Paragraph();

            Font boldFont = new Font(Font.FontFamily.HELVETICA, 14, Font.BOLD);

            for (AdvanceFilter advanceFilter : advancedFilters) {
                advancedFilterParagraph.setFont(boldFont);
                if ("from".equals(advanceFilter.getDirection())) {
                    advancedFilterParagraph.add("Record on the basis of " + columnMappings.get(advanceFilter.getFieldName()) + ": From " + advanceFilter.getValue());
                } else if ("to".equals(advanceFilter.getDirection())) {
                    advancedFilterParagraph.add(" to " + advanceFilter.getValue());
                    // The empty paragraph ends the line, so the next from filter starts on its own
                    // line.
                    advancedFilterParagraph.add(new Paragraph(""));
                }
            }
            document.add(advancedFilterParagraph);
        }
    }
    /**
     * FileOutputStream creates the file or truncates an existing one, and try-with-resources
     * closes it even when the write fails. The parent directory must already exist.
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
     * Saves a record holding the id, report name, path and the whole request as JSON, with status
     * InProgress. If serialization fails, the error is only printed and nothing is saved.
     */
    @Override
    public void createPdfReportRecord(String id, SearchRequest data, String filePath) {
        try {
            PdfReportFilters pdfReportFilters = new PdfReportFilters();
            // A new ObjectMapper with default settings is created on each call, so the request is
            // serialized with Jackson's default property rules.
            ObjectMapper objectMapper = new ObjectMapper();
            pdfReportFilters.setId(id);
            pdfReportFilters.setReportName(reportFileName);
            pdfReportFilters.setFilterParameters(objectMapper.writeValueAsString(data));
            // This is the time the record is created.
            pdfReportFilters.setCreatedOnDate(LocalDateTime.now());
            pdfReportFilters.setPdfLocation(filePath);
            pdfReportFilters.setStatus("InProgress");

            pdfReportRepository.save(pdfReportFilters);

        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
    }
}
