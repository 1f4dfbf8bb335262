/*
 * Sums billSec and callCost over ViewChannels rows with one Criteria aggregate query. The caller's
 * Specification supplies the filters, and rows whose billSec or callCost is not above zero are
 * dropped.
 */
package com.welrozo.db.billing.main.repository;

import com.welrozo.db.billing.main.entity.view.ViewChannels;

import javax.persistence.EntityManager;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;
import javax.persistence.criteria.Selection;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.data.jpa.domain.Specification;

public class CustomViewChannelsRepositoryImpl implements CustomViewChannelsRepository {

    private final EntityManager entityManager;

    /**
     * Injects the EntityManager qualified as billingEntityManagerFactory, so the query runs in
     * that persistence unit.
     */
    public CustomViewChannelsRepositoryImpl(@Qualifier("billingEntityManagerFactory") EntityManager entityManager) {
        this.entityManager = entityManager;
    }

    /**
     * Returns [sum of billSec, sum of callCost]. The aggregate always yields one row, and both
     * sums are null when no row qualifies. The spec must not be null. For example, rows (30, 0.5),
     * (0, 0.2) and (60, 1.0) give [90, 1.5], because the middle row fails billSec > 0.
     */
    @Override
    public Object[] findBillSecAndCallCostSum(Specification<ViewChannels> spec) {
        CriteriaBuilder cb = entityManager.getCriteriaBuilder();
        CriteriaQuery<Object[]> query = cb.createQuery(Object[].class);

        // Define the FROM clause
        Root<ViewChannels> root = query.from(ViewChannels.class);

        // Apply dynamic filters using the Specification
        Predicate predicate = spec.toPredicate(root, query, cb);

        // Add the billSec and callCost > 0 conditions
        Predicate billSecCondition = cb.greaterThan(root.get("billSec"), 0);
        // Both conditions are ANDed with the Specification. A call with talk time but zero cost is
        // therefore left out of both sums.
        Predicate callCostCondition = cb.greaterThan(root.get("callCost"), 0);

        // Combine with the existing predicate
        Predicate combinedPredicate = cb.and(new Predicate[]{predicate, billSecCondition, callCostCondition});

        // Define the SELECT clause
        query.multiselect(new Selection[]{
                cb.sum(root.get("billSec")),
                cb.sum(root.get("callCost"))
        }).where(combinedPredicate);

        // Execute the query and return the result
        return entityManager.createQuery(query).getSingleResult();
    }
}
