/*
 * Maps pbx.m_taxonomy rows, each holding a code, a description and category text. None of these
 * fields carries @Column, so each is stored under its default column name.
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
@Table(schema = "pbx", name = "m_taxonomy")
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@EntityListeners({UuidUpdateListener.class})
public class Taxonomy implements UuidUpdatable {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;
    private String code;
    private String description;
    private String category;
    // The no-argument constructor sets a fresh random UUID here; the all-arguments constructor
    // replaces it with its argument, and JPA overwrites it with the stored value on load.
    private String uuid = UUID.randomUUID().toString();
}
