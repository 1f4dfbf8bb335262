/*
 * Stores OperatorDailyBreakTime records under an ACDSummaryCompositeKey and looks one up by agent,
 * queue and record epoch.
 */
package com.welrozo.db.telemetry.main.repository;

import com.welrozo.db.telemetry.main.entity.OperatorDailyBreakTime;
import com.welrozo.db.telemetry.main.key.ACDSummaryCompositeKey;

import java.util.Optional;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface OperatorDailyBreakTimeRepository extends CrudRepository<OperatorDailyBreakTime, ACDSummaryCompositeKey> {

    /**
     * All three arguments must match. If more than one row matches, the call throws
     * IncorrectResultSizeDataAccessException instead of returning.
     */
    Optional<OperatorDailyBreakTime>findByAgentNameAndQueueAndRecordEpoch(String agentName, String queue, Long recordEpoch);

}
