/*
 * Writes configured database tables into one pretty-printed JSON file and lists such files.
 * dumpAllTables reads (database, schema, table) entries from a classpath resource, maps each
 * database name to one of three injected data sources, and collects all rows with SELECT *. A
 * table that fails is recorded as an error entry, and the dump goes on. The file holds optional
 * metadata, dumpTimestamp, totalTables and tables, and listDumpedFiles reads the first three back
 * from each .json file.
 */
package com.welrozo.service.archiving.billingCdrHistorical.service;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

@Service
public class TableDumpService {

    private static final Logger logger = LoggerFactory.getLogger(TableDumpService.class);

    /**
     * getJdbcTemplateForDatabase picks one of these three data sources from the configured
     * database name.
     */
    @Autowired
    @Qualifier("switchDataSource")
    private DataSource switchDataSource;

    @Autowired
    @Qualifier("coralAppsDataSource")
    private DataSource coralAppsDataSource;

    @Autowired
    @Qualifier("usersDataSource")
    private DataSource usersDataSource;

    /**
     * This mapper reads the table configuration, reads dump files back and writes new dumps.
     */
    @Autowired
    private ObjectMapper objectMapper;

    /**
     * List all dumped JSON files in a directory with basic metadata
     */
    public Map<String, Object> listDumpedFiles(Path dumpDirectory) {
        // A successful call fills data, count and status. The early returns fill only data, as an
        // empty list, and message, with no status key.
        Map<String, Object> result = new HashMap<>();
        List<Map<String, Object>> fileList = new ArrayList<>();

        File dir = dumpDirectory.toFile();

        // A path that is missing or points to a regular file gives the same "Directory not found"
        // reply.
        if (!dir.exists() || !dir.isDirectory()) {
            result.put("data", fileList);
            result.put("message", "Directory not found");
            return result;
        }

        // The suffix check is case-sensitive, so ".JSON" files are left out. listFiles returns
        // null on an I/O error, and the next check handles that.
        File[] files = dir.listFiles((d, name) -> name.endsWith(".json"));

        if (files == null || files.length == 0) {
            result.put("data", fileList);
            result.put("message", "No JSON files found");
            return result;
        }

        // Sort files by last modified date (newest first)
        Arrays.sort(files, (f1, f2) -> Long.compare(f2.lastModified(), f1.lastModified()));

        // Pattern is day-month-year with a 24-hour clock, formatted in the JVM default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");

        for (File file : files) {
            Map<String, Object> fileInfo = new HashMap<>();
            fileInfo.put("fileName", file.getName());
            fileInfo.put("filePath", file.getAbsolutePath());
            fileInfo.put("sizeBytes", file.length());
            fileInfo.put("lastModified", sdf.format(new Date(file.lastModified())));

            // Try to read metadata from the file
            try {
                // Each whole file is parsed into memory just to read its three top-level keys,
                // including the table data.
                Map<String, Object> dumpContent = objectMapper.readValue(file,
                        new TypeReference<Map<String, Object>>() {
                        });

                fileInfo.put("metadata", dumpContent.getOrDefault("metadata", null));
                fileInfo.put("dumpTimestamp", dumpContent.getOrDefault("dumpTimestamp", null));
                // A file with no totalTables key reports 0, and a missing metadata or
                // dumpTimestamp key reports null.
                fileInfo.put("totalTables", dumpContent.getOrDefault("totalTables", 0));
            } catch (IOException e) {
                // A file that can't be read or isn't a JSON object is still listed with null
                // metadata, but with no dumpTimestamp or totalTables key.
                logger.warn("Could not read metadata from file: {}", file.getName(), e);
                fileInfo.put("metadata", null);
            }

            fileList.add(fileInfo);
        }

        result.put("data", fileList);
        result.put("count", fileList.size());
        result.put("status", "SUCCESS");

        return result;
    }

