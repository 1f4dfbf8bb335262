/*
 * Repository for TelephonyDeployment rows keyed by Long, mixing Spring Data lookups with native
 * SQL that joins telephonydeployment to coralnms.scada_assets where nodeip equals ip_address.
 * Results come back through interface projections, which Spring Data fills by matching column
 * aliases to getters, so renaming an alias means changing the projection as well.
 */
package com.welrozo.db.telemetry.main.repository;

import com.welrozo.db.telemetry.main.entity.TelephonyDeployment;
import com.welrozo.model.interface_model.IRLU;
import com.welrozo.model.interface_model.IServerNode;
import com.welrozo.model.interface_model.ITelephonyTreeData;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface TelephonyDeploymentRepository extends CrudRepository<TelephonyDeployment,Long> {
    Optional<TelephonyDeployment> findById(Long id);

    Page<TelephonyDeployment> findAll(Specification specification, Pageable pageable);

    /**
     * Inner join: a deployment with no asset row for its IP is left out, and one that matches two
     * asset rows appears twice. Rows are sorted by rlucode, then by priority within each rlucode.
     */
    @Query(value = "select a.id,a.nodeip,a.priority,a.rlucode,a.servercode,a.virtualip,a.hostname,b.severity,b.severity_updated_on,b.status,b.node_name as nodename\n" +
            "from telephonydeployment a\n" +
            "inner join coralnms.scada_assets b on a.nodeip = b.ip_address\n" +
            "order by a.rlucode,a.priority;",nativeQuery = true)
    List<ITelephonyTreeData> getTreeData();

    /**
     * Same join and order as getTreeData, limited to deployments whose virtualip equals the
     * argument bound to ?1 and whose hostname equals the asset's node_name. A virtual IP shared by
     * three deployments, only one of which has a matching hostname, yields one row.
     */
    @Query(value = "select a.id,a.nodeip,a.priority,a.rlucode,a.servercode,a.virtualip,a.hostname,b.severity,b.severity_updated_on,b.status,b.node_name as nodename\n" +
            "from telephonydeployment a\n" +
            "inner join coralnms.scada_assets b on a.nodeip = b.ip_address\n" +
            "where a.virtualip = ?1 and a.hostname = b.node_name\n" +
            "order by a.rlucode,a.priority;",nativeQuery = true)
    List<ITelephonyTreeData> getActiveIP(String cmmsPiuId);

    /**
     * Returns one row per rlucode. Hostname and virtualip are each the largest value in the group
     * on their own, so the pair may come from different rows: hostnames a, b with virtualips y, x
     * give b with y.
     */
    @Query(value = "select rlucode, max(hostname) as hostname, max(virtualip) as virtualip from telephonydeployment group by rlucode order by rlucode",nativeQuery = true)
    List<IRLU> getRLU();

    /**
     * Reuses the tree join as a subquery and collapses it to one row per asset node name, keeping
     * only the largest nodeip as ipaddress when a name appears with several addresses.
     */
    @Query(value = "select nodename,max(nodeip) as ipaddress " +
            " from (select a.id,a.nodeip,a.priority,a.rlucode,a.servercode,a.virtualip,a.hostname,b.severity,b.severity_updated_on,b.status,b.node_name as nodename\n" +
            "from telephonydeployment a\n" +
            "inner join coralnms.scada_assets b on a.nodeip = b.ip_address\n" +
            ") a1  group by nodename order by nodename;",nativeQuery = true)
    List<IServerNode> getNodeList();

}
