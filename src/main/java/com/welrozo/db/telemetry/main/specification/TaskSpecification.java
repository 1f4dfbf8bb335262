/*
 * Builds the JPA Criteria predicate for Task queries from a SearchRequest plus the caller's
 * username and role flags. generateFilters returns an anonymous Specification whose toPredicate
 * resets its predicate list and adds a visibility condition unless the caller is admin or
 * dispatcher. It then adds one search-field match and one bound per advanced filter, and ANDs them
 * together. For users who are neither admin, dispatcher nor TL, the visibility step reads the
 * user, group membership and group master repositories during each toPredicate call. Date filters
 * and date search treat the column as epoch seconds, not as a date type.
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
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.data.jpa.domain.Specification;

public class TaskSpecification {

	private static final Logger logger = LogManager.getLogger(TaskSpecification.class);

	private TaskSpecification() {
		
	}

	/**
	 * Role precedence: admin or dispatcher sees everything. Otherwise a TL user is limited to
	 * tasks they review, and anyone else to tasks assigned to them or to their groups.
	 * loggedInUsername is compared directly with the reviewer and assignedUser columns.
	 */
	public static Specification<Task> generateFilters(SearchRequest searchRequestData,
			String loggedInUsername, boolean adminUser, boolean dispatcher, boolean tlUser,
			UserRepository userRepository, UserGroupRepository userGroupRepository,
			UserGroupMasterRepository userGroupMasterRepository,TaskRepository taskRepository) {

		Specification<Task> returnValue = new Specification<Task>() {

			// The list belongs to this specification instance and is cleared at the start of
			// every toPredicate call.
			final List<Predicate> predicates = new ArrayList<>();

			// Case-insensitive contains match on the column. An empty field name or empty value
			// adds nothing.
			private void addFilter(Root<Task> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					// to prevent case sensitiveness i.e. case Comparison
					predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)),
							"%" + value.toLowerCase() + "%"));
				}
			}

			// The four non-string overloads share one rule: the column is cast to text and must
			// contain the value's string form. So 12 matches 12, 312 and 1205, and a Double 1.5
			// must appear as "1.5".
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

			// Both the column and the value are lowered here, so callers may pass mixed case. The
			// bound is inclusive and follows the database's text ordering.
			private void addFromFilterString(Root<Task> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					// to prevent case sensitive string comparison
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)),
							value.toLowerCase()));
				}
			}

			private void addToFilterString(Root<Task> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					// to prevent case sensitive string comparison
					predicates.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)),
							value.toLowerCase()));
				}
			}

			// Inclusive lower bound on a numeric column. The date filters below also use it, with
			// epoch seconds.
			private void addFromFilterLong(Root<Task> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Long value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Long.class), value));
				}
			}

			private void addToFilterLong(Root<Task> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Long value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
				}
			}

			// A "from" of 5 and a "to" of 9 on the same field are ANDed into the closed range 5
			// through 9.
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
			public Predicate toPredicate(Root<Task> root, CriteriaQuery<?> query,
					CriteriaBuilder criteriaBuilder) {

				predicates.clear();

				// User Specific Filter
				if (!adminUser && !dispatcher) {
					// A TL user who is not admin or dispatcher gets only the reviewer condition,
					// and the group lookup below is skipped.
					if (tlUser)
						// User on Tl role can only view their reviewing tasks.
						predicates.add(criteriaBuilder.equal(root.get("reviewer"), loggedInUsername));
					else {
						// other users see tasks assigned to them or to one of their groups
						Predicate userOrGroupPredicate;
						Predicate assignedToUser = criteriaBuilder.equal(root.get("assignedUser"),
								loggedInUsername);

						// A disjunction with no terms is false. So when the user or their groups
						// cannot be found, the OR below reduces to the assignedUser match alone.
						Predicate assignedToGroup = criteriaBuilder.disjunction(); // Empty predicate

						// An unknown username leaves only the direct assignment check.
						Optional<User> user = userRepository.findByUsername(loggedInUsername);

						if (user.isPresent()) {
							List<UserGroup> userGroups = userGroupRepository
									.findByUsers(user.get().getId().longValue());

							if (!userGroups.isEmpty()) {
								List<Predicate> groupPredicates = new ArrayList<>();
								for (UserGroup userGroup : userGroups) {
									// Each membership row holds a group id. It is resolved to its
									// master record, whose code is compared with assignedGroup,
									// and ids without a master record are skipped.
									Optional<UserGroupMaster> groupMaster = userGroupMasterRepository
											.findById(userGroup.getGroup().intValue());
									groupMaster.ifPresent(group -> groupPredicates
											.add(criteriaBuilder.equal(root.get("assignedGroup"), group.getCode())));
								}

								if (!groupPredicates.isEmpty())
									assignedToGroup = criteriaBuilder.or(groupPredicates.toArray(new Predicate[0]));
							}
						}

						// Example: a user in groups with codes A and B sees tasks where
						// assignedUser is their name or assignedGroup is A or B.
						userOrGroupPredicate = criteriaBuilder.or(assignedToUser, assignedToGroup);

						predicates.add(userOrGroupPredicate);
					}
				}

				// search field
				if (searchRequestData.search != null && !searchRequestData.search.isEmpty()) {
					// sortDataType picks how the search text is matched against the sortBy column.
					// Other types add no condition.
					if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
						try {
							// A search that is not a whole integer is logged and dropped, leaving
							// the query without a search condition.
							Integer value = Integer.parseInt(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						} catch (Exception E) {
							logger.error("Error while parsing integer", E);
						}
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("datetime")) {
						// Date columns here hold epoch seconds, so the text is matched against the
						// column as the list shows it, "yyyy-MM-dd HH:mm" in the session's zone.
						predicates.add(criteriaBuilder.like(criteriaBuilder.function("to_char", String.class,
								criteriaBuilder.function("to_timestamp", LocalDateTime.class, root.get(searchRequestData.sortBy)),
								criteriaBuilder.literal("YYYY-MM-DD HH24:MI")), "%" + searchRequestData.search + "%"));
					}
				}

				// Advanced Filter
				for (AdvanceFilter filter : searchRequestData.advancedFilters) {

					// handling for String type of field
					if (filter.getDataType().equalsIgnoreCase("string")) {
						// The string helpers lower both sides, so the raw value is passed. A
						// direction other than from or to is ignored.
						if (filter.getDirection().equalsIgnoreCase("from"))
							// to prevent case sensitive string comparison
							addFromFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
						if (filter.getDirection().equalsIgnoreCase("to"))
							// to prevent case sensitive string comparison
							addToFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
					}

					// handling for Integer type of field
					if (filter.getDataType().equalsIgnoreCase("integer")) {
						// A non-numeric value is logged and the filter skipped; the same holds for
						// the long and double cases.
						Integer value;
						try {
							// Parsing once, before the direction checks, lets continue move
							// straight to the next filter. A filter's type matches only one
							// branch, so no later handling for it is lost.
							value = Integer.parseInt(filter.getValue());
						} catch (NumberFormatException e) {
							logger.error("Error while parsing data {}", filter.getValue(), e);
							continue;
						}

						if (filter.getDirection().equalsIgnoreCase("from")) {
							// These catches take exceptions raised while building the predicate,
							// such as root.get rejecting an unknown field name, so only that bound
							// is dropped. The string and date branches have no such catch, so
							// there such an exception leaves toPredicate.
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

					// handling for Long type of field
					if (filter.getDataType().equalsIgnoreCase("long")) {
						Long value;
						try {
							// Same flow as the integer case, but values beyond the int range are
							// accepted.
							value = Long.parseLong(filter.getValue());
						} catch (NumberFormatException e) {
							logger.error("Error while parsing data {}", filter.getValue(), e);
							continue;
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

					// handling for Double type of field
					if (filter.getDataType().equalsIgnoreCase("double")) {
						Double value;
						try {
							// Double.parseDouble accepts forms such as "1e3" and "NaN" as well as
							// plain decimals.
							value = Double.parseDouble(filter.getValue());
						} catch (NumberFormatException e) {
							logger.error("Error while parsing data {}", filter.getValue(), e);
							continue;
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

					// handling for Date-Time type of field
					if (filter.getDataType().equalsIgnoreCase("date")) {
						// The text must match yyyy-MM-dd'T'HH:mm exactly, with no seconds part. It
						// is read in the JVM's default zone before conversion to epoch seconds.
						if (filter.getDirection().equalsIgnoreCase("from")) {
							try {
								// parsing Date-Time string to LocalDateTime object
								LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue(),
										DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm"));
								// getting system zone Id
								ZoneId zoneId = ZoneId.systemDefault();

								// converting Date-Time to Epoch Time(in second)
								long timestampInSeconds = localDateTime.atZone(zoneId).toEpochSecond();
								addFromFilterLong(root, criteriaBuilder, filter.getFieldName(), timestampInSeconds);
							} catch (DateTimeParseException e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}
						// One minute is added so every second of the named minute passes the
						// inclusive upper bound.
						if (filter.getDirection().equalsIgnoreCase("to")) {
							try {
								// parsing Date-string and time to LocalDateTime object
								LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue(),
										DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm")).plusMinutes(1);
								// getting system zone Id
								ZoneId zoneId = ZoneId.systemDefault();

								// converting Date-Time to Epoch Time(in second)
								long timestampInSeconds = localDateTime.atZone(zoneId).toEpochSecond();
								// With the extra minute, a from of 10:30 and a to of 10:30 keep
								// values from the 10:30:00 second through 10:31:00 inclusive, a
								// span of 61 seconds.
								addToFilterLong(root, criteriaBuilder, filter.getFieldName(), timestampInSeconds);
							} catch (DateTimeParseException e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}
					}
				}
				// An empty list yields a conjunction, so an admin with no search or filters gets
				// every task.
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}
		};

		return returnValue;
	}
}
