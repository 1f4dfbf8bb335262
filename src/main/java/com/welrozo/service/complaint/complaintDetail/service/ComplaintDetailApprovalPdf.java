/*
 * Builds a PDF listing complaint-approval records that match a search request, writes it to a
 * given file path, and separately saves a tracking record for the report. generatePdfReport drives
 * the work. It stamps currentTime, primes the shared page event through init, and picks the page
 * size from the column count. It then adds a title block, an optional summary of the advanced
 * filters, and, on a new page, the data table built by createTable and getDbData. currentTime and
 * the static noOfColumns are overwritten by every call and read later in the same call.
 * createPdfReportRecord is independent: it stores the request as JSON with status "InProgress".
 */
package com.welrozo.service.complaint.complaintDetail.service;

import com.welrozo.db.billing.main.entity.PdfReportFilters;
import com.welrozo.db.billing.main.repository.PdfReportRepository;
import com.welrozo.db.telephony.complaint.entity.view.ComplaintDetailApproval;
import com.welrozo.db.telephony.complaint.repository.ComplaintDetailApprovalRepository;
import com.welrozo.db.telephony.complaint.specification.ComplaintDetailApprovalSpecification;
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

/**
 * Registered as a Spring bean named approvalComplaint, so one instance serves every call and its
 * instance field currentTime is shared by all of them.
 */
@Service("approvalComplaint")
public class ComplaintDetailApprovalPdf implements PdfGeneratorService {
    private static final Logger logger = LogManager.getLogger(ComplaintDetailApprovalPdf.class);
    /**
     * Used as the title cell text, the page event's report name, the start of the download file
     * name and the reportName of the tracking record.
     */
    private static String reportFileName = "Pending Complaints for approval";
    /**
     * Full month name between underscores, giving names of the form title-day_Month_year.pdf.
     */
    private static String reportFileNameDateFormat = "dd_MMMM_yyyy";
    /**
     * hh is the 12-hour clock and a adds AM/PM, so hour 13 prints as 01 followed by PM.
     */
    private static String localDateFormat = "dd-MM-yyyy hh:mm:ss a";
    /**
     * Instance state set at the start of generatePdfReport and read later by addLogoAndDocTitle.
     */
    LocalDateTime currentTime = null;
    /**
     * The same absolute path is loaded by the page event in init and by Image.getInstance in
     * addLogoAndDocTitle; a load failure in either is caught and only logged.
     */
    private static String logoImgPath = "/var/www/html/apple-icon.png";

    /**
     * Static, so every generatePdfReport call overwrites it for all instances; it holds the column
     * count used to pick the page size and scale the logo.
     */
    private static int noOfColumns = 0;

    @Autowired
    ComplaintDetailApprovalRepository complainDetailRepository;

    @Autowired
    DynamicPdfThreadService generatingReports;

    @Autowired
    private PdfReportRepository pdfReportRepository;

    /**
     * A single shared bean that init reconfigures with this report's logo, title, date format and
     * time before each document is written.
     */
    @Autowired
    PdfPageNumberEvent pageNumberEvent;

    @Autowired
    DateFormatUtility dateFormatUtility;
    /**
     * Static and shared by every report: 20pt bold Courier for the title, and 14pt below for the
     * generation time line.
     */
    private static Font COURIER = new Font(Font.FontFamily.COURIER, 20, Font.BOLD);
    private static Font COURIER_SMALL = new Font(Font.FontFamily.COURIER, 14, Font.BOLD);

