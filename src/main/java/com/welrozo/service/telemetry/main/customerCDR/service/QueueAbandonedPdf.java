/*
 * Builds a PDF listing of call detail records for abandoned queue calls, writes it to a file path,
 * and returns a status object saying whether this succeeded. generatePdfReport drives the flow: it
 * stamps the shared currentTime, sets up the page event, opens an iText document sized by column
 * count, and adds a title block and an optional filter summary. It then starts a new page for the
 * data table, which createTable fills from a repository query that is narrowed to the caller's
 * queues when the caller is a team leader. The timestamp must be set before addLogoAndDocTitle
 * runs because it reads that field. createPdfReportRecord is separate and stores a tracking row
 * with status "InProgress" that holds the serialized request and the target path.
 */
package com.welrozo.service.telemetry.main.customerCDR.service;

import com.welrozo.db.billing.main.entity.PdfReportFilters;
import com.welrozo.db.billing.main.repository.PdfReportRepository;
import com.welrozo.db.telemetry.main.entity.CustomerCDR;
import com.welrozo.db.telemetry.main.repository.CustomerCDRRepository;
import com.welrozo.db.telemetry.main.specification.QueueAbandonedSpecification;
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
 * Spring services are singletons by default, so the instance field currentTime and the autowired
 * pageNumberEvent are shared by every call on this bean.
 */
@Service("queueAbandoned")
public class QueueAbandonedPdf implements PdfGeneratorService {

    private static final Logger logger = LogManager.getLogger(QueueAbandonedPdf.class);
    /**
     * Serves as the title paragraph, the header text given to the page event, the download file
     * name prefix, and the report name stored by createPdfReportRecord.
     */
    private static String reportFileName = "Queue Abandoned Report";
    /**
     * Day, full month name and year joined by underscores; used only for the file name built in
     * getPdfNameWithDate.
     */
    private static String reportFileNameDateFormat = "dd_MMMM_yyyy";
    /**
     * Uses a 12-hour clock with an AM/PM marker, because hh alone would not tell morning from
     * evening. The page event and the title timestamp both use it.
     */
    private static String localDateFormat = "dd-MM-yyyy hh:mm:ss a";
    LocalDateTime currentTime = null;
    /**
     * Absolute path on the server's filesystem. If the image is missing there, Image.getInstance
     * throws an IOException, addLogoAndDocTitle catches it, and the whole title block is left out.
     */
    private static String logoImgPath = "/var/www/html/apple-icon.png";
    private static int noOfColumns = 0;

    @Autowired
    CustomerCDRRepository customerCDRRepository;

    @Autowired
    DateFormatUtility dateFormatUtility;

    @Autowired
    DynamicPdfThreadService generatingReports;

    @Autowired
    private PdfReportRepository pdfReportRepository;

    @Autowired
    PdfPageNumberEvent pageNumberEvent;

    @Autowired
    UserService userService;

    @Autowired
    QueueTLService queueTLService;

    /**
     * Static fonts are shared by every report. COURIER is used for the title and COURIER_SMALL for
     * the timestamp line.
     */
    private static Font COURIER = new Font(Font.FontFamily.COURIER, 20, Font.BOLD);
    private static Font COURIER_SMALL = new Font(Font.FontFamily.COURIER, 14, Font.BOLD);
    /**
     * Maps the column keys sent in the request to their printed labels. It is used for table
     * headers and also for the field names in the filter summary, and a key that is not listed
     * here gets null from get.
     */
    private static final ConcurrentHashMap<String, String> columnMappings = new ConcurrentHashMap<>();

    static {
        columnMappings.put("queue", "Queue");
        columnMappings.put("queueName", "Queue Name");
        columnMappings.put("ccAgent", "Agent ID");
        columnMappings.put("startTime", "Date Time");
        columnMappings.put("duration", "Duration");
        columnMappings.put("callerId", "CLI");
        columnMappings.put("status", "Status");
    }

