/*
 * Renders filtered billing call records as an iText PDF, writes the bytes to a given file path,
 * and returns a RequestResponse with the status and the path. generatePdfReport sets the timestamp
 * and primes the page event through init, then picks the page size from the column count. It fills
 * the document in a fixed order: logo and title, an optional filter summary, then, on a new page,
 * a table whose rows come from a repository query built from the same request. The request's
 * column list drives both the header labels, via columnMappings, and which entity getters fill
 * each row. createPdfReportRecord separately stores a row that describes the report as in
 * progress.
 */
package com.welrozo.service.telemetry.main.billingCDR.service;

import com.welrozo.db.billing.main.entity.PdfReportFilters;
import com.welrozo.db.billing.main.repository.PdfReportRepository;
import com.welrozo.db.telemetry.main.entity.BillingCDR;
import com.welrozo.db.telemetry.main.repository.BillingCDRRepository;
import com.welrozo.db.telemetry.main.specification.BillingCDRSpecification;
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

/**
 * Builds the Billing CDR PDF report from a search request and writes it to a file path. The
 * currentTime field and the static noOfColumns are shared by every call on this bean;
 * DynamicPdfThreadService runs one report at a time on it.
 */
@Service("billingCDRPdf")
public class BillingCDRPdf implements PdfGeneratorService {

	private static final Logger logger = LogManager.getLogger(BillingCDRPdf.class);

	private static String reportFileName = "Billing-CDR Details";
	private static String reportFileNameDateFormat = "dd_MMMM_yyyy";
	/**
	 * "hh" is the 12-hour clock paired with the "a" marker, so a time of 15:07:09 prints as
	 * 03:07:09 PM.
	 */
	private static String localDateFormat = "dd-MM-yyyy hh:mm:ss a";
	/**
	 * Set at the start of generatePdfReport and then read by the title block.
	 */
	LocalDateTime currentTime = null;
	/**
	 * Read both by the page event through init and by the title block; if the image cannot be
	 * loaded, the title block logs the error and is left out.
	 */
	private static String logoImgPath = "/var/www/html/apple-icon.png";

	/**
	 * Overwritten from the request's column count on each generatePdfReport call and only passed
	 * on from there; the helpers use their own parameters rather than this field.
	 */
	private static int noOfColumns = 0;

	@Autowired
	private BillingCDRRepository repository;

	@Autowired
	DynamicPdfThreadService generatingReports;

	@Autowired
	private PdfReportRepository pdfReportRepository;

	@Autowired
	PdfPageNumberEvent pageNumberEvent;

	@Autowired
	DateFormatUtility dateFormatUtility;

	private static Font COURIER = new Font(Font.FontFamily.COURIER, 20f, Font.BOLD);
	private static Font COURIER_SMALL = new Font(Font.FontFamily.COURIER, 14f, Font.BOLD);

	/**
	 * Maps request column keys to the header text shown in the PDF, and also labels fields in the
	 * advanced filter summary.
	 */
	private static final ConcurrentHashMap<String, String> columnMappings = new ConcurrentHashMap<>();

	static {
		columnMappings.put("callerIdNumber", "Caller No");
		columnMappings.put("destinationNumber", "Destination No");
		columnMappings.put("coralCallDirection", "Call Direction");
		columnMappings.put("startEpoch", "Start Time");
		columnMappings.put("answerEpoch", "Answer Time");
		columnMappings.put("endEpoch", "End Time");
		columnMappings.put("talkDuration", "TalkTime (HH:MM:SS)");
		columnMappings.put("callConnected", "Call Answered");
		columnMappings.put("startDate", "Date");
		columnMappings.put("mos", "MOS");
		columnMappings.put("coralFeatureCode", "Feature Name");
		columnMappings.put("callerName", "Caller Name");
		columnMappings.put("destinationName", "Destination Name");
		columnMappings.put("callType", "call Type");
	}

