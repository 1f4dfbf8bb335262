/*
 * Serves POST endpoints under /api/v2/fax that delegate to three injected beans: FaxService for
 * listing, transfers, unlogged users and uploads, UCService for notification update and delete,
 * and IVRUtility for resolving download files. Handlers that call a service return 200 when its
 * status equals Constants.Error.OK and 400 otherwise. The list and transfer handlers first
 * serialize the request with Jackson only to build log text. Uploads return a download path that
 * the download handler takes back as a bare file name and screens with isPlainFileName before any
 * lookup.
 */
package com.welrozo.service.uc.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.FileUploadResponse;
import com.welrozo.helper.IVRUtility;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.uc.model.VMTransferDetailsModel;
import com.welrozo.service.uc.service.FaxService;
import com.welrozo.service.uc.service.UCService;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.Resource;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.security.core.Authentication;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@SuppressWarnings("deprecation")
@RestController
@RequestMapping(value = "/api/v2/fax")
public class FaxController {

	private static final Logger logger = LogManager.getLogger(FaxController.class);// NOSONAR
	private static final String CONTROLLER_NAME = "Fax";// NOSONAR
	/**
	 * Shared rather than per request: getList and downloadFile overwrite it with each formatted
	 * log line, while the transfer handler declares its own local of the same name.
	 */
	String message;// NOSONAR

	@Autowired
	FaxService faxService;

	@Autowired
	UCService ucService;

	@Autowired
	IVRUtility iVRUtility;

