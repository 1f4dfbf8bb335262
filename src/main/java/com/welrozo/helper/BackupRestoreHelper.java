package com.welrozo.helper;

import com.welrozo.model.DatabaseInfo;
import com.welrozo.service.user.service.UserService;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

@Service
public class BackupRestoreHelper {

	@Autowired
	UserService userService;

	private static final Logger logger = LogManager.getLogger(BackupRestoreHelper.class);
	private final ObjectMapper objectMapper;
	private static final String BACKUP_ROOT_PATH = "/mnt/backup";

	public BackupRestoreHelper(ObjectMapper objectMapper) {
		this.objectMapper = objectMapper;

		// Create backup root directory if it doesn't exist
		File backupDir = new File(BACKUP_ROOT_PATH);
		if (!backupDir.exists()) {
			logger.info("Backup root directory does not exist. Creating: {}", BACKUP_ROOT_PATH);
			boolean created = backupDir.mkdirs();
			if (created) {
				logger.info("Successfully created backup root directory: {}", BACKUP_ROOT_PATH);
			} else {
				logger.error("Failed to create backup root directory: {}", BACKUP_ROOT_PATH);
			}
		} else {
			logger.debug("Backup root directory already exists: {}", BACKUP_ROOT_PATH);
		}
	}

	/**
	 * Check that a file lies within the backup root directory
	 */
	private static boolean isInsideBackupRoot(File file) {
		Path root = Paths.get(BACKUP_ROOT_PATH).toAbsolutePath().normalize();
		Path target = file.toPath().toAbsolutePath().normalize();
		return target.startsWith(root) && !target.equals(root);
	}

	/**
	 * Load database configuration from JSON file
	 */
	private List<DatabaseInfo> loadDatabaseConfig() throws IOException {
		logger.info("Loading database configuration from databases.json");
		ClassPathResource resource = new ClassPathResource("static-data/backup/databases.json");

		try (InputStream inputStream = resource.getInputStream()) {
			List<DatabaseInfo> databases = objectMapper.readValue(inputStream, new TypeReference<List<DatabaseInfo>>() {
			});
			logger.info("Loaded {} database(s) from configuration", databases.size());
			return databases;
		}
	}

	/**
	 * Load additional files configuration from JSON file
	 * 
	 * @return List of absolute file paths to backup
	 * @throws IOException if file cannot be read
	 */
	private List<String> loadAdditionalFilesConfig() throws IOException {
		logger.info("Loading additional files configuration from additonal-files.json");
		ClassPathResource resource = new ClassPathResource("static-data/backup/additonal-files.json");

		try (InputStream inputStream = resource.getInputStream()) {
			List<String> filePaths = objectMapper.readValue(inputStream, new TypeReference<List<String>>() {
			});
			logger.info("Loaded {} additional file(s) from configuration", filePaths.size());
			return filePaths;
		}
	}

	/**
	 * Calculate the size of a database
	 * 
	 * @param dbInfo     Database information
	 * @param fullBackup If true, calculate full database size; if false, subtract
	 *                   ignored tables
	 * @return size in bytes
	 */
	private long calculateDatabaseSize(DatabaseInfo dbInfo, boolean fullBackup) {
		logger.info("Calculating size for database: {} (fullBackup: {})", dbInfo.getDbName(), fullBackup);

		DriverManagerDataSource dataSource = new DriverManagerDataSource();
		dataSource.setDriverClassName("org.postgresql.Driver");
		dataSource.setUrl("jdbc:postgresql://127.0.0.1:5432/" + dbInfo.getDbName());
		dataSource.setUsername("postgres");
		dataSource.setPassword("");

		long totalSize = 0;

		try (Connection conn = dataSource.getConnection()) {
			StringBuilder query = new StringBuilder(
					"SELECT COALESCE(SUM(pg_total_relation_size(quote_ident(schemaname) || '.' || quote_ident(tablename))), 0) AS total_size "
							+ "FROM pg_tables " + "WHERE schemaname NOT IN ('pg_catalog', 'information_schema')");

			if (!fullBackup && dbInfo.getIgnoreTables() != null && !dbInfo.getIgnoreTables().isEmpty()) {
				query.append(" AND (schemaname || '.' || tablename) NOT IN (");
				for (int i = 0; i < dbInfo.getIgnoreTables().size(); i++) {
					query.append(i == 0 ? "?" : ", ?");
				}
				query.append(")");
			}

			try (PreparedStatement stmt = conn.prepareStatement(query.toString())) {
				if (!fullBackup && dbInfo.getIgnoreTables() != null && !dbInfo.getIgnoreTables().isEmpty()) {
					for (int i = 0; i < dbInfo.getIgnoreTables().size(); i++) {
						stmt.setString(i + 1, dbInfo.getIgnoreTables().get(i));
					}
				}

				try (ResultSet rs = stmt.executeQuery()) {
					if (rs.next()) {
						totalSize = rs.getLong("total_size");
						double sizeInMB = totalSize / (1024.0 * 1024.0);
						if (fullBackup) {
							logger.info("Database '{}' FULL size: {:.2f} MB ({} bytes)", dbInfo.getDbName(), sizeInMB,
									totalSize);
						} else {
							logger.info("Database '{}' size (excluding ignored tables): {:.2f} MB ({} bytes)",
									dbInfo.getDbName(), sizeInMB, totalSize);
							if (dbInfo.getIgnoreTables() != null && !dbInfo.getIgnoreTables().isEmpty()) {
								logger.info("Excluded tables: {}", dbInfo.getIgnoreTables());
							}
						}
					}
				}
			}
		} catch (SQLException e) {
			logger.error("Error calculating size for database: {}", dbInfo.getDbName(), e);
		}

		return totalSize;
	}

	/**
	 * Check if there is sufficient disk space for backup
	 * 
	 * @param backupPath           Path where backup will be stored
	 * @param requiredSize         Required size in bytes
	 * @param safetyMultiplier     Multiplier for safety margin (e.g., 2.5 for 150%
	 *                             extra)
	 * @return true if sufficient space available, false otherwise
	 */
	private boolean checkDiskSpace(String backupPath, long requiredSize, double safetyMultiplier) {
		File backupDir = new File(backupPath);

		// Create backup directory if it doesn't exist
		if (!backupDir.exists()) {
			logger.info("Creating backup directory: {}", backupPath);
			if (!backupDir.mkdirs()) {
				logger.error("Failed to create backup directory: {}", backupPath);
				return false;
			}
		}

		long freeSpace = backupDir.getFreeSpace();
		long requiredWithSafety = (long) (requiredSize * safetyMultiplier);

		double freeSpaceGB = freeSpace / (1024.0 * 1024.0 * 1024.0);
		double requiredGB = requiredSize / (1024.0 * 1024.0 * 1024.0);
		double requiredWithSafetyGB = requiredWithSafety / (1024.0 * 1024.0 * 1024.0);

		logger.info("Disk space check for: {}", backupPath);
		logger.info("Available space: {:.2f} GB", freeSpaceGB);
		logger.info("Required space (estimated): {:.2f} GB", requiredGB);
		logger.info("Required space (with {:.1f}x safety margin): {:.2f} GB", safetyMultiplier, requiredWithSafetyGB);

		if (freeSpace < requiredWithSafety) {
			logger.error("Insufficient disk space! Available: {:.2f} GB, Required: {:.2f} GB", freeSpaceGB,
					requiredWithSafetyGB);
			return false;
		}

		logger.info("Sufficient disk space available");
		return true;
	}

