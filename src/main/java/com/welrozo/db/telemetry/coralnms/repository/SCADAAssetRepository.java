/*
 * Spring Data repository for SCADA assets keyed by Long. It looks assets up by id, exact category
 * or a set of IP addresses, and also offers full or paged Specification listings.
 */
package com.welrozo.db.telemetry.coralnms.repository;

import com.welrozo.db.telemetry.coralnms.entity.SCADAAsset;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;

public interface SCADAAssetRepository extends CrudRepository<SCADAAsset, Long> {

    @Override
    Optional<SCADAAsset> findById(Long id);

    /**
     * The derived query matches the category exactly.
     */
    List<SCADAAsset> findByCategory(String category);

    /**
     * Assets whose ip_address is one of the given addresses.
     */
    List<SCADAAsset> findByIpAddressIn(List<String> ipAddresses);

    @Override
    List<SCADAAsset> findAll();

    Page<SCADAAsset> findAll(Specification spec, Pageable pageable);
}
