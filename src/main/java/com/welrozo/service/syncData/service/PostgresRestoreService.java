/*
 * Restores stored PostgreSQL backups of three fixed databases onto other nodes over SSH. Target
 * addresses come from node-configuration rows whose server code differs from the local code, which
 * is read from a properties file. For each target and database, the code finds the backup file via
 * the sync log for the requested version, blocks new connections, copies the file with scp, and
 * drops and recreates the database or its listed tables. It then runs pg_restore and unblocks
 * connections in a finally block. A per-call RequestResponse plus a sticky failure flag carry the
 * outcome back to the caller.
 */
package com.welrozo.service.syncData.service;

import com.welrozo.db.telephony.main.entity.SyncLog;
import com.welrozo.db.telephony.main.repository.SyncLogRepository;
import com.welrozo.db.telephony.pbx.entity.NodeConfiguration;
import com.welrozo.db.telephony.pbx.repository.NodeConfigurationRepository;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.service.syncData.model.RestoreConfig;

import java.io.BufferedReader;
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
import org.springframework.stereotype.Service;

/**
 * Spring singleton whose only fields are the injected repositories, the injected password and a
 * constant, so every restore call builds its own result object and flag.
 */
@Service
public class PostgresRestoreService {

	
	private static final Logger logger = LogManager.getLogger(PostgresRestoreService.class);
	
	@Autowired
	NodeConfigurationRepository nodeConfigurationRepository; 

	@Autowired
	SyncLogRepository syncLogRepository;

	// Password of the database superuser, as the program's own data source has it; handed to the remote commands in their environment (PGPASSWORD), never on a command line
	@Value("${spring.datasource.password:}")
	private String dbPassword;

	
	private final String BACKUP_BASE_PATH = "/tmp/db/backups";

