/*
 * Builds the inbound extension summary as a PDF file. generatePdfReport first stamps the time into
 * the shared field now and prepares the injected page-number event with the logo, title and date
 * format. It then takes the summary rows of the requested page from
 * ExtensionDetailInService.getExtensionSummary and writes a front page followed by one table to
 * the given path. createPdfReportRecord separately stores a PdfReportFilters record marked
 * "InProgress", with the request serialized as JSON. Both now and pageNumberEvent are fields of
 * this singleton bean and are overwritten on every call.
 */
package com.welrozo.service.telemetry.main.extensionDetailIn.service;

import com.welrozo.db.billing.main.entity.PdfReportFilters;
import com.welrozo.db.billing.main.repository.PdfReportRepository;
import com.welrozo.db.telemetry.main.repository.BillingCDRRepository;
import com.welrozo.db.telemetry.main.repository.BillingCdrIncomingSummaryViewRepository;
import com.welrozo.db.telemetry.main.specification.BillingCdrIncomingSummarySpecification;
import com.welrozo.helper.DateFormatUtility;
import com.welrozo.helper.PdfPageNumberEvent;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.background.DynamicPdfThreadService;
import com.welrozo.service.background.PdfGeneratorService;
import com.welrozo.service.telemetry.main.extensionDetailIn.model.ExtensionSummaryModel;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Phrase;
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

/**
 * Service for generating extension detail PDF reports.
 * Generates PDFs for extension detail report data.
 * 
 * @see PdfGeneratorService
 */
@Service("ExtensionDetailsSummaryInPdf")
public class ExtensionDetailSummaryInPdf implements PdfGeneratorService {
	private static final Logger logger = LogManager.getLogger(ExtensionDetailSummaryInPdf.class);
	@Autowired
	BillingCdrIncomingSummarySpecification billingCdrIncomingSummarySpecification;
	@Autowired
	BillingCdrIncomingSummaryViewRepository billingCdrIncomingSummaryViewRepository;
	@Autowired
	PdfPageNumberEvent pageNumberEvent;
	@Autowired
	DateFormatUtility dateFormatUtility;
	@Autowired
	DynamicPdfThreadService generatingReports;
	@Autowired
	private PdfReportRepository pdfReportRepository;
	@Autowired
	BillingCDRRepository billingCdrRepository;
	@Autowired
	ExtensionDetailInService extensionCDRService;

	/**
	 * This is shared state on a singleton bean, set by generatePdfReport; the record takes the
	 * time it is created.
	 */
	LocalDateTime now;

	/**
	 * The same text is the page-event title, the front-page title and the stored report name.
	 */
	private static String reportFileName = "Inbound Extension summary";

	private static final String DATE_FORMAT = "dd-MM-yyyy hh:mm:ss a";
	/**
	 * Read by both the page event and addFrontPage; if the image cannot be loaded,
	 * Image.getInstance throws and the call ends with FAILED.
	 */
	private static final String LOGO = "/var/www/html/apple-icon.png";
	private static Font COURIER = new Font(Font.FontFamily.COURIER, 20, Font.BOLD);
	private static Font COURIER_SMALL = new Font(Font.FontFamily.COURIER, 14, Font.BOLD);

	/**
	 * Maps request column keys to header text, and its keys match the cases in getVal. An unmapped
	 * key is shown as the raw key in the header, and its cells are empty.
	 */
	private static final ConcurrentHashMap<String, String> columnMappings = new ConcurrentHashMap<>();
	static {
		columnMappings.put("extension", "Extension No");
		columnMappings.put("totalCall", "Total Call");
		columnMappings.put("answered", "Answered");
		columnMappings.put("unanswered", "Unanswered");
		columnMappings.put("ringDuration", "Ring Time(HH:MM:SS)");
		columnMappings.put("avgRingDuration", "Avg Ring Time(HH:MM:SS)");
		columnMappings.put("callDuration", "Talk Time(HH:MM:SS)");
		columnMappings.put("avgCallDuration", "Avg Talk Time (HH:MM:SS)");
	}

	/**
	 * Any exception, whether from fetching, building or writing, is caught below. In that case the
	 * result has status ERROR and no data path.
	 */
	@Override
	public RequestResponse generatePdfReport(SearchRequest req, String path, Principal principal) {
		RequestResponse res = new RequestResponse();
		try {
			// This must be set before addFrontPage, which formats it. Concurrent calls overwrite
			// both this field and the page event's settings.
			now = LocalDateTime.now();
			pageNumberEvent.initialize(LOGO, reportFileName, DATE_FORMAT, now);
			List<ExtensionSummaryModel> list;
			try {
				// The summary service pages its results, so the PDF holds only the rows of the
				// requested page and page size. A failure is logged and ends in the FAILED
				// response.
				RequestResponse rr = extensionCDRService.getExtensionSummary(req);
				// If the data is missing or not a SearchResponse, the list is empty and the table
				// has only its header row.
				if (rr != null && rr.getData() instanceof SearchResponse) {
					SearchResponse sr = (SearchResponse) rr.getData();
					if (sr.getCurrentPageData() != null)
						list = (List<ExtensionSummaryModel>) sr.getCurrentPageData();
					else
						list = java.util.Collections.emptyList();
				} else
					list = java.util.Collections.emptyList();
			} catch (Exception ex) {
				logger.error("Failed to fetch extension summary", ex);
				// Rethrown so that the outer catch turns it into the FAILED response.
				throw ex;
			}

			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// More than 6 columns gives landscape A3, otherwise landscape A4; for example, all 8
			// mapped columns use A3. A null column list throws and ends in FAILED.
			Document doc = (req.getColumnNames().size() > 6) ? new Document(PageSize.A3.rotate()) : new Document(PageSize.A4.rotate());
			PdfWriter writer = PdfWriter.getInstance(doc, out);
			// The event is registered before open so that it receives the event of every page,
			// including the front page.
			writer.setPageEvent(pageNumberEvent);
			doc.open();
			addFrontPage(doc);
			// newPage starts the table on the second page, after the front page.
			doc.newPage();
			addTable(doc, list, req.getColumnNames());
			// The document must be closed before toByteArray, or the byte stream would hold an
			// incomplete PDF.
			doc.close();

			save(out.toByteArray(), path);
			res.setStatus(com.welrozo.helper.Constants.Error.OK);
			res.setMessage("PDF Generated");
			res.setData(path);
		} catch (Exception e) {
			// If any step fails before save, no file is written.
			e.printStackTrace();
			res.setStatus(com.welrozo.helper.Constants.Error.ERROR);
			res.setMessage("FAILED");
		}
		return res;
	}

