/*
 * Builds a PDF of feedback report rows chosen by a search request, writes it to a given file path,
 * and separately stores a record of the export request. generatePdfReport sets the currentTime
 * field and passes it to the page event through init, then lays out the title block, an optional
 * filter summary and, on a new page, a table filled from the repository query. Page size, logo
 * scale and table width all follow the number of requested columns, which is held in the static
 * noOfColumns. createPdfReportRecord saves the request as JSON with status "InProgress"; it shares
 * no state with the generation path except the report name.
 */
package com.welrozo.service.coralApps.callcenter.feedbackReport.service;

import com.welrozo.db.billing.main.entity.PdfReportFilters;
import com.welrozo.db.billing.main.repository.PdfReportRepository;
import com.welrozo.db.coralapps.callcenter.entity.view.FeedbackReport;
import com.welrozo.db.coralapps.callcenter.repository.FeedbackReportRepository;
import com.welrozo.db.coralapps.callcenter.specification.FeedbackReportSpecification;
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
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Service;

@Service("feedbackReportPdf")
public class FeedbackReportPdfService implements PdfGeneratorService {

	private static final Logger logger = LogManager.getLogger(FeedbackReportPdfService.class);
	/**
	 * Used as the title text, the page event header, the base of the PDF file name and the report
	 * name in the saved record.
	 */
	private static String reportFileName = "Feedback Report data";
	private static String reportFileNameDateFormat = "dd_MMMM_yyyy";
	/**
	 * A 12-hour clock with an AM/PM marker; used by both the title block and the page event, so
	 * their timestamps match.
	 */
	private static String localDateFormat = "dd-MM-yyyy hh:mm:ss a";
	/**
	 * Set only at the start of generatePdfReport; addLogoAndDocTitle formats it, so it must be set
	 * before the title block is built.
	 */
	LocalDateTime currentTime = null;
	private static String logoImgPath = "/var/www/html/apple-icon.png";
	/**
	 * Static and rewritten on every generatePdfReport call with the number of requested columns.
	 */
	private static int noOfColumns = 0;

	@Autowired
	DateFormatUtility dateFormatUtility;

	@Autowired
	DynamicPdfThreadService generatingReports;

	@Autowired
	private PdfReportRepository pdfReportRepository;

	@Autowired
	PdfPageNumberEvent pageNumberEvent;

	@Autowired
	private FeedbackReportRepository feedbackReportRepository;

	private static Font COURIER = new Font(Font.FontFamily.COURIER, 20, Font.BOLD);
	private static Font COURIER_SMALL = new Font(Font.FontFamily.COURIER, 14, Font.BOLD);

	/**
	 * Maps column keys to header labels; a key that is not in the map gives a null header label.
	 */
	private static final ConcurrentHashMap<String, String> columnMappings = new ConcurrentHashMap<>();
	static {
		columnMappings.put("totalFeedback", "Total Feedback");
		columnMappings.put("rating1", "Rating 1");
		columnMappings.put("rating2", "Rating 2");
		columnMappings.put("rating3", "Rating 3");
		columnMappings.put("rating4", "Rating 4");
		columnMappings.put("rating5", "Rating 5");
		columnMappings.put("rating6", "Rating 6");
		columnMappings.put("rating7", "Rating 7");
		columnMappings.put("rating8", "Rating 8");
		columnMappings.put("rating9", "Rating 9");
	}

