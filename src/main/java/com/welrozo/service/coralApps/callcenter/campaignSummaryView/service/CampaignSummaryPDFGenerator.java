/*
 * Builds a PDF of the campaign summary rows that match a search request and writes it to a file
 * path. generatePdfReport opens an in-memory iText document whose page size depends on how many
 * columns were chosen. It adds a logo and title block, then an optional summary of the advanced
 * filters. On a new page it adds a data table: createTable queries the repository with a
 * Specification and optional sort, and getDbData fills one cell per selected column per row. init
 * must run before the document opens so the page event shares the logo, name and timestamp.
 * createPdfReportRecord is a separate call that stores the request as JSON in a report row marked
 * "InProgress".
 */
package com.welrozo.service.coralApps.callcenter.campaignSummaryView.service;

import com.welrozo.db.billing.main.entity.PdfReportFilters;
import com.welrozo.db.billing.main.repository.PdfReportRepository;
import com.welrozo.db.coralapps.callcenter.entity.view.CampaignSummaryView;
import com.welrozo.db.coralapps.callcenter.repository.CampaignSummaryViewRepository;
import com.welrozo.db.coralapps.callcenter.specification.CampaignSummaryViewSpecification;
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
 * Builds the campaign summary PDF from a search request, writes it to the given path and records
 * the request as a report row; the current time and column count are held in fields of this
 * singleton, on which DynamicPdfThreadService runs one report at a time.
 */
@Service("campaignSummaryPDF")
public class CampaignSummaryPDFGenerator implements PdfGeneratorService {
    private static final Logger logger = LogManager.getLogger(CampaignSummaryPDFGenerator.class);
    /**
     * Used as the title text, the name passed to the page event, the prefix of the download
     * filename and the report name in the stored record.
     */
    private static String reportFileName = "Campaign-Summary Data";
    /**
     * Pattern for the date in the filename: two-digit day, full month name and four-digit year,
     * joined by underscores.
     */
    private static String reportFileNameDateFormat = "dd_MMMM_yyyy";
    /**
     * hh is a 12-hour clock and a adds the AM/PM marker; the same pattern is used by the title
     * block and by the page event.
     */
    private static String localDateFormat = "dd-MM-yyyy hh:mm:ss a";
    /**
     * Set at the start of generatePdfReport and read later by addLogoAndDocTitle.
     */
    LocalDateTime currentTime = null;  
    /**
     * Absolute path read by both the page event and addLogoAndDocTitle; if the file cannot be
     * read, Image.getInstance throws and the whole title block is dropped.
     */
    private static String logoImgPath = "/var/www/html/apple-icon.png";
    /**
     * Static and overwritten by every call; one report runs at a time on this bean, so the value
     * belongs to the report being written.
     */
    private static int noOfColumns = 0;

    @Autowired
    CampaignSummaryViewRepository campaignSummaryViewRepository;  

    @Autowired
    DynamicPdfThreadService generatingReports;

    @Autowired
    private PdfReportRepository pdfReportRepository;

    @Autowired
    PdfPageNumberEvent pageNumberEvent;

    @Autowired
    DateFormatUtility   dateFormatUtility;


    /**
     * Shared static fonts: 20 pt bold for the report name and 14 pt bold for the timestamp line.
     */
    private static Font COURIER = new Font(Font.FontFamily.COURIER, 20, Font.BOLD);
    private static Font COURIER_SMALL = new Font(Font.FontFamily.COURIER, 14, Font.BOLD);

    /**
     * Maps the column keys a request may select to the header text printed in the table and in the
     * filter summary.
     */
    private static final ConcurrentHashMap<String, String> columnMappings = new ConcurrentHashMap<>();
    static {
        columnMappings.put("campaignId", "CampaignId");
        columnMappings.put("campaign", "Campaign");
        columnMappings.put("leadUploadDate", "LeadUploadDate");
        columnMappings.put("upload", "Upload");
        columnMappings.put("dnCl", "DNCL");
        columnMappings.put("duplicate", "Duplicate");
        columnMappings.put("validUpload", "ValidUpload");
        columnMappings.put("dialPending", "DialPending");
        columnMappings.put("answered", "Answered");
        columnMappings.put("abondoned", "Abondoned");
        columnMappings.put("lastDialedOn", "LastDialedOn");
    }

