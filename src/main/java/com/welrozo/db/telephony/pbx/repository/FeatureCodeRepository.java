/*
 * Feature code lookups, mostly through the linked Extension: the underscore in Extension_Extension
 * steps into that association and matches its extension field. It also filters by Specification
 * and checks whether any code references a given Extension entity.
 */
package com.welrozo.db.telephony.pbx.repository;

import com.welrozo.db.telephony.pbx.entity.Extension;
import com.welrozo.db.telephony.pbx.entity.FeatureCode;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository

public interface FeatureCodeRepository extends CrudRepository<FeatureCode, Long> {
    Optional<FeatureCode> findByFeatureCodeAndExtension_Extension(String featureCode, String extension);
    Page<FeatureCode> findAll(Specification spec, Pageable pageable);
    List<FeatureCode> findAll(Specification spec, Sort sort);
    List<FeatureCode> findAll(Specification spec);
    Optional<FeatureCode> findById(Long id);
    List<FeatureCode> findByExtension_Extension(String extension);
    /**
     * Narrows to the row whose dirtyCleanMaster flag equals the given boolean; more than one match
     * is a result-size error.
     */
    Optional<FeatureCode> findByExtension_ExtensionAndDirtyCleanMaster(String extension, boolean dirtyCleanMaster);
    boolean existsByExtension(Extension extension);
    Optional<FeatureCode> findByFeatureCode(String featureCode);

}
