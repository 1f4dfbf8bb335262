/*
 * Serves billing call-record endpoints under /api/v2/extensionBilling in three flavours: general,
 * inbound and outbound. The list endpoints pass a SearchRequest (or nothing) to the report service
 * and turn its status into 200 or 400. The CSV endpoints build a JPA Specification from the
 * request, optionally sort, load every matching BillingCDR and write one row per record. In each
 * row, the request's column keys become headers through a static lookup table and become cell
 * values through a switch for that flavour. The PDF endpoints clear older finished files for the
 * same report type from /tmp, generate a fresh timestamped file asynchronously and return its
 * bytes, while a shared concurrent set keeps in-flight files out of other requests' cleanup.
 */
package com.welrozo.service.telemetry.main.billingCDR.controller;

import com.welrozo.db.telemetry.main.entity.BillingCDR;
import com.welrozo.db.telemetry.main.repository.BillingCDRRepository;
import com.welrozo.db.telemetry.main.specification.ExtensionBillingInBoundSpecification;
import com.welrozo.db.telemetry.main.specification.ExtensionBillingOutBoundSpecification;
import com.welrozo.db.telemetry.main.specification.ExtensionBillingSpecification;
import com.welrozo.helper.Constants;
import com.welrozo.helper.DateFormatUtility;
import com.welrozo.helper.DownloadPdfService;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.background.DynamicPdfThreadService;
import com.welrozo.service.telemetry.main.billingCDR.service.ExtensionBillingReportService;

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

/**
 * All routes are POST mappings under this prefix. Each handler turns its own outcome into a status
 * code: 200 on success, 400 for a non-OK service status or a refused report type, and 500 when CSV
 * building or PDF reading fails.
 */
@RequestMapping("/api/v2/extensionBilling")
@RestController
public class ExtensionBillingController {

	private static final Logger logger = LogManager.getLogger(ExtensionBillingController.class);

	/**
	 * Backs all five JSON list endpoints; the status of the RequestResponse it returns decides
	 * between 200 and 400.
	 */
	@Autowired
	ExtensionBillingReportService billingCDRService;

	/**
	 * This bean instance is used only for the startDate column, which calls epochToLocalDate on
	 * it; every other date and duration conversion goes through static methods of
	 * DateFormatUtility.
	 */
	@Autowired
	DateFormatUtility dateFormatUtility;

	/**
	 * Queried directly by the three CSV endpoints through findAll, which returns every matching
	 * row as one list with no paging.
	 */
	@Autowired
	BillingCDRRepository billingCDRRepository;

	/**
	 * Runs PDF generation asynchronously; the status of the RequestResponse in the returned future
	 * decides whether the file is read back.
	 */
	@Autowired
	private DynamicPdfThreadService dynamicReportThreadService;

	/**
	 * Reads the finished PDF from its path; a non-2xx result from it becomes a 500 whose message
	 * includes that status.
	 */
	@Autowired
	DownloadPdfService pdfDownloadService;

	/**
	 * A status equal to Constants.Error.OK yields 200; any other status yields 400 with the same
	 * body, so callers read details from the RequestResponse in both cases.
	 */
	@PostMapping("/list")
	public ResponseEntity<RequestResponse> getAllByFilter(@RequestBody SearchRequest searchRequest) {

		RequestResponse returnValue = billingCDRService.getAllByFilter(searchRequest);

		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		}

