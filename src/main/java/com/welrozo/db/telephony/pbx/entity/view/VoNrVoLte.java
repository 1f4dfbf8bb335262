/*
 * Reads the same pbx.view_allextensionservice view as UCFeature but takes the extension_subtype,
 * imsi, kvalue, opopc and msisdn columns, with one entity per extension.
 */
package com.welrozo.db.telephony.pbx.entity.view;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.hibernate.annotations.Subselect;

@Getter @Setter @NoArgsConstructor @AllArgsConstructor
@Entity
@Subselect(
		  "select extension, extension_subtype, imsi, kvalue, opopc, msisdn from pbx.view_allextensionservice "
		)
public class VoNrVoLte {

	@Id
	private String extension;
	
	@Column(name = "extension_subtype")
	private String extensionSubtype;
	
	@Column(name = "imsi")
	private String iMsi;
	
	@Column(name = "kvalue")
	private String kValue;
	
	@Column(name = "opopc")
	private String oPopc;
	
	@Column(name = "msisdn")
	private String msiSdn;
}
