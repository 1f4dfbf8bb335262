/*
 * Builds a PostgreSQL report of per-agent call and status statistics and streams it as CSV. Both
 * public export methods get SQL and an ordered parameter list from buildQuery1, run it on the
 * telemetry JdbcTemplate, and write one CSV row per result row. Columns come from the model's
 * selected columns, headers are relabelled through getHeaderMapping, and duration columns are
 * turned from seconds into HH:MM:SS. exportReportToCsv1 asks for the per-day, per-agent variant
 * and exportReportToCsv2 for one row per agent; an empty result gives a single "No Data"
 * placeholder file. getHeaderMapping also acts as the whitelist for sortable columns.
 */
package com.welrozo.service.telemetry.main.agentCSVReport.service;

import com.welrozo.model.Filter;
import com.welrozo.model.SearchResultModel;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVPrinter;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

@Service
public class AgentPerformanceDailyCSVService {
	 private static final Logger logger = LogManager.getLogger(AgentPerformanceDailyCSVService.class);

    /**
     * Bound to the bean named telemetryJdbcTemplate; both export methods run their report query
     * through it.
     */
    @Autowired
    @Qualifier(value = "telemetryJdbcTemplate")
	private JdbcTemplate jdbcTemplate;

    

    /**
     * Lists the result columns that hold second counts, which the CSV writers format as HH:MM:SS.
     * Matching uses String.equals, so it is exact and case-sensitive against the selected column
     * name. A selection such as "Talk_Duration" is not treated as a duration and is written raw.
     */
    private boolean isDurationField(String field) {
	    return Arrays.asList("talk_duration", "ring_duration", "avg_talktime",
	                       "logintime", "breaktime", "outTalkDuration", "inTalkDuration",  
	                       "acwtime", "unservicetime", "netlogintime", "idealtime")
	               .contains(field);
	}

    /**
     * Hours are not wrapped at 24, so 90061 seconds gives 25:01:01. A negative input yields
     * negative parts; -5 formats as 00:00:-5, since String.format keeps the sign.
     */
    private String formatSecondsToHHMMSS(long totalSeconds) {
        Duration duration = Duration.ofSeconds(totalSeconds);
        long hours = duration.toHours();
        long minutes = duration.toMinutes() % 60;
        long seconds = duration.getSeconds() % 60;
        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }

    /**
     * LinkedHashMap keeps insertion order, which fixes the key order of the map. The keys are
     * query column names and the values are CSV header labels. buildQuery1 also uses the key set
     * to decide which sort columns may be placed into ORDER BY.
     */
    private Map<String, String> getHeaderMapping() {
        Map<String, String> map = new LinkedHashMap<>();
        map.put("date", "Start Date");
        map.put("agent_name", "Agent ID");
        map.put("full_name", "Agent Name");
        map.put("offered", "Offered");
        map.put("dialout", "Dialed Out");
        map.put("inAnswered", "In Answered");
        map.put("outAnswered", "Out Answered");
        map.put("inNoAnswered", "In No Answered");
        map.put("outNoAnswered", "Out No Answered");
        map.put("inTalkDuration", "In Talk Time");
        map.put("outTalkDuration", "Out Talk Time");
        map.put("answered", "Total Answered");
        map.put("noanswered", "Total No Answered");
        map.put("ring_duration", "Total Ring Time");
        map.put("talk_duration", "Total Talk Time");
        map.put("avg_talktime", "Average Talk Time");
        map.put("second10", "Calls 10 sec");
        map.put("second20", "Calls 20 sec");
        map.put("second30", "Calls 30 sec");
        map.put("second40", "Calls 40 sec");
        map.put("second50", "Calls 50 sec");
        map.put("second60", "Calls 60 sec");
        
        map.put("logintime", "Total Login Time");
        map.put("breaktime", "Total Break Time");
        map.put("acwtime", "ACW Time");
        map.put("unservicetime", "Total Unservice Time");
        map.put("netlogintime", "Net Login Time");
        map.put("idealtime", "Total Idle Time");
        return map;
    }

