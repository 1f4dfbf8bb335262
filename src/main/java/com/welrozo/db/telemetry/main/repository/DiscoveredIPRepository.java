package com.welrozo.db.telemetry.main.repository;

import com.welrozo.db.telemetry.main.entity.DiscoveredIP;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

/**
 * Discovered IPs are keyed by their address string.
 */
@Repository
public interface DiscoveredIPRepository extends CrudRepository<DiscoveredIP, String> {

    /**
     * Returns one page of entries matching filterSpec. The Pageable sets the page number, the page
     * size and the sort order.
     */
    Page<DiscoveredIP> findAll(Specification<DiscoveredIP> filterSpec, Pageable page);

    /**
     * Addresses with no stored entry are left out of the result.
     */
    List<DiscoveredIP> findAllByIpAddressIn(List<String> ipAddresses);
}
