/*
 * Reads voice logger rows, keyed by a string id, by start-time range combined with caller or
 * destination number, by file name, or by Specification. It also updates backup and status columns
 * in place with JPQL.
 */
package com.welrozo.db.billing.main.repository;

import com.welrozo.db.billing.main.entity.VoiceLogger;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
public interface VoiceLoggerRepository extends CrudRepository<VoiceLogger, String> {

	Page<VoiceLogger> findAll(Specification spec, Pageable pageable);
	List<VoiceLogger> findAll(Specification spec, Sort sort);

	List<VoiceLogger> findAll(Specification spec);

	/**
	 * Between is inclusive at both ends, so a range of 100 to 200 matches start times of exactly
	 * 100 and 200.
	 */
	List<VoiceLogger> findByStartTimeBetween(Long startTime, Long endTime);

	List<VoiceLogger> findByStartTimeBetweenAndCallerIdNumber(Long startTime, Long endTime, String callerIdNumber);

	List<VoiceLogger> findByStartTimeBetweenAndDestinationNumber(Long startTime, Long endTime,
			String destinationNumber);

	/**
	 * The last two arguments bound callerIdNumber as a text range, so callerIdNumber must fall
	 * between them when compared as strings.
	 */
	List<VoiceLogger> findByStartTimeBetweenAndCallerIdNumberBetween(Long startTime, Long endTime,
			String callerIdNumber, String destinationNumber);

	/**
	 * Returns each distinct coralApp value, which may include null.
	 */
	@Query("SELECT DISTINCT v.coralApp FROM VoiceLogger v")
	List<String> findDistinctRecordingFileTypes();

	/**
	 * Sets backupPath from the first argument and backupStatus from the second. As a bulk update
	 * it bypasses entities already loaded in the persistence context, which keep their old values
	 * until reloaded.
	 */
	@Transactional
	@Modifying
	@Query("UPDATE VoiceLogger v SET v.backupPath = ?1, v.backupStatus = ?2 WHERE v.id=?3")
	void updateStatusB(String status1, String status2, String id);

	@Transactional
	@Modifying
	@Query("UPDATE VoiceLogger v SET v.status = ?1 WHERE v.id=?2")
	void updateStatusD(String status, String id);



	List<VoiceLogger> findByRecordFilename(String value);


}