	// Doubles single quotes so the value can be embedded in an SQL string literal
	private String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	// "daily" groups per date and agent, any other type gives one summary row per agent
	private String buildQuery1(SearchResultModel searchResultModel,String type) {
		return buildQuery1(searchResultModel, type, new ArrayList<>());
	}

	// Fills params with the values bound to the placeholders of the returned query, in order
	private String buildQuery1(SearchResultModel searchResultModel, String type, List<Object> params) {
		// Placeholders are collected per filter kind so that the final list can follow the order
		// of the '?' marks: date, then time, then agent, in each of the two subqueries.
		List<Object> dateParams = new ArrayList<>();
		List<Object> timeParams = new ArrayList<>();
		List<Object> agentParams = new ArrayList<>();
		// "1=1" keeps the WHERE clause valid when no date filter is given, and then every date
		// matches.
		StringBuilder agentCdrDateFilter = new StringBuilder("1=1");
		StringBuilder userStatusDetailsDateFilter = new StringBuilder("1=1");
	    StringBuilder agentCdrTimeFilter = new StringBuilder();
	    StringBuilder userStatusDetailsTimeFilter = new StringBuilder();
	    
	    StringBuilder agentFilter = new StringBuilder();
		StringBuilder agentFilterUser = new StringBuilder();

	    if (searchResultModel.getFilters() != null) {
	        for (Filter filter : searchResultModel.getFilters()) {
	            String col = filter.getField();
	            String condition = filter.getOperator();
	            String value1 = filter.getValue1();
	            String value2 = filter.getValue2();
	            List<String> value3 = filter.getValue3();
				// A switch on a String throws NullPointerException when the filter's field is
				// null, so every filter needs a non-null field. Fields other than date, time and
				// agent_name are ignored.
				switch (col) {
				case "date":
					if ("is".equalsIgnoreCase(condition)) {
						// Clearing both builders and dateParams makes a later date filter replace
						// an earlier one rather than stack with it. An unrecognised date operator
						// leaves the previous filter in place.
						agentCdrDateFilter.setLength(0);
						userStatusDetailsDateFilter.setLength(0);
						dateParams.clear();
						// The same condition is applied to call records (start_time) and status
						// records (start_epoch). Both columns hold epoch seconds that TO_TIMESTAMP
						// turns into a timestamp with time zone, and ::date then takes the day in
						// the session time zone.
						agentCdrDateFilter.append("TO_TIMESTAMP(start_time)::date = CAST(? AS date)");
						userStatusDetailsDateFilter.append("TO_TIMESTAMP(start_epoch)::date = CAST(? AS date)");
						dateParams.add(value1);
					} else if ("between".equalsIgnoreCase(condition)) {
						agentCdrDateFilter.setLength(0);
						userStatusDetailsDateFilter.setLength(0);
						dateParams.clear();
						agentCdrDateFilter.append("TO_TIMESTAMP(start_time)::date BETWEEN CAST(? AS date) AND CAST(? AS date)");
						userStatusDetailsDateFilter.append("TO_TIMESTAMP(start_epoch)::date BETWEEN CAST(? AS date) AND CAST(? AS date)");
						dateParams.add(value1);
						dateParams.add(value2);
					} else if ("greaterThan".equalsIgnoreCase(condition)) {
						agentCdrDateFilter.setLength(0);
						userStatusDetailsDateFilter.setLength(0);
						dateParams.clear();
						agentCdrDateFilter.append("TO_TIMESTAMP(start_time)::date > CAST(? AS date)");
						userStatusDetailsDateFilter.append("TO_TIMESTAMP(start_epoch)::date > CAST(? AS date)");
						dateParams.add(value1);
					} else if ("lessThan".equalsIgnoreCase(condition)) {
						agentCdrDateFilter.setLength(0);
						userStatusDetailsDateFilter.setLength(0);
						dateParams.clear();
						agentCdrDateFilter.append("TO_TIMESTAMP(start_time)::date < CAST(? AS date)");
						userStatusDetailsDateFilter.append("TO_TIMESTAMP(start_epoch)::date < CAST(? AS date)");
						dateParams.add(value1);
					}
					break;
				case "time":
					// Only "between" is handled for time; any other operator adds no time
					// condition. The clause starts with AND because it follows the date condition.
					if ("between".equalsIgnoreCase(condition)) {
						agentCdrTimeFilter.setLength(0);
						userStatusDetailsTimeFilter.setLength(0);
						timeParams.clear();
						agentCdrTimeFilter.append("AND TO_TIMESTAMP(start_time)::time BETWEEN CAST(? AS time) AND CAST(? AS time) ");
						userStatusDetailsTimeFilter.append("AND TO_TIMESTAMP(start_epoch)::time BETWEEN CAST(? AS time) AND CAST(? AS time) ");
						timeParams.add(value1);
						timeParams.add(value2);
					}
					break;
				case "agent_name":
					// An empty or missing value3 adds no agent condition, so all agents are
					// reported.
					if ("is".equalsIgnoreCase(condition) && value3 != null && !value3.isEmpty()) {
			            // Builds one '?' per name, e.g. three names give "?, ?, ?". The names are
			            // bound as parameters, not inlined into the SQL.
			            String agentNames = value3.stream()
			            		    .map(name -> "?")
			            		    .collect(Collectors.joining(", "));
			            agentParams.addAll(value3);

			            		// Appends rather than resets, so two agent_name filters add two IN
			            		// clauses joined by AND. Their names accumulate in agentParams in
			            		// the same order.
			            		agentFilter.append("AND agent_name IN (")
			            		           .append(agentNames)
			            		           .append(") ");
			            		agentFilterUser.append("AND user_name IN (")
			            		           .append(agentNames)
			            		           .append(") ");
			        }
			        break;

				default:
					break;
				}
	        }
	    }

	    String orderByClause = "";
	    if (searchResultModel.getSorts() != null && !searchResultModel.getSorts().isEmpty()) {
	        // Sort columns are concatenated into the SQL only if they are keys of
	        // getHeaderMapping, and entries with a null column or direction are dropped. For
	        // example, talk_duration descending followed by agent_name ascending gives " ORDER BY
	        // talk_duration DESC, agent_name ASC".
	        String sortClause = searchResultModel.getSorts().stream()
	            .filter(s -> s.getColumn() != null && s.getDirection() != null)
	            .filter(s -> getHeaderMapping().containsKey(s.getColumn()))
	            .map(s -> {
	                // Only "descending", case-insensitive, gives DESC; any other direction sorts
	                // ascending.
	                String dir = s.getDirection().equalsIgnoreCase("descending") ? "DESC" : "ASC";
	                return s.getColumn() + " " + dir;
	            })
	            .collect(Collectors.joining(", "));
	        if (!sortClause.isEmpty()) {
	            orderByClause = " ORDER BY " + sortClause;
	        }
	    }
	    String query="";
	    // Any type other than "daily" produces the summary query, which has no date column.
	    if(type.equalsIgnoreCase("daily")) {
	     // The innermost select turns each agent_cdr row into 0/1 flags and per-direction talk
	     // time. Ring_Duration is duration minus talk_duration for bridged calls and the whole
	     // duration otherwise, so a 40 s bridged call with 30 s talk gives 10. Rows are summed per
	     // date and agent, then left-joined to status durations summed per date and user. NULLIF
	     // makes the average NULL when Answered is 0, so 300 s over 4 answered calls gives 75 and
	     // 0 answered gives NULL. Agents without status rows get NULL login figures, and NULL
	     // propagates into NetLoginTime and IdealTime.
	     query = "SELECT a1.date, a1.agent_name, a1.full_name, a1.Offered, a1.Dialout, a1.Answered, a1.NoAnswered, "
		            + "a1.inAnswered, a1.outAnswered, a1.inNoAnswered, a1.outNoAnswered, a1.inTalkDuration, a1.outTalkDuration, a1.Ring_Duration, a1.Talk_Duration, "
					+ "ROUND(a1.Talk_Duration / NULLIF(a1.Answered, 0), 2) AS Avg_TalkTime, a1.second10, a1.second20, "
					+ "a1.second30, a1.second40, a1.second50, a1.second60, b1.LoginTime, b1.BreakTime, b1.ACWTime, b1.UnserviceTime, "
					+ "b1.LoginTime - (b1.BreakTime + b1.UnserviceTime) AS NetLoginTime, "
					+ "b1.LoginTime - (a1.Ring_Duration + b1.ACWTime + a1.Talk_Duration + b1.BreakTime + b1.UnserviceTime) AS IdealTime FROM ("
					+ "SELECT date, agent_name, full_name, SUM(Offered) AS Offered, SUM(DialOut) AS Dialout, SUM(Answered) AS Answered, SUM(NoAnswered) AS NoAnswered, "
		            + "SUM(inAnswered) inAnswered, SUM(outAnswered) outAnswered, SUM(inNoAnswered) inNoAnswered, SUM(outNoAnswered) outNoAnswered, SUM(inTalkDuration) inTalkDuration, SUM(outTalkDuration) outTalkDuration, SUM(Ring_Duration) AS Ring_Duration, SUM(talk_duration) AS Talk_Duration, "
	       		    + "SUM(second10) AS second10, SUM(second20) AS second20, "
					+ "SUM(second30) AS second30, SUM(second40) AS second40, SUM(second50) AS second50, SUM(second60) AS second60 "
	       			+ "FROM (SELECT TO_TIMESTAMP(start_time)::date AS date, agent_name, full_name, "
	       			+ "CASE WHEN call_direction = 'IN' THEN 1 ELSE 0 END AS Offered, "
					+ "CASE WHEN call_direction = 'OUT' THEN 1 ELSE 0 END AS DialOut, "
					+ "CASE WHEN bridge_uuid IS NOT NULL THEN 1 ELSE 0 END AS Answered, "
					+ "CASE WHEN bridge_uuid IS NULL THEN 1 ELSE 0 END AS NoAnswered, "
					+ "CASE WHEN call_direction='IN' AND bridge_uuid IS NOT NULL THEN 1 ELSE 0 END inAnswered, "
					+ "CASE WHEN call_direction='OUT' AND bridge_uuid IS NOT NULL THEN 1 ELSE 0 END outAnswered, "
					+ "CASE WHEN call_direction='IN' AND bridge_uuid IS NULL  THEN 1 ELSE 0 END inNoAnswered, "
					+ "CASE WHEN call_direction='OUT' AND bridge_uuid IS NULL THEN 1 ELSE 0 END outNoAnswered, "
					+ "CASE WHEN call_direction='IN' AND bridge_uuid IS NOT NULL THEN talk_duration ELSE 0 END inTalkDuration, "
					+ "CASE WHEN call_direction='OUT' AND bridge_uuid IS NOT NULL THEN talk_duration ELSE 0 END outTalkDuration, "	
					+ "duration, CASE WHEN bridge_uuid IS NOT NULL THEN duration - talk_duration ELSE duration END AS Ring_Duration, "
					+ "talk_duration, second10, second20, second30, second40, second50, second60 FROM agent_cdr"
					+ " WHERE " + agentCdrDateFilter + " " + agentCdrTimeFilter + " "+ agentFilter.toString() +") a GROUP BY date, agent_name, full_name ) a1 LEFT JOIN ("
					+ "SELECT date, user_name, SUM(LoginTime) AS LoginTime, SUM(BreakTime) AS BreakTime, "
					+ "SUM(ACWTime) AS ACWTime, SUM(UnserviceTime) AS UnserviceTime FROM (SELECT "
					+ "TO_TIMESTAMP(start_epoch)::date AS date, user_name, "
					+ "CASE WHEN status = 'Login' THEN end_epoch - start_epoch ELSE 0 END AS LoginTime, "
					+ "CASE WHEN status = 'Break' THEN end_epoch - start_epoch ELSE 0 END AS BreakTime, "
					+ "CASE WHEN status = 'ACW' THEN end_epoch - start_epoch ELSE 0 END AS ACWTime, "
					+ "CASE WHEN status = 'Start Call' THEN end_epoch - start_epoch ELSE 0 END AS UnserviceTime FROM user_status_details "
					+ "WHERE " +userStatusDetailsDateFilter + " " + userStatusDetailsTimeFilter + " "+ agentFilterUser.toString() +") a GROUP BY date, user_name ) b1 "
					+ "ON a1.date = b1.date AND a1.agent_name = b1.user_name " + orderByClause;
	    }else {
	    	// Same column arithmetic as the daily query, but both sides are grouped only by agent
	    	// and joined on name alone. Each row therefore totals the whole filtered range. For
	    	// example, LoginTime 28800, BreakTime 3600 and UnserviceTime 600 give a NetLoginTime
	    	// of 24600.
	    	query = "SELECT a1.agent_name, a1.full_name, a1.Offered, a1.Dialout, a1.Answered, a1.NoAnswered, "
	    		    + "a1.inAnswered,a1.outAnswered, a1.inNoAnswered,a1.outNoAnswered, a1.inTalkDuration,a1.outTalkDuration, a1.Ring_Duration, a1.Talk_Duration, "
	   				+ "ROUND(a1.Talk_Duration / NULLIF(a1.Answered, 0), 2) AS Avg_TalkTime, a1.second10, a1.second20, "
	   				+ "a1.second30, a1.second40, a1.second50, a1.second60, b1.LoginTime, b1.BreakTime, b1.ACWTime, b1.UnserviceTime, "
	   				+ "b1.LoginTime - (b1.BreakTime + b1.UnserviceTime) AS NetLoginTime, "
	   				+ "b1.LoginTime - (a1.Ring_Duration + b1.ACWTime + a1.Talk_Duration + b1.BreakTime + b1.UnserviceTime) AS IdealTime FROM ("
	   				+ "SELECT agent_name, full_name, SUM(Offered) AS Offered, SUM(DialOut) AS Dialout, SUM(Answered) AS Answered, SUM(NoAnswered) AS NoAnswered, SUM(Ring_Duration) AS Ring_Duration, "
	   				+ "SUM(inAnswered) inAnswered,SUM(outAnswered) outAnswered, SUM(inNoAnswered) inNoAnswered,SUM(outNoAnswered) outNoAnswered, SUM(inTalkDuration) inTalkDuration,SUM(outTalkDuration) outTalkDuration, SUM(talk_duration) AS Talk_Duration, "
	      		    + "SUM(second10) AS second10, SUM(second20) AS second20, "
	   				+ "SUM(second30) AS second30, SUM(second40) AS second40, SUM(second50) AS second50, SUM(second60) AS second60 "
	      			+ "FROM (SELECT TO_TIMESTAMP(start_time)::date AS date, agent_name, full_name, "
	      			+ "CASE WHEN call_direction = 'IN' THEN 1 ELSE 0 END AS Offered, "
	   				+ "CASE WHEN call_direction = 'OUT' THEN 1 ELSE 0 END AS DialOut, "
	   				+ "CASE WHEN call_direction='IN' AND bridge_uuid IS NOT NULL THEN 1 ELSE 0 END inAnswered, "
	   				+ "CASE WHEN call_direction='OUT' AND bridge_uuid IS NOT NULL THEN 1 ELSE 0 END outAnswered, "
	   				+ "CASE WHEN call_direction='IN' AND bridge_uuid IS NULL  THEN 1 ELSE 0 END inNoAnswered, "
	   				+ "CASE WHEN call_direction='OUT' AND bridge_uuid IS NULL THEN 1 ELSE 0 END outNoAnswered, "
	   				+ "CASE WHEN call_direction='IN' AND bridge_uuid IS NOT NULL THEN talk_duration ELSE 0 END inTalkDuration, "
	   				+ "CASE WHEN call_direction='OUT' AND bridge_uuid IS NOT NULL THEN talk_duration ELSE 0 END outTalkDuration, "
	   				+ "CASE WHEN bridge_uuid IS NOT NULL THEN 1 ELSE 0 END AS Answered, "
	   				+ "CASE WHEN bridge_uuid IS NULL THEN 1 ELSE 0 END AS NoAnswered, "
	   				+ "duration, CASE WHEN bridge_uuid IS NOT NULL THEN duration - talk_duration ELSE duration END AS Ring_Duration, "
	   				+ "talk_duration, second10, second20, second30, second40, second50, second60 FROM agent_cdr"
	   				+ " WHERE " + agentCdrDateFilter + " " + agentCdrTimeFilter + " "+ agentFilter.toString() +") a GROUP BY agent_name, full_name ) a1 LEFT JOIN ("
	   				+ "SELECT user_name, SUM(LoginTime) AS LoginTime, SUM(BreakTime) AS BreakTime, "
	   				+ "SUM(ACWTime) AS ACWTime, SUM(UnserviceTime) AS UnserviceTime FROM (SELECT "
	   				+ "TO_TIMESTAMP(start_epoch)::date AS date, user_name, "
	   				+ "CASE WHEN status = 'Login' THEN end_epoch - start_epoch ELSE 0 END AS LoginTime, "
	   				+ "CASE WHEN status = 'Break' THEN end_epoch - start_epoch ELSE 0 END AS BreakTime, "
	   				+ "CASE WHEN status = 'ACW' THEN end_epoch - start_epoch ELSE 0 END AS ACWTime, "
	   				+ "CASE WHEN status = 'Start Call' THEN end_epoch - start_epoch ELSE 0 END AS UnserviceTime FROM user_status_details "
	   				+ "WHERE " +userStatusDetailsDateFilter + " " + userStatusDetailsTimeFilter + " "+ agentFilterUser.toString() +") a GROUP BY user_name ) b1 "
	   				+ "ON a1.agent_name = b1.user_name " + orderByClause;
	    }

	    // The '?' marks appear as date, time, agent in the agent_cdr WHERE clause and then again
	    // in the user_status_details WHERE clause. The list is therefore appended twice in that
	    // order. With a date range, a time range and three agents this gives 7 values per
	    // subquery, 14 in all.
	    params.addAll(dateParams);
	    params.addAll(timeParams);
	    params.addAll(agentParams);
	    params.addAll(dateParams);
	    params.addAll(timeParams);
	    params.addAll(agentParams);

	    return query;
	}


