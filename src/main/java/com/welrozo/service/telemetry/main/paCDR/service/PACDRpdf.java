/*
 * Builds a PDF report of filtered call records and writes it to a given file path.
 * generatePdfReport records one timestamp and primes the page event with it. It then picks the
 * page size from the number of requested columns and adds a title block, a summary of the advanced
 * filters if any, and, on a fresh page, the data table. Table rows come from PaCdrSpecification
 * filters and the requested sort. createPdfReportRecord runs on its own: it stores a record with
 * the serialized request, the path and an in-progress status, and does not touch the shared
 * timestamp.
 */
package com.welrozo.service.telemetry.main.paCDR.service;

import com.welrozo.db.billing.main.entity.PdfReportFilters;
import com.welrozo.db.billing.main.repository.PdfReportRepository;
import com.welrozo.db.telemetry.main.entity.PaCdr;
import com.welrozo.db.telemetry.main.repository.PaCdrRepository;
import com.welrozo.db.telemetry.main.specification.PaCdrSpecification;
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
 * Spring singleton: currentTime and noOfColumns are shared fields overwritten by every
 * generatePdfReport call, then read by the helper methods.
 */
@Service("paCDRPdf")
public class PACDRpdf implements PdfGeneratorService {
    private static final Logger logger = LogManager.getLogger(PACDRpdf.class);

    /**
     * Used as the title text, as the header label passed to the page event, as the output name
     * prefix and as the stored report name.
     */
    private static String reportFileName = "PA-Report";
    /**
     * Gives day, full month name and year joined by underscores, so names read like
     * PA-Report-<day>_<Month>_<year>.pdf.
     */
    private static String reportFileNameDateFormat = "dd_MMMM_yyyy";

    /**
     * A 12-hour clock with an AM/PM marker, shared by the page header and the "Report generated
     * on" line.
     */
    private static String localDateFormat = "dd-MM-yyyy hh:mm:ss a";

    /**
     * Null until the first generatePdfReport call; addLogoAndDocTitle formats it, so it must be
     * set before the title block is built.
     */
    LocalDateTime currentTime = null;

    /**
     * Read both by the page event and by addLogoAndDocTitle, which loads the image again for the
     * title block.
     */
    private static String logoImgPath = "/var/www/html/apple-icon.png";
    /**
     * Static, so it is one value across the whole class; each report overwrites it before any
     * helper reads it.
     */
    private static int noOfColumns = 0;

    @Autowired
    PaCdrRepository pacdrRepository;

    @Autowired
    DateFormatUtility dateFormatUtility;

    @Autowired
    DynamicPdfThreadService generatingReports;

    @Autowired
    private PdfReportRepository pdfReportRepository;

    /**
     * A single bean attached to every report's writer, so its state is whatever the latest init
     * call gave it.
     */
    @Autowired
    PdfPageNumberEvent pageNumberEvent;

    /**
     * 20-point bold is used for the report name, and the 14-point font below for the generated-on
     * line.
     */
    private static Font COURIER = new Font(FontFamily.COURIER, 20, Font.BOLD);
    private static Font COURIER_SMALL = new Font(FontFamily.COURIER, 14, Font.BOLD);

    // Map SearchRequest column names to the table header labels
	private static final ConcurrentHashMap<String, String> columnMappings = new ConcurrentHashMap<>();
	static {
		// Keys must match the column names handled in getDbData's switch and the advanced-filter
		// field names; any other key yields a null label.
		columnMappings.put("paNumber", "PA Number");
		columnMappings.put("participantNumber", "Participant Number");
		columnMappings.put("participantType", "Participant Type");
		columnMappings.put("startTime", "Start Time");
		columnMappings.put("answerTime", "Answer Time");
		columnMappings.put("endTime", "End Time");	
		columnMappings.put("talkTime", "Talk Time");	
		columnMappings.put("callStatus", "Call Status");
	}

    /**
     * Errors loading the header resources are printed and swallowed, so report generation carries
     * on regardless.
     */
    public void init(LocalDateTime currentTime) {
        try {
            pageNumberEvent.initialize(logoImgPath, reportFileName, localDateFormat,currentTime);
        } catch (BadElementException | IOException e) {
            e.printStackTrace();
        }

    }

