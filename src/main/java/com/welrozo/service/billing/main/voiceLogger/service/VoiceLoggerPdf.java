/*
 * Builds a PDF report of voice logger view rows selected by a search request, writes it to a file
 * path, and stores report records in a repository. generatePdfReport sets currentTime and
 * initializes the page event with it. It then picks the page size from the column count and adds a
 * logo and title block and an optional advanced-filter summary. On a new page it adds a table
 * whose rows come from the repository, filtered through VoiceLoggerViewSpecification and
 * optionally sorted. columnMappings turns request column keys into labels for both the table
 * header and the filter text, and getDbData fills each row in the order of the requested columns.
 * createPdfReportRecord separately saves an "InProgress" record that holds the serialized request
 * and the file path.
 */
package com.welrozo.service.billing.main.voiceLogger.service;

import com.welrozo.db.billing.main.entity.PdfReportFilters;
import com.welrozo.db.billing.main.entity.view.VoiceLoggerView;
import com.welrozo.db.billing.main.repository.PdfReportRepository;
import com.welrozo.db.billing.main.repository.VoiceLoggerRepositoryView;
import com.welrozo.db.billing.main.specification.VoiceLoggerViewSpecification;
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
import java.math.BigDecimal;
import java.security.Principal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Service;

@Service("voiceRecordingPdf")
public class VoiceLoggerPdf implements PdfGeneratorService {

	private static final Logger logger = LogManager.getLogger(VoiceLoggerPdf.class);

	/**
	 * Shown as the document title, passed to the page event, used as the base of the file name and
	 * stored as the report name of each record.
	 */
	private static String reportFileName = "Voice Recording Data";

	/**
	 * Day, full month name and year joined by underscores, used only for the file name.
	 */
	private static String reportFileNameDateFormat = "dd_MMMM_yyyy";
	/**
	 * Uses a 12-hour clock with an AM/PM marker; it formats the "Report generated on" line and is
	 * also passed to the page event.
	 */
	private static String localDateFormat = "dd-MM-yyyy hh:mm:ss a";
	/**
	 * Set at the start of each generatePdfReport call and read by addLogoAndDocTitle, so the title
	 * block and the page event use the same moment; addLogoAndDocTitle must not run before it is
	 * set.
	 */
	LocalDateTime currentTime = null;

	/**
	 * Absolute path read both by the page event and by Image.getInstance for the title block.
	 */
	private static String logoImgPath = "/var/www/html/apple-icon.png";

	/**
	 * Static, so it holds the column count of the latest call across all instances;
	 * generatePdfReport overwrites it before each use.
	 */
	private static int noOfColumns = 0;

	@Autowired
	VoiceLoggerRepositoryView voiceLoggerRepository;
	@Autowired
	DynamicPdfThreadService generatingReports;
	@Autowired
	private PdfReportRepository pdfReportRepository;
	@Autowired
	PdfPageNumberEvent pageNumberEvent;
	@Autowired
	DateFormatUtility dateFormatUtility;

	/**
	 * Exceptions from page event initialization are printed and swallowed, so report generation
	 * goes on even if it fails.
	 */
	public void init(LocalDateTime currentTime) {
		try {
			pageNumberEvent.initialize(logoImgPath, reportFileName, localDateFormat, currentTime);
		} catch (BadElementException | IOException e1) {
			e1.printStackTrace();
		}
	}

	private static Font COURIER = new Font(Font.FontFamily.COURIER, 20, Font.BOLD);
	private static Font COURIER_SMALL = new Font(Font.FontFamily.COURIER, 14f, Font.BOLD);

	/**
	 * Maps request column keys to display labels for header cells and filter text; a key missing
	 * from the map yields null.
	 */
	private static final ConcurrentHashMap<String, String> columnMappings = new ConcurrentHashMap<>();

