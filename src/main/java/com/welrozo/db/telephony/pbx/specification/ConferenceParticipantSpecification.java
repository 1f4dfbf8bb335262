/*
 * Builds a Spring Data JPA Specification for ConferenceParticipant rows from a SearchRequest: an
 * optional free-text search on the sortBy column plus from/to range filters on string and integer
 * fields. The helpers on the anonymous Specification append to a shared predicate list.
 * toPredicate clears the list, refills it from the request and ANDs the predicates into one.
 * Filters with any other dataType, including date, add nothing.
 */
package com.welrozo.db.telephony.pbx.specification;

import com.welrozo.db.telephony.pbx.entity.ConferenceParticipant;
import com.welrozo.model.AdvanceFilter;
import com.welrozo.model.SearchRequest;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.data.jpa.domain.Specification;

public class ConferenceParticipantSpecification {

	/**
	 * Reports only integer advanced-filter values that fail to parse.
	 */
	private static final Logger logger = LogManager.getLogger(ConferenceParticipantSpecification.class);

	private ConferenceParticipantSpecification() {

	}

	/**
	 * Returns a new Specification per call; the request fields are read when toPredicate runs.
	 */
	public static  Specification<ConferenceParticipant> generateFilters(SearchRequest searchRequestData) {

		Specification<ConferenceParticipant> returnValue = new Specification<ConferenceParticipant>() {

			// Kept per Specification instance and cleared at the start of each toPredicate call,
			// so calling it twice on one instance does not duplicate predicates.
			final List<Predicate> predicates = new ArrayList<>();

			private void addFilter(Root<ConferenceParticipant> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {

				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					// Case-insensitive substring match: "Ab" becomes "%ab%".
					predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)),
							"%" + value.toLowerCase() + "%"));
				}
			}

			private void addFilter(Root<ConferenceParticipant> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {

				if (!fieldName.isEmpty() && value != null) {
					// The column is cast to text for a substring match, so 5 matches 5, 15 and 50.
					predicates.add(criteriaBuilder.like(
							root.get(fieldName).as(String.class), "%" + value + "%"));
				}
			}

			private void addFilter(Root<ConferenceParticipant> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Long value) {

				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.like(
							root.get(fieldName).as(String.class), "%" + value + "%"));
				}
			}

			private void addFilterBoolean(Root<ConferenceParticipant> root, CriteriaBuilder criteriaBuilder,
					String fieldName, boolean value) {

				// Equality with the parsed boolean; there is no empty check because the value is a
				// primitive.
				if (!fieldName.isEmpty()) {
					predicates.add(criteriaBuilder.equal(root.get(fieldName), value));
				}
			}

			private void addFromFilterString(Root<ConferenceParticipant> root, CriteriaBuilder criteriaBuilder,
					String fieldName, String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					// The column and the bound are both lower-cased, so mixed-case bounds compare
					// case-insensitively.
					predicates
							.add(criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
				}
			}

			private void addToFilterString(Root<ConferenceParticipant> root, CriteriaBuilder criteriaBuilder,
					String fieldName, String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					// Inclusive text bound compared lexicographically: "m" keeps "lemon" but drops
					// "mango".
					predicates.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
				}
			}

			private void addFromFilterNumber(Root<ConferenceParticipant> root, CriteriaBuilder criteriaBuilder,
					String fieldName, Integer value) {
				if (!fieldName.isEmpty() && value != null) {
					// Inclusive lower bound on the column read as Integer: from 2 keeps 2 and
					// above.
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
				}
			}

			private void addToFilterNumber(Root<ConferenceParticipant> root, CriteriaBuilder criteriaBuilder,
					String fieldName, Integer value) {
				if (!fieldName.isEmpty() && value != null) {
					// Inclusive upper bound; together with a from bound, from 2 to 5 keeps 2
					// through 5.
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
				}
			}

			@Override
			public Predicate toPredicate(Root<ConferenceParticipant> root, CriteriaQuery<?> query,
					CriteriaBuilder criteriaBuilder) {

				// This specification has no fixed predicate, so an empty request leaves the list
				// empty.
				predicates.clear();
				// The search term applies only to the sortBy column; an unrecognised sortDataType
				// adds nothing.
				if (searchRequestData.search != null && !searchRequestData.search.isEmpty()) {
					if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					}
					else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
						try {
							// Non-numeric or out-of-range text is swallowed without logging, and
							// the query runs without the search.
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
						// Only "true" in any case parses as true; any other text filters for
						// false.
						addFilterBoolean(root, criteriaBuilder, searchRequestData.sortBy,
								Boolean.parseBoolean(searchRequestData.search));
					}
				}

				// Each filter is applied independently; an unknown direction adds nothing.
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
						// One try covers both directions. A direction can equal at most one of
						// "from" or "to", so each filter parses at most once. Integer.parseInt
						// also throws NumberFormatException for a null value, so a missing value
						// is logged too.
						try {
							if (filter.getDirection().equalsIgnoreCase("from")) {
								// A non-numeric value is caught below, logged, and the bound is
								// skipped, so the query still runs.
								addFromFilterNumber(root, criteriaBuilder, filter.getFieldName(),
										Integer.parseInt(filter.getValue()));
							}
							if (filter.getDirection().equalsIgnoreCase("to")) {
								addToFilterNumber(root, criteriaBuilder, filter.getFieldName(),
										Integer.parseInt(filter.getValue()));
							}
						} catch (NumberFormatException e) {
							logger.error("Error while parsing integer {}", filter.getValue(), e);
						}
					}
				}
				// and() over an empty array is always true, so with no search and no filters every
				// participant row matches.
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}
		};
		return returnValue;
	}

}
