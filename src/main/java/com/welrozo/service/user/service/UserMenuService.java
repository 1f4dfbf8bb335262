/*
 * Builds menu listings from the menu-group and menu tables for display. menuOfParticularUser reads
 * the menu-group values stored on a user's UserRole rows and turns them into id strings.
 * getUserMenu(List) takes group ids as numeric strings, the same form those values produce, and
 * returns the matching groups with their active menus sorted by sequence. The listing methods
 * return plain lists rather than a RequestResponse, and null when an exception occurs.
 */
package com.welrozo.service.user.service;

import com.welrozo.db.users.main.entity.Menu;
import com.welrozo.db.users.main.entity.MenuGroup;
import com.welrozo.db.users.main.entity.User;
import com.welrozo.db.users.main.entity.UserRole;
import com.welrozo.db.users.main.repository.MenuGroupRepository;
import com.welrozo.db.users.main.repository.MenuRepository;
import com.welrozo.db.users.main.repository.UserRepository;
import com.welrozo.db.users.main.repository.UserRoleRepository;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.service.user.model.ActiveMenusModel;
import com.welrozo.service.user.model.MenuAndMenuGroupModel;
import com.welrozo.service.user.model.UserMenuActiveModel;
import com.welrozo.service.user.model.UserMenuModel;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class UserMenuService {

    @Autowired
    private MenuGroupRepository menuGroupRepository;
    @Autowired
    MenuRepository menuRepository;
    @Autowired
    UserRoleRepository userRoleRepository;
    @Autowired
    UserRepository userRepository;

    /**
     * Lists every menu group, each with all of its menus regardless of isActive, in repository
     * order. With no groups it returns an empty list; any exception makes it return null.
     */
    public List<UserMenuModel> getUserMenu() {
        RequestResponse returnValue = new RequestResponse();
        List<UserMenuModel> data = new ArrayList<>();

        try {
            List<MenuGroup> menuGroupList = menuGroupRepository.findAll();
            if (!menuGroupList.isEmpty()) {
                for (MenuGroup row : menuGroupList) {

                    // Each group costs one extra repository query for its menus.
                    List<Menu> menuData = menuRepository.findByMenuGroup(row.getId());

                    List<MenuAndMenuGroupModel> menus = new ArrayList<>();

                    for (Menu menu : menuData) {

                        MenuAndMenuGroupModel menuModel = new MenuAndMenuGroupModel(menu.getMenuName(), menu.getId(), menu.getUrlPath(), menu.getIcon(), menu.getDescription(), menu.getSMenuSeq(), menu.getProduct());
                        menus.add(menuModel);
                    }
                    UserMenuModel userMenuModel = new UserMenuModel();
                    userMenuModel.setMenuGroup(row.getId());
                    userMenuModel.setName(row.getName());
                    userMenuModel.setDescription(row.getDescription());
                    userMenuModel.setIcon(row.getIcon());
                    userMenuModel.setMenus(menus);
                    data.add(userMenuModel);

                }
            }

            return data;
        } catch (Exception e) {

            returnValue.setStatus(Constants.Error.ERROR);
            returnValue.setMessage("Error occurred while retrieving user menu data.");
            return null;
        }
    }

    /**
     * Group ids arrive as strings and are parsed with Integer.valueOf. One non-numeric entry
     * throws, and the whole call returns null. Ids with no matching group are skipped silently.
     * Unlike the no-argument variant, icon and urlPath are not copied into the menu records.
     */
    public List<UserMenuModel> getUserMenu(List<String> menuGroupList) {
        RequestResponse returnValue = new RequestResponse();
        List<UserMenuModel> data = new ArrayList<>();
        try {
            for (String menuGroup : menuGroupList) {
                List<MenuAndMenuGroupModel> menuListData = new ArrayList<>();
                UserMenuModel menuGroupModel = new UserMenuModel();
                Optional<MenuGroup> mGroup = menuGroupRepository.findById(Integer.valueOf(menuGroup));

                if (mGroup.isPresent()) {

                    menuGroupModel.setId(mGroup.get().getId());
                    menuGroupModel.setDescription(mGroup.get().getDescription());
                    menuGroupModel.setName(mGroup.get().getName());

                    List<Menu> menuList = menuRepository.findByMenuGroup(mGroup.get().getId());

                    for (Menu row : menuList) {
                        MenuAndMenuGroupModel records = new MenuAndMenuGroupModel();

                        // A null isActive value counts as inactive.
                        if (Boolean.TRUE.equals(row.getIsActive())) {
                            records.setMenuId(row.getId());
                            records.setDescription(row.getDescription());
                            records.setMenuName(row.getMenuName());
                            records.setSequence(row.getSMenuSeq());
                            records.setProduct((row.getProduct()));
                            menuListData.add(records);
                        }

                    }
                    // Orders menus ascending by their sequence value. A null sequence would make
                    // the comparator throw, which also ends in a null return.
                    menuListData.sort(Comparator.comparing(MenuAndMenuGroupModel::getSequence));
                    menuGroupModel.setMenus(menuListData);
                    data.add(menuGroupModel);
                }
            }

            return data;
        } catch (Exception e) {

            returnValue.setStatus(Constants.Error.ERROR);
            returnValue.setMessage("Error occurred while retrieving user menu data.");
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Collects menu-group ids from every role row of the user, handling both the bracketed list
     * form and the single-value form. For example, "[3, 7]" gives "3" and "7", and "5" gives "5".
     * Values from several roles are appended without removing duplicates. An unknown user gives an
     * empty list. Parse errors are not caught here.
     */
    public List<String> menuOfParticularUser(String username) {
        List<String> returnValue = new ArrayList<>();

        Optional<User> user = userRepository.findByUsername(username);

        if (user.isPresent()) {
            List<UserRole> userRoles = userRoleRepository.findByUser(user.get());

            for (UserRole userRole : userRoles) {
                if (userRole.getMenuGroup() != null) {
                    String menuGroupString = userRole.getMenuGroup();

                    if (menuGroupString.startsWith("[") && menuGroupString.endsWith("]")) {
                        int[] menuGroupArray = parseMenuGroupString(menuGroupString);
                        for (int menuGroupValue : menuGroupArray) {
                            returnValue.add(String.valueOf(menuGroupValue));
                        }
                    } else {
                        // Single value as a regular string
                        returnValue.add(menuGroupString);
                    }
                }
            }
        }

        return returnValue;
    }

    /**
     * "[3, 7]" gives {3, 7}. "[]" gives an empty array.
     */
    private int[] parseMenuGroupString(String menuGroupString) {
        // Remove square brackets and split by comma
        menuGroupString = menuGroupString.substring(1, menuGroupString.length() - 1);
        // Checking after trimming means "[ ]" also yields an empty array instead of reaching
        // parseInt with a blank value.
        if (menuGroupString.trim().isEmpty()) {
            return new int[0];
        }
        // Each piece is trimmed before parsing, so "[3, 7]" works. An empty piece, as in "[3,,7]",
        // makes parseInt throw NumberFormatException.
        String[] menuGroupValues = menuGroupString.split(",");

        // Convert values to integers
        int[] menuGroupArray = new int[menuGroupValues.length];
        for (int i = 0; i < menuGroupValues.length; i++) {
            menuGroupArray[i] = Integer.parseInt(menuGroupValues[i].trim());
        }

        return menuGroupArray;
    }


    /**
     * Gathers every active menu across all groups, keyed by group name in a HashMap, so the order
     * of the groups is not defined. On success the returned list always holds exactly one
     * UserMenuActiveModel; on any exception it returns null.
     */
    public List<UserMenuActiveModel> getUserActiveMenu() {
        RequestResponse returnValue = new RequestResponse();
        List<UserMenuActiveModel> data = new ArrayList<>();
        try {
            List<Menu> menuData = (List<Menu>) menuRepository.findAll();

            Map<String, List<ActiveMenusModel>> groupedMenus = new HashMap<>();
            for (Menu menu : menuData) {
                if (Boolean.TRUE.equals(menu.getIsActive())) {
                    ActiveMenusModel menuModel = new ActiveMenusModel();
                    menuModel.setIcon(menu.getIcon());
                    menuModel.setKey(menu.getKey());
                    menuModel.setMenuName(menu.getMenuName());
                    menuModel.setProductionReady(menu.getProductionReady());
                    menuModel.setUrl(menu.getUrlPath());
                    menuModel.setCreation(menu.getCreation());
                    menuModel.setUpdation(menu.getUpdation());
                    menuModel.setRead(menu.getRead());
                    menuModel.setDeletion(menu.getDeletion());
                    menuModel.setMenuGroupName(menu.getMenuGroupName());
                    menuModel.setIsActive(menu.getIsActive());

                    // JSON allows no null key, so menus without a group name collect under "".
                    groupedMenus.computeIfAbsent(menu.getMenuGroupName() != null ? menu.getMenuGroupName() : "", k -> new ArrayList<>()).add(menuModel);
                }
            }
            UserMenuActiveModel userMenuActiveModel = new UserMenuActiveModel();
            userMenuActiveModel.setGroupMenus(groupedMenus);
            data.add(userMenuActiveModel);
            return data;
        } catch (Exception e) {
            returnValue.setStatus(Constants.Error.ERROR);
            returnValue.setMessage("Error occurred while retrieving user menu data.");
            return null;
        }
    }
}
