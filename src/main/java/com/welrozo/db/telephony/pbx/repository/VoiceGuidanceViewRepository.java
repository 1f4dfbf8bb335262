/*
 * Spring Data repository for VoiceGuidanceView keyed by String, offering a paged query filtered by
 * a JPA Specification.
 */
package com.welrozo.db.telephony.pbx.repository;

import com.welrozo.db.telephony.pbx.entity.view.VoiceGuidanceView;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface VoiceGuidanceViewRepository extends CrudRepository<VoiceGuidanceView, String>{
	
	public Page<VoiceGuidanceView> findAll(Specification specification, Pageable pageable); 

}
