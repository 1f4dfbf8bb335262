/*
 * Mutable holder for one menu entry's display fields and its nested menu list, with Lombok
 * accessors and constructors.
 */
package com.welrozo.service.user.model;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class UserMenuModel {
    /**
     * The all-args constructor takes its parameters in this declaration order, id through menus.
     */
    private Integer id;
    private Integer menuGroup;
    private String name;
    private String icon;
    private String description;
    private List<MenuAndMenuGroupModel> menus;

}
