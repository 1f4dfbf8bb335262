/*
 * Builds a department-wise call and cost summary as a landscape PDF and writes it to a given file
 * path. generatePdfReport stamps the run time into the shared field now, primes the page event
 * with the same logo, title and format, pulls rows from DepartmentSummaryService.getSummaryList,
 * then draws a front page and a table whose columns follow the request's column names. The
 * document is assembled in memory and only written to disk after it closes. createPdfReportRecord
 * separately stores a tracking row for the same report name and path.
 */
package com.welrozo.service.telemetry.main.billingCDR.service;

import com.welrozo.db.billing.main.entity.PdfReportFilters;
import com.welrozo.db.billing.main.repository.PdfReportRepository;
import com.welrozo.helper.Constants;
import com.welrozo.helper.PdfPageNumberEvent;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.background.PdfGeneratorService;
import com.welrozo.service.telemetry.main.billingCDR.model.DepartmentSummaryModel;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chunk;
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
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("departmentSummaryPdf")
public class DepartmentSummaryPdf implements PdfGeneratorService {

	private static final Logger logger = LogManager.getLogger(DepartmentSummaryPdf.class);

	private static final String REPORT_NAME = "Department Wise Summary Report";
	/**
	 * Twelve-hour clock with an AM/PM marker; the same pattern goes to the page event and the
	 * front-page timestamp, so both read alike.
	 */
	private static final String DATE_FORMAT = "dd-MM-yyyy hh:mm:ss a";
	private static final String LOGO = "/var/www/html/apple-icon.png";

	/**
	 * These fonts are static and mutable, so they are shared by every report this class draws.
	 */
	private static Font COURIER = new Font(Font.FontFamily.COURIER, 20, Font.BOLD);
	private static Font COURIER_SMALL = new Font(Font.FontFamily.COURIER, 14, Font.BOLD);

	/**
	 * Shared by every call on this singleton bean: set at the start of generatePdfReport and read
	 * later by the front page; DynamicPdfThreadService runs one
	 * report at a time on this bean.
	 */
	LocalDateTime now;

	@Autowired
	DepartmentSummaryService service;
	@Autowired
	PdfPageNumberEvent pageEvent;
	@Autowired
	PdfReportRepository pdfRepo;

	/**
	 * Maps request column keys to header labels; its keys match the cases in getVal, so a key
	 * missing here shows the raw key as its header and empty cells below it.
	 */
	private static final ConcurrentHashMap<String, String> COL_MAP = new ConcurrentHashMap<>();

	static {
		COL_MAP.put("departmentCode", "Department Code");
		COL_MAP.put("departmentName", "Department Name");
		COL_MAP.put("callerIdNumber", "Caller Number");
		COL_MAP.put("intercomCall", "Intercom Calls");
		COL_MAP.put("intercomCost", "Intercom Cost");
		COL_MAP.put("localCall", "Local Calls");
		COL_MAP.put("localCost", "Local Cost");
		COL_MAP.put("stdCall", "STD Calls");
		COL_MAP.put("stdCost", "STD Cost");
		COL_MAP.put("isdCall", "ISD Calls");
		COL_MAP.put("isdCost", "ISD Cost");
		COL_MAP.put("totalCall", "Total Calls");
		COL_MAP.put("totalCost", "Total Cost");
	}

	@Override
	public RequestResponse generatePdfReport(SearchRequest req, String path, Principal p) {

		RequestResponse res = new RequestResponse();
		try {
			// The timestamp is set before the page event and the front page use it, so the header
			// and cover show the same instant.
			now = LocalDateTime.now();
			pageEvent.initialize(LOGO, REPORT_NAME, DATE_FORMAT, now);

			List<DepartmentSummaryModel> list = service.getSummaryList(req);

			ByteArrayOutputStream out = new ByteArrayOutputStream();

			// More than six requested columns switch to A3 landscape, so seven columns get A3 and
			// six get A4. A null column list throws here, and the catch reports FAILED.
			Document doc = req.getColumnNames().size() > 6 ? new Document(PageSize.A3.rotate())
					: new Document(PageSize.A4.rotate());

			PdfWriter writer = PdfWriter.getInstance(doc, out);
			// Registered before open so the event is already attached when the first page, the
			// cover, is finished.
			writer.setPageEvent(pageEvent);

			doc.open();
			addFrontPage(doc);
			// Forces the table to start on its own page after the cover.
			doc.newPage();
			addTable(doc, list, req.getColumnNames());
			doc.close();

			// Bytes are written only after close succeeds, so a failure while drawing leaves no
			// file at the path.
			save(out.toByteArray(), path);

			res.setStatus(Constants.Error.OK);
			res.setMessage("PDF Generated");
			res.setData(path);

		} catch (Exception e) {
			e.printStackTrace();
			res.setStatus(Constants.Error.ERROR);
			res.setMessage("FAILED");
		}
		return res;
	}

