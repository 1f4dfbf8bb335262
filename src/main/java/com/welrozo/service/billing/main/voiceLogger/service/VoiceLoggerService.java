/*
 * Serves recorded-call data: it pages filtered call records for display, lists distinct recording
 * types, builds tar backups of recording files, deletes recording files, and looks up a record's
 * file path or type. A backup request enters through createBackupFileAsync. That method selects
 * records by start-time range and optional number ranges, saves an "in progress" tracking row
 * keyed by a random UUID, and hands the work to a five-thread pool. createBackupFile then checks
 * the files and disk space, links each file under a templated name in a staging folder, tars it,
 * verifies the entry count, and marks the records as backed up or deleted. updateBackupStatus
 * closes the tracking row. Every write of the shared list file in /tmp happens while listFileLock
 * is held.
 */
package com.welrozo.service.billing.main.voiceLogger.service;

import com.welrozo.db.billing.main.entity.PdfReportFilters;
import com.welrozo.db.billing.main.entity.VoiceLogger;
import com.welrozo.db.billing.main.entity.view.VoiceLoggerView;
import com.welrozo.db.billing.main.repository.PdfReportRepository;
import com.welrozo.db.billing.main.repository.VoiceLoggerRepository;
import com.welrozo.db.billing.main.repository.VoiceLoggerRepositoryView;
import com.welrozo.db.billing.main.specification.VoiceLoggerViewSpecification;
import com.welrozo.db.telephony.pbx.repository.ExtensionsRepository;
import com.welrozo.helper.BashCmd;
import com.welrozo.helper.Constants;
import com.welrozo.helper.DateFormatUtility;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.billing.main.voiceLogger.model.VoiceLoggerDeleteModel;
import com.welrozo.service.billing.main.voiceLogger.model.VoiceLoggerModel;
import com.welrozo.service.billing.main.voiceLogger.model.VoiceLoggerZipModel;

