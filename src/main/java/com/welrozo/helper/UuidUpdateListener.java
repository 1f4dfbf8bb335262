package com.welrozo.helper;

import javax.persistence.PostPersist;
import javax.persistence.PostRemove;
import javax.persistence.PostUpdate;

import com.welrozo.service.pbx.systemConfig.service.UuidUpdateNotifier;

/**
 * Entity listener of the UuidUpdatable entities: after a row is stored, changed or removed it
 * asks the UuidUpdateNotifier held in Constants to renew the configuration's update id.
 */
public class UuidUpdateListener {

	@PostPersist
	@PostUpdate
	@PostRemove
	public void onChange(Object entity) {
		// Entities not marked UuidUpdatable are ignored. While no notifier is set, changes renew
		// nothing.
		if (!(entity instanceof UuidUpdatable))
			return;
		UuidUpdateNotifier notifier = Constants.updateNotifier.get();
		if (notifier != null)
			notifier.notifyUuidChange();
	}
}
