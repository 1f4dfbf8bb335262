/*
 * Builds a Spring Data JPA Specification that turns a SearchRequest into one AND-ed set of
 * criteria predicates over BillingCdrExtensionView. generateFilters wraps the request in an
 * anonymous Specification, and the JPA runtime calls its toPredicate with the query's root and
 * CriteriaBuilder. toPredicate first turns the free-text search into at most one "contains"
 * predicate on the sortBy column, typed by sortDataType. It then walks advancedFilters, adding
 * range or equality bounds per filter. Each helper appends to one predicate list that the
 * anonymous instance holds.
 */
package com.welrozo.db.telemetry.main.specification;

import com.welrozo.db.telemetry.main.entity.view.BillingCdrExtensionView;
import com.welrozo.model.AdvanceFilter;
import com.welrozo.model.SearchRequest;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Path;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.data.jpa.domain.Specification;

public class BillingCDRExtensionSpecification  {

	private static final Logger logger = LogManager.getLogger(BillingCDRExtensionSpecification.class); 
	
	/**
	 * Returns a new Specification on each call; the request is captured, not read, until
	 * toPredicate runs, so later changes to searchRequestData show up in the query.
	 */
	public static Specification<BillingCdrExtensionView> generateFilters( SearchRequest searchRequestData ) {
		
		Specification<BillingCdrExtensionView> returnValue = new Specification<BillingCdrExtensionView>() {
			// Created once per returned Specification and never cleared, so each toPredicate call
			// on the same instance appends to what earlier calls added.
			final List<Predicate> predicates = new ArrayList<>();

			// Adds a case-insensitive substring match: both column and value are lowercased and
			// the value is wrapped in %...%, so "AbC" matches "xabcx". An empty field name or a
			// null or empty value adds nothing; a null field name throws.
			private void addFilter(Root<BillingCdrExtensionView> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
		        if (!fieldName.isEmpty()) {
		            if (value != null && !value.isEmpty()) {
		                predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)), "%" + value.toLowerCase() + "%"));
		            }
		        }
		    }

		    // Casts the column to text and matches the number as a substring, so 12 matches 12,
		    // 312 and 1200, not just an equal value; the Boolean, Long and Double overloads below
		    // follow the same rule.
		    private void addFilter(Root<BillingCdrExtensionView> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
		        if (!fieldName.isEmpty()) {
		            if (value != null) {
		                predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
		            }
		        }
		    }

		    // The Boolean prints as "true" or "false", so this matches any column whose text form
		    // contains that word.
		    private void addFilter(Root<BillingCdrExtensionView> root, CriteriaBuilder criteriaBuilder, String fieldName, Boolean value) {
		        if (!fieldName.isEmpty()) {
		            if (value != null) {
		                predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
		            }
		        }
		    }

		    private void addFilter(Root<BillingCdrExtensionView> root, CriteriaBuilder criteriaBuilder, String fieldName, Long value) {
		        if (!fieldName.isEmpty()) {
		            if (value != null) {
		                predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
		            }
		        }
		    }

		    private void addFilter(Root<BillingCdrExtensionView> root, CriteriaBuilder criteriaBuilder, String fieldName, Double value) {
		        if (!fieldName.isEmpty()) {
		            if (value != null) {
		                predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
		            }
		        }
		    }

			private void addFromFilterDate(Root<BillingCdrExtensionView> root, CriteriaBuilder cb, String fieldName, LocalDate value) {
				predicates.add(cb.greaterThanOrEqualTo(root.get(fieldName), value));
			}

			private void addToFilterDate(Root<BillingCdrExtensionView> root, CriteriaBuilder cb, String fieldName, LocalDate value) {
				predicates.add(cb.lessThanOrEqualTo(root.get(fieldName), value));
			}

		    // Only the field coralApp gets a case-insensitive equality; every other field gets a
		    // lexical lower bound, comparing the lowercased column against the value exactly as
		    // given, so an upper-case value compares differently than its lowercase form.
		    private void addFromFilterString(Root<BillingCdrExtensionView> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
		        if (!fieldName.isEmpty()) {
		            if (value != null && !value.isEmpty()) {
		                if (fieldName.equals("coralApp")) {
		                    predicates.add(criteriaBuilder.equal(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
		                } else {
		                    predicates.add(criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value));
		                }
		            }
		        }
		    }

		    // Mirrors addFromFilterString as an upper bound; for coralApp a "from" and a "to"
		    // filter both add the same equality.
		    private void addToFilterString(Root<BillingCdrExtensionView> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
		        if (!fieldName.isEmpty()) {
		            if (value != null && !value.isEmpty()) {
		                if (fieldName.equals("coralApp")) {
		                    predicates.add(criteriaBuilder.equal(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
		                } else {
		                    predicates.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value));
		                }
		            }
		        }
		    }

		    // The column is cast to Long for the lower bound only; addToFilterLong compares the
		    // raw column, and the Integer and Double pairs do the same.
		    private void addFromFilterLong(Root<BillingCdrExtensionView> root, CriteriaBuilder criteriaBuilder, String fieldName, Long value) {
		        if (!fieldName.isEmpty()) {
		            if (value != null) {
		                predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Long.class), value));
		            }
		        }
		    }

		    private void addToFilterLong(Root<BillingCdrExtensionView> root, CriteriaBuilder criteriaBuilder, String fieldName, Long value) {
		        if (!fieldName.isEmpty()) {
		            if (value != null) {
		                predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
		            }
		        }
		    }

		    private void addFromFilterInteger(Root<BillingCdrExtensionView> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
		        if (!fieldName.isEmpty()) {
		            if (value != null) {
		                predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
		            }
		        }
		    }

		    private void addToFilterInteger(Root<BillingCdrExtensionView> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
		        if (!fieldName.isEmpty()) {
		            if (value != null) {
		                predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
		            }
		        }
		    }

		    private void addFromFilterDouble(Root<BillingCdrExtensionView> root, CriteriaBuilder criteriaBuilder, String fieldName, Double value) {
		        if (!fieldName.isEmpty()) {
		            if (value != null) {
		                predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Double.class), value));
		            }
		        }
		    }

		    private void addToFilterDouble(Root<BillingCdrExtensionView> root, CriteriaBuilder criteriaBuilder, String fieldName, Double value) {
		        if (!fieldName.isEmpty()) {
		            if (value != null) {
		                predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
		            }
		        }
		    }
			
			// Builds all predicates, then combines them; filters of an unknown data type or
			// direction fall through every branch and add nothing.
			@Override
			public Predicate toPredicate(Root<BillingCdrExtensionView> root, CriteriaQuery<?> query, CriteriaBuilder criteriaBuilder) {
				// A null or empty search skips this block entirely, so only advanced filters
				// apply; sortDataType must be non-null when search has text.
				if(searchRequestData.search != null && searchRequestData.search.isEmpty() == false) {
					
					// sortDataType picks how search is parsed and sortBy names the column it is
					// matched against; an unrecognised type adds no search predicate.
					if(searchRequestData.sortDataType.equalsIgnoreCase("string")) {
						addFilter(root, criteriaBuilder, searchRequestData.sortBy  , searchRequestData.search );
					}else if(searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
						// A search that is not a valid number for the chosen type throws during
						// parsing and is swallowed, so the search is silently dropped rather than
						// failing the query.
						try {
							Integer value=Integer.parseInt(searchRequestData.search); 
							addFilter(root, criteriaBuilder, searchRequestData.sortBy  , value );
						}catch(Exception e) {
							//do nothing 
						}
					}else if(searchRequestData.sortDataType.equalsIgnoreCase("boolean")) {
						try {
							// parseBoolean never throws: "true" in any case gives true and every
							// other text, such as "yes", gives false, which then matches "false".
							Boolean value=Boolean.parseBoolean(searchRequestData.search); 
							addFilter(root, criteriaBuilder, searchRequestData.sortBy  , value );
						}catch(Exception e) {
							//do nothing 
						}
					}else if(searchRequestData.sortDataType.equalsIgnoreCase("long")) {
						try {
							Long value=Long.parseLong(searchRequestData.search); 
							addFilter(root, criteriaBuilder, searchRequestData.sortBy  , value );
						}catch(Exception e) {
							//do nothing 
						}
					}else if(searchRequestData.sortDataType.equalsIgnoreCase("double")) {
						try {
							Double value=Double.parseDouble(searchRequestData.search); 
							addFilter(root, criteriaBuilder, searchRequestData.sortBy  , value );
						}catch(Exception e) {
							//do nothing 
						}
					}
					
				}
				
				// advancedFilters must be non-null; each filter needs a non-null dataType and
				// direction, and a numeric or date filter needs a parseable value.
				for(AdvanceFilter filter : searchRequestData.advancedFilters ) {
					// For strings, direction "from" adds a lower bound and "to" an upper bound;
					// any other direction adds nothing.
					if(filter.getDataType().equalsIgnoreCase("string")) {
						if ( filter.getDirection().equalsIgnoreCase("from")==true ) {
							addFromFilterString(root, criteriaBuilder, filter.getFieldName() , filter.getValue() );
						}
						
						if ( filter.getDirection().equalsIgnoreCase("to")==true ) {
							addToFilterString(root, criteriaBuilder, filter.getFieldName() , filter.getValue() );
						}	
					}
					
					if(filter.getDataType().equalsIgnoreCase("integer")) {
						// Parsing runs before the try blocks, so a non-numeric value such as "abc"
						// propagates NumberFormatException out of toPredicate; the catches only
						// cover adding the predicate. The long and double branches parse the same
						// way.
						Integer value = Integer.parseInt(filter.getValue());
						
						if ( filter.getDirection().equalsIgnoreCase("from")==true ) {
							try {
								addFromFilterInteger(root, criteriaBuilder, filter.getFieldName() , value );
							}catch(Exception e) {
								logger.error("Error while parsing data {}", filter.getValue() , e );
							}
						}
						
						if ( filter.getDirection().equalsIgnoreCase("to")==true ) {
							try {
								addToFilterInteger(root, criteriaBuilder, filter.getFieldName() , value );
							}catch(Exception e) {
								logger.error("Error while parsing data {}", filter.getValue() , e );
							}
						}	
					}
					
					if(filter.getDataType().equalsIgnoreCase("long")) {
						Long value = Long.parseLong(filter.getValue());
						
						if ( filter.getDirection().equalsIgnoreCase("from")==true ) {
							try {
								addFromFilterLong(root, criteriaBuilder, filter.getFieldName() , value );
							}catch(Exception e) {
								logger.error("Error while parsing data {}", filter.getValue() , e );
							}
						}
						
						if ( filter.getDirection().equalsIgnoreCase("to")==true ) {
							try {
								addToFilterLong(root, criteriaBuilder, filter.getFieldName() , value );
							}catch(Exception e) {
								logger.error("Error while parsing data {}", filter.getValue() , e );
							}
						}	
					}

					if(filter.getDataType().equalsIgnoreCase("double")) {
						Double value = Double.parseDouble(filter.getValue());
						
						if ( filter.getDirection().equalsIgnoreCase("from")==true ) {
							try {
								addFromFilterDouble(root, criteriaBuilder, filter.getFieldName() , value );
							}catch(Exception e) {
								logger.error("Error while parsing data {}", filter.getValue() , e );
							}
						}
						
						if ( filter.getDirection().equalsIgnoreCase("to")==true ) {
							try {
								addToFilterDouble(root, criteriaBuilder, filter.getFieldName() , value );
							}catch(Exception e) {
								logger.error("Error while parsing data {}", filter.getValue() , e );
							}
						}	
					}					
					
					// Dates are handled only for the callDate field; a date filter on any other
					// field adds nothing.
					if (
					    "date".equalsIgnoreCase(filter.getDataType()) &&
					    "callDate".equalsIgnoreCase(filter.getFieldName())
					) {
					    // Expects ISO form yyyy-MM-dd; any other form throws
					    // DateTimeParseException out of toPredicate.
					    LocalDate localDate = LocalDate.parse(filter.getValue());

					    // callDate is compared as a LocalDateTime, so the day is widened to a time
					    // range below.
					    Path<LocalDateTime> datePath = root.get("callDate");

					    if ("from".equalsIgnoreCase(filter.getDirection())) {
					        // "from" starts at midnight, so every call on the given day is
					        // included.
					        predicates.add(criteriaBuilder.greaterThanOrEqualTo(datePath, localDate.atStartOfDay()));
					    }

					    if ("to".equalsIgnoreCase(filter.getDirection())) {
					        // "to" ends at 23:59:59 of the given day, so a from and to on the same
					        // date select that whole day up to that second.
					        predicates.add(criteriaBuilder.lessThanOrEqualTo(datePath, localDate.atTime(23, 59, 59)));
					    }
					}

				}
				// With no predicates the empty conjunction is true, so the query returns every
				// row; otherwise a row must satisfy all of them.
				return criteriaBuilder.and(predicates.toArray( new Predicate[predicates.size()] ));
			}
		};
		
		return returnValue;
	}
	
	
}
