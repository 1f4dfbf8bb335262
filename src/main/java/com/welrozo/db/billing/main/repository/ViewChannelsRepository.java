/*
 * Queries ViewChannels rows by billing UUID, by UUID plus an exact start time, or by
 * Specification. Its custom fragment adds the summed billSec and callCost for a Specification.
 */
package com.welrozo.db.billing.main.repository;

import com.welrozo.db.billing.main.entity.view.ViewChannels;

import java.time.LocalDateTime;
import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ViewChannelsRepository extends JpaRepository<ViewChannels, Integer>,CustomViewChannelsRepository{
	/**
	 * Rows come newest start time first, so index 0 is the row with the latest start for the UUID.
	 */
	List<ViewChannels> findByBillingUuidOrderByStartStampDesc(String cdruuId);

	List<ViewChannels> findByBillingUuidAndStartStamp( String cdruuId, LocalDateTime starttime);

	Page<ViewChannels> findAll(Specification spec, Pageable pageable);

	List<ViewChannels> findAll(Specification spec, Sort sort);

	List<ViewChannels> findAll(Specification spec);
}
