/*
 * Produces a Spring Data JPA Specification that filters TrunkAccessCodeView rows from a
 * SearchRequest. It applies an optional search on the sortBy column and string, integer and date
 * range bounds from the advanced filters. The anonymous Specification built by generateFilters
 * does its work in toPredicate: it empties its predicate list, hands each usable input to a
 * private helper that appends one condition, and ANDs the whole list. Malformed integers and dates
 * are logged and skipped, so they narrow nothing.
 */
package com.welrozo.db.telephony.pbx.specification;

import com.welrozo.db.telephony.pbx.entity.view.TrunkAccessCodeView;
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

public class TrunkAccessCodeViewSpecification {

	private static final Logger logger = LogManager.getLogger(TrunkAccessCodeViewSpecification.class);

	private TrunkAccessCodeViewSpecification() {

	}

	/**
	 * Only the request reference is captured here. Its fields are read later, each time
	 * toPredicate is called.
	 */
	public static Specification<TrunkAccessCodeView> generateFilters(SearchRequest searchRequestData){
		
		Specification<TrunkAccessCodeView> returnValue = new Specification<TrunkAccessCodeView>() {
			// Held on the Specification instance and cleared at the start of each toPredicate
			// call, so calling it again does not append to the earlier predicates.
			final List<Predicate> predicates = new ArrayList<Predicate>();
			
			
			// Lowered substring match: a search of "Out" becomes "%out%" and matches "Outbound".
			// The datetime search also comes through here with its raw text.
			private void addFilter(Root<TrunkAccessCodeView> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
    			if(!fieldName.isEmpty() && value!=null && !value.isEmpty()) {
    				predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.<String>get(fieldName)),"%"+value.toLowerCase()+"%"));
    			}
    		}
			
			// The column is cast to text before LIKE, so 9 matches 9, 19 and 90.
			private void addFilter(Root<TrunkAccessCodeView> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
    			if(!fieldName.isEmpty() && value!=null) {
    				predicates.add(criteriaBuilder.like(root.<Integer>get(fieldName).as(String.class),"%"+value+"%"));
    			}    			
    		}
			
			// Numeric, inclusive lower bound on the Integer-cast column; the matching upper bound
			// below works the same way.
			private void addFromFilterNumber(Root<TrunkAccessCodeView> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
    			if(!fieldName.isEmpty() && value!=null) {
    				predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.<Integer>get(fieldName).as(Integer.class),value));
    			}    			
    		}
			
			private void addToFilterNumber(Root<TrunkAccessCodeView> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
    			if(!fieldName.isEmpty() && value!=null) {
    				predicates.add(criteriaBuilder.lessThanOrEqualTo(root.<Integer>get(fieldName).as(Integer.class),value));
    			}    			
    		}
			
    		// Comparison follows text order, so a from of "m" admits "main" and "trunk" but not
    		// "backup".
    		private void addFromFilterString(Root<TrunkAccessCodeView> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
    			if(!fieldName.isEmpty() && value!=null && !value.isEmpty()) {
    				// The column and the bound are both lowered, so bounds may be given in
    				// any case.
    				predicates.add(criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.<String>get(fieldName)),value.toLowerCase()));
    			}    			
    		}
    		
    		private void addToFilterString(Root<TrunkAccessCodeView> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
    			if(!fieldName.isEmpty() && value!=null && !value.isEmpty()) {
    				predicates.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.<String>get(fieldName)),value.toLowerCase()));
    			}    			
    		}
    		
    		// Dates are compared as LocalDateTime values, inclusive. The upper bound passed to
    		// addToFilterDate is already one minute later than the filter text.
    		private void addFromFilterDate(Root<TrunkAccessCodeView> root, CriteriaBuilder criteriaBuilder, String fieldName, LocalDateTime value) {
    			if(!fieldName.isEmpty() && value!=null) {
    				predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.<LocalDateTime>get(fieldName),value));
    			}    			
    		}
    		
    		private void addToFilterDate(Root<TrunkAccessCodeView> root, CriteriaBuilder criteriaBuilder, String fieldName, LocalDateTime value) {
    			if(!fieldName.isEmpty() && value!=null) {
    				predicates.add(criteriaBuilder.lessThanOrEqualTo(root.<LocalDateTime>get(fieldName),value));
    			}    			
    		}
			

	@Override
		public Predicate toPredicate(Root<TrunkAccessCodeView> root, CriteriaQuery<?> query, CriteriaBuilder criteriaBuilder) {

			predicates.clear();
			// The search needs non-empty text and a non-null sortBy. Otherwise only the advanced
			// filters apply.
			if(searchRequestData.search!=null && !searchRequestData.search.isEmpty() && searchRequestData.sortBy!=null) {
				if(searchRequestData.sortDataType.equalsIgnoreCase("string")) {
					addFilter(root,criteriaBuilder,searchRequestData.sortBy,searchRequestData.search);
				}else if(searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
					try {
						// A non-numeric or out-of-range search such as "3000000000" throws here.
						// The exception is logged and no search condition is added.
						Integer value = Integer.parseInt(searchRequestData.search);
						addFilter(root,criteriaBuilder,searchRequestData.sortBy,value);
					}catch (Exception E) {
						// ignore invalid entry
						logger.error("Error while parsing integer",E);
					}    			    				
				}else if(searchRequestData.sortDataType.equalsIgnoreCase("datetime")) {
					addFilter(root,criteriaBuilder,searchRequestData.sortBy,searchRequestData.search);
				}
			}
			
			
			
			// Each filter may hit one data-type branch. Within it, the from and to checks are
			// independent ifs, so a filter with any other direction contributes nothing.
			for(AdvanceFilter filter: searchRequestData.advancedFilters) {
				if(filter.getDataType().equalsIgnoreCase("string")) {
					if(filter.getDirection().equalsIgnoreCase("from")) {
						addFromFilterString(root,criteriaBuilder,filter.getFieldName(),filter.getValue());
					}
					if(filter.getDirection().equalsIgnoreCase("to")) {
						addToFilterString(root,criteriaBuilder,filter.getFieldName(),filter.getValue());
					}
				}
				if(filter.getDataType().equalsIgnoreCase("integer")) {
					// Only one direction can match a given filter, so a parse failure loses just
					// this filter's bound, not others in the list.
					try {
						if(filter.getDirection().equalsIgnoreCase("from")) {
							// A bad value is logged and the bound is skipped.
							addFromFilterNumber(root,criteriaBuilder,filter.getFieldName(),Integer.parseInt(filter.getValue()));
						}
						if(filter.getDirection().equalsIgnoreCase("to")) {
							addToFilterNumber(root,criteriaBuilder,filter.getFieldName(),Integer.parseInt(filter.getValue()));
						}
					} catch (NumberFormatException e) {
						logger.error("Error while parsing integer {}", filter.getValue(), e);
					}
				}
				
				if(filter.getDataType().equalsIgnoreCase("date")) {
					if(filter.getDirection().equalsIgnoreCase("from")) {
						try {
							LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue());
							addFromFilterDate(root,criteriaBuilder,filter.getFieldName(),localDateTime);					    					
						}catch (DateTimeParseException e) {
							logger.error("Error while parsing date {}",filter.getValue(),e);
						}
					}
					if(filter.getDirection().equalsIgnoreCase("to")) {
						try {
							// Adding a minute makes the to bound cover the stated minute. A value
							// ending T23:59 becomes 00:00 of the next day, so rows from the last
							// minute of the day are included.
							LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue()).plusMinutes(1);
							addToFilterDate(root,criteriaBuilder,filter.getFieldName(),localDateTime);					    					
						}catch (DateTimeParseException e) {
							logger.error("Error while parsing date {}",filter.getValue(),e);

						}
					}
				}
			}

			// An empty list gives JPA's empty conjunction, which is true, so the query then
			// returns every row of the view.
			return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));

		}
	};

		return returnValue;
	}
	
}
