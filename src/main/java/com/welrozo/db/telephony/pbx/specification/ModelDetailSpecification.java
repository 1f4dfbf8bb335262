/*
 * Turns a SearchRequest into a Spring Data JPA Specification that filters ModelDetail rows, and
 * nothing runs until the repository calls toPredicate. That call first adds at most one
 * quick-search match on sortBy, chosen by sortDataType as a text, integer or datetime search. It
 * then adds one predicate per advanced filter: a lexical string bound, an Integer bound or a
 * LocalDateTime bound, each from or to. Values that fail to parse are logged and their filter is
 * skipped, and the surviving predicates from the shared list are ANDed.
 */
package com.welrozo.db.telephony.pbx.specification;

import com.welrozo.db.telephony.pbx.entity.ModelDetail;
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

public class ModelDetailSpecification {
	
	/**
	 * Records integer and date parse failures; the failing filter is left out and the query still
	 * runs.
	 */
	private static final Logger logger = LogManager.getLogger(ModelDetailSpecification.class);
	/**
	 * Only the static factory is used.
	 */
	private ModelDetailSpecification() {};
	
	/**
	 * The returned Specification reads searchRequestData's fields when toPredicate runs, not at
	 * creation.
	 */
	public static Specification<ModelDetail> generateFilters(SearchRequest searchRequestData) {
		
		Specification<ModelDetail> returnValue = new Specification<ModelDetail>() {
			// Predicates collect on the instance and are cleared at the start of each toPredicate
			// call.
			final List<Predicate> predicates = new ArrayList<>();
			
			private void addFilter(Root<ModelDetail> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
				// A search of "Abc" becomes LIKE '%abc%' against the lowercased column.
				if(!fieldName.isEmpty() && value!=null && !value.isEmpty())
					predicates.add(
				    		criteriaBuilder.like(
				    				criteriaBuilder.lower(root.get(fieldName)), "%"+value.toLowerCase()+"%"
				    				)
				    		);
			}
			
			// The column is cast to text and matched with the digits inside wildcards, so 7
			// matches 7, 17 and 70.
			private void addFilter(Root<ModelDetail> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
				if(!fieldName.isEmpty() && value!=null)
					predicates.add(
				    		criteriaBuilder.like(
				    				root.get(fieldName).as(String.class), "%"+value+"%"
				    				)
				    		);
			}
			
			// Inclusive lower bound with the column read as Integer; addToFilterNumber gives the
			// inclusive upper bound.
			private void addFromFilterNumber(Root<ModelDetail> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
				if(!fieldName.isEmpty() && value!=null)
		    	predicates.add(
		    		criteriaBuilder.greaterThanOrEqualTo(
		    				root.get(fieldName).as(Integer.class), value
		    					)
		    			);
			}
			
			private void addToFilterNumber(Root<ModelDetail> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
				if(!fieldName.isEmpty() && value!=null)
		    	predicates.add(
		    		criteriaBuilder.lessThanOrEqualTo(
		    				root.get(fieldName).as(Integer.class), value
		    					)
		    			);
			}
			
			// The column and the bound are both lowercased, so the bound may be given in any
			// case.
			private void addFromFilterString(Root<ModelDetail> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
				// The comparison is lexical, so a from bound of "b" keeps "banana" and any later
				// text.
				if(!fieldName.isEmpty() && value!=null && !value.isEmpty())
		    	predicates.add(
		    		criteriaBuilder.greaterThanOrEqualTo(
		    				criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()
		    				)
		    			);				
			}
			
			// A to bound of "b" drops "banana", since it sorts after "b".
			private void addToFilterString(Root<ModelDetail> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
				if(!fieldName.isEmpty() && value!=null && !value.isEmpty())
		    	predicates.add(
		    		criteriaBuilder.lessThanOrEqualTo(
		    				criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()
		    					)
		    			);
			}
			
			private void addFromFilterDate(Root<ModelDetail> root, CriteriaBuilder criteriaBuilder, String fieldName, LocalDateTime value) {
				if(!fieldName.isEmpty() && value!=null)
		    	predicates.add(
		    		criteriaBuilder.greaterThanOrEqualTo(
		    				root.get(fieldName), value
		    					)
		    			);				
			}
			
			// Inclusive upper bound, which the caller shifts one minute later.
			private void addToFilterDate(Root<ModelDetail> root, CriteriaBuilder criteriaBuilder, String fieldName, LocalDateTime value) {
				if(!fieldName.isEmpty() && value!=null)
		    	predicates.add(
		    		criteriaBuilder.lessThanOrEqualTo(
		    				root.get(fieldName), value
		    					)
		    			);
			}

			@Override
			public Predicate toPredicate(Root<ModelDetail> root, CriteriaQuery<?> query, CriteriaBuilder criteriaBuilder) {
				predicates.clear();
				if(searchRequestData.search!=null && !searchRequestData.search.isEmpty()) {
			    	
					if(searchRequestData.sortDataType.equalsIgnoreCase("string")) {
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					}else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
						try {
							Integer value = Integer.parseInt(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						}catch(Exception E) {
							logger.error("Error while parsing integer", E);
						}
						
					}else if(searchRequestData.sortDataType.equalsIgnoreCase("datetime")) {
						// Datetime searches use the text overload, so the search string is matched
						// as a lowercase substring.
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					}
			    	
				}
				
				// Each filter adds at most one predicate, depending on its dataType (string,
				// integer or date) and its direction (from or to).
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
								// Needs ISO local date-time text that includes a time part;
								// anything else throws DateTimeParseException and is logged.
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
					    	
					    		// The extra minute turns a to bound of 10:30 into 10:31, so a row
					    		// stamped 10:30:59 is still kept.
					    		addToFilterDate(root, criteriaBuilder, filter.getFieldName(), localDateTime);
							}catch(DateTimeParseException e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}

						}
					}
				}
				
				// With no predicates the conjunction is true, and every row matches.
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}
		};
		return returnValue;
	}
}
