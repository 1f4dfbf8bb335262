/*
 * Builds a PDF of lead dialing summary rows selected by a SearchRequest, writes it to a
 * caller-given path, and saves a tracking record. generatePdfReport stamps the time, sets up the
 * page-number event, picks the page size from the column count, then adds a logo and title block,
 * an optional from/to filter summary and, on a new page, the data table. createTable turns the
 * request into a JPA Specification and optional Sort and loads every matching row, and getDbData
 * writes one cell per requested column per row. currentTime is set at the start of each run and
 * read when the title block is drawn.
 */
package com.welrozo.service.coralApps.callcenter.leadSummaryInternalView.service;

import com.welrozo.db.billing.main.entity.PdfReportFilters;
import com.welrozo.db.billing.main.repository.PdfReportRepository;
import com.welrozo.db.coralapps.callcenter.entity.view.LeadDialingSummaryView;
import com.welrozo.db.coralapps.callcenter.repository.LeadDialingSummaryViewRepository;
import com.welrozo.db.coralapps.callcenter.specification.LeadDialingSummaryViewSpecification;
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
import com.itextpdf.text.Font.FontFamily;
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
import java.util.ArrayList;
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

@Service("leadDialSummaryPdf")
public class LeadDialSummaryPdf implements PdfGeneratorService {

    /**
     * The same text is the page title, the title handed to the page event, the prefix of the
     * download file name and the reportName saved with each tracking record.
     */
    private static String reportFileName = "Lead Dial Summary Report";
    /**
     * Day, full month name and year joined by underscores; getPdfNameWithDate appends this to the
     * report name after a hyphen.
     */
    private static String reportFileNameDateFormat = "dd_MMMM_yyyy";
    /**
     * Twelve-hour clock with an AM/PM marker; used for the "Report generated on" line and passed
     * to the page event so both show the same format.
     */
    private static String localDateFormat = "dd-MM-yyyy hh:mm:ss a";

    /**
     * Instance state on a singleton bean; DynamicPdfThreadService runs one report at a time on
     * this bean, so the timestamp belongs to the report being written.
     */
    LocalDateTime currentTime = null;

    /**
     * Absolute path read both by the page event and by Image.getInstance in addLogoAndDocTitle; if
     * the file can't be read there, the logo, title and date are all left out, but the report
     * still completes.
     */
    private static String logoImgPath = "/var/www/html/apple-icon.png";
    /**
     * Static and rewritten on every generatePdfReport call; one report runs at a time on this
     * bean, so it holds that report's count.
     */
    private static int noOfColumns = 0;

    private static final Logger logger = LogManager.getLogger(LeadDialSummaryPdf.class);

    @Autowired
    LeadDialingSummaryViewRepository leadDialingSummaryViewRepository;

    @Autowired
    DynamicPdfThreadService generatingReports;

    /**
     * Target of createPdfReportRecord; generation itself never writes to it.
     */
    @Autowired
    private PdfReportRepository pdfReportRepository;

    @Autowired
    PdfPageNumberEvent pageNumberEvent;

    @Autowired
    DateFormatUtility dateFormatUtility;

    /**
     * Used only to turn a campaign filter value into the campaign list that the Specification
     * receives.
     */
    @Autowired
    LeadDialingSummaryViewService leadDialingSummaryViewService;

    // for header
    private static Font COURIER = new Font(FontFamily.COURIER, 20, Font.BOLD);
    /**
     * The 20-point Courier above is for the report name; this 14-point one is for the generated-on
     * line.
     */
    private static Font COURIER_SMALL = new Font(FontFamily.COURIER, 14, Font.BOLD);

    /**
     * @desc For pdf header column name Mapping
     */
    private static final ConcurrentHashMap<String, String> columnMappings = new ConcurrentHashMap<String, String>();
    static {
        // Keys are the column names a request may list, and the values serve as header text and as
        // labels in the filter summary. getDbData's switch matches the same keys, so adding a
        // column means adding it both here and there.
        columnMappings.put("campaign", "Campaign");
        columnMappings.put("phoneNumber", "Dialed No");
        columnMappings.put("uploaded", "Uploaded");
        columnMappings.put("dialed", "Dialed");
        columnMappings.put("redialed", "Redialed");
        columnMappings.put("redialedOn", "Redialed On");
        columnMappings.put("dialingPending", "Pending");
        columnMappings.put("answered", "Answered");
        columnMappings.put("userBusy", "User Busy");
        columnMappings.put("notReachable", "Not Reachable");
        columnMappings.put("others", "Others");
        columnMappings.put("hangupCause", "Hangup Cause");
        columnMappings.put("coralDialId", "Called On");
        columnMappings.put("ccAgent", "Agent");
        columnMappings.put("duration", "Duration (Sec)");
        columnMappings.put("billSec", "Talk Time (Sec)");
        columnMappings.put("bridgeUuid", "Bridge Uuid");

    }

