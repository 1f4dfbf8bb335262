package com.welrozo.db.telephony.pbx.entity.view;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.hibernate.annotations.Subselect;

/**
 * UNION drops rows identical in all four columns; rows from codemaster always carry codetype
 * 'code'.
 */
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
@Entity
@Subselect("SELECT id, shortcode, description, codetype FROM pbx.m_actioncodelist \n"
		+ "UNION \n"
		+ "SELECT id, shortcode, description, 'code' AS codetype FROM pbx.codemaster")
public class ActionCodeMasterView {
	/**
	 * Ids come from two tables joined by UNION, so the same id can appear in both and clash as an
	 * entity key.
	 */
	@Id
	private Integer id;
	@Column(name = "shortcode")
	private String shortcode;
	@Column(name = "description")
	private String description;
	@Column(name = "codetype")
	private String codetype;
}
