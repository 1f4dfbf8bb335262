/*
 * Turns a SearchRequest into a PDF of call counts summed per extension, writes it to a given file
 * path, and separately stores a tracking record for the request. generatePdfReport first sets
 * currentTime and hands it to the page event through init. It then picks the page size from the
 * column count, adds the title block and an optional filter line, adds the summed table on a new
 * page, and finally saves the buffered bytes. The static noOfColumns and the currentTime field
 * carry values between these steps within one run. createPdfReportRecord does not depend on the
 * PDF steps; it stores the request as JSON next to the report path.
 */
package com.welrozo.service.telemetry.main.billingCDRSummary.service;

import com.welrozo.db.billing.main.entity.PdfReportFilters;
import com.welrozo.db.billing.main.repository.PdfReportRepository;
import com.welrozo.db.telemetry.main.entity.BillingCDRSummary;
import com.welrozo.db.telemetry.main.repository.BillingCDRSummaryRepository;
import com.welrozo.db.telemetry.main.specification.BillingCDRSummarySpecification;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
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
 * Builds a PDF of call counts summed per extension, with columns chosen by the request. The bean
 * keeps per-run state in fields; DynamicPdfThreadService runs one report at a time on it.
 */
@Service("billingCDRSummaryPDF")
public class BillingCDRSummaryPDF implements PdfGeneratorService {

    private static final Logger logger = LogManager.getLogger(BillingCDRSummaryPDF.class);
    /**
     * The same text serves as the title paragraph, the prefix of the dated file name, the name
     * passed to the page event, and the report name in the tracking record.
     */
    private static String reportFileName = "Billing-CDR-Summary Report";
    /**
     * Day, full month name and four-digit year joined by underscores; used only by
     * getPdfNameWithDate.
     */
    private static String reportFileNameDateFormat = "dd_MMMM_yyyy";
    /**
     * The pattern uses a 12-hour clock with an am/pm marker ("hh" with "a"). It formats the
     * title's time line and is also handed to the page event.
     */
    private static String localDateFormat = "dd-MM-yyyy hh:mm:ss a";
    /**
     * Set at the start of each generatePdfReport and read later by the title block.
     */
    LocalDateTime currentTime = null;
    /**
     * Read twice per run: once by the page event through init, and once by Image.getInstance in
     * the title block. If the image cannot be loaded there, the whole title block is logged and
     * skipped, but the report goes on.
     */
    private static String logoImgPath = "/var/www/html/apple-icon.png";
    /**
     * Static and reassigned by every call to generatePdfReport, so it is shared by all instances
     * and runs, one run at a time on this bean.
     */
    private static int noOfColumns = 0;

    @Autowired
    private BillingCDRSummaryRepository repository;

    @Autowired
    DynamicPdfThreadService generatingReports;

    @Autowired
    private PdfReportRepository pdfReportRepository;

    @Autowired
    PdfPageNumberEvent pageNumberEvent;

    @Autowired
    DateFormatUtility dateFormatUtility;

    /**
     * Static fonts shared by every run: 20pt bold for the title and 14pt bold for the generation
     * time.
     */
    private static Font COURIER = new Font(Font.FontFamily.COURIER, 20, Font.BOLD);
    private static Font COURIER_SMALL = new Font(Font.FontFamily.COURIER, 14, Font.BOLD);

    /**
     * Maps each request column key to its header label. The same map supplies the field label in
     * the filter line. A key outside these nine gives a null label from get().
     */
    private static final ConcurrentHashMap<String, String> columnMappings = new ConcurrentHashMap<>();
    static {
        columnMappings.put("extension", "Extension");
        columnMappings.put("externalDialed", "External Dialed");
        columnMappings.put("externalReceived", "External Received");
        columnMappings.put("externalReceivedAnswered", "External Received Answered");
        columnMappings.put("externalReceivedAbandoned", "External Received Abandoned");
        columnMappings.put("internalDialed", "Internal Dialed");
        columnMappings.put("internalReceived", "Internal Received");
        columnMappings.put("internalReceivedAbandoned", "Internal Received Abandoned");
        columnMappings.put("internalReceivedAnswered", "Internal Received Answered");
    }