    /**
     * Hands the logo path, title, date pattern and timestamp to the page-number event before the
     * writer uses it. A load failure is only printed, and generation continues with whatever state
     * the event already held.
     */
    public void init(LocalDateTime currentTime) {
        try {
            pageNumberEvent.initialize(logoImgPath, reportFileName, localDateFormat, currentTime);
        } catch (BadElementException | IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public RequestResponse generatePdfReport(SearchRequest searchRequestData, String filePath, Principal principal) {
        RequestResponse returnValue = new RequestResponse();
        // currentTime is an instance field on a singleton service, so it is shared by every
        // request, one at a time. The header and the title date both read it.
        currentTime = LocalDateTime.now();
        init(currentTime);
        logger.info("Start generating pdf for matched columns:");
        try {
            // noOfColumns is static and written on every call, one report at a time on this bean.
            // It is only read back through the local arguments passed on from here.
            noOfColumns = searchRequestData.getColumnNames().size();
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

            Document document;
            // More than five columns switch to landscape A3 so wide rows fit. For example, six
            // columns give A3 rotated, while five give portrait A4.
            if (noOfColumns > 5) {
                document = new Document(PageSize.A3.rotate());
            } else {
                document = new Document(PageSize.A4);
            }

            PdfWriter writer = PdfWriter.getInstance(document, byteArrayOutputStream);
            // The event is registered before document.open so that it also sees the first page.
            writer.setPageEvent(pageNumberEvent);

            document.open();

            addLogoAndDocTitle(document, searchRequestData, noOfColumns);

            if (searchRequestData.advancedFilters != null && !searchRequestData.advancedFilters.isEmpty()) {
                addAdvanceFilterRequest(document, searchRequestData);
            }

            // The data table starts on its own page, after the title block and the filter summary.
            document.newPage();

            createTable(document, noOfColumns, searchRequestData, principal);

            // close must come before toByteArray, because the writer finishes the PDF structure on
            // close, and bytes read earlier would not form a complete file.
            document.close();
            byte[] pdfBytes = byteArrayOutputStream.toByteArray();

            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.parseMediaType("application/pdf"));
            String filename = getPdfNameWithDate();
            // A failed write in savePdfToDestination ends in the error response below.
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
     * Stacks logo, title and timestamp as three rows of a one-column borderless table. A
     * DocumentException or IOException is logged and skips the whole block, but the report goes
     * on.
     */
    private void addLogoAndDocTitle(Document document, SearchRequest filterRequest, Integer columns) {
        try {
            logger.info("finding logo from location");

            PdfPTable table = new PdfPTable(1);  // 1 column for logo and title
            table.setWidthPercentage(100);
            // Add Logo
            PdfPCell logoCell = new PdfPCell();
            logoCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            logoCell.setBorder(Rectangle.NO_BORDER);
            Image img = Image.getInstance(logoImgPath);
            // scaleAbsolute ignores the image's aspect ratio. On portrait A4 (595 by 842 points)
            // the logo becomes 0.7×595 = 416.5 wide and 0.4×842 = 336.8 high. On rotated A3 (1191
            // by 842) it becomes 0.5×1191 = 595.5 wide and the same 336.8 high.
            if (columns > 5) {
                img.scaleAbsolute(document.getPageSize().getWidth() * 0.5f, document.getPageSize().getHeight() * 0.4f);
                img.setAlignment(Element.ALIGN_CENTER);
                logoCell.addElement(img);
            } else {
                img.scaleAbsolute(document.getPageSize().getWidth() * 0.7f, document.getPageSize().getHeight() * 0.4f);
                img.setAlignment(Element.ALIGN_CENTER);
                logoCell.addElement(img);
            }
            // Add Report Name
            PdfPCell reportNameCell = new PdfPCell();
            reportNameCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            reportNameCell.setBorder(Rectangle.NO_BORDER);
            Paragraph p1 = new Paragraph(reportFileName, COURIER);
            reportNameCell.addElement(p1);

            // Add Date and Time
            PdfPCell dateTimeCell = new PdfPCell();
            dateTimeCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            dateTimeCell.setBorder(Rectangle.NO_BORDER);
            // Reads the timestamp set at the start of generatePdfReport, so the title line and the
            // page event show the same moment.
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
     * Resolves the caller's role, builds the specification and optional sort, loads every matching
     * record into one list with no paging, and renders the headers and rows. Any failure is
     * rethrown as a DocumentException so that generatePdfReport can report it.
     */
    private void createTable(Document document, int noOfColumns, SearchRequest searchRequestData, Principal principal) throws DocumentException {
        try {
            logger.info("Starting creation of table for pdf");

            // Fetch data from the database based on the filter criteria
            boolean teamLeaderUser = false;
            // Only team leaders get a queue list passed to the specification. For everyone else
            // queueId stays null and the flag stays false.
            if (userService.checkRoleTL(principal.getName())) {
                teamLeaderUser = true;
            }
            List<String> queueId = null;
            if (teamLeaderUser) {
                queueId = queueTLService.getQueueListByTeamLeader(principal.getName());
            }
            Specification<CustomerCDR> filters = QueueAbandonedSpecification.generateFilters(searchRequestData, teamLeaderUser, queueId);
            Sort sort = null;
            // startTime is the fallback sort field, but it only takes effect when a valid
            // direction is also given.
            String sortBy = searchRequestData.sortBy != null && !searchRequestData.sortBy.isEmpty()
                    ? searchRequestData.sortBy : "startTime";
            // A missing direction, or any value other than "asc" or "desc", leaves sort null and
            // falls through to the unsorted query.
            if ("asc".equals(searchRequestData.sortDirection)) {
                sort = Sort.by(sortBy).ascending();
            } else if ("desc".equals(searchRequestData.sortDirection)) {
                sort = Sort.by(sortBy).descending();
            }

            List<CustomerCDR> filteredData;

            if (sort != null) {
                filteredData = customerCDRRepository.findAll(filters, sort);
            } else {
                filteredData = customerCDRRepository.findAll(filters);
            }

            // Create the PDF table with column headers
            PdfPTable table = new PdfPTable(searchRequestData.getColumnNames().size());
            for (String columnName : searchRequestData.getColumnNames()) {
                // The header cells use a blue background with white bold Helvetica text, one cell
                // for each requested column in request order.
                BaseColor lightBlue = new BaseColor(2, 111, 194);
                PdfPCell cell = new PdfPCell(new Phrase(columnMappings.get(columnName), new Font(Font.FontFamily.HELVETICA, 12, Font.BOLD, BaseColor.WHITE)));
                cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                cell.setBackgroundColor(lightBlue);
                cell.setBorder(Rectangle.NO_BORDER);
                table.addCell(cell);
            }

            // Repeat header row on every page
            table.setHeaderRows(1);

            // Populate data rows
            getDbData(table, filteredData, searchRequestData.getColumnNames());

            document.add(table);
        } catch (Exception e) {
            e.printStackTrace();
            logger.error(e.getMessage());
            throw new DocumentException(e);
        }
    }

    /**
     * Adds one row per record using addCell, which copies the table's default cell settings. That
     * is why the background is switched before each row: row 0 is white, row 1 is light grey, row
     * 2 is white again. An exception stops adding rows and is logged, and the rows already added
     * are kept.
     */
    private void getDbData(PdfPTable table, List<CustomerCDR> filteredData, List<String> columnNames) {
        try {
            BaseColor lightBackground = new BaseColor(230, 230, 230);

            for (int rowIndex = 0; rowIndex < filteredData.size(); rowIndex++) {
                CustomerCDR customerCDR = filteredData.get(rowIndex);
                // Width, alignment and border are set again on every row with the same values.
                // Only the background color changes between rows.
                table.setWidthPercentage(100);
                table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
                table.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);
                table.getDefaultCell().setBorder(Rectangle.NO_BORDER);

                if (rowIndex % 2 == 0) {
                    table.getDefaultCell().setBackgroundColor(BaseColor.WHITE); // Even rows
                } else {
                    table.getDefaultCell().setBackgroundColor(lightBackground); // Odd rows
                }
                for (String columnName : columnNames) {
                    // Cases follow the keys of columnMappings. Each case adds a single cell, with
                    // an empty string standing in for a null value.
                    switch (columnName) {
                        case "queue" -> table.addCell(getCellValue(customerCDR.getQueue()));
                        case "queueName" -> table.addCell(getCellValue(customerCDR.getQueueName()));
                        case "ccAgent" -> table.addCell(getCellValue(customerCDR.getCcAgent()));
                        case "duration" -> {
                            // Duration and caller ID are not strings, so they go through toString
                            // before getCellValue. A null value adds an empty cell instead.
                            if (customerCDR.getDuration() != null) {
                                table.addCell(getCellValue(customerCDR.getDuration().toString()));
                            } else {
                                table.addCell("");
                            }
                        }
                        case "status" -> table.addCell(getCellValue(customerCDR.getStatus()));
                        case "callerId" -> {
                            if (customerCDR.getCallerId() != null) {
                                table.addCell(getCellValue(customerCDR.getCallerId().toString()));
                            } else {
                                table.addCell("");
                            }
                        }
                        case "startTime" -> {
                            if (customerCDR.getStartTime() != null) {
                                // startTime holds epoch milliseconds, which formatNullableDate
                                // turns into display text.
                                table.addCell(formatNullableDate(customerCDR.getStartTime()).toString());
                            } else {
                                table.addCell("");
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            logger.error(e.getMessage());
        }
    }

    /**
     * Passes the value through two DateFormatUtility steps, first epoch to a date-time string and
     * then that string into display form. A null value gives an empty string.
     */
    private String formatNullableDate(Long epochMillis) {
        return epochMillis != null ? DateFormatUtility.dateAndTimeFormatterForSeconds(DateFormatUtility.epochToLocalDateTimeAsStringForSecond(epochMillis)) : "";
    }

    /**
     * Null and empty input both come back as "", so cells never receive null text.
     */
    private String getCellValue(String value) {
        return (value != null && !value.isEmpty()) ? value : "";
    }

    private static void leaveEmptyLine(Paragraph paragraph, int number) {
        for (int i = 0; i < number; i++) {
            paragraph.add(new Paragraph(" "));
        }
    }

    /**
     * Uses a fresh LocalDateTime.now() rather than currentTime, so near midnight the file name
     * date can differ from the date printed in the title.
     */
    private String getPdfNameWithDate() {
        String localDateString = LocalDateTime.now().format(DateTimeFormatter.ofPattern(reportFileNameDateFormat));
        return reportFileName + "-" + localDateString + ".pdf";
    }

    /**
     * Turns range filters into readable text. A "from" filter writes the field label and start
     * value, and a following "to" filter appends the end value and a blank paragraph. For example,
     * a startTime range from X to Y prints "Record on the basis of Date Time: From X to Y".
     * Filters with any other direction add nothing.
     */
    private static void addAdvanceFilterRequest(Document document, SearchRequest searchRequestData) throws DocumentException {
        List<AdvanceFilter> advancedFilters = searchRequestData.getAdvancedFilters();
        if (advancedFilters != null && !advancedFilters.isEmpty()) {
            Paragraph advancedFilterParagraph = new Paragraph();
            Font boldFont = new Font(Font.FontFamily.HELVETICA, 14, Font.BOLD);

            // Iterate over each advanced filter and append its details to the paragraph
            for (AdvanceFilter advanceFilter : advancedFilters) {
                // The same bold font is applied on every loop pass, so all the appended text
                // shares it.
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
    }

    /**
     * FileOutputStream creates or overwrites the file at the path, and a missing parent directory
     * raises an IOException. That exception is rethrown as UncheckedIOException so
     * generatePdfReport's catch can return the error response.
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
