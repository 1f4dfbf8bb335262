/*
 * Builds a PDF of NonWorkingHoliday rows that match a SearchRequest, writes it to a caller-given
 * path, and can store the request as an "InProgress" report record. generatePdfReport stamps
 * currentTime and passes it to the shared page event. It picks the page size from the column count
 * and adds a logo and title header, then an optional filter summary. On a following page it adds a
 * table whose header createTable builds and whose rows getDbData fills. The PDF is rendered into
 * memory and then written by savePdfToDestination. currentTime and the static noOfColumns are
 * rewritten on each report and read by the helpers.
 */
package com.welrozo.service.pbx.nonHoliday.service;

import com.welrozo.db.billing.main.entity.PdfReportFilters;
import com.welrozo.db.billing.main.repository.PdfReportRepository;
import com.welrozo.db.telephony.pbx.entity.NonWorkingHoliday;
import com.welrozo.db.telephony.pbx.repository.NonWorkingHolidayRepository;
import com.welrozo.db.telephony.pbx.specification.NonHoldidaySpecification;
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

@Service("NonWorkingHolidayPdf")
public class NonHolidayPdf implements PdfGeneratorService {

    private static final Logger logger = LogManager.getLogger(NonHolidayPdf.class);
    /**
     * Used as the PDF title, the page-event title, the file name prefix and the stored report
     * name.
     */
    private static String reportFileName = "Non Holiday Report";
    private static String reportFileNameDateFormat = "dd_MMMM_yyyy";
    /**
     * Twelve-hour clock (hh) with an AM/PM marker (a), used by the title line and passed to the
     * page event.
     */
    private static String localDateFormat = "dd-MM-yyyy hh:mm:ss a";
    /**
     * Shared instance state on a singleton bean; DynamicPdfThreadService runs one report at a time
     * on this bean.
     */
    LocalDateTime currentTime=null;
    /**
     * Loaded by addLogoAndDocTitle and also handed to the page event in init.
     */
    private static String logoImgPath = "/var/www/html/apple-icon.png";
    /**
     * Static and rewritten on every report; one report runs at a time on this bean, so the column
     * count is that report's.
     */
    private static int noOfColumns=0;

    @Autowired
    private NonWorkingHolidayRepository repository;
    @Autowired
    DynamicPdfThreadService generatingReports;
    @Autowired
    private PdfReportRepository pdfReportRepository;

    @Autowired
    PdfPageNumberEvent pageNumberEvent;
    @Autowired
    DateFormatUtility dateFormatUtility;

    /**
     * Bold Courier, 20 points for the report title and 14 points for the generated-on line.
     */
    private static Font COURIER = new Font(Font.FontFamily.COURIER, 20, Font.BOLD);
    private static Font COURIER_SMALL = new Font(Font.FontFamily.COURIER, 14,
            Font.BOLD);

    /**
     * Hands the logo, title, time format and report instant to the shared page event. A failure
     * there is only printed, so generation carries on.
     */
    public void init(LocalDateTime currentTime){
        try {
            pageNumberEvent.initialize(logoImgPath,reportFileName, localDateFormat,currentTime);
        } catch (BadElementException | IOException e) {
            e.printStackTrace();
        }
    }

/**
 * Maps request column names to header labels and also labels advanced filter fields. A name
 * missing here gives a null label.
 */
private static final ConcurrentHashMap<String, String> columnMappings = new ConcurrentHashMap<>();

    static{
        columnMappings.put("fromTime", "From Time");
        columnMappings.put("toTime", "To Time");
        columnMappings.put("timezone", "Timezone");
        columnMappings.put("servingApp", "Serving App");
        columnMappings.put("servingData", "Serving data");

        columnMappings.put("day", "Day");
        columnMappings.put("date", "Date");
        columnMappings.put("holidayName", "Holiday Name");
    }


