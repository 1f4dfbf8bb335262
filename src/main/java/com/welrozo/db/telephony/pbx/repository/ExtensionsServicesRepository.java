/*
 * Extension service rows by id, extension, service code, or extension and service code together,
 * plus bulk removal by extension.
 */
package com.welrozo.db.telephony.pbx.repository;

import com.welrozo.db.telephony.pbx.entity.ExtensionsServices;

import java.util.List;
import java.util.Optional;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository

public interface ExtensionsServicesRepository extends CrudRepository<ExtensionsServices, Integer> {
    Optional<ExtensionsServices> findById(int id);
    /**
     * Produces the same query as findByExtension, since Spring Data ignores the word between find
     * and By.
     */
    List<ExtensionsServices> findAllByExtension(String extension);
    List<ExtensionsServices> findByExtension(String extension);

    Optional<ExtensionsServices> findByServiceCode(String serviceCode);

    void deleteByExtension(String extension);
    List<ExtensionsServices> findByExtensionAndServiceCode(String extension, String serviceCode);
}
