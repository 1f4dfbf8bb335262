/*
 * Serves PA call-detail records under /api/v2/paCDR in three forms. A filtered page is delegated
 * to PaCdrService. A CSV export is built here from the same SearchRequest filters by querying
 * PaCdrRepository directly, with requested column keys turned into header labels through
 * columnMappings and each cell rendered by getColumnValue. A PDF report is generated
 * asynchronously and returned as bytes, and the static reportsInProgress set, shared across
 * requests, keeps the cleanup of old /tmp report files away from files another request still
 * needs.
 */
package com.welrozo.service.telemetry.main.paCDR.controller;

import com.welrozo.db.telemetry.main.entity.PaCdr;
import com.welrozo.db.telemetry.main.repository.PaCdrRepository;
import com.welrozo.db.telemetry.main.specification.PaCdrSpecification;
import com.welrozo.helper.Constants;
import com.welrozo.helper.DateFormatUtility;
import com.welrozo.helper.DownloadPdfService;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.background.DynamicPdfThreadService;
import com.welrozo.service.telemetry.main.paCDR.service.PaCdrService;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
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

@RequestMapping(value = "/api/v2/paCDR")
@RestController
public class PACDRController {
	private final static Logger logger = LogManager.getLogger(PACDRController.class);
	
	@Autowired
	private DynamicPdfThreadService dynamicReportThreadService;

	@Autowired
	DownloadPdfService pdfDownloadService;
	
	@Autowired
	PaCdrService pacdrService;
	
	@Autowired
	PaCdrRepository pacdrRepository;
	
	@Autowired
	DateFormatUtility dateFormatUtility;
	
	@PostMapping(value = "/list")
	public ResponseEntity<RequestResponse> getAllByFilter(@RequestBody SearchRequest searchRequest) {
		
		// OK status gives 200, and anything else gives 400, with the RequestResponse as the body
		// either way.
		RequestResponse returnValue = pacdrService.getAllByFilter(searchRequest);
		
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}
	
