/*
 * Renders the extension properties report to a PDF file. generatePdfReport stamps a time and
 * passes it to the shared PdfPageNumberEvent through init. It picks the page size from the column
 * count and writes a title page with any advanced filter lines. On a new page it adds a table of
 * view rows, which createTable queries with the request's filters and sort and getDbData fills.
 * The bytes go to the given path, and the outcome returns as a RequestResponse.
 * createPdfReportRecord separately saves an "InProgress" record of the request and the target
 * path.
 */
package com.welrozo.service.pbx.extensionView.service;

import com.welrozo.db.billing.main.entity.PdfReportFilters;
import com.welrozo.db.billing.main.repository.PdfReportRepository;
import com.welrozo.db.telephony.pbx.entity.view.ExtensionPropertiesView;
import com.welrozo.db.telephony.pbx.repository.ExtensionPropertiesViewRepository;
import com.welrozo.db.telephony.pbx.specification.ExtensionPropertiesViewSpecification;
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

@Service("extensionProperties")
public class ExtensionPropertiesPdf implements PdfGeneratorService {
	private static final Logger logger = LogManager.getLogger(ExtensionPropertiesPdf.class);

	/**
	 * Used as the title-page heading, as the page-header text passed to the page event, as the
	 * stem of the download file name and as the report name in the saved record.
	 */
	private static String reportFileName = "Extension Properties";

	private static String reportFileNameDateFormat = "dd_MMMM_yyyy";

	/**
	 * Twelve-hour time with an AM/PM marker, used for the title-page timestamp and handed to the
	 * page event for the headers.
	 */
	private static String localDateFormat = "dd-MM-yyyy hh:mm:ss a";

	/**
	 * Absolute logo path, read both by the page event and by addLogoAndDocTitle; if
	 * addLogoAndDocTitle can't read it, the whole title table is skipped and the report still goes
	 * on.
	 */
	private static String logoImgPath = "/var/www/html/apple-icon.png";

	/**
	 * Instance state on a singleton service; DynamicPdfThreadService runs one report at a time on
	 * this bean, so the header gets this report's time.
	 */
	LocalDateTime currentTime = null;

	/**
	 * Static and rewritten on every call, one report at a time on this bean; the method parameters
	 * carry the real count.
	 */
	private static int noOfColumns = 0;

	@Autowired
	private ExtensionPropertiesViewRepository repository;

	@Autowired
	DynamicPdfThreadService generatingReports;

	@Autowired
	private PdfReportRepository pdfReportRepository;

	@Autowired
	PdfPageNumberEvent pageNumberEvent;

	@Autowired
	DateFormatUtility dateFormatUtility;

	/**
	 * Hands the logo, title, time format and this report's timestamp to the shared page event
	 * before the writer is created; a load failure is only printed, and generation continues.
	 */
	public void init(LocalDateTime currentTime) {
		try {
			pageNumberEvent.initialize(logoImgPath, reportFileName, localDateFormat, currentTime);
		} catch (BadElementException | IOException e) {
			e.printStackTrace();
		}
	}

	private static Font COURIER = new Font(Font.FontFamily.COURIER, 20f, Font.BOLD);

	private static Font COURIER_SMALL = new Font(Font.FontFamily.COURIER, 14f, Font.BOLD);

	/**
	 * Keys are the column names the request sends and match the cases in getDbData. The same
	 * labels name the field in the advanced filter text, where an unmapped field prints as "null".
	 */
	private static final ConcurrentHashMap<String, String> columnMappings = new ConcurrentHashMap<>();
	// mapping between filter fields and column headings
	// these names will be visible in pdf
	static {
		columnMappings.put("extension", "Extension No");
		columnMappings.put("name", "Extension Name");
		columnMappings.put("extensionType", "Extension Type");
		columnMappings.put("isd", "ISD");
		columnMappings.put("std", "STD");
		columnMappings.put("local", "Local");
		columnMappings.put("intercom", "Intercom");
		columnMappings.put("dnd", "DND");
		columnMappings.put("vm", "Voice Mail");
		columnMappings.put("fwdAll", "Call Forward All");
	}

