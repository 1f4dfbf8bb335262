/*
 * Describes one leaf menu entry, with its id, name, icon, detail text and URL path, and orders
 * entries by sMenuSeq.
 */
package com.welrozo.service.user.model;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class MenuModel implements Comparable<MenuModel> {
	private Integer sMenuSeq;
	private String menuName;
	private int menuId;
	private String iconName;
	private String menuDetail;
	private String urlPath;

	@Override
	public int compareTo(MenuModel o) {
		// A null sequence on either side yields 0, so the pair counts as equal; otherwise sequence
		// 2 against 5 gives a negative result.
		if (getSMenuSeq() != null && o.getSMenuSeq() != null) {
			return getSMenuSeq().compareTo(o.getSMenuSeq());
		}
		return 0;
	}
}
