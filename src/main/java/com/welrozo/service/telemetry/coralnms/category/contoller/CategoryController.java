package com.welrozo.service.telemetry.coralnms.category.contoller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.telemetry.coralnms.category.model.CategoryModel;
import com.welrozo.service.telemetry.coralnms.category.service.CategoryService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Every operation, including lookups and listing, is a POST, and any non-OK service status becomes
 * HTTP 400, even not-found.
 */
@RequestMapping("/api/v2/category")
@RestController
public class CategoryController {
    @Autowired
    CategoryService categoryService;

    /**
     * create Category
     *
     * @param data model with data for creating category
     * @return return requestResponse
     */
    @PostMapping("/create")
    public ResponseEntity<RequestResponse> create(@RequestBody CategoryModel data) {
        RequestResponse returnValue = this.categoryService.createData(data);
        // Success is decided only by status equality with OK, so a service result that never sets
        // a status cannot be treated as success.
        if (returnValue.getStatus().equals(Constants.Error.OK))
            return ResponseEntity.ok(returnValue);
        return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
    }

    /**
     * update category data using id
     *
     * @param data category data to update
     * @return return requestResponse
     */
    @PostMapping("/update")
    public ResponseEntity<RequestResponse> updateById(@RequestBody CategoryModel data) {
        RequestResponse returnValue = this.categoryService.updateById(data);
        if (returnValue.getStatus().equals(Constants.Error.OK))
            return ResponseEntity.ok(returnValue);
        return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
    }

    /**
     * delete category using id
     *
     * @param id category data to delete
     * @return return requestResponse
     */
    @PostMapping("/delete")
    public ResponseEntity<RequestResponse> deleteById(@RequestBody InputIdModel id) {
        RequestResponse returnValue = this.categoryService.deleteCategoryById(id);
        if (returnValue.getStatus().equals(Constants.Error.OK))
            return ResponseEntity.ok(returnValue);
        return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
    }

    /**
     * get list of all category
     *
     * @param searchRequest model to get filter data
     * @return return requestResponse
     */
    @PostMapping("/list")
    public ResponseEntity<RequestResponse> getAllCategoryByFilter(@RequestBody SearchRequest searchRequest) {
        // The list service never sets a status on its result, so the status here is whatever
        // RequestResponse starts with.
        RequestResponse returnValue = this.categoryService.getAllCategoryByFilter(searchRequest);
        if (returnValue.getStatus().equals(Constants.Error.OK))
            return ResponseEntity.ok(returnValue);
        return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
    }

    /**
     * get category using id
     *
     * @param id category id for getting data
     * @return return requestResponse
     */
    @PostMapping("/{id}")
    public ResponseEntity<RequestResponse> getById(@PathVariable Integer id) {
        RequestResponse returnValue = this.categoryService.getById(id);
        if (returnValue.getStatus().equals(Constants.Error.OK))
            return ResponseEntity.ok(returnValue);
        return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
    }

}