	/**
	 * Dump a single database using pg_dump and verify the dump file
	 * 
	 * @param dbInfo      Database information
	 * @param backupPath  Base backup directory path
	 * @param timestamp   Timestamp for the backup folder
	 * @param fullBackup  true for full backup (with data), false for selective
	 *                    backup (excludes ignored tables' data)
	 * @return true if successful, false otherwise
	 */
	private boolean dumpDatabase(DatabaseInfo dbInfo, String backupPath, String timestamp, boolean fullBackup) {
		String dbName = dbInfo.getDbName();
		String backupDir = backupPath + "/" + timestamp;
		String dumpFileName = String.format("%s/%s.db", backupDir, dbName);

		// Create timestamp directory if it doesn't exist
		File backupDirectory = new File(backupDir);
		if (!backupDirectory.exists()) {
			logger.info("Creating backup directory: {}", backupDir);
			if (!backupDirectory.mkdirs()) {
				logger.error("Failed to create backup directory: {}", backupDir);
				return false;
			}
		}

		logger.info("Starting dump for database: {}", dbName);
		logger.info("Dump file: {}", dumpFileName);

		try {
			// Build pg_dump command
			List<String> command = new ArrayList<>();
			command.add("pg_dump");
			command.add("-h");
			command.add("127.0.0.1");
			command.add("-p");
			command.add("5432");
			command.add("-U");
			command.add("postgres");
			command.add("-Fc"); // Custom format (compressed)
			command.add("-f");
			command.add(dumpFileName);

			// Add --exclude-table-data parameter for selective backups
			if (!fullBackup && dbInfo.getIgnoreTables() != null && !dbInfo.getIgnoreTables().isEmpty()) {
				logger.info("Excluding data from {} table(s)", dbInfo.getIgnoreTables().size());
				for (String tableName : dbInfo.getIgnoreTables()) {
					command.add("--exclude-table-data=" + tableName);
					logger.info("  - Excluding data from: {}", tableName);
				}
			} else if (fullBackup) {
				logger.info("Full backup mode - including all tables with data");
			}

			command.add(dbName);

			logger.debug("Executing command: {}", String.join(" ", command));

			// Execute pg_dump
			ProcessBuilder processBuilder = new ProcessBuilder(command);
			processBuilder.redirectErrorStream(true);

			// Set PGPASSWORD environment variable
			processBuilder.environment().put("PGPASSWORD", "");

			Process process = processBuilder.start();

			// Read output (for logging purposes)
			StringBuilder output = new StringBuilder();
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
				String line;
				while ((line = reader.readLine()) != null) {
					output.append(line).append("\n");
					logger.debug("pg_dump output: {}", line);
				}
			}

			// Wait for process to complete
			int exitCode = process.waitFor();

			if (exitCode == 0) {
				logger.info("Successfully dumped database: {}", dbName);

				// Verify the dump file was created and has size > 0
				File dumpFile = new File(dumpFileName);
				if (!dumpFile.exists()) {
					logger.error("Dump file not found: {}", dumpFileName);
					return false;
				}

				long fileSize = dumpFile.length();
				if (fileSize == 0) {
					logger.error("Dump file is empty: {}", dumpFileName);
					return false;
				}

				double fileSizeMB = fileSize / (1024.0 * 1024.0);
				logger.info("Dump file size: {:.2f} MB ({} bytes)", fileSizeMB, fileSize);
				return true;
			} else {
				logger.error("pg_dump failed for database {} with exit code: {}", dbName, exitCode);
				if (output.length() > 0) {
					logger.error("pg_dump output: {}", output.toString());
				}
				return false;
			}

		} catch (IOException | InterruptedException e) {
			logger.error("Error executing pg_dump for database: {}", dbName, e);
			if (e instanceof InterruptedException) {
				Thread.currentThread().interrupt();
			}
			return false;
		}
	}

	/**
	 * Verify a database dump file integrity using pg_restore --no-data
	 * 
	 * @param dumpFileName Path to the dump file
	 * @param dbName       Database name for logging
	 * @return true if verification successful, false otherwise
	 */
	private boolean verifyDumpFile(String dumpFileName, String dbName) {
		logger.info("Verifying dump file integrity for database: {}", dbName);
		logger.info("Dump file: {}", dumpFileName);

		try {
			// Build pg_restore command for verification
			List<String> command = new ArrayList<>();
			command.add("pg_restore");
			command.add("--no-data"); // Schema only, no data
			command.add("-f");
			command.add("/dev/null"); // Discard output
			command.add(dumpFileName);

			logger.debug("Executing verification command: {}", String.join(" ", command));

			ProcessBuilder processBuilder = new ProcessBuilder(command);
			processBuilder.redirectErrorStream(true);

			Process process = processBuilder.start();

			// Read output
			StringBuilder output = new StringBuilder();
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
				String line;
				while ((line = reader.readLine()) != null) {
					output.append(line).append("\n");
					logger.debug("pg_restore output: {}", line);
				}
			}

			int exitCode = process.waitFor();

			if (exitCode == 0) {
				logger.info("Dump file verification successful for database: {}", dbName);
				return true;
			} else {
				logger.error("Dump file verification failed for database {} with exit code: {}", dbName, exitCode);
				if (output.length() > 0) {
					logger.error("pg_restore output: {}", output.toString());
				}
				return false;
			}

		} catch (IOException | InterruptedException e) {
			logger.error("Error verifying dump file for database: {}", dbName, e);
			if (e instanceof InterruptedException) {
				Thread.currentThread().interrupt();
			}
			return false;
		}
	}

	/**
	 * Generate SHA-256 hash file for a dump file
	 * 
	 * @param dumpFileName Path to the dump file
	 * @param dbName       Database name for logging
	 * @return true if hash generation successful, false otherwise
	 */
	private boolean generateHashFile(String dumpFileName, String dbName) {
		logger.info("Generating SHA-256 hash for database: {}", dbName);
		String hashFileName = dumpFileName + ".sha256";

		try {
			// Build sha256sum command
			// We need to cd to the file's directory and use relative filename
			// This ensures the hash file contains only the filename, not the full path
			List<String> command = new ArrayList<>();
			command.add("bash");
			command.add("-c");
			command.add(String.format("cd $(dirname '%s') && sha256sum $(basename '%s') > $(basename '%s')", dumpFileName,
					dumpFileName, hashFileName));

			logger.debug("Executing hash command for: {}", dumpFileName);

			ProcessBuilder processBuilder = new ProcessBuilder(command);
			processBuilder.redirectErrorStream(true);

			Process process = processBuilder.start();

			// Read any output for debugging
			StringBuilder output = new StringBuilder();
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
				String line;
				while ((line = reader.readLine()) != null) {
					output.append(line).append("\n");
					logger.debug("sha256sum output: {}", line);
				}
			}

			int exitCode = process.waitFor();

			if (exitCode == 0) {
				// Verify hash file was created
				File hashFile = new File(hashFileName);
				if (hashFile.exists() && hashFile.length() > 0) {
					logger.info("SHA-256 hash file created: {}", hashFileName);
					return true;
				} else {
					logger.error("Hash file not created or empty: {}", hashFileName);
					return false;
				}
			} else {
				logger.error("sha256sum failed for database {} with exit code: {}", dbName, exitCode);
				if (output.length() > 0) {
					logger.error("sha256sum output: {}", output.toString());
				}
				return false;
			}

		} catch (IOException | InterruptedException e) {
			logger.error("Error generating hash for database: {}", dbName, e);
			if (e instanceof InterruptedException) {
				Thread.currentThread().interrupt();
			}
			return false;
		}
	}

	/**
	 * Backup an additional file to the backup directory and generate hash
	 * 
	 * @param filePath   Absolute path to the file to backup
	 * @param backupPath Base backup directory path
	 * @param timestamp  Timestamp for the backup folder
	 * @return true if backup successful, false otherwise
	 */
	private boolean backupAdditionalFile(String filePath, String backupPath, String timestamp) {
		logger.info("Backing up additional file: {}", filePath);

		File sourceFile = new File(filePath);
		if (!sourceFile.exists()) {
			logger.error("Source file does not exist: {}", filePath);
			return false;
		}

		if (!sourceFile.isFile()) {
			logger.error("Source path is not a file: {}", filePath);
			return false;
		}

		// Create destination path in additional-files subdirectory
		String backupDir = backupPath + "/" + timestamp;
		String destinationPath = backupDir + "/additional-files/" + sourceFile.getName();

		try {
			// Build cp command to preserve all file attributes (mtime, atime, mode)
			List<String> command = new ArrayList<>();
			command.add("cp");
			command.add("-p"); // Preserve attributes (timestamps, permissions)
			command.add(filePath);
			command.add(destinationPath);

			// Create destination directory if it doesn't exist
			File destFile = new File(destinationPath);
			File destDir = destFile.getParentFile();
			if (!destDir.exists()) {
				logger.info("Creating directory for additional files: {}", destDir.getAbsolutePath());
				if (!destDir.mkdirs()) {
					logger.error("Failed to create directory: {}", destDir.getAbsolutePath());
					return false;
				}
			}

			logger.debug("Executing command: {}", String.join(" ", command));

			ProcessBuilder processBuilder = new ProcessBuilder(command);
			processBuilder.redirectErrorStream(true);

			Process process = processBuilder.start();

			// Read output
			StringBuilder output = new StringBuilder();
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
				String line;
				while ((line = reader.readLine()) != null) {
					output.append(line).append("\n");
					logger.debug("cp output: {}", line);
				}
			}

			int exitCode = process.waitFor();

			if (exitCode == 0) {
				// Verify the copy was successful
				File copiedFile = new File(destinationPath);
				if (copiedFile.exists() && copiedFile.length() > 0) {
					logger.info("Successfully backed up file to: {}", destinationPath);

					// Generate hash file
					boolean hashGenerated = generateHashFile(destinationPath, sourceFile.getName());
					if (!hashGenerated) {
						logger.warn("Hash generation failed for additional file: {}", sourceFile.getName());
						// Continue anyway - the file was copied successfully
					}

					return true;
				} else {
					logger.error("Copied file not found or empty: {}", destinationPath);
					return false;
				}
			} else {
				logger.error("cp command failed for file {} with exit code: {}", filePath, exitCode);
				if (output.length() > 0) {
					logger.error("cp output: {}", output.toString());
				}
				return false;
			}

		} catch (IOException | InterruptedException e) {
			logger.error("Error backing up file: {}", filePath, e);
			if (e instanceof InterruptedException) {
				Thread.currentThread().interrupt();
			}
			return false;
		}
	}

	/**
	 * Compress backup folder to tar.gz with backup type in filename
	 * 
	 * @param backupPath Base backup directory path
	 * @param timestamp  Timestamp of the backup folder
	 * @param backupType "full" or "config" for backup type
	 * @return Path to the created archive, or null if compression failed
	 */
	private String compressBackupFolder(String backupPath, String timestamp, String backupType) {
		String backupDir = backupPath + "/" + timestamp;
		String archiveName = "backup_" + backupType + "_" + timestamp + ".tar.gz";
		String archivePath = backupPath + "/" + archiveName;

		logger.info("Starting compression of backup folder: {}", backupDir);
		logger.info("Archive will be created at: {}", archivePath);

		try {
			// Calculate size of backup folder before compression
			File folder = new File(backupDir);
			long folderSize = calculateFolderSize(folder);
			double folderSizeMB = folderSize / (1024.0 * 1024.0);
			double folderSizeGB = folderSize / (1024.0 * 1024.0 * 1024.0);

			logger.info("Backup folder size: {:.2f} MB ({:.2f} GB)", folderSizeMB, folderSizeGB);

			// Check available disk space
			File backupDirFile = new File(backupPath);
			long freeSpace = backupDirFile.getFreeSpace();
			double freeSpaceGB = freeSpace / (1024.0 * 1024.0 * 1024.0);

			logger.info("Available disk space: {:.2f} GB", freeSpaceGB);

			// Ensure we have enough free space (need at least folder size for temporary
			// compressed file)
			if (freeSpace < folderSize) {
				logger.error("Insufficient disk space for compression! Available: {:.2f} GB, Required: ~{:.2f} GB",
						freeSpaceGB, folderSizeGB);
				return null;
			}

			// Build tar command to create compressed archive
			List<String> command = new ArrayList<>();
			command.add("tar");
			command.add("-czf"); // Create, compress with gzip, specify filename
			command.add(archivePath);
			command.add("-C"); // Change to directory before archiving
			command.add(backupPath);
			command.add(timestamp); // Archive the timestamp folder from within backup directory

			logger.debug("Executing compression command: {}", String.join(" ", command));

			ProcessBuilder processBuilder = new ProcessBuilder(command);
			processBuilder.redirectErrorStream(true);

			Process process = processBuilder.start();

			// Read output (for logging purposes)
			StringBuilder output = new StringBuilder();
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
				String line;
				while ((line = reader.readLine()) != null) {
					output.append(line).append("\n");
					logger.debug("tar output: {}", line);
				}
			}

			// Wait for process to complete
			int exitCode = process.waitFor();

			if (exitCode == 0) {
				// Verify the archive was created
				File archiveFile = new File(archivePath);
				if (!archiveFile.exists() || archiveFile.length() == 0) {
					logger.error("Archive file not created or empty: {}", archivePath);
					return null;
				}

				// Calculate compression statistics
				long archiveSize = archiveFile.length();
				double archiveSizeMB = archiveSize / (1024.0 * 1024.0);
				double archiveSizeGB = archiveSize / (1024.0 * 1024.0 * 1024.0);
				double compressionRatio = (1.0 - ((double) archiveSize / folderSize)) * 100.0;

				logger.info("Archive created successfully: {}", archivePath);
				logger.info("Archive size: {:.2f} MB ({:.2f} GB)", archiveSizeMB, archiveSizeGB);
				logger.info("Compression ratio: {:.1f}%", compressionRatio);

				return archivePath;
			} else {
				logger.error("tar command failed with exit code: {}", exitCode);
				if (output.length() > 0) {
					logger.error("tar output: {}", output.toString());
				}
				return null;
			}

		} catch (IOException | InterruptedException e) {
			logger.error("Error compressing backup folder: {}", backupDir, e);
			if (e instanceof InterruptedException) {
				Thread.currentThread().interrupt();
			}
			return null;
		}
	}

	/**
	 * Calculate the total size of a folder and its contents
	 * 
	 * @param folder Folder to calculate size for
	 * @return Size in bytes
	 */
	private long calculateFolderSize(File folder) {
		long size = 0;
		if (folder.isFile()) {
			return folder.length();
		}
		File[] files = folder.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isFile()) {
					size += file.length();
				} else if (file.isDirectory()) {
					size += calculateFolderSize(file);
				}
			}
		}
		return size;
	}

	/**
	 * Validate backup archive integrity
	 * 
	 * @param archivePath           Path to the backup archive
	 * @param timestamp             Timestamp of the backup
	 * @param expectedDatabases     List of expected database names
	 * @param expectedAdditionalFiles List of expected additional file paths (can be null)
	 * @return true if archive is valid, false otherwise
	 */
	private boolean validateBackupArchive(String archivePath, String timestamp, List<String> expectedDatabases, List<String> expectedAdditionalFiles) {
		logger.info("Validating backup archive: {}", archivePath);

		File archiveFile = new File(archivePath);
		if (!archiveFile.exists()) {
			logger.error("Archive file does not exist: {}", archivePath);
			return false;
		}

		try {
			// Step 1: Test archive integrity with tar -tzf (list contents)
			List<String> testCommand = new ArrayList<>();
			testCommand.add("tar");
			testCommand.add("-tzf");
			testCommand.add(archivePath);

			logger.info("Testing archive integrity...");
			logger.debug("Executing command: {}", String.join(" ", testCommand));

			ProcessBuilder testBuilder = new ProcessBuilder(testCommand);
			testBuilder.redirectErrorStream(true);

			Process testProcess = testBuilder.start();

			// Read the list of files in the archive
			List<String> archiveContents = new ArrayList<>();
			StringBuilder output = new StringBuilder();
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(testProcess.getInputStream()))) {
				String line;
				while ((line = reader.readLine()) != null) {
					archiveContents.add(line);
					output.append(line).append("\n");
				}
			}

			int exitCode = testProcess.waitFor();

			if (exitCode != 0) {
				logger.error("Archive integrity test failed with exit code: {}", exitCode);
				return false;
			}

			logger.info("Archive integrity test passed. Found {} entries in archive", archiveContents.size());
			logger.info("Archive contents (first 20 entries):");
			for (int i = 0; i < Math.min(20, archiveContents.size()); i++) {
				logger.info("  {}", archiveContents.get(i));
			}
			if (archiveContents.size() > 20) {
				logger.info("  ... and {} more entries", archiveContents.size() - 20);
			}

			// Step 2: Verify expected database files are present
			logger.info("Verifying expected database files...");
			int foundDatabases = 0;
			int foundHashFiles = 0;

			for (String dbName : expectedDatabases) {
				String expectedDbFile = timestamp + "/" + dbName + ".db";
				String expectedHashFile = timestamp + "/" + dbName + ".db.sha256";

				boolean dbFileFound = archiveContents.stream()
						.anyMatch(entry -> entry.equals(expectedDbFile));
				boolean hashFileFound = archiveContents.stream()
						.anyMatch(entry -> entry.equals(expectedHashFile));

				if (dbFileFound) {
					foundDatabases++;
					logger.debug("Found database dump: {}", expectedDbFile);
				} else {
					logger.warn("Missing database dump: {}", expectedDbFile);
				}

				if (hashFileFound) {
					foundHashFiles++;
					logger.debug("Found hash file: {}", expectedHashFile);
				} else {
					logger.warn("Missing hash file: {}", expectedHashFile);
				}
			}

			logger.info("Database validation: {}/{} database dumps found, {}/{} hash files found",
					foundDatabases, expectedDatabases.size(), foundHashFiles, expectedDatabases.size());

			// Step 2.5: Verify expected additional files are present
			int foundAdditionalFiles = 0;
			int foundAdditionalHashFiles = 0;

			if (expectedAdditionalFiles != null && !expectedAdditionalFiles.isEmpty()) {
				logger.info("Verifying expected additional files...");

				for (String filePath : expectedAdditionalFiles) {
					File file = new File(filePath);
					String fileName = file.getName();
					String expectedFile = timestamp + "/additional-files/" + fileName;

					boolean fileFound = archiveContents.stream()
							.anyMatch(entry -> entry.equals(expectedFile));

					if (fileFound) {
						foundAdditionalFiles++;
						logger.debug("Found additional file: {}", expectedFile);
					} else {
						logger.warn("Missing additional file: {}", expectedFile);
					}
				}

				logger.info("Additional files validation: {}/{} files found",
						foundAdditionalFiles, expectedAdditionalFiles.size());
			}

			// Step 3: Check if all expected files are present
			boolean validationPassed = true;

			if (foundDatabases < expectedDatabases.size()) {
				logger.error("Archive validation failed: Missing database dump files");
				validationPassed = false;
			}

			if (foundHashFiles < expectedDatabases.size()) {
				logger.warn("Archive validation warning: Missing database hash files (non-critical)");
			}

			// Check additional files
			if (expectedAdditionalFiles != null && !expectedAdditionalFiles.isEmpty()) {
				if (foundAdditionalFiles < expectedAdditionalFiles.size()) {
					logger.error("Archive validation failed: Missing additional files");
					validationPassed = false;
				}
				if (foundAdditionalHashFiles > 0) {
					logger.info("Additional file hash files found: {}/{}", foundAdditionalHashFiles, expectedAdditionalFiles.size());
				}
			}

			if (validationPassed) {
				logger.info("Archive validation successful - all expected files present");
			} else {
				logger.error("Archive validation failed - some files are missing");
			}

			return validationPassed;

		} catch (IOException | InterruptedException e) {
			logger.error("Error validating archive: {}", archivePath, e);
			if (e instanceof InterruptedException) {
				Thread.currentThread().interrupt();
			}
			return false;
		}
	}

	/**
	 * Delete a folder and all its contents recursively
	 * 
	 * @param folder Folder to delete
	 * @return true if deletion successful, false otherwise
	 */
	private boolean deleteFolder(File folder) {
		if (!folder.exists()) {
			return true;
		}

		if (folder.isDirectory()) {
			File[] files = folder.listFiles();
			if (files != null) {
				for (File file : files) {
					if (file.isDirectory()) {
						if (!deleteFolder(file)) {
							return false;
						}
					} else {
						if (!file.delete()) {
							logger.warn("Failed to delete file: {}", file.getAbsolutePath());
							return false;
						}
					}
				}
			}
		}

		return folder.delete();
	}

	/**
	 * Get PostgreSQL server version
	 * 
	 * @return Version number (e.g., 13 for PostgreSQL 13.x), or -1 if unknown
	 */
	private int getPostgresVersion() {
		try {
			DriverManagerDataSource dataSource = new DriverManagerDataSource();
			dataSource.setDriverClassName("org.postgresql.Driver");
			dataSource.setUrl("jdbc:postgresql://127.0.0.1:5432/postgres");
			dataSource.setUsername("postgres");
			dataSource.setPassword("");

			try (Connection conn = dataSource.getConnection();
					PreparedStatement stmt = conn.prepareStatement("SHOW server_version");
					ResultSet rs = stmt.executeQuery()) {

				if (rs.next()) {
					String version = rs.getString(1);
					// Parse version like "13.4" or "14.2 (Ubuntu 14.2-1ubuntu1)"
					String majorVersion = version.split("\\.")[0];
					int versionNumber = Integer.parseInt(majorVersion);
					logger.info("Detected PostgreSQL version: {}", versionNumber);
					return versionNumber;
				}
			}
		} catch (SQLException | NumberFormatException e) {
			logger.error("Error detecting PostgreSQL version", e);
		}
		return -1; // Unknown version
	}

	/**
	 * Drop a database using the appropriate method for the PostgreSQL version
	 * 
	 * @param dbName    Database name to drop
	 * @param pgVersion PostgreSQL version
	 * @return true if successful, false otherwise
	 */
	private boolean dropDatabase(String dbName, int pgVersion) {
		logger.info("Dropping database: {} (PostgreSQL {})", dbName, pgVersion);

		try {
			DriverManagerDataSource dataSource = new DriverManagerDataSource();
			dataSource.setDriverClassName("org.postgresql.Driver");
			dataSource.setUrl("jdbc:postgresql://127.0.0.1:5432/postgres");
			dataSource.setUsername("postgres");
			dataSource.setPassword("");

			try (Connection conn = dataSource.getConnection()) {
				conn.setAutoCommit(true);

				if (pgVersion >= 13) {
					// PostgreSQL 13+ supports WITH (FORCE)
					logger.info("Using DROP DATABASE WITH (FORCE) for PostgreSQL {}", pgVersion);
					String dropSql = String.format("DROP DATABASE IF EXISTS %s WITH (FORCE)", dbName);
					try (PreparedStatement stmt = conn.prepareStatement(dropSql)) {
						stmt.execute();
						logger.info("Successfully dropped database: {}", dbName);
						return true;
					}
				} else {
					// Older versions: terminate connections with pg_terminate_backend
					logger.info("Using connection termination method for PostgreSQL {}", pgVersion);

					// Step 1: Disallow new connections
					String disallowConnSql = String
							.format("UPDATE pg_database SET datallowconn = 'false' WHERE datname = '%s'", dbName);
					try (PreparedStatement stmt = conn.prepareStatement(disallowConnSql)) {
						stmt.execute();
						logger.debug("Disallowed new connections to database: {}", dbName);
					}

					// Step 2: Set connection limit to 0
					String limitSql = String.format("ALTER DATABASE %s CONNECTION LIMIT 0", dbName);
					try (PreparedStatement stmt = conn.prepareStatement(limitSql)) {
						stmt.execute();
						logger.debug("Set connection limit to 0 for database: {}", dbName);
					}

					// Step 3: Terminate all connections
					String terminateSql = String.format(
							"SELECT pg_terminate_backend(pid) FROM pg_stat_activity WHERE datname = '%s'", dbName);
					try (PreparedStatement stmt = conn.prepareStatement(terminateSql)) {
						stmt.execute();
						logger.debug("Terminated existing connections to database: {}", dbName);
					}

					// Small delay to ensure connections are closed
					Thread.sleep(1000);

					// Step 4: Drop the database
					String dropSql = String.format("DROP DATABASE IF EXISTS %s", dbName);
					try (PreparedStatement stmt = conn.prepareStatement(dropSql)) {
						stmt.execute();
						logger.info("Successfully dropped database: {}", dbName);
						return true;
					}
				}
			}
		} catch (SQLException | InterruptedException e) {
			logger.error("Error dropping database: {}", dbName, e);
			if (e instanceof InterruptedException) {
				Thread.currentThread().interrupt();
			}
			return false;
		}
	}

	/**
	 * Create a new empty database
	 * 
	 * @param dbName Database name to create
	 * @return true if successful, false otherwise
	 */
	private boolean createDatabase(String dbName) {
		logger.info("Creating database: {}", dbName);

		try {
			DriverManagerDataSource dataSource = new DriverManagerDataSource();
			dataSource.setDriverClassName("org.postgresql.Driver");
			dataSource.setUrl("jdbc:postgresql://127.0.0.1:5432/postgres");
			dataSource.setUsername("postgres");
			dataSource.setPassword("");

			try (Connection conn = dataSource.getConnection()) {
				conn.setAutoCommit(true);

				String createSql = String.format("CREATE DATABASE %s", dbName);
				try (PreparedStatement stmt = conn.prepareStatement(createSql)) {
					stmt.execute();
					logger.info("Successfully created database: {}", dbName);
					return true;
				}
			}
		} catch (SQLException e) {
			logger.error("Error creating database: {}", dbName, e);
			return false;
		}
	}

	/**
	 * Restore a database from a dump file using pg_restore
	 * 
	 * @param dbName       Database name
	 * @param dumpFilePath Full path to the dump file
	 * @return true if successful, false otherwise
	 */
	private boolean restoreDatabase(String dbName, String dumpFilePath) {
		logger.info("Restoring database: {} from {}", dbName, dumpFilePath);

		File dumpFile = new File(dumpFilePath);
		if (!dumpFile.exists()) {
			logger.error("Dump file not found: {}", dumpFilePath);
			return false;
		}

		try {
			// Build pg_restore command
			List<String> command = new ArrayList<>();
			command.add("pg_restore");
			command.add("-h");
			command.add("127.0.0.1");
			command.add("-p");
			command.add("5432");
			command.add("-U");
			command.add("postgres");
			command.add("-d");
			command.add(dbName);
			command.add("-v"); // Verbose
			command.add(dumpFilePath);

			logger.debug("Executing restore command: {}", String.join(" ", command));

			ProcessBuilder processBuilder = new ProcessBuilder(command);
			processBuilder.redirectErrorStream(true);
			processBuilder.environment().put("PGPASSWORD", "");

			Process process = processBuilder.start();

			// Read output
			StringBuilder output = new StringBuilder();
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
				String line;
				while ((line = reader.readLine()) != null) {
					output.append(line).append("\n");
					logger.debug("pg_restore output: {}", line);
				}
			}

			int exitCode = process.waitFor();

			if (exitCode == 0) {
				logger.info("Successfully restored database: {}", dbName);
				return true;
			} else {
				logger.error("pg_restore failed for database {} with exit code: {}", dbName, exitCode);
				if (output.length() > 0) {
					logger.error("pg_restore output: {}", output.toString());
				}
				return false;
			}

		} catch (IOException | InterruptedException e) {
			logger.error("Error executing pg_restore for database: {}", dbName, e);
			if (e instanceof InterruptedException) {
				Thread.currentThread().interrupt();
			}
			return false;
		}
	}

	/**
	 * Restore coral configuration file from backup using elevated permissions
	 * 
	 * @param backupFilePath Path to the coral file in the backup
	 * @return true if successful, false otherwise
	 */
	private boolean restoreCoralFile(String backupFilePath) {
		logger.info("Restoring coral configuration file from: {}", backupFilePath);

		File sourceFile = new File(backupFilePath);
		if (!sourceFile.exists()) {
			logger.error("Backup coral file not found: {}", backupFilePath);
			return false;
		}

		// Determine destination based on existence of coral.wip
		File wipFile = new File("/etc/default/coral.wip");
		String destinationPath;
		if (wipFile.exists()) {
			destinationPath = "/etc/default/coral.wip";
			logger.info("coral.wip exists, copying to: {}", destinationPath);
		} else {
			destinationPath = "/etc/default/coral";
			logger.info("coral.wip does not exist, copying to: {}", destinationPath);
		}

		try {
			// Build sudo cp command to preserve file attributes
			List<String> command = new ArrayList<>();
			command.add("sudo");
			command.add("cp");
			command.add("-p"); // Preserve attributes (timestamps, permissions)
			command.add(backupFilePath);
			command.add(destinationPath);

			logger.debug("Executing command: {}", String.join(" ", command));

			ProcessBuilder processBuilder = new ProcessBuilder(command);
			processBuilder.redirectErrorStream(true);

			Process process = processBuilder.start();

			// Read output
			StringBuilder output = new StringBuilder();
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
				String line;
				while ((line = reader.readLine()) != null) {
					output.append(line).append("\n");
					logger.debug("cp output: {}", line);
				}
			}

			int exitCode = process.waitFor();

			if (exitCode == 0) {
				logger.info("Successfully restored coral file to: {}", destinationPath);
				return true;
			} else {
				logger.error("Failed to copy coral file with exit code: {}", exitCode);
				if (output.length() > 0) {
					logger.error("cp output: {}", output.toString());
				}
				return false;
			}

		} catch (IOException | InterruptedException e) {
			logger.error("Error restoring coral file", e);
			if (e instanceof InterruptedException) {
				Thread.currentThread().interrupt();
			}
			return false;
		}
	}

	/**
	 * Trigger configure-node and schedule system reboot
	 * 
	 * @return true if successful, false otherwise
	 */
	private boolean triggerConfigureNode() {
		logger.info("Triggering configure node...");

		try {
			// Build command
			List<String> command = new ArrayList<>();
			command.add("/usr/bin/configure-node");

			logger.debug("Executing command: {}", String.join(" ", command));

			ProcessBuilder processBuilder = new ProcessBuilder(command);
			processBuilder.redirectErrorStream(true);

			Process process = processBuilder.start();

			// Read output
			StringBuilder output = new StringBuilder();
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
				String line;
				while ((line = reader.readLine()) != null) {
					output.append(line).append("\n");
					logger.info("configure-node output: {}", line);
				}
			}

			int exitCode = process.waitFor();

			if (exitCode == 0) {
				logger.info("Successfully triggered configure node");
				userService.regenerateSIPCredentials(); 
				logger.info("Regenerate SIP credentials completed");
				
				// Schedule reboot in 10 seconds with background thread (non-blocking)
				logger.info("Scheduling system reboot in 10 seconds...");

				Thread rebootThread = new Thread(() -> {
					try {
						logger.warn("Reboot thread started - system will reboot in 10 seconds...");
						logger.warn("All active connections will be terminated.");

						// Wait 10 seconds
						Thread.sleep(10000);

						// Trigger reboot
						List<String> rebootCommand = new ArrayList<>();
						rebootCommand.add("sudo");
						rebootCommand.add("shutdown");
						rebootCommand.add("-r");
						rebootCommand.add("now");

						ProcessBuilder rebootBuilder = new ProcessBuilder(rebootCommand);
						rebootBuilder.redirectErrorStream(true);

						Process rebootProcess = rebootBuilder.start();

						// Read output
						StringBuilder rebootOutput = new StringBuilder();
						try (BufferedReader reader = new BufferedReader(
								new InputStreamReader(rebootProcess.getInputStream()))) {
							String line;
							while ((line = reader.readLine()) != null) {
								rebootOutput.append(line).append("\n");
								logger.info("shutdown output: {}", line);
							}
						}

						int rebootExitCode = rebootProcess.waitFor();

						if (rebootExitCode == 0) {
							logger.info("System reboot scheduled successfully");
						} else {
							logger.error("Failed to schedule reboot, exit code: {}", rebootExitCode);
							if (rebootOutput.length() > 0) {
								logger.error("shutdown command output: {}", rebootOutput.toString());
							}
						}

					} catch (IOException e) {
						logger.error("Failed to trigger system reboot", e);
						logger.warn("Manual reboot required after restore");
					} catch (InterruptedException e) {
						logger.error("Reboot thread was interrupted", e);
						Thread.currentThread().interrupt();
					}
				}, "RebootThread");

				rebootThread.setDaemon(true);
				rebootThread.start();

				logger.info("Reboot thread started - API will return immediately");
				return true;
			} else {
				logger.error("configure-node failed with exit code: {}", exitCode);
				if (output.length() > 0) {
					logger.error("configure-node output: {}", output.toString());
				}
				return false;
			}

		} catch (IOException | InterruptedException e) {
			logger.error("Error triggering configure node", e);
			if (e instanceof InterruptedException) {
				Thread.currentThread().interrupt();
			}
			return false;
		}
	}

	/**
	 * Verify SHA-256 hash of a file
	 * 
	 * @param filePath     Path to the file to verify
	 * @param hashFilePath Path to the .sha256 hash file
	 * @return true if hash is valid, false otherwise
	 */
	private boolean verifyFileHash(String filePath, String hashFilePath) {
		logger.info("Verifying hash for file: {}", filePath);

		File file = new File(filePath);
		File hashFile = new File(hashFilePath);

		if (!file.exists()) {
			logger.error("File not found: {}", filePath);
			return false;
		}

		if (!hashFile.exists()) {
			logger.error("Hash file not found: {}", hashFilePath);
			return false;
		}

		try {
			// Build sha256sum -c command
			// Note: sha256sum -c expects to run from the directory containing both files
			List<String> command = new ArrayList<>();
			command.add("sha256sum");
			command.add("-c");
			command.add(new File(hashFilePath).getName());

			logger.debug("Executing hash verification command");

			ProcessBuilder processBuilder = new ProcessBuilder(command);
			processBuilder.directory(new File(filePath).getAbsoluteFile().getParentFile());
			processBuilder.redirectErrorStream(true);

			Process process = processBuilder.start();

			// Read output
			StringBuilder output = new StringBuilder();
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
				String line;
				while ((line = reader.readLine()) != null) {
					output.append(line).append("\n");
					logger.debug("sha256sum -c output: {}", line);
				}
			}

			int exitCode = process.waitFor();

			// sha256sum -c outputs "filename: OK" or "filename: FAILED"
			if (exitCode == 0) {
				logger.info("Hash verification successful for: {}", filePath);
				return true;
			} else {
				logger.error("Hash verification failed for: {}", filePath);
				if (output.length() > 0) {
					logger.error("sha256sum output: {}", output.toString());
				}
				return false;
			}

		} catch (IOException | InterruptedException e) {
			logger.error("Error verifying hash for file: {}", filePath, e);
			if (e instanceof InterruptedException) {
				Thread.currentThread().interrupt();
			}
			return false;
		}
	}

	/**
	 * Extract backup archive to a temporary directory
	 * 
	 * @param archivePath Path to the tar.gz archive
	 * @param extractPath Path where to extract the archive
	 * @return true if extraction successful, false otherwise
	 */
	private boolean extractBackupArchive(String archivePath, String extractPath) {
		logger.info("Extracting backup archive: {} to {}", archivePath, extractPath);

		File archiveFile = new File(archivePath);
		if (!archiveFile.exists()) {
			logger.error("Archive file not found: {}", archivePath);
			return false;
		}

		// Create extraction directory
		File extractDir = new File(extractPath);
		if (!extractDir.exists()) {
			if (!extractDir.mkdirs()) {
				logger.error("Failed to create extraction directory: {}", extractPath);
				return false;
			}
		}

		try {
			// Build tar extract command
			List<String> command = new ArrayList<>();
			command.add("tar");
			command.add("-xzf");
			command.add(archivePath);
			command.add("-C");
			command.add(extractPath);

			logger.debug("Executing extraction command: {}", String.join(" ", command));

			ProcessBuilder processBuilder = new ProcessBuilder(command);
			processBuilder.redirectErrorStream(true);

			Process process = processBuilder.start();

			// Read output
			StringBuilder output = new StringBuilder();
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
				String line;
				while ((line = reader.readLine()) != null) {
					output.append(line).append("\n");
					logger.debug("tar output: {}", line);
				}
			}

			int exitCode = process.waitFor();

			if (exitCode == 0) {
				logger.info("Successfully extracted archive");
				return true;
			} else {
				logger.error("Archive extraction failed with exit code: {}", exitCode);
				if (output.length() > 0) {
					logger.error("tar output: {}", output.toString());
				}
				return false;
			}

		} catch (IOException | InterruptedException e) {
			logger.error("Error extracting archive", e);
			if (e instanceof InterruptedException) {
				Thread.currentThread().interrupt();
			}
			return false;
		}
	}

	/**
	 * Restore databases from a backup archive
	 * 
	 * Flow:
	 * 1. Get PostgreSQL version
	 * 2. Extract backup archive to temporary directory
	 * 3. Verify SHA-256 hashes of all dump files
	 * 4. For each database in databases.json:
	 * - Drop existing database (with version-specific method)
	 * - Create new empty database
	 * - Restore data using pg_restore
	 * 5. Verify SHA-256 hash of the archive (if present)
	 * 6. Restore coral configuration file (if present)
	 * 7. Trigger configure-node and schedule reboot
	 * 8. Clean up temporary directory
	 * 
	 * @param archive Backup archive file name, typed timestamp or plain timestamp
	 *                (e.g., "20251028_171215")
	 * @return RequestResponse with restore status
	 */
	public RequestResponse restoreDatabases(String archive) {
		RequestResponse response = new RequestResponse();

		// Trim the archive to remove any trailing whitespace/newlines
		archive = archive.trim();

		// Construct the full backup archive path
		// Accept multiple formats:
		// 1. Full timestamp with type: "config_20251029_095552" or "full_20251029_095552"
		// 2. Full filename: "backup_config_20251029_095552.tar.gz" or "backup_full_20251029_095552.tar.gz"
		// 3. Just timestamp: "20251029_095552" (for backward compatibility with old backups)
		String archivePath;
		if (archive.endsWith(".tar.gz")) {
			// Full archive path provided
			archivePath = BACKUP_ROOT_PATH + "/" + archive;
		} else if (archive.startsWith("full_") || archive.startsWith("config_")) {
			// Full timestamp with type provided (backup_full_YYYYMMDD_HHMMSS or backup_config_YYYYMMDD_HHMMSS)
			archivePath = BACKUP_ROOT_PATH + "/backup_" + archive + ".tar.gz";
		} else if (archive.matches("\\d{8}_\\d{6}")) {
			// Just timestamp provided (YYYYMMDD_HHMMSS format)
			// For backward compatibility, check both old format (backup_YYYYMMDD_HHMMSS.tar.gz)
			// and new format (backup_full_YYYYMMDD_HHMMSS.tar.gz or backup_config_YYYYMMDD_HHMMSS.tar.gz)
			String fullArchivePath = BACKUP_ROOT_PATH + "/backup_full_" + archive + ".tar.gz";
			String configArchivePath = BACKUP_ROOT_PATH + "/backup_config_" + archive + ".tar.gz";
			String oldArchivePath = BACKUP_ROOT_PATH + "/backup_" + archive + ".tar.gz";
			
			// Check which file exists
			File fullFile = new File(fullArchivePath);
			File configFile = new File(configArchivePath);
			File oldFile = new File(oldArchivePath);
			
			if (fullFile.exists()) {
				archivePath = fullArchivePath;
			} else if (configFile.exists()) {
				archivePath = configFile.getAbsolutePath();
			} else if (oldFile.exists()) {
				archivePath = oldArchivePath;
			} else {
				response.setStatus(Constants.Error.ERROR);
				response.setMessage("Backup archive not found for timestamp: " + archive);
				return response;
			}
		} else {
			response.setStatus(Constants.Error.ERROR);
			response.setMessage("Invalid archive format: " + archive);
			return response;
		}

		if (!isInsideBackupRoot(new File(archivePath))) {
			response.setStatus(Constants.Error.ERROR);
			response.setMessage("Invalid archive format: " + archive);
			return response;
		}

		logger.info("=== Starting Database Restore Process ===");
		logger.info("Archive: {}", archivePath);

		try {
			// Step 1: Check if archive file exists
			File archiveFile = new File(archivePath);
			if (!archiveFile.exists()) {
				logger.error("Archive file not found: {}", archivePath);
				response.setStatus(Constants.Error.ERROR);
				response.setMessage("Archive file not found: " + archivePath);
				return response;
			}

			// Step 2: Get PostgreSQL version
			int pgVersion = getPostgresVersion();
			if (pgVersion == -1) {
				logger.error("Unable to determine PostgreSQL version. Aborting restore.");
				response.setStatus(Constants.Error.ERROR);
				response.setMessage("Unable to determine PostgreSQL version. Database may not be running.");
				return response;
			}

			// Step 3: Create temporary extraction directory
			String tempExtractPath = "/tmp/restore_" + System.currentTimeMillis();
			logger.info("Creating temporary extraction directory: {}", tempExtractPath);

			// Step 4: Extract backup archive
			if (!extractBackupArchive(archivePath, tempExtractPath)) {
				logger.error("Failed to extract backup archive");
				response.setStatus(Constants.Error.ERROR);
				response.setMessage("Failed to extract backup archive. File may be corrupted.");
				return response;
			}

			// Step 5: Find the timestamp directory inside extracted folder
			File extractDir = new File(tempExtractPath);
			File[] subdirs = extractDir.listFiles(File::isDirectory);
			if (subdirs == null || subdirs.length == 0) {
				logger.error("No timestamp directory found in extracted archive");
				// Clean up
				deleteFolder(extractDir);
				response.setStatus(Constants.Error.ERROR);
				response.setMessage("Invalid backup archive structure. No timestamp directory found.");
				return response;
			}

			File timestampDir = subdirs[0]; // Should be the timestamp directory
			String timestamp = timestampDir.getName();
			logger.info("Found backup timestamp directory: {}", timestamp);

			// Step 6: Load database configuration
			List<DatabaseInfo> databases = loadDatabaseConfig();
			logger.info("Found {} database(s) to restore", databases.size());

			// Step 7: Restore each database
			int successCount = 0;
			int failCount = 0;

			// ===== PHASE 1: VERIFY ALL HASHES BEFORE ANY DATABASE OPERATIONS =====
			logger.info("=== Pre-restore Hash Verification Phase ===");
			logger.info("Verifying integrity of all dump files before restore...");
			
			for (DatabaseInfo dbInfo : databases) {
				String dbName = dbInfo.getDbName();
				String dumpFilePath = timestampDir.getAbsolutePath() + "/" + dbName + ".db";
				String hashFilePath = dumpFilePath + ".sha256";

				// Check if dump file exists
				File dumpFile = new File(dumpFilePath);
				if (!dumpFile.exists()) {
					logger.error("Dump file not found for database {}: {}", dbName, dumpFilePath);
					logger.error("ABORTING RESTORE - Missing dump file");
					deleteFolder(extractDir);
					response.setStatus(Constants.Error.ERROR);
					response.setMessage("Dump file not found for database: " + dbName + ". Archive is incomplete.");
					return response;
				}

				// Check if hash file exists
				File hashFile = new File(hashFilePath);
				if (!hashFile.exists()) {
					logger.error("Hash file not found for database {}: {}", dbName, hashFilePath);
					logger.error("ABORTING RESTORE - Cannot proceed without hash verification. SECURITY RISK!");
					deleteFolder(extractDir);
					response.setStatus(Constants.Error.ERROR);
					response.setMessage("Hash file not found for database: " + dbName + ". Cannot verify integrity - SECURITY RISK!");
					return response;
				}

				// Verify the hash
				logger.info("Verifying hash for database: {}", dbName);
				if (!verifyFileHash(dumpFilePath, hashFilePath)) {
					logger.error("Hash verification FAILED for database: {}", dbName);
					logger.error("ABORTING RESTORE - Dump file may be corrupted or tampered with!");
					deleteFolder(extractDir);
					response.setStatus(Constants.Error.ERROR);
					response.setMessage("Hash verification FAILED for database: " + dbName + ". File may be corrupted or tampered with!");
					return response;
				}

				logger.info("Hash verification PASSED for database: {}", dbName);
			}
			
			logger.info("=== All hash verifications PASSED ===");
			logger.info("Proceeding with database restore...");

			// ===== PHASE 2: PERFORM RESTORE (ONLY AFTER ALL HASHES VERIFIED) =====
			for (DatabaseInfo dbInfo : databases) {
				String dbName = dbInfo.getDbName();
				String dumpFilePath = timestampDir.getAbsolutePath() + "/" + dbName + ".db";

				logger.info("=== Restoring database: {} ===", dbName);

				// Drop existing database
				if (!dropDatabase(dbName, pgVersion)) {
					logger.error("Failed to drop database: {}", dbName);
					logger.error("ABORTING RESTORE - Cannot continue if database drop fails");
					deleteFolder(extractDir);
					response.setStatus(Constants.Error.ERROR);
					response.setMessage("Failed to drop existing database: " + dbName + ". Active connections may be preventing drop.");
					return response;
				}

				// Create new empty database
				if (!createDatabase(dbName)) {
					logger.error("Failed to create database: {}", dbName);
					logger.error("ABORTING RESTORE - Cannot continue if database creation fails");
					deleteFolder(extractDir);
					response.setStatus(Constants.Error.ERROR);
					response.setMessage("Failed to create database: " + dbName + ". Check PostgreSQL permissions.");
					return response;
				}

				// Restore data using pg_restore
				if (!restoreDatabase(dbName, dumpFilePath)) {
					logger.error("Failed to restore database: {}", dbName);
					logger.error("ABORTING RESTORE - Database restore failed");
					deleteFolder(extractDir);
					response.setStatus(Constants.Error.ERROR);
					response.setMessage("Failed to restore database: " + dbName + " from dump file. Check pg_restore logs.");
					return response;
				}

				successCount++;
				logger.info("Successfully restored database: {}", dbName);
			}

			logger.info("Database restore completed. Success: {}, Failed: {}", successCount, failCount);

			// Step 8: Verify archive hash (if hash file exists)
			String archiveHashFile = archivePath + ".sha256";
			File archiveHash = new File(archiveHashFile);
			if (archiveHash.exists()) {
				logger.info("Verifying integrity of backup archive...");
				if (!verifyFileHash(archivePath, archiveHashFile)) {
					logger.error("Archive hash verification FAILED!");
					logger.error("ABORTING - Archive may be corrupted or tampered with.");
					deleteFolder(extractDir);
					response.setStatus(Constants.Error.ERROR);
					response.setMessage("Archive hash verification FAILED! Archive may be corrupted or tampered with.");
					return response;
				}
				logger.info("Archive hash verification PASSED");
			} else {
				logger.warn("Archive hash file not found: {}", archiveHashFile);
				logger.warn("Continuing without verification!");
			}

			// Step 8.5: Restore additional files (if they exist in backup)
			File additionalFilesDir = new File(timestampDir, "additional-files");
			if (additionalFilesDir.exists() && additionalFilesDir.isDirectory()) {
				logger.info("Restoring additional files...");

				// Check for coral file
				File coralFile = new File(additionalFilesDir, "coral");
				if (coralFile.exists()) {
					// Verify coral file hash
					File coralHashFile = new File(additionalFilesDir, "coral.sha256");
					if (!coralHashFile.exists()) {
						logger.error("Coral hash file not found");
						logger.error("ABORTING - Cannot proceed without coral file hash verification!");
						deleteFolder(extractDir);
						response.setStatus(Constants.Error.ERROR);
						response.setMessage("Coral hash file not found. Cannot verify integrity - SECURITY RISK!");
						return response;
					}

					logger.info("Verifying integrity of coral file...");
					if (!verifyFileHash(coralFile.getAbsolutePath(), coralHashFile.getAbsolutePath())) {
						logger.error("Coral file hash verification FAILED!");
						logger.error("ABORTING - Coral file may be corrupted.");
						deleteFolder(extractDir);
						response.setStatus(Constants.Error.ERROR);
						response.setMessage("Coral file hash verification FAILED! File may be corrupted.");
						return response;
					}
					logger.info("Coral file hash verification PASSED");

					// Restore coral file
					if (!restoreCoralFile(coralFile.getAbsolutePath())) {
						logger.error("Failed to restore coral configuration file");
						logger.error("ABORTING - Coral file restoration failed");
						deleteFolder(extractDir);
						response.setStatus(Constants.Error.ERROR);
						response.setMessage("Failed to restore coral configuration file. Check sudo permissions.");
						return response;
					}
				} else {
					logger.info("No coral file found in backup - skipping");
				}
			} else {
				logger.info("No additional files directory found in backup - skipping");
			}

			// Step 9: Trigger configure node and schedule reboot
			logger.info("Triggering configure node...");
			if (!triggerConfigureNode()) {
				logger.error("Failed to trigger configure node");
				logger.error("ABORTING - Manual configuration required");
				deleteFolder(extractDir);
				response.setStatus(Constants.Error.ERROR);
				response.setMessage("Failed to trigger configure-node. Manual configuration may be required.");
				return response;
			}

			// Step 10: Clean up temporary extraction directory
			logger.info("Cleaning up temporary extraction directory...");
			deleteFolder(extractDir);

			logger.info("=== Database Restore Completed Successfully ===");
			logger.info("All {} database(s) restored and verified", successCount);
			logger.warn("SYSTEM WILL REBOOT IN 10 SECONDS!");

			response.setStatus(Constants.Error.OK);
			response.setMessage("Database restore completed successfully. " + successCount
					+ " database(s) restored and verified. SYSTEM REBOOTING IN 10 SECONDS!");

		} catch (IOException e) {
			logger.error("Error during database restore", e);
			response.setStatus(Constants.Error.ERROR);
			response.setMessage("Error during database restore: " + e.getMessage());
		} catch (Exception e) {
			logger.error("Unexpected error during database restore", e);
			response.setStatus(Constants.Error.ERROR);
			response.setMessage("Unexpected error during restore: " + e.getMessage());
		}

		return response;
	}

	/**
	 * List all available backup files from /mnt/backup directory
	 * Returns a list of backup contents with metadata
	 */
	public RequestResponse listBackups() {
		RequestResponse response = new RequestResponse();

		try {
			File backupDir = new File(BACKUP_ROOT_PATH);

			// Check if backup directory exists
			if (!backupDir.exists() || !backupDir.isDirectory()) {
				logger.warn("Backup directory does not exist: {}", BACKUP_ROOT_PATH);
				response.setStatus(Constants.Error.OK);
				response.setMessage("No backups found. Backup directory does not exist.");
				response.setData(new ArrayList<>());
				return response;
			}

			// Get all backup archive files
			File[] files = backupDir
					.listFiles((dir, name) -> name.startsWith("backup_") && name.endsWith(".tar.gz"));

			if (files == null || files.length == 0) {
				logger.info("No backup files found in: {}", BACKUP_ROOT_PATH);
				response.setStatus(Constants.Error.OK);
				response.setMessage("No backups found.");
				response.setData(new ArrayList<>());
				return response;
			}

			// Build list of backup information
			List<Map<String, Object>> backupList = new ArrayList<>();

			for (File file : files) {
				Map<String, Object> backupInfo = new LinkedHashMap<>();
				
				// Extract backup type and timestamp from filename
				// Format: backup_full_YYYYMMDD_HHMMSS.tar.gz or backup_config_YYYYMMDD_HHMMSS.tar.gz
				String fileName = file.getName();
				String backupType = "config"; // default
				String timestamp = "";
				
				if (fileName.matches("backup_(full|config)_\\d{8}_\\d{6}\\.tar\\.gz")) {
					// New format: backup_full_YYYYMMDD_HHMMSS.tar.gz
					String[] parts = fileName.replace("backup_", "").replace(".tar.gz", "").split("_", 2);
					backupType = parts[0]; // "full" or "config"
					timestamp = parts[1]; // "YYYYMMDD_HHMMSS"
				} else {
					// Old format: backup_YYYYMMDD_HHMMSS.tar.gz
					timestamp = fileName.replace("backup_", "").replace(".tar.gz", "");
				}

				backupInfo.put("filename", fileName);
				backupInfo.put("timestamp", timestamp);
				backupInfo.put("backupType", backupType);
				backupInfo.put("path", file.getAbsolutePath());
				backupInfo.put("size", file.length());
				backupInfo.put("sizeMB", String.format("%.2f", file.length() / (1024.0 * 1024.0)));
				backupInfo.put("sizeGB", String.format("%.2f", file.length() / (1024.0 * 1024.0 * 1024.0)));
				backupInfo.put("lastModified", file.lastModified());

				// Check if hash file exists
				File hashFile = new File(file.getAbsolutePath() + ".sha256");
				backupInfo.put("hasHash", hashFile.exists());

				backupList.add(backupInfo);
			}

			// Sort by timestamp (descending order - newest first)
			backupList.sort((a, b) -> ((String) b.get("timestamp")).compareTo((String) a.get("timestamp")));

			logger.info("Found {} backup(s)", backupList.size());

			response.setStatus(Constants.Error.OK);
			response.setMessage("Found " + backupList.size() + " backup(s)");
			response.setData(backupList);

		} catch (Exception e) {
			logger.error("Error listing backups", e);
			response.setStatus(Constants.Error.ERROR);
			response.setMessage("Error listing backups: " + e.getMessage());
		}

		return response;
	}

	/**
	 * Delete a backup archive and its associated hash file
	 * 
	 * @param timestamp Backup timestamp to delete (e.g., "20251029_095552" or "config_20251029_095552")
	 * @return RequestResponse with deletion status
	 */
	public RequestResponse deleteBackup(String timestamp) {
		RequestResponse response = new RequestResponse();

		try {
			// Validate input
			if (timestamp == null || timestamp.trim().isEmpty()) {
				response.setStatus(Constants.Error.ERROR);
				response.setMessage("Timestamp parameter is required");
				return response;
			}

			// Trim the timestamp to remove any trailing whitespace/newlines
			timestamp = timestamp.trim();

			// Construct the archive filename from timestamp
			// Accept multiple formats (same as restore):
			// 1. Full timestamp with type: "config_20251029_095552" or "full_20251029_095552"
			// 2. Just timestamp: "20251029_095552" (for backward compatibility)
			String archiveFileName;
			if (timestamp.startsWith("full_") || timestamp.startsWith("config_")) {
				// Full timestamp with type provided
				archiveFileName = "backup_" + timestamp + ".tar.gz";
			} else if (timestamp.matches("\\d{8}_\\d{6}")) {
				// Just timestamp provided (YYYYMMDD_HHMMSS format)
				// For backward compatibility, check both old format (backup_YYYYMMDD_HHMMSS.tar.gz)
				// and new format (backup_full_YYYYMMDD_HHMMSS.tar.gz or backup_config_YYYYMMDD_HHMMSS.tar.gz)
				String fullArchivePath = BACKUP_ROOT_PATH + "/backup_full_" + timestamp + ".tar.gz";
				String configArchivePath = BACKUP_ROOT_PATH + "/backup_config_" + timestamp + ".tar.gz";
				String oldArchivePath = BACKUP_ROOT_PATH + "/backup_" + timestamp + ".tar.gz";
				
				// Check which file exists
				File fullFile = new File(fullArchivePath);
				File configFile = new File(configArchivePath);
				File oldFile = new File(oldArchivePath);
				
				if (fullFile.exists()) {
					archiveFileName = "backup_full_" + timestamp + ".tar.gz";
				} else if (configFile.exists()) {
					archiveFileName = "backup_config_" + timestamp + ".tar.gz";
				} else if (oldFile.exists()) {
					archiveFileName = "backup_" + timestamp + ".tar.gz";
				} else {
					response.setStatus(Constants.Error.ERROR);
					response.setMessage("Backup not found for timestamp: " + timestamp);
					return response;
				}
			} else {
				response.setStatus(Constants.Error.ERROR);
				response.setMessage("Invalid timestamp format: " + timestamp);
				return response;
			}

			// Construct full paths for archive and hash file
			String archivePath = BACKUP_ROOT_PATH + "/" + archiveFileName;
			String hashPath = archivePath + ".sha256";

			File archiveFile = new File(archivePath);
			File hashFile = new File(hashPath);

			if (!isInsideBackupRoot(archiveFile)) {
				response.setStatus(Constants.Error.ERROR);
				response.setMessage("Invalid timestamp format: " + timestamp);
				return response;
			}

			// Check if backup archive exists
			if (!archiveFile.exists()) {
				logger.error("Backup archive not found: {}", archivePath);
				response.setStatus(Constants.Error.ERROR);
				response.setMessage("Backup archive not found: " + archiveFileName);
				return response;
			}

			// Get file size before deletion for response
			long archiveSize = archiveFile.length();
			double archiveSizeMB = archiveSize / (1024.0 * 1024.0);

			// Delete the backup archive
			boolean archiveDeleted = archiveFile.delete();
			if (!archiveDeleted) {
				logger.error("Failed to delete backup archive: {}", archivePath);
				response.setStatus(Constants.Error.ERROR);
				response.setMessage("Failed to delete backup archive: " + archiveFileName);
				return response;
			}

			logger.info("Deleted backup archive: {} ({:.2f} MB)", archiveFileName, archiveSizeMB);

			// Delete the hash file if it exists
			boolean hashDeleted = false;
			if (hashFile.exists()) {
				hashDeleted = hashFile.delete();
				if (hashDeleted) {
					logger.info("Deleted hash file: {}", hashFile.getName());
				} else {
					logger.warn("Failed to delete hash file: {}", hashFile.getName());
				}
			}

			// Build success response
			response.setStatus(Constants.Error.OK);
			response.setMessage(String.format("Successfully deleted backup: %s (%.2f MB)", 
					archiveFileName, archiveSizeMB));

			Map<String, Object> deletionInfo = new LinkedHashMap<>();
			deletionInfo.put("filename", archiveFileName);
			deletionInfo.put("timestamp", timestamp);
			deletionInfo.put("sizeMB", String.format("%.2f", archiveSizeMB));
			deletionInfo.put("hashDeleted", hashDeleted);

			response.setData(deletionInfo);

		} catch (Exception e) {
			logger.error("Error deleting backup", e);
			response.setStatus(Constants.Error.ERROR);
			response.setMessage("Error deleting backup: " + e.getMessage());
		}

		return response;
	}

	/**
	 * Main backup orchestration method
	 *
	 * This method performs the following steps:
	 * 1. Load database configuration from JSON
	 * 2. Calculate total backup size (full database or excluding ignored tables)
	 * 3. Check disk space availability (with 150%+ safety margin)
	 * 4. If space OK, dump each database using pg_dump
	 * 5. Verify each dump file using pg_restore --no-data
	 * 6. Generate SHA-256 hash for each verified dump file
	 * 7. Compress the backup folder to tar.gz with backup type and timestamp
	 * 8. Validate the archive to ensure integrity
	 * 9. Delete uncompressed backup folder only after successful validation
	 *
	 * @param fullBackup If true, performs full backup; if false, performs
	 *                   selective backup (excludes config tables data)
	 * 
	 * @return RequestResponse with backup status
	 */
	public RequestResponse backupDatabases(boolean fullBackup) {
		RequestResponse response = new RequestResponse();

		try {
			logger.info("=== Starting Database Backup Process ===");
			logger.info("Backup mode: {}", fullBackup ? "FULL (all tables with data)" : "SELECTIVE (excluding configured tables)");

			// Step 1: Load database configuration
			List<DatabaseInfo> databases = loadDatabaseConfig();

			// Step 2: Calculate total backup size
			long totalBackupSize = 0;

			for (DatabaseInfo dbInfo : databases) {
				logger.info("Processing database: {}", dbInfo.getDbName());
				long dbSize = calculateDatabaseSize(dbInfo, fullBackup);
				totalBackupSize += dbSize;
			}

			double totalSizeInMB = totalBackupSize / (1024.0 * 1024.0);
			double totalSizeInGB = totalBackupSize / (1024.0 * 1024.0 * 1024.0);
			logger.info("Total estimated backup size: {:.2f} MB ({:.2f} GB)", totalSizeInMB, totalSizeInGB);
			
			// Step 3: Check disk space (with 150% safety margin)
			String backupPath = BACKUP_ROOT_PATH;
			double safetyMultiplier = 2.5; // 2.5x = 150% extra space required

			if (!checkDiskSpace(backupPath, totalBackupSize, safetyMultiplier)) {
				logger.error("Aborting backup due to insufficient disk space");
				response.setStatus(Constants.Error.ERROR);
				response.setMessage(String.format("Insufficient disk space. Required: %.2f GB (with safety margin)",
						totalSizeInGB * safetyMultiplier));
				return response;
			}

			// Step 4: Start dumping each database
			// Generate timestamp for the backup folder
			String timestamp = LocalDateTime.now()
					.format(DateTimeFormatter.ofPattern("yyyyMMdd_HHmmss"));

			// Determine backup type string for filename
			String backupType = fullBackup ? "full" : "config";

			logger.info("Starting database dumps with timestamp: {} (type: {})", timestamp, backupType);

			int successCount = 0;
			int failCount = 0;
			List<String> dumpedFiles = new ArrayList<>();

			for (DatabaseInfo dbInfo : databases) {
				boolean success = dumpDatabase(dbInfo, backupPath, timestamp, fullBackup);
				if (success) {
					// Step 5: Verify the dump file
					String dumpFileName = String.format("%s/%s/%s.db", backupPath, timestamp, dbInfo.getDbName());
					boolean verified = verifyDumpFile(dumpFileName, dbInfo.getDbName());

					if (verified) {
						// Step 6: Generate SHA-256 hash for the verified dump file
						boolean hashGenerated = generateHashFile(dumpFileName, dbInfo.getDbName());

						if (hashGenerated) {
							successCount++;
							dumpedFiles.add(dumpFileName);
						} else {
							failCount++;
							logger.error("Hash generation failed for database: {}", dbInfo.getDbName());
						}
					} else {
						failCount++;
						logger.error("Verification failed for database: {}", dbInfo.getDbName());
					}
				} else {
					failCount++;
				}
			}

			// Step 6.5: Backup additional files listed in configuration
			List<String> additionalFiles = new ArrayList<>();
			try {
				for (String filePath : loadAdditionalFilesConfig()) {
					boolean success = backupAdditionalFile(filePath, backupPath, timestamp);
					if (success) {
						additionalFiles.add(filePath);
						logger.info("Successfully backed up additional file: {}", filePath);
						// Generate hash for the source file
						generateHashFile(filePath, new File(filePath).getName());
					} else {
						logger.warn("Failed to backup additional file: {}", filePath);
						// Continue with other files even if one fails
					}
				}
			} catch (IOException e) {
				logger.error("Failed to load additional files configuration", e);
				response.setStatus(Constants.Error.ERROR);
				response.setMessage("Failed to load additional files configuration: " + e.getMessage());
				return response;
			}

			logger.info("Database dump, verification, and hash generation completed. Success: {}, Failed: {}", successCount, failCount);

			// Abort if any database failed; compression does not proceed
			if (failCount > 0) {
				logger.error("Backup failed for {} database(s), aborting before compression", failCount);
				response.setStatus(Constants.Error.ERROR);
				response.setMessage(String.format("Backup failed for %d database(s). Dump, verification or hash generation failed.", failCount));
				return response;
			}

			// Step 7: Compress the backup folder with backup type prefix
			logger.info("Starting backup compression...");
			String archivePath = compressBackupFolder(backupPath, timestamp, backupType);

			if (archivePath != null) {
				logger.info("Backup compression successful");

				// Step 7.5: Generate hash for the archive
				logger.info("Generating hash for backup archive...");
				boolean archiveHashGenerated = generateHashFile(archivePath, "backup_archive");

				if (!archiveHashGenerated) {
					logger.error("Archive hash generation failed");
					response.setStatus(Constants.Error.ERROR);
					response.setMessage("Backup compressed but hash generation failed. Backup may not be secure.");
					return response;
				}

				logger.info("Archive hash generation successful");

				// Step 8: Validate the archive
				logger.info("Validating backup archive...");
				List<String> dbNames = new ArrayList<>();
				for (DatabaseInfo dbInfo : databases) {
					dbNames.add(dbInfo.getDbName());
				}

				boolean validationPassed = validateBackupArchive(archivePath, timestamp, dbNames, additionalFiles);

				if (validationPassed) {
					logger.info("Archive validation successful");

					// Step 9: Delete the uncompressed backup folder
					String uncompressedFolder = backupPath + "/" + timestamp;
					logger.info("Deleting uncompressed backup folder: {}", uncompressedFolder);

					if (deleteFolder(new File(uncompressedFolder))) {
						logger.info("Successfully deleted uncompressed folder");
					} else {
						logger.warn("Failed to delete uncompressed folder - manual cleanup may be needed");
					}

					response.setStatus(Constants.Error.OK);
					response.setMessage(String.format("Backup completed successfully. %d database(s) backed up. Archive: %s",
						successCount, new File(archivePath).getName()));
				} else {
					logger.error("Archive validation failed - backup may be incomplete");
					response.setStatus(Constants.Error.ERROR);
					response.setMessage("Archive validation failed. Backup may be incomplete or corrupted.");
				}
			} else {
				logger.error("Backup compression failed");
				response.setStatus(Constants.Error.ERROR);
				response.setMessage("Backup compression failed. Check disk space and permissions.");
			}

		} catch (IOException e) {
			logger.error("Failed to load database configuration", e);
			response.setStatus(Constants.Error.ERROR);
			response.setMessage("Failed to load database configuration: " + e.getMessage());
		} catch (Exception e) {
			logger.error("Unexpected error during backup", e);
			response.setStatus(Constants.Error.ERROR);
			response.setMessage("Unexpected error during backup: " + e.getMessage());
		}

		return response;
	}

	/**
	 * Get backup file for download
	 * @param timestamp Backup timestamp to download (e.g., "20251029_095552")
	 * @return File object if found, null otherwise
	 */
	public File getBackupFile(String timestamp) {
		File backupDir = new File(BACKUP_ROOT_PATH);

		// Check if backup directory exists
		if (!backupDir.exists() || !backupDir.isDirectory()) {
			logger.error("Backup directory does not exist: {}", BACKUP_ROOT_PATH);
			return null;
		}

		// Trim the timestamp to remove any trailing whitespace/newlines
		timestamp = timestamp.trim();

		// Construct the archive filename from timestamp
		// Accept multiple formats:
		// 1. Full timestamp with type: "config_20251029_095552" or "full_20251029_095552"
		// 2. Just timestamp: "20251029_095552" (for backward compatibility)
		String archiveFileName;
		if (timestamp.startsWith("full_") || timestamp.startsWith("config_")) {
			// Full timestamp with type provided
			archiveFileName = "backup_" + timestamp + ".tar.gz";
		} else if (timestamp.matches("\\d{8}_\\d{6}")) {
			// Just timestamp provided (YYYYMMDD_HHMMSS format)
			// For backward compatibility, check both old format (backup_YYYYMMDD_HHMMSS.tar.gz)
			// and new format (backup_full_YYYYMMDD_HHMMSS.tar.gz or backup_config_YYYYMMDD_HHMMSS.tar.gz)
			String fullArchivePath = BACKUP_ROOT_PATH + "/backup_full_" + timestamp + ".tar.gz";
			String configArchivePath = BACKUP_ROOT_PATH + "/backup_config_" + timestamp + ".tar.gz";
			String oldArchivePath = BACKUP_ROOT_PATH + "/backup_" + timestamp + ".tar.gz";
			
			// Check which file exists
			File fullFile = new File(fullArchivePath);
			File configFile = new File(configArchivePath);
			File oldFile = new File(oldArchivePath);
			
			if (fullFile.exists()) {
				return fullFile;
			} else if (configFile.exists()) {
				return configFile;
			} else if (oldFile.exists()) {
				return oldFile;
			} else {
				logger.error("Backup file not found for timestamp: {}", timestamp);
				return null;
			}
		} else {
			logger.error("Invalid timestamp format: {}", timestamp);
			return null;
		}

		// Construct full paths
		File archiveFile = new File(BACKUP_ROOT_PATH + "/" + archiveFileName);

		if (!isInsideBackupRoot(archiveFile)) {
			logger.error("Invalid timestamp format: {}", timestamp);
			return null;
		}

		// Check if backup archive exists
		if (archiveFile.exists()) {
			logger.info("Found backup file: {}", archiveFile.getAbsolutePath());
			return archiveFile;
		} else {
			logger.error("Backup file not found: {}", archiveFile.getAbsolutePath());
			return null;
		}
	}

	/**
	 * Upload backup file to the backup directory
	 * @param file MultipartFile uploaded file (must follow naming: backup_*.tar.gz)
	 * @return RequestResponse with upload status
	 */
	public RequestResponse uploadBackupFile(MultipartFile file) {
		RequestResponse response = new RequestResponse();

		try {
			// Validate file is provided
			if (file == null || file.isEmpty()) {
				response.setStatus(Constants.Error.ERROR);
				response.setMessage("No file uploaded");
				return response;
			}

			// Get original filename
			String originalFilename = file.getOriginalFilename();
			if (originalFilename == null || !originalFilename.startsWith("backup_") || !originalFilename.endsWith(".tar.gz")) {
				response.setStatus(Constants.Error.ERROR);
				response.setMessage("Invalid backup file name. Must start with 'backup_' and end with '.tar.gz'");
				return response;
			}

			// Ensure backup directory exists
			File backupDir = new File(BACKUP_ROOT_PATH);
			if (!backupDir.exists()) {
				if (!backupDir.mkdirs()) {
					logger.error("Failed to create backup directory: {}", BACKUP_ROOT_PATH);
					response.setStatus(Constants.Error.ERROR);
					response.setMessage("Failed to create backup directory");
					return response;
				}
			}

			// Define destination path
			File destFile = new File(BACKUP_ROOT_PATH, originalFilename);

			if (!isInsideBackupRoot(destFile)) {
				response.setStatus(Constants.Error.ERROR);
				response.setMessage("Invalid backup file name. Must start with 'backup_' and end with '.tar.gz'");
				return response;
			}

			// Save the uploaded file
			try (InputStream is = file.getInputStream()) {
				Files.copy(is, destFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}

			long fileSize = destFile.length();
			double fileSizeMB = fileSize / (1024.0 * 1024.0);

			logger.info("Uploaded backup file: {} ({:.2f} MB)", destFile.getAbsolutePath(), fileSizeMB);

			response.setStatus(Constants.Error.OK);
			response.setMessage(String.format("Backup file uploaded successfully: %s (%.2f MB)", originalFilename, fileSizeMB));

			Map<String, Object> fileInfo = new LinkedHashMap<>();
			fileInfo.put("filename", originalFilename);
			fileInfo.put("path", destFile.getAbsolutePath());
			fileInfo.put("size", fileSize);
			fileInfo.put("sizeMB", String.format("%.2f", fileSizeMB));

			response.setData(fileInfo);

		} catch (IOException e) {
			logger.error("Error uploading backup file", e);
			response.setStatus(Constants.Error.ERROR);
			response.setMessage("Error uploading backup file: " + e.getMessage());
		}

		return response;
	}
}
