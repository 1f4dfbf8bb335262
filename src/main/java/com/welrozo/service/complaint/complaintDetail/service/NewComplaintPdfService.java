/*
 * Builds a PDF report of complaint detail assignments that match a search request, writes it to a
 * given file path, and separately saves a report record holding the request's filters.
 * generatePdfReport stamps the current time, prepares the shared page event, and opens an iText
 * document sized by the number of requested columns. It then adds a logo and title block, an
 * optional summary of advanced filters, and, on a new page, a table of queried rows whose headers
 * come from columnMappings. The document is built in memory and then written to disk. currentTime
 * and the static noOfColumns are set at the start of each generatePdfReport call and read by later
 * steps, so those steps depend on that call order.
 */
package com.welrozo.service.complaint.complaintDetail.service;

import com.welrozo.db.billing.main.entity.PdfReportFilters;
import com.welrozo.db.billing.main.repository.PdfReportRepository;
import com.welrozo.db.telephony.complaint.entity.view.ComplaintDetailAssignment;
import com.welrozo.db.telephony.complaint.repository.ComplaintDetailAssignmentRepository;
import com.welrozo.db.telephony.complaint.specification.ComplaintDetailAssignmentSpecification;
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

@Service("newComplaint")
public class NewComplaintPdfService implements PdfGeneratorService {
	private static final Logger logger = LogManager.getLogger(NewComplaintPdfService.class);
	/**
	 * Used as the document title, the page event's report name, the download file name prefix and
	 * the saved record's report name.
	 */
	private static String reportFileName = "New Complaint";
	/**
	 * Pattern for the download file name: day, full month name and year joined by underscores.
	 */
	private static String reportFileNameDateFormat = "dd_MMMM_yyyy";
	/**
	 * A 12-hour clock with an AM/PM marker; used for the title line and passed to the page event.
	 */
	private static String localDateFormat = "dd-MM-yyyy hh:mm:ss a";
	/**
	 * Set once per generatePdfReport call so the title block and the page event show the same
	 * time.
	 */
	LocalDateTime currentTime = null;
	private static String logoImgPath = "/var/www/html/apple-icon.png";
	/**
	 * Static, so it is shared by all instances; each generatePdfReport call overwrites it with the
	 * requested column count.
	 */
	private static int noOfColumns = 0;

	@Autowired
	ComplaintDetailAssignmentRepository complainDetailRepository;
	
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
	 * Maps the column keys in a request to header labels; also supplies the field label in the
	 * filter summary. Some labels keep a trailing space.
	 */
	private static final ConcurrentHashMap<String, String> columnMappings = new ConcurrentHashMap<>();

	static {
		columnMappings.put("rluLocation", "Location");
		columnMappings.put("complaintType", "Complaint Type ");
		columnMappings.put("complaintNo", "Complaint Number");
		columnMappings.put("complaintTime", "Complaint Time");
		columnMappings.put("ext", "Extension ");
		columnMappings.put("complaintDesc", "Complaint Description");
		columnMappings.put("currentStatus", "Current Status ");
		columnMappings.put("closedOn", "Close On");
		columnMappings.put("closedBy", "Close By");
		columnMappings.put("agentRemarks", "Remark");
		columnMappings.put("latitude", "Latitude");
		columnMappings.put("longitude", "Longitude");
		columnMappings.put("compSource", "Source");

	}
	
