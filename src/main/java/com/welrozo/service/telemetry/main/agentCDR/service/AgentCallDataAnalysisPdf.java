/*
 * Builds the agent call data analysis PDF from AgentCDR records and writes it to a file path.
 * generatePdfReport fixes one timestamp and passes it, with the logo path and title, to the page
 * event. It picks the page size from the column count, adds a logo and title block and an optional
 * summary of the advanced filters. On a new page it then adds a table of the records the caller's
 * role may see, filtered and sorted as the request asks, and writes the bytes to the path. The
 * request's column name list drives the page size, the header labels via columnMappings and the
 * cells built in getDbData, all in the same order. createPdfReportRecord separately stores a
 * PdfReportFilters entry with status "InProgress" and the request serialized as JSON.
 */
package com.welrozo.service.telemetry.main.agentCDR.service;

import com.welrozo.db.billing.main.entity.PdfReportFilters;
import com.welrozo.db.billing.main.repository.PdfReportRepository;
import com.welrozo.db.telemetry.main.entity.AgentCDR;
import com.welrozo.db.telemetry.main.repository.AgentCDRRepository;
import com.welrozo.db.telemetry.main.specification.AgentCDRSpecification;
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
 * Spring bean named "agentCallDataAnalysis" that implements PdfGeneratorService; the interface
 * methods overridden here are generatePdfReport and createPdfReportRecord.
 */
@Service("agentCallDataAnalysis")
public class AgentCallDataAnalysisPdf implements PdfGeneratorService {
    private static final Logger logger = LogManager.getLogger(AgentCallDataAnalysisPdf.class);
    /**
     * The same title text is used for the page header, the title paragraph, the file name prefix
     * and the stored report name; its trailing space carries into the file name before the "-".
     */
    private static String reportFileName = "Agent-Call Data Analysis ";
    /**
     * Date pattern for the file name: two-digit day, full month name and four-digit year,
     * separated by underscores.
     */
    private static String reportFileNameDateFormat = "dd_MMMM_yyyy";
    /**
     * 12-hour clock pattern with an AM/PM marker, used for the "Report generated on" line and also
     * passed to the page event.
     */
    private static String localDateFormat = "dd-MM-yyyy hh:mm:ss a";
    /**
     * Timestamp of the report being built. generatePdfReport sets it before addLogoAndDocTitle
     * formats it, so that order must be kept.
     */
    LocalDateTime currentTime = null;
    /**
     * Absolute path of the logo image, loaded both by the page event and by the title block.
     */
    private static String logoImgPath = "/var/www/html/apple-icon.png";
    /**
     * Static, so it is shared by all instances. Each generatePdfReport call overwrites it with the
     * requested column count.
     */
    private static int noOfColumns = 0;
    @Autowired
    AgentCDRRepository agentCDRRepository;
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

    // Define custom fonts
    private static Font COURIER = new Font(Font.FontFamily.COURIER, 20, Font.BOLD);
    /**
     * The font above is 20pt bold for the report title; this 14pt bold one is for the "Report
     * generated on" line.
     */
    private static Font COURIER_SMALL = new Font(Font.FontFamily.COURIER, 14, Font.BOLD);

    // Maps column names to their display headers
    private static final ConcurrentHashMap<String, String> columnMappings = new ConcurrentHashMap<String, String>();
    static {
        // Keys are the column names a request may list, and values are their header labels. Each
        // key has a matching case in getDbData, so a new column needs both an entry here and a
        // case there. The same labels name the fields in the advanced filter summary.
        columnMappings.put("agentTalkedTo", "Caller ID");
        columnMappings.put("startTime", "Start Stamp");
        columnMappings.put("answerTime", "Answer Stamp");
        columnMappings.put("endTime", "End Stamp");
        columnMappings.put("recordingFile", "Recording File");
        columnMappings.put("queueName", "Queue Name");
        columnMappings.put("agentName", "Agent ID");
        columnMappings.put("callDirection", "Direction");
        columnMappings.put("duration", "Duration");
        columnMappings.put("fullName", "Agent Name");
        columnMappings.put("talkDuration", "Talk Time");
        columnMappings.put("campaignName", "Campaign Name");
        columnMappings.put("hangupCause", "Hangup Cause");
        columnMappings.put("isMissed","Call Status");
        columnMappings.put("queue","Queue");
        columnMappings.put("mos","MOS");
    }

