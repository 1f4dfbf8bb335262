/*
 * Turns a SearchRequest into a Spring Data JPA Specification over Category rows. toPredicate first
 * adds at most one quick-search predicate on the sortBy column, with its kind chosen by
 * sortDataType. It then adds one predicate for each usable advanced-filter bound and joins them
 * all with AND. Each add helper checks its inputs before appending to the shared predicate list,
 * so a blank field name or a missing value adds nothing. The request is read when toPredicate
 * runs, not when generateFilters is called, so later changes to it show up in later queries.
 */
package com.welrozo.db.telemetry.coralnms.specification;

import com.welrozo.db.telemetry.coralnms.entity.Category;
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

public class CategorySpecification {
	private static final Logger logger = LogManager.getLogger(CategorySpecification.class);
	
	/**
	 * Private constructor, so the class is used only through its static factory.
	 */
	private CategorySpecification() {}
	
	/**
	 * Returns a new Specification on each call; no predicate is built until the JPA layer calls
	 * toPredicate with a root and builder.
	 */
	public static Specification<Category> generateFilters(SearchRequest searchRequestData){
		Specification<Category> returnValue = new Specification<Category>(){
			// Predicates collect on the Specification instance; each call of toPredicate clears
			// the list first, so a second call builds only its own predicates.
			final List<Predicate> predicates = new ArrayList<>();
			
			
			// Case-insensitive substring match: the column and the value are both lower-cased and
			// the value is wrapped in %, so "ab" matches "xAby".
			private void addFilter(Root<Category> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
	             if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
	            	 predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)), "%" + value.toLowerCase() + "%"));
	             }
	        }
			
			// Casts the column to text and matches the number as a substring, so 12 matches 12,
			// 112 and 1203, not only equal values.
			private void addFilter(Root<Category> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
	             if (!fieldName.isEmpty() && value != null) {
	            	 predicates.add(criteriaBuilder.like((root.get(fieldName).as(String.class)),"%" + value + "%"));
	             }
	        }
			
			// The same cast-and-contains match as the Integer version, for a search parsed as
			// long.
			private void addFilter(Root<Category> root, CriteriaBuilder criteriaBuilder, String fieldName, Long value) {
	             if (!fieldName.isEmpty() && value != null) {
	            	 predicates.add(criteriaBuilder.like((root.get(fieldName).as(String.class)),"%" + value + "%"));
	             }
	        }
			
			// Exact match on the column; there is no value check because a primitive boolean
			// cannot be null.
			private void addFilterBoolean(Root<Category> root, CriteriaBuilder criteriaBuilder, String fieldName, boolean value) {
	             if (!fieldName.isEmpty()) {
	            	 predicates.add(criteriaBuilder.equal(root.get(fieldName), value));
	             }
	        }
			
			private void addFromFilterString(Root<Category> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
	             if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
	            	 // Both the column and the bound are lower-cased, so a bound with upper-case
	            	 // letters compares the same as its lower-case form.
	            	 predicates.add(criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
	             }
	        }
			
			// Inclusive upper bound compared as lower-cased text, so order is by text: a bound of
			// "b" keeps "apple" and "b" but drops "banana".
			private void addToFilterString(Root<Category> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
	             if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
	            	 predicates.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
	             }
	        }
			
			// Inclusive lower bound, with the column read as an Integer.
			private void addFromFilterNumber(Root<Category> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
	             if (!fieldName.isEmpty() && value != null) {
	            	 predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
	             }
	        }
			
			// Inclusive upper bound; with both a from and a to filter on one field, the two
			// predicates form a closed range, so 5 and 10 keep 5 through 10.
			private void addToFilterNumber(Root<Category> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
	             if (!fieldName.isEmpty() && value != null) {
	            	 predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
	             }
	        }
			
			
			@Override
			public Predicate toPredicate(Root<Category> root, CriteriaQuery<?> query, CriteriaBuilder criteriaBuilder) {
				predicates.clear();
				// The quick search applies only when search text is present; sortBy names the
				// column and sortDataType picks how the text is used.
				if(searchRequestData.search!=null && !searchRequestData.search.isEmpty()) {
					// A sortDataType other than string, integer, long or boolean adds no
					// quick-search predicate.
					if(searchRequestData.sortDataType.equalsIgnoreCase("string")) {
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					}else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
						try {
							// Text that is not a whole number or is out of int range, such as
							// "12a", throws; the exception is swallowed and the quick search is
							// dropped.
							Integer value = Integer.parseInt(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						} catch (Exception e) {}
					}else if(searchRequestData.sortDataType.equalsIgnoreCase("long")) {
						try{
							Long value = Long.parseLong(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						}catch(Exception e) {}
					}else if(searchRequestData.sortDataType.equalsIgnoreCase("boolean")) {
						// Boolean.parseBoolean returns true only for "true" in any letter case, so
						// any other text, such as "yes", filters on false.
						addFilterBoolean(root, criteriaBuilder, searchRequestData.sortBy, Boolean.parseBoolean(searchRequestData.search));
					}
					
				}
				
		        // Apply advanced filters
		        for (AdvanceFilter filter : searchRequestData.advancedFilters) {
		        	
		        	// Each advanced filter is checked against each type and direction in turn; an
		        	// unknown type or direction adds nothing, and several filters on one field are
		        	// all ANDed.
		        	if (filter.getDataType().equalsIgnoreCase("string")) {
		        		if (filter.getDirection().equalsIgnoreCase("from")) {
		                    addFromFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
		                }

		                if (filter.getDirection().equalsIgnoreCase("to")) {
		                    addToFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
		                }
			        }
		        	
		        	if(filter.getDataType().equalsIgnoreCase("integer")) {
		        		// A non-numeric value is logged and the filter skipped.
		        		Integer value;
		        		try {
		        			value = Integer.parseInt(filter.getValue());
		        		} catch (NumberFormatException e) {
		        			logger.error("Error while parsing data {}", filter.getValue(), e);
		        			continue;
		        		}
		        		// Both direction checks use the one parsed value, so each filter is parsed
		        		// once.
		        		if (filter.getDirection().equalsIgnoreCase("from")) {
		                    	addFromFilterNumber(root, criteriaBuilder, filter.getFieldName(), value);
		                	}		                
		                
		                if (filter.getDirection().equalsIgnoreCase("to")) {
		                    addToFilterNumber(root, criteriaBuilder, filter.getFieldName(), value);
		                }
		        	}
		        }
		        
				
		        // ANDs all collected predicates; with an empty list the builder returns an
		        // always-true conjunction, so every row matches.
		        return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}
		};
		return returnValue;
	}
}
