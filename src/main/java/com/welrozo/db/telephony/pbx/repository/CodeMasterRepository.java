package com.welrozo.db.telephony.pbx.repository;

import com.welrozo.db.telephony.pbx.entity.CodeMaster;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;

public interface CodeMasterRepository extends CrudRepository<CodeMaster, Integer>{

	/**
	 * Returns CodeMaster pages, the type the query runs on, so the specification must fit
	 * CodeMaster.
	 */
	Page<CodeMaster> findAll(Specification spec, Pageable pageable);
	

}
