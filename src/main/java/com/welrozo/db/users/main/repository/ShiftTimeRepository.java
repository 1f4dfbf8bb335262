/*
 * Spring Data repository for ShiftTime rows, with specification queries in paged, sorted and
 * unsorted forms, plus lookups by name and by time range.
 */
package com.welrozo.db.users.main.repository;

import com.welrozo.db.users.main.entity.ShiftTime;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ShiftTimeRepository extends CrudRepository<ShiftTime, Integer> {
    Page<ShiftTime> findAll(Specification specification, Pageable pageable);

    List<ShiftTime> findAll(Specification specification, Sort sort);

    List<ShiftTime> findAll(Specification shiftTime);

    List<ShiftTime> findByName(String name);

    /**
     * Keeps only shifts that lie wholly inside the range, with both ends inclusive. For example,
     * from 100 to 200 includes a shift of 100–200 but not one of 90–150.
     */
    @Query("SELECT s FROM ShiftTime s WHERE s.fromDateTime >= :fromDate AND s.toDateTime <= :toDate")
    List<ShiftTime> findByDateRange(Long fromDate, Long toDate);
}
