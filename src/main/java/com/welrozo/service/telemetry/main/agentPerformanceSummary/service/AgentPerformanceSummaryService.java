/*
 * Builds a paged daily-performance report of agent call statistics from stored per-agent summary
 * rows, limited to what the caller's role may see. getAllByFilterForDailyPerformanceOfSummary
 * loads the filtered rows and turns each one into a report model with
 * entityToModelConversionForDailyPerformance. It then merges the models that share an agent name
 * with groupAndSummarizeAgentData, sorts the result by agent name and cuts out one page. Durations
 * travel between these steps as HH:MM:SS strings made by DateFormatUtility.findLocalTime, which
 * parseDuration turns back into seconds whenever the merge adds them up.
 */
package com.welrozo.service.telemetry.main.agentPerformanceSummary.service;

import com.welrozo.db.telemetry.main.entity.AgentPerformanceSummary;
import com.welrozo.db.telemetry.main.repository.AgentPerformanceSummaryRepository;
import com.welrozo.db.telemetry.main.specification.AgentPerformanceSummarySpecification;
import com.welrozo.helper.DateFormatUtility;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.coralApps.callcenter.queueTL.service.QueueTLService;
import com.welrozo.service.telemetry.main.agentPerformanceSummary.model.DailyPerformanceReportModel;
import com.welrozo.service.user.service.UserService;

import java.security.Principal;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;

/**
 * A Spring singleton service, so the injected collaborators below are shared across requests and
 * the methods keep no per-request state in fields.
 */
@Service
public class AgentPerformanceSummaryService {

    private static final Logger logger = LogManager.getLogger(AgentPerformanceSummaryService.class);

    @Autowired
    AgentPerformanceSummaryRepository agentPerformanceSummaryRepository;

    @Autowired
    DateFormatUtility dateFormatUtility;

    @Autowired
    UserService userService;

    /**
     * Supplies the agents belonging to a team leader, which the filter uses to narrow the rows for
     * team-leader callers.
     */
    @Autowired
    QueueTLService queueTLService;


