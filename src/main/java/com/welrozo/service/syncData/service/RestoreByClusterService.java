/*
 * Pushes versioned PostgreSQL dumps from this node to every other node in the cluster, and holds
 * the node-local shell steps such a push needs. restoreToAllServers takes the node list from
 * getBackupServers and works through each node and database in turn. For each pair it asks the
 * remote node over HTTP to block connections, then uploads the dump with saveFileToRemote. It then
 * has the remote drop or recreate the database and restore it through createDropDbToRemote,
 * records the outcome on the sync log row, and finally asks for the block to be lifted. The local
 * steps check each argument against a pattern in requireSafeArg, build psql, dropdb, createdb and
 * pg_restore command strings, and run them through runCmd. The current node is identified by the
 * servercode in a properties file, which is reread on every getServerCode call.
 */
package com.welrozo.service.syncData.service;

import com.welrozo.db.telephony.main.entity.SyncLog;
import com.welrozo.db.telephony.main.repository.SyncLogRepository;
import com.welrozo.db.telephony.pbx.entity.NodeConfiguration;
import com.welrozo.db.telephony.pbx.repository.NodeConfigurationRepository;
import com.welrozo.helper.BashCmd;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.service.syncData.model.RestoreConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.io.FileSystemResource;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Component;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.multipart.MultipartFile;

@Component
public class RestoreByClusterService {
	
	private static final Logger logger = LogManager.getLogger(RestoreByClusterService.class);
	
	@Autowired
	BashCmd bashCmd;
	
	@Autowired
	NodeConfigurationRepository nodeConfigurationRepository;
	
	@Autowired
	SyncLogRepository syncLogRepository;
	
	private final String BACKUP_BASE_PATH = "/tmp/db/backups";
	
	// Password of the database superuser, as the program's own data source has it; the commands get it in their environment (PGPASSWORD), never on a command line
	@Value("${spring.datasource.password:}")
	private String dbPassword;
	
	@Autowired
    private RestTemplate restTemplate;
    
