/*
 * Spring service that renders an extension call-detail PDF from BillingCdrExtensionView rows
 * matching a SearchRequest and writes it to a file path. generatePdfReport stamps currentTime,
 * primes the shared page-number event, picks the page size from the requested column count, writes
 * a logo/title block and an optional filter summary, then puts the data table on a new page and
 * saves the bytes. createTable runs the specification query with an optional sort, writes the
 * header row from COLUMN_HEADER_MAP, and getDbData appends one row per result.
 * createPdfReportRecord is a separate entry point that persists a PdfReportFilters record marked
 * "InProgress" for the same request.
 */
package com.welrozo.service.telemetry.main.ExtensionSummary.service;

import com.welrozo.db.billing.main.entity.PdfReportFilters;
import com.welrozo.db.billing.main.repository.PdfReportRepository;
import com.welrozo.db.telemetry.main.entity.view.BillingCdrExtensionView;
import com.welrozo.db.telemetry.main.repository.BillingCdrExtensionViewRepository;
import com.welrozo.db.telemetry.main.specification.BillingCDRExtensionSpecification;
import com.welrozo.db.telemetry.main.specification.ExtensionSummaryDetailSpecification;
import com.welrozo.helper.Constants;
import com.welrozo.helper.DateFormatUtility;
import com.welrozo.helper.PdfPageNumberEvent;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.AdvanceFilter;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.background.DynamicPdfThreadService;
import com.welrozo.service.background.PdfGeneratorService;
import com.welrozo.service.billing.main.voiceLogger.service.VoiceLoggerPdf;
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Service;

@Service("extensionDetailSummaryPdf")
public class ExtensionDetailSummaryPdf implements PdfGeneratorService {

	private static final Logger logger = LogManager.getLogger(VoiceLoggerPdf.class);
	/**
	 * Used as the page title, the page-event header, the download file name prefix and the stored
	 * reportName, leading space included.
	 */
	private static String reportFileName = " Extension summary Outbound";
	/**
	 * MMMM yields the full month name in the JVM default locale, with underscores between parts.
	 */
	private static String reportFileNameDateFormat = "dd_MMMM_yyyy";
	/**
	 * hh with the "a" marker gives a 12-hour clock with an AM/PM suffix.
	 */
	private static String localDateFormat = "dd-MM-yyyy hh:mm:ss a";
	/**
	 * Null until the first generatePdfReport call, which sets it before addLogoAndDocTitle reads
	 * it.
	 */
	LocalDateTime currentTime = null;
	/**
	 * Absolute filesystem path read by both the page event and the title block.
	 */
	private static String logoImgPath = "/var/www/html/apple-icon.png";
	/**
	 * Static and written on every request, so the value is shared by all instances and threads;
	 * DynamicPdfThreadService runs one report at a time on this bean.
	 */
	private static int noOfColumns = 0;

	@Autowired
	DynamicPdfThreadService generatingReports;

	@Autowired
	private PdfReportRepository pdfReportRepository;

	@Autowired
	PdfPageNumberEvent pageNumberEvent;

	@Autowired
	DateFormatUtility dateFormatUtility;

	@Autowired
	ExtensionSummaryDetailSpecification ExtensionSummarySpecification;

	@Autowired
	BillingCdrExtensionViewRepository billingCdrExtensionViewRepository;

	/**
	 * Shared bold Courier fonts: 20pt for the report title, 14pt for the generation timestamp.
	 */
	private static Font COURIER = new Font(Font.FontFamily.COURIER, 20, Font.BOLD);
	private static Font COURIER_SMALL = new Font(Font.FontFamily.COURIER, 14, Font.BOLD);

