/*
 * Exposes REST endpoints under /api/v2/node-sync that write configured table data into JSON files
 * in the archive directory, list and delete those files, and copy a chosen file to the cluster
 * nodes. A commit writes a file named by a fresh UUID through TableDumpService and can chain
 * straight into an apply. An apply reads that file and posts its raw JSON to each node in the node
 * configuration repository. Each node receives it on restore-local and passes it to
 * TableRestoreService for its local database. Results come back wrapped in RequestResponse with
 * per-node or per-table detail, and each dump carries build metadata read from git.properties.
 */
package com.welrozo.service.archiving.billingCdrHistorical.controller;

import com.welrozo.db.telephony.pbx.entity.NodeConfiguration;
import com.welrozo.db.telephony.pbx.repository.NodeConfigurationRepository;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.service.archiving.billingCdrHistorical.model.RestoreResult;
import com.welrozo.service.archiving.billingCdrHistorical.service.TableDumpService;
import com.welrozo.service.archiving.billingCdrHistorical.service.TableRestoreService;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.client.RestTemplate;

/**
 * Holds no request state beyond the injected collaborators; each handler builds its own response
 * objects and HTTP client, so concurrent requests share nothing mutable here.
 */
@RestController
@RequestMapping("/api/v2/node-sync")
public class NodeSyncController {

    private static final Logger logger = LoggerFactory.getLogger(NodeSyncController.class);

    /**
     * Writes dump files and produces the archive listing; used by the commit and list endpoints.
     */
    @Autowired
    private TableDumpService tableDumpService;

    /**
     * Applies a posted dump to the local database; only restore-local calls it.
     */
    @Autowired
    private TableRestoreService tableRestoreService;

    /**
     * Supplies the cluster node list that apply walks; each row gives the name compared with the
     * local hostname and the IP placed into the restore URL.
     */
    @Autowired
    private NodeConfigurationRepository nodeConfigurationRepository;


    /**
     * Load git.properties from classpath and return as Properties object.
     * 
     * @return Properties object with git build information, or empty Properties if file not found
     */
    private Properties loadGitProperties() {
        Properties properties = new Properties();
        // The resource is looked up from the classpath root and try-with-resources closes the
        // stream; a null stream means the file is absent, which is logged but not treated as an
        // error.
        try (InputStream input = getClass().getClassLoader().getResourceAsStream("git.properties")) {
            if (input != null) {
                properties.load(input);
            } else {
                logger.warn("git.properties not found");
            }
        } catch (IOException e) {
            // A load failure is only logged and the Properties object is still returned, so
            // callers rely on their getProperty defaults for any key that is missing.
            logger.error("Error loading git.properties: {}", e.getMessage());
        }
        return properties;
    }

