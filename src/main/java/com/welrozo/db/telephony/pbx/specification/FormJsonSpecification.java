/*
 * Builds a JPA Criteria filter for FormJson queries from a SearchRequest. The returned
 * Specification reads the request on each toPredicate call. Non-empty search text adds one
 * substring match on sortBy, chosen by sortDataType (string, integer or long). Each advanced
 * filter then adds an inclusive lower or upper bound for a string or integer field. All collected
 * predicates are joined with AND, and an empty list matches every row.
 */
package com.welrozo.db.telephony.pbx.specification;

import com.welrozo.db.telephony.pbx.entity.FormJson;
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

public class FormJsonSpecification {

	private static final Logger logger = LogManager.getLogger(FormJsonSpecification.class);

	private FormJsonSpecification() {
	}

	public static Specification<FormJson> generateFilters(SearchRequest searchRequestData) {

		Specification<FormJson> returnValue = new Specification<FormJson>() {

			// Predicates collect in this field, which is cleared at the start of each toPredicate
			// call.
			final List<Predicate> predicates = new ArrayList<>();

			private void addFilter(Root<FormJson> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {

				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {

					// A search of "Main" becomes "%main%" against the lowercased column, so
					// "MainMenu" and "domain" both match.
					predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)),
							"%" + value.toLowerCase() + "%"));

				}
			}

			private void addFilter(Root<FormJson> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {

				if (!fieldName.isEmpty() && value != null) {
					// The column is cast to text before the LIKE, so 5 matches 5, 15 and 50.
					predicates.add(
							criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + String.valueOf(value) + "%"));
				}
			}

			private void addFilter(Root<FormJson> root, CriteriaBuilder criteriaBuilder, String fieldName, Long value) {

				if (!fieldName.isEmpty() && value != null) {
					predicates.add(
							criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + String.valueOf(value) + "%"));
				}
			}

			private void addFromFilterString(Root<FormJson> root, CriteriaBuilder criteriaBuilder, String filedName,
					String value) {

				if (!filedName.isEmpty() && value != null && !value.isEmpty()) {
					// The column and the bound are both lowercased.
					predicates.add(
							criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(filedName)), value.toLowerCase()));

				}
			}

			private void addToFilterString(Root<FormJson> root, CriteriaBuilder criteriaBuilder, String filedName,
					String value) {

				if (!filedName.isEmpty() && value != null && !value.isEmpty()) {
					predicates
							.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(filedName)), value.toLowerCase()));

				}
			}

			private void addFromFilterNumber(Root<FormJson> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {

				if (!fieldName.isEmpty() && value != null) {
					// Bounds are inclusive: a from filter of 10 and a to filter of 20 keep values
					// 10 through 20, compared as numbers, not text.
					predicates
							.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
				}
			}

			private void addToFilterNumber(Root<FormJson> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {

				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
				}
			}

			@Override
			public Predicate toPredicate(Root<FormJson> root, CriteriaQuery<?> query, CriteriaBuilder criteriaBuilder) {

				predicates.clear();
				// Only the search text is checked before dispatch; a sortDataType other than
				// string, integer or long adds no quick-search predicate.
				if (searchRequestData.search != null && !searchRequestData.search.isEmpty()) {

					if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
						try {
							// Text that is not a whole int throws here, and the catch adds
							// nothing, so the search is ignored rather than failing the query.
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

					}

				}

				// The string and integer blocks are separate ifs on different type names, so each
				// filter feeds at most one of them. A filter whose type or direction is not
				// recognised contributes nothing.
				for (AdvanceFilter filter : searchRequestData.advancedFilters) {

					if (filter.getDataType().equalsIgnoreCase("string")) {

						if (filter.getDirection().equalsIgnoreCase("from")) {
							addFromFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
						}
						if (filter.getDirection().equalsIgnoreCase("to")) {
							addToFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
						}

					}

					// A non-numeric value is caught below, logged, and the bound is
					// skipped.
					if (filter.getDataType().equalsIgnoreCase("integer")) {
						try {

							if (filter.getDirection().equalsIgnoreCase("from")) {
								// The value is parsed only once the direction matches. "abc" or
								// "3000000000" raises NumberFormatException, which the catch below
								// handles.
								addFromFilterNumber(root, criteriaBuilder, filter.getFieldName(),
										Integer.parseInt(filter.getValue()));
							}
							if (filter.getDirection().equalsIgnoreCase("to")) {
								addToFilterNumber(root, criteriaBuilder, filter.getFieldName(),
										Integer.parseInt(filter.getValue()));
							}

						} catch (NumberFormatException e) {
							logger.error("Error while parsing integer {}", filter.getValue(), e);
						}
					}

				}

				// An empty predicates list yields an empty conjunction, which matches every row.
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}
		};

		return returnValue;
	}

}
