/*
 * Collects host and process information for a Spring application by running system commands
 * (uptime, top, free, ps, df, du, dpkg-query, lscpu) and reading kernel and /etc files, then
 * parsing their text output. Each reported value becomes a SystemInfoModel name/value pair stamped
 * with the current epoch second and is returned inside a RequestResponse that carries a status and
 * a message. The same component also builds dial strings for extensions from extension and RLU
 * server records, reads a server code from a properties file, resolves host names, and probes TCP
 * ports. The public methods are independent of each other, keep no state between calls and need no
 * call order; the private helpers serve only ioMonitor, getDiskSpace and the two dial string
 * builders.
 */
package com.welrozo.helper;

import com.welrozo.db.telephony.pbx.entity.ControlRluServer;
import com.welrozo.db.telephony.pbx.entity.Extension;
import com.welrozo.db.telephony.pbx.repository.ControlRluServerRepository;
import com.welrozo.db.telephony.pbx.repository.ExtensionsRepository;
import com.welrozo.service.pbx.controlRluServer.service.ControlRluServerService;
import com.welrozo.service.systemInfo.model.PortValidatorModel;
import com.welrozo.service.systemInfo.model.SystemInfoModel;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Optional;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

/**
 * Spring creates one shared instance, and no method writes to a field, so concurrent calls only
 * share the injected repositories and service.
 */
@Component
public class BashCmd {
	private static final Logger logger = LogManager.getLogger(BashCmd.class);

	/**
	 * Injected by Spring; used only by the two dial string builders to look up extensions of type
	 * "phone".
	 */
	@Autowired
	ExtensionsRepository extensionsRepository;

	/**
	 * Used by dialString and by both default dial string helpers to find RLU servers by code or in
	 * id order.
	 */
	@Autowired
	ControlRluServerRepository controlRluServerRepository;

	/**
	 * Used only by dialString1, which takes the RLU code and virtual IP from this service rather
	 * than from the repository.
	 */
	@Autowired
	ControlRluServerService controlRluServerService;
	
	/**
	 * Runs the given text as a bash command line prefixed with "sudo", so the whole string,
	 * including pipes and quoting, is interpreted by the shell. It returns the combined stdout and
	 * stderr with a newline after each line; the exit code is only logged and does not change the
	 * result, and an IOException returns whatever output was read before it, possibly an empty
	 * string.
	 */
	public String executeCommand(String command) {
		StringBuilder output = new StringBuilder();
		try {
			// Execute the command with sudo using ProcessBuilder
			ProcessBuilder pb = new ProcessBuilder("bash", "-c", "sudo " + command);
			// Merging stderr into stdout lets one reader drain both streams, so error text appears
			// in the returned output.
			pb.redirectErrorStream(true);

			Process process = pb.start();

			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line;
			// All output is read before waitFor, so the child never blocks on a full output pipe
			// while this thread waits for it to exit.
			while ((line = reader.readLine()) != null) {
				output.append(line).append("\n");
			}

			try {
				int exitCode = process.waitFor();

				if (exitCode == 0) {
					logger.info("Command executed successfully");
				} else {
					logger.info("Command execution failed with exit code: " + exitCode);
				}
			} catch (InterruptedException e) {
				// An interrupt while waiting is only printed; the output already read is still
				// returned.
				e.printStackTrace();
			}

		} catch (IOException e) {
			e.printStackTrace();
		}

		return output.toString();
	}

	/**
	 * Reads the first line of "uptime" and keeps tokens 3 to 5 of a split on single spaces. For
	 * the line " 10:15:01 up 3 days,  4:05, ..." the tokens are "", "10:15:01", "up", "3",
	 * "days,", "" so the value becomes "3 days" once the trailing comma is removed.
	 */
	public RequestResponse getUptime() {
		RequestResponse returnValue = new RequestResponse();
		List<SystemInfoModel> arrayData = new ArrayList<SystemInfoModel>();
		SystemInfoModel data = new SystemInfoModel();
		try {
			// Execute the "uptime" command to get system uptime
			Process process = new ProcessBuilder("uptime").start();
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String output = reader.readLine();
			if (output != null) {
				// Extract the uptime information from the output
				String[] tokens = output.split(" ");
				String uptime;
				// Splitting on one space leaves empty tokens where the output has double spaces,
				// so an empty token 5 means the uptime text is only two words long.
				if (tokens[5] == null || tokens[5].isEmpty()) {
					uptime = tokens[3] + " " + tokens[4];
				} else {
					uptime = tokens[3] + " " + tokens[4] + " " + tokens[5];
				}
				// Remove the trailing comma if it exists
				if (uptime.endsWith(",")) {
					// Only one trailing comma is removed, so "3 days," becomes "3 days".
					uptime = uptime.substring(0, uptime.length() - 1); // Remove the trailing comma
				}
				data.setAttributeName("uptime");
				data.setAttributeValue(uptime);
				data.setEventEpoch(Instant.now().getEpochSecond());
				data.setReceivedEpoch(Instant.now().getEpochSecond());
				arrayData.add(data);

				reader.close();
				returnValue.setStatus(Constants.Error.OK);
				returnValue.setMessage("data fetched successfully");
				returnValue.setData(arrayData);
				logger.info("up-time command execute successfully");

			}
		} catch (IOException e) {
			logger.info(e.getMessage());
			e.printStackTrace();
		}
		// When uptime prints nothing or an IOException occurs, the response comes back with no
		// status, message or data set.
		return returnValue;
	}

	/**
	 * Takes the last three space-separated tokens of the uptime line as the 1, 5 and 15 minute
	 * load averages and returns them as three entries in that order.
	 */
	public RequestResponse getLoadAverages() {
		RequestResponse returnValue = new RequestResponse();
		List<SystemInfoModel> arrayData = new ArrayList<SystemInfoModel>();
		try {
			SystemInfoModel data = new SystemInfoModel();
			// Execute the "uptime" command to get system information
			Process process = new ProcessBuilder("uptime").start();
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));

