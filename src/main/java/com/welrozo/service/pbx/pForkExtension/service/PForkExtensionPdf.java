/*
 * Builds a PDF report of PForkExtension records chosen by a SearchRequest, writes it to a file
 * path and records report requests. generatePdfReport takes one timestamp, prepares the injected
 * page event with it, opens an iText document sized by the number of requested columns, then adds
 * a cover table, an optional summary of advanced filters and, on a new page, the data table. The
 * request's column keys drive both the header labels, via columnMappings, and the cell chosen for
 * each column in getDbData. The finished bytes are saved to filePath and the outcome is returned
 * as a RequestResponse, while createPdfReportRecord separately stores an "InProgress" entry with
 * the request as JSON.
 */
package com.welrozo.service.pbx.pForkExtension.service;

import com.welrozo.db.billing.main.entity.PdfReportFilters;
import com.welrozo.db.billing.main.repository.PdfReportRepository;
import com.welrozo.db.telephony.pbx.entity.PForkExtension;
import com.welrozo.db.telephony.pbx.repository.PForkExtensionRepository;
import com.welrozo.db.telephony.pbx.specification.PForkExtensionSpecification;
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
 * Registered as a Spring bean named "pForkExtension".
 */
@Service("pForkExtension")
public class PForkExtensionPdf implements PdfGeneratorService {
    private static final Logger logger = LogManager.getLogger(PForkExtensionPdf.class);
    /**
     * Used as the cover title, the page event title, the download file name prefix and the report
     * name stored by createPdfReportRecord.
     */
    private static String reportFileName = "PFork Extension";
    /**
     * Day, full month name and four-digit year joined by underscores; it is used only in
     * getPdfNameWithDate.
     */
    private static String reportFileNameDateFormat= "dd_MMMM_yyyy";
    /**
     * The hh field is a 12-hour clock, so the trailing "a" (AM/PM marker) is what tells morning
     * from evening; the same pattern goes to the cover and to the page event.
     */
    private static String localDateFormat = "dd-MM-yyyy hh:mm:ss a";
    /**
     * Instance state on a singleton service: set at the start of each generatePdfReport call and
     * read later by addLogoAndDocTitle; DynamicPdfThreadService runs one report at a time on this
     * bean.
     */
    LocalDateTime currentTime = null;
    /**
     * Absolute path read by Image.getInstance for the cover and passed to the page event; if the
     * file can't be read, addLogoAndDocTitle logs the error and the cover table is left out.
     */
    private static String logoImgPath = "/var/www/html/apple-icon.png";
    /**
     * Static, so it is shared by all instances of the class; each generatePdfReport call
     * overwrites it before any use.
     */
    private static int noOfColumns = 0;

    @Autowired
    PForkExtensionRepository pForkExtensionRepository;

    @Autowired
    DynamicPdfThreadService generatingReports;

    @Autowired
    private PdfReportRepository pdfReportRepository;

    /**
     * One injected event object, re-initialised by init for each report and registered on each new
     * PdfWriter.
     */
    @Autowired
    PdfPageNumberEvent pageNumberEvent;

    @Autowired
    DateFormatUtility dateFormatUtility;

    /**
     * Static fonts shared by every report, used for the cover title and timestamp.
     */
    private static Font COURIER = new Font(Font.FontFamily.COURIER, 20, Font.BOLD);
    private static Font COURIER_SMALL = new Font(Font.FontFamily.COURIER, 14, Font.BOLD);

    /**
     * Keys must be the same strings as the switch cases in getDbData, because each requested
     * column name is looked up in both places.
     */
    private static final ConcurrentHashMap<String, String> columnMappings = new ConcurrentHashMap<>();

