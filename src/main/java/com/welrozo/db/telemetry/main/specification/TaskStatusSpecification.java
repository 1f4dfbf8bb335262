/*
 * Builds the JPA Criteria Specification used to query Task rows, ANDing four kinds of condition: a
 * status bucket, a visibility rule from the caller's role, a substring search on the sort column,
 * and typed range bounds from the advanced filters. generateFilters only captures its arguments in
 * an anonymous Specification. The conditions are built when toPredicate runs, which clears a
 * shared predicate list and refills it through the add* helpers. For callers who are not admin,
 * dispatcher or TL, toPredicate also queries the user, group-membership and group-master
 * repositories to collect the caller's group codes.
 */
package com.welrozo.db.telemetry.main.specification;

import com.welrozo.db.telemetry.main.entity.Task;
import com.welrozo.db.telemetry.main.repository.TaskRepository;
import com.welrozo.db.users.main.entity.User;
import com.welrozo.db.users.main.entity.UserGroup;
import com.welrozo.db.users.main.entity.UserGroupMaster;
import com.welrozo.db.users.main.repository.UserGroupMasterRepository;
import com.welrozo.db.users.main.repository.UserGroupRepository;
import com.welrozo.db.users.main.repository.UserRepository;
import com.welrozo.model.AdvanceFilter;
import com.welrozo.model.SearchRequest;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Expression;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.data.jpa.domain.Specification;

public class TaskStatusSpecification {

	private static final Logger logger = LogManager.getLogger(TaskStatusSpecification.class);

	private TaskStatusSpecification() {
	}

