/*
 * Serves billing CDR records under /api/v2/extensionCDR in three ways: a filtered list delegated
 * to the service, a CSV export, and a PDF report. The CSV export builds a Specification from the
 * request, loads every matching row from the repository, and writes one cell per requested column.
 * Header labels come from columnMappings and cell values from getColumnValueForCallerCall. The PDF
 * path writes a timestamped file under /tmp through an asynchronous generator, reads the file
 * back, and returns its bytes. The static reportsInProgress set is shared across requests so that
 * cleanup of older files never removes a file that another request is still generating.
 */
package com.welrozo.service.telemetry.main.extensionCDRDetal.controller;

import com.welrozo.db.telemetry.main.entity.BillingCDR;
import com.welrozo.db.telemetry.main.repository.BillingCDRRepository;
import com.welrozo.db.telemetry.main.specification.ExtensionCDRSpecification;
import com.welrozo.helper.Constants;
import com.welrozo.helper.DateFormatUtility;
import com.welrozo.helper.DownloadPdfService;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.background.DynamicPdfThreadService;
import com.welrozo.service.telemetry.main.extensionCDRDetal.service.ExtensonCDRService;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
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
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping(value = { "/api/v2/extensionCDR" })
@RestController
public class ExtensionCDRController {

	private static final Logger logger = LogManager.getLogger(ExtensionCDRController.class);

	@Autowired
	ExtensonCDRService extensionCDRService;
	@Autowired
	DateFormatUtility dateFormatUtility;
	// The CSV export queries this repository directly instead of going through
	// extensionCDRService.
	@Autowired
	BillingCDRRepository billingCDRRepository;
	@Autowired
    private DynamicPdfThreadService dynamicReportThreadService;
	@Autowired
	DownloadPdfService pdfDownloadService;

	@PostMapping(value = { "/list" })
	public ResponseEntity<RequestResponse> getAllByFilter(@RequestBody SearchRequest searchRequest) {
		RequestResponse returnValue = extensionCDRService.getAllByFilter(searchRequest);
		// Only a status equal to Constants.Error.OK gives 200; any other status returns the same
		// body with 400.
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}
	
	// A null epoch becomes an empty string; otherwise the epoch is first turned into a
	// second-precision string and then passed through the display formatter.
	private String formatNullableDate(Long epochMillis) {
	    return (epochMillis != null) 
	        ? DateFormatUtility.dateAndTimeFormatterForSeconds(DateFormatUtility.epochToLocalDateTimeAsStringForSecond(epochMillis)) 
	        : "";
	}
	// Turns null into an empty CSV cell instead of the text null.
	private String checkNull(Object value) {
	    return (value != null) ? value.toString() : "";
	}

	// maps column names to the display names used in the CSV header
	private static final ConcurrentHashMap<String, String> columnMappings = new ConcurrentHashMap<>();

