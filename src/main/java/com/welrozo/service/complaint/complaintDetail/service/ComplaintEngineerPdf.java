/*
 * Builds a PDF report of complaint records from a filtered view, writes it to a given file path
 * and returns a status object. generatePdfReport stamps the time, prepares the shared page event,
 * picks the page size from the column count, then adds a title block, an optional filter summary
 * and, on a new page, the data table. createTable queries the repository with a specification
 * limited to the caller's own name unless checkAdminOrHead finds a department-head or admin role.
 * getDbData then fills one cell per requested column for each record. The fields currentTime and
 * noOfColumns are overwritten on every call. createPdfReportRecord separately stores an
 * "InProgress" record of a request.
 */
package com.welrozo.service.complaint.complaintDetail.service;

import com.welrozo.db.billing.main.entity.PdfReportFilters;
import com.welrozo.db.billing.main.repository.PdfReportRepository;
import com.welrozo.db.telephony.complaint.entity.view.ComplaintDetailEngineer;
import com.welrozo.db.telephony.complaint.repository.ComplaintDetailEngineerRepository;
import com.welrozo.db.telephony.complaint.specification.ComplaintDetailEngineerSpecification;
import com.welrozo.db.users.main.entity.Role;
import com.welrozo.db.users.main.repository.RoleRepository;
import com.welrozo.db.users.main.repository.UserRepository;
import com.welrozo.db.users.main.repository.UserRoleRepository;
import com.welrozo.helper.Constants;
import com.welrozo.helper.DateFormatUtility;
import com.welrozo.helper.PdfPageNumberEvent;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.AdvanceFilter;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.background.DynamicPdfThreadService;
import com.welrozo.service.background.PdfGeneratorService;
import com.welrozo.service.user.service.UserRoleService;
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
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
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
 * Registered as a Spring bean named complaintEngineer; as a singleton by default, one instance and
 * its currentTime field serve every call.
 */
@Service("complaintEngineer")
public class ComplaintEngineerPdf implements PdfGeneratorService {

    private static final Logger logger = LogManager.getLogger(ComplaintEngineerPdf.class);
    /**
     * Used as the title text, the page-event title, the start of the generated file name and the
     * stored report name.
     */
    private static String reportFileName = "Pending Complaint with Engineer";
    /**
     * Day, full month name and four-digit year joined by underscores, used only for the file name.
     */
    private static String reportFileNameDateFormat = "dd_MMMM_yyyy";
    /**
     * Uses a 12-hour clock (hh is 01 to 12), so the trailing "a" AM/PM marker is what keeps
     * morning and evening times apart.
     */
    private static String localDateFormat = "dd-MM-yyyy hh:mm:ss a";
    /**
     * Set at the start of each generatePdfReport and read by addLogoAndDocTitle; it is null until
     * the first report runs.
     */
    LocalDateTime currentTime = null;
    /**
     * Read by both the page event and the title block; if the image cannot be loaded,
     * addLogoAndDocTitle skips its whole title table.
     */
    private static String logoImgPath = "/var/www/html/apple-icon.png";
    /**
     * Static and rewritten on each report; a value above 5 switches the page to landscape A3.
     */
    private static int noOfColumns=0;
    @Autowired
    ComplaintDetailEngineerRepository complainDetailRepository;

    @Autowired
    DynamicPdfThreadService generatingReports;

    @Autowired
    private PdfReportRepository pdfReportRepository;

    @Autowired
    PdfPageNumberEvent pageNumberEvent;

    @Autowired
    DateFormatUtility dateFormatUtility;

    @Autowired
    UserRepository userRepository;

    @Autowired
    UserRoleRepository userRoleRepository;

    @Autowired
    RoleRepository roleRepository;

    @Autowired
    UserRoleService userRoleService;

    /**
     * Title font for the report name; the smaller font below is for the generation time line.
     */
    private static Font COURIER = new Font(Font.FontFamily.COURIER, 20, Font.BOLD);

    private static Font COURIER_SMALL = new Font(Font.FontFamily.COURIER, 14, Font.BOLD);

