/*
 * Generates a PDF report of received calls from a search request and writes it to the given file
 * path. generatePdfReport sets the report time, re-initialises the shared page event through init,
 * and picks the page size from the column count. It then adds a title block, an optional filter
 * summary and, on a new page, a table of every row the filter specification returns. The finished
 * bytes are saved to disk, and the method returns OK with the path, or ERROR on a
 * DocumentException or UncheckedIOException. createPdfReportRecord is a separate call that stores
 * the request as JSON with status "InProgress".
 */
package com.welrozo.service.telemetry.main.lastTenCalls.service;

import com.welrozo.db.billing.main.entity.PdfReportFilters;
import com.welrozo.db.billing.main.repository.PdfReportRepository;
import com.welrozo.db.coralapps.callcenter.entity.Queue;
import com.welrozo.db.coralapps.callcenter.repository.QueueRepository;
import com.welrozo.db.telemetry.main.entity.view.ReceivedCallView;
import com.welrozo.db.telemetry.main.repository.ReceivedCallViewRepository;
import com.welrozo.db.telemetry.main.specification.ReceivedCallVewSpecification;
import com.welrozo.helper.Constants;
import com.welrozo.helper.DateFormatUtility;
import com.welrozo.helper.PdfPageNumberEvent;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.AdvanceFilter;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.background.DynamicPdfThreadService;
import com.welrozo.service.background.PdfGeneratorService;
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
import java.util.Optional;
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
 * Builds a table-style PDF of received calls, writes it to a caller-given path, and records the
 * report in the PDF report table. The Spring service is a singleton, and currentTime plus the
 * static noOfColumns are rewritten on every call; DynamicPdfThreadService runs one report at a
 * time on this bean.
 */
@Service("receivedCallPdf")
public class ReceivedCallPdf implements PdfGeneratorService {
    private static final Logger logger = LogManager.getLogger(ReceivedCallPdf.class);
    /**
     * The same text is the heading in the title block, the title passed to the page event, the
     * reportName of the stored record and the start of the download filename.
     */
    private static String reportFileName = "Received Call Report";
    /**
     * Gives day, full month name and year separated by underscores, so the filename has no spaces
     * or slashes from the date.
     */
    private static String reportFileNameDateFormat = "dd_MMMM_yyyy";
    /**
     * Uses a 12-hour clock with an AM/PM marker, because of "hh" and "a". Both the title block and
     * the page event format the report time with this pattern.
     */
    private static String localDateFormat = "dd-MM-yyyy hh:mm:ss a";
    /**
     * This is set by generatePdfReport and read by init and the title block.
     */
    LocalDateTime currentTime = null;

    /**
     * init and addLogoAndDocTitle both load the image from this path. If the file is missing,
     * Image.getInstance throws an IOException, and each method catches it instead of failing the
     * report.
     */
    private static String logoImgPath = "/var/www/html/apple-icon.png";
    /**
     * This value is static, so it is shared by every report run. Each generatePdfReport call
     * resets it from the requested column count before the page size and logo size are chosen.
     */
    private static int noOfColumns = 0;

    @Autowired
    ReceivedCallViewRepository receivedCallViewRepository;

    @Autowired
    QueueRepository queueRepository;

    @Autowired
    DateFormatUtility dateFormatUtility;

    @Autowired
    DynamicPdfThreadService generatingReports;

    @Autowired
    private PdfReportRepository pdfReportRepository;

    /**
     * One page event bean serves every report, so init must re-initialise it with the new time
     * before the writer is created.
     */
    @Autowired
    PdfPageNumberEvent pageNumberEvent;

    private static Font COURIER = new Font(Font.FontFamily.COURIER, 20, Font.BOLD);
    private static Font COURIER_SMALL = new Font(Font.FontFamily.COURIER, 14, Font.BOLD);

    /**
     * Maps a column key to the header label shown in the PDF. addAdvanceFilterRequest also uses it
     * to label filter fields.
     */
    private static final ConcurrentHashMap<String, String> columnMappings = new ConcurrentHashMap<>();
    static {
        columnMappings.put("agentName", "Agent Name");
        columnMappings.put("startTime", "Start Stamp");
        columnMappings.put("queueName", "Queue");
        columnMappings.put("talkDuration", "Talk Time");
        columnMappings.put("recordingFile", "Recording File");
        columnMappings.put("direction", "Direction");
        columnMappings.put("agentTalkedTo", "customerNumber");
        columnMappings.put("queue", "Queue");
        // This second put on "queueName" replaces the earlier one, so the header reads "Queue
        // Name". A key that is absent from the map yields null as the header text.
        columnMappings.put("queueName", "Queue Name");
    }

