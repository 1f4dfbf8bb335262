/*
 * Converts a SearchRequest into a Spring Data JPA Specification over InboundGateway. The optional
 * search text and each advanced filter become predicates that are ANDed into one. The anonymous
 * Specification from generateFilters holds the request; its toPredicate clears the instance's
 * predicate list, dispatches each input by data type and direction to a helper that appends one
 * predicate, and returns cb.and over the list. Date bounds use ISO LocalDateTime values, and text
 * that fails to parse is logged and ignored.
 */
package com.welrozo.db.telephony.pbx.specification;

import com.welrozo.db.telephony.pbx.entity.InboundGateway;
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

public class InboundGatewaySpecification {

	private static final Logger logger = LogManager.getLogger(InboundGatewaySpecification.class);

	private InboundGatewaySpecification() {
	}

	/**
	 * searchRequestData is captured and read only when toPredicate runs.
	 */
	public static Specification<InboundGateway> generateFilters(SearchRequest searchRequestData) {
		Specification<InboundGateway> returnValue = new Specification<>() {

			// This list is a field of the Specification, cleared at the start of each toPredicate
			// call, so predicates do not pile up if the same instance builds more than one query.
			final List<Predicate> predicates = new ArrayList<>();

			// Contains match ignoring case: "gw" matches a column holding "MainGW1". A null or
			// empty value is ignored, but fieldName must be non-null.
			private void addFilter(Root<InboundGateway> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)),
							"%" + value.toLowerCase() + "%"));
				}
			}

			// The integer search casts the column to String and uses a contains test, so 12
			// matches 12, 112 and 120.
			private void addFilter(Root<InboundGateway> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
				}
			}

			// Inclusive numeric lower bound, the column read as Integer.
			private void addFromFilterNumber(Root<InboundGateway> root, CriteriaBuilder criteriaBuilder,
					String fieldName, Integer value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
				}
			}

			private void addToFilterNumber(Root<InboundGateway> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
				}
			}

			// Lexical bounds on lowercased text, inclusive, so a from-bound of "b" keeps "b" and
			// "bank" but drops "abc".
			private void addFromFilterString(Root<InboundGateway> root, CriteriaBuilder criteriaBuilder,
					String fieldName, String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)),
							value.toLowerCase()));
				}
			}

			private void addToFilterString(Root<InboundGateway> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)),
							value.toLowerCase()));
				}
			}

			// Inclusive lower date bound, compared with the LocalDateTime column as is.
			private void addFromFilterDate(Root<InboundGateway> root, CriteriaBuilder criteriaBuilder, String fieldName,
					LocalDateTime localDateTime) {
				if (!fieldName.isEmpty() && localDateTime != null) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName), localDateTime));
				}
			}

			// Inclusive upper date bound; the caller adds a minute before passing it in.
			private void addToFilterDate(Root<InboundGateway> root, CriteriaBuilder criteriaBuilder, String fieldName,
					LocalDateTime localDateTime) {
				if (!fieldName.isEmpty() && localDateTime != null) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), localDateTime));
				}
			}

			@Override
			public Predicate toPredicate(Root<InboundGateway> root, CriteriaQuery<?> query,
					CriteriaBuilder cb) {

				predicates.clear();
				// When search text is present, sortDataType must be non-null and selects the
				// match. Unmatched types add nothing.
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
						// A datetime search is treated as text and runs the same contains match as
						// a string search.
						addFilter(root, cb, searchRequestData.sortBy, searchRequestData.search);
					}
				}

				// advancedFilters must be non-null. Any filter whose data type or direction
				// matches no branch is silently ignored.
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
								// The value must be ISO date-time text; text that does not parse
								// is logged, and the filter adds no bound.
								LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue());
								addFromFilterDate(root, cb, filter.getFieldName(), localDateTime);
							} catch (DateTimeParseException e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}

						}
						if (filter.getDirection().equalsIgnoreCase("to")) {

							try {
								// Adding one minute makes a minute-precision bound inclusive of
								// that whole minute: 09:30 becomes 09:31, so a row stamped at
								// 09:30:45 still matches.
								LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue()).plusMinutes(1);
								addToFilterDate(root, cb, filter.getFieldName(), localDateTime);
							} catch (DateTimeParseException e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}

						}
					}
				}
				// An empty list yields a true conjunction, matching every gateway.
				return cb.and(predicates.toArray(new Predicate[predicates.size()]));
			}
		};
		return returnValue;
	}
}
