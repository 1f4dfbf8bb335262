/*
 * Exposes tenant master create, lookup, list, update, delete and filtered search as HTTP POST
 * endpoints under /api/v2/tenantMaster, each passing its input straight to the injected service.
 * Every handler maps the service's RequestResponse the same way: a status equal to
 * Constants.Error.OK gives 200, and any other status gives 400, with the body unchanged either
 * way. The only state held is the service reference, so calls need no particular order.
 */
package com.welrozo.service.pbx.m_tenantmaster.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.pbx.m_tenantmaster.model.TenantMasterModel;
import com.welrozo.service.pbx.m_tenantmaster.service.TenantMasterService;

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

@RestController
@RequestMapping("/api/v2/tenantMaster")
public class TenantMasterController {
   
    /**
     * Spring sets this by field injection after construction, so an instance built with new
     * outside the container would have it null.
     */
    @Autowired
    private TenantMasterService tenantMasterService;

   

    @PostMapping("/create")
    public ResponseEntity<RequestResponse> addUser(@RequestBody TenantMasterModel data) {
        RequestResponse returnValue = tenantMasterService.createTenantMaster(data);
        // The status is compared with equals on the returned value, so a null status here would
        // throw NullPointerException rather than give 400.
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

    /**
     * Spring matches literal paths such as /list before this template, and a non-numeric id fails
     * conversion to int before the service is called.
     */
    @PostMapping("/{id}")
    public ResponseEntity<RequestResponse> getUserById(@PathVariable("id") int id) {
        RequestResponse returnValue = tenantMasterService.getById(id);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

    @PostMapping("/list")
    public ResponseEntity<RequestResponse> getAllUsers() {
        RequestResponse returnValue = tenantMasterService.getAll();
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

    /**
     * Only this handler forwards the raw servlet request and the Authentication that Spring
     * Security resolves for the current call, giving the service the caller's context.
     */
    @PostMapping("update")
    public ResponseEntity<RequestResponse> updateMenu(HttpServletRequest request, @RequestBody TenantMasterModel data,
            Authentication authentication) {
        RequestResponse returnValue = tenantMasterService.updateTenantMaster(request, data, authentication);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

    /**
     * This route reads the id from the path as an int, while /delete below reads an InputIdModel
     * body and calls a different service method.
     */
    @PostMapping("/delete/{id}")
    public ResponseEntity<RequestResponse> delete(@PathVariable("id") int id) {
        RequestResponse returnValue = tenantMasterService.deleteTenantMaster(id);

        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

    @PostMapping("/delete")
    public ResponseEntity<RequestResponse> deleteById(@RequestBody InputIdModel id) {
        RequestResponse returnValue = tenantMasterService.deleteById(id);

        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

    /**
     * The SearchRequest body reaches the service unchanged, so every filtering rule lives there.
     */
    @PostMapping("/filteredList")
    public ResponseEntity<RequestResponse> getAllByFilter(@RequestBody SearchRequest searchRequest) {
        RequestResponse returnValue = tenantMasterService.getAllByFilter(searchRequest);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

}
