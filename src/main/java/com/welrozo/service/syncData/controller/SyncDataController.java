/*
 * Exposes database backup, restore and sync operations under /api/v2/sync as POST endpoints that
 * delegate to the backup, restore and cluster-restore services. Most handlers map the service's
 * RequestResponse status to HTTP, with OK becoming 200 and anything else 400. The full sync
 * endpoint instead answers 500 on any failure. It chains the two steps, passing the version
 * produced by the backup to the restore across all servers.
 */
package com.welrozo.service.syncData.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.service.syncData.service.PostgresBackupService;
import com.welrozo.service.syncData.service.PostgresRestoreService;
import com.welrozo.service.syncData.service.RestoreByClusterService;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
@RequestMapping("/api/v2/sync")
public class SyncDataController {
    private static final Logger logger = LogManager.getLogger(SyncDataController.class);

    @Autowired
    private PostgresBackupService backupService;

    @Autowired
    private PostgresRestoreService restoreService;

    @Autowired
    RestoreByClusterService restoreByClusterService;

    /**
     * Runs a backup and restores that backup version to all servers only when the backup's status
     * is OK.
     */
    @PostMapping("/sync-data")
    public ResponseEntity<RequestResponse> syncData() {
        RequestResponse returnValue = new RequestResponse();

        try {
            logger.info("Starting backup process.");
            returnValue = backupService.performBackup();

            if (!Constants.Error.OK.equals(returnValue.getStatus())) {
                logger.error("Backup failed - " + returnValue.getMessage());
                return new ResponseEntity<>(returnValue, HttpStatus.INTERNAL_SERVER_ERROR);
            }

            // The backup's data must hold the new version as a Long. Unboxing a null or another
            // type throws, and that exception is handled by the catch below.
            long backupVersion = (long) returnValue.getData();
            logger.info("Backup successful. Proceeding to restore.");

            // The restore's response replaces the backup's, so on this path the caller sees only
            // the restore outcome.
            returnValue = restoreByClusterService.restoreToAllServers(backupVersion);

            if (Constants.Error.OK.equals(returnValue.getStatus())) {
                logger.info("Restore successful - " + returnValue.getMessage());
                return ResponseEntity.ok(returnValue);
            } else {
                logger.error("Restore failed - " + returnValue.getMessage());
                return new ResponseEntity<>(returnValue, HttpStatus.INTERNAL_SERVER_ERROR);
            }

        } catch (Exception ex) {
            // Any exception becomes UNKNOWN_ERROR with the exception message as detail. The status
            // is written onto whichever response object was last assigned, which may be one
            // returned by a service.
            logger.error("Exception occurred during sync - " + ex.getMessage(), ex);
            returnValue.setStatus(Constants.Error.UNKNOWN_ERROR);
            returnValue.setMessage("Exception occurred during backup/restore process.");
            returnValue.setMessageDetail(ex.getMessage());
            return new ResponseEntity<>(returnValue, HttpStatus.INTERNAL_SERVER_ERROR);
        }
    }

    /**
     * Returns the service's list for the given server address; a non-OK status maps to 400.
     */
    @PostMapping("/getList/{ip}")
    public ResponseEntity<RequestResponse> getLatestBackups(@PathVariable String ip) {
        RequestResponse returnValue = backupService.getList(ip);

        if (returnValue.getStatus().equals(Constants.Error.OK))
            return ResponseEntity.ok(returnValue);

        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

    /**
     * Lists backup versions for the given server as the service selects them; a non-OK status maps
     * to 400.
     */
    @PostMapping("/backupList/{ip}")
    public ResponseEntity<RequestResponse> getBackupList(@PathVariable String ip) {
        RequestResponse returnValue = backupService.getLastFiveBackupVersionList(ip);

        if (returnValue.getStatus().equals(Constants.Error.OK))
            return ResponseEntity.ok(returnValue);

        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

    /**
     * Restores one chosen backup version to a single server, unlike the all-servers restore in
     * syncData.
     */
    @PostMapping("/backupRestore/{versionId}/{ip}")
    public ResponseEntity<RequestResponse> restoreSelectedVersion(@PathVariable long versionId,
                                                                  @PathVariable String ip) {
        RequestResponse returnValue = restoreService.restoreToSelectedServer(versionId, ip);

        if (returnValue.getStatus().equals(Constants.Error.OK))
            return ResponseEntity.ok(returnValue);

        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

    @PostMapping("/blockDbConnection/{dbName}")
    public ResponseEntity<RequestResponse> blockDbConnection(@PathVariable("dbName") String dbName) {
        // Connection blocking is reversed through unBlockDbConnection below, which calls
        // unBlockDbConnections for the same database name.
        RequestResponse returnValue = restoreByClusterService.blockNewConnections(dbName);

        if (returnValue.getStatus().equals(Constants.Error.OK))
            return ResponseEntity.ok(returnValue);

        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

    @PostMapping("/unBlockDbConnection/{dbName}")
    public ResponseEntity<RequestResponse> unBlockDbConnection(@PathVariable("dbName") String dbName) {
        RequestResponse returnValue = restoreByClusterService.unBlockDbConnections(dbName);

        if (returnValue.getStatus().equals(Constants.Error.OK))
            return ResponseEntity.ok(returnValue);

        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

    /**
     * Passes the uploaded file and target path directly to the cluster restore service.
     */
    @PostMapping("/saveFile")
    public ResponseEntity<RequestResponse> saveFile(@RequestParam("file") MultipartFile file, @RequestParam String path) {
        RequestResponse returnValue = restoreByClusterService.saveFile(file, path);

        if (returnValue.getStatus().equals(Constants.Error.OK))
            return ResponseEntity.ok(returnValue);

        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

    @PostMapping("/createDropDb")
    public ResponseEntity<RequestResponse> createDropDb(@RequestParam String dbName,
                                                        @RequestParam boolean isPartial,
                                                        @RequestParam String localBackupPath,
                                                        @RequestParam(required = false) List<String> tables) {

        // tables is optional and arrives as null when omitted. The service takes it before
        // localBackupPath, which differs from this endpoint's parameter order.
        RequestResponse returnValue = restoreByClusterService.dropCreateDbCmd(dbName, isPartial, tables, localBackupPath);

        if (returnValue.getStatus().equals(Constants.Error.OK))
            return ResponseEntity.ok(returnValue);

        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

}
