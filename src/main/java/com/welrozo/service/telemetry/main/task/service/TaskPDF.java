/*
 * Builds a PDF of the Task entities that match a search request, writes it to a given file path
 * and, in a separate call, saves a record of the request. generatePdfReport records the generation
 * time and sets up the page event through init, then picks the page size from the column count. It
 * then adds the title block, an optional summary of the advanced filters, a page break and the
 * data table. createTable queries the tasks and builds the header row, and getDbData adds one body
 * row per task. The finished bytes are written to disk by savePdfToDestination.
 */
package com.welrozo.service.telemetry.main.task.service;

import com.welrozo.db.billing.main.entity.PdfReportFilters;
import com.welrozo.db.billing.main.repository.PdfReportRepository;
import com.welrozo.db.telemetry.main.entity.Task;
import com.welrozo.db.telemetry.main.repository.TaskDetailsRepository;
import com.welrozo.db.telemetry.main.repository.TaskRepository;
import com.welrozo.db.telemetry.main.specification.TaskSpecification;
import com.welrozo.db.users.main.repository.UserGroupMasterRepository;
import com.welrozo.db.users.main.repository.UserGroupRepository;
import com.welrozo.db.users.main.repository.UserRepository;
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

/**
 * Renders the filtered task list as a PDF, writes it to the given file path and records the
 * report's filters. The static noOfColumns and the instance field currentTime are shared across
 * calls on this singleton bean, on which DynamicPdfThreadService runs one report at a time.
 */
@Service(value = "taskPDF")
public class TaskPDF implements PdfGeneratorService {
    private static final Logger logger = LogManager.getLogger(TaskPDF.class);
    /**
     * The same string is used as the PDF title, the page-event title, the download file-name
     * prefix and the saved record's reportName. Its trailing space carries into the file name
     * before the hyphen.
     */
    private static String reportFileName = "Task Data Analysis ";
    private static String reportFileNameDateFormat = "dd_MMMM_yyyy";

    /**
     * The hh and a letters give a 12-hour clock with an AM/PM marker, both in the title block and
     * in the page event.
     */
    private static String  localDateFormat ="dd-MM-yyyy hh:mm:ss a";
    LocalDateTime currentTime = null;
    /**
     * An absolute path read both by the page event and by addLogoAndDocTitle. If the image cannot
     * be read, both callers catch the failure and generation carries on.
     */
    private static String logoImgPath = "/var/www/html/apple-icon.png";
    /**
     * Static, so every instance shares it, and it is overwritten with the column count at the
     * start of each report.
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
    QueueTLService queueTLService;
    @Autowired
    private TaskRepository taskRepository;

    @Autowired
    private TaskDetailsRepository taskDetailsRepository;

    @Autowired
    UserGroupRepository userGroupRepository;

    @Autowired
    UserGroupMasterRepository userGroupMasterRepository;

    @Autowired
    UserService userService;

    @Autowired
    UserRepository userRepository;

    /**
     * The title font is 20 pt bold Courier, and the font below, 14 pt bold Courier, is used for
     * the generation-time line.
     */
    private static Font COURIER
            = new Font(Font.FontFamily.COURIER, 20, Font.BOLD);
    private static Font COURIER_SMALL
            = new Font(Font.FontFamily.COURIER, 14, Font.BOLD);

    /**
     * Maps request column keys to header labels, and to field labels in the filter summary. A key
     * not listed here has no label.
     */
    private static final ConcurrentHashMap<String, String> columnMappings = new ConcurrentHashMap<>();
    static {
        columnMappings.put("tasksName", "Tasks Name");
        columnMappings.put("taskDescription", "Task Description");
        columnMappings.put("taskType", "Task Type");
        columnMappings.put("taskPriority", "Task Priority");
        columnMappings.put("expectedCompletionDate", "Due Date");
        columnMappings.put("assignedGroup", "Assigned Group");
        columnMappings.put("assignedUser", "Assigned User");
        columnMappings.put("assignedOn", "Assigned On");
        columnMappings.put("currentStats", "Current Status");
        columnMappings.put("taskCompletedOn", "Task Completed On");


    }