    /**
     * Restores one backup version to every other node and returns one combined result. The status
     * ends as ERROR if any database fails on any node, and a later success never turns it back to
     * OK. If no node or no sync log row is found, the response is returned as its constructor left
     * it.
     */
    public RequestResponse restoreToAllServers(long backupVersion) {
        RequestResponse returnValue = new RequestResponse();
        logger.info("Starting restore to all servers...");

        // The databases are restored in this order. coralapps is partial, so only its agents,
        // members and tiers tables are dropped and restored; users and switch are dropped and
        // recreated whole.
        List<RestoreConfig> restoreConfigs = Arrays.asList(
        	    new RestoreConfig("users", false, null),
        	    new RestoreConfig("switch", false, null),
        	    new RestoreConfig("coralapps", true, Arrays.asList("agents", "members", "tiers"))
        	);
        // getBackupServers runs again for the loop below, so the node table and the config file
        // are read twice.
        logger.info("List of Target Servers to Sync:{}", getBackupServers());

        for (String serverIp : getBackupServers()) {
            logger.info("Restoring to server: {}", serverIp);

            for (RestoreConfig config : restoreConfigs) {
            	String dbName = config.getDbName();
            	// A database is restored only if a sync log row exists for this version. A missing
            	// row skips just that database on that node.
            	Optional<SyncLog>syncLog = syncLogRepository.findByVersionAndDbName(backupVersion, dbName);
            	if (!syncLog.isPresent()) {
                    logger.error("No SyncLog found for DB {} and version {}", dbName, backupVersion);
                    continue;
                }

                try {
                	logger.info("Starting restore for DB: {} (Partial: {})", config.getDbName(), config.isPartial());

                	// A failed block returns at once and skips every remaining database and node.
                	// The finally block still runs and asks the remote to unblock this database.
                	boolean checkDbBlock = callBlockConnectionApi(serverIp,dbName);
                	if(!checkDbBlock) {
                		 returnValue.setStatus(Constants.Error.ERROR);
                         returnValue.setMessage("Db block process failed at remote");
                         return returnValue;
                	}
                	
                    // For a row naming the file users_7.dump, this gives
                    // /tmp/db/backups/users/users_7.dump.
                    String backupPath = Paths.get(BACKUP_BASE_PATH, dbName, syncLog.get().getBackUpFileName()).toString(); // File of the requested version
                    logger.info("Backup path of version {} for {}: {}", backupVersion, config.getDbName(), backupPath);
                    RequestResponse result = restoreFileByInternal(config.getDbName(), backupPath,config.isPartial(), config.getTables(),serverIp);
                    if(Constants.Error.OK == result.getStatus()) {
                    	// Writes this node's IP as the source, the target IP, and the outcome text
                    	// onto the sync log row.
                    	syncLogRepository.updateSyncLogFields(syncLog.get().getId(), getSourceServer(), serverIp,"Restore Complete");
                		logger.info("Restore completed successfully for DB: {} on {}", config.getDbName(), serverIp);
                		// Keeps an earlier failure visible: OK is set only while no database has
                		// failed so far.
                		if (!Constants.Error.ERROR.equals(returnValue.getStatus())) {
                			returnValue.setStatus(Constants.Error.OK);
                   			returnValue.setMessage("Restore completed successfully");
                		}
                	}else {
                		syncLogRepository.updateSyncLogFields(syncLog.get().getId(), getSourceServer(), serverIp,"Restore failed");
                		logger.info("Restore failed for DB: {} on {}", config.getDbName(), serverIp);
                		returnValue.setStatus(Constants.Error.ERROR);
                   		returnValue.setMessage("Restore failed");
                	}
                } catch (Exception ex) {
                	syncLog.get().setStatus("Restore Failed");
                	// Exceptions from the block call, the path building or the sync log update all
                	// end up here.
                	syncLogRepository.updateSyncLogFields(syncLog.get().getId(), getSourceServer(), serverIp,"Restore Failed");
                    logger.error("Restore failed for DB: {} on {}", config.getDbName(), serverIp, ex);
                    returnValue.setStatus(Constants.Error.ERROR);
               		returnValue.setMessage("Restore failed");
                }finally {
                	// Runs after success, failure, an exception or the early return, so the remote
                	// is asked to lift the block in every case. A failed unblock is only logged.
                	try {
    					callUnBlockConnectionApi(serverIp,config.getDbName());
    				} catch (Exception e) {
    					logger.error("Failed to unblock connections for DB: {} on {}", config.getDbName(), serverIp, e);
    				}
                }
            }
        }
        logger.info("Restore process finished for all servers.");
        return returnValue;
    }
    
	/**
	 * Returns the virtual IPs of every node whose server code differs from this node's. The list
	 * is empty when the table is empty or reading it fails.
	 */
	public List<String> getBackupServers() {
		List<String> list = new ArrayList<>();
		try {
			// Load server codes and IPs
			List<NodeConfiguration>ipList = nodeConfigurationRepository.findAll();
			if (ipList != null && !ipList.isEmpty()) {
				// Skip the current server
				for (NodeConfiguration data : ipList) {
					// getServerCode rereads the config file once per row. If it yields an empty
					// string, every node with a non-empty code becomes a target. A row with a null
					// server code throws, and the catch returns the IPs gathered before that row.
					if (!data.getServerCode().equals(getServerCode())) {
						list.add(data.getVirtualIp());
						logger.info("Target server for restore: {}", data.getVirtualIp());
					}
				}
			} else {
				logger.warn("No node configurations found.");
			}
		} catch (Exception e) {
			logger.error("Error fetching node configurations", e);
		}
		return list;
	}
	
	/**
	 * Returns this node's virtual IP, looked up by its server code, or an empty string when no row
	 * matches. The result is stored as the source on sync log rows.
	 */
	public String getSourceServer() {
		Optional<NodeConfiguration>nodeConfiguration = nodeConfigurationRepository.findByServerCode(getServerCode());
		if (nodeConfiguration.isPresent()) {
			return nodeConfiguration.get().getVirtualIp();
		}
		return "";
	}
	
