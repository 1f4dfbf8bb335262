/*
 * Spring Data repository for AutoLogHistory rows keyed by Integer, with one derived query added.
 */
package com.welrozo.db.users.main.repository;

import com.welrozo.db.users.main.entity.AutoLogHistory;

import java.util.List;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface AutoLogHistoryRepository extends CrudRepository<AutoLogHistory, Integer> {
    /**
     * Returns every row whose uuid is null, or an empty list.
     */
    List<AutoLogHistory> findByUuidIsNull();
}
