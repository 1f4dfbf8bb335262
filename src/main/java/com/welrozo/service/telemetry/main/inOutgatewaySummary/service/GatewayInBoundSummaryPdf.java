/*
 * Builds the inbound gateway summary PDF. generatePdfReport first stamps the current time and
 * passes it to the shared page-event footer. It then resolves the column keys and loads summary
 * rows from the billing CDR repository. A title page and a styled table are rendered into an
 * in-memory buffer, and the bytes are written to the given path. The chosen column list controls
 * both the page size and which values of each row appear. createPdfReportRecord is a separate
 * entry point that only saves an "InProgress" record holding the request as JSON.
 */
package com.welrozo.service.telemetry.main.inOutgatewaySummary.service;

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
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("gatewayInBoundSummaryPdf")
public class GatewayInBoundSummaryPdf implements PdfGeneratorService {

    private static final Logger logger = LogManager.getLogger(GatewayInBoundSummaryPdf.class);

    private static Font COURIER = new Font(Font.FontFamily.COURIER, 20, Font.BOLD);
    private static Font COURIER_SMALL = new Font(Font.FontFamily.COURIER, 14,
            Font.BOLD);

    private static final String TITLE = "Inbound Gateway Summary";
    private static final String LOGO = "/var/www/html/apple-icon.png";
    private static final String DTF = "dd-MM-yyyy hh:mm:ss a";

    @Autowired
    BillingCDRRepository repo;

    @Autowired
    PdfReportRepository pdfRepo;

    @Autowired
    PdfPageNumberEvent footer;

    @Autowired
    DateFormatUtility util;

    private LocalDateTime now;

    @Override
    public RequestResponse generatePdfReport(SearchRequest req, String file, Principal p) {
        RequestResponse res = new RequestResponse();
        // The timestamp is stored in a field so the footer and the title block show the same
        // instant; the field is shared by every call on
        // this singleton service, on which DynamicPdfThreadService runs one report at a time.
        now = LocalDateTime.now();
        // This must run after now is assigned, because the footer receives now. Any failure in it
        // is swallowed, so generation goes on with whatever state the footer already had.
        initFooter();
        try {
            List<String> cols = resolveColumns(req);
            List<Object[]> rows = fetch(req);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // More than five columns switches to landscape A3. The eight default columns therefore
            // give A3 landscape, while a request naming five or fewer columns gets portrait A4.
            Document doc = cols.size() > 5 ? new Document(PageSize.A3.rotate()) : new Document(PageSize.A4);
            PdfWriter writer = PdfWriter.getInstance(doc, baos);
            // The page event is set before open so that it also receives the events of the first
            // page.
            writer.setPageEvent(footer);
            doc.open();
            // The title block fills the first page, and newPage makes the table start on a fresh
            // page.
            addLogoAndDocTitle(doc, req, cols.size());
            doc.newPage();
            addStyledTable(doc, cols, rows);
            // close must come before toByteArray, because the writer only completes the PDF when
            // the document is closed.
            doc.close();
            // Any exception up to and including this write ends in the catch below, so the caller
            // gets ERROR with no data.
            write(file, baos.toByteArray());
            res.setStatus(Constants.Error.OK);
            res.setMessage("PDF generated");
            res.setData(file);
        } catch (Exception e) {
            e.printStackTrace();
            res.setStatus(Constants.Error.ERROR);
            res.setMessage("Failed");
        }
        return res;
    }

