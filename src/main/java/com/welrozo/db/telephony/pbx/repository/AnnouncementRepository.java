/*
 * Keeps Announcement rows by an Integer id and adds one paged lookup filtered by a Specification.
 */
package com.welrozo.db.telephony.pbx.repository;

import com.welrozo.db.telephony.pbx.entity.Announcement;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface AnnouncementRepository extends CrudRepository<Announcement, Integer> {

	/**
	 * The Pageable sets page number, size and sort; the returned Page also carries the total count
	 * of matches.
	 */
	Page<Announcement> findAll(Specification spec, Pageable pageable);

}
