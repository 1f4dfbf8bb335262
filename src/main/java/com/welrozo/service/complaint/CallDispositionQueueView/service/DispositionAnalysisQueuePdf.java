/*
 * Builds a PDF of the call disposition queue rows that match a search request, scoped by the
 * caller's role, and writes it to a given file path. generatePdfReport stamps currentTime and
 * passes logo, title and time to the shared page event. It then picks the page size from the
 * number of requested columns and adds a title block, an optional summary of range filters and, on
 * a new page, the data table, before closing the document and saving the bytes. currentTime is an
 * instance field that addLogoAndDocTitle reads, so generatePdfReport must set it first.
 * createPdfReportRecord separately stores the request as JSON with status InProgress.
 */
package com.welrozo.service.complaint.CallDispositionQueueView.service;

import com.welrozo.db.billing.main.entity.PdfReportFilters;
import com.welrozo.db.billing.main.repository.PdfReportRepository;
import com.welrozo.db.coralapps.callcenter.entity.view.CallDispositionQueueNew;
import com.welrozo.db.coralapps.callcenter.repository.CallDispositionQueueRepository;
import com.welrozo.db.coralapps.callcenter.specification.CallDispositionQueueSpecification;
import com.welrozo.db.users.main.entity.User;
import com.welrozo.db.users.main.repository.UserRepository;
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
 * Registered under the bean name "dispositionAnalysisQueue", by which Spring can resolve this
 * PdfGeneratorService implementation among others.
 */
@Service("dispositionAnalysisQueue")

public class DispositionAnalysisQueuePdf implements PdfGeneratorService {

	private static final Logger logger = LogManager.getLogger(DispositionAnalysisQueuePdf.class);

	/**
	 * Used as the title line, the page event's title, the start of the file name and the report
	 * name saved by createPdfReportRecord; its leading and trailing spaces carry into all of them.
	 */
	private static String reportFileName = " Disposition Analysis-Queue ";
	/**
	 * Date pattern for the file name: two-digit day, full month name and four-digit year, joined
	 * by underscores.
	 */
	private static String reportFileNameDateFormat = "dd_MMMM_yyyy";
	/**
	 * Pattern for the generation time in the title block and the page event: a 12-hour clock with
	 * seconds and an AM/PM marker.
	 */
	private static String localDateFormat = "dd-MM-yyyy hh:mm:ss a";

	/**
	 * Instance state on a singleton bean; DynamicPdfThreadService runs one report at a time on
	 * this bean, so the timestamp belongs to the report being written.
	 */
	LocalDateTime currentTime = null;
	/**
	 * Read both by the page event and by addLogoAndDocTitle; if it cannot be read, init only
	 * prints the error, and addLogoAndDocTitle logs and skips its whole title block.
	 */
	private static String logoImgPath = "/var/www/html/apple-icon.png";
	/**
	 * Static and rewritten on every call; one report runs at a time on this bean, so it holds
	 * that report's count.
	 */
	private static int noOfColumns = 0;

	@Autowired
	CallDispositionQueueRepository callDispositionQueueRepository;

	@Autowired
	DynamicPdfThreadService generatingReports;

	@Autowired
	private PdfReportRepository pdfReportRepository;

	@Autowired
	PdfPageNumberEvent pageNumberEvent;
	@Autowired
	DateFormatUtility dateFormatUtility;
	
	@Autowired
	UserRepository userRepository;
	
	@Autowired
	UserService userService;
	
	@Autowired
	QueueTLService queueTLService;

	/**
	 * Bold Courier fonts: 20 pt for the report name and 14 pt for the generation time line.
	 */
	private static Font COURIER = new Font(Font.FontFamily.COURIER, 20f, Font.BOLD);
	private static Font COURIER_SMALL = new Font(Font.FontFamily.COURIER, 14f, Font.BOLD);

	/**
	 * Maps each column key a request may name to its header label; the eight keys match the cases
	 * in getDbData, and addAdvanceFilterRequest reuses them to label range filters.
	 */
	private static final ConcurrentHashMap<String, String> columnMappings = new ConcurrentHashMap<>();
	
	/**
	 * initializing column names once.
	 */
	static {
		columnMappings.put("recordCreatedOn","Record Date");
		columnMappings.put("queueId","Queue");
		columnMappings.put("queueName","Queue Name");
		columnMappings.put("agentId","Agent Id ");
		columnMappings.put("agentName","Agent Name");
		columnMappings.put("phoneNumber","Phone Number");		
		columnMappings.put("customerStatus","Call Disposition");
		columnMappings.put("recordLastModifiedOn","Next Action Date");
	}

