package com.welrozo.service.archiving.billingCdrHistorical.service;

import com.welrozo.helper.Constants;
import com.welrozo.service.archiving.billingCdrHistorical.model.RestoreResult;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.sql.DataSource;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.stereotype.Service;

/**
 * Service for restoring database tables from dump files to remote PostgreSQL
 * databases.
 * Uses business keys to determine whether to insert or update records.
 */
@Slf4j
@Service
public class TableRestoreService {

    /**
     * Every target database, local or remote, is reached with this application's own datasource
     * credentials. The placeholders fall back to their built-in defaults when the properties are
     * absent.
     */
    @Value("${spring.datasource.username:postgres}")
    private String dbUsername;

    @Value("${spring.datasource.password:postgres}")
    private String dbPassword;

    private final ObjectMapper objectMapper = new ObjectMapper();

    /**
     * Creates a dynamic DataSource for a remote PostgreSQL database with custom
     * port.
     *
     * @param ipAddress Remote server IP address
     * @param database  Database name
     * @param port      PostgreSQL port number
     * @return DataSource configured for the remote database
     */
    private DataSource createRemoteDataSource(String ipAddress, String database, int port) {
        // DriverManagerDataSource opens a new physical connection on every getConnection. Each
        // JdbcTemplate call below therefore connects afresh and commits on its own under the JDBC
        // default of auto-commit. No statement group shares a transaction.
        DriverManagerDataSource dataSource = new DriverManagerDataSource();
        dataSource.setDriverClassName("org.postgresql.Driver");
        dataSource.setUrl(String.format("jdbc:postgresql://%s:%d/%s", ipAddress, port, database));
        dataSource.setUsername(dbUsername);
        dataSource.setPassword(dbPassword);
        return dataSource;
    }

    /**
     * Restores all database tables with comprehensive sync on the default
     * PostgreSQL port 5432.
     *
     * @param ipAddress Remote server IP address
     * @param inputPath JSON file name (without .json extension) in the archive
     *                  directory.
     *                  File must contain all tables in a single JSON array structure.
     * @return RestoreResult containing detailed information about the restore
     *         operation
     */
    public RestoreResult restoreAllTables(String ipAddress, String inputPath) {
        // Use the default PostgreSQL port
        return restoreAllTables(ipAddress, inputPath, 5432);
    }

    /**
     * Restores all database tables from a single JSON file to a remote PostgreSQL
     * database with custom port.
     * The JSON file should contain all tables in a single JSON array structure.
     *
     * @param ipAddress Remote server IP address
     * @param inputPath JSON file name (without .json extension) in the archive
     *                  directory
     * @param port      PostgreSQL port number
     * @return RestoreResult containing detailed information about the restore
     *         operation
     */
    public RestoreResult restoreAllTables(String ipAddress, String inputPath, int port) {
        log.info("Starting table restore to remote database at {}:{}", ipAddress, port);
        RestoreResult result = new RestoreResult(ipAddress, port);

        try {
            // Read table configuration
            List<Map<String, Object>> tableConfigs = readTableConfiguration();
            // totalTables counts every configured entry, including those later skipped as not
            // import-ready.
            result.setTotalTables(tableConfigs.size());

            log.info("Found {} tables to restore", tableConfigs.size());

            // Construct the JSON file path: archive directory + inputPath + .json
            String fileName = Constants.CONFIG_ARCHIVE_PATH + "/" + inputPath + ".json";
            File jsonFile = new File(fileName);

            // This early return comes before the service restarts below, so none are started.
            if (!jsonFile.exists()) {
                log.error("JSON file not found: {}", jsonFile.getAbsolutePath());
                result.setConnectionSuccess(false);
                result.setConnectionError("JSON file not found: " + jsonFile.getAbsolutePath());
                result.addError("JSON file not found: " + jsonFile.getAbsolutePath());
                result.markComplete();
                return result;
            }

            // Read the JSON file once
            Map<String, Object> dumpData = objectMapper.readValue(
                    jsonFile,
                    new TypeReference<Map<String, Object>>() {
                    });

            // Test connection to the remote database with the first import-ready table
            boolean connectionTested = false;
            // Tables are restored in configuration-file order. Foreign key lookups read the target
            // database as it stands at that moment. A referenced table therefore has to appear
            // before any table whose foreignKeyMappings point at it, or its new rows will not be
            // found.
            for (Map<String, Object> config : tableConfigs) {
                String database = (String) config.get("database");
                String schema = (String) config.get("schema");
                String table = (String) config.get("table");
                String businessKey = (String) config.get("businessKey");
                List<String> keyFields = (List<String>) config.get("keyFields");
                Boolean isAutoGenerated = (Boolean) config.get("isAutoGenerated");
                Boolean isImportReady = (Boolean) config.get("isImportReady");
                List<Map<String, String>> foreignKeyMappings = (List<Map<String, String>>) config
                        .get("foreignKeyMappings");

                // Skip tables that are not import-ready
                if (isImportReady == null || !isImportReady) {
                    // isImportReady has to be present and true. A missing flag skips the table,
                    // and it is still counted in totalTables.
                    log.info("Skipping non-import-ready table {}.{}.{}", database, schema, table);
                    result.setSkippedCount(result.getSkippedCount() + 1);
                    continue;
                }

                // Test connection on first table
                if (!connectionTested) {
                    // Only the database of the first import-ready table is probed. Tables in other
                    // databases are not probed and fail one by one if unreachable. A failed probe
                    // returns at once, with no table results recorded.
                    try {
                        DataSource testDs = createRemoteDataSource(ipAddress, database, port);
                        try (Connection conn = testDs.getConnection()) {
                            result.setConnectionSuccess(true);
                            log.info("Successfully connected to database at {}:{}/{}", ipAddress, port, database);
                        }
                        connectionTested = true;
                    } catch (SQLException e) {
                        log.error("Failed to connect to database at {}:{}: {}", ipAddress, port, e.getMessage());
                        result.setConnectionSuccess(false);
                        result.setConnectionError("Connection failed: " + e.getMessage());
                        result.addError("Database connection failed: " + e.getMessage());
                        result.markComplete();
                        return result; // Stop if connection fails
                    }
                }

                // Create table result for this table
                RestoreResult.TableRestoreResult tableResult = new RestoreResult.TableRestoreResult(
                        database, schema, table);

                try {
                    // Because the preloaded dumpData is passed, the file is parsed only once.
                    // jsonFile is used only in log messages.
                    restoreTableWithResult(ipAddress, port, database, schema, table, businessKey,
                            jsonFile, keyFields, isAutoGenerated != null && isAutoGenerated,
                            foreignKeyMappings, dumpData, tableResult);
                    log.info("Successfully restored {}.{}.{} - Inserts: {}, Updates: {}, Deletes: {}, Skipped: {}",
                            database, schema, table,
                            tableResult.getInsertCount(), tableResult.getUpdateCount(),
                            tableResult.getDeleteCount(), tableResult.getSkipCount());
                } catch (Exception e) {
                    tableResult.setSuccess(false);
                    tableResult.setErrorMessage(e.getMessage());
                    log.error("Failed to restore {}.{}.{}: {}", database, schema, table, e.getMessage(), e);
                }

                // Add the table result to overall result
                result.addTableResult(tableResult);
            }

            log.info("Table restore completed. Success: {}, Failures: {}, Skipped: {}",
                    result.getSuccessCount(), result.getFailureCount(), result.getSkippedCount());

        } catch (Exception e) {
            log.error("Error during table restore: {}", e.getMessage(), e);
            result.setConnectionSuccess(false);
            result.setConnectionError(e.getMessage());
            result.addError("General error: " + e.getMessage());
        }

        // Restart services if they are enabled (separate thread for each service)
        String[] servicesToRestart = {
                "coral-ldap.service",
                "sipserver.service",
                "featuregateway.service",
                "trunkgateway.service",
                "coral-ims-v2.service",
                "coral-websocketservice.service"
        };

        // Restarts are launched even when tables failed or the general catch above ran. Only the
        // early returns, for a missing file or a failed connection probe, skip them. Each thread
        // is started and never joined, so the result is returned while restarts may still be
        // running, and their outcome appears only in the log.
        for (String serviceName : servicesToRestart) {
            // Create a separate thread for each service
            new Thread(() -> {
                try {
                    // Check if service is enabled
                    Process checkEnabledProcess = Runtime.getRuntime().exec(
                            new String[] { "systemctl", "is-enabled", serviceName });
                    checkEnabledProcess.waitFor();

                    // systemctl is-enabled exits with 0 only for enabled units. Disabled or
                    // unknown units are left alone.
                    if (checkEnabledProcess.exitValue() == 0) {
                        log.info("{} is enabled, restarting service...", serviceName);

                        // Restart the service
                        Process restartProcess = Runtime.getRuntime().exec(
                                new String[] { "systemctl", "restart", serviceName });

                        // Wait for the restart command to complete (but in separate thread)
                        restartProcess.waitFor();

                        if (restartProcess.exitValue() == 0) {
                            log.info("Successfully restarted {}", serviceName);
                        } else {
                            log.warn("Failed to restart {}, exit code: {}", serviceName, restartProcess.exitValue());
                        }
                    } else {
                        log.info("{} is not enabled, skipping restart", serviceName);
                    }
                } catch (Exception e) {
                    log.warn("Error checking/restarting {}: {}", serviceName, e.getMessage());
                }
            }, "ServiceRestart-" + serviceName).start();
        }

        result.markComplete();
        return result;
    }

