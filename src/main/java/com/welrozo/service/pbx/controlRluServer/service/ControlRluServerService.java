/*
 * Spring service that manages RLU server rows through ControlRluServerRepository: it creates them,
 * updates only the fields a request sets, deletes them by id, searches them one filtered page at a
 * time and lists them all mapped to ControlRluServerCreateModel. Several lookups resolve an RLU
 * code or virtual IP with a fixed fallback order: an exact code match, then a row coded "main",
 * then the first row by ascending id. The simpler getters fall back instead to the first row
 * findAll happens to return. getProfileName builds on getRluCodeFinal, which reads an extension's
 * RLU code through ExtensionsRepository. getIP pings a configured domain and labels the resolved
 * address against two configured server addresses.
 */
package com.welrozo.service.pbx.controlRluServer.service;

import com.welrozo.db.telephony.pbx.entity.ControlRluServer;
import com.welrozo.db.telephony.pbx.entity.Extension;
import com.welrozo.db.telephony.pbx.repository.ControlRluServerRepository;
import com.welrozo.db.telephony.pbx.repository.ExtensionsRepository;
import com.welrozo.db.telephony.pbx.specification.ControlRluServerSpecification;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.pbx.controlRluServer.model.ControlRluServerCreateModel;
import com.welrozo.service.pbx.controlRluServer.model.ControlRluServerModel;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.PostConstruct;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

/**
 * Holds no state beyond the logger and its injected repositories, so each method reads the
 * database afresh on every call.
 */
@Service
public class ControlRluServerService
{
	private static final Logger logger = LogManager.getLogger(ControlRluServerService.class);

	/**
	 * Backs every read and write of RLU server rows in this class.
	 */
	@Autowired
	ControlRluServerRepository controlRluServerRepository;

	/**
	 * Read only by getRluCodeFinal, to find the RLU code assigned to an extension.
	 */
	@Autowired
	ExtensionsRepository extensionsRepository;

	/**
	 * Returns the virtual IP of the row whose code equals rluCode, or "" when no row matches. A
	 * null or blank code instead takes the first row findAll returns. For example, getVirtualIp("
	 * ") on a table with one row yields that row's virtual IP, and on an empty table yields "".
	 */
	public String getVirtualIp(String rluCode)
	{
		String returnValue = "";
		if (rluCode != null && StringUtils.hasText(rluCode))
		{
			logger.debug("Finding getVirtualIp from rlucode :{}", rluCode);
			Optional<ControlRluServer> rluCodeData = controlRluServerRepository.findByRluCode(rluCode);

			if (rluCodeData.isPresent())
			{
				returnValue = rluCodeData.get().getVirtualIp();
			}
		}
		else
		{
			// findAll has no ORDER BY, so "first" is whichever row the database returns first;
			// with several rows that choice is not fixed.
			List<ControlRluServer> allRluCode = controlRluServerRepository.findAll();
			if (!allRluCode.isEmpty())
			{
				returnValue = allRluCode.get(0).getVirtualIp();
			}
			else
			{
				returnValue = "";
				logger.info("virtual Ip not exist in table");
			}
		}
		return returnValue;
	}

	/**
	 * Same lookup as getVirtualIp but returns the SGW IP. Only an empty string selects the
	 * first-row fallback; a blank string such as " " is looked up as a code like any other.
	 */
	public String getFeatureServerIp(String rluCode)
	{
		String returnValue = "";
		if (!rluCode.isEmpty())
		{
			logger.debug(rluCode);
			Optional<ControlRluServer> rluCodeData = controlRluServerRepository.findByRluCode(rluCode);
			if (rluCodeData.isPresent())
			{
				returnValue = rluCodeData.get().getSgwIp();
			}
		}
		else
		{
			List<ControlRluServer> allRluCode = controlRluServerRepository.findAll();
			if (!allRluCode.isEmpty())
			{
				returnValue = allRluCode.get(0).getSgwIp();
			}
			else
			{
				returnValue = "";
				logger.info("SGWIP Ip not exist in table");
			}
		}

		return returnValue;
	}

