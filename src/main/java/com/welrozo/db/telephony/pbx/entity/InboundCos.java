/*
 * Maps rows of pbx.inboundcos to an object holding a cos string, one further text field and a set
 * of Boolean flags. Lombok generates accessors and no-argument and all-argument constructors. The
 * defaults in columnDefinition describe the schema only, and UuidUpdateListener is attached for
 * JPA lifecycle callbacks.
 */
package com.welrozo.db.telephony.pbx.entity;

import com.welrozo.helper.UuidUpdatable;
import com.welrozo.helper.UuidUpdateListener;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EntityListeners;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@Entity
@Table(schema = "pbx", name = "inboundcos")
@EntityListeners(UuidUpdateListener.class)
@NoArgsConstructor
@AllArgsConstructor
public class InboundCos implements UuidUpdatable {
	/**
	 * The database assigns the id on insert, so it stays null on a new object until it is
	 * persisted.
	 */
	private @Id @GeneratedValue(strategy = GenerationType.IDENTITY) Integer id;
	private String cos;
	/**
	 * The annotation does not set the Java field, so a new object starts with every flag null.
	 * Whether the database default applies depends on whether the insert omits the column.
	 */
	@Column(columnDefinition = "default false")
	private Boolean dnd;
	/**
	 * Lombok names getters of Boolean wrapper fields getVm rather than isVm, and they return null
	 * for a flag that was never set.
	 */
	@Column(columnDefinition = "default false")
	private Boolean vm;
	@Column(columnDefinition = "default false")
	private Boolean cfa;
	@Column(name = "cfna", columnDefinition = "default false")
	private Boolean cFNA;
	@Column(columnDefinition = "default false")
	private Boolean cfb;
	@Column(columnDefinition = "default false")
	private Boolean pr;
	@Column(columnDefinition = "default false")
	private Boolean fm;
	@Column(columnDefinition = "default false")
	private Boolean caf;
	@Column(columnDefinition = "default false")
	private Boolean cb;
	@Column(name = "restrictfeatureaccess", columnDefinition = "default false")
	private Boolean restrictFeatureAccess;
	@Column(columnDefinition = "default false")
	private Boolean acr;
	/**
	 * Lombok builds accessor names by upper-casing the first letter, giving getSNMPTrapEnabledOn
	 * and setSNMPTrapEnabledOn, and likewise getCFNA and getUNMA.
	 */
	@Column(name = "snmptrapenabledon")
	private String sNMPTrapEnabledOn;
	/**
	 * Unlike the default-false flags, these callback and busy flags declare default true, so a
	 * database default on an omitted column yields true.
	 */
	@Column(name = "callback_on_busy", columnDefinition = "default true")
	private Boolean callbackOnBusy;
	@Column(name = "callback_on_noanswer", columnDefinition = "default true")
	private Boolean callbackOnNoAnswer;
	@Column(name = "callback_on_notregistered", columnDefinition = "default false")
	private Boolean callbackOnNotRegistered;
	@Column(name = "busyindication", columnDefinition = "default true")
	private Boolean busyIndication;
	@Column(name = "overrideibedtmf", columnDefinition = "default false")
	private Boolean overrideIBedTmf;
	@Column(name = "allowgd", columnDefinition = "default true")
	private Boolean allowgd;
	@Column(name = "allowtrunkinwardcall", columnDefinition = "default true")
	private Boolean allowTrunkInwardCall;
	@Column(name = "unma", columnDefinition = "default false")
	private Boolean uNMA;
	@Column(name = "campon", columnDefinition = "default true")
	private Boolean campOn;
	/**
	 * These last two flags declare no default, so their column definition comes entirely from the
	 * provider.
	 */
	@Column(name = "allowbossonly")
	private Boolean allowBossOnly;
	/**
	 * The all-argument constructor lists fields in declaration order. Reordering these mostly
	 * Boolean fields swaps arguments at existing call sites without a compile error.
	 */
	@Column(name = "autorepeatdial")
	private Boolean autoRepeatDial;
}