    /**
     * Restores all database tables from a pre-loaded JSON data structure to a local
     * database.
     *
     * @param dumpData Pre-loaded JSON data containing all tables
     * @return RestoreResult containing detailed information about the restore
     *         operation
     */
    public RestoreResult restoreAllTablesFromData(Map<String, Object> dumpData) {
        // This is the path restore-local uses. It always targets the PostgreSQL on this host at
        // the default port, and unlike restoreAllTables it restarts no services.
        return restoreAllTablesFromData(dumpData, "127.0.0.1", 5432);
    }

    /**
     * Restores all database tables from a pre-loaded JSON data structure to a
     * remote database.
     *
     * @param dumpData Pre-loaded JSON data containing all tables
     * @param ipAddress Remote server IP address
     * @param port PostgreSQL port number
     * @return RestoreResult containing detailed information about the restore
     *         operation
     */
    public RestoreResult restoreAllTablesFromData(Map<String, Object> dumpData, String ipAddress, int port) {
        log.info("Starting table restore from JSON data to database at {}:{}", ipAddress, port);
        RestoreResult result = new RestoreResult(ipAddress, port);

        try {
            // Read table configuration
            List<Map<String, Object>> tableConfigs = readTableConfiguration();
            result.setTotalTables(tableConfigs.size());

            log.info("Found {} tables to restore", tableConfigs.size());

            // Validate dumpData is not null
            if (dumpData == null || dumpData.isEmpty()) {
                // Checked after the configuration is read, so totalTables is already filled in on
                // this early return.
                log.error("Dump data is null or empty");
                result.setConnectionSuccess(false);
                result.setConnectionError("Dump data is null or empty");
                result.addError("Dump data is null or empty");
                result.markComplete();
                return result;
            }

            // Test connection to the database with the first import-ready table
            boolean connectionTested = false;
            // Same ordering rule as the file-based restore. A referenced table has to be listed
            // before the tables that map foreign keys to it, because target IDs are read from the
            // database as it is at that point.
            for (Map<String, Object> config : tableConfigs) {
                String database = (String) config.get("database");
                String schema = (String) config.get("schema");
                String table = (String) config.get("table");
                String businessKey = (String) config.get("businessKey");
                List<String> keyFields = (List<String>) config.get("keyFields");
                Boolean isAutoGenerated = (Boolean) config.get("isAutoGenerated");
                Boolean isImportReady = (Boolean) config.get("isImportReady");
                List<Map<String, String>> foreignKeyMappings = (List<Map<String, String>>) config
                        .get("foreignKeyMappings");

                // Skip tables that are not import-ready
                if (isImportReady == null || !isImportReady) {
                    log.info("Skipping non-import-ready table {}.{}.{}", database, schema, table);
                    result.setSkippedCount(result.getSkippedCount() + 1);
                    continue;
                }

                // Test connection on first table
                if (!connectionTested) {
                    // Probes only the first import-ready table's database. A failure returns
                    // before any table result is added.
                    try {
                        DataSource testDs = createRemoteDataSource(ipAddress, database, port);
                        try (Connection conn = testDs.getConnection()) {
                            result.setConnectionSuccess(true);
                            log.info("Successfully connected to local database at {}:{}/{}", ipAddress, port, database);
                        }
                        connectionTested = true;
                    } catch (SQLException e) {
                        log.error("Failed to connect to local database at {}:{}: {}", ipAddress, port, e.getMessage());
                        result.setConnectionSuccess(false);
                        result.setConnectionError("Connection failed: " + e.getMessage());
                        result.addError("Database connection failed: " + e.getMessage());
                        result.markComplete();
                        return result; // Stop if connection fails
                    }
                }

                // Create table result for this table
                RestoreResult.TableRestoreResult tableResult = new RestoreResult.TableRestoreResult(
                        database, schema, table);

                try {
                    restoreTableFromDataWithResult(ipAddress, port, database, schema, table, businessKey,
                            keyFields, isAutoGenerated != null && isAutoGenerated,
                            foreignKeyMappings, dumpData, tableResult);
                    log.info("Successfully restored {}.{}.{} - Inserts: {}, Updates: {}, Deletes: {}, Skipped: {}",
                            database, schema, table,
                            tableResult.getInsertCount(), tableResult.getUpdateCount(),
                            tableResult.getDeleteCount(), tableResult.getSkipCount());
                } catch (Exception e) {
                    tableResult.setSuccess(false);
                    tableResult.setErrorMessage(e.getMessage());
                    log.error("Failed to restore {}.{}.{}: {}", database, schema, table, e.getMessage(), e);
                }

                // Add the table result to overall result
                result.addTableResult(tableResult);
            }

            log.info("Table restore from data completed. Success: {}, Failures: {}, Skipped: {}",
                    result.getSuccessCount(), result.getFailureCount(), result.getSkippedCount());

        } catch (Exception e) {
            log.error("Error during table restore from data: {}", e.getMessage(), e);
            result.setConnectionSuccess(false);
            result.setConnectionError(e.getMessage());
            result.addError("General error: " + e.getMessage());
        }

        result.markComplete();
        return result;
    }

