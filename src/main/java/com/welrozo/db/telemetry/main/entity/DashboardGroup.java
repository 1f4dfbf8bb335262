/*
 * Maps a dashboard group row keyed by a string id that the entity fills itself before its first
 * insert.
 */
package com.welrozo.db.telemetry.main.entity;

import java.util.UUID;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.PrePersist;
import javax.persistence.Table;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Group that dashboard widgets name in their dashboard_group column (see DashboardWidgetView).
 */
@Getter
@Setter
@NoArgsConstructor
@Entity
@Table(name = "dashboardgroup", schema = "public")
public class DashboardGroup {

	@Id
	private String id;

	private String code;

	private String icon;

	private String name;

	/**
	 * No generator is declared, so this callback supplies the key. A null id gets a random UUID;
	 * an id set by the caller is kept.
	 */
	@PrePersist
	public void generateUniqueId() {
		if (this.id == null) {
			this.id = UUID.randomUUID().toString();
		}
	}
}
