/*
 * Builds the Daily Performance Summary PDF from agent performance rows. generatePdfReport sets up
 * the page-number event and picks the page size from the column count. It then writes a logo and
 * title block, an optional filter summary and a data table, and saves the bytes to the given path.
 * createTable loads rows through a role-dependent specification, merges every row of one agent
 * into a single entity, and renders one cell per requested column, deriving login, idle, break and
 * unservice times partly from the current clock. createPdfReportRecord separately stores an
 * "InProgress" record holding the serialized request, and the fields currentTime and noOfColumns
 * are set per call and read by later steps of the same call.
 */
package com.welrozo.service.telemetry.main.agentPerformanceSummary.service;

import com.welrozo.db.billing.main.entity.PdfReportFilters;
import com.welrozo.db.billing.main.repository.PdfReportRepository;
import com.welrozo.db.telemetry.main.entity.AgentPerformanceSummary;
import com.welrozo.db.telemetry.main.repository.AgentPerformanceSummaryRepository;
import com.welrozo.db.telemetry.main.specification.AgentPerformanceSummarySpecification;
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
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.security.Principal;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Service;

@Service("dailyPerformanceSummaryPDF")
public class DailyPerformanceSummaryReportPDF implements PdfGeneratorService {

	private static final Logger logger = LogManager.getLogger(DailyPerformanceSummaryReportPDF.class);

	/**
	 * Used as the PDF title, the page-event title, the stored report name and the file name
	 * prefix.
	 */
	private static String reportFileName = "Daily Performance Summary Report";
	/**
	 * Pattern for the file name: day, full month name and year joined by underscores.
	 */
	private static String reportFileNameDateFormat = "dd_MMMM_yyyy";
	/**
	 * 12-hour clock with an AM/PM marker, shared by the page-number event and the "Report
	 * generated on" line.
	 */
	private static String localDateFormat = "dd-MM-yyyy hh:mm:ss a";

	/**
	 * Set at the start of each generatePdfReport call; addLogoAndDocTitle formats it, so it must
	 * be set before the title block is built.
	 */
	LocalDateTime currentTime = null;

	/**
	 * Absolute file path read both by the page event and by Image.getInstance; if it can't be
	 * read, the whole title block is skipped.
	 */
	private static String logoImgPath = "/var/www/html/apple-icon.png";
	/**
	 * Written from the request's column list; it decides A3 landscape versus A4 and the logo
	 * width.
	 */
	private static int noOfColumns = 0;

	@Autowired
	private AgentPerformanceSummaryRepository repository;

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
	
	private static final String NET_LOGIN_TIME_COLUMN = "netLoginTime";

	/**
	 * Title font; COURIER_SMALL below is used for the generation timestamp.
	 */
	private static Font COURIER = new Font(Font.FontFamily.COURIER, 20, Font.BOLD);
	private static Font COURIER_SMALL = new Font(Font.FontFamily.COURIER, 14, Font.BOLD);
	/**
	 * Maps request column keys to header labels; addAdvanceFilterRequest also uses it to label the
	 * filtered field.
	 */
	private static final ConcurrentHashMap<String, String> columnMappings = new ConcurrentHashMap<>();
	
	static {
		columnMappings.put(NET_LOGIN_TIME_COLUMN, "Total Login Time");
		columnMappings.put("fullname", "Agent Name");
		columnMappings.put("agentName", "AgentId");
		columnMappings.put("totalOffered", "Call Offered");
		columnMappings.put("totalDialed", "Dialed Out");
		columnMappings.put("totalNoAnswered", "Total No Answered");
		columnMappings.put("totalAnswered", "Total Answered");
		columnMappings.put("inAnswered", "In Answered");
		columnMappings.put("outAnswered", "Out Answered");
		columnMappings.put("inNoAnswered", "In No Answered");
		columnMappings.put("outNoAnswered", "Out No Answered");
		columnMappings.put("inTalkDuration", "In Talk Time");
		columnMappings.put("outTalkDuration", "Out Talk Time");
		columnMappings.put("totalRingDuration", "Total Ring Time");
		columnMappings.put("totalTalkDuration", "Total Talk Time");
		columnMappings.put("averageTalkDuration", "Avg Talk Time");
		columnMappings.put("totalIdleDuration", "Total Idle Time");
		columnMappings.put("totalBreakDuration", "Total Break Time");
		columnMappings.put("totalLoginDuration", "Net Login Time");
		columnMappings.put("totalAcwDuration", "ACW Time");
		columnMappings.put("second10", "10 Sec");
		columnMappings.put("second20", "20 Sec");
		columnMappings.put("second30", "30 Sec");
		columnMappings.put("second40", "40 Sec");
		columnMappings.put("second50", "50 Sec");
		columnMappings.put("second60", "60 Sec");
		columnMappings.put("startDate", "Start Date");
		columnMappings.put("unServiceDuration", "Total Unservice Time");
		columnMappings.put("numberOfDays", "Number Of Days");
	}

