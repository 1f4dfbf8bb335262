/*
 * Builds an extension billing PDF from a search request and writes it to a given file path.
 * generatePdfReport stamps one generation time and hands it to the shared page event. It picks the
 * page size from the column count, then adds a title page, an optional advanced-filter summary
 * and, on a new page, a table filled from a filtered and optionally sorted repository query. The
 * PDF is assembled in memory and written to disk only after the document is closed, and the
 * outcome is reported through a RequestResponse status. createPdfReportRecord separately stores
 * the request as JSON with an InProgress status in the report repository.
 */
package com.welrozo.service.telemetry.main.billingCDR.service;

import com.welrozo.db.billing.main.entity.PdfReportFilters;
import com.welrozo.db.billing.main.repository.PdfReportRepository;
import com.welrozo.db.telemetry.main.entity.BillingCDR;
import com.welrozo.db.telemetry.main.repository.BillingCDRRepository;
import com.welrozo.db.telemetry.main.specification.ExtensionBillingSpecification;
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
import java.util.concurrent.ConcurrentHashMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Service;

@Service("extensionBillingPdf")
public class ExtensionBillingPdf implements PdfGeneratorService {

    private static final Logger logger = LogManager.getLogger(BillingCDRPdf.class);

    /**
     * Serves as the first-page title, the title passed to the page event, the stem of the download
     * file name and the report name saved by createPdfReportRecord.
     */
    private static String reportFileName = "Extension Billing Report Details";
    
    /**
     * Day, full month name and four-digit year joined by underscores, used only in the download
     * file name.
     */
    private static String reportFileNameDateFormat = "dd_MMMM_yyyy";
    /**
     * Twelve-hour clock with an AM/PM marker, shared by the title page and the page event so both
     * render the time the same way.
     */
    private static String localDateFormat = "dd-MM-yyyy hh:mm:ss a";
    /**
     * Set at the start of every generatePdfReport call and read later by addLogoAndDocTitle, so
     * that helper must only run after it has been assigned.
     */
    LocalDateTime currentTime = null;

    /**
     * Absolute path read both by the page event and by the title-page logo cell.
     */
    private static String logoImgPath = "/var/www/html/apple-icon.png";

    /**
     * Static and overwritten on each call with the requested column count; it chooses both the
     * page size and the logo scaling.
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

    /**
     * Title font on the first page; COURIER_SMALL below is used for the generation-time line.
     */
    private static Font COURIER = new Font(Font.FontFamily.COURIER, 20, Font.BOLD);
    private static Font COURIER_SMALL = new Font(Font.FontFamily.COURIER, 14, Font.BOLD);
    