			// Read the output of the "uptime" command
			String output = reader.readLine();
			if (output != null) {
				// Split the output by whitespace and extract the load averages
				String[] tokens = output.split(" ");

				// For a line ending "load average: 0.52, 0.48, 0.40" these are "0.52,", "0.48,"
				// and "0.40"; only the first two carry commas, so the 15 minute value is not
				// stripped.
				String loadAvg1Min = tokens[tokens.length - 3];
				String loadAvg5Min = tokens[tokens.length - 2];
				String loadAvg15Min = tokens[tokens.length - 1];
				// Remove the trailing comma from the load averages

				if (loadAvg1Min.endsWith(",")) {
					loadAvg1Min = loadAvg1Min.substring(0, loadAvg1Min.length() - 1);
				}
				if (loadAvg5Min.endsWith(",")) {
					loadAvg5Min = loadAvg5Min.substring(0, loadAvg5Min.length() - 1);
				}
				 data.setAttributeName("Load Average (1 min)");
				 data.setAttributeValue(loadAvg1Min);
				 data.setEventEpoch(Instant.now().getEpochSecond());
				 data.setReceivedEpoch(Instant.now().getEpochSecond());
				 arrayData.add(data);

				 SystemInfoModel data1 = new SystemInfoModel();
				 data1.setAttributeName("Load Average (5 min)");
				 data1.setAttributeValue(loadAvg5Min);
				 data1.setEventEpoch(Instant.now().getEpochSecond());
				 data1.setReceivedEpoch(Instant.now().getEpochSecond());
				 arrayData.add(data1);

				 SystemInfoModel data2 = new SystemInfoModel();
				 data2.setAttributeName("Load Average (15 min)");
				 data2.setAttributeValue(loadAvg15Min);
				 data2.setEventEpoch(Instant.now().getEpochSecond());
				 data2.setReceivedEpoch(Instant.now().getEpochSecond());
				 arrayData.add(data2);
				  
				reader.close();
				returnValue.setStatus(Constants.Error.OK);
				returnValue.setMessage("data fetched successfully");
				returnValue.setData(arrayData);
				logger.info("load-average command execute successfully");
			} else {
				returnValue.setStatus(Constants.Error.ERROR);
				returnValue.setMessage("No output from the 'uptime' command");
			}
		} catch (IOException e) {
			returnValue.setStatus(Constants.Error.ERROR);
			returnValue.setMessage("Error while fetching load averages: " + e.getMessage());
			e.printStackTrace();
		}
		return returnValue;
	}

	/**
	 * Runs top once in batch mode and reports the first number on the "%Cpu(s)" line. Unlike the
	 * other methods, the response data is the single SystemInfoModel, not a list.
	 */
	public RequestResponse getCPUPercentage() {
		RequestResponse returnValue = new RequestResponse();
		List<SystemInfoModel> arrayData = new ArrayList<SystemInfoModel>();
		SystemInfoModel data = new SystemInfoModel();
		try {
			// Run the "top" command and capture the output
			Process process = Runtime.getRuntime().exec("top -bn1");
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));

			// Parse the output to extract CPU usage
			String line;
			while ((line = reader.readLine()) != null) {
				// Only the first matching line is used; if no line starts with "%Cpu(s)" the
				// response is returned with no status, message or data set.
				if (line.startsWith("%Cpu(s)")) {
			
					// Extract the CPU usage line
					String[] cpuInfo = line.split(",");
					// For "%Cpu(s):  3.1 us,  1.0 sy, ..." the text before the first comma is
					// "%Cpu(s):  3.1 us", the part after the colon trims to "3.1 us", and its
					// first word parses to 3.1, the user CPU share. A value that cannot be parsed
					// throws NumberFormatException, which this method does not catch.
					String cpuUsageLine = cpuInfo[0].substring(cpuInfo[0].indexOf(":") + 1).trim();

					// Split the CPU usage line by whitespace and extract values
					String[] cpuUsageParts = cpuUsageLine.split(" ");

					// Take the user CPU usage percentage
					double cpuUsagePercentage = Double.parseDouble(cpuUsageParts[0]);

					data.setAttributeName("CPU Usage Percentage");
					data.setAttributeValue(Double.toString(cpuUsagePercentage));
					data.setEventEpoch(Instant.now().getEpochSecond());
					data.setReceivedEpoch(Instant.now().getEpochSecond());
					arrayData.add(data);
					returnValue.setData(data);
					returnValue.setStatus(Constants.Error.OK);
					returnValue.setMessage("CPU Usage fetched successfully");
					break;
				}
			}

			reader.close();
		} catch (IOException e) {

			returnValue.setStatus(Constants.Error.ERROR);
			returnValue.setMessage("Error fetching CPU Usage: " + e.getMessage());
			logger.error("Error fetching CPU Usage: " + e.getMessage());

		}
		return returnValue;

	}

	/**
	 * Reads the "Mem:" row of "free -h" and reports total and used memory as two entries. Any
	 * failure, including a short row, is caught and turned into an ERROR response.
	 */
	public RequestResponse getRealMemory() {
		RequestResponse returnValue = new RequestResponse();
		List<SystemInfoModel> arrayData = new ArrayList<SystemInfoModel>();
		try {
			// Run the "free" command and capture the output
			Process memProcess = Runtime.getRuntime().exec("free -h");
			BufferedReader memReader = new BufferedReader(new InputStreamReader(memProcess.getInputStream()));

			// Parse the output to extract memory details
			String memLine;
			while ((memLine = memReader.readLine()) != null) {
				if (memLine.startsWith("Mem:")) {
				
					// Splitting on runs of whitespace gives the row label at index 0, total at
					// index 1 and used at index 2.
					String[] fields = memLine.split("\\s+");
					String totalRealMemory = fields[1].trim();
					String usedRealMemory = fields[2].trim();
					// Only the "Gi" suffix is removed, so "15Gi" becomes "15" while values printed
					// in other units, such as "512Mi", keep their suffix.
					totalRealMemory = totalRealMemory.replace("Gi", "");
					usedRealMemory = usedRealMemory.replace("Gi", "");

					SystemInfoModel data1 = new SystemInfoModel();
					data1.setAttributeName("Total Real Memory (GB)");
					data1.setAttributeValue(totalRealMemory);
					data1.setEventEpoch(Instant.now().getEpochSecond());
					data1.setReceivedEpoch(Instant.now().getEpochSecond());
					arrayData.add(data1);

					SystemInfoModel data2 = new SystemInfoModel();
					data2.setAttributeName("Used Real Memory (GB)");
					data2.setAttributeValue(usedRealMemory);
					data2.setEventEpoch(Instant.now().getEpochSecond());
					data2.setReceivedEpoch(Instant.now().getEpochSecond());
					arrayData.add(data2);

					// If no "Mem:" row is found, status, message and data stay unset.
					returnValue.setStatus(Constants.Error.OK);
					returnValue.setMessage("Real Memory data fetched successfully");
					returnValue.setData(arrayData);
					break;
				}
			}

		} catch (Exception e) {

			returnValue.setStatus(Constants.Error.ERROR);
			returnValue.setMessage("Error fetching Real Memory data: " + e.getMessage());
			logger.error("Error fetching Real Memory data: " + e.getMessage());

		}
		return returnValue;
	}

	/**
	 * Same parsing as getRealMemory but on the "Swap:" row of "free -h", giving swap total and
	 * used as two entries.
	 */
	public RequestResponse getVirtualMemory() {
		RequestResponse returnValue = new RequestResponse();
		List<SystemInfoModel> arrayData = new ArrayList<SystemInfoModel>();
        
		try {
			// Run the "free" command and read the swap line for virtual memory data
			Process virtualMemProcess = Runtime.getRuntime().exec("free -h");
			BufferedReader virtualMemReader = new BufferedReader(new InputStreamReader(virtualMemProcess.getInputStream()));

			// Parse the output to extract virtual memory details
			String virtualMemLine;
			while ((virtualMemLine = virtualMemReader.readLine()) != null) {
				// When no "Swap:" row is found the response is returned with no status, message or
				// data set.
				if (virtualMemLine.startsWith("Swap:")) {
					  
					String[] fields = virtualMemLine.split("\\s+");
					String totalVirtualMemory = fields[1].trim();
					String usedVirtualMemory = fields[2].trim();
					totalVirtualMemory = totalVirtualMemory.replace("Gi", "");
					usedVirtualMemory = usedVirtualMemory.replace("Gi", "");
					SystemInfoModel data1 = new SystemInfoModel();
					data1.setAttributeName("Total Virtual Memory (GB)");
					data1.setAttributeValue(totalVirtualMemory);
					data1.setEventEpoch(Instant.now().getEpochSecond());
					data1.setReceivedEpoch(Instant.now().getEpochSecond());
					arrayData.add(data1);

					SystemInfoModel data2 = new SystemInfoModel();
					data2.setAttributeName("Used Virtual Memory (GB)");
					data2.setAttributeValue(usedVirtualMemory);
					data2.setEventEpoch(Instant.now().getEpochSecond());
					data2.setReceivedEpoch(Instant.now().getEpochSecond());
					arrayData.add(data2);

					returnValue.setStatus(Constants.Error.OK);
					returnValue.setMessage("Virtual Memory data fetched successfully");
					returnValue.setData(arrayData);
					break;
				}
			}

		} catch (Exception e) {

			returnValue.setStatus(Constants.Error.ERROR);
			returnValue.setMessage("Error fetching Virtual Memory data: " + e.getMessage());
			logger.error("Error fetching Virtual Memory data: " + e.getMessage());

		}
		return returnValue;
	}

	/**
	 * Counts every line printed by "ps aux" and subtracts one for the header row, so the count
	 * includes the ps process itself. Empty output would give -1.
	 */
	public RequestResponse getTotalRunningProcess() {
		RequestResponse returnValue = new RequestResponse();
		List<SystemInfoModel> arrayData = new ArrayList<SystemInfoModel>();
		SystemInfoModel data = new SystemInfoModel();

		try {
			// Run the "ps" command to get running processes
			Process process = Runtime.getRuntime().exec("ps aux");
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));

			// Lines are counted only, never parsed, so each line is treated as one process.
			int processCount = 0;
			while (reader.readLine() != null) {
				processCount++;
			}

			// Exclude the header line
			processCount--;

			data.setAttributeName("Total Running Processes");
			data.setAttributeValue(Integer.toString(processCount));
			data.setEventEpoch(Instant.now().getEpochSecond());
			data.setReceivedEpoch(Instant.now().getEpochSecond());
			arrayData.add(data);
			returnValue.setData(arrayData);
			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("Total Running Processes fetched successfully");
 
			reader.close();
			// waitFor runs after the output has been read and closed, so it only collects the exit
			// status, which is ignored.
			process.waitFor();
		} catch (IOException | InterruptedException e) {

			returnValue.setStatus(Constants.Error.ERROR);
			returnValue.setMessage("Error fetching Total Running Processes: " + e.getMessage());
			logger.error("Error fetching Total Running Processes: " + e.getMessage());

		}
		return returnValue;

	}

	/**
	 * Builds a disk report from df on the root filesystem plus du sizes for three directories, all
	 * in rounded gigabytes. Failure of the df step returns ERROR at once; each later block that
	 * fails logs and sets ERROR, but the status and message are then replaced by OK at the end, so
	 * only the missing entries and the log show those failures.
	 */
	public RequestResponse getDiskSpace() {
		RequestResponse returnValue = new RequestResponse();
		List<SystemInfoModel> arrayData = new ArrayList<SystemInfoModel>();

		try {
			// Run the "df" command to get disk space data
			Process diskProcess = Runtime.getRuntime().exec("df /");
			BufferedReader diskReader = new BufferedReader(new InputStreamReader(diskProcess.getInputStream()));

			// Parse the output to extract disk space details
			String diskLine;
			while ((diskLine = diskReader.readLine()) != null) {
				// Every line except the header is parsed; for "df /" that is one line, giving
				// total, used and free sizes from columns 1, 2 and 3.
				if (!diskLine.contains("Filesystem")) {  
					String[] fields = diskLine.split("\\s+");
					// df reports sizes in 1024-byte blocks by default, so convertToGB turns for
					// example 52428800 into 50.
					long totalDiskSize = convertToGB(fields[1]);
					long usedDiskSize = convertToGB(fields[2]);
					long freeDiskSize = convertToGB(fields[3]);

					SystemInfoModel data2 = new SystemInfoModel();
					data2.setAttributeName("Total Disk Size (GB)");
					data2.setAttributeValue(String.valueOf(totalDiskSize));
					data2.setEventEpoch(Instant.now().getEpochSecond());
					data2.setReceivedEpoch(Instant.now().getEpochSecond());
					arrayData.add(data2);

					SystemInfoModel data3 = new SystemInfoModel();
					data3.setAttributeName("Used Disk Size (GB)");
					data3.setAttributeValue(String.valueOf(usedDiskSize));
					data3.setEventEpoch(Instant.now().getEpochSecond());
					data3.setReceivedEpoch(Instant.now().getEpochSecond());
					arrayData.add(data3);

					SystemInfoModel data4 = new SystemInfoModel();
					data4.setAttributeName("Free Disk Size (GB)");
					data4.setAttributeValue(String.valueOf(freeDiskSize));
					data4.setEventEpoch(Instant.now().getEpochSecond());
					data4.setReceivedEpoch(Instant.now().getEpochSecond());
					arrayData.add(data4);

				}
			}

		} catch (Exception e) {

			returnValue.setStatus(Constants.Error.ERROR);
			returnValue.setMessage("Error fetching Disk Space data: " + e.getMessage());
			logger.error("Error fetching Disk Space data: " + e.getMessage());
			// Returning here skips the log and dump size sections entirely.
			return returnValue;
		} 
//  to get total log size
		try {
			// "du -s" prints the total size of the directory followed by its path, so column 0 is
			// the size in kilobytes.
			Process logProcess = Runtime.getRuntime().exec("du -s /var/log");
			BufferedReader logReader = new BufferedReader(new InputStreamReader(logProcess.getInputStream()));

			// Parse the output to extract total log size
			String logLine;
			while ((logLine = logReader.readLine()) != null) {
				String[] logField = logLine.split("\\s+");
				long totalLogSize = (convertToGB(logField[0]));

				SystemInfoModel data7 = new SystemInfoModel();
				data7.setAttributeName("Total Log Size (GB)");
				data7.setAttributeValue(String.valueOf(totalLogSize));
				data7.setEventEpoch(Instant.now().getEpochSecond());
				data7.setReceivedEpoch(Instant.now().getEpochSecond());
				arrayData.add(data7);
			}

		} catch (Exception e) {

			returnValue.setStatus(Constants.Error.ERROR);
			returnValue.setMessage("Error fetching Total Log Size data: " + e.getMessage());
			logger.error("Error fetching Total Log Size data: " + e.getMessage());

		}

		try {
			Process logProcess = Runtime.getRuntime().exec("du -s /var/log/coralswitch/softswitch");
			BufferedReader logReader = new BufferedReader(new InputStreamReader(logProcess.getInputStream()));
			BufferedReader errorReader = new BufferedReader(new InputStreamReader(logProcess.getErrorStream()));
			// One line of stderr is read first; any message, such as the one du prints when the
			// directory does not exist, records an error and skips the size entry.
			String errorMsg = errorReader.readLine();
			if (errorMsg != null && !errorMsg.isEmpty()) {
				 
				returnValue.setStatus(Constants.Error.ERROR);
				returnValue.setMessage("Error fetching Coral Log Size data: " + errorMsg);
				logger.error("Error fetching Coral Log Size data: " + errorMsg);
			} else {
				// Parse the output to extract coral log size
				String logLine;
				while ((logLine = logReader.readLine()) != null) {
					String[] logField = logLine.split("\\s+");
					long totalCoralLogSize = (convertToGB(logField[0]));

					SystemInfoModel data = new SystemInfoModel();
					data.setAttributeName("Coral Log Size (GB)");
					data.setAttributeValue(String.valueOf(totalCoralLogSize));
					data.setEventEpoch(Instant.now().getEpochSecond());
					data.setReceivedEpoch(Instant.now().getEpochSecond());
					arrayData.add(data);
				}
			}
		} catch (Exception e) {

			returnValue.setStatus(Constants.Error.ERROR);
			returnValue.setMessage("Error fetching Coral Log Size data: " + e.getMessage());
			logger.error("Error fetching Coral Log Size data: " + e.getMessage());

		}
		  
		try {
			// Same du parsing for /var/tmp, reported as the dump size.
			Process logProcess = Runtime.getRuntime().exec("du -s /var/tmp");
			BufferedReader logReader = new BufferedReader(new InputStreamReader(logProcess.getInputStream()));

			// Parse the output to extract dump size
			String logLine;
			while ((logLine = logReader.readLine()) != null) {
				String[] logField = logLine.split("\\s+");
				long totalDumpLogSize = (convertToGB(logField[0]));

				SystemInfoModel data = new SystemInfoModel();
				data.setAttributeName("Total Dump Size (GB)");
				data.setAttributeValue(String.valueOf(totalDumpLogSize));
				data.setEventEpoch(Instant.now().getEpochSecond());
				data.setReceivedEpoch(Instant.now().getEpochSecond());
				arrayData.add(data);
			}

		} catch (Exception e) {

			returnValue.setStatus(Constants.Error.ERROR);
			returnValue.setMessage("Error fetching Total Dump Size data: " + e.getMessage());
			logger.error("Error fetching Total Dump Size data: " + e.getMessage());

		}

		// Set after all sections, so this OK overrides any ERROR status set by the log, second log
		// or dump sections above.
		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("Disk Space data fetched successfully");
		returnValue.setData(arrayData);
		return returnValue;
	}

	/**
	 * Gathers uptime, current date and time, OS name and version, distribution name and version,
	 * an installed package version, host name, IP and domain mapping, and processor details into
	 * one list. Only a failure to read /etc/os-release ends the method early with ERROR; other
	 * failures set ERROR but the final lines overwrite it with OK.
	 */
	public RequestResponse getAdditionalInformation() {
		RequestResponse returnValue = new RequestResponse();
		List<SystemInfoModel> arrayData = new ArrayList<SystemInfoModel>();
		 
		// Formats as full weekday, full month name, day, four-digit year and 12-hour time with AM
		// or PM, using the JVM's default locale and time zone.
		SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE, MMMM d, yyyy h:mm a");

		
//       to get system uptime
		try {

			// Run the command to retrieve uptime data
			Process process = new ProcessBuilder("uptime", "-p").start();
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));

			// Read the output of the command
			String output = reader.readLine();
			if (output != null) {

				// "uptime -p" prints text such as "up 2 days, 3 hours", which becomes "2 days, 3
				// hours"; no entry is added when it prints nothing.
				String uptime = output.replace("up ", "").trim();

				SystemInfoModel uptimeData = new SystemInfoModel();
				uptimeData.setAttributeName("System Uptime");
				uptimeData.setAttributeValue(uptime);
				uptimeData.setEventEpoch(Instant.now().getEpochSecond());
				uptimeData.setReceivedEpoch(Instant.now().getEpochSecond());
				arrayData.add(uptimeData);

			}

		} catch (IOException e) {

			logger.error("Error fetching uptime: " + e.getMessage());
		}

