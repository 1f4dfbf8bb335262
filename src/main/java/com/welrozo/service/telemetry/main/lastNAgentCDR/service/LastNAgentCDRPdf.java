/*
 * Renders the Last N Agent report to a PDF file. generatePdfReport chooses A3 landscape or A4 from
 * the column count, adds a logo and title block and an optional summary of advanced filters, then
 * adds a table of call records loaded through a JPA specification, and writes the finished bytes
 * to the given path. The page event helper receives the same timestamp as the title block through
 * init, which runs before the document opens. Header labels come from columnMappings, and row
 * cells come from a switch in getDbData keyed by the same column names. createPdfReportRecord
 * separately stores an InProgress record of the request serialised as JSON.
 */
package com.welrozo.service.telemetry.main.lastNAgentCDR.service;

import com.welrozo.db.billing.main.entity.PdfReportFilters;
import com.welrozo.db.billing.main.repository.PdfReportRepository;
import com.welrozo.db.telemetry.main.entity.LastNAgentCDR;
import com.welrozo.db.telemetry.main.repository.LastNAgentCDRRepository;
import com.welrozo.db.telemetry.main.specification.LastNAgentCDRSpecification;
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

@Service("lastNAgentPdf")
public class LastNAgentCDRPdf implements PdfGeneratorService {
    private static final Logger logger = LogManager.getLogger(LastNAgentCDRPdf.class);

    /**
     * Used as the title text, the page event title, the file name prefix and the report name
     * stored by createPdfReportRecord.
     */
    private static String reportFileName = "Last N Agent Report";
    /**
     * Day, full month name and year joined by underscores, used only for the file name built in
     * getPdfNameWithDate.
     */
    private static String reportFileNameDateFormat = "dd_MMMM_yyyy";
    /**
     * Twelve-hour time with an AM/PM marker, shared by the title block and the page event so that
     * both show the time the same way.
     */
    private static String localDateFormat = "dd-MM-yyyy hh:mm:ss a";
    /**
     * Per-instance state on a singleton service, set at the start of each generatePdfReport and
     * read later by the title block. DynamicPdfThreadService runs one report at a time on this
     * bean.
     */
    LocalDateTime currentTime = null;

    /**
     * Read by both init and addLogoAndDocTitle; if the image cannot be loaded, each of them
     * catches the exception, so generation carries on.
     */
    private static String logoImgPath = "/var/www/html/apple-icon.png";
    /**
     * Static and reassigned on every call, so it is shared by all requests, one at a time; the
     * local numberOfColumns copy is what the table actually uses.
     */
    private static int noOfColumns = 0;

    @Autowired
    private LastNAgentCDRRepository repository;

    @Autowired
    DynamicPdfThreadService generatingReports;

    @Autowired
    private PdfReportRepository pdfReportRepository;

    @Autowired
    PdfPageNumberEvent pageNumberEvent;
    
    @Autowired
    DateFormatUtility dateFormatUtility;

    // Define custom fonts
    private static Font COURIER = new Font(Font.FontFamily.COURIER, 20, Font.BOLD);
    /**
     * Static fonts shared by all reports: COURIER above for the report title, and this one for the
     * timestamp line beneath it.
     */
    private static Font COURIER_SMALL = new Font(Font.FontFamily.COURIER, 14, Font.BOLD);

    /**
     * Maps request column names to header labels, which are used for the table header and for
     * field names in the filter summary. Each requested column should be one of these keys. They
     * are the same keys the switch in getDbData handles, so every row adds exactly one cell per
     * header cell.
     */
    private static final ConcurrentHashMap<String, String> columnMappings = new ConcurrentHashMap<>();

    static {
        columnMappings.put("queueName", "Queue Name");
        columnMappings.put("campaignName", "Campaign Name");
        columnMappings.put("agentTalkedTo", "Customer Number");
        columnMappings.put("startTime", "Start Time");
        columnMappings.put("talkDuration", "Duration");
        columnMappings.put("agentName", "Agent id");
        columnMappings.put("fullName", "Agent Name");
        columnMappings.put("answerTime", "Answer Time");
        columnMappings.put("leadName", "Lead Name");
        columnMappings.put("second10", "Second 10");
        columnMappings.put("second20", "Second 20");
        columnMappings.put("second30", "Second 30");
        columnMappings.put("second40", "Second 40");
        columnMappings.put("second50", "Second 50");
        columnMappings.put("second60", "Second 60");
        columnMappings.put("recordingFile", "Recording File");
        columnMappings.put("callDirection", "call Direction");
        columnMappings.put("isMissed", "Missed Call");
        columnMappings.put("queue", "Queue Id");
        columnMappings.put("recordType", "Record Type");
    }

