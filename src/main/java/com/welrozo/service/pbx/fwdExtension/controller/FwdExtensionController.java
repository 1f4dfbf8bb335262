/*
 * REST endpoints under /api/v2/fwdExtension for forward-extension records. Create, update, list
 * and delete hand the request to FwdExtensionService and turn its status into HTTP 200 when it is
 * OK, or 400 with the same body otherwise. The CSV export skips the service: it queries the
 * repository with a specification and optional sort, then writes the chosen columns through
 * columnMappings and getColumnValue. The PDF endpoint clears older finished reports of the same
 * type from /tmp, starts asynchronous generation and then reads the finished file back. A shared
 * static set of in-progress paths stops one request's cleanup from deleting a file another request
 * is still producing or reading.
 */
package com.welrozo.service.pbx.fwdExtension.controller;

import com.welrozo.db.telephony.pbx.entity.FwdExtension;
import com.welrozo.db.telephony.pbx.repository.FwdExtensionRepository;
import com.welrozo.db.telephony.pbx.specification.FwdExtensionSpecification;
import com.welrozo.helper.Constants;
import com.welrozo.helper.DownloadPdfService;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.background.DynamicPdfThreadService;
import com.welrozo.service.pbx.fwdExtension.model.FwdExtModel;
import com.welrozo.service.pbx.fwdExtension.service.FwdExtensionService;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.security.Principal;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVPrinter;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping({"/api/v2/fwdExtension"})
@RestController
public class FwdExtensionController {
	
	
	private static final Logger logger= LogManager.getLogger(FwdExtensionController.class);

	// Backs the create, update, list and delete endpoints; each one only maps the status of the
	// RequestResponse it gets back.
	@Autowired
	FwdExtensionService fwdExtensionService;
	// Queried directly by the CSV export, so that export does not pass through the service layer.
	@Autowired
	FwdExtensionRepository fwdExtensionRepository;
	@Autowired
	DynamicPdfThreadService generatingReports;
	// Reads a generated PDF from disk by path once asynchronous generation reports success.
	@Autowired
	DownloadPdfService pdfDownloadService;
	// Starts PDF generation and returns a future that completes when the report has been written
	// to the given path.
	@Autowired
	private DynamicPdfThreadService dynamicReportThreadService;
	
	
	
	// Maps the column keys a client sends to CSV header text; a key missing here still becomes its
	// own header, because the lookup uses getOrDefault. The keys match the cases in
	// getColumnValue.
	private static final ConcurrentHashMap<String, String> columnMappings = new ConcurrentHashMap<>();
    static {
        columnMappings.put("id", "ID");
        columnMappings.put("createdOn","Created On");
        columnMappings.put("createdBy", "Created By");
        columnMappings.put("extension", "Extension");
        columnMappings.put("sunday","Sunday");
        columnMappings.put("monday","Monday");
        columnMappings.put("tuesday","Tuesday");
        columnMappings.put("wednesday","Wednesday");
        columnMappings.put("thursday","Thursday");
        columnMappings.put("friday","Friday");
        columnMappings.put("saturday","Saturday");
        columnMappings.put("fromTime","From Time");
        columnMappings.put("toTime", "To Time");
        columnMappings.put("forwardExtension","Forward Extension");
        columnMappings.put("updatedOn","Updated On");
        columnMappings.put("updatedBy","Updated By");
    }
	
	// Creates a record; any status other than OK is returned as 400 with the service's response
	// body.
	@PostMapping("/create")
	public ResponseEntity<RequestResponse> addUser(@RequestBody FwdExtModel data,Principal principal)
	{
		RequestResponse returnValue = fwdExtensionService.createData(data,principal);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}
	
	@PostMapping("/update")
	public ResponseEntity<RequestResponse> getUserById(@RequestBody FwdExtModel data,Principal principal)
	{
		RequestResponse returnValue = fwdExtensionService.update(data,principal);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}
	

	
	// Day and extension come from the path as raw strings and go to the service unchanged.
	@PostMapping("/{day}/{ext}/list")
	public ResponseEntity<RequestResponse> getListByDayAndExt(@PathVariable("day")String day, @PathVariable("ext")String extension)
	{
		RequestResponse returnValue = fwdExtensionService.getListByDayAndExt(day,extension);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}
	
