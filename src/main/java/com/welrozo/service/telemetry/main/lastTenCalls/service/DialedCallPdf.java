/*
 * Builds a PDF report of dialed calls from a SearchRequest and writes it to the given file path.
 * generatePdfReport stamps currentTime and primes the shared page-number event through init. It
 * then opens an iText Document sized by column count and adds the title block and an optional
 * filter summary. On a new page it adds a table whose rows come from DialedCallViewRepository,
 * filtered by DialedCallViewSpecification. The bytes are built in memory and then saved; success
 * or failure is reported through a RequestResponse status. createPdfReportRecord is called
 * separately and stores the request as JSON with status InProgress.
 */
package com.welrozo.service.telemetry.main.lastTenCalls.service;

import com.welrozo.db.billing.main.entity.PdfReportFilters;
import com.welrozo.db.billing.main.repository.PdfReportRepository;
import com.welrozo.db.coralapps.callcenter.entity.Queue;
import com.welrozo.db.coralapps.callcenter.repository.QueueRepository;
import com.welrozo.db.telemetry.main.entity.view.DialedCallView;
import com.welrozo.db.telemetry.main.repository.DialedCallViewRepository;
import com.welrozo.db.telemetry.main.specification.DialedCallViewSpecification;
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
import java.util.Optional;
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
 * Spring registers this PdfGeneratorService under the bean name dialedCallPdf.
 */
@Service("dialedCallPdf")
public class DialedCallPdf implements PdfGeneratorService {

	private static final Logger logger = LogManager.getLogger(DialedCallPdf.class);

	/**
	 * Used as the PDF title, the page-event header text, the download file name prefix and the
	 * stored report name.
	 */
	private static String reportFileName = "Dialed Call Report";
	/**
	 * Day, full month name and year joined by underscores, so the name reads Dialed Call
	 * Report-dd_MMMM_yyyy.pdf.
	 */
	private static String reportFileNameDateFormat = "dd_MMMM_yyyy";

	/**
	 * A 12-hour clock with an AM/PM marker; the title block and the page event both get this
	 * pattern.
	 */
	private static String localDateFormat = "dd-MM-yyyy hh:mm:ss a";
	/**
	 * Per-instance state on a singleton bean: generatePdfReport overwrites it and the title block
	 * reads it; DynamicPdfThreadService runs one report at a time on this bean.
	 */
	LocalDateTime currentTime = null;
	/**
	 * Absolute path read by the page event and by Image.getInstance; if it cannot be read, the
	 * whole title block is skipped and only an error is logged.
	 */
	private static String logoImgPath = "/var/www/html/apple-icon.png";
	/**
	 * Static and rewritten on every generatePdfReport call, one report at a time on this bean;
	 * every instance and thread sees the last written count.
	 */
	private static int noOfColumns = 0;

	@Autowired
	DialedCallViewRepository dialedCallViewRepository;

	@Autowired
	QueueRepository queueRepository;

	@Autowired
	DateFormatUtility dateFormatUtility;

	@Autowired
	DynamicPdfThreadService generatingReports;

	/**
	 * Receives the InProgress tracking row written by createPdfReportRecord.
	 */
	@Autowired
	private PdfReportRepository pdfReportRepository;

	/**
	 * One shared event; init re-initializes it before each report and generatePdfReport attaches
	 * it to the writer.
	 */
	@Autowired
	PdfPageNumberEvent pageNumberEvent;

	private static Font COURIER = new Font(Font.FontFamily.COURIER, 20, Font.BOLD);
	private static Font COURIER_SMALL = new Font(Font.FontFamily.COURIER, 14, Font.BOLD);

	/**
	 * Maps request column keys to the labels used for table headings and the filter summary; a key
	 * missing here yields a null label.
	 */
	private static final ConcurrentHashMap<String, String> columnMappings = new ConcurrentHashMap<>();

	static {
		columnMappings.put("agentName", "Agent Name");
		columnMappings.put("startTime", "Start Stamp");
		columnMappings.put("queueName", "Queue");
		columnMappings.put("talkDuration", "Talk Time");
		columnMappings.put("recordingFile", "Recording File");
		columnMappings.put("direction", "Direction");
		columnMappings.put("customerNumber", "CLI");
		columnMappings.put("queue", "Queue");
		// Replaces the earlier queueName entry, so queueName is headed Queue Name while queue
		// shows Queue.
		columnMappings.put("queueName", "Queue Name");
	}