    /**
     * Restores a single table from a pre-loaded JSON data structure.
     * Performs comprehensive sync: deletes missing records, inserts new ones, and
     * updates changed ones.
     * Note: Only works - if there is a businessKey field defined. if no businessKey
     * found it will falls back to TRUNCATE + INSERT approach.
     *
     * @param ipAddress              Remote server IP address
     * @param port                   PostgreSQL port number
     * @param database               Database name
     * @param schema                 Schema name
     * @param table                  Table name
     * @param businessKey            Comma-separated list of business key column
     *                               names
     * @param keyFields              List of key field names to preserve in UPDATE
     *                               operations
     * @param isAutoGenerated        Whether primary keys are auto-generated
     * @param foreignKeyMappings     List of foreign key reference mappings
     * @param dumpData               Pre-loaded JSON data structure
     * @param tableResult            Result object to track detailed operations
     */
    private void restoreTableFromDataWithResult(String ipAddress, int port, String database, String schema, String table,
            String businessKey, List<String> keyFields, boolean isAutoGenerated,
            List<Map<String, String>> foreignKeyMappings, Map<String, Object> dumpData,
            RestoreResult.TableRestoreResult tableResult) {
        log.info("Restoring table {}.{}.{} from data with comprehensive sync", database, schema, table);

        try {
            // Find the table in the pre-loaded data structure
            List<Map<String, Object>> tables = (List<Map<String, Object>>) dumpData.get("tables");
            // A missing "tables" key fails each configured table separately.
            if (tables == null) {
                log.warn("No 'tables' array found in dump data");
                tableResult.setSuccess(false);
                tableResult.setErrorMessage("No 'tables' array found in dump data");
                return;
            }

            // Find the specific table in the tables array
            Map<String, Object> tableData = null;
            // The first entry matching database, schema and table wins, and later duplicates in
            // the dump are ignored. A null name in the configuration makes equals throw, which is
            // caught below as an unexpected error.
            for (Map<String, Object> tbl : tables) {
                if (database.equals(tbl.get("database")) &&
                        schema.equals(tbl.get("schema")) &&
                        table.equals(tbl.get("table"))) {
                    tableData = tbl;
                    break;
                }
            }

            if (tableData == null) {
                log.warn("Table {}.{}.{} not found in dump data", database, schema, table);
                tableResult.setSuccess(false);
                tableResult.setErrorMessage("Table not found in dump data");
                return;
            }

            // Extract the data array from the table object
            List<Map<String, Object>> sourceRecords = (List<Map<String, Object>>) tableData.get("data");
            // A table entry without "data" counts as zero source rows. In keyed mode that deletes
            // every keyed target row, and in truncate mode it empties the table.
            if (sourceRecords == null) {
                sourceRecords = new ArrayList<>();
            }
            // Captured before foreign key resolution replaces sourceRecords. buildKeepMap needs
            // the unresolved rows so that records dropped by resolution do not cause their target
            // rows to be deleted.
            List<Map<String, Object>> rawSourceRecords = sourceRecords;

            // Create DataSource and JdbcTemplate for TARGET database
            DataSource remoteDataSource = createRemoteDataSource(ipAddress, database, port);
            JdbcTemplate jdbcTemplate = new JdbcTemplate(remoteDataSource);
            String fullTableName = schema + "." + table;

            // Step 1: Resolve Foreign Key References (if mappings exist)
            if (foreignKeyMappings != null && !foreignKeyMappings.isEmpty()) {
                // Runs before the branch below, so both truncate mode and keyed mode work with
                // target IDs. Records with an unresolved reference are removed from sourceRecords
                // here and are neither inserted nor updated.
                log.info("Resolving foreign key references for {} mappings in {}", foreignKeyMappings.size(),
                        fullTableName);
                sourceRecords = resolveForeignKeyReferences(sourceRecords, foreignKeyMappings, dumpData, ipAddress,
                        port);
            }

            // If no business key, use simple TRUNCATE + INSERT approach
            if (businessKey == null || businessKey.trim().isEmpty()) {
                // Without a business key there is nothing to match on, so the table is emptied and
                // refilled. Deletes are never counted in this mode.
                truncateAndInsertAllWithResult(jdbcTemplate, schema, table, sourceRecords, keyFields, isAutoGenerated,
                        tableResult);
                return;
            }

            // Step 2: Fetch all existing records from target database
            List<Map<String, Object>> targetRecords = readAllRecords(jdbcTemplate, fullTableName);
            // When the target read failed, targetRecords is empty. Every source row is then
            // attempted as an insert, and nothing is deleted.
            log.info("Source records: {}, Target records: {}", sourceRecords.size(), targetRecords.size());

            // Fetch column types for type casting
            Map<String, String> columnTypes = getColumnTypes(jdbcTemplate, schema, table);
            log.debug("Fetched {} column types for {}", columnTypes.size(), fullTableName);

            // Step 3: Build maps with composite key
            List<String> matchKeyFields = parseBusinessKey(businessKey);
            log.debug("Using composite business key fields: {}", matchKeyFields);

            // Both sides are keyed with the same composite string. Rows with a null in any key
            // field are left out, so such source rows are never written and such target rows are
            // never deleted. When two rows share a key, the last one wins.
            Map<String, Map<String, Object>> sourceMap = buildRecordMap(sourceRecords, matchKeyFields);
            Map<String, Map<String, Object>> targetMap = buildRecordMap(targetRecords, matchKeyFields);

            // Step 4: Process operations
            // Process all source records (INSERT or UPDATE)
            for (Map.Entry<String, Map<String, Object>> entry : sourceMap.entrySet()) {
                String compositeKey = entry.getKey();
                Map<String, Object> sourceRecord = entry.getValue();

                try {
                    if (targetMap.containsKey(compositeKey)) {
                        // Record exists - check if it needs update
                        Map<String, Object> targetRecord = targetMap.get(compositeKey);
                        // Unchanged rows count as skips. A changed row whose UPDATE fails is also
                        // counted as a skip and is recorded as an operation error.
                        if (hasChanges(sourceRecord, targetRecord, keyFields)) {
                            OperationResultWithError opResult = updateRecordWithResult(jdbcTemplate, fullTableName, sourceRecord, matchKeyFields,
                                    keyFields, isAutoGenerated, columnTypes);
                            if (opResult.operationType == OperationType.UPDATE) {
                                tableResult.setUpdateCount(tableResult.getUpdateCount() + 1);
                            } else {
                                tableResult.setSkipCount(tableResult.getSkipCount() + 1);
                                if (opResult.errorMessage != null) {
                                    tableResult.addOperationError(new RestoreResult.OperationError(
                                            RestoreResult.OperationType.UPDATE, compositeKey, opResult.errorMessage, opResult.sqlState));
                                }
                            }
                        } else {
                            log.debug("No changes for composite key {} in {}", compositeKey, fullTableName);
                            tableResult.setSkipCount(tableResult.getSkipCount() + 1);
                        }
                    } else {
                        // New record - insert it
                        OperationResultWithError opResult = insertRecordWithResult(jdbcTemplate, fullTableName, sourceRecord, keyFields,
                                isAutoGenerated, columnTypes);
                        if (opResult.operationType == OperationType.INSERT) {
                            tableResult.setInsertCount(tableResult.getInsertCount() + 1);
                        } else {
                            tableResult.setSkipCount(tableResult.getSkipCount() + 1);
                            if (opResult.errorMessage != null) {
                                tableResult.addOperationError(new RestoreResult.OperationError(
                                        RestoreResult.OperationType.INSERT, compositeKey, opResult.errorMessage, opResult.sqlState));
                            }
                        }
                    }
                } catch (Exception e) {
                    // Exceptions thrown outside the helpers are recorded as INSERT errors,
                    // whatever operation was intended.
                    log.error("Failed to process record with composite key {} in {}: {}", compositeKey, fullTableName,
                            e.getMessage());
                    tableResult.setSkipCount(tableResult.getSkipCount() + 1);
                    tableResult.addOperationError(new RestoreResult.OperationError(
                            RestoreResult.OperationType.INSERT, compositeKey, e.getMessage()));
                }
            }

            // Process target records not in source (DELETE)
            Map<String, Map<String, Object>> keepMap = buildKeepMap(rawSourceRecords, sourceMap, matchKeyFields,
                    foreignKeyMappings);
            // targetMap was read before any insert, so rows inserted in this pass are never
            // candidates for deletion. A target row survives only if its key is in keepMap.
            for (Map.Entry<String, Map<String, Object>> entry : targetMap.entrySet()) {
                String compositeKey = entry.getKey();
                Map<String, Object> targetRecord = entry.getValue();

                if (!keepMap.containsKey(compositeKey)) {
                    try {
                        // Delete using all business key field values
                        StringBuilder whereClause = new StringBuilder();
                        List<Object> whereValues = new ArrayList<>();
                        // Deletes by the target row's own business-key values. These are non-null
                        // because buildRecordMap dropped rows with nulls, and they are bound
                        // exactly as JDBC returned them.
                        for (int i = 0; i < matchKeyFields.size(); i++) {
                            if (i > 0)
                                whereClause.append(" AND ");
                            String field = matchKeyFields.get(i);
                            whereClause.append(quoteIdentifier(field)).append(" = ?");
                            whereValues.add(targetRecord.get(field));
                        }

                        String deleteSql = String.format("DELETE FROM %s WHERE %s", fullTableName, whereClause);
                        jdbcTemplate.update(deleteSql, whereValues.toArray());
                        tableResult.setDeleteCount(tableResult.getDeleteCount() + 1);
                        log.debug("Deleted record with composite key {} from {}", compositeKey, fullTableName);
                    } catch (Exception e) {
                        log.error("Failed to delete record with composite key {} from {}: {}", compositeKey, fullTableName,
                                e.getMessage());
                        tableResult.addOperationError(new RestoreResult.OperationError(
                                RestoreResult.OperationType.DELETE, compositeKey, e.getMessage()));
                    }
                }
            }

            // The success rule that follows: a table passes if it has no operation errors, or if
            // at least one insert, update or delete went through. For example, 1 insert with 4
            // failed updates still passes, while 0 writes with 1 error fails.
            log.info("Comprehensive sync completed for {}. Inserted: {}, Updated: {}, Deleted: {}, Skipped: {}, Errors: {}",
                    fullTableName, tableResult.getInsertCount(), tableResult.getUpdateCount(),
                    tableResult.getDeleteCount(), tableResult.getSkipCount(), tableResult.getOperationErrors().size());

            // Set success status
            tableResult.setSuccess(!tableResult.hasOperationErrors() ||
                    (tableResult.getInsertCount() + tableResult.getUpdateCount() + tableResult.getDeleteCount()) > 0);

        } catch (Exception e) {
            log.error("Unexpected error restoring table {}.{}.{}: {}", database, schema, table, e.getMessage(), e);
            tableResult.setSuccess(false);
            tableResult.setErrorMessage("Unexpected error: " + e.getMessage());
        }
    }

    /**
     * Restores a single table from a JSON dump file.
     * Performs comprehensive sync: deletes missing records, inserts new ones, and
     * updates changed ones.
     * Note: Only works - if there is a businessKey field defined. if no businessKey
     * found it will falls back to TRUNCATE + INSERT approach.
     *
     * @param ipAddress              Remote server IP address
     * @param port                   PostgreSQL port number
     * @param database               Database name
     * @param schema                 Schema name
     * @param table                  Table name
     * @param businessKey            Comma-separated list of business key column
     *                               names
     * @param jsonFile               JSON dump file containing table data
     */
    public void restoreTable(String ipAddress, int port, String database, String schema, String table,
            String businessKey, File jsonFile) {
        restoreTable(ipAddress, port, database, schema, table, businessKey, jsonFile, null, false, null, null);
    }

    /**
     * Restores a single table from a JSON dump file with key field settings.
     */
    public void restoreTable(String ipAddress, int port, String database, String schema, String table,
            String businessKey, File jsonFile, List<String> keyFields, boolean isAutoGenerated) {
        restoreTable(ipAddress, port, database, schema, table, businessKey, jsonFile, keyFields, isAutoGenerated, null,
                null);
    }

