/*
 * CRUD access to IVRFile rows keyed by String, with lookups by file name or file group.
 */
package com.welrozo.db.telephony.pbx.repository;

import com.welrozo.db.telephony.pbx.entity.IVRFile;

import java.util.Optional;

import org.springframework.data.repository.CrudRepository;

public interface IVRFileRepository extends CrudRepository<IVRFile, String> {

	
	Optional<IVRFile> findByFileName(String fileName);
	
	
	/**
	 * Because it returns Optional, two files in one group make the call fail.
	 */
	Optional<IVRFile> findByFileGroup(String filegrp);
	
}
