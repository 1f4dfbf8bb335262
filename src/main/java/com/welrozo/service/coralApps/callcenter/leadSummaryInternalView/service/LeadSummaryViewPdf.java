package com.welrozo.service.coralApps.callcenter.leadSummaryInternalView.service;

import com.welrozo.db.billing.main.entity.PdfReportFilters;
import com.welrozo.db.billing.main.repository.PdfReportRepository;
import com.welrozo.db.coralapps.callcenter.entity.view.LeadSummaryView;
import com.welrozo.db.coralapps.callcenter.repository.LeadSummaryViewRepository;
import com.welrozo.db.coralapps.callcenter.specification.LeadSummaryViewSpecification;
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

/**
 * Registered as "leadSummaryPdf", the name under which this PdfGeneratorService is picked.
 */
@Service("leadSummaryPdf")
public class LeadSummaryViewPdf implements PdfGeneratorService {
	/**
	 * Used as the page-event title, the table heading, the download name prefix and the stored
	 * report name.
	 */
	private static String reportFileName = "Lead Summary Report"; // Default file name
	private static String reportFileNameDateFormat = "dd_MMMM_yyyy"; // Date format used in the file name
	private static String localDateFormat = "dd-MM-yyyy hh:mm:ss a";
    /**
     * Per-instance state set by generatePdfReport for the title block.
     */
    LocalDateTime currentTime = null;
	private static String logoImgPath = "/var/www/html/apple-icon.png";// Default logo path
	/**
	 * Static and rewritten on every call; DynamicPdfThreadService runs one report at a time on
	 * this singleton, so the column count belongs to the report being written.
	 */
	private static int noOfColumns = 0;
	private static final Logger logger = LogManager.getLogger(LeadSummaryViewPdf.class);
	@Autowired
	LeadSummaryViewRepository leadSummaryViewRepository;
	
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
     * Maps request column keys to header labels; a key missing here yields a null header phrase
     * and an empty cell for each row.
     */
    private static final ConcurrentHashMap<String, String> columnMappings = new ConcurrentHashMap<>();

    static {
    	columnMappings.put("leadUploadDate", "Lead Uploaded On");
        columnMappings.put("campaign", "Campaign");
        columnMappings.put("fileName", "Lead Name");
        columnMappings.put("campaignFromTime", "Campaign Start Date");
        columnMappings.put("campaignEndTime", "Campaign End Date");
        columnMappings.put("status", "Campaign Status");
        columnMappings.put("upload", "Total Upload");
        columnMappings.put("call", "Total DMCL");
        columnMappings.put("duplicate", "Total Duplicate");
        columnMappings.put("valid", "Total Valid");
        columnMappings.put("dialed", "Total Dialed");
        columnMappings.put("pending", "Total Pending");
        columnMappings.put("answered", "Total Answered");
        columnMappings.put("abandoned", "Total Abandoned");
        columnMappings.put("markAsDelete", "Lead Marked as Canceled");
        columnMappings.put("filepath", "File Path");
      
    }


    /**
     * Initializes the page event with the logo, report name and generation time.
     */
    public void init(LocalDateTime currentTime) {
        // A failure here is only printed, and generation continues with the page event left as it
        // was.
        try {
        	pageNumberEvent.initialize(logoImgPath, reportFileName, localDateFormat, currentTime);
        } catch (BadElementException | IOException e) {
            e.printStackTrace();
        }
    }

    

