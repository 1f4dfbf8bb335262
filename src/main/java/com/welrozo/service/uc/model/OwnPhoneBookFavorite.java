/*
 * Carries an entry id and whether that entry is marked as a favorite.
 */
package com.welrozo.service.uc.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class OwnPhoneBookFavorite {
	
	private Long id;
	private Boolean favorite;

}
