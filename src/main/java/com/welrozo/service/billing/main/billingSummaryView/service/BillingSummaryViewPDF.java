/*
 * Builds a billing summary PDF for one search request. It loads channel rows that match the
 * request's filters and sort, then counts them per direction into summary rows. It writes those
 * rows as a table with one column for each requested column key. generatePdfReport sets the order:
 * it stamps currentTime, primes the shared page event and picks the page size. It then adds the
 * logo and title block, an optional filter summary, and the table on a fresh page, and writes the
 * bytes to the given path. Document and file-write failures come back as a RequestResponse with
 * ERROR status, and createPdfReportRecord separately stores the request as JSON with an
 * in-progress status.
 */
package com.welrozo.service.billing.main.billingSummaryView.service;

import com.welrozo.db.billing.main.entity.PdfReportFilters;
import com.welrozo.db.billing.main.entity.view.ViewChannels;
import com.welrozo.db.billing.main.repository.PdfReportRepository;
import com.welrozo.db.billing.main.repository.ViewChannelsRepository;
import com.welrozo.db.billing.main.specification.ViewChannelsSpecification;
import com.welrozo.helper.Constants;
import com.welrozo.helper.DateFormatUtility;
import com.welrozo.helper.PdfPageNumberEvent;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.AdvanceFilter;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.background.DynamicPdfThreadService;
import com.welrozo.service.background.PdfGeneratorService;
import com.welrozo.service.billing.log.service.BillingPdfService;
import com.welrozo.service.billing.main.billingSummaryView.model.BillingSummaryViewModel;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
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
 * Registered under the bean name billingSummaryPDF. Each generatePdfReport call overwrites the
 * generation state held in fields: the instance field currentTime and the static noOfColumns.
 */
@Service("billingSummaryPDF")
public class BillingSummaryViewPDF implements PdfGeneratorService{

	private static final Logger logger=LogManager.getLogger(BillingPdfService.class);
	
	/**
	 * Used as the title text, as the prefix of the PDF file name and as the report name stored by
	 * createPdfReportRecord.
	 */
	private static String reportFileName="Billing Summary Data";
	/**
	 * Pattern for the date in the file name: two-digit day, full month name and four-digit year,
	 * joined by underscores.
	 */
	private static String reportFileNameDateFormat="dd_MMMM_yyyy";
	/**
	 * 12-hour clock with an AM/PM marker. The title block and the page event both get this
	 * pattern, so their timestamps look the same.
	 */
	private static String localDateFormat = "dd-MM-yyyy hh:mm:ss a";
	
	/**
	 * Set again at the start of every generatePdfReport call. It is then read by the header and the
	 * page event, so both show the same timestamp for one report.
	 */
	LocalDateTime currentTime=null;
	/**
	 * Absolute path that is passed to the page event and loaded again for the title block.
	 */
	private static String logoImgPath="/home/reportuser/Desktop/apple-icon.png";
	/**
	 * Column count of the current request. It is set at the start of each generation and decides
	 * both the page size and the logo scale.
	 */
	private static int noOfColumns=0;
	
	@Autowired
	private ViewChannelsRepository viewChannelsRepository;
	
	@Autowired DynamicPdfThreadService generatingReports;
	@Autowired private PdfReportRepository pdfReportRepository;
	@Autowired PdfPageNumberEvent pageNumberEvent;
	@Autowired DateFormatUtility dateFormatUtility;
	
	
	/**
	 * Bold Courier fonts: 20 pt for the report title and 14 pt for the generation time line.
	 */
	private static Font COURIER = new Font(Font.FontFamily.COURIER, 20, Font.BOLD);
	private static Font COURIER_SMALL = new Font(Font.FontFamily.COURIER, 14, Font.BOLD);
	/**
	 * Maps request column keys to header labels. The same keys pick cell values in
	 * getAggregatedDbData and label the fields in the advanced filter summary. A key that is not
	 * listed here yields a null label.
	 */
	private static final ConcurrentHashMap<String, String> columnMappings = new ConcurrentHashMap<>();

	 static {
		    columnMappings.put("direction", "Direction");
		    columnMappings.put("noCallType", "NoCallType");
		    columnMappings.put("total", "Total");
		    columnMappings.put("local", "LOCAL");
		    columnMappings.put("std", "STD");
		    columnMappings.put("isd", "ISD");
		
	 }
	 
	/**
	 * Hands the logo path, title, date pattern and this report's time to the shared page event
	 * before the writer opens, so the event has this report's values before any page is produced.
	 * A load failure is only printed, and generation goes on.
	 */
	public void init(LocalDateTime currentTime){

		try {
			pageNumberEvent.initialize(logoImgPath,reportFileName,localDateFormat,currentTime);
		} catch (BadElementException | IOException e) {
			e.printStackTrace();
		}
	 }