    /**
     * Hands the logo path, title, time pattern and timestamp to the page event, which the writer
     * calls as pages are produced. A load failure is only printed, and generation goes on.
     */
    public void init(LocalDateTime currentTime)  {
        try {
            pageNumberEvent.initialize(logoImgPath, reportFileName, localDateFormat, currentTime);
        } catch (BadElementException | IOException e) {
            e.printStackTrace();
        }


    }
    /**
     * Returns status OK with filePath as data once the file is written. A DocumentException
     * (including any failure wrapped by createTable) or an UncheckedIOException from the file
     * write returns ERROR with "failed to download". Exceptions of other types propagate to the
     * caller.
     */
    @Override
    public RequestResponse generatePdfReport(SearchRequest searchRequestData, String filePath, Principal principal) {
        RequestResponse returnValue= new RequestResponse();
        // The same timestamp is used for the page header and the title cell, so both show the same
        // time.
        currentTime= LocalDateTime.now();
        // The page event is initialised before document.open(), so the first page already has its
        // header data.
        init(currentTime);

        logger.info("Start generating pdf for matched columns:");
        try {
            // The column count decides both the page size and the logo scale.
            noOfColumns = searchRequestData.getColumnNames().size();
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

            // Use A3 landscape for more than 5 columns, A4 otherwise
            Document document;
            // For example, 6 columns gives landscape A3 (1191 × 842 pt), while 5 or fewer gives
            // portrait A4 (595 × 842 pt).
            if (noOfColumns > 5) {
                document = new Document(PageSize.A3.rotate());
            } else {
                document = new Document(PageSize.A4);
            }
            // The writer renders into the in-memory buffer, and the page event is attached before
            // the document is opened.
            PdfWriter writer = PdfWriter.getInstance(document, byteArrayOutputStream);
            writer.setPageEvent(pageNumberEvent);

            // Open the document
            document.open();
            addLogoAndDocTitle(document, searchRequestData, noOfColumns);

            // The summary is added only for a non-empty filter list; addAdvanceFilterRequest
            // repeats the same check.
            if (searchRequestData.advancedFilters != null && !searchRequestData.advancedFilters.isEmpty()) {
                addAdvanceFilterRequest(document, searchRequestData);
            }
            // The table starts on a new page, so the first page holds only the title block and the
            // filter summary.
            document.newPage();
            createTable(document, noOfColumns,searchRequestData,principal);

            // Close the document
            document.close();

            // The buffer is read after close(), when it holds the complete PDF.
            byte[] pdfBytes = byteArrayOutputStream.toByteArray();
            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.parseMediaType("application/pdf"));
            // The file name uses its own LocalDateTime.now() rather than currentTime, so its date
            // can differ from the title's if the run spans midnight.
            String filename = getPdfNameWithDate();
            // Write errors are logged inside savePdfToDestination and rethrown, so the OK response
            // below is reached only after a successful write.
            savePdfToDestination(pdfBytes, filePath);
            headers.setContentDispositionFormData(filename, filename);
            headers.setCacheControl("must-revalidate, post-check=0, pre-check=0");

            logger.info("PDF generated successfully and saved to: {}", filePath);
            // The headers built above are not part of the response; only status, message and path
            // are returned.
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
    // Method to add logo and document title to the document
    private void addLogoAndDocTitle(Document document, SearchRequest filterRequest, Integer columns) {
        // Builds a borderless one-column table whose three rows hold the logo, the title and the
        // generation time. A DocumentException or IOException, such as an unreadable logo file, is
        // logged and the whole block is left out while the report continues.
        try {
            logger.info("finding logo from location");
            // Create a table to hold logo and title
            PdfPTable table = new PdfPTable(1);
            table.setWidthPercentage(100); // Set table width to 100%

            PdfPCell logoCell=new PdfPCell();
            logoCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            logoCell.setBorder(Rectangle.NO_BORDER);
            Image img = Image.getInstance(logoImgPath);

            // scaleAbsolute stretches the logo to fixed fractions of the page without keeping its
            // aspect ratio. On landscape A3 this gives 1191 × 0.5 ≈ 596 pt wide and 842 × 0.4 ≈
            // 337 pt high. On A4 it gives 595 × 0.7 ≈ 417 pt wide and 842 × 0.4 ≈ 337 pt high.
            if(columns > 5){ img.scaleAbsolute(document.getPageSize().getWidth() * 0.5f, document.getPageSize().getHeight() * 0.4f);
                img.setAlignment(Image.MIDDLE);
                logoCell.addElement(img);
            }
            else {
                img.scaleAbsolute(document.getPageSize().getWidth() * 0.7f, document.getPageSize().getHeight() * 0.4f);
                img.setAlignment(Image.MIDDLE);
                logoCell.addElement(img);
            }

            // Add title cell
            PdfPCell reportNameCell=new PdfPCell();
            reportNameCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            reportNameCell.setBorder(Rectangle.NO_BORDER);
            Paragraph p1 = new Paragraph(reportFileName, COURIER);
            reportNameCell.addElement(p1);

            PdfPCell dateTimeCell =new PdfPCell();
            dateTimeCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            dateTimeCell.setBorder(Rectangle.NO_BORDER);
            // This uses the same currentTime given to the page event, so this line and the page
            // header show one time.
            String localDateString = currentTime.format(DateTimeFormatter.ofPattern(localDateFormat));
            Paragraph p2 = new Paragraph("Report generated on "+localDateString,COURIER_SMALL);
            dateTimeCell.addElement(p2);

            // Add cells to the table
            table.addCell(logoCell);
            table.addCell(reportNameCell);
            table.addCell(dateTimeCell);

            // Add table to the document
            document.add(table);

            logger.info("successfully found logo for pdf");
        } catch (DocumentException | IOException e) {
            e.printStackTrace();
            logger.error(e.getMessage());
        }
    }
    // Method to create a table and add data to it
    private void createTable(Document document, int noOfColumns, SearchRequest searchRequestData, Principal principal) throws DocumentException {
        // Loads the user's visible AgentCDR rows, applies the request filters and sort, then adds
        // a header row and one row per record. Any failure is logged and rethrown as a
        // DocumentException.
        List<AgentCDR> filteredData;
        // The checks run in the order admin, team leader, manager, and the first match wins;
        // otherwise the user counts as an agent. Exactly one flag ends up true.
        try {
            logger.info("Starting creation of table for pdf");
            boolean adminUser =false;
            boolean teamLeaderUser=false;
            boolean agentUser=false;
            boolean managerUser=false;
             //checking Role of User
            if (userService.checkAdminUser(principal.getName())) {
                adminUser = true;
            } else if (userService.checkRoleTL(principal.getName())) {
                teamLeaderUser = true;
            } else if (userService.checkManagerUser(principal.getName())) {
                managerUser = true;
            }else {
                agentUser=true;
            };
            // The queue list is fetched only for team leaders; every other role passes null to
            // generateFilters.
            List<String> queueId=null;
            if(teamLeaderUser){
                queueId=queueTLService.getQueueListByTeamLeader(principal.getName());
            }
            Specification<AgentCDR> filters = AgentCDRSpecification.generateFilters(searchRequestData,principal.getName(),adminUser,
                    teamLeaderUser,agentUser,managerUser,queueId);
            Sort sort = null;
            // sortBy falls back to "startTime" when it is null or empty. A sort is applied only
            // when the direction is exactly "asc" or "desc", case-sensitive, so "ASC" or null
            // gives the unsorted findAll.
            String sortBy = searchRequestData.sortBy != null && !searchRequestData.sortBy.isEmpty()
                    ? searchRequestData.sortBy : "startTime";
            if("asc".equals(searchRequestData.sortDirection)) {
                sort = Sort.by(sortBy).ascending();
            }
            else if("desc".equals(searchRequestData.sortDirection)){
                sort = Sort.by(sortBy).descending();
            }
            if(sort != null)
            {
                filteredData = agentCDRRepository.findAll(filters, sort) ;}
            else
                filteredData = agentCDRRepository.findAll(filters) ;

            // Create a table with columnNames based on the processed data
            PdfPTable table = new PdfPTable(searchRequestData.getColumnNames().size());

            // Header cells follow the request's column order. The table has one column per name,
            // so when every name has a case in getDbData, each record's cells fill exactly one
            // row.
            for(String columnName : searchRequestData.getColumnNames())

            {
                // The header background colour is rebuilt for each cell and has the same RGB value
                // every time.
                BaseColor lightBlue = new BaseColor(2,111,194);

                PdfPCell  cell = new PdfPCell(new Phrase(columnMappings.get(columnName),new Font(Font.FontFamily.HELVETICA, 12, Font.BOLD, BaseColor.WHITE)));
                cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                cell.setBackgroundColor(lightBlue);
                cell.setBorder(Rectangle.NO_BORDER);
                table.addCell(cell);
            }
            // Marks the first row as the header, which is repeated at the top of each page the
            // table spans.
            table.setHeaderRows(1);
            getDbData(table,filteredData,searchRequestData.getColumnNames());
            document.add(table);

        }
        catch (Exception e){
            // Any failure, including repository errors, is rethrown as a DocumentException so that
            // generatePdfReport's catch reports ERROR.
            e.printStackTrace();
            logger.error(e.getMessage());
            throw new DocumentException(e);
        }

    }


    /**
     * Adds one row per record, picking each cell's value by column name in request order.
     * Plain-string cells copy the table's default cell as it is when added, so alignment, border
     * and stripe colour are set before each row. An exception is logged, the cells already added
     * stay, and createTable still adds the table.
     */
    private void getDbData(PdfPTable table, List<AgentCDR> filteredData, List<String> columnNames1) {
        try {
            BaseColor lightBackground = new BaseColor(230, 230, 230);

            for (int rowIndex = 0; rowIndex < filteredData.size(); rowIndex++) {
                AgentCDR agentCDR = filteredData.get(rowIndex);

                table.setWidthPercentage(100);
                table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
                table.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);
                table.getDefaultCell().setBorder(Rectangle.NO_BORDER);

                // Row 0 is white, row 1 is light grey (230, 230, 230), row 2 is white again, and
                // so on.
                if (rowIndex % 2 == 0) {
                    table.getDefaultCell().setBackgroundColor(BaseColor.WHITE);
                } else {
                    table.getDefaultCell().setBackgroundColor(lightBackground);
                }

                // A column name that matches no case adds no cell for that record.
                for (String columnName : columnNames1) {
                    switch (columnName) {
                        case "queueName":
                            table.addCell(getCellValue(agentCDR.getQueueName()));
                            break;
                        case "queue":
                            table.addCell(getCellValue(agentCDR.getQueue()));
                            break;
                        case "agentName":
                            table.addCell(getCellValue(agentCDR.getAgentName()));
                            break;
                        case "recordingFile":
                            table.addCell(getCellValue(agentCDR.getRecordingFile()));
                            break;
                        case "callDirection":
                            table.addCell(getCellValue(agentCDR.getCallDirection()));
                            break;
                        case "duration":
                            // Duration and talk duration go through different utility methods.
                            // getCellValue turns a null or empty result into "".
                            table.addCell(getCellValue(dateFormatUtility.findLocalTimeForInteger(agentCDR.getDuration())));
                            break;
                        case "fullName":
                            table.addCell(getCellValue(agentCDR.getFullName()));
                            break;
                        case "campaignName":
                            table.addCell(getCellValue(agentCDR.getCampaignName()));
                            break;
                        case "hangupCause":
                            table.addCell(getCellValue(agentCDR.getHangupCause()));
                            break;
                        // Only an explicit false shows "Answered"; both true and null show "Not
                        // Answered".
                        case "isMissed":
                            if (agentCDR.getIsMissed()!=null && agentCDR.getIsMissed() == false) {
                                table.addCell("Answered");
                            } else {
                                table.addCell("Not Answered");
                            }
                            break;
                        case "startTime":
                            if (agentCDR.getStartTime() != null) {
                                // formatNullableDate would also turn null into "", but the check
                                // here writes the empty cell directly. toString on the resulting
                                // String returns that same text.
                                table.addCell(formatNullableDate(agentCDR.getStartTime()).toString());
                            } else {
                                table.addCell("");
                            }
                            break;
                        case "endTime":
                            if (agentCDR.getEndTime() != null) {
                                table.addCell(formatNullableDate(agentCDR.getEndTime()).toString());
                            } else {
                                table.addCell("");
                            }
                            break;
                        case "answerTime":
                            if (agentCDR.getAnswerTime() != null) {
                                // Answer time uses a different utility method from the one used
                                // for start and end times.
                                table.addCell(dateFormatUtility.epochToLocalDateTimeAsStringForSecondToHandleZero(agentCDR.getAnswerTime()).toString());
                            } else {
                                table.addCell("");
                            }
                            break;
                        case "agentTalkedTo":
                            table.addCell(getCellValue(agentCDR.getAgentTalkedTo()));
                            break;
                        case "talkDuration":
                            table.addCell(getCellValue(dateFormatUtility.findLocalTime(agentCDR.getTalkDuration())));
                            break;
                        case "mos":
                            // Null gives an empty cell. A value numerically equal to zero shows
                            // "4.3"; because compareTo is used, 0.00 matches as well. Any other
                            // value shows BigDecimal's toString.
                            if(agentCDR.getMos()==null){
                                table.addCell("");
                            }else if(agentCDR.getMos().compareTo(BigDecimal.valueOf(0))==0){
                                table.addCell("4.3");
                            }else{
                                table.addCell(getCellValue(agentCDR.getMos().toString()));
                            }
                            break;
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            logger.error(e.getMessage());
        }
    }


    /**
     * Null gives "". Otherwise the epoch value is converted to a string by one utility call and
     * then reformatted by another.
     */
    private String formatNullableDate(Long epochMillis) {
        return epochMillis != null ? dateFormatUtility.dateAndTimeFormatterForSeconds(dateFormatUtility.epochToLocalDateTimeAsStringForSecond(epochMillis)) : "";

    }

    /**
     * Null and empty input both become "", and any other text is returned unchanged.
     */
    private String getCellValue(String value) {
        return value != null && !value.isEmpty() ? value : "";
    }

    /**
     * Appends the given number of blank paragraphs; zero or a negative number adds none.
     */
    private static void leaveEmptyLine(Paragraph paragraph, int number) {
        for (int i = 0; i < number; i++) {
            paragraph.add(new Paragraph(" "));
        }
    }

    /**
     * The pattern gives names like "Agent-Call Data Analysis -" followed by day_Month_year and
     * ".pdf".
     */
    private String getPdfNameWithDate() {
        String localDateString = LocalDateTime.now().format(DateTimeFormatter.ofPattern(reportFileNameDateFormat));
        return reportFileName + "-" + localDateString + ".pdf";
    }
    /**
     * Writes the summary as one bold paragraph. A "from" entry starts "Record on the basis of
     * <label>: From <value>", and a "to" entry appends " to <value>" plus an empty paragraph that
     * ends the line. For example, startTime from A and to B reads "Record on the basis of Start
     * Stamp: From A to B". Entries with other directions are skipped, and a field name missing
     * from columnMappings prints "null" as its label.
     */
    private static void addAdvanceFilterRequest(Document document, SearchRequest searchRequestData) throws DocumentException {
        List<AdvanceFilter> advancedFilters = searchRequestData.getAdvancedFilters();
        if (advancedFilters != null && !advancedFilters.isEmpty()) {
            Paragraph advancedFilterParagraph = new Paragraph();

            Font boldFont = new Font(Font.FontFamily.HELVETICA, 14, Font.BOLD);

            for (AdvanceFilter advanceFilter : advancedFilters) {
                advancedFilterParagraph.setFont(boldFont);
                if ("from".equals(advanceFilter.getDirection())) {
                    advancedFilterParagraph.add("Record on the basis of "+columnMappings.get(advanceFilter.getFieldName()) + ": From " + advanceFilter.getValue());
                } else if ("to".equals(advanceFilter.getDirection())) {
                    advancedFilterParagraph.add(" to " + advanceFilter.getValue());
                    advancedFilterParagraph.add(new Paragraph(""));
                }
            }
            document.add(advancedFilterParagraph);
        }

    }

    /**
     * Overwrites any existing file at the path. Failures are logged and rethrown unchecked.
     */
    private void savePdfToDestination(byte[] pdfBytes, String destinationPath) {
        // try-with-resources closes the stream even when the write fails.
        try (FileOutputStream fos = new FileOutputStream(destinationPath)) {
            fos.write(pdfBytes);
            logger.info("PDF saved to: {}", destinationPath);
        } catch (IOException e) {
            e.printStackTrace();
            logger.error("Failed to save PDF to: {}", destinationPath);
            // The exception is rethrown unchecked so that generatePdfReport's catch turns it into
            // an ERROR response.
            throw new UncheckedIOException(e);
        }
    }
    /**
     * Saves a tracking record with the caller's id and file path, status "InProgress" and the
     * request serialized to JSON by a new ObjectMapper. If serialization fails, nothing is saved
     * and only the stack trace is printed.
     */
    @Override
    public void createPdfReportRecord(String id, SearchRequest data, String filePath) {
        try{
            PdfReportFilters pdfReportFilters = new PdfReportFilters();
            ObjectMapper objectMapper = new ObjectMapper();
            pdfReportFilters.setId(id);
            pdfReportFilters.setReportName(reportFileName);
            pdfReportFilters.setFilterParameters(objectMapper.writeValueAsString(data));
            pdfReportFilters.setCreatedOnDate(LocalDateTime.now());
            pdfReportFilters.setPdfLocation(filePath);
            pdfReportFilters.setStatus("InProgress");
            pdfReportRepository.save(pdfReportFilters);
        }catch (JsonProcessingException e){
            e.printStackTrace();
        }
    }
}
