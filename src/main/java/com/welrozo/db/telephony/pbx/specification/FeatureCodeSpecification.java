/*
 * Builds a JPA Criteria filter for FeatureCode queries from a SearchRequest. generateFilters
 * returns a Specification that holds the request and reads it on every toPredicate call. That call
 * adds at most one quick-search predicate, chosen by sortDataType, against the sortBy field. It
 * then adds one range bound for each string advanced filter and ANDs everything in the shared
 * predicates list. The add helpers only append to that list, so they must run after it is cleared
 * and before the final and call.
 */
package com.welrozo.db.telephony.pbx.specification;

import com.welrozo.db.telephony.pbx.entity.FeatureCode;
import com.welrozo.model.AdvanceFilter;
import com.welrozo.model.SearchRequest;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Join;
import javax.persistence.criteria.JoinType;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.data.jpa.domain.Specification;

public class FeatureCodeSpecification {

	private static final Logger logger = LogManager.getLogger(FeatureCodeSpecification.class);

	private FeatureCodeSpecification() {
	}

	/**
	 * The request is not read here; its fields are read each time the returned Specification
	 * builds a predicate, so changes made to the request object later show up in later queries.
	 */
	public static Specification<FeatureCode> generateFilters(SearchRequest searchRequestData) {

		Specification<FeatureCode> returnValue = new Specification<FeatureCode>() {

			// Predicates collect in this field, which toPredicate clears at the start of each
			// call, so reusing a Specification instance carries no earlier predicates into the
			// next query.
			final List<Predicate> predicates = new ArrayList<>();

			private void addFilter(Root<FeatureCode> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {

				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					// For this one field name the match runs on the extension attribute of the
					// left-joined extension association, not on a root column. Each call adds its
					// own join.
					if (fieldName.equals("extensionDescription")) {
						Join<Object, Object> codeJoin = root.join("extension", JoinType.LEFT);
						predicates.add(criteriaBuilder.like(criteriaBuilder.lower(codeJoin.get("extension")),
								"%" + value.toLowerCase() + "%"));
					} else {
						// Case-insensitive substring match: a search of "Park" becomes the pattern
						// "%park%" and matches "Parking" or "unpark".
						predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)),
								"%" + value.toLowerCase() + "%"));
					}
				}
			}

			private void addFilter(Root<FeatureCode> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {

				if (!fieldName.isEmpty() && value != null) {
					// The numeric column is cast to text and matched as a substring, so 12 matches
					// 12, 112 and 1203.
					predicates.add(
							criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + String.valueOf(value) + "%"));
				}
			}

			private void addFilter(Root<FeatureCode> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Long value) {

				if (!fieldName.isEmpty() && value != null) {
					predicates.add(
							criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + String.valueOf(value) + "%"));
				}
			}

			// Boolean.parseBoolean yields true only for "true" in any case, so any other search
			// text filters for false.
			private void addFilterBoolean(Root<FeatureCode> root, CriteriaBuilder criteriaBuilder, String fieldName,
					boolean value) {

				if (!fieldName.isEmpty()) {
					predicates.add(criteriaBuilder.equal(root.get(fieldName), value));
				}
			}

			private void addFromFilterString(Root<FeatureCode> root, CriteriaBuilder criteriaBuilder, String filedName,
					String value) {

				if (!filedName.isEmpty() && value != null && !value.isEmpty()) {
					// The column and the bound are both lowercased, so an uppercase bound
					// compares case-insensitively.
					predicates.add(
							criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(filedName)), value.toLowerCase()));
				}
			}

			private void addToFilterString(Root<FeatureCode> root, CriteriaBuilder criteriaBuilder, String filedName,
					String value) {

				if (!filedName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(
							criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(filedName)), value.toLowerCase()));
				}
			}

			@Override
			public Predicate toPredicate(Root<FeatureCode> root, CriteriaQuery<?> query,
					CriteriaBuilder criteriaBuilder) {

				predicates.clear();
				// Quick search needs non-empty search text and a sortBy field; a sortDataType
				// other than the four tested adds nothing.
				if (searchRequestData.search != null && !searchRequestData.search.isEmpty() && searchRequestData.sortBy != null) {
					if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
						try {
							// Text that is not a whole int, such as "12a" or "2147483648", throws
							// here and no quick-search predicate is added; the long branch accepts
							// the second.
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
						addFilterBoolean(root, criteriaBuilder, searchRequestData.sortBy,
								Boolean.parseBoolean(searchRequestData.search));
					}
				}

				// Only string advanced filters take effect. "from" gives an inclusive lower bound
				// and "to" an inclusive upper bound, and any other direction or type adds nothing.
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

				// With no predicates collected, and() of an empty array is a conjunction that
				// matches every row.
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}
		};

		return returnValue;
	}

}
