/*
 * Spring Data repository for UserStatus, keyed by Long.
 */
package com.welrozo.db.telephony.uc.repository;

import com.welrozo.db.telephony.uc.entity.UserStatus;

import java.util.List;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface UserStatusRepository extends CrudRepository<UserStatus, Long> {
    /**
     * Returns the whole table as a List.
     */
    List<UserStatus> findAll();
}
