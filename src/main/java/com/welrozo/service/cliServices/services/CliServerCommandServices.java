/*
 * Serves two separate jobs and reports each outcome as a RequestResponse status instead of
 * throwing. For queued CLI commands, it pages through log rows using the server code from
 * RestoreByClusterService and maps each row to a CLiServerModel with its dates as text. It also
 * moves chosen rows from pending to approved or rejected, checking every row before changing any.
 * For node settings, it writes JSON sections into the pending INI file with ini4j and reads either
 * file back, as raw text or as sections. It also runs configure-node as a child process and
 * collects its merged output.
 */
package com.welrozo.service.cliServices.services;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.welrozo.db.telephony.pbx.entity.CLIServerCommandLog;
import com.welrozo.db.telephony.pbx.repository.CLIServerCommandLogRepository;
import com.welrozo.db.telephony.pbx.specification.CliServerCommandLogSpecification;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.cliServices.model.CLiServerModel;
import com.welrozo.service.syncData.service.RestoreByClusterService;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.ini4j.Ini;
import org.ini4j.Profile;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;

/**
 * Approval of the CLI commands queued in pbx.t_cliservercommandslog for this server, and the node
 * settings file that configure-node applies.
 *
 * A queued command waits with executed = "P". Approving it sets executed = "N" (not executed yet,
 * so it is picked up for execution); rejecting it sets executed = "R". Either way approvedBy and
 * approvedOn record who decided and when.
 */
@Service
public class CliServerCommandServices {

	private static final Logger logger = LogManager.getLogger(CliServerCommandServices.class);

	/**
	 * Values of the executed column: decide accepts only rows holding P and writes N or R into
	 * them.
	 */
	private static final String EXECUTED_PENDING = "P";
	private static final String EXECUTED_APPROVED = "N";
	private static final String EXECUTED_REJECTED = "R";

	/** The live settings file of the node. */
	private static final String CONFIG_FILE_PATH = "/etc/default/coral";
	/** The settings waiting to be applied; configure-node takes this one when it exists. */
	private static final String PENDING_CONFIG_FILE_PATH = "/etc/default/coral.wip";
	/**
	 * Started directly, not through a shell, and with no arguments.
	 */
	private static final String CONFIGURE_NODE_COMMAND = "/usr/bin/configure-node";

	/**
	 * 24-hour clock with seconds and no fraction or zone, applied by format to each date sent to
	 * the client.
	 */
	private static final DateTimeFormatter DATE_TIME_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	@Autowired
	private CLIServerCommandLogRepository cliServerCommandLogRepository;

	@Autowired
	private RestoreByClusterService restoreByClusterService;

	/**
	 * One page of the commands of this server that wait for approval, filtered by the search
	 * request.
	 */
	public RequestResponse getAllApprovalCommands(SearchRequest searchRequestData) {
		RequestResponse returnValue = new RequestResponse();
		try {
			// The server code is looked up on every call and passed to the filter builder together
			// with the search fields.
			String serverCode = restoreByClusterService.getServerCode();
			Specification<CLIServerCommandLog> filters = CliServerCommandLogSpecification.generateFilters(searchRequestData,
					serverCode);

			// A null or empty sortBy falls back to the id column.
			String sortBy = (searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().isEmpty())
					? searchRequestData.getSortBy()
					: "id";
			// Any direction other than exactly asc or desc, including null, leaves sort null, so
			// the page is requested unsorted and sortBy is not used.
			Sort sort = null;
			if ("asc".equals(searchRequestData.getSortDirection())) {
				sort = Sort.by(sortBy).ascending();
			} else if ("desc".equals(searchRequestData.getSortDirection())) {
				sort = Sort.by(sortBy).descending();
			}

			// A page size of 0 means 10. getPageSize and getCurrentPage must be non-null, or
			// intValue throws and the outer catch returns ERROR.
			int pageSize = searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue();
			// currentPage is zero-based, as PageRequest.of expects; for example, page 2 with size
			// 10 covers rows 20 to 29.
			Page<CLIServerCommandLog> page = sort == null
					? cliServerCommandLogRepository.findAll(filters,
							PageRequest.of(searchRequestData.getCurrentPage().intValue(), pageSize))
					: cliServerCommandLogRepository.findAll(filters,
							PageRequest.of(searchRequestData.getCurrentPage().intValue(), pageSize, sort));

			List<CLiServerModel> rows = new ArrayList<>();
			for (CLIServerCommandLog log : page.getContent()) {
				rows.add(toModel(log));
			}

			SearchResponse responseData = new SearchResponse();
			// A requested page beyond the total is reported as 0; for example, currentPage 5 with
			// 3 total pages gives 0.
			responseData.setCurrentPage(searchRequestData.getCurrentPage().intValue() > page.getTotalPages() ? 0L
					: searchRequestData.getCurrentPage().intValue());
			// Reports the size actually used, so a request for 0 reports 10.
			responseData.setPageSize(page.getSize());
			responseData.setTotalPages(page.getTotalPages());
			responseData.setTotalRecords(page.getTotalElements());
			responseData.setCurrentPageData(rows);

			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("List of Filtered Data");
			returnValue.setData(responseData);
			logger.info("{} commands waiting for approval on server {}", page.getTotalElements(), serverCode);
		} catch (Exception e) {
			logger.error("Unable to list the commands waiting for approval", e);
			returnValue.setStatus(Constants.Error.ERROR);
			returnValue.setMessage("Unable to list the commands");
			returnValue.setMessageDetail("Contact Administrator");
		}
		return returnValue;
	}

