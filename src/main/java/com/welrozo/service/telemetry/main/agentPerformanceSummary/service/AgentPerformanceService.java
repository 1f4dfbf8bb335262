/*
 * Serves two paged, role-filtered views of per-agent performance summary rows: a daily report and
 * a daily performance report. Each public getAllByFilter method works out the caller's role
 * through UserService and builds a JPA Specification from the request, the caller name, the role
 * flags and the team leader's agent list. It then picks a sort and page size, queries the
 * repository and passes the page content to its matching entityToModelConversion method. Those
 * conversions turn stored second counts into formatted strings through DateFormatUtility. For
 * agents still logged in, out of service or on break, they add the open interval up to the current
 * time, so repeated calls on the same rows return growing values. Idle time and total login time
 * are derived by subtracting the other durations from the login time.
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
import com.welrozo.service.telemetry.main.agentPerformanceSummary.model.DailyReportModel;
import com.welrozo.service.user.service.UserService;

import java.security.Principal;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;

@Service
public class AgentPerformanceService {

    private static final Logger logger = LogManager.getLogger(AgentPerformanceSummaryService.class);
    @Autowired
    AgentPerformanceSummaryRepository agentPerformanceSummaryRepository;
    @Autowired
    DateFormatUtility dateFormatUtility;
    @Autowired
    UserService userService;
    /**
     * Supplies the agent list for the caller, which is passed into the filter Specification
     * whatever role the caller has.
     */
    @Autowired
    QueueTLService queueTLService;


    /**
     * Builds one page of the daily report. The role flags, sort and page request feed the
     * repository query, and the resulting page is wrapped in a SearchResponse whose rows come from
     * entityToModelConversionForDailyReport.
     */
    public RequestResponse getAllByFilterForDailyReport(SearchRequest searchRequestData, Principal principal) {
        RequestResponse returnValue = new RequestResponse();
        boolean adminUser = false;
        boolean teamLeaderUser = false;
        boolean managerUser = false;
        // The checks run in the order admin, team leader, manager, and the first match wins, so at
        // most one flag is true. A caller matching none leaves all three false.
        if (userService.checkAdminUser(principal.getName())) {
            adminUser = true;
        } else if (userService.checkRoleTL(principal.getName())) {
            teamLeaderUser = true;
        } else if (userService.checkManagerUser(principal.getName())) {
            managerUser = true;
        }
        // The Specification decides from the caller name, the flags and the team leader agent list
        // which rows the caller may see, along with the request's own filters.
        Specification<AgentPerformanceSummary> filters = AgentPerformanceSummarySpecification.generateFilters(searchRequestData, principal.getName(), adminUser, teamLeaderUser, managerUser, queueTLService.getAgentListByTL(principal.getName()));
        Sort sort = null;
        // Only the exact strings "asc" and "desc" set a sort. A blank or missing sortBy falls back
        // to startDate. Any other direction leaves sort null and the page unsorted.
        if (searchRequestData.getSortDirection().equals("asc")) {
            sort = Sort.by(searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().equals("") ? searchRequestData.getSortBy() : "startDate").ascending();
        } else if (searchRequestData.getSortDirection().equals("desc")) {
            sort = Sort.by(searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().equals("") ? searchRequestData.getSortBy() : "startDate").descending();
        }
        Page<AgentPerformanceSummary> page = null;
        // With no sort chosen the page request is built without one, so row order is whatever the
        // repository returns.
        if (sort == null) {
            page = agentPerformanceSummaryRepository.findAll(
                    filters,
                    PageRequest.of(
                            searchRequestData.getCurrentPage().intValue(),
                            searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue()
                    )
            );
        } else {
            page = agentPerformanceSummaryRepository.findAll(
                    filters,
                    PageRequest.of(
                            searchRequestData.getCurrentPage().intValue(),
                            searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue(),
                            sort
                    )
            );
        }
        SearchResponse responseData = new SearchResponse();
        // A requested page index greater than the total page count is reported as 0. Example:
        // asking for page 5 when there are 3 pages reports page 0, while the content is still the
        // repository's empty page 5.
        responseData.setCurrentPage(searchRequestData.getCurrentPage().intValue() > page.getTotalPages() ? 0L : searchRequestData.getCurrentPage().intValue());
        responseData.setPageSize(page.getSize());
        responseData.setTotalPages(page.getTotalPages());
        responseData.setTotalRecords(page.getTotalElements());
        // Only the current page's rows are converted, so the live durations are computed just for
        // those rows.
        responseData.setCurrentPageData(entityToModelConversionForDailyReport(page.getContent()));
        returnValue.setData(responseData);
        returnValue.setMessage("List of Filtered Data");
        logger.info(returnValue.getMessage());
        return returnValue;
    }

    /**
     * Maps each summary row to a DailyReportModel in input order. An empty list gives an empty
     * list. Null stored durations count as zero or show as "00:00:00".
     */
    public List<DailyReportModel> entityToModelConversionForDailyReport(List<AgentPerformanceSummary> agentSummary) {
        List<DailyReportModel> addValue = new ArrayList<>();
        for (AgentPerformanceSummary row : agentSummary) {
            DailyReportModel data = new DailyReportModel();
            data.setAgentName(row.getAgentName());
            if (row.getAverageTalkDuration() != null) {
                data.setAverageTalkDuration(dateFormatUtility.findLocalTime(row.getAverageTalkDuration()));
            } else {
                data.setAverageTalkDuration("00:00:00");
            }
            if (row.getTotalAcwDuration() != null) {
                data.setTotalAcwDuration(dateFormatUtility.findLocalTimeForInteger(row.getTotalAcwDuration()));
            } else {
                data.setTotalAcwDuration("00:00:00");
            }
            // Stored out-of-service seconds, widened to long, with null read as 0.
            Duration totalUnServiceDuration = Duration.ofSeconds(getDurationOrZero
                    (row.getUnServiceDuration() != null ? Long.valueOf(row.getUnServiceDuration().longValue()) : null));
            Duration unServiceDuration;
            // An agent with an out-of-service start time and no current call start is treated as
            // still out of service, so the time from unLoginTime to now is added. Example: 120 s
            // stored and out of service for 60 s gives 180 s.
            if (row.getStartCallTime() == null && row.getUnLoginTime() != null) {
                unServiceDuration = Duration.between(row.getUnLoginTime(), LocalDateTime.now());
                unServiceDuration = unServiceDuration.plus(totalUnServiceDuration);
            } else {
                unServiceDuration = totalUnServiceDuration;
            }
            // The same unServiceDuration is later subtracted from both idle time and total login
            // time, so it must be computed before them.
            data.setUnServiceDuration(dateFormatUtility.findLocalTime(unServiceDuration.getSeconds()));

            data.setTotalAnswered(row.getTotalAnswered());

            Duration totalLoginDuration = Duration.ofSeconds(getDurationOrZero
                    (row.getTotalLoginDuration() != null ? Long.valueOf(row.getTotalLoginDuration().longValue()) : null));
            Duration netLoginTime;
            // A logged-out row, or one with no login time, uses only the stored login total.
            // Otherwise the open session from loginTime to now is added. Example: a stored 3000 s
            // plus a login 10 minutes ago gives 3600 s.
            if (row.getLogoutTime() != null || row.getLoginTime() == null) {
                netLoginTime = totalLoginDuration;
            } else {
                netLoginTime = Duration.between(row.getLoginTime(), LocalDateTime.now());
                netLoginTime = netLoginTime.plus(totalLoginDuration);
            }
            data.setNetLoginTime(dateFormatUtility.findLocalTime(netLoginTime.getSeconds()));

            Duration totalDialedDuration = Duration.ofSeconds(getDurationOrZero
                    (row.getTotalDialedDuration() != null ? Long.valueOf(row.getTotalDialedDuration().longValue()) : null));
            Duration totalTalkDuration = Duration.ofSeconds(getDurationOrZero
                    (row.getTotalTalkDuration()));
            Duration totalRingDuration = Duration.ofSeconds(getDurationOrZero
                    (row.getTotalRingDuration()));
            Duration totalAcwDuration = Duration.ofSeconds(getDurationOrZero
                    (row.getTotalAcwDuration() != null ? Long.valueOf(row.getTotalAcwDuration().longValue()) : null));
            Duration totalBreakDuration = Duration.ofSeconds(getDurationOrZero
                    (row.getTotalBreakDuration() != null ? Long.valueOf(row.getTotalBreakDuration().longValue()) : null));
            // Ring time shown in this report is inbound ring plus dialed time. Example: 300 s ring
            // plus 200 s dialed gives 500 s.
            Duration netRingDuration = totalRingDuration.plus(totalDialedDuration);
            // Idle is what remains of login time after ring, dial, after-call work, talk, break
            // and out-of-service time. Example: 3600 login minus 500 ring, 100 ACW, 1200 talk, 600
            // break and 0 out of service gives 1200 s. The result is negative when the parts
            // exceed login time.
            Duration totalIdleDuration = netLoginTime.minus(netRingDuration)
                    .minus(totalAcwDuration).minus(totalTalkDuration)
                    .minus(totalBreakDuration).minus(unServiceDuration);

            data.setTotalIdleDuration(dateFormatUtility.findLocalTime(totalIdleDuration.getSeconds()));
            data.setTotalNoAnswered(row.getTotalNoAnswered());
            data.setTotalOffered(row.getTotalOffered());

            data.setFullName(row.getFullname());

            // This report shows only the stored break total. An open break is not added here,
            // unlike the daily performance conversion.
            if (row.getTotalBreakDuration() != null) {
                data.setTotalBreakDuration(dateFormatUtility.findLocalTimeForInteger(row.getTotalBreakDuration()));
            } else {
                data.setTotalBreakDuration("00:00:00");
            }

            // Reported total login time is net login minus break and out-of-service time. Example:
            // 3600 − 600 − 0 = 3000 s.
            Duration totalTime = netLoginTime.
                    minus(totalBreakDuration).
                    minus(unServiceDuration);


            data.setTotalLoginDuration(dateFormatUtility.findLocalTime(totalTime.getSeconds()));
            // Start date goes through a formatter whose name marks it as the one that handles a
            // zero epoch.
            data.setStartDate(dateFormatUtility.epochToLocalDateTimeAsStringForSecondToHandleZero(row.getStartDate()));
            data.setTotalRingDuration(dateFormatUtility.findLocalTime(netRingDuration.getSeconds()));


            // Talk duration is formatted from the stored value, not from the totalTalkDuration
            // Duration used in the idle calculation, though both read the same field.
            if (row.getTotalTalkDuration() != null) {
                data.setTotalTalkDuration(dateFormatUtility.findLocalTime(row.getTotalTalkDuration()));
            } else {
                data.setTotalTalkDuration("00:00:00");
            }
            addValue.add(data);
        }
        return addValue;
    }


    /**
     * Builds one page of the daily performance report. It follows the same flow as the daily
     * report but defaults the sort to totalAnswered and converts rows with
     * entityToModelConversionForDailyPerformance.
     */
    public RequestResponse getAllByFilterForDailyPerformance(SearchRequest searchRequestData, Principal principal) {
        RequestResponse returnValue = new RequestResponse();
        boolean adminUser = false;
        boolean managerUser = false;
        boolean teamLeaderUser = false;
        // Here the role order is admin, manager, team leader. A caller who is both manager and
        // team leader gets the manager flag in this report but the team leader flag in the daily
        // report.
        if (userService.checkAdminUser(principal.getName())) {
            adminUser = true;
        } else if (userService.checkManagerUser(principal.getName())) {
            managerUser = true;
        } else if (userService.checkRoleTL(principal.getName())) {
            teamLeaderUser = true;
        }
        Specification<AgentPerformanceSummary> filters = AgentPerformanceSummarySpecification.generateFilters(searchRequestData, principal.getName(), adminUser, teamLeaderUser, managerUser, queueTLService.getAgentListByTL(principal.getName()));
        Sort sort = null;
        // A blank or missing sortBy falls back to totalAnswered. A direction other than "asc" or
        // "desc" leaves the result unsorted.
        if (searchRequestData.getSortDirection().equals("asc")) {
            sort = Sort.by(searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().equals("") ? searchRequestData.getSortBy() : "totalAnswered").ascending();
        } else if (searchRequestData.getSortDirection().equals("desc")) {
            sort = Sort.by(searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().equals("") ? searchRequestData.getSortBy() : "totalAnswered").descending();
        }
        Page<AgentPerformanceSummary> page = null;
        if (sort == null) {
            page = agentPerformanceSummaryRepository.findAll(
                    filters,
                    PageRequest.of(
                            searchRequestData.getCurrentPage().intValue(),
                            searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue()
                    )
            );
        } else {
            page = agentPerformanceSummaryRepository.findAll(
                    filters,
                    PageRequest.of(
                            searchRequestData.getCurrentPage().intValue(),
                            searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue(),
                            sort
                    )
            );
        }
        SearchResponse responseData = new SearchResponse();
        // Same page clamp as the daily report: a requested page above the total page count is
        // reported as 0.
        responseData.setCurrentPage(searchRequestData.getCurrentPage().intValue() > page.getTotalPages() ? 0L : searchRequestData.getCurrentPage().intValue());
        responseData.setPageSize(page.getSize());
        responseData.setTotalPages(page.getTotalPages());
        responseData.setTotalRecords(page.getTotalElements());
        responseData.setCurrentPageData(entityToModelConversionForDailyPerformance(page.getContent()));
        returnValue.setData(responseData);
        returnValue.setMessage("List of Filtered Data");
        logger.info(returnValue.getMessage());
        return returnValue;
    }

    /**
     * Maps each summary row to a DailyPerformanceReportModel in input order, splitting counts and
     * durations into inbound and outbound parts and computing live login, break, out-of-service
     * and idle times.
     */
    public List<DailyPerformanceReportModel> entityToModelConversionForDailyPerformance(List<AgentPerformanceSummary> agentSummary) {
        List<DailyPerformanceReportModel> addValue = new ArrayList<>();
        for (AgentPerformanceSummary row : agentSummary) {
            DailyPerformanceReportModel data = new DailyPerformanceReportModel();

            // The raw epoch is kept alongside three formatted forms, a local date, a local
            // date-time and a UTC date-time, all from the same startDate.
            data.setRecordEpoch(row.getStartDate());
            data.setStartDate(dateFormatUtility.epochToLocalDateForLocalTimeZone(row.getStartDate()));
            data.setStartDateTimeLocal(dateFormatUtility.epochToLocalDateTimeForLocalTimeZone(row.getStartDate()));
            data.setStartDateTimeUtc(dateFormatUtility.epochToLocalDateTimeInUTC(row.getStartDate()));
            data.setAgentName(row.getAgentName());
            if (row.getAverageTalkDuration() != null) {
                data.setAverageTalkDuration(dateFormatUtility.findLocalTime(row.getAverageTalkDuration()));
            } else {
                data.setAverageTalkDuration("00:00:00");
            }


            // Totals combine both directions: answered is inbound answered plus outbound
            // connected. Example: 12 answered and 8 connected give 20, with 12 in and 8 out.
            data.setTotalAnswered(row.getTotalAnswered() + row.getTotalConnected());
            data.setInAnswered(row.getTotalAnswered());
            data.setOutAnswered(row.getTotalConnected());

            // No-answer total is inbound no-answer plus outbound not-connected, kept split in the
            // in and out fields.
            data.setTotalNoAnswered(row.getTotalNoAnswered() + row.getTotalNotConnected());
            data.setInNoAnswered(row.getTotalNoAnswered());
            data.setOutNoAnswered(row.getTotalNotConnected());

            data.setTotalOffered(row.getTotalOffered());

            data.setTotalDialed(row.getTotalDialed());

            if (row.getTotalTalkDuration() != null) {
                data.setTotalTalkDuration(dateFormatUtility.findLocalTime(row.getTotalTalkDuration()));
            } else {
                data.setTotalTalkDuration("00:00:00");
            }

            if (row.getTotalAcwDuration() != null) {
                data.setTotalAcwDuration(dateFormatUtility.findLocalTimeForInteger(row.getTotalAcwDuration()));
            } else {
                data.setTotalAcwDuration("00:00:00");
            }

            // Inbound ring comes from the ring total and outbound ring from
            // realTotalDialedDuration, which is also the dial figure used in the idle calculation
            // below.
            data.setInRingDuration(row.getTotalRingDuration() != null ? dateFormatUtility.findLocalTime(row.getTotalRingDuration()) : "00:00:00");
            data.setOutRingDuration(row.getRealTotalDialedDuration() != null ? dateFormatUtility.findLocalTimeForInteger(row.getRealTotalDialedDuration()) : "00:00:00");

            data.setInTalkDuration(row.getTotalOfferedTalkDuration() != null ? dateFormatUtility.findLocalTime(row.getTotalOfferedTalkDuration()) : "00:00:00");
            data.setOutTalkDuration(row.getTotalDialedTalkDuration() != null ? dateFormatUtility.findLocalTime(row.getTotalDialedTalkDuration()) : "00:00:00");

            data.setSecond10(row.getSecond10());
            data.setSecond20(row.getSecond20());
            data.setSecond30(row.getSecond30());
            data.setSecond40(row.getSecond40());
            data.setSecond50(row.getSecond50());
            data.setSecond60(row.getSecond60());

            data.setFullname(row.getFullname());

            Duration totalLoginDuration = Duration.ofSeconds(getDurationOrZero
                    (row.getTotalLoginDuration() != null ? Long.valueOf(row.getTotalLoginDuration().longValue()) : null));
            // A row with neither login nor logout time gets all six time fields zeroed, and no
            // live durations are computed for it.
            if (row.getLoginTime() == null && row.getLogoutTime() == null) {
                data.setNetLoginTime("00:00:00");
                data.setUnServiceDuration("00:00:00");
                data.setTotalLoginDuration("00:00:00");
                data.setTotalIdleDuration("00:00:00");
                data.setTotalBreakDuration("00:00:00");
                data.setTotalRingDuration("00:00:00");
            } else {
                Duration totalLogin;
                // An open session, with a login time and no logout time, adds the time from login
                // to now to the stored total. A logged-out row uses the stored total alone.
                if (row.getLoginTime() != null && row.getLogoutTime() == null) {
                    totalLogin = Duration.between(row.getLoginTime(), LocalDateTime.now());
                    totalLoginDuration = totalLoginDuration.plus(totalLogin);
                }

                // Net login time here already includes the open session, and it is the base for
                // idle and total login below.
                data.setNetLoginTime(dateFormatUtility.findLocalTime(totalLoginDuration.getSeconds()));

                Duration totalUnServiceDuration = Duration.ofSeconds(getDurationOrZero
                        (row.getUnServiceDuration() != null ? Long.valueOf(row.getUnServiceDuration().longValue()) : null));
                Duration unServiceDuration;
                // Out-of-service time follows the same rule as the daily report: with no current
                // call start, the time from unLoginTime to now is added to the stored total.
                if (row.getStartCallTime() == null && row.getUnLoginTime() != null) {
                    unServiceDuration = Duration.between(row.getUnLoginTime(), LocalDateTime.now());
                    unServiceDuration = unServiceDuration.plus(totalUnServiceDuration);
                } else {
                    unServiceDuration = totalUnServiceDuration;
                }
                data.setUnServiceDuration(dateFormatUtility.findLocalTime(unServiceDuration.getSeconds()));


                Duration realTotalDialedDuration = Duration.ofSeconds(getDurationOrZero
                        (row.getRealTotalDialedDuration() != null ? Long.valueOf(row.getRealTotalDialedDuration().longValue()) : null));
                Duration totalTalkDuration = Duration.ofSeconds(getDurationOrZero
                        (row.getTotalTalkDuration()));
                Duration totalRingDuration = Duration.ofSeconds(getDurationOrZero
                        (row.getTotalRingDuration()));
                Duration totalAcwDuration = Duration.ofSeconds(getDurationOrZero
                        (row.getTotalAcwDuration() != null ? Long.valueOf(row.getTotalAcwDuration().longValue()) : null));
                Duration totalBreakDuration = Duration.ofSeconds(getDurationOrZero
                        (row.getTotalBreakDuration() != null ? Long.valueOf(row.getTotalBreakDuration().longValue()) : null));

                // An agent with a break start time who is not logged out has the time from
                // breakTime to now added. Example: 600 s stored plus a break begun 5 minutes ago
                // gives 900 s.
                if (row.getBreakTime() != null && row.getLogoutTime() == null) {
                    Duration totalBreakTime = Duration.between(row.getBreakTime(), LocalDateTime.now());
                    totalBreakDuration = totalBreakDuration.plus(totalBreakTime);
                }

                data.setTotalBreakDuration(dateFormatUtility.findLocalTime(totalBreakDuration.getSeconds()));

                // Ring time shown is inbound ring plus realTotalDialedDuration. Example: 300 s
                // plus 200 s gives 500 s.
                Duration netRingDuration = totalRingDuration.plus(realTotalDialedDuration);
                // Idle is login time minus ring, ACW, talk, break (including any open break) and
                // out-of-service time. Example: 3600 − 500 − 100 − 1200 − 900 − 0 = 900 s.
                Duration totalIdleDuration = totalLoginDuration.minus(netRingDuration)
                        .minus(totalAcwDuration).minus(totalTalkDuration)
                        .minus(totalBreakDuration).minus(unServiceDuration);
                data.setTotalIdleDuration(dateFormatUtility.findLocalTime(totalIdleDuration.getSeconds()));
                // Reported total login time is net login minus break and out-of-service time.
                // Example: 3600 − 900 − 0 = 2700 s.
                Duration totalTime = totalLoginDuration.
                        minus(totalBreakDuration).
                        minus(unServiceDuration);


                data.setTotalLoginDuration(dateFormatUtility.findLocalTime(totalTime.getSeconds()));

                data.setTotalRingDuration(dateFormatUtility.findLocalTime(netRingDuration.getSeconds()));
            }
            addValue.add(data);
        }
        return addValue;
    }

    /**
     * Turns a null second count into 0, so a missing stored duration adds or subtracts nothing in
     * the Duration arithmetic above.
     */
    private long getDurationOrZero(Long duration) {
        return duration != null ? duration.longValue() : 0;
    }


}