//      to get system date and time 
		String formattedDate = dateFormat.format(new Date());
		// The date entry is built in memory and cannot fail, so it is always present.
		SystemInfoModel data = new SystemInfoModel();
		data.setAttributeName("Current Date and Time");
		data.setAttributeValue(formattedDate);
		data.setEventEpoch(Instant.now().getEpochSecond());
		data.setReceivedEpoch(Instant.now().getEpochSecond());
		arrayData.add(data);

//        to get os name and version
		String osName = System.getProperty("os.name");

		// Both values come from JVM system properties rather than a command.
		String osVersion = System.getProperty("os.version");

		SystemInfoModel data1 = new SystemInfoModel();
		data1.setAttributeName("Operating System Name");
		data1.setAttributeValue(osName);
		data1.setEventEpoch(Instant.now().getEpochSecond());
		data1.setReceivedEpoch(Instant.now().getEpochSecond());
		arrayData.add(data1);

		SystemInfoModel data2 = new SystemInfoModel();
		data2.setAttributeName("OS Version");
		data2.setAttributeValue(osVersion);
		data2.setEventEpoch(Instant.now().getEpochSecond());
		data2.setReceivedEpoch(Instant.now().getEpochSecond());
		arrayData.add(data2);

		// Get the Linux distribution name and version
		try (BufferedReader reader = new BufferedReader(new FileReader("/etc/os-release"))) {

			// Lines use KEY=value form; "ID=" does not match "ID_LIKE=" or "VERSION_ID=", so each
			// prefix check picks its own key.
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.startsWith("ID=")) {
					String distName = line.substring(3).replaceAll("\"", "");

					SystemInfoModel data3 = new SystemInfoModel();
					data3.setAttributeName("OS Distribution");
					data3.setAttributeValue(distName);
					data3.setEventEpoch(Instant.now().getEpochSecond());
					data3.setReceivedEpoch(Instant.now().getEpochSecond());
					arrayData.add(data3);
				}
				if (line.startsWith("VERSION_ID=")) {
					// Skips the 11 characters of "VERSION_ID=" and drops double quotes, so
					// VERSION_ID="22.04" gives 22.04; "ID=" is 3 characters and is handled the
					// same way.
					String distVersion = line.substring(11).replaceAll("\"", "");
					SystemInfoModel data4 = new SystemInfoModel();
					data4.setAttributeName("OS Distribution Version");
					data4.setAttributeValue(distVersion);
					data4.setEventEpoch(Instant.now().getEpochSecond());
					data4.setReceivedEpoch(Instant.now().getEpochSecond());
					arrayData.add(data4);
				}

			}

		} catch (IOException e) {
			returnValue.setStatus(Constants.Error.ERROR);
			returnValue.setMessage("Error fetching OS information: " + e.getMessage());
			logger.error("Error fetching OS information: " + e.getMessage());

			// Returning here leaves the package version, host, IP and processor entries out of the
			// response.
			return returnValue;
		}


