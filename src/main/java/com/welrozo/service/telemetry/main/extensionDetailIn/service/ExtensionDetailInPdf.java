/*
 * Builds a PDF report of records from the outgoing call view for a search request and writes it to
 * a given file path. generatePdfReport sets currentTime, gives it to the shared page event and
 * picks the page size. It then adds a logo and title block and an optional summary of the advanced
 * filters, and puts the data table on a new page. createTable queries the view with the request's
 * specification and optional sort, narrows the rows by the search text and hands them to
 * getDbData, which fills the rows. The response carries the saved file path rather than the bytes.
 * createPdfReportRecord separately stores a tracking row marked "InProgress" with the request
 * serialized as JSON.
 */
package com.welrozo.service.telemetry.main.extensionDetailIn.service;

import com.welrozo.db.billing.main.entity.PdfReportFilters;
import com.welrozo.db.billing.main.repository.PdfReportRepository;
import com.welrozo.db.telemetry.main.entity.view.BillingCdrOutgoingView;
import com.welrozo.db.telemetry.main.repository.BillingCdrIncomingViewRepository;
import com.welrozo.db.telemetry.main.repository.BillingCdrOutgoingViewRepository;
import com.welrozo.db.telemetry.main.specification.BillingCdrIncomingSpecification;
import com.welrozo.db.telemetry.main.specification.BillingCdrOutgoingViewSpecification;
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
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Service;

@Service("ExtensionDetailsInPdf")
public class ExtensionDetailInPdf implements PdfGeneratorService {
    private static final Logger logger = LogManager.getLogger(ExtensionDetailInPdf.class);

    /**
     * The same text serves as the page event title, the header paragraph, the file name prefix and
     * the tracking record's report name, so changing it changes all four.
     */
    private static String reportFileName = "Outbound extension Details";
    private static String reportFileNameDateFormat = "dd_MMMM_yyyy";
    /**
     * Uses a 12-hour clock with an AM/PM marker and is shared by the header timestamp and the page
     * event.
     */
    private static String localDateFormat = "dd-MM-yyyy hh:mm:ss a";
    /**
     * Set at the start of each generatePdfReport call and read by addLogoAndDocTitle, so the
     * header timestamp and the page event both use one instant.
     */
    LocalDateTime currentTime = null;

    private static String logoImgPath = "/var/www/html/apple-icon.png";
    private static int noOfColumns = 0;
    @Autowired
    BillingCdrIncomingViewRepository billingCdrIncomingViewRepository;
    @Autowired
    DynamicPdfThreadService generatingReports;

    @Autowired
    private PdfReportRepository pdfReportRepository;

    @Autowired
    PdfPageNumberEvent pageNumberEvent;

    @Autowired
    DateFormatUtility dateFormatUtility;

    @Autowired
    BillingCdrIncomingSpecification billingCdrIncomingSpecification;

    @Autowired
    BillingCdrOutgoingViewRepository viewRpository;

    @Autowired
    BillingCdrOutgoingViewSpecification BillingCdrSpecification;

    /**
     * Title and timestamp fonts for the header block, shared by every report this service builds.
     */
    private static Font COURIER = new Font(Font.FontFamily.COURIER, 20, Font.BOLD);
    private static Font COURIER_SMALL = new Font(Font.FontFamily.COURIER, 14, Font.BOLD);
    /**
     * Maps the column keys a request may list to their header labels. A column name is expected to
     * appear both here and in the switch in getDbData; otherwise a data row gets fewer cells than
     * the table has columns, and the later cells shift left.
     */
    private static final ConcurrentHashMap<String, String> COLUMN_MAPPINGS = new ConcurrentHashMap<>();