	// Filtering, and any paging or sorting the SearchRequest carries, happen in the service; this
	// method only maps the status.
	@PostMapping({"/list"})
	public ResponseEntity<RequestResponse> getAllFwdExtensionByFilter(@RequestBody SearchRequest searchRequestData)
	{
		RequestResponse returnValue = fwdExtensionService.getAllFwdExtensionByFilter(searchRequestData);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}
	
	
	// Builds a CSV of every record that matches the filters, with one column per requested key, in
	// the order the client gives.
	@PostMapping("/downloadCSV")
	public ResponseEntity<byte[]> downloadFilteredDataToCSV(@RequestBody SearchRequest searchRequestData) {
	    try {
	        logger.info("CSV file download started for cmsReport--");

	        // Fetch the filtered data
	        Specification<FwdExtension> filters = FwdExtensionSpecification.generateFilters(searchRequestData);
	        // A sort direction other than "asc" or "desc", null included, leaves sort null and the
	        // rows come back in no guaranteed order. For example, direction "desc" with an empty
	        // sortBy gives Sort.by("extension").descending().
	        Sort sort = null;

	        if ("asc".equals(searchRequestData.getSortDirection())) {
	            sort = Sort.by(searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().isEmpty()
	                    ? searchRequestData.getSortBy()
	                    : "extension").ascending();
	        } else if ("desc".equals(searchRequestData.getSortDirection())) {
	            sort = Sort.by(searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().isEmpty()
	                    ? searchRequestData.getSortBy()
	                    : "extension").descending();
	        }
	        // findAll is called without paging, so every matching row is loaded into memory at
	        // once.
	        List<FwdExtension> filteredData;
	        if (sort != null) {
	            filteredData = fwdExtensionRepository.findAll(filters, sort);
	        } else {
	            filteredData = fwdExtensionRepository.findAll(filters);
	        }

	        // Generate CSV content
	        StringWriter stringWriter = new StringWriter();
	        // try-with-resources closes the printer, which flushes its output into stringWriter
	        // before the text is read below.
	        try (CSVPrinter csvPrinter = new CSVPrinter(stringWriter, CSVFormat.DEFAULT)) {
	            // Print headers
	            logger.info("Original column names: " + searchRequestData.getColumnNames());
	            // A null column list throws here; the outer catch turns that into a 500 with no
	            // body.
	            List<String> displayNames = searchRequestData.getColumnNames()
	            	    .stream()
	            	    .map(columnName -> columnMappings.getOrDefault(columnName, columnName))
	            	    .collect(Collectors.toList());
	            logger.info("Display names: " + displayNames);
	            csvPrinter.printRecord(displayNames);

	            // Print data records
	            for (FwdExtension item : filteredData) {
	                List<Object> values = new ArrayList<>();
	                // Values are taken in the same key order as the header, so each cell lines up
	                // with its column.
	                for (String columnName : searchRequestData.getColumnNames()) {
	                    values.add(getColumnValue(item, columnName));
	                }
	                csvPrinter.printRecord(values);
	            }
	        } catch (IOException e) {
	            // An IOException while printing is only logged, and the response still goes out
	            // with whatever text was written.
	            e.printStackTrace();
	            logger.error("Error while traversing data for cmsReport", e.getMessage());
	        }

	        String csvContent = stringWriter.toString();
	        byte[] csvBytes = csvContent.getBytes(StandardCharsets.UTF_8);

	        // Set response headers for CSV file download
	        HttpHeaders headers = new HttpHeaders();
	        // Octet-stream plus an attachment disposition makes the client save the bytes as
	        // filtered_data.csv.
	        headers.setContentType(MediaType.APPLICATION_OCTET_STREAM);
	        headers.setContentDispositionFormData("attachment", "filtered_data.csv");

	        logger.info("CSV data download successfully.");

	        // Return the response entity with CSV data
	        return new ResponseEntity<>(csvBytes, headers, HttpStatus.OK);
	    } catch (Exception e) {
	        // Any other failure, such as a repository error or an invalid sortBy property, ends
	        // here and returns 500.
	        e.printStackTrace();
	        logger.error("Error while downloading cmsReport CSV file!", e.getMessage());

	        // Set response status code to indicate failure
	        return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).build();
	    }
	}	

	// Unknown keys give an empty cell, while their header still shows the raw key. A weekday is
	// "Yes" only when its value is 1; null, 0 or any other number gives "No".
	private String getColumnValue(FwdExtension item, String columnName) {
	    switch (columnName) {
	        case "id":
	            return checkNull(item.getId());
	        case "createdOn":
	            return checkNull(item.getCreatedOn());
	        case "createdBy":
	            return checkNull(item.getCreatedBy());
	        case "extension":
	            return checkNull(item.getExtension());
	        case "sunday":
	            return item.getSunday() != null && item.getSunday() == 1 ? "Yes" : "No";
	        case "monday":
	            return item.getMonday() != null && item.getMonday() == 1 ? "Yes" : "No";
	        case "tuesday":
	            return item.getTuesday() != null && item.getTuesday() == 1 ? "Yes" : "No";
	        case "wednesday":
	            return item.getWednesday() != null && item.getWednesday() == 1 ? "Yes" : "No";
	        case "thursday":
	            return item.getThursday() != null && item.getThursday() == 1 ? "Yes" : "No";
	        case "friday":
	            return item.getFriday() != null && item.getFriday() == 1 ? "Yes" : "No";
	        case "saturday":
	            return item.getSaturday() != null && item.getSaturday() == 1 ? "Yes" : "No";
	        case "fromTime":
	            return checkNull(item.getFromTime());
	        case "toTime":
	            return checkNull(item.getToTime());
	        case "forwardExtension":
	            return checkNull(item.getForwardExtension());
	        case "updatedOn":
	            return checkNull(item.getUpdatedOn());
	        case "updatedBy":
	            return checkNull(item.getUpdatedBy());
	        default:
	            return "";
	    }
	}

	// Writes null as an empty cell instead of the text "null".
	private String checkNull(Object value) {
	    return value != null ? value.toString() : "";
	}
	
	
	
	// Report files still being generated or downloaded, kept out of the cleanup below
	private static final Set<String> reportsInProgress = ConcurrentHashMap.newKeySet();

	// Generates a PDF report of the given type and replies with its bytes once generation and the
	// file read have both finished.
	@PostMapping("/generateAndDownloadPdf")
	public CompletableFuture<ResponseEntity<?>> generateAndDownloadPdf(
	        @RequestParam String reportType,
	        @RequestBody SearchRequest searchRequestData,
	        Principal principal) {
	    String folderPath = "/tmp/";
	    String fileNamePrefix = reportType + "_";
	    // Delete existing report with the same report type
	    File folder = new File(folderPath);
	    // Only names made of the reportType, an underscore, digits and ".pdf" are chosen. For type
	    // "fwd", "fwd_12345.pdf" qualifies but "fwd_a_1.pdf" does not. Paths still in
	    // reportsInProgress are skipped; they are compared as folderPath plus name, the same form
	    // filePath is built in below.
	    File[] files = folder.listFiles((dir, name) -> name.startsWith(fileNamePrefix)
	            && name.substring(fileNamePrefix.length()).matches("\\d+\\.pdf")
	            && !reportsInProgress.contains(folderPath + name));
	    // listFiles returns null when the folder cannot be read, and then nothing is deleted.
	    if (files != null) {
	        for (File file : files) {
	            if (file.delete()) {
	                logger.info("Deleted existing report: {}" + file.getName());
	            } else {
	                logger.error("Failed to delete existing report: {}" + file.getName());
	            }
	        }
	    }

	    // The millisecond suffix gives the name the digits the cleanup pattern above looks for.
	    String filePath = "/tmp/" + reportType + "_" + System.currentTimeMillis() + ".pdf";
	    // The path is registered before generation starts, so a concurrent request's cleanup
	    // cannot delete it; whenComplete removes it on success, failure or exception.
	    reportsInProgress.add(filePath);

	    // A fresh random id is passed with each generation request.
	    String id = UUID.randomUUID().toString();
	    
	    // Start the report generation asynchronously
	    CompletableFuture<RequestResponse> generationFuture = dynamicReportThreadService.startGeneratingReportAsync(reportType,id, searchRequestData, filePath, principal);

	    // Handle the completion of the asynchronous operation
	    return generationFuture.<ResponseEntity<?>>thenApply(response -> {
	        // Generation OK leads to a file read: a 2xx read returns 200 with the bytes, any other
	        // read status returns 500 with a message. A failed generation returns 400 with the
	        // service response; the wildcard type allows all three body kinds.
	        if (response.getStatus().equals(Constants.Error.OK)) {
	            // Report generation successful, proceed with PDF download
	            ResponseEntity<byte[]> downloadResponse = pdfDownloadService.getPdfFile(filePath);
	            if (downloadResponse.getStatusCode().is2xxSuccessful()) {
	                // PDF download successful
	                return ResponseEntity.ok().body(downloadResponse.getBody());
	            } else {
	                // PDF download failed
	                return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body("Failed to download PDF. Reason: " + downloadResponse.getStatusCode());
	            }
	        } else {
	            // Report generation failed
	            return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(response);
	        }
	    }).whenComplete((result, error) -> reportsInProgress.remove(filePath));
	}


			
			// Deletes the record identified by the InputIdModel in the body; a non-OK status
			// becomes 400.
			@PostMapping("/delete")
			public ResponseEntity<RequestResponse> deleteMeeting( @RequestBody InputIdModel id) {
				RequestResponse returnValue = fwdExtensionService.deleteById(id);
				if (returnValue.getStatus().equals(Constants.Error.OK)) {
					return ResponseEntity.ok(returnValue);
				} else {
					return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
				}
			}
}
