/*
 * Builds a queue performance PDF from filtered database rows, writes it to a given file path, and
 * separately stores a report record holding the request as JSON. generatePdfReport is the entry
 * point. It stamps the time, sets up the page event, and picks a page size from the column count.
 * It then writes a title block and an optional filter summary, and on a new page a table that
 * createTable fills through getDbData, before savePdfToDestination writes the bytes. The instance
 * field currentTime and the static noOfColumns are set at the start of each generatePdfReport call
 * and read by the later steps.
 */
package com.welrozo.service.telemetry.main.queuePerformance.service;

import com.welrozo.db.billing.main.entity.PdfReportFilters;
import com.welrozo.db.billing.main.repository.PdfReportRepository;
import com.welrozo.db.telemetry.main.entity.AgentCDR;
import com.welrozo.db.telemetry.main.entity.QueuePerformance;
import com.welrozo.db.telemetry.main.repository.AgentCDRRepository;
import com.welrozo.db.telemetry.main.repository.QueuePerformanceRepository;
import com.welrozo.db.telemetry.main.specification.QueuePerformanceSpecification;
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
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Service;

@Service("queuePerformanceSummaryPdf")
public class QueuePerformancePdf implements PdfGeneratorService {

	/**
	 * Serves as the document title, the page event header text, the base of the download file name
	 * and the report name stored by createPdfReportRecord.
	 */
	private static String reportFileName = "Queue Performance Summary";

	/**
	 * Date part of the download file name: two-digit day, full month name and four-digit year,
	 * joined by underscores.
	 */
	private static String reportFileNameDateFormat = "dd_MMMM_yyyy";
	/**
	 * Uses a 12-hour clock (hh) with an AM/PM marker (a); it is used both for the "Report
	 * generated on" line and by the page event.
	 */
	private static String localDateFormat = "dd-MM-yyyy hh:mm:ss a";

	/**
	 * Set by generatePdfReport before any drawing; addLogoAndDocTitle formats it, so it must not
	 * be null when that method runs.
	 */
	LocalDateTime currentTime = null;

	/**
	 * Absolute path on the host file system, read both by the page event setup in init and by
	 * Image.getInstance in addLogoAndDocTitle.
	 */
	private static String logoImgPath = "/var/www/html/apple-icon.png";

	/**
	 * Static, so it is shared by every instance of the class; each generatePdfReport call
	 * overwrites it with the count of requested columns.
	 */
	private static int noOfColumns = 0;

	private static final Logger logger = LogManager.getLogger(QueuePerformancePdf.class);

	@Autowired
	QueuePerformanceRepository queuePerformanceRepository;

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

	@Autowired
	AgentCDRRepository agentCDRRepository;

	@Autowired
	QueuePerformanceService queuePerformanceService;

	/**
	 * Static fonts shared across calls: COURIER for the report name, COURIER_SMALL for the
	 * generation time line.
	 */
	private static Font COURIER = new Font(FontFamily.COURIER, 20, Font.BOLD);
	private static Font COURIER_SMALL = new Font(FontFamily.COURIER, 14, Font.BOLD);

	/**
	 * Any BadElementException or IOException from the page event setup is only printed, so report
	 * generation continues regardless.
	 */
	public void init(LocalDateTime currentTime) {
		try {
			pageNumberEvent.initialize(logoImgPath, reportFileName, localDateFormat, currentTime);
		} catch (BadElementException | IOException e) {
			e.printStackTrace();
		}
	}

