/*
 * Builds an agent performance PDF report and writes it to a given file path. generatePdfReport
 * sizes an iText document by the number of requested columns and adds a logo and title block, an
 * optional summary of the advanced filters, and then a table. The table's rows come from a
 * role-filtered, optionally sorted repository query. Time cells are built from stored second
 * counts; for sessions still open, the time elapsed until now is added. The title block and the
 * page event share the timestamp that each call sets first. createPdfReportRecord separately
 * stores the request as JSON with an "InProgress" status.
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
 * Spring's default singleton scope applies, so the mutable instance and static fields below are
 * shared by every call that reaches this bean.
 */
@Service("dailyReportPdf")
public class DailyReportPDF implements PdfGeneratorService {
	private static final Logger logger = LogManager.getLogger(DailyReportPDF.class);

	/**
	 * Used as the title on the first page, passed to the page event, used as the prefix of the
	 * generated file name and used as the report name in the stored record.
	 */
	private static String reportFileName = "Daily Report";
	/**
	 * MMMM gives the full month name, so the file name reads day_monthname_year.
	 */
	private static String reportFileNameDateFormat = "dd_MMMM_yyyy";
	/**
	 * hh is the 12-hour clock and a adds the AM/PM marker; the title block and the page event both
	 * format currentTime with this pattern.
	 */
	private static String localDateFormat = "dd-MM-yyyy hh:mm:ss a";
	/**
	 * Instance state shared by every call on this singleton bean: generatePdfReport sets it for
	 * the title page and the page event.
	 */
	LocalDateTime currentTime = null;

	/**
	 * Absolute filesystem path, read by Image.getInstance on every report and handed to the page
	 * event; if it cannot be read, addLogoAndDocTitle skips its whole title block.
	 */
	private static String logoImgPath = "/var/www/html/apple-icon.png";
	/**
	 * Static and overwritten on every generatePdfReport call; one report runs at a time on this
	 * bean, so the value is that report's.
	 */
	private static int noOfColumns = 0;

	/**
	 * Queried with a JPA Specification in createTable; every matching row is loaded into memory
	 * before the table is built.
	 */
	@Autowired
	private AgentPerformanceSummaryRepository repository;

	@Autowired
	DynamicPdfThreadService generatingReports;

	@Autowired
	private PdfReportRepository pdfReportRepository;

	/**
	 * A single injected event object, reinitialized by init at the start of each report so that it
	 * draws that report's logo, title and timestamp.
	 */
	@Autowired
	PdfPageNumberEvent pageNumberEvent;
	@Autowired
	DateFormatUtility dateFormatUtility;

	@Autowired
	UserService userService;

	/**
	 * Supplies the agent list passed to the specification, which is fetched for every user
	 * whatever their role.
	 */
	@Autowired
	QueueTLService queueTLService;

	/**
	 * Also a switch case in getDbData; this column shows login time with no deductions, while
	 * "totalLoginDuration" shows login time minus break and unservice time.
	 */
	private static final String NET_LOGIN_TIME_COLUMN = "netLoginTime";

	/**
	 * Shared static Font instances for the report title (20pt) and the generated-on line (14pt).
	 */
	private static Font COURIER = new Font(Font.FontFamily.COURIER, 20, Font.BOLD);
	private static Font COURIER_SMALL = new Font(Font.FontFamily.COURIER, 14, Font.BOLD);

	/**
	 * Double-brace initialisation creates an anonymous subclass, hence the serial warning
	 * suppression.
	 */
	@SuppressWarnings("serial")
	private static final ConcurrentHashMap<String, String> columnMappings = new ConcurrentHashMap<String, String>() {
		{
			put(NET_LOGIN_TIME_COLUMN, "Total Login Time");
			put("fullname", "Agent Name");
			put("agentName", "AgentId");
			put("totalOffered", "Call Offered");
			put("totalNoAnswered", "No Answer");
			put("totalAnswered", "Answered");
			put("totalLoginDuration", "Net Login Time");
			put("totalBreakDuration", "Break Time");
			put("totalRingDuration", "Ring Time");
			put("totalTalkDuration", "Talk Time");
			put("averageTalkDuration", "Avg Talk Time");
			put("totalAcwDuration", "ACW Time");
			put("totalIdleDuration", "Idle Time");
			put("startDate", "Start Date");
			put("unServiceDuration", "Total Unservice Time");
		}
	};

