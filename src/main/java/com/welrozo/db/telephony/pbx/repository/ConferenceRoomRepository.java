/*
 * Spring Data queries for conference rooms: derived lookups by room name, creator, DID mapping and
 * access code, a JPQL maximum id, a Specification-filtered page, and two native SQL reads against
 * the pbx.m_conferenceroom table.
 */
package com.welrozo.db.telephony.pbx.repository;

import com.welrozo.db.telephony.pbx.entity.ConferenceRoom;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;

public interface ConferenceRoomRepository extends CrudRepository<ConferenceRoom, Integer> {
    /**
     * Returns null, not zero, when no rooms exist, since MAX over an empty table yields no value.
     */
    @Query("SELECT MAX(c.id) FROM ConferenceRoom c")
    Integer findMaxId();
    Optional<ConferenceRoom> findByRoomName(String roomName);
    Optional<ConferenceRoom> findById(Integer id);
    Page<ConferenceRoom> findAll(Specification spec, Pageable pageable);
    List<ConferenceRoom> findAll();
    List<ConferenceRoom> findByCreatedBy(String createdBy);
    List<ConferenceRoom> findByDidMapping(String didMapping);
    List<ConferenceRoom> findByAccessCode(String accessCode);
    /**
     * Native SQL keeps only rooms whose meeting_status is 0 or 1, newest createdon first.
     */
    @Query(value = "SELECT * FROM pbx.m_conferenceroom WHERE meeting_status IN (0, 1) order by createdon desc", nativeQuery = true)
    List<ConferenceRoom> findAllWithMeetingStatus();
    @Query(value = "SELECT * FROM pbx.m_conferenceroom WHERE accessCode=:accessCode", nativeQuery = true)
    ConferenceRoom getData(String accessCode);
}
