/*
 * Exposes operator operations as POST endpoints under api/v2/operator, and each one delegates
 * straight to the injected OperatorService. Every handler maps the result the same way: if the
 * returned RequestResponse status equals Constants.Error.OK, it answers 200 with the body; any
 * other status sends back the same body with 400. The controller keeps no state of its own beyond
 * the service reference, so the handlers need no particular call order.
 */
package com.welrozo.service.pbx.operator.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.pbx.operator.model.OperatorModel;
import com.welrozo.service.pbx.operator.service.OperatorService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("api/v2/operator")
public class OperatorController { 
	
	/**
	 * Spring injects this field, and every handler shares it.
	 */
	@Autowired
	private OperatorService operatorService;
	
	@PostMapping("/create")
	public ResponseEntity<RequestResponse> createOperator(@RequestBody OperatorModel operatorModel){		
		RequestResponse response = operatorService.createOperator(operatorModel);
	    // equals is called on the returned status, so the service must supply a non-null status or
	    // this line throws NullPointerException; the other handlers rely on the same rule.
	    return response.getStatus().equals(Constants.Error.OK)
	            ? ResponseEntity.ok(response)
	            : new ResponseEntity<>(response, HttpStatus.BAD_REQUEST);
	}
	
	/**
	 * This read-only listing is mapped to POST and takes no request body.
	 */
	@PostMapping("/allOperator")
	public ResponseEntity<RequestResponse> getAllOperators(){		
		RequestResponse response = operatorService.getAllOperators();
	    return response.getStatus().equals(Constants.Error.OK)
	            ? ResponseEntity.ok(response)
	            : new ResponseEntity<>(response, HttpStatus.BAD_REQUEST);
	}
	
	 /**
	  * The ocgroup and ocadmin lookups take no input and use the same OK-or-400 mapping.
	  */
	 @PostMapping("/extensions/ocgroup")
	 public ResponseEntity<RequestResponse> getAllExtension(){
		 RequestResponse response=operatorService.getAllExtension();
		 return response.getStatus().equals(Constants.Error.OK)
		            ? ResponseEntity.ok(response)
		            : new ResponseEntity<>(response, HttpStatus.BAD_REQUEST);
	 }
	 
	 @PostMapping("/users/role/ocadmin")
	 public ResponseEntity<RequestResponse> getUserRoleWithOcAdmin(){
		 RequestResponse response=operatorService.getUserRoleWithOcAdmin();
		 return response.getStatus().equals(Constants.Error.OK)
		            ? ResponseEntity.ok(response)
		            : new ResponseEntity<>(response, HttpStatus.BAD_REQUEST);
		 
	 }
	 
	 

    
    @PostMapping("/extensions/phone")
	public ResponseEntity<RequestResponse> getExtensionWithPhoneExtension() {
		
		RequestResponse response = operatorService.getExtensionWithPhoneExtension();
		return response.getStatus().equals(Constants.Error.OK) ? ResponseEntity.ok(response)
				: new ResponseEntity<>(response, HttpStatus.BAD_REQUEST);
	}
    
    /**
     * Update takes the same OperatorModel as create; the service decides which fields it needs.
     */
    @PostMapping("/update")
	public ResponseEntity<RequestResponse> updateOperator(@RequestBody OperatorModel operatorModel) {
		
		RequestResponse response = operatorService.updateOperator(operatorModel);
		return response.getStatus().equals(Constants.Error.OK) ? ResponseEntity.ok(response)
				: new ResponseEntity<>(response, HttpStatus.BAD_REQUEST);
	}
    
    /**
     * Removes the operator identified by the InputIdModel body through deleteOperator; the if/else
     * gives the same 200-or-400 result as the ternary handlers above.
     */
    @PostMapping("/delete")
    public ResponseEntity<RequestResponse> deleteCampaignById(
            @RequestBody InputIdModel id) {

    	RequestResponse returnValue = operatorService.deleteOperator(id);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }
	      
    /**
     * Returns the operators that match the SearchRequest body, as computed by
     * getFilteredOperatorMaster; any non-OK status comes back as 400 with the service's response.
     */
    @PostMapping("/list")
    public ResponseEntity<RequestResponse> getFilteredExtensions(
            @RequestBody SearchRequest searchRequest) {

        RequestResponse returnValue = operatorService.getFilteredOperatorMaster(searchRequest);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }
	
}
