/*
 * Builds a JPA Criteria Specification for ConferenceRoom rows from a SearchRequest, limited to
 * rooms whose createdOn falls on the current day. The factory returns an anonymous Specification
 * that keeps one predicate list. Its toPredicate clears the list and adds the today window. It
 * then adds an optional free-text predicate on the sortBy column, chosen by sortDataType, and
 * inclusive bounds from each advanced filter of string, integer, long or date type, and ANDs them
 * all. The private helpers only append, skipping an empty field name or a missing value.
 */
package com.welrozo.db.telephony.pbx.specification;

import com.welrozo.db.telephony.pbx.entity.ConferenceRoom;
import com.welrozo.model.AdvanceFilter;
import com.welrozo.model.SearchRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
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

public class ConferenceRoomSpecification {
	private static final Logger logger = LogManager.getLogger(ConferenceRoomSpecification.class);

	private ConferenceRoomSpecification() {	}

	/**
	 * The predicate list belongs to the returned Specification instance and is cleared at the
	 * start of each toPredicate call, so repeated calls on it build fresh predicates.
	 */
	public static Specification<ConferenceRoom> generateFilters(SearchRequest searchRequestData) {	

		Specification<ConferenceRoom> returnValue = new Specification<ConferenceRoom>() {
			final List<Predicate> predicates = new ArrayList<>();
			
			// Case-insensitive contains match on the lowered column, e.g. "Room" becomes "%room%"
			// and matches "Big Room 2". A null or empty value adds nothing.
			private void addFilter(Root<ConferenceRoom> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
				if (!fieldName.isEmpty() && value!=null && !value.isEmpty()) {
					predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)), "%" + value.toLowerCase() + "%"));
				}
			}	
			
			// Numbers are matched as text: the column is cast to String and searched for the
			// digits anywhere, so 42 matches 42, 142 and 4200.
			private void addFilter(Root<ConferenceRoom> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
				if (!fieldName.isEmpty() && value!=null) {
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value +"%"));
				}
			}		
			
			private void addFilter(Root<ConferenceRoom> root, CriteriaBuilder criteriaBuilder, String fieldName, Long value) {
				if (!fieldName.isEmpty() && value!=null) {
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value +"%"));
				}
			}		
			
			// Exact equality; the primitive value cannot be null, so only the field name is
			// checked.
			private void addFilterBoolean(Root<ConferenceRoom> root, CriteriaBuilder criteriaBuilder, String fieldName, boolean value) {
				if (!fieldName.isEmpty()) {
					predicates.add(criteriaBuilder.equal(root.get(fieldName), value));
				}
			}
			
			private void addFromFilterString(Root<ConferenceRoom> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
		        if (!fieldName.isEmpty() && value!=null && !value.isEmpty()) {
		        	// Lexical bound on the lowered column with the value lowered too, so the bound
		        	// is case-insensitive.
		        	predicates.add(criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
		        }
			}
			
			private void addToFilterString(Root<ConferenceRoom> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
		        if (!fieldName.isEmpty() && value!=null && !value.isEmpty()) {
		        	predicates.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
		        }
			}
			
			// Inclusive lower bound in numeric order; the date branch also calls this with epoch
			// milliseconds.
			private void addFromFilterLong(Root<ConferenceRoom> root, CriteriaBuilder criteriaBuilder, String fieldName, Long value) {
		        if (!fieldName.isEmpty() && value!=null) {
		        	predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Long.class), value));
		        }
			}
			
			// Inclusive upper bound; the date branch passes the following midnight, in epoch
			// milliseconds, here.
			private void addToFilterLong(Root<ConferenceRoom> root, CriteriaBuilder criteriaBuilder, String fieldName, Long value) {
		        if (!fieldName.isEmpty() && value!=null) {
		        	predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
		        }
			}
			
			// Integer lower bound in numeric order, so 9 < 10, unlike the lexical string bounds.
			private void addFromFilterInteger(Root<ConferenceRoom> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
		        if (!fieldName.isEmpty() && value!=null) {
		        	predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.<Integer>get(fieldName).as(Integer.class), value));
		        }
			}
			
			private void addToFilterInteger(Root<ConferenceRoom> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
		        if (!fieldName.isEmpty() && value!=null) {
		        	predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
		        }
			}

			@Override
			public Predicate toPredicate(Root<ConferenceRoom> root, CriteriaQuery<?> query, CriteriaBuilder criteriaBuilder) {	
				
				predicates.clear();
				// The window is worked out from the system clock and default zone on every
				// toPredicate call, so a reused Specification follows the current day.
				LocalDate today = LocalDate.now();
                LocalDateTime startOfDay = today.atStartOfDay();
                // between is inclusive at both ends, so the window runs from 00:00:00 through
                // 23:59:59 of today.
                LocalDateTime endOfDay = today.atTime(23, 59, 59);
                predicates.add(criteriaBuilder.between(root.get("createdOn"), startOfDay, endOfDay));
                
				// The search applies only to the sortBy column. sortDataType must be non-null when
				// search is non-empty, and a type other than string, integer, long or boolean adds
				// nothing.
				if(searchRequestData.search != null && !searchRequestData.search.isEmpty()) {
					if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
						// A search that does not parse, e.g. "abc" or a number beyond the int
						// range, is swallowed without logging and adds no predicate.
						try {
							Integer value = Integer.parseInt(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						} catch (Exception E) {
						}
					} else if(searchRequestData.sortDataType.equalsIgnoreCase("long")) {
						try {
							Long value = Long.parseLong(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						} catch (Exception E) {
						}
					} else if(searchRequestData.sortDataType.equalsIgnoreCase("boolean")) {
						// Only "true" in any case parses as true; every other text filters for
						// false.
						addFilterBoolean(root, criteriaBuilder, searchRequestData.sortBy, Boolean.parseBoolean(searchRequestData.search));
					}
				}	 

				// advancedFilters must be non-null. Type and direction are compared ignoring case,
				// and a filter with an unknown type, or a direction other than from or to, adds
				// nothing.
				for (AdvanceFilter filter : searchRequestData.advancedFilters) {
					if (filter.getDataType().equalsIgnoreCase("string")) {
						if (filter.getDirection().equalsIgnoreCase("from")) {
							addFromFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
						}
						
						if (filter.getDirection().equalsIgnoreCase("to")) {
							addToFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
						}
					}
					
					if (filter.getDataType().equalsIgnoreCase("integer")) {
						// Parsing happens inside the try, so a bad value is logged and the bound
						// is skipped.
						if (filter.getDirection().equalsIgnoreCase("from")) {
							// Each direction has its own try, so a bad value in one filter does
							// not stop later filters from being applied.
							try {
		    					addFromFilterInteger(root, criteriaBuilder, filter.getFieldName(), Integer.parseInt(filter.getValue()));
							} catch (Exception e) {
								logger.error("Error while parsing data {}", filter.getValue(), e);
							}
						}
						
						if (filter.getDirection().equalsIgnoreCase("to")) {
							try {
		    					addToFilterInteger(root, criteriaBuilder, filter.getFieldName(), Integer.parseInt(filter.getValue()));
							} catch (Exception e) {
								logger.error("Error while parsing data {}", filter.getValue(), e);
							}
						}
					}
					
					if (filter.getDataType().equalsIgnoreCase("long")) {
						// Same as the integer case: a bad long value is logged and the bound is
						// skipped.
						if (filter.getDirection().equalsIgnoreCase("from")) {
							try {
		    					addFromFilterLong(root, criteriaBuilder, filter.getFieldName(), Long.parseLong(filter.getValue()));
							} catch (Exception e) {
								logger.error("Error while parsing data {}", filter.getValue(), e);
							}
						}
						
						if (filter.getDirection().equalsIgnoreCase("to")) {
							try {
		    					addToFilterLong(root, criteriaBuilder, filter.getFieldName(), Long.parseLong(filter.getValue()));
							} catch (Exception e) {
								logger.error("Error while parsing data {}", filter.getValue(), e);
							}
						}
					}
					
				
					if (filter.getDataType().equalsIgnoreCase("date")) {
						if (filter.getDirection().equalsIgnoreCase("from")) {
				    		try {
				    			// A fresh SimpleDateFormat is made for each parse. It reads the
				    			// day as midnight in the JVM default time zone, and getTime turns
				    			// that into epoch milliseconds. DateFormat.parse need not consume
				    			// the whole text, so trailing text after the date can be ignored.
				    			Date date = new SimpleDateFormat("yyyy-MM-dd").parse(filter.getValue());
								addFromFilterLong(root, criteriaBuilder, filter.getFieldName(), date.getTime());
							} catch (ParseException e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}
						
						if (filter.getDirection().equalsIgnoreCase("to")) {
				    		try {
				    			Date date = new SimpleDateFormat("yyyy-MM-dd").parse(filter.getValue());
								// 24*60*60*1000 is 86,400,000 ms, one day, and the int product
								// fits before being added to the long. Adding it moves the
								// inclusive upper bound to the next midnight, so every time on the
								// named day is kept: midnight M gives the bound M + 86,400,000.
								addToFilterLong(root, criteriaBuilder, filter.getFieldName(), date.getTime()+(24*60*60*1000));
							} catch (ParseException e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}
					}
				}
				
				// ANDs the today window with every collected bound; the list is never empty
				// because the window is always added.
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}
		};
		
		return returnValue;
	}
}
