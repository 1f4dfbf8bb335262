/*
 * Renders the last-abandoned call records that match a search request into a PDF, writes it to a
 * path the caller gives, and records a tracking row for the report. generatePdfReport stamps
 * currentTime and primes the shared page event with the logo, title and that instant. It then
 * builds the document in order: title block, an optional advanced filter summary, a new page, and
 * the data table. createTable works out whether the principal is a team leader, builds a
 * specification from the request, loads the rows and hands them to getDbData, which adds one cell
 * per requested column. createPdfReportRecord separately stores the request as JSON with an
 * InProgress status.
 */
package com.welrozo.service.telemetry.main.customerCDR.service;

import com.welrozo.db.billing.main.entity.PdfReportFilters;
import com.welrozo.db.billing.main.repository.PdfReportRepository;
import com.welrozo.db.coralapps.main.entity.Agent;
import com.welrozo.db.coralapps.main.repository.AgentRepository;
import com.welrozo.db.telemetry.main.entity.view.LastAbandonedView;
import com.welrozo.db.telemetry.main.repository.LastAbandonedViewRepository;
import com.welrozo.db.telemetry.main.specification.LastAbandonedRecordsSpecification;
import com.welrozo.db.telephony.pbx.repository.ActionCodeMasterViewRepository;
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
import org.springframework.util.StringUtils;

/**
 * Registered as a Spring bean named lastAbandonedRecords rather than under the default name
 * derived from the class.
 */
@Service("lastAbandonedRecords")
public class LastAbandonedRecordsPdf implements PdfGeneratorService {

	private static final Logger logger = LogManager.getLogger(QueueAbandonedPdf.class);
	private static String reportFileName = "Last Abandoned Records";
	/**
	 * Pattern for the date in the download filename: two-digit day, full month name and four-digit
	 * year, joined by underscores.
	 */
	private static String reportFileNameDateFormat = "dd_MMMM_yyyy";
	/**
	 * Used by both the page header and the title block; hh with a gives a 12-hour clock followed
	 * by the AM/PM marker.
	 */
	private static String localDateFormat = "dd-MM-yyyy hh:mm:ss a";
	/**
	 * Set at the start of each generatePdfReport call and read by addLogoAndDocTitle, so the title
	 * block depends on that call order; it is null until the first call.
	 */
	LocalDateTime currentTime = null;
	private static String logoImgPath = "/var/www/html/apple-icon.png";
	/**
	 * Static and overwritten by each generatePdfReport call with the number of requested columns;
	 * it decides the page size and the logo scale.
	 */
	private static int noOfColumns = 0;
	private final ActionCodeMasterViewRepository actionCodeMasterViewRepository;

	@Autowired
	LastAbandonedViewRepository lastAbandonedViewRepository;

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

	@Autowired
	AgentRepository agentRepository;

	/**
	 * Bold 20-point Courier for the report name in the title block.
	 */
	private static com.itextpdf.text.Font COURIER = new com.itextpdf.text.Font(com.itextpdf.text.Font.FontFamily.COURIER,
			20, com.itextpdf.text.Font.BOLD);
	private static Font COURIER_SMALL = new Font(Font.FontFamily.COURIER, 14, Font.BOLD);
	/**
	 * Maps request column names to header labels; it is filled once in the static block and
	 * afterwards only read, by the table header and by the filter summary.
	 */
	private static final ConcurrentHashMap<String, String> columnMappings = new ConcurrentHashMap<>();

	static {
		columnMappings.put("queue", "Queue");
		columnMappings.put("campaign", "Campaign");
		columnMappings.put("queueName", "Queue Name");
		columnMappings.put("callId", "Caller id");
		columnMappings.put("customerNumber", "Destination");
		columnMappings.put("startTime", "Start Stamp");
		columnMappings.put("hangupCause", "Hangup cause");
		columnMappings.put("duration", "Duration");
		columnMappings.put("ccAgent", "Agent");
		columnMappings.put("destinationName", "Agent FullName");
	}

	LastAbandonedRecordsPdf(ActionCodeMasterViewRepository actionCodeMasterViewRepository) {
		this.actionCodeMasterViewRepository = actionCodeMasterViewRepository;
	}

