/*
 * Exposes node-cluster configuration over POST endpoints under /api/v2/configuration. Most of them
 * pass their input to NodeClusterService and turn the returned RequestResponse into HTTP 200 when
 * its status equals Constants.Error.OK, and HTTP 400 otherwise. The JSON-bodied handlers first
 * write the bound model back to JSON with a fresh ObjectMapper only so the request can be logged.
 * If that write fails, they answer 400 with an "Invalid json data" body without calling the
 * service. The download endpoint skips the service and streams the node, route and WAN tables from
 * the three repositories as one indented JSON document, and the reboot endpoint hands a shell
 * command to a single background thread and replies at once.
 */
package com.welrozo.service.configuration.nodeConfiguration.controller;

import com.welrozo.db.telephony.main.entity.NodeCluster;
import com.welrozo.db.telephony.main.entity.Routes;
import com.welrozo.db.telephony.main.entity.WAns;
import com.welrozo.db.telephony.main.repository.NodeClusterRepository;
import com.welrozo.db.telephony.main.repository.RoutesRepository;
import com.welrozo.db.telephony.main.repository.WAnsRepository;
import com.welrozo.helper.BashCmd;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.configuration.nodeConfiguration.model.CoralConfigurationModel;
import com.welrozo.service.configuration.nodeConfiguration.model.HostnameModel;
import com.welrozo.service.configuration.nodeConfiguration.model.IsPreviewModel;
import com.welrozo.service.configuration.nodeConfiguration.model.NodeClusterModel;
import com.welrozo.service.configuration.nodeConfiguration.model.NodeClusterModelBulk;
import com.welrozo.service.configuration.nodeConfiguration.model.UpdateNodesModel;
import com.welrozo.service.configuration.nodeConfiguration.service.NodeClusterService;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestPart;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.servlet.mvc.method.annotation.StreamingResponseBody;

@RequestMapping(value="/api/v2/configuration")
@RestController
public class NodeClusterController {
	
    private static final Logger logger = LogManager.getLogger(NodeClusterController.class);
    /**
     * One worker thread, created with the controller and shared by all requests; reboot commands
     * queue on it and run one after another, off the request thread.
     */
    private final ExecutorService executorService = Executors.newFixedThreadPool(1);
	/**
	 * Passed as argument {0} to the log patterns; most patterns open with {1}, so the logged
	 * request comes first and this label last.
	 */
	private static final String CONTROLLER_NAME = "Node Cluster:";
    
    /**
     * Used only by the download endpoint, together with routeRepo and wanRepo, to read whole
     * tables for export.
     */
    @Autowired
    NodeClusterRepository nodeClusterRepository;
    
    @Autowired
    RoutesRepository routeRepo;
    
    @Autowired
    WAnsRepository wanRepo;
    
    /**
     * Does the configuration work for every endpoint except download and reboot; the controller
     * itself only logs and maps the returned status to an HTTP code.
     */
    @Autowired
    NodeClusterService  nodeClusterService;
    
    /**
     * Runs the reboot shell command; its string result is stored as the response's message detail.
     */
    @Autowired
    BashCmd shellCommand;
		
	/**
	 * Lists node clusters through nodeClusterService.getList with the search criteria. The request
	 * is written to JSON only for logging, and the {1} slot takes that JSON while {0} takes the
	 * label, so a line reads like "<request JSON> received for listing : Node Cluster:".
	 */
	@PostMapping("/list")	
	public ResponseEntity<RequestResponse> getAllNodeCluster(@RequestBody SearchRequest data) {
		ObjectMapper objectMapper = new ObjectMapper();
		
		try {
			String dataReceived = objectMapper.writeValueAsString(data);
			String message = MessageFormat.format("{1} received for listing : {0}", CONTROLLER_NAME, dataReceived); 	
			logger.info(message);
			RequestResponse returnValue = nodeClusterService.getList(data);			
			// Any status other than OK becomes HTTP 400, and the service's body is returned to the
			// client as is.
			if (returnValue.getStatus().equals(Constants.Error.OK)) {
				message = MessageFormat.format("{1} data processed successfully for listing : {0}", CONTROLLER_NAME, dataReceived);
				logger.info(message);
				return ResponseEntity.ok(returnValue);
			}
			else {
				message = MessageFormat.format("{1} unable to process data for listing: {0}", CONTROLLER_NAME, dataReceived);		
				logger.info(message);
				return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
			}			
		} catch (JsonProcessingException e) {
			RequestResponse returnValue = new RequestResponse();
			returnValue.setStatus(Constants.Error.UNKNOWN_ERROR);
			returnValue.setMessage("Invalid json data");
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}		
	}

