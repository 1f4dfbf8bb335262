/*
 * Maps a read-only view of the user_widget rows whose widget_type_id is 18, loaded through a
 * Hibernate subselect instead of a table; @Immutable tells Hibernate not to write changes to these
 * entities back.
 */
package com.welrozo.db.telemetry.main.entity.view;

import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

import lombok.Getter;
import lombok.Setter;

import org.hibernate.annotations.Subselect;
import org.hibernate.annotations.Immutable;

@Getter
@Setter
@Entity
@Immutable
@Subselect("select id, apiurl, chart_type, name, refresh_interval, code, widget_type_id,created_by,created_on,uuid, dashboard_layout_type from public.user_widget where widget_type_id = 18")
public class VideoStreamView {

	@Id
	private Integer id;
	
	@Column(name="apiurl")
	private String apiURL;
	
	@Column(name="chart_type")
	private String chartType;
	
	private String name;
	
	@Column(name="refresh_interval")
	private Integer refreshInterval;
	
	private String code;
	
	/**
	 * Always 18 for loaded rows, since the subselect filters on it.
	 */
	@Column(name="widget_type_id" )
	private Integer widgetType;	
	
	@Column(name="created_by" )
	private String createdBy;
	
	@Column(name="created_on" )
	private LocalDateTime createdOn;
	
	private String uuid;
	
	@Column(name="dashboard_layout_type")
	private String dashboardLayout;
}
