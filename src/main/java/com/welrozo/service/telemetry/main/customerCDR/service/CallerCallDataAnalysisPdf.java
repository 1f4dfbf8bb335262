/*
 * Builds a PDF report of customer call detail records that match a search request and writes it to
 * a given file path. generatePdfReport drives the work in a fixed order. It records the generation
 * time and sets up the page-number event. It then picks a page size from the column count and adds
 * a title block and any advanced-filter summary. On a new page it adds a table whose rows come
 * from a repository query, limited to the user's queues when the user has the team-leader role.
 * Each requested column key gives both a header label, from columnMappings, and a per-row value,
 * from the switch in getDbData. createPdfReportRecord separately stores an "InProgress" record
 * describing the request.
 */
package com.welrozo.service.telemetry.main.customerCDR.service;

import com.welrozo.db.billing.main.entity.PdfReportFilters;
import com.welrozo.db.billing.main.repository.PdfReportRepository;
import com.welrozo.db.telemetry.main.entity.CustomerCDR;
import com.welrozo.db.telemetry.main.repository.CustomerCDRRepository;
import com.welrozo.db.telemetry.main.specification.CustomerCDRSpecification;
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
import java.math.BigDecimal;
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
 * Registered under the bean name "callerCallDataAnalysis"; as a PdfGeneratorService, its entry
 * points are generatePdfReport and createPdfReportRecord.
 */
@Service("callerCallDataAnalysis")
public class CallerCallDataAnalysisPdf implements PdfGeneratorService {

    private static final Logger logger = LogManager.getLogger(CustomerCDRPdf.class);

    /**
     * Used as the title on the first page, as the title handed to the page-number event, as the
     * stored report name and as the prefix of the generated filename.
     */
    private static String reportFileName = "Caller Call Data Analysis";
    /**
     * Day, full month name and four-digit year joined by underscores; used only in the generated
     * filename.
     */
    private static String reportFileNameDateFormat = "dd_MMMM_yyyy";
    /**
     * The 'hh' and 'a' parts give a 12-hour clock with an AM/PM marker; this pattern is used both
     * for the title block and for the page-number event.
     */
    private static String localDateFormat = "dd-MM-yyyy hh:mm:ss a";

    /**
     * Set at the start of each generatePdfReport call and formatted by addLogoAndDocTitle, so it
     * must be assigned before the title block is built.
     */
    LocalDateTime currentTime = null;
    /**
     * The same image file is read twice: by the page-number event during init, and by
     * Image.getInstance for the title block.
     */
    private static String logoImgPath = "/var/www/html/apple-icon.png";
    /**
     * Reassigned from the request's column count at the start of each report and then passed on to
     * decide the page size and logo scale.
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
    @Autowired
    UserService userService;
    @Autowired
    QueueTLService queueTLService;

    /**
     * Font for the report title line; COURIER_SMALL below is used for the "Report generated on"
     * line.
     */
    private static Font COURIER = new Font(Font.FontFamily.COURIER, 20, Font.BOLD);
    private static Font COURIER_SMALL = new Font(Font.FontFamily.COURIER, 14, Font.BOLD);

