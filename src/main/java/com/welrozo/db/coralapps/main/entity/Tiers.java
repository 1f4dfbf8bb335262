/*
 * Maps a tiers row that links an agent to a queue with a state, level and position, registering
 * UuidUpdateListener.
 */
package com.welrozo.db.coralapps.main.entity;

import com.welrozo.helper.UuidUpdatable;
import com.welrozo.helper.UuidUpdateListener;

import javax.persistence.Entity;
import javax.persistence.EntityListeners;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Entity
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
@Table(name = "tiers")
@EntityListeners(UuidUpdateListener.class)
public class Tiers implements UuidUpdatable{

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    private String agent;

    private String queue;

    private String state;

    /**
     * Level and position are Integer rather than int, so a null column value loads as null and
     * callers must check before unboxing.
     */
    private Integer level;

    private Integer position;

}
