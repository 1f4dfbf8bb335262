/*
 * Spring Data repository for GatewayController rows keyed by Integer id; callers fetch one
 * controller by gateway code, or many, either unfiltered or filtered by a JPA Specification with
 * optional paging or sorting.
 */
package com.welrozo.db.telephony.pbx.repository;

import com.welrozo.db.telephony.pbx.entity.GatewayController;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

	/**
	 * The Interface GatewayControllerRepository.
	 */
	@Repository
public interface GatewayControllerRepository  extends CrudRepository<GatewayController, Integer>   {

	
	 /**
	  * Derived query on gatewayCode; it returns null when no row matches, and more than one match
	  * makes the call fail instead of picking one.
	  */
	 GatewayController findByGatewayCode(String code);
	


	/* (non-Javadoc)
	 * @see org.springframework.data.repository.CrudRepository#findAll()
	 */
	List<GatewayController> findAll();


	/**
	 * The Specification builds the WHERE clause, and the Pageable sets page, size and order, so
	 * the Page also reports the total match count.
	 */
	Page<GatewayController> findAll(Specification spec, Pageable pageable);

	List<GatewayController> findAll(Specification spec, Sort sort);

	List<GatewayController> findAll(Specification spec);

	

	
	
	
	


	

	
}
