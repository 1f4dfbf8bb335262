/*
 * Manages task records for a role-aware workflow: listing, filtered paging, creation, update,
 * deletion and file upload. Stored tasks keep timestamps as epoch seconds and are turned into
 * TaskModel views with date-times through DateFormatUtility. Roles are checked through UserService
 * by the principal's name. Group membership is resolved in a chain: user id to UserGroup rows,
 * then group id to a UserGroupMaster holding a code and an owner. Create, update and delete save
 * or remove the task first, then build EventNotifyModel events and pass them to UserService for
 * delivery. Most public methods report their outcome as a status and message in a RequestResponse.
 */
package com.welrozo.service.telemetry.main.task.service;

import com.welrozo.db.telemetry.main.entity.Task;
import com.welrozo.db.telemetry.main.entity.TaskDetails;
import com.welrozo.db.telemetry.main.repository.TaskDetailsRepository;
import com.welrozo.db.telemetry.main.repository.TaskRepository;
import com.welrozo.db.telemetry.main.specification.TaskSpecification;
import com.welrozo.db.telemetry.main.specification.TaskStatusSpecification;
import com.welrozo.db.users.main.entity.User;
import com.welrozo.db.users.main.entity.UserGroup;
import com.welrozo.db.users.main.entity.UserGroupMaster;
import com.welrozo.db.users.main.repository.UserGroupMasterRepository;
import com.welrozo.db.users.main.repository.UserGroupRepository;
import com.welrozo.db.users.main.repository.UserRepository;
import com.welrozo.helper.Constants;
import com.welrozo.helper.DateFormatUtility;
import com.welrozo.helper.EventNotifyModel;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.telemetry.main.task.model.TaskCreateModel;
import com.welrozo.service.telemetry.main.task.model.TaskModel;
import com.welrozo.service.user.service.UserService;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.security.Principal;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;
import org.springframework.web.multipart.MultipartFile;

/**
 * A Spring-managed bean whose fields are the logger, the upload directory and injected
 * collaborators. Each method builds its own local state, so nothing is carried from one call to
 * the next.
 */
@Service
public class TaskService {

	private static final Logger logger = LogManager.getLogger(TaskService.class);

	/**
	 * The absolute directory that saveFile writes into. saveFile creates it when it is missing and
	 * rejects any file name that resolves outside it.
	 */
	private static final String UPLOAD_DIR = "/usr/local/freeswitch/sounds/tasks/";

	@Autowired
	private TaskRepository taskRepository;

	@Autowired
	private TaskDetailsRepository taskDetailsRepository;

	/**
	 * All role checks, designation lookups and notification deliveries go through this service.
	 */
	@Autowired
	UserService userService;

	/**
	 * Together with the two repositories below, this resolves membership: UserGroup rows link a
	 * user id to a group id, and UserGroupMaster rows give that group's code and owner.
	 */
	@Autowired
	UserGroupRepository userGroupRepository;

	@Autowired
	UserGroupMasterRepository userGroupMasterRepository;

	@Autowired
	UserRepository userRepository;

	/**
	 * Returns the code of the principal's first group, or null when the user has no group rows.
	 * Only the first UserGroup row counts, so a member of several groups matches just that one
	 * group in getAllTasks. Both Optional.get calls are unchecked, so an unknown username or a
	 * group id with no master row throws NoSuchElementException.
	 */
	private String userInGroup(Principal principal) {
		Optional<User> optionalUser = userRepository.findByUsername(principal.getName());
		List<UserGroup> optionalUserGroup = userGroupRepository.findByUsers(optionalUser.get().getId().longValue());
		if (optionalUserGroup.isEmpty()) {
			return null;
		}
		// The group id is stored as a wider number on UserGroup and is narrowed to int because the
		// master repository is keyed by Integer.
		Integer groupId = optionalUserGroup.get(0).getGroup().intValue();
		Optional<UserGroupMaster> optionalUserGroupMasters = userGroupMasterRepository.findById(groupId);
		return optionalUserGroupMasters.get().getCode();
	}

	/**
	 * Loads every task, keeps those the principal may see, and maps each one to a TaskModel.
	 * Admins and dispatchers see all tasks. Task managers see only tasks where they are the
	 * reviewer. Anyone else sees tasks assigned to them by username or, when no user is assigned,
	 * tasks whose group code equals their first group's code.
	 */
	public RequestResponse getAllTasks(Principal principal) {
		List<Task> list = (List<Task>) taskRepository.findAll();
		List<TaskModel> taskModels = new ArrayList<TaskModel>();
		RequestResponse returnValue = new RequestResponse();

		String loggedInUser = principal.getName();
		// The role flags are computed once, before the loop, so a loop over many tasks costs no
		// extra role queries.
		boolean adminUser = userService.checkAdminUser(loggedInUser);
		boolean dispatcher = userService.checkRoleDispatcher(loggedInUser);
		boolean teamLeaderUser = userService.checkRoleTaskManager(loggedInUser);

		// Filtering happens in memory after findAll, so both time and memory grow with the whole
		// task table, not with the visible result.
		for (Task task : list) {
			boolean includeTask = false;

			if (adminUser || dispatcher) {
				includeTask = true;
			} else if (teamLeaderUser) {
				// This replaces the assignment test, so a task manager assigned to a task where
				// someone else is the reviewer does not see it here.
				includeTask = loggedInUser.equals(task.getReviewer());
			} else {
				// An assigned user takes precedence over an assigned group: when both are set,
				// group membership is never consulted.
				if (task.getAssignedUser() != null) {
					includeTask = loggedInUser.equals(task.getAssignedUser());
				} else if (task.getAssignedGroup() != null) {
					// Calling equals on the task's code means a null result from userInGroup
					// simply excludes the task. Each group-assigned task repeats the lookup
					// queries.
					includeTask = task.getAssignedGroup().equals(userInGroup(principal));
				}
			}

			if (includeTask) {
				TaskModel model = new TaskModel();
				model.setId(task.getId());
				model.setTasksName(task.getTasksName());
				model.setTaskDescription(task.getTaskDescription());
				model.setTaskType(task.getTaskType());
				model.setTaskPriority(task.getTaskPriority());
				model.setAssignedTo(task.getAssignedTo());

				// Only non-null epoch fields are converted; missing ones stay unset on the model.
				if (task.getExpectedCompletionDate() != null) {
					model.setExpectedCompletionDate(
							DateFormatUtility.epochToLocalDateTime(task.getExpectedCompletionDate()));
				}
				model.setAssignedGroup(task.getAssignedGroup());
				model.setAssignedUser(task.getAssignedUser());
				// Each visible task triggers four separate designation lookups: assigned user,
				// reviewer, creator and updater.
				model.setAssignedUserDesignation(userService.getDesignationByUsername(task.getAssignedUser()));
				if (task.getAssignedOn() != null) {
					model.setAssignedOn(DateFormatUtility.epochToLocalDateTime(task.getAssignedOn()));
				}
				model.setReviewer(task.getReviewer());
				model.setReviewerDesignation(userService.getDesignationByUsername(task.getReviewer()));
				model.setCurrentStats(task.getCurrentStats());
				model.setIsTaskCompleted(task.getIsTaskCompleted());
				if (task.getTaskCompletedOn() != null) {
					model.setTaskCompletedOn(DateFormatUtility.epochToLocalDateTime(task.getTaskCompletedOn()));
				}
				model.setCreatedBy(task.getCreatedBy());
				model.setCreatedByDesignation(userService.getDesignationByUsername(task.getCreatedBy()));
				if (task.getCreatedOn() != null) {
					model.setCreatedOn(DateFormatUtility.epochToLocalDateTime(task.getCreatedOn()));
				}
				model.setUpdatedBy(task.getUpdatedBy());
				model.setUpdatedByDesignation(userService.getDesignationByUsername(task.getUpdatedBy()));
				if (task.getUpdatedOn() != null) {
					model.setUpdatedOn(DateFormatUtility.epochToLocalDateTime(task.getUpdatedOn()));
				}
				model.setFilePath(task.getFilePath());

				taskModels.add(model);
			}
		}

		// The status is OK even when nothing is visible; the data is then an empty list.
		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("OK");
		returnValue.setData(taskModels);
		logger.info(returnValue.getMessage());
		return returnValue;
	}

