/*
 * Renders the Code Blue view rows that match a search request into an iText PDF and writes it to a
 * given file path. It can also store a PdfReportFilters row describing the request.
 * generatePdfReport stamps currentTime and passes it to the page event through init. It then
 * chooses the page size from the column count and adds the title block, the optional
 * advanced-filter summary, and, on a new page, the data table built by createTable and getDbData.
 * The requested column keys drive both the header labels, through columnMappings, and the per-row
 * switch in getDbData, so the two must stay in step. Table failures become an ERROR response,
 * while logo and row failures are only logged.
 */
package com.welrozo.service.pbx.codeBlueReport.service;

import com.welrozo.db.billing.main.entity.PdfReportFilters;
import com.welrozo.db.billing.main.repository.PdfReportRepository;
import com.welrozo.db.telephony.pbx.entity.view.CodeBlueReportView;
import com.welrozo.db.telephony.pbx.repository.CodeBlueReportViewRepository;
import com.welrozo.db.telephony.pbx.specification.CodeBlueReportViewSpecification;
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
 * Builds the Code Blue PDF report for a search request and records each request as a report row.
 * The instance fields currentTime and noOfColumns hold per-run state; DynamicPdfThreadService runs
 * one report at a time on this bean.
 */
@Service("codeBlueReportPDF")
public class CodeBlueReportViewPDF implements PdfGeneratorService {

    private static final Logger logger = LogManager.getLogger(CodeBlueReportViewPDF.class);

    /**
     * This is the title in the heading, the prefix of the download file name, the title given to
     * the page event and the report name stored by createPdfReportRecord.
     */
    private static String reportFileName = "Code Blue Report";
    /**
     * The full month name in this pattern comes from the JVM default locale, because ofPattern is
     * called without one.
     */
    private static String reportFileNameDateFormat = "dd_MMMM_yyyy";
    /**
     * "hh" with "a" gives a 12-hour clock with an AM/PM marker; the same pattern goes to the page
     * event and to the "Report generated on" line.
     */
    private static String localDateFormat = "dd-MM-yyyy hh:mm:ss a";
    /**
     * This is null until the first generatePdfReport call; addLogoAndDocTitle reads it, so it must
     * only run after generatePdfReport has set it.
     */
    LocalDateTime currentTime = null;

    /**
     * Both the page event and addLogoAndDocTitle load the logo from this absolute path. If the
     * image cannot be read, addLogoAndDocTitle skips its whole table, including the report name
     * and date rows, because the table is added to the document only at the end.
     */
    private static String logoImgPath = "/var/www/html/apple-icon.png";

    /**
     * This is static, so every instance shares it; generatePdfReport overwrites it with the
     * requested column count on each run.
     */
    private static int noOfColumns = 0;

    @Autowired
    CodeBlueReportViewRepository codeBlueReportViewRepository;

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

    private static Font COURIER = new Font(Font.FontFamily.COURIER, 20f, Font.BOLD);

    private static Font COURIER_SMALL = new Font(Font.FontFamily.COURIER, 14f, Font.BOLD);

    /**
     * Keys must be spelled exactly as the switch in getDbData and the advanced-filter field names
     * use them; they are case-sensitive, as in "endtime" and "ivrStarttime".
     */
    private static final ConcurrentHashMap<String, String> columnMappings = new ConcurrentHashMap<>();

    static {
        columnMappings.put("callerIdNumber", "Caller Id Number");
        columnMappings.put("codeBlueType", "Code Blue Type");
        columnMappings.put("accessCode", "Access Code");
        columnMappings.put("dialNumber", "Dial Number");
        columnMappings.put("startTime", "Start Time");
        columnMappings.put("answerTime", "Answer Time");
        columnMappings.put("endtime", "End Time");
        columnMappings.put("duration", "Duration");
        columnMappings.put("hangupCause", "Hang Up Cause");
        columnMappings.put("ivrStarttime", "IVR Start Time");
        columnMappings.put("ivrEndtime", "IVR End Time");
        columnMappings.put("ivrDuration", "IVR Duration");
        columnMappings.put("coralDialId", "Coral DialId");
        columnMappings.put("smsText", "SMS Text");
        columnMappings.put("status", "Status");
        columnMappings.put("executionTime", "Execution Time");
    }