    /**
     * Hands the page event the same logo path, report name, date pattern and time as the title
     * block, so the header, footer and title agree; a failure is only printed and generation goes
     * on.
     */
    public void init(LocalDateTime currentTime) {
        try {
            pageNumberEvent.initialize(logoImgPath, reportFileName, localDateFormat, currentTime);
        } catch (BadElementException | IOException e) {
            e.printStackTrace();
        }
    }


    @Override
    public RequestResponse generatePdfReport(SearchRequest searchRequestData, String filePath , Principal principal) {
       
        RequestResponse returnValue  = new RequestResponse();
       // Must be set before init and before addLogoAndDocTitle, which formats this value.
       currentTime = LocalDateTime.now();
        init(currentTime);
        logger.info("Start generating pdf for matched columns:" );
        try {
            // create a new document
           
            noOfColumns = searchRequestData.getColumnNames().size();
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            Document document;
            // More than five columns switches to landscape A3, for example six columns give a
            // rotated A3 page, while five or fewer give portrait A4.
            if (noOfColumns > 5) {
                document = new Document(PageSize.A3.rotate());
            } else {
                document = new Document(PageSize.A4);
            }
            // The writer sends every page into the byte buffer; the page event is registered
            // before document.open so it also handles the first page.
            PdfWriter writer = PdfWriter.getInstance(document, byteArrayOutputStream);

            writer.setPageEvent(pageNumberEvent);
            document.open();
            // add logo into pdf
            addLogoAndDocTitle(document, searchRequestData, noOfColumns);
            // The filter summary is written only when the request has at least one advanced
            // filter.
            if(searchRequestData.advancedFilters!=null && !searchRequestData.advancedFilters.isEmpty()) {
            	addAdvanceFilterRequest(document, searchRequestData);
            }
            // Starts the data table on a fresh page after the title and filter block.
            document.newPage();
            // add table with records
            createTable(document, noOfColumns,  searchRequestData);
            // close flushes the last page and the PDF trailer into the buffer, so the bytes must
            // be read only after this call.
            document.close();
            
            byte[] pdfBytes = byteArrayOutputStream.toByteArray();
            // Setup response headers
             HttpHeaders headers = new HttpHeaders();
             headers.setContentType(MediaType.parseMediaType("application/pdf"));
           
            // Generate the filename
             String filename = getPdfNameWithDate();
             // A failed write is logged inside savePdfToDestination and rethrown, so the
             // response reports an error instead of this path.
             savePdfToDestination(pdfBytes, filePath);
             headers.setContentDispositionFormData(filename, filename);
             headers.setCacheControl("must-revalidate, post-check=0, pre-check=0");

            // On success the response carries status OK and the saved file path as its data.
            logger.info("PDF generated successfully and saved to: {}", filePath);
        	  returnValue.setStatus(Constants.Error.OK);
		       returnValue.setMessage("File generated and saved successfully");
		       returnValue.setData(filePath);
     	  logger.info("NMS report generated and saved successfully");

        } catch (DocumentException | UncheckedIOException e) {
            // Only DocumentException (including the ones createTable wraps) and
            // UncheckedIOException from the save become an ERROR response; other runtime
            // exceptions reach the caller.
            e.printStackTrace();
	        	  returnValue.setStatus(Constants.Error.ERROR);
			       returnValue.setMessage("failed to download");
		  logger.info("NMS report failed to download");
        }
        return returnValue;
    }

