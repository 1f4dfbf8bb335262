/*
 * Query methods for scheduled conferences by room, access code, creator, scheduled date and
 * status, plus a JPQL maximum id and Specification filtering with paging or sorting. Single-result
 * lookups return Optional, and Spring Data fails the call with a result-size error if more than
 * one row matches.
 */
package com.welrozo.db.telephony.pbx.repository;

import com.welrozo.db.telephony.pbx.entity.ConfigureConference;

import java.time.LocalDate;
import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;

public interface ConfigureConferenceRepository extends CrudRepository<ConfigureConference, Integer> {
    @Query("SELECT MAX(c.id) FROM ConfigureConference c")
    Integer findMaxId();
    Optional<ConfigureConference> findByRoomId(Integer roomId);
    boolean existsById(Integer id);
    Optional<ConfigureConference> findById(Integer id);
    Optional<ConfigureConference> findByAccessCode(String accessCode);
    /**
     * Keeps dates on or after the given day whose status differs from excludeStatus, earliest
     * first; rows with a null status fail the SQL inequality and are dropped.
     */
    List<ConfigureConference> findByScheduledDateGreaterThanEqualAndStatusNotOrderByScheduledDateAsc(LocalDate date, String excludeStatus);
    List<ConfigureConference> findByScheduledDate(LocalDate date);

    /**
     * Between includes both ends, so passing the same day as start and end returns that day's
     * conferences, in date order.
     */
    List<ConfigureConference> findAllByScheduledDateBetweenOrderByScheduledDate(
            LocalDate startDate,
            LocalDate endDate
    );
    List<ConfigureConference> findAllByScheduledDateGreaterThanEqualOrderByScheduledDate(LocalDate startDate);

    List<ConfigureConference> findByCreatedByAndStatusNot(String createdBy, String status);
    Optional<ConfigureConference> findByRoomIdAndStatusNot(Integer roomId, String status);
    Page<ConfigureConference> findAll(Specification spec, Pageable pageable);
    List<ConfigureConference> findAll(Specification spec, Sort sort);

}
