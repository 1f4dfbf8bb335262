/*
 * Declares a fragment method that returns the summed billed seconds and call cost of the
 * ViewChannels rows matching a Specification.
 */
package com.welrozo.db.billing.main.repository;

import com.welrozo.db.billing.main.entity.view.ViewChannels;

import org.springframework.data.jpa.domain.Specification;

public interface CustomViewChannelsRepository {

    public Object[] findBillSecAndCallCostSum(Specification<ViewChannels> spec);
}
