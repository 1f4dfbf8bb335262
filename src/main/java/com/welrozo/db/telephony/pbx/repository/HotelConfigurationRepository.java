/*
 * Plain CRUD access to HotelConfiguration rows by Integer id; only the inherited CrudRepository
 * methods are available.
 */
package com.welrozo.db.telephony.pbx.repository;

import com.welrozo.db.telephony.pbx.entity.HotelConfiguration;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface HotelConfigurationRepository  extends CrudRepository<HotelConfiguration, Integer>{

	
}
