/*
 * Spring Data repository for LocationSwitch keyed by Integer.
 */
package com.welrozo.db.telephony.main.repository;

import com.welrozo.db.telephony.main.entity.LocationSwitch;

import java.util.List;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface LocationSwitchRepository extends CrudRepository<LocationSwitch, Integer> {
    @Override
    List<LocationSwitch> findAll();

    /**
     * Maps to the JPA base method: one bulk delete, without loading entities one by one.
     */
    void deleteAllInBatch();
}
