/*
 * Reads feature code history for one extension, either all of it or only entries whose createdOn
 * falls within a caller-given numeric range.
 */
package com.welrozo.db.telephony.pbx.repository;

import com.welrozo.db.telephony.pbx.entity.FeatureCodeHistory;

import java.util.List;

import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface FeatureCodeHistoryRepository extends CrudRepository<FeatureCodeHistory, Integer> {
    List<FeatureCodeHistory> findByExtension(String extension);

    /**
     * BETWEEN includes both bounds, and createdOn is compared as a raw Long, so both bounds must
     * use the same unit as that field.
     */
    @Query("SELECT f FROM FeatureCodeHistory f WHERE f.extension = :extension AND f.createdOn BETWEEN :startOfDay AND :endOfDay")
    List<FeatureCodeHistory> findTodayByExtension(
            @Param("extension") String extension,
            @Param("startOfDay") Long startOfDay,
            @Param("endOfDay") Long endOfDay
    );
}
