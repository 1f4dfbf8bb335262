/*
 * Stores EventNotify entities by Integer id and finds unread notifications for one destination.
 */
package com.welrozo.db.telemetry.main.repository;

import com.welrozo.db.telemetry.main.entity.EventNotify;

import java.util.List;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface EventNotifyRepository  extends CrudRepository<EventNotify,Integer> {

    /**
     * Matches rows whose readByUser is false and whose eventDestination equals the argument.
     */
    List<EventNotify> findByReadByUserFalseAndEventDestination(String eventDestination);



}