		return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
	}

	private String formatNullableDate(Long epochMillis) {
		return epochMillis != null ? DateFormatUtility
				.dateAndTimeFormatterForSeconds(DateFormatUtility.epochToLocalDateTimeAsStringForSecond(epochMillis))
				: "";
	}

	/**
	 * Turns null into an empty string so a CSV cell shows blank rather than the text null; any
	 * other value becomes its toString form. The Yes/No branches below pass literals through it,
	 * which leaves them unchanged.
	 */
	private String checkNull(Object value) {
		return value != null ? value.toString() : "";
	}

	/**
	 * Both paths are made absolute and normalized before comparison, so dot-dot segments are
	 * resolved first: reportType ../etc/x gives /tmp/../etc/x_.pdf, which normalizes to
	 * /etc/x_.pdf and fails. Path.startsWith matches whole name elements, so /tmpfoo does not
	 * count as inside /tmp. A string the platform cannot parse as a path throws
	 * InvalidPathException and is treated as outside.
	 */
	private boolean isInsideFolder(String folderPath, String filePath) {
		try {
			Path base = Paths.get(folderPath).toAbsolutePath().normalize();
			Path target = Paths.get(filePath).toAbsolutePath().normalize();
			return target.startsWith(base);
		} catch (InvalidPathException e) {
			return false;
		}
	}

	/**
	 * Three lookup tables map request column keys to CSV header text: this one for the general
	 * export and the next two for inbound and outbound. They are filled once in the static block
	 * below and only read afterwards. A key missing from a table is printed as its own header by
	 * getOrDefault.
	 */
	private static final ConcurrentHashMap<String, String> columnMappings = new ConcurrentHashMap<>();
	private static final ConcurrentHashMap<String, String> columnMappingsInbound = new ConcurrentHashMap<>();
	private static final ConcurrentHashMap<String, String> columnMappingsOutBound = new ConcurrentHashMap<>();

	static {

		// columnMappingsInbound
		columnMappingsInbound.put("callerIdNumber", "Caller No");
		columnMappingsInbound.put("destinationNumber", "Destination No");
		columnMappingsInbound.put("coralCallDirection", "Call Direction");
		columnMappingsInbound.put("startEpoch", "Start Time");
		columnMappingsInbound.put("answerEpoch", "Answer Time");
		columnMappingsInbound.put("endEpoch", "End Time");
		columnMappingsInbound.put("talkDuration", "TalkTime (HH:MM:SS)");
		columnMappingsInbound.put("callConnected", "Call Answered");
		columnMappingsInbound.put("startDate", "Date");
		columnMappingsInbound.put("mos", "MOS");
		columnMappingsInbound.put("pulseVal", "Pulse");
		columnMappingsInbound.put("pulseRate", "Pulse Rate");
		columnMappingsInbound.put("costVal", "Cost");
		columnMappingsInbound.put("callerName", "Caller Name");
		columnMappingsInbound.put("destinationName", "Destination Name");
		// The inbound and outbound tables share all eighteen keys and differ only in these two
		// gateway headers. The matching value switches read different entity fields for these
		// keys.
		columnMappingsInbound.put("coralGateway", "Inbound  Gateway Code");
		columnMappingsInbound.put("coralGatewayName", "Inbound  Gateway Name");
		columnMappingsInbound.put("callType", "call Type");

		// columnMappingsOutBound
		columnMappingsOutBound.put("callerIdNumber", "Caller No");
		columnMappingsOutBound.put("destinationNumber", "Destination No");
		columnMappingsOutBound.put("coralCallDirection", "Call Direction");
		columnMappingsOutBound.put("startEpoch", "Start Time");
		columnMappingsOutBound.put("answerEpoch", "Answer Time");
		columnMappingsOutBound.put("endEpoch", "End Time");
		columnMappingsOutBound.put("talkDuration", "TalkTime (HH:MM:SS)");
		columnMappingsOutBound.put("callConnected", "Call Answered");
		columnMappingsOutBound.put("startDate", "Date");
		columnMappingsOutBound.put("mos", "MOS");
		columnMappingsOutBound.put("pulseVal", "Pulse");
		columnMappingsOutBound.put("pulseRate", "Pulse Rate");
		columnMappingsOutBound.put("costVal", "Cost");
		columnMappingsOutBound.put("callerName", "Caller Name");
		columnMappingsOutBound.put("destinationName", "Destination Name");
		columnMappingsOutBound.put("coralGateway", "Outbound Gateway Code");
		columnMappingsOutBound.put("coralGatewayName", "Outbound Gateway Name");
		columnMappingsOutBound.put("callType", "call Type");

		// columnMappings
		columnMappings.put("callerIdNumber", "Caller No");
		// Has the same keys as the inbound and outbound tables, minus the two gateway keys, plus
		// coralFeatureCode below. A gateway column requested from the general export therefore
		// gets its raw key as header and null from the default branch of the switch.
		columnMappings.put("destinationNumber", "Destination No");
		columnMappings.put("coralCallDirection", "Call Direction");
		columnMappings.put("startEpoch", "Start Time");
		columnMappings.put("answerEpoch", "Answer Time");
		columnMappings.put("endEpoch", "End Time");
		columnMappings.put("talkDuration", "TalkTime (HH:MM:SS)");
		columnMappings.put("callConnected", "Call Answered");
		columnMappings.put("startDate", "Date");
		columnMappings.put("mos", "MOS");
		columnMappings.put("pulseVal", "Pulse");
		columnMappings.put("pulseRate", "Pulse Rate");
		columnMappings.put("costVal", "Cost");
		columnMappings.put("callerName", "Caller Name");
		columnMappings.put("destinationName", "Destination Name");
		columnMappings.put("callType", "call Type");

		// frontend fields name for features
		columnMappings.put("coralFeatureCode", "Feature Name");
	}

	/**
	 * Builds the whole CSV in memory and returns it as an attachment. Column order follows
	 * getColumnNames(), used once for the header row and again for every data row, so headers and
	 * cells line up; a key repeated in that list gives a repeated column. Any exception outside
	 * the IOException handler, including a null column list, reaches the outer catch and gives a
	 * 500.
	 */
	@PostMapping("/downloadCSV")
	public ResponseEntity<byte[]> downloadFilteredDataToCSVForCallerCall(@RequestBody SearchRequest searchRequestData) {

		try {
			logger.info("CSV file download started for Extension Billing");

			// Row selection comes from the general specification; the inbound and outbound exports
			// differ only in their specification, header table and value switch.
			Specification<BillingCDR> filters = ExtensionBillingSpecification.generateFilters(searchRequestData);

			Sort sort = null;
			String sortDirection = searchRequestData.getSortDirection();

			// Sorting applies only when the direction is exactly asc or desc, compared
			// case-sensitively. A null or empty sortBy falls back to startEpoch, so direction desc
			// with sortBy null sorts by startEpoch descending. Any other direction, including ASC
			// or null, leaves sort null, and findAll then applies no ordering.
			if ("asc".equals(sortDirection)) {
				sort = Sort
						.by(searchRequestData.getSortBy() != null && !(searchRequestData.getSortBy().isEmpty())
								? searchRequestData.getSortBy()
								: "startEpoch")
						.ascending();
			} else if ("desc".equals(sortDirection)) {
				sort = Sort
						.by(searchRequestData.getSortBy() != null && !(searchRequestData.getSortBy().isEmpty())
								? searchRequestData.getSortBy()
								: "startEpoch")
						.descending();
			}

			// Fetching data with or without sorting based on the condition
			List<BillingCDR> filteredData;
			if (sort != null) {
				filteredData = billingCDRRepository.findAll(filters, sort);
			} else {
				filteredData = billingCDRRepository.findAll(filters);
			}

			// Create a StringWriter to store CSV data
			StringWriter stringWriter = new StringWriter();

			// Create the CSVPrinter with the selected columns
			try (CSVPrinter csvPrinter = new CSVPrinter(stringWriter, CSVFormat.DEFAULT)) {
				// Print the display names using the mapping
				logger.info("Original column names: " + searchRequestData.getColumnNames());
				// Headers go through the general table; a key with no entry there, such as
				// duration, is printed as the raw key.
				List<String> displayNames = searchRequestData.getColumnNames().stream()
						.map(columnName -> columnMappings.getOrDefault(columnName, columnName))
						.collect(Collectors.toList());
				logger.info("Display names: " + displayNames);

				csvPrinter.printRecord(displayNames);

				// Writes one record per BillingCDR in query order. Each cell comes from
				// getColumnValueForCallerCall, which returns null for keys it has no case for.
				for (BillingCDR item : filteredData) {
					List<Object> values = new ArrayList<>();
					for (String columnName : searchRequestData.getColumnNames()) {
						values.add(getColumnValueForCallerCall(item, columnName));
					}
					csvPrinter.printRecord(values);
				}
			} catch (IOException e) {
				// A printer IOException is only logged. Execution continues, and whatever text
				// already reached the StringWriter is still returned with 200.
				e.printStackTrace();
				logger.error("Error while traversing data for Extension Billing", e.getMessage());
			}

			// Convert the CSV content to byte array
			String csvContent = stringWriter.toString();
			// The text is read only after the try-with-resources has closed and flushed the
			// printer. Closing a StringWriter has no effect, so its contents are still readable
			// here.
			byte[] csvBytes = csvContent.getBytes(StandardCharsets.UTF_8);

			// Set HTTP headers for the file download
			HttpHeaders headers = new HttpHeaders();
			headers.setContentType(MediaType.APPLICATION_OCTET_STREAM);
			// Spring renders this as a form-data disposition with name attachment and filename
			// filtered_data.csv; all three CSV exports use this file name.
			headers.setContentDispositionFormData("attachment", "filtered_data.csv");
			logger.info("CSV data download successfully.");

			// Return the CSV content in the response
			return new ResponseEntity<>(csvBytes, headers, HttpStatus.OK);
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("Error while downloading Extension Billing file!", e.getMessage());
		}
		// Reached only through the outer catch; the 500 carries an empty body, so no error text
		// reaches the client.
		return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).build();
	}

	/**
	 * Converts one entity field into a CSV cell for the general export. Text and nullable fields
	 * go through checkNull, epochs and durations go through DateFormatUtility, and a few columns
	 * are computed. Unknown keys, including the gateway keys, fall to default and yield null. The
	 * duration case has no header entry, so its header is the raw key.
	 */
	private Object getColumnValueForCallerCall(BillingCDR item, String columnName) {

		switch (columnName) {
		case "callerIdNumber":
			return checkNull(item.getCallerIdNumber());
		case "destinationNumber":
			return checkNull(item.getDestinationNumber());
		case "coralCallDirection":
			return checkNull(item.getCoralCallDirection());
		case "startEpoch":
			// All three epoch columns use the same date-time formatter, while startDate below
			// formats the same start epoch as a date only.
			return DateFormatUtility.epochToLocalDateTimeAsStringForSecondToHandleZero(item.getStartEpoch());
		case "answerEpoch":
			return DateFormatUtility.epochToLocalDateTimeAsStringForSecondToHandleZero(item.getAnswerEpoch());
		case "endEpoch":
			return DateFormatUtility.epochToLocalDateTimeAsStringForSecondToHandleZero(item.getEndEpoch());
		case "duration":
			// duration and talkDuration both go through findLocalTime; only talkDuration has a
			// header label.
			return DateFormatUtility.findLocalTime(item.getDuration());
		case "talkDuration":
			return DateFormatUtility.findLocalTime(item.getTalkDuration());
		case "callConnected":
			// A null callConnected is written as No, the same as false, so this column is never
			// blank. The comparison with true unboxes the Boolean, which is why the null check
			// comes first.
			if (item.getCallConnected() != null) {
				if (item.getCallConnected() == true) {
					return checkNull("Yes");
				} else {
					return checkNull("No");
				}
			}
			return checkNull("No");
		case "startDate":
			// Calls the bean instance rather than a static method and reads the start epoch, so
			// Date and Start Time describe the same record start.
			return dateFormatUtility.epochToLocalDate(item.getStartEpoch());
		case "mos":
			// compareTo ignores scale, so 0, 0.0 and 0.00 all count as zero, unlike equals. A zero
			// MOS is written as the constant 4.3; any other value is returned as the BigDecimal
			// itself.
			if ((item.getMos()).compareTo(BigDecimal.valueOf(0.0)) == 0) {
				return 4.3;
			} else {
				return item.getMos();
			}
		case "pulseVal":
			return checkNull(item.getPulseVal());
		case "pulseRate":
			return checkNull(item.getPulseRate());
		case "costVal":
			// Divides the stored cost by 100 in double arithmetic: 12345 becomes 123.45, and a
			// null cost becomes 0.0.
			Long paise = item.getCostVal() != null ? item.getCostVal().longValue() : 0L;
			double rupees = paise.longValue() / 100.0;
			return rupees;
		case "callerName":
			return checkNull(item.getCallerName());
		case "destinationName":
			return checkNull(item.getDestinationName());
		case "callType":
			return checkNull(item.getCallType());
		// Only the general export handles this key; the inbound and outbound switches return null
		// for it.
		case "coralFeatureCode":
			return checkNull(item.getCoralFeatureCode());
		default:
			return null;
		}
	}

	/**
	 * Uses the same conversions as getColumnValueForCallerCall, except that coralGateway and
	 * coralGatewayName read the entity's inbound gateway fields. coralFeatureCode has no case here
	 * and yields null. Keeping these case keys in step with columnMappingsInbound gives each
	 * requested column both a header and a value.
	 */
	private Object getColumnValueForInBound(BillingCDR item, String columnName) {

		switch (columnName) {
		case "callerIdNumber":
			return checkNull(item.getCallerIdNumber());
		case "destinationNumber":
			return checkNull(item.getDestinationNumber());
		case "coralCallDirection":
			return checkNull(item.getCoralCallDirection());
		case "startEpoch":
			return DateFormatUtility.epochToLocalDateTimeAsStringForSecondToHandleZero(item.getStartEpoch());
		case "answerEpoch":
			return DateFormatUtility.epochToLocalDateTimeAsStringForSecondToHandleZero(item.getAnswerEpoch());
		case "endEpoch":
			return DateFormatUtility.epochToLocalDateTimeAsStringForSecondToHandleZero(item.getEndEpoch());
		case "duration":
			return DateFormatUtility.findLocalTime(item.getDuration());
		case "talkDuration":
			return DateFormatUtility.findLocalTime(item.getTalkDuration());
		case "callConnected":
			if (item.getCallConnected() != null) {
				if (item.getCallConnected() == true) {
					return checkNull("Yes");
				} else {
					return checkNull("No");
				}
			}
			return checkNull("No");
		case "startDate":
			return dateFormatUtility.epochToLocalDate(item.getStartEpoch());
		case "mos":
			if ((item.getMos()).compareTo(BigDecimal.valueOf(0.0)) == 0) {
				return 4.3;
			} else {
				return item.getMos();
			}
		case "pulseVal":
			return checkNull(item.getPulseVal());
		case "pulseRate":
			return checkNull(item.getPulseRate());
		case "costVal":
			Long paise = item.getCostVal() != null ? item.getCostVal().longValue() : 0L;
			double rupees = paise.longValue() / 100.0;
			return rupees;
		case "callerName":
			return checkNull(item.getCallerName());
		case "destinationName":
			return checkNull(item.getDestinationName());
		// The outbound switch uses the same key with a different source; here the inbound gateway
		// code and name are read.
		case "coralGateway":
			return checkNull(item.getCoralInBoundGateway());
		case "coralGatewayName":
			return checkNull(item.getCoralInBoundGatewayName());
		case "callType":
			return checkNull(item.getCallType());
		default:
			return null;
		}
	}

	/**
	 * Mirrors getColumnValueForInBound case for case, but coralGateway and coralGatewayName read
	 * the entity's plain gateway fields. costVal sits last in this switch, which changes nothing
	 * because every case returns.
	 */
	private Object getColumnValueForOutBound(BillingCDR item, String columnName) {

		switch (columnName) {
		case "callerIdNumber":
			return checkNull(item.getCallerIdNumber());
		case "destinationNumber":
			return checkNull(item.getDestinationNumber());
		case "coralCallDirection":
			return checkNull(item.getCoralCallDirection());
		case "startEpoch":
			return DateFormatUtility.epochToLocalDateTimeAsStringForSecondToHandleZero(item.getStartEpoch());
		case "answerEpoch":
			return DateFormatUtility.epochToLocalDateTimeAsStringForSecondToHandleZero(item.getAnswerEpoch());
		case "endEpoch":
			return DateFormatUtility.epochToLocalDateTimeAsStringForSecondToHandleZero(item.getEndEpoch());
		case "duration":
			return DateFormatUtility.findLocalTime(item.getDuration());
		case "talkDuration":
			return DateFormatUtility.findLocalTime(item.getTalkDuration());
		case "callConnected":
			if (item.getCallConnected() != null) {
				if (item.getCallConnected() == true) {
					return checkNull("Yes");
				} else {
					return checkNull("No");
				}
			}
			return checkNull("No");
		case "startDate":
			return dateFormatUtility.epochToLocalDate(item.getStartEpoch());
		case "mos":
			if ((item.getMos()).compareTo(BigDecimal.valueOf(0.0)) == 0) {
				return 4.3;
			} else {
				return item.getMos();
			}
		case "pulseVal":
			return checkNull(item.getPulseVal());
		case "pulseRate":
			return checkNull(item.getPulseRate());
		case "callerName":
			return checkNull(item.getCallerName());
		case "destinationName":
			return checkNull(item.getDestinationName());
		case "coralGateway":
			return checkNull(item.getCoralGateway());
		case "coralGatewayName":
			return checkNull(item.getCoralGatewayName());
		case "callType":
			return checkNull(item.getCallType());
		case "costVal":
			Long paise = item.getCostVal() != null ? item.getCostVal().longValue() : 0L;
			double rupees = paise.longValue() / 100.0;
			return rupees;
		default:
			return null;
		}
	}

	// Report files still being generated or downloaded, kept out of the cleanup below
	private static final Set<String> reportsInProgress = ConcurrentHashMap.newKeySet();

	/**
	 * Removes older finished PDFs of this report type from /tmp, generates a new one
	 * asynchronously and answers with its bytes once the future completes. Because the handler
	 * returns a CompletableFuture, Spring MVC completes the response when that future does.
	 */
	@PostMapping("/generateAndDownloadPdf")
	public CompletableFuture<ResponseEntity<?>> generateAndDownloadPdf(@RequestParam String reportType,
			@RequestBody SearchRequest searchRequestData, Principal principal) {

// remove existing pdf
		String folderPath = "/tmp/";
		String fileNamePrefix = reportType + "_";

		// The probe path puts reportType where the real file name will go. A type that leaves /tmp
		// after normalization is therefore refused with 400 before any file is listed, deleted or
		// created.
		if (!isInsideFolder(folderPath, folderPath + fileNamePrefix + ".pdf")) {
			ResponseEntity<?> rejected = ResponseEntity.status(HttpStatus.BAD_REQUEST).body("Invalid report type");
			return CompletableFuture.completedFuture(rejected);
		}

		File folder = new File(folderPath);
		// Only names of the form prefix, digits, .pdf are deleted. For reportType summary,
		// summary_123.pdf is removed, while summary_detail_5.pdf and summary_x.pdf stay because
		// the rest after summary_ is not digits followed by .pdf. Full paths held in
		// reportsInProgress are skipped, so a report another request is still producing or sending
		// is not removed.
		File[] files = folder.listFiles((dir, name) -> name.startsWith(fileNamePrefix)
				&& name.substring(fileNamePrefix.length()).matches("\\d+\\.pdf")
				&& !reportsInProgress.contains(folderPath + name));

		// listFiles returns null when /tmp cannot be listed; cleanup is then skipped, and
		// generation still goes ahead. A failed delete is only logged.
		if (files != null) {
			for (File file : files) {
				if (file.delete()) {
					logger.info("Deleted existing report: {}" + file.getName());
				} else {
					logger.error("Failed to delete existing report: {}" + file.getName());
				}
			}
		}

		// The millisecond timestamp makes this name match the cleanup pattern above. Once the path
		// leaves reportsInProgress, a later request of the same type may delete the file.
		String filePath = "/tmp/" + reportType + "_" + System.currentTimeMillis() + ".pdf";
		// Registered before generation starts, so a concurrent request's cleanup already sees this
		// path as in progress.
		reportsInProgress.add(filePath);
		// The random id goes to the generator with the path; nothing else in this method uses it.
		String id = UUID.randomUUID().toString();
		CompletableFuture<RequestResponse> generationFuture = dynamicReportThreadService
				.startGeneratingReportAsync(reportType, id, searchRequestData, filePath, principal);

		// Runs when generation completes normally. An OK status leads to reading the file back;
		// any other status returns 400 with the generator's RequestResponse as body. The
		// whenComplete at the end removes the path from reportsInProgress on success, failure or
		// an exceptional future alike. The file itself stays in /tmp until a later request cleans
		// it up.
		return generationFuture.<ResponseEntity<?>>thenApply(response -> {
			if (response.getStatus().equals(Constants.Error.OK)) {
				// If report generated successfully, return the generated PDF
				ResponseEntity<byte[]> downloadResponse = pdfDownloadService.getPdfFile(filePath);
				// Only the body bytes are copied into a new 200 response; headers on
				// downloadResponse are not carried over.
				if (downloadResponse.getStatusCode().is2xxSuccessful()) {
					return ResponseEntity.ok() // Return success response for PDF download
							.body(downloadResponse.getBody()); // Set body from downloadResponse
				} else {
					return ResponseEntity
							.status(HttpStatus.INTERNAL_SERVER_ERROR) // Set status for internal server error
							.body("Failed to download PDF. Reason: " + downloadResponse.getStatusCode());
				}
			} else {
				return ResponseEntity.status(HttpStatus.BAD_REQUEST) // Set status for bad request
						.body(response); // Return response as body
			}
		}).whenComplete((result, error) -> reportsInProgress.remove(filePath));
	}

	/*
	 * Start For In And Out Bound
	 */

	@PostMapping("/listInBound")
	public ResponseEntity<RequestResponse> getAllByInBound() {
		// Takes no request body, so the result depends only on the service; status handling
		// matches getAllByFilter.
		RequestResponse returnValue = billingCDRService.getAllByInBound();
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		}
		return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
	}

	@PostMapping("/listOutBound")
	public ResponseEntity<RequestResponse> getAllByOutBound() {
		// Outbound counterpart of getAllByInBound, also without a request body.
		RequestResponse returnValue = billingCDRService.getAllByOutBound();
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		}
		return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
	}

	@PostMapping("/listFilterInbound")
	public ResponseEntity<RequestResponse> getAllByInBoundFilter(@RequestBody SearchRequest searchRequest) {
		// Passes the SearchRequest to the service unchanged; OK gives 200, anything else 400 with
		// the same body.
		RequestResponse returnValue = billingCDRService.getAllByInBoundFilter(searchRequest);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		}
		return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
	}

	@PostMapping("/listFilterOutBound")
	public ResponseEntity<RequestResponse> getAllByOutBoundFilter(@RequestBody SearchRequest searchRequest) {
		// Outbound counterpart of the inbound filter endpoint, with the same status mapping.
		RequestResponse returnValue = billingCDRService.getAllByOutBoundFilter(searchRequest);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		}
		return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);

	}

	/**
	 * Follows the general export's flow, but rows are chosen by
	 * ExtensionBillingInBoundSpecification, headers come from columnMappingsInbound and cells from
	 * getColumnValueForInBound. As a result, gateway columns carry the inbound gateway fields. The
	 * file is still named filtered_data.csv.
	 */
	@PostMapping("/downloadCSVInBound")
	public ResponseEntity<byte[]> downloadFilteredDataToCSVForInBound(@RequestBody SearchRequest searchRequestData) {

		try {
			logger.info("CSV file download started for Extension Billing");

			Specification<BillingCDR> filters = ExtensionBillingInBoundSpecification.generateFilters(searchRequestData);
			Sort sort = null;

			String sortDirection = searchRequestData.getSortDirection();

			// Same sort rule as the general export: exactly asc or desc, with startEpoch when
			// sortBy is null or empty.
			if ("asc".equals(sortDirection)) {
				sort = Sort
						.by(searchRequestData.getSortBy() != null && !(searchRequestData.getSortBy().isEmpty())
								? searchRequestData.getSortBy()
								: "startEpoch")
						.ascending();
			} else if ("desc".equals(sortDirection)) {
				sort = Sort
						.by(searchRequestData.getSortBy() != null && !(searchRequestData.getSortBy().isEmpty())
								? searchRequestData.getSortBy()
								: "startEpoch")
						.descending();
			}
			// Fetching data with or without sorting based on the condition
			List<BillingCDR> filteredData;
			if (sort != null) {
				filteredData = billingCDRRepository.findAll(filters, sort);
			} else {
				filteredData = billingCDRRepository.findAll(filters);
			}
			// Create a StringWriter to store CSV data
			StringWriter stringWriter = new StringWriter();

			// Create the CSVPrinter with the selected columns
			try (CSVPrinter csvPrinter = new CSVPrinter(stringWriter, CSVFormat.DEFAULT)) {
				// Print the display names using the mapping
				logger.info("Original column names: " + searchRequestData.getColumnNames());
				// An inbound key with no table entry, such as duration or coralFeatureCode, keeps
				// its raw name as header.
				List<String> displayNames = searchRequestData.getColumnNames().stream()
						.map(columnName -> columnMappingsInbound.getOrDefault(columnName, columnName))
						.collect(Collectors.toList());
				logger.info("Display names: " + displayNames);

				csvPrinter.printRecord(displayNames);

				for (BillingCDR item : filteredData) {
					List<Object> values = new ArrayList<>();
					for (String columnName : searchRequestData.getColumnNames()) {
						// coralFeatureCode yields null here, since the inbound switch has no case
						// for it.
						values.add(getColumnValueForInBound(item, columnName));
					}
					csvPrinter.printRecord(values);
				}
			} catch (IOException e) {
				// As in the general export, a printer IOException is only logged, and the text
				// written so far is still returned with 200.
				e.printStackTrace();
				logger.error("Error while traversing data for Extension Billing", e.getMessage());
			}

			// Convert the CSV content to byte array
			String csvContent = stringWriter.toString();
			byte[] csvBytes = csvContent.getBytes(StandardCharsets.UTF_8);

			// Set HTTP headers for the file download
			HttpHeaders headers = new HttpHeaders();
			headers.setContentType(MediaType.APPLICATION_OCTET_STREAM);
			headers.setContentDispositionFormData("attachment", "filtered_data.csv");
			logger.info("CSV data download successfully.");

			// Return the CSV content in the response
			return new ResponseEntity<>(csvBytes, headers, HttpStatus.OK);
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("Error while downloading Extension Billing file!", e.getMessage());
		}
		return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).build();
	}

	/**
	 * Follows the inbound export's flow with ExtensionBillingOutBoundSpecification,
	 * columnMappingsOutBound and getColumnValueForOutBound, so gateway columns carry the entity's
	 * plain gateway fields.
	 */
	@PostMapping("/downloadCSVOutBound")
	public ResponseEntity<byte[]> downloadFilteredDataToCSVForOutBound(@RequestBody SearchRequest searchRequestData) {

		try {
			logger.info("CSV file download started for Extension Billing");

			Specification<BillingCDR> filters = ExtensionBillingOutBoundSpecification.generateFilters(searchRequestData);
			Sort sort = null;
			String sortDirection = searchRequestData.getSortDirection();
			// Same case-sensitive asc/desc rule, with startEpoch as the default sort field.
			if ("asc".equals(sortDirection)) {
				sort = Sort
						.by(searchRequestData.getSortBy() != null && !(searchRequestData.getSortBy().isEmpty())
								? searchRequestData.getSortBy()
								: "startEpoch")
						.ascending();
			} else if ("desc".equals(sortDirection)) {
				sort = Sort
						.by(searchRequestData.getSortBy() != null && !(searchRequestData.getSortBy().isEmpty())
								? searchRequestData.getSortBy()
								: "startEpoch")
						.descending();
			}
			// Fetching data with or without sorting based on the condition
			List<BillingCDR> filteredData;
			if (sort != null) {
				filteredData = billingCDRRepository.findAll(filters, sort);
			} else {
				filteredData = billingCDRRepository.findAll(filters);
			}
			// Create a StringWriter to store CSV data
			StringWriter stringWriter = new StringWriter();
			// Create the CSVPrinter with the selected columns
			try (CSVPrinter csvPrinter = new CSVPrinter(stringWriter, CSVFormat.DEFAULT)) {
				// Print the display names using the mapping
				logger.info("Original column names: " + searchRequestData.getColumnNames());
				// Outbound headers differ from inbound ones only for the two gateway keys.
				List<String> displayNames = searchRequestData.getColumnNames().stream()
						.map(columnName -> columnMappingsOutBound.getOrDefault(columnName, columnName))
						.collect(Collectors.toList());
				logger.info("Display names: " + displayNames);

				csvPrinter.printRecord(displayNames);

				for (BillingCDR item : filteredData) {
					List<Object> values = new ArrayList<>();
					for (String columnName : searchRequestData.getColumnNames()) {
						// Keys outside the outbound switch, such as coralFeatureCode, produce null
						// cells.
						values.add(getColumnValueForOutBound(item, columnName));
					}
					csvPrinter.printRecord(values);
				}
			} catch (IOException e) {
				e.printStackTrace();
				logger.error("Error while traversing data for Extension Billing", e.getMessage());
			}

			// Convert the CSV content to byte array
			String csvContent = stringWriter.toString();
			byte[] csvBytes = csvContent.getBytes(StandardCharsets.UTF_8);

			// Set HTTP headers for the file download
			HttpHeaders headers = new HttpHeaders();
			headers.setContentType(MediaType.APPLICATION_OCTET_STREAM);
			headers.setContentDispositionFormData("attachment", "filtered_data.csv");
			logger.info("CSV data download successfully.");
			// Return the CSV content in the response
			return new ResponseEntity<>(csvBytes, headers, HttpStatus.OK);
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("Error while downloading Extension Billing file!", e.getMessage());
		}
		return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).build();
	}

	/**
	 * Follows generateAndDownloadPdf step for step: the same /tmp folder, prefix rule, shared
	 * reportsInProgress set and generator call with the given reportType. This route therefore
	 * differs only in its URL.
	 */
	@PostMapping("/generateAndDownloadInBoundPdf")
	public CompletableFuture<ResponseEntity<?>> generateAndDownloadInBoundPdf(@RequestParam String reportType,
			@RequestBody SearchRequest searchRequestData, Principal principal) {

// remove existing pdf
		String folderPath = "/tmp/";
		String fileNamePrefix = reportType + "_";

		if (!isInsideFolder(folderPath, folderPath + fileNamePrefix + ".pdf")) {
			ResponseEntity<?> rejected = ResponseEntity.status(HttpStatus.BAD_REQUEST).body("Invalid report type");
			return CompletableFuture.completedFuture(rejected);
		}

		File folder = new File(folderPath);
		// Cleanup is keyed only on reportType, so a request here also removes finished files of
		// the same type left by the other two PDF routes.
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

		String filePath = "/tmp/" + reportType + "_" + System.currentTimeMillis() + ".pdf";
		// Registered before the asynchronous call, for the same reason as in
		// generateAndDownloadPdf.
		reportsInProgress.add(filePath);
		String id = UUID.randomUUID().toString();
		CompletableFuture<RequestResponse> generationFuture = dynamicReportThreadService
				.startGeneratingReportAsync(reportType, id, searchRequestData, filePath, principal);

		// OK leads to reading the file back, anything else to a 400 carrying the generator's
		// response. The path is released from reportsInProgress however the future ends.
		return generationFuture.<ResponseEntity<?>>thenApply(response -> {
			if (response.getStatus().equals(Constants.Error.OK)) {
				// If report generated successfully, return the generated PDF
				ResponseEntity<byte[]> downloadResponse = pdfDownloadService.getPdfFile(filePath);
				if (downloadResponse.getStatusCode().is2xxSuccessful()) {
					return ResponseEntity.ok() // Return success response for PDF download
							.body(downloadResponse.getBody()); // Set body from downloadResponse
				} else {
					return ResponseEntity
							.status(HttpStatus.INTERNAL_SERVER_ERROR) // Set status for internal server error
							.body("Failed to download PDF. Reason: " + downloadResponse.getStatusCode());
				}
			} else {
				return ResponseEntity.status(HttpStatus.BAD_REQUEST) // Set status for bad request
						.body(response); // Return response as body
			}
		}).whenComplete((result, error) -> reportsInProgress.remove(filePath));
	}

	/**
	 * Outbound route with the same flow and the same generator call, so the PDF produced depends
	 * on reportType and the request body rather than on which of the three routes was used.
	 */
	@PostMapping("/generateAndDownloadOutBoundPdf")
	public CompletableFuture<ResponseEntity<?>> generateAndDownloadOutBoundPdf(@RequestParam String reportType,
			@RequestBody SearchRequest searchRequestData, Principal principal) {

// remove existing pdf
		String folderPath = "/tmp/";
		String fileNamePrefix = reportType + "_";

		if (!isInsideFolder(folderPath, folderPath + fileNamePrefix + ".pdf")) {
			ResponseEntity<?> rejected = ResponseEntity.status(HttpStatus.BAD_REQUEST).body("Invalid report type");
			return CompletableFuture.completedFuture(rejected);
		}

		File folder = new File(folderPath);
		// Shares the folder, file pattern and in-progress set with the other two PDF routes.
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

		// The timestamped name again matches the cleanup pattern, so a later request of this type
		// can delete the file once it is no longer in progress.
		String filePath = "/tmp/" + reportType + "_" + System.currentTimeMillis() + ".pdf";
		reportsInProgress.add(filePath);
		String id = UUID.randomUUID().toString();
		CompletableFuture<RequestResponse> generationFuture = dynamicReportThreadService
				.startGeneratingReportAsync(reportType, id, searchRequestData, filePath, principal);

		// A non-2xx read from getPdfFile becomes a 500 naming that status; a non-OK generation
		// status becomes a 400.
		return generationFuture.<ResponseEntity<?>>thenApply(response -> {
			if (response.getStatus().equals(Constants.Error.OK)) {
				// If report generated successfully, return the generated PDF
				ResponseEntity<byte[]> downloadResponse = pdfDownloadService.getPdfFile(filePath);
				if (downloadResponse.getStatusCode().is2xxSuccessful()) {
					return ResponseEntity.ok() // Return success response for PDF download
							.body(downloadResponse.getBody()); // Set body from downloadResponse
				} else {
					return ResponseEntity
							.status(HttpStatus.INTERNAL_SERVER_ERROR) // Set status for internal server error
							.body("Failed to download PDF. Reason: " + downloadResponse.getStatusCode());
				}
			} else {
				return ResponseEntity.status(HttpStatus.BAD_REQUEST) // Set status for bad request
						.body(response); // Return response as body
			}
		}).whenComplete((result, error) -> reportsInProgress.remove(filePath));

	}

}
