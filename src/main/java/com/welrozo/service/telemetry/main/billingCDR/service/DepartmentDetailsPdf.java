/*
 * Builds a department-wise call detail PDF and registers report jobs for it. generatePdfReport
 * fetches rows through DepartmentDetailsService.getList, lays out a cover page and then a striped
 * table whose columns follow the request's column names, writes the PDF into memory and then saves
 * it to the given path. The shared page event is initialized with the same logo, name, format and
 * timestamp as the cover page, and `now` must be set before addLogoAndTitle reads it.
 * createPdfReportRecord separately stores an InProgress record holding the path and the request
 * serialized as JSON.
 */
package com.welrozo.service.telemetry.main.billingCDR.service;

import com.welrozo.db.billing.main.entity.PdfReportFilters;
import com.welrozo.db.billing.main.repository.PdfReportRepository;
import com.welrozo.helper.Constants;
import com.welrozo.helper.PdfPageNumberEvent;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.background.PdfGeneratorService;
import com.welrozo.service.telemetry.main.billingCDR.model.DepartmentDetailsModel;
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

@Service("departmentDetailsPdf")
public class DepartmentDetailsPdf implements PdfGeneratorService {

	private static final Logger logger = LogManager.getLogger(DepartmentDetailsPdf.class);

	private static final String REPORT_NAME = "Department Wise Detailed Report";
	private static final String DATE_FORMAT = "dd-MM-yyyy hh:mm:ss a";
	private static final String LOGO="/var/www/html/apple-icon.png";

	/**
	 * Cover page fonts: 20pt for the report title and 14pt for the generation timestamp line.
	 */
	private static Font COURIER = new Font(Font.FontFamily.COURIER, 20, Font.BOLD);
	private static Font COURIER_SMALL = new Font(Font.FontFamily.COURIER, 14, Font.BOLD);

	/**
	 * Set by generatePdfReport and read later by addLogoAndTitle; the record takes the time it is
	 * created. The bean is a singleton, and
	 * DynamicPdfThreadService runs one report at a time on it.
	 */
	LocalDateTime now;

	@Autowired
	DepartmentDetailsService service;
	@Autowired
	PdfPageNumberEvent pageEvent;
	@Autowired
	PdfReportRepository pdfRepo;

	/**
	 * Maps request column keys to header labels, holding the same ten keys that getVal handles; a
	 * key missing here is printed as given in the header row.
	 */
	private static final ConcurrentHashMap<String, String> COL_MAP = new ConcurrentHashMap<>();

	static {
		COL_MAP.put("departmentCode", "Department Code");
		COL_MAP.put("departmentName", "Department Name");
		COL_MAP.put("callerIdNumber", "Caller Number");
		COL_MAP.put("destinationNumber", "Destination Number");
		COL_MAP.put("callType", "Call Type");
		COL_MAP.put("coralCallDirection", "Direction");
		COL_MAP.put("talkDuration", "Talk Time");
		COL_MAP.put("pulse", "Pulse");
		COL_MAP.put("cost", "Cost");
		COL_MAP.put("startEpoch", "Call Date");
	}

