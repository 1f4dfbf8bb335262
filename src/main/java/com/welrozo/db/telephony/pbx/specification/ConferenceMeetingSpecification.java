/*
 * Builds the Spring Data JPA Specification for the ConferenceDetails view: a fixed status
 * restriction, an optional free-text search on the sortBy column, and from/to range filters on
 * string, integer, long and date fields. The anonymous Specification owns a predicate list that
 * its private add methods append to. toPredicate clears the list, adds the status predicate first,
 * then the search and the advanced filters, and ANDs them all. Dates become epoch milliseconds
 * through SimpleDateFormat and reuse the long range helpers, so date fields are compared as
 * numbers.
 */
package com.welrozo.db.telephony.pbx.specification;

import com.welrozo.db.telephony.pbx.entity.view.ConferenceDetails;
import com.welrozo.model.AdvanceFilter;
import com.welrozo.model.SearchRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.data.jpa.domain.Specification;

public class ConferenceMeetingSpecification {

	/**
	 * Used only to report advanced-filter values that fail to parse; failed search parsing is not
	 * logged.
	 */
	private static final Logger logger = LogManager.getLogger(ConferenceMeetingSpecification.class);

	private ConferenceMeetingSpecification() {

	}

	/**
	 * Returns a new Specification each call, which reads searchRequestData only when toPredicate
	 * runs.
	 */
	public static  Specification<ConferenceDetails> generateFilters(SearchRequest searchRequestData) {

		Specification<ConferenceDetails> returnValue = new Specification<ConferenceDetails>() {

			// Shared across toPredicate calls on this instance and cleared at the start of each,
			// so reuse does not repeat predicates, including the status filter.
			final List<Predicate> predicates = new ArrayList<>();

			private void addFilter(Root<ConferenceDetails> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {

				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					// Case-insensitive substring match: "Ab" becomes "%ab%".
					predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)),
							"%" + value.toLowerCase() + "%"));
				}
			}

			private void addFilter(Root<ConferenceDetails> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {

				if (!fieldName.isEmpty() && value != null) {
					// The column is cast to text and matched as a substring, so 7 matches 7, 17
					// and 70.
					predicates.add(criteriaBuilder.like(
							root.get(fieldName).as(String.class), "%" + value + "%"));
				}
			}

			private void addFilter(Root<ConferenceDetails> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Long value) {

				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.like(
							root.get(fieldName).as(String.class), "%" + value + "%"));
				}
			}

			private void addFilterBoolean(Root<ConferenceDetails> root, CriteriaBuilder criteriaBuilder,
					String fieldName, boolean value) {

				if (!fieldName.isEmpty()) {
					predicates.add(criteriaBuilder.equal(root.get(fieldName), value));
				}
			}

			private void addFromFilterString(Root<ConferenceDetails> root, CriteriaBuilder criteriaBuilder,
					String fieldName, String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					// Both the column and the bound value are lower-cased.
					predicates
							.add(criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
				}
			}

			private void addToFilterString(Root<ConferenceDetails> root, CriteriaBuilder criteriaBuilder,
					String fieldName, String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					// Inclusive text bound compared lexicographically: "m" keeps "lemon" but drops
					// "mango".
					predicates.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
				}
			}

			private void addFromFilterLong(Root<ConferenceDetails> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Long value) {
				if (!fieldName.isEmpty() && value != null) {
					// Reads the column as Long; date "from" filters also land here, with the
					// millis of local midnight on the start day.
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Long.class), value));
				}
			}

			private void addToFilterLong(Root<ConferenceDetails> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Long value) {
				if (!fieldName.isEmpty() && value != null) {
					// Also serves date "to" filters, which pass the millis of the midnight after
					// the end day.
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
				}
			}

			private void addFromFilterInteger(Root<ConferenceDetails> root, CriteriaBuilder criteriaBuilder,
					String fieldName, Integer value) {
				if (!fieldName.isEmpty() && value != null) {
					// Inclusive lower bound on the column read as Integer: from 3 keeps 3 and
					// above.
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(
							root.get(fieldName).as(Integer.class), value));
				}
			}

			private void addToFilterInteger(Root<ConferenceDetails> root, CriteriaBuilder criteriaBuilder,
					String fieldName, Integer value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
				}
			}

			@Override
			public Predicate toPredicate(Root<ConferenceDetails> root, CriteriaQuery<?> query,
					CriteriaBuilder criteriaBuilder) {

				// The status predicate becomes the first entry after the clear; upper() on the
				// column lets lower-case r or n match too, and it applies even when the request
				// has no search and no filters.
				predicates.clear();
				// only meetings with status R or N
				predicates.add(criteriaBuilder.or(
						criteriaBuilder.equal(criteriaBuilder.upper(root.get("status")), "R"),
						criteriaBuilder.equal(criteriaBuilder.upper(root.get("status")), "N")));

				// The search term filters only the sortBy column; an unrecognised sortDataType
				// adds nothing beyond the status predicate.
				if (searchRequestData.search != null && !searchRequestData.search.isEmpty()) {
					if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					}
					else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
						try {
							// Non-numeric or out-of-range text throws and is swallowed without
							// logging, so only the search is dropped.
							Integer value = Integer.parseInt(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						} catch (Exception e) {
							//do nothing
						}
					}
					else if (searchRequestData.sortDataType.equalsIgnoreCase("long")) {
						try {
							Long value = Long.parseLong(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						} catch (Exception e) {
							//do nothing
						}
					}
					else if (searchRequestData.sortDataType.equalsIgnoreCase("boolean")) {
						// parseBoolean gives true only for "true" in any case, so any other text
						// filters for false.
						addFilterBoolean(root, criteriaBuilder, searchRequestData.sortBy,
								Boolean.parseBoolean(searchRequestData.search));
					}
				}

				// Filters are independent, and unknown types or directions are skipped; "from" and
				// "to" entries on one field combine into an inclusive range.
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
						// Parsing happens inside the try blocks below, so non-numeric text is
						// logged and the bound is skipped.
						if (filter.getDirection().equalsIgnoreCase("from")) {
							try {
								// A value such as "abc", or one beyond int range, throws
								// NumberFormatException, which is logged; the query then runs
								// without this bound.
								addFromFilterInteger(root, criteriaBuilder, filter.getFieldName(), Integer.parseInt(filter.getValue()));
							} catch (Exception e) {
								logger.error("Error while parsing data {}", filter.getValue(), e);
							}
						}
						if (filter.getDirection().equalsIgnoreCase("to")) {
							try {
								addToFilterInteger(root, criteriaBuilder, filter.getFieldName(), Integer.parseInt(filter.getValue()));
							} catch (Exception e) {
								logger.error("Error while parsing data {}", filter.getValue(), e);
							}
						}
					}
					if (filter.getDataType().equalsIgnoreCase("long")) {
						// Same as the integer case: a bad long value is logged and the bound is
						// skipped.
						if (filter.getDirection().equalsIgnoreCase("from")) {
							try {
								addFromFilterLong(root, criteriaBuilder, filter.getFieldName(), Long.parseLong(filter.getValue()));
							} catch (Exception e) {
								logger.error("Error while parsing data {}", filter.getValue(), e);
							}
						}
						if (filter.getDirection().equalsIgnoreCase("to")) {
							try {
								addToFilterLong(root, criteriaBuilder, filter.getFieldName(), Long.parseLong(filter.getValue()));
							} catch (Exception e) {
								logger.error("Error while parsing data {}", filter.getValue(), e);
							}
						}
					}
					if (filter.getDataType().equalsIgnoreCase("date")) {

						if (filter.getDirection().equalsIgnoreCase("from")) {
							try {
								// SimpleDateFormat parses in the JVM default time zone, so getTime
								// gives local midnight in epoch millis. Parsing is lenient by
								// default, so a month of 13 rolls into the next year instead of
								// failing.
								Date date = new SimpleDateFormat("yyyy-MM-dd").parse(filter.getValue());
								addFromFilterLong(root, criteriaBuilder, filter.getFieldName(), date.getTime());
							} catch (ParseException e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}
						if (filter.getDirection().equalsIgnoreCase("to")) {
							try {
								// epoch millis of the following day, so the whole end day is included
								Date date = new SimpleDateFormat("yyyy-MM-dd").parse(filter.getValue());
								// 86400000 is 24 × 60 × 60 × 1000, the millis in one day, so the
								// bound moves from local midnight of the end day to the midnight
								// that follows.
								addToFilterLong(root, criteriaBuilder, filter.getFieldName(), date.getTime() + 86400000);
							} catch (ParseException e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}
					}
				}
				// The array always holds at least the status predicate, so even an empty request
				// returns only rows with status R or N.
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}
		};
		return returnValue;
	}

}