	@Override
	public RequestResponse generatePdfReport(SearchRequest searchRequestData,String filePath,Principal principal) {
		
		RequestResponse returnValue = new RequestResponse();
		
		// One timestamp per report. The title block reads this field instead of calling now()
		// again.
		currentTime=LocalDateTime.now();
		
		init(currentTime);
		logger.info("Start generating pdf for matched columns:");

		try {
			// Example: a request for direction, total, local, std, isd and noCallType gives 6,
			// which selects the landscape layout below.
			noOfColumns=searchRequestData.getColumnNames().size();
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			Document document = null;
			// More than 5 columns switches to landscape A3. With 6 columns the page is A3 rotated;
			// with 5 or fewer it stays portrait A4.
			if(noOfColumns>5)
			{
				document = new Document(PageSize.A3.rotate());
			}
			else
			{
				document = new Document(PageSize.A4);
			}
			// Define the PdfWriter for the generated output file stream
			 PdfWriter writer = PdfWriter.getInstance(document, byteArrayOutputStream);
	            // Set the PdfPageEventHelper object
	            writer.setPageEvent(pageNumberEvent);
	            // Open the document
	            document.open();
			// Title block on the first page. If the logo cannot be loaded, the whole block is
			// dropped, but the report still completes.
			addLogoAndDocTitle(document,searchRequestData,noOfColumns);
			
			if (searchRequestData.advancedFilters != null && !searchRequestData.advancedFilters.isEmpty()) {
				addAdvanceFilterRequest(document, searchRequestData);
			}
			// Starts the data table on its own page, after the title and any filter summary.
			document.newPage();
			// If a query or table step fails, the error is passed on and the report is marked as
			// failed.
			createTable(document, noOfColumns, searchRequestData);
			// Close the document
			document.close();
			// Prepare the PDF as byte[]
			byte[] pdfBytes = byteArrayOutputStream.toByteArray();
			// Prepare the HTTP headers
			HttpHeaders headers = new HttpHeaders();
			headers.setContentType(MediaType.parseMediaType("application/pdf"));
			
			// This name is only used in the Content-Disposition header. The bytes themselves are
			// written to filePath.
			String filename = getPdfNameWithDate();
			// If the write fails, savePdfToDestination throws, and the status is set to ERROR.
			savePdfToDestination(pdfBytes, filePath);
			headers.setContentDispositionFormData(filename, filename);
			headers.setCacheControl("must-revalidate, post-check=0, pre-check=0");
			logger.info("PDF generated successfully and saved to: {}", filePath);
			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("File generated and saved successfully");	
			returnValue.setData(filePath);
			logger.info("NMS report generated and saved successfully");
		} catch (DocumentException | UncheckedIOException e) {
			// Only document errors (including wrapped query failures from createTable) and
			// file-write errors reach this block. The caller then gets ERROR status and no file
			// path.
			e.printStackTrace();
			returnValue.setStatus(Constants.Error.ERROR);
			returnValue.setMessage("failed to download");	
			logger.info("NMS report failed to download");
		}
		return returnValue;
	}
	/**
	 * Builds a borderless one-column table with three stacked cells: logo, report title and
	 * generation time. The table is added in a single document.add at the end, so a failure while
	 * loading the image skips the whole block. That failure is logged, and the method returns
	 * normally.
	 */
	private void addLogoAndDocTitle(Document document,SearchRequest filterRequest,Integer columns) {

		try {
			logger.info("finding logo from location");
			PdfPTable table = new PdfPTable(1);
			table.setWidthPercentage(100);
			PdfPCell logoCell = new PdfPCell();
			logoCell.setHorizontalAlignment(Element.ALIGN_CENTER);
			logoCell.setBorder(Rectangle.NO_BORDER);

			Image img = Image.getInstance(logoImgPath);
			
			// Landscape A3 is wider, so the logo takes 50% of the page width instead of 70%; both
			// cases use 40% of the height. On A4 (595 by 842 points) that is about 417 by 337
			// points; on rotated A3 (1191 by 842) it is about 596 by 337.
			if(columns>5)
			{
				img.scaleAbsolute(document.getPageSize().getWidth()*0.5f,  document.getPageSize().getHeight() * 0.4f);
				img.setAlignment(Element.ALIGN_CENTER);
				logoCell.addElement(img);
			}
			else
			{
				img.scaleAbsolute(document.getPageSize().getWidth() * 0.7f, document.getPageSize().getHeight() * 0.4f);
				img.setAlignment(Element.ALIGN_CENTER);
				logoCell.addElement(img);
			}

			PdfPCell reportNameCell = new PdfPCell();
			reportNameCell.setHorizontalAlignment(Element.ALIGN_CENTER);
			reportNameCell.setBorder(Rectangle.NO_BORDER);
			Paragraph p1 = new Paragraph(reportFileName,COURIER);
			reportNameCell.addElement(p1);
			
			PdfPCell dateTimeCell=new PdfPCell();
			dateTimeCell.setHorizontalAlignment(Element.ALIGN_CENTER);
			dateTimeCell.setBorder(Rectangle.NO_BORDER);
	        // Reads the currentTime set by generatePdfReport, so this line shows the same time as
	        // the page event.
	        String localDateString=currentTime.format(DateTimeFormatter.ofPattern(localDateFormat));
			Paragraph p2 = new Paragraph("Report generated on "+localDateString, COURIER_SMALL);
			dateTimeCell.addElement(p2);
			
			table.addCell(logoCell);
			table.addCell(reportNameCell);
			table.addCell(dateTimeCell);
			document.add(table);
			
			logger.info("successfully found logo for pdf");
		} catch (DocumentException|IOException e) {
			e.printStackTrace();
			logger.error(e.getMessage());
		} 
	}