    static {
        columnMappings.put("createdOn", "Created On");
        columnMappings.put("createdBy", "Created By");
        columnMappings.put("extension", "Extension");
        columnMappings.put("sunday", "Sunday");
        columnMappings.put("monday", "Monday");
        columnMappings.put("tuesday", "Tuesday");
        columnMappings.put("wednesday", "Wednesday");
        columnMappings.put("thursday", "Thursday");
        columnMappings.put("friday", "Friday");
        columnMappings.put("saturday", "Saturday");
        columnMappings.put("fromTime", "From Time");
        columnMappings.put("toTime", "To Time");
        columnMappings.put("forwardExtension", "Forward Extension");
        columnMappings.put("updatedOn", "Updated On");
        columnMappings.put("updatedBy", "Updated By");
    }

    /**
     * Hands the logo path, title, date pattern and timestamp to the shared page event; a failure
     * is only printed, and the report still goes on.
     */
    public void init(LocalDateTime currentTime) {
        try {
            pageNumberEvent.initialize(logoImgPath, reportFileName, localDateFormat, currentTime);
        } catch (BadElementException | IOException e) {
            e.printStackTrace();
        }
    }

    @Override
	public RequestResponse generatePdfReport(SearchRequest searchRequestData, String filePath,
			Principal principal) {
		 RequestResponse returnValue = new RequestResponse();

		 // Taken once so the cover page and page events show the same instant.
		 currentTime = LocalDateTime.now();
	        // Runs before the writer is created so the page event already holds this report's
	        // values when the first page is opened.
	        init(currentTime);

		        logger.info("Start generating pdf for matched columns:");

		        try {
		        	// Throws NullPointerException if the request has no column list; only
		        	// DocumentException and UncheckedIOException are caught below, so that escapes to the caller.
		        	noOfColumns = searchRequestData.getColumnNames().size();

		            // The whole PDF is built in memory first and written to disk only after the
		            // document is closed.
		            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

		            Document document;
	            	// More than five columns gets A3 landscape, five or fewer gets A4 portrait;
	            	// with six columns the page is about 1191 points wide instead of A4's 595.
	            	if (noOfColumns > 5) {
	                    document = new Document(PageSize.A3.rotate());
	                } else {
	                    document = new Document(PageSize.A4);
	                }

		            // The event is attached before open so that it also sees the first page.
		            PdfWriter writer = PdfWriter.getInstance(document, byteArrayOutputStream);
		            writer.setPageEvent(pageNumberEvent);
		            document.open();

		            addLogoAndDocTitle(document, searchRequestData, noOfColumns);

		        	// addAdvanceFilterRequest repeats this check through the getter, so either
		        	// guard alone skips an empty list.
		        	if (searchRequestData.advancedFilters != null && !searchRequestData.advancedFilters.isEmpty()) {
		        		addAdvanceFilterRequest(document,searchRequestData);
		        	}
		        	
		            // Starts a fresh page so the data table never shares the cover page.
		            document.newPage();

		            // Any failure inside, including one from getDbData, arrives here as a
		            // DocumentException and ends in the ERROR branch below.
		            createTable(document, noOfColumns, searchRequestData);

		            // Closing writes the trailer into the buffer; reading the bytes before this
		            // would give an incomplete file.
		            document.close();

		            byte[] pdfBytes = byteArrayOutputStream.toByteArray();
		            HttpHeaders headers = new HttpHeaders();
		            headers.setContentType(MediaType.parseMediaType("application/pdf"));
		            String filename = getPdfNameWithDate();

		            // A write failure is passed on from savePdfToDestination, so the OK status
		            // below is not returned.
		            savePdfToDestination(pdfBytes, filePath);

		            headers.setContentDispositionFormData(filename, filename);
		            headers.setCacheControl("must-revalidate, post-check=0, pre-check=0");

		            logger.info("PDF generated successfully and saved to: {}", filePath);
		            returnValue.setStatus(Constants.Error.OK);
		            returnValue.setMessage("File generated and saved successfully");
		            returnValue.setData(filePath);
		    		logger.info("NMS report generated and saved successfully");

		        } catch (DocumentException | UncheckedIOException e) {
		            e.printStackTrace();
		            returnValue.setStatus(Constants.Error.ERROR);
		            returnValue.setMessage("failed to download");
		    		logger.info("NMS report failed to download");
		        }
		    	return returnValue;
	}

