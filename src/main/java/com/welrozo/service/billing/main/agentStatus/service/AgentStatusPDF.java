/*
 * Builds a PDF report from user status view rows that match a search request and writes it to a
 * caller-given file path. generatePdfReport drives every step. It stamps currentTime and hands it
 * to the shared page event, then picks a page size from the column count. It adds a title block
 * and an optional filter summary, then, on a new page, a table whose rows come from a
 * specification shaped by the caller's role. Later steps read per-call state kept in fields
 * (currentTime, the static noOfColumns), so they only work after generatePdfReport has set it.
 * createPdfReportRecord separately stores an "InProgress" record describing a report request.
 */
package com.welrozo.service.billing.main.agentStatus.service;

import com.welrozo.db.billing.main.entity.PdfReportFilters;
import com.welrozo.db.billing.main.entity.view.UserStatusView;
import com.welrozo.db.billing.main.repository.PdfReportRepository;
import com.welrozo.db.billing.main.repository.UserStatusViewRepository;
import com.welrozo.db.billing.main.specification.AgentStatusSpecification;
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

@Service("userStatusPdf")
public class AgentStatusPDF implements PdfGeneratorService{

    private static final Logger logger = LogManager.getLogger(AgentStatusPDF.class);
    /**
     * Serves as the title text, the page event title, the file name prefix and the stored report
     * name.
     */
    private static String reportFileName = "Login-Logout Report";
    private static String reportFileNameDateFormat= "dd_MMMM_yyyy";
    /**
     * Uses a twelve-hour clock with an AM/PM marker. The title date line and the page event share
     * this pattern.
     */
    private static String localDateFormat = "dd-MM-yyyy hh:mm:ss a";
    /**
     * Set at the start of each generatePdfReport call. addLogoAndDocTitle formats it, so that
     * method cannot run before the field is set.
     */
    LocalDateTime currentTime=null;

    /**
     * Absolute path read both for the title logo and by the page event. A missing file makes
     * Image.getInstance throw IOException, which addLogoAndDocTitle only logs.
     */
    private static String logoImgPath = "/var/www/html/apple-icon.png";

    /**
     * Static, so one value is shared by every instance. generatePdfReport overwrites it with the
     * request's column count before it is read.
     */
    private static int noOfColumns =0;

    @Autowired
    UserStatusViewRepository userStatusViewRepository;

    @Autowired
    DateFormatUtility dateFormatUtility;

    @Autowired
    DynamicPdfThreadService  generatingReports;

    @Autowired
    private PdfReportRepository pdfReportRepository;

    /**
     * Attached to each writer. init must configure it before the document opens, so it receives
     * this report's logo, title, date pattern and time.
     */
    @Autowired
    PdfPageNumberEvent pageNumberEvent;

    @Autowired
    UserService userService;

    @Autowired
    QueueTLService queueTLService;

    private static Font COURIER = new Font(Font.FontFamily.COURIER, 20,Font.BOLD);
    private static Font COURIER_SMALL = new Font(Font.FontFamily.COURIER, 14,Font.BOLD);

    // Static ConcurrentHashMap for mapping field names to column names
    private static final ConcurrentHashMap<String, String> columnMappings = new ConcurrentHashMap<>();

