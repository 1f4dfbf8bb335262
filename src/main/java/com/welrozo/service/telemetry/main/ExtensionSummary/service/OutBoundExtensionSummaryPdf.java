/*
 * Builds a PDF report of per-extension outbound call counts and costs and writes it to a
 * caller-supplied file path. generatePdfReport stamps the `now` field, primes the shared footer
 * with it, resolves the column list, queries summary rows from the filters, then writes a cover
 * page (logo, title, timestamp) and a striped table on the following pages. `now` is instance
 * state that initFooter and addLogoAndDocTitle both read, so it must be set first on each run.
 * createPdfReportRecord is separate: it saves a tracking row marked InProgress that holds the
 * request as JSON.
 */
package com.welrozo.service.telemetry.main.ExtensionSummary.service;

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

@Service("OutBoundExtensionSummaryPdf")
public class OutBoundExtensionSummaryPdf implements PdfGeneratorService {

	private static final Logger logger = LogManager.getLogger(OutBoundExtensionSummaryPdf.class);
	private static Font COURIER = new Font(Font.FontFamily.COURIER, 20, Font.BOLD);
	private static Font COURIER_SMALL = new Font(Font.FontFamily.COURIER, 14, Font.BOLD);
	private static final String TITLE = "Outbound Extension Summary";
	private static final String LOGO = "/var/www/html/apple-icon.png";
	private static final String DTF = "dd-MM-yyyy hh:mm:ss a";

	@Autowired
	BillingCDRRepository repo;
	@Autowired
	PdfReportRepository pdfRepo;
	@Autowired
	PdfPageNumberEvent footer;

	private LocalDateTime now;
	/**
	 * Currency formatter for the en-IN locale, shared by every row of every report.
	 */
	private static final NumberFormat INR = NumberFormat.getCurrencyInstance(new Locale("en", "IN"));

	/**
	 * Amounts arrive in hundredths of a rupee: 12345 becomes 123.45 before formatting. A null
	 * returns a fixed zero string without formatting, but toD already turns null into 0, so table
	 * cells reach here as numbers.
	 */
	private String formatINR(Double amount) {
		if (amount == null)
			return "₹0.00";
		amount = amount / 100;
		return INR.format(amount);
	}

