/*
 * Builds a Spring Data JPA Specification over Fax rows for one user from a SearchRequest. The
 * returned anonymous Specification does its work in toPredicate. It clears the shared predicate
 * list and always adds two fixed restrictions: the login id must equal currentUser and faxSuccess
 * must equal 1. It then adds at most one quick-search predicate on the sortBy column chosen by
 * sortDataType, adds range predicates for advanced filters typed string, long or date, and joins
 * them all with AND. Each private helper appends to that list and skips when the field name is
 * empty or the value is null.
 */
package com.welrozo.db.billing.main.specification;

import com.welrozo.db.billing.main.entity.view.Fax;
import com.welrozo.model.AdvanceFilter;
import com.welrozo.model.SearchRequest;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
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

public class FaxViewSpecification {

	private static final Logger logger=LogManager.getLogger(FaxViewSpecification.class);
	
	private FaxViewSpecification() { 
	}
	
	/**
	 * currentUser is captured and bound into every query this Specification produces; the request
	 * fields are read again on each toPredicate call.
	 */
	public static Specification<Fax> generateFilters(SearchRequest searchRequestData, String currentUser) {	
		Specification<Fax> returnValue=new Specification<Fax>(){

			// Instance field shared by the helpers below; it is emptied at the start of each
			// toPredicate call so every query gets only its own predicates.
			final List<Predicate> predicates = new ArrayList<Predicate>(); 
			
			// Lower-cased substring match: a search of "Fax" gives lower(field) LIKE '%fax%', and
			// empty text adds nothing.
			private void addFilter(Root<Fax> root,CriteriaBuilder criteriaBuilder, String fieldName, String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {					
					predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.<String>get(fieldName)),
							'%' + value.toLowerCase() + '%'));
				}
			}
			
			// The numeric column is cast to text and matched as a substring, so 7 matches stored
			// 7, 17 or 70.
			private void addFilter(Root<Fax> root,CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
				if (!fieldName.isEmpty() && value != null) {					
					predicates.add(criteriaBuilder.like(root.<Integer>get(fieldName).as(String.class),
							"%" + value + "%"));
				}
			}

			// Equality on a boolean column; a null value adds nothing.
			private void addFilter(Root<Fax> root,CriteriaBuilder criteriaBuilder, String fieldName, Boolean value) {
				if (!fieldName.isEmpty() && value != null) {					
					predicates.add(criteriaBuilder.equal(root.<Boolean>get(fieldName).as(Boolean.class), value));
				}
			}
			
			private void addFilter(Root<Fax> root,CriteriaBuilder criteriaBuilder, String fieldName, Long value) {
				if (!fieldName.isEmpty() && value != null) {					
					predicates.add(criteriaBuilder.like(root.<Long>get(fieldName).as(String.class),
							"%" + value + "%"));
				}
			}
			
			// The Double is rendered by Java string concatenation, so a search of "5" parses to
			// 5.0 and the pattern becomes '%5.0%'.
			private void addFilter(Root<Fax> root,CriteriaBuilder criteriaBuilder, String fieldName, Double value) {
				if (!fieldName.isEmpty() && value != null) {					
					predicates.add(criteriaBuilder.like(root.<Double>get(fieldName).as(String.class),
							"%" + value + "%"));
				}
			}
			
			// Inclusive lexical lower bound on the lower-cased column text, paired with
			// addToFilterString for a range.
			private void addFromFilterString(Root<Fax> root,CriteriaBuilder criteriaBuilder, String fieldName, String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {					
					predicates.add(
							criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.<String>get(fieldName)), value.toLowerCase()));

				}
			}
			
			private void addToFilterString(Root<Fax> root,CriteriaBuilder criteriaBuilder, String fieldName, String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					
					predicates.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.<String>get(fieldName)), value.toLowerCase()));

				}
			}
			
			// Inclusive numeric bounds on a Long column, compared as numbers, unlike the substring
			// quick search.
			private void addFromFilterLong(Root<Fax> root,CriteriaBuilder criteriaBuilder, String fieldName, Long value) {
				if (!fieldName.isEmpty() && value != null) {					
					predicates.add(
							criteriaBuilder.greaterThanOrEqualTo(root.<Long>get(fieldName).as(Long.class), value));

				}
			}
			
			private void addToFilterLong(Root<Fax> root,CriteriaBuilder criteriaBuilder, String fieldName, Long value) {
				if (!fieldName.isEmpty() && value != null) {
					
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.<Long>get(fieldName), value));

				}
			}

			private void addFromFilterDate(Root<Fax> root,CriteriaBuilder criteriaBuilder, String fieldName,LocalDateTime value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.<LocalDateTime>get(fieldName),
							value));
				}
			}
			
			private void addToFilterDate(Root<Fax> root,CriteriaBuilder criteriaBuilder, String fieldName, LocalDateTime value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.<LocalDateTime>get(fieldName),
							value));
				}
			}
			
			// These String overloads compare the column text directly against a pre-formatted
			// bound, with no case folding; only the transferredOn branch below uses them.
			private void addFromFilterDate(Root<Fax> root,CriteriaBuilder criteriaBuilder, String fieldName,String value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.<String>get(fieldName),
							value));
				}
			}
			
			private void addToFilterDate(Root<Fax> root,CriteriaBuilder criteriaBuilder, String fieldName, String value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.<String>get(fieldName),
							value));
				}
			}
			
			@Override
			public Predicate toPredicate(Root<Fax> root, CriteriaQuery<?> query, CriteriaBuilder criteriaBuilder) {
							
				predicates.clear();
				// Both restrictions are added before any search input, so whatever the request
				// contains, results are limited to the current user's rows whose faxSuccess is 1.
				predicates.add(criteriaBuilder.equal(root.<String>get("loginId"),currentUser));
				predicates.add(criteriaBuilder.equal(root.<Integer>get("faxSuccess"),1));
			
				// sortDataType is read without a null check; a type other than the five listed
				// adds no quick-search predicate.
				if (searchRequestData.search != null && !searchRequestData.search.isEmpty()) {

					if(searchRequestData.sortDataType.equalsIgnoreCase("string")) {
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					}else if(searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
						try {
						Integer value=Integer.parseInt(searchRequestData.search);
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						}catch(Exception ie) {
							
						}
					}else if(searchRequestData.sortDataType.equalsIgnoreCase("boolean")) {
						// Boolean.parseBoolean does not throw: "true" in any case gives true, and
						// every other text gives false.
						try {
							Boolean value=Boolean.parseBoolean(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
							}catch(Exception ie) {
								
							}
					}else if(searchRequestData.sortDataType.equalsIgnoreCase("long")) {
						try {
							Long value=Long.parseLong(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
							}catch(Exception ie) {
								
							}
					}else if(searchRequestData.sortDataType.equalsIgnoreCase("double")) {
						// A search that is not a number, such as "abc", throws inside the try and
						// is ignored, leaving only the other predicates.
						try {
							Double value=Double.parseDouble(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
							}catch(Exception ie) {
								
							}
					}
				}
								
				// advancedFilters must be non-null. Each filter is checked against string, long
				// and date in turn, and against both from and to, so one with an unknown type or
				// direction adds nothing.
				for (AdvanceFilter filter : searchRequestData.advancedFilters) {
					
					if (filter.getDataType().equalsIgnoreCase("string")) {
						
						if (filter.getDirection().equalsIgnoreCase("from")) {
							addFromFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
							
						}
						if (filter.getDirection().equalsIgnoreCase("to")) {
							addToFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
						}
					}
					
					if (filter.getDataType().equalsIgnoreCase("long")) {
						// value starts as null so a failed parse leaves it null; the helpers below
						// then add no bound, and only the logged error shows the filter was
						// skipped.
						Long value=null;
						try {
							value=Long.parseLong(filter.getValue());
						}catch (NumberFormatException e) {
							logger.error("Error while parsing number {}",filter.getValue(),e);
						}
						if (filter.getDirection().equalsIgnoreCase("from")) {
							try {
								addFromFilterLong(root, criteriaBuilder, filter.getFieldName(), value);
							}catch (Exception e) {
								logger.error("Error while parsing date {}",filter.getValue(),e);
							}
						}
						
						if (filter.getDirection().equalsIgnoreCase("to")) {
							try {
								addToFilterLong(root, criteriaBuilder, filter.getFieldName(), value);	
							}catch (Exception e) {
								logger.error("Error while parsing date {}",filter.getValue(),e);
							}
						}
					}

					if (filter.getDataType().equalsIgnoreCase("date")) {
						
						if (filter.getDirection().equalsIgnoreCase("from")) {
							try {
								// Date filters take ISO date-only text and start at midnight of
								// that day, so the from bound includes the whole first day.
								LocalDateTime localDateTime = LocalDate.parse(filter.getValue()).atStartOfDay();
								if(filter.getFieldName().equals("transferredOn")) {
									// The pattern gives 24-hour time with milliseconds, followed
									// by the locale's AM/PM marker, so the midnight bound reads as
									// the date, then 00:00:00.000, then the marker.
									DateTimeFormatter formatter=DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS a");
									String formatDateTime=localDateTime.format(formatter);
									addFromFilterDate(root, criteriaBuilder, filter.getFieldName(), formatDateTime);
								}else {
									addFromFilterDate(root, criteriaBuilder, filter.getFieldName(), localDateTime);
								}
								
							}catch (DateTimeParseException e) {
								logger.error("Error while parsing date {}",filter.getValue(),e);
							}
						}
						
						if (filter.getDirection().equalsIgnoreCase("to")) {
							try {
								// The to bound is midnight after the chosen day, so with the
								// inclusive <= every row on that day matches: a value for day D
								// becomes D+1 at 00:00.
								LocalDateTime localDateTime = LocalDate.parse(filter.getValue()).atStartOfDay().plusDays(1);
								//transferredOn is compared as a formatted String
								if(filter.getFieldName().equals("transferredOn")) {
									DateTimeFormatter formatter=DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS a");
									String formatDateTime=localDateTime.format(formatter);
									addToFilterDate(root, criteriaBuilder, filter.getFieldName(), formatDateTime);
								}else {
									addToFilterDate(root, criteriaBuilder, filter.getFieldName(), localDateTime);
								}
								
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
