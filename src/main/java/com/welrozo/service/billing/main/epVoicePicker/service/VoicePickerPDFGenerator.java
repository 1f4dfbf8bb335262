/*
 * Renders the records matched by a SearchRequest into a PDF and writes it to a given file path.
 * generatePdfReport stamps currentTime and initialises the shared page event with logo, title and
 * time. It then picks the page size from the column count and adds a title block, an optional
 * summary of advanced filters, and, on a new page, the data table. The table's columns follow the
 * request's column names, and its rows come from an unpaged repository query. The PDF is built in
 * memory and then saved. createPdfReportRecord separately stores the request as a report record in
 * the repository.
 */
package com.welrozo.service.billing.main.epVoicePicker.service;

import com.welrozo.db.billing.main.entity.PdfReportFilters;
import com.welrozo.db.billing.main.entity.view.EpVoicePicker;
import com.welrozo.db.billing.main.repository.EpVoicePickerRepository;
import com.welrozo.db.billing.main.repository.PdfReportRepository;
import com.welrozo.db.billing.main.specification.EpVoicePickerSpecification;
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
 * Builds the voice-picker PDF report. The bean is shared, and generatePdfReport writes currentTime
 * and the static noOfColumns; DynamicPdfThreadService runs one report per bean at a time.
 */
@Service("voicePickerPDF")
public class VoicePickerPDFGenerator implements PdfGeneratorService {

	/**
	 * The logger is created under EpVoicePickerService's name, so these messages appear under that
	 * logger category.
	 */
	private static final Logger logger = LogManager.getLogger(EpVoicePickerService.class);

	/**
	 * Serves as the PDF title, the page-event title, the saved file name prefix and the stored
	 * report name.
	 */
	private static String reportFileName = "Voice-Picker Data";
	/**
	 * The pattern spells the month out in full, giving names of the form Voice-Picker
	 * Data-<day>_<month name>_<year>.pdf.
	 */
	private static String reportFileNameDateFormat = "dd_MMMM_yyyy";
	/**
	 * hh is the 12-hour clock and a adds the AM/PM marker. The title block and the page event both
	 * use this pattern.
	 */
	private static String localDateFormat = "dd-MM-yyyy hh:mm:ss a";
	/**
	 * Set at the start of each report; the header date and the page event both read it.
	 */
	LocalDateTime currentTime = null;

	/**
	 * Read by both the page event and addLogoAndDocTitle. If the image cannot be loaded, both
	 * failures are only logged and the report is built without a logo or title block.
	 */
	private static String logoImgPath = "/var/www/html/apple-icon.png";
	/**
	 * Static, so every instance shares it; generatePdfReport overwrites it at the start of each
	 * report.
	 */
	private static int noOfColumns = 0;

	@Autowired
	EpVoicePickerRepository epVoicePickerRepository;
	@Autowired
	DynamicPdfThreadService generatingReports;
	@Autowired
	private PdfReportRepository pdfReportRepository;
	@Autowired
    PdfPageNumberEvent pageNumberEvent;
	@Autowired
	DateFormatUtility dateFormatUtility;
	// Create a custom font if needed
	private static Font COURIER = new Font(Font.FontFamily.COURIER, 20, Font.BOLD);
	private static Font COURIER_SMALL = new Font(Font.FontFamily.COURIER, 14, Font.BOLD);

	// Map to store column names for dynamic Table
	private static final ConcurrentHashMap<String, String> columnMappings = new ConcurrentHashMap<>();
	static {
		// Keys are the field names a request lists in its column names, and values are the header
		// labels. The advanced-filter summary reuses the map for field labels. Only the fields
		// listed here get a header label, although getDbData can fill more fields.
		columnMappings.put("location", "Location");
		columnMappings.put("direction", "Direction");
		columnMappings.put("coralApp", "Recording Type");
		columnMappings.put("callerName", "Caller Name");
		columnMappings.put("callerIdNumber", "Caller");
		columnMappings.put("destinationNumber", "Destination Number");
		columnMappings.put("destName", "Destination Name");
		columnMappings.put("answerStamp", "Answer Time");
		columnMappings.put("startStamp", "Start Time");
		columnMappings.put("endStamp", "End Time");
		columnMappings.put("duration", "Duration");
		columnMappings.put("billSec", "Talk Time");
		columnMappings.put("fileTime", "File Time");
	}