    /**
     * GET endpoint to list all dumped configuration files.
     * 
     * @return ResponseEntity with RequestResponse containing list of dumped files
     */
    @GetMapping("/list")
    public ResponseEntity<RequestResponse> listDumpedFiles() {
        RequestResponse response = new RequestResponse();
        try {
            java.nio.file.Path dumpDirectory = java.nio.file.Paths.get(Constants.CONFIG_ARCHIVE_PATH);
            
            // A missing path and a path that exists but is not a directory both give 404 rather
            // than an empty listing.
            if (!java.nio.file.Files.exists(dumpDirectory) || !java.nio.file.Files.isDirectory(dumpDirectory)) {
                response.setStatus(Constants.Error.ERROR);
                response.setMessage("Dump directory does not exist");
                return new ResponseEntity<>(response, HttpStatus.NOT_FOUND);
            }
            
            // The listing format is decided entirely by TableDumpService; its map is passed
            // through unchanged as the response data.
            Map<String, Object> fileList = tableDumpService.listDumpedFiles(dumpDirectory);
            
            response.setStatus(Constants.Error.OK);
            response.setData(fileList);
            return ResponseEntity.ok(response);
        } catch (Exception e) {
            logger.error("Error listing dumped files: {}", e.getMessage(), e);
            response.setStatus(Constants.Error.ERROR);
            response.setMessage("Error listing dumped files: " + e.getMessage());
            return new ResponseEntity<>(response, HttpStatus.INTERNAL_SERVER_ERROR);
        }
    }
    /**
     * POST endpoint to delete a configuration file.
     * 
     * @param filePath The full path of the file to delete
     * @return ResponseEntity with RequestResponse indicating success or failure
     */
    @PostMapping("/delete")
    public ResponseEntity<RequestResponse> deleteFile(@RequestParam String filePath) {
        RequestResponse response = new RequestResponse();
        try {
            // Both paths are made absolute and normalized before comparing, so '..' segments
            // collapse first; for example archive/../other.json normalizes to a sibling of the
            // archive directory and then fails the startsWith check.
            java.nio.file.Path baseDir = java.nio.file.Paths.get(Constants.CONFIG_ARCHIVE_PATH).toAbsolutePath().normalize();
            java.nio.file.Path path = java.nio.file.Paths.get(filePath).toAbsolutePath().normalize();
            
            // Path.startsWith compares whole name elements, not characters, so a sibling directory
            // whose name merely begins with the archive directory's name is rejected; the equality
            // test stops the archive directory itself from being the target.
            if (!path.startsWith(baseDir) || path.equals(baseDir)) {
                response.setStatus(Constants.Error.ERROR);
                response.setMessage("File is outside the archive directory");
                return new ResponseEntity<>(response, HttpStatus.BAD_REQUEST);
            }
            
            // Missing paths and directories both give 404 and only regular files go on;
            // Files.isRegularFile follows symbolic links by default, so a link to a file passes
            // this test.
            if (!java.nio.file.Files.exists(path) || !java.nio.file.Files.isRegularFile(path)) {
                response.setStatus(Constants.Error.ERROR);
                response.setMessage("File not found");
                return new ResponseEntity<>(response, HttpStatus.NOT_FOUND);
            }
            
            // toRealPath resolves symbolic links on both sides, so a link inside the archive that
            // points outside it is rejected with 400; it has to run after the existence check
            // because toRealPath throws for a path that does not exist.
            if (!path.toRealPath().startsWith(baseDir.toRealPath())) {
                response.setStatus(Constants.Error.ERROR);
                response.setMessage("File is outside the archive directory");
                return new ResponseEntity<>(response, HttpStatus.BAD_REQUEST);
            }
            
            // Files.delete throws an IOException if the file has vanished or cannot be removed,
            // which the catch below turns into a 500.
            java.nio.file.Files.delete(path);
            
            response.setStatus(Constants.Error.OK);
            response.setMessage("Backup File deleted successfully");
            return ResponseEntity.ok(response);
        } catch (java.io.IOException e) {
            logger.error("Error deleting file: {}", e.getMessage(), e);
            response.setStatus(Constants.Error.ERROR);
            response.setMessage("Error deleting file: " + e.getMessage());
            return new ResponseEntity<>(response, HttpStatus.INTERNAL_SERVER_ERROR);
        }
    }

