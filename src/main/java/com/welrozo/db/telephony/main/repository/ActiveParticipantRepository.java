/*
 * Spring Data repository for ActiveParticipant keyed by String, with findAll narrowed to return a
 * List and a lookup by activeDepartment.
 */
package com.welrozo.db.telephony.main.repository;

import com.welrozo.db.telephony.main.entity.ActiveParticipant;

import java.util.List;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ActiveParticipantRepository extends CrudRepository<ActiveParticipant, String> {
    @Override
    List<ActiveParticipant> findAll();

    List<ActiveParticipant> findByActiveDepartment(String activeDepartment);
}