	/**
	 * Builds, without sending, the event for one recipient from a status string matched
	 * case-insensitively. For example, "in progress" gives the in-progress event with severity 1
	 * and "URGENT" gives severity 2. Any other status, such as "completed", falls through to the
	 * generic update event with severity 0. A null status throws NullPointerException at the first
	 * comparison.
	 */
	public EventNotifyModel sendTaskEvents(String assignedUser, String status, Principal principal) {

		EventNotifyModel eventData = new EventNotifyModel();
		// Epoch seconds, the same unit stored on tasks.
		long epoch = System.currentTimeMillis() / 1000L;
		eventData.setReadByUser(false);
		if (status.equalsIgnoreCase("New")) {
			eventData.setEventData("Task-created");
			eventData.setEventId(Constants.EventStatus.TASK_CREATE_EVENT);
			eventData.setEventMessage("New task is created");
			eventData.setEventSeverity(0);
		} else if (status.equalsIgnoreCase("Closed")) {
			eventData.setEventData("Task-closed");
			eventData.setEventId(Constants.EventStatus.TASK_CLOSED_EVENT);
			eventData.setEventMessage("Task is closed");
			eventData.setEventSeverity(0);
		} else if (status.equalsIgnoreCase("Urgent")) {
			eventData.setEventData("This Task requires immediate attention as it is urgent");
			eventData.setEventMessage("task is in priority");
			eventData.setEventId(Constants.EventStatus.TASK_URGENT_EVENT);
			eventData.setEventSeverity(2);
		} else if (status.equalsIgnoreCase("In progress")) {
			eventData.setEventData("Task is in-progress");
			eventData.setEventMessage("Task is inProgress");
			eventData.setEventId(Constants.EventStatus.TASK_IN_PROGRESS_EVENT);
			eventData.setEventSeverity(1);
		} else {
			eventData.setEventData("Updated");
			eventData.setEventMessage("Task-Updated");
			eventData.setEventId(Constants.EventStatus.TASK_UPDATE_EVENT);
			eventData.setEventSeverity(0);
		}

		// Each call gets a fresh random UUID, so each recipient's copy of an event is distinct.
		eventData.setEventUUID(UUID.randomUUID().toString());
		eventData.setEventEpoch(epoch);
		// The source is the acting user and the destination is whichever username the caller
		// passed, not necessarily the task's assignee.
		eventData.setEventSource(principal.getName());
		eventData.setEventDestination(assignedUser);

		return eventData;
	}

	/**
	 * Sends to the assigned user, then to the reviewer. Each is skipped when null or empty. A
	 * person who is both receives two events. The event text follows the status in the request,
	 * not the status finally stored.
	 */
	private void sendNotificationToUserAndReviewer(TaskCreateModel data, Principal principal, String assignedUser,
			String reviewer) {
		if (StringUtils.hasLength(assignedUser)) {
			logger.info("Sending notification to assigned user: {}", assignedUser);
			userService.sendNotifyToSubscriber(sendTaskEvents(assignedUser, data.getCurrentStats(), principal));
		}

		if (StringUtils.hasLength(reviewer)) {
			logger.info("Sending notification to reviewer: {}", reviewer);
			userService.sendNotifyToSubscriber(sendTaskEvents(reviewer, data.getCurrentStats(), principal));
		}
	}

	/**
	 * Like sendNotificationToUserAndReviewer, but it always notifies the literal username "admin"
	 * in between. When the caller loops over group members, admin and the reviewer each get one
	 * event per member.
	 */
	private void sendNotificationToUserAdminAndReviewer(TaskCreateModel data, Principal principal, String assignedUser,
			String reviewer) {
		if (StringUtils.hasLength(assignedUser)) {
			logger.info("Sending notification to assigned user: {}", assignedUser);
			userService.sendNotifyToSubscriber(sendTaskEvents(assignedUser, data.getCurrentStats(), principal));
		}

		String admin = "admin";
		logger.info("Sending notification to admin: {}", admin);
		userService.sendNotifyToSubscriber(sendTaskEvents(admin, data.getCurrentStats(), principal));

		if (StringUtils.hasLength(reviewer)) {
			logger.info("Sending notification to reviewer: {}", reviewer);
			userService.sendNotifyToSubscriber(sendTaskEvents(reviewer, data.getCurrentStats(), principal));
		}
	}

	/**
	 * Notifies the reviewer when non-empty, then the literal "admin" user; the assigned user
	 * receives nothing on this path.
	 */
	private void sendNotificationToAdminAndReviewer(TaskCreateModel data, Principal principal, String assignedUser,
			String reviewer) {
		if (StringUtils.hasLength(reviewer)) {
			logger.info("Sending notification to reviewer: {}", reviewer);
			userService.sendNotifyToSubscriber(sendTaskEvents(reviewer, data.getCurrentStats(), principal));
		}

		String admin = "admin";
		logger.info("Sending notification to admin: {}", admin);
		userService.sendNotifyToSubscriber(sendTaskEvents(admin, data.getCurrentStats(), principal));
	}