	/**
	 * Passes the logo path, report name, date pattern and generation instant to the page event
	 * attached to every page; a failure to load the logo is only printed, and generation
	 * continues.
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

		// currentTime is set before init so the page header and the "Report generated on" line
		// show the same instant.
		currentTime = LocalDateTime.now();
		init(currentTime);
		logger.info("Start generating pdf for matched columns:");
		try {

			noOfColumns = searchRequestData.getColumnNames().size();
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			Document document;
			// More than five columns switch to landscape A3: six columns give a rotated A3 page,
			// while five or fewer give portrait A4.
			if (noOfColumns > 5) {
				document = new Document(PageSize.A3.rotate());
			} else {
				document = new Document(PageSize.A4);
			}
			PdfWriter writer = PdfWriter.getInstance(document, byteArrayOutputStream);
			// Attached before document.open so it is in place when the first page starts.
			writer.setPageEvent(pageNumberEvent);
			document.open();

			addLogoAndDocTitle(document, searchRequestData, noOfColumns);

			// Only print the filter summary when advance filters are present
			if (searchRequestData.advancedFilters != null && !searchRequestData.advancedFilters.isEmpty()) {
				addAdvanceFilterRequest(document, searchRequestData);
			}

			// Starts the table on a fresh page, leaving the title block and filter summary on the
			// first page.
			document.newPage();
			createTable(document, noOfColumns, searchRequestData, principal);

			// Closing flushes the remaining content into byteArrayOutputStream, so the bytes are
			// complete only after this call.
			document.close();

			byte[] pdfBytes = byteArrayOutputStream.toByteArray();
			HttpHeaders headers = new HttpHeaders();
			headers.setContentType(MediaType.parseMediaType("application/pdf"));

			// Construct the filename with the current date
			String filename = getPdfNameWithDate();
			// savePdfToDestination logs write failures and throws UncheckedIOException, so the
			// response below reports ERROR instead.
			savePdfToDestination(pdfBytes, filePath);
			headers.setContentDispositionFormData(filename, filename);
			headers.setCacheControl("must-revalidate, post-check=0, pre-check=0");

			logger.info("PDF generated successfully and saved to: {}", filePath);
			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("File generated and saved successfully");
			// Data carries the path the file was written to, not the PDF bytes.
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

	private void addLogoAndDocTitle(Document document, SearchRequest filterRequest, Integer noOfColumns) {
		try {
			logger.info("finding logo from location");
			PdfPTable table = new PdfPTable(1);
			table.setWidthPercentage(100f);

			// top part of header
			// for Logo
			PdfPCell logoCell = new PdfPCell();
			logoCell.setHorizontalAlignment(Element.ALIGN_CENTER);
			logoCell.setBorder(0);

			// Loads the logo from the same fixed path the page event uses; if it cannot be read,
			// the IOException skips the rest of the block, so neither the report name nor the date
			// is added.
			Image img = Image.getInstance(logoImgPath);
		    // The logo is scaled to a share of the page. On landscape A3 (1191 by 842 points),
		    // half the width gives about 596 by 337; on portrait A4 (595 by 842), 70 percent of
		    // the width gives about 417 by 337.
		    if (noOfColumns > 5) {
		        img.scaleAbsolute((document.getPageSize().getWidth() * 0.50f), (document.getPageSize().getHeight() * 0.4f));
		        img.setAlignment(Element.ALIGN_CENTER);
		        logoCell.addElement(img);
		    } else {
		        img.scaleAbsolute((document.getPageSize().getWidth() * 0.70f), (document.getPageSize().getHeight() * 0.4f));
		        img.setAlignment(Element.ALIGN_CENTER);

		        logoCell.addElement(img);
		    }
			// for report name

			PdfPCell reportNameCell = new PdfPCell();
			reportNameCell.setHorizontalAlignment(Element.ALIGN_CENTER);
			reportNameCell.setBorder(0);
			Paragraph p1 = new Paragraph(reportFileName, COURIER);
			reportNameCell.addElement(p1);

			// for generation date

			PdfPCell dateTimeCell = new PdfPCell();
			dateTimeCell.setHorizontalAlignment(Element.ALIGN_CENTER);
			dateTimeCell.setBorder(0);

			String localDateString = currentTime.format(DateTimeFormatter.ofPattern(localDateFormat));

			Paragraph p2 = new Paragraph("Report generated on " + localDateString, COURIER_SMALL);
			dateTimeCell.addElement(p2);

			// add all cells in main table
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

	private void createTable(Document document, int noOfColumns, SearchRequest searchRequestData, Principal principal)
			throws DocumentException {
		// Any exception here, such as a null sortDirection, is logged and rethrown as a
		// DocumentException.
		try {
			logger.info("Starting creation of table for pdf");

			// Fetch the role of current user
			boolean teamLeaderUser = false;
			// The principal's name drives both the role check and the queue lookup; a null
			// principal fails here and ends up as a DocumentException.
			if (userService.checkRoleTL(principal.getName())) {
				teamLeaderUser = true;
			}

			// Fetch the queue ids assigned to the team leader
			List<String> queueId = null;
			if (teamLeaderUser) {
				queueId = queueTLService.getQueueListByTeamLeader(principal.getName());

			}

			Specification<LastAbandonedView> filters = LastAbandonedRecordsSpecification
					.generateFilters(searchRequestData, teamLeaderUser, queueId);

			/* Sorting logic based on sortBy and sortDirection */
			Sort sort = null;
			// An absent or empty sortBy falls back to startTime.
			String sortBy = searchRequestData.sortBy != null && !searchRequestData.sortBy.isEmpty()
					? searchRequestData.sortBy : "startTime";
			// Only the exact strings asc and desc set an order; any other direction leaves sort
			// null, so the rows come back in whatever order the repository returns.
			if (searchRequestData.sortDirection.equals("asc")) {
				sort = Sort.by(sortBy).ascending();
			} else if (searchRequestData.sortDirection.equals("desc")) {
				sort = Sort.by(sortBy).descending();
			}

