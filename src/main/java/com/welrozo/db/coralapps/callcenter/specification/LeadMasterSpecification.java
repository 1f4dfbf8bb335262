/*
 * Builds a Spring Data JPA Specification that turns a SearchRequest into a WHERE clause over
 * LeadMaster rows, optionally limited to one campaign. generateFilters returns an anonymous
 * Specification whose toPredicate rebuilds a shared predicate list on every call. It adds the
 * campaign equality first, then a substring match of the free-text search on the sortBy column,
 * then one range bound per advanced filter, chosen by data type and direction. The small add*
 * helpers each append at most one predicate and skip an empty field name or a null value. All
 * predicates are joined with AND, and unparseable numbers or dates are logged and dropped instead
 * of failing the query.
 */
package com.welrozo.db.coralapps.callcenter.specification;

import com.welrozo.db.coralapps.callcenter.entity.LeadMaster;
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

public class LeadMasterSpecification {
	private static final Logger logger = LogManager.getLogger(LeadMasterSpecification.class);
	
	/**
	 * Private constructor, so nothing creates an instance; callers use the static generateFilters.
	 */
	private LeadMasterSpecification() {
		
	}
	
	/**
	 * The returned Specification keeps references to searchRequestData and campaignId and reads
	 * their fields each time toPredicate runs, so it reflects the request as it is at query time.
	 * A null campaignId means no campaign restriction.
	 */
	public static Specification<LeadMaster> generateFilters(SearchRequest searchRequestData, Long campaignId) {
		Specification<LeadMaster> returnValue = new Specification<LeadMaster>() {
			

			// Predicates collect on the Specification instance and are cleared at the start of
			// each toPredicate call.
			final List<Predicate> predicates = new ArrayList<>();
			// Case-insensitive substring match: a search of 'Ann' becomes like(lower(col),
			// '%ann%'), which matches 'JOANNA'. An empty field name, or a null or empty value,
			// adds nothing.
			private void addFilter(Root<LeadMaster> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
				if(!fieldName.isEmpty() && value!= null && !value.isEmpty()) {
					predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)), "%"+value.toLowerCase()+"%"));
				}
			}
			// Casts the column to text and matches the digits anywhere in it, so 42 matches 42,
			// 142 and 420, not only an exact 42.
			private void addFilter(Root<LeadMaster> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value){
				if(!fieldName.isEmpty()&& value != null) {
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%"+value+"%"));
				}
			}
			// Both the column and the bound are lowered, so the range ignores case.
			private void addFromFilterString(Root<LeadMaster> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
				if(!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
				}
			}
			// With from 'b' and to 'd', the lowercase ordering keeps 'bob' and 'd' but drops
			// 'dog', which sorts after 'd'.
			private void addToFilterString(Root<LeadMaster> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
				if(!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
				}
			}
			// Numeric range bounds: from adds col >= value and to adds col <= value, both
			// inclusive. A from 10 and a to 20 on the same field together keep 10 through 20.
			private void addFromFilterLong(Root<LeadMaster> root, CriteriaBuilder criteriaBuilder, String fieldName, Long value) {
				if(!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Long.class), value));
				}
			}
			private void addToFilterLong(Root<LeadMaster> root, CriteriaBuilder criteriaBuilder, String fieldName, Long value) {
				if(!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
				}
			}
			private void addFromFilterInteger(Root<LeadMaster> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
				if(!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
				}
			}
			private void addToFilterInteger(Root<LeadMaster> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
				if(!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
				}
			}
			private void addFromFilterDouble(Root<LeadMaster> root, CriteriaBuilder criteriaBuilder, String fieldName, Double value) {
				if(!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Double.class), value));
				}
			}
			private void addToFilterDouble(Root<LeadMaster> root, CriteriaBuilder criteriaBuilder, String fieldName, Double value) {
				if(!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
				}
			}
			private void addFromFilterDateTime(Root<LeadMaster> root, CriteriaBuilder criteriaBuilder, String fieldName, LocalDateTime value) {
				if(!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName), value));
				}
			}
			private void addToFilterDateTime(Root<LeadMaster> root, CriteriaBuilder criteriaBuilder, String fieldName, LocalDateTime value) {
				if(!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
				}
			}

			@Override
			public Predicate toPredicate(Root<LeadMaster> root, CriteriaQuery<?> query,
					CriteriaBuilder criteriaBuilder) {
				// Clearing matters because the same Specification can be evaluated more than once,
				// for example for Spring Data's separate count query of a page. Without it, the
				// earlier call's predicates would be added again.
				predicates.clear();
				
				if(campaignId!=null) {
					// restrict results to the given campaign
					predicates.add(criteriaBuilder.equal(root.get("campaignId"), campaignId));
				}
				
				// The free-text search is applied to the sortBy column and interpreted according
				// to sortDataType. A type not listed here adds no search predicate.
				if(searchRequestData.search != null && !searchRequestData.search.isEmpty()) {
					if(searchRequestData.sortDataType.equalsIgnoreCase("string")) {
						addFilter(root,criteriaBuilder,searchRequestData.sortBy,searchRequestData.search);
					}else if(searchRequestData.sortDataType.equalsIgnoreCase("integer")){
						// Non-numeric search text throws, is logged, and leaves the search
						// unfiltered rather than failing the query.
						try {
							Integer value = Integer.parseInt(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						}catch(Exception E) {
							logger.error("Error while parsing integer",E);
						}
					}else if(searchRequestData.sortDataType.equalsIgnoreCase("datetime")){
						// A datetime search uses the same lowered substring match as strings, so
						// it matches against the column's text form.
						addFilter(root,criteriaBuilder,searchRequestData.sortBy,searchRequestData.search);
					}
				}
				
				// Each advanced filter is matched first on data type, then on direction. From and
				// to are separate checks, so any other direction or data type adds nothing.
				// Several filters on one field all apply together.
				for(AdvanceFilter filter : searchRequestData.advancedFilters) {
					if(filter.getDataType().equalsIgnoreCase("string")) {
						if(filter.getDirection().equalsIgnoreCase("from")) {
							addFromFilterString(root, criteriaBuilder, filter.getFieldName(),filter.getValue());
						}
						if(filter.getDirection().equalsIgnoreCase("to")) {
							addToFilterString(root, criteriaBuilder, filter.getFieldName(),filter.getValue());
						}
					}
					if(filter.getDataType().equalsIgnoreCase("integer")) {
						// A bad number is logged and leaves value null, so no integer filter is
						// added for it.
						Integer value = null;
						try {
							value = Integer.parseInt(filter.getValue());
						}catch(NumberFormatException e) {
							logger.error("Error while parsing data {}",filter.getValue(),e);
						}
						if(filter.getDirection().equalsIgnoreCase("from")) {
							try {
								addFromFilterInteger(root, criteriaBuilder, filter.getFieldName(),value);
							}catch(Exception e) {
								logger.error("Error while parsing data {}",filter.getValue(),e);
							}
						}
						if(filter.getDirection().equalsIgnoreCase("to")) {
							try {
								addToFilterInteger(root, criteriaBuilder, filter.getFieldName(),value);
							}catch(Exception e) {
								logger.error("Error while parsing data {}",filter.getValue(),e);
							}
						}
					}
					// The long branch mirrors the integer branch: a failed parse is logged and
					// leaves value null, so neither bound is added.
					if(filter.getDataType().equalsIgnoreCase("long")) {
						Long value = null;
						try {
							value = Long.parseLong(filter.getValue());
						}catch(NumberFormatException e) {
							logger.error("Error while parsing data {}",filter.getValue(),e);
						}
						if(filter.getDirection().equalsIgnoreCase("from")) {
							try {
								addFromFilterLong(root, criteriaBuilder, filter.getFieldName(),value);
							}catch(Exception e) {
								logger.error("Error while parsing data {}",filter.getValue(),e);
							}
						}
						if(filter.getDirection().equalsIgnoreCase("to")) {
							try {
								addToFilterLong(root, criteriaBuilder, filter.getFieldName(),value);
							}catch(Exception e) {
								logger.error("Error while parsing data {}",filter.getValue(),e);
							}
						}
					}
					if(filter.getDataType().equalsIgnoreCase("double")) {
						Double value = null;
						try {
							// Double.parseDouble also accepts forms such as '1e3' (1000.0) and
							// ignores surrounding whitespace.
							value = Double.parseDouble(filter.getValue());
						}catch(NumberFormatException e) {
							logger.error("Error while parsing data {}",filter.getValue(),e);
						}
						if(filter.getDirection().equalsIgnoreCase("from")) {
							try {
								addFromFilterDouble(root, criteriaBuilder, filter.getFieldName(),value);
							}catch(Exception e) {
								logger.error("Error while parsing data {}",filter.getValue(),e);
							}
						}
						if(filter.getDirection().equalsIgnoreCase("to")) {
							try {
								addToFilterDouble(root, criteriaBuilder, filter.getFieldName(),value);
							}catch(Exception e) {
								logger.error("Error while parsing data {}",filter.getValue(),e);
							}
						}
					}
					if(filter.getDataType().equalsIgnoreCase("date")) {
						if(filter.getDirection().equalsIgnoreCase("from")) {
							try {
								// LocalDateTime.parse expects ISO form with a 'T' between date and
								// time. A date alone throws, is logged, and adds no bound.
								LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue());
								addFromFilterDateTime(root,criteriaBuilder,filter.getFieldName(),localDateTime);
							}catch(DateTimeParseException e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}
						if(filter.getDirection().equalsIgnoreCase("to")) {
							try {
								// The to bound is pushed one minute later: a value ending T10:30
								// becomes 10:31, so rows stamped during the 10:30 minute are kept,
								// up to and including 10:31:00.
								LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue()).plusMinutes(1);
								addToFilterDateTime(root,criteriaBuilder,filter.getFieldName(),localDateTime);
							}catch(DateTimeParseException e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}
					}
				}
				
				// An empty list gives an AND of nothing, which JPA treats as true. A request with
				// no usable filters and no campaign therefore returns every row.
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}
		};
		
		return returnValue;
	}
}
