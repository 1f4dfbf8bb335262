/*
 * Runs at Spring Boot startup and, only given --dump-tables=true, dumps all tables through
 * TableDumpService to an output file, then stops the JVM. run parses its own arguments, builds
 * metadata from git.properties plus a fresh random id, and passes both to dumpAllTables. Without
 * the flag it returns at once and startup continues.
 */
package com.welrozo.helper;

import com.welrozo.service.archiving.billingCdrHistorical.service.TableDumpService;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.CommandLineRunner;
import org.springframework.stereotype.Component;

/**
 * Command line runner to trigger table dump operations
 * Usage: java -jar application.jar --dump-tables=true --output-path=/path/to/output.json
 */
@Component
public class TableDumpCommandLineRunner implements CommandLineRunner {

    private static final Logger logger = LoggerFactory.getLogger(TableDumpCommandLineRunner.class);

    @Autowired
    private TableDumpService tableDumpService;
    
    /**
     * Returns an empty Properties rather than null when git.properties is absent or unreadable, so
     * each lookup falls back to an empty string.
     */
    private Properties loadGitProperties() {
        Properties properties = new Properties();
        try (InputStream input = getClass().getClassLoader().getResourceAsStream("git.properties")) {
            if (input != null) {
                properties.load(input);
            } else {
                logger.warn("git.properties not found");
            }
        } catch (IOException e) {
            logger.error("Error loading git.properties: {}", e.getMessage());
        }
        return properties;
    }

    @Override
    public void run(String... args) throws Exception {
        boolean shouldDump = false;
        String outputPath = null;

        // Parse command line arguments
        for (String arg : args) {
            // A later argument with the same key overrides an earlier one; anything but "true"
            // ignoring case parses as false, e.g. --dump-tables=yes skips the dump.
            if (arg.startsWith("--dump-tables=")) {
                shouldDump = Boolean.parseBoolean(arg.substring("--dump-tables=".length()));
            } else if (arg.startsWith("--output-path=")) {
                outputPath = arg.substring("--output-path=".length());
            }
        }

        if (shouldDump) {
            logger.info("Table dump requested via command line");

            // Set default output path if not provided
            if (outputPath == null || outputPath.isEmpty()) {
                // E.g. user.home /home/app at millis 1700000000000 gives
                // /home/app/table-dump-1700000000000.json.
                outputPath = System.getProperty("user.home") + "/table-dump-" +
                           System.currentTimeMillis() + ".json";
            }

            try {
    			// Load git properties
                Properties gitProps = loadGitProperties();

                // Extract Git information
                String gitBuildId = gitProps.getProperty("git.commit.id.abbrev", "");
                String gitBuildTime = gitProps.getProperty("git.build.time", "");
                String gitBuildVersion = gitProps.getProperty("git.build.version", "");
                String gitBranch = gitProps.getProperty("git.branch", "");
                Map<String, String> metadata = new HashMap<>();
				// A new random id is made on every run, so two dumps of one build carry different
				// configId values.
				metadata.put("configId", UUID.randomUUID().toString());
				metadata.put("buildId", gitBuildId);
				metadata.put("buildTime", gitBuildTime);
				metadata.put("buildVersion", gitBuildVersion);
				metadata.put("gitBranch", gitBranch);
				metadata.put("configName", "");
                Map<String, Object> result = tableDumpService.dumpAllTables(outputPath, metadata);

                logger.info("Table dump completed successfully!");
                // Only totalTables is read from the result; it logs as null if the service omits
                // it.
                logger.info("Total tables processed: {}", result.get("totalTables"));
                logger.info("Output file: {}", outputPath);

                // Exit after successful dump
                System.exit(0);

            } catch (Exception e) {
                logger.error("Table dump failed: {}", e.getMessage(), e);
                // Exit status 1 on failure and 0 on success lets callers test the outcome; either
                // way the JVM stops here and normal startup never completes.
                System.exit(1);
            }
        }
        // If no dump requested, continue with normal application startup
    }
}
