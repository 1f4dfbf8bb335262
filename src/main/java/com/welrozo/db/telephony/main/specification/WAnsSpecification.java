/*
 * Builds a Spring Data JPA Specification that filters WAns rows from the fields of a
 * SearchRequest. Each toPredicate call resets the shared predicate list. It then adds one
 * substring match for the search text when sortDataType is string or integer, plus inclusive lower
 * and upper text bounds from the advanced filters typed string. The result is their AND.
 */
package com.welrozo.db.telephony.main.specification;

import com.welrozo.db.telephony.main.entity.WAns;
import com.welrozo.model.AdvanceFilter;
import com.welrozo.model.SearchRequest;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.springframework.data.jpa.domain.Specification;

public class WAnsSpecification {
	private WAnsSpecification() {
	}

	public static Specification<WAns> generateFilters(SearchRequest searchRequestData){
		Specification<WAns> returnValue = new Specification<WAns>() {
			final List<Predicate> predicates = new ArrayList<>();

			private void addFilter(Root<WAns> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
				if (!fieldName.isEmpty()) {
					if (value != null && !value.isEmpty()) {
						// The search is case-insensitive: "AbC" turns into lower(field) like
						// '%abc%'.
						predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)), "%" + value.toLowerCase() + "%"));
					}
				}
			}

			private void addFilter(Root<WAns> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
				if (!fieldName.isEmpty()) {
					if (value != null) {
						// The number is matched against the column cast to text, so 45 matches 45,
						// 145 and 450.
						predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
					}
				}
			}

			private void addFromFilterString(Root<WAns> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
				if (!fieldName.isEmpty()) {
					if (value != null && !value.isEmpty()) {
						// An inclusive lower bound in lowercased string order: from "k" keeps "k"
						// and "kz" but not "j9".
						predicates.add(criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
					}
				}
			}

			private void addToFilterString(Root<WAns> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
				if (!fieldName.isEmpty()) {
					if (value != null && !value.isEmpty()) {
						predicates.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
					}
				}
			}

			@Override
			public Predicate toPredicate(Root<WAns> root, CriteriaQuery<?> query, CriteriaBuilder criteriaBuilder) {
				// The predicate list is a field, so it is emptied here to drop anything built by
				// an earlier call.
				predicates.clear();

				if(searchRequestData.search!=null && !searchRequestData.search.isEmpty()) {
					if(searchRequestData.sortDataType.equalsIgnoreCase("string")) {
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					}
					else if(searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
						try {
							// A non-integer search such as "4x" throws, and no predicate is added.
							// A boolean sortDataType has no branch here.
							Integer value = Integer.parseInt(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						}catch(Exception e) {

						}
					}
				}
				

				for (AdvanceFilter filter : searchRequestData.advancedFilters) {
					// Advanced filters whose data type is not string are skipped, as are
					// directions other than from and to.
					if(filter.getDataType().equalsIgnoreCase("string")) {
						if(filter.getDirection().equalsIgnoreCase("from")) {
							addFromFilterString(root, criteriaBuilder, filter.getFieldName(),filter.getValue());
						}
						if(filter.getDirection().equalsIgnoreCase("to")) {
							addToFilterString(root, criteriaBuilder, filter.getFieldName(),filter.getValue());
						}
					}
				}
				
				// An empty list yields an AND with no terms, which every row satisfies.
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));

			}

		};
		return returnValue;
	}
}