    /**
     * GET endpoint to dump all configured table data to a JSON file.
     * Build metadata (configId, buildId, buildTime) is automatically included in the dump output.
     * Output file name will be the CONFIG_ARCHIVE_PATH + "/" + configId + ".json".
     * 
     * @param configName Optional configuration name for this dump
     * @param syncNow If true, immediately push the configuration to all other nodes
     * @return ResponseEntity with RequestResponse indicating success, or an empty body on error
     */
    @GetMapping("/commit")
    public ResponseEntity<RequestResponse> dumpTables(
            @RequestParam(value = "configName", required = false) String configName,
            @RequestParam(value = "syncNow", required = true) boolean syncNow) {

        Map<String, Object> response = new HashMap<>();
        // A new random UUID per call names both the output file and the configId in metadata, so
        // repeated commits never overwrite each other, and this id is what apply later takes as
        // inputPath.
        String configId = UUID.randomUUID().toString();
        
        try {
            // Load git.properties from classpath
            Properties gitProps = loadGitProperties();
            // Each missing git property falls back to the empty string, so every metadata key is
            // present even when git.properties could not be loaded.
            String gitBuildId = gitProps.getProperty("git.commit.id.abbrev", "");
            String gitBuildTime = gitProps.getProperty("git.build.time", "");
            String gitBuildVersion = gitProps.getProperty("git.build.version", "");
            String gitBranch = gitProps.getProperty("git.branch", "");

            // No file path parameter; use CONFIG_ARCHIVE_PATH and configId
            final String finalBuildId = gitBuildId;
            // For a configId of abc this gives CONFIG_ARCHIVE_PATH/abc.json; restoreTables
            // rebuilds exactly this path from the id alone.
            String outputPath = Constants.CONFIG_ARCHIVE_PATH + "/" + configId + ".json";
            String finalConfigName = configName;

            // If configName is null, empty, or maps to "\"\"", generate a timestamp-based name
            if (finalConfigName == null || finalConfigName.trim().equals("") || finalConfigName.trim().equals("\"\"")) {
                // Null, blank or whitespace-only names and a literal pair of double quotes all get
                // "Config_" followed by the current epoch milliseconds.
                finalConfigName = "Config_" + System.currentTimeMillis();
            }

            // Ensure directory exists
            java.nio.file.Path filePath = java.nio.file.Paths.get(outputPath);
            java.nio.file.Path directory = filePath.getParent();
            // The directory is created only when absent, and createDirectories also builds any
            // missing parent directories.
            if (directory != null && !java.nio.file.Files.exists(directory)) {
                java.nio.file.Files.createDirectories(directory);
                logger.info("Created directory: {}", directory);
            }

            logger.info("Starting table dump to: {}", outputPath);

            // Generate metadata for the dump
            Map<String, String> metadata = new HashMap<>();
            // These six entries go to the dump service; restore-local later looks for a "metadata"
            // map in the posted JSON and logs configName, configId and buildVersion from it.
            metadata.put("configId", configId);
            metadata.put("buildId", finalBuildId);
            metadata.put("buildTime", gitBuildTime);
            metadata.put("buildVersion", gitBuildVersion);
            metadata.put("gitBranch", gitBranch);
            metadata.put("configName", finalConfigName);

            // Perform the table dump with metadata
            Map<String, Object> dumpResult = tableDumpService.dumpAllTables(outputPath, metadata);

            response.put("success", true);
            response.put("message", "Tables dumped successfully");
            response.put("metadata", metadata);
            response.put("outputPath", outputPath);
            response.put("summary", dumpResult);

            if (syncNow) {
                logger.info("SyncNow is true, initiating immediate sync to other nodes.");
                // With syncNow the result of apply becomes this endpoint's response, and passing
                // true makes apply skip the node whose hostname matches this host.
                return restoreTables(configId, true);
            }

            // Without sync the body carries only an OK status; the generated configId and output
            // path are not part of it.
            RequestResponse returnValue = new RequestResponse();
            returnValue.setStatus(Constants.Error.OK);
            return ResponseEntity.ok(returnValue);

        } catch (IOException e) {
            logger.error("Error during table dump: {}", e.getMessage(), e);

            response.put("success", false);
            response.put("message", "Error dumping tables: " + e.getMessage());
            response.put("error", e.getClass().getSimpleName());

            // The error path answers HTTP 500 with no body, so callers see only the status code
            // and the cause is found in the log.
            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body(null);
        }
    }