    /**
     * Restores a single table from a JSON dump file or from pre-loaded dump data.
     * Performs comprehensive sync: deletes missing records, inserts new ones, and
     * updates changed ones.
     */
    public void restoreTable(String ipAddress, int port, String database, String schema, String table,
            String businessKey, File jsonFile, List<String> keyFields, boolean isAutoGenerated,
            List<Map<String, String>> foreignKeyMappings, Map<String, Object> preloadedDumpData) {
        // Unlike the WithResult variants, this version reports only through the log. Only
        // IOException is caught here, so runtime errors, such as a failed target lookup during
        // foreign key resolution, propagate to the caller.
        log.info("Restoring table {}.{}.{} from {} with comprehensive sync", database, schema, table,
                jsonFile.getName());

        try {
            // Read the JSON dump file or use preloaded data
            Map<String, Object> dumpData;
            if (preloadedDumpData != null) {
                dumpData = preloadedDumpData;
            } else {
                dumpData = objectMapper.readValue(jsonFile, new TypeReference<Map<String, Object>>() {
                });
            }

            // Find the table in the JSON structure
            List<Map<String, Object>> tables = (List<Map<String, Object>>) dumpData.get("tables");
            if (tables == null) {
                log.warn("No 'tables' array found in JSON file: {}", jsonFile.getName());
                return;
            }

            // Find the specific table in the tables array
            Map<String, Object> tableData = null;
            for (Map<String, Object> tbl : tables) {
                if (database.equals(tbl.get("database")) &&
                        schema.equals(tbl.get("schema")) &&
                        table.equals(tbl.get("table"))) {
                    tableData = tbl;
                    break;
                }
            }

            if (tableData == null) {
                log.warn("Table {}.{}.{} not found in JSON file: {}", database, schema, table, jsonFile.getName());
                return;
            }

            // Extract the data array from the table object
            List<Map<String, Object>> sourceRecords = (List<Map<String, Object>>) tableData.get("data");
            if (sourceRecords == null) {
                sourceRecords = new ArrayList<>();
            }
            List<Map<String, Object>> rawSourceRecords = sourceRecords;

            // Create DataSource and JdbcTemplate for TARGET database
            DataSource remoteDataSource = createRemoteDataSource(ipAddress, database, port);
            JdbcTemplate jdbcTemplate = new JdbcTemplate(remoteDataSource);
            String fullTableName = schema + "." + table;

            // Step 1: Resolve Foreign Key References (if mappings exist)
            if (foreignKeyMappings != null && !foreignKeyMappings.isEmpty()) {
                log.info("Resolving foreign key references for {} mappings in {}", foreignKeyMappings.size(),
                        fullTableName);
                sourceRecords = resolveForeignKeyReferences(sourceRecords, foreignKeyMappings, dumpData, ipAddress,
                        port);
            }

            // If no business key, use simple TRUNCATE + INSERT approach
            if (businessKey == null || businessKey.trim().isEmpty()) {
                truncateAndInsertAll(jdbcTemplate, schema, table, sourceRecords, keyFields, isAutoGenerated);
                return;
            }

            // Step 2: Fetch all existing records from target database
            List<Map<String, Object>> targetRecords = readAllRecords(jdbcTemplate, fullTableName);
            log.info("Source records: {}, Target records: {}", sourceRecords.size(), targetRecords.size());

            // Fetch column types for type casting
            Map<String, String> columnTypes = getColumnTypes(jdbcTemplate, schema, table);
            log.debug("Fetched {} column types for {}", columnTypes.size(), fullTableName);

            // Step 3: Build maps with composite key
            List<String> matchKeyFields = parseBusinessKey(businessKey);
            log.debug("Using composite business key fields: {}", matchKeyFields);

            Map<String, Map<String, Object>> sourceMap = buildRecordMap(sourceRecords, matchKeyFields);
            Map<String, Map<String, Object>> targetMap = buildRecordMap(targetRecords, matchKeyFields);

            // Step 4: Process operations
            int insertCount = 0;
            int updateCount = 0;
            int deleteCount = 0;
            int skipCount = 0;

            // Log the composite keys of both sides for m_userrole
            if (table.equals("m_userrole")) {
                log.debug("Source Map Keys for m_userrole: {}", sourceMap.keySet());
                log.debug("Target Map Keys for m_userrole: {}", targetMap.keySet());
            }

            // Process all source records (INSERT or UPDATE)
            for (Map.Entry<String, Map<String, Object>> entry : sourceMap.entrySet()) {
                String compositeKey = entry.getKey();
                Map<String, Object> sourceRecord = entry.getValue();

                try {
                    if (targetMap.containsKey(compositeKey)) {
                        // Record exists - check if it needs update
                        Map<String, Object> targetRecord = targetMap.get(compositeKey);
                        if (hasChanges(sourceRecord, targetRecord, keyFields)) {
                            OperationType result = updateRecord(jdbcTemplate, fullTableName, sourceRecord, matchKeyFields,
                                    keyFields, isAutoGenerated, columnTypes);
                            if (result == OperationType.UPDATE) {
                                updateCount++;
                            } else {
                                skipCount++;
                            }
                        } else {
                            log.debug("No changes for composite key {} in {}", compositeKey, fullTableName);
                            skipCount++;
                        }
                    } else {
                        // New record - insert it
                        OperationType result = insertRecord(jdbcTemplate, fullTableName, sourceRecord, keyFields,
                                isAutoGenerated, columnTypes);
                        if (result == OperationType.INSERT) {
                            insertCount++;
                        } else {
                            skipCount++;
                        }
                    }
                } catch (Exception e) {
                    log.error("Failed to process record with composite key {} in {}: {}", compositeKey, fullTableName,
                            e.getMessage());
                    skipCount++;
                }
            }

            // Process target records not in source (DELETE)
            Map<String, Map<String, Object>> keepMap = buildKeepMap(rawSourceRecords, sourceMap, matchKeyFields,
                    foreignKeyMappings);
            for (Map.Entry<String, Map<String, Object>> entry : targetMap.entrySet()) {
                String compositeKey = entry.getKey();
                Map<String, Object> targetRecord = entry.getValue();

                if (!keepMap.containsKey(compositeKey)) {
                    try {
                        // Delete using all business key field values
                        StringBuilder whereClause = new StringBuilder();
                        List<Object> whereValues = new ArrayList<>();
                        for (int i = 0; i < matchKeyFields.size(); i++) {
                            if (i > 0)
                                whereClause.append(" AND ");
                            String field = matchKeyFields.get(i);
                            whereClause.append(quoteIdentifier(field)).append(" = ?");
                            whereValues.add(targetRecord.get(field));
                        }

                        String deleteSql = String.format("DELETE FROM %s WHERE %s", fullTableName, whereClause);
                        jdbcTemplate.update(deleteSql, whereValues.toArray());
                        deleteCount++;
                        log.debug("Deleted record with composite key {} from {}", compositeKey, fullTableName);
                    } catch (Exception e) {
                        log.error("Failed to delete record with composite key {} from {}: {}", compositeKey, fullTableName,
                                e.getMessage());
                    }
                }
            }

            log.info("Comprehensive sync completed for {}. Inserted: {}, Updated: {}, Deleted: {}, Skipped: {}",
                    fullTableName, insertCount, updateCount, deleteCount, skipCount);

        } catch (IOException e) {
            log.error("Failed to read JSON file {}: {}", jsonFile.getName(), e.getMessage());
        }
    }