	/**
	 * Sets the database's connection limit to 0, so PostgreSQL refuses new connections from
	 * non-superusers while existing sessions stay open. If dbName fails its pattern, the thrown
	 * exception comes back as ERROR with "Invalid argument" in the detail.
	 */
	public RequestResponse blockNewConnections(String dbName) {
		RequestResponse returnValue = new RequestResponse();
		try {
			requireSafeArg(dbName, "[A-Za-z0-9_-]+");
			String blockCmd = String.format("sudo --preserve-env=PGPASSWORD -u postgres psql -U postgres -d %s -c 'ALTER DATABASE %s CONNECTION LIMIT 0;'",
		        dbName, dbName);
			boolean checkCmd = runCmd(blockCmd);
			if(checkCmd) {
				returnValue.setStatus(Constants.Error.OK);
				returnValue.setMessage("Block db connection Successful");
			}else {
				returnValue.setStatus(Constants.Error.ERROR);
				returnValue.setMessage("Block db connection UnSuccessful");
				returnValue.setMessageDetail("Check the log properly");
			}
			logger.info("Blocked new connections to DB {}", dbName);
		} catch (Exception e) {
			returnValue.setStatus(Constants.Error.ERROR);
			returnValue.setMessage("Unable to execute Command");
			returnValue.setMessageDetail("Check the log properly: " + e.getMessage());
		}
	    return returnValue;
	}
	
	/**
	 * Undoes blockNewConnections, since a limit of -1 means no limit. Unlike the block path, the
	 * exception text is not put into the response.
	 */
	public RequestResponse unBlockDbConnections(String dbName) {
		RequestResponse returnValue = new RequestResponse();
		try {
			requireSafeArg(dbName, "[A-Za-z0-9_-]+");
			String unblockCmd = String.format("sudo --preserve-env=PGPASSWORD -u postgres psql -U postgres -d %s -c 'ALTER DATABASE %s CONNECTION LIMIT -1;'",
		        dbName, dbName);
			boolean checkCmd = runCmd(unblockCmd);
			if(checkCmd) {
				returnValue.setStatus(Constants.Error.OK);
				returnValue.setMessage("UnBlock db connection Successful");
			}else {
				returnValue.setStatus(Constants.Error.ERROR);
				returnValue.setMessage("UnBlock db connection UnSuccessful");
				returnValue.setMessageDetail("Check the log properly");
			}
			logger.info("UnBlocked new connections to DB {}", dbName);
		} catch (Exception e) {
			returnValue.setStatus(Constants.Error.ERROR);
			returnValue.setMessage("Unable to execute Command");
			returnValue.setMessageDetail("Check the log properly");
		}
	    return returnValue;
	}
	
	
	/**
	 * Reads servercode from the node's properties file on every call, with no caching. It returns
	 * the trimmed value, or an empty string when the file is missing or unreadable or the key is
	 * blank.
	 */
	public String getServerCode() {
		Properties prop = new Properties();
		String fileName = "/etc/coraltelecom/callserver.manager.conf";

		try (InputStream input = new FileInputStream(fileName)) {

			prop.load(input);

			// get the property value, defaulting to an empty string
			String serverCode = prop.getProperty("servercode", "").trim();
			if (!serverCode.isEmpty()) {
				logger.info("Current ServerCode: {}", serverCode);
				return serverCode;
			} else {
				logger.warn("ServerCode not found in config");
			}
		} catch (Exception e) {
			logger.error("Unable to load ServerCode from config", e);
		}
		return "";
	}

	
	/**
	 * Returns true on exit code 0, or on a non-zero exit where every output line is blank or one
	 * of the tolerated restore warnings. allMatch over an empty list is true, so a non-zero exit
	 * with no output at all also returns true.
	 */
	public boolean runCmd(String command)  {
		StringBuilder output = new StringBuilder();
		List<String> outputLines = new ArrayList<>();

		try {
			logger.info("Executing command: {}", command);

			// Prepare environment
			ProcessBuilder pb = new ProcessBuilder("bash", "-c", "sudo --preserve-env=PGPASSWORD " + command);
			// The whole command is one bash -c string, so only arguments already matched by
			// requireSafeArg should reach it. sudo normally clears the environment, and
			// --preserve-env keeps PGPASSWORD for psql and pg_restore.
			pb.environment().put("PGPASSWORD", dbPassword);
			// Merging stderr does two things. It puts pg_restore warnings into outputLines for the
			// check below, and reading the single stream to its end before waitFor keeps the child
			// process from blocking on a full pipe.
			pb.redirectErrorStream(true);

			// Execute the process
			Process process = pb.start();
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {

				// Read output
				String line;
				while ((line = reader.readLine()) != null) {
					outputLines.add(line);
					output.append(line).append("\n");
				}
			}

			// Wait for process to complete
			int exitCode = process.waitFor();

			// Check for warning-only errors
			boolean containsOnlyWarnings = outputLines.stream().allMatch(line1 -> line1
					.contains("pg_restore: warning: errors ignored on restore:")
					|| line1.contains("unrecognized configuration parameter \"transaction_timeout\"")
					|| line1.contains("Command was: SET transaction_timeout = 0;")
					|| line1.contains("could not execute query: ERROR:  unrecognized configuration parameter")
					|| line1.trim().isEmpty());

			// The tolerated lines are pg_restore's summary of ignored errors and the errors about
			// the unrecognized transaction_timeout setting. Any other non-blank line makes a
			// non-zero exit count as failure.
			if (exitCode == 0) {
				logger.info("Command executed successfully:\n{}", output);
				return true;
			} else if (containsOnlyWarnings) {
				logger.warn("Command executed with non-critical warnings:\n{}", output);
				return true;
			} else {
				logger.error("Command execution failed with exit code {}:\n{}", exitCode, output);
			}

			return false;

		} catch (Exception e) {
			logger.error("Exception while executing command: {}", e.getMessage(), e);
			return false;
		}
	}
	
