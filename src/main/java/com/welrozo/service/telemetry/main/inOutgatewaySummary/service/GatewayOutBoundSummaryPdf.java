/*
 * Builds the outbound gateway summary PDF. It follows the same flow as the inbound report: it
 * stamps now and primes the shared footer, resolves the columns, queries rows, draws a title page
 * and a zebra-striped table into memory, then writes the file. Rows carry call counts and stored
 * cost amounts per gateway, and the costs are shown as rupee currency. Unlike the inbound report,
 * the query is chosen by sort direction, and the date filters are parsed strictly, so a bad date
 * fails the report. createPdfReportRecord only saves an "InProgress" record holding the request as
 * JSON.
 */
package com.welrozo.service.telemetry.main.inOutgatewaySummary.service;

import com.welrozo.db.billing.main.entity.PdfReportFilters;
import com.welrozo.db.billing.main.repository.PdfReportRepository;
import com.welrozo.db.telemetry.main.repository.BillingCDRRepository;
import com.welrozo.helper.Constants;
import com.welrozo.helper.PdfPageNumberEvent;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.AdvanceFilter;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.background.PdfGeneratorService;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.security.Principal;
import java.text.NumberFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("gatewayOutBoundSummaryPdf")
public class GatewayOutBoundSummaryPdf implements PdfGeneratorService {

    private static final Logger logger = LogManager.getLogger(GatewayOutBoundSummaryPdf.class);

    private static Font COURIER = new Font(Font.FontFamily.COURIER, 20, Font.BOLD);
    private static Font COURIER_SMALL = new Font(Font.FontFamily.COURIER, 14,
            Font.BOLD);

    private static final String TITLE = "Outbound Gateway Summary";
    private static final String LOGO = "/var/www/html/apple-icon.png";
    private static final String DTF = "dd-MM-yyyy hh:mm:ss a";

    @Autowired
    BillingCDRRepository repo;

    @Autowired
    PdfReportRepository pdfRepo;

    @Autowired
    PdfPageNumberEvent footer;

    /**
     * Shared across calls on this singleton service; DynamicPdfThreadService runs one report at a
     * time on it.
     */
    private LocalDateTime now;

    /**
     * This is the en-IN currency formatter used for every cost cell.
     */
    private static final NumberFormat INR = NumberFormat.getCurrencyInstance(new Locale("en", "IN"));

    // Stored amounts are divided by 100 before formatting as rupees
    private String formatINR(Double amount) {
        if (amount == null)
            return "₹0.00";
        // For example, a stored 12345.0 becomes 123.45 before formatting.
        amount = amount / 100;
        return INR.format(amount);
    }

    @Override
    public RequestResponse generatePdfReport(SearchRequest req, String filePath, Principal p) {
        RequestResponse res = new RequestResponse();
        now = LocalDateTime.now();
        // This must run after now is set, because the footer is given now. Failures in it are
        // swallowed silently.
        initFooter();
        try {
            List<String> cols = resolveColumns(req);
            List<Object[]> rows = fetchDB(req);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The eleven default columns give landscape A3. A request with five or fewer columns
            // gets portrait A4.
            Document doc = cols.size() > 5 ? new Document(PageSize.A3.rotate())
                    : new Document(PageSize.A4);
            PdfWriter writer = PdfWriter.getInstance(doc, baos);
            // The page event is set before open so that the first page's events reach it.
            writer.setPageEvent(footer);
            doc.open();
            addLogoAndDocTitle(doc, req, cols.size());
            doc.newPage();
            addStyledTable(doc, cols, rows);
            // The PDF in baos is complete only after close, so the bytes are taken afterwards.
            doc.close();
            writeFile(filePath, baos.toByteArray());
            res.setStatus(Constants.Error.OK);
            res.setMessage("PDF generated");
            res.setData(filePath);
        } catch (Exception e) {
            e.printStackTrace();
            res.setStatus(Constants.Error.ERROR);
            res.setMessage("PDF generation failed");
        }
        return res;
    }

