package com.welrozo.db.telephony.pbx.entity;

import com.welrozo.helper.UuidUpdatable;
import com.welrozo.helper.UuidUpdateListener;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EntityListeners;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * FeatureCode Entity
 * <p>
 * Implements JPA for the configuration of the entity for Table "m_featurecode".
 */
@Entity
@Table(schema = "pbx", name = "m_featurecode")
@EntityListeners(UuidUpdateListener.class)
@Getter	
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class FeatureCode implements UuidUpdatable {

	/**
	 * Feature Code ID
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;
	/**
	 * Feature Code.
	 */
	private String featureCode;
	/**
	 * Short Description.
	 */
	private String description;
	/**
	 * Extension the feature code belongs to.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "extension", referencedColumnName = "extension", nullable = false)
	private Extension extension;

	/**
	 * Primitive boolean, so a new instance defaults to false and a null database value cannot be
	 * loaded into it.
	 */
	@Column(name = "dirtycleanmaster")
	private boolean dirtyCleanMaster;

}