	/**
	 * Counts by loading every row, so the cost grows with the table.
	 */
	public Integer getRLUCount()
	{
		return controlRluServerRepository.findAll().size();
	}

	/**
	 * Returns the code of the first row findAll yields, or "" for an empty table.
	 */
	public String getRLUCodeForSingle()
	{
		List<ControlRluServer> list = controlRluServerRepository.findAll();
		if (!list.isEmpty())
		{
			ControlRluServer data = list.get(0);
			return data.getRluCode();
		}
		return "";
	}

	/**
	 * Get virtual ip and corresponding rluCode
	 * 
	 * @return it return List of VirtualIp
	 */

	public List<ControlRluServerModel> virtualIp()
	{
		// Maps each row to a model carrying only its virtual IP and RLU code, in findAll order.
		List<ControlRluServer> list = controlRluServerRepository.findAll();
		List<ControlRluServerModel> addValue = new ArrayList<>();
		if (!list.isEmpty())
		{
			list.forEach(element ->
			{
				ControlRluServerModel crs = ControlRluServerModel
						.builder()
						.virtualIp(element.getVirtualIp())
						.rluCode(element.getRluCode())
						.build();
						addValue.add(crs);
			});
			logger.info("Data Found");
		}
		else
		{
			// An empty table still yields a one-element list holding a default-constructed model,
			// so callers get a non-empty list and must inspect its fields to detect "no data".
			addValue.add(new ControlRluServerModel());
			logger.info("Data Not Found");
		}
		return addValue;
	}

