/*
 * Builds a PDF listing queue interval rows (interval start and end, queue, and calls offered,
 * answered and abandoned), writes it to a given file path, and stores a separate report record.
 * generatePdfReport stamps the time and prepares the shared page event through init. It then picks
 * a page size from the column count and adds a title block and an optional filter summary. On a
 * new page it adds a table of rows read from the view repository, filtered by the request and, for
 * team-leader users, by that user's queues. The instance field currentTime and the static
 * noOfColumns are written by each call and read later in the same run, and createPdfReportRecord
 * is called on its own to save the request as JSON with status "InProgress".
 */
package com.welrozo.service.telemetry.main.queueTimeIntervalView.service;

import com.welrozo.db.billing.main.entity.PdfReportFilters;
import com.welrozo.db.billing.main.repository.PdfReportRepository;
import com.welrozo.db.telemetry.main.entity.view.QueueTimeIntervalSixtyView;
import com.welrozo.db.telemetry.main.repository.QueueTimeIntervalSixtyViewRepository;
import com.welrozo.db.telemetry.main.specification.QueueTimeIntervalSixtyViewSpecification;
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

/**
 * Spring registers this bean under the name "queueTimeIntervalSixty" as one implementation of
 * PdfGeneratorService.
 */
@Service("queueTimeIntervalSixty")
public class QueueTimeIntervalSixtyPdf implements PdfGeneratorService {
	
	/**
	 * The same text serves as the title in the title block, the title given to the page event, the
	 * prefix of the download file name and the report name in the stored record.
	 */
	private static String reportFileName = "Queue-Time-Interval";
	/**
	 * The month is written out in full, so names take the form
	 * "Queue-Time-Interval-dd_MMMM_yyyy.pdf".
	 */
	private static String reportFileNameDateFormat = "dd_MMMM_yyyy";
	/**
	 * "hh" with "a" gives a 12-hour clock with an AM/PM marker, used both in the title block and
	 * by the page event.
	 */
	private static String localDateFormat ="dd-MM-yyyy hh:mm:ss a";
	LocalDateTime currentTime = null;
	/**
	 * Absolute path that init and addLogoAndDocTitle both read; if the file cannot be read, each
	 * logs the error and the report continues without that part.
	 */
	private static String logoImgPath = "/var/www/html/apple-icon.png";
	private static int noOfColumns =0;
	private static final Logger logger = LogManager.getLogger(QueueTimeIntervalPdf.class);
	
	@Autowired
	QueueTimeIntervalSixtyViewRepository queueTimeIntervalSixtyViewRepository;
	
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
		
	/**
	 * The 20pt bold title font; COURIER_SMALL below is the 14pt font for the timestamp line.
	 */
	private static Font COURIER = new Font(Font.FontFamily.COURIER, 20, Font.BOLD);

	private static Font COURIER_SMALL = new Font(Font.FontFamily.COURIER, 14, Font.BOLD);
	
	/**
	 * Turns the column keys sent in the request into header labels, and filter field names into
	 * labels in the filter summary; the keys match the case labels in getDbData.
	 */
	private static final ConcurrentHashMap<String, String> columnMappings = new ConcurrentHashMap<>();
    static {
        columnMappings.put("st", "Start Interval");
        columnMappings.put("et", "End Interval");
        columnMappings.put("queue", "Queue");
        columnMappings.put("queueName", "Queue Name");
        columnMappings.put("callOffered", "Total Call Offered");
        columnMappings.put("answered", "Total Call Answered");
        columnMappings.put("noAnswer", "Total Call Abandoned");
    }
    
    /**
     * pageNumberEvent is a shared bean, so each report resets it with this run's time; a logo load
     * failure is only printed, so the document still opens with the event attached.
     */
    public void init(LocalDateTime currentTime){
		try {
			pageNumberEvent.initialize(logoImgPath, reportFileName, localDateFormat,currentTime);
		} catch (BadElementException |IOException  e) {
			e.printStackTrace();
		} 	
	}
	
