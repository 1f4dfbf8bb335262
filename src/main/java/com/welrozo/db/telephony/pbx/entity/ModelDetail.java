package com.welrozo.db.telephony.pbx.entity;

import com.welrozo.helper.UuidUpdatable;
import com.welrozo.helper.UuidUpdateListener;

import java.time.LocalDateTime;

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
 * The ModelDetail entity represents the m_modeldetail table.
 *
 * <p>This table stores information about the models and their details.</p>
 */
@Getter
@Setter
@Entity
@Table(name = "m_modeldetail", schema = "pbx")
@NoArgsConstructor
@AllArgsConstructor
@EntityListeners(UuidUpdateListener.class)
public class ModelDetail  implements UuidUpdatable{
	
	/** The unique identifier for each model detail. */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer id;
	
	/** The timestamp when this model detail was created. */
	@Column(name = "createdon")
	private LocalDateTime createdOn;
	
	/** The identifier for the manufacturer associated with this model. */
	@Column(name = "manufacturerid")
	private Integer manufacturerId;
	
	/** The code for the model. */
	@Column(name = "modelcode")
	private String modelCode;
	
	/** A description of the model. */
	@Column(name = "modeldescription")
	private String modelDescription;
	
	/** The firmware XML value for the model. */
	@Column(name = "firmwarexml")
	private String firmwareXml;

	/** The SIP MAC value for the model. */
	@Column(name = "mac_sip")
	private String macSip;
	
	/** The registration MAC value for the model. */
	@Column(name = "mac_reg")
	private String macReg;
	
	/** The file extension for model-specific files. */
	@Column(name = "fileextension")
	private String fileExtension;
	
	/** The file name prefix for model-specific files. */
	@Column(name = "fileprefix")
	private String filePrefix;
	
	/** Indicates whether file names should be converted to uppercase. */
	@Column(name = "filename_uppercase", columnDefinition = "default false")
	private Boolean filenameUppercase;
	
	/** Upgrade flag for the model. */
	@Column(name = "upgrade", columnDefinition = "default false")
	private Boolean upgrade;
	
	/** Single sign-on flag for the model. */
	@Column(name = "singlesignon", columnDefinition = "default false")
	private Boolean singleSignOn;
}
