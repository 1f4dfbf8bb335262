/*
 * Spring Data repository for VipMaster keyed by Integer, whose derived queries check, fetch and
 * delete rows by office extension or phone.
 */
package com.welrozo.db.telephony.pbx.repository;

import com.welrozo.db.telephony.pbx.entity.VipMaster;

import java.util.List;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface VipMasterRepository extends CrudRepository<VipMaster, Integer> {
	public boolean existsByOfficeExtension(String officeExtension);
	public List<VipMaster> findByOfficeExtension(String officeExtension);
	/**
	 * Both delete methods are derived deletes that remove every row carrying the given office
	 * extension.
	 */
	public void deleteAllByOfficeExtension(String officeExtension);
	public void deleteByOfficeExtension(String officeExtension);
	public List<VipMaster> findByOfficeExtensionIn(List<String> officeExtensions);
	boolean existsByPhone(String phone);
}
