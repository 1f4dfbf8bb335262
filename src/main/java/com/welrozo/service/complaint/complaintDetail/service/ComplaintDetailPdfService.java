/*
 * Builds a PDF report of complaint records that match a search request, saves it to a file path
 * and, separately, stores a record of the request. generatePdfReport stamps the report time and
 * hands the logo, title and time format to the shared page event. It then picks A3 landscape for
 * more than five columns and A4 portrait otherwise, and adds a title block, an optional filter
 * summary and, on a new page, the data table. createTable queries the repository with a
 * Specification built from the request plus an optional sort, and getDbData adds one cell per
 * requested column for each record. createPdfReportRecord stores the request as JSON with status
 * "InProgress".
 */
package com.welrozo.service.complaint.complaintDetail.service;

import com.welrozo.db.billing.main.entity.PdfReportFilters;
import com.welrozo.db.billing.main.repository.PdfReportRepository;
import com.welrozo.db.telephony.complaint.entity.ComplaintDetail;
import com.welrozo.db.telephony.complaint.repository.ComplaintDetailRepository;
import com.welrozo.db.telephony.complaint.specification.ComplaintDetailSpecification;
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

@Service("cmsPDF")
public class ComplaintDetailPdfService implements PdfGeneratorService {

    private static final Logger logger = LogManager.getLogger(ComplaintDetailPdfService.class);
    /**
     * Used as the title text, the page-event title, the filename prefix and the stored report
     * name.
     */
    private static String reportFileName = "CMS Report";
    /**
     * Gives filenames such as "CMS Report-<day>_<full month name>_<four-digit year>.pdf" through
     * getPdfNameWithDate.
     */
    private static String reportFileNameDateFormat = "dd_MMMM_yyyy";
    /**
     * Uses a 12-hour clock with an AM/PM marker. It formats the title timestamp and is also passed
     * to the page event.
     */
    private static String localDateFormat = "dd-MM-yyyy hh:mm:ss a";
    /**
     * Written by generatePdfReport at the start of each report and read later by
     * addLogoAndDocTitle.
     */
    LocalDateTime currentTime = null;
    /**
     * An absolute path read both by the page event and by addLogoAndDocTitle. If the file is
     * missing, both failures are caught and generation goes on.
     */
    private static String logoImgPath = "/var/www/html/apple-icon.png";
    /**
     * Static, so every instance shares it, and each generatePdfReport call overwrites it with the
     * size of the requested column list.
     */
    private static int noOfColumns = 0;

    @Autowired
    ComplaintDetailRepository complainDetailRepository;

    @Autowired
    DynamicPdfThreadService generatingReports;

    @Autowired
    private PdfReportRepository pdfReportRepository;

    @Autowired
    PdfPageNumberEvent pageNumberEvent;

    @Autowired
    DateFormatUtility dateFormatUtility;
    private static Font COURIER = new Font(Font.FontFamily.COURIER, 20f, Font.BOLD);
    private static Font COURIER_SMALL = new Font(Font.FontFamily.COURIER, 14f, Font.BOLD);

