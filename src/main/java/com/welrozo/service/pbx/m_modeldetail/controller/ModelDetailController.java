/*
 * Exposes model detail operations over HTTP, with every endpoint mapped to POST under
 * /api/v2/modelDetail. Each handler forwards its input to ModelDetailService and turns the
 * returned RequestResponse into an HTTP answer. The answer is 200 when the status equals
 * Constants.Error.OK, and 400 with the same body for any other status, so server-side ERROR
 * results also come back as 400.
 */
package com.welrozo.service.pbx.m_modeldetail.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.pbx.m_modeldetail.model.ModelDetailModel;
import com.welrozo.service.pbx.m_modeldetail.service.ModelDetailService;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.security.core.Authentication;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/api/v2/modelDetail")
@RestController
public class ModelDetailController {

    @Autowired
    private ModelDetailService modelDetailService;

    @PostMapping("/create")
    public ResponseEntity<RequestResponse> addUser(@RequestBody ModelDetailModel data){
        RequestResponse returnValue = modelDetailService.createModelDetail(data);
        if (returnValue.getStatus().equals(Constants.Error.OK)) return ResponseEntity.ok(returnValue);
        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

    /**
     * Spring matches literal paths such as /create, /listAll and /list ahead of this pattern, so
     * only other single segments reach here. An id that is not numeric fails conversion to int
     * before the service is called.
     */
    @PostMapping("/{id}")
    public ResponseEntity<RequestResponse> getUserById(@PathVariable(value = "id") int id){
        RequestResponse returnValue = modelDetailService.getById(id);
        if (returnValue.getStatus().equals(Constants.Error.OK)) return ResponseEntity.ok(returnValue);
        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

    @PostMapping("/listAll")
    public ResponseEntity<RequestResponse> getAllUsers(){
        RequestResponse returnValue = modelDetailService.getAll();
        if (returnValue.getStatus().equals(Constants.Error.OK)) return ResponseEntity.ok(returnValue);
        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

    @PostMapping("/update")
    public ResponseEntity<RequestResponse> updateModelDetail(HttpServletRequest request,@RequestBody ModelDetailModel data, Authentication authentication){
        RequestResponse returnValue = modelDetailService.updateModelDetail(request,data,authentication);
        if (returnValue.getStatus().equals(Constants.Error.OK)) return ResponseEntity.ok(returnValue);
        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

    /**
     * Takes the id wrapped in an InputIdModel request body rather than in the path.
     */
    @PostMapping("delete")
    public ResponseEntity<RequestResponse> delete(@RequestBody InputIdModel id){
        RequestResponse returnValue =  modelDetailService.deleteModelDetail(id);
        if (returnValue.getStatus().equals(Constants.Error.OK)) return ResponseEntity.ok(returnValue);
        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

    /**
     * Filtering is driven entirely by the posted SearchRequest, unlike listAll, which takes no
     * input.
     */
    @PostMapping("/list")
    public ResponseEntity<RequestResponse> getAllByFilter(@RequestBody SearchRequest searchRequest) {
        RequestResponse returnValue = modelDetailService.getAllByFilter(searchRequest);
        if (returnValue.getStatus().equals(Constants.Error.OK)) return ResponseEntity.ok(returnValue);
        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }
}
