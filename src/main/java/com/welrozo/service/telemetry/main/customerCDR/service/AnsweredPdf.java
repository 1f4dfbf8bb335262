/*
 * Builds a PDF report of answered call records and writes it to a file path. generatePdfReport
 * captures the current time, configures the page-number event, chooses a page size from the
 * requested column count, then adds a logo and title block, an optional summary of advanced
 * filters and a table of CustomerCDR rows fetched through AnsweredSpecification. The instance
 * field currentTime and the static noOfColumns are written by generatePdfReport and read by the
 * helpers it calls, so the helpers depend on that call order. createPdfReportRecord separately
 * stores a PdfReportFilters row holding the request as JSON and the target path with status
 * "InProgress".
 */
package com.welrozo.service.telemetry.main.customerCDR.service;

import com.welrozo.db.billing.main.entity.PdfReportFilters;
import com.welrozo.db.billing.main.repository.PdfReportRepository;
import com.welrozo.db.telemetry.main.entity.CustomerCDR;
import com.welrozo.db.telemetry.main.repository.CustomerCDRRepository;
import com.welrozo.db.telemetry.main.specification.AnsweredSpecification;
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
import java.util.concurrent.ConcurrentHashMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Service;

@Service("answeredPdf")
public class AnsweredPdf implements PdfGeneratorService {
    private static final Logger logger = LogManager.getLogger(QueueAbandonedPdf.class);
    /**
     * Used as the title text, as the prefix of the download file name, as the report name passed
     * to the page event and as the report name stored by createPdfReportRecord.
     */
    private static String reportFileName = "Answered Report";
    /**
     * Pattern for the date in the file name: two-digit day, full month name and four-digit year,
     * joined by underscores.
     */
    private static String reportFileNameDateFormat = "dd_MMMM_yyyy";
    /**
     * A 12-hour clock pattern, where hh runs 01 to 12 and "a" adds the AM/PM marker; both the
     * title block and the page event format with it, so the two timestamps match.
     */
    private static String localDateFormat = "dd-MM-yyyy hh:mm:ss a";
    /**
     * This is set at the start of each generatePdfReport call and read later by the title block.
     */
    LocalDateTime currentTime = null;
    /**
     * An absolute path read twice per report: once by the page event in init and once by
     * Image.getInstance in the title block.
     */
    private static String logoImgPath = "/var/www/html/apple-icon.png";
    /**
     * Static, so every instance and every concurrent generatePdfReport call writes and reads the
     * same value.
     */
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
    /**
     * These fonts are for the report name (20 pt) and the "Report generated on" line (14 pt), both
     * bold Courier.
     */
    private static Font COURIER = new Font(Font.FontFamily.COURIER, 20, Font.BOLD);
    private static Font COURIER_SMALL = new Font(Font.FontFamily.COURIER, 14, Font.BOLD);

    // Define column mappings
    private static final ConcurrentHashMap<String, String> columnMappings = new ConcurrentHashMap<>();

    static {
        columnMappings.put("queue", "Queue");
        columnMappings.put("queueName", "Queue Name");
        columnMappings.put("ccAgent", "Agent ID");
        columnMappings.put("startTime", "Date Time");
        columnMappings.put("duration", "Duration");
        columnMappings.put("callId", "CLI");
        columnMappings.put("status", "Status");
        columnMappings.put("agentFullName", "Agent Name");
        columnMappings.put("agentTalkTime", "Talk Time");
        columnMappings.put("agentTalkedTo", "Caller Id");
        columnMappings.put("callDirection", "Direction");
    }


