/*
 * REST endpoints under /api/v2/extensionSummary that list, export to CSV, and render to PDF two
 * call reports: per-extension call details and per-caller cost summaries. The list endpoints pass
 * the request to ExtensionSummaryService and answer 200 when its status equals Constants.Error.OK,
 * otherwise 400. The CSV endpoints turn the SearchRequest into query arguments, read positional
 * Object[] rows from BillingCDRRepository, map them to models, and write them with Apache Commons
 * CSV. The PDF endpoints clear older report files in /tmp, start async generation, then read the
 * finished file back, sharing the static reportsInProgress set so one request's cleanup skips
 * another's in-flight file.
 */
package com.welrozo.service.telemetry.main.ExtensionSummary.controller;

import com.welrozo.db.telemetry.main.repository.BillingCDRRepository;
import com.welrozo.db.telemetry.main.repository.BillingCdrExtensionViewRepository;
import com.welrozo.db.telemetry.main.specification.ExtensionSummaryDetailSpecification;
import com.welrozo.db.telemetry.main.specification.ExtensionSummarySpecification;
import com.welrozo.helper.Constants;
import com.welrozo.helper.DownloadPdfService;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.AdvanceFilter;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.background.DynamicPdfThreadService;
import com.welrozo.service.telemetry.main.ExtensionSummary.model.CallerSummaryModel;
import com.welrozo.service.telemetry.main.ExtensionSummary.model.ExtensionWiseReportModel;
import com.welrozo.service.telemetry.main.ExtensionSummary.service.ExtensionSummaryService;

import java.io.File;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.Principal;
import java.text.NumberFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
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
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/api/v2/extensionSummary")
@RestController
public class ExtensionSummaryController {

	private static final Logger logger = LogManager.getLogger(ExtensionSummaryController.class);

	@Autowired
	ExtensionSummaryService extensionCDRService;
	@Autowired
	ExtensionSummarySpecification ExtensionSummarySpecification;
	@Autowired
	private DynamicPdfThreadService dynamicReportThreadService;

	@Autowired
	DownloadPdfService pdfDownloadService;

	@Autowired
	ExtensionSummaryDetailSpecification extensionSummaryDetailSpecification;

	@Autowired
	BillingCDRRepository billingCDRRepository;
	
	@Autowired
	BillingCdrExtensionViewRepository repositoryView;