	/**
	 * Creates a new task in the system based on the provided TaskCreateModel data.
	 *
	 * @param data      TaskCreateModel containing details of the task to be created.
	 * @param principal Authentication principal representing the currently
	 *                  authenticated user.
	 * @return RequestResponse indicating the status of the task creation operation.
	 *
	 *         This method performs the following actions: 1. Creates a new Task
	 *         instance and populates it with details from the TaskCreateModel. 2.
	 *         Saves the task to the repository. 3. Based on the roles of the
	 *         currently authenticated user and the task details, sends
	 *         notifications to relevant users: - If the current user is an admin
	 *         and the task is assigned to a specific user, sends notification to
	 *         the assigned user and the reviewer. - If the current user is an admin
	 *         and the task is assigned to a group, retrieves all users in the group
	 *         and sends notifications to each user and the reviewer. - If the
	 *         current user is a task manager and the task is assigned to a specific
	 *         user, sends notification to the assigned user, admin, and reviewer. -
	 *         If the current user is a task manager and the task is assigned to a
	 *         group, retrieves all users in the group and sends notifications to
	 *         each user, admin, and reviewer. 4. Returns a RequestResponse
	 *         containing a success message if the task is created successfully, or
	 *         an error message otherwise.
	 *
	 *         Logging: - Logs various steps including notifications sent. - Logs any
	 *         errors that occur during task creation.
	 *
	 */
	public RequestResponse createTask(TaskCreateModel data, Principal principal) {
		// Within the existing contract, a principal who is neither admin nor task manager still
		// gets the task saved, but no notifications are sent. A request with both an assigned user
		// and a group notifies only the user side.
		logger.debug("Creating new task: {}", data);
		RequestResponse returnValue = new RequestResponse();

		try {

			Task task = new Task();
			// The fields are filled before saving. setCommonTaskFields runs repository lookups
			// that can throw, and the catch below turns that into the error response with nothing
			// saved.
			setCommonTaskFields(task, data, principal);
			// The save comes before any notification, so an exception while notifying leaves the
			// task stored while the method still returns the error response.
			taskRepository.save(task);

			boolean adminUser = userService.checkAdminUser(principal.getName());
			// This flag holds the task-manager role; it decides between the two notification
			// variants below.
			boolean reviewer = userService.checkRoleTaskManager(principal.getName());

			if (adminUser) {
				if (data.getAssignedUser() != null) {
					sendNotificationToUserAndReviewer(data, principal, data.getAssignedUser(), data.getReviewer());
				} else if (data.getAssignedGroup() != null) {
					// The group is resolved by code and only the first matching master is used. No
					// match means no notifications but still a success response.
					List<UserGroupMaster> group = userGroupMasterRepository.findByCode(data.getAssignedGroup());
					if (!group.isEmpty()) {
						List<UserGroup> list = userGroupRepository.findByGroup(group.get(0).getId().longValue());

						for (UserGroup userGroup : list) {
							// Member ids are narrowed to int for the user lookup, and members
							// whose user row no longer exists are skipped. The reviewer is
							// notified once per member, so a three-member group sends three events
							// to the reviewer.
							User assignedUser = userRepository.findById(userGroup.getUsers().intValue()).orElse(null);
							if (assignedUser != null) {
								sendNotificationToUserAndReviewer(data, principal, assignedUser.getUsername(),
										data.getReviewer());
							}
						}
					}
				}
			} else if (reviewer) {
				if (data.getAssignedUser() != null) {
					// The task-manager path also notifies admin. For a three-member group that is
					// three member events, three admin events and three reviewer events.
					sendNotificationToUserAdminAndReviewer(data, principal, data.getAssignedUser(), data.getReviewer());
				} else if (data.getAssignedGroup() != null) {
					List<UserGroupMaster> group = userGroupMasterRepository.findByCode(data.getAssignedGroup());
					if (!group.isEmpty()) {
						List<UserGroup> list = userGroupRepository.findByGroup(group.get(0).getId().longValue());

						for (UserGroup userGroup : list) {
							User assignedUser = userRepository.findById(userGroup.getUsers().intValue()).orElse(null);
							if (assignedUser != null) {
								sendNotificationToUserAdminAndReviewer(data, principal, assignedUser.getUsername(),
										data.getReviewer());
							}
						}
					}
				}
			}

			// Reached only after the save and every notification have completed.
			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("created successfully");
			returnValue.setMessageDetail("Task created successfully");
			logger.info("Task saved: {}", returnValue.getMessage());

		} catch (Exception e) {
			// Any exception lands here, including one thrown after the save, so the error text can
			// accompany a task that was in fact created.
			returnValue.setStatus(Constants.Error.UNKNOWN_ERROR);
			returnValue.setMessage("Unable to create task");
			returnValue.setMessageDetail("Contact the administrator");
			logger.error(returnValue.getMessageDetail(), e);
		}

		return returnValue;
	}

	/**
	 * Copies non-null request fields onto a new entity, stamps the creator and the creation time,
	 * and derives the reviewer. With an assigned user, an explicit reviewer is kept. Otherwise the
	 * reviewer is the owner of that user's first group, falling back to the creator. A group
	 * assignment afterwards overrides the reviewer with the group's owner, or with an empty
	 * string.
	 */
	private void setCommonTaskFields(Task task, TaskCreateModel data, Principal principal) {
		boolean mcxUser = false;
		if (userService.checkRoleMCXUser(data.getAssignedUser())) {
			mcxUser = true;
		}

		// Creation time is epoch seconds; entityToModelConversion converts it without a null check
		// and relies on it being set here.
		task.setCreatedOn(System.currentTimeMillis() / 1000L);
		task.setCreatedBy(principal.getName());
		if (data.getTasksName() != null) {
			task.setTasksName(data.getTasksName());
		}
		if (data.getTaskDescription() != null) {
			task.setTaskDescription(data.getTaskDescription());
		}
		if (data.getTaskType() != null) {
			task.setTaskType(data.getTaskType());
		}
		if (data.getTaskPriority() != null) {
			task.setTaskPriority(data.getTaskPriority());
		}
		if (data.getAssignedTo() != null) {
			task.setAssignedTo(data.getAssignedTo());
		}
		if (data.getAssignedUser() != null) {
			task.setAssignedUser(data.getAssignedUser());
			if (data.getReviewer() != null) {
				task.setReviewer(data.getReviewer());
			} else {
				// The assigned username must exist: Optional.get throws otherwise, and createTask
				// answers with its error response.
				Optional<User> user = userRepository.findByUsername(data.getAssignedUser());
				List<UserGroup> groupMaster = userGroupRepository.findByUsers(user.get().getId().longValue());
				if (!groupMaster.isEmpty()) {
					// For example, a user whose first group has owner "lead1" gets reviewer
					// "lead1". A user with no group, or whose group id has no master row, gets the
					// creating principal as reviewer. An owner that is null is copied as null.
					Optional<UserGroupMaster> groupMOptional = userGroupMasterRepository
							.findById(groupMaster.get(0).getGroup().intValue());
					if (groupMOptional.isPresent()) {
						task.setReviewer(groupMOptional.get().getGroupOwner());
					} else {
						task.setReviewer(principal.getName());
					}
				} else {
					task.setReviewer(principal.getName());
				}
			}
		}
		if (data.getExpectedCompletionDate() != null) {
			task.setExpectedCompletionDate(DateFormatUtility.localDateTimeToEpoch(data.getExpectedCompletionDate()));
		}
		// This runs after the assigned-user block, so when both are given the group owner replaces
		// any reviewer set above.
		if (data.getAssignedGroup() != null) {
			task.setAssignedGroup(data.getAssignedGroup());

			// At least one master must carry this code; an empty list makes get(0) throw
			// IndexOutOfBoundsException and the creation fails.
			List<UserGroupMaster> group = userGroupMasterRepository.findByCode(data.getAssignedGroup());
			// An owner that is null or empty yields an empty reviewer string rather than null.
			if (StringUtils.hasLength(group.get(0).getGroupOwner())) {
				task.setReviewer(group.get(0).getGroupOwner());
			} else {
				task.setReviewer("");
			}
		}
		if (data.getAssignedOn() != null) {
			task.setAssignedOn(DateFormatUtility.localDateTimeToEpoch(data.getAssignedOn()));
		}
		// Copied even when null, unlike the surrounding fields; the status checks in updateTask
		// then throw for this task's later requests only if they too send a null status.
		task.setCurrentStats(data.getCurrentStats());
		// The completion flag defaults to false, so a new task is never left with a null flag.
		if (data.getIsTaskCompleted() != null) {
			task.setIsTaskCompleted(data.getIsTaskCompleted());
		} else {
			task.setIsTaskCompleted(false);
		}
		if (data.getFilePath() != null) {
			task.setFilePath(data.getFilePath());
		}
		// Request date-times are converted to epoch seconds, the unit all stored timestamps use.
		if (data.getChangedCompletionOn() != null) {
			task.setChangedCompletionOn((DateFormatUtility.localDateTimeToEpoch(data.getChangedCompletionOn())));
		}
		if (data.getTaskCompletedOn() != null) {
			task.setTaskCompletedOn((DateFormatUtility.localDateTimeToEpoch(data.getTaskCompletedOn())));
		}

	}

