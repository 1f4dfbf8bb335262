package com.welrozo.service.coralApps.callcenter.blasterReportView.service;

import com.welrozo.db.billing.main.entity.PdfReportFilters;
import com.welrozo.db.billing.main.repository.PdfReportRepository;
import com.welrozo.db.coralapps.callcenter.entity.view.BlasterReportView;
import com.welrozo.db.coralapps.callcenter.repository.BlasterReportViewRepository;
import com.welrozo.db.coralapps.callcenter.specification.BlasterReportViewSpecification;
import com.welrozo.helper.Constants;
import com.welrozo.helper.DateFormatUtility;
import com.welrozo.helper.PdfPageNumberEvent;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.AdvanceFilter;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.background.DynamicPdfThreadService;
import com.welrozo.service.background.PdfGeneratorService;
import com.welrozo.service.coralApps.callcenter.queueTL.service.QueueTLService;
import com.welrozo.service.user.service.UserService;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.itextpdf.text.BadElementException;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Font.FontFamily;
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
 * PDF generator registered under the bean name "blasterReportPDF". The instance and static fields
 * currentTime and noOfColumns are shared across calls; DynamicPdfThreadService runs one generation
 * at a time on this bean, so they hold the values of the report being written.
 */
@Service("blasterReportPDF")
public class BlasterReportViewPDF implements PdfGeneratorService {

	private static final Logger logger = LogManager.getLogger(BlasterReportViewPDF.class);

	private static String reportFileName = "Blaster Report";
	private static String reportFileNameDateFormat = "dd_MMMM_yyyy";
	private static String localDateFormat = "dd-MM-yyyy hh:mm:ss a";

	LocalDateTime currentTime = null;
	private static String logoImgPath = "/var/www/html/apple-icon.png";
	private static int noOfColumns = 0;

	@Autowired
	BlasterReportViewRepository blasterReportViewRepository;

	@Autowired
	DateFormatUtility dateFormatUtility;

	@Autowired
	DynamicPdfThreadService generatingReports;

	@Autowired
	private PdfReportRepository pdfReportRepository;

	@Autowired
	PdfPageNumberEvent pageNumberEvent;

	@Autowired
	UserService userService;

	@Autowired
	QueueTLService queueTLService;

	/**
	 * Shared static fonts for the title and the timestamp line.
	 */
	private static Font COURIER = new Font(FontFamily.COURIER, 20, Font.BOLD);
	private static Font COURIER_SMALL = new Font(FontFamily.COURIER, 14, Font.BOLD);

	/**
	 * Gives header text for the PDF. Unlike the CSV export, a column key missing here yields a
	 * null phrase in the header cell instead of falling back to the key.
	 */
	private static final ConcurrentHashMap<String, String> columnMappings = new ConcurrentHashMap<>();

	static {
		columnMappings.put("startStamp", "Start Stamp");
		columnMappings.put("callerIdNumber", "Caller Id Number");
		columnMappings.put("destinationNumber", "Destination Number");
		columnMappings.put("duration", "Duration");
		columnMappings.put("billSec", "Bill Sec");
		columnMappings.put("hangupCause", "Hangup Cause");
		columnMappings.put("digitsDialed", "Digits Dialed");

	}

