/*
 * Builds a "Daily Performance Report" PDF of agent performance rows, writes it to a given file
 * path, and can separately store a pending report record. generatePdfReport stamps the run time
 * and primes the shared page event. It picks the page size from the column count and adds a logo
 * and title block, then an optional filter summary. On a new page it adds the data table, which
 * createTable queries with role-based filters and sort and getDbData fills cell by cell. The
 * fields currentTime and noOfColumns are rewritten on each call and read by the helpers.
 * createPdfReportRecord stores the request as JSON with status "InProgress".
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

/**
 * Spring beans are singletons by default, so this one instance and its fields serve every report
 * request under this bean name.
 */
@Service("dailyPerformancePDF")
public class DailyPerformanceReportPDF implements PdfGeneratorService {
	private final static Logger logger = LogManager.getLogger(DailyPerformanceReportPDF.class);
	private static String reportFileName = "Daily Performance Report";
	/**
	 * Used only by getPdfNameWithDate: two-digit day, full month name and four-digit year, joined
	 * by underscores.
	 */
	private static String reportFileNameDateFormat = "dd_MMMM_yyyy"; // example 08_January_2024 format
	/**
	 * A 12-hour clock with an AM/PM marker (hh and a); the page event and the title block both
	 * format the timestamp with it.
	 */
	private static String localDateFormat = "dd-MM-yyyy hh:mm:ss a";
	/**
	 * Set at the start of each generatePdfReport call. The page header and the "Report generated
	 * on" line both read this same timestamp, so they agree with each other.
	 */
	LocalDateTime currentTime = null;
	/**
	 * The page event header and the title block both load this image from the local filesystem on
	 * every report.
	 */
	private static String logoImgPath = "/var/www/html/apple-icon.png";
	/**
	 * Static, so every generatePdfReport call overwrites it for the whole class; it decides the
	 * page size and the logo scaling.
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

	private final static String NET_LOGIN_TIME_COLUMN = "netLoginTime";

	/**
	 * The style value 1 is Font.BOLD in iText, so both title fonts are bold Courier.
	 */
	private static Font COURIER = new Font(Font.FontFamily.COURIER, 20.0F, 1);
	private static Font COURIER_SMALL = new Font(Font.FontFamily.COURIER, 14.0F, 1);

	/**
	 * Maps request column keys to the labels shown in header cells and in the filter summary; a
	 * key not listed here gets null from get.
	 */
	private static final ConcurrentHashMap<String, String> columnMappings;
	static {
		columnMappings = new ConcurrentHashMap<>();
		columnMappings.put(NET_LOGIN_TIME_COLUMN, "Total Login Time");
		columnMappings.put("fullname", "Agent Name");
		// The value under the "AgentId" label comes from getAgentName.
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
		// This key is labelled "Net Login Time" and shows login minus break minus unservice time,
		// while netLoginTime is labelled "Total Login Time" and shows the gross login time.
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
	}