// to get the installed coral package version

		try {
			// Without a shell, exec splits this string on spaces and passes "-f=${Version}" to
			// dpkg-query unchanged, and dpkg-query fills in the package version itself.
			String command = "dpkg-query -W -f=${Version} coralapplications ";
			Process process = Runtime.getRuntime().exec(command);
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String output = reader.readLine();

			// The single output line is read before waiting, and the exit code decides whether
			// that line is used.
			int exitCode = process.waitFor();
			if (exitCode == 0) {

				SystemInfoModel data5 = new SystemInfoModel();
				data5.setAttributeName("Coral Installed Package version");
				data5.setAttributeValue(output);
				data5.setEventEpoch(Instant.now().getEpochSecond());
				data5.setReceivedEpoch(Instant.now().getEpochSecond());
				arrayData.add(data5);
			} else {
 
				// A non-zero exit, for example when the package is not installed, still adds the
				// entry with an empty value so the attribute is always listed.
				SystemInfoModel data5 = new SystemInfoModel();
				data5.setAttributeName("Coral Installed Package version");
				data5.setAttributeValue("");
				data5.setEventEpoch(Instant.now().getEpochSecond());
				data5.setReceivedEpoch(Instant.now().getEpochSecond());
				arrayData.add(data5);
			}

		} catch (IOException | InterruptedException e) {
			returnValue.setStatus(Constants.Error.ERROR);
			returnValue.setMessage("Error fetching Coral package version: " + e.getMessage());
			logger.error("Error fetching Coral package version: " + e.getMessage());

		} 