    /**
     * Returns a RequestResponse whose data is a SearchResponse holding one zero-based page of
     * per-agent summaries, plus the page size, the total page count and the count of distinct
     * agent names.
     */
    public RequestResponse getAllByFilterForDailyPerformanceOfSummary(SearchRequest searchRequestData, Principal principal) {
        RequestResponse returnValue = new RequestResponse();

        // The role checks run in order and stop at the first match, so an admin who also has the
        // team-leader role counts only as admin, and a user with no role leaves all three flags
        // false.
        boolean adminUser = false, teamLeaderUser = false, managerUser = false;

        if (userService.checkAdminUser(principal.getName())) {
            adminUser = true;
        } else if (userService.checkRoleTL(principal.getName())) {
            teamLeaderUser = true;
        } else if (userService.checkManagerUser(principal.getName())) {
            managerUser = true;
        }

        // The team leader's agent list is fetched for every caller, whatever the role flags say;
        // the specification decides whether to use it.
        Specification<AgentPerformanceSummary> filters = AgentPerformanceSummarySpecification.generateFilters(searchRequestData, principal.getName(), adminUser, teamLeaderUser, managerUser, queueTLService.getAgentListByTL(principal.getName()));

        Sort sort;

        // A blank or missing sortBy falls back to totalAnswered, and any direction other than
        // "asc", including null, sorts descending.
        if ("asc".equalsIgnoreCase(searchRequestData.getSortDirection())) {
            sort = Sort.by(searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().isEmpty() ? searchRequestData.getSortBy() : "totalAnswered").ascending();
        } else if ("desc".equalsIgnoreCase(searchRequestData.getSortDirection())) {
            sort = Sort.by(searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().isEmpty() ? searchRequestData.getSortBy() : "totalAnswered").descending();
        } else {
            sort = Sort.by(searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().isEmpty() ? searchRequestData.getSortBy() : "totalAnswered").descending();
        }

        List<AgentPerformanceSummary> allFilteredData = agentPerformanceSummaryRepository.findAll(filters, sort);

        List<DailyPerformanceReportModel> allUniqueRecords = entityToModelConversionForDailyPerformance(allFilteredData, searchRequestData.getSortDirection());

        // Grouping goes through a HashMap, so the database order is not kept and the final order
        // comes only from the agent-name sort that follows.
        List<DailyPerformanceReportModel> summarizedData = groupAndSummarizeAgentData(allUniqueRecords);

        // Sort summarizedData by agentName in the specified direction
        if (searchRequestData.getSortDirection() != null && !searchRequestData.getSortDirection().isEmpty()) {
            // Only "desc" reverses the order; a null, empty or unknown direction sorts by agent
            // name ascending.
            if ("asc".equalsIgnoreCase(searchRequestData.getSortDirection())) {
                summarizedData.sort(Comparator.comparing(DailyPerformanceReportModel::getAgentName));
            } else if ("desc".equalsIgnoreCase(searchRequestData.getSortDirection())) {
                summarizedData.sort(Comparator.comparing(DailyPerformanceReportModel::getAgentName).reversed());
            } else {
                summarizedData.sort(Comparator.comparing(DailyPerformanceReportModel::getAgentName));
            }
        } else {
            summarizedData.sort(Comparator.comparing(DailyPerformanceReportModel::getAgentName));
        }

        int totalUniqueRecords = summarizedData.size();

        // A page size of 0 becomes 10, which keeps the divisions by the page size below from
        // dividing by zero.
        int pageSize = (searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue());
        int currentPage = searchRequestData.getCurrentPage();
        // Pages are zero-based: with 25 agents and page size 10, page 2 gives startItem 20 and
        // toIndex 25, a page of 5 rows.
        int startItem = currentPage * pageSize;
        int toIndex = Math.min(startItem + pageSize, totalUniqueRecords);
        List<DailyPerformanceReportModel> paginatedList;
        // A start at or past the end gives an empty page rather than a subList error; the subList
        // branch returns a view backed by summarizedData, not a copy.
        if (startItem < totalUniqueRecords) {
            paginatedList = summarizedData.subList(startItem, toIndex);
        } else {
            paginatedList = new ArrayList<>();
        }

        SearchResponse responseData = new SearchResponse();
        // A page beyond totalRecords / pageSize is reported as page 0; with 25 agents and size 10,
        // page 3 gives 3 > 2, so the response says page 0 over an empty list.
        responseData.setCurrentPage(currentPage > (totalUniqueRecords / pageSize) ? 0L : currentPage);
        responseData.setPageSize(pageSize);
        // Rounds up so a partial last page counts, for example 25 / 10 gives 3 pages.
        responseData.setTotalPages((int) Math.ceil((double) totalUniqueRecords / pageSize));
        responseData.setTotalRecords(totalUniqueRecords);
        responseData.setCurrentPageData(paginatedList);

        returnValue.setData(responseData);
        returnValue.setMessage("List of Filtered Data");
        logger.info(returnValue.getMessage());

        return returnValue;
    }

