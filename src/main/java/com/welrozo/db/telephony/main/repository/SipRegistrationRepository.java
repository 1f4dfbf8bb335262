/*
 * Spring Data repository for SipRegistrations keyed by String, with a full list and a lookup by
 * sipuser.
 */
package com.welrozo.db.telephony.main.repository;

import com.welrozo.db.telephony.main.entity.SipRegistrations;

import java.util.List;
import java.util.Optional;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface SipRegistrationRepository extends CrudRepository<SipRegistrations, String> {
    /**
     * Empty Optional when no row matches.
     */
    Optional<SipRegistrations> findBySipuser(String sipuser);

    @Override
    List<SipRegistrations> findAll();
}
