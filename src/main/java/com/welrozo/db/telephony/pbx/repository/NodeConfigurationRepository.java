/*
 * CRUD access to NodeConfiguration rows by Integer id, plus lookups by int id and by server code.
 */
package com.welrozo.db.telephony.pbx.repository;

import com.welrozo.db.telephony.pbx.entity.NodeConfiguration;

import java.util.List;
import java.util.Optional;

import org.springframework.data.repository.CrudRepository;

public interface NodeConfigurationRepository  extends CrudRepository<NodeConfiguration,Integer>{
    /**
     * The primitive int overload is chosen for int arguments instead of the inherited Integer
     * version.
     */
    Optional<NodeConfiguration> findById(int id);

    List<NodeConfiguration> findAll();
    
    /**
     * Matches on serverCode; duplicates make the call fail.
     */
    Optional<NodeConfiguration> findByServerCode(String serverCode);

}
