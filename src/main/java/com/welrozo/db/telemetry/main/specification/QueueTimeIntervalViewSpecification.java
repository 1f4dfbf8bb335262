/*
 * Builds a Spring Data JPA Specification for QueueTimeIntervalView from a SearchRequest, the
 * tlUser flag and a queue id list. generateFilters returns an anonymous Specification whose
 * toPredicate rebuilds its predicate list on each call. The order is: queue restriction, then
 * free-text search on the sortBy column, then each advanced filter. Each predicate goes through a
 * private helper that skips empty field names or values. Integer or date text that fails to parse
 * is logged and left out rather than failing the query. The logic matches the
 * QueueTimeIntervalSixtyView specification, except that there is no fwdAll flag handling.
 */
package com.welrozo.db.telemetry.main.specification;

import com.welrozo.db.telemetry.main.entity.view.QueueTimeIntervalView;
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

public class QueueTimeIntervalViewSpecification {

	private static final Logger logger = LogManager.getLogger(QueueTimeIntervalViewSpecification.class);

	private QueueTimeIntervalViewSpecification() {
	}

	/**
	 * toPredicate dereferences the request without null checks. advancedFilters must therefore be
	 * non-null, and sortDataType and sortBy must be set whenever search is non-empty.
	 */
	public static Specification<QueueTimeIntervalView> generateFilters(SearchRequest searchRequestData, boolean tlUser,
			List<String> queueId) {
		Specification<QueueTimeIntervalView> returnValue = new Specification<QueueTimeIntervalView>() {

			// Predicates are collected in this field, which toPredicate clears first, so one
			// returned Specification can serve both the data query and the count query.
			final List<Predicate> predicates = new ArrayList<>();

			// Lowercased LIKE with % on both sides, so "north" matches "North-East" and "NORTH".
			private void addFilter(Root<QueueTimeIntervalView> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)),
							"%" + value.toLowerCase() + "%"));
				}
			}

			// The column is cast to text for an integer search, so 5 matches 5, 15 and 50.
			private void addFilter(Root<QueueTimeIntervalView> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
				}
			}

			// Inclusive integer bounds. From 3 with to 8 keeps 3 through 8, and a lone from 3
			// keeps everything from 3 upward.
			private void addFromFilterNumber(Root<QueueTimeIntervalView> root, CriteriaBuilder criteriaBuilder,
					String fieldName, Integer value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates
							.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
				}
			}

			private void addToFilterNumber(Root<QueueTimeIntervalView> root, CriteriaBuilder criteriaBuilder,
					String fieldName, Integer value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
				}
			}

			// String bounds compare lowercased text in sort order, so from "m" keeps "Main" and
			// "zone" but not "lobby".
			private void addFromFilterString(Root<QueueTimeIntervalView> root, CriteriaBuilder criteriaBuilder,
					String fieldName, String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)),
							value.toLowerCase()));
				}
			}

			private void addToFilterString(Root<QueueTimeIntervalView> root, CriteriaBuilder criteriaBuilder,
					String fieldName, String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)),
							value.toLowerCase()));
				}
			}

			// Date bounds compare the column directly against the parsed LocalDateTime, inclusive
			// at both ends.
			private void addFromFilterDate(Root<QueueTimeIntervalView> root, CriteriaBuilder criteriaBuilder,
					String fieldName, LocalDateTime value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName), value));
				}
			}

			private void addToFilterDate(Root<QueueTimeIntervalView> root, CriteriaBuilder criteriaBuilder,
					String fieldName, LocalDateTime value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
				}
			}

			@Override
			public Predicate toPredicate(Root<QueueTimeIntervalView> root, CriteriaQuery<?> query,
					CriteriaBuilder criteriaBuilder) {

				predicates.clear();

				// For a team-lead user with a queue list, rows are limited to those queues.
				// Otherwise no queue limit applies.
				if (tlUser && queueId != null) {
					predicates.add(root.get("queue").in(queueId));
				}

				// Only a non-empty search adds a predicate. String and datetime use the substring
				// text match; integer uses the number-as-text match.
				if (searchRequestData.search != null && !searchRequestData.search.isEmpty()) {
					if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
						try {
							// Integer.parseInt rejects "12a" and values beyond int range. The
							// catch logs the error and drops only this search predicate.
							var value = Integer.parseInt(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						} catch (Exception E) {
							logger.error("Error while parsing integer", E);
						}
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("datetime")) {
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					}
				}

				// dataType and direction are matched case-insensitively, so "FROM" and "from" both
				// apply. A filter matching no branch adds nothing.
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
								// A non-integer value is logged and skipped, as on the search path.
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
								// Parsing needs ISO local date-time text, with date and time
								// joined by T. A date alone throws and is logged.
								var localDateTime = LocalDateTime.parse(filter.getValue());
								addFromFilterDate(root, criteriaBuilder, filter.getFieldName(), localDateTime);
							} catch (DateTimeParseException e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}
						if (filter.getDirection().equalsIgnoreCase("to")) {
							// A to value ending T23:59 rolls over to T00:00 of the next day, so
							// the whole last minute is included.
							try {
								// upper bound is extended by one minute
								var localDateTime = LocalDateTime.parse(filter.getValue()).plusMinutes(1);
								addToFilterDate(root, criteriaBuilder, filter.getFieldName(), localDateTime);
							} catch (DateTimeParseException e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}
					}
				}

				// All predicates are ANDed. An empty list gives a true conjunction, so every row
				// matches.
				return criteriaBuilder
						.and(predicates.toArray(new javax.persistence.criteria.Predicate[predicates.size()]));
			}
		};
		return returnValue;
	}
}
