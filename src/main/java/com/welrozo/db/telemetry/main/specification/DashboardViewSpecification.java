/*
 * Builds a JPA Specification for DashboardView rows that restricts every query to the views
 * created by a given user. On top of that owner check, a quick-search text is matched against the
 * sort column by the sort data type. Each advanced filter adds an inclusive bound on a string or
 * integer field. The private helpers append to the shared predicate list, which toPredicate
 * resets, fills in that order and joins with AND. Unusable search or filter input adds no
 * predicate, so the result can never go beyond the owner's views.
 */
package com.welrozo.db.telemetry.main.specification;

import com.welrozo.db.telemetry.main.entity.view.DashboardView;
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

public class DashboardViewSpecification {
	
	private static final Logger logger = LogManager.getLogger(DashboardViewSpecification.class);

	private DashboardViewSpecification() {
	}

	/**
	 * currentUser must be non-null, because it is lowercased on every toPredicate call.
	 * searchRequestData is also read at that time, not at build time.
	 */
	public static Specification<DashboardView> generateFilters(SearchRequest searchRequestData,String currentUser) {

		Specification<DashboardView> returnValue = new Specification<DashboardView>() {
			// Predicates live on the instance and are cleared at the start of each toPredicate call.
			final List<Predicate> predicates = new ArrayList<>();

			// Case-insensitive substring match: both sides are lowercased and the value is wrapped
			// in %, so "dash" matches "My Dashboard".
			private void addFilter(Root<DashboardView> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)),
							"%" + value.toLowerCase() + "%"));
				}
			}

			private void addFilter(Root<DashboardView> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {
				if (!fieldName.isEmpty() && value != null) {
					// The numeric column is cast to text and matched as a substring, so 7 matches
					// 17 and 70 as well.
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
				}
			}

			private void addFilter(Root<DashboardView> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Long value) {
				if (!fieldName.isEmpty() && value != null) {
					// Long values follow the same textual substring rule.
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
				}
			}

			private void addFilterBoolean(Root<DashboardView> root, CriteriaBuilder criteriaBuilder, String fieldName,
					boolean value) {
				if (!fieldName.isEmpty()) {
					// Exact equality with the flag; an empty field name adds nothing.
					predicates.add(criteriaBuilder.equal(root.get(fieldName), value));
				}
			}

			// Both the column and the bound are lowercased, so a mixed-case bound compares the
			// same as its lowercase form.
			private void addFromFilterString(Root<DashboardView> root, CriteriaBuilder criteriaBuilder,
					String fieldName, String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(
							criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
				}
			}

			private void addToFilterString(Root<DashboardView> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(
							criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
				}
			}

			private void addFromFilterNumber(Root<DashboardView> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {
				// The column is read as an Integer, and the lower bound is inclusive.
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(
							criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
				}
			}

			private void addToFilterNumber(Root<DashboardView> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {
				// The upper bound is inclusive. From 1 and to 3 on the same field keep 1, 2 and 3.
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(
							criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
				}
			}

			@Override
			public Predicate toPredicate(Root<DashboardView> root, CriteriaQuery<?> query,
					CriteriaBuilder criteriaBuilder) {
				predicates.clear();
				
				// Always added first, so every result belongs to currentUser; both sides are
				// lowercased, so currentUser matches whatever its case.
				predicates.add(criteriaBuilder.equal(criteriaBuilder.lower(root.get("createdBy")), currentUser.toLowerCase()));

				// The quick search targets the sort column; sortDataType decides whether it is a
				// substring, numeric-text or boolean match, and any other type adds nothing.
				if (searchRequestData.search != null && !searchRequestData.search.isEmpty()) {
					if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
						// If the search text is not a valid int, for example "abc" or a value past
						// the int range, it is ignored without logging.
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
						// Only "true", in any case, parses as true; every other text searches for
						// false.
						addFilterBoolean(root, criteriaBuilder, searchRequestData.sortBy,
								Boolean.parseBoolean(searchRequestData.search));
					}
				}

				// Each filter adds its own predicate alongside the owner check. Unknown directions
				// or data types add nothing.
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
						// A non-numeric range value is logged and the filter skipped.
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
				
				// The owner predicate is always in the list, so the conjunction is never empty.
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}
		};

		return returnValue;
	}
}