	static {
	    // Keys must match the case labels in getColumnValueForCallerCall; "duration" has a case
	    // there but no entry here, so its header shows the raw key.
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
	
	@PostMapping("/downloadCSV")
	public ResponseEntity<byte[]> downloadFilteredDataToCSVForCallerCall(
	        @RequestBody SearchRequest searchRequestData) {

	    try {

	        logger.info("CSV file download started for billing-CDR-");

	        Specification<BillingCDR> filters = ExtensionCDRSpecification.generateFilters(searchRequestData);

	        // Sorting applies only when the direction is exactly "asc" or "desc", so "ASC" or an
	        // absent direction leaves sort null and the rows unordered. A null or empty sortBy
	        // falls back to startEpoch.
	        Sort sort = null;
	        if ("asc".equals(searchRequestData.getSortDirection())) {
	            sort = Sort.by(
	                searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().isEmpty() ? 
	                searchRequestData.getSortBy() : "startEpoch").ascending();
	        } else if ("desc".equals(searchRequestData.getSortDirection())) {
	            sort = Sort.by(
	                searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().isEmpty() ? 
	                searchRequestData.getSortBy() : "startEpoch").descending();
	        }

	        List<BillingCDR> filteredData;

	        if (sort != null) {
	            // Every matching row is loaded into memory at once; there is no paging.
	            filteredData = billingCDRRepository.findAll(filters, sort);
	        } else {
	            filteredData = billingCDRRepository.findAll(filters);
	        }

	        StringWriter stringWriter = new StringWriter();

	        // Closing the printer at the end of this block flushes it into stringWriter before
	        // toString is read below. An IOException here is only logged, and whatever text was
	        // already written is still returned with 200.
	        try (CSVPrinter csvPrinter = new CSVPrinter(stringWriter, CSVFormat.DEFAULT)) {

	            logger.info("Original column names: " + searchRequestData.getColumnNames());

	            // Get the display names for columns
	            List<String> displayNames = searchRequestData.getColumnNames().stream()
	                .map(name -> columnMappings.getOrDefault(name, name))
	                .collect(Collectors.toList());

	            logger.info("Display names: " + displayNames);

	            // Write the headers using the display names
	            csvPrinter.printRecord(displayNames);
	            
	            // Values are gathered in the same order as getColumnNames, so each cell lines up
	            // under its header.
	            for (BillingCDR item : filteredData) {
	                List<Object> values = new ArrayList<>();
	                for (String columnName : searchRequestData.getColumnNames()) {
	                    Object columnValue = getColumnValueForCallerCall(item, columnName);
	                    values.add(columnValue);
	                }
	                csvPrinter.printRecord(values);
	            }
	            
	        } catch (IOException e) {
	            e.printStackTrace();
	            logger.error("Error while traversing data for billing-CDR",e.getMessage());
	        }

	        // Get the CSV content
	        String csvContent = stringWriter.toString();
	        byte[] csvBytes = csvContent.getBytes(StandardCharsets.UTF_8);

	        // Set up the response headers
	        HttpHeaders headers = new HttpHeaders();
	        headers.setContentType(MediaType.APPLICATION_OCTET_STREAM);
	        // The download is offered under the fixed name filtered_data.csv, whatever filters
	        // were used.
	        headers.setContentDispositionFormData("attachment", "filtered_data.csv");
	        logger.info("CSV data download successfully.");
	        return new ResponseEntity<>(csvBytes, headers, HttpStatus.OK);
	    } catch (Exception e) {
	        // Any other failure, such as a bad sortBy property or a null column list, gives 500
	        // with an empty body.
	        e.printStackTrace();
	        logger.error("Error while downloading billing-CDR CSV file!",e.getMessage());
	        return ResponseEntity
	                .status(HttpStatus.INTERNAL_SERVER_ERROR)
	                .build();
	    }
	}
	
	private Object getColumnValueForCallerCall(BillingCDR item, String columnName) {
	    // The column name picks the field of the record, so the names in the request must match
	    // these labels exactly.
	    switch (columnName) {
	        case "callerIdNumber":
	            return  checkNull(item.getCallerIdNumber());
	        case "destinationNumber":
	            return checkNull(item.getDestinationNumber());
	        case "coralCallDirection":
	            return checkNull(item.getCoralCallDirection());
	       case "startEpoch":
	           return DateFormatUtility.epochToLocalDateTimeAsStringForSecondToHandleZero(item.getStartEpoch());
	        case "answerEpoch":
	        	return (DateFormatUtility.epochToLocalDateTimeAsStringForSecondToHandleZero(item.getAnswerEpoch()));
	        case "endEpoch":
	        	return (DateFormatUtility.epochToLocalDateTimeAsStringForSecondToHandleZero(item.getEndEpoch()));
	        case "duration":
	        	return DateFormatUtility.findLocalTime(item.getDuration());
	        case "talkDuration":
	        	return DateFormatUtility.findLocalTime(item.getTalkDuration());
	        case "callConnected":
	        	// A null or false flag prints "No", and only true prints "Yes".
	        	if(item.getCallConnected()!=null)
	        	{
	        		if(item.getCallConnected())
	        		{
	        			return checkNull("Yes");
	        		}
	        		else
	        		{
	        			return checkNull("No");
	        		}
	        	}
	        	return checkNull("No");
	        case "startDate":
	        	return dateFormatUtility.epochToLocalDate(item.getStartEpoch());
	        case "mos":
	        	// compareTo ignores scale, so a stored 0.00 counts as zero here, whereas
	        	// BigDecimal.equals would not match it; a zero MOS is written as 4.3. A null MOS
	        	// is passed on unchanged.
	        	if(item.getMos() != null && item.getMos().compareTo(BigDecimal.valueOf(0.0)) == 0) {
	        		return 4.3;
	        	}
	        	else
	        	{
	        		return item.getMos();
	        	}
	        case "coralFeatureCode":
	        	return checkNull(item.getCoralFeatureCode());
	        case "destinationName":
	        	return checkNull(item.getDestinationName());
	        case "callerName":
	        	return checkNull(item.getCallerName());
	        case "callType":
	        	return checkNull(item.getCallType());
	        
	        // An unknown column name yields a null cell rather than an error, so the row keeps its
	        // width.
	        default:
	            return null;
	    }
	}
	
	// Report files still being generated or downloaded, kept out of the cleanup below
	private static final Set<String> reportsInProgress = ConcurrentHashMap.newKeySet();

	// Endpoint to generate and download PDF
	@PostMapping("/generateAndDownloadPdf")
	public CompletableFuture<ResponseEntity<?>> generateAndDownloadPdf(@RequestParam String reportType,@RequestBody SearchRequest searchRequestData,Principal principal) {

		String folderPath = "/tmp/";
		String fileNamePrefix = reportType + "_";
		// For reportType "calls" the name is, for example, "calls_12345.pdf", where the number is
		// the current time in milliseconds.
		String fileName = fileNamePrefix + System.currentTimeMillis() + ".pdf";

		Path basePath = Paths.get(folderPath).normalize();
		Path targetPath = basePath.resolve(fileName).normalize();
		// Normalizing and comparing the parent with /tmp rejects a reportType containing "/" or
		// "..". For example, "../x" resolves to /x_12345.pdf, whose parent is not /tmp, so the
		// request gets 400.
		if (!basePath.equals(targetPath.getParent()) || !fileName.equals(targetPath.getFileName().toString())) {
			ResponseEntity<?> badRequest = ResponseEntity.status(HttpStatus.BAD_REQUEST).body("Invalid report type");
			return CompletableFuture.completedFuture(badRequest);
		}

		// Delete existing report files with the same prefix
		File folder = new File(folderPath);
		// Only the prefix followed by digits and .pdf is matched, so for "calls" a file
		// "calls_extra_5.pdf" belonging to report type "calls_extra" is left alone. The key
		// folderPath + name has the same form as targetPath.toString(), so in-progress files are
		// skipped.
		File[] files = folder.listFiles((dir, name) -> name.startsWith(fileNamePrefix)
				&& name.substring(fileNamePrefix.length()).matches("\\d+\\.pdf")
				&& !reportsInProgress.contains(folderPath + name));
		// listFiles returns null when the folder cannot be read.
		if (files != null) {
			for (File file : files) {
				if (file.delete()) {
					logger.info("Deleted existing report: {}" + file.getName());
				} else {
					logger.error("Failed to delete existing report: {}" + file.getName());
				}
			}
		}

		String filePath = targetPath.toString();
		// The path is registered before generation starts, so a concurrent request with the same
		// prefix cannot delete this file mid-write.
		reportsInProgress.add(filePath);
		// Generate a random report id
		String id = UUID.randomUUID().toString();
		// The random id and the target path go to the async generator, and the status of its
		// RequestResponse decides the response below.
		CompletableFuture<RequestResponse> generationFuture = dynamicReportThreadService.startGeneratingReportAsync(reportType, id,searchRequestData,filePath,principal);

		// Only an OK status leads to reading the file. A failed read gives 500 with a text reason,
		// and a failed generation gives 400 with the generator's response. whenComplete removes
		// the path from reportsInProgress on success, failure, or exception, after which a later
		// request with the same prefix may delete it.
		return generationFuture.<ResponseEntity<?>>thenApply(response -> {
			if (response.getStatus().equals(Constants.Error.OK)) {
				ResponseEntity<byte[]> downloadResponse = pdfDownloadService.getPdfFile(filePath);

				if (downloadResponse.getStatusCode().is2xxSuccessful()) {
					// Return the PDF bytes as the response body
					return ResponseEntity.ok().body(downloadResponse.getBody());
				} else {
					return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR)
							.body("Failed to download PDF. Reason: " + downloadResponse.getStatusCode());
				}
			} else {
				return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(response);
			}
		}).whenComplete((result, error) -> reportsInProgress.remove(filePath));
	}
	
	
}
