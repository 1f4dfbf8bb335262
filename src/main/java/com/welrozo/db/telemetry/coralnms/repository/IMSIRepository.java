/*
 * Spring Data repository for IMSI records keyed by a String. It finds them by cell, zone, UUID,
 * extension number, IMSI number or device id. It also finds them inside a map rectangle or through
 * Specification filters, which return a page, a sorted list or a plain list.
 */
package com.welrozo.db.telemetry.coralnms.repository;

import com.welrozo.db.telemetry.coralnms.entity.IMSI;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface IMSIRepository extends CrudRepository<IMSI, String> {

    @Override
    List<IMSI> findAll();

    List<IMSI> findByCellId(String cellId);
    Optional<IMSI> findByUuid(UUID uuid);

    List<IMSI> findAllByZone(String zone);

    /**
     * Both the stored geox/geoy and the string bounds are cast to decimal(20,10), so the
     * comparison is numeric, not lexical, and every edge is inclusive. For example, with left
     * "10.5" and right "11", a geox of "10.75" passes. A value that is not numeric makes the
     * database cast fail.
     */
    @Query( value = "select * from coralnms.imsi where cast(geox as decimal(20,10)) >= cast(:left as decimal(20,10)) and  cast(geox as decimal(20,10)) <= cast(:right as decimal(20,10)) and  cast(geoy as decimal(20,10)) <= cast(:coordinateTop as decimal(20,10)) and cast(geoy as decimal(20,10)) >= cast(:bottom as decimal(20,10))",
            nativeQuery = true )
    List<IMSI> getNumbersInAreaSelected (String left
            ,  String right ,  String coordinateTop ,  String bottom );

    Optional<IMSI> findByExtensionNumber(String extensionNumber);

    Page<IMSI> findAll(Specification spec, Pageable pageable);

    /**
     * This has the same filter as the paged variant but returns every match, ordered by the given
     * Sort.
     */
    List<IMSI> findAll(Specification spec, Sort property);

    List<IMSI> findAll(Specification spec);

    Optional<IMSI>  findByImsINumber(String imsiNumber);

    Optional<IMSI>  findByDeviceId(String deviceId);

    List<IMSI> findByZone(String zone);
}