	/**
	 * Queries, aggregates and renders the summary table. Any failure inside, including the
	 * repository call, is logged and rethrown as DocumentException, which generatePdfReport turns
	 * into an ERROR response.
	 */
	private void createTable(Document document, int noOfColumns, SearchRequest searchRequestData)
			throws DocumentException {
		try {
			logger.info("Starting creation of table for pdf");

			Specification<ViewChannels> filters = ViewChannelsSpecification.generateFilters(searchRequestData);

			Sort sort = determineSortOrder(searchRequestData);

			// Retrieve all filtered data
			List<ViewChannels> filteredData;
			// A null sort means the request had no asc or desc direction, so the query runs
			// unsorted. The order of the summary rows comes from the aggregation map either way.
			if (sort != null) {
				filteredData = viewChannelsRepository.findAll(filters, sort);
			} else {
				filteredData = viewChannelsRepository.findAll(filters);
			}

			// Aggregate data based on direction and callType
			List<BillingSummaryViewModel> aggregatedData = aggregateBillingSummary(filteredData);

			// One column per requested key. Header cells and data cells line up only because both
			// loops walk getColumnNames in the same order.
			PdfPTable table = new PdfPTable(searchRequestData.getColumnNames().size());

			// Add column headers
			for (String columnName : searchRequestData.getColumnNames()) {
			    BaseColor lightBlue = new BaseColor(2, 111, 194);
			    
			    PdfPCell cell = new PdfPCell(new Phrase(columnMappings.get(columnName), 
			            new Font(Font.FontFamily.HELVETICA, 12, Font.BOLD, BaseColor.WHITE)));
			    cell.setHorizontalAlignment(Element.ALIGN_CENTER);
			    cell.setBackgroundColor(lightBlue);
			    cell.setBorder(Rectangle.NO_BORDER);
			    table.addCell(cell);
			}

			// Marks the first row as the header, so iText repeats it at the top of each page when
			// the table breaks across pages.
			table.setHeaderRows(1);

			// Add aggregated data
			getAggregatedDbData(table, aggregatedData, searchRequestData.getColumnNames());

			document.add(table);

		} catch (Exception e) {
			e.printStackTrace();
			logger.error(e.getMessage());
			throw new DocumentException(e);
		}
	}

	/**
	 * Maps asc or desc, in any case, to a Sort on sortBy, or on id when sortBy is null or empty.
	 * Any other direction, including null, returns null. Example: direction DESC with an empty
	 * sortBy gives id descending.
	 */
	private Sort determineSortOrder(SearchRequest searchRequestData) {
		Sort sort = null;
		if ("asc".equalsIgnoreCase(searchRequestData.getSortDirection())) {
			sort = Sort
					.by(searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().isEmpty()
							? searchRequestData.getSortBy()
							: "id")
					.ascending();
		} else if ("desc".equalsIgnoreCase(searchRequestData.getSortDirection())) {
			sort = Sort
					.by(searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().isEmpty()
							? searchRequestData.getSortBy()
							: "id")
					.descending();
		}
		return sort;
	}