    /**
     * generatePdfReport calls this before the writer registers pageNumberEvent, so the shared
     * event already holds this run's logo, name, pattern and time when pages are written. Load
     * errors are printed and not rethrown.
     */
    public void init(LocalDateTime currentTime) {
        try {
            pageNumberEvent.initialize(logoImgPath, reportFileName, localDateFormat, currentTime);
        } catch (BadElementException | IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the whole PDF in memory, then writes it to filePath. A DocumentException, a failed
     * table or a failed file save gives an ERROR response; failures in the title are logged inside
     * their helper, and OK is still returned.
     */
    @Override
    public RequestResponse generatePdfReport(SearchRequest searchRequestData, String filePath, Principal principal) {
        RequestResponse returnValue = new RequestResponse();
        currentTime = LocalDateTime.now();
        init(currentTime);
        logger.info("Start generating pdf for matched columns:");
        try {
            // A null column list throws here. Because the catch below handles only
            // DocumentException and UncheckedIOException, that exception leaves the method instead
            // of producing an ERROR response.
            noOfColumns = searchRequestData.getColumnNames().size();

            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

            Document document;
            // The column count picks the layout. Six or more columns, for example, get A3 turned
            // to landscape; five or fewer get portrait A4.
            if (noOfColumns > 5) {
                document = new Document(PageSize.A3.rotate());
            } else {
                document = new Document(PageSize.A4);
            }

            // The writer streams into the in-memory buffer; nothing reaches disk until
            // savePdfToDestination.
            PdfWriter writer = PdfWriter.getInstance(document, byteArrayOutputStream);

            // The event has to be registered before open() so that it sees the first page as well.
            writer.setPageEvent(pageNumberEvent);
            document.open();

            addLogoAndDocTitle(document, searchRequestData, noOfColumns);
            if (searchRequestData.advancedFilters != null && !searchRequestData.advancedFilters.isEmpty()) {
                addAdvanceFilterRequest(document, searchRequestData);
            }

            // Forcing a new page here keeps the title and filter line alone on page one, so the
            // table starts on page two.
            document.newPage(); // End of page 1
            createTable(document, noOfColumns, searchRequestData, principal);

            // close() flushes the remaining content into the buffer, so toByteArray must come
            // after it; reading the buffer earlier would give an incomplete PDF.
            document.close();

            byte[] pdfBytes = byteArrayOutputStream.toByteArray();

            // Set the necessary HTTP headers
            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.parseMediaType("application/pdf"));
            String filename = getPdfNameWithDate();
            // The file is written before the headers are finished; a failed write gives an ERROR
            // response.
            savePdfToDestination(pdfBytes, filePath);
            headers.setContentDispositionFormData(filename, filename);
            headers.setCacheControl("must-revalidate, post-check=0, pre-check=0");
            logger.info("PDF generated successfully and saved to: {}", filePath);
            returnValue.setStatus(com.welrozo.helper.Constants.Error.OK);
            returnValue.setMessage("File generated and saved successfully");
            // The response data carries the saved path, not the PDF bytes.
            returnValue.setData(filePath);

            logger.info("NMS report generated and saved successfully");
            return returnValue;
        } catch (DocumentException | UncheckedIOException e) {
            e.printStackTrace();
            returnValue.setStatus(com.welrozo.helper.Constants.Error.ERROR);
            returnValue.setMessage("failed to download");
            logger.info("NMS report failed to download");
            return returnValue;
        }
    }

    /**
     * Lays out a full-width, one-column table with three borderless rows: the logo, the report
     * name, and the generation time. The columns argument only sets the logo width. On A4 (595 by
     * 842 points) the logo is scaled to 0.7 × 595 = 416.5 wide and 0.4 × 842 = 336.8 high. On
     * landscape A3 the page is about twice as wide, so half its width comes out close to the A4
     * page width.
     */
    private void addLogoAndDocTitle(Document document, SearchRequest filterRequest, Integer columns) {
        try {
            logger.info("finding logo from location");
            PdfPTable table = new PdfPTable(1);
            table.setWidthPercentage(100);

            // Create a cell for the logo
            PdfPCell logoCell = new PdfPCell();
            logoCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            logoCell.setBorder(Rectangle.NO_BORDER);

            // Add the logo image to the cell
            Image img = Image.getInstance(logoImgPath);
            if (columns > 5) {
                img.scaleAbsolute(document.getPageSize().getWidth() * 0.5f, document.getPageSize().getHeight() * 0.4f);
                img.setAlignment(Image.MIDDLE);
                logoCell.addElement(img);
            } else {
                img.scaleAbsolute(document.getPageSize().getWidth() * 0.7f, document.getPageSize().getHeight() * 0.4f);
                img.setAlignment(Image.MIDDLE);
                logoCell.addElement(img);
            }

            // Create a cell for the title text
            PdfPCell reportNameCell = new PdfPCell();
            reportNameCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            reportNameCell.setBorder(Rectangle.NO_BORDER);

            Paragraph p1 = new Paragraph(reportFileName, COURIER);
            reportNameCell.addElement(p1);

            // Create a cell for the current date and time
            PdfPCell dateTimeCell = new PdfPCell();
            dateTimeCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            dateTimeCell.setBorder(Rectangle.NO_BORDER);

            // Reads the currentTime set by generatePdfReport just before; the time line therefore
            // matches the time given to the page event.
            String localDateString = currentTime.format(DateTimeFormatter.ofPattern(localDateFormat));
            Paragraph p2 = new Paragraph("Report generated on " + localDateString, COURIER_SMALL);
            dateTimeCell.addElement(p2);

            // Add the cells to the table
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
     * Fetches every matching row, sums them per extension, and adds one table row per extension.
     * Any exception is logged and rethrown as a DocumentException, so the report fails.
     */
    private void createTable(Document document, int noOfColumns, SearchRequest searchRequestData, Principal principal) throws DocumentException {
        // Map to store the aggregated values for each extension
        try {
            logger.info("Starting creation of table for pdf");
            // The same filter builder is used by BillingCDRSummaryService, so the PDF and the
            // paged list select the same rows for the same request.
            Specification<BillingCDRSummary> filters = BillingCDRSummarySpecification.generateFilters(searchRequestData);
            Sort sort = null;
            String sortBy = searchRequestData.sortBy != null && !searchRequestData.sortBy.isEmpty()
                    ? searchRequestData.sortBy : "startDayEpoch";
            // Only exact lowercase "asc" or "desc" apply a sort; an empty sortBy means startDayEpoch.
            // Sorting has no effect on output, since rows come from a HashMap in no fixed order.
            if ("asc".equals(searchRequestData.sortDirection)) {
                sort = Sort.by(sortBy).ascending();
            } else if ("desc".equals(searchRequestData.sortDirection)) {
                sort = Sort.by(sortBy).descending();
            }

            List<BillingCDRSummary> filteredData;
            if (sort != null) {
                filteredData = repository.findAll(filters, sort);
            } else {
                filteredData = repository.findAll(filters);
            }
            // Maps extension to column key to running total. For example, two rows for extension
            // "101" with externalDialed 3 and 4 leave 7 under "externalDialed". Rows with a null
            // extension are grouped under one null key, which HashMap allows.
            Map<String, Map<String, Long>> extensionSums = new HashMap<>();

            // Process the filtered data
            for (BillingCDRSummary item : filteredData) {
                String extension = item.getExtension();
                extensionSums.putIfAbsent(extension, new HashMap<>());

                Map<String, Long> sums = extensionSums.get(extension);
                // Unboxing adds each getter's value; a null count in any row would throw, failing
                // the whole report.
                sums.put("externalDialed", sums.getOrDefault("externalDialed", 0L) + item.getExternalDialed());
                sums.put("externalReceived", sums.getOrDefault("externalReceived", 0L) + item.getExternalReceived());
                sums.put("externalReceivedAnswered", sums.getOrDefault("externalReceivedAnswered", 0L) + item.getExternalReceivedAnswered());
                sums.put("externalReceivedAbandoned", sums.getOrDefault("externalReceivedAbandoned", 0L) + item.getExternalReceivedAbandoned());
                sums.put("internalDialed", sums.getOrDefault("internalDialed", 0L) + item.getInternalDialed());
                sums.put("internalReceived", sums.getOrDefault("internalReceived", 0L) + item.getInternalReceived());
                sums.put("internalReceivedAbandoned", sums.getOrDefault("internalReceivedAbandoned", 0L) + item.getInternalReceivedAbandoned());
                sums.put("internalReceivedAnswered", sums.getOrDefault("internalReceivedAnswered", 0L) + item.getInternalReceivedAnswered());
            }

            // Create the PDF table
            PdfPTable table = new PdfPTable(searchRequestData.getColumnNames().size());

            for (String columnName : searchRequestData.getColumnNames()) {
                BaseColor lightBlue = new BaseColor(2, 111, 194);
                PdfPCell cell = new PdfPCell(new Phrase(columnMappings.get(columnName), new Font(Font.FontFamily.HELVETICA, 12, Font.BOLD, BaseColor.WHITE)));
                cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                cell.setBackgroundColor(lightBlue);
                cell.setBorder(Rectangle.NO_BORDER);
                table.addCell(cell);
            }

            // Marks that first row as the header, so it is repeated on every page the table runs
            // onto.
            table.setHeaderRows(1);
            for (Map.Entry<String, Map<String, Long>> entry : extensionSums.entrySet()) {
                String extension = entry.getKey();
                Map<String, Long> sums = entry.getValue();

                // Cells are added in the request's column order, so each body row lines up with
                // the header. The switch adds body cells only for the nine mapped keys.
                for (String columnName : searchRequestData.getColumnNames()) {
                    switch (columnName) {
                        case "extension":
                            // A null extension key is shown as an empty cell by getCellValue.
                            table.addCell(getCellValue(extension));
                            break;
                        case "externalDialed":
                            // After the loop every extension's map holds all eight count keys, so
                            // the 0L default only matters for a key missing from the map.
                            table.addCell(getCellValue(String.valueOf(sums.getOrDefault(columnName, 0L))));
                            break;
                        case "externalReceived":
                            table.addCell(getCellValue(String.valueOf(sums.getOrDefault(columnName, 0L))));
                            break;
                        case "externalReceivedAnswered":
                            table.addCell(getCellValue(String.valueOf(sums.getOrDefault(columnName, 0L))));
                            break;
                        case "externalReceivedAbandoned":
                            table.addCell(getCellValue(String.valueOf(sums.getOrDefault(columnName, 0L))));
                            break;
                        case "internalDialed":
                            table.addCell(getCellValue(String.valueOf(sums.getOrDefault(columnName, 0L))));
                            break;
                        case "internalReceived":
                            table.addCell(getCellValue(String.valueOf(sums.getOrDefault(columnName, 0L))));
                            break;
                        case "internalReceivedAbandoned":
                            table.addCell(getCellValue(String.valueOf(sums.getOrDefault(columnName, 0L))));
                            break;
                        case "internalReceivedAnswered":
                            table.addCell(getCellValue(String.valueOf(sums.getOrDefault(columnName, 0L))));
                            break;
                    }
                }
            }
            // Add the filled table to the document
            document.add(table);
        } catch (Exception e) {
            e.printStackTrace();
            logger.error(e.getMessage());
            throw new DocumentException(e);
        }
    }

    private String getCellValue(String value) {
        // Turns both null and "" into "", so every cell gets a non-null string.
        return value != null && !value.isEmpty() ? value : "";
    }

    private static void leaveEmptyLine(Paragraph paragraph, int number) {
        for (int i = 0; i < number; i++) {
            paragraph.add(new Paragraph(" "));
        }
    }

    private String getPdfNameWithDate() {
        // Takes its own now(), not the run's currentTime, and yields "Billing-CDR-Summary Report-"
        // followed by the day_Month_year string and ".pdf".
        String localDateString = LocalDateTime.now().format(DateTimeFormatter.ofPattern(reportFileNameDateFormat));
        return reportFileName + "-" + localDateString + ".pdf";
    }

    /**
     * Builds a single bold paragraph from the filters in list order. A "from" filter starts
     * "Record on the basis of <label>: From <value>", and a following "to" filter appends " to
     * <value>" plus an empty paragraph that ends the line. For example, from 100 and then to 200
     * on "extension" reads "Record on the basis of Extension: From 100 to 200". Filters with any
     * other direction add nothing, and a "to" filter only pairs with the "from" filter just before
     * it.
     */
    private static void addAdvanceFilterRequest(Document document, SearchRequest searchRequestData) throws DocumentException {
        List<AdvanceFilter> advancedFilters = searchRequestData.getAdvancedFilters();
        if (advancedFilters != null && !advancedFilters.isEmpty()) {
            Paragraph advancedFilterParagraph = new Paragraph();
            Font boldFont = new Font(Font.FontFamily.HELVETICA, 14, Font.BOLD);
            // Create a paragraph to hold advanced filter information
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
     * Write failures are logged and rethrown unchecked to the caller.
     */
    private void savePdfToDestination(byte[] pdfBytes, String destinationPath) {
        // Opening the stream replaces any existing file at the path, and try-with-resources closes
        // it whether or not the write succeeds.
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
     * Stores the request as JSON with status "InProgress", created now. A serialization failure
     * is printed, and no record is saved.
     */
    @Override
    public void createPdfReportRecord(String id, SearchRequest data, String filePath) {
        try {
            PdfReportFilters pdfReportFilters = new PdfReportFilters();
            ObjectMapper objectMapper = new ObjectMapper();
            pdfReportFilters.setId(id);
            pdfReportFilters.setReportName(reportFileName);
            // The whole request, including columns, filters and paging fields, is stored as its
            // JSON text.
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
