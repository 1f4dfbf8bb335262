/*
 * Spring Data repository for Taxonomy rows keyed by Integer, with a paged Specification query and
 * a lookup by category.
 */
package com.welrozo.db.telephony.pbx.repository;

import com.welrozo.db.telephony.pbx.entity.Taxonomy;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface TaxonomyRepository extends CrudRepository<Taxonomy, Integer>{
	public Page<Taxonomy> findAll(Specification spec, Pageable pageable);

	/**
	 * Derived query that returns every Taxonomy whose category equals the argument, or an empty
	 * list.
	 */
	public List<Taxonomy> findByCategory(String category);
}