	/**
	 * Passes the logo path, title, date pattern and timestamp to the injected page event, so page
	 * headers match this run. If the logo cannot be loaded, the stack trace is printed and
	 * generation carries on.
	 */
	public void init(LocalDateTime currentTime) {
		try {
			pageNumberEvent.initialize(logoImgPath, reportFileName, localDateFormat, currentTime);
		} catch (BadElementException | IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Succeeds with status OK and filePath as data. If a DocumentException or UncheckedIOException
	 * is thrown, it returns ERROR with "failed to download". Any other runtime exception, for
	 * example a null column list, propagates to the caller.
	 */
	@Override
	/**
	 * Generate Pdf based on multiple filter parameters
	 */
	public RequestResponse generatePdfReport(SearchRequest searchRequestData, String filePath, Principal principal) {
		RequestResponse returnValue = new RequestResponse();
		// Page event to add header, footer, and margins
		currentTime = LocalDateTime.now();
		// Must run before the writer takes the page event and before addLogoAndDocTitle reads
		// currentTime.
		init(currentTime);
		logger.info("Start generating pdf for matched columns:");
		try {
			noOfColumns = searchRequestData.getColumnNames().size();
			Document document;
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			// Six or more columns get A3 landscape; five or fewer get A4 portrait.
			if (noOfColumns > 5) {
				document = new Document(PageSize.A3.rotate());
			} else {
				document = new Document(PageSize.A4);
			}
			// The page event is attached before document.open so it is in place when the first
			// page starts.
			PdfWriter writer = PdfWriter.getInstance(document, byteArrayOutputStream);
			writer.setPageEvent(pageNumberEvent);

			document.open();
			// Add logo and document title
			addLogoAndDocTitle(document, searchRequestData, noOfColumns);
			// Add advanced filters on basis of condition from to
			if (searchRequestData.advancedFilters != null && !searchRequestData.advancedFilters.isEmpty()) {
				// Runs only with a non-empty filter list; the method checks this again itself.
				addAdvanceFilterRequest(document, searchRequestData);
			}
			// Create a page break
			document.newPage();
			// Create a table
			createTable(document, noOfColumns, searchRequestData, principal);
			// The PDF bytes are complete only after close, so toByteArray must come after it.
			document.close();
			// Convert the PDF to a byte array
			byte[] pdfBytes = byteArrayOutputStream.toByteArray();

			HttpHeaders headers = new HttpHeaders();
			headers.setContentType(MediaType.parseMediaType("application/pdf"));

			// generate file name with current date
			String filename = getPdfNameWithDate();

			// A write failure comes back as UncheckedIOException, which the catch below turns into
			// an ERROR response.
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
		}
		// Reached only after one of the caught exceptions.
		returnValue.setStatus(Constants.Error.ERROR);
		returnValue.setMessage("failed to download");
		logger.info("NMS report failed to download");
		return returnValue;
	}

	/**
	 * Add logo and document title
	 * 
	 * @param document
	 * @param filterRequest
	 * @param columns
	 */
	private void addLogoAndDocTitle(Document document, SearchRequest filterRequest, Integer columns) {
		// Adds a one-column borderless table with three rows: the logo, the title and the
		// generation time. Errors are logged and swallowed, and because the table is added last, a
		// failure to load the image leaves out the whole block while the report goes on.
		try {
			logger.info("finding logo from location");
			PdfPTable table = new PdfPTable(1);
			table.setWidthPercentage(100);
			// Logo cell
			PdfPCell logoCell = new PdfPCell();
			logoCell.setHorizontalAlignment(Element.ALIGN_CENTER);
			logoCell.setBorder(Rectangle.NO_BORDER);
			Image img = Image.getInstance(logoImgPath);
			// Adjust image how and where it appears in header
			if (columns > 5) {
				img.scaleAbsolute(document.getPageSize().getWidth() * 0.5f, document.getPageSize().getHeight() * 0.4f);
				img.setAlignment(Image.ALIGN_CENTER);
				logoCell.addElement(img);
			} else {
				img.scaleAbsolute(document.getPageSize().getWidth() * 0.7f, document.getPageSize().getHeight() * 0.4f);
				img.setAlignment(Image.ALIGN_CENTER);
				logoCell.addElement(img);
			}

			// Report name cell
			PdfPCell reportNameCell = new PdfPCell();
			reportNameCell.setHorizontalAlignment(Element.ALIGN_CENTER);
			reportNameCell.setBorder(Rectangle.NO_BORDER);
			// Add title to the header
			Paragraph p1 = new Paragraph(reportFileName, COURIER);
			reportNameCell.addElement(p1);

			// Date time cell
			PdfPCell dateTimeCell = new PdfPCell();
			dateTimeCell.setHorizontalAlignment(Element.ALIGN_CENTER);
			dateTimeCell.setBorder(Rectangle.NO_BORDER);
			// Get the current local date and time
			String localDateString = currentTime.format(DateTimeFormatter.ofPattern(localDateFormat));
			// Add date time to the header
			Paragraph p2 = new Paragraph("Report generated on " + localDateString, COURIER_SMALL);
			dateTimeCell.addElement(p2);

			// add all table cells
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
	 * Runs the filtered query and writes the header row plus one row per record. Any failure is
	 * logged here and rethrown as a DocumentException, so the report fails.
	 */
	private void createTable(Document document, int noOfColumns, SearchRequest searchRequestData, Principal principal)
			throws DocumentException {
		try {
			logger.info("Starting creation of table for pdf");
			boolean adminUser = false;
			boolean teamLeaderUser = false;
			boolean managerUser = false;
			// The first matching role wins, so a user who is both admin and team leader counts
			// only as admin; a user with no matching role leaves all three flags false.
			if (userService.checkAdminUser(principal.getName())) {
				adminUser = true;
			} else if (userService.checkRoleTL(principal.getName())) {
				teamLeaderUser = true;
			} else if (userService.checkManagerUser(principal.getName())) {
				managerUser = true;
			}
			// The team leader's agent list is fetched for every user, whatever the role, and
			// handed to the specification along with the flags.
			Specification<AgentPerformanceSummary> filters = AgentPerformanceSummarySpecification
					.generateFilters(searchRequestData, principal.getName(), adminUser, teamLeaderUser, managerUser,
							queueTLService.getAgentListByTL(principal.getName()));
			// Determine Sort object based on sort direction
			Sort sort = null;
			// The startDate default applies only when the direction is exactly "asc" or "desc".
			// The comparison is case-sensitive, so "ASC" gives an unsorted query.
			String sortBy = searchRequestData.sortBy != null && !searchRequestData.sortBy.isEmpty()
					? searchRequestData.sortBy : "startDate";
			// Only "asc" and "desc" select a sort. Any other value, or none, falls through to an
			// unsorted query.
			if ("asc".equals(searchRequestData.sortDirection)) {
				sort = Sort.by(sortBy).ascending();
			} else if ("desc".equals(searchRequestData.sortDirection)) {
				sort = Sort.by(sortBy).descending();
			}

			// Fetch data from database by applying filters
			List<AgentPerformanceSummary> filteredData;
			if (sort != null) {
				filteredData = repository.findAll(filters, sort);
			} else {
				filteredData = repository.findAll(filters);
			}

			// Takes one column per requested name; the header loop and each data row must each add
			// exactly that many cells for rows to line up.
			PdfPTable table = new PdfPTable(searchRequestData.getColumnNames().size());

			PdfPCell cell;
			for (String columnName : searchRequestData.getColumnNames()) {
				// Header cells get white bold Helvetica 12 on this blue, RGB 2, 111, 194, with the
				// label taken from columnMappings.
				BaseColor lightBlue = new BaseColor(2, 111, 194);
				if (columnName.equals(NET_LOGIN_TIME_COLUMN)) {
					cell = new PdfPCell(new Phrase(columnMappings.get(columnName),
							new Font(Font.FontFamily.HELVETICA, 12, Font.BOLD, BaseColor.WHITE)));
				} else {
					cell = new PdfPCell(new Phrase(columnMappings.get(columnName),
							new Font(Font.FontFamily.HELVETICA, 12, Font.BOLD, BaseColor.WHITE)));
				}

				cell.setHorizontalAlignment(Element.ALIGN_CENTER);
				cell.setBackgroundColor(lightBlue);
				cell.setBorder(Rectangle.NO_BORDER);
				table.addCell(cell);
			}
			// Repeat the header row on every page
			table.setHeaderRows(1);

			// The data rows follow the single header row in the same table.
			getDbData(table, filteredData, searchRequestData.getColumnNames());
			// Add table to the document
			document.add(table);
		} catch (Exception e) {
			e.printStackTrace();
			logger.error(e.getMessage());
			throw new DocumentException(e);
		}
	}

	/**
	 * For each record, sets the default cell style, then adds one cell per requested column in
	 * request order. Plain string cells take the default cell style, which gives the alternating
	 * shading. A requested name with no case in the switch adds no cell, so later values shift
	 * across row boundaries. Any exception is logged and rethrown as a DocumentException.
	 */
	private void getDbData(PdfPTable table, List<AgentPerformanceSummary> filteredData, List<String> columnNames)
			throws DocumentException {
		try {
			BaseColor lightBackground = new BaseColor(230, 230, 230); // Light grey background

			for (int rowIndex = 0; rowIndex < filteredData.size(); rowIndex++) {
				AgentPerformanceSummary agentPerformance = filteredData.get(rowIndex);
				// The row's background must be set on the default cell before its cells are added;
				// the other settings are reapplied each row with the same values.
				table.setWidthPercentage(100);
				table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
				table.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);
				table.getDefaultCell().setBorder(Rectangle.NO_BORDER);

				// Set background color for alternate rows
				if (rowIndex % 2 == 0) {
					table.getDefaultCell().setBackgroundColor(BaseColor.WHITE);
				} else {
					table.getDefaultCell().setBackgroundColor(lightBackground);
				}

				for (String columnName : columnNames) {
					// log into duration calculation
					Duration totalLoginDuration = Duration
							.ofSeconds(getDurationOrZero(agentPerformance.getTotalLoginDuration()));
					Duration totalUnServiceDuration = Duration
							.ofSeconds(getDurationOrZero(agentPerformance.getUnServiceDuration()));
					Duration totalBreakDuration = Duration
							.ofSeconds(getDurationOrZero(agentPerformance.getTotalBreakDuration()));

					Duration totalRingDuration = Duration
							.ofSeconds(getDurationOrZero(agentPerformance.getTotalRingDuration()));
					Duration realTotalDialedDuration = Duration
							.ofSeconds(getDurationOrZero(agentPerformance.getRealTotalDialedDuration()));
					// Net ring time is ring time plus the real dialed time; for example 30 s plus
					// 45 s gives 75 s.
					Duration netRingDuration = totalRingDuration.plus(realTotalDialedDuration);

					Duration totalTalkDuration = Duration
							.ofSeconds(getDurationOrZero(agentPerformance.getTotalTalkDuration()));
					Duration totalAcwDuration = Duration
							.ofSeconds(getDurationOrZero(agentPerformance.getTotalAcwDuration()));

					Duration totalTime = Duration.ZERO;
					Duration unServiceDuration = Duration.ZERO;
					Duration totalIdleDuration = Duration.ZERO;

					// With neither a login nor a logout time, login, unservice, total, idle and
					// net ring time are zeroed. Break, talk and ACW keep their stored values.
					if (agentPerformance.getLoginTime() == null && agentPerformance.getLogoutTime() == null) {
						totalLoginDuration = Duration.ZERO;
						unServiceDuration = Duration.ZERO;
						totalTime = Duration.ZERO;
						totalIdleDuration = Duration.ZERO;
						netRingDuration = Duration.ZERO;
					} else {
						// A session with no logout is still open, so the time from login to now is
						// added. For example, 3600 s stored plus a login 30 minutes ago gives 5400
						// s. Each call reads the clock again, not currentTime.
						if (agentPerformance.getLoginTime() != null && agentPerformance.getLogoutTime() == null) {
							Duration totalLogin = Duration.between(agentPerformance.getLoginTime(),
									LocalDateTime.now());
							totalLoginDuration = totalLoginDuration.plus(totalLogin);
						}
						// With no call start and an unservice start set, the period running until
						// now is added to the stored unservice seconds; otherwise only the stored
						// value is used.
						if (agentPerformance.getStartCallTime() == null && agentPerformance.getUnLoginTime() != null) {
							unServiceDuration = Duration.between(agentPerformance.getUnLoginTime(),
									LocalDateTime.now());
							unServiceDuration = unServiceDuration.plus(totalUnServiceDuration);
						} else {
							unServiceDuration = totalUnServiceDuration;
						}
						// An open break counts up to now only while the session has no logout.
						if (agentPerformance.getBreakTime() != null && agentPerformance.getLogoutTime() == null) {
							Duration totalBreakTime = Duration.between(agentPerformance.getBreakTime(),
									LocalDateTime.now());
							totalBreakDuration = totalBreakDuration.plus(totalBreakTime);
						}
						// Login minus break minus unservice time. For example, 5400 − 600 − 300
						// gives 4500 s, shown under the totalLoginDuration key.
						totalTime = totalLoginDuration.minus(totalBreakDuration).minus(unServiceDuration);
						// Idle time is what is left of login time. For example, 5400 − 75 − 120 −
						// 1800 − 600 − 300 gives 2505 s. Duration allows the result to go
						// negative.
						totalIdleDuration = totalLoginDuration.minus(netRingDuration).minus(totalAcwDuration)
								.minus(totalTalkDuration).minus(totalBreakDuration).minus(unServiceDuration);
					}

					// Add the cell value based on the column name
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
					// The in/out answered and no-answered columns read the answered/connected and
					// no-answered/not-connected counters; the total columns add each pair, for
					// example 8 + 5 gives 13.
					case "inAnswered":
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
						// A missing offered-call talk time is shown as zero.
						Long inTalkDurationValue = (agentPerformance.getTotalOfferedTalkDuration() != null)
								? agentPerformance.getTotalOfferedTalkDuration()
								: 0L;
						table.addCell(getCellValue(DateFormatUtility.findLocalTime(inTalkDurationValue)));
						break;
					case "outTalkDuration":
						Long outTalkDurationValue = (agentPerformance.getTotalDialedTalkDuration() != null)
								? agentPerformance.getTotalDialedTalkDuration()
								: 0L;
						table.addCell(getCellValue(DateFormatUtility.findLocalTime(outTalkDurationValue)));
						break;
					case "totalDialed":
						table.addCell(getCellValue(String.valueOf(agentPerformance.getTotalDialed())));
						break;
					case "totalNoAnswered":
						table.addCell(getCellValue(String.valueOf(
								agentPerformance.getTotalNoAnswered() + agentPerformance.getTotalNotConnected())));
						break;
					case "totalAnswered":
						table.addCell(getCellValue(
								String.valueOf(agentPerformance.getTotalAnswered() + agentPerformance.getTotalConnected())));
						break;
					case "totalRingDuration":
						// Shows the net ring time from above, so it includes dialed time and is
						// zero when there is no login or logout time.
						table.addCell(getCellValue(DateFormatUtility.findLocalTime(netRingDuration.getSeconds())));
						break;
					case "totalTalkDuration":
						// Shows the stored talk total as is, without the session adjustments
						// above.
						table.addCell(getCellValue(DateFormatUtility.findLocalTime(agentPerformance.getTotalTalkDuration())));
						break;
					case "averageTalkDuration":
						table.addCell(
								getCellValue(DateFormatUtility.findLocalTime(agentPerformance.getAverageTalkDuration())));
						break;
					case "totalIdleDuration":
						// These duration cells are added directly; the formatted value is not
						// passed through getCellValue.
						table.addCell(DateFormatUtility.findLocalTime(totalIdleDuration.getSeconds()));
						break;
					case "totalLoginDuration":
						table.addCell(DateFormatUtility.findLocalTime(totalTime.getSeconds()));
						break;
					case "totalBreakDuration":
						table.addCell(DateFormatUtility.findLocalTime(totalBreakDuration.getSeconds()));
						break;
					case NET_LOGIN_TIME_COLUMN:
						table.addCell(DateFormatUtility.findLocalTime(totalLoginDuration.getSeconds()));
						break;
					case "second10":
						// A null bucket count prints as an empty cell.
						table.addCell(getCellValue(Objects.toString(agentPerformance.getSecond10(), "")));
						break;
					case "second20":
						table.addCell(getCellValue(Objects.toString(agentPerformance.getSecond20(), "")));
						break;
					case "second30":
						table.addCell(getCellValue(Objects.toString(agentPerformance.getSecond30(), "")));
						break;
					case "second40":
						table.addCell(getCellValue(Objects.toString(agentPerformance.getSecond40(), "")));
						break;
					case "second50":
						table.addCell(getCellValue(Objects.toString(agentPerformance.getSecond50(), "")));
						break;
					case "second60":
						table.addCell(getCellValue(Objects.toString(agentPerformance.getSecond60(), "")));
						break;
					case "totalAcwDuration":
						table.addCell(DateFormatUtility.findLocalTime(getDurationOrZero(agentPerformance.getTotalAcwDuration())));
						break;
					case "startDate":
						// The epoch start date is converted by the injected utility and printed
						// with toString; a null date leaves the cell empty.
						if (agentPerformance.getStartDate() != null) {
							table.addCell(dateFormatUtility
									.epochToLocalDateForLocalTimeZone(agentPerformance.getStartDate()).toString());
						} else {
							table.addCell("");
						}
						break;
					case "unServiceDuration":
						table.addCell(DateFormatUtility.findLocalTime(unServiceDuration.getSeconds()));
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			logger.error(e.getMessage());
			throw new DocumentException(e);
		}
	}

	/**
	 * Helper method to return the cell value or an empty string if the value is
	 * null or empty.
	 */
	private String getCellValue(String value) {
		// Both null and "" become ""; any other string, even blank spaces, is kept.
		return (value != null && !value.isEmpty()) ? value : "";
	}

	private static void leaveEmptyLine(Paragraph paragraph, int number) {
		for (int i = 0; i < number; i++) {
			paragraph.add(new Paragraph(" "));
		}
	}

	/**
	 * Reads the clock again rather than using currentTime, so the name reflects the moment it is
	 * built.
	 */
	private String getPdfNameWithDate() {
		// Get the current local date and time
		String localDateString = LocalDateTime.now().format(DateTimeFormatter.ofPattern(reportFileNameDateFormat));
		return reportFileName + "-" + localDateString + ".pdf";
	}

	/**
	 * Writes one bold paragraph summarising range filters. A "from" entry starts a sentence and
	 * the next "to" entry appends the upper bound and a line break. For example, from 10 and then
	 * to 20 on netLoginTime gives "Record on the basis of Total Login Time: From 10 to 20". Other
	 * directions are skipped, and a "to" that comes first attaches to whatever text came before.
	 */
	private static void addAdvanceFilterRequest(Document document, SearchRequest searchRequestData)
			throws DocumentException {
		List<AdvanceFilter> advancedFilters = searchRequestData.getAdvancedFilters();
		if (advancedFilters != null && !advancedFilters.isEmpty()) {
			// Create a paragraph
			Paragraph advancedFilterParagraph = new Paragraph();
			Font boldFont = new Font(Font.FontFamily.HELVETICA, 14, Font.BOLD);
			for (AdvanceFilter advanceFilter : advancedFilters) {
				// Set the font of the paragraph to bold
				advancedFilterParagraph.setFont(boldFont);
				if ("from".equals(advanceFilter.getDirection())) {
					advancedFilterParagraph.add("Record on the basis of "
							+ columnMappings.get(advanceFilter.getFieldName()) + ": From " + advanceFilter.getValue());
				} else if ("to".equals(advanceFilter.getDirection())) {
					advancedFilterParagraph.add(" to " + advanceFilter.getValue());
					advancedFilterParagraph.add(new Paragraph("")); // Add an empty line
				}
			}
			document.add(advancedFilterParagraph);
		}
	}

	/**
	 * Helper method to save PDF to the destination path.
	 */
	private void savePdfToDestination(byte[] pdfBytes, String destinationPath) {
		// Creates or overwrites the file at the destination path; try-with-resources closes the
		// stream even when the write fails.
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
			ObjectMapper objectMapper = new ObjectMapper();

			// Set values for the PdfReportFilters object
			pdfReportFilters.setId(id);
			pdfReportFilters.setReportName(reportFileName);
			pdfReportFilters.setFilterParameters(objectMapper.writeValueAsString(data));
			pdfReportFilters.setCreatedOnDate(LocalDateTime.now());
			pdfReportFilters.setPdfLocation(filePath);
			pdfReportFilters.setStatus("InProgress");

			// Save the PdfReportFilters object to the repository
			pdfReportRepository.save(pdfReportFilters);
		} catch (JsonProcessingException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Accepts any numeric type and returns its long value, so null becomes 0 and a fractional
	 * value such as 12.9 becomes 12.
	 */
	private long getDurationOrZero(Number duration) {
		return duration != null ? duration.longValue() : 0L;
	}
}