	@Override
	public RequestResponse generatePdfReport(SearchRequest searchRequestData, String filePath, Principal principal) {
		RequestResponse returnValue = new RequestResponse();
	    // The time is taken once so that the page event and the title show the same timestamp.
	    currentTime = LocalDateTime.now();
	    init(currentTime);
	    logger.info("Start generating pdf for matched columns:");
		try {
			noOfColumns = searchRequestData.getColumnNames().size();
			// Create a ByteArrayOutputStream to hold the PDF content in memory
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

			// Use a rotated A3 page for many columns, A4 otherwise
			Document document;
			// More than five columns switches to landscape A3, e.g. 6 columns gets A3 rotated and
			// 5 stays on portrait A4.
			if (noOfColumns > 5) {
				document = new Document(PageSize.A3.rotate());
			} else {
				document = new Document(PageSize.A4);
			}
			// Create a PdfWriter to write the document to the ByteArrayOutputStream
			PdfWriter writer = PdfWriter.getInstance(document, byteArrayOutputStream);
			// The event must be attached before open() so the first page also gets its header and
			// page number.
			writer.setPageEvent(pageNumberEvent);
			// Open the document
			document.open();

			// Adds logo and document title (header)
			addLogoAndDocTitle(document, searchRequestData, noOfColumns);
			// Appears only when advanced filters exist; the method checks again, so the guard only
			// avoids the call.
			if(searchRequestData.advancedFilters != null && !searchRequestData.advancedFilters.isEmpty()) {
				// Adds the applied advanced filters
				addAdvanceFilterRequest(document, searchRequestData);
			}
			// The table always starts on a fresh page after the title and filters page.
			document.newPage();
			// Creates table and adds data to it
			createTable(document, noOfColumns, searchRequestData);

			// Close the document
			document.close();

			// Convert the ByteArrayOutputStream to a byte array
			byte[] pdfBytes = byteArrayOutputStream.toByteArray();

			// Create HttpHeaders to set the response headers
			HttpHeaders headers = new HttpHeaders();
			headers.setContentType(MediaType.parseMediaType("application/pdf"));
			// The headers are built but not returned; only the file at filePath and its path in
			// the response carry the result.
			String filename = getPdfNameWithDate();
			 // Save the pdfBytes to the destination path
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
	     * Adds a logo and title to the PDF document.
	     *
	     * @param document The Document object to which the logo and title will be added.
	     */
        private void addLogoAndDocTitle(Document document, SearchRequest filterRequest,Integer columns) {
            try {
                logger.info("finding logo from location");
                PdfPTable table = new PdfPTable(1);
                table.setWidthPercentage(100); // Set the width of the table
                
                // Create and scale the logo image
                PdfPCell logoCell = new PdfPCell();
                logoCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                logoCell.setBorder(Rectangle.NO_BORDER);
                Image img = Image.getInstance(logoImgPath);
                // Both branches scale the logo to 40% of page height; only the width differs, 50%
                // on wide A3 and 70% on A4.
                if (columns > 5) {
                	img.scaleAbsolute(document.getPageSize().getWidth() * 0.5f,
                            document.getPageSize().getHeight() * 0.4f);
                    img.setAlignment(Element.ALIGN_CENTER);
                    logoCell.addElement(img);
                } else {
                	 img.scaleAbsolute(document.getPageSize().getWidth() * 0.7f,
                             document.getPageSize().getHeight() * 0.4f); // 40% of the page height
                     img.setAlignment(Element.ALIGN_CENTER);
                     logoCell.addElement(img);
                }
                
                // Create the title cell
                PdfPCell reportNameCell = new PdfPCell();
                reportNameCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                reportNameCell.setBorder(Rectangle.NO_BORDER);
                Paragraph p1 = new Paragraph(reportFileName, COURIER);
                reportNameCell.addElement(p1);
                
                // Create date and time cell
                PdfPCell dateTimeCell = new PdfPCell();
                dateTimeCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                dateTimeCell.setBorder(Rectangle.NO_BORDER);
                DateTimeFormatter formatter = DateTimeFormatter.ofPattern(localDateFormat);
                // Relies on currentTime set by generatePdfReport; called without it, this throws
                // and the logo table is skipped.
                String localDateString = currentTime.format(formatter);
                Paragraph p2 = new Paragraph("Report generated on " + localDateString, COURIER_SMALL);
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
	     * Creates and adds a data table to the PDF document.
	     *
	     * @param document The Document object to which the table will be added.
	     * @throws DocumentException If a document-related error occurs.
	     */
	    private void createTable(Document document,int noOfColumns,SearchRequest searchRequestData) throws DocumentException {
	         try {
	        	 logger.info("Starting creation of table for pdf");
	        	 // Generate filters based on the provided search request data
	        		Specification<LeadSummaryView> filters = LeadSummaryViewSpecification.generateFilters(searchRequestData);
	 	        
	 	        // Configure sorting
	 	        Sort sort = null;
	 	        // A null or unknown sortDirection leaves the data unsorted. As in the list service, a
	 	        // null or empty sortBy falls back to campaign.
	 	        String sortBy = searchRequestData.sortBy != null && !searchRequestData.sortBy.isEmpty()
	 	                ? searchRequestData.sortBy : "campaign";
	 	        if ("asc".equals(searchRequestData.sortDirection)) {
	 	            sort = Sort.by(sortBy).ascending();
	 	        } else if ("desc".equals(searchRequestData.sortDirection)) {
	 	            sort = Sort.by(sortBy).descending();
	 	        }
	 	       List<LeadSummaryView> filteredData;
	 	       // Fetch data, sorted when a sort direction is given
	 	        if (sort != null) {
	 	        	// All matching rows are loaded at once with no paging, so the size of the PDF
	 	        	// grows with the result set.
	 	        	filteredData = leadSummaryViewRepository.findAll(filters, sort );
	 	        } else {
	 	        	filteredData = leadSummaryViewRepository.findAll(filters);
	 	        }
	 	        // Create a PdfPTable with the number of columns defined by the length of the `columnNames` array
	 	        PdfPTable table = new PdfPTable(searchRequestData.getColumnNames().size());
	 	       
	 	        // Add a header cell for each selected column using columnMappings
	 	       for (String columnName : searchRequestData.getColumnNames()) {
	 	    	// Create a blue BaseColor using RGB values
		         BaseColor lightBlue = new BaseColor(2, 111, 194);
	 	    	  // Create a PdfPCell and add content to it
		            PdfPCell cell = new PdfPCell(new Phrase(columnMappings.get(columnName),new Font(Font.FontFamily.HELVETICA, 12, Font.BOLD,BaseColor.WHITE)));
		            // Set cell properties 
		            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
		            cell.setBackgroundColor(lightBlue);
		            cell.setBorder(Rectangle.NO_BORDER);
		            table.addCell(cell);
	 	        }
	 	        
	 	       // Set the table to repeat the header on each page
	            table.setHeaderRows(1); // Assuming the header row is the first row
	            // Adds the fetched rows to the table
	            getDbData(table,filteredData,searchRequestData.getColumnNames());
	            // Add the table to the document
	            document.add(table);
			} catch (Exception e) {
				e.printStackTrace();
				logger.error(e.getMessage());
				throw new DocumentException(e);
			}
	       
	    }
	    
	   
	    
	    /**
	     * Adds the given lead summary rows to the provided table.
	     *
	     * @param table        The PdfPTable to which the data will be added.
	     * @param filteredData The rows to add.
	     * @param columnNames  The columns to write for each row.
	     */
	   private void getDbData(PdfPTable table,List<LeadSummaryView> filteredData,List<String> columnNames) {
	       try {
	    	// Define a custom light background color (adjust as needed)
	           BaseColor lightBackground = new BaseColor(230, 230, 230); // Example RGB color

	    	 // Default-cell settings apply to cells added from now on, so they are reset per row
	    	 // to alternate white and grey backgrounds.
	    	 for (int rowIndex = 0; rowIndex < filteredData.size(); rowIndex++) {
	                    LeadSummaryView leadSummaryView = filteredData.get(rowIndex);
	                    table.setWidthPercentage(100);
	    				table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
	    				 // Set vertical alignment to middle
	                    table.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);
	                    table.getDefaultCell().setBorder(Rectangle.NO_BORDER);
	                    // Set the background color based on the row index
	                    if (rowIndex % 2 == 0) {
	                        table.getDefaultCell().setBackgroundColor(BaseColor.WHITE);
	                    } else {
	                        table.getDefaultCell().setBackgroundColor(lightBackground);
	                    }
                    for (String columnName : columnNames) {
                        // An unknown column name adds no cell, which shifts later cells into the
                        // wrong columns.
                        switch (columnName) {
                        	
		            		case "leadUploadDate":
		            			 // A null field becomes an empty cell.
		            			 table.addCell(getCellValue(Objects.toString(leadSummaryView.getLeadUploadDate(), "")));
			            		 break;
		            		case "campaign":
		            			table.addCell(getCellValue(Objects.toString(leadSummaryView.getCampaign(), "")));
			            		 break;
		            		case "fileName":
		            			// Passed directly, so a null file name becomes an empty cell and
		            			// not an exception.
		            			table.addCell(getCellValue(leadSummaryView.getFileName()));
			            		 break;
		            		case "campaignFromTime":
		            			table.addCell(getCellValue(Objects.toString(leadSummaryView.getCampaignFromTime(), "")));
			            		 break;
		            		case "campaignEndTime":
		            			table.addCell(getCellValue(Objects.toString(leadSummaryView.getCampaignEndTime(), "")));
			            		 break;
		            		case "status":
		            			table.addCell(getCellValue(Objects.toString(leadSummaryView.getStatus(), "")));
			            		 break;
		            		case "upload":
		            			table.addCell(getCellValue(Objects.toString(leadSummaryView.getUpload(), "")));
			            		 break;
		            		case "call":
		            			table.addCell(getCellValue(Objects.toString(leadSummaryView.getCall(), "")));
			            		 break;
		            		case "duplicate":
		            			table.addCell(getCellValue(Objects.toString(leadSummaryView.getDuplicate(), "")));
			            		 break;
		            		case "valid":
		            			table.addCell(getCellValue(Objects.toString(leadSummaryView.getValid(), "")));
			            		 break;
		            		case "dialed":
		            			table.addCell(getCellValue(Objects.toString(leadSummaryView.getDialed(), "")));
			            		 break;
		            		case "pending":
		            			table.addCell(getCellValue(Objects.toString(leadSummaryView.getPending(), "")));
			            		 break;
		            		case "answered":
		            			table.addCell(getCellValue(Objects.toString(leadSummaryView.getAnswered(), "")));
			            		 break;
		            		case "abandoned":
		            			table.addCell(getCellValue(Objects.toString(leadSummaryView.getAbandoned(), "")));
			            		 break;
		            		case "markAsDelete":
		            			table.addCell(getCellValue(Objects.toString(leadSummaryView.getMarkAsDelete(), "")));
			            		 break;
		            		case "filepath":
		            			table.addCell(getCellValue(Objects.toString(leadSummaryView.getFilepath(), "")));
			            		 break;
                        }
                    }
                }  
	          

	        } catch (Exception e) {
	        	 e.printStackTrace();
	        	 logger.error(e.getMessage());
	        }

	      
	    }
	   
	   private String getCellValue(String value) {
		    // Handle null or empty values gracefully
		    return (value != null && !value.isEmpty()) ? value : "";
		}
	   
	   /**
	    * Adds the given count of blank-line paragraphs, e.g. 2 adds two lines.
	    */
	   private static void leaveEmptyLine(Paragraph paragraph, int number) {
	        for (int i = 0; i < number; i++) {
	            paragraph.add(new Paragraph(" "));
	        }
	    }
	   /**
	    * Reads the clock again, so a run crossing midnight can name the file a day after the title
	    * timestamp.
	    */
	   private String getPdfNameWithDate() {
	        DateTimeFormatter formatter = DateTimeFormatter.ofPattern(reportFileNameDateFormat);
	        String localDateString = LocalDateTime.now().format(formatter);
	        // For example, "Lead Summary Report-05_March_2024.pdf".
	        return reportFileName + "-" + localDateString + ".pdf";
	    }
	    /**
	     * Adds the advanced filter request information to the PDF document.
	     *
	     * @param document The Document object to which the filter information will be added.
	     * @throws DocumentException If a document-related error occurs.
	     */
	    private static void addAdvanceFilterRequest(Document document, SearchRequest searchRequestData) throws DocumentException {
		    List<AdvanceFilter> advancedFilters = searchRequestData.getAdvancedFilters();

		    if (advancedFilters != null && !advancedFilters.isEmpty()) {
		        Paragraph advancedFilterParagraph = new Paragraph();
		        Font boldFont = new Font(Font.FontFamily.HELVETICA, 14, Font.BOLD);

		        for (AdvanceFilter advanceFilter : advancedFilters) {
		        	advancedFilterParagraph.setFont(boldFont);
	                // A "from" filter opens a line and a following "to" filter ends it; a "to"
	                // with no "from" just adds " to value".
	                if ("from".equals(advanceFilter.getDirection())) {
	                	advancedFilterParagraph.add("Record on the basis of "
	                            + columnMappings.get(advanceFilter.getFieldName()) + ": From "
	                            + advanceFilter.getValue());
	                    // Add start filter portion to the accumulated text
	                    
	                } else if ("to".equals(advanceFilter.getDirection())) {
	                    // Add end filter portion if it's a "to" direction
	                	advancedFilterParagraph.add(" to " + advanceFilter.getValue());

	                    // The empty paragraph ends the line so the next from/to pair starts on a
	                    // new one.
	                    advancedFilterParagraph.add(new Paragraph(""));
	                }
	                
		        }

		        // Add the final accumulated text as a paragraph
		        document.add(advancedFilterParagraph);
		    }

	    }
	    
	    /**
	     * Saves the generated PDF content to the specified destination path.
	     *
	     * @param pdfBytes        The PDF content in byte array format.
	     * @param destinationPath The destination path where the PDF will be saved.
	     */
	    private void savePdfToDestination(byte[] pdfBytes, String destinationPath) {
	        // Overwrites an existing file at the path; the folder must already exist.
	        try (FileOutputStream fos = new FileOutputStream(destinationPath)) {
	            fos.write(pdfBytes);
	            logger.info("PDF saved to: {}", destinationPath);
	        } catch (IOException e) {
	            e.printStackTrace();
	            logger.error("Failed to save PDF to: {}", destinationPath);
	            throw new UncheckedIOException(e);
	        }
	    }
	    
	 // Method to create a PDF report record in the database
		@Override
		public void createPdfReportRecord(String id, SearchRequest data, String filePath) {
			try {
				PdfReportFilters pdfReportFilters = new PdfReportFilters();
				ObjectMapper objectMapper = new ObjectMapper();
				pdfReportFilters.setId(id);
				pdfReportFilters.setReportName(reportFileName);
				// The whole request is stored as JSON so the report's filters can be read back
				// later.
				pdfReportFilters.setFilterParameters(objectMapper.writeValueAsString(data));
				pdfReportFilters.setCreatedOnDate(LocalDateTime.now());
				pdfReportFilters.setPdfLocation(filePath);
				// Saved as "InProgress"; nothing shown here moves it to another status.
				pdfReportFilters.setStatus("InProgress");				
				pdfReportRepository.save(pdfReportFilters);				
			} catch (JsonProcessingException e) {
				e.printStackTrace();
			}
		}
	    
}
