/*
 * Middle level of the menu tree: a named subgroup holding its menus in a list that starts empty,
 * and ordered by sGMenuSeq.
 */
package com.welrozo.service.user.model;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class MenuSubGroupModel implements Comparable<MenuSubGroupModel> {
	private Integer sGMenuSeq;
	private String name;
	private String iconName;
	private List<MenuModel> menus = new ArrayList<>();

	@Override
	public int compareTo(MenuSubGroupModel o) {
		// If either sequence is null, the two subgroups compare as equal.
		if (getSGMenuSeq() != null && o.getSGMenuSeq() != null) {
			return getSGMenuSeq().compareTo(o.getSGMenuSeq());
		}
		return 0;
	}
}
