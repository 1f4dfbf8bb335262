/*
 * Exposes the extension-management HTTP API under /api/v2/extensions as thin Spring MVC handlers.
 * Each handler binds its path variables, query parameters or JSON body, hands them to one of four
 * injected services, and turns the returned RequestResponse into an HTTP status. Almost every
 * handler has the same shape: the result's status is compared with Constants.Error.OK, which gives
 * 200 with the result as body, and any other status gives 400 with that same body, so callers read
 * the service's own message on failure. The controller keeps no state besides the service
 * references Spring injects. updateDepartment is the exception: it validates its own parameters
 * and maps exceptions to 400, 404 or 500.
 */
package com.welrozo.service.pbx.extension.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.externalApi.model.ClickToCall;
import com.welrozo.service.pbx.extension.model.ExtensionCreateModel;
import com.welrozo.service.pbx.extension.model.ExtensionModelCreate;
import com.welrozo.service.pbx.extension.model.ExtensionNewModel;
import com.welrozo.service.pbx.extension.model.ExtensionPhoneModel;
import com.welrozo.service.pbx.extension.model.ExtensionTypeModel;
import com.welrozo.service.pbx.extension.model.ExtensionZoneModel;
import com.welrozo.service.pbx.extension.model.ExtensionsModel;
import com.welrozo.service.pbx.extension.model.MCXCallModel;
import com.welrozo.service.pbx.extension.model.PlayFileModel;
import com.welrozo.service.pbx.extension.model.ShuntingStatusModel;
import com.welrozo.service.pbx.extension.model.group.CallingFeatureModel;
import com.welrozo.service.pbx.extension.model.group.CodeBlueModel;
import com.welrozo.service.pbx.extension.model.group.CodecModel;
import com.welrozo.service.pbx.extension.model.group.CosModel;
import com.welrozo.service.pbx.extension.model.group.ExtensionFeatureModel;
import com.welrozo.service.pbx.extension.model.group.ModeModel;
import com.welrozo.service.pbx.extension.model.group.ProvisioningFeatureModel;
import com.welrozo.service.pbx.extension.model.group.SecurityModel;
import com.welrozo.service.pbx.extension.model.group.SetOperationDayAndTimeModel;
import com.welrozo.service.pbx.extension.model.group.UCFeatureModel;
import com.welrozo.service.pbx.extension.model.group.VoNrVoLteModel;
import com.welrozo.service.pbx.extension.model.groupMultipleUpdates.CallingFeatureMultipleUpdate;
import com.welrozo.service.pbx.extension.model.groupMultipleUpdates.CodeBlueMultipleUpdate;
import com.welrozo.service.pbx.extension.model.groupMultipleUpdates.CodecMultipleUpdate;
import com.welrozo.service.pbx.extension.model.groupMultipleUpdates.CosMultipleUpdate;
import com.welrozo.service.pbx.extension.model.groupMultipleUpdates.ExtensionCosMultipleUpdate;
import com.welrozo.service.pbx.extension.model.groupMultipleUpdates.ExtensionFeatureMultipleUpdate;
import com.welrozo.service.pbx.extension.model.groupMultipleUpdates.ModeMultipleUpdate;
import com.welrozo.service.pbx.extension.model.groupMultipleUpdates.ProvisioningFeaturesMultipleUpdate;
import com.welrozo.service.pbx.extension.model.groupMultipleUpdates.SecurityMultipleUpdate;
import com.welrozo.service.pbx.extension.model.groupMultipleUpdates.SetOperationDayAndTimeMultipleUpdate;
import com.welrozo.service.pbx.extension.model.groupMultipleUpdates.UCFeaturesMultipleUpdate;
import com.welrozo.service.pbx.extension.model.groupMultipleUpdates.VoNrVoLteMultipleUpdate;
import com.welrozo.service.pbx.extension.service.ExtensionRegistrationService;
import com.welrozo.service.pbx.extension.service.ExtensionSecondaryService;
import com.welrozo.service.pbx.extension.service.ExtensionsService;
import com.welrozo.service.pbx.extension_service.model.ServiceCodeAttribute;
import com.welrozo.service.telemetry.main.userCoordinate.service.UserCoordinateService;

import java.io.IOException;
import java.security.Principal;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.security.core.Authentication;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/api/v2/extensions")
@RestController
public class ExtensionsController {
	/**
	 * Field injection means Spring sets these after construction, so a controller built with new
	 * outside the container has null services and fails on the first handler call. This field is
	 * private, while the three below have package access and can be set directly by code in the
	 * same package. Most per-extension reads, the feature-group updates and the department call
	 * and play-file actions go through this service.
	 */
	@Autowired
	private ExtensionsService extensionsService;
	
	/**
	 * Only the two registration listing handlers, /list/registered and /registered/list, use this
	 * service.
	 */
	@Autowired
	ExtensionRegistrationService extRegistrationService;
	/**
	 * Serves the shunting, phone-type, code-list (action code, FXO, voice guidance, PBX service,
	 * trunk access code) and several create, update and delete handlers further down.
	 */
	@Autowired
	ExtensionSecondaryService extensionSecondaryService;
	/**
	 * Used only by the zone call and zone play-file handlers; the department variants of the same
	 * actions go to extensionsService instead.
	 */
	@Autowired
	UserCoordinateService userCoordinateService;

	
	/**
	 * The HttpServletRequest comes from Spring's current request, not from the client body. The
	 * service takes it as its first argument, while the handler declares the body first. The JSON
	 * body is bound to ServiceCodeAttribute. A different range-creation path exists at
	 * /dynamicCreate, which uses another service and another body type.
	 */
	@PostMapping("/create")
	public ResponseEntity<RequestResponse> createExtensionByRange(@RequestBody ServiceCodeAttribute data, HttpServletRequest request) {
		// Both the returned object and its status are dereferenced before either branch runs, so
		// every service called in this controller must return a RequestResponse whose status is
		// set.
		RequestResponse returnValue = extensionsService.createExtensionByGivenRange(request,data);
		// Only the status value decides the HTTP code; message and data play no part. For example,
		// status OK with an empty data list still yields 200.
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			// The failure branch keeps the service's RequestResponse as the body, so the client
			// gets 400 together with whatever message the service set, not a generic error page.
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}
	/**
	 * /list is a literal segment and Spring ranks it above the "/{extension}" pattern further
	 * down, so POST .../list never reaches the single-extension lookup. The SearchRequest is
	 * forwarded as-is.
	 */
	@PostMapping("/list")
	public ResponseEntity<RequestResponse> getFilterExtension(@RequestBody SearchRequest searchRequest) {
		RequestResponse returnValue = extensionsService.getFilteredExtension(searchRequest);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}
	
	/**
	 * The extension is taken from the URL path, so POST .../delete/1001 passes "1001". Because it
	 * stays a String, a value such as 0101 reaches the service with its leading zero intact.
	 */
	@PostMapping("/delete/{extension}")
	public ResponseEntity<RequestResponse> deleteByExtension(@PathVariable(value = "extension") String extension) {
		RequestResponse returnValue = extensionsService.deleteBySingleExtensionValue(extension);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}
	
	/**
	 * The body must be a JSON array of strings, for example ["1001","1002"]. An empty array still
	 * binds and is forwarded, so any empty-list behaviour is up to deleteMultipleExtensions.
	 */
	@PostMapping("/multiDelete")
	public ResponseEntity<RequestResponse> deleteMultipleExtension(@RequestBody List<String> extensions) {
		RequestResponse returnValue = extensionsService.deleteMultipleExtensions(extensions);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}
	
