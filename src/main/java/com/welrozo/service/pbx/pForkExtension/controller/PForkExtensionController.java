/*
 * Serves create, update, list, delete, CSV export and PDF export for fork-extension schedule
 * records under api/v2/pForkExtension. The CRUD and list endpoints pass the request to
 * PForkExtensionService and only turn its RequestResponse status into an HTTP code. The CSV export
 * instead queries PForkExtensionRepository directly, using the request's filters and optional
 * sort, and builds each cell through getColumnValue. The PDF export deletes finished files of the
 * same report type in /tmp, starts asynchronous generation and then reads the file back. The
 * shared reportsInProgress set stops one request's cleanup from deleting a file another request is
 * still generating or serving.
 */
package com.welrozo.service.pbx.pForkExtension.controller;

import com.welrozo.db.telephony.pbx.entity.PForkExtension;
import com.welrozo.db.telephony.pbx.repository.PForkExtensionRepository;
import com.welrozo.db.telephony.pbx.specification.PForkExtensionSpecification;
import com.welrozo.helper.Constants;
import com.welrozo.helper.DownloadPdfService;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.background.DynamicPdfThreadService;
import com.welrozo.service.pbx.fwdExtension.model.FwdExtModel;
import com.welrozo.service.pbx.pForkExtension.service.PForkExtensionService;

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

@RestController
@RequestMapping("api/v2/pForkExtension")
public class PForkExtensionController {

	private static final Logger logger = LogManager.getLogger(PForkExtensionController.class);
	
	@Autowired
	PForkExtensionService pForkExtensionService;
	@Autowired
	DynamicPdfThreadService generatingReports;
	@Autowired
	DownloadPdfService pdfDownloadService;
	@Autowired
	private DynamicPdfThreadService dynamicReportThreadService;
	@Autowired
	PForkExtensionRepository pForkExtensionRepository;
	
	/**
	 * Maps requested column names to CSV header labels; a name with no entry is used as its own
	 * label.
	 */
	private static final ConcurrentHashMap<String, String> columnMappings = new ConcurrentHashMap<>();

	@PostMapping("/create")
	public ResponseEntity<RequestResponse> addUser(@RequestBody FwdExtModel data, Principal principal) {
		RequestResponse returnValue = pForkExtensionService.createData(data, principal);
		// A status equal to Constants.Error.OK gives 200, and any other status gives 400; both
		// carry the same response object as body.
		if (returnValue.getStatus().equals(Constants.Error.OK))
			return ResponseEntity.ok(returnValue);
		else
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
	}

	@PostMapping("/update")
	public ResponseEntity<RequestResponse> getUserById(@RequestBody FwdExtModel data, Principal principal) {
		RequestResponse returnValue = pForkExtensionService.update(data, principal);
		if (returnValue.getStatus().equals(Constants.Error.OK))
			return ResponseEntity.ok(returnValue);
		else
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
	}

	/**
	 * Both path segments go to the service as raw strings, with no parsing or validation here.
	 */
	@PostMapping("/{day}/{ext}/list")
	public ResponseEntity< RequestResponse> getListByDayAndExt(@PathVariable("day") String day, @PathVariable("ext") String extension){
		RequestResponse returnValue = pForkExtensionService.getListByDayAndExt(day,extension);
		if (returnValue.getStatus().equals(Constants.Error.OK))
			return ResponseEntity.ok(returnValue);
		else
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
	}
	
	@PostMapping("/delete")
	public ResponseEntity< RequestResponse> deleteMeeting(@RequestBody InputIdModel id) {
		RequestResponse returnValue = pForkExtensionService.deleteById(id);
		if (returnValue.getStatus().equals(Constants.Error.OK))
			return ResponseEntity.ok(returnValue);
		else
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
	}

	/**
	 * Spring splits a comma-separated path segment into the list, so /listAll/a,b arrives as ["a",
	 * "b"].
	 */
	@PostMapping("/listAll/{extTypeList}")
	public ResponseEntity<RequestResponse> getAcdPickUpGroup(@PathVariable("extTypeList") List<String> extTypeList) {
		RequestResponse returnValue = pForkExtensionService.getAcdPickUpGroup(extTypeList);
		if (returnValue.getStatus().equals(Constants.Error.OK))
			return ResponseEntity.ok(returnValue);
		else
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
	}
	
	@PostMapping("/list")
	public ResponseEntity<RequestResponse> getAllFwdExtensionByFilter(@RequestBody SearchRequest searchRequestData) {
		RequestResponse		returnValue		= pForkExtensionService.getAllFwdExtensionByFilter(searchRequestData);
		if (returnValue.getStatus().equals(Constants.Error.OK))
		return ResponseEntity.ok(returnValue);
		else
		return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
	}
	