	/**
	 * Configures the shared page event with logo, title and timestamp before each document.
	 * Failures are only printed, and generation carries on.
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
		// currentTime is set here and read later by addLogoAndDocTitle, so it must be assigned
		// before that runs.
		currentTime = LocalDateTime.now();
		init(currentTime);
		logger.info("Start generating pdf for matched columns:");
		try {
			noOfColumns = searchRequestData.getColumnNames().size();

			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			Document document;
			// Six or more columns switch to landscape A3; five or fewer use portrait A4.
			if (noOfColumns > 5) {
				document = new Document(PageSize.A3.rotate());
			} else {
				document = new Document(PageSize.A4);
			}
			PdfWriter writer = PdfWriter.getInstance(document, byteArrayOutputStream);
			writer.setPageEvent(pageNumberEvent);
			document.open();

			// Add logo and title
			addLogoAndDocTitle(document, searchRequestData, noOfColumns);
			// Add Advanced Filter
			if (searchRequestData.advancedFilters != null && !searchRequestData.advancedFilters.isEmpty()) {

				addAdvanceFilterRequest(document, searchRequestData);
			}
			// Add a new page for the table
			document.newPage();
			// Add pdf data to table
			createTable(document, noOfColumns, searchRequestData, principal);

			// The document must be closed before toByteArray, or the buffer holds an incomplete
			// PDF.
			document.close();

			// Set response headers
			byte[] pdfBytes = byteArrayOutputStream.toByteArray();
			HttpHeaders headers = new HttpHeaders();
			headers.setContentType(MediaType.parseMediaType("application/pdf"));
			// The headers and filename are built but never returned. Only the file at filePath and
			// the returned status reach the caller.
			String filename = getPdfNameWithDate();

			// Write the PDF to the specified destination
			savePdfToDestination(pdfBytes, filePath);

			headers.setContentDispositionFormData(filename, filename);
			headers.setCacheControl("must-revalidate, post-check=0, pre-check=0");
			logger.info("PDF generated successfully and saved to: {}", filePath);

			// Status is OK only once savePdfToDestination has written the file; a write failure
			// is reported as an error below.
			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("File generated and saved successfully");
			returnValue.setData(filePath);
			logger.info("Blaster Report generated and saved successfully");
			return returnValue;
		} catch (DocumentException | UncheckedIOException e) {
			e.printStackTrace();
			returnValue.setStatus(Constants.Error.ERROR);
			returnValue.setMessage("failed to download");
			logger.info("Blaster Report failed to download");
			return returnValue;
		}

	}

	private void addLogoAndDocTitle(Document document, SearchRequest filterRequest, Integer columns) {

		try {

			// Logging the attempt to find the logo
			logger.info("finding logo from location");

			// Create a table with 1 column
			PdfPTable table = new PdfPTable(1);
			table.setWidthPercentage(100);

			// Cell for logo
			PdfPCell logoCell = new PdfPCell();
			logoCell.setHorizontalAlignment(Element.ALIGN_CENTER);
			logoCell.setBorder(Rectangle.NO_BORDER);
			Image img = Image.getInstance(logoImgPath);
			// More than 5 columns use a wider page, so the logo is scaled to a smaller share of its width
			if (columns > 5) {
				// Example: landscape A3 is about 1191 x 842 pt, giving a logo of about 595 x 337
				// pt. Portrait A4 is 595 x 842 pt, giving about 417 x 337 pt at 70% width.
				img.scaleAbsolute(document.getPageSize().getWidth() * 0.5f, document.getPageSize().getHeight() * 0.4f);
				img.setAlignment(Image.MIDDLE);
				logoCell.addElement(img);
			} else {
				img.scaleAbsolute(document.getPageSize().getWidth() * 0.7f, document.getPageSize().getHeight() * 0.4f);
				img.setAlignment(Image.MIDDLE);
				logoCell.addElement(img);
			}

			// Cell for report name
			PdfPCell reportNameCell = new PdfPCell();
			reportNameCell.setHorizontalAlignment(Element.ALIGN_CENTER);
			reportNameCell.setBorder(Rectangle.NO_BORDER);
			Paragraph p1 = new Paragraph(reportFileName, COURIER);
			reportNameCell.addElement(p1);

			// Cell for time and date
			PdfPCell dateTimeCell = new PdfPCell();
			dateTimeCell.setHorizontalAlignment(Element.ALIGN_CENTER);
			dateTimeCell.setBorder(Rectangle.NO_BORDER);
			// Use the LocalDateTime object to display the date and time in the PDF
			// document
			String localDateString = currentTime.format(DateTimeFormatter.ofPattern(localDateFormat));
			Paragraph p2 = new Paragraph("Report generated on " + localDateString, COURIER_SMALL);
			dateTimeCell.addElement(p2);

			table.addCell(logoCell);
			table.addCell(reportNameCell);
			table.addCell(dateTimeCell);

			document.add(table);

			// Log success message
			logger.info("successfully found logo for pdf");

		} catch (DocumentException | IOException e) {
			// Print stack trace for the exception
			e.printStackTrace();
			// Log error message
			logger.error(e.getMessage());
		}
	}

	private void createTable(Document document, int noOfColumns, SearchRequest searchRequestData, Principal principal)
			throws DocumentException {
		try {
			logger.info("Starting creation of table for pdf");

			Specification<BlasterReportView> filters = BlasterReportViewSpecification
					.generateFilters(searchRequestData);

			// Apply sorting
			Sort sort = null;
			// As in the CSV path, a null or empty sortBy falls back to "id". A null sortDirection
			// throws, and the catch below then passes the failure on to the caller.
			String sortBy = searchRequestData.sortBy != null && !searchRequestData.sortBy.isEmpty()
					? searchRequestData.sortBy : "id";
			if (searchRequestData.sortDirection.equals("asc")) {
				sort = Sort.by(sortBy).ascending();
			} else if (searchRequestData.sortDirection.equals("desc")) {
				sort = Sort.by(sortBy).descending();
			}

			List<BlasterReportView> filteredData;
			if (sort != null) {
				filteredData = blasterReportViewRepository.findAll(filters, sort);
			} else {
				filteredData = blasterReportViewRepository.findAll(filters);
			}

			Paragraph paragraph = new Paragraph();
			leaveEmptyLine(paragraph, 2);
			document.add(paragraph);

			// Create a table with the specified number of columns
			PdfPTable table = new PdfPTable(searchRequestData.getColumnNames().size());

			// Add header cells
			for (String columnName : searchRequestData.getColumnNames()) {

				// The header row's background colour, repeated on every page by setHeaderRows(1).
				BaseColor lightBlue = new BaseColor(2, 111, 194);
				PdfPCell cell = new PdfPCell(new Phrase(columnMappings.get(columnName),
						new Font(FontFamily.HELVETICA, 12, Font.BOLD, BaseColor.WHITE)));
				cell.setHorizontalAlignment(Element.ALIGN_CENTER);
				cell.setBackgroundColor(lightBlue);
				cell.setBorder(Rectangle.NO_BORDER);
				table.addCell(cell);
			}

			// Set the first row as header
			table.setHeaderRows(1);
			getDbData(table, filteredData, searchRequestData.getColumnNames());
			// Add the table to the document
			document.add(table);

		} catch (Exception e) {
			e.printStackTrace();
			logger.error(e.getMessage());
			throw new DocumentException(e);
		}
	}

	private void getDbData(PdfPTable table, List<BlasterReportView> filteredData, List<String> columnNames1) {
		try {
			BaseColor lightBackground = new BaseColor(230, 230, 230);

			// Default-cell settings apply only to cells added after they are set, so the
			// background is switched per row before that row's cells. Even rows are white and odd
			// rows are grey.
			for (int rowIndex = 0; rowIndex < filteredData.size(); rowIndex++) {
				BlasterReportView blasterReportView = filteredData.get(rowIndex);
				table.setWidthPercentage(100);
				table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
				table.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);
				table.getDefaultCell().setBorder(Rectangle.NO_BORDER);

				// Add row Background Color to table in normal pdf
				if (rowIndex % 2 == 0) {
					table.getDefaultCell().setBackgroundColor(BaseColor.WHITE);
				} else {
					table.getDefaultCell().setBackgroundColor(lightBackground);
				}

				for (String columnName : columnNames1) {
					switch (columnName) {
					case "startStamp":
						// This call receives the start stamp as stored, unlike formatNullableDate
						// in the controller.
						table.addCell(getCellValue(DateFormatUtility.dateAndTimeFormatter(blasterReportView.getStartStamp())));
						break;
					case "callerIdNumber":
						table.addCell(getCellValue(blasterReportView.getCallerIdNumber()));
						break;
					case "destinationNumber":
						table.addCell(getCellValue(blasterReportView.getDestinationNumber()));
						break;
					case "duration":
						// A null duration or billSec becomes an empty cell.
						table.addCell(getCellValue(blasterReportView.getDuration() != null ? blasterReportView.getDuration().toString() : null));
						break;
					case "billSec":
						table.addCell(getCellValue(blasterReportView.getBillSec() != null ? blasterReportView.getBillSec().toString() : null));
						break;
					case "hangupCause":
						table.addCell(getCellValue(blasterReportView.getHangupCause()));
						break;
					case "digitsDialed":
						table.addCell(getCellValue(blasterReportView.getDigitsDialed()));
						break;
					// An unknown column adds no cell, so the row is short by one. PdfPTable then
					// shifts the following cells into the wrong columns.
					default:
						// Handle unexpected column names (optional)
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			logger.error(e.getMessage());
		}
	}

	// Helper method to safely get a cell value or return an empty string
	private String getCellValue(String value) {
		return (value != null && !value.isEmpty()) ? value : "";
	}

	private static void leaveEmptyLine(Paragraph paragraph, int number) {
		for (int i = 0; i < number; i++) {
			// A single space is used because an empty paragraph takes up no height.
			paragraph.add(new Paragraph(" "));
		}
	}

	private String getPdfNameWithDate() {
		// Use the LocalDateTime object to put the date in the PDF file name
		String localDateString = LocalDateTime.now().format(DateTimeFormatter.ofPattern(reportFileNameDateFormat));

		return reportFileName + "-" + localDateString + ".pdf";
	}

	private static void addAdvanceFilterRequest(Document document, SearchRequest searchRequestData)
			throws DocumentException {

		List<AdvanceFilter> advancedFilters = searchRequestData.getAdvancedFilters();

		if (advancedFilters != null && !advancedFilters.isEmpty()) {
			Paragraph advancedFilterParagraph = new Paragraph();
			Font boldFont = new Font(FontFamily.HELVETICA, 14, Font.BOLD);
			// Iterate through advanced filters
			for (AdvanceFilter advanceFilter : advancedFilters) {

				// Set bold font
				advancedFilterParagraph.setFont(boldFont);
				// Filters are expected in from/to pairs. A "from" starts the line and the next
				// "to" appends to it, then a blank paragraph breaks the line. Any other direction
				// is skipped.
				if ("from".equals(advanceFilter.getDirection())) {

					advancedFilterParagraph.add(
							"Record on the basis of " + columnMappings.get(advanceFilter.getFieldName()) + ": "
									+ "From " + advanceFilter.getValue());
				} else if ("to".equals(advanceFilter.getDirection())) {
					advancedFilterParagraph.add(" to " + advanceFilter.getValue());
					advancedFilterParagraph.add(new Paragraph(""));
				}
			}

			// Add the Paragraph to the document
			document.add(advancedFilterParagraph);

		}
	}

	private void savePdfToDestination(byte[] pdfBytes, String destinationPath) {
		// Overwrites any existing file at the path. A write failure is logged and passed on to the
		// caller.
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
			// Create and save the PdfReportFilters entity
			PdfReportFilters pdfReportFilters = new PdfReportFilters();
			ObjectMapper objectMapper = new ObjectMapper();
			pdfReportFilters.setId(id);
			pdfReportFilters.setReportName(reportFileName);
			pdfReportFilters.setFilterParameters(objectMapper.writeValueAsString(data));
			pdfReportFilters.setCreatedOnDate(LocalDateTime.now());
			pdfReportFilters.setPdfLocation(filePath);
			// Saved with status "InProgress". Nothing in this class moves it to a later status.
			pdfReportFilters.setStatus("InProgress");
			pdfReportRepository.save(pdfReportFilters);
		} catch (JsonProcessingException e) {
			e.printStackTrace();
		}
	}

}
