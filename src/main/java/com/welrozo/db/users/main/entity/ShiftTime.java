/*
 * Maps named shifts in shift_time, storing the start and end as Long values in from_time and
 * to_time. The code fixes no unit and does not check that the start comes before the end. Before
 * the first insert, generateUniqueId assigns a random UUID unless one is already set.
 */
package com.welrozo.db.users.main.entity;

import com.welrozo.helper.UuidUpdatable;
import com.welrozo.helper.UuidUpdateListener;

import java.util.UUID;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EntityListeners;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.PrePersist;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * The all-args constructor takes id, name, fromDateTime, toDateTime and uuid in that order.
 */
@Entity
@Getter
@Setter
@Table(name = "shift_time")
@EntityListeners(UuidUpdateListener.class)
@AllArgsConstructor
@NoArgsConstructor
public class ShiftTime implements UuidUpdatable {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    private String name;

    @Column(name = "from_time")
    private Long fromDateTime;

    @Column(name = "to_time")
    private Long toDateTime;

    private String uuid;

    @PrePersist
    public void generateUniqueId() {

        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
        }
    }
}
