/*
 * Exposes REST endpoints under /api/v2/userCoordinate. Each endpoint hands its input straight to
 * UserCoordinateService and turns the returned RequestResponse into HTTP: a status equal to
 * Constants.Error.OK gives 200, and any other status gives 400 with the same body. Writes and the
 * filtered list take JSON bodies via POST, while listAll is a GET with no input. Only update also
 * passes on the caller's Principal.
 */
package com.welrozo.service.telemetry.main.userCoordinate.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.telemetry.main.userCoordinate.model.UserCoordinateModel;
import com.welrozo.service.telemetry.main.userCoordinate.service.UserCoordinateService;

import java.security.Principal;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/api/v2/userCoordinate")
@RestController
public class UserCoordinateController {

    @Autowired
    private UserCoordinateService userCoordinateService;
    
    @PostMapping("/create")
    public ResponseEntity<RequestResponse> create(@RequestBody UserCoordinateModel data)
    {
    	RequestResponse returnValue = userCoordinateService.createData(data);
    	// equals is called on the returned status, so every service method used here must set a
    	// status on its response.
    	if(returnValue.getStatus().equals(Constants.Error.OK))
    	{
    		return ResponseEntity.ok(returnValue);
    	}
    	else
    	{
    		return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    	}
    }
    
    @PostMapping("/update")
    public ResponseEntity<RequestResponse> updateById(@RequestBody UserCoordinateModel data, Principal principal)
    {
    	// The authenticated Principal is forwarded with the body, so the service receives the
    	// caller's identity along with the new values.
    	RequestResponse returnValue = userCoordinateService.updateById(data,principal);
    	if(returnValue.getStatus().equals(Constants.Error.OK))
    	{
    		return ResponseEntity.ok(returnValue);
    	}
    	else
    	{
    		return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    	}
    }
    /**
     * Deletion is a POST whose JSON body carries the id wrapped in InputIdModel, not a path
     * variable.
     */
    @PostMapping("/delete")
    public ResponseEntity<RequestResponse> deleteById(@RequestBody InputIdModel id)
    {
    	RequestResponse returnValue = userCoordinateService.deleteById(id);
    	if(returnValue.getStatus().equals(Constants.Error.OK))
    	{
    		return ResponseEntity.ok(returnValue);
    	}
    	else
    	{
    		return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    	}
    }
    
    @GetMapping("/listAll")
    public ResponseEntity<RequestResponse> getAllUserPoint()
    {
    	// Takes no filter, sort or paging input, unlike the /list endpoint below.
    	RequestResponse returnValue = userCoordinateService.getAllUserCoordinate();
    	if(returnValue.getStatus().equals(Constants.Error.OK))
    	{
    		return ResponseEntity.ok(returnValue);
    	}
    	else
    	{
    		return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    	}
    }
    
    
    @PostMapping("/list")
    public ResponseEntity<RequestResponse> getAllUserPointFilter(@RequestBody SearchRequest searchRequest)
    {
    	// The whole SearchRequest body is passed through unchanged, and the service decides how
    	// its fields are applied.
    	RequestResponse returnValue = userCoordinateService.getAllUserCoordinateFilter(searchRequest);
    	if(returnValue.getStatus().equals(Constants.Error.OK))
    	{
    		return ResponseEntity.ok(returnValue);
    	}
    	else
    	{
    		return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    	}
    }
	 
}
