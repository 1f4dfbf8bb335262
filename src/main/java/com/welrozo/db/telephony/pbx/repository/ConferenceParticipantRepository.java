/*
 * Finds ConferenceParticipant rows by id, by conferrer id (with participant type or
 * moderator-record flag), by name, by extension with access code, or through a paged Specification
 * filter.
 */
package com.welrozo.db.telephony.pbx.repository;

import com.welrozo.db.telephony.pbx.entity.ConferenceParticipant;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ConferenceParticipantRepository extends CrudRepository<ConferenceParticipant, Integer> {

	@Override
	List<ConferenceParticipant> findAll();
	
	@Override
	Optional<ConferenceParticipant> findById(Integer id);

	/**
	 * Assumes one participant for each pair of conferrer and type; duplicates make this lookup
	 * throw.
	 */
	Optional<ConferenceParticipant> findByConfigureConferrerIdAndParticipantType(Integer configureConferrerId, Integer participantType);

	Page<ConferenceParticipant> findAll(Specification spec, Pageable pageable);

	/**
	 * Runs only an existence check, which is true when the conferrer already has a row for this
	 * extension.
	 */
	boolean existsByConfigureConferrerIdAndExtensions(Integer configureConferrerId, String extension);

	List<ConferenceParticipant> findByConfigureConferrerId(Integer configureConferrerId);
	
	List<ConferenceParticipant> findByConfigureConferrerIdAndIsModeratorRecord(Integer configureConferrerId, Integer isModeratorRecord);
	
	List<ConferenceParticipant> findByParticipantName(String participantName);
	
	/**
	 * Matches on both extensions and accessCode, so a wrong code gives an empty result.
	 */
	Optional<ConferenceParticipant> findByExtensionsAndAccessCode(String Extension, String accessCode);

}