	/**
	 * A bare path segment after the prefix is read as an extension number. Spring prefers literal
	 * one-segment routes such as /list, /create, /ec or /dragCall over this pattern, so only
	 * values that match no fixed route land here. For example, POST .../1001 looks up extension
	 * 1001.
	 */
	@PostMapping("/{extension}")
	public ResponseEntity<RequestResponse> getSingleRecordsAlongWithExtension(@PathVariable(value = "extension") String extension) {
		RequestResponse returnValue = extensionsService.getSingleExtension(extension);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}
//callingFeature
	@PostMapping("/callingFeature/{extension}")
	public ResponseEntity<RequestResponse> getSingleCallingFeatures(@PathVariable(value = "extension") String extension) {
		// /callingFeature/{extension} and /callingFeature/list share a prefix. The literal /list
		// wins, so the word "list" can never be looked up as an extension through this route. The
		// same rule holds for every single/list pair below.
		RequestResponse returnValue = extensionsService.getSingleCallingFeatures(extension);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}
	@PostMapping("/callingFeature/list")
	public ResponseEntity<RequestResponse> getAllCallingFeatures(@RequestBody SearchRequest searchRequest) {
		// Filtering and paging are driven entirely by the SearchRequest body; the controller
		// neither inspects nor defaults any of its fields.
		RequestResponse returnValue = extensionsService.getAllCallingFeature(searchRequest);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}
	//CodeBlue
	
	@PostMapping("/codeBlue/{extension}")
	public ResponseEntity<RequestResponse> getSingleCodeBlue(@PathVariable(value = "extension") String extension) {
		// Reads the CodeBlue data for one extension through getSingleCodeBlue. The path value is
		// passed unchanged, with no trimming or validation here.
		RequestResponse returnValue = extensionsService.getSingleCodeBlue(extension);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}
	@PostMapping("/codeBlue/list")
	public ResponseEntity<RequestResponse> getAllCodeBlue(@RequestBody SearchRequest searchRequest) {
		// The body is a required @RequestBody, so with Spring's default handling an absent or
		// unreadable body is answered with 400 before this method runs.
		RequestResponse returnValue = extensionsService.getAllCodeBlue(searchRequest);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}
	
	//Codec
	
	@PostMapping("/codec/{extension}")
	public ResponseEntity<RequestResponse> getSingleCodec(@PathVariable(value = "extension") String extension) {
		// Single codec lookup. This and the other per-group reads take no caller identity, unlike
		// the matching /update routes.
		RequestResponse returnValue = extensionsService.getSingleCodec(extension);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}
	@PostMapping("/codec/list")
	public ResponseEntity<RequestResponse> getAllCodec(@RequestBody SearchRequest searchRequest) {
		// Uses the same SearchRequest contract as the other group /list routes; only the service
		// method differs.
		RequestResponse returnValue = extensionsService.getAllCodec(searchRequest);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}
	//Cos
	
	@PostMapping("/cos/{extension}")
	public ResponseEntity<RequestResponse> getSingleCos(@PathVariable(value = "extension") String extension) {
		// Reads the COS data for one extension. The multi-update counterparts are /multiUpdate/cos
		// and /multipleUpdate/cos further down, which are separate routes.
		RequestResponse returnValue = extensionsService.getSingleCos(extension);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}
	@PostMapping("/cos/list")
	public ResponseEntity<RequestResponse> getAllCos(@RequestBody SearchRequest searchRequest) {
		// Filtered COS listing through getAllCos.
		RequestResponse returnValue = extensionsService.getAllCos(searchRequest);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}
	
	//ExtensionFeature
	
	@PostMapping("/extensionFeature/{extension}")
	public ResponseEntity<RequestResponse> getSingleExtensionFeature(@PathVariable(value = "extension") String extension) {
		// Single lookup through getSingleExtensionFeature; its update counterpart takes no request
		// or Authentication.
		RequestResponse returnValue = extensionsService.getSingleExtensionFeature(extension);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}
	@PostMapping("/extensionFeature/list")
	public ResponseEntity<RequestResponse> getAllExtensionFeature(@RequestBody SearchRequest searchRequest) {
		// Filtered listing through getAllExtensionFeature.
		RequestResponse returnValue = extensionsService.getAllExtensionFeature(searchRequest);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}
	
	//Security
	
	@PostMapping("/security/{extension}")
	public ResponseEntity<RequestResponse> getSingleSecurity(@PathVariable(value = "extension") String extension) {
		// Single security lookup; the value comes only from the URL path.
		RequestResponse returnValue = extensionsService.getSingleSecurity(extension);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}
	@PostMapping("/security/list")
	public ResponseEntity<RequestResponse> getAllSecurity(@RequestBody SearchRequest searchRequest) {
		// Filtered security listing through getAllSecurity.
		RequestResponse returnValue = extensionsService.getAllSecurity(searchRequest);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}
	
	//UC
	
	@PostMapping("/uc/{extension}")
	public ResponseEntity<RequestResponse> getSingleUC(@PathVariable(value = "extension") String extension) {
		// The single UC route calls getSingleUC, but its list counterpart calls getAllUCFeature,
		// and the update routes are spelled /update/ucFeature and /multiUpdate/ucFeature rather
		// than /uc.
		RequestResponse returnValue = extensionsService.getSingleUC(extension);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}
	@PostMapping("/uc/list")
	public ResponseEntity<RequestResponse> getAllUC(@RequestBody SearchRequest searchRequest) {
		// The path here is /uc/list, while the service method is getAllUCFeature.
		RequestResponse returnValue = extensionsService.getAllUCFeature(searchRequest);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}
	
	//Provisioning	
	
	@PostMapping("/provisioning/{extension}")
	public ResponseEntity<RequestResponse> getSingleProvisioning(@PathVariable(value = "extension") String extension) {
		// Single provisioning lookup. The update routes use /provisioningFeature in their path,
		// not /provisioning.
		RequestResponse returnValue = extensionsService.getSingleProvisioning(extension);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}
	@PostMapping("/provisioning/list")
	public ResponseEntity<RequestResponse> getAllProvisioning(@RequestBody SearchRequest searchRequest) {
		// Filtered provisioning listing through getAllProvisioning.
		RequestResponse returnValue = extensionsService.getAllProvisioning(searchRequest);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}	
	
	//setOperationDayAndTime
	
	@PostMapping("/setOperationDayAndTime/{extension}")
	public ResponseEntity<RequestResponse> getSingleSetOperationDayAndTime(
			@PathVariable(value = "extension") String extension) {
		// Single day-and-time lookup through getSingleSetOperationDayAndTime.
		RequestResponse returnValue = extensionsService.getSingleSetOperationDayAndTime(extension);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}
	@PostMapping("/setOperationDayAndTime/list")
	public ResponseEntity<RequestResponse> GetAllSetOperationDayAndTime(
			@RequestBody SearchRequest searchRequest) {
		// Spring maps by annotation, not by Java method name, so this handler's capitalised name
		// has no effect on the route.
		RequestResponse returnValue = extensionsService.getAllSetOperationDayAndTime(searchRequest);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}	
	
	//mode
	
	@PostMapping("/mode/{extension}")
	public ResponseEntity<RequestResponse> getSingleMode(@PathVariable(value = "extension") String extension) {
		// Single mode lookup; the path segment is passed as the extension.
		RequestResponse returnValue = extensionsService.getSingleMode(extension);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}
	@PostMapping("/mode/list")
	public ResponseEntity<RequestResponse> getAllMode(@RequestBody SearchRequest searchRequest) {
		// Filtered mode listing through getAllMode.
		RequestResponse returnValue = extensionsService.getAllMode(searchRequest);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}
	
	//VoNrVoLte
	
