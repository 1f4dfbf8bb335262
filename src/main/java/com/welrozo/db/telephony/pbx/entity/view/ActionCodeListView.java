/*
 * Read-only mapping of a subselect that pairs each extension with the action-code list entry whose
 * shortcode equals the extension's type, keeping only entries of codetype 'ac', returned in
 * extension order.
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

@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
@Entity
@Subselect("SELECT a.extension, b.shortcode, b.description FROM pbx.extensions a INNER JOIN pbx.m_actioncodelist b ON a.extension_type = b.shortcode \n"
		+ "WHERE b.codetype = 'ac' ORDER BY a.extension")
public class ActionCodeListView {
	@Id
	@Column(name = "extension")
	private String extension;
	/**
	 * Holds b.shortcode, which the inner join makes equal to the extension's type.
	 */
	@Column(name = "shortcode")
	private String extensionType;
	@Column(name = "description")
	private String description;
}
