/*
 * Builds the customer call-record PDF report and writes it to a file path given by the caller.
 * generatePdfReport stamps currentTime, sets up the page-number event, and picks the page size
 * from the requested column count. It then adds a logo-and-title block, an optional summary of the
 * advanced filters, and a table of CustomerCDR rows. The rows are fetched with role-based queue
 * filtering and the requested sort. addLogoAndDocTitle reads the currentTime field, so
 * generatePdfReport must set it before the title block is built. createPdfReportRecord separately
 * saves an "InProgress" report record holding the request as JSON.
 */
package com.welrozo.service.telemetry.main.customerCDR.service;

import com.welrozo.db.billing.main.entity.PdfReportFilters;
import com.welrozo.db.billing.main.repository.PdfReportRepository;
import com.welrozo.db.telemetry.main.entity.CustomerCDR;
import com.welrozo.db.telemetry.main.repository.CustomerCDRRepository;
import com.welrozo.db.telemetry.main.specification.CustomerCDRSpecification;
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

@Service("customerCDRPdf")
public class CustomerCDRPdf implements PdfGeneratorService {

	private static final Logger logger = LogManager.getLogger(CustomerCDRPdf.class);

	/**
	 * Report name, used as the title text, the download file name prefix, the page-event header
	 * and the saved record's report name.
	 */
	private static String reportFileName = "Customer-CDR Report";
	/**
	 * Day, full month name and four-digit year joined by underscores, used only in the download
	 * file name.
	 */
	private static String reportFileNameDateFormat = "dd_MMMM_yyyy";
	/**
	 * Uses a 12-hour clock (hh) with an AM/PM marker (a). It is used in the title block and passed
	 * to the page-number event.
	 */
	private static String localDateFormat = "dd-MM-yyyy hh:mm:ss a";
	/**
	 * Shared per bean instance and overwritten on every generatePdfReport call.
	 */
	LocalDateTime currentTime = null;
	/**
	 * Absolute path read both by the page event and by addLogoAndDocTitle. If it cannot be read,
	 * Image.getInstance throws, and the whole title block is skipped, not only the logo.
	 */
	private static String logoImgPath = "/var/www/html/apple-icon.png";
	/**
	 * Static and written on every request, one report at a time on this bean; it is passed
	 * along as a parameter, not read back from this field.
	 */
	private static int noOfColumns = 0;

	@Autowired
	CustomerCDRRepository customerCDRRepository;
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

	private static Font COURIER = new Font(Font.FontFamily.COURIER, 20, Font.BOLD);
	private static Font COURIER_SMALL = new Font(Font.FontFamily.COURIER, 14, Font.BOLD);
	/**
	 * Keys are the field names sent in the request's column list and filters. Values are the
	 * labels shown in the table header and in the filter summary.
	 */
	private static final ConcurrentHashMap<String, String> columnMappings = new ConcurrentHashMap<>();

	static {
		columnMappings.put("queue", "Acd Number");
		columnMappings.put("queueStrategy", "ACD Strategy");
		columnMappings.put("queueType", "QUEUE TYPE");
		columnMappings.put("callDirection", "CALL FROM");
		columnMappings.put("answeredBy", "Answered Operator Extension");
		columnMappings.put("answeredByName", "Answered Operator Name");
		columnMappings.put("agentTalkedTo", "CALLER NUMBER");
		columnMappings.put("customerName", "Caller Name");
		columnMappings.put("startTime", "Start Time");
		columnMappings.put("answerTime", "Answer Time");
		columnMappings.put("waitTime", "Wait Time");
		columnMappings.put("status", "Status");
		columnMappings.put("agentTalkTime", "Talk Time");
		columnMappings.put("callType", "Call Type");
		columnMappings.put("pulse", "Pulse");
		columnMappings.put("transferType", "Transfer Type");
		columnMappings.put("transferBy", "Transferred By");
		columnMappings.put("transferTo", "Transferred To");
		columnMappings.put("transferStatus", "Transfer Status");
		columnMappings.put("cost", "Call Cost");
		columnMappings.put("endTime", "Call End Time");
		columnMappings.put("mos", "MOS");
	}