    /**
     * Builds a full-width, borderless one-column table with three rows: logo, report name and
     * timestamp. The logo is scaled to 50% of the page width on the wide layout and 70% otherwise,
     * and always to 40% of the page height. For A4 portrait (595 x 842 pt) that is 416.5 x 336.8;
     * for rotated A3 (1191 x 842) it is 595.5 x 336.8.
     */
    private void addLogoAndDocTitle(Document document, SearchRequest filterRequest, Integer columns) {
        try {
            logger.info("finding logo from location");
            PdfPTable table = new PdfPTable(1);
            table.setWidthPercentage(100);
            PdfPCell logoCell = new PdfPCell();
            logoCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            logoCell.setBorder(com.itextpdf.text.pdf.PdfPCell.NO_BORDER);
            // The table is added to the document only at the end, so an exception here leaves out
            // the name and timestamp as well as the logo.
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
            reportNameCell.setBorder(com.itextpdf.text.pdf.PdfPCell.NO_BORDER);
            Paragraph p1 = new Paragraph(reportFileName, COURIER);
            reportNameCell.addElement(p1);
            PdfPCell dateTimeCell = new PdfPCell();
            dateTimeCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            dateTimeCell.setBorder(com.itextpdf.text.pdf.PdfPCell.NO_BORDER);
            // Uses currentTime rather than the clock, so this line shows the same instant the page
            // event received in init.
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
     * Queries every matching row and adds them as one table. Any exception inside is logged and
     * rewrapped as a DocumentException, so generatePdfReport reports an error.
     */
    private void createTable(Document document, int noOfColumns, SearchRequest searchRequestData) throws DocumentException {
        try {  
            logger.info("Starting creation of table for pdf");   

            // Create the filter specification based on the searchRequestData
        Specification<CampaignSummaryView> filters = CampaignSummaryViewSpecification.generateFilters(searchRequestData);

        Sort sort = null;
        // Only the exact strings "asc" and "desc" apply sorting; any other value means unsorted,
        // and a null direction throws, which the catch below logs and rethrows so the report fails.
        // As in the CSV export, a null or empty sortBy falls back to leadUploadDate.
        String sortBy = searchRequestData.sortBy != null && !searchRequestData.sortBy.isEmpty()
                ? searchRequestData.sortBy : "leadUploadDate";
        if (searchRequestData.sortDirection.equals("asc")) {
            sort = Sort.by(sortBy).ascending();
        } else if (searchRequestData.sortDirection.equals("desc")) {
            sort = Sort.by(sortBy).descending();
        }

        List<CampaignSummaryView> filteredData;
        // Both branches load every matching row into memory at once; unlike the on-screen search,
        // no page request is applied.
        if (sort != null) {
            // If sorting is specified, retrieve all data that matches the filter
            filteredData = campaignSummaryViewRepository.findAll(filters, sort);
        } else {
            // If no sorting is specified, retrieve all data that matches the filter
            filteredData = campaignSummaryViewRepository.findAll(filters);
        }

        // Create the PDF table and add the data
        PdfPTable table = new PdfPTable(searchRequestData.getColumnNames().size());
        // Header cells follow the order of the request's column list; getDbData walks the same
        // list, so each header sits above its data.
        for (String columnName : searchRequestData.getColumnNames()) {
            BaseColor lightBlue = new BaseColor(2, 111, 194);
            PdfPCell cell = new PdfPCell(new Phrase(columnMappings.get(columnName), new Font(Font.FontFamily.HELVETICA, 12, Font.BOLD, BaseColor.WHITE)));
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            cell.setBackgroundColor(lightBlue);
            cell.setBorder(com.itextpdf.text.pdf.PdfPCell.NO_BORDER);
            table.addCell(cell);
        }
        // Marks the first row as a header, which iText repeats at the top of each page the table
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
     * Adds data cells row by row; PdfPTable wraps to a new row once it has as many cells as
     * columns. Each matching case adds exactly one cell, so a row fills the table width when every
     * name matches a case, while the default case adds nothing. Any exception is logged and
     * swallowed, and the table keeps the rows added so far.
     */
    private void getDbData(PdfPTable table, List<CampaignSummaryView> list, List<String> columnNames1 ) {
        try {
            BaseColor lightBackground = new BaseColor(230, 230, 230);
            for (int i = 0; i < list.size(); i++) {
                CampaignSummaryView campaignSummaryView = list.get(i);
                
                // The default-cell settings apply to every addCell(String) call that follows, so
                // they are set again before each record's cells.
                table.setWidthPercentage(100);
                table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
                table.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);
                table.getDefaultCell().setBorder(PdfPCell.NO_BORDER); 
                // Alternates row shading: rows with an even index (0, 2, ...) are white and odd
                // ones are light grey (230, 230, 230).
                if (i%2 == 0) {
                    table.getDefaultCell().setBackgroundColor(BaseColor.WHITE);        
                    } else {
                        table.getDefaultCell().setBackgroundColor(lightBackground);
                    }
                for (String columnName : columnNames1) {
                    switch (columnName) {
                        case "campaignId":
                            table.addCell(getCellValue(String.valueOf(campaignSummaryView.getCampaignId())));
                            break;
                        case "campaign":
                            table.addCell(getCellValue(campaignSummaryView.getCampaign()));
                            break;
                        case "leadUploadDate":
                            // Date columns are formatted by dateFormatUtility, while numeric
                            // columns are turned into text with String.valueOf.
                            table.addCell(getCellValue(dateFormatUtility.dateAndTimeFormatter(campaignSummaryView.getLeadUploadDate())));
                            break;
                        case "upload":
                            table.addCell(getCellValue(String.valueOf(campaignSummaryView.getUpload())));
                            break;
                        case "dnCl":
                            table.addCell(getCellValue(String.valueOf(campaignSummaryView.getDnCl())));
                            break;
                        case "duplicate":
                            table.addCell(getCellValue(String.valueOf(campaignSummaryView.getDuplicate())));
                            break;
                        case "validUpload":
                            table.addCell(getCellValue(String.valueOf(campaignSummaryView.getValidUpload())));
                            break;
                        case "dialPending":
                            table.addCell(getCellValue(String.valueOf(campaignSummaryView.getDialPending())));
                            break;
                        case "answered":
                            table.addCell(getCellValue(String.valueOf(campaignSummaryView.getAnswered())));
                            break;
                        case "abondoned":
                            table.addCell(getCellValue(String.valueOf(campaignSummaryView.getAbondoned())));
                            break;
                        case "lastDialedOn":
                            table.addCell(getCellValue(dateFormatUtility.dateAndTimeFormatter(campaignSummaryView.getLastDialedOn())));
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
     * Turns null or empty text into "", so addCell always receives a non-null string.
     */
    private String getCellValue(String value) {
        return (value != null && !value.isEmpty()) ? value : "";
    }

    /**
     * Appends the given number of paragraphs, each holding one space; zero or a negative count
     * adds none.
     */
    private static void leaveEmptyLine(Paragraph paragraph, int number) {
        for (int i = 0; i < number; i++) {
            paragraph.add(new Paragraph(" "));
        }
    }

    /**
     * Reads the clock again instead of using currentTime. The result has the form
     * "Campaign-Summary Data-" plus the date in reportFileNameDateFormat plus ".pdf".
     */
    private String getPdfNameWithDate() {
        String localDateString = LocalDateTime.now().format(DateTimeFormatter.ofPattern(reportFileNameDateFormat));
        return reportFileName +"-"+localDateString+ ".pdf";
    }

    /**
     * Writes one line per from/to pair: a "from" filter starts "Record on the basis of <header>:
     * From <value>", and a "to" filter appends " to <value>" followed by an empty paragraph that
     * ends the line. A filter on upload from 10 to 20 prints "Record on the basis of Upload: From
     * 10 to 20". Filters with any other direction are skipped.
     */
    private static void addAdvanceFilterRequest(Document document, SearchRequest searchRequestData) throws DocumentException {
    	   List<AdvanceFilter>  advancedFilters = searchRequestData.getAdvancedFilters();
	        if (advancedFilters != null && !advancedFilters.isEmpty()) {
	        	Paragraph advancedFilterParagraph = new Paragraph();
	        	  Font boldFont = new Font(Font.FontFamily.HELVETICA, 14, Font.BOLD); // Bold font

	        	  for (AdvanceFilter advanceFilter : advancedFilters) {
	                  // The font set here applies to the text added after it.
	                  advancedFilterParagraph.setFont(boldFont);
	                 if("from".equals(advanceFilter.getDirection())) {
	                	 advancedFilterParagraph.add("Record on the basis of "+columnMappings.get(advanceFilter.getFieldName()) + ": From " + advanceFilter.getValue());
	                }else if("to".equals(advanceFilter.getDirection())){
	           	 advancedFilterParagraph.add(" to "+advanceFilter.getValue());
	           	 advancedFilterParagraph.add(new Paragraph(""));
	           }
	            }
	        	  document.add(advancedFilterParagraph);
	        }
	}


    /**
     * Overwrites any file already at the path; an IO failure is logged and rethrown unchecked to
     * the caller.
     */
    private void savePdfToDestination(byte[] pdfBytes, String destinationPath) {
        // try-with-resources closes the stream after the write, whether it succeeds or not.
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
    public void createPdfReportRecord(String id , SearchRequest data , String filePath) {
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
