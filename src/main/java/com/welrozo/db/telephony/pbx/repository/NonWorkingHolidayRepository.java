/*
 * Repository for NonWorkingHoliday rows, each marked either by a day number or a date value; it
 * finds or deletes them by either field, searches by Specification, and lists rows where a field
 * is set.
 */
package com.welrozo.db.telephony.pbx.repository;

import com.welrozo.db.telephony.pbx.entity.NonWorkingHoliday;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;

public interface NonWorkingHolidayRepository extends CrudRepository<NonWorkingHoliday, Integer> {

	Page<NonWorkingHoliday> findAll(Specification spec, Pageable pageable);
	
	List<NonWorkingHoliday> findAll(Specification spec, Sort sort);

	List<NonWorkingHoliday> findAll(Specification spec);

	/**
	 * Exact match on the Long date value.
	 */
	List<NonWorkingHoliday> findByDate(Long date);

	/**
	 * Returns the same rows as findByDay; the All prefix does not change the derived query.
	 */
	List<NonWorkingHoliday> findAllByDay(Integer day);

	/**
	 * Derived delete: it loads the matching rows and removes each one, which needs a transaction
	 * from the caller because this method declares none.
	 */
	void deleteAllByDay(Integer day);

	List<NonWorkingHoliday> findByDay(Integer day);
	
	/**
	 * Same as deleteAllByDay, but it matches on date.
	 */
	void deleteAllByDate(Long date);
	
	/**
	 * Native SQL on pbx.non_working_holiday; a day of 0 is treated as unset just like NULL.
	 */
	@Query(value = "SELECT * FROM pbx.non_working_holiday WHERE day IS NOT NULL AND day <> 0", nativeQuery = true)
    List<NonWorkingHoliday> findAllWithDayFilled();
	
	/**
	 * Only NULL counts as unset here, so any stored date passes.
	 */
	@Query(value = "SELECT * FROM pbx.non_working_holiday WHERE date IS NOT NULL", nativeQuery = true)
	List<NonWorkingHoliday> findAllWithDateFilled();


}
