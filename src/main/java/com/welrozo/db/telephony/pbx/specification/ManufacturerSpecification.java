/*
 * Turns a SearchRequest into a Spring Data JPA Specification that filters Manufacturer rows.
 * generateFilters only wraps the request in an anonymous Specification, and nothing is evaluated
 * until the repository calls toPredicate with a Root and a CriteriaBuilder. toPredicate first adds
 * at most one quick-search match on the sortBy column, typed by sortDataType. It then adds one
 * range predicate per advanced filter, typed by that filter's dataType and direction, through
 * private helpers that append to the shared predicates list. The collected predicates are ANDed,
 * so a row must satisfy every active filter.
 */
package com.welrozo.db.telephony.pbx.specification;

import com.welrozo.db.telephony.pbx.entity.Manufacturer;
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

public class ManufacturerSpecification {

	/**
	 * Records values that fail to parse as integers or dates; the filter they came from is dropped
	 * and the query still runs without it.
	 */
	private static final Logger logger = LogManager.getLogger(ManufacturerSpecification.class);
	
	
	/**
	 * Only the static factory is used, and the class holds no instance state.
	 */
	private ManufacturerSpecification() {};
	
	/**
	 * The Specification keeps a reference to searchRequestData and reads its fields each time
	 * toPredicate runs, not when this method is called.
	 */
	public static Specification<Manufacturer> generateFilters(SearchRequest searchRequestData) {
		
		Specification<Manufacturer> returnValue = new Specification<Manufacturer>() {
			// Predicates collect in this field, not per call, and toPredicate clears it first, so
			// reusing one Specification instance keeps no predicates from earlier calls.
			final List<Predicate> predicates = new ArrayList<>();
			
			// Case-insensitive substring match: a search of "Abc" becomes LIKE '%abc%' against the
			// lowercased column, and an empty value adds nothing.
			private void addFilter(Root<Manufacturer> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
				if(!fieldName.isEmpty() && value!=null && !value.isEmpty())
					predicates.add(
				    		criteriaBuilder.like(
				    				criteriaBuilder.lower(root.get(fieldName)), "%"+value.toLowerCase()+"%"
				    				)
				    		);
			}
			
			// Matches numbers by their digits: the column is cast to text and wrapped in
			// wildcards, so a value of 42 matches 42, 142 and 420.
			private void addFilter(Root<Manufacturer> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
				if(!fieldName.isEmpty() && value!=null)
					predicates.add(
				    		criteriaBuilder.like(
				    				root.get(fieldName).as(String.class), "%"+value+"%"
				    				)
				    		);
			}
			
			// Inclusive lower bound on the column read as Integer; addToFilterNumber below is the
			// matching inclusive upper bound.
			private void addFromFilterNumber(Root<Manufacturer> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
				if(!fieldName.isEmpty() && value!=null)
		    	predicates.add(
		    		criteriaBuilder.greaterThanOrEqualTo(
		    				root.get(fieldName).as(Integer.class), value
		    					)
		    			);
			}
			
			private void addToFilterNumber(Root<Manufacturer> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
				if(!fieldName.isEmpty() && value!=null)
		    	predicates.add(
		    		criteriaBuilder.lessThanOrEqualTo(
		    				root.get(fieldName).as(Integer.class), value
		    					)
		    			);
			}
			
			// The column and the bound are both lowercased, so a bound with uppercase letters
			// ranks like the stored values.
			private void addFromFilterString(Root<Manufacturer> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
				// The comparison is lexical, so a from bound of "b" keeps "b", "banana" and
				// everything after them in text order.
				if(!fieldName.isEmpty() && value!=null && !value.isEmpty())
		    	predicates.add(
		    		criteriaBuilder.greaterThanOrEqualTo(
		    				criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()
		    				)
		    			);				
			}
			
			private void addToFilterString(Root<Manufacturer> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
				// Also lexical and inclusive: a to bound of "b" keeps "a" and "b" but drops
				// "banana", because it sorts after "b".
				if(!fieldName.isEmpty() && value!=null && !value.isEmpty())
		    	predicates.add(
		    		criteriaBuilder.lessThanOrEqualTo(
		    				criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()
		    					)
		    			);
			}
			
			// Compares the column directly with the parsed LocalDateTime, and both date helpers
			// include the bound itself.
			private void addFromFilterDate(Root<Manufacturer> root, CriteriaBuilder criteriaBuilder, String fieldName, LocalDateTime value) {
				if(!fieldName.isEmpty() && value!=null)
		    	predicates.add(
		    		criteriaBuilder.greaterThanOrEqualTo(
		    				root.get(fieldName), value
		    					)
		    			);				
			}
			
			private void addToFilterDate(Root<Manufacturer> root, CriteriaBuilder criteriaBuilder, String fieldName, LocalDateTime value) {
				if(!fieldName.isEmpty() && value!=null)
		    	predicates.add(
		    		criteriaBuilder.lessThanOrEqualTo(
		    				root.get(fieldName), value
		    					)
		    			);
			}

			@Override
			public Predicate toPredicate(Root<Manufacturer> root, CriteriaQuery<?> query, CriteriaBuilder criteriaBuilder) {
				predicates.clear();
				// The quick search needs a non-empty search string; sortBy names the column and
				// sortDataType picks which addFilter overload builds the match.
				if(searchRequestData.search!=null && !searchRequestData.search.isEmpty()) {
			    	
					if(searchRequestData.sortDataType.equalsIgnoreCase("string")) {
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					}else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
						try {
							// Text such as "12a" throws here, and the catch logs it and skips the
							// quick search, so only the advanced filters remain.
							Integer value = Integer.parseInt(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						}catch(Exception E) {
							logger.error("Error while parsing integer", E);
						}
						
					}else if(searchRequestData.sortDataType.equalsIgnoreCase("datetime")) {
						// Datetime searches reuse the text overload, so the typed text is matched
						// as a lowercase substring rather than parsed.
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					}
			    	
				}
				
				// Each advanced filter adds at most one predicate; a dataType other than string,
				// integer or date, or a direction other than from or to, adds none.
				for(AdvanceFilter filter : searchRequestData.advancedFilters) {
					if(filter.getDataType().equalsIgnoreCase("string") ) {
						if(filter.getDirection().equalsIgnoreCase("from"))
					    	addFromFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
						
						if(filter.getDirection().equalsIgnoreCase("to"))
					    	addToFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
					}
					
					if(filter.getDataType().equalsIgnoreCase("integer") ) {
						try {
							if(filter.getDirection().equalsIgnoreCase("from"))
						    	addFromFilterNumber(root, criteriaBuilder, filter.getFieldName(), Integer.parseInt(filter.getValue()));
						
							if(filter.getDirection().equalsIgnoreCase("to"))
						    	addToFilterNumber(root, criteriaBuilder, filter.getFieldName(), Integer.parseInt(filter.getValue()));
						} catch (NumberFormatException e) {
							logger.error("Error while parsing integer {}", filter.getValue(), e);
						}
					}
					
					if(filter.getDataType().equalsIgnoreCase("date") ) { 
						
						if(filter.getDirection().equalsIgnoreCase("from")) {
							try{
								// LocalDateTime.parse needs ISO local date-time text that includes
								// a time part; a bare date fails to parse and is logged.
								LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue());
					    	
					    		addFromFilterDate(root, criteriaBuilder, filter.getFieldName(), localDateTime);
							}catch(DateTimeParseException e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}
						
						if(filter.getDirection().equalsIgnoreCase("to")) {
							
							try{
								
								//It is done to include full last minute
								LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue()).plusMinutes(1);
					    	
					    		// With the extra minute, a to bound of 10:30 becomes 10:31, so a
					    		// row stamped 10:30:45 still passes the inclusive comparison.
					    		addToFilterDate(root, criteriaBuilder, filter.getFieldName(), localDateTime);
							}catch(DateTimeParseException e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}

						}
					}
				}
				
				// A conjunction of zero predicates is true, so a request with no usable filters
				// matches every row.
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}
		};
		return returnValue;
	}
}