    @Override
    public RequestResponse generatePdfReport(SearchRequest searchRequestData, String filePath,
            Principal principal) {

        RequestResponse returnValue = new RequestResponse();
        // Taken once per report so the page header and the title block show the same time.
        currentTime = LocalDateTime.now();
        // Must run before the writer is given the page event below, so headers on the first page
        // use this report's time.
        init(currentTime);
        logger.info("Start generating pdf for matched columns:");
        try {
            noOfColumns = searchRequestData.getColumnNames().size();
            // Create a ByteArrayOutputStream to capture the PDF content
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

            // Create a new PDF document
            Document document;

            // If we need to add more than 5 columns then we change orientation to landscape
            if (noOfColumns > 5) {
                // Six or more columns get a landscape A3 page; with five or fewer, the page is
                // portrait A4.
                document = new Document(PageSize.A3.rotate());
            } else {
                document = new Document(PageSize.A4);
            }

            // Create a PdfWriter to write the document to the ByteArrayOutputStream
            PdfWriter writer = PdfWriter.getInstance(document, byteArrayOutputStream);

            // Set the page event for header and footer
            writer.setPageEvent(this.pageNumberEvent);

            // Content can be added only after open; page events start firing from here.
            document.open();

            // Any failure inside is caught there, and the report then has no title block but still
            // continues.
            addLogoAndDocTitle(document, searchRequestData, noOfColumns);

            if (searchRequestData.advancedFilters != null && !searchRequestData.advancedFilters.isEmpty()) {
                addAdvanceFilterRequest(document, searchRequestData);
            }

            // Forces the data table onto a page after the title and filter summary.
            document.newPage();
            // Any error while querying or building the table arrives here as a DocumentException,
            // which lands in the catch below and yields the error response.
            createTable(document, noOfColumns, searchRequestData);

            // The bytes are read only after close, because close writes the end of the PDF into
            // the stream.
            document.close();

            // A write failure in savePdfToDestination surfaces as UncheckedIOException and also
            // ends in the error response.
            byte[] pdfBytes = byteArrayOutputStream.toByteArray();

            // Set up the response headers
            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.parseMediaType("application/pdf"));

            // Get the filename for file destination
            String filename = getPdfNameWithDate();
            // and save pdf to destination path
            savePdfToDestination(pdfBytes, filePath);
            headers.setContentDispositionFormData(filename, filename);
            headers.setCacheControl("must-revalidate, post-check=0, pre-check=0");

            logger.info("PDF generated successfully and saved to: {}", filePath);
            // On success the response data is the path written to, not the PDF bytes.
            returnValue.setStatus(Constants.Error.OK);
            returnValue.setMessage("File generated and saved successfully");
            returnValue.setData(filePath);
            logger.info("NMS report generated and saved successfully");
            return returnValue;
        } catch (DocumentException | UncheckedIOException e) {
            e.printStackTrace();
        }

