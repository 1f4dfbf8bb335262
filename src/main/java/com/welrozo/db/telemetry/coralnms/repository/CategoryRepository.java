/*
 * Gives Category lookups a List-returning findAll and a paged search filtered by a Specification.
 */
package com.welrozo.db.telemetry.coralnms.repository;

import com.welrozo.db.telemetry.coralnms.entity.Category;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface CategoryRepository extends CrudRepository<Category, Integer> {

    /**
     * Narrows CrudRepository's Iterable return to List, so callers can index and stream the result
     * directly.
     */
    @Override
    List<Category> findAll();

    Page<Category> findAll(Specification<Category> spec, Pageable pageable);
}
