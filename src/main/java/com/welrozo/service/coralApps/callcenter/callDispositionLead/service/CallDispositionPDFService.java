/*
 * Builds a PDF report of call disposition lead rows picked by a search request, writes it to a
 * given file path, and separately stores a pending record of the request. generatePdfReport stamps
 * the current time and hands it, with the logo path, title and time pattern, to the shared page
 * event. It then lays out a title block, an optional summary of the advanced filters, and, on a
 * new page, a table whose columns follow the request's column names. createTable chooses rows
 * through a repository specification, narrowed to the principal's queue ids when the principal is
 * a team leader, and getDbData fills one cell per requested column per row. columnMappings
 * supplies the display labels for both the table headers and the filter summary.
 */
package com.welrozo.service.coralApps.callcenter.callDispositionLead.service;

import com.welrozo.db.billing.main.entity.PdfReportFilters;
import com.welrozo.db.billing.main.repository.PdfReportRepository;
import com.welrozo.db.coralapps.callcenter.entity.view.CallDispositionLeadView;
import com.welrozo.db.coralapps.callcenter.repository.CallDispositionLeadRepository;
import com.welrozo.db.coralapps.callcenter.specification.CallDispositionLeadSpecification;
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

@Service("callDispositionPDF")
public class CallDispositionPDFService  implements PdfGeneratorService{

	private static final Logger logger = LogManager.getLogger(CallDispositionPDFService.class);

	/**
	 * Used as the page event title, the big title paragraph, the prefix of the download file name
	 * and the report name of the stored record.
	 */
	private static String reportFileName = "CALL Disposition Data";
	
	/**
	 * Day, full month name and four-digit year joined by underscores, used only in the file name
	 * built by getPdfNameWithDate.
	 */
	private static String reportFileNameDateFormat = "dd_MMMM_yyyy";

	/**
	 * Twelve-hour clock with an AM/PM marker, used both for the "Report generated on" line and by
	 * the page event.
	 */
	private static String localDateFormat = "dd-MM-yyyy hh:mm:ss a";

	/**
	 * Null until the first generatePdfReport call, and addLogoAndDocTitle formats it without a
	 * null check, so it must be set before the title block is built.
	 */
	LocalDateTime currentTime =  null;

	private static String logoImgPath = "/var/www/html/apple-icon.png";
	
	private static int noOfColumns = 0;
	
	@Autowired
	CallDispositionLeadRepository callDispositionLeadRepository;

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
	
	private static Font COURIER = new Font(Font.FontFamily.COURIER, 20,
			Font.BOLD);
	private static Font COURIER_SMALL = new Font(Font.FontFamily.COURIER, 14,
			Font.BOLD);

	/**
	 * Keys must equal the column names and filter field names sent in the request; a name missing
	 * here looks up null, so its header cell or filter label has no text.
	 */
	private static final ConcurrentHashMap<String, String> columnMappings = new ConcurrentHashMap<>();

	static {
		columnMappings.put("createdOn", "Created On");
		columnMappings.put("campaign", "Campaign");
		columnMappings.put("agentId", "Agent ID");
		columnMappings.put("agentName", "Agent Name");
		columnMappings.put("customerName", "Customer Name");
		columnMappings.put("phoneNumber", "PhoneNumber");
		columnMappings.put("accountNumber", "Account No.");
		columnMappings.put("emailId", "Email ID");
		columnMappings.put("disposition", "Disposition");
		columnMappings.put("remarks", "Remarks");
		}
	
