/*
 * Renders queue time-interval rows chosen by a SearchRequest into a PDF, writes it to a given file
 * path, and separately stores a filter record for such a report. generatePdfReport stamps the
 * current time, primes the shared page-number event through init, and sizes an iText document by
 * column count. It then adds the logo and title block, an optional filter summary, and, on a fresh
 * page, the data table, before writing the buffered bytes to disk. createTable selects rows
 * through a JPA Specification, narrowed to the caller's queues when the principal is a team
 * leader, and getDbData fills one cell per requested column. The outcome is reported as a
 * RequestResponse status rather than an exception.
 */
package com.welrozo.service.telemetry.main.queueTimeIntervalView.service;

import com.welrozo.db.billing.main.entity.PdfReportFilters;
import com.welrozo.db.billing.main.repository.PdfReportRepository;
import com.welrozo.db.telemetry.main.entity.view.QueueTimeIntervalView;
import com.welrozo.db.telemetry.main.repository.QueueTimeIntervalViewRepository;
import com.welrozo.db.telemetry.main.specification.QueueTimeIntervalViewSpecification;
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
 * Builds the Queue-Time-Interval PDF report and writes it to a caller-given path. It also records
 * the report's filters in the PDF report repository. The fields currentTime and noOfColumns are
 * overwritten on every call to generatePdfReport. Later steps read whatever the latest call
 * stored; DynamicPdfThreadService runs one report at a time on this bean.
 */
@Service(value = "queueTimeIntervalPdf")
public class QueueTimeIntervalPdf implements PdfGeneratorService{
	
	/**
	 * Report title, reused as the download name prefix, the page event title, the title paragraph
	 * and the stored record's report name.
	 */
	private static String reportFileName = "Queue-Time-Interval";
	/**
	 * Day, full month name and four-digit year joined by underscores, used only in the download
	 * file name.
	 */
	private static String reportFileNameDateFormat = "dd_MMMM_yyyy";
	/**
	 * 12-hour clock with an AM/PM marker, shared by the page event and the "Report generated on"
	 * line.
	 */
	private static String localDateFormat = "dd-MM-yyyy hh:mm:ss a";
	/**
	 * Null until the first generatePdfReport call, which sets it before anything reads it.
	 */
	LocalDateTime currentTime = null;

	/**
	 * Absolute path read both by the page event and by Image.getInstance in the title block.
	 */
	private static String logoImgPath = "/var/www/html/apple-icon.png";
	/**
	 * Static, so one value is shared by every instance and holds the latest request's column
	 * count.
	 */
	private static int noOfColumns = 0;
	private static final Logger logger = LogManager.getLogger(QueueTimeIntervalPdf.class);
	
	@Autowired
	QueueTimeIntervalViewRepository queueTimeIntervalViewRepository;
	@Autowired
	DynamicPdfThreadService generatingReports;
	
	@Autowired
	private PdfReportRepository pdfReportRepository;

	@Autowired
	PdfPageNumberEvent pageNumberEvent;
	@Autowired
	DateFormatUtility dateFormatUtility;

	@Autowired
	UserService userService;
	@Autowired
	QueueTLService queueTLService;

	private static Font COURIER = new Font(Font.FontFamily.COURIER, 20, Font.BOLD);
	private static Font COURIER_SMALL = new Font(Font.FontFamily.COURIER, 14, Font.BOLD);
	
