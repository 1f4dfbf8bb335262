/*
 * Plain CRUD access to SmsDetails rows by Integer id.
 */
package com.welrozo.db.telephony.pbx.repository;

import com.welrozo.db.telephony.pbx.entity.SmsDetails;

import org.springframework.data.repository.CrudRepository;

public interface SmsDetailsRepository extends CrudRepository<SmsDetails, Integer> {

}
