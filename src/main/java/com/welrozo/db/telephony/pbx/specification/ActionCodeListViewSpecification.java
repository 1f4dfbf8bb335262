/*
 * Turns a SearchRequest into a JPA Specification for ActionCodeListView queries. The returned
 * Specification reads the request each time toPredicate runs: it empties the shared predicate
 * list, adds an optional free-text match on the sortBy column, then adds one inclusive bound per
 * advanced filter, and joins the result with AND. Each private helper appends at most one
 * predicate, and unusable input such as blank values or unparseable numbers and dates adds nothing
 * rather than failing the query.
 */
package com.welrozo.db.telephony.pbx.specification;

import com.welrozo.db.telephony.pbx.entity.view.ActionCodeListView;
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

public class ActionCodeListViewSpecification {
	private static final Logger logger = LogManager.getLogger(ActionCodeListViewSpecification.class);

	private ActionCodeListViewSpecification() {
		
	}
	
	/**
	 * The Specification keeps a reference to searchRequestData and reads it only inside
	 * toPredicate, so the request and its advancedFilters list must be non-null when the query
	 * runs.
	 */
	public static Specification<ActionCodeListView> generateFilters(SearchRequest searchRequestData){
		Specification<ActionCodeListView> returnValue = new Specification<ActionCodeListView>() {

			// This list lives on the Specification instance. Paged queries call toPredicate twice,
			// once for the count and once for the rows, so each call clears it before building.
			final List<Predicate> predicates = new ArrayList<Predicate>();

			private void addFilter(Root<ActionCodeListView> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				// Case-insensitive substring match: the value "Ab" becomes the pattern "%ab%"
				// against the lowercased column, so "xABy" matches; fieldName must be non-null.
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)),
							"%" + value.toLowerCase() + "%"));
				}
			}

			@SuppressWarnings("unused")
			private void addFilter(Root<ActionCodeListView> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {
				// The column is cast to text and matched as a substring, so 12 matches 12, 120 and
				// 312.
				if (!fieldName.isEmpty() && value != null) {
					predicates
							.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
				}
			}

			@SuppressWarnings("unused")
			private void addFromFilterNumber(Root<ActionCodeListView> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {
				if (!fieldName.isEmpty() && value != null) {
					// Inclusive lower bound on the column cast to Integer; with the to-helper
					// below, a from of 5 and a to of 9 keep 5 through 9.
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
				}
			}

			@SuppressWarnings("unused")
			private void addToFilterNumber(Root<ActionCodeListView> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
				}
			}

			@SuppressWarnings("unused")
			private void addFromFilterString(Root<ActionCodeListView> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					// Both the column and the bound are lowercased, so the range ignores case.
					predicates.add(criteriaBuilder
							.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
				}
			}

			@SuppressWarnings("unused")
			private void addToFilterString(Root<ActionCodeListView> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				// Bounds compare lowercased text lexicographically: with from "b" and to "d", "c"
				// is kept but "delta" is dropped because it sorts after "d".
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(
							criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
				}
			}

			@SuppressWarnings("unused")
			private void addFromFilterDate(Root<ActionCodeListView> root, CriteriaBuilder criteriaBuilder, String fieldName,
					LocalDateTime value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName), value));
				}
			}

			@SuppressWarnings("unused")
			private void addToFilterDate(Root<ActionCodeListView> root, CriteriaBuilder criteriaBuilder, String fieldName,
					LocalDateTime value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
				}
			}

			@Override
			public Predicate toPredicate(Root<ActionCodeListView> root, CriteriaQuery<?> query, CriteriaBuilder criteriaBuilder) {
				predicates.clear();
				// sortDataType is read only when search is non-empty and sortBy is set, and must
				// then be non-null; any type other than string, integer or datetime adds no search
				// predicate.
				if (searchRequestData.search != null && !searchRequestData.search.isEmpty() && searchRequestData.sortBy != null) {
					// Free-text search runs against the sort column, so without a sortBy it is
					// skipped, and the column's type decides how the text is matched.
					if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
						try {
							// "42" parses and becomes a text match on the column; "4x" or a number
							// beyond the int range throws, is logged, and only the search is
							// dropped.
							Integer value = Integer.parseInt(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						} catch (Exception E) {
							logger.error("Error while parsing integer", E);
						}
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("datetime")) {
						// A datetime search reuses the string helper, so the text matches as a
						// substring of the lowercased column value.
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);

					}

				}
				// Filters are handled one by one and their predicates accumulate; dataType and
				// direction must be non-null, and other types or directions are ignored.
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
								// As in the search path, a non-numeric value is logged and the bound
								// is skipped.
								addFromFilterNumber(root, criteriaBuilder, filter.getFieldName(),
										Integer.parseInt(filter.getValue()));
							}
							// A filter has one direction, so at most one of these branches runs.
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
								// LocalDateTime.parse needs ISO local date-time text with both
								// date and time; date-only text throws and the bound is skipped.
								LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue());
								addFromFilterDate(root, criteriaBuilder, filter.getFieldName(), localDateTime);
							} catch (DateTimeParseException e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}
						if (filter.getDirection().equalsIgnoreCase("to")) {
							try {
								// The upper bound moves one minute later, so a to-value ending at
								// 10:30 becomes 10:31 and rows anywhere in the 10:30 minute stay
								// in.
								LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue()).plusMinutes(1);
								addToFilterDate(root, criteriaBuilder, filter.getFieldName(), localDateTime);
							} catch (DateTimeParseException e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}
					}
				}
				// With no predicates, criteriaBuilder.and returns an always-true conjunction, so
				// the query runs unfiltered.
				return criteriaBuilder.and(predicates.toArray((new Predicate[predicates.size()])));
			}
		};
		return returnValue;
	}
}
