/*
 * Builds a PDF of inbound extension call-detail rows for a search request, writes it to a file
 * path, and can save a tracking record for the report. generatePdfReport stamps the current time
 * and initializes the shared page event with logo, title and time. It then sizes the page by
 * column count and writes a title block and an optional from/to line. On a new page it adds a
 * table of rows from billingCDRRepository.extensionDetailsIn and saves the bytes to filePath.
 * currentTime must be set before addLogoAndDocTitle runs, and init must run before the writer uses
 * pageNumberEvent.
 */
package com.welrozo.service.telemetry.main.ExtensionSummary.service;

import com.welrozo.db.billing.main.entity.PdfReportFilters;
import com.welrozo.db.billing.main.repository.PdfReportRepository;
import com.welrozo.db.telemetry.main.repository.BillingCDRRepository;
import com.welrozo.helper.Constants;
import com.welrozo.helper.DateFormatUtility;
import com.welrozo.helper.PdfPageNumberEvent;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.AdvanceFilter;
import com.welrozo.model.SearchRequest;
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
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Service;

@Service("extensionSummaryPdf")
public class ExtensionSummaryPdf implements PdfGeneratorService {

    private static final Logger logger = LogManager.getLogger(ExtensionSummaryPdf.class);

    /**
     * Report title, used by the page event, the title block and the saved report record's name.
     */
    private static String reportFileName = "Inbound Extension Details";
    private static String reportFileNameDateFormat = "dd_MMMM_yyyy";
    /**
     * 'hh' is a 12-hour clock, so the trailing 'a' AM/PM marker is what tells morning from
     * afternoon in the printed timestamp.
     */
    private static String localDateFormat = "dd-MM-yyyy hh:mm:ss a";
    /**
     * Absolute filesystem path read by both the page event and the title block; if it cannot be
     * loaded, Image.getInstance throws before anything is added, so the whole title block is
     * skipped.
     */
    private static String logoImgPath = "/var/www/html/apple-icon.png";

    /**
     * Instance state on a singleton service: generatePdfReport sets it for the title block.
     */
    LocalDateTime currentTime = null;
    /**
     * Column count from the latest generatePdfReport call; createTable and addLogoAndDocTitle
     * receive it as a parameter rather than reading this field.
     */
    private static int noOfColumns = 0;

    @Autowired
    BillingCDRRepository billingCDRRepository;

    @Autowired
    PdfPageNumberEvent pageNumberEvent;

    @Autowired
    private PdfReportRepository pdfReportRepository;

    @Autowired
    DateFormatUtility dateFormatUtility;

    /**
     * 20pt bold Courier for the report name in the title block.
     */
    private static Font COURIER
            = new Font(Font.FontFamily.COURIER, 20, Font.BOLD);
    /**
     * 14pt bold Courier for the "Report generated on" line.
     */
    private static Font COURIER_SMALL
            = new Font(Font.FontFamily.COURIER, 14, Font.BOLD);

    /**
     * Maps the column keys sent in the request to header labels; a key not listed here makes get
     * return null, and that null is passed as the header cell text.
     */
    private static final ConcurrentHashMap<String, String> columnMappings = new ConcurrentHashMap<>();

    static {
        columnMappings.put("extensionNo", "Extension No");
        columnMappings.put("calledNo", "Called Number");
        columnMappings.put("callDate", "Call Date");
        columnMappings.put("callType", "Call Type");
        columnMappings.put("talkDuration", "Talk Time(HH:MM:SS)");
        columnMappings.put("ringDuration", "Ring Time(HH:MM:SS)");
        columnMappings.put("coralCallDirection", "Call Direction");
        columnMappings.put("coralFeatureCode", "Feature Code");
        columnMappings.put("connected", "Connected");
        columnMappings.put("transferAgent", "Transfer Agent");
        columnMappings.put("transfer", "Transfer");
    }