	static {

		columnMappings.put("location", "Location");
		columnMappings.put("direction", "Direction");
		columnMappings.put("coralApp", "Recording Type");
		columnMappings.put("callerName", "Caller Name");
		columnMappings.put("callerIdNumber", "Caller");
		columnMappings.put("destinationNumber", "Destination Number");
		columnMappings.put("destName", "Destination Name");
		columnMappings.put("answerTime", "Answer Time");
		columnMappings.put("startTime", "Start Time");
		columnMappings.put("endTime", "End Time");
		columnMappings.put("duration", "Duration");
		columnMappings.put("billsec", "Talk Time");
		columnMappings.put("fileTime", "File Time");
		columnMappings.put("mos", "MOS");
		columnMappings.put("status", "Status");

	}

	@Override
	public RequestResponse generatePdfReport(SearchRequest searchRequestData, String filePath, Principal principal) {
		RequestResponse returnValue = new RequestResponse();
		// Taken once here so init and the title block show the same time.
		currentTime = LocalDateTime.now();
		init(currentTime);
		Document document = null;
		logger.info("Start generating pdf for matched columns:");
		PdfWriter writer;
		try {
			// More than five columns picks rotated A3 (1191×842 points), for example 6 columns;
			// five or fewer keeps A4 portrait (595×842).
			noOfColumns = searchRequestData.getColumnNames().size();

			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

			// Wide reports use a rotated A3 page
			if (noOfColumns > 5) {
				document = new Document(PageSize.A3.rotate());
			} else {
				document = new Document(PageSize.A4);
			}
			writer = PdfWriter.getInstance(document, byteArrayOutputStream);
			// Registered before open() so the event also sees the first page.
			writer.setPageEvent(pageNumberEvent);

			document.open();

			addLogoAndDocTitle(document, searchRequestData, noOfColumns);

			// Reads the public field here, while addAdvanceFilterRequest reads it again through
			// the getter.
			if (searchRequestData.advancedFilters != null && !searchRequestData.advancedFilters.isEmpty()) {
				addAdvanceFilterRequest(document, searchRequestData);
			}

			// Starts the data table on a page of its own, after the title block and the filter
			// summary.
			document.newPage();

			// createTable wraps any failure in DocumentException, which the catch below turns into
			// an ERROR response.
			createTable(document, noOfColumns, searchRequestData, principal);

			// Closing flushes the remaining content into byteArrayOutputStream, so the bytes must
			// be read only after this call.
			document.close();

			byte[] pdfBytes = byteArrayOutputStream.toByteArray();

			HttpHeaders headers = new HttpHeaders();
			headers.setContentType(MediaType.parseMediaType("application/pdf"));
			// Uses the clock at this moment, not currentTime.
			String filename = getPdfNameWithDate();
			// A failed save is logged and the method reports an error.
			savePdfToDestination(pdfBytes, filePath);
			headers.setContentDispositionFormData(filename, filename);
			headers.setCacheControl("must-revalidate, post-check=0, pre-check=0");
			logger.info("PDF generated successfully and saved to: {}", filePath);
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
	 * Stacks the logo, title and generation time in a borderless one-column table. The logo is
	 * stretched to fixed fractions of the page: on rotated A3 it becomes about 595.5×336.8 points,
	 * on A4 about 416.5×336.8. A DocumentException or IOException, such as one from an unreadable
	 * logo file, drops the whole block and is only logged.
	 */
	private void addLogoAndDocTitle(Document document, SearchRequest filterRequest, Integer noOfColumns) {
		try {
			logger.info("finding logo from location");

			// Create a table with one column and three rows
			PdfPTable table = new PdfPTable(1);
			table.setWidthPercentage(100); // Scale the column width to the full page width

			// Cell for the logo

			PdfPCell logoCell = new PdfPCell();
			logoCell.setHorizontalAlignment(Element.ALIGN_CENTER);
			logoCell.setBorder(Rectangle.NO_BORDER);
			Image img = Image.getInstance(logoImgPath);
			if (noOfColumns > 5) {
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
			// Reads currentTime, so generatePdfReport must set it first.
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

	/**
	 * Runs the filtered query and builds the data table, with header labels taken from
	 * columnMappings in the requested column order. Any exception is logged and rethrown as
	 * DocumentException.
	 */
	private void createTable(Document document, int noOfColumns, SearchRequest searchRequestData, Principal principal)
			throws DocumentException {
		try {
			logger.info("Starting creation of table for pdf");
			Specification<VoiceLoggerView> filters = VoiceLoggerViewSpecification.generateFilters(searchRequestData,
					principal);
			Sort sort = null;
			// Falls back to "startTime" when sortBy is null or empty; the fallback takes effect
			// only when a direction below is given.
			String sortBy = searchRequestData.sortBy != null && !searchRequestData.sortBy.isEmpty()
					? searchRequestData.sortBy : "startTime";
			// The comparison is case-sensitive. Any value other than exactly "asc" or "desc"
			// leaves the data unsorted, as does a null sortDirection.
			if ("asc".equals(searchRequestData.sortDirection)) {
				sort = Sort.by(sortBy).ascending();
			} else if ("desc".equals(searchRequestData.sortDirection)) {
				sort = Sort.by(sortBy).descending();
			}
			List<VoiceLoggerView> filteredData;
			if (sort != null) {
				filteredData = voiceLoggerRepository.findAll(filters, sort);
			} else {
				filteredData = voiceLoggerRepository.findAll(filters); // Include the filter
			}

			// One table column per requested name, matching both the header loop and the cell loop
			// in getDbData.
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
			table.setHeaderRows(1); // Repeat the header on each page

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
	 * Adds one cell per requested column for each row, in the order of columnNames, so each row
	 * lines up with the header. Cells added as strings copy the table's default cell, so the style
	 * set at the start of a row applies to all of its cells: row 0 is white, row 1 light gray, row
	 * 2 white again. An exception is logged and swallowed, and rows added before it stay in the
	 * table.
	 */
	private void getDbData(PdfPTable table, List<VoiceLoggerView> filteredData, List<String> columnNames) {
		// Create alternating background colors
		try {
			BaseColor lightBackground = new BaseColor(230, 230, 230); // Light gray

			for (int rowIndex = 0; rowIndex < filteredData.size(); rowIndex++) {
				VoiceLoggerView voiceLogger = filteredData.get(rowIndex);

				table.setWidthPercentage(100);
				table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
				table.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);
				table.getDefaultCell().setBorder(Rectangle.NO_BORDER);
				// Set alternating background color
				if (rowIndex % 2 == 0) {
					table.getDefaultCell().setBackgroundColor(BaseColor.WHITE);
				} else {
					table.getDefaultCell().setBackgroundColor(lightBackground);
				}
				for (String columnName : columnNames) {
					switch (columnName) {
					case "location":
						table.addCell(getCellValue(voiceLogger.getLocation()));
						break;
					case "direction":
						table.addCell(getCellValue(voiceLogger.getDirection()));
						break;
					case "coralApp":
						table.addCell(getCellValue(voiceLogger.getCoralApp()));
						break;
					case "answerTime":
						// Epoch values are turned into text by dateFormatUtility; a null gives an
						// empty cell.
						if (voiceLogger.getAnswerTime() != null) {
							table.addCell(getCellValue(dateFormatUtility
									.epochToLocalDateTimeAsStringToHandleNull(voiceLogger.getAnswerTime()).toString()));
						} else {
							table.addCell(getCellValue(""));
							break;
						}
						break;
					case "endTime":
						if (voiceLogger.getEndTime() != null) {
							table.addCell(getCellValue(dateFormatUtility
									.epochToLocalDateTimeAsStringToHandleNull(voiceLogger.getEndTime()).toString()));
						} else {
							table.addCell(getCellValue(""));
							break;
						}
						break;
					case "duration":
						table.addCell(getCellValue(String.valueOf(voiceLogger.getDuration())));
						break;
					case "callerIdNumber":
						table.addCell(getCellValue(voiceLogger.getCallerIdNumber()));
						break;
					case "callerName":
						table.addCell(getCellValue(voiceLogger.getCallerName()));
						break;
					case "destinationNumber":
						table.addCell(getCellValue(voiceLogger.getDestinationNumber()));
						break;
					case "hangupCause":
						table.addCell(getCellValue(voiceLogger.getHangupCause()));
						break;
					case "fileTime":
						if (voiceLogger.getFileTime() != null) {
							table.addCell(getCellValue(dateFormatUtility
									.epochToLocalDateTimeAsStringToHandleNull(voiceLogger.getFileTime()).toString()));
						} else {
							table.addCell(getCellValue(""));
							break;
						}
						break;
					case "startTime":
						if (voiceLogger.getStartTime() != null) {
							table.addCell(getCellValue(dateFormatUtility
									.epochToLocalDateTimeAsStringToHandleNull(voiceLogger.getStartTime()).toString()));
						} else {
							table.addCell(getCellValue(""));
							break;
						}
						break;
					case "billsec":
						table.addCell(getCellValue(String.valueOf(voiceLogger.getBillsec())));
						break;
					case "destName":
						table.addCell(getCellValue(voiceLogger.getDestName()));
						break;
					case "mos":
						// A zero MOS is shown as 4.3
						if (voiceLogger.getMos() == null) {
							table.addCell(getCellValue(""));
							break;
						} else if (voiceLogger.getMos().compareTo(BigDecimal.valueOf(0)) == 0) {
							// Added directly, without going through getCellValue.
							table.addCell("4.3");
							break;
						} else {
							table.addCell(getCellValue(voiceLogger.getMos().toString()));
							break;
						}
					case "status":
						table.addCell(getCellValue(voiceLogger.getStatus()));
						break;
					default:
						// Handle unknown field name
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
	 * A non-empty value is returned unchanged, so addCell always receives a non-null string.
	 */
	private String getCellValue(String value) {
		// Automatically handle null/empty cases with a default value
		return (value != null && !value.isEmpty()) ? value : "";
	}

	/**
	 * Gives "Voice Recording Data-" followed by the day, full month name and year separated by
	 * underscores, then ".pdf".
	 */
	private String getPdfNameWithDate() {
		String localDateString = LocalDateTime.now().format(DateTimeFormatter.ofPattern(reportFileNameDateFormat));
		return reportFileName + "-" + localDateString + ".pdf";
	}

	/**
	 * Reads filters as from/to pairs. A "from" entry starts the text "Record on the basis of
	 * <label>: From <value>", and a following "to" entry appends " to <value>" plus an empty
	 * paragraph that ends the line. For example, from 10 then to 60 on "duration" gives "Record on
	 * the basis of Duration: From 10 to 60". Entries with any other direction are skipped.
	 */
	private static void addAdvanceFilterRequest(Document document, SearchRequest searchRequestData)
			throws DocumentException {
		List<AdvanceFilter> advancedFilters = searchRequestData.getAdvancedFilters();
		// Repeats the caller's check, so the method also works when called on its own.
		if (advancedFilters != null && !advancedFilters.isEmpty()) {
			Paragraph advancedFilterParagraph = new Paragraph();
			Font boldFont = new Font(Font.FontFamily.HELVETICA, 14, Font.BOLD);

			for (AdvanceFilter advanceFilter : advancedFilters) {
				// setFont affects only text added after it, so setting it on each pass keeps every
				// chunk bold.
				advancedFilterParagraph.setFont(boldFont);

				if ("from".equals(advanceFilter.getDirection())) {
					advancedFilterParagraph.add("Record on the basis of "
							+ columnMappings.get(advanceFilter.getFieldName()) + ": From " + advanceFilter.getValue());
				} else if ("to".equals(advanceFilter.getDirection())) {
					advancedFilterParagraph.add(" to " + advanceFilter.getValue());
					advancedFilterParagraph.add(new Paragraph(""));
				}
			}
			// Add the filter paragraph to the document
			document.add(advancedFilterParagraph);
		}
	}

	/**
	 * FileOutputStream creates or overwrites the file, and try-with-resources closes it on both
	 * paths. An IOException is rethrown as UncheckedIOException so that the catch in
	 * generatePdfReport handles it.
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

	@Override
	public void createPdfReportRecord(String id, SearchRequest data, String filePath) {
		try {

			PdfReportFilters pdfReportFilters = new PdfReportFilters();
			// A new mapper with default settings is built on each call.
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