	/**
	 * Hands logo path, title, date pattern and time to the page-number event before the writer
	 * exists; a failure loading the logo is only printed and the report is still produced.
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
		// currentTime is an instance field on a singleton service. It is also read by
		// addLogoAndDocTitle; DynamicPdfThreadService runs one report at a time on this bean.
		currentTime = LocalDateTime.now();
		init(currentTime);
		logger.info("Start generating pdf for matched columns:");

		try {
			// The column count is stored in a static field that is shared by all requests to this
			// service, which run one at a time.
			noOfColumns = searchRequestData.getColumnNames().size();

			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			Document document;
			// More than five columns switch to rotated A3, e.g. 6 columns give landscape A3 and 5
			// give portrait A4.
			if (noOfColumns > 5) {
				document = new Document(PageSize.A3.rotate());
			} else {
				document = new Document(PageSize.A4);
			}
			PdfWriter writer = PdfWriter.getInstance(document, byteArrayOutputStream);
			// Attached before open so that the first page also triggers the event.
			writer.setPageEvent(pageNumberEvent);

			document.open();

			// Errors inside this step are logged and swallowed, so the report continues without a
			// title block.
			addLogoAndDocTitle(document, searchRequestData, noOfColumns);

			if (searchRequestData.advancedFilters != null && !searchRequestData.advancedFilters.isEmpty()) {
				addAdvanceFilterRequest(document, searchRequestData);
			}

			// Starts the table on a fresh page after the title and filter block.
			document.newPage();

			// createTable rethrows any failure while building the table as a DocumentException,
			// so no PDF is saved in that case.
			createTable(document, noOfColumns, searchRequestData, principal);

			document.close();
			// The bytes are complete only after close has flushed the writer.
			byte[] pdfBytes = byteArrayOutputStream.toByteArray();
			HttpHeaders headers = new HttpHeaders();
			headers.setContentType(MediaType.parseMediaType("application/pdf"));
			String filename = getPdfNameWithDate();
			// A failure to write the file ends generation with an error status.
			savePdfToDestination(pdfBytes, filePath);
			headers.setContentDispositionFormData(filename, filename);
			headers.setCacheControl("must-revalidate, post-check=0, pre-check=0");

			logger.info("PDF generated successfully and saved to: {}", filePath);

			// On success the response data is the same filePath that was written.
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

	private void addLogoAndDocTitle(Document document, SearchRequest filterRequest, Integer columns) {
		try {
			logger.info("finding logo from location");
			// Single-column table holding logo, title and date, centered with no borders
			PdfPTable table = new PdfPTable(1);
			table.setWidthPercentage(100);

			PdfPCell logoCell = new PdfPCell();
			logoCell.setHorizontalAlignment(Element.ALIGN_CENTER);
			logoCell.setBorder(0); // Set all borders to 0
			// Throws IOException when the file can't be read; the catch below then drops the whole
			// title table, since nothing is added to the document until the end.
			Image img = Image.getInstance(logoImgPath);
			// Wide layouts scale the logo to half the page width and narrow ones to 70%, both to
			// 40% of page height; scaleAbsolute sets both sides, so the aspect ratio is not kept.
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

			PdfPCell reportNameCell = new PdfPCell();
			reportNameCell.setHorizontalAlignment(Element.ALIGN_CENTER);
			reportNameCell.setBorder(0); // Set all borders to 0

			Paragraph p1 = new Paragraph(reportFileName, COURIER);
			reportNameCell.addElement(p1);

			// Date and time cell
			PdfPCell dateTimeCell = new PdfPCell();
			dateTimeCell.setHorizontalAlignment(Element.ALIGN_CENTER);
			dateTimeCell.setBorder(0); // Set all borders to 0
			// Uses the time captured for this run, the same value given to the page event.
			String localDateString = currentTime.format(DateTimeFormatter.ofPattern(localDateFormat));
			Paragraph p2 = new Paragraph("Report generated on " + localDateString, COURIER_SMALL);
			dateTimeCell.addElement(p2);

			// Add cells to the table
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
	 * Works in three passes: query the rows, merge them per agent, then render a header row plus
	 * one row per agent.
	 */
	private void createTable(Document document, int noOfColumns, SearchRequest searchRequestData, Principal principal)
			throws DocumentException {

		try {
			logger.info("Starting creation of table for pdf");
			boolean adminUser = false;
			boolean teamLeaderUser = false;
			boolean managerUser = false;
			
			// Roles are checked in the order admin, team leader, manager, so at most one flag is
			// true, the first that matches.
			if (userService.checkAdminUser(principal.getName())) {
				adminUser = true;
			}
			else if (userService.checkRoleTL(principal.getName())) {
				teamLeaderUser = true;
			}
			else if (userService.checkManagerUser(principal.getName())) {
				managerUser = true;
			}

			// The team leader's agent list is fetched for every user whatever the role and passed
			// to the specification together with the flags.
			Specification<AgentPerformanceSummary> filters = AgentPerformanceSummarySpecification
					.generateFilters(searchRequestData, principal.getName(), adminUser,
							teamLeaderUser, managerUser,queueTLService.getAgentListByTL(principal.getName()));

			Sort sort = null;
			// A null or empty sortBy falls back to totalAnswered, but sorting applies only when
			// sortDirection is exactly "asc" or "desc"; any other value, "ASC" included, leaves
			// the query unsorted.
			String sortBy = searchRequestData.sortBy != null && !searchRequestData.sortBy.isEmpty()
					? searchRequestData.sortBy : "totalAnswered";

			if ("asc".equals(searchRequestData.sortDirection)) {
				sort = Sort.by(sortBy).ascending();
			} else if ("desc".equals(searchRequestData.sortDirection)) {
				sort = Sort.by(sortBy).descending();
			}

			List<AgentPerformanceSummary> filteredData;

			if (sort != null) {
				filteredData = repository.findAll(filters, sort);
			} else {
				filteredData = repository.findAll(filters);
			}
			// LinkedHashMap keeps agents in first-seen order; agentDateMap collects the distinct
			// start dates of each agent for numberOfDays.
			Map<String, AgentPerformanceSummary> summaryMap = new LinkedHashMap<>();
			Map<String, Set<Long>> agentDateMap = new HashMap<>();

			for (AgentPerformanceSummary performance : filteredData) {
				String agentName = performance.getAgentName();
				Long startDate = performance.getStartDate();

				// The HashSet drops repeated dates, e.g. three rows dated D1, D1, D2 give a count
				// of 2; a null date counts once as its own value.
				agentDateMap.computeIfAbsent(agentName, k -> new HashSet<>()).add(startDate);

				// Computed per row before merging so that the merge can sum them, with nulls
				// counting as 0; e.g. answered 4 and connected 3 give 7.
				int totalConnectedCalls = (performance.getTotalAnswered() != null
						? performance.getTotalAnswered().intValue()
						: 0)
						+ (performance.getTotalConnected() != null ? performance.getTotalConnected().intValue() : 0);

				long totalTalkSeconds = (performance.getTotalTalkDuration() != null
						? performance.getTotalTalkDuration().longValue()
						: 0);

				performance.setTotalConnectedCalls(totalConnectedCalls);
				performance.setTotalTalkDurationInSeconds(totalTalkSeconds);

				// The first row of an agent becomes the aggregate and is mutated in place, and
				// later rows add their counters into it. Fields not summed here, such as fullname,
				// the login, logout, break and unlogin times, and the in and out talk durations,
				// keep the first row's values.
				summaryMap.merge(performance.getAgentName(), performance, (existing, newEntry) -> {
					existing.setTotalOffered(existing.getTotalOffered().intValue() + newEntry.getTotalOffered().intValue());
					existing.setTotalDialed(existing.getTotalDialed().intValue() + newEntry.getTotalDialed().intValue());
					existing.setTotalNoAnswered(existing.getTotalNoAnswered().intValue() + newEntry.getTotalNoAnswered().intValue());
					existing.setTotalNotConnected(existing.getTotalNotConnected().intValue() + newEntry.getTotalNotConnected().intValue());
					existing.setTotalAnswered(existing.getTotalAnswered().intValue() + newEntry.getTotalAnswered().intValue());
					existing.setTotalConnected(existing.getTotalConnected().intValue() + newEntry.getTotalConnected().intValue());
					existing.setTotalRingDuration(existing.getTotalRingDuration() + newEntry.getTotalRingDuration());
					existing.setTotalTalkDuration(existing.getTotalTalkDuration() + newEntry.getTotalTalkDuration());
					// Per-row averages are summed here, but the averageTalkDuration column is
					// recomputed from totals and does not read this field.
					existing.setAverageTalkDuration(
							existing.getAverageTalkDuration() + newEntry.getAverageTalkDuration());
					existing.setUnServiceDuration(existing.getUnServiceDuration().intValue() + newEntry.getUnServiceDuration().intValue());
					existing.setRealTotalDialedDuration(
							existing.getRealTotalDialedDuration().intValue() + newEntry.getRealTotalDialedDuration().intValue());
					existing.setTotalIdleDuration(existing.getTotalIdleDuration().intValue() + newEntry.getTotalIdleDuration().intValue());
					existing.setTotalBreakDuration(existing.getTotalBreakDuration().intValue() + newEntry.getTotalBreakDuration().intValue());
					existing.setTotalLoginDuration(existing.getTotalLoginDuration().intValue() + newEntry.getTotalLoginDuration().intValue());
					existing.setTotalAcwDuration(existing.getTotalAcwDuration().intValue() + newEntry.getTotalAcwDuration().intValue());
					existing.setSecond10(existing.getSecond10().intValue() + newEntry.getSecond10().intValue());
					existing.setSecond20(existing.getSecond20().intValue() + newEntry.getSecond20().intValue());
					existing.setSecond30(existing.getSecond30().intValue() + newEntry.getSecond30().intValue());
					existing.setSecond40(existing.getSecond40().intValue() + newEntry.getSecond40().intValue());
					existing.setSecond50(existing.getSecond50().intValue() + newEntry.getSecond50().intValue());
					existing.setSecond60(existing.getSecond60().intValue() + newEntry.getSecond60().intValue());
					// Keeps the first non-null start date in query order.
					existing.setStartDate(existing.getStartDate() != null ? existing.getStartDate() : newEntry.getStartDate());
					existing.setTotalConnectedCalls(
							existing.getTotalConnectedCalls() + newEntry.getTotalConnectedCalls());
					existing.setTotalTalkDurationInSeconds(existing.getTotalTalkDurationInSeconds()
							+ newEntry.getTotalTalkDurationInSeconds());

					return existing;
				});
			}

			// Runs after every row is merged, so each count covers all rows of the agent.
			summaryMap.forEach((agent, summary) -> {
				Set<Long> dates = agentDateMap.getOrDefault(agent, Collections.emptySet());
				summary.setNumberOfDays(dates.size());
			});

			// Create a PdfPTable with the number of columns equal to the number of selected
			// column names
			PdfPTable table = new PdfPTable(searchRequestData.getColumnNames().size());
			// Set background color for headers
			BaseColor lightBlue = new BaseColor(2, 111, 194);

			// Set headers with bold text and a different background color
			for (String columnName : searchRequestData.getColumnNames()) {
				PdfPCell cell = new PdfPCell(new Phrase(columnMappings.get(columnName),
						new Font(Font.FontFamily.HELVETICA, 12, Font.BOLD, BaseColor.WHITE)));
				cell.setHorizontalAlignment(Element.ALIGN_CENTER);
				cell.setBackgroundColor(lightBlue);
				cell.setBorder(0);
				table.addCell(cell);
			}

			// The header row repeats at the top of every page the table spans.
			table.setHeaderRows(1);
			int rowIndex = 0;
			// Rows keep the requested sort: each agent comes where the query gave its first row.
			for (AgentPerformanceSummary agentPerformance : summaryMap.values()) {
				// Alternate background color for rows
				if (rowIndex % 2 == 0) {
					// The default-cell background applies to the string cells added below, giving
					// white on even rows and light grey on odd rows.
					table.getDefaultCell().setBackgroundColor(BaseColor.WHITE);
				} else {
					table.getDefaultCell().setBackgroundColor(new BaseColor(230, 230, 230));
				}

				// Populate table with data
				for (String columnName : searchRequestData.getColumnNames()) {
					// These durations are rebuilt for every column of the row, and the live parts
					// read LocalDateTime.now() each time.
					Duration totalLoginDuration = Duration.ofSeconds(getDurationOrZero(agentPerformance.getTotalLoginDuration()));
					Duration totalUnServiceDuration = Duration.ofSeconds(getDurationOrZero(agentPerformance.getUnServiceDuration()));
					Duration totalBreakDuration = Duration.ofSeconds(getDurationOrZero(agentPerformance.getTotalBreakDuration()));
					Duration totalRingDuration = Duration.ofSeconds(getDurationOrZero(agentPerformance.getTotalRingDuration()));
					Duration realTotalDialedDuration = Duration.ofSeconds(getDurationOrZero(agentPerformance.getRealTotalDialedDuration()));
					Duration totalTalkDuration = Duration.ofSeconds(getDurationOrZero(agentPerformance.getTotalTalkDuration()));
					Duration totalAcwDuration = Duration.ofSeconds(getDurationOrZero(agentPerformance.getTotalAcwDuration()));
					Duration totalTime;
					Duration unServiceDuration;
					Duration totalIdleDuration;
					Duration netRingDuration;
					
					// With no login and no logout time, the login, break, unservice, idle, ring
					// and net login figures show zero, while the talk and ACW columns still use
					// stored values.
					if (agentPerformance.getLoginTime() == null && agentPerformance.getLogoutTime() == null) {
					    totalTime = Duration.ZERO;
					    unServiceDuration = Duration.ZERO;
					    totalLoginDuration = Duration.ZERO;
					    totalIdleDuration = Duration.ZERO;
					    netRingDuration = Duration.ZERO;
					    totalBreakDuration = Duration.ZERO;
					} else {
					    // Still logged in: the time from login up to now is added to the stored
					    // login seconds.
					    if (agentPerformance.getLoginTime() != null && agentPerformance.getLogoutTime() == null) {
					        Duration totalLogin = Duration.between(agentPerformance.getLoginTime(), LocalDateTime.now());
					        totalLoginDuration = totalLoginDuration.plus(totalLogin);
					    }

					    // The ring column shows ring plus dialed time, e.g. 100 + 50 gives 150
					    // seconds.
					    netRingDuration = totalRingDuration.plus(realTotalDialedDuration);

					    // No call started yet but an unlogin time exists: the open unservice span
					    // up to now is added to the stored total.
					    if (agentPerformance.getStartCallTime() == null && agentPerformance.getUnLoginTime() != null) {
					        unServiceDuration = Duration.between(agentPerformance.getUnLoginTime(), LocalDateTime.now());
					        unServiceDuration = unServiceDuration.plus(totalUnServiceDuration);
					    } else {
					        unServiceDuration = totalUnServiceDuration;
					    }

					    // Net login is login minus break minus unservice, taken before an ongoing
					    // break is added below, so it counts only stored break seconds; e.g. 3600
					    // − 600 − 150 = 2850.
					    totalTime = totalLoginDuration.minus(totalBreakDuration).minus(unServiceDuration);

					    // An open break (break start set, no logout) adds the time since the break
					    // started; this raised value feeds the break and idle columns.
					    if (agentPerformance.getBreakTime() != null && agentPerformance.getLogoutTime() == null) {
					        Duration totalBreakTime = Duration.between(agentPerformance.getBreakTime(), LocalDateTime.now());
					        totalBreakDuration = totalBreakDuration.plus(totalBreakTime);
					    }

					    // Idle is what is left of login after ring, ACW, talk, break and
					    // unservice, e.g. 3600 − 150 − 200 − 1500 − 600 − 150 = 1000.
					    // Duration.minus does not stop at zero, so a negative value is passed on
					    // unchanged.
					    totalIdleDuration = totalLoginDuration.minus(netRingDuration).minus(totalAcwDuration)
					            .minus(totalTalkDuration).minus(totalBreakDuration).minus(unServiceDuration);
					}

					switch (columnName) {
					case "fullname":
						table.addCell(getCellValue(agentPerformance.getFullname()));
						break;
					case "agentName":
						table.addCell(getCellValue(agentPerformance.getAgentName()));
						break;
					case "totalOffered":
						table.addCell(getCellValue(String.valueOf(agentPerformance.getTotalOffered())));
						break;
					case "totalDialed":
						table.addCell(getCellValue(String.valueOf(agentPerformance.getTotalDialed())));
						break;
					case "totalNoAnswered":
						// Shows the combined no-answer count; the in and out split appears under
						// inNoAnswered and outNoAnswered.
						table.addCell(getCellValue(String
								.valueOf(agentPerformance.getTotalNoAnswered().intValue() + agentPerformance.getTotalNotConnected().intValue()))); // Combining totalNoAnswered and totalNotConnected
						break;
					case "totalAnswered":
						table.addCell(getCellValue(String
								.valueOf(agentPerformance.getTotalAnswered().intValue() + agentPerformance.getTotalConnected().intValue()))); // Combining totalAnswered and totalConnected
						break;
					case "totalRingDuration":
						// Uses the derived ring-plus-dialed figure, not the stored ring seconds
						// alone.
						table.addCell(getCellValue(dateFormatUtility.findLocalTime(netRingDuration.getSeconds())));
						break;
					case "totalTalkDuration":
						table.addCell(getCellValue(
								dateFormatUtility.findLocalTime(agentPerformance.getTotalTalkDuration())));
						break;
					case "inAnswered":
						// The in and out answered columns map to totalAnswered and totalConnected,
						// and the no-answer pair maps to totalNoAnswered and totalNotConnected.
						table.addCell(getCellValue(String.valueOf(agentPerformance.getTotalAnswered())));
						break;
					case "outAnswered":
						table.addCell(getCellValue(String.valueOf(agentPerformance.getTotalConnected())));
						break;
					case "inNoAnswered":
						table.addCell(getCellValue(String.valueOf(agentPerformance.getTotalNoAnswered())));
						break;
					case "outNoAnswered":
						table.addCell(getCellValue(String.valueOf(agentPerformance.getTotalNotConnected())));
						break;
					case "inTalkDuration":
						// The in and out talk times come from the agent's first row, since the
						// merge does not sum them; null counts as 0 seconds.
						Long inTalkDurationValue = (agentPerformance.getTotalOfferedTalkDuration() != null)
								? agentPerformance.getTotalOfferedTalkDuration().longValue()
								: 0L;
						// Add the result to PdfCell using dateFormatUtility
						table.addCell(getCellValue(dateFormatUtility.findLocalTime(inTalkDurationValue)));
						break;
					case "outTalkDuration":
						Long outTalkDurationValue = (agentPerformance.getTotalDialedTalkDuration() != null)
								? agentPerformance.getTotalDialedTalkDuration().longValue()
								: 0L;
						// Add the result to PdfCell using dateFormatUtility
						table.addCell(getCellValue(dateFormatUtility.findLocalTime(outTalkDurationValue)));
						break;
					case "averageTalkDuration":
						// The average uses merged totals with integer division, e.g. 605 seconds
						// over 4 connected calls gives 151; with no connected calls it stays 0
						// instead of dividing by zero.
						long avgTalkSeconds = 0;
						if (agentPerformance.getTotalConnectedCalls() > 0) {
							avgTalkSeconds = agentPerformance.getTotalTalkDurationInSeconds()
									/ agentPerformance.getTotalConnectedCalls();
						}

						Duration averageTalkDuration = Duration.ofSeconds(avgTalkSeconds);

						table.addCell(getCellValue(
								dateFormatUtility.findLocalTime(averageTalkDuration.getSeconds())));
						break;

					case "totalIdleDuration":
						table.addCell(
								(dateFormatUtility.findLocalTime(totalIdleDuration.getSeconds())));
						break;

					// The key totalLoginDuration shows net login (totalTime) under the label Net
					// Login Time, while netLoginTime below shows gross login under Total Login
					// Time.
					case "totalLoginDuration":
						table.addCell(
								(dateFormatUtility.findLocalTime(totalTime.getSeconds())));
						break;

					case "totalBreakDuration":
						table.addCell(
								(dateFormatUtility.findLocalTime(totalBreakDuration.getSeconds())));
						break;

					case "netLoginTime":
						table.addCell(
								(dateFormatUtility.findLocalTime(totalLoginDuration.getSeconds())));
						break;

					case "second10":
						// Objects.toString turns a null bucket into an empty cell.
						String second10Cell = getCellValue(Objects.toString(agentPerformance.getSecond10(), ""));
						table.addCell(second10Cell);
						break;
					case "second20":
						String second20Cell = getCellValue(Objects.toString(agentPerformance.getSecond20(), ""));
						table.addCell(second20Cell);
						break;
					case "second30":
						String second30Cell = getCellValue(Objects.toString(agentPerformance.getSecond30(), ""));
						table.addCell(second30Cell);
						break;
					case "second40":
						String second40Cell = getCellValue(Objects.toString(agentPerformance.getSecond40(), ""));
						table.addCell(second40Cell);
						break;
					case "second50":
						String second50Cell = getCellValue(Objects.toString(agentPerformance.getSecond50(), ""));
						table.addCell(second50Cell);
						break;
					case "second60":
						String second60Cell = getCellValue(Objects.toString(agentPerformance.getSecond60(), ""));
						table.addCell(second60Cell);
						break;
					case "totalAcwDuration":
						table.addCell(dateFormatUtility
								.findLocalTime(getDurationOrZero(agentPerformance.getTotalAcwDuration())));
						break;
					case "startDate":
						// The epoch start date goes through the utility's local-zone conversion,
						// and a null date gives an empty cell.
						if (agentPerformance.getStartDate() != null) {
							table.addCell((dateFormatUtility
									.epochToLocalDateForLocalTimeZone(agentPerformance.getStartDate()).toString()));
							break;
						} else {
							table.addCell("");
						}
						break;
					case "unServiceDuration":
						table.addCell(
								(dateFormatUtility.findLocalTime(unServiceDuration.getSeconds())));
						break;
					case "numberOfDays":
						// Set for every merged agent in the loop above.
						table.addCell(getCellValue(agentPerformance.getNumberOfDays().toString()));
						break;
					}
				}
				rowIndex++;
			}
			// Add the table to the document
			document.add(table);
		} catch (Exception e) {
			e.printStackTrace();
			// Logged before wrapping, so the cause shows both in the stack trace and in the error
			// log.
			logger.error(e.getMessage());
			throw new DocumentException(e);
		}

	}

