/*
 * Finds notifications by id, by message id with login id, or by message type with or without a
 * login id.
 */
package com.welrozo.db.billing.main.repository;

import com.welrozo.db.billing.main.entity.Notification;

import java.util.List;
import java.util.Optional;

import org.springframework.data.repository.CrudRepository;

public interface NotificationRepository extends CrudRepository<Notification, Integer> {

	Optional<Notification> findById(Integer id);

	List<Notification> findByMessageIdAndLoginId(Long id, String loginId);

	/**
	 * The result is an Optional, so more than one notification of this type makes the call fail.
	 */
	Optional<Notification> findByMessageType(String messageType);

	List<Notification> findByLoginIdAndMessageType(String fromLoginId, String string);

}
