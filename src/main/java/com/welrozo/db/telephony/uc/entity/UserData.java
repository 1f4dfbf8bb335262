package com.welrozo.db.telephony.uc.entity;

import javax.persistence.Entity;
import javax.persistence.Id;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Row id of one fax or voicemail entry of a login, as returned by uc.fn_getalluserdata; it has no
 * table of its own and is only filled by the native queries of UserDataRepository.
 */
@Entity
@Getter
@Setter
@NoArgsConstructor
public class UserData {

	/**
	 * The query must give each row a distinct id. Equal ids collapse into one entity per session.
	 */
	@Id
	private Integer id;

}
