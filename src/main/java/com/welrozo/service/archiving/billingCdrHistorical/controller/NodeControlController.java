/*
 * Exposes database backup and restore operations under /api/v2/node-control, each delegating to
 * the injected BackupRestoreHelper. The JSON handlers share one pattern: log the request, call the
 * helper, answer 200 when the returned status equals Constants.Error.OK, 400 with the helper's own
 * response otherwise, and 500 with a freshly built ERROR response if the helper throws. The
 * download handler instead resolves a File from a timestamp and returns a StreamingResponseBody
 * that copies it to the client after the method returns, so even its error replies are written as
 * JSON streams.
 */
package com.welrozo.service.archiving.billingCdrHistorical.controller;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.welrozo.helper.BackupRestoreHelper;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.servlet.mvc.method.annotation.StreamingResponseBody;

@RestController
@RequestMapping("/api/v2/node-control")
public class NodeControlController {

    /**
     * Shared Log4j logger; each handler logs the request on entry and then either the helper's
     * message or the caught exception.
     */
    private static final Logger logger = LogManager.getLogger(NodeControlController.class);

    /**
     * Does all backup, restore, listing, deletion, lookup and upload work; this controller only
     * maps the helper's results to HTTP status codes.
     */
    @Autowired
    private BackupRestoreHelper backupRestoreHelper;

    /**
     * Backup the database configuration
     *
     * @return Response with backup details
     */

    @PostMapping("/backup/system/configuration")
    public ResponseEntity<RequestResponse> backupDatabasesConfiguration() {
        logger.info("Received request to backup databases for configuration");
        try {
            // Passing false here and true in backupDatabasesFull is the only difference between
            // the two backup endpoints; what the flag selects is decided inside the helper.
            RequestResponse result = backupRestoreHelper.backupDatabases(false);
            // The OK constant is the receiver of equals, so a null status from the helper falls to
            // the 400 branch instead of throwing.
            if (Constants.Error.OK.equals(result.getStatus())) {
                logger.info("Database backup completed successfully: {}", result.getMessage());
                return ResponseEntity.ok(result);
            } else {
                logger.error("Database backup failed: {}", result.getMessage());
                return new ResponseEntity<>(result, HttpStatus.BAD_REQUEST);
            }
        } catch (Exception e) {
            // Any exception from the helper, checked or runtime, becomes a 500 with a new ERROR
            // response holding the exception message; the stack trace goes only to the log.
            logger.error("Database backup failed with exception", e);
            RequestResponse errorResponse = new RequestResponse();
            errorResponse.setStatus(Constants.Error.ERROR);
            errorResponse.setMessage("Database backup failed: " + e.getMessage());
            return new ResponseEntity<>(errorResponse, HttpStatus.INTERNAL_SERVER_ERROR);
        }
    }

    @PostMapping("/backup/system/with-data")
    public ResponseEntity<RequestResponse> backupDatabasesFull() {
        logger.info("Received request to backup databases for full data");
        try {
            // Same as the configuration backup above except for the true flag.
            RequestResponse result = backupRestoreHelper.backupDatabases(true);
            if (Constants.Error.OK.equals(result.getStatus())) {
                logger.info("Database backup completed successfully: {}", result.getMessage());
                return ResponseEntity.ok(result);
            } else {
                logger.error("Database backup failed: {}", result.getMessage());
                return new ResponseEntity<>(result, HttpStatus.BAD_REQUEST);
            }
        } catch (Exception e) {
            logger.error("Database backup failed with exception", e);
            RequestResponse errorResponse = new RequestResponse();
            errorResponse.setStatus(Constants.Error.ERROR);
            errorResponse.setMessage("Database backup failed: " + e.getMessage());
            return new ResponseEntity<>(errorResponse, HttpStatus.INTERNAL_SERVER_ERROR);
        }
    }

    /**
     * Restore the database from a backup
     *
     * @param archivePath Path to the backup archive
     * @return Response with restore status
     */