    /**
     * Passes the logo path, report name, time pattern and generation time to the page event; a
     * failure to load the logo is only printed, so generation goes on with the event in whatever
     * state it was left.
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
        // Captured once so that the title block and the page event show the same moment.
        currentTime = LocalDateTime.now();
        init(currentTime);
        logger.info("Start generating pdf for matched columns:");
        try {
            // The column list must be non-null; a NullPointerException here escapes, because the
            // catch below only takes DocumentException and UncheckedIOException.
            noOfColumns = searchRequestData.getColumnNames().size();

            // Create a ByteArrayOutputStream to hold the PDF data in memory
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

            Document document;
            // More than five columns gets a landscape A3 page, for example six columns, while five
            // or fewer stays on portrait A4.
            if (noOfColumns > 5) {
                document = new Document(PageSize.A3.rotate()); // Increased size for dynamic columns
            } else {
                document = new Document(PageSize.A4);
            }
            // The writer and its page event must be attached before document.open so that the
            // event also fires for the first page.
            PdfWriter writer = PdfWriter.getInstance(document, byteArrayOutputStream);
            // Set the page number event
            writer.setPageEvent(pageNumberEvent);
            document.open();

            // Call the function to add the logo and resize
            addLogoAndDocTitle(document, searchRequestData, noOfColumns);
            // addAdvanceFilterRequest repeats this check, so the outer test only skips the call.
            if (searchRequestData.advancedFilters != null && !searchRequestData.advancedFilters.isEmpty()) {
                AnsweredPdf.addAdvanceFilterRequest(document, searchRequestData);
            }

            // Starts the data table on a fresh page after the title and filter text.
            document.newPage();
            // createTable wraps any failure in DocumentException, so a query or table error lands
            // in the catch below and yields an ERROR status.
            createTable(document, noOfColumns, searchRequestData);
            document.close();


            // Convert the PDF to a byte array
            byte[] pdfBytes = byteArrayOutputStream.toByteArray();

            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.parseMediaType("application/pdf"));
            // Takes the date from a fresh LocalDateTime.now() rather than from currentTime.
            String filename = getPdfNameWithDate();
            // Save the PDF byte array to the specified file path
            savePdfToDestination(pdfBytes, filePath); // Save to the configured file path
            headers.setContentDispositionFormData(filename, filename);
            headers.setCacheControl("must-revalidate, post-check=0, pre-check=0");
            logger.info("PDF generated successfully and saved to: {}", filePath);
            // OK is set only after the file write, since savePdfToDestination throws
            // UncheckedIOException on failure, which the catch below turns into ERROR.
            returnValue.setStatus(Constants.Error.OK);
            returnValue.setMessage("File generated and saved successfully");
            // The response carries the saved file's path, not the PDF bytes.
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
     * Adds one borderless, full-width, single-column table with three stacked centred cells: logo,
     * report name and generation time. The table is added only at the end of the try, so an error
     * loading the logo drops the whole title block while the report continues.
     */
    private void addLogoAndDocTitle(Document document, SearchRequest filterRequest, Integer columns) {
        try {
            logger.info("finding logo from location");
            // Create a table with a single column
            PdfPTable table = new PdfPTable(1);
            table.setWidthPercentage(100);

            // Create a cell for the logo and set its alignment to center
            PdfPCell logoCell = new PdfPCell();
            logoCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            logoCell.setBorder(0); // No border

            // Resize the logo image
            Image img = Image.getInstance(logoImgPath);

            // The logo is scaled absolutely, ignoring its aspect ratio. On portrait A4 (595 x 842
            // pt) it becomes about 416.5 x 336.8 pt; on rotated A3 (1191 x 842 pt) it becomes
            // about 595.5 x 336.8 pt.
            if (columns > 5) {
                img.scaleAbsolute(document.getPageSize().getWidth() * 0.5f, document.getPageSize().getHeight() * 0.4f);
                img.setAlignment(Element.ALIGN_CENTER);
                logoCell.addElement(img);
            } else {
                img.scaleAbsolute(document.getPageSize().getWidth() * 0.7f, document.getPageSize().getHeight() * 0.4f);
                img.setAlignment(Element.ALIGN_CENTER);
                logoCell.addElement(img);
            }

            // Create a cell for the report name and set its alignment to center
            PdfPCell reportNameCell = new PdfPCell();
            reportNameCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            reportNameCell.setBorder(0); // No border


            Paragraph p1 = new Paragraph(reportFileName, COURIER);
            reportNameCell.addElement(p1);

            // Create a cell for the date and set its alignment to center
            PdfPCell dateTimeCell = new PdfPCell();
            dateTimeCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            dateTimeCell.setBorder(0); // No border
            // Needs currentTime to be set first, which generatePdfReport does before calling this
            // method.
            String localDateString = currentTime.format(DateTimeFormatter.ofPattern(localDateFormat));
            Paragraph p2 = new Paragraph("Report generated on " + localDateString, COURIER_SMALL);
            dateTimeCell.addElement(p2);


            // Add cells to the table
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
     * Runs the filtered query, which loads every matching row into memory at once, then builds a
     * table with one blue header row followed by the data rows from getDbData.
     */
    private void createTable(Document document, int noOfColumns, SearchRequest searchRequestData) throws DocumentException {
        try {
            logger.info("Starting creation of table for pdf");
            // Fetch the filtered records from the database

            Specification<CustomerCDR> filters = AnsweredSpecification.generateFilters(searchRequestData);
            Sort sort = null;
            // Falls back to startTime when sortBy is null or empty; any other value must name a
            // CustomerCDR property for the sort to work.
            String sortBy = searchRequestData.sortBy != null && !searchRequestData.sortBy.isEmpty()
                    ? searchRequestData.sortBy : "startTime";
            // sortDirection must be non-null. A null here throws, the catch in createTable logs
            // it, and the report generation fails. Any value other than "asc" or "desc" leaves
            // the rows in repository order.
            if (searchRequestData.sortDirection.equals("asc")) {
                sort = Sort.by(sortBy).ascending();
            } else if (searchRequestData.sortDirection.equals("desc")) {
                sort = Sort.by(sortBy).descending();
            }
            List<CustomerCDR> filteredData;
            // With no sort chosen, the unsorted findAll overload is used.
            if (sort != null) {
                filteredData = customerCDRRepository.findAll(filters, sort);
            } else {
                filteredData = customerCDRRepository.findAll(filters);
            }

            // Create a table with the specified number of columns
            PdfPTable table = new PdfPTable(searchRequestData.getColumnNames().size());

            // Add table header

            for (String columnName : searchRequestData.getColumnNames()) {
                BaseColor lightBlue = new BaseColor(2, 111, 194);

                // The header label comes from columnMappings, in the same order as the request's
                // column list.
                PdfPCell cell = new PdfPCell(new Phrase(columnMappings.get(columnName), new Font(Font.FontFamily.HELVETICA, 12, Font.BOLD, BaseColor.WHITE)));
                cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                cell.setBackgroundColor(lightBlue);
                cell.setBorder(0); // No border
                table.addCell(cell);
            }
            // Marks the first row as a header, so iText repeats it at the top of each page the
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

    /**
     * Adds one cell per requested column for each record, in request order. addCell with a String
     * or Phrase copies the table's default cell, so changing the default background before each
     * record stripes the rows: index 0 white, index 1 grey, index 2 white again. Exceptions are
     * logged and swallowed, so a failure partway through leaves the rows added so far, and
     * createTable still adds the table.
     */
    private void getDbData(PdfPTable table, List<CustomerCDR> filteredData, List<String> columnNames) {
        try {
            BaseColor lightBackground = new BaseColor(230, 230, 230);

            // Add table rows
            for (int i = 0; i < filteredData.size(); i++) {
                CustomerCDR customerCDR = filteredData.get(i);

                // Set default cell alignment and vertical alignment for all cells in the row
                table.setWidthPercentage(100);
                table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
                table.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);
                table.getDefaultCell().setBorder(0); // Remove default border

                // Alternate row background colors
                if (i % 2 == 0) { // Even-numbered rows are white
                    table.getDefaultCell().setBackgroundColor(BaseColor.WHITE);
                } else {
                    table.getDefaultCell().setBackgroundColor(lightBackground);
                }
                for (String columnName : columnNames) {
                    // The switch has no default branch, so a column key without a case adds no
                    // cell for that record.
                    switch (columnName) {
                        case "queue":
                            table.addCell(getCellValue(customerCDR.getQueue()));
                            break;
                        case "queueName":
                            table.addCell(getCellValue(customerCDR.getQueueName()));
                            break;
                        case "ccAgent":
                            table.addCell(getCellValue(customerCDR.getCcAgent()));
                            break;
                        case "duration":
                            // A null duration shows as "00:00:00"; otherwise the number is
                            // converted to long and formatted by findLocalTime.
                            if (customerCDR.getDuration() != null) {
                                table.addCell(getCellValue(dateFormatUtility.findLocalTime(customerCDR.getDuration().longValue())));
                            } else {
                                table.addCell("00:00:00");
                            }
                            break;
                        case "status":
                            table.addCell(getCellValue(customerCDR.getStatus()));
                            break;
                        case "callId":
                            // callId is converted with toString, and a null value gives an empty
                            // cell.
                            if (customerCDR.getCallId() != null) {
                                table.addCell(getCellValue(customerCDR.getCallId().toString()));
                            } else {
                                table.addCell("");
                            }
                            break;
                        case "agentFullName":
                            if (customerCDR.getAgentFullName() != null) {
                                table.addCell(getCellValue(customerCDR.getAgentFullName()));
                            } else {
                                table.addCell("");
                            }
                            break;
                        case "startTime":
                            // startTime holds a Long that goes through formatNullableDate; a null
                            // value gives an empty cell.
                            if (customerCDR.getStartTime() != null) {
                                table.addCell(formatNullableDate(customerCDR.getStartTime()));
                            } else {
                                table.addCell("");
                            }
                            break;
                        case "agentTalkTime":
                            // Passed to findLocalTime as is, with no longValue conversion, unlike
                            // duration.
                            if (customerCDR.getAgentTalkTime() != null) {
                                table.addCell(getCellValue(dateFormatUtility.findLocalTime(customerCDR.getAgentTalkTime())));
                            } else {
                                table.addCell("00:00:00");
                            }
                            break;
                        case "agentTalkedTo":
                            table.addCell(getCellValue(customerCDR.getAgentTalkedTo()));
                            break;
                        case "callDirection":
                            table.addCell(getCellValue(customerCDR.getCallDirection()));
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
     * Chains the two dateFormatUtility helpers: the Long is first turned into a date-time string,
     * which is then reformatted. Null gives an empty string.
     */
    private String formatNullableDate(Long date) {
        return date != null ? dateFormatUtility.dateAndTimeFormatterForSeconds(dateFormatUtility.epochToLocalDateTimeAsStringForSecond(date)) : "";
    }

    /**
     * Maps both null and "" to ""; any other value is returned unchanged.
     */
    private String getCellValue(String value) {
        return value != null && !value.isEmpty() ? value : "";
    }


    /**
     * Appends the given number of one-space paragraphs; zero or a negative count appends nothing.
     */
    private static void leaveEmptyLine(Paragraph paragraph, int number) {
        for (int i = 0; i < number; i++) {
            paragraph.add(new Paragraph(" "));
        }
    }


    /**
     * Produces "Answered Report-" followed by the date in reportFileNameDateFormat and ".pdf".
     */
    private String getPdfNameWithDate() {
        String localDateString = LocalDateTime.now().format(DateTimeFormatter.ofPattern(reportFileNameDateFormat));
        return reportFileName + "-" + localDateString + ".pdf";
    }

    /**
     * Renders the filters as one bold paragraph, pairing entries by direction. A "from" entry
     * starts the text and the next "to" entry finishes it, then adds an empty Paragraph to break
     * the line; entries with any other direction are skipped. For example, duration from 10 and to
     * 20 gives "Record on the basis of Duration: From 10 to 20". Entries are read in list order,
     * so each "to" must follow its "from".
     */
    private static void addAdvanceFilterRequest(Document document, SearchRequest searchRequestData) throws DocumentException {
        // section at the beginning of document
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
                    advancedFilterParagraph.add(new Paragraph(""));
                }
            }
            document.add(advancedFilterParagraph);
        }
    }

    /**
     * Creates or overwrites the file at the path and closes the stream through try-with-resources;
     * an IOException is logged and rethrown unchecked so that the caller can fail the report.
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
     * Saves a tracking row with the given id, the report name, the whole request serialized as
     * JSON, the target path, the creation time and the status "InProgress". If serialization
     * fails, the exception is only printed, no row is saved and the caller is not told.
     */
    @Override
    public void createPdfReportRecord(String id, SearchRequest data, String filePath) {


        PdfReportFilters pdfReportFilters = new PdfReportFilters();
        ObjectMapper objectMapper = new ObjectMapper();
        try {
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