    // Static block to initialize the mapping of field names to column names
    static {
        // Keys are the column names a request may select and also the filter field names; values
        // are the labels shown. The eight keys match the eight switch cases in getDbData.
        columnMappings.put("id","Id");
        columnMappings.put("username", "User Id");
        columnMappings.put("status", "Status");
        columnMappings.put("date","Log Date");
        columnMappings.put("time","Log Time");
        columnMappings.put("extensionNo","Extension No");
        columnMappings.put("userFullname","User Name");
        // This currentTime is a column of the view row, read through getCurrentTime, and not this
        // class's field.
        columnMappings.put("currentTime","Current Date Time");
    }
    /**
     * Passes the logo path, title, date pattern and the given time to the page event.
     * BadElementException or IOException is printed and swallowed, so generation goes on
     * regardless.
     */
    public void init(LocalDateTime currentTime){
        try {
            pageNumberEvent.initialize(logoImgPath,reportFileName,localDateFormat,currentTime);
        } catch (BadElementException | IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public RequestResponse generatePdfReport(SearchRequest searchRequestData, String filePath, Principal principal) {
        RequestResponse returnValue = new RequestResponse();
        // Stamped once so the title line and the page event show the same moment; init must come
        // after this line.
        currentTime= LocalDateTime.now();
        init(currentTime);

        logger.info("Start generating pdf for matched columns:");
        try {
            // Example: a request selecting id, username, status, date, time and extensionNo gives
            // 6, so the page is A3 landscape and the logo is half the page width.
            noOfColumns=searchRequestData.getColumnNames().size();

            // Create a ByteArrayOutputStream to hold the PDF data
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

            // Create a Document object
            Document document ;

            // Six or more columns give a landscape A3 page, five or fewer a portrait A4.
            // addLogoAndDocTitle applies the same threshold to the logo width.
            if (noOfColumns>5){
                document = new Document(PageSize.A3.rotate());
            }else{
                document = new Document(PageSize.A4);
            }

            // Create a PdfWriter object to write to the ByteArrayOutputStream
            final PdfWriter writer = PdfWriter.getInstance(document, byteArrayOutputStream);
            // Registered before document.open so the event receives page events from the first
            // page on.
            writer.setPageEvent(pageNumberEvent);

            // Open the Document
            document.open();

            // add logo &  title
            addLogoAndDocTitle(document,searchRequestData,noOfColumns);

            // With no filters, the title page holds only the logo, the report name and the
            // generated-on line.
            if (searchRequestData.advancedFilters != null && !searchRequestData.advancedFilters.isEmpty()) {
                addAdvanceFilterRequest(document,searchRequestData);
            }

            // Starts the data table on its own page, after the title block and the filter summary.
            document.newPage();

            // create table
            createTable(document,noOfColumns,searchRequestData,principal);

            // Close the Document
            document.close();

            // Convert ByteArrayOutputStream to byte array
            byte[] pdfBytes = byteArrayOutputStream.toByteArray();

            // Set the content type and generate the filename
            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.parseMediaType("application/pdf"));
            // Uses LocalDateTime.now again rather than currentTime, so the name's date is taken
            // separately from the generated-on time.
            String filename = getPdfNameWithDate();

            // Save the PDF to the specified directory
            savePdfToDestination(pdfBytes, filePath);

            // Set the content disposition
            headers.setContentDispositionFormData(filename, filename);
            headers.setCacheControl("must-revalidate, post-check=0, pre-check=0");

            logger.info("PDF generated successfully and saved to: {}", filePath);

            // Marks success and saves the response data
            returnValue.setStatus(Constants.Error.OK);
            returnValue.setMessage("File generated and saved successfully");
            // The response data is the path the caller passed in, not the PDF bytes.
            returnValue.setData(filePath);

            logger.info("NMS report generated and saved successfully");

            // Return the response with the file details
            return returnValue;
        } catch (DocumentException | UncheckedIOException e) {
            // Lands here on DocumentException (including anything createTable wraps) or on a
            // failed file write. Status becomes ERROR and data stays unset. Other runtime
            // exceptions propagate to the caller.
            e.printStackTrace();
            returnValue.setStatus(Constants.Error.ERROR);
            returnValue.setMessage("failed to download");
            logger.info("NMS report failed to download");
            return returnValue;
        }
    }

    /**
     * Builds a borderless one-column table with three stacked cells: logo, report name and
     * generated-on line. If loading the logo or adding the table fails, the error is logged and
     * the document continues without the title block.
     */
    private void addLogoAndDocTitle(Document document, SearchRequest filterRequest, Integer columns) {
        try {
            logger.info("finding logo from location");

            PdfPTable table = new PdfPTable(1);
            table.setWidthPercentage(100);

            //Place for Logo cell...
            PdfPCell logoCell = new PdfPCell();
            logoCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            logoCell.setBorder(Rectangle.NO_BORDER);

            Image img = Image.getInstance(logoImgPath);

            // The logo is scaled to fixed fractions of the page, ignoring its own aspect ratio:
            // half the width on A3 landscape, 70 percent on A4 portrait, and 40 percent of the
            // page height in both cases.
            if (columns>5){
                // make image of logo in middle
                img.scaleAbsolute(document.getPageSize().getWidth() * 0.50f, document.getPageSize().getHeight() * 0.4f);
                img.setAlignment(Image.ALIGN_CENTER);

                logoCell.addElement(img);
            }else{
                // make image of logo in middle
                img.scaleAbsolute(document.getPageSize().getWidth() * 0.70f, document.getPageSize().getHeight() * 0.4f);
                img.setAlignment(Image.ALIGN_CENTER);

                logoCell.addElement(img);
            }

            //Place for Report Name cell...
            PdfPCell reportNameCell = new PdfPCell();
            reportNameCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            reportNameCell.setBorder(Rectangle.NO_BORDER);

            Paragraph p1 = new Paragraph(reportFileName, COURIER);

            reportNameCell.addElement(p1);

            //Place for Report Generated Date time
            PdfPCell dateTimeCell = new PdfPCell();
            dateTimeCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            dateTimeCell.setBorder(Rectangle.NO_BORDER);

            // Reads the field set by generatePdfReport, not a fresh clock, so it matches the time
            // given to the page event.
            String localDateString = currentTime.format(DateTimeFormatter.ofPattern(localDateFormat));

            Paragraph p2 = new Paragraph("Report generated on " + localDateString,COURIER_SMALL);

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
     * Works out the caller's role, builds the filter specification, applies an optional sort and
     * queries the view. It then writes one header row and the data rows. Any exception inside is
     * rethrown as DocumentException, which generatePdfReport turns into an ERROR response.
     */
    private void createTable(Document document, int noOfColumns, SearchRequest searchRequestData,Principal principal) throws DocumentException {
        try{
            logger.info("Starting creation of table for pdf");

            // Passed to the specification together with the team leader's own agent list fetched
            // below.
            List<String> agentList= userService.getAgentList();

            boolean adminUser =false;
            boolean teamLeaderUser = false;
            boolean agentUser = false;
            boolean managerUser =false;

            // Roles are checked in this order and the first match wins, so exactly one flag ends
            // true. A user matching admin is never treated as team leader, and anyone matching
            // none of the three checks counts as an agent.
            if (userService.checkAdminUser(principal.getName())) {
                adminUser =true;
            } else if (userService.checkRoleTL(principal.getName())) {
                teamLeaderUser=true;
            } else if (userService.checkManagerUser(principal.getName())){
                managerUser= true;
            }else{
                agentUser=true;
            }

            // Generate the filters
            Specification<UserStatusView> filters = AgentStatusSpecification.generateFilters(searchRequestData,principal.getName(),agentList,adminUser,teamLeaderUser,agentUser,managerUser,queueTLService.getAgentListByTL(principal.getName()));

            Sort sort = null;
            // A missing or empty sortBy falls back to extensionNo.
            String sortBy = searchRequestData.sortBy != null && !searchRequestData.sortBy.isEmpty()
                    ? searchRequestData.sortBy : "extensionNo";
            // Only the exact lowercase values "asc" and "desc" set an order. Any other value
            // leaves sort null, and the query below then runs without ordering.
            if (searchRequestData.sortDirection.equals("asc")) {
                sort = Sort.by(sortBy).ascending();
            } else if (searchRequestData.sortDirection.equals("desc")) {
                sort = Sort.by(sortBy).descending();
            }

            // Pass specification and sorting parameters to the repository
            List<UserStatusView> filteredData = sort != null
                    ? userStatusViewRepository.findAll(filters, sort)
                    : userStatusViewRepository.findAll(filters);

            // One table column per requested column, the same count stored in noOfColumns.
            PdfPTable table = new PdfPTable(searchRequestData.getColumnNames().size());

            // Add header cells
            for (String columnName : searchRequestData.getColumnNames()) {
                // Header background color
                BaseColor lightBlue = new BaseColor(2, 111, 194); // HEX color #026FC2

                // The header label comes from columnMappings, shown in bold white Helvetica on a
                // blue, borderless cell.
                PdfPCell cell = new PdfPCell(new Phrase(columnMappings.get(columnName), new Font(Font.FontFamily.HELVETICA, 12, Font.BOLD , BaseColor.WHITE)));
                cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                cell.setBackgroundColor(lightBlue);
                cell.setBorder(Rectangle.NO_BORDER);
                table.addCell(cell);
            }

            // Indicate that this is a header row
            table.setHeaderRows(1);

            // Add data cells
            getDbData(table, filteredData,searchRequestData.getColumnNames());

            // Add the table to the document
            document.add(table);

        }catch (Exception e){
            e.printStackTrace();
            logger.error(e.getMessage());
            throw new DocumentException(e);
        }
    }


    /**
     * Appends the data rows cell by cell. Exceptions are logged and not rethrown, so the table
     * keeps whatever cells were added before the failure.
     */
    private void getDbData(PdfPTable table, List<UserStatusView> filteredData, List<String> columnNames1) {
        try {
            // Define the color for light background (for odd rows)
            BaseColor lightBackground = new BaseColor(230, 230, 230); // Light gray

            // Iterate through each row in the data
            for (int rowIndex = 0; rowIndex < filteredData.size(); rowIndex++) {
                UserStatusView agentStatus = filteredData.get(rowIndex);

                // Set default alignment for each cell
                table.setWidthPercentage(100);
                // addCell with a String copies the default cell's settings, so alignment, border
                // and background are set before each row's cells are added.
                table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
                table.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);
                table.getDefaultCell().setBorder(Rectangle.NO_BORDER); // No borders for cells

                // Alternate the background color between rows
                if (rowIndex % 2 == 0) {
                    // Rows alternate by index: row 0 white, row 1 grey, row 2 white, and so on.
                    table.getDefaultCell().setBackgroundColor(BaseColor.WHITE); // White for even rows
                } else {
                    table.getDefaultCell().setBackgroundColor(lightBackground); // Light gray for odd rows
                }

                // Add data cells to the row based on required columns
                for (String columnName : columnNames1) {
                    // Cells follow the order of columnNames1, which is the same list that set the
                    // header order in createTable.
                    switch (columnName) {
                        case "id":
                            // Objects.toString with a null default keeps a missing value null, so
                            // getCellValue gives an empty cell instead of the text "null".
                            table.addCell(getCellValue(Objects.toString(agentStatus.getId(), null)));
                            break;
                        case "username":
                            table.addCell(getCellValue(agentStatus.getUsername()));
                            break;
                        case "status":
                            table.addCell(getCellValue(agentStatus.getStatus()));
                            break;
                        case "time":
                            table.addCell(getCellValue(Objects.toString(agentStatus.getTime(), null)));
                            break;
                        case "date":
                            table.addCell(getCellValue(Objects.toString(agentStatus.getDate(), null)));
                            break;
                        case "extensionNo":
                            table.addCell(getCellValue(agentStatus.getExtensionNo()));
                            break;
                        case "userFullname":
                            table.addCell(getCellValue(agentStatus.getUserFullname()));
                            break;
                        case "currentTime":
                            table.addCell(getCellValue(Objects.toString(agentStatus.getCurrentTime(), null)));
                            break;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            logger.error(e.getMessage());
        }
    }

    // Helper method to handle null or empty cell values
    private String getCellValue(String value) {
        // Both null and empty become "", so every cell receives a string.
        return (value != null && !value.isEmpty()) ? value : "";
    }

    /**
     * Appends the given number of single-space paragraphs; zero or a negative number adds nothing.
     */
    private static void leaveEmptyLine(Paragraph paragraph, int number) {
        for (int i = 0; i < number; i++) {
            paragraph.add(new Paragraph(" "));
        }
    }

    /**
     * Formats the day, the full month name and the year joined by underscores. The month name
     * follows the JVM default locale.
     */
    private String getPdfNameWithDate() {
        String localDateString = LocalDateTime.now().format(DateTimeFormatter.ofPattern(reportFileNameDateFormat));
        return reportFileName+"-"+localDateString+".pdf";
    }

    /**
     * Builds one bold paragraph from the filters in list order. A "from" entry starts the text
     * "Record on the basis of <label>: From <value>". A following "to" entry appends " to <value>"
     * and an empty paragraph to break the line, so date from a then date to b reads "Record on the
     * basis of Log Date: From a to b". Entries with any other direction are skipped.
     */
    private static void addAdvanceFilterRequest(Document document, SearchRequest searchRequestData) throws DocumentException {
        List<AdvanceFilter> advancedFilters = searchRequestData.getAdvancedFilters();

        if (advancedFilters != null && !advancedFilters.isEmpty()) {
            Paragraph advancedFilterParagraph = new Paragraph();

            // Create a font with bold style
            Font boldFont = new Font(Font.FontFamily.HELVETICA, 14, Font.BOLD);

            for (AdvanceFilter advanceFilter : advancedFilters) {
                advancedFilterParagraph.setFont(boldFont); // Apply the bold font

                if ("from".equals(advanceFilter.getDirection())) {
                    advancedFilterParagraph.add("Record on the basis of "+columnMappings.get(advanceFilter.getFieldName()) + ": From " + advanceFilter.getValue());
                }else if("to".equals(advanceFilter.getDirection())) {
                    advancedFilterParagraph.add(" to " + advanceFilter.getValue());
                    advancedFilterParagraph.add(new Paragraph(""));
                }
            }

            document.add(advancedFilterParagraph);
        }
    }

    // Helper method to save the PDF to the specified directory
    private void savePdfToDestination(byte[] pdfBytes, String destinationPath) {
        // try-with-resources closes the stream even when writing fails. A failure is rethrown
        // unchecked, so generatePdfReport reports ERROR even though the PDF was already built.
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
     * Stores a record with the given id, this report's name, the request serialized to JSON, the
     * current time, the target path and status "InProgress". If JSON serialization fails, the
     * error is printed and nothing is saved.
     */
    @Override
    public void createPdfReportRecord(String id, SearchRequest data,String filePath){
        try {
            PdfReportFilters pdfReportFilters= new PdfReportFilters();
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
