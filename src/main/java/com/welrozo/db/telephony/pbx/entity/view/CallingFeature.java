/*
 * Maps one row per extension from pbx.view_allextensionservice as a read-only entity keyed by
 * extension, exposing that view's fwd_*, ext_fwd_*, isd, std, local, vm, dnd, intercom, did and
 * dod columns.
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
@Subselect(value = "select extension, cfnatime,videocall,fwd_all,ext_fwd_all,fwd_busy,ext_fwd_busy,fwd_no_ans,ext_fwd_no_ans,isd,std,local,vm,dnd,intercom,did_number,dod_number from pbx.view_allextensionservice")
public class CallingFeature {

	@Id
	private String extension;
	
	/**
	 * Integer, so a null cfnatime in the view stays null rather than becoming zero.
	 */
	@Column(name = "cfnatime")
	private Integer cFNATime;
	
	@Column(name = "videocall")
	private Boolean videoCall;
	
	@Column(name = "fwd_all")
	private String cfa;
	
	@Column(name = "ext_fwd_all")
	private String ecFa;
	
	@Column(name = "fwd_busy")
	private String cfb;
	
	@Column(name = "ext_fwd_busy")
	private String ecFb;
		
	@Column(name = "fwd_no_ans") 
	private String cfNa;
	
	@Column(name = "ext_fwd_no_ans")
	private String ecFna;
	
	private String isd;
	
	private String std;
	
	private String local;
	
	private String vm;
	
	private String dnd;
	
	private String intercom;
	
	@Column(name = "did_number")
	private String didNo;
	
	@Column(name = "dod_number")
	private String dodNo;
	
}
