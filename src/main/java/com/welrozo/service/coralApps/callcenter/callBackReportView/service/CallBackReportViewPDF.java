/*
 * Builds a PDF of call-back report rows, writes it to a caller-given file path, and separately
 * stores a job record for a report. generatePdfReport stamps the time, primes the shared page
 * event, picks the page size from the column count, then writes a title block, an optional filter
 * summary and, on a fresh page, the data table. The table rows come from the repository through a
 * specification built from the search request and the caller's role flags, with one cell per
 * requested column name. currentTime and the static noOfColumns are written at the start of each
 * call and read by the later steps, so generatePdfReport must run first.
 */
package com.welrozo.service.coralApps.callcenter.callBackReportView.service;

import com.welrozo.db.billing.main.entity.PdfReportFilters;
import com.welrozo.db.billing.main.repository.PdfReportRepository;
import com.welrozo.db.coralapps.callcenter.entity.view.CallBackReportView;
import com.welrozo.db.coralapps.callcenter.repository.CallBackReportViewRepository;
import com.welrozo.db.coralapps.callcenter.specification.CallBackReportViewSpecification;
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
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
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
 * Registered as a Spring bean under the name "callbackPDF" and used through the
 * PdfGeneratorService contract.
 */
@Service("callbackPDF")
public class CallBackReportViewPDF implements PdfGeneratorService {
	
	private static final Logger logger = LogManager.getLogger(CallBackReportViewPDF.class);
	
//	generating Report Name and date time
	private static String reportFileName = "Call Back Report";
	/**
	 * Pattern for the download file name: two-digit day, full month name and four-digit year
	 * joined by underscores; used only by getPdfNameWithDate.
	 */
	private static String reportFileNameDateFormat = "dd_MMMM_yyyy";
	/**
	 * Uses a 12-hour clock (hh) with an AM/PM marker (a); the same pattern formats the title line
	 * and is handed to the page event, so both show the time the same way.
	 */
	private static String localDateFormat = "dd-MM-yyyy hh:mm:ss a";
	/**
	 * Set per call to generatePdfReport and read later by addLogoAndDocTitle; one report runs at a
	 * time on this bean, so the value belongs to the report being written.
	 */
	LocalDateTime currentTime = null;
	
//	Attached Image
	private static String logoImgPath = "/var/www/html/apple-icon.png";
	/**
	 * Static, so every instance and thread shares it; generatePdfReport overwrites it on each
	 * call, one report at a time on this bean.
	 */
	private static int noOfColumns = 0;
	@Autowired
	CallBackReportViewRepository callBackReportViewRepository;
	@Autowired
	DateFormatUtility dateFormatUtility;
	@Autowired
    DynamicPdfThreadService generatingReports;
	@Autowired
	private PdfReportRepository pdfReportRepository;
	/**
	 * A single shared event object that is re-initialized in init for every report and attached to
	 * each writer.
	 */
	@Autowired
    PdfPageNumberEvent pageNumberEvent;
	@Autowired
    UserService userService;
	@Autowired
	QueueTLService queueTLService;
//	Report title
	private static Font COURIER = new Font(Font.FontFamily.COURIER, 20, Font.BOLD);
//	Generated-on line
	private static Font COURIER_SMALL = new Font(Font.FontFamily.COURIER, 14, Font.BOLD);

	// Define a static map for column mappings
    private static final ConcurrentHashMap<String, String> columnMappings = new ConcurrentHashMap<>();

    static {
    	// Keys are the column names a request may send and values are the header labels; the table
    	// headers and the filter summary both look names up here, so a name absent from this map
    	// yields a null label.
    	columnMappings.put("callerId", "caller Id");
    	columnMappings.put("callbackActivatedBy", "Callback Activated By");
    	columnMappings.put("callbackActivatedOn", "callback Activated On");
    	columnMappings.put("callbackScheduledOn", "callback Scheduled On");
    	columnMappings.put("queue", "Queue");
    	columnMappings.put("queueName", "Queue Name");
    	columnMappings.put("campaign", "Campaign");
    	columnMappings.put("campaignName", "Campaign Name");
        columnMappings.put("status", "Status");
        columnMappings.put("cidName", "CID Name");
    }
    
