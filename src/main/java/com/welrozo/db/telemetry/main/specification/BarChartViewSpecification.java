/*
 * Builds a JPA Criteria filter over BarChartView rows limited to those created by the given user,
 * then narrows them using a SearchRequest. generateFilters returns an anonymous Specification
 * whose predicate list is a field shared by every toPredicate call and cleared at the start of
 * each one. Each call adds the owner test first. It then adds one optional search test on the
 * sortBy column, chosen by sortDataType, followed by inclusive string or integer bounds from the
 * advanced filters. The result ANDs everything in the list.
 */
package com.welrozo.db.telemetry.main.specification;

import com.welrozo.db.telemetry.main.entity.view.BarChartView;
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

public class BarChartViewSpecification {
	private static final Logger logger = LogManager.getLogger(BarChartViewSpecification.class);
	
	private BarChartViewSpecification() {

	}

	/**
	 * currentUser is lowercased and compared against the lowercased createdBy column, so its
	 * case does not matter.
	 */
	public static Specification<BarChartView> generateFilters(SearchRequest searchRequestData, String currentUser){
	    Specification<BarChartView> returnValue = new Specification<BarChartView>() {
			// Shared across toPredicate calls through the anonymous instance, which is why
			// toPredicate clears it before adding anything.
			final List<Predicate> predicates = new ArrayList<>();

			// Case-insensitive substring match on the lowercased column; a null or empty value
			// adds nothing.
			private void addFilter(Root<BarChartView> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()
						) {
					predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)), "%" + value.toLowerCase() + "%"));
				}
			}
			
			// Matches on the column's text form: 7 becomes "%7%", which matches 7, 17 and 70.
			private void addFilter(Root<BarChartView> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
				}
			}

			// Long variant of the same text-form LIKE, used by the "long" search type.
			private void addFilter(Root<BarChartView> root, CriteriaBuilder criteriaBuilder, String fieldName, Long value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
				}
			}
			// The parameter is a primitive boolean, so there is no null check, and this is exact
			// equality rather than the substring LIKE the other search helpers use.
			private void addFilterBoolean(Root<BarChartView> root, CriteriaBuilder criteriaBuilder, String fieldName, boolean value) {
				if (!fieldName.isEmpty() ) {
					predicates.add(criteriaBuilder.equal(root.get(fieldName), value));
				}
			}
			// Inclusive lexical lower bound on the lowercased column: "m" keeps "max" and "zed"
			// but drops "lee".
			private void addFromFilterString(Root<BarChartView> root, CriteriaBuilder criteriaBuilder,
											 String fieldName, String value) {	
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
				}
			}

			// Inclusive lexical upper bound; a to-value of "m" excludes "max", because "max" sorts
			// after "m".
			private void addToFilterString(Root<BarChartView> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {				
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
				}
			}

			// Inclusive lower bound on the column read as Integer.
			private void addFromFilterNumber(Root<BarChartView> root, CriteriaBuilder criteriaBuilder,
								   String fieldName, Integer value) {	
				if (!fieldName.isEmpty() && value != null ) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
				}
			}

			// Inclusive upper bound for integer advanced filters.
			private void addToFilterNumber(Root<BarChartView> root, CriteriaBuilder criteriaBuilder, String fieldName,
									 Integer value) {
				
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
				}
			}
			
			@Override
	    	public Predicate toPredicate(Root<BarChartView> root, CriteriaQuery<?> query,
	    	        CriteriaBuilder criteriaBuilder) {
				// Without this clear, a reused Specification would AND in predicates from earlier
				// queries.
				predicates.clear();
				// Added before any optional test, so every query built here is scoped to
				// currentUser even when no other filter applies.
				predicates.add(criteriaBuilder.equal((criteriaBuilder.lower(root.get("createdBy"))), currentUser.toLowerCase()));
				if(searchRequestData.search != null && !searchRequestData.search.isEmpty()) {
					if(searchRequestData.sortDataType.equalsIgnoreCase("string")) {
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					}else if(searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
						// Parse failures in the integer and long search branches are swallowed
						// without logging. That leaves only the owner test and the advanced-filter
						// tests.
						try {
							Integer value = Integer.parseInt(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						}catch(Exception e) {};						
					}else if(searchRequestData.sortDataType.equalsIgnoreCase("long")) {
						try {
							Long value = Long.parseLong(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						}catch(Exception e) {};						
					}else if(searchRequestData.sortDataType.equalsIgnoreCase("boolean")) {						
							// Boolean.parseBoolean gives true only for "true" in any case, so
							// "yes" or "1" becomes false and matches rows where the column is
							// false.
							addFilterBoolean(root, criteriaBuilder, searchRequestData.sortBy, Boolean.parseBoolean(searchRequestData.search));
					}
				}
				// Only the string and integer data types are handled. Any other type, or a
				// direction other than from or to, adds nothing.
				for(AdvanceFilter filter : searchRequestData.advancedFilters) {
					if(filter.getDataType().equalsIgnoreCase("string")){
						if (filter.getDirection().equalsIgnoreCase("from")) {
							addFromFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
						}
						if (filter.getDirection().equalsIgnoreCase("to")) {
							addToFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
						}
					}
					if(filter.getDataType().equalsIgnoreCase("integer")) {
						// A value that is not an integer is logged and the filter skipped.
						Integer value;
						try {
							value = Integer.parseInt(filter.getValue());
						} catch (NumberFormatException e) {
							logger.error("Error while parsing data {}", filter.getValue(), e);
							continue;
						}
						if (filter.getDirection().equalsIgnoreCase("from")) {
							addFromFilterNumber(root, criteriaBuilder, filter.getFieldName(), value);
						}
						if (filter.getDirection().equalsIgnoreCase("to")) {
							addToFilterNumber(root, criteriaBuilder, filter.getFieldName(), value);
						}
					}								
				}
	    	    	    	    	    
	    	    // ANDs the owner test with whatever search and range tests were added.
	    	    return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
	    	}
	    };
	    return returnValue;
    }

}