	/**
	 * Passes the logo path, title, time format and timestamp to the page event. A failure is only
	 * printed, so generation goes on with whatever state the page event already had.
	 */
	public void init(LocalDateTime currentTime){
		 try {
			pageNumberEvent.initialize(logoImgPath, reportFileName, localDateFormat, currentTime);
		} catch (BadElementException | IOException e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("static-access")
	@Override
	public RequestResponse generatePdfReport(SearchRequest searchRequestData, String filePath, Principal principal) {
		RequestResponse returnValue = new RequestResponse();
		// Must be set before init and addLogoAndDocTitle, because both read it.
		currentTime = LocalDateTime.now();
		
		init(currentTime);

		logger.info("Start generating pdf for matched columns:");
		try {
			noOfColumns = searchRequestData.getColumnNames().size();
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			Document document;
			// More than five columns selects landscape A3 for width; for example, 6 columns give
			// A3 rotated, and 5 give portrait A4.
			if (noOfColumns > 5) {
				document = new Document(PageSize.A3.rotate());
			} else {
				document = new Document(PageSize.A4);
			}
			PdfWriter writer = PdfWriter.getInstance(document, byteArrayOutputStream);
			// The page event is attached before open so it runs for every page, including the
			// first.
			writer.setPageEvent(pageNumberEvent);
			document.open();
			addLogoAndDocTitle(document, searchRequestData, noOfColumns);
			if (searchRequestData.advancedFilters != null && !searchRequestData.advancedFilters.isEmpty()) {
				addAdvanceFilterRequest(document, searchRequestData);
			}
			// The data table always starts on its own page, after the title block and any filter
			// summary.
			document.newPage();
			createTable(document, noOfColumns, searchRequestData);
			document.close();
			// Read only after close, because close writes the rest of the PDF into the stream.
			byte[] pdfBytes = byteArrayOutputStream.toByteArray();
			HttpHeaders headers = new HttpHeaders();
			headers.setContentType(MediaType.parseMediaType("application/pdf"));

			String filename = getPdfNameWithDate();
			// A write failure surfaces as UncheckedIOException and is caught below. Nothing on
			// disk changes before this point.
			this.savePdfToDestination(pdfBytes, filePath);
			headers.setContentDispositionFormData(filename, filename);
			headers.setCacheControl("must-revalidate, post-check=0, pre-check=0");

			logger.info("PDF generated successfully and saved to: {}", filePath);
			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("File generated and saved successfully");
			// The response carries the file path, not the PDF bytes.
			returnValue.setData(filePath);
			logger.info("NMS report generated and saved successfully");

		} catch (DocumentException | UncheckedIOException e) {
			e.printStackTrace();
			returnValue.setStatus(Constants.Error.ERROR);
			returnValue.setMessage("failed to download");
			// Table and save failures arrive here. The logo step handles its own failures where
			// they occur.
			logger.info("NMS report failed to download");
		}
		return returnValue;

	}

	/**
	 * Builds a borderless one-column table with three rows: the logo, the report title and the
	 * generation time. The logo is stretched to fixed fractions of the page. On landscape A3 (1191
	 * by 842 points) the factors 0.5 and 0.4 give about 595.5 by 336.8. On A4 (595 by 842) the
	 * factors 0.7 and 0.4 give about 416.5 by 336.8. A missing logo or a failure to add the table
	 * is logged and swallowed, so the report continues without this block.
	 */
	private void addLogoAndDocTitle(Document document, SearchRequest filterRequest, Integer columns) {
		try {
			logger.info("finding logo from location");
			PdfPTable table = new PdfPTable(1);
			table.setWidthPercentage(100);
			PdfPCell logoCell = new PdfPCell();
			logoCell.setHorizontalAlignment(Element.ALIGN_CENTER);
			logoCell.setBorder(Rectangle.NO_BORDER);
			Image img = Image.getInstance(logoImgPath);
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
			reportNameCell.setBorder(Rectangle.NO_BORDER);
			Paragraph p1 = new Paragraph(reportFileName, COURIER);
			reportNameCell.addElement(p1);
			PdfPCell dateTimeCell = new PdfPCell();
			dateTimeCell.setHorizontalAlignment(Element.ALIGN_CENTER);
			dateTimeCell.setBorder(Rectangle.NO_BORDER);
			// Uses the stored currentTime rather than a fresh clock, so the title matches the time
			// given to the page event.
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
	 * Queries rows through a specification built from the request, adds a styled header row, and
	 * fills the data rows through getDbData. Any exception, including the RuntimeException from
	 * getDbData, is wrapped in DocumentException so generatePdfReport reports a failure.
	 */
	private void createTable(Document document, int noOfColumns, SearchRequest searchRequestData) throws DocumentException {
		try {
			logger.info("Starting creation of table for pdf");
			Specification<ComplaintDetailAssignment> filters = ComplaintDetailAssignmentSpecification
					.generateFilters(searchRequestData);
			Sort sort = null;
			// Any sortDirection other than exactly "asc" or "desc", including null, leaves sort
			// null and the query unsorted.
			if ("asc".equals(searchRequestData.sortDirection)) {
				sort = Sort.by(searchRequestData.sortBy).ascending();
			} else if ("desc".equals(searchRequestData.sortDirection)) {
				sort = Sort.by(searchRequestData.sortBy).descending();
			}

			List<ComplaintDetailAssignment> filteredData;

			if (sort != null) {
				filteredData = complainDetailRepository.findAll(filters, sort);
			} else {
				filteredData = complainDetailRepository.findAll(filters);
			}

			// One table column per requested key, in request order. getDbData walks the same list,
			// so each cell falls under its header.
			PdfPTable table = new PdfPTable(searchRequestData.getColumnNames().size());
			for (String columnName : searchRequestData.getColumnNames()) {
				// Works out to RGB 2, 111, 194.
				BaseColor lightBlue = new BaseColor(2, 2 + 109, 166 + 28);
				PdfPCell cell = new PdfPCell(new Phrase(columnMappings.get(columnName),
						new Font(Font.FontFamily.HELVETICA, 12, Font.BOLD, BaseColor.WHITE)));
				cell.setHorizontalAlignment(Element.ALIGN_CENTER);
				cell.setBackgroundColor(lightBlue);
				cell.setBorder(Rectangle.NO_BORDER);
				table.addCell(cell);
			}
			// Marks the first row as a header so iText repeats it at the top of each page.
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
	 * For each row, restyles the table's default cell and then adds one text cell per requested
	 * column, in column order. Cells added as strings take the default cell's style at the time
	 * they are added. That is why the background is switched before each row's cells are added.
	 */
	private void getDbData(PdfPTable table, List<ComplaintDetailAssignment> filteredData, List<String> columnNames1) {
		try {
			BaseColor lightBackground = new BaseColor(230, 230, 230);

			for (int rowIndex = 0; rowIndex < filteredData.size(); rowIndex++) {
				ComplaintDetailAssignment complaintDetailAssignment = filteredData.get(rowIndex);
				table.setWidthPercentage(100);
				table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
				table.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);
				table.getDefaultCell().setBorder(Rectangle.NO_BORDER);

				// Even indexes get white and odd indexes get light gray, so row 0 is white, row 1
				// is gray, and so on.
				if (rowIndex % 2 == 0) {
					table.getDefaultCell().setBackgroundColor(BaseColor.WHITE);
				} else {
					table.getDefaultCell().setBackgroundColor(lightBackground);
				}

				for (String columnName : columnNames1) {
					switch (columnName) {
					case "rluLocation":
						table.addCell(getCellValue(complaintDetailAssignment.getRluLocation()));
						break;
					case "complaintType":
						table.addCell(getCellValue(complaintDetailAssignment.getComplaintType()));
						break;
					case "complaintNo":
						// A null complaintNo becomes an empty cell.
						table.addCell(getCellValue(complaintDetailAssignment.getComplaintNo() != null ? complaintDetailAssignment.getComplaintNo().toString() : null));
						break;
					case "complaintTime":
						// Timestamps go through dateFormatUtility, so their display format is set
						// there rather than here.
						table.addCell(getCellValue(dateFormatUtility.dateAndTimeFormatter(complaintDetailAssignment.getComplaintTime())));
						break;
					case "ext":
						table.addCell(getCellValue(complaintDetailAssignment.getExt()));
						break;
					case "complaintDesc":
						table.addCell(getCellValue(String.valueOf(complaintDetailAssignment.getComplaintDesc())));
						break;
					case "currentStatus":
						table.addCell(getCellValue(complaintDetailAssignment.getCurrentStatus()));
						break;
					case "closedOn":
						table.addCell(getCellValue(dateFormatUtility.dateAndTimeFormatter(complaintDetailAssignment.getClosedOn())));
						break;
					case "closedBy":
						table.addCell(getCellValue(complaintDetailAssignment.getClosedBy()));
						break;
					case "agentRemarks":
						table.addCell(getCellValue(complaintDetailAssignment.getAgentRemarks()));
						break;
					case "latitude":
						table.addCell(getCellValue(complaintDetailAssignment.getLatitude()));
						break;
					case "longitude":
						table.addCell(getCellValue(complaintDetailAssignment.getLongitude()));
						break;
					case "compSource":
						table.addCell(getCellValue(complaintDetailAssignment.getCompSource()));
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			logger.error(e.getMessage());
			throw new RuntimeException(e);
		}
	}

	/**
	 * Null and empty strings both become an empty cell; any other value passes through unchanged.
	 */
	private String getCellValue(String value) {
		return value != null && !value.isEmpty() ? value : "";
	}

	private static void leaveEmptyLine(Paragraph paragraph, int number) {
		for (int i = 0; i < number; i++) {
			paragraph.add(new Paragraph(" "));
		}
	}

	/**
	 * Takes a fresh clock reading rather than currentTime, so only the day part of the name is
	 * meaningful.
	 */
	private String getPdfNameWithDate() {
		String localDateString = LocalDateTime.now().format(DateTimeFormatter.ofPattern(reportFileNameDateFormat));
		return reportFileName + "-" + localDateString + ".pdf";
	}

	/**
	 * Writes one bold paragraph that summarizes range filters. A "from" entry starts a line such
	 * as "Record on the basis of Location: From 10". A following "to" entry appends " to 20" and
	 * then an empty paragraph to break the line. Entries with any other direction add nothing. The
	 * list is checked for null and emptiness again here, so the method can be called without the
	 * caller's check.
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
					advancedFilterParagraph.add(new Paragraph(""));
				}
			}
			document.add(advancedFilterParagraph);
		}
	}

	private void savePdfToDestination(byte[] pdfBytes, String destinationPath) {
		// An existing file at destinationPath is overwritten. A write failure is logged and
		// rethrown, so the caller reports an error.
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
	 * Saves a record for a report with the caller's id and file path and the status "InProgress".
	 * The whole request is serialized to JSON as the filter parameters. If serialization fails,
	 * the error is only printed and no record is saved.
	 */
	@Override
	public void createPdfReportRecord(String id, SearchRequest data,  String filePath) {
		try {
			
			PdfReportFilters pdfReportFilters =  new PdfReportFilters();
			ObjectMapper objectMapper = new ObjectMapper();
			pdfReportFilters.setId(id);
			pdfReportFilters.setReportName(reportFileName);
			pdfReportFilters.setFilterParameters(objectMapper.writeValueAsString(data));
			// The created date is the time this record is made.
			pdfReportFilters.setCreatedOnDate(LocalDateTime.now());
			pdfReportFilters.setPdfLocation(filePath);
			pdfReportFilters.setStatus("InProgress");
			pdfReportRepository.save(pdfReportFilters);
			
		} catch (JsonProcessingException e) {
			e.printStackTrace();
		}
		
	}
}
