/*
 * Maps a count stored per message type to a database row, with a no-argument constructor beside
 * the all-arguments one so JPA can instantiate it.
 */
package com.welrozo.db.telephony.uc.entity;

import com.welrozo.helper.UuidUpdatable;
import com.welrozo.helper.UuidUpdateListener;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EntityListeners;
import javax.persistence.Id;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;

@Entity
@EntityListeners(UuidUpdateListener.class)
@Getter
@Setter
@AllArgsConstructor
public class CountNotification implements UuidUpdatable{

    /**
     * The key is set by the caller, since no generator is declared for it.
     */
    @Id
    @Column(name = "messagetype")
    private String messageType;

    private Long count;

    public CountNotification() {
    }

}
