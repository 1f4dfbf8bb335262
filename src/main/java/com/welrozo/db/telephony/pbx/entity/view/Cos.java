/*
 * Maps class-of-service settings per extension from the pbx.view_allextensionservice view through
 * a Hibernate subselect, so queries on this entity run against that select instead of a mapped
 * table. Each row holds four base values plus primary and secondary variants, each split by day or
 * night and by inbound or outbound direction. Hibernate builds rows with the no-arg constructor,
 * and the 13-argument constructor takes values in select-list order.
 */
package com.welrozo.db.telephony.pbx.entity.view;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

import lombok.Getter;
import lombok.Setter;

import org.hibernate.annotations.Subselect;

@Entity
@Subselect(value = "select extension, dayinboundcos, dayoutboundcos, nightinboundcos, nightoutboundcos, primarydayinboundcos, primarydayoutboundcos, primarynightinboundcos, primarynightoutboundcos, secondarydayinboundcos, secondarydayoutboundcos, secondarynightinboundcos, secondarynightoutboundcos from pbx.view_allextensionservice ")
public class Cos {

	/**
	 * Extension is the identifier, so the view must give one row per extension; rows that share an
	 * extension resolve to the same instance within one persistence context.
	 */
	@Id
	@Getter
	@Setter
	private String extension;

	@Column(name = "dayinboundcos")
	@Getter
	@Setter
	private String dayInboundCos;

	@Column(name = "dayoutboundcos")
	@Getter
	@Setter
	private String dayOutboundCos;

	@Column(name = "nightinboundcos")
	@Getter
	@Setter
	private String nightInboundCos;

	@Column(name = "nightoutboundcos")
	@Getter
	@Setter
	private String nightOutboundCos;

	/**
	 * Primary and secondary variants repeat the same day/night and inbound/outbound split as the
	 * four base columns.
	 */
	@Column(name = "primarydayinboundcos")
	@Getter
	@Setter
	private String primaryDayInboundCos;

	@Column(name = "primarydayoutboundcos")
	@Getter
	@Setter
	private String primaryDayOutboundCos;

	@Column(name = "primarynightinboundcos")
	@Getter
	@Setter
	private String primaryNightInboundCos;

	@Column(name = "primarynightoutboundcos")
	@Getter
	@Setter
	private String primaryNightOutboundCos;

	@Column(name = "secondarydayinboundcos")
	@Getter
	@Setter
	private String secondaryDayInboundCos;

	@Column(name = "secondarydayoutboundcos")
	@Getter
	@Setter
	private String secondaryDayOutboundCos;

	@Column(name = "secondarynightinboundcos")
	@Getter
	@Setter
	private String secondaryNightInboundCos;

	@Column(name = "secondarynightoutboundcos")
	@Getter
	@Setter
	private String secondaryNightOutboundCos;

	/**
	 * JPA needs a no-arg constructor to create instances before it fills the fields.
	 */
	public Cos() {
		super();
	}

	/**
	 * Parameters follow the select list column for column; for example, the sixth argument fills
	 * primaryDayInboundCos, which matches primarydayinboundcos.
	 */
	public Cos(String extension, String dayInboundCos, String dayOutboundCos, String nightInboundCos,
			String nightOutboundCos, String primaryDayInboundCos, String primaryDayOutboundCos,
			String primaryNightInboundCos, String primaryNightOutboundCos, String secondaryDayInboundCos,
			String secondaryDayOutboundCos, String secondaryNightInboundCos, String secondaryNightOutboundCos) {
		super();
		this.extension = extension;
		this.dayInboundCos = dayInboundCos;
		this.dayOutboundCos = dayOutboundCos;
		this.nightInboundCos = nightInboundCos;
		this.nightOutboundCos = nightOutboundCos;
		this.primaryDayInboundCos = primaryDayInboundCos;
		this.primaryDayOutboundCos = primaryDayOutboundCos;
		this.primaryNightInboundCos = primaryNightInboundCos;
		this.primaryNightOutboundCos = primaryNightOutboundCos;
		this.secondaryDayInboundCos = secondaryDayInboundCos;
		this.secondaryDayOutboundCos = secondaryDayOutboundCos;
		this.secondaryNightInboundCos = secondaryNightInboundCos;
		this.secondaryNightOutboundCos = secondaryNightOutboundCos;
	}
}
