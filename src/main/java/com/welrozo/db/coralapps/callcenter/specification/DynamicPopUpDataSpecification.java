/*
 * Builds the JPA Criteria filter for DynamicPopUpData rows from a search request, with no queue
 * restriction. The returned Specification's toPredicate empties its predicate list, then adds at
 * most one condition from the free-text search using sortBy and sortDataType. It then adds a range
 * bound for each string or date advanced filter. Helpers append to the shared list and skip empty
 * field names or missing values. Unparseable search numbers are dropped silently, while bad dates
 * are logged, and all conditions are ANDed.
 */
package com.welrozo.db.coralapps.callcenter.specification;

import com.welrozo.db.coralapps.callcenter.entity.DynamicPopUpData;
import com.welrozo.model.AdvanceFilter;
import com.welrozo.model.SearchRequest;

import java.time.LocalDateTime;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.data.jpa.domain.Specification;

public class DynamicPopUpDataSpecification {
	private static final Logger logger = LogManager.getLogger(DynamicPopUpDataSpecification.class);
	private DynamicPopUpDataSpecification() {
	}
	
	/**
	 * The request is captured and read on every toPredicate call, not when this method runs.
	 */
	public static Specification<DynamicPopUpData> generateFilters(SearchRequest searchRequestData) {
		Specification<DynamicPopUpData> returnValue = new Specification<DynamicPopUpData>() {
			// This list belongs to the Specification instance and is emptied at the start of each
			// toPredicate call.
			final List<Predicate> predicates = new ArrayList<>();

			private void addFilter(Root<DynamicPopUpData> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)),
							"%" + value.toLowerCase() + "%"));
				}
			}

			private void addFilter(Root<DynamicPopUpData> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" +value+ "%"));
				}
			}

			private void addFilter(Root<DynamicPopUpData> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Long value) {
				if (!fieldName.isEmpty() && value != null) {
					// Same text cast as the Integer overload: 7 becomes %7% and matches 7, 17 or
					// 700.
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" +value+ "%"));
				}
			}

			private void addFilterBoolean(Root<DynamicPopUpData> root, CriteriaBuilder criteriaBuilder,
					String fieldName, boolean value) {
				// Exact equality, so the field has to name an attribute comparable with a boolean.
				if (!fieldName.isEmpty()) {
					predicates.add(criteriaBuilder.equal(root.get(fieldName), value));
				}
			}

			private void addFromFilterString(Root<DynamicPopUpData> root, CriteriaBuilder criteriaBuilder,
					String filedName, String value) {
				// Lower-cases both sides, so the bound "M" keeps values from "m" upward in the
				// column's lower-cased order.
				if (!filedName.isEmpty() && value != null && !value.isEmpty()) {
					// Both the column and the bound are lower-cased, so the range ignores case.
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(filedName)), value.toLowerCase()));
				}
			}

			private void addToFilterString(Root<DynamicPopUpData> root, CriteriaBuilder criteriaBuilder,
					String filedName, String value) {
				if (!filedName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(filedName)), value.toLowerCase()));
				}
			}

			private void addFromFilterDate(Root<DynamicPopUpData> root, CriteriaBuilder criteriaBuilder,
					String fieldName, LocalDateTime value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName), value));
				}
			}

			private void addToFilterDate(Root<DynamicPopUpData> root, CriteriaBuilder criteriaBuilder, String fieldName,
					LocalDateTime value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
				}
			}

			@Override
			public Predicate toPredicate(Root<DynamicPopUpData> root, CriteriaQuery<?> query,
					CriteriaBuilder criteriaBuilder) {
				// Clearing keeps repeated calls on this instance, for example page and count
				// queries, from carrying over earlier predicates.
				predicates.clear();
				// Search types handled are string, integer, long and boolean; any other
				// sortDataType adds nothing.
				if (searchRequestData.search != null && !searchRequestData.search.isEmpty()) {
					if(searchRequestData.sortDataType.equalsIgnoreCase("string")) {
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					}
					
					else if(searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
						try {
							// A non-numeric search is dropped without logging, leaving only the
							// advanced filters.
							Integer value =Integer.parseInt(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						}catch(Exception ignored) {
						}
						
					}
					
					else if(searchRequestData.sortDataType.equalsIgnoreCase("long")) {
						try {
							Long value =Long.parseLong(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						}catch(Exception ignored) {
						}
						
					}
	
					else if(searchRequestData.sortDataType.equalsIgnoreCase("boolean")) {
						// parseBoolean returns true only for "true" in any case, so "yes" or "1"
						// filter on false.
						addFilterBoolean(root, criteriaBuilder, searchRequestData.sortBy,Boolean.parseBoolean(
								searchRequestData.search));
					}
				}

				// Only the string and date filter types are acted on; any other type adds nothing.
				for (AdvanceFilter filter : searchRequestData.advancedFilters) {
					if(filter.getDataType().equalsIgnoreCase("string")) {
						if (filter.getDirection().equalsIgnoreCase("from")) {
							addFromFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
						}
						if (filter.getDirection().equalsIgnoreCase("to")) {
							addToFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
						}
					}
					

					if(filter.getDataType().equalsIgnoreCase("date")) {
						if(filter.getDirection().equalsIgnoreCase("from")) {
							try {
								// The ISO parser accepts ...T10:30 or ...T10:30:15. A bare date
								// fails and is logged.
								LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue());
								addFromFilterDate(root, criteriaBuilder, filter.getFieldName(), localDateTime);
							}catch(DateTimeParseException e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}
						if(filter.getDirection().equalsIgnoreCase("to")) {
							try {
								// the end bound is given to the minute, so extend it by one minute
								LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue()).plusMinutes(1);
								// A bound of ...T10:30 becomes 10:31 and the check is inclusive,
								// so a row at 10:30:59 passes.
								addToFilterDate(root, criteriaBuilder, filter.getFieldName(), localDateTime);
							}catch(DateTimeParseException e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}
					}
					
				}

				// With no conditions collected, the AND is always true and every row matches.
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}

		};

		return returnValue;
	}


}