    /**
     * Passes the logo path, title, date pattern and generation time to the page-number event; a
     * failure to load is only printed, so the report still gets built.
     */
    public void init(LocalDateTime currentTime) {
        try {
            pageNumberEvent.initialize(logoImgPath, reportFileName, localDateFormat, currentTime);
        } catch (BadElementException | IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps request column keys to header labels for the table and for the filter summary; a key
     * missing here makes get return null.
     */
    private static final ConcurrentHashMap<String, String> columnMappings = new ConcurrentHashMap<>();

    static {
        columnMappings.put("queue", "Queue");
        columnMappings.put("agentTalkedTo", "Caller ID");
        columnMappings.put("startTime", "Start Stamp");
        columnMappings.put("answerTime", "Answer Stamp");
        columnMappings.put("endTime", "End Stamp");
        columnMappings.put("recordingFile", "Recording File");
        columnMappings.put("queueName", "Queue Name");
        columnMappings.put("ccAgent", "Agent ID");
        columnMappings.put("callDirection", "Direction");
        columnMappings.put("duration", "Duration");
        columnMappings.put("agentFullName", "Agent Name");
        columnMappings.put("agentTalkTime", "Talk Time");
        columnMappings.put("campaign", "Campaign Name");
        columnMappings.put("hangupCause", "Hangup Cause");
        columnMappings.put("status", "Call Status");
        columnMappings.put("mos", "MOS");
    }

    /**
     * Returns OK with the file path as data, or ERROR when a DocumentException or an
     * UncheckedIOException reaches the catch; other runtime exceptions propagate to the caller.
     */
    @Override
    public RequestResponse generatePdfReport(SearchRequest searchRequestData, String filePath, Principal principal) {
        RequestResponse returnValue = new RequestResponse();
        // The timestamp is kept in a field so the title page and the page-number event show the
        // same generation time.
        currentTime = LocalDateTime.now();
        init(currentTime);
        logger.info("Start generating pdf for matched columns:");
        try {
            // A null column list throws a NullPointerException, which the catch below does not
            // handle.
            noOfColumns = searchRequestData.getColumnNames().size();

            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            //itext part
            Document document;
            // Six or more columns switch to landscape A3; for example, 6 columns give A3 rotated,
            // while 5 columns stay on portrait A4.
            if (noOfColumns > 5) {
                document = new Document(PageSize.A3.rotate());
            } else {
                document = new Document(PageSize.A4);
            }
            // The writer streams into the in-memory buffer; the bytes form a complete PDF only
            // after document.close().
            PdfWriter writer = PdfWriter.getInstance(document, byteArrayOutputStream);

            //add page numbers in pdf
            writer.setPageEvent(pageNumberEvent);

            // iText requires the document to be open before any content is added.
            document.open();

            addLogoAndDocTitle(document, searchRequestData, noOfColumns);
            if (searchRequestData.advancedFilters != null && !searchRequestData.advancedFilters.isEmpty()) {
                addAdvanceFilterRequest(document, searchRequestData);
            }
            // Forces the data table onto a fresh page after the title block and the filter
            // summary.
            document.newPage();
            createTable(document, noOfColumns, searchRequestData, principal);

            // Closing finishes the PDF structure, so toByteArray on the next line returns the
            // whole file.
            document.close();

            byte[] pdfBytes = byteArrayOutputStream.toByteArray();
            // Create HttpHeaders to set the content disposition
            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.parseMediaType("application/pdf"));

            String filename = this.getPdfNameWithDate();

            // Save the PDF to the destination path
            savePdfToDestination(pdfBytes, filePath);
            headers.setContentDispositionFormData(filename, filename);
            headers.setCacheControl("must-revalidate, post-check=0, pre-check=0");
            logger.info("PDF generated successfully and saved to: {}", filePath);

            // The response carries the saved file path, not the PDF bytes.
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
     * Lays out a one-column table with three borderless cells (logo, title, generation time). If
     * the logo can't be read or the table can't be added, the error is logged and swallowed, so
     * generation continues without this block.
     */
    private void addLogoAndDocTitle(Document document, SearchRequest filterRequest, Integer columns) {
        try {
            logger.info("finding logo from location");
            PdfPTable table = new PdfPTable(1);
            table.setWidthPercentage(100);

            // Logo cell
            PdfPCell logoCell = new PdfPCell();
            logoCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            logoCell.setBorder(Rectangle.NO_BORDER); // Remove border for the logo cell
            Image img = Image.getInstance(logoImgPath);

            // The logo is stretched to fixed fractions of the page. On landscape A3 (1190 by 842
            // points) that gives 595 by 336.8; on portrait A4 (595 by 842) the 0.7 width gives
            // 416.5 by 336.8.
            if (columns > 5) {
                img.scaleAbsolute(document.getPageSize().getWidth() * 0.5f, document.getPageSize().getHeight() * 0.4f);
                img.setAlignment(Element.ALIGN_CENTER);
                logoCell.addElement(img);
            } else {
                img.scaleAbsolute(document.getPageSize().getWidth() * 0.7f, document.getPageSize().getHeight() * 0.4f);
                img.setAlignment(Element.ALIGN_CENTER);
                logoCell.addElement(img);
            }

            // Report title cell
            PdfPCell reportNameCell = new PdfPCell();
            reportNameCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            reportNameCell.setBorder(Rectangle.NO_BORDER); // Remove border for the report name cell

            Paragraph p1 = new Paragraph(reportFileName, COURIER);
            reportNameCell.addElement(p1);

            // Date generation cell
            PdfPCell dateTimeCell = new PdfPCell();
            dateTimeCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            dateTimeCell.setBorder(Rectangle.NO_BORDER); // Remove border for the date cell

            // Formats the same currentTime that init gave the page-number event, so both show an
            // identical time.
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
     * Errors while querying or building the table are logged here and rethrown as a
     * DocumentException, so the report fails.
     */
    private void createTable(Document document, int noOfColumns, SearchRequest searchRequestData, Principal principal) throws DocumentException {
        // Flow: role check, query, header row, data rows, then add the table to the document.
        try {
            logger.info("Starting creation of table for pdf");

            boolean teamLeaderUser = false;
            // The principal's name is used for both the role check and the queue lookup; a null
            // principal fails here and is rethrown as a DocumentException below.
            if (userService.checkRoleTL(principal.getName())) {
                teamLeaderUser = true;
            }

            List<String> queueId = null;
            // Only team leaders get a queue list; for other users queueId stays null when it is
            // passed to the filter builder.
            if (teamLeaderUser) {
                queueId = queueTLService.getQueueListByTeamLeader(principal.getName());
            }

            Specification<CustomerCDR> filters = CustomerCDRSpecification.generateFilters(searchRequestData, teamLeaderUser, queueId);
            Sort sort = null;
            // The default of "startTime" only matters when the direction is "asc" or "desc".
            String sortBy = searchRequestData.sortBy != null && !searchRequestData.sortBy.isEmpty()
                    ? searchRequestData.sortBy : "startTime";
            // Only the exact strings "asc" and "desc" produce a sort; any other direction, or
            // none, leaves sort null and the query runs unsorted.
            if ("asc".equals(searchRequestData.sortDirection)) {
                sort = Sort.by(sortBy).ascending();
            } else if ("desc".equals(searchRequestData.sortDirection)) {
                sort = Sort.by(sortBy).descending();
            }

            List<CustomerCDR> filteredData;
            if (sort != null) {
                // Both branches return every matching record as a single list, with no paging.
                filteredData = customerCDRRepository.findAll(filters, sort);
            } else {
                filteredData = customerCDRRepository.findAll(filters);
            }

            // The column count equals the number of requested keys, so each data row is complete
            // only if every key adds exactly one cell.
            PdfPTable table = new PdfPTable(searchRequestData.getColumnNames().size());

            for (String columnName : searchRequestData.getColumnNames()) {
                BaseColor lightBlue = new BaseColor(2, 111, 194);
                // A new bold white Helvetica font is built for every header cell; the label comes
                // from columnMappings.
                PdfPCell cell = new PdfPCell(new Phrase(columnMappings.get(columnName), new Font(Font.FontFamily.HELVETICA, 12, Font.BOLD, BaseColor.WHITE)));

                cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                cell.setBackgroundColor(lightBlue);
                cell.setBorder(Rectangle.NO_BORDER);
                table.addCell(cell);
            }

            // Marks the first row as a header, so iText repeats it at the top of each page the
            // table spans.
            table.setHeaderRows(1);

            // getDbData catches its own exceptions, so a partly filled table is still added on the
            // next line.
            getDbData(table, filteredData, searchRequestData.getColumnNames());

            document.add(table);
        } catch (Exception e) {
            e.printStackTrace();
            logger.error(e.getMessage());
            // Wrapping the error lets generatePdfReport's catch turn it into an ERROR response.
            throw new DocumentException(e);
        }
    }


    /**
     * Adds one row per record in list order, with one cell per requested key in request order.
     * Cells added as strings copy the table's default cell at the moment they are added, so the
     * styling set before each row applies to that row only.
     */
    private void getDbData(PdfPTable table, List<CustomerCDR> filteredData, List<String> columnNames) {
        try {
            BaseColor lightBackground = new BaseColor(230, 230, 230);
            for (int rowIndex = 0; rowIndex < filteredData.size(); rowIndex++) {
                CustomerCDR customerCDR = filteredData.get(rowIndex);
                table.setWidthPercentage(100);
                table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
                table.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);
                table.getDefaultCell().setBorder(Rectangle.NO_BORDER);

                // Alternating stripes: row 0 is white, row 1 grey, row 2 white, and so on.
                if (rowIndex % 2 == 0) {
                    table.getDefaultCell().setBackgroundColor(BaseColor.WHITE);
                } else {
                    table.getDefaultCell().setBackgroundColor(lightBackground);
                }

                for (String columnName : columnNames) {
                    switch (columnName) {
                        case "queueName":
                            table.addCell(getCellValue(customerCDR.getQueueName()));
                            break;
                        case "queue":
                            table.addCell(getCellValue(customerCDR.getQueue()));
                            break;
                        case "ccAgent":
                            table.addCell(getCellValue(customerCDR.getCcAgent()));
                            break;
                        case "recordingFile":
                            table.addCell(getCellValue(customerCDR.getRecordingFile()));
                            break;
                        case "callDirection":
                            table.addCell(getCellValue(customerCDR.getCallDirection()));
                            break;
                        case "duration":
                            // A null duration shows as "00:00:00"; otherwise the utility converts
                            // the integer into a time string.
                            if (customerCDR.getDuration() != null) {
                                table.addCell(getCellValue(dateFormatUtility.findLocalTimeForInteger(customerCDR.getDuration())));
                            } else {
                                table.addCell("00:00:00");
                            }
                            break;
                        case "agentFullName":
                            table.addCell(getCellValue(customerCDR.getAgentFullName()));
                            break;
                        case "campaign":
                            table.addCell(getCellValue(customerCDR.getCampaign()));
                            break;
                        case "hangupCause":
                            table.addCell(getCellValue(customerCDR.getHangupCause()));
                            break;
                        case "isMissed":
                            // Only an explicit false shows "Answered"; both null and true show
                            // "Not Answered".
                            if (customerCDR.getIsMissed() != null && !customerCDR.getIsMissed()) {
                                table.addCell("Answered");
                            } else {
                                table.addCell("Not Answered");
                            }
                            break;
                        case "startTime":
                            if (customerCDR.getStartTime() != null) {
                                // Start and end times go through an epoch-to-string conversion and
                                // then a second formatting step; answerTime below uses a different
                                // utility method.
                                table.addCell(formatNullableDate(customerCDR.getStartTime()).toString());
                            } else {
                                table.addCell("");
                            }
                            break;
                        case "endTime":
                            if (customerCDR.getEndTime() != null) {
                                table.addCell(formatNullableDate(customerCDR.getEndTime()).toString());
                            } else {
                                table.addCell("");
                            }
                            break;
                        case "answerTime":
                            if (customerCDR.getAnswerTime() != null) {
                                table.addCell((dateFormatUtility.epochToLocalDateTimeAsStringForSecondToHandleZero(customerCDR.getAnswerTime())).toString());
                            } else {
                                table.addCell("");
                            }
                            break;
                        case "agentTalkedTo":
                            table.addCell(getCellValue(customerCDR.getAgentTalkedTo()));
                            break;
                        case "agentTalkTime":
                            // agentTalkTime goes straight to the utility without a null check,
                            // unlike duration.
                            table.addCell(getCellValue(dateFormatUtility.findLocalTime(customerCDR.getAgentTalkTime())));
                            break;
                        case "status":
                            table.addCell(getCellValue(String.valueOf(customerCDR.getStatus())));
                            break;
                        // compareTo ignores scale, so 0, 0.0 and 0.00 all count as zero here; a
                        // null MOS falls through to the else branch and produces an empty cell.
                        case "mos":
                            // Check if the MOS value is zero
                            if (customerCDR.getMos() != null && customerCDR.getMos().compareTo(BigDecimal.valueOf(0.0)) == 0) {
                                // If the MOS value is zero, set it to 4.3
                                table.addCell("4.3"); // Set MOS to 4.3
                            } else {
                                // Otherwise, add the actual MOS value
                                table.addCell(getCellValue(customerCDR.getMos() != null ? customerCDR.getMos().toString() : null));
                            }
                            break;
                        // A key without a case adds no cell for that column.
                        default:
                            break;
                    }
                }
            }
        } catch (Exception e) {
            // A failure midway is logged only; the rows already added remain in the table.
            e.printStackTrace();
            logger.error(e.getMessage());
        }
    }

    /**
     * Returns "" for null; otherwise the utility turns the epoch value into a string, and that
     * string is reformatted.
     */
    private String formatNullableDate(Long epochMillis) {
        return epochMillis != null ? dateFormatUtility.dateAndTimeFormatterForSeconds(dateFormatUtility.epochToLocalDateTimeAsStringForSecond(epochMillis)) : "";
    }

    /**
     * Treats null and empty the same, returning "" for both.
     */
    private String getCellValue(String value) {
        return (value != null && !value.isEmpty()) ? value : "";
    }

    /**
     * Appends `number` blank paragraphs as spacing; zero or a negative number appends none.
     */
    private static void leaveEmptyLine(Paragraph paragraph, int number) {
        for (int i = 0; i < number; i++) {
            paragraph.add(new Paragraph(" "));
        }
    }

    /**
     * Produces the title, a hyphen, the date and ".pdf". It uses a fresh now() rather than
     * currentTime, so the two can fall on different days around midnight.
     */
    private String getPdfNameWithDate() {
        String localDateString = LocalDateTime
                .now()
                .format(DateTimeFormatter.ofPattern(reportFileNameDateFormat));
        return reportFileName + "-" + localDateString + ".pdf";
    }

    /**
     * Builds one paragraph from the filter list. A "from" entry starts a phrase with the field's
     * label and its lower value; a "to" entry appends the upper value and then a paragraph break.
     * Entries with any other direction are ignored. For example, startTime from 100 then to 200
     * gives "Record on the basis of Start Stamp: From 100 to 200".
     */
    private static void addAdvanceFilterRequest(Document document, SearchRequest searchRequestData) throws DocumentException {
        List<AdvanceFilter> advancedFilters = searchRequestData.getAdvancedFilters();

        if (advancedFilters != null && !advancedFilters.isEmpty()) {
            Paragraph advancedFilterParagraph = new Paragraph();
            Font boldFont = new Font(Font.FontFamily.HELVETICA, 14, Font.BOLD);

            for (AdvanceFilter advanceFilter : advancedFilters) {
                // The same bold font is set on every iteration, so every filter phrase shares it.
                advancedFilterParagraph.setFont(boldFont);

                if ("from".equals(advanceFilter.getDirection())) {
                    advancedFilterParagraph.add("Record on the basis of " + columnMappings.get(advanceFilter.getFieldName()) + ": From " + advanceFilter.getValue());
                } else if ("to".equals(advanceFilter.getDirection())) {
                    advancedFilterParagraph.add(" to " + advanceFilter.getValue());
                    advancedFilterParagraph.add(new Paragraph(""));
                }
            }

            // Add the new Paragraph to the document
            document.add(advancedFilterParagraph);
        }
    }


    /**
     * try-with-resources closes the stream on both paths; an IOException is rethrown unchecked,
     * and generatePdfReport's catch turns it into an ERROR response.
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
     * Stores a report record with status "InProgress", the request serialized as JSON and the
     * target file path. The creation date is the time the record is made.
     */
    @Override
    public void createPdfReportRecord(String id, SearchRequest data, String filePath) {
        // If the request can't be serialized to JSON, the error is only printed and no record is
        // saved.
        try {
            PdfReportFilters pdfReportFilters = new PdfReportFilters();
            // A new ObjectMapper is created on each call.
            ObjectMapper objectMapper = new ObjectMapper();
            pdfReportFilters.setId(id);
            pdfReportFilters.setReportName(reportFileName);
            pdfReportFilters.setFilterParameters(objectMapper.writeValueAsString(data));
            pdfReportFilters.setCreatedOnDate(LocalDateTime.now());
            pdfReportFilters.setPdfLocation(filePath);
            pdfReportFilters.setStatus("InProgress");
            // The record is persisted under the caller-supplied id.
            pdfReportRepository.save(pdfReportFilters);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
    }

}
