/*
 * Builds a Spring Data JPA Specification for EventActivityLogs from a SearchRequest. It joins an
 * optional free-text match on the sortBy column with inclusive bounds from the advanced filter
 * list, all ANDed together. generateFilters returns an anonymous Specification whose toPredicate
 * empties and refills a shared predicate list on each call, through helpers that each add at most
 * one condition. The search also accepts long values. Date filters are full local date-times
 * compared directly with the column.
 */
package com.welrozo.db.telemetry.main.specification;

import com.welrozo.db.telemetry.main.entity.EventActivityLogs;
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

public class EventActivityLogSpecification {

	private static final Logger logger = LogManager.getLogger(TelephonyDeploymentSpecification.class);

	private EventActivityLogSpecification() {
	}

	public static Specification<EventActivityLogs> generateFilters(SearchRequest searchRequestData) {

		@SuppressWarnings({ "serial" })
		Specification<EventActivityLogs> returnValue = new Specification<EventActivityLogs>() {

			// Cleared at the start of every toPredicate call, so a reused Specification does not
			// keep earlier conditions.
			final List<Predicate> predicates = new ArrayList<>();

			private void addFilter(Root<EventActivityLogs> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				if ((!fieldName.isEmpty()) && (value != null) && (!value.isEmpty())) {
					predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)),
							"%" + value.toLowerCase() + "%"));
				}
			}

			// The column is cast to text and matched against %value%, so a search of 7 matches 7,
			// 17 and 70.
			private void addFilter(Root<EventActivityLogs> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {
				if ((!fieldName.isEmpty()) && (value != null)) {
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
				}
			}

			private void addFilter(Root<EventActivityLogs> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Long value) {
				if ((!fieldName.isEmpty()) && (value != null)) {
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
				}
			}

			// ************ From Filter
			private void addFromFilterString(Root<EventActivityLogs> root, CriteriaBuilder criteriaBuilder,
					String fieldName, String value) {
				if ((!fieldName.isEmpty()) && (value != null) && (!value.isEmpty())) {
					// Both the column and the bound value are lowercased.
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(
							criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
				}
			}

			// ************* To Filter
			private void addToFilterString(Root<EventActivityLogs> root, CriteriaBuilder criteriaBuilder,
					String fieldName, String value) {
				if ((!fieldName.isEmpty()) && (value != null) && (!value.isEmpty())) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(
							criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
				}
			}

			// *********** From Filter
			private void addFromFilterNumber(Root<EventActivityLogs> root, CriteriaBuilder criteriaBuilder,
					String fieldName, Integer value) {
				if ((!fieldName.isEmpty())) {
					if (value != null) {
						predicates.add(
								criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
					}
				}
			}

			// *********** To Filter
			private void addToFilterNumber(Root<EventActivityLogs> root, CriteriaBuilder criteriaBuilder,
					String fieldName, Integer value) {
				if ((!fieldName.isEmpty())) {
					if (value != null) {
						predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
					}
				}
			}

			// *********** From Filter
			private void addFromFilterDate(Root<EventActivityLogs> root, CriteriaBuilder criteriaBuilder,
					String fieldName, LocalDateTime value) {
				if ((!fieldName.isEmpty())) {
					if (value != null) {
						predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName), value));
					}
				}
			}

			// *********** To Filter
			private void addToFilterDate(Root<EventActivityLogs> root, CriteriaBuilder criteriaBuilder,
					String fieldName, LocalDateTime value) {
				if ((!fieldName.isEmpty())) {
					if (value != null) {
						predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
					}
				}
			}

			@Override
			public Predicate toPredicate(Root<EventActivityLogs> root, CriteriaQuery<?> query,
					CriteriaBuilder criteriaBuilder) {
				predicates.clear();
				// A search text that is not a valid integer or long is ignored with no log entry.
				// sortDataType must be non-null whenever search text is given.
				if (searchRequestData.search != null && !searchRequestData.search.isEmpty()) {
					if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
						try {
							Integer value = Integer.parseInt(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						} catch (Exception e) {
						}

					} else if (searchRequestData.sortDataType.equalsIgnoreCase("long")) {
						try {
							Long value = Long.parseLong(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						} catch (Exception e) {
						}

					}
				}

				// Add range filters from the advanced filter list
				for (AdvanceFilter filter : searchRequestData.advancedFilters) {
					// Each filter is checked against every data type; a direction other than from
					// or to adds no condition.
					if (filter.getDataType().equalsIgnoreCase("string")) {

						if (filter.getDirection().equalsIgnoreCase("from")) {
							addFromFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
						}
						if (filter.getDirection().equalsIgnoreCase("to")) {
							addToFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
						}
					}
					// As in the date branch, a non-numeric value is logged and the filter
					// skipped.
					if (filter.getDataType().equalsIgnoreCase("integer")) {
						Integer value;
						try {
							value = Integer.parseInt(filter.getValue());
						} catch (NumberFormatException e) {
							logger.error("Error while parsing data {}", filter.getValue(), e);
							continue;
						}

						// These calls have no try block, so an IllegalArgumentException from
						// root.get for an unknown field name propagates out of toPredicate.
						if (filter.getDirection().equalsIgnoreCase("from")) {
							addFromFilterNumber(root, criteriaBuilder, filter.getFieldName(), value);
						}
						if (filter.getDirection().equalsIgnoreCase("to")) {
							addToFilterNumber(root, criteriaBuilder, filter.getFieldName(), value);
						}
					}

					if (filter.getDataType().equalsIgnoreCase("date")) {
						if (filter.getDirection().equalsIgnoreCase("from")) {
							try {
								// LocalDateTime.parse expects ISO local date-time text with a T
								// separator and no zone; any other text throws
								// DateTimeParseException, which is logged, and only this bound is
								// dropped.
								LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue());
								addFromFilterDate(root, criteriaBuilder, filter.getFieldName(), localDateTime);
							} catch (DateTimeParseException e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}
						if (filter.getDirection().equalsIgnoreCase("to")) {

							try {
								// The upper bound is moved one minute later: a value ending T10:15
								// admits rows up to and including 10:16:00, so every second of
								// minute 10:15 falls inside the range.
								LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue()).plusMinutes(1);
								addToFilterDate(root, criteriaBuilder, filter.getFieldName(), localDateTime);
							} catch (DateTimeParseException e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}
					}

				}
				// Combine all filters using AND
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}

		};
		return returnValue;
	}

}
