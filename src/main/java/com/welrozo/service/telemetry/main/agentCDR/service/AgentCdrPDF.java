/*
 * Builds a PDF report of agent call detail records, writes it to a given file path, and separately
 * stores a record describing a requested report. generatePdfReport drives the whole flow. It
 * stamps the generation time, prepares the page event and picks the page size from the column
 * count. It then adds a title block and an optional summary of advanced filters, and on a new page
 * a table of records fetched with filters that depend on the caller's role. The requested column
 * names drive the page size, the header labels from columnMappings and the per-row cell values, so
 * the same list feeds each step. Errors in building or saving the document come back as an ERROR
 * status rather than an exception.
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
import java.util.Objects;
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
 * Registered as a Spring service under the name agentCdrPdf, so one shared instance serves every
 * call and its instance fields are seen by all of them.
 */
@Service("agentCdrPdf")
public class AgentCdrPDF implements PdfGeneratorService {
    private static final Logger logger = LogManager.getLogger(AgentCdrPDF.class);

    /**
     * The report name is used as the title text, in the page event, in the download file name and
     * as the stored report name.
     */
    private static String reportFileName = "Agent-CDR Report" ;
    private static String reportFileNameDateFormat = "dd_MMMM_yyyy" ;
    /**
     * Pattern for the generation timestamp: day-month-year, then a 12-hour clock with an AM/PM
     * marker.
     */
    private static String localDateFormat = "dd-MM-yyyy hh:mm:ss a";


    LocalDateTime currentTime = null;

    /**
     * Absolute path read both by the page event and by the title block; if the image cannot be
     * loaded there, the title block is left out.
     */
    private static String logoImgPath = "/home/appuser/Desktop/apple-icon.png";
    /**
     * Static, so it is shared by every call and overwritten each time generatePdfReport runs.
     */
    private static int noOfColumns = 0;

    @Autowired
    private AgentCDRRepository repository;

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
     * Bold Courier fonts: 20 pt for the report name and 14 pt for the generation date line.
     */
    private static Font COURIER = new Font(Font.FontFamily.COURIER, 20, Font.BOLD);
    private static Font COURIER_SMALL = new Font(Font.FontFamily.COURIER, 14, Font.BOLD);

    /**
     * Maps each request column name to its display label, used for the table header row and for
     * field labels in the filter summary; a name missing from this map yields a null label.
     */
    private static final ConcurrentHashMap<String, String> columnMappings = new ConcurrentHashMap<>();

    static {
        columnMappings.put("queueName", "Queue Name");
        columnMappings.put("campaignName", "Campaign Name");
        columnMappings.put("agentTalkedTo", "Customer Number");
        columnMappings.put("startTime", "Start Time");
        columnMappings.put("talkDuration", "Talk Time");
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
        columnMappings.put("mos", "MOS");
    }

