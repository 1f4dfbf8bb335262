/*
 * Builds a JPA Criteria Specification over BillingCdrIncomingView rows from a SearchRequest,
 * combining a free-text search on the sort column with typed from/to filters. generateFilters
 * returns an anonymous Specification that holds the request. Each toPredicate call empties its
 * shared predicate list, fills it through the add helpers and returns their AND. Search text that
 * fails to parse is dropped without logging, while advanced filters that fail to parse are logged
 * and dropped. The coralApp field is matched by case-insensitive equality instead of a string
 * range.
 */
package com.welrozo.db.telemetry.main.specification;

import com.welrozo.db.telemetry.main.entity.view.BillingCdrIncomingView;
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
import org.springframework.stereotype.Service;

@Service
public class BillingCdrIncomingSpecification {
	/**
	 * Callers use the static generateFilters, so the constructor is private.
	 */
	private BillingCdrIncomingSpecification() {
		
	}

	private static final Logger logger = LogManager.getLogger(BillingCdrIncomingSpecification.class);
	/**
	 * Fields of searchRequestData are read each time toPredicate runs, not here. sortDataType must
	 * be non-null whenever search is non-empty, and advancedFilters, along with each filter's
	 * dataType and direction, must be non-null.
	 */
	public static Specification<BillingCdrIncomingView> generateFilters(SearchRequest searchRequestData ){	
		Specification<BillingCdrIncomingView> returnValue = 
		new Specification<BillingCdrIncomingView>() {
			// The list lives in the Specification instance and is cleared at the start of each
			// toPredicate call, so a second call does not carry the predicates of the first.
			final List<Predicate> predicates = new ArrayList<>();
			// Case-insensitive substring match: a search of ab becomes LIKE '%ab%' on the lowered
			// column. An empty fieldName or a null or empty value adds nothing, and fieldName must
			// be non-null and name an attribute of the view.
			private void addFilter(Root<BillingCdrIncomingView> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
			    if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
			    	predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)), "%"+value.toLowerCase()+"%"));
			    }
			}
			// Numbers and booleans are matched as text: the column is cast to String and must
			// contain the value's Java string form, so 42 also matches 142 and 420.
			private void addFilter(Root<BillingCdrIncomingView> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
			    if (!fieldName.isEmpty() && value != null) {
			    	predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%"+value+"%"));
			    }
			}
			private void addFilter(Root<BillingCdrIncomingView> root, CriteriaBuilder criteriaBuilder, String fieldName, Boolean value) {
			    if (!fieldName.isEmpty() && value != null) {
			    	predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%"+value+"%"));
			    }
			}
			private void addFilter(Root<BillingCdrIncomingView> root, CriteriaBuilder criteriaBuilder, String fieldName, Long value) {
			    if (!fieldName.isEmpty() && value != null) {
			    	predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%"+value+"%"));
			    }
			}
			private void addFilter(Root<BillingCdrIncomingView> root, CriteriaBuilder criteriaBuilder, String fieldName, Double value) {
			    if (!fieldName.isEmpty() && value != null) {
			    	predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%"+value+"%"));
			    }
			}
			private void addFromFilterString(Root<BillingCdrIncomingView> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
			    if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
			    	// For coralApp both directions become a case-insensitive equality, so a from
			    	// and a to filter on coralApp with different values together match no row,
			    	// while the same value in both matches only rows with that value.
			    	if(fieldName.equals("coralApp")) {
						predicates.add(criteriaBuilder.equal(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
			    	}
			    	else {
			    		// Both the column and the bound are lowered, so the range compares
			    		// case-insensitively.
			    		predicates.add(criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)),value.toLowerCase()));
				    }
			    	
			    }
			}
			private void addToFilterString(Root<BillingCdrIncomingView> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
			    if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
			    	if(fieldName.equals("coralApp")) {
			    		predicates.add(criteriaBuilder.equal(criteriaBuilder.lower(root.get(fieldName)),value.toLowerCase()));
			    	}
			    	else {
			    		// Lexicographic upper bound: a to bound of m admits m and apple but not
			    		// mango.
			    		predicates.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)),value.toLowerCase()));
				    }
			    }
			}
			
			
			private void addFromFilterLong(Root<BillingCdrIncomingView> root, CriteriaBuilder criteriaBuilder, String fieldName, Long value) {
			    if (!fieldName.isEmpty() && value != null) {
			    	// The from bound casts the column to Long before comparing, and both bounds
			    	// are inclusive.
			    	predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Long.class),value));
			    }
			}
			private void addToFilterLong(Root<BillingCdrIncomingView> root, CriteriaBuilder criteriaBuilder, String fieldName, Long value) {
			    if (!fieldName.isEmpty() && value != null) {
			    	predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName),value));
			    }
			}
			private void addFromFilterInteger(Root<BillingCdrIncomingView> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
			    if (!fieldName.isEmpty() && value != null) {
			    	predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Integer.class),value));
			    }
			}
			private void addToFilterInteger(Root<BillingCdrIncomingView> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
			    if (!fieldName.isEmpty() && value != null) {
			    	predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName),value));
			    }
			}private void addFromFilterDouble(Root<BillingCdrIncomingView> root, CriteriaBuilder criteriaBuilder, String fieldName, Double value) {
			    if (!fieldName.isEmpty() && value != null) {
			    	// Double bounds compare numerically, so a from of 2.5 admits both 2.5 and 10,
			    	// unlike the text match used by the search.
			    	predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Double.class),value));
			    }
			}
			private void addToFilterDouble(Root<BillingCdrIncomingView> root, CriteriaBuilder criteriaBuilder, String fieldName, Double value) {
			    if (!fieldName.isEmpty() && value != null) {
			    	predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName),value));
			    }
			}
			@Override
			public Predicate toPredicate(Root<BillingCdrIncomingView> root,
					CriteriaQuery<?> query, CriteriaBuilder criteriaBuilder) {
				
				predicates.clear();
				// search values that do not parse as the sort data type are ignored
				if(searchRequestData.search!=null && !searchRequestData.search.isEmpty() ){
		    		// Only string, integer, boolean, long and double sort types add a search
		    		// predicate; any other sortDataType leaves the search unused.
		    		if(searchRequestData.sortDataType.equalsIgnoreCase("string")) {
		    			addFilter(root,criteriaBuilder,searchRequestData.sortBy, searchRequestData.search);
		    		}
		    		else if(searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
		    			try {
		    				Integer value = Integer.parseInt(searchRequestData.search);
		    				addFilter(root,criteriaBuilder,searchRequestData.sortBy, value);
		    			}
		    			catch(Exception E) {
		    			}
		    		}
		    		else if(searchRequestData.sortDataType.equalsIgnoreCase("boolean")) {
		    			try {
		    				// parseBoolean does not throw: true in any letter case gives true, and
		    				// every other text, such as yes, gives false, which then matches
		    				// columns whose text contains false.
		    				Boolean value = Boolean.parseBoolean(searchRequestData.search);
		    				addFilter(root,criteriaBuilder,searchRequestData.sortBy, value);
		    			}
		    			catch(Exception E) {
		    			}
		    		}
		    		else if(searchRequestData.sortDataType.equalsIgnoreCase("long")) {
		    			try {
		    				Long value = Long.parseLong(searchRequestData.search);
		    				addFilter(root,criteriaBuilder,searchRequestData.sortBy, value);
		    			}
		    			catch(Exception E) {
		    			}
		    		}
		    		else if(searchRequestData.sortDataType.equalsIgnoreCase("double")) {
		    			try {
		    				// A search of 5 parses to 5.0, so the LIKE pattern becomes %5.0%.
		    				Double value = Double.parseDouble(searchRequestData.search);
		    				addFilter(root,criteriaBuilder,searchRequestData.sortBy, value);
		    			}
		    			catch(Exception E) {
		    			}
		    		}
		    	}
				// Every filter is examined in order and adds at most one predicate; unknown
				// dataType or direction values add none, and all predicates are ANDed.
				for(AdvanceFilter filter: searchRequestData.advancedFilters) {
					if(filter.getDataType().equalsIgnoreCase("string")) {
						if(filter.getDirection().equalsIgnoreCase("from"))
							addFromFilterString(root,criteriaBuilder,filter.getFieldName(), filter.getValue());
						if(filter.getDirection().equalsIgnoreCase("to"))
							addToFilterString(root,criteriaBuilder,filter.getFieldName(), filter.getValue());
					}
					if(filter.getDataType().equalsIgnoreCase("integer")) {
						if(filter.getDirection().equalsIgnoreCase("from")) 
							try {
							// A value such as 1.5 fails Integer.parseInt; the error is logged and
							// only this bound is dropped.
							addFromFilterInteger(root,criteriaBuilder,filter.getFieldName(), Integer.parseInt(filter.getValue()));
							} catch (Exception e) {
								logger.error("Error while parsing data {}", filter.getValue() ,e);
							}
						if(filter.getDirection().equalsIgnoreCase("to"))
							try {
							addToFilterInteger(root,criteriaBuilder,filter.getFieldName(), Integer.parseInt(filter.getValue()));
							} catch (Exception e) {
								logger.error("Error while parsing data {}", filter.getValue() ,e);
							}
					}
					if(filter.getDataType().equalsIgnoreCase("long")) {
						if(filter.getDirection().equalsIgnoreCase("from"))
							try {
							addFromFilterLong(root,criteriaBuilder,filter.getFieldName(), Long.parseLong(filter.getValue()));
							} catch (Exception e) {
								logger.error("Error while parsing data {}", filter.getValue() ,e);
							}
						if(filter.getDirection().equalsIgnoreCase("to"))
							try {
							addToFilterLong(root,criteriaBuilder,filter.getFieldName(), Long.parseLong(filter.getValue()));
							} catch (Exception e) {
								logger.error("Error while parsing data {}", filter.getValue() ,e);
							}
					}
					if(filter.getDataType().equalsIgnoreCase("double")) {
						if(filter.getDirection().equalsIgnoreCase("from"))
							try {
							addFromFilterDouble(root,criteriaBuilder,filter.getFieldName(), Double.parseDouble(filter.getValue()));
							} catch (Exception e) {
								logger.error("Error while parsing data {}", filter.getValue() ,e);
							}
						if(filter.getDirection().equalsIgnoreCase("to"))
							try {
							addToFilterDouble(root,criteriaBuilder,filter.getFieldName(), Double.parseDouble(filter.getValue()));
							} catch (Exception e) {
								logger.error("Error while parsing data {}", filter.getValue() ,e);
							}
					}
					// Date values must match yyyy-MM-dd'T'HH:mm exactly; other text, such as one
					// that also carries seconds, throws DateTimeParseException and is logged and
					// skipped.
					if(filter.getDataType().equalsIgnoreCase("date")) {
						if(filter.getDirection().equalsIgnoreCase("from"))
							try {
							DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm");
				            LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue(), formatter);
				            // Epoch seconds are computed in the server's default zone, so the same
				            // input differs by 3600 seconds between a UTC server and a UTC+1
				            // server.
				            ZoneId zoneId = ZoneId.systemDefault();
				            long timestampInSeconds = localDateTime.atZone(zoneId).toEpochSecond();
							addFromFilterLong(root,criteriaBuilder,filter.getFieldName(), timestampInSeconds);
				            
							} catch (DateTimeParseException e) {
								logger.error("Error while parsing date {}", filter.getValue() ,e);
							}
						if(filter.getDirection().equalsIgnoreCase("to")) {
							try {
							DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm");
				            // The to bound is the first second of the given minute and is
				            // inclusive, so for an input ending T10:30 a row at 10:30:45 is
				            // excluded.
				            LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue(), formatter);
				            ZoneId zoneId = ZoneId.systemDefault();
				            long timestampInSeconds = localDateTime.atZone(zoneId).toEpochSecond();
							addToFilterLong(root,criteriaBuilder,filter.getFieldName(), timestampInSeconds);
				            
							} catch (DateTimeParseException e) {
								logger.error("Error while parsing date {}", filter.getValue() ,e);
							}
						}
					}
				}	
				// With no predicates, and() yields an empty conjunction, which is true, so an
				// empty request matches every row.
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}
		};
		return returnValue;
	
	}
}