	/**
	 * Builds a new row from the request and saves it. A null in each boxed flag, epoch, port or id
	 * field is replaced with a fixed default, while fields without a default are copied as given,
	 * nulls included. Any exception from the mapping or the save is caught and reported as a
	 * BAD_CREDENTIAL status instead of propagating.
	 */
	public RequestResponse createData(ControlRluServerCreateModel data)
	{
		logger.debug("create new ControlRluServer : {} ", data);

		RequestResponse returnValue = new RequestResponse();
		try
		{
			// The request's id is not copied onto the new entity; updateById is the path that
			// edits an existing row by id.
			ControlRluServer controlRluServer = new ControlRluServer();
			if (data.getCtrlWithCurrentServer() != null)
			{
				controlRluServer.setCtrlWithCurrentServer(data.getCtrlWithCurrentServer());
			}
			else
			{
				controlRluServer.setCtrlWithCurrentServer(false);
			}
			controlRluServer.setCurrentStatus(data.getCurrentStatus());
			controlRluServer.setExtraIp(data.getExtraIp());
			controlRluServer.setFromIp(data.getFromIp());
			controlRluServer.setIpAddress(data.getIpAddress());
			// The three epoch fields default to 0 when the request leaves them null.
			if (data.getLastRecoveryEpoch() != null)
			{
				controlRluServer.setLastRecoveryEpoch(data.getLastRecoveryEpoch());
			}
			else
			{
				controlRluServer.setLastRecoveryEpoch(0);
			}

			if (data.getLastRegisTarIonEpoch() != null)
			{
				controlRluServer.setLastRegisTarIonEpoch(data.getLastRegisTarIonEpoch());
			}
			else
			{
				controlRluServer.setLastRegisTarIonEpoch(0);
			}

			if (data.getLastSubscriptionEpoch() != null)
			{
				controlRluServer.setLastSubscriptionEpoch(data.getLastSubscriptionEpoch());
			}
			else
			{
				controlRluServer.setLastSubscriptionEpoch(0);
			}

			controlRluServer.setLocation(data.getLocation());
			controlRluServer.setMacId(data.getMacId());
			controlRluServer.setMsfIp(data.getMsfIp());

			// Both MSF ports default to 5060 when the request leaves them null.
			if (data.getMsfIpPort() != null)
			{
				controlRluServer.setMsfIpPort(data.getMsfIpPort());
			}
			else
			{
				controlRluServer.setMsfIpPort(5060);
			}

			controlRluServer.setMsfSgwIp(data.getMsfSgwIp());

			if (data.getMsfSgwIpPort() != null)
			{
				controlRluServer.setMsfSgwIpPort(data.getMsfSgwIpPort());
			}
			else
			{
				controlRluServer.setMsfSgwIpPort(5060);
			}

			if (data.getPreEmpt() != null)
			{
				controlRluServer.setPreEmpt(data.getPreEmpt());
			}
			else
			{
				controlRluServer.setPreEmpt(false);
			}

			controlRluServer.setRluCode(data.getRluCode());

			if (data.getRluStatus() != null)
			{
				controlRluServer.setRluStatus(data.getRluStatus());
			}
			else
			{
				controlRluServer.setRluStatus(false);
			}

			controlRluServer.setRluStatusIp(data.getRluStatusIp());
			controlRluServer.setRluType(data.getRluType());

			// routerId and trunkGatewayInService default to 1, while the Boolean flags default to
			// false.
			if (data.getRouterId() != null)
			{
				controlRluServer.setRouterId(data.getRouterId());
			}
			else
			{
				controlRluServer.setRouterId(1);
			}
			controlRluServer.setSgwIp(data.getSgwIp());
			controlRluServer.setSubnet(data.getSubnet());
			controlRluServer.setToIp(data.getToIp());

			if (data.getTrunkGatewayInService() != null)
			{
				controlRluServer.setTrunkGatewayInService(data.getTrunkGatewayInService());
			}
			else
			{
				controlRluServer.setTrunkGatewayInService(1);
			}

			if (data.getUpdateFlag() != null)
			{
				controlRluServer.setUpdateFlag(data.getUpdateFlag());
			}
			else
			{
				controlRluServer.setUpdateFlag(false);
			}

			controlRluServer.setVirtualIp(data.getVirtualIp());
			controlRluServer.setVirtualIpv6(data.getVirtualIpv6());
			controlRluServer.setVolteIp(data.getVolteIp());

			controlRluServerRepository.save(controlRluServer);

			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("OK");
			returnValue.setMessageDetail("ControlRluServer Created Successfully");
			logger.info(returnValue.getMessage());
		}
		catch (Exception e)
		{
			// A failed create reports BAD_CREDENTIAL with a generic detail; the cause appears only
			// in the error log.
			returnValue.setStatus(Constants.Error.BAD_CREDENTIAL);
			returnValue.setMessage("Unable to Create ControlRluServer");
			returnValue.setMessageDetail("Contact with Administrator");
			logger.error(returnValue.getMessageDetail(), e);
		}
		return returnValue;
	}

	/**
	 * Deletes the row for each listed id, one lookup per id in list order. On the first id with no
	 * row it returns RECORDS_NOT_FOUND at once, but rows for earlier ids have already been passed
	 * to deleteAll. For example, ids [4, 9, 5] with no row 9 removes row 4, leaves row 5 and
	 * reports not found. An empty id list deletes nothing and reports OK.
	 */
	public RequestResponse deleteById(InputIdModel data)
	{
		RequestResponse returnValue = new RequestResponse();
		List<ControlRluServer> addValue = new ArrayList<>();
		for (Integer ids : data.getIntId())
		{
			Optional<ControlRluServer> controlRluServer = controlRluServerRepository.findById(ids);
			if (controlRluServer.isPresent())
			{
				addValue.add(controlRluServer.get());
				controlRluServerRepository.deleteAll(addValue);
			}
			else
			{
				returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
				returnValue.setMessage("Records not found ");
				logger.info(returnValue.getMessage());
				return returnValue;
			}
		}
		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("OK");
		returnValue.setMessageDetail("ControlRluServer Deleted Successfully");
		logger.info(returnValue.getMessage());
		return returnValue;
	}

