/*
 * Finds BLFExtension rows by source extension, either alone or together with a destination
 * extension.
 */
package com.welrozo.db.telephony.pbx.repository;

import com.welrozo.db.telephony.pbx.entity.BLFExtension;

import java.util.List;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface BLFExtRepository extends CrudRepository<BLFExtension, String> {

	List<BLFExtension> findBySourceExtension(String extension);

	/**
	 * The second argument, named extensionType, is compared with destinationExtension.
	 */
	List<BLFExtension> findBySourceExtensionAndDestinationExtension(String extension, String extensionType);
}