    /**
     * Dumps all tables from all databases as defined in
     * database-schema-tables.json
     */
    public Map<String, Object> dumpAllTables(String outputFilePath, Map<String, String> metadata) throws IOException {
        // A failure to read the configuration or to write the output file surfaces as IOException.
        // A failure in a single table does not.
        logger.info("Starting table dump process...");

        // Read table configuration from JSON file
        List<TableConfig> tableConfigs = readTableConfiguration();

        // Root structure for the output JSON
        Map<String, Object> dumpData = new LinkedHashMap<>();

        // Add metadata al inicio del archivo
        if (metadata != null) {
            // dumpData is a LinkedHashMap, so putting metadata first places it at the top of the
            // written file.
            dumpData.put("metadata", metadata);
        }

        dumpData.put("dumpTimestamp", new Date().toString());
        // This counts configured entries, failed ones included, not tables dumped successfully.
        dumpData.put("totalTables", tableConfigs.size());

        List<Map<String, Object>> tablesData = new ArrayList<>();

        // Process each table
        for (TableConfig config : tableConfigs) {
            try {
                // Each table gets its own try, so one failing query or unknown database name
                // leaves the rest of the dump intact.
                logger.info("Dumping table: {}.{}.{}", config.getDatabase(), config.getSchema(), config.getTable());

                Map<String, Object> tableData = new LinkedHashMap<>();
                tableData.put("database", config.getDatabase());
                tableData.put("schema", config.getSchema());
                tableData.put("table", config.getTable());

                // Get the data
                List<Map<String, Object>> rows = dumpTable(config);
                tableData.put("rowCount", rows.size());
                tableData.put("data", rows);

                tablesData.add(tableData);

                logger.info("Successfully dumped {} rows from {}.{}.{}",
                        rows.size(), config.getDatabase(), config.getSchema(), config.getTable());

            } catch (Exception e) {
                logger.error("Error dumping table {}.{}.{}: {}",
                        config.getDatabase(), config.getSchema(), config.getTable(), e.getMessage(), e);

                // Add error info to the result but continue with other tables
                Map<String, Object> errorData = new LinkedHashMap<>();
                errorData.put("database", config.getDatabase());
                errorData.put("schema", config.getSchema());
                errorData.put("table", config.getTable());
                // Error entries keep the same keys as successful ones, with rowCount 0 and empty
                // data, so readers can treat every entry alike apart from the added error field.
                errorData.put("error", e.getMessage());
                errorData.put("rowCount", 0);
                errorData.put("data", Collections.emptyList());
                tablesData.add(errorData);
            }
        }

        dumpData.put("tables", tablesData);

        // Write the JSON file
        File outputFile = new File(outputFilePath);
        // The full dump, with every row of every table, is built in memory before this single
        // write, which replaces any existing file at the path.
        objectMapper.writerWithDefaultPrettyPrinter().writeValue(outputFile, dumpData);

        logger.info("Table dump completed. Output written to: {}", outputFilePath);

        // The map returned is the same one just written, rows included.
        return dumpData;
    }

    /**
     * Dumps a single table
     */
    private List<Map<String, Object>> dumpTable(TableConfig config) {
        // Each call builds a new JdbcTemplate. Schema and table are placed into the query text as
        // given, and each result row comes back as a map from column name to value.
        JdbcTemplate jdbcTemplate = getJdbcTemplateForDatabase(config.getDatabase());

        // Build the query
        String query = String.format("SELECT * FROM %s.%s", config.getSchema(), config.getTable());

        // Execute the query and get all results
        return jdbcTemplate.queryForList(query);
    }

    /**
     * Gets the appropriate JdbcTemplate for the given database
     */
    private JdbcTemplate getJdbcTemplateForDatabase(String database) {
        // Matching ignores case, so "Switch" and "SWITCH" both select switchDataSource. Any other
        // name throws, and dumpAllTables turns that into an error entry.
        switch (database.toLowerCase()) {
            case "switch":
                return new JdbcTemplate(switchDataSource);
            case "coralapps":
                return new JdbcTemplate(coralAppsDataSource);
            case "users":
                return new JdbcTemplate(usersDataSource);
            default:
                throw new IllegalArgumentException("Unknown database: " + database);
        }
    }

    /**
     * Reads the table configuration from the JSON file
     */
    private List<TableConfig> readTableConfiguration() throws IOException {
        // The path is relative to the classpath root. The file must hold a JSON array of objects
        // whose database, schema and table fields bind through the setters below.
        ClassPathResource resource = new ClassPathResource("default-data/database-schema-tables.json");
        return objectMapper.readValue(resource.getInputStream(),
                new TypeReference<List<TableConfig>>() {
                });
    }

    /**
     * Inner class to represent table configuration
     */
    public static class TableConfig {
        /**
         * Holds values read straight from the configuration file. database must be one of the
         * three names accepted by getJdbcTemplateForDatabase, and schema and table become part of
         * the query.
         */
        private String database;
        private String schema;
        private String table;

        public String getDatabase() {
            return database;
        }

        public void setDatabase(String database) {
            this.database = database;
        }

        public String getSchema() {
            return schema;
        }

        public void setSchema(String schema) {
            this.schema = schema;
        }

        public String getTable() {
            return table;
        }

        public void setTable(String table) {
            this.table = table;
        }
    }
}
