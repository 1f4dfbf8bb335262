/*
 * Spring Data repository for Channels keyed by String; each query is derived from its method name
 * and matches one property by equality.
 */
package com.welrozo.db.telephony.main.repository;

import com.welrozo.db.telephony.main.entity.Channels;

import java.util.List;
import java.util.Optional;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ChannelsRepository extends CrudRepository<Channels, String> {
    /**
     * Empty Optional when no row has this uuid.
     */
    Optional<Channels> findByUuid(String uuid);

    List<Channels> findByConferenceNumber(String conferenceNumber);

    List<Channels> findByCoralOriginalNum(String coralOriginalNum);

    List<Channels> findByApplication(String application);
}