	/**
	 * Updates a task in the system based on the provided TaskCreateModel data.
	 *
	 * @param data      TaskCreateModel containing details of the task to be updated.
	 * @param principal Authentication principal representing the currently
	 *                  authenticated user.
	 * @return RequestResponse indicating the status of the task update operation.
	 *
	 *         This method performs the following actions: 1. Checks the roles of
	 *         the currently authenticated user to determine permissions. 2.
	 *         Retrieves the existing task from the repository based on the task ID
	 *         provided in the TaskCreateModel. 3. Updates the task details based on
	 *         the data provided in the TaskCreateModel. 4. Adjusts task status and
	 *         completion details based on the user's role and the task's current
	 *         status. 5. Saves the updated task to the repository. 6. Creates and
	 *         saves a task details record for the status change. 7. Sends
	 *         notifications to relevant users (assigned user, admin, reviewer)
	 *         based on the updated task details. 8. Returns a RequestResponse
	 *         containing a success message if the task is updated successfully, or
	 *         an error message otherwise.
	 *
	 *         Logging: - Logs various steps including notifications sent. - Logs
	 *         any errors that occur during task update.
	 *
	 */
	public RequestResponse updateTask(TaskCreateModel data, Principal principal) {
		// Within the existing contract, the role flags drive three things in turn: whether the
		// caller may update, how the requested status is stored, and who is notified afterwards.
		logger.debug("Updating Task: {}", data);
		RequestResponse returnValue = new RequestResponse();

		try {
			// At most one flag ends up true, tested in priority order: admin, task manager, caller
			// equal to the requested assigned user, dispatcher, then the mcxUser role. A task
			// manager who names themself as assignee therefore counts as reviewer. A dispatcher
			// who names themself counts as assigned user and loses the dispatcher status rules.
			boolean adminUser = false;
			boolean reviewer = false;
			boolean loggedAssignedUser = false;
			boolean dispatcher = false;
			boolean mcxUser = false;
			if (userService.checkAdminUser(principal.getName())) {
				adminUser = true;
			} else if (userService.checkRoleTaskManager(principal.getName())) {
				reviewer = true;
			} else if (principal.getName().equals(data.getAssignedUser())) {
				loggedAssignedUser = true;
			} else if (userService.checkRoleDispatcher(principal.getName())) {
				dispatcher = true;
			} else if (userService.checkRoleMCXUser(principal.getName())) {
				mcxUser = true;
			}

			// A missing id is not checked here; the first task.get() throws
			// NoSuchElementException, which yields the UNKNOWN_ERROR response.
			Optional<Task> task = taskRepository.findById(data.getId());
			// Other users may update only a task listed for them: assigned to them or to one of their groups
			if (!adminUser && !reviewer && !userService.checkRoleDispatcher(principal.getName())
					&& !userService.checkRoleMCXUser(principal.getName())
					&& !principal.getName().equals(task.get().getAssignedUser())
					&& userGroupRepository.findByUsers(userRepository.findByUsername(principal.getName()).get().getId().longValue()).stream()
							.noneMatch(member -> userGroupMasterRepository.findByCode(task.get().getAssignedGroup()).stream()
									.anyMatch(group -> group.getId().longValue() == member.getGroup().longValue()))) {
				// The gate reads the stored assignment, and the requested one plays no part, so
				// naming oneself as assignee in the request does not pass it. Unlike getAllTasks,
				// every group row of the caller is compared, not only the first. Nothing is
				// changed or sent on this path.
				returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
				returnValue.setMessage("Record Not Found");
				return returnValue;
			}
			// One history row is written per successful update, recording who changed the status
			// and when.
			TaskDetails taskDetails = new TaskDetails();

			// The task name is never copied on update, so the name given at creation stays.
			if (data.getTaskDescription() != null) {
				task.get().setTaskDescription(data.getTaskDescription());
			}
			if (data.getTaskType() != null) {
				task.get().setTaskType(data.getTaskType());
			}
			if (data.getTaskPriority() != null) {
				task.get().setTaskPriority(data.getTaskPriority());
			}
			if (data.getAssignedTo() != null) {
				task.get().setAssignedTo(data.getAssignedTo());
			}
			// The reviewer is replaced only when an assigned user is also sent; a reviewer sent
			// alone is ignored.
			if (data.getAssignedUser() != null) {
				task.get().setAssignedUser(data.getAssignedUser());
				if (data.getReviewer() != null) {
					task.get().setReviewer(data.getReviewer());
				}
			}
			// Admins, task managers and dispatchers store the requested status as given, and
			// "completed" in any case also stamps the completion time and flag. Others asking for
			// "closed" get "pending for approval". For example, an assignee sends "Closed" and the
			// task shows "pending for approval" until a privileged user sends "completed".
			if (adminUser || reviewer || dispatcher) {
				// The requested status must not be null; a null throws NullPointerException before
				// the save and the update fails.
				if (data.getCurrentStats().equalsIgnoreCase("completed")) {
					task.get().setCurrentStats(data.getCurrentStats());
					task.get().setTaskCompletedOn(System.currentTimeMillis() / 1000L);
					task.get().setIsTaskCompleted(true);
				} else {
					task.get().setCurrentStats(data.getCurrentStats());
				}
			} else {
				if (mcxUser) {
					// An mcxUser caller who created the task may close it outright: "closed"
					// becomes "completed" with the current time stamped. For tasks created by
					// others, their status is stored as sent.
					if (principal.getName().equals(task.get().getCreatedBy())) {
						if (data.getCurrentStats().equalsIgnoreCase("closed")) {
							task.get().setCurrentStats("completed");
							task.get().setTaskCompletedOn(System.currentTimeMillis() / 1000L);
							task.get().setIsTaskCompleted(true);
						} else {
							task.get().setCurrentStats(data.getCurrentStats());
						}
					} else {
						task.get().setCurrentStats(data.getCurrentStats());
					}
				} else {
					if (data.getCurrentStats().equalsIgnoreCase("closed")) {
						task.get().setCurrentStats("pending for approval");
					} else {
						task.get().setCurrentStats(data.getCurrentStats());
					}
				}
			}
			// This runs after the assigned-user block, so a group assignment replaces any reviewer
			// just set. An unknown group code makes get(0) throw.
			if (data.getAssignedGroup() != null) {
				task.get().setAssignedGroup(data.getAssignedGroup());

				List<UserGroupMaster> group = userGroupMasterRepository.findByCode(data.getAssignedGroup());
				if (StringUtils.hasLength(group.get(0).getGroupOwner())) {
					task.get().setReviewer(group.get(0).getGroupOwner());
				} else {
					task.get().setReviewer("");
				}
			}
			if (data.getAssignedOn() != null) {
				task.get().setAssignedOn((DateFormatUtility.localDateTimeToEpoch(data.getAssignedOn())));
			}

			// Applied after the status rules, so the request can override them. For example, an
			// admin sending status "completed" with isTaskCompleted false ends with the completion
			// time set but the flag false.
			if (data.getIsTaskCompleted() != null) {
				task.get().setIsTaskCompleted(data.getIsTaskCompleted());
			}
			// Likewise, an explicit completion date replaces the current time stamped above.
			if (data.getTaskCompletedOn() != null) {
				task.get().setTaskCompletedOn(DateFormatUtility.localDateTimeToEpoch(data.getTaskCompletedOn()));
			}

			if (data.getExpectedCompletionDate() != null) {
				task.get()
						.setExpectedCompletionDate(DateFormatUtility.localDateTimeToEpoch(data.getExpectedCompletionDate()));
			}
			if (data.getChangedCompletionOn() != null) {
				task.get().setChangedCompletionOn(DateFormatUtility.localDateTimeToEpoch(data.getChangedCompletionOn()));
			}
			// The updater and the update time are stamped on every saved update.
			task.get().setUpdatedBy(principal.getName());
			task.get().setUpdatedOn(System.currentTimeMillis() / 1000L);
			if (data.getFilePath() != null) {
				task.get().setFilePath(data.getFilePath());
			}
			// This test is exact and case-sensitive, unlike the status rules above: "Completed"
			// sets the remark "User" but "completed" does not. That remark is shown as
			// taskClosedBy by entityToModelConversion.
			if (data.getCurrentStats().equals("Completed")) {
				task.get().setRemarks("User");
			}
			// The task is saved before its history row is built and saved.
			taskRepository.save(task.get());

			taskDetails.setTaskId(task.get().getId());
			taskDetails.setStatusUpdatedBy(principal.getName());
			taskDetails.setStatusUpdatedOn(System.currentTimeMillis() / 1000L);

			// The delay state is recorded only when the request sends isDelay. A true value also
			// copies the requested changed completion date onto the history row.
			if (data.getIsDelay() != null) {
				if (data.getIsDelay()) {
					taskDetails.setIsDelay(true);
					taskDetails.setChangedCompletionOn(DateFormatUtility.localDateTimeToEpoch(data.getChangedCompletionOn()));
				} else {
					taskDetails.setIsDelay(false);
				}
			}
			// The history keeps the status as requested, so an assignee's "closed" appears here
			// while the task itself holds "pending for approval".
			taskDetails.setTaskStats(data.getCurrentStats());
			taskDetails.setRemarks(data.getRemarks());
			taskDetailsRepository.save(taskDetails);

			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("Updated successfully");
			returnValue.setMessageDetail("Tasks updated successfully");
			logger.info(returnValue.getMessage());
			// The branches mirror createTask, with addresses taken from the request, not the
			// stored task. A request that omits the reviewer notifies no reviewer even when the
			// task has one. Dispatchers and mcxUser callers send no notifications.
			if (adminUser) {
				if (data.getAssignedUser() != null) {
					sendNotificationToUserAndReviewer(data, principal, data.getAssignedUser(), data.getReviewer());
				} else if (data.getAssignedGroup() != null) {
					List<UserGroupMaster> group = userGroupMasterRepository.findByCode(data.getAssignedGroup());
					if (!group.isEmpty()) {
						List<UserGroup> userGroupList = userGroupRepository.findByGroup(group.get(0).getId().longValue());
						for (UserGroup userGroup : userGroupList) {
							User assignedUser = userRepository.findById(userGroup.getUsers().intValue()).orElse(null);
							if (assignedUser != null) {
								sendNotificationToUserAndReviewer(data, principal, assignedUser.getUsername(),
										data.getReviewer());
							}
						}
					}
				}
			} else if (reviewer) {
				if (data.getAssignedUser() != null) {
					sendNotificationToUserAdminAndReviewer(data, principal, data.getAssignedUser(), data.getReviewer());
				} else if (data.getAssignedGroup() != null) {
					List<UserGroupMaster> group = userGroupMasterRepository.findByCode(data.getAssignedGroup());
					if (!group.isEmpty()) {
						List<UserGroup> userGroupList = userGroupRepository.findByGroup(group.get(0).getId().longValue());
						for (UserGroup userGroup : userGroupList) {
							User assignedUser = userRepository.findById(userGroup.getUsers().intValue()).orElse(null);
							if (assignedUser != null) {
								sendNotificationToUserAdminAndReviewer(data, principal, assignedUser.getUsername(),
										data.getReviewer());
							}
						}
					}
				}
			} else {
				if (loggedAssignedUser) {
					// An assignee updating their own task notifies the requested reviewer and
					// admin, not themself.
					sendNotificationToAdminAndReviewer(data, principal, data.getAssignedUser(), data.getReviewer());
				}
			}

			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("Updated successfully");
			returnValue.setMessageDetail("Tasks updated successfully");
			logger.info(returnValue.getMessage());
		} catch (Exception e) {
			// Catches every failure: missing task, unknown group code, null status, or an
			// exception while notifying after the save.
			returnValue.setStatus(Constants.Error.UNKNOWN_ERROR);
			returnValue.setMessage("Unable to update task");
			returnValue.setMessageDetail("Please contact the administrator");
			logger.error("Error while updating the task.", e);
		}
		return returnValue;
	}