    /**
     * Any failure while loading the logo or initialising is only printed, so the report still goes
     * on with the page event as it was before.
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
        // This must be set before addLogoAndDocTitle runs, because that method formats currentTime
        // for the "Report generated on" line.
        currentTime = LocalDateTime.now();
        init(currentTime);
        logger.info("Start generating pdf for matched columns:");
        try {
            // A null column list throws a NullPointerException here. That exception is not in the
            // catch below, so it leaves the method.
            noOfColumns = searchRequestData.getColumnNames().size();
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            Document document;
            // If the number of columns is more than 5, set the page size to landscape
            if (noOfColumns > 5) {
                // For example, 6 columns give a landscape A3 page (1191 x 842 pt), while 5 columns
                // give a portrait A4 page (595 x 842 pt).
                document = new Document(PageSize.A3.rotate());
            } else {
                document = new Document(PageSize.A4);
            }

            // The writer targets an in-memory stream, so nothing reaches the destination file
            // until savePdfToDestination runs.
            PdfWriter writer = PdfWriter.getInstance(document, byteArrayOutputStream);
            // The page event is attached before document.open so that it also fires for the first
            // page.
            writer.setPageEvent(pageNumberEvent);
            document.open();

            // Add logo & document title
            addLogoAndDocTitle(document, searchRequestData, noOfColumns);
            // Add advance filter request
            if (searchRequestData.advancedFilters != null && !searchRequestData.advancedFilters.isEmpty()) {
                addAdvanceFilterRequest(document, searchRequestData);
            }

            // The call table always starts on a fresh page after the title and filter summary.
            document.newPage();
            // Add headers and call details
            createTable(document, noOfColumns, searchRequestData, principal);

            // close flushes the writer, and the byte array is complete only after this call, so
            // toByteArray has to come after it.
            document.close();

            byte[] pdfBytes = byteArrayOutputStream.toByteArray();

            // Set HTTP headers for the PDF file not in use now
            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.parseMediaType("application/pdf"));
            String filename = getPdfNameWithDate();

            // Save the PDF to a file on the filesystem using destination path
            savePdfToDestination(pdfBytes, filePath);

            // Set headers properties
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
     * Builds a full-width, borderless, one-column table with the logo, the title and the
     * generation time stacked. A missing logo (IOException) or a DocumentException is logged, and
     * the whole block is skipped while the report continues.
     */
    private void addLogoAndDocTitle(Document document, SearchRequest filterRequest, Integer columns) {
        try {
            logger.info("finding logo from location");
            PdfPTable table = new PdfPTable(1);
            table.setWidthPercentage(100);

            PdfPCell logoCell = new PdfPCell();
            logoCell.setHorizontalAlignment(Element.ALIGN_CENTER); // Center align the logo cell
            logoCell.setBorder(0);
            Image img = Image.getInstance(logoImgPath);

            //checking no of columns to add logo image
            if (columns > 5){
                img.scaleAbsolute(document.getPageSize().getWidth() * 0.5f, document.getPageSize().getHeight() * 0.4f); // Adjust the scale values as needed
                img.setAlignment(Image.ALIGN_CENTER);
                logoCell.addElement(img);
            } else {
                img.scaleAbsolute(document.getPageSize().getWidth() * 0.7f, document.getPageSize().getHeight() * 0.4f); // Adjust the scale values as needed
                img.setAlignment(Image.ALIGN_CENTER);
                logoCell.addElement(img);
            }

            // Create the report name cell and center align it
            PdfPCell reportNameCell = new PdfPCell();
            reportNameCell.setHorizontalAlignment(Element.ALIGN_CENTER); // Center align the report name cell
            reportNameCell.setBorder(0);
            Paragraph p1 = new Paragraph(reportFileName, COURIER);
            reportNameCell.addElement(p1);

            // Create the report generation date cell and center align it
            PdfPCell dateTimeCell = new PdfPCell();
            dateTimeCell.setHorizontalAlignment(Element.ALIGN_CENTER); // Center align the date/time cell
            dateTimeCell.setBorder(0);
            // The time comes from the currentTime field set by generatePdfReport, so it matches
            // the time printed by the page event.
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
     * Runs the full unpaged query and renders every matching row. Any exception inside is logged
     * and rethrown as a DocumentException, so the report fails.
     */
    private void createTable(Document document, int noOfColumns, SearchRequest searchRequestData, Principal principal) throws DocumentException {
        try {
            logger.info("Starting creation of table for pdf");
            Specification<ReceivedCallView> filters = ReceivedCallVewSpecification.generateFilters(searchRequestData, principal);

            // Sort direction must be exactly "asc" or "desc", and the match is case-sensitive. A
            // null or empty sortBy then falls back to "startTime". Any other direction leaves the
            // results in repository order.
            Sort sort = null;
            if ("asc".equals(searchRequestData.getSortDirection())){
                sort = Sort.by(searchRequestData.getSortBy() == null || searchRequestData.getSortBy().isEmpty() ? "startTime" : searchRequestData.getSortBy()).ascending();
            }else if ("desc".equals(searchRequestData.getSortDirection())){
                sort = Sort.by(searchRequestData.getSortBy() == null || searchRequestData.getSortBy().isEmpty() ? "startTime" : searchRequestData.getSortBy()).descending();
            }

            List<ReceivedCallView> filteredData;
            if (sort != null){
                // There is no paging here, so every matching row is loaded into memory and
                // rendered.
                filteredData = receivedCallViewRepository.findAll(filters, sort);
            }else {
                filteredData = receivedCallViewRepository.findAll(filters);
            }
            // creating table headers
            PdfPTable table = new PdfPTable(searchRequestData.getColumnNames().size());

            for (String columnName : searchRequestData.getColumnNames()) { //list of columns selected for pdf to adding the header
                BaseColor lightBlue = new BaseColor(2, 111, 194); // RGB values for light blue
                PdfPCell cell = new PdfPCell(new Phrase(columnMappings.get(columnName), new Font(Font.FontFamily.HELVETICA, 12, Font.BOLD, BaseColor.WHITE))); // Set text color to white
                cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                cell.setBackgroundColor(lightBlue);
                cell.setBorder(PdfPCell.NO_BORDER);
                table.addCell(cell);
            }
            // Marking the first row as a header repeats the blue header row at the top of each
            // page the table spans.
            table.setHeaderRows(1);

            // Fetching DB data
            getDbData(table, filteredData, searchRequestData.getColumnNames());

            document.add(table);

        } catch (Exception e) {
            e.printStackTrace();
            logger.error(e.getMessage());
            // Wrapping the exception lets the DocumentException catch in generatePdfReport report
            // the failure as ERROR.
            throw new DocumentException(e);
        }
    }

    //fetch data from db and set this on pdf
    private void getDbData(PdfPTable table, List<ReceivedCallView> filteredData, List<String> columnNames) {
        try {
            BaseColor lightBackground = new BaseColor(230, 230, 230); // RGB values for very light gray
            for (int rowIndex = 0; rowIndex < filteredData.size(); rowIndex++) {
                ReceivedCallView receivedCallView = filteredData.get(rowIndex);

                // These default-cell settings apply to each following addCell(String) call. That
                // is why the background colour is reset per row to give alternating shading,
                // starting with white for the first data row.
                table.setWidthPercentage(100);
                table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
                table.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);
                table.getDefaultCell().setBorder(PdfPCell.NO_BORDER);

                if (rowIndex % 2 == 0) {
                    // For even rows, set background color to white
                    table.getDefaultCell().setBackgroundColor(BaseColor.WHITE);
                } else {
                    // For odd rows, set background color to very light gray
                    table.getDefaultCell().setBackgroundColor(lightBackground);
                }

                for (String columnName : columnNames) {
                    switch (columnName) {
                        case "agentName":
                            table.addCell(getCellValue(receivedCallView.getAgentName()));
                            break;
                        case "queueName":
                            table.addCell(getCellValue(receivedCallView.getQueueName()));
                            break;
                        case "talkDuration":
                            // A null duration becomes an empty cell. Otherwise the long value is
                            // converted to a time text by DateFormatUtility.findLocalTime.
                            table.addCell(getCellValue(receivedCallView.getTalkDuration() != null ? DateFormatUtility.findLocalTime(receivedCallView.getTalkDuration().longValue()) : null));
                            break;
                        case "startTime":
                            if (receivedCallView.getStartTime() != null) {
                                // A non-null start time passes through formatNullableDate, which
                                // turns it into formatted date-and-time text.
                                table.addCell(formatNullableDate(receivedCallView.getStartTime()).toString());
                            } else {
                                table.addCell("");
                            }
                            break;
                        case "recordingFile":
                            table.addCell(getCellValue(receivedCallView.getRecordingFile()));
                            break;
                        case "direction":
                            table.addCell(getCellValue(receivedCallView.getDirection()));
                            break;
                        case "agentTalkedTo":
                            table.addCell(getCellValue(receivedCallView.getAgentTalkedTo()));
                            break;
                        case "queue":
                            table.addCell(getCellValue(receivedCallView.getQueue()));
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
     * Has three outcomes: the description when it is non-empty, an empty string when it is null or
     * empty, and a fixed message when no queue row has that id.
     */
    public String getQueueDescription(Integer queue) {
        Optional<Queue> data = queueRepository.findById(queue);
        if (data.isPresent()) {
            if (!(data.get().getDescription() == null) && !data.get().getDescription().equals("")) {
                return data.get().getDescription();
            } else {
                return "";
            }
        } else {
            return "queue is not present in table";
        }
    }

    /**
     * Returns an empty string for null. Otherwise the value is converted to text by the
     * seconds-based helper and then reformatted by dateAndTimeFormatterForSeconds.
     */
    private String formatNullableDate(Long epochMillis) {
        String startDateFormatted = "";
        if (epochMillis != null) {
            startDateFormatted = DateFormatUtility.dateAndTimeFormatterForSeconds(DateFormatUtility.epochToLocalDateTimeAsStringForSecond(epochMillis));
        }
        return startDateFormatted;
    }

    /**
     * Null and empty both become an empty string, so a cell always gets non-null text.
     */
    private  String getCellValue(String value) {
        return value != null && !value.isEmpty() ? value : "";
    }

    /**
     * Adds one blank paragraph per count, so zero or a negative number adds nothing.
     */
    private static void leaveEmptyLine(Paragraph paragraph,
                                       int number) {
        for (int i = 0; i < number; i++) {
            paragraph.add(new Paragraph(" "));
        }
    }

    /**
     * Uses a fresh now() rather than currentTime, so the date in the name is taken separately from
     * the time printed in the report.
     */
    private String getPdfNameWithDate() {
        // Get the current date and format it
        String localDateString = LocalDateTime.now().format(DateTimeFormatter.ofPattern(reportFileNameDateFormat));

        // Concatenate the filename with the date
        return reportFileName + "-" + localDateString + ".pdf";
    }

    /**
     * "from" and "to" filters are paired by their order in the list. For example, a Talk Time
     * filter with [from 10, to 20] prints "Record on the basis of Talk Time: From 10 to 20".
     * Filters with any other direction are ignored, and a field name missing from columnMappings
     * prints as "null".
     */
    private static void addAdvanceFilterRequest(Document document, SearchRequest searchRequestData) throws DocumentException {
        List<AdvanceFilter> advancedFilters = searchRequestData.getAdvancedFilters();

        if (advancedFilters != null && !advancedFilters.isEmpty()) {
            // One paragraph collects the text of all filters
            Paragraph advancedFilterParagraph = new Paragraph();
            Font boldFont = new Font(Font.FontFamily.HELVETICA, 14, Font.BOLD);
            for (AdvanceFilter advanceFilter : advancedFilters) {
                advancedFilterParagraph.setFont(boldFont);

                // Check if it's a "from" direction
                if ("from".equals(advanceFilter.getDirection())) {
                    advancedFilterParagraph.add("Record on the basis of " + columnMappings.get(advanceFilter.getFieldName()) + ": From " + advanceFilter.getValue());
                }
                // Check if it's a "to" direction
                else if ("to".equals(advanceFilter.getDirection())) {
                    advancedFilterParagraph.add(" to " + advanceFilter.getValue());
                    // The empty nested paragraph ends the line, so the next "from" filter starts
                    // on a new line.
                    advancedFilterParagraph.add(new Paragraph(""));
                }
            }
            // Add the paragraph to the document
            document.add(advancedFilterParagraph);
        }
    }

    //method to save pdf record on file system in destination path
    private void savePdfToDestination(byte[] pdfBytes, String destinationPath) {
        // try-with-resources closes the stream even when the write fails. An existing file at the
        // path is overwritten.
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