    /**
     * This configures the shared PdfPageNumberEvent bean, so it has to run before the writer
     * registers that event. If loading fails, the stack trace is printed and generation goes on
     * with whatever state the event already has.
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

        // This must be set before init and addLogoAndDocTitle, because both use it for the
        // "generated on" text.
        currentTime = LocalDateTime.now();

        init(currentTime);

        logger.info("Start generating pdf for matched columns:");
        try {
            // A null column list throws a NullPointerException here, which leaves the method
            // because the catch below covers only DocumentException and UncheckedIOException.
            noOfColumns = searchRequestData.getColumnNames().size();
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

            Document document;

            // Six or more columns switch to landscape A3 for room; for example, 4 columns stay on
            // portrait A4 and 6 go to A3 rotated.
            if (noOfColumns > 5) {
                document = new Document(PageSize.A3.rotate());
            } else {
                document = new Document(PageSize.A4);
            }

            // The writer targets an in-memory buffer, and the page event is registered before open
            // so that it sees every page, including the first.
            PdfWriter writer = PdfWriter.getInstance(document, byteArrayOutputStream);
            writer.setPageEvent(pageNumberEvent);
            document.open();
            addLogoAndDocTitle(document, searchRequestData, noOfColumns);
            if (searchRequestData.advancedFilters != null && !searchRequestData.advancedFilters.isEmpty()) {
                addAdvanceFilterRequest(document, searchRequestData);
            }
            // The data table always starts on a fresh page, after the title block and any filter
            // summary.
            document.newPage();
            createTable(document, noOfColumns, searchRequestData, principal);
            // The buffer holds a complete PDF only after close, so toByteArray must come after
            // this line.
            document.close();

            byte[] pdfBytes = byteArrayOutputStream.toByteArray();

            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.parseMediaType("application/pdf"));
            // This makes a second LocalDateTime.now() call, so the date in the name can differ
            // from currentTime if generation crosses midnight.
            String filename = getPdfNameWithDate();
            // The PDF is written to filePath. A failed write is rethrown, so the method returns
            // ERROR. The headers built here are not returned.
            savePdfToDestination(pdfBytes, filePath);
            headers.setContentDispositionFormData(filename, filename);
            headers.setCacheControl("must-revalidate, post-check=0, pre-check=0");

            logger.info("PDF generated successfully and saved to: {}", filePath);

            returnValue.setStatus(Constants.Error.OK);
            returnValue.setMessage("File generated and saved successfully");
            // The caller gets the saved file path back, not the PDF bytes.
            returnValue.setData(filePath);
            logger.info("Code Blue Report generated and saved successfully");

            return returnValue;

        } catch (DocumentException | UncheckedIOException e) {
            e.printStackTrace();
            returnValue.setStatus(Constants.Error.ERROR);
            returnValue.setMessage("failed to download");
            logger.info("Code Blue Report failed to download");
            return returnValue;
        }
    }

    /**
     * This builds a borderless one-column table with three rows: logo, report name and generation
     * time. The logo is scaled to fixed fractions of the page, so its aspect ratio is not kept; on
     * A4 (595 x 842 pt), 0.7 and 0.4 give about 416.5 x 336.8 pt.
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
            reportNameCell.setBorder(Rectangle.NO_BORDER);
            Paragraph p1 = new Paragraph(reportFileName, COURIER);
            reportNameCell.addElement(p1);

            PdfPCell dateTimeCell = new PdfPCell();
            dateTimeCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            dateTimeCell.setBorder(Rectangle.NO_BORDER);
            // This uses the same currentTime that init gave the page event, so the heading and the
            // page decorations show one instant.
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
     * This loads every matching row at once, with no paging, adds a spacer, then builds a table
     * with one column per requested key and a repeating header. Any exception, including one from
     * the query, is wrapped in DocumentException so that generatePdfReport reports ERROR; failures
     * inside getDbData are caught there and do not reach this catch.
     */
    private void createTable(Document document, int noOfColumns, SearchRequest searchRequestData, Principal principal) throws DocumentException {
        try {
            logger.info("Starting creation of table for pdf");
            List<CodeBlueReportView> filteredData;

            Specification<CodeBlueReportView> filters = CodeBlueReportViewSpecification.generateFilters(searchRequestData);
            Sort sort = null;
            String sortBy = searchRequestData.sortBy != null && !searchRequestData.sortBy.isEmpty()
                    ? searchRequestData.sortBy : "id";

            // This throws if sortDirection is null. Any value other than "asc" or "desc" leaves
            // the results unsorted. Like the CSV export, an empty sortBy falls back to "id".
            if (searchRequestData.sortDirection.equals("asc")) {
                sort = Sort.by(sortBy).ascending();
            } else if (searchRequestData.sortDirection.equals("desc")) {
                sort = Sort.by(sortBy).descending();
            }

            if (sort != null) {
                // The sorted and unsorted paths differ only in ordering; both return the full
                // filtered result list in memory.
                filteredData = codeBlueReportViewRepository.findAll(filters, sort);
            } else {
                filteredData = codeBlueReportViewRepository.findAll(filters);
            }

            Paragraph paragraph = new Paragraph();
            // Two single-space paragraphs make a gap of two lines above the table.
            leaveEmptyLine(paragraph, 2);
            document.add(paragraph);

            // The table wraps cells purely by count, so every requested key must be one that
            // getDbData handles; otherwise its cells shift into the next row.
            PdfPTable table = new PdfPTable(searchRequestData.getColumnNames().size());

            for (String columnName : searchRequestData.getColumnNames()) {
                BaseColor lightBlue = new BaseColor(2, 111, 194);
                PdfPCell cell = new PdfPCell(new Phrase(columnMappings.get(columnName), new Font(Font.FontFamily.HELVETICA, 12, Font.BOLD, BaseColor.WHITE)));
                cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                cell.setBackgroundColor(lightBlue);
                cell.setBorder(Rectangle.NO_BORDER);
                table.addCell(cell);
            }
            // Marking the first row as a header makes iText repeat it at the top of each page the
            // table spans.
            table.setHeaderRows(1);

            // The header cells above are explicit PdfPCells with their own styling, while the
            // default-cell settings made in getDbData apply only to the data cells that getDbData
            // adds.
            getDbData(table, filteredData, searchRequestData.getColumnNames());
            document.add(table);

        } catch (Exception e) {
            e.printStackTrace();
            logger.error(e.getMessage());
            throw new DocumentException(e);
        }
    }