	/**
	 * Hands logo, title, time format and timestamp to the page event before the writer registers
	 * it; image or IO failures are only printed, so the report still goes on.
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
		// Set before init and before the title block, which both render this same timestamp.
		currentTime = LocalDateTime.now();
		init(currentTime);
		logger.info("Start generating pdf for matched columns:");
		try {
			// number of requested columns
			noOfColumns = searchRequestData.getColumnNames().size();

			// creating bytearrayoutputstream for byte array
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

			// creating Doc obj.
			Document document;
			// checking columns and setting the PDf size for the PDF file.
			if (noOfColumns > 5) {
				// More than five columns switch to landscape A3: 6 columns give A3 rotated, and 5
				// or fewer give portrait A4.
				document = new Document(PageSize.A3.rotate());
			} else {
				document = new Document(PageSize.A4);
			}

			PdfWriter writer = PdfWriter.getInstance(document, byteArrayOutputStream);
			// Registered before the document opens, so the page event also fires for the first
			// page.
			writer.setPageEvent(pageNumberEvent);

			// now open the doc

			document.open();

			// adding logo and doc title
			addLogoAndDocTitle(document, searchRequestData, noOfColumns);

			// adding advance filter request if available
			if ((searchRequestData.advancedFilters != null) && !(searchRequestData.advancedFilters).isEmpty()) {
				// Runs only when the request carries advanced filters; the method checks the same
				// conditions again.
				addAdvanceFilterRequest(document, searchRequestData);
			}

			// Starts the data table on a fresh page after the title block and the filter summary.
			document.newPage();
			// createTable wraps any failure in DocumentException, which the catch below turns into
			// an ERROR response.
			createTable(document, noOfColumns, searchRequestData, principal);
			// Closing flushes the PDF into the byte stream, so it must come before toByteArray.
			document.close();

			// getting the full pdf document in PdfBytes
			byte[] pdfBytes = byteArrayOutputStream.toByteArray();

			// headers with PDF content type
			HttpHeaders headers = new HttpHeaders();

			headers.setContentType(MediaType.parseMediaType("application/pdf"));

			// The name is the report title, a dash, the current date in reportFileNameDateFormat,
			// and ".pdf".
			String filename = getPdfNameWithDate();

			// saving the generated pdf to specified destination
			savePdfToDestination(pdfBytes, filePath);

			headers.setContentDispositionFormData(filename, filename);

			headers.setCacheControl("must-revalidate, post-check=0, pre-check=0");

			logger.info("PDF generated successfully and saved to: {}", filePath);

			// Reached only after the file write succeeded; savePdfToDestination throws
			// UncheckedIOException on failure, which skips to the catch.
			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("File generated and saved successfully");
			returnValue.setData(filePath);
			logger.info("NMS report generated and saved successfully");

		} catch (DocumentException | UncheckedIOException e) {
			e.printStackTrace();
			// On failure the data is left unset and the message is fixed; the cause is only
			// printed and logged.
			returnValue.setStatus(Constants.Error.ERROR);
			returnValue.setMessage("failed to download");
			logger.info("NMS report failed to download");

		}
		return returnValue;
	}

	/**
	 * Lays out a one-column, borderless table whose three cells stack top to bottom: the logo, the
	 * report name and the generation time. If the logo cannot be loaded, the error is logged and
	 * nothing from this block is added.
	 */
	private void addLogoAndDocTitle(Document document, SearchRequest filterRequest, Integer columns) {
		try {

			logger.info("finding logo from location");

			PdfPTable table = new PdfPTable(1);
			table.setWidthPercentage(100);

			// logo cell
			PdfPCell logoCell = new PdfPCell();
			logoCell.setHorizontalAlignment(Phrase.ALIGN_CENTER);
			logoCell.setBorder(Rectangle.NO_BORDER);

			// Add Image to the cell
			Image img = Image.getInstance(logoImgPath);
			// Adjust the width and height here
			if (columns > 5) {
				// With A3 rotated (1191 by 842 points) the logo becomes about 595 by 337; the A4
				// branch below gives 0.7 of 595 and 0.4 of 842, about 416 by 337.
				img.scaleAbsolute(document.getPageSize().getWidth() * 0.5f, document.getPageSize().getHeight() * 0.4f);
				img.setAlignment(Image.MIDDLE);
				logoCell.addElement(img);
			} else {
				img.scaleAbsolute(document.getPageSize().getWidth() * 0.7f, document.getPageSize().getHeight() * 0.4f);
				img.setAlignment(Image.MIDDLE);
				logoCell.addElement(img);
			}

			// report File Name
			PdfPCell reportNameCell = new PdfPCell();
			reportNameCell.setHorizontalAlignment(Phrase.ALIGN_CENTER);
			reportNameCell.setBorder(Rectangle.NO_BORDER);
			Paragraph p1 = new Paragraph(reportFileName, COURIER);
			reportNameCell.addElement(p1);

			// date and time
			PdfPCell dateTimeCell = new PdfPCell();
			dateTimeCell.setHorizontalAlignment(Phrase.ALIGN_CENTER);
			dateTimeCell.setBorder(Rectangle.NO_BORDER);
			// Relies on currentTime having been set by generatePdfReport; it matches the time
			// shown by the page event.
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
	 * Resolves the caller's role, fetches every matching row with no paging, writes one header
	 * cell per requested column and fills the rows through getDbData. Any exception is logged and
	 * rethrown as DocumentException.
	 */
	private void createTable(Document document, int noOfColumns, SearchRequest searchRequestData,	Principal principal) throws DocumentException {
		try {

			logger.info("Starting creation of table for pdf");

			boolean teamLeaderUser = false;
			boolean managerUser = false;
			boolean adminUser = false;
			// Same role order as the paged list: team leader, then manager, then admin, so the PDF
			// is filtered with the same inputs as that list.
			if(userService.checkRoleTL(principal.getName())) {
				teamLeaderUser = true;
			}
			List<Integer> queueId = null;
			if(teamLeaderUser) {
				//filter for teamleader
				queueId = queueTLService.getQueueListByTeamLeaderInt(principal.getName());
			}else if(userService.checkManagerUser(principal.getName())) {
				managerUser = true;
			}else if(userService.checkAdminUser(principal.getName())) {
				adminUser = true;
			}
			// filter data for getting filtered data from db
			Specification<CallDispositionQueueNew> filters = CallDispositionQueueSpecification.generateFilters(searchRequestData,
					teamLeaderUser, adminUser,managerUser,queueId);

			Sort sort = null;
			// As in the CSV export, a null or empty sortBy falls back to recordCreatedOn.
			String sortBy = searchRequestData.sortBy != null && !searchRequestData.sortBy.isEmpty()
					? searchRequestData.sortBy : "recordCreatedOn";
			// A direction other than exactly "asc" or "desc" leaves sort null, and the rows come
			// back unsorted.
			if (searchRequestData.sortDirection.equals("asc")) {
				sort = Sort.by(sortBy).ascending();
			} else if (searchRequestData.sortDirection.equals("desc")) {
				sort = Sort.by(sortBy).descending();
			}

			List<CallDispositionQueueNew> filteredData;
			if (sort != null) {
				// Loads all matching rows into memory at once, since no page limit is applied.
				filteredData = callDispositionQueueRepository.findAll(filters, sort);
			} else {
				filteredData = callDispositionQueueRepository.findAll(filters);
			}

			// One table column per requested column name, so every data row must add exactly that
			// many cells.
			PdfPTable table = new PdfPTable(searchRequestData.getColumnNames().size());

			for (String columnName : searchRequestData.getColumnNames()) {
				BaseColor lightBlue = new BaseColor(2, 111, 194);
				// The header text is the label from columnMappings for the requested key.
				PdfPCell cell = new PdfPCell(new Phrase(columnMappings.get(columnName),
						new Font(Font.FontFamily.HELVETICA, 12, Font.BOLD, BaseColor.WHITE)));
				cell.setHorizontalAlignment(Element.ALIGN_CENTER);
				cell.setBackgroundColor(lightBlue);
				cell.setBorder(Rectangle.NO_BORDER);
				table.addCell(cell);
			}

			// Marks the first row as a header, which iText repeats at the top of each page the
			// table spans.
			table.setHeaderRows(1);

			// table data from the db
			getDbData(table, filteredData, searchRequestData.getColumnNames());
			document.add(table);
		} catch (Exception e) {
			e.printStackTrace();
			logger.error(e.getMessage());
			// Any failure, including one from the repository, becomes DocumentException, so
			// generatePdfReport reports ERROR.
			throw new DocumentException(e);
		}
	}

	/**
	 * Adds one table row per entity, in the order fetched. Each plain-string addCell takes its
	 * style from the table's default cell, so the styling set at the top of each loop pass applies
	 * to that row. An exception is logged and swallowed, leaving the rows added so far.
	 */
	private void getDbData(PdfPTable table, List<CallDispositionQueueNew> filteredData, List<String> columnNames) {
		try {
			BaseColor lightBackground = new BaseColor(230, 230, 230);
			for (int rowIndex = 0; rowIndex < filteredData.size(); rowIndex++) {

				CallDispositionQueueNew callDispositionQueue = filteredData.get(rowIndex);

				// setting table Alignment
				table.setWidthPercentage(100f);
				table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
				table.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);
				table.getDefaultCell().setBorder(Rectangle.NO_BORDER);

				// Alternating shading by row index: row 0 is white, row 1 light grey, row 2 white
				// again.
				if (rowIndex % 2 == 0) {
					table.getDefaultCell().setBackgroundColor(BaseColor.WHITE);
				} else {
					table.getDefaultCell().setBackgroundColor(lightBackground);
				}

				for (String columnName : columnNames) {

					// Cells follow the requested column order. Each name must be one of these
					// eight cases, because only they add a cell, and each row needs one cell per
					// header column.
					switch (columnName) {
					case "recordCreatedOn":
						if (callDispositionQueue.getRecordCreatedOn() != null) {
							// toString gives the ISO form with a T between date and time, not the
							// localDateFormat pattern.
							table.addCell(getCellValue(callDispositionQueue.getRecordCreatedOn().toString()));
						} else {
							table.addCell(""); // Handle null case
						}
						break;
					case "queueId":
						if (callDispositionQueue.getQueueId() != null) {
							table.addCell(getCellValue(callDispositionQueue.getQueueId().toString()));
						} else {
							table.addCell(""); // Handle null case
						}
						break;
					case "queueName":
						table.addCell(getCellValue(callDispositionQueue.getQueueName()));
						break;
					case "agentId":
						table.addCell(getCellValue(callDispositionQueue.getAgentId()));
						break;
					case "agentName":
						// One user lookup per row when the agent name column is requested; an
						// unknown agent gives an empty cell.
						Optional<User> user = userRepository.findByUsername(callDispositionQueue.getAgentId());
						if(user.isPresent()) {
							table.addCell(getCellValue(user.get().getDescription()));
						}else {
							table.addCell("");
						}						
						break;
					case "phoneNumber":
						table.addCell(getCellValue(String.valueOf(callDispositionQueue.getPhoneNumber())));
						break;
					case "customerStatus":
						table.addCell(getCellValue(callDispositionQueue.getCustomerStatus()));
						break;
					case "recordLastModifiedOn":
						if (callDispositionQueue.getRecordLastModifiedOn() != null) {
							table.addCell(getCellValue(callDispositionQueue.getRecordLastModifiedOn().toString()));
						} else {
							table.addCell(""); // Handle null case
						}
						break;
					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			logger.error(e.getMessage());
		}

	}

	// this method will check the string and return "" empty string for the null or
	// empty
	private String getCellValue(String value) {
		return value != null && !value.isEmpty() ? value : "";
	}

	/**
	 * Appends the given number of blank paragraphs; for example, 2 adds two empty lines.
	 */
	private static void leaveEmptyLine(Paragraph paragraph, int number) {
		for (int i = 0; i < number; i++) {
			paragraph.add(new Paragraph(" "));
		}
	}

	// getting name of the PDF with date
	private String getPdfNameWithDate() {
		// Reads the clock again instead of using currentTime, so the date comes from when the name
		// is built.
		String localDateString = LocalDateTime.now().format(DateTimeFormatter.ofPattern(reportFileNameDateFormat));
		return reportFileName + "-" + localDateString + ".pdf";
	}

	/**
	 * Writes the request's range filters as one bold paragraph. A "from" filter opens a sentence
	 * with the column label and start value, and a following "to" filter appends the end value and
	 * a break. For example, from A then to B on recordCreatedOn gives "Record on the basis of
	 * Record Date: From A to B". Filters with any other direction are ignored.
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
					// The empty paragraph breaks the line, so the next "from" range starts on its
					// own line.
					advancedFilterParagraph.add(new Paragraph(""));
				}
			}

			document.add(advancedFilterParagraph);
		}
	}

	// saving the pdf bytes to specified destination path
	private void savePdfToDestination(byte[] pdfBytes, String destinationPath) {
		// Try-with-resources closes the stream, and FileOutputStream replaces any existing file at
		// this path.
		try (FileOutputStream fos = new FileOutputStream(destinationPath)) {
			fos.write(pdfBytes);
			logger.info("PDF saved to: {}", destinationPath);
		} catch (IOException e) {
			e.printStackTrace();
			logger.error("Failed to save PDF to: {}", destinationPath);
			// Rethrown unchecked so generatePdfReport can catch it and return ERROR.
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
			// The whole search request, columns and sort included, is stored as JSON text.
			pdfReportFilters.setFilterParameters(objectMapper.writeValueAsString(data));
			pdfReportFilters.setCreatedOnDate(LocalDateTime.now());
			pdfReportFilters.setPdfLocation(filePath);
			pdfReportFilters.setStatus("InProgress");

			// adding details into pdfReports Db
			pdfReportRepository.save(pdfReportFilters);

		} catch (JsonProcessingException e) {
			e.printStackTrace();
		}
	}

}