	/**
	 * One borderless, centred, single-column table stacks the logo, title and timestamp. It reads
	 * now, so it must run after generatePdfReport sets it; a null now would throw.
	 */
	private void addFrontPage(Document doc) throws Exception {

		PdfPTable t = new PdfPTable(1);
		t.setWidthPercentage(100f);

		Image img = Image.getInstance(LOGO);
		img.scaleAbsolute(360, 340);

		PdfPCell logo = new PdfPCell(img);
		logo.setHorizontalAlignment(Element.ALIGN_CENTER);
		logo.setBorder(Rectangle.NO_BORDER);
		logo.setPaddingTop(40f);
		t.addCell(logo);

		PdfPCell title = new PdfPCell(new Phrase(REPORT_NAME, COURIER));
		title.setHorizontalAlignment(Element.ALIGN_CENTER);
		title.setBorder(Rectangle.NO_BORDER);
		title.setPaddingTop(20f);
		t.addCell(title);

		PdfPCell dt = new PdfPCell(
				new Phrase("Report generated on  " + now.format(DateTimeFormatter.ofPattern(DATE_FORMAT)), COURIER_SMALL));
		dt.setHorizontalAlignment(Element.ALIGN_CENTER);
		dt.setBorder(Rectangle.NO_BORDER);
		dt.setPaddingTop(10f);
		t.addCell(dt);

		doc.add(t);
		doc.add(Chunk.NEWLINE);
		doc.add(Chunk.NEWLINE);
	}

	/**
	 * One column per requested key, in request order. An empty list gives a table with only the
	 * header row.
	 */
	private void addTable(Document doc, List<DepartmentSummaryModel> list, List<String> cols) throws Exception {

		PdfPTable t = new PdfPTable(cols.size());
		t.setWidthPercentage(100f);

		BaseColor blue = new BaseColor(0x02, 0x6f, 0xc2);
		BaseColor alt = new BaseColor(0xeb, 0xeb, 0xeb);

		Font headerFont = new Font(Font.FontFamily.HELVETICA, 12, Font.BOLD, BaseColor.WHITE);

		for (String c : cols) {
			PdfPCell x = new PdfPCell(new Phrase(COL_MAP.getOrDefault(c, c), headerFont));
			x.setBackgroundColor(blue);
			x.setHorizontalAlignment(Element.ALIGN_CENTER);
			x.setBorder(Rectangle.NO_BORDER);
			t.addCell(x);
		}

		// Marks the first row as a header that repeats at the top of each page the table spans.
		t.setHeaderRows(1);

		for (int i = 0; i < list.size(); i++) {
			DepartmentSummaryModel d = list.get(i);

			// The default cell is restyled per row and applies to the string cells added below;
			// even rows (0, 2, …) are white and odd rows are light grey.
			t.getDefaultCell().setBackgroundColor(i % 2 == 0 ? BaseColor.WHITE : alt);
			t.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
			t.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);
			t.getDefaultCell().setBorder(Rectangle.NO_BORDER);

			for (String c : cols) {
				t.addCell(safePdfString(getVal(d, c)));
			}
		}

		doc.add(t);
	}

	private String safePdfString(Object o) {
		return o == null ? "" : String.valueOf(o);
	}

	/**
	 * A null row or an unknown key gives an empty string, so the row still fills every column.
	 */
	private Object getVal(DepartmentSummaryModel d, String c) {
		if (d == null)
			return "";
		switch (c) {
		case "departmentCode":
			return d.getDepartmentCode();
		case "departmentName":
			return d.getDepartmentName();
		case "callerIdNumber":
			return d.getCallerIdNumber();
		case "intercomCall":
			return d.getIntercomCall();
		case "intercomCost":
			return d.getIntercomCost();
		case "localCall":
			return d.getLocalCall();
		case "localCost":
			return d.getLocalCost();
		case "stdCall":
			return d.getStdCall();
		case "stdCost":
			return d.getStdCost();
		case "isdCall":
			return d.getIsdCall();
		case "isdCost":
			return d.getIsdCost();
		case "totalCall":
			return d.getTotalCall();
		case "totalCost":
			return d.getTotalCost();
		default:
			return "";
		}
	}

	/**
	 * FileOutputStream replaces any file already at the path; the stream is closed even when the
	 * write fails.
	 */
	private void save(byte[] b, String p) throws Exception {
		try (FileOutputStream fos = new FileOutputStream(p)) {
			fos.write(b);
		}
	}

	/**
	 * Records the request as "InProgress" using the time at which the record is created. Any
	 * failure, including serialising the filters, is silently dropped.
	 */
	@Override
	public void createPdfReportRecord(String id, SearchRequest data, String path) {
		try {
			PdfReportFilters rec = new PdfReportFilters();
			rec.setId(id);
			rec.setReportName(REPORT_NAME);
			rec.setPdfLocation(path);
			rec.setCreatedOnDate(LocalDateTime.now());
			rec.setStatus("InProgress");
			// The whole search request is stored as JSON so the filters behind the report can be
			// read back later.
			rec.setFilterParameters(new ObjectMapper().writeValueAsString(data));
			pdfRepo.save(rec);
		} catch (Exception e) {
		}
	}
}