    /**
     * Passes the logo path, report name, date pattern and timestamp to the page event; a failure
     * to load the logo is printed and swallowed, so generation goes on regardless.
     */
    public void init(LocalDateTime currentTime) {
        try {
            pageNumberEvent.initialize(logoImgPath,reportFileName,localDateFormat,currentTime);
        } catch (BadElementException | IOException e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public RequestResponse generatePdfReport(SearchRequest searchRequestData, String filePath, Principal principal) {
    	RequestResponse returnValue = new RequestResponse();
        // Must be set before init and addLogoAndDocTitle, since both take their timestamp from
        // this value.
        currentTime = LocalDateTime.now();
        init(currentTime);
        logger.info("Start generating pdf for matched columns:");
        try {
        	// A null column list throws NullPointerException here, which is not among the caught
        	// types and so leaves this method.
        	noOfColumns = searchRequestData.getColumnNames().size();
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

            Document document;
            // More than five columns switches to landscape A3: six columns give A3 rotated, five
            // or fewer give portrait A4.
            if(noOfColumns > 5) {
            	document = new Document(PageSize.A3.rotate());
            }
            else {
            	document = new Document(PageSize.A4); // Set document size to A4
            }

            PdfWriter writer = PdfWriter.getInstance(document, byteArrayOutputStream);
            // The page event is registered before open so that it receives events from the first
            // page on.
            writer.setPageEvent(pageNumberEvent);
            document.open();

            // Add logo and document title at the top
            addLogoAndDocTitle(document, searchRequestData, noOfColumns);
            
            // The filter summary is written only for a non-empty list; addAdvanceFilterRequest
            // repeats the same check.
            if(searchRequestData.advancedFilters != null && !searchRequestData.advancedFilters.isEmpty()) {
            	addAdvanceFilterRequest(document, searchRequestData);
            }

            // Starts a new page so the data table never shares the first page with the title block
            // and filter summary.
            document.newPage();
            // Add table with data
            createTable(document, noOfColumns, searchRequestData, principal);

            // Closing finishes the PDF into the byte stream; bytes taken before this would not
            // form a complete file.
            document.close();

            byte[] pdfBytes = byteArrayOutputStream.toByteArray();

            // Set up HTTP headers for file download
            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.parseMediaType("application/pdf"));
            
            String filename = getPdfNameWithDate();
            // A save failure throws, so the error response is returned instead of the OK response
            // below.
            savePdfToDestination(pdfBytes, filePath);
            
            headers.setContentDispositionFormData(filename, filename);
            headers.setCacheControl("must-revalidate, post-check=0, pre-check=0");
            logger.info("PDF generated successfully and saved to: {}", filePath);
            
            returnValue.setStatus(Constants.Error.OK);
            returnValue.setMessage("File generated and saved successfully");
            // The response carries the saved file path, not the PDF bytes.
            returnValue.setData(filePath);
            logger.info("Call Back Report generated and saved successfully");
            return returnValue;
        } catch (DocumentException | UncheckedIOException e) {
            e.printStackTrace();
            returnValue.setStatus(Constants.Error.ERROR);
            returnValue.setMessage("failed to download");
            logger.info("Call Back Report failed to download");
            return returnValue;
        }
    }

    /**
     * Stacks logo, report name and timestamp in a one-column, full-width, borderless table; if the
     * logo cannot be loaded the whole block is skipped and the report goes on without it.
     */
    private void addLogoAndDocTitle(Document document,
									SearchRequest filterRequest,
									Integer columns) {
    	try {
    		logger.info("finding logo from location");
    		PdfPTable table = new PdfPTable(1); // Single column, one row per cell
    		table.setWidthPercentage(100);
    		
    		// Logo cell
    		PdfPCell logoCell = new PdfPCell();
    		logoCell.setHorizontalAlignment(Element.ALIGN_CENTER);
    		logoCell.setBorder(Rectangle.NO_BORDER);
    		Image img = Image.getInstance(logoImgPath);
    		// Uses the same more-than-five threshold as the page choice; scaleAbsolute sets width
    		// and height independently, so on A3 rotated (1191 x 842 pt) the logo becomes 595.5 x
    		// 336.8 pt, and on A4 (595 x 842 pt) it becomes 416.5 x 336.8 pt.
    		if(columns > 5) {
    			// Set image width to 50% and height to 40% of the page size
    			img.scaleAbsolute(document.getPageSize().getWidth() * 0.50f, document.getPageSize().getHeight() * 0.40f);
    			// Center the image in the cell
    			img.setAlignment(Element.ALIGN_CENTER);
    			logoCell.addElement(img);
    		}
			else {
				// Set image width to 70% and height to 40% of the page size
				img.scaleAbsolute(document.getPageSize().getWidth() * 0.7f, document.getPageSize().getHeight() * 0.4f);
				// Center the image in the cell
				img.setAlignment(Element.ALIGN_CENTER);
				logoCell.addElement(img);
			}
    		
    		
    		// Report name cell
    		PdfPCell reportNameCell = new PdfPCell();
    		reportNameCell.setHorizontalAlignment(Element.ALIGN_CENTER);
    		reportNameCell.setBorder(Rectangle.NO_BORDER);
    		Paragraph p1 = new Paragraph(reportFileName, COURIER);
    		reportNameCell.addElement(p1);
    		
    		PdfPCell dateTimeCell = new PdfPCell();
    		dateTimeCell.setHorizontalAlignment(Element.ALIGN_CENTER);
    		dateTimeCell.setBorder(Rectangle.NO_BORDER);
    		// Reads the currentTime set by generatePdfReport; if it were null this would throw
    		// NullPointerException, which this catch does not handle.
    		String localDateString = currentTime.format(DateTimeFormatter.ofPattern(localDateFormat)); 
    		Paragraph p2 = new Paragraph("Report generated on "+ localDateString +"", COURIER_SMALL);
    		dateTimeCell.addElement(p2);
    		
    		// Add cells to the table
    		table.addCell(logoCell);
    		table.addCell(reportNameCell);
    		table.addCell(dateTimeCell);
    		
    		// Add the table to the document
    		document.add(table);
    		logger.info("successfully found logo for pdf");
    	}catch (DocumentException | IOException e) {
    		e.printStackTrace();
    		logger.error(e.getMessage());
    	}
    }

    /**
     * Builds the role flags and the specification, loads every matching row at once with no
     * paging, and writes a header row plus one row per record.
     */
    private void createTable(Document document, int noOfColumns,
    						 SearchRequest searchRequestData, Principal principal) throws DocumentException {
    	try {
    		logger.info("Starting creation of table for pdf");
    		new RequestResponse();
            
            // role flags for filters
            boolean adminUser = false;
            boolean teamLeaderUser = false;
            // The admin check runs first; teamLeaderUser is set from ROLE_AGENT only for non-admin
            // users, and both flags go to generateFilters.
            if(userService.checkAdminUser(principal.getName())){
            	adminUser = true;
            }else if(userService.checkUserHasRole(principal.getName(), Arrays.asList("ROLE_AGENT"))) {
            	teamLeaderUser = true;
            }
             
            // Generate specification from the search request
            Specification<CallBackReportView> filters = CallBackReportViewSpecification.generateFilters(searchRequestData, principal.getName(), adminUser, teamLeaderUser);

            // Create sort order from the search request
            Sort sort = null;
            // Any value other than "asc" or "desc" leaves sort null and fetches unsorted; a null
            // sortDirection throws and is rethrown by the catch below, so the report fails. As in
            // the CSV export, a null or empty sortBy falls back to "id".
            String sortBy = searchRequestData.sortBy != null && !searchRequestData.sortBy.isEmpty()
            		? searchRequestData.sortBy : "id";
            if(searchRequestData.sortDirection.equals("asc")) {
            	sort = Sort.by(sortBy).ascending();
            }
            else if(searchRequestData.sortDirection.equals("desc")) {
            	sort = Sort.by(sortBy).descending();
            }
            
            List<CallBackReportView> filteredData;
            if(sort != null) {
            	// Fetch filtered data based on the search request
            	filteredData = callBackReportViewRepository.findAll(filters, sort);
            }
            else {
            	// Fetch filtered data based on the search request
            	filteredData = callBackReportViewRepository.findAll(filters);
            }
		    
            Paragraph paragraph = new Paragraph();
            // Two single-space paragraphs add two blank lines of spacing above the table.
            leaveEmptyLine(paragraph, 2);
            document.add(paragraph);
		    // Create table with the number of columns
		    PdfPTable table = new PdfPTable(searchRequestData.getColumnNames().size());

		    // Cells fill the table left to right, so each row must add exactly one cell per name;
		    // getDbData's switch adds none for a name it does not know, and later cells then move
		    // into earlier columns.
		    for (String columnName : searchRequestData.getColumnNames()) {
		    	BaseColor lightBlue = new BaseColor(2, 111, 194);
		    	// Map column name to the specified header
		        PdfPCell cell = new PdfPCell(new Phrase(columnMappings.get(columnName), 
		                					new Font(Font.FontFamily.HELVETICA, 12, Font.BOLD, BaseColor.WHITE)));
		        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
		        cell.setBackgroundColor(lightBlue); // Set background color
		        cell.setBorder(Rectangle.NO_BORDER); // Remove border
		        table.addCell(cell);
		    }
		    // Marks the first row as the header so it is repeated at the top of every page the
		    // table spans.
		    table.setHeaderRows(1);
		    
		    // Add rows with data from the database
		    getDbData(table, filteredData, searchRequestData.getColumnNames());
		    // Add table to the document
            document.add(table);
    	}catch (Exception e) {
    		e.printStackTrace();
    		logger.error(e.getMessage());
    		// Rethrown as DocumentException so generatePdfReport's catch turns it into the error
    		// response.
    		throw new DocumentException(e);
    	}
        
    }

	/**
	 * Adds each record's cells in the order of columnNames, alternating the row background.
	 */
	private void getDbData(PdfPTable table, List<CallBackReportView> filteredData,
			List<String> columnNames	) {
		try {
        	
		    BaseColor lightBackground = new BaseColor(230, 230, 230); 
		    for (int rowIndex = 0; rowIndex < filteredData.size(); rowIndex++) {
		    	CallBackReportView callBackReportView = filteredData.get(rowIndex);
		        // Only cells added by value use the default cell, so its alignment, border and
		        // background must be set before each row's cells are added.
		        table.setWidthPercentage(100);
		        table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
		        table.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);
		        table.getDefaultCell().setBorder(Rectangle.NO_BORDER);

		        // Even indexes get white and odd ones light grey: rows 0, 2, 4 are white and rows
		        // 1, 3 are grey.
		        if (rowIndex % 2 == 0) {
		        	table.getDefaultCell().setBackgroundColor(BaseColor.WHITE);
		        } else {
		        	table.getDefaultCell().setBackgroundColor(lightBackground);
		        }  
		        for (String columnName : columnNames) {
		            switch (columnName) {
		            
		            case "callerId":
	            		table.addCell(getCellValue(callBackReportView.getCallerId()));
		                break;
		             
		            case "callbackActivatedBy":
		            	table.addCell(getCellValue(callBackReportView.getCallbackActivatedBy()));
		                break;
		                
		            case "callbackActivatedOn":
		            	// The timestamps go through DateFormatUtility.dateAndTimeFormatter before
		            	// becoming text, unlike the plain string columns.
		            	table.addCell(getCellValue(DateFormatUtility.dateAndTimeFormatter(callBackReportView.getCallbackActivatedOn())));
		                break;
		            
		            case "callbackScheduledOn":
		            	table.addCell(getCellValue(DateFormatUtility.dateAndTimeFormatter(callBackReportView.getCallbackScheduledOn())));
		                break;
		                
		            case "queue":
		            	table.addCell(getCellValue(callBackReportView.getQueue()));
		                break;
		            
		            case "queueName":
		            	table.addCell(getCellValue(callBackReportView.getQueueName()));
		                break;
		             
		            case "campaign":
		            	table.addCell(getCellValue(callBackReportView.getCampaign()));
		                break;
		                
		            case "campaignName":
		            	table.addCell(getCellValue(callBackReportView.getCampaignName()));
		                break;
		                
		            case "status":
		            	table.addCell(getCellValue(callBackReportView.getStatus()));
		                break;
		            
		            case "cidName":
		            	table.addCell(getCellValue(callBackReportView.getCidName()));
		                break;
		             
		            }
		        }  
		    }
        }catch (Exception e) {
        	e.printStackTrace();
        	logger.error(e.getMessage());
        }
	}
	
