/*
 * JPA entity for table pdf_report, recording a report's name, filter parameters, output location,
 * status and epoch range. Its string key is filled by a pre-persist callback.
 */
package com.welrozo.db.billing.main.entity;

import java.time.LocalDateTime;
import java.util.UUID;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.PrePersist;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Entity
@Table(name = "pdf_report")
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class PdfReportFilters {

	@Id
	public String id;

	@Column(name = "report_name")
	private String reportName;

	/**
	 * TEXT lets schema generation make an unbounded text column instead of a default-length
	 * varchar.
	 */
	@Column(name = "filter_parameter1", columnDefinition = "TEXT")
	private String filterParameters;

	@Column(name = "created_on")
	private LocalDateTime createdOnDate;

	@Column(name = "pdf_detail")
	private String pdfLocation;

	@Column(name = "status")
	private String status;

	@Column(name = "startepoch")
	private Long startEpoch;

	@Column(name = "endepoch")
	private Long endEpoch;

	/**
	 * Runs just before the entity is first persisted.
	 */
	@PrePersist
	public void generateUniqueId() {
		// Only fills a missing id, so an id set through the setter or constructor is kept.
		if (id == null) {
			id = UUID.randomUUID().toString();
		}
	}
}
