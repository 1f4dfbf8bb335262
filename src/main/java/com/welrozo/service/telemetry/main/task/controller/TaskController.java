/*
 * Serves the task REST endpoints under /api/v2/task. Most endpoints pass the request to
 * TaskService and return 200 when its status equals Constants.Error.OK, and 400 otherwise. The CSV
 * export builds a role-aware JPA Specification, optionally sorts the matching tasks, and writes
 * them in memory with the caller's chosen columns. The PDF endpoint removes older finished reports
 * of the same type from /tmp and starts background generation, then returns the file bytes once
 * generation completes; the static reportsInProgress set is shared across requests so files still
 * in use are not deleted. The play and download endpoints stream a file from a path the service
 * looks up by id.
 */
package com.welrozo.service.telemetry.main.task.controller;

import com.welrozo.db.telemetry.main.entity.Task;
import com.welrozo.db.telemetry.main.repository.TaskDetailsRepository;
import com.welrozo.db.telemetry.main.repository.TaskRepository;
import com.welrozo.db.telemetry.main.specification.TaskSpecification;
import com.welrozo.db.users.main.repository.UserGroupMasterRepository;
import com.welrozo.db.users.main.repository.UserGroupRepository;
import com.welrozo.db.users.main.repository.UserRepository;
import com.welrozo.helper.Constants;
import com.welrozo.helper.DateFormatUtility;
import com.welrozo.helper.DownloadPdfService;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.background.DynamicPdfThreadService;
import com.welrozo.service.telemetry.main.task.model.TaskCreateModel;
import com.welrozo.service.telemetry.main.task.service.TaskService;
import com.welrozo.service.user.service.UserService;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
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
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.servlet.mvc.method.annotation.StreamingResponseBody;

@RestController
@RequestMapping("/api/v2/task")
public class TaskController {

	private static final Logger logger = LogManager.getLogger(TaskController.class);
	@Autowired
	private TaskService taskService;
	@Autowired
	DownloadPdfService pdfDownloadService;
	@Autowired
	private DynamicPdfThreadService dynamicReportThreadService;
	@Autowired
	private TaskRepository taskRepository;
	@Autowired
	private TaskDetailsRepository taskDetailsRepository;
	@Autowired
	UserService userService;
    @Autowired
    UserGroupRepository userGroupRepository;
	@Autowired
	UserGroupMasterRepository userGroupMasterRepository;
	@Autowired
    UserRepository userRepository;
	@Autowired
	DateFormatUtility dateFormatUtility;
	