    /**
     * GET endpoint to push a dumped configuration to the cluster nodes.
     * Iterates through node_configuration and posts the dump to each node's restore-local endpoint.
     * 
     * @param inputPath The configId of the dump file in the archive path
     * @param syncOthersOnly If true, the local node is skipped
     * @return ResponseEntity with RequestResponse containing the per-node results
     */
    @GetMapping("/apply")
    public ResponseEntity<RequestResponse> restoreTables(
            @RequestParam String inputPath,
            @RequestParam(required = false) Boolean syncOthersOnly) {

        logger.info("Starting configuration restore for input path: {} with syncOthersOnly: {}", inputPath, syncOthersOnly);

        RequestResponse response = new RequestResponse();
        
        String currentHostName;
        try {
            // The local hostname is needed to recognise this node in the node list; if it cannot
            // be resolved, apply stops with 500 before any file is read.
            currentHostName = java.net.InetAddress.getLocalHost().getHostName();
            logger.info("Received restore request from host: {} for input path: {}",currentHostName, inputPath);
        } catch (java.net.UnknownHostException e) {
            logger.error("Unable to get hostname: {}", e.getMessage());
            response.setStatus(Constants.Error.ERROR);
            response.setMessage("Unable to get hostname: " + e.getMessage());
            return new ResponseEntity<>(response, HttpStatus.INTERNAL_SERVER_ERROR);
        }

        try {
            // Read the JSON file from archive path - inputPath is just the configId/fileName
            String fileName = Constants.CONFIG_ARCHIVE_PATH + "/" + inputPath + ".json";
            java.nio.file.Path filePath = java.nio.file.Paths.get(fileName);
            java.nio.file.Path archiveDir = java.nio.file.Paths.get(Constants.CONFIG_ARCHIVE_PATH).toAbsolutePath().normalize();
            
            // inputPath is joined straight into the file name, so a value such as ../x normalizes
            // to a path outside the archive and is rejected with 400 before any read.
            if (!filePath.toAbsolutePath().normalize().startsWith(archiveDir)) {
                response.setStatus(Constants.Error.ERROR);
                response.setMessage("File is outside the archive directory");
                return new ResponseEntity<>(response, HttpStatus.BAD_REQUEST);
            }
            
            // An id with no matching file, such as an unknown UUID, gives 404.
            if (!java.nio.file.Files.exists(filePath)) {
                response.setStatus(Constants.Error.ERROR);
                response.setMessage("Configuration file not found: " + inputPath);
                return new ResponseEntity<>(response, HttpStatus.NOT_FOUND);
            }
            
            // Read the file content as string
            String jsonContent = new String(java.nio.file.Files.readAllBytes(filePath));

            // The file content is sent exactly as read, without parsing. Every node reached in the
            // loop adds one entry to nodeResults and raises exactly one of the two counters;
            // skipped nodes add nothing.
            List<Map<String, Object>> nodeResults = new ArrayList<>();
            List<String> errors = new ArrayList<>();
            int successNodes = 0;
            int failedNodes = 0;

            // Nodes are contacted one at a time in the order findAll returns them, so the total
            // time grows with the node count and each slow node can hold up the loop until the
            // read timeout.
            for (NodeConfiguration node : nodeConfigurationRepository.findAll()) {
                // Skip local node if syncOthersOnly is true  
                if(node.getNodeName().equalsIgnoreCase(currentHostName)) {
                    // Only an explicit TRUE skips the local node; null or false push to it as
                    // well, so this host is then restored over HTTP like any other node. Names are
                    // matched case-insensitively.
                    if(Boolean.TRUE.equals(syncOthersOnly)) {
                        logger.info("Skipping local node: {}", node.getNodeName());
                        continue;
                    }
                }
                String nodeIp = node.getNodeIp();
                String nodeName = node.getNodeName();
                logger.info("Pushing configuration to node: {} at IP: {}", nodeName, nodeIp);

                Map<String, Object> nodeResult = new HashMap<>();
                nodeResult.put("nodeName", nodeName);
                nodeResult.put("nodeIp", nodeIp);

                // nodeIp is inserted into the URL verbatim, so a value like host:8080 carries its
                // own port; the /services prefix is part of the target path and not of this
                // controller's mapping.
                try {
                    // Prepare URL to call the restore-local API on the node
                    String restoreUrl = String.format("http://%s/services/api/v2/node-sync/restore-local", nodeIp);

                    // Prepare headers
                    HttpHeaders headers = new HttpHeaders();
                    headers.setContentType(MediaType.APPLICATION_JSON);
                    // The Authorization header carries the "Cluster" scheme followed by the shared
                    // key from Constants.
                    headers.set("Authorization", "Cluster " + Constants.CLUSTER_KEY);

                    // Prepare request entity with JSON content
                    HttpEntity<String> entity = new HttpEntity<>(jsonContent, headers);

                    // Call the remote node's restore API
                    RestTemplate restTemplate = new RestTemplate();
                    // Each node gets a fresh client and request factory. The 30000 ms connect
                    // timeout limits reaching the node, and the 300000 ms read timeout must cover
                    // the whole remote restore, since the node replies only when it finishes.
                    SimpleClientHttpRequestFactory factory = new SimpleClientHttpRequestFactory();
                    factory.setConnectTimeout(30000); // 30 seconds connect timeout
                    factory.setReadTimeout(300000); // 5 minutes for large files
                    restTemplate.setRequestFactory(factory);
                    
                    // The reply body is parsed as a raw Map and stored unchanged under "response",
                    // so the node's own RequestResponse fields appear nested in this result.
                    ResponseEntity<Map> nodeResponse = restTemplate.postForEntity(
                            restoreUrl,
                            entity,
                            Map.class);

                    // Extract the full response body
                    if (nodeResponse.getStatusCode().is2xxSuccessful()) {
                        nodeResult.put("success", true);
                        nodeResult.put("response", nodeResponse.getBody());
                        successNodes++;
                        logger.info("Successfully restored to node: {}", nodeName);
                    } else {
                        // RestTemplate's default error handler throws on 4xx and 5xx replies, so
                        // those statuses reach the catch blocks; this branch sees only other
                        // non-2xx codes.
                        nodeResult.put("success", false);
                        nodeResult.put("error", "HTTP " + nodeResponse.getStatusCodeValue());
                        errors.add("Node " + nodeName + ": HTTP " + nodeResponse.getStatusCodeValue());
                        failedNodes++;
                    }
                } catch (org.springframework.web.client.ResourceAccessException e) {
                    // ResourceAccessException covers I/O failures such as refused connections and
                    // timeouts; it is handled apart only to prefix the message with "Connection
                    // failed".
                    String errorMsg = "Connection failed: " + e.getMessage();
                    nodeResult.put("success", false);
                    nodeResult.put("error", errorMsg);
                    errors.add("Node " + nodeName + " (" + nodeIp + "): " + errorMsg);
                    failedNodes++;
                    logger.error("Failed to connect to node {}: {}", nodeName, e.getMessage());
                } catch (Exception e) {
                    // Any other failure, including HTTP error statuses raised by RestTemplate, is
                    // recorded and the loop moves on to the next node; a null exception message
                    // appears as a null error text.
                    String errorMsg = e.getMessage();
                    nodeResult.put("success", false);
                    nodeResult.put("error", errorMsg);
                    errors.add("Node " + nodeName + " (" + nodeIp + "): " + errorMsg);
                    failedNodes++;
                    logger.error("Failed to restore to node {}: {}", nodeName, e.getMessage(), e);
                }

                nodeResults.add(nodeResult);
            }

            // Build response data
            Map<String, Object> responseData = new HashMap<>();
            // configId echoes inputPath as given, not the configId stored inside the file's
            // metadata.
            responseData.put("configId", inputPath);
            responseData.put("sourceNode", currentHostName);
            responseData.put("successNodes", successNodes);
            responseData.put("failedNodes", failedNodes);
            responseData.put("nodeResults", nodeResults);
            if (!errors.isEmpty()) {
                responseData.put("errors", errors);
            }

            // Determine overall status
            if (failedNodes == 0 && successNodes > 0) {
                response.setStatus(Constants.Error.OK);
                response.setMessage("Configuration restored successfully to all nodes");
            } else if (successNodes > 0) {
                response.setStatus(Constants.Error.OK);
                response.setMessage("Configuration restored with some failures");
                response.setMessageDetail(failedNodes + " node(s) failed");
            } else if (successNodes == 0 && failedNodes == 0) {
                response.setStatus(Constants.Error.OK);
                response.setMessage("No remote nodes to restore to");
            } else {
                response.setStatus(Constants.Error.ERROR);
                response.setMessage("Configuration restore failed to all nodes");
                response.setMessageDetail(String.join("; ", errors.subList(0, Math.min(3, errors.size()))));
            }

            response.setData(responseData);

            // The HTTP status is 200 whenever the loop completes, even if every node failed; the
            // real outcome is in the body's status field.
            return ResponseEntity.ok(response);

        } catch (java.io.IOException e) {
            logger.error("Failed to read configuration file: {}", e.getMessage(), e);
            response.setStatus(Constants.Error.ERROR);
            response.setMessage("Failed to read configuration file: " + e.getMessage());
            return new ResponseEntity<>(response, HttpStatus.INTERNAL_SERVER_ERROR);
        } catch (Exception e) {
            // Runtime failures outside the per-node catch, such as one from the repository query,
            // end here with 500 and a fresh response object.
            logger.error("Database restore failed with exception", e);
            RequestResponse errorResponse = new RequestResponse();
            errorResponse.setStatus(Constants.Error.ERROR);
            errorResponse.setMessage("Database restore failed: " + e.getMessage());
            return new ResponseEntity<>(errorResponse, HttpStatus.INTERNAL_SERVER_ERROR);
        }
    }