	/**
	 * Partial update: loads the row by id and overwrites only the fields the request sets to
	 * non-null, so no field can be cleared to null here. Unlike createData, absent fields get no
	 * defaults, and exceptions from the lookup or save are not caught.
	 */
	public RequestResponse updateById(ControlRluServerCreateModel data)
	{
		logger.debug("Update ControlRluServer {}", data);

		RequestResponse returnValue = new RequestResponse();
		Optional<ControlRluServer> controlRluServer = controlRluServerRepository.findById(data.getId());
		if (controlRluServer.isPresent())
		{
			if (data.getCtrlWithCurrentServer() != null)
			{
				controlRluServer.get().setCtrlWithCurrentServer(data.getCtrlWithCurrentServer());
			}
			if (data.getCurrentStatus() != null)
			{
				controlRluServer.get().setCurrentStatus(data.getCurrentStatus());
			}
			if (data.getExtraIp() != null)
			{
				controlRluServer.get().setExtraIp(data.getExtraIp());
			}
			if (data.getFromIp() != null)
			{
				controlRluServer.get().setFromIp(data.getFromIp());
			}
			if (data.getIpAddress() != null)
			{
				controlRluServer.get().setIpAddress(data.getIpAddress());
			}
			if (data.getLastRecoveryEpoch() != null)
			{
				controlRluServer.get().setLastRecoveryEpoch(data.getLastRecoveryEpoch());
			}
			if (data.getLastRegisTarIonEpoch() != null)
			{
				controlRluServer.get().setLastRegisTarIonEpoch(data.getLastRegisTarIonEpoch());
			}
			if (data.getLastSubscriptionEpoch() != null)
			{
				controlRluServer.get().setLastSubscriptionEpoch(data.getLastSubscriptionEpoch());
			}
			if (data.getLocation() != null)
			{
				controlRluServer.get().setLocation(data.getLocation());
			}
			if (data.getMacId() != null)
			{
				controlRluServer.get().setMacId(data.getMacId());
			}
			if (data.getMsfIp() != null)
			{
				controlRluServer.get().setMsfIp(data.getMsfIp());
			}
			if (data.getMsfIpPort() != null)
			{
				controlRluServer.get().setMsfIpPort(data.getMsfIpPort());
			}
			if (data.getMsfSgwIp() != null)
			{
				controlRluServer.get().setMsfSgwIp(data.getMsfSgwIp());
			}
			if (data.getMsfSgwIpPort() != null)
			{
				controlRluServer.get().setMsfSgwIpPort(data.getMsfSgwIpPort());
			}
			if (data.getPreEmpt() != null)
			{
				controlRluServer.get().setPreEmpt(data.getPreEmpt());
			}
			if (data.getRluCode() != null)
			{
				controlRluServer.get().setRluCode(data.getRluCode());
			}
			if (data.getRluStatus() != null)
			{
				controlRluServer.get().setRluStatus(data.getRluStatus());
			}
			if (data.getRluStatusIp() != null)
			{
				controlRluServer.get().setRluStatusIp(data.getRluStatusIp());
			}
			if (data.getRluType() != null)
			{
				controlRluServer.get().setRluType(data.getRluType());
			}
			if (data.getRouterId() != null)
			{
				controlRluServer.get().setRouterId(data.getRouterId());
			}
			if (data.getSgwIp() != null)
			{
				controlRluServer.get().setSgwIp(data.getSgwIp());
			}
			if (data.getSubnet() != null)
			{
				controlRluServer.get().setSubnet(data.getSubnet());
			}
			if (data.getToIp() != null)
			{
				controlRluServer.get().setToIp(data.getToIp());
			}
			if (data.getTrunkGatewayInService() != null)
			{
				controlRluServer.get().setTrunkGatewayInService(data.getTrunkGatewayInService());
			}
			if (data.getUpdateFlag() != null)
			{
				controlRluServer.get().setUpdateFlag(data.getUpdateFlag());
			}
			if (data.getVirtualIp() != null)
			{
				controlRluServer.get().setVirtualIp(data.getVirtualIp());
			}
			if (data.getVirtualIpv6() != null)
			{
				controlRluServer.get().setVirtualIpv6(data.getVirtualIpv6());
			}
			if (data.getVolteIp() != null)
			{
				controlRluServer.get().setVolteIp(data.getVolteIp());
			}

			// Only updates stamp recordUpdatedOn; createData does not set it.
			controlRluServer.get().setRecordUpdatedOn(LocalDateTime.now());
			controlRluServerRepository.save(controlRluServer.get());
			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("Updated");
			returnValue.setMessageDetail("ControlRluServer Updated successfully");
			logger.info(returnValue.getMessage());
		}
		else
		{
			// An unknown id reports RECORDS_NOT_FOUND and changes nothing.
			returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
			returnValue.setMessage("not found");
			returnValue.setMessageDetail("ControlRluServer not found");
			logger.info(returnValue.getMessage());
		}
		return returnValue;
	}

