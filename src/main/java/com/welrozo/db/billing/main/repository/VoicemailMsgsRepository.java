/*
 * Finds the VoicemailMsgs row for a UUID. More than one match makes the Optional lookup fail.
 */
package com.welrozo.db.billing.main.repository;

import com.welrozo.db.billing.main.entity.VoicemailMsgs;

import java.util.Optional;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface VoicemailMsgsRepository extends CrudRepository<VoicemailMsgs, String> {

	Optional<VoicemailMsgs> findByUuid(String uuid);

}
