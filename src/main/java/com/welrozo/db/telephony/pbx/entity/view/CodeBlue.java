/*
 * Reads only the extension and wavfilename columns of pbx.view_allextensionservice, giving one
 * entity per extension that carries the name of its wav file.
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
@Subselect(value = "select extension, wavfilename from pbx.view_allextensionservice ")
public class CodeBlue {

	@Id
	private String extension;

	@Column(name = "wavfilename")
	private String wavFilename;
	
}
