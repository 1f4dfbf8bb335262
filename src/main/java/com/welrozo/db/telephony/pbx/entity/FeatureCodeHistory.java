package com.welrozo.db.telephony.pbx.entity;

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
 * FeatureCodeHistory Entity
 * <p>
 * Implements JPA for the configuration of the entity for Table
 * "featurecode_history".
 */
@Entity
@Table(schema = "pbx", name = "featurecode_history")
@EntityListeners(UuidUpdateListener.class)
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class FeatureCodeHistory {
	/**
	 * Feature Code History ID
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer id;
	/**
	 * Extension Number
	 */
	@Column(name = "extension")
	private String extension;
	/**
	 * Feature Code
	 */
	@Column(name = "featurecode")
	private String featureCode;
	/**
	 * Unlike FeatureCode, this stores extension and featureCode as plain strings with no relation,
	 * so history rows do not depend on an Extension row existing.
	 */
	@Column(name = "description")
	private String description;
	/**
	 * Created on
	 */
	@Column(name = "createdon")
	private Long createdOn;

}
