/*
 * Builds a closed-complaints PDF report, writes it to a file path, and records report requests
 * with their filters. generatePdfReport drives the work: it sets up the shared page event, opens
 * an iText document sized by column count, and adds a title table and an optional filter summary.
 * It then starts a new page for a data table filled from the repository by
 * ComplaintDetailClosedSpecification filters, closes the document and writes the bytes to disk.
 * columnMappings links each requested column key to its header label, and the same keys pick the
 * matching getter in getDbData. createPdfReportRecord stores an InProgress record holding the
 * request as JSON.
 */
package com.welrozo.service.complaint.complaintDetail.service;

import com.welrozo.db.billing.main.entity.PdfReportFilters;
import com.welrozo.db.billing.main.repository.PdfReportRepository;
import com.welrozo.db.telephony.complaint.entity.view.ComplaintDetailClosed;
import com.welrozo.db.telephony.complaint.repository.ComplaintDetailClosedRepository;
import com.welrozo.db.telephony.complaint.specification.ComplaintDetailClosedSpecification;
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

/**
 * Registered as a Spring bean named closedComplaint rather than the default name taken from the
 * class.
 */
@Service("closedComplaint")
public class ComplaintDetailClosedPdf implements PdfGeneratorService {

    private static final Logger logger = LogManager.getLogger(ComplaintEngineerPdf.class);
    /**
     * The same text serves as the title on the first page, the header handed to the page event,
     * the prefix of the download file name and the report name stored by createPdfReportRecord.
     */
    private static String reportFileName = "Closed Complaints";
    private static String reportFileNameDateFormat = "dd_MMMM_yyyy";
    /**
     * A 12-hour clock with an AM/PM marker, used both for the title line and for the page event.
     */
    private static String localDateFormat = "dd-MM-yyyy hh:mm:ss a";
    /**
     * Set at the start of each generatePdfReport call and read later by addLogoAndDocTitle.
     */
    LocalDateTime currentTime = null;
    /**
     * An absolute filesystem path, read on every report by init for the page event and again by
     * addLogoAndDocTitle for the title logo.
     */
    private static String logoImgPath = "/var/www/html/apple-icon.png";
    private static int noOfColumns = 0;
    @Autowired
    ComplaintDetailClosedRepository complainDetailRepository;
    @Autowired
    DynamicPdfThreadService generatingReports;
    @Autowired
    private PdfReportRepository pdfReportRepository;
    @Autowired
    PdfPageNumberEvent pageNumberEvent;
    @Autowired
    DateFormatUtility dateFormatUtility;

    /**
     * These static fonts are shared by every report this bean builds.
     */
    private static Font COURIER = new Font(Font.FontFamily.COURIER, 20, Font.BOLD);
    private static Font COURIER_SMALL = new Font(Font.FontFamily.COURIER, 14, Font.BOLD);
    /**
     * Keys are the column names a SearchRequest may list; values are the header labels, some with
     * trailing spaces as they stand. The twelve keys match the twelve cases in getDbData, so a new
     * column needs an entry here and a case there.
     */
    private static final ConcurrentHashMap<String, String> columnMappings = new ConcurrentHashMap<>();