	private String getCellValue(String value) {
		// Null and empty both become an empty string, so cells never get null text.
		return (value != null && !value.isEmpty()) ? value : "";
	}

	private String getPdfNameWithDate() {
		// Reads the clock at call time, not currentTime, giving a name such as the title followed
		// by "-", the formatted date and ".pdf".
		String localDateString = LocalDateTime.now().format(DateTimeFormatter.ofPattern(reportFileNameDateFormat));
		return reportFileName + "-" + localDateString + ".pdf";
	}

	/**
	 * Writes one bold paragraph that sums up the range filters. Each "from" entry starts "Record
	 * on the basis of <label>: From <value>", and the following "to" entry appends " to <value>"
	 * and a line break. For example, totalOffered with 5 and 10 gives "Record on the basis of Call
	 * Offered: From 5 to 10"; other directions are ignored.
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
					// The empty nested paragraph ends the line, so the next filter starts below
					// it.
					advancedFilterParagraph.add(new Paragraph("")); // Add a single blank line
				}
			}
			document.add(advancedFilterParagraph);
		}
	}

	private void savePdfToDestination(byte[] pdfBytes, String destinationPath) {
		try {
			// FileOutputStream replaces any existing file at this path, and try-with-resources
			// closes it even when the write fails.
			try (FileOutputStream fos = new FileOutputStream(destinationPath)) {
				fos.write(pdfBytes);
				logger.info("PDF saved to: {}", destinationPath);
			}
		} catch (IOException e) {
			e.printStackTrace();
			logger.error("Failed to save PDF to: {}", destinationPath);
			// Unchecked so that it leaves generatePdfReport's body and reaches its catch, which
			// sets the error status.
			throw new UncheckedIOException(e);
		}
	}

	@Override
	public void createPdfReportRecord(String id, SearchRequest data, String filePath) {
		PdfReportFilters pdfReportFilters;

		try {
			pdfReportFilters = new PdfReportFilters();

			// A new default ObjectMapper is built on each call, so the request is serialized with
			// default settings.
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
	 * Null becomes 0, and any Number type is read as a long.
	 */
	private long getDurationOrZero(Number duration) {
	    return duration != null ? duration.longValue() : 0;
	}

}