    /**
     * Maps each entity row to one model with no merging, formatting every seconds value as
     * HH:MM:SS and replacing a null with 00:00:00. For agents whose login or logout time is set,
     * it also adds the time of sessions, unservice periods and breaks that are still open up to
     * the current moment. The direction argument does not affect the result.
     */
    public List<DailyPerformanceReportModel> entityToModelConversionForDailyPerformance(List<AgentPerformanceSummary> agentSummary, String direction) {
        List<DailyPerformanceReportModel> addValue = new ArrayList<>();

        for (AgentPerformanceSummary row : agentSummary) {
            DailyPerformanceReportModel data = new DailyPerformanceReportModel();

            data.setAgentName(row.getAgentName());
            // This value is replaced below by an average recomputed from total talk time and
            // answered calls.
            data.setAverageTalkDuration(row.getAverageTalkDuration() != null ? dateFormatUtility.findLocalTime(row.getAverageTalkDuration()) : "00:00:00");

            // Combines inbound answered calls with outbound connected calls, and the two parts are
            // kept separately as in and out.
            data.setTotalAnswered(row.getTotalAnswered() + row.getTotalConnected());
            data.setInAnswered(row.getTotalAnswered());
            data.setOutAnswered(row.getTotalConnected());

            data.setTotalNoAnswered(row.getTotalNoAnswered() + row.getTotalNotConnected());
            data.setInNoAnswered(row.getTotalNoAnswered());
            data.setOutNoAnswered(row.getTotalNotConnected());

            data.setInRingDuration(row.getTotalRingDuration() != null ? dateFormatUtility.findLocalTime(row.getTotalRingDuration().longValue()) : "00:00:00");
            // The outbound ring duration and realTotalDialedDuration are formatted from the same
            // entity field.
            data.setOutRingDuration(row.getRealTotalDialedDuration() != null ? dateFormatUtility.findLocalTime(row.getRealTotalDialedDuration().longValue()) : "00:00:00");
            data.setRealTotalDialedDuration(row.getRealTotalDialedDuration() != null ? dateFormatUtility.findLocalTime(row.getRealTotalDialedDuration().longValue()) : "00:00:00");

            data.setInTalkDuration(row.getTotalOfferedTalkDuration() != null ? dateFormatUtility.findLocalTime(row.getTotalOfferedTalkDuration()) : "00:00:00");
            data.setOutTalkDuration(row.getTotalDialedTalkDuration() != null ? dateFormatUtility.findLocalTime(row.getTotalDialedTalkDuration()) : "00:00:00");

            data.setTotalOffered(row.getTotalOffered());
            data.setTotalDialed(row.getTotalDialed());
            data.setTotalTalkDuration(row.getTotalTalkDuration() != null ? dateFormatUtility.findLocalTime(row.getTotalTalkDuration()) : "00:00:00");
            data.setTotalAcwDuration(row.getTotalAcwDuration() != null ? dateFormatUtility.findLocalTime(row.getTotalAcwDuration().longValue()) : "00:00:00");

            data.setSecond10(row.getSecond10());
            data.setSecond20(row.getSecond20());
            data.setSecond30(row.getSecond30());
            data.setSecond40(row.getSecond40());
            data.setSecond50(row.getSecond50());
            data.setSecond60(row.getSecond60());

            data.setFullname(row.getFullname());
            // The start date is converted from epoch form using the local time zone.
            data.setStartDate(dateFormatUtility.epochToLocalDateForLocalTimeZone(row.getStartDate()));

            // This total counts inbound answered plus outbound connected calls, matching
            // totalAnswered above.
            int totalAnswered = row.getTotalAnswered() + row.getTotalConnected();
            long totalTalkSeconds = getDurationOrZero(row.getTotalTalkDuration());
            // Integer division drops the fraction: 125 s of talk over 4 calls gives 31 s, and zero
            // calls gives 00:00:00 instead of dividing by zero.
            data.setAverageTalkDuration(totalAnswered > 0 ? dateFormatUtility.findLocalTime(totalTalkSeconds / totalAnswered) : "00:00:00");

            // The raw call count and talk seconds are kept so that the merge can recompute the
            // average from sums rather than from formatted strings.
            data.setTotalConnectedCalls(totalAnswered);
            data.setTotalTalkDurationInSeconds(totalTalkSeconds);

            // totalLoginDuration, unServiceDuration, realTotalDialedDuration, totalAcwDuration and
            // totalBreakDuration are checked for null before longValue(), so a null counts as 0 s.
            Duration totalLoginDuration = Duration.ofSeconds(row.getTotalLoginDuration() != null ? row.getTotalLoginDuration().longValue() : 0L);
            // These stay zero when both the login and the logout time are null, since the branch
            // below only fills the session fields when a session exists.
            Duration unServiceDuration = Duration.ZERO;
            Duration totalRingDuration = Duration.ZERO;
            Duration totalTalkDuration = Duration.ZERO;
            Duration totalAcwDuration = Duration.ZERO;
            Duration totalBreakDuration = Duration.ZERO;
            Duration totalIdleDuration = Duration.ZERO;

            // With no login and no logout time, every session-based field is set to zero, while
            // the talk, ACW and dialed values set above are kept.
            if (row.getLoginTime() == null && row.getLogoutTime() == null) {
                data.setNetLoginTime("00:00:00");
                data.setUnServiceDuration("00:00:00");
                data.setTotalLoginDuration("00:00:00");
                data.setTotalIdleDuration("00:00:00");
                data.setTotalBreakDuration("00:00:00");
                data.setTotalRingDuration("00:00:00");

            } else {
                // Agent still logged in: count the running session up to now
                if (row.getLoginTime() != null && row.getLogoutTime() == null) {
                    // Measured against LocalDateTime.now(), so the result changes from one call to
                    // the next for an agent who is still logged in.
                    Duration totalLogin = Duration.between(row.getLoginTime(), LocalDateTime.now());
                    totalLoginDuration = totalLoginDuration.plus(totalLogin);
                }

                // netLoginTime is the gross login time, before breaks and unservice time are taken
                // out.
                data.setNetLoginTime(dateFormatUtility.findLocalTime(totalLoginDuration.getSeconds()));

                Duration totalUnServiceDuration = Duration.ofSeconds(row.getUnServiceDuration() != null ? row.getUnServiceDuration().longValue() : 0L);
                // An unservice period counts as still running when unLoginTime is set and there is
                // no startCallTime; its time up to now is added to the stored total.
                if (row.getStartCallTime() == null && row.getUnLoginTime() != null) {
                    unServiceDuration = Duration.between(row.getUnLoginTime(), LocalDateTime.now());
                    unServiceDuration = unServiceDuration.plus(totalUnServiceDuration);
                } else {
                    unServiceDuration = totalUnServiceDuration;
                }
                data.setUnServiceDuration(dateFormatUtility.findLocalTime(unServiceDuration.getSeconds()));

                Duration realTotalDialedDuration = Duration.ofSeconds(row.getRealTotalDialedDuration() != null ? row.getRealTotalDialedDuration().longValue() : 0L);
                totalTalkDuration = Duration.ofSeconds(getDurationOrZero(row.getTotalTalkDuration()));
                totalRingDuration = Duration.ofSeconds(getDurationOrZero(row.getTotalRingDuration()));
                totalAcwDuration = Duration.ofSeconds(row.getTotalAcwDuration() != null ? row.getTotalAcwDuration().longValue() : 0L);
                totalBreakDuration = Duration.ofSeconds(row.getTotalBreakDuration() != null ? row.getTotalBreakDuration().longValue() : 0L);

                // An open break, with breakTime set and no logout, adds the time from breakTime up
                // to now to the stored break total.
                if (row.getBreakTime() != null && row.getLogoutTime() == null) {
                    Duration totalBreakTime = Duration.between(row.getBreakTime(), LocalDateTime.now());
                    totalBreakDuration = totalBreakDuration.plus(totalBreakTime);
                }

                data.setTotalBreakDuration(dateFormatUtility.findLocalTime(totalBreakDuration.getSeconds()));

                Duration netRingDuration = totalRingDuration.plus(realTotalDialedDuration);
                // Idle time is whatever remains of the login after every tracked activity: a login
                // of 3600 s less ring 300, dialed 200, ACW 400, talk 1500, break 600 and unservice
                // 100 leaves 500 s. Nothing clamps it, so if the activities sum to more than the
                // login the Duration is negative.
                totalIdleDuration = totalLoginDuration.minus(netRingDuration).minus(totalAcwDuration).minus(totalTalkDuration).minus(totalBreakDuration).minus(unServiceDuration);
                data.setTotalIdleDuration(dateFormatUtility.findLocalTime(totalIdleDuration.getSeconds()));

                // The reported login duration leaves out breaks and unservice time, so the same
                // example gives 3600 − 600 − 100 = 2900 s.
                Duration totalTime = totalLoginDuration.minus(totalBreakDuration).minus(unServiceDuration);
                data.setTotalLoginDuration(dateFormatUtility.findLocalTime(totalTime.getSeconds()));
                // The total ring duration is inbound ring time plus outbound dialed time, while
                // inRingDuration and outRingDuration keep the two parts apart.
                data.setTotalRingDuration(dateFormatUtility.findLocalTime(netRingDuration.getSeconds()));
            }

            addValue.add(data);
        }
        return addValue;
    }