    /**
     * This is the receiving side of apply: it takes the posted dump as a parsed JSON map, restores
     * it to this host's database through TableRestoreService, and reports per-table counts and
     * operation errors. The hostname is only informational here, so a failed lookup falls back to
     * "unknown" instead of stopping the request as it does in apply.
     */
    @PostMapping("/restore-local")
    public ResponseEntity<RequestResponse> restoreTablesLocal(@RequestBody Map<String, Object> dumpData) {
        RequestResponse response = new RequestResponse();
        String hostName;
        try {
            hostName = java.net.InetAddress.getLocalHost().getHostName();
            logger.info("Received local restore request on host: {}", hostName);
        } catch (java.net.UnknownHostException e) {
            hostName = "unknown";
            logger.warn("Could not determine hostname: {}", e.getMessage());
        }

        try {
            // An empty JSON object is rejected with 400 before the database is touched; because
            // @RequestBody is required by default, Spring rejects a missing body before this
            // method runs.
            if (dumpData == null || dumpData.isEmpty()) {
                response.setStatus(Constants.Error.ERROR);
                response.setMessage("No data provided for restore");
                return new ResponseEntity<>(response, HttpStatus.BAD_REQUEST);
            }

            // Extract metadata for logging
            Map<String, Object> metadata = (Map<String, Object>) dumpData.get("metadata");
            // Because of the unchecked cast, a "metadata" value that is not a JSON object throws
            // ClassCastException, which the outer catch turns into 500; a missing "metadata" only
            // skips this log line.
            if (metadata != null) {
                logger.info("Restoring configuration: {} (configId: {}, buildVersion: {})",
                        metadata.get("configName"),
                        metadata.get("configId"),
                        metadata.get("buildVersion"));
            }

            // Restore to local database
            RestoreResult result = tableRestoreService.restoreAllTablesFromData(dumpData);

            // Summary fields are copied flat from RestoreResult so the calling node can nest them
            // under "response" in its nodeResults entry.
            Map<String, Object> responseData = new HashMap<>();
            responseData.put("hostname", hostName);
            responseData.put("ipAddress", result.getIpAddress());
            responseData.put("port", result.getPort());
            responseData.put("connectionSuccess", result.isConnectionSuccess());
            responseData.put("durationMs", result.getDurationMs());
            responseData.put("totalTables", result.getTotalTables());
            responseData.put("successCount", result.getSuccessCount());
            responseData.put("failureCount", result.getFailureCount());
            responseData.put("skippedCount", result.getSkippedCount());

            // Add table details
            List<Map<String, Object>> tableDetails = new ArrayList<>();
            // Each table adds one entry; errorMessage and operationErrors are included only when
            // present, so successful tables stay small.
            for (RestoreResult.TableRestoreResult tableResult : result.getTableResults()) {
                Map<String, Object> tableInfo = new HashMap<>();
                tableInfo.put("table", tableResult.getFullTableName());
                tableInfo.put("success", tableResult.isSuccess());
                tableInfo.put("insertCount", tableResult.getInsertCount());
                tableInfo.put("updateCount", tableResult.getUpdateCount());
                tableInfo.put("deleteCount", tableResult.getDeleteCount());
                tableInfo.put("skipCount", tableResult.getSkipCount());

                if (tableResult.getErrorMessage() != null) {
                    tableInfo.put("errorMessage", tableResult.getErrorMessage());
                }

                // Add operation-level errors if any
                if (tableResult.hasOperationErrors()) {
                    List<Map<String, String>> opErrors = new ArrayList<>();
                    for (RestoreResult.OperationError opError : tableResult.getOperationErrors()) {
                        Map<String, String> errInfo = new HashMap<>();
                        // The operation type is written by its enum constant name, and sqlState is
                        // added only when it is non-null.
                        errInfo.put("operation", opError.getOperationType().name());
                        errInfo.put("recordKey", opError.getRecordKey());
                        errInfo.put("error", opError.getErrorMessage());
                        if (opError.getSqlState() != null) {
                            errInfo.put("sqlState", opError.getSqlState());
                        }
                        opErrors.add(errInfo);
                    }
                    tableInfo.put("operationErrors", opErrors);
                }

                tableDetails.add(tableInfo);
            }
            responseData.put("tables", tableDetails);

            if (!result.getErrors().isEmpty()) {
                responseData.put("errors", result.getErrors());
            }

            // Determine status
            if (!result.isConnectionSuccess()) {
                response.setStatus(Constants.Error.ERROR);
                response.setMessage("Local database connection failed");
                response.setMessageDetail(result.getConnectionError());
            } else if (result.getFailureCount() == 0) {
                response.setStatus(Constants.Error.OK);
                response.setMessage("Tables restored successfully to local database");
            } else {
                response.setStatus(Constants.Error.OK);
                response.setMessage("Tables restored with some errors");
                response.setMessageDetail(result.getFailureCount() + " table(s) had errors");
            }

            response.setData(responseData);
            return ResponseEntity.ok(response);

        } catch (Exception e) {
            // An exception from the restore service ends here with 500; on the calling side
            // RestTemplate raises this as an error and apply records the node as failed.
            logger.error("Local database restore failed with exception", e);
            response.setStatus(Constants.Error.ERROR);
            response.setMessage("Local database restore failed: " + e.getMessage());
            return new ResponseEntity<>(response, HttpStatus.INTERNAL_SERVER_ERROR);
        }
    }

}
