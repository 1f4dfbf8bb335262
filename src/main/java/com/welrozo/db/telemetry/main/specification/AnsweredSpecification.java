/*
 * Builds a JPA Criteria filter over CustomerCDR rows that keeps only rows whose status is
 * "answered" and then narrows them using a SearchRequest. generateFilters wraps the request in an
 * anonymous Specification. Each toPredicate call clears a shared predicate list, adds the status
 * test, adds one optional free-text test chosen by sortDataType, then adds one bound per usable
 * advanced filter. Every private add helper appends to that same list. Each helper does nothing
 * when the field name is empty or the value is null, so the final AND holds only tests that had
 * usable input.
 */
package com.welrozo.db.telemetry.main.specification;

import com.welrozo.db.telemetry.main.entity.CustomerCDR;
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

public class AnsweredSpecification {
	private static final Logger logger = LogManager.getLogger(AnsweredSpecification.class);
	
	/**
	 * The private constructor blocks instances, because generateFilters is the static entry point.
	 */
	private AnsweredSpecification() {

	}

	public static Specification<CustomerCDR> generateFilters(SearchRequest searchRequestData){
	    Specification<CustomerCDR> returnValue = new Specification<CustomerCDR>() {
			// This list belongs to the Specification instance rather than to one call, so
			// toPredicate must clear it first. Every add helper appends here, and the return ANDs
			// whatever the list holds.
			final List<Predicate> predicates = new ArrayList<>();

			// Case-insensitive substring match: the column and the value are both lowercased and
			// the value is wrapped in %. A search of "ANS" therefore matches a column holding
			// "unanswered". A null or empty value adds nothing.
			private void addFilter(Root<CustomerCDR> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()
						) {
					predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)), "%" + value.toLowerCase() + "%"));
				}
			}

			// Matches on the column's text form, so this is a substring test rather than equality.
			// The value 42 becomes the pattern "%42%", which matches 42, 142 and 420.
			private void addFilter(Root<CustomerCDR> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
				}
			}

			// Uses the same text-form LIKE, with the value's toString inside the wildcards, so
			// true becomes "%true%".
			private void addFilter(Root<CustomerCDR> root, CriteriaBuilder criteriaBuilder, String fieldName, Boolean value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
				}
			}

			private void addFilter(Root<CustomerCDR> root, CriteriaBuilder criteriaBuilder, String fieldName, Long value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
				}
			}

			// Uses the same text-form LIKE; a Double of 2.5 becomes "%2.5%", so it also matches
			// 12.55.
			private void addFilter(Root<CustomerCDR> root, CriteriaBuilder criteriaBuilder, String fieldName, Double value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
				}
			}

			// Adds an inclusive lower bound in lexical order: "b" keeps "b", "bob" and "c" but
			// drops "apple".
			private void addFromFilterString(Root<CustomerCDR> root, CriteriaBuilder criteriaBuilder,
											 String fieldName, String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					// The column and the bound are both lowercased, so the comparison ignores case.
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
				}
			}

			// Adds an inclusive upper bound in the same lowercased lexical order. "bob" sorts
			// above "b", so a to-value of "b" excludes "bob".
			private void addToFilterString(Root<CustomerCDR> root, CriteriaBuilder criteriaBuilder, String fieldName,
										   String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
				}
			}

			// Adds an inclusive lower bound on the column read as Long. The date "from" branch
			// also passes its epoch seconds here.
			private void addFromFilterLong(Root<CustomerCDR> root, CriteriaBuilder criteriaBuilder,
								   String fieldName, Long value) {
				if (!fieldName.isEmpty() && value != null ) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Long.class), value));
				}
			}
			// Adds an inclusive upper bound; the date "to" branch passes its widened epoch seconds
			// here.
			private void addToFilterLong(Root<CustomerCDR> root, CriteriaBuilder criteriaBuilder, String fieldName,
									 Long value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
				}
			}
			// Adds an inclusive lower bound on the column read as Integer.
			private void addFromFilterInteger(Root<CustomerCDR> root, CriteriaBuilder criteriaBuilder,
								   String fieldName, Integer value) {
				if (!fieldName.isEmpty() && value != null ) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
				}
			}
			// Adds an inclusive upper bound for integer advanced filters.
			private void addToFilterInteger(Root<CustomerCDR> root, CriteriaBuilder criteriaBuilder, String fieldName,
									 Integer value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
				}
			}

			// Adds an inclusive lower bound on the column read as Double.
			private void addFromFilterDouble(Root<CustomerCDR> root, CriteriaBuilder criteriaBuilder,
											  String fieldName, Double value) {
				if (!fieldName.isEmpty() && value != null ) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Double.class), value));
				}
			}
			// Adds an inclusive upper bound for double advanced filters.
			private void addToFilterDouble(Root<CustomerCDR> root, CriteriaBuilder criteriaBuilder, String fieldName,
										   Double value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
				}
			}
			@Override
	    	public Predicate toPredicate(Root<CustomerCDR> root, CriteriaQuery<?> query,
	    	        CriteriaBuilder criteriaBuilder) {
				// The list outlives a single call, so without this clear a later query would AND
				// in every predicate built earlier.
				predicates.clear();

				// IN with a single value, so only rows whose status equals "answered" pass.
				Predicate statusPredicate = root.get("status").in("answered");
				predicates.add(statusPredicate);
				// The free-text search is optional and targets the sortBy column, with its type
				// taken from sortDataType. A sortDataType not listed here adds no search test.
				if(searchRequestData.search != null && !searchRequestData.search.isEmpty()) {
					if(searchRequestData.sortDataType.equalsIgnoreCase("string")) {
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					} else if(searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
						try {
							// A search that is not an integer is logged and adds no search test;
							// the advanced filters still apply.
							Integer value = Integer.parseInt(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						}catch (Exception E) { logger.error("Error while parsing integer", E); }
					} else if(searchRequestData.sortDataType.equalsIgnoreCase("datetime")) {
						// Datetime columns are searched the same way as strings, as a lowercased
						// substring of the column's value.
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					}

				}
				// Each advanced filter adds at most one bound. A direction other than from or to,
				// or a data type not handled below, adds nothing.
				for(AdvanceFilter filter : searchRequestData.advancedFilters) {
					if(filter.getDataType().equalsIgnoreCase("string")){
						if (filter.getDirection().equalsIgnoreCase("from")) {
							addFromFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
						}
						if (filter.getDirection().equalsIgnoreCase("to")) {
							addToFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
						}
					}
					if(filter.getDataType().equalsIgnoreCase("integer")) {
						// Parsing happens before the try blocks; a value that is not a number is
						// logged and the filter skipped.
						Integer value;
						try {
							value = Integer.parseInt(filter.getValue());
						} catch (NumberFormatException e) {
							logger.error("Error while parsing data {}", filter.getValue(), e);
							continue;
						}
						if (filter.getDirection().equalsIgnoreCase("from")) {
							try {
								addFromFilterInteger(root, criteriaBuilder, filter.getFieldName(), value);
							}catch (Exception e) {
								logger.error("Error while parsing data {}",filter.getValue(), e);
							}
						}
						if (filter.getDirection().equalsIgnoreCase("to")) {
							try {
								addToFilterInteger(root, criteriaBuilder, filter.getFieldName(), value);
							}catch(Exception e) {
								logger.error("Error while parsing data {}",filter.getValue(), e);
							}
						}
					}
					// Follows the same flow as the integer branch but parses a Long; bad input is
					// logged and that filter skipped.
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
							}catch (Exception e) {
								logger.error("Error while parsing data {}",filter.getValue(), e);
							}
						}
						if (filter.getDirection().equalsIgnoreCase("to")) {
							try {
								addToFilterLong(root, criteriaBuilder, filter.getFieldName(), value);
							}catch(Exception e) {
								logger.error("Error while parsing data {}",filter.getValue(), e);
							}
						}
					}
					// Follows the same flow again with Double.parseDouble, so input such as "1e3"
					// is accepted as 1000.0.
					if(filter.getDataType().equalsIgnoreCase("double")) {
						Double value;
						try {
							value = Double.parseDouble(filter.getValue());
						} catch (NumberFormatException e) {
							logger.error("Error while parsing data {}", filter.getValue(), e);
							continue;
						}
						if (filter.getDirection().equalsIgnoreCase("from")) {
							try {
								addFromFilterDouble(root, criteriaBuilder, filter.getFieldName(), value);
							}catch (Exception e) {
								logger.error("Error while parsing data {}",filter.getValue(), e);
							}
						}
						if (filter.getDirection().equalsIgnoreCase("to")) {
							try {
								addToFilterDouble(root, criteriaBuilder, filter.getFieldName(), value);
							}catch(Exception e) {
								logger.error("Error while parsing data {}",filter.getValue(), e);
							}
						}
					}

					// Dates arrive as text in the pattern yyyy-MM-dd'T'HH:mm, read as local time
					// in the JVM's default zone. They are then compared as epoch seconds. A value
					// in any other format is logged and adds no bound.
					if(filter.getDataType().equalsIgnoreCase("date")) {
						if (filter.getDirection().equalsIgnoreCase("from")) {
							try {
								LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue(),
										DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm"));
								ZoneId zoneId = ZoneId.systemDefault();
								long timestampInSeconds = localDateTime.atZone(zoneId).toEpochSecond();
								addFromFilterLong(root, criteriaBuilder, filter.getFieldName(), timestampInSeconds);
							} catch (DateTimeParseException e) {
								logger.error("Error while parsing date {}",filter.getValue(), e);
							}
						}

						// The to bound is moved up one minute: a value ending in T10:30 becomes
						// 10:31:00, so rows stamped 10:30:59 pass. Because the bound is inclusive,
						// a row at exactly 10:31:00 passes too.
						if (filter.getDirection().equalsIgnoreCase("to")) {
							try {
								LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue(),
										DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm")).plusMinutes(1); // include the whole given minute
								ZoneId zoneId = ZoneId.systemDefault();
								long timestampInSeconds = localDateTime.atZone(zoneId).toEpochSecond();
								addToFilterLong(root, criteriaBuilder, filter.getFieldName(), timestampInSeconds);
							} catch (DateTimeParseException e) {
								logger.error("Error while parsing date {}",filter.getValue(), e);
							}
						}
					}
				}
	    	    	    	    	    
	    	    // ANDs the collected tests; with no search and no advanced filters, this reduces
	    	    // to the status test alone.
	    	    return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
	    	}
	    };
	    return returnValue;
    }

}
