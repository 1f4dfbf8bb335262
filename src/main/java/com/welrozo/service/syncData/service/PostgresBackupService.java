package com.welrozo.service.syncData.service;

import com.welrozo.db.telephony.main.entity.SyncLog;
import com.welrozo.db.telephony.main.repository.SyncLogRepository;
import com.welrozo.db.telephony.pbx.repository.SystemConfigRepository;
import com.welrozo.helper.Constants;
import com.welrozo.helper.DateFormatUtility;
import com.welrozo.helper.RequestResponse;
import com.welrozo.service.pbx.systemConfig.service.SystemConfigService;
import com.welrozo.service.syncData.model.BackupVersionModel;
import com.welrozo.service.syncData.model.LastBackUpModel;
import com.welrozo.service.syncData.model.SyncDataLogsModel;
import com.welrozo.service.syncData.model.UnifiedBackupVersionModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PostgresBackupService {

    private static final Logger logger = LogManager.getLogger(PostgresBackupService.class);
    @Autowired
    SystemConfigService systemConfigService;
    @Autowired
    SystemConfigRepository systemConfigRepository;
    @Autowired
    private SyncLogRepository syncLogsRepository;

    private final String BACKUP_BASE_PATH = "/tmp/db/backups"; // Base path for backups
    private final String POSTGRES_USER = "postgres"; // Default PostgreSQL user
    private final String HOST = "127.0.0.1"; // PostgreSQL server host
    private final int MAX_BACKUP_VERSIONS = 5; // Max backups to be kept for each database


    /**
     * Performs backups for predefined databases with a single version and timestamp.
     * @return RequestResponse representing the backup result.
     */
    public RequestResponse performBackup() {
        RequestResponse returnValue = new RequestResponse();
        try {
            // ----- Determine a new version number for do the backup -----
            Long newVersion = 1L; // Start with version 1
            // The next version is one more than the version on the newest sync log row by id. That
            // row's version must not be null here, or unboxing it throws and the whole run reports
            // an error.
            Optional<SyncLog> lastLog = syncLogsRepository.findTopByOrderByIdDesc();

            if (!lastLog.isPresent()) {
                newVersion = 1L;
            } else {
                newVersion = lastLog.get().getVersion() + 1;
            }

            // Epoch seconds are taken once so that every database in this run is stored with the
            // same backUpTime. The listing methods group logs by this value.
            long currentTime = System.currentTimeMillis() / 1000;

            logger.info("=== Starting backup process for all databases ===");
            systemConfigRepository.updateSyncIdFromUpdateId();
            // ----- Perform backup for each predefined database with the same version number -----
            backupDatabase(currentTime, newVersion, "users", false, null);
            backupDatabase(currentTime, newVersion, "switch", false, null);
            // Only the listed tables of coralapps are dumped, so this file is a partial backup.
            backupDatabase(currentTime, newVersion, "coralapps", true,
                    Arrays.asList("public.agents", "public.members", "public.tiers"));
            logger.info("=== Backup process completed for all databases ===");

            // ----- Creating Response Object -----
            returnValue.setStatus(Constants.Error.OK);
            returnValue.setMessage("Backup completed successfully");
            returnValue.setMessageDetail(BACKUP_BASE_PATH);
            returnValue.setData(newVersion);

        } catch (Exception ex) {
            logger.error("performBackup: Exception during backup - " + ex.getMessage(), ex);
            returnValue.setStatus(Constants.Error.UNKNOWN_ERROR);
            returnValue.setMessage("Error occurred during database backup.");
            returnValue.setMessageDetail(ex.getMessage());
            returnValue.setData(null);
        }
        return returnValue;
    }

    /**
     * Performs a backup for a single database.
     * @param dbName The name of the database to back up.
     * @param isPartial Flag to indicate if it's a partial backup.
     * @param tables A list of tables to include if it's a partial backup.
     * @throws IOException If there's an issue with file I/O.
     * @throws InterruptedException If the pg_dump process is interrupted.
     */
    private void backupDatabase(Long currentTime, Long newVersion, String dbName, boolean isPartial, List<String> tables) throws IOException, InterruptedException {

        logger.info("Initiating backup for database: '{}'", dbName);
        if (isPartial) {
            logger.info("Partial backup enabled. Tables to include: {}", tables);
        }

        SyncLog syncLog = new SyncLog(); // For storing sync logs.
        try {
            // ----- Using the passed newVersion and current timestamp for this specific DB backup -----
            String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            // The names include seconds. Two runs within the same second for the same database
            // would produce the same file path.
            String fileName = isPartial ?
                    dbName + "_partial_" + timestamp + ".backup" :
                    dbName + "_" + timestamp + ".backup";
            syncLog.setBackUpFileName(fileName); // Setting backup file name.
            syncLog.setDbName(dbName);
            syncLog.setVersion(newVersion); // Setting backup version.
            syncLog.setBackUpTime(currentTime); // Setting backup time.

            // ----- Creating directory structure -----
            Path dbFolder = Paths.get(BACKUP_BASE_PATH, dbName);
            Files.createDirectories(dbFolder);
            logger.info("Ensured backup directory exists at: {}", dbFolder);

            Path backupFilePath = dbFolder.resolve(fileName);
            logger.info("Backup file will be created at: {}", backupFilePath);

            // Build pg_dump command
            List<String> command = new ArrayList<>(Arrays.asList(
                    "pg_dump",
                    "-U", POSTGRES_USER,
                    "-h", HOST,
                    "-F", "c",
                    "-f", backupFilePath.toString(),
                    dbName
            ));

            // Each table is passed as its own "-t" option. When isPartial is true but tables is
            // null, no filter is added and the whole database is dumped.
            if (isPartial && tables != null) {
                tables.forEach(t -> {
                    command.add("-t");
                    command.add(t);
                });
            }

            logger.info("Executing pg_dump command: {}", String.join(" ", command));

            // setup process to execute pg_dump command.
            ProcessBuilder builder = new ProcessBuilder(command);
            builder.environment().put("PGPASSWORD", "<PGPASSWORD>"); // Password using environment variable.
            // Merges stderr into stdout so a single reader consumes everything pg_dump prints.
            builder.redirectErrorStream(true);
            Process process = builder.start();

            logger.info("Started pg_dump process for database: {}", dbName);

            // ----- Read output from the process -----
            printProcessOutput(process);

            int exitCode = process.waitFor();
            // On a non-zero exit a "failed" log row is saved before the exception is thrown. The
            // catch below rethrows that exception, so the caller sees the failure.
            if (exitCode != 0) {
                logger.error("Backup failed for database '{}'. Exit code: {}", dbName, exitCode);
                syncLog.setStatus("failed");
                syncLog.setIsSuccess(false); // Backup status
                syncLogsRepository.save(syncLog);// Updating Sync log.
                throw new RuntimeException("Backup failed for DB: " + dbName);
            }

            syncLog.setStatus("Backup Completed"); // Backup status.
            syncLog.setIsSuccess(true); // Backup status.
            // Cleanup runs only after a successful dump. A failed run never prunes older files.
            syncLogsRepository.save(syncLog); // Updating Sync log.
            logger.info("Backup successful for database '{}'. File created: {}", dbName, backupFilePath);

            // ----- Cleanup old backups -----
            cleanupOldBackups(dbFolder);

        } catch (Exception e) {
            // Every exception from this method ends here, including I/O errors and the failure
            // thrown above. It is rethrown to performBackup.
            e.printStackTrace();
            throw e;
        }
    }

    // -----  Method to delete old backup files -----

    /**
     * Cleans up old backup files for a given database.
     * It keeps the most recent backups defined by MAX_BACKUP_VERSIONS.
     * @param dbFolder The directory containing the backup files.
     * @throws IOException If there's an issue with file I/O.
     */
    private void cleanupOldBackups(Path dbFolder) throws IOException {
        logger.info("Checking for old backups to clean in: {}", dbFolder);
        try (Stream<Path> files = Files.list(dbFolder)) {
            List<Path> sortedBackups = files
                    .filter(f -> f.toString().endsWith(".backup"))
                    .sorted(Comparator.comparingLong((Path f) -> f.toFile().lastModified()).reversed())
                    .collect(Collectors.toList());

            if (sortedBackups.size() <= MAX_BACKUP_VERSIONS) {
                logger.info("No old backups to delete. Total backups: {}", sortedBackups.size());
                return;
            }

            // Deletes everything past the first MAX_BACKUP_VERSIONS newest files. With 7 files,
            // indexes 5 and 6 are removed. Partial and full backups in the same folder share this
            // count.
            for (int i = MAX_BACKUP_VERSIONS; i < sortedBackups.size(); i++) {
                Files.deleteIfExists(sortedBackups.get(i));
                logger.info("Deleted old backup: {}", sortedBackups.get(i).getFileName());
            }
        }
    }

    /**
     * Reads and logs the output of the pg_dump process.
     * @param process The Process instance of pg_dump.
     * @throws IOException If there's an issue reading the output stream.
     */
    private void printProcessOutput(Process process) throws IOException {
        logger.debug("Reading pg_dump process output...");
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
            reader.lines().forEach(line -> logger.debug("[pg_dump] {}", line));
        }
    }

    /**
     * Fetches and groups the most recent backups by their timestamp and version ID.
     * This method queries the database for the latest 5 unique backup times, then retrieves
     * all corresponding sync logs for each time. The logs are converted into a DTO
     * format and organized into a list of `LastBackUpModel` objects.
     *
     * @param ip The server's IP address.
     * @return A `RequestResponse` object containing a list of grouped backups on success,
     * or a message indicating no backups were found.
     */
    public RequestResponse getList(String ip) {
        // Initialize the response object to be returned.
        RequestResponse response = new RequestResponse();
        // This list will hold our grouped backup data.
        List<LastBackUpModel> groupedBackups = new ArrayList<>();

        // 1. Fetch the latest 5 distinct backup timestamps.
        List<Long> latestBackupTimes = syncLogsRepository.findTop5DistinctBackUpTimeDesc();

        // Check if any backup times were found.
        if (latestBackupTimes == null || latestBackupTimes.isEmpty()) {
            // The response status is left unset on this path and also on success.
            response.setMessage("No backup times found.");
            return response;
        }

        // 2. Loop through each timestamp to group the corresponding logs.
        for (Long backupTime : latestBackupTimes) {
            if (backupTime == null) continue; // Skip if a null time is encountered.

            // 3. For each time, fetch all sync logs.
            List<SyncLog> logs = syncLogsRepository.findAllByBackUpTimeAndFromServer(backupTime, ip);

            if (logs == null || logs.isEmpty()) continue; // Skip if no logs exist for the time.

            // 4. Convert the SyncLog entities to SyncDataLogsModel DTOs.
            List<SyncDataLogsModel> logModels = logs.stream()
                    .map(log -> {
                        SyncDataLogsModel model = new SyncDataLogsModel();
                        model.setVersion(log.getVersion());
                        model.setServers(log.getServers());
                        model.setStatus(log.getStatus());
                        model.setBackUpFileName(log.getBackUpFileName());
                        model.setBackUpTime(log.getBackUpTime());
                        return model;
                    })
                    .collect(Collectors.toList());

            // 5. Create a new LastBackUpModel container for this backup version.
            LastBackUpModel lastBackUpModel = new LastBackUpModel();
            lastBackUpModel.setTime(DateFormatUtility.epochToLocalDateTime(backupTime));
            // The version label is taken from the first log of the group, on the assumption that
            // every log at one backUpTime shares a version, as performBackup writes them.
            lastBackUpModel.setVersion("V-" + (logs.get(0).getVersion() != null ? logs.get(0).getVersion() : "Unknown"));
            lastBackUpModel.setLastBackUpModel2s(logModels);

            // 6. Add the completed group to our list.
            groupedBackups.add(lastBackUpModel);
        }

        // 7. Set the final grouped list and success message in the response.
        response.setData(groupedBackups);
        response.setMessage("Latest backups fetched successfully.");
        return response;
    }

    /**
     * Builds one entry per backup run, using up to the five latest distinct times. Each entry
     * lists every database file for that run with its current on-disk size. Filtering by ip
     * happens only when the logs are fetched, so runs belonging to other servers take up slots in
     * the five.
     */
    public RequestResponse getLastFiveBackupVersionList(String ip) {
        RequestResponse returnValue = new RequestResponse();
        List<UnifiedBackupVersionModel> backupVersionList = new ArrayList<>();

        try {
            // Step 1: Get up to 5 distinct backup times in descending order
            List<Long> latestBackupTimes = syncLogsRepository.findTop5DistinctBackUpTimeDesc();

            if (latestBackupTimes != null) {
                for (Long backupTime : latestBackupTimes) {
                    if (backupTime == null) continue; // Safety check for null times from DB

                    // Step 2: Fetch all logs for each backup time
                    List<SyncLog> logs = syncLogsRepository.findAllByBackUpTimeAndFromServer(backupTime, ip);

                    if (logs != null && !logs.isEmpty()) {
                        String versionId = "V-" + (logs.get(0).getVersion() != null ? logs.get(0).getVersion() : "N/A");

                        LocalDateTime backupTimeFormatted = DateFormatUtility.epochToLocalDateTime(backupTime);

                        // Step 3: Build the list of file models for this version
                        List<BackupVersionModel> files = new ArrayList<>();

                        for (SyncLog log : logs) {
                            if (log == null) continue; // Safety check for null log entries

                            String database = log.getDbName() != null ? log.getDbName() : "unknown";
                            String fileName = log.getBackUpFileName() != null ? log.getBackUpFileName() : "unknown.bak";
                            // The path is rebuilt from the stored database name and file name
                            // under the base folder. It matches where backupDatabase wrote the
                            // file, unless the folder constant changes.
                            String path = BACKUP_BASE_PATH + "/" + database + "/" + fileName;

                            // The size stays "N/A" when the file has already been pruned by
                            // cleanup or cannot be read, so old log rows still show up in the
                            // list.
                            String size = "N/A";
                            try {
                                Path filePath = Paths.get(path);
                                if (Files.exists(filePath)) {
                                    long bytes = Files.size(filePath);
                                    size = formatSize(bytes);
                                }
                            } catch (Exception ex) {
                                logger.warn("Could not get size for file: " + path, ex);
                            }

                            BackupVersionModel file = new BackupVersionModel();
                            file.setDbName(database);
                            file.setPath(path);
                            file.setSize(size);
                            files.add(file);
                        }

                        // Step 4: Assemble the unified model for this version
                        UnifiedBackupVersionModel versionModel = new UnifiedBackupVersionModel();
                        // The id of the entry is the numeric version of the first log, which may
                        // be null.
                        versionModel.setId(logs.get(0).getVersion());
                        versionModel.setVersionId(versionId);
                        // Safely add the string representation of the LocalDateTime
                        versionModel.setBackupTime(backupTimeFormatted != null ? backupTimeFormatted.toString() : "N/A");
                        versionModel.setFiles(files);

                        backupVersionList.add(versionModel); // Add to the final list
                    }
                }
            }

            returnValue.setStatus(Constants.Error.OK);
            returnValue.setMessage("Last 5 Backup Versions Retrieved");
            returnValue.setData(backupVersionList);

        } catch (Exception e) {
            logger.error("Error while fetching last 5 backup version list: ", e);
            // Any failure discards the partial list and returns an error status with no data set.
            returnValue.setStatus(Constants.Error.ERROR);
            returnValue.setMessage("Error while retrieving list");
            returnValue.setMessageDetail("Contact Administrator");
        }

        return returnValue;
    }

    // Helper method to format bytes into a readable string like "15.2 MB"
    private String formatSize(long sizeInBytes) {
        if (sizeInBytes < 1024) return sizeInBytes + " B";
        // Computes the binary magnitude from the highest set bit divided by 10, so 0 means bytes,
        // 1 means KiB, 2 means MiB, and so on. For example, 15,938,355 bytes has its top bit at
        // 23, which gives 23 / 10 = 2 and formats as "15.2 MB".
        int exp = (63 - Long.numberOfLeadingZeros(sizeInBytes)) / 10;
        // The letters string starts with a space so that index exp picks the prefix letter.
        // Long.MAX_VALUE reaches exp 6 at most, which is 'E', so the index never overruns.
        return String.format("%.1f %sB", (double) sizeInBytes / (1L << (exp * 10)), " KMGTPE".charAt(exp));
    }


}
