/*
 * Gives basic create, read, update and delete for ActionCodeList rows keyed by an Integer id, with
 * no extra queries.
 */
package com.welrozo.db.telephony.pbx.repository;

import com.welrozo.db.telephony.pbx.entity.ActionCodeList;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ActionCodeListRepository extends CrudRepository<ActionCodeList, Integer>{

}
