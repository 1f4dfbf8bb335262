/*
 * Carries one inbound class-of-service record as it is bound from request JSON and returned to
 * callers. Lombok generates the getters, setters, an all-fields constructor and the no-argument
 * constructor that binding relies on.
 */
package com.welrozo.service.pbx.cos.model;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class InboundCosModel {
	/**
	 * Primitive, so it reads 0 when a body leaves it out.
	 */
	private int id;
	private String cos;
	/**
	 * The flags are Boolean wrappers, so each can be null when absent, which stays distinct from
	 * an explicit false.
	 */
	private Boolean dnd;
	private Boolean vm;
	private Boolean cfa;
	private Boolean cFNA;
	private Boolean cfb;
	private Boolean pr;
	private Boolean fm;
	private Boolean caf;
	private Boolean cb;
	private Boolean restrictFeatureAccess;
	private Boolean acr;
	private String sNMPTrapEnabledOn;
	private Boolean callbackOnBusy;
	private Boolean callbackOnNoAnswer;
	private Boolean callbackOnNotRegistered;
	private Boolean busyIndication;
	private Boolean overrideIBedTmf;
	private Boolean allowgd;
	private Boolean allowTrunkInwardCall;
	private Boolean uNMA;
	private Boolean campOn;
	private Boolean allowBossOnly;
	private Boolean autoRepeatDial;
}
