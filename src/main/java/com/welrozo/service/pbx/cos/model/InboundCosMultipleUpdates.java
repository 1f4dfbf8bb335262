/*
 * Request body for batch updates: a list of target ids plus one set of values shaped like
 * InboundCosModel. It has no id, allowBossOnly or autoRepeatDial field, so those values cannot be
 * sent through this request.
 */
package com.welrozo.service.pbx.cos.model;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class InboundCosMultipleUpdates {
	/**
	 * Target record ids. The controller passes null or empty lists on unchecked.
	 */
	private List<Integer> ids;
	private String cos;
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
}
