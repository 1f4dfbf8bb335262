/*
 * Spring Data repository for NodeCluster keyed by Long, offering full, name-sorted, flag-filtered,
 * paged and single-name lookups.
 */
package com.welrozo.db.telephony.main.repository;

import com.welrozo.db.telephony.main.entity.NodeCluster;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface NodeClusterRepository extends CrudRepository<NodeCluster, Long> {
    @Override
    List<NodeCluster> findAll();

    List<NodeCluster> findAllByOrderByNodeName();
    /**
     * Only rows whose nodeCscf is true; false and null are excluded.
     */
    List<NodeCluster> findByNodeCscfIsTrue();

    Page<NodeCluster> findAll(Specification spec, Pageable pageable);

    /**
     * Expects at most one match; two rows with this name make the call fail.
     */
    Optional<NodeCluster> findByNodeName(String nodeName);
}
