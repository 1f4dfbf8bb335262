/*
 * Renders filtered call-detail rows from ViewChannelRepositoryV1 into an iText PDF, writes it to a
 * given file path and records report jobs in PdfReportRepository. generatePdfReport stamps
 * currentTime, passes it to the page-number event through init and picks the page size from the
 * column count. It then adds the logo and title block, an optional summary of advanced filters,
 * and, on a new page, the data table built by createTable and getDbData. The document is built in
 * memory and savePdfToDestination writes the bytes only after close. columnMappings turns request
 * field names into labels, and the requested column list sets the order of both header cells and
 * row cells.
 */
package com.welrozo.service.billing.log.service;

import com.welrozo.db.billing.main.entity.PdfReportFilters;
import com.welrozo.db.billing.main.entity.view.ViewChannelsV1;
import com.welrozo.db.billing.main.repository.PdfReportRepository;
import com.welrozo.db.billing.main.repository.ViewChannelRepositoryV1;
import com.welrozo.db.billing.main.specification.ViewChannelSpecificationV1;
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
import java.math.BigDecimal;
import java.security.Principal;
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

@Service("billingPdfV1")
public class BillingPdfServiceV1  implements PdfGeneratorService {

	private static final Logger logger = LogManager.getLogger(BillingPdfService.class);
	
	/**
	 * Used as the PDF title text, the page event title, the prefix of the download name and the
	 * reportName stored with each job record.
	 */
	private static String reportFileName = "Billing-CDR Data";
	/**
	 * Pattern for the date suffix of the download name: two-digit day, full month name and
	 * four-digit year, joined by underscores.
	 */
	private static String reportFileNameDateFormat = "dd_MMMM_yyyy";
	/**
	 * 12-hour clock with an AM/PM marker; the title block's timestamp and the page event both use
	 * it, so they show the same format.
	 */
	private static String localDateFormat = "dd-MM-yyyy hh:mm:ss a";
	/**
	 * Absolute path read twice per report: by the page event in init and by Image.getInstance in
	 * addLogoAndDocTitle.
	 */
	private static String logoImgPath = "/var/www/html/apple-icon.png";
	
	/**
	 * Instance state on a singleton service: each call to generatePdfReport overwrites it, and
	 * DynamicPdfThreadService runs one report per bean at a time.
	 */
	LocalDateTime currentTime = null;
	/**
	 * Static, so every instance shares it; generatePdfReport sets it from the request's column
	 * count before it chooses the page size and logo scale.
	 */
	private static int noOfColumns = 0;
	
	@Autowired
	private ViewChannelRepositoryV1 repository;
	
	@Autowired
	DynamicPdfThreadService generatingReports;
	
	@Autowired
	private PdfReportRepository pdfReportRepository;
	
	@Autowired
	PdfPageNumberEvent pageNumberEvent;
	
	@Autowired
	DateFormatUtility dateFormatUtility;
	
	/**
	 * Bold Courier fonts: 20 pt for the report title and 14 pt for the generation timestamp.
	 */
	private static Font COURIER = new Font(Font.FontFamily.COURIER, 20, Font.BOLD);
	private static Font COURIER_SMALL = new Font(Font.FontFamily.COURIER, 14, Font.BOLD);

