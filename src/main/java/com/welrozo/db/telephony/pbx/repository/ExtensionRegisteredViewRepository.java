/*
 * Reads every ExtensionRegisteredView row at once, as a List rather than the Iterable that
 * CrudRepository's findAll returns.
 */
package com.welrozo.db.telephony.pbx.repository;

import com.welrozo.db.telephony.pbx.entity.view.ExtensionRegisteredView;

import java.util.List;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ExtensionRegisteredViewRepository extends CrudRepository<ExtensionRegisteredView, String> {
    List<ExtensionRegisteredView> findAll();
}