    /**
     * Gives the page event the logo path, title, time format and generation time. Failures loading
     * the logo are only printed, so generation continues.
     */
    public void init(LocalDateTime currentTime) {
        try {
            pageNumberEvent.initialize(logoImgPath,reportFileName,localDateFormat,currentTime);
        } catch (BadElementException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }



    }

    /**
     * A null column list throws out of this method, because only DocumentException and
     * UncheckedIOException are caught below.
     */
    @Override
    public RequestResponse generatePdfReport(SearchRequest searchRequestData,String filePath, Principal principal) {

        RequestResponse returnValue = new RequestResponse();
        // currentTime must be set before addLogoAndDocTitle, which reads it.
        currentTime = LocalDateTime.now();
        init(currentTime);
        logger.info("Start generating pdf for matched columns:");
        try {
            noOfColumns = searchRequestData.getColumnNames().size();
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

            Document document;

            // More than five columns switch to landscape A3. For example, 6 columns give A3
            // landscape and 5 give portrait A4.
            if (noOfColumns > 5) {
                document = new Document(PageSize.A3.rotate());
            } else {
                document = new Document(PageSize.A4);
            }

            // The page event is attached before document.open so that it sees the first page and
            // every later one.
            PdfWriter writer = PdfWriter.getInstance(document, byteArrayOutputStream);
            writer.setPageEvent(pageNumberEvent);
            document.open();

            addLogoAndDocTitle(document, searchRequestData, noOfColumns);

            if (searchRequestData.advancedFilters != null && !searchRequestData.advancedFilters.isEmpty()) {
                addAdvanceFilterRequest(document, searchRequestData);
            }

            // The data table always starts on a fresh page after the title block and filter
            // summary.
            document.newPage();


            createTable(document, noOfColumns,searchRequestData,principal);

            // The byte array is complete only after close has flushed the document, so the bytes
            // are read after this line.
            document.close();

            byte[] pdfBytes = byteArrayOutputStream.toByteArray();

            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.parseMediaType("application/pdf"));

            String filename = getPdfNameWithDate();
            // A failed file write is logged inside savePdfToDestination and rethrown, so the
            // response reports an error.
            savePdfToDestination(pdfBytes, filePath);


             headers.setContentDispositionFormData(filename, filename);
            headers.setCacheControl("must-revalidate, post-check=0, pre-check=0");

            logger.info("PDF generated successfully and saved to: {}", filePath);

            returnValue.setStatus(Constants.Error.OK);
            returnValue.setMessage("File generated and saved successfully");
            // On success the response data is the destination path, not the PDF bytes.
            returnValue.setData(filePath);
            logger.info("NMS report generated and saved successfully");


        }
        catch (DocumentException | UncheckedIOException e) {
            e.printStackTrace();
            returnValue.setStatus(Constants.Error.ERROR);
            returnValue.setMessage("failed to download");
            logger.info("NMS report failed to download");

        }
        return returnValue;
    }

    /**
     * Builds a one-column, borderless table of three cells: logo, report title and generation
     * time. The logo is stretched to 40% of the page height and to 50% of the width on A3
     * landscape or 70% on A4. For example, A4 (595 × 842 pt) gives about 416.5 × 336.8 pt, and A3
     * landscape (1191 × 842 pt) gives about 595.5 × 336.8 pt.
     */
    private void addLogoAndDocTitle (Document document,SearchRequest filterRequest,Integer columns) {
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
                img.setAlignment(Image.ALIGN_CENTER);
                logoCell.addElement(img);
            }
            else {
                img.scaleAbsolute (document.getPageSize().getWidth() * 0.7f,document.getPageSize().getHeight() * 0.4f);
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
            String localDateString = currentTime.format(DateTimeFormatter.ofPattern(localDateFormat));
            Paragraph p2 = new Paragraph("Report generated on " + localDateString, COURIER_SMALL);
            dateTimeCell.addElement(p2);


            table.addCell(logoCell);
            table.addCell(reportNameCell);
            table.addCell(dateTimeCell);

            document.add(table);
            logger.info("successfully found logo for pdf");
        }
        catch (DocumentException | IOException e){
            e.printStackTrace();
            logger.error(e.getMessage());
        }

    }


    /**
     * Applies the same role precedence as the list view, but filters and sorts the Task entity and
     * loads every match without paging. Any failure is logged and rethrown as a
     * DocumentException, so the report fails.
     */
    private void createTable(Document document, int noOfColumns,SearchRequest searchRequestData,Principal principal) throws DocumentException {
        try {

            logger.info("Starting creation of table for pdf");
            boolean adminUser = false;
            boolean tlUser = false;
            boolean dispatcher = false;

            if (userService.checkAdminUser(principal.getName()) == true)
                adminUser = true;
            else if (userService.checkRoleDispatcher(principal.getName()) == true)
                dispatcher = true;
            else if (userService.checkRoleTaskManager(principal.getName()) == true)
                tlUser = true;


            Specification<Task> filters = TaskSpecification.generateFilters(searchRequestData, principal.getName(), adminUser, dispatcher, tlUser, userRepository, userGroupRepository, userGroupMasterRepository, taskRepository);

            Sort sort = null;
            // Like the CSV export, an empty sortBy falls back to "createdOn".
            String sortBy = searchRequestData.sortBy != null && !searchRequestData.sortBy.isEmpty()
                    ? searchRequestData.sortBy : "createdOn";
            // Only exact "asc" or "desc" sort, and any other direction loads the rows in the
            // repository's default order.
            if ("asc".equals(searchRequestData.sortDirection))
                sort = Sort.by(sortBy).ascending();
            else if ("desc".equals(searchRequestData.sortDirection))
                sort = Sort.by(sortBy).descending();

            List<Task> filteredData;
            // Every matching task is loaded in one list with no paging, so memory grows with the
            // result size.
            if (sort != null) {
                filteredData = taskRepository.findAll(filters, sort);
            } else {
                filteredData = taskRepository.findAll(filters);
            }

            // The table has one column per requested column name, and each header label comes from
            // columnMappings.
            PdfPTable table = new PdfPTable(searchRequestData.getColumnNames().size());
            for (String columnName : searchRequestData.getColumnNames())
            {
                BaseColor lightBlue = new BaseColor(2, 111, 194);

                PdfPCell cell = new PdfPCell(new Phrase(columnMappings.get(columnName), new Font(Font.FontFamily.HELVETICA, 12, Font.BOLD, BaseColor.WHITE)));
                cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                cell.setBackgroundColor(lightBlue);
                cell.setBorder(Rectangle.NO_BORDER);

                table.addCell(cell);
            }
            // Marks the first row as a header, which iText repeats at the top of each page the
            // table spans.
            table.setHeaderRows(1);
            // getDbData catches its own exceptions, so a failure part-way still leaves the rows
            // added so far, and the table is added below.
            getDbData(table, filteredData,searchRequestData.getColumnNames());

            document.add(table);


        }
        catch (Exception e){
            e.printStackTrace();
            logger.error(e.getMessage());
            throw new DocumentException(e);
        }
    }

    /**
     * Cells go into the table in row-major order, one per selected column. A key without a case
     * adds no cell and shifts later cells into the wrong columns. The switch accepts both
     * "expectedCompletionDate", the header map's key, and "dueDate".
     */
    private void getDbData(PdfPTable table,List<Task> filteredData,List<String> columnNames) {

        try {
            BaseColor lightBackground = new BaseColor(230,230,230);
            for (int rowIndex = 0; rowIndex < filteredData.size(); rowIndex++) {

                Task task = filteredData.get(rowIndex);
                // The default-cell settings apply to every cell added later through addCell with a
                // string. They are set again on each row so that the row's background colour can
                // alternate.
                table.setWidthPercentage(100);
                table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
                table.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);
                table.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                // Row 0 is white and row 1 is light gray (230, 230, 230), alternating down the
                // table.
                if (rowIndex % 2 == 0) {
                    table.getDefaultCell().setBackgroundColor(BaseColor.WHITE); // White background for even rows
                } else {
                    table.getDefaultCell().setBackgroundColor(lightBackground); // Light gray background for odd rows
                }

                for (String columnName : columnNames) {
                    switch (columnName) {
                        case "tasksName":
                            table.addCell(getCellValue(task.getTasksName()));
                            break;
                        case "taskDescription":
                            table.addCell(getCellValue(task.getTaskDescription()));
                            break;
                        case "taskType":
                            table.addCell(getCellValue(task.getTaskType()));
                            break;
                        case "taskPriority":
                            table.addCell(getCellValue(task.getTaskPriority()));
                            break;
                        case "expectedCompletionDate":
                        case "dueDate":
                            // A null timestamp is passed to the helper, whose name indicates it
                            // handles null, and the result is written through toString.
                            table.addCell(dateFormatUtility.epochToLocalDateTimeAsStringToHandleNull(task.getExpectedCompletionDate()).toString());
                            break;
                        case "assignedGroup":
                            table.addCell(getCellValue(task.getAssignedGroup()));
                            break;

                        case "assignedUser":
                            table.addCell(getCellValue(task.getAssignedUser()));
                            break;

                        case "assignedOn":
                            // A null assignedOn gives an empty cell.
                            table.addCell(getCellValue(task.getAssignedOn() != null ? task.getAssignedOn().toString() : null));
                            break;

                        case "currentStats":
                            table.addCell(getCellValue(task.getCurrentStats()));
                            break;
                        case "taskCompletedOn":
                            table.addCell(dateFormatUtility.epochToLocalDateTimeAsStringToHandleNull(task.getTaskCompletedOn()).toString());
                            break;
                        default:
                            break;
                    }
                }
                }

            } catch(Exception e){
                e.printStackTrace();
                logger.error(e.getMessage());
            }
        }
    /**
     * A null timestamp gives an empty string. Otherwise the epoch value is turned into a
     * seconds-precision string and then formatted again by dateFormatUtility.
     */
    private String formatNullableDate(Long epochMillis) {
        return epochMillis != null ?
                dateFormatUtility.dateAndTimeFormatterForSeconds(dateFormatUtility.epochToLocalDateTimeAsStringForSecond(epochMillis)) : "";
    }

    /**
     * Null and empty both become the empty string, so addCell never receives null from here.
     */
    private String getCellValue(String value) {
        return value != null && !value.isEmpty() ? value : "";
    }

    /**
     * Appends the given number of one-space paragraphs as blank lines, and adds none for 0 or a
     * negative count.
     */
    private static void leaveEmptyLine(Paragraph paragraph, int number) {
        for (int i = 0; i < number; i++) {
            paragraph.add(new Paragraph(" "));
        }
    }

    /**
     * Uses the clock at call time, not currentTime. The full month name in the file name depends
     * on the default locale.
     */
    private String getPdfNameWithDate() {
        String localDateString = LocalDateTime.now().format(DateTimeFormatter.ofPattern(reportFileNameDateFormat));

        return reportFileName + "-" + localDateString + ".pdf";

    }

    /**
     * Builds one bold paragraph from from/to pairs. A "from" entry writes "Record on the basis of
     * <label>: From <value>", a "to" entry appends " to <value>" and a line break, and other
     * directions add nothing. For example, from 10 then to 20 on assignedOn gives "Record on the
     * basis of Assigned On: From 10 to 20".
     */
    private static void addAdvanceFilterRequest(Document document,SearchRequest searchRequestData) throws DocumentException {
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
     * FileOutputStream replaces any existing file at the path and needs its parent directory to
     * exist. The stream is closed by try-with-resources whether or not the write succeeds.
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
     * Saves the report with status "InProgress" and the request serialized as JSON, created now.
     */
    @Override
    public void createPdfReportRecord(String id,SearchRequest data,String filePath) {
        try{

        PdfReportFilters pdfReportFilters = new PdfReportFilters();
        ObjectMapper objectMapper = new ObjectMapper();
        pdfReportFilters.setId(id);
        pdfReportFilters.setReportName(reportFileName);
        // If serialization fails, the exception is only printed and nothing is saved, so no record
        // exists and the void method gives the caller no sign.
        pdfReportFilters.setFilterParameters(objectMapper.writeValueAsString(data));
        pdfReportFilters.setCreatedOnDate(LocalDateTime.now());
            pdfReportFilters.setPdfLocation(filePath);
        pdfReportFilters.setStatus("InProgress");

        pdfReportRepository.save(pdfReportFilters);

        }
        catch (JsonProcessingException e){
            e.printStackTrace();
        }

    }
}
