/*
 * Routes form requests under /api/v2/form to FormJsonService: create, update and delete of form
 * records, lookup by form code, filtered and unfiltered listing, and a POST that sends data for a
 * form code to createJsonFile. Each handler forwards its body, path variable or caller principal
 * unchanged. It maps the returned RequestResponse status so that OK yields 200 and anything else
 * yields 400 carrying the same body. Create and update also forward the request's Principal.
 */
package com.welrozo.service.pbx.formJson.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.pbx.formJson.model.DynamicFormModel;
import com.welrozo.service.pbx.formJson.model.JsonFormModel;
import com.welrozo.service.pbx.formJson.service.FormJsonService;

import java.io.IOException;
import java.security.Principal;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/api/v2/form")
@RestController
public class FormJsonController {
    private static final Logger logger = LogManager.getLogger(FormJsonController.class);
    @Autowired
    FormJsonService formJsonService;

    /**
     * Spring resolves the Principal argument from the request's authenticated user; it is null
     * when the request carries none.
     */
    @PostMapping("/create")
    public ResponseEntity<RequestResponse> createForm(@RequestBody JsonFormModel data, Principal principal) throws IOException {
        RequestResponse returnValue = formJsonService.createJsonForm(data, principal);

        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            // Logged only on success; the detail is passed as a log4j parameter, so it appears in
            // the output only where the message holds a {} placeholder.
            logger.info(returnValue.getMessage(), returnValue.getMessageDetail());
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

    @PostMapping("/update")
    public ResponseEntity<RequestResponse> updateMeeting(@RequestBody JsonFormModel data, Principal authentication) throws IOException {
        RequestResponse returnValue = formJsonService.updateJsonForm(data, authentication);

        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

    /**
     * The id comes in a JSON body rather than the path, unlike getFormData.
     */
    @PostMapping("/delete")
    public ResponseEntity<RequestResponse> deleteMeeting(@RequestBody InputIdModel id) {
        RequestResponse returnValue = formJsonService.deleteFormData(id);

        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

    /**
     * GET does not clash with the POST routes, so GET /api/v2/form/create reaches here with
     * formCode "create".
     */
    @GetMapping("/{formCode}")
    public ResponseEntity<RequestResponse> getFormData(@PathVariable("formCode") String formCode) throws IOException {
        RequestResponse returnValue = formJsonService.getFormData(formCode);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

    @PostMapping("/list")
    public ResponseEntity<RequestResponse> getAllByFilter(@RequestBody SearchRequest searchRequest) {
        RequestResponse returnValue = formJsonService.getAllByFilter(searchRequest);

        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

    /**
     * Unlike list, this takes no body or filter and returns whatever getList yields.
     */
    @PostMapping("/listAll")
    public ResponseEntity<RequestResponse> getList() {
        RequestResponse returnValue = formJsonService.getList();

        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

    /**
     * Literal POST routes such as /create, /update, /delete, /list and /listAll take precedence
     * over this pattern. A form code equal to one of those names can never reach createFile by
     * POST.
     */
    @PostMapping("/{formCode}")
    public ResponseEntity<RequestResponse> createFile(@PathVariable("formCode") String formCode, @RequestBody DynamicFormModel data) throws Exception {
        RequestResponse returnValue = formJsonService.createJsonFile(formCode, data);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }
}
