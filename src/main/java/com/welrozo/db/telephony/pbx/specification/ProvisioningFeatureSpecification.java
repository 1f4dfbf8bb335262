/*
 * Builds a JPA Criteria Specification that filters the ProvisioningFeature view from a
 * SearchRequest. When the query runs, toPredicate clears the shared list and adds one quick-search
 * predicate on sortBy: a lowered contains match for strings, or a text contains match for
 * integers. It then adds inclusive from/to bounds for string and integer advanced filters and ANDs
 * them. Search text or bounds that fail to parse are dropped silently, with nothing logged.
 */
package com.welrozo.db.telephony.pbx.specification;

import com.welrozo.db.telephony.pbx.entity.view.ProvisioningFeature;
import com.welrozo.model.AdvanceFilter;
import com.welrozo.model.SearchRequest;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.springframework.data.jpa.domain.Specification;

public class ProvisioningFeatureSpecification {

	/**
	 * The private constructor blocks instances; the class exposes only the static factory.
	 */
	private ProvisioningFeatureSpecification() {}

	public static Specification<ProvisioningFeature> generateFilters(SearchRequest searchRequestData) {

		Specification<ProvisioningFeature> returnValue = new Specification<ProvisioningFeature>() {
			// Lives on the Specification instance; each toPredicate call clears it before
			// appending.
			final List<Predicate> predicates = new ArrayList<>();

			private void addFilter(Root<ProvisioningFeature> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				if (!fieldName.isEmpty()) {
					if (value != null && !value.isEmpty()) {
						predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)),
								"%" + value.toLowerCase() + "%"));
					}
				}
			}

			// Integer contains match, made by casting the column to text. So 7 becomes "%7%" and
			// matches 7, 17 and 70.
			private void addFilter(Root<ProvisioningFeature> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {
				if (!fieldName.isEmpty()) {
					if (value != null) {
						predicates.add(criteriaBuilder
								.like(root.get(fieldName).as(String.class), "%" + value.toString() + "%"));
					}
				}
			}
			
			// Inclusive lexicographic lower bound on the lowered column. Together with
			// addToFilterString, from "b" to "d" keeps "c" and "d" but not "dz".
			private void addFromFilterString(Root<ProvisioningFeature> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				if (!fieldName.isEmpty()) {
					if (value != null && !value.isEmpty()) {
						predicates.add(criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
					}
				}
			}

			private void addToFilterString(Root<ProvisioningFeature> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				if (!fieldName.isEmpty()) {
					if (value != null && !value.isEmpty()) {
						predicates.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
					}
				}
			}

			// Inclusive lower bound on the column cast to Integer. Together with
			// addToFilterNumber, from 5 to 9 keeps 5 through 9.
			private void addFromFilterNumber(Root<ProvisioningFeature> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {
				if (!fieldName.isEmpty()) {
					if (value != null) {
						predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
					}
				}
			}

			private void addToFilterNumber(Root<ProvisioningFeature> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {
				if (!fieldName.isEmpty()) {
					if (value != null) {
						predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
					}
				}
			}

			@Override
			public Predicate toPredicate(Root<ProvisioningFeature> root, CriteriaQuery<?> query,
					CriteriaBuilder criteriaBuilder) {
				predicates.clear();
				// The quick search needs non-empty search text. The string and integer types are
				// handled; any other sortDataType adds nothing.
				if (searchRequestData.search != null && !searchRequestData.search.isEmpty()) {
					if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
						try {
							// A parse failure such as "abc", or a value beyond int range, is
							// caught and ignored, so no quick-search predicate is added.
							Integer value = Integer.parseInt(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						}catch (Exception e) {
						}
					} 
				}

				// Each filter adds at most one bound, chosen by dataType and direction. Other data
				// types and directions add nothing.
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
								// As in the quick search, an unparsable bound is swallowed and adds
								// no predicate.
								addFromFilterNumber(root, criteriaBuilder, filter.getFieldName(),
										Integer.parseInt(filter.getValue()));
							}

							if (filter.getDirection().equalsIgnoreCase("to")) {
								addToFilterNumber(root, criteriaBuilder, filter.getFieldName(),
										Integer.parseInt(filter.getValue()));
							}
						} catch (NumberFormatException e) {
							// a bound that is not a number is skipped
						}
					}
				}
				// An empty list yields a true conjunction, which matches every row.
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}
		};

		return returnValue;
	}
}
