/*
 * Builds a Spring Data JPA Specification that turns a SearchRequest into one Criteria predicate
 * over UserDepartment rows. generateFilters only keeps a reference to the request, and its fields
 * are read each time toPredicate runs. toPredicate empties the shared predicate list, adds one
 * case-insensitive text match across username, department and the sortBy column, then adds a bound
 * for each advanced filter through the private add helpers, and ANDs the whole list. Search text
 * or dates that fail to parse add no predicate instead of failing the query.
 */
package com.welrozo.db.users.main.specification;

import com.welrozo.db.users.main.entity.UserDepartment;
import com.welrozo.model.AdvanceFilter;
import com.welrozo.model.SearchRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.data.jpa.domain.Specification;

public class UserDepartmentSpecification {

	private static final Logger logger = LogManager.getLogger(UserDepartmentSpecification.class);

	/**
	 * Only the static factory is used; the private constructor stops instances from being made.
	 */
	private UserDepartmentSpecification() {
	}

	/**
	 * Nothing is read from searchRequest here, so changes made to the request before the query
	 * runs show up in the predicate.
	 */
	public static Specification<UserDepartment> generateFilters(SearchRequest searchRequest) {
		Specification<UserDepartment> returnValue = new Specification<UserDepartment>() {

			// Predicates collect in this list, which belongs to the Specification instance and is
			// cleared at the start of each toPredicate call.
			final List<Predicate> predicates = new ArrayList<>();

			// Case-insensitive substring test: value "ab" becomes pattern "%ab%" against
			// lower(field). An empty field name, or a null or empty value, adds nothing.
			private void addFilter(Root<UserDepartment> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)),
							"%" + value.toLowerCase() + "%"));
				}
			}

			// The column is cast to text and the digits may match anywhere, so 12 matches 12, 112
			// and 120, not only equal values.
			private void addFilter(Root<UserDepartment> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(
							criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
				}
			}

			private void addFilter(Root<UserDepartment> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Long value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(
							criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
				}
			}

			private void addFilterBoolean(Root<UserDepartment> root, CriteriaBuilder criteriaBuilder, String fieldName,
					boolean value) {
				if (!fieldName.isEmpty()) {
					predicates.add(criteriaBuilder.equal(root.get(fieldName), value));
				}
			}

			// Lexicographic lower bound on the lower-cased column: from "m" keeps "Mark" and "zoe"
			// but drops "anna".
			private void addFromFilterString(Root<UserDepartment> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)),
							value.toLowerCase()));
				}
			}

			private void addToFilterString(Root<UserDepartment> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)),
							value.toLowerCase()));
				}
			}

			private void addFromFilterNumber(Root<UserDepartment> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Long value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Long.class), value));
				}
			}

			private void addToFilterNumber(Root<UserDepartment> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Long value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
				}
			}

			@Override
			public Predicate toPredicate(Root<UserDepartment> root, CriteriaQuery<?> query,
					CriteriaBuilder criteriaBuilder) {
				// Without this step, a second call on the same instance would AND in the previous
				// call's predicates again.
				predicates.clear();

				if (searchRequest.search != null && !searchRequest.search.isEmpty()) {

					String searchValue = "%" + searchRequest.getSearch().toLowerCase() + "%";

					Predicate usernamePredicate = criteriaBuilder
							.like(criteriaBuilder.lower(root.get("username")), searchValue);
					Predicate departmentPredicate = criteriaBuilder
							.like(criteriaBuilder.lower(root.get("department")), searchValue);

					predicates.add(criteriaBuilder.or(usernamePredicate, departmentPredicate));

					// sortDataType is dereferenced without a null check, so a request with a
					// search term must carry it. A hit on the sortBy column then joins the OR
					// above, below this block, instead of narrowing it as its own AND filter.
					if (searchRequest.sortDataType.equalsIgnoreCase("string")) {
						addFilter(root, criteriaBuilder, searchRequest.sortBy, searchRequest.search);
					} else if (searchRequest.sortDataType.equalsIgnoreCase("integer")) {
						try {
							// Search text that is not a whole number, such as "12a", throws here
							// and is swallowed, so the username or department OR stays the only
							// search entry.
							Integer value = Integer.parseInt(searchRequest.search);
							addFilter(root, criteriaBuilder, searchRequest.sortBy, value);
						} catch (Exception e) {
						}
					} else if (searchRequest.sortDataType.equalsIgnoreCase("long")) {
						try {
							Long value = Long.parseLong(searchRequest.search);
							addFilter(root, criteriaBuilder, searchRequest.sortBy, value);
						} catch (Exception e) {
						}
					} else if (searchRequest.sortDataType.equalsIgnoreCase("boolean")) {
						// parseBoolean gives true only for "true" in any case, so a search of
						// "yes" filters the column for false.
						addFilterBoolean(root, criteriaBuilder, searchRequest.sortBy,
								Boolean.parseBoolean(searchRequest.search));
					}
					// The list can hold only the OR from above and at most one sortBy filter here.
					// remove(1) runs before set, so for search "ab" and string sortBy "code" the
					// single entry becomes username, department or code like "%ab%".
					if (predicates.size() == 2) {
						predicates.set(0, criteriaBuilder.or(predicates.get(0), predicates.remove(1)));
					}

				}

				// advancedFilters and each filter's dataType and direction are dereferenced
				// directly, so none may be null. Other data types or directions add nothing.
				for (AdvanceFilter filter : searchRequest.advancedFilters) {
					if (filter.getDataType().equalsIgnoreCase("string")) {
						if (filter.getDirection().equalsIgnoreCase("from")) {
							addFromFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
						}

						if (filter.getDirection().equalsIgnoreCase("to")) {
							addToFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
						}
					}

					if (filter.getDataType().equalsIgnoreCase("date")) {
						if (filter.getDirection().equalsIgnoreCase("from")) {
							try {
								// The text is parsed to midnight in the JVM default time zone and
								// passed on as epoch milliseconds. Text that fails to parse is
								// only logged, and no bound is added.
								Date date = new SimpleDateFormat("yyyy-MM-dd").parse(filter.getValue());
								addFromFilterNumber(root, criteriaBuilder, filter.getFieldName(), date.getTime());
							} catch (ParseException e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}

						if (filter.getDirection().equalsIgnoreCase("to")) {
							try {
								// 86400000 is 24*60*60*1000 ms, so the bound becomes midnight of
								// the following day.
								Date date = new SimpleDateFormat("yyyy-MM-dd").parse(filter.getValue());
								// extend the upper bound by one day so the end date is included
								addToFilterNumber(root, criteriaBuilder, filter.getFieldName(),
										date.getTime() + 86400000L);
							} catch (ParseException e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}
					}
				}

				// Every entry is ANDed. An empty list gives a conjunction that is true, so all
				// rows match.
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}

		};

		return returnValue;
	}
}
