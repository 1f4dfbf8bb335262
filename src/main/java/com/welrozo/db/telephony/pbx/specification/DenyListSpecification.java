/*
 * Builds a Spring Data JPA Specification that filters DenyList rows from a SearchRequest.
 * generateFilters returns an anonymous Specification whose toPredicate empties its predicate list,
 * adds at most one quick-search predicate chosen by sortDataType, then adds one bounded predicate
 * per usable advanced filter, and ANDs the lot. The private add helpers each validate their inputs
 * and append to that shared list, so they only make sense after the clear inside toPredicate.
 * Unparseable numbers and dates are logged and that term is dropped rather than failing the query.
 */
package com.welrozo.db.telephony.pbx.specification;

import com.welrozo.db.telephony.pbx.entity.DenyList;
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

public class DenyListSpecification {
	
	private static final Logger logger = LogManager.getLogger(DenyListSpecification.class);
	
	/**
	 * Private constructor keeps the class a holder for the static factory only.
	 */
	private DenyListSpecification() {
		
	}
	
	/**
	 * searchRequestData is only read inside toPredicate, so its fields are evaluated each time the
	 * query is built; advancedFilters is looped over without a check and must be non-null by then.
	 */
	public static Specification<DenyList> generateFilters(final SearchRequest searchRequestData) {
		
		Specification<DenyList> returnValue = new Specification<DenyList>() {

			// Predicates collect in this field and are cleared at the start of each toPredicate
			// call, so a second query on the same specification gets only its own predicates.
			final List<Predicate> predicates = new ArrayList<>();
			
			// Case-insensitive substring match: column and term are both lowercased and the term
			// is wrapped in % wildcards, so "abc" matches "xABCy". An empty field name or a null
			// or empty value adds nothing, while a null field name throws on isEmpty.
			private void addFilter(Root<DenyList> root, CriteriaBuilder criteriaBuilder, 
					String fieldName, String value) {
		        if(!fieldName.isEmpty() && value != null && !value.isEmpty()) {
		            predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)), "%"+value.toLowerCase()+"%"));
		        }
		    }
			
			// Numeric quick search still matches as text: the column is cast to String and
			// LIKE-matched, so 42 matches 42, 142 and 420 rather than only equal values.
			private void addFilter(Root<DenyList> root, CriteriaBuilder criteriaBuilder, 
					String fieldName, Integer value) {
		        if(!fieldName.isEmpty() && value != null) {
		            predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%"+value+"%"));
		        }
		    }
			
			// Inclusive lower bound; the cast to Integer types the generic path so
			// greaterThanOrEqualTo compares numbers, not text.
			private void addFromFilterNumber(Root<DenyList> root, CriteriaBuilder criteriaBuilder, 
					String fieldName, Integer value) {
				if(!fieldName.isEmpty() && value != null) {
		        	predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
		        }
			}
			
			private void addToFilterNumber(Root<DenyList> root, CriteriaBuilder criteriaBuilder, 
					String fieldName, Integer value) {
				if(!fieldName.isEmpty() && value != null) {
		        	predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
		        }
			}
			
			// Lowercased lexicographic lower bound, so "b" admits "banana" and "cat" but not
			// "apple".
			private void addFromFilterString(Root<DenyList> root, CriteriaBuilder criteriaBuilder, 
					String fieldName, String value) {
		        if(!fieldName.isEmpty() && value != null && !value.isEmpty()) {
		        	predicates.add(criteriaBuilder.greaterThanOrEqualTo(
		        			criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
		        }
			}
			
			// Inclusive lexicographic upper bound: "m" admits "apple" and "m" itself, but "mango"
			// sorts after "m" and is excluded.
			private void addToFilterString(Root<DenyList> root, CriteriaBuilder criteriaBuilder, 
					String fieldName, String value) {
		        if(!fieldName.isEmpty() && value != null && !value.isEmpty()) {
		        	predicates.add(criteriaBuilder.lessThanOrEqualTo(
		        			criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
		        }
			}
			
			
			private void addFromFilterDate(Root<DenyList> root, CriteriaBuilder criteriaBuilder, 
					String fieldName, LocalDateTime value) {
				if(!fieldName.isEmpty() && value != null) {
		        	predicates.add(criteriaBuilder.greaterThanOrEqualTo(
		        			root.get(fieldName), value));
		        }
			}
			
			// Inclusive upper bound; toPredicate passes a value already moved one minute later
			// than the user's input.
			private void addToFilterDate(Root<DenyList> root, CriteriaBuilder criteriaBuilder, 
					String fieldName, LocalDateTime value) {
				if(!fieldName.isEmpty() && value != null) {
		        	predicates.add(criteriaBuilder.lessThanOrEqualTo(
		        			root.get(fieldName), value));
		        }
			}

			@Override
			public Predicate toPredicate(Root<DenyList> root, CriteriaQuery<?> query,
					CriteriaBuilder criteriaBuilder) {
		        predicates.clear();
		        // Quick search runs only with both a term and a column; otherwise only advanced
		        // filters apply. In the else branch sortDataType is dereferenced unguarded, so it
		        // must be set whenever search and sortBy are.
		        if(searchRequestData.search == null || searchRequestData.search.isEmpty() || searchRequestData.sortBy == null) {
		        	//nothing
		        }else {
		        	if(searchRequestData.sortDataType.equalsIgnoreCase("string")) {
		        		addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
		        	}else if(searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
		        		try {
		        			// Text such as "12a" throws NumberFormatException, caught below, so
		        			// the quick search is dropped and the query runs with advanced filters
		        			// alone.
		        			Integer value = Integer.parseInt(searchRequestData.search);
		        			addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
		        		}catch(Exception E) {
		        			logger.error("Error while parsing integer", E);
		        		}
		        	}else if(searchRequestData.sortDataType.equalsIgnoreCase("datetime")) {
		        		// A "datetime" quick search goes through the same lowercased substring
		        		// match as "string", treating the term as plain text.
		        		addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);        		
		        	}
		        	
		        }
		        
		        // dataType and direction are compared with equalsIgnoreCase, so both must be
		        // non-null; unknown values add nothing. Each filter yields at most one predicate,
		        // so a two-sided range needs a "from" entry and a "to" entry.
		        for(AdvanceFilter filter : searchRequestData.advancedFilters) {
		        	if(filter.getDataType().equalsIgnoreCase("string")) {
		        		if(filter.getDirection().equalsIgnoreCase("from")) {
		        			addFromFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
		        		};
		        		if(filter.getDirection().equalsIgnoreCase("to")) {
		        			addToFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
		        		};
		        	}
		        	
		        	if(filter.getDataType().equalsIgnoreCase("integer")) {
		        		// One try covers both directions, so a value such as "abc" is logged and
		        		// only that filter is skipped.
		        		try {
			        		if(filter.getDirection().equalsIgnoreCase("from")) {
			        			addFromFilterNumber(root, criteriaBuilder, filter.getFieldName(), 
			        					Integer.parseInt(filter.getValue()));
			        		};
			        		if(filter.getDirection().equalsIgnoreCase("to")) {
			        			addToFilterNumber(root, criteriaBuilder, filter.getFieldName(), 
			        					Integer.parseInt(filter.getValue()));
			        		};
		        		} catch (NumberFormatException e) {
		        			logger.error("Error while parsing integer {}", filter.getValue(), e);
		        		}
		        	}
		        	if(filter.getDataType().equalsIgnoreCase("date")) {
		        		if(filter.getDirection().equalsIgnoreCase("from")) {
		        			try {
		        				// LocalDateTime.parse needs ISO-8601 local date-time text with a
		        				// 'T' separator; a date alone fails, is logged, and adds no bound.
		        				LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue());
		        				addFromFilterDate(root, criteriaBuilder, filter.getFieldName(), localDateTime);
		        			}catch(DateTimeParseException e) {
		        				logger.error("Error while parsing date {}", filter.getValue(), e);
		        			}
		        			
		        		};
		        		if(filter.getDirection().equalsIgnoreCase("to")) {
		        			
		        			try {
		        				// The bound is pushed one minute later before the inclusive
		        				// comparison, so a "to" of 10:15 admits rows stamped 10:15:59 and
		        				// also exactly 10:16:00.
		        				LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue()).plusMinutes(1);
		        				addToFilterDate(root, criteriaBuilder, filter.getFieldName(), localDateTime);
		        			}catch(DateTimeParseException e) {
		        				logger.error("Error while parsing date {}", filter.getValue(), e);
		        			}
		        			
		        		};
		        	}
		        }
		        
		        // With no predicates, and() gets an empty array and yields a conjunction with no
		        // restrictions, so every DenyList row matches.
		        return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
				
			}
		};
		
		return returnValue;
	}
}
