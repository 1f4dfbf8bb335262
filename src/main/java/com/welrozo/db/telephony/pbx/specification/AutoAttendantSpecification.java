/*
 * Builds a Spring Data JPA Specification for AutoAttendant rows from a SearchRequest, restricting
 * results to rows whose isParent is true and ANDing on any search and advanced-filter criteria.
 * Each toPredicate call clears the instance's predicate list, adds the isParent restriction, adds
 * at most one predicate for the search text on the sortBy field typed by sortDataType, then adds
 * range predicates for string, integer and date advanced filters. The private helpers append to
 * that list and skip empty field names and null or empty values; dates are handled as
 * LocalDateTime day bounds rather than epoch milliseconds.
 */
package com.welrozo.db.telephony.pbx.specification;

import com.welrozo.db.telephony.pbx.entity.AutoAttendant;
import com.welrozo.model.AdvanceFilter;
import com.welrozo.model.SearchRequest;

import java.time.LocalDate;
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

public class AutoAttendantSpecification {

	private static final Logger logger = LogManager.getLogger(AutoAttendantSpecification.class);

	private AutoAttendantSpecification() {

	}

	/**
	 * The returned Specification reads the captured request each time toPredicate runs, not once
	 * here.
	 */
	public static Specification<AutoAttendant> generateFilters(SearchRequest searchRequestData) {
		Specification<AutoAttendant> returnValue = new Specification<AutoAttendant>() {

			// Shared across calls on this Specification; every toPredicate run clears it before
			// appending, so each query gets only its own predicates.
			final List<Predicate> predicates = new ArrayList<>();

			// Lower-cased LIKE with wildcards on both sides, so "desk" matches "Front Desk Menu".
			private void addFilter(Root<AutoAttendant> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				if (!fieldName.isEmpty() && (value != null && !value.isEmpty()))
					predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)),
							"%" + value.toLowerCase() + "%"));
			}

			// Matches the number inside the column's string form: 5 becomes %5%, so 15 and 50
			// match too.
			private void addFilter(Root<AutoAttendant> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {
				if (!fieldName.isEmpty() && (value != null))
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
			}

			// Exact equality; a false value still adds a predicate.
			private void addFilterBoolean(Root<AutoAttendant> root, CriteriaBuilder criteriaBuilder, String fieldName,
					boolean value) {
				if (!fieldName.isEmpty())
					predicates.add(criteriaBuilder.equal(root.get(fieldName), value));
			}

			// Inclusive lower bound in lexicographic order of lower-cased text, so "b" keeps "b"
			// and "menu" but not "a1".
			private void addFromFilterString(Root<AutoAttendant> root, CriteriaBuilder criteriaBuilder,
					String fieldName, String value) {
				if (!fieldName.isEmpty() && (value != null && !value.isEmpty()))
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)),value.toLowerCase()));
			}

			private void addToFilterString(Root<AutoAttendant> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				if (!fieldName.isEmpty() && (value != null && !value.isEmpty()))
					predicates.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)),value.toLowerCase()));
			}

			// Inclusive numeric lower bound on the column cast to Integer; value 3 keeps 3 and 10.
			private void addFromFilterInteger(Root<AutoAttendant> root, CriteriaBuilder criteriaBuilder,
					String fieldName, Integer value) {
				if (!fieldName.isEmpty() && (value != null))
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
			}

			// Inclusive upper bound on the uncast column.
			private void addToFilterInteger(Root<AutoAttendant> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {
				if (!fieldName.isEmpty() && (value != null))
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
			}

			// Both date helpers take a LocalDateTime, so the bound is compared as a date-time
			// rather than as milliseconds.
			private void addFromFilterDate(Root<AutoAttendant> root, CriteriaBuilder criteriaBuilder, String fieldName,
					LocalDateTime value) {
				if (!fieldName.isEmpty() && (value != null))
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName), value));
			}

			private void addToFilterDate(Root<AutoAttendant> root, CriteriaBuilder criteriaBuilder, String fieldName,
					LocalDateTime value) {
				if (!fieldName.isEmpty() && (value != null))
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
			}

			@Override
			public Predicate toPredicate(Root<AutoAttendant> root, CriteriaQuery<?> query,
					CriteriaBuilder criteriaBuilder) {
				
				// Clearing first keeps an earlier run's predicates out; the isParent restriction
				// is then added on every call, so only rows with isParent true are returned and
				// the final conjunction is never empty.
				predicates.clear();
				// Only Single List 				
				predicates.add(criteriaBuilder.equal(root.get("isParent"), true));

				// The search adds at most one predicate; a sortDataType other than string, integer
				// or boolean, including "long", adds none here.
				if (searchRequestData.search != null && !searchRequestData.search.isEmpty()) {
					if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
						try {
							// A value outside int range, such as "3000000000", or non-digit text
							// throws and is swallowed, so no search predicate is added.
							Integer value = Integer.parseInt(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						} catch (Exception e) {
						}
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("boolean")) {
						try {
							// parseBoolean reads only "true", in any case, as true; other text
							// searches for false.
							Boolean value = Boolean.parseBoolean(searchRequestData.search);
							addFilterBoolean(root, criteriaBuilder, searchRequestData.sortBy, value);
						} catch (Exception e) {
						}
					}
				}

				// Data types are checked with separate ifs, but one filter matches at most one of
				// them and its direction picks at most one bound.
				for (AdvanceFilter filter : searchRequestData.advancedFilters) {
					if (filter.getDataType().equalsIgnoreCase("string")) {
						if (filter.getDirection().equalsIgnoreCase("from"))
							addFromFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());

						if (filter.getDirection().equalsIgnoreCase("to"))
							addToFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
					}

					// As in the search branch, a non-numeric value adds no filter; it is logged
					// and skipped.
					if (filter.getDataType().equalsIgnoreCase("integer")) {
						// The value is parsed only inside the matching direction, so a filter with
						// any other direction never reaches the parser.
						try {
							if (filter.getDirection().equalsIgnoreCase("from"))
								addFromFilterInteger(root, criteriaBuilder, filter.getFieldName(),
										Integer.parseInt(filter.getValue()));

							if (filter.getDirection().equalsIgnoreCase("to"))
								addToFilterInteger(root, criteriaBuilder, filter.getFieldName(),
										Integer.parseInt(filter.getValue()));
						} catch (NumberFormatException e) {
							logger.error("Error while parsing integer {}", filter.getValue(), e);
						}
					}

					if (filter.getDataType().equalsIgnoreCase("date")) {
						if (filter.getDirection().equalsIgnoreCase("from"))
							try {
								// LocalDate.parse expects ISO yyyy-MM-dd; the start of that day is
								// the inclusive lower bound.
								LocalDateTime localDateTime = LocalDate.parse(filter.getValue()).atStartOfDay();
								addFromFilterDate(root, criteriaBuilder, filter.getFieldName(), localDateTime);
							} catch (DateTimeParseException e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}

						if (filter.getDirection().equalsIgnoreCase("to"))
							try {
								// Moving to the next day's midnight makes the inclusive upper
								// bound cover all of the given day: day D gives D+1 at 00:00.
								LocalDateTime localDateTime = LocalDate.parse(filter.getValue()).atStartOfDay()
										.plusDays(1);
								addToFilterDate(root, criteriaBuilder, filter.getFieldName(), localDateTime);
							} catch (DateTimeParseException e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}
					}
				}

				// All collected predicates, isParent included, are ANDed into one.
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}
		};
		return returnValue;
	}

}