	/**
	 * The role flags are checked in order. Admin or dispatcher sees every task in the status
	 * bucket; otherwise a TL user sees only tasks whose reviewer equals loggedInUsername;
	 * otherwise the caller sees tasks assigned to them or to one of their groups. A status other
	 * than the four named buckets adds no status condition.
	 */
	public static Specification<Task> generateFilters(SearchRequest searchRequestData, String loggedInUsername,
			boolean adminUser, boolean dispatcher, boolean tlUser, UserRepository userRepository,
			UserGroupRepository userGroupRepository, UserGroupMasterRepository userGroupMasterRepository,
			TaskRepository taskRepository, String status) {

		// The predicate list is a field of this anonymous instance and is cleared at the start of
		// each toPredicate run, so every run builds its predicates against its own root.
		Specification<Task> returnValue = new Specification<Task>() {

			final List<Predicate> predicates = new ArrayList<Predicate>();

			// Case-insensitive substring match: a value of "Ab" becomes lower(field) LIKE '%ab%'.
			// An empty field name, or a null or empty value, adds nothing.
			private void addFilter(Root<Task> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)),
							"%" + value.toLowerCase() + "%"));

				}
			}

			// The column is cast to text and matched as a substring, so a search of 12 matches 12,
			// 312 and 1205, not only equality.
			private void addFilter(Root<Task> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
				}
			}

			private void addFilter(Root<Task> root, CriteriaBuilder criteriaBuilder, String fieldName, Boolean value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));

				}
			}

			private void addFilter(Root<Task> root, CriteriaBuilder criteriaBuilder, String fieldName, Long value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));

				}
			}

			private void addFilter(Root<Task> root, CriteriaBuilder criteriaBuilder, String fieldName, Double value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));

				}
			}

			// Compares lowercased text, so the bound is lexicographic: a from value of "b" admits
			// "banana" and "c" but not "apple".
			private void addFromFilterString(Root<Task> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)),
							value.toLowerCase()));

				}
			}

			private void addToFilterString(Root<Task> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)),
							value.toLowerCase()));

				}
			}

			// Inclusive lower bound on a Long column; the date filters also use it with epoch
			// seconds.
			private void addFromFilterLong(Root<Task> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Long value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Long.class), value));

				}
			}

			// Inclusive upper bound; paired with addFromFilterLong it gives a closed range.
			private void addToFilterLong(Root<Task> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Long value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));

				}
			}

			private void addFromFilterInteger(Root<Task> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
				}
			}

			private void addToFilterInteger(Root<Task> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
				}
			}

			private void addFromFilterDouble(Root<Task> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Double value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Double.class), value));
				}
			}

			private void addToFilterDouble(Root<Task> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Double value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
				}
			}

			@Override
			public Predicate toPredicate(Root<Task> root, CriteriaQuery<?> query, CriteriaBuilder criteriaBuilder) {

				// Without the clear, a second run would keep predicates bound to an earlier
				// query's root.
				predicates.clear();

				// Apply status-specific query conditions
				if ("pending".equalsIgnoreCase(status)) {
					// The "pending" bucket is tasks whose status text is "new", ignoring case.
					predicates.add(criteriaBuilder.equal(criteriaBuilder.lower(root.get("currentStats")), "new"));
				} else if ("inProgress".equalsIgnoreCase(status)) {
					// In progress means any status except the three listed. A null currentStats
					// compares as unknown in SQL, so such rows are not returned either.
					predicates.add(criteriaBuilder.notEqual(criteriaBuilder.lower(root.get("currentStats")),
							"pending for approval"));
					predicates.add(criteriaBuilder.notEqual(criteriaBuilder.lower(root.get("currentStats")), "new"));
					predicates
							.add(criteriaBuilder.notEqual(criteriaBuilder.lower(root.get("currentStats")), "completed"));
				} else if ("pendingForApproval".equalsIgnoreCase(status)) {
					predicates.add(criteriaBuilder.equal(criteriaBuilder.lower(root.get("currentStats")),
							"pending for approval"));
					// The status text alone is not enough; the task must also have no completion
					// time.
					predicates.add(criteriaBuilder.isNull(root.get("taskCompletedOn")));
				} else if ("completed".equalsIgnoreCase(status)) {
					// Completed requires all three: status text, a completion time and the
					// completed flag.
					predicates.add(criteriaBuilder.equal(criteriaBuilder.lower(root.get("currentStats")), "completed"));
					predicates.add(criteriaBuilder.isNotNull(root.get("taskCompletedOn")));
					predicates.add(criteriaBuilder.equal(root.get("isTaskCompleted"), true));
				}

				if (!adminUser && !dispatcher) {
					if (tlUser) {
						predicates.add(criteriaBuilder.equal(root.get("reviewer"), loggedInUsername));
					} else {
						// User-specific tasks
						Predicate assignedToUser = criteriaBuilder.equal(root.get("assignedUser"), loggedInUsername);
						// An OR with no terms is false, so if no group is found the combined
						// condition below reduces to the assignedUser match alone.
						Predicate assignedToGroup = criteriaBuilder.disjunction(); // Default to no group matches

						// Check if the user is part of any user groups
						Optional<User> user = userRepository.findByUsername(loggedInUsername);
						if (user.isPresent()) {
							// Memberships are looked up by the user's numeric id; a username with
							// no User row skips groups entirely.
							List<UserGroup> userGroups = userGroupRepository.findByUsers(user.get().getId().longValue());
							if (!userGroups.isEmpty()) {
								List<Predicate> groupPredicates = new ArrayList<>();
								// User belongs to groups, so fetch the groups
								for (UserGroup userGroup : userGroups) {
									// Fetch group from UserGroupMaster based on the group id
									Optional<UserGroupMaster> groupMaster = userGroupMasterRepository
											.findById(userGroup.getGroup().intValue());
									// A membership whose group master record is missing is skipped
									// instead of failing the query.
									groupMaster.ifPresent(group -> {
										// Add predicate for each group
										groupPredicates.add(criteriaBuilder.equal(root.get("assignedGroup"), group.getCode()));

									});
								}

								// Combine all group predicates into a single predicate
								if (!groupPredicates.isEmpty()) {
									// One equality per group code, ORed: a user in groups with
									// codes A and B matches tasks assigned to A or B.
									assignedToGroup = criteriaBuilder.or(groupPredicates.toArray(new Predicate[0]));
								}
							}
						}

						// Combine user-specific and group-specific predicates
						Predicate userOrGroupPredicate = criteriaBuilder.or(assignedToUser, assignedToGroup);
						predicates.add(userOrGroupPredicate);

					}

				}

				// The free-text search applies only to the sortBy column, interpreted by
				// sortDataType. Datetime values are matched as text, and any other type adds no
				// search condition.
				if (searchRequestData.search != null && !searchRequestData.search.isEmpty()) {

					if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
						try {
							// A search that is not an integer is logged and adds no condition, so
							// the status and role rules still apply.
							Integer value = Integer.parseInt(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);

						} catch (Exception E) {
							logger.error("Error while parsing integer", E);
						}
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("datetime")) {
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					}

				}

				// Each advanced filter adds at most one bound. A direction other than from or to,
				// or an unknown data type, is ignored.
				for (AdvanceFilter filter : searchRequestData.advancedFilters) {
					if (filter.getDataType().equalsIgnoreCase("string")) {
						if (filter.getDirection().equalsIgnoreCase("from")) {
							addFromFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
						}
						if (filter.getDirection().equalsIgnoreCase("to")) {
							addToFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
						}
					}
					if (filter.getDataType().equalsIgnoreCase("integer")) {
						// A non-numeric value is logged and leaves value null, so the filter is
						// skipped rather than failing the query.
						Integer value = null;
						try {
							value = Integer.parseInt(filter.getValue());
						} catch (NumberFormatException e) {
							logger.error("Error while parsing data {}", filter.getValue(), e);
						}
						// After a failed parse, value is null and the helper adds nothing, so only
						// the log entry remains.
						if (filter.getDirection().equalsIgnoreCase("from")) {

							try {
								addFromFilterInteger(root, criteriaBuilder, filter.getFieldName(), value);
							} catch (Exception e) {
								logger.error("Error while parsing data {}", filter.getValue(), e);
							}
						}
						if (filter.getDirection().equalsIgnoreCase("to")) {
							try {
								addToFilterInteger(root, criteriaBuilder, filter.getFieldName(), value);
							} catch (Exception e) {
								logger.error("Error while parsing data {}", filter.getValue(), e);
							}
						}
					}

					if (filter.getDataType().equalsIgnoreCase("long")) {
						Long value = null;
						try {
							value = Long.parseLong(filter.getValue());
						} catch (NumberFormatException e) {
							logger.error("Error while parsing data {}", filter.getValue(), e);
						}
						if (filter.getDirection().equalsIgnoreCase("from")) {

							try {
								addFromFilterLong(root, criteriaBuilder, filter.getFieldName(), value);
							} catch (Exception e) {
								logger.error("Error while parsing data {}", filter.getValue(), e);
							}
						}
						if (filter.getDirection().equalsIgnoreCase("to")) {
							try {
								addToFilterLong(root, criteriaBuilder, filter.getFieldName(), value);
							} catch (Exception e) {
								logger.error("Error while parsing data {}", filter.getValue(), e);
							}
						}
					}

					if (filter.getDataType().equalsIgnoreCase("double")) {
						Double value = null;
						try {
							value = Double.parseDouble(filter.getValue());
						} catch (NumberFormatException e) {
							logger.error("Error while parsing data {}", filter.getValue(), e);
						}
						if (filter.getDirection().equalsIgnoreCase("from")) {

							try {
								addFromFilterDouble(root, criteriaBuilder, filter.getFieldName(), value);
							} catch (Exception e) {
								logger.error("Error while parsing data {}", filter.getValue(), e);
							}
						}
						if (filter.getDirection().equalsIgnoreCase("to")) {
							try {
								addToFilterDouble(root, criteriaBuilder, filter.getFieldName(), value);
							} catch (Exception e) {
								logger.error("Error while parsing data {}", filter.getValue(), e);
							}
						}
					}

					if (filter.getDataType().equalsIgnoreCase("date")) {

						if (filter.getDirection().equalsIgnoreCase("from")) {
							try {
								// The value must match yyyy-MM-dd'T'HH:mm exactly; a value with
								// seconds fails to parse and is only logged. The result is
								// converted to epoch seconds in the JVM's default zone, so the
								// column is compared as seconds.
								LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue(),
										java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm"));
								ZoneId zoneId = ZoneId.systemDefault();
								long timestampInSeconds = localDateTime.atZone(zoneId).toEpochSecond();

								addFromFilterLong(root, criteriaBuilder, filter.getFieldName(), timestampInSeconds);
							} catch (DateTimeParseException e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}

						if (filter.getDirection().equalsIgnoreCase("to")) {
							try {
								// Adding one minute makes the bound cover the whole named minute.
								// A to value of 14:30 becomes a bound of 14:31:00, so a row at
								// 14:30:45 passes; the bound is inclusive, so 14:31:00 passes too.
								LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue(),
										java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm"))
										.plusMinutes(1);
								ZoneId zoneId = ZoneId.systemDefault();
								long timestampInSeconds = localDateTime.atZone(zoneId).toEpochSecond();
								addToFilterLong(root, criteriaBuilder, filter.getFieldName(), timestampInSeconds);
							} catch (DateTimeParseException e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}

					}

				}

				// With no predicates, and() of an empty array is a conjunction that is always
				// true, so every Task row is returned.
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}

		};

		return returnValue;

	}

}
