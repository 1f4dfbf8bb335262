/*
 * Maps a shortcode and description pair from pbx.codemaster as a JPA entity with a
 * database-generated key, Lombok accessors and constructors.
 */
package com.welrozo.db.telephony.pbx.entity;

import com.welrozo.helper.UuidUpdatable;
import com.welrozo.helper.UuidUpdateListener;

import javax.persistence.Column;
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

/**
 * The all-args constructor takes id, shortcode and description in field order, so reordering the
 * fields changes its signature.
 */
@Entity
@Table(schema = "pbx", name = "codemaster")
@EntityListeners(UuidUpdateListener.class)
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class CodeMaster implements UuidUpdatable {
 @Id
 @GeneratedValue(strategy = GenerationType.IDENTITY)
 private Integer id;
 @Column(name = "shortcode")
 private String shortcode;
 @Column(name = "description")
 private String description;
}