	private void addFrontPage(Document doc) throws Exception {
		PdfPTable table = new PdfPTable(1);
		table.setWidthPercentage(100);
		Image img = Image.getInstance(LOGO);
		img.scaleAbsolute(360, 340);
		PdfPCell logo = new PdfPCell(img);
		logo.setHorizontalAlignment(Element.ALIGN_CENTER);
		logo.setBorder(0);
		logo.setPaddingTop(40);
		table.addCell(logo);
		PdfPCell title = new PdfPCell(new Phrase(reportFileName, COURIER));
		title.setHorizontalAlignment(Element.ALIGN_CENTER);
		title.setBorder(0);
		title.setPaddingTop(20);
		table.addCell(title);
		PdfPCell dt = new PdfPCell(new Phrase("Report generated on  " + now.format(DateTimeFormatter.ofPattern(DATE_FORMAT)), COURIER_SMALL));
		dt.setHorizontalAlignment(Element.ALIGN_CENTER);
		dt.setBorder(0);
		dt.setPaddingTop(10);
		table.addCell(dt);
		doc.add(table);
		doc.add(Chunk.NEWLINE);
		doc.add(Chunk.NEWLINE);
	}

	private void addTable(Document doc, List<ExtensionSummaryModel> list, List<String> cols) throws Exception {
		PdfPTable table = new PdfPTable(cols.size());
		table.setWidthPercentage(100);
		BaseColor blue = new BaseColor(2, 111, 194);
		BaseColor alt = new BaseColor(235, 235, 235);
		Font headerFont = new Font(Font.FontFamily.HELVETICA, 12, Font.BOLD, BaseColor.WHITE);

		for (String c : cols) {
			// Header text comes from columnMappings, falling back to the raw key.
			PdfPCell x = new PdfPCell(new Phrase(columnMappings.getOrDefault(c, c), headerFont));
			x.setBackgroundColor(blue);
			x.setHorizontalAlignment(Element.ALIGN_CENTER);
			x.setBorder(0);
			table.addCell(x);
		}

		// Marks the first row as a header, so iText repeats it on every page the table spans.
		table.setHeaderRows(1);

		for (int i = 0; i < list.size(); i++) {
			ExtensionSummaryModel d = list.get(i);
			// String cells take the default cell's style at the moment they are added, so the
			// style is set before each row. Even rows are white and odd rows are grey, starting
			// with white.
			table.getDefaultCell().setBackgroundColor(i % 2 == 0 ? BaseColor.WHITE : alt);
			table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
			table.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);
			table.getDefaultCell().setBorder(0);

			for (String c : cols) {
				// A null getter value is printed as "null", and an unknown column as an empty
				// cell.
				table.addCell(String.valueOf(getVal(d, c)));
			}
		}

		doc.add(table);
	}

	/**
	 * Returns an empty string for a null row or an unknown key, so every column always gets a
	 * cell.
	 */
	private Object getVal(ExtensionSummaryModel d, String c) {
		if (d == null) return "";
		switch (c) {
		case "extension":
			return d.getExtension();
		case "totalCall":
			return d.getTotalCall();
		case "answered":
			return d.getAnswered();
		case "unanswered":
			return d.getUnanswered();
		case "ringDuration":
			return d.getRingDuration();
		case "avgRingDuration":
			return d.getAvgRingDuration();
		case "callDuration":
			return d.getCallDuration();
		case "avgCallDuration":
			return d.getAvgCallDuration();
		default:
			return "";
		}
	}

	/**
	 * Creates or overwrites the file at path; the parent directory must already exist.
	 */
	private void save(byte[] bytes, String path) throws Exception {
		try (FileOutputStream fos = new FileOutputStream(path)) {
			fos.write(bytes);
		}
	}

	/**
	 * Any exception, including a JSON serialization failure, is discarded, so the caller cannot
	 * tell whether the record was saved.
	 */
	@Override
	public void createPdfReportRecord(String id, SearchRequest data, String path) {
		try {
			PdfReportFilters rec = new PdfReportFilters();
			rec.setId(id);
			rec.setReportName(reportFileName);
			rec.setPdfLocation(path);
			// Uses its own timestamp, not the now field that generatePdfReport sets.
			rec.setCreatedOnDate(LocalDateTime.now());
			rec.setStatus("InProgress");
			rec.setFilterParameters(new ObjectMapper().writeValueAsString(data));
			pdfReportRepository.save(rec);
		} catch (Exception e) { }
	}
}