        // Reached only when one of the caught exceptions was thrown above.
        returnValue.setStatus(Constants.Error.ERROR);
        returnValue.setMessage("failed to download");
        logger.info("NMS report failed to download");
        return returnValue;
    }

    /**
     * Builds a borderless one-column table whose three rows are the logo, the report name and the
     * generation time. The logo is scaled to fixed fractions of the page. For A4 (595 by 842
     * points), 70 percent by 40 percent gives about 417 by 337. For landscape A3 (1191 by 842), 50
     * percent by 40 percent gives about 596 by 337.
     */
    private void addLogoAndDocTitle(Document document, SearchRequest filterRequest,
            Integer columns) {
        try {

            // Takes the path of the logo and places in an object
            logger.info("finding logo from location");
            // Create a table for the header
            PdfPTable table = new PdfPTable(1);
            table.setWidthPercentage(100);

            // Add logo
            PdfPCell logoCell = new PdfPCell();
            logoCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            logoCell.setBorder(Rectangle.NO_BORDER);
            // Throws IOException if the file cannot be read; the catch then skips the whole table,
            // name and date included.
            Image img = Image.getInstance(logoImgPath);

            if (columns > 5) {
                // Calculate page width and height, then decide the width, height to fit image on cell
                img.scaleAbsolute(document.getPageSize().getWidth() * 0.5f,
                        document.getPageSize().getHeight() * 0.4f);
                img.setAlignment(Image.MIDDLE);
                logoCell.addElement(img);
            } else {
                // Calculate page width and height, then decide the width, height to fit image on cell
                img.scaleAbsolute(document.getPageSize().getWidth() * 0.7f,
                        document.getPageSize().getHeight() * 0.4f);
                img.setAlignment(Image.MIDDLE);
                logoCell.addElement(img);
            }

            // Add Report Name
            PdfPCell reportNameCell = new PdfPCell();
            reportNameCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            reportNameCell.setBorder(Rectangle.NO_BORDER);
            Paragraph p1 = new Paragraph(reportFileName, COURIER);
            reportNameCell.addElement(p1);

            // Add current date and time
            PdfPCell dateTimeCell = new PdfPCell();
            dateTimeCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            dateTimeCell.setBorder(Rectangle.NO_BORDER);
            // Uses the shared timestamp so this line matches the page header time.
            String localDateString = currentTime.format(DateTimeFormatter.ofPattern(localDateFormat));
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

    /**
     * Queries every matching record, without paging, then builds one header cell and one data cell
     * per requested column, in the order the columns were requested. Any exception is logged and
     * rethrown wrapped in DocumentException.
     */
    private void createTable(Document document, int noOfColumns, SearchRequest searchRequestData)
            throws DocumentException {
        try {
            logger.info("Starting creation of table for pdf");
            Specification<PaCdr> filters = PaCdrSpecification.generateFilters(searchRequestData);
            List<PaCdr> filteredData;

            Sort sort = null;
            // A null or empty sortBy falls back to startTime.
            String sortBy = searchRequestData.sortBy != null && !searchRequestData.sortBy.isEmpty()
                    ? searchRequestData.sortBy : "startTime";
            // Values other than "asc" or "desc", including none, give unsorted data.
            if ("asc".equals(searchRequestData.sortDirection)) {
                sort = Sort.by(sortBy).ascending();
            } else if ("desc".equals(searchRequestData.sortDirection)) {
                sort = Sort.by(sortBy).descending();
            }

            if (sort != null) {
                filteredData = pacdrRepository.findAll(filters, sort);
            } else {
                filteredData = pacdrRepository.findAll(filters);
            }

            // The column count fixes how many cells make a row, so getDbData must add exactly one
            // cell per name for rows to line up; names outside its switch add no cell.
            PdfPTable table = new PdfPTable(searchRequestData.getColumnNames().size());

            // Add table headers
            for (String columnName : searchRequestData.getColumnNames()) {
                // Header background is RGB 2, 111, 194; the header text is white bold Helvetica at
                // 12 points.
                BaseColor lightBlue = new BaseColor(2, 111, 194);
                PdfPCell cell = new PdfPCell(
                        new Phrase(columnMappings.get(columnName), new Font(FontFamily.HELVETICA, 12, Font.BOLD, BaseColor.WHITE)));
                // Set alignment to center
                cell.setHorizontalAlignment(Element.ALIGN_CENTER);

                // Set background color to a shade of light blue
                cell.setBackgroundColor(lightBlue);
                // Remove the border
                cell.setBorder(Rectangle.NO_BORDER);
                // Add the cell to the table
                table.addCell(cell);
            }

            // Marks the first row as a header so it is repeated at the top of each page the table
            // spans.
            table.setHeaderRows(1);

            // Add data from database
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
     * Adds one cell per requested column for each record. The string cells take their look from
     * the table's default cell, which is reset before each row. Even rows (0, 2, ...) are white
     * and odd rows are grey (230, 230, 230). An exception stops the loop and is only logged, so
     * the table keeps the rows added before it.
     */
    private void getDbData(PdfPTable table, List<PaCdr> filteredData, List<String> columnNames) {
        try {
            BaseColor lightBackground = new BaseColor(230, 230, 230);

            for (int rowIndex = 0; rowIndex < filteredData.size(); rowIndex++) {
                PaCdr pacdr = filteredData.get(rowIndex);

                // Set table properties
                table.setWidthPercentage(100);
                table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
                table.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);

                // Remove the borders
                table.getDefaultCell().setBorder(Rectangle.NO_BORDER);

                // Alternate row background colors
                if (rowIndex % 2 == 0) {
                    table.getDefaultCell().setBackgroundColor(BaseColor.WHITE);
                } else {
                    table.getDefaultCell().setBackgroundColor(lightBackground);
                }

                // Add cell values
                for (String columnName : columnNames) {
                    switch (columnName) {
                        case "paNumber":
                            table.addCell(getCellValue(pacdr.getPaNumber()));
                            break;
                        case "participantNumber":
                            table.addCell(getCellValue(pacdr.getParticipantNumber()));
                            break;
                        case "participantType":
                            table.addCell(getCellValue(pacdr.getParticipantType()));
                            break;
                        case "talkTime":
                            table.addCell(getCellValue(String.valueOf(pacdr.getTalkTime())));
                            break;
                        case "callStatus":
                            table.addCell(getCellValue(String.valueOf(pacdr.isCallStatus())));
                        break;
                        case "startTime":

                            // A null time gets an empty cell so the later columns in the row keep
                            // their positions.
                            if (pacdr.getStartTime() != null) {
                                table.addCell(dateFormatUtility
                                        .epochToLocalDateTimeAsStringForSecondToHandleZero(pacdr.getStartTime())
                                        .toString());
                            } else {
                                table.addCell("");
                            }
                            break;
                        case "endTime":

                            if (pacdr.getEndTime() != null) {
                                table.addCell(dateFormatUtility
                                        .epochToLocalDateTimeAsStringForSecondToHandleZero(pacdr.getEndTime())
                                        .toString());
                            } else {
                                table.addCell("");
                            }
                            break;
                        case "answerTime":
                            if (pacdr.getAnswerTime() != null) {
                                table.addCell(dateFormatUtility
                                        .epochToLocalDateTimeAsStringForSecondToHandleZero(pacdr.getAnswerTime())
                                        .toString());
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

    // Method to format nullable Date fields
    private String formatNullableDate(Long epochMillis) {
        return epochMillis != null ? dateFormatUtility
                .dateAndTimeFormatterForSeconds(dateFormatUtility.epochToLocalDateTimeAsStringForSecond(epochMillis))
                : "";
    }

    // Method to handle null or empty cell values
    private String getCellValue(String value) {
        return value != null && !value.isEmpty() ? value : "";
    }

    private static void leaveEmptyLine(Paragraph paragraph, int numberOfLines) {
        for (int i = 0; i < numberOfLines; i++) {
            paragraph.add(new Paragraph(" "));
        }
    }

    /**
     * Calls now() again instead of using currentTime, so a run that crosses midnight gives a file
     * date that differs from the title date.
     */
    private String getPdfNameWithDate() {
        String localDateString = LocalDateTime.now().format(DateTimeFormatter.ofPattern(reportFileNameDateFormat));
        return reportFileName + "-" + localDateString + ".pdf";
    }

    /**
     * Writes one bold paragraph in which a "from" filter opens a clause and a "to" filter closes
     * it. For example, a from filter on startTime with value A followed by a to filter with value
     * B reads "Record on the basis of Start Time: From A to B". The filters' list order therefore
     * decides the text, and other directions are ignored.
     */
    private static void addAdvanceFilterRequest(Document document, SearchRequest searchRequestData)
            throws DocumentException {
        List<AdvanceFilter> advancedFilters = searchRequestData.getAdvancedFilters();
        if (advancedFilters != null && !advancedFilters.isEmpty()) {
            Paragraph advancedFilterParagraph = new Paragraph();
            Font boldFont = new Font(FontFamily.HELVETICA, 14, Font.BOLD);
            // Iterate through the advanced filters
            for (AdvanceFilter advanceFilter : advancedFilters) {
                advancedFilterParagraph.setFont(boldFont);
                if ("from".equals(advanceFilter.getDirection())) {
                    advancedFilterParagraph.add("Record on the basis of "
                            + columnMappings.get(advanceFilter.getFieldName()) + ": " + "From "
                            + advanceFilter.getValue());
                } else if ("to".equals(advanceFilter.getDirection())) {
                    advancedFilterParagraph.add(" to " + advanceFilter.getValue());
                    // The empty nested paragraph ends the line, so the next from filter starts on
                    // a new line.
                    advancedFilterParagraph.add(new Paragraph(""));
                }
            }
            document.add(advancedFilterParagraph);
        }
    }

    /**
     * Overwrites any file already at the path; an IOException is logged and rethrown unchecked so
     * the caller reports failure.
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
     * Saves a report record with the request serialized to JSON, the output path and the status
     * InProgress. If serialization fails, the error is only printed and no record is saved.
     */
    @Override
    public void createPdfReportRecord(String id, SearchRequest data,
            String filePath) {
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
