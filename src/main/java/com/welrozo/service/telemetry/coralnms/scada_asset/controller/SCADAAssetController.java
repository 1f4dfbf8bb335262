/*
 * Exposes SCADA asset operations as POST endpoints under /api/v2/SCADAAsset. These cover create,
 * read, update and delete, filtered listing, dropdown and lookup lists, media gateway token and
 * URL generation, and reading and writing an asset's configuration. Every handler forwards its
 * path variable, body or principal to SCADAAssetService and maps the returned RequestResponse the
 * same way: status Constants.Error.OK gives 200, and anything else gives 400 with the same body.
 * The controller keeps no state of its own beyond the injected service.
 */
package com.welrozo.service.telemetry.coralnms.scada_asset.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.telemetry.coralnms.scada_asset.model.SCADAAssetModel;
import com.welrozo.service.telemetry.coralnms.scada_asset.service.SCADAAssetService;

import java.security.Principal;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/v2/SCADAAsset")
public class SCADAAssetController {

    @Autowired
    private SCADAAssetService service;


    @PostMapping("/create")

    public ResponseEntity<RequestResponse> create(@RequestBody SCADAAssetModel data) {
        RequestResponse returnValue = service.create(data);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

    /**
     * The pattern is a bare id segment, so it also matches paths such as /create or /listAll.
     * Spring MVC prefers the literal mappings in this class, so those paths reach their own
     * handlers. A segment that is not numeric fails conversion to Long before the service is
     * called.
     */
    @PostMapping("/{id}")
    public ResponseEntity<RequestResponse> getById(@PathVariable("id") Long id) {
        RequestResponse returnValue = service.getById(id);

        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }


    @PostMapping("/update")
    public ResponseEntity<RequestResponse> updateSCADAAsset(@RequestBody SCADAAssetModel data) {

        RequestResponse returnValue = service.updateSCADAAsset(data);

        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }


    /**
     * Takes no request input, so the result depends only on what the service reads itself.
     */
    @PostMapping("/serverGroupId/dropdown")
    public ResponseEntity<RequestResponse> getServerGroupId() {

        RequestResponse returnValue = service.getServerGroupId();

        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }

    }

    @PostMapping("/list")
    public ResponseEntity<RequestResponse> getSCADAAssetByFilter(@RequestBody SearchRequest searchRequestData) {
        RequestResponse returnValue = service.getSCADAAssetByFilter(searchRequestData);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

    @PostMapping("/delete")
    public ResponseEntity<RequestResponse> deleteData(@RequestBody InputIdModel id) {
        RequestResponse returnValue = service.deleteSCADAAssetById(id);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

    /**
     * The /list/assets path calls the service's getAllCategory with the posted id model. The
     * handler name, path and service method name all differ, so trace this endpoint by its path.
     */
    @PostMapping("/list/assets")
    public ResponseEntity<RequestResponse> getAssetsById(@RequestBody InputIdModel id) {

        RequestResponse returnValue = service.getAllCategory(id);

        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }


    /**
     * /mediaGateway and /mediaGateway/{id} are separate mappings, and this one takes no input.
     */
    @PostMapping("/mediaGateway")
    public ResponseEntity<RequestResponse> getListOfAssetId() {
        RequestResponse returnValue = service.getListOfAssetId();
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }


    /**
     * Spring MVC resolves the Principal from the current request, so the service receives the
     * caller's identity together with the asset id.
     */
    @PostMapping("/mediaGateway/{id}")
    public ResponseEntity<RequestResponse> generateTokenAndURL(@PathVariable("id") Long id, Principal principal) {
        RequestResponse returnValue = service.generateTokenAndURL(id, principal);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

    /**
     * Takes no body, and only the assetId path segment is passed on to the service.
     */
    @PostMapping("/getAssetConfig/{assetId}")
    public ResponseEntity<RequestResponse> getFormWithData(@PathVariable("assetId") Long assetId) {
        RequestResponse returnValue = service.getFormAndData(assetId);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

    /**
     * Accepts any JSON object as an untyped Map and hands it, together with the assetId, to
     * createJsonFile. The method is declared throws Exception, so a failure the service throws
     * skips the OK/400 mapping below and is left to Spring's exception handling.
     */
    @PostMapping("/create/{assetId}")

    public ResponseEntity<RequestResponse> createJsonData(@PathVariable("assetId") Long assetId, @RequestBody Map<String, Object> data) throws Exception {
        RequestResponse returnValue = service.createJsonFile(assetId, data);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }


    /**
     * Takes only the assetId. As in createJsonData, exceptions from the service propagate instead
     * of becoming a 400.
     */
    @PostMapping("/updateConfiguration/{assetId}")

    public ResponseEntity<RequestResponse> updateConfiguration(@PathVariable("assetId") Long assetId) throws Exception {
        RequestResponse returnValue = service.updateConfiguration(assetId);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

    /**
     * Takes no filter, sort or paging input, unlike /list, which reads a SearchRequest body.
     */
    @PostMapping("/listAll")
    public ResponseEntity<RequestResponse> getAll() {
        RequestResponse returnValue = service.getAllNodeName();
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }
}
