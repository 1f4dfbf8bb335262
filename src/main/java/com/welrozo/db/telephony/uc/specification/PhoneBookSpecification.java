/*
 * Builds a JPA Criteria filter for the PhoneBook view from a SearchRequest, with no owner
 * restriction. generateFilters returns an anonymous Specification. Its toPredicate refills a
 * shared predicate list with an optional free-text match on the sortBy column, plus lower and
 * upper bounds from the advanced filters, then ANDs them. Only string and long search types, and
 * string and date filter types, are handled. Date bounds are parsed as long numbers and compared
 * numerically.
 */
package com.welrozo.db.telephony.uc.specification;

import com.welrozo.db.telephony.uc.entity.view.PhoneBook;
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

public class PhoneBookSpecification {

	private static final Logger logger = LogManager.getLogger(PhoneBookSpecification.class);

	private PhoneBookSpecification() {
	}

	public static Specification<PhoneBook> generateFilters(SearchRequest searchRequestData) {
		Specification<PhoneBook> returnValue = new Specification<PhoneBook>() {

			// Each call to toPredicate clears this list, then appends to it.
			final List<Predicate> predicates = new ArrayList<Predicate>();

			// Lower-cased substring match, so search "Ann" becomes "%ann%" and matches "Joanna".
			private void addFilter(Root<PhoneBook> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				if (!fieldName.isEmpty() && (value != null) && !value.isEmpty()) {
					predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.<String>get(fieldName)),
							"%" + value.toLowerCase() + "%"));
				}
			}

			// Matches the digits anywhere in the column rendered as text, so 55 also matches 1550.
			private void addFilter(Root<PhoneBook> root, CriteriaBuilder criteriaBuilder, String fieldName, Long value) {
				if (!fieldName.isEmpty() && (value != null)) {
					predicates.add(criteriaBuilder.like(root.<Long>get(fieldName).as(String.class), "%" + value + "%"));
				}
			}

			// Inclusive text bounds on the lower-cased column: from "b" to "d" keeps "bob" and "d"
			// but not "dan".
			private void addFromFilterString(Root<PhoneBook> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				if (!fieldName.isEmpty() && (value != null) && !value.isEmpty()) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.<String>get(fieldName)),
							value.toLowerCase()));
				}
			}

			private void addToFilterString(Root<PhoneBook> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				if (!fieldName.isEmpty() && (value != null) && !value.isEmpty()) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.<String>get(fieldName)),
							value.toLowerCase()));
				}
			}

			// Inclusive numeric bounds, used by the date filters below.
			private void addFromFilterNumber(Root<PhoneBook> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Long value) {
				if (!fieldName.isEmpty() && (value != null)) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.<Long>get(fieldName).as(Long.class), value));
				}
			}

			private void addToFilterNumber(Root<PhoneBook> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Long value) {
				if (!fieldName.isEmpty() && (value != null)) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.<Long>get(fieldName), value));
				}
			}

			@Override
			public Predicate toPredicate(Root<PhoneBook> root, CriteriaQuery<?> query, CriteriaBuilder criteriaBuilder) {
				// Drops predicates from an earlier call, which would otherwise be ANDed against
				// this call's root.
				predicates.clear();

				// sortDataType must be non-null when search has text. Types other than string and
				// long add no search predicate.
				if ((searchRequestData.search != null) && !searchRequestData.search.isEmpty()) {
					if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("long")) {
						try {
							Long value = Long.parseLong(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						} catch (Exception e) {
							// ignore
						}
					}
				}

				// advancedFilters must be non-null, and so must each filter's dataType and
				// direction.
				for (AdvanceFilter filter : searchRequestData.advancedFilters) {
					if (filter.getDataType().equalsIgnoreCase("string")) {
						if (filter.getDirection().equalsIgnoreCase("from")) {
							addFromFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
						}

						if (filter.getDirection().equalsIgnoreCase("to")) {
							addToFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
						}
					}
					// Date filters here carry a whole number, not calendar text: from 100 to 200
					// keeps values 100 through 200. A formatted date fails parseLong and is logged
					// and skipped.
					if (filter.getDataType().equalsIgnoreCase("date")) {
						if (filter.getDirection().equalsIgnoreCase("from")) {
							try {
								Long value = Long.parseLong(filter.getValue());
								addFromFilterNumber(root, criteriaBuilder, filter.getFieldName(), value);
							} catch (Exception e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}
						if (filter.getDirection().equalsIgnoreCase("to")) {
							try {
								Long value = Long.parseLong(filter.getValue());
								addToFilterNumber(root, criteriaBuilder, filter.getFieldName(), value);
							} catch (Exception e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}
					}
				}

				// With no search and no usable filter the list is empty, and an AND of nothing is
				// true, so every row of the view matches.
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}
		};
		return returnValue;
	}
}
