/*
 * Builds a Spring Data JPA Specification that turns a SearchRequest into one ANDed condition over
 * GraphTopologyView rows owned by the current user. generateFilters returns an anonymous
 * Specification; each toPredicate call empties the shared predicates list and adds the owner
 * match. It then adds one quick-search condition on the sortBy column, chosen by sortDataType, and
 * one bound for each advanced filter. The private add helpers append only when the field name is
 * non-empty and a value is present, so absent inputs simply add nothing.
 */
package com.welrozo.db.telemetry.main.specification;

import com.welrozo.db.telemetry.main.entity.view.GraphTopologyView;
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

public class GraphTopologyViewSpecification {

	private static final Logger logger = LogManager.getLogger(GraphTopologyViewSpecification.class);

	private GraphTopologyViewSpecification() {
	}

	/**
	 * The request and currentUser are only captured here; their fields are read each time JPA
	 * calls toPredicate, so the query sees the request as it stands when the query runs.
	 */
	public static Specification<GraphTopologyView> generateFilters(SearchRequest searchRequestData, String currentUser) {
		Specification<GraphTopologyView> returnValue = new Specification<GraphTopologyView>() {

			// Predicates collect in this field and are cleared at the start of every
			// toPredicate call, so each query builds its conditions afresh.
			final List<Predicate> predicates = new ArrayList<Predicate>();

			// Case-insensitive substring match: sortBy "name" with search "Core" adds lower(name)
			// LIKE '%core%'. Any % or _ in the value is passed through and acts as a LIKE
			// wildcard.
			private void addFilter(Root<GraphTopologyView> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)),
							"%" + value.toLowerCase() + "%"));
				}
			}

			// The column is cast to text and matched as a substring, so the match is by digits,
			// not by value: 12 also matches 112 and 1205.
			private void addFilter(Root<GraphTopologyView> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
				}
			}

			private void addFilter(Root<GraphTopologyView> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Long value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
				}
			}

			// Exact equality; the primitive value cannot be null, so only an empty field name
			// skips it.
			private void addFilterBoolean(Root<GraphTopologyView> root, CriteriaBuilder criteriaBuilder,
					String fieldName, boolean value) {
				if (!fieldName.isEmpty()) {
					predicates.add(criteriaBuilder.equal(root.get(fieldName), value));
				}
			}

			private void addFromFilterString(Root<GraphTopologyView> root, CriteriaBuilder criteriaBuilder,
					String fieldName, String value) {
				// Both the column and the bound are lowercased, so a bound with capitals compares
				// the same as its lowercase form.
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(criteriaBuilder
							.greaterThanOrEqualTo(criteriaBuilder.lower(root.<String>get(fieldName)), value.toLowerCase()));
				}
			}

			// Inclusive upper bound compared as text, not as numbers, so with
			// character-by-character ordering "10" falls before "9".
			private void addToFilterString(Root<GraphTopologyView> root, CriteriaBuilder criteriaBuilder,
					String fieldName, String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(
							criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.<String>get(fieldName)), value.toLowerCase()));
				}
			}

			// Inclusive numeric lower bound; with a to filter on the same field, from 5 and to 10
			// keeps the values 5 through 10.
			private void addFromFilterNumber(Root<GraphTopologyView> root, CriteriaBuilder criteriaBuilder,
					String fieldName, Integer value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder
							.greaterThanOrEqualTo(root.<Integer>get(fieldName).as(Integer.class), value));
				}
			}

			private void addToFilterNumber(Root<GraphTopologyView> root, CriteriaBuilder criteriaBuilder,
					String fieldName, Integer value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.<Integer>get(fieldName), value));
				}
			}

			@Override
			public Predicate toPredicate(Root<GraphTopologyView> root, CriteriaQuery<?> query,
					CriteriaBuilder criteriaBuilder) {
				predicates.clear();
				// The owner check applies on every call. The column and currentUser are both
				// lowercased, so a currentUser with capitals matches too.
				predicates.add(criteriaBuilder.equal(criteriaBuilder.lower(root.<String>get("createdBy")), currentUser.toLowerCase()));
				// The quick search runs only for non-empty text. sortBy names the column and
				// sortDataType decides how the text is read; a type other than the four below adds
				// no condition.
				if (searchRequestData.search != null && !searchRequestData.search.isEmpty()) {
					if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
						// Text that is not an int, such as "12a" or "3000000000", throws here. The
						// quick search is then dropped, while the owner check and the advanced
						// filters still apply.
						try {
							Integer value = Integer.parseInt(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						} catch (Exception E) {
							// error while parsing
						}
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("long")) {
						try {
							Long value = Long.parseLong(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						} catch (Exception E) {
							// error while parsing
						}
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("boolean")) {
						// parseBoolean gives true only for "true" in any case, so any other text,
						// such as "yes", searches for false.
						addFilterBoolean(root, criteriaBuilder, searchRequestData.sortBy, Boolean.parseBoolean(searchRequestData.search));
					}
				}
				// Each entry adds at most one bound, and a from entry plus a to entry on one field
				// make an inclusive range. Data types other than string and integer add nothing,
				// and so do directions other than from and to.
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
						// A non-numeric value for an integer filter is logged and the filter
						// skipped.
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
				// All collected conditions are joined with AND; with no search and no filters, the
				// result is just the owner check.
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));

			}

		};
		return returnValue;
	}
}