	/**
	 * Hands the page event the logo path, title, date pattern and timestamp so every page header
	 * uses the same values as the title block; a failure here is only printed and generation goes
	 * on.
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
		// The time is captured once, so the title block and the page headers show the same moment.
		currentTime = LocalDateTime.now();
		init(currentTime);

		logger.info("Start generating pdf for matched columns:");

		try {
			// More than five columns selects A3 landscape, otherwise A4 portrait; for example 6
			// columns gives A3 rotated, 5 gives A4.
			noOfColumns = searchRequestData.getColumnNames().size();
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			// Initialize the Document
			Document document;
			if (noOfColumns > 5) {
				document = new Document(PageSize.A3.rotate());
			} else {
				document = new Document(PageSize.A4);
			}
			// The writer targets an in-memory stream, and the page event is registered before open
			// so that the first page also gets it.
			PdfWriter writer = PdfWriter.getInstance(document, byteArrayOutputStream);
			writer.setPageEvent(pageNumberEvent);
			document.open();
			addLogoAndDocTitle(document, searchRequestData, noOfColumns);
			// The filter summary is added only when advanced filters are present and non-empty.
			if (searchRequestData.advancedFilters != null && !searchRequestData.advancedFilters.isEmpty()) {
				addAdvanceFilterRequest(document, searchRequestData);
			}
			// Starts the data table on a fresh page after the title block and filter summary.
			document.newPage();
			createTable(document, noOfColumns, searchRequestData, principal);
			document.close();

			// Read after close, because closing the document writes out the remaining PDF content.
			byte[] pdfBytes = byteArrayOutputStream.toByteArray();
			HttpHeaders headers = new HttpHeaders();
			headers.setContentType(MediaType.parseMediaType("application/pdf"));
			// The name is the report title, a hyphen, today's date in day_fullMonth_year form, and
			// ".pdf".
			String filename = getPdfNameWithDate();
			// A write failure arrives as UncheckedIOException and is caught below, so the caller
			// gets an ERROR response instead of an exception.
			savePdfToDestination(pdfBytes, filePath);
			headers.setContentDispositionFormData(filename, filename);
			headers.setCacheControl("must-revalidate, post-check=0, pre-check=0");

			logger.info("PDF generated successfully and saved to: {}", filePath);

			// On success the response data holds the file path, not the PDF bytes.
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

	/**
	 * Lays out a one-column borderless table with three rows: logo, title and generation time. The
	 * logo is stretched to 40% of page height and to half the page width for more than five
	 * columns, or 70% otherwise; on A4 (595 by 842 points) that is 416.5 by 336.8. If the logo
	 * cannot be loaded, the exception is logged and the whole block is left out.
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
			// Relies on currentTime having been set by generatePdfReport before this runs.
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
	 * Queries the repository with a specification built from the request, then builds a header row
	 * and data rows. Any exception is logged and rethrown as a DocumentException so
	 * generatePdfReport reports an error.
	 */
	private void createTable(Document document, int noOfColumns, SearchRequest searchRequestData, Principal principal)
			throws DocumentException {
		try {
			// Filter Data from DB using provided columns
			logger.info("Starting creation of table for pdf");
			Specification<FeedbackReport> filters = FeedbackReportSpecification.generateFilters(searchRequestData);
			// Initialize Sort with the column name specified in searchRequestData
			Sort sort = null;
			// As in the CSV export, a null or empty sortBy falls back to "id".
			String sortBy = searchRequestData.sortBy != null && !searchRequestData.sortBy.isEmpty()
					? searchRequestData.sortBy : "id";
			// The direction is compared case-sensitively; any value other than exactly "asc" or
			// "desc" leaves sort null and the query runs unsorted.
			if ("asc".equals(searchRequestData.sortDirection)) {
				sort = Sort.by(sortBy).ascending();
			} else if ("desc".equals(searchRequestData.sortDirection)) {
				sort = Sort.by(sortBy).descending();
			}

			List<FeedbackReport> filteredData;
			if (sort != null) {
				// If sorting is specified, use sort in findAll
				filteredData = feedbackReportRepository.findAll(filters, sort);
			} else {
				// If no sorting is specified, simply query without sorting
				filteredData = feedbackReportRepository.findAll(filters);
			}

			// Two single-space paragraphs add vertical space above the table.
			Paragraph paragraph = new Paragraph();
			leaveEmptyLine(paragraph, 2);
			document.add(paragraph);
			// Create a table
			PdfPTable table = new PdfPTable(searchRequestData.getColumnNames().size());
			// Table Header
			for (String columnName : searchRequestData.getColumnNames()) {
				// Header cells are bold white Helvetica on a blue background, labelled through
				// columnMappings.
				BaseColor lightBlue = new BaseColor(2, 111, 194);
				PdfPCell cell = new PdfPCell(new Phrase(columnMappings.get(columnName),
						new Font(Font.FontFamily.HELVETICA, 12, Font.BOLD, BaseColor.WHITE)));
				cell.setHorizontalAlignment(Element.ALIGN_CENTER);
				cell.setBackgroundColor(lightBlue);
				cell.setBorder(Rectangle.NO_BORDER);
				table.addCell(cell);
			}

			// Marks the first row as the header so iText repeats it on every page the table spans.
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
	 * For each row, it first sets the table's default cell style, then adds one cell per requested
	 * column in the request's order. Cells added with addCell of a string take the default cell
	 * style current at that moment. Rows alternate white for even indexes and light gray for odd
	 * ones, so row 0 is white and row 1 is gray. An exception is logged, and rows already added
	 * stay in the table.
	 */
	private void getDbData(PdfPTable table, List<FeedbackReport> filteredData, List<String> columnNames) {
		try {
			BaseColor lightBackground = new BaseColor(230, 230, 230); // Light gray
			for (int rowIndex = 0; rowIndex < filteredData.size(); rowIndex++) {
				FeedbackReport agentActionReport = filteredData.get(rowIndex);
				table.setWidthPercentage(100);
				table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
				table.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE); // Ensure vertical alignment is
																					// center
				table.getDefaultCell().setBorder(Rectangle.NO_BORDER);

				// Alternate row colors
				if (rowIndex % 2 == 0) {
					table.getDefaultCell().setBackgroundColor(BaseColor.WHITE);
				} else {
					table.getDefaultCell().setBackgroundColor(lightBackground);
				}

				// Add cells in the selected order
				for (String columnName : columnNames) {
					switch (columnName) {
					case "totalFeedback":
						// Objects.toString turns a null value into an empty string, so the cell is
						// blank instead of showing "null".
						table.addCell(getCellValue(Objects.toString(agentActionReport.getTotalFeedback(), "")));
						break;
					case "rating1":
						table.addCell(getCellValue(Objects.toString(agentActionReport.getRating1(), "")));
						break;
					case "rating2":
						table.addCell(getCellValue(Objects.toString(agentActionReport.getRating2(), "")));
						break;
					case "rating3":
						table.addCell(getCellValue(Objects.toString(agentActionReport.getRating3(), "")));
						break;
					case "rating4":
						table.addCell(getCellValue(Objects.toString(agentActionReport.getRating4(), "")));
						break;
					case "rating5":
						table.addCell(getCellValue(Objects.toString(agentActionReport.getRating5(), "")));
						break;
					case "rating6":
						table.addCell(getCellValue(Objects.toString(agentActionReport.getRating6(), "")));
						break;
					case "rating7":
						table.addCell(getCellValue(Objects.toString(agentActionReport.getRating7(), "")));
						break;
					case "rating8":
						table.addCell(getCellValue(Objects.toString(agentActionReport.getRating8(), "")));
						break;
					case "rating9":
						table.addCell(getCellValue(Objects.toString(agentActionReport.getRating9(), "")));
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
	 * Returns the value unchanged unless it is null or empty, in which case it returns an empty
	 * string.
	 */
	private String getCellValue(String value) {
		return (value != null && !value.isEmpty()) ? value : "";
	}

	/**
	 * Each pass adds a paragraph holding one space, which renders as a blank line.
	 */
	private static void leaveEmptyLine(Paragraph paragraph, int number) {
		for (int i = 0; i < number; i++) {
			paragraph.add(new Paragraph(" "));
		}
	}

	/**
	 * Takes a new now() rather than currentTime, so the file name date comes from when generation
	 * finishes.
	 */
	private String getPdfNameWithDate() {
		String localDateString = LocalDateTime.now().format(DateTimeFormatter.ofPattern(reportFileNameDateFormat));
		return reportFileName + "-" + localDateString + ".pdf";
	}

	/**
	 * Writes all filters into one bold paragraph. A "from" filter starts a phrase and a "to"
	 * filter finishes it with a line break. For example, rating1 from 3 and to 7 renders as
	 * "Record on the basis of Rating 1: From 3 to 7". Filters with other directions add nothing.
	 */
	private static void addAdvanceFilterRequest(Document document, SearchRequest searchRequestData)
			throws DocumentException {
		List<AdvanceFilter> advancedFilters = searchRequestData.getAdvancedFilters();

		if (advancedFilters != null && !advancedFilters.isEmpty()) {

			// Add paragraph with formatted filters
			Paragraph advancedFilterParagraph = new Paragraph();
			Font boldFont = new Font(Font.FontFamily.HELVETICA, 14, Font.BOLD);

			for (AdvanceFilter advanceFilter : advancedFilters) {
				advancedFilterParagraph.setFont(boldFont);
				if ("from".equals(advanceFilter.getDirection())) {
					advancedFilterParagraph.add("Record on the basis of " + columnMappings.get(advanceFilter.getFieldName())
							+ ": From " + advanceFilter.getValue());
				} else if ("to".equals(advanceFilter.getDirection())) {
					advancedFilterParagraph.add(" to " + advanceFilter.getValue());
					advancedFilterParagraph.add(new Paragraph(""));
				}
			}
			document.add(advancedFilterParagraph);
		}
	}

	/**
	 * Rethrows write failures as UncheckedIOException so generatePdfReport can turn them into an
	 * ERROR response.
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
	 * Persists the id, report name, JSON-serialized search request, creation time, file location
	 * and status "InProgress". If serialization fails, the exception is printed and no record is
	 * saved.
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