	/**
	 * Adds one cell per requested column for each summary row. Shading comes from the row's
	 * position as found by indexOf: position 0 is light gray, 1 is white, 2 is gray again. A
	 * column key the switch does not know still gets an empty cell, so later cells stay in their
	 * columns.
	 */
	private void getAggregatedDbData(PdfPTable table, List<BillingSummaryViewModel> aggregatedData,
			List<String> columnNames) {
		BaseColor lightBackground = new BaseColor(230, 230, 230);
		for (BillingSummaryViewModel row : aggregatedData) {
			table.setWidthPercentage(100);
			table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
			for (String columnName : columnNames) {
				PdfPCell cell = new PdfPCell();
				cell.setHorizontalAlignment(Element.ALIGN_CENTER);
				cell.setBackgroundColor(aggregatedData.indexOf(row) % 2 == 0 ? lightBackground : BaseColor.WHITE); // Alternate
																													// row
																													// background
				switch (columnName) {
				case "direction":
					cell.setPhrase(new Phrase(row.getDirection()));
					break;
				case "noCallType":
					cell.setPhrase(new Phrase(String.valueOf(row.getNoCallType())));
					break;
				case "total":
					cell.setPhrase(new Phrase(String.valueOf(row.getTotal())));
					break;
				case "local":
					cell.setPhrase(new Phrase(String.valueOf(row.getLocal())));
					break;
				case "std":
					cell.setPhrase(new Phrase(String.valueOf(row.getStd())));
					break;
				case "isd":
					cell.setPhrase(new Phrase(String.valueOf(row.getIsd())));
					break;
				default:
					break;
				}
				table.addCell(cell);
			}
		}
	}

	/**
	 * Groups rows by readable direction and counts them. Each row adds one to total. A non-empty
	 * call type that matches LOCAL, STD or ISD (any case) adds one to that counter, and a null or
	 * empty call type adds one to noCallType instead. Example: rows (IN, LOCAL), (IN, null) and
	 * (OUT, std) give Incoming with total 2, local 1 and noCallType 1, and Outgoing with total 1
	 * and std 1.
	 */
	private List<BillingSummaryViewModel> aggregateBillingSummary(List<ViewChannels> billingSummaryViews) {
		// A HashMap, so the returned list follows hash order rather than the query's sort.
		Map<String, BillingSummaryViewModel> aggregationMap = new HashMap<>();

		for (ViewChannels row : billingSummaryViews) {
			// Map direction to readable form
			String direction = mapDirection(row.getDirection());

			// Get or create an entry for the current direction
			BillingSummaryViewModel data = aggregationMap.getOrDefault(direction, new BillingSummaryViewModel());
			// getOrDefault returns a new object for a direction seen for the first time; the put
			// at the end of the loop stores it in the map.
			data.setDirection(direction);

			// Increment the total count for this row
			data.setTotal(data.getTotal() + 1);

			// Increment specific counters based on callType
			if (row.getCallType() != null && !row.getCallType().isEmpty()) {
				if ("LOCAL".equalsIgnoreCase(row.getCallType())) {
					data.setLocal(data.getLocal() + 1); // Increase if callType is Local
				} else if ("STD".equalsIgnoreCase(row.getCallType())) {
					data.setStd(data.getStd() + 1); // Increase if callType is STD
				} else if ("ISD".equalsIgnoreCase(row.getCallType())) {
					data.setIsd(data.getIsd() + 1); // Increase if callType is ISD
				}
			} else {
				// If no callType, increase noCallType counter
				data.setNoCallType(data.getNoCallType() + 1);
			}

			// Put the updated data back in the map
			aggregationMap.put(direction, data);
		}

		// Convert the map to a list of aggregated data
		return new ArrayList<>(aggregationMap.values());
	}

	// Helper method to map direction
	private String mapDirection(String direction) {
		// The comparison ignores case. Any other value, including null, is returned unchanged, so
		// unknown codes form their own groups under their raw value; HashMap also accepts a null
		// key.
		if ("INT".equalsIgnoreCase(direction)) {
			return "Intercom";
		} else if ("IN".equalsIgnoreCase(direction)) {
			return "Incoming";
		} else if ("OUT".equalsIgnoreCase(direction)) {
			return "Outgoing";
		} else {
			return direction;
		}
	}

