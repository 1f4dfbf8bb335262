/*
 * Stores broadcast message details keyed by an integer id. It adds a paged search through a
 * Specification and a lookup of the largest id in use.
 */
package com.welrozo.db.billing.main.repository;

import com.welrozo.db.billing.main.entity.BroadcastMessageDetail;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;

public interface BroadcastMessageDetailRepository extends CrudRepository<BroadcastMessageDetail,Integer> {

    Optional<BroadcastMessageDetail> findById(int entityId);

    List<BroadcastMessageDetail> findAll();

    /**
     * Returns null, not zero, when the table has no rows, because JPQL max over an empty set is
     * null.
     */
    @Query("SELECT max(b.id) FROM BroadcastMessageDetail b")
    Integer getMaxId();

    Page<BroadcastMessageDetail> findAll(Specification spec, Pageable pageable);
}
