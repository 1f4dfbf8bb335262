/*
 * Reads RLU server rows in three fixed orders (id ascending, id descending, rluCode ascending),
 * looks one up by rluCode or virtual IP, and filters by a caller-built Specification with paging,
 * sorting or neither.
 */
package com.welrozo.db.telephony.pbx.repository;

import com.welrozo.db.telephony.pbx.entity.ControlRluServer;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository

public interface ControlRluServerRepository extends CrudRepository<ControlRluServer, Integer> {
    List<ControlRluServer> findAll();
    List<ControlRluServer> findAllByOrderByIdAsc();
    List<ControlRluServer> findAllByOrderByRluCodeAsc();

    /**
     * Optional lookups fail with a result-size error if two servers share the code or the IP.
     */
    Optional<ControlRluServer> findByRluCode(String rluCode);

    Optional<ControlRluServer> findByVirtualIp(String virtualIp);

    Page<ControlRluServer> findAll(Specification spec, Pageable pageable);
    List<ControlRluServer> findAll(Specification spec, Sort sort);
    List<ControlRluServer> findAll(Specification spec);
    List<ControlRluServer> findAllByOrderByIdDesc();
}
