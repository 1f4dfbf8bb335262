/*
 * Maps coralnms.widget_type rows to a JPA entity with a generated id, code, description and export
 * flag. Lombok adds a no-arg constructor and an all-args constructor whose parameters follow the
 * field order.
 */
package com.welrozo.db.telemetry.coralnms.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@AllArgsConstructor
@NoArgsConstructor
@Entity
@Table(name = "widget_type", schema = "coralnms")
public class WidgetType {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Getter
	@Setter
	private Integer id;

	@Getter
	@Setter
	private String code;

	@Getter
	@Setter
	private String description;

	/**
	 * This is a primitive boolean, so an unset value is false, not the column default.
	 */
	@Getter
	@Setter
	@Column(name="export", columnDefinition = "boolean default true")
	private boolean export;

}
