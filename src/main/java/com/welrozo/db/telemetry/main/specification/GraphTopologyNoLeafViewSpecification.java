/*
 * Builds a Spring Data JPA Specification over GraphTopologyNoLeafView that always limits rows to
 * those whose createdBy equals the given user, ignoring case. On top of that, toPredicate adds an
 * optional quick search on the sortBy column. It also adds, for each advanced filter, an inclusive
 * lower or upper bound on string or integer fields. Predicates gather in a list owned by the
 * Specification instance, are filled by the private add* helpers and are ANDed at the end.
 */
package com.welrozo.db.telemetry.main.specification;

import com.welrozo.db.telemetry.main.entity.view.GraphTopologyNoLeafView;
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

public class GraphTopologyNoLeafViewSpecification {
	private static final Logger logger = LogManager.getLogger(GraphTopologyNoLeafViewSpecification.class);

	private GraphTopologyNoLeafViewSpecification() {
	}

	/**
	 * currentUser must not be null, because toPredicate lowercases it for the createdBy check. The
	 * request and the user are captured here and read only when the query is built.
	 */
	public static Specification<GraphTopologyNoLeafView> generateFilters(SearchRequest searchRequestData,
			String currentUser) {
		Specification<GraphTopologyNoLeafView> returnValue = new Specification<GraphTopologyNoLeafView>() {

			// The list lives in the Specification instance and is cleared at the start of each
			// toPredicate call.
			final List<Predicate> predicates = new ArrayList<Predicate>();

			private void addFilter(Root<GraphTopologyNoLeafView> root, CriteriaBuilder criteriaBuilder,
					String fieldName, String value) {
				if (fieldName.isEmpty())
					return;
				if (value == null || value.isEmpty())
					return;
				predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.<String>get(fieldName)),
						"%" + value.toLowerCase() + "%"));
			}

			private void addFilter(Root<GraphTopologyNoLeafView> root, CriteriaBuilder criteriaBuilder,
					String fieldName, Integer value) {
				if (fieldName.isEmpty())
					return;
				if (value == null)
					return;
				predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
			}

			private void addFilter(Root<GraphTopologyNoLeafView> root, CriteriaBuilder criteriaBuilder,
					String fieldName, Long value) {
				if (fieldName.isEmpty())
					return;
				if (value == null)
					return;
				predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
			}

			// Unlike the other search helpers, this tests equality on the column rather than doing
			// a text match, so a search of "true" keeps only rows whose value is true.
			private void addFilterBoolean(Root<GraphTopologyNoLeafView> root, CriteriaBuilder criteriaBuilder,
					String fieldName, boolean value) {
				if (fieldName.isEmpty())
					return;
				predicates.add(criteriaBuilder.equal(root.<Boolean>get(fieldName), Boolean.valueOf(value)));
			}

			private void addFromFilterString(Root<GraphTopologyNoLeafView> root, CriteriaBuilder criteriaBuilder,
					String fieldName, String value) {
				if (fieldName.isEmpty())
					return;
				if (value == null || value.isEmpty())
					return;
				// Both the column and the bound are lowercased, so the bound's case does not
				// change the order.
				predicates.add(
						criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.<String>get(fieldName)), value.toLowerCase()));
			}

			private void addToFilterString(Root<GraphTopologyNoLeafView> root, CriteriaBuilder criteriaBuilder,
					String fieldName, String value) {
				if (fieldName.isEmpty())
					return;
				if (value == null || value.isEmpty())
					return;
				predicates
						.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.<String>get(fieldName)), value.toLowerCase()));
			}

			// Integer bounds are inclusive: a from of 5 and a to of 10 on the same field keep 5
			// through 10. Advanced filters with a dataType other than string or integer add
			// nothing in toPredicate.
			private void addFromFilterNumber(Root<GraphTopologyNoLeafView> root, CriteriaBuilder criteriaBuilder,
					String fieldName, Integer value) {
				if (fieldName.isEmpty())
					return;
				if (value == null)
					return;
				predicates
						.add(criteriaBuilder.greaterThanOrEqualTo(root.<Integer>get(fieldName).as(Integer.class), value));
			}

			private void addToFilterNumber(Root<GraphTopologyNoLeafView> root, CriteriaBuilder criteriaBuilder,
					String fieldName, Integer value) {
				if (fieldName.isEmpty())
					return;
				if (value == null)
					return;
				predicates.add(criteriaBuilder.lessThanOrEqualTo(root.<Integer>get(fieldName), value));
			}

			@Override
			public Predicate toPredicate(Root<GraphTopologyNoLeafView> root, CriteriaQuery<?> query,
					CriteriaBuilder criteriaBuilder) {

				// Clearing comes first because the list belongs to the Specification and outlives
				// each call. The createdBy predicate then goes in before any other, so the final
				// and() never gets an empty list.
				predicates.clear();

				// for createdBy
				predicates.add(criteriaBuilder.equal(criteriaBuilder.lower(root.<String>get("createdBy")), currentUser.toLowerCase()));

				// for searching
				if (searchRequestData.search != null && !searchRequestData.search.isEmpty()) {
					// The search type follows sortDataType. Boolean needs no try because
					// parseBoolean does not throw, and any other type adds no search predicate.
					if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
						try {
							// A non-numeric term throws here, and the empty catch drops the
							// search, leaving only the createdBy predicate and the advanced
							// filters.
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
						// Any term other than a case-insensitive "true" becomes false, so "yes"
						// matches rows whose value is false.
						addFilterBoolean(root, criteriaBuilder, searchRequestData.sortBy,
								Boolean.parseBoolean(searchRequestData.search));
					}

				}

				for (AdvanceFilter filter : searchRequestData.advancedFilters) {

					if (filter.getDataType().equalsIgnoreCase("string")) {
						if (filter.getDirection().equalsIgnoreCase("from"))
							addFromFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
						if (filter.getDirection().equalsIgnoreCase("to"))
							addToFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
					}
					if (filter.getDataType().equalsIgnoreCase("integer")) {
						// A non-numeric value is logged and the filter skipped.
						Integer value;
						try {
							value = Integer.parseInt(filter.getValue());
						} catch (NumberFormatException e) {
							logger.error("Error while parsing data {}", filter.getValue(), e);
							continue;
						}
						// from and to are matched ignoring case; with any other direction, a
						// parsed value adds nothing.
						if (filter.getDirection().equalsIgnoreCase("from"))
							addFromFilterNumber(root, criteriaBuilder, filter.getFieldName(), value);
						if (filter.getDirection().equalsIgnoreCase("to"))
							addToFilterNumber(root, criteriaBuilder, filter.getFieldName(), value);
					}
				}
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}

		};

		return returnValue;
	}
}
