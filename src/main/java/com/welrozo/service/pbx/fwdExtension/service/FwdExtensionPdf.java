/*
 * Builds a PDF report of forward-extension records that match a search request, writes it to a
 * given file path, and can store a record describing that request. generatePdfReport sets the
 * request time, prepares the shared page event through init and opens an iText document sized by
 * the column count. It then adds a header table, an optional filter summary, and, on a new page, a
 * data table from createTable, which queries the repository and fills rows through getDbData. The
 * finished bytes go to savePdfToDestination. The static columnMappings map turns request column
 * keys into labels for both the table header and the filter summary.
 */
package com.welrozo.service.pbx.fwdExtension.service;

import com.welrozo.db.billing.main.entity.PdfReportFilters;
import com.welrozo.db.billing.main.repository.PdfReportRepository;
import com.welrozo.db.telephony.pbx.entity.FwdExtension;
import com.welrozo.db.telephony.pbx.repository.FwdExtensionRepository;
import com.welrozo.db.telephony.pbx.specification.FwdExtensionSpecification;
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

@SuppressWarnings("unchecked")

@Service("fwdExtension")
public class FwdExtensionPdf implements PdfGeneratorService {

    private static final Logger logger = LogManager.getLogger(FwdExtensionPdf.class);
    /**
     * This one string is the title in the header, the title handed to the page event, the prefix
     * of the generated file name and the report name stored by createPdfReportRecord.
     */
    private static String reportFileName = "Forward Extension";
    /**
     * Used only by getPdfNameWithDate: the day, the full month name and the four-digit year,
     * joined by underscores.
     */
    private static String reportFileNameDateFormat = "dd_MMMM_yyyy";
    /**
     * A 12-hour clock with an AM/PM marker, used both for the "Report generated on" line and by
     * the page event that init configures.
     */
    private static String localDateFormat = "dd-MM-yyyy hh:mm:ss a";
    /**
     * generatePdfReport sets this before addLogoAndDocTitle reads it, so the header shows the same
     * instant that was passed to the page event.
     */
    LocalDateTime currentTime = null;
    /**
     * Absolute path read twice, by the page event in init and by Image.getInstance in
     * addLogoAndDocTitle. If the file can't be read there, the IOException is caught and the whole
     * header table is left out, but the report still completes.
     */
    private static String logoImgPath = "/var/www/html/apple-icon.png";

    private static int noOfColumns = 0;

    @Autowired
    FwdExtensionRepository fwdExtensionRepository;

    @Autowired
    DynamicPdfThreadService generatingReports;

    @Autowired
	private PdfReportRepository pdfReportRepository;

    @Autowired
    PdfPageNumberEvent pageNumberEvent;

    @Autowired
    DateFormatUtility dateFormatUtility;

    /**
     * Bold Courier at 20 points for the title and 14 points for the "generated on" subtitle.
     */
    private static Font COURIER = new Font(Font.FontFamily.COURIER, 20, Font.BOLD);
    private static Font COURIER_SMALL = new Font(Font.FontFamily.COURIER, 14, Font.BOLD);

