/*
 * Manages CategoryService entities by Long id, returning lists rather than iterables and paging
 * through Specification filters.
 */
package com.welrozo.db.telemetry.main.repository;

import com.welrozo.db.telemetry.main.entity.CategoryService;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface CategoryServiceRepository extends CrudRepository<CategoryService, Long> {

    /**
     * Narrows CrudRepository's Iterable return type to List, so callers get every stored row as an
     * indexable list.
     */
    List<CategoryService> findAll();

    Optional<CategoryService> findById(Long id);

    /**
     * Only the page chosen by the Pageable is returned, along with the total match count.
     */
    Page<CategoryService>findAll(Specification<CategoryService> filterSpec, Pageable page);

}
