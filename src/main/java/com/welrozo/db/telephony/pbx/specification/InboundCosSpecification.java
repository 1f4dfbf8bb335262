/*
 * Turns a SearchRequest into a Spring Data JPA Specification over InboundCos, combining the
 * optional free-text search and any advanced range filters with AND. generateFilters returns an
 * anonymous Specification that keeps the request. Each toPredicate call resets the shared
 * predicate list, adds to it through typed helpers chosen by each data type and direction, and
 * returns their conjunction. Date filters are parsed as ISO LocalDateTime values and compared
 * directly with the column, while bad numbers or dates are logged and dropped.
 */
package com.welrozo.db.telephony.pbx.specification;

import com.welrozo.db.telephony.pbx.entity.InboundCos;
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

public class InboundCosSpecification {

	private static final Logger logger = LogManager.getLogger(InboundCosSpecification.class);

	private InboundCosSpecification() {
	}

	/**
	 * The request is not read here but on each toPredicate call, so that call sees the request as
	 * it stands then.
	 */
	public static Specification<InboundCos> generateFilters(SearchRequest searchRequestData) {
		Specification<InboundCos> returnValue = new Specification<>() {

			// The list is shared across toPredicate calls on this Specification and cleared at the
			// start of each, so a reused instance keeps no earlier predicates.
			final List<Predicate> predicates = new ArrayList<>();

			// The value is lowercased and wrapped in % for a case-insensitive contains test. A
			// null or empty value adds nothing, and fieldName must be non-null.
			private void addFilter(Root<InboundCos> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)),
							"%" + value.toLowerCase() + "%"));
				}
			}

			// The integer search matches the column cast to text, so a search of "7" matches 7, 17
			// and 70, not only 7.
			private void addFilter(Root<InboundCos> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
				}
			}

			// Both numeric bounds are inclusive and read the column as Integer.
			private void addFromFilterNumber(Root<InboundCos> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
				}
			}

			private void addToFilterNumber(Root<InboundCos> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
				}
			}

			private void addFromFilterString(Root<InboundCos> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					// The column and the bound are both lowercased, so an upper-case bound sorts
					// as in the case-insensitive string search.
					predicates.add(
							criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
				}
			}

			private void addToFilterString(Root<InboundCos> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
				}
			}

			// Date bounds compare the column with the LocalDateTime directly and are inclusive at
			// both ends.
			private void addFromFilterDate(Root<InboundCos> root, CriteriaBuilder criteriaBuilder, String fieldName,
					LocalDateTime localDateTime) {
				if (!fieldName.isEmpty() && localDateTime != null) {
					predicates.add(
							criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName), localDateTime));
				}
			}

			private void addToFilterDate(Root<InboundCos> root, CriteriaBuilder criteriaBuilder, String fieldName,
					LocalDateTime localDateTime) {
				if (!fieldName.isEmpty() && localDateTime != null) {
					predicates.add(
							criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), localDateTime));
				}
			}

			@Override
			public Predicate toPredicate(Root<InboundCos> root, CriteriaQuery<?> query, CriteriaBuilder cb) {

				predicates.clear();
				// An empty or null search skips this block. Otherwise sortDataType must be
				// non-null, and a type other than string, integer or datetime adds nothing.
				if (searchRequestData.search != null && !searchRequestData.search.isEmpty()) {
					if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
						addFilter(root, cb, searchRequestData.sortBy, searchRequestData.search);
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
						try {
							Integer value = Integer.parseInt(searchRequestData.search);
							addFilter(root, cb, searchRequestData.sortBy, value);
						} catch (Exception E) {
							logger.error("Error while parsing integer", E);
						}
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("datetime")) {
						// A datetime search reuses the string contains match on the lowercased
						// column, so a partial text such as "10:15" is matched as text, not
						// parsed.
						addFilter(root, cb, searchRequestData.sortBy, searchRequestData.search);
					}
				}

				// advancedFilters must be non-null. Filters with an unknown data type or direction
				// add no predicate and are not logged.
				for (AdvanceFilter filter : searchRequestData.advancedFilters) {
					if (filter.getDataType().equalsIgnoreCase("string")) {

						if (filter.getDirection().equalsIgnoreCase("from")) {
							addFromFilterString(root, cb, filter.getFieldName(), filter.getValue());
						}
						if (filter.getDirection().equalsIgnoreCase("to")) {
							addToFilterString(root, cb, filter.getFieldName(), filter.getValue());
						}
					}
					if (filter.getDataType().equalsIgnoreCase("integer")) {
						try {
							if (filter.getDirection().equalsIgnoreCase("from")) {
								// A non-numeric value is logged and the bound is skipped, as bad
								// date values are.
								addFromFilterNumber(root, cb, filter.getFieldName(), Integer.parseInt(filter.getValue()));
							}
							if (filter.getDirection().equalsIgnoreCase("to")) {
								addToFilterNumber(root, cb, filter.getFieldName(), Integer.parseInt(filter.getValue()));
							}
						} catch (NumberFormatException e) {
							logger.error("Error while parsing integer {}", filter.getValue(), e);
						}
					}
					if (filter.getDataType().equalsIgnoreCase("date")) {
						if (filter.getDirection().equalsIgnoreCase("from")) {
							try {
								// LocalDateTime.parse takes ISO text with a time part, such as
								// yyyy-MM-ddTHH:mm. A date alone throws DateTimeParseException,
								// which is logged, and the bound is skipped.
								LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue());
								addFromFilterDate(root, cb, filter.getFieldName(), localDateTime);
							} catch (DateTimeParseException e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}
						if (filter.getDirection().equalsIgnoreCase("to")) {
							try {
								// One minute is added, so a bound of 10:15 becomes an inclusive
								// 10:16 and rows stamped at any second within 10:15 are kept.
								LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue()).plusMinutes(1);
								addToFilterDate(root, cb, filter.getFieldName(), localDateTime);
							} catch (DateTimeParseException e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}
					}
				}
				// If no predicate was added, the empty conjunction is true and all rows are
				// returned.
				return cb.and(predicates.toArray(new Predicate[predicates.size()]));
			}
		};
		return returnValue;
	}
}
