/*
 * Spring Data repository over CDR records keyed by Integer id.
 */
package com.welrozo.db.coralapps.pbx.repository;

import com.welrozo.db.coralapps.pbx.view.CDR;

import java.time.LocalDateTime;
import java.util.List;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface CDRRepository extends CrudRepository< CDR, Integer > {

	
	/**
	 * Query derived from the name: startStamp between the bounds inclusive, duration greater,
	 * hangupCause different, talkTime equal.
	 */
	List< CDR >
		findByStartStampBetweenAndDurationGreaterThanAndHangupCauseNotAndTalkTimeEquals(
			LocalDateTime startStamp, LocalDateTime endStamp, Integer duration, String hangupCause, Integer talkTime
		);

}
