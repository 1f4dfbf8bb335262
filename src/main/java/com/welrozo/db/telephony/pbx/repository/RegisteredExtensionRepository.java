/*
 * Repository for RegisteredExtension, keyed by String, exposing a single native query that lists
 * the rows for one conference.
 */
package com.welrozo.db.telephony.pbx.repository;

import com.welrozo.db.telephony.pbx.entity.view.RegisteredExtension;

import java.util.List;

import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface RegisteredExtensionRepository extends CrudRepository<RegisteredExtension, String>{

	/**
	 * Native SQL binds ?1 to conference_no and reads mcx_conference_status directly, so that
	 * table's columns must fit what RegisteredExtension maps.
	 */
	@Query(value = "select * from mcx_conference_status where conference_no = ?1", nativeQuery = true)
	List<RegisteredExtension> getNotifiedList(String conference_no);

}
