/*
 * Builds a call-record PDF report in memory and writes it to a caller-given path.
 * generatePdfReport first stores a timestamp on the bean and hands it to the page event. It then
 * picks the page size from the column count, adds a title block, optionally lists the advanced
 * filters, and starts a new page for a table. The table header labels come from columnMappings,
 * and its rows come from a filtered, sorted repository query. The outcome is reported through a
 * RequestResponse status of OK or ERROR. createPdfReportRecord is separate from this flow: it
 * saves a PdfReportFilters row that holds the request serialized as JSON and the status
 * "InProgress".
 */
package com.welrozo.service.billing.log.service;

import com.welrozo.db.billing.main.entity.PdfReportFilters;
import com.welrozo.db.billing.main.entity.view.ViewChannels;
import com.welrozo.db.billing.main.repository.PdfReportRepository;
import com.welrozo.db.billing.main.repository.ViewChannelsRepository;
import com.welrozo.db.billing.main.specification.ViewChannelsSpecification;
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
 * Registered under the bean name billingPdf as one implementation of PdfGeneratorService.
 */
@Service("billingPdf")
public class BillingPdfService implements PdfGeneratorService {
    private static final Logger logger = LogManager.getLogger(BillingPdfService.class);
    /**
     * The same text serves as the page-event title, the title-block heading, the download file
     * name prefix and the stored report name.
     */
    private static String reportFileName = "Billing-CDR Data";
    /**
     * Uses underscores between day, full month name and four-digit year, so the date part of the
     * file name has no spaces or slashes.
     */
    private static String reportFileNameDateFormat = "dd_MMMM_yyyy";
    /**
     * hh is the 12-hour clock and a adds the AM/PM marker, so both the page header and the title
     * block show 12-hour times.
     */
    private static String localDateFormat = "dd-MM-yyyy hh:mm:ss a";
    /**
     * Absolute file path read twice per report: once by the page event in init and once by
     * Image.getInstance in addLogoAndDocTitle.
     */
    private static String logoImgPath = "/var/www/html/apple-icon.png";
    /**
     * Null until the first generatePdfReport call; addLogoAndDocTitle formats it, so it must be
     * set before the title block is built.
     */
    LocalDateTime currentTime = null;
    private static int noOfColumns = 0;
    @Autowired
    private ViewChannelsRepository repository;
    @Autowired
    DynamicPdfThreadService generatingReports;
    @Autowired
    private PdfReportRepository pdfReportRepository;
    @Autowired
    PdfPageNumberEvent pageNumberEvent;
    @Autowired
    DateFormatUtility dateFormatUtility;
    /**
     * Title font, Courier 20pt bold; COURIER_SMALL below is the 14pt bold font for the timestamp
     * line.
     */
    private static Font COURIER = new Font(Font.FontFamily.COURIER, 20f, Font.BOLD);
    private static Font COURIER_SMALL = new Font(Font.FontFamily.COURIER, 14f, Font.BOLD);
    /**
     * Maps request column names to the header labels shown in the PDF; a name with no entry yields
     * a null label.
     */
    private static final ConcurrentHashMap<String, String> columnMappings = new ConcurrentHashMap<>();


    static {
        // Keys must match the names sent in SearchRequest column lists and advanced filters; uuid
        // and id are shown under their own names.
        columnMappings.put("uuid", "uuid");
        columnMappings.put("id", "id");
        columnMappings.put("callerIdNumber", "Caller Number");
        columnMappings.put("callerIdName", "Caller Name");
        columnMappings.put("didNumber", "Did Number");
        columnMappings.put("dodNumber", "Dod Number");
        columnMappings.put("direction", "Direction");
        columnMappings.put("destinationNumber", "Destination Number");
        columnMappings.put("startStamp", "Start Time");
        columnMappings.put("answerStamp", "Answer Time");
        columnMappings.put("endStamp", "End Time");
        columnMappings.put("billSec", "TalkTime");
        columnMappings.put("formattedDuration", "Duration (HH:MM:SS)");
        columnMappings.put("callType", "Call Type");
        columnMappings.put("calleeipPort", "Callee IP Port");
        columnMappings.put("calleripPort", "Caller IP Port");
        columnMappings.put("pulse", "Pulse");
        columnMappings.put("callCost", "Call Cost");
        columnMappings.put("billingUuid", "Billing Uuid");
        columnMappings.put("mos", "MOS");
        columnMappings.put("rtpJitterMinVariance", "RtpJitter Min Variance");
        columnMappings.put("rtpJitterMaxVariance", "RtpJitter Max Variance");
        columnMappings.put("rtpJitterLossRate", "RtpJitter Loss Rate");
        columnMappings.put("status", "Status");
        columnMappings.put("destinationName", "Destination Name");
    }