    /**
     * Maps request column names to display labels, used for table headers and advanced-filter
     * text; a name missing from this map yields a null label.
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
    	columnMappings.put("coralFeatureCode", "Feature Name");
        columnMappings.put("callerName", "Caller Name");
        columnMappings.put("destinationName", "Destination Name");
        columnMappings.put("callType", "call Type");
    }
    
    /**
     * Passes logo path, title, date pattern and generation time to the page event; a failure to
     * load these is only printed, and generation carries on.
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
        
        // The same timestamp feeds the page event and the title page, so both show one generation
        // time.
        this.currentTime = LocalDateTime.now();
        this.init(currentTime);
        logger.info("Start generating pdf for matched columns:");
        try {

            // The column list must be non-null: a NullPointerException here is not one of the
            // caught types and propagates to the caller.
            noOfColumns = searchRequestData.getColumnNames().size();

            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

            
            Document document;
            // More than five columns gives landscape A3, otherwise portrait A4; six columns, for
            // example, switch to the wider page.
            if(noOfColumns > 5) {
            	 document = new Document(PageSize.A3.rotate());
            } else {
            	 document = new Document(PageSize.A4);
            }
          
            PdfWriter writer = PdfWriter.getInstance(document, byteArrayOutputStream);
            // The page event is attached before open so it also fires for the first page.
            writer.setPageEvent(pageNumberEvent);
            document.open();

            // Add logo on the first page
            addLogoAndDocTitle(document, searchRequestData, noOfColumns);
            
            // Reads the public field directly; the helper repeats the same null and empty check.
            if (searchRequestData.advancedFilters != null && !searchRequestData.advancedFilters.isEmpty()) {
                addAdvanceFilterRequest(document, searchRequestData); 
            }
            // Move to the next page
            document.newPage();

            // The data table therefore always starts on the second page, after the title page.
            createTable(document, noOfColumns, searchRequestData);

            // Closing flushes the writer, so the byte array is only complete after this call.
            document.close();

            byte[] pdfBytes = byteArrayOutputStream.toByteArray();

            // Set response headers
            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.parseMediaType("application/pdf"));
            // Built as the title, a hyphen, today's date in reportFileNameDateFormat and ".pdf".
            String filename = getPdfNameWithDate();
            // Save PDF to destination path
             savePdfToDestination(pdfBytes, filePath);
           
            headers.setContentDispositionFormData(filename, filename);
            headers.setCacheControl("must-revalidate, post-check=0, pre-check=0");
            logger.info("PDF generated successfully and saved to: {}", filePath);
            returnValue.setStatus(Constants.Error.OK);
            returnValue.setMessage("File generated and saved successfully");
            // The response carries the file path, not the PDF bytes.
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
     * Lays out a borderless one-column table of three rows: logo, title and generation time. Any
     * failure, such as a missing logo file, is logged and skips the whole table, including title
     * and time, while the report continues.
     */
    private void addLogoAndDocTitle(Document document, SearchRequest filterRequest, Integer columns) {
        try {
            logger.info("finding logo from location");
            // Create a single-column table
            PdfPTable table = new PdfPTable(1);
            table.setWidthPercentage(100);

            // Logo cell
            PdfPCell logoCell = new PdfPCell();
            logoCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            logoCell.setBorder(Rectangle.NO_BORDER);
            Image img = Image.getInstance(logoImgPath);
            // The logo is scaled to half the page width on the wide layout and 70% on the narrow
            // one, with 40% of the page height in both. For A4 (595 by 842 points) that gives
            // 416.5 by 336.8; for rotated A3 (1191 by 842) it gives 595.5 by 336.8.
            if (columns > 5) {
                img.scaleAbsolute(document.getPageSize().getWidth() * 0.5f, document.getPageSize().getHeight() * 0.4f);
                img.setAlignment(Element.ALIGN_CENTER);
                logoCell.addElement(img);
            } else {
                img.scaleAbsolute(document.getPageSize().getWidth() * 0.7f, document.getPageSize().getHeight() * 0.4f);
                img.setAlignment(Element.ALIGN_CENTER);
                logoCell.addElement(img);
            }
            

            // Report name cell
            PdfPCell reportNameCell = new PdfPCell();
            reportNameCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            reportNameCell.setBorder(Rectangle.NO_BORDER);
            Paragraph p1 = new Paragraph(reportFileName, COURIER);
            reportNameCell.addElement(p1);

            // Date and time cell
            PdfPCell dateTimeCell = new PdfPCell();
            dateTimeCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            dateTimeCell.setBorder(Rectangle.NO_BORDER);
            // Uses the same currentTime given to the page event, so the title page and the page
            // headers agree.
            String localDateString = currentTime.format(DateTimeFormatter.ofPattern(localDateFormat));
            Paragraph p2 = new Paragraph("Report generated on " + localDateString, COURIER_SMALL);
            dateTimeCell.addElement(p2);

            // Add cells to the table
            table.addCell(logoCell);
            table.addCell(reportNameCell);
            table.addCell(dateTimeCell);

            // Add the table to the document
            document.add(table);
            logger.info("successfully found logo for pdf");
        } catch (DocumentException | IOException e) {
        	e.printStackTrace();
            logger.error(e.getMessage());
        } 
    }

