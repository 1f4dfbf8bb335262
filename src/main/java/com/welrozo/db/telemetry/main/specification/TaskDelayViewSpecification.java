/*
 * Builds a Spring Data JPA Specification over TaskDelayView that first limits rows by the caller's
 * role, then applies an optional quick search and advanced string, integer and date range filters.
 * Admins and dispatchers get no role restriction. A tlUser sees rows where they are reviewer.
 * Anyone else sees rows assigned to them or to one of their groups, resolved through the user,
 * membership and group-master repositories each time a predicate is built. Every condition goes
 * into one shared list that toPredicate clears, refills and ANDs together.
 */
package com.welrozo.db.telemetry.main.specification;

import com.welrozo.db.telemetry.main.entity.view.TaskDelayView;
import com.welrozo.db.telemetry.main.repository.TaskRepository;
import com.welrozo.db.users.main.entity.User;
import com.welrozo.db.users.main.entity.UserGroup;
import com.welrozo.db.users.main.entity.UserGroupMaster;
import com.welrozo.db.users.main.repository.UserGroupMasterRepository;
import com.welrozo.db.users.main.repository.UserGroupRepository;
import com.welrozo.db.users.main.repository.UserRepository;
import com.welrozo.model.AdvanceFilter;
import com.welrozo.model.SearchRequest;

import java.time.LocalDate;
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

public class TaskDelayViewSpecification {

	private static final Logger logger = LogManager.getLogger(TaskDelayViewSpecification.class);

	private TaskDelayViewSpecification() {
		// Nothing So Fare
	}