    /**
     * Hands the logo path, report title, time pattern and timestamp to the page event helper
     * before the writer uses it; a failure to load the logo is only printed, so generation
     * continues.
     */
    public void init(LocalDateTime currentTime) {
        try {
            pageNumberEvent.initialize(logoImgPath, reportFileName, localDateFormat, currentTime);
        } catch (BadElementException | IOException e) {
            e.printStackTrace();

        }

    }

    /**
     * Only DocumentException and a failed file save are caught here; other failures such as a
     * missing column list surface to the caller. Errors in the title are caught inside its helper,
     * so the result can still be OK without it; a failed table or file save gives ERROR.
     */
    @Override
    public RequestResponse generatePdfReport(SearchRequest searchRequestData, String filePath, Principal principal) {
        // The same response object is filled by either the success path or the catch below and
        // returned in both cases.
        RequestResponse returnValue = new RequestResponse();

        // One timestamp per report, stored for addLogoAndDocTitle and passed to init, so the title
        // and the page event show the same moment.
        currentTime = LocalDateTime.now();
        init(currentTime);

        logger.info("Start generating pdf for matched columns:");
        try {
            // The column count picks the page size: six or more columns give A3 landscape and five
            // or fewer give A4 portrait. The same count also decides how the logo is scaled.
            noOfColumns = searchRequestData.getColumnNames().size();

            // Create a ByteArrayOutputStream to capture PDF content
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

            // Create a PDF document with the desired layout (pageSize)
            Document document;
            if (noOfColumns > 5) {
                // If more than 5 columns large
                document = new Document(PageSize.A3.rotate());
            } else {
                document = new Document(PageSize.A4);
            }
            // The writer renders into memory, and the page event is registered before open so that
            // it is active from the first page.
            PdfWriter writer = PdfWriter.getInstance(document, byteArrayOutputStream);
            writer.setPageEvent(pageNumberEvent);

            // Open a document
            document.open();

            // Add report name and current date and time to header on Top
            addLogoAndDocTitle(document, searchRequestData, noOfColumns);

            // Advance Filter data : If advanced filters are avilable at that time add those
            // in the pdf as well
            if (searchRequestData.advancedFilters != null && !searchRequestData.advancedFilters.isEmpty()) {
                // Only filters with direction from or to produce text, and the helper checks the
                // list again on its own.
                addAdvanceFilterRequest(document, searchRequestData);
            }

            // Starts the table on a new page, so the title block and filter summary stand alone on
            // the first page.
            document.newPage();
            // Create a table and add it to the document
            int numberOfColumns = noOfColumns;
            // Create a table with the specified number of columns
            createTable(document, numberOfColumns, searchRequestData, principal);

            // Close the document
            document.close();

            // Read only after close, because closing the document writes the last page and the
            // file trailer into the stream.
            byte[] pdfBytes = byteArrayOutputStream.toByteArray();

            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.parseMediaType("application/pdf"));
            String filename = getPdfNameWithDate();

            // Save PDF bytes to the destination file
            savePdfToDestination(pdfBytes, filePath);

            headers.setContentDispositionFormData(filename, filename);
            headers.setCacheControl("must-revalidate, post-check=0, pre-check=0");

            logger.info("PDF generated successfully and saved to: {}", filePath);

            // The response data is the saved file path, not the PDF bytes.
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
     * Lays out the logo, the report name and the generation time as three rows of a single-column
     * borderless table. The noOfColumns parameter, not the static field, chooses the logo width.
     */
    private void addLogoAndDocTitle(Document document, SearchRequest filterRequest, Integer noOfColumns) {
        try {
            logger.info("finding logo from location");

            PdfPTable table = new PdfPTable(1); // 1 column
            table.setWidthPercentage(100);

            // Logo cell
            PdfPCell logoCell = new PdfPCell();
            logoCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            logoCell.setBorder(Rectangle.NO_BORDER);
            Image img = Image.getInstance(logoImgPath);
            // Scaling is absolute, so the logo's own aspect ratio is not kept. On A4 (595 by 842
            // points) it becomes 416.5 by 336.8, and on A3 landscape (1191 by 842) it becomes
            // 595.5 by 336.8.
            if (noOfColumns > 5) {
                img.scaleAbsolute(document.getPageSize().getWidth() * 0.5f, document.getPageSize().getHeight() * 0.4f);
                img.setAlignment(Image.MIDDLE);
                logoCell.addElement(img);
            } else {
                img.scaleAbsolute(document.getPageSize().getWidth() * 0.7f, document.getPageSize().getHeight() * 0.4f);
                img.setAlignment(Image.MIDDLE);
                logoCell.addElement(img);
            }

            // Report name cell
            PdfPCell reportNameCell = new PdfPCell();
            reportNameCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            reportNameCell.setBorder(Rectangle.NO_BORDER);
            Paragraph p1 = new Paragraph(reportFileName, COURIER);
            reportNameCell.addElement(p1);

            // Date and time cell
            PdfPCell dateTimeCell = new PdfPCell();
            dateTimeCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            dateTimeCell.setBorder(Rectangle.NO_BORDER);
            // Needs currentTime to be set by generatePdfReport first; a NullPointerException here
            // is not caught by this method's catch.
            String localDateString = currentTime.format(DateTimeFormatter.ofPattern(localDateFormat));
            Paragraph p2 = new Paragraph("Report generated on " + localDateString, COURIER_SMALL);
            dateTimeCell.addElement(p2);

            // Add cells to the table
            table.addCell(logoCell);
            table.addCell(reportNameCell);
            table.addCell(dateTimeCell);

            // Add the table to the document
            document.add(table);

            logger.info("successfully found logo for pdf");
        } catch (DocumentException | IOException e) {
            e.printStackTrace();
            logger.error(e.getMessage());
        }
    }

    /**
     * All errors, including a failed query, are logged and rethrown as a DocumentException, so the
     * report fails.
     */
    private void createTable(Document document, int noOfColumns, SearchRequest searchRequestData,
            Principal principal) throws DocumentException {
        try {
            logger.info("Starting creation of table for pdf");

            // The request and the caller's principal are turned into query criteria by
            // LastNAgentCDRSpecification.
            Specification<LastNAgentCDR> filters = LastNAgentCDRSpecification.generateFilters(searchRequestData,
            principal);
            Sort sort = null;
            // A blank or missing sortBy falls back to agentName, which only takes effect when a
            // direction is given below.
            String sortBy = searchRequestData.sortBy != null && !searchRequestData.sortBy.isEmpty()
                    ? searchRequestData.sortBy : "agentName";
            // Any value other than "asc" or "desc", including none, leaves the results unsorted.
            if("asc".equals(searchRequestData.sortDirection)) {
                // Sort.by takes an entity property name, so sortBy must name a property of
                // LastNAgentCDR.
                sort = Sort.by(sortBy).ascending();
            }
            else if("desc".equals(searchRequestData.sortDirection)) {
                sort = Sort.by(sortBy).descending();
            }
            List<LastNAgentCDR> filteredData;
            // Both branches load every matching record into one list before any cell is built.
            if(sort != null) {
                filteredData = repository.findAll(filters, sort);
            }
            else {
                filteredData = repository.findAll(filters);
            }
            
              
            // adding columns names to header
            PdfPTable table = new PdfPTable(searchRequestData.getColumnNames().size());
            // Adds one header cell per requested column, labelled through columnMappings in the
            // request's order, which getDbData follows for the data cells.
            for (String columnName : searchRequestData.getColumnNames()) {
                BaseColor lightBlue = new BaseColor(2, 111, 194);
                PdfPCell cell = new PdfPCell(
                        new Phrase(columnMappings.get(columnName),
                                new Font(Font.FontFamily.HELVETICA, 12, Font.BOLD, BaseColor.WHITE)));
                cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                cell.setBackgroundColor(lightBlue);
                cell.setBorder(Rectangle.NO_BORDER);
                table.addCell(cell);

            }

            // to repeat column header in every pdf page
            table.setHeaderRows(1);

            // getDbData catches its own errors, so after a failure partway the rows filled so far
            // remain, and that table is still added below.
            getDbData(table, filteredData, searchRequestData.getColumnNames());
            // Add the table to the document
            document.add(table);
        } catch (Exception e) {
            e.printStackTrace();
            logger.error(e.getMessage());
            // Wrapping the error as a DocumentException lets generatePdfReport's catch turn any
            // table failure into an ERROR response.
            throw new DocumentException(e);
        }

    }

    /**
     * Adds one cell per requested column for each record, in column order. Cells are added as
     * strings, so each takes its look from the table's default cell. The default cell is restyled
     * before each row, which stripes the backgrounds: row 0 is white, row 1 grey, row 2 white, and
     * so on. The catch surrounds the whole loop, so one exception stops all remaining rows.
     */
    private void getDbData(PdfPTable table, List<LastNAgentCDR> filteredData, List<String> columnNames1) {
        try {
            BaseColor lightBackground = new BaseColor(230, 230, 230); // Create a BaseColor for
                                                                      // light background

            for (int rowIndex = 0; rowIndex < filteredData.size(); rowIndex++) {
                LastNAgentCDR lastNAgentCDR = filteredData.get(rowIndex);

                // These settings are repeated for every row. With no records they never run, and
                // the table has only its header row with default width.
                table.setWidthPercentage(100);
                table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
                table.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);
                table.getDefaultCell().setBorder(Rectangle.NO_BORDER);

                // Set the background color for the row
                if (rowIndex % 2 == 0) {
                    // Even rows have a white background
                    table.getDefaultCell().setBackgroundColor(BaseColor.WHITE);
                } else {
                    // Odd rows have the specified light background
                    table.getDefaultCell().setBackgroundColor(lightBackground);
                }

                for (String columnName : columnNames1) {
                    switch (columnName) {
                        case "queueName": {
                            table.addCell(getCellValue(lastNAgentCDR.getQueueName()));
                            break;
                        }
                        case "campaignName": {
                            table.addCell(getCellValue(lastNAgentCDR.getCampaignName()));
                            break;
                        }
                        case "agentTalkedTo": {
                            table.addCell(getCellValue(lastNAgentCDR.getAgentTalkedTo()));
                            break;
                        }
                        case "startTime": {
                            // The raw start time goes through dateFormatUtility and the result's
                            // toString is shown; answerTime below is handled the same way.
                            table.addCell(getCellValue(dateFormatUtility.epochToLocalDateTimeAsStringForSecondToHandleZero(lastNAgentCDR.getStartTime()).toString()));
                            break;
                        }
                        case "talkDuration": {
                            if (lastNAgentCDR.getTalkDuration() != null) {
                                table.addCell(getCellValue(lastNAgentCDR.getTalkDuration().toString()));
                            } else {
                                // A missing duration shows 0, while other missing values show an
                                // empty cell.
                                table.addCell("0");
                            }
                            break;
                        }
                        case "agentName": {
                            table.addCell(getCellValue(lastNAgentCDR.getAgentName()));
                            break;
                        }
                        case "fullName": {
                            table.addCell(getCellValue(lastNAgentCDR.getFullName()));
                            break;
                        }
                        case "leadName": {
                            table.addCell(getCellValue(lastNAgentCDR.getLeadName()));
                            break;
                        }
                        case "second10": {
                            table.addCell(getCellValue(lastNAgentCDR.getSecond10() != null ? lastNAgentCDR.getSecond10().toString() : null));
                            break;
                        }
                        case "answerTime": {
                            
                            table.addCell(getCellValue(dateFormatUtility.epochToLocalDateTimeAsStringForSecondToHandleZero(lastNAgentCDR.getAnswerTime()).toString()));
                            break;
                        }
                        case "second20": {
                            table.addCell(getCellValue(lastNAgentCDR.getSecond20() != null ? lastNAgentCDR.getSecond20().toString() : null));
                            break;
                        }
                        case "second30": {
                            table.addCell(getCellValue(lastNAgentCDR.getSecond30() != null ? lastNAgentCDR.getSecond30().toString() : null));
                            break;
                        }
                        case "second40": {
                            table.addCell(getCellValue(lastNAgentCDR.getSecond40() != null ? lastNAgentCDR.getSecond40().toString() : null));
                            break;
                        }
                        case "second50": {
                            table.addCell(getCellValue(lastNAgentCDR.getSecond50() != null ? lastNAgentCDR.getSecond50().toString() : null));
                            break;
                        }
                        case "second60": {
                            table.addCell(getCellValue(lastNAgentCDR.getSecond60() != null ? lastNAgentCDR.getSecond60().toString() : null));
                            break;
                        }
                        case "recordingFile": {
                            table.addCell(getCellValue(lastNAgentCDR.getRecordingFile()));
                            break;
                        }
                        case "callDirection": {
                            table.addCell(getCellValue(lastNAgentCDR.getCallDirection()));
                            break;
                        }
                        case "isMissed": {
                            // A null isMissed, recordType or second counter gives an empty cell.
                            table.addCell(getCellValue(lastNAgentCDR.getIsMissed() != null ? lastNAgentCDR.getIsMissed().toString() : null));
                            break;
                        }
                        case "queue": {
                            table.addCell(getCellValue(lastNAgentCDR.getQueue()));
                            break;
                        }
                        case "recordType": {
                            table.addCell(getCellValue(lastNAgentCDR.getRecordType() != null ? lastNAgentCDR.getRecordType().toString() : null));
                            break;
                        }
                        
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            logger.error(e.getMessage());
        }

    }

    private String getCellValue(String value) {
        // Turns null into an empty string so that every column still gets a cell; any other value
        // is returned unchanged.
        return value != null && !value.isEmpty() ? value : "";
    }

    /**
     * Appends number blank paragraphs, each holding one space; zero or a negative number adds
     * nothing.
     */
    private static void leaveEmptyLine(Paragraph paragraph, int number) {
        for (int i = 0; i < number; i++) {
            paragraph.add(new Paragraph(" "));
        }
    }

    /**
     * Takes its own clock reading rather than using currentTime, so the date in the file name can
     * differ from the title's if midnight passes between the two readings.
     */
    private String getPdfNameWithDate() {
        String localDateString = LocalDateTime.now().format(DateTimeFormatter.ofPattern(reportFileNameDateFormat));
        return reportFileName + "-" + localDateString + ".pdf";
    }

    /**
     * Writes one bold paragraph that summarises range filters. A from entry starts a sentence with
     * the mapped field label, and a following to entry completes it and adds an empty paragraph as
     * a break. For example, talkDuration from 10 followed by to 20 reads Record on the basis of
     * Duration: From 10 to 20. Entries with any other direction add no text.
     */
    private static void addAdvanceFilterRequest(Document document, SearchRequest searchRequestData) throws DocumentException {
        List<AdvanceFilter> advancedFilters = searchRequestData.getAdvancedFilters();
        // Create a Paragraph with bold font
        if((advancedFilters != null && !advancedFilters.isEmpty())) {
        Paragraph advancedFilterParagraph = new Paragraph();
        Font boldFont = new Font(Font.FontFamily.HELVETICA, 14, Font.BOLD);

        for (AdvanceFilter advanceFilter : advancedFilters) {
            advancedFilterParagraph.setFont(boldFont);
            if ("from".equals(advanceFilter.getDirection())) {
                advancedFilterParagraph.add("Record on the basis of " + columnMappings.get(advanceFilter.getFieldName()) + ": From "
                        + advanceFilter.getValue());
            } else if ("to".equals(advanceFilter.getDirection())) {
                advancedFilterParagraph.add(" to " + advanceFilter.getValue());
                advancedFilterParagraph.add(new Paragraph(""));
            }
        }

        // Add the Paragraph with bold font to the document
        document.add(advancedFilterParagraph);
        }
    }

    /**
     * A write failure is logged and rethrown, so the caller reports an error.
     */
    private void savePdfToDestination(byte[] pdfBytes, String destinationPath) {
        // FileOutputStream creates the file or truncates an existing one, so a repeated path is
        // overwritten.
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
     * Saves a tracking row for a report request under the caller's id, storing the request as
     * JSON, the file path and the status InProgress. If the request cannot be serialised, the
     * error is only printed and nothing is saved.
     */
    @Override
    public void createPdfReportRecord(String id, SearchRequest data, String filePath) {
        try {
            PdfReportFilters pdfReportFilters = new PdfReportFilters();
            ObjectMapper objectMapper = new ObjectMapper();
            pdfReportFilters.setId(id);
            pdfReportFilters.setReportName(reportFileName);
            pdfReportFilters.setFilterParameters(objectMapper.writeValueAsString(data));
            // The creation time is a separate clock reading, unrelated to the currentTime used by
            // a report run.
            pdfReportFilters.setCreatedOnDate(LocalDateTime.now());
            pdfReportFilters.setPdfLocation(filePath);
            pdfReportFilters.setStatus("InProgress");

            // Nothing in this class changes the InProgress status after this save.
            pdfReportRepository.save(pdfReportFilters);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }

    }

}