	/**
	 * A failure to load the logo or set up the event is only printed, and report generation
	 * carries on.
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
		// Must be set before addLogoAndDocTitle, which formats this field for the "Report
		// generated on" line.
		currentTime = LocalDateTime.now();
		init(currentTime);
		logger.info("Start generating pdf for matched columns:");
		try {
			noOfColumns = searchRequestData.getColumnNames().size();
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			Document document;
			// More than five columns gives a landscape A3 page and five or fewer gives portrait
			// A4. For example, six columns go on a rotated A3 page.
			if (noOfColumns > 5)
				document = new Document(PageSize.A3.rotate());
			else
				document = new Document(PageSize.A4);
			// The writer and page event must be attached before document.open() so the event sees
			// every page.
			PdfWriter writer = PdfWriter.getInstance(document, byteArrayOutputStream);
			writer.setPageEvent(pageNumberEvent);
			document.open();
			addLogoAndDocTitle(document, searchRequestData, noOfColumns);
			if (searchRequestData.advancedFilters != null && !searchRequestData.advancedFilters.isEmpty()) {
				addAdvanceFilterRequest(document, searchRequestData);
			}
			// The data table always starts on a fresh page after the title block and filter
			// summary.
			document.newPage();
			createTable(document, noOfColumns, searchRequestData, principal);
			document.close();
			// Read only after document.close(), so the buffer holds the finished PDF.
			byte[] pdfBytes = byteArrayOutputStream.toByteArray();
			HttpHeaders headers = new HttpHeaders();
			headers.setContentType(MediaType.parseMediaType("application/pdf"));
			String filename = getPdfNameWithDate();
			// A write failure in savePdfToDestination is thrown on and reported as an error below.
			savePdfToDestination(pdfBytes, filePath);
			headers.setContentDispositionFormData(filename, filename);
			headers.setCacheControl("must-revalidate, post-check=0, pre-check=0");
			logger.info("PDF generated successfully and saved to: {}", filePath);
			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("File generated and saved successfully");
			// The response carries back the same path the caller supplied, not the generated
			// download name.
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
	 * Adds a borderless single-column table that stacks the logo, the report name and the
	 * generation time. The logo is stretched to a share of the page rather than keeping its aspect
	 * ratio.
	 */
	private void addLogoAndDocTitle(Document document, SearchRequest filterRequest, Integer columns) {
		try {
			logger.info("finding logo from location");
			PdfPTable table = new PdfPTable(1);
			table.setWidthPercentage(100);
			PdfPCell logoCell = new PdfPCell();
			logoCell.setHorizontalAlignment(Paragraph.ALIGN_CENTER);
			logoCell.setBorder(PdfPCell.NO_BORDER);
			Image img = Image.getInstance(logoImgPath);
			if (columns > 5) {
				// On rotated A3 (1191 x 842 points) this gives about 595.5 x 336.8 points.
				img.scaleAbsolute(document.getPageSize().getWidth() * 0.5f, document.getPageSize().getHeight() * 0.4f);
				img.setAlignment(Paragraph.ALIGN_CENTER);
				logoCell.addElement(img);
			} else {
				// On portrait A4 (595 x 842 points) this gives about 416.5 x 336.8 points.
				img.scaleAbsolute(document.getPageSize().getWidth() * 0.7f, document.getPageSize().getHeight() * 0.4f);
				img.setAlignment(Paragraph.ALIGN_CENTER);
				logoCell.addElement(img);
			}

			PdfPCell reportNameCell = new PdfPCell();
			reportNameCell.setHorizontalAlignment(Paragraph.ALIGN_CENTER);
			reportNameCell.setBorder(PdfPCell.NO_BORDER);
			com.itextpdf.text.Paragraph p1 = new com.itextpdf.text.Paragraph(reportFileName, COURIER);
			reportNameCell.addElement(p1);

			PdfPCell dateTimeCell = new PdfPCell();
			dateTimeCell.setHorizontalAlignment(Paragraph.ALIGN_CENTER);
			dateTimeCell.setBorder(PdfPCell.NO_BORDER);
			String localDateString = currentTime.format(DateTimeFormatter.ofPattern(localDateFormat));
			com.itextpdf.text.Paragraph p2 = new com.itextpdf.text.Paragraph("Report generated on " + localDateString,
					COURIER_SMALL);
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
	 * Decides team-leader scope from the principal and builds the query specification. It loads
	 * every matching row with no paging and writes the header and data rows into one table.
	 */
	private void createTable(Document document, int noOfColumns, SearchRequest searchRequestData, Principal principal)
			throws DocumentException {
		try {
			logger.info("Starting creation of table for pdf");
			boolean teamLeaderUser = false;
			if (userService.checkRoleTL(principal.getName())) {
				teamLeaderUser = true;
			}
			List<String> queueId = null;
			// Only team leaders get a queue list; for other users queueId stays null when passed
			// to generateFilters.
			if (teamLeaderUser) {
				queueId = queueTLService.getQueueListByTeamLeader(principal.getName());
			}
			Specification<CustomerCDR> filters = CustomerCDRSpecification.generateFilters(searchRequestData,
					teamLeaderUser, queueId);
			Sort sort = null;
			// A null or empty sortBy falls back to startTime.
			String sortBy = searchRequestData.sortBy != null && !searchRequestData.sortBy.isEmpty()
					? searchRequestData.sortBy : "startTime";
			// The sort direction must be exactly "asc" or "desc". Any other value gives an
			// unsorted query. A null sortDirection throws, which the catch below passes on as a
			// DocumentException.
			if (searchRequestData.sortDirection.equals("asc")) {
				sort = Sort.by(sortBy).ascending();
			} else if (searchRequestData.sortDirection.equals("desc")) {
				sort = Sort.by(sortBy).descending();
			}
			List<CustomerCDR> filteredData;
			if (sort != null) {
				filteredData = customerCDRRepository.findAll(filters, sort);
			} else {
				filteredData = customerCDRRepository.findAll(filters);
			}

			// Create the table
			PdfPTable table = new PdfPTable(searchRequestData.getColumnNames().size());
			// Add table header
			for (String columnName : searchRequestData.getColumnNames()) {
				BaseColor lightBlue = new BaseColor(2, 111, 194);
				PdfPCell cell = new PdfPCell(new Phrase(columnMappings.get(columnName),
						new com.itextpdf.text.Font(com.itextpdf.text.Font.FontFamily.HELVETICA,
								12, com.itextpdf.text.Font.BOLD, BaseColor.WHITE)));
				cell.setHorizontalAlignment(Paragraph.ALIGN_CENTER);
				cell.setBackgroundColor(lightBlue);
				cell.setBorder(PdfPCell.NO_BORDER);
				table.addCell(cell);
			}
			// Marks the first row as a header, which PdfPTable repeats at the top of each page the
			// table spans.
			table.setHeaderRows(1);
			// Add data rows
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
	 * addCell(String) copies the table's default cell, so each row first resets the default cell's
	 * alignment, border and background. Each row then adds one cell per requested column, in
	 * request order. An exception stops the loop, and the rows already added stay in the table.
	 */
	private void getDbData(PdfPTable table, List<CustomerCDR> filteredData, List<String> columnNames) {
		try {
			BaseColor lightBackground = new BaseColor(230, 230, 230);
			for (int rowIndex = 0; rowIndex < filteredData.size(); rowIndex++) {
				CustomerCDR customerCDR = filteredData.get(rowIndex);
				table.setWidthPercentage(100);
				table.getDefaultCell().setHorizontalAlignment(Paragraph.ALIGN_CENTER);
				table.getDefaultCell().setVerticalAlignment(Paragraph.ALIGN_MIDDLE);
				table.getDefaultCell().setBorder(PdfPCell.NO_BORDER);

				// Row 0 is white, row 1 grey, row 2 white, and so on, giving alternating stripes.
				if (rowIndex % 2 == 0) {
					// Even row: set background color to white
					table.getDefaultCell().setBackgroundColor(BaseColor.WHITE);
				} else {
					// Odd row: set background color to light background
					table.getDefaultCell().setBackgroundColor(lightBackground);
				}
				for (String columnName : columnNames) {
					switch (columnName) {
					case "queue" -> table.addCell(getCellValue(customerCDR.getQueue()));
					case "queueStrategy" -> table.addCell(getCellValue(customerCDR.getQueueStrategy()));
					case "queueType" -> table.addCell(getCellValue(customerCDR.getQueueType()));
					case "callDirection" -> table.addCell(getCellValue(customerCDR.getCallDirection()));
					case "answeredBy" -> table.addCell(getCellValue(customerCDR.getAnsweredBy()));
					case "agentTalkedTo" -> table.addCell(getCellValue(customerCDR.getAgentTalkedTo()));
					// Start and end times go through formatNullableDate. Answer time uses a
					// different utility method meant to handle a zero value.
					case "startTime" -> {
						if (customerCDR.getStartTime() != null) {
							table.addCell(formatNullableDate(customerCDR.getStartTime()).toString());
						} else {
							table.addCell("");
						}
					}
					case "endTime" -> {
						if (customerCDR.getEndTime() != null) {
							table.addCell(formatNullableDate(customerCDR.getEndTime()).toString());
						} else {
							table.addCell("");
						}
					}
					case "answerTime" -> {
						if (customerCDR.getAnswerTime() != null) {
							table.addCell(dateFormatUtility
									.epochToLocalDateTimeAsStringForSecondToHandleZero(customerCDR.getAnswerTime())
									.toString());
						} else {
							table.addCell("");
						}
					}
					case "answeredByName" -> table.addCell(getCellValue(customerCDR.getAnsweredByName()));
					case "customerNumber" -> table.addCell(getCellValue(customerCDR.getCustomerNumber()));
					case "customerName" -> table.addCell(getCellValue(customerCDR.getCustomerName()));
					// Wait and talk durations are converted by findLocalTime before getCellValue
					// maps null or empty to a blank cell.
					case "waitTime" -> table.addCell(getCellValue(dateFormatUtility.findLocalTime(customerCDR.getWaitTime())));
					case "status" -> table.addCell(getCellValue(customerCDR.getStatus()));
					case "agentTalkTime" -> table.addCell(getCellValue(dateFormatUtility.findLocalTime(customerCDR.getAgentTalkTime())));
					case "callType" -> {
						if (customerCDR.getCallType() != null) {
							// Numeric values are turned into text with String.valueOf once the
							// null check passes.
							table.addCell(getCellValue(String.valueOf(customerCDR.getCallType())));
						} else {
							table.addCell("");
						}
					}
					case "pulse" -> {
						if (customerCDR.getPulse() != null) {
							table.addCell(getCellValue(String.valueOf(customerCDR.getPulse())));
						} else {
							table.addCell("");
						}
					}
					case "transferType" -> table.addCell(getCellValue(customerCDR.getTransferType()));
					case "transferBy" -> table.addCell(getCellValue(customerCDR.getTransferBy()));
					case "transferTo" -> table.addCell(getCellValue(customerCDR.getTransferTo()));
					case "transferStatus" -> table.addCell(getCellValue(customerCDR.getTransferStatus()));
					case "cost" -> {
						if (customerCDR.getCost() != null) {
							table.addCell(getCellValue(String.valueOf(customerCDR.getCost())));
						} else {
							table.addCell("");
						}
					}
					case "mos" -> {
						// A null MOS gives an empty cell. A stored value of exactly zero is
						// printed as "4.3", not as "0".
						if (customerCDR.getMos() == null) {
							table.addCell("");
						} else if (customerCDR.getMos().compareTo(BigDecimal.valueOf(0)) == 0) {
							table.addCell("4.3");
						} else {
							table.addCell(getCellValue(customerCDR.getMos().toString()));
						}
					}
				}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			logger.error(e.getMessage());
		}
	}

	/**
	 * Converts epoch milliseconds in two steps: first to a date-time string, then into the display
	 * format. A null value gives an empty string.
	 */
	private String formatNullableDate(Long epochMillis) {
		if (epochMillis != null) {
			return dateFormatUtility.dateAndTimeFormatterForSeconds(
					dateFormatUtility.epochToLocalDateTimeAsStringForSecond(epochMillis));
		}
		return "";
	}

	/**
	 * Null and empty strings both become "", so the table always receives a non-null cell text.
	 */
	private String getCellValue(String value) {
		return (value != null && !value.isEmpty()) ? value : "";
	}

	/**
	 * Appends the given number of single-space paragraphs; zero or a negative count adds nothing.
	 */
	private static void leaveEmptyLine(Paragraph paragraph, int number) {
		for (int i = 0; i < number; i++) {
			paragraph.add(new Paragraph(" "));
		}
	}

	/**
	 * Uses the current clock rather than currentTime, so the name's date can differ from the title
	 * line if generation crosses midnight.
	 */
	private String getPdfNameWithDate() {
		String localDateString = LocalDateTime.now().format(DateTimeFormatter.ofPattern(reportFileNameDateFormat));
		return reportFileName + "-" + localDateString + ".pdf";
	}

	/**
	 * Turns the advanced filters into one bold paragraph, and filters with a direction other than
	 * "from" or "to" are ignored. Order matters: a "to" entry is appended to whatever text came
	 * before it.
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
					// For example, a "from" of 10 followed by a "to" of 20 on waitTime reads
					// "Record on the basis of Wait Time: From 10 to 20".
					advancedFilterParagraph.add("Record on the basis of "
							+ columnMappings.get(advanceFilter.getFieldName()) + ": " + "From "
							+ advanceFilter.getValue());
				} else if ("to".equals(advanceFilter.getDirection())) {
					advancedFilterParagraph.add(" to " + advanceFilter.getValue());
					// The empty paragraph ends the line, so the next from/to pair starts on its
					// own line.
					advancedFilterParagraph.add(new Paragraph(""));
				}
			}
			document.add(advancedFilterParagraph);
		}
	}

	/**
	 * Creates or overwrites the file at destinationPath. An IOException is wrapped as
	 * UncheckedIOException so generatePdfReport can report it as an error.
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
	 * Saves a report record keyed by the given id, with the request serialized to JSON by a new
	 * ObjectMapper. If serialization fails, the exception is only printed and no record is saved.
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