	/**
	 * Exceptions from loading the logo for the page event are only printed, so generation still
	 * goes on.
	 */
	public void init(LocalDateTime currentTime)  
	 {  
		try {
			pageNumberEvent.initialize(logoImgPath, reportFileName, localDateFormat, currentTime);
		} catch (BadElementException | IOException e) {
			e.printStackTrace();
		}  
	 }  
	@Override
	public RequestResponse generatePdfReport(SearchRequest searchRequestData, String filePath,
														 Principal principal) {
		RequestResponse returnValue  = new RequestResponse();	
		// currentTime is instance state on a singleton service: the header and the page event
		// read what this call sets, as DynamicPdfThreadService runs one report at a time here.
		currentTime =  LocalDateTime.now();  
		init(currentTime);
		logger.info("Start generating pdf for matched columns:");
		try {
			// noOfColumns is a static field shared by every instance and call; one report runs at
			// a time on this bean, and the local use here reads it right after assignment.
			noOfColumns = searchRequestData.getColumnNames().size();
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			Document document ;
			// Wide reports switch to landscape A3: six columns give A3 rotated, five or fewer give
			// portrait A4.
			if(noOfColumns > 5) {
				document = new Document(PageSize.A3.rotate());
			}else {
				document = new Document(PageSize.A4);
			}
			PdfWriter writer = PdfWriter.getInstance(document, byteArrayOutputStream);
            // The page event must be attached before document.open() so that it fires for the
            // first page too.
            writer.setPageEvent(pageNumberEvent);
			document.open();
			addLogoAndDocTitle(document, searchRequestData, noOfColumns);
			// The summary is skipped for a null or empty filter list, and addAdvanceFilterRequest
			// repeats the same check.
			if(searchRequestData.advancedFilters != null && !searchRequestData.advancedFilters.isEmpty()) {
				addAdvanceFilterRequest(document,searchRequestData);
			}
			// Forces the data table to start on a fresh page after the title block and filter
			// summary.
			document.newPage();
			createTable(document, noOfColumns, searchRequestData, principal);
			document.close();
			// Read only after close(), because the writer finishes the PDF bytes when the document
			// closes.
			byte[] pdfBytes = byteArrayOutputStream.toByteArray();
			HttpHeaders headers = new HttpHeaders();
			headers.setContentType(MediaType.parseMediaType("application/pdf")); 
			String filename = getPdfNameWithDate();
			// The PDF is written only to filePath. The headers built around it are never returned,
			// and a failed file write ends in an error status.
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
	 * Puts the logo, the title and the time line in three borderless cells of a one-column,
	 * full-width table. The logo is 40% of the page height, and 50% of the width for more than
	 * five columns, otherwise 70%. For portrait A4 (595 by 842 points) that is 416.5 by 336.8. For
	 * rotated A3 (1191 by 842) it is 595.5 by 336.8.
	 */
	private void addLogoAndDocTitle(Document document, SearchRequest filterRequest, Integer columns)
	{
		try {
			logger.info("finding logo from location");
			PdfPTable table = new PdfPTable(1);
            table.setWidthPercentage(100);
            PdfPCell logoCell = new PdfPCell();
            logoCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            logoCell.setBorder(Rectangle.NO_BORDER);
            // The logo is read from a fixed server path. If the file is missing, the IOException
            // lands in the catch below, which skips the whole title table, title and time
            // included.
            Image img = Image.getInstance(logoImgPath);
            if(columns > 5) {
            	 img.scaleAbsolute(document.getPageSize().getWidth() * .5f, document.getPageSize().getHeight() * .4f); 
             	img.setAlignment(Element.ALIGN_CENTER);
                logoCell.addElement(img);
            }else {
            	 img.scaleAbsolute(document.getPageSize().getWidth() * .7f, document.getPageSize().getHeight() * .4f); 
             	img.setAlignment(Element.ALIGN_CENTER);
                logoCell.addElement(img);
            }
           
            PdfPCell reportNameCell = new PdfPCell();
            reportNameCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            
            // Disable borders for the cell
            reportNameCell.setBorder(Rectangle.NO_BORDER);
            Paragraph p1 = new Paragraph(reportFileName,COURIER);
            reportNameCell.addElement(p1);
            
            // Add date and time info
            PdfPCell dateTimeCell = new PdfPCell();
            dateTimeCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            // Disable borders for the cell
            dateTimeCell.setBorder(Rectangle.NO_BORDER);
            // Uses the same currentTime passed to the page event, so the header and the page
            // decorations show one timestamp.
            String localDateString = currentTime.format(DateTimeFormatter.ofPattern(localDateFormat));
            Paragraph p2 = new Paragraph("Report generated on "+ localDateString,COURIER_SMALL);
            dateTimeCell.addElement(p2);
            table.addCell(logoCell);
            table.addCell(reportNameCell);
            table.addCell(dateTimeCell);
            document.add(table);
            logger.info("successfully found logo for pdf");
		} catch (DocumentException |  IOException e) {
			e.printStackTrace();
			logger.error(e.getMessage());
		}
	}
	
	/**
	 * Loads every matching row in one findAll call, with no paging, then writes a spacing
	 * paragraph, a blue header row and the data rows.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void createTable(Document document, int noOfColumns, SearchRequest searchRequestData,
			 Principal principal) throws DocumentException{
		try {
			logger.info("Starting creation of table for pdf");
			
			boolean teamLeaderUser = false;
			// A null principal throws here; the catch below turns that into a DocumentException
			// and the caller reports an error.
			if(userService.checkRoleTL(principal.getName())) {
				teamLeaderUser = true;
			}
			List<Integer> queueId = null;
			if(teamLeaderUser) {
				// queueId stays null for users who are not team leaders, and generateFilters gets
				// that null.
				queueId =queueTLService.getQueueListByTeamLeaderInt(principal.getName());
			}
			 Specification<CallDispositionLeadView> filters = CallDispositionLeadSpecification.generateFilters(searchRequestData, teamLeaderUser, queueId);
			List<CallDispositionLeadView> filteredData;
			Sort sort = null;
			// Only the exact strings "asc" and "desc" apply sorting; any other value, including
			// null, returns rows unsorted. As in the CSV export, a null or empty sortBy falls back
			// to createdOn.
			String sortBy = searchRequestData.sortBy != null && !searchRequestData.sortBy.isEmpty()
					? searchRequestData.sortBy : "createdOn";
			if ("asc".equals(searchRequestData.sortDirection)) {
				sort = Sort.by(sortBy).ascending();
			} else if ("desc".equals(searchRequestData.sortDirection)) {
				sort = Sort.by(sortBy).descending();
			}
			if (sort != null) {
				filteredData = callDispositionLeadRepository.findAll(filters, sort);
			} else {
				filteredData = callDispositionLeadRepository.findAll(filters);
			}
			Paragraph paragraph = new Paragraph();
			leaveEmptyLine(paragraph, 2);
			document.add(paragraph);
			// The table's column count is fixed by the requested names. Each name must also be one
			// of the switch cases in getDbData, or rows get fewer cells than headers and later
			// cells shift out of line.
			PdfPTable table = new PdfPTable(searchRequestData.getColumnNames().size());
			for (String columnName : searchRequestData.getColumnNames()) {
			    BaseColor lightBlue = new BaseColor(2, 111, 194); // RGB values for light blue
			    PdfPCell cell = new PdfPCell(new Phrase(columnMappings.get(columnName), new Font(Font.FontFamily.HELVETICA, 12, Font.BOLD, BaseColor.WHITE)));
			    cell.setHorizontalAlignment(Element.ALIGN_CENTER);
			    cell.setBackgroundColor(lightBlue); // Setting background color to light blue
			    cell.setBorder(Rectangle.NO_BORDER);
			    table.addCell(cell);
			}
			
            // Marks the first row as a header, so iText repeats it at the top of every page the
            // table spans.
            table.setHeaderRows(1);
            getDbData(table, filteredData, searchRequestData.getColumnNames());
            document.add(table);
           
		}catch(Exception e) {
			e.printStackTrace();
			logger.error(e.getMessage());
			throw new DocumentException(e);
		}
	}
	
	/**
	 * Sets the table's default cell style before each row because addCell(String) copies the
	 * default cell. Row 0 is white, row 1 light grey, row 2 white again, giving stripes.
	 */
	private void getDbData(PdfPTable table,List<CallDispositionLeadView> filteredData,List<String> columnNames) {
		try {
			BaseColor lightBackground = new BaseColor(230, 230, 230);
			for (int rowIndex = 0; rowIndex < filteredData.size(); rowIndex++) {
				CallDispositionLeadView callDispositionLeadView = filteredData.get(rowIndex);
				table.setWidthPercentage(100);
				table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
				table.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);
				table.getDefaultCell().setBorder(Rectangle.NO_BORDER);
				if (rowIndex % 2 == 0) {
	                table.getDefaultCell().setBackgroundColor(BaseColor.WHITE);
	            } else {
	                table.getDefaultCell().setBackgroundColor(lightBackground);
	            }
				 // Cells are added in the same order as the request's column names, so each value
				 // lands under the header built from that name.
				 for (String columnName : columnNames ) {
					 switch(columnName) {
					 	case "createdOn":
							// The createdOn value is turned into text by the static
							// DateFormatUtility formatter before it is placed in the cell.
							table.addCell(getCellValue(DateFormatUtility.dateAndTimeFormatter(callDispositionLeadView.getCreatedOn())));
			                break;
					 	case "campaign":
							table.addCell(getCellValue(callDispositionLeadView.getCampaign()));
							break;
					 	case "agentId":
							table.addCell(getCellValue(callDispositionLeadView.getAgentId()));
							break;
					 	case "agentName":
							table.addCell(getCellValue(callDispositionLeadView.getAgentName()));
							break;
					 	case "customerName":
							table.addCell(getCellValue(callDispositionLeadView.getCustomerName()));
							break;
					 	case "phoneNumber":
							// String.valueOf turns the value into text whatever its type; a null
							// reference would become the text "null", which getCellValue keeps.
							table.addCell(getCellValue(String.valueOf(callDispositionLeadView.getPhoneNumber())));
							break;
					 	case "accountNumber":
							table.addCell(getCellValue(callDispositionLeadView.getAccountNumber()));
							break;
					 	case "emailId":
							table.addCell(getCellValue(callDispositionLeadView.getEmailId()));
							break;
					 	case "remarks":
							table.addCell(getCellValue(callDispositionLeadView.getRemarks()));
							break;
					 	case "disposition":
							// A null disposition becomes an empty cell.
							table.addCell(getCellValue(callDispositionLeadView.getDisposition() != null ? callDispositionLeadView.getDisposition().toString() : null));
							break;
					 	default:
					 	    
					 }
				}
			}
		}
		catch(Exception e) {
			e.printStackTrace();
			logger.error(e.getMessage());
		}
	}
	
	 /**
	  * Maps null to an empty string so addCell always gets text; an empty value is passed on as it
	  * is.
	  */
	 private  String getCellValue(String value) {
	        return value != null && !value.isEmpty() ? value : "";
	    }
	 
	 /**
	  * Each blank line is a separate paragraph holding one space, because an empty paragraph adds
	  * no height.
	  */
	 private static void leaveEmptyLine(Paragraph paragraph, int number) {
		  for (int i = 0; i < number; i++) {
		    paragraph.add(new Paragraph(" "));
		  }
		}
	 /**
	  * Calls LocalDateTime.now() again instead of using currentTime, so the name's date can differ
	  * from the header if generation spans midnight.
	  */
	 private String getPdfNameWithDate() {
	        String localDateString = LocalDateTime.now().format(DateTimeFormatter.ofPattern(reportFileNameDateFormat));
	        return reportFileName + "-" + localDateString + ".pdf";
	    }
	 
	/**
	 * A "from" filter starts the text "Record on the basis of <label>: From <value>". A following
	 * "to" filter appends " to <value>" and then a line break. For a createdOn filter from A to B
	 * this gives "Record on the basis of Created On: From A to B". Filters with any other
	 * direction add nothing, and a "to" only reads right if its "from" comes first.
	 */
	private static void addAdvanceFilterRequest(Document document, SearchRequest searchRequestData)
				throws DocumentException 
	{
		List<AdvanceFilter> advancedFilters = searchRequestData.getAdvancedFilters();
		if (advancedFilters != null && !advancedFilters.isEmpty()) {
				Paragraph advancedFilterParagraph = new Paragraph();
			  Font boldFont = new Font(Font.FontFamily.HELVETICA, 14, Font.BOLD);
			  for(AdvanceFilter advanceFilter : advancedFilters) {
				  // The font is set before each add because Paragraph.add(String) uses the
				  // paragraph's current font for the new text.
				  advancedFilterParagraph.setFont(boldFont);
				  if ("from".equals(advanceFilter.getDirection())) {
					    advancedFilterParagraph.add("Record on the basis of " + columnMappings.get(advanceFilter.getFieldName()) + ": From " + advanceFilter.getValue());
					} else if ("to".equals(advanceFilter.getDirection())) {
						advancedFilterParagraph.add(" to " + advanceFilter.getValue());
						 advancedFilterParagraph.add(new Paragraph(""));
					}
			  }
			document.add(advancedFilterParagraph);
		}
	}
	
	private void savePdfToDestination(byte[] pdfBytes, String destinationPath) {
        // FileOutputStream replaces any existing file at this path, and try-with-resources closes
        // it on both success and failure.
        try (FileOutputStream fos = new FileOutputStream(destinationPath)) {
            fos.write(pdfBytes);
            logger.info("PDF saved to: {}", destinationPath);
        } catch (IOException e) {
            e.printStackTrace();
            logger.error("Failed to save PDF to: {}", destinationPath);
            // Rethrown unchecked so that generatePdfReport's catch turns a failed write into an
            // error response.
            throw new UncheckedIOException(e);
        }
    }
	
	@Override
	public void createPdfReportRecord(String id, SearchRequest data,String filePath) {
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