    /**
     * Maps request column keys to header labels; addAdvanceFilterRequest also uses it to name
     * filtered fields. Several labels end in a space, which shows in the header cell, and a key
     * that is absent gives a null label.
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
        columnMappings.put("assignedOn", "Assigned On");
        columnMappings.put("pendingAt", "Assigned To");
        columnMappings.put("pendingForApprovalDate", "Pending For Approval Date");
    }

    /**
     * A failure here is only printed, so the report is still built with whatever state the page
     * event already holds.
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
        // currentTime is an instance field on a singleton service and is also read by
        // addLogoAndDocTitle; DynamicPdfThreadService runs one report at a time on this bean, so
        // the timestamp is this report's. It has to be set before init and before the title cell
        // is built, or currentTime.format throws on null.
        currentTime = LocalDateTime.now();
        init(currentTime);
        logger.info("Start generating pdf for matched columns:");
        try {
            // The column list must be non-null, because a NullPointerException here is not caught
            // by this method's catch clause.
            noOfColumns = searchRequestData.getColumnNames().size();
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            Document document;
            // For example, six columns give an A3 page turned landscape, while five give A4
            // portrait, so wide tables get more room.
            if (noOfColumns > 5) {
                document = new Document(PageSize.A3.rotate());
            } else {
                document = new Document(PageSize.A4);
            }
            // The PDF is written into memory first, and the page event is attached before open so
            // it also applies to the first page.
            PdfWriter writer = PdfWriter.getInstance(document, byteArrayOutputStream);
            writer.setPageEvent(pageNumberEvent);
            document.open();
            addLogoAndDocTitle(document, searchRequestData, noOfColumns);

            // addAdvanceFilterRequest repeats the null and empty check, so this guard only skips
            // the call.
            if (searchRequestData.advancedFilters != null && !searchRequestData.advancedFilters.isEmpty()) {
                addAdvanceFilterRequest(document, searchRequestData);
            }

            // Add a new page for the table
            document.newPage();
            // Starting a new page first keeps the title block and filter summary on their own
            // page, apart from the data.
            createTable(document, noOfColumns, searchRequestData);

            // The buffer holds a complete PDF only after close, so the bytes must be read after
            // this call.
            document.close();
            // Prepare the response
            byte[] pdfBytes = byteArrayOutputStream.toByteArray();
            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.parseMediaType("application/pdf"));
            String filename = getPdfNameWithDate();
            // A failed save is logged inside savePdfToDestination and rethrown unchecked, so this
            // method reports an error instead of OK when no file was written.
            savePdfToDestination(pdfBytes, filePath);
            headers.setContentDispositionFormData(filename, filename);
            headers.setCacheControl("must-revalidate, post-check=0, pre-check=0");
            logger.info("PDF generated successfully and saved to: {}", filePath);
            // On success the data field carries the file path, not the PDF bytes.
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
     * Builds a full-width, borderless, one-column table of three rows: logo, title and timestamp.
     * The logo is scaled to fixed fractions of the page. On A4 (595 x 842 points) it becomes 70% x
     * 40%, or 416.5 x 336.8. On rotated A3 (1190 x 842) it becomes 50% x 40%, or 595 x 336.8. A
     * missing logo or an add failure is logged and the whole block is left out, while the report
     * continues.
     */
    private void addLogoAndDocTitle(Document document, SearchRequest filterRequest, Integer columns) {
        try {
            logger.info("finding logo from location");
            PdfPTable table = new PdfPTable(1);
            table.setWidthPercentage(100);

            PdfPCell logoCell = new PdfPCell();
            logoCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            logoCell.setBorder(0);
            Image img = Image.getInstance(logoImgPath);
            if (columns > 5) {
                img.scaleAbsolute(document.getPageSize().getWidth() * 0.5f, document.getPageSize().getHeight() * 0.4f);
                img.setAlignment(Element.ALIGN_CENTER);
                logoCell.addElement(img);
            } else {
                img.scaleAbsolute(document.getPageSize().getWidth() * 0.7f, document.getPageSize().getHeight() * 0.4f);
                img.setAlignment(Element.ALIGN_CENTER);
                logoCell.addElement(img);
            }

            PdfPCell reportNameCell = new PdfPCell();
            reportNameCell.setHorizontalAlignment(Element.ALIGN_CENTER);  // center-align text
            reportNameCell.setBorder(0);
            Paragraph p1 = new Paragraph(reportFileName, COURIER);
            reportNameCell.addElement(p1);

            PdfPCell dateTimeCell = new PdfPCell();
            dateTimeCell.setHorizontalAlignment(Element.ALIGN_CENTER);  // center-align text
            dateTimeCell.setBorder(0);
            // Relies on currentTime having been set by generatePdfReport; otherwise format throws
            // a NullPointerException, which this catch does not handle.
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
     * Every exception is rethrown as a DocumentException, so a bad filter or an unknown sortBy
     * makes the caller report failure.
     */
    private void createTable(Document document, int noOfColumns, SearchRequest searchRequestData) throws DocumentException {
        try {
            logger.info("Starting creation of table for pdf");
            // Turns the request into JPA query criteria, so every record the PDF shows passes the
            // same filters as the request.
            Specification<ComplaintDetail> filters = ComplaintDetailSpecification.generateFilters(searchRequestData);

            // Define sorting based on searchRequestData
            Sort sort = null;
            // Only the exact lowercase "asc" and "desc" enable sorting; any other value, null
            // included, falls through to an unsorted query. As in the list, a null or empty
            // sortBy falls back to complaintNo.
            String sortBy = searchRequestData.sortBy != null && !searchRequestData.sortBy.isEmpty()
                    ? searchRequestData.sortBy : "complaintNo";
            if ("asc".equals(searchRequestData.sortDirection)) {
                sort = Sort.by(sortBy).ascending();
            } else if ("desc".equals(searchRequestData.sortDirection)) {
                sort = Sort.by(sortBy).descending();
            }

            // Fetch data with filters and sorting
            List<ComplaintDetail> filteredData;
            if (sort != null) {

                // Without a page size the whole matching result set is loaded into memory and
                // written to the table.
                filteredData = complainDetailRepository.findAll(filters, sort);
            } else {

                filteredData = complainDetailRepository.findAll(filters);
            }
            // Each requested name must match both a case in getDbData's switch and a key in
            // columnMappings, so that every data row adds exactly as many cells as the header has.
            PdfPTable table = new PdfPTable(searchRequestData.getColumnNames().size());
            // header row
            for (String columnName : searchRequestData.getColumnNames()) {
                BaseColor lightBlue = new BaseColor(2, 111, 194); // Blue color for headers
                PdfPCell cell = new PdfPCell(new Phrase(columnMappings.get(columnName), new Font(Font.FontFamily.HELVETICA, 12, Font.BOLD, BaseColor.WHITE)));
                cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                cell.setBackgroundColor(lightBlue);
                cell.setBorder(0);
                table.addCell(cell);
            }
            // Marks the first row as the header, which iText repeats at the top of each page the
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
     * Each addCell(String) copies the table's default cell, so the style is reset before every
     * row. Even row indexes get white and odd ones light grey, for example rows 0 and 2 white and
     * row 1 grey. Any exception is logged and swallowed, so the table keeps the rows added so far,
     * and createTable still adds it to the document.
     */
    private void getDbData(PdfPTable table, List<ComplaintDetail> filteredData, List<String> columnNames) {
        try {
            BaseColor lightBackground = new BaseColor(230, 230, 230); // Light grey background for alternate rows

            for (int rowIndex = 0; rowIndex < filteredData.size(); rowIndex++) {
                ComplaintDetail complaintDetail = filteredData.get(rowIndex);
                table.setWidthPercentage(100f);
                table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
                table.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);
                table.getDefaultCell().setBorder(0);

                // Apply alternate row colors
                if (rowIndex % 2 == 0) {
                    table.getDefaultCell().setBackgroundColor(BaseColor.WHITE);
                } else {
                    table.getDefaultCell().setBackgroundColor(lightBackground);
                }

                // Fill row data based on the columns specified
                for (String columnName : columnNames) {
                    // A column name with no matching case adds no cell, and that shifts the
                    // remaining cells into the wrong columns.
                    switch (columnName) {
                        case "rluLocation":
                            table.addCell(getCellValue(complaintDetail.getRluLocation()));
                            break;
                        case "complaintType":
                            table.addCell(getCellValue(complaintDetail.getComplaintType()));
                            break;
                        case "complaintNo":
                            // A null complaintNo becomes an empty cell.
                            table.addCell(getCellValue(complaintDetail.getComplaintNo() != null ? complaintDetail.getComplaintNo().toString() : null));
                            break;
                        case "complaintTime":
                            // Timestamps go through dateFormatUtility, while assignedOn and
                            // pendingForApprovalDate are passed in as strings unchanged.
                            table.addCell(getCellValue(dateFormatUtility.dateAndTimeFormatter(complaintDetail.getComplaintTime())));
                            break;
                        case "ext":
                            table.addCell(getCellValue(complaintDetail.getExt()));
                            break;
                        case "complaintDesc":
                            // String.valueOf turns a null description into the text "null" rather
                            // than an empty cell.
                            table.addCell(getCellValue(String.valueOf(complaintDetail.getComplaintDesc())));
                            break;
                        case "currentStatus":
                            table.addCell(getCellValue(complaintDetail.getCurrentStatus()));
                            break;
                        case "closedOn":
                            table.addCell(getCellValue(dateFormatUtility.dateAndTimeFormatter(complaintDetail.getClosedOn())));
                            break;
                        case "closedBy":
                            table.addCell(getCellValue(complaintDetail.getClosedBy()));
                            break;
                        case "agentRemarks":
                            table.addCell(getCellValue(complaintDetail.getAgentRemarks()));
                            break;
                        case "latitude":
                            table.addCell(getCellValue(complaintDetail.getLatitude()));
                            break;
                        case "longitude":
                            table.addCell(getCellValue(complaintDetail.getLongitude()));
                            break;
                        case "assignedOn":
                            table.addCell(getCellValue(complaintDetail.getAssignedOn()));
                            break;
                        case "pendingAt":
                            table.addCell(getCellValue(complaintDetail.getPendingAt()));
                            break;
                        case "pendingForApprovalDate":
                            table.addCell(getCellValue(complaintDetail.getPendingForApprovalDate()));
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
     * Null and empty strings both become "", so a missing value still fills its slot and the row
     * keeps its column count.
     */
    private String getCellValue(String value) {
        return value != null && !value.isEmpty() ? value : "";
    }

    /**
     * Appends the given number of single-space paragraphs as blank lines; zero or a negative
     * number adds none.
     */
    private static void leaveEmptyLine(Paragraph paragraph, int number) {
        for (int i = 0; i < number; i++) {
            paragraph.add(new Paragraph(" "));
        }
    }

    /**
     * Uses the current time again rather than currentTime, and only the date part, so reports from
     * the same day share a name.
     */
    private String getPdfNameWithDate() {
        String localDateString = LocalDateTime.now().format(DateTimeFormatter.ofPattern(reportFileNameDateFormat));
        return reportFileName + "-" + localDateString + ".pdf";
    }

    /**
     * Turns range filters into one bold paragraph. A "from" entry starts "Record on the basis of
     * <label>: From <value>", and a following "to" entry appends " to <value>" plus an empty
     * paragraph as a break. For example, from 10 and to 20 on complaintNo read "Record on the
     * basis of Complaint Number: From 10 to 20". Pairing depends on list order, and entries with
     * any other direction add nothing.
     */
    private static void addAdvanceFilterRequest(Document document, SearchRequest searchRequestData) throws DocumentException {
        List<AdvanceFilter> advancedFilters = searchRequestData.getAdvancedFilters();

        if (advancedFilters == null || advancedFilters.isEmpty()) {
            return;
        }

        Paragraph advancedFilterParagraph = new Paragraph();
        Font boldFont = new Font(Font.FontFamily.HELVETICA, 14, Font.BOLD);

        for (AdvanceFilter advanceFilter : advancedFilters) {
            advancedFilterParagraph.setFont(boldFont);

            if ("from".equals(advanceFilter.getDirection())) {
                // A field name missing from columnMappings is printed as "null" by the string
                // concatenation.
                advancedFilterParagraph.add("Record on the basis of " + columnMappings.get(advanceFilter.getFieldName()) + ": From " + advanceFilter.getValue());
            } else if ("to".equals(advanceFilter.getDirection())) {
                advancedFilterParagraph.add(" to " + advanceFilter.getValue());
                advancedFilterParagraph.add(new Paragraph(""));
            }

        }

        document.add(advancedFilterParagraph);
    }

    /**
     * Replaces any existing file at the path. If the parent directory is missing, FileOutputStream
     * fails, and the IOException is rethrown unchecked so generatePdfReport reports an error.
     */
    private void savePdfToDestination(byte[] pdfBytes, String destinationPath) {
        // Save the PDF to the specified destination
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