	@PostMapping("/downloadCSV")
	public ResponseEntity<byte[]> downloadFilteredDataToCSV(@RequestBody SearchRequest searchRequestData) {
		try {
			logger.info("CSV file download started for cmsReport--");
			Specification<PForkExtension> filters = PForkExtensionSpecification.generateFilters(searchRequestData);
	
	        Sort sort = null;
			// A sort is built only for the exact, case-sensitive directions "asc" and "desc",
			// falling back to "extension" when sortBy is null or empty; any other direction, such
			// as "ASC" or null, leaves sort null and the rows come back in repository order.
			if("asc".equals(searchRequestData.getSortDirection())) {
				sort = 
						Sort.by(
						searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().isEmpty() ? searchRequestData.getSortBy() : "extension")
						.ascending();
			}
			else if("desc".equals(searchRequestData.getSortDirection())) {
				sort = 
						Sort.by(
						searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().isEmpty() ? searchRequestData.getSortBy() : "extension")
						.descending();
			}
			List<PForkExtension> filteredData;
			if ( sort != null) {
				filteredData = pForkExtensionRepository.findAll(filters, sort);
			} else {
				filteredData = pForkExtensionRepository.findAll(filters);
			}
			StringWriter stringWriter = new StringWriter();
	        // Closing the printer at the end of the try flushes it into the StringWriter. If an
	        // IOException is caught here, whatever was already written is still returned with
	        // status 200.
	        try (CSVPrinter csvPrinter = new CSVPrinter(stringWriter, CSVFormat.DEFAULT)) {
	        	logger.info("Original column names: " + searchRequestData.getColumnNames());
	        	// The header row comes from the requested column names, in request order. A null
	        	// column list throws here, and the outer catch turns that into a 500.
	        	List<String> displayNames = searchRequestData.getColumnNames().stream()
	                    .map(columnName -> columnMappings.getOrDefault(columnName, columnName))
	                    .collect(Collectors.toList());
	        	logger.info("Display names: " + displayNames);
	        	csvPrinter.printRecord(displayNames);
	            // Print data
	        	for (PForkExtension item : filteredData) {
	                List<Object> values = new ArrayList<>();
	                // Cells are added in the same order as the header, so columns line up; an
	                // unrecognised name yields an empty cell.
	                for (String columnName : searchRequestData.getColumnNames()) {
	                	
	                    values.add(getColumnValue(item, columnName));
	                }
	                csvPrinter.printRecord(values);
	            }
	        } catch (IOException e) {
	            e.printStackTrace();
	            logger.error("Error while traversing data for cmsReport", e.getMessage());
	        }
	        
	        // Convert CSV content to byte array
	        String csvContent = stringWriter.toString();
	        byte[] csvBytes = csvContent.getBytes(StandardCharsets.UTF_8);
			
			HttpHeaders headers = new HttpHeaders();
			headers.setContentType(MediaType.APPLICATION_OCTET_STREAM);
			// Spring writes this as a form-data Content-Disposition whose name is "attachment" and
			// whose filename is filtered_data.csv.
			headers.setContentDispositionFormData("attachment", "filtered_data.csv");
			logger.info("CSV data download successfully.");
			return new ResponseEntity<>(csvBytes, headers, HttpStatus.OK);
		}
		catch(Exception e) {
			e.printStackTrace();
			logger.error("Error while downloading cmsReport CSV file!", e.getMessage());
		}
		
		// Reached only when an exception escapes the block above; the 500 has an empty body.
		return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).build();
	}
	
	
	// Report files still being generated or downloaded, kept out of the cleanup below
	private static final Set<String> reportsInProgress = ConcurrentHashMap.newKeySet();

	@PostMapping("/generateAndDownloadPdf")
	public CompletableFuture<ResponseEntity<?>> generateAndDownloadPdf(
	        @RequestParam String reportType,
	        @RequestBody SearchRequest searchRequestData, Principal principal) {

	    String folderPath = "/tmp/";
	    String fileNamePrefix = reportType + "_";
	    File folder = new File(folderPath);

	    // The timestamp suffix gives each request its own file, e.g. reportType "cms" gives
	    // /tmp/cms_1700000000000.pdf.
	    String filePath = "/tmp/" + reportType + "_" + System.currentTimeMillis() + ".pdf";
	    // Canonical resolution rejects a reportType that moves the file out of /tmp itself, e.g.
	    // "../etc/x" resolves to /etc/x_<millis>.pdf, or "a/b" to a subfolder, and either gets a
	    // 400 before any file is touched.
	    if (!isDirectlyInsideFolder(folder, new File(filePath))) {
	        logger.error("Invalid report type for PDF generation: " + reportType);
	        ResponseEntity<?> badRequest = ResponseEntity.status(HttpStatus.BAD_REQUEST).body("Invalid report type");
	        return CompletableFuture.completedFuture(badRequest);
	    }

	    // Only names of the form prefix, digits, ".pdf" match, so with prefix "cms_" the file
	    // cms_1700.pdf is removed but cms_extra_1700.pdf is kept. "/tmp/" plus the name matches
	    // the format of filePath, so in-progress files are skipped. listFiles returns null when
	    // the folder cannot be read, which is why null is checked below.
	    File[] files = folder.listFiles((dir, name) -> name.startsWith(fileNamePrefix)
	            && name.substring(fileNamePrefix.length()).matches("\\d+\\.pdf")
	            && !reportsInProgress.contains(folderPath + name));

	    if (files != null) {
	        for (File file : files) {
	            if (file.delete()) {
	                logger.info("Deleted existing report: {}" + file.getName());
	            } else {
	                logger.error("Failed to delete existing report: {}" + file.getName());
	            }
	        }
	    }

	    // The path is registered before generation starts so concurrent cleanups skip it.
	    // whenComplete removes it after the response is built, on success or failure alike.
	    reportsInProgress.add(filePath);
	    String id = UUID.randomUUID().toString();
	    // Start the report generation asynchronously
	    CompletableFuture<RequestResponse> generationFuture = dynamicReportThreadService
	            .startGeneratingReportAsync(reportType, id, searchRequestData, filePath, principal);

	    // Once generation completes, serve the generated file
	    return generationFuture.<ResponseEntity<?>>thenApply(response -> {
	        // A non-OK generation result is returned as a 400 carrying the generator's
	        // RequestResponse.
	        if (response.getStatus().equals(Constants.Error.OK)) {
	            // The finished file is read back by path; a non-2xx read becomes a 500 whose text
	            // includes that status.
	            ResponseEntity<byte[]> downloadResponse = pdfDownloadService.getPdfFile(filePath);
	            if (downloadResponse.getStatusCode().is2xxSuccessful()) {
	                // Return ResponseEntity<byte[]> with status 200 and file body
	                return ResponseEntity.ok().body(downloadResponse.getBody());
	            } else {
	                // Return ResponseEntity<String> with status 500 and error message
	                return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR)
	                        .body("Failed to download PDF. Reason: " + downloadResponse.getStatusCode());
	            }
	        } else {
	            // Return ResponseEntity<RequestResponse> with status 400 and response object
	            return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(response);
	        }
	    }).whenComplete((result, error) -> reportsInProgress.remove(filePath));
	}


	/**
	 * Turns one record field into a CSV cell chosen by column name. Each weekday column gives
	 * "Yes" only when its value equals 1; null, 0 or any other number gives "No". Other known
	 * columns use checkNull, and unknown names give an empty string.
	 */
	private String getColumnValue(PForkExtension item, String columnName) {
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
			if (item.getSunday() != null && item.getSunday() == 1) {
	            return "Yes";
	        } else {
	            return "No";
	        }
		case "monday":
			if (item.getMonday() != null && item.getMonday() == 1) {
	            return "Yes";
	        } else {
	            return "No";
	        }
			
		case "tuesday":
			if (item.getTuesday() != null && item.getTuesday()== 1) {
	            return "Yes";
	        } else {
	            return "No";
	        }
			
		case "wednesday":
			if (item.getWednesday() != null && item.getWednesday() == 1) {
	            return "Yes";
	        } else {
	            return "No";
	        }
			
		case "thursday":
			if (item.getThursday() != null && item.getThursday() == 1) {
	            return "Yes";
	        } else {
	            return "No";
	        }
			
		case "friday":	
			if (item.getFriday() != null && item.getFriday() == 1) {
	            return "Yes";
	        } else {
	            return "No";
	        }
		case "saturday":
			if (item.getSaturday() != null && item.getSaturday()== 1) {
	            return "Yes";
	        } else {
	            return "No";
	        }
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

	/**
	 * Null becomes an empty cell; any other value, including dates and times, is written with its
	 * own toString.
	 */
	private String checkNull(Object value) {
		return value != null ? value.toString() : "";
	}

	/**
	 * Both paths are made canonical so "..", "." and symlinks are resolved before the parent is
	 * compared. An IOException, or a file with no parent, counts as outside and leads to a 400.
	 */
	private boolean isDirectlyInsideFolder(File folder, File file) {
		try {
			File parent = file.getCanonicalFile().getParentFile();
			return parent != null && parent.equals(folder.getCanonicalFile());
		} catch (IOException e) {
			return false;
		}
	}
}