    /**
     * Returns OK with the file path as data once the PDF is written. It returns ERROR with "failed
     * to download" when iText or the file write fails.
     */
    @Override
    public RequestResponse generatePdfReport(SearchRequest searchRequestData,String filePath,Principal principal) {
        RequestResponse returnValue=new RequestResponse();
        // Captured once so the title and the page events show the same instant.
        currentTime = LocalDateTime.now();
        init(currentTime);
        logger.info("Start generating pdf for matched columns:");
        try {
            // The column count is stored in the static field and passed on, so the page layout and
            // the logo scale agree.
            noOfColumns = searchRequestData.getColumnNames().size();
            // Create a ByteArrayOutputStream to store the PDF data
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            Document document;

            // For example, six columns give a landscape A3 page, and five or fewer give a portrait
            // A4 page.
            if (noOfColumns > 5) {
                document = new Document(PageSize.A3.rotate()); // Adjust page size for landscape mode
            } else {
                document = new Document(PageSize.A4); // Portrait mode for other cases
            }
            PdfWriter writer = PdfWriter.getInstance(document, byteArrayOutputStream);

            // The event is registered before open, so it applies to every page, including the
            // first.
            writer.setPageEvent(pageNumberEvent);

            document.open();
            // Reads currentTime, so it must come after the assignment above.
            addLogoAndDocTitle(document, searchRequestData,noOfColumns);
            // Add the filter request
            if (searchRequestData.advancedFilters != null && !searchRequestData.advancedFilters.isEmpty()) {
                addAdvanceFilterRequest(document, searchRequestData);
            }
            // Starts the data table on a page after the header and filter summary.
            document.newPage();
            createTable(document, noOfColumns, searchRequestData);
            // Closing flushes the last page into the buffer. Reading the bytes before this would
            // give an incomplete PDF.
            document.close();

            // Convert the ByteArrayOutputStream to a byte array
            byte[] pdfBytes = byteArrayOutputStream.toByteArray();

            // Build the PDF response headers
            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.parseMediaType("application/pdf"));
            // The name uses a fresh now() with only the date, not currentTime.
            String filename = getPdfNameWithDate();
            // A failed write is rethrown from the helper, so this method reports ERROR.
            savePdfToDestination(pdfBytes, filePath);
            // Set Content-Disposition to 'form-data' with the file name
            headers.setContentDispositionFormData(filename, filename);
            headers.setCacheControl("must-revalidate, post-check=0, pre-check=0");

            logger.info("PDF generated successfully and saved to: {}", filePath);
            returnValue.setStatus(Constants.Error.OK);
            returnValue.setMessage("File generated and saved successfully");
            // Callers get the saved path back as data.
            returnValue.setData(filePath);
            logger.info("Extension Billing report generated and saved successfully");
            return returnValue;

        } catch (DocumentException | UncheckedIOException e) {
            e.printStackTrace();
        }
        returnValue.setStatus(Constants.Error.ERROR);
        returnValue.setMessage("failed to download");
        logger.info("Extension Billing report failed to download");
        return returnValue;
    }

    // Method to add logo to the PDF
    private void addLogoAndDocTitle(Document document, SearchRequest filterRequest,Integer columns) {
        try {
            logger.info("finding logo from location");

            PdfPTable table = new PdfPTable(1); // 1 column for the header
            table.setWidthPercentage(100); // Full width

            // Logo Cell
            PdfPCell logoCell = new PdfPCell();
            logoCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            logoCell.setBorder(PdfPCell.NO_BORDER);


            Image img = Image.getInstance(logoImgPath);
            // The logo is wider on portrait pages. A4 is 595 by 842 points, so 0.7 by 0.4 gives
            // about 416 by 337. A3 landscape is 1191 by 842, so 0.5 by 0.4 gives about 596 by 337.
            if(columns>5) {
                img.scaleAbsolute(document.getPageSize().getWidth() * 0.5f, document.getPageSize().getHeight() * 0.4f);
                img.setAlignment(Element.ALIGN_CENTER);
                logoCell.addElement((img));
            }else {
                img.scaleAbsolute(document.getPageSize().getWidth() * 0.7f, document.getPageSize().getHeight() * 0.4f);
                img.setAlignment(Element.ALIGN_CENTER);
                logoCell.addElement((img));
            }

            // Heading Cell (Centered)
            PdfPCell reportNameCell = new PdfPCell();
            reportNameCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            reportNameCell.setBorder(PdfPCell.NO_BORDER);
            Paragraph p1 = new Paragraph(reportFileName, COURIER);
            reportNameCell.addElement(p1);

            // Time Cell (Centered)
            PdfPCell dateTimeCell = new PdfPCell();
            dateTimeCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            dateTimeCell.setBorder(PdfPCell.NO_BORDER);
            String localDateString =currentTime.format(DateTimeFormatter.ofPattern(localDateFormat));;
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

    // Method to create the table in the PDF
    private void createTable(Document document, int noOfColumns, SearchRequest searchRequestData) throws DocumentException {
        try {
            logger.info("Starting creation of table for pdf");
            Specification<NonWorkingHoliday> filters = NonHoldidaySpecification.generateFilters(searchRequestData);

     Sort sort = null;
     // A null or blank sortBy falls back to id.
     String sortBy = searchRequestData.sortBy != null && !searchRequestData.sortBy.isEmpty()
             ? searchRequestData.sortBy : "id";
        // Only the exact strings "asc" or "desc" set a Sort. Any other value, such as "ASC",
        // leaves sort null and the rows unsorted. A null sortDirection throws, and the catch below
        // turns that into a DocumentException.
        if (searchRequestData.sortDirection.equals("asc")){
            sort = Sort.by(sortBy).ascending();
        }else if(searchRequestData.sortDirection.equals("desc")){
            sort = Sort.by(sortBy).descending();
        }
        List<NonWorkingHoliday> filteredData;
        if (sort != null){
            filteredData = repository.findAll(filters, sort);
        } else{
            filteredData = repository.findAll(filters);
        }

            // The width comes from the column list again rather than from the noOfColumns
            // parameter, but both come from the same request.
            PdfPTable table = new PdfPTable(searchRequestData.getColumnNames().size());

            // Add a header cell for each requested column
            for (String columnName : searchRequestData.getColumnNames()) {

                BaseColor lightBlue = new BaseColor(2, 111, 194); // RGB for light blue

                // Create a cell with the mapped column name
                PdfPCell cell = new PdfPCell(new Phrase(columnMappings.get(columnName),
                        new Font(Font.FontFamily.HELVETICA, 12, Font.BOLD,  BaseColor.WHITE)));

                // Center alignment for the header cell
                cell.setHorizontalAlignment(Element.ALIGN_CENTER);

                // Set background color for the header cell
                cell.setBackgroundColor(lightBlue);

                // Set no visible border for the header cell
                cell.setBorder(Rectangle.NO_BORDER);

                // Add the header cell to the table
                table.addCell(cell);
            }


            // Repeats the blue header row at the top of each page the table spans.
            table.setHeaderRows(1); // Mark the first row as the header row
            getDbData(table, filteredData,searchRequestData.getColumnNames());

            document.add(table);
        } catch(Exception e) {
            e.printStackTrace();
            logger.error(e.getMessage());
            throw new DocumentException(e);
        }
    }

    //send db data to table
    private void getDbData(PdfPTable table, List<NonWorkingHoliday> filteredData,List<String> columnNames) {
        try {
            // Light background color for alternate rows
            BaseColor lightBackground = new BaseColor(230, 230, 230);

            // The default-cell settings below apply to each addCell(String) that follows, so they
            // are set again for every row.
            for (int rowIndex = 0; rowIndex < filteredData.size(); rowIndex++) {
                NonWorkingHoliday billingCDR = filteredData.get(rowIndex);

                // Set default properties for the row cells
                table.setWidthPercentage(100); // Full width
                table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
                table.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);
                table.getDefaultCell().setBorder(PdfPCell.NO_BORDER);

                // Alternate row background colors
                if (rowIndex % 2 == 0) {
                    table.getDefaultCell().setBackgroundColor(BaseColor.WHITE);
                } else {
                    table.getDefaultCell().setBackgroundColor(lightBackground);
                }

                // Add a cell for each requested column
                for (String columnName : columnNames) {
                    switch (columnName) {
                        case "fromTime":
                            // A null fromTime or toTime prints an empty cell.
                            table.addCell(getCellValue(billingCDR.getFromTime() != null ? billingCDR.getFromTime().toString() : ""));
                            break;
                        case "toTime":
                            table.addCell(getCellValue(billingCDR.getToTime() != null ? billingCDR.getToTime().toString() : ""));
                            break;
                        case "timezone":
                            table.addCell(getCellValue(billingCDR.getTimezone()));
                            break;
                        case "servingApp":
                            table.addCell(getCellValue(billingCDR.getServingApp()).toString());
                            break;
                        case "servingData":
                            table.addCell(getCellValue(billingCDR.getServingData()).toString());
                            break;
                        case "day":
                            // Day 1 prints Sunday and day 7 prints Saturday. Day 0 or null prints
                            // an empty cell, and day 8 prints Unknown.
                            if (billingCDR.getDay() != null && billingCDR.getDay() != 0) {
                                table.addCell(getCellValue(getDayName(billingCDR.getDay())));
                            } else {
                                table.addCell(getCellValue(""));
                            }
                            break;
                        case "date":
                            // The Long date goes through epochToLocalDate and prints as yyyy-MM-dd
                            // through LocalDate.toString.
                            table.addCell(getCellValue(billingCDR.getDate() != null ? dateFormatUtility.epochToLocalDate(billingCDR.getDate()).toString() : ""));
                            break;
                        case "holidayName":
                            // The holiday name shows only when a date is set. A row with a name
                            // but no date prints an empty cell.
                            table.addCell(getCellValue(billingCDR.getDate() != null ? billingCDR.getHolidayName() : "").toString().toString());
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
 * Numbers 1 to 7 run from Sunday to Saturday, and anything else gives Unknown.
 */
private String getDayName(int dayNumber) {
        switch (dayNumber) {
            case 1: return "Sunday";
            case 2: return "Monday";
            case 3: return "Tuesday";
            case 4: return "Wednesday";
            case 5: return "Thursday";
            case 6: return "Friday";
            case 7: return "Saturday";
            default: return "Unknown";
        }
    }
    /**
     * Null and empty both become the empty string, so callers can call toString on the result.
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
     * The pattern dd_MMMM_yyyy yields "Non Holiday Report-" followed by the day, full month name
     * and year joined by underscores, then ".pdf".
     */
    private String getPdfNameWithDate(){
        String localDateString =LocalDateTime.now().format(DateTimeFormatter.ofPattern(reportFileNameDateFormat));
        return reportFileName+"-"+localDateString+".pdf";
    }

    /**
     * Expects each "from" filter to be followed by its "to" filter. For example, "from" 09:00 then
     * "to" 17:00 on fromTime prints "Record on the basis of From Time: From 09:00 to 17:00". Other
     * directions are skipped.
     */
    private static void addAdvanceFilterRequest(Document document, SearchRequest searchRequestData) throws DocumentException {

        List<AdvanceFilter> advancedFilters = searchRequestData.getAdvancedFilters();
        if (advancedFilters == null || advancedFilters.isEmpty()) {
            return;
        }

        Paragraph advancedFilterParagraph = new Paragraph();
        Font boldFont = new Font(Font.FontFamily.HELVETICA, 14, Font.BOLD);

        for (AdvanceFilter advanceFilter : advancedFilters) {
            advancedFilterParagraph.setFont(boldFont);

            if ("from".equals(advanceFilter.getDirection())) {
                advancedFilterParagraph.add("Record on the basis of "+columnMappings.get(advanceFilter.getFieldName()) + ": " + "From " + advanceFilter.getValue());
            } else if ("to".equals(advanceFilter.getDirection())) {
                advancedFilterParagraph.add(" to " + advanceFilter.getValue());
                // The empty Paragraph ends the line, so the next filter pair starts on its own
                // line.
                advancedFilterParagraph.add(new Paragraph(""));
            }
        }
        document.add(advancedFilterParagraph);
    }



    /**
     * Creates or truncates the file at destinationPath. Try-with-resources closes the stream even
     * when the write fails.
     */
    private void savePdfToDestination(byte[] pdfBytes, String destinationPath) {

        try (FileOutputStream fos = new FileOutputStream(destinationPath)) {

            fos.write(pdfBytes);
            logger.info("PDF saved to: {}", destinationPath);
        } catch (IOException e) {
            e.printStackTrace();
            logger.error("Failed to save PDF to: {}", destinationPath);
            // The unchecked wrapper lets the failure leave this void helper without a throws
            // clause.
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Stores the request as JSON with status "InProgress"; the created time is the time the record
     * is made.
     */
    @Override
    public void createPdfReportRecord(String id,SearchRequest data, String filePath) {
        try{
            PdfReportFilters pdfReportFilters=new PdfReportFilters();
            ObjectMapper objectMapper=new ObjectMapper();
            pdfReportFilters.setId(id);
            pdfReportFilters.setReportName(reportFileName);
            // If serialization fails, save is never reached and no record exists for this id. The
            // error is only printed.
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
