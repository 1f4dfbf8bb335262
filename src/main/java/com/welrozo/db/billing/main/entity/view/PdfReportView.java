/*
 * Maps the pdf_report rows whose report_name is 'Voice Logger' to a JPA entity through a Hibernate
 * subselect, so queries on this type see only that report kind. Lombok generates the accessors and
 * both constructors.
 */
package com.welrozo.db.billing.main.entity.view;

import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.hibernate.annotations.Subselect;

@Entity
@Subselect(value = "SELECT * FROM public.pdf_report where report_name='Voice Logger'")
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class PdfReportView {
	
	@Id
	public String id;
	
	@Column (name="report_name")
	private String reportName;
	
	/**
	 * Only the first filter parameter column is mapped.
	 */
	@Column (name="filter_parameter1")
	private String filterParameters;
	
	@Column (name="created_on")
	private LocalDateTime createdOnDate;
	
	@Column (name="pdf_detail")
	private String  pdfLocation;
	
	@Column (name="status")
	private String status;
	
	@Column (name="startepoch")
	private Long startEpoch;

	@Column (name="endepoch")
	private Long endEpoch;
}
