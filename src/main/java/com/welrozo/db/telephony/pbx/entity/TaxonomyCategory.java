/*
 * Maps pbx.m_taxonomy_category rows of code and description to a JPA entity, with
 * UuidUpdateListener registered for its lifecycle callbacks and the id assigned by the database on
 * insert.
 */
package com.welrozo.db.telephony.pbx.entity;

import com.welrozo.helper.UuidUpdatable;
import com.welrozo.helper.UuidUpdateListener;

import java.util.UUID;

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
@Table(schema = "pbx", name = "m_taxonomy_category")
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@EntityListeners({UuidUpdateListener.class})
public class TaxonomyCategory implements UuidUpdatable {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;
    private String code;
    private String description;
    // This starts as a random UUID string, so a new category already has one before it is saved
    // unless a caller sets another.
    private String uuid = UUID.randomUUID().toString();
}
