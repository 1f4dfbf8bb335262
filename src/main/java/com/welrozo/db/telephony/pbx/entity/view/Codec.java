/*
 * Exposes, per extension, the codec flags held in pbx.view_allextensionservice (pcma, pcmu, g722,
 * g723, g726, g729, opus, vp8, h264, h263), each mapped as a Boolean.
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

@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
@Entity
@Subselect(value = "select extension, pcma, pcmu, g722, g723, g726, g729, opus, vp8, h264, h263 from pbx.view_allextensionservice ")
public class Codec {

	@Id
	private String extension;
	
	@Column(name = "pcma")
	private Boolean pcma;
	
	@Column(name = "pcmu")
	private Boolean pcmu;
	
	private Boolean g722;
	
	private Boolean g723;
	
	private Boolean g726;
	
	private Boolean g729;
		
	private Boolean opus;
	
	private Boolean vp8;
	
	private Boolean h264;

	private Boolean h263;
}
