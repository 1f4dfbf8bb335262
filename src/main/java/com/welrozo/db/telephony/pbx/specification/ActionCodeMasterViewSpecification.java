/*
 * Builds a JPA Specification for ActionCodeMasterView from a SearchRequest. When the query runs,
 * toPredicate rebuilds the predicate list from scratch: an optional search term matched against
 * the sortBy column, then an inclusive lower or upper bound for each advanced filter, all combined
 * with AND. The private helpers share that list and each adds at most one predicate, skipping
 * empty values, while numbers and dates that fail to parse are logged and left out so the
 * remaining criteria still apply.
 */
package com.welrozo.db.telephony.pbx.specification;

import com.welrozo.db.telephony.pbx.entity.view.ActionCodeMasterView;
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

public class ActionCodeMasterViewSpecification {
	private static final Logger logger = LogManager.getLogger(ActionCodeMasterViewSpecification.class);

	/**
	 * Private so the type is reached only through its static factory.
	 */
	private ActionCodeMasterViewSpecification() {
		
	}
	
	/**
	 * Nothing is evaluated here; the anonymous Specification reads searchRequestData later, so the
	 * request and its advancedFilters must be non-null when toPredicate is called.
	 */
	public static Specification<ActionCodeMasterView> generateFilters(SearchRequest searchRequestData){
		Specification<ActionCodeMasterView> returnValue = new Specification<ActionCodeMasterView>() {

			// This list is an instance field that each toPredicate call clears and then appends to.
			final List<Predicate> predicates = new ArrayList<Predicate>();

			private void addFilter(Root<ActionCodeMasterView> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				// A non-empty value is lowercased and wrapped in wildcards, so "Fw" becomes "%fw%"
				// and matches "AutoFW" in the lowercased column; fieldName must be non-null.
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)),
							"%" + value.toLowerCase() + "%"));
				}
			}

			@SuppressWarnings("unused")
			private void addFilter(Root<ActionCodeMasterView> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {
				// Numeric search works on the column's text form, so 7 matches 7, 17 and 705
				// rather than only 7.
				if (!fieldName.isEmpty() && value != null) {
					predicates
							.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
				}
			}

			@SuppressWarnings("unused")
			private void addFromFilterNumber(Root<ActionCodeMasterView> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
				}
			}

			@SuppressWarnings("unused")
			private void addToFilterNumber(Root<ActionCodeMasterView> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {
				if (!fieldName.isEmpty() && value != null) {
					// Inclusive upper bound on the column cast to Integer; a to of 100 keeps 100
					// itself.
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
				}
			}

			@SuppressWarnings("unused")
			private void addFromFilterString(Root<ActionCodeMasterView> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					// Both the column and the bound are lowercased, so the range ignores case.
					predicates.add(criteriaBuilder
							.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
				}
			}

			@SuppressWarnings("unused")
			private void addToFilterString(Root<ActionCodeMasterView> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				// Lowercased lexicographic comparison: a to of "m" keeps "Apple" and "m" but drops
				// "mango", which sorts after "m".
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(
							criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
				}
			}

			@SuppressWarnings("unused")
			private void addFromFilterDate(Root<ActionCodeMasterView> root, CriteriaBuilder criteriaBuilder, String fieldName,
					LocalDateTime value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName), value));
				}
			}

			@SuppressWarnings("unused")
			private void addToFilterDate(Root<ActionCodeMasterView> root, CriteriaBuilder criteriaBuilder, String fieldName,
					LocalDateTime value) {
				// Inclusive upper bound compared directly against the raw column with no casting.
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
				}
			}

			@Override
			public Predicate toPredicate(Root<ActionCodeMasterView> root, CriteriaQuery<?> query, CriteriaBuilder criteriaBuilder) {
				predicates.clear();
				// sortDataType is consulted only when search is non-empty and sortBy is set, and
				// then must be non-null; an unrecognised type yields no search predicate.
				if (searchRequestData.search != null && !searchRequestData.search.isEmpty() && searchRequestData.sortBy != null) {
					// Search is applied to the sort column, so it is skipped without a sortBy, and
					// interpreted by that column's declared type.
					if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
						try {
							// "25" parses to 25 and becomes a text match; "2.5", "abc" or a value
							// past the int range throws, is logged, and the query proceeds without
							// a search predicate.
							Integer value = Integer.parseInt(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						} catch (Exception E) {
							logger.error("Error while parsing integer", E);
						}
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("datetime")) {
						// A datetime search goes through the string helper, matching the text
						// inside the lowercased column value.
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);

					}

				}
				// Each filter contributes its own bound, and bounds accumulate; dataType and
				// direction must be non-null, and unrecognised types or directions add nothing.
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
								// A non-numeric value is logged and the bound is skipped, so
								// the rest of the query still applies.
								addFromFilterNumber(root, criteriaBuilder, filter.getFieldName(),
										Integer.parseInt(filter.getValue()));
							}
							// Since a filter carries one direction, only one of the two parses
							// runs for it.
							if (filter.getDirection().equalsIgnoreCase("to")) {
								addToFilterNumber(root, criteriaBuilder, filter.getFieldName(),
										Integer.parseInt(filter.getValue()));
							}
						} catch (NumberFormatException e) {
							logger.error("Error while parsing integer {}", filter.getValue(), e);
						}
					}

					if (filter.getDataType().equalsIgnoreCase("date")) {
						if (filter.getDirection().equalsIgnoreCase("from")) {
							try {
								// The value must be ISO local date-time text with a time part; a
								// date-only value throws and no lower bound is added.
								LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue());
								addFromFilterDate(root, criteriaBuilder, filter.getFieldName(), localDateTime);
							} catch (DateTimeParseException e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}
						if (filter.getDirection().equalsIgnoreCase("to")) {
							try {
								// One minute is added to the upper bound, so a to-value of 08:15
								// becomes 08:16 and rows in the 08:15 minute are included.
								LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue()).plusMinutes(1);
								addToFilterDate(root, criteriaBuilder, filter.getFieldName(), localDateTime);
							} catch (DateTimeParseException e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}
					}
				}
				// An empty list makes criteriaBuilder.and return an always-true conjunction,
				// leaving the query unfiltered.
				return criteriaBuilder.and(predicates.toArray((new Predicate[predicates.size()])));
			}
		};
		return returnValue;
	}
}