    /**
     * Keys are the column names a request may list, and values are the printed labels. A key
     * missing from this map has no label, and getDbData's switch adds no cell for it.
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
     * Errors from the page event setup are only printed, so generation goes on with whatever state
     * the event already had.
     */
    public void init(LocalDateTime currentTime) {
        try {
            pageNumberEvent.initialize(logoImgPath, reportFileName, localDateFormat, currentTime);
        } catch (BadElementException | IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns OK with the file path as data, or an error status when iText fails or
     * savePdfToDestination throws UncheckedIOException. Other runtime failures, such as null
     * column names, are not caught here and propagate to the caller.
     */
    @Override
    public RequestResponse generatePdfReport(SearchRequest searchRequestData, String filePath ,Principal principal) {
        RequestResponse returnValue = new RequestResponse();
        // currentTime is instance state set per request. The header and the page event both read
        // it, so it must be set before init.
        currentTime = LocalDateTime.now();
        init(currentTime);
        logger.info("Start generating pdf for matched columns:");
        try {
            // Stored in a static field shared by all instances and threads; DynamicPdfThreadService
            // runs one report at a time on this bean. The local value passed on to later calls is
            // the one that counts.
            noOfColumns = searchRequestData.getColumnNames().size();

            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            Document document;
            // More than five columns switches to landscape A3. With 6 columns the page is A3
            // rotated, while 5 or fewer stay on portrait A4.
            if (noOfColumns > 5) {
                document = new Document(PageSize.A3.rotate());
            } else {
                document = new Document(PageSize.A4);
            }
            PdfWriter writer = PdfWriter.getInstance(document, byteArrayOutputStream);
            // The event is registered before open so that it is called for every page, including
            // the first.
            writer.setPageEvent(pageNumberEvent);
            document.open();
            addLogoAndDocTitle(document, searchRequestData, noOfColumns);
            // addAdvanceFilterRequest repeats this null and empty check through the getter.
            if (searchRequestData.advancedFilters != null && !searchRequestData.advancedFilters.isEmpty()) {
                addAdvanceFilterRequest(document, searchRequestData);
            }
            // Starts the data table on its own page, after the logo, title and filter summary.
            document.newPage();
            createTable(document, noOfColumns, searchRequestData);
            document.close();
            // The buffer holds a complete PDF only after close, because closing the document
            // writes its remaining content.
            byte[] pdfBytes = byteArrayOutputStream.toByteArray();
            
            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.parseMediaType(MediaType.APPLICATION_PDF_VALUE));
            String filename = getPdfNameWithDate();
            // The PDF is now written to the specified location (filePath)
            savePdfToDestination(pdfBytes, filePath);

            headers.setContentDispositionFormData(filename, filename);
            headers.setCacheControl("must-revalidate, post-check=0, pre-check=0");
            logger.info("PDF generated successfully and saved to: {}", filePath);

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
     * Lays out a one-column table with three borderless, centered cells: logo, title and subtitle.
     * The logo scale depends on the column count, because the page is wider when generatePdfReport
     * chose A3 landscape.
     */
    private void addLogoAndDocTitle(Document document, SearchRequest filterRequest, Integer columns) {
        try {
            logger.info("finding logo from location");
            PdfPTable table = new PdfPTable(1);
            table.setWidthPercentage(100);

            // Create a cell for the logo (center-aligned)
            PdfPCell logoCell = new PdfPCell();
            logoCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            logoCell.setBorder(Rectangle.NO_BORDER); // Remove borders from cell

            // Add logo image to the logo cell
            Image img = Image.getInstance(logoImgPath);
            // The height is 40% of the page in both branches. A3 landscape is 1191 by 842 points,
            // so the logo becomes 595.5 by 336.8. A4 is 595 by 842, so 70% of the width gives
            // 416.5 by 336.8.
            if (columns > 5) {
                img.scaleAbsolute(document.getPageSize().getWidth() * 0.5f,
                        document.getPageSize().getHeight() * 0.4f); // Adjust image size as needed
                img.setAlignment(Element.ALIGN_CENTER);
                logoCell.addElement(img);
            } else {
                img.scaleAbsolute(document.getPageSize().getWidth() * 0.7f,
                        document.getPageSize().getHeight() * 0.4f); // Adjust image size as needed
                img.setAlignment(Element.ALIGN_CENTER);
                logoCell.addElement(img);
            }

            // Create a cell for the title (center-aligned)
            PdfPCell reportNameCell = new PdfPCell();
            reportNameCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            reportNameCell.setBorder(Rectangle.NO_BORDER); // Remove borders from cell

            // Add title paragraph to the report cell
            Paragraph titleParagraph = new Paragraph(reportFileName, COURIER);
            reportNameCell.addElement(titleParagraph);

            // Create a cell for the subtitle (center-aligned)
            PdfPCell dateTimeCell = new PdfPCell();
            dateTimeCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            dateTimeCell.setBorder(Rectangle.NO_BORDER); // Remove borders from cell

            // Add subtitle paragraph to the date/time cell
            String localDateString = currentTime.format(DateTimeFormatter.ofPattern(localDateFormat));
            Paragraph dateParagraph = new Paragraph("Report generated on " + localDateString, COURIER_SMALL);
            dateTimeCell.addElement(dateParagraph);

            // Add cells to the table
            table.addCell(logoCell);
            table.addCell(reportNameCell);
            table.addCell(dateTimeCell);

            // Add table to the document
            document.add(table);
            logger.info("successfully found logo for pdf");
        } catch (DocumentException | IOException e) {
            e.printStackTrace();
            logger.error(e.getMessage());
        }
    }

    /**
     * Any failure here, including a bad sort field or a repository error, is logged and rethrown
     * as DocumentException. generatePdfReport turns that into an error response.
     */
    private void createTable(Document document, int noOfColumns, SearchRequest searchRequestData)
            throws DocumentException {
        try {
            logger.info("Starting creation of table for pdf");
            Specification<FwdExtension> filters = FwdExtensionSpecification.generateFilters(searchRequestData);

            Sort sort = null;
            // A null or empty sortBy falls back to the extension field.
            String sortBy = searchRequestData.sortBy != null && !searchRequestData.sortBy.isEmpty()
                    ? searchRequestData.sortBy : "extension";
            // sortDirection is compared directly, so a null value throws here. That exception is
            // rethrown from createTable as a DocumentException, so the report fails. Any value other than
            // "asc" or "desc" leaves sort null and falls through to an unsorted query.
            if (searchRequestData.sortDirection.equals("asc")) {
                sort = Sort.by(sortBy).ascending();
            } else if (searchRequestData.sortDirection.equals("desc")) {
                sort = Sort.by(sortBy).descending();
            }
            List<FwdExtension> filteredData;
            if (sort != null) {
                filteredData = fwdExtensionRepository.findAll(filters, sort);
            } else {
                filteredData = fwdExtensionRepository.findAll(filters);
            }

            // The table has one column per requested name, and this loop fills the first row with
            // blue header cells labelled through columnMappings.
            PdfPTable table = new PdfPTable(searchRequestData.getColumnNames().size());
            for (String columnName : searchRequestData.getColumnNames()) {
                // Customize and add table header
                BaseColor lightBlue = new BaseColor(2, 111, 194);
                PdfPCell cell = new PdfPCell(new Phrase(columnMappings.get(columnName), new Font(Font.FontFamily.HELVETICA, 12, Font.BOLD, BaseColor.WHITE)));
                cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                cell.setBackgroundColor(lightBlue);
                cell.setBorder(Rectangle.NO_BORDER); // Remove borders
                table.addCell(cell);
            }
            // Marks that first row as a header, so iText repeats it on every page the table spans.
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
     * Appends one cell per requested column for each record, row by row in the order the
     * repository returned. Any exception is logged and swallowed, so createTable still adds
     * whatever rows were filled.
     */
    private void getDbData(PdfPTable table, List<FwdExtension> filteredData, List<String> columnNames) {
        try {
            BaseColor lightBackground = new BaseColor(230, 230, 230); // Light grey color

            for (int rowIndex = 0; rowIndex < filteredData.size(); rowIndex++) {
                FwdExtension fwdExtension = filteredData.get(rowIndex);
                // addCell with a String copies the table's default cell, so these settings are
                // reapplied before each row. Only the background differs between rows: index 0 is
                // white, 1 is grey, 2 is white again.
                table.setWidthPercentage(100);
                table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
                table.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);
                table.getDefaultCell().setBorder(Rectangle.NO_BORDER); // Remove borders

                // Alternate row background colors
                if (rowIndex % 2 == 0) {
                    table.getDefaultCell().setBackgroundColor(BaseColor.WHITE);
                } else {
                    table.getDefaultCell().setBackgroundColor(lightBackground);
                }

                for (String columnName : columnNames) {
                    switch (columnName) {
                        case "createdOn":
                            // Date and time values are printed with their toString form, and a
                            // null becomes an empty cell through getCellValue.
                            table.addCell(getCellValue(fwdExtension.getCreatedOn() != null ? fwdExtension.getCreatedOn().toString() : null));
                            break;
                        case "createdBy":
                            table.addCell(getCellValue(fwdExtension.getCreatedBy()));
                            break;
                        case "extension":
                            table.addCell(getCellValue(fwdExtension.getExtension()));
                            break;
                        case "sunday":
                            // Day flags are printed as "Yes" only when the stored value is exactly
                            // 1. A null or any other number prints "No", and the same rule applies
                            // to every day below.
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
                            table.addCell(getCellValue(fwdExtension.getFromTime() != null ? fwdExtension.getFromTime().toString() : null));
                            break;
                        case "toTime":
                            table.addCell(getCellValue(fwdExtension.getToTime() != null ? fwdExtension.getToTime().toString() : null));
                            break;
                        case "forwardExtension":
                            table.addCell(getCellValue(fwdExtension.getForwardExtension()));
                            break;
                        case "updatedOn":
                            table.addCell(getCellValue(fwdExtension.getUpdatedOn() != null ? fwdExtension.getUpdatedOn().toString() : null));
                            break;
                        case "updatedBy":
                            table.addCell(getCellValue(fwdExtension.getUpdatedBy()));
                            break;
                        // Unknown column names add no cell, so that row gets one cell fewer than
                        // the table has columns.
                        default:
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
     * Maps both null and the empty string to "", so a cell never receives null text.
     */
    private String getCellValue(String value) {
        return value != null && !value.isEmpty() ? value : "";
    }

    /**
     * Adds the given number of single-space paragraphs; zero or a negative number adds none.
     */
    private static void leaveEmptyLine(Paragraph paragraph, int number) {
        for (int i = 0; i < number; i++) {
            paragraph.add(new Paragraph(" "));
        }
    }

    /**
     * Takes its own LocalDateTime.now() rather than currentTime, so the date in the name comes
     * from a separate clock read.
     */
    private String getPdfNameWithDate() {
        String localDateString = LocalDateTime.now().format(DateTimeFormatter.ofPattern(reportFileNameDateFormat));
        return reportFileName + "-" + localDateString + ".pdf";
    }

    /**
     * Reads the filters as from/to pairs. A "from" entry opens a sentence with the mapped field
     * label and the start value, and a "to" entry appends the end value. For example, createdOn
     * from a to b reads "Record on the basis of Created On: From a to b". Filters with any other
     * direction are skipped.
     */
    private static void addAdvanceFilterRequest(Document document, SearchRequest searchRequestData)
            throws DocumentException {
        List<AdvanceFilter> advancedFilters = searchRequestData.getAdvancedFilters();
        if (advancedFilters != null &&  !advancedFilters.isEmpty()) {
            Paragraph advancedFilterParagraph = new Paragraph();
            Font boldFont = new Font(Font.FontFamily.HELVETICA, 14, Font.BOLD);
            for (AdvanceFilter advanceFilter : advancedFilters) {
                // Strings added to the paragraph take its current font, which is the same bold
                // 14-point Helvetica on every pass.
                advancedFilterParagraph.setFont(boldFont);
                if ("from".equals(advanceFilter.getDirection())) {
                    advancedFilterParagraph.add("Record on the basis of "
                            + columnMappings.get(advanceFilter.getFieldName()) + ": From " + advanceFilter.getValue());
                } else if ("to".equals(advanceFilter.getDirection())) {
                    advancedFilterParagraph.add(" to " + advanceFilter.getValue());
                    // The empty nested paragraph ends the line, so the next from/to pair starts on
                    // its own line.
                    advancedFilterParagraph.add(new Paragraph(""));
                }
            }
            document.add(advancedFilterParagraph);
        }
    }

    /**
     * FileOutputStream creates the file or overwrites an existing one. On failure the IOException
     * is rethrown unchecked, so generatePdfReport's catch returns an error response.
     */
    private void  savePdfToDestination(byte[] pdfBytes, String destinationPath) {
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
     * Saves a record with status "InProgress" that holds the given id, the report name, the target
     * path and the whole search request serialized as JSON. If serialization fails, the error is
     * only printed and nothing is saved.
     */
    @Override
	public void createPdfReportRecord(String id,SearchRequest data,String filePath) {
		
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