	/**
	 * Passes the logo path, title, date pattern and timestamp to the page event; a bad logo or
	 * IOException is only printed, so generation goes on.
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
		// Captured once so the title and headers share one timestamp; it must be set before init
		// and addLogoAndDocTitle read it.
		currentTime = LocalDateTime.now();
		init(currentTime);
		logger.info("Start generating pdf for matched columns:");
		try {
			// A null column list throws NullPointerException here, which the catch below does not
			// handle, so it leaves this method.
			noOfColumns = searchRequestData.getColumnNames().size();
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			Document document;
			// Wide reports switch to landscape A3: 6 columns give A3 rotated, while 5 columns give
			// portrait A4.
			if (noOfColumns > 5) {
				document = new Document(PageSize.A3.rotate());
			} else {
				document = new Document(PageSize.A4);
			}
			// The writer streams into memory, so nothing reaches disk until the bytes are saved
			// after close.
			PdfWriter writer = PdfWriter.getInstance(document, byteArrayOutputStream);
			// Attached before open so the shared event handles this document's pages from the
			// first.
			writer.setPageEvent(pageNumberEvent);
			document.open();
			addLogoAndDocTitle(document, searchRequestData, noOfColumns);

			// The filter summary is added only when filters were sent, and it sits on the title
			// page before the page break.
			if (searchRequestData.advancedFilters != null && !searchRequestData.advancedFilters.isEmpty()) {
				addAdvanceFilterRequest(document, searchRequestData);
			}

			document.newPage(); // Start the data on a new page

			// Table
			createTable(document, noOfColumns, searchRequestData, principal);

			// The PDF is only complete after close, so the bytes must be read after this line.
			document.close();

			byte[] pdfBytes = byteArrayOutputStream.toByteArray();

			HttpHeaders headers = new HttpHeaders();
			headers.setContentType(MediaType.parseMediaType("application/pdf"));
			String filename = getPdfNameWithDate();
			// A write failure in savePdfToDestination ends in the error response below.
			savePdfToDestination(pdfBytes, filePath);
			headers.setContentDispositionFormData(filename, filename);
			headers.setCacheControl("must-revalidate, post-check=0, pre-check=0");
			logger.info("PDF generated successfully and saved to: {}", filePath);
			// The data field returns the caller's path, not the PDF bytes.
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
	 * Adds a borderless one-column table with the logo, the report name and the generation time;
	 * columns only picks the logo width.
	 */
	private void addLogoAndDocTitle(Document document, SearchRequest filterRequest, Integer columns) {
		try {
			logger.info("finding logo from location");
			PdfPTable table = new PdfPTable(1);
			table.setWidthPercentage(100);

			// Logo
			PdfPCell logoCell = new PdfPCell();
			logoCell.setHorizontalAlignment(Element.ALIGN_CENTER);
			logoCell.setBorder(Rectangle.NO_BORDER);

			Image img = Image.getInstance(logoImgPath);
			// Sizes are fractions of the page box: A4 (595x842 points) at 70% by 40% gives about
			// 416x337, landscape A3 (1190x842) at 50% by 40% about 595x337.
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
			Paragraph reportNameParagraph = new Paragraph(reportFileName, COURIER);
			reportNameCell.addElement(reportNameParagraph);

			PdfPCell dateTimeCell = new PdfPCell();
			dateTimeCell.setHorizontalAlignment(Element.ALIGN_CENTER);
			dateTimeCell.setBorder(Rectangle.NO_BORDER);

			// Reads the field set in generatePdfReport; while it is still null this throws
			// NullPointerException, which the catch does not handle.
			String localDateString = currentTime.format(DateTimeFormatter.ofPattern(localDateFormat));
			Paragraph dateTimeParagraph = new Paragraph("Report generated on " + localDateString, COURIER_SMALL);
			dateTimeCell.addElement(dateTimeParagraph);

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
	 * Queries matching rows, builds a header row from the requested columns and fills the body
	 * through getDbData. Any failure is logged and rethrown as DocumentException, so
	 * generatePdfReport reports an error.
	 */
	private void createTable(Document document, int noOfColumns, SearchRequest searchRequestData, Principal principal)
			throws DocumentException {
		try {
			logger.info("Starting creation of table for pdf");
			Specification<DialedCallView> filters = DialedCallViewSpecification.generateFilters(searchRequestData,
					principal);
			Sort sort = null;
			// Sorting applies only for an explicit asc or desc; a null or empty sortBy falls back
			// to startTime, so desc with no sortBy orders by startTime descending.
			if ("asc".equals(searchRequestData.getSortDirection())) {
				sort = Sort
						.by(searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().isEmpty()
								? searchRequestData.getSortBy()
								: "startTime")
						.ascending();
			} else if ("desc".equals(searchRequestData.getSortDirection())) {
				sort = Sort
						.by(searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().isEmpty()
								? searchRequestData.getSortBy()
								: "startTime")
						.descending();
			}
			List<DialedCallView> filteredData;
			if (sort != null) {
				// The unpaged findAll loads every matching row into memory for the PDF.
				filteredData = dialedCallViewRepository.findAll(filters, sort);
			} else {
				filteredData = dialedCallViewRepository.findAll(filters);
			}
			// The table width is the number of requested names; it wraps to a new row after that
			// many cells.
			PdfPTable table = new PdfPTable(searchRequestData.getColumnNames().size());

			for (String columnName : searchRequestData.getColumnNames()) {
				BaseColor lightBlue = new BaseColor(2, 111, 194);
				PdfPCell cell = new PdfPCell(
						new Phrase(columnMappings.get(columnName), new Font(Font.FontFamily.HELVETICA, 12, Font.BOLD, BaseColor.WHITE)));
				cell.setHorizontalAlignment(Element.ALIGN_CENTER);
				cell.setBackgroundColor(lightBlue);
				cell.setBorder(Rectangle.NO_BORDER);
				table.addCell(cell);
			}

			// Marks the label row as a header so iText repeats it on each page the table spans.
			table.setHeaderRows(1);

			getDbData(table, filteredData, searchRequestData.getColumnNames());

			document.add(table);
		} catch (Exception e) {
			e.printStackTrace();
			logger.error(e.getMessage());
			throw new DocumentException(e);
		}

	}

	/**
	 * Appends cells for each row in the requested column order, striping rows through the default
	 * cell. Exceptions are logged and swallowed, so a failure partway leaves a partial table that
	 * createTable still adds.
	 */
	private void getDbData(PdfPTable table, List<DialedCallView> filteredData, List<String> columnNames) {
		try{
			BaseColor lightBackground = new BaseColor(230, 230, 230);

			for (int rowIndex = 0; rowIndex < filteredData.size(); rowIndex++) {
				DialedCallView dialedCallView = filteredData.get(rowIndex);
				// Default-cell settings apply to the addCell calls below and must be set before
				// each row's cells; only the background changes from row to row.
				table.setWidthPercentage(100);
				table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
				table.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);
				table.getDefaultCell().setBorder(Rectangle.NO_BORDER);
				// Index 0 (the first row) is white, index 1 is grey, and so on alternately.
				if (rowIndex % 2 == 0) {
					table.getDefaultCell().setBackgroundColor(BaseColor.WHITE);
				} else {
					table.getDefaultCell().setBackgroundColor(lightBackground);
				}
				for (String columnName : columnNames) {
					switch (columnName) {
					case "agentName":
						table.addCell(getCellValue(dialedCallView.getAgentName()));
						break;
					case "queueName":
						table.addCell(getCellValue(dialedCallView.getQueueName()));
						break;
					case "talkDuration":
						// A null talkDuration gives an empty cell.
						table.addCell(getCellValue(dialedCallView.getTalkDuration() != null ? dateFormatUtility.findLocalTime(dialedCallView.getTalkDuration().longValue()) : null));
						break;
					case "startTime":
						// startTime is a Long handed to formatNullableDate; a null value gives an
						// empty cell.
						if (dialedCallView.getStartTime() != null) {
							table.addCell(formatNullableDate(dialedCallView.getStartTime()).toString());
						} else {
							table.addCell("");
						}
						break;
					case "recordingFile":
						table.addCell(getCellValue(dialedCallView.getRecordingFile()));
						break;
					case "direction":
						table.addCell(getCellValue(dialedCallView.getDirection()));
						break;
					case "customerNumber":
						table.addCell(getCellValue(dialedCallView.getCustomerNumber()));
						break;
					case "queue":
						table.addCell(getCellValue(dialedCallView.getQueue()));
						break;
					// An unrecognised name adds no cell for that column.
					default:
						break;
					}
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
			logger.error(e.getMessage());
		}
	}

	/**
	 * Returns the queue's description, an empty string when the description is null or empty, or a
	 * fixed not-present message when no row has that id.
	 */
	public String getQueueDescription(Integer queue) {
		Optional<Queue> data = queueRepository.findById(queue);
		if (data.isPresent()) {
			if (data.get().getDescription() != null && !data.get().getDescription().equals("")) {
				return data.get().getDescription();
			} else {
				return "";
			}
		} else {
			return "queue is not present in table";
		}
	}

	/**
	 * Null gives an empty string; otherwise the value is converted with
	 * epochToLocalDateTimeAsStringForSecond and rendered by dateAndTimeFormatterForSeconds.
	 */
	private String formatNullableDate(Long epochMillis) {
		return epochMillis != null
				? dateFormatUtility.dateAndTimeFormatterForSeconds(
						dateFormatUtility.epochToLocalDateTimeAsStringForSecond(epochMillis))
				: "";
	}

	/**
	 * Treats null and empty alike, so every cell gets non-null text.
	 */
	private String getCellValue(String value) {
		return value != null && !value.isEmpty() ? value : "";
	}

	private static void leaveEmptyLine(Paragraph paragraph, int number) {
		for (int i = 0; i < number; i++) {
			paragraph.add(new Paragraph(" "));
		}
	}

	/**
	 * Reads the clock again rather than currentTime, so across midnight the name's date can differ
	 * from the title's.
	 */
	private String getPdfNameWithDate() {

		String localDateString = LocalDateTime.now().format(DateTimeFormatter.ofPattern(reportFileNameDateFormat));
		return reportFileName + "-" + localDateString + ".pdf";
	}

	/**
	 * Builds one bold paragraph from from/to filter pairs, ignoring other directions. For example,
	 * from 10 then to 20 on talkDuration reads: Record on the basis of Talk Time: From 10 to 20.
	 */
	private static void addAdvanceFilterRequest(Document document, SearchRequest searchRequestData)
			throws DocumentException {
		List<AdvanceFilter> advancedFilters = searchRequestData.getAdvancedFilters();

		if (advancedFilters != null && !advancedFilters.isEmpty()) {
			Paragraph advancedFilterParagraph = new Paragraph();
			Font boldFont = new Font(Font.FontFamily.HELVETICA, 14, Font.BOLD);
			for (AdvanceFilter advanceFilter : advancedFilters) {
				advancedFilterParagraph.setFont(boldFont);
				if ("from".equals(advanceFilter.getDirection())) {
					advancedFilterParagraph.add(
							"Record on the basis of "+ columnMappings.get(advanceFilter.getFieldName()) + ": From " + advanceFilter.getValue());
				} else if ("to".equals(advanceFilter.getDirection())) {
					advancedFilterParagraph.add(" to " + advanceFilter.getValue());
					// The empty nested Paragraph starts a new line before the next filter.
					advancedFilterParagraph.add(new Paragraph(""));
				}
			}
			document.add(advancedFilterParagraph);
		}
	}

	/**
	 * Writes all the bytes at once, creating or truncating the file; an IOException is rethrown
	 * unchecked because this method declares no checked exceptions.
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
	 * Saves a tracking row with the request serialized to JSON, the target path and status
	 * InProgress; a serialization failure is only printed, and no row is saved.
	 */
	@Override
	public void createPdfReportRecord(String id, SearchRequest data, String filePath) {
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