import java.io.BufferedWriter;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.file.FileStore;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.Principal;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class VoiceLoggerService {

	/**
	 * One pool of five threads is shared by all backup jobs, so a sixth job submitted while five
	 * are running waits in the queue. shutdownExecutorService is what stops it.
	 */
	private ExecutorService executorService = Executors.newFixedThreadPool(5);
	private static final Logger logger = LogManager.getLogger(VoiceLoggerService.class);

	/**
	 * These values are written to the tracking record's status. createBackupFileAsync sets "in
	 * progress", and updateBackupStatus replaces it with success or failure.
	 */
	private static final String BACKUP_STATUS_IN_PROGRESS = "in progress";
    private static final String BACKUP_STATUS_SUCCESS = "success";
    private static final String BACKUP_STATUS_FAILURE = "failure";
    
	
    // The size of the archive will be slightly larger than input files due to TAR format overhead
    private static final double TAR_OVERHEAD_FACTOR = 1.02; // 2% overhead for TAR headers and padding
    
    // Additional space for temporary files and processing
    private static final double TEMP_SPACE_FACTOR = 1.5; // Need 150% of total size

	
	/**
	 * This pattern appears only in log text and in the mapping file header. The folders inside the
	 * archive come from the separate fallback in generateArchiveFilename.
	 */
	private static final String DEFAULT_FOLDER_PATTERN = "/backup/yyyy/MM/dd";

	@Autowired
	VoiceLoggerRepositoryView repository;
	
	@Autowired
	BashCmd executer;
	
	 @Autowired
	 PdfReportRepository pdfReportRepository;
	 
	 @Autowired
	 VoiceLoggerRepository voiceLoggerRepository;
	 
	 @Autowired
	 DateFormatUtility dateFormatUtility;
	 
	 @Autowired
	 ExtensionsRepository extensionsRepository;
	
	@Value("${freeSpace.size}")
	private Integer freeSpace;

	/**
	 * Every backup and delete call reuses the same list file at /tmp/backupFile.txt. Because the
	 * lock is static, it guards that file across all instances of this service.
	 */
	private static final String tmpFolder = "/tmp/";
	private static final String txtFile = "backupFile.txt";
	private static final Object listFileLock = new Object();

	/**
	 * This is the root folder for every archive. isInsideBackupFolder checks requested archive
	 * paths against it, and the disk-space check reads this folder's file store.
	 */
	private static final String backupFilePath = "/mnt/backupfiles/";

	/**
	 * Sorting is applied only when the direction is exactly "asc" or "desc". Any other value gives
	 * an unsorted page. A blank or null sortBy falls back to "id". The request must carry non-null
	 * sortDirection, currentPage and pageSize, because each is dereferenced.
	 */
	public RequestResponse getVoiceLogger(SearchRequest searchRequestData, Principal principal) {

		RequestResponse returnValue = new RequestResponse();

		Specification<VoiceLoggerView> filters = VoiceLoggerViewSpecification.generateFilters(searchRequestData,
				principal);

		Sort sort = null;
		if (searchRequestData.getSortDirection().equals("asc"))
			sort = Sort.by((searchRequestData.getSortBy() == null || searchRequestData.getSortBy().equals("") ? "id"
					: searchRequestData.getSortBy())).ascending();
		else if (searchRequestData.getSortDirection().equals("desc"))
			sort = Sort.by(searchRequestData.getSortBy() == null || searchRequestData.getSortBy().equals("") ? "id"
					: searchRequestData.getSortBy()).descending();

		Page<VoiceLoggerView> page = null;

		// A requested page size of 0 becomes 10 in both branches. The page index is passed through
		// as given and counts from 0.
		if (sort == null) {
			page = repository.findAll(filters,
					PageRequest.of(searchRequestData.getCurrentPage().intValue(),
							searchRequestData.getPageSize().intValue() == 0 ? 10
									: searchRequestData.getPageSize().intValue()));
		} else {
			page = repository.findAll(filters,
					PageRequest.of(searchRequestData.getCurrentPage().intValue(),
							searchRequestData.getPageSize().intValue() == 0 ? 10
									: searchRequestData.getPageSize().intValue(),
							sort));
		}

		SearchResponse responseData = new SearchResponse();
		// The reported page is reset to 0 only when it is greater than the total page count. For
		// example, with 3 pages a request for page 5 reports 0, but a request for page 3 is kept
		// as 3 and its content is empty.
		responseData
				.setCurrentPage(searchRequestData.getCurrentPage().intValue() > page.getTotalPages() ? 0L
						: searchRequestData.getCurrentPage().intValue());
		responseData.setPageSize(page.getSize());
		responseData.setTotalPages(page.getTotalPages());
		responseData.setTotalRecords(page.getTotalElements());
		responseData.setCurrentPageData(entityToModelConversion(page.getContent()));

		returnValue.setData(responseData);
		returnValue.setMessage("List of Filtered Data");

		logger.info(returnValue.getMessage());

		return returnValue;

	}
	
	/**
	 * Each distinct type is wrapped in its own single-key map, as {"recordingType": type}. A null
	 * result from the repository gives an empty list rather than an error.
	 */
	public RequestResponse getVoiceLoggerRecordingTypeList() {

		RequestResponse returnValue = new RequestResponse();

		List<String> types = voiceLoggerRepository.findDistinctRecordingFileTypes();

		List<Map<String, String>> formattedList = new ArrayList<>();

		if (types != null) {
			for (String t : types) {
				Map<String, String> map = new HashMap<>();
				map.put("recordingType", t);
				formattedList.add(map);
			}
		}

		returnValue.setData(formattedList);
		returnValue.setMessage("List of Recording File Types");

		logger.info(returnValue.getMessage());
		return returnValue;
	}

	/**
	 * Copies each view row into a model in the same order. The four time fields are converted from
	 * epoch through dateFormatUtility only when non-null, and otherwise stay unset on the model.
	 */
	public List<VoiceLoggerModel> entityToModelConversion(List<VoiceLoggerView> report) {

		List<VoiceLoggerModel> addValue = new ArrayList<VoiceLoggerModel>();

		for (VoiceLoggerView row : report) {

			VoiceLoggerModel data = new VoiceLoggerModel();

			data.setId(row.getId());

			if(row.getStartTime() != null) {
				data.setStartTime(dateFormatUtility.epochToLocalDateTimeAsStringToHandleNull(row.getStartTime()));
			}
			data.setLocation(row.getLocation());
			data.setDirection(row.getDirection());
			data.setCoralApp(row.getCoralApp());
			data.setCallerName(row.getCallerName());

			data.setDestName(row.getDestName());
			if(row.getAnswerTime() != null) {
				data.setAnswerTime(dateFormatUtility.epochToLocalDateTimeAsStringToHandleNull(row.getAnswerTime()));
			}
			if(row.getEndTime() != null) {
				data.setEndTime(dateFormatUtility.epochToLocalDateTimeAsStringToHandleNull(row.getEndTime()));
			}

			data.setDuration(row.getDuration());
			data.setBillsec(row.getBillsec());
			if(row.getFileTime() != null) {
				data.setFileTime(dateFormatUtility.epochToLocalDateTimeAsStringToHandleNull(row.getFileTime()));
			}
			data.setCallerIdNumber(row.getCallerIdNumber());
			data.setDestinationNumber(row.getDestinationNumber());

			data.setRecordFilename(row.getRecordFilename());
			data.setStatus(row.getStatus());
			// A MOS of zero is reported as 4.3
			if(row.getMos().compareTo(BigDecimal.valueOf(0)) == 0) {
				data.setMos(BigDecimal.valueOf(4.3));
			}else {
			data.setMos(row.getMos());
			}
			data.setRtpJitterMinVariance(row.getRtpJitterMinVariance());
			data.setRtpJitterMaxVariance(row.getRtpJitterMaxVariance());
			data.setRtpJitterLossRate(row.getRtpJitterLossRate());

			addValue.add(data);

		}

		return addValue;

	}

	/**
	 * Builds a path from a folder pattern (only when includeFolderName is true) plus a file
	 * pattern, then fills the placeholders. It appends "-" and the record id, sanitizes each
	 * segment, collapses dashes, and adds the original extension. With the default file pattern,
	 * caller 1001, destination 555, no queue or agent, direction inbound and id 42, the result is
	 * "1001-555---<ts>_inbound-42", which collapses to "1001-555-<ts>_inbound-42.wav".
	 */
	public String generateArchiveFilename(VoiceLogger voiceLogger, Boolean includeFolderName) {
	    
	    String recordFilename = voiceLogger.getRecordFilename();
	    String fileExtension = "wav";
	    
	    // The extension is whatever follows the last dot of the stored filename. When there is no
	    // dot or no filename, it stays "wav".
	    if (recordFilename != null && recordFilename.contains(".")) {
	        fileExtension = recordFilename.substring(recordFilename.lastIndexOf(".") + 1);
	    }
	    
	    // Determine extension from caller or destination number
	    Boolean isCallerExtension = extensionsRepository.findByExtension(voiceLogger.getCallerIdNumber()).isPresent();
	    Boolean isDestinationExtension = extensionsRepository.findByExtension(voiceLogger.getDestinationNumber()).isPresent();
	    
	    String ext = "";
	    // The {extension} value prefers a caller number that exists as a known extension, then a
	    // destination number that does. When neither is known, it uses the caller number.
	    if (isCallerExtension) {
	        ext = voiceLogger.getCallerIdNumber();
	    } else if (isDestinationExtension) {
	        ext = voiceLogger.getDestinationNumber();
	    } else {
	        ext = voiceLogger.getCallerIdNumber();
	    }
	    
	    // Get the path pattern
	    String pathPattern = "";
	    if (includeFolderName) {
	        pathPattern = StringUtils.hasText(Constants.RECORDING_FOLDERNAME_FORMAT) 
	            ? Constants.RECORDING_FOLDERNAME_FORMAT 
	            : "/backup/{yyyy}/{MM}/{dd}/{extension}/{direction}";
	        // The separator is added after the folder pattern so the filename pattern that follows
	        // starts a new segment. Without a folder, the path is the filename alone.
	        pathPattern += "/";
	    } else {
	        pathPattern = "";
	    }
	    
	    // Get the filename pattern
	    pathPattern = pathPattern + (StringUtils.hasText(Constants.RECORDING_FILENAME_FORMAT)
	        ? Constants.RECORDING_FILENAME_FORMAT
	        : "{callerIdNumber}-{destinationNumber}-{queueName}-{agent}-{timestamp}_{direction}");
	    
	    // Create ZonedDateTime from start epoch
	    ZonedDateTime zonedDateTime = (voiceLogger.getStartTime() != null) 
	        ? Instant.ofEpochSecond(voiceLogger.getStartTime())
	            .atZone(ZoneId.of("Asia/Kolkata"))
	        : ZonedDateTime.now(ZoneId.of("Asia/Kolkata"));
	    
	    // Format timestamp
	    String timestamp = zonedDateTime.format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd_HH-mm-ss"));
	    
	    // Get queue name
	    String queueName = StringUtils.hasText(voiceLogger.getQueueName()) 
	        ? voiceLogger.getQueueName().trim() 
	        : (StringUtils.hasText(voiceLogger.getQueue()) ? voiceLogger.getQueue().trim() : "");

		// Spaces in the queue name become underscores here. Queue and agent values that are blank
		// become empty strings, which the dash collapse below cleans up.
		queueName = queueName.trim().replace(" ","_");
		
	    // Replace all placeholders
	    String path = pathPattern
	        .replace("{yyyy}", zonedDateTime.format(java.time.format.DateTimeFormatter.ofPattern("yyyy")))
	        .replace("{yy}", zonedDateTime.format(java.time.format.DateTimeFormatter.ofPattern("yy")))
	        .replace("{MM}", zonedDateTime.format(java.time.format.DateTimeFormatter.ofPattern("MM")))
	        .replace("{dd}", zonedDateTime.format(java.time.format.DateTimeFormatter.ofPattern("dd")))
	        .replace("{HH}", zonedDateTime.format(java.time.format.DateTimeFormatter.ofPattern("HH")))
	        .replace("{mm}", zonedDateTime.format(java.time.format.DateTimeFormatter.ofPattern("mm")))
	        .replace("{ss}", zonedDateTime.format(java.time.format.DateTimeFormatter.ofPattern("ss")))
	        .replace("{extension}", ext)
	        .replace("{callerIdNumber}", voiceLogger.getCallerIdNumber())
	        .replace("{destinationNumber}", voiceLogger.getDestinationNumber())
	        .replace("{queueName}", StringUtils.hasText(queueName) ? queueName : "")
	        .replace("{queueCode}", StringUtils.hasText(voiceLogger.getQueue()) ? voiceLogger.getQueue() : "")
	        .replace("{agent}", StringUtils.hasText(voiceLogger.getAgentName()) ? voiceLogger.getAgentName() : "")
	        .replace("{timestamp}", timestamp)
	        .replace("{direction}", voiceLogger.getDirection())
	        + "-" + voiceLogger.getId();
	    
	    // Sanitize each path component (folder/file level sanitization)
	    String[] pathParts = path.split("/");
	    // Splitting on "/" keeps a leading empty segment. Since empty segments are skipped, a
	    // leading slash survives the join. Every other segment has any character outside letters,
	    // digits, dot, dash and underscore replaced by "_".
	    for (int i = 0; i < pathParts.length; i++) {
	        if (!pathParts[i].isEmpty()) {
	            pathParts[i] = sanitize(pathParts[i]);
	        }
	    }
	    path = String.join("/", pathParts);

		// Collapse repeated dashes left by empty placeholders
		while (path.contains("--")) {
			path = path.replace("--", "-");
		}
		
	    return path + "." + fileExtension;
	}

	/**
	 * A null or empty input returns "unknown". Otherwise the length is kept and each disallowed
	 * character becomes "_", so "John Smith" becomes "John_Smith".
	 */
	public String sanitize(String input) {
		if(input != null && !input.isEmpty()) {
			// Only allow alphanumeric, dash, underscore, and dot
			return input.replaceAll("[^a-zA-Z0-9._-]", "_");
		}else {
			return "unknown";
		}
	}

	// Quotes a value so the shell treats it as a single literal argument
	private String shellQuote(String value) {
		// Each embedded single quote becomes '\'' (close the quote, an escaped quote, reopen the
		// quote). For example, it's becomes 'it'\''s'.
		return "'" + value.replace("'", "'\\''") + "'";
	}

	// Checks that an archive path resolves to a location inside the backup folder
	private boolean isInsideBackupFolder(String filePath) {
		try {
			// normalize resolves "." and ".." before the prefix test. A backup name of "../x"
			// gives /mnt/x.tar and is rejected. The backup folder itself is also rejected, and an
			// unparsable path returns false.
			Path base = Paths.get(backupFilePath).toAbsolutePath().normalize();
			Path target = Paths.get(filePath).toAbsolutePath().normalize();
			return target.startsWith(base) && !target.equals(base);
		} catch (InvalidPathException e) {
			return false;
		}
	}
	
	/**
	 * Example: 100 MB of files (104,857,600 bytes) times 1.02 gives 106,954,752 bytes. Adding
	 * 1,048,576 gives 108,003,328, and times 1.5 that is 162,004,992 bytes, about 154.5 MB. Each
	 * long cast drops the fractional bytes.
	 */
	private long calculateRequiredSpace(long fileSizes) {
		// Calculate required space including TAR overhead and temporary space
		long tarSize = (long) (fileSizes * TAR_OVERHEAD_FACTOR);

		// Add space for temporary files (like backupFile.txt)
		long tempFileSize = 1024 * 1024; // ~1MB for temp file

		// Total required space with safety margin
		long totalRequired = (long) ((tarSize + tempFileSize) * TEMP_SPACE_FACTOR);

		logger.debug("Space calculation - Files: {} bytes, TAR (with overhead): {} bytes, Total required: {} bytes",
				fileSizes, tarSize, totalRequired);

		return totalRequired;
	}
	
	private boolean verifyTarArchive(String tarFilePath, int expectedFileCount) {
		logger.info("Verifying tar archive: {}", tarFilePath);
		logger.info("Expected file count: {}", expectedFileCount);

		try {
			// Check that the archive can be listed
			String verifyCommand = String.format("tar -tf %s > /dev/null 2>&1; echo $?", shellQuote(tarFilePath));
			String exitCode = executer.executeCommand(verifyCommand);

			// Check tar integrity
			if (!exitCode.trim().startsWith("0")) {
				logger.error("TAR integrity check failed with exit code: {}", exitCode);
				return false;
			}

			// Get actual file count
			String countCommand = String.format("tar -tf %s | grep -v '/$' | wc -l", shellQuote(tarFilePath));
			String countResult = executer.executeCommand(countCommand);
			int actualFileCount = Integer.parseInt(countResult.trim());

			logger.info("Actual file count in archive: {}", actualFileCount);

			if (actualFileCount != expectedFileCount) {
				logger.error("File count mismatch! Expected: {}, Actual: {}", expectedFileCount, actualFileCount);
				return false;
			}

			logger.info("Archive verification successful - all {} files present", actualFileCount);
			return true;

		} catch (Exception e) {
			logger.error("Error during archive verification", e);
			return false;
		}
	}
	
	/**
	 * Overwrites /tmp/backupFile.txt on each call with one path per line. The xargs -d '\n'
	 * commands read each line as a single argument, so paths containing spaces stay whole. An
	 * empty list leaves an empty file. Callers hold listFileLock around this call and around
	 * whatever reads the file.
	 */
	private void createTextFile(List<String> recordFilenames) throws IOException {
		 
		 Path textFilePath = Paths.get(tmpFolder, txtFile);
		 if (!Files.exists(textFilePath.getParent())) {
			Files.createDirectories(textFilePath.getParent());
		}
		    // Write each filename to the text file
		    try (BufferedWriter writer = Files.newBufferedWriter(textFilePath)) {
		        for (String filename : recordFilenames) {
		            writer.write(filename);
		            writer.newLine(); // Add a newline after each filename
		        }
		    }
	   }
	
	/**
	 * Runs the whole backup and reports the outcome both in the returned response and through
	 * updateBackupStatus. data must carry the statusId of an existing tracking record, because
	 * both the staging folder and the status update are keyed by it. The list positions in
	 * validFileList, validVoiceLoggers and validFileId line up, and later loops rely on that.
	 */
	public RequestResponse createBackupFile(VoiceLoggerZipModel data, List<VoiceLogger> selectedData) {
		RequestResponse returnValue = new RequestResponse();
		String tarFilePath = backupFilePath + data.getBackupFilename() + ".tar";
		
		try {
			// The name is checked again here because this method can be called directly, not only
			// through createBackupFileAsync.
			if (!isInsideBackupFolder(tarFilePath)) {
				logger.error("Backup filename resolves outside backup folder: {}", data.getBackupFilename());
				returnValue.setStatus(Constants.Error.ERROR);
				returnValue.setMessage("Invalid backup filename");
				returnValue.setMessageDetail("Backup filename must refer to a file inside the backup folder");
				updateBackupStatus(returnValue, data);
				return returnValue;
			}

            Long totalFileSize = 0L;
			List<String> validFileList = new ArrayList<>();
			List<VoiceLogger> validVoiceLoggers = new ArrayList<>();
			List<String> validFileId = new ArrayList<>();
			int totalFiles = selectedData.size();
            int existingFiles = 0;

			logger.info("Starting backup validation for {} files", totalFiles);

			// Every selected record gets its isFileExist flag saved, whether or not its file is
			// present. Records with a missing file are skipped from the backup but still count
			// toward totalFiles in the log.
			for (VoiceLogger voiceLogger : selectedData) {
                String recordFilename = voiceLogger.getRecordFilename();

                if (recordFilename != null && !recordFilename.isEmpty()) {
                    Path filePath = Paths.get(recordFilename);

                    if (Files.exists(filePath)) {
                        validFileList.add(recordFilename);
                        validVoiceLoggers.add(voiceLogger);
                        validFileId.add(voiceLogger.getId());
                        existingFiles++;

                        // Calculate file size
                        long fileSize = Files.size(filePath);
                        totalFileSize += fileSize;

                        voiceLogger.setIsFileExist(true);
                        voiceLoggerRepository.save(voiceLogger);
                    } else {
                        logger.warn("File not found: {}", recordFilename);
                        voiceLogger.setIsFileExist(false);
                        voiceLoggerRepository.save(voiceLogger);
                    }
                } else {
                    voiceLogger.setIsFileExist(false);
                    voiceLoggerRepository.save(voiceLogger);
                }
            }
			
            // When none of the files exist, the job stops before any disk check or archive work
            // and records a failure.
            if (existingFiles == 0) {
                logger.error("No valid files found for backup");
                returnValue.setStatus(Constants.Error.ERROR);
                returnValue.setMessage("No valid files for backup");
                returnValue.setMessageDetail("All files are missing or invalid");
                updateBackupStatus(returnValue, data);
                return returnValue;
            }

            logger.info("Validation complete - Total files: {}, Existing: {}, Missing: {}",
                    totalFiles, existingFiles, (totalFiles - existingFiles));
            logger.info("Total file size: {} bytes ({} MB)", totalFileSize, totalFileSize / (1024 * 1024));

            // Check disk space
            FileStore fileStore = Files.getFileStore(Paths.get(backupFilePath));
            long usableSpace = fileStore.getUsableSpace();
            long requiredSpace = calculateRequiredSpace(totalFileSize);

            double usableSpaceMB = usableSpace / (1024.0 * 1024.0);
            double requiredSpaceMB = requiredSpace / (1024.0 * 1024.0);

            logger.info("Space check - Available: {} MB, Required: {} MB",
                    String.format("%.2f", usableSpaceMB), String.format("%.2f", requiredSpaceMB));

			if (usableSpace < requiredSpace) {
				logger.error("Insufficient disk space! Available: {} MB, Required: {} MB", 
						String.format("%.2f", usableSpaceMB), String.format("%.2f", requiredSpaceMB));
				returnValue.setStatus(Constants.Error.ERROR);
				returnValue.setMessage("Insufficient disk space for backup");
				returnValue.setMessageDetail(
						String.format("Required: %.2f MB, Available: %.2f MB", requiredSpaceMB, usableSpaceMB));
				updateBackupStatus(returnValue, data);
				return returnValue;
			}
			
			// Create file list for reference
            synchronized (listFileLock) {
                createTextFile(validFileList);
            }
			logger.info("File list created at: {}", tmpFolder + txtFile);

            // STEP 1: Create staging directory with custom folder structure
            String folderPattern = StringUtils.hasText(Constants.RECORDING_FOLDERNAME_FORMAT)
                    ? Constants.RECORDING_FOLDERNAME_FORMAT
                    : DEFAULT_FOLDER_PATTERN;

            logger.info("Creating tar archive with folder structure '{}' and renamed files: {}", folderPattern, tarFilePath);

            // Create a temporary staging directory
            Path stagingDir = Paths.get(tmpFolder, "backup_staging", data.getStatusId());
            Files.createDirectories(stagingDir);
            logger.info("Created staging directory: {}", stagingDir);

            // Create a file mapping for renaming files
            Path mappingFile = Paths.get(tmpFolder, "filename_mapping.txt");
            try (BufferedWriter writer = Files.newBufferedWriter(mappingFile)) {
                writer.write("# Backup File Mapping\n");
                writer.write("# Folder Pattern: " + folderPattern + "\n");
                writer.write("# Format: Original Path => Archive Path\n\n");
                for (int i = 0; i < validFileList.size(); i++) {
                    String originalPath = validFileList.get(i);
                    VoiceLogger voiceLogger = validVoiceLoggers.get(i);
                    String archivePath = generateArchiveFilename(voiceLogger, true);

                    // Remove leading slash to create relative path
                    String relativeArchivePath = archivePath.startsWith("/")
                            ? archivePath.substring(1)
                            : archivePath;

                    // Create directory structure in staging
                    Path linkPath = stagingDir.resolve(relativeArchivePath);
                    Files.createDirectories(linkPath.getParent());

                    // Create symbolic link instead of copying
                    Path originalFilePath = Paths.get(originalPath);
                    // Links are used so no file data is copied before tar runs. createSymbolicLink
                    // fails if two records map to the same name, and the "-id" suffix from
                    // generateArchiveFilename keeps names distinct per record.
                    Files.createSymbolicLink(linkPath, originalFilePath);

                    writer.write(originalPath + " => " + archivePath);
                    writer.newLine();
                }
            }

            logger.info("Created {} symbolic links in staging directory", existingFiles);
            logger.info("Created file mapping at: {}", mappingFile);

            // STEP 2: Create tar from staging directory (using relative paths)
            String tarCommand = String.format("tar -chvf %s -C %s .", shellQuote(tarFilePath), stagingDir.toString());

            logger.info("Executing tar command (file count: {})", existingFiles);
            logger.debug("TAR command: {}", tarCommand);
            executer.executeCommand(tarCommand);
            logger.debug("TAR execution completed");

            // STEP 3: Clean up staging directory
            logger.info("Cleaning up staging directory...");
            // rm -rf removes the links and folders without following the links, so the original
            // recordings are left in place.
            String cleanupCommand = String.format("rm -rf %s", stagingDir.toString());
            executer.executeCommand(cleanupCommand);
            logger.info("Staging directory cleaned up");

			// STEP 4: Verify the archive
            logger.info("Verifying tar archive...");
            // The expected count is existingFiles, which equals the number of links created in the
            // staging folder.
            boolean verificationPassed = verifyTarArchive(tarFilePath, existingFiles);

            if (!verificationPassed) {
                logger.error("Archive verification failed!");
                returnValue.setStatus(Constants.Error.ERROR);
                returnValue.setMessage("Backup archive verification failed");
                returnValue.setMessageDetail("Not all files were added to archive correctly");
                updateBackupStatus(returnValue, data);
                
                // Clean up failed archive
                try {
                    // A failed archive is deleted so an incomplete tar is not left under the
                    // backup folder, but the failure has already been recorded.
                    Files.deleteIfExists(Paths.get(tarFilePath));
                    logger.info("Cleaned up failed archive file");
                } catch (IOException e) {
                    logger.warn("Failed to clean up archive file: {}", e.getMessage());
                }
                
                return returnValue;
            }

            returnValue.setStatus(Constants.Error.OK);
            returnValue.setMessage("Backup completed successfully");
            returnValue.setMessageDetail(
                    String.format("Backed up %d files (%.2f MB)", existingFiles, totalFileSize / (1024.0 * 1024.0)));

            logger.info("Backup successful: {}", returnValue.getMessageDetail());
            // The tracking row is marked success before the delete or record-update step, so a
            // later delete error does not change that row.
            updateBackupStatus(returnValue, data);
            
            // Handle deletion if requested
            if (Boolean.TRUE.equals(data.getIsDelete())) {
                logger.info("Deleting original files after successful backup...");
                
                // The shared list file is rewritten and consumed under a lock, so no other job
                // rewrites it in between. Each line is passed to rm as one argument.
                String deleteExitCode;
                // rm runs without -f, so a file that disappeared after validation makes the
                // command fail.
                synchronized (listFileLock) {
                    createTextFile(validFileList);
                    String deleteCommand = String.format("xargs -d '\\n' rm < %s", tmpFolder + txtFile);
                    executer.executeCommand(deleteCommand);
                
                    String commandToVerifyStatus = "echo $?";
                    deleteExitCode = executer.executeCommand(commandToVerifyStatus);
                }
                
                if (deleteExitCode.trim().startsWith("0")) {
                    logger.info("Successfully deleted {} original files", existingFiles);
                    
                    // Update all records as deleted
                    for (String id : validFileId) {
                        voiceLoggerRepository.updateStatusD("D", id);
                    }
                    logger.info("Updated {} records with delete status", validFileId.size());
                } else {
                    logger.error("Error occurred while deleting original files");
                }
            } else {
                // Update records with backup path
                logger.info("Updating records with backup path...");
                // Each backed-up record gets status "B" together with the archive path, so the
                // record points to the tar that holds its recording.
                for (String id : validFileId) {
                    voiceLoggerRepository.updateStatusB(tarFilePath, "B", id);
                }
                logger.info("Updated {} records with backup status", validFileId.size());
            }

            return returnValue;            
            
		}catch (Exception e) {
			// Any exception in validation, staging, tar or the record updates ends here. The job
			// is reported as an error, and the tracking row is marked failure.
			logger.error("Error during backup process", e);
			returnValue.setStatus(Constants.Error.ERROR);
			returnValue.setMessage("Error while creating backup");
			returnValue.setMessageDetail(e.getMessage());
			updateBackupStatus(returnValue, data);
			return returnValue;
		}	
	}
	
	/**
	 * Validates the name, selects the matching records, saves a tracking row and queues the
	 * backup, then returns at once. The returned OK only means the job was queued. Its real result
	 * is found through the tracking record.
	 */
	public RequestResponse createBackupFileAsync(VoiceLoggerZipModel data) {
        RequestResponse returnValue = new RequestResponse();
        
        // A rejected name returns before any query, and no tracking record is created for it.
        if (!isInsideBackupFolder(backupFilePath + data.getBackupFilename() + ".tar")) {
            returnValue.setStatus(Constants.Error.ERROR);
            returnValue.setMessage("Invalid backup filename");
            returnValue.setMessageDetail("Backup filename must refer to a file inside the backup folder");
            return returnValue;
        }
        
        Long from = dateFormatUtility.convertToEpochSeconds(data.getFrom());
        // Adding 59 seconds extends the end to the last second of that minute. For example, an end
        // that converts to epoch 1,000,000 selects records up to 1,000,059.
        Long to = dateFormatUtility.convertToEpochSeconds(data.getTo()) + 59;
        
        String fromCallerIdNumber = data.getFromCallerIdNumber();
        String toCallerIdNumber = data.getToCallerIdNumber();
        String fromDestinationNumber = data.getFromDestinationNumber();
        String toDestinationNumber = data.getToDestinationNumber();
        
        logger.info("Fetching recordings from {} to {}", from, to);
        List<VoiceLogger> listOfRecording = voiceLoggerRepository.findByStartTimeBetween(from, to);
        
        // Apply filters
        if (fromCallerIdNumber != null && toCallerIdNumber != null) {
            listOfRecording.removeIf(v -> {
                String callerId = v.getCallerIdNumber();
                return callerId == null || 
                       callerId.compareTo(fromCallerIdNumber) < 0 ||
                       callerId.compareTo(toCallerIdNumber) > 0;
            });
        }
        
        if (fromDestinationNumber != null && toDestinationNumber != null) {
            listOfRecording.removeIf(v -> {
                String destNumber = v.getDestinationNumber();
                return destNumber == null || 
                       destNumber.compareTo(fromDestinationNumber) < 0 ||
                       destNumber.compareTo(toDestinationNumber) > 0;
            });
        }
        
        logger.info("Number of records after filtering: {}", listOfRecording.size());
        
        // Remove records without valid file paths
        listOfRecording.removeIf(v -> {
            String recordFilename = v.getRecordFilename();
            return recordFilename == null || recordFilename.isEmpty() || !Files.exists(Paths.get(recordFilename));
        });
        
        if (listOfRecording.isEmpty()) {
            returnValue.setStatus(Constants.Error.ERROR);
            returnValue.setMessage("No recordings found");
            returnValue.setMessageDetail("Selected date range and filters have no matching recordings");
            return returnValue;
        }
        
        // Return immediate response
        returnValue.setStatus(Constants.Error.OK);
        returnValue.setMessage("Backup started");
        returnValue.setMessageDetail(String.format("Processing %d recordings", listOfRecording.size()));
        
        // Generate unique ID for tracking this backup job
        String uuid = java.util.UUID.randomUUID().toString();
        logger.info("Backup job ID: {}", uuid);
        data.setStatusId(uuid);
        
        // Create tracking record
        PdfReportFilters pdfReportFilters = new PdfReportFilters();
        pdfReportFilters.setId(data.getStatusId());
        pdfReportFilters.setCreatedOnDate(java.time.LocalDateTime.now());
        // The tracking row stores the archive path and the start time in epoch seconds, and
        // updateBackupStatus later fills in the end time.
        pdfReportFilters.setPdfLocation(backupFilePath + data.getBackupFilename() + ".tar");
        pdfReportFilters.setReportName("Voice Logger");
        pdfReportFilters.setStatus(BACKUP_STATUS_IN_PROGRESS);
        pdfReportFilters.setStartEpoch(System.currentTimeMillis() / 1000);
        pdfReportRepository.save(pdfReportFilters);
        
        // Process in background
        executorService.submit(() -> {
            try {
                logger.info("Starting async backup job: {}", uuid);
                RequestResponse response = createBackupFile(data, listOfRecording);
                // createBackupFile has already updated the row. This second call writes the same
                // status again and refreshes the end time.
                updateBackupStatus(response, data);
                logger.info("Backup job {} completed with status: {}", uuid,response.getStatus());
            } catch (Exception e) {
                logger.error("Backup job {} failed with exception", uuid, e);
                RequestResponse errorResponse = new RequestResponse();
                errorResponse.setStatus(Constants.Error.ERROR);
                errorResponse.setMessage("Data backup failed");
                errorResponse.setMessageDetail(e.getMessage());
                updateBackupStatus(errorResponse, data);
            }
        });
        
        return returnValue;
    }
	
	/**
	 * Any status other than OK is recorded as failure. If no tracking row has this id, only a
	 * warning is logged and nothing is saved.
	 */
	public void updateBackupStatus(RequestResponse response, VoiceLoggerZipModel data) {
        String status = response.getStatus() == Constants.Error.OK
                ? BACKUP_STATUS_SUCCESS
                : BACKUP_STATUS_FAILURE;
        
        Optional<PdfReportFilters> pdfReportOptional = pdfReportRepository.findById(data.getStatusId());
        
        if (pdfReportOptional.isPresent()) {
            PdfReportFilters pdfReportFilters = pdfReportOptional.get();
            pdfReportFilters.setStatus(status);
            pdfReportFilters.setEndEpoch(System.currentTimeMillis() / 1000);
            pdfReportRepository.save(pdfReportFilters);
            
            logger.info("Updated backup status for job {} to: {}", data.getStatusId(), status);
        } else {
            logger.warn("Could not find backup tracking record for job: {}", data.getStatusId());
        }
    }
	
	public void shutdownExecutorService() {
        // Lets queued and running jobs finish for up to 60 seconds, then interrupts them with
        // shutdownNow and waits up to 60 more. An interrupt during the wait also triggers
        // shutdownNow and restores the thread's interrupt flag.
        executorService.shutdown();
        try {
            if (!executorService.awaitTermination(60, TimeUnit.SECONDS)) {
                executorService.shutdownNow();
                if (!executorService.awaitTermination(60, TimeUnit.SECONDS)) {
                }
            }
        } catch (InterruptedException ie) {
            executorService.shutdownNow();
            Thread.currentThread().interrupt();
        }
    }
	
	/**
	 * Collects the paths of existing files for the given ids and removes them with one rm call
	 * through the shared list file. On a zero exit status, it marks every requested id that still
	 * has a record as "D", including ids whose file was already missing. An exception is printed,
	 * and the response comes back with no status or message set.
	 */
	public RequestResponse deleteFiles(VoiceLoggerDeleteModel data) {

		RequestResponse returnValue = new RequestResponse();
		try {
			Integer existingFile = 0;
			List<String> validFileList = new ArrayList<>();
			List<String> validFileId = new ArrayList<>();
			for (String id : data.getId()) {
				Optional<VoiceLogger> voiceOptional = voiceLoggerRepository.findById(id);
				if(voiceOptional.isPresent()) {
					Path filePath = Paths.get(voiceOptional.get().getRecordFilename());
					if (Files.exists(filePath)) {
						validFileList.add(voiceOptional.get().getRecordFilename());
						validFileId.add(voiceOptional.get().getId());
						existingFile++;
					}
				}
			}
			String exitCode;
			synchronized (listFileLock) {
				createTextFile(validFileList);
				// Each line of the list reaches rm as one argument. An empty list still runs the
				// command, and its status decides the result.
				String deleteCommand = String.format("xargs -d '\\n' rm -rf < %s", tmpFolder+txtFile);
				executer.executeCommand(deleteCommand);
			
				String commandToVerifyStatus = String.format("echo $?");
				exitCode = executer.executeCommand(commandToVerifyStatus);
			}
			
			if(exitCode.startsWith("0")) {
				for (String id : data.getId()) {
					Optional<VoiceLogger> info = voiceLoggerRepository.findById(id);
					if(info.isPresent()) {
						info.get().setStatus("D");
						voiceLoggerRepository.save(info.get());
					}
				}
				logger.info("Files deleted successfully");
				returnValue.setStatus(Constants.Error.OK);
				returnValue.setMessage("Files deleted successfully");
								
			}
			else {
				logger.error("Error occurred while deleting files");
				returnValue.setStatus(Constants.Error.ERROR);
				returnValue.setMessage("Error occurred while deleting files");
			}
						
		}catch (Exception e) {
			e.printStackTrace();
		}

		return returnValue;
	}
	
	/**
	 * Returns the stored recording path, or null when no record has this id.
	 */
	public String getFile(String id) {
		Optional<VoiceLogger> voiceLogger = voiceLoggerRepository.findById(id);
		if(voiceLogger.isPresent()) {
			return voiceLogger.get().getRecordFilename();
		}
		return null;
	}

	/**
	 * Returns the stored recording type, or null when no record has this id.
	 */
	public String getRecordingFileType(String id) {
			Optional<VoiceLogger> voiceLogger = voiceLoggerRepository.findById(id);
			if(voiceLogger.isPresent()) {
				return voiceLogger.get().getRecordingFileType();
			}
			return  null;
	}
}
