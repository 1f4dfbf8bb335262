package com.welrozo.helper;

import javax.persistence.PostPersist;
import javax.persistence.PostRemove;
import javax.persistence.PostUpdate;

import org.springframework.transaction.support.TransactionSynchronization;
import org.springframework.transaction.support.TransactionSynchronizationManager;

import com.welrozo.service.pbx.systemConfig.service.UuidUpdateNotifier;

/**
 * Entity listener of the UuidUpdatable entities: after a row is stored, changed or removed it
 * asks the UuidUpdateNotifier held in Constants to renew the configuration's update id, once the
 * row's transaction has committed (a query inside the entity callback would flush a half-stored entity).
 */
public class UuidUpdateListener {

	@PostPersist
	@PostUpdate
	@PostRemove
	public void onChange(Object entity) {
		if (!(entity instanceof UuidUpdatable))
			return;
		UuidUpdateNotifier notifier = Constants.updateNotifier.get();
		if (notifier == null)
			return;
		if (!TransactionSynchronizationManager.isSynchronizationActive()) {
			notifier.notifyUuidChange();
			return;
		}
		TransactionSynchronizationManager.registerSynchronization(new TransactionSynchronization() {
			@Override
			public void afterCommit() {
				notifier.notifyUuidChange();
			}
		});
	}
}
