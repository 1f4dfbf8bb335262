package com.welrozo.service.telemetry.main.billingCDR.service;

import com.welrozo.db.billing.main.entity.PdfReportFilters;
import com.welrozo.db.billing.main.repository.PdfReportRepository;
import com.welrozo.db.telemetry.main.entity.BillingCDR;
import com.welrozo.db.telemetry.main.repository.BillingCDRRepository;
import com.welrozo.db.telemetry.main.specification.ExtensionBillingOutBoundSpecification;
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
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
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

@Service("extensionBillingOutBoundPdf")
public class ExtensionBillingOutBoundPdf implements PdfGeneratorService {

	private static final Logger logger = LogManager.getLogger(ExtensionBillingOutBoundPdf.class);

	private static String reportFileName = "Outbound Gateway Report";
	private static String reportFileNameDateFormat = "dd_MMMM_yyyy";
	private static String localDateFormat = "dd-MM-yyyy hh:mm:ss a";
	LocalDateTime currentTime = null;
	private static String logoImgPath = "/var/www/html/apple-icon.png";
	/**
	 * Set on every generatePdfReport call; being static, it is shared by all calls.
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

	private static Font COURIER = new Font(Font.FontFamily.COURIER, 20, Font.BOLD);
	private static Font COURIER_SMALL = new Font(Font.FontFamily.COURIER, 14, Font.BOLD);

	/**
	 * Initialize the page number event.
	 *
	 * @param currentTime The current time for the report.
	 */
	public void init(LocalDateTime currentTime) {
		try {
			pageNumberEvent.initialize(logoImgPath, reportFileName, localDateFormat, currentTime);
		} catch (BadElementException | IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A map of field names to the column headers shown in the report.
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
		columnMappings.put("pulseVal", "Pulse");
		columnMappings.put("pulseRate", "Pulse Rate");
		columnMappings.put("costVal", "Cost");
		columnMappings.put("callerName", "Caller Name");
		columnMappings.put("destinationName", "Destination Name");
		columnMappings.put("coralGateway", "Outbound Gateway Code");
		columnMappings.put("coralGatewayName", "Outbound Gateway Name");
		columnMappings.put("callType", "call Type");
	}

	/**
	 * Generate a PDF report based on the provided data.
	 *
	 * @param searchRequestData The data to be included in the report.
	 * @param filePath          The file path where the generated PDF will be
	 *                          saved.
	 * @return A RequestResponse with the status and the saved file path.
	 */

	@Override
	public RequestResponse generatePdfReport(SearchRequest searchRequestData, String filePath, Principal principal)

	{

		RequestResponse returnValue = new RequestResponse();

		// The same timestamp goes to the page event and the title cell, so both show one generation
		// time.
		currentTime = LocalDateTime.now();
		// The page event has to be set up before the writer is created below, since it draws on
		// every page from the first one.
		init(currentTime);

		logger.info("Start generating pdf for matched columns:");

		try {

			// Past five columns the page switches to landscape A3, and the logo is scaled
			// differently in addLogoAndDocTitle.
			noOfColumns = searchRequestData.getColumnNames().size();

			// Initialize a byte array output stream to hold the PDF data
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			Document document;
			if (noOfColumns > 5) {
				document = new Document(PageSize.A3.rotate());
			}

			else {
				document = new Document(PageSize.A4);

			}
			PdfWriter writer = PdfWriter.getInstance(document, byteArrayOutputStream);
			writer.setPageEvent(pageNumberEvent);

			// Open the document for writing

			document.open();

			addLogoAndDocTitle(document, searchRequestData, noOfColumns);

			// Add the advanced filter summary, if any

			if (searchRequestData.advancedFilters != null && !searchRequestData.advancedFilters.isEmpty()) {
				addAdvanceFilterRequest(document, searchRequestData);
			}

			// The data table always starts on a fresh page, after the title and filter summary.
			document.newPage();

			createTable(document, noOfColumns, searchRequestData);

			// The document must be closed before the bytes are read; until then the writer has not
			// flushed the full PDF into the stream.
			document.close();
			// Convert the byte array output stream to a byte array

			byte[] pdfBytes = byteArrayOutputStream.toByteArray();

			// Set the response headers for downloading the PDF
			HttpHeaders headers = new HttpHeaders();
			headers.setContentType(MediaType.parseMediaType("application/pdf"));

			String filename = getPdfNameWithDate();

			// Write failures are logged and rethrown inside this call, so the method returns ERROR
			// instead of OK when nothing was written.
			savePdfToDestination(pdfBytes, filePath);

			// The header object is built but never returned; only the file on disk and filePath
			// reach the caller.
			headers.setContentDispositionFormData(filename, filename);
			headers.setCacheControl("must-revalidate, post-check=0, pre-check=0");

			logger.info("PDF generated successfully and saved to: {}", filePath);

			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("File generated and saved successfully");
			returnValue.setData(filePath);

			logger.info("Extension Billing report generated and saved successfully");
			return returnValue;

		} catch (DocumentException | UncheckedIOException e) {
			e.printStackTrace();
			returnValue.setStatus(Constants.Error.ERROR);
			returnValue.setMessage("failed to download");
			logger.info("Extension Billing report failed to download");
			return returnValue;
		}
	}

	/**
	 * Add a logo and title to the PDF document. This method adds the logo image and
	 * report title to the top of the document.
	 *
	 * @param document The PDF document to which the logo and title will be added.
	 */
	private void addLogoAndDocTitle(Document document, SearchRequest filterRequest, Integer columns) {
		try {
			logger.info("finding logo from location");

			PdfPTable table = new PdfPTable(1);
			table.setWidthPercentage(100);

			// Create a cell for the logo image
			PdfPCell logoCell = new PdfPCell();
			logoCell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
			logoCell.setBorder(0);
			Image img = Image.getInstance(logoImgPath);
			// The logo is scaled to fixed fractions of the page, not to its own aspect ratio. On
			// landscape A3 it uses half the width; on A4 it uses 70%. Both use 40% of the height.
			if (columns > 5) {
				img.scaleAbsolute(document.getPageSize().getWidth() * 0.5f,
						document.getPageSize().getHeight() * 0.4f);
				img.setAlignment(Image.MIDDLE);
				logoCell.addElement(img);
			} else {
				img.scaleAbsolute(document.getPageSize().getWidth() * 0.7f,
						document.getPageSize().getHeight() * 0.4f);
				img.setAlignment(Image.MIDDLE);
				logoCell.addElement(img);

			}

			// Create a cell for the report name
			PdfPCell reportNameCell = new PdfPCell();
			reportNameCell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
			reportNameCell.setBorder(0);
			Paragraph p1 = new Paragraph(reportFileName, COURIER);
			reportNameCell.addElement(p1);

			// Create a cell for the report generation date
			PdfPCell dateTimeCell = new PdfPCell();
			dateTimeCell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
			dateTimeCell.setBorder(0);
			// currentTime must already be set by generatePdfReport. Otherwise this throws a
			// NullPointerException, which the catch below does not handle.
			String localDateString = currentTime.format(DateTimeFormatter.ofPattern(localDateFormat));

			Paragraph p2 = new Paragraph("Report generated on " + localDateString, COURIER_SMALL);
			dateTimeCell.addElement(p2);

			// Add the cells to the table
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
	 * Create a table in the PDF document with the provided data.
	 *
	 * @param document          The PDF document to which the table will be added.
	 * @param noOfColumns       The number of columns in the table.
	 * @param searchRequestData The data to populate the table.
	 * @throws DocumentException If there's an issue with the PDF document creation.
	 */
	private void createTable(Document document, int noOfColumns, SearchRequest searchRequestData)
			throws DocumentException {

		try {

			logger.info("Starting creation of table for pdf");

			// Build the filter specification from the search request
			Specification<BillingCDR> filters = ExtensionBillingOutBoundSpecification
					.generateFilters(searchRequestData);

			List<BillingCDR> filteredData;

			Sort sort = null;
			String sortBy = searchRequestData.sortBy != null && !searchRequestData.sortBy.isEmpty()
					? searchRequestData.sortBy : "startEpoch";
			// Only the exact strings "asc" and "desc" apply a sort; any other value leaves the
			// rows in repository order. A null sortDirection throws here, and through the catch
			// below the report fails.
			if (searchRequestData.sortDirection.equals("asc")) {
				sort = Sort.by(sortBy).ascending();
			} else if (searchRequestData.sortDirection.equals("desc")) {
				sort = Sort.by(sortBy).descending();
			}

			if (sort != null) {
				filteredData = repository.findAll(filters, sort);
			} else {
				filteredData = repository.findAll(filters);
			}

			// The column count comes from the request, so each data row must add exactly one cell
			// per column name to stay aligned with the headers.
			PdfPTable table = new PdfPTable(searchRequestData.getColumnNames().size());

			for (String columnName : searchRequestData.getColumnNames()) {

				BaseColor lightBlue = new BaseColor(2, 111, 194);
				PdfPCell cell = new PdfPCell(new Phrase(columnMappings.get(columnName),
						new Font(Font.FontFamily.HELVETICA, 12, Font.BOLD, BaseColor.WHITE)));
				cell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
				cell.setBackgroundColor(lightBlue);
				cell.setBorder(0);
				table.addCell(cell);
			}

			// Marks the first row as a header so it repeats at the top of every page the table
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
	 * Fills the table row by row in the order of columnNames. Exceptions are logged and rethrown, so
	 * a failing row fails the report.
	 */
	private void getDbData(PdfPTable table, List<BillingCDR> filteredData, List<String> columnNames) {
		try {
			BaseColor lightBackground = new BaseColor(230, 230, 230);

			for (int rowIndex = 0; rowIndex < filteredData.size(); rowIndex++) {

				BillingCDR billingCDR = filteredData.get(rowIndex);
				table.setWidthPercentage(100);
				// Default-cell settings only affect cells added afterwards from plain strings, so
				// they are reset at the start of each row before its cells are added.
				table.getDefaultCell().setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
				table.getDefaultCell().setVerticalAlignment(PdfPCell.ALIGN_MIDDLE);
				table.getDefaultCell().setBorder(0);

				// Even rows are white and odd rows are grey, counting from zero, which gives
				// striped rows.
				if (rowIndex % 2 == 0) {
					table.getDefaultCell().setBackgroundColor(BaseColor.WHITE);
				} else {
					table.getDefaultCell().setBackgroundColor(lightBackground);
				}

				// Iterate through the selected columns to fetch data
				for (String columnName : columnNames) {

					// Each case has to add exactly one cell; a column name that matches no case
					// adds none, and the remaining cells of the table move left.
					switch (columnName) {
					case "callerIdNumber":
						table.addCell(getCellValue(billingCDR.getCallerIdNumber()));
						break;

					case "destinationNumber":
						table.addCell(getCellValue(billingCDR.getDestinationNumber()));
						break;

					case "coralCallDirection":
						table.addCell(getCellValue(billingCDR.getCoralCallDirection()));
						break;

					case "startEpoch":
						table.addCell(
								getCellValue(DateFormatUtility.epochToLocalDateTimeAsStringForSecondToHandleZero(
										billingCDR.getStartEpoch()).toString()));
						break;

					case "answerEpoch":
						table.addCell(
								getCellValue(DateFormatUtility.epochToLocalDateTimeAsStringForSecondToHandleZero(
										billingCDR.getAnswerEpoch()).toString()));
						break;

					case "endEpoch":
						table.addCell(
								getCellValue(DateFormatUtility.epochToLocalDateTimeAsStringForSecondToHandleZero(
										billingCDR.getEndEpoch()).toString()));
						break;
					case "duration":
						table.addCell(getCellValue(DateFormatUtility.findLocalTime(billingCDR.getDuration())));
						break;

					case "talkDuration":
						table.addCell(getCellValue(DateFormatUtility.findLocalTime(billingCDR.getTalkDuration())));
						break;

					case "callConnected":

						// A null flag gives an empty cell rather than "No".
						if (billingCDR.getCallConnected() != null) {
							if (billingCDR.getCallConnected()) {
								table.addCell(getCellValue("Yes"));
							} else {

								table.addCell(getCellValue("No"));
							}
						} else {
							table.addCell("");
						}

						break;

					case "startDate":
						table.addCell(getCellValue(dateFormatUtility.epochToLocalDate(billingCDR.getStartEpoch()).toString()));
						break;

					case "mos":
						// A stored MOS of zero is shown as 4.3. A null MOS gives an empty cell.
						if (billingCDR.getMos() == null) {
							table.addCell("");
						} else if ((billingCDR.getMos().compareTo(BigDecimal.valueOf(0))) == 0) {
							table.addCell("4.3");
						} else {
							table.addCell(getCellValue(billingCDR.getMos().toString()));

						}
						break;

					case "pulseVal":
						// A null pulse value or pulse rate gives an empty cell.
						table.addCell(getCellValue(billingCDR.getPulseVal() != null ? billingCDR.getPulseVal().toString() : null));
						break;

					case "pulseRate":
						table.addCell(getCellValue(billingCDR.getPulseRate() != null ? billingCDR.getPulseRate().toString() : null));
						break;

					case "costVal":

						// The stored value is treated as paise and shown in rupees; for example,
						// 12345 becomes 123.45, and a null cost shows as 0.0.
						Long costInPaise = (billingCDR.getCostVal() != null) ? billingCDR.getCostVal().longValue() : 0L;
						// Calculate the cost in rupees
						double costInRupees = (costInPaise.doubleValue()) / 100.0;

						// Add the formatted cost to the table
						table.addCell(getCellValue(String.valueOf(costInRupees)));
						break;

					case "callerName":
						table.addCell(getCellValue(billingCDR.getCallerName()));
						break;

					case "destinationName":
						table.addCell(getCellValue(billingCDR.getDestinationName()));
						break;

					case "coralGateway":
						table.addCell(getCellValue(billingCDR.getCoralGateway()));
						break;

					case "coralGatewayName":
						table.addCell(getCellValue(billingCDR.getCoralGatewayName()));
						break;

					case "callType":
						table.addCell(getCellValue(billingCDR.getCallType()));
						break;

					}
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
			logger.error(e.getMessage());
			throw new RuntimeException(e);
		}

	}

	/**
	 * Get the cell value as a string, handling null values.
	 *
	 * @param fieldValue The field value to be inserted into the cell.
	 * @return The cell value as a string, or an empty string if it's null.
	 */
	private String getCellValue(String fieldValue) {
		// Null and empty strings both become an empty string.
		return fieldValue != null && !fieldValue.isEmpty() ? fieldValue : "";
	}

	/**
	 * Add empty lines to a paragraph in the PDF document.
	 *
	 * @param paragraph The paragraph to which empty lines will be added.
	 * @param number    The number of empty lines to add.
	 */
	private static void leaveEmptyLine(Paragraph paragraph, int number) {
		for (int i = 0; i < number; i++) {
			paragraph.add(new Paragraph(" "));
		}
	}

	/**
	 * Get the PDF report name with the current date.
	 *
	 * @return The PDF report name with the date in the specified format.
	 */
	private String getPdfNameWithDate() {
		// Generate local date string based on desired format
		String localDateString = LocalDateTime.now().format(DateTimeFormatter.ofPattern(reportFileNameDateFormat));

		// Concatenate the file name, date string, and file type
		String outputFileName = reportFileName + "-" + localDateString + ".pdf";
		// The date part follows dd_MMMM_yyyy, so the month is spelled out in full and separated by
		// underscores.
		return outputFileName;
	}

	/**
	 * Add advanced filter requests to the PDF document.
	 *
	 * @param document          The PDF document to which the filter requests will
	 *                          be added.
	 * @param searchRequestData The search request data containing advanced filter
	 *                          information.
	 * @throws DocumentException If there's an issue with the PDF document creation.
	 */
	private static void addAdvanceFilterRequest(Document document, SearchRequest searchRequestData)
			throws DocumentException {
		List<AdvanceFilter> advancedFilters = searchRequestData.getAdvancedFilters();
		if (null != advancedFilters && !advancedFilters.isEmpty()) {

			Paragraph advancedFilterParagraph = new Paragraph();

			Font boldFont = new Font(Font.FontFamily.HELVETICA, 14, Font.BOLD);

			for (AdvanceFilter advanceFilter : advancedFilters) {

				advancedFilterParagraph.setFont(boldFont);

				// A "from" entry starts a line with the column label and its value. A following
				// "to" entry appends its value and then an empty paragraph, which ends the line.
				// Entries with any other direction are skipped.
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

	private void savePdfToDestination(byte[] pdfBytes, String destinationPath) {
		// An existing file at destinationPath is overwritten.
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
		// Save to DB
		PdfReportFilters pdfReportFilters;
		try {
			pdfReportFilters = new PdfReportFilters();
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
			// If serialising the request fails, the record is not saved and the caller is not
			// told.
			e.printStackTrace();
		}

	}

}
