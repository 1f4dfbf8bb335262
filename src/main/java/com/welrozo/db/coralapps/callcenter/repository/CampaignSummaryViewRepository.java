/*
 * Reads CampaignSummaryView rows keyed by Long id; callers pass a Specification that decides which
 * rows match, then choose paged, sorted or plain results.
 */
package com.welrozo.db.coralapps.callcenter.repository;

import com.welrozo.db.coralapps.callcenter.entity.view.CampaignSummaryView;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface CampaignSummaryViewRepository extends CrudRepository<CampaignSummaryView, Long>{
	
	Page<CampaignSummaryView> findAll(Specification spec,Pageable pageable);
	
	/**
	 * Sort applies to the whole result; no page limit is set here.
	 */
	List<CampaignSummaryView> findAll(Specification spec, Sort sort);
	
	List<CampaignSummaryView> findAll(Specification spec);

}
