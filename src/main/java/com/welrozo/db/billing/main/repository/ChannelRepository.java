/*
 * Pages Channel rows through a Specification. It also lists a user's channels that match an exact
 * missed-call value.
 */
package com.welrozo.db.billing.main.repository;

import com.welrozo.db.billing.main.entity.Channel;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ChannelRepository extends CrudRepository<Channel, Integer> {
    Page<Channel> findAll(Specification spec, Pageable pageable);
    /**
     * Both arguments are equality tests. A null ucMissedCall matches rows where that column is
     * null.
     */
    List<Channel> findByUcUserAndUcMissedCall(String ucUser, Integer ucMissedCall);

}
