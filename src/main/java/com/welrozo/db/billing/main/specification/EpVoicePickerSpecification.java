/*
 * Builds a Spring Data JPA Specification over EpVoicePicker rows from a SearchRequest. The
 * anonymous Specification returned by generateFilters does its work in toPredicate. It clears a
 * shared predicate list, adds at most one quick-search predicate on the sortBy column chosen by
 * sortDataType, then adds one range predicate for each advanced filter typed string or date, and
 * joins them all with AND. Each private helper appends to that list and skips its predicate when
 * the field name is empty or the value is missing.
 */
package com.welrozo.db.billing.main.specification;

import com.welrozo.db.billing.main.entity.view.EpVoicePicker;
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

/**
 * Static-only holder; the private constructor keeps it from being instantiated.
 */
public class EpVoicePickerSpecification {

	private static final Logger logger=LogManager.getLogger(EpVoicePickerSpecification.class);
	
	private EpVoicePickerSpecification() {	  
	}
	
	/**
	 * The returned Specification captures the request and reads its fields each time toPredicate
	 * runs, so later changes to the request show up in later queries.
	 */
	public static Specification<EpVoicePicker> generateFilters(SearchRequest searchRequestData) {	
		Specification<EpVoicePicker> returnValue=new Specification<EpVoicePicker>(){

			// Instance field of the anonymous Specification; toPredicate clears it on each call,
			// so a reused Specification does not keep the predicates added by earlier calls.
			final List<Predicate> predicates = new ArrayList<Predicate>(); 
			
			// Case-insensitive substring match: a value of "Abc" becomes lower(field) LIKE
			// '%abc%'. fieldName must be non-null, since isEmpty is called on it.
			private void addFilter(Root<EpVoicePicker> root,CriteriaBuilder criteriaBuilder, String fieldName, String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {					
					predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.<String>get(fieldName)),
							'%' + value.toLowerCase() + '%'));
				}
			}
			
			// Casts the numeric column to text and matches the number as a substring, so 42
			// matches stored 42, 142 or 420, not only an exact 42.
			private void addFilter(Root<EpVoicePicker> root,CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
				if (!fieldName.isEmpty() && value != null) {					
					predicates.add(criteriaBuilder.like(root.<Integer>get(fieldName).as(String.class),
							"%" + value + "%"));
				}
			}
			
			// Same substring match as the Integer overload, for Long columns.
			private void addFilter(Root<EpVoicePicker> root,CriteriaBuilder criteriaBuilder, String fieldName, Long value) {
				if (!fieldName.isEmpty() && value != null) {					
					predicates.add(criteriaBuilder.like(root.<Long>get(fieldName).as(String.class),
							"%" + value + "%"));
				}
			}
			
			// Exact equality on a boolean column; it runs whenever the field name is non-empty,
			// since a primitive value cannot be missing.
			private void addFilterBoolean(Root<EpVoicePicker> root,CriteriaBuilder criteriaBuilder, String fieldName, boolean value) {
				if (!fieldName.isEmpty()) {					
					predicates.add(criteriaBuilder.equal(root.<Boolean>get(fieldName), value));
				}		

			}
			
			// Both the column and the value are lowered here, so the bound compares against
			// lower-case column text in the same case.
			private void addFromFilterString(Root<EpVoicePicker> root,CriteriaBuilder criteriaBuilder, String filedName, String value) {
				if (!filedName.isEmpty() && value != null && !value.isEmpty()) {					
					predicates.add(
							criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.<String>get(filedName)), value.toLowerCase()));

				}
			}
			
			// Upper-bound counterpart of the string range. With bounds "b" and "d", a lower-cased
			// value of "c" passes and "e" fails, because strings compare lexically.
			private void addToFilterString(Root<EpVoicePicker> root,CriteriaBuilder criteriaBuilder, String filedName, String value) {
				if (!filedName.isEmpty() && value != null && !value.isEmpty()) {
					
					predicates.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.<String>get(filedName)), value.toLowerCase()));

				}
			}

			// Inclusive lower bound on a date-time column; the caller passes an already parsed
			// value, so text that failed to parse never reaches here.
			private void addFromFilterDate(Root<EpVoicePicker> root,CriteriaBuilder criteriaBuilder, String fieldName, LocalDateTime value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.<LocalDateTime>get(fieldName),
							value));
				}
			}
			
			private void addToFilterDate(Root<EpVoicePicker> root,CriteriaBuilder criteriaBuilder, String fieldName, LocalDateTime value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.<LocalDateTime>get(fieldName),
							value));
				}
			}
			
			@Override
			public Predicate toPredicate(Root<EpVoicePicker> root, CriteriaQuery<?> query, CriteriaBuilder criteriaBuilder) {
				predicates.clear();
				
				// The quick search applies only when search text is present; sortDataType is then
				// read without a null check, and a type other than the four listed adds nothing.
				if (searchRequestData.search != null && !searchRequestData.search.isEmpty()) {

					if(searchRequestData.sortDataType.equalsIgnoreCase("string")) {
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					}else if(searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
						// A search that is not a valid int, such as "12a", is swallowed and adds
						// no predicate, so it does not narrow the query.
						try {
						Integer value=Integer.parseInt(searchRequestData.search);
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						}catch(Exception ie) {
							
						}
					}else if(searchRequestData.sortDataType.equalsIgnoreCase("long")) {
						try {
							Long value=Long.parseLong(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
							}catch(Exception ie) {
								
							}
					}else if(searchRequestData.sortDataType.equalsIgnoreCase("boolean")) {
						// Boolean.parseBoolean yields true only for "true" in any case; any other
						// text, such as "yes", filters on false.
						addFilterBoolean(root, criteriaBuilder, searchRequestData.sortBy, Boolean.parseBoolean(searchRequestData.search));
					}
				}
				
				// advancedFilters is iterated directly and must be non-null; a filter whose data
				// type or direction matches none of the checks adds nothing.
				for (AdvanceFilter filter : searchRequestData.advancedFilters) {
					
					if (filter.getDataType().equalsIgnoreCase("string")) {
						
						if (filter.getDirection().equalsIgnoreCase("from")) {
							addFromFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
							
						}
						if (filter.getDirection().equalsIgnoreCase("to")) {
							addToFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
						}
					}

					if (filter.getDataType().equalsIgnoreCase("date")) {
						
						if (filter.getDirection().equalsIgnoreCase("from")) {
							try {
								// LocalDateTime.parse expects ISO text with the date and time
								// joined by T; a bad value is logged and that bound is dropped.
								LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue());
								addFromFilterDate(root, criteriaBuilder, filter.getFieldName(), localDateTime);
							}catch (DateTimeParseException e) {
								logger.error("Error while parsing date {}",filter.getValue(),e);
							}
						}
						
						if (filter.getDirection().equalsIgnoreCase("to")) {
							try {
								// One minute is added so the inclusive upper bound also covers
								// rows later within the chosen minute: a bound at 10:30 becomes <=
								// 10:31.
								LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue()).plusMinutes(1);
								addToFilterDate(root, criteriaBuilder, filter.getFieldName(), localDateTime);	
							}catch (DateTimeParseException e) {
								logger.error("Error while parsing date {}",filter.getValue(),e);
							}
						}
						
					}					
				}
				//appending predicates 
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}
		};
		return returnValue;
	}
}
