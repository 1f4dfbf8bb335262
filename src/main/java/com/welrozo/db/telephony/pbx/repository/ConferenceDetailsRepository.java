/*
 * Lists ConferenceDetails through a paged filter, by one scheduled date or a date range, or as
 * meetings with status 0 or 1 and a non-empty zone.
 */
package com.welrozo.db.telephony.pbx.repository;

import com.welrozo.db.telephony.pbx.entity.view.ConferenceDetails;

import java.time.LocalDate;
import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ConferenceDetailsRepository extends CrudRepository<ConferenceDetails, Integer> {

	Page<ConferenceDetails> findAll(Specification spec, Pageable pageable);

	List<ConferenceDetails> findAll();

	/**
	 * Returns meetings scheduled on or after the date, earliest first; with today's date it
	 * returns today's meetings and all later ones.
	 */
	List<ConferenceDetails> findAllByMeetingScheduledDateGreaterThanEqualOrderByMeetingScheduledDate(
			LocalDate localdate);

	List<ConferenceDetails> findByMeetingScheduledDate(LocalDate meetingdate);
	
		/**
		 * Between is inclusive at both ends, so meetings on the start date and on the end date are
		 * both returned.
		 */
		List<ConferenceDetails> findAllByMeetingScheduledDateBetweenOrderByMeetingScheduledDate(
				LocalDate tartDate, LocalDate endDate);

	/**
	 * Keeps rows with meetingStatus 0 or 1 whose zone is neither null nor empty, with the highest
	 * id first.
	 */
	@Query("SELECT c FROM ConferenceDetails c WHERE (c.meetingStatus = 0 OR c.meetingStatus = 1) AND c.zone IS NOT NULL AND c.zone <> '' order by id desc")
    List<ConferenceDetails> findAllWithMeetingStatusAndZone();
}
