/*
 * Turns a SearchRequest into a Spring Data JPA Specification over MaskedNumber rows and handles
 * only text filters. toPredicate adds a case-insensitive substring match on sortBy when a search
 * string is present and sortDataType is string. It then adds one lexical from or to bound for each
 * advanced filter whose dataType is string. The helpers append to the shared predicates list, and
 * the collected predicates are ANDed.
 */
package com.welrozo.db.telephony.pbx.specification;

import com.welrozo.db.telephony.pbx.entity.MaskedNumber;
import com.welrozo.model.AdvanceFilter;
import com.welrozo.model.SearchRequest;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.springframework.data.jpa.domain.Specification;

public class MaskedNumberSpecification {
	
	/**
	 * Only the static factory is used.
	 */
	private MaskedNumberSpecification() {};
	
	public static Specification<MaskedNumber> generateFilters(SearchRequest searchRequestData) {
		
		Specification<MaskedNumber> returnValue = new Specification<MaskedNumber>() {
			// Predicates live on the instance; each toPredicate call clears the list first.
			final List<Predicate> predicates = new ArrayList<>();
			
			// A search of "Ab" becomes LIKE '%ab%' against the lowercased column.
			private void addFilter(Root<MaskedNumber> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
				if(!fieldName.isEmpty() && value!=null && !value.isEmpty())
					predicates.add(
				    		criteriaBuilder.like(
				    				criteriaBuilder.lower(root.get(fieldName)), "%"+value.toLowerCase()+"%"
				    				)
				    		);
			}
			
			private void addFromFilterString(Root<MaskedNumber> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
				// The column and the bound are both lowercased, so mixed-case bounds compare
				// case-insensitively.
				if(!fieldName.isEmpty() && value!=null && !value.isEmpty())
		    	predicates.add(
		    		criteriaBuilder.greaterThanOrEqualTo(
		    				criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()
		    				)
		    			);				
			}
			
			// Inclusive lexical upper bound: a to bound of "b" drops "banana", which sorts after
			// "b".
			private void addToFilterString(Root<MaskedNumber> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
				if(!fieldName.isEmpty() && value!=null && !value.isEmpty())
		    	predicates.add(
		    		criteriaBuilder.lessThanOrEqualTo(
		    				criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()
		    					)
		    			);
			}

			@Override
			public Predicate toPredicate(Root<MaskedNumber> root, CriteriaQuery<?> query, CriteriaBuilder criteriaBuilder) {
				predicates.clear();
				// A null sortBy skips the quick search instead of reaching addFilter.
				if(searchRequestData.search!=null && !searchRequestData.search.isEmpty() && searchRequestData.sortBy!=null) {
			    	
					// Any other sortDataType adds no quick-search predicate.
					if(searchRequestData.sortDataType.equalsIgnoreCase("string")) {
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					}
			    	
				}
				
				// Filters with another dataType, or with a direction other than from or to, are
				// ignored.
				for(AdvanceFilter filter : searchRequestData.advancedFilters) {
					if(filter.getDataType().equalsIgnoreCase("string") ) {
						if(filter.getDirection().equalsIgnoreCase("from"))
					    	addFromFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
						
						if(filter.getDirection().equalsIgnoreCase("to"))
					    	addToFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
					}
				}
				
				// With no predicates the conjunction is true, and every row matches.
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}
		};
		return returnValue;
	}
}
