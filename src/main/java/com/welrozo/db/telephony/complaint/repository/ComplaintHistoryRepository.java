/*
 * Spring Data CRUD repository for ComplaintHistory keyed by Integer id, limited to the inherited
 * CrudRepository methods.
 */
package com.welrozo.db.telephony.complaint.repository;

import com.welrozo.db.telephony.complaint.entity.ComplaintHistory;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ComplaintHistoryRepository extends CrudRepository<ComplaintHistory, Integer> {

}
