/*
 * Works with role-to-menu grants. menusForRolesOfParticularUser resolves a user's roles through
 * their UserRole rows, loads every UserRoleMenu for those roles in one query, and folds them into
 * a group, subgroup and menu tree sorted by the models' natural ordering. rolesOfParticularUser
 * returns the same roles as short codes. createUserRoleMenu records one grant linking an existing
 * user, role and menu.
 */
package com.welrozo.service.user.service;

import com.welrozo.db.users.main.entity.Menu;
import com.welrozo.db.users.main.entity.Role;
import com.welrozo.db.users.main.entity.User;
import com.welrozo.db.users.main.entity.UserRole;
import com.welrozo.db.users.main.entity.UserRoleMenu;
import com.welrozo.db.users.main.repository.MenuRepository;
import com.welrozo.db.users.main.repository.RoleRepository;
import com.welrozo.db.users.main.repository.UserRepository;
import com.welrozo.db.users.main.repository.UserRoleMenuRepository;
import com.welrozo.db.users.main.repository.UserRoleRepository;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.service.user.model.MenuGroupModel;
import com.welrozo.service.user.model.MenuModel;
import com.welrozo.service.user.model.MenuSubGroupModel;
import com.welrozo.service.user.model.UserRoleMenuModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class UserRoleMenuService {

    private static final Logger logger = LogManager.getLogger(UserRoleMenuService.class);
    @Autowired
    private UserRoleMenuRepository userRoleMenuRepository;
    @Autowired
    private UserRepository userRepository;
    @Autowired
    private RoleRepository roleRepository;
    @Autowired
    private MenuRepository menuRepository;
    @Autowired
    private UserRoleRepository userRoleRepository;

    /**
     * Builds the navigation tree for a user. Groups are matched by the name of the menu's
     * subgroup's group, and subgroups by name within that group. Each grant adds one menu entry,
     * so a menu granted through two roles appears twice. An unknown user gives an empty list.
     */
    public List<MenuGroupModel> menusForRolesOfParticularUser(String username) {
        RequestResponse returnData = new RequestResponse();
        List<MenuGroupModel> returnValue = new ArrayList<>();
        List<Role> listRole = new ArrayList<>();

        Optional<User> user = userRepository.findByUsername(username);

        if (user.isPresent()) {
            List<UserRole> userRole = userRoleRepository.findByUser(user.get());
            for (UserRole userRoleTraverse : userRole) {
                listRole.add(userRoleTraverse.getRole());
            }
            List<UserRoleMenu> listUserRoleMenus = userRoleMenuRepository.findAllByRoleIn(listRole);

            MenuSubGroupModel currentSubGroup = null;
            MenuGroupModel currentGroup = null;


            for (UserRoleMenu userRoleMenu : listUserRoleMenus) {
                boolean subGroupFound = false;
                currentSubGroup = null;
                boolean groupFound = false;
                currentGroup = null;

                // This loop has no break, so if two groups shared a name, the last one found would
                // be used.
                for (MenuGroupModel menuGroup : returnValue) {
                    if (menuGroup.getName().equals(userRoleMenu.getMenu().getMenuSubGroup().getMenuGroup().getName())) {
                        groupFound = true;
                        currentGroup = menuGroup;
                    }
                }
                if (!groupFound) {
                    currentGroup = new MenuGroupModel();

                    currentGroup.setGMenuSeq(userRoleMenu.getMenu().getMenuSubGroup().getMenuGroup().getGMenuSeq());
                    currentGroup.setName(userRoleMenu.getMenu().getMenuSubGroup().getMenuGroup().getName());
                    currentGroup.setIconName(userRoleMenu.getMenu().getMenuSubGroup().getMenuGroup().getIcon());

                    returnValue.add(currentGroup);

                }
                if (currentGroup != null) {

                    // Relies on getSubGroups returning a live, mutable list, because new subgroups
                    // are added to it directly.
                    for (MenuSubGroupModel menuSubGroupModel : currentGroup.getSubGroups()) {
                        if (menuSubGroupModel.getName().equals(userRoleMenu.getMenu().getMenuSubGroup().getName())) {
                            subGroupFound = true;
                            currentSubGroup = menuSubGroupModel;
                            break;
                        }
                    }
                    if (!subGroupFound) {
                        currentSubGroup = new MenuSubGroupModel();
                        // The subgroup is attached before its fields are set; this works because
                        // the list holds the same object that is then filled in.
                        currentGroup.getSubGroups().add(currentSubGroup);
                        currentSubGroup.setSGMenuSeq(userRoleMenu.getMenu().getMenuSubGroup().getSGMenuSeq());
                        currentSubGroup.setName(userRoleMenu.getMenu().getMenuSubGroup().getName());
                        currentSubGroup.setIconName(userRoleMenu.getMenu().getMenuSubGroup().getIcon());

                    }

                    if (currentSubGroup != null) {

                        MenuModel menu = new MenuModel();
                        menu.setSMenuSeq(userRoleMenu.getMenu().getSMenuSeq());
                        menu.setMenuName(userRoleMenu.getMenu().getMenuName());
                        menu.setIconName(userRoleMenu.getMenu().getIcon());
                        menu.setMenuId(userRoleMenu.getMenu().getId());
                        menu.setUrlPath(userRoleMenu.getMenu().getUrlPath());
                        menu.setMenuDetail(userRoleMenu.getMenu().getDescription());
                        currentSubGroup.getMenus().add(menu);
                        // The menu list is re-sorted after every insertion using MenuModel's
                        // natural ordering, so it stays ordered throughout the loop.
                        Collections.sort(currentSubGroup.getMenus());

                    }
                }
            }
        }

        // Groups are sorted once at the end using MenuGroupModel's ordering. Subgroup lists are
        // not sorted in this method.
        Collections.sort(returnValue);
        returnData.setStatus(Constants.Error.OK);
        returnData.setMessage("List of Data");
        logger.info(returnData.getMessage());
        return returnValue;
    }


    /**
     * Returns the shortCode of each role the user holds, for example "ROLE_ADMIN" as derived in
     * RoleService. An unknown user gives an empty list.
     */
    public List<String> rolesOfParticularUser(String username) {
        List<String> returnValue = new ArrayList<>();
        Optional<User> user = userRepository.findByUsername(username);

        if (user.isPresent()) {
            List<UserRole> userRole = userRoleRepository.findByUser(user.get());
            for (UserRole userRoleTraverse : userRole) {
                returnValue.add(userRoleTraverse.getRole().getShortCode());
            }
        }
        return returnValue;
    }

    /**
     * Links an existing user, role and menu in a new UserRoleMenu row. If any of the three is
     * missing, nothing is saved and the result is RECORDS_NOT_FOUND, even though the detail text
     * mentions only the user or role.
     */
    public RequestResponse createUserRoleMenu(UserRoleMenuModel data) {
        RequestResponse returnValue = new RequestResponse();
        try {
            Optional<User> user = userRepository.findById(data.getUserId());
            Optional<Role> role = roleRepository.findById(data.getRoleId());
            Optional<Menu> menu = menuRepository.findById(data.getMenuEId());
            UserRoleMenu userRoleMenu = new UserRoleMenu();
            if (user.isPresent() && role.isPresent() && menu.isPresent()) {
                userRoleMenu.setUser(user.get());
                userRoleMenu.setRole(role.get());
                userRoleMenu.setMenu(menu.get());
            } else {
                returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
                returnValue.setMessage("not found");
                returnValue.setMessageDetail("Unable to find user or role");
                logger.info(returnValue.getMessage());
            }
            // The save is gated on the status still being OK. The not-found branch has already set
            // RECORDS_NOT_FOUND, so that case skips the save.
            if (returnValue.getStatus().equals(Constants.Error.OK)) {
                userRoleMenuRepository.save(userRoleMenu);
                returnValue.setMessage("userRoleMenu registered");
                logger.info(returnValue.getMessage());
            } else {
                returnValue.setMessage("Unable to register userRole");
                logger.info(returnValue.getMessage());
            }
        } catch (Exception ex) {
            // Exceptions, including a failed save, are also reported as RECORDS_NOT_FOUND rather
            // than a separate error status.
            returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
            returnValue.setMessage("Unable to register this userRole");
            returnValue.setMessageDetail("Contact to administrator");
            logger.info(returnValue.getMessage());
        }
        return returnValue;
    }
}
