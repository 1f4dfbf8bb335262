/*
 * Renders the agent-action report rows that match a search request into a PDF, writes it to a
 * given file path, and separately stores a job record for the request. generatePdfReport stamps
 * currentTime and hands it, with the logo path, title and date pattern, to the shared page event.
 * It then picks the page size from the column count and writes a logo and title table, an optional
 * summary of the advanced filters and, on a new page, a table of every matching row. Request
 * column keys map to header labels through columnMappings and to entity getters in getDbData.
 * createPdfReportRecord is a separate call that persists the request as JSON under an id.
 */
package com.welrozo.service.coralApps.callcenter.skippedNumber.service;

import com.welrozo.db.billing.main.entity.PdfReportFilters;
import com.welrozo.db.billing.main.repository.PdfReportRepository;
import com.welrozo.db.coralapps.callcenter.entity.view.AgentActionReport;
import com.welrozo.db.coralapps.callcenter.repository.AgentActionReportRepository;
import com.welrozo.db.coralapps.callcenter.specification.AgentActionReportSpecification;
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

@Service("skippedNumberPdf")
public class SkippedNumberPdf implements PdfGeneratorService {
    private static final Logger logger = LogManager.getLogger(SkippedNumberPdf.class);

    /**
     * Used as the PDF title, the page-event title, the prefix of the download file name and the
     * saved record's report name.
     */
    private static String reportFileName = "Skipped Number data";
    /**
     * File-name date pattern: day, full month name and four-digit year, joined by underscores.
     */
    private static String reportFileNameDateFormat = "dd_MMMM_yyyy";
    /**
     * 12-hour clock with an AM/PM marker, used both in the title block and by the page event.
     */
    private static String localDateFormat = "dd-MM-yyyy hh:mm:ss a";
    /**
     * Instance state shared by every call on this singleton bean; generatePdfReport sets it, and
     * the header and date cell read it; DynamicPdfThreadService runs one report at a time on this
     * bean, so they read the report's own timestamp.
     */
    LocalDateTime currentTime = null;
    /**
     * The same absolute path is read for the title-block image and is passed to the page event.
     */
    private static String logoImgPath = "/var/www/html/apple-icon.png";
    /**
     * Static and rewritten on each call; one report runs at a time on this bean, so the count
     * is that report's.
     */
    private static int noOfColumns = 0;

    @Autowired
    DateFormatUtility dateFormatUtility;
    @Autowired
    DynamicPdfThreadService generatingReports;

    @Autowired
    private PdfReportRepository pdfReportRepository;

    @Autowired
    PdfPageNumberEvent pageNumberEvent;


    @Autowired
    private AgentActionReportRepository agentActionReportRepository;

    /**
     * Static and shared by all reports: a 20-point bold title font and a 14-point bold font for
     * the timestamp.
     */
    private static Font COURIER = new Font(Font.FontFamily.COURIER, 20, Font.BOLD);
    private static Font COURIER_SMALL = new Font(Font.FontFamily.COURIER, 14, Font.BOLD);
    /**
     * Maps request field keys to display labels. It is used for the table header cells and for the
     * field names in the advanced-filter summary.
     */
    private static final ConcurrentHashMap<String, String> columnMappings = new ConcurrentHashMap<>();

    static {
        columnMappings.put("phoneNumber", "Phone Number");
        columnMappings.put("campaign", "Campaign");
        columnMappings.put("agentFlow", "Agent Flow");
        columnMappings.put("agentActionTime", "Agent Action Time");
    }