	/**
	 * LinkedHashMap keeps insertion order; keys are request column names and values are header
	 * labels, used for the table header row and the filter summary text.
	 */
	private static final Map<String, String> COLUMN_HEADER_MAP = new LinkedHashMap<String, String>();
	static {
		COLUMN_HEADER_MAP.put("extensionNo", "Extension No");
		COLUMN_HEADER_MAP.put("callDate", "Call Date");
		COLUMN_HEADER_MAP.put("calledNo", "Caller Number");
		COLUMN_HEADER_MAP.put("callType", "Call Type");
		COLUMN_HEADER_MAP.put("talkDuration", "Talk Time");
		COLUMN_HEADER_MAP.put("ringDuration", "Ring Time");
		COLUMN_HEADER_MAP.put("connected", "Connected");
		COLUMN_HEADER_MAP.put("transferAgent", "Transfer Agent");
		COLUMN_HEADER_MAP.put("transfer", "Transfer");
	}

	/**
	 * Hands the logo path, title, date pattern and timestamp to the page event; a failure is only
	 * printed, and generation carries on.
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
		// Stored on the bean so the title block and the page event reuse the same timestamp.
		currentTime = LocalDateTime.now();

		init(currentTime);

		logger.info("Start generating pdf for matched columns:");

		try {
		    // Create a new ByteArrayOutputStream to hold the PDF data
		    noOfColumns = searchRequestData.getColumnNames().size();
		    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		    
		    Document document;
		    // More than five columns gets landscape A3, otherwise portrait A4: six columns gives
		    // A3.rotate(), five gives A4.
		    if(noOfColumns > 5) {
		    	document = new Document(PageSize.A3.rotate());
		    }else {
		    	document = new Document(PageSize.A4);
		    }
		    
		    // The writer and page event are attached before open() so the event sees every page,
		    // including the first.
		    PdfWriter writer = PdfWriter.getInstance(document, byteArrayOutputStream);
		    writer.setPageEvent(pageNumberEvent);
		    document.open();


		    
		    addLogoAndDocTitle(document, searchRequestData, noOfColumns);
		    
		    // The summary is written only for a non-empty filter list; addAdvanceFilterRequest
		    // repeats the same check.
		    if (searchRequestData.advancedFilters != null && !searchRequestData.advancedFilters.isEmpty()) {
	    		addAdvanceFilterRequest(document, searchRequestData);
	    	}
		    // Forces the data table to start on a fresh page after the title and filter block.
		    document.newPage();
		    createTable(document, noOfColumns, searchRequestData);
		    
		    // Closing finishes writing the PDF into the byte stream, so toByteArray must come
		    // after it.
		    document.close();
		    
		    byte[] pdfBytes = byteArrayOutputStream.toByteArray();
		    HttpHeaders headers = new HttpHeaders();
		    headers.setContentType(MediaType.parseMediaType("application/pdf"));
		    // Takes its own now() reading, separate from currentTime.
		    String filename = getPdfNameWithDate();
		    // A save failure in savePdfToDestination ends in the error response below.
		    savePdfToDestination(pdfBytes, filePath);
		    headers.setContentDispositionFormData(filename, filename);
		    headers.setCacheControl("must-revalidate, post-check=0, pre-check=0");
		    logger.info("PDF generated successfully and saved to: {}", filePath);

		    // On success the response data carries the output path rather than the PDF bytes.
		    returnValue.setStatus(Constants.Error.OK);
		    returnValue.setMessage("File generated and saved successfully");
		    returnValue.setData(filePath);

		    logger.info("Billing-CDR report generated and saved successfully");

		} catch (DocumentException | UncheckedIOException e) {
		    e.printStackTrace();
		    returnValue.setStatus(Constants.Error.ERROR);
		    returnValue.setMessage("failed to download");
		    logger.info("Billing-CDR report failed to download");
		}
		return returnValue;
	}

	/**
	 * Builds a full-width, one-column table of three borderless cells: logo, title and timestamp.
	 * document.add runs last, so if the logo can't be read, the whole block is skipped and the
	 * report continues without it.
	 */
	private void addLogoAndDocTitle(Document document, SearchRequest filterRequest, Integer columns) {
		try {
			logger.info("finding logo from location");
			PdfPTable table = new PdfPTable(1);
			table.setWidthPercentage(100f);
			PdfPCell logoCell = new PdfPCell();
			logoCell.setHorizontalAlignment(Element.ALIGN_CENTER);
			logoCell.setBorder(PdfPCell.NO_BORDER);
			Image img = Image.getInstance(logoImgPath);

			// Width is half the page on the wide layout and 70% on A4, and height is 40% in both:
			// A3 landscape is about 1191x842pt, giving about 595x337; A4 at 595x842pt gives about
			// 417x337.
			if (columns > 5) {
				img.scaleAbsolute(document.getPageSize().getWidth() * 0.5f, document.getPageSize().getHeight() * 0.4f);
				img.setAlignment(Element.ALIGN_CENTER);

				logoCell.addElement(img);
			} else {
				img.scaleAbsolute(document.getPageSize().getWidth() * 0.7f, document.getPageSize().getHeight() * 0.4f);
				img.setAlignment(Element.ALIGN_CENTER);

				logoCell.addElement(img);
			}

			PdfPCell reportNameCell = new PdfPCell();
			reportNameCell.setHorizontalAlignment(Element.ALIGN_CENTER);
			reportNameCell.setBorder(PdfPCell.NO_BORDER);

			Paragraph p1 = new Paragraph(reportFileName, COURIER);
			reportNameCell.addElement(p1);

			PdfPCell dateTimeCell = new PdfPCell();
			dateTimeCell.setHorizontalAlignment(Element.ALIGN_CENTER);
			dateTimeCell.setBorder(PdfPCell.NO_BORDER);
			// Format the report generation time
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
	 * Any exception from the query or table building is logged and rethrown as DocumentException,
	 * which generatePdfReport turns into an error response.
	 */
	private void createTable(Document document, int noOfColumns, SearchRequest searchRequestData)
			throws DocumentException {

		try {
			logger.info("Starting creation of table for pdf");
			Specification<BillingCdrExtensionView> filters = BillingCDRExtensionSpecification
					.generateFilters(searchRequestData);

			Sort sort = null;

			// Sorting applies only with a non-blank sortBy and a direction of asc or desc in any
			// case; a null or other direction leaves the query unsorted.
			if (searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().trim().isEmpty()) {
				if ("asc".equalsIgnoreCase(searchRequestData.getSortDirection())) {
					sort = Sort.by(searchRequestData.getSortBy()).ascending();
				} else if ("desc".equalsIgnoreCase(searchRequestData.getSortDirection())) {
					sort = Sort.by(searchRequestData.getSortBy()).descending();
				}
			}

			List<BillingCdrExtensionView> filteredData;
			if (sort != null) {
				filteredData = billingCdrExtensionViewRepository.findAll(filters, sort);
			} else {
				filteredData = billingCdrExtensionViewRepository.findAll(filters);
			}

			// The table width equals the requested column count, so cells fill rows in columnNames
			// order, matching the header cells.
			PdfPTable table = new PdfPTable(searchRequestData.getColumnNames().size());
			for (String columnName : searchRequestData.getColumnNames()) {

				BaseColor lightBlue = new BaseColor(2, 111, 194);

				PdfPCell cell = new PdfPCell(new Phrase(COLUMN_HEADER_MAP.get(columnName),
						new Font(Font.FontFamily.HELVETICA, 12, Font.BOLD, BaseColor.WHITE)));

				cell.setHorizontalAlignment(Element.ALIGN_CENTER);
				cell.setBackgroundColor(lightBlue);
				cell.setBorder(PdfPCell.NO_BORDER);

				table.addCell(cell);
			}

			// Marks the first row as a header that iText repeats at the top of each page the table
			// spans.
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
	 * Appends each result as one row with alternating shading. Failures are logged and swallowed,
	 * so the rows added before the error remain and createTable still adds the table.
	 */
	private void getDbData(PdfPTable table, List<BillingCdrExtensionView> filteredData, List<String> columnNames) {
		try {
			BaseColor lightBackground = new BaseColor(230, 230, 230);
			for (int rowIndex = 0; rowIndex < filteredData.size(); rowIndex++) {
				BillingCdrExtensionView billingCdrExtensionView = filteredData.get(rowIndex);

				// These default-cell settings style every cell added through addCell(String), and
				// are reapplied on each row.
				table.setWidthPercentage(100);
				table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
				table.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);
				table.getDefaultCell().setBorder(PdfPCell.NO_BORDER);

				// Set the background color based on the row index
				if (rowIndex % 2 == 0) {
					table.getDefaultCell().setBackgroundColor(BaseColor.WHITE);
				} else {
					table.getDefaultCell().setBackgroundColor(lightBackground);
				}

				for (String columnName : columnNames) {

					switch (columnName) {
					case "extensionNo":
						table.addCell(getCellValue(billingCdrExtensionView.getCalledNo()));
						break;
					case "callDate":
						// A null call date becomes an empty cell instead of throwing on toString.
						table.addCell(getCellValue(billingCdrExtensionView.getCallDate() != null ? billingCdrExtensionView.getCallDate().toString() : null));
						break;
					case "calledNo":
						table.addCell(getCellValue(billingCdrExtensionView.getCoralCallDirection()));
						break;
					case "callType":
						table.addCell(getCellValue(billingCdrExtensionView.getCallType()));
						break;
					case "talkDuration":
						table.addCell(getCellValue(DateFormatUtility.findLocalTime(billingCdrExtensionView.getTalkDuration())));
						break;
					case "ringDuration":
						table.addCell(getCellValue(DateFormatUtility.findLocalTime(billingCdrExtensionView.getRingDuration()).toString()));
						break;
					case "coralFeatureCode":
						table.addCell(getCellValue(billingCdrExtensionView.getCoralFeatureCode()));
						break;
					case "connected":
						table.addCell(getCellValue(billingCdrExtensionView.getConnected()));
						break;
					case "transferAgent":
						table.addCell(getCellValue(billingCdrExtensionView.getTransferAgent()));
						break;
					case "transfer":
						table.addCell(getCellValue(billingCdrExtensionView.getTransfer()));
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
	 * Returns the value unchanged unless it is null, which becomes "" so every slot still gets a
	 * cell.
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
	 * Builds reportFileName + "-" + date + ".pdf", with the date formatted by
	 * reportFileNameDateFormat.
	 */
	private String getPdfNameWithDate() {
		String localDateString = LocalDateTime.now().format(DateTimeFormatter.ofPattern(reportFileNameDateFormat));
		return reportFileName + "-" + localDateString + ".pdf";
	}

	/**
	 * Writes the filters as one bold paragraph in list order. A "from" entry starts "Record on the
	 * basis of <header>: From <value>", and a following "to" entry appends " to <value>" plus a
	 * line break, so callDate from A then to B reads "Record on the basis of Call Date: From A to
	 * B". Other directions add nothing.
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
							+ COLUMN_HEADER_MAP.get(advanceFilter.getFieldName()) + ": From " + advanceFilter.getValue());
				} else if ("to".equals(advanceFilter.getDirection())) {
					advancedFilterParagraph.add(" to " + advanceFilter.getValue());
					advancedFilterParagraph.add(new Paragraph(""));
				}

			}
			document.add(advancedFilterParagraph);
		}
	}

	private void savePdfToDestination(byte[] pdfBytes, String destinationPath) {
		// Overwrites any file at the path; an IOException is logged and rethrown unchecked.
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
	 * Persists a tracking record keyed by id, holding the request serialized as JSON, the target
	 * path and status "InProgress"; this class does not update that status later. If JSON
	 * serialization fails, the error is printed and nothing is saved.
	 */
	@Override
	public void createPdfReportRecord(String id, SearchRequest data, String filePath) {
		try {
			PdfReportFilters pdfReportFilters = new PdfReportFilters();
			// A new ObjectMapper with default settings is built on each call.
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
