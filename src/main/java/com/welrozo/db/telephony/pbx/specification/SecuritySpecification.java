/*
 * Builds a JPA Criteria filter for Security rows from a SearchRequest. generateFilters returns an
 * anonymous Specification that holds the request. When a query runs, toPredicate empties the
 * shared predicate list and adds at most one predicate from the free-text search on the sortBy
 * column. It then adds one predicate for each string range bound in advancedFilters and joins them
 * all with AND. The add helpers only append to that list; they skip an empty field name and, for
 * text, a null or empty value.
 */
package com.welrozo.db.telephony.pbx.specification;

import com.welrozo.db.telephony.pbx.entity.view.Security;
import com.welrozo.model.AdvanceFilter;
import com.welrozo.model.SearchRequest;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.springframework.data.jpa.domain.Specification;

public class SecuritySpecification {
	private SecuritySpecification() {
	}

	/**
	 * The request is read inside toPredicate, not here, so the filter uses whatever
	 * searchRequestData holds when the query runs.
	 */
	public static Specification<Security> generateFilters(SearchRequest searchRequestData) {

		Specification<Security> returnValue = new Specification<Security>() {

			// Predicates build up in this field, which each toPredicate call clears first, so
			// earlier calls on the same Specification leave nothing behind.
			final List<Predicate> predicates = new ArrayList<>();

			private void addFilter(Root<Security> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
				// Both sides are lowercased, so a search of "Adm" becomes the pattern "%adm%" and
				// matches "sysadmin".
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)),
							"%" + value.toLowerCase() + "%"));
				}
			}

			private void addFilterBoolean(Root<Security> root, CriteriaBuilder criteriaBuilder, String fieldName,
					boolean value) {
				if (!fieldName.isEmpty()) {
					predicates.add(criteriaBuilder.equal(root.get(fieldName), value));
				}
			}

			private void addFromFilterString(Root<Security> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				// This is an inclusive lower bound compared in lower case; with a "to" bound on
				// the same field it forms a range.
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)),
							value.toLowerCase()));
				}
			}

			private void addToFilterString(Root<Security> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)),
							value.toLowerCase()));
				}
			}

			@Override
			public Predicate toPredicate(Root<Security> root, CriteriaQuery<?> query, CriteriaBuilder criteriaBuilder) {

				predicates.clear();
				// general filter
				if ((searchRequestData.search != null && !searchRequestData.search.isEmpty())) {

					// Only the string and boolean sort types add a predicate; any other
					// sortDataType leaves the search unused.
					if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("boolean")) {
						// parseBoolean gives true only for "true" in any letter case, so a search
						// of "yes" filters for false.
						addFilterBoolean(root, criteriaBuilder, searchRequestData.sortBy,
								Boolean.parseBoolean(searchRequestData.search));
					}
				}

				// specific filters
				for (AdvanceFilter filter : searchRequestData.advancedFilters) {
					if (filter.getDataType().equalsIgnoreCase("string")) {
						if (filter.getDirection().equalsIgnoreCase("from")) {
							addFromFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
						}
						if (filter.getDirection().equalsIgnoreCase("to")) {
							addToFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
						}
					}
				}

				// With no predicates the conjunction has no terms, which JPA treats as true, so
				// every row matches.
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}
		};
		return returnValue;
	}
}
