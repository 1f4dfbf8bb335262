/*
 * Spring Data repository for VideoRecording keyed by Integer, with a sorted full listing and a
 * filtered page query.
 */
package com.welrozo.db.telephony.pbx.repository;

import com.welrozo.db.telephony.pbx.entity.VideoRecording;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface VideoRecordingRepository extends CrudRepository<VideoRecording, Integer> {
	/**
	 * Overloads the inherited findById(Integer); a call with a primitive int binds here, since
	 * Java prefers the exact int match over boxing.
	 */
	public Optional<VideoRecording> findById(int id);
	
	public List<VideoRecording> findAll(Sort by);

	public Page<VideoRecording> findAll(Specification filters, Pageable requestPage);

	
}
