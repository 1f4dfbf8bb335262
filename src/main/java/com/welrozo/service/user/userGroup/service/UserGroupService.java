/*
 * Manages which users belong to which groups, where each UserGroup row links one user id to one
 * UserGroupMaster id, and a JSON copy of a user's groups is also kept on the User row. createData
 * replaces a user's memberships. The read methods build response models by joining membership
 * rows, group master rows and user rows one lookup at a time. The two groupWithUserList variants
 * also add phone-book directory entries and filter by the calling principal and by UserService's
 * user-type and phone checks. Every method wraps its result in a RequestResponse, and four of the
 * six catch exceptions and report them through status and message.
 */
package com.welrozo.service.user.userGroup.service;

import com.welrozo.db.telephony.pbx.entity.Extension;
import com.welrozo.db.telephony.pbx.repository.ControlRluServerRepository;
import com.welrozo.db.telephony.pbx.repository.ExtensionsRepository;
import com.welrozo.db.telephony.uc.entity.view.ConfPhoneBook;
import com.welrozo.db.telephony.uc.repository.ConfPhoneBookRepository;
import com.welrozo.db.users.main.entity.User;
import com.welrozo.db.users.main.entity.UserGroup;
import com.welrozo.db.users.main.entity.UserGroupMaster;
import com.welrozo.db.users.main.repository.RoleRepository;
import com.welrozo.db.users.main.repository.UserGroupMasterRepository;
import com.welrozo.db.users.main.repository.UserGroupRepository;
import com.welrozo.db.users.main.repository.UserRepository;
import com.welrozo.db.users.main.repository.UserRoleRepository;
import com.welrozo.db.users.main.specification.UserGroupSpecification;
import com.welrozo.helper.BashCmd;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.user.model.UserListModel;
import com.welrozo.service.user.service.UserService;
import com.welrozo.service.user.userGroup.model.GroupUserAssociationModel;
import com.welrozo.service.user.userGroup.model.GroupWithUserListModel;
import com.welrozo.service.user.userGroup.model.UserGroupModel;
import com.welrozo.service.user.userGroupMaster.model.UserGroupMasterModel;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.security.Principal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;

@Service
public class UserGroupService {

    private static final Logger logger = LogManager.getLogger(UserGroupService.class);

    @Autowired
    UserGroupRepository userGroupRepository;

    @Autowired
    UserRepository userRepository;

    @Autowired
    UserGroupMasterRepository userGroupMasterRepository;

    @Autowired
    ExtensionsRepository extensionsRepository;

    @Autowired
    UserRoleRepository userRoleRepository;

    @Autowired
    RoleRepository roleRepository;

    @Autowired
    ConfPhoneBookRepository confPhoneBookRepository;

    @Autowired
    ControlRluServerRepository controlRluServerRepository;

    @Autowired
    BashCmd bashCmd;

    /**
     * Supplies the isUcUser, isConferenceUser and isPhoneUsers checks that decide which users both
     * groupWithUserList variants return.
     */
    @Autowired
    UserService usersService;

