/*
 * Spring Data repository for Subscriber entities keyed by their Integer id.
 */
package com.welrozo.db.telephony.main.repository;

import com.welrozo.db.telephony.main.entity.Subscriber;

import java.util.List;
import java.util.Optional;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface SubscriberRepository extends CrudRepository<Subscriber, Integer> {
    @Override
    List<Subscriber> findAll();

    /**
     * Empty when the pair is absent; more than one matching row makes the call fail.
     */
    Optional<Subscriber> findByUsernameAndDomain(String username, String domain);

    /**
     * Matches the username across all domains.
     */
    List<Subscriber> findByUsername(String username);

    /**
     * Runs as one bulk delete statement.
     */
    void deleteAllInBatch();
}
