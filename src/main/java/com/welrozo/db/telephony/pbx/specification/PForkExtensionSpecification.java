/*
 * Builds a JPA Criteria Specification that filters PForkExtension rows from a SearchRequest.
 * generateFilters wraps the request in an anonymous Specification and evaluates nothing itself.
 * When the query runs, toPredicate clears the shared predicates list and adds at most one
 * quick-search predicate on the sortBy column. It then adds at most one bound per advanced filter
 * through the add helpers, and ANDs everything together. Each helper appends to the same list and
 * does nothing when the field name is empty or the value is missing. Numbers, dates or times that
 * fail to parse are logged and skipped, so the query still runs without them.
 */
package com.welrozo.db.telephony.pbx.specification;

import com.welrozo.db.telephony.pbx.entity.PForkExtension;
import com.welrozo.model.AdvanceFilter;
import com.welrozo.model.SearchRequest;

import java.time.LocalDate;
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

public class PForkExtensionSpecification {
	/**
	 * Used only to log values that fail to parse. The query still runs without the predicate that
	 * value would have added.
	 */
	private static final Logger logger = LogManager.getLogger(PForkExtensionSpecification.class);

	/**
	 * The request's fields are read each time toPredicate runs, not here, so the returned
	 * Specification reflects the request as it is when the query executes.
	 */
	public static Specification<PForkExtension> generateFilters(SearchRequest searchRequestData) {

		Specification<PForkExtension> returnValue = new Specification<PForkExtension>() {
			// Predicates collect on the Specification instance itself, and toPredicate clears them
			// first, so calling it a second time does not repeat the filters.
			final List<Predicate> predicates = new ArrayList<>();

			// Case-insensitive contains match: the column and the value are both lowered, and the
			// value is wrapped in %. So "Ab" becomes "%ab%" and matches "xABy". A null or empty
			// value adds nothing.
			private void addFilter(Root<PForkExtension> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				if (!fieldName.isEmpty()) {
					if (value != null && !value.isEmpty()) {
						predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)),
								"%" + value.toLowerCase() + "%"));
					}
				}
			}

			// Contains match on a number, made by casting the column to text. So 12 becomes "%12%"
			// and matches 12, 312 and 1200.
			private void addFilter(Root<PForkExtension> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {
				if (!fieldName.isEmpty()) {
					if (value != null) {
						predicates.add(criteriaBuilder
								.like(root.get(fieldName).as(String.class), "%" + value.toString() + "%"));
					}
				}
			}

			// Inclusive lower bound on the column cast to Integer. Paired with addToFilterNumber,
			// from 10 and to 20 keep 10 through 20.
			private void addFromFilterNumber(Root<PForkExtension> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {
				if (!fieldName.isEmpty()) {
					if (value != null) {
						predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
					}
				}
			}

			private void addToFilterNumber(Root<PForkExtension> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {
				if (!fieldName.isEmpty()) {
					if (value != null) {
						predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
					}
				}
			}

			// Inclusive lexicographic lower bound on the lowered column. With from "b" and to "d",
			// "c" and "d" match, while "dz" does not because it sorts after "d".
			private void addFromFilterString(Root<PForkExtension> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				if (!fieldName.isEmpty()) {
					if (value != null && !value.isEmpty()) {
						predicates.add(criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
					}
				}
			}

			private void addToFilterString(Root<PForkExtension> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				if (!fieldName.isEmpty()) {
					if (value != null && !value.isEmpty()) {
						predicates.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
					}
				}
			}
			
			// Inclusive lower date bound, compared with the column as mapped and not cast, unlike
			// the number bounds.
			private void addFromFilterDate(Root<PForkExtension> root, CriteriaBuilder criteriaBuilder, String fieldName,
					LocalDate value) {
				if (!fieldName.isEmpty()) {
					if (value != null) {
						predicates.add(criteriaBuilder
								.greaterThanOrEqualTo(root.get(fieldName), value));
					}
				}
			}

			private void addToFilterDate(Root<PForkExtension> root, CriteriaBuilder criteriaBuilder, String fieldName,
					LocalDate value) {
				if (!fieldName.isEmpty()) {
					if (value != null) {
						predicates.add(
								criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
					}
				}
			}
			
			// Inclusive lower time bound on the column as mapped; the matching upper bound is
			// addToFilterTime.
			private void addFromFilterTime(Root<PForkExtension> root, CriteriaBuilder criteriaBuilder, String fieldName,
					LocalTime value) {
				if (!fieldName.isEmpty()) {
					if (value != null) {
						predicates.add(criteriaBuilder
								.greaterThanOrEqualTo(root.get(fieldName), value));
					}
				}
			}

			private void addToFilterTime(Root<PForkExtension> root, CriteriaBuilder criteriaBuilder, String fieldName,
					LocalTime value) {
				if (!fieldName.isEmpty()) {
					if (value != null) {
						predicates.add(
								criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
					}
				}
			}

			@Override
			public Predicate toPredicate(Root<PForkExtension> root, CriteriaQuery<?> query,
					CriteriaBuilder criteriaBuilder) {
				predicates.clear();
				// The quick search runs only when the search text is non-empty and sortBy is
				// non-null. sortBy is also the column that gets matched, and sortDataType chooses
				// how the search text is read. Any other data type adds nothing.
				if (searchRequestData.search != null && !searchRequestData.search.isEmpty() && searchRequestData.sortBy != null) {
					if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
						try {
							// Text such as "12a", or a number outside int range such as
							// "3000000000", throws here. The error is logged and the quick search
							// adds no predicate.
							Integer value = Integer.parseInt(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						}catch (Exception E) {
							logger.error("Error while parsing integer", E);
						}
						
					}else if (searchRequestData.sortDataType.equalsIgnoreCase("datetime")) {
						// "datetime" is matched as text, using the same lowered contains pattern
						// as "string".
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					}
				}

				// Each filter adds a predicate chosen by its dataType and direction. Directions
				// other than "from" or "to", and data types other than the four handled below, add
				// nothing. All bounds combine with the quick search by AND.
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
								// An unparsable value here is logged and the bound is skipped, as in
								// the date and time branches.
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
					
					if (filter.getDataType().equalsIgnoreCase("date")) {
						if (filter.getDirection().equalsIgnoreCase("from")) {
							try {
								// LocalDate.parse accepts the ISO form yyyy-MM-dd. Any other text
								// is logged and this bound is skipped.
								LocalDate localDate = LocalDate.parse(filter.getValue());
								addFromFilterDate(root, criteriaBuilder, filter.getFieldName(),
										localDate);
							}catch (DateTimeParseException e) {
								logger.error("Error while parsing date {}",filter.getValue(), e);
							}
						}

						if (filter.getDirection().equalsIgnoreCase("to")) {
							try {
								LocalDate localDate = LocalDate.parse(filter.getValue());
								addToFilterDate(root, criteriaBuilder, filter.getFieldName(), localDate);
							}catch (DateTimeParseException e) {
								logger.error("Error while parsing date {}",filter.getValue(), e);
							}
						}
					}
					if (filter.getDataType().equalsIgnoreCase("time")) {
						if (filter.getDirection().equalsIgnoreCase("from")) {
							try {	
								// LocalTime.parse accepts ISO forms such as 08:30 or 08:30:15.
								// Other text is logged and this bound is skipped.
								LocalTime localTime = LocalTime.parse(filter.getValue());
								addFromFilterTime(root, criteriaBuilder, filter.getFieldName(),
										localTime);
							}catch (DateTimeParseException e) {
								logger.error("Error while parsing date {}",filter.getValue(), e);
							}
						}

						if (filter.getDirection().equalsIgnoreCase("to")) {
							try {
								LocalTime localTime = LocalTime.parse(filter.getValue());
								addToFilterTime(root, criteriaBuilder, filter.getFieldName(),
										localTime);
							}catch (DateTimeParseException e) {
								logger.error("Error while parsing date {}",filter.getValue(), e);
							}
						}
					}
				}
				// An empty list gives and() with no arguments, which is a true conjunction, so
				// every row matches.
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}
		};

		return returnValue;
	}

}
