/*
 * Builds a JPA Criteria filter for TaskPriority rows from a SearchRequest. generateFilters returns
 * an anonymous Specification that reads the request each time toPredicate runs. toPredicate clears
 * the shared predicate list and adds at most one predicate from the free-text search on the sortBy
 * column. It then adds an inclusive bound for each string, integer or date entry in
 * advancedFilters and ANDs them. Here the string range helpers lowercase only the column, and the
 * loop lowercases each value before passing it in. Integer and date values that fail to parse are
 * logged and skipped.
 */
package com.welrozo.db.telephony.pbx.specification;

import com.welrozo.db.telephony.pbx.entity.TaskPriority;
import com.welrozo.model.AdvanceFilter;
import com.welrozo.model.SearchRequest;

import java.time.LocalDateTime;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.data.jpa.domain.Specification;

public class TaskPrioritySpecification {
	/**
	 * Records integer and date text that fails to parse; the query still runs without that
	 * predicate.
	 */
	private final static Logger logger = LogManager.getLogger(TaskPrioritySpecification.class);

	private TaskPrioritySpecification() {
	}

	public static Specification<TaskPriority> generateFilters(SearchRequest searchRequestData) {

		Specification<TaskPriority> returnValue = new Specification<TaskPriority>() {

			// Predicates build up in this field and are cleared at the start of each toPredicate
			// call, so reusing the Specification across queries does not repeat filters.
			final List<Predicate> predicates = new ArrayList<>();

			private void addFilter(Root<TaskPriority> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)),
							"%" + value.toLowerCase() + "%"));
				}
			}

			// Matches as text on the column cast to String, so a search of 3 matches stored values
			// 3, 13 and 30 alike.
			private void addFilter(Root<TaskPriority> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
				}
			}

			// This is an inclusive numeric bound on the column, cast to Integer in the query, so 3
			// does not match 30 here.
			private void addFromFilterNumber(Root<TaskPriority> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
				}
			}

			private void addToFilterNumber(Root<TaskPriority> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
				}
			}

			// Only the column is lowercased here and the value is compared as given, which is why
			// the caller lowercases it first.
			private void addFromFilterString(Root<TaskPriority> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)),
							value));
				}
			}

			private void addToFilterString(Root<TaskPriority> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value));
				}
			}

			// Compares the column with the parsed LocalDateTime directly, without a cast, and
			// keeps a row equal to the bound.
			private void addFromFilterDate(Root<TaskPriority> root, CriteriaBuilder criteriaBuilder, String fieldName,
					LocalDateTime value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName), value));
				}
			}

			private void addToFilterDate(Root<TaskPriority> root, CriteriaBuilder criteriaBuilder, String fieldName,
					LocalDateTime value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
				}
			}

			@Override
			public Predicate toPredicate(Root<TaskPriority> root, CriteriaQuery<?> query,
					CriteriaBuilder criteriaBuilder) {

				predicates.clear();
				// general filter
				if ((searchRequestData.search != null && !searchRequestData.search.isEmpty())) {

					// Only the string, integer and datetime sort types add a predicate; any other
					// sortDataType leaves the search unused.
					if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
						try {
							// Text such as "abc", or a number above 2147483647, fails here; the
							// error is logged and no search predicate is added.
							Integer value = Integer.parseInt(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						} catch (Exception E) {
							logger.error("Error while parsing integer", E);
						}
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("datetime")) {
						// The datetime search uses the string helper, so "10:15" matches a row
						// only if the column's lowercased text contains it; the search text is not
						// parsed as a date.
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					}
				}

				// specific filters
				for (AdvanceFilter filter : searchRequestData.advancedFilters) {
					if (filter.getDataType().equalsIgnoreCase("string")) {
						if (filter.getDirection().equalsIgnoreCase("from")) {

							// Lowercasing here pairs with the helper, which lowercases only the
							// column, so "Low" and "low" give the same bound.
							addFromFilterString(root, criteriaBuilder, filter.getFieldName(),
									filter.getValue().toLowerCase());
						}
						if (filter.getDirection().equalsIgnoreCase("to")) {
							addToFilterString(root, criteriaBuilder, filter.getFieldName(),
									filter.getValue().toLowerCase());
						}
					}
					if (filter.getDataType().equalsIgnoreCase("integer")) {
						try {
							if (filter.getDirection().equalsIgnoreCase("from")) {
								// A non-numeric bound is logged and skipped.
								addFromFilterNumber(root, criteriaBuilder, filter.getFieldName(),
										Integer.parseInt(filter.getValue()));
							}
							if (filter.getDirection().equalsIgnoreCase("to")) {
								addToFilterNumber(root, criteriaBuilder, filter.getFieldName(),
										Integer.parseInt(filter.getValue()));
							}
						} catch (NumberFormatException e) {
							logger.error("Error while parsing integer {}", filter.getValue(), e);
						}
					}
					if (filter.getDataType().equalsIgnoreCase("date")) {
						if (filter.getDirection().equalsIgnoreCase("from")) {
							try {
								// The value must be an ISO local date-time such as one ending in
								// T10:15; date-only text fails to parse, is logged, and adds no
								// bound.
								LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue());
								addFromFilterDate(root, criteriaBuilder, filter.getFieldName(), localDateTime);
							} catch (DateTimeParseException e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}
						if (filter.getDirection().equalsIgnoreCase("to")) {
							try {
								// A "to" value ending in T10:15 becomes 10:16, so a row at
								// 10:15:45 still passes the inclusive bound, as does one at
								// exactly 10:16:00.
								LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue()).plusMinutes(1);
								// increase by 1 min

								addToFilterDate(root, criteriaBuilder, filter.getFieldName(), localDateTime);
							} catch (DateTimeParseException e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}

					}
				}

				// All predicates are ANDed; an empty list gives a true conjunction, so every row
				// matches.
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}
		};
		return returnValue;
	}

}
