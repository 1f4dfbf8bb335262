/*
 * Produces a Spring Data JPA Specification that limits IframeView rows to those created by the
 * given user and then narrows them by a SearchRequest. The anonymous Specification rebuilds its
 * predicates list on every toPredicate call in a fixed order: first the owner match, then an
 * optional quick search on the sortBy column, typed by sortDataType, then from/to bounds from the
 * advanced filters. Each helper skips its condition when the field name is empty or the value is
 * missing. The list is finally combined with AND into a single predicate.
 */
package com.welrozo.db.telemetry.main.specification;

import com.welrozo.db.telemetry.main.entity.view.IframeView;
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

public class IframeViewSpecification {

	private static final Logger logger = LogManager.getLogger(IframeViewSpecification.class);

	private IframeViewSpecification() {
	}

	/**
	 * Returns without touching the database; searchRequestData and currentUser are read later,
	 * inside toPredicate, each time the Specification is applied.
	 */
	public static Specification<IframeView> generateFilters(SearchRequest searchRequestData,
			String currentUser) {
		Specification<IframeView> returnValue = new Specification<IframeView>() {

			// This list lives as long as the Specification, so each toPredicate call clears it
			// before adding its own conditions.
			final List<Predicate> predicates = new ArrayList<Predicate>();

			// Lowercases both sides and wraps the text in %, so search "Main" on title becomes
			// lower(title) LIKE '%main%' and matches "MainPage" and "domain".
			private void addFilter(Root<IframeView> root, CriteriaBuilder criteriaBuilder,
					String fieldName, String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)),
							"%" + value.toLowerCase() + "%"));
				}
			}

			// Casts the column to a string and looks for the digits anywhere in it, so 7 matches
			// 7, 17 and 70.
			private void addFilter(Root<IframeView> root, CriteriaBuilder criteriaBuilder,
					String fieldName, Integer value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
				}
			}

			// Same text-cast match as the Integer overload, used when sortDataType is long, so
			// numbers beyond the int range can be searched.
			private void addFilter(Root<IframeView> root, CriteriaBuilder criteriaBuilder,
					String fieldName, Long value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
				}
			}

			// Adds an exact equality on the column; only an empty field name stops it.
			private void addFilterBoolean(Root<IframeView> root, CriteriaBuilder criteriaBuilder, String fieldName,
					boolean value) {
				if (!fieldName.isEmpty()) {
					predicates.add(criteriaBuilder.equal(root.get(fieldName), value));
				}
			}

			private void addFromFilterString(Root<IframeView> root, CriteriaBuilder criteriaBuilder,
					String fieldName, String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					// The bound is lowercased like the column, so capitals in the bound do not
					// shift the range.
					predicates.add(criteriaBuilder
							.greaterThanOrEqualTo(criteriaBuilder.lower(root.<String> get(fieldName)), value.toLowerCase()));
				}
			}

			// Inclusive upper bound on the lowercased column, compared as text rather than as
			// numbers.
			private void addToFilterString(Root<IframeView> root, CriteriaBuilder criteriaBuilder,
					String fieldName, String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(criteriaBuilder
							.lessThanOrEqualTo(criteriaBuilder.lower(root.<String> get(fieldName)), value.toLowerCase()));
				}
			}

			// Inclusive lower bound; a from of 3 keeps rows whose column is 3 or more.
			private void addFromFilterNumber(Root<IframeView> root, CriteriaBuilder criteriaBuilder,
					String fieldName, Integer value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.<Integer> get(fieldName).as(Integer.class),
							value));
				}
			}

			private void addToFilterNumber(Root<IframeView> root, CriteriaBuilder criteriaBuilder,
					String fieldName, Integer value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.<Integer> get(fieldName), value));
				}
			}

			@Override
			public Predicate toPredicate(Root<IframeView> root,
					CriteriaQuery<?> query, CriteriaBuilder criteriaBuilder) {
				predicates.clear();
				// Every query is limited to rows whose lowercased createdBy equals the lowercased
				// currentUser.
				predicates.add(criteriaBuilder.equal(criteriaBuilder.lower(root.<String> get("createdBy")), currentUser.toLowerCase()));
				// Empty or null search text skips the quick search entirely, leaving only the
				// owner check and the advanced filters.
				if (searchRequestData.search != null && !searchRequestData.search.isEmpty()) {
					if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
						// A search such as "abc" fails to parse, and the quick search is silently
						// dropped with no log entry.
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
						// Only "true", ignoring case, becomes true; "1" or "yes" is read as false
						// and so searches for false.
						addFilterBoolean(root, criteriaBuilder, searchRequestData.sortBy,
								Boolean.parseBoolean(searchRequestData.search));
					}
				}
				// Directions are compared ignoring case, so "FROM" works like "from". A direction
				// that is neither from nor to, or a data type other than string or integer, adds
				// no condition.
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
						// An Integer.parseInt failure is logged and the filter skipped.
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
				// The array is sized to the list so toArray fills it in place; AND over just the
				// owner check still returns a valid predicate.
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));

			}

		};
		return returnValue;
	}
}
