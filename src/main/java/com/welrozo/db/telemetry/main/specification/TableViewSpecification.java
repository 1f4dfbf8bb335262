/*
 * Builds a Spring Data JPA Specification for TableView rows with the same rules as the speedometer
 * view: rows must belong to the current user, and may be narrowed by an optional quick search and
 * by advanced from/to bounds. The anonymous Specification keeps one predicate list that every
 * helper appends to. toPredicate resets that list, adds the ownership check, applies the search
 * and filters, and returns their conjunction. Blank or unparseable inputs are skipped silently or
 * with a log entry.
 */
package com.welrozo.db.telemetry.main.specification;

import com.welrozo.db.telemetry.main.entity.view.TableView;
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

public class TableViewSpecification {

	private static final Logger logger = LogManager.getLogger(TableViewSpecification.class);

	private TableViewSpecification() {
		// Nothing right now.
	}

	/**
	 * The returned Specification reads searchRequestData and currentUser lazily, on each
	 * toPredicate call.
	 */
	public static Specification<TableView> generateFilters(SearchRequest searchRequestData, String currentUser) {
		Specification<TableView> returnValue = new Specification<TableView>() {

			// Shared mutable list, filled by the helpers and consumed at the end of toPredicate.
			final List<Predicate> predicates = new ArrayList<Predicate>();

			private void addFilter(Root<TableView> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				// Lowercases both sides and wraps the value in %, so "Tab" matches "my table".
				// fieldName must be non-null. An empty name or a null or empty value is skipped.
				if (!((fieldName.isEmpty()) || (value == null) || (value.isEmpty()))) {
					predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)),
							"%" + value.toLowerCase() + "%"));
				}
			}

			private void addFilter(Root<TableView> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {
				if (!((fieldName.isEmpty()) || (value == null))) {
					// The numeric search is matched as text: 7 becomes LIKE '%7%' and also hits 17
					// and 70.
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
				}
			}

			private void addFilter(Root<TableView> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Long value) {
				if (!((fieldName.isEmpty()) || (value == null))) {
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
				}
			}

			private void addFilterBoolean(Root<TableView> root, CriteriaBuilder criteriaBuilder, String fieldName,
					boolean value) {
				if (!(fieldName.isEmpty())) {
					// Exact equality with the parsed flag. An empty field name skips it.
					predicates.add(criteriaBuilder.equal(root.get(fieldName), value));
				}
			}

			private void addFromFilterString(Root<TableView> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				if (!((fieldName.isEmpty()) || (value == null) || (value.isEmpty()))) {
					// Inclusive string lower bound on the lowercased column, ordered
					// lexicographically, so from "b" excludes "apple" and keeps "beta".
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)),
							value.toLowerCase()));
				}
			}

			private void addToFilterString(Root<TableView> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				if (!((fieldName.isEmpty()) || (value == null) || (value.isEmpty()))) {
					// Inclusive string upper bound: to "m" keeps "alpha" and "m" but drops
					// "mango", since "mango" sorts after "m".
					predicates.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
				}
			}

			private void addFromFilterNumber(Root<TableView> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {
				if (!((fieldName.isEmpty()) || (value == null))) {
					// Inclusive numeric lower bound with the column read as Integer.
					predicates
							.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
				}
			}

			private void addToFilterNumber(Root<TableView> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {
				if (!((fieldName.isEmpty()) || (value == null))) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
				}
			}

			@Override
			public Predicate toPredicate(Root<TableView> root, CriteriaQuery<?> query, CriteriaBuilder criteriaBuilder) {

				// Resets state left by any earlier call, so predicates from a previous query root
				// are not reused.
				predicates.clear();
				// Case-insensitive ownership check, added on every call. This keeps the final AND
				// non-empty. currentUser must be non-null.
				predicates.add(criteriaBuilder.equal(criteriaBuilder.lower(root.get("createdBy")), currentUser.toLowerCase()));

				// The quick search applies to the sortBy column. sortDataType is only consulted
				// when search has text.
				if ((searchRequestData.search != null) && (!searchRequestData.search.isEmpty())) {
					if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
						try {
							// Parse failures are ignored, so a non-numeric search on an integer
							// column returns the owner's rows unfiltered by search.
							Integer value = Integer.parseInt(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						} catch (Exception e) {
							// Do Nothing
						}
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("long")) {
						try {
							// The long branch accepts values past int range, such as "3000000000",
							// which the integer branch would reject.
							Long value = Long.parseLong(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						} catch (Exception e) {
							// Do Nothing
						}
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("boolean")) {
						// Any text other than "true", ignoring case, parses to false.
						addFilterBoolean(root, criteriaBuilder, searchRequestData.sortBy,
								Boolean.parseBoolean(searchRequestData.search));
					}
				}

				// advancedFilters must be non-null, and each filter needs a non-null data type and
				// direction. Both a from and a to entry on the same field form an inclusive range.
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
								// An unparseable value is caught below and logged, and only this
								// filter is dropped.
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

				// Conjunction of the ownership check plus any search and advanced predicates.
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}
		};
		return returnValue;

	}
}
