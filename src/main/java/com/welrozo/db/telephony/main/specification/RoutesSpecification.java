/*
 * Builds a Spring Data JPA Specification that filters Routes rows from a SearchRequest. Each
 * toPredicate call empties the shared predicate list. It then adds a substring match of the search
 * text on the sortBy column when sortDataType is string or integer, and inclusive text bounds from
 * the string-typed advanced filters. All of these are joined with AND.
 */
package com.welrozo.db.telephony.main.specification;

import com.welrozo.db.telephony.main.entity.Routes;
import com.welrozo.model.AdvanceFilter;
import com.welrozo.model.SearchRequest;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.springframework.data.jpa.domain.Specification;

public class RoutesSpecification {
	private RoutesSpecification() {
	}

	public static Specification<Routes> generateFilters(SearchRequest searchRequestData){
		Specification<Routes> returnValue = new Specification<Routes>() {
			final List<Predicate> predicates = new ArrayList<>();

			private void addFilter(Root<Routes> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
				if (!fieldName.isEmpty()) {
					if (value != null && !value.isEmpty()) {
						// Lowercasing both sides makes the match ignore case: "East" becomes
						// lower(field) like '%east%'.
						predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)), "%" + value.toLowerCase() + "%"));
					}
				}
			}

			private void addFilter(Root<Routes> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
				if (!fieldName.isEmpty()) {
					if (value != null) {
						// The column is compared as text, so 7 matches 7, 17 and 70.
						predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
					}
				}
			}

			private void addFromFilterString(Root<Routes> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
				if (!fieldName.isEmpty()) {
					if (value != null && !value.isEmpty()) {
						// Text bounds use string order and are inclusive: from "m" keeps "m" and
						// "mx" but drops "la".
						predicates.add(criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
					}
				}
			}

			private void addToFilterString(Root<Routes> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
				if (!fieldName.isEmpty()) {
					if (value != null && !value.isEmpty()) {
						predicates.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
					}
				}
			}

			@Override
			public Predicate toPredicate(Root<Routes> root, CriteriaQuery<?> query, CriteriaBuilder criteriaBuilder) {
				// Clears predicates left from any earlier call, so each query starts with none.
				predicates.clear();

				if(searchRequestData.search!=null && !searchRequestData.search.isEmpty()) {
					if(searchRequestData.sortDataType.equalsIgnoreCase("string")) {
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					}
					else if(searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
						try {
							// Non-numeric search text throws here and adds no predicate. Any other
							// sortDataType, boolean included, adds nothing.
							Integer value = Integer.parseInt(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						}catch(Exception e) {

						}
					}
				}
				

				for (AdvanceFilter filter : searchRequestData.advancedFilters) {
					// Only string-typed advanced filters apply here. Integer and other data types
					// add no bound.
					if(filter.getDataType().equalsIgnoreCase("string")) {
						if(filter.getDirection().equalsIgnoreCase("from")) {
							addFromFilterString(root, criteriaBuilder, filter.getFieldName(),filter.getValue());
						}
						if(filter.getDirection().equalsIgnoreCase("to")) {
							addToFilterString(root, criteriaBuilder, filter.getFieldName(),filter.getValue());
						}
					}
				}
				
				// No predicates gives an empty AND, which matches every row.
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));

			}

		};
		return returnValue;
	}
}