	// Mapping of DB column names to display names
	private static final ConcurrentHashMap<String, String> columnMappings = new ConcurrentHashMap<>();
	static {
		// Keys must match the request's column names and the switch cases in getDbData; values
		// become the table header text and the field labels in the advanced filter summary.
		columnMappings.put("queue", "Queue ID");
		columnMappings.put("queueName", "Queue Name");
		columnMappings.put("callDirection", "Call Direction");
		columnMappings.put("recordEpoch", "Record DateTime");
		columnMappings.put("totalJoined", "Total Call Offered");
		columnMappings.put("totalConnectedWithAgent", "Total Call Answered");
		columnMappings.put("totalAbandonedAtQueue", "ABD At ACD");
		columnMappings.put("totalCustomerAgentTalkTime", "Total Talk Time");
		columnMappings.put("totalCustomerTime", "Total Customer Time");
		columnMappings.put("totalNoContact", "Total No Answered");
		columnMappings.put("totalWaitTime", "Total Wait Time");
		columnMappings.put("totalAbandonedAtAgent", "ABD At Agent");
		columnMappings.put("answerWaitSecond10", "Ans Wait 10 Second");
		columnMappings.put("answerWaitSecond20", "Ans Wait 20 Second");
		columnMappings.put("answerWaitSecond30", "Ans Wait 30 Second");
		columnMappings.put("answerWaitSecond40", "Ans Wait 40 Second");
		columnMappings.put("answerWaitSecond50", "Ans Wait 50 Second");
		columnMappings.put("answerWaitSecond60", "Ans Wait 60 Second");
		columnMappings.put("greaterAnswerWaitSecond60", "Ans Wait >60 Second");
		columnMappings.put("abandonedWaitSecond10", "ABD Wait 10 Second");
		columnMappings.put("abandonedWaitSecond20", "ABD Wait 20 Second");
		columnMappings.put("abandonedWaitSecond30", "ABD Wait 30 Second");
		columnMappings.put("abandonedWaitSecond40", "ABD Wait 40 Second");
		columnMappings.put("abandonedWaitSecond50", "ABD Wait 50 Second");
		columnMappings.put("abandonedWaitSecond60", "ABD Wait 60 Second");
		columnMappings.put("greaterAbandonedWaitSecond60", "ABD Wait >60 Second");
		columnMappings.put("averageNumberAgent", "Avg No of Agent");
		columnMappings.put("averageAnswerWaitTime", "Avg Ans Wait Time");
		columnMappings.put("totalAbandonedWaitTime", "Total ABD Wait Time");
		columnMappings.put("totalAnswerWaitTime", "Total Ans Wait Time");
		columnMappings.put("averageAbandonedWaitTime", "Avg ABD Wait Time");
		columnMappings.put("averageTalkTime", "Avg Talk Time");
		columnMappings.put("servicePercentage", "Service %");
		columnMappings.put("abandonedPercentage", "Abandoned %");
	}

