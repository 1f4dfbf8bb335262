/*
 * Builds a JPA Criteria predicate over ComplaintDetailAssignment from a SearchRequest, for use
 * with the repository's Specification-based findAll calls. Inside toPredicate, the search text is
 * matched against the sortBy column according to sortDataType, then every advanced filter may add
 * a from or to bound on a string or date column. The private helpers write into one predicate list
 * owned by the Specification instance, and the list is joined with AND to give the result.
 */
package com.welrozo.db.telephony.complaint.specification;

import com.welrozo.db.telephony.complaint.entity.view.ComplaintDetailAssignment;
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

public class ComplaintDetailAssignmentSpecification {
	private static final Logger logger = LogManager.getLogger(ComplaintDetailAssignmentSpecification.class);//logger initialize.

	private ComplaintDetailAssignmentSpecification() {}
	/**
	 * Each call returns a new Specification holding its own predicate list; each toPredicate
	 * call starts with an empty list.
	 */
	public static Specification<ComplaintDetailAssignment> generateFilters(SearchRequest searchRequestData) {
		Specification<ComplaintDetailAssignment> returnValue = new Specification<ComplaintDetailAssignment>() {
			// Field of the Specification so each helper can append to it without passing it
			// around.
			final List<Predicate> predicates = new ArrayList<>();

			private void addFilter(Root<ComplaintDetailAssignment> root, CriteriaBuilder criteriaBuilder,
					String fieldName, String value) {
				// An empty field name or an empty value adds no predicate. Both the column and
				// the value are lower-cased, so the search ignores case.
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(
							criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)), "%" + value.toLowerCase() + "%"));
				}
			}

			// Cast to text and matched as a substring: searching 7 also matches 17 and 70.
			private void addFilter(Root<ComplaintDetailAssignment> root, CriteriaBuilder criteriaBuilder,
					String fieldName, Integer value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(
							criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
				}
			}

			private void addFilter(Root<ComplaintDetailAssignment> root, CriteriaBuilder criteriaBuilder,
					String fieldName, Long value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(
							criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
				}
			}

			// Equality on the column; a primitive value means only an empty field name skips it.
			private void addFilterBoolean(Root<ComplaintDetailAssignment> root, CriteriaBuilder criteriaBuilder,
					String fieldName, boolean value) {
				if (!fieldName.isEmpty()) {
					predicates.add(criteriaBuilder.equal(root.get(fieldName), value));
				}
			}

			private void addFromFilterString(Root<ComplaintDetailAssignment> root, CriteriaBuilder criteriaBuilder,
					String filedName, String value) {
				// Bounds are compared as text, so "10" sorts before "9"; the value is
				// lower-cased like the column.
				if (!filedName.isEmpty() && value != null && !value.isEmpty())
					predicates.add(criteriaBuilder
							.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(filedName)), value.toLowerCase()));
			}

			// Inclusive, case-folded upper bound; with a from filter of "a" and a to filter of
			// "c", values from "a" up to exactly "c" pass, while "ca" does not.
			private void addToFilterString(Root<ComplaintDetailAssignment> root, CriteriaBuilder criteriaBuilder,
					String filedName, String value) {
				if (!filedName.isEmpty() && value != null && !value.isEmpty())
					predicates
							.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(filedName)), value.toLowerCase()));
			}

			// Inclusive lower bound compared as a date-time, so it works on the timestamp itself
			// rather than its text.
			private void addFromFilterDate(Root<ComplaintDetailAssignment> root, CriteriaBuilder criteriaBuilder,
					String fieldName, LocalDateTime value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(
							criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName), value));
				}
			}

			private void addToFilterDate(Root<ComplaintDetailAssignment> root, CriteriaBuilder criteriaBuilder,
					String fieldName, LocalDateTime value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(
							criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
				}
			}

			@Override
			public Predicate toPredicate(Root<ComplaintDetailAssignment> root, CriteriaQuery<?> query,
					CriteriaBuilder criteriaBuilder) {
				predicates.clear();
				//search
				if(searchRequestData.search != null && !searchRequestData.search.isEmpty()) {
					// Searching only happens for non-empty text, and always on the sortBy column
					// rather than on a separate search field.
					if(searchRequestData.sortDataType.equalsIgnoreCase("string")) {
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					}
					else if(searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
						try {
							// Integer.parseInt throws on text such as "12a" or on a number above
							// 2147483647; the catch discards it, leaving the search without a
							// predicate.
							Integer value = Integer.parseInt(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						}
						catch(Exception ex) {}
					}
					else if(searchRequestData.sortDataType.equalsIgnoreCase("long")) {
						try {
							Long value = Long.parseLong(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						}
						catch(Exception ex) {}
					}
					else if(searchRequestData.sortDataType.equalsIgnoreCase("boolean")) {
						// Only "true", ignoring case, parses as true; any other text filters the
						// column on false.
						addFilterBoolean(root, criteriaBuilder, searchRequestData.sortBy, Boolean.parseBoolean(searchRequestData.search));
					}
				}

				//advance filter
				for (AdvanceFilter filter : searchRequestData.advancedFilters) {
					// A filter whose dataType is neither string nor date, or whose direction is
					// neither from nor to, contributes nothing.
					if(filter.getDataType().equalsIgnoreCase("string")) {
						if (filter.getDirection().equalsIgnoreCase("from")) {
							addFromFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
						}
						if (filter.getDirection().equalsIgnoreCase("to")) {
							addToFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
						}
					}
					if(filter.getDataType().equalsIgnoreCase("date")) {
						if(filter.getDirection().equalsIgnoreCase("from")) {
							try {
								// LocalDateTime.parse needs the ISO form with a date, a T and a
								// time; the raw value is passed as given.
								LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue());
								addFromFilterDate(root, criteriaBuilder, filter.getFieldName(), localDateTime);
							}
							catch(DateTimeParseException ex) {
								// The filter is skipped after logging its raw value; the query is
								// still built from the others.
								logger.error("Error while parsing date {}", filter.getValue(), ex);
							}
						}

						if(filter.getDirection().equalsIgnoreCase("to")) {
							// One minute is added so the bound covers its whole minute: a to value
							// of 08:15 becomes at most 08:16, matching a row at 08:15:59.
							try {
								//plus 1 minutes 
								LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue()).plusMinutes(1);
								addToFilterDate(root, criteriaBuilder, filter.getFieldName(), localDateTime);
							}
							catch(DateTimeParseException ex) {
								logger.error("Error while parsing date {}", filter.getValue(), ex);
							}
						}
					}
				}

				// An empty list gives an AND of nothing, which JPA treats as true, so the query
				// returns all rows.
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}
		}; //end of Specification ComplaintDetailAssignment Filter

		return returnValue;
	}
}