	/**
	 * Maps request column keys to header labels for both the table header and the filter summary;
	 * a key missing here yields null from get.
	 */
	private static final ConcurrentHashMap<String, String> columnMappings = new ConcurrentHashMap<>();
	static {
		columnMappings.put("st", "Start Interval");
		columnMappings.put("et", "End Interval");
		columnMappings.put("queue", "Queue");
		columnMappings.put("queueName", "Queue Name");
		columnMappings.put("callOffered", "Total Call Offered");
		columnMappings.put("answered", "Total Call Answered");
		columnMappings.put("noAnswer", "Total Call Abandoned");
	}

	
	/**
	 * Hands the page event the logo, title, time pattern and time, so every page shows the same
	 * stamp as the title block; load failures are only printed and the report goes on.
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
		// init and the title block both use this value, so it must be set before them.
		currentTime = LocalDateTime.now();
		init(currentTime);
		logger.info("Start generating pdf for matched columns:");
		try {
			noOfColumns = searchRequestData.getColumnNames().size();
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			Document document;
			// More than five columns switches to landscape A3: six columns gives A3 rotated, five
			// gives portrait A4.
			if (noOfColumns > 5) {
				document = new Document(PageSize.A3.rotate());
			}else {
				document = new Document(PageSize.A4);
			}
			// The writer streams into the in-memory buffer; the page event is attached before open
			// so it also sees the first page.
			PdfWriter writer = PdfWriter.getInstance(document, byteArrayOutputStream);
			writer.setPageEvent(pageNumberEvent);
			document.open();
			addLogoAndDocTitle(document, searchRequestData, noOfColumns);
			// The filter summary appears only when at least one advanced filter exists.
			if (searchRequestData.advancedFilters != null && !searchRequestData.advancedFilters.isEmpty()) {
				addAdvanceFilterRequest(document, searchRequestData);
			}
			// Starts the data table on its own page, after the title block.
			document.newPage();
			createTable(document, noOfColumns, searchRequestData, principal);
			// Closing finishes the PDF, so the buffer holds a complete file only after this line.
			document.close();

			byte[] pdfBytes = byteArrayOutputStream.toByteArray();
			HttpHeaders headers = new HttpHeaders();
			headers.setContentType(MediaType.parseMediaType("application/pdf"));
			// Takes its date from a fresh now() call, not from currentTime.
			String filename = getPdfNameWithDate();
			// A write failure surfaces as UncheckedIOException and lands in the catch below as an
			// ERROR status.
			savePdfToDestination(pdfBytes,filePath);
			// Set the Content-Disposition header
			headers.setContentDispositionFormData(filename, filename);
			headers.setCacheControl("must-revalidate, post-check=0, pre-check=0");
			logger.info("PDF generated successfully and saved to: {}", filePath);
			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("File generated and saved successfully");
			// The response carries the saved file's path, not the PDF bytes.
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
	 * Builds a full-width, one-column, borderless table with three rows: logo, title and
	 * timestamp; any failure to load the image or add the table is logged, and the report
	 * continues without this block.
	 */
	private void addLogoAndDocTitle(Document document, SearchRequest filterRequest, Integer columns) {
		try {
			logger.info("finding logo from location");
			PdfPTable table = new PdfPTable(1);

			table.setWidthPercentage(100);
			// Add a logo to the PDF
			PdfPCell logoCell = new PdfPCell();
			logoCell.setHorizontalAlignment(Element.ALIGN_CENTER);
			logoCell.setBorder(Rectangle.NO_BORDER);
			Image img = Image.getInstance(logoImgPath);
			
			// The logo is stretched, not scaled proportionally: on A4 (595 by 842 points) it
			// becomes 416.5 by 336.8, while on wide A3 pages it takes half the width.
			if (columns > 5) {
				img.scaleAbsolute(document.getPageSize().getWidth() * 0.5f,
						document.getPageSize().getHeight() * 0.4f);
				img.setAlignment(Image.ALIGN_CENTER);
				logoCell.addElement(img);
			} else {
				img.scaleAbsolute(document.getPageSize().getWidth() * 0.7f,
						document.getPageSize().getHeight() * 0.4f);
				img.setAlignment(Image.ALIGN_CENTER);
				logoCell.addElement(img);
			}

			//table report title and current time
			PdfPCell reportNameCell = new PdfPCell();
			reportNameCell.setHorizontalAlignment(Element.ALIGN_CENTER);
			reportNameCell.setBorder(Rectangle.NO_BORDER);
			Paragraph p1 = new Paragraph(reportFileName, COURIER);
			reportNameCell.addElement(p1);
			PdfPCell dateTimeCell = new PdfPCell();
			dateTimeCell.setHorizontalAlignment(Element.ALIGN_CENTER);
			dateTimeCell.setBorder(Rectangle.NO_BORDER);
			// Uses the stored currentTime, so this line matches the stamp passed to the page
			// event.
			String localDateString = currentTime.format(DateTimeFormatter.ofPattern(localDateFormat));
			Paragraph p2 = new Paragraph("Report generated on " + localDateString, COURIER_SMALL);
			dateTimeCell.addElement(p2);

			// Add cells to the table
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
	 * Any exception raised here is logged and rethrown as a DocumentException, so the report
	 * fails.
	 */
	private void createTable(Document document, int noOfColumns, SearchRequest searchRequestData, Principal principal) throws DocumentException {
		try {
			logger.info("Starting creation of table for pdf");
			boolean teamLeaderUser = false;
			// Team-leader status decides whether rows are limited to that leader's queues; for
			// other users queueId stays null.
			if (userService.checkRoleTL(principal.getName())) {
				teamLeaderUser = true;
			}
			List<String> queueId=null;
			if(teamLeaderUser == true) {
				queueId = queueTLService.getQueueListByTeamLeader(principal.getName());
			}
			Specification<QueueTimeIntervalView> filters = QueueTimeIntervalViewSpecification.generateFilters(searchRequestData, teamLeaderUser,queueId);
			Sort sort = null;
			// Falls back to the "queue" column when sortBy is null or empty.
			String sortBy = searchRequestData.sortBy != null && !searchRequestData.sortBy.isEmpty()
					? searchRequestData.sortBy : "queue";
			// Only exact, case-sensitive "asc" or "desc" set a sort; any other value leaves sort
			// null, and rows come back unsorted.
			if (searchRequestData.sortDirection.equals("asc")) {
				 sort = Sort.by(sortBy).ascending();
			}else if (searchRequestData.sortDirection.equals("desc")) {
				 sort = Sort.by(sortBy).descending();
			}
			List<QueueTimeIntervalView> filteredData = null;
			if (sort != null) {
			filteredData = queueTimeIntervalViewRepository.findAll(filters, sort);
			}else {
				filteredData = queueTimeIntervalViewRepository.findAll(filters);
			}
			// Header cells are added in request order, and getDbData must add row cells in that
			// same order for the columns to line up.
			PdfPTable table = new PdfPTable(searchRequestData.getColumnNames().size());
			for (String columnName : searchRequestData.getColumnNames()) {
				BaseColor lightBlue = new BaseColor(2, 111, 194); // RGB values for the header blue
				PdfPCell cell = new PdfPCell(new Phrase(columnMappings.get(columnName),
						new Font(Font.FontFamily.HELVETICA, 12, Font.BOLD, BaseColor.WHITE)));
				cell.setHorizontalAlignment(Element.ALIGN_CENTER);
				cell.setBackgroundColor(lightBlue);
				cell.setBorder(Rectangle.NO_BORDER); // No border
				table.addCell(cell);
			}
		
			// Marks the first row as the header, so iText repeats it on every page the table
			// spans.
			table.setHeaderRows(1); // Set the first row as the header
			getDbData(table, filteredData, searchRequestData.getColumnNames());
			document.add(table);
		} catch (Exception e) {
			e.printStackTrace();
			logger.error(e.getMessage());
			throw new DocumentException(e);
		}
	}

	/**
	 * Fills the table row by row, one cell per requested column, using the default-cell style set
	 * at the start of each row. Exceptions are logged and swallowed, and rows added before the
	 * failure stay in the table.
	 */
	private void getDbData(PdfPTable table, List<QueueTimeIntervalView> filteredData, List<String> columnNames) {
		try {
			BaseColor lightBackground = new BaseColor(230, 230, 230); // RGB values for light gray color
			for (int rowIndex = 0; rowIndex < filteredData.size(); rowIndex++) {
				QueueTimeIntervalView queueTimeIntervalView = filteredData.get(rowIndex);
				// Default-cell settings only affect cells added after them through
				// addCell(String), so they are applied again for every row.
				table.setWidthPercentage(100f);
				table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
				table.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);
				table.getDefaultCell().setBorder(Rectangle.NO_BORDER);

				// Alternate row background colors
				if (rowIndex % 2 == 0) {
					table.getDefaultCell().setBackgroundColor(BaseColor.WHITE);
				} else {
					table.getDefaultCell().setBackgroundColor(lightBackground);

				}
				for (String columnName : columnNames) {
					switch (columnName) {
					case "st":
						// A null start or end time, or queue name, gives an empty cell.
						table.addCell(getCellValue(queueTimeIntervalView.getSt() != null ? queueTimeIntervalView.getSt().toString() : null));
						break;
					case "et":
						table.addCell(getCellValue(queueTimeIntervalView.getEt() != null ? queueTimeIntervalView.getEt().toString() : null));
						break;
					case "queue":
						table.addCell(getCellValue(queueTimeIntervalView.getQueue()));
						break;
					case "queueName":
						table.addCell(getCellValue(queueTimeIntervalView.getQueueName()));
						break;
					case "callOffered":
						table.addCell(getCellValue(queueTimeIntervalView.getCallOffered().toString()));
						break;
					case "answered":
						table.addCell(getCellValue(queueTimeIntervalView.getAnswered().toString()));
						break;
					case "noAnswer":
						table.addCell(getCellValue(queueTimeIntervalView.getNoAnswer().toString()));
						break;
					default:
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
	 * Null and empty values both become an empty string, so the cell still exists and the column
	 * count is kept.
	 */
	private String getCellValue(String value) {
		return (value != null && !value.isEmpty()) ? value : "";
	}

	/**
	 * Appends the given number of blank-line paragraphs; zero or a negative count adds nothing.
	 */
	private static void leaveEmptyLine(Paragraph paragraph, int number) {
		for (int i = 0; i < number; i++) {
			paragraph.add(new Paragraph(" "));
		}
	}

	/**
	 * Example result: the report title, a hyphen, the underscore-joined date, then ".pdf".
	 */
	private String getPdfNameWithDate() {
		String localDateString = LocalDateTime.now().format(DateTimeFormatter.ofPattern(reportFileNameDateFormat));
		return reportFileName +"-"+localDateString +".pdf";
	}

	/**
	 * Builds one bold paragraph from the filters in list order: a "from" filter starts a sentence
	 * with the mapped label, and the next "to" filter closes it. For example, from 10 then to 20
	 * on callOffered reads "Record on the basis of Total Call Offered: From 10 to 20". Filters
	 * with any other direction are ignored.
	 */
	private static void addAdvanceFilterRequest(Document document, SearchRequest searchRequestData)
			throws DocumentException {
		List<AdvanceFilter> advancedFilters = searchRequestData.getAdvancedFilters();
		// Repeats the caller's check, so a direct call with a null or empty list adds nothing to
		// the document.
		if (!(advancedFilters == null || advancedFilters.isEmpty())) {
			Paragraph advancedFilterParagraph = new Paragraph();
			Font boldFont = new Font(Font.FontFamily.HELVETICA, 14, Font.BOLD);
			for (AdvanceFilter advanceFilter : advancedFilters) {         
				advancedFilterParagraph.setFont(boldFont);
				if("from".equals(advanceFilter.getDirection())) {
					advancedFilterParagraph.add("Record on the basis of " +columnMappings.get(advanceFilter.getFieldName()) + ": From " +advanceFilter.getValue());	
				}else if ("to".equals(advanceFilter.getDirection())) {
					advancedFilterParagraph.add(" to " +advanceFilter.getValue());
					// The empty nested paragraph breaks the line, so the next from/to pair starts
					// on its own line.
					advancedFilterParagraph.add(new Paragraph(""));
				}	
			}
			document.add(advancedFilterParagraph);
		}
	}
	
	/**
	 * Writes all bytes in one call; the try-with-resources closes the stream on both success and
	 * failure.
	 */
	private void savePdfToDestination(byte[] pdfBytes, String destinationPath) {
	    // Any existing file at the path is overwritten. Failures are logged and rethrown.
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
			// A new ObjectMapper is created on every call, with default settings.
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
