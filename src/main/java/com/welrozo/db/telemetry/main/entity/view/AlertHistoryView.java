/*
 * Read-only entity whose rows come from a query over public.alerthistory, not from a table. Each
 * alert gets the asset's node name, the category description, an Open/Closed status and a severity
 * label. Hibernate runs the query as a subquery, so nothing here is written back.
 */
package com.welrozo.db.telemetry.main.entity.view;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

import lombok.Getter;
import lombok.Setter;

import org.hibernate.annotations.Subselect;
import org.hibernate.annotations.Immutable;

/**
 * The severity_exists row tells whether m_severity has any rows at all. It is cross-joined onto
 * every alert, so each row can choose where its label comes from.
 */
@Entity
@Immutable 
@Subselect("WITH severity_exists AS (\n"
		+ "      SELECT COUNT (*)> 0 AS exists FROM m_severity\n"
		+ "    )  \n"
		+ "    SELECT a.id, a.alertgeneratedon, alertclosedon, a.servicecode, a.assetid, a.alias,c.node_name AS assetname, \n"
		+ "           a.categorycode, b.description AS category, a.ipaddress, a.name, \n"
		+ "           a.severity, \n"
		+ "           CASE WHEN a.status = 'true' THEN 'Closed' ELSE 'Open' END AS status, \n"
		+ "         CASE \n"
		+ "               WHEN s.exists AND d.severity_name IS NOT NULL THEN d.severity_name \n"
		+ "              WHEN NOT s.exists THEN CASE \n"
		+ "                  WHEN a.severity = 0 THEN 'Ok' \n"
		+ "                  WHEN a.severity = 1 THEN 'Warning' \n"
		+ "                  WHEN a.severity = 2 THEN 'Error' \n"
		+ "                   ELSE 'Critical' END \n"
		+ "              ELSE NULL \n"
		+ "          END AS severityname \n"
		+ "    FROM public.alerthistory a \n"
		+ "    LEFT JOIN coralnms.m_category b ON a.categorycode = b.code \n"
		+ "    LEFT JOIN coralnms.scada_assets c ON a.assetid = c.id \n"
		+ "    LEFT JOIN m_severity d ON a.severity = d.severity_level, \n"
		+ "         severity_exists s")
@Getter
@Setter
public class AlertHistoryView {
	
	@Id
	private Long id;
	@Column(name="alertgeneratedon")
	private Long alertGeneratedOn;
	@Column(name="alertclosedon")
	private Long alertClosedOn;
	@Column(name="servicecode")
	private String serviceCode;
	@Column(name="assetid")
	private Long assetId;
	@Column(name="assetname")
	private String assetName;
	@Column(name="categorycode")
	private String categoryCode;
	private String category;
	@Column(name="ipaddress")
	private String ipAddress;
	private String name;
	private Integer severity;
	/**
	 * 'Closed' only when the stored status is the text 'true'. Any other value, null included,
	 * reads as 'Open'.
	 */
	private String status;
	@Column(name="severityname")
	private String  severityName;
	private String alias;

}
