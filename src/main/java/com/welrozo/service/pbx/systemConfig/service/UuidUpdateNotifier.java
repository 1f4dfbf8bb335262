/*
 * Registers itself in Constants.updateNotifier at startup and runs repository.updateUUID(),
 * ignoring nested calls on the same thread.
 */
package com.welrozo.service.pbx.systemConfig.service;

import com.welrozo.db.telephony.pbx.repository.SystemConfigRepository;
import com.welrozo.helper.Constants;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class UuidUpdateNotifier {

    @Autowired
    private SystemConfigRepository repository;

    // Prevent re-triggering during the same thread's DB update
    private static final ThreadLocal<Boolean> isUpdating = ThreadLocal.withInitial(() -> false);

    @PostConstruct
    public void init() {
        Constants.updateNotifier.set(this);
    }

    public void notifyUuidChange() {
        if (isUpdating.get()) return;

        try {
            isUpdating.set(true);
            repository.updateUUID();
        } finally {
            // remove() clears the flag even when updateUUID throws, so the next call on a reused
            // thread runs normally.
            isUpdating.remove();
        }
    }
}