    /**
     * Hands the logo path, title, timestamp pattern and generation time to the page event the
     * writer calls per page; load failures are only printed, and the report is still built.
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
        currentTime = LocalDateTime.now();
        init(currentTime);

        try {
            noOfColumns = searchRequestData.getColumnNames().size();

            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            Document document;

            // More than five columns switch to landscape A3 for width: 6 columns gives rotated A3,
            // 5 gives portrait A4.
            if (noOfColumns > 5) {
                document = new Document(PageSize.A3.rotate());
            } else {
                document = new Document(PageSize.A4);
            }

            PdfWriter writer = PdfWriter.getInstance(document, byteArrayOutputStream);
            // The event is registered before open so it also applies to the first page.
            writer.setPageEvent(pageNumberEvent);
            document.open();

            addLogoAndDocTitle(document, searchRequestData, noOfColumns);

            if (searchRequestData.getAdvancedFilters() != null && !searchRequestData.getAdvancedFilters().isEmpty()) {
                addAdvanceFilterRequest(document, searchRequestData);
            }

            // Starts the data table on its own page, after the title block and filter line.
            document.newPage();

            createTable(document, noOfColumns, searchRequestData);
            // close finalizes the PDF into the byte stream; the bytes are read only after this so
            // they hold a complete file.
            document.close();

            byte[] pdfBytes = byteArrayOutputStream.toByteArray();
            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.parseMediaType("application/pdf"));

            // A write failure in savePdfToDestination is rethrown and lands in the catch below
            // as a failed result.
            savePdfToDestination(pdfBytes, filePath);

            returnValue.setStatus(Constants.Error.OK);
            returnValue.setMessage("PDF generated successfully");
            returnValue.setData(filePath);

        } catch (Exception e) {
            e.printStackTrace();
            returnValue.setStatus(Constants.Error.ERROR);
            returnValue.setMessage("PDF generation failed");
        }

        return returnValue;
    }

    /**
     * Turns advanced filters and the search box into five query arguments, fetches the rows, and
     * builds a table with one column per requested column, in request order.
     */
    private void createTable(Document document, int noOfColumns, SearchRequest searchRequestData) throws DocumentException {

        // -------- FILTERS --------
        LocalDate fromDate = null;
        LocalDate toDate = null;

        String extension = null;
        String callerId = null;
        String callType = null;

        String search = searchRequestData.getSearch();
        String sortBy = searchRequestData.getSortBy();

        if (search != null) {
            search = search.trim();
            if (search.isEmpty()) search = null;
        }

        if (searchRequestData.getAdvancedFilters() != null) {
            for (AdvanceFilter f : searchRequestData.getAdvancedFilters()) {

                // Only filters whose dataType is "date" and fieldName is "callDate"
                // (case-insensitive) set the range; text that does not parse becomes null and is
                // passed to the query that way.
                if ("date".equalsIgnoreCase(f.getDataType())
                        && "callDate".equalsIgnoreCase(f.getFieldName())) {

                    if ("from".equalsIgnoreCase(f.getDirection()))
                        fromDate = safeDate(f.getValue());

                    if ("to".equalsIgnoreCase(f.getDirection()))
                        toDate = safeDate(f.getValue());
                }

                // Matches the field name "extension"; a blank value clears it, and with several
                // such filters the last one wins.
                if ("extension".equalsIgnoreCase(f.getFieldName())) {
                    if (f.getValue() == null || f.getValue().trim().isEmpty()) {
                        extension = null;
                    } else {
                        extension = f.getValue().trim();
                    }
                }
            }
        }

        /* Merge search & advanced filters */

        if (search != null && sortBy != null) {
            // The search text goes to the column named by sortBy and overrides the extension
            // filter for "extensionNo". For example, search " 201 " with sortBy "extensionNo"
            // queries extension "201"; other sortBy values leave search unused.
            switch (sortBy) {

                case "extensionNo":
                    extension = search;
                    break;

                case "calledNo":
                    callerId = search;
                    break;

                case "callType":
                    callType = search;
                    break;
            }
        }

        // -------- QUERY DB --------
        List<Object[]> rows = billingCDRRepository.extensionDetailsIn(fromDate, toDate, extension, callerId, callType);

        PdfPTable table = new PdfPTable(searchRequestData.getColumnNames().size());

        // Table Header
        for (String columnName : searchRequestData.getColumnNames()) {
            // Header cells are blue, borderless and centred, with white bold 12pt Helvetica.
            BaseColor baseColor = new BaseColor(2, 111, 194);
            PdfPCell cell = new PdfPCell(new Phrase(columnMappings.get(columnName),
                    new Font(Font.FontFamily.HELVETICA, 12, Font.BOLD, BaseColor.WHITE)));
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            cell.setBackgroundColor(baseColor);
            cell.setBorder(0);
            table.addCell(cell);
        }

        // Marks the first row as the header, repeated on every page the table spans.
        table.setHeaderRows(1);

        // -------- ADD DATA --------
        if (rows == null || rows.isEmpty()) {
            PdfPCell noData = new PdfPCell(new Phrase("No records found"));
            noData.setColspan(searchRequestData.getColumnNames().size());
            noData.setHorizontalAlignment(Element.ALIGN_CENTER);
            table.addCell(noData);
        } else {
            getDbData(table, rows, searchRequestData.getColumnNames());
        }

        document.add(table);
    }

