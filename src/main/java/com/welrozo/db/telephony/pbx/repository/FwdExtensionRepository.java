/*
 * Forwarding entries per extension: there is one finder for each day of the week, matching the
 * extension together with that day's Integer column, alongside Specification filtering and a
 * sorted full list.
 */
package com.welrozo.db.telephony.pbx.repository;

import com.welrozo.db.telephony.pbx.entity.FwdExtension;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface FwdExtensionRepository extends CrudRepository<FwdExtension, Integer> {

    List<FwdExtension> findAll(Sort sort);

    Page<FwdExtension> findAll(Specification spec, Pageable pageable);

    /**
     * Equality on the day column, so the caller's value must match the stored flag exactly; Spring
     * Data turns a null argument into an IS NULL test.
     */
    List<FwdExtension> findByExtensionAndSunday(String extension, Integer sunday);

    List<FwdExtension> findByExtensionAndMonday(String extension, Integer monday);

    List<FwdExtension> findByExtensionAndTuesday(String extension, Integer tuesday);

    List<FwdExtension> findByExtensionAndWednesday(String extension, Integer wednesday);

    List<FwdExtension> findByExtensionAndThursday(String extension, Integer thursday);

    List<FwdExtension> findByExtensionAndFriday(String extension, Integer friday);

    List<FwdExtension> findByExtensionAndSaturday(String extension, Integer saturday);


    List<FwdExtension> findAll(Specification spec, Sort sort);

    /**
     * Returns every match in no guaranteed order; use the Sort overload when order matters.
     */
    List<FwdExtension> findAll(Specification spec);
}