    /**
     * Maps request column keys to header labels and also labels fields in the filter summary. A
     * key not in the map yields a null label. Both remark keys show as "Remarks", and some labels
     * keep a trailing space.
     */
    private static final ConcurrentHashMap<String, String> columnMappings = new ConcurrentHashMap<>();
    static {
        columnMappings.put("rluLocation", "Location");
        columnMappings.put("complaintType", "Complaint Type ");
        columnMappings.put("complaintNo", "Complaint Number");
        columnMappings.put("complaintTime", "Complaint Time");
        columnMappings.put("ext", "Extension ");
        columnMappings.put("complaintDesc", "Complaint Description");
        columnMappings.put("currentStatus", "Current Status ");
        columnMappings.put("closedOn", "Close On");
        columnMappings.put("closedBy", "Close By");
        columnMappings.put("agentRemarks", "Remarks");
        columnMappings.put("latitude", "Latitude");
        columnMappings.put("longitude", "Longitude");
        columnMappings.put("adminRemarks", "Remarks");
        columnMappings.put("agentId", "Agent Id");
        columnMappings.put("assignedOn", "Assigned On");
        columnMappings.put("pendingAt", "Pending At");
        columnMappings.put("compSource", "Source");
}

    /**
     * Hands logo path, title, time format and timestamp to the page event; a failure is only
     * printed, so generation continues with whatever state the event already holds.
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
        // The timestamp set here is shared by the page event header and the title block's "Report
        // generated on" line. It must be set before init and before the title is built, because
        // addLogoAndDocTitle formats this field directly.
        currentTime = LocalDateTime.now();
        init(currentTime);
        logger.info("Start generating pdf for matched columns:");

        try {
            // A null column list throws a NullPointerException here, which is not one of the
            // caught types, so it reaches the caller.
            noOfColumns = searchRequestData.getColumnNames().size();
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            Document document;
            // For example, 6 requested columns give a rotated A3 page, while 5 or fewer give
            // portrait A4.
            if (noOfColumns > 5) {
                document = new Document(PageSize.A3.rotate());
            } else {
                document = new Document(PageSize.A4);
            }

            // The writer and its page event must be attached before document.open, so the event
            // applies from the first page.
            PdfWriter writer = PdfWriter.getInstance(document,byteArrayOutputStream);

            writer.setPageEvent(pageNumberEvent);

            document.open();
            // The title block sits on the first page; newPage below then starts the table on a
            // fresh page.
            addLogoAndDocTitle(document,searchRequestData, noOfColumns);

            // advance filter find
            if(searchRequestData.advancedFilters != null && !searchRequestData.advancedFilters.isEmpty()) {
                // Runs only for a non-empty filter list, so reports without filters have no
                // summary text.
                addAdvanceFilterRequest(document, searchRequestData);

            }
            document.newPage();
            // A failed query or table build in createTable is rethrown as a DocumentException, so
            // the request ends with an ERROR status.
            createTable(document, noOfColumns, searchRequestData,principal);
            // close flushes the remaining content, so the byte array is only a complete PDF after
            // this line.
            document.close();

            byte[] pdfBytes = byteArrayOutputStream.toByteArray();
            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.parseMediaType("application/pdf"));

            String filename = getPdfNameWithDate();

            // savePdfToDestination rethrows write failures as an UncheckedIOException, which is
            // caught below and reported as an ERROR status.
            savePdfToDestination(pdfBytes, filePath);
            headers.setContentDispositionFormData(filename, filename);
            headers.setCacheControl("must-revalidate, post-check=0, pre-check=0");
            logger.info("PDF generated successfully and saved to: {}", filePath);
            // On success the data field carries the destination path back to the caller.
            returnValue.setStatus(Constants.Error.OK);
            returnValue.setMessage("File generated and saved successfully");
            returnValue.setData(filePath);
            logger.info("NMS report generated and saved successfully");

            return returnValue;
        } catch (DocumentException | UncheckedIOException e) {
            e.printStackTrace();
            // On failure no data is set, and the file may not have been written at all.
            returnValue.setStatus(Constants.Error.ERROR);
            returnValue.setMessage("failed to download");
            logger.info("NMS report failed to download");
            return returnValue;
        }
    }

    /**
     * Builds a borderless one-column table stacking logo, report name and generation time; columns
     * only decides how wide the logo is drawn.
     */
    private void addLogoAndDocTitle(Document document,SearchRequest filterRequest,Integer columns) {

        try {

            logger.info("finding logo from location");
            PdfPTable table = new PdfPTable(1); // Single column
            table.setWidthPercentage(100); // Table width is 100% of the page

            // Logo cell
            PdfPCell logoCell = new PdfPCell();
            logoCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            logoCell.setBorder(Rectangle.NO_BORDER);
            Image img = Image.getInstance(logoImgPath);

            // scaleAbsolute ignores the image's aspect ratio. Landscape A3 is about 1191 by 842
            // points, giving a logo about 595 by 337; A4 is about 595 by 842, giving about 417 by
            // 337.
            if (columns > 5) {
                img.scaleAbsolute(document.getPageSize().getWidth() * 0.5f, document.getPageSize().getHeight() * 0.4f); // Adjust the width and height
                img.setAlignment(Element.ALIGN_CENTER);
                logoCell.addElement(img);
            } else {
                img.scaleAbsolute(document.getPageSize().getWidth() * 0.7f, document.getPageSize().getHeight() * 0.4f); // Adjust the width and height
                img.setAlignment(Element.ALIGN_CENTER);
                logoCell.addElement(img);
            }


            // Report name cell
            PdfPCell reportNameCell = new PdfPCell();
            reportNameCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            reportNameCell.setBorder(Rectangle.NO_BORDER);
            Paragraph reportNameParagraph = new Paragraph(reportFileName,COURIER);
            reportNameCell.addElement(reportNameParagraph);

            // Date and time cell
            PdfPCell dateTimeCell = new PdfPCell();
            dateTimeCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            dateTimeCell.setBorder(Rectangle.NO_BORDER);

            DateTimeFormatter formatter = DateTimeFormatter.ofPattern(localDateFormat);
            // Formats the shared currentTime, so it must already be set by generatePdfReport or
            // this line throws a NullPointerException, which the catch below does not cover.
            String localDateString = currentTime.format(formatter);

            Paragraph dateTimeParagraph = new Paragraph("Report generated on " + localDateString,COURIER_SMALL);
            dateTimeCell.addElement(dateTimeParagraph);
            // Add cells to the table
            table.addCell(logoCell);
            table.addCell(reportNameCell);
            table.addCell(dateTimeCell);

            document.add(table);
            logger.info("successfully found logo for pdf");
        }catch (DocumentException|IOException e) {
            // An IOException or DocumentException drops the whole title table, but the report
            // still goes on to the filter summary and data table.
            e.printStackTrace();
            logger.error(e.getMessage());
        }
    }

