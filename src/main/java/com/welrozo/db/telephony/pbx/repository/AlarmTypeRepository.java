/*
 * Looks up AlarmType rows by id, by alarm code, or by a Specification filter whose results come
 * paged, sorted or unpaged.
 */
package com.welrozo.db.telephony.pbx.repository;

import com.welrozo.db.telephony.pbx.entity.AlarmType;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;

public interface AlarmTypeRepository extends CrudRepository<AlarmType, Integer> {

	@Override
	Optional<AlarmType> findById(Integer id);

	/**
	 * Returns empty when no row has the code; if more than one row matches, Spring Data throws
	 * rather than choosing one.
	 */
	Optional<AlarmType> findByAlarmCode(String alarmCode);

	Page<AlarmType> findAll(Specification spec, Pageable pageable);

	List<AlarmType> findAll(Specification spec, Sort sort);

	/**
	 * Loads all matches with no paging and no set order.
	 */
	List<AlarmType> findAll(Specification spec);
}
