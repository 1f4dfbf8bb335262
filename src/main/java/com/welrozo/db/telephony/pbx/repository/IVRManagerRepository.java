/*
 * CRUD access to IVRManager rows by Integer id, plus a listing of entries in one IVR group.
 */
package com.welrozo.db.telephony.pbx.repository;

import com.welrozo.db.telephony.pbx.entity.IVRManager;

import java.util.List;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface IVRManagerRepository extends CrudRepository<IVRManager, Integer>{
	
	
	/**
	 * Returns every entry with the exact ivrGroup value, or an empty list when none match.
	 */
	List<IVRManager> findByIvrGroup(String ivrGroup);

}
