/*
 * Lists extensions whose extension_type equals a pbx.m_actioncodelist shortcode of codetype 'vg',
 * along with that code's description; the inner join drops extensions that have no such code.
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
@Subselect("SELECT a.extension ,b.shortcode,b.description FROM pbx.extensions a\n" + 
		"inner join pbx.m_actioncodelist b on a.extension_type=b.shortcode \n" + 
		"where b.codetype='vg' order by a.extension")
public class VoiceGuidanceView {
	
	@Id
	@Column(name = "extension")
	private String extension;
	
	/**
	 * Holds the shortcode, which the join makes equal to the extension's own extension_type.
	 */
	@Column(name = "shortcode")
	private String extensionType;

	@Column(name = "description")
	private String description;

}
