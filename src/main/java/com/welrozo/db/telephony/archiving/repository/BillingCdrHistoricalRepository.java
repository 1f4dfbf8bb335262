/*
 * Spring Data generates plain CRUD access for BillingCdrHistorical rows keyed by Integer id, with
 * no custom queries.
 */
package com.welrozo.db.telephony.archiving.repository;

import com.welrozo.db.telephony.archiving.entity.BillingCdrHistorical;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface BillingCdrHistoricalRepository extends CrudRepository<BillingCdrHistorical, Integer> {
}