    /**
     * Gives the page-number event the logo path, title, date pattern and this run's timestamp
     * before any page is written. If the logo can't be loaded, the exception is only printed and
     * generation carries on.
     */
    public void init(LocalDateTime currentTime) {
        try {
            pageNumberEvent.initialize(logoImgPath, reportFileName, localDateFormat, currentTime);
        } catch (BadElementException | IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns OK with the saved file path as its data, or ERROR with "failed to download" when a
     * DocumentException (from iText or createTable) or an UncheckedIOException (from the file
     * save) is thrown; any other exception propagates to the caller. The whole PDF is built in
     * memory before anything is written to filePath.
     */
    @Override
    public RequestResponse generatePdfReport(SearchRequest searchRequestData, String filePath, Principal principal) {

        RequestResponse returnValue = new RequestResponse();
        // Taken once so the title block and the page event show the same instant.
        currentTime = LocalDateTime.now();

        // Must run before document.open, so that the event is ready before the first page event
        // fires.
        init(currentTime);
        logger.info("Start generating pdf for matched columns:");
        // byte of array of pdf
        try {
            // A null column list throws NullPointerException here, which this method does not
            // catch.
            noOfColumns = searchRequestData.getColumnNames().size();
            // The PDF collects here, and its bytes are complete only after document.close() below.
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            Document document;

            // More than five columns uses landscape A3 (1191×842 pt); five or fewer uses portrait
            // A4 (595×842 pt). For example, 6 columns gives A3 rotated and 5 gives A4.
            if (noOfColumns > 5) {
                document = new Document(PageSize.A3.rotate());
            } else {
                document = new Document(PageSize.A4);
            }

            // Create a PdfWriter instance to write to the ByteArrayOutputStream
           PdfWriter writer = PdfWriter.getInstance(document, byteArrayOutputStream);

           // for adding page number at footer
            writer.setPageEvent(pageNumberEvent);

            // Open the document to start adding content
            document.open();

            // Receives the same column count, so the logo is scaled to match the chosen page.
            addLogoAndDocTitle(document, searchRequestData, noOfColumns);

            // advanced filter adding
            if(searchRequestData.advancedFilters != null && !searchRequestData.advancedFilters.isEmpty()) {
                addAdvanceFilterRequest(document, searchRequestData);
            }

            // Puts the data table on a fresh page after the title block and any filter summary.
            document.newPage();
            // Failures inside createTable are logged and rethrown as DocumentException, so the
            // report is marked as failed.
            createTable(document, noOfColumns, searchRequestData);

            // Close the document to finalize the PDF
            document.close();

            // Get the byte array data from the ByteArrayOutputStream
            byte[] pdfBytes = byteArrayOutputStream.toByteArray();

            // Response headers and file name for the PDF report
            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.parseMediaType("application/pdf"));
            String filename = getPdfNameWithDate();

            // Save the PDF file to the destination folder
            savePdfToDestination(pdfBytes, filePath);

            // Set the Content-Disposition header to trigger a download
            headers.setContentDispositionFormData(filename, filename);
            headers.setCacheControl("must-revalidate, post-check=0, pre-check=0");

            logger.info("PDF generated successfully and saved to: {}", filePath);

            returnValue.setStatus(Constants.Error.OK);
            returnValue.setMessage("File generated and saved successfully");
            // The data is the path of the saved file, not the PDF bytes.
            returnValue.setData(filePath);

            logger.info("NMS report generated and saved successfully");
        } catch (DocumentException | UncheckedIOException e) {
            // The exception is only printed, and the log gets a fixed message, so the returned
            // status is the caller's only sign of failure.
            e.printStackTrace();
            returnValue.setStatus(Constants.Error.ERROR);
            returnValue.setMessage("failed to download");
            logger.info("NMS report failed to download");
        }
        return returnValue;
    }

    /**
     * One full-width, borderless, single-column table with three rows: logo, report name and
     * generation time. The table is added only at the end, so any DocumentException or IOException
     * (such as an unreadable logo) drops the whole block; it is logged, and the report goes on
     * without it.
     */
    private void addLogoAndDocTitle(Document document, SearchRequest filterRequest, Integer columns) {
        try {
            logger.info("finding logo from location");
            PdfPTable table = new PdfPTable(1);
            table.setWidthPercentage(100);

            // Create a cell and add the logo image
            PdfPCell logoCell = new PdfPCell();
            logoCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            logoCell.setBorder(PdfPCell.NO_BORDER);

            Image img = Image.getInstance(logoImgPath);
            // Same more-than-five threshold as the page-size choice, so this branch is the A3
            // landscape case. The logo is stretched to fixed page fractions, ignoring its own
            // aspect ratio: 0.5×1191 by 0.4×842, about 596×337 pt, on A3, and 0.7×595 by 0.4×842,
            // about 417×337 pt, on A4.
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
            reportNameCell.setBorder(PdfPCell.NO_BORDER);


            Paragraph p1 = new Paragraph(reportFileName, COURIER);

            reportNameCell.addElement(p1);

            // PDF GENERATION DATE AND TIME
            PdfPCell dateTimeCell = new PdfPCell();
            dateTimeCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            dateTimeCell.setBorder(Rectangle.NO_BORDER);

            // Depends on generatePdfReport having set currentTime first; while it is still null
            // this line throws NullPointerException.
            String localDateString = currentTime.format(DateTimeFormatter.ofPattern(localDateFormat));

            Paragraph p2 = new Paragraph("Report generated on " + localDateString, COURIER_SMALL);
            dateTimeCell.addElement(p2);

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
     * Callers expect DocumentException; everything, including NullPointerException, is logged here
     * and rethrown as DocumentException.
     */
    private void createTable(Document document, int noOfColumns, SearchRequest searchRequestData)
            throws DocumentException {

        try {
            logger.info("Starting creation of table for pdf");
            // Stays empty unless a campaign filter exists; it goes to the Specification builder in
            // both cases.
            List<String> cam = new ArrayList<>();
            // If several filters name "campaign", the last one wins. A null advancedFilters list
            // means no campaign filter.
            for(AdvanceFilter filter : searchRequestData.advancedFilters != null
                    ? searchRequestData.advancedFilters : new ArrayList<AdvanceFilter>()){
                // The name match ignores case. A filter with a null field name throws here and,
                // through the catch below, marks the report as failed.
                if(filter.getFieldName().equalsIgnoreCase("campaign")){
                    cam = leadDialingSummaryViewService.getCampaignList(filter.getValue());
                }
            }
            // Use Specifications
            Specification<LeadDialingSummaryView> filters = LeadDialingSummaryViewSpecification.generateFilters(searchRequestData,cam);
            Sort sort = null;

            // Any direction other than exactly "asc" or "desc" (case-sensitive), including none,
            // leaves the results unsorted. As in the CSV export, a null or empty sortBy
            // falls back to campaign.
            String sortBy = searchRequestData.sortBy != null && !searchRequestData.sortBy.isEmpty()
                    ? searchRequestData.sortBy : "campaign";
            if ("asc".equals(searchRequestData.sortDirection)) {
                sort = Sort.by(sortBy).ascending();
            } else if ("desc".equals(searchRequestData.sortDirection)) {
                sort = Sort.by(sortBy).descending();
            }

            List<LeadDialingSummaryView> filteredData;

            // Both branches load every matching row at once with no paging, so memory use and
            // table length grow with the match count.
            if (sort != null) {
                filteredData = leadDialingSummaryViewRepository.findAll(filters, sort);
            } else {
                filteredData = leadDialingSummaryViewRepository.findAll(filters);
            }

            // One table column per requested name, in request order. Headers and data cells are
            // added in that same order, and PdfPTable starts a new row after every N cells, so
            // each row must add exactly N cells.
            PdfPTable table = new PdfPTable(searchRequestData.getColumnNames().size());

            // Add table headers to the PDF
            for (String columnName : searchRequestData.getColumnNames()) {
                BaseColor lightBlue = new BaseColor(2, 111, 194); // Light blue color

                // Header text comes from columnMappings, in white 12-point bold Helvetica on the
                // blue fill.
                PdfPCell cell = new PdfPCell(
                        new Phrase(columnMappings.get(columnName),
                                new Font(FontFamily.HELVETICA, 12, Font.BOLD, BaseColor.WHITE)));

                // Set the background color of the header cell
                cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                cell.setBackgroundColor(lightBlue);
                cell.setBorder(PdfPCell.NO_BORDER);
                table.addCell(cell);
            }

            // Repeat the header for each page
            table.setHeaderRows(1);

            // pdf filtered data binding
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
     * Appends one cell per requested column for each row. addCell(String) copies the table's
     * default cell, so alignment, border and striped background are set on it before each row's
     * cells. Any exception is logged and swallowed here, so a failure mid-table keeps the cells
     * already added, and the report is still reported as OK.
     */
    private void getDbData(PdfPTable table, List<LeadDialingSummaryView> filteredData,
            List<String> columnNames) {
        try {
            BaseColor lightBackground = new BaseColor(230, 230, 230);
            for (int rowIndex = 0; rowIndex < filteredData.size(); rowIndex++) {
                LeadDialingSummaryView leadDialingSummaryView = filteredData.get(rowIndex);
                // These settings are the same for every row; only the background below alternates
                // (row 0 white, row 1 gray, row 2 white).
                table.setWidthPercentage(100);
                table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
                table.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);
                table.getDefaultCell().setBorder(PdfPCell.NO_BORDER);
                // Add striping to rows by changing the background color for alternate rows
                if (rowIndex % 2 == 0) {
                    table.getDefaultCell().setBackgroundColor(BaseColor.WHITE); // White for even rows
                } else {
                    table.getDefaultCell().setBackgroundColor(lightBackground); // Light gray for odd rows
                }

                // A name that matches no case below adds no cell for this row.
                for (String columnName : columnNames) {
                    switch (columnName) {
                        case "campaign":
                            // A null campaign or phone number becomes an empty cell. The counters
                            // below are never null in the view.
                            table.addCell(getCellValue(leadDialingSummaryView.getCampaign()));
                            break;
                        case "phoneNumber":
                            table.addCell(getCellValue(leadDialingSummaryView.getPhoneNumber()));
                            break;
                        case "uploaded":
                            table.addCell(getCellValue(leadDialingSummaryView.getUploaded().toString()));
                            break;
                        case "dialed":
                            table.addCell(getCellValue(leadDialingSummaryView.getDialed().toString()));
                            break;
                        case "redialed":
                            table.addCell(getCellValue(leadDialingSummaryView.getRedialed().toString()));
                            break;
                        case "redialedOn":
                            // How a null or present redialedOn is formatted is left to
                            // DateFormatUtility; getCellValue then turns a null or empty result
                            // into an empty cell.
                            table.addCell(getCellValue(DateFormatUtility.dateAndTimeFormatter(leadDialingSummaryView.getRedialedOn())));
                            break;
                        case "dialingPending":
                            table.addCell(getCellValue(leadDialingSummaryView.getDialingPending().toString()));
                            break;
                        case "answered":
                            table.addCell(getCellValue(leadDialingSummaryView.getAnswered().toString()));
                            break;
                        case "userBusy":
                            table.addCell(getCellValue(leadDialingSummaryView.getUserBusy().toString()));
                            break;
                        case "notReachable":
                            table.addCell(getCellValue(leadDialingSummaryView.getNotReachable().toString()));
                            break;
                        case "others":
                            table.addCell(getCellValue(leadDialingSummaryView.getOthers().toString()));
                            break;
                        case "hangupCause":
                            // From here on, nullable fields get an explicit empty cell, so the row
                            // still adds exactly one cell per column.
                            if(leadDialingSummaryView.getHangupCause() != null) {
                                table.addCell(getCellValue(leadDialingSummaryView.getHangupCause().toString()));
                            } else {
                                table.addCell("");
                            }
                            break;
                        case "coralDialId":
                            if(leadDialingSummaryView.getCoralDialId() != null) {
                                table.addCell(getCellValue(leadDialingSummaryView.getCoralDialId().toString()));
                            } else {
                                table.addCell("");
                            }
                            break;
                        case "ccAgent":
                            if(leadDialingSummaryView.getCcAgent() != null) {
                                table.addCell(getCellValue(leadDialingSummaryView.getCcAgent().toString()));
                            } else {
                                table.addCell("");
                            }
                            break;
                        case "duration":
                            if(leadDialingSummaryView.getDuration() != null) {
                                table.addCell(getCellValue(leadDialingSummaryView.getDuration().toString()));
                            } else {
                                table.addCell("");
                            }
                            break;
                        case "billSec":
                            if(leadDialingSummaryView.getBillSec() != null) {
                                table.addCell(getCellValue(leadDialingSummaryView.getBillSec().toString()));
                            } else {
                                table.addCell("");
                            }
                            break;
                        case "bridgeUuid":
                            if(leadDialingSummaryView.getBridgeUuid() != null) {
                                table.addCell(getCellValue(leadDialingSummaryView.getBridgeUuid().toString()));
                            } else {
                                table.addCell("");
                            }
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
     * @desc get cell ellement
     * @param value
     * @return
     */
    private String getCellValue(String value) {
        // Turns null into an empty string so addCell always gets text; any non-empty value passes
        // through unchanged.
        return (value != null && !value.isEmpty()) ? value : "";
    }

    /**
     * @desc create leave space
     * @param paragraph
     * @param number
     */
    private static void leaveEmptyLine(Paragraph paragraph, int number) {
        for (int i = 0; i < number; i++) {
            paragraph.add(new Paragraph(" "));
        }
    }

    /**
     * @desc Generate a unique filename for the PDF report
     * @return
     */
    private String getPdfNameWithDate() {
        // Takes its own LocalDateTime.now() rather than currentTime. The result has the form "Lead
        // Dial Summary Report-<day>_<month name>_<year>.pdf".
        String localDateString = LocalDateTime.now().format(DateTimeFormatter.ofPattern(reportFileNameDateFormat));
        return reportFileName + "-" + localDateString + ".pdf";
    }

    /**
     * @desc for advance filter adding
     * @param document
     * @param searchRequestData
     * @throws DocumentException
     */
    private static void addAdvanceFilterRequest(Document document, SearchRequest searchRequestData) throws DocumentException {
        // Writes all from/to filters into one bold paragraph. A "from" filter starts "Record on
        // the basis of <label>: From <value>", and a following "to" filter appends " to <value>".
        // Filters with any other direction are skipped. Pairing depends on list order, and a field
        // name missing from columnMappings prints as "null".
        List<AdvanceFilter> advancedFilters = searchRequestData.getAdvancedFilters( );
        if (advancedFilters != null && !advancedFilters.isEmpty()) {

            Paragraph advancedFilterParagraph = new Paragraph();
            Font boldFont = new Font(FontFamily.HELVETICA, 14, Font.BOLD);

            for (AdvanceFilter advanceFilter : advancedFilters) {
                advancedFilterParagraph.setFont(boldFont);
                if ("from".equals(advanceFilter.getDirection())) {
                    advancedFilterParagraph
                            .add("Record on the basis of " + columnMappings.get(advanceFilter.getFieldName()) +": "+"From " + advanceFilter.getValue());
                } else if ("to".equals(advanceFilter.getDirection())) {
                    advancedFilterParagraph.add(" to " + advanceFilter.getValue());
                    // The empty nested paragraph ends the line, so the next from/to pair starts on
                    // a new line.
                    advancedFilterParagraph.add(new Paragraph(""));
                }
            }
            document.add(advancedFilterParagraph);
        }
    }

    /**
     * Creates the file, or truncates an existing one, at destinationPath; its parent directory
     * must already exist. An IOException is rethrown unchecked, and generatePdfReport turns it
     * into an ERROR status.
     */
    private void savePdfToDestination(byte[] pdfBytes, String destinationPath) {
        try (FileOutputStream fos = new FileOutputStream(destinationPath)) {
            // Write the PDF bytes to the file
            fos.write(pdfBytes);
            logger.info("PDF saved to: {}", destinationPath);
        } catch (IOException e) {
            e.printStackTrace();
            logger.error("Failed to save PDF to: {}", destinationPath);
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Saves a tracking row under the caller's id: the report name, the SearchRequest serialized as
     * JSON, the creation time, the target path, and status "InProgress". If serialization fails,
     * the exception is only printed and no row is saved.
     */
    @Override
    public void createPdfReportRecord(String id, SearchRequest data, String filePath) {
        try {
            PdfReportFilters pdfReportFilters = new PdfReportFilters();
            // A new ObjectMapper with default settings on each call, not one configured elsewhere
            // in the application.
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