	/**
	 * Must run before the writer uses the page event; a failure here is only printed, and the
	 * report still goes on.
	 */
	public void init(LocalDateTime currentTime) {
		try {
			this.pageNumberEvent.initialize(logoImgPath, reportFileName, localDateFormat, currentTime);
		} catch (BadElementException | IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns OK with filePath as data on success, or ERROR with "failed to download" when a
	 * DocumentException or UncheckedIOException escapes. Table errors arrive as DocumentException
	 * from createTable, and file write errors as UncheckedIOException. Other runtime exceptions,
	 * such as a null column list at the size call, propagate to the caller.
	 */
	@Override
	public RequestResponse generatePdfReport(SearchRequest searchRequestData, String filePath,
			Principal principal) {
		RequestResponse returnValue = new RequestResponse();
		// Captured once so the title page and the page event show the same time; row durations
		// still use LocalDateTime.now() per cell.
		currentTime = LocalDateTime.now();
		this.init(currentTime);
		logger.info("Start generating pdf for matched columns:");
		try {
			// Assigns the static field; createTable receives the count as a parameter that shadows
			// it.
			noOfColumns = searchRequestData.getColumnNames().size();
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			Document document;

			// Check if the number of columns is greater than 5
			if (noOfColumns > 5) {
				document = new Document(PageSize.A3.rotate());
			} else {
				document = new Document(PageSize.A4);
			}
			// The PDF is built in memory; nothing touches the destination file until the document
			// is closed and its bytes are copied.
			PdfWriter writer = PdfWriter.getInstance(document, byteArrayOutputStream);
			// The event must be registered before open so that it fires for the first page too.
			writer.setPageEvent(this.pageNumberEvent);
			document.open();

			addLogoAndDocTitle(document, searchRequestData, noOfColumns);

			if (searchRequestData.advancedFilters != null && !searchRequestData.advancedFilters.isEmpty()) {
				addAdvanceFilterRequest(document, searchRequestData);
			}
			// Starts the data table on a fresh page after the title block and the filter summary.
			document.newPage();
			createTable(document, noOfColumns, searchRequestData, principal);

			// Closing finishes the PDF structure; reading the buffer before this would give an
			// incomplete file.
			document.close();

			byte[] pdfBytes = byteArrayOutputStream.toByteArray();
			// Configure response headers
			HttpHeaders headers = new HttpHeaders();
			headers.setContentType(MediaType.parseMediaType("application/pdf"));

			// Uses a fresh LocalDateTime.now() reading, not currentTime.
			String filename = getPdfNameWithDate();

			// Errors writing the file are rethrown, so the response reports an error.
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

	/**
	 * Lays out a borderless single-column table of three cells: logo, report name and generation
	 * time. scaleAbsolute stretches the logo to fixed fractions of the page without keeping its
	 * aspect ratio. Portrait A4 (595x842pt) gives about 416.5x336.8pt. Rotated A3 (1191x842pt) at
	 * 0.5 width gives 595.5x336.8pt.
	 */
	private void addLogoAndDocTitle(Document document, SearchRequest filterRequest, Integer columns) {
		try {
			logger.info("finding logo from location");

			// Create a PdfPTable with 1 column
			PdfPTable table = new PdfPTable(1);
			table.setWidthPercentage(100);

			// Logo cell with alignment
			PdfPCell logoCell = new PdfPCell();
			logoCell.setHorizontalAlignment(Element.ALIGN_CENTER);
			logoCell.setBorder(0);

			Image img = Image.getInstance(logoImgPath);
			// Check if the number of columns is greater than 5
			if (columns > 5) {
				// Set the scaled dimensions
				img.scaleAbsolute(document.getPageSize().getWidth() * 0.5f,
						document.getPageSize().getHeight() * 0.4f);
				img.setAlignment(Element.ALIGN_CENTER);

				logoCell.addElement(img);
			} else {
				// Set the scaled dimensions
				img.scaleAbsolute(document.getPageSize().getWidth() * 0.7f,
						document.getPageSize().getHeight() * 0.4f);
				img.setAlignment(Element.ALIGN_CENTER);

				logoCell.addElement(img);
			}

			// Report name cell with bold font
			PdfPCell reportNameCell = new PdfPCell();
			reportNameCell.setHorizontalAlignment(Element.ALIGN_CENTER);
			reportNameCell.setBorder(0);
			Paragraph p1 = new Paragraph(reportFileName, COURIER);
			reportNameCell.addElement(p1);

			// Date time cell with center alignment
			PdfPCell dateTimeCell = new PdfPCell();
			dateTimeCell.setHorizontalAlignment(Element.ALIGN_CENTER);
			dateTimeCell.setBorder(0);

			// Convert the LocalDateTime to a String in the specified format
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
	 * At most one role flag is set, checked in the order admin, team leader, manager. Sort and
	 * filter rules are applied, then a header row and data rows are built. Any exception,
	 * including the IllegalStateException from getDbData, is rethrown as DocumentException so that
	 * generatePdfReport returns ERROR.
	 */
	private void createTable(Document document, int noOfColumns, SearchRequest searchRequestData, Principal principal)
			throws DocumentException {
		try {
			logger.info("Starting creation of table for pdf");

			boolean adminUser = false;
			boolean teamLeaderUser = false;
			boolean managerUser = false;
			if (userService.checkAdminUser(principal.getName())) {
				adminUser = true;
			} else if (userService.checkRoleTL(principal.getName())) {
				teamLeaderUser = true;
			} else if (userService.checkManagerUser(principal.getName())) {
				managerUser = true;
			}

			// The specification turns the request filters, the user name, the role flags and the
			// team leader's agent list into the query's where clause.
			Specification<AgentPerformanceSummary> filters = AgentPerformanceSummarySpecification.generateFilters(
					searchRequestData, principal.getName(), adminUser, teamLeaderUser, managerUser,
					queueTLService.getAgentListByTL(principal.getName()));

			Sort sort = null;
			// Defaults to "startDate" when sortBy is null or empty, but the sort is applied only
			// for an exact "asc" or "desc" direction.
			String sortBy = searchRequestData.sortBy != null && !searchRequestData.sortBy.isEmpty()
					? searchRequestData.sortBy : "startDate";
			// Any other direction, including null-safe mismatches such as "ASC", leaves the result
			// unsorted; a null sortDirection throws and the report fails.
			if (searchRequestData.sortDirection.equals("asc")) {
				sort = Sort.by(sortBy).ascending();
			} else if (searchRequestData.sortDirection.equals("desc")) {
				sort = Sort.by(sortBy).descending();
			}

			List<AgentPerformanceSummary> filteredData;
			if (sort != null) {
				filteredData = this.repository.findAll(filters, sort);
			} else {
				filteredData = this.repository.findAll(filters);
			}

			// Create a table with the number of columns from the list
			PdfPTable table = new PdfPTable(searchRequestData.getColumnNames().size());

			// Add headers to the table with mapped column names
			for (String columnName : searchRequestData.getColumnNames()) {
				// RGB 2,111,194 is the header background behind white bold Helvetica text.
				BaseColor lightBlue = new BaseColor(2, 111, 194);
				PdfPCell cell;
				if (columnName.equals(NET_LOGIN_TIME_COLUMN)) {
					cell = new PdfPCell(new Phrase(columnMappings.get(columnName),
							new Font(Font.FontFamily.HELVETICA, 12, Font.BOLD, BaseColor.WHITE)));
				} else {
					cell = new PdfPCell(new Phrase(columnMappings.get(columnName),
							new Font(Font.FontFamily.HELVETICA, 12, Font.BOLD, BaseColor.WHITE)));
				}
				cell.setHorizontalAlignment(Element.ALIGN_CENTER);
				cell.setBackgroundColor(lightBlue);
				cell.setBorder(0);
				table.addCell(cell);
			}

			// Repeat headers on each page where the table spans
			table.setHeaderRows(1); // 1 header row, repeated on each page

			// Call the method to populate and format the data rows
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
	 * Adds cells in row-major order, one per requested column per entity, using the table's
	 * default cell style for string cells. Stored durations are seconds and are read as zero when
	 * null. Any failure is wrapped in IllegalStateException for createTable to convert.
	 */
	private void getDbData(PdfPTable table, List<AgentPerformanceSummary> filteredData, List<String> columnNames) {
		try {
			BaseColor lightBackground = new BaseColor(230, 230, 230);
			for (int rowIndex = 0; rowIndex < filteredData.size(); rowIndex++) {
				AgentPerformanceSummary agentPerformance = filteredData.get(rowIndex);
				// These default-cell settings apply to the addCell(String) calls that follow, so
				// they are reapplied per row along with the stripe colour.
				table.setWidthPercentage(100);
				table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
				table.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);
				table.getDefaultCell().setBorder(0);

				// Row 0 is white, row 1 is light grey (230,230,230), row 2 is white, and so on.
				if (rowIndex % 2 == 0) {
					table.getDefaultCell().setBackgroundColor(BaseColor.WHITE);
				} else {
					table.getDefaultCell().setBackgroundColor(lightBackground);
				}

				for (String columnName : columnNames) {
					// These durations are recomputed for every column of every row, whether the
					// column uses them or not.
					Duration totalLoginDuration = Duration
							.ofSeconds(getDurationOrZero(agentPerformance.getTotalLoginDuration()));
					Duration totalUnServiceDuration = Duration
							.ofSeconds(getDurationOrZero(agentPerformance.getUnServiceDuration()));
					Duration totalBreakDuration = Duration
							.ofSeconds(getDurationOrZero(agentPerformance.getTotalBreakDuration()));

					Duration totalRingDuration = Duration
							.ofSeconds(getDurationOrZero(agentPerformance.getTotalRingDuration()));
					Duration totalDialedDuration = Duration
							.ofSeconds(getDurationOrZero(agentPerformance.getTotalDialedDuration()));

					// The ring column shows ring plus dialed time; for example, 120s ring and 30s
					// dialed are formatted from 150s.
					Duration netRingDuration = totalRingDuration.plus(totalDialedDuration);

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

					case "totalNoAnswered":
						table.addCell(getCellValue(String.valueOf(agentPerformance.getTotalNoAnswered())));
						break;

					case "totalAnswered":
						table.addCell(getCellValue(String.valueOf(agentPerformance.getTotalAnswered())));
						break;

					// Login time minus break and unservice time. For example, a logged-out agent
					// with 28800s login, 3600s break and 600s unservice gives 24600s. An open
					// session (null logoutTime) adds the seconds since loginTime to the stored
					// login total first.
					case "totalLoginDuration": {
						Duration netLoginTime;
						if (agentPerformance.getLogoutTime() != null) {
							netLoginTime = totalLoginDuration;
						} else {
							// Needs getLoginTime() to be non-null whenever logoutTime is null;
							// otherwise this throws and the report fails.
							netLoginTime = Duration.between(agentPerformance.getLoginTime(), LocalDateTime.now());
							netLoginTime = netLoginTime.plus(totalLoginDuration);
						}
						Duration unServiceDuration;
						// An agent with no call in progress and an unLoginTime set is counted as
						// unserviced from then until now, on top of the stored unservice total.
						if (agentPerformance.getStartCallTime() == null && agentPerformance.getUnLoginTime() != null) {
							unServiceDuration = Duration.between(agentPerformance.getUnLoginTime(),
									LocalDateTime.now());
							unServiceDuration = unServiceDuration.plus(totalUnServiceDuration);
						} else {
							unServiceDuration = totalUnServiceDuration;
						}
						// The result can go negative if the deductions exceed login time, and it
						// is passed to findLocalTime as it is.
						Duration totalTime = netLoginTime.minus(totalBreakDuration).minus(unServiceDuration);
						table.addCell(dateFormatUtility.findLocalTime(totalTime.getSeconds()));
						break;
					}
					// Uses the raw stored seconds; a null value is written as the literal
					// "00:00:00".
					case "totalBreakDuration":
						if (agentPerformance.getTotalBreakDuration() != null) {
							table.addCell(dateFormatUtility.findLocalTime(agentPerformance.getTotalBreakDuration().longValue()));
						} else {
							table.addCell("00:00:00");
						}
						break;

					// Gross login time with no break or unservice deduction, using the same
					// open-session rule as the totalLoginDuration case.
					case NET_LOGIN_TIME_COLUMN: {
						Duration netLoginTime;
						if (agentPerformance.getLogoutTime() != null) {
							netLoginTime = totalLoginDuration;
						} else {
							netLoginTime = Duration.between(agentPerformance.getLoginTime(), LocalDateTime.now());
							netLoginTime = netLoginTime.plus(totalLoginDuration);
						}
						table.addCell(dateFormatUtility.findLocalTime(netLoginTime.getSeconds()));
						break;
					}

					case "totalRingDuration":

						table.addCell(
								getCellValue(dateFormatUtility.findLocalTime(netRingDuration.getSeconds())));
						break;

					case "totalTalkDuration":

						// Passes the stored value straight through, unlike the idle case, which
						// reads a null talk duration as zero.
						table.addCell(getCellValue(dateFormatUtility.findLocalTime(agentPerformance.getTotalTalkDuration())));
						break;

					case "averageTalkDuration":

						table.addCell(
								getCellValue(
										dateFormatUtility.findLocalTime(agentPerformance.getAverageTalkDuration())));
						break;

					case "totalAcwDuration":
						// Like the other durations, a missing ACW value counts as zero.
						table.addCell(dateFormatUtility.findLocalTime(getDurationOrZero(agentPerformance.getTotalAcwDuration())));
						break;

					// Idle is login minus ring plus dialed, ACW, talk, break and unservice time.
					// For example, 28800 − 1800 − 1200 − 14400 − 3600 − 600 = 7200s. Login and
					// unservice follow the same open-session rules as the totalLoginDuration case.
					case "totalIdleDuration": {
						Duration netLoginTime;
						if (agentPerformance.getLogoutTime() != null) {
							netLoginTime = totalLoginDuration;
						} else {
							netLoginTime = Duration.between(agentPerformance.getLoginTime(), LocalDateTime.now());
							netLoginTime = netLoginTime.plus(totalLoginDuration);
						}
						Duration totalTalkDuration = Duration
								.ofSeconds(getDurationOrZero(agentPerformance.getTotalTalkDuration()));
						Duration totalAcwDuration = Duration.ofSeconds(getDurationOrZero(agentPerformance.getTotalAcwDuration()));
						Duration unServiceDuration;
						if (agentPerformance.getStartCallTime() == null && agentPerformance.getUnLoginTime() != null) {
							unServiceDuration = Duration.between(agentPerformance.getUnLoginTime(),
									LocalDateTime.now());
							unServiceDuration = unServiceDuration.plus(totalUnServiceDuration);
						} else {
							unServiceDuration = totalUnServiceDuration;
						}
						Duration totalIdleDuration = netLoginTime.minus(netRingDuration).minus(totalAcwDuration)
								.minus(totalTalkDuration).minus(totalBreakDuration).minus(unServiceDuration);
						table.addCell(dateFormatUtility.findLocalTime(totalIdleDuration.getSeconds()));
						break;
					}

					case "startDate":
						if (agentPerformance.getStartDate() != null) {

							// The stored start date is treated as epoch seconds by the utility
							// method; a null start date gives an empty cell.
							table.addCell(dateFormatUtility
								.epochToLocalDateTimeAsStringForSecondToHandleZero(agentPerformance
															.getStartDate()).toString());
						} else {
							table.addCell("");
						}
						break;

					// When the stored unservice total is null, the cell reads "00:00:00" even if
					// the agent is currently unserviced; otherwise the open-state elapsed time is
					// added.
					case "unServiceDuration":
						if (agentPerformance.getUnServiceDuration() != null) {
							Duration unServiceDuration;
							if (agentPerformance.getStartCallTime() == null
									&& agentPerformance.getUnLoginTime() != null) {
								unServiceDuration = Duration.between(agentPerformance.getUnLoginTime(),
										LocalDateTime.now());
								unServiceDuration = unServiceDuration.plus(totalUnServiceDuration);
							} else {
								unServiceDuration = totalUnServiceDuration;
							}
							table.addCell(dateFormatUtility.findLocalTime(unServiceDuration.getSeconds()));
						} else {
							table.addCell("00:00:00");
						}
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			logger.error(e.getMessage());
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Turns null and empty text into an empty cell string.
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
	 * Produces "Daily Report-" followed by the date in reportFileNameDateFormat and ".pdf".
	 */
	private String getPdfNameWithDate() {
		// Convert the LocalDateTime to a String in the specified format
		String localDateString = LocalDateTime.now().format(DateTimeFormatter.ofPattern(reportFileNameDateFormat));

		return reportFileName + "-" + localDateString + ".pdf";
	}

	/**
	 * Renders range filters as one line per pair. A "from" filter starts "Record on the basis of
	 * <label>: From <value>", and a following "to" filter appends " to <value>" and a line break.
	 * Filters with any other direction are ignored. The text depends on each "from" coming before
	 * its "to" in list order.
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
							+ columnMappings.get(advanceFilter.getFieldName()) + ": " + "From "
							+ advanceFilter.getValue());
				} else if ("to".equals(advanceFilter.getDirection())) {
					advancedFilterParagraph.add(" to " + advanceFilter.getValue());
					advancedFilterParagraph.add(new Paragraph(""));
				}
			}

			document.add(advancedFilterParagraph);
		}
	}

	/**
	 * FileOutputStream replaces any existing file at the path. An IOException is rethrown
	 * unchecked so that generatePdfReport catches it and reports ERROR.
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
	 * Saves a record with the given id, the report name, the request serialized as JSON, the
	 * creation time, the target path and status "InProgress". If serialization fails, the error is
	 * only printed and no record is saved.
	 */
	@Override
	public void createPdfReportRecord(String id, SearchRequest data, String filePath) {
		try {
			PdfReportFilters pdfReportFilters = new PdfReportFilters();
			//Convert data to Json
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
	/**
	 * Null becomes 0; other Number types are truncated by longValue, so 12.9 becomes 12.
	 */
	private long getDurationOrZero(Number duration) {
	    return (duration != null) ? duration.longValue() : 0;
	}

}