    /**
     * The logo is scaled to page fractions: 50% by 40% on A3 landscape (about 595 by 337 pt), and
     * 70% by 40% on A4 (about 417 by 337). The more-than-five test matches the page choice. A
     * failure such as a missing logo is printed, and the whole title block is skipped.
     */
    private void addLogoAndDocTitle(Document document, SearchRequest filterRequest, Integer columns) {
        try {
            PdfPTable table = new PdfPTable(1);
            table.setWidthPercentage(100);

            PdfPCell logoCell = new PdfPCell();
            logoCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            logoCell.setBorder(Rectangle.NO_BORDER);

            Image img = Image.getInstance(LOGO);

            if (columns > 5) {
                img.scaleAbsolute(document.getPageSize().getWidth() * 0.50f,
                        document.getPageSize().getHeight() * 0.4f);
            } else {
                img.scaleAbsolute(document.getPageSize().getWidth() * 0.70f,
                        document.getPageSize().getHeight() * 0.4f);
            }

            img.setAlignment(Image.ALIGN_CENTER);
            logoCell.addElement(img);

            PdfPCell title = new PdfPCell(new Phrase(TITLE, COURIER));
            title.setHorizontalAlignment(Element.ALIGN_CENTER);
            title.setBorder(Rectangle.NO_BORDER);

            // With DTF, 14:05:09 is shown as 02:05:09 PM.
            PdfPCell dt = new PdfPCell(
                    new Phrase(
                            "Report generated on " +
                                    now.format(DateTimeFormatter.ofPattern(DTF)),
                            COURIER_SMALL));
            dt.setHorizontalAlignment(Element.ALIGN_CENTER);
            dt.setBorder(Rectangle.NO_BORDER);

            table.addCell(logoCell);
            table.addCell(title);
            table.addCell(dt);

            document.add(table);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the header row once and repeats it on every page through setHeaderRows(1). Each result
     * row becomes a key-to-text map, and cells are taken from it in the order of cols.
     */
    private void addStyledTable(Document doc, List<String> cols, List<Object[]> rows) throws Exception {
        PdfPTable t = new PdfPTable(cols.size());
        t.setWidthPercentage(100f);

        BaseColor headerBlue = new BaseColor(2, 111, 194);
        BaseColor altGrey = new BaseColor(230, 230, 230);

        for (String c : cols) {
            PdfPCell h = new PdfPCell(
                    new Phrase(
                            mapCol(c),
                            new Font(Font.FontFamily.HELVETICA, 12, Font.BOLD, BaseColor.WHITE)));
            h.setHorizontalAlignment(Element.ALIGN_CENTER);
            h.setVerticalAlignment(Element.ALIGN_MIDDLE);
            h.setBackgroundColor(headerBlue);
            h.setBorder(Rectangle.NO_BORDER);
            h.setPadding(8f);
            t.addCell(h);
        }
        t.setHeaderRows(1);

        if (rows != null && !rows.isEmpty()) {
            int rowIndex = 0;
            for (Object[] r : rows) {
                Map<String, String> m = new HashMap<>();

                // Row layout by position: 0 is the gateway, odd indexes 1 to 9 are call counts,
                // and even indexes 2 to 10 are costs. Each row must have at least eleven entries.
                m.put("coralGateway", safe(r[0]));
                m.put("intercomCall", safe(r[1]));
                // toD turns null into 0.0, so a missing cost formats as zero rupees.
                m.put("intercomCost", formatINR(toD(r[2])));
                m.put("localCall", safe(r[3]));
                m.put("localCost", formatINR(toD(r[4])));
                m.put("stdCall", safe(r[5]));
                m.put("stdCost", formatINR(toD(r[6])));
                m.put("isdCall", safe(r[7]));
                m.put("isdCost", formatINR(toD(r[8])));
                m.put("totalCall", safe(r[9]));
                m.put("totalCost", formatINR(toD(r[10])));

                // Even-numbered rows are white and odd-numbered rows are grey.
                BaseColor bg = (rowIndex % 2 == 0) ? BaseColor.WHITE : altGrey;

                for (String c : cols) {
                    // A column key not put into m above has no value in this map.
                    PdfPCell cell = new PdfPCell(new Phrase(m.get(c)));
                    cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                    cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    cell.setBackgroundColor(bg);
                    cell.setBorder(Rectangle.NO_BORDER);
                    cell.setPadding(6f);
                    t.addCell(cell);
                }
                rowIndex++;
            }
        } else {
            // For null or empty rows, a single cell spans all columns.
            PdfPCell cell = new PdfPCell(new Phrase("No Records Found"));
            cell.setColspan(cols.size());
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            cell.setBorder(Rectangle.NO_BORDER);
            t.addCell(cell);
        }
        doc.add(t);
    }

    private String safe(Object v) {
        return v == null ? "" : v.toString();
    }

    /**
     * The cast to Number means a non-numeric cost fails the report through the catch in
     * generatePdfReport.
     */
    private double toD(Object o) {
        return o == null ? 0.0 : ((Number) o).doubleValue();
    }

    /**
     * A requested list is used as given, including its order and any repeats.
     */
    private List<String> resolveColumns(SearchRequest r) {
        if (r.getColumnNames() != null && !r.getColumnNames().isEmpty())
            return r.getColumnNames();
        return Arrays.asList(
                "coralGateway",
                "intercomCall", "intercomCost",
                "localCall", "localCost",
                "stdCall", "stdCost",
                "isdCall", "isdCost",
                "totalCall", "totalCost");
    }

    /**
     * An unknown key becomes its own header text.
     */
    private String mapCol(String k) {
        switch (k) {
            case "coralGateway":
                return "Outbound Gateway";
            case "intercomCall":
                return "Intercom Calls";
            case "intercomCost":
                return "Intercom Cost";
            case "localCall":
                return "Local Calls";
            case "localCost":
                return "Local Cost";
            case "stdCall":
                return "STD Calls";
            case "stdCost":
                return "STD Cost";
            case "isdCall":
                return "ISD Calls";
            case "isdCost":
                return "ISD Cost";
            case "totalCall":
                return "Total Calls";
            case "totalCost":
                return "Total Cost";
            default:
                return k;
        }
    }

    private void initFooter() {
        try {
            footer.initialize(LOGO, TITLE, DTF, now);
        } catch (Exception e) {
        }
    }

    /**
     * An existing file at path is overwritten.
     */
    private void writeFile(String path, byte[] data) throws Exception {
        try (FileOutputStream fos = new FileOutputStream(path)) {
            fos.write(data);
        }
    }

    /**
     * Reads the date bounds and the gateway from advancedFilters, and later matches overwrite
     * earlier ones. The gateway value is passed on as given, without trimming or blank-to-null
     * conversion.
     */
    private List<Object[]> fetchDB(SearchRequest request) {
        String fromDate = null;
        String toDate = null;
        String gw = null;
        if (request.getAdvancedFilters() != null) {
            for (AdvanceFilter f : request.getAdvancedFilters()) {
                if ("callDate".equalsIgnoreCase(f.getFieldName())) {
                    if ("from".equalsIgnoreCase(f.getDirection()))
                        fromDate = f.getValue();
                    if ("to".equalsIgnoreCase(f.getDirection()))
                        toDate = f.getValue();
                }
                if ("coralGateway".equalsIgnoreCase(f.getFieldName()))
                    gw = f.getValue();
            }
        }
        // A malformed date throws here. That ends the whole report with ERROR, rather than
        // dropping the bound.
        LocalDate from = parseDate(fromDate);
        LocalDate to = parseDate(toDate);
        // Only "desc", in any case, selects fetchDesc. A null or any other direction uses
        // fetchAsc.
        return "desc".equalsIgnoreCase(request.getSortDirection()) ? repo.fetchDesc(from, to, gw, Integer.MAX_VALUE, 0)
                : repo.fetchAsc(from, to, gw, Integer.MAX_VALUE, 0);
    }

    /**
     * Blank or null gives null. Anything else must be an ISO local date, or LocalDate.parse
     * throws.
     */
    private LocalDate parseDate(String date) {
        return date == null || date.trim().isEmpty() ? null : LocalDate.parse(date);
    }

    /**
     * Saves the request as JSON under the given id, with the report name and file path. A
     * serialization or save failure is printed and not passed on to the caller.
     */
    @Override
    public void createPdfReportRecord(String id, SearchRequest data, String path) {
        try {
            PdfReportFilters f = new PdfReportFilters();
            f.setId(id);
            f.setReportName(TITLE);
            f.setPdfLocation(path);
            // This is the time the record is created.
            f.setCreatedOnDate(LocalDateTime.now());
            f.setStatus("InProgress");
            f.setFilterParameters(new ObjectMapper().writeValueAsString(data));
            pdfRepo.save(f);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
