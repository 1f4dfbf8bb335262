/*
 * Turns a SearchRequest into a Spring Data JPA Specification over Mode rows and handles string
 * data only. toPredicate adds a case-insensitive substring match on the sortBy column when a
 * non-empty search is given with sortDataType string. It then adds an inclusive lexical bound for
 * each advanced string filter whose direction is from or to. The private helpers share the
 * predicates list, and the result is the AND of everything collected.
 */
package com.welrozo.db.telephony.pbx.specification;

import com.welrozo.db.telephony.pbx.entity.view.Mode;
import com.welrozo.model.AdvanceFilter;
import com.welrozo.model.SearchRequest;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.springframework.data.jpa.domain.Specification;

public class ModeSpecification {

	/**
	 * Only the static factory is used.
	 */
	private ModeSpecification() {};
	
	public static Specification<Mode> generateFilters(SearchRequest searchRequestData) {
		
		Specification<Mode> returnValue = new Specification<Mode>() {
			// The list belongs to the Specification instance and is cleared at the start of each
			// toPredicate call.
			final List<Predicate> predicates = new ArrayList<>();
			
			// A search of "Ab" becomes LIKE '%ab%' against the lowercased column, and an empty
			// value adds nothing.
			private void addFilter(Root<Mode> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
				if(!fieldName.isEmpty() && value!=null && !value.isEmpty())
					predicates.add(
				    		criteriaBuilder.like(
				    				criteriaBuilder.lower(root.get(fieldName)), "%"+value.toLowerCase()+"%"
				    				)
				    		);
			}

			// Inclusive lexical lower bound on the lowercased column: a from bound of "B" keeps
			// "b", "banana" and later text.
			private void addFromFilterString(Root<Mode> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
				if(!fieldName.isEmpty() && value!=null && !value.isEmpty())
		    	predicates.add(
		    		criteriaBuilder.greaterThanOrEqualTo(
		    				criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()
		    				)
		    			);				
			}
			
			// Inclusive upper bound: a to bound of "b" keeps "b" but drops "banana".
			private void addToFilterString(Root<Mode> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
				if(!fieldName.isEmpty() && value!=null && !value.isEmpty())
		    	predicates.add(
		    		criteriaBuilder.lessThanOrEqualTo(
		    				criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()
		    					)
		    			);
			}

			@Override
			public Predicate toPredicate(Root<Mode> root, CriteriaQuery<?> query, CriteriaBuilder criteriaBuilder) {
				predicates.clear();
				// Only a non-empty search adds the quick-search predicate, and only when
				// sortDataType is string.
				if(searchRequestData.search!=null && !searchRequestData.search.isEmpty()) {
			    	
					if(searchRequestData.sortDataType.equalsIgnoreCase("string")) {
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					}
			    	
				}
				
				// Filters with another dataType, or with another direction, add nothing.
				for(AdvanceFilter filter : searchRequestData.advancedFilters) {
					if(filter.getDataType().equalsIgnoreCase("string") ) {
						if(filter.getDirection().equalsIgnoreCase("from"))
					    	addFromFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
						
						if(filter.getDirection().equalsIgnoreCase("to"))
					    	addToFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
					}
				}
				
				// An empty list yields a true conjunction, so every row matches.
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}
		};
		return returnValue;
	}
}