	/**
	 * Stores an uploaded file at the given path, creating any missing parent directories first.
	 * Only IOException is caught, so other exceptions from transferTo reach the caller.
	 */
	public RequestResponse saveFile(MultipartFile file, String path) {
		RequestResponse response = new RequestResponse();
		try {
			File destination = new File(path);
			File parentDir = destination.getParentFile();

			// Check if directory doesn't already exist
			if (parentDir != null && !parentDir.exists()) {
				boolean dirsCreated = parentDir.mkdirs();  // Create all missing directories

				if (!dirsCreated) {
					// If directory creation fails, return an error
					response.setStatus(Constants.Error.ERROR);
					response.setMessage("Failed to create directories for path: " + parentDir.getAbsolutePath());
					return response;
				}
			}

			file.transferTo(destination);
			response.setStatus(Constants.Error.OK);
			response.setMessage("File saved successfully at: " + destination.getAbsolutePath());
			return response;
		} catch (IOException e) {
			logger.error("Failed to save file: {}", e.getMessage());
			response.setStatus(Constants.Error.ERROR);
			response.setMessage("Error saving file: " + e.getMessage());
			return response;
		}
	}
	
	/**
	 * Uploads the dump as the multipart field "file", along with the path where the remote should
	 * store it. restoreFileByInternal passes its local path, so the file lands at the same
	 * absolute path on the target. Success needs HTTP 200 and an OK status in the body; by default
	 * RestTemplate throws on 4xx and 5xx, and that, like a network error, yields false.
	 */
	public boolean saveFileToRemote(String remoteIp, File file, String path) {
	    try {
	        String remoteUrl = String.format("http://%s/services/api/v2/sync/saveFile", remoteIp);
	        HttpHeaders headers = new HttpHeaders();
	        // Node-to-node calls carry the cluster key constant in the Authorization header with
	        // the "Cluster" scheme.
	        headers.set("Authorization", "Cluster " + Constants.CLUSTER_KEY);
	        headers.setContentType(MediaType.MULTIPART_FORM_DATA);

	        FileSystemResource fileResource = new FileSystemResource(file);

	        MultiValueMap<String, Object> body = new LinkedMultiValueMap<>();
	        body.add("file", fileResource);
	        body.add("path", path);

	        HttpEntity<MultiValueMap<String, Object>> requestEntity = new HttpEntity<>(body, headers);
	        RestTemplate restTemplate = new RestTemplate();

	        ResponseEntity<RequestResponse> response = restTemplate.exchange(remoteUrl, HttpMethod.POST, requestEntity, RequestResponse.class);

	        if (response.getStatusCode() == HttpStatus.OK && response.getBody() != null
	                && Constants.Error.OK.equals(response.getBody().getStatus())) {
	            logger.info("File restore API succeeded on server: {}", remoteIp);
	            return true;
	        } else {
	            logger.error("File restore API failed on server: {}, Status: {}, Response: {}", remoteIp, response.getStatusCode(), response.getBody());
	        }
	    } catch (Exception e) {
	        logger.error("Exception during restore file API call to {}: {}", remoteIp, e.getMessage());
	    }
	    return false;
	}
	