	private void getDbData(PdfPTable table, List<ViewChannels> filteredData, List<String> columnNames) {
		try {

			BaseColor lightBackground = new BaseColor(230, 230, 230); // Light gray
			BaseColor whiteBackground = new BaseColor(255, 255, 255); // White

			for (int rowIndex = 0; rowIndex < filteredData.size(); rowIndex++) {
				ViewChannels viewChannels = filteredData.get(rowIndex);
				BaseColor backgroundColor = (rowIndex % 2 == 0) ? lightBackground : whiteBackground;

				for (String columnName : columnNames) {
					PdfPCell cell;
					switch (columnName) {
					case "direction":
						cell = new PdfPCell(new Phrase(viewChannels.getDirection() != null ? viewChannels.getDirection() : "N/A"));
						break;
					case "noCallType":
						cell = new PdfPCell(new Phrase(
								(viewChannels.getCallType() == null || viewChannels.getCallType().isEmpty()) ? "1" : "0"));
						break;
					case "total":
						cell = new PdfPCell(new Phrase("1"));
						break;
					case "local":
						cell = new PdfPCell(
								new Phrase("LOCAL".equalsIgnoreCase(viewChannels.getCallType()) ? "1" : "0"));
						break;
					case "std":
						cell = new PdfPCell(new Phrase("STD".equalsIgnoreCase(viewChannels.getCallType()) ? "1" : "0"));
						break;
					case "isd":
						cell = new PdfPCell(new Phrase("ISD".equalsIgnoreCase(viewChannels.getCallType()) ? "1" : "0"));
						break;
					default:
						cell = new PdfPCell(new Phrase("N/A"));
						break;
					}
					cell.setHorizontalAlignment(Element.ALIGN_CENTER);
					cell.setBackgroundColor(backgroundColor); // Alternate row background
					table.addCell(cell);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			logger.error(e.getMessage());
		}
	}

	private String getCellValue(String value) {
		return (value != null && !value.isEmpty()) ? value : "";
	}

	private static void leaveEmptyLine(Paragraph paragraph, int number) {
		for (int i = 0; i < number; i++) {
			paragraph.add(new Paragraph(" "));
		}
	}
	
	/**
	 * Takes a fresh now() with the day_month_year pattern, giving names of the form Billing
	 * Summary Data-<date>.pdf.
	 */
	private String getPdfNameWithDate() {

		String localDateString=LocalDateTime.now().format(DateTimeFormatter.ofPattern(reportFileNameDateFormat));
		return reportFileName + "-" + localDateString + ".pdf";
	}
 /**
  * Writes the advanced filters as one bold paragraph. A from entry opens a sentence with the
  * column label and its value. A following to entry appends the upper bound plus an empty
  * paragraph as a break. Entries with other directions are ignored. Example: from 10 then to 20 on
  * field total gives Record on the basis of Total: From 10 to 20.
  */
 private static void addAdvanceFilterRequest(Document document, SearchRequest searchRequestData) throws DocumentException {
        List<AdvanceFilter> advancedFilters = searchRequestData.getAdvancedFilters();

        if (advancedFilters != null && !advancedFilters.isEmpty()) {
            Paragraph advancedFilterParagraph = new Paragraph();
            Font boldFont = new Font(Font.FontFamily.HELVETICA, 14, Font.BOLD);

            for (AdvanceFilter advanceFilter : advancedFilters) {
                advancedFilterParagraph.setFont(boldFont);

                if ("from".equals(advanceFilter.getDirection())) {
                    advancedFilterParagraph.add("Record on the basis of " +
                            columnMappings.get(advanceFilter.getFieldName()) + ": From " + advanceFilter.getValue());
                } else if ("to".equals(advanceFilter.getDirection())) {
                    advancedFilterParagraph.add(" to " + advanceFilter.getValue());
                    advancedFilterParagraph.add(new Paragraph(""));
                }
            }
            document.add(advancedFilterParagraph);
        }
    }
	
	 /**
	  * Overwrites any existing file at the path. Errors are logged and passed to the caller as an
	  * unchecked exception.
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
	  * Saves the request as JSON, with status "InProgress" and the given id and path. A
	  * serialization failure is only printed, and no record is saved. The created date is the time
	  * the record is made.
	  */
	 @Override
	 public void createPdfReportRecord(String id,SearchRequest data,String filePath) {
		 
		 try {
			PdfReportFilters pdfReportFilters=new PdfReportFilters();
			 ObjectMapper objectMapper=new ObjectMapper();
			 pdfReportFilters.setId(id);
			 pdfReportFilters.setReportName(reportFileName);
			 // The whole request is serialized, including columns, sort and filters, so the record
			 // holds the same inputs the report used.
			 String jsonFilters=objectMapper.writeValueAsString(data);
			 pdfReportFilters.setFilterParameters(jsonFilters);
			 pdfReportFilters.setCreatedOnDate(LocalDateTime.now());
			 pdfReportFilters.setPdfLocation(filePath);
			 pdfReportFilters.setStatus("InProgress");
			 pdfReportRepository.save(pdfReportFilters);
		} catch (JsonProcessingException e) {
			e.printStackTrace();
		}
	 }
}
