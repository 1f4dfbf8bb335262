/*
 * Builds a Spring Data JPA Specification that filters DashboardWidgetView rows from a
 * SearchRequest. Each toPredicate call clears the shared predicate list and may add a quick search
 * on the sortBy column according to sortDataType. Each advanced filter then contributes an
 * inclusive lower or upper bound typed as string, integer or long. All predicates are joined with
 * AND, so every condition must hold. Numeric input that fails to parse is dropped without logging,
 * which leaves the query less restrictive rather than failing it.
 */
package com.welrozo.db.telemetry.coralnms.specification;

import com.welrozo.db.telemetry.coralnms.entity.view.DashboardWidgetView;
import com.welrozo.model.AdvanceFilter;
import com.welrozo.model.SearchRequest;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.springframework.data.jpa.domain.Specification;

public class DashboardWidgetViewSpecification {
	
	/**
	 * Private constructor; the class is used only through generateFilters.
	 */
	private DashboardWidgetViewSpecification() {}
	
	
	/**
	 * The returned Specification keeps a reference to the request and reads it only inside
	 * toPredicate.
	 */
	public static Specification<DashboardWidgetView> generateFilters(SearchRequest searchRequestData){
		return new Specification<DashboardWidgetView>() {
			
			// The list lives on the returned Specification and is cleared at the start of each
			// toPredicate call.
			final List<Predicate> predicates = new ArrayList<>();
			
			// Case-insensitive contains match; a null or empty value adds nothing, so a blank
			// search never becomes a "%%" pattern.
			private void addFilter(Root<DashboardWidgetView> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
	             if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
	            	 predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)), "%" + value.toLowerCase() + "%"));
	             }
	        }
			
			// The column is cast to text so the number can match as a substring: 7 matches 7, 17
			// and 70.
			private void addFilter(Root<DashboardWidgetView> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
	             if (!fieldName.isEmpty() && value != null) {
	            	 predicates.add(criteriaBuilder.like((root.get(fieldName).as(String.class)),"%" + value + "%"));
	             }
	        }
			
			// Long counterpart of the cast-and-contains match, used when the search text was
			// parsed as long.
			private void addFilter(Root<DashboardWidgetView> root, CriteriaBuilder criteriaBuilder, String fieldName, Long value) {
	             if (!fieldName.isEmpty() && value != null) {
	            	 predicates.add(criteriaBuilder.like((root.get(fieldName).as(String.class)),"%" + value + "%"));
	             }
	        }
			
			// Equality on the column; the primitive parameter leaves no null case to guard.
			private void addFilterBoolean(Root<DashboardWidgetView> root, CriteriaBuilder criteriaBuilder, String fieldName, boolean value) {
	             if (!fieldName.isEmpty()) {
	            	 predicates.add(criteriaBuilder.equal(root.get(fieldName), value));
	             }
	        }
			
			private void addFromFilterString(Root<DashboardWidgetView> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
	             if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
	            	 // Both the bound and the column are lower-cased, so the bound's case does not
	            	 // change the comparison.
	            	 predicates.add(criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
	             }
	        }
			
			// Inclusive upper bound on the lower-cased column, compared as text rather than as a
			// number, so a to-bound of "9" also admits "10".
			private void addToFilterString(Root<DashboardWidgetView> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
	             if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
	            	 predicates.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
	             }
	        }
			
			// Inclusive lower bound, with the column read as Long.
			private void addFromFilterLong(Root<DashboardWidgetView> root, CriteriaBuilder criteriaBuilder, String fieldName, Long value) {
	             if (!fieldName.isEmpty() && value != null) {
	            	 predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Long.class), value));
	             }
	        }
			
			// Inclusive upper bound for long values; together with addFromFilterLong on the same
			// field it forms a closed range.
			private void addToFilterLong(Root<DashboardWidgetView> root, CriteriaBuilder criteriaBuilder, String fieldName, Long value) {
	             if (!fieldName.isEmpty() && value != null) {
	            	 predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
	             }
	        }
			
			// Inclusive lower bound, with the column read as Integer.
			private void addFromFilterInteger(Root<DashboardWidgetView> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
	             if (!fieldName.isEmpty() && value != null) {
	            	 predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
	             }
	        }
			
			// Inclusive upper bound for int values.
			private void addToFilterInteger(Root<DashboardWidgetView> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
	             if (!fieldName.isEmpty() && value != null) {
	            	 predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
	             }
	        }
			
			@Override
			public Predicate toPredicate(Root<DashboardWidgetView> root, CriteriaQuery<?> query,
					CriteriaBuilder criteriaBuilder) {
				predicates.clear();
				// The quick search runs only for non-empty search text; sortBy names the column
				// and sortDataType picks the parse.
				if(searchRequestData.search!=null && !searchRequestData.search.isEmpty()) {
					if(searchRequestData.sortDataType.equalsIgnoreCase("string")) {
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					}else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
						try {
							// A parse failure, including a value beyond int range such as
							// "3000000000", silently drops the quick search.
							Integer value = Integer.parseInt(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						} catch (Exception e) {}
					}else if(searchRequestData.sortDataType.equalsIgnoreCase("long")) {
						try{
							// Long accepts values that int cannot, such as "3000000000"; text that
							// still fails to parse drops the quick search.
							Long value = Long.parseLong(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						}catch(Exception e) {}
					}else if(searchRequestData.sortDataType.equalsIgnoreCase("boolean")) {
						// Only "true", in any letter case, yields true; any other text filters on
						// false.
						addFilterBoolean(root, criteriaBuilder, searchRequestData.sortBy, Boolean.parseBoolean(searchRequestData.search));
					}
					
				}
				
		        // Apply advanced filters
		        for (AdvanceFilter filter : searchRequestData.advancedFilters) {
		        	
		        	// Each filter passes through the string, integer and long branches, and at
		        	// most one matches its dataType; a direction other than from or to adds
		        	// nothing.
		        	if (filter.getDataType().equalsIgnoreCase("string")) {
		        		if (filter.getDirection().equalsIgnoreCase("from")) {
		                    addFromFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
		                }

		                if (filter.getDirection().equalsIgnoreCase("to")) {
		                    addToFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
		                }
			        }
		        	
		        	if(filter.getDataType().equalsIgnoreCase("integer")) {
		        		// A non-numeric or out-of-range value skips the filter.
		        		Integer value;
		        		try {
		        			value = Integer.parseInt(filter.getValue());
		        		} catch (NumberFormatException e) {
		        			continue;
		        		}
		        		// Both direction checks reuse the single parsed value.
		        		if (filter.getDirection().equalsIgnoreCase("from")) {
		                    	addFromFilterInteger(root, criteriaBuilder, filter.getFieldName(), value);
		                	}		                
		                
		                if (filter.getDirection().equalsIgnoreCase("to")) {
		                    addToFilterInteger(root, criteriaBuilder, filter.getFieldName(), value);
		                }
		        	}
		        	
		        	// Long values go through the Long-typed bounds; non-numeric text skips the
		        	// filter.
		        	if(filter.getDataType().equalsIgnoreCase("long")) {
		        		Long value;
		        		try {
		        			value = Long.parseLong(filter.getValue());
		        		} catch (NumberFormatException e) {
		        			continue;
		        		}
		        		if (filter.getDirection().equalsIgnoreCase("from")) {
		                    	addFromFilterLong(root, criteriaBuilder, filter.getFieldName(), value);
		                	}		                
		                
		                if (filter.getDirection().equalsIgnoreCase("to")) {
		                    addToFilterLong(root, criteriaBuilder, filter.getFieldName(), value);
		                }
		        	}
		        }
		        
				
		        // Joins everything with AND; with no predicates the conjunction is always true, so
		        // all rows come back.
		        return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}
		};
	}
}
