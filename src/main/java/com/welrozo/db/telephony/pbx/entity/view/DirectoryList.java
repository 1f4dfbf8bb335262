/*
 * Maps contacts from pbx.directorylist through a Hibernate subselect, keyed by contact number.
 * Lombok's all-args constructor takes contactNo, contactName and emailId in field order, which
 * differs from the select order.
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

@Entity
@Subselect(value = "select contactname,contactno,emailid from pbx.directorylist")
@AllArgsConstructor
@NoArgsConstructor
public class DirectoryList {

	@Id
	@Column(name = "contactno")
	@Getter
	@Setter
	private String contactNo;

	@Column(name = "contactname")
	@Getter
	@Setter
	private String contactName;

	@Column(name = "emailid")
	@Getter
	@Setter
	private String emailId;
}
