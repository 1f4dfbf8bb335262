/*
 * Builds one page of queue performance summaries. It loads the rows that match the request
 * filters, limited to a team leader's queues when the user has that role, and folds them into one
 * summary for each queue and call direction. It then sorts the summaries in memory and cuts out
 * the requested page. During the fold, running totals live inside each summary model, and
 * durations are stored as time strings from findLocalTime that getDurationInSeconds parses back
 * into seconds on the next row, so both must agree on a three-part colon format. Daily
 * distinct-agent counts come from a separate pass over agent call records and join the rows
 * through a "date|queue|direction" key built the same way on both sides.
 */
package com.welrozo.service.telemetry.main.queuePerformance.service;

import com.welrozo.db.telemetry.main.entity.AgentCDR;
import com.welrozo.db.telemetry.main.entity.QueuePerformance;
import com.welrozo.db.telemetry.main.repository.AgentCDRRepository;
import com.welrozo.db.telemetry.main.repository.QueuePerformanceRepository;
import com.welrozo.db.telemetry.main.specification.QueuePerformanceSpecification;
import com.welrozo.helper.DateFormatUtility;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.coralApps.callcenter.queueTL.service.QueueTLService;
import com.welrozo.service.telemetry.main.queuePerformance.model.QueuePerformanceSummaryModel;
import com.welrozo.service.user.service.UserService;

import java.security.Principal;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;

@Service
public class QueuePerformanceSummaryService {

	private static final Logger logger = LogManager.getLogger(QueuePerformanceSummaryService.class);

	@Autowired
	QueuePerformanceRepository queuePerformanceRepository;

	@Autowired
	DateFormatUtility dateFormatUtility;

	@Autowired
	UserService userService;

	/**
	 * Consulted only for team-leader users, to get the queue list that narrows their results.
	 */
	@Autowired
	QueueTLService queueTLService;
	
	@Autowired
	AgentCDRRepository agentCDRRepository;

	/**
	 * Page counts and totals here refer to the grouped summaries from entityToModelConversion, not
	 * to raw database rows.
	 */
	public RequestResponse getAllByFilterForSummation(SearchRequest searchRequestData, Principal principal) {
		RequestResponse returnValue = new RequestResponse();

		List<String> queueId = null;
		// For any user who is not a team leader, queueId stays null and generateFilters receives
		// null.
		if (userService.checkRoleTL(principal.getName())) {
			queueId = queueTLService.getQueueListByTeamLeader(principal.getName());
		}

		Specification<QueuePerformance> filters = QueuePerformanceSpecification.generateFilters(searchRequestData,
				queueId);

		Sort sort;

		// Any direction other than "asc" or "desc", including null, falls to ascending, and a null
		// or empty sortBy becomes queueName. This database order affects only which row of a group
		// is folded last, because the returned list is sorted again in memory.
		if ("asc".equalsIgnoreCase(searchRequestData.getSortDirection())) {
			sort = Sort.by(
					searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().isEmpty()
							? searchRequestData.getSortBy()
							: "queueName")
					.ascending();
		} else if ("desc".equalsIgnoreCase(searchRequestData.getSortDirection())) {
			sort = Sort.by(
					searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().isEmpty()
							? searchRequestData.getSortBy()
							: "queueName")
					.descending();
		} else {
			sort = Sort.by(
					searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().isEmpty()
							? searchRequestData.getSortBy()
							: "queueName")
					.ascending();
		}

		// Every matching row is loaded at once; paging happens only after grouping.
		List<QueuePerformance> allFilteredData = queuePerformanceRepository.findAll(filters, sort);

		List<QueuePerformanceSummaryModel> allUniqueRecords = entityToModelConversion(allFilteredData,
				searchRequestData.getSortDirection(), searchRequestData.getSortBy());

		int totalUniqueRecords = allUniqueRecords.size();
		// A page size of 0 becomes 10, and pages are zero-based: for 25 summaries, size 10 and
		// page 2, startItem is 20 and toIndex is 25, giving five summaries, and totalPages is
		// ceil(2.5) = 3.
		int pageSize = searchRequestData.getPageSize() == 0 ? 10 : searchRequestData.getPageSize();
		int currentPage = searchRequestData.getCurrentPage();
		int startItem = currentPage * pageSize;
		int toIndex = Math.min(startItem + pageSize, totalUniqueRecords);

		List<QueuePerformanceSummaryModel> paginatedList;

		// A start at or past the end gives an empty page instead of letting subList throw.
		if (startItem < totalUniqueRecords) {
			paginatedList = allUniqueRecords.subList(startItem, toIndex);
		} else {
			paginatedList = new ArrayList<>();
		}

		SearchResponse responseData = new SearchResponse();
		// Integer division decides the reported page: with 25 summaries and size 10, 25 / 10 = 2,
		// so page 2 is reported as 2 and page 3 as 0, while page 3's data list is empty.
		responseData.setCurrentPage(currentPage > (totalUniqueRecords / pageSize) ? 0 : currentPage);
		responseData.setPageSize(pageSize);
		responseData.setTotalPages((int) Math.ceil((double) totalUniqueRecords / pageSize));
		responseData.setTotalRecords(totalUniqueRecords);
		responseData.setCurrentPageData(paginatedList);

		returnValue.setData(responseData);
		returnValue.setMessage("List of Filtered Data");
		logger.info(returnValue.getMessage());

		return returnValue;
	}

