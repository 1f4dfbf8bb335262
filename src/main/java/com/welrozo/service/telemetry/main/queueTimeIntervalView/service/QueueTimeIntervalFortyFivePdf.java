/*
 * Builds the queue time interval PDF report for a search request, writes it to a given file path,
 * and can store a pending report record. generatePdfReport prepares the page event with a logo and
 * timestamp, and picks the page size from the column count. It then adds a title block, an
 * optional summary of the advanced filters, and, on a new page, a table of rows from the view
 * repository. Those rows are filtered by the request and, for team leaders, by their queues. The
 * request's column names choose both the header labels through columnMappings and the cells filled
 * for each row in getDbData, and the result is reported as a RequestResponse.
 */
package com.welrozo.service.telemetry.main.queueTimeIntervalView.service;

import com.welrozo.db.billing.main.entity.PdfReportFilters;
import com.welrozo.db.billing.main.repository.PdfReportRepository;
import com.welrozo.db.telemetry.main.entity.view.QueueTimeIntervalFortyFiveView;
import com.welrozo.db.telemetry.main.repository.QueueTimeIntervalFortyFiveViewRepository;
import com.welrozo.db.telemetry.main.specification.QueueTimeIntervalFortyFiveViewSpecification;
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

@Service("queueTimeIntervalPdfService")
public class QueueTimeIntervalFortyFivePdf implements PdfGeneratorService {
    /**
     * Title shown in the header block, used as the base of the download file name, and stored as
     * the report name in createPdfReportRecord.
     */
    private static String reportFileName = "Queue-Time-Interval";
    /**
     * Pattern for the date part of the file name: two-digit day, full month name and four-digit
     * year, joined by underscores.
     */
    private static String reportFileNameDateFormat = "dd_MMMM_yyyy";
    /**
     * Twelve-hour clock with an AM/PM marker, used for the generated-on line and also handed to
     * the page event.
     */
    private static String localDateFormat = "dd-MM-yyyy hh:mm:ss a";
    /**
     * Set at the start of each generatePdfReport call and read by addLogoAndDocTitle; it is null
     * until the first report starts.
     */
    LocalDateTime currentTime = null;
    /**
     * Absolute file path of the logo, read both by the page event and by addLogoAndDocTitle; if it
     * cannot be loaded, the title block is left out.
     */
    private static String logoImgPath = "/var/www/html/apple-icon.png";

    private static int noOfColumns = 0;

    private static final Logger logger = LogManager.getLogger(QueueTimeIntervalPdf.class);


    @Autowired
    QueueTimeIntervalFortyFiveViewRepository queueTimeIntervalFortyFiveViewRepository;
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
     * Bold Courier, 20 points for the report title and 14 points for the generated-on line.
     */
    private static Font COURIER = new Font(Font.FontFamily.COURIER, 20f, Font.BOLD);
    private static Font COURIER_SMALL = new Font(Font.FontFamily.COURIER, 14f, Font.BOLD);





    /**
     * Maps request column keys to display labels. The same keys select the cell value in getDbData
     * and name the field in the filter summary, and a key missing from the map yields null from
     * get.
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
     * Gives the logo, title, time pattern and report time to the shared page event before the
     * writer uses it; a load error is only printed, so generation goes on.
     */
    public void init(LocalDateTime currentTime) {
        try {
            // Initialize the PageNumberEvent with necessary parameters
            pageNumberEvent.initialize(logoImgPath, reportFileName, localDateFormat, currentTime);
        } catch (BadElementException | IOException e) {
            e.printStackTrace();
        }

    }