    /**
     * Queries the records the caller may see and adds a header row and data rows; any exception
     * inside is wrapped as a DocumentException so generatePdfReport reports an error.
     */
    private void createTable(Document document, int noOfColumns, SearchRequest searchRequestData, Principal principal) throws DocumentException {
        try {
            logger.info("Starting creation of table for pdf");
            String agentId = "";
            // Users without the head or admin role pass their own name to the specification as the
            // agent value; head and admin users pass an empty string.
            if(! checkAdminOrHead(principal.getName())) {
                agentId = principal.getName();
            }
            Specification<ComplaintDetailEngineer> filters = ComplaintDetailEngineerSpecification.generateFilters(searchRequestData, agentId);
            Sort sort = null;
            // Only the exact lowercase values "asc" and "desc" apply sorting. Any other value,
            // including none, leaves the query unsorted.
            if ("asc".equals(searchRequestData.sortDirection)) {
                sort = Sort.by(searchRequestData.sortBy).ascending();
            } else if ("desc".equals(searchRequestData.sortDirection)) {
                sort = Sort.by(searchRequestData.sortBy).descending();
            }

            List<ComplaintDetailEngineer> filteredData ;
            if(sort != null)
                filteredData = complainDetailRepository.findAll(filters,sort);
            else
                filteredData = complainDetailRepository.findAll(filters);

            // The table width equals the number of requested names, so each record must add
            // exactly one cell per name to keep cells in their columns.
            PdfPTable table = new PdfPTable(searchRequestData.getColumnNames().size());


            for (String columnName : searchRequestData.getColumnNames()) {
                // Header cells get white bold text on this blue background, without borders.
                BaseColor lightBlue = new BaseColor(2, 111, 194);
                PdfPCell cell = new PdfPCell(new Phrase(columnMappings.get(columnName), new Font(Font.FontFamily.HELVETICA, 12, Font.BOLD, BaseColor.WHITE)));
                cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                cell.setBackgroundColor(lightBlue);
                cell.setBorder(Rectangle.NO_BORDER);
                table.addCell(cell);
            }
            // Marking the first row as a header makes it repeat at the top of each page when the
            // table spans pages.
            table.setHeaderRows(1);

            // Rows are added before the table goes into the document, so the whole result list is
            // held in memory at once.
            getDbData(table,filteredData,searchRequestData.getColumnNames());

            document.add(table);
        } catch (Exception e) {
            e.printStackTrace();
            logger.error(e.getMessage());
            throw new DocumentException(e);
        }
    }