	/**
	 * Returns OK with filePath as data once the file is written. A DocumentException, including
	 * failures wrapped by createTable, or an UncheckedIOException from the save returns ERROR.
	 * Errors swallowed inside addLogoAndDocTitle or getDbData still end in OK.
	 */
	@Override
	public RequestResponse generatePdfReport(SearchRequest searchRequestData, String filePath, Principal principal) {
		RequestResponse returnValue = new RequestResponse();
		// Captured once so the title page and page headers show the same time.
		this.currentTime = LocalDateTime.now();
		this.init(currentTime);
		logger.info("Start generating pdf for matched columns:");
		Document document;
		try {
			noOfColumns = searchRequestData.getColumnNames().size();
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			// if columns are more than 5 in count then file will set to landscape mode
			if (noOfColumns > 5) {
				// For example, 5 columns stay on A4 portrait (595 by 842 points), while 6 move to
				// A3 landscape (1191 by 842 points), giving the table about twice the width.
				document = new Document(PageSize.A3.rotate());
			} else {
				document = new Document(PageSize.A4);
			}
			PdfWriter writer = PdfWriter.getInstance(document, byteArrayOutputStream);
			// Registered before document.open() so the event also fires for the first page.
			writer.setPageEvent(pageNumberEvent);
			document.open();
			addLogoAndDocTitle(document, searchRequestData, noOfColumns);
			// Filter lines land on the title page under the logo and time; addAdvanceFilterRequest
			// repeats the same emptiness check.
			if (searchRequestData.advancedFilters != null && !searchRequestData.advancedFilters.isEmpty()) {
				addAdvanceFilterRequest(document, searchRequestData);
			}
			document.newPage();
			createTable(document, noOfColumns, searchRequestData);
			// Closing writes the remaining content and the PDF trailer into the stream, so the
			// bytes must be read only after this.
			document.close();

			byte[] pdfBytes = byteArrayOutputStream.toByteArray();

			HttpHeaders headers = new HttpHeaders();
			headers.setContentType(MediaType.parseMediaType("application/pdf"));
			String filename = getPdfNameWithDate();
			// A failed write is logged and thrown from the save method, so this call does not go on
			// to report OK with the path.
			savePdfToDestination(pdfBytes, filePath);
			headers.setContentDispositionFormData(filename, filename);
			headers.setCacheControl("must-revalidate, post-check=0, pre-check=0");
			logger.info("PDF generated successfully and saved to: {}", filePath);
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

	// method to add report logo and report title in pdf
	private void addLogoAndDocTitle(Document document, SearchRequest filterRequest, Integer columns) {
		// Lays out a borderless one-column table with one cell per row: logo, report name,
		// generation time. The table is added last, so a failure at any step, such as an
		// unreadable logo, leaves the page with no title content.
		try {
			logger.info("finding logo from location");
			PdfPTable table = new PdfPTable(1); // single column, one cell per row
			table.setWidthPercentage(100); // full width

			// Cell 1: Icon
			PdfPCell logoCell = new PdfPCell();
			logoCell.setHorizontalAlignment(Element.ALIGN_CENTER);
			logoCell.setBorder(Rectangle.NO_BORDER);
			Image img = Image.getInstance(logoImgPath);
			// The logo is stretched to fractions of the page, ignoring its own aspect ratio. On A3
			// landscape it is 50% width by 40% height, about 596 by 337 points; on A4 portrait it
			// is 70% by 40%, about 417 by 337 points.
			if (columns > 5) {
				img.scaleAbsolute(document.getPageSize().getWidth() * 0.5f, document.getPageSize().getHeight() * 0.4f);
				img.setAlignment(Element.ALIGN_CENTER);
				logoCell.addElement(img);

			} else {
				img.scaleAbsolute(document.getPageSize().getWidth() * 0.7f, document.getPageSize().getHeight() * 0.4f);
				img.setAlignment(Element.ALIGN_CENTER);
				logoCell.addElement(img);
			}

			// Cell 2: Report Name
			PdfPCell reportNameCell = new PdfPCell();
			reportNameCell.setHorizontalAlignment(Element.ALIGN_CENTER);
			reportNameCell.setBorder(Rectangle.NO_BORDER);
			Paragraph p1 = new Paragraph(reportFileName, COURIER);
			reportNameCell.addElement(p1);

			// Cell 3: Report generation date
			PdfPCell dateTimeCell = new PdfPCell();
			dateTimeCell.setHorizontalAlignment(Element.ALIGN_CENTER);
			dateTimeCell.setBorder(Rectangle.NO_BORDER);
			java.time.format.DateTimeFormatter formatter = DateTimeFormatter.ofPattern(localDateFormat);
			// Needs currentTime set by generatePdfReport; a NullPointerException here would escape
			// this catch, which only handles DocumentException and IOException.
			String localDateString = currentTime.format(formatter);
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
	 * Loads every matching row at once, without paging, into a table whose blue header row repeats
	 * on each page. Exceptions here are logged and rethrown as DocumentException; those inside
	 * getDbData are caught there instead.
	 */
	private void createTable(Document document, int noOfColumns, SearchRequest searchRequestData)
			throws DocumentException {
		try {
			logger.info("Starting creation of table for pdf");

			Specification<ExtensionPropertiesView> filters = ExtensionPropertiesViewSpecification
					.generateFilters(searchRequestData);
			Sort sort = null;
			String sortBy = searchRequestData.sortBy != null && !searchRequestData.sortBy.isEmpty()
					? searchRequestData.sortBy : "extension";
			// Sort is only applied for exactly "asc" or "desc"; any other value leaves the query
			// unsorted, and a null direction throws and fails the report.
			if (searchRequestData.sortDirection.equals("asc")) {
				sort = Sort.by(sortBy).ascending();
			} else if (searchRequestData.sortDirection.equals("desc")) {
				sort = Sort.by(sortBy).descending();
			}
			List<ExtensionPropertiesView> filteredData;
			if (sort != null) {
				filteredData = repository.findAll(filters, sort);
			} else {
				filteredData = repository.findAll(filters);
			}
			PdfPTable table = new PdfPTable(searchRequestData.getColumnNames().size());
			for (String columnName : searchRequestData.getColumnNames()) {
				BaseColor lightBlue = new BaseColor(2, 111, 194);
				// Heading cells are built explicitly with their own white bold font, so the
				// default-cell settings applied later in getDbData don't touch them.
				PdfPCell cell = new PdfPCell(new Phrase(columnMappings.get(columnName),
						new Font(Font.FontFamily.HELVETICA, 12, Font.BOLD, BaseColor.WHITE)));
				cell.setHorizontalAlignment(Element.ALIGN_CENTER);
				cell.setBackgroundColor(lightBlue);
				cell.setBorder(Rectangle.NO_BORDER); // Remove vertical and horizontal lines
				table.addCell(cell);
			}
			// Marks the first row as the header so iText repeats it at the top of every page the
			// table spans.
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
	 * Adds one cell per requested column for each view row, in the same order as the headings. An
	 * exception, such as a null fwdAll, is logged and stops filling at that row, keeping the rows
	 * already added.
	 */
	private void getDbData(PdfPTable table, List<ExtensionPropertiesView> filteredData, List<String> columnNames) {
		try {
			BaseColor lightBackground = new BaseColor(230, 230, 230);
			for (int rowIndex = 0; rowIndex < filteredData.size(); rowIndex++) {
				ExtensionPropertiesView extensionView = filteredData.get(rowIndex);
				table.setWidthPercentage(100); // full width
				// Default-cell settings affect only cells added from plain strings, which covers
				// every data cell here; setting them per row lets the background alternate.
				table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
				table.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);
				table.getDefaultCell().setBorder(Rectangle.NO_BORDER); // Remove lines
				// Alternate row background
				if (rowIndex % 2 == 0) {
					table.getDefaultCell().setBackgroundColor(BaseColor.WHITE); // Even row
				} else {
					table.getDefaultCell().setBackgroundColor(lightBackground); // Odd row
				}
				for (String columnName : columnNames) {
					switch (columnName) {
					case "extension":
						table.addCell(getCellValue(extensionView.getExtension()));
						break;
					case "name":
						table.addCell(getCellValue(extensionView.getName()));
						break;
					case "extensionType":
						table.addCell(getCellValue(extensionView.getExtensionType()));
						break;
					case "isd":
						// For every flag column, a stored 1 prints "Yes" and any other value
						// prints "No".
						if (extensionView.getIsd() == 1)
							table.addCell("Yes");
						else
							table.addCell("No");
						break;
					case "std":
						if (extensionView.getStd() == 1)
							table.addCell("Yes");
						else
							table.addCell("No");
						break;
					case "local":
						if (extensionView.getLocal() == 1)
							table.addCell("Yes");
						else
							table.addCell("No");
						break;
					case "intercom":
						if (extensionView.getIntercom() == 1)
							table.addCell("Yes");
						else
							table.addCell("No");
						break;
					case "dnd":
						if (extensionView.getDnd() == 1)
							table.addCell("Yes");
						else
							table.addCell("No");
						break;
					case "vm":
						if (extensionView.getVm() == 1)
							table.addCell("Yes");
						else
							table.addCell("No");
						break;
					case "fwdAll":
						// A null forward-all value throws NullPointerException on toString, which
						// the catch below handles.
						table.addCell(getCellValue(extensionView.getFwdAll().toString()));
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
	 * Only null is replaced; an empty string comes back as it is.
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
	 * Builds a name such as "Extension Properties-<day>_<month>_<year>.pdf" from its own clock
	 * reading rather than currentTime.
	 */
	private String getPdfNameWithDate() {
		String localDateString = LocalDateTime.now().format(DateTimeFormatter.ofPattern(reportFileNameDateFormat));
		return reportFileName + "-" + localDateString + ".pdf";
	}

	// method to add Advance User Filters in pdf
	private static void addAdvanceFilterRequest(Document document, SearchRequest searchRequestData)
			throws DocumentException {
		// All filters go into one bold paragraph. A "from" filter starts a phrase, and a "to"
		// filter appends its value and a line break; other directions are skipped. For example,
		// from 100 then to 199 on extension gives "Record on the basis of Extension No: From 100
		// to 199".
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
					advancedFilterParagraph.add(new Paragraph("")); // Line break after each filter pair
				}
			}
			document.add(advancedFilterParagraph);
		}
	}

	// Function to save PDF file to the specified destination
	private void savePdfToDestination(byte[] pdfBytes, String destinationPath) {
		// Creates the file or truncates an existing one. Try-with-resources closes the stream even
		// when the write fails, and the failure is rethrown unchecked so generatePdfReport returns
		// ERROR.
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
	 * Saves a tracking record with the caller's id, the report name, the request as JSON, the
	 * path, the creation time and status "InProgress". If JSON serialisation fails, nothing is
	 * saved; repository errors are not caught.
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