	/**
	 * Retrieves and filters tasks based on the provided search criteria and the
	 * roles of the currently authenticated user.
	 *
	 * @param searchRequestData SearchRequest containing the filter criteria and
	 *                          sorting information for the tasks.
	 * @param principal         Authentication principal representing the currently
	 *                          authenticated user.
	 * @return RequestResponse containing the filtered and paginated list of tasks
	 *         based on the search request and user's roles.
	 *
	 *         This method performs the following actions: 1. Checks the roles of
	 *         the currently authenticated user to determine permissions. 2.
	 *         Constructs filters based on the search request and user roles. 3.
	 *         Defines sorting options based on the search request. 4. Retrieves
	 *         tasks from the repository that match the constructed filters and
	 *         sorting options. 5. Converts the retrieved tasks to a response
	 *         format. 6. Constructs a SearchResponse with pagination details and
	 *         the list of tasks. 7. Returns a RequestResponse containing the
	 *         search response.
	 *
	 *         Logging: - Logs the result of the search operation.
	 *
	 */
	public RequestResponse getFilterTasks(SearchRequest searchRequestData, Principal principal) {
		RequestResponse returnValue = new RequestResponse();

		boolean adminUser = false;
		boolean teamLeaderUser = false;
		boolean dispatcher = false;

		// The priority differs from updateTask: here dispatcher is tested before task manager, so
		// a user holding both roles counts as dispatcher.
		if (userService.checkAdminUser(principal.getName())) {
			adminUser = true;
		} else if (userService.checkRoleDispatcher(principal.getName())) {
			dispatcher = true;
		} else if (userService.checkRoleTaskManager(principal.getName())) {
			teamLeaderUser = true;
		}

		// Visibility in this search comes from TaskSpecification.generateFilters, which receives
		// the flags and the repositories; getAllTasks' in-memory checks play no part here.
		Specification<Task> filters = TaskSpecification.generateFilters(searchRequestData, principal.getName(),
				adminUser, dispatcher, teamLeaderUser, userRepository, userGroupRepository, userGroupMasterRepository,
				taskRepository);

		Sort sort = null;
		// The direction must be non-null and exactly "asc" or "desc", case-sensitive; anything
		// else, such as "ASC", leaves sort null and the page unsorted. An empty or null sortBy
		// falls back to createdOn.
		if (searchRequestData.getSortDirection().equals("asc")) {
			sort = Sort
					.by(searchRequestData.getSortBy() == null || searchRequestData.getSortBy().equals("") ? "createdOn"
							: searchRequestData.getSortBy())
					.ascending();
		} else if (searchRequestData.getSortDirection().equals("desc")) {
			sort = Sort
					.by(searchRequestData.getSortBy() == null || searchRequestData.getSortBy().equals("") ? "createdOn"
							: searchRequestData.getSortBy())
					.descending();
		}

		Page<Task> page = null;
		if (sort == null) {
			// A page size of 0 becomes 10. PageRequest.of rejects a negative page or a negative
			// size with IllegalArgumentException, which is not caught here.
			page = taskRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(),
					searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue()));
		} else {
			page = taskRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(),
					searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue(),
					sort));
		}

		SearchResponse responseData = new SearchResponse();
		// The echoed page is reset to 0 only when it exceeds the total. For example, 25 records at
		// size 10 give 3 pages: a request for page 5 reports 0 with empty content, while page 3
		// reports 3, also empty, because the query itself used the requested page.
		responseData.setCurrentPage(searchRequestData.getCurrentPage().intValue() > page.getTotalPages() ? 0
				: searchRequestData.getCurrentPage().intValue());
		responseData.setPageSize(page.getSize());
		responseData.setTotalPages(page.getTotalPages());
		responseData.setTotalRecords(page.getTotalElements());
		// The conversion runs one history query and four designation lookups per row on the page.
		responseData.setCurrentPageData(entityToModelConversion(page.getContent()));

		returnValue.setData(responseData);
		returnValue.setMessage("List of Filtered Data");
		logger.info(returnValue.getMessage());
		return returnValue;
	}

	/**
	 * Maps tasks to models, adding the newest history row's delay flag and remarks, and an overdue
	 * flag computed here. Unlike getAllTasks, it also fills changedCompletionOn and taskClosedBy.
	 */
	public List<TaskModel> entityToModelConversion(List<Task> list) {
		List<TaskModel> addValue = new ArrayList<TaskModel>();
		for (Task row : list) {
			TaskModel data = new TaskModel();

			// Ordering by id descending makes index 0 the most recent history row.
			List<TaskDetails> taskDetails = taskDetailsRepository.findByTaskIdOrderByIdDesc(row.getId());

			data.setId(row.getId());
			data.setTasksName(row.getTasksName());
			data.setTaskType(row.getTaskType());
			// This date is converted without a null check; createTask always sets it.
			data.setCreatedOn(DateFormatUtility.epochToLocalDateTime(row.getCreatedOn()));
			data.setTaskPriority(row.getTaskPriority());
			data.setTaskDescription(row.getTaskDescription());
			if (row.getAssignedOn() != null) {
				data.setAssignedOn(DateFormatUtility.epochToLocalDateTime(row.getAssignedOn()));
			}
			if (row.getExpectedCompletionDate() != null) {
				data.setExpectedCompletionDate(DateFormatUtility.epochToLocalDateTime(row.getExpectedCompletionDate()));
			}
			if (row.getChangedCompletionOn() != null) {
				data.setChangedCompletionOn(DateFormatUtility.epochToLocalDateTime(row.getChangedCompletionOn()));
			}
			data.setCurrentStats(row.getCurrentStats());
			data.setAssignedGroup(row.getAssignedGroup());
			data.setAssignedUser(row.getAssignedUser());
			data.setAssignedUserDesignation(userService.getDesignationByUsername(row.getAssignedUser()));
			if (!taskDetails.isEmpty()) {
				data.setIsDelay(taskDetails.get(0).getIsDelay());
				data.setRemarks(taskDetails.get(0).getRemarks());
			}
			data.setReviewer(row.getReviewer());
			data.setUpdatedBy(row.getUpdatedBy());
			data.setUpdatedByDesignation(userService.getDesignationByUsername(row.getUpdatedBy()));
			data.setCreatedBy(row.getCreatedBy());
			data.setCreatedByDesignation(userService.getDesignationByUsername(row.getCreatedBy()));
			data.setReviewerDesignation(userService.getDesignationByUsername(row.getReviewer()));
			if (row.getTaskCompletedOn() != null) {
				data.setTaskCompletedOn(DateFormatUtility.epochToLocalDateTime(row.getTaskCompletedOn()));
			}
			data.setAssignedTo(row.getAssignedTo());
			data.setFilePath(row.getFilePath());

			data.setIsTaskCompleted(row.getIsTaskCompleted());

			// The overdue flag compares the completion time with the expected date when both
			// exist, or the expected date with now when only it exists. Without an expected date
			// it is false. For example, expected 1000 and completed 1200 gives true; expected
			// 1000, uncompleted, with now at 900 gives false. Completion here means a stored
			// completion time, not the completion flag.
			boolean isDelayState = false;
			if (row.getTaskCompletedOn() != null && row.getExpectedCompletionDate() != null) {
				isDelayState = row.getTaskCompletedOn() > row.getExpectedCompletionDate();
			} else if (row.getExpectedCompletionDate() != null) {
				isDelayState = row.getExpectedCompletionDate() < (System.currentTimeMillis() / 1000L);
			}

			// The task's remarks, which updateTask sets to "User", are exposed as taskClosedBy.
			if (row.getRemarks() != null) {
				data.setTaskClosedBy(row.getRemarks());
			}
			data.setIsDelayState(isDelayState);

			addValue.add(data);
		}
		return addValue;
	}

	/**
	 * Processes ids in order, deleting each task and then notifying the assigned user or every
	 * member of the assigned group. It stops at the first id with no task and returns
	 * RECORDS_NOT_FOUND; tasks handled before it stay deleted and notified. Nothing here catches
	 * exceptions, so repository failures propagate to the caller.
	 */
	public RequestResponse deleteTaskById(InputIdModel data, Principal principal) {
		RequestResponse returnValue = new RequestResponse();

		List<Task> addValue = new ArrayList<Task>();

		for (Integer ids : data.getIntId()) {
			Optional<Task> task = taskRepository.findById(ids);

			if (task.isPresent()) {
				Task task1 = task.get();
				// As elsewhere, an assigned user takes precedence over an assigned group.
				if (task1.getAssignedUser() != null) {
					addValue.add(task.get());
					taskRepository.deleteAll(addValue);
					// Notification implementation
					EventNotifyModel eventData = new EventNotifyModel();

					long epoch = System.currentTimeMillis() / 1000L;
					eventData.setReadByUser(false);
					eventData.setEventData("Task is deleted for the User :: " + task1.getAssignedUser());
					eventData.setEventId(Constants.EventStatus.TASK_CLOSED_EVENT);
					eventData.setEventSeverity(1);
					eventData.setEventUUID(UUID.randomUUID().toString());
					eventData.setEventMessage("Task deleted");
					eventData.setEventEpoch(epoch);
					eventData.setEventSource(principal.getName());
					eventData.setEventDestination(task1.getAssignedUser());

					userService.sendNotifyToSubscriber(eventData);
				} else if (task.get().getAssignedGroup() != null) {

					// Members are collected before the delete. An unknown group code makes get(0)
					// throw IndexOutOfBoundsException, which leaves the method with that task not
					// deleted.
					List<UserGroupMaster> userGroupMasterList = userGroupMasterRepository
							.findByCode(task.get().getAssignedGroup());
					List<UserGroup> userGroupList = userGroupRepository
							.findByGroup(userGroupMasterList.get(0).getId().longValue());
					List<User> userList = new ArrayList<>();
					for (UserGroup userGroup : userGroupList) {
						Optional<User> userOptional = userRepository.findById(userGroup.getUsers().intValue());
						// Members whose user row is missing are skipped, so they receive no event.
						userOptional.ifPresent(userList::add);
					}
					addValue.add(task.get());
					taskRepository.deleteAll(addValue);
					// One event per member, each with its own UUID and its own timestamp.
					for (User user : userList) {
						// Notification implementation
						EventNotifyModel eventData = new EventNotifyModel();

						long epoch = System.currentTimeMillis() / 1000L;
						eventData.setReadByUser(false);
						eventData.setEventData("Task is deleted for the User :: " + user.getUsername());
						eventData.setEventId(Constants.EventStatus.TASK_DELETE_EVENT);
						eventData.setEventSeverity(1);
						eventData.setEventUUID(UUID.randomUUID().toString());
						eventData.setEventMessage("Task deleted");
						eventData.setEventEpoch(epoch);
						eventData.setEventSource(principal.getName());
						eventData.setEventDestination(user.getUsername());

						userService.sendNotifyToSubscriber(eventData);
					}
				} else {
					// Tasks with neither a user nor a group are deleted without any notification.
					addValue.add(task1);
					taskRepository.deleteAll(addValue);
				}
			} else {
				returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
				returnValue.setMessage("Not Found");
				returnValue.setMessage("Record Not Found");
				logger.info(returnValue.getMessage());
				return returnValue;
			}
		}

		// Reached only when every id was found; an empty id list also returns OK.
		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("OK");
		returnValue.setMessageDetail("Records Deleted Successfully");

		logger.info(returnValue.getMessage());
		return returnValue;

	}

	/**
	 * Stores the upload under UPLOAD_DIR using the client's own file name. A file with the same
	 * name is replaced. On success the stored absolute path is returned in the message detail.
	 */
	public RequestResponse saveFile(MultipartFile file) {
		RequestResponse response = new RequestResponse();
		// Absolute and normalized, so the containment check below compares paths of the same form.
		Path destinationPath = Paths.get(UPLOAD_DIR).toAbsolutePath().normalize();

		try {
			// An empty upload has zero bytes; it is refused before the directory is touched.
			if (file.isEmpty()) {
				response.setStatus(Constants.Error.ERROR);
				response.setMessage("Not uploaded");
				response.setMessageDetail("Failed to store empty file.");
				return response;
			}

			// Ensure the upload directory exists
			Files.createDirectories(destinationPath);

			// Normalizing collapses "..". For example, "../x.wav" resolves to the parent of the
			// upload directory and fails the check below. An absolute name resolves to itself and
			// is refused unless it lies inside the directory.
			Path filePath = destinationPath.resolve(file.getOriginalFilename()).normalize();
			// Reject file names that would escape the upload directory
			if (!filePath.startsWith(destinationPath)) {
				response.setStatus(Constants.Error.ERROR);
				response.setMessage("Not uploaded");
				response.setMessageDetail("Invalid file name.");
				return response;
			}
			// The existing file is removed first, with its own error text. REPLACE_EXISTING on the
			// copy still covers a file created in between.
			if (Files.exists(filePath)) {
				try {
					Files.delete(filePath);
				} catch (IOException deleteException) {
					response.setStatus(Constants.Error.ERROR);
					response.setMessage("Failed to delete existing file.");
					response.setMessageDetail(deleteException.getMessage());
					return response;
				}
			}

			// Saving file locally
			Files.copy(file.getInputStream(), filePath, StandardCopyOption.REPLACE_EXISTING);

			response.setStatus(Constants.Error.OK);
			response.setMessage("File uploaded successfully.");
			response.setMessageDetail(filePath.toString());
		} catch (IOException e) {
			response.setStatus(Constants.Error.ERROR);
			response.setMessage("Could not upload file.");
			response.setMessageDetail(e.getMessage());
		}

		return response;
	}

	/**
	 * Retrieves the group owner for a user given their username.
	 *
	 * @param username The username of the user to retrieve the group owner for.
	 * @return RequestResponse containing the TaskModel with the reviewer details if
	 *         the user and group information is found; otherwise, returns a
	 *         RequestResponse without data.
	 *
	 *         This method performs the following actions: 1. Finds the user by
	 *         username. 2. If the user is found, retrieves the user's group details
	 *         using the user ID. 3. If user group information is found, retrieves
	 *         the group owner from the group master using the group ID. 4. Sets the
	 *         reviewer in the TaskModel with the group owner. 5. Returns a
	 *         RequestResponse containing the TaskModel with the reviewer details if
	 *         successful; otherwise, returns a RequestResponse without data.
	 */
	public RequestResponse getUserGroupOwnerByUserName(String username) {
		RequestResponse returnValue = new RequestResponse();
		// Only the reviewer field of this model is filled, with the owner of the user's first
		// group; that owner may itself be null.
		TaskModel task = new TaskModel();

		Optional<User> userOptional = userRepository.findByUsername(username);
		// A missing user, an absence of groups, or a missing master all leave the data null rather
		// than producing an error.
		if (userOptional.isPresent()) {
			List<UserGroup> userGroupsList = userGroupRepository.findByUsers(userOptional.get().getId().longValue());
			if (!userGroupsList.isEmpty()) {
				Optional<UserGroupMaster> userGroupMasterOptional = userGroupMasterRepository
						.findById(userGroupsList.get(0).getGroup().intValue());
				if (userGroupMasterOptional.isPresent()) {
					task.setReviewer(userGroupMasterOptional.get().getGroupOwner());
					returnValue.setData(task);
				}
			}
		}

		return returnValue;
	}

	/**
	 * Filters tasks based on the provided search request data, user principal, and
	 * task status.
	 *
	 * @param searchRequestData The search request data containing filter criteria
	 *                          and sorting options.
	 * @param principal         The user principal containing authentication
	 *                          information.
	 * @param status            The status of the tasks to filter.
	 * @return RequestResponse containing the filtered tasks and pagination
	 *         information.
	 */
	public RequestResponse getFilterTasksWithStatus(SearchRequest searchRequestData, Principal principal,
			String status) {
		RequestResponse returnValue = new RequestResponse();

		boolean adminUser = false;
		boolean teamLeaderUser = false;
		boolean dispatcher = false;

		if (userService.checkAdminUser(principal.getName())) {
			adminUser = true;
		} else if (userService.checkRoleDispatcher(principal.getName())) {
			dispatcher = true;
		} else if (userService.checkRoleTaskManager(principal.getName())) {
			teamLeaderUser = true;
		}

		// The same flow as getFilterTasks, except that TaskStatusSpecification also receives the
		// status. Sorting, the page-size default and the page reset behave identically.
		Specification<Task> filters = TaskStatusSpecification.generateFilters(searchRequestData, principal.getName(),
				adminUser, dispatcher, teamLeaderUser, userRepository, userGroupRepository, userGroupMasterRepository,
				taskRepository, status);

		Sort sort = null;
		// As in getFilterTasks, only the exact strings "asc" or "desc" produce a sort.
		if (searchRequestData.getSortDirection().equals("asc")) {
			sort = Sort
					.by(searchRequestData.getSortBy() == null || searchRequestData.getSortBy().equals("") ? "createdOn"
							: searchRequestData.getSortBy())
					.ascending();
		} else if (searchRequestData.getSortDirection().equals("desc")) {
			sort = Sort
					.by(searchRequestData.getSortBy() == null || searchRequestData.getSortBy().equals("") ? "createdOn"
							: searchRequestData.getSortBy())
					.descending();
		}

		Page<Task> page = null;
		if (sort == null) {
			// A page size of 0 again becomes 10 records per page.
			page = taskRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(),
					searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue()));
		} else {
			page = taskRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(),
					searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue(),
					sort));
		}

		SearchResponse responseData = new SearchResponse();
		// As in getFilterTasks, a page beyond the total is echoed as 0.
		responseData.setCurrentPage(searchRequestData.getCurrentPage().intValue() > page.getTotalPages() ? 0
				: searchRequestData.getCurrentPage().intValue());
		responseData.setPageSize(page.getSize());
		responseData.setTotalPages(page.getTotalPages());
		responseData.setTotalRecords(page.getTotalElements());
		responseData.setCurrentPageData(entityToModelConversion(page.getContent()));

		returnValue.setData(responseData);
		returnValue.setMessage("List of Filtered Data");
		logger.info(returnValue.getMessage());
		return returnValue;
	}

	/**
	 * Retrieves a task by its ID and converts it to a TaskModel, substituting
	 * empty values for missing fields.
	 *
	 * @param id The identifier of the task to retrieve.
	 * @return RequestResponse containing the TaskModel if found, or an error
	 *         message if not.
	 */
	public RequestResponse getByTaskName(Integer id) {
		RequestResponse returnValue = new RequestResponse();

		List<TaskModel> taskModels = new ArrayList<>();

		// A null id makes findById throw IllegalArgumentException outside the try. A missing task
		// throws NoSuchElementException at row.get() inside it, which yields the UNKNOWN_ERROR
		// response.
		Optional<Task> row = taskRepository.findById(id);
		try {
			TaskModel data = new TaskModel();
			data.setId(row.get().getId());
			// Null text fields become empty strings, a null assignedTo becomes 0, the completion
			// flag defaults to false, and dates stay null. Designations are not filled, unlike
			// getAllTasks.
			data.setTasksName(row.get().getTasksName() != null ? row.get().getTasksName() : "");
			data.setTaskDescription(row.get().getTaskDescription() != null ? row.get().getTaskDescription() : "");
			data.setTaskType(row.get().getTaskType() != null ? row.get().getTaskType() : "");
			data.setTaskPriority(row.get().getTaskPriority() != null ? row.get().getTaskPriority() : "");
			data.setAssignedTo(row.get().getAssignedTo() != null ? row.get().getAssignedTo().intValue() : 0);
			data.setExpectedCompletionDate(row.get().getExpectedCompletionDate() != null
					? DateFormatUtility.epochToLocalDateTime(row.get().getExpectedCompletionDate())
					: null);
			data.setAssignedGroup(row.get().getAssignedGroup() != null ? row.get().getAssignedGroup() : "");
			data.setAssignedUser(row.get().getAssignedUser() != null ? row.get().getAssignedUser() : "");
			data.setAssignedOn(row.get().getAssignedOn() != null
					? DateFormatUtility.epochToLocalDateTime(row.get().getAssignedOn())
					: null);
			data.setReviewer(row.get().getReviewer() != null ? row.get().getReviewer() : "");
			data.setCurrentStats(row.get().getCurrentStats() != null ? row.get().getCurrentStats() : "");
			data.setIsTaskCompleted(
					row.get().getIsTaskCompleted() != null ? row.get().getIsTaskCompleted().booleanValue() : false);
			data.setTaskCompletedOn(row.get().getTaskCompletedOn() != null
					? DateFormatUtility.epochToLocalDateTime(row.get().getTaskCompletedOn())
					: null);
			data.setCreatedBy(row.get().getCreatedBy() != null ? row.get().getCreatedBy() : "");
			data.setCreatedOn(row.get().getCreatedOn() != null
					? DateFormatUtility.epochToLocalDateTime(row.get().getCreatedOn())
					: null);
			data.setUpdatedBy(row.get().getUpdatedBy() != null ? row.get().getUpdatedBy() : "");
			data.setUpdatedOn(row.get().getUpdatedOn() != null
					? DateFormatUtility.epochToLocalDateTime(row.get().getUpdatedOn())
					: null);
			data.setChangedCompletionOn(row.get().getChangedCompletionOn() != null
					? DateFormatUtility.epochToLocalDateTime(row.get().getChangedCompletionOn())
					: null);
			data.setFilePath(row.get().getFilePath() != null ? row.get().getFilePath() : "");
			taskModels.add(data);

			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("OK");
			// The single model is wrapped in a list, the same shape getAllTasks returns.
			returnValue.setData(taskModels);
			logger.info(returnValue.getMessage());
		} catch (Exception e) {
			returnValue.setStatus(Constants.Error.UNKNOWN_ERROR);
			returnValue.setMessage("Unable to get task details");
			returnValue.setMessageDetail("Contact the administrator");
			logger.error(returnValue.getMessageDetail(), e);
		}
		return returnValue;
	}

	/**
	 * Returns the stored path, which may be null when none was set. A missing id returns the
	 * sentence "Id doesn't exist" instead of a path, so callers must check for that text.
	 */
	public String getFilePath(Integer id) {
		Optional<Task> task = taskRepository.findById(id);

		if (task.isPresent()) {
			return task.get().getFilePath();
		} else {
			return "Id doesn't exist";

		}
	}

}
