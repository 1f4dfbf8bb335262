/*
 * Queries ViewChannelsV1 rows by billing UUID, by UUID with an exact start time, or by
 * Specification. It also carries the custom sum fragment.
 */
package com.welrozo.db.billing.main.repository;

import com.welrozo.db.billing.main.entity.view.ViewChannelsV1;

import java.time.LocalDateTime;
import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ViewChannelRepositoryV1 extends JpaRepository<ViewChannelsV1, Integer>,CustomViewChannelsRepository{

	/**
	 * The latest start time comes first.
	 */
	List<ViewChannelsV1> findByBillingUuidOrderByStartStampDesc(String cdruuId);

	List<ViewChannelsV1> findByBillingUuidAndStartStamp(String cdruuId, LocalDateTime starttime);

	Page<ViewChannelsV1> findAll(Specification spec, Pageable pageable);

	List<ViewChannelsV1> findAll(Specification spec, Sort sort);

	List<ViewChannelsV1> findAll(Specification spec);
}
