/*
 * Builds a Spring Data JPA Specification that turns a SearchRequest into one AND-combined
 * predicate over ShiftTime rows. generateFilters wraps the request in an anonymous Specification
 * whose toPredicate, run when the query executes, fills a shared predicate list through helper
 * methods. The quick search text is matched against the sortBy column as a string, integer or
 * long. Each advanced filter then adds an inclusive string or integer bound. Empty, unparsable or
 * unknown inputs add no predicate.
 */
package com.welrozo.db.users.main.specification;

import com.welrozo.db.users.main.entity.ShiftTime;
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

public class ShiftTimeSpecification {
	/**
	 * Logs only advanced integer values that fail to parse.
	 */
	private static final Logger logger = LogManager.getLogger(ShiftTimeSpecification.class);

	/**
	 * Private constructor; only the static factory is used.
	 */
	private ShiftTimeSpecification() {
	}

	/**
	 * A new specification per call; the request is read inside toPredicate, so the query uses its
	 * field values at the time it runs.
	 */
	public static Specification<ShiftTime> generateFilters(SearchRequest searchRequestData) {
		Specification<ShiftTime> returnValue = new Specification<ShiftTime>() {
			// Predicates collect on the specification instance; each call to toPredicate clears
			// the list first, so reuse of one returned specification repeats no earlier filters.
			final List<Predicate> predicates = new ArrayList<>();

			// Lowercases both sides and wraps the value in %, so "Nig" becomes lower(field) LIKE
			// "%nig%"; an empty field name or value adds nothing.
			private void addFilter(Root<ShiftTime> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
				if ((!fieldName.isEmpty()) && (value != null && !value.isEmpty())) {
					predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)), "%" + value.toLowerCase() + "%"));
				}
			}
			
			// The column is cast to text and searched for the digits, so 8 gives LIKE "%8%" and
			// also matches 18 or 80.
			private void addFilter(Root<ShiftTime> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
				if ((!fieldName.isEmpty()) && (value != null)) {
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
				}
			}
		
			// Same digit-in-text match for values that only fit a long.
			private void addFilter(Root<ShiftTime> root, CriteriaBuilder criteriaBuilder, String fieldName, Long value) {
				if ((!fieldName.isEmpty()) && (value != null)) {
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
				}
			}

			// Inclusive lower bound by lowercase text order, so from "9" excludes "10".
			private void addFromFilterString(Root<ShiftTime> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {		
				if ((!fieldName.isEmpty()) && (value != null && !value.isEmpty())) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
				}
			}

			// Inclusive upper bound with the same lowercase text order.
			private void addToFilterString(Root<ShiftTime> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {		
				if ((!fieldName.isEmpty()) && (value != null && !value.isEmpty())) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
				}
			}
			
			// Inclusive lower bound on the column read as an Integer, so from 9 does admit 10,
			// unlike the string bound.
			private void addFromFilterNumber(Root<ShiftTime> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {		
				if ((!fieldName.isEmpty()) && (value != null )) { 
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
				}
			}

			// Inclusive upper bound compared as a number.
			private void addToFilterNumber(Root<ShiftTime> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {		
				if ((!fieldName.isEmpty()) && (value != null )) { 
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
				}
			}

			// Run whenever the specification is applied; it ANDs the quick search with every
			// usable advanced filter.
			@Override
			public Predicate toPredicate(Root<ShiftTime> root, CriteriaQuery<?> query, CriteriaBuilder criteriaBuilder) {
				predicates.clear();

				// The quick search needs non-empty text; sortDataType picks how it is read against
				// sortBy, and a type with no branch here, boolean included, adds nothing.
				if (null != searchRequestData.search && !searchRequestData.search.isEmpty()) {
					if(searchRequestData.sortDataType.equalsIgnoreCase("string")) {
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					}else if(searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
						try {
							// Text beyond int range, such as "3000000000", fails here and adds no
							// filter, though the long branch would accept it.
							Integer value = Integer.parseInt(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						}catch(Exception e) {
							// search text that is not a number adds no filter
						}
					}else if(searchRequestData.sortDataType.equalsIgnoreCase("long")) {
						try {
							Long value = Long.parseLong(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						}catch(Exception e) {
							// search text that is not a number adds no filter
						}
					}					
				}

				// Each filter holds one direction, so a range on one field needs both a "from" and
				// a "to" entry.
				for (AdvanceFilter filter : searchRequestData.advancedFilters) {
					// Type and direction compare case-insensitively; any type other than string or
					// integer, and any other direction, is ignored.
					if(filter.getDataType().equalsIgnoreCase("string")) {
						if(filter.getDirection().equalsIgnoreCase("from")) {
							addFromFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
						}
						if(filter.getDirection().equalsIgnoreCase("to")) {
							addToFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
						}
					}
					// A non-numeric integer bound is logged and skipped.
					if(filter.getDataType().equalsIgnoreCase("integer")) {
						try {
							if(filter.getDirection().equalsIgnoreCase("from")) {
								// Parsing happens inside the helper call, so a bad value skips the
								// predicate before anything is added.
								addFromFilterNumber(root, criteriaBuilder, filter.getFieldName(), Integer.parseInt(filter.getValue()));
							}
							if(filter.getDirection().equalsIgnoreCase("to")) {
								addToFilterNumber(root, criteriaBuilder, filter.getFieldName(), Integer.parseInt(filter.getValue()));
							}
						}catch(NumberFormatException e) {
							// The raw text is logged with the exception; only this filter is
							// skipped and the others still apply.
							logger.error("Error while parsing integer {}", filter.getValue(), e);
						}
					}
					
				}

				// An empty list makes and() an always-true conjunction, so with no usable filters
				// every row matches.
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}

		};

		return returnValue;
	}
}