    /**
     * Builds a borderless one-column table of three stacked cells: logo, title and timestamp. An
     * unreadable logo or an iText error is logged and swallowed, so the report continues without a
     * cover.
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
            // scaleAbsolute ignores the image's own aspect ratio; on A3 landscape the logo becomes
            // 1191×0.5 by 842×0.4, about 595.5 by 336.8 points, and on A4 it is 595×0.7 by
            // 842×0.4, about 416.5 by 336.8.
            if (columns > 5) {
            	img.scaleAbsolute(document.getPageSize().getWidth() * 0.5f,document.getPageSize().getHeight() * 0.4f);
            	img.setAlignment(Element.ALIGN_CENTER);
                logoCell.addElement(img);
            } else {
            	img.scaleAbsolute(document.getPageSize().getWidth() * 0.7f,document.getPageSize().getHeight() * 0.4f);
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
            // Relies on generatePdfReport having set currentTime first, so the cover shows the
            // same instant as the page event.
            String localDateString = currentTime.format(DateTimeFormatter.ofPattern(localDateFormat));
            Paragraph p2 = new Paragraph("Report generated on " + localDateString,COURIER_SMALL);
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
     * Any failure in querying or building the table is logged and rethrown as a
     * DocumentException.
     */
    private void createTable(Document document, int noOfColumns, SearchRequest searchRequestData) throws DocumentException {
        try {
        	logger.info("Starting creation of table for pdf");

        	// The query filters come from PForkExtensionSpecification, built from the same
        	// request.
        	Specification<PForkExtension> filters = PForkExtensionSpecification.generateFilters(searchRequestData);

            Sort sort = null;
            // A null or empty sortBy falls back to the extension field.
            String sortBy = searchRequestData.sortBy != null && !searchRequestData.sortBy.isEmpty()
                    ? searchRequestData.sortBy : "extension";
            // The comparison is case-sensitive: "asc" or "desc" sorts, any other value such as
            // "ASC" leaves sort null and the query runs unsorted, while a null sortDirection
            // throws here and the catch below turns it into a DocumentException.
            if (searchRequestData.sortDirection.equals("asc")) {
                sort = Sort.by(sortBy).ascending();
            } else if (searchRequestData.sortDirection.equals("desc")) {
                sort = Sort.by(sortBy).descending();
            }

        	List<PForkExtension> filteredData;
        	if (sort != null) {
        		filteredData = pForkExtensionRepository.findAll(filters, sort);
        	} else {
        		filteredData = pForkExtensionRepository.findAll(filters);
        	}

        	// One table column per requested column, in the request's order.
        	PdfPTable table = new PdfPTable(searchRequestData.getColumnNames().size());

        	// Header labels are white bold Helvetica on blue; a key missing from columnMappings
        	// gets a null label.
        	for (String columnName : searchRequestData.getColumnNames()) {
        		BaseColor lightBlue = new BaseColor(2, 111, 194);
        		PdfPCell cell = new PdfPCell(new Phrase(columnMappings.get(columnName), new Font(Font.FontFamily.HELVETICA, 12, Font.BOLD,BaseColor.WHITE)));
        		cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        		cell.setBackgroundColor(lightBlue);
        		cell.setBorder(0);
        		table.addCell(cell);
        	}

            // Marks the first row as a header so iText repeats it at the top of every page the
            // table spills onto.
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
     * Fills one row per entity, with alternating white and grey backgrounds. An exception part-way
     * stops the loop and is rethrown to the caller.
     */
    private void getDbData(PdfPTable table, List<PForkExtension> filteredData, List<String> columnNames) {
        try {
        	BaseColor lightBackground = new BaseColor(230, 230, 230);

        	// addCell with plain text copies the default cell's style at the moment of the call,
        	// so setting the background before each row colours that whole row: row 0 white, row 1
        	// grey (230,230,230), row 2 white again.
        	for (int rowIndex = 0; rowIndex < filteredData.size(); rowIndex++) {
        		PForkExtension fwdExtension = filteredData.get(rowIndex);
                // Width, alignment and border are set again on each pass with the same values;
                // they also take effect only through the default cell.
                table.setWidthPercentage(100);
                table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
                table.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);
                table.getDefaultCell().setBorder(Rectangle.NO_BORDER);
        		
                if (rowIndex % 2 == 0) {
                    table.getDefaultCell().setBackgroundColor(BaseColor.WHITE);
                } else {
                    table.getDefaultCell().setBackgroundColor(lightBackground);
                }

                for (String columnName : columnNames) {

                	// A key that matches a case adds exactly one cell, and PdfPTable wraps to a
                	// new row after as many cells as it has columns.
                	switch (columnName) {
                    case "createdOn":
                        // Objects.toString maps a null createdOn to null, which getCellValue
                        // turns into an empty string. The same applies to fromTime, toTime and
                        // updatedOn.
                        table.addCell(getCellValue(Objects.toString(fwdExtension.getCreatedOn(), null)));
                        break;
                    case "createdBy":
                        table.addCell(getCellValue(fwdExtension.getCreatedBy()));
                        break;
                    case "extension":
                        table.addCell(getCellValue(fwdExtension.getExtension()));
                        break;
                    case "sunday":
                        // Only a non-null value equal to 1 shows "Yes"; null, 0 or any other value
                        // shows "No". The other six days follow the same rule.
                        if (fwdExtension.getSunday() != null && fwdExtension.getSunday() == 1) {
                        	table.addCell("Yes");
                        } else {
                        	table.addCell("No");
                        }
                        break;
                    case "monday":
                        if (fwdExtension.getMonday() != null && fwdExtension.getMonday() == 1) {
                        	table.addCell("Yes");
                        } else {
                        	table.addCell("No");
                        }
                        break;
                    case "tuesday":
                        if (fwdExtension.getTuesday() != null && fwdExtension.getTuesday() == 1) {
                        	table.addCell("Yes");
                        } else {
                        	table.addCell("No");
                        }
                        break;
                    case "wednesday":
                        if (fwdExtension.getWednesday() != null && fwdExtension.getWednesday() == 1) {
                        	table.addCell("Yes");
                        } else {
                        	table.addCell("No");
                        }
                        break;
                    case "thursday":
                        if (fwdExtension.getThursday() != null && fwdExtension.getThursday() == 1) {
                        	table.addCell("Yes");
                        } else {
                        	table.addCell("No");
                        }
                        break;
                    case "friday":
                        if (fwdExtension.getFriday() != null && fwdExtension.getFriday() == 1) {
                        	table.addCell("Yes");
                        } else {
                        	table.addCell("No");
                        }
                        break;
                    case "saturday":
                        if (fwdExtension.getSaturday() != null && fwdExtension.getSaturday() == 1) {
                        	table.addCell("Yes");
                        } else {
                        	table.addCell("No");
                        }
                        break;
                    case "fromTime":
                        table.addCell(getCellValue(Objects.toString(fwdExtension.getFromTime(), null)));
                        break;
                    case "toTime":
                        table.addCell(getCellValue(Objects.toString(fwdExtension.getToTime(), null)));
                        break;
                    case "forwardExtension":
                        table.addCell(getCellValue(fwdExtension.getForwardExtension()));
                        break;
                    case "updatedOn":
                        table.addCell(getCellValue(Objects.toString(fwdExtension.getUpdatedOn(), null)));
                        break;
                    case "updatedBy":
                        table.addCell(getCellValue(fwdExtension.getUpdatedBy()));
                        break;
                }
        	}
        }
        } catch (Exception e) {
            e.printStackTrace();
            logger.error(e.getMessage());
            throw new IllegalStateException(e);
        }
    }

    /**
     * Returns the value unchanged unless it is null, in which case it returns an empty string, so
     * a cell is still added and the row stays full.
     */
    private String getCellValue(String value) {
        return value != null && !value.isEmpty() ? value : "";
    }
    
    /**
     * Appends the given number of single-space paragraphs; zero or a negative number adds nothing.
     */
    private static void leaveEmptyLine(Paragraph paragraph, int number) {
        for (int i = 0; i < number; i++) {
          paragraph.add(new Paragraph(" "));
        }
      }

    /**
     * Gives the title, a hyphen, the formatted date and ".pdf"; it reads the clock again instead
     * of using currentTime.
     */
    private String getPdfNameWithDate() {
        String localDateString = LocalDateTime.now().format(DateTimeFormatter.ofPattern(reportFileNameDateFormat));
        return reportFileName + "-" + localDateString + ".pdf";
    }

    /**
     * Prints advanced filters as range sentences. A "from" filter starts "Record on the basis of
     * <label>: From <value>", and a later "to" filter appends " to <value>" and a line break. So
     * [from createdOn A, to createdOn B] gives "Record on the basis of Created On: From A to B".
     * Filters with other directions are skipped, pairing depends only on list order, and a field
     * missing from columnMappings prints as "null".
     */
    private static void addAdvanceFilterRequest(Document document, SearchRequest searchRequestData) throws DocumentException {
    	List<AdvanceFilter> advancedFilters = searchRequestData.getAdvancedFilters();

    	if (advancedFilters != null && !advancedFilters.isEmpty()) {
    		Paragraph advancedFilterParagraph = new Paragraph();
    		Font boldFont = new Font(Font.FontFamily.HELVETICA, 14, Font.BOLD);

    		for (AdvanceFilter advanceFilter : advancedFilters) {
    			// Text added to the paragraph after this takes its font, so setting it before each
    			// add keeps every part bold 14-point Helvetica.
    			advancedFilterParagraph.setFont(boldFont);
    			if ("from".equals(advanceFilter.getDirection())) {
    				advancedFilterParagraph.add("Record on the basis of " + columnMappings.get(advanceFilter.getFieldName()) + ": From " + advanceFilter.getValue());
    			} else if ("to".equals(advanceFilter.getDirection())) {
    				advancedFilterParagraph.add(" to " + advanceFilter.getValue());
    				advancedFilterParagraph.add(new Paragraph(""));

    			}
    		}

    		// Added once, after the loop, so all filter text sits in a single paragraph on the
    		// cover page.
    		document.add(advancedFilterParagraph);
    	}
    }
    
    /**
     * Overwrites any existing file at destinationPath. Failures are logged and rethrown as
     * UncheckedIOException.
     */
    private void savePdfToDestination(byte[] pdfBytes, String destinationPath) {
        try {
            // try-with-resources closes the stream even when the write fails; the outer catch also
            // covers a failure to open the path, such as a missing directory.
            try (FileOutputStream fos = new FileOutputStream(destinationPath)) {
                fos.write(pdfBytes);
                logger.info("PDF saved to: {}", destinationPath);
            }
        } catch (IOException e) {
            e.printStackTrace();
            logger.error("Failed to save PDF to: {}", destinationPath);
            throw new UncheckedIOException(e);
        }
    }

	/**
	 * Records the request as "InProgress" with its filters serialised as JSON, created now. A
	 * serialisation failure saves nothing and is only printed.
	 */
	@Override
	public void createPdfReportRecord(String id, SearchRequest data, String filePath) {
		try {
            PdfReportFilters pdfReportFilters = new PdfReportFilters();
            // A new ObjectMapper with default settings for each call; it serialises the whole
            // SearchRequest, including columns, sorting and filters, into the filterParameters
            // text.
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