	public void exportReportToCsv1(SearchResultModel searchResultModel, OutputStream outputStream)  {

		String query="";		
		List<Object> params = new ArrayList<>();
		// Fills params as a side effect; both must be passed together to queryForList.
		query = buildQuery1(searchResultModel,"daily", params);

	    // Spring's queryForList returns each row as a map whose keys ignore case, so lower-case
	    // PostgreSQL column names still match selections such as "inTalkDuration". Database errors
	    // surface as unchecked DataAccessException and are not caught here. The query is logged
	    // only after it succeeds.
	    List<Map<String, Object>> rawData = jdbcTemplate.queryForList(query, params.toArray());
	    logger.info("sql query is :: {}", query); 

	    Map<String, String> headerMapping = getHeaderMapping();

	    // With no rows, the file holds only a "No Data" header and one message record, whatever
	    // columns were selected.
	    if (rawData.isEmpty()) {
	        // OutputStreamWriter without a charset uses the platform default encoding. Closing the
	        // writer in try-with-resources also closes the caller's outputStream.
	        try (BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream));
	             CSVPrinter csvPrinter = new CSVPrinter(writer, CSVFormat.DEFAULT.withHeader("No Data"))) {
	            try {
	                csvPrinter.printRecord("No matching records found");
	            } catch (IOException e) {
	                e.printStackTrace();
	            }
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
	        return;
	    }

