/*
 * Builds the filter for AgentTimeIntervalThirtyView rows from a SearchRequest, using the same
 * scheme as the hourly view's specification. The static generateFilters returns an anonymous
 * Specification that holds the request. On every toPredicate call it empties its predicates list
 * and adds an OR group for the free-text search when one is given. It then adds bounds taken from
 * the advanced filters and returns the AND of them all. The private helpers write into that same
 * list, so each call's result depends only on the captured request.
 */
package com.welrozo.db.telemetry.main.specification;

import com.welrozo.db.telemetry.main.entity.view.AgentTimeIntervalThirtyView;
import com.welrozo.model.AdvanceFilter;
import com.welrozo.model.SearchRequest;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Component;

@Component
public class AgentTimeIntervalThirtyViewSpecification {
	/**
	 * Used only to log integer filter values that cannot be parsed.
	 */
	private static final Logger logger = LogManager.getLogger(AgentTimeIntervalThirtyViewSpecification.class);

	private AgentTimeIntervalThirtyViewSpecification() {
		// do nothing
	}

	public static Specification<AgentTimeIntervalThirtyView> generateFilters(SearchRequest searchRequestData) {
		Specification<AgentTimeIntervalThirtyView> returnValue = new Specification<AgentTimeIntervalThirtyView>() {
			// Per-Specification working list; toPredicate clears it on entry so predicates from an
			// earlier query built with this object do not carry over.
			final List<Predicate> predicates = new ArrayList<Predicate>();

			// Lowercases both the column and the value and surrounds the value with %, giving a
			// case-insensitive "contains" test; a null or empty value is ignored.
			private void addFilter(Root<AgentTimeIntervalThirtyView> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)), "%" + value.toLowerCase() + "%"));
				}
			}

			// Casts the column to String before LIKE, so the number 3 would match stored 3, 13 or
			// 30.
			private void addFilter(Root<AgentTimeIntervalThirtyView> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
				}
			}

			// Adds column >= value; paired with addToFilterNumber it forms a closed range, e.g. 2
			// and 8 keep 2 through 8.
			private void addFromFilterNumber(Root<AgentTimeIntervalThirtyView> root, CriteriaBuilder criteriaBuilder,
					String fieldName, Integer value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
				}
			}

			private void addToFilterNumber(Root<AgentTimeIntervalThirtyView> root, CriteriaBuilder criteriaBuilder,
					String fieldName, Integer value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
				}
			}

			// Compares lowercase text by sort order, so from "m" keeps "mike" and "zoe" but drops
			// "lee".
			private void addFromFilterString(Root<AgentTimeIntervalThirtyView> root, CriteriaBuilder criteriaBuilder,
					String fieldName, String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)),
							value.toLowerCase()));
				}
			}

			// Upper text bound is inclusive of the exact value only; to "j" keeps "j" but excludes
			// "jo", which sorts after "j".
			private void addToFilterString(Root<AgentTimeIntervalThirtyView> root, CriteriaBuilder criteriaBuilder,
					String fieldName, String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)),
							value.toLowerCase()));
				}
			}

			// Inclusive lower and upper timestamp bounds taking already-parsed LocalDateTime
			// values.
			private void addFromFilterDate(Root<AgentTimeIntervalThirtyView> root, CriteriaBuilder criteriaBuilder,
					String fieldName, LocalDateTime value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName), value));
				}
			}

			private void addToFilterDate(Root<AgentTimeIntervalThirtyView> root, CriteriaBuilder criteriaBuilder,
					String fieldName, LocalDateTime value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
				}
			}

			@Override
			public Predicate toPredicate(Root<AgentTimeIntervalThirtyView> root, CriteriaQuery<?> query,
					CriteriaBuilder criteriaBuilder) {
				// the same specification may be applied to several queries (e.g. data and count)
				predicates.clear();
				if (searchRequestData.search != null && !searchRequestData.search.isEmpty()) {
					List<Predicate> searchPredicates = new ArrayList<>();
					// Lowercased once for the three LIKE patterns; the column side is lowercased
					// by the database through lower().
					String searchValue = searchRequestData.search.toLowerCase();

					// String-based fields
					searchPredicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get("agentName")), "%" + searchValue + "%"));
					searchPredicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get("fullName")), "%" + searchValue + "%"));
					searchPredicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get("queue")), "%" + searchValue + "%"));

					// Numeric fields (if searchValue is a number)
					try {
						// Uses the unlowered search text; a value like "15" adds six equality
						// tests, while text that does not parse as an int adds none.
						Integer numValue = Integer.parseInt(searchRequestData.search);
						searchPredicates.add(criteriaBuilder.equal(root.get("callOffered"), numValue));
						searchPredicates.add(criteriaBuilder.equal(root.get("answered"), numValue));
						searchPredicates.add(criteriaBuilder.equal(root.get("noAnswer"), numValue));
						searchPredicates.add(criteriaBuilder.equal(root.get("callDialed"), numValue));
						searchPredicates.add(criteriaBuilder.equal(root.get("connected"), numValue));
						searchPredicates.add(criteriaBuilder.equal(root.get("notConnected"), numValue));
					} catch (NumberFormatException ignored) {
						// ignore
					}

					// Combined with OR so a match in any one text or count column is enough for
					// the row to pass the search.
					predicates.add(criteriaBuilder.or(searchPredicates.toArray(new Predicate[0])));
				}
				// The three dataType checks are separate ifs, and the direction checks inside them
				// are too; only "from" and "to", ignoring case, add bounds.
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
						// A non-numeric or empty value is logged and that integer filter skipped,
						// rather than failing the whole query.
						Integer value;
						try {
							// A null, empty or non-numeric value throws here; continue skips the
							// rest of this filter and moves to the next one.
							value = Integer.parseInt(filter.getValue());
						} catch (NumberFormatException e) {
							logger.error("Error while parsing data {}", filter.getValue(), e);
							continue;
						}
						if (filter.getDirection().equalsIgnoreCase("from")) {
							addFromFilterNumber(root, criteriaBuilder, filter.getFieldName(), value);
						}
						if (filter.getDirection().equalsIgnoreCase("to")) {
							addToFilterNumber(root, criteriaBuilder, filter.getFieldName(), value);
						}
					}

					if (filter.getDataType().equalsIgnoreCase("date")) {
						// Expects year-month-day, a literal T, then hour and minute; any other
						// shape makes parse throw DateTimeParseException out of toPredicate.
						DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm");
						if (filter.getDirection().equalsIgnoreCase("from")) {
							LocalDateTime from = LocalDateTime.parse(filter.getValue(), formatter);
							predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(filter.getFieldName()), from));
						}
						if (filter.getDirection().equalsIgnoreCase("to")) {
							LocalDateTime to = LocalDateTime.parse(filter.getValue(), formatter);
							// Exclusive upper bound, unlike the inclusive from bound at 327.
							predicates.add(criteriaBuilder.lessThan(root.get(filter.getFieldName()), to));
						}
					}
				}

				// Joins everything with AND; an empty list yields a zero-term conjunction, which
				// JPA treats as true, so no rows are excluded.
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}
		};
		return returnValue;
	}
}