	/**
	 * Failures to load the logo are only printed, so the report continues with a page event that
	 * may lack its header resources.
	 */
	public void init(LocalDateTime currentTime) {
		try {
			pageNumberEvent.initialize(logoImgPath,reportFileName,localDateFormat,currentTime);
		} catch (BadElementException | IOException e) {
			e.printStackTrace();
		}
	}
	@Override
	public RequestResponse generatePdfReport(SearchRequest searchRequestData,String filePath, Principal principal) {
		RequestResponse returnValue = new RequestResponse();
		// Set before init so the title block and every page header show the same instant.
		currentTime = LocalDateTime.now();
		init(currentTime);
		logger.info("Start generating pdf for matched columns:");
		try {
			// getColumnNames must be non-null. A NullPointerException here is not among the caught
			// types and propagates to the caller.
			noOfColumns = searchRequestData.getColumnNames().size();
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

			Document document;
			// More than five columns switches to landscape A3: six columns give A3 rotated, five
			// give A4 portrait.
			if (noOfColumns > 5) {
				document = new Document(PageSize.A3.rotate());
			} else {
				document = new Document(PageSize.A4);
			}

			PdfWriter writer = PdfWriter.getInstance(document, byteArrayOutputStream);
			// Registered before document.open() so the event's callbacks also cover the first
			// page.
			writer.setPageEvent(pageNumberEvent);

			document.open();

			addLogoAndDocTitle(document, searchRequestData, noOfColumns);

			// The summary is added only when at least one advanced filter exists;
			// addAdvanceFilterRequest repeats the same check.
			if(searchRequestData.advancedFilters != null && !searchRequestData.advancedFilters.isEmpty()) {
				addAdvanceFilterRequest(document,searchRequestData);
			}

			// Forces the table onto a fresh page after the title block and filter summary.
			document.newPage();
			createTable(document, noOfColumns, searchRequestData);

			// close() must come before toByteArray(), otherwise the buffered PDF would be
			// incomplete.
			document.close();

			byte[] pdfBytes = byteArrayOutputStream.toByteArray();

			HttpHeaders headers = new HttpHeaders();
			headers.setContentType(MediaType.parseMediaType("application/pdf"));
			String filename = getPdfNameWithDate();
			// A write failure is thrown from savePdfToDestination and reported as an error
			// below.
			savePdfToDestination(pdfBytes,filePath);
			headers.setContentDispositionFormData(filename, filename);
			headers.setCacheControl("must-revalidate, post-check=0, pre-check=0");
			logger.info("PDF generated successfully and saved to: {}", filePath);

			// On success, the response data is the path the file was written to.
			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("File generated and saved successfully");
			returnValue.setData(filePath);
			logger.info("NMS report generated and saved successfully");
			return returnValue;
		} catch (DocumentException | UncheckedIOException e) {
			e.printStackTrace();
			returnValue.setStatus(Constants.Error.ERROR);
			returnValue.setMessage("failed to download");
			logger.info("NMS report failed to download");
			return returnValue;
		}
	}


