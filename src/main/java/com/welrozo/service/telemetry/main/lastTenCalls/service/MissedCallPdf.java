/*
 * Builds the missed-call PDF report, writes it to a file path and stores a pending record of the
 * request. generatePdfReport drives the work. It stamps one currentTime and sets up the shared
 * page-number event. It then opens an A4 or landscape A3 document depending on the column count
 * and adds a title page with the logo and an optional filter summary. A new page follows, holding
 * a table of rows queried with the same specification and sort rules as the list service. The
 * bytes go to filePath, and the outcome returns as a RequestResponse status. createPdfReportRecord
 * is called separately and saves the request as JSON with status InProgress.
 */
package com.welrozo.service.telemetry.main.lastTenCalls.service;

import com.welrozo.db.billing.main.entity.PdfReportFilters;
import com.welrozo.db.billing.main.repository.PdfReportRepository;
import com.welrozo.db.coralapps.callcenter.entity.Queue;
import com.welrozo.db.coralapps.callcenter.repository.QueueRepository;
import com.welrozo.db.telemetry.main.entity.view.MissedCallView;
import com.welrozo.db.telemetry.main.repository.MissedCallViewRepository;
import com.welrozo.db.telemetry.main.specification.MissedCallViewSpecification;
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
 * Spring singleton whose per-request state lives in currentTime and the static noOfColumns;
 * DynamicPdfThreadService runs one report at a time on it.
 */
@Service("missedCallPdf")
public class MissedCallPdf implements PdfGeneratorService {
	private static final Logger logger = LogManager.getLogger(MissedCallPdf.class);
	/**
	 * Serves as the title text, the page event's report name, the download file name prefix and
	 * the stored report name.
	 */
	private static String reportFileName = "Missed Call Report";
	private static String reportFileNameDateFormat = "dd_MMMM_yyyy";
	private static String localDateFormat = "dd-MM-yyyy hh:mm:ss a";
	/**
	 * Set at the start of each generatePdfReport and read by addLogoAndDocTitle, so it keeps the
	 * last report's time between calls.
	 */
	LocalDateTime currentTime = null;
	/**
	 * The same image file feeds the page event and the title-page logo; if it cannot be read here,
	 * the whole title table is left out and a logged error is all that remains.
	 */
	private static String logoImgPath = "/var/www/html/apple-icon.png";
	/**
	 * Static, so it is shared by every instance and overwritten with the requested column count on
	 * each report.
	 */
	private static int noOfColumns = 0;

	@Autowired
	MissedCallViewRepository missedCallViewRepository;

	@Autowired
	QueueRepository queueRepository;

	@Autowired
	DateFormatUtility dateFormatUtility;

	@Autowired
	DynamicPdfThreadService generatingReports;

	@Autowired
	private PdfReportRepository pdfReportRepository;

	@Autowired
	PdfPageNumberEvent pageNumberEvent;

	// Define fonts
	private static Font COURIER = new Font(Font.FontFamily.COURIER, 20, Font.BOLD);
	private static Font COURIER_SMALL = new Font(Font.FontFamily.COURIER, 14, Font.BOLD);

	/**
	 * Maps request column keys to header labels and also supplies the field label in the filter
	 * summary; a key with no entry yields a null label.
	 */
	private static final ConcurrentHashMap<String, String> columnMappings = new ConcurrentHashMap<String, String>();

	static {
		columnMappings.put("agentName", "Agent Name");
		columnMappings.put("startTime", "Start Stamp");
		columnMappings.put("queueName", "Queue");
		columnMappings.put("talkDuration", "Talk Time");
		columnMappings.put("recordingFile", "Recording File");
		columnMappings.put("direction", "Direction");
		columnMappings.put("agentTalkedTo", "Customer Number");
		columnMappings.put("queue", "Queue");
		// This second put replaces the earlier one, so a "queueName" column is headed "Queue
		// Name", not "Queue".
		columnMappings.put("queueName", "Queue Name");
	}

