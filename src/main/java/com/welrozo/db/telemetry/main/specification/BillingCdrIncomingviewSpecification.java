/*
 * Builds a Spring Data JPA Specification from a SearchRequest. It applies a free-text search to
 * one column and any number of typed range filters. generateFilters returns an anonymous
 * Specification. Its toPredicate empties a list held on that instance, lets typed helper methods
 * add LIKE, equality or range predicates to it, and finally ANDs them into one predicate. The
 * search term targets the column named by sortBy and is read according to sortDataType, while each
 * AdvanceFilter names its own column, data type and direction. Input that fails to parse adds no
 * predicate, so the query is narrowed only by the filters that could be built.
 */
package com.welrozo.db.telemetry.main.specification;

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
public class BillingCdrIncomingviewSpecification {
	
    private static final Logger logger = LogManager.getLogger(BillingCdrIncomingviewSpecification.class);

	
  
    
    /**
     * The returned object keeps only a reference to the request and builds nothing yet. The
     * request's fields are read when Spring Data calls toPredicate, so each query sees the request
     * as it is at that moment.
     */
    public static Specification<BillingCdrIncomingviewSpecification> generateFilters(SearchRequest searchRequestData) {
        Specification<BillingCdrIncomingviewSpecification> returnValue = new Specification<BillingCdrIncomingviewSpecification>() {
			
        	// Collects the predicates for one toPredicate call. It lives on the Specification
        	// instance and is cleared at the start of each call, so one instance must not build
        	// two queries at the same time.
        	final List<Predicate> predicates = new ArrayList<Predicate>();
			
        	// Both the column and the term are lower-cased, so the term "Ab" becomes lower(column)
        	// LIKE '%ab%' and matches "xaBy". An empty field name or a null or empty term adds
        	// nothing.
        	private void addFilter( Root<BillingCdrIncomingviewSpecification> root, CriteriaBuilder criteriaBuilder,
					String fieldName, String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty())
					// we will search like query
					predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)), "%" + value.toLowerCase() + "%"));
			}
			
			// The column is cast to text and the number is matched as a substring, so 42 also
			// matches stored values 142 and 4201.
			private void addFilter( Root<BillingCdrIncomingviewSpecification> root, CriteriaBuilder criteriaBuilder,
					String fieldName, Integer value) {
				if (!fieldName.isEmpty() && value != null) {
					// we will search like query
					predicates.add(criteriaBuilder.like(root.<Integer>get(fieldName).as(String.class), "%" + value + "%"));
				}
			}
			
			// Boolean text is "true" or "false", so this keeps rows whose column, rendered as
			// text, contains that word.
			private void addFilter( Root<BillingCdrIncomingviewSpecification> root, CriteriaBuilder criteriaBuilder,
					String fieldName, Boolean value) {
				if (!fieldName.isEmpty() && value != null) {
					// we will search like query
					predicates.add(criteriaBuilder.like(root.<Boolean>get(fieldName).as(String.class), "%" + value + "%"));
				}
			}
			
			// Uses the same substring-on-text rule as the Integer overload, for values read as a
			// long.
			private void addFilter( Root<BillingCdrIncomingviewSpecification> root, CriteriaBuilder criteriaBuilder,
					String fieldName, Long value) {
				if (!fieldName.isEmpty() && value != null) {
					// we will search like query
					predicates.add(criteriaBuilder.like(root.<Long>get(fieldName).as(String.class), "%" + value + "%"));
				}
			}

			// The pattern uses Double.toString, so a value of 5 yields '%5.0%'. Whether a row
			// matches depends on how the database renders the column as text.
			private void addFilter( Root<BillingCdrIncomingviewSpecification> root, CriteriaBuilder criteriaBuilder,
					String fieldName, Double value) {
				if (!fieldName.isEmpty() && value != null) {
					// we will search like query
					predicates.add(criteriaBuilder.like(root.<Double>get(fieldName).as(String.class), "%" + value + "%"));
				}
			}
			// Sets an inclusive lower bound on the lower-cased column, compared as text. For
			// coralApp the value must instead equal the column, ignoring case, rather than bound
			// it.
			private void addFromFilterString( Root<BillingCdrIncomingviewSpecification> root, CriteriaBuilder criteriaBuilder,
					String fieldName, String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					if(fieldName.equals("coralApp")) {
						predicates.add(criteriaBuilder.equal(criteriaBuilder.lower(root.get(fieldName))  , value.toLowerCase()));
					}
					else predicates.add(criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)) , value.toLowerCase()));
				}
			}
			
			// Mirrors addFromFilterString with an inclusive upper bound. coralApp again gets an
			// exact equality that ignores case.
			private void addToFilterString( Root<BillingCdrIncomingviewSpecification> root, CriteriaBuilder criteriaBuilder,
					String fieldName, String value) {
				if (!fieldName.isEmpty() && value != null && ! value.isEmpty()) {
					if(fieldName.equals("coralApp")) {
						predicates.add(criteriaBuilder.equal(criteriaBuilder.lower(root.get(fieldName))  , value.toLowerCase()));
					}
					else predicates.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)) , value.toLowerCase()));
				}
			}
			
			// Sets an inclusive lower bound on a numeric column. The date branch below also passes
			// its epoch-second lower bound here.
			private void addFromFilterLong( Root<BillingCdrIncomingviewSpecification> root, CriteriaBuilder criteriaBuilder,
					String fieldName, Long value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.<Long>get(fieldName).as(Long.class) , value));
				}
			}
			
			// Sets an inclusive upper bound. It also receives the date branch's epoch-second upper
			// bound.
			private void addToFilterLong( Root<BillingCdrIncomingviewSpecification> root, CriteriaBuilder criteriaBuilder,
					String fieldName, Long value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName) , value));
				}
			}
			
			// Sets an inclusive lower bound for an integer column, so a from of 10 keeps 10
			// itself.
			private void addFromFilterInteger( Root<BillingCdrIncomingviewSpecification> root, CriteriaBuilder criteriaBuilder,
					String fieldName, Integer value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.<Integer>get(fieldName).as(Integer.class) , value));
				}
			}
			
			// Sets an inclusive upper bound for an integer column. With from 10 and to 20, both
			// ends stay in the result.
			private void addToFilterInteger( Root<BillingCdrIncomingviewSpecification> root, CriteriaBuilder criteriaBuilder,
					String fieldName, Integer value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName) , value));
				}
			}
			
			// Sets an inclusive lower bound for a column compared as a double.
			private void addFromFilterDouble( Root<BillingCdrIncomingviewSpecification> root, CriteriaBuilder criteriaBuilder,
					String fieldName, Double value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.<Double>get(fieldName).as(Double.class) , value));
				}
			}
			
			// Sets an inclusive upper bound for a column compared as a double.
			private void addToFilterDouble( Root<BillingCdrIncomingviewSpecification> root, CriteriaBuilder criteriaBuilder,
					String fieldName, Double value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName) , value));
				}
			}
			

			// Runs for each query Spring Data builds with this Specification. It clears the list
			// first so predicates from an earlier call are not carried over. It then adds the
			// search predicate and one predicate for each usable advanced filter.
			@Override
			public Predicate toPredicate(Root<BillingCdrIncomingviewSpecification> root, CriteriaQuery<?> query,
					CriteriaBuilder criteriaBuilder) {
				
				predicates.clear();
				
				// sortDataType must be non-null whenever the search text is non-empty, because it
				// is compared here before anything else. A sortDataType other than the five names
				// handled below adds no search predicate.
				if(searchRequestData.search!= null && !searchRequestData.search.isEmpty()) {
					if(searchRequestData.sortDataType.equalsIgnoreCase("string")) {
						addFilter(root,criteriaBuilder,searchRequestData.sortBy,searchRequestData.search);
					} else if(searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
						try {
							// A term that is not a whole number, such as "4a", throws here. The
							// empty catch leaves the search out, so only the advanced filters
							// narrow the query.
							Integer value = Integer.parseInt(searchRequestData.search);
							addFilter(root,criteriaBuilder,searchRequestData.sortBy,value);
						} catch(Exception E) {
							
						}
					} else if(searchRequestData.sortDataType.equalsIgnoreCase("boolean")) {
						try {
							// parseBoolean never throws. "true" in any case gives true and all
							// other text gives false, so a term of "yes" searches for '%false%'.
							Boolean value = Boolean.parseBoolean(searchRequestData.search);
							addFilter(root,criteriaBuilder,searchRequestData.sortBy,value);
						} catch(Exception E) {
							
						}
					} else if(searchRequestData.sortDataType.equalsIgnoreCase("long")) {
						try {
							Long value = Long.parseLong(searchRequestData.search);
							addFilter(root,criteriaBuilder,searchRequestData.sortBy,value);
						} catch(Exception E) {
							
						}
					} else if(searchRequestData.sortDataType.equalsIgnoreCase("double")) {
						try {
							// A term such as "1e3" parses to 1000.0, so the pattern becomes
							// '%1000.0%'.
							Double value = Double.parseDouble(searchRequestData.search);
							addFilter(root,criteriaBuilder,searchRequestData.sortBy,value);
						} catch(Exception E) {
							
						}
					}
				}
				
				// advancedFilters must be non-null, as must each filter's data type and direction.
				// Each filter adds at most one predicate, and an unknown data type or direction
				// adds none.
				for(AdvanceFilter filter : searchRequestData.advancedFilters) {
					if(filter.getDataType().equalsIgnoreCase("string")) {
						if(filter.getDirection().equalsIgnoreCase("from")) 
							addFromFilterString(root,criteriaBuilder,filter.getFieldName(),filter.getValue());
						if(filter.getDirection().equalsIgnoreCase("to")) 
							addToFilterString(root,criteriaBuilder,filter.getFieldName(),filter.getValue());
					}
					
					if(filter.getDataType().equalsIgnoreCase("integer")) {
						// The value is parsed before the try blocks; a value that does not parse is
						// logged and the filter skipped.
						Integer value;
						try {
							value = Integer.parseInt(filter.getValue());
						} catch (NumberFormatException e) {
							logger.error("Error while parsing data {}", filter.getValue(), e);
							continue;
						}
						// This catch logs failures while building the predicate, such as a field
						// name the entity lacks, for which root.get throws
						// IllegalArgumentException. One bad filter therefore does not abort the
						// whole query.
						if(filter.getDirection().equalsIgnoreCase("from")) 
							try {
								addFromFilterInteger(root,criteriaBuilder,filter.getFieldName(),value);
							}
							catch(Exception e) {
								logger.error("Error while parsing data {}",filter.getValue(),e);
							}
						if(filter.getDirection().equalsIgnoreCase("to"))
							try {
							addToFilterInteger(root,criteriaBuilder,filter.getFieldName(),value);
							}
							catch(Exception e) {
								logger.error("Error while parsing data {}",filter.getValue(),e);
							}
					}	
					
					// A number outside the int range, such as 3000000000, parses only here. The
					// integer branch would log it and skip it.
					if(filter.getDataType().equalsIgnoreCase("long")) {
						Long value;
						try {
							value = Long.parseLong(filter.getValue());
						} catch (NumberFormatException e) {
							logger.error("Error while parsing data {}", filter.getValue(), e);
							continue;
						}
						if(filter.getDirection().equalsIgnoreCase("from")) 
							try {
								addFromFilterLong(root,criteriaBuilder,filter.getFieldName(),value);
							}
							catch(Exception e) {
								logger.error("Error while parsing data {}",filter.getValue(),e);
							}
						if(filter.getDirection().equalsIgnoreCase("to")) 
							try {
								addToFilterLong(root,criteriaBuilder,filter.getFieldName(),value);
								}
								catch(Exception e) {
									logger.error("Error while parsing data {}",filter.getValue(),e);
								}
							
					}	
					
					if(filter.getDataType().equalsIgnoreCase("double")) {
						Double value;
						try {
							// Double parsing accepts forms like "1e3", which gives a bound of
							// 1000.0.
							value = Double.parseDouble(filter.getValue());
						} catch (NumberFormatException e) {
							logger.error("Error while parsing data {}", filter.getValue(), e);
							continue;
						}
						if(filter.getDirection().equalsIgnoreCase("from")) 
							try {
								addFromFilterDouble(root,criteriaBuilder,filter.getFieldName(),value);
							}
							catch(Exception e) {
								logger.error("Error while parsing data {}",filter.getValue(),e);
							}
						if(filter.getDirection().equalsIgnoreCase("to")) 
							try {
								addToFilterDouble(root,criteriaBuilder,filter.getFieldName(),value);
								}
								catch(Exception e) {
									logger.error("Error while parsing data {}",filter.getValue(),e);
								}
					}	
					
					// Date filters arrive as local date-time text to the minute. They are compared
					// with the column as epoch seconds in the server's default time zone, so the
					// same text selects different instants on servers in different zones.
					if(filter.getDataType().equalsIgnoreCase("date")) {
						if(filter.getDirection().equalsIgnoreCase("from")) 
							try {
								// The from bound is the first second of the given minute. Text
								// with seconds or without the T separator fails this pattern, and
								// the filter is skipped.
								LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue(), DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm"));
					            ZoneId zoneId = ZoneId.systemDefault();
					            long timestampInSeconds = localDateTime.atZone(zoneId).toEpochSecond();
								addFromFilterLong(root,criteriaBuilder,filter.getFieldName(),timestampInSeconds);
							}
							catch(DateTimeParseException e) {
								logger.error("Error while parsing date {}",filter.getValue(),e);
							}
						if(filter.getDirection().equalsIgnoreCase("to")) 
							try {
								LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue(), DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm"));
						        // Adding one minute moves the upper bound to the first second of
						        // the next minute. With the inclusive comparison, a to value
						        // ending T10:15 keeps rows from 10:15:00 through 10:16:00.
						        localDateTime = localDateTime.plusMinutes(1);
						        ZoneId zoneId = ZoneId.systemDefault();
						        long timestampInSeconds = localDateTime.atZone(zoneId).toEpochSecond();
								addToFilterLong(root,criteriaBuilder,filter.getFieldName(),timestampInSeconds);
								}
								catch(DateTimeParseException e) {
									logger.error("Error while parsing date {}",filter.getValue(),e);
								}
					}	
				}
				
				// With no predicates, and() over an empty array gives a conjunction that is always
				// true, so every row matches.
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
				
			}
		};
		
		return returnValue;
    }
}