	@Override
	public RequestResponse generatePdfReport(SearchRequest searchRequestData, String filePath,Principal principal) {
		RequestResponse returnValue = new RequestResponse();
		// The timestamp is kept in an instance field because the title block reads it later;
		// DynamicPdfThreadService runs one report at a time on this bean.
		this.currentTime = LocalDateTime.now(); 
		init(currentTime);
		logger.info("Start generating pdf for matched columns:");
		try {
			// Static and shared by every call to this bean, one report at a time; the same value
			// is also passed down as a parameter.
			noOfColumns = searchRequestData.getColumnNames().size();
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			Document document ;
			// More than five columns switch to landscape A3 so wide rows fit; for example, 6
			// columns gives a rotated A3 page and 5 gives portrait A4.
			if(noOfColumns > 5) {
				document = new Document(PageSize.A3.rotate());
			} else {
				 document = new Document(PageSize.A4);
			}
			// Create a PdfWriter that writes data to the ByteArrayOutputStream
			PdfWriter writer = PdfWriter.getInstance(document, byteArrayOutputStream);
			// The event is registered before open() so it also takes effect on the first page.
			writer.setPageEvent(pageNumberEvent);
			document.open();
			addLogoAndDocTitle(document,searchRequestData,noOfColumns);
			if(searchRequestData.advancedFilters!=null && !searchRequestData.advancedFilters.isEmpty()) {
				addAdvanceFilterRequest(document,searchRequestData);
			}
			// The data table always starts on a fresh page after the title and the filter summary.
			document.newPage();
			createTable(document,noOfColumns,searchRequestData,principal);

			// close() completes the PDF in the stream, so the bytes must be read only after it.
			document.close();
			
			byte[] pdfBytes = byteArrayOutputStream.toByteArray();
			// Set the response headers for PDF file
			HttpHeaders headers = new HttpHeaders();
			headers.setContentType(MediaType.parseMediaType("application/pdf"));
			// The date in the name comes from a fresh clock reading formatted with
			// reportFileNameDateFormat, not from currentTime.
			String filename = getPdfNameWithDate();
			// Save failures inside savePdfToDestination end in the error response below.
			savePdfToDestination(pdfBytes,filePath);
			headers.setContentDispositionFormData(filename, filename);
			headers.setCacheControl("must-revalidate, post-check=0, pre-check=0");
			logger.info("PDF generated successfully and saved to: {}",filePath);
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
	 * Stacks the logo, report name and timestamp in a one-column borderless table. The logo is
	 * stretched to a share of the page: half the width on wide pages, 70% otherwise, and 40% of
	 * the height. For A4 (595 x 842 pt) that gives 416.5 x 336.8, and for rotated A3 (1191 x 842)
	 * it gives 595.5 x 336.8.
	 */
	private void addLogoAndDocTitle(Document document,SearchRequest filterRequest, Integer columns) {
		 try{
			 logger.info("finding logo from location");
			 PdfPTable table = new PdfPTable(1);
		   	 table.setWidthPercentage(100);  
		   	 
		   	 PdfPCell logoCell = new PdfPCell();    
		   	 logoCell.setHorizontalAlignment(Element.ALIGN_CENTER);
		   	 logoCell.setBorder(Rectangle.NO_BORDER);
		   	 
		   	 Image img = Image.getInstance(logoImgPath);
		   	 if(columns > 5) {
		 	   	  img.scaleAbsolute(document.getPageSize().getWidth()*0.5F, document.getPageSize().getHeight()*0.4F);  
		 	   	  img.setAlignment(Element.ALIGN_CENTER);  
		 	   	  logoCell.addElement(img);       
		   	 } else {
		 	   	  img.scaleAbsolute(document.getPageSize().getWidth()*0.7F, document.getPageSize().getHeight()*0.4F);  
		 	   	  img.setAlignment(Element.ALIGN_CENTER);
		 	   	  logoCell.addElement(img); 
		   	 }		

		   	 PdfPCell reportNameCell = new PdfPCell();    
		   	 reportNameCell.setHorizontalAlignment(Element.ALIGN_CENTER);
		   	 reportNameCell.setBorder(Rectangle.NO_BORDER);
		   	 
		   	 Paragraph reportNameParagraph = new Paragraph(reportFileName,COURIER); 
		   	 reportNameCell.addElement(reportNameParagraph); 
			 	
		   	 PdfPCell dateTimeCell = new PdfPCell();   
		   	 dateTimeCell.setHorizontalAlignment(Element.ALIGN_CENTER);
		   	 dateTimeCell.setBorder(Rectangle.NO_BORDER);
		   	 
		   	 // Relies on generatePdfReport having set currentTime before this call.
		   	 String localDateString = this.currentTime.format(DateTimeFormatter.ofPattern(localDateFormat));
             Paragraph dateTimeParagraph = new Paragraph("Report generated on " + localDateString,COURIER_SMALL);	 
             dateTimeCell.addElement(dateTimeParagraph); 	
			 	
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
	 * Works out the user's queue scope, loads the matching rows in the requested order, writes a
	 * repeating header row, then fills the body through getDbData.
	 */
	private void createTable(Document document, int noOfColumns,SearchRequest searchRequestData,Principal principal) throws DocumentException {
		try {

			logger.info("Starting creation of table for pdf");

			 boolean teamLeaderUser = false;
			    // principal must be non-null, since both the role check and the queue lookup use
			    // its name.
			    if(userService.checkRoleTL(principal.getName())) {
			    	teamLeaderUser = true;
			    }
			    // Stays null for users who are not team leaders and is passed to the specification
			    // that way.
			    List<String> queueId = null;
			    if( teamLeaderUser ) {
			    	queueId = queueTLService.getQueueListByTeamLeader(principal.getName());
			     }
			Specification<QueueTimeIntervalSixtyView> filters = QueueTimeIntervalSixtyViewSpecification.generateFilters(searchRequestData,teamLeaderUser,queueId);
			Sort sort = null;
			// A null or empty sortBy falls back to sorting on "queue".
			String sortBy = searchRequestData.sortBy != null && !searchRequestData.sortBy.isEmpty()
					? searchRequestData.sortBy : "queue";
			// Only "asc" or "desc" produce a sort; any other value falls back to the unsorted
			// query. A null sortDirection throws here and the catch below passes it on, so the
			// report fails.
			if (searchRequestData.sortDirection.equals("asc")) {
				sort = Sort.by(sortBy).ascending();
			} else if (searchRequestData.sortDirection.equals("desc")) {
				sort = Sort.by(sortBy).descending();
			}
			List<QueueTimeIntervalSixtyView> filteredData;
			if (sort != null) {
				filteredData = queueTimeIntervalSixtyViewRepository.findAll(filters, sort);
			} else {
				filteredData = queueTimeIntervalSixtyViewRepository.findAll(filters);
			}

			// The table gets one column per requested key, in the order the request lists them.
			PdfPTable table = new PdfPTable(searchRequestData.getColumnNames().size());
			for (String columnName : searchRequestData.getColumnNames()) {
				 BaseColor lightBlue = new BaseColor(2, 111, 194);
				 PdfPCell cell = new PdfPCell(new Phrase(columnMappings.get(columnName), new Font(Font.FontFamily.HELVETICA, 12, Font.BOLD, BaseColor.WHITE)));  
	             cell.setHorizontalAlignment(Element.ALIGN_CENTER);  
	             cell.setBackgroundColor(lightBlue);  
	             cell.setBorder(Rectangle.NO_BORDER);
				 table.addCell(cell);
			}
			// Marks the first row as a header, so iText repeats it at the top of each page the
			// table spans.
			table.setHeaderRows(1);
			getDbData(table, filteredData,searchRequestData.getColumnNames() );
			document.add(table);
		} catch (Exception e) {
			e.printStackTrace();
            logger.error(e.getMessage());
            throw new DocumentException(e);
		}
	}
	
	/**
	 * For each row, sets the style of the table's default cell and then adds one text cell per
	 * requested column, in request order. addCell with a String copies the default cell, so the
	 * style must be set before that row's cells are added.
	 */
	private void getDbData(PdfPTable table, List<QueueTimeIntervalSixtyView> filteredData,List<String> columnNames) {
		try {
			
			BaseColor lightBackground = new BaseColor(230, 230, 230);
			// Apply alternating row background color
			for (int rowIndex = 0; rowIndex < filteredData.size(); rowIndex++) {
				QueueTimeIntervalSixtyView queueTimeIntervalSixtyView = filteredData.get(rowIndex);

				table.setWidthPercentage(100);
				table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
				table.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);
				table.getDefaultCell().setBorder(Rectangle.NO_BORDER);

				// Even rows are white and odd rows light grey; for example, rows 0, 1 and 2 come
				// out white, grey, white.
				if (rowIndex % 2 == 0) {
					table.getDefaultCell().setBackgroundColor(BaseColor.WHITE);
				} else {
					table.getDefaultCell().setBackgroundColor(lightBackground);
				}

				for (String columnName : columnNames) {
					switch (columnName) {
			        case "st":
			        	// A null start or end time, or queue name, gives an empty cell.
			        	table.addCell(getCellValue(queueTimeIntervalSixtyView.getSt() != null ? queueTimeIntervalSixtyView.getSt().toString() : null));
			            break;
			        case "et":
			        	table.addCell(getCellValue(queueTimeIntervalSixtyView.getEt() != null ? queueTimeIntervalSixtyView.getEt().toString() : null));
			            break;
				   case "queue":
					   table.addCell(getCellValue(queueTimeIntervalSixtyView.getQueue()));
				       break;
			      case "queueName":
				        table.addCell(getCellValue(queueTimeIntervalSixtyView.getQueueName()));
				        break;
			       case "callOffered":
				        table.addCell(getCellValue(queueTimeIntervalSixtyView.getCallOffered().toString()));
				        break;
			     case "answered":
				        table.addCell(getCellValue(queueTimeIntervalSixtyView.getAnswered().toString()));
				        break;
			      case "noAnswer":
				        table.addCell(getCellValue(queueTimeIntervalSixtyView.getNoAnswer().toString()));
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
	 * A null or empty value gives an empty string, so addCell always gets text.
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
	 * Builds the download name from reportFileName and the current date, joined by a hyphen.
	 */
	private String getPdfNameWithDate() {
		 String localDateString = LocalDateTime.now().format(DateTimeFormatter.ofPattern(reportFileNameDateFormat));
		 return reportFileName+"-"+localDateString+".pdf";
	 }
	
	
	 /**
	  * Writes the active filters as one bold paragraph. A "from" filter starts a sentence with the
	  * field's label and value, and a "to" filter appends its value and then an empty paragraph.
	  * For example, from 10 then to 20 on callOffered reads "Record on the basis of Total Call
	  * Offered: From 10 to 20". The pairing depends on list order, and other directions add
	  * nothing.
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

	            if ("from".equals(advanceFilter.getDirection())) {
	                advancedFilterParagraph.add("Record on the basis of " + columnMappings.get(advanceFilter.getFieldName()) + ": From " + advanceFilter.getValue());
	            } else if ("to".equals(advanceFilter.getDirection())) {
	                advancedFilterParagraph.add(" to " + advanceFilter.getValue());
	                advancedFilterParagraph.add(new Paragraph(""));
	            }
	        }

	        document.add(advancedFilterParagraph);
	    }
	 
	 	/**
	 	 * Creates or overwrites the file at destinationPath, and the stream is closed on every
	 	 * path. An IOException is rethrown unchecked so that generatePdfReport returns its error
	 	 * response.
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
		        pdfReportFilters.setStatus("InProgress");

		        pdfReportRepository.save(pdfReportFilters);
		    } catch (JsonProcessingException e) {

		        e.printStackTrace();
		    }
		}


}
