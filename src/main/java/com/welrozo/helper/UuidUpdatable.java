package com.welrozo.helper;

/**
 * Marks an entity whose inserts, updates and deletes change the switch configuration, so that
 * UuidUpdateListener renews the configuration's update id after each of them.
 */
public interface UuidUpdatable {
}