    /**
     * Passes logo path, title, date pattern and timestamp to the page event; if loading fails, the
     * trace is printed and generation goes on with the event as it stood.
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
        // The timestamp is stored on the bean and reused by the page header and the title block,
        // so those two show the same instant for one report.
        currentTime = LocalDateTime.now();
        // Runs before the writer attaches the event, so the event already holds this report's
        // timestamp when pages start.
        init(currentTime);
        logger.info("Start generating pdf for matched columns:");
        try {
            // The static column count is shared by every call on this bean; DynamicPdfThreadService
            // runs one report per bean at a time, and the local copy is passed onward.
            noOfColumns = searchRequestData.getColumnNames().size();
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            Document document;
            // More than five columns gives a landscape A3 page, for example 6 columns gives 1191 x
            // 842 points; five or fewer gives portrait A4 at 595 x 842.
            if (noOfColumns > 5) {
                document = new Document(PageSize.A3.rotate());
            } else {
                document = new Document(PageSize.A4);
            }
            // The writer targets an in-memory stream; nothing touches the file system until
            // savePdfToDestination.
            PdfWriter writer = PdfWriter.getInstance(document, byteArrayOutputStream);
            // Set before open so the event also sees the first page.
            writer.setPageEvent(pageNumberEvent);
            document.open();
            // Failures here are caught inside the method, so a missing logo file drops the title
            // block but the report still completes.
            addLogoAndDocTitle(document, searchRequestData, noOfColumns);
            if (searchRequestData.advancedFilters != null && !searchRequestData.advancedFilters.isEmpty()) {
                addAdvanceFilterRequest(document, searchRequestData);
            }
            // Forces the data table onto its own page, after the title block and any filter text.
            document.newPage();
            // Any failure in the query or the table fill comes back as a DocumentException and
            // lands in the catch below.
            createTable(document, noOfColumns, searchRequestData);
            // Closing flushes the remaining content into the stream; toByteArray must come after
            // it or the PDF would be incomplete.
            document.close();
            byte[] pdfBytes = byteArrayOutputStream.toByteArray();
            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.parseMediaType("application/pdf"));
            // Takes a fresh clock reading instead of currentTime, so near midnight the file name
            // date can differ from the printed timestamp.
            String filename = getPdfNameWithDate();
            // Write failures are logged inside savePdfToDestination and passed on, so this method
            // reports an error instead of OK when no file was written.
            savePdfToDestination(pdfBytes, filePath);
            headers.setContentDispositionFormData(filename, filename);
            headers.setCacheControl("must-revalidate, post-check=0, pre-check=0");
            logger.info("PDF generated successfully and saved to: {}", filePath);
            // Reached only after savePdfToDestination returned without throwing.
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
     * Builds a borderless one-column table with three rows: logo, title, timestamp. The logo is
     * scaled to a fraction of the page. With more than five columns it is 50% of the width (595.5
     * x 336.8 on landscape A3); otherwise it is 70% (416.5 x 336.8 on A4). Its height is always
     * 40%.
     */
    private void addLogoAndDocTitle(Document document, SearchRequest filterRequest, Integer columns) {
        try {
            logger.info("finding logo from location");

            PdfPTable table = new PdfPTable(1); // Create a single-column table
            table.setWidthPercentage(100);

            PdfPCell logoCell = new PdfPCell();
            logoCell.setHorizontalAlignment(Paragraph.ALIGN_CENTER);
            logoCell.setBorder(Rectangle.NO_BORDER);
            Image img = Image.getInstance(logoImgPath);
            if (columns > 5) {
                img.scaleAbsolute(document.getPageSize().getWidth() * 0.5f, document.getPageSize().getHeight() * 0.4f);
                img.setAlignment(Image.ALIGN_CENTER);
                logoCell.addElement(img);
            } else {
                img.scaleAbsolute(document.getPageSize().getWidth() * 0.7f, document.getPageSize().getHeight() * 0.4f);
                img.setAlignment(Image.ALIGN_CENTER);
                logoCell.addElement(img);
            }


            PdfPCell reportNameCell = new PdfPCell();
            reportNameCell.setHorizontalAlignment(Paragraph.ALIGN_CENTER);
            reportNameCell.setBorder(Rectangle.NO_BORDER);
            Paragraph p1 = new Paragraph(reportFileName,COURIER);
            reportNameCell.addElement(p1);

            PdfPCell dateTimeCell = new PdfPCell();
            dateTimeCell.setHorizontalAlignment(Paragraph.ALIGN_CENTER);
            dateTimeCell.setBorder(Rectangle.NO_BORDER);
            // Uses the same instant that init gave the page event, so the title block and the page
            // headers agree.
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

    private void createTable(Document document, int noOfColumns, SearchRequest searchRequestData) throws DocumentException {
        try {
            logger.info("Starting creation of table for pdf");
            // The filter specification is built from the whole request; the sort is chosen
            // separately below.
            Specification<ViewChannels> filters = ViewChannelsSpecification.generateFilters(searchRequestData);
            Sort sort = null;
            // A null or empty sortBy falls back to answerStamp.
            String sortBy = searchRequestData.sortBy != null && !searchRequestData.sortBy.isEmpty()
                    ? searchRequestData.sortBy : "answerStamp";
            // Any direction other than exactly "asc" or "desc", including different case, leaves
            // sort null and the rows come back unsorted; a null direction throws and is passed on
            // below, so the report fails.
            if (searchRequestData.sortDirection.equals("asc")) {
                sort = Sort.by(sortBy).ascending();
            } else if (searchRequestData.sortDirection.equals("desc")) {
                sort = Sort.by(sortBy).descending();
            }
            List<ViewChannels> filteredData;
            if (sort != null) {
                filteredData = repository.findAll(filters, sort);
            } else {
                filteredData = repository.findAll(filters);
            }

            // One table column per requested name. Every name must also be a case in getDbData:
            // the default case adds no cell, so an unknown name shifts later cells left and the
            // rows no longer line up with the header.
            PdfPTable table = new PdfPTable(searchRequestData.getColumnNames().size());
            for (String columnName : searchRequestData.getColumnNames()) {
                BaseColor lightBlue = new BaseColor(0x02, 0x6F, 0xC2);
                PdfPCell cell = new PdfPCell(new Phrase(columnMappings.get(columnName), new Font(Font.FontFamily.HELVETICA, 12f, Font.BOLD, BaseColor.WHITE)));
                cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                cell.setBackgroundColor(lightBlue);
                cell.setBorder(Rectangle.NO_BORDER);
                table.addCell(cell);
            }
            // Marks the first row as a header, so it repeats at the top of each page the table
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
     * Fills the table row by row from the fetched data. A null billSec, pulse, callCost or mos gives
     * an empty cell; any other exception stops the loop and is passed on to the caller.
     */
    private void getDbData(PdfPTable table, List<ViewChannels> filteredData, List<String> columnNames) {
        try {
            // Shading alternates by row index: row 0 white, row 1 light gray, row 2 white, and so
            // on.
            BaseColor lightBackground = new BaseColor(230, 230, 230);
            for (int rowIndex = 0; rowIndex < filteredData.size(); rowIndex++) {
                ViewChannels viewChannels = filteredData.get(rowIndex);
                // These default-cell settings apply because every cell below is added as a String,
                // which takes its style from the default cell; they are reset on each row so the
                // background can alternate.
                table.setWidthPercentage(100);
                table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
                table.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);
                table.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                if (rowIndex % 2 == 0) {
                    table.getDefaultCell().setBackgroundColor(BaseColor.WHITE); // Set even rows to white
                } else {
                    table.getDefaultCell().setBackgroundColor(lightBackground); // Set odd rows to light gray
                }
                for (String columnName : columnNames) {
                    switch (columnName) {
                        case "id":
                            // A null id throws here, which ends the whole table fill.
                            table.addCell(getCellValue(viewChannels.getId().toString()));
                            break;
                        case "uuid":
                            table.addCell(getCellValue(viewChannels.getUuid()));
                            break;
                        case "callerIdNumber":
                            table.addCell(getCellValue(viewChannels.getCallerIdNumber()));
                            break;
                        case "callerIdName":
                            table.addCell(getCellValue(viewChannels.getCallerIdName()));
                            break;
                        case "didNumber":
                            table.addCell(getCellValue(viewChannels.getDidNumber()));
                            break;
                        case "dodNumber":
                            table.addCell(getCellValue(viewChannels.getDodNumber()));
                            break;
                        case "direction":
                            // String.valueOf turns a null direction into the text "null", not an
                            // empty cell.
                            table.addCell(getCellValue(String.valueOf(viewChannels.getDirection())));
                            break;
                        case "destinationNumber":
                            table.addCell(getCellValue(viewChannels.getDestinationNumber()));
                            break;
                        case "startStamp":
                            // Timestamps are formatted by the static DateFormatUtility helper, not
                            // by the injected dateFormatUtility field.
                            table.addCell(getCellValue(DateFormatUtility.dateAndTimeFormatterForSeconds(viewChannels.getStartStamp())));
                            break;
                        case "answerStamp":
                            table.addCell(getCellValue(DateFormatUtility.dateAndTimeFormatterForSeconds(viewChannels.getAnswerStamp())));
                            break;
                        case "endStamp":
                            table.addCell(getCellValue(DateFormatUtility.dateAndTimeFormatterForSeconds(viewChannels.getEndStamp())));
                            break;
                        case "billSec":
                            // Objects.toString with a null default keeps a null billSec null,
                            // which getCellValue then turns into an empty cell; pulse and callCost
                            // below work the same way.
                            table.addCell(getCellValue(Objects.toString(viewChannels.getBillSec(), null)));
                            break;
                        case "formattedDuration":
                            table.addCell(getCellValue(viewChannels.getFormattedDuration()));
                            break;
                        case "callType":
                            table.addCell(getCellValue(viewChannels.getCallType()));
                            break;
                        case "calleeipPort":
                            table.addCell(getCellValue(viewChannels.getCalleeipPort()));
                            break;
                        case "calleripPort":
                            table.addCell(getCellValue(viewChannels.getCalleripPort()));
                            break;
                        case "pulse":
                            table.addCell(getCellValue(Objects.toString(viewChannels.getPulse(), null)));
                            break;
                        case "callCost":
                            table.addCell(getCellValue(Objects.toString(viewChannels.getCallCost(), null)));
                            break;
                        case "billingUuid":
                            table.addCell(getCellValue(viewChannels.getBillingUuid()));
                            break;
                        case "status":
                            table.addCell(getCellValue(viewChannels.getStatus()));
                            break;
                        case "mos":
                            // compareTo ignores scale, so both 0 and 0.000 count as zero and print
                            // 4.3; a null mos prints an empty cell.
                            if(viewChannels.getMos() != null && viewChannels.getMos().compareTo(BigDecimal.valueOf(0.0))==0){
                                table.addCell("4.3");
                            }else {
                                table.addCell(getCellValue(Objects.toString(viewChannels.getMos(), null)));
                            }
                            break;
                        case "rtpJitterMinVariance":
                            // A null or zero value prints "0.000". Other values use
                            // BigDecimal.toString, which can switch to exponent form: 0.0000001
                            // prints as 1E-7. The max-variance and loss-rate cases below follow
                            // the same rule.
                            if(viewChannels.getRtpJitterMinVariance()!=null && viewChannels.getRtpJitterMinVariance().compareTo(BigDecimal.ZERO)!=0) {
                                table.addCell(getCellValue(viewChannels.getRtpJitterMinVariance().toString()));
                            } else{
                                table.addCell("0.000");
                            }
                            break;
                        case "rtpJitterMaxVariance":
                            if(viewChannels.getRtpJitterMaxVariance()!=null && viewChannels.getRtpJitterMaxVariance().compareTo(BigDecimal.ZERO)!=0) {
                                table.addCell(getCellValue(viewChannels.getRtpJitterMaxVariance().toString()));
                            }else {
                                table.addCell("0.000");
                            }
                            break;
                        case "rtpJitterLossRate":
                            if(viewChannels.getRtpJitterLossRate()!=null && viewChannels.getRtpJitterLossRate().compareTo(BigDecimal.ZERO)!=0){
                                table.addCell(getCellValue(viewChannels.getRtpJitterLossRate().toString()));
                            } else{
                                table.addCell("0.000");
                            }
                            break;
                        case "destinationName":
                            table.addCell(getCellValue(viewChannels.getDestinationName()));
                            break;
                        // Adds no cell, which is what shifts the row alignment described at
                        // createTable.
                        default:
                            break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            logger.error(e.getMessage());
            // Rethrown unchecked so the exception can leave this method without a throws clause;
            // createTable wraps it again.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Maps both null and empty to an empty string, so such cells render blank and never show
     * "null".
     */
    private String getCellValue(String value) {
        return (value == null || value.isEmpty()) ? "" : value;
    }

    /**
     * Appends the given number of one-space paragraphs as vertical spacing; zero or a negative
     * number adds nothing.
     */
    private static void leaveEmptyLine(Paragraph paragraph, int number) {
        for (int i = 0; i < number; i++) {
            paragraph.add(new Paragraph(" "));
        }
    }

    /**
     * Produces "Billing-CDR Data-" followed by the day, full month name and year joined by
     * underscores, then ".pdf".
     */
    private String getPdfNameWithDate() {
        String localDateString = LocalDateTime.now().format(DateTimeFormatter.ofPattern(reportFileNameDateFormat));
        return reportFileName + "-" + localDateString + ".pdf";
    }

    /**
     * Renders filters as text pairs. A "from" filter starts "Record on the basis of <label>: From
     * <value>". The following "to" appends " to <value>" and an empty paragraph to end the line.
     * Any other direction is skipped. Pairs must come in from-then-to order, or a "to" joins the
     * previous line. A field with no column mapping prints as "null".
     */
    private static void addAdvanceFilterRequest(Document document, SearchRequest searchRequestData) throws DocumentException {
        List<AdvanceFilter> advancedFilters = searchRequestData.getAdvancedFilters();
        if (advancedFilters != null && !advancedFilters.isEmpty()) {
            Paragraph advancedFilterParagraph = new Paragraph();
            Font boldFont = new Font(Font.FontFamily.HELVETICA, 14, Font.BOLD);
            for (AdvanceFilter advanceFilter : advancedFilters) {
                // setFont affects text added after the call; setting it on each iteration keeps
                // every filter in bold Helvetica 14.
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

    private void savePdfToDestination(byte[] pdfBytes, String destinationPath) {
        // FileOutputStream creates or overwrites the file at the given path; try-with-resources
        // closes it even when the write fails.
        try (FileOutputStream fos = new FileOutputStream(destinationPath)) {
            fos.write(pdfBytes);
            logger.info("PDF saved to: {}", destinationPath);
        } catch (IOException e) {
            e.printStackTrace();
            logger.error("Failed to save PDF to: {}", destinationPath);
            // Rethrown unchecked so generatePdfReport's catch can turn it into an ERROR response.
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
            // The creation time comes from the clock at save time, not from currentTime.
            pdfReportFilters.setCreatedOnDate(LocalDateTime.now());
            pdfReportFilters.setPdfLocation(filePath);
            pdfReportFilters.setStatus("InProgress");
            pdfReportRepository.save(pdfReportFilters);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
    }
}
