/*
 * Builds a JPA Criteria Specification that filters PredefinedMessages on text columns only. When
 * the query runs, toPredicate clears the shared list and adds a lowered contains match on sortBy
 * for a string quick search. It then adds inclusive lexicographic bounds for each string advanced
 * filter and ANDs them all.
 */
package com.welrozo.db.telephony.pbx.specification;

import com.welrozo.db.telephony.pbx.entity.PredefinedMessages;
import com.welrozo.model.AdvanceFilter;
import com.welrozo.model.SearchRequest;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.springframework.data.jpa.domain.Specification;

public class PredefinedMessagesSpecification {

	/**
	 * The private constructor blocks instances; callers use the static generateFilters.
	 */
	private PredefinedMessagesSpecification() {}

	public static Specification<PredefinedMessages> generateFilters(SearchRequest searchRequestData) {

		Specification<PredefinedMessages> returnValue = new Specification<PredefinedMessages>() {
			// Shared across calls to toPredicate, which clears it first, so reusing this
			// Specification does not repeat earlier predicates.
			final List<Predicate> predicates = new ArrayList<>();

			// Lowered contains match: "Hi" becomes "%hi%" and matches "Say HI". A null or empty
			// value adds nothing.
			private void addFilter(Root<PredefinedMessages> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				if (!fieldName.isEmpty()) {
					if (value != null && !value.isEmpty()) {
						predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)),
								"%" + value.toLowerCase() + "%"));
					}
				}
			}
			
			// Inclusive lexicographic lower bound on the lowered column. From "b" to "d" keeps "c"
			// but not "dz".
			private void addFromFilterString(Root<PredefinedMessages> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				if (!fieldName.isEmpty()) {
					if (value != null && !value.isEmpty()) {
						predicates.add(criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
					}
				}
			}
			
			private void addToFilterString(Root<PredefinedMessages> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				if (!fieldName.isEmpty()) {
					if (value != null && !value.isEmpty()) {
						predicates.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
					}
				}
			}

			@Override
			public Predicate toPredicate(Root<PredefinedMessages> root, CriteriaQuery<?> query,
					CriteriaBuilder criteriaBuilder) {
				predicates.clear();
				// Only a "string" sortDataType is handled here. Any other type adds no
				// quick-search predicate, even when search text is present.
				if (searchRequestData.search != null && !searchRequestData.search.isEmpty()) {
					if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					}
				}

				// Filters with a data type other than "string", or a direction other than "from"
				// or "to", are ignored.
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
				// With no predicates, and() of an empty array is true, so every row matches.
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}
		};

		return returnValue;
	}
}
