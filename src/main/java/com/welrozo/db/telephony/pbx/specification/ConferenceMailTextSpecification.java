/*
 * Builds a Spring Data JPA Specification for ConferenceMailText from a SearchRequest. It combines
 * one free-text search on the sortBy column, typed by sortDataType, with any number of from/to
 * range filters on string or date fields. The private add methods each append at most one
 * predicate to the list held by the anonymous Specification. toPredicate clears that list, fills
 * it from the request and ANDs the result. The request is read only when toPredicate runs, and
 * search text or dates that fail to parse add no predicate.
 */
package com.welrozo.db.telephony.pbx.specification;

import com.welrozo.db.telephony.pbx.entity.ConferenceMailText;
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

public class ConferenceMailTextSpecification {

	private static final Logger logger = LogManager.getLogger(ConferenceMailTextSpecification.class);

	/**
	 * Private so the class serves only as a holder for the static factory.
	 */
	private ConferenceMailTextSpecification() {

	}

	/**
	 * Each call returns a new Specification that keeps a reference to searchRequestData rather
	 * than a snapshot of its values.
	 */
	public static Specification<ConferenceMailText> generateFilters(SearchRequest searchRequestData) {

		Specification<ConferenceMailText> returnValue = new Specification<ConferenceMailText>() {

			// The list lives in the Specification instance, not in toPredicate, and is cleared at
			// the start of each toPredicate call, so a second call on the same instance (for
			// example a count query) builds its predicates afresh.
			final List<Predicate> predicates = new ArrayList<>();

			private void addFilter(Root<ConferenceMailText> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {

				// Case-insensitive substring match: a search of "Ab" becomes the pattern "%ab%",
				// so a column value "LAB report" matches.
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)),
							"%" + value.toLowerCase() + "%"));
				}
			}

			private void addFilter(Root<ConferenceMailText> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {

				if (!fieldName.isEmpty() && value != null) {
					// The column is cast to text and matched as a substring, so a search of 42
					// matches 42, 142 and 420, not only equality.
					predicates.add(criteriaBuilder.like(
							root.get(fieldName).as(String.class), "%" + value + "%"));
				}
			}

			private void addFilter(Root<ConferenceMailText> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Long value) {

				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.like(
							root.get(fieldName).as(String.class), "%" + value + "%"));
				}
			}

			private void addFilterBoolean(Root<ConferenceMailText> root, CriteriaBuilder criteriaBuilder,
					String fieldName, boolean value) {

				// No value check is needed because the caller has already turned the text into a
				// primitive boolean.
				if (!fieldName.isEmpty()) {
					predicates.add(criteriaBuilder.equal(root.get(fieldName), value));
				}
			}

			private void addFromFilterString(Root<ConferenceMailText> root, CriteriaBuilder criteriaBuilder,
					String filedName, String value) {
				if (!filedName.isEmpty() && value != null && !value.isEmpty()) {
					// The bound is lower-cased like the column, so an upper-case bound compares
					// case-insensitively.
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(filedName)), value.toLowerCase()));
				}
			}

			private void addToFilterString(Root<ConferenceMailText> root, CriteriaBuilder criteriaBuilder,
					String filedName, String value) {
				if (!filedName.isEmpty() && value != null && !value.isEmpty()) {
					// Inclusive upper bound compared as text: a bound of "m" keeps "lemon" and "m"
					// but drops "mango", because "mango" sorts after "m".
					predicates.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(filedName)), value.toLowerCase()));
				}
			}

			private void addFromFilterDate(Root<ConferenceMailText> root, CriteriaBuilder criteriaBuilder, String fieldName,
					LocalDateTime value) {
				if (!fieldName.isEmpty() && value != null) {
					// The column is compared directly with a LocalDateTime, so the named field
					// must be a date-time attribute.
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName), value));
				}
			}

			private void addToFilterDate(Root<ConferenceMailText> root, CriteriaBuilder criteriaBuilder, String fieldName,
					LocalDateTime value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
				}
			}

			@Override
			public Predicate toPredicate(Root<ConferenceMailText> root, CriteriaQuery<?> query,
					CriteriaBuilder criteriaBuilder) {

				predicates.clear();
				// The search term filters only the sortBy column; a sortDataType other than the
				// four handled here adds nothing.
				if (searchRequestData.search != null && !searchRequestData.search.isEmpty()) {
					if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					}

					else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
						try {
							// Text such as "12a", or a number beyond int range, throws and is
							// swallowed, so the search is dropped while the other filters still
							// apply.
							Integer value = Integer.parseInt(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						} catch (Exception e) {
							// do nothing
						}
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("long")) {
						try {
							Long value = Long.parseLong(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						} catch (Exception e) {
							// do nothing
						}
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("boolean")) {
						// parseBoolean gives true only for "true" in any case, so a search of
						// "yes" filters for false.
						addFilterBoolean(root, criteriaBuilder, searchRequestData.sortBy,
								Boolean.parseBoolean(searchRequestData.search));
					}
				}

				// Each filter is handled on its own, and an unknown dataType or direction
				// contributes nothing; separate "from" and "to" entries on one field together form
				// a range.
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
								// LocalDate.parse expects the ISO yyyy-MM-dd form, and midnight
								// makes the lower bound include the whole start day.
								LocalDateTime localDateTime = LocalDate.parse(filter.getValue()).atStartOfDay();
								addFromFilterDate(root, criteriaBuilder, filter.getFieldName(), localDateTime);
							} catch (DateTimeParseException e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}
						if (filter.getDirection().equalsIgnoreCase("to")) {
							try {
								// start of the following day, so the whole end day is included
								LocalDateTime localDateTime = LocalDate.parse(filter.getValue()).atStartOfDay().plusDays(1);
								addToFilterDate(root, criteriaBuilder, filter.getFieldName(), localDateTime);
							} catch (DateTimeParseException e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}
					}
				}
				// With no predicates, and() of an empty array is an always-true conjunction, so
				// every row is returned.
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}
		};
		return returnValue;
	}

}
