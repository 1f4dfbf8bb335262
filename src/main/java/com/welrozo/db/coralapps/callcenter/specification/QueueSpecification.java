/*
 * Builds a JPA Criteria filter for Queue rows from a search request: an optional quick search on
 * one field plus any number of ranged advanced filters, all joined with AND. generateFilters wraps
 * the request in an anonymous Specification. Each toPredicate call empties the shared predicate
 * list, lets the typed add helpers append to it, then combines the list. Helpers skip a blank
 * field name or a missing value, so most bad input narrows nothing instead of failing; an
 * unparseable quick-search time is the exception.
 */
package com.welrozo.db.coralapps.callcenter.specification;

import com.welrozo.db.coralapps.callcenter.entity.Queue;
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

public class QueueSpecification {

	/**
	 * Private, so the class is only used through its static factory.
	 */
	private QueueSpecification() {

	}

	/**
	 * The request is read inside toPredicate, so its fields are checked each time a query is
	 * built, not when this method runs.
	 */
	public static Specification<Queue> generateFilters(SearchRequest searchRequestData) {
		Specification<Queue> returnValue = new Specification<Queue>() {

			// Predicates for the current toPredicate call are collected in this field; the list
			// is emptied at the start of each toPredicate call.
			final List<Predicate> predicates = new ArrayList<>();

			private void addFilter(Root<Queue> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					// Case-insensitive substring match: a search of "Sales" becomes lower(field)
					// like "%sales%".
					predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)),
							"%" + value.toLowerCase() + "%"));
				}
			}

			private void addFilter(Root<Queue> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
				if (!fieldName.isEmpty() && value != null) {
					// The number is matched as text, so 12 gives "%12%" and also matches 112 and
					// 1200.
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
				}
			}

			private void addFilter(Root<Queue> root, CriteriaBuilder criteriaBuilder, String fieldName, boolean value) {
				if (!fieldName.isEmpty()) {
					predicates.add(criteriaBuilder.equal(root.get(fieldName).as(Boolean.class), value));
				}
			}

			private void addFilter(Root<Queue> root, CriteriaBuilder criteriaBuilder, String fieldName, LocalTime value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.equal(root.get(fieldName), value));
				}
			}

			private void addFromFilterString(Root<Queue> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					// Lexicographic lower bound on the lowercased text: a from of "M" keeps "mary"
					// and "zoe" but drops "alice".
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
				}
			}

			private void addToFilterString(Root<Queue> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
				}
			}

			private void addFromFilterNumber(Root<Queue> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
				if (!fieldName.isEmpty() && value != null) {
					// Inclusive bound on the field read as Integer; a from of 10 and a to of 20 on
					// one field keep 10 through 20.
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
				}
			}

			private void addToFilterNumber(Root<Queue> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
				}
			}

			@Override
			public Predicate toPredicate(Root<Queue> root, CriteriaQuery<?> query, CriteriaBuilder criteriaBuilder) {
				predicates.clear();
				// A null or empty search skips the quick search; otherwise sortBy names the field,
				// sortDataType picks how the text is parsed, and any other type adds nothing.
				if (searchRequestData.search != null && !searchRequestData.search.isEmpty()) {
					if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
						try {
							// Text that is not an int, such as "abc" or the overflowing
							// "99999999999", throws here, so no predicate is added.
							Integer value = Integer.parseInt(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						} catch (Exception e) {
							// empty
						}
					}

					else if (searchRequestData.sortDataType.equalsIgnoreCase("boolean")) {
						try {
							// Boolean.parseBoolean yields true only for "true" in any case, so a
							// search of "yes" filters on false.
							addFilter(root, criteriaBuilder, searchRequestData.sortBy,
									Boolean.parseBoolean(searchRequestData.search));
						} catch (Exception e) {
							// empty
						}
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("time")) {
						// ISO_LOCAL_TIME accepts "08:30" or "08:30:15"; with no catch here, a
						// value like "8.30" throws DateTimeParseException out of toPredicate.
						LocalTime value = LocalTime.parse(searchRequestData.search, DateTimeFormatter.ISO_LOCAL_TIME);
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
					}
				}
				// Advanced filters apply whether or not a quick search ran; a filter whose type is
				// not string or integer, or whose direction is neither "from" nor "to", adds
				// nothing.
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
							// An unparseable value, blank included, adds no predicate, as in the
							// quick search.
							if (filter.getDirection().equalsIgnoreCase("from")) {
								addFromFilterNumber(root, criteriaBuilder, filter.getFieldName(), Integer.parseInt(filter.getValue()));
							}
							if (filter.getDirection().equalsIgnoreCase("to")) {
								addToFilterNumber(root, criteriaBuilder, filter.getFieldName(), Integer.parseInt(filter.getValue()));
							}
						} catch (NumberFormatException e) {
							// empty
						}
					}
				}
				// The list is copied into a new array, so the next call's clear cannot alter this
				// result; with no predicates, and() gives an always-true conjunction that keeps
				// every row.
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}
		};
		return returnValue;
	}
}
