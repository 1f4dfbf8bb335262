/*
 * Spring Data repository for McxParticipant keyed by String, listing rows by conference or by
 * connected IP.
 */
package com.welrozo.db.telephony.main.repository;

import com.welrozo.db.telephony.main.entity.McxParticipant;

import java.util.List;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface McxParticipantRepository extends CrudRepository<McxParticipant, String> {
    @Override
    List<McxParticipant> findAll();

    List<McxParticipant> findByJoinConference(String joinConference);

    /**
     * Newest keepAliveEpoch comes first, so element zero holds the latest keep-alive for that
     * address.
     */
    List<McxParticipant> findByConnectedIpAddressOrderByKeepAliveEpochDesc(String connectedIpAddress);
}
