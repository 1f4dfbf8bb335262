/*
 * Builds the Criteria Specification used to query TelephonyDeployment rows from a SearchRequest,
 * ANDing an optional substring search on the sort column with inclusive from/to bounds from the
 * advanced filters. It works like the Task specification but has no status or role conditions.
 * generateFilters captures the request, and toPredicate rebuilds the shared predicate list on each
 * run through the add* helpers.
 */
package com.welrozo.db.telemetry.main.specification;

import com.welrozo.db.telemetry.main.entity.TelephonyDeployment;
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

public class TelephonyDeploymentSpecification {

	private static final Logger logger = LogManager.getLogger(TelephonyDeploymentSpecification.class);

	private TelephonyDeploymentSpecification() {
	}

	/**
	 * Only string and integer advanced filters take effect; the search itself accepts string,
	 * integer and long sort types.
	 */
	public static Specification<TelephonyDeployment> generateFilters(SearchRequest searchRequestData) {

		Specification<TelephonyDeployment> returnValue = new Specification<TelephonyDeployment>() {

			// This list is kept on the instance and is reset at the start of every toPredicate
			// call on the same Specification.
			final List<Predicate> predicates = new ArrayList<Predicate>();

			// Case-insensitive substring match of the search text against the sort column; an
			// empty field name or empty value adds nothing.
			private void addFilter(Root<TelephonyDeployment> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)),
							"%" + value.toLowerCase() + "%"));

				}
			}

			// Integer and Long searches cast the column to text, so a search of 7 also matches 17
			// and 70.
			private void addFilter(Root<TelephonyDeployment> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
				}
			}

			private void addFilter(Root<TelephonyDeployment> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Long value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));

				}
			}

			// The column and the bound are both lowercased, as in TaskStatusSpecification.
			private void addFromFilterString(Root<TelephonyDeployment> root, CriteriaBuilder criteriaBuilder,
					String fieldName, String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)),
							value.toLowerCase()));

				}
			}

			private void addToFilterString(Root<TelephonyDeployment> root, CriteriaBuilder criteriaBuilder,
					String fieldName, String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));

				}
			}

			// Inclusive numeric lower bound; the column is read as Integer.
			private void addFromFilterNumber(Root<TelephonyDeployment> root, CriteriaBuilder criteriaBuilder,
					String fieldName, Integer value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
				}
			}

			// Inclusive upper bound; with addFromFilterNumber it forms a closed range such as 5 to
			// 10, which includes both ends.
			private void addToFilterNumber(Root<TelephonyDeployment> root, CriteriaBuilder criteriaBuilder,
					String fieldName, Integer value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
				}
			}

			@Override
			public Predicate toPredicate(Root<TelephonyDeployment> root, CriteriaQuery<?> query,
					CriteriaBuilder criteriaBuilder) {
				predicates.clear();

				// A numeric search that does not parse is dropped without logging, and the query
				// then runs on the advanced filters alone.
				if (searchRequestData.search != null && !searchRequestData.search.isEmpty()) {

					if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
						try {
							Integer value = Integer.parseInt(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);

						} catch (Exception E) {

						}
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("long")) {
						try {
							Long value = Long.parseLong(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);

						} catch (Exception E) {

						}
					}

				}

				for (AdvanceFilter filter : searchRequestData.advancedFilters) {
					if (filter.getDataType().equalsIgnoreCase("string")) {
						if (filter.getDirection().equalsIgnoreCase("from")) {
							addFromFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
						}
						if (filter.getDirection().equalsIgnoreCase("to")) {
							addToFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
						}
					}
					// One try covers both directions, so an unparsable value skips the filter
					// whichever direction it has.
					if (filter.getDataType().equalsIgnoreCase("integer")) {
						try {
							if (filter.getDirection().equalsIgnoreCase("from")) {
								// An integer value that does not parse is logged and the filter
								// skipped.
								addFromFilterNumber(root, criteriaBuilder, filter.getFieldName(),
										Integer.parseInt(filter.getValue()));
							}
							if (filter.getDirection().equalsIgnoreCase("to")) {
								addToFilterNumber(root, criteriaBuilder, filter.getFieldName(),
										Integer.parseInt(filter.getValue()));
							}
						} catch (NumberFormatException e) {
							logger.error("Error while parsing data {}", filter.getValue(), e);
						}
					}
				}

				// With no predicates, and() of an empty array is always true, so all
				// TelephonyDeployment rows match.
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}

		};

		return returnValue;

	}

}
