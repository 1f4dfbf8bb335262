package com.welrozo.db.telephony.pbx.repository;

import com.welrozo.db.telephony.pbx.entity.Manufacturer;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

/**
 * The Interface ManufacturerRepository.
 */
@Repository
public interface ManufacturerRepository extends CrudRepository<Manufacturer, Integer> {

	
	/* (non-Javadoc)
	 * @see org.springframework.data.repository.CrudRepository#findById(java.lang.Object)
	 */
	Optional<Manufacturer> findById(Integer id);

	/**
	 * Find all by partialsearch.
	 *
	 * @param spec the spec
	 * @param pageable the pageable
	 * @return the page
	 */
	Page<Manufacturer> findAll(Specification spec , Pageable pageable);
	
	/**
	 * Find all.
	 *
	 * @param spec the spec
	 * @param sort the sort
	 * @return the list
	 */
	List<Manufacturer> findAll(Specification spec , Sort sort);

	/**
	 * Find all.
	 *
	 * @param spec the spec
	 * @return the list
	 */
	List<Manufacturer> findAll(Specification spec);

	
	
	
}