	/**
	 * Asks the remote node to lift the connection block on dbName. It returns true only for HTTP
	 * 200 with an OK body status, and false on any other response or exception.
	 */
	public boolean callUnBlockConnectionApi(String remoteIp,String dbName) {
		try {
	        String remoteUrl = String.format("http://%s/services/api/v2/sync/unBlockDbConnection/%s", remoteIp, dbName);
	        HttpHeaders headers = new HttpHeaders();
	        headers.set("Authorization", "Cluster " + Constants.CLUSTER_KEY);
	        HttpEntity<Void> requestEntity = new HttpEntity<>(headers);
	        RestTemplate restTemplate = new RestTemplate();

	        ResponseEntity<RequestResponse> response = restTemplate.exchange(remoteUrl, HttpMethod.POST, requestEntity, RequestResponse.class);

	        if (response.getStatusCode() == HttpStatus.OK && response.getBody() != null
	                && Constants.Error.OK.equals(response.getBody().getStatus())) {
	            logger.info("File restore API succeeded on server: {}", remoteIp);
	            return true;
	        } else {
	            logger.error("File restore API failed on server: {}, Status: {}, Response: {}", remoteIp, response.getStatusCode(), response.getBody());
	        }
	    } catch (Exception e) {
	        logger.error("Exception during restore file API call to {}: {}", remoteIp, e.getMessage());
	    }
	    return false;
	}
	
	/**
	 * Asks the remote node to refuse new connections to dbName before its data is replaced. It
	 * uses the same success rule as the unblock call.
	 */
	public boolean callBlockConnectionApi(String remoteIp,String dbName) {
	    try {
	        String remoteUrl = String.format("http://%s/services/api/v2/sync/blockDbConnection/%s", remoteIp, dbName);
	        HttpHeaders headers = new HttpHeaders();
	        headers.set("Authorization", "Cluster " + Constants.CLUSTER_KEY);
	        HttpEntity<Void> requestEntity = new HttpEntity<>(headers);
	        RestTemplate restTemplate = new RestTemplate();

	        ResponseEntity<RequestResponse> response = restTemplate.exchange(remoteUrl, HttpMethod.POST, requestEntity, RequestResponse.class);

	        if (response.getStatusCode() == HttpStatus.OK && response.getBody() != null
	                && Constants.Error.OK.equals(response.getBody().getStatus())) {
	            logger.info("File restore API succeeded on server: {}", remoteIp);
	            return true;
	        } else {
	            logger.error("File restore API failed on server: {}, Status: {}, Response: {}", remoteIp, response.getStatusCode(), response.getBody());
	        }
	    } catch (Exception e) {
	        logger.error("Exception during block db connection API call to {}: {}", remoteIp, e.getMessage());
	    }
	    return false;
	}
	
	/**
	 * Copies the dump to remoteServerIp, then has that node drop or recreate and restore from it,
	 * stopping at the first step that fails. The file's existence is checked only on this node.
	 */
	public RequestResponse restoreFileByInternal(String dbName, String localBackupPath,boolean dbIsPartial ,List<String>tableName,String remoteServerIp) {
	    RequestResponse response = new RequestResponse();
	    try {
	        // Check if backup file exists
	        File fileToSend = new File(localBackupPath);
	        if (!fileToSend.exists()) {
	            response.setStatus(Constants.Error.ERROR);
	            response.setMessage("Backup file does not exist at path: " + localBackupPath);
	            return response;
	        }

	        // Call saveFileToRemote
	        boolean fileSent = saveFileToRemote(remoteServerIp, fileToSend, localBackupPath);
	        if (!fileSent) {
	            response.setStatus(Constants.Error.ERROR);
	            response.setMessage("Failed to send file to remote server.");
	            return response;
	        }

	        // Call createDropDbToRemote
	        boolean dbCreated = createDropDbToRemote(remoteServerIp, dbName, dbIsPartial, tableName, localBackupPath);
	        if (!dbCreated) {
	            response.setStatus(Constants.Error.ERROR);
	            response.setMessage("Failed to drop/create DB on remote server.");
	            return response;
	        }

	        response.setStatus(Constants.Error.OK);
	        response.setMessage("File transfer and DB restore completed successfully.");

	    } catch (Exception e) {
	        logger.error("Exception in restoreFileByInternal: {}", e.getMessage(), e);
	        response.setStatus(Constants.Error.ERROR);
	        response.setMessage("Error occurred while restoring file internally: " + e.getMessage());
	    }

	    return response;
	}
	