	/** Approves the pending commands whose ids are in input.intId. */
	public RequestResponse approveCommand(InputIdModel input) {
		return decide(input, EXECUTED_APPROVED, "approved");
	}

	/** Rejects the pending commands whose ids are in input.intId. */
	public RequestResponse rejectCommand(InputIdModel input) {
		return decide(input, EXECUTED_REJECTED, "rejected");
	}

	/**
	 * Every id must name a command that still waits for approval; otherwise nothing is changed.
	 */
	private RequestResponse decide(InputIdModel input, String executed, String action) {
		RequestResponse returnValue = new RequestResponse();
		// A missing or empty id list is refused before any lookup.
		if (input == null || input.getIntId() == null || input.getIntId().isEmpty()) {
			returnValue.setStatus(Constants.Error.BAD_INPUT_DATA);
			returnValue.setMessage("No command selected");
			returnValue.setMessageDetail("Give the ids of the commands in intId");
			logger.info(returnValue.getMessageDetail());
			return returnValue;
		}

		List<CLIServerCommandLog> commands = new ArrayList<>();
		// Every id is checked before anything changes, so one bad id leaves all rows untouched.
		// The first bad id ends the loop and is named in the reply.
		for (Integer id : input.getIntId()) {
			// A null id counts as not found instead of reaching findById, which rejects null.
			Optional<CLIServerCommandLog> command = id == null ? Optional.empty() : cliServerCommandLogRepository.findById(id);
			if (!command.isPresent()) {
				returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
				returnValue.setMessage("not found");
				returnValue.setMessageDetail("Command " + id + " not found");
				logger.info(returnValue.getMessageDetail());
				return returnValue;
			}
			// A row in any state other than P cannot be decided again; for example, approving the
			// same row twice fails the second time with BAD_INPUT_DATA.
			if (!EXECUTED_PENDING.equals(command.get().getExecuted())) {
				returnValue.setStatus(Constants.Error.BAD_INPUT_DATA);
				returnValue.setMessage("not pending");
				returnValue.setMessageDetail("Command " + id + " is not waiting for approval");
				logger.info(returnValue.getMessageDetail());
				return returnValue;
			}
			// A repeated id is added once per occurrence, so it also counts more than once in the
			// reported number.
			commands.add(command.get());
		}

		// One name and one timestamp serve the whole batch, so every row shows the same decision
		// time. The name is null when no authentication is set.
		String decidedBy = currentUserName();
		LocalDateTime decidedOn = LocalDateTime.now();
		for (CLIServerCommandLog command : commands) {
			command.setExecuted(executed);
			command.setApprovedBy(decidedBy);
			command.setApprovedOn(decidedOn);
			logger.info("Command {} ({}) {} by {}", command.getId(), command.getCLICommand(), action, decidedBy);
		}
		// The rows are changed in memory first and then written together with a single saveAll.
		cliServerCommandLogRepository.saveAll(commands);

		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("OK");
		// For example, approving two ids gives "2 command(s) approved".
		returnValue.setMessageDetail(commands.size() + " command(s) " + action);
		return returnValue;
	}

