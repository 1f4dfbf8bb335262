package com.welrozo.db.telephony.pbx.repository;

import com.welrozo.db.telephony.pbx.entity.InboundGateway;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

/**
 * The Interface InboundGatewayRepository.
 */
@Repository
public interface InboundGatewayRepository extends CrudRepository<InboundGateway, Integer> {

	
	/**
	 * Find all.
	 *
	 * @param spec the spec
	 * @param pageable the pageable
	 * @return the page
	 */
	Page<InboundGateway> findAll(Specification spec , Pageable pageable);
	
	/**
	 * Find all.
	 *
	 * @param spec the spec
	 * @param sort the sort
	 * @return the list
	 */
	List<InboundGateway> findAll(Specification spec , Sort sort);

	/**
	 * Find all.
	 *
	 * @param spec the spec
	 * @return the list
	 */
	List<InboundGateway> findAll(Specification spec);
	
	

	
	

}