    /**
     * Replaces a user's memberships instead of adding to them. All old rows for data.getUsers()
     * are deleted, then one row is saved for each id in data.getGroup(), all with the same
     * createdBy and createdOn. The User row's userGroup column is then rewritten. An empty group
     * list removes every membership and writes "[]".
     */
    public RequestResponse createData(UserGroupModel data, Principal principal) {
        logger.debug("Create new UserGroup : {} ", data);
        RequestResponse returnValue = new RequestResponse();
        try {
            // principal is dereferenced inside the try, so a null principal ends in the catch
            // below, not in a thrown exception.
            String createdBy = principal.getName();
            LocalDateTime createdOn = LocalDateTime.now();
            Long users = data.getUsers();
            List<Long> group = data.getGroup();
            // Checked before anything is deleted, so a null group list fails with the user's
            // existing memberships still in place.
            Objects.requireNonNull(group, "group");
            // Empty the existing content of that particular user in the table
            List<UserGroup> existingUserGroup = userGroupRepository.findByUsers(users);
            if (!existingUserGroup.isEmpty()) {
                // Deleting first makes the call a full replacement. For example, a user in groups
                // 1 and 2 who is sent [2,5] ends with rows for 2 and 5 only.
                userGroupRepository.deleteAll(existingUserGroup);
            }
            // Save a new entry for every selected group id
            for (Long groups : group) {
                UserGroup userGroup = new UserGroup();
                userGroup.setCreatedBy(createdBy);
                userGroup.setCreatedOn(createdOn);
                userGroup.setGroup(groups);
                userGroup.setUsers(users);
                // Duplicates are not removed, so a group list of [3,3] saves two identical rows
                // and later writes [3,3] into the JSON column.
                userGroupRepository.save(userGroup);
            }

            // update user group column in user table
            Optional<User> user = userRepository.findById(users.intValue());
            if (user.isPresent()) {
                User info = user.get();
                ObjectMapper obj = new ObjectMapper();
                List<Integer> groupData = new ArrayList<>();
                // The user's userGroup column holds a JSON array of group ids, for example groups
                // 3 and 7 give [3,7], as UserService writes and reads it. Ids with no
                // UserGroupMaster row are silently left out, so the array can be shorter than the
                // saved rows.
                for (Long groupId : data.getGroup()) {
                    Optional<UserGroupMaster> userGroupMaster = userGroupMasterRepository.findById(groupId.intValue());
                    if (userGroupMaster.isPresent()) {
                        groupData.add(userGroupMaster.get().getId());
                    }
                }
                // writeValueAsString can throw JsonProcessingException, which is handled by the
                // catch below like any other failure.
                info.setUserGroup(obj.writeValueAsString(groupData));
                userRepository.save(info);
            }

            returnValue.setStatus(Constants.Error.OK);
            returnValue.setMessage("OK");
            returnValue.setMessageDetail("UserGroup Created Successfully");
            logger.info(returnValue.getMessage());
        } catch (Exception e) {
            // Any exception reports status Constants.Error.BAD_CREDENTIAL with a generic message.
            // Rows already deleted or saved before the failure are not restored by this method.
            returnValue.setStatus(Constants.Error.BAD_CREDENTIAL);
            returnValue.setMessage("Unable To Create UserGroup");
            returnValue.setMessageDetail("Contact With Administrator");
            logger.error(returnValue.getMessageDetail(), e);
        }

        return returnValue;
    }

    /**
     * Returns one page of UserGroup rows matching the specification built from the request.
     * Repository or null-field exceptions are not caught here and reach the caller.
     */
    public RequestResponse getAllUserGroupByFilter(SearchRequest searchRequestData) {
        RequestResponse returnValue = new RequestResponse();
        Specification<UserGroup> filters = UserGroupSpecification.generateFilters(searchRequestData);
        Sort sort = null;
        // The comparison is exact and case-sensitive, so "ASC" or any other value gives an
        // unsorted page. sortDirection must be non-null because equals is called on it.
        if (searchRequestData.sortDirection.equals("asc")) {
            sort = Sort.by(searchRequestData.sortBy).ascending();
        } else if (searchRequestData.sortDirection.equals("desc")) {
            sort = Sort.by(searchRequestData.sortBy).descending();
        }

        Page<UserGroup> page = null;
        if (sort == null) {
            // PageRequest.of takes a zero-based page index. A requested page size of 0 becomes 10,
            // so a request for page 0 with size 0 returns the first ten matching rows.
            page = userGroupRepository.findAll(filters, PageRequest.of(Integer.valueOf(searchRequestData.getCurrentPage().intValue()),
                    Integer.valueOf((searchRequestData.getPageSize().intValue() == 0) ? 10 : searchRequestData.getPageSize().intValue())));
        } else {
            page = userGroupRepository.findAll(filters,
                    PageRequest.of(Integer.valueOf(searchRequestData.getCurrentPage().intValue()),
                            Integer.valueOf((searchRequestData.getPageSize().intValue() == 0) ? 10 : searchRequestData.getPageSize().intValue()), sort));
        }
        SearchResponse responseData = new SearchResponse();
        // A page number past the last page is reported back as 0. For example, page 5 with 3 total
        // pages reports 0. Page 3 of 3, one past the last zero-based page 2, is reported as 3 with
        // empty content.
        responseData.setCurrentPage(
                searchRequestData.getCurrentPage().intValue() > page.getTotalPages() ? 0L : searchRequestData.getCurrentPage().intValue());
        responseData.setPageSize(page.getSize());
        responseData.setTotalPages(page.getTotalPages());
        responseData.setTotalRecords(page.getTotalElements());
        // The page content is the UserGroup entities themselves, not mapped models.
        responseData.setCurrentPageData(page.getContent());
        returnValue.setData(responseData);
        returnValue.setMessage("List of Filtered Data");
        logger.info(returnValue.getMessage());

        return returnValue;
    }

