/*
 * Spring Data CRUD repository for DepartmentEngineerTagging with Integer ids; it declares nothing
 * beyond the inherited CrudRepository methods.
 */
package com.welrozo.db.telephony.complaint.repository;

import com.welrozo.db.telephony.complaint.entity.DepartmentEngineerTagging;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface DepartmentEngineerTaggingRepository extends CrudRepository<DepartmentEngineerTagging, Integer> {

}