	/**
	 * The role flags are checked in order: adminUser or dispatcher wins over tlUser, and tlUser
	 * wins over the assignment lookup.
	 */
	public static Specification<TaskDelayView> generateFilters(SearchRequest searchRequestData, String loggedInUsername,
			boolean adminUser, boolean dispatcher, boolean tlUser, UserRepository userRepository,
			UserGroupRepository userGroupRepository, UserGroupMasterRepository userGroupMasterRepository,
			TaskRepository taskRepository) {
		Specification<TaskDelayView> returnValue = new Specification<TaskDelayView>() {

			// Shared across helpers and calls; toPredicate clears it before building.
			final List<Predicate> predicates = new ArrayList<Predicate>();

			private void addFilter(Root<TaskDelayView> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				if (!((fieldName.isEmpty()) || (value == null) || (value.isEmpty()))) {
					// Case-insensitive substring match, used by both the string and datetime quick
					// searches.
					predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)),
							"%" + value.toLowerCase() + "%"));
				}
			}

			private void addFilter(Root<TaskDelayView> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {
				if (!((fieldName.isEmpty()) || (value == null))) {
					// Integer search matched as text: 5 becomes LIKE '%5%', matching 5, 15 and 50.
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
				}
			}

			private void addFromFilterNumber(Root<TaskDelayView> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {
				if (!((fieldName.isEmpty()) || (value == null))) {
					predicates
							.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
				}
			}

			private void addToFilterNumber(Root<TaskDelayView> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {
				if (!((fieldName.isEmpty()) || (value == null))) {
					// Both numeric bounds read the column as Integer, so a from/to pair compares
					// numerically, e.g. from 10 to 20 keeps 15 but not 9.
					predicates
							.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
				}
			}

			private void addFromFilterString(Root<TaskDelayView> root, CriteriaBuilder criteriaBuilder,
					String fieldName, String value) {
				if (!((fieldName.isEmpty()) || (value == null) || (value.isEmpty()))) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(
							criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
				}
			}

			private void addToFilterString(Root<TaskDelayView> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				if (!((fieldName.isEmpty()) || (value == null) || (value.isEmpty()))) {
					// Inclusive lexicographic upper bound on lowercased text.
					predicates.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
				}
			}

			private void addFromFilterDate(Root<TaskDelayView> root, CriteriaBuilder criteriaBuilder, String fieldName,
					LocalDate value) {
				if (!((fieldName.isEmpty()) || (value == null))) {
					// Inclusive date bound, compared on the attribute directly with no text
					// conversion.
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName), value));
				}

			}

			private void addToFilterDate(Root<TaskDelayView> root, CriteriaBuilder criteriaBuilder, String fieldName,
					LocalDate value) {
				if (!((fieldName.isEmpty()) || (value == null))) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
				}
			}

			@Override
			public Predicate toPredicate(Root<TaskDelayView> root, CriteriaQuery<?> query,
					CriteriaBuilder criteriaBuilder) {

				// Prevents predicates from an earlier call, built on another query root, from
				// being ANDed in again.
				predicates.clear();

				// For admins and dispatchers no ownership predicate is added, so only search and
				// filters narrow the rows.
				if (!adminUser && !dispatcher) {
					if (tlUser) {
						// Exact, case-sensitive match of reviewer against loggedInUsername.
						predicates.add(criteriaBuilder.equal(root.get("reviewer"), loggedInUsername));
					} else {
						// Match tasks assigned to the user or to one of the user's groups
						Predicate assignedToUser = criteriaBuilder.equal(root.get("assignedUser"), loggedInUsername);

						// Find the groups the user belongs to
						Predicate assignedToGroup = criteriaBuilder.disjunction();
						// The empty disjunction set above is false. If the user, their memberships
						// or the group masters can't be found, the OR below reduces to the
						// assignedUser match alone.
						Optional<User> user = userRepository.findByUsername(loggedInUsername);
						if (user.isPresent()) {
							// Memberships are looked up by the user's numeric id, which must be
							// non-null.
							List<UserGroup> userGroups = userGroupRepository
									.findByUsers(user.get().getId().longValue());

							if (!userGroups.isEmpty()) {
								List<Predicate> groupPredicates = new ArrayList<>();
								for (UserGroup userGroup : userGroups) {
									// Each membership refers to a group master by id, and
									// assignedGroup is compared with the master's code.
									// Memberships whose master is missing are skipped.
									Optional<UserGroupMaster> groupMaster = userGroupMasterRepository
											.findById(userGroup.getGroup().intValue());
									if (groupMaster.isPresent()) {
										groupPredicates.add(criteriaBuilder.equal(root.get("assignedGroup"),
												groupMaster.get().getCode()));
									}
								}

								if (!groupPredicates.isEmpty()) {
									// Example: masters with codes A and B give assignedGroup = A
									// OR assignedGroup = B.
									assignedToGroup = criteriaBuilder.or(groupPredicates.toArray(new Predicate[0]));
								}
							}
						}

						// A row qualifies if it is assigned to the user directly or to any of
						// their groups.
						Predicate userOrGroupPredicate = criteriaBuilder.or(assignedToUser, assignedToGroup);

						// Combine the filter condition to the existing predicates
						predicates.add(userOrGroupPredicate);
					}
				} 

				// The quick search targets the sortBy column. sortDataType must be non-null when
				// search has text. Types other than string, integer and datetime add nothing.
				if ((searchRequestData.search != null) && (!searchRequestData.search.isEmpty())) {
					if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
						try {
							Integer value = Integer.parseInt(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						} catch (Exception E) {
							// A bad integer search is logged and skipped, so the role restriction
							// and advanced filters still apply.
							logger.error("Error while parsing integer",E);
						}
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("datetime")) {
						// A datetime search reuses the text substring match, so the column is
						// compared as lowercased text.
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					}
				}

				// advancedFilters must be non-null. Each filter may add a from bound, a to bound,
				// or nothing if its type or direction is unrecognised.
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
						try {
							if (filter.getDirection().equalsIgnoreCase("from")) {
								addFromFilterNumber(root, criteriaBuilder, filter.getFieldName(),
										Integer.parseInt(filter.getValue()));
							}
							if (filter.getDirection().equalsIgnoreCase("to")) {
								addToFilterNumber(root, criteriaBuilder, filter.getFieldName(),
										Integer.parseInt(filter.getValue()));
							}
						} catch (NumberFormatException e) {
							logger.error("Error while parsing data {}", filter.getValue(), e);
						}
					}

					if (filter.getDataType().equalsIgnoreCase("date")) {
						if (filter.getDirection().equalsIgnoreCase("from")) {
							try {
								// LocalDate.parse expects ISO year-month-day text. Anything else
								// throws, is logged, and drops just this bound.
								LocalDate localDate = LocalDate.parse(filter.getValue());
								addFromFilterDate(root, criteriaBuilder, filter.getFieldName(), localDate);
							} catch (DateTimeParseException e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}

						if (filter.getDirection().equalsIgnoreCase("to")) {
							try {
								// Parsed separately from the from bound, so one bad value affects
								// only its own direction.
								LocalDate localDate = LocalDate.parse(filter.getValue());
								addToFilterDate(root, criteriaBuilder, filter.getFieldName(), localDate);
							} catch (DateTimeParseException e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}
					}
				}

				// With no role restriction and no filters the array is empty, and JPA treats an
				// empty conjunction as true, so every row matches.
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}
		};
		return returnValue;

	}

}