    /**
     * Builds two lists: every group master with its qualifying members, and the qualifying users
     * who are in no group, followed by phone-book directory entries. A user qualifies when they
     * are not the caller, are a UC or conference user, and pass isPhoneUsers on their contact
     * number. A user in two groups appears under both.
     */
    public RequestResponse groupWithUserList(Principal principal) {
        RequestResponse returnValue = new RequestResponse();
        try {
            List<Long> uniqueExistingGroup = new ArrayList<>();
            List<Long> currentUserList = new ArrayList<>();
            GroupWithUserListModel data = new GroupWithUserListModel();
            // get all groups and users in group info
            List<UserGroupMaster> groupMasterList = userGroupMasterRepository.findAll();
            // fetch the list of directory user
            List<ConfPhoneBook> directoryUser = confPhoneBookRepository.findAll();
            if (!groupMasterList.isEmpty()) {
                for (UserGroupMaster groupMaster : groupMasterList) {
                    // Group ids come from master rows, so a group with no members is still listed
                    // with an empty list. Membership rows that point to group ids with no master
                    // row are never read here.
                    uniqueExistingGroup.add(groupMaster.getId().longValue());
                }
                List<GroupUserAssociationModel> groupOfUserModel = new ArrayList<>();
                if (!uniqueExistingGroup.isEmpty()) {
                    for (Long groupId : uniqueExistingGroup) {
                        // Issues one query per group, plus one user lookup per membership row, so
                        // the number of queries grows with groups times members.
                        List<UserGroup> userGroupData = userGroupRepository.findByGroup(groupId);
                        List<UserListModel> userListData = new ArrayList<>();
                        GroupUserAssociationModel groupWithUserData = new GroupUserAssociationModel();
                        Optional<UserGroupMaster> groupMaster = userGroupMasterRepository.findById(groupId.intValue());
                        // If the master row is not found, the entry is still added but keeps no id
                        // or group name.
                        if (groupMaster.isPresent()) {
                            groupWithUserData.setId(groupMaster.get().getId());
                            groupWithUserData.setGroupName(groupMaster.get().getDescription());
                        }
                        if (!userGroupData.isEmpty()) {
                            for (UserGroup userGroup : userGroupData) {
                                Optional<User> userInfo = userRepository.findById(userGroup.getUsers().intValue());
                                if (userInfo.isPresent()) {
                                    // The caller is excluded by comparing usernames, not ids.
                                    if (!userInfo.get().getUsername().equals(principal.getName())) {
                                        // Keep only UC or conference users having a phone
                                        Integer userId = userInfo.get().getId();
                                        if (usersService.isUcUser(userId) || usersService.isConferenceUser(userId)) {
                                            if(usersService.isPhoneUsers(userInfo.get().getContactNo())){
                                                // Only users that pass every filter are recorded. A
                                                // member dropped here is checked again for the
                                                // ungrouped list, where the same filters drop it
                                                // again. In effect, the second list holds only
                                                // qualifying users who belong to no group.
                                                currentUserList.add(userInfo.get().getId().longValue());
                                                UserListModel userData = new UserListModel();
                                                userData.setId(userInfo.get().getId().longValue());
                                                userData.setUsername(userInfo.get().getUsername());
                                                userData.setUserType("U");
                                                userData.setExtension(userInfo.get().getContactNo());
                                                userData.setDescription(userInfo.get().getDescription());
                                                userListData.add(userData);
                                            }
                                        }
                                    }
                                }
                                // This is set on every pass with the same list object, so the
                                // final value is the whole filtered list. A group whose members
                                // are all filtered out still gets an empty list.
                                groupWithUserData.setUserList(userListData);
                            }
                        } else {
                            groupWithUserData.setUserList(Collections.emptyList());
                        }
                        // GroupUserList Assigning with model and set into array
                        groupOfUserModel.add(groupWithUserData);
                    }
                    // Assigning full group list of user into model
                    data.setGroup(groupOfUserModel);
                }
            } else {
                // With no master rows, the group list is empty, but ungrouped users and directory
                // entries are still built below.
                data.setGroup(Collections.emptyList());
            }
            // fetch left users and set list of not assign users
            List<UserListModel> userListModelData = new ArrayList<>();
            // Fetch the list of all users
            List<User> userList = userRepository.findAllByOrderById();
            List<Long> leftUsersId = new ArrayList<>();
            for(User user : userList){
                long userId = user.getId();
                // userId is autoboxed to Long, so contains matches the Long values stored in
                // currentUserList. This is a linear scan of that list for each user.
                if(!currentUserList.contains(userId)){
                    leftUsersId.add(userId);
                }
            }
            if(!leftUsersId.isEmpty()){
                for (Long id : leftUsersId) {
                    // Fetch the data
                    Optional<User> userData = userRepository.findById(id.intValue());
                    if (userData.isPresent()) {
                        if (!userData.get().getUsername().equals(principal.getName())) {
                            // Keep only UC or conference users having a phone
                            Integer userId = userData.get().getId();
                            if (usersService.isUcUser(userId) || usersService.isConferenceUser(userId)) {
                                if(usersService.isPhoneUsers(userData.get().getContactNo())){
                                    UserListModel userListModel = new UserListModel();
                                    userListModel.setId(userData.get().getId().longValue());
                                    userListModel.setUsername(userData.get().getUsername());
                                    userListModel.setDescription(userData.get().getDescription());
                                    userListModel.setExtension(userData.get().getContactNo());
                                    userListModel.setUserType("U");
                                    userListModelData.add(userListModel);
                                }
                            }
                        }
                    }
                }
            }
            // Directory user data
            Optional<User> loggedUser = userRepository.findByUsername(principal.getName());
            // Assumes the caller's username exists as a User. If it does not, get() throws and the
            // catch returns ERROR. Directory entries are added only when the caller is not a
            // conference user.
            if(!usersService.isConferenceUser(loggedUser.get().getId())){
                for(ConfPhoneBook confPhoneBook : directoryUser){
                    UserListModel userListModel = new UserListModel();
                    userListModel.setId(confPhoneBook.getId());
                    userListModel.setUsername(confPhoneBook.getName());
                    userListModel.setDescription(confPhoneBook.getStatusDescription());
                    userListModel.setExtension(confPhoneBook.getOffEXtn());
                    // Directory ids come from the phone book and can equal user ids, so userType
                    // "D" versus "U" is what tells the two kinds apart.
                    userListModel.setUserType("D");
                    userListModelData.add(userListModel);
                }
            }
            // adding list of users with model
            data.setUserList(userListModelData);

            returnValue.setStatus(Constants.Error.OK);
            returnValue.setMessage("List of Users Associated with Groups");
            returnValue.setData(data);
            logger.info("list fetch successfully for group with users");
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the status is ERROR and no data is set, so partial lists are
            // discarded.
            returnValue.setStatus(Constants.Error.ERROR);
            returnValue.setMessage("Error while fetching data");
            logger.error(e.getMessage());
        }

        return returnValue;
    }

