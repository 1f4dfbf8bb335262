/*
 * Turns a SearchRequest into a JPA Criteria predicate over TaskDetails. generateFilters wraps the
 * request in an anonymous Specification. Its toPredicate first resets a shared predicate list. It
 * then adds at most one match for the free-text search on the sortBy column and one bound per
 * advanced filter, and ANDs them all. Each private add helper appends only when the field name is
 * non-empty and the value is present, so blank input yields fewer conditions instead of an error.
 */
package com.welrozo.db.telemetry.main.specification;

import com.welrozo.db.telemetry.main.entity.TaskDetails;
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

public class TaskDetailsSpecification {

	private static final Logger logger = LogManager.getLogger(TaskDetailsSpecification.class);

	private TaskDetailsSpecification() {
		// so we cannot create an instance of this class.
	}

	/**
	 * The request is held by the returned specification and read only when toPredicate runs, so
	 * what counts is its state at that moment.
	 */
	public static Specification<TaskDetails> generateFilters(SearchRequest searchRequestData) {

		Specification<TaskDetails> returnValue = new Specification<TaskDetails>() {

			// Predicates are kept in a field of this instance; toPredicate clears the list first,
			// so each call builds its conditions only on the root it is given.
			final List<Predicate> predicates = new ArrayList<>();

			// Contains match: the column is lowered in SQL and the value in Java, so "Abc" finds
			// "xABCy". An empty field name or empty value adds nothing.
			private void addFilter(Root<TaskDetails> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				if (fieldName.isEmpty() == false && value != null && !value.isEmpty()) {
					// to prevent case sensitiveness i.e. case Comparison
					predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)),
							"%" + value.toLowerCase() + "%"));
				}
			}

			// Matches the digits as text anywhere in the column cast to a string, so 12 finds 12,
			// 312 and 1205, not only equal values.
			private void addFilter(Root<TaskDetails> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {
				if (fieldName.isEmpty() == false && value != null) {
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
				}
			}

			// Inclusive lower bound on the column read as an integer. Since all predicates are
			// ANDed, a "from" and a "to" on the same field form a closed range.
			private void addFromFilterNumber(Root<TaskDetails> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {
				if (fieldName.isEmpty() == false && value != null) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
				}
			}

			private void addToFilterNumber(Root<TaskDetails> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {
				if (fieldName.isEmpty() == false && value != null) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
				}
			}

			// Compares lower(column) with the value exactly as given, so the caller must pass it
			// already lowercased, as toPredicate does.
			private void addFromFilterString(Root<TaskDetails> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				if (fieldName.isEmpty() == false && value != null && !value.isEmpty()) {
					// to prevent case sensitive string comparison
					predicates.add(
							criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value));
				}
			}

			private void addToFilterString(Root<TaskDetails> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				if (fieldName.isEmpty() == false && value != null && !value.isEmpty()) {
					// to prevent case sensitive string comparison
					predicates.add(
							criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value));
				}
			}

			// Inclusive bound on a date-time column. For "to", the caller has already moved the
			// value one minute later.
			private void addFromFilterDate(Root<TaskDetails> root, CriteriaBuilder criteriaBuilder, String fieldName,
					LocalDateTime value) {
				if (fieldName.isEmpty() == false && value != null) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName), value));
				}
			}

			private void addToFilterDate(Root<TaskDetails> root, CriteriaBuilder criteriaBuilder, String fieldName,
					LocalDateTime value) {
				if (fieldName.isEmpty() == false && value != null) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
				}
			}

			@Override
			public Predicate toPredicate(Root<TaskDetails> root, CriteriaQuery<?> query,
					CriteriaBuilder criteriaBuilder) {

				predicates.clear();

				// search field
				if (searchRequestData.search != null && searchRequestData.search.isEmpty() == false) {
					// sortDataType chooses how the search text is matched against the sortBy
					// column. Any other type adds no search condition.
					if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
						try {
							// Text that is not a whole integer, such as "12a", is logged and
							// dropped, so the query runs without a search condition instead of
							// failing.
							Integer value = Integer.parseInt(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						} catch (Exception E) {
							logger.error("Error while parsing integer", E);
						}
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("datetime")) {
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					}
				}
				
				// Advanced Filter
				for (AdvanceFilter filter : searchRequestData.advancedFilters) {
					// Type and direction are compared ignoring case. A filter whose type or
					// direction is not handled here adds nothing.
					if (filter.getDataType().equalsIgnoreCase("string")) {
						if (filter.getDirection().equalsIgnoreCase("from"))
							// to prevent case sensitive string comparison
							addFromFilterString(root, criteriaBuilder, filter.getFieldName(),
									filter.getValue().toLowerCase());
						if (filter.getDirection().equalsIgnoreCase("to"))
							// to prevent case sensitive string comparison
							addToFilterString(root, criteriaBuilder, filter.getFieldName(),
									filter.getValue().toLowerCase());
					}
					if (filter.getDataType().equalsIgnoreCase("integer")) {
						// The value is parsed separately for each direction. A
						// NumberFormatException skips only this filter, and later filters still
						// apply.
						try {
							if (filter.getDirection().equalsIgnoreCase("from"))
								addFromFilterNumber(root, criteriaBuilder, filter.getFieldName(),
										Integer.parseInt(filter.getValue()));
							if (filter.getDirection().equalsIgnoreCase("to"))
								addToFilterNumber(root, criteriaBuilder, filter.getFieldName(),
										Integer.parseInt(filter.getValue()));
						} catch (NumberFormatException e) {
							logger.error("Error while parsing data {}", filter.getValue(), e);
						}
					}
					if (filter.getDataType().equalsIgnoreCase("date")) {
						if (filter.getDirection().equalsIgnoreCase("from")) {
							try {
								// Expects ISO local date-time text whose time part looks like
								// T10:30 or T10:30:15. Anything else is logged and the bound is
								// left out.
								LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue());
								addFromFilterDate(root, criteriaBuilder, filter.getFieldName(), localDateTime);
							} catch (DateTimeParseException e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}
						if (filter.getDirection().equalsIgnoreCase("to")) {
							try {
							// One minute is added so the whole stated minute is included. A "to"
							// of 10:30 becomes an inclusive bound at 10:31:00, which keeps a row
							// stamped 10:30:45.
							LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue()).plusMinutes(1);
							addToFilterDate(root, criteriaBuilder, filter.getFieldName(), localDateTime);
							} catch (DateTimeParseException e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}
					}
				}
				// With an empty list, the builder returns a conjunction that matches every row.
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}
		};
		
		return returnValue;
	}
}