	/**
	 * Validates every argument, then runs the drop/create command and, only if that succeeds, the
	 * pg_restore command. An argument that fails its pattern throws inside the try and comes back
	 * as ERROR before anything runs.
	 */
	public RequestResponse dropCreateDbCmd(String dbName, boolean isPartial, List<String> tables, String localBackupPath) {
	    RequestResponse returnValue = new RequestResponse();
	    try {
	    	logger.info("dropCreateDbCmd:: values:: {} {} {}", dbName, isPartial, tables);
	    	requireSafeArg(dbName, "[A-Za-z0-9_-]+");
	    	if (tables != null) {
	    		for (String t : tables) {
	    			// The dot allows schema-qualified names such as public.agents; hyphens are not
	    			// accepted in table names.
	    			requireSafeArg(t, "[A-Za-z0-9_.]+");
	    		}
	    	}
	    	// The path pattern allows slash, dot, colon and hyphen but no space or quote
	    	// character, so the path cannot end the single-quoted bash -c argument.
	    	requireSafeArg(localBackupPath, "[A-Za-z0-9_./:-]+");
	        String cmd = buildDropCommand(dbName, isPartial, tables);
	        logger.info("cmd to create/Drop database/Table: {}", cmd);

	        boolean checkCmd = runCmd(cmd);
	        if (checkCmd) {
	        	String restoreDatabase = restoreCommand(dbName,localBackupPath,isPartial,tables);
	        	boolean runRestore = runCmd(restoreDatabase);
	        	if(runRestore) {
	        		returnValue.setStatus(Constants.Error.OK);
		            returnValue.setMessage("Database dropBuild Successful");
	        	}else {
	        		returnValue.setStatus(Constants.Error.ERROR);
		            returnValue.setMessage("fail process at restore");
		            returnValue.setMessageDetail("Restore failed at remote");
	        	}
	        } else {
	            returnValue.setStatus(Constants.Error.ERROR);
	            returnValue.setMessage("DropBuild Database UnSuccessful");
	            returnValue.setMessageDetail("Check the log properly");
	        }
	    } catch (Exception e) {
	        returnValue.setStatus(Constants.Error.ERROR);
	        returnValue.setMessage("Unable to execute Command");
	        returnValue.setMessageDetail("Check the log properly");
	    }
	    return returnValue;
	}
	
	/**
	 * Returns value unchanged when it is non-null and the whole string matches regex. Null or
	 * empty input always throws, because each pattern used needs at least one character.
	 */
	private static String requireSafeArg(String value, String regex) {
		if (value == null || !value.matches(regex)) {
			throw new IllegalArgumentException("Invalid argument: " + value);
		}
		return value;
	}
	