    /**
     * Adds one row per record using the table's default cell, alternating backgrounds, in the same
     * column order as the header.
     */
    private void getDbData(PdfPTable table, List<ComplaintDetailEngineer> filteredData, List<String> columnNames) {

        try {
            BaseColor lightBackground = new BaseColor(230, 230, 230);

            // Even indexes are white and odd ones light gray: rows 0, 2, 4 white, rows 1, 3 gray.
            for (int rowIndex = 0; rowIndex < filteredData.size(); rowIndex++) {
                ComplaintDetailEngineer complaintDetailEngineer = filteredData.get(rowIndex);
                // Default cell settings are copied into each cell when it is added, so they must
                // be set before the row's cells are added.
                table.setWidthPercentage(100);
                table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
                table.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);

                // Apply the border and alternating background color to the default cell
                table.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                if (rowIndex % 2 == 0) {
                    table.getDefaultCell().setBackgroundColor(BaseColor.WHITE);
                } else {
                    table.getDefaultCell().setBackgroundColor(lightBackground);
                }
                for (String columnName : columnNames) {
                    // A name with no case adds no cell, which would shift later cells out of their
                    // header columns.
                    switch (columnName) {
                        case "rluLocation":
                            table.addCell(getCellValue(complaintDetailEngineer.getRluLocation()));
                            break;
                        case "complaintType":
                            table.addCell(getCellValue(complaintDetailEngineer.getComplaintType()));
                            break;
                        case "complaintNo":
                            // complaintNo and pendingAt are converted with Objects.toString, so a
                            // null value gives a blank cell.
                            table.addCell(getCellValue(Objects.toString(complaintDetailEngineer.getComplaintNo(), null)));
                            break;
                        case "complaintTime":
                            // Date columns go through DateFormatUtility before being shown as
                            // text.
                            table.addCell(getCellValue(DateFormatUtility.dateAndTimeFormatter(complaintDetailEngineer.getComplaintTime())));
                            break;
                        case "ext":
                            table.addCell(getCellValue(complaintDetailEngineer.getExt()));
                            break;
                        case "complaintDesc":
                            // String.valueOf turns a null description into the text "null" rather
                            // than a blank cell.
                            table.addCell(getCellValue(String.valueOf(complaintDetailEngineer.getComplaintDesc())));
                            break;
                        case "currentStatus":
                            table.addCell(getCellValue(complaintDetailEngineer.getCurrentStatus()));
                            break;
                        case "closedOn":
                            table.addCell(getCellValue(DateFormatUtility.dateAndTimeFormatter(complaintDetailEngineer.getClosedOn())));
                            break;
                        case "closedBy":
                            table.addCell(getCellValue(complaintDetailEngineer.getClosedBy()));
                            break;
                        case "agentRemarks":
                            table.addCell(getCellValue(complaintDetailEngineer.getAgentRemarks()));
                            break;
                        case "latitude":
                            table.addCell(getCellValue(complaintDetailEngineer.getLatitude()));
                            break;
                        case "longitude":
                            table.addCell(getCellValue(complaintDetailEngineer.getLongitude()));
                            break;
                        case "adminRemarks":
                            table.addCell(getCellValue(complaintDetailEngineer.getAdminRemarks()));
                            break;
                        case "agentId":
                            table.addCell(getCellValue(complaintDetailEngineer.getAgentId()));
                            break;
                        case "assignedOn":
                            // assignedOn is passed through unformatted, unlike the other two date
                            // columns.
                            table.addCell(getCellValue(complaintDetailEngineer.getAssignedOn()));
                            break;
                        case "pendingAt":
                            table.addCell(getCellValue(Objects.toString(complaintDetailEngineer.getPendingAt(), null)));
                            break;
                        case "compSource":
                            table.addCell(getCellValue(complaintDetailEngineer.getCompSource()));
                            break;

                        default:
                            break;
                    }
                }
            }
        }catch (Exception e){
            // Rows added before an exception stay in the table, and createTable still adds this
            // partial table to the document.
            e.printStackTrace();
            logger.error(e.getMessage());
        }
    }

    /**
     * Treats null and empty alike, both giving an empty cell.
     */
    private String getCellValue(String value) {
        if (value == null || value.isEmpty()) {
            return "";
        }else{
            return value;
        }
    }

    /**
     * Adds number blank paragraphs; zero or a negative count adds nothing.
     */
    private static void leaveEmptyLine(Paragraph paragraph, int number) {
        for (int i = 0; i < number; i++) {
            paragraph. add(new Paragraph(" "));
        }
    }


    /**
     * Takes a fresh LocalDateTime.now() rather than currentTime, so near midnight the name's date
     * can differ from the printed time.
     */
    private String getPdfNameWithDate() {
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern(reportFileNameDateFormat);
        String localDateString = LocalDateTime.now().format(formatter);
        return reportFileName + "-" + localDateString + ".pdf";
    }
    /**
     * Writes one bold paragraph describing range filters, built from pairs of "from" and "to"
     * entries.
     */
    private static void addAdvanceFilterRequest(Document document,SearchRequest searchRequestData) throws DocumentException {
        List<AdvanceFilter> advancedFilters = searchRequestData.getAdvancedFilters();

        if (advancedFilters != null && !advancedFilters.isEmpty()) {

            Paragraph advancedFilterParagraph = new Paragraph();
            Font boldFont = new Font(Font.FontFamily.HELVETICA, 14, Font.BOLD);

            // Iterate through the advanced filters and append them to the paragraph
            for (AdvanceFilter advanceFilter : advancedFilters) {
                // The font is set before each add so every appended chunk uses the bold font.
                advancedFilterParagraph.setFont(boldFont);
                // A from entry on complaintTime followed by a to entry gives "Record on the basis
                // of Complaint Time: From X to Y", followed by an empty paragraph as a break. A
                // "to" entry without a preceding "from" adds only " to Y". Other directions add
                // nothing.
                if ("from".equals(advanceFilter.getDirection())) {
                    advancedFilterParagraph.add("Record on the basis of "
                            + columnMappings.get(advanceFilter.getFieldName()) +": From " + advanceFilter.getValue());
                }else if("to".equals(advanceFilter.getDirection())) {
                    advancedFilterParagraph.add(" to "+advanceFilter.getValue());
                    advancedFilterParagraph.add(new Paragraph(""));
                }
            }
            document.add(advancedFilterParagraph);
        }
    }

    /**
     * Overwrites any existing file at destinationPath. An IOException is logged and rethrown as an
     * UncheckedIOException.
     */
    private void savePdfToDestination(byte[] pdfBytes, String destinationPath) {
        // try-with-resources closes the stream even when the write fails.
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
     * Records the request as "InProgress" with its filters serialized to JSON, created now.
     */
    @Override
    public void createPdfReportRecord(String id, SearchRequest data,String filePath) {
        try {
            PdfReportFilters pdfReportFilters = new PdfReportFilters();
            // A new ObjectMapper is built on every call; the whole request, including its filters,
            // is stored as JSON.
            ObjectMapper objectMapper = new ObjectMapper();
            pdfReportFilters.setId(id);
            pdfReportFilters.setReportName(reportFileName);
            // If serialization fails, the exception is only printed and no record is saved.
            pdfReportFilters.setFilterParameters(objectMapper.writeValueAsString(data));
            pdfReportFilters.setCreatedOnDate(LocalDateTime.now());
            pdfReportFilters.setPdfLocation(filePath);
            pdfReportFilters.setStatus("InProgress");
            // The record keeps the destination path so the stored report can be found again by its
            // id.
            pdfReportRepository.save(pdfReportFilters);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
    }
    /**
     * Returns true if the user holds either role. A role missing from the repository is simply
     * left out, so if neither exists every user gets false.
     */
    public  boolean checkAdminOrHead(String userName) {

        Optional<Role> roleHead = roleRepository.findByShortCode("ROLE_DEPTHEAD");
        Optional<Role> roleAdmin = roleRepository.findByShortCode("ROLE_ADMIN");

        List<Integer> roleId = new ArrayList<>();
        roleHead.ifPresent(role -> roleId.add(role.getId()));
        roleAdmin.ifPresent(role -> roleId.add(role.getId()));

        // Role ids of the named user, checked against the one or two ids found above.
        List<Integer> havingRole = userRoleService.roleIdOfParticularUser(userName);

        // Returns at the first match, so holding both roles gives the same result as holding one.
        for(Integer id : roleId){
            if(havingRole.contains(id)){
                return true;
            }
        }
        return false;
    }
}
