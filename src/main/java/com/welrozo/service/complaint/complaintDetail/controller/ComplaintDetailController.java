/*
 * Serves the complaint desk over REST, where each list and update endpoint hands its body, and
 * where given the caller's Principal, to ComplaintDetailService and passes the result through
 * toResponse. The PDF endpoint first deletes older finished report files of the requested type
 * from /tmp. It then reserves a new path in the shared reportsInProgress set and has
 * DynamicPdfThreadService write the report there asynchronously. When generation ends, the file is
 * read back through DownloadPdfService and returned as bytes, and the path is released either way.
 */
package com.welrozo.service.complaint.complaintDetail.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.DownloadPdfService;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.background.DynamicPdfThreadService;
import com.welrozo.service.complaint.complaintDetail.service.ComplaintDetailService;
import com.welrozo.service.pbx.t_cdr.model.TCdrModel;

import java.io.File;
import java.security.Principal;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Complaint desk: the complaint lists (all, assignment, engineer, closed, approval), the status
 * changes of a complaint, and the PDF reports (report types newComplaint, complaintEngineer,
 * closedComplaint, approvalComplaint and cmsPDF).
 */
@RestController
@RequestMapping("/api/v2/complaintDetail")
public class ComplaintDetailController {

	private static final Logger logger = LogManager.getLogger(ComplaintDetailController.class);

	@Autowired
	ComplaintDetailService complaintDetailService;

	@Autowired
	DownloadPdfService pdfDownloadService;

	@Autowired
	private DynamicPdfThreadService dynamicReportThreadServiceTest;

	@PostMapping("/list")
	public ResponseEntity<RequestResponse> getAllComplaint(@RequestBody SearchRequest searchRequest) {
		return toResponse(complaintDetailService.getAllCloseComplaint(searchRequest));
	}

	@PostMapping("/assignment/list")
	public ResponseEntity<RequestResponse> getAllComplaintAssignment(@RequestBody SearchRequest searchRequest) {
		return toResponse(complaintDetailService.getAllComplaintAssignment(searchRequest));
	}

	/**
	 * Admins and department heads see every engineer's complaints, others only their own.
	 */
	@PostMapping("/engineer/list")
	public ResponseEntity<RequestResponse> getAllComplaintEngineer(@RequestBody SearchRequest searchRequest,
			Principal principal) {
		return toResponse(complaintDetailService.getAllComplaintEngineer(searchRequest, principal));
	}

	@PostMapping("/closed/list")
	public ResponseEntity<RequestResponse> getAllComplaintClosed(@RequestBody SearchRequest searchRequest) {
		return toResponse(complaintDetailService.getAllComplaintClosed(searchRequest));
	}

	@PostMapping("/approval/list")
	public ResponseEntity<RequestResponse> getAllComplaintDetailApproval(@RequestBody SearchRequest searchRequest) {
		return toResponse(complaintDetailService.getAllComplaintDetailApproval(searchRequest));
	}

	@PostMapping("/update/assignment")
	public ResponseEntity<RequestResponse> updateForAssignment(@RequestBody TCdrModel data, Principal principal) {
		// Each update endpoint passes the caller's Principal along with the body, and any status
		// other than OK comes back as 400 with the service's message.
		return toResponse(complaintDetailService.updateByComplaintNoForAssignment(data, principal));
	}

	@PostMapping("/update/engineer/adminAndHead")
	public ResponseEntity<RequestResponse> updateForEngineerForAdminAndHead(@RequestBody TCdrModel data,
			Principal principal) {
		return toResponse(complaintDetailService.updateByComplaintNoForEngineerForAdminAndHed(data, principal));
	}

	@PostMapping("/update/engineer")
	public ResponseEntity<RequestResponse> updateForEngineer(@RequestBody TCdrModel data, Principal principal) {
		return toResponse(complaintDetailService.updateByComplaintNoForEngineer(data, principal));
	}

	@PostMapping("/update/approved")
	public ResponseEntity<RequestResponse> updateForApproved(@RequestBody TCdrModel data, Principal principal) {
		return toResponse(complaintDetailService.updateByComplaintNoForApproved(data, principal));
	}

	@PostMapping("/update/assignToOtherUser")
	public ResponseEntity<RequestResponse> updateForAssignToOtherUser(@RequestBody TCdrModel data,
			Principal principal) {
		return toResponse(complaintDetailService.updateByComplaintNoForAssignToOtherUser(data, principal));
	}

	// Report files still being generated or downloaded, kept out of the cleanup below
	private static final Set<String> reportsInProgress = ConcurrentHashMap.newKeySet();

	/**
	 * Returning a CompletableFuture lets Spring MVC finish the request asynchronously, so no
	 * request thread waits while the PDF is built.
	 */
	@PostMapping("/generateAndDownloadPdf")
	public CompletableFuture<ResponseEntity<?>> generateAndDownloadPdf(@RequestParam String reportType,
			@RequestBody SearchRequest searchRequestData, Principal principal) {
		String folderPath = "/tmp/";
		String fileNamePrefix = reportType + "_";

		File folder = new File(folderPath);
		// The digits-only rest of the name keeps types apart, so for reportType "cmsPDF" the
		// filter matches "cmsPDF_123.pdf" but not "cmsPDF_x.pdf". Names are compared in the
		// "/tmp/" + name form of filePath, which skips files still in progress.
		File[] files = folder.listFiles((dir, name) -> name.startsWith(fileNamePrefix)
				&& name.substring(fileNamePrefix.length()).matches("\\d+\\.pdf")
				&& !reportsInProgress.contains(folderPath + name));
		// listFiles returns null when /tmp cannot be listed as a directory, and the cleanup is
		// then skipped.
		if (files != null) {
			for (File file : files) {
				// A failed delete is only logged, and generation still goes ahead.
				if (file.delete()) {
					logger.info("Deleted existing report: {}", file.getName());
				} else {
					logger.error("Failed to delete existing report: {}", file.getName());
				}
			}
		}

		String filePath = "/tmp/" + reportType + "_" + System.currentTimeMillis() + ".pdf";
		// The path is registered before generation starts, so a concurrent request's cleanup
		// cannot delete the file while it is being written.
		reportsInProgress.add(filePath);
		String id = UUID.randomUUID().toString();
		CompletableFuture<RequestResponse> generationFuture = dynamicReportThreadServiceTest
				.startGeneratingReportAsync(reportType, id, searchRequestData, filePath, principal);

		// Runs once generation finishes, and an exceptional future skips this step and passes the
		// failure on. whenComplete always drops the path from the set. The file itself stays until
		// a later request of the same type deletes it.
		return generationFuture.<ResponseEntity<?>>thenApply(response -> {
			if (response.getStatus().equals(Constants.Error.OK)) {
				ResponseEntity<byte[]> downloadResponse = pdfDownloadService.getPdfFile(filePath);
				// A non-2xx read gives 500 with a text body, and a failed generation gives 400
				// with a RequestResponse, so the body type varies.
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

	/**
	 * Only OK maps to 200. Every other status becomes 400 with the same body.
	 */
	private ResponseEntity<RequestResponse> toResponse(RequestResponse returnValue) {
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		}
		return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
	}
}
