/*
 * Exposes BillingCdrOutgoingView rows, keyed by Long, through CrudRepository plus three filter
 * queries that take a caller-built Specification. The overloads differ only in how results come
 * back: one page, a sorted list or an unordered list.
 */
package com.welrozo.db.telemetry.main.repository;

import com.welrozo.db.telemetry.main.entity.view.BillingCdrOutgoingView;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface BillingCdrOutgoingViewRepository extends CrudRepository<BillingCdrOutgoingView, Long>  {

    /**
     * Page size, offset and order come from the Pageable, and the returned Page also carries the
     * total number of matches.
     */
    Page<BillingCdrOutgoingView>findAll(Specification<BillingCdrOutgoingView> filterSpec, Pageable page);

    List<BillingCdrOutgoingView>findAll(Specification<BillingCdrOutgoingView> filterSpec, Sort sort);

    List<BillingCdrOutgoingView> findAll(Specification<BillingCdrOutgoingView> filterSpec);

}
