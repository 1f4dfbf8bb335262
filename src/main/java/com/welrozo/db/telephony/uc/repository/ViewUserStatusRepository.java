/*
 * Spring Data repository for the read-only ViewUserStatus view.
 */
package com.welrozo.db.telephony.uc.repository;

import com.welrozo.db.telephony.uc.entity.view.ViewUserStatus;

import java.util.List;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ViewUserStatusRepository extends CrudRepository<ViewUserStatus, Long> {

    List<ViewUserStatus> findAll();

    /**
     * The result is a List, so a profile may have zero or several status rows.
     */
    List<ViewUserStatus> findByProfileId(String profileId);
}
