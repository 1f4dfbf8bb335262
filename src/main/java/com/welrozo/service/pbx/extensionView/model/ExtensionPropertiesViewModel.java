/*
 * Holds one extension's properties for paged search results: permission, do-not-disturb and
 * voice-mail flags as "Yes"/"No" text, and forwarding targets as numbers. Lombok generates every
 * getter and setter.
 */
package com.welrozo.service.pbx.extensionView.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ExtensionPropertiesViewModel {
	private String extension;

	private String name;

	private String extensionType;

	private String groupType;

	private String isd;

	private String std;

	private String local;

	private String intercom;

	private String dnd;

	private String vm;

	private Long fwdNoAns;

	private Long fwdBusy;

	private Long fwdAll;

	private Long extFwdAll;

	private Long extFwdBusy;

	private Long extFwdNoAns;
}