    static {
        columnMappings.put("rluLocation", "Location");
        columnMappings.put("complaintType", "Complaint Type ");
        columnMappings.put("complaintNo", "Complaint Number");
        columnMappings.put("complaintTime", "Complaint Time");
        columnMappings.put("ext", "Extension ");
        columnMappings.put("complaintDesc", "Complaint Description");
        columnMappings.put("currentStatus","Current Status ");
        columnMappings.put("closedOn","Close On");
        columnMappings.put("closedBy","Close By");
        columnMappings.put("agentRemarks","Remarks");
        columnMappings.put("latitude", "Latitude");
        columnMappings.put("longitude", "Longitude");
    }
    /**
     * Hands the logo, report name, date pattern and generation time to the shared page event. A
     * BadElementException or IOException is only printed, so generation still goes on.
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
        currentTime = LocalDateTime.now();
        init(currentTime);

        logger.info("Start generating pdf for matched columns:");
        try {
            // noOfColumns is a static field on a singleton service; DynamicPdfThreadService runs
            // one report at a time on it. It only decides the page size and logo scale for this
            // call.
            noOfColumns = searchRequestData.getColumnNames().size();
            Document document;
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // For example, six requested columns give a landscape A3 page (1191 by 842 points),
            // while five or fewer give a portrait A4 page (595 by 842).
            if(noOfColumns>5){
                document = new Document(PageSize.A3.rotate());
            }else{
                document = new Document(PageSize.A4);
            }
            PdfWriter writer = PdfWriter.getInstance(document, byteArrayOutputStream);
            // The page event is attached before document.open() so it also receives the first
            // page.
            writer.setPageEvent(pageNumberEvent);
            document.open();
            addLogoAndDocTitle(document, searchRequestData, noOfColumns);
            if(searchRequestData.advancedFilters != null && !searchRequestData.advancedFilters.isEmpty()){
                addAdvanceFilterRequest(document, searchRequestData);
            }
            // The title and filter summary keep the first page to themselves, and the data table
            // starts on a fresh page.
            document.newPage();
            createTable(document, noOfColumns, searchRequestData);
            // The document must be closed before toByteArray, because the writer only finishes the
            // PDF bytes on close.
            document.close();

            byte[] pdfBytes = byteArrayOutputStream.toByteArray();

            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.parseMediaType("application/pdf"));
            String filename = getPdfNameWithDate();
            // A failed write is logged inside savePdfToDestination and rethrown, so the status
            // below is set to ERROR when no file was saved.
            savePdfToDestination(pdfBytes, filePath);
            headers.setContentDispositionFormData(filename, filename);
            headers.setCacheControl("must-revalidate, post-check=0, pre-check=0");
            logger.info("PDF generated successfully and saved to: {}", filePath);
            returnValue.setStatus(Constants.Error.OK);
            returnValue.setMessage("File generated and saved successfully");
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
     * Builds a one-column borderless table of logo, report name and generation time. It reads
     * currentTime, so it must run after generatePdfReport has set that field.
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
            // Both branches scale the logo to 40% of page height and differ only in width. On
            // landscape A3 the logo is 0.5 × 1191 ≈ 596 points wide, and on A4 it is 0.7 × 595 ≈
            // 417 points wide.
            if(columns>5){
                img.scaleAbsolute(document.getPageSize().getWidth() * 0.5f, document.getPageSize().getHeight() * 0.4f);
                img.setAlignment(Element.ALIGN_CENTER);
                logoCell.addElement(img);
            }else {
                img.scaleAbsolute(document.getPageSize().getWidth() * 0.7f, document.getPageSize().getHeight() * 0.4f);
                img.setAlignment(Element.ALIGN_CENTER);
                logoCell.addElement(img);
            }
            PdfPCell reportNameCell = new PdfPCell();
            reportNameCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            reportNameCell.setBorder(0);
            Paragraph p1 = new Paragraph(reportFileName, COURIER);
            reportNameCell.addElement(p1);
            PdfPCell dateTimeCell = new PdfPCell();
            dateTimeCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            dateTimeCell.setBorder(0);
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
     * Sorting is applied only when sortDirection is exactly "asc" or "desc"; any other value
     * leaves the repository's default order. A null sortDirection also leaves the default order.
     */
    private void createTable(Document document, int noOfColumns, SearchRequest searchRequestData) throws DocumentException {
        try {
            logger.info("Starting creation of table for pdf");
            // The same request drives both the row filter and the column list, so the query and
            // the headers always come from one SearchRequest.
            Specification<ComplaintDetailClosed> filters = ComplaintDetailClosedSpecification.generateFilters(searchRequestData);
            List<ComplaintDetailClosed> filteredData;
            Sort sort = null;
            if ("asc".equals(searchRequestData.sortDirection)) {
                sort = Sort.by(searchRequestData.sortBy).ascending();
            } else if ("desc".equals(searchRequestData.sortDirection)) {
                sort = Sort.by(searchRequestData.sortBy).descending();
            }
            if (sort != null) {
                filteredData = complainDetailRepository.findAll(filters, sort);
            } else {
                filteredData = complainDetailRepository.findAll(filters);
            }
            // The column count equals the number of requested names, and every data row adds one
            // cell per name in the same order as the headers.
            PdfPTable table = new PdfPTable(searchRequestData.getColumnNames().size());
            for (String columnName : searchRequestData.getColumnNames()) {
                BaseColor lightBlue = new BaseColor(2, 111, 194);
                PdfPCell cell = new PdfPCell(new Phrase(columnMappings.get(columnName), new Font(Font.FontFamily.HELVETICA, 12, Font.BOLD, BaseColor.WHITE)));
                cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                cell.setBackgroundColor(lightBlue);
                cell.setBorder(0);
                table.addCell(cell);
            }
            // Marks the first row as a header so iText repeats it at the top of every page the
            // table spills onto.
            table.setHeaderRows(1);
            getDbData(table, filteredData,
                    searchRequestData.getColumnNames());
            document.add(table);
        } catch (Exception e) {
            e.printStackTrace();
            logger.error(e.getMessage());
            throw new DocumentException(e);
        }
    }

