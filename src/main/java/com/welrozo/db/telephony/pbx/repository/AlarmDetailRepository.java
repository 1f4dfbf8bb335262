/*
 * Queries AlarmDetail rows by id, by phone number, or by a Specification filter whose results come
 * paged, sorted or whole.
 */
package com.welrozo.db.telephony.pbx.repository;

import com.welrozo.db.telephony.pbx.entity.AlarmDetail;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface AlarmDetailRepository extends CrudRepository<AlarmDetail, Integer> {

	@Override
	Optional<AlarmDetail> findById(Integer id);

	/**
	 * Returns every alarm detail for the phone number, or an empty list when none match.
	 */
	List<AlarmDetail> findAllByPhoneNumber(String phoneNumber);

	Page<AlarmDetail> findAll(Specification spec, Pageable pageable);

	/**
	 * Uses the same filter without paging, so every match is loaded at once in the Sort's order.
	 */
	List<AlarmDetail> findAll(Specification spec, Sort sort);

	List<AlarmDetail> findAll(Specification spec);
}