	/**
	 * Maps the column keys a client sends in columnNames to the header text written in the CSV.
	 * Keys without an entry are written as the header unchanged.
	 */
	private static final ConcurrentHashMap<String, String> columnMappings = new ConcurrentHashMap<>();
    static {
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
     * Exports every matching record with no paging, so the whole result is held in memory, first
     * as entities and then as one CSV string. Columns and their order follow getColumnNames(). The
     * reply is an attachment named filtered_data.csv, or a 500 with an empty body if anything
     * other than an IOException fails, a null column list included.
     */
    @PostMapping(value = "/downloadCSV")
	public ResponseEntity<byte[]> downloadFilteredDataToCSV(@RequestBody SearchRequest searchRequestData) {
        try {
        	logger.info("CSV file download started for Customer-CDR--");

            Specification<PaCdr> filters = PaCdrSpecification.generateFilters(searchRequestData);
            
            // Sort order, falling back to startTime
           		Sort sort = null;
    		// A direction of "asc" or "desc" sorts by sortBy, or by startTime when sortBy is null
    		// or empty. Any other direction, null included, leaves the query unsorted.
    		if ("asc".equals(searchRequestData.getSortDirection())) {
    			sort = Sort.by((searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().isEmpty()) ? searchRequestData.getSortBy() : "startTime").ascending();
    		} else if ("desc".equals(searchRequestData.getSortDirection())) {
    			sort = Sort.by((searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().isEmpty()) ? searchRequestData.getSortBy() : "startTime").descending();
    		}
    		
            List<PaCdr> filteredData;
            
            if (sort != null) {
    			filteredData =	pacdrRepository.findAll(filters, sort);
    		} else {
    			filteredData = pacdrRepository.findAll(filters);
    		}
            

            StringWriter stringWriter = new StringWriter();
            try (CSVPrinter csvPrinter = new CSVPrinter(stringWriter, CSVFormat.DEFAULT)) {
                // Log original column names
                logger.info("Original column names: " + searchRequestData.getColumnNames());

                // Print record (header)
                List<String> displayNames = searchRequestData.getColumnNames().stream()
                        .map(columnName -> columnMappings.getOrDefault(columnName, columnName))
                        .collect(Collectors.toList());

                // Log display names
                logger.info("Display names: " + displayNames);

                // The header row and every data row take their cells from the same column list in
                // the same order, which keeps headers and values aligned.
                csvPrinter.printRecord(displayNames);

                // Print records
                for (PaCdr item : filteredData) {
                    List<Object> values = new ArrayList<>();
                    
                    for (String columnName : searchRequestData.getColumnNames()) {
                    	// An unrecognised column name yields null for its cell, while its header
                    	// is still written.
                    	values.add(getColumnValue(item, columnName));
                    }
                    csvPrinter.printRecord(values);
                }
            
            } catch (IOException e) {
            	// An IOException while printing is only logged, and the method still answers 200
            	// with whatever CSV text was written before it.
            	e.printStackTrace();
				logger.error("Error while traversing data for login-logout user status", e.getMessage());
			}

            String csvContent = stringWriter.toString();
            byte[] csvBytes = csvContent.getBytes(StandardCharsets.UTF_8);

            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_OCTET_STREAM);
            // Marked as an octet-stream attachment, so clients save the body under the name
            // filtered_data.csv.
            headers.setContentDispositionFormData("attachment", "filtered_data.csv");

			logger.info("CSV data download successfully.");
			return new ResponseEntity<>(csvBytes, headers, HttpStatus.OK);
        } catch (Exception e) {
        	e.printStackTrace();
			logger.error("Error while downloading login-logout user status CSV file!", e.getMessage());
			return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).build();
        }
    }
    
    /**
     * Resolves one cell. Text and flag columns become their toString(), or an empty string when
     * null, and the three time columns are formatted from their stored values by
     * DateFormatUtility. The switch keys must match the keys in columnMappings for headers and
     * cells to correspond.
     */
    private Object getColumnValue(PaCdr item, String columnName) {
        switch (columnName) {
            case "paNumber":
                return checkNull(item.getPaNumber());
            case "participantNumber":
            	return checkNull(item.getParticipantNumber());
            case "participantType":
                return checkNull(item.getParticipantType());
            case "talkTime":
            	return checkNull(item.getTalkTime());
            case "callStatus":
                return checkNull(item.isCallStatus());
            case "startTime":
                return dateFormatUtility.epochToLocalDateTimeAsStringForSecondToHandleZero(item.getStartTime());
            case "endTime":
                return dateFormatUtility.epochToLocalDateTimeAsStringForSecondToHandleZero(item.getEndTime());
            case "answerTime":
            	return dateFormatUtility.epochToLocalDateTimeAsStringForSecondToHandleZero(item.getAnswerTime());
            default:
                return null;
        }
    }
	
	private String formatNullableDate(Long epochMillis) {
		return epochMillis != null ? dateFormatUtility.dateAndTimeFormatterForSeconds(dateFormatUtility.epochToLocalDateTimeAsStringForSecond(epochMillis)) : "";
	}
	
	/**
	 * Turns null into an empty string, so a missing value appears as an empty cell.
	 */
	private String checkNull(Object value) {
		return value != null ? value.toString() : "";
	}
    
    // Report files still being generated or downloaded, kept out of the cleanup below
    private static final Set<String> reportsInProgress = ConcurrentHashMap.newKeySet();

    /**
     * Generates a PDF for reportType and the given filters, then answers with its bytes once
     * generation finishes. Returning a CompletableFuture lets Spring complete the HTTP response
     * asynchronously.
     */
    @PostMapping(value = "/generateAndDownloadPdf")
	public CompletableFuture<ResponseEntity<?>> generateAndDownloadPdf(@RequestParam String reportType, @RequestBody SearchRequest searchRequestData, Principal principal) {
		String folderPath = "/tmp/";
		String fileNamePrefix = reportType + "_";

		Path basePath = Paths.get(folderPath).toAbsolutePath().normalize();
		Path reportPath = basePath.resolve(fileNamePrefix + ".pdf").normalize();
		// Rejects any reportType whose file would not sit directly in /tmp. For example, "a/b"
		// resolves to /tmp/a/b_.pdf, whose parent /tmp/a differs from /tmp, so the call returns
		// 400 before the folder is touched.
		if (!basePath.equals(reportPath.getParent())) {
			return CompletableFuture.completedFuture(
					ResponseEntity.status(HttpStatus.BAD_REQUEST).body("Invalid report type"));
		}

		File folder = new File(folderPath);
		// Selects older reports of this type named as the prefix followed by digits and .pdf. For
		// reportType sales this matches sales_1234.pdf but not sales_draft.pdf, and it skips any
		// path registered in reportsInProgress, whose keys use the same "/tmp/" + name form as
		// filePath.
		File[] files = folder.listFiles((dir, name) -> name.startsWith(fileNamePrefix)
				&& name.substring(fileNamePrefix.length()).matches("\\d+\\.pdf")
				&& !reportsInProgress.contains(folderPath + name));

		// listFiles returns null when the folder cannot be listed, and then nothing is deleted.
		if (files != null) {
			for (File file : files) {
				if (file.delete()) {
					logger.info("Deleted existing report: {}" + file.getName());
				} else {
					logger.error("Failed to delete existing report: {}" + file.getName());
				}
			}
		}
		// The millisecond timestamp makes this name match the digit pattern above, so a later
		// request may delete the file once it leaves reportsInProgress.
		String filePath = "/tmp/" + reportType + "_" + System.currentTimeMillis() + ".pdf";
		// Registered before generation starts, so a concurrent request for the same type cannot
		// delete this file while it is being written or read back.
		reportsInProgress.add(filePath);
		String id = UUID.randomUUID().toString();

		CompletableFuture<RequestResponse> generationFuture = dynamicReportThreadService
				.startGeneratingReportAsync(reportType, id, searchRequestData, filePath, principal);

		// On OK status the finished file is read back: a successful read returns 200 with the
		// bytes, and a failed read returns 500 naming its status code. A non-OK generation result
		// becomes a 400 carrying the RequestResponse. whenComplete removes the path from
		// reportsInProgress on success and on failure alike.
		return generationFuture.<ResponseEntity<?>>thenApply(response -> {
			if (response.getStatus().equals(Constants.Error.OK)) {
				ResponseEntity<byte[]> downloadResponse = pdfDownloadService.getPdfFile(filePath);

				if (downloadResponse.getStatusCode().is2xxSuccessful()) {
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
