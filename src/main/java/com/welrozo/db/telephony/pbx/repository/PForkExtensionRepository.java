package com.welrozo.db.telephony.pbx.repository;

import com.welrozo.db.telephony.pbx.entity.PForkExtension;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;

/**
 * The Interface PForkExtensionRepository.
 */
public interface PForkExtensionRepository extends CrudRepository<PForkExtension, Integer> {

	/**
	 * Find all.
	 *
	 * @param sort the sort
	 * @return the list
	 */
	List<PForkExtension> findAll(Sort sort);

	/**
	 * Find all.
	 *
	 * @param spec     the spec
	 * @param pageable the pageable
	 * @return the page
	 */
	Page<PForkExtension> findAll(Specification spec, Pageable pageable);

	/**
	 * Find by extension and sunday.
	 *
	 * @param extn the extn
	 * @param day  the day
	 * @return the list
	 */
	List<PForkExtension> findByExtensionAndSunday(String extn, Integer day);

	/**
	 * Find by extension and monday.
	 *
	 * @param extn the extn
	 * @param day  the day
	 * @return the list
	 */
	List<PForkExtension> findByExtensionAndMonday(String extn, Integer day);

	/**
	 * Find by extension and tuesday.
	 *
	 * @param extn the extn
	 * @param day  the day
	 * @return the list
	 */
	List<PForkExtension> findByExtensionAndTuesday(String extn, Integer day);

	/**
	 * Find by extension and wednesday.
	 *
	 * @param extn the extn
	 * @param day  the day
	 * @return the list
	 */
	List<PForkExtension> findByExtensionAndWednesday(String extn, Integer day);

	/**
	 * Find by extension and thursday.
	 *
	 * @param extn the extn
	 * @param day  the day
	 * @return the list
	 */
	List<PForkExtension> findByExtensionAndThursday(String extn, Integer day);

	/**
	 * Find by extension and friday.
	 *
	 * @param extn the extn
	 * @param day  the day
	 * @return the list
	 */
	List<PForkExtension> findByExtensionAndFriday(String extn, Integer day);

	/**
	 * Find by extension and saturday.
	 *
	 * @param extn the extn
	 * @param day  the day
	 * @return the list
	 */
	List<PForkExtension> findByExtensionAndSaturday(String extn, Integer day);



	/**
	 * Find all.
	 *
	 * @param spec Specification
	 * @param sort the sort
	 * @return the list
	 */
	List<PForkExtension> findAll(Specification spec, Sort sort);

	/**
	 * Find all.
	 *
	 * @param spec Specification
	 * @return the list
	 */
	List<PForkExtension> findAll(Specification spec);
}