	/**
	 * A fresh ObjectMapper is built on each call, and the already-bound SearchRequest is
	 * serialized only for logging. In the pattern, {1} is the JSON and {0} is CONTROLLER_NAME, so
	 * a line reads like '{...} get list : Fax'.
	 */
	@PostMapping(value = "/list")
	public ResponseEntity<RequestResponse> getList(Authentication authentication,
			@RequestBody SearchRequest searchRequest) {
		ObjectMapper objectMapper = new ObjectMapper();
		try {
			String dataReceived = objectMapper.writeValueAsString(searchRequest);
			message = MessageFormat.format("{1} get list : {0}", CONTROLLER_NAME, dataReceived);
			logger.info(message);
			RequestResponse returnValue = faxService.getFaxUserData(authentication, searchRequest);
			if (returnValue.getStatus().equals(Constants.Error.OK)) {
				message = MessageFormat.format("{1} data processed successfully for getting list : {0}",
						CONTROLLER_NAME, dataReceived);
				logger.info(message);
				return ResponseEntity.ok(returnValue);
			} else {
				message = MessageFormat.format("{1} unable to process data for getting list: {0}", CONTROLLER_NAME,
						dataReceived);
				logger.info(message);
				return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
			}
		} catch (JsonProcessingException e) {
			RequestResponse returnValue = new RequestResponse();
			returnValue.setStatus(Constants.Error.UNKNOWN_ERROR);
			returnValue.setMessage("Invalid json data");
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	/**
	 * Passes only the id model to UCService.bulkUpdateNotification, with no Authentication.
	 */
	@PostMapping(value = "/update")
	public ResponseEntity<RequestResponse> updateNotification(@RequestBody InputIdModel data) {
		RequestResponse returnValue = ucService.bulkUpdateNotification(data);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	/**
	 * Deletion goes through UCService rather than FaxService and receives only the id model.
	 */
	@PostMapping(value = "/delete")
	public ResponseEntity<RequestResponse> deleteData(@RequestBody InputIdModel id) {
		RequestResponse returnValue = ucService.deleteNotification(id);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	/**
	 * Logs the incoming model, then passes it with the caller's Authentication to
	 * FaxService.createVMTransferDetails. A Jackson failure while serializing the model for the
	 * log returns 400 before the service runs.
	 */
	@PostMapping(value = "/transfer")
	public ResponseEntity<RequestResponse> createFaxTransferDetailsController(Authentication authentication,
			@RequestBody VMTransferDetailsModel data) {
		ObjectMapper objectMapper = new ObjectMapper();
		try {
			String dataReceived = objectMapper.writeValueAsString(data);
			String message = MessageFormat.format("{1} create : {0}", CONTROLLER_NAME, dataReceived);
			logger.info(message);
			RequestResponse returnValue = faxService.createVMTransferDetails(data, authentication);
			if (returnValue.getStatus().equals(Constants.Error.OK)) {
				message = MessageFormat.format("{1} data processed successfully for creation : {0}", CONTROLLER_NAME,
						dataReceived);
				logger.info(message);
				return ResponseEntity.ok(returnValue);
			} else {
				message = MessageFormat.format("{1} unable to process data for creation: {0}", CONTROLLER_NAME,
						dataReceived);
				logger.info(message);
				return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
			}
		} catch (JsonProcessingException e) {
			RequestResponse returnValue = new RequestResponse();
			returnValue.setStatus(Constants.Error.UNKNOWN_ERROR);
			returnValue.setMessage("Invalid json data");
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	/**
	 * Only the principal name from Authentication reaches the service, and the handler takes no
	 * body parameter.
	 */
	@PostMapping(value = "/unLoggedUser/list")
	public ResponseEntity<RequestResponse> getUnLoggedUser(Authentication authentication) {
		RequestResponse returnValue = faxService.getUnLoggedUser(authentication.getName());
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	/**
	 * The byte size is read before the file goes to uploadImage with the extension list from the
	 * request. On OK, the service's data is replaced by a FileUploadResponse carrying the original
	 * filename, that size, and /api/v2/fax/download/ plus the same name, which is the path
	 * downloadFile maps. Any other status returns the service response as 400.
	 */
	@PostMapping(value = "/upload")
	public ResponseEntity<RequestResponse> uploadFile(@RequestParam("file") MultipartFile multipartFile,
			@RequestParam("extension") List<String> extension, Authentication authentication) throws IOException {

		long size = multipartFile.getSize();
		RequestResponse returnValue = faxService.uploadImage(multipartFile, authentication.getName(), extension);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			FileUploadResponse response = new FileUploadResponse();
			response.setFileName(multipartFile.getOriginalFilename());
			response.setSize(size);
			response.setDownloadUri("/api/v2/fax/download/" + multipartFile.getOriginalFilename());
			returnValue.setData(response);
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.OK);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	/**
	 * Returns the file as a binary attachment, or a 400 RequestResponse on failure. A rejected
	 * name, an IOException from sourceToDownload and a null resource each give RECORDS_NOT_FOUND.
	 * They differ only in message text and in whether the exception is logged.
	 */
	@PostMapping(value = "/download/{fileName}")
	public ResponseEntity<?> downloadFile(@PathVariable("fileName") String fileName) {

		RequestResponse returnValue = new RequestResponse();
		Resource resource = null;
		if (!isPlainFileName(fileName)) {
			returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
			returnValue.setMessage("Image Not Found");
			returnValue.setMessageDetail("Image Not found Which You Want To Download");
			message = MessageFormat.format(
					"{1}, Image Not found Which You Want To Download : {0}",
					CONTROLLER_NAME, fileName);
			logger.error(message);
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
		try {
			resource = iVRUtility.sourceToDownload(fileName);
			message = MessageFormat.format(
					"{1}, Image Processed Successfully Your Are looking For To Download : {0}", CONTROLLER_NAME,
					fileName);
			logger.info(message);
		} catch (IOException e) {
			returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
			returnValue.setMessage("Image Not Found");
			returnValue.setMessageDetail("Image Not found Which You Want To Download");
			message = MessageFormat.format(
					"{1}, Image Not found Which You Want To Download : {0}",
					CONTROLLER_NAME, fileName);
			logger.error(message, e);
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
		if (resource == null) {
			returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
			returnValue.setMessage("Resource Not Found");
			returnValue.setMessageDetail("Resource Not found Which You Want To Download");
			message = MessageFormat.format(
					"{1}, Resource Not found Which You Want To Download : {0}",
					CONTROLLER_NAME, fileName);
			logger.error(message);
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
		// The type is fixed to application/octet-stream rather than detected. The attachment
		// filename comes from the resolved resource, not from the requested path segment.
		String contentType = "application/octet-stream";
		String headerValue = "attachment; filename=\"" + resource.getFilename() + "\"";
		return ResponseEntity.ok().contentType(MediaType.parseMediaType(contentType))
				.header(HttpHeaders.CONTENT_DISPOSITION, headerValue).body(resource);

	}

	/**
	 * Accepts only a single non-empty path segment. Null, empty, any '/', '\' or NUL character,
	 * and the exact names '.' and '..' are rejected. For example, '../a.pdf' fails on the slash,
	 * while 'a..b.pdf' passes because only the whole name is compared to '..'.
	 */
	private static boolean isPlainFileName(String fileName) {
		if (fileName == null || fileName.isEmpty() || fileName.indexOf('/') >= 0 || fileName.indexOf('\\') >= 0
				|| fileName.indexOf('\0') >= 0) {
			return false;
		}
		return !".".equals(fileName) && !"..".equals(fileName);
	}

}