	/**
	 * Writes the settings given as JSON ({"SECTION": {"KEY": value, ...}, ...}) to the pending
	 * settings file, replacing what it held. They take effect when configure-node runs.
	 */
	public RequestResponse createIniFile(String jsonData) {
		RequestResponse returnValue = new RequestResponse();
		// The same mapper turns non-text setting values back into JSON text below.
		ObjectMapper objectMapper = new ObjectMapper();
		Map<String, Map<String, Object>> sections;
		try {
			// LinkedHashMap keeps the JSON's section order for the loop below. A top-level value
			// that is not an object, such as {"A": 1}, fails here and gives BAD_INPUT_DATA.
			sections = objectMapper.readValue(jsonData, new TypeReference<LinkedHashMap<String, Map<String, Object>>>() {
			});
		} catch (Exception e) {
			logger.info("Settings not given as JSON sections: {}", e.getMessage());
			returnValue.setStatus(Constants.Error.BAD_INPUT_DATA);
			returnValue.setMessage("Invalid json data");
			returnValue.setMessageDetail("Give the settings as {\"SECTION\": {\"KEY\": \"value\"}}");
			return returnValue;
		}

		try {
			Ini ini = new Ini();
			for (Map.Entry<String, Map<String, Object>> section : sections.entrySet()) {
				// The section is added even when its value is null, so {"S": null} yields an empty
				// S section.
				Profile.Section iniSection = ini.add(section.getKey());
				if (section.getValue() == null) {
					continue;
				}
				for (Map.Entry<String, Object> entry : section.getValue().entrySet()) {
					Object value = entry.getValue();
					// Null becomes an empty value, and text is stored as is. Anything else is
					// stored as its JSON text: 5 becomes 5, true becomes true and [1,2] becomes
					// [1,2], so the string "5" and the number 5 end up the same.
					iniSection.put(entry.getKey(), value == null ? ""
							: value instanceof String ? (String) value : objectMapper.writeValueAsString(value));
				}
			}
			File file = new File(PENDING_CONFIG_FILE_PATH);
			// Replaces the whole file, so keys absent from the request are dropped from it.
			ini.store(file);

			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("Created");
			returnValue.setMessageDetail("Settings written to " + PENDING_CONFIG_FILE_PATH);
			logger.info(returnValue.getMessageDetail());
		} catch (Exception e) {
			logger.error("Unable to write {}", PENDING_CONFIG_FILE_PATH, e);
			returnValue.setStatus(Constants.Error.ERROR);
			returnValue.setMessage("Unable to write the settings file");
			returnValue.setMessageDetail("Contact Administrator");
		}
		return returnValue;
	}

	/** The live settings file as text. */
	public RequestResponse readConfigFile() {
		RequestResponse returnValue = new RequestResponse();
		// Reads only the live file, even when a pending file exists.
		File file = new File(CONFIG_FILE_PATH);
		if (!file.exists()) {
			returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
			returnValue.setMessage("file not exist");
			returnValue.setMessageDetail("Settings file doesn't exist at: " + CONFIG_FILE_PATH);
			logger.info(returnValue.getMessageDetail());
			return returnValue;
		}
		try {
			// Returned as raw UTF-8 text with no INI parsing, so comments and layout come back as
			// they are.
			returnValue.setData(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("Retrieved");
			returnValue.setMessageDetail("Settings file read successfully");
		} catch (Exception e) {
			logger.error("Unable to read {}", CONFIG_FILE_PATH, e);
			returnValue.setStatus(Constants.Error.ERROR);
			returnValue.setMessage("Unable to read the settings file");
			returnValue.setMessageDetail("Contact Administrator");
		}
		return returnValue;
	}

	/**
	 * The settings as JSON sections, the shape createIniFile takes: the pending file when there is
	 * one, else the live file.
	 */
	public RequestResponse readIniAsJson() {
		RequestResponse returnValue = new RequestResponse();
		// The pending file wins when it exists, so settings written by createIniFile are visible
		// before configure-node applies them.
		File file = new File(PENDING_CONFIG_FILE_PATH);
		if (!file.exists()) {
			file = new File(CONFIG_FILE_PATH);
		}
		if (!file.exists()) {
			returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
			returnValue.setMessage("file not exist");
			returnValue.setMessageDetail("Settings file doesn't exist at: " + CONFIG_FILE_PATH);
			logger.info(returnValue.getMessageDetail());
			return returnValue;
		}
		try {
			// Values come back as stored strings, so a number written by createIniFile returns as
			// text: 5 becomes "5".
			Ini ini = new Ini(file);
			Map<String, Map<String, String>> sections = new LinkedHashMap<>();
			for (Profile.Section section : ini.values()) {
				Map<String, String> entries = new LinkedHashMap<>();
				for (String key : section.keySet()) {
					// Each section becomes a map from key to string value, the shape createIniFile
					// accepts back.
					entries.put(key, section.get(key));
				}
				sections.put(section.getName(), entries);
			}
			returnValue.setData(sections);
			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("Retrieved");
			returnValue.setMessageDetail("Settings read from " + file.getPath());
		} catch (Exception e) {
			logger.error("Unable to read {}", file.getPath(), e);
			returnValue.setStatus(Constants.Error.ERROR);
			returnValue.setMessage("Unable to read the settings file");
			returnValue.setMessageDetail("Contact Administrator");
		}
		return returnValue;
	}

	/** Runs configure-node, which applies the node settings; its output is returned as lines. */
	public RequestResponse executeNodeControlCommand() {
		RequestResponse returnValue = new RequestResponse();
		List<String> output = new ArrayList<>();
		try {
			ProcessBuilder processBuilder = new ProcessBuilder(CONFIGURE_NODE_COMMAND);
			// Merging stderr into stdout lets one reader drain both streams. The child cannot
			// block on a full error pipe, and its error lines land in the same list.
			processBuilder.redirectErrorStream(true);
			Process process = processBuilder.start();
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
				String line;
				// Reading to end of stream before waitFor keeps the pipe drained; waiting first
				// could hang once the child fills the pipe buffer.
				while ((line = reader.readLine()) != null) {
					output.add(line);
					logger.info("configure-node output: {}", line);
				}
			}
			// Blocks until the program ends, with no timeout.
			int exitCode = process.waitFor();
			// Output lines are returned for both zero and non-zero exit codes.
			returnValue.setData(output);
			if (exitCode == 0) {
				returnValue.setStatus(Constants.Error.OK);
				returnValue.setMessage("Executed");
				returnValue.setMessageDetail("configure-node completed");
			} else {
				returnValue.setStatus(Constants.Error.COMMAND_EXECUTION_ERROR);
				returnValue.setMessage("Unable to execute Command");
				returnValue.setMessageDetail("configure-node failed with exit code " + exitCode);
			}
			logger.info(returnValue.getMessageDetail());
		} catch (InterruptedException e) {
			// Restores the interrupt flag so the calling thread can still see the interrupt.
			Thread.currentThread().interrupt();
			logger.error("configure-node was interrupted", e);
			returnValue.setStatus(Constants.Error.COMMAND_EXECUTION_ERROR);
			returnValue.setMessage("Unable to execute Command");
			returnValue.setMessageDetail("configure-node was interrupted");
		} catch (Exception e) {
			logger.error("Unable to run {}", CONFIGURE_NODE_COMMAND, e);
			returnValue.setStatus(Constants.Error.COMMAND_EXECUTION_ERROR);
			returnValue.setMessage("Unable to execute Command");
			returnValue.setMessageDetail("Check the log properly");
		}
		return returnValue;
	}