	/**
	 * Folds every row into the summary for its queue and call direction, recomputing that
	 * summary's averages and percentages after each row, so the figures left after the group's
	 * last row are returned. The direction and sortBy arguments affect only the final in-memory
	 * sort.
	 */
	public List<QueuePerformanceSummaryModel> entityToModelConversion(List<QueuePerformance> queuePerformance,
			String direction, String sortBy) {

		// Built once per call from every agent call record the repository returns, not only those
		// matching the request filters.
		Map<String, Integer> agentCountByDateMap = getAgentCountMapByDate();

		Map<String, QueuePerformanceSummaryModel> summaryMap = new HashMap<>();
		// Distinct agents of each day of a group, by group and then by day
		Map<String, Map<String, Integer>> agentCountByGroupDay = new HashMap<>();

		for (QueuePerformance row : queuePerformance) {
			String queue = row.getQueue();
			String callDirection = row.getCallDirection();
			// A row without a record epoch gets an empty date key, which never matches a key from
			// getAgentCountMapByDate because those always start with a date, so such a row counts
			// as a day of zero agents.
			String compositeKey = queue + "|" + callDirection;
			// This key and the keys from getAgentCountMapByDate both use ZoneId.systemDefault, so
			// a row and a call record from the same local day meet on one key; changing the zone
			// on one side only would stop them matching.
			String dateKey = (row.getRecordEpoch() != null)
					? Instant.ofEpochSecond(row.getRecordEpoch()).atZone(ZoneId.systemDefault()).toLocalDate()
							.toString() + "|" + queue + "|" + callDirection
					: "";

			// A new model from getOrDefault is stored only by the put at the end of the loop;
			// until then its totals are null and are read as 0 below.
			QueuePerformanceSummaryModel data = summaryMap.getOrDefault(compositeKey,
					new QueuePerformanceSummaryModel());

			// The agent count is averaged over the group's days, each day counted once however
			// many rows it has, so a queue with 3 agents on one day and 5 on another ends up with 4.
			Map<String, Integer> agentCountByDay = agentCountByGroupDay.computeIfAbsent(compositeKey, k -> new HashMap<>());
			int currentAgent = agentCountByDateMap.getOrDefault(dateKey, 0);
			agentCountByDay.put(dateKey, currentAgent);
			// Integer division truncates, so days with 3 and 4 agents give 7 / 2 = 3. The map is
			// never empty at this point because the current day was just put.
			data.setAverageNumberAgent(agentCountByDay.values().stream().mapToInt(Integer::intValue).sum() / agentCountByDay.size());

			data.setQueue(queue);
			data.setCallDirection(callDirection);
			data.setQueueName(row.getQueueName());
			// Overwritten on every row, so each summary keeps the date of the last row of its
			// group in repository order.
			data.setRecordEpoch(dateFormatUtility.epochToLocalDateForLocalTimeZone(row.getRecordEpoch()));

			int totalAbdAtAgent = (data.getTotalAbandonedAtAgent() != null ? data.getTotalAbandonedAtAgent() : 0)
					+ (row.getTotalAbandonedAtAgent() != null ? row.getTotalAbandonedAtAgent() : 0);
			int totalAbdAtQueue = (data.getTotalAbandonedAtQueue() != null ? data.getTotalAbandonedAtQueue() : 0)
					+ (row.getTotalAbandonedAtQueue() != null ? row.getTotalAbandonedAtQueue() : 0);
			int totalConnectedWithAgent = (data.getTotalConnectedWithAgent() != null ? data.getTotalConnectedWithAgent()
					: 0)
					+ (row.getTotalConnectedWithAgent() != null ? row.getTotalConnectedWithAgent() : 0);
			int totalJoined = (data.getTotalJoined() != null ? data.getTotalJoined() : 0)
					+ (row.getTotalJoined() != null ? row.getTotalJoined() : 0);

			// The running total is parsed back from the model's time string. The row's seconds (0
			// when null) go through findLocalTime and are parsed again, and the two are added.
			long durationInSeconds = getDurationInSeconds(data.getTotalCustomerAgentTalkTime());
			long totalCustomerAgentTalkTimeSeconds = durationInSeconds + getDurationInSeconds(
					dateFormatUtility.findLocalTime(getDurationOrZero(row.getTotalCustomerAgentTalkTime())));

			long durationInSeconds1 = getDurationInSeconds(data.getTotalCustomerTime());
			long totalCustomerTimeSeconds = durationInSeconds1 + getDurationInSeconds(
					dateFormatUtility.findLocalTime(getDurationOrZero(row.getTotalCustomerTime())));

			long waitTime1 = getDurationInSeconds((String) data.getTotalWaitTime());
			// Wait times from the row are taken as raw seconds through toLong, so a value that is
			// neither a Number nor a numeric String adds 0.
			long waitTime2 = toLong(row.getTotalWaitTime());
			long totalWaitTime = waitTime1 + waitTime2;

			Long abdWaitTime1 = getDurationInSeconds((String) data.getTotalAbandonedWaitTime());
			Long abdWaitTime2 = toLong(row.getTotalAbandonedWaitTime());
			long totalAbdWaitTime = abdWaitTime1 + abdWaitTime2;

			// Averages are whole seconds and truncate. When no calls were connected the result is
			// 0 rather than a division by zero.
			long avgTalkTime = (totalConnectedWithAgent != 0) ? (totalCustomerAgentTalkTimeSeconds / totalConnectedWithAgent)
					: 0;
			long avgAnsWaitTime = (totalConnectedWithAgent != 0) ? (totalWaitTime / totalConnectedWithAgent) : 0;
			// Rounded to two decimals: 7 connected of 9 joined gives 77.777..., which times 100 is
			// 7777.78, rounds to 7778 and divides back to 77.78.
			double svcPercentage = (totalJoined != 0)
					? (double) Math.round(((double) totalConnectedWithAgent * 100 / totalJoined) * 100) / 100
					: 0;
			double abdPercentage = (totalJoined != 0)
					? (double) Math.round(((double) (totalAbdAtAgent + totalAbdAtQueue) * 100 / totalJoined) * 100) / 100
					: 0;
			// The divisor counts abandons at agent and at queue together; for example, 90 seconds
			// of abandoned wait over 4 abandons gives 22.
			long avgAbdWaitTime = ((totalAbdAtAgent + totalAbdAtQueue) != 0)
					? (totalAbdWaitTime / (totalAbdAtAgent + totalAbdAtQueue))
					: 0;

			data.setTotalAbandonedAtAgent(totalAbdAtAgent);
			data.setTotalAbandonedAtQueue(totalAbdAtQueue);
			data.setTotalConnectedWithAgent(totalConnectedWithAgent);
			data.setAnswerWaitSecond10((data.getAnswerWaitSecond10() != null ? data.getAnswerWaitSecond10() : 0)
					+ (row.getAnswerWaitSecond10() != null ? row.getAnswerWaitSecond10() : 0));
			data.setAnswerWaitSecond20((data.getAnswerWaitSecond20() != null ? data.getAnswerWaitSecond20() : 0)
					+ (row.getAnswerWaitSecond20() != null ? row.getAnswerWaitSecond20() : 0));
			data.setAnswerWaitSecond30((data.getAnswerWaitSecond30() != null ? data.getAnswerWaitSecond30() : 0)
					+ (row.getAnswerWaitSecond30() != null ? row.getAnswerWaitSecond30() : 0));
			data.setAnswerWaitSecond40((data.getAnswerWaitSecond40() != null ? data.getAnswerWaitSecond40() : 0)
					+ (row.getAnswerWaitSecond40() != null ? row.getAnswerWaitSecond40() : 0));
			data.setAnswerWaitSecond50((data.getAnswerWaitSecond50() != null ? data.getAnswerWaitSecond50() : 0)
					+ (row.getAnswerWaitSecond50() != null ? row.getAnswerWaitSecond50() : 0));
			data.setAnswerWaitSecond60((data.getAnswerWaitSecond60() != null ? data.getAnswerWaitSecond60() : 0)
					+ (row.getAnswerWaitSecond60() != null ? row.getAnswerWaitSecond60() : 0));
			data.setGreaterAnswerWaitSecond60(
					(data.getGreaterAnswerWaitSecond60() != null ? data.getGreaterAnswerWaitSecond60() : 0)
							+ (row.getGreaterAnswerWaitSecond60() != null ? row.getGreaterAnswerWaitSecond60() : 0));
			data.setAbandonedWaitSecond10((data.getAbandonedWaitSecond10() != null ? data.getAbandonedWaitSecond10() : 0)
					+ (row.getAbandonedWaitSecond10() != null ? row.getAbandonedWaitSecond10() : 0));
			data.setAbandonedWaitSecond20((data.getAbandonedWaitSecond20() != null ? data.getAbandonedWaitSecond20() : 0)
					+ (row.getAbandonedWaitSecond20() != null ? row.getAbandonedWaitSecond20() : 0));
			data.setAbandonedWaitSecond30((data.getAbandonedWaitSecond30() != null ? data.getAbandonedWaitSecond30() : 0)
					+ (row.getAbandonedWaitSecond30() != null ? row.getAbandonedWaitSecond30() : 0));
			data.setAbandonedWaitSecond40((data.getAbandonedWaitSecond40() != null ? data.getAbandonedWaitSecond40() : 0)
					+ (row.getAbandonedWaitSecond40() != null ? row.getAbandonedWaitSecond40() : 0));
			data.setAbandonedWaitSecond50((data.getAbandonedWaitSecond50() != null ? data.getAbandonedWaitSecond50() : 0)
					+ (row.getAbandonedWaitSecond50() != null ? row.getAbandonedWaitSecond50() : 0));
			data.setAbandonedWaitSecond60((data.getAbandonedWaitSecond60() != null ? data.getAbandonedWaitSecond60() : 0)
					+ (row.getAbandonedWaitSecond60() != null ? row.getAbandonedWaitSecond60() : 0));
			data.setGreaterAbandonedWaitSecond60(
					(data.getGreaterAbandonedWaitSecond60() != null ? data.getGreaterAbandonedWaitSecond60() : 0)
							+ (row.getGreaterAbandonedWaitSecond60() != null ? row.getGreaterAbandonedWaitSecond60() : 0));

			data.setTotalAbandonedWaitTime(dateFormatUtility.findLocalTime(totalAbdWaitTime));

			Long answerWaitTime1 = getDurationInSeconds((String) data.getTotalAnswerWaitTime());
			Long answerWaitTime2 = toLong(row.getTotalAnswerWaitTime());
			long totalAnsWaitTime = answerWaitTime1 + answerWaitTime2;

			data.setTotalAnswerWaitTime(dateFormatUtility.findLocalTime(totalAnsWaitTime));

			data.setServicePercentage(
					(data.getServicePercentage() != null ? data.getServicePercentage() : 0.0)
							+ (row.getServicePercentage() != null ? row.getServicePercentage() : 0.0));
			data.setAbandonedPercentage(
					(data.getAbandonedPercentage() != null ? data.getAbandonedPercentage() : 0.0)
							+ (row.getAbandonedPercentage() != null ? row.getAbandonedPercentage() : 0.0));
			data.setTotalCustomerAgentTalkTime(dateFormatUtility.findLocalTime(totalCustomerAgentTalkTimeSeconds));
			data.setTotalCustomerTime(dateFormatUtility.findLocalTime(totalCustomerTimeSeconds));
			data.setTotalJoined(totalJoined);
			data.setTotalNoContact((data.getTotalNoContact() != null ? data.getTotalNoContact() : 0)
					+ (row.getTotalNoContact() != null ? row.getTotalNoContact() : 0));
			data.setTotalWaitTime(dateFormatUtility.findLocalTime(totalWaitTime));
			data.setAverageAbandonedWaitTime(dateFormatUtility.findLocalTime(avgAbdWaitTime));
			data.setAverageTalkTime(dateFormatUtility.findLocalTime(avgTalkTime));
			data.setAverageAnswerWaitTime(dateFormatUtility.findLocalTime(avgAnsWaitTime));
			data.setServicePercentage(svcPercentage);
			data.setAbandonedPercentage(abdPercentage);

			summaryMap.put(compositeKey, data);
		}

		// HashMap values come out in no set order, so the sort below alone fixes the order of the
		// output.
		List<QueuePerformanceSummaryModel> resultList = new ArrayList<>(summaryMap.values());

		if (sortBy != null && !sortBy.isEmpty()) {
			Comparator<QueuePerformanceSummaryModel> comparator;
			// Only callDirection and queueName have their own comparator; "queue" and any other
			// field name, including one the database sort accepted, order by queue. All three
			// ignore case and put nulls last.
			switch (sortBy) {
			case "callDirection":
				comparator = Comparator.comparing(QueuePerformanceSummaryModel::getCallDirection,
						Comparator.nullsLast(String::compareToIgnoreCase));
				break;
			case "queueName":
				comparator = Comparator.comparing(QueuePerformanceSummaryModel::getQueueName,
						Comparator.nullsLast(String::compareToIgnoreCase));
				break;
			case "queue":
			default:
				comparator = Comparator.comparing(QueuePerformanceSummaryModel::getQueue,
						Comparator.nullsLast(String::compareToIgnoreCase));
				break;
			}

			// Only "desc" reverses the order, and reversed() also moves null values to the front.
			if ("desc".equalsIgnoreCase(direction)) {
				comparator = comparator.reversed();
			}
			resultList.sort(comparator);
		} else {
			// Without a sortBy the list is ascending by queue, whatever the direction.
			resultList.sort(Comparator.comparing(QueuePerformanceSummaryModel::getQueue,
					Comparator.nullsLast(String::compareToIgnoreCase)));
		}
		return resultList;
	}