	/**
	 * Hands the logo path, title, date pattern and this run's timestamp to the page event. It must
	 * run before setPageEvent and document.open so that headers and footers use this run's values.
	 * If initialize throws, the stack trace is printed and generation carries on.
	 */
	public void init(LocalDateTime currentTime) { 
	    try {
			pageNumberEvent.initialize(logoImgPath, reportFileName,localDateFormat, currentTime);
		} catch (BadElementException | IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Maps request field names to display labels; createTable uses them for header text and
	 * addAdvanceFilterRequest for filter descriptions. The static block fills it once, and the
	 * shown code only reads it after that.
	 */
	private static final ConcurrentHashMap<String, String> columnMappings = new ConcurrentHashMap<>();

    static {
        columnMappings.put("uuid","uuid");
        columnMappings.put("id", "id");
        columnMappings.put("callerIdNumber", "Caller Number");
        columnMappings.put("callerIdName", "Caller Name");
        columnMappings.put("didNumber", "Did Number");
        columnMappings.put("dodNumber", "Dod Number");
        columnMappings.put("direction", "Direction");
        columnMappings.put("destinationNumber", "Destination Number");
        columnMappings.put("startStamp", "Start Time");
        columnMappings.put("answerStamp", "Answer Time");
        columnMappings.put("endStamp", "End Time");
        columnMappings.put("billSec", "TalkTime");
        columnMappings.put("formattedDuration", "Duration (HH:MM:SS)");
        columnMappings.put("callType", "Call Type");
        columnMappings.put("calleeipPort", "Callee IP Port");
        columnMappings.put("calleripPort", "Caller IP Port");
        columnMappings.put("pulse", "Pulse");
        columnMappings.put("callCost", "Call Cost");
        columnMappings.put("billingUuid", "Billing Uuid");
        columnMappings.put("mos", "MOS");
        columnMappings.put("status", "Status");
        columnMappings.put("callTrace", "Call Trace");
        columnMappings.put("destinationName", "Destination Name");
     
    }
    
	/**
	 * Returns OK only when no DocumentException or UncheckedIOException escapes. Failures inside
	 * the logo step are logged and swallowed, so a PDF missing its logo and title still reports
	 * success.
	 */
	@Override
	public RequestResponse generatePdfReport(SearchRequest searchRequestData, String filePath, Principal principal) {
		RequestResponse returnValue = new RequestResponse();
		
		// Set before init and before addLogoAndDocTitle, which formats it, so the title block and
		// the page headers show the same timestamp.
		currentTime = LocalDateTime.now();
		init(currentTime);
		logger.info("Start generating pdf for matched columns:");
		
		try {
            // More than five columns switches to landscape A3: six columns give a rotated A3 page,
            // while five give portrait A4.
            noOfColumns = searchRequestData.getColumnNames().size();
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            
            
            Document document;
            if(noOfColumns > 5)
            {
            	document = new Document(PageSize.A3.rotate());
            }
            else
            {
            	document = new Document(PageSize.A4);
            }
			
            // Binds the document to the in-memory stream; the page event is attached before open
            // so that it fires from the first page.
            PdfWriter writer = PdfWriter.getInstance(document, byteArrayOutputStream);
            writer.setPageEvent(pageNumberEvent);
            document.open();
            
          
            addLogoAndDocTitle(document,searchRequestData,noOfColumns);
            // The filter summary is skipped when the list is null or empty;
            // addAdvanceFilterRequest repeats the same check.
            if (searchRequestData.advancedFilters != null && !searchRequestData.advancedFilters.isEmpty()) {
                addAdvanceFilterRequest(document,searchRequestData);
            }
            // Puts the data table on a fresh page after the title and filter block.
            document.newPage();
            createTable(document, noOfColumns, searchRequestData);
            // Closing writes out the last page; the byte array is complete only after this call.
            document.close();
            
            byte[] pdfBytes = byteArrayOutputStream.toByteArray();
          
            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.parseMediaType("application/pdf"));
            
            // The name joins reportFileName, a dash, the current day in reportFileNameDateFormat
            // and the .pdf extension.
            String filename = getPdfNameWithDate();

           //Save the PDF to a destination directory
            savePdfToDestination(pdfBytes, filePath);
            
            headers.setContentDispositionFormData(filename, filename);
            headers.setCacheControl("must-revalidate, post-check=0, pre-check=0");
            
           
            // Reached only after the file write succeeds, because a failed save throws
            // UncheckedIOException straight to the catch below.
            logger.info("PDF generated successfully and saved to: {}", filePath);
            
            // The response carries the destination path, not the PDF bytes.
            returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("File generated and saved successfully");
			returnValue.setData(filePath);
			logger.info("NMS report generated and saved successfully");
            return  returnValue;
          
      
		}catch (DocumentException | UncheckedIOException e) {
			e.printStackTrace();
			returnValue.setStatus(Constants.Error.ERROR);
			returnValue.setMessage("failed to download");
			logger.info("NMS report failed to download");
			
		}
		return returnValue;
	}

	/**
	 * Adds a borderless one-column table that stacks the logo, the report title and the generation
	 * time. The logo is sized as a fraction of the page: 50% of the width on landscape A3 and 70%
	 * on A4, and 40% of the height on both. On A4 (595 x 842 points) that comes to about 416.5 x
	 * 336.8.
	 */
	private void addLogoAndDocTitle(Document document,SearchRequest filterRequest,Integer columns) {
	    try {
	    	logger.info("finding logo from location");
	        PdfPTable table = new PdfPTable(1);
	        table.setWidthPercentage(100);
	       
	        
	        PdfPCell logoCell = new PdfPCell();
	        logoCell.setHorizontalAlignment(Element.ALIGN_CENTER);
	        logoCell.setBorder(Rectangle.NO_BORDER);
	        // Reads the logo from disk on every report; if the file is missing, the IOException
	        // goes to the catch below and none of this block is added to the document.
	        Image img = Image.getInstance(logoImgPath);
	        if(columns > 5)
	        {
	        	img.scaleAbsolute(document.getPageSize().getWidth() * 0.5f, document.getPageSize().getHeight() * 0.4f);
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


            PdfPCell dateTimeCell = new PdfPCell();
            dateTimeCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            dateTimeCell.setBorder(Rectangle.NO_BORDER);
            // Formats the timestamp set in generatePdfReport, so currentTime must be set before
            // this method runs.
            String localDateString = currentTime.format(DateTimeFormatter.ofPattern(localDateFormat));
            Paragraph p2 = new Paragraph("Report generated on "+localDateString,COURIER_SMALL);
            dateTimeCell.addElement(p2);
            // Add cells to the table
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
	 * Builds the data table. Any exception, including a null sortDirection or an unknown sortBy,
	 * is logged and rethrown as a DocumentException, so no report is marked successful.
	 */
	private void createTable(Document document,int noOfColumns,SearchRequest searchRequestData) throws DocumentException {
	    
	    try {
	    	logger.info("Starting creation of table for pdf");
            Specification<ViewChannelsV1> filters = ViewChannelSpecificationV1.generateFilters(searchRequestData);

            Sort sort = null;
            // A null or empty sortBy falls back to answerStamp. sortDirection is compared
            // case-sensitively, so any value other than exactly asc or desc, such as ASC, leaves
            // sort null and the query runs unsorted.
            String sortBy = searchRequestData.sortBy != null && !searchRequestData.sortBy.isEmpty()
                    ? searchRequestData.sortBy : "answerStamp";
            if (searchRequestData.sortDirection.equals("asc")) {
                sort = Sort.by(sortBy).ascending();
            } else if (searchRequestData.sortDirection.equals("desc")) {
                sort = Sort.by(sortBy).descending();
            }
            
            List<ViewChannelsV1> filteredData;
            if(sort != null)
            {
            	// Loads all matching rows at once; this report does no paging.
            	filteredData = repository.findAll(filters, sort);
            }
            else
            {
            	filteredData = repository.findAll(filters);
            }
            
	    	// One table column per requested name, in request order; getDbData adds cells in that
	    	// same order so headers and values line up.
	    	PdfPTable table = new PdfPTable(searchRequestData.getColumnNames().size());
	        for (String columnName : searchRequestData.getColumnNames()) {
	        	BaseColor lightBlue = new BaseColor(2, 111, 194);
	            // Header labels come from columnMappings and are drawn in white bold Helvetica on
	            // a blue background.
	            PdfPCell cell = new PdfPCell(new Phrase(columnMappings.get(columnName), new Font(Font.FontFamily.HELVETICA, 12, Font.BOLD,BaseColor.WHITE)));
	            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
	            cell.setBackgroundColor(lightBlue);
	            cell.setBorder(Rectangle.NO_BORDER);
	            table.addCell(cell);
	        }
	        // Marks the first row as the header, which iText repeats at the top of every page the
	        // table spans.
	        table.setHeaderRows(1);
		// Write data to the table from the list filteredData
	        getDbData(table,filteredData,searchRequestData.getColumnNames());
	        document.add(table);
	    } catch (Exception e) {
	        e.printStackTrace();
	        logger.error(e.getMessage());
	        // Keeps the original exception as the cause, and generatePdfReport's catch turns it
	        // into an error response.
	        throw new DocumentException(e);
	    }
	}
	
	/**
	 * Appends one row per entity and one cell per requested column. addCell copies the table's
	 * default cell, so the default cell's colour is switched before each row to give stripes: row
	 * 0 white, row 1 light gray, row 2 white, and so on. If an exception is logged here, the rows
	 * added so far stay in the table.
	 */
	private void  getDbData(PdfPTable table,List<ViewChannelsV1> filteredData,List<String> columnNames1) {
		try {
			BaseColor lightBackground = new BaseColor(230, 230, 230);
	        for(int rowIndex = 0; rowIndex < filteredData.size(); rowIndex++) {
	        	ViewChannelsV1 viewChannels = filteredData.get(rowIndex);
	        	table.setWidthPercentage(100);
		        table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
		        table.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);
		        table.getDefaultCell().setBorder(Rectangle.NO_BORDER);
		        if (rowIndex % 2 == 0) {
		            table.getDefaultCell().setBackgroundColor(BaseColor.WHITE); // Set white background for even-numbered rows
		        } else {
		            table.getDefaultCell().setBackgroundColor(lightBackground); // Set light gray background for odd-numbered rows
		        }
		        for(String columnName : columnNames1)
		        {
		        	// An unmatched column name adds no cell, which misaligns every later row.
		        	// Calling toString on a null id throws and ends the loop.
		        	switch(columnName)
		        	{
		        		case "id":
				        table.addCell(getCellValue(viewChannels.getId().toString()));
				        break;
		        		case "uuid":
					    table.addCell(getCellValue(viewChannels.getUuid()));
					    break;
		        		case "callerIdNumber":
						table.addCell(getCellValue(viewChannels.getCallerIdNumber()));
						break;
		        		case "callerIdName":
						table.addCell(getCellValue(viewChannels.getCallerIdName()));
						break;
		        		case "didNumber":
						table.addCell(getCellValue(viewChannels.getDidNumber()));
						break;
		        		case "dodNumber":
						table.addCell(getCellValue(viewChannels.getDodNumber()));
						break;
		        		case "direction":
						table.addCell(getCellValue(String.valueOf(viewChannels.getDirection())));
						break;
		        		case "destinationNumber":
						table.addCell(getCellValue(viewChannels.getDestinationNumber()));
						break;
		        		case "startStamp":
				        // Start, answer and end stamps are all rendered through
				        // dateAndTimeFormatterForSeconds.
				        table.addCell(getCellValue(dateFormatUtility.dateAndTimeFormatterForSeconds(viewChannels.getStartStamp())));
				        break;
		        		case "answerStamp":
				        table.addCell(getCellValue(dateFormatUtility.dateAndTimeFormatterForSeconds(viewChannels.getAnswerStamp())));
				        break;
		        		case "endStamp":
				        table.addCell(getCellValue(dateFormatUtility.dateAndTimeFormatterForSeconds(viewChannels.getEndStamp())));
				        break;
		        		case "billSec":
				        // Objects.toString with a null default returns null for a missing value,
				        // which getCellValue turns into an empty cell; a present number prints
				        // through its own toString.
				        table.addCell(getCellValue(Objects.toString(viewChannels.getBillSec(), null)));
				        break;
		        		case "formattedDuration":
				        table.addCell(getCellValue(viewChannels.getFormattedDuration()));
				        break;
		        		case "callType":
				        table.addCell(getCellValue(viewChannels.getCallType()));
				        break;
		        		case "calleeipPort":
				        table.addCell(getCellValue(viewChannels.getCalleeipPort()));
				        break;
		        		case "calleripPort":
                        table.addCell(getCellValue(viewChannels.getCalleripPort()));
                        break;
		        		case "pulse":
                        table.addCell(getCellValue(Objects.toString(viewChannels.getPulse(), null)));
                        break;
		        		case "callCost":
		        		table.addCell(getCellValue(Objects.toString(viewChannels.getCallCost(), null)));
		        		break;
		        		case "billingUuid":
                        table.addCell(getCellValue(viewChannels.getBillingUuid()));
                        break;
		        		case "status":
                        table.addCell(getCellValue(viewChannels.getStatus()));
                        break;
		        		case "mos":
		        		// compareTo ignores scale, so a MOS equal to zero by value, such as 0.0 or
		        		// 0.00, prints as the fixed text 4.3. A null MOS or any other value goes
		        		// through getCellValue as usual.
		        		if(viewChannels.getMos() != null && viewChannels.getMos().compareTo(BigDecimal.valueOf(0.0)) == 0)
                        {
		        			table.addCell("4.3");
		        			break;	
                        }
                        else
                        {
                        	table.addCell(getCellValue(Objects.toString(viewChannels.getMos(), null)));
                        	break;
                        }
		        		case "callTrace":
				        table.addCell(getCellValue(Objects.toString(viewChannels.getCallTrace(), null)));
				        break;
		        		case "destinationName":
		        		 table.addCell(getCellValue(viewChannels.getDestinationName()));
				       
		        	
		        	}
		        }
		       
	        }
		} catch (Exception e) {
			e.printStackTrace();
	        logger.error(e.getMessage());
		}
	}
	
	
	/**
	 * Returns an empty string for null or empty input and any other value unchanged, so each
	 * column still gets a cell with text.
	 */
	private String getCellValue(String value) {
	    // Check if the value is null or empty
	    return (value != null && !value.isEmpty()) ? value : "";
	}
	
	/**
	 * Appends the given number of blank paragraphs; zero or a negative number adds nothing.
	 */
	private static void leaveEmptyLine(Paragraph paragraph, int number) {
        for (int i = 0; i < number; i++) {
	      paragraph.add(new Paragraph(" "));
	    }
	}
	
	private String getPdfNameWithDate() {
        String localDateString = LocalDateTime.now().format(DateTimeFormatter.ofPattern(reportFileNameDateFormat));
        return reportFileName+ "-" + localDateString + ".pdf";
    }
	
	/**
	 * Writes one bold paragraph describing range filters. A filter with direction from starts a
	 * clause with the field's label and its start value. A filter with direction to appends the
	 * end value and an empty paragraph to end the line. Text follows list order, so a to entry
	 * joins the from clause written before it, and filters with any other direction add nothing.
	 */
	private static void addAdvanceFilterRequest(Document document,SearchRequest searchRequestData) throws DocumentException {
		List<AdvanceFilter> advancedFilters = searchRequestData.getAdvancedFilters();
		if (advancedFilters == null || advancedFilters.isEmpty()) {
			return;
		}

		Paragraph advancedFilterParagraph = new Paragraph();
		Font boldFont = new Font(Font.FontFamily.HELVETICA, 14, Font.BOLD);
		for (AdvanceFilter advanceFilter : advancedFilters) {
			advancedFilterParagraph.setFont(boldFont);

			if ("from".equals(advanceFilter.getDirection()))
			{
				advancedFilterParagraph.add("Record on the basis of " + columnMappings.get(advanceFilter.getFieldName()) + ": From " + advanceFilter.getValue());
				
			}
			if ("to".equals(advanceFilter.getDirection()))
			{
				advancedFilterParagraph.add(" to " + advanceFilter.getValue());
				advancedFilterParagraph.add(new Paragraph(""));
			}
		}

		document.add(advancedFilterParagraph);
	}
	
	/**
	 * A write failure is logged and rethrown, so the caller reports an error.
	 */
	private void savePdfToDestination(byte[] pdfBytes, String destinationPath) {
	    // Creates or overwrites the file at destinationPath; try-with-resources closes the stream
	    // whether the write succeeds or fails.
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
	 * Stores an "InProgress" record with the serialised request. createdOnDate is the time the
	 * record is made.
	 */
	@Override
	public void createPdfReportRecord(String id, SearchRequest data, String filePath) {
		try {
			PdfReportFilters pdfReportFilters = new PdfReportFilters();
	        // A new ObjectMapper serialises the whole request to JSON for filterParameters.
	        ObjectMapper objectMapper = new ObjectMapper();
	        pdfReportFilters.setId(id);
	        pdfReportFilters.setReportName(reportFileName);
	        // Serialisation runs before save, so a JsonProcessingException skips the save and is
	        // only printed, since this method returns nothing.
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