    /**
     * Accepts ISO local dates (year-month-day) only; null, blank, a time part or any parse failure
     * gives null.
     */
    private LocalDate safeDate(String v) {
        try {
            if (v == null) return null;
            v = v.trim();
            if (v.isEmpty()) return null;
            return LocalDate.parse(v);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Rows are positional: index 0 is the extension and 10 is the transfer flag. The requested
     * column order decides cell order, and cells are added as strings so they take the default
     * cell's background.
     */
    private void getDbData(PdfPTable table, List<Object[]> rows, List<String> columns) {

        BaseColor light = new BaseColor(230, 230, 230);

        for (int i = 0; i < rows.size(); i++) {

            Object[] r = rows.get(i);

            // Stripes rows by changing the default cell background before each row: index 0 is
            // white, index 1 light gray, and so on.
            if (i % 2 == 0)
                table.getDefaultCell().setBackgroundColor(BaseColor.WHITE);
            else
                table.getDefaultCell().setBackgroundColor(light);

            for (String col : columns) {

                switch (col) {

                    case "extensionNo":
                        table.addCell(safe(val(r[0])));
                        break;

                    case "callDate":
                        table.addCell(safe(val(r[1])));
                        break;

                    case "calledNo":
                        table.addCell(safe(val(r[2])));
                        break;

                    case "callType":
                        table.addCell(safe(val(r[3])));
                        break;

                    case "talkDuration":
                        table.addCell(safe(formatTime(r[4])));
                        break;

                    case "ringDuration":
                        table.addCell(safe(formatTime(r[5])));
                        break;

                    case "coralCallDirection":
                        table.addCell(safe(val(r[6])));
                        break;

                    case "coralFeatureCode":
                        table.addCell(safe(val(r[7])));
                        break;

                    case "connected":
                        table.addCell(safe(val(r[8])));
                        break;

                    case "transferAgent":
                        table.addCell(safe(val(r[9])));
                        break;

                    case "transfer":
                        table.addCell(safe(val(r[10])));
                        break;

                    // An unknown column key still adds an empty cell so each row keeps the
                    // header's width.
                    default:
                        table.addCell("");
                        break;
                }
            }
        }
    }


    private String val(Object v) {
        return v == null ? "" : v.toString();
    }

    /**
     * Converts whole seconds to HH:MM:SS. 3725 gives h=1, m=125/60=2, s=5, so "01:02:05". Hours
     * are not capped, so 90000 gives "25:00:00". Null or non-integer text such as "12.5" gives an
     * empty string.
     */
    private String formatTime(Object v) {
        try {
            if (v == null) return "";
            long sec = Long.parseLong(v.toString());
            long h = sec / 3600;
            long m = (sec % 3600) / 60;
            long s = sec % 60;
            return String.format("%02d:%02d:%02d", h, m, s);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Adds a full-width one-column table holding the logo, report name and timestamp. The logo is
     * stretched to 40% of page height and 50% (landscape) or 70% (portrait) of page width.
     */
    private void addLogoAndDocTitle(Document document, SearchRequest filterRequest, Integer columns) {
        try {
            logger.info("finding logo from location");
            PdfPTable table = new PdfPTable(1);
            table.setWidthPercentage(100f);

            PdfPCell logoCell = new PdfPCell();
            logoCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            logoCell.setBorder(Rectangle.NO_BORDER);

            Image img = Image.getInstance(logoImgPath);

            if(columns > 5) {
                img.scaleAbsolute(document.getPageSize().getWidth() * 0.50f, document.getPageSize().getHeight() * 0.40f);
                img.setAlignment(Image.ALIGN_CENTER);
                logoCell.addElement(img);
            } else {
                img.scaleAbsolute(document.getPageSize().getWidth() * 0.70f, document.getPageSize().getHeight() * 0.40f);
                img.setAlignment(Image.ALIGN_CENTER);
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
            // Relies on generatePdfReport having set currentTime; a NullPointerException here is
            // not caught by this method's catch and goes up to generatePdfReport's catch.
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
     * Writes "From: x  To: y" for every filter with direction exactly "from" or "to",
     * case-sensitive and whatever its field name.
     */
    private static void addAdvanceFilterRequest(Document document, SearchRequest searchRequestData) throws DocumentException {
        List<AdvanceFilter> filters = searchRequestData.getAdvancedFilters();
        if (filters != null && !filters.isEmpty()) {
            Paragraph p = new Paragraph();
            for (AdvanceFilter f : filters) {
                if ("from".equals(f.getDirection())) {
                    p.add("From: " + f.getValue() + "  ");
                } else if ("to".equals(f.getDirection())) {
                    p.add("To: " + f.getValue());
                }
            }
            document.add(p);
        }
    }

    /**
     * FileOutputStream replaces any existing file at the path; IOException is wrapped so the
     * caller's catch reports failure.
     */
    private void savePdfToDestination(byte[] pdfBytes, String destinationPath) {
        try (FileOutputStream fos = new FileOutputStream(destinationPath)) {
            fos.write(pdfBytes);
        } catch (IOException e) {
            e.printStackTrace();
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public void createPdfReportRecord(String id, SearchRequest data, String filePath) {
        try {
            PdfReportFilters pdf = new PdfReportFilters();
            ObjectMapper mapper = new ObjectMapper();
            pdf.setId(id);
            pdf.setReportName(reportFileName);
            pdf.setFilterParameters(mapper.writeValueAsString(data));
            pdf.setCreatedOnDate(LocalDateTime.now());
            pdf.setPdfLocation(filePath);
            pdf.setStatus("InProgress");
            pdfReportRepository.save(pdf);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
    }

    private String safe(Object v) {
        return v != null ? v.toString() : "";
    }
}
