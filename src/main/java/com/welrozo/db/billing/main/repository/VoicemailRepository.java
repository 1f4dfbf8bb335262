/*
 * Finds voicemail rows by user name, by id with user name, or by file path. It also pages them
 * through a Specification.
 */
package com.welrozo.db.billing.main.repository;

import com.welrozo.db.billing.main.entity.Voicemail;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.jpa.repository.JpaRepository;

public interface VoicemailRepository extends JpaRepository<Voicemail, String>{

	List<Voicemail> findByUserName(String userName);

	List<Voicemail> findByIdAndUserName(String messageId, String userName);
	Page<Voicemail> findAll(Specification spec, Pageable pageable);
	/**
	 * The result is an Optional, so two rows with the same filepath make the call fail.
	 */
	Optional<Voicemail> findByFilepath(String filepath);

}