	/**
	 * Loops over servers, then databases. Status and message are set only inside the try/catch, so
	 * with no target servers, or no SyncLog for any database, the result is returned as
	 * RequestResponse constructs it.
	 */
	public RequestResponse restoreToAllServers(long backupVersion) {
	    RequestResponse returnValue = new RequestResponse();
	    
	    logger.info("Starting restore to all servers...");
	    // Once set, this flag keeps a later successful database from overwriting an earlier ERROR
	    // with OK.
	    boolean failed = false;

	    // Define all databases to restore and whether they are partial
	    List<RestoreConfig> restoreConfigs = Arrays.asList(
	            new RestoreConfig("users", false, null),
	            new RestoreConfig("switch", false, null),
	            new RestoreConfig("coralapps", true, Arrays.asList("agents", "members", "tiers"))
	    );

	    // Each getBackupServers call queries the repository and reads the config file again, so
	    // the logged list and the iterated list come from separate lookups.
	    logger.info("List of Target Servers to Sync:{}", getBackupServers());
	    for (String serverIp : getBackupServers()) {
	        logger.info("Restoring to server: {}", serverIp);

	        for (RestoreConfig config : restoreConfigs) {
	        	String dbName = config.getDbName();
	            // A missing log entry skips only this database on this server and leaves the
	            // result status untouched.
	            Optional<SyncLog> syncLog = syncLogRepository.findByVersionAndDbName(backupVersion, dbName);
	            if (!syncLog.isPresent()) {
	                logger.error("No SyncLog found for DB {} and version {}", dbName, backupVersion);
	                continue;
	            }
		        	
		        // Any exception from blocking, copying, dropping or restoring is caught here, so
		        // the loop carries on with the next database and server.
		        try {
		            logger.info("Starting restore for DB: {} (Partial: {})", config.getDbName(), config.isPartial());

		            // Block new connections on that DB of this server
		            blockNewConnections(serverIp, config.getDbName(), "postgres", dbPassword);
		            
		            // Get the backup file of the requested version for this DB
		            String backupPath = Paths.get(BACKUP_BASE_PATH, dbName, syncLog.get().getBackUpFileName()).toString();
		            logger.info("Backup path of version {} for {}: {}", backupVersion, config.getDbName(), backupPath);

		            // Transfer and restore
		            restoreDatabaseToRemote(config.getDbName(), backupPath, config.isPartial(), config.getTables(),serverIp, "postgres", dbPassword);

		            logger.info("Restore completed successfully for DB: {} on {}", config.getDbName(), serverIp);
		            // Example: users fails (ERROR), then switch succeeds; failed is true, so the
		            // result stays ERROR.
		            if (!failed) {
		                returnValue.setStatus(Constants.Error.OK);
		            	returnValue.setMessage("Restore completed successfully");
		            }
		            
		        } catch (Exception ex) {
		            logger.error("Restore failed for DB: {} on {}", config.getDbName(), serverIp, ex);
		            failed = true;
		            returnValue.setStatus(Constants.Error.ERROR);
		        	returnValue.setMessage("Restore failed");
		        } finally {
		            // Unblocking runs even when blocking itself threw, and its own failure is only
		            // logged and does not change the result.
		            try {
		                // Unblock connections after restore
		                unblockNewConnections(serverIp, config.getDbName(), "postgres", dbPassword);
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
	 * Steps run strictly in order (copy, drop, restore), and the first step that throws aborts the
	 * rest. Example: /tmp/db/backups/users/u1.dump is copied to /tmp/u1.dump on the remote host.
	 */
	private void restoreDatabaseToRemote(String dbName, String localBackupPath, boolean isPartial, List<String> tables, String remoteHost, String username, String password) throws Exception {
	    String remoteBackupPath = "/tmp/" + Paths.get(localBackupPath).getFileName();

	    logger.info("Transferring backup to {}: {}", remoteHost, remoteBackupPath);

	    // SCP backup to remote
	    ProcessBuilder scpBuilder = new ProcessBuilder("scp", localBackupPath, "backupuser@" + remoteHost + ":" + remoteBackupPath);
	    // Merging stderr into stdout and draining it before waitFor keeps scp from stalling on a
	    // full pipe.
	    scpBuilder.redirectErrorStream(true);
	    Process scpProcess = scpBuilder.start();
	    printProcessOutput(scpProcess);
	    int scpExitCode = scpProcess.waitFor();
	    if (scpExitCode != 0) {
	        throw new RuntimeException("SCP failed for host " + remoteHost + ", exit code: " + scpExitCode);
	    }

	    // Drop DB or tables
	    String dropCommand = buildDropCommand(dbName, isPartial, tables, username);
	    logger.info("Executing drop command on {}: {}", remoteHost, dropCommand);
	    try {
			executeSSH(remoteHost, username, password, dropCommand);
		} catch (Exception e) {
			throw e;
		}

	    // Restore backup
	    String restoreCommand = buildRestoreCommand(dbName, remoteBackupPath, isPartial, tables, username);
	    logger.info("Executing restore command on {}: {}", remoteHost, restoreCommand);
	    try {
			executeSSH(remoteHost, username, password, restoreCommand);
		} catch (Exception e) {
			throw e;
		}
	   
	}

	/**
	 * In partial mode, example tables [agents, members, tiers] give three psql DROP commands
	 * joined by two &&, so a failing drop stops the ones after it. Partial mode with a null list
	 * falls through to the full drop and recreate. The '\'' sequences close the single-quoted bash
	 * string, emit a literal quote and reopen it, so the SQL sees the database name in quotes.
	 */
	private String buildDropCommand(String dbName, boolean isPartial, List<String> tables, String username) {
	    if (isPartial && tables != null) {
	        StringBuilder sb = new StringBuilder("bash -c '");
	        for (int i = 0; i < tables.size(); i++) {
	            sb.append(String.format(
	                "psql -U %s -d %s -c \"DROP TABLE IF EXISTS %s CASCADE;\"",
	                username, dbName, tables.get(i)
	            ));
	            if (i < tables.size() - 1) {
	                sb.append(" && "); // chain multiple commands
	            }
	        }
	        sb.append("'");
	        return sb.toString();
	    } else {
	        // If the database exists, other sessions are terminated first, since dropdb refuses a
	        // database that still has connections. It is then dropped and recreated empty; if it
	        // does not exist, it is only created.
	        return String.format(
	            "bash -c 'if psql -U %s -tAc \"SELECT 1 FROM pg_database WHERE datname = '\\''%s'\\''\" | grep -q 1; then "
	            + "psql -U %s -d postgres -c \"SELECT pg_terminate_backend(pid) FROM pg_stat_activity WHERE datname = '\\''%s'\\'' AND pid <> pg_backend_pid();\" && "
	            + "dropdb -U %s %s && "
	            + "createdb -U %s %s; "
	            + "else createdb -U %s %s; fi'",
	            username, dbName,
	            username, dbName,
	            username, dbName,
	            username, dbName,
	            username, dbName
	        );
	    }
	}

    /**
     * Example: tables [agents, members, tiers] reduce from "" to " -t agents -t members -t tiers",
     * which is trimmed. In full mode the option string is empty and the whole archive goes into
     * the freshly created database.
     */
    private String buildRestoreCommand(String dbName, String backupPath, boolean isPartial, List<String> tables, String username) {
        String tableOptions = "";
        if (isPartial && tables != null && !tables.isEmpty()) {
            tableOptions = tables.stream()
                    .map(t -> "-t " + t)
                    .reduce("", (a, b) -> a + " " + b);
        }
        // -h localhost makes pg_restore connect over TCP on the remote host, where the forwarded
        // PGPASSWORD supplies the password.
        return String.format("pg_restore -U %s -d %s -h localhost %s %s", username, dbName, tableOptions.trim(), backupPath);
    }

    /**
     * SendEnv forwards the local PGPASSWORD to the remote shell only if the SSH server accepts
     * that variable. The command string is handed to the remote shell as one argument.
     */
    private void executeSSH(String host, String user, String password, String command) throws Exception {
        List<String> sshCommand = Arrays.asList(
                "ssh",
                "-o", "SendEnv=PGPASSWORD",
                "backupuser@" + host,
                command
        );

        logger.info("SSH command: {}", String.join(" ", sshCommand));

        ProcessBuilder builder = new ProcessBuilder(sshCommand);
        builder.environment().put("PGPASSWORD", password);
        builder.redirectErrorStream(true);
        Process process = builder.start();

        List<String> outputLines = new ArrayList<>();
        // All output is read to end of stream before waitFor, both to log it and so the marker
        // check below can inspect it.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
            String line;
            while ((line = reader.readLine()) != null) {
                outputLines.add(line);
                logger.debug("[ProcessOutput] {}", line);
            }
        }

        int code = process.waitFor();
        if (code != 0) {
            // anyMatch means a single line containing either marker is enough to accept a non-zero
            // exit code, whatever the other lines say.
            boolean onlyWarnings = outputLines.stream().anyMatch(line ->
                    line.contains("warning:") || line.contains("could not execute query"));

            // With no marker line, the exception propagates to the caller, which marks that
            // database as failed.
            if (!onlyWarnings) {
                logger.error("Restore failed with exit code {} on host {}: {}", code, host, command);
                throw new RuntimeException("SSH command failed with errors on " + host + ": " + command);
            } else {
                logger.warn("Restore completed with warnings on host {}: {}", host, command);
            }
        } else {
            logger.info("Command executed successfully on host {}", host);
        }
    }


	/**
	 * Reads until the process closes its output. Read errors are logged, not thrown, so the caller
	 * still reaches waitFor and the exit-code check.
	 */
	private void printProcessOutput(Process process) {
	    try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
	        reader.lines().forEach(line -> logger.debug("[ProcessOutput] {}", line));
	    } catch (IOException e) {
	        logger.error("Error reading process output", e);
	    }
	}

	/**
	 * CONNECTION LIMIT 0 refuses new ordinary connections while superusers can still connect,
	 * which lets the later psql, dropdb and pg_restore steps run as the postgres user. psql
	 * connects to the same database, so this step throws if that database does not yet exist on
	 * the target.
	 */
	private void blockNewConnections(String remoteHost, String dbName, String username, String password) throws Exception {
	    String blockCmd = String.format(
	        "bash -c 'psql -U %s -d %s -c \"ALTER DATABASE %s CONNECTION LIMIT 0;\"'",
	        username, dbName, dbName
	    );
	    executeSSH(remoteHost, username, password, blockCmd);
	    logger.info("Blocked new connections to DB {} on {}", dbName, remoteHost);
	}

	/**
	 * -1 removes the limit. A database recreated by the full drop step already has this default.
	 */
	private void unblockNewConnections(String remoteHost, String dbName, String username, String password) throws Exception {
	    String unblockCmd = String.format(
	        "bash -c 'psql -U %s -d %s -c \"ALTER DATABASE %s CONNECTION LIMIT -1;\"'",
	        username, dbName, dbName
	    );
	    executeSSH(remoteHost, username, password, unblockCmd);
	    logger.info("Allowed new connections to DB {} on {}", dbName, remoteHost);
	}
	
	
	/**
	 * Returns virtual IPs of every node whose server code differs from the local one. If the local
	 * code reads as empty, every node with a non-empty code is included. Any exception is logged
	 * and the addresses collected up to that point are returned.
	 */
	public List<String> getBackupServers() {
	    List<String> list = new ArrayList<>();
	    try {
	        List<NodeConfiguration> ipList = nodeConfigurationRepository.findAll();

	        if (ipList != null && !ipList.isEmpty()) {
	            for (NodeConfiguration data : ipList) {
	                // getServerCode rereads the config file for every row.
	                if (!data.getServerCode().equals(getServerCode())) { // skip current server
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
	 * Returns the local node's virtual IP, or "" when no row matches the local server code.
	 * Repository exceptions are not caught here.
	 */
	public String getSourceServer() {
	    Optional<NodeConfiguration> nodeConfiguration = nodeConfigurationRepository.findByServerCode(getServerCode());
	    if (nodeConfiguration.isPresent()) {
	    	return nodeConfiguration.get().getVirtualIp(); 
	    }
	    return "";
	}
	
	
	 /**
	  * Unlike getSourceServer, this returns the physical ipAddress, trimmed, and yields "" both
	  * when no row matches and on any exception.
	  */
	 public String getServerIp() {
        try {
            Optional<NodeConfiguration> ipAddress = nodeConfigurationRepository.findByServerCode(getServerCode());
            if (ipAddress.isPresent()) {
                logger.info("Current server IP: {}", ipAddress.get().getIpAddress());
                return ipAddress.get().getIpAddress().trim();
            } else {
                logger.error("Server IP not found for code: {}", getServerCode());
            }
        } catch (Exception e) {
            logger.error("Error fetching current server IP", e);
        }
        return "";
    }

    /**
     * Reads the fixed properties file on every call and returns the trimmed servercode value. A
     * missing key, a blank value or an unreadable file all give "".
     */
    public  String getServerCode() {
        Properties prop = new Properties();
        String fileName = "/etc/coraltelecom/callserver.manager.conf";
        try (InputStream input = new FileInputStream(fileName)) {
            prop.load(input);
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
     * Restores to the one given address. The guard below only requires at least one target server
     * to exist; serverIp itself is not checked against that list.
     */
    public RequestResponse restoreToSelectedServer(long backupVersion,String serverIp) {
	    RequestResponse returnValue = new RequestResponse();
	    logger.info("Starting restore to selected server: {}", serverIp);
	    boolean failed = false;
	
	    // Define DBs to restore
	    List<RestoreConfig> restoreConfigs = Arrays.asList(
	            new RestoreConfig("users", false, null),
	            new RestoreConfig("switch", false, null),
	            new RestoreConfig("coralapps", true, Arrays.asList("agents", "members", "tiers"))
	    );
	
	    // Validate target servers
	    if (getBackupServers().isEmpty()) {
	        // Only this early exit and the catch block set ERROR before the loop ends.
	        logger.warn("No target servers found for sync.");
	        returnValue.setStatus(Constants.Error.ERROR);
            returnValue.setMessage("No target servers found to perform restore.");
            return returnValue;
	    }
	    
	    logger.info("List of Target Servers to Sync: {}", getBackupServers());
	
	    // Loop through each DB config
	    for (RestoreConfig config : restoreConfigs) {
	    	String dbName = config.getDbName();
	        // A missing log entry skips the database without marking failure, so if every entry is
	        // missing the result still ends as OK.
	        Optional<SyncLog> syncLog = syncLogRepository.findByVersionAndDbName(backupVersion, dbName);
	        if (!syncLog.isPresent()) {
	            logger.error("No SyncLog found for DB '{}' and version '{}'. Skipping restore for this DB.", dbName, backupVersion);
	            continue;
	        }
	
	        // A failure in one database is recorded and the loop moves on to the next.
	        try {
	            logger.info("Starting restore for DB: '{}' (Partial: {})", dbName, config.isPartial());
	
	            // Block new connections
	            blockNewConnections(serverIp, dbName, "postgres", dbPassword);
	
	            // Transfer and restore the backup file of the requested version
	            restoreDatabaseToRemote(dbName, Paths.get(BACKUP_BASE_PATH, dbName, syncLog.get().getBackUpFileName()).toString(), config.isPartial(), config.getTables(), serverIp, "postgres", dbPassword);
	
	            logger.info("Restore completed successfully for DB: '{}' on '{}'", dbName, serverIp);
	
	        } catch (Exception ex) {
	            logger.error("Restore failed for DB: '{}' on '{}'", dbName, serverIp, ex);
	            failed = true;
	            returnValue.setStatus(Constants.Error.ERROR);
		        returnValue.setMessage("Restore failed for one or more databases. Check logs for details.");
	        } finally {
	            // Unblocking is attempted after every database, including those whose blocking
	            // step threw. Its errors are logged only.
	            try {
	                // Unblock connections always
	            	unblockNewConnections(serverIp, dbName, "postgres", dbPassword);
	            } catch (Exception e) {
	                logger.error("Failed to unblock connections for DB: '{}' on '{}'", dbName, serverIp, e);
	            }
	        }
	    }

	    // Unlike restoreToAllServers, OK is set once after the loop, so it holds whenever no
	    // database threw.
	    if (!failed) {
	        returnValue.setStatus(Constants.Error.OK);
	        returnValue.setMessage("Restore process finished. Check individual DB logs for details.");
	    }
	    logger.info("Restore process completed for selected server: {}", serverIp);
	    return returnValue;
	}

}