	/**
	 * Copies each field one-to-one, except the four date-times, which become text through format.
	 */
	private CLiServerModel toModel(CLIServerCommandLog log) {
		CLiServerModel model = new CLiServerModel();
		model.setId(log.getId());
		model.setRecordCreatedOn(format(log.getRecordCreatedOn()));
		model.setRecordCreatedBy(log.getRecordCreatedBy());
		model.setOutputFileName(log.getOutputFileName());
		model.setOutputFilePath(log.getOutputFilePath());
		model.setExecutionStarted(log.getExecutionStarted());
		model.setExecutionStartTime(format(log.getExecutionStartTime()));
		model.setExecutionEndTime(format(log.getExecutionEndTime()));
		model.setExecutionCommand(log.getExecutionCommand());
		model.setExecutionDoneBy(log.getExecutionDoneBy());
		model.setFileMovedToProcessed(log.getFileMovedToProcessed());
		model.setProcessedFolderPath(log.getProcessedFolderPath());
		model.setIsError(log.getIsError());
		model.setErrorMessage(log.getErrorMessage());
		model.setRemarks(log.getRemarks());
		model.setExecuted(log.getExecuted());
		model.setCLICommand(log.getCLICommand());
		model.setRecordId(log.getRecordId());
		model.setServerCode(log.getServerCode());
		model.setRecordSource(log.getRecordSource());
		model.setApprovedBy(log.getApprovedBy());
		model.setApprovedOn(format(log.getApprovedOn()));
		model.setCommandExecutedByClientIP(log.getCommandExecutedByClientIP());
		model.setCommandExecutedOnServerIP(log.getCommandExecutedOnServerIP());
		model.setRemoteUserType(log.getRemoteUserType());
		model.setRemoteUserIP(log.getRemoteUserIP());
		model.setIsCommandSynced(log.getIsCommandSynced());
		model.setCommonOutputFileName(log.getCommonOutputFileName());
		model.setSourceServerCode(log.getSourceServerCode());
		return model;
	}

	private static String format(LocalDateTime value) {
		// Null stays null, so an unset date reaches the client as null instead of failing.
		return value == null ? null : value.format(DATE_TIME_FORMAT);
	}

	/**
	 * Returns whatever name the current authentication carries, anonymous ones included; it is
	 * null only when no authentication is set.
	 */
	private static String currentUserName() {
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		return authentication != null ? authentication.getName() : null;
	}
}