    /**
     * For each entity this sets the default-cell style, then adds one cell per requested key, in
     * request order. An exception stops the loop at the failing row; the earlier rows stay in the
     * table and the error is only logged.
     */
    private void getDbData(PdfPTable table, List<CodeBlueReportView> filteredData, List<String> columnNames1) {
        try {
            BaseColor lightBackground = new BaseColor(230, 230, 230);

            for (int rowIndex = 0; rowIndex < filteredData.size(); rowIndex++) {
                CodeBlueReportView codeBlueReportView = filteredData.get(rowIndex);
                // Width is set inside the loop, so with no rows the table keeps iText's default
                // width instead of 100%.
                table.setWidthPercentage(100);
                table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
                table.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);
                table.getDefaultCell().setBorder(Rectangle.NO_BORDER);

                // Rows alternate by index: 0 is white, 1 is grey (230, 230, 230), 2 is white
                // again, and so on.
                if (rowIndex % 2 == 0) {
                    table.getDefaultCell().setBackgroundColor(BaseColor.WHITE);
                } else {
                    table.getDefaultCell().setBackgroundColor(lightBackground);
                }

                for (String columnName : columnNames1) {
                    // There is no default branch, so a key not listed here adds no cell for that
                    // row.
                    switch (columnName) {
                        case "callerIdNumber":
                            table.addCell(getCellValue(codeBlueReportView.getCallerIdNumber()));
                            break;
                        case "codeBlueType":
                            table.addCell(getCellValue(codeBlueReportView.getCodeBlueType()));
                            break;
                        case "accessCode":
                            table.addCell(getCellValue(codeBlueReportView.getAccessCode()));
                            break;
                        case "dialNumber":
                            table.addCell(getCellValue(codeBlueReportView.getDialNumber()));
                            break;
                        case "startTime":
                            table.addCell(getCellValue(DateFormatUtility.dateAndTimeFormatter(codeBlueReportView.getStartTime())));
                            break;
                        case "answerTime":
                            table.addCell(getCellValue(DateFormatUtility.dateAndTimeFormatter(codeBlueReportView.getAnswerTime())));
                            break;
                        case "endtime":
                            table.addCell(getCellValue(DateFormatUtility.dateAndTimeFormatter(codeBlueReportView.getEndtime())));
                            break;
                        case "duration":
                            // A null duration gives an empty cell.
                            table.addCell(getCellValue(Objects.toString(codeBlueReportView.getDuration(), null)));
                            break;
                        case "hangupCause":
                            table.addCell(getCellValue(codeBlueReportView.getHangupCause()));
                            break;
                        case "ivrStarttime":
                            table.addCell(getCellValue(DateFormatUtility.dateAndTimeFormatter(codeBlueReportView.getIvrStarttime())));
                            break;
                        case "ivrEndtime":
                            table.addCell(getCellValue(DateFormatUtility.dateAndTimeFormatter(codeBlueReportView.getIvrEndtime())));
                            break;
                        case "ivrDuration":
                            // A numeric value is turned into text, and a null gives an empty cell.
                            table.addCell(getCellValue(Objects.toString(codeBlueReportView.getIvrDuration(), null)));
                            break;
                        case "coralDialId":
                            table.addCell(getCellValue(Objects.toString(codeBlueReportView.getCoralDialId(), null)));
                            break;
                        case "smsText":
                            table.addCell(getCellValue(codeBlueReportView.getSmsText()));
                            break;
                        case "status":
                            table.addCell(getCellValue(codeBlueReportView.getStatus()));
                            break;
                        case "executionTime":
                            table.addCell(getCellValue(codeBlueReportView.getExecutionTime()));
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
     * Only null changes here: an empty string already equals "", so the result is the same.
     */
    private String getCellValue(String value) {
        return (value != null && !value.isEmpty()) ? value : "";
    }

    /**
     * Each " " paragraph adds one line of height; a number of 0 or less adds nothing.
     */
    private static void leaveEmptyLine(Paragraph paragraph, int number) {
        for (int i = 0; i < number; i++) {
            paragraph.add(new Paragraph(" "));
        }
    }

    /**
     * This gives "Code Blue Report-" plus the day, full month name and year joined by underscores,
     * then ".pdf".
     */
    private String getPdfNameWithDate() {
        String localDateString = LocalDateTime.now().format(DateTimeFormatter.ofPattern(reportFileNameDateFormat));
        return reportFileName + "-" + localDateString + ".pdf";
    }

    /**
     * Filters are paired by direction: "from" starts the text "Record on the basis of <label>:
     * From <value>", and "to" appends " to <value>" followed by an empty Paragraph that ends the
     * line. Other directions are ignored. For example, from 1 and to 5 on "duration" gives "Record
     * on the basis of Duration: From 1 to 5".
     */
    private static void addAdvanceFilterRequest(Document document, SearchRequest searchRequestData) throws DocumentException {
        List<AdvanceFilter> advancedFilters = searchRequestData.getAdvancedFilters();

        if (advancedFilters != null && !advancedFilters.isEmpty()) {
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
    }

    /**
     * FileOutputStream creates or truncates the file but not its parent folders, so a missing
     * directory raises an IOException here. That exception is rethrown as UncheckedIOException,
     * and generatePdfReport turns it into ERROR.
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
            pdfReportFilters.setCreatedOnDate(LocalDateTime.now());
            pdfReportFilters.setPdfLocation(filePath);
            pdfReportFilters.setStatus("InProgress");
            pdfReportRepository.save(pdfReportFilters);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
    }

}