    @Override
    public RequestResponse generatePdfReport(SearchRequest searchRequestData, String filePath, Principal principal) {
        RequestResponse returnValue = new RequestResponse();
        // currentTime is an instance field read later by addLogoAndDocTitle, so the header
        // timestamp comes from the last call that set it; DynamicPdfThreadService runs one
        // report at a time on this singleton service.
        currentTime = LocalDateTime.now();
        init(currentTime);
        logger.info("Start generating pdf for matched columns:");
        try {
            // noOfColumns is a static field shared by every instance and request, one report at a
            // time on this bean; the local copy passed to addLogoAndDocTitle and createTable is
            // what those steps actually use.
            noOfColumns = searchRequestData.getColumnNames().size();
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // Set the page size based on the number of columns
            Document document;
            // More than five columns switches to landscape A3: seven columns give a 1191 by 842
            // point page instead of the 595 by 842 portrait A4 used for five or fewer.
            if (noOfColumns > 5) {
                document = new Document(PageSize.A3.rotate());
            } else {
                document = new Document(PageSize.A4);
            }

            PdfWriter writer = PdfWriter.getInstance(document, byteArrayOutputStream);
            // Set the custom page event to add page numbers
            writer.setPageEvent(pageNumberEvent);
            // The page event is registered before open, so it already applies to the first page.
            document.open();

            addLogoAndDocTitle(document, searchRequestData, noOfColumns);

            if (searchRequestData.advancedFilters != null && !searchRequestData.advancedFilters.isEmpty()) {
                addAdvanceFilterRequest(document, searchRequestData);
            }
            // The table always starts on a fresh page after the title block and the filter
            // summary.
            document.newPage();
            // Any failure while querying or building the table arrives here as a
            // DocumentException, which the catch below turns into the error response.
            createTable(document, noOfColumns, searchRequestData, principal);

            document.close();

            // Get the PDF as a byte array
            byte[] pdfBytes = byteArrayOutputStream.toByteArray();

            // Set up the HTTP response headers for PDF download
            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.parseMediaType("application/pdf"));
            // The file name takes the date from a fresh clock read, not from currentTime.
            String filename = getPdfNameWithDate();

            // The file is written to filePath before success is reported; a write failure inside
            // savePdfToDestination ends in the error response below.
            savePdfToDestination(pdfBytes, filePath);

            headers.setContentDispositionFormData(filename, filename);
            headers.setCacheControl("must-revalidate, post-check=0, pre-check=0");
            logger.info("PDF generated successfully and saved to: {}", filePath);
            // On success the saved path is returned as the response data.
            returnValue.setStatus(Constants.Error.OK);
            returnValue.setMessage("File generated and saved successfully");
            returnValue.setData(filePath);
            logger.info("NMS report generated and saved successfully");
            return returnValue;

        } catch (DocumentException | UncheckedIOException e) {
            e.printStackTrace();
            // The error response carries no data; only document errors and the unchecked file
            // write failure are caught here, so other runtime exceptions leave the method.
            returnValue.setStatus(Constants.Error.ERROR);
            returnValue.setMessage("failed to download");
            logger.info("NMS report failed to download");
            return returnValue;
        }
    }

    /**
     * Adds a one-column borderless table holding the logo, the title and the generated-on time.
     * The logo is stretched to a share of the page. On landscape A3 that is half the width, about
     * 595 points, and 40 percent of the height, about 337. On A4 it is 70 percent of the width,
     * about 416, with the same height share. An unreadable image or a document error is logged,
     * the whole block is skipped and the report continues.
     */
    private void addLogoAndDocTitle(Document document, SearchRequest filterRequest, Integer columns) {

        try {
            logger.info("finding logo from location");
            PdfPTable table = new PdfPTable(1);
            table.setWidthPercentage(100f);

            PdfPCell logoCell = new PdfPCell();
            logoCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            logoCell.setBorder(Rectangle.NO_BORDER);
            Image img = Image.getInstance(logoImgPath);

            if (columns > 5) {
                img.scaleAbsolute(document.getPageSize().getWidth() * 0.5f, document.getPageSize().getHeight() * 0.4f);
                img.setAlignment(Image.MIDDLE);
                logoCell.addElement(img);
            } else {
                img.scaleAbsolute(document.getPageSize().getWidth() * 0.7f, document.getPageSize().getHeight() * 0.4f);
                img.setAlignment(Image.MIDDLE);
                logoCell.addElement(img);
            }


            PdfPCell reportNameCell = new PdfPCell();
            reportNameCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            reportNameCell.setBorder(Rectangle.NO_BORDER);
            Paragraph p1 = new Paragraph(reportFileName, COURIER);
            reportNameCell.addElement(p1);


            PdfPCell dateTimeCell = new PdfPCell();
            dateTimeCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            dateTimeCell.setBorder(Rectangle.NO_BORDER);
            // Uses the instance currentTime, so the shown time is when this report started,
            // matching the time given to the page event.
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
     * Queries the view, then builds a table with one column per requested key, a styled header row
     * and the data rows. Team leaders see only rows for the queues returned by queueTLService; the
     * specification gets the flag and that list, and the list stays null for other users. Sorting
     * falls back to the queue field when sortBy is null or blank.
     */
    private void createTable(Document document, int noOfColumns, SearchRequest searchRequestData, Principal principal) throws DocumentException {
        try {
            logger.info("Starting creation of table for pdf");

            boolean teamLeaderUser = false;
            if (userService.checkRoleTL(principal.getName())) {
                teamLeaderUser = true;
            }
            List<String> queueId = null;
            if (teamLeaderUser) {
                queueId = queueTLService.getQueueListByTeamLeader(principal.getName());
            }

            Specification<QueueTimeIntervalFortyFiveView> filters = QueueTimeIntervalFortyFiveViewSpecification.generateFilters(searchRequestData, teamLeaderUser, queueId);

            Sort sort = null;
            String sortBy = searchRequestData.sortBy != null && !searchRequestData.sortBy.isEmpty()
                    ? searchRequestData.sortBy : "queue";

            // Any sortDirection other than exactly "asc" or "desc" leaves sort null, and the data
            // is fetched unsorted. A null sortDirection throws here, and the broad catch below
            // passes it on, so the report fails.
            if (searchRequestData.sortDirection.equals("asc")) {
                sort = Sort.by(sortBy).ascending();
            } else if (searchRequestData.sortDirection.equals("desc")) {
                sort = Sort.by(sortBy).descending();
            }

            List<QueueTimeIntervalFortyFiveView> filteredData;

            if (sort != null) {
                filteredData = queueTimeIntervalFortyFiveViewRepository.findAll(filters, sort);
            } else {
                filteredData = queueTimeIntervalFortyFiveViewRepository.findAll(filters);
            }

            // The column count follows the request list, the same count that chose the page size.
            PdfPTable table = new PdfPTable(searchRequestData.getColumnNames().size());
            //The below code will take column names from the Search request and map it with our predefined values and put that name in table.
            for (String columnName : searchRequestData.getColumnNames()) {
                BaseColor lightBlue = new BaseColor(2, 111, 194);
                // Header text is the mapped label in white bold Helvetica on a blue background.
                PdfPCell cell = new PdfPCell(new Phrase(columnMappings.get(columnName), new Font(Font.FontFamily.HELVETICA, 12, Font.BOLD, BaseColor.WHITE)));
                cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                cell.setBackgroundColor(lightBlue);
                cell.setBorder(Rectangle.NO_BORDER);
                table.addCell(cell);
            }

            // Marks the first row as the header, which iText repeats at the top of each page the
            // table spans.
            table.setHeaderRows(1);
            getDbData(table, filteredData, searchRequestData.getColumnNames());

            document.add(table);
        } catch (Exception e) {
            e.printStackTrace();
            logger.error(e.getMessage());
            // Every exception is wrapped, so a failure in the role check, the queue lookup or the
            // repository fails the whole report.
            throw new DocumentException(e);
        }
    }

    /**
     * Adds one row per fetched record, with one cell per requested column in request order. Cells
     * go through addCell(String), so they take the default cell's centering, no border and the
     * background chosen for the current row. An exception part way through is logged and not
     * rethrown, so the table keeps the rows already added.
     */
    private void getDbData(PdfPTable table, List<QueueTimeIntervalFortyFiveView> filteredData, List<String> columnNames) {
        try {

            BaseColor lightBackground = new BaseColor(230, 230, 230);
            for (int rowIndex = 0; rowIndex < filteredData.size(); rowIndex++) {
                QueueTimeIntervalFortyFiveView queueTimeIntervalFortyFiveView = filteredData.get(rowIndex);
                table.setWidthPercentage(100f); // Set table width to 100%
                table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
                table.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);
                table.getDefaultCell().setBorder(Rectangle.NO_BORDER);

                // Set alternating background color
                if (rowIndex % 2 == 0) {
                    table.getDefaultCell().setBackgroundColor(BaseColor.WHITE);
                } else {
                    table.getDefaultCell().setBackgroundColor(lightBackground);
                }

                for (String columnName : columnNames) {
                    switch (columnName) {
                        case "st":
                            // A null start or end time, or queue name, gives an empty cell.
                            table.addCell(getCellValue(queueTimeIntervalFortyFiveView.getSt() != null ? queueTimeIntervalFortyFiveView.getSt().toString() : null));
                            break;
                        case "et":
                            table.addCell(getCellValue(queueTimeIntervalFortyFiveView.getEt() != null ? queueTimeIntervalFortyFiveView.getEt().toString() : null));
                            break;
                        case "queue":
                            table.addCell(getCellValue(queueTimeIntervalFortyFiveView.getQueue()));
                            break;
                        case "queueName":
                            table.addCell(getCellValue(queueTimeIntervalFortyFiveView.getQueueName()));
                            break;
                        case "callOffered":
                            table.addCell(getCellValue(queueTimeIntervalFortyFiveView.getCallOffered().toString()));
                            break;
                        case "answered":
                            table.addCell(getCellValue(queueTimeIntervalFortyFiveView.getAnswered().toString()));
                            break;
                        case "noAnswer":
                            table.addCell(getCellValue(queueTimeIntervalFortyFiveView.getNoAnswer().toString()));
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
     * Returns the value unchanged, or an empty string for null or empty input, so every cell gets
     * text.
     */
    private String getCellValue(String value) {
        return (value != null && !value.isEmpty()) ? value : "";
    }

    /**
     * Appends the given number of blank paragraphs; a count of zero or less adds none.
     */
    private static void leaveEmptyLine(Paragraph paragraph, int number) {
        for (int i = 0; i < number; i++) {
            paragraph.add(new Paragraph(" "));
        }
    }

    /**
     * Yields the title, a hyphen, the date in reportFileNameDateFormat and the .pdf suffix, in the
     * form Queue-Time-Interval-dd_MonthName_yyyy.pdf.
     */
    private String getPdfNameWithDate() {
        String localDateString = LocalDateTime.now().format(DateTimeFormatter.ofPattern(reportFileNameDateFormat));

        return reportFileName + "-" + localDateString + ".pdf";
    }

    /**
     * Writes one bold Helvetica paragraph that summarizes range filters. A filter with direction
     * from starts a line with the field label and its value. A following to filter appends its
     * value and an empty paragraph that ends the line. Filters with any other direction add
     * nothing, so a range reads correctly only when its from entry comes before its to entry in
     * the list.
     */
    private static void addAdvanceFilterRequest(Document document, SearchRequest searchRequestData) throws DocumentException {

        List<AdvanceFilter> advancedFilters = searchRequestData.getAdvancedFilters();
        if (advancedFilters != null && !advancedFilters.isEmpty()) {
            // Create a new paragraph for additional data
            Paragraph advancedFilterParagraph = new Paragraph();

            // Add specific style to the additional data paragraph
            Font boldFont = new Font(Font.FontFamily.HELVETICA, 14, Font.BOLD);

            // Add additional properties with the same style
            for (AdvanceFilter advanceFilter : advancedFilters) {
                advancedFilterParagraph.setFont(boldFont); // Set the style for all text in the paragraph
                if ("from".equals(advanceFilter.getDirection())) {
                    // The field label comes from columnMappings, so an unmapped field name is
                    // printed as the text null by string concatenation.
                    advancedFilterParagraph.add("Record on the basis of " + columnMappings.get(advanceFilter.getFieldName()) + ": From " + advanceFilter.getValue());
                } else if ("to".equals(advanceFilter.getDirection())) {
                    advancedFilterParagraph.add(" to " + advanceFilter.getValue());
                    advancedFilterParagraph.add(new Paragraph(""));
                }
            }
            document.add(advancedFilterParagraph);
        }
    }

    /**
     * Writes the bytes to the path, creating or overwriting the file. An IOException is logged and
     * rethrown unchecked, so generatePdfReport returns its error response.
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