    /**
     * Helper method to restore table and track operations in a TableRestoreResult.
     */
    private void restoreTableWithResult(String ipAddress, int port, String database, String schema, String table,
            String businessKey, File jsonFile, List<String> keyFields, boolean isAutoGenerated,
            List<Map<String, String>> foreignKeyMappings, Map<String, Object> preloadedDumpData,
            RestoreResult.TableRestoreResult tableResult) {
        // Same algorithm as restoreTableFromDataWithResult. The dump is read from jsonFile only
        // when no preloaded data is given. jsonFile has to be non-null in every case, because its
        // name is logged first.
        log.info("Restoring table {}.{}.{} from {} with comprehensive sync", database, schema, table,
                jsonFile.getName());

        try {
            // Read the JSON dump file or use preloaded data
            Map<String, Object> dumpData;
            if (preloadedDumpData != null) {
                dumpData = preloadedDumpData;
            } else {
                dumpData = objectMapper.readValue(jsonFile, new TypeReference<Map<String, Object>>() {
                });
            }

            // Find the table in the JSON structure
            List<Map<String, Object>> tables = (List<Map<String, Object>>) dumpData.get("tables");
            if (tables == null) {
                log.warn("No 'tables' array found in JSON file: {}", jsonFile.getName());
                tableResult.setSuccess(false);
                tableResult.setErrorMessage("No 'tables' array found in JSON file");
                return;
            }

            // Find the specific table
            Map<String, Object> tableData = null;
            for (Map<String, Object> tbl : tables) {
                if (database.equals(tbl.get("database")) &&
                        schema.equals(tbl.get("schema")) &&
                        table.equals(tbl.get("table"))) {
                    tableData = tbl;
                    break;
                }
            }

            if (tableData == null) {
                log.warn("Table {}.{}.{} not found in JSON file: {}", database, schema, table, jsonFile.getName());
                tableResult.setSuccess(false);
                tableResult.setErrorMessage("Table not found in JSON file");
                return;
            }

            // Extract the data array
            List<Map<String, Object>> sourceRecords = (List<Map<String, Object>>) tableData.get("data");
            if (sourceRecords == null) {
                sourceRecords = new ArrayList<>();
            }
            List<Map<String, Object>> rawSourceRecords = sourceRecords;

            // Create DataSource and JdbcTemplate
            DataSource remoteDataSource = createRemoteDataSource(ipAddress, database, port);
            JdbcTemplate jdbcTemplate = new JdbcTemplate(remoteDataSource);
            String fullTableName = schema + "." + table;

            // Resolve Foreign Key References
            if (foreignKeyMappings != null && !foreignKeyMappings.isEmpty()) {
                log.info("Resolving foreign key references for {} mappings in {}", foreignKeyMappings.size(),
                        fullTableName);
                sourceRecords = resolveForeignKeyReferences(sourceRecords, foreignKeyMappings, dumpData, ipAddress,
                        port);
            }

            // If no business key, use simple TRUNCATE + INSERT approach
            if (businessKey == null || businessKey.trim().isEmpty()) {
                truncateAndInsertAllWithResult(jdbcTemplate, schema, table, sourceRecords, keyFields, isAutoGenerated,
                        tableResult);
                return;
            }

            // Fetch all existing records
            List<Map<String, Object>> targetRecords = readAllRecords(jdbcTemplate, fullTableName);
            log.info("Source records: {}, Target records: {}", sourceRecords.size(), targetRecords.size());

            // Fetch column types
            Map<String, String> columnTypes = getColumnTypes(jdbcTemplate, schema, table);
            log.debug("Fetched {} column types for {}", columnTypes.size(), fullTableName);

            // Build maps with composite key
            List<String> matchKeyFields = parseBusinessKey(businessKey);
            log.debug("Using composite business key fields: {}", matchKeyFields);

            Map<String, Map<String, Object>> sourceMap = buildRecordMap(sourceRecords, matchKeyFields);
            Map<String, Map<String, Object>> targetMap = buildRecordMap(targetRecords, matchKeyFields);

            // Process operations
            for (Map.Entry<String, Map<String, Object>> entry : sourceMap.entrySet()) {
                String compositeKey = entry.getKey();
                Map<String, Object> sourceRecord = entry.getValue();

                try {
                    if (targetMap.containsKey(compositeKey)) {
                        Map<String, Object> targetRecord = targetMap.get(compositeKey);
                        if (hasChanges(sourceRecord, targetRecord, keyFields)) {
                            OperationResultWithError opResult = updateRecordWithResult(jdbcTemplate, fullTableName, sourceRecord, matchKeyFields,
                                    keyFields, isAutoGenerated, columnTypes);
                            if (opResult.operationType == OperationType.UPDATE) {
                                tableResult.setUpdateCount(tableResult.getUpdateCount() + 1);
                            } else {
                                tableResult.setSkipCount(tableResult.getSkipCount() + 1);
                                if (opResult.errorMessage != null) {
                                    tableResult.addOperationError(new RestoreResult.OperationError(
                                            RestoreResult.OperationType.UPDATE, compositeKey, opResult.errorMessage, opResult.sqlState));
                                }
                            }
                        } else {
                            log.debug("No changes for composite key {} in {}", compositeKey, fullTableName);
                            tableResult.setSkipCount(tableResult.getSkipCount() + 1);
                        }
                    } else {
                        OperationResultWithError opResult = insertRecordWithResult(jdbcTemplate, fullTableName, sourceRecord, keyFields,
                                isAutoGenerated, columnTypes);
                        if (opResult.operationType == OperationType.INSERT) {
                            tableResult.setInsertCount(tableResult.getInsertCount() + 1);
                        } else {
                            tableResult.setSkipCount(tableResult.getSkipCount() + 1);
                            if (opResult.errorMessage != null) {
                                tableResult.addOperationError(new RestoreResult.OperationError(
                                        RestoreResult.OperationType.INSERT, compositeKey, opResult.errorMessage, opResult.sqlState));
                            }
                        }
                    }
                } catch (Exception e) {
                    log.error("Failed to process record with composite key {} in {}: {}", compositeKey, fullTableName,
                            e.getMessage());
                    tableResult.setSkipCount(tableResult.getSkipCount() + 1);
                    tableResult.addOperationError(new RestoreResult.OperationError(
                            RestoreResult.OperationType.INSERT, compositeKey, e.getMessage()));
                }
            }

            // Process deletes
            Map<String, Map<String, Object>> keepMap = buildKeepMap(rawSourceRecords, sourceMap, matchKeyFields,
                    foreignKeyMappings);
            for (Map.Entry<String, Map<String, Object>> entry : targetMap.entrySet()) {
                String compositeKey = entry.getKey();
                Map<String, Object> targetRecord = entry.getValue();

                if (!keepMap.containsKey(compositeKey)) {
                    try {
                        StringBuilder whereClause = new StringBuilder();
                        List<Object> whereValues = new ArrayList<>();
                        for (int i = 0; i < matchKeyFields.size(); i++) {
                            if (i > 0)
                                whereClause.append(" AND ");
                            String field = matchKeyFields.get(i);
                            whereClause.append(quoteIdentifier(field)).append(" = ?");
                            whereValues.add(targetRecord.get(field));
                        }

                        String deleteSql = String.format("DELETE FROM %s WHERE %s", fullTableName, whereClause);
                        jdbcTemplate.update(deleteSql, whereValues.toArray());
                        tableResult.setDeleteCount(tableResult.getDeleteCount() + 1);
                        log.debug("Deleted record with composite key {} from {}", compositeKey, fullTableName);
                    } catch (Exception e) {
                        log.error("Failed to delete record with composite key {} from {}: {}", compositeKey, fullTableName,
                                e.getMessage());
                        tableResult.addOperationError(new RestoreResult.OperationError(
                                RestoreResult.OperationType.DELETE, compositeKey, e.getMessage()));
                    }
                }
            }

            log.info("Comprehensive sync completed for {}. Inserted: {}, Updated: {}, Deleted: {}, Skipped: {}, Errors: {}",
                    fullTableName, tableResult.getInsertCount(), tableResult.getUpdateCount(),
                    tableResult.getDeleteCount(), tableResult.getSkipCount(), tableResult.getOperationErrors().size());

            // Set success status
            tableResult.setSuccess(!tableResult.hasOperationErrors() ||
                    (tableResult.getInsertCount() + tableResult.getUpdateCount() + tableResult.getDeleteCount()) > 0);

        } catch (IOException e) {
            log.error("Failed to read JSON file {}: {}", jsonFile.getName(), e.getMessage());
            tableResult.setSuccess(false);
            tableResult.setErrorMessage("Failed to read JSON file: " + e.getMessage());
        } catch (Exception e) {
            log.error("Unexpected error restoring table {}.{}.{}: {}", database, schema, table, e.getMessage(), e);
            tableResult.setSuccess(false);
            tableResult.setErrorMessage("Unexpected error: " + e.getMessage());
        }
    }

    /**
     * Helper to track the operation type and any error details.
     */
    private static class OperationResultWithError {
        /**
         * errorMessage stays null on success and on a SKIP with no columns to update. Callers
         * record an operation error only when it is set.
         */
        OperationType operationType;
        String errorMessage;
        String sqlState;

        OperationResultWithError(OperationType operationType) {
            this.operationType = operationType;
        }

        OperationResultWithError(OperationType operationType, String errorMessage, String sqlState) {
            this.operationType = operationType;
            this.errorMessage = errorMessage;
            this.sqlState = sqlState;
        }
    }

    /**
     * Updates an existing record with detailed error tracking.
     */
    private OperationResultWithError updateRecordWithResult(JdbcTemplate jdbcTemplate, String tableName,
            Map<String, Object> record, List<String> matchKeyFields, List<String> keyFields,
            boolean isAutoGenerated, Map<String, String> columnTypes) {
        try {
            StringBuilder sql = new StringBuilder("UPDATE ").append(tableName).append(" SET ");
            List<Object> values = new ArrayList<>();

            int columnCount = 0;
            for (Map.Entry<String, Object> entry : record.entrySet()) {
                String column = entry.getKey();
                // Skip key fields if auto-generated, createdon, and createdby
                if ((isAutoGenerated && keyFields != null && keyFields.contains(column)) ||
                        column.equals("createdon") || column.equals("createdby")) {
                    continue;
                }

                if (columnCount > 0) {
                    sql.append(", ");
                }
                sql.append(quoteIdentifier(column)).append(" = ?");
                values.add(convertValue(entry.getValue(), columnTypes.get(column)));
                columnCount++;
            }

            // Reached only when every column was excluded. It is reported as a skip with no error.
            if (columnCount == 0) {
                log.debug("No columns to update for record in {}", tableName);
                return new OperationResultWithError(OperationType.SKIP);
            }

            sql.append(" WHERE ");
            for (int i = 0; i < matchKeyFields.size(); i++) {
                if (i > 0)
                    sql.append(" AND ");
                String field = matchKeyFields.get(i);
                sql.append(quoteIdentifier(field)).append(" = ?");
                // WHERE values are bound exactly as they came from the record, without
                // convertValue.
                values.add(record.get(field));
            }

            jdbcTemplate.update(sql.toString(), values.toArray());
            log.debug("Updated record in {} with composite key", tableName);
            return new OperationResultWithError(OperationType.UPDATE);
        } catch (Exception e) {
            log.error("Failed to update record in {}: {}", tableName, e.getMessage());
            String sqlState = null;
            // JdbcTemplate reports SQL failures as a DataAccessException with the driver's
            // SQLException as its cause, and that is where the SQLSTATE comes from. Other failures
            // leave it null.
            if (e.getCause() instanceof SQLException) {
                sqlState = ((SQLException) e.getCause()).getSQLState();
            }
            return new OperationResultWithError(OperationType.SKIP, e.getMessage(), sqlState);
        }
    }

    /**
     * Inserts a new record with detailed error tracking.
     */
    private OperationResultWithError insertRecordWithResult(JdbcTemplate jdbcTemplate, String tableName,
            Map<String, Object> record, List<String> keyFields, boolean isAutoGenerated,
            Map<String, String> columnTypes) {
        try {
            StringBuilder columns = new StringBuilder();
            StringBuilder placeholders = new StringBuilder();
            List<Object> values = new ArrayList<>();

            int columnCount = 0;
            for (Map.Entry<String, Object> entry : record.entrySet()) {
                String column = entry.getKey();
                // Skip key fields if auto-generated
                if (isAutoGenerated && keyFields != null && keyFields.contains(column)) {
                    continue;
                }

                if (columnCount > 0) {
                    columns.append(", ");
                    placeholders.append(", ");
                }
                columns.append(quoteIdentifier(column));
                placeholders.append("?");
                values.add(convertValue(entry.getValue(), columnTypes.get(column)));
                columnCount++;
            }

            String sql = String.format(
                    "INSERT INTO %s (%s) VALUES (%s)",
                    tableName, columns, placeholders);
            jdbcTemplate.update(sql, values.toArray());
            log.debug("Inserted new record into {}", tableName);
            return new OperationResultWithError(OperationType.INSERT);
        } catch (Exception e) {
            log.error("Failed to insert record into {}: {}", tableName, e.getMessage());
            String sqlState = null;
            if (e.getCause() instanceof SQLException) {
                sqlState = ((SQLException) e.getCause()).getSQLState();
            }
            return new OperationResultWithError(OperationType.SKIP, e.getMessage(), sqlState);
        }
    }