    @PostMapping("/restore/system/configuration")
    public ResponseEntity<RequestResponse> restoreDatabases(@RequestParam String archivePath) {
        // archivePath is a required query parameter, so Spring rejects a request without it before
        // this method runs; the value goes to the helper unchecked.
        logger.info("Received request to restore databases from: {}", archivePath);
        try {
            RequestResponse result = backupRestoreHelper.restoreDatabases(archivePath);
            if (Constants.Error.OK.equals(result.getStatus())) {
                logger.info("Database restore completed successfully: {}", result.getMessage());
                return ResponseEntity.ok(result);
            } else {
                logger.error("Database restore failed: {}", result.getMessage());
                return new ResponseEntity<>(result, HttpStatus.BAD_REQUEST);
            }
        } catch (Exception e) {
            logger.error("Database restore failed with exception", e);
            RequestResponse errorResponse = new RequestResponse();
            errorResponse.setStatus(Constants.Error.ERROR);
            errorResponse.setMessage("Database restore failed: " + e.getMessage());
            return new ResponseEntity<>(errorResponse, HttpStatus.INTERNAL_SERVER_ERROR);
        }
    }

    /**
     * List available backups
     *
     * @return Response with list of backups
     */

    @GetMapping("/backups/system/configuration")
    public ResponseEntity<RequestResponse> listBackups() {
        logger.info("Received request to list backups");
        try {
            RequestResponse result = backupRestoreHelper.listBackups();
            if (Constants.Error.OK.equals(result.getStatus())) {
                logger.info("Successfully retrieved backup list: {}", result.getMessage());
                return ResponseEntity.ok(result);
            } else {
                logger.error("Failed to retrieve backup list: {}", result.getMessage());
                return new ResponseEntity<>(result, HttpStatus.BAD_REQUEST);
            }
        } catch (Exception e) {
            logger.error("Failed to list backups", e);
            RequestResponse errorResponse = new RequestResponse();
            errorResponse.setStatus(Constants.Error.ERROR);
            errorResponse.setMessage("Failed to list backups: " + e.getMessage());
            return new ResponseEntity<>(errorResponse, HttpStatus.INTERNAL_SERVER_ERROR);
        }
    }

    /**
     * Delete a backup file
     *
     * @param timestamp Backup timestamp identifier
     * @return Response with deletion status
     */
    @DeleteMapping("/backup/system/configuration")
    public ResponseEntity<RequestResponse> deleteBackup(@RequestParam String timestamp) {
        logger.info("Received request to delete backup: {}", timestamp);
        try {
            // Deletion is keyed by the same timestamp string that the download endpoint uses to
            // locate a backup file.
            RequestResponse result = backupRestoreHelper.deleteBackup(timestamp);
            if (Constants.Error.OK.equals(result.getStatus())) {
                logger.info("Successfully deleted backup: {}", result.getMessage());
                return ResponseEntity.ok(result);
            } else {
                logger.error("Failed to delete backup: {}", result.getMessage());
                return new ResponseEntity<>(result, HttpStatus.BAD_REQUEST);
            }
        } catch (Exception e) {
            logger.error("Failed to delete backup", e);
            RequestResponse errorResponse = new RequestResponse();
            errorResponse.setStatus(Constants.Error.ERROR);
            errorResponse.setMessage("Failed to delete backup: " + e.getMessage());
            return new ResponseEntity<>(errorResponse, HttpStatus.INTERNAL_SERVER_ERROR);
        }
    }

