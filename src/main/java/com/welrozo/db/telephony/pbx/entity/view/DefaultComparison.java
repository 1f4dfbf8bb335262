/*
 * Reads per-extension service settings and their default configuration from the
 * pbx.view_extservice_defalutconfig view through a Hibernate subselect, keyed by extension. The
 * class declares no constructor, so Hibernate uses the implicit no-arg one and fills the fields
 * through their Lombok accessors' backing fields.
 */
package com.welrozo.db.telephony.pbx.entity.view;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

import lombok.Getter;
import lombok.Setter;

import org.hibernate.annotations.Subselect;

@Entity
@Subselect(value = "select extension, extension_type, name, isd, std, local, vm, dnd, intercom, enablevideocall, dayinboundcos, dayoutboundcos, nightinboundcos, nightoutboundcos, ringtime, record, callwaitingstatus, sip_password from pbx.view_extservice_defalutconfig")
public class DefaultComparison {

	@Id
	@Getter
	@Setter
	private String extension;

	@Column(name = "extension_type")
	@Getter
	@Setter
	private String extensionType;

	@Getter
	@Setter
	private String name;

	/**
	 * The call-permission and feature columns use Long wrappers, so a NULL column comes back as
	 * null instead of failing as it would with a primitive.
	 */
	@Getter
	@Setter
	private Long isd;

	@Getter
	@Setter
	private Long std;

	@Getter
	@Setter
	private Long local;

	@Getter
	@Setter
	private Long vm;

	@Getter
	@Setter
	private Long dnd;

	/**
	 * The intercom column maps to the short field ic, so its accessors are getIc and setIc.
	 */
	@Column(name = "intercom")
	@Getter
	@Setter
	private Long ic;

	@Column(name = "enablevideocall")
	@Getter
	@Setter
	private Boolean enableVideoCall;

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

	@Column(name = "ringtime")
	@Getter
	@Setter
	private Integer ringTime;

	@Column(name = "record")
	@Getter
	@Setter
	private Boolean record;

	@Column(name = "callwaitingstatus")
	@Getter
	@Setter
	private Integer callWaitingStatus;

	@Column(name = "sip_password")
	@Getter
	@Setter
	private String sipPassword;
}
