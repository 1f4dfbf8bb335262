/*
 * Builds an alert history PDF report from a SearchRequest and writes it to a given file path.
 * generatePdfReport drives the steps in a fixed order: it primes the page-number event with the
 * current time, then opens the document, then adds the title block and any advanced filter
 * summary, then starts a new page for the data table, then closes the document and saves the
 * bytes. The table's columns follow the request's column list, and the same column keys select
 * both the header label from a static map and the view getter for each row. currentTime and the
 * static noOfColumns are set at the start of each report and read by later steps.
 * createPdfReportRecord separately saves an "InProgress" record holding the request serialized as
 * JSON.
 */
package com.welrozo.service.telemetry.main.alertHistory.service;

import com.welrozo.db.billing.main.entity.PdfReportFilters;
import com.welrozo.db.billing.main.repository.PdfReportRepository;
import com.welrozo.db.telemetry.main.entity.view.AlertHistoryView;
import com.welrozo.db.telemetry.main.repository.AlertHistoryViewRepository;
import com.welrozo.db.telemetry.main.specification.AlertHistoryViewSpecification;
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

/**
 * Service class responsible for generating alert history PDF reports.
 */

@Service("alertHistoryPDF")
public class AlertHistoryPDFGenerator implements PdfGeneratorService {

    private static final Logger logger = LogManager.getLogger(AlertHistoryPDFGenerator.class);

    /**
     * Serves four uses: the title text, the prefix of the generated file name, the title given to
     * the page event, and the report name stored with each record.
     */
    private static String reportFileName = "AlertHistory Data";

    /**
     * Gives the day, then the full month name, then the four-digit year, joined by underscores; it
     * is used only for the generated file name.
     */
    private static String reportFileNameDateFormat = "dd_MMMM_yyyy";

    /**
     * A 12-hour clock with an AM/PM marker. The page event and the title block both use this
     * pattern.
     */
    private static String localDateFormat = "dd-MM-yyyy hh:mm:ss a";

    /**
     * Set at the start of each generatePdfReport call and read by addLogoAndDocTitle. It is null
     * until the first report runs.
     */
    LocalDateTime currentTime = null;

    /**
     * Read both by the page event in init and by the logo image in the title block.
     */
    private static String logoImgPath = "/var/www/html/apple-icon.png";

    /**
     * Holds the requested column count of the current report and decides the page size and the
     * logo scaling.
     */
    private static int noOfColumns = 0;

    @Autowired
    AlertHistoryViewRepository alertHistoryViewRepository;

    @Autowired
    DateFormatUtility dateFormatUtility;

    @Autowired
    DynamicPdfThreadService generatingReports;

    /**
     * Receives the record built by createPdfReportRecord.
     */
    @Autowired
    private PdfReportRepository pdfReportRepository;

    /**
     * Initialised for each report in init and then attached to the writer, so each page gets the
     * number and header it draws.
     */
    @Autowired
    PdfPageNumberEvent pageNumberEvent;

    // Font settings for different sections of the document
    private static Font COURIER = new Font(Font.FontFamily.COURIER, 20, Font.BOLD);
    private static Font COURIER_SMALL = new Font(Font.FontFamily.COURIER, 14, Font.BOLD);
    /**
     * Maps request column keys to header labels, and the advanced filter text reads it too. "name"
     * and "alias" both show as "Name". A key with no entry yields a null label.
     */
    private static final ConcurrentHashMap<String, String> columnMappings = new ConcurrentHashMap<>();

    static {
        columnMappings.put("alertGeneratedOn", "Alert Generated On");
        columnMappings.put("alertClosedOn", "Alert Closed On ");
        columnMappings.put("serviceCode", "Service Code");
        columnMappings.put("assetId", "AssetId");
        columnMappings.put("assetName", "Asset Name");
        columnMappings.put("categoryCode", "Category Code");
        columnMappings.put("category", "Category");
        columnMappings.put("ipAddress", "IP Address");
        columnMappings.put("name", "Name");
        columnMappings.put("severity", "Severity");
        columnMappings.put("severityName", "Severity Name");
        columnMappings.put("status", "Status");
        columnMappings.put("alias", "Name");
    }

