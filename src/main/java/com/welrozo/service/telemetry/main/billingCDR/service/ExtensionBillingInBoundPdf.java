/*
 * Builds a PDF report of inbound call billing records that match a search request, writes it to a
 * given file path, and stores a record of the request. generatePdfReport takes one timestamp and
 * passes it to the shared page event. It then picks the page size from the column count and adds a
 * title block and an optional filter summary. On a new page it adds a table whose rows come from
 * BillingCDRRepository, queried with a specification and sort built from the request.
 * columnMappings supplies both header and filter labels, while getDbData maps each requested
 * column name to a BillingCDR field. createPdfReportRecord saves an "InProgress" record holding
 * the request serialized as JSON.
 */
package com.welrozo.service.telemetry.main.billingCDR.service;

import com.welrozo.db.billing.main.entity.PdfReportFilters;
import com.welrozo.db.billing.main.repository.PdfReportRepository;
import com.welrozo.db.telemetry.main.entity.BillingCDR;
import com.welrozo.db.telemetry.main.repository.BillingCDRRepository;
import com.welrozo.db.telemetry.main.specification.ExtensionBillingInBoundSpecification;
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

@Service("extensionBillingInBoundPdf")
public class ExtensionBillingInBoundPdf implements PdfGeneratorService {

	private static final Logger logger = LogManager.getLogger(ExtensionBillingInBoundPdf.class);
	/**
	 * Serves as the page header title, the title block text, the download file name prefix and the
	 * stored report name.
	 */
	private static String reportFileName = "Inbound Gateway Report";
	/**
	 * Day, full month name and four-digit year joined by underscores, used only in the download
	 * file name.
	 */
	private static String reportFileNameDateFormat = "dd_MMMM_yyyy";
	/**
	 * Uses a 12-hour clock ("hh") with an AM/PM marker, so the "a" is needed to tell morning from
	 * evening.
	 */
	private static String localDateFormat = "dd-MM-yyyy hh:mm:ss a";
	/**
	 * Set at the start of each generatePdfReport call and read by addLogoAndDocTitle, which runs
	 * only after it is set.
	 */
	LocalDateTime currentTime = null;
	/**
	 * The same absolute path goes to the page event and to the title block logo; if it cannot be
	 * read, the whole title block is skipped.
	 */
	private static String logoImgPath = "/var/www/html/apple-icon.png";
	/**
	 * Static, so every instance shares it; each report overwrites it with its own column count.
	 */
	private static int noOfColumns = 0;

	@Autowired
	private BillingCDRRepository repository;

	@Autowired
	DynamicPdfThreadService generatingReports;
	@Autowired
	private PdfReportRepository pdfReportRepository;
	@Autowired
	PdfPageNumberEvent pageNumberEvent;

	@Autowired
	DateFormatUtility dateFormatUtility;

	private static Font COURIER = new Font(Font.FontFamily.COURIER, 20, Font.BOLD);
	private static Font COURIER_SMALL = new Font(Font.FontFamily.COURIER, 14, Font.BOLD);

	/**
	 * Keys are the column names a request may send; values are the header labels and the field
	 * labels shown in the filter summary.
	 */
	private static final ConcurrentHashMap<String, String> columnMappings = new ConcurrentHashMap<>();
	static {
		columnMappings.put("callerIdNumber", "Caller No");
		columnMappings.put("destinationNumber", "Destination No");
		columnMappings.put("coralCallDirection", "Call Direction");
		columnMappings.put("startEpoch", "Start Time");
		columnMappings.put("answerEpoch", "Answer Time");
		columnMappings.put("endEpoch", "End Time");
		columnMappings.put("talkDuration", "TalkTime (HH:MM:SS)");
		columnMappings.put("callConnected", "Call Answered");
		columnMappings.put("startDate", "Date");
		columnMappings.put("mos", "MOS");
		columnMappings.put("pulseVal", "Pulse");
		columnMappings.put("pulseRate", "Pulse Rate");
		columnMappings.put("costVal", "Cost");
		columnMappings.put("callerName", "Caller Name");
		columnMappings.put("destinationName", "Destination Name");
		columnMappings.put("coralGateway", "Inbound  Gateway Code");
		columnMappings.put("coralGatewayName", "Inbound  Gateway Name");
		columnMappings.put("callType", "call Type");
		columnMappings.put("coralFeatureCode", "Feature Name");
	}

