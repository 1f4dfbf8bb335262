/*
 * Builds a Spring Data JPA Specification that filters DidMapping rows from a SearchRequest. The
 * anonymous Specification from generateFilters clears its predicate list on each toPredicate call,
 * adds an optional quick-search predicate for string, integer, long or boolean terms, then range
 * predicates from advanced filters of type string or date, and ANDs them. Date filters are turned
 * into epoch-millisecond numbers and compared with the Long helpers. Quick-search parse failures
 * are swallowed silently, while date parse failures are logged; either way the term is simply
 * omitted.
 */
package com.welrozo.db.telephony.pbx.specification;

import com.welrozo.db.telephony.pbx.entity.DidMapping;
import com.welrozo.model.AdvanceFilter;
import com.welrozo.model.SearchRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.data.jpa.domain.Specification;

public class DidMappingSpecification {
	
private static final Logger logger = LogManager.getLogger(DidMappingSpecification.class);

	/**
	 * Private constructor; only the static factory is meant to be used.
	 */
	private DidMappingSpecification() {
		
	}

	/**
	 * The request is read when toPredicate runs; advancedFilters must be non-null since it is
	 * iterated unchecked.
	 */
	public static Specification<DidMapping> generateFilters(final SearchRequest searchRequestData) {

		Specification<DidMapping> returnValue = new Specification<DidMapping>() {
			
			// Predicates build up in this field and are cleared at the start of each toPredicate
			// call, so one specification instance can serve the content and count queries.
			final List<Predicate> predicates = new ArrayList<>();

			// Contains match on lowercased column and term, e.g. "55" matches "0155501"; empty
			// field names and null or empty values add nothing.
			private void addFilter(Root<DidMapping> root, CriteriaBuilder criteriaBuilder,
					String fieldName, String value) {
		        if(!fieldName.isEmpty() && value != null && !value.isEmpty()) {
		            predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)), "%"+value.toLowerCase()+"%"));
		        }
		    }
			
			// Cast-to-text LIKE, so 12 matches 12, 112 and 1200 rather than only equal values.
			private void addFilter(Root<DidMapping> root, CriteriaBuilder criteriaBuilder,
					String fieldName, Integer value) {
		        if(!fieldName.isEmpty() && value != null) {
		            predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%"+value+"%"));
		        }
		    }
			
			// Long overload for terms beyond int range, such as 5000000000, which Integer.parseInt
			// rejects but Long.parseLong accepts.
			private void addFilter(Root<DidMapping> root, CriteriaBuilder criteriaBuilder,
					String fieldName, Long value) {
		        if(!fieldName.isEmpty() && value != null) {
		            predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%"+value+"%"));
		        }
		    }
			
			// Exact equality; a primitive boolean needs no null check, only a non-empty field
			// name.
			private void addFilterBoolean(Root<DidMapping> root, CriteriaBuilder criteriaBuilder,
					String fieldName, boolean value) {
		        if(!fieldName.isEmpty()) {
		            predicates.add(criteriaBuilder.equal(root.get(fieldName), value));
		        }
		    }
			
			// Lowercased lexicographic lower bound: "m" admits "main" and "sales" but not "admin".
			private void addFromFilterString(Root<DidMapping> root, CriteriaBuilder criteriaBuilder,
					String fieldName, String value) {
		        if(!fieldName.isEmpty() && value != null && !value.isEmpty()) {
		        	predicates.add(criteriaBuilder.greaterThanOrEqualTo(
		        			criteriaBuilder.lower(root.get(fieldName)) , value.toLowerCase() ));
		        }
			}
			
			private void addToFilterString(Root<DidMapping> root, CriteriaBuilder criteriaBuilder,
					String fieldName, String value) {
		        if(!fieldName.isEmpty() && value != null && !value.isEmpty()) {
		        	predicates.add(criteriaBuilder.lessThanOrEqualTo(
		        			criteriaBuilder.lower(root.get(fieldName)) ,value.toLowerCase()));
		        }
			}
			
			// Inclusive lower bound; the Long cast makes the comparison numeric, matching
			// epoch-millisecond values from date filters.
			private void addFromFilterNumber(Root<DidMapping> root, CriteriaBuilder criteriaBuilder,
					String fieldName, Long value) {
				if(!fieldName.isEmpty() && value != null) {
		        	predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Long.class), value));
		        }
			}
			
			// Inclusive upper bound, compared on the path directly with the Long value.
			private void addToFilterNumber(Root<DidMapping> root, CriteriaBuilder criteriaBuilder,
					String fieldName, Long value) {
				if(!fieldName.isEmpty() && value != null) {
		        	predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
		        }
			}
			
			
			@Override
			public Predicate toPredicate(Root<DidMapping> root, CriteriaQuery<?> query,
					CriteriaBuilder criteriaBuilder) {
		        predicates.clear();
		        // sortBy is not checked here, yet each helper calls isEmpty on it, so a non-empty
		        // search needs a non-null sortBy; sortDataType must also be set. An unknown
		        // sortDataType adds nothing.
		        if(searchRequestData.search == null || searchRequestData.search.isEmpty()) {
		        	//nothing
		        }else {
		        	if(searchRequestData.sortDataType.equalsIgnoreCase("string")) {
		        		addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
		        	}else if(searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
		        		try {
		        			// Non-numeric or out-of-int-range text lands in the empty catch: no
		        			// predicate, no log entry.
		        			Integer value = Integer.parseInt(searchRequestData.search);
		        			addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
		        		}catch(Exception e) {
		        			
		        		}
		        	}else if(searchRequestData.sortDataType.equalsIgnoreCase("long")) {
		        		try {
		        			Long value = Long.parseLong(searchRequestData.search);
		        			addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
		        		}catch(Exception e) {
		        			
		        		}
		        	}
		        	else if(searchRequestData.sortDataType.equalsIgnoreCase("boolean")) {
		        		// parseBoolean returns true only for "true" in any case; "yes" or "1"
		        		// become false and so filter for rows whose field is false.
		        		addFilterBoolean(root, criteriaBuilder, searchRequestData.sortBy, Boolean.parseBoolean(searchRequestData.search));
		        	}
		        	
		        }
		        
		        // dataType and direction must be non-null; types other than string and date,
		        // including "integer", add nothing here.
		        for(AdvanceFilter filter : searchRequestData.advancedFilters) {
		        	if(filter.getDataType().equalsIgnoreCase("string")) {
		        		if(filter.getDirection().equalsIgnoreCase("from")) {
		        			addFromFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
		        		};
		        		if(filter.getDirection().equalsIgnoreCase("to")) {
		        			addToFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
		        		};
		        	}
		        	
		        	// date fields hold epoch milliseconds; only the leading yyyy-MM-dd part is parsed
		        	if(filter.getDataType().equalsIgnoreCase("date")) {
		        		if(filter.getDirection().equalsIgnoreCase("from")) {
		        			try {
		        				// SimpleDateFormat is not thread-safe, so a fresh instance per
		        				// parse is never shared; it parses in the JVM default time zone,
		        				// giving local midnight in epoch milliseconds.
		        				SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
		        		        Date date = inputFormat.parse(filter.getValue());
		        				addFromFilterNumber(root, criteriaBuilder, filter.getFieldName(), date.getTime());
		        			}catch(ParseException e) {
		        				logger.error("Error while parsing date {}", filter.getValue(), e);
		        			}
		        			
		        		};
		        		if(filter.getDirection().equalsIgnoreCase("to")) {
		        			
		        			try {
		        				SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
		        		        Date date = inputFormat.parse(filter.getValue());
		        				// 86400000 ms is 24 hours, so the inclusive bound is the next
		        				// local midnight: a "to" day covers that whole day plus the first
		        				// millisecond of the next.
		        				addToFilterNumber(root, criteriaBuilder, filter.getFieldName(), date.getTime() + 86400000);
		        			}catch(ParseException e) {
		        				logger.error("Error while parsing date {}", filter.getValue(), e);
		        			}
		        			
		        		};
		        	}
		        }
		        
		        // No predicates yields an unrestricted conjunction, so all DidMapping rows match.
		        return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}
			
			
		};
		
		return returnValue;
	}
}