	@Override
	public RequestResponse generatePdfReport(SearchRequest req, String path, Principal p) {
		RequestResponse res = new RequestResponse();
		try {
			// Taken once, so the page event and the cover page show the same generation time.
			now = LocalDateTime.now();
			pageEvent.initialize(LOGO, REPORT_NAME, DATE_FORMAT, now);
			List<DepartmentDetailsModel> list = service.getList(req);

			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Wider column sets get the larger sheet: seven or more columns use A3 landscape, and
			// six or fewer use A4 landscape.
			Document doc = req.getColumnNames().size() > 6 ? new Document(PageSize.A3.rotate())
					: new Document(PageSize.A4.rotate());
			PdfWriter writer = PdfWriter.getInstance(doc, out);
			// Registered before open so the page event runs from the first page onward.
			writer.setPageEvent(pageEvent);

			doc.open();
			addLogoAndTitle(doc, req);
			// The cover page stands alone, and the table starts on the next page.
			doc.newPage();
			addTable(doc, list, req.getColumnNames());
			doc.close();

			// Bytes reach the file only after close has finished the document; if any earlier step
			// throws, no file is written and the response has no data path.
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

	private void addLogoAndTitle(Document doc, SearchRequest req) throws Exception {
		PdfPTable t = new PdfPTable(1);
		t.setWidthPercentage(100);

		// The logo is read from LOGO on every call and forced to 360 by 340 points whatever its
		// own aspect ratio.
		Image img = Image.getInstance(LOGO);
		img.scaleAbsolute(360f, 340f);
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

		PdfPCell dt = new PdfPCell(new Phrase("Report generated on " + now.format(DateTimeFormatter.ofPattern(DATE_FORMAT)), COURIER_SMALL));
		dt.setHorizontalAlignment(Element.ALIGN_CENTER);
		dt.setBorder(Rectangle.NO_BORDER);
		dt.setPaddingTop(10f);
		t.addCell(dt);

		doc.add(t);
		doc.add(Chunk.NEWLINE);
		doc.add(Chunk.NEWLINE);
	}

	private void addTable(Document doc, List<DepartmentDetailsModel> list, List<String> cols) throws Exception {
		// One column per requested name; each row below adds exactly cols.size() cells, so rows
		// never shift into the wrong columns.
		PdfPTable t = new PdfPTable(cols.size());
		t.setWidthPercentage(100);

		BaseColor blue = new BaseColor(2, 111, 194);
		BaseColor alt = new BaseColor(235, 235, 235);

		Font headerFont = new Font(Font.FontFamily.HELVETICA, 12, Font.BOLD, BaseColor.WHITE);

		for (String c : cols) {
			PdfPCell x = new PdfPCell(new Phrase(COL_MAP.getOrDefault(c, c), headerFont));
			x.setBackgroundColor(blue);
			x.setHorizontalAlignment(Element.ALIGN_CENTER);
			x.setBorder(Rectangle.NO_BORDER);
			t.addCell(x);
		}
		// Marks the first row as a header, so it is repeated at the top of each page the table
		// spans.
		t.setHeaderRows(1);

		for (int i = 0; i < list.size(); i++) {
			DepartmentDetailsModel d = list.get(i);
			// Default cell settings apply to the cells added through addCell(String) below; they
			// are reset per row so rows 0, 2, 4… are white and rows 1, 3, 5… light grey.
			t.getDefaultCell().setBackgroundColor(i % 2 == 0 ? BaseColor.WHITE : alt);
			t.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
			t.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);
			t.getDefaultCell().setBorder(Rectangle.NO_BORDER);

			for (String c : cols) {
				// A null getter value prints as an empty cell rather than the text "null".
				t.addCell(safePdfString(getVal(d, c)));
			}
		}
		doc.add(t);
	}

	private String safePdfString(Object o) {
		return o == null ? "" : String.valueOf(o);
	}

	/**
	 * An unknown column key returns "", so its header shows the raw key over blank cells; a null
	 * row prints as a fully blank row.
	 */
	private Object getVal(DepartmentDetailsModel d, String c) {
		if (d == null) return "";
		switch (c) {
		case "departmentCode": return d.getDepartmentCode();
		case "departmentName": return d.getDepartmentName();
		case "callerIdNumber": return d.getCallerIdNumber();
		case "destinationNumber": return d.getDestinationNumber();
		case "callType": return d.getCallType();
		case "coralCallDirection": return d.getCoralCallDirection();
		case "talkDuration": return d.getTalkDuration();
		case "pulse": return d.getPulse();
		case "cost": return d.getCost();
		case "startEpoch": return d.getStartEpoch();
		default: return "";
		}
	}

	private void save(byte[] b, String p) throws Exception {
		// Opening the stream replaces any file already at the path.
		try (FileOutputStream fos = new FileOutputStream(p)) {
			fos.write(b);
		}
	}

	@Override
	public void createPdfReportRecord(String id, SearchRequest data, String path) {
		// Any failure, including JSON serialization or the save, is discarded without a log, so
		// the caller gets no sign the record is missing.
		try {
			PdfReportFilters rec = new PdfReportFilters();
			rec.setId(id);
			rec.setReportName(REPORT_NAME);
			rec.setPdfLocation(path);
			rec.setCreatedOnDate(LocalDateTime.now());
			rec.setStatus("InProgress");
			// The whole request is stored as JSON so the filters behind the report can be read
			// back later.
			rec.setFilterParameters(new ObjectMapper().writeValueAsString(data));
			pdfRepo.save(rec);
		} catch (Exception ignored) {
		}
	}
}