    /**
     * Reads all records from a table.
     */
    private List<Map<String, Object>> readAllRecords(JdbcTemplate jdbcTemplate, String tableName) {
        try {
            // tableName is schema.table without quotes, so PostgreSQL folds it to lower case,
            // unlike the quoted column names.
            String sql = String.format("SELECT * FROM %s", tableName);
            return jdbcTemplate.queryForList(sql);
        } catch (Exception e) {
            // Table might not exist yet
            log.warn("Failed to read records from {}: {}. Assuming empty table.", tableName, e.getMessage());
            // Any failure, not only a missing table, yields an empty list.
            return new ArrayList<>();
        }
    }

    /**
     * Simple TRUNCATE + INSERT approach for tables without business keys.
     * 
     * @param jdbcTemplate    JdbcTemplate for database operations
     * @param schema          Schema name
     * @param table           Table name
     * @param sourceRecords   List of records to insert
     * @param keyFields       List of key field names (for auto-generated keys)
     * @param isAutoGenerated Whether keys are auto-generated
     */
    private void truncateAndInsertAll(JdbcTemplate jdbcTemplate, String schema, String table,
            List<Map<String, Object>> sourceRecords, List<String> keyFields, boolean isAutoGenerated) {
        String tableName = schema + "." + table;
        log.info("No business key defined for {}. Using TRUNCATE + INSERT approach.", tableName);

        try {
            // Fetch column types for type casting
            Map<String, String> columnTypes = getColumnTypes(jdbcTemplate, schema, table);

            // Truncate the table
            String truncateSql = String.format("TRUNCATE TABLE %s CASCADE", tableName);
            // CASCADE makes PostgreSQL also truncate every table with a foreign key referencing
            // this one. The truncate and each insert are separate statements, so a failure after
            // this point leaves the table holding only the rows inserted so far.
            jdbcTemplate.execute(truncateSql);
            log.info("Truncated table {}", tableName);

            int insertCount = 0;
            int failCount = 0;

            // Insert all source records
            for (Map<String, Object> record : sourceRecords) {
                OperationType result = insertRecord(jdbcTemplate, tableName, record, keyFields, isAutoGenerated,
                        columnTypes);
                if (result == OperationType.INSERT) {
                    insertCount++;
                } else {
                    failCount++;
                }
            }

            log.info("TRUNCATE + INSERT completed for {}. Inserted: {}, Failed: {}", tableName, insertCount, failCount);

        } catch (Exception e) {
            log.error("Failed to truncate and insert records into {}: {}", tableName, e.getMessage(), e);
        }
    }

    /**
     * Simple TRUNCATE + INSERT approach for tables without business keys with
     * detailed tracking.
     */
    private void truncateAndInsertAllWithResult(JdbcTemplate jdbcTemplate, String schema, String table,
            List<Map<String, Object>> sourceRecords, List<String> keyFields, boolean isAutoGenerated,
            RestoreResult.TableRestoreResult tableResult) {
        String tableName = schema + "." + table;
        log.info("No business key defined for {}. Using TRUNCATE + INSERT approach.", tableName);

        try {
            // Fetch column types for type casting
            Map<String, String> columnTypes = getColumnTypes(jdbcTemplate, schema, table);

            // Truncate the table
            String truncateSql = String.format("TRUNCATE TABLE %s CASCADE", tableName);
            // CASCADE also empties every table that references this one. Column types were read
            // before the truncate, and if the truncate fails no insert is attempted.
            jdbcTemplate.execute(truncateSql);
            log.info("Truncated table {}", tableName);

            // Insert all source records
            for (Map<String, Object> record : sourceRecords) {
                OperationResultWithError opResult = insertRecordWithResult(jdbcTemplate, tableName, record, keyFields,
                        isAutoGenerated, columnTypes);
                if (opResult.operationType == OperationType.INSERT) {
                    tableResult.setInsertCount(tableResult.getInsertCount() + 1);
                } else {
                    tableResult.setSkipCount(tableResult.getSkipCount() + 1);
                    if (opResult.errorMessage != null) {
                        // Without a business key there is no record key to report, so errors are
                        // filed under "unknown".
                        tableResult.addOperationError(new RestoreResult.OperationError(
                                RestoreResult.OperationType.INSERT, "unknown", opResult.errorMessage, opResult.sqlState));
                    }
                }
            }

            log.info("TRUNCATE + INSERT completed for {}. Inserted: {}, Failed: {}", tableName,
                    tableResult.getInsertCount(), tableResult.getSkipCount());

            // Passes if at least one row went in or there was nothing to insert. For example, 1 of
            // 50 inserted passes, and 0 of 50 fails.
            tableResult.setSuccess(tableResult.getInsertCount() > 0 || sourceRecords.isEmpty());

        } catch (Exception e) {
            log.error("Failed to truncate and insert records into {}: {}", tableName, e.getMessage(), e);
            tableResult.setSuccess(false);
            tableResult.setErrorMessage("Failed to truncate and insert: " + e.getMessage());
            // A failed truncate is reported as a TRUNCATE error, keyed by the table name.
            tableResult.addOperationError(new RestoreResult.OperationError(
                    RestoreResult.OperationType.TRUNCATE,
                    tableName,
                    e.getMessage()));
        }
    }

    private enum OperationType {
        INSERT, UPDATE, DELETE, SKIP
    }

    /**
     * Parses business key string into list of field names.
     */
    private List<String> parseBusinessKey(String businessKey) {
        if (businessKey == null || businessKey.trim().isEmpty()) {
            return Collections.emptyList();
        }
        // Splits on commas, trims, and drops blank entries. For example, " code , tenant_id,,"
        // gives [code, tenant_id].
        return Arrays.stream(businessKey.split(","))
                .map(String::trim)
                .filter(s -> !s.isEmpty())
                .collect(Collectors.toList());
    }

    /**
     * Creates a composite key string from multiple field values.
     */
    private String createCompositeKey(Map<String, Object> record, List<String> keyFields) {
        // Values are joined with "|" in key-field order, and a null is written as "null". For
        // example, code "A7" with tenant 3 gives "A7|3". Source and target rows match only if
        // their values render the same through toString.
        StringBuilder key = new StringBuilder();
        for (int i = 0; i < keyFields.size(); i++) {
            if (i > 0)
                key.append("|");
            Object value = record.get(keyFields.get(i));
            key.append(value != null ? value.toString() : "null");
        }
        return key.toString();
    }

    /**
     * Builds a map from records using composite key from multiple fields.
     * Records with a null value in any key field are left out.
     */
    private Map<String, Map<String, Object>> buildRecordMap(List<Map<String, Object>> records, List<String> keyFields) {
        Map<String, Map<String, Object>> map = new HashMap<>();
        for (Map<String, Object> record : records) {
            String compositeKey = createCompositeKey(record, keyFields);
            if (keyFields.stream().allMatch(field -> record.get(field) != null)) {
                map.put(compositeKey, record);
            }
        }
        return map;
    }

    /**
     * Returns the map of keys whose target rows must be kept. When the business
     * key contains no foreign key column, records left out during reference
     * resolution still keep their target rows.
     */
    private Map<String, Map<String, Object>> buildKeepMap(List<Map<String, Object>> rawSourceRecords,
            Map<String, Map<String, Object>> sourceMap, List<String> matchKeyFields,
            List<Map<String, String>> foreignKeyMappings) {
        // When a business-key column is itself a foreign key column, the raw records still carry
        // source IDs in that column. Their keys then cannot match target keys, so only the
        // resolved records count. Otherwise the raw keys are the same as the resolved ones. Using
        // them keeps the target rows of records that were dropped for an unresolved reference. For
        // example, with key code and foreign key dept_id, a record "A7" dropped during resolution
        // still keeps the target row "A7".
        if (foreignKeyMappings == null
                || foreignKeyMappings.stream().anyMatch(m -> matchKeyFields.contains(m.get("column")))) {
            return sourceMap;
        }
        return buildRecordMap(rawSourceRecords, matchKeyFields);
    }

