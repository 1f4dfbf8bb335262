/*
 * Builds a JPA Criteria Specification for BillingCDRSummary rows from a SearchRequest, combining a
 * free-text search on the sort column with any number of typed from/to range filters.
 * generateFilters wraps the request in an anonymous Specification whose toPredicate reads the
 * request each time it runs. It turns each usable criterion into a Predicate through the add
 * helpers and joins them all with AND. The helpers share one predicate list held by that
 * Specification instance, so they only contribute when called from toPredicate before the final
 * conjunction. Values that fail to parse are logged and dropped instead of failing the query.
 */
package com.welrozo.db.telemetry.main.specification;

import com.welrozo.db.telemetry.main.entity.BillingCDRSummary;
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

public class BillingCDRSummarySpecification {
	/**
	 * Only the static generateFilters is meant to be used, so the constructor is private.
	 */
	private BillingCDRSummarySpecification() {
		
	}
	
	private static final Logger logger = LogManager.getLogger(BillingCDRSummarySpecification.class);
	/**
	 * The returned Specification keeps a reference to searchRequestData and reads its fields only
	 * when the query is built, so changes made to the request after this call still take effect.
	 * sortDataType must be non-null whenever search is non-empty, and advancedFilters must be
	 * non-null, since both are dereferenced without checks.
	 */
	public static Specification<BillingCDRSummary> generateFilters(SearchRequest searchRequestData ){	
		Specification<BillingCDRSummary> returnValue = 
		new Specification<BillingCDRSummary>() {
			// Shared by every add helper of this Specification instance; toPredicate joins its
			// contents with AND.
			final List<Predicate> predicates = new ArrayList<>();
			// Case-insensitive substring match: a search of ab becomes LIKE '%ab%' against the
			// lowered column, so it matches ABC and cab. An empty fieldName or a null or empty
			// value adds nothing, and fieldName must name an attribute of BillingCDRSummary for
			// root.get to resolve it.
			private void addFilter(Root<BillingCDRSummary> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
			    if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
			    	predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)), "%"+value.toLowerCase()+"%"));
			    }
			}
			// The column is cast to text and must contain the number's decimal form, so a value of
			// 42 matches 42, 142 and 420, not only equal values.
			private void addFilter(Root<BillingCDRSummary> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
			    if (!fieldName.isEmpty() && value != null) {
			    	predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%"+value+"%"));
			    }
			}
			private void addFilter(Root<BillingCDRSummary> root, CriteriaBuilder criteriaBuilder, String fieldName, Boolean value) {
			    if (!fieldName.isEmpty() && value != null) {
			    	predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%"+value+"%"));
			    }
			}
			private void addFilter(Root<BillingCDRSummary> root, CriteriaBuilder criteriaBuilder, String fieldName, Long value) {
			    if (!fieldName.isEmpty() && value != null) {
			    	predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%"+value+"%"));
			    }
			}
			// The pattern uses Java's rendering of the Double, so an input of 5 becomes %5.0% and
			// the column text must contain 5.0.
			private void addFilter(Root<BillingCDRSummary> root, CriteriaBuilder criteriaBuilder, String fieldName, Double value) {
			    if (!fieldName.isEmpty() && value != null) {
			    	predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%"+value+"%"));
			    }
			}
			private void addFromFilterString(Root<BillingCDRSummary> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
			    if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
			    	// Both the column and the value are lowered, so a from bound that holds
			    	// capitals admits the same rows as its lowercase form.
			    	predicates.add(criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)),value.toLowerCase()));
			    }
			}
			// Lexicographic upper bound on the lowered column: a to bound of m admits m and apple
			// but not mango, which sorts after m.
			private void addToFilterString(Root<BillingCDRSummary> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
			    if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
			    	predicates.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)),value.toLowerCase()));
			    }
			}private void addFromFilterLong(Root<BillingCDRSummary> root, CriteriaBuilder criteriaBuilder, String fieldName, Long value) {
			    // Both from and to bounds are inclusive, so a from and a to filter on the same
			    // field form a closed range.
			    if (!fieldName.isEmpty() && value != null) {
			    	predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Long.class),value));
			    }
			}
			private void addToFilterLong(Root<BillingCDRSummary> root, CriteriaBuilder criteriaBuilder, String fieldName, Long value) {
			    if (!fieldName.isEmpty() && value != null) {
			    	predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName),value));
			    }
			}
			private void addFromFilterInteger(Root<BillingCDRSummary> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
			    if (!fieldName.isEmpty() && value != null) {
			    	predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Integer.class),value));
			    }
			}
			private void addToFilterInteger(Root<BillingCDRSummary> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
			    if (!fieldName.isEmpty() && value != null) {
			    	predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName),value));
			    }
			}private void addFromFilterDouble(Root<BillingCDRSummary> root, CriteriaBuilder criteriaBuilder, String fieldName, Double value) {
			    if (!fieldName.isEmpty() && value != null) {
			    	predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Double.class),value));
			    }
			}
			private void addToFilterDouble(Root<BillingCDRSummary> root, CriteriaBuilder criteriaBuilder, String fieldName, Double value) {
			    if (!fieldName.isEmpty() && value != null) {
			    	predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName),value));
			    }
			}
			@Override
			public Predicate toPredicate(Root<BillingCDRSummary> root,
					CriteriaQuery<?> query, CriteriaBuilder criteriaBuilder) {
				
				// The free-text search targets the sortBy column and is read according to
				// sortDataType; types other than string, integer and datetime add no search
				// predicate.
				if(searchRequestData.search!=null && !searchRequestData.search.isEmpty() ){
		    		if(searchRequestData.sortDataType.equalsIgnoreCase("string")) {
		    			addFilter(root,criteriaBuilder,searchRequestData.sortBy, searchRequestData.search);
		    		}
		    		else if(searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
		    			try {
		    				Integer value = Integer.parseInt(searchRequestData.search);
		    				addFilter(root,criteriaBuilder,searchRequestData.sortBy, value);
		    			}
		    			catch(Exception E) {
		    				// A search that is not an integer, such as 12a, is logged and skipped,
		    				// and the query runs with the remaining filters only.
		    				logger.error("Error while parsing integer",E);
		    			}
		    		}
		    		else if(searchRequestData.sortDataType.equalsIgnoreCase("datetime")) {
		    			// datetime searches reuse the string overload, so they are a
		    			// case-insensitive substring match on the column.
		    			addFilter(root,criteriaBuilder,searchRequestData.sortBy, searchRequestData.search);
		    		}
		    	}
				// Each filter adds at most one predicate; a dataType or direction outside the
				// handled values is ignored, and because all predicates are ANDed, several filters
				// on one field narrow each other.
				for(AdvanceFilter filter: searchRequestData.advancedFilters) {
					if(filter.getDataType().equalsIgnoreCase("string")) {
						if(filter.getDirection().equalsIgnoreCase("from"))
							addFromFilterString(root,criteriaBuilder,filter.getFieldName(), filter.getValue());
						if(filter.getDirection().equalsIgnoreCase("to"))
							addToFilterString(root,criteriaBuilder,filter.getFieldName(), filter.getValue());
					}
					// A value that does not parse, such as 1.5 for integer, is logged and only
					// that bound is dropped.
					if(filter.getDataType().equalsIgnoreCase("integer")) {
						if(filter.getDirection().equalsIgnoreCase("from")) 
							try {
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
					// Date bounds arrive as yyyy-MM-dd'T'HH:mm and are compared with the field as
					// epoch seconds, so the field must hold seconds since the epoch.
					if(filter.getDataType().equalsIgnoreCase("date")) {
						if(filter.getDirection().equalsIgnoreCase("from"))
							try {
							DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm");
				            LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue(), formatter);
				            // The conversion uses the server's default zone, so the same input
				            // gives different seconds on servers in different zones, for example
				            // 3600 seconds apart between UTC and UTC+1.
				            ZoneId zoneId = ZoneId.systemDefault();
				            long timestampInSeconds = localDateTime.atZone(zoneId).toEpochSecond();
							addFromFilterLong(root,criteriaBuilder,filter.getFieldName(), timestampInSeconds);
				            
							} catch (DateTimeParseException e) {
								logger.error("Error while parsing date {}", filter.getValue() ,e);
							}
						if(filter.getDirection().equalsIgnoreCase("to")) {
							try {
							DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm");
				            // One minute is added so the to bound covers the whole chosen minute:
				            // an input ending T10:30 becomes 10:31:00, and rows up to and
				            // including that second pass.
				            LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue(), formatter).plusMinutes(1);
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