    /**
     * Passes the logo path, title, date pattern and report time to the page event. If the logo
     * cannot be loaded, the stack trace is printed and the report still proceeds.
     */
    public void init(LocalDateTime currentTime) {
        try {
            pageNumberEvent.initialize(logoImgPath, reportFileName, localDateFormat, currentTime);
        } catch (BadElementException | IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * On success it returns status OK with filePath as the data. A DocumentException from the
     * table or an UncheckedIOException from saving returns ERROR with "failed to download". Other
     * runtime exceptions from the steps before the table are not caught here.
     */
    @Override
    public RequestResponse generatePdfReport(SearchRequest searchRequestData, String filePath, Principal principal) {

        RequestResponse returnValue = new RequestResponse();

        // Stored in a field that this bean shares across calls, and read again later by the title
        // block; DynamicPdfThreadService runs one report at a time on this bean.
        currentTime = LocalDateTime.now();

        init(currentTime);

        logger.info("Start generating pdf for matched columns:");

        try {
            // A null column list throws NullPointerException here, which neither catch clause
            // handles.
            noOfColumns = searchRequestData.getColumnNames().size();
            // Create a ByteArrayOutputStream to capture the PDF content
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

            // More than five columns, for example six, selects a landscape A3 page. Five or fewer
            // selects a portrait A4 page.
            Document document;

            // Create a new Document object
            if (noOfColumns > 5) {
                // More columns, so use a landscape page
                document = new Document(PageSize.A3.rotate());
            } else {
                document = new Document(PageSize.A4);
            }

            // Initialize PdfWriter
            PdfWriter writer = PdfWriter.getInstance(document, byteArrayOutputStream);

            // Set the page event listener for page number
            writer.setPageEvent(pageNumberEvent);

            // The document is opened only after the writer and page event are attached, so the
            // listener sees every page from the first.
            document.open();

            // Add logo and document title
            addLogoAndDocTitle(document, searchRequestData, noOfColumns);

            // Add advanced filters, if any
            if (searchRequestData.advancedFilters != null && !searchRequestData.advancedFilters.isEmpty()) {
                // The same null and empty check is repeated inside addAdvanceFilterRequest.
                addAdvanceFilterRequest(document, searchRequestData);
            }

            // The data table always starts on a fresh page after the title block and any filter
            // text.
            document.newPage();

            // Create a table for the PDF content
            createTable(document, noOfColumns, searchRequestData);

            // Close the document
            document.close();

            // Retrieve the generated PDF bytes
            byte[] pdfBytes = byteArrayOutputStream.toByteArray();

            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.parseMediaType("application/pdf"));

            // Generate a filename for the PDF file
            String filename = getPdfNameWithDate();

            // Write the PDF bytes to a file in the specified destination
            savePdfToDestination(pdfBytes, filePath);

            // Set the filename in the Content-Disposition header
            headers.setContentDispositionFormData(filename, filename);

            // Set other necessary headers
            headers.setCacheControl("must-revalidate, post-check=0, pre-check=0");

            logger.info("PDF generated successfully and saved to: {}", filePath);
            // The data field carries the path the file was written to, not the bytes.
            returnValue.setStatus(Constants.Error.OK);
            returnValue.setMessage("File generated and saved successfully");
            returnValue.setData(filePath);
            logger.info("NMS report generated and saved successfully");
            return returnValue;

        } catch (DocumentException | UncheckedIOException e) {
            // DocumentException can come from createTable, which wraps every failure.
            // UncheckedIOException can come from savePdfToDestination.
            e.printStackTrace();
            returnValue.setStatus(Constants.Error.ERROR);
            returnValue.setMessage("failed to download");
            logger.info("NMS report failed to download");
            return returnValue;
        }

    }


    /**
     * Method for adding logo and document title.
     *
     * @param document      The document to add logo and title to.
     * @param filterRequest The request containing filter parameters.
     */

    private void addLogoAndDocTitle(Document document, SearchRequest filterRequest, Integer columns) {
        // Stacks the logo, title and timestamp in a borderless single-column table that spans the
        // full width. A logo or layout failure is logged, and the report continues without the
        // title block.
        try {
            logger.info("finding logo from location");

            //create table for adding th logo, title and local date time
            PdfPTable table = new PdfPTable(1);
            table.setWidthPercentage(100);

            // Adding logo
            PdfPCell logoCell = new PdfPCell();
            logoCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            logoCell.setBorder(Rectangle.NO_BORDER);

            Image img = Image.getInstance(logoImgPath);
            // The scale is absolute, relative to the page. On landscape A3 (about 1191 by 842
            // points) the logo is about 595 by 337. On A4 (595 by 842) it is about 417 by 337, 70
            // percent of the width.
            if (columns > 5) {
                img.scaleAbsolute(document.getPageSize().getWidth() * 0.50f, document.getPageSize().getHeight() * 0.40f);
                img.setAlignment(Element.ALIGN_CENTER);
                logoCell.addElement(img);
            } else {
                img.scaleAbsolute(document.getPageSize().getWidth() * 0.70f, document.getPageSize().getHeight() * 0.40f);
                img.setAlignment(Element.ALIGN_CENTER);
                logoCell.addElement(img);
            }

            // Adding Report Name
            PdfPCell reportNameCell = new PdfPCell();
            reportNameCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            reportNameCell.setBorder(Rectangle.NO_BORDER);

            Paragraph p1 = new Paragraph(reportFileName, COURIER);
            reportNameCell.addElement(p1);

            // Adding report generation time
            PdfPCell dateTimeCell = new PdfPCell();
            dateTimeCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            dateTimeCell.setBorder(Rectangle.NO_BORDER);

            // This uses the shared currentTime, so the printed time matches the instant handed to
            // the page event in init. It must be set before this method runs.
            String localDateString = currentTime.format(DateTimeFormatter.ofPattern(localDateFormat));
            Paragraph p2 = new Paragraph("Report generated on " + localDateString, COURIER_SMALL);
            dateTimeCell.addElement(p2);

            //add the cells into table
            table.addCell(logoCell);
            table.addCell(reportNameCell);
            table.addCell(dateTimeCell);

            document.add(table);

            logger.info("successfully found logo for pdf");

        } catch (DocumentException | IOException e) {
            // Handle exceptions by printing stack trace
            e.printStackTrace();
            logger.error(e.getMessage());
        }
    }

    /**
     * Method for creating a table with filtered data.
     *
     * @param document          The document to add the table to.
     * @param noOfColumns       The number of columns in the table.
     * @param searchRequestData The request containing filter parameters.
     * @throws DocumentException
     */
    private void createTable(Document document, int noOfColumns, SearchRequest searchRequestData) throws DocumentException {

        // Queries the matching rows, adds a header row, fills the data rows and adds the table.
        // Any exception is wrapped in DocumentException, so generatePdfReport reports ERROR.
        try {

            logger.info("Starting creation of table for pdf");

            // The filter is built from the same request that picks the columns, so the rows match
            // what the caller searched for.
            Specification<AlertHistoryView> filters = AlertHistoryViewSpecification.generateFilters(searchRequestData, false);

            Sort sort = null;
            // A null or empty sortBy falls back to sorting by alert generation time.
            String sortBy = searchRequestData.sortBy != null && !searchRequestData.sortBy.isEmpty()
                    ? searchRequestData.sortBy : "alertGeneratedOn";

            // A null sortDirection throws NullPointerException, which the catch below rethrows
            // as a DocumentException, so the report fails. Any value other than "asc" or "desc" gives an
            // unsorted query.
            if (searchRequestData.sortDirection.equals("asc")) {
                sort = Sort.by(sortBy).ascending();
            } else if (searchRequestData.sortDirection.equals("desc")) {
                sort = Sort.by(sortBy).descending();
            }

            List<AlertHistoryView> filteredData;

            if (sort != null) {
                // All matching rows are loaded into a single list before any cell is written.
                filteredData = alertHistoryViewRepository.findAll(filters, sort);
            } else {
                filteredData = alertHistoryViewRepository.findAll(filters);
            }

            // The table has one column per requested key. A row fills it exactly only when every
            // requested key has a case in getDbData.
            PdfPTable table = new PdfPTable(searchRequestData.getColumnNames().size());

            //Iterating data from selected list to generate pdf header;

            for (String columnName : searchRequestData.getColumnNames()) {

                // The same header colour is used for every column.
                BaseColor lightBlue = new BaseColor(2, 111, 194);

                // Header labels come from columnMappings in request order, matching the order the
                // data cells are added in.
                PdfPCell cell = new PdfPCell(new Phrase(columnMappings.get(columnName),
                        new Font(Font.FontFamily.HELVETICA, 12, Font.BOLD, BaseColor.WHITE)));

                cell.setHorizontalAlignment(Element.ALIGN_CENTER);

                cell.setBackgroundColor(lightBlue);

                cell.setBorder(Rectangle.NO_BORDER);

                table.addCell(cell);
            }

            // Marking the first row as a header repeats it at the top of every page the table
            // spans.
            table.setHeaderRows(1);

            // call the function and send filtered data
            getDbData(table, filteredData, searchRequestData.getColumnNames());

            // Add the table to the document
            document.add(table);

        } catch (Exception e) {
            e.printStackTrace();
            logger.error(e.getMessage());
            throw new DocumentException(e);
        }
    }

    /**
     * Method for retrieving data from the filtered results and adding it to the PDF table.
     *
     * @param table       The PDF table to add data to.
     * @param filteredData The filtered data from the repository.
     * @param columnNames1 The list of column names.
     */

    private void getDbData(PdfPTable table, List<AlertHistoryView> filteredData, List<String> columnNames1) {

        // For each entity it sets the default cell style, then adds one cell per requested column
        // in request order. Because addCell with a String copies the default cell, the background
        // set just before a row applies to all of that row's cells.
        try {

            BaseColor lightBackground = new BaseColor(230, 230, 230);

            for (int rowIndex = 0; rowIndex < filteredData.size(); rowIndex++) {
                AlertHistoryView alertHistory = filteredData.get(rowIndex);
                table.setWidthPercentage(100);
                table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
                table.getDefaultCell().setVerticalAlignment(5);
                table.getDefaultCell().setBorder(Rectangle.NO_BORDER);

                // Rows alternate starting at index 0: row 0 is white, row 1 is light grey (230,
                // 230, 230), row 2 is white again, and so on.
                if (rowIndex % 2 == 0) {
                    table.getDefaultCell().setBackgroundColor(BaseColor.WHITE);
                } else {
                    table.getDefaultCell().setBackgroundColor(lightBackground);
                }

                for (String columnName : columnNames1) {
                    switch (columnName) {

                        case "assetName":
                            table.addCell(getCellValue(alertHistory.getAssetName()));
                            break;

                        case "category":
                            table.addCell(getCellValue(alertHistory.getCategory()));
                            break;

                        case "categoryCode":
                            table.addCell(getCellValue(alertHistory.getCategoryCode()));
                            break;

                        case "ipAddress":
                            table.addCell(getCellValue(alertHistory.getIpAddress()));
                            break;

                        case "name":
                            table.addCell(getCellValue(alertHistory.getName()));
                            break;

                        case "alertClosedOn":
                            // A null epoch value gives an empty cell. Otherwise the epoch is
                            // converted to a date-time string and formatted by DateFormatUtility.
                            if (alertHistory.getAlertClosedOn() != null) {
                                table.addCell(DateFormatUtility.dateAndTimeFormatter(DateFormatUtility.epochToLocalDateTimeAsStringForSecond(alertHistory.getAlertClosedOn())));
                            } else {
                                table.addCell("");
                            }
                            break;

                        case "alertGeneratedOn":
                            if (alertHistory.getAlertGeneratedOn() != null) {
                                table.addCell(DateFormatUtility.dateAndTimeFormatter(DateFormatUtility.epochToLocalDateTimeAsStringForSecond(alertHistory.getAlertGeneratedOn())));
                            } else {
                                table.addCell("");
                            }
                            break;

                        case "severity":
                            // Severity is converted to text with String.valueOf before the empty
                            // check.
                            table.addCell(getCellValue(String.valueOf(alertHistory.getSeverity())));
                            break;

                        case "serviceCode":
                            table.addCell(getCellValue(alertHistory.getServiceCode()));
                            break;

                        case "severityName":
                            table.addCell(getCellValue(alertHistory.getSeverityName()));
                            break;

                        case "status":
                            table.addCell(getCellValue(alertHistory.getStatus()));
                            break;

                        case "assetId":
                            // A null assetId leaves the cell blank.
                            table.addCell(getCellValue(alertHistory.getAssetId() != null ? alertHistory.getAssetId().toString() : null));
                            break;

                        case "alias":
                            table.addCell(getCellValue(alertHistory.getAlias()));
                            break;

                        // A key not listed above adds no cell for this row.
                        default:

                    }

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            logger.error(e.getMessage());
            // The wrapped exception reaches createTable's catch block and is rethrown there as a
            // DocumentException.
            throw new RuntimeException(e);
        }

    }

    // Method to handle null or empty values for each cell
    private String getCellValue(String value) {
        // Null and empty strings both become "". Any other value passes through unchanged.
        return (value == null || value.isEmpty()) ? "" : value;
    }

    /**
     * Appends the given number of single-space paragraphs. A zero or negative count appends none.
     */
    private static void leaveEmptyLine(Paragraph paragraph, int number) {
        for (int i = 0; i < number; i++) {
            paragraph.add(new Paragraph(" "));
        }
    }

    private String getPdfNameWithDate() {

        // This takes its own clock reading rather than using currentTime.
        String localDateString = LocalDateTime.now().format(DateTimeFormatter.ofPattern(reportFileNameDateFormat));

        // Produces a name of the form "AlertHistory Data-<day>_<month>_<year>.pdf".
        return reportFileName + "-" + localDateString + ".pdf";

    }

    /**
     * Method for adding advanced filter request details to the document.
     *
     * @param document          The document to add filter details to.
     * @param searchRequestData The request containing filter parameters.
     * @throws DocumentException
     */
    private static void addAdvanceFilterRequest(Document document, SearchRequest searchRequestData) throws DocumentException {
        // Pairs filters in list order. A "from" entry starts a line with the column label and
        // value, and a following "to" entry appends its value and ends the line. Filters with any
        // other direction are skipped. For example, severity from 2 then to 4 gives "Record on the
        // basis of Severity: From 2 to 4".
        List<AdvanceFilter> advancedFilters = searchRequestData.getAdvancedFilters();

        if (advancedFilters != null && !advancedFilters.isEmpty()) {

            Paragraph advancedFilterParagraph = new Paragraph();

            Font boldFont = new Font(Font.FontFamily.HELVETICA, 14, Font.BOLD);

            for (AdvanceFilter advanceFilter : advancedFilters) {

                // This sets the same bold font for each filter. Text added later uses it.
                advancedFilterParagraph.setFont(boldFont);

                if ("from".equals(advanceFilter.getDirection())) {

                    advancedFilterParagraph.add("Record on the basis of " + columnMappings.get(advanceFilter.getFieldName()) + ": From " + advanceFilter.getValue());

                } else if ("to".equals(advanceFilter.getDirection())) {

                    advancedFilterParagraph.add(" to " + advanceFilter.getValue());

                    // The empty paragraph ends the current range, so the next "from" pair begins
                    // on its own line.
                    advancedFilterParagraph.add(new Paragraph(""));

                }

            }

            document.add(advancedFilterParagraph);

        }

    }

    /**
     * The target file is created or truncated and then written in one call. The try-with-resources
     * block closes the stream even when the write fails.
     */
    private void savePdfToDestination(byte[] pdfBytes, String destinationPath) {
        // Overwrites any existing file. Errors are logged and rethrown to the caller.
        try (FileOutputStream fos = new FileOutputStream(destinationPath)) {
            fos.write(pdfBytes);
            logger.info("PDF saved to: {}", destinationPath);
        } catch (IOException e) {
            e.printStackTrace();
            logger.error("Failed to save PDF to: {}", destinationPath);
            // The error is rethrown unchecked, so generatePdfReport returns ERROR after the PDF
            // was already built in memory.
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Stores the id, report name, request as JSON, file path, creation time and "InProgress"
     * status. If serialization fails, the stack trace is printed and nothing is saved.
     */
    @Override
    public void createPdfReportRecord(String id, SearchRequest data, String filePath) {
        try {

            PdfReportFilters pdfReportFilters = new PdfReportFilters();
            ObjectMapper objectMapper = new ObjectMapper();

            pdfReportFilters.setId(id);
            pdfReportFilters.setReportName(reportFileName);
            // The whole SearchRequest is serialized, including columns, sort and advanced filters.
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