	/**
	 * Creates a node cluster via nodeClusterService.register; the throws Exception clause lets
	 * other exceptions from the service leave the method for Spring to handle, while
	 * JsonProcessingException is still caught below.
	 */
	@PostMapping("/register")	
	public ResponseEntity<RequestResponse> registerNodeCluster(@RequestBody NodeClusterModel data) throws Exception {
		ObjectMapper objectMapper = new ObjectMapper();
		
		try {
			String dataReceived = objectMapper.writeValueAsString(data);
			String message = MessageFormat.format("{1} received for registering : {0}", CONTROLLER_NAME, dataReceived); 	
			logger.info(message);
			RequestResponse returnValue = nodeClusterService.register(data);
	   		if (returnValue.getStatus().equals(Constants.Error.OK)) {
				message = MessageFormat.format("{1} data processed successfully for registering : {0}", CONTROLLER_NAME, dataReceived);
				
				logger.info(message);
				return ResponseEntity.ok(returnValue);
			}
			else {
				message = MessageFormat.format("{1} unable to process data for registering: {0}", CONTROLLER_NAME, dataReceived);
				logger.info(message);
				return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
			}

		} catch (JsonProcessingException e) {
			RequestResponse returnValue = new RequestResponse();
			returnValue.setStatus(Constants.Error.UNKNOWN_ERROR);
			returnValue.setMessage("Invalid json data");
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);

		}		
	}

	/**
	 * Same flow as register but calls nodeClusterService.update; both take NodeClusterModel, so
	 * the two differ here only in the service method called.
	 */
	@PostMapping("/update")	
	public ResponseEntity<RequestResponse> updateNodeCluster(@RequestBody NodeClusterModel data) {
		ObjectMapper objectMapper = new ObjectMapper();
		
		try {
			String dataReceived = objectMapper.writeValueAsString(data);
			String message = MessageFormat.format("{1} received for update : {0}", CONTROLLER_NAME, dataReceived); 	
			logger.info(message);
			RequestResponse returnValue = nodeClusterService.update(data);
			if (returnValue.getStatus().equals(Constants.Error.OK)) {
				message = MessageFormat.format("{1} data processed successfully for update : {0}", CONTROLLER_NAME, dataReceived);
				logger.info(message);
				return ResponseEntity.ok(returnValue);
			}
			else {
				message = MessageFormat.format("{1} unable to process data for update: {0}", CONTROLLER_NAME, dataReceived);
				logger.info(message);
				return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
			}
		} catch (JsonProcessingException e) {
			RequestResponse returnValue = new RequestResponse();
			returnValue.setStatus(Constants.Error.UNKNOWN_ERROR);
			returnValue.setMessage("Invalid json data");
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}		
	}
	
	/**
	 * Deletes by the identifier carried in InputIdModel through nodeClusterService.delete; a
	 * non-OK status from the service becomes 400.
	 */
	@PostMapping("/delete")	
	public ResponseEntity<RequestResponse> deleteNodeCluster(@RequestBody InputIdModel data) {
		ObjectMapper objectMapper = new ObjectMapper();
		
		try {
			String dataReceived = objectMapper.writeValueAsString(data);
			String message = MessageFormat.format("{1} received for delete : {0}", CONTROLLER_NAME, dataReceived); 	
			logger.info(message);
			RequestResponse returnValue = nodeClusterService.delete(data);
			if (returnValue.getStatus().equals(Constants.Error.OK)) {
				message = MessageFormat.format("{1} data processed successfully for delete : {0}", CONTROLLER_NAME, dataReceived);
				logger.info(message);
				return ResponseEntity.ok(returnValue);
			}
			else {
				message = MessageFormat.format("{1} unable to process data for delete: {0}", CONTROLLER_NAME, dataReceived);
				logger.info(message);
				return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
			}
		} catch (JsonProcessingException e) {
			RequestResponse returnValue = new RequestResponse();
			returnValue.setStatus(Constants.Error.UNKNOWN_ERROR);
			returnValue.setMessage("Invalid json data");
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}		
	}
		
	/**
	 * Passes the whole NodeClusterModelBulk to nodeClusterService.bulkUpdate in one call, so the
	 * logged and returned outcome is one result for the entire batch.
	 */
	@PostMapping("/bulkUpdate")
	public ResponseEntity<RequestResponse> bulkUpdateNodeCluster(@RequestBody NodeClusterModelBulk data) {
		ObjectMapper objectMapper = new ObjectMapper();
		
		try {
			String dataReceived = objectMapper.writeValueAsString(data);
			String message = MessageFormat.format("{1} received for bulk update : {0}", CONTROLLER_NAME, dataReceived); 	
			logger.info(message);
			RequestResponse returnValue = nodeClusterService.bulkUpdate(data);
			if (returnValue.getStatus().equals(Constants.Error.OK)) {
				message = MessageFormat.format("{1} data processed successfully for bulk update : {0}", CONTROLLER_NAME, dataReceived);
				logger.info(message);
				return ResponseEntity.ok(returnValue);
			}
			else {
				message = MessageFormat.format("{1} unable to process data for bulk update: {0}", CONTROLLER_NAME, dataReceived);
				logger.info(message);		
				return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
			}
		} catch (JsonProcessingException e) {
			RequestResponse returnValue = new RequestResponse();
			returnValue.setStatus(Constants.Error.UNKNOWN_ERROR);
			returnValue.setMessage("Invalid json data");
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}		
	}
	
  /**
   * Publishes via nodeClusterService.publish, passing only the isPreview flag from the body;
   * nothing is serialized for logging here, so there is no JSON failure branch and the log lines
   * carry just the controller label.
   */
  @PostMapping("/publish")	
  public ResponseEntity<RequestResponse> publish(@RequestBody IsPreviewModel data) {
	
    String message = MessageFormat.format("{0} Publish Start", CONTROLLER_NAME); 	
    logger.info(message);
        
	RequestResponse returnValue = nodeClusterService.publish(data.getIsPreview());
	if (returnValue.getStatus().equals(Constants.Error.OK)) {	
       message = MessageFormat.format("{0} Publish Finished", CONTROLLER_NAME);		
       	logger.info(message);
		return ResponseEntity.ok(returnValue);
	}
	else {			
	    message = MessageFormat.format("{1} unable to Publish records: {0}:failed", CONTROLLER_NAME);
	    logger.info(message);
		return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
	}
  }
  
  /**
   * Takes no body and returns nodeClusterService.listOfNodes() with the same OK-to-200,
   * otherwise-400 mapping and no logging.
   */
  @PostMapping("/list/nodes")
  public ResponseEntity<RequestResponse> listNodes() {
	RequestResponse returnValue = nodeClusterService.listOfNodes();
	if (returnValue.getStatus().equals(Constants.Error.OK)) {
	   return ResponseEntity.ok(returnValue);
	}
	else {
		return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
	}
  }
    
  /**
   * Updates a single node via nodeClusterService.updateNode; the received and success lines use
   * the same "for update" wording as /update, so only the failure line, which says "update node",
   * tells the two endpoints apart in the log.
   */
  @PostMapping("/update/node")	
  public ResponseEntity<RequestResponse> updateNode(@RequestBody UpdateNodesModel data) {

	ObjectMapper objectMapper = new ObjectMapper();
	
	try {
		String dataReceived = objectMapper.writeValueAsString(data);
		String message = MessageFormat.format("{1} received for update : {0}", CONTROLLER_NAME, dataReceived);
		logger.info(message);
		RequestResponse returnValue = nodeClusterService.updateNode(data);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			message = MessageFormat.format("{1} data processed successfully for update : {0}", CONTROLLER_NAME, dataReceived);
			logger.info(message);
			return ResponseEntity.ok(returnValue);
		}
		else {
			message = MessageFormat.format("{1} unable to process data for update node: {0}", CONTROLLER_NAME, dataReceived);
			logger.info(message);
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}
       
		} catch (JsonProcessingException e) {
			RequestResponse returnValue = new RequestResponse();
			returnValue.setStatus(Constants.Error.UNKNOWN_ERROR);
			returnValue.setMessage("Invalid json data");
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
	}
   }
    
   /**
    * Takes no input and returns nodeClusterService.decryptClusterKey() with the usual status
    * mapping; exceptions from the service leave the method through throws Exception.
    */
   @PostMapping("/decryptClusterKey")
   public ResponseEntity<RequestResponse> decryptClusterKey() throws Exception {
	   RequestResponse returnValue = nodeClusterService.decryptClusterKey();
	   if (returnValue.getStatus().equals(Constants.Error.OK)) {
		  return ResponseEntity.ok(returnValue);
		}
		else {
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}
   }
     
   /**
    * Exports the node clusters, routes and WAN entries as one JSON document. All three tables are
    * read and serialized to a string before the response is returned, so a serialization error can
    * still become a 500; only copying the bytes to the client is deferred to the
    * StreamingResponseBody.
    */
   @PostMapping(value = "/download")
   @ResponseBody
   public ResponseEntity<StreamingResponseBody> streamJsonFile() {

	  List<NodeCluster> nodes = nodeClusterRepository.findAll();
	  List<Routes> routeNode = routeRepo.findAll();
	  List<WAns> wanNode = wanRepo.findAll();
	  CoralConfigurationModel records = new CoralConfigurationModel();
	  records.setNodes(nodes);
	  records.setRoutes(routeNode);
	  records.setWAns(wanNode);
      ObjectMapper objectMapper = new ObjectMapper();
      // Indentation makes the downloaded file readable by hand without changing its content.
      objectMapper.enable(SerializationFeature.INDENT_OUTPUT);
      // Copy buffer captured by the streaming lambda; a 2500-byte document is written in chunks of
      // 1024, 1024 and 452 bytes.
      byte[] buffer = new byte[1024]; 
      HttpHeaders responseHeaders = new HttpHeaders();
		
      try {
		  String jsonContent = objectMapper.writeValueAsString(records);
	      responseHeaders.add("Content-Type", "application/json");
           // Runs when Spring writes the body, after this method has returned; it re-reads the
           // prepared string as bytes from String.getBytes() with no charset argument, which uses
           // the platform default encoding.
           StreamingResponseBody responseStream = os -> {
			  InputStream inputStream = new ByteArrayInputStream(jsonContent.getBytes());
			  int bytesRead;
		      // read returns -1 only once the array is used up, so every byte of the JSON is
		      // written before the flush.
		      while ((bytesRead = inputStream.read(buffer)) != -1) {
		           os.write(buffer, 0, bytesRead);
		      }
		      os.flush();
		      inputStream.close();
             };
	      logger.info("JSON file streaming request processed successfully.");
	      return new ResponseEntity<>(responseStream, responseHeaders, HttpStatus.OK);
	  } catch (JsonProcessingException e) {
		  logger.error("Error occurred while generating JSON file: {}", e.getMessage(), e);
		  return new ResponseEntity<>(HttpStatus.INTERNAL_SERVER_ERROR);
	  } catch (UnknownError e) {
	     logger.error("Unknown error occurred while processing JSON file streaming request: {}", e.getMessage(), e);
	     return new ResponseEntity<>(HttpStatus.INTERNAL_SERVER_ERROR);
	}
  }   
   
  /**
   * Takes the multipart field named "file" and hands it to
   * nodeClusterService.uploadDataFromJsonFile without reading it here; only the client-supplied
   * original filename is logged, not the contents.
   */
  @PostMapping("/upload")
  public ResponseEntity<RequestResponse> uploadFile(@RequestPart("file") MultipartFile jsonFile) {
	   
	String message = MessageFormat.format("{1} received file update: {0}", CONTROLLER_NAME, jsonFile.getOriginalFilename());
	logger.info(message);

	RequestResponse returnValue = nodeClusterService.uploadDataFromJsonFile(jsonFile);
	if (returnValue.getStatus().equals(Constants.Error.OK)) {
		message = MessageFormat.format("{1} file upload successfully for update: {0}", CONTROLLER_NAME, jsonFile.getOriginalFilename());
		logger.info(message);
		return ResponseEntity.ok(returnValue);
	}
	else {
		message = MessageFormat.format("{1} unable to upload json file for update node: {0}", CONTROLLER_NAME, jsonFile.getOriginalFilename());
		logger.info(message);
		return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
	}
  }
  
  /**
   * Returns nodeClusterService.getHostName() with the usual status mapping; IOException from the
   * service is declared rather than caught, so it leaves the method for Spring to handle.
   */
  @PostMapping("/getHostname")
  public ResponseEntity<RequestResponse> getHostname() throws IOException {
	  
	  RequestResponse returnValue = nodeClusterService.getHostName();
	  if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		}
		else {
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}	  
  }
  
  /**
   * Passes the HostnameModel body to nodeClusterService.updateHostName; unlike most body-taking
   * endpoints, it neither serializes nor logs the request.
   */
  @PostMapping("/updateHostname")
  public ResponseEntity<RequestResponse> updateHostname(@RequestBody HostnameModel data) throws IOException {
	  
	  RequestResponse returnValue = nodeClusterService.updateHostName(data);
	  if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		}
		else {
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}
  }
  
  /**
   * Answers 200 with "Reboot initiated successfully" before the command has run, and no status is
   * set on the response here.
   */
  @PostMapping("/serverReboot")
  public ResponseEntity<RequestResponse> reboot() {
	  
	  RequestResponse response = new RequestResponse();
      response.setMessage("Reboot initiated successfully");
      logger.info(response.getMessage());
      
      // The task runs on the single executor thread, and this method returns without waiting for
      // it, so the command output set as message detail is not awaited before the response goes
      // out.
      executorService.execute(() -> {
          // Because of "&&", reboot runs only after the six-second sleep succeeds, which leaves
          // time for the 200 reply to be delivered; it goes through sudo, so the process needs
          // permission to run reboot that way.
          String cmd ="sleep 6 && sudo reboot";
          String returnValue = shellCommand.executeCommand(cmd);
          response.setMessageDetail(returnValue);
      });
      return ResponseEntity.ok(response);
  }    
}