    /**
     * Unboxes a nullable seconds value, treating null as 0.
     */
    private long getDurationOrZero(Long duration) {
        return duration != null ? duration : 0L;
    }

    /**
     * Merges the models by agent name into one entry per agent, where numberOfDays is the number
     * of input rows for that name. It reuses and changes the first model it sees for each name, so
     * the input models are changed too.
     */
    private List<DailyPerformanceReportModel> groupAndSummarizeAgentData(List<DailyPerformanceReportModel> agentSummaries) {
        Map<String, DailyPerformanceReportModel> summarizedDataMap = new HashMap<>();

        for (DailyPerformanceReportModel summary : agentSummaries) {
            summarizedDataMap.compute(summary.getAgentName(), (key, existingSummary) -> {
                if (existingSummary == null) {
                    // The first row for an agent becomes the stored entry, so fields that are
                    // never summed, such as fullname and startDate, come from that row.
                    summary.setNumberOfDays(1);
                    return summary;
                } else {
                    // Counts and second buckets add up as plain integers.
                    existingSummary.setNumberOfDays(existingSummary.getNumberOfDays() + 1);
                    existingSummary.setTotalAnswered(existingSummary.getTotalAnswered() + summary.getTotalAnswered());
                    existingSummary.setInAnswered(existingSummary.getInAnswered() + summary.getInAnswered());
                    existingSummary.setOutAnswered(existingSummary.getOutAnswered() + summary.getOutAnswered());
                    existingSummary.setTotalNoAnswered(existingSummary.getTotalNoAnswered() + summary.getTotalNoAnswered());
                    existingSummary.setInNoAnswered(existingSummary.getInNoAnswered() + summary.getInNoAnswered());
                    existingSummary.setOutNoAnswered(existingSummary.getOutNoAnswered() + summary.getOutNoAnswered());
                    existingSummary.setTotalOffered(existingSummary.getTotalOffered() + summary.getTotalOffered());
                    existingSummary.setTotalDialed(existingSummary.getTotalDialed() + summary.getTotalDialed());

                    existingSummary.setSecond10(existingSummary.getSecond10() + summary.getSecond10());
                    existingSummary.setSecond20(existingSummary.getSecond20() + summary.getSecond20());
                    existingSummary.setSecond30(existingSummary.getSecond30() + summary.getSecond30());
                    existingSummary.setSecond40(existingSummary.getSecond40() + summary.getSecond40());
                    existingSummary.setSecond50(existingSummary.getSecond50() + summary.getSecond50());
                    existingSummary.setSecond60(existingSummary.getSecond60() + summary.getSecond60());

                    // Each HH:MM:SS string is parsed back to seconds, added, and reformatted, so
                    // the sums depend on findLocalTime output that parseDuration can read.
                    existingSummary.setTotalLoginDuration(sumDurations(existingSummary.getTotalLoginDuration(), summary.getTotalLoginDuration()));
                    existingSummary.setTotalRingDuration(sumDurations(existingSummary.getTotalRingDuration(), summary.getTotalRingDuration()));
                    existingSummary.setTotalIdleDuration(sumDurations(existingSummary.getTotalIdleDuration(), summary.getTotalIdleDuration()));
                    existingSummary.setTotalBreakDuration(sumDurations(existingSummary.getTotalBreakDuration(), summary.getTotalBreakDuration()));
                    existingSummary.setNetLoginTime(sumDurations(existingSummary.getNetLoginTime(), summary.getNetLoginTime()));

                    existingSummary.setTotalTalkDuration(sumDurations(existingSummary.getTotalTalkDuration(), summary.getTotalTalkDuration()));
                    existingSummary.setInTalkDuration(sumDurations(existingSummary.getInTalkDuration(), summary.getInTalkDuration()));
                    existingSummary.setOutTalkDuration(sumDurations(existingSummary.getOutTalkDuration(), summary.getOutTalkDuration()));
                    existingSummary.setTotalAcwDuration(sumDurations(existingSummary.getTotalAcwDuration(), summary.getTotalAcwDuration()));
                    existingSummary.setUnServiceDuration(sumDurations(existingSummary.getUnServiceDuration(), summary.getUnServiceDuration()));
                    existingSummary.setRealTotalDialedDuration(sumDurations(existingSummary.getRealTotalDialedDuration(), summary.getRealTotalDialedDuration()));
                    existingSummary.setInRingDuration(sumDurations(existingSummary.getInRingDuration(), summary.getInRingDuration()));
                    existingSummary.setOutRingDuration(sumDurations(existingSummary.getOutRingDuration(), summary.getOutRingDuration()));

                    // Summing the raw seconds and call counts lets the average be recomputed over
                    // all days.
                    existingSummary.setTotalTalkDurationInSeconds(existingSummary.getTotalTalkDurationInSeconds() + summary.getTotalTalkDurationInSeconds());
                    existingSummary.setTotalConnectedCalls(existingSummary.getTotalConnectedCalls() + summary.getTotalConnectedCalls());

                    // The average comes from the sums, not from the daily averages: day one with
                    // 100 s over 2 calls and day two with 300 s over 2 calls give 400 / 4 = 100 s.
                    // A name that appears only once never reaches this branch and keeps the
                    // average set during conversion.
                    if (existingSummary.getTotalConnectedCalls() > 0) {
                        long avg = existingSummary.getTotalTalkDurationInSeconds() / existingSummary.getTotalConnectedCalls();
                        existingSummary.setAverageTalkDuration(dateFormatUtility.findLocalTime(avg));
                    } else {
                        existingSummary.setAverageTalkDuration("00:00:00");
                    }

                    return existingSummary;
                }
            });
        }
        // The map's values come out in hash order, which the caller then sorts.
        return new ArrayList<>(summarizedDataMap.values());
    }

    /**
     * Adds two HH:MM:SS strings as seconds and formats the total back; an unreadable operand
     * counts as zero.
     */
    private String sumDurations(String duration1, String duration2) {
        long totalSeconds1 = parseDuration(duration1);
        long totalSeconds2 = parseDuration(duration2);
        long totalSeconds = totalSeconds1 + totalSeconds2;
        return dateFormatUtility.findLocalTime(totalSeconds);
    }

    /**
     * Reads H:M:S as seconds, so 01:02:03 gives 3723.
     */
    private long parseDuration(String duration) {
        if (duration == null || duration.isEmpty()) {
            return 0;
        }
        // Anything other than exactly three colon-separated parts, including null or empty input,
        // counts as zero seconds.
        String[] parts = duration.split(":");
        if (parts.length != 3) {
            return 0;
        }
        // A part that is not an integer makes Long.parseLong throw NumberFormatException, which is
        // not caught here.
        long hours = Long.parseLong(parts[0]);
        long minutes = Long.parseLong(parts[1]);
        long seconds = Long.parseLong(parts[2]);

        return hours * 3600 + minutes * 60 + seconds;
    }
}
