package com.welrozo.helper;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Comparator;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.context.ApplicationContext;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

/**
 * Holds only static members, so every caller shares the logger and testVersion; no data source or
 * template is kept between calls.
 */
public class Bootstrap {
    private static final Logger logger = LogManager.getLogger(Bootstrap.class);

    private Bootstrap() {
    }

    /**
     * Read only by testVersion(), which prints it in its startup banner.
     */
    private static String testVersion = "2.4";

    /**
     * Creates the telemetry database and its schema together, only when the database is absent;
     * when it already exists nothing else runs. It connects to the default postgres database
     * because the target database may not exist yet.
     */
    public static void checkTelemetryDatabase() {
        // 1. Connect to postgres database
        DriverManagerDataSource dsSwitch = new DriverManagerDataSource();
        dsSwitch.setDriverClassName("org.postgresql.Driver");
        dsSwitch.setUrl("jdbc:postgresql://127.0.0.1:5432/postgres");
        dsSwitch.setUsername("postgres");
        dsSwitch.setPassword("");
        JdbcTemplate jdbcConnection = new JdbcTemplate(dsSwitch);

        // 2. Check if 'telemetry' database exists
        String checkTelemetryDbQuery = "SELECT count(*) as cnt FROM pg_database WHERE datname = 'telemetry'";
        // count(*) always returns exactly one row, so queryForObject yields a single number; 0
        // means no database has that exact name.
        Integer count = jdbcConnection.queryForObject(checkTelemetryDbQuery, Integer.class);

        // The null check guards the unboxing; any positive count skips both creation steps.
        if (count == null || count == 0) {
            String createTelemetryDbQuery = "CREATE DATABASE telemetry";
            jdbcConnection.update(createTelemetryDbQuery);
            // createCoralNMSSchema opens its own connection to the telemetry database, so it can
            // only succeed after the CREATE DATABASE above.
            createCoralNMSSchema();
        }
    }

    /**
     * Runs a plain CREATE SCHEMA with no IF NOT EXISTS, so a second run on the same database makes
     * the server reject the statement and update() throws; checkTelemetryDatabase calls it only
     * right after creating the database.
     */
    public static void createCoralNMSSchema() {
        DriverManagerDataSource dsSwitch = new DriverManagerDataSource();
        dsSwitch.setDriverClassName("org.postgresql.Driver");
        dsSwitch.setUrl("jdbc:postgresql://127.0.0.1:5432/telemetry");
        dsSwitch.setUsername("postgres");
        dsSwitch.setPassword("");
        JdbcTemplate jdbcConnection = new JdbcTemplate(dsSwitch);

        String createTelemetryDbQuery = "CREATE SCHEMA coralnms";
        jdbcConnection.update(createTelemetryDbQuery);
    }

    /**
     * Runs each .sql file under schema/billing/<subFolder> on the classpath against the billing
     * database. A file that fails is logged, and the loop moves on, so later files still run.
     */
    public static void updateBillingSchema(ApplicationContext context, String subFolder) {
        DriverManagerDataSource dataSource = new DriverManagerDataSource();
        dataSource.setDriverClassName("org.postgresql.Driver");
        dataSource.setUrl("jdbc:postgresql://127.0.0.1:5432/billing");
        dataSource.setUsername("postgres");
        dataSource.setPassword("");
        JdbcTemplate jdbcTemplate = new JdbcTemplate(dataSource);

        try {
            // Load sql resources
            PathMatchingResourcePatternResolver resolver = new PathMatchingResourcePatternResolver();
            // The *.sql pattern keeps other files in the folder out of the run.
            Resource[] resources = resolver.getResources("classpath:schema/billing/" + subFolder + "/*.sql");

            // Sort files by name
            Arrays.sort(resources, Comparator.comparing(Resource::getFilename));

            // Load files
            for (Resource resource : resources) {
                logger.info("Processing file: billing/{}/{}", subFolder, resource.getFilename());

                try (BufferedReader reader = new BufferedReader(new InputStreamReader(resource.getInputStream()))) {
                    // Drops whole lines whose first non-blank characters are --, while a comment
                    // after SQL on the same line stays for the server to handle. The rest is
                    // rejoined with newlines and sent to execute() as one string.
                    // InputStreamReader here decodes with the platform default charset.
                    String sqlScript = reader.lines()
                            .filter(line -> !line.trim().startsWith("--")) // skip comments
                            .collect(Collectors.joining("\n"));

                    // A file holding only comments or blank lines becomes empty and is skipped
                    // without any JDBC call.
                    if (!sqlScript.trim().isEmpty()) {
                        jdbcTemplate.execute(sqlScript);
                        logger.info("Executed: {}", resource.getFilename());
                    }
                } catch (Exception e) {
                    // Names the failing file first, then logs the exception; the loop then
                    // continues with the next file.
                    logger.error("Error at file: billing/{}/{}", subFolder, resource.getFilename());
                    logger.error("Error while executing billing schema scripts: ", e);
                }
            }
        } catch (Exception e) {
            // Reached when resolving or sorting the resources fails, before any file has run.
            logger.error("Error while executing billing schema scripts: ", e);
        }

    }

