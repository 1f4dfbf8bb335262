/*
 * Plain CRUD access to HmsConfiguration rows by Integer id, adding no queries of its own.
 */
package com.welrozo.db.telephony.pbx.repository;

import com.welrozo.db.telephony.pbx.entity.HmsConfiguration;

import org.springframework.data.repository.CrudRepository;

public interface HmsConfigurationRepository extends CrudRepository<HmsConfiguration,Integer> {
}