	private long getDurationOrZero(Long duration) {
		return (duration != null) ? duration : 0;
	}

	// Parses an "HH:mm:ss" string into seconds
	private long getDurationInSeconds(String duration) {
		// "01:02:03" gives 3600 + 120 + 3 = 3723, and null or empty gives 0. Fewer than three
		// parts, or a part that is not a number, throws an exception that this method does not
		// catch; parts after the third are ignored.
		if (duration != null && !duration.isEmpty()) {
			String[] parts = duration.split(":");
			long hours = Long.parseLong(parts[0]);
			long minutes = Long.parseLong(parts[1]);
			long seconds = Long.parseLong(parts[2]);
			return hours * 3600 + minutes * 60 + seconds;
		} else {
			return 0;
		}
	}

	/**
	 * longValue truncates fractional Numbers, so 12.9 becomes 12. Numeric strings are parsed; an
	 * unparsable string, null or any other type gives 0.
	 */
	private long toLong(Object obj) {
		if (obj instanceof Number) {
			return ((Number) obj).longValue();
		} else if (obj instanceof String) {
			try {
				return Long.parseLong((String) obj);
			} catch (NumberFormatException e) {
				return 0;
			}
		}
		return 0;
	}

	// Number of distinct agents per day, queue and call direction
	private Map<String, Integer> getAgentCountMapByDate() {
		List<AgentCDR> allAgentCDRs = (List<AgentCDR>) agentCDRRepository.findAll();
		Map<String, Set<String>> groupedAgents = new HashMap<>();

		for (AgentCDR cdr : allAgentCDRs) {
			// Records missing a start time, queue, direction or agent name are skipped and so add
			// to no day's count.
			if (cdr.getStartTime() == null || cdr.getQueue() == null || cdr.getCallDirection() == null
					|| cdr.getAgentName() == null)
				continue;

			LocalDate date = Instant.ofEpochSecond(cdr.getStartTime()).atZone(ZoneId.systemDefault()).toLocalDate();

			String key = date.toString() + "|" + cdr.getQueue() + "|" + cdr.getCallDirection();

			// The set holds each agent name once per key, so an agent with five calls on a queue
			// that day counts as one. Names are compared exactly, including case.
			groupedAgents.computeIfAbsent(key, k -> new HashSet<>()).add(cdr.getAgentName());
		}

		Map<String, Integer> result = new HashMap<>();
		for (Map.Entry<String, Set<String>> entry : groupedAgents.entrySet()) {
			result.put(entry.getKey(), entry.getValue().size());
		}

		return result;
	}

}
