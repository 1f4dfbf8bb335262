/*
 * Maps a registration record for a username, with its contact, user agent, partition and expiry
 * times.
 */
package com.welrozo.db.telephony.main.entity;

import com.welrozo.helper.UuidUpdatable;
import com.welrozo.helper.UuidUpdateListener;

import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EntityListeners;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@Entity(name = "location")
@NoArgsConstructor
@AllArgsConstructor
@EntityListeners(UuidUpdateListener.class)
public class LocationSwitch implements UuidUpdatable {
    /**
     * IDENTITY means the database assigns id on insert; it is null on a new instance until then.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    private String username;

    private LocalDateTime expires;

    @Column(name = "last_modified")
    private LocalDateTime lastModified;

    @Column(name = "user_agent")
    private String userAgent;

    private Integer partition;

    private String contact;
}