	/**
	 * For coralapps with tables agents and members, this yields one sh -c string: psql ... -c
	 * "DROP TABLE IF EXISTS agents CASCADE;" && psql ... members CASCADE;". The && chain stops at
	 * the first drop that fails.
	 */
	private String buildDropCommand(String dbName, boolean isPartial, List<String> tables) {
		logger.info("Values for drop and create db:{} {} {}",dbName,isPartial,tables);
        // A partial flag with a null or empty table list falls through to the whole-database
        // branch, which drops and recreates the entire database.
        if (isPartial && tables != null && !tables.isEmpty()) {
        	StringBuilder sb = new StringBuilder("sudo --preserve-env=PGPASSWORD -u postgres sh -c '");
            for (int i = 0; i < tables.size(); i++) {
                sb.append(String.format("psql -U postgres -d %s -c \"DROP TABLE IF EXISTS %s CASCADE;\"",
                        dbName, tables.get(i)));
                if (i < tables.size() - 1) {
                    sb.append(" && ");
                }
            }
            sb.append("'");
            return sb.toString();
        } else {
            // The '\'' sequence closes the single-quoted bash -c string, adds a literal quote and
            // reopens the string, so the SQL sees 'users'. If the database exists, other sessions
            // on it are terminated first, because dropdb fails while connections remain; otherwise
            // the database is only created.
            return String.format(
                "sudo --preserve-env=PGPASSWORD -u postgres bash -c 'if psql -U postgres -tAc " +
                "\"SELECT 1 FROM pg_database WHERE datname = '\\''%s'\\''\" | grep -q 1; " +
                "then psql -U postgres -d postgres -c " +
				"\"SELECT pg_terminate_backend(pid) FROM pg_stat_activity " +
				"WHERE datname = '\\''%s'\\'' AND pid <> pg_backend_pid();\" && " +
                "dropdb -U postgres %s && " +
                "createdb -U postgres %s; " +
                "else createdb -U postgres %s; fi'",
                dbName, dbName, dbName, dbName, dbName
            );
        }
    }
	/**
	 * Builds a pg_restore call over TCP to the local server. A partial restore of coralapps adds
	 * -t "agents" -t "members" -t "tiers". A whole restore leaves the option slot empty, and the
	 * shell ignores the resulting double space.
	 */
	private String restoreCommand(String dbName, String backupPath, boolean isPartial, List<String> tables) {
		StringBuilder tableOptions = new StringBuilder();
		if (isPartial && tables != null && !tables.isEmpty()) {
			for (String t : tables) {
		        tableOptions.append(" -t ").append("\"").append(t).append("\"");
		    }
		}
		return String.format(
			    "sudo --preserve-env=PGPASSWORD -u postgres bash -c 'pg_restore -h 127.0.0.1 -p 5432 -U postgres -d %s %s %s'",
			    dbName, tableOptions.toString().trim(), backupPath);
	}
	
	/**
	 * Sends dbName, isPartial as "true" or "false", and the backup path as form fields; a null
	 * table list sends no tables field at all. It returns true only for HTTP 200 with an OK body
	 * status.
	 */
	public boolean createDropDbToRemote(String remoteIp, String dbName, boolean isPartial, List<String> tables, String localBackupPath) {
	    try {
	        String remoteUrl = String.format("http://%s/services/api/v2/sync/createDropDb", remoteIp);
	        HttpHeaders headers = new HttpHeaders();
	        headers.set("Authorization", "Cluster " + Constants.CLUSTER_KEY);
	        headers.setContentType(MediaType.MULTIPART_FORM_DATA);

	        MultiValueMap<String, Object> body = new LinkedMultiValueMap<>();
	        body.add("dbName", dbName);
	        body.add("isPartial", String.valueOf(isPartial));
	        body.add("localBackupPath", localBackupPath);
	        if (tables != null) {
	            for (String table : tables) {
	                body.add("tables", table);  // Send each table separately as multipart field
	            }
	        }
	        HttpEntity<MultiValueMap<String, Object>> requestEntity = new HttpEntity<>(body, headers);
	        RestTemplate restTemplate = new RestTemplate();
	        ResponseEntity<RequestResponse> response = restTemplate.exchange(
	            remoteUrl, HttpMethod.POST, requestEntity, RequestResponse.class
	        );
	        if (response.getStatusCode() == HttpStatus.OK && response.getBody() != null
	                && Constants.Error.OK.equals(response.getBody().getStatus())) {
	            logger.info("Create/drop DB API succeeded on server: {}", remoteIp);
	            return true;
	        } else {
	            logger.error("Create/drop DB API failed on server: {}, Status: {}, Response: {}", remoteIp, response.getStatusCode(), response.getBody());
	        }

	    }  catch (Exception e) {
	    	e.printStackTrace();
	        logger.error("Exception during createDropDb API call to {}: {}", remoteIp, e.getMessage());
	    }
	    return false;
	}	
}