//      to get hostname and ip address
		try (BufferedReader reader = new BufferedReader(new FileReader("/etc/hostname"))) {

			// Only the first line is used and trimmed; an empty file makes readLine return null
			// and trim throw, which the IOException handlers do not catch.
			String hostname = reader.readLine().trim();

			SystemInfoModel data6 = new SystemInfoModel();
			data6.setAttributeName("System HostName");
			data6.setAttributeValue(hostname);
			data6.setEventEpoch(Instant.now().getEpochSecond());
			data6.setReceivedEpoch(Instant.now().getEpochSecond());
			arrayData.add(data6);

			try (BufferedReader hostsReader = new BufferedReader(new FileReader("/etc/hosts"))) {
				String line;

				while ((line = hostsReader.readLine()) != null) {

					String[] parts = line.trim().split("\\s+");
					if (parts.length > 2 && parts[2].equals(hostname)) {

						SystemInfoModel data8 = new SystemInfoModel();
						data8.setAttributeName("System IP Address");
						data8.setAttributeValue(parts[0]);
						data8.setEventEpoch(Instant.now().getEpochSecond());
						data8.setReceivedEpoch(Instant.now().getEpochSecond());
						arrayData.add(data8);

						SystemInfoModel data7 = new SystemInfoModel();
						data7.setAttributeName("System Mapped Domain Entry");
						data7.setAttributeValue(parts[1]);
						data7.setEventEpoch(Instant.now().getEpochSecond());
						data7.setReceivedEpoch(Instant.now().getEpochSecond());
						arrayData.add(data7);
					}
				}

			} catch (IOException e) {
				returnValue.setStatus(Constants.Error.ERROR);
				returnValue.setMessage("Error fetching System IP Address and Mapped Domain Entry: " + e.getMessage());
				logger.error("Error fetching System IP Address and Mapped Domain Entry: " + e.getMessage());

			}
		} catch (IOException e) {
			returnValue.setStatus(Constants.Error.ERROR);
			returnValue.setMessage("Error fetching System HostName: " + e.getMessage());
			logger.error("Error fetching System HostName: " + e.getMessage());

		} 
		  
		try {
			String command = "lscpu";
			Process process = Runtime.getRuntime().exec(command);
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line;
			String modelName = null;
			String totalCore = null;

			// "Model name:" and "CPU(s):" are matched at line start, so lines such as "On-line
			// CPU(s) list:" or "NUMA node0 CPU(s):" are not taken as the CPU count.
			while ((line = reader.readLine()) != null) {

				if (line.startsWith("Model name:")) {
					modelName = line.substring(line.indexOf(':') + 1).trim();

					SystemInfoModel data9 = new SystemInfoModel();
					data9.setAttributeName("Model Name");
					data9.setAttributeValue(modelName);
					data9.setEventEpoch(Instant.now().getEpochSecond());
					data9.setReceivedEpoch(Instant.now().getEpochSecond());
					arrayData.add(data9);

				}
				if (line.startsWith("CPU(s):")) {
					totalCore = line.substring(line.indexOf(':') + 1).trim();
					SystemInfoModel data10 = new SystemInfoModel();
					data10.setAttributeName("Total CPU(s)");
					data10.setAttributeValue(totalCore);
					data10.setEventEpoch(Instant.now().getEpochSecond());
					data10.setReceivedEpoch(Instant.now().getEpochSecond());
					arrayData.add(data10);

				}

			}
			// The combined entry is added even when neither line was found, in which case its
			// value reads "null,null Cores".
			SystemInfoModel data11 = new SystemInfoModel();
			data11.setAttributeName("Processor Information");
			data11.setAttributeValue(modelName + "," + totalCore + " Cores");
			data11.setEventEpoch(Instant.now().getEpochSecond());
			data11.setReceivedEpoch(Instant.now().getEpochSecond());
			arrayData.add(data11);

			reader.close();
			int exitCode = process.waitFor();

			// On a non-zero exit a second "Processor Information" entry with an empty value is
			// appended after the combined one, not in place of it.
			if (exitCode != 0) {

				SystemInfoModel data12 = new SystemInfoModel();
				data12.setAttributeName("Processor Information");
				data12.setAttributeValue("");
				data12.setEventEpoch(Instant.now().getEpochSecond());
				data12.setReceivedEpoch(Instant.now().getEpochSecond());
				arrayData.add(data12);

			}

		} catch (IOException | InterruptedException e) {
			returnValue.setStatus(Constants.Error.ERROR);
			returnValue.setMessage("Error fetching Processor Information: " + e.getMessage());
			logger.error("Error fetching Processor Information: " + e.getMessage());

		}
		// Overwrites any ERROR set by the package, host or processor sections, so the response
		// only reports ERROR when /etc/os-release cannot be read.
		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("Additional Information fetched successfully");
		returnValue.setData(arrayData);
		return returnValue;

	}

	/**
	 * For each non-virtual network interface, reads the kernel's cumulative received and
	 * transmitted byte counters. The list holds three entries per interface, in the order
	 * interface name, incoming bytes, outgoing bytes; an error on any interface discards the whole
	 * list and returns ERROR.
	 */
	public RequestResponse ioMonitor() {
		RequestResponse returnValue = new RequestResponse();
		List<SystemInfoModel> networkDataList = new ArrayList<>();
		try {
			// Interface names come from getPhysicalNetworkInterfaces, so virtual devices such as
			// the loopback are never measured.
			List<String> interfaceList = getPhysicalNetworkInterfaces();

			for (String iface : interfaceList) {
				// These counters are totals kept by the kernel, not rates, so two calls must be
				// compared to get traffic over a period.
				long incomingTraffic = getNetworkTraffic("/sys/class/net/" + iface + "/statistics/rx_bytes");
				long outgoingTraffic = getNetworkTraffic("/sys/class/net/" + iface + "/statistics/tx_bytes");

				// Create SystemInfoModel objects to hold the data for each interface
				SystemInfoModel networkData = new SystemInfoModel();
				networkData.setAttributeName("Interface");
				networkData.setAttributeValue(iface);
				networkData.setEventEpoch(Instant.now().getEpochSecond());
				networkData.setReceivedEpoch(Instant.now().getEpochSecond());

				SystemInfoModel incomingData = new SystemInfoModel();
				incomingData.setAttributeName("Total incoming traffic");
				incomingData.setAttributeValue(String.valueOf(incomingTraffic));
				incomingData.setEventEpoch(Instant.now().getEpochSecond());
				incomingData.setReceivedEpoch(Instant.now().getEpochSecond());

				SystemInfoModel outgoingData = new SystemInfoModel();
				outgoingData.setAttributeName("Total outgoing traffic");
				outgoingData.setAttributeValue(String.valueOf(outgoingTraffic));
				outgoingData.setEventEpoch(Instant.now().getEpochSecond());
				outgoingData.setReceivedEpoch(Instant.now().getEpochSecond());

				// Add the SystemInfoModel objects to the list
				networkDataList.add(networkData);
				// Adding the three entries together keeps the name, incoming and outgoing entries
				// of one interface next to each other.
				networkDataList.add(incomingData);
				networkDataList.add(outgoingData);

				// Log the information
				logger.info(networkData.getAttributeName() + ": " + networkData.getAttributeValue());
				logger.info(incomingData.getAttributeName() + ": " + incomingData.getAttributeValue() + " bytes");
				logger.info(outgoingData.getAttributeName() + ": " + outgoingData.getAttributeValue() + " bytes");
			}

			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("Network data fetched successfully");
			returnValue.setData(networkDataList);
		} catch (IOException | InterruptedException e) {
			logger.error("Error while monitoring network data: " + e.getMessage());
			returnValue.setStatus(Constants.Error.ERROR);
			returnValue.setMessage("Error while monitoring network data: " + e.getMessage());
		}
		return returnValue;
	}

	/**
	 * Lists entries of /sys/class/net and keeps only names with no matching entry under
	 * /sys/devices/virtual/net, where the kernel places virtual interfaces such as lo and bridges.
	 */
	private static List<String> getPhysicalNetworkInterfaces() throws IOException {
		Process process = Runtime.getRuntime().exec("ls /sys/class/net/");
		BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
		List<String> interfaceList = new ArrayList<>();

		String line;
		while ((line = reader.readLine()) != null) {
			// Interfaces listed under the virtual devices directory are skipped
			File virtualDir = new File("/sys/devices/virtual/net/" + line);
			// File.exists also returns false when the path cannot be checked, so such a name is
			// kept as physical.
			if (!virtualDir.exists()) {
				interfaceList.add(line);
			}
		}

		return interfaceList;
	}

	/**
	 * Reads a sysfs counter file with cat and parses its single line as a long. An empty output
	 * makes readLine return null and trim throw, and a non-numeric line throws
	 * NumberFormatException; neither is caught here.
	 */
	private static long getNetworkTraffic(String filePath) throws IOException, InterruptedException {
		Process process = Runtime.getRuntime().exec("cat " + filePath);
		// Waiting before reading works because a counter file is a single short line that fits in
		// the pipe buffer.
		process.waitFor();

		BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
		return Long.parseLong(reader.readLine().trim());
	}

	/**
	 * Treats the input as kilobytes, the unit df and du use here, and returns rounded gigabytes as
	 * a long. For example 1572864 gives 1.5 and rounds to 2, while anything that does not parse as
	 * a number gives 0.
	 */
	private long convertToGB(String size) {
		try {
			double bytes = Double.parseDouble(size);
			// The int product 1024 * 1024 is 1048576, well inside int range, and the division
			// happens in double.
			double gigabytes = bytes / (1024 * 1024); // Convert to Gigabytes
			return Math.round(gigabytes); // Round off to the nearest integer
		} catch (NumberFormatException e) {
			return 0; // Return 0 if there is an error in parsing the size
		}
	}

	/**
	 * Reports the port as available when a TCP connection to the given address and port succeeds,
	 * meaning something is listening there. A refused connection, an unresolvable host or a
	 * connect timeout all give ERROR with the message "Port is not available".
	 */
	public RequestResponse portAvailabilityChecker(PortValidatorModel data) {
		RequestResponse returnValue = new RequestResponse();

		try {
			// Attempt to connect to the specified IP address and port
			Socket socket = new Socket(data.getIpAddress(), data.getPortNumber());

			// If the connection is successful, port is available
			socket.close();

			// The socket is closed right after connecting; nothing is sent, so only the ability to
			// connect is tested.
			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("Port is available");
			logger.info(returnValue.getMessage());

		} catch (IOException e) {

			// No connect timeout is set, so an unreachable host can keep this call blocked until
			// the operating system gives up.
			returnValue.setStatus(Constants.Error.ERROR);
			returnValue.setMessage("Port is not available");
			logger.info(returnValue.getMessage());
			logger.error(e.getMessage());

		}
		return returnValue;
	}

	 

	// Builds the dial string for an extension
	public String dialString(String extNumber) {
		// Only extensions of type "phone" are looked up; any other extension, or none, falls
		// through to the default dial string.
		Optional<Extension> extRecord = extensionsRepository.findByExtensionAndExtensionType(extNumber, "phone");
		if (extRecord.isPresent()) {
			Extension extension = extRecord.get();
			// Boolean.TRUE.equals treats a null flag as false, so only an explicit true gives
			// "user/<ext>", for example "user/1001".
			if (Boolean.TRUE.equals(extension.getSgwUser())) {
				logger.info("dialString for cmd is:{}", "user/" + extNumber);
				return "user/" + extNumber;
			} else {
				String rluCode = extension.getRluCode();
				// A null, empty or blank RLU code goes to the default dial string instead of a
				// repository lookup.
				if (StringUtils.hasText(rluCode)) {
					Optional<ControlRluServer> rluData = controlRluServerRepository.findByRluCode(rluCode);
					if (rluData.isPresent()) {
						return formatDialString("internal_" + rluData.get().getRluCode(), extNumber, rluData.get().getVirtualIp());
					} else {
						return getDefaultDialString(extNumber);
					}
				} else {
					return getDefaultDialString(extNumber);
				}
			}
		}
		// Used when no phone extension matches, giving the first RLU server's address or an empty
		// string.
		return getDefaultDialString(extNumber);
	}

	/**
	 * Like dialString but takes the RLU code and IP from ControlRluServerService by extension
	 * number and appends the feature users port. Unlike dialString, it returns null when no phone
	 * extension matches.
	 */
	public String dialString1(String extNumber) {
		Optional<Extension> extRecord = extensionsRepository.findByExtensionAndExtensionType(extNumber, "phone");
		if (extRecord.isPresent()) {
			Extension extension = extRecord.get();
			if (Boolean.TRUE.equals(extension.getSgwUser())) {
				logger.info("dialString for cmd is:{}", "user/" + extNumber);
				return "user/" + extNumber;
			} else {
				// The code and IP are fetched before the code is checked, so getVirtualIp is
				// called even when the code is blank.
				String rluCode = controlRluServerService.getRluCodeFinal(extNumber);
				String rluIP = controlRluServerService.getVirtualIp(rluCode);		
				// This port is appended to every dial string this method builds, including the
				// default one.
				String featurePort = Constants.FEATURE_USERS_PORT;
				logger.info("rluCode:{},rluIP:{},featurePort:{}", rluCode,rluIP,featurePort);
				if (StringUtils.hasText(rluCode)) {
					return formatDialString1("internal", extNumber,rluIP, featurePort);
				} else {
					return getDefaultDialString1(extNumber, featurePort);
				}
			}
		}
		return null;
	}

	  
	/**
	 * Joins profile, extension, IP and port into "sofia/<profile>/<ext>@<ip>:<port>" and logs the
	 * result.
	 */
	private String formatDialString1(String rluCode, String extNumber, String ip,String port) {
		logger.info("dialString for cmd is:{}", "sofia/" + rluCode + "/" + extNumber + "@" + ip + ":"+port);
		return "sofia/" + rluCode + "/" + extNumber + "@" + ip +":"+port;
	}
	 
	  
	/**
	 * Joins profile, extension and IP into "sofia/<profile>/<ext>@<ip>" with no port and logs the
	 * result.
	 */
	private String formatDialString(String rluCode, String extNumber, String ip) {
		logger.info("dialString for cmd is:{}", "sofia/" + rluCode + "/" + extNumber + "@" + ip);
		return "sofia/" + rluCode + "/" + extNumber + "@" + ip;
	}

	/**
	 * Picks the RLU server with the lowest id and builds "sofia/internal/<ext>@<virtualIp>";
	 * returns an empty string when no server exists.
	 */
	String getDefaultDialString(String extNumber) {
		List<ControlRluServer> listRluServer = controlRluServerRepository.findAllByOrderByIdAsc();
		if (!listRluServer.isEmpty()) {
			// Ordering by id ascending makes the choice stable, so the same server is used on
			// every call while the table is unchanged.
			ControlRluServer rluServer = listRluServer.get(0);
			return formatDialString("internal", extNumber, rluServer.getVirtualIp());
		} else {
			logger.info("dialString for cmd is:{}", "blank no any rlu present");
			return "";
		}
	}

	
	/**
	 * Same choice of lowest-id server as getDefaultDialString, but the dial string ends with
	 * ":<remotePort>"; an empty string is still returned when no server exists.
	 */
	String getDefaultDialString1(String extNumber,String remotePort) {
		List<ControlRluServer> listRluServer = controlRluServerRepository.findAllByOrderByIdAsc();
		if (!listRluServer.isEmpty()) {
			ControlRluServer rluServer = listRluServer.get(0);
			logger.info("virtualIp:{}",rluServer.getVirtualIp());
			return formatDialString1("internal", extNumber, rluServer.getVirtualIp(),remotePort);
		} else {
			logger.info("dialString for cmd is:{}", "blank no any rlu present");
			return "";
		}
	}
	 
	/**
	 * Reads the "servercode" key from a properties file and returns it trimmed. A missing file, a
	 * read error or a missing or empty key all return an empty string, with only a log line to
	 * show it.
	 */
	public String getServerCode() {
		Properties prop = new Properties();
		InputStream input = null;
		String serverCode = "";
		String fileName = "/etc/coraltelecom/callserver.manager.conf";
		try {
			input = new FileInputStream(fileName);

			// load a properties file
			prop.load(input);

			// check if the 'servercode' property exists and is not empty
			if (prop.getProperty("servercode") != null && prop.getProperty("servercode").length() > 0) {
				// The value is trimmed on return, so trailing spaces in the file do not reach
				// callers and a value of only spaces becomes an empty string.
				serverCode = prop.getProperty("servercode");
				logger.info("server code for recording:{}", serverCode);
			}

		} catch (Exception e) {
			logger.error("Unable to find ServerCode");
		}
		return serverCode.trim();
	}
	
	/**
	 * Resolves a host name to its first address as text; an IP literal is returned without a
	 * lookup, and a name that cannot be resolved gives an empty string.
	 */
	public String getIpFromDomainName(String domainName) {
        try {
            // Lookup the IP address for the given domain name.
            InetAddress inetAddress = InetAddress.getByName(domainName);
            // Get the IP address as a string.
            String ipAddress = inetAddress.getHostAddress();
            return ipAddress;
        } catch (UnknownHostException e) {
            // Only UnknownHostException is handled here, and it is logged rather than passed on,
            // so callers must treat an empty string as the failure case.
            logger.error("Cannot resolve domain name: " + e.getMessage());
            return "";
        }
    }

}
