/*
 * Builds a JPA Specification for DashboardGroup rows from a SearchRequest. A quick-search text is
 * applied to the sort column and matched according to the sort data type. Each advanced filter
 * adds an inclusive lower or upper bound on a string or integer field. The private helpers append
 * predicates to the shared list, which toPredicate resets, fills and finally joins with AND. Empty
 * field names, empty values and unparsable numbers add nothing, so such input widens the result
 * instead of failing.
 */
package com.welrozo.db.telemetry.main.specification;

import com.welrozo.db.telemetry.main.entity.DashboardGroup;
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

public class DashboardGroupSpecification {
	
	private static final Logger logger = LogManager.getLogger(DashboardGroupSpecification.class);

	private DashboardGroupSpecification() {
	}

	/**
	 * searchRequestData is captured and read again on every toPredicate call.
	 */
	public static Specification<DashboardGroup> generateFilters(SearchRequest searchRequestData) {

		Specification<DashboardGroup> returnValue = new Specification<DashboardGroup>() {
			// Predicates are kept on the Specification instance rather than per call, and are
			// cleared at the start of each toPredicate call.
			final List<Predicate> predicates = new ArrayList<>();

			// Substring match: both sides are lowercased and the value is wrapped in % wildcards,
			// so "abc" matches "xABCy". A % or _ inside the value also acts as a LIKE wildcard.
			private void addFilter(Root<DashboardGroup> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)),
							"%" + value.toLowerCase() + "%"));
				}
			}

			private void addFilter(Root<DashboardGroup> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {
				if (!fieldName.isEmpty() && value != null) {
					// The column is cast to text and matched as a substring, so 42 matches 420 and
					// 1425 as well as 42.
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
				}
			}

			private void addFilter(Root<DashboardGroup> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Long value) {
				if (!fieldName.isEmpty() && value != null) {
					// Long values match the same way: a textual substring of the cast column.
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
				}
			}

			private void addFilterBoolean(Root<DashboardGroup> root, CriteriaBuilder criteriaBuilder, String fieldName,
					boolean value) {
				if (!fieldName.isEmpty()) {
					// The field must equal the flag exactly; an empty field name adds nothing.
					predicates.add(criteriaBuilder.equal(root.get(fieldName), value));
				}
			}

			// The column and the bound are both lowercased, so range checks ignore case.
			private void addFromFilterString(Root<DashboardGroup> root, CriteriaBuilder criteriaBuilder,
					String fieldName, String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(
							criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
				}
			}

			private void addToFilterString(Root<DashboardGroup> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(
							criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
				}
			}

			private void addFromFilterNumber(Root<DashboardGroup> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {
				// The column is read as an Integer, and the bound is inclusive.
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(
							criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
				}
			}

			private void addToFilterNumber(Root<DashboardGroup> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {
				// The upper bound is inclusive. Paired with a from filter of 5 on the same field,
				// a value of 10 keeps 5 through 10.
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(
							criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
				}
			}

			@Override
			public Predicate toPredicate(Root<DashboardGroup> root, CriteriaQuery<?> query,
					CriteriaBuilder criteriaBuilder) {
				predicates.clear();

				// The quick search uses sortBy as the field and sortDataType to pick the kind of
				// match. A sortDataType other than the four handled here adds nothing.
				if (searchRequestData.search != null && !searchRequestData.search.isEmpty()) {
					if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
						// Text that does not parse as an int, including text that overflows it, is
						// dropped silently, and the search adds no predicate.
						try {
							Integer value = Integer.parseInt(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						} catch (Exception e) {
						}
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("long")) {
						try {
							Long value = Long.parseLong(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						} catch (Exception e) {
						}
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("boolean")) {
						// Boolean.parseBoolean gives true only for "true" in any case; any other
						// text searches for false.
						addFilterBoolean(root, criteriaBuilder, searchRequestData.sortBy,
								Boolean.parseBoolean(searchRequestData.search));
					}
				}

				// Each advanced filter adds its own predicate, and all of them must hold. A
				// direction other than from or to, or a data type other than string or integer,
				// adds nothing.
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
						// As with the quick search, a non-numeric integer filter value is skipped;
						// it is logged.
						Integer value;
						try {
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
				}

				// If the list is empty, and() returns a true conjunction and every group matches.
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}
		};

		return returnValue;
	}
}