	private void addLogoAndDocTitle(Document document, SearchRequest filterRequest, Integer noOfColumns) {
		try {
			logger.info("finding logo from location");
			// A one-column table stacks the logo, title and date vertically, each in a borderless
			// centred cell.
			PdfPTable table = new PdfPTable(1);
			table.setWidthPercentage(100);

			PdfPCell logoCell = new PdfPCell();
			logoCell.setHorizontalAlignment(Element.ALIGN_CENTER);
			logoCell.setBorder(Rectangle.NO_BORDER);

			Image img = Image.getInstance(logoImgPath);
			// The logo is scaled relative to the page. On A4 (595 x 842 points) it becomes about
			// 416 x 337; on landscape A3 (1191 x 842) it becomes about 595 x 337.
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
			// Relies on currentTime having been set by generatePdfReport before this call.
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

	private void createTable(Document document, int noOfColumns, SearchRequest searchRequestData) throws DocumentException {
		try {
			logger.info("Starting creation of table for pdf");

			// Uses the same filter builder as the paged listing, but with no paging, so every
			// matching row is loaded into memory.
			Specification<EpVoicePicker> filters = EpVoicePickerSpecification.generateFilters(searchRequestData);
			// Like the paged listing, a blank sortBy falls back to startStamp.
			Sort sort = null;
			// Unlike the listing service, a null sortDirection does not throw here, because
			// "asc".equals is null-safe; the query then runs unsorted.
			String sortBy = searchRequestData.sortBy != null && !searchRequestData.sortBy.isEmpty()
					? searchRequestData.sortBy : "startStamp";
			if ("asc".equals(searchRequestData.sortDirection)) {
				sort = Sort.by(sortBy).ascending();
			} else if ("desc".equals(searchRequestData.sortDirection)) {
				sort = Sort.by(sortBy).descending();
			}
			List<EpVoicePicker> filteredData;
			if (sort != null) {
				filteredData = epVoicePickerRepository.findAll(filters, sort);
			} else {
				filteredData = epVoicePickerRepository.findAll(filters);
			}

			// One column per requested field
			PdfPTable table = new PdfPTable(searchRequestData.getColumnNames().size());

			// Add header cells
			for (String columnName : searchRequestData.getColumnNames()) {
				// Header cells use white bold 12-point Helvetica on a blue background with no
				// border.
				BaseColor lightBlue = new BaseColor(2, 111, 194);
				PdfPCell cell = new PdfPCell(new Phrase(columnMappings.get(columnName),
						new Font(Font.FontFamily.HELVETICA, 12, Font.BOLD, BaseColor.WHITE)));
				cell.setHorizontalAlignment(Element.ALIGN_CENTER);
				cell.setBackgroundColor(lightBlue);
				cell.setBorder(Rectangle.NO_BORDER);
				table.addCell(cell);
			}

			// Set header row for pagination
			table.setHeaderRows(1);

			// Add data for each row
			getDbData(table, filteredData, searchRequestData.getColumnNames());

			// Add the table to the document
			document.add(table);
		} catch (Exception e) {
			e.printStackTrace();
			logger.error(e.getMessage());
			// Rewrapping every exception, including runtime ones from the repository, lets
			// generatePdfReport's DocumentException catch handle it.
			throw new DocumentException(e);
		}
	}

	/**
	 * Rows are added cell by cell, and PdfPTable fills its cells left to right, so each record
	 * must add exactly one cell per column name to stay aligned with the header. The default-cell
	 * settings made before each row apply to cells added with plain strings.
	 */
	private void getDbData(PdfPTable table, List<EpVoicePicker> filteredData, List<String> columnNames) {
		try {
			BaseColor lightBackground = new BaseColor(230, 230, 230);
			// Row index 0 gets a white background, 1 gets grey, 2 gets white again, and so on.
			for (int rowIndex = 0; rowIndex < filteredData.size(); rowIndex++) {
				EpVoicePicker voicePicker = filteredData.get(rowIndex);
				table.setWidthPercentage(100);
				table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
				table.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);
				table.getDefaultCell().setBorder(Rectangle.NO_BORDER); // Removeborders
				// Alternate row colors
				if (rowIndex % 2 == 0) {
					table.getDefaultCell().setBackgroundColor(BaseColor.WHITE); // White background for even rows
				} else {
					table.getDefaultCell().setBackgroundColor(lightBackground); // Light Gray background for odd rows
				}
				for (String columnName : columnNames) {
					switch (columnName) {
					case "location":
						table.addCell(getCellValue(voicePicker.getLocation()));
						break;
					case "direction":
						table.addCell(getCellValue(voicePicker.getDirection()));
						break;
					case "coralApp":
						table.addCell(getCellValue(voicePicker.getCoralApp()));
						break;
					case "answerStamp":
						// A null answer time produces an empty cell instead of going through the
						// date formatter.
						LocalDateTime answerStampValue = voicePicker.getAnswerStamp();
						if (answerStampValue == null) {
							table.addCell("");
						} else if (answerStampValue.toString().isEmpty()) {
							table.addCell("");
						} else {
							table.addCell(getCellValue(DateFormatUtility.dateAndTimeFormatter(answerStampValue)));
						}
						break;
					case "endStamp":
						table.addCell(getCellValue(DateFormatUtility.dateAndTimeFormatter(voicePicker.getEndStamp())));
						break;
					case "duration":
						table.addCell(getCellValue(String.valueOf(voicePicker.getDuration())));
						break;
					case "callerIdNumber":
						table.addCell(getCellValue(voicePicker.getCallerIdNumber()));
						break;
					case "callerName":
						table.addCell(getCellValue(voicePicker.getCallerName()));
						break;
					case "destinationNumber":
						table.addCell(getCellValue(voicePicker.getDestinationNumber()));
						break;
					case "hangupCause":
						table.addCell(getCellValue(voicePicker.getHangupCause()));
						break;
					case "fileTime":
						table.addCell(getCellValue(DateFormatUtility.dateAndTimeFormatter(voicePicker.getFileTime())));
						break;
					case "startStamp":
						table.addCell(getCellValue(DateFormatUtility.dateAndTimeFormatter(voicePicker.getStartStamp())));
						break;
					case "ccRecordFilename":
						table.addCell(getCellValue(voicePicker.getCcRecordFilename()));
						break;
					case "column3":
						table.addCell(getCellValue(voicePicker.getColumn3()));
						break;
					case "ccAgent":
						table.addCell(getCellValue(voicePicker.getCcAgent()));
						break;
					case "billSec":
						table.addCell(getCellValue(String.valueOf(voicePicker.getBillSec())));
						break;
					case "cdRid":
						table.addCell(getCellValue(String.valueOf(voicePicker.getCdRid())));
						break;
					case "remoteCallerIp":
						table.addCell(getCellValue(voicePicker.getRemoteCallerIp()));
						break;
					case "remoteCalleeIp":
						table.addCell(getCellValue(voicePicker.getRemoteCalleeIp()));
						break;
					case "destName":
						table.addCell(getCellValue(voicePicker.getDestName()));
						break;
					}
				}
			}
		} catch (Exception e) {
			// Failures while filling rows are only logged. The partly filled table is still added,
			// and the report is saved with an OK status.
			e.printStackTrace();
			logger.error(e.getMessage());
		}
	}

	private String getCellValue(String value) {
		// Null and empty values both become an empty string, so a cell is still added and the row
		// stays aligned.
		return value != null && !value.isEmpty() ? value : "";
	}

	private String getPdfNameWithDate() {
		// Calls now() again instead of using currentTime, so the file date and the header time can
		// differ around midnight.
		String localDateString = LocalDateTime.now().format(DateTimeFormatter.ofPattern(reportFileNameDateFormat));
		return reportFileName + "-" + localDateString + ".pdf";
	}

	/**
	 * Each "from" entry starts a sentence with the field's label and value, and a later "to" entry
	 * appends its value and a line break. For example, a startStamp filter from A to B reads
	 * "Record on the basis of Start Time: From A to B". Entries with any other direction add
	 * nothing, and a "to" entry that comes before its "from" produces text with no lead-in.
	 */
	private static void addAdvanceFilterRequest(Document document,SearchRequest searchRequestData) throws DocumentException {
		List<AdvanceFilter> advancedFilters = searchRequestData.getAdvancedFilters();
		if (advancedFilters != null && !advancedFilters.isEmpty()) {
			Paragraph advancedFilterParagraph = new Paragraph();
			Font boldFont = new Font(Font.FontFamily.HELVETICA, 14, Font.BOLD);
            for (AdvanceFilter advanceFilter : advancedFilters) {
                advancedFilterParagraph.setFont(boldFont);
                if ("from".equals(advanceFilter.getDirection())) {
                	advancedFilterParagraph.add("Record on the basis of "+columnMappings.get(advanceFilter.getFieldName())+": From " + advanceFilter.getValue());
				} else if ("to".equals(advanceFilter.getDirection())) {
					advancedFilterParagraph.add(" to " + advanceFilter.getValue());
					// The empty nested paragraph ends the line, so the next "from" pair starts on
					// its own line.
					advancedFilterParagraph.add(new Paragraph(""));  // Add a new line after "to"
				}
			}
			document.add(advancedFilterParagraph);
		}
	}

	/**
	 * Overwrites any existing file at destinationPath; an I/O failure is logged and thrown unchecked.
	 */
	private void savePdfToDestination(byte[] pdfBytes, String destinationPath) {
		// try-with-resources closes the stream even when write fails.
		try (FileOutputStream fos = new FileOutputStream(destinationPath)) {
			fos.write(pdfBytes);
			logger.info("PDF saved to: {}", destinationPath);
		} catch (IOException e) {
			e.printStackTrace();
			logger.error("Failed to save PDF to: {}", destinationPath);
			// Rethrown unchecked so that it passes through generatePdfReport's try block and is
			// turned into an ERROR response there.
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Stores the report request as JSON with status "InProgress". createdOnDate is the time the
	 * record is made.
	 */
	@Override
	public void createPdfReportRecord(String id, SearchRequest data, String filePath) {
		try {
			PdfReportFilters pdfReportFilters = new PdfReportFilters();
			// Serialises the whole SearchRequest, including columns, sort and filters, into the
			// record's filter parameters.
			ObjectMapper objectMapper = new ObjectMapper();
			pdfReportFilters.setId(id);
			pdfReportFilters.setReportName(reportFileName);
			pdfReportFilters.setFilterParameters(objectMapper.writeValueAsString(data));
			pdfReportFilters.setCreatedOnDate(LocalDateTime.now());
			pdfReportFilters.setPdfLocation(filePath);
			pdfReportFilters.setStatus("InProgress");
			pdfReportRepository.save(pdfReportFilters);
		} catch (JsonProcessingException e) {
			// If serialisation fails, the failure is only printed and no record is saved.
			e.printStackTrace();
		}

	}
}
