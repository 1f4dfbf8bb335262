/*
 * Exposes POST endpoints over call recording records. Listing, recording-type lookup, backup
 * archive creation and file deletion go straight to VoiceLoggerService, and its OK status becomes
 * HTTP 200 while any other status becomes 400. The CSV export builds a JPA Specification from the
 * search request, sorts if asked, and writes one header row plus one row per record through
 * getColumnValue. The PDF endpoint checks the report type, clears stale reports of that type from
 * /tmp, and starts generation in the background. It then returns the finished file's bytes.
 * activeReportPaths is static, so every request shares it, and it keeps concurrent PDF requests
 * from deleting each other's files.
 */
package com.welrozo.service.billing.main.voiceLogger.controller;

import com.welrozo.db.billing.main.entity.view.VoiceLoggerView;
import com.welrozo.db.billing.main.repository.VoiceLoggerRepository;
import com.welrozo.db.billing.main.repository.VoiceLoggerRepositoryView;
import com.welrozo.db.billing.main.specification.VoiceLoggerViewSpecification;
import com.welrozo.helper.DateFormatUtility;
import com.welrozo.helper.DownloadPdfService;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.background.DynamicPdfThreadService;
import com.welrozo.service.billing.main.voiceLogger.model.VoiceLoggerDeleteModel;
import com.welrozo.service.billing.main.voiceLogger.model.VoiceLoggerZipModel;
import com.welrozo.service.billing.main.voiceLogger.service.VoiceLoggerService;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.InvalidPathException;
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

@RequestMapping("/api/v2/voiceLogger")
@RestController
public class VoiceLoggerController {
	/**
	 * The logger is created with the service class as its category, so lines from this controller
	 * appear under the service's logger name.
	 */
	private static final Logger logger = LogManager.getLogger(VoiceLoggerService.class);

	@Autowired
	VoiceLoggerService voiceLoggerService;

	@Autowired
	VoiceLoggerRepositoryView voiceLoggerRepository;

	@Autowired
	VoiceLoggerRepository voiceLoggerRepo;

	@Autowired
	DateFormatUtility dateFormatUtility;

	/**
	 * Supplies the future that the PDF endpoint chains its download step onto.
	 */
	@Autowired
	private DynamicPdfThreadService dynamicReportThreadService;

	/**
	 * Reads a generated PDF back from its path once generation reports OK.
	 */
	@Autowired
	DownloadPdfService pdfDownloadService;

