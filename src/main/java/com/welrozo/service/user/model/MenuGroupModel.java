/*
 * Top level of a menu tree: a named group with an icon, holding its subgroups in a list that
 * starts empty.
 */
package com.welrozo.service.user.model;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class MenuGroupModel implements Comparable<MenuGroupModel> {
	public Integer gMenuSeq;
	public String name;
	public String iconName;
	public List<MenuSubGroupModel> subGroups = new ArrayList<>();

	@Override
	public int compareTo(MenuGroupModel o) {
		// If either sequence is null, the two groups compare as equal (0).
		if (getGMenuSeq() != null && o.getGMenuSeq() != null) {
			return getGMenuSeq().compareTo(o.getGMenuSeq());
		}
		return 0;
	}
}
