/*
 * Turns a SearchRequest into a Spring Data JPA Specification that filters NodeCluster rows. On
 * each toPredicate call, the search text is matched against the sortBy column in a way chosen by
 * sortDataType. Then each advanced filter adds an inclusive lower or upper bound. The private
 * helpers each append at most one predicate to a list shared by the anonymous class, and
 * toPredicate joins that list with AND, so a row must meet every condition.
 */
package com.welrozo.db.telephony.main.specification;

import com.welrozo.db.telephony.main.entity.NodeCluster;
import com.welrozo.model.AdvanceFilter;
import com.welrozo.model.SearchRequest;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.springframework.data.jpa.domain.Specification;

public class NodeClusterSpecification {
	private NodeClusterSpecification() {
	}

	public static Specification<NodeCluster> generateFilters(SearchRequest searchRequestData){
		Specification<NodeCluster> returnValue = new Specification<NodeCluster>() {
			final List<Predicate> predicates = new ArrayList<>();

			private void addFilter(Root<NodeCluster> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
				if (!fieldName.isEmpty()) {
					if (value != null && !value.isEmpty()) {
						// Both sides are lowercased, so the match ignores case: a search of "Core"
						// becomes lower(field) like '%core%'.
						predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)), "%" + value.toLowerCase() + "%"));
					}
				}
			}

			private void addFilter(Root<NodeCluster> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
				if (!fieldName.isEmpty()) {
					if (value != null) {
						// The column is cast to text, so a number matches by its digits: 12
						// becomes like '%12%', which matches 12, 112 and 1203.
						predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
					}
				}
			}

			private void addFromFilterString(Root<NodeCluster> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
				if (!fieldName.isEmpty()) {
					if (value != null && !value.isEmpty()) {
						// String bounds compare lowercased text in string order and include the
						// value itself: with from "b" and to "d", "c1" and "d" pass while "da"
						// does not.
						predicates.add(criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
					}
				}
			}

			private void addToFilterString(Root<NodeCluster> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
				if (!fieldName.isEmpty()) {
					if (value != null && !value.isEmpty()) {
						predicates.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
					}
				}
			}

			private void addFromFilterNumber(Root<NodeCluster> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
				if (!fieldName.isEmpty()) {
					if (value != null) {
						// Numeric bounds compare as integers, so from 5 and to 10 keep 5 through
						// 10 inclusive.
						predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
					}
				}
			}

			private void addToFilterNumber(Root<NodeCluster> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
				if (!fieldName.isEmpty()) {
					if (value != null) {
						predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
					}
				}
			}
			private void addFilter(Root<NodeCluster> root, CriteriaBuilder criteriaBuilder, String field, Boolean value) {
				if (!field.isEmpty()) {
					if (value != null) {
						// The Boolean is written into the pattern as "true" or "false", so the
						// column, cast to text, must contain that word.
						predicates.add(criteriaBuilder.like(root.get(field).as(String.class), "%" + value + "%"));
					}
				}
			}


			@Override
			public Predicate toPredicate(Root<NodeCluster> root, CriteriaQuery<?> query, CriteriaBuilder criteriaBuilder) {
				// The list outlives a single call, so without this a second call would keep
				// predicates built against an earlier root.
				predicates.clear();

				if(searchRequestData.search!=null && !searchRequestData.search.isEmpty()) {
					if(searchRequestData.sortDataType.equalsIgnoreCase("string")) {
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					}
					else if(searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
						try {
							// Text that is not an integer, such as "12a", throws here, and the
							// search then adds no predicate.
							Integer value = Integer.parseInt(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						}catch(Exception e) {

						}
					}
					else if(searchRequestData.sortDataType.equalsIgnoreCase("boolean")) {
						try {
							// Any text other than "true", in any case, parses to false, so a
							// search of "yes" filters for false.
							Boolean value = Boolean.parseBoolean(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						}catch(Exception e) {

						}
					}
				}
				

				for (AdvanceFilter filter : searchRequestData.advancedFilters) {
					if(filter.getDataType().equalsIgnoreCase("string")) {
						// Each direction is checked on its own. A direction other than from or to,
						// or a data type other than string or integer, adds nothing.
						if(filter.getDirection().equalsIgnoreCase("from")) {
							addFromFilterString(root, criteriaBuilder, filter.getFieldName(),filter.getValue());
						}
						if(filter.getDirection().equalsIgnoreCase("to")) {
							addToFilterString(root, criteriaBuilder, filter.getFieldName(),filter.getValue());
						}
					}
					if(filter.getDataType().equalsIgnoreCase("integer")) {
						// As in the search above, a non-numeric value adds no bound.
						try {
							if(filter.getDirection().equalsIgnoreCase("from")) {
								addFromFilterNumber(root, criteriaBuilder, filter.getFieldName(),Integer.parseInt(filter.getValue()));
							}
							if(filter.getDirection().equalsIgnoreCase("to")) {
								addToFilterNumber(root, criteriaBuilder, filter.getFieldName(),Integer.parseInt(filter.getValue()));
							}
						}catch(NumberFormatException e) {

						}
					}
				}
				
				// With no predicates, and() of an empty array is a true conjunction, so every row
				// matches.
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));

			}

		};
		return returnValue;
	}
}