	/**
	 * Hands the logo path, title, timestamp format and generation time to the shared page event,
	 * so the event holds this report's values before the writer is created. A failure to load the
	 * logo is only printed, and generation goes on.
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
		currentTime = LocalDateTime.now();

		init(currentTime);
		logger.info("Start generating pdf for matched columns:");
		try {
			noOfColumns = searchRequestData.getColumnNames().size();
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

			Document document;
			// More than five columns switches to landscape A3 (1191 by 842 points) to give room;
			// for example, six columns give landscape A3 and five give portrait A4 (595 by 842).
			if (noOfColumns > 5) {
				document = new Document(PageSize.A3.rotate());
			} else {
				document = new Document(PageSize.A4);
			}
			// The writer streams into the in-memory buffer, so nothing reaches filePath until the
			// document is closed and the bytes are saved.
			PdfWriter writer = PdfWriter.getInstance(document, byteArrayOutputStream);
			writer.setPageEvent(pageNumberEvent);

			document.open();
			addLogoAndDocTitle(document, searchRequestData, noOfColumns);
			if (searchRequestData.advancedFilters != null && !searchRequestData.advancedFilters.isEmpty()) {
				addAdvanceFilterRequest(document, searchRequestData);
			}
			// Forces the data table onto its own page after the title and any filter text.
			document.newPage();
			createTable(document, noOfColumns, searchRequestData);
			// Closing finishes the PDF into the buffer; the bytes read next are complete only
			// after this call.
			document.close();

			byte[] pdfBytes = byteArrayOutputStream.toByteArray();

			HttpHeaders headers = new HttpHeaders();
			headers.setContentType(MediaType.parseMediaType("application/pdf"));
			// The name is "Billing-CDR Details-" followed by the day, full month name and year
			// joined by underscores, then ".pdf"; it only labels the Content-Disposition entry.
			String filename = getPdfNameWithDate();
			// A failed write in savePdfToDestination ends in the error response below.
			savePdfToDestination(pdfBytes, filePath);
			headers.setContentDispositionFormData(filename, filename);
			headers.setCacheControl("must-revalidate, post-check=0, pre-check=0");
			logger.info("PDF generated successfully and saved to: {}", filePath);
			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("File generated and saved successfully");
			// Data is the path written to, not the PDF bytes.
			returnValue.setData(filePath);
			logger.info("Billing-CDR report generated and saved successfully");
		} catch (DocumentException | UncheckedIOException e) {
			e.printStackTrace();
			returnValue.setStatus(Constants.Error.ERROR);
			returnValue.setMessage("failed to download");
			logger.info("Billing-CDR report failed to download");
		}
		return returnValue;
	}

	/**
	 * Adds a one-column borderless table holding the scaled logo, the report title and the
	 * generation time. Any document or image I/O error is logged and swallowed, so the report
	 * continues without this block. It reads currentTime, so it must run after generatePdfReport
	 * has set that field.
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
			// Logo width is a share of the page width and its height is 40% of the page height:
			// landscape A3 gives 1191 × 0.5 ≈ 595.5 by 842 × 0.4 ≈ 336.8 points, and portrait A4
			// gives 595 × 0.7 ≈ 416.5 by 336.8.
			if (columns > 5) {
				img.scaleAbsolute(document.getPageSize().getWidth() * 0.5f, document.getPageSize().getHeight() * 0.4f); //  use 50% page width
				img.setAlignment(Image.MIDDLE);
				logoCell.addElement(img);
			} else {
				img.scaleAbsolute(document.getPageSize().getWidth() * 0.7f, document.getPageSize().getHeight() * 0.4f); //  use 70% page width
				img.setAlignment(Image.MIDDLE);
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
			// Format localDate Time into the specified format
			String localDateString = currentTime.format(DateTimeFormatter.ofPattern(localDateFormat));

			Paragraph p2 = new Paragraph("Report generated on " + localDateString, COURIER_SMALL);
			dateTimeCell.addElement(p2);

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
	 * Queries every matching record, with no paging, and adds them under one header row. Any
	 * exception inside, including a failed query, is logged and rethrown as DocumentException,
	 * which generatePdfReport turns into an error response.
	 */
	private void createTable(Document document, int noOfColumns, SearchRequest searchRequestData) throws DocumentException {

		try {
			logger.info("Starting creation of table for pdf");
			Specification<BillingCDR> filters = BillingCDRSpecification.generateFilters(searchRequestData);
			Sort sort = null;

			// Sorting applies only when sortBy is non-blank and the direction is "asc" or "desc"
			// in any letter case; any other combination leaves sort null and the query has no
			// explicit order.
			if (searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().trim().isEmpty()) {
				if ("asc".equalsIgnoreCase(searchRequestData.getSortDirection())) {
					sort = Sort.by(searchRequestData.getSortBy()).ascending();
				} else if ("desc".equalsIgnoreCase(searchRequestData.getSortDirection())) {
					sort = Sort.by(searchRequestData.getSortBy()).descending();
				}
			}

			List<BillingCDR> filteredData;
			if (sort != null) {
				filteredData = repository.findAll(filters, sort);
			} else {
				filteredData = repository.findAll(filters);
			}

			// column setting for pdf
			PdfPTable table = new PdfPTable(searchRequestData.getColumnNames().size());

			// Adds one header cell per requested key, in request order; the row loop must add
			// cells in the same order so that values line up under their headers.
			for (String columnName : searchRequestData.getColumnNames()) {
				BaseColor lightBlue = new BaseColor(2, 111, 194);
				// Header cells are built explicitly, so the default-cell styling set later for
				// data rows does not reach them.
				PdfPCell cell = new PdfPCell(new Phrase(columnMappings.get(columnName),
						new Font(Font.FontFamily.HELVETICA, 12, Font.BOLD, BaseColor.WHITE)));
				cell.setHorizontalAlignment(Element.ALIGN_CENTER);
				cell.setBackgroundColor(lightBlue);
				cell.setBorder(Rectangle.NO_BORDER);
				table.addCell(cell);
			}
			table.setHeaderRows(1); // Setting header rows to repeat on each page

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
	 * Appends one row per record, taking values in the order of columnNames1. Plain
	 * addCell(String) copies the table's default cell, so row styling works by changing that
	 * default before each row. Exceptions are logged and dropped, and rows added before the
	 * failure stay in the table.
	 */
	private void getDbData(PdfPTable table, List<BillingCDR> filteredData, List<String> columnNames1) {

		try {
			// Define a light gray color for alternate rows
			BaseColor lightBackground = new BaseColor(230, 230, 230); // Light gray
			for (int rowIndex = 0; rowIndex < filteredData.size(); rowIndex++) {
				BillingCDR billingCDR = filteredData.get(rowIndex);
				table.setWidthPercentage(100);
				table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
				table.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);
				table.getDefaultCell().setBorder(Rectangle.NO_BORDER);

				// Striping follows the record's index in the result list: row 0 is white, row 1
				// light gray, row 2 white, and so on.
				if (rowIndex % 2 == 0) {
					table.getDefaultCell().setBackgroundColor(BaseColor.WHITE); // Set even row background color to white
				} else {
					table.getDefaultCell().setBackgroundColor(lightBackground); // Set odd row background color to light
																				// gray
				}
				for (String columnName : columnNames1) {

					// Each requested key needs a case here, because a key with no case adds no
					// cell, and the following values then shift into the wrong columns.
					switch (columnName) {
					case "callerIdNumber" -> table.addCell(getCellValue(billingCDR.getCallerIdNumber()));
					case "destinationNumber" -> table.addCell(getCellValue(billingCDR.getDestinationNumber()));
					case "coralCallDirection" -> table.addCell(getCellValue(billingCDR.getCoralCallDirection()));
					// Epoch fields go through the utility's zero-aware converter, and its result
					// is turned into a string for the cell.
					case "startEpoch" -> table.addCell(getCellValue(dateFormatUtility
							.epochToLocalDateTimeAsStringForSecondToHandleZero(billingCDR.getStartEpoch()).toString()));
					case "answerEpoch" -> table.addCell(getCellValue(dateFormatUtility
							.epochToLocalDateTimeAsStringForSecondToHandleZero(billingCDR.getAnswerEpoch()).toString()));
					case "endEpoch" -> table.addCell(getCellValue(dateFormatUtility
							.epochToLocalDateTimeAsStringForSecondToHandleZero(billingCDR.getEndEpoch()).toString()));
					case "duration" -> table.addCell(
							getCellValue(dateFormatUtility.findLocalTime(billingCDR.getDuration())));

					case "talkDuration" -> table
							.addCell(getCellValue(dateFormatUtility.findLocalTime(billingCDR.getTalkDuration())));

					// A null answered flag gives an empty cell, true gives "Yes" and false gives
					// "No"; the service's model conversion shows null as "No" instead.
					case "callConnected" -> {
						if (billingCDR.getCallConnected() != null) {
							if (billingCDR.getCallConnected()) {
								table.addCell(getCellValue("Yes"));
							} else {
								table.addCell(getCellValue("No"));
							}
						} else {
							table.addCell("");
						}
					}

					case "startDate" ->
						table.addCell(getCellValue(dateFormatUtility.epochToLocalDate(billingCDR.getStartEpoch()).toString()));
					
					case "mos" -> {
						// A MOS of exactly zero is displayed as 4.3, and the service layer does
						// the same. A null MOS gives an empty cell.
						if (billingCDR.getMos() != null && billingCDR.getMos().compareTo(BigDecimal.valueOf(0.0)) == 0)
							table.addCell("4.3");
						else
							table.addCell(getCellValue(billingCDR.getMos() != null ? billingCDR.getMos().toString() : null));
					}
					case "coralFeatureCode" -> table.addCell(getCellValue(billingCDR.getCoralFeatureCode()));
					case "callerName" -> table.addCell(getCellValue(billingCDR.getCallerName()));
					case "destinationName" -> table.addCell(getCellValue(billingCDR.getDestinationName()));
					case "callType" -> table.addCell(getCellValue(billingCDR.getCallType()));
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			logger.error(e.getMessage());
		}

	}

	/**
	 * Maps null and "" to "", so callers can pass nullable getters straight to addCell.
	 */
	private String getCellValue(String value) {
		return (value != null && !value.isEmpty()) ? value : "";

	}

	private static void leaveEmptyLine(Paragraph paragraph, int number) {
		for (int i = 0; i < number; i++) {
			paragraph.add(new Paragraph(" "));
		}
	}

	/**
	 * Reads the clock at call time rather than currentTime, so across midnight the date in the
	 * name can differ from the one in the title.
	 */
	private String getPdfNameWithDate() {
		// Format localDate Time into the specified format
		String localDateString = LocalDateTime.now().format(DateTimeFormatter.ofPattern(reportFileNameDateFormat));

		return reportFileName + "-" + localDateString + ".pdf";
	}

	/**
	 * Writes one bold paragraph that summarises range filters. A "from" filter starts "Record on
	 * the basis of <header>: From <value>", and a later "to" filter appends " to <value>" plus an
	 * empty paragraph to break the line; any other direction is skipped. A from/to pair on
	 * startEpoch with values a and b therefore reads "Record on the basis of Start Time: From a to
	 * b", provided the "to" entry follows its "from" entry in the list.
	 */
	private static void addAdvanceFilterRequest(Document document, SearchRequest searchRequestData)
			throws DocumentException {
		List<AdvanceFilter> advancedFilters = searchRequestData.getAdvancedFilters();

		if (advancedFilters == null || advancedFilters.isEmpty()) {
			return; // No advanced filters to add
		}

		// Paragraph to hold advanced filters
		Paragraph advancedFilterParagraph = new Paragraph();
		Font boldFont = new Font(Font.FontFamily.HELVETICA, 14, Font.BOLD);

		// Add each filter to the paragraph with proper formatting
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

	/**
	 * Writes the whole byte array, creating or truncating the file; an IOException is logged and
	 * rethrown unchecked so that generatePdfReport can report the failure.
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
			ObjectMapper objectMapper = new ObjectMapper();

			pdfReportFilters.setId(id);
			pdfReportFilters.setReportName(reportFileName);
			pdfReportFilters.setFilterParameters(objectMapper.writeValueAsString(data));
			pdfReportFilters.setCreatedOnDate(LocalDateTime.now());
			pdfReportFilters.setPdfLocation(filePath);
			pdfReportFilters.setStatus("InProgress");

			// Save the pdfReportRecord
			pdfReportRepository.save(pdfReportFilters);

		} catch (JsonProcessingException e) {
			e.printStackTrace();
		}

	}
}
