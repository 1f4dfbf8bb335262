/*
 * Builds a JPA Criteria Specification for ControlRluServer rows from a SearchRequest, with no
 * fixed restriction. The returned anonymous Specification clears its predicate list on each
 * toPredicate call. It then adds an optional free-text match on the sortBy column, picked by
 * sortDataType, and inclusive bounds from each advanced filter of string, integer or date type,
 * and ANDs them. The private helpers only append, skipping an empty field name or a missing value.
 */
package com.welrozo.db.telephony.pbx.specification;

import com.welrozo.db.telephony.pbx.entity.ControlRluServer;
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

public class ControlRluServerSpecification {
	private static final Logger logger = LogManager.getLogger(ControlRluServerSpecification.class);

	
	private ControlRluServerSpecification () {}
	/**
	 * The returned Specification keeps one predicate list, which each toPredicate call clears
	 * before appending.
	 */
	public static Specification<ControlRluServer> generateFilters(SearchRequest searchRequestData) {	

		Specification<ControlRluServer> returnValue = new Specification<ControlRluServer>() {

			final List<Predicate> predicates = new ArrayList<>();
			
			// Case-insensitive contains match with both sides lowered, so "Node" becomes "%node%".
			// A null or empty value adds nothing.
			private void addFilter(Root<ControlRluServer> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
				if (!fieldName.isEmpty() && value!=null && !value.isEmpty()) {
					predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)), "%" + value.toLowerCase() + "%"));
				}
			}		
			// The column is cast to String and searched for the digits anywhere, so 3 matches 3,
			// 13 and 300.
			private void addFilter(Root<ControlRluServer> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
				if (!fieldName.isEmpty() && value!=null) {
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value +"%"));
				}
			}
			// Both number bounds cast the column to Integer and compare numerically, so 9 < 10.
			private void addFromFilterNumber(Root<ControlRluServer> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
				if (!fieldName.isEmpty() && value!=null) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
		        }
			}
			private void addToFilterNumber(Root<ControlRluServer> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
				if (!fieldName.isEmpty() && value!=null) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
				}
			}
			
			private void addFromFilterString(Root<ControlRluServer> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
		        if (!fieldName.isEmpty() && value!=null && !value.isEmpty()) {
		        	// The column and the bound are both lowered and compared in lexical
		        	// order.
		        	predicates.add(criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
		        }
			}
		
			private void addToFilterString(Root<ControlRluServer> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
		        if (!fieldName.isEmpty() && value!=null && !value.isEmpty()) {
		        	predicates.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
		        }
			}
			
			// Inclusive lower bound, comparing the column directly with the parsed LocalDateTime.
			private void addFromFilterDate(Root<ControlRluServer> root, CriteriaBuilder criteriaBuilder, String fieldName, LocalDateTime value) {
		        if (!fieldName.isEmpty() && value!=null) {
		        	predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName), value));
		        }
			}
		
			private void addToFilterDate(Root<ControlRluServer> root, CriteriaBuilder criteriaBuilder, String fieldName, LocalDateTime value) {
		        if (!fieldName.isEmpty() && value!=null) {
		        	predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
		        }
			}
			
			@Override
			public Predicate toPredicate(Root<ControlRluServer> root, CriteriaQuery<?> query, CriteriaBuilder criteriaBuilder) {	
							

				predicates.clear();
				// sortDataType must be non-null when search is non-empty; a type other than
				// string, integer or datetime adds nothing.
				if(searchRequestData.search != null && !searchRequestData.search.isEmpty()) {
					if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
						// A search that is not a valid int is logged and adds no predicate.
						try {
							Integer value = Integer.parseInt(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						} catch (Exception E) {
							logger.error("Error while parsing integer", E);
						}
					} else if(searchRequestData.sortDataType.equalsIgnoreCase("datetime")) {
						// A datetime search reuses the string contains match, so the search text
						// is never parsed as a date and is matched as a substring of the lowered
						// column.
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					}
				}	 

				// advancedFilters must be non-null; an unknown type or direction adds nothing, and
				// from and to filters on one field form an inclusive range.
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
						// One try covers both directions; a filter carries a single direction, so
						// at most one parse runs.
						try {
							if (filter.getDirection().equalsIgnoreCase("from")) {
								// A non-numeric value is logged and the bound is skipped.
								addFromFilterNumber(root, criteriaBuilder, filter.getFieldName(), Integer.parseInt(filter.getValue()));
							}
						
							if (filter.getDirection().equalsIgnoreCase("to")) {
								addToFilterNumber(root, criteriaBuilder, filter.getFieldName(), Integer.parseInt(filter.getValue()));
							}
						} catch (NumberFormatException e) {
							logger.error("Error while parsing integer {}", filter.getValue(), e);
						}
					}

					if (filter.getDataType().equalsIgnoreCase("date")) {
						if (filter.getDirection().equalsIgnoreCase("from")) {
							try {
								 // LocalDateTime.parse expects ISO local date-time text, such as
								 // yyyy-MM-ddTHH:mm with optional seconds. A bare date fails, is
								 // logged and adds no bound.
								 LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue());
								addFromFilterDate(root, criteriaBuilder, filter.getFieldName(), localDateTime);
							} catch (DateTimeParseException e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}

						}
						
						if (filter.getDirection().equalsIgnoreCase("to")) {
							try {
								  // The upper bound is moved one minute later, so a to value given
								  // to the minute, e.g. T10:30, keeps rows up to 10:31 inclusive,
								  // which covers the whole 10:30 minute.
								  LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue()).plusMinutes(1);
								addToFilterDate(root, criteriaBuilder, filter.getFieldName(), localDateTime);
							} catch (DateTimeParseException e) {
									logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}
					}
				}
				
				// With no search and no usable filter the list is empty; an AND of zero predicates
				// is true in JPA, so every row matches.
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}
		};
		
		return returnValue;
	}
}
