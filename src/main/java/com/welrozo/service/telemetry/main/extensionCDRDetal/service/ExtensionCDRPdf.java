/*
 * Builds a PDF of billing CDR rows that match a SearchRequest and writes it to a given file path.
 * generatePdfReport stamps one generation time and passes it through init into the shared
 * page-number event. It then picks the page size from the column count, adds the logo and title
 * block, adds any advanced-filter text, and starts a new page. createTable then queries the
 * repository and getDbData adds one cell per requested column for each record. The static
 * noOfColumns and the instance field currentTime are shared across calls. createPdfReportRecord is
 * separate and stores an "InProgress" tracking record with the request serialized as JSON.
 */
package com.welrozo.service.telemetry.main.extensionCDRDetal.service;

import com.welrozo.db.billing.main.entity.PdfReportFilters;
import com.welrozo.db.billing.main.repository.PdfReportRepository;
import com.welrozo.db.telemetry.main.entity.BillingCDR;
import com.welrozo.db.telemetry.main.repository.BillingCDRRepository;
import com.welrozo.db.telemetry.main.specification.ExtensionCDRSpecification;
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

@Service("extensionCDRPdf")
public class ExtensionCDRPdf implements PdfGeneratorService {

    private static final Logger logger = LogManager.getLogger(ExtensionCDRPdf.class);
    /**
     * Used as the title text, as the downloaded file-name prefix, in the page-event setup and as
     * the stored report name.
     */
    private static String reportFileName = "Extension-CDR Details";
    /**
     * Day, full month name and year joined by underscores, used only in the generated file name.
     */
    private static String reportFileNameDateFormat = "dd_MMMM_yyyy";
    /**
     * 12-hour clock with an AM/PM marker, shared by the page event header and the "Report
     * generated on" line.
     */
    private static String localDateFormat = "dd-MM-yyyy hh:mm:ss a";
    /**
     * Per-instance state on a singleton service: set at the start of each report and read later by
     * the title block; DynamicPdfThreadService runs one report at a time on this bean.
     */
    LocalDateTime currentTime = null;
    /**
     * Read both by init for the page event and by addLogoAndDocTitle for the title block.
     */
    private static String logoImgPath = "/var/www/html/apple-icon.png";
    /**
     * Static, so one value is shared by every caller and is overwritten by each report.
     * createTable takes a parameter of the same name that hides it.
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
     * Static Font objects shared by every report, used for the title and the generation-time line.
     */
    private static Font COURIER = new Font(Font.FontFamily.COURIER, 20f, Font.BOLD);
    private static Font COURIER_SMALL = new Font(Font.FontFamily.COURIER, 14f, Font.BOLD);
    /**
     * Maps request column names to header labels for the table and the filter text. A lookup for a
     * name absent here, such as "duration", returns null.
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
        columnMappings.put("coralFeatureCode", " Feature Name");
        columnMappings.put("destinationName", "Destination Name");
        columnMappings.put("callerName", "caller Name");
        columnMappings.put("callType", "call Type");
    }

    /**
     * Hands the logo path, title, time pattern and generation time to the injected page event. A
     * missing or unreadable logo is only printed, so report generation still continues.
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
        // Captured once so the title block and page header show the same generation time.
        currentTime = LocalDateTime.now();
        init(currentTime);
        logger.info("Start generating pdf for matched columns:");
        try {
            // Throws NullPointerException if no column names are sent; only DocumentException and a
            // failed write are caught below, so that propagates to the caller.
            noOfColumns = searchRequestData.getColumnNames().size();

            // create a ByteArrayOutputStream to store the PDF content
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

            // create the document, landscape A3 for more than five columns, otherwise A4
            Document document;
            if (noOfColumns > 5) {
                document = new Document(PageSize.A3.rotate());
            } else {
                document = new Document(PageSize.A4);
            }

            // The page event is registered before open so that it is already attached when the
            // first page starts.
            PdfWriter writer = PdfWriter.getInstance(document, byteArrayOutputStream);
            writer.setPageEvent(pageNumberEvent);
            document.open();
            addLogoAndDocTitle(document, searchRequestData, noOfColumns);
            // Filter text is only written when the request has at least one advanced filter.
            if (searchRequestData.advancedFilters != null && !searchRequestData.advancedFilters.isEmpty()) {
                addAdvanceFilterRequest(document, searchRequestData);
            }
            // Forces the data table onto its own page after the title block and the filter text.
            document.newPage();

            // Create the data table
            createTable(document, noOfColumns, searchRequestData);
            // close writes the rest of the PDF into the stream, so the byte array must be taken
            // after this and not before.
            document.close();

            // get the byte array of the PDF
            byte[] pdfBytes = byteArrayOutputStream.toByteArray();

            // build the download headers
            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.parseMediaType("application/pdf"));
            String filename = getPdfNameWithDate();

            // save the PDF to the destination path
            savePdfToDestination(pdfBytes, filePath);

            headers.setContentDispositionFormData(filename, filename);
            headers.setCacheControl("must-revalidate, post-check=0, pre-check=0");
            logger.info("PDF generated successfully and saved to: {}", filePath);
            returnValue.setStatus(Constants.Error.OK);
            returnValue.setMessage("File generated and saved successfully");
            returnValue.setData(filePath);
            logger.info("Billing-CDR report generated and saved successfully");
            return returnValue;
        } catch (DocumentException | UncheckedIOException e) {
            e.printStackTrace();
            returnValue.setStatus(Constants.Error.ERROR);
            returnValue.setMessage("failed to download");
            logger.info("Billing-CDR report failed to download");
            return returnValue;
        }
    }

    /**
     * Builds a borderless one-column table with three rows: logo, report title and generation
     * time. Any DocumentException or IOException, for example a missing logo file, is logged and
     * swallowed before the table is added, so the PDF then has no title block.
     */
    private void addLogoAndDocTitle(Document document, SearchRequest filterRequest, Integer columns) {
        try {
            logger.info("finding logo from location");
            PdfPTable table = new PdfPTable(1);
            table.setWidthPercentage(100);

            PdfPCell logoCell = new PdfPCell();
            logoCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            logoCell.setBorder(0);

            Image img = Image.getInstance(logoImgPath);
            // Wide reports scale the logo to half the page width, others to 70 percent. On rotated
            // A3 (1191 by 842 points) that is about 595.5 by 336.8. On A4 (595 by 842) it is about
            // 416.5 by 336.8, so both logos come out similar in size.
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
            reportNameCell.setBorder(0);
            Paragraph p1 = new Paragraph(reportFileName, COURIER);
            reportNameCell.addElement(p1);


            PdfPCell dateTimeCell = new PdfPCell();
            dateTimeCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            dateTimeCell.setBorder(0);

            // Relies on currentTime having been set by generatePdfReport first. A null value would
            // throw NullPointerException, which this catch does not handle.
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
     * Loads every matching record at once, with no paging, and builds a table with one column per
     * requested name. Any exception is logged and rethrown as DocumentException so that
     * generatePdfReport reports ERROR.
     */
    private void createTable(Document document, int noOfColumns, SearchRequest searchRequestData) throws DocumentException {
        try {
            logger.info("Starting creation of table for pdf");
            Specification<BillingCDR> filters = ExtensionCDRSpecification.generateFilters(searchRequestData);
            Sort sort = null;
            // A sort is only used when sortBy is non-blank and the direction is "asc" or "desc" in
            // any case. For example, sortBy "startEpoch" with "DESC" sorts descending, while a
            // null or other direction leaves the query unsorted.
            if (searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().trim().isEmpty()) {
                if ("asc".equalsIgnoreCase(searchRequestData.getSortDirection())) {
                    sort = Sort.by(searchRequestData.getSortBy()).ascending();
                } else if ("desc".equalsIgnoreCase(searchRequestData.getSortDirection())) {
                    sort = Sort.by(searchRequestData.getSortBy()).descending();
                }
            }
            List<BillingCDR> filteredData;
            if (sort != null) {
                // If sorting is applied
                filteredData = repository.findAll(filters, sort);
            } else {
                // If no sorting is specified
                filteredData = repository.findAll(filters);
            }

            // The column count equals the number of requested names, and one blue header cell is
            // added per name below.
            PdfPTable table = new PdfPTable(searchRequestData.getColumnNames().size());

            for (String columnName : searchRequestData.getColumnNames()) {
                BaseColor lightBlue = new BaseColor(2, 111, 194);

                PdfPCell cell = new PdfPCell(new Phrase(columnMappings.get(columnName), new Font(Font.FontFamily.HELVETICA, 12, Font.BOLD, BaseColor.WHITE)));
                cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                cell.setBackgroundColor(lightBlue);
                cell.setBorder(0);
                table.addCell(cell);
            }
            // Marks the first row as the header so that iText repeats it on each page the table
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
     * Adds the cells for each record in the order of columnNames. The default cell is reset before
     * each record because addCell(String) copies the default cell's alignment, border and
     * background at the time of the call. Errors are logged and swallowed, so rows added before a
     * failure stay in the table.
     */
    private void getDbData(PdfPTable table, List<BillingCDR> filteredData, List<String> columnNames) {
        try {
            BaseColor lightBackground = new BaseColor(230, 230, 230);
            for (int rowIndex = 0; rowIndex < filteredData.size(); rowIndex++) {
                BillingCDR billingCDR = filteredData.get(rowIndex);

                table.setWidthPercentage(100);
                table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
                table.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);
                table.getDefaultCell().setBorder(0);

                // Alternates row shading: even rows (0, 2, ...) are white and odd rows use light
                // grey (230, 230, 230).
                if (rowIndex % 2 == 0) {
                    table.getDefaultCell().setBackgroundColor(BaseColor.WHITE);
                } else {
                    table.getDefaultCell().setBackgroundColor(lightBackground);
                }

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
                            // Epoch values go through the static DateFormatUtility helper and are
                            // then turned into text with toString.
                            table.addCell(getCellValue(DateFormatUtility.epochToLocalDateTimeAsStringForSecondToHandleZero(billingCDR.getStartEpoch()).toString()));
                            break;
                        case "answerEpoch":
                            table.addCell(getCellValue(DateFormatUtility.epochToLocalDateTimeAsStringForSecondToHandleZero(billingCDR.getAnswerEpoch()).toString()));
                            break;
                        case "endEpoch":
                            table.addCell(getCellValue(DateFormatUtility.epochToLocalDateTimeAsStringForSecondToHandleZero(billingCDR.getEndEpoch()).toString()));
                            break;
                        case "duration":
                            // Both duration columns are converted to clock-style text by
                            // findLocalTime before being added.
                            table.addCell(getCellValue(DateFormatUtility.findLocalTime(billingCDR.getDuration())));
                            break;
                        case "talkDuration":
                            table.addCell(getCellValue(DateFormatUtility.findLocalTime(billingCDR.getTalkDuration())));
                            break;
                        case "callConnected":
                            if (billingCDR.getCallConnected() != null) {
                                if (billingCDR.getCallConnected()) {
                                    table.addCell(getCellValue("Yes"));
                                } else {
                                    table.addCell(getCellValue("No"));
                                }
                            } else {
                                // A null callConnected still adds an empty cell so the row keeps
                                // one cell per column.
                                table.addCell("");
                            }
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
                        case "startDate":
                            // The date column is derived from startEpoch through the injected
                            // helper, not from a separate field.
                            table.addCell(getCellValue(dateFormatUtility.epochToLocalDate(billingCDR.getStartEpoch()).toString()));
                            break;
                        case "mos":
                            // A MOS equal to zero is shown as 4.3; compareTo ignores scale, so 0
                            // and 0.00 both match. A null MOS gives an empty cell.
                            if (billingCDR.getMos() != null && billingCDR.getMos().compareTo(BigDecimal.valueOf(0.0)) == 0) {
                                table.addCell("4.3");
                            } else {
                                table.addCell(getCellValue(billingCDR.getMos() != null ? billingCDR.getMos().toString() : null));
                            }
                            break;
                        case "coralFeatureCode":
                            table.addCell(getCellValue(billingCDR.getCoralFeatureCode()));
                            break;
                        default:
                            // Unrecognized column names add no cell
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
     * Turns null or empty into "", so that each handled column adds exactly one cell.
     */
    private String getCellValue(String value) {
        return value != null && !value.isEmpty() ? value : "";
    }

    /**
     * Adds the given number of blank paragraphs, and none when number is zero or negative.
     */
    private static void leaveEmptyLine(Paragraph paragraph, int number) {
        for (int i = 0; i < number; i++) {
            paragraph.add(new Paragraph(" "));
        }
    }


    /**
     * Uses a fresh LocalDateTime.now() rather than currentTime, giving "Extension-CDR Details-"
     * plus the formatted day and ".pdf".
     */
    private String getPdfNameWithDate() {
        String localDateString = LocalDateTime.now().format(DateTimeFormatter.ofPattern(reportFileNameDateFormat));
        return reportFileName + "-" + localDateString + ".pdf";
    }

    /**
     * Turns "from"/"to" filter pairs into one bold line each. A "from" starts "Record on the basis
     * of <label>: From <value>" and the following "to" appends " to <value>" plus an empty
     * Paragraph to end the line. For example, mos from 3 to 4 gives "Record on the basis of MOS:
     * From 3 to 4". Other directions are ignored, and the order of entries decides the pairing.
     */
    private static void addAdvanceFilterRequest(Document document, SearchRequest searchRequestData) throws DocumentException {
        List<AdvanceFilter> advancedFilters = searchRequestData.getAdvancedFilters();
        if (advancedFilters != null && !advancedFilters.isEmpty()) {
            Paragraph advancedFilterParagraph = new Paragraph();
            Font boldFont = new Font(Font.FontFamily.HELVETICA, 14, Font.BOLD);
            for (AdvanceFilter advanceFilter : advancedFilters) {
                // The same font is set again on each pass, so all filter text is bold Helvetica
                // 14.
                advancedFilterParagraph.setFont(boldFont);

                if ("from".equals(advanceFilter.getDirection())) {
                    advancedFilterParagraph.add("Record on the basis of " + columnMappings.get(advanceFilter.getFieldName()) + ": From " + advanceFilter.getValue());
                } else if ("to".equals(advanceFilter.getDirection())) {
                    advancedFilterParagraph.add(" to " + advanceFilter.getValue());
                    advancedFilterParagraph.add(new Paragraph(""));
                }
            }

            // Add the advanced filter paragraph to the document
            document.add(advancedFilterParagraph);
        }
    }

    /**
     * Called after the document is closed, with the finished bytes.
     */
    private void savePdfToDestination(byte[] pdfBytes, String destinationPath) {
        // Overwrites any existing file at the path; on failure the error is logged and rethrown.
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
        PdfReportFilters pdfReportFilters = null;
        try {
            pdfReportFilters = new PdfReportFilters();
            // A new ObjectMapper is built on each call and serializes the whole SearchRequest,
            // advanced filters included.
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
