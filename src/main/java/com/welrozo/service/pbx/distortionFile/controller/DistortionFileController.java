/*
 * Exposes distortion-file operations as POST endpoints under /api/v2/distortionFile, each passing
 * its input straight to DistortionFileService. Every handler turns the returned RequestResponse
 * into an HTTP response by the same rule: a status equal to Constants.Error.OK yields 200 with the
 * body, and any other status yields 400 with the same body. Service failures therefore reach the
 * client as 400 only when the service reports them through the status. Most handlers take a JSON
 * request body; upload takes a multipart part named file, listAll takes no input, and
 * stopDistortion reads the conference number from the path.
 */
package com.welrozo.service.pbx.distortionFile.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.pbx.distortionFile.model.DistortionFileModel;
import com.welrozo.service.pbx.distortionFile.model.DistortionPlayModel;
import com.welrozo.service.pbx.distortionFile.service.DistortionFileService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RequestMapping("/api/v2/distortionFile")
@RestController
public class DistortionFileController {
	
	@Autowired
	DistortionFileService distortionFileService;
	
	@PostMapping("/create")
	public ResponseEntity<RequestResponse> createData(@RequestBody DistortionFileModel data ) {
		
		RequestResponse returnValue = distortionFileService.createData(data);
		
		// A null status from the service throws here. Every non-OK status, whatever its kind, maps
		// to 400 alike.
		if(returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		}else {
			return new ResponseEntity<>(returnValue , HttpStatus.BAD_REQUEST);
		}
		
	}
	
	/**
	 * Takes no body and returns the service's full list; the same OK-or-400 rule applies.
	 */
	@PostMapping("/listAll")
	public ResponseEntity<RequestResponse> getAll(){
		
		RequestResponse returnValue = distortionFileService.getAllDistortionFile();
		
		if(returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		}else {
			return new ResponseEntity<>(returnValue , HttpStatus.BAD_REQUEST);
		}
		
	}
	
	@PostMapping("/update")
	public ResponseEntity<RequestResponse> updateById(@RequestBody DistortionFileModel data){
		
		RequestResponse returnValue = distortionFileService.updateById(data);
		
		if(returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		}else {
			return new ResponseEntity<>(returnValue , HttpStatus.BAD_REQUEST);
		}
		
	}
	
	/**
	 * Mapped without a leading slash; Spring joins it to the class path, giving
	 * /api/v2/distortionFile/delete.
	 */
	@PostMapping("delete")
	public ResponseEntity<RequestResponse> delete(@RequestBody InputIdModel id){
		RequestResponse returnValue = distortionFileService.deleteById(id);
		
		if(returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		}else {
			return new ResponseEntity<>(returnValue , HttpStatus.BAD_REQUEST);
		}
	}
	
	/**
	 * The SearchRequest carries the filter, paging and sorting values that the service applies.
	 */
	@PostMapping("/list")
	public ResponseEntity<RequestResponse> getAllByFilter(@RequestBody SearchRequest searchRequest){
		RequestResponse returnValue = distortionFileService.getAllByFilter(searchRequest);
		
		if(returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		}else {
			return new ResponseEntity<>(returnValue , HttpStatus.BAD_REQUEST);
		}
	}
	
	

	@PostMapping("/play")
	public ResponseEntity<RequestResponse> playDistortionFile(@RequestBody DistortionPlayModel data){
		RequestResponse returnValue = distortionFileService.playDistortionFile(data);
		
		if(returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		}else {
			return new ResponseEntity<>(returnValue , HttpStatus.BAD_REQUEST);
		}
	}
	
	/**
	 * The part must be named file; since the parameter is required, Spring answers 400 itself when
	 * the part is missing, before this method runs.
	 */
	@PostMapping("/upload")
	public ResponseEntity<RequestResponse> upload(@RequestParam(value = "file") MultipartFile file) {
		RequestResponse returnValue = distortionFileService.uploadWavFile(file);

		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}
	
	/**
	 * Same body type as /play, but routed to the service's looping playback.
	 */
	@PostMapping("/playDistortion/loop")
	public ResponseEntity<RequestResponse> playDistortionFileInLoop(@RequestBody DistortionPlayModel data) {
		RequestResponse returnValue = distortionFileService.playDistortionFileInLoop(data);

		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}
	
	
	/**
	 * The conference number comes from the URL path rather than a body and is passed as a plain
	 * string to stop playback.
	 */
	@PostMapping("/stopDistortion/{confNumber}")
	public ResponseEntity<RequestResponse> stopDistortion(@PathVariable("confNumber") String conferenceNumber) {
		RequestResponse returnValue = distortionFileService.stopDistortionFilePlayback(conferenceNumber);

		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}


}
