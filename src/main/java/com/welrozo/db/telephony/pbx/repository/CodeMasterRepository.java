package com.welrozo.db.telephony.pbx.repository;

import com.welrozo.db.telephony.pbx.entity.ActionCodeList;
import com.welrozo.db.telephony.pbx.entity.CodeMaster;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;

public interface CodeMasterRepository extends CrudRepository<CodeMaster, Integer>{

	/**
	 * Returns ActionCodeList pages although the repository manages CodeMaster, so the
	 * specification must fit the type the query actually runs on.
	 */
	Page<ActionCodeList> findAll(Specification spec, Pageable pageable);
	

}
