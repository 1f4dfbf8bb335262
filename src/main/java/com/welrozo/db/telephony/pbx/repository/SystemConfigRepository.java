package com.welrozo.db.telephony.pbx.repository;

import com.welrozo.db.telephony.pbx.entity.SystemConfig;

import java.util.List;
import java.util.Optional;

import javax.persistence.QueryHint;

import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.jpa.repository.QueryHints;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

/**
 * The Interface SystemConfigRepository.
 */
@Repository
public interface SystemConfigRepository extends CrudRepository<SystemConfig, Integer> {

	/**
	 * Find by id.
	 *
	 * @param id the id
	 * @return the optional
	 */
	Optional<SystemConfig> findById(Integer id);

	/**
	 * This returns a List rather than the inherited Iterable.
	 */
	List<SystemConfig> findAll();

	/**
	 * The gen_random_uuid database function gives every row a new updateId in one statement,
	 * bypassing the persistence context. It runs from entity listeners while an insert or flush is
	 * under way, so it must not flush the session itself.
	 */
	@Modifying
	@Transactional
	@QueryHints(@QueryHint(name = "org.hibernate.flushMode", value = "COMMIT"))
	@Query("UPDATE SystemConfig a SET a.updateId = FUNCTION('gen_random_uuid')")
	void updateUUID();

	/**
	 * This copies the current updateId of each row into syncId, so it must run after updateUUID
	 * for the two ids to match.
	 */
	@Modifying
	@Transactional
	@Query("UPDATE SystemConfig s SET s.syncId = s.updateId")
	void updateSyncIdFromUpdateId();
}
