/*
 * Reads UC notifications by integer id or by UC user, either all of a user's rows or exactly one.
 */
package com.welrozo.db.billing.main.repository;

import com.welrozo.db.billing.main.entity.UcNotification;

import java.util.List;
import java.util.Optional;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface UcNotificationRepository extends CrudRepository<UcNotification, Integer> {

	List<UcNotification> findAllByUcUser(String string);

	Optional<UcNotification> findById(Integer entityId);

    /**
     * The Optional form fails if the user has more than one row. findAllByUcUser returns them all.
     */
    Optional<UcNotification> findByUcUser(String ucUser);
}
