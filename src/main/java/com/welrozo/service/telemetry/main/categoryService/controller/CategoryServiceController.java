/*
 * Exposes the category-service operations as POST endpoints under /api/v2/categoryService. Each
 * endpoint hands its request body to CategoryServiceService and wraps the RequestResponse it gets
 * back. Every handler follows the same rule: a status equal to Constants.Error.OK gives HTTP 200,
 * and any other status gives HTTP 400, with the same RequestResponse as the body in both cases.
 * The controller keeps no state of its own apart from the injected service.
 */
package com.welrozo.service.telemetry.main.categoryService.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.telemetry.main.categoryService.model.CategoryServiceModel;
import com.welrozo.service.telemetry.main.categoryService.service.CategoryServiceService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * All paths below are relative to this prefix, so create is reached at
 * /api/v2/categoryService/create.
 */
@RequestMapping(value = "/api/v2/categoryService")
@RestController
public class CategoryServiceController {

    /**
     * Spring injects this field, and every handler calls exactly one method on it.
     */
    @Autowired
    CategoryServiceService categoryServiceService;

    /**
     * Builds a new record from the body; failures caught in the service come back as UNKNOWN_ERROR
     * and so map to 400.
     */
    @PostMapping(value = "/create")
    public ResponseEntity<RequestResponse> create(@RequestBody CategoryServiceModel data) {
        RequestResponse returnValue = categoryServiceService.createCategoryService(data);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

    /**
     * The body must carry the id of an existing record; an unknown id yields RECORDS_NOT_FOUND and
     * therefore 400.
     */
    @PostMapping(value = "/update")
    public ResponseEntity<RequestResponse> updateById(@RequestBody CategoryServiceModel data) {
        RequestResponse returnValue = categoryServiceService.updateById(data);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

    /**
     * Expects a list of ids. Returns 400 as soon as one id is missing, and then deletes none of
     * them.
     */
    @PostMapping(value = "/delete")
    public ResponseEntity<RequestResponse> deleteById(@RequestBody InputIdModel id) {
        RequestResponse returnValue = categoryServiceService.deleteCategoryServiceById(id);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

    /**
     * Paging, sorting and filter criteria are all read from the SearchRequest body.
     */
    @PostMapping(value = "/list")
    public ResponseEntity<RequestResponse> getCategoryServiceByFilter(@RequestBody SearchRequest searchRequest) {
        RequestResponse returnValue = categoryServiceService.getCategoryServiceByFilter(searchRequest);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

    /**
     * The three dropdown endpoints take no body, and each returns a list built from the full
     * contents of one repository.
     */
    @PostMapping(value = "/dropdownServiceCode/list")
    public ResponseEntity<RequestResponse> getAllServiceCode() {
        RequestResponse returnValue = categoryServiceService.getAllServiceCode();
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

    @PostMapping(value = "/dropdownCategoryCode/list")
    public ResponseEntity<RequestResponse> getAllCategoryCode() {
        RequestResponse returnValue = categoryServiceService.getAllCategoryCode();
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

    /**
     * Severities come from the existing category-service records themselves, one entry per record,
     * not from a fixed list.
     */
    @PostMapping(value = "/dropdownSeverity/list")
    public ResponseEntity<RequestResponse> getAllSeverity() {
        RequestResponse returnValue = categoryServiceService.getAllSeverity();
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }
}
