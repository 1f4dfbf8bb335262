/*
 * Maps rows of pbx.ivrmanager to a flat object whose fields are almost all free-text strings, with
 * Lombok generating accessors plus no-argument and all-argument constructors. Because @Id sits on
 * a field, the persistence provider reads and writes the object through its fields. The provider
 * calls UuidUpdateListener on whatever lifecycle events that listener declares. Nothing in the
 * class parses or checks values, so interpreting them is left to the code that reads the rows.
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
@Table(schema = "pbx", name = "ivrmanager")
@EntityListeners(UuidUpdateListener.class)
@NoArgsConstructor
@AllArgsConstructor
public class IVRManager implements UuidUpdatable {
	/**
	 * The database assigns the id on insert, so a new object has a null id until it is persisted.
	 */
	private @Id @GeneratedValue(strategy = GenerationType.IDENTITY) Integer id;
	private String number;
	private String description;
	private String step;
	private String type;
	private String filename;
	@Column(name = "onsucess")
	private String onsuccess;
	@Column(name = "onfail")
	private String onFail;
	@Column(name = "variablename")
	private String variableName;
	@Column(name = "url")
	private String url;
	@Column(name = "soapmethod")
	private String soapMethod;
	@Column(name = "comptype")
	private String compType;
	@Column(name = "compvalue")
	private String compValue;
	@Column(name = "inputtype")
	private String inputType;
	/**
	 * Counts and times such as inputMax, maxRetry and inputWaitTime are stored as strings. A value
	 * like "5" must be parsed by callers, and a non-numeric value is accepted here unchanged.
	 */
	@Column(name = "inputmax")
	private String inputMax;
	/**
	 * The thirteen on* fields, onOne through onZero plus onElse, are plain strings with no
	 * relation mapping. The entity does not check that any value they hold refers to an existing
	 * row.
	 */
	@Column(name = "onone")
	private String onOne;
	@Column(name = "ontwo")
	private String onTwo;
	@Column(name = "onthree")
	private String onThree;
	@Column(name = "onfour")
	private String onFour;
	@Column(name = "onfive")
	private String onFive;
	@Column(name = "onsix")
	private String onSix;
	@Column(name = "onseven")
	private String onSeven;
	@Column(name = "oneight")
	private String onEight;
	@Column(name = "onnine")
	private String onNine;
	@Column(name = "onstar")
	private String onStar;
	@Column(name = "onhash")
	private String onHash;
	@Column(name = "onzero")
	private String onZero;
	@Column(name = "onelse")
	private String onElse;
	@Column(name = "varnames")
	private String varNames;
	@Column(name = "soapreturn")
	private String soapReturn;
	@Column(name = "noinput_file")
	private String noInputFile;
	@Column(name = "invalidinput_file")
	private String invalidInputFile;
	@Column(name = "maxretry")
	private String maxRetry;
	@Column(name = "maxretry_file")
	private String maxRetryFile;
	@Column(name = "reqcustomparam")
	private String reqCustomParam;
	@Column(name = "input_terminator")
	private String inputTerminator;
	@Column(name = "inputwaittime")
	private String inputWaitTime;
	/**
	 * Declared as Boolean rather than boolean, so an unset value stays null instead of becoming
	 * false.
	 */
	private Boolean validation;
	@Column(name = "inputbreak")
	private String inputBreak;
	@Column(name = "invalidinputseq")
	private String invalidInputSeq;
	@Column(name = "inputmin")
	private String inputMin;
	/**
	 * The all-argument constructor takes every field in declaration order. Reordering fields here
	 * swaps its many same-typed String parameters at existing call sites without a compile error.
	 */
	@Column(name = "ivr_group")
	private String ivrGroup;

}