    /**
     * Maps request column keys to header labels; it also labels the advanced filter summary. Some
     * labels end in a space, which appears in the header text as written.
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
        columnMappings.put("compSource", "Source");
    }

    /**
     * Any image or IO failure while the page event loads its resources is printed and swallowed,
     * so generation continues.
     */
    public void init(LocalDateTime currentTime) {
        try {
            pageNumberEvent.initialize(logoImgPath, reportFileName, localDateFormat, currentTime);
        } catch (BadElementException | IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the whole PDF in memory, then writes it to filePath. A DocumentException or a failed
     * file write reaches the ERROR branch.
     */
    @Override
    public RequestResponse generatePdfReport(SearchRequest searchRequestData, String filePath, Principal principal) {
        RequestResponse returnValue = new RequestResponse();
        // Must be set before addLogoAndDocTitle runs, because that method formats it; the same
        // value goes to the page event, so the title and page decorations show one time.
        currentTime = LocalDateTime.now();

        init(currentTime);
        logger.info("Start generating pdf for matched columns:");
        try {
            // Landscape A3 for wide tables, A4 otherwise
            noOfColumns = searchRequestData.getColumnNames().size();
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            Document document;

            // For example, 6 selected columns give landscape A3 and 5 give portrait A4.
            if (noOfColumns > 5) {
                document = new Document(PageSize.A3.rotate());
            } else {
                document = new Document(PageSize.A4);
            }

            // Create PdfWriter instance
            PdfWriter writer = PdfWriter.getInstance(document, byteArrayOutputStream);
            // Registered before document.open(), so the event's callbacks also run for the first
            // page.
            writer.setPageEvent(pageNumberEvent);
            // Open the document
            document.open();

            // Order matters: title block, then the filter summary if any, then a forced page
            // break, so the data table always starts on its own page.
            addLogoAndDocTitle(document, searchRequestData, noOfColumns);
            if(searchRequestData.advancedFilters != null && !searchRequestData.advancedFilters.isEmpty())
                addAdvanceFilterRequest(document, searchRequestData);
            document.newPage();
            createTable(document, noOfColumns, searchRequestData);
            // Closing flushes the writer into the byte stream; reading the bytes before close
            // would give an incomplete PDF.
            document.close();

            byte[] pdfBytes = byteArrayOutputStream.toByteArray();
            // Set HTTP headers
            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.parseMediaType("application/pdf"));
            String filename = getPdfNameWithDate();
            savePdfToDestination(pdfBytes,filePath);
            headers.setContentDispositionFormData(filename, filename);
            headers.setCacheControl("must-revalidate, post-check=0, pre-check=0");

            logger.info("PDF generated successfully and saved to: {}", filePath);
            // On success the response data carries the path the file was written to.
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
     * Adds a full-width, borderless, one-column table with three rows: logo, title, and generation
     * time. The logo is stretched to 40% of the page height and to 50% of the width on wide pages
     * or 70% otherwise. On landscape A3 (1191 by 842 points) that is about 595.5 by 336.8; on A4
     * (595 by 842) about 416.5 by 336.8. A DocumentException or IOException is only logged, so the
     * PDF is then built without this block.
     */
    private void addLogoAndDocTitle(Document document, SearchRequest filterRequest, Integer columns){
        try {
            logger.info("finding logo from location");

            PdfPTable table = new PdfPTable(1);
            table.setWidthPercentage(100f);
            //logo
            PdfPCell logoCell = new PdfPCell();
            logoCell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
            logoCell.setBorder(PdfPCell.NO_BORDER);
            Image img = Image.getInstance(logoImgPath);
            if (columns > 5) {
                img.scaleAbsolute(document.getPageSize().getWidth() * 0.5f, document.getPageSize().getHeight() * 0.4f);
                img.setAlignment(Image.ALIGN_CENTER);
                logoCell.addElement(img);
            } else {
                img.scaleAbsolute(document.getPageSize().getWidth() * 0.7f, document.getPageSize().getHeight() * 0.4f);
                img.setAlignment(Image.ALIGN_CENTER);
                logoCell.addElement(img);
            }

            //report name
            PdfPCell reportNameCell = new PdfPCell();
            reportNameCell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
            reportNameCell.setBorder(PdfPCell.NO_BORDER);
            Paragraph p1 = new Paragraph(reportFileName, COURIER);
            reportNameCell.addElement(p1);

            //time
            PdfPCell dateTimeCell = new PdfPCell();
            dateTimeCell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
            dateTimeCell.setBorder(PdfPCell.NO_BORDER);
            //convert localDateTime to local date and string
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
     * Every exception inside is caught, logged and rethrown as a DocumentException, so a failed
     * query or table gives an error status.
     */
    private void createTable(Document document, int noOfColumns, SearchRequest searchRequestData) throws DocumentException {
        //filter data
        try {
            logger.info("Starting creation of table for pdf");

            // The specification carries the request's filters into the repository query.
            Specification<ComplaintDetailApproval> filters = ComplaintDetailApprovalSpecification.generateFilters(searchRequestData);
            Sort sort = null;

            // Any value other than "asc" or "desc", including none, leaves the data unsorted.
            if ("asc".equals(searchRequestData.sortDirection)) {
                // sortBy is taken as the entity property to order by; an unknown or blank name
                // fails here or in the query, and the catch below turns that into an error status.
                sort = Sort.by(searchRequestData.sortBy).ascending();
            } else if ("desc".equals(searchRequestData.sortDirection)) {
                sort = Sort.by(searchRequestData.sortBy).descending();
            }

            List<ComplaintDetailApproval> filteredData;
            if (null != sort) {
                filteredData = complainDetailRepository.findAll(filters, sort);
            } else {
                filteredData = complainDetailRepository.findAll(filters);
            }

            // The column count comes from the requested names, so the header and body cells line
            // up in the same order as getColumnNames().
            PdfPTable table = new PdfPTable(searchRequestData.getColumnNames().size());
            // Set column headers
            for (String columnName : searchRequestData.getColumnNames()) {
                BaseColor lightBlue = new BaseColor(2, 111, 194);
                PdfPCell cell = new PdfPCell(
                        new Phrase(columnMappings.get(columnName),
                                new Font(Font.FontFamily.HELVETICA, 12, Font.BOLD, BaseColor.WHITE)));
                cell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
                cell.setBackgroundColor(lightBlue);
                cell.setBorder(PdfPCell.NO_BORDER);
                table.addCell(cell);
            }
            // Marks the first row as the header, which iText repeats at the top of every page the
            // table spans.
            table.setHeaderRows(1);

            // getDbData catches its own exceptions, so the table is still added to the document if
            // filling stops partway.
            getDbData(table, filteredData, searchRequestData.getColumnNames());
            document.add(table);

        } catch (Exception e) {
            e.printStackTrace();
            logger.error(e.getMessage());
            throw new DocumentException(e);
        }
    }

    /**
     * Writes one body cell per requested column for each record, in the same column order as the
     * header. Each addCell(String) call styles its cell from the table's default cell, so the
     * settings made at the start of each row apply to that row's cells.
     */
    private void getDbData(PdfPTable table, List<ComplaintDetailApproval> filteredData, List<String> columnNames) {
        try {
            BaseColor lightBackground = new BaseColor(230, 230, 230);

            // An exception partway through stops adding cells but keeps the rows already added. A
            // partly filled row is completed with empty cells when the table is added to the
            // document.
            for (int rowIndex = 0; rowIndex < filteredData.size(); rowIndex++) {
                ComplaintDetailApproval complaintDetailApproval = filteredData.get(rowIndex);
                table.setWidthPercentage(100);
                table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
                table.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);
                table.getDefaultCell().setBorder(Rectangle.NO_BORDER);

                // Rows alternate colours: index 0 is white, index 1 is light grey (230,230,230),
                // index 2 is white again, and so on.
                if (rowIndex % 2 == 0) {
                    table.getDefaultCell().setBackgroundColor(BaseColor.WHITE);
                } else {
                    table.getDefaultCell().setBackgroundColor(lightBackground);
                }

                for (String columnName : columnNames) {
                    switch (columnName) {
                        case "rluLocation":
                            table.addCell(getCellValue(complaintDetailApproval.getRluLocation()));
                            break;
                        case "complaintType":
                            table.addCell(getCellValue(complaintDetailApproval.getComplaintType()));
                            break;
                        case "complaintNo":
                            // A null complaintNo becomes an empty cell.
                            table.addCell(getCellValue(complaintDetailApproval.getComplaintNo() != null ? complaintDetailApproval.getComplaintNo().toString() : null));
                            break;
                        case "complaintTime":
                            // The formatted time is passed through getCellValue, so a null or
                            // empty result shows as an empty cell.
                            table.addCell(getCellValue(DateFormatUtility.dateAndTimeFormatter(complaintDetailApproval.getComplaintTime())));
                            break;
                        case "ext":
                            table.addCell(getCellValue(complaintDetailApproval.getExt()));
                            break;
                        case "complaintDesc":
                            // String.valueOf turns a null description into the text "null", which
                            // getCellValue keeps because it is neither null nor empty.
                            table.addCell(getCellValue(String.valueOf(complaintDetailApproval.getComplaintDesc())));
                            break;
                        case "currentStatus":
                            table.addCell(getCellValue(complaintDetailApproval.getCurrentStatus()));
                            break;
                        case "closedOn":
                            table.addCell(getCellValue(DateFormatUtility.dateAndTimeFormatter(complaintDetailApproval.getClosedOn())));
                            break;
                        case "closedBy":
                            table.addCell(getCellValue(complaintDetailApproval.getClosedBy()));
                            break;
                        case "agentRemarks":
                            table.addCell(getCellValue(complaintDetailApproval.getAgentRemarks()));
                            break;
                        case "latitude":
                            table.addCell(getCellValue(complaintDetailApproval.getLatitude()));
                            break;
                        case "longitude":
                            table.addCell(getCellValue(complaintDetailApproval.getLongitude()));
                            break;
                        case "compSource":
                            table.addCell(getCellValue(complaintDetailApproval.getCompSource()));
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
     * Returns "" for null or empty input and the value unchanged otherwise; a string of spaces is
     * kept as it is.
     */
    private String getCellValue(String value) {
        return (value != null && !value.isEmpty()) ? value : "";
    }

    /**
     * Appends number paragraphs each holding one space; zero or a negative number appends nothing.
     */
    private static void leaveEmptyLine(Paragraph paragraph, int number) {
        for (int i = 0; i < number; i++) {
            paragraph.add(new Paragraph(" "));
        }
    }

    /**
     * Uses a fresh LocalDateTime.now() rather than currentTime.
     */
    private String getPdfNameWithDate() {
        String localDateString = LocalDateTime.now().format(DateTimeFormatter.ofPattern(reportFileNameDateFormat));

        return reportFileName + "-" + localDateString + ".pdf";
    }

    /**
     * Collects all advanced filters into one bold 14pt paragraph. A "from" filter starts "Record
     * on the basis of <label>: From <value>" and a following "to" filter appends " to <value>".
     * For example, a from filter on complaintTime with value A, then a to filter with value B,
     * reads "Record on the basis of Complaint Time: From A to B". Filters with any other direction
     * add nothing, and the text depends on list order.
     */
    private static void addAdvanceFilterRequest(Document document,SearchRequest searchRequestData) throws DocumentException {
        List<AdvanceFilter> advancedFilters = searchRequestData.getAdvancedFilters();

        if (advancedFilters != null && !advancedFilters.isEmpty()) {
            Paragraph advancedFilterParagraph = new Paragraph();
            Font boldFont = new Font(Font.FontFamily.HELVETICA, 14, Font.BOLD);

            for (AdvanceFilter advanceFilter : advancedFilters) {
                advancedFilterParagraph.setFont(boldFont);

                if ("from".equals(advanceFilter.getDirection())) {
                    advancedFilterParagraph
                            .add("Record on the basis of " + columnMappings.get(advanceFilter.getFieldName()) +
                                    ": From " + advanceFilter.getValue());
                } else if ("to".equals(advanceFilter.getDirection())) {
                    advancedFilterParagraph.add(" to " + advanceFilter.getValue());
                    // Each "to" value is followed by an empty Paragraph, which ends that filter's
                    // text.
                    advancedFilterParagraph.add(new Paragraph(""));
                }
            }
            document.add(advancedFilterParagraph);
        }
    }

    /**
     * FileOutputStream creates the file or truncates an existing one, and try-with-resources
     * closes it. An IOException is logged and rethrown as UncheckedIOException so
     * generatePdfReport reports an error.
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
    public void createPdfReportRecord(String id, SearchRequest data,String filePath) {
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