	    // Header labels follow the order of getSelectedColumns, not the query's column order. A
	    // selected column missing from the mapping keeps its raw name as the label.
	    // getSelectedColumns must not be null.
	    try (BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream));
	         CSVPrinter csvPrinter = new CSVPrinter(writer, CSVFormat.DEFAULT.withHeader(
	                 searchResultModel.getSelectedColumns().stream()
	                     .map(col -> headerMapping.getOrDefault(col, col))
	                     .toArray(String[]::new)
	         ))) {

	        for (Map<String, Object> row : rawData) {
	            List<Object> formattedRow = new ArrayList<>();
	            for (String col : searchResultModel.getSelectedColumns()) {
	            	Object rawValue = row.get(col);

	            	// Null or non-numeric durations print as 00:00:00. Numeric ones are truncated
	            	// by longValue, so an Avg_TalkTime of 12.75 becomes 00:00:12.
	            	if (isDurationField(col)) {
	            	    if (rawValue == null) {
	            		    formattedRow.add("00:00:00");
	            		} else if (rawValue instanceof Number) {
                            formattedRow.add(formatSecondsToHHMMSS(((Number) rawValue).longValue()));
	            		} else {
	            		    formattedRow.add("00:00:00");
	            		}
	            	} else {
	            	    // Nulls from the LEFT JOIN or from unknown columns become empty strings.
	            	    formattedRow.add(rawValue != null ? rawValue : "");
	            	}
	            }
	            csvPrinter.printRecord(formattedRow);
	        }
	    } catch (IOException e) {
	        // IOExceptions while writing are only printed. A partially written file may already
	        // have reached the caller's stream.
	        e.printStackTrace();
	    }
	}
	
	public void exportReportToCsv2(SearchResultModel searchResultModel, OutputStream outputStream)  {

		String query="";		
		List<Object> params = new ArrayList<>();
		// Same flow as exportReportToCsv1, but with the per-agent summary query. A selected "date"
		// column finds no value in these rows.
		query = buildQuery1(searchResultModel,"summary", params);

	    List<Map<String, Object>> rawData = jdbcTemplate.queryForList(query, params.toArray());   
	    logger.info("sql query is :: {}", query);

	    Map<String, String> headerMapping = getHeaderMapping();   

	    if (rawData.isEmpty()) {
	        try (BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream));
	             CSVPrinter csvPrinter = new CSVPrinter(writer, CSVFormat.DEFAULT.withHeader("No Data"))) {
	            try {
	                csvPrinter.printRecord("No matching records found");
	            } catch (IOException e) {
	                e.printStackTrace();
	            }
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
	        return;
	    }

	    try (BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream));
	         CSVPrinter csvPrinter = new CSVPrinter(writer, CSVFormat.DEFAULT.withHeader(
	                 searchResultModel.getSelectedColumns().stream()
	                     .map(col -> headerMapping.getOrDefault(col, col))
	                     .toArray(String[]::new)
	         ))) {

	        for (Map<String, Object> row : rawData) {
	            List<Object> formattedRow = new ArrayList<>();
	            for (String col : searchResultModel.getSelectedColumns()) {
	            	Object rawValue = row.get(col);
	            	if (isDurationField(col)) {
	            	    if (rawValue == null) {
	            	        formattedRow.add("00:00:00");
	            	    } else if (rawValue instanceof Number) {
	            	    	formattedRow.add(formatSecondsToHHMMSS(((Number) rawValue).longValue()));
	            	    } else {
	            	        formattedRow.add("00:00:00");
	            	    }
	            	} else {
	            	    // Unlike exportReportToCsv1, a null non-duration value is passed to the
	            	    // CSV printer as null rather than replaced with an empty string.
	            	    formattedRow.add(rawValue);
	            	}
	            }
	            csvPrinter.printRecord(formattedRow);
	        }
	    } catch (IOException e) {
	        // As in exportReportToCsv1, write failures are only printed, and the output may be
	        // incomplete.
	        e.printStackTrace();
	    }
	}

}
