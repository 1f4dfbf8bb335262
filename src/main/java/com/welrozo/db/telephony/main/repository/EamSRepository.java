/*
 * Spring Data repository for EamS keyed by Integer, with only the inherited CRUD methods.
 */
package com.welrozo.db.telephony.main.repository;

import com.welrozo.db.telephony.main.entity.EamS;

import org.springframework.data.repository.CrudRepository;

public interface EamSRepository extends CrudRepository<EamS, Integer> {


}
