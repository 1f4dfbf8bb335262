/*
 * Produces a JPA Criteria filter for Shift rows from a search request: a quick search on the
 * sortBy field plus advanced from/to filters on text, date-time and time-of-day fields, all joined
 * with AND. generateFilters returns an anonymous Specification whose toPredicate empties the
 * shared predicate list, appends through the typed helpers, and combines the list. Date and time
 * values that fail to parse are logged and skipped, so the rest of the query still runs.
 */
package com.welrozo.db.coralapps.callcenter.specification;

import com.welrozo.db.coralapps.callcenter.entity.Shift;
import com.welrozo.model.AdvanceFilter;
import com.welrozo.model.SearchRequest;

import java.time.LocalDateTime;
import java.time.LocalTime;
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

public class ShiftSpecification {

	/**
	 * Used to record advanced date and time values that fail to parse.
	 */
	private static final Logger logger = LogManager.getLogger(ShiftSpecification.class);

	private ShiftSpecification() {
	}

	/**
	 * Request fields are read on each toPredicate call, not when this factory runs.
	 */
	public static Specification<Shift> generateFilters(SearchRequest searchRequestData) {
		Specification<Shift> returnValue = new Specification<Shift>() {

			// Predicates are collected in this field, which is cleared at the start of each
			// toPredicate call.
			final List<Predicate> predicates = new ArrayList<>();

			private void addFilter(Root<Shift> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					// Case-insensitive substring: "night" becomes like "%night%" on the lowercased
					// field.
					predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)), "%" + value.toLowerCase() + "%"));
				}
			}

			private void addFilter(Root<Shift> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
				if (!fieldName.isEmpty() && value != null) {
					// Matches the number's text, so 7 gives "%7%" and also matches 17 and 70.
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
				}
			}

			private void addFilter(Root<Shift> root, CriteriaBuilder criteriaBuilder, String fieldName, Long value) {
				if (!fieldName.isEmpty() && value != null) {
					// Same text match for longs, so values beyond int range can be searched.
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
				}
			}

			private void addFilterBoolean(Root<Shift> root, CriteriaBuilder criteriaBuilder, String fieldName, boolean value) {
				if (!fieldName.isEmpty()) {
					// Compares the field directly with the boolean, without the casts the other
					// helpers use.
					predicates.add(criteriaBuilder.equal(root.get(fieldName), value));
				}
			}

			private void addFromFilterString(Root<Shift> root, CriteriaBuilder criteriaBuilder, String filedName,
					String value) {
				if (!filedName.isEmpty() && value != null && !value.isEmpty()) {
					// Lexicographic bound on lowercased text: a from of "b" keeps "bob" and "carl"
					// but drops "alice".
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(filedName)), value.toLowerCase()));
				}
			}

			private void addToFilterString(Root<Shift> root, CriteriaBuilder criteriaBuilder, String filedName,
					String value) {
				if (!filedName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(filedName)), value.toLowerCase()));
				}
			}

			private void addFromFilterDate(Root<Shift> root, CriteriaBuilder criteriaBuilder, String fieldName, LocalDateTime value) {
				if (!fieldName.isEmpty() && value != null) {
					// Inclusive date-time bounds; the "to" side arrives already moved one minute
					// later.
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName), value));
				}
			}

			private void addToFilterDate(Root<Shift> root, CriteriaBuilder criteriaBuilder, String fieldName, LocalDateTime value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
				}
			}
			
			private void addFromFilterLocalTime(Root<Shift> root, CriteriaBuilder criteriaBuilder, String fieldName, LocalTime value) {
				if (!fieldName.isEmpty() && value != null) {
					// Inclusive time-of-day bounds with no added minute: a to of 17:00 drops
					// 17:00:30.
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName), value));
				}
			}

			private void addToFilterLocalTime(Root<Shift> root, CriteriaBuilder criteriaBuilder, String fieldName, LocalTime value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
				}
			}

			@Override
			public Predicate toPredicate(Root<Shift> root, CriteriaQuery<?> query, CriteriaBuilder criteriaBuilder) {
				predicates.clear();
				// Quick search handles string, integer, long and boolean types; any other type,
				// "time" included, adds nothing.
				if (searchRequestData.search != null && !searchRequestData.search.isEmpty()) {
					if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
						try {
							Integer value = Integer.parseInt(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						} catch (Exception e) {
							// empty
						}
					}

					else if (searchRequestData.sortDataType.equalsIgnoreCase("long")) {
						try {
							// Long accepts "5000000000", which would overflow an int; non-numeric
							// text is caught and adds no predicate.
							Long value = Long.parseLong(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						} catch (Exception e) {
							// empty
						}
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("boolean")) {
						// parseBoolean never throws; only "true", ignoring case, gives true, so
						// "yes" filters on false.
						addFilterBoolean(root, criteriaBuilder, searchRequestData.sortBy,
								Boolean.parseBoolean(searchRequestData.search));
					}
				}
				// Only string, date and time advanced filters are handled, each checked against
				// "from" and "to" independently; any other type or direction adds nothing.
				for (AdvanceFilter filter : searchRequestData.advancedFilters) {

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
								// Expects ISO date-time text, a date and a time joined by T; a
								// parse failure is logged with the value and skipped.
								LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue());
								addFromFilterDate(root, criteriaBuilder, filter.getFieldName(), localDateTime);
							} catch (DateTimeParseException e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}
						if (filter.getDirection().equalsIgnoreCase("to")) {
							try {
								// One minute is added so a minute-precision "to" covers that whole
								// minute: a to of 17:45 becomes 17:46, so rows at 17:45:30 match,
								// and so does a row at exactly 17:46:00.
								LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue()).plusMinutes(1);
								addToFilterDate(root, criteriaBuilder, filter.getFieldName(), localDateTime);
							} catch (DateTimeParseException e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}
						
					}
					// incomplete time filters are skipped
					if (filter.getDataType().equalsIgnoreCase("time") && filter.getDirection() != null
							&& filter.getFieldName() != null && filter.getValue() != null) {
						if (filter.getDirection().equalsIgnoreCase("from")) {
							try {
								// Parses ISO time text such as "08:30" or "08:30:15"; a failure is
								// logged and only this bound is dropped.
								LocalTime localTime = LocalTime.parse(filter.getValue());
								addFromFilterLocalTime(root, criteriaBuilder, filter.getFieldName(), localTime);
							} catch (DateTimeParseException e) {
								logger.error("Error while parsing time {}", filter.getValue(), e);
							}
						}
						if (filter.getDirection().equalsIgnoreCase("to")) {
							try {
								LocalTime localTime = LocalTime.parse(filter.getValue());
								addToFilterLocalTime(root, criteriaBuilder, filter.getFieldName(), localTime);
							} catch (DateTimeParseException e) {
								logger.error("Error while parsing time {}", filter.getValue(), e);
							}
						}
					}
				}
				// The list is copied into a new array before the next clear; an empty array gives
				// an always-true conjunction that matches every row.
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}
		};
		return returnValue;
	}
}