	private String getCellValue(String value) {
        // Turns null into an empty string so every column still gets a cell.
        return (value != null && !value.isEmpty()) ? value : "";
    }


	/**
	 * Each single-space paragraph adds one line of vertical space.
	 */
	private static void leaveEmptyLine(Paragraph paragraph, int number) {
        for (int i = 0; i < number; i++) {
            paragraph.add(new Paragraph(" ")); // Add empty line
        }
    }
	
	/**
	 * Takes a fresh now() rather than currentTime and gives "Call Back Report-" followed by the
	 * formatted date and ".pdf".
	 */
	private String getPdfNameWithDate() {
        String localDateString = LocalDateTime.now().format(DateTimeFormatter.ofPattern(reportFileNameDateFormat)); 
        return reportFileName + "-" + localDateString + ".pdf";
    }
	
	/**
	 * A "from" filter starts a sentence with the field's label and value, and the next "to" filter
	 * appends " to" and its value, then an empty paragraph to break the line; filters with any
	 * other direction are skipped, and a "to" with no "from" before it appends to whatever text
	 * came before.
	 */
	private static void addAdvanceFilterRequest(Document document, SearchRequest searchRequestData) throws DocumentException {
    	List<AdvanceFilter> advancedFilters = searchRequestData.getAdvancedFilters();
    	if (advancedFilters != null && !advancedFilters.isEmpty()) {
            Paragraph advancedFilterParagraph = new Paragraph();
            Font boldFont = new Font(Font.FontFamily.HELVETICA, 14, Font.BOLD);
            
            for (AdvanceFilter advanceFilter : advancedFilters) {
            	// The font is set before each add so every chunk appended to the paragraph uses
            	// the bold 14 pt Helvetica.
            	advancedFilterParagraph.setFont(boldFont);
            	if("from".equals(advanceFilter.getDirection())) {
            		advancedFilterParagraph.add("Record on the basis of "+ columnMappings.get(advanceFilter.getFieldName()) + ": From " + advanceFilter.getValue());
            	}else if ("to".equals(advanceFilter.getDirection())) {
            		advancedFilterParagraph.add(" to " +  advanceFilter.getValue());
            		advancedFilterParagraph.add(new Paragraph(""));
            	}
            }
            document.add(advancedFilterParagraph);
    	}
    }
    
    /**
     * Writes the bytes to the exact path given, replacing any existing file; the parent directory
     * must already exist, and an IOException is rethrown unchecked so generatePdfReport's catch
     * can return the error response.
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
			pdfReportFilters.setCreatedOnDate(LocalDateTime.now());
			pdfReportFilters.setPdfLocation(filePath);
			pdfReportFilters.setStatus("InProgress");
			pdfReportRepository.save(pdfReportFilters);
		} catch (JsonProcessingException e) {
			e.printStackTrace();
		}
	}

}
