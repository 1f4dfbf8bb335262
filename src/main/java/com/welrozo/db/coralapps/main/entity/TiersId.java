/*
 * Holds an agent and queue pair as a Serializable value with Lombok accessors and constructors;
 * nothing in this class marks it as an entity or embeddable.
 */
package com.welrozo.db.coralapps.main.entity;

import com.welrozo.helper.UuidUpdatable;
import com.welrozo.helper.UuidUpdateListener;

import java.io.Serializable;

import javax.persistence.EntityListeners;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@EntityListeners(UuidUpdateListener.class)
public class TiersId implements Serializable, UuidUpdatable{

    private String agent;

    private String queue;

}