	/**
	 * Same pattern as the other delegating endpoints: only an exact OK status gives 200, and any
	 * other status gives 400 with the service's response as the body.
	 */
	@PostMapping("/listAll")
	public ResponseEntity<RequestResponse> getAllTasks(Principal principal) {
		RequestResponse returnValue = taskService.getAllTasks(principal);

		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	@PostMapping("/create")
	public ResponseEntity<RequestResponse> createTask(@RequestBody TaskCreateModel data, Principal principal) {
		RequestResponse returnValue = taskService.createTask(data, principal);

		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	@PostMapping("/update")
	public ResponseEntity<RequestResponse> updateTask(@RequestBody TaskCreateModel data, Principal principal) {
		RequestResponse returnValue = taskService.updateTask(data, principal);

		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	@PostMapping("/list")
	public ResponseEntity<RequestResponse> get(@RequestBody SearchRequest searchRequest, Principal principal) {
		RequestResponse returnValue = taskService.getFilterTasks(searchRequest, principal);

		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	/**
	 * Same OK-to-200 and otherwise-400 mapping as above, written as a ternary.
	 */
	@PostMapping("/delete")
	public ResponseEntity<RequestResponse> deleteTask(@RequestBody InputIdModel id, Principal principal) {
		RequestResponse returnValue = taskService.deleteTaskById(id, principal);
		return returnValue.getStatus().equals(Constants.Error.OK) ? ResponseEntity.ok(returnValue)
				: new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
	}
	
	/**
	 * A null epoch value gives an empty string. Otherwise the value is converted to a date-time
	 * string with second precision and then reformatted by a second formatter call.
	 */
	private String formatNullableDate(Long epochMillis) {
		return (epochMillis != null) ? dateFormatUtility.dateAndTimeFormatterForSeconds(
		dateFormatUtility.epochToLocalDateTimeAsStringForSecond(epochMillis)
		) : "";
		}
	
	//method to handle each field if value is null
	 private String checkNull(Object value) {
		    // Returning an empty string instead of calling toString on null keeps absent values as
		    // blank CSV cells and avoids a NullPointerException.
		    return value != null ? value.toString() : "";
		  }
	 
	 /**
	  * Maps request column keys to CSV header labels, for example "currentStats" becomes "Current
	  * Status". It is filled once when the class loads and is only read afterwards; keys not in
	  * the map are used as their own header.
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
	 
	//Download filtered gridlist as a CSV file
		@PostMapping("/downloadCSV")
		public ResponseEntity<byte[]> downloadFilteredDataToCSVForCallerCall(
				@RequestBody SearchRequest searchRequestData, Principal principal) {
			try {
				logger.info("CSV file download started for Task");
				
				// At most one role flag ends up true, because the checks run in order admin,
				// dispatcher, task manager and the first match wins. A user with none of these
				// roles gets all three flags false.
				boolean adminUser = false;
				boolean teamLeaderUser = false;
				boolean dispatcher = false;

				if (userService.checkAdminUser(principal.getName())) {
					adminUser = true;
				} else if (userService.checkRoleDispatcher(principal.getName())) {
					dispatcher = true;
				} else if (userService.checkRoleTaskManager(principal.getName())) {
					teamLeaderUser = true;
				}

				// The filter combines the search request with the user name and role flags. The
				// repositories are passed in so the specification can look up users, groups and
				// tasks while it builds its predicates.
				Specification<Task> filters=TaskSpecification.generateFilters(searchRequestData, principal.getName(), adminUser, dispatcher, teamLeaderUser,userRepository ,userGroupRepository,userGroupMasterRepository,taskRepository);
				// Only the exact strings "asc" and "desc" produce a sort, and a null or empty
				// sortBy falls back to "createdOn". For example, direction "desc" with no sortBy
				// sorts by createdOn descending, while "DESC" or null leaves sort null and the
				// unsorted findAll is used.
				Sort sort = null;
				if ("asc".equals(searchRequestData.getSortDirection())) {
					sort = Sort.by(searchRequestData.getSortBy() == null || searchRequestData.getSortBy().isEmpty()
							? "createdOn"
							: searchRequestData.getSortBy()).ascending();
				} else if ("desc".equals(searchRequestData.getSortDirection())) {
					sort = Sort.by(searchRequestData.getSortBy() == null || searchRequestData.getSortBy().isEmpty()
							? "createdOn"
							: searchRequestData.getSortBy()).descending();
				}
				List<Task> filteredData;
				if (sort != null) {
					filteredData = taskRepository.findAll(filters, sort);
				} else {
					filteredData = taskRepository.findAll(filters);
				}
				

				// The whole CSV is built in memory as a string and then turned into bytes, so
				// every matching task is held in memory at once.
				StringWriter csvOutputFile = new StringWriter();

				// Closing the printer through try-with-resources flushes it into the StringWriter,
				// and this happens before toString is read below.
				try (CSVPrinter csvPrinter = new CSVPrinter(csvOutputFile, CSVFormat.DEFAULT)) {
					logger.info("Original column names: " + searchRequestData.getColumnNames());
					// Each requested key becomes its display label, and the order of
					// getColumnNames sets the column order in both the header and the data rows. A
					// null column list throws here; the outer catch turns that into a 500.
					List<String> displayNames = searchRequestData.getColumnNames().stream()
			                .map(columnName -> columnMappings.getOrDefault(columnName, columnName))
			                .collect(Collectors.toList());
			        logger.info("Display names: " + displayNames);
					
					csvPrinter.printRecord(displayNames);

					// Each task becomes one record whose values follow the same column order as
					// the header row.
					for (Task item : filteredData) {
						List<Object> values = new ArrayList<>();

					for (String columnName : searchRequestData.getColumnNames()) {
										values.add(getColumnValueForCallerCall(item, columnName));
				 }
					 csvPrinter.printRecord(values);
				     }
				} catch (IOException e) {
					// An IOException while printing is only logged, and execution continues, so
					// the response still returns whatever had been written by then.
					e.printStackTrace();
					logger.error("Error while traversing data for Task ",e.getMessage());				}
				
				String csvContent = csvOutputFile.toString();
				// The file is encoded as UTF-8 and sent as an octet-stream attachment named
				// filtered_data.csv.
				byte[] csvBytes = csvContent.getBytes(StandardCharsets.UTF_8);

				HttpHeaders headers = new HttpHeaders();
				headers.setContentType(MediaType.APPLICATION_OCTET_STREAM);
				headers.setContentDispositionFormData("attachment", "filtered_data.csv");
				logger.info("CSV data download successfully.");

				return new ResponseEntity<>(csvBytes, headers, HttpStatus.OK);

			} catch (Exception e) {
				// Any other failure, such as in role checks, filtering or the query, returns a 500
				// with no body.
				e.printStackTrace();
				logger.error("Error while downloading Task  CSV file!",e.getMessage());

				return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).build();
			}
		}


		/**
		 * Returns the cell value for one column key. Both "expectedCompletionDate" and "dueDate"
		 * give the due date. The other date columns pass through
		 * epochToLocalDateTimeAsStringToHandleNull and then checkNull. Unknown keys give null.
		 */
		private Object getColumnValueForCallerCall(Task task, String columnName) {
			switch (columnName) {
			case "tasksName":
				return checkNull(task.getTasksName());
			case "taskDescription":
				return checkNull(task.getTaskDescription());
			case "taskType":
				return checkNull(task.getTaskType());
			case "taskPriority":
				return checkNull(task.getTaskPriority());
			case "expectedCompletionDate":
			case "dueDate":
				// When there is no due date this returns null rather than the empty string used by
				// the other columns.
				return task.getExpectedCompletionDate() != null ? checkNull(dateFormatUtility.epochToLocalDateTimeAsStringToHandleNull(task.getExpectedCompletionDate())) : null;
			case "assignedGroup":
				return checkNull(task.getAssignedGroup());
			case "assignedUser":
				return checkNull(task.getAssignedUser());
			case "assignedOn":
				return checkNull(dateFormatUtility.epochToLocalDateTimeAsStringToHandleNull(task.getAssignedOn()));
			case "currentStats":
				return checkNull(task.getCurrentStats());
			case "taskCompletedOn":
				return checkNull(dateFormatUtility.epochToLocalDateTimeAsStringToHandleNull(task.getTaskCompletedOn()));
			default:
				return null;
			}
		}
	
	// Report files still being generated or downloaded, kept out of the cleanup below
	private static final Set<String> reportsInProgress = ConcurrentHashMap.newKeySet();

	/**
	 * Deletes old reports of this type, reserves a new file path, starts async generation, and
	 * answers when generation finishes. Spring completes the HTTP response when the returned
	 * future completes.
	 */
	@PostMapping("/generateAndDownloadPdf")
	public CompletableFuture<ResponseEntity<?>> generateAndDownloadPdf(@RequestParam String reportType, @RequestBody SearchRequest searchRequestData, Principal principal) {
		String folderPath = "/tmp/";
		String fileNamePrefix = reportType + "_";
		File folder = new File(folderPath);
		// Matches only files named prefix, then digits, then ".pdf". With reportType "x", the file
		// "x_123.pdf" matches, but "x_y_123.pdf" does not because "y_123.pdf" is not all digits,
		// so reports of other types that share the prefix are kept. Paths listed in
		// reportsInProgress are also skipped.
		File[] files = folder.listFiles((dir, name) -> name.startsWith(fileNamePrefix)
				&& name.substring(fileNamePrefix.length()).matches("\\d+\\.pdf")
				&& !reportsInProgress.contains(folderPath + name));

		// listFiles returns null when the folder cannot be listed, and in that case cleanup is
		// simply skipped.
		if (files != null) {
			for (File file : files) {
				// A failed delete is only logged and does not stop the new report from being
				// generated.
				if (file.delete()) {
					logger.info("Deleted existing report: {}" + file.getName());
				} else {
					logger.error("Failed to delete existing report: {}" + file.getName());

				}
			}
		}

		// The timestamped name matches the cleanup pattern above, so a later request of the same
		// type deletes this file once it is no longer in progress.
		String filePath = "/tmp/" + reportType + "_" + System.currentTimeMillis() + ".pdf";
		// The path is reserved before generation starts, so a concurrent request of the same type
		// cannot delete the file while it is being written or read.
		reportsInProgress.add(filePath);
		String id = UUID.randomUUID().toString();

		// Start report generation in background and return CompletableFuture
		CompletableFuture<RequestResponse> generationFuture = dynamicReportThreadService
				.startGeneratingReportAsync(reportType, id, searchRequestData, filePath, principal);

		// Runs after generation finishes. An OK status reads the file through pdfDownloadService
		// and returns its bytes with 200, or returns a 500 with a text reason if that read is not
		// 2xx. Any other status returns 400 with the generation response. whenComplete then
		// removes the path from reportsInProgress on success or failure, which makes the file
		// eligible for cleanup.
		return generationFuture.<ResponseEntity<?>>thenApply(response -> {
			if (response.getStatus().equals(Constants.Error.OK)) {
				// Fetch the PDF file when generation completes successfully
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
	
	@PostMapping("/uploadFile")
	public ResponseEntity<RequestResponse> uploadFile(@RequestParam("file") MultipartFile file) {
		// Passes the multipart file to the service and maps its status to 200 or 400.
		RequestResponse response = taskService.saveFile(file);
		if (response.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(response);
		} else {
			return new ResponseEntity<>(response, HttpStatus.BAD_REQUEST);
		}
	}

	@PostMapping("/listWithStatus/{status}")
	public ResponseEntity<RequestResponse> getFilterListWithStatus(@RequestBody SearchRequest searchRequest,
			@PathVariable String status, Principal principal) {
		// The status path segment is passed unchanged to the service, alongside the search request
		// and the caller.
		RequestResponse returnValue = taskService.getFilterTasksWithStatus(searchRequest, principal, status);

		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	@PostMapping("/listAll/{id}")
	public ResponseEntity<RequestResponse> getByTaskId(@PathVariable("id") Integer id) {
		// The numeric path id is passed to getByTaskName.
		RequestResponse returnValue = taskService.getByTaskName(id);

		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	@PostMapping("/userGroup/{username}")
	public ResponseEntity<RequestResponse> getUserGroupOwnerByUserName(@PathVariable String username) {
		// The path username is passed to the service to look up the user group owner.
		RequestResponse returnValue = taskService.getUserGroupOwnerByUserName(username);

		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	@GetMapping("/play/{id}")
	public ResponseEntity<StreamingResponseBody> playFile(@PathVariable("id") Integer id) {
		try {
			String path = taskService.getFilePath(id);
			// hasLength treats both a null and an empty path as not found.
			if (!StringUtils.hasLength(path)) {
				return ResponseEntity.status(HttpStatus.NOT_FOUND).body(null);
			}

			Path baseDir = Paths.get(path);
			// A path that does not exist or cannot be read also gives 404 rather than an error.
			if (!Files.exists(baseDir) || !Files.isReadable(baseDir)) {
				return ResponseEntity.status(HttpStatus.NOT_FOUND).body(null);
			}

			// probeContentType can return null when the type cannot be determined, hence the
			// fallback. The inline disposition asks the client to display or play the file in
			// place.
			String contentType = Files.probeContentType(baseDir);
			if (contentType == null) {
				contentType = "application/octet-stream"; // Fallback to a generic binary content type
			}
			String filename = baseDir.getFileName().toString();
			return ResponseEntity.ok()
					.contentType(MediaType.parseMediaType(contentType))
					.header(HttpHeaders.CONTENT_DISPOSITION, "inline; filename=\"" + filename + "\"")
					.body(outputStream -> {
						// The file is opened only when Spring writes the body, after this method
						// has returned. It is copied in 8 KB chunks with a flush after each chunk,
						// and try-with-resources closes it.
						try (InputStream inputStream = Files.newInputStream(baseDir)) {
							byte[] buffer = new byte[8192];
							int bytesRead;
							while ((bytesRead = inputStream.read(buffer)) != -1) {
								outputStream.write(buffer, 0, bytesRead);
								outputStream.flush();
							}
						}
					});
		} catch (IOException e) {
			// An IOException while probing the content type or building the response gives 500
			// with no body.
			return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body(null);
		}
	}

	@GetMapping("/download/{id}")
	public ResponseEntity<StreamingResponseBody> downloadFile(@PathVariable("id") Integer id) {
		try {
			String filePath = taskService.getFilePath(id);
			// Only this exact string from the service is treated as an unknown id. Other values
			// are handled as paths and checked below.
			if ("Id doesn't exist".equals(filePath)) {
				return ResponseEntity.status(HttpStatus.NOT_FOUND).body(null);
			}

			// Use java.nio.file.Path for path handling
			Path path = Paths.get(filePath);

			if (!Files.exists(path) || !Files.isReadable(path)) {
				return ResponseEntity.status(HttpStatus.NOT_FOUND).body(null);
			}

			// Set the content type header as a generic binary stream
			String contentType = "application/octet-stream";
			String fileName = path.getFileName().toString();

			// Prepare the input stream
			InputStream inputStream = Files.newInputStream(path);

			// Use streaming response body for large files
			StreamingResponseBody stream = outputStream -> {
				// The stream was opened eagerly in the method, so a failure to open it reaches the
				// catch below as a 500. try (inputStream) closes it once the chunked copy
				// finishes.
				try (inputStream) {
					byte[] buffer = new byte[8192]; // Buffer size for reading data in chunks
					int bytesRead;
					while ((bytesRead = inputStream.read(buffer)) != -1) {
						outputStream.write(buffer, 0, bytesRead);
						outputStream.flush();
					}
				}
			};

			// Build the response with headers and streaming body
			return ResponseEntity.ok()
					.contentType(MediaType.parseMediaType(contentType))
					.header(HttpHeaders.CONTENT_DISPOSITION, "attachment; filename=\"" + fileName + "\"")
					.body(stream);

		} catch (IOException e) {
			// I/O failures before streaming starts return 500 with an empty body.
			return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body(null);
		}
	}

}
