/*
 * Plain CRUD access to DirectoryList rows keyed by String, with no query methods beyond those
 * inherited.
 */
package com.welrozo.db.telephony.pbx.repository;

import com.welrozo.db.telephony.pbx.entity.view.DirectoryList;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface DirectoryListRepository extends CrudRepository<DirectoryList, String> {
}
