/*
 * Reads IVRLanguage entities (Integer id) through JpaRepository, which adds flush and
 * list-returning methods beyond CrudRepository, plus a primary-only listing and Specification
 * filtering.
 */
package com.welrozo.db.coralapps.callcenter.repository;

import com.welrozo.db.coralapps.callcenter.entity.IVRLanguage;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.jpa.repository.JpaRepository;

public interface IVRLanguageRepository extends JpaRepository<IVRLanguage, Integer>{
	
	/**
	 * Only rows whose isPrimary is true, ordered by languageName from A to Z.
	 */
	List<IVRLanguage> findByIsPrimaryIsTrueOrderByLanguageNameAsc();
	List<IVRLanguage> findAll();
	Page<IVRLanguage> findAll(Specification spec,Pageable pageable);

	List<IVRLanguage> findAll(Specification spec, Sort sort);

}