    /**
     * Same result shape as groupWithUserList, but limited to the local server. Group members,
     * ungrouped users and directory entries are kept only if their number is an extension whose
     * rlu code equals Constants.SERVER_RLU_CODE. The extension lookup runs before the try, so its
     * exceptions reach the caller.
     */
    public RequestResponse groupWithUserListForLocal(Principal principal) {
        RequestResponse returnValue = new RequestResponse();
        String rluCode = "";
        List<String> contactNumbers = new ArrayList<>();
        rluCode = Constants.SERVER_RLU_CODE;
        logger.info("Rlu_Code of current server is:{}", rluCode);
        List<Extension> extensionList = extensionsRepository.findByRluCode(rluCode);
        // With no local extensions, contactNumbers stays empty and contains fails for everyone.
        // The response then holds the groups with empty user lists and an empty userList.
        if(extensionList != null && !extensionList.isEmpty()){
            for (Extension ext : extensionList){
                contactNumbers.add(ext.getExtension());
            }
        }
        try {
            List<Long> uniqueExistingGroup = new ArrayList<>();
            List<Long> currentUserList = new ArrayList<>();
            GroupWithUserListModel data = new GroupWithUserListModel();
            List<UserGroupMaster> groupMasterList = userGroupMasterRepository.findAll();
            List<ConfPhoneBook> directoryUser = confPhoneBookRepository.findAll();
            if (groupMasterList != null && !groupMasterList.isEmpty()) {
                for (UserGroupMaster groupMaster : groupMasterList) {
                    uniqueExistingGroup.add(groupMaster.getId().longValue());
                }
                List<GroupUserAssociationModel> groupOfUserModel = new ArrayList<>();
                if (!uniqueExistingGroup.isEmpty()) {
                    for (Long groupId : uniqueExistingGroup) {
                        List<UserGroup> userGroupData = userGroupRepository.findByGroup(groupId);
                        List<UserListModel> userListData = new ArrayList<>();
                        GroupUserAssociationModel groupWithUserData = new GroupUserAssociationModel();
                        Optional<UserGroupMaster> groupMaster = userGroupMasterRepository.findById(groupId.intValue());
                        if (groupMaster.isPresent()) {
                            groupWithUserData.setId(groupMaster.get().getId());
                            groupWithUserData.setGroupName(groupMaster.get().getDescription());
                        }
                        if (userGroupData != null && !userGroupData.isEmpty()) {
                            for (UserGroup userGroup : userGroupData) {
                                Optional<User> userInfo = userRepository.findById(userGroup.getUsers().intValue());
                                if (userInfo.isPresent()) {
                                    if (!userInfo.get().getUsername().equals(principal.getName())) {
                                        String contactNo = userInfo.get().getContactNo();
                                        // Matching is exact string equality between the user's
                                        // contact number and the extension number.
                                        if (contactNumbers.contains(contactNo)) {
                                            //Keep only UC or conference users having a phone
                                            Integer userId = userInfo.get().getId();
                                            if (usersService.isUcUser(userId) || usersService.isConferenceUser(userId)) {
                                                if(usersService.isPhoneUsers(contactNo)){
                                                    currentUserList.add(userInfo.get().getId().longValue());
                                                    UserListModel userData = new UserListModel();
                                                    userData.setId(userInfo.get().getId().longValue());
                                                    userData.setUsername(userInfo.get().getUsername());
                                                    userData.setUserType("U");
                                                    userData.setExtension(contactNo);
                                                    userData.setDescription(userInfo.get().getDescription());
                                                    userListData.add(userData);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Unlike groupWithUserList, this is set after the membership loop, so
                        // every group, including one with no rows, gets a list object.
                        groupWithUserData.setUserList(userListData);
                        groupOfUserModel.add(groupWithUserData);
                    }
                }
                data.setGroup(groupOfUserModel);
            } else {
                data.setGroup(Collections.emptyList());
            }

            List<UserListModel> userListModelData = new ArrayList<>();
            List<User> userList = userRepository.findAllByOrderById();
            List<Long> leftUsersId = new ArrayList<>();
            if(userList != null && !userList.isEmpty()){
                for (User user : userList) {
                    long userId = user.getId();
                    // As in groupWithUserList, only users who passed all filters above count as
                    // grouped. Anyone else is re-checked here with the same local-extension, type
                    // and phone filters.
                    if (!currentUserList.contains(userId)) {
                        leftUsersId.add(userId);
                    }
                }
                if (!leftUsersId.isEmpty()) {
                    for (Long id : leftUsersId) {
                        Optional<User> userData = userRepository.findById(id.intValue());
                        if (userData.isPresent()) {
                            if (!userData.get().getUsername().equals(principal.getName())) {
                                String contactNo = userData.get().getContactNo();
                                if (contactNumbers.contains(contactNo)) {
                                    //Keep only UC or conference users having a phone
                                    Integer userId = userData.get().getId();
                                    if (usersService.isUcUser(userId) || usersService.isConferenceUser(userId)) {
                                        if(usersService.isPhoneUsers(contactNo)){
                                            UserListModel userListModel = new UserListModel();
                                            userListModel.setId(userId.longValue());
                                            userListModel.setUsername(userData.get().getUsername());
                                            userListModel.setDescription(userData.get().getDescription());
                                            userListModel.setExtension(contactNo);
                                            userListModel.setUserType("U");
                                            userListModelData.add(userListModel);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Looked up outside the directory check, but get() is called only when directory
            // entries exist. A missing caller then ends in the catch with status ERROR.
            Optional<User> loggedUser = userRepository.findByUsername(principal.getName());
            if(directoryUser != null && !directoryUser.isEmpty()) {
                if (!usersService.isConferenceUser(loggedUser.get().getId())) {
                    for (ConfPhoneBook confPhoneBook : directoryUser) {
                        String contactNo = confPhoneBook.getOffEXtn();
                        // Directory entries are kept only when their office extension is one of
                        // the local extension numbers.
                        if(contactNumbers.contains(contactNo)){
                            UserListModel userListModel = new UserListModel();
                            userListModel.setId(confPhoneBook.getId());
                            userListModel.setUsername(confPhoneBook.getName());
                            userListModel.setDescription(confPhoneBook.getStatusDescription());
                            userListModel.setExtension(contactNo);
                            userListModel.setUserType("D");
                            userListModelData.add(userListModel);
                        }
                    }
                }
            }
            // adding list of users with model
            data.setUserList(userListModelData);
            returnValue.setStatus(Constants.Error.OK);
            returnValue.setMessage("List of Users Associated with Groups");
            returnValue.setData(data);
            logger.info("List fetched successfully for group with users");
        } catch (Exception e) {
            e.printStackTrace();
            returnValue.setStatus(Constants.Error.ERROR);
            returnValue.setMessage("Error while fetching data");
            logger.error(e.getMessage());
        }

        return returnValue;
    }

    /**
     * Lists every member of one group with no filtering: the caller and users of any type or phone
     * are included, and userType is left unset. Membership rows whose user no longer exists are
     * skipped.
     */
    public RequestResponse getUserListByGroup(Long id) {
        RequestResponse returnValue = new RequestResponse();
        try {
            GroupUserAssociationModel data = new GroupUserAssociationModel();
            // A null id throws here and is reported through the catch as ERROR.
            Optional<UserGroupMaster> groupExist = userGroupMasterRepository.findById(id.intValue());
            if (groupExist.isPresent()) {
                data.setId(groupExist.get().getId());
                data.setGroupName(groupExist.get().getDescription());
                // Find all user list with that group
                List<UserGroup> list = userGroupRepository.findByGroup(id);
                if (!list.isEmpty()) {
                    List<UserListModel> userList = new ArrayList<>();
                    for (UserGroup userGroup : list) {
                        // Find all user details
                        Optional<User> userData = userRepository.findById(userGroup.getUsers().intValue());
                        if (userData.isPresent()) {
                            UserListModel existUser = new UserListModel();
                            existUser.setId(userData.get().getId().longValue());
                            existUser.setUsername(userData.get().getUsername());
                            existUser.setDescription(userData.get().getDescription());
                            existUser.setExtension(userData.get().getContactNo());
                            userList.add(existUser);
                        }
                    }
                    data.setUserList(userList);
                    returnValue.setStatus(Constants.Error.OK);
                    returnValue.setMessage("Data fetched successfully");
                    returnValue.setData(data);
                } else {
                    // An empty group still returns OK with the group id and name, but its userList
                    // is never set.
                    returnValue.setStatus(Constants.Error.OK);
                    returnValue.setMessage("Group have no users");
                    returnValue.setData(data);
                    logger.info("Empty user in selected group");
                }
            } else {
                // No data is attached when the group id has no master row.
                returnValue.setStatus(Constants.Error.ERROR);
                returnValue.setMessage("Invalid group selected");
                logger.error("Invalid group for fetching data");
            }
        } catch (Exception e) {
            e.printStackTrace();
            returnValue.setStatus(Constants.Error.ERROR);
            returnValue.setMessage("Error while fetching data");
            logger.error(e.getMessage());
        }

        return returnValue;
    }

    /**
     * Returns the code of each group that has at least one membership row. Ids are collected into
     * a HashSet, so each group appears once, in HashSet iteration order rather than id order.
     * Groups whose ids have no master row are left out. Exceptions are not caught here.
     */
    public RequestResponse getAllUniqueGroup() {
        // Loads every membership row just to collect the distinct group ids.
        List<UserGroup> list = (List) userGroupRepository.findAll();
        Set<Long> groupIds = new HashSet<>();
        RequestResponse returnValue = new RequestResponse();

        for (UserGroup userGroup : list)
            groupIds.add(userGroup.getGroup());
        List<UserGroupMasterModel> addValue = new ArrayList<>();
        for (Long groupId : groupIds) {
            // Only the code is filled in on each UserGroupMasterModel. Other fields stay at their
            // defaults.
            UserGroupMasterModel data = new UserGroupMasterModel();
            Optional<UserGroupMaster> groupMaster = userGroupMasterRepository.findById(groupId.intValue());
            if (groupMaster.isPresent()) {
                data.setCode(groupMaster.get().getCode());
                addValue.add(data);
            }
        }
        returnValue.setStatus(Constants.Error.OK);
        returnValue.setMessage("OK");
        returnValue.setData(addValue);
        logger.info(returnValue.getMessage());

        return returnValue;
    }

}