	@PostMapping("/list")
	public ResponseEntity<RequestResponse> getAllBilling(@RequestBody SearchRequest searchRequest, Principal principal) {
		RequestResponse returnValue = voiceLoggerService.getVoiceLogger(searchRequest,principal);
		// Only an exact OK status yields 200; any other status returns the same RequestResponse
		// body with 400, and the other service-backed endpoints follow this mapping.
		if (returnValue.getStatus().equals(com.welrozo.helper.Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		}
		return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
	}

	@PostMapping("/recordingTypeList")
	public ResponseEntity<RequestResponse> getAllRecordingTypeList() {
		RequestResponse returnValue = voiceLoggerService.getVoiceLoggerRecordingTypeList();
		if (returnValue.getStatus().equals(com.welrozo.helper.Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		}
		return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
	}

	@PostMapping("/createTar")
	public ResponseEntity<RequestResponse> createBackup(@RequestBody VoiceLoggerZipModel data) throws IOException {

		// The HTTP status reflects only the RequestResponse returned by this call, not any later
		// outcome of the backup work.
		RequestResponse returnValue = voiceLoggerService.createBackupFileAsync(data);

		if (returnValue.getStatus().equals(com.welrozo.helper.Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		}
		return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
	}

	@PostMapping("/deleteFiles")
	public ResponseEntity<RequestResponse> deleteFiles(@RequestBody VoiceLoggerDeleteModel data) {

		RequestResponse returnValue = voiceLoggerService.deleteFiles(data);

		if (returnValue.getStatus().equals(com.welrozo.helper.Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		}
		return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
	};

	// Concurrent hash map for column mapping
	private static final ConcurrentHashMap<String, String> columnMappings = new ConcurrentHashMap<>();

	static {
		// Maps request column keys to CSV header labels. A key missing from this map is used
		// unchanged as its own header, through getOrDefault.
		columnMappings.put("location", "Location");
        columnMappings.put("direction", "Direction");
        columnMappings.put("coralApp", "Recording Type");
        columnMappings.put("callerName", "Caller Name");
        columnMappings.put("callerIdNumber", "Caller");
        columnMappings.put("destinationNumber", "Destination Number");
        columnMappings.put("destName", "Destination Name");
        columnMappings.put("answerTime", "Answer Time");
        columnMappings.put("startTime", "Start Time");
        columnMappings.put("endTime", "End Time");
        columnMappings.put("duration", "Duration");
        columnMappings.put("billsec", "Talk Time");
        columnMappings.put("fileTime", "File Time");
        columnMappings.put("mos", "MOS");
        columnMappings.put("rtpJitterMinVariance", "RTPJitterMinVariance");
        columnMappings.put("rtpJitterMaxVariance", "RTPJitterMaxVariance");
        columnMappings.put("rtpJitterLossRate", "RTPJitterLossRate");
        columnMappings.put("status", "Status");
	}

	/**
	 * Exports every matching record as one CSV response, with no paging. Its columns and their
	 * order come from the request's columnNames list.
	 */
	@PostMapping(value = "/downloadCSV")
	  public ResponseEntity<byte[]> downloadFilteredDataToCSV(@RequestBody SearchRequest searchRequestData, Principal principal) {
	    try {
	      logger.info("CSV file download started for vPicker--");
	      Specification<VoiceLoggerView> filters = VoiceLoggerViewSpecification.generateFilters(searchRequestData,principal);
	      // Get a list of data based on specifications
	      Sort sort = null;
	      // The direction is compared case-sensitively, so only "asc" or "desc" sort. Any other
	      // value leaves sort null, and a null direction throws here and ends in the 500 response.
	      // Example: direction "desc" with an empty sortBy gives
	      // Sort.by("startTime").descending().
	      if (searchRequestData.getSortDirection().equals("asc")) {
	        sort = Sort.by((searchRequestData.getSortBy() == null || searchRequestData.getSortBy().equals(""))
	            ? "startTime" : searchRequestData.getSortBy()).ascending();
	      } else if (searchRequestData.getSortDirection().equals("desc")) {
	        sort = Sort.by((searchRequestData.getSortBy() == null || searchRequestData.getSortBy().equals(""))
	            ? "startTime" : searchRequestData.getSortBy()).descending();
	      }
	      List<VoiceLoggerView> filteredData;
	      if (sort != null) {
	        filteredData = voiceLoggerRepository.findAll(filters, sort);
	      } else {
	        filteredData = voiceLoggerRepository.findAll(filters);
	      }
	      StringWriter stringWriter = new StringWriter();
	      // Try-with-resources closes the printer before the writer is read below. An IOException
	      // is caught here, so the response still goes out with status 200 holding whatever rows
	      // were written before it.
	      try (CSVPrinter csvPrinter = new CSVPrinter(stringWriter, CSVFormat.DEFAULT)) {
	        logger.info("Original column names: " + searchRequestData.getColumnNames());
	        // The header follows the order of columnNames, and the row loop below walks the same
	        // list, so each cell lines up under its header.
	        List<String> displayNames = searchRequestData.getColumnNames().stream()
	            .map(columnName -> columnMappings.getOrDefault(columnName, columnName))
	            .collect(Collectors.toList());
	        logger.info("Display names: " + displayNames);
	        csvPrinter.printRecord(displayNames);
	        for (VoiceLoggerView item : filteredData) {
	          List<Object> values = new ArrayList<>();
	          for (String columnName : searchRequestData.getColumnNames()) {
	            // A column key that getColumnValue does not recognise yields null, so that cell is
	            // left blank while its header shows the raw key.
	            values.add(getColumnValue(item, columnName));
	          }
	          csvPrinter.printRecord(values);
	        }
	      } catch (IOException e) {
	        e.printStackTrace();
	        logger.error("Error while traversing data for alertHistory", e.getMessage());
	      }

	      String csvContent = stringWriter.toString();

	      byte[] csvBytes = csvContent.getBytes(StandardCharsets.UTF_8);

	      HttpHeaders headers = new HttpHeaders();
	      // setContentDispositionFormData produces a form-data disposition named "attachment" with
	      // the file name filtered_data.csv, sent as an octet stream.
	      headers.setContentType(MediaType.APPLICATION_OCTET_STREAM);
	      headers.setContentDispositionFormData("attachment", "filtered_data.csv");

	      logger.info("CSV data download successfully.");
	      return new ResponseEntity<>(csvBytes, headers, HttpStatus.OK);
	    } catch (Exception e) {
	      e.printStackTrace();
	      logger.error("Error while downloading alertHistory CSV file!", e.getMessage());
	    }
	    // Reached only when an exception escapes the outer try, for example from building filters
	    // or querying.
	    return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).build();
	  }

	/**
	 * Text and number columns pass through checkNull, so a null becomes an empty string. Time
	 * columns give null when the stored value is null or "0", and otherwise return
	 * DateFormatUtility's converted string. Example: a startTime of "0" gives null, not a
	 * formatted date.
	 */
	private Object getColumnValue(VoiceLoggerView item, String columnName) {
        switch (columnName) {
            case "location":
                return checkNull(item.getLocation());
            case "direction":
                return checkNull(item.getDirection());
            case "coralApp":
                return checkNull(item.getCoralApp());
            case "callerName":
                return checkNull(item.getCallerName());
            case "callerIdNumber":
                return checkNull(item.getCallerIdNumber());
            case "destinationNumber":
                return checkNull(item.getDestinationNumber());
            case "destName":
                return checkNull(item.getDestName());
            case "startTime":
                return item.getStartTime() != null && !item.getStartTime().equals("0") ? DateFormatUtility.epochToLocalDateTimeAsStringToHandleNull(item.getStartTime()) : null;
            case "endTime":
                return item.getEndTime() != null && !item.getEndTime().equals("0") ? DateFormatUtility.epochToLocalDateTimeAsStringToHandleNull(item.getEndTime()) : null;
            case "duration":
                return checkNull(item.getDuration());
            case "billsec":
                return checkNull(item.getBillsec());
            case "fileTime":
                return item.getFileTime() != null && !item.getFileTime().equals("0") ? DateFormatUtility.epochToLocalDateTimeAsStringToHandleNull(item.getFileTime()) : null;
            case "answerTime":
                return item.getAnswerTime() != null && !item.getAnswerTime().equals("0") ? DateFormatUtility.epochToLocalDateTimeAsStringToHandleNull(item.getAnswerTime()) : null;
            case "mos":
                    // A MOS of exactly zero, compared by value so 0.00 also matches, is exported
                    // as 4.3. A null MOS is exported as an empty cell.
                    if (item.getMos() != null && item.getMos().compareTo(BigDecimal.valueOf(0.0)) == 0) {
                    	return 4.3;
                    } else {
                        return checkNull(item.getMos());
                    }
            case "rtpJitterMinVariance":
                return checkNull(item.getRtpJitterMinVariance());
            case "rtpJitterMaxVariance":
                return checkNull(item.getRtpJitterMaxVariance());
            case "rtpJitterLossRate":
                return checkNull(item.getRtpJitterLossRate());
            case "status":
                return checkNull(item.getStatus());
            // Unknown keys give null rather than failing the export.
            default:
                return null;
        }
    }

	/**
	 * check if the data is null or not, if null return empty String, else return
	 * data
	 * 
	 * @param value it holds data of csv file
	 * @return empty string/object
	 */
	private Object checkNull(Object value) {
		return (value != null) ? value : "";
	}

	// Report files still being generated or downloaded by a request
	private static final Set<String> activeReportPaths = ConcurrentHashMap.newKeySet();

	@PostMapping("/generateAndDownloadPdf")
    public CompletableFuture<ResponseEntity<?>> generateAndDownloadPdf(@RequestParam String reportType,
                                                                       @RequestBody SearchRequest searchRequestData,Principal principal) {

        // Define the directory and file name prefix
        String folderPath = "/tmp/";
        // The prefix is checked as if "<reportType>_.pdf" lived in /tmp. The file need not exist;
        // only the shape of the resolved path matters.
        String fileNamePrefix = reportType + "_";

        // Example: reportType "a/b" resolves to /tmp/a/b_.pdf, whose parent /tmp/a differs from
        // /tmp, and "../x" normalizes to /x_.pdf. Both get 400 before anything is created or
        // deleted.
        if (!isFileNameInFolder(folderPath, fileNamePrefix + ".pdf")) {
            ResponseEntity<?> invalid = ResponseEntity.status(HttpStatus.BAD_REQUEST).body("Invalid report type");
            return CompletableFuture.completedFuture(invalid);
        }

        // Generate a unique file name for the new report
        String filePath = "/tmp/" + reportType + "_" + System.currentTimeMillis() + ".pdf";
        // The new path is registered before the cleanup pass, so this and any concurrent request's
        // filter skips it while the file is still being generated.
        activeReportPaths.add(filePath);

        // Delete all old reports with the same reportType prefix
        File folder = new File(folderPath);
        // This matches only files named "<reportType>_<digits>.pdf" that no request in progress is
        // still using. listFiles returns null if the folder can't be read, and in that case
        // nothing is deleted.
        File[] files = folder.listFiles((dir, name) -> name.startsWith(fileNamePrefix)
                && name.substring(fileNamePrefix.length()).matches("\\d+\\.pdf")
                && !activeReportPaths.contains(folderPath + name));
        if (files != null) {
            for (File file : files) {
                // A failed delete is only logged and the request goes on. A file left behind is
                // tried again by the next request of the same type.
                if (file.delete()) {
                    logger.info("Deleted existing report: {}" + file.getName());
                } else {
                    logger.error("Failed to delete existing report: {}" + file.getName());
                }
            }
        }

        // A fresh random id goes with each generation request.
        String id = UUID.randomUUID().toString();

        // Start the report generation asynchronously
        CompletableFuture<RequestResponse> generationFuture = dynamicReportThreadService.startGeneratingReportAsync(
                reportType, id, searchRequestData, filePath,principal);

        // After generation completes, download the PDF and return it
        return generationFuture.<ResponseEntity<?>>thenApply(response -> {
            // A non-OK generation result returns 400 with the generator's RequestResponse as the
            // body. On OK the file is read back, and a non-2xx read becomes 500 with its status
            // code in the message.
            if (response.getStatus().equals(com.welrozo.helper.Constants.Error.OK)) {
                ResponseEntity<byte[]> downloadResponse = pdfDownloadService.getPdfFile(filePath);
                if (downloadResponse.getStatusCode().is2xxSuccessful()) {
                    // The PDF bytes are returned with no content type or disposition headers set
                    // here.
                    return ResponseEntity.ok().body(downloadResponse.getBody());
                } else {
                    return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR)
                            .body("Failed to download PDF. Reason: " + downloadResponse.getStatusCode());
                }
            } else {
                // whenComplete then removes the path from activeReportPaths after either branch,
                // and also when generation completes exceptionally. This leaves the file free for
                // deletion by the next request for the same report type.
                return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(response);
            }
        }).whenComplete((result, error) -> activeReportPaths.remove(filePath));
    }

	/**
	 * Returns true only when fileName, resolved against the absolute, normalized folder, sits
	 * directly in that folder. Separators or ".." segments that nest or escape make it false, and
	 * so does a name the platform rejects as a path, which throws InvalidPathException.
	 */
	private static boolean isFileNameInFolder(String folderPath, String fileName) {
		try {
			Path base = Paths.get(folderPath).toAbsolutePath().normalize();
			Path target = base.resolve(fileName).normalize();
			return base.equals(target.getParent());
		} catch (InvalidPathException e) {
			return false;
		}
	}
}
