/*
 * Builds a Spring Data JPA Specification over IMSI rows from a SearchRequest and an emergency
 * flag. Each toPredicate call clears the shared predicate list and, when the flag is set, requires
 * a non-empty emergencyStatus. It then adds a quick search on the sortBy column chosen by
 * sortDataType, plus inclusive from and to bounds for each advanced filter typed as string,
 * integer, long, double or date. Date filters are turned into epoch seconds in the JVM's default
 * time zone and compared as long values. Input that fails to parse is logged and skipped, and the
 * remaining predicates are joined with AND.
 */
package com.welrozo.db.telemetry.coralnms.specification;

import com.welrozo.db.telemetry.coralnms.entity.IMSI;
import com.welrozo.model.AdvanceFilter;
import com.welrozo.model.SearchRequest;

import java.time.LocalDateTime;
import java.time.ZoneId;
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

public class IMSISpecification {
	/**
	 * Logs parse failures; the query still runs without the filter that failed.
	 */
	private static final Logger logger = LogManager.getLogger(IMSISpecification.class);
	
	/**
	 * Private constructor, so the class is used only through generateFilters.
	 */
	private IMSISpecification() {}
	
	/**
	 * isEmergency is captured along with the request and is applied on every toPredicate call.
	 */
	public static Specification<IMSI> generateFilters(SearchRequest searchRequestData, boolean isEmergency){
		Specification<IMSI> returnValue = new Specification<IMSI>(){
			// Predicates are held on the Specification instance and are cleared at the start of
			// each toPredicate call.
			final List<Predicate> predicates = new ArrayList<>();			
			
			// Contains match on the lower-cased column and value, so "ab" finds "CAB".
			private void addFilter(Root<IMSI> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
	             if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
	            	 predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)), "%" + value.toLowerCase() + "%"));
	             }
	        }
			
			// Casts the column to text and matches the number anywhere inside it.
			private void addFilter(Root<IMSI> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
	             if (!fieldName.isEmpty() && value != null) {
	            	 predicates.add(criteriaBuilder.like((root.get(fieldName).as(String.class)),"%" + value + "%"));
	             }
	        }
			
			// Matches the Boolean's text, "true" or "false", inside the column cast to text.
			private void addFilter(Root<IMSI> root, CriteriaBuilder criteriaBuilder, String fieldName, Boolean value) {
	             if (!fieldName.isEmpty() && value != null) {
	            	 predicates.add(criteriaBuilder.like((root.get(fieldName).as(String.class)),"%" + value + "%"));
	             }
	        }
			
			// Long version of the cast-and-contains match.
			private void addFilter(Root<IMSI> root, CriteriaBuilder criteriaBuilder, String fieldName, Long value) {
	             if (!fieldName.isEmpty() && value != null) {
	            	 predicates.add(criteriaBuilder.like((root.get(fieldName).as(String.class)),"%" + value + "%"));
	             }
	        }
			
			// Uses the Double's Java text form, so 5.0 becomes "%5.0%" and matches only column
			// text that contains "5.0".
			private void addFilter(Root<IMSI> root, CriteriaBuilder criteriaBuilder, String fieldName, Double value) {
	             if (!fieldName.isEmpty() && value != null) {
	            	 predicates.add(criteriaBuilder.like((root.get(fieldName).as(String.class)),"%" + value + "%"));
	             }
	        }
			
			
			
			private void addFromFilterString(Root<IMSI> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
	             if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
	            	 // Both the column and the bound are lower-cased, so an upper-case bound
	            	 // compares the same as its lower-case form.
	            	 predicates.add(criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
	             }
	        }
			
			// Inclusive upper bound on lower-cased text; the order is by text, not by number.
			private void addToFilterString(Root<IMSI> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
	             if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
	            	 predicates.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
	             }
	        }
			
			// Inclusive lower bound with the column read as Long; the date branch also uses it for
			// epoch seconds.
			private void addFromFilterLong(Root<IMSI> root, CriteriaBuilder criteriaBuilder, String fieldName, Long value) {
	             if (!fieldName.isEmpty() && value != null) {
	            	 predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Long.class), value));
	             }
	        }
			
			// Inclusive upper bound for long values, also reached from the date "to" branch.
			private void addToFilterLong(Root<IMSI> root, CriteriaBuilder criteriaBuilder, String fieldName, Long value) {
	             if (!fieldName.isEmpty() && value != null) {
	            	 predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
	             }
	        }
			
			// Inclusive lower bound with the column read as Integer.
			private void addFromFilterInteger(Root<IMSI> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
	             if (!fieldName.isEmpty() && value != null) {
	            	 predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
	             }
	        }
			
			// Inclusive upper bound for int values.
			private void addToFilterInteger(Root<IMSI> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
	             if (!fieldName.isEmpty() && value != null) {
	            	 predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
	             }
	        }
			
			// Inclusive lower bound with the column read as Double.
			private void addFromFilterDouble(Root<IMSI> root, CriteriaBuilder criteriaBuilder, String fieldName, Double value) {
	             if (!fieldName.isEmpty() && value != null) {
	            	 predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Double.class), value));
	             }
	        }
			
			// Inclusive upper bound for double values; a from and a to filter on one field
			// together give a closed range.
			private void addToFilterDouble(Root<IMSI> root, CriteriaBuilder criteriaBuilder, String fieldName, Double value) {
	             if (!fieldName.isEmpty() && value != null) {
	            	 predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
	             }
	        }
			
			
			@Override
			public Predicate toPredicate(Root<IMSI> root, CriteriaQuery<?> query, CriteriaBuilder criteriaBuilder) {
				predicates.clear();
				// When set, keeps only rows whose emergencyStatus is neither null nor an empty
				// string; this is ANDed with every other predicate.
				if (isEmergency) {
		            predicates.add(
		            	    criteriaBuilder.and(
		            	    		criteriaBuilder.isNotNull(root.get("emergencyStatus")),
		            	    		criteriaBuilder.notEqual(root.get("emergencyStatus"), "")
		            	    )
		            	);
		        }
				
				// The quick search needs non-empty search text; sortDataType picks the handling
				// and sortBy the column.
				if(searchRequestData.search!=null && !searchRequestData.search.isEmpty()) {
					// Only string, integer and datetime add a quick-search predicate; any other
					// sortDataType adds none.
					if(searchRequestData.sortDataType.equalsIgnoreCase("string")) {
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					}else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
						try {
							// A failed parse, such as "12a" or a value past int range, is logged
							// and the quick search is dropped.
							Integer value = Integer.parseInt(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						} catch (Exception E) {
							logger.error("Error while parsing integer", E);
						}
					}else if(searchRequestData.sortDataType.equalsIgnoreCase("datetime")) {
						// A datetime search is matched as a case-insensitive substring, the same
						// way as a string search.
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					}
					
				}
				
				// Apply advanced filters
		        for (AdvanceFilter filter : searchRequestData.advancedFilters) {
		        	// Each filter is tested against every dataType branch and only the matching
		        	// one applies; an unknown type or direction adds nothing.
		        	if (filter.getDataType().equalsIgnoreCase("string")) {
		        		if (filter.getDirection().equalsIgnoreCase("from")) {
		                    addFromFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
		                }

		                if (filter.getDirection().equalsIgnoreCase("to")) {
		                    addToFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
		                }
			        }
		        	
		        	// A value that does not parse is logged and the filter skipped.
		        	if(filter.getDataType().equalsIgnoreCase("integer")) {
		        		Integer value;
		        		try {
		        			value = Integer.parseInt(filter.getValue());
		        		} catch (NumberFormatException e) {
		        			logger.error("Error while parsing data {}", filter.getValue(), e);
		        			continue;
		        		}
		        		if (filter.getDirection().equalsIgnoreCase("from")) {
		        			// Any error while building the bound is logged and the loop goes on,
		        			// so that filter is simply missing from the query.
		        			try {
			        			addFromFilterInteger(root, criteriaBuilder, filter.getFieldName(), value);
							} catch (Exception e) {
								logger.error("Error while parsing data {}", filter.getValue(), e);
							}
		                	}		                
		                
		                if (filter.getDirection().equalsIgnoreCase("to")) {
		                	try {
		                		addToFilterInteger(root, criteriaBuilder, filter.getFieldName(), value);
							} catch (Exception e) {
								logger.error("Error while parsing data {}", filter.getValue(), e);
							}
		                }
		        	}
		        	
		        	if(filter.getDataType().equalsIgnoreCase("long")) {
		        		Long value;
		        		try {
		        			value = Long.parseLong(filter.getValue());
		        		} catch (NumberFormatException e) {
		        			logger.error("Error while parsing data {}", filter.getValue(), e);
		        			continue;
		        		}
		        		if (filter.getDirection().equalsIgnoreCase("from")) {
		        			try {
		        				addFromFilterLong(root, criteriaBuilder, filter.getFieldName(), value);
							} catch (Exception e) {
								logger.error("Error while parsing data {}", filter.getValue(), e);
							}
		        			
		                	}		                
		                
		                if (filter.getDirection().equalsIgnoreCase("to")) {
		                	try {
		                		addToFilterLong(root, criteriaBuilder, filter.getFieldName(), value);
							} catch (Exception e) {
								logger.error("Error while parsing data {}", filter.getValue(), e);
							}
		                }
		        	}
		        	
		        	if(filter.getDataType().equalsIgnoreCase("double")) {
		        		Double value;
		        		try {
		        			// Double.parseDouble accepts exponent forms, so "1e3" gives 1000.0;
		        			// unparseable text is logged and skipped.
		        			value = Double.parseDouble(filter.getValue());
		        		} catch (NumberFormatException e) {
		        			logger.error("Error while parsing data {}", filter.getValue(), e);
		        			continue;
		        		}
		        		if (filter.getDirection().equalsIgnoreCase("from")) {
		        			try {
		        				addFromFilterDouble(root, criteriaBuilder, filter.getFieldName(), value);
							} catch (Exception e) {
								logger.error("Error while parsing data {}", filter.getValue(), e);
							}
		        			
		                	}		                
		                
		                if (filter.getDirection().equalsIgnoreCase("to")) {
		                	try {
		                		addToFilterDouble(root, criteriaBuilder, filter.getFieldName(), value);
							} catch (Exception e) {
								logger.error("Error while parsing data {}", filter.getValue(), e);
							}
		                }
		        	}
		        	
		        	// Date values must match yyyy-MM-dd'T'HH:mm exactly; text with seconds or in
		        	// another layout fails to parse, is logged and adds no bound.
		        	if(filter.getDataType().equalsIgnoreCase("date")) {
		        		if (filter.getDirection().equalsIgnoreCase("from")) {
		        			try {
		        				LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue(), DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm"));
		        				// Uses the JVM's default zone, so the same filter text gives
		        				// different epoch seconds on servers set to different zones.
		        				ZoneId zoneId = ZoneId.systemDefault();
		        		        // The bound is whole seconds since the epoch and is compared with
		        		        // the field as a long.
		        		        long timestampInSeconds = localDateTime.atZone(zoneId).toEpochSecond();
			        			addFromFilterLong(root, criteriaBuilder, filter.getFieldName(), timestampInSeconds);
						    } catch (DateTimeParseException e) {
						    	logger.error("Error while parsing date {}", filter.getValue(), e);
						    }
		                	}		                
		                
		                if (filter.getDirection().equalsIgnoreCase("to")) {
		                	try {
		                		// One minute is added so that the chosen minute is included: a
		                		// to-value of 10:30 becomes 10:31:00, so rows up to and including
		                		// 10:31:00 are kept, covering every second of 10:30.
		                		LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue(), DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm")).plusMinutes(1);
		                		ZoneId zoneId = ZoneId.systemDefault();
		        		        long timestampInSeconds = localDateTime.atZone(zoneId).toEpochSecond();
		                        
		                		addToFilterLong(root, criteriaBuilder, filter.getFieldName(), timestampInSeconds);
						    } catch (DateTimeParseException e) {
						    	logger.error("Error while parsing date {}", filter.getValue(), e);
						    }
		                }
		        	}
		        	

		        	
		        }
				// ANDs all predicates; an empty list gives an always-true conjunction, so every
				// IMSI row matches unless isEmergency or another filter adds a condition.
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}	
			
		};
		return returnValue;
	}
}
