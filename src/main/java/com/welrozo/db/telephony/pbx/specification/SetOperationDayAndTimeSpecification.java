/*
 * Builds a JPA Criteria filter for SetOperationDayAndTime rows from a SearchRequest, handling
 * string, integer, boolean and time values. generateFilters wraps the request in an anonymous
 * Specification. Each toPredicate call empties the shared predicate list and turns the free-text
 * search into at most one predicate on the sortBy column, chosen by sortDataType. It then adds a
 * bound for each string or integer entry in advancedFilters and ANDs the result. Text that fails
 * to parse as the requested type is dropped without logging, so a bad value widens the result
 * rather than emptying it.
 */
package com.welrozo.db.telephony.pbx.specification;

import com.welrozo.db.telephony.pbx.entity.view.SetOperationDayAndTime;
import com.welrozo.model.AdvanceFilter;
import com.welrozo.model.SearchRequest;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.springframework.data.jpa.domain.Specification;

public class SetOperationDayAndTimeSpecification {

	private SetOperationDayAndTimeSpecification() {
	}

	/**
	 * Nothing is parsed here; all parsing happens in toPredicate each time the query runs, using
	 * the request's fields at that moment.
	 */
	public static Specification<SetOperationDayAndTime> generateFilters(SearchRequest searchRequestData) {

		Specification<SetOperationDayAndTime> returnValue = new Specification<SetOperationDayAndTime>() {
			// Predicates build up in this field and are cleared at the start of each toPredicate
			// call, so reusing the returned Specification does not repeat its filters.
			final List<Predicate> predicates = new ArrayList<>();

			private void addFilter(Root<SetOperationDayAndTime> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)),
							"%" + value.toLowerCase() + "%"));
				}
			}

			// Matches the number as text inside the column cast to String, so a search of 5
			// matches 5, 15 and 50 alike.
			private void addFilter(Root<SetOperationDayAndTime> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
				}
			}

			// The column is cast to Boolean in the query and compared for equality; a primitive
			// boolean cannot be null, so only the field name is checked.
			private void addFilter(Root<SetOperationDayAndTime> root, CriteriaBuilder criteriaBuilder, String fieldName,
					boolean value) {
				if (!fieldName.isEmpty()) {
					predicates.add(criteriaBuilder.equal(root.get(fieldName).as(Boolean.class), value));
				}
			}

			// This is exact equality, so a value parsed from "08:00" matches a stored 08:00:00 but
			// not 08:00:30.
			private void addFilter(Root<SetOperationDayAndTime> root, CriteriaBuilder criteriaBuilder, String fieldName,
					LocalTime value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.equal(root.get(fieldName), value));
				}
			}

			private void addFromFilterString(Root<SetOperationDayAndTime> root, CriteriaBuilder criteriaBuilder,
					String fieldName, String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)),
							value.toLowerCase()));
				}
			}

			private void addToFilterString(Root<SetOperationDayAndTime> root, CriteriaBuilder criteriaBuilder,
					String fieldName, String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)),
							value.toLowerCase()));
				}
			}

			// Unlike the general integer search, this bound compares numbers: from 5 with to 20
			// keeps 5 through 20 but not 50.
			private void addFromFilterNumber(Root<SetOperationDayAndTime> root, CriteriaBuilder criteriaBuilder,
					String fieldName, Integer value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
				}
			}

			private void addToFilterNumber(Root<SetOperationDayAndTime> root, CriteriaBuilder criteriaBuilder,
					String fieldName, Integer value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
				}
			}

			@Override
			public Predicate toPredicate(Root<SetOperationDayAndTime> root, CriteriaQuery<?> query,
					CriteriaBuilder criteriaBuilder) {

				predicates.clear();
				// general filter
				if ((searchRequestData.search != null && !searchRequestData.search.isEmpty())) {

					// A sortDataType that matches none of these branches adds no predicate.
					if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
						try {
							// Text such as "12a", or a number above 2147483647, fails to parse
							// here, and the search is dropped with no trace.
							Integer value = Integer.parseInt(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						} catch (Exception e) {
							// do nothing
						}
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("boolean")) {
						// parseBoolean does not throw on text; anything other than "true", in any
						// letter case, becomes false.
						try {
							addFilter(root, criteriaBuilder, searchRequestData.sortBy,
									Boolean.parseBoolean(searchRequestData.search));
						} catch (Exception e) {
							// do nothing
						}
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("time")) {
						// ISO_LOCAL_TIME accepts "08:00" or "08:00:30"; as in the other branches,
						// a parse failure adds no filter.
						try {
							LocalTime value = LocalTime.parse(searchRequestData.search, DateTimeFormatter.ISO_LOCAL_TIME);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						} catch (Exception e) {
							// do nothing
						}
					}

				}

				// specific filters
				for (AdvanceFilter filter : searchRequestData.advancedFilters) {
					// The string and integer types are tested independently; any other data type,
					// dates included, is ignored in this loop.
					if (filter.getDataType().equalsIgnoreCase("string")) {
						if (filter.getDirection().equalsIgnoreCase("from")) {
							addFromFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
						}
						if (filter.getDirection().equalsIgnoreCase("to")) {
							addToFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
						}
					}
					// Integer range bounds that are not numbers are skipped and add no
					// predicate.
					if (filter.getDataType().equalsIgnoreCase("integer")) {
						// Both directions share one try block; a filter has a single direction, so
						// at most one parse runs per filter.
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
							// a bound that is not a number is skipped
						}
					}
				}

				// The search and the bounds all join with AND; an empty list yields a true
				// conjunction that matches every row.
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}

		};
		return returnValue;
	}

}
