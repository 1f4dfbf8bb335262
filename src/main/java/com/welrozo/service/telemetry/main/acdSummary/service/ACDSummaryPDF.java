/*
 * Builds the ACD summary PDF: it queries summary rows with the request's filters and sort, lays
 * them out as a striped table under a logo and title block, and writes the bytes to a given file
 * path. generatePdfReport drives the steps in a fixed order: stamp the time and prepare the page
 * event, pick the page size from the column count, add the title block, an optional filter
 * summary, then the data table on a new page, and finally save. Per-request values sit in the
 * currentTime field and the static noOfColumns, which all calls share. The column map turns
 * request field keys into header captions for both the table and the filter summary.
 * createPdfReportRecord separately stores a tracking row marked "InProgress" for a report.
 */
package com.welrozo.service.telemetry.main.acdSummary.service;

import com.welrozo.db.billing.main.entity.PdfReportFilters;
import com.welrozo.db.billing.main.repository.PdfReportRepository;
import com.welrozo.db.telemetry.main.entity.ACDSummary;
import com.welrozo.db.telemetry.main.repository.ACDSummaryRepository;
import com.welrozo.db.telemetry.main.specification.ACDSummarySpecification;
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

@Service("acdSummaryPdf")
public class ACDSummaryPDF implements PdfGeneratorService {

	private static final Logger logger = LogManager.getLogger(ACDSummaryPDF.class);

	/**
	 * Serves as the title text, the page-event header text, the download filename prefix and the
	 * report name in the tracking record.
	 */
	private static String reportFileName = "ACD-Summary Report";

	/**
	 * Day, full month name and year joined by underscores, used only in the download filename.
	 */
	private static String reportFileNameDateFormat = "dd_MMMM_yyyy";

	/**
	 * Twelve-hour clock with an AM/PM marker; the page header and the title block both format
	 * currentTime with it, so they show the same text.
	 */
	private static String localDateFormat = "dd-MM-yyyy hh:mm:ss a";

	/**
	 * Set at the start of each generatePdfReport; addLogoAndDocTitle formats it, so that method
	 * only works after generatePdfReport has assigned it.
	 */
	LocalDateTime currentTime = null;

	/**
	 * Read both by the page event and by addLogoAndDocTitle; if the image cannot be loaded there,
	 * the IOException is caught and the first page goes without its logo and title block.
	 */
	private static String logoImgPath = "/var/www/html/apple-icon.png";

	private static int noOfColumns = 0;

	@Autowired
	ACDSummaryRepository acdSummaryRepository;

	@Autowired
	DateFormatUtility dateFormatUtility;

	@Autowired
	DynamicPdfThreadService generatingReports;

	@Autowired
	private PdfReportRepository pdfReportRepository;

	@Autowired
	PdfPageNumberEvent pageNumberEvent;

	/**
	 * Title font; COURIER_SMALL below is for the generated-on line.
	 */
	private static Font COURIER = new Font(Font.FontFamily.COURIER, 20f, Font.BOLD);

	private static Font COURIER_SMALL = new Font(Font.FontFamily.COURIER, 14f, Font.BOLD);

	// Mapping of JSON keys to TableColumn values
	private static final ConcurrentHashMap<String, String> columnMappings = new ConcurrentHashMap<>();
	
	static {
		
		// Keys are the request column names and must match the switch cases in getDbData; for a
		// key not listed here, columnMappings.get returns null as the caption.
		columnMappings.put("agentFullName", "Operator Name");
		columnMappings.put("totalCalls", "Total Calls");
		columnMappings.put("totalConnectedWithAgentIncoming", "Total Inbound Answered");
		columnMappings.put("totalCustomerAgentTalkTime", "Total Operator talk time");
		columnMappings.put("totalConnectedWithAgentOutgoing", "Total Outbound connected");
		columnMappings.put("totalDialed", "Total OutBound Calls");
		columnMappings.put("totalNoContact", "Total Outbound Not Connected");
		
	}
	
