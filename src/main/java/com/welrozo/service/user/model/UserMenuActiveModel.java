/*
 * Holds lists of active menus keyed by string, with a setter to replace the whole map.
 */
package com.welrozo.service.user.model;

import com.fasterxml.jackson.annotation.JsonAnyGetter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Setter;

public class UserMenuActiveModel {

    @Setter
    private Map<String, List<ActiveMenusModel>> groupMenus = new HashMap<>();

    /**
     * Jackson writes each map entry as its own top-level JSON property, so the keys appear
     * directly rather than under a groupMenus field.
     */
    @JsonAnyGetter
    public Map<String, List<ActiveMenusModel>> getGroupMenus() {
        return groupMenus;
    }

}