	@Override
	public RequestResponse generatePdfReport(SearchRequest req, String filePath, Principal p) {

		RequestResponse res = new RequestResponse();
		// Set before initFooter and the cover page so the footer and the cover show the same
		// instant.
		now = LocalDateTime.now();
		initFooter();

		try {
			List<String> cols = resolveColumns(req);
			List<Object[]> rows = fetchDB(req);

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// More than five columns switches to landscape A3. The default eleven columns
			// therefore get A3, and five or fewer get portrait A4.
			Document doc = cols.size() > 5 ? new Document(PageSize.A3.rotate()) : new Document(PageSize.A4);

			PdfWriter writer = PdfWriter.getInstance(doc, baos);
			// Registered before doc.open() so the page event is in place for every page.
			writer.setPageEvent(footer);

			doc.open();
			addLogoAndDocTitle(doc, req, cols.size());
			// Forces the table onto a fresh page, which leaves the cover page holding only the
			// logo block.
			doc.newPage();

			addStyledTable(doc, cols, rows);

			// Closing the document finalizes the PDF into baos; the bytes are read only after
			// that.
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
	 * Errors are logged and swallowed, so an unreadable logo file drops the cover block while
	 * generation still goes on to the table.
	 */
	private void addLogoAndDocTitle(Document document, SearchRequest filterRequest, Integer columns) {
		try {
			logger.info("finding logo from location");

			// Create a table with 1 column
			PdfPTable table = new PdfPTable(1);
			table.setWidthPercentage(100);

			// Adding a cell with logo image
			PdfPCell logoCell = new PdfPCell();
			logoCell.setHorizontalAlignment(Element.ALIGN_CENTER);
			logoCell.setBorder(Rectangle.NO_BORDER);
			Image img = Image.getInstance(LOGO);
			// Landscape pages get a logo at half the page width, portrait pages at 70%, both at
			// 40% of the height. For A4 (595 by 842 points) that is 416.5 by 336.8; for rotated A3
			// (1191 by 842) it is 595.5 by 336.8.
			if (columns > 5) {
				img.scaleAbsolute(document.getPageSize().getWidth() * 0.5f, document.getPageSize().getHeight() * 0.4f);
				img.setAlignment(Image.ALIGN_CENTER);
				logoCell.addElement(img);
			} else {
				// Scale the image relative to the page size
				img.scaleAbsolute(document.getPageSize().getWidth() * 0.7f, document.getPageSize().getHeight() * 0.4f);

				// Center the image horizontally
				img.setAlignment(Image.ALIGN_CENTER);
				logoCell.addElement(img);
			}

			// Adding a cell report name
			PdfPCell reportNameCell = new PdfPCell();
			reportNameCell.setHorizontalAlignment(Element.ALIGN_CENTER);
			reportNameCell.setBorder(Rectangle.NO_BORDER);
			Paragraph p1 = new Paragraph(TITLE, COURIER);
			reportNameCell.addElement(p1);

			// Adding a cell to display report generation date and time
			PdfPCell dateTimeCell = new PdfPCell();
			dateTimeCell.setHorizontalAlignment(Element.ALIGN_CENTER);
			dateTimeCell.setBorder(Rectangle.NO_BORDER);
			String localDateString = now.format(DateTimeFormatter.ofPattern(DTF));
			Paragraph p2 = new Paragraph("Report generated on " + localDateString, COURIER_SMALL);
			dateTimeCell.addElement(p2);

			// Adding cells to the table
			table.addCell(logoCell);
			table.addCell(reportNameCell);
			table.addCell(dateTimeCell);

			// Adding table to the document
			document.add(table);

			logger.info("successfully found logo for pdf");

		} catch (DocumentException | IOException e) {
			e.printStackTrace();
			logger.error(e.getMessage());

		}
	}

	private void addStyledTable(Document doc, List<String> cols, List<Object[]> rows) throws Exception {

		// One table column per requested column id, in request order.
		PdfPTable t = new PdfPTable(cols.size());
		t.setWidthPercentage(100);

		BaseColor headerBlue = new BaseColor(2, 111, 194);
		BaseColor altGrey = new BaseColor(230, 230, 230);

		// header
		for (String c : cols) {
			PdfPCell h = new PdfPCell(
					new Phrase(mapCol(c), new Font(Font.FontFamily.HELVETICA, 12, Font.BOLD, BaseColor.WHITE)));
			h.setHorizontalAlignment(Element.ALIGN_CENTER);
			h.setVerticalAlignment(Element.ALIGN_MIDDLE);
			h.setBackgroundColor(headerBlue);
			h.setBorder(Rectangle.NO_BORDER);
			h.setPadding(8f);
			t.addCell(h);
		}
		// Marks the first row as a header so iText repeats it on each page the table spans.
		t.setHeaderRows(1);

		if (rows == null || rows.isEmpty()) {
			PdfPCell cell = new PdfPCell(new Phrase("No Records Found"));
			// A single cell spanning every column keeps the row complete for any column count.
			cell.setColspan(cols.size());
			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
			cell.setBorder(Rectangle.NO_BORDER);
			t.addCell(cell);

		} else {
			int i = 0;
			for (Object[] r : rows) {

				// Each row must have at least eleven positional values in this fixed order. Keying
				// them by column id lets `cols` pick and order what is shown, independent of query
				// order.
				Map<String, String> m = new HashMap<>();
				m.put("callerId", safe(r[0]));
				m.put("intercomCall", safe(r[1]));
				// Costs go through toD and then formatINR, so a null cost prints as zero rupees
				// while a null count prints as an empty string.
				m.put("intercomCost", formatINR(toD(r[2])));
				m.put("localCall", safe(r[3]));
				m.put("localCost", formatINR(toD(r[4])));
				m.put("stdCall", safe(r[5]));
				m.put("stdCost", formatINR(toD(r[6])));
				m.put("isdCall", safe(r[7]));
				m.put("isdCost", formatINR(toD(r[8])));
				m.put("totalCall", safe(r[9]));
				m.put("totalCost", formatINR(toD(r[10])));

				// Even-indexed rows are white and odd rows grey: rows 0, 2, 4 are white.
				BaseColor bg = (i % 2 == 0) ? BaseColor.WHITE : altGrey;

				for (String c : cols) {
					PdfPCell cell = new PdfPCell(new Phrase(m.get(c)));
					cell.setHorizontalAlignment(Element.ALIGN_CENTER);
					cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
					cell.setBackgroundColor(bg);
					cell.setBorder(Rectangle.NO_BORDER);
					cell.setPadding(6f);
					t.addCell(cell);
				}
				i++;
			}
		}
		doc.add(t);
	}

	private String safe(Object v) {
		return v == null ? "" : v.toString();
	}

	private double toD(Object o) {
		// A non-numeric value throws ClassCastException, which fails the whole report in
		// generatePdfReport.
		return o == null ? 0 : ((Number) o).doubleValue();
	}

	// ---------------- Helpers ----------------

	private List<String> resolveColumns(SearchRequest r) {
		// Uses the request's columns when non-empty; otherwise all eleven in the default order.
		if (r.getColumnNames() != null && !r.getColumnNames().isEmpty())
			return r.getColumnNames();
		return Arrays.asList("callerId", "intercomCall", "intercomCost", "localCall", "localCost", "stdCall", "stdCost",
				"isdCall", "isdCost", "totalCall", "totalCost");
	}

	/**
	 * Unknown keys are shown as their raw id.
	 */
	private String mapCol(String k) {
		switch (k) {
		case "callerId":
			return "Extension No";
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

	/**
	 * Footer setup failures are ignored, so a report can still be produced without the footer
	 * being initialized for this run.
	 */
	private void initFooter() {
		try {
			footer.initialize(LOGO, TITLE, DTF, now);
		} catch (Exception ignored) {
		}
	}

	private void writeFile(String path, byte[] data) throws Exception {
		// Creates or overwrites the file at `path`; the stream is closed even if the write fails.
		try (FileOutputStream fos = new FileOutputStream(path)) {
			fos.write(data);
		}
	}

	/**
	 * Blank search text becomes null. Any filter named callerId sets the caller, and a later one
	 * overrides an earlier one. Date bounds need data type "date", field callDate and direction
	 * from or to, each matched case-insensitively. An unparseable bound becomes null.
	 */
	private List<Object[]> fetchDB(SearchRequest req) {

		LocalDate from = null;
		LocalDate to = null;
		String search = req.getSearch();
		String callerId = null;

		if (search != null && search.trim().isEmpty())
			search = null;

		if (req.getAdvancedFilters() != null) {
			for (AdvanceFilter f : req.getAdvancedFilters()) {
				if ("callerId".equalsIgnoreCase(f.getFieldName())) {
					callerId = f.getValue();
				}
				if ("date".equalsIgnoreCase(f.getDataType()) && "callDate".equalsIgnoreCase(f.getFieldName())) {
					if ("from".equalsIgnoreCase(f.getDirection()))
						from = parseDate(f.getValue());
					if ("to".equalsIgnoreCase(f.getDirection()))
						to = parseDate(f.getValue());
				}
			}
		}
		return "desc".equalsIgnoreCase(req.getSortDirection())
				? repo.getCallerSummary(from, to, callerId, search)
				: repo.getCallerSummary(from, to, callerId, search);
	}

	/**
	 * Expects ISO-8601 dates; blank or malformed input yields null rather than an error.
	 */
	private LocalDate parseDate(String v) {
		try {
			return (v == null || v.trim().isEmpty()) ? null : LocalDate.parse(v);
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public void createPdfReportRecord(String id, SearchRequest d, String fp) {
		try {
			PdfReportFilters f = new PdfReportFilters();
			f.setId(id);
			f.setReportName("Outbound Extension Summary");
			f.setPdfLocation(fp);
			f.setCreatedOnDate(LocalDateTime.now());
			f.setStatus("InProgress");
			f.setFilterParameters(new ObjectMapper().writeValueAsString(d));
			pdfRepo.save(f);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
