/*
 * Spring Data repository for WhatsAppHistory rows; its finder returns a customer's records oldest
 * first by messageEpoch.
 */
package com.welrozo.db.coralapps.main.repository;

import com.welrozo.db.coralapps.main.entity.WhatsAppHistory;

import java.util.List;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface WhatsAppHistoryRepository extends CrudRepository<WhatsAppHistory, Integer> {
    List<WhatsAppHistory> findByCustomerNumberOrderByMessageEpochAsc(String customerNumber);
}
