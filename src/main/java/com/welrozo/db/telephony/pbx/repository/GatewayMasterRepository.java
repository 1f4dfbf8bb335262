/*
 * Spring Data repository for GatewayMaster rows keyed by Integer id; it offers
 * Specification-filtered reads, either paged, sorted or plain, plus a lookup of many gateways by
 * code at once.
 */
package com.welrozo.db.telephony.pbx.repository;

import com.welrozo.db.telephony.pbx.entity.GatewayMaster;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface GatewayMasterRepository extends CrudRepository<GatewayMaster, Integer> {

	
	Page<GatewayMaster> findAll(Specification spec , Pageable pageable);
	
	List<GatewayMaster> findAll(Specification spec , Sort sort);

	List<GatewayMaster> findAll(Specification spec);

	/**
	 * Runs one IN query on gwCode; codes with no row are simply absent, so the result can be
	 * shorter than the list given.
	 */
	List<GatewayMaster> findByGwCodeIn(List<String> gwcode);
}