    /**
     * Makes one table column per key, in the order of cols. setHeaderRows(1) repeats the blue
     * header row on every page the table spans. Each result row is turned into a key-to-text map,
     * and cells are emitted by looking up each column key in that map.
     */
    private void addStyledTable(Document doc, List<String> cols, List<Object[]> data) throws Exception {

        PdfPTable t = new PdfPTable(cols.size());
        t.setWidthPercentage(100f);

        BaseColor headerBlue = new BaseColor(2, 111, 194);
        BaseColor altGrey = new BaseColor(230, 230, 230);

        for (String c : cols) {
            // A key without a case in map becomes its own header text.
            PdfPCell h = new PdfPCell(new Phrase(map(c),
                    new Font(Font.FontFamily.HELVETICA, 12, Font.BOLD, BaseColor.WHITE)));
            h.setHorizontalAlignment(Element.ALIGN_CENTER);
            h.setVerticalAlignment(Element.ALIGN_MIDDLE);
            h.setBackgroundColor(headerBlue);
            h.setBorder(Rectangle.NO_BORDER);
            h.setPadding(8f);
            t.addCell(h);
        }
        t.setHeaderRows(1);

        if (data != null && !data.isEmpty()) {

            int rowIndex = 0;

            for (Object[] r : data) {

                // Values are taken by position: index 0 is the gateway, 1 to 3 are counts and 4 to
                // 7 are durations. The query result must therefore have at least eight entries per
                // row in this order, or indexing fails.
                Map<String, String> m = new HashMap<>();

                m.put("coralInboundGateway", safe(r[0]));
                m.put("totalCall", safe(r[1]));
                m.put("answered", safe(r[2]));
                m.put("unAnswered", safe(r[3]));
                // toL turns null into 0 before findLocalTime formats the value.
                m.put("ringDuration", DateFormatUtility.findLocalTime(toL(r[4])));
                m.put("avgRingDuration", DateFormatUtility.findLocalTime(toL(r[5])));
                m.put("talkDuration", DateFormatUtility.findLocalTime(toL(r[6])));
                m.put("avgCallDuration", DateFormatUtility.findLocalTime(toL(r[7])));

                // Rows alternate colours: rows 0, 2 and 4 are white, and rows 1 and 3 are grey.
                BaseColor bg = (rowIndex % 2 == 0) ? BaseColor.WHITE : altGrey;

                for (String c : cols) {
                    // A column key outside the eight put above has no value in m.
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

            // For null or empty data, a single cell spans every column, so the table still has a
            // complete row under the header.
            PdfPCell c = new PdfPCell(new Phrase("No Records Found"));
            c.setColspan(cols.size());
            c.setHorizontalAlignment(Element.ALIGN_CENTER);
            c.setBorder(Rectangle.NO_BORDER);
            t.addCell(c);
        }

        doc.add(t);
    }

    /**
     * The logo is scaled to a fraction of the page size. On A3 landscape (about 1191 by 842 pt)
     * that is 50% width by 40% height, about 595 by 337. On A4 (595 by 842) it is 70% by 40%,
     * about 417 by 337. If anything fails, such as an unreadable logo file, the exception is
     * printed and the whole block is skipped, but the report continues.
     */
    private void addLogoAndDocTitle(Document document, SearchRequest filterRequest, Integer columns) {
        try {
            PdfPTable table = new PdfPTable(1);
            table.setWidthPercentage(100);

            PdfPCell logoCell = new PdfPCell();
            logoCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            logoCell.setBorder(Rectangle.NO_BORDER);

            Image img = Image.getInstance(LOGO);

            // This uses the same more-than-five rule as the page choice in generatePdfReport, so
            // the narrower ratio goes with the wider page.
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

            // DTF is a 12-hour clock with an AM/PM marker, so 14:05:09 prints as 02:05:09 PM.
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
     * Blank input becomes null and other input is trimmed: "  " gives null, and " gw1 " gives
     * "gw1".
     */
    private String emptyToNull(String v) {
        return (v == null || v.trim().isEmpty()) ? null : v.trim();
    }

    /**
     * Expects the ISO local date form. A malformed value gives null, which drops that bound
     * instead of failing the report.
     */
    private LocalDate parseDateSafe(String v) {
        try {
            return (v == null || v.trim().isEmpty()) ? null : LocalDate.parse(v);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Collects the date bounds and the gateway from advancedFilters. When the same field repeats,
     * the later filter overwrites the earlier one. Absent filters are passed to the repository as
     * null.
     */
    private List<Object[]> fetch(SearchRequest request) {

        LocalDate fromDate = null;
        LocalDate toDate = null;
        String inBoundGateway = null;

        inBoundGateway = emptyToNull(inBoundGateway);

        if (request.getAdvancedFilters() != null) {
            for (AdvanceFilter f : request.getAdvancedFilters()) {
                // A callDate filter with a direction other than from or to is ignored.
                if ("callDate".equalsIgnoreCase(f.getFieldName())) {
                    if ("from".equalsIgnoreCase(f.getDirection()))
                        fromDate = parseDateSafe(f.getValue());
                    if ("to".equalsIgnoreCase(f.getDirection()))
                        toDate = parseDateSafe(f.getValue());
                }
                if ("coralInboundGateway".equalsIgnoreCase(f.getFieldName()))
                    inBoundGateway = emptyToNull(f.getValue());
            }
        }
        // The search is applied in memory after the query. It is a case-insensitive substring test
        // on the trimmed, lowercased term.
        String search = request.getSearch();
        boolean hasSearch = search != null && !search.trim().isEmpty();

        if (hasSearch) {
            search = search.trim().toLowerCase();
        }

        List<Object[]> rows = repo.getInboundSummary(fromDate, toDate, inBoundGateway);
        // The lambda below needs an effectively final copy, because search is reassigned above.
        final String searchTerm = search;

        // Search filters on the gateway name (first column) only
        if (hasSearch) {
            // Null rows, empty rows and rows with a null gateway are dropped whenever a search is
            // present.
            rows = rows.stream()
                    .filter(arr -> arr != null && arr.length > 0 && arr[0] != null &&
                            arr[0].toString().toLowerCase().contains(searchTerm))
                    .collect(Collectors.toList());
        }
        return rows;
    }

    private String safe(Object v) {
        return v == null ? "" : v.toString();
    }

    /**
     * The value is cast to Number, so a non-numeric value throws and fails the whole report
     * through the catch in generatePdfReport.
     */
    private long toL(Object v) {
        return v == null ? 0 : ((Number) v).longValue();
    }

    /**
     * A requested list is returned as given, so its order sets the table order, and a repeated key
     * gives a repeated column.
     */
    private List<String> resolveColumns(SearchRequest r) {
        if (r.getColumnNames() != null && !r.getColumnNames().isEmpty())
            return r.getColumnNames();
        return Arrays.asList(
                "coralInboundGateway", "totalCall", "answered",
                "unAnswered", "ringDuration", "avgRingDuration",
                "talkDuration", "avgCallDuration");
    }

    private String map(String c) {
        switch (c) {
            case "coralInboundGateway":
                return "Inbound Gateway";
            case "totalCall":
                return "Total Calls";
            case "answered":
                return "Answered Calls";
            case "unAnswered":
                return "Unanswered Calls";
            case "ringDuration":
                return "Ring Time";
            case "avgRingDuration":
                return "Avg Ring Time";
            case "talkDuration":
                return "Talk Time";
            case "avgCallDuration":
                return "Avg Talk Time";
            default:
                return c;
        }
    }

    /**
     * An existing file at path is overwritten.
     */
    private void write(String path, byte[] data) throws Exception {
        try (FileOutputStream fos = new FileOutputStream(path)) {
            fos.write(data);
        }
    }

    private void initFooter() {
        try {
            footer.initialize(LOGO, TITLE, DTF, now);
        } catch (Exception e) {
        }
    }

    /**
     * The record's state comes only from its arguments and the current time. A failure to
     * serialize or save is printed and not passed on, so the caller cannot tell whether the record
     * exists.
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
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