	/**
	 * Runs the Specification built from the request as one page query. The sort direction must be
	 * exactly "asc" or "desc"; any other value, e.g. "ASC", leaves the page unsorted. A null or
	 * empty sortBy sorts by ipAddress.
	 */
	public RequestResponse getAllByFilter(SearchRequest searchRequestData)
	{
		RequestResponse returnValue = new RequestResponse();
		Specification<ControlRluServer> filters = ControlRluServerSpecification.generateFilters(searchRequestData);
		Sort sort = null;
		if (searchRequestData.getSortDirection().equals("asc"))
		{
			sort = Sort.by(
					searchRequestData.getSortBy() == null || searchRequestData.getSortBy().equals("")
							? "ipAddress"
							: searchRequestData.getSortBy()).ascending();

		}
		else if (searchRequestData.getSortDirection().equals("desc"))
		{
			sort = Sort.by(
					searchRequestData.getSortBy() == null || searchRequestData.getSortBy().equals("")
							? "ipAddress"
							: searchRequestData.getSortBy()).descending();
		}

		// A page size of 0 becomes 10, and currentPage is a zero-based index as PageRequest.of
		// expects. For example, currentPage 2 with size 0 reads rows 20 to 29 of the filtered,
		// sorted result.
		Page<ControlRluServer> page = null;

		if (sort == null)
		{
			page = controlRluServerRepository.findAll(filters, PageRequest.of(
					searchRequestData.getCurrentPage(),
					searchRequestData.getPageSize() == 0 ? 10 : searchRequestData.getPageSize()));
		}
		else
		{
			page = controlRluServerRepository.findAll(filters, PageRequest.of(
					searchRequestData.getCurrentPage(),
					searchRequestData.getPageSize() == 0 ? 10 : searchRequestData.getPageSize(),
					sort));
		}
		SearchResponse responseData = new SearchResponse();
		// A requested page above totalPages is reported as page 0; e.g. currentPage 5 with 3 total
		// pages reports 0. The content is still what that out-of-range query returned. currentPage
		// equal to totalPages passes through unchanged.
		responseData.setCurrentPage(
				searchRequestData.getCurrentPage() > page.getTotalPages() ? 0L : searchRequestData.getCurrentPage());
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
	 * Copies every persisted field, id included, into a model, keeping input order; an empty input
	 * gives an empty list.
	 */
	public List<ControlRluServerCreateModel> entityToModelConversion(List<ControlRluServer> controlRlu)
	{
		List<ControlRluServerCreateModel> addValue = new ArrayList<ControlRluServerCreateModel>();
		for (ControlRluServer data : controlRlu)
		{
			ControlRluServerCreateModel controlRluServer = new ControlRluServerCreateModel();
			controlRluServer.setId(data.getId());
			controlRluServer.setCtrlWithCurrentServer(data.getCtrlWithCurrentServer());
			controlRluServer.setCurrentStatus(data.getCurrentStatus());
			controlRluServer.setExtraIp(data.getExtraIp());
			controlRluServer.setFromIp(data.getFromIp());
			controlRluServer.setIpAddress(data.getIpAddress());
			controlRluServer.setLastRecoveryEpoch(data.getLastRecoveryEpoch());
			controlRluServer.setLastRegisTarIonEpoch(data.getLastRegisTarIonEpoch());
			controlRluServer.setLastSubscriptionEpoch(data.getLastSubscriptionEpoch());
			controlRluServer.setLocation(data.getLocation());
			controlRluServer.setMacId(data.getMacId());
			controlRluServer.setMsfIp(data.getMsfIp());
			controlRluServer.setMsfIpPort(data.getMsfIpPort());
			controlRluServer.setMsfSgwIp(data.getMsfSgwIp());
			controlRluServer.setMsfSgwIpPort(data.getMsfSgwIpPort());
			controlRluServer.setPreEmpt(data.getPreEmpt());
			controlRluServer.setRluCode(data.getRluCode());
			controlRluServer.setRluStatus(data.getRluStatus());
			controlRluServer.setRluStatusIp(data.getRluStatusIp());
			controlRluServer.setRluType(data.getRluType());
			controlRluServer.setRouterId(data.getRouterId());
			controlRluServer.setSgwIp(data.getSgwIp());
			controlRluServer.setSubnet(data.getSubnet());
			controlRluServer.setToIp(data.getToIp());
			controlRluServer.setTrunkGatewayInService(data.getTrunkGatewayInService());
			controlRluServer.setUpdateFlag(data.getUpdateFlag());
			controlRluServer.setVirtualIp(data.getVirtualIp());
			controlRluServer.setVirtualIpv6(data.getVirtualIpv6());
			controlRluServer.setVolteIp(data.getVolteIp());
			addValue.add(controlRluServer);
		}
		return addValue;
	}

	/**
	 * Returns every row mapped the same way as entityToModelConversion, wrapped in an OK response;
	 * an empty table yields OK with an empty list.
	 */
	public RequestResponse getAllControlRluServer()
	{
		List<ControlRluServer> list = controlRluServerRepository.findAll();
		List<ControlRluServerCreateModel> addValue = new ArrayList<ControlRluServerCreateModel>();
		RequestResponse returnValue = new RequestResponse();
		for (ControlRluServer data : list)
		{
			ControlRluServerCreateModel controlRluServer = new ControlRluServerCreateModel();
			controlRluServer.setId(data.getId());
			controlRluServer.setCtrlWithCurrentServer(
					data.getCtrlWithCurrentServer() ? data.getCtrlWithCurrentServer() : false);
			controlRluServer.setCurrentStatus(data.getCurrentStatus());
			controlRluServer.setExtraIp(data.getExtraIp());
			controlRluServer.setFromIp(data.getFromIp());
			controlRluServer.setIpAddress(data.getIpAddress());
			controlRluServer.setLastRecoveryEpoch(data.getLastRecoveryEpoch());
			controlRluServer.setLastRegisTarIonEpoch(data.getLastRegisTarIonEpoch());
			controlRluServer.setLastSubscriptionEpoch(data.getLastSubscriptionEpoch());
			controlRluServer.setLocation(data.getLocation());
			controlRluServer.setMacId(data.getMacId());
			controlRluServer.setMsfIp(data.getMsfIp());
			controlRluServer.setMsfIpPort(data.getMsfIpPort());
			controlRluServer.setMsfSgwIp(data.getMsfSgwIp());
			controlRluServer.setMsfSgwIpPort(data.getMsfSgwIpPort());
			controlRluServer.setPreEmpt(data.getPreEmpt());
			controlRluServer.setRluCode(data.getRluCode());
			controlRluServer.setRluStatus(data.getRluStatus());
			controlRluServer.setRluStatusIp(data.getRluStatusIp());
			controlRluServer.setRluType(data.getRluType());
			controlRluServer.setRouterId(data.getRouterId());
			controlRluServer.setSgwIp(data.getSgwIp());
			controlRluServer.setSubnet(data.getSubnet());
			controlRluServer.setToIp(data.getToIp());
			controlRluServer.setTrunkGatewayInService(data.getTrunkGatewayInService());
			controlRluServer.setUpdateFlag(data.getUpdateFlag());
			controlRluServer.setVirtualIp(data.getVirtualIp());
			controlRluServer.setVirtualIpv6(data.getVirtualIpv6());
			controlRluServer.setVolteIp(data.getVolteIp());
			addValue.add(controlRluServer);
		}
		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("OK");
		returnValue.setData(addValue);
		logger.info(returnValue.getMessage());
		return returnValue;
	}

	/**
	 * Pings Constants.DOMAIN_NAME once through the operating system and returns the first
	 * IPv4-shaped address in its output. It labels that address Main or Local when it equals
	 * MAIN_SERVER_IP or LOCAL_SERVER_IP. The host needs a ping command that accepts -c.
	 */
	public RequestResponse getIP() {

		RequestResponse returnValue = new RequestResponse();
		String command = "";
		String domain =  Constants.DOMAIN_NAME;
		logger.info("domain:{}", domain);
		// Runtime.exec splits this string on whitespace into the program name and its arguments.
		command = String.format("ping -c 1 %s", domain); 
		logger.info("command to execute domain:{}", command);

		try {
			Process process = Runtime.getRuntime().exec(command);
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line;
			String ipAddress = null;

			Pattern pattern = Pattern.compile("\\b(?:\\d{1,3}\\.){3}\\d{1,3}\\b");

			// Only standard output is read, and reading stops at the first line with a match; if
			// no line matches, ipAddress stays null and the failure branch runs.
			while ((line = reader.readLine()) != null) {
				logger.info("Ping Output: {}", line);
				Matcher matcher = pattern.matcher(line);
				if (matcher.find()) {
					ipAddress = matcher.group();
					break; // Exit after finding the first IP
				}
			}
			reader.close();

			if (ipAddress != null) {
				returnValue.setStatus(Constants.Error.OK);
				returnValue.setMessage("IP Retrieved Successfully");
				// When the address equals neither configured server address, messageDetail stays
				// unset while the status is still OK.
				if(ipAddress.equals(Constants.MAIN_SERVER_IP)) {
					returnValue.setMessageDetail("Main");
				}
				if(ipAddress.equals(Constants.LOCAL_SERVER_IP)) {
					returnValue.setMessageDetail("Local");
				}
				
				returnValue.setData(ipAddress);
			} else {
				returnValue.setStatus(Constants.Error.ERROR);
				returnValue.setMessage("Failed to retrieve IP address");
			}
		} catch (Exception e) {
			logger.error("Error executing ping command", e);
			returnValue.setStatus(Constants.Error.ERROR);
			returnValue.setMessage("Error executing command: " + e.getMessage());
		}
		return returnValue;
	}

	@PostConstruct
	public List<String> getAllRluVirtualIp() {
		List<ControlRluServer> list = controlRluServerRepository.findAll();
		List<String> virtualIpList = new ArrayList<>();

		for (ControlRluServer data : list) {
			String virtualIp = data.getVirtualIp();
			if (virtualIp != null && !virtualIp.isEmpty()) {
				virtualIpList.add(virtualIp);
			}
		}
		logger.info("List of Virtual IP: {}", virtualIpList);
		return virtualIpList;
	}
	
	/**
	 * Resolves the RLU code for an extension, returning "" for a single-row table, an unknown
	 * extension, an empty table or any exception. Otherwise it tries the extension's own code
	 * against the rows case-insensitively, then a row coded "main" in any case, then the first
	 * row's code. With rows 1 north, 2 MAIN, 3 south, an extension coded South gives south and one
	 * coded east gives MAIN; with no main row it would give north.
	 */
	public String getRluCodeFinal(String extension) {
		try {
			// Ascending id order makes the last fallback the lowest-id row, and the code match
			// takes the lowest id when codes differ only in case.
			List<ControlRluServer> rluList = controlRluServerRepository.findAllByOrderByIdAsc();

			// With exactly one row the extension is not looked up at all; the empty result makes
			// getProfileName return the plain profile name.
			if (rluList.size() == 1) {
				logger.info("Single RLU present");
				return "";
			}

			Optional<Extension> extensionData = extensionsRepository.findByExtension(extension);
			if (!extensionData.isPresent()) {
				logger.error("Extension not found: {}, Invalid extension", extension);
				return ""; 
			}
			String rluCode = extensionData.get().getRluCode();
			// A blank code on the extension skips straight to the "main" fallback.
			if (StringUtils.hasText(rluCode)) {
				for (ControlRluServer rlu : rluList) { 
					if (rluCode.equalsIgnoreCase(rlu.getRluCode())) {
						logger.info("RLU Code present with {}", rlu.getRluCode()); 
						return rlu.getRluCode(); 
					}
				}
				logger.info("RLU Code not found in RLU list for extension: {}", extension);
			}
			// Check if 'main' exists
			for (ControlRluServer rlu : rluList) {
				if ("main".equalsIgnoreCase(rlu.getRluCode())) {
					logger.info("RLU Code present with main: {}", rlu.getRluCode());
					return rlu.getRluCode();
				}
			}

			// Return the first RLU Code if available
			String firstRlu = !rluList.isEmpty() ? rluList.get(0).getRluCode() : "";
			logger.info("RLU Code according to Ascending Id: {}", firstRlu);
			return firstRlu;

		} catch (Exception e) {
			logger.error("Error retrieving RLU Code for extension {}: {}", extension, e.getMessage(), e);
			return "";
		}
	}
	
	/**
	 * Works like getRluCodeFinal but is keyed by an RLU code and returns a virtual IP. It tries a
	 * case-insensitive code match, then the "main" row, then the first row by ascending id; an
	 * empty table or an exception gives "". There is no single-row shortcut, so with one row x,
	 * getRluIP("y") yields x's virtual IP.
	 */
	public String getRluIP(String rluCode) {
		try {
			List<ControlRluServer> rluList = controlRluServerRepository.findAllByOrderByIdAsc();

			if (StringUtils.hasText(rluCode)) {
				for (ControlRluServer rlu : rluList) {
					if (rluCode.equalsIgnoreCase(rlu.getRluCode())) {
						logger.info("RLU Code present with {}:{}", rlu.getRluCode(), rlu.getVirtualIp());
						return rlu.getVirtualIp();
					}
				}
			}

			for (ControlRluServer rlu : rluList) {
				if ("main".equalsIgnoreCase(rlu.getRluCode())) {
					logger.info("RLU Code present with {}: {}", rlu.getRluCode(), rlu.getVirtualIp());
					return rlu.getVirtualIp();
				}
			}

			String firstRluIP = !rluList.isEmpty() ? rluList.get(0).getVirtualIp() : "";
			logger.info("RLU Code according to Ascending Id: {}", firstRluIP);
			return firstRluIP;

		} catch (Exception e) {
			logger.error("Error retrieving RLU Code for {}: {}", rluCode, e.getMessage(), e);
			return "";
		}
	}
	
	/**
	 * Turns the resolved RLU code into a profile name: "internal", an underscore and the code, so
	 * south gives internal_south. When getRluCodeFinal returns "", including the single-row case,
	 * the result is plain internal.
	 */
	public String getProfileName(String extension) {
		try {
			String rluCode = getRluCodeFinal(extension);
			if (rluCode != null && StringUtils.hasText(rluCode)) {
				logger.info("RLU Code for profile is: {}", rluCode);
				return "internal" + "_" + rluCode;
			}
			logger.info("Blank rluCode find");
			return "internal";
		} catch (Exception e) {
			logger.error("Error retrieving Profile Name for extension {}: {}", extension, e.getMessage(), e);
			return "internal";
		}
	}
	

}