    /**
     * Runs the query and renders one column per requested name, in request order. Any failure is
     * logged here and rethrown as a DocumentException, so the report fails.
     */
    private void createTable(Document document, int noOfColumns, SearchRequest searchRequestData) throws DocumentException {
        try {
            logger.info("Starting creation of table for pdf");

            // The specification built from the request decides which records are selected.
            Specification<BillingCDR> filters = ExtensionBillingSpecification.generateFilters(searchRequestData);

            Sort sort = null;
            // A sort is applied only when sortBy is non-blank and the direction is "asc" or
            // "desc", in any case. Any other direction, including null, leaves the query unsorted.
            if (searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().trim().isEmpty()) {
                if ("asc".equalsIgnoreCase(searchRequestData.getSortDirection())) {
                    sort = Sort.by(searchRequestData.getSortBy()).ascending();
                } else if ("desc".equalsIgnoreCase(searchRequestData.getSortDirection())) {
                    sort = Sort.by(searchRequestData.getSortBy()).descending();
                }
            }

            List<BillingCDR> filteredData;

            if (sort != null) {
                filteredData = repository.findAll(filters, sort);
            } else {
                filteredData = repository.findAll(filters);
            }

            // One table column per requested name; PdfPTable starts a new row after that many
            // cells.
            PdfPTable table = new PdfPTable(searchRequestData.getColumnNames().size());

            for (String columnName : searchRequestData.getColumnNames()) {
                // Header background colour given as RGB components.
                BaseColor lightBlue = new BaseColor(2, 111, 194);// LightBlue color

                // The header text comes from columnMappings, so an unmapped name gets a null
                // phrase.
                PdfPCell cell = new PdfPCell(new Phrase(columnMappings.get(columnName),
                        new Font(Font.FontFamily.HELVETICA, 12, Font.BOLD, BaseColor.WHITE)));
                cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                cell.setBackgroundColor(lightBlue);
                cell.setBorder(Rectangle.NO_BORDER);

                // Add the cell to the table
                table.addCell(cell);
            }
            // Marks the first row as a header, so it repeats at the top of every page the table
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
     * Adds one row per record in query order. Any exception is caught and logged, so rows added so
     * far remain and createTable still adds the table.
     */
    private void getDbData(PdfPTable table, List<BillingCDR> filteredData, List<String> columnNames) {
        try {
            BaseColor lightBackground = new BaseColor(230, 230, 230);
            for (int rowIndex = 0; rowIndex < filteredData.size(); rowIndex++) {
            	BillingCDR billingCDR = filteredData.get(rowIndex);

                // These default-cell settings apply to every cell added below through
                // addCell(String). They are reset on each row so the background alternates.
                table.setWidthPercentage(100);
                table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
                table.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);
                table.getDefaultCell().setBorder(Rectangle.NO_BORDER);

                // Set alternate background color for rows
                if (rowIndex % 2 == 0) {
                    table.getDefaultCell().setBackgroundColor(BaseColor.WHITE);
                } else {
                    table.getDefaultCell().setBackgroundColor(lightBackground);
                }

                // Each recognised name adds exactly one cell, in the same order as the header row.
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
                    	case "startEpoch":
                            // The start epoch is converted by the helper, then turned into text
                            // with toString.
                            table.addCell(getCellValue(DateFormatUtility.epochToLocalDateTimeAsStringForSecondToHandleZero(billingCDR.getStartEpoch())
                                    .toString()));
                            break;
                    	
                    	case "answerEpoch":
                    		table.addCell(getCellValue(DateFormatUtility
									.epochToLocalDateTimeAsStringForSecondToHandleZero(billingCDR.getAnswerEpoch()).toString()));
							break;
							
                    	case "endEpoch":
                    		table.addCell(getCellValue(DateFormatUtility
									.epochToLocalDateTimeAsStringForSecondToHandleZero(billingCDR.getEndEpoch()).toString()));
							break;
							
                    	// Handles "duration" even though it has no entry in columnMappings.
                    	case "duration":
                    		table.addCell(getCellValue(DateFormatUtility.findLocalTime(billingCDR.getDuration())));
							break;
							
                    	case "talkDuration":
                    		table.addCell(getCellValue(DateFormatUtility.findLocalTime(billingCDR.getTalkDuration())));
							break;
							
                    	// Tri-state Boolean: true prints Yes, false prints No, and null leaves an
                    	// empty cell.
                    	case "callConnected":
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
							// Reuses the start epoch but shows only its date part, via the
							// injected DateFormatUtility instance.
							table.addCell(getCellValue(dateFormatUtility.epochToLocalDate(billingCDR.getStartEpoch()).toString()));
							break;
							
                    	case "mos":
                    		// compareTo ignores scale, so 0, 0.0 and 0.00 all print as 4.3. A null
                    		// MOS gives an empty cell.
                    		if(billingCDR.getMos() != null && billingCDR.getMos().compareTo(BigDecimal.valueOf(0)) == 0) {
                    			table.addCell("4.3");
                    		} else {
                    			table.addCell(getCellValue(billingCDR.getMos() != null ? billingCDR.getMos().toString() : null));
                    		}
                    		
							break;
							
                    	case "pulseVal":
                    		// A null pulse value gives an empty cell. The same holds for
                    		// pulseRate below.
                    		table.addCell(getCellValue(billingCDR.getPulseVal() != null ? billingCDR.getPulseVal().toString() : null));
							break;
							
                    	case "pulseRate":
                    		table.addCell(getCellValue(billingCDR.getPulseRate() != null ? billingCDR.getPulseRate().toString() : null));
							break;
							
                    	case "costVal":
                    		// A null cost is treated as zero and prints "0.0". A stored 1250
                    		// becomes 12.5, and String.valueOf prints "12.5", not "12.50".
                    		Long costInPaise = billingCDR.getCostVal() != null ? billingCDR.getCostVal().longValue() : 0L;
                            // Convert from paise to rupees
                            double costInRupees = costInPaise / 100.0;
                            // Add the cost value to the table cell as a string
                            table.addCell(getCellValue(String.valueOf(costInRupees)));
							break;
							
                    	case "coralFeatureCode":
                    		table.addCell(getCellValue(billingCDR.getCoralFeatureCode()));
							break;
							
                    	case "callerName":
							 table.addCell(getCellValue(billingCDR.getCallerName()));
							 break;
							 
                    	case "destinationName":
							table.addCell(getCellValue(billingCDR.getDestinationName()));
							break;
							
                    	case "callType":
							table.addCell(getCellValue(billingCDR.getCallType()));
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
     * Maps both null and the empty string to "", so callers can pass nullable values straight in.
     */
    private String getCellValue(String value) {
        return (value != null && !value.isEmpty()) ? value : "";
    }

    /**
     * Appends the given number of blank paragraphs; zero or a negative count adds none.
     */
    private static void leaveEmptyLine(Paragraph paragraph, int number) {
        for (int i = 0; i < number; i++) {
            paragraph.add(new Paragraph(" "));
        }
    }
    
    /**
     * Reads the clock again rather than using currentTime.
     */
    private String getPdfNameWithDate() {
        
        String localDateString = LocalDateTime.now().format(DateTimeFormatter.ofPattern(reportFileNameDateFormat));
        
        return reportFileName + "-" + localDateString + ".pdf";
    }
    /**
     * Expects filters in from/to pairs. A "from" entry starts a sentence with the mapped field
     * label and value, and a following "to" entry appends the upper value and an empty paragraph
     * that ends the line. A from of 10 and a to of 20 on costVal read "Record on the basis of
     * Cost: From 10 to 20". Entries with any other direction are skipped.
     */
    private static void addAdvanceFilterRequest(Document document, SearchRequest searchRequestData) throws DocumentException {
        List<AdvanceFilter> advancedFilters = searchRequestData.getAdvancedFilters();

        if (advancedFilters != null && !advancedFilters.isEmpty()) {

            Paragraph advancedFilterParagraph = new Paragraph();
            Font boldFont = new Font(Font.FontFamily.HELVETICA, 14, Font.BOLD);

            for (AdvanceFilter advanceFilter : advancedFilters) {
            	// Sets the same bold font on each pass, so text added afterwards uses it.
            	advancedFilterParagraph.setFont(boldFont);
                if ("from".equals(advanceFilter.getDirection())) {
                	advancedFilterParagraph.add("Record on the basis of "+columnMappings.get(advanceFilter.getFieldName())+": From " + advanceFilter.getValue());
                } else if ("to".equals(advanceFilter.getDirection())) {
                	advancedFilterParagraph.add(" to " + advanceFilter.getValue());
                	advancedFilterParagraph.add(new Paragraph(""));
                }
            }

            document.add(advancedFilterParagraph);
        }
    }
    /**
     * Overwrites any file already at destinationPath. Write errors are logged and rethrown.
     */
    private void savePdfToDestination(byte[] pdfBytes, String destinationPath) {
        try (FileOutputStream fos = new FileOutputStream(destinationPath)) {
            // Writes the whole array in one call; the try-with-resources closes the stream on
            // success or failure.
            fos.write(pdfBytes);
            logger.info("PDF saved to: {}", destinationPath);
        } catch (IOException e) {
            e.printStackTrace();
            logger.error("Failed to save PDF to: {}", destinationPath);
            throw new UncheckedIOException(e);
        }
    }

	/**
	 * Saves a report record holding the id, report name, request serialised to JSON, creation
	 * time, target path and an InProgress status. A serialisation failure is only printed, and no
	 * record is saved.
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