	@PostMapping("/voNrVoLte/{extension}")
	public ResponseEntity<RequestResponse> getVoNrVoLte(@PathVariable(value = "extension") String extension) {
		// Single VoNR/VoLTE lookup through getVoNrVoLte, which takes the extension string alone.
		RequestResponse returnValue = extensionsService.getVoNrVoLte(extension);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}
	@PostMapping("/voNrVoLte/list")
	public ResponseEntity<RequestResponse> getAllVoipVonr(@RequestBody SearchRequest searchRequest) {
		// The route is /voNrVoLte/list and the service call is getAllVoNrVoLte; the Java method
		// name plays no part in routing.
		RequestResponse returnValue = extensionsService.getAllVoNrVoLte(searchRequest);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}
	//UPDATION ON ONE EXTENSION_NUMBER OF  CALLINGFEATURE MODULE
//update
	@PostMapping("/update/callingFeature/{extension}")
	public ResponseEntity<RequestResponse> updateSingleCallingFeatures(HttpServletRequest request, @PathVariable(value = "extension") String extension,
			@RequestBody CallingFeatureModel data, Authentication authentication) throws IOException {
		// Spring supplies the HttpServletRequest and the current Authentication, and both are
		// passed through untouched along with the path extension and body. The declared
		// IOException is not caught here, so one thrown by the service goes to Spring's exception
		// handling instead of becoming a 400 RequestResponse.
		RequestResponse returnValue = extensionsService.updateSingleCallingFeature(request,extension, data, authentication);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	//UPDATION ON MULTIPLE EXTENSION_NUMBER OF CALLINGFEATURE MODULE
	@PostMapping("/multiUpdate/callingFeature")
	public ResponseEntity<RequestResponse> updateMultipleCallingFeatures(@RequestBody CallingFeatureMultipleUpdate data) {
		// Unlike most multiUpdate routes, this one takes only the body, with no request or
		// Authentication, so the service receives no caller context. There is no path variable;
		// everything comes from CallingFeatureMultipleUpdate.
		RequestResponse returnValue = extensionsService.updateMultipleCallingFeatures(data);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}
	// UPDATE SINGLE setOperationDayAndTime i.e. extension_number
	@PostMapping("/update/setOperationDayAndTime/{extension}")
	public ResponseEntity<RequestResponse> updateSingleSetOperationDayAndTime(HttpServletRequest request, @PathVariable(value = "extension") String extension,
			@RequestBody SetOperationDayAndTimeModel data, Authentication authentication) throws IOException {
		// The argument order is request, extension, data, authentication, which matches the other
		// single-update calls that carry caller context.
		RequestResponse returnValue = extensionsService.updateSingleSetOperationDayAndTime(request, extension, data, authentication);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}	

	// UPDATION ON SINGLE UC_FEATURE i.e. extension_number
	@PostMapping("/update/ucFeature/{extension}")
	public ResponseEntity<RequestResponse> updateSingleUCFeatures(HttpServletRequest request, @PathVariable(value = "extension") String extension,
			@RequestBody UCFeatureModel data, Authentication authentication) throws IOException {
		// The path is /update/ucFeature, whereas the read route for the same group is
		// /uc/{extension}.
		RequestResponse	returnValue = extensionsService.updateSingleUCFeatures(request,extension, data, authentication);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}
	
	//UPDATE SINGLE VONRVOLTE i.e. extension_number
	@PostMapping("/update/voNrVoLte/{extension}")
	public ResponseEntity<RequestResponse> updateSingleVoNrVoLte(HttpServletRequest request, @PathVariable(value = "extension") String extension, @RequestBody VoNrVoLteModel data, Authentication authentication) throws IOException {
		// The path extension and the VoNrVoLteModel body are forwarded side by side; the
		// controller does not compare the path value with anything in the body.
		RequestResponse returnValue=extensionsService.updateSingleVoNrVoLte(request,extension,data,authentication);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}
	
	//UPDATE SINGLE security i.e. extension_number
	@PostMapping("/update/security/{extension}")
	public ResponseEntity<RequestResponse> updateSingleSecurity(HttpServletRequest request, @PathVariable(value = "extension") String extension, @RequestBody SecurityModel data, Authentication authentication) throws IOException {
		// An IOException from the service escapes the handler, so only a returned non-OK status is
		// turned into 400.
		RequestResponse returnValue=extensionsService.updateSingleSecurity(request,extension,data,authentication);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}
	
	//UPDATE SINGLE provisioning i.e. extension_number
	@PostMapping("/update/provisioningFeature/{extension}")
	public ResponseEntity<RequestResponse> updateSingleProvisioning(@PathVariable(value = "extension") String extension, @RequestBody ProvisioningFeatureModel data) {
		// Takes only the path extension and body, with no request or Authentication, and declares
		// no checked exception. A service failure must come back as a non-OK status to reach the
		// 400 branch.
		RequestResponse returnValue = extensionsService.updateSingleProvisioning(extension,data);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}
	
	//UPDATE SINGLE mode i.e. extension_number
	@PostMapping("/update/mode/{extension}")
	public ResponseEntity<RequestResponse> updateSingleMode(HttpServletRequest request, 
			@PathVariable(value = "extension") String extension, @RequestBody ModeModel data, Authentication authentication) throws IOException {
		// Forwards the request, extension, ModeModel and Authentication to updateSingleMode.
		RequestResponse returnValue=extensionsService.updateSingleMode(request, extension,data,authentication);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}
	//UPDATE SINGLE codec i.e. extension_number

	@PostMapping("/update/codec/{extension}") 
	public ResponseEntity<RequestResponse> updateCodecFeature(HttpServletRequest request,
			@PathVariable(value = "extension") String extension, @RequestBody CodecModel data,
			Authentication authentication) throws IOException {
		// The mapping is /update/codec/{extension}, while the Java handler is named
		// updateCodecFeature; the service method called is updateSingleCodec.
		RequestResponse returnValue=extensionsService.updateSingleCodec(request,extension,data,authentication);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}
	
	//UPDATE SINGLE cos i.e. extension_number
	@PostMapping("/update/cos/{extension}")
	public ResponseEntity<RequestResponse> updateSingleCos(HttpServletRequest request,
			@PathVariable(value = "extension") String extension, @RequestBody CosModel data,
			Authentication authentication) throws IOException {
		// Same caller-context pass-through as the other single updates, targeting updateSingleCos.
		RequestResponse returnValue=extensionsService.updateSingleCos(request,extension,data,authentication);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}
	
	//UPDATE SINGLE EXTENSION_FEATURE i.e. extension_number
	@PostMapping("/update/extensionFeature/{extension}")
	public ResponseEntity<RequestResponse> updateExtensionFeature(@PathVariable(value = "extension") String extension,
			@RequestBody ExtensionFeatureModel data) {
		// Like the provisioning update, this takes no request or Authentication, so
		// updateSingleExtensionFeature sees only the extension and body.
		RequestResponse returnValue = extensionsService.updateSingleExtensionFeature(extension, data);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}
	
	//UPDATE SINGLE codeblue i.e. extension_number
	@PostMapping("/update/codeBlue/{extension}")
	public ResponseEntity<RequestResponse> updateSingleCodeBlue(HttpServletRequest request,
			@PathVariable(value = "extension") String extension, @RequestBody CodeBlueModel data,
			Authentication authentication) throws IOException {
		// Forwards to updateSingleCodeBlue, passing the Authentication along with the request.
		RequestResponse returnValue=extensionsService.updateSingleCodeBlue(request,extension,data,authentication);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}
	/*--------------------------------------- MultiUPdation ------------------------------------------------------*/
//multi_update mode
	@PostMapping("/multiUpdate/mode")
	public ResponseEntity<RequestResponse> updateMultipleMode(HttpServletRequest request, @RequestBody ModeMultipleUpdate data,
			Authentication authentication) throws IOException {
		// Multi-update routes have no path variable, so the URL is fixed per group and everything
		// besides the caller context comes from the body. This one passes the request and
		// Authentication to updateMultipleMode.
		RequestResponse returnValue=extensionsService.updateMultipleMode(request,data,authentication);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}
	//multi_update voNrVoLte
	@PostMapping("/multiUpdate/voNrVoLte")
	public ResponseEntity<RequestResponse> updateMultipleVoNrVoLte(HttpServletRequest request, @RequestBody VoNrVoLteMultipleUpdate data,Authentication authentication) throws IOException {
		// Body binds to VoNrVoLteMultipleUpdate; a required-body failure is rejected by Spring
		// before the service is reached.
		RequestResponse returnValue=extensionsService.updateMultipleVoNrVoLte(request,data,authentication);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}
	//multi_update Codec
	@PostMapping("/multiUpdate/codec")
	public ResponseEntity<RequestResponse> updateMultipleCodec(HttpServletRequest request, @RequestBody CodecMultipleUpdate data,Authentication authentication) throws IOException {
		// Codec multi-update with caller context; any IOException from the service propagates.
		RequestResponse returnValue=extensionsService.updateMultipleCodec(request,data,authentication);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}
	//multi_update cos
	@PostMapping("/multiUpdate/cos")
	public ResponseEntity<RequestResponse> updateMultipleCos(HttpServletRequest request, @RequestBody CosMultipleUpdate data,Authentication authentication) throws IOException {
		// /multiUpdate/cos takes CosMultipleUpdate plus caller context, unlike /multipleUpdate/cos
		// near the end, which takes a different body type and goes to extensionSecondaryService.
		RequestResponse returnValue=extensionsService.updateMultipleCos(request,data,authentication);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}
	//multi_update security
	@PostMapping("/multiUpdate/security")
	public ResponseEntity<RequestResponse> updateMultipleSecurity(HttpServletRequest request, @RequestBody SecurityMultipleUpdate data,Authentication authentication) throws IOException {
		// Security multi-update, forwarded with request and Authentication.
		RequestResponse returnValue=extensionsService.updateMultipleSecurity(request,data,authentication);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}
	//multi_update setOperationDayAndTime
	@PostMapping("/multiUpdate/setOperationDayAndTime")
	public ResponseEntity<RequestResponse> updateMultipleSetOperationDayAndTime(HttpServletRequest request, @RequestBody SetOperationDayAndTimeMultipleUpdate data,Authentication authentication) throws IOException {
		// Day-and-time multi-update, forwarded with request and Authentication.
		RequestResponse returnValue=extensionsService.updateMultipleSetOperationDayAndTime(request,data,authentication);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}
	//multi_update uc_feature
	@PostMapping("/multiUpdate/ucFeature")
	public ResponseEntity<RequestResponse> updateMultipleUCFeatures(HttpServletRequest request, @RequestBody UCFeaturesMultipleUpdate data,Authentication authentication) throws IOException {
		// UC multi-update, forwarded with request and Authentication.
		RequestResponse returnValue=extensionsService.updateMultipleUCFeatures(request,data,authentication);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}	
	
	//multi_update codeBlue
	@PostMapping("/multiUpdate/codeBlue")
	public ResponseEntity<RequestResponse> updateMultipleCodeBlue(HttpServletRequest request, @RequestBody CodeBlueMultipleUpdate data,Authentication authentication) throws IOException {
		// CodeBlue multi-update, forwarded with request and Authentication.
		RequestResponse returnValue=extensionsService.updateMultipleCodeBlue(request,data,authentication);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	//multi_update provisioningFeature
	@PostMapping("/multiUpdate/provisioningFeature")
	public ResponseEntity<RequestResponse> updateMultipleProvisioning(@RequestBody ProvisioningFeaturesMultipleUpdate data) {
		// Like calling features and extension features, the provisioning multi-update carries no
		// caller context to the service.
		RequestResponse returnValue = extensionsService.updateMultipleProvisioning(data);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}
	
	//multi_update extensionFeature
	@PostMapping("/multiUpdate/extensionFeature")
	public ResponseEntity<RequestResponse> updateMultipleExtensionFeature(@RequestBody ExtensionFeatureMultipleUpdate data) {
		// ExtensionFeatureMultipleUpdate is also the body type of /update/zoneAndDepartment, but
		// that route calls a different service method.
		RequestResponse returnValue= extensionsService.updateMultipleExtensionFeature(data);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}
	/**
	 * POST and DELETE share the path /updateHSS/{extensionNumber}, and Spring picks the handler by
	 * HTTP method. A POST to this URL calls updateHSS, while a DELETE to the same URL calls
	 * deleteHSS.
	 */
	@PostMapping("/updateHSS/{extensionNumber}")
	public ResponseEntity<RequestResponse> updateHSS(@PathVariable("extensionNumber") String extensionNumber) {
		RequestResponse returnValue=extensionsService.updateHSS(extensionNumber);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	/**
	 * One of only two non-POST mappings here; the extension number comes from the path and is
	 * passed unchanged to deleteHSS.
	 */
	@DeleteMapping("/updateHSS/{extensionNumber}")
	public ResponseEntity<RequestResponse> deleteHSS(@PathVariable("extensionNumber") String extensionNumber) {
		RequestResponse returnValue=extensionsService.deleteHSS(extensionNumber);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	
	/**
	 * /extension/list has two segments, so it collides neither with /list nor with /{extension}.
	 */
	@PostMapping("/extension/list")
	public ResponseEntity<RequestResponse> getAllExtensionView(@RequestBody SearchRequest searchRequest) {
		RequestResponse returnValue = extensionsService.getAllExtensionView(searchRequest);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}
	
	// EXTENSION REGISTRATION

		@PostMapping("/list/registered")
		public ResponseEntity<RequestResponse> getList() {
			// Takes no input at all. /list/registered (this handler) and /registered/list (the
			// next one, which filters) are distinct routes on the same registration service.
			RequestResponse returnValue = extRegistrationService.getAllRecords();
			if (returnValue.getStatus().equals(Constants.Error.OK)) {
				return ResponseEntity.ok(returnValue);
			} else {
				return new ResponseEntity<RequestResponse>(returnValue,
						HttpStatus.BAD_REQUEST);
			}
		}	
	
		@PostMapping("/registered/list")
		public ResponseEntity<RequestResponse> getFilterList(@RequestBody SearchRequest searchRequest) {
			// Filtered registration listing driven by the SearchRequest body.
			RequestResponse returnValue = extRegistrationService.getFilteredList(searchRequest);
			if (returnValue.getStatus().equals(Constants.Error.OK)) {
				return ResponseEntity.ok(returnValue);
			} else {
				return new ResponseEntity<RequestResponse>(returnValue,
						HttpStatus.BAD_REQUEST);
			}
		}
		
		@PostMapping("/conferenceNumber")
		public ResponseEntity<RequestResponse>  getAllConferenceNumberAsExtensionNumber() {
			// Takes no input; the whole result comes from getAllConferenceNumberAsExtensionNumber.
			RequestResponse  returnValue = extensionsService.getAllConferenceNumberAsExtensionNumber();
			if (returnValue.getStatus().equals(Constants.Error.OK)) {
				return ResponseEntity.ok(returnValue);
			} else {
				return new ResponseEntity<RequestResponse>(returnValue,
						HttpStatus.BAD_REQUEST);
			}
		}
		
		@PostMapping("/extensionDropDown")
		public ResponseEntity<RequestResponse> listOfExtension() {
			// Takes no input; the result comes from extensionList.
			RequestResponse returnValue = extensionsService.extensionList();
			if (returnValue.getStatus().equals(Constants.Error.OK)) {
				return ResponseEntity.ok(returnValue);
			} else {
				return new ResponseEntity<RequestResponse>(returnValue,
						HttpStatus.BAD_REQUEST);
			}
		}
		
		@PostMapping("/registeredList")
		public ResponseEntity<RequestResponse> getRegisteredAndUnregistered() {
			// Takes no input; the result comes from getRegisteredAndUnregistered.
			RequestResponse returnValue = extensionsService.getRegisteredAndUnregistered();
			if (returnValue.getStatus().equals(Constants.Error.OK)) {
				return ResponseEntity.ok(returnValue);
			} else {
				return new ResponseEntity<RequestResponse>(returnValue,
						HttpStatus.BAD_REQUEST);
			}
		}
		
		
		@PostMapping("/listAll")
		public ResponseEntity<RequestResponse> getAllRLUCode() {
			// /listAll with no further segment is its own route. Adding a segment sends the call
			// to the literal /listAll/... routes or to the /listAll/{extTypeList} pattern instead.
			RequestResponse returnValue = extensionsService.getAllRLUCode();
			if (returnValue.getStatus().equals(Constants.Error.OK)) {
				return ResponseEntity.ok(returnValue);
			} else {
				return new ResponseEntity<RequestResponse>(returnValue,
						HttpStatus.BAD_REQUEST);
			}
		}
		
		
		@PostMapping("/listAllAgent")
		public ResponseEntity<RequestResponse> getAllAgent() {
			// Takes no input; the result comes from getAllAgent.
			RequestResponse returnValue = extensionsService.getAllAgent();
			if (returnValue.getStatus().equals(Constants.Error.OK)) {
				return ResponseEntity.ok(returnValue);
			} else {
				return new ResponseEntity<RequestResponse>(returnValue,
						HttpStatus.BAD_REQUEST);
			}
		}
		
		/**
		 * The only GET route in this controller, so it can be fetched without a request body.
		 */
		@GetMapping("/listAllContacts")
		public ResponseEntity<RequestResponse> getContacts() {
			RequestResponse returnValue = extensionsService.getContacts();
			if (returnValue.getStatus().equals(Constants.Error.OK)) {
				return ResponseEntity.ok(returnValue);
			} else {
				return new ResponseEntity<RequestResponse>(returnValue,
						HttpStatus.BAD_REQUEST);
			}
		}
		
		@PostMapping("/listAllDepartment")
		public ResponseEntity<RequestResponse> getListOfDepartment() {
			// Calls getListOfExtensionTypePhoneWithDepartmentNotNull and takes no input.
			RequestResponse returnValue = extensionsService.getListOfExtensionTypePhoneWithDepartmentNotNull();
			if (returnValue.getStatus().equals(Constants.Error.OK)) {
				return ResponseEntity.ok(returnValue);
			} else {
				return new ResponseEntity<RequestResponse>(returnValue,
						HttpStatus.BAD_REQUEST);
			}
		}
		
		@PostMapping("/listAllZone")
		public ResponseEntity<RequestResponse> getListOfZone() {
			// Calls getListOfExtensionTypePhoneWithZoneNotNull and takes no input.
			RequestResponse returnValue = extensionsService.getListOfExtensionTypePhoneWithZoneNotNull();
			if (returnValue.getStatus().equals(Constants.Error.OK)) {
				return ResponseEntity.ok(returnValue);
			} else {
				return new ResponseEntity<RequestResponse>(returnValue,
						HttpStatus.BAD_REQUEST);
			}
		}
		
		/**
		 * Spring resolves the Principal from the current request and passes it, with the
		 * MCXCallModel body, to departmentCall1 on extensionsService.
		 */
		@PostMapping("/call/department")
	    public ResponseEntity<RequestResponse> callForDepartment(Principal principal,@RequestBody MCXCallModel data) {
	        RequestResponse returnValue = extensionsService.departmentCall1(principal, data);
	        if (returnValue.getStatus().equals(Constants.Error.OK)) {
	            return ResponseEntity.ok(returnValue);
	        } else {
	            return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
	        }
	    }
		
		
		@PostMapping("/call/zone")
	    public ResponseEntity<RequestResponse> calForZone(Principal principal,@RequestBody MCXCallModel data) {
	        // The zone variant of the call goes to userCoordinateService.zoneCall, not to
	        // extensionsService, though it uses the same MCXCallModel body.
	        RequestResponse returnValue = userCoordinateService.zoneCall(principal, data);
	        if (returnValue.getStatus().equals(Constants.Error.OK)) {
	            return ResponseEntity.ok(returnValue);
	        } else {
	            return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
	        }
	    }
		
		
		@PostMapping("/play/zone")
	    public ResponseEntity<RequestResponse> playForZone(Principal principal,@RequestBody PlayFileModel data) {
	        // The zone play-file action is handled by userCoordinateService, with the same
	        // Principal pass-through as the call routes.
	        RequestResponse returnValue = userCoordinateService.playFileForZone(principal, data);
	        if (returnValue.getStatus().equals(Constants.Error.OK)) {
	            return ResponseEntity.ok(returnValue);
	        } else {
	            return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
	        }
	    }
		
	
		@PostMapping("/play/department")
	    public ResponseEntity<RequestResponse> playForDepartment(Principal principal,@RequestBody PlayFileModel data){
	        // The department play-file action goes to extensionsService.playFileForDepartment1,
	        // unlike the zone version above.
	        RequestResponse returnValue = extensionsService.playFileForDepartment1(principal, data);
	        if (returnValue.getStatus().equals(Constants.Error.OK)) {
	            return ResponseEntity.ok(returnValue);
	        } else {
	            return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
	        }
	    }
		
		@PostMapping("/updateApplicationId")
	    public ResponseEntity<RequestResponse> updateApplicationIdByExtension(@RequestBody ExtensionsModel data) {
	        // Body binds to ExtensionsModel and is passed whole to updateApplicationIdByExtension.
	        RequestResponse returnValue = extensionsService.updateApplicationIdByExtension(data);
	        if (returnValue.getStatus().equals(Constants.Error.OK)) {
	            return ResponseEntity.ok(returnValue);
	        } else {
	            return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
	        }
	    }
		
		/**
		 * Body type ExtensionModelCreate is shared with /updateExtension, /create/fxoCode and
		 * /update/fxoCode, each of which calls a different service method.
		 */
		@PostMapping("/createExtension")
		public ResponseEntity<RequestResponse> createDataInExtension(@RequestBody ExtensionModelCreate data) {
			RequestResponse returnValue = extensionsService.createDataInExtension(data);
			if (returnValue.getStatus().equals(Constants.Error.OK)) {
				return ResponseEntity.ok(returnValue);
			} else {
				return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
			}
		}
		
		/**
		 * There are three body-driven delete routes: /deleteExtension (this one,
		 * deleteExtensionById), /delete/Extension (deleteByExtension) and /delete/extension
		 * (deleteExtension). Path matching is case-sensitive by default, so the last two are
		 * separate.
		 */
		@PostMapping("/deleteExtension")
		public ResponseEntity<RequestResponse> deleteById(@RequestBody InputIdModel id) {
			RequestResponse returnValue = extensionsService.deleteExtensionById(id);
			if (returnValue.getStatus().equals(Constants.Error.OK)) {
				return ResponseEntity.ok(returnValue);
			} else {
				return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
			}
		}
		
		/**
		 * Literal two-segment routes such as /list/registered, /list/extensions,
		 * /list/actionCodeList, /list/fxoCode, /list/voiceGuidance, /list/pbxService and
		 * /list/trunkAccessCode take precedence, so those words never reach this handler as an
		 * extType. For example, POST .../list/abc calls getFilteredExtensionByType(searchRequest,
		 * "abc").
		 */
		@PostMapping("/list/{extType}")
		public ResponseEntity<RequestResponse> getFilterExtensionByType(@PathVariable ("extType") String extType,@RequestBody SearchRequest searchRequest) {
			RequestResponse returnValue = extensionsService.getFilteredExtensionByType(searchRequest,extType);
			if (returnValue.getStatus().equals(Constants.Error.OK)) {
				return ResponseEntity.ok(returnValue);
			} else {
				return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
			}
		}
		
		@PostMapping("/updateExtension")
	    public ResponseEntity<RequestResponse> updateExtensionById(@RequestBody ExtensionModelCreate data) {
	        // Passes the ExtensionModelCreate body unchanged to updateExtensionById.
	        RequestResponse returnValue = extensionsService.updateExtensionById(data);
	        if (returnValue.getStatus().equals(Constants.Error.OK)) {
	            return ResponseEntity.ok(returnValue);
	        } else {
	            return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
	        }
	    }
		
		/**
		 * Spring splits a comma-separated path segment into the list, so /listAll/A,B gives
		 * ["A","B"] and a single value gives a one-element list. The literal routes
		 * /listAll/extensionTypePhone, /listAll/phoneStatus and /listAll/acdGroup win over this
		 * pattern.
		 */
		@PostMapping("/listAll/{extTypeList}")
		public ResponseEntity<RequestResponse> getAcdPickUpGroup(@PathVariable ("extTypeList")List<String> extTypeList) {
			RequestResponse returnValue = extensionsService.getAcdPickUpGroup(extTypeList);
			if (returnValue.getStatus().equals(Constants.Error.OK)) {
				return ResponseEntity.ok(returnValue);
			} else {
				return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
			}
		}
		
		
		@PostMapping("/listAll/extensionTypePhone")
		public ResponseEntity<RequestResponse> getAllExtensionOfPhoneType() {
			// Takes no input; the result comes from the secondary service.
			RequestResponse returnValue = extensionSecondaryService.getAllExtensionOfPhoneType();
			if (returnValue.getStatus().equals(Constants.Error.OK)) {
				return ResponseEntity.ok(returnValue);
			} else {
				return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
			}
		}

		@PostMapping("/update/assignedUser")
		public ResponseEntity<RequestResponse> updateAssignedUser(@RequestBody ExtensionPhoneModel data) {
			// Body binds to ExtensionPhoneModel and is forwarded to updateAssignedUser.
			RequestResponse returnValue = extensionSecondaryService.updateAssignedUser(data);
			if (returnValue.getStatus().equals(Constants.Error.OK)) {
				return ResponseEntity.ok(returnValue);
			} else {
				return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
			}
		}
		
		@PostMapping("/departmentShuntingStatus/{extension}")
		public ResponseEntity<RequestResponse> shuntingByDepartmentExtension(@PathVariable ("extension")String extension) {
			// The path extension is passed to getShuntingOfDepartmentGroup.
			RequestResponse returnValue = extensionSecondaryService.getShuntingOfDepartmentGroup(extension);
			if (returnValue.getStatus().equals(Constants.Error.OK)) {
				return ResponseEntity.ok(returnValue);
			} else {
				return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
			}
		}	
		
		@PostMapping("/update/shuntingMode")
		public ResponseEntity<RequestResponse>updateShuntingStatus(@RequestBody ShuntingStatusModel data) {
			// Body binds to ShuntingStatusModel; its reading counterpart is
			// /getShuntingMode/{extension}.
			RequestResponse returnValue = extensionSecondaryService.updateShuntingStatus(data);
			if (returnValue.getStatus().equals(Constants.Error.OK)) {
				return ResponseEntity.ok(returnValue);
			} else {
				return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
			}
		}
		
	    @PostMapping("/getShuntingMode/{extension}")
	    public ResponseEntity<RequestResponse> getShuntingStatus(@PathVariable("extension") String extension) {
	        // Same OK-to-200, otherwise-400 rule as the rest, with the diamond operator inferring
	        // RequestResponse.
	        RequestResponse response = extensionSecondaryService.getShuntingStatus(extension);
	        if (response.getStatus().equals(Constants.Error.OK)) {
	            return ResponseEntity.ok(response);
	        } else {
	            return new ResponseEntity<>(response, HttpStatus.BAD_REQUEST);
	        }
	    }

	    @PostMapping("/ec")
	    public ResponseEntity<RequestResponse> getAllExtensionTypeEC() {
	    	// Takes no input; the result comes from getExtensionTypeEC.
	    	RequestResponse returnValue = extensionsService.getExtensionTypeEC();
	        if (returnValue.getStatus().equals(Constants.Error.OK)) {
	            return ResponseEntity.ok(returnValue);
	        } else {
	            return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
	        }
	    }

		@PostMapping("/dynamicCreate")
		public ResponseEntity<RequestResponse> createExtNew(@RequestBody ExtensionNewModel data) {
			// This range creation calls extensionSecondaryService with ExtensionNewModel and no
			// HttpServletRequest, unlike /create, which sends ServiceCodeAttribute and the request
			// to extensionsService.
			RequestResponse returnValue = extensionSecondaryService.createExtensionByGivenRange(data);
			if (returnValue.getStatus().equals(Constants.Error.OK)) {
				return ResponseEntity.ok(returnValue);
			} else {
				return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
			}
		}
	    
		
		@PostMapping("/listAllExtensionPhone")
		public ResponseEntity<RequestResponse> getAllExtensionPhone() {
			// Takes no input; the result comes from getAllExtensionPhone.
			RequestResponse returnValue = extensionSecondaryService.getAllExtensionPhone();
			if (returnValue.getStatus().equals(Constants.Error.OK)) {
				return ResponseEntity.ok(returnValue);
			} else {
				return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
			}
		}
		
	    
		@PostMapping("/dragCall")
		public ResponseEntity<RequestResponse> callBetweenNumber(@RequestBody ClickToCall data) {
			// Body binds to ClickToCall and is forwarded to makeCallTransfer.
			RequestResponse returnValue = extensionSecondaryService.makeCallTransfer(data);
			if (returnValue.getStatus().equals(Constants.Error.OK)) {
				return ResponseEntity.ok(returnValue);
			} else {
				return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
			}
		}
		
		
		@PostMapping("/listAllExtensionType")
		public ResponseEntity<RequestResponse> getAllExtensionType() {
			// /listAllExtensionType and the later /listAllExtnsionType differ by one letter. They
			// are separate routes backed by different services and body requirements.
			RequestResponse returnValue = extensionSecondaryService.getAllExtensionType();
			if (returnValue.getStatus().equals(Constants.Error.OK)) {
				return ResponseEntity.ok(returnValue);
			} else {
				return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
			}
		}
		
		
		@PostMapping("/listExtensionType/{extensionType}")
		public ResponseEntity<RequestResponse> getAllExtensionsByExtensionType(@PathVariable ("extensionType") String extension) {
			// The path variable is named "extensionType" but bound to a parameter called
			// extension; the value is passed as-is to getAllExtensionsByExtensionType.
			RequestResponse returnValue = extensionSecondaryService.getAllExtensionsByExtensionType(extension);
			if (returnValue.getStatus().equals(Constants.Error.OK)) {
				return ResponseEntity.ok(returnValue);
			} else {
				return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
			}
		}
		
		
		@PostMapping("/update/extension")
		public ResponseEntity<RequestResponse> updateExtension(@RequestBody ExtensionZoneModel data){
			// Body binds to ExtensionZoneModel and is forwarded to updateExtension.
			RequestResponse returnValue = extensionSecondaryService.updateExtension(data);
			if (returnValue.getStatus().equals(Constants.Error.OK)) {
				return ResponseEntity.ok(returnValue);
			} else {
				return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
			}
		}
		
		
		@PostMapping("/update/zoneAndDepartment")
		public ResponseEntity<RequestResponse> updateZoneAndDepartmentByExtension(@RequestBody ExtensionFeatureMultipleUpdate data) {
		    // Reuses ExtensionFeatureMultipleUpdate as its body but calls
		    // updateZoneAndDepartmentByExtension on the secondary service.
		    RequestResponse returnValue = extensionSecondaryService.updateZoneAndDepartmentByExtension(data);
		    if (returnValue.getStatus().equals(Constants.Error.OK)) {
		        return ResponseEntity.ok(returnValue);
		    } else {
		        return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		    }
		}
		
		@PostMapping("/list/extensions")
		public ResponseEntity<RequestResponse> getFilteredExtensions(@RequestBody SearchRequest searchRequest) {
			// /list/extensions is a literal route, so it takes precedence over /list/{extType}.
			RequestResponse returnValue = extensionSecondaryService.getFilteredExtensions(searchRequest);
			if (returnValue.getStatus().equals(Constants.Error.OK)) {
				return ResponseEntity.ok(returnValue);
			} else {
				return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
			}
		}
		
		@PostMapping("/list/zone/{zone}")
	    public ResponseEntity<RequestResponse> getExtensionListByZone(@PathVariable("zone") String zone) {
	        // /list/zone/{zone} has three segments, so it never collides with /list/{extType}. The
	        // zone string goes to selectedZoneList.
	        RequestResponse returnValue = extensionsService.selectedZoneList(zone);
	        if (returnValue.getStatus().equals(Constants.Error.OK)) {
	            return ResponseEntity.ok(returnValue);
	        } else {
	            return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
	        }
	    }
		
		@PostMapping("/list/department/{department}")
	    public ResponseEntity<RequestResponse> getExtensionListByDepartment(@PathVariable("department") String department) {
	        // Same three-segment shape for departments, calling selectedDepartmentList.
	        RequestResponse returnValue = extensionsService.selectedDepartmentList(department);
	        if (returnValue.getStatus().equals(Constants.Error.OK)) {
	            return ResponseEntity.ok(returnValue);
	        } else {
	            return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
	        }
	    }	
		
		
		@PostMapping("/updateDid/{extension}/{didNumber}")
		public ResponseEntity<RequestResponse>  updateDidByExtension(@PathVariable("extension")String extension,
				@PathVariable ("didNumber")String didNumber) {
			// The values are bound by position in the path, so /updateDid/1001/200 calls
			// updateDidByExtension("1001", "200"). Swapping the segments swaps the arguments.
			RequestResponse returnValue = extensionsService.updateDidByExtension(extension, didNumber);
			if (returnValue.getStatus().equals(Constants.Error.OK)) {
				return ResponseEntity.ok(returnValue);
			} else {
				return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
			}
		}	
		
		
		@PostMapping("/listAll/phoneStatus")
		public ResponseEntity<RequestResponse> getNameByPhoneStatus() {
			// Takes no input; the result comes from getNameByPhoneStatus.
			RequestResponse returnValue= extensionSecondaryService.getNameByPhoneStatus();
			if (returnValue.getStatus().equals(Constants.Error.OK)) {
				return ResponseEntity.ok(returnValue);
			} else {
				return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
			}
		}	

		@PostMapping("/listAll/acdGroup")
		public ResponseEntity<RequestResponse> getExtensionByAcdGroup() {
			// Takes no input; the result comes from getExtensionByAcdGroup.
			RequestResponse returnValue= extensionSecondaryService.getExtensionByAcdGroup();
			if (returnValue.getStatus().equals(Constants.Error.OK)) {
				return ResponseEntity.ok(returnValue);
			} else {
				return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
			}
		}
		
		
		@PostMapping("/delete/Extension")
		public ResponseEntity<RequestResponse> deleteCampaignById(@RequestBody InputIdModel id) {
			// Handles /delete/Extension with a capital E; the InputIdModel body goes to
			// deleteByExtension.
			RequestResponse returnValue = extensionSecondaryService.deleteByExtension(id);
			if (returnValue.getStatus().equals(Constants.Error.OK)) {
				return ResponseEntity.ok(returnValue);
			} else {
				return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
			}
		}
		
		
		@PostMapping("/updateDepartment")
	    public ResponseEntity<RequestResponse> updateDepartment(@RequestParam("extension") String extension,
	                                                             @RequestParam("emergencyExtension") String emergencyExtension) {
	        // Created before the try so that every branch fills and returns the same object.
	        RequestResponse returnValue = new RequestResponse();
	        try {
	            // Validate the input, then update the department
	            if (extension == null || extension.isEmpty() || emergencyExtension == null || emergencyExtension.isEmpty()) {
	                // Thrown rather than returned so it reaches the same catch as an
	                // IllegalArgumentException raised by the service. For example,
	                // emergencyExtension="" gives 400 with "Validation error: Extension or
	                // Emergency Extension cannot be null or empty."
	                throw new IllegalArgumentException("Extension or Emergency Extension cannot be null or empty.");
	            }
	            // Nothing is read from this call; success means only that it returned without
	            // throwing, and the status and message are then set here.
	            extensionSecondaryService.updateDepartment(extension, emergencyExtension);
	            returnValue.setStatus(Constants.Error.OK);
	            returnValue.setMessage("Department updated successfully.");
	            return ResponseEntity.ok(returnValue);

	        } catch (IllegalArgumentException e) {
	            // Handle validation errors
	            returnValue.setStatus(Constants.Error.ERROR);
	            // The prefix is added to the exception text, so service-raised
	            // IllegalArgumentException messages also reach the client.
	            returnValue.setMessage("Validation error: " + e.getMessage());
	            return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(returnValue);

	        } catch (IllegalStateException e) {
	            // Handle not found or other state errors
	            returnValue.setStatus(Constants.Error.ERROR);
	            returnValue.setMessage("Error: " + e.getMessage());
	            // An IllegalStateException maps to 404 and its message is passed through with an
	            // "Error: " prefix.
	            return ResponseEntity.status(HttpStatus.NOT_FOUND).body(returnValue);

	        } catch (Exception e) {
	            // Handle unexpected errors
	            returnValue.setStatus(Constants.Error.ERROR);
	            // This branch hides the exception text behind a fixed message. The catch must stay
	            // last, because Java rejects a catch for a subclass placed after one for its
	            // superclass.
	            returnValue.setMessage("Unexpected error occurred while updating department.");
	            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body(returnValue);
	        }
	    }
		
		
		@PostMapping("/extensionType/list")
		public ResponseEntity<RequestResponse> getExtensionTypeList() {
			// Takes no input; the result comes from getExtensionTypeList.
			RequestResponse returnValue = extensionsService.getExtensionTypeList();
			if (returnValue.getStatus().equals(Constants.Error.OK)) {
				return ResponseEntity.ok(returnValue);
			} else {
				return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
			}
		}
		
		
		@PostMapping("/multipleUpdate/cos")
	    public ResponseEntity<RequestResponse> updateMultipleInboundOutboundCosByExtension(@RequestBody ExtensionCosMultipleUpdate data) {
	        // /multipleUpdate/cos is a different route from /multiUpdate/cos: it takes
	        // ExtensionCosMultipleUpdate, carries no caller context and calls the secondary
	        // service.
	        RequestResponse returnValue = extensionSecondaryService.updateMultipleInboundOutboundCosByExtension(data);
	        if (returnValue.getStatus().equals(Constants.Error.OK)) {
	            return ResponseEntity.ok(returnValue);
	        } else {
	            return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
	        }
	    }
		
		@PostMapping("/create/actionCodeList")
		public ResponseEntity<RequestResponse> createDataActionCodeList(@RequestBody ExtensionCreateModel data) {
			// The ExtensionCreateModel body is shared with the voice guidance, PBX service and
			// trunk access code create routes and with /update/trunkAccessCode.
			RequestResponse returnValue = extensionSecondaryService.createDataActionCodeList(data);
			if (returnValue.getStatus().equals(Constants.Error.OK)) {
				return ResponseEntity.ok(returnValue);
			} else {
				return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
			}
		}
		
		/**
		 * Shares the Java name createDataActionCodeList with the handler above; Java keeps the two
		 * apart by parameter type, and Spring routes by path. This one is the filtered read
		 * through getAllByFilter.
		 */
		@PostMapping("/list/actionCodeList")
		public ResponseEntity<RequestResponse> createDataActionCodeList(@RequestBody SearchRequest data) {
			RequestResponse returnValue = extensionSecondaryService.getAllByFilter(data);
			if (returnValue.getStatus().equals(Constants.Error.OK)) {
				return ResponseEntity.ok(returnValue);
			} else {
				return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
			}
		}	
		
		@PostMapping("/delete/extension")
		public ResponseEntity<RequestResponse>deleteExtension(@RequestBody InputIdModel id) {
			// Handles /delete/extension in lower case and calls deleteExtension, which is distinct
			// from the /delete/Extension route.
			RequestResponse returnValue = extensionSecondaryService.deleteExtension(id);
			if (returnValue.getStatus().equals(Constants.Error.OK)) {
				return ResponseEntity.ok(returnValue);
			} else {
				return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
			}
		}
		
		@PostMapping("/create/fxoCode")
		public ResponseEntity<RequestResponse> createDataInExtensionForFxoCode(@RequestBody ExtensionModelCreate data) {
			// FXO code creation through the secondary service, using the same body type as
			// /createExtension.
			RequestResponse returnValue = extensionSecondaryService.createDataInExtensionForFxoCode(data);
			if (returnValue.getStatus().equals(Constants.Error.OK)) {
				return ResponseEntity.ok(returnValue);
			} else {
				return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
			}
		}
		
		@PostMapping("/update/fxoCode")
		public ResponseEntity<RequestResponse> updateDataInExtensionForFxoCode(@RequestBody ExtensionModelCreate data) {
			// FXO code update, paired with the create route above and using the same body type.
			RequestResponse returnValue = extensionSecondaryService.updateDataInExtensionForFxoCode(data);
			if (returnValue.getStatus().equals(Constants.Error.OK)) {
				return ResponseEntity.ok(returnValue);
			} else {
				return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
			}
		}
		
		@PostMapping("/list/fxoCode")
		public ResponseEntity<RequestResponse> getAllByFilterForFXOCode(@RequestBody SearchRequest data) {
			// Filtered FXO code listing through getAllByFilterForFXOCode.
			RequestResponse returnValue = extensionSecondaryService.getAllByFilterForFXOCode(data);
			if (returnValue.getStatus().equals(Constants.Error.OK)) {
				return ResponseEntity.ok(returnValue);
			} else {
				return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
			}
		}
		
		@PostMapping("/create/voiceGuidance")
		public ResponseEntity<RequestResponse> createDataForVoiceGuidance(@RequestBody ExtensionCreateModel data) {
			// Voice guidance creation through createDataForVoiceGuidance.
			RequestResponse returnValue = extensionSecondaryService.createDataForVoiceGuidance(data);
			if (returnValue.getStatus().equals(Constants.Error.OK)) {
				return ResponseEntity.ok(returnValue);
			} else {
				return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
			}
		}
		
		@PostMapping("/list/voiceGuidance")
		public ResponseEntity<RequestResponse> getAllByFilterForVoiceGuidance(@RequestBody SearchRequest data) {
			// Filtered voice guidance listing through getAllByFilterForVoiceGuidance.
			RequestResponse returnValue = extensionSecondaryService.getAllByFilterForVoiceGuidance(data);
			if (returnValue.getStatus().equals(Constants.Error.OK)) {
				return ResponseEntity.ok(returnValue);
			} else {
				return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
			}
		}
		
		@PostMapping("/list/pbxService")
		public ResponseEntity<RequestResponse> getAllByFilterForPbxService(@RequestBody SearchRequest data) {
			// Filtered PBX service listing through getAllByFilterForPbxService.
			RequestResponse returnValue = extensionSecondaryService.getAllByFilterForPbxService(data);
			if (returnValue.getStatus().equals(Constants.Error.OK)) {
				return ResponseEntity.ok(returnValue);
			} else {
				return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
			}
		}	
		
		@PostMapping("/codeMaster/listAll")
		public ResponseEntity<RequestResponse> getAllCodeMaster() {
			// /codeMaster/listAll takes no input and calls getAllCodeMaster.
			RequestResponse returnValue = extensionSecondaryService.getAllCodeMaster();
			if (returnValue.getStatus().equals(Constants.Error.OK)) {
				return ResponseEntity.ok(returnValue);
			} else {
				return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
			}
		}
		
		@PostMapping("/create/pbxService")
		public ResponseEntity<RequestResponse> createDataForPbxService(@RequestBody ExtensionCreateModel data) {
			// PBX service creation through createDataForPbxService.
			RequestResponse returnValue = extensionSecondaryService.createDataForPbxService(data);
			if (returnValue.getStatus().equals(Constants.Error.OK)) {
				return ResponseEntity.ok(returnValue);
			} else {
				return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
			}
		}
		
		@PostMapping("/list/trunkAccessCode")
		public ResponseEntity<RequestResponse>  getAllByFilterForTrunkAccessCode(@RequestBody SearchRequest data) {
			// Filtered trunk access code listing through getAllByFilterForTrunkAccessCode.
			RequestResponse returnValue = extensionSecondaryService.getAllByFilterForTrunkAccessCode(data);
			if (returnValue.getStatus().equals(Constants.Error.OK)) {
				return ResponseEntity.ok(returnValue);
			} else {
				return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
			}
		}
		
		@PostMapping("/create/trunkAccessCode")
		public ResponseEntity<RequestResponse>  createDataForTrunkAccessCode(@RequestBody ExtensionCreateModel data) {
			// Trunk access code creation through createDataForTrunkAccessCode.
			RequestResponse returnValue = extensionSecondaryService.createDataForTrunkAccessCode(data);
			if (returnValue.getStatus().equals(Constants.Error.OK)) {
				return ResponseEntity.ok(returnValue);
			} else {
				return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
			}
		}
		
		@PostMapping("/update/trunkAccessCode")
		public ResponseEntity<RequestResponse>   updateDidMapping(@RequestBody ExtensionCreateModel data) {
			// The route is /update/trunkAccessCode, but the service method called is
			// updateDidMapping; the ExtensionCreateModel body is passed unchanged.
			RequestResponse returnValue = extensionSecondaryService.updateDidMapping(data);
			if (returnValue.getStatus().equals(Constants.Error.OK)) {
				return ResponseEntity.ok(returnValue);
			} else {
				return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
			}
		}
		
		@PostMapping("/listAllExtnsionType")
		public ResponseEntity<RequestResponse>getExtnsionTypeFilter(@RequestBody ExtensionTypeModel extTypeList){
			// Unlike /listAllExtensionType, this route requires an ExtensionTypeModel body and
			// calls getExtnsionTypeFilter on extensionsService.
			RequestResponse returnValue = extensionsService.getExtnsionTypeFilter(extTypeList);
			if (returnValue.getStatus().equals(Constants.Error.OK)) {
				return ResponseEntity.ok(returnValue);
			} else {
				return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
			}
		}	
		
}