    /**
     * Checks if source record has any changes compared to target record.
     * Excludes key fields and the createdon/createdby fields from comparison.
     */
    private boolean hasChanges(Map<String, Object> sourceRecord, Map<String, Object> targetRecord,
            List<String> keyFields) {
        for (Map.Entry<String, Object> entry : sourceRecord.entrySet()) {
            String column = entry.getKey();
            // Skip key fields and createdon/createdby fields
            if ((keyFields != null && keyFields.contains(column)) || column.equals("createdon")
                    || column.equals("createdby")) {
                continue;
            }

            Object sourceValue = entry.getValue();
            Object targetValue = targetRecord.get(column);

            if (!Objects.equals(sourceValue, targetValue)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Quotes an identifier to preserve case when using PostgreSQL double quotes.
     */
    private String quoteIdentifier(String identifier) {
        // Always quote identifiers to preserve case and avoid conflicts with reserved
        // words; embedded double quotes are doubled as PostgreSQL requires
        return "\"" + identifier.replace("\"", "\"\"") + "\"";
    }

    /**
     * Fetches column data types from the target database.
     * 
     * @param jdbcTemplate JdbcTemplate for the target database
     * @param schema       Schema name
     * @param table        Table name
     * @return Map of column name to data type
     */
    private Map<String, String> getColumnTypes(JdbcTemplate jdbcTemplate, String schema, String table) {
        // information_schema matches names exactly as stored, so schema and table have to be
        // passed in their stored case. On any failure the map is empty, and convertValue then
        // passes every value through unchanged.
        Map<String, String> columnTypes = new HashMap<>();
        try {
            String sql = "SELECT column_name, data_type FROM information_schema.columns " +
                    "WHERE table_schema = ? AND table_name = ?";
            List<Map<String, Object>> rows = jdbcTemplate.queryForList(sql, schema, table);

            for (Map<String, Object> row : rows) {
                String columnName = (String) row.get("column_name");
                String dataType = (String) row.get("data_type");
                columnTypes.put(columnName, dataType);
            }
        } catch (Exception e) {
            log.warn("Could not fetch column types for {}.{}: {}", schema, table, e.getMessage());
        }
        return columnTypes;
    }

    /**
     * Converts a value to the appropriate type based on PostgreSQL data type.
     * 
     * @param value    The original value
     * @param dataType The PostgreSQL data type name
     * @return Converted value
     */
    private Object convertValue(Object value, String dataType) {
        // Only strings are converted. Values Jackson already typed as numbers or booleans pass
        // through, as do columns missing from columnTypes.
        if (value == null || dataType == null) {
            return value;
        }

        // Handle timestamp/date/time types
        if ((dataType.contains("timestamp") || dataType.equals("date") || dataType.contains("time"))
                && value instanceof String) {
            String strValue = (String) value;
            // A blank string in a temporal column becomes SQL NULL.
            if (strValue.trim().isEmpty()) {
                return null;
            }
            // Names such as "time without time zone" end up here, while "timestamp ..." and "date"
            // go to parseTimestamp. A value with an offset, such as "14:30:00+02", fails
            // LocalTime.parse and is passed on as a string.
            if (!dataType.contains("timestamp") && dataType.startsWith("time")) {
                try {
                    return java.time.LocalTime.parse(strValue);
                } catch (java.time.format.DateTimeParseException e) {
                    return strValue;
                }
            }
            return parseTimestamp(strValue);
        }

        // Handle integer types
        if ((dataType.equals("integer") || dataType.equals("bigint") || dataType.equals("smallint"))
                && value instanceof String) {
            try {
                // All integer widths are parsed to Long. A non-numeric string is passed on
                // unchanged and left to the database.
                return Long.parseLong((String) value);
            } catch (NumberFormatException e) {
                return value;
            }
        }

        // Handle boolean types
        if (dataType.equals("boolean") && value instanceof String) {
            // Only "true", in any case, yields true. Values such as "1", "t" or "yes" become
            // false.
            return Boolean.parseBoolean((String) value);
        }

        // Handle decimal/numeric types
        if ((dataType.equals("numeric") || dataType.contains("decimal") || dataType.equals("double precision") ||
                dataType.equals("real")) && value instanceof String) {
            try {
                // Carried as a double, so a numeric value with more than about 15 significant
                // digits is rounded.
                return Double.parseDouble((String) value);
            } catch (NumberFormatException e) {
                return value;
            }
        }

        return value;
    }

    /**
     * Parses a timestamp string to Timestamp object.
     * Handles ISO-8601 format with offset, then falls back to several local
     * date/time patterns.
     */
    private java.sql.Timestamp parseTimestamp(String value) {
        if (value == null || value.trim().isEmpty()) {
            return null;
        }

        // A value with an offset is converted to its instant. The fallback patterns carry no zone,
        // so Timestamp.valueOf reads them in the JVM's default time zone.
        try {
            // Parse ISO-8601 format with timezone offset
            java.time.OffsetDateTime odt = java.time.OffsetDateTime.parse(value,
                    java.time.format.DateTimeFormatter.ISO_OFFSET_DATE_TIME);
            return java.sql.Timestamp.from(odt.toInstant());
        } catch (java.time.format.DateTimeParseException e) {
            // Try other formats
            String[] patterns = {
                    "yyyy-MM-dd'T'HH:mm:ss.SSS",
                    "yyyy-MM-dd'T'HH:mm:ss",
                    "yyyy-MM-dd HH:mm:ss.SSS",
                    "yyyy-MM-dd HH:mm:ss.SSSSSS",
                    "yyyy-MM-dd HH:mm:ss",
                    "yyyy-MM-dd"
            };

            // Order matters here. A six-digit fraction fails the three-digit pattern and is taken
            // by the next one. The date-only pattern comes last and yields midnight.
            for (String pattern : patterns) {
                try {
                    java.time.format.DateTimeFormatter formatter = java.time.format.DateTimeFormatter.ofPattern(pattern);
                    java.time.LocalDateTime ldt;
                    if (pattern.contains("HH")) {
                        ldt = java.time.LocalDateTime.parse(value, formatter);
                    } else {
                        // Date only pattern - set time to start of day
                        ldt = java.time.LocalDate.parse(value, formatter).atStartOfDay();
                    }
                    return java.sql.Timestamp.valueOf(ldt);
                } catch (java.time.format.DateTimeParseException ex) {
                    // Try next pattern
                }
            }

            // If all parsing fails, log and return null
            log.warn("Could not parse timestamp value: {}", value);
            // Unparseable input becomes NULL rather than an error, so the row is still written
            // unless the column is NOT NULL.
            return null;
        }
    }

    /**
     * Updates an existing record.
     */
    private OperationType updateRecord(JdbcTemplate jdbcTemplate, String tableName,
            Map<String, Object> record, List<String> matchKeyFields, List<String> keyFields, boolean isAutoGenerated,
            Map<String, String> columnTypes) {
        // Builds the same SQL as updateRecordWithResult, but reports failures only through the log
        // and returns SKIP.
        try {
            StringBuilder sql = new StringBuilder("UPDATE ").append(tableName).append(" SET ");
            List<Object> values = new ArrayList<>();

            int columnCount = 0;
            for (Map.Entry<String, Object> entry : record.entrySet()) {
                String column = entry.getKey();
                // Skip key fields if auto-generated and also skip createdon/createdby
                if ((isAutoGenerated && keyFields != null && keyFields.contains(column)) ||
                        column.equals("createdon") || column.equals("createdby")) {
                    continue;
                }

                if (columnCount > 0) {
                    sql.append(", ");
                }
                sql.append(quoteIdentifier(column)).append(" = ?");
                values.add(convertValue(entry.getValue(), columnTypes.get(column)));
                columnCount++;
            }

            if (columnCount == 0) {
                log.debug("No columns to update for record in {}", tableName);
                return OperationType.SKIP;
            }

            sql.append(" WHERE ");
            for (int i = 0; i < matchKeyFields.size(); i++) {
                if (i > 0)
                    sql.append(" AND ");
                String field = matchKeyFields.get(i);
                sql.append(quoteIdentifier(field)).append(" = ?");
                values.add(record.get(field));
            }

            jdbcTemplate.update(sql.toString(), values.toArray());
            log.debug("Updated record in {} with composite key", tableName);
            return OperationType.UPDATE;
        } catch (Exception e) {
            log.error("Failed to update record in {}: {}", tableName, e.getMessage());
            return OperationType.SKIP;
        }
    }

    /**
     * Inserts a new record.
     */
    private OperationType insertRecord(JdbcTemplate jdbcTemplate, String tableName,
            Map<String, Object> record, List<String> keyFields, boolean isAutoGenerated,
            Map<String, String> columnTypes) {
        // Builds the same SQL as insertRecordWithResult, but reports failures only through the log
        // and returns SKIP.
        try {
            StringBuilder columns = new StringBuilder();
            StringBuilder placeholders = new StringBuilder();
            List<Object> values = new ArrayList<>();

            int columnCount = 0;
            for (Map.Entry<String, Object> entry : record.entrySet()) {
                String column = entry.getKey();
                // Skip key fields if auto-generated
                if (isAutoGenerated && keyFields != null && keyFields.contains(column)) {
                    continue;
                }

                if (columnCount > 0) {
                    columns.append(", ");
                    placeholders.append(", ");
                }
                columns.append(quoteIdentifier(column));
                placeholders.append("?");
                values.add(convertValue(entry.getValue(), columnTypes.get(column)));
                columnCount++;
            }

            String sql = String.format(
                    "INSERT INTO %s (%s) VALUES (%s)",
                    tableName, columns, placeholders);
            jdbcTemplate.update(sql, values.toArray());
            log.debug("Inserted new record into {}", tableName);
            return OperationType.INSERT;
        } catch (Exception e) {
            log.error("Failed to insert record into {}: {}", tableName, e.getMessage());
            return OperationType.SKIP;
        }
    }

    /**
     * Deletes a record from a remote database table by business key value.
     *
     * @param ipAddress   Remote server IP address
     * @param port        PostgreSQL port number
     * @param database    Database name
     * @param schema      Schema name
     * @param table       Table name
     * @param businessKey Name of the key column (defaults to id)
     * @param keyValue    Value of the key to delete
     */
    public void deleteRecord(String ipAddress, int port, String database, String schema, String table,
            String businessKey, Object keyValue) {
        log.info("Deleting record from {}.{}.{} where {}={}", database, schema, table,
                businessKey, keyValue);

        try {
            DataSource remoteDataSource = createRemoteDataSource(ipAddress, database, port);
            JdbcTemplate jdbcTemplate = new JdbcTemplate(remoteDataSource);
            String fullTableName = schema + "." + table;

            // Defaults the key column to id when none is given. The column name is placed into the
            // SQL as given, and only the value is bound.
            String deleteKey = businessKey != null ? businessKey : "id";
            String sql = String.format("DELETE FROM %s WHERE %s = ?", fullTableName, deleteKey);
            int rowsDeleted = jdbcTemplate.update(sql, keyValue);

            log.info("Deleted {} record(s) from {}", rowsDeleted, fullTableName);
        } catch (Exception e) {
            log.error("Failed to delete record: {}", e.getMessage(), e);
        }
    }

    /**
     * Resolves foreign key references by converting source database IDs to target
     * database IDs.
     * Uses business keys as the bridge between source and target.
     *
     * @param sourceRecords      Records from the source dump file
     * @param foreignKeyMappings List of FK column mappings with reference
     *                           information
     * @param dumpData           Complete dump data containing all table data
     * @param ipAddress          Remote server IP address
     * @param port               PostgreSQL port number
     * @return List of records with resolved foreign key references
     */
    private List<Map<String, Object>> resolveForeignKeyReferences(
            List<Map<String, Object>> sourceRecords,
            List<Map<String, String>> foreignKeyMappings,
            Map<String, Object> dumpData,
            String ipAddress,
            int port) {

        // Empty input is returned unchanged, so no lookups are built and no target connection is
        // opened.
        if (sourceRecords.isEmpty()) {
            return sourceRecords;
        }

        // Build lookup maps for each foreign key reference
        Map<String, Map<Object, Object>> sourceLookupMaps = new HashMap<>(); // sourceId -> businessKey
        Map<String, Map<Object, Object>> targetLookupMaps = new HashMap<>(); // businessKey -> targetId

        List<Map<String, Object>> allTables = (List<Map<String, Object>>) dumpData.get("tables");

        // Both lookups are built once per mapping, before any record is touched. For example, a
        // source row with dept_id 7, a dumped referenced row with id 7 and code "SALES", and a
        // target row with code "SALES" and id 12 together turn dept_id into 12.
        for (Map<String, String> mapping : foreignKeyMappings) {
            String fkColumn = mapping.get("column");
            String refDatabase = mapping.get("refDatabase");
            String refSchema = mapping.get("refSchema");
            String refTable = mapping.get("refTable");
            String refKeyField = mapping.get("refKeyField");
            String refBusinessKey = mapping.get("refBusinessKey");

            log.debug("Building lookup for FK column '{}' -> {}.{}.{} via {}",
                    fkColumn, refDatabase, refSchema, refTable, refBusinessKey);

            // Build source lookup map: sourceId -> businessKeyValue
            Map<Object, Object> sourceIdToBusinessKey = buildSourceLookupMap(
                    allTables, refDatabase, refSchema, refTable, refKeyField, refBusinessKey);
            sourceLookupMaps.put(fkColumn, sourceIdToBusinessKey);
            log.debug("Source lookup map for '{}' has {} entries", fkColumn, sourceIdToBusinessKey.size());

            // Build target lookup map: businessKeyValue -> targetId
            Map<Object, Object> businessKeyToTargetId = buildTargetLookupMap(
                    ipAddress, port, refDatabase, refSchema, refTable, refKeyField, refBusinessKey);
            targetLookupMaps.put(fkColumn, businessKeyToTargetId);
            log.debug("Target lookup map for '{}' has {} entries", fkColumn, businessKeyToTargetId.size());
        }

        // Resolve foreign key IDs in source records
        List<Map<String, Object>> resolvedRecords = new ArrayList<>();
        int resolvedCount = 0;
        int skippedCount = 0;

        for (Map<String, Object> sourceRecord : sourceRecords) {
            // Works on a copy, so the dump's own rows keep their source IDs. Lookups built for
            // later tables read those IDs, and so does buildKeepMap for this table.
            Map<String, Object> resolvedRecord = new HashMap<>(sourceRecord);
            boolean allResolved = true;

            for (Map<String, String> mapping : foreignKeyMappings) {
                String fkColumn = mapping.get("column");
                Object sourceIdValue = sourceRecord.get(fkColumn);

                // A null foreign key stays null and does not block the record.
                if (sourceIdValue == null) {
                    // NULL foreign key is allowed
                    continue;
                }

                // Step 1: Get business key from source ID
                Map<Object, Object> sourceMap = sourceLookupMaps.get(fkColumn);
                // Looked up with equals on the JSON values. The foreign key value and the
                // referenced table's key field therefore have to arrive as the same Java type in
                // the dump.
                Object businessKeyValue = sourceMap.get(sourceIdValue);

                if (businessKeyValue == null) {
                    log.warn("Could not find business key for {} = {} in source data", fkColumn, sourceIdValue);
                    allResolved = false;
                    continue;
                }

                // Step 2: Get target ID from business key
                Map<Object, Object> targetMap = targetLookupMaps.get(fkColumn);
                // Target keys come from JDBC, so the business value has to compare equal across
                // JSON and JDBC types. Strings do; a JSON Integer and the Long of a bigint column
                // do not.
                Object targetIdValue = targetMap.get(businessKeyValue);

                if (targetIdValue == null) {
                    log.warn("Could not resolve target ID for {} business key '{}' - record will be skipped",
                            fkColumn, businessKeyValue);
                    allResolved = false;
                    continue;
                }

                // Step 3: Update the foreign key value in the record
                resolvedRecord.put(fkColumn, targetIdValue);
                log.debug("Resolved {} : {} → '{}' → {}", fkColumn, sourceIdValue, businessKeyValue, targetIdValue);
            }

            // A single unresolved mapping drops the whole record, which is then neither inserted
            // nor updated.
            if (allResolved) {
                resolvedRecords.add(resolvedRecord);
                resolvedCount++;
            } else {
                // Skip this record - some of its references could not be resolved
                skippedCount++;
            }
        }

        log.info("FK resolution complete. Resolved: {}, Skipped: {}", resolvedCount, skippedCount);
        return resolvedRecords;
    }

    /**
     * Builds a lookup map from source dump: sourceId -> businessKeyValue
     */
    private Map<Object, Object> buildSourceLookupMap(
            List<Map<String, Object>> allTables,
            String database,
            String schema,
            String table,
            String keyField,
            String businessKey) {

        Map<Object, Object> lookupMap = new HashMap<>();

        // Find the table data in source dump
        for (Map<String, Object> tbl : allTables) {
            // If the referenced table is absent from the dump, the map stays empty and every
            // non-null foreign key on this column is unresolved.
            if (database.equals(tbl.get("database")) &&
                    schema.equals(tbl.get("schema")) &&
                    table.equals(tbl.get("table"))) {

                List<Map<String, Object>> records = (List<Map<String, Object>>) tbl.get("data");
                if (records != null) {
                    for (Map<String, Object> rec : records) {
                        Object keyValue = rec.get(keyField);
                        Object businessValue = rec.get(businessKey);
                        if (keyValue != null && businessValue != null) {
                            // A later row with the same key field value overwrites an earlier one.
                            lookupMap.put(keyValue, businessValue);
                        }
                    }
                }
                break;
            }
        }

        return lookupMap;
    }

    /**
     * Builds a lookup map from target database: businessKeyValue -> targetId
     */
    private Map<Object, Object> buildTargetLookupMap(
            String ipAddress,
            int port,
            String database,
            String schema,
            String table,
            String keyField,
            String businessKey) {

        Map<Object, Object> lookupMap = new HashMap<>();

        try {
            DataSource targetDataSource = createRemoteDataSource(ipAddress, database, port);
            JdbcTemplate jdbcTemplate = new JdbcTemplate(targetDataSource);
            String fullTableName = schema + "." + table;

            // Fetch all records from target table
            String sql = String.format("SELECT %s, %s FROM %s",
                    quoteIdentifier(keyField),
                    quoteIdentifier(businessKey),
                    fullTableName);

            // Reads the referenced table as it stands now, so rows inserted earlier in the same
            // run are found.
            List<Map<String, Object>> rows = jdbcTemplate.queryForList(sql);

            for (Map<String, Object> row : rows) {
                Object keyValue = row.get(keyField);
                Object businessValue = row.get(businessKey);
                if (keyValue != null && businessValue != null) {
                    // Keyed by business value. If several target rows share one, the last row read
                    // wins.
                    lookupMap.put(businessValue, keyValue);
                }
            }

        } catch (Exception e) {
            log.error("Failed to build target lookup map for {}.{}: {}", schema, table, e.getMessage());
            // Rethrown, which aborts the whole table through the caller's catch. Carrying on with
            // an empty map would instead drop every record that has a non-null value in this
            // column.
            throw new IllegalStateException("Failed to build target lookup map for " + schema + "." + table
                    + ": " + e.getMessage(), e);
        }

        return lookupMap;
    }

    /**
     * Reads table configuration from JSON file.
     *
     * @return List of table configurations with database, schema, table, and key
     *         information
     */
    private List<Map<String, Object>> readTableConfiguration() {
        // A classpath resource, so the table list is fixed at build time. A read failure returns
        // an empty list, in which case no table is restored and no connection is probed.
        ClassPathResource resource = new ClassPathResource("default-data/database-schema-tables.json");
        try {
            List<Map<String, Object>> config = objectMapper.readValue(
                    resource.getInputStream(),
                    new TypeReference<List<Map<String, Object>>>() {
                    });
            return config;
        } catch (IOException e) {
            log.error("Failed to read table configuration", e);
            return Collections.emptyList();
        }
    }

}
