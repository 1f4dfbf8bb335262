/*
 * Spring Data repository for ChangePassword rows, with lookups by user, by creator and by missing
 * uuid.
 */
package com.welrozo.db.users.main.repository;

import com.welrozo.db.users.main.entity.ChangePassword;

import java.util.List;
import java.util.Optional;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ChangePasswordRepository extends CrudRepository<ChangePassword, Integer> {
    /**
     * Spring Data fails with an exception if more than one row matches this user id.
     */
    Optional<ChangePassword> findByUserId(Integer id);

    /**
     * Newest records first, since ids are sorted in descending order.
     */
    List<ChangePassword> findAllByUserIdOrderByIdDesc(Long userId);

    List<ChangePassword> findAllByCreatedByOrderByIdAsc(String createdBy);

    List<ChangePassword> findByUuidIsNull();
}
