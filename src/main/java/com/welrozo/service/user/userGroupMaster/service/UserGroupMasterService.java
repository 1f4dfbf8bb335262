/*
 * Manages user-group master records: it creates, updates, deletes, lists and pages them through
 * the repositories, and finds the logged-in user's group and that group's area with its
 * coordinates. Each public database operation returns a RequestResponse with a status, message and
 * detail for the expected failures instead of throwing. When userService reports a non-empty XmPP
 * server, group names are also mirrored into a plain-text shared-groups file. readFile parses that
 * file into an ordered map, helpers such as createOrUpdateGroup, deleteGroup and
 * associateUsersWithGroup change the map, and writeFile rewrites the whole file from it, so each
 * change is a read-modify-write cycle. Failures in that file step are logged or swallowed and
 * never undo the database change.
 */
package com.welrozo.service.user.userGroupMaster.service;

import com.welrozo.db.telemetry.main.entity.Area;
import com.welrozo.db.telemetry.main.repository.AreaRepository;
import com.welrozo.db.users.main.entity.User;
import com.welrozo.db.users.main.entity.UserGroup;
import com.welrozo.db.users.main.entity.UserGroupMaster;
import com.welrozo.db.users.main.repository.UserGroupMasterRepository;
import com.welrozo.db.users.main.repository.UserGroupRepository;
import com.welrozo.db.users.main.repository.UserRepository;
import com.welrozo.db.users.main.specification.UserGroupMasterSpecification;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.user.service.UserService;
import com.welrozo.service.user.userGroupMaster.model.AreaModel;
import com.welrozo.service.user.userGroupMaster.model.CoordinateModel;
import com.welrozo.service.user.userGroupMaster.model.UserAreaModel;
import com.welrozo.service.user.userGroupMaster.model.UserGroupMasterDropdownModel;
import com.welrozo.service.user.userGroupMaster.model.UserGroupMasterModel;
import com.welrozo.service.user.userGroupMaster.model.UserGroupMasterMultipleUpdateModel;
import com.welrozo.service.user.userGroupMaster.model.XmPPGroupModel;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.security.Principal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.locationtech.jts.geom.Coordinate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class UserGroupMasterService {
    private static final Logger logger = LogManager.getLogger(UserGroupMasterService.class);
	/**
	 * Path of the shared-groups file that both readFile and writeFile use. Each section in it is a
	 * bracketed group name line followed by one username per line.
	 */
	private static final String XmPP_FILE_PATH = "/etc/prosody/sharedgroups.txt";
    /**
     * Holds the UserGroupMaster records themselves, despite the field name.
     */
    @Autowired
    UserGroupMasterRepository userGroupRepository;

    /**
     * Holds UserGroup link rows, each pairing a user id with a group id as longs. getGroupOfUser
     * queries them by group and getAreaLoggedUser queries them by user.
     */
    @Autowired
    UserGroupRepository userGroupLinkRepository;

    @Autowired
    UserRepository userRepository;

    @Autowired
    AreaRepository areaRepository;

    /**
     * Consulted only for getXmPPServer, which decides whether the shared-groups file is kept in
     * step.
     */
    @Autowired
    UserService userService;
    /**
     * Saves a new group stamped with the principal's name as creator and the current time, then
     * adds a same-named section to the shared-groups file when an XmPP server is configured.
     */
    public RequestResponse createData(UserGroupMasterModel data, Principal principal) {
        logger.debug("Create New UserGroupMaster : {} ",data);
    	RequestResponse returnValue = new RequestResponse();
        // Code and description are each checked for uniqueness against all stored groups, and this
        // happens before the blank check below.
        if(checkDuplicateCode(data.getCode())) {
            returnValue.setStatus(Constants.Error.ERROR);
            returnValue.setMessage("Same Group already exist");
            returnValue.setMessageDetail("Choose different groupCode");
            logger.error(returnValue.getMessageDetail());
            return returnValue;
        }
        if(checkDuplicateDescription(data.getDescription())) {
            returnValue.setStatus(Constants.Error.ERROR);
            returnValue.setMessage("Same Group Description already exist");
            returnValue.setMessageDetail("Choose different groupDescription");
            logger.error(returnValue.getMessageDetail());
            return returnValue;
        }
        // Both code and description must be non-empty. This branch sets the error and then falls
        // through to the single return at the end instead of returning early.
        if(!StringUtils.hasLength(data.getCode()) || !StringUtils.hasLength(data.getDescription())){
            returnValue.setStatus(Constants.Error.ERROR);
            returnValue.setMessage("Group Name or Description not be blank");
            returnValue.setMessageDetail("Invalid groupCode or description");
            logger.error(returnValue.getMessageDetail());
        }
        else {
            try{
                UserGroupMaster userGroup = new UserGroupMaster();
                userGroup.setActive(data.getActive());
                userGroup.setCode(data.getCode());
                userGroup.setCreatedBy(principal.getName());
                userGroup.setCreatedOn(LocalDateTime.now());
                userGroup.setDescription(data.getDescription());
                userGroup.setAreaId(data.getAreaId());
                userGroup.setDepartmentCode(data.getDepartmentCode());
                userGroup.setGroupOwner(data.getGroupOwner());
                userGroupRepository.save(userGroup);
                returnValue.setStatus(Constants.Error.OK);
                returnValue.setMessage("OK");
                returnValue.setMessageDetail("UserGroup Created Successfully");
                logger.info(returnValue.getMessage());
                // The XmPP step runs after the database save in its own try block, so a file
                // failure is only logged and the response still reports success.
                try{
                    if(StringUtils.hasLength(userService.getXmPPServer())){
                        //create a group in XmPP server
                        createGroup(data.getCode());
                    }
                    logger.info("xmPP group created successfully");
                }catch (Exception e){
                    logger.error("Unable to create XmPP group:{}",e.getMessage());
                }
            }
            catch(Exception e) {
                // Any failure while building or saving the entity lands here and is reported with
                // the BAD_CREDENTIAL status.
                returnValue.setStatus(Constants.Error.BAD_CREDENTIAL);
                returnValue.setMessage("Unable To Create UserGroup");
                returnValue.setMessageDetail("Contact With Administrator");
                logger.error(returnValue.getMessageDetail(), e);
            }
        }
    	return returnValue;
    }

    /**
     * Applies only the non-null fields of the model to every listed id, so one request can, for
     * example, flip the active flag of several groups at once.
     */
    public RequestResponse updateById(UserGroupMasterMultipleUpdateModel data, Principal principal) {
        logger.debug("Update UserGroupMaster {}",data);
    	RequestResponse returnValue = new RequestResponse();
        // A code can be given to only one group, since codes must stay unique.
        if(data.getCode() != null && data.getId().stream().distinct().count() > 1)
        {
            returnValue.setStatus(Constants.Error.ERROR);
            returnValue.setMessage("Select a single group to change groupCode");
            returnValue.setMessageDetail("GroupCode must be unique");
            logger.error(returnValue.getMessage());
            return returnValue;
        }
        // duplicateCodeOnUpdate looks only at the first id. The check above ensures that when a
        // code is given, the list holds at most one distinct id.
        if(duplicateCodeOnUpdate(data))
        {
            returnValue.setStatus(Constants.Error.ERROR);
            returnValue.setMessage("Select different groupCode");
            returnValue.setMessageDetail("GroupCode Already Exist");
            logger.error(returnValue.getMessage());
            return returnValue;
        }
        // Each id is looked up and saved on its own, so ids processed before a missing one stay
        // updated when RECORDS_NOT_FOUND is returned.
        for(Integer id : data.getId()){
            Optional<UserGroupMaster> userGroup = userGroupRepository.findById(id);
            Optional<User> user = userRepository.findByUsername(principal.getName());
            if(userGroup.isPresent()){
                if(data.getActive() != null) {
                    userGroup.get().setActive(data.getActive());
                }
                if(data.getCode() != null) {
                    userGroup.get().setCode(data.getCode());
                }
                if(data.getDescription() != null) {
                    userGroup.get().setDescription(data.getDescription());
                }
                if(data.getDepartmentCode() != null) {
                    userGroup.get().setDepartmentCode(data.getDepartmentCode());
                }
                if(data.getAreaId() != null) {
                    userGroup.get().setAreaId(data.getAreaId());
                }
                if(data.getGroupOwner() != null) {
                    userGroup.get().setGroupOwner(data.getGroupOwner());
                }
                // The updater is recorded as the user's numeric id, whereas createData stores the
                // principal's name as createdBy.
                userGroup.get().setUpdatedBy(user.get().getId().longValue());
                userGroup.get().setUpdatedOn(LocalDateTime.now());
                userGroupRepository.save(userGroup.get());
            }
            else{
                returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
                returnValue.setMessage("Not Found");
                returnValue.setMessageDetail("UserGroup Not Found");
                logger.info(returnValue.getMessage());
                return returnValue;
            }
        }
        returnValue.setStatus(Constants.Error.OK);
        returnValue.setMessage("Updated");
        returnValue.setMessageDetail("UserGroup Updated Successfully");
        logger.info(returnValue.getMessage());
        return returnValue;
    }

    /**
     * Deletes the ids in order and stops at the first one that is not found, returning
     * RECORDS_NOT_FOUND with the earlier ids already deleted. addValue collects every group found
     * so far and is passed whole to deleteAll on each pass, so with ids [1,2] the second call
     * receives both records.
     */
    public RequestResponse deleteById(InputIdModel data) {
    	RequestResponse returnValue = new RequestResponse();
        List<UserGroupMaster> addValue = new ArrayList<>();
        for(Integer ids : data.getIntId()){
            Optional<UserGroupMaster> userGroup = userGroupRepository.findById(ids);
            if(userGroup.isPresent()) {
                addValue.add(userGroup.get());
                userGroupRepository.deleteAll(addValue);
                // The group's code is dropped from the shared-groups file by a full read and
                // rewrite. Any failure here is discarded silently and the loop moves on to the
                // next id.
                try{
                    if(StringUtils.hasText(userService.getXmPPServer())){
                        Map<String, XmPPGroupModel> groups =readFile();
                        deleteGroup(groups,userGroup.get().getCode());
                        writeFile(groups);
                    }
                }catch (Exception ignored){

                }
            }
            else {
                returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
                returnValue.setMessage("Records Not Found ");
                logger.info(returnValue.getMessage());
                return returnValue;
            }
        }
        returnValue.setStatus(Constants.Error.OK);
        returnValue.setMessage("OK");
        returnValue.setMessageDetail("Records Deleted Successfully");
        logger.info(returnValue.getMessage());
        return returnValue;
    }

    //search and pagination
    public RequestResponse getAllUserGroupByFilter(SearchRequest searchRequestData) {
        RequestResponse returnValue = new RequestResponse();
        // Filters come from the specification built from the request. A sort is applied only when
        // sortDirection is exactly "asc" or "desc"; any other value leaves sort null and the page
        // unsorted.
        Specification<UserGroupMaster> filters = UserGroupMasterSpecification.generateFilters(searchRequestData);
        Sort sort = null;
        if (searchRequestData.sortDirection.equals("asc")) {
            sort = Sort.by(searchRequestData.sortBy).ascending();
        } else if (searchRequestData.sortDirection.equals("desc")) {
            sort = Sort.by(searchRequestData.sortBy).descending();
        }

        Page<UserGroupMaster> page = null;

        // A pageSize of 0 falls back to 10 rows. The page index is passed unchanged, and
        // PageRequest treats it as zero-based.
        if (sort == null) {
            page = userGroupRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(),
                    searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue()));
        } else {
            page = userGroupRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(),
                    searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue(), sort));
        }

        SearchResponse responseData = new SearchResponse();

        // A requested page index greater than the total page count is reported as page 0. For
        // example, currentPage 7 with 3 total pages gives 0, while currentPage 3 with 3 pages is
        // kept even though it is past the last zero-based page.
        responseData.setCurrentPage(searchRequestData.getCurrentPage().intValue() > page.getTotalPages() ? 0 : searchRequestData.getCurrentPage().longValue());
        responseData.setPageSize(page.getSize());
        responseData.setTotalPages(page.getTotalPages());
        responseData.setTotalRecords(page.getTotalElements());
        responseData.setCurrentPageData(page.getContent());

        returnValue.setData(responseData);
        returnValue.setMessage("List of Filtered Data");
        logger.info(returnValue.getMessage());
        return returnValue;
    }

    /**
     * Returns every group as a dropdown model, without the active flag or owner, in repository
     * order and with no filtering on active.
     */
    public RequestResponse getAll() {
        List<UserGroupMaster> list = userGroupRepository.findAll();
        List<UserGroupMasterDropdownModel> addValue = new ArrayList<>();
        RequestResponse returnValue = new RequestResponse();
        for (UserGroupMaster userGroup : list) {
            UserGroupMasterDropdownModel data = new UserGroupMasterDropdownModel();
            data.setId(userGroup.getId());
            data.setCode(userGroup.getCode());
            data.setDescription(userGroup.getDescription());
            data.setAreaId(userGroup.getAreaId());
            data.setDepartmentCode(userGroup.getDepartmentCode());
            addValue.add(data);
        }
        returnValue.setStatus(Constants.Error.OK);
        returnValue.setMessage("OK");
        returnValue.setData(addValue);
        logger.info(returnValue.getMessage());
        return returnValue;
    }


    /**
     * True when any stored group has exactly this code according to the repository's findByCode
     * query.
     */
    private boolean checkDuplicateCode(String groupCode) {
        List<UserGroupMaster> groupList = userGroupRepository.findByCode(groupCode);
        if (!groupList.isEmpty()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * True when any stored group has this description, using the same rule as checkDuplicateCode.
     */
    private boolean checkDuplicateDescription(String groupDescription) {
        List<UserGroupMaster> groupList = userGroupRepository.findByDescription(groupDescription);
        if (!groupList.isEmpty()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Decides whether a new code clashes with another group, using only the first id in the
     * request. Keeping the group's current code never counts as a clash; otherwise every other
     * group is loaded and compared by equals. For example, if group 4 has code "A", the request
     * asks for "B" and group 9 holds "B", the result is true. A missing first id or a null code
     * returns false, which leaves the not-found case to updateById.
     */
    private boolean duplicateCodeOnUpdate(UserGroupMasterMultipleUpdateModel data){
        Optional<UserGroupMaster> groupMaster = userGroupRepository.findById(data.getId().get(0));
        if(groupMaster.isPresent()) {
            String groupCode = groupMaster.get().getCode();
            if (data.getCode() != null && data.getCode().equals(groupCode)) {
                    return false;
            }
            List<UserGroupMaster> list1 = userGroupRepository.findByIdNot(groupMaster.get().getId());
            if (data.getCode() != null) {
                for (UserGroupMaster row : list1) {
                    if (row.getCode().equals(data.getCode())) {
                        return true;
                    }
                }
            }
            return false;
        }
        return false;
    }


    /**
     * Maps a group id to its members' usernames. It fetches the link rows by group, narrows their
     * long user ids to int, and loads the users in one findByIdIn query. When the group has no
     * links it returns an empty list without querying users.
     */
    private List<String> getGroupOfUser(Integer groupId){
        List<UserGroup> userGroupList = userGroupLinkRepository.findByGroup(groupId.longValue());
        if (userGroupList.isEmpty()) {
            return Collections.emptyList();
        }
        List<Integer> userIds = userGroupList.stream()
                .map(UserGroup::getUsers)
                .map(Long::intValue)
                .collect(Collectors.toList());

        List<User> users = userRepository.findByIdIn(userIds);
        return users.stream().map(User::getUsername).collect(Collectors.toList());
    }


    /**
     * Finds the principal's group and that group's area. Only the first link row is used, so a
     * user linked to several groups gets whichever row the repository returns first. Each missing
     * piece produces an ERROR with its own message, except a missing or unset area, which still
     * returns OK with no area coordinates.
     */
    public RequestResponse getAreaLoggedUser(Principal principal) {
        RequestResponse returnValue=new RequestResponse();
        try {
            Optional<User> loggedUser = userRepository.findByUsername(principal.getName());
            if (loggedUser.isPresent()) {
                List<UserGroup> userGroup = userGroupLinkRepository.findByUsers(loggedUser.get().getId().longValue());
                if (!userGroup.isEmpty()) {
                    UserGroup userGroupData = userGroup.get(0);
                    UserAreaModel data = new UserAreaModel();
                    data.setUsername(principal.getName());
                    // The link row stores the group id as a long, narrowed to int here for the
                    // master lookup.
                    Optional<UserGroupMaster> groupMasterData = userGroupRepository.findById(userGroupData.getGroup().intValue());
                    if (groupMasterData.isPresent()) {
                        UserGroupMasterDropdownModel groupData = new UserGroupMasterDropdownModel();
                        groupData.setCode(groupMasterData.get().getCode());
                        groupData.setDepartmentCode(groupMasterData.get().getDepartmentCode());
                        groupData.setAreaId(groupMasterData.get().getAreaId());
                        groupData.setDescription(groupMasterData.get().getDescription());
                        groupData.setId(groupMasterData.get().getId());
                        data.setGroup(groupData);
                        if (groupMasterData.get().getAreaId() != null) {
                            Optional<Area> area = areaRepository.findById(groupMasterData.get().getAreaId());
                            if (area.isPresent()) {
                                AreaModel model = new AreaModel();

                                model.setId(area.get().getId());
                                model.setName(area.get().getName());
                                // The area's type is exposed to callers as the model's shapeId.
                                model.setShapeId(area.get().getType());
                                if (area.get().getCoordinate() != null) {
                                    List<CoordinateModel> coordinateModels = new ArrayList<>();

                                    // Each geometry point is sent with x as lng and y as lat, both
                                    // as decimal strings, in the geometry's own point order.
                                    for (Coordinate coordinate : area.get().getCoordinate().getCoordinates()) {
                                        CoordinateModel coordModel = new CoordinateModel();
                                        coordModel.setLng(String.valueOf(coordinate.x));
                                        coordModel.setLat(String.valueOf(coordinate.y));
                                        coordinateModels.add(coordModel);
                                    }

                                    model.setCoordinates(coordinateModels);
                                }

                                data.setAreaCoordinate(model);
                            }
                        }
                        returnValue.setStatus(Constants.Error.OK);
                        returnValue.setMessage("Area Details of User");
                        returnValue.setMessageDetail("Data fetched Successfully");
                        returnValue.setData(data);
                    }
                    else{
                        returnValue.setStatus(Constants.Error.ERROR);
                        returnValue.setMessage("Invalid group of user");
                        returnValue.setMessageDetail("Contact With Administrator");
                        logger.error(returnValue.getMessage());
                    }
                } else {
                    returnValue.setStatus(Constants.Error.ERROR);
                    returnValue.setMessage("User not associated with group");
                    returnValue.setMessageDetail("Contact With Administrator");
                    logger.error(returnValue.getMessage());
                }
            } else {
                returnValue.setStatus(Constants.Error.ERROR);
                returnValue.setMessage("user not exist");
                returnValue.setMessageDetail("Contact With Administrator");
                logger.error("user not exist:{}", principal.getName());
            }
        }
        catch(Exception e) {
            // Any exception, including one from a lookup, is reported with the same "not
            // associated" message used for an empty link list.
            e.printStackTrace();
            logger.error(e.getMessage());
            returnValue.setStatus(Constants.Error.ERROR);
            returnValue.setMessage("User not associated with group");
            returnValue.setMessageDetail("Contact With Administrator");
        }
        return returnValue;
    }


    //xmpp User group

	public  void createOrUpdateGroup(Map<String, XmPPGroupModel> groups, String groupName, List<String> users) {
		// Creates the entry when it is absent, then replaces its whole user list with the given
		// one, unlike associateUsersWithGroup, which merges. Only the in-memory map changes until
		// writeFile runs.
		groups.putIfAbsent(groupName, new XmPPGroupModel(groupName));
		groups.get(groupName).setUsers(users);
	}

	/**
	 * Removing a name that is not present changes nothing, and the file changes only when the map
	 * is written back.
	 */
	public void deleteGroup(Map<String, XmPPGroupModel> groups, String groupName) {
		groups.remove(groupName);
	}

	/**
	 * Parses the file into a map keyed by group name that keeps file order, so writeFile
	 * reproduces the groups in the order they were read. Lines are trimmed. A line wrapped in
	 * brackets starts a new group, and every other non-blank line is a username in the latest
	 * group. Lines before the first header are dropped. A repeated header replaces the earlier
	 * group with a fresh empty one while keeping the original position.
	 */
	public Map<String, XmPPGroupModel> readFile() throws IOException {
		Map<String, XmPPGroupModel> groups = new LinkedHashMap<>();
		try (BufferedReader reader = new BufferedReader(new FileReader(XmPP_FILE_PATH))) {
			String line;
			XmPPGroupModel currentGroup = null;

			while ((line = reader.readLine()) != null) {
				line = line.trim();

				if (line.startsWith("[") && line.endsWith("]")) {
					String groupName = line.substring(1, line.length() - 1);
					currentGroup = new XmPPGroupModel(groupName);
					groups.put(groupName, currentGroup);
				} else if (currentGroup != null && !line.isEmpty()) {
					// Users are appended in place to the group's own list, so that list must be
					// mutable.
					currentGroup.getUsers().add(line);
				}
			}
		}
		return groups;
	}

	/**
	 * Truncates and rewrites the whole file. Each group is written as its bracketed name, then one
	 * user per line, then a blank separator line that readFile skips. For example, group "ops"
	 * with users a and b is written as "[ops]", "a", "b" and an empty line.
	 */
	public  void writeFile(Map<String, XmPPGroupModel> groups) throws IOException {
		try (BufferedWriter writer = new BufferedWriter(new FileWriter(XmPP_FILE_PATH))) {
			for (XmPPGroupModel group : groups.values()) {
				writer.write("[" + group.getGroupName() + "]");
				writer.newLine();

				for (String user : group.getUsers()) {
					writer.write(user);
					writer.newLine();
				}

				writer.newLine();
			}
		}
	}

	/**
	 * Moves the given users into selectedGroup and out of every other group, so each of them ends
	 * up in only one section of the file. The target's users are merged through a HashSet, which
	 * removes duplicates but loses their order. For example, target [a], another group [b,c] and
	 * users [b] give a target holding a and b in set order and the other group [c].
	 */
	public void associateUsersWithGroup(Map<String, XmPPGroupModel> groups, String selectedGroup, List<String> users) {
		groups.putIfAbsent(selectedGroup, new XmPPGroupModel(selectedGroup));
		XmPPGroupModel targetGroup = groups.get(selectedGroup);
		Set<String> userSet = new HashSet<>(targetGroup.getUsers());
		userSet.addAll(users);
		targetGroup.setUsers(new ArrayList<>(userSet));

		for (Map.Entry<String, XmPPGroupModel> entry : groups.entrySet()) {
			if (!entry.getKey().equals(selectedGroup)) {
				XmPPGroupModel group = entry.getValue();
				group.getUsers().removeAll(users);
			}
		}
	}

	/**
	 * Runs the read, merge and write cycle for one group. Any failure is printed and logged but
	 * not rethrown, so callers cannot tell whether the file changed.
	 */
	public void updateUserWithGroup(String groupName, List<String> userList) {
        try{
            Map<String, XmPPGroupModel> groups = readFile();
            associateUsersWithGroup(groups, groupName, userList);
            writeFile(groups);
            logger.info("User associated with XmPP group successfully");
        }
        catch (Exception e){
            e.printStackTrace();
            logger.error("Unable to create XmPP userGroup:{}",e.getMessage());
        }
	}

	/**
	 * Adds an empty section for a new name and rewrites the file. An existing name is only logged
	 * and the file is left untouched. IOExceptions from reading or writing reach the caller;
	 * createData catches and logs them.
	 */
	public void createGroup(String groupName) throws IOException {
		Map<String, XmPPGroupModel> groups = readFile();
		if (groups.containsKey(groupName)) {
			logger.error("Group '" + groupName + "' already exists.");
		} else {
			groups.put(groupName, new XmPPGroupModel(groupName));
			writeFile(groups);
			logger.info("Group '" + groupName + "' created successfully.");
		}
	}

}