    /**
     * Adds one row per entity, with the columns in the order of columnNames1. Text cells are added
     * through addCell(String), so each takes its styling from the table's default cell as it
     * stands at that moment.
     */
    private void getDbData(PdfPTable table, List<ComplaintDetailClosed> filteredData, List<String> columnNames1) {
        try {
            BaseColor lightBackground = new BaseColor(230, 230, 230);
            for(int rowIndex = 0; rowIndex < filteredData.size(); rowIndex++){
                ComplaintDetailClosed complaintDetailClosed = filteredData.get(rowIndex);
                // The default-cell settings are reapplied on every row because the background
                // colour changes from row to row. Row 0 is white, row 1 is light grey, and so on.
                table.setWidthPercentage(100);
                table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
                table.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);
                table.getDefaultCell().setBorder(0);
                // alternate row shading
                if (rowIndex % 2 == 0){
                    table.getDefaultCell().setBackgroundColor(BaseColor.WHITE);
                }else {
                    table.getDefaultCell().setBackgroundColor(lightBackground);
                }
                for(String columnName : columnNames1){
                    switch (columnName){
                        case "rluLocation":
                            table.addCell(getCellValue(complaintDetailClosed.getRluLocation()));
                            break;
                        case "complaintType":
                            table.addCell(getCellValue(complaintDetailClosed.getComplaintType()));
                            break;
                        case "complaintNo" :
                            // A null complaint number becomes an empty cell.
                            table.addCell(getCellValue(complaintDetailClosed.getComplaintNo() != null ? complaintDetailClosed.getComplaintNo().toString() : null));
                            break;
                        case "complaintTime" :
                            // Timestamps go through DateFormatUtility before the empty check, so
                            // the text that helper returns is what the cell shows.
                            table.addCell(getCellValue(DateFormatUtility.dateAndTimeFormatter(complaintDetailClosed.getComplaintTime())));
                            break;
                        case "ext" :
                            table.addCell(getCellValue(complaintDetailClosed.getExt()));
                            break;
                        case "complaintDesc" :
                            table.addCell(getCellValue(String.valueOf(complaintDetailClosed.getComplaintDesc())));
                            break;
                        case "currentStatus" :
                            table.addCell(getCellValue(complaintDetailClosed.getCurrentStatus()));
                            break;
                        case "closedOn" :
                            table.addCell(getCellValue(DateFormatUtility.dateAndTimeFormatter(complaintDetailClosed.getClosedOn())));
                            break;
                        case "closedBy" :
                            table.addCell(getCellValue(complaintDetailClosed.getClosedBy()));
                            break;
                        case "agentRemarks" :
                            table.addCell(getCellValue(complaintDetailClosed.getAgentRemarks()));
                            break;
                        case "latitude" :
                            table.addCell(getCellValue(complaintDetailClosed.getLatitude()));
                            break;
                        case "longitude" :
                            table.addCell(getCellValue(complaintDetailClosed.getLongitude()));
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
     * Maps null and the empty string alike to an empty string, so a missing value never reaches
     * addCell as null.
     */
    private String getCellValue(String value) {
        return (value != null && !value.isEmpty()) ? value : "";
    }
    private static void leaveEmptyLine(Paragraph paragraph, int number) {
        for (int i = 0; i < number; i++) {
            paragraph.add(new Paragraph(" "));
        }
    }
    /**
     * Produces "Closed Complaints-" followed by day_fullMonthName_year and ".pdf". Its date comes
     * from a fresh now() call rather than from currentTime.
     */
    private String getPdfNameWithDate() {
        String localDateString = LocalDateTime.now().format(DateTimeFormatter.ofPattern(reportFileNameDateFormat));
        return reportFileName + "-" + localDateString + ".pdf";
    }

    /**
     * Writes a bold summary of the range filters. Each "from" filter starts a sentence with its
     * column label and value, and a following "to" filter finishes it. Filters with any other
     * direction add nothing, so pairing depends on list order.
     */
    private static void addAdvanceFilterRequest(Document document, SearchRequest searchRequestData) throws DocumentException {
        List<AdvanceFilter> advancedFilters = searchRequestData.getAdvancedFilters();
        if (advancedFilters != null && !advancedFilters.isEmpty()) {
            Paragraph advancedFilterParagraph = new Paragraph();
            Font boldFont = new Font(Font.FontFamily.HELVETICA, 14, Font.BOLD);
            for (AdvanceFilter advanceFilter : advancedFilters) {
                advancedFilterParagraph.setFont(boldFont);
                if ("from".equals(advanceFilter.getDirection())) {
                    advancedFilterParagraph.add("Record on the basis of "+columnMappings.get(advanceFilter.getFieldName())+": From " + advanceFilter.getValue());
                } else if ("to".equals(advanceFilter.getDirection())) {
                    advancedFilterParagraph.add(" to " +  advanceFilter.getValue());
                    // An empty nested Paragraph ends the current line, so the next from-to pair
                    // begins on a new line.
                    advancedFilterParagraph.add(new Paragraph(""));
                }
            }
            document.add(advancedFilterParagraph);
        }
    }
    /**
     * FileOutputStream replaces any existing file at the path, and try-with-resources closes the
     * stream even when the write fails.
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
    public void createPdfReportRecord(String id, SearchRequest data, String filePath){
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
