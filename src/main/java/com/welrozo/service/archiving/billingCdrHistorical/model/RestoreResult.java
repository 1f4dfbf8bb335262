/*
 * Collects the outcome of restoring tables to one host and port: connection status, timing,
 * per-table results with their counts and operation errors, and general error messages. The
 * constructor stamps the start time and markComplete stamps the end time. Success and failure
 * totals grow as table results are added, while totalTables and skippedCount change only through
 * their setters.
 */
package com.welrozo.service.archiving.billingCdrHistorical.model;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * Result object for restore operation.
 */
@Data
public class RestoreResult {

    private String ipAddress;
    private int port;
    private boolean connectionSuccess;
    private String connectionError;

    private long startTime;
    private long endTime;

    private int totalTables;
    private int successCount;
    private int failureCount;
    private int skippedCount;

    private List<TableRestoreResult> tableResults = new ArrayList<>();
    private List<String> errors = new ArrayList<>();

    public RestoreResult(String ipAddress, int port) {
        this.ipAddress = ipAddress;
        this.port = port;
        this.startTime = System.currentTimeMillis();
    }

    /**
     * Tallies each result by its success flag at the moment it is added, so changing that flag
     * later leaves the counters as they are.
     */
    public void addTableResult(TableRestoreResult result) {
        this.tableResults.add(result);
        if (result.isSuccess()) {
            successCount++;
        } else {
            failureCount++;
        }
    }

    public void addError(String error) {
        this.errors.add(error);
    }

    public void markComplete() {
        this.endTime = System.currentTimeMillis();
    }

    /**
     * Meaningful only after markComplete, because before that endTime is 0 and the result is the
     * negative of startTime.
     */
    public long getDurationMs() {
        return endTime - startTime;
    }

    /**
     * Operation type for tracking errors.
     */
    public enum OperationType {
        INSERT, UPDATE, DELETE, TRUNCATE, CONNECTION
    }

    /**
     * Individual operation error.
     */
    @Data
    public static class OperationError {
        private OperationType operationType;
        private String recordKey;
        private String errorMessage;
        private String sqlState;

        /**
         * Leaves sqlState null, so use the four-argument form when a SQL state is known.
         */
        public OperationError(OperationType operationType, String recordKey, String errorMessage) {
            this.operationType = operationType;
            this.recordKey = recordKey;
            this.errorMessage = errorMessage;
        }

        public OperationError(OperationType operationType, String recordKey, String errorMessage, String sqlState) {
            this.operationType = operationType;
            this.recordKey = recordKey;
            this.errorMessage = errorMessage;
            this.sqlState = sqlState;
        }
    }

    /**
     * Result for a single table restore.
     */
    @Data
    public static class TableRestoreResult {
        private String database;
        private String schema;
        private String table;
        private boolean success;
        private int insertCount;
        private int updateCount;
        private int deleteCount;
        private int skipCount;
        private List<OperationError> operationErrors = new ArrayList<>();
        private String errorMessage;

        public TableRestoreResult(String database, String schema, String table) {
            this.database = database;
            this.schema = schema;
            this.table = table;
            // A table counts as successful until its flag is set false, and addTableResult reads
            // that flag.
            this.success = true;
        }

        /**
         * Joins the three parts with dots, so db, public and calls give db.public.calls, and a
         * null part appears as "null".
         */
        public String getFullTableName() {
            return database + "." + schema + "." + table;
        }

        public void addOperationError(OperationError error) {
            this.operationErrors.add(error);
        }

        public boolean hasOperationErrors() {
            return !operationErrors.isEmpty();
        }
    }
}
