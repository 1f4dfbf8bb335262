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
 * UNION of both tables; rows from codemaster always carry codetype 'code', and their id is negated
 * in viewid so that the row keys stay unique.
 */
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
@Entity
@Subselect("SELECT id AS viewid, id, shortcode, description, codetype FROM pbx.m_actioncodelist \n"
		+ "UNION \n"
		+ "SELECT -id AS viewid, id, shortcode, description, 'code' AS codetype FROM pbx.codemaster")
public class ActionCodeMasterView {
	@Id
	@Column(name = "viewid")
	private Integer viewId;
	/**
	 * Ids come from two tables joined by UNION, so the same id can appear in both; viewId is the
	 * entity key.
	 */
	private Integer id;
	@Column(name = "shortcode")
	private String shortcode;
	@Column(name = "description")
	private String description;
	@Column(name = "codetype")
	private String codetype;
}