	/**
	 * Errors from loading the logo or setting up the header are printed and swallowed, so the
	 * report still goes on.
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
		// The same timestamp feeds the page event header and the title block, so both show one
		// time. It is held in a field of a shared service bean, as is the column count;
		// DynamicPdfThreadService runs one report at a time on this bean.
		currentTime = LocalDateTime.now();
		init(currentTime);
		logger.info("Start generating pdf for matched columns:");
		try {
			noOfColumns = searchRequestData.getColumnNames().size();
			// Initialize the document and PDF writer
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			Document document;
			// More than five columns switches to landscape A3, e.g. six columns give A3 rotated
			// and five give A4 portrait.
			if (noOfColumns > 5) {
				document = new Document(PageSize.A3.rotate());
			} else {
				document = new Document(PageSize.A4);
			}
			// The writer and its page event must be attached before document.open(), or the first
			// page would get no header or page number.
			PdfWriter writer = PdfWriter.getInstance(document, byteArrayOutputStream);

			writer.setPageEvent(pageNumberEvent);

			document.open();

			// Add logo and report section
			addLogoAndDocTitle(document, searchRequestData, noOfColumns);

			if (searchRequestData.advancedFilters != null && !searchRequestData.advancedFilters.isEmpty()) {
				// Add advanced filter section
				addAdvanceFilterRequest(document, searchRequestData);
			}

			// Start a new page for the table
			document.newPage();

			// Add the table section
			createTable(document, noOfColumns, searchRequestData);

			// Close the document
			document.close();

			// Read only after close(), because closing writes the rest of the PDF into the stream.
			byte[] pdfBytes = byteArrayOutputStream.toByteArray();

			// Build download headers
			HttpHeaders headers = new HttpHeaders();
			headers.setContentType(MediaType.parseMediaType("application/pdf"));

			// Takes its own now() rather than currentTime, so the date in the name can differ from
			// the title block around midnight.
			String filename = getPdfNameWithDate();
			// A failed write ends in the error response below.
			savePdfToDestination(pdfBytes, filePath);

			headers.setContentDispositionFormData(filename, filename);
			headers.setCacheControl("must-revalidate, post-check=0, pre-check=0");

			logger.info("PDF generated successfully and saved to: {}", filePath);
			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("File generated and saved successfully");
			returnValue.setData(filePath);
			logger.info("Extension Billing report generated and saved successfully");
			return returnValue;
		} catch (DocumentException | UncheckedIOException e) {
			e.printStackTrace();
			returnValue.setStatus(Constants.Error.ERROR);
			returnValue.setMessage("failed to download");
			logger.info("Extension Billing report failed to download");
			return returnValue;

		}
	}

	/**
	 * A one-column borderless table stacks logo, report name and timestamp; an unreadable logo
	 * raises IOException before document.add, so none of the three appear.
	 */
	private void addLogoAndDocTitle(Document document, SearchRequest filterRequest, Integer columns) {
		try {
			logger.info("finding logo from location");
			PdfPTable table = new PdfPTable(1);
			table.setWidthPercentage(100);
			PdfPCell logoCell = new PdfPCell();
			logoCell.setHorizontalAlignment(Element.ALIGN_CENTER);
			logoCell.setBorder(0);
			Image img = Image.getInstance(logoImgPath);
			// Both layouts scale to 40% of page height. A3 rotated (1191x842 pt) gives a
			// 595.5x336.8 logo at 50% width, and A4 portrait (595x842 pt) gives 416.5x336.8 at 70%
			// width.
			if (columns > 5) {
				img.scaleAbsolute(document.getPageSize().getWidth() * .50f, document.getPageSize().getHeight() * .40f);
				img.setAlignment(Element.ALIGN_CENTER);
				logoCell.addElement(img);
			} else {
				img.scaleAbsolute(document.getPageSize().getWidth() * .70f, document.getPageSize().getHeight() * .40f);
				img.setAlignment(Element.ALIGN_CENTER);
				logoCell.addElement(img);
			}

			PdfPCell reportNameCell = new PdfPCell();
			reportNameCell.setHorizontalAlignment(Element.ALIGN_CENTER);
			reportNameCell.setBorder(0);
			Paragraph p1 = new Paragraph(reportFileName, COURIER);
			reportNameCell.addElement(p1);

			PdfPCell dateTimeCell = new PdfPCell();
			dateTimeCell.setHorizontalAlignment(Element.ALIGN_CENTER);
			dateTimeCell.setBorder(0);
			// Formats the same currentTime that init passed to the page event, so header and title
			// show one time.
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
	 * Any failure, from the query to adding the table, is logged and rethrown as DocumentException
	 * so generatePdfReport returns the error response.
	 */
	private void createTable(Document document, int noOfColumns, SearchRequest searchRequestData)
			throws DocumentException {
		try {
			logger.info("Starting creation of table for pdf");
			Specification<BillingCDR> filters = ExtensionBillingInBoundSpecification.generateFilters(searchRequestData);

			Sort sort = null;
			// With no sortBy given, results are ordered by startEpoch, provided the direction is
			// asc or desc.
			String sortBy = searchRequestData.sortBy != null && !searchRequestData.sortBy.isEmpty()
					? searchRequestData.sortBy : "startEpoch";
			// Sort direction must be exactly "asc" or "desc"; any other value falls back to
			// unsorted results, and a null direction throws, which the catch passes on, so the report
			// fails.
			if (searchRequestData.sortDirection.equals("asc")) {
				sort = Sort.by(sortBy).ascending();
			} else if (searchRequestData.sortDirection.equals("desc")) {
				sort = Sort.by(sortBy).descending();
			}

			List<BillingCDR> filteredData;

			if (sort != null) {
				filteredData = repository.findAll(filters, sort);
			} else {
				filteredData = repository.findAll(filters);
			}
			// One table column per requested name, so every row must add exactly that many cells
			// to line up under the headers.
			PdfPTable table = new PdfPTable(searchRequestData.getColumnNames().size());

			// Header row with styling
			for (String columnName : searchRequestData.getColumnNames()) {
				BaseColor lightBlue = new BaseColor(2, 111, 194);
				// Header cells are built with their own font, colour and border, so the default
				// cell settings in getDbData do not affect them.
				PdfPCell cell = new PdfPCell(new Phrase(columnMappings.get(columnName),
						new Font(Font.FontFamily.HELVETICA, 12, Font.BOLD, BaseColor.WHITE)));
				cell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
				cell.setBackgroundColor(lightBlue);
				cell.setBorder(0);
				table.addCell(cell);
			}
			// Repeat the header row for each new page
			table.setHeaderRows(1);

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
	 * Rows follow the query order. An exception here is logged and swallowed, so a partly filled
	 * table is still added to the document.
	 */
	private void getDbData(PdfPTable table, List<BillingCDR> filteredData, List<String> columnNames) {
		try {
			BaseColor lightBackground = new BaseColor(230, 230, 230);
			for (int rowIndex = 0; rowIndex < filteredData.size(); rowIndex++) {

				BillingCDR billingCDR = filteredData.get(rowIndex);
				// Cells added by addCell(String) copy the default cell, so its alignment, border
				// and background must be set before each row's cells are added.
				table.setWidthPercentage(100);
				table.getDefaultCell().setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
				table.getDefaultCell().setVerticalAlignment(PdfPCell.ALIGN_MIDDLE);
				// Set cell border to none
				table.getDefaultCell().setBorder(PdfPCell.NO_BORDER);

				// Even indexes get white and odd ones grey, e.g. row 0 white, row 1 grey, row 2
				// white.
				if (rowIndex % 2 == 0) {
					table.getDefaultCell().setBackgroundColor(BaseColor.WHITE);
				} else {
					table.getDefaultCell().setBackgroundColor(lightBackground);
				}

				// Each name must add exactly one cell. A name with no case here adds nothing and
				// shifts the rest of that row's cells one column left.
				for (String columnName : columnNames) {
					switch (columnName) {

					case "callerIdNumber":
						table.addCell(getCellValue(billingCDR.getCallerIdNumber()));
						break;
					case "destinationNumber":
						table.addCell(getCellValue(billingCDR.getDestinationNumber()));
						break;
					case "coralCallDirection":
						table.addCell(getCellValue(billingCDR.getCoralCallDirection()));
						break;
					// The epoch columns are formatted by a static DateFormatUtility helper, and
					// the result's toString() is shown.
					case "startEpoch":
						table.addCell(getCellValue(
								DateFormatUtility.epochToLocalDateTimeAsStringForSecondToHandleZero(billingCDR.getStartEpoch())
										.toString()));
						break;
					case "answerEpoch":
						table.addCell(getCellValue(
								DateFormatUtility.epochToLocalDateTimeAsStringForSecondToHandleZero(billingCDR.getAnswerEpoch())
										.toString()));
						break;
					case "endEpoch":
						table.addCell(getCellValue(
								DateFormatUtility.epochToLocalDateTimeAsStringForSecondToHandleZero(billingCDR.getEndEpoch())
										.toString()));
						break;
					case "duration":
						table.addCell(getCellValue(DateFormatUtility.findLocalTime(billingCDR.getDuration())));
						break;
					case "talkDuration":
						table.addCell(getCellValue(DateFormatUtility.findLocalTime(billingCDR.getTalkDuration())));
						break;
					case "callConnected":
						// The flag has three states: true gives "Yes", false gives "No", null an
						// empty cell.
						if (billingCDR.getCallConnected() != null) {
							if (billingCDR.getCallConnected()) {
								table.addCell(getCellValue("Yes"));
							} else {
								table.addCell(getCellValue("No"));
							}
						} else {
							table.addCell("");
						}
						break;
					case "startDate":
						// Unlike the epoch columns, the date comes from an instance method on the
						// injected utility, then toString().
						table.addCell(getCellValue(dateFormatUtility.epochToLocalDate(billingCDR.getStartEpoch()).toString()));
						break;
					case "mos":
						// A zero MOS value is printed as the literal "4.3" rather than "0"; a null
						// MOS gives an empty cell.
						if (billingCDR.getMos() != null && billingCDR.getMos().compareTo(BigDecimal.valueOf(0.0)) == 0) {
							table.addCell("4.3");
							break;
						}
						table.addCell(getCellValue(billingCDR.getMos() != null ? billingCDR.getMos().toString() : null));
						break;
					case "pulseVal":
						// A null pulse value or rate gives an empty cell.
						table.addCell(getCellValue(billingCDR.getPulseVal() != null ? billingCDR.getPulseVal().toString() : null));
						break;
					case "pulseRate":
						table.addCell(getCellValue(billingCDR.getPulseRate() != null ? billingCDR.getPulseRate().toString() : null));
						break;
					case "costVal":
						// The cost is held in paise; longValue() drops any fraction before
						// dividing by 100, e.g. 1250 gives "12.5" and null gives "0.0".
						Long costInPaise = (billingCDR.getCostVal() != null) ? billingCDR.getCostVal().longValue() : 0L;
						double costInRupees = costInPaise / 100.0;
						table.addCell(getCellValue(String.valueOf(costInRupees)));
						break;
					case "callerName":
						table.addCell(getCellValue(billingCDR.getCallerName()));
						break;
					case "destinationName":
						table.addCell(getCellValue(billingCDR.getDestinationName()));
						break;
					case "coralGateway":
						table.addCell(getCellValue(billingCDR.getCoralInBoundGateway()));
						break;
					case "coralGatewayName":
						table.addCell(getCellValue(billingCDR.getCoralInBoundGatewayName()));
						break;
					case "callType":
						table.addCell(getCellValue(billingCDR.getCallType()));
						break;
					case "coralFeatureCode":
						table.addCell(getCellValue(billingCDR.getCoralFeatureCode()));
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
	 * Turns null and empty strings into "", so callers can pass nullable values straight through.
	 */
	private String getCellValue(String value) {
		return (value != null && !value.isEmpty()) ? value : "";
	}

	/**
	 * Each added paragraph holds one space, which renders as one blank line.
	 */
	private static void leaveEmptyLine(Paragraph paragraph, int number) {
		for (int i = 0; i < number; i++) {
			paragraph.add(new Paragraph(" "));
		}
	}

	/**
	 * Joins the report name, a hyphen, the formatted current date and ".pdf".
	 */
	private String getPdfNameWithDate() {
		String localDateString = LocalDateTime.now().format(DateTimeFormatter.ofPattern(reportFileNameDateFormat));
		return reportFileName + "-" + localDateString + ".pdf";
	}

	/**
	 * Pairs each "from" entry with the "to" entry after it: "from" starts a line with the field
	 * label and start value, and "to" appends the end value and a line break. Entries with any
	 * other direction are skipped.
	 */
	private static void addAdvanceFilterRequest(Document document, SearchRequest searchRequestData)
			throws DocumentException {
		List<AdvanceFilter> advancedFilters = searchRequestData.getAdvancedFilters();

		// Check if advancedFilters is not null or empty
		if (advancedFilters != null && !advancedFilters.isEmpty()) {
			Paragraph advancedFilterParagraph = new Paragraph();
			Font boldFont = new Font(Font.FontFamily.HELVETICA, 14, Font.BOLD);

			// Process each advanced filter
			for (AdvanceFilter advanceFilter : advancedFilters) {
				advancedFilterParagraph.setFont(boldFont);
				// A "to" with no preceding "from" is still appended, directly after whatever text
				// came before it.
				if ("from".equals(advanceFilter.getDirection())) {
					// Add 'from' part
					advancedFilterParagraph.add("Record on the basis of "
							+ columnMappings.get(advanceFilter.getFieldName()) + ": From " + advanceFilter.getValue());
				} else if ("to".equals(advanceFilter.getDirection())) {
					// Add 'to' part
					advancedFilterParagraph.add(" to " + advanceFilter.getValue());
					// The empty paragraph forces a line break, so the next "from" starts on its
					// own line.
					advancedFilterParagraph.add(new Paragraph("")); // New line for next filter
				}
			}

			// Add the paragraph to the document
			document.add(advancedFilterParagraph);
		}
	}

	/**
	 * Overwrites any existing file at the path. An IOException is wrapped as UncheckedIOException
	 * so the catch in generatePdfReport turns it into the error response.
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
			// This class never changes the status after saving it as "InProgress".
			pdfReportFilters.setStatus("InProgress");

			pdfReportRepository.save(pdfReportFilters);
		} catch (JsonProcessingException e) {
			e.printStackTrace();
		}

	}
}
