/*
 * CRUD access to PredefinedMessages rows by Integer id, plus paged Specification search and
 * listing by message type.
 */
package com.welrozo.db.telephony.pbx.repository;

import com.welrozo.db.telephony.pbx.entity.PredefinedMessages;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;

public interface PredefinedMessagesRepository extends CrudRepository<PredefinedMessages,Integer> {
	
	
	 Page<PredefinedMessages> findAll(Specification spec , Pageable pageable);


	/**
	 * Exact match on the type property; when nothing matches it returns an empty list, never null.
	 */
	List<PredefinedMessages> findByType(String type);

}