	/**
	 * Runs the whole report in order: time stamp, page event setup, document, title, optional
	 * filter summary, table, close, then file save. On success the response carries OK and
	 * filePath. A DocumentException, whether from iText or wrapped by createTable, or an
	 * UncheckedIOException from the save, yields an ERROR response; other runtime exceptions pass
	 * to the caller.
	 */
	@Override
	public RequestResponse generatePdfReport(SearchRequest searchRequestData, String filePath, Principal principal) {

		RequestResponse returnValue = new RequestResponse();

		// currentTime is an instance field on a singleton service. It is read later by
		// addLogoAndDocTitle; DynamicPdfThreadService runs one report at a time on this bean.
		currentTime = LocalDateTime.now();
		init(currentTime);
		logger.info("Start generating pdf for matched columns:");
		try {

			// Stays null unless the principal passes checkRoleTL, in which case the queue list
			// from getQueueListByTeamLeader is handed to the filter specification.
			List<String> queueId = null;

			// principal.getName() is called here, so principal must not be null.
			if (userService.checkRoleTL(principal.getName())) {

				queueId = queueTLService.getQueueListByTeamLeader(principal.getName());

			}
			// Create a ByteArrayOutputStream to hold the PDF data
			noOfColumns = searchRequestData.getColumnNames().size();

			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

			Document document;

			// More than five columns gives a landscape A3 page and five or fewer give portrait A4;
			// for example, 6 columns use A3 rotated and 5 columns use A4.
			if (noOfColumns > 5) {
				document = new Document(PageSize.A3.rotate());
			} else {
				document = new Document(PageSize.A4);
			}

			// The page event is registered before document.open() so it receives the opening of
			// the document and of the first page.
			PdfWriter writer = PdfWriter.getInstance(document, byteArrayOutputStream);
			writer.setPageEvent(pageNumberEvent);
			document.open();

			addLogoAndDocTitle(document, searchRequestData, noOfColumns);

			// addAdvanceFilterRequest repeats this null and empty check through the getter.
			if (searchRequestData.advancedFilters != null && !searchRequestData.advancedFilters.isEmpty()) {

				// Add advanced filter request data to the PDF
				addAdvanceFilterRequest(document, searchRequestData);

			}

			// Starts the data table on its own page after the title block and filter summary.
			document.newPage();
			// queueId is passed through to the filter specification; any failure inside comes back
			// as a DocumentException and ends in the error response.
			createTable(document, noOfColumns, searchRequestData, queueId);

			// Close the document
			document.close();

			// The byte array is complete only after document.close() has flushed the writer.
			byte[] pdfBytes = byteArrayOutputStream.toByteArray();

			// Set up HTTP headers for the PDF
			HttpHeaders headers = new HttpHeaders();
			headers.setContentType(MediaType.parseMediaType("application/pdf"));
			// The name uses a fresh LocalDateTime.now(), not currentTime, so around midnight its
			// date can differ from the date printed on the title line.
			String filename = getPdfNameWithDate();

			// A write failure in savePdfToDestination ends in the error response below.
			savePdfToDestination(pdfBytes, filePath);

			headers.setContentDispositionFormData(filename, filename);
			headers.setCacheControl("must-revalidate, post-check=0, pre-check=0");

			logger.info("PDF generated successfully and saved to: {}", filePath);

			// The data returned is the path the PDF was written to.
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
	 * Lays out a one-column, full-width table of three borderless cells: the logo, the report name
	 * and the generation time. Logo scaling follows the column count. For A3 landscape (about 1191
	 * by 842 points) the logo becomes about 595 by 337; for A4 portrait (about 595 by 842) it
	 * becomes about 417 by 337. A DocumentException or IOException, such as a missing logo file,
	 * is logged and the title block is skipped.
	 */
	private void addLogoAndDocTitle(Document document, SearchRequest filterRequest, Integer columns) {

		try {

			logger.info("finding logo from location");

			PdfPTable table = new PdfPTable(1);
			table.setWidthPercentage(100);

			// Adding the logo image
			PdfPCell logoCell = new PdfPCell();
			logoCell.setHorizontalAlignment(Element.ALIGN_CENTER);
			logoCell.setBorder(Rectangle.NO_BORDER);
			Image img = Image.getInstance(logoImgPath);

			if (columns > 5) {
				// Scale the logo image to 50% of the page width and 40% of its height
				img.scaleAbsolute(document.getPageSize().getWidth() * 0.5f, document.getPageSize().getHeight() * 0.4f);
				img.setAlignment(Element.ALIGN_CENTER);
				logoCell.addElement(img);
			} else {
				// Scale the logo image to 70% of the page width and 40% of its height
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

	/**
	 * Queries the filtered QueuePerformance rows and counts distinct agents per day, queue and
	 * direction from AgentCDR. It then builds a table whose header row maps the requested names
	 * through columnMappings and has getDbData add the body. Every exception is logged and
	 * rethrown wrapped in a DocumentException.
	 */
	private void createTable(Document document, int noOfColumns, SearchRequest searchRequestData, List<String> queueId)
			throws DocumentException {

		try {

			logger.info("Starting creation of table for pdf");

			Specification<QueuePerformance> filters = QueuePerformanceSpecification.generateFilters(searchRequestData,
					queueId);

			// Sort the data
			Sort sort = null;
			// A missing or empty sortBy falls back to sorting by "queue".
			String sortBy = searchRequestData.sortBy != null && !searchRequestData.sortBy.isEmpty()
					? searchRequestData.sortBy : "queue";

			// Apply sorting based on sortBy and sortDirection from searchRequestData
			if (searchRequestData.sortDirection.equals("asc")) {
				sort = Sort.by(sortBy).ascending();
			} else if (searchRequestData.sortDirection.equals("desc")) {
				sort = Sort.by(sortBy).descending();
			}

			List<QueuePerformance> filteredData;
			// sort stays null when sortDirection is neither "asc" nor "desc", and the rows come
			// back unsorted. A null sortDirection throws on equals, which the catch below turns
			// into a DocumentException.
			if (sort != null) {
				filteredData = queuePerformanceRepository.findAll(filters, sort);
			} else {
				// No sorting, return only filtered data
				filteredData = queuePerformanceRepository.findAll(filters);
			}

			// Loads every AgentCDR record with no queue or date filter; the cast assumes the
			// repository returns a List.
			List<AgentCDR> allAgentCDRs = (List<AgentCDR>) agentCDRRepository.findAll();

			// Distinct agent names per day, queue and call direction
			Map<String, Set<String>> agentMap = new HashMap<>();

			// A record with no start time, queue, call direction or agent name is left out of the
			// agent counts.
			for (AgentCDR cdr : allAgentCDRs) {
				if (cdr.getStartTime() == null || cdr.getQueue() == null || cdr.getCallDirection() == null
						|| cdr.getAgentName() == null)
					continue;

				// The start time is read as epoch seconds and turned into a date in the JVM
				// default zone. The key is the ISO date, queue and call direction joined by "|".
				LocalDate date = Instant.ofEpochSecond(cdr.getStartTime()).atZone(ZoneId.systemDefault())
						.toLocalDate();
				String key = date + "|" + cdr.getQueue() + "|" + cdr.getCallDirection();

				// A set per key keeps agent names distinct, so an agent with many calls on the
				// same day, queue and direction counts once.
				agentMap.computeIfAbsent(key, k -> new HashSet<>()).add(cdr.getAgentName());
			}

			// Turns each set into its size; getDbData looks up these counts for the
			// averageNumberAgent column.
			Map<String, Integer> agentCountMap = agentMap.entrySet().stream()
					.collect(Collectors.toMap(Map.Entry::getKey, e -> e.getValue().size()));

			// One column per requested name; each body row fills the row fully only when every
			// requested name matches a case in getDbData.
			PdfPTable table = new PdfPTable(searchRequestData.getColumnNames().size());

			for (String columnName : searchRequestData.getColumnNames()) {

				// The header cells are blue with bold white Helvetica and have no border.
				BaseColor lightBlue = new BaseColor(2, 111, 194);
				PdfPCell cell = new PdfPCell(new Phrase(columnMappings.get(columnName),
						new Font(FontFamily.HELVETICA, 12, Font.BOLD, BaseColor.WHITE)));
				cell.setHorizontalAlignment(Element.ALIGN_CENTER);
				cell.setBackgroundColor(lightBlue);
				cell.setBorder(Rectangle.NO_BORDER);
				table.addCell(cell);
			}

			// Marks the first row as the header so it repeats at the top of each page the table
			// spans.
			table.setHeaderRows(1);

			getDbData(table, filteredData, searchRequestData.getColumnNames(), agentCountMap);

			document.add(table);

		} catch (Exception e) {
			e.printStackTrace();
			logger.error(e.getMessage());
			throw new DocumentException(e);
		}

	}

	/**
	 * For each row, adds one cell per requested column in request order through the switch.
	 * Numbers are rendered with String.valueOf and durations through
	 * DateFormatUtility.findLocalTime. Any exception is logged and swallowed, so the table keeps
	 * the cells added so far.
	 */
	private void getDbData(PdfPTable table, List<QueuePerformance> filteredData, List<String> columnNames1,
			Map<String, Integer> agentCountMap) {

		try {

			BaseColor lightBackground = new BaseColor(230, 230, 230);

			for (int rowIndex = 0; rowIndex < filteredData.size(); rowIndex++) {
				QueuePerformance queuePerformance = filteredData.get(rowIndex);

				// These default cell settings apply to cells added through addCell with a String
				// or Phrase; the header cells are PdfPCell objects and keep their own styling.
				table.setWidthPercentage(100);
				table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
				table.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);
				table.getDefaultCell().setBorder(Rectangle.NO_BORDER);

				// Zebra striping by row position: row 0 is white, row 1 grey, row 2 white, and so
				// on.
				if (rowIndex % 2 == 0) {
					table.getDefaultCell().setBackgroundColor(BaseColor.WHITE);
				} else {
					table.getDefaultCell().setBackgroundColor(lightBackground);
				}

				for (String columnName : columnNames1) {

					// A null talk time or customer time counts as zero. Both durations are rebuilt
					// once for every column of every row.
					Duration totalCustomerAgentTalkTime = Duration
							.ofSeconds(getDurationOrZero(queuePerformance.getTotalCustomerAgentTalkTime()));

					Duration totalCustomerTime = Duration
							.ofSeconds(getDurationOrZero(queuePerformance.getTotalCustomerTime()));

					switch (columnName) {
					case "queue":
						table.addCell(getCellValue(queuePerformance.getQueue()));
						break;
					case "queueName":
						table.addCell(getCellValue(queuePerformance.getQueueName()));
						break;
					case "callDirection":

						table.addCell(getCellValue(queuePerformance.getCallDirection()));
						break;
					case "recordEpoch":

						table.addCell(getCellValue(this.dateFormatUtility
								.epochToLocalDateForLocalTimeZone(queuePerformance.getRecordEpoch()).toString()));
						break;
					case "totalJoined":

						table.addCell(getCellValue(String.valueOf(queuePerformance.getTotalJoined())));
						break;
					case "totalConnectedWithAgent":

						table.addCell(getCellValue(String.valueOf(queuePerformance.getTotalConnectedWithAgent())));
						break;
					case "totalAbandonedAtQueue":

						table.addCell(getCellValue(String.valueOf(queuePerformance.getTotalAbandonedAtQueue())));
						break;

					case "totalCustomerAgentTalkTime":
						// Uses the Duration built above, so a null stored talk time shows as
						// findLocalTime of 0 seconds.
						table.addCell(DateFormatUtility.findLocalTime(totalCustomerAgentTalkTime.getSeconds()));

						break;
					case "totalCustomerTime":
						table.addCell(DateFormatUtility.findLocalTime(totalCustomerTime.getSeconds()));
						break;

					case "totalNoContact":

						table.addCell(getCellValue(String.valueOf(queuePerformance.getTotalNoContact())));
						break;
					case "totalWaitTime":

						// The raw getter value goes to findLocalTime here, with no null-to-zero
						// step.
						table.addCell(getCellValue(DateFormatUtility.findLocalTime(queuePerformance.getTotalWaitTime())));

						break;
					case "totalAbandonedAtAgent":
						table.addCell(getCellValue(String.valueOf(queuePerformance.getTotalAbandonedAtAgent())));
						break;
					case "answerWaitSecond10":
						table.addCell(getCellValue(String.valueOf(queuePerformance.getAnswerWaitSecond10())));
						break;
					case "answerWaitSecond20":
						table.addCell(getCellValue(String.valueOf(queuePerformance.getAnswerWaitSecond20())));
						break;
					case "answerWaitSecond30":
						table.addCell(getCellValue(String.valueOf(queuePerformance.getAnswerWaitSecond30())));
						break;
					case "answerWaitSecond40":
						table.addCell(getCellValue(String.valueOf(queuePerformance.getAnswerWaitSecond40())));
						break;
					case "answerWaitSecond50":
						table.addCell(getCellValue(String.valueOf(queuePerformance.getAnswerWaitSecond50())));
						break;
					case "answerWaitSecond60":
						table.addCell(getCellValue(String.valueOf(queuePerformance.getAnswerWaitSecond60())));
						break;
					case "greaterAnswerWaitSecond60":
						table.addCell(getCellValue(String.valueOf(queuePerformance.getGreaterAnswerWaitSecond60())));
						break;
					case "abandonedWaitSecond10":
						table.addCell(getCellValue(String.valueOf(queuePerformance.getAbandonedWaitSecond10())));
						break;
					case "abandonedWaitSecond20":
						table.addCell(getCellValue(String.valueOf(queuePerformance.getAbandonedWaitSecond20())));
						break;
					case "abandonedWaitSecond30":
						table.addCell(getCellValue(String.valueOf(queuePerformance.getAbandonedWaitSecond30())));
						break;
					case "abandonedWaitSecond40":
						table.addCell(getCellValue(String.valueOf(queuePerformance.getAbandonedWaitSecond40())));
						break;
					case "abandonedWaitSecond50":
						table.addCell(getCellValue(String.valueOf(queuePerformance.getAbandonedWaitSecond50())));
						break;
					case "abandonedWaitSecond60":
						table.addCell(getCellValue(String.valueOf(queuePerformance.getAbandonedWaitSecond60())));
						break;
					case "greaterAbandonedWaitSecond60":
						table.addCell(
								getCellValue(String.valueOf(queuePerformance.getGreaterAbandonedWaitSecond60())));
						break;

					case "averageNumberAgent":
						// The agent count comes from the map built in createTable, not from a
						// stored field. The key must be built exactly as there, with the ISO date,
						// queue and direction joined by "|". A key not found gives 0.
						String recordDate = this.dateFormatUtility
								.epochToLocalDateForLocalTimeZone(queuePerformance.getRecordEpoch()).toString();
						String avgKey = recordDate + "|" + queuePerformance.getQueue() + "|"
								+ queuePerformance.getCallDirection();
						Integer avgAgents = agentCountMap.getOrDefault(avgKey, 0);
						table.addCell(getCellValue(String.valueOf(avgAgents)));
						break;

					case "averageAnswerWaitTime":

						table.addCell(getCellValue(
								DateFormatUtility.findLocalTime(queuePerformance.getAverageAnswerWaitTime())));
						break;
					case "totalAbandonedWaitTime":

						table.addCell(getCellValue(
								DateFormatUtility.findLocalTime(queuePerformance.getTotalAbandonedWaitTime())));
						break;
					case "totalAnswerWaitTime":

						table.addCell(getCellValue(
								DateFormatUtility.findLocalTime(queuePerformance.getTotalAnswerWaitTime())));
						break;
					case "averageAbandonedWaitTime":

						table.addCell(getCellValue(
								DateFormatUtility.findLocalTime(queuePerformance.getAverageAbandonedWaitTime())));
						break;
					case "averageTalkTime":

						table.addCell(getCellValue(
								DateFormatUtility.findLocalTime(queuePerformance.getAverageTalkTime())));
						break;
					case "servicePercentage":
						table.addCell(getCellValue(String.valueOf(queuePerformance.getServicePercentage())));
						break;
					case "abandonedPercentage":
						table.addCell(getCellValue(String.valueOf(queuePerformance.getAbandonedPercentage())));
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
	 * Maps null and the empty string to "" and returns any other string unchanged.
	 */
	private String getCellValue(String value) {
		return value != null && !value.isEmpty() ? value : "";
	}

	/**
	 * Appends the given number of single-space paragraphs; zero or a negative number appends
	 * nothing.
	 */
	private static void leaveEmptyLine(Paragraph paragraph, int number) {
		for (int i = 0; i < number; i++) {
			paragraph.add(new Paragraph(" "));
		}
	}

	/**
	 * Produces the report name, a hyphen, the reportFileNameDateFormat date and ".pdf".
	 */
	private String getPdfNameWithDate() {
		String localDateString = LocalDateTime.now().format(DateTimeFormatter.ofPattern(reportFileNameDateFormat));
		return reportFileName + "-" + localDateString + ".pdf";
	}

	/**
	 * Builds one bold paragraph from the filters in list order. A "from" entry starts a line with
	 * the mapped field label and value, and a "to" entry appends its value and a line break; other
	 * directions are ignored. For example, a from entry on totalJoined with value 5 followed by a
	 * to entry with value 10 gives "Record on the basis of Total Call Offered: From 5 to 10". A
	 * field name not in columnMappings is concatenated as the text "null".
	 */
	private static void addAdvanceFilterRequest(Document document, SearchRequest searchRequestData)
			throws DocumentException {
		List<AdvanceFilter> advancedFilters = searchRequestData.getAdvancedFilters();

		if (advancedFilters != null && !advancedFilters.isEmpty()) {

			Paragraph advancedFilterParagraph = new Paragraph();
			Font boldFont = new Font(FontFamily.HELVETICA, 14, Font.BOLD);
			for (AdvanceFilter advanceFilter : advancedFilters) {

				// Sets the same bold 14-point font on each pass, so text added afterwards uses it.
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
	}

	/**
	 * Writes the whole byte array to the path, replacing any existing file; an IOException is
	 * logged and rethrown as UncheckedIOException so generatePdfReport returns its error response.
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
	 * Saves a report record under the given id with the SearchRequest serialized to JSON, the file
	 * path and status "InProgress". If serialization fails, the exception is printed and nothing
	 * is saved.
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

	/**
	 * Treats a null duration as 0 seconds so Duration.ofSeconds never receives null.
	 */
	private long getDurationOrZero(Long duration) {
		return (duration != null) ? duration : 0;
	}

}
