/*
 * Reads BillingCdrInboundGatewayView rows, keyed by String, through CrudRepository and
 * Specification filters built by callers.
 */
package com.welrozo.db.telemetry.main.repository;

import com.welrozo.db.telemetry.main.entity.view.BillingCdrInboundGatewayView;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;

public interface BillingInBoundCdrGatewayRepositoryView extends CrudRepository<BillingCdrInboundGatewayView,String> {

    /**
     * Returns one page of matches per call, with the Pageable setting size, offset and sort; the
     * Page also reports the full match count.
     */
    Page<BillingCdrInboundGatewayView>findAll(Specification<BillingCdrInboundGatewayView> filterSpec, Pageable page);

    /**
     * Returns every match, ordered by the given Sort and not paged, so a broad filter loads all
     * matching rows at once.
     */
    List<BillingCdrInboundGatewayView> findAll(Specification<BillingCdrInboundGatewayView> filterSpec, Sort sort);

    List<BillingCdrInboundGatewayView> findAll(Specification<BillingCdrInboundGatewayView> filterSpec);


}