			// Fetch all the data based on fields
			List<LastAbandonedView> filteredData = null;
			if (sort != null) {
				filteredData = lastAbandonedViewRepository.findAll(filters, sort);
			} else {
				filteredData = lastAbandonedViewRepository.findAll(filters);
			}

			// Create and populate a table
			PdfPTable table = new PdfPTable(searchRequestData.getColumnNames().size());

			for (String columnName : searchRequestData.getColumnNames()) {

				BaseColor lightBlue = new BaseColor(2, 111, 194); // light blue color
				// The header text comes from columnMappings, so each requested name needs a key
				// there to get a label.
				PdfPCell cell = new PdfPCell(new Phrase(columnMappings.get(columnName),
						new Font(Font.FontFamily.HELVETICA, 12, Font.BOLD, BaseColor.WHITE)));
				cell.setHorizontalAlignment(Element.ALIGN_CENTER); // center the header values
				cell.setBackgroundColor(lightBlue);
				cell.setBorder(0);
				table.addCell(cell);
			}

			// Marks the first row as the header, which iText repeats at the top of each page the
			// table spans.
			table.setHeaderRows(1);
			getDbData(table, filteredData, searchRequestData.getColumnNames());

			// add table to document
			document.add(table);
		} catch (Exception e) {
			e.printStackTrace();
			logger.error(e.getMessage());
			throw new DocumentException(e);
		}
	}

	/**
	 * Appends one row per record through the default cell, so the alignment and background set
	 * before each row apply to every string cell added in that row. An exception partway through
	 * is logged and swallowed, and the rows already added stay in the table.
	 */
	private void getDbData(PdfPTable table, List<LastAbandonedView> filteredData, List<String> columnNames) {
		try {

			BaseColor lightBackground = new BaseColor(230, 230, 230);
			for (int rowIndex = 0; rowIndex < filteredData.size(); rowIndex++) {
				LastAbandonedView lastAbandonedView = filteredData.get(rowIndex);
				table.setWidthPercentage(100f);
				table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
				table.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);
				table.getDefaultCell().setBorder(0);

				// Set alternating background colors
				if (rowIndex % 2 == 0) {
					table.getDefaultCell().setBackgroundColor(BaseColor.WHITE);
				} else {
					table.getDefaultCell().setBackgroundColor(lightBackground);
				}

				for (String columnName : columnNames) {
					// Each requested name must match one of these cases, because a name with no
					// case adds no cell and the row would no longer line up with the header.
					switch (columnName) {

					case "queue":
						table.addCell(getCellValue(lastAbandonedView.getQueue()));
						break;

					case "campaign":
						table.addCell(getCellValue(lastAbandonedView.getCampaign()));
						break;

					case "ccAgent":
						table.addCell(getCellValue(lastAbandonedView.getCcAgent()));
						break;

					case "queueName":
						table.addCell(getCellValue(lastAbandonedView.getQueueName()));
						break;

					case "hangupCause":
						table.addCell(getCellValue(lastAbandonedView.getHangupCause()));
						break;

					case "customerNumber":
						table.addCell(getCellValue(lastAbandonedView.getCustomerNumber()));
						break;

					// Numeric fields are checked for null before toString and written as empty
					// text when missing.
					case "duration":
						if (lastAbandonedView.getDuration() != null) {
							table.addCell(getCellValue(lastAbandonedView.getDuration().toString()));
						} else {
							table.addCell("");
						}
						break;

					case "callId":
						if (lastAbandonedView.getCallId() != null) {
							table.addCell(getCellValue(lastAbandonedView.getCallId().toString()));
						} else {
							table.addCell("");
						}
						break;

					case "startTime":
						if (lastAbandonedView.getStartTime() != null) {
							// The Long timestamp is converted and then formatted by
							// DateFormatUtility's two helpers; formatNullableDate would also
							// return empty text for null.
							table.addCell(formatNullableDate(lastAbandonedView.getStartTime()).toString());
						} else {
							table.addCell("");
						}
						break;

					// Looks up the agent by its ccAgent value, one repository query per row that
					// has an agent; a blank agent or no match gives an empty cell.
					case "destinationName":
						if (StringUtils.hasText(lastAbandonedView.getCcAgent())) {
							Optional<Agent> agentOptional = agentRepository
									.findByName(lastAbandonedView.getCcAgent());

							if (agentOptional.isPresent()) {
								table.addCell(getCellValue(agentOptional.get().getAgentFullName()));
							} else {
								table.addCell(getCellValue(""));
							}
						} else {
							table.addCell(getCellValue(""));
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

	/**
	 * Returns empty text for null; otherwise it converts the value to a date-time string and
	 * reformats it through DateFormatUtility.
	 */
	private String formatNullableDate(Long epochMillis) {
		return epochMillis != null
				? DateFormatUtility.dateAndTimeFormatterForSeconds(DateFormatUtility.epochToLocalDateTimeAsStringForSecond(epochMillis))
				: "";
	}

	/**
	 * Null and empty both become empty text, so callers can pass getter results straight in.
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

	// Builds the PDF filename with the current date

	private String getPdfNameWithDate() {
		// Get the current date in the required format
		String localDateString = LocalDateTime.now().format(DateTimeFormatter.ofPattern(reportFileNameDateFormat));

		// Create the filename with the current date
		return reportFileName + "-" + localDateString + ".pdf";
	}

	/**
	 * Writes one bold paragraph that summarizes range filters. Each from entry opens a sentence
	 * with the field's header label and start value. A following to entry appends the end value
	 * and an empty nested paragraph that ends the line. Directions other than from and to are
	 * ignored. For example, a startTime pair with values A and B reads: Record on the basis of
	 * Start Stamp: From A to B.
	 */
	private static void addAdvanceFilterRequest(Document document, SearchRequest searchRequestData)
			throws DocumentException {

		List<AdvanceFilter> advancedFilters = searchRequestData.getAdvancedFilters();
		// Repeats the caller's non-empty check so the method also holds when called on its own.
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
					advancedFilterParagraph.add(new Paragraph(""));
				}
			}

			document.add(advancedFilterParagraph);
		}
	}
	/**
	 * Writes the whole byte array to the path, replacing any existing file; try-with-resources
	 * closes the stream before the method returns or throws.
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
	 * Stores a tracking row for the report under the caller's id, with the full search request
	 * serialized to JSON and the status set to InProgress. If serialization fails, the stack trace
	 * is printed and no row is saved.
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
