/*
 * Maps each row of the pbx.view_allextensionservice view to an extension's XMPP id, XMPP password
 * and assigned user, with the extension as the key.
 */
package com.welrozo.db.telephony.pbx.entity.view;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.hibernate.annotations.Subselect;

@Getter @Setter @NoArgsConstructor @AllArgsConstructor
@Entity
@Subselect(
		  "select extension, xmppid, xmpppassword, assigneduser from pbx.view_allextensionservice "
		)
public class UCFeature {

	/**
	 * Extension is the identity, so view rows that share an extension resolve to one entity per
	 * persistence context.
	 */
	@Id
	private String extension;
	
	@Column(name = "xmppid")
	private String xmpPId;
	
	@Column(name = "xmpppassword")
	private String xmpPPassword;
	
	@Column(name = "assigneduser")
	private String assignedUser;
}