    /**
     * Passes the logo path, report name, date pattern and timestamp to the page event before the
     * writer uses it; a failure to load the logo is only printed and generation continues.
     */
    public void init(LocalDateTime currentTime) {
        try {
            pageNumberEvent.initialize(logoImgPath,reportFileName, localDateFormat, currentTime);
        } catch (BadElementException | IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public RequestResponse generatePdfReport(SearchRequest searchRequestData, String filePath, Principal principal) {
        RequestResponse returnValue = new RequestResponse();
        // currentTime is an instance field on a singleton service. It is set here and read later
        // by addLogoAndDocTitle, so it sees the time of the most recent call to this method.
        currentTime = LocalDateTime.now();
        init(currentTime);
        logger.info("Start generating pdf for matched columns:");
        try {

            noOfColumns = searchRequestData.getColumnNames().size();

            // Generate the PDF as a byte array
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            Document document;
            // More than five columns, for example six, use A3 turned to landscape so the wider
            // table fits; five or fewer use portrait A4.
            if(noOfColumns > 5){
                document = new Document(PageSize.A3.rotate());
            } else{
                document = new Document(PageSize.A4);
            }
            PdfWriter writer = PdfWriter.getInstance(document, byteArrayOutputStream);
            // The page event is registered before the document is opened so it receives events for
            // every page, including the first.
            writer.setPageEvent(pageNumberEvent);
            document.open();

            // 1. Add Logo and Report Name
            addLogoAndDocTitle(document,searchRequestData,noOfColumns);

            if (searchRequestData.advancedFilters != null && !searchRequestData.advancedFilters.isEmpty()) {
                addAdvanceFilterRequest(document, searchRequestData);
            }
            // The logo, title and filter summary stay on the first page; the data table always
            // starts on a page of its own.
            document.newPage();

            // 3. Create Table with Data
            createTable(document, noOfColumns, searchRequestData, principal);

            // Finalize the document
            document.close();
            // Convert the ByteArrayOutputStream to a byte array
            byte[] pdfBytes = byteArrayOutputStream.toByteArray();

            // Headers for the downloadable file
            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.parseMediaType(MediaType.APPLICATION_PDF_VALUE));

            String filename = getPdfNameWithDate();
            // A failure to write the file is raised from savePdfToDestination, so this
            // method reports an error instead of returning filePath.
            savePdfToDestination(pdfBytes, filePath);
            headers.setContentDispositionFormData(filename, filename);
            headers.setCacheControl("must-revalidate, post-check=0, pre-check=0");

            logger.info("PDF generated successfully and saved to: {}", filePath);
            returnValue.setStatus(Constants.Error.OK);
            returnValue.setMessage("File generated and saved successfully");

            // On success the response data carries the path the PDF was written to.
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
     * Builds a borderless, full-width one-column table whose three rows hold the logo, the report
     * name and the time from currentTime, so generatePdfReport must set currentTime first. The
     * logo is scaled to 40 percent of the page height, and to half the page width with more than
     * five columns, otherwise 70 percent. Example: portrait A4, 595 by 842 points, gives 416.5 by
     * 336.8; landscape A3, 1191 by 842, gives 595.5 by 336.8. A load or add failure is logged and
     * the block is left out.
     */
    private void addLogoAndDocTitle(Document document, SearchRequest filterRequest ,Integer columns) {
        try {

            logger.info("finding logo from location");
            // Table for logo and report name
            PdfPTable table = new PdfPTable(1);
            table.setWidthPercentage(100);
            PdfPCell logoCell = new PdfPCell();

            logoCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            logoCell.setBorder(Rectangle.NO_BORDER);
            Image img = Image.getInstance(logoImgPath);
            if(columns > 5) {
                 img.scaleAbsolute((document.getPageSize().getWidth())*0.5f, (document.getPageSize().getHeight())*0.4f);
                 img.setAlignment(Element.ALIGN_CENTER);
                logoCell.addElement(img);
            } else {
                img.scaleAbsolute((document.getPageSize().getWidth())*0.7f, (document.getPageSize().getHeight())*0.4f);
                img.setAlignment(Element.ALIGN_CENTER);

                logoCell.addElement(img);
            }
            PdfPCell reportNameCell = new PdfPCell();
            reportNameCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            reportNameCell.setBorder(Rectangle.NO_BORDER);
            Paragraph p1 = new Paragraph(reportFileName, COURIER);
            reportNameCell.addElement(p1);

            // Date cell
            PdfPCell dateTimeCell = new PdfPCell();
            dateTimeCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            dateTimeCell.setBorder(Rectangle.NO_BORDER);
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
     * Fetches the records visible to the caller, sorted as requested, and adds them as one table
     * with a header row of column labels. Any failure, including from the role checks or the
     * query, is logged and rethrown as a DocumentException so generatePdfReport reports an error.
     */
    private void createTable(Document document, int noOfColumns, SearchRequest searchRequestData, Principal principal) throws DocumentException{
        try {
            logger.info("Starting creation of table for pdf");
            boolean adminUser = false;
            boolean teamLeaderUser = false;
            boolean agentUser = false;
            boolean managerUser = false;

            // The role checks run in this order and the first match wins, so a user who is both
            // admin and team leader is treated as admin; a user matching none is treated as an
            // agent.
            if(userService.checkAdminUser(principal.getName())){
                adminUser = true ;
            } else if (userService.checkRoleTL(principal.getName())) {
                teamLeaderUser = true ;
            } else if (userService.checkManagerUser(principal.getName())) {
                managerUser = true ;
            } else {
                agentUser = true;
            }

            List<String> queueId = null;
            // Only team leaders get a queue list; for every other role null is passed to
            // generateFilters.
            if(teamLeaderUser){
                queueId = queueTLService.getQueueListByTeamLeader(principal.getName());
            }
            // Exactly one of the four role flags is true here, because the chain above sets only
            // one.
            Specification<AgentCDR> filters = AgentCDRSpecification.generateFilters(searchRequestData, principal.getName(),
                    adminUser, teamLeaderUser, agentUser, managerUser, queueId);
            Sort sort = null;
            // A null or empty sortBy falls back to startTime.
            String sortBy = searchRequestData.sortBy != null && !searchRequestData.sortBy.isEmpty()
                    ? searchRequestData.sortBy : "startTime";

            // Only "asc" or "desc" produce a sort. Any other value leaves the result in repository
            // order. A null sortDirection throws here, and the catch below then fails the
            // report.
            if (searchRequestData.sortDirection.equals("asc")) {
                sort = Sort.by(sortBy).ascending();
            } else if (searchRequestData.sortDirection.equals("desc")) {
                sort = Sort.by(sortBy).descending();
            }
            List<AgentCDR> filteredData;
            if (sort != null) {
                filteredData = repository.findAll(filters,sort);
            } else {
                filteredData = repository.findAll(filters);
            }

            // One table column per requested name, in the order the request lists them.
            PdfPTable table = new PdfPTable(searchRequestData.getColumnNames().size());
            for (String columnName : searchRequestData.getColumnNames()) {
                // Header cells use white bold 12 pt Helvetica on a blue background, centered and
                // without a border.
                BaseColor lightBlue = new BaseColor(2, 111, 194); // RGB for light blue
                PdfPCell cell = new PdfPCell(new Phrase(columnMappings.get(columnName),
                        new Font(Font.FontFamily.HELVETICA, 12, Font.BOLD, BaseColor.WHITE))); // Text color: White
                cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                cell.setBackgroundColor(lightBlue);
                cell.setBorder(Rectangle.NO_BORDER);
                table.addCell(cell);
            }
            // Marks the first row as the header, so iText repeats it at the top of every page the
            // table spans.
            table.setHeaderRows(1);

            getDbData(table, filteredData,searchRequestData.getColumnNames());
            document.add(table);
        }  catch (Exception e) {
            e.printStackTrace();
            logger.error(e.getMessage());
            throw new DocumentException(e);
        }
    }

    /**
     * Appends one row per record in the order the query returned them. Each requested column adds
     * one cell through the table's default cell, so the list must match the one used for the
     * header. Exceptions are logged and not rethrown, so rows added before a failure stay in the
     * table.
     */
    private void getDbData(PdfPTable table, List<AgentCDR> filteredData,List<String> columnNames) {
        try {
            BaseColor lightBackground = new BaseColor(230, 230, 230);
            for (int rowIndex = 0; rowIndex < filteredData.size(); rowIndex++) {
                AgentCDR agentCDR = filteredData.get(rowIndex);
                // Default cell settings apply to every cell added by value afterwards; they are
                // set again on each row so the background can alternate.
                table.setWidthPercentage(100);
                table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
                table.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);
                table.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                // Even rows (0, 2, 4, ...) are white and odd rows light gray, so the stripes start
                // with white.
                if (rowIndex % 2 == 0) {
                    table.getDefaultCell().setBackgroundColor(BaseColor.WHITE);
                } else {
                    table.getDefaultCell().setBackgroundColor(lightBackground);
                }
                for (String columnName : columnNames) {
                    switch (columnName) {
                        case "queueName":
                            table.addCell(getCellValue(agentCDR.getQueueName()));
                            break;
                        case "campaignName":
                            table.addCell(getCellValue(agentCDR.getCampaignName()));
                            break;
                        case "agentTalkedTo":
                            table.addCell(getCellValue(agentCDR.getAgentTalkedTo()));
                            break;
                        case "startTime":
                            table.addCell(getCellValue((dateFormatUtility.epochToLocalDateTimeAsStringForSecondToHandleZero(agentCDR.getStartTime())).toString()));
                            break;
                        case "talkDuration":
                            table.addCell(getCellValue(dateFormatUtility.findLocalTime(agentCDR.getTalkDuration())));
                            break;
                        case "agentName":
                            table.addCell(getCellValue(agentCDR.getAgentName()));
                            break;
                        case "fullName":
                            table.addCell(getCellValue(agentCDR.getFullName()));
                            break;
                        case "leadName":
                            table.addCell(getCellValue(agentCDR.getLeadName()));
                            break;
                        case "second10":
                            // These values may be null; a null value is printed as an empty
                            // cell.
                            table.addCell(getCellValue(Objects.toString(agentCDR.getSecond10(), "")));
                            break;
                        case "answerTime":
                            table.addCell(getCellValue((dateFormatUtility.epochToLocalDateTimeAsStringForSecondToHandleZero(agentCDR.getAnswerTime())).toString()));
                            break;
                        case "second20":
                            table.addCell(getCellValue(Objects.toString(agentCDR.getSecond20(), "")));
                            break;
                        case "second30":
                            table.addCell(getCellValue(Objects.toString(agentCDR.getSecond30(), "")));
                            break;
                        case "second40":
                            table.addCell(getCellValue(Objects.toString(agentCDR.getSecond40(), "")));
                            break;
                        case "second50":
                            table.addCell(getCellValue(Objects.toString(agentCDR.getSecond50(), "")));
                            break;
                        case "second60":
                            table.addCell(getCellValue(Objects.toString(agentCDR.getSecond60(), "")));
                            break;
                        case "recordingFile":
                            table.addCell(getCellValue(agentCDR.getRecordingFile()));
                            break;
                        case "callDirection":
                            table.addCell(getCellValue(agentCDR.getCallDirection()));
                            break;
                        case "isMissed":
                            // Only an explicit false shows Answered; both true and null show Not
                            // Answered.
                            if (agentCDR.getIsMissed() != null && !agentCDR.getIsMissed()){
                                table.addCell("Answered");
                            } else {
                                table.addCell("Not Answered");
                            }
                            break;
                        case "queue":
                            table.addCell(getCellValue(agentCDR.getQueue()));
                            break;
                        case "recordType":
                            table.addCell(getCellValue(Objects.toString(agentCDR.getRecordType(), "")));
                            break;
                        case "mos":
                            // compareTo treats 0, 0.0 and 0.00 as equal, so any zero MOS is
                            // printed as 4.3, while a null MOS prints an empty cell.
                            if(agentCDR.getMos() != null && agentCDR.getMos().compareTo(BigDecimal.valueOf(0.0)) == 0 ){
                                table.addCell("4.3");
                            } else {
                                table.addCell(getCellValue(Objects.toString(agentCDR.getMos(), "")));
                            }
                            break;
                        default:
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
     * Maps both null and empty strings to "", so every data cell gets non-null text.
     */
    private String getCellValue(String value) {
        return (value != null && !value.isEmpty()) ? value : "";
    }

    /**
     * Adds the given number of single-space paragraphs; zero or a negative number adds none.
     */
    private static void leaveEmptyLine(Paragraph paragraph, int number) {
        for (int i = 0; i < number; i++) {
            paragraph.add(new Paragraph(" "));
        }
    }
    /**
     * Joins the report name, a hyphen, today's day, full month name and year separated by
     * underscores, and ".pdf". The date comes from now() rather than currentTime, so the two can
     * differ when a run crosses midnight.
     */
    private String getPdfNameWithDate() {
        String localDateString = LocalDateTime.now().format(DateTimeFormatter.ofPattern(reportFileNameDateFormat));
        return reportFileName + "-" + localDateString + ".pdf";
    }
    /**
     * Writes a bold 14 pt summary of range filters. A "from" filter starts text with the field's
     * label and lower bound; a following "to" filter appends the upper bound and a paragraph
     * break, so a pair reads "Record on the basis of Start Time: From a to b". Other directions
     * add nothing, and the wording depends on "from" coming before "to" in the list.
     */
    private static void addAdvanceFilterRequest(Document document, SearchRequest searchRequestData) throws DocumentException {
        List<AdvanceFilter> advancedFilters = searchRequestData.getAdvancedFilters();
        if (advancedFilters != null && !advancedFilters.isEmpty()) {
            Paragraph advancedFilterParagraph = new Paragraph();
            Font boldFont = new Font(Font.FontFamily.HELVETICA, 14, Font.BOLD);
            // Loop through each filter and append the filter details to the paragraph
            for (AdvanceFilter advanceFilter : advancedFilters) {
                advancedFilterParagraph.setFont(boldFont);
                if ("from".equals(advanceFilter.getDirection())) {
                    advancedFilterParagraph.add("Record on the basis of " + columnMappings.get(advanceFilter.getFieldName()) + ": From " + advanceFilter.getValue());
                } else if ("to".equals(advanceFilter.getDirection())) {
                    advancedFilterParagraph.add(" to " + advanceFilter.getValue());
                    advancedFilterParagraph.add(new Paragraph(""));
                }
            }
            // Add the advanced filter paragraph to the document
            document.add(advancedFilterParagraph);
        }
    }

    /**
     * Creates or overwrites the file at destinationPath and closes the stream through
     * try-with-resources; a write failure is logged and rethrown unchecked so generatePdfReport
     * can report an error.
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
