/*
 * Builds a Specification that filters OperatorMaster rows from a SearchRequest. The free-text
 * search is matched on the sortBy column as a string, integer, long or boolean, and advanced
 * filters add inclusive string or date ranges. Each toPredicate call clears and refills the
 * instance's predicate list through the add* helpers, then ANDs the result. Advanced filters of
 * any other data type, numeric ones included, add nothing. A non-numeric search term is dropped
 * without logging.
 */
package com.welrozo.db.coralapps.callcenter.specification;

import com.welrozo.db.coralapps.callcenter.entity.OperatorMaster;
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

public class OperatorMasterSpecification {
	private static final Logger logger = LogManager.getLogger(OperatorMasterSpecification.class);
	
	/**
	 * Private constructor; callers use the static generateFilters.
	 */
	private OperatorMasterSpecification() {
		
	}
	
	/**
	 * The request is held by reference and read on each toPredicate call.
	 */
	public static Specification<OperatorMaster> generateFilters(SearchRequest searchRequestData) {
		Specification<OperatorMaster> returnValue = new Specification<OperatorMaster>() {
		
			// Kept on the instance and cleared at the start of each toPredicate call.
			final List<Predicate> predicates = new ArrayList<>();
			
			private void addFilter(Root<OperatorMaster> root,CriteriaBuilder criteriaBuilder,String fieldName,String value) {
				if(!fieldName.isEmpty()&&value!=null&&!value.isEmpty()) {
					predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)), "%"+value.toLowerCase()+"%"));
				}
			}
			private void addFilter(Root<OperatorMaster> root,CriteriaBuilder criteriaBuilder,String fieldName,Integer value) {
				if(!fieldName.isEmpty()&&value!=null) {
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%"+value+"%"));
				}
			}
			// Long variant of the substring match: the column is cast to text, so 1001 matches
			// 1001 and 21001.
			private void addFilter(Root<OperatorMaster> root,CriteriaBuilder criteriaBuilder,String fieldName,Long value) {
				if(!fieldName.isEmpty()&&value!=null) {
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%"+value+"%"));
				}
			}
			// This helper has no value check, because a primitive boolean always has a value; only
			// an empty field name skips it.
			private void addFilterBoolean(Root<OperatorMaster> root,CriteriaBuilder criteriaBuilder,String fieldName,boolean value) {
				if(!fieldName.isEmpty()) {
					predicates.add(criteriaBuilder.equal(root.get(fieldName), value));
				}
			}
			
			// Inclusive lowercase lower bound: from 'm' keeps 'mark' and 'Zoe' but not 'alex'.
			private void addFromFilterString(Root<OperatorMaster> root,CriteriaBuilder criteriaBuilder,String filedName,String value) {
				if(!filedName.isEmpty() && value !=null && !value.isEmpty()) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(filedName)),value.toLowerCase()));
				}
			}
			
			private void addToFilterString(Root<OperatorMaster> root,CriteriaBuilder criteriaBuilder,String filedName,String value) {
				if(!filedName.isEmpty() && value !=null && !value.isEmpty()) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(filedName)),value.toLowerCase()));
				}
			}
			
			// Date bounds are inclusive comparisons against the parsed LocalDateTime.
			private void addFromFilterDate(Root<OperatorMaster> root,CriteriaBuilder criteriaBuilder,String fieldName,LocalDateTime value) {
				if(!fieldName.isEmpty() && value !=null) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName),value));
				}
			}
			
			private void addToFilterDate(Root<OperatorMaster> root,CriteriaBuilder criteriaBuilder,String fieldName,LocalDateTime value) {
				if(!fieldName.isEmpty() && value !=null) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName),value));
				}
			}

			@Override
			public Predicate toPredicate(Root<OperatorMaster> root, CriteriaQuery<?> query,
					CriteriaBuilder criteriaBuilder) {
				// Clearing keeps a second evaluation of this Specification, such as a page's count
				// query, from reusing the last call's predicates.
				predicates.clear();

				if(searchRequestData.search!=null&&!searchRequestData.search.isEmpty()) {
					if(searchRequestData.sortDataType.equalsIgnoreCase("string")) {
						addFilter(root,criteriaBuilder,searchRequestData.sortBy,searchRequestData.search);
					}else if(searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
						try {
							Integer value =	Integer.parseInt(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						}catch(Exception e) {
							// a non-numeric search term adds no filter
						}
					}else if(searchRequestData.sortDataType.equalsIgnoreCase("long")) {
						try {
							Long value = Long.parseLong(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						}catch(Exception e) {
							// a non-numeric search term adds no filter
						}
					}else if(searchRequestData.sortDataType.equalsIgnoreCase("boolean")){
						// Boolean.parseBoolean gives true only for 'true', in any case. Any other
						// text, such as 'yes' or '1', filters for false.
						addFilterBoolean(root, criteriaBuilder, searchRequestData.sortBy, Boolean.parseBoolean(searchRequestData.search));
					}
				}
				
				// Only string and date advanced filters are handled here.
				for(AdvanceFilter filter : searchRequestData.advancedFilters) {
					if(filter.getDataType().equalsIgnoreCase("string")) {
						if(filter.getDirection().equalsIgnoreCase("from")) {
							addFromFilterString(root, criteriaBuilder, filter.getFieldName(),filter.getValue());
						}
						if(filter.getDirection().equalsIgnoreCase("to")) {
							addToFilterString(root, criteriaBuilder, filter.getFieldName(),filter.getValue());
						}
					}
					if(filter.getDataType().equalsIgnoreCase("date")) {
						if(filter.getDirection().equalsIgnoreCase("from")) {
							try {
								LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue());
								addFromFilterDate(root, criteriaBuilder, filter.getFieldName(), localDateTime);
							}catch(DateTimeParseException e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}
						if(filter.getDirection().equalsIgnoreCase("to")) {
							try {
								// One minute is added to the to bound, so T17:00 admits rows up to
								// 17:01:00.
								LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue()).plusMinutes(1);
								addToFilterDate(root, criteriaBuilder, filter.getFieldName(), localDateTime);
							}catch(DateTimeParseException e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}
					}
				}
				
				// An empty predicate list produces an always-true AND, which returns all
				// operators.
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}
		};
		return returnValue;
	}
}
