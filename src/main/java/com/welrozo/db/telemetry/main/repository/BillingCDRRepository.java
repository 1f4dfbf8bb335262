/*
 * Reads billing call records from the billing_cdr table for the telemetry reports. Spring Data
 * supplies the CRUD and Specification lookups. On top of these the interface declares JPQL queries
 * for distinct gateway names, native PostgreSQL queries that total calls per gateway, inbound
 * gateway, extension, caller or department, and two per-call listings. Several aggregates first
 * group per entity and per calendar day, taking the day from start_epoch in the session time zone,
 * and then sum those daily rows into one row per entity. Native results are positional Object[]
 * rows, so the SELECT column order is the contract with callers.
 */
package com.welrozo.db.telemetry.main.repository;

import com.welrozo.db.telemetry.main.entity.BillingCDR;
import com.welrozo.service.telemetry.main.billingCDR.model.BillingCDRGatewayModel;

import java.time.LocalDate;
import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface BillingCDRRepository extends JpaRepository<BillingCDR, Long> , JpaSpecificationExecutor<BillingCDR> {

	/**
	 * Returns one page of records matching the Specification, with the Pageable setting page
	 * number, size and sort. Because the result is a Page, Spring Data also runs a count query
	 * with the same conditions to fill in the total.
	 */
	Page<BillingCDR> findAll(Specification<BillingCDR> spec, Pageable pageable);

	/**
	 * Returns every matching record as one list in the given Sort order, with no paging and no
	 * count query.
	 */
	public List<BillingCDR> findAll(Specification<BillingCDR> spec, Sort sort);

	/**
	 * Returns every matching record in one unpaged list, in no defined order.
	 */
	public List<BillingCDR> findAll(Specification<BillingCDR> spec);

	/**
	 * Builds one BillingCDRGatewayModel per distinct outbound gateway through the JPQL constructor
	 * expression. Null gateways and those that are empty or only spaces are left out. TRIM appears
	 * only in the filter, so values that differ by surrounding spaces come back as separate
	 * entries. There is no ORDER BY, so list order is whatever the database returns.
	 */
	@Query("SELECT DISTINCT new com.welrozo.service.telemetry.main.billingCDR.model.BillingCDRGatewayModel(b.coralGateway) "
			+ "FROM BillingCDR b WHERE b.coralGateway IS NOT NULL AND TRIM(b.coralGateway) <> ''")
    List<BillingCDRGatewayModel> findDistinctGateways();
	
	/**
	 * Works like findDistinctGateways but reads coralInBoundGateway. It returns one model per
	 * distinct non-blank inbound gateway, unordered, built with the same single-argument
	 * constructor.
	 */
	@Query("SELECT DISTINCT new com.welrozo.service.telemetry.main.billingCDR.model.BillingCDRGatewayModel(b.coralInBoundGateway) "
			+ "FROM BillingCDR b WHERE b.coralInBoundGateway IS NOT NULL AND TRIM(b.coralInBoundGateway) <> ''")
	List<BillingCDRGatewayModel> findDistinctInBoundGateways();
	
	/**
	 * Returns one page of per-gateway totals, sorted by gateway name ascending, as 11 columns: the
	 * gateway, a count and cost for each of INTERCOM, LOCAL, STD and ISD, then total_call and
	 * total_cost. The inner query turns each record into 1/0 flags and per-type cost so the outer
	 * SUMs count and total each type. total_call counts only records whose call_type is not null,
	 * while total_cost sums cost over every record. A null date or gateway makes COALESCE compare
	 * the column with itself, which still drops records whose start_epoch is null. With limit 20
	 * and offset 40 the query returns gateways 41 to 60.
	 */
	@Query(value = "SELECT * FROM ("
			+ "    SELECT coral_gateway,"
			+ "        SUM(intercom_call) AS intercom_call,"
			+ "        SUM(intercom_cost) AS intercom_cost,"
			+ "        SUM(local_call) AS local_call,"
			+ "        SUM(local_cost) AS local_cost,"
			+ "        SUM(std_call) AS std_call,"
			+ "        SUM(std_cost) AS std_cost,"
			+ "        SUM(isd_call) AS isd_call,"
			+ "        SUM(isd_cost) AS isd_cost,"
			+ "        COUNT(total_call) AS total_call,"
			+ "        SUM(total_cost) AS total_cost"
			+ "    FROM ("
			+ "        SELECT coral_gateway,"
			+ "            CAST(" + "                to_timestamp(start_epoch) AS DATE"
			+ "            ) AS call_date,"
			+ "            CASE WHEN call_type = 'INTERCOM' THEN 1 ELSE 0 END AS intercom_call,"
			+ "            CASE WHEN call_type = 'INTERCOM' THEN cost ELSE 0 END AS intercom_cost,"
			+ "            CASE WHEN call_type = 'LOCAL' THEN 1 ELSE 0 END AS local_call,"
			+ "            CASE WHEN call_type = 'LOCAL' THEN cost ELSE 0 END AS local_cost,"
			+ "            CASE WHEN call_type = 'STD' THEN 1 ELSE 0 END AS std_call,"
			+ "            CASE WHEN call_type = 'STD' THEN cost ELSE 0 END AS std_cost,"
			+ "            CASE WHEN call_type = 'ISD' THEN 1 ELSE 0 END AS isd_call,"
			+ "            CASE WHEN call_type = 'ISD' THEN cost ELSE 0 END AS isd_cost,"
			+ "            call_type AS total_call,"
			+ "            cost AS total_cost"
			+ "        FROM billing_cdr WHERE COALESCE(coral_gateway , '') <> ''"
			+ "    ) a"
			+ "    WHERE a.call_date >= COALESCE(:fromDate, a.call_date)"
			+ "      AND a.call_date <= COALESCE(:toDate, a.call_date)"
			+ "      AND a.coral_gateway = COALESCE(:gateway, a.coral_gateway)"
			+ "    GROUP BY a.coral_gateway"
			+ " ) x ORDER BY coral_gateway ASC LIMIT :limit OFFSET :offset", nativeQuery = true)
	List<Object[]> fetchAsc(
			@Param("fromDate") LocalDate fromDate, 
			@Param("toDate") LocalDate toDate,
			@Param("gateway") String gateway, 
			@Param("limit") int limit, 
			@Param("offset") int offset);
	
	/**
	 * Has the same columns and totals as fetchAsc but sorts by gateway name descending and writes
	 * the optional filters as ':param IS NULL OR condition'. With a null date bound, this form
	 * keeps records whose start_epoch is null, which fetchAsc's COALESCE form excludes, so the two
	 * can page over different record sets. Gateways are unique after grouping, so LIMIT and OFFSET
	 * give non-overlapping pages while the data stays unchanged.
	 */
	@Query(value = "SELECT * FROM ("
			+ "    SELECT"
			+ "        coral_gateway,"
			+ "        SUM(intercom_call) AS intercom_call,"
			+ "        SUM(intercom_cost) AS intercom_cost,"
			+ "        SUM(local_call) AS local_call,"
			+ "        SUM(local_cost) AS local_cost,"
			+ "        SUM(std_call) AS std_call,"
			+ "        SUM(std_cost) AS std_cost,"
			+ "        SUM(isd_call) AS isd_call,"
			+ "        SUM(isd_cost) AS isd_cost,"
			+ "        COUNT(total_call) AS total_call,"
			+ "        SUM(total_cost) AS total_cost"
			+ "    FROM ("
			+ "        SELECT"
			+ "            coral_gateway,"
			+ "            CAST(" + "                to_timestamp(start_epoch) AS DATE"
			+ "            ) AS call_date,"
			+ "            CASE WHEN call_type = 'INTERCOM' THEN 1 ELSE 0 END AS intercom_call,"
			+ "            CASE WHEN call_type = 'INTERCOM' THEN cost ELSE 0 END AS intercom_cost,"
			+ "            CASE WHEN call_type = 'LOCAL' THEN 1 ELSE 0 END AS local_call,"
			+ "            CASE WHEN call_type = 'LOCAL' THEN cost ELSE 0 END AS local_cost,"
			+ "            CASE WHEN call_type = 'STD' THEN 1 ELSE 0 END AS std_call,"
			+ "            CASE WHEN call_type = 'STD' THEN cost ELSE 0 END AS std_cost,"
			+ "            CASE WHEN call_type = 'ISD' THEN 1 ELSE 0 END AS isd_call,"
			+ "            CASE WHEN call_type = 'ISD' THEN cost ELSE 0 END AS isd_cost,"
			+ "            call_type AS total_call,"
			+ "            cost AS total_cost"
			+ "        FROM billing_cdr WHERE COALESCE(coral_gateway , '') <> ''"
			+ "    ) a"
			+ "    WHERE (:fromDate IS NULL OR a.call_date >= :fromDate)"
			+ "      AND (:toDate IS NULL OR a.call_date <= :toDate)"
			+ "      AND (:gateway IS NULL OR a.coral_gateway = :gateway)"
			+ "    GROUP BY a.coral_gateway"
			+ " ) x ORDER BY coral_gateway DESC LIMIT :limit OFFSET :offset", nativeQuery = true)
	List<Object[]> fetchDesc(
			@Param("fromDate") LocalDate fromDate, 
			@Param("toDate") LocalDate toDate,
			@Param("gateway") String gateway, 
			@Param("limit") int limit, 
			@Param("offset") int offset);
	
    /**
     * Totals are first grouped per inbound gateway and day, then summed across the days. The Avg
     * columns divide the summed durations by the summed call counts over the whole range.
     * NULLIF leaves an average null when its divisor is zero. The date filter runs after the
     * daily grouping, on whole days.
     */
    @Query(value = "SELECT \r\n"
        + "    coral_inboundgateway,\r\n"
        + "    SUM(TotalCall) AS TotalCall,\r\n"
        + "    SUM(Answered) AS Answered,\r\n"
        + "    SUM(UnAnswered) AS UnAnswered,\r\n"
        + "    SUM(RingDuration) AS RingDuration,\r\n"
        + "    ROUND(CAST(SUM(RingDuration) AS numeric) / NULLIF(SUM(TotalCall), 0), 2) AS AvgRingDuration,\r\n"
        + "    SUM(TalkDuration) AS TalkDuration,\r\n"
        + "    ROUND(CAST(SUM(TalkDuration) AS numeric) / NULLIF(SUM(Answered), 0), 2) AS AvgCallDuration\r\n"
        + "FROM (\r\n"
        + "    SELECT \r\n"
        + "        coral_inboundgateway,\r\n"
        + "        CAST(\r\n"
        + "            to_timestamp(start_epoch) AS DATE\r\n"
        + "        ) AS call_date,\r\n"
        + "        COUNT(*) AS TotalCall,\r\n"
        + "        COUNT(CASE WHEN call_connected = 'true' THEN 1 END) AS Answered,\r\n"
        + "        COUNT(CASE WHEN call_connected = 'false' THEN 1 END) AS UnAnswered,\r\n"
        + "        SUM(ring_duration) AS RingDuration,\r\n"
        + "        SUM(talk_duration) AS TalkDuration\r\n"
        + "    FROM billing_cdr \r\n"
        + " WHERE COALESCE(coral_inboundgateway , '') <> ''"
        + "    GROUP BY coral_inboundgateway, call_date\r\n"
        + ") a\r\n"
        + "WHERE a.call_date >= COALESCE(:fromDate, a.call_date)\r\n"
        + "  AND a.call_date <= COALESCE(:toDate, a.call_date)\r\n"
        + "  AND a.coral_inboundgateway = COALESCE(:inBoundGateway, a.coral_inboundgateway)\r\n"
        + "GROUP BY a.coral_inboundgateway\r\n"
        + "ORDER BY a.coral_inboundgateway"
        , nativeQuery = true)
    List<Object[]> getInboundSummary(
            @Param("fromDate") LocalDate fromDate,
            @Param("toDate") LocalDate toDate,
            @Param("inBoundGateway") String inBoundGateway
    );
    
    /**
     * Per-extension totals for inbound and internal calls to 'phone' destinations with no feature
     * code. As in getInboundSummary, the Avg columns are averages over the whole range. The search is a
     * case-insensitive substring match applied before grouping; extension is an exact match
     * applied after it. CAST on the date parameters lets the database type a null binding. Sorting
     * applies only when sortBy is 'extension' or 'totalCall' and sortDir is exactly 'asc' or
     * 'desc'; any other value leaves the order undefined.
     */
    @Query(value = "SELECT \r\n"
            + "    a.Extension_No,\r\n"
            + "    SUM(a.TotalCall) AS TotalCall,\r\n"
            + "    SUM(a.Answered) AS Answered,\r\n"
            + "    SUM(a.UnAnswered) AS UnAnswered,\r\n"
            + "    SUM(a.RingDuration) AS RingDuration,\r\n"
            + "    ROUND(CAST(SUM(a.RingDuration) AS numeric) / NULLIF(SUM(a.TotalCall), 0), 2) AS AvgRingDuration,\r\n"
            + "    SUM(a.CallDuration) AS CallDuration,\r\n"
            + "    ROUND(CAST(SUM(a.CallDuration) AS numeric) / NULLIF(SUM(a.Answered), 0), 2) AS AvgCallDuration\r\n"
            + "FROM (\r\n"
            + "    SELECT \r\n"
            + "        destination_number AS Extension_No,\r\n"
            + "        COUNT(*) AS TotalCall,\r\n"
            + "        COUNT(CASE WHEN call_connected = 'true' THEN 1 END) AS Answered,\r\n"
            + "        COUNT(CASE WHEN call_connected = 'false' THEN 1 END) AS UnAnswered,\r\n"
            + "        SUM(ring_duration) AS RingDuration,\r\n"
            + "        SUM(talk_duration) AS CallDuration,\r\n"
            + "        CAST(\r\n"
            + "            to_timestamp(start_epoch)AS DATE\r\n"
            + "        ) AS call_date\r\n"
            + "    FROM billing_cdr\r\n"
            + "    WHERE coral_call_direction IN ('IN','INT') \r\n"
            + "      AND (coral_featurecode IS NULL OR coral_featurecode = '')\r\n"
            + "      AND destination_extension_type = 'phone'\r\n"
            + "      AND (:search IS NULL OR destination_number ILIKE CONCAT('%', :search, '%'))\r\n"
            + "    GROUP BY destination_number, call_date \r\n"
            + ") a\r\n"
            + "WHERE \r\n"
            + "    (CAST(:fromDate AS DATE) IS NULL OR a.call_date >= CAST(:fromDate AS DATE))\r\n"
            + "    AND (CAST(:toDate AS DATE) IS NULL OR a.call_date <= CAST(:toDate AS DATE))\r\n"
            + "    AND (:extension IS NULL OR a.Extension_No = :extension)\r\n"
            + "GROUP BY a.Extension_No\r\n"
            + "ORDER BY \r\n"
            + "    CASE WHEN :sortBy = 'extension' AND :sortDir = 'asc' THEN a.Extension_No END ASC,\r\n"
            + "    CASE WHEN :sortBy = 'extension' AND :sortDir = 'desc' THEN a.Extension_No END DESC,\r\n"
            + "    CASE WHEN :sortBy = 'totalCall' AND :sortDir = 'asc' THEN SUM(a.TotalCall) END ASC,\r\n"
            + "    CASE WHEN :sortBy = 'totalCall' AND :sortDir = 'desc' THEN SUM(a.TotalCall) END DESC"
            + " "
            , nativeQuery = true)
    List<Object[]> getExtensionSummary(
        @Param("fromDate") LocalDate fromDate,
        @Param("toDate") LocalDate toDate,
        @Param("extension") String extension,
        @Param("search") String search,
        @Param("sortBy") String sortBy,
        @Param("sortDir") String sortDir
    );
    
    /**
     * Returns per-caller totals, sorted by caller, for outgoing and internal calls (OUT or INT)
     * from 'phone' extensions with no feature code. The 11 columns are caller_id_number, a count
     * and cost per INTERCOM, LOCAL, STD and ISD, then TotalCall and TotalCost. Unlike fetchAsc,
     * both totals cover only records that have a call_type. search is a case-insensitive substring
     * applied before grouping; callerId is an exact match and the dates bound whole days, both
     * applied after it. Two LOCAL calls costing 1.5 and 2.0 plus one ISD call costing 10 give
     * LocalCost 3.5, ISDCost 10, TotalCall 3 and TotalCost 13.5.
     */
    @Query(value = "SELECT \r\n"
    		+ "  caller_id_number,\r\n"
    		+ "  SUM(IntercomCall) AS IntercomCall,\r\n"
    		+ "  SUM(IntercomCost) AS IntercomCost,\r\n"
    		+ "  SUM(LocalCall) AS LocalCall,\r\n"
    		+ "  SUM(LocalCost) AS LocalCost,\r\n"
    		+ "  SUM(STDCall) AS STDCall,\r\n"
    		+ "  SUM(STDCost) AS STDCost,\r\n"
    		+ "  SUM(ISDCall) AS ISDCall,\r\n"
    		+ "  SUM(ISDCost) AS ISDCost,\r\n"
    		+ "  SUM(TotalCall) AS TotalCall,\r\n"
    		+ "  SUM(TotalCost) AS TotalCost\r\n"
    		+ "FROM (\r\n"
    		+ "  	SELECT \r\n"
    		+ "    	caller_id_number,\r\n"
    		+ "			CAST(" + "				to_timestamp(start_epoch) AS DATE"
    		+ "			) AS call_date,\r\n"
    		+ "    	COUNT(CASE WHEN call_type = 'INTERCOM' THEN 1 END) AS IntercomCall,\r\n"
    		+ "    	SUM(CASE WHEN call_type = 'INTERCOM' THEN cost ELSE 0 END) AS IntercomCost,\r\n"
    		+ "    	COUNT(CASE WHEN call_type = 'LOCAL' THEN 1 END) AS LocalCall,\r\n"
    		+ "    	SUM(CASE WHEN call_type = 'LOCAL' THEN cost ELSE 0 END) AS LocalCost,\r\n"
    		+ "    	COUNT(CASE WHEN call_type = 'STD' THEN 1 END) AS STDCall,\r\n"
    		+ "    	SUM(CASE WHEN call_type = 'STD' THEN cost ELSE 0 END) AS STDCost,\r\n"
    		+ "    	COUNT(CASE WHEN call_type = 'ISD' THEN 1 END) AS ISDCall,\r\n"
    		+ "    	SUM(CASE WHEN call_type = 'ISD' THEN cost ELSE 0 END) AS ISDCost,\r\n"
    		+ "    	COUNT(CASE WHEN call_type IS NOT NULL THEN 1 END) AS TotalCall,\r\n"
    		+ "    	SUM(CASE WHEN call_type IS NOT NULL THEN cost ELSE 0 END) AS TotalCost\r\n"
    		+ "    FROM billing_cdr\r\n"
    		+ "    WHERE coral_call_direction IN ('OUT','INT')\r\n"
    		+ "	AND  caller_extension_type = 'phone'\r\n"
    		+ "	  AND (:search IS NULL OR caller_id_number ILIKE CONCAT('%', :search, '%'))\r\n"
    		+ "      \r\n"
    		+ "	AND (coral_featurecode IS NULL OR coral_featurecode = '')\r\n"
    		+ "GROUP BY caller_id_number, call_date\r\n"
    		+ "	) a\r\n"
    		+ "WHERE\r\n"
    		+ "	(CAST(:fromDate AS DATE) IS NULL OR a.call_date >= CAST(:fromDate AS DATE))\r\n"
    		+ "    AND (CAST(:toDate AS DATE) IS NULL OR a.call_date <= CAST(:toDate AS DATE))\r\n"
    		+ "    and (:callerId IS NULL OR a.caller_id_number = :callerId)\r\n"
    		+ "GROUP BY caller_id_number\r\n"
    		+ "ORDER BY caller_id_number"    		
    	            , nativeQuery = true)
    	    List<Object[]> getCallerSummary(
    	    		@Param("fromDate") LocalDate fromDate,
    	            @Param("toDate") LocalDate toDate,
    	            @Param("callerId") String callerId,
    	            @Param("search") String search
    	    );
    
    /**
     * Lists individual calls into 'phone' extensions (IN or INT, no feature code) as 11 columns.
     * These are destination as extension_no, start time as 'YYYY-MM-DD HH24:MI:SS' text, caller
     * number as called_no, type, durations, direction, feature code, connected, transfer agent,
     * and transfer. connected is 'YES' only when call_connected is 'true', so null gives 'NO';
     * transfer is 'YES' when the agent is non-empty. callerId and callType are case-insensitive
     * substrings. A non-empty extension must also equal destination_number exactly, which its
     * substring clause cannot loosen. ORDER BY call_date uses the fixed-width, year-first text,
     * which sorts chronologically, newest first within each extension.
     */
    @Query(value = "SELECT \r\n"
    		+ "  destination_number AS extension_no,\r\n"
    		+ "  to_char(to_timestamp(start_epoch), 'YYYY-MM-DD HH24:MI:SS') AS call_date,\r\n"
    		+ "  caller_id_number AS called_no,\r\n"
    		+ "  call_type,\r\n"
    		+ "  talk_duration,\r\n"
    		+ "  ring_duration,\r\n"
    		+ "  coral_call_direction,\r\n"
    		+ "  coral_featurecode,\r\n"
    		+ "  CASE WHEN call_connected = 'true' THEN 'YES' ELSE 'NO' END AS connected,\r\n"
    		+ "  transfer_agent,\r\n"
    		+ "  CASE WHEN transfer_agent IS NULL OR transfer_agent = '' THEN 'NO' ELSE 'YES' END AS transfer\r\n"
    		+ "FROM billing_cdr\r\n"
    		+ "WHERE coral_call_direction IN ('IN','INT')\r\n"
    		+ "  AND destination_extension_type = 'phone'\r\n"
    		+ "  AND (coral_featurecode IS NULL OR coral_featurecode = '')\r\n"
    		+ "  AND (\r\n"
    		+ "        :callerId IS NULL \r\n"
    		+ "        OR caller_id_number ILIKE CONCAT('%', :callerId, '%')\r\n"
    		+ "      )\r\n"
    		+ "  AND (\r\n"
    		+ "        :extension IS NULL \r\n"
    		+ "        OR destination_number ILIKE CONCAT('%', :extension, '%')\r\n"
    		+ "      )\r\n"
    		+ "  AND (\r\n"
    		+ "        :callType IS NULL \r\n"
    		+ "        OR call_type ILIKE CONCAT('%', :callType, '%')\r\n"
    		+ "      )"
    		+ " AND ( "
    		+ "COALESCE(:extension, '') = '' OR destination_number = :extension "
    		+ ")\r\n"
    		+ "  AND (\r\n"
    		+ "        CAST(:fromDate AS DATE) IS NULL \r\n"
    		+ "        OR CAST(to_timestamp(start_epoch) AS DATE) >= CAST(:fromDate AS DATE)\r\n"
    		+ "      )\r\n"
    		+ "  AND (\r\n"
    		+ "        CAST(:toDate AS DATE) IS NULL \r\n"
    		+ "        OR CAST(to_timestamp(start_epoch) AS DATE) <= CAST(:toDate AS DATE)\r\n"
    		+ "      )\r\n"
    		+ "ORDER BY destination_number, call_date DESC"
		            , nativeQuery = true)
		    List<Object[]> extensionDetailsIn(
		    		@Param("fromDate") LocalDate fromDate,
		            @Param("toDate") LocalDate toDate,
		            @Param("extension") String extension,
		            @Param("callerId") String callerId,
		            @Param("callType") String callType
		    );
    
    /**
     * Returns per-department, per-caller totals for outgoing and internal calls from 'phone'
     * extensions with no feature code. The 13 columns are department_code, department_name and
     * caller_id_number, followed by the same count, cost and total columns as getCallerSummary.
     * Here every filter, dates included, runs before the daily grouping. deptCode and deptName are
     * case-insensitive substrings through LOWER, while callerIdNumber is a case-sensitive
     * substring. Records with a null department code or name drop out when that filter is given
     * and otherwise form their own group. With no ORDER BY, row order is not defined.
     */
    @Query(value = "select department_code, department_name, caller_id_number,\r\n"
    		+ "       sum(IntercomCall) as IntercomCall,\r\n"
    		+ "       sum(IntercomCost) as IntercomCost,\r\n"
    		+ "       sum(LocalCall) as LocalCall,\r\n"
    		+ "       sum(LocalCost) as LocalCost,\r\n"
    		+ "       sum(STDCall) as STDCall,\r\n"
    		+ "       sum(STDCost) as STDCost,\r\n"
    		+ "       sum(ISDCall) as ISDCall,\r\n"
    		+ "       sum(ISDCost) as ISDCost,\r\n"
    		+ "       sum(TotalCall) as TotalCall,\r\n"
    		+ "       sum(TotalCost) as TotalCost\r\n"
    		+ "from (\r\n"
    		+ "     SELECT department_code, department_name, caller_id_number,\r\n"
    		+ "            CAST(to_timestamp(start_epoch) AS date) AS call_date,\r\n"
    		+ "            COUNT(CASE WHEN call_type = 'INTERCOM' THEN 1 END) AS IntercomCall,\r\n"
    		+ "            SUM(CASE WHEN call_type = 'INTERCOM' THEN cost ELSE 0 END) AS IntercomCost,\r\n"
    		+ "            COUNT(CASE WHEN call_type = 'LOCAL' THEN 1 END) AS LocalCall,\r\n"
    		+ "            SUM(CASE WHEN call_type = 'LOCAL' THEN cost ELSE 0 END) AS LocalCost,\r\n"
    		+ "            COUNT(CASE WHEN call_type = 'STD' THEN 1 END) AS STDCall,\r\n"
    		+ "            SUM(CASE WHEN call_type = 'STD' THEN cost ELSE 0 END) AS STDCost,\r\n"
    		+ "            COUNT(CASE WHEN call_type = 'ISD' THEN 1 END) AS ISDCall,\r\n"
    		+ "            SUM(CASE WHEN call_type = 'ISD' THEN cost ELSE 0 END) AS ISDCost,\r\n"
    		+ "            COUNT(CASE WHEN call_type IS NOT NULL THEN 1 END) AS TotalCall,\r\n"
    		+ "            SUM(CASE WHEN call_type IS NOT NULL THEN cost ELSE 0 END) AS TotalCost\r\n"
    		+ "     FROM billing_cdr\r\n"
    		+ "     WHERE coral_call_direction in ('OUT','INT')\r\n"
    		+ "       AND caller_extension_type = 'phone'\r\n"
    		+ "       AND (coral_featurecode is null or coral_featurecode='')\r\n"
    		+ "    AND (:deptCode IS NULL OR LOWER(department_code) LIKE LOWER(CONCAT('%', :deptCode, '%')))\r\n"
    		+ "     AND (:deptName IS NULL OR LOWER(department_name) LIKE LOWER(CONCAT('%', :deptName, '%')))\r\n"
    		+ "     AND (:callerIdNumber IS NULL OR caller_id_number LIKE CONCAT('%', :callerIdNumber, '%'))\r\n"
    		+ "       AND (CAST(:fromDate AS date) IS NULL OR CAST(to_timestamp(start_epoch) AS date) >= CAST(:fromDate AS date))\r\n"
    		+ "       AND (CAST(:toDate AS date) IS NULL OR CAST(to_timestamp(start_epoch) AS date) <= CAST(:toDate AS date))\r\n"
    		+ "     GROUP BY department_code, department_name, caller_id_number, call_date\r\n"
    		+ " ) a\r\n"
    		+ "group by department_code, department_name, caller_id_number\r\n"
    		+ "\r\n"
    		+ "  "
    	            , nativeQuery = true)
    	    List<Object[]> getDepartmentSummaryReport(
    	            @Param("deptCode") String deptCode,
    	            @Param("deptName") String deptName,
    	            @Param("callerIdNumber") String callerIdNumber,
    	            @Param("fromDate") LocalDate fromDate,
    	            @Param("toDate") LocalDate toDate
    	    );
    
    /**
     * Lists individual outgoing and internal calls that have a call_type, from 'phone' extensions
     * with no feature code. The 11 columns are id, department code and name, caller, start time as
     * DDMMYY HH24MISS text (14:05:09 becomes 140509 after the six date digits), destination, type,
     * direction, talk duration, pulse and cost. callType is an exact, case-sensitive match; the
     * department filters are case-insensitive substrings, and callerId and destinationNumber are
     * case-sensitive ones. Sorting on numeric start_epoch rather than the day-first text keeps
     * each caller's calls newest first. PostgreSQL folds the unquoted camel-case aliases to lower
     * case.
     */
    @Query(value = "SELECT "
    		+ " id, "
    		+ "department_code AS departmentCode, "
    		+ "department_name AS departmentName, "
    		+ "caller_id_number AS callerIdNumber, "
    		+ "to_char(to_timestamp(start_epoch), 'DDMMYY HH24MISS') AS datetimeIst, "
    		+ "destination_number AS destinationNumber, "
    		+ "call_type AS callType, "
    		+ "coral_call_direction AS coralCallDirection, "
    		+ "talk_duration AS talkDuration, "
      		+ "pulse, "
      		+ "cost "
      		+ "FROM billing_cdr "
      		+ "WHERE coral_call_direction IN ('OUT','INT') "
      		+ "AND caller_extension_type = 'phone' "
      		+ "AND (coral_featurecode IS NULL OR coral_featurecode = '') "
    		+ "AND call_type IS NOT NULL "
    		+ "AND (:departmentCode IS NULL OR LOWER(department_code) LIKE LOWER(CONCAT('%', :departmentCode, '%'))) "
    		+ "AND (:departmentName IS NULL OR LOWER(department_name) LIKE LOWER(CONCAT('%', :departmentName, '%'))) "
    		+ "AND (:callerId IS NULL OR caller_id_number LIKE CONCAT('%', :callerId, '%')) "
    		+ "AND (:callType IS NULL OR call_type = :callType) "
    		+ "AND (:destinationNumber IS NULL OR destination_number LIKE CONCAT('%', :destinationNumber, '%')) "
    		+ "AND (CAST(:fromDate AS date) IS NULL OR CAST(to_timestamp(start_epoch) AS date) >= CAST(:fromDate AS date)) "
    		+ "AND (CAST(:toDate AS date) IS NULL OR CAST(to_timestamp(start_epoch) AS date) <= CAST(:toDate AS date)) "
    		+ "ORDER BY department_code, department_name, caller_id_number, start_epoch desc"
            , nativeQuery = true)
    List<Object[]> getDepartmentDetailsReport(
            @Param("departmentCode") String departmentCode,
            @Param("departmentName") String departmentName,
            @Param("callerId") String callerId,
            @Param("callType") String callType,
            @Param("destinationNumber") String destinationNumber,
            @Param("fromDate") LocalDate fromDate,
            @Param("toDate") LocalDate toDate
    );

}