	/**
	 * Hands the logo path, title, timestamp pattern and report time to the shared page event;
	 * image or read failures are only printed and generation carries on.
	 */
	public void init(LocalDateTime currentTime) {

		try {
			pageNumberEvent.initialize(logoImgPath, reportFileName, localDateFormat, currentTime);
		} catch (BadElementException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public RequestResponse generatePdfReport(SearchRequest searchRequestData, String filePath, Principal principal) {
		RequestResponse returnValue = new RequestResponse();
		// Taken once so the title page and the page event share the same timestamp.
		currentTime = LocalDateTime.now();
		init(currentTime);
		logger.info("Start generating pdf for matched columns:");
		try {
			noOfColumns = searchRequestData.getColumnNames().size();
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

			// Wide reports use a landscape A3 page
			Document document;
			// Example: six columns give A3 rotated to landscape, five or fewer give portrait A4;
			// addLogoAndDocTitle uses the same threshold to choose the logo width.
			if (noOfColumns > 5) {
				document = new Document(PageSize.A3.rotate());
			} else {
				document = new Document(PageSize.A4);
			}

			PdfWriter writer = PdfWriter.getInstance(document, byteArrayOutputStream);
			// Registered before open so the event is in place from the first page on.
			writer.setPageEvent(pageNumberEvent);
			document.open();

			addLogoAndDocTitle(document, searchRequestData, noOfColumns);

			// The filter summary goes on the title page under the date line, and only for a
			// non-empty advancedFilters list.
			if (searchRequestData.advancedFilters != null && !searchRequestData.advancedFilters.isEmpty()) {
				addAdvanceFilterRequest(document, searchRequestData);
			}

			// Starts the table on a fresh page after the title page.
			document.newPage();
			// Any failure while querying or building the table arrives as DocumentException and
			// ends in the error response below.
			createTable(document, noOfColumns, searchRequestData, principal);
			document.close();
			// Convert the generated PDF to bytes
			byte[] pdfBytes = byteArrayOutputStream.toByteArray();
			HttpHeaders headers = new HttpHeaders();
			headers.setContentType(MediaType.parseMediaType("application/pdf"));

			// Built from a fresh clock read rather than currentTime.
			String filename = getPdfNameWithDate();
			// Write errors end in the error response below.
			savePdfToDestination(pdfBytes, filePath);

			headers.setContentDispositionFormData(filename, filename);
			headers.setCacheControl("must-revalidate, post-check=0, pre-check=0");
			logger.info("PDF generated successfully and saved to: {}", filePath);
			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("File generated and saved successfully");
			// The data returned is the file path, not the PDF bytes.
			returnValue.setData(filePath);
			logger.info("NMS report generated and saved successfully");

			return returnValue;
		} catch (DocumentException | UncheckedIOException e) {
			e.printStackTrace();
		}

		returnValue.setStatus(Constants.Error.ERROR);
		returnValue.setMessage("failed to download");
		logger.info("NMS report failed to download");
		return returnValue;
	}

	/**
	 * Adds a borderless one-column table of three rows: the scaled logo, the report title and the
	 * "Report generated on" line built from currentTime. A DocumentException or IOException is
	 * logged and the title table is skipped while the report goes on.
	 */
	private void addLogoAndDocTitle(Document document, SearchRequest filterRequest, Integer columns) {
		try {
			logger.info("finding logo from location");

			PdfPTable table = new PdfPTable(1);
			table.setWidthPercentage(100);

			PdfPCell logoCell = new PdfPCell();
			logoCell.setHorizontalAlignment(Element.ALIGN_CENTER);
			logoCell.setBorder(Rectangle.NO_BORDER);

			Image img = Image.getInstance(logoImgPath);
			if (columns > 5) {
				// Example on landscape A3, about 1191 by 842 points: the logo is stretched to
				// roughly 595 by 337 points, ignoring its own aspect ratio.
				img.scaleAbsolute(document.getPageSize().getWidth() * 0.5f, document.getPageSize().getHeight() * 0.4f);
				img.setAlignment(Element.ALIGN_CENTER);
				logoCell.addElement(img);
			} else {
				// Example on portrait A4, about 595 by 842 points: the logo becomes roughly 417 by
				// 337 points.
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

			// The pattern uses a 12-hour clock with an AM/PM marker.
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
	 * Queries rows with the request's filters and the principal, builds one blue header cell per
	 * requested column, fills the body via getDbData and adds the table. Every exception is logged
	 * and rethrown wrapped in DocumentException.
	 */
	private void createTable(Document document, int noOfColumns, SearchRequest searchRequestData, Principal principal)
			throws DocumentException {
		List<MissedCallView> filteredData = null;
		Sort sort = null;
		try {
			logger.info("Starting creation of table for pdf");
			Specification<MissedCallView> filters = MissedCallViewSpecification.generateFilters(searchRequestData,
					principal);

			// Only the exact strings "asc" or "desc" set a sort, with the field falling back to
			// startTime when sortBy is null or empty; any other direction leaves the query
			// unsorted.
			if ("asc".equals(searchRequestData.getSortDirection())) {
				sort = Sort.by(
						(searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().isEmpty())
								? searchRequestData.getSortBy()
								: "startTime")
						.ascending();
			} else if ("desc".equals(searchRequestData.getSortDirection())) {
				sort = Sort.by(
						(searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().isEmpty())
								? searchRequestData.getSortBy()
								: "startTime")
						.descending();
			}

			if (sort != null) {
				// All matching rows are loaded at once, with no paging.
				filteredData = this.missedCallViewRepository.findAll(filters, sort);
			} else {
				filteredData = this.missedCallViewRepository.findAll(filters);
			}

			// The table has as many columns as were requested, and header text comes from
			// columnMappings.
			PdfPTable table = new PdfPTable(searchRequestData.getColumnNames().size());
			for (String columnName : searchRequestData.getColumnNames()) {
				BaseColor lightBlue = new BaseColor(2, 111, 194);
				PdfPCell cell = new PdfPCell(new Phrase(columnMappings.get(columnName),
						new Font(Font.FontFamily.HELVETICA, 12, Font.BOLD, BaseColor.WHITE)));
				cell.setHorizontalAlignment(Element.ALIGN_CENTER);
				cell.setBackgroundColor(lightBlue);
				cell.setBorder(Rectangle.NO_BORDER);
				table.addCell(cell);
			}
			// Marks the first row as the header so it repeats at the top of each page the table
			// spans.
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
	 * Fills the table row by row in requested-column order, setting the default cell style before
	 * each row so that the string cells added by addCell pick up centred, borderless, striped
	 * formatting. Exceptions are logged and swallowed, so rows added before a failure stay in the
	 * table.
	 */
	private void getDbData(PdfPTable table, List<MissedCallView> filteredData, List<String> columnNames) {
		try {
			BaseColor lightBackground = new BaseColor(230, 230, 230);
			for (int rowIndex = 0; rowIndex < filteredData.size(); rowIndex++) {
				MissedCallView missedCallView = filteredData.get(rowIndex);
				table.setWidthPercentage(100);
				table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
				table.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);
				table.getDefaultCell().setBorder(Rectangle.NO_BORDER);

				// Example: rows 0 and 2 are white, row 1 is light grey (230,230,230).
				if (rowIndex % 2 == 0) {
					table.getDefaultCell().setBackgroundColor(BaseColor.WHITE);
				} else {
					table.getDefaultCell().setBackgroundColor(lightBackground);
				}
				for (String columnName : columnNames) {
					// A column name matched by no case adds no cell for that row.
					switch (columnName) {
					case "agentName":
						table.addCell(getCellValue(missedCallView.getAgentName()));
						break;

					case "queueName":
						table.addCell(getCellValue(missedCallView.getQueueName()));
						break;

					case "talkDuration":
						// A null talkDuration gives an empty cell.
						table.addCell(getCellValue(missedCallView.getTalkDuration() != null
								? DateFormatUtility.findLocalTime(missedCallView.getTalkDuration().longValue()) : null));
						break;

					case "startTime":
						// A null start time gives an empty cell; otherwise the value is formatted
						// through formatNullableDate.
						if (missedCallView.getStartTime() != null) {
							table.addCell(
									formatNullableDate(missedCallView.getStartTime())
											.toString());
						} else {
							table.addCell("");
						}
						break;

					case "recordingFile":
						table.addCell(getCellValue(missedCallView.getRecordingFile()));
						break;

					case "direction":
						table.addCell(getCellValue(missedCallView.getDirection()));
						break;

					case "agentTalkedTo":
						table.addCell(getCellValue(missedCallView.getAgentTalkedTo()));
						break;
						
					case "queue":
						table.addCell(getCellValue(missedCallView.getQueue()));
						break;
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			logger.error(e.getMessage());
		}
	}

	/**
	 * Looks up a queue by id and returns its description. An existing queue with a null or empty
	 * description gives "", and an id with no row gives a fixed not-present message.
	 */
	public String getQueueDescription(Integer queue) {
		Optional<Queue> data = queueRepository.findById(queue);
		if (data.isPresent()) {
			if (data.get().getDescription() != null && !data.get().getDescription().equals("")) {
				return data.get().getDescription();
			}
		} else {
			return "queue is not present in table";

		}
		return "";
	}

	/**
	 * Converts the epoch value to a date-time string, then reformats it with
	 * dateAndTimeFormatterForSeconds; null gives "".
	 */
	private String formatNullableDate(Long epochMillis) {
		return (epochMillis != null) ? DateFormatUtility.dateAndTimeFormatterForSeconds(DateFormatUtility
				.epochToLocalDateTimeAsStringForSecond(epochMillis)): "";
	}

	/**
	 * Null and empty both map to "", so every cell gets a non-null string.
	 */
	private String getCellValue(String value) {
		return (value != null && !value.isEmpty()) ? value : "";
	}

	/**
	 * Appends the given number of single-space paragraphs; zero or a negative count adds nothing.
	 */
	private static void leaveEmptyLine(Paragraph paragraph, int number) {
		for (int i = 0; i < number; i++) {
			paragraph.add(new Paragraph(" "));
		}
	}

	/**
	 * Yields "Missed Call Report-" followed by a two-digit day, the full month name in the default
	 * locale and the four-digit year, joined by underscores, then ".pdf".
	 */
	private String getPdfNameWithDate() {
		String localDateString = LocalDateTime.now().format(DateTimeFormatter.ofPattern(reportFileNameDateFormat));
		return reportFileName + "-" + localDateString + ".pdf";
	}

	/**
	 * Writes one bold paragraph describing range filters. A "from" filter starts "Record on the
	 * basis of <label>: From <value>", and a following "to" filter appends " to <value>" and an
	 * empty paragraph as a break. Filters with any other direction are skipped, and a "to" with no
	 * preceding "from" still appends its text.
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
					advancedFilterParagraph.add("Record on the basis of "
							+ columnMappings.get(advanceFilter.getFieldName()) + ": From " + advanceFilter.getValue());
				} else if ("to".equals(advanceFilter.getDirection())) {
					advancedFilterParagraph.add(" to " + advanceFilter.getValue());
					advancedFilterParagraph.add(new Paragraph(""));
				}
			}
			document.add(advancedFilterParagraph);
		}
	}

	/**
	 * Writes the whole byte array and replaces any existing file at the path; IO failures are
	 * rethrown unchecked so that generatePdfReport reports an error.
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
	 * Stores a record keyed by the given id with the full search request as JSON, the file path
	 * and status InProgress; if serialization fails the error is printed and nothing is saved.
	 */
	@Override
	public void createPdfReportRecord(String id, SearchRequest data, String filePath) {
		try {
			PdfReportFilters pdfReportFilters = new PdfReportFilters();
			ObjectMapper objectMapper = new ObjectMapper();
			pdfReportFilters.setId(id);
			pdfReportFilters.setReportName(reportFileName);
			pdfReportFilters.setFilterParameters(objectMapper.writeValueAsString(data));
			// This is the time the record is created.
			pdfReportFilters.setCreatedOnDate(LocalDateTime.now());
			pdfReportFilters.setPdfLocation(filePath);
			pdfReportFilters.setStatus("InProgress");
			pdfReportRepository.save(pdfReportFilters);
		} catch (JsonProcessingException e) {
			e.printStackTrace();
		}
	}

}