    static{
        COLUMN_MAPPINGS.put("callerIdNumber", "Extension No");
        COLUMN_MAPPINGS.put("datetimeIst", "Call Date Time");
        COLUMN_MAPPINGS.put("destinationNumber", "Called Number");
        COLUMN_MAPPINGS.put("callType", "Call Type");
        COLUMN_MAPPINGS.put("coralCallDirection", "Call Direction");
        COLUMN_MAPPINGS.put("talkDuration", "Talk Time(HH:MM:SS)");
        COLUMN_MAPPINGS.put("pulse", "Pulse");
        COLUMN_MAPPINGS.put("cost", "Cost");
    }
    /**
     * Passes the logo path, title, date pattern and report time to the page event. A failure to
     * load the logo is only printed, so generation goes on.
     */
    public void init(LocalDateTime currentTime) {
        try {
            pageNumberEvent.initialize(logoImgPath, reportFileName,localDateFormat,currentTime);
        } catch (BadElementException | IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public RequestResponse generatePdfReport(SearchRequest searchRequestData, String filePath, Principal principal) {
        RequestResponse returnValue = new RequestResponse();
        currentTime = LocalDateTime.now();
        // init has to follow the assignment of currentTime, because the page event takes the same
        // time that the header prints.
        init(currentTime);
        logger.info("Start generating pdf for matched columns:");
        try {
            // noOfColumns is static and currentTime is an instance field on a singleton service;
            // DynamicPdfThreadService runs one report at a time on it.
            noOfColumns = searchRequestData.getColumnNames().size();
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            Document document;
            // More than five requested columns switches to landscape A3 (about 1191 by 842 points)
            // for width; for example, six columns give A3 landscape and five give portrait A4.
            if (noOfColumns > 5) {
                document = new Document(PageSize.A3.rotate());
            } else {
                document = new Document(PageSize.A4);
            }
            PdfWriter writer = PdfWriter.getInstance(document, byteArrayOutputStream);
            // The event is registered before document.open(), so its page callbacks also cover the
            // first page.
            writer.setPageEvent(pageNumberEvent);
            document.open();
            addLogoAndDocTitle(document, searchRequestData, noOfColumns);
            if (searchRequestData.advancedFilters != null && !searchRequestData.advancedFilters.isEmpty()) {
                addAdvanceFilterRequest(document, searchRequestData);

            }
            // The data table always starts on a fresh page after the title block and filter
            // summary.
            document.newPage();
            // Errors in building the table are logged inside createTable and rethrown, so the
            // report ends in the error response below.
            createTable(document, noOfColumns, searchRequestData, principal);
            // Close the document
            document.close();
            // Convert the ByteArrayOutputStream to byte array
            byte[] pdfBytes = byteArrayOutputStream.toByteArray();

            // Generate a response with PDF and header
            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.parseMediaType("application/pdf"));
            // The name is built from a fresh clock reading rather than currentTime: the report
            // name, a hyphen, the day, the full month name and the year joined by underscores,
            // then ".pdf".
            String filename = getPdfNameWithDate();
            // A failed write in savePdfToDestination ends in the error response below.
            savePdfToDestination(pdfBytes, filePath);
            headers.setContentDispositionFormData(filename, filename);
            headers.setCacheControl("must-revalidate, post-check=0, pre-check=0");
            logger.info("PDF generated successfully and saved to: {}", filePath);
            // On success the data field carries the destination path, not the PDF bytes.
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
     * Uses a borderless one-column table so the logo, the title and the timestamp stack as three
     * centred rows.
     */
    private void addLogoAndDocTitle(Document document, SearchRequest filterRequest, Integer columns) {
        try {
            logger.info("finding logo from location");
            // Create a table for logo and report name
            PdfPTable table = new PdfPTable(1);
            table.setWidthPercentage(100);
            // Create a cell for the logo
            PdfPCell logoCell = new PdfPCell();
            logoCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            logoCell.setBorder(Rectangle.NO_BORDER);
            // Add logo image to the cell
            Image img = Image.getInstance(logoImgPath);
            // The logo is stretched to fixed fractions of the page, not its own ratio: on A4 (595
            // by 842 points) 0.7 by 0.4 gives about 417 by 337; on landscape A3, 0.5 by 0.4 gives
            // about 596 by 337.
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
            reportNameCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            reportNameCell.setBorder(Rectangle.NO_BORDER);
            Paragraph p1 = new Paragraph(reportFileName, COURIER);
            reportNameCell.addElement(p1);
            PdfPCell dateTimeCell = new PdfPCell();
            dateTimeCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            dateTimeCell.setBorder(Rectangle.NO_BORDER);
            // Formats currentTime, which generatePdfReport sets before this method runs.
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

    // Creating the table with header and data rows
    private void createTable(Document document, int noOfColumns, SearchRequest searchRequestData, Principal principal) throws DocumentException {
        // The query, optional sort, text search and header row are built here, and the rows are
        // then added by getDbData.
        try {
            logger.info("Starting creation of table for pdf");
            // build filters from search request
            Specification<BillingCdrOutgoingView> filters = BillingCdrOutgoingViewSpecification.generateFilters(searchRequestData);

            // build sort from request
            Sort sort = null;
            // A sort is built only when sortBy is non-blank and the direction is "asc" or "desc"
            // in any case; any other direction leaves sort null and the query unsorted. sortBy is
            // used directly as a property name of the view.
            if (searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().trim().isEmpty() && searchRequestData.getSortDirection() != null) {
                if ("asc".equalsIgnoreCase(searchRequestData.getSortDirection()))
                    sort = Sort.by(searchRequestData.getSortBy()).ascending();
                else if ("desc".equalsIgnoreCase(searchRequestData.getSortDirection())) sort = Sort.by(searchRequestData.getSortBy()).descending();
            }

            // fetch filtered (and sorted if present) data from DB
            List<BillingCdrOutgoingView> filteredData;
            if (sort != null) {
                filteredData = viewRpository.findAll(filters, sort);
            } else {
                filteredData = viewRpository.findAll(filters);
            }

            // apply in-memory search on the caller id number
            String search = searchRequestData == null ? null : searchRequestData.getSearch();
            // The search text is trimmed and lower-cased with Locale.ROOT, and a blank search
            // keeps every row. Otherwise a row is kept only if its caller id contains the text, so
            // rows with a null caller id are dropped; for example, "  98 " keeps caller ids
            // containing "98".
            if (search != null) {
                search = search.trim().toLowerCase(Locale.ROOT);
                if (!search.isEmpty()) {
                    String q = search;
                    filteredData.removeIf(record ->
                            (record.getCallerIdNumber() == null || !record.getCallerIdNumber().toLowerCase(Locale.ROOT).contains(q)) &&
                                    (record.getCallerIdNumber() == null || !record.getCallerIdNumber().toLowerCase(Locale.ROOT).contains(q)));
                }
            }
            // Add Column names
            PdfPTable table = new PdfPTable(searchRequestData.getColumnNames().size());
            // One blue header cell per requested column in request order, matching the column
            // count the table was created with.
            for (String columnName : searchRequestData.getColumnNames()) {
                // Set the background color for the header cell
                BaseColor lightBlue = new BaseColor(2, 111, 194); // R, G, B

                PdfPCell cell = new PdfPCell(new Phrase(COLUMN_MAPPINGS.get(columnName),
                        new Font(Font.FontFamily.HELVETICA, 12, Font.BOLD, BaseColor.WHITE)));
                cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                cell.setBackgroundColor(lightBlue);
                cell.setBorder(Rectangle.NO_BORDER);
                table.addCell(cell);
            }
            // Marks the first row as a header, which iText repeats at the top of every page the
            // table spans.
            table.setHeaderRows(1);
            // Add records from the database
            getDbData(table, filteredData, searchRequestData.getColumnNames());
            // Add the table to the document
            document.add(table);

        } catch (Exception e) {
            e.printStackTrace();
            logger.error(e.getMessage());
            throw new DocumentException(e);
        }
    }

    /**
     * Rows are added as strings, so each takes the default cell's style as it stands when added;
     * that is why the style is reset for every row before its cells. The width is set only inside
     * the loop, so an empty result keeps the table's default width. Errors are logged and
     * swallowed, leaving the table with the rows added so far.
     */
    private void getDbData(PdfPTable table, List<BillingCdrOutgoingView> filteredData, List<String> columnNames) {
        try {

            BaseColor lightBackground = new BaseColor(230, 230, 230);
            for (int rowIndex = 0; rowIndex < filteredData.size(); rowIndex++) {
                BillingCdrOutgoingView outgoingView = filteredData.get(rowIndex);
                table.setWidthPercentage(100);
                table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
                table.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);
                table.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                // Set the background color based on row index
                if (rowIndex % 2 == 0) {
                    table.getDefaultCell().setBackgroundColor(BaseColor.WHITE);
                } else {
                    table.getDefaultCell().setBackgroundColor(lightBackground);
                }

                for (String columnName : columnNames) {
                    switch (columnName) {
                        case "callerIdNumber":
                            table.addCell(getCellValue(safe(outgoingView.getCallerIdNumber())));
                            break;
                        case "datetimeIst":
                            table.addCell(getCellValue(safe(outgoingView.getDatetimeIst())));
                            break;
                        case "destinationNumber":
                            table.addCell(getCellValue(safe(outgoingView.getDestinationNumber())));
                            break;
                        case "callType":
                            table.addCell(getCellValue(safe(outgoingView.getCallType())));
                            break;
                        case "coralCallDirection":
                            table.addCell(getCellValue(safe(outgoingView.getCoralCallDirection())));
                            break;
                        case "talkDuration":
                            // The raw talk duration is passed through findLocalTime before it is
                            // shown.
                            table.addCell(getCellValue(safe(dateFormatUtility.findLocalTime(outgoingView.getTalkDuration()))));
                            break;
                        case "pulse":
                            table.addCell(getCellValue(safe(outgoingView.getPulse())));
                            break;
                        case "cost":
                            // The stored cost is divided by 100 in formatAmount before it is
                            // shown.
                            table.addCell(getCellValue(safe(formatAmount(outgoingView.getCost()))));
                            break;
                    }
                }
            }
        }catch(Exception e){
            e.printStackTrace();
            logger.error(e.getMessage());
        }

    }

    /**
     * Turns null into an empty string and anything else into its toString(), so a cell never gets
     * a null value.
     */
    private String safe(Object v) {
        return v != null ? v.toString() : "";
    }

    /**
     * A null value gives an empty string; otherwise the epoch value is converted to a string and
     * then reformatted by two utility calls.
     */
    private String formatNullableDate(Long epochMillis) {
        return epochMillis != null
                ? dateFormatUtility.dateAndTimeFormatterForSeconds(
                dateFormatUtility.epochToLocalDateTimeAsStringForSecond(epochMillis))
                : "";
    }

    /**
     * Null and empty both give an empty string, so for output from safe the value comes back
     * unchanged.
     */
    private String getCellValue(String value) {
        return value != null && !value.isEmpty() ? value : "";
    }

    /**
     * Adds the given number of blank paragraphs; a zero or negative count adds none.
     */
    private static void leaveEmptyLine(Paragraph paragraph, int number) {
        for (int i = 0; i < number; i++) {
            paragraph.add(new Paragraph(" "));
        }
    }

    private String getPdfNameWithDate() {
        String localDateString = LocalDateTime.now().format(DateTimeFormatter.ofPattern(reportFileNameDateFormat));
        return reportFileName + "-" + localDateString + ".pdf";
    }

    //add request on basis of which pdf is generated
    private static void addAdvanceFilterRequest(Document document, SearchRequest searchRequestData) throws DocumentException {
        // Filters are written as from/to pairs in list order. A "from" entry starts the text
        // "Record on the basis of <label>: From <value>", and a "to" entry appends " to <value>"
        // and an empty paragraph to end the line. Entries with any other direction are skipped.
        // For example, pulse from 1 to 5 reads "Record on the basis of Pulse: From 1 to 5". A key
        // missing from COLUMN_MAPPINGS prints the label as "null".
        List<AdvanceFilter> advancedFilters = searchRequestData.getAdvancedFilters();
        if (advancedFilters != null && !advancedFilters.isEmpty()) {
            Paragraph advancedFilterParagraph = new Paragraph();
            Font boldFont = new Font(Font.FontFamily.HELVETICA, 14, Font.BOLD);
            for (AdvanceFilter advanceFilter : advancedFilters) {
                advancedFilterParagraph.setFont(boldFont);

                if ("from".equals(advanceFilter.getDirection())) {
                    advancedFilterParagraph.add("Record on the basis of " + COLUMN_MAPPINGS.get(advanceFilter.getFieldName()) + ": From " + advanceFilter.getValue());
                } else if ("to".equals(advanceFilter.getDirection())) {
                    advancedFilterParagraph.add(" to " + advanceFilter.getValue());
                    advancedFilterParagraph.add(new Paragraph(""));
                }
            }
            document.add(advancedFilterParagraph);
        }
    }

    /**
     * Creates or truncates the file at destinationPath, so its parent directory must already
     * exist. An IOException is rethrown unchecked so that generatePdfReport can catch it.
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
     * Saves a tracking row with the given id, report name, file location and status "InProgress".
     * If the request cannot be serialized, the error is only printed and no row is saved.
     */
    @Override
    public void createPdfReportRecord(String id, SearchRequest data, String filePath) {
        try {
            PdfReportFilters pdfReportFilters = new PdfReportFilters();
            ObjectMapper objectMapper = new ObjectMapper();

            pdfReportFilters.setId(id);
            pdfReportFilters.setReportName(reportFileName);
            // The whole SearchRequest, including its columns, sort, search and advanced filters,
            // is stored as JSON.
            pdfReportFilters.setFilterParameters(objectMapper.writeValueAsString(data));
            // This is the time the record is created.
            pdfReportFilters.setCreatedOnDate(LocalDateTime.now());
            pdfReportFilters.setPdfLocation(filePath);
            pdfReportFilters.setStatus("InProgress");

            // Save entity
            pdfReportRepository.save(pdfReportFilters);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives 0 for null; any other value must be a Number, whose long value is returned.
     */
    private Long toLong(Object val) {
        return val == null ? 0L : ((Number) val).longValue();
    }
    /**
     * Divides the stored amount by 100 and prints the result as a double: 12345 gives "123.45", 5
     * gives "0.05", 100 gives "1.0" and null gives "0.0".
     */
    private String formatAmount(Long val) {
        Long costInPaise = val != null ? val : 0L;
        double costInRupees = costInPaise / 100.0;
        return String.valueOf(costInRupees);
    }
}
