/*
 * Builds a Spring Data JPA Specification over PieChartView rows that keeps only rows created by
 * the given user. It then narrows them with an optional quick search and with string or integer
 * range filters. toPredicate empties the instance's predicate list and adds the owner condition
 * first. It then appends the search and filter conditions through the add helpers and returns
 * their conjunction. A request with no search and no filters therefore still returns only
 * currentUser's rows.
 */
package com.welrozo.db.telemetry.main.specification;

import com.welrozo.db.telemetry.main.entity.view.PieChartView;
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

public class PieChartViewSpecification {

	private static final Logger logger = LogManager.getLogger(PieChartViewSpecification.class);

	private PieChartViewSpecification() {

	}

	/**
	 * currentUser is captured and lowered on each toPredicate call, so it must be non-null when
	 * the query runs.
	 */
	public static Specification<PieChartView> generateFilters(SearchRequest searchRequestData, String currentUser) {

		Specification<PieChartView> returnValue = new Specification<PieChartView>() {

			// Held on the instance and cleared at the start of each toPredicate call.
			final List<Predicate> predicates = new ArrayList<>();

			private void addFilter(Root<PieChartView> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {

				// Matches a substring without regard to case: the value "Sales" becomes "%sales%",
				// tested against the lowered column.
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)),
							"%" + value.toLowerCase() + "%"));
				}

			}

			private void addFilter(Root<PieChartView> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {

				// Matches as text on the column cast to String, so 5 also matches 15 or 50.
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
				}

			}

			private void addFilter(Root<PieChartView> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Long value) {

				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
				}

			}

			private void addFilterBoolean(Root<PieChartView> root, CriteriaBuilder criteriaBuilder, String fieldName,
					boolean value) {

				// A primitive boolean cannot be missing, so an equality test is added whenever a
				// field name is given.
				if (!fieldName.isEmpty()) {
					predicates.add(criteriaBuilder.equal(root.get(fieldName), value));
				}

			}

			private void addFromFilterString(Root<PieChartView> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {

				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					// Both the column and the bound are lowered, so the range ignores case.
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
				}

			}

			private void addToFilterString(Root<PieChartView> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {

				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
				}

			}

			// Integer bounds are inclusive, so "from" 3 and "to" 3 keep only rows equal to 3.
			private void addFromFilterNumber(Root<PieChartView> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {

				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
				}

			}

			private void addToFilterNumber(Root<PieChartView> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {

				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
				}

			}

			@Override
			public Predicate toPredicate(Root<PieChartView> root, CriteriaQuery<?> query,
					CriteriaBuilder criteriaBuilder) {

				predicates.clear();

				// The stored creator and currentUser are both lowered, so the match ignores case.
				predicates.add(criteriaBuilder.equal(criteriaBuilder.lower(root.get("createdBy")), currentUser.toLowerCase()));

				// The quick search uses the column named by sortBy and reads the text by
				// sortDataType; a type name outside string, integer, long and boolean adds
				// nothing.
				if (searchRequestData.search != null && !searchRequestData.search.isEmpty()) {

					if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
						try {
							// Text that does not parse lands in the catch and adds no predicate;
							// the owner condition and the advanced filters still apply.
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
						// text filters for false.
						addFilterBoolean(root, criteriaBuilder, searchRequestData.sortBy,
								Boolean.parseBoolean(searchRequestData.search));
					}
				}
				
				// Each filter adds at most one bound; only string and integer data types are
				// handled here, and any other type is passed over.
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

								// A value that is not an integer is logged and the filter skipped.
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

				// The owner predicate is always in the list, so the conjunction is never empty.
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));

			}

		};

		return returnValue;
	}

}
