/*
 * Spring Data derives both epoch-range queries over CdrHistorical from the method names.
 */
package com.welrozo.db.telephony.archiving.repository;

import com.welrozo.db.telephony.archiving.entity.CdrHistorical;

import java.util.List;

import org.springframework.data.repository.CrudRepository;

public interface CdrHistoryRepository extends CrudRepository<CdrHistorical, Integer>{
	
	  /**
	   * Returns records lying wholly inside the range, inclusive: a record 100–200 matches 50..250
	   * but not 150..250.
	   */
	  List<CdrHistorical> findByStartEpochGreaterThanEqualAndEndEpochLessThanEqual(Long startEpoch, Long endEpoch);
	  /**
	   * Checks the start only, inclusive at both ends, so a record starting inside the range
	   * matches even if it ends later.
	   */
	  List<CdrHistorical> findByStartEpochBetween(Long startEpoch, Long endEpoch);

}