	/**
	 * Hands the logo path, title, time pattern and this request's timestamp to the shared page
	 * event before it is attached to the writer; a load failure is only printed and generation
	 * continues.
	 */
	public void init(LocalDateTime currentTime) {
		
		try {
			pageNumberEvent.initialize(logoImgPath,reportFileName,localDateFormat,currentTime);
		} catch (BadElementException | IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns status OK with filePath as data, or ERROR with "failed to download" when table
	 * building (wrapped as DocumentException) or saving (UncheckedIOException) fails; other
	 * runtime exceptions leave the method.
	 */
	@Override
	public RequestResponse generatePdfReport(SearchRequest searchRequestData,String filePath, Principal principal) {
		
		RequestResponse returnValue = new RequestResponse();
		
		// currentTime is an instance field on a singleton service; DynamicPdfThreadService runs
		// one report at a time on it. The header and the title block both read this shared value.
		currentTime = LocalDateTime.now();
		this.init(currentTime);

		logger.info("Start generating pdf for matched columns:");

		try {

			// noOfColumns is static, so every instance and call shares it, one report at a time;
			// it is reassigned on each request before page size and logo scaling read it.
			noOfColumns = searchRequestData.getColumnNames().size();

			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

			Document document;

			// For example, 6 requested columns give a landscape A3 page, while 5 or fewer give a
			// portrait A4 page.
			if (noOfColumns > 5) {

				// Wide reports use a rotated A3 page
				document = new Document(PageSize.A3.rotate());

			} else {

				// Create a Document
				document = new Document(PageSize.A4);
			}

			// The writer fills an in-memory buffer; the PDF is only complete after
			// document.close(), so toByteArray must come after it.
			PdfWriter writer = PdfWriter.getInstance(document, byteArrayOutputStream);
			// Attached before open so its page handlers run for the whole document.
			writer.setPageEvent(pageNumberEvent);

// Open the Document
			document.open();

			// Add header image on the first page
			addLogoAndDocTitle(document, searchRequestData, noOfColumns);

			// Adding data inside pdf
			if (searchRequestData.advancedFilters != null && !searchRequestData.advancedFilters.isEmpty()) {
				// The filter summary lands on the title page, below the logo block.
				addAdvanceFilterRequest(document, searchRequestData);
			}

			// Forces the data table to start on its own page after the title block.
			document.newPage();
			createTable(document, noOfColumns, searchRequestData);

// Close the Document
			document.close();

			byte[] pdfBytes = byteArrayOutputStream.toByteArray();

			HttpHeaders headers = new HttpHeaders();
			headers.setContentType(MediaType.parseMediaType("application/pdf"));
			String filename = getPdfNameWithDate();

			// Save the PDF to the destination location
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
	 * Builds a borderless one-column table with three rows: logo, title, and generation time. The
	 * table is only added at the end, so a DocumentException or IOException anywhere inside drops
	 * the whole block, is logged, and the report goes on without it.
	 */
	private void addLogoAndDocTitle(Document document, SearchRequest filterRequest, Integer columns) {
		try {
			logger.info("finding logo from location");

			// logo table
			PdfPTable table = new PdfPTable(1);
			table.setWidthPercentage(100);

			PdfPCell logoCell = new PdfPCell();
			logoCell.setHorizontalAlignment(Element.ALIGN_CENTER);
			logoCell.setBorder(Rectangle.NO_BORDER);

			// logo adding
			Image img = Image.getInstance(logoImgPath);

			// The logo is stretched, not kept in proportion: on landscape A3 (1191 by 842 points)
			// it becomes about 595.5 by 336.8, on A4 (595 by 842) about 416.5 by 336.8.
			if (columns > 5) {

				img.scaleAbsolute(document.getPageSize().getWidth() * 0.5f, document.getPageSize().getHeight() * 0.4f);
				img.setAlignment(Image.MIDDLE);
				logoCell.addElement(img);

			} else {

				img.scaleAbsolute(document.getPageSize().getWidth() * 0.7f, document.getPageSize().getHeight() * 0.4f);
				img.setAlignment(Image.MIDDLE);
				logoCell.addElement(img);

			}

			// title add
			PdfPCell reportNameCell = new PdfPCell();
			reportNameCell.setHorizontalAlignment(Element.ALIGN_CENTER);
			reportNameCell.setBorder(Rectangle.NO_BORDER);

			Paragraph p1 = new Paragraph(reportFileName, COURIER);
			reportNameCell.addElement(p1);

			// adding date and time
			PdfPCell dateTimeCell = new PdfPCell();
			dateTimeCell.setHorizontalAlignment(Element.ALIGN_CENTER);
			dateTimeCell.setBorder(Rectangle.NO_BORDER);
			
			// Formats the same currentTime the page header received in init.
			String localDateString = currentTime.format(DateTimeFormatter.ofPattern(localDateFormat));
			
			Paragraph p2 = new Paragraph("Report generated on " + localDateString, COURIER_SMALL);
			dateTimeCell.addElement(p2);

			// Create a cell for the table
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
	 * Loads every matching row with no paging, writes a header row of captions in the requested
	 * order, then the body rows. Any exception, including one from the query, is logged and
	 * rethrown as DocumentException so generatePdfReport reports ERROR.
	 */
	private void createTable(Document document, int noOfColumns, SearchRequest searchRequestData)
			throws DocumentException {

		try {
			logger.info("Starting creation of table for pdf");

			// generate specification and sort
			Specification<ACDSummary> filters = ACDSummarySpecification.generateFilters(searchRequestData);
			Sort sort = null;

			// generate sort
			if (searchRequestData.getSortDirection().equals("asc")) {
				sort = (searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().equals(""))
						? Sort.by(searchRequestData.getSortBy()).ascending()
						: Sort.by("recordEpoch").ascending();
			} else if (searchRequestData.getSortDirection().equals("desc")) {
				sort = (searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().equals(""))
						? Sort.by(searchRequestData.getSortBy()).descending()
						: Sort.by("recordEpoch").descending();
			}

			// Get the filtered data

			List<ACDSummary> filteredData;
			if (sort != null) {
				filteredData = acdSummaryRepository.findAll(filters, sort);
			} else {
				filteredData = acdSummaryRepository.findAll(filters);
			}

			// Create a table with the number of columns
			PdfPTable table = new PdfPTable(searchRequestData.getColumnNames().size());

			// Loop through the columns names and add them to the table

			for (String columnName : searchRequestData.getColumnNames()) {

				BaseColor lightBlue = new BaseColor(2, 111, 194);
				PdfPCell cell = new PdfPCell(new Phrase(columnMappings.get(columnName),
						new Font(Font.FontFamily.HELVETICA, 12, Font.BOLD, BaseColor.WHITE)));

				cell.setHorizontalAlignment(Element.ALIGN_CENTER);
				cell.setBackgroundColor(lightBlue);
				cell.setBorder(0);
				table.addCell(cell);
			}
			// Marks the first row as a header so it repeats at the top of every page the table
			// spans.
			table.setHeaderRows(1);

			// fill the table rows from the db data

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
	 * Fills body cells row by row. addCell with a phrase copies the default cell as it stands at
	 * that moment, so restyling the default cell before each row's cells gives stripes: row 0
	 * white, row 1 grey, row 2 white. An exception is logged and stops filling, keeping the rows
	 * added so far.
	 */
	private void getDbData(PdfPTable table, List<ACDSummary> filteredData, List<String> columnNames1) {
		try {

			// Alternate row colors
			BaseColor lightBackground = new BaseColor(230, 230, 230);

			for (int rowIndex = 0; rowIndex < filteredData.size(); rowIndex++) {
				ACDSummary acdSummary = filteredData.get(rowIndex);

				// Set default cell alignment to center
				table.setWidthPercentage(100f);
				table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
				table.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);

				table.getDefaultCell().setBorder(0);

				if (rowIndex % 2 == 0) {
					// white color for even rows
					table.getDefaultCell().setBackgroundColor(BaseColor.WHITE);
				} else {
					// grey color for odd rows
					table.getDefaultCell().setBackgroundColor(lightBackground);

				}

				// Add a cell for each requested column

				for (String columnName : columnNames1) {

					switch (columnName) {

					case "agentFullName":

						table.addCell(getCellValue(acdSummary.getAgentFullName()));
						break;

					case "totalCalls":

						table.addCell(getCellValue(String.valueOf(acdSummary.getTotalCalls())));
						break;

					case "totalConnectedWithAgentIncoming":

						table.addCell(getCellValue(String.valueOf(acdSummary.getTotalConnectedWithAgentIncoming())));
						break;

					case "totalCustomerAgentTalkTime":

						table.addCell(getCellValue(String.valueOf(acdSummary.getTotalCustomerAgentTalkTime())));
						break;

					case "totalConnectedWithAgentOutgoing":

						table.addCell(getCellValue(String.valueOf(acdSummary.getTotalConnectedWithAgentOutgoing())));
						break;

					case "totalDialed":

						table.addCell(getCellValue(String.valueOf(acdSummary.getTotalDialed())));
						break;

					case "totalNoContact":

						table.addCell(getCellValue(String.valueOf(acdSummary.getTotalNoContact())));
						break;

					default:
						// Handle the case when the column name is not recognized
						break;
					}

				}

			}

		} catch (Exception e) {
			e.printStackTrace();
			logger.error(e.getMessage());
		}
	}

	private String formatNullableDate(Long epochMillis) {
		return (epochMillis != null)
				? dateFormatUtility.dateAndTimeFormatterForSeconds(
						dateFormatUtility.epochToLocalDateTimeAsStringForSecond(epochMillis))
				: "";
	}

	/**
	 * Turns null or empty text into an empty string; other text passes through unchanged.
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
	 * Reads the clock again instead of using currentTime, so the filename date comes from the
	 * moment of the call.
	 */
	private String getPdfNameWithDate() {
		String localDateString = LocalDateTime.now().format(DateTimeFormatter.ofPattern(reportFileNameDateFormat));
		return reportFileName + "-" + localDateString + ".pdf";
	}

	/**
	 * Renders range filters as sentences: a "from" entry starts text with the field caption and
	 * lower value, and a "to" entry appends the upper value and an empty paragraph as a break. For
	 * example, totalCalls from 10 then to 20 reads "Record on the basis of Total Calls: From 10 to
	 * 20". Other directions add nothing, and a "to" entry relies on a preceding "from" for its
	 * caption.
	 */
	private static void addAdvanceFilterRequest(Document document, SearchRequest searchRequestData)
			throws DocumentException {
		List<AdvanceFilter> advancedFilters = searchRequestData.getAdvancedFilters();

		if (advancedFilters != null && !advancedFilters.isEmpty()) {

			// Create a Paragraph for the advanced filters
			Paragraph advancedFilterParagraph = new Paragraph();
			Font boldFont = new Font(Font.FontFamily.HELVETICA, 14f, Font.BOLD);

			for (AdvanceFilter advanceFilter : advancedFilters) {
				advancedFilterParagraph.setFont(boldFont);

				if ("from".equals(advanceFilter.getDirection())) {
					advancedFilterParagraph.add("Record on the basis of " + columnMappings.get(advanceFilter.getFieldName()) + ": From "
							+ advanceFilter.getValue());
				} else if ("to".equals(advanceFilter.getDirection())) {
					advancedFilterParagraph.add(" to " + advanceFilter.getValue());
					advancedFilterParagraph.add(new Paragraph(""));
				}

			}

			// Add the advanced filter paragraph to the document
			document.add(advancedFilterParagraph);
		}
	}

	/**
	 * Creates or overwrites the file at destinationPath; an IOException is rethrown unchecked so
	 * the caller can report the failure.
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
	 * Stores a tracking row holding the id, report name, the request serialized as JSON, creation
	 * time, file path and status "InProgress". If serialization fails, the error is printed and no
	 * row is saved.
	 */
	@Override
	public void createPdfReportRecord(String id, SearchRequest data,String filePath) {
		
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
			
		}catch (JsonProcessingException e) {
			e.printStackTrace();
		}
		
	}
}