    /**
     * Same flow as updateBillingSchema, but against the users database and
     * schema/users/<subFolder>; any change to one should be mirrored in the other to keep them
     * alike.
     */
    public static void updateUsersSchema(ApplicationContext context, String subFolder) {
        DriverManagerDataSource dataSource = new DriverManagerDataSource();
        dataSource.setDriverClassName("org.postgresql.Driver");
        dataSource.setUrl("jdbc:postgresql://127.0.0.1:5432/users");
        dataSource.setUsername("postgres");
        dataSource.setPassword("");
        JdbcTemplate jdbcTemplate = new JdbcTemplate(dataSource);

        try {
            // Load sql resources
            PathMatchingResourcePatternResolver resolver = new PathMatchingResourcePatternResolver();
            Resource[] resources = resolver.getResources("classpath:schema/users/" + subFolder + "/*.sql");

            // Sort files by name
            Arrays.sort(resources, Comparator.comparing(Resource::getFilename));

            // Load files
            for (Resource resource : resources) {
                logger.info("Processing file: users/{}/{}", subFolder, resource.getFilename());

                try (BufferedReader reader = new BufferedReader(new InputStreamReader(resource.getInputStream()))) {
                    String sqlScript = reader.lines()
                            .filter(line -> !line.trim().startsWith("--")) // skip comments
                            .collect(Collectors.joining("\n"));

                    if (!sqlScript.trim().isEmpty()) {
                        jdbcTemplate.execute(sqlScript);
                        logger.info("Executed: {}", resource.getFilename());
                    }
                } catch (Exception e) {
                    logger.error("Error at file: users/{}/{}", subFolder, resource.getFilename());
                    logger.error("Error while executing users schema scripts: ", e);
                }
            }
        } catch (Exception e) {
            logger.error("Error while executing billing users scripts: ", e);
        }
    }

    /**
     * Connects to the switch database, unlike the other methods. IF NOT EXISTS makes it safe to
     * repeat on every start, and any error is logged, not thrown.
     */
    public static void createPostgresExtension() {
        DriverManagerDataSource dataSource = new DriverManagerDataSource();
        dataSource.setDriverClassName("org.postgresql.Driver");
        dataSource.setUrl("jdbc:postgresql://127.0.0.1:5432/switch");
        dataSource.setUsername("postgres");
        dataSource.setPassword("<DB_PASSWORD>");
        JdbcTemplate jdbcTemplate = new JdbcTemplate(dataSource);

        try {
            String extensionName = "pgcrypto";
            // Quotes the name as an identifier, producing: CREATE EXTENSION IF NOT EXISTS
            // "pgcrypto";
            String sql = "CREATE EXTENSION IF NOT EXISTS \"" + extensionName + "\";";
            jdbcTemplate.execute(sql);
            logger.info("Extension '{}' created successfully (if not existed already)", extensionName);
        } catch (Exception e) {
            logger.error("Error while creating extension : ", e);
        }
    }

