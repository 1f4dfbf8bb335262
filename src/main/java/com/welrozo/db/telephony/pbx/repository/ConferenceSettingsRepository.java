/*
 * CRUD access to conference settings; findAll is redeclared to return a List rather than the
 * inherited Iterable.
 */
package com.welrozo.db.telephony.pbx.repository;

import com.welrozo.db.telephony.pbx.entity.ConferenceSettings;

import java.util.List;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ConferenceSettingsRepository extends CrudRepository<ConferenceSettings, Integer> {
    List<ConferenceSettings> findAll();
}