    /**
     * Load failures are only printed, so report generation continues after a failed initialize.
     */
    public void init(LocalDateTime currentTime) {
        try {
            pageNumberEvent.initialize(logoImgPath, reportFileName, localDateFormat, currentTime);
        } catch (BadElementException | IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only DocumentException and UncheckedIOException are turned into an ERROR status. Other
     * runtime exceptions raised in this method, for example from a null column list, reach the
     * caller.
     */
    @Override
    public RequestResponse generatePdfReport(SearchRequest searchRequestData, String filePath, Principal principal) {
        RequestResponse returnValue = new RequestResponse();

        // Record the time of invoking the method
        currentTime = LocalDateTime.now();

        init(currentTime);

        logger.info("Start generating pdf for matched columns:");
        try {
            // More than 5 columns selects landscape A3 and anything else portrait A4. With 4
            // columns, for example, the page is A4 portrait.
            noOfColumns = searchRequestData.getColumnNames().size();

            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            Document document;
            if (noOfColumns > 5) {
                document = new Document(PageSize.A3.rotate());
            } else {
                document = new Document(PageSize.A4);
            }

            // Set PdfPageNumberEvent as the event handler for the document
            PdfWriter writer = PdfWriter.getInstance(document, byteArrayOutputStream);
            // The event is registered before document.open() so that it also sees the first page.
            writer.setPageEvent(pageNumberEvent);


            // open document for writing
            document.open();

            // adding logo, generated time and title of report
            addLogoAndDocTitle(document, searchRequestData, noOfColumns);

            // advancedFilters is read as a field here, and addAdvanceFilterRequest repeats the
            // same null/empty check through the getter.
            if (searchRequestData.advancedFilters != null && !searchRequestData.advancedFilters.isEmpty()) {
                addAdvanceFilterRequest(document, searchRequestData);
            }

            // Create a new page for the table
            document.newPage();

            // adding table
            createTable(document, noOfColumns, searchRequestData, principal);
            // close() flushes everything into byteArrayOutputStream, so toByteArray must come
            // after it to get the complete file.
            document.close();

            // Get the content of the document as a byte array
            byte[] pdfBytes = byteArrayOutputStream.toByteArray();

            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.parseMediaType("application/pdf"));
            // Uses a fresh clock reading rather than currentTime, giving a name such as "Skipped
            // Number data-<day>_<Month>_<year>.pdf".
            String filename = getPdfNameWithDate();

            // A write failure is logged inside savePdfToDestination and rethrown, so the status
            // is set to ERROR below.
            savePdfToDestination(pdfBytes, filePath);

            headers.setContentDispositionFormData(filename, filename);
            headers.setCacheControl("must-revalidate, post-check=0, pre-check=0");

            logger.info("PDF generated successfully and saved to: {}", filePath);

            // The response data is the saved file path, not the PDF bytes.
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
     * Builds a borderless one-column table that stacks the logo, the title and the timestamp. Any
     * DocumentException or IOException, such as an unreadable logo file, is logged and swallowed,
     * and the document then carries no title block.
     */
    private void addLogoAndDocTitle(Document document, SearchRequest filterRequest, Integer columns) {
        try {
            logger.info("finding logo from location");

            PdfPTable table = new PdfPTable(1);
            table.setWidthPercentage(100);

            //LOGO
            PdfPCell logoCell = new PdfPCell();
            logoCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            logoCell.setBorder(Rectangle.NO_BORDER);
            Image img = Image.getInstance(logoImgPath);
            // The logo scales to the page: 50% of the width on landscape A3 and 70% on A4, and 40%
            // of the height on both. On A4 (595×842 points) it becomes about 416.5×336.8 points.
            if (columns > 5) {
                // Set the logo size
                img.scaleAbsolute(document.getPageSize().getWidth() * 0.50f, document.getPageSize().getHeight() * 0.40f);
                img.setAlignment(Element.ALIGN_CENTER);
                logoCell.addElement(img);
            } else {
                // Set the logo size
                img.scaleAbsolute(document.getPageSize().getWidth() * 0.70f, document.getPageSize().getHeight() * 0.40f);
                img.setAlignment(Element.ALIGN_CENTER);
                logoCell.addElement(img);
            }

            // TITLE NAME
            PdfPCell reportNameCell = new PdfPCell();
            reportNameCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            reportNameCell.setBorder(Rectangle.NO_BORDER);
            Paragraph p1 = new Paragraph(reportFileName, COURIER);
            reportNameCell.addElement(p1);

            // DATE TIME
            PdfPCell dateTimeCell = new PdfPCell();
            dateTimeCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            dateTimeCell.setBorder(Rectangle.NO_BORDER);
            // Reads currentTime, so this must run after generatePdfReport assigns it.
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
     * Loads every matching row with no paging and renders the table. Errors are logged and
     * rethrown, so the report fails.
     */
    private void createTable(Document document, int noOfColumns, SearchRequest searchRequestData, Principal principal) throws DocumentException {
        try {
            logger.info("Starting creation of table for pdf");

            //getting data from database
            Specification<AgentActionReport> filters = AgentActionReportSpecification.generateFilters(searchRequestData);

            // sorting
            Sort sort = null;
            // Same fallback as the paged service: an empty or null sortBy sorts by "phoneNumber".
            String sortBy = searchRequestData.sortBy != null && !searchRequestData.sortBy.isEmpty()
                    ? searchRequestData.sortBy : "phoneNumber";
            // A null sortDirection throws here. The catch below wraps that in DocumentException,
            // so the report ends with status ERROR.
            if (searchRequestData.sortDirection.equals("asc")) {
                sort = Sort.by(sortBy).ascending();
            } else if (searchRequestData.sortDirection.equals("desc")) {
                sort = Sort.by(sortBy).descending();
            }

            //finding all data
            List<AgentActionReport> filteredData;
            if (sort != null) {
                filteredData = agentActionReportRepository.findAll(filters, sort);
            } else {
                filteredData = agentActionReportRepository.findAll(filters);
            }

            Paragraph paragraph = new Paragraph();
            leaveEmptyLine(paragraph, 2);
            document.add(paragraph);
            // The table has one column per requested name, and each name gets one blue header cell
            // in request order.
            PdfPTable table = new PdfPTable(searchRequestData.getColumnNames().size());

            for (String columnName : searchRequestData.getColumnNames()) {
                BaseColor lightBlue = new BaseColor(2, 111, 194); //RGB Value for the color (#026fc2).
                PdfPCell cell = new PdfPCell(new Phrase(columnMappings.get(columnName),new Font(Font.FontFamily.HELVETICA, 12, Font.BOLD, BaseColor.WHITE)));
                cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                cell.setBackgroundColor(lightBlue); // Set the background color to light blue
                cell.setBorder(Rectangle.NO_BORDER);
                table.addCell(cell);
            }


            // Set the table header row to be repeated on every page
            table.setHeaderRows(1);

            // inserting the all row value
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
     * Adds one cell per requested column for each entity, in request order. addCell(String) styles
     * each cell from the table's default cell. Exceptions are logged and swallowed, so rows added
     * before a failure stay in the table.
     */
    private void getDbData
            (PdfPTable table, List<AgentActionReport> filteredData, List<String> columnNames) {
        try {
            // Define a light background color for every other row
            BaseColor lightBackground = new BaseColor(230, 230, 230);  // RGB Value for the color (#E6E6E6).

            for (int rowIndex = 0; rowIndex < filteredData.size(); rowIndex++) {
                AgentActionReport agentActionReport = filteredData.get(rowIndex);

                // Default cell layout: centered, without border
                table.setWidthPercentage(100);
                table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
                table.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);
                table.getDefaultCell().setBorder(Rectangle.NO_BORDER);

                // Apply the background color based on the row index
                if (rowIndex % 2 == 0) {
                    table.getDefaultCell().setBackgroundColor(BaseColor.WHITE);
                } else {
                    table.getDefaultCell().setBackgroundColor(lightBackground);
                }
                for (String columnName : columnNames) {
                    // A column name outside these four cases adds no cell for that row.
                    switch (columnName) {

                        case "phoneNumber":
                            table.addCell(getCellValue(agentActionReport.getPhoneNumber()));
                            break;
                        case "campaign":
                            table.addCell(getCellValue(agentActionReport.getCampaign()));
                            break;
                        case "agentFlow":
                            table.addCell(getCellValue(agentActionReport.getAgentFlow()));
                            break;
                        case "agentActionTime":
                            // The timestamp is formatted by DateFormatUtility.dateAndTimeFormatter
                            // before the empty check.
                            table.addCell(getCellValue(DateFormatUtility.dateAndTimeFormatter(agentActionReport.getAgentActionTime())));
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
     * Maps null to ""; every other value, including "", comes back unchanged.
     */
    private String getCellValue(String value) {
        return (value != null && !value.isEmpty()) ? value : "";
    }

    /**
     * Adds the given number of single-space paragraphs as vertical spacing.
     */
    private static void leaveEmptyLine(Paragraph paragraph, int number) {
        for (int i = 0; i < number; i++) {
            paragraph.add(new Paragraph(" "));
        }
    }

    private String getPdfNameWithDate() {
        String localDateString = LocalDateTime.now().format(DateTimeFormatter.ofPattern(reportFileNameDateFormat));
        return reportFileName + "-" + localDateString + ".pdf";

    }

    /**
     * A "from" filter followed by a "to" filter renders as one line. For example, agentActionTime
     * from A to B gives "Record on the basis of Agent Action Time: From A to B". A "to" with no
     * preceding "from" appends " to Y" to the previous text, and other directions are ignored.
     */
    private static void addAdvanceFilterRequest(Document document, SearchRequest searchRequestData)
            throws DocumentException {
        List<AdvanceFilter> advancedFilters = searchRequestData.getAdvancedFilters();

        if (advancedFilters != null && !advancedFilters.isEmpty()) {
            Paragraph advancedFilterParagraph = new Paragraph();
            Font boldFont = new Font(Font.FontFamily.HELVETICA, 14, Font.BOLD);

            for (AdvanceFilter advanceFilter : advancedFilters) {
                // Set on each pass, but always to the same bold font, which applies to the strings
                // added after it.
                advancedFilterParagraph.setFont(boldFont);

                if ("from".equals(advanceFilter.getDirection())) {
                    advancedFilterParagraph.add("Record on the basis of " + columnMappings.get(advanceFilter.getFieldName()) + ": From " + advanceFilter.getValue());
                } else if ("to".equals(advanceFilter.getDirection())) {
                    advancedFilterParagraph.add(" to " + advanceFilter.getValue());
                    // The empty Paragraph ends the line, so the next "from" pair starts on a new
                    // line.
                    advancedFilterParagraph.add(new Paragraph(""));  // Move to the next line
                }
            }

            document.add(advancedFilterParagraph);
        }
    }

    /**
     * Overwrites any existing file at the path. Failures are logged and rethrown unchecked to the
     * caller.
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

    /**
     * Saves the request as JSON with status "InProgress", created now. A serialisation failure
     * skips the save silently.
     */
    @Override
    public void createPdfReportRecord(String id, SearchRequest data, String filePath) {
        try {
            PdfReportFilters pdfReportFilters = new PdfReportFilters();
            ObjectMapper objectMapper = new ObjectMapper();
            pdfReportFilters.setId(id);
            pdfReportFilters.setReportName(reportFileName);
            // The whole request, as Jackson serializes it, is stored, so the record keeps the
            // columns, sort and filters used for the report.
            pdfReportFilters.setFilterParameters(objectMapper.writeValueAsString(data));
            pdfReportFilters.setCreatedOnDate(LocalDateTime.now());
            pdfReportFilters.setPdfLocation(filePath);
            pdfReportFilters.setStatus("InProgress");

            // Runs only when serialization succeeded, because it comes after writeValueAsString in
            // the same try.
            pdfReportRepository.save(pdfReportFilters);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
    }

}