    /**
     * Download a backup file
     *
     * @param timestamp Backup timestamp identifier
     * @return Streaming response with backup file download
     */
    @GetMapping("/backup/system/configuration/download")
    public ResponseEntity<StreamingResponseBody> downloadBackup(@RequestParam String timestamp) {
        logger.info("Received request to download backup for timestamp: {}", timestamp);
        try {
            // The helper may return null here; that case is handled together with missing files
            // and directories just below.
            File backupFile = backupRestoreHelper.getBackupFile(timestamp);

            // A null result, a path that does not exist, or one that is not a regular file all end
            // here with 400 and a JSON body, before any stream is set up.
            if (backupFile == null || !backupFile.exists() || !backupFile.isFile()) {
                logger.error("Requested backup not found for timestamp: {}", timestamp);

                RequestResponse notFound = new RequestResponse();
                notFound.setStatus(Constants.Error.ERROR);
                notFound.setMessage("Backup not found for timestamp: " + timestamp);

                // A StreamingResponseBody method answers only with a stream, so the message is written as JSON.
                return ResponseEntity.badRequest().contentType(MediaType.APPLICATION_JSON)
                        .body(outputStream -> new ObjectMapper().writeValue(outputStream, notFound));
            }

            // The lambda runs later, when Spring writes the response, so the file is opened and
            // read only after this method has returned; a read failure there cannot reach the
            // catch block below.
            StreamingResponseBody stream = outputStream -> {
                // try-with-resources closes the file even if writing to the client fails partway
                // through.
                try (InputStream inputStream = new FileInputStream(backupFile)) {
                    // Copies in 8192-byte chunks; a 20,000-byte file usually takes reads of 8192,
                    // 8192 and 3616 bytes, and then read returns -1 to end the loop.
                    byte[] buffer = new byte[8192];
                    int bytesRead;

                    while ((bytesRead = inputStream.read(buffer)) != -1) {
                        // Only bytesRead bytes are written, so stale bytes left in the buffer from
                        // an earlier, fuller read are never sent after a short final read.
                        outputStream.write(buffer, 0, bytesRead);
                    }

                    outputStream.flush();
                }
            };

            // The attachment disposition makes clients treat the body as a download named after
            // the file on disk, and Content-Length is the file size measured at this moment.
            return ResponseEntity.ok()
                    .header(HttpHeaders.CONTENT_DISPOSITION, "attachment; filename=\"" + backupFile.getName() + "\"")
                    .header(HttpHeaders.CONTENT_LENGTH, String.valueOf(backupFile.length()))
                    .contentType(MediaType.APPLICATION_OCTET_STREAM)
                    .body(stream);
        } catch (Exception e) {
            // Reached when the lookup or the header building throws; the error still has to be
            // sent as a JSON stream because the method's body type is StreamingResponseBody.
            logger.error("Failed to download backup for timestamp: {}", timestamp, e);
            RequestResponse errorResponse = new RequestResponse();
            errorResponse.setStatus(Constants.Error.ERROR);
            errorResponse.setMessage("Failed to download backup: " + e.getMessage());

            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).contentType(MediaType.APPLICATION_JSON)
                    .body(outputStream -> new ObjectMapper().writeValue(outputStream, errorResponse));
        }
    }

    /**
     * Upload a backup file
     *
     * @param file The backup file to upload
     * @return Response with upload status
     */
    @PostMapping("/backup/system/configuration/upload")
    public ResponseEntity<RequestResponse> uploadBackup(@RequestParam("file") MultipartFile file) {
        // getOriginalFilename is the name the client supplied, and for a MultipartFile it may be
        // null.
        logger.info("Received request to upload backup file: {}", file.getOriginalFilename());
        try {
            // The whole multipart file goes to the helper, which decides where it is stored and
            // whether it is accepted; only the returned status is used here.
            RequestResponse result = backupRestoreHelper.uploadBackupFile(file);
            if (Constants.Error.OK.equals(result.getStatus())) {
                logger.info("Successfully uploaded backup file: {}", result.getMessage());
                return ResponseEntity.ok(result);
            } else {
                logger.error("Failed to upload backup file: {}", result.getMessage());
                return new ResponseEntity<>(result, HttpStatus.BAD_REQUEST);
            }
        } catch (Exception e) {
            logger.error("Failed to upload backup file", e);
            RequestResponse errorResponse = new RequestResponse();
            errorResponse.setStatus(Constants.Error.ERROR);
            errorResponse.setMessage("Failed to upload backup file: " + e.getMessage());
            return new ResponseEntity<>(errorResponse, HttpStatus.INTERNAL_SERVER_ERROR);
        }
    }
}
