/*
 * Builds a JPA criteria filter over AgentQueueView rows from a SearchRequest for Spring Data JPA.
 * The returned anonymous Specification reads the request when toPredicate runs and adds at most
 * one quick-search predicate on the sortBy column. It then adds up to one predicate for each
 * advanced filter and joins them all with AND. Integer ranges are compared as numbers; parseBound
 * turns unparsable bounds into null, and null bounds are skipped.
 */
package com.welrozo.db.coralapps.callcenter.specification;

import com.welrozo.db.coralapps.callcenter.entity.view.AgentQueueView;
import com.welrozo.model.AdvanceFilter;
import com.welrozo.model.SearchRequest;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.springframework.data.jpa.domain.Specification;

public class AgentQueueSpecification {

	private AgentQueueSpecification() {

	}

	public static Specification<AgentQueueView> generateFilters(final SearchRequest searchRequestData) {

		final Specification<AgentQueueView> returnValue = new Specification<AgentQueueView>() {

			// The predicate list belongs to this instance and is cleared at the start of each
			// toPredicate call.
			final private List<Predicate> predicates = new ArrayList<>();

			// Maps any text that is not a plain int to null, including null itself, since
			// Integer.parseInt(null) also throws NumberFormatException; " 5" with a space yields
			// null too.
			private Integer parseBound(final String value) {
				try {
					return Integer.parseInt(value);
				} catch (final NumberFormatException ex) {
					return null;
				}
			}

			private void addFilter(final Root<AgentQueueView> root, final CriteriaBuilder criteriaBuilder, final String fieldName, final String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					final String finalFilter = "%" + value.toLowerCase() + "%";
					predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)), finalFilter));
				}
			}

			// Only reached with an already parsed int, so value is not null here. The number is
			// matched as a substring of the column's text, so 7 matches 7, 17 and 70.
			private void addFilter(final Root<AgentQueueView> root, final CriteriaBuilder criteriaBuilder, final String fieldName, final Integer value) {
				if (!fieldName.isEmpty()) {
					final String finalFilter = "%" + value + "%";
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), finalFilter));
				}
			}

			private void addFromFilterString(final Root<AgentQueueView> root, final CriteriaBuilder criteriaBuilder, final String filedName, final String value) {
				if (!filedName.isEmpty() && value != null && !value.isEmpty()) {
					// Both the column and the bound are lowered.
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(filedName)), value.toLowerCase()));
				}
			}

			private void addToFilterString(final Root<AgentQueueView> root, final CriteriaBuilder criteriaBuilder, final String filedName, final String value) {
				if (!filedName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(filedName)), value.toLowerCase()));
				}
			}

			// Numeric rather than text comparison: a "from" of 5 keeps 10, which a string compare
			// would drop because "10" sorts before "5".
			private void addFromFilterNumber(final Root<AgentQueueView> root, final CriteriaBuilder criteriaBuilder, final String fieldName, final Integer value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.<Integer>get(fieldName).as(Integer.class), value));
				}
			}

			private void addToFilterNumber(final Root<AgentQueueView> root, final CriteriaBuilder criteriaBuilder, final String fieldName, final Integer value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.<Integer>get(fieldName).as(Integer.class), value));
				}
			}

			@Override
			public Predicate toPredicate(final Root<AgentQueueView> root, final CriteriaQuery<?> query, final CriteriaBuilder criteriaBuilder) {

				// Clearing keeps predicates from an earlier call, built on another root, out of
				// this query.
				predicates.clear();

				// Only the string and integer search types are handled; long, boolean or any other
				// sortDataType adds no quick-search predicate here.
				if (searchRequestData.search != null && !searchRequestData.search.isEmpty()) {

					if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
						try {
							// Text that is not an int throws, and the empty catch leaves the query
							// with no quick-search predicate.
							final Integer value = Integer.parseInt(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						} catch (final Exception ex) {
						}
					}

				}


				// A data type other than string or integer, or a direction other than from or to,
				// adds nothing.
				for (final AdvanceFilter filter : searchRequestData.advancedFilters) {

					if (filter.getDataType().equalsIgnoreCase("string")) {

						if (filter.getDirection().equalsIgnoreCase("from")) {
							addFromFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
						}
						if (filter.getDirection().equalsIgnoreCase("to")) {
							addToFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
						}

					}

					if (filter.getDataType().equalsIgnoreCase("integer")) {

						if (filter.getDirection().equalsIgnoreCase("from")) {
							// As in the quick search, a value that is not an int, blank included,
							// adds no bound.
							addFromFilterNumber(root, criteriaBuilder, filter.getFieldName(), parseBound(filter.getValue()));
						}
						if (filter.getDirection().equalsIgnoreCase("to")) {
							addToFilterNumber(root, criteriaBuilder, filter.getFieldName(), parseBound(filter.getValue()));
						}

					}

				}

				// An empty list gives and() no conjuncts, which is always true, so all rows match.
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}

		};

		return returnValue;
	}

}
