/*
 * Spring Data repository for McxDispatcher keyed by String.
 */
package com.welrozo.db.telephony.main.repository;

import com.welrozo.db.telephony.main.entity.McxDispatcher;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface McxDispatcherRepository extends CrudRepository<McxDispatcher, String> {

    /**
     * Checks existence by extensionNumber without loading the entity; false when none matches.
     */
    boolean existsByExtensionNumber(String extensionNumber);

}