	@PostMapping("/list")
	public ResponseEntity<RequestResponse> getAllByFilter(@RequestBody SearchRequest searchRequest) {
		// The service wraps both data and outcome in RequestResponse, so the HTTP status here is
		// derived only from its status field.
		RequestResponse returnValue = extensionCDRService.getAllByFilter(searchRequest);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		}
		return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);

	}

	private static final ConcurrentHashMap<String, String> columnMappings = new ConcurrentHashMap<>();
	static {

		columnMappings.put("extensionNo", "Extension No");
		columnMappings.put("callDate", "Call Date");
		columnMappings.put("calledNo", "Called Number");
		columnMappings.put("callType", "Call Type");
		columnMappings.put("talkDuration", "Talk Time");
		columnMappings.put("ringDuration", "Ring Time");
		columnMappings.put("coralCallDirection", "Call Direction");
		columnMappings.put("coralFeatureCode", "Feature Code");
		columnMappings.put("connected", "Connected");
		columnMappings.put("transferAgent", "Transfer Agent");
		columnMappings.put("transfer", "Transfer");
	}

	private static final NumberFormat INR_FORMAT = NumberFormat.getCurrencyInstance(new Locale("en", "IN"));

	@PostMapping("/downloadCSV")
	public ResponseEntity<byte[]> downloadFilteredExtensionInCSV(@RequestBody SearchRequest request) {
	    try {
	        LocalDate fromDate = null;
	        LocalDate toDate = null;

	        String extension = null;
	        String callerId = null;
	        String callType = null;

	        String search = request.getSearch();
	        String sortBy = request.getSortBy();

	        // Trimming here means the search value routed below reaches the query without
	        // surrounding spaces.
	        if (search != null) search = search.trim();

	        // === Advanced filters ===
	        if (request.getAdvancedFilters() != null) {
	            for (AdvanceFilter f : request.getAdvancedFilters()) {

	                // Only filters typed "date" on field callDate set the range. LocalDate.parse
	                // expects ISO text such as 2024-01-31, and a bad value throws into the catch
	                // below, giving 500.
	                if ("date".equalsIgnoreCase(f.getDataType())
	                        && "callDate".equalsIgnoreCase(f.getFieldName())) {

	                    if ("from".equalsIgnoreCase(f.getDirection())) {
	                        fromDate = LocalDate.parse(f.getValue());
	                    }
	                    if ("to".equalsIgnoreCase(f.getDirection())) {
	                        toDate = LocalDate.parse(f.getValue());
	                    }
	                }

	                // An extension filter is read first, but a search routed by sortBy below
	                // replaces it, because the switch runs after this loop.
	                if ("extension".equalsIgnoreCase(f.getFieldName())) {
	                    extension = f.getValue();
	                }
	            }
	        }

	        // === Search operator mapping ===
	        if (search != null && sortBy != null) {
	            // sortBy picks which single argument the search text fills. Any other sortBy
	            // value, or a null search, leaves search unused and callerId and callType null.
	            switch (sortBy) {
	                case "extensionNo":
	                    extension = search;
	                    break;
	                case "calledNo":
	                    callerId = search;
	                    break;
	                case "callType":
	                    callType = search;
	                    break;
	            }
	        }

	        // A blank extension reaches the query as null rather than as an empty or whitespace
	        // string.
	        if (extension != null && extension.trim().isEmpty()) {
	            extension = null;
	        }

	        // === DB call ===
	        List<Object[]> rawRows =
	                billingCDRRepository.extensionDetailsIn(fromDate, toDate, extension, callerId, callType);

	        // No matching rows gives 204 with an empty body rather than a CSV holding only a
	        // header.
	        if (rawRows == null || rawRows.isEmpty()) {
	            return ResponseEntity.noContent().build();
	        }

	        // === MODEL MAPPING ===
	        List<ExtensionWiseReportModel> data =
	                rawRows.stream()
	                        .map(this::mapToExtensionWiseReport)
	                        .collect(Collectors.toList());

	        // === CSV HEADERS ===
	        LinkedHashMap<String, String> headerMap = new LinkedHashMap<>();
	        // Insertion order fixes both the CSV header order and the column keys walked below.
	        // Each key needs a matching case in the switch, or rows get fewer cells than the
	        // header has columns.
	        headerMap.put("extensionNo", "Extension No");
	        headerMap.put("calledNo", "Called Number");
	        headerMap.put("callDate", "Call Date");
	        headerMap.put("callType", "Call Type");
	        headerMap.put("talkDuration", "Talk Time");
	        headerMap.put("ringDuration", "Ring Time");
	        headerMap.put("connected", "Connected");
	        headerMap.put("transferAgent", "Transfer Agent");
	        headerMap.put("transfer", "Transfer");

	        List<String> columns = new ArrayList<>(headerMap.keySet());

	        StringWriter writer = new StringWriter();
	        // The header labels come from the map values in the same order as the keys.
	        CSVPrinter csvPrinter = new CSVPrinter(
	                writer,
	                CSVFormat.DEFAULT.withHeader(headerMap.values().toArray(new String[0]))
	        );

	        // === CSV WRITE ===
	        for (ExtensionWiseReportModel item : data) {
	            List<String> row = new ArrayList<>();
	            for (String col : columns) {
	                switch (col) {
	                    case "extensionNo": row.add(safe(item.getExtensionNo())); break;
	                    case "calledNo": row.add(safe(item.getCalledNo())); break;
	                    case "callDate": row.add(safe(item.getCallDate())); break;
	                    case "callType": row.add(safe(item.getCallType())); break;

	                    case "talkDuration":
	                        // Durations are printed as HH:MM:SS; the other columns pass through
	                        // safe, so null fields become empty cells.
	                        row.add(formatSecondsToHHMMSS(item.getTalkDuration()));
	                        break;

	                    case "ringDuration":
	                        row.add(formatSecondsToHHMMSS(item.getRingDuration()));
	                        break;

	                    case "connected": row.add(safe(item.getConnected())); break;
	                    case "transferAgent": row.add(safe(item.getTransferAgent())); break;
	                    case "transfer": row.add(safe(item.getTransfer())); break;
	                }
	            }
	            csvPrinter.printRecord(row);
	        }

	        // Flushing pushes any buffered output into the StringWriter before its text is read
	        // for the response body.
	        csvPrinter.flush();

	        return ResponseEntity.ok()
	                .header(HttpHeaders.CONTENT_DISPOSITION,
	                        "attachment; filename=extension_in_report.csv")
	                .contentType(MediaType.APPLICATION_OCTET_STREAM)
	                .body(writer.toString().getBytes(StandardCharsets.UTF_8));

	    } catch (Exception e) {
	        // Any failure, including a date parse error or a short row in the mapper, is logged
	        // and answered with an empty 500.
	        logger.error("Extension CSV download failed", e);
	        return ResponseEntity.internalServerError().build();
	    }
	}
	
	//**************************************************** MAPPER ***************************************************

		private ExtensionWiseReportModel mapToExtensionWiseReport(Object[] row) {

		    // Fields are taken by position, so indices 0 to 10 must follow the column order of
		    // extensionDetailsIn's result; a row with fewer than 11 columns throws
		    // ArrayIndexOutOfBoundsException.
		    return new ExtensionWiseReportModel(
		            // 0 extensionNo
		            safe(row[0]),

		            // 1 calledNo
		            safe(row[1]),

		            // 2 callDate
		            safe(row[2]),

		            // 3 callType
		            safe(row[3]),

		            // 4 talkDuration
		            safe(row[4]),

		            // 5 ringDuration
		            safe(row[5]),

		            // 6 connected
		            safe(row[6]),

		            // 7 transferagent
		            safe(row[7]),

		            // 8 transfer
		            safe(row[8]),

		            safe(row[9]),

		            safe(row[10])
		    );
		}

	/* ===== SAFE TO STRING UTILS ===== */

	private String safe(Object v) {
	    // Null becomes an empty string, unlike String.valueOf, which would give "null".
	    return v != null ? v.toString() : "";
	}

	// Report files still being generated or downloaded, kept out of the cleanup below
	private static final Set<String> reportsInProgress = ConcurrentHashMap.newKeySet();

	@PostMapping("/generateAndDownloadPdf")
	public CompletableFuture<ResponseEntity<?>> generateAndDownloadPdf(@RequestParam String reportType,
			@RequestBody SearchRequest searchRequestData, Principal principal) {

		// Before a new report is made, older PDFs of the same reportType in /tmp are deleted,
		// except ones a request is still working on.
		String folderPath = "/tmp/";
		String fileNamePrefix = reportType + "_";
		File folder = new File(folderPath);
		// A name matches only when the rest after the prefix is digits plus .pdf. For reportType
		// "ext", "ext_123.pdf" matches but "ext_summary_5.pdf" does not, since "summary_5.pdf" is
		// not all digits.
		File[] files = folder.listFiles((dir, name) -> name.startsWith(fileNamePrefix)
				&& name.substring(fileNamePrefix.length()).matches("\\d+\\.pdf")
				&& !reportsInProgress.contains(folderPath + name));

		// listFiles returns null when the folder cannot be listed, so the cleanup is then skipped.
		if (files != null) {
			for (File file : files) {
				if (file.delete()) {
					logger.info("Deleted existing report: {}", file.getName());
				} else {
					logger.error("Failed to delete existing report: {}", file.getName());
				}
			}
		}

		// The millisecond suffix keeps the name in the digits-plus-.pdf form the cleanup filter
		// matches on later requests.
		String filePath = "/tmp/" + reportType + "_" + System.currentTimeMillis() + ".pdf";
		// The path is registered before generation starts so a concurrent request for the same
		// type cannot delete it mid-write.
		reportsInProgress.add(filePath);

		String id = UUID.randomUUID().toString();
		CompletableFuture<RequestResponse> generationFuture = dynamicReportThreadService
				.startGeneratingReportAsync(reportType, id, searchRequestData, filePath, principal);

		// When generation finishes, an OK status leads to reading the file back. A failed read
		// gives 500 with the returned status as text, and a non-OK generation gives 400 with the
		// generator's RequestResponse.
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

//	**************************************** Extension Records ************************************************************************
	
	@PostMapping("/listExtensionDetail")
	public ResponseEntity<RequestResponse> getAllExtensionDetailByFilter(@RequestBody SearchRequest searchRequest) {
		// Detail rows come from getCallerSummary, so the same statuses as /list apply.
		RequestResponse returnValue = extensionCDRService.getCallerSummary(searchRequest);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		}
		return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
	}

	@PostMapping("/downloadCSVextensionSummaryDetail")
	public ResponseEntity<byte[]> downloadCSVextensionSummaryDetail(@RequestBody SearchRequest request) {

		try {
			LocalDate fromDate = null;
			LocalDate toDate = null;
			String callerId = null;
			String search = null;
			// The trimmed search text becomes the caller filter; a callerId advanced filter, read
			// in the loop below, replaces it.
			if (request.getSearch() != null && !request.getSearch().trim().isEmpty()) {
				callerId = request.getSearch().trim();
			}
			if (request.getAdvancedFilters() != null) {
				for (AdvanceFilter f : request.getAdvancedFilters()) {
					if ("date".equalsIgnoreCase(f.getDataType()) && "callDate".equalsIgnoreCase(f.getFieldName())) {

						if ("from".equalsIgnoreCase(f.getDirection())) {
							fromDate = LocalDate.parse(f.getValue());
						}

						if ("to".equalsIgnoreCase(f.getDirection())) {
							toDate = LocalDate.parse(f.getValue());
						}
					}
					if ("callerId".equalsIgnoreCase(f.getFieldName())) {
						callerId = f.getValue();
					}
				}
			}

			// A blank caller filter reaches the query as null.
			if (callerId != null && callerId.trim().isEmpty()) {
				callerId = null;
			}
			// The same trimmed search text is also passed on its own as the query's fourth
			// argument, so it can reach the query twice.
			search = request.getSearch();
			if (search != null) {
				search = search.trim();
			}

			// Each row holds the caller id followed by count and cost pairs for intercom, local,
			// STD, ISD and total, in that order.
			List<Object[]> rawRows = billingCDRRepository.getCallerSummary(fromDate, toDate, callerId, search);

			if (rawRows == null || rawRows.isEmpty()) {
				return ResponseEntity.noContent().build();
			}

			List<CallerSummaryModel> data = rawRows.stream().map(this::mapToCallerSummary)
					.collect(Collectors.toList());
			LinkedHashMap<String, String> headerMap = getCsvHeaderMap();
			List<String> columns = new ArrayList<>(headerMap.keySet());

			StringWriter writer = new StringWriter();
			CSVPrinter csvPrinter = new CSVPrinter(writer,
					CSVFormat.DEFAULT.withHeader(headerMap.values().toArray(new String[0])));

			for (CallerSummaryModel item : data) {
				List<String> row = new ArrayList<>();
				for (String col : columns) {
					switch (col) {
					case "callerId":
						// Counts are Longs turned into text; costs were already formatted as
						// strings by mapToCallerSummary.
						row.add(item.getCallerId());
						break;

					case "intercomCall":
						row.add(String.valueOf(item.getIntercomCall()));
						break;

					case "intercomCost":
						row.add(item.getIntercomCost());
						break;

					case "localCall":
						row.add(String.valueOf(item.getLocalCall()));
						break;

					case "localCost":
						row.add(item.getLocalCost());
						break;

					case "stdCall":
						row.add(String.valueOf(item.getStdCall()));
						break;

					case "stdCost":
						row.add(item.getStdCost());
						break;

					case "isdCall":
						row.add(String.valueOf(item.getIsdCall()));
						break;

					case "isdCost":
						row.add(item.getIsdCost());
						break;

					case "totalCall":
						row.add(String.valueOf(item.getTotalCall()));
						break;

					case "totalCost":
						row.add(item.getTotalCost());
						break;
					}
				}
				csvPrinter.printRecord(row);
			}
			csvPrinter.flush();
			return ResponseEntity.ok().header(HttpHeaders.CONTENT_DISPOSITION, "attachment; filename=caller_summary.csv")
					.contentType(MediaType.APPLICATION_OCTET_STREAM)
					.body(writer.toString().getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			logger.error("CSV download failed", e);
			return ResponseEntity.internalServerError().build();
		}
	}

	/**
	 * Columns are read by position: 0 is the caller id, then alternating counts and raw costs. A
	 * null id becomes the text "null", and a non-numeric count or cost throws ClassCastException,
	 * which the CSV endpoint turns into 500.
	 */
	private CallerSummaryModel mapToCallerSummary(Object[] row) {
		CallerSummaryModel model = new CallerSummaryModel();
		model.setCallerId(String.valueOf(row[0]));
		model.setIntercomCall(toLong(row[1]));
		model.setIntercomCost(formatAmount(toLong(row[2])));
		model.setLocalCall(toLong(row[3]));
		model.setLocalCost(formatAmount(toLong(row[4])));
		model.setStdCall(toLong(row[5]));
		model.setStdCost(formatAmount(toLong(row[6])));
		model.setIsdCall(toLong(row[7]));
		model.setIsdCost(formatAmount(toLong(row[8])));
		model.setTotalCall(toLong(row[9]));
		model.setTotalCost(formatAmount(toLong(row[10])));
		return model;
	}

	private Long toLong(Object val) {
		// Null counts as 0; fractional numbers are cut off by longValue, so 12.9 becomes 12.
		return val == null ? 0L : ((Number) val).longValue();
	}

	/**
	 * Null gives 0.0; any other Number, BigDecimal included, is converted with doubleValue, and a
	 * non-Number throws ClassCastException.
	 */
	private Double toDouble(Object val) {
		if (val == null)
			return 0.0;
		if (val instanceof BigDecimal) {
			return ((BigDecimal) val).doubleValue();
		}
		return ((Number) val).doubleValue();
	}

	private String formatAmount(Long val) {
		// Dividing by 100.0 moves two decimal places: 12345 gives "123.45", and 1000 gives "10.0"
		// because String.valueOf prints a double without padding decimals.
		Long costInPaise = val != null ? val : 0L;
		double costInRupees = costInPaise / 100.0;
		return String.valueOf(costInRupees);
	}

	private LinkedHashMap<String, String> getCsvHeaderMap() {

		LinkedHashMap<String, String> map = new LinkedHashMap<>();

		// The keys must match the case labels in downloadCSVextensionSummaryDetail's switch; the
		// caller id column is labelled Extension No.
		map.put("callerId", "Extension No");

		map.put("intercomCall", "Intercom Call");
		map.put("intercomCost", "Intercom Cost");

		map.put("localCall", "Local Call");
		map.put("localCost", "Local Cost");

		map.put("stdCall", "STD Call");
		map.put("stdCost", "STD Cost");

		map.put("isdCall", "ISD Call");
		map.put("isdCost", "ISD Cost");

		map.put("totalCall", "Total Call");
		map.put("totalCost", "Total Cost");

		return map;
	}

	@PostMapping("/generateAndDownloadextensionDetailPdf")
	public CompletableFuture<ResponseEntity<?>> generateAndDownloadextensionDetailPdf(@RequestParam String reportType,
			@RequestBody SearchRequest searchRequestData, Principal principal) {

		// Same cleanup and async flow as generateAndDownloadPdf, over the same /tmp folder and
		// reportsInProgress set, so both endpoints' cleanups skip each other's in-flight files. A
		// finished file from one endpoint is deleted by the next request to either endpoint with
		// the same reportType.
		String folderPath = "/tmp/";
		String fileNamePrefix = reportType + "_";
		File folder = new File(folderPath);
		File[] files = folder.listFiles((dir, name) -> name.startsWith(fileNamePrefix)
				&& name.substring(fileNamePrefix.length()).matches("\\d+\\.pdf")
				&& !reportsInProgress.contains(folderPath + name));

		if (files != null) {
			for (File file : files) {
				if (file.delete()) {
					logger.info("Deleted existing report: {}", file.getName());
				} else {
					logger.error("Failed to delete existing report: {}", file.getName());
				}
			}
		}

		String filePath = "/tmp/" + reportType + "_" + System.currentTimeMillis() + ".pdf";
		reportsInProgress.add(filePath);

		String id = UUID.randomUUID().toString();
		CompletableFuture<RequestResponse> generationFuture = dynamicReportThreadService
				.startGeneratingReportAsync(reportType, id, searchRequestData, filePath, principal);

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
	
	//**************************************** Time-Format ************************************************************************
	
	private String formatSecondsToHHMMSS(Object value) {
	    // Null or non-integer text such as "12.5" gives 00:00:00.
	    if (value == null) return "00:00:00";
	    long seconds;
	    try {
	        seconds = Long.parseLong(value.toString());
	    } catch (NumberFormatException e) {
	        return "00:00:00";
	    }
	    // For 3725 seconds: 3725 / 3600 = 1 hour, 125 / 60 = 2 minutes, 3725 % 60 = 5 seconds,
	    // giving "01:02:05". Hours are not capped, so 360000 prints "100:00:00".
	    long hrs = seconds / 3600;
	    long mins = (seconds % 3600) / 60;
	    long secs = seconds % 60;
	    return String.format("%02d:%02d:%02d", hrs, mins, secs);
	}



}