    /**
     * Logs the version banner, then runs three commands in order. mkdir -p succeeds when a
     * directory already exists, and the copy depends on the forms directory created just before
     * it. executeCommand never throws, so the copy is attempted even if a mkdir failed.
     */
    public static void testVersion() {
        logger.info("<<<<<<<<<<<<<<<<<<<<<<<< Test-Version : {} >>>>>>>>>>>>>>>>>>>>>>>>", testVersion);
        executeCommand("mkdir -p /mnt/backupfiles");
        executeCommand("mkdir -p /etc/welrozo/forms/");
        executeCommand("cp /etc/welrozo/dashboards/dial.json /etc/welrozo/forms/");
    }

    /**
     * bash -c lets the command use shell syntax. The whole output is read before waitFor(), so a
     * process that writes a lot cannot stall on a full pipe while this thread waits.
     */
    private static void executeCommand(String command) {
        // Starts with the word created, so the final log line begins with it even when the command
        // printed nothing or never started.
        StringBuilder output = new StringBuilder("created");

        try {
            ProcessBuilder pb = new ProcessBuilder("bash", "-c", command);
            // Merging stderr into stdout lets one reader collect both, so error text appears in
            // the logged output.
            pb.redirectErrorStream(true);

            Process process = pb.start();

            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                output.append(line).append("\n");
            }

            try {
                int exitCode = process.waitFor();
                // A non-zero exit code is only logged at info level; callers get no signal of
                // failure.
                if (exitCode == 0) {
                    logger.info("Command executed successfully: " + command);
                } else {
                    logger.info("Command execution failed with exit code: " + exitCode);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Runs in every case, including when the process could not be started.
        logger.info("status of command execution: {}", output.toString());
    }

    /**
     * Copies every readable file under local-files on the classpath into the destination
     * directory. classpath*: gathers matches from all classpath roots. Subfolder layout is kept
     * and existing files are overwritten. An IOException stops the remaining copies.
     */
    public static void deployFiles() {
        try {
            File destDir = new File("/etc/welrozo");
            String resourceBasePath = "local-files";

            logger.info("Deploying local files to {}", destDir.getAbsolutePath());

            // create destination directory if it doesn't exist
            if (!destDir.exists()) {
                destDir.mkdirs();
            }

            // getting all resources with PathMatchingResourcePatternResolver
            PathMatchingResourcePatternResolver resolver = new PathMatchingResourcePatternResolver();
            Resource[] resources = resolver.getResources("classpath*:" + resourceBasePath + "/**");

            for (Resource resource : resources) {
                // Skips entries that are missing or unreadable, and directory entries whose name
                // ends with a slash.
                if (!resource.exists() || !resource.isReadable() || resource.getFilename().endsWith("/")) {
                    continue;
                }

                // get relative path from resource
                String decodedPath = URLDecoder.decode(resource.getURL().getPath(), "UTF-8");
                // Cuts at the first occurrence of local-files, e.g.
                // …/app.jar!/local-files/dashboards/dial.json leaves /dashboards/dial.json, and
                // the slash is stripped below to give dashboards/dial.json.
                int baseIndex = decodedPath.indexOf(resourceBasePath);
                if (baseIndex < 0) {
                    continue; // base path not found in resource path, skip it
                }
                String relativePath = decodedPath.substring(baseIndex + resourceBasePath.length());
                // Also strips a backslash, for paths that use Windows-style separators.
                if (relativePath.startsWith("/") || relativePath.startsWith("\\")) {
                    relativePath = relativePath.substring(1);
                }

                // define target file and its parent directory
                File targetFile = new File(destDir, relativePath);
                // For a file directly under local-files the parent is destDir itself, which
                // already exists.
                File parentDir = targetFile.getParentFile();
                if (!parentDir.exists()) {
                    parentDir.mkdirs();
                }

                // copy resource to target file
                logger.info("Deploying file: {} to {}", relativePath, targetFile.getAbsolutePath());
                try (InputStream in = resource.getInputStream()) {
                    // REPLACE_EXISTING makes each start overwrite files deployed earlier.
                    Files.copy(in, targetFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
            }
            logger.info("All files deployed successfully.");
        } catch (IOException e) {
            logger.error("Error while deploying files: ", e);
        }
    }
}
