/*
 * Builds a Spring Data JPA Specification over CustomerCDR rows from a search request, optionally
 * limited to a set of queues. toPredicate clears the predicate list held on the instance and adds
 * a queue membership test when tlUser is set and queueId is given. It then adds at most one
 * quick-search predicate on the sortBy column according to sortDataType, followed by inclusive
 * bounds for each advanced filter of type string, integer, long, double or date. Date filters turn
 * a yyyy-MM-dd'T'HH:mm value into epoch seconds in the JVM's default zone and compare it with the
 * column read as a Long. All predicates are joined with AND.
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

public class CustomerCDRSpecification {
	private static final Logger logger = LogManager.getLogger(CustomerCDRSpecification.class);

	private CustomerCDRSpecification() {
		
	}

	/**
	 * tlUser and queueId are captured here and read at query time, and queueId takes effect only
	 * when tlUser is true. searchRequestData.advancedFilters must be non-null, because it is
	 * always iterated.
	 */
	public static Specification<CustomerCDR> generateFilters(SearchRequest searchRequestData, boolean tlUser, List<String> queueId) {
		Specification<CustomerCDR> returnValue = new Specification<CustomerCDR>() {

			// Predicates are collected on the instance and cleared at the start of each toPredicate call.
			final List<Predicate> predicates = new ArrayList<Predicate>();

			//String Filters
			private void addFilter(Root<CustomerCDR> root, 
					CriteriaBuilder criteriaBuilder,
					
					String fieldName, String value) {

				// Matches a substring regardless of case, so "abc" becomes %abc%. The datetime
				// search also comes here and treats the typed text as plain text.
				if (!fieldName.isEmpty() && value!=null && !value.isEmpty()) {

					predicates
					.add(criteriaBuilder
							.like(criteriaBuilder.lower(root.get(fieldName)) , "%" + value.toLowerCase() + "%"));
				}
			}

			private void addFilter(Root<CustomerCDR> root,
					CriteriaBuilder criteriaBuilder,
					String fieldName, Integer value) {

				if (!fieldName.isEmpty() && value!=null) {

					// The number's decimal text is matched anywhere in the column cast to text. A
					// search of 42 therefore matches 42 and 1420.
					predicates
							.add(criteriaBuilder.like(root.get(fieldName).as(String.class) , "%" + value + "%"));
				}
			}

			private void addFilter(Root<CustomerCDR> root,
					CriteriaBuilder criteriaBuilder,
					String fieldName, Boolean value) {

				if (!fieldName.isEmpty() && value!=null) {

					predicates
							.add(criteriaBuilder.like(root.get(fieldName).as(String.class) , "%" + value+ "%"));
				}
			}


			private void addFilter(Root<CustomerCDR> root,
								   CriteriaBuilder criteriaBuilder,
								   String fieldName, Long value) {

				if (!fieldName.isEmpty() && value!=null) {

					predicates
							.add(criteriaBuilder.like(root.get(fieldName).as(String.class) , "%" + value+ "%"));
				}
			}

			private void addFilter(Root<CustomerCDR> root,
								   CriteriaBuilder criteriaBuilder,
								   String fieldName, Double value) {

				if (!fieldName.isEmpty() && value!=null) {

					predicates
							.add(criteriaBuilder.like(root.get(fieldName).as(String.class) , "%" + value+ "%"));
				}
			}

			//From String Filters
			private void addFromFilterString(Root<CustomerCDR> root, 
					CriteriaBuilder criteriaBuilder,
					String fieldName, String value) {
				// This is an inclusive lexicographic lower bound on lowercased text. A from of "b"
				// keeps "bob" and "zed" and drops "amy".
				if(!fieldName.isEmpty() && value!=null && !value.isEmpty()) {
					predicates.
					add(criteriaBuilder.
							greaterThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
				}
			}

			//To String Filters
			private void addToFilterString(Root<CustomerCDR> root,
					CriteriaBuilder criteriaBuilder,
					String fieldName, String value) {
				if(!fieldName.isEmpty() && value!=null && !value.isEmpty()) {
					// This is an inclusive upper bound using the same lowercase comparison as the
					// lower bound.
					predicates.
					add(criteriaBuilder.
							lessThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
				}
			}

			//From Number Filters
			private void addFromFilterLong(Root<CustomerCDR> root,
										 CriteriaBuilder criteriaBuilder,
										 String fieldName, Long value) {
				if(!fieldName.isEmpty() && value!=null) {
					// The column is read as Long. Both the long filters and the date filters use
					// this, and date values arrive as epoch seconds.
					predicates.
							add(criteriaBuilder.
									greaterThanOrEqualTo(root.get(fieldName).as(Long.class), value));
				}
			}

			//To Number Filter
			private void addToFilterLong(Root<CustomerCDR> root,
									   CriteriaBuilder criteriaBuilder,
									   String fieldName, Long value) {
				if(!fieldName.isEmpty() && value!=null) {
					// This is an inclusive upper bound; the date branch passes a value one minute
					// past the given time.
					predicates.
							add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
				}
			}

			//From Number Filters
			private void addFromFilterInteger(Root<CustomerCDR> root,
										   CriteriaBuilder criteriaBuilder,
										   String fieldName, Integer value) {
				if(!fieldName.isEmpty() && value!=null) {
					// The column is read as Integer for an inclusive lower bound.
					predicates.
							add(criteriaBuilder.
									greaterThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
				}
			}

			//To Number Filter
			private void addToFilterInteger(Root<CustomerCDR> root,
										 CriteriaBuilder criteriaBuilder,
										 String fieldName, Integer value) {
				if(!fieldName.isEmpty() && value!=null) {
					predicates.
							add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
				}
			}

			//From Number Filters
			private void addFromFilterDouble(Root<CustomerCDR> root,
											 CriteriaBuilder criteriaBuilder,
											 String fieldName, Double value) {
				if(!fieldName.isEmpty() && value!=null) {
					// The column is read as Double for an inclusive lower bound, so a from of 1.5
					// keeps 1.5 and everything above it.
					predicates.
							add(criteriaBuilder.
									greaterThanOrEqualTo(root.get(fieldName).as(Double.class), value));
				}
			}

			//To Number Filter
			private void addToFilterDouble(Root<CustomerCDR> root,
										   CriteriaBuilder criteriaBuilder,
										   String fieldName, Double value) {
				if(!fieldName.isEmpty() && value!=null) {
					predicates.
							add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
				}
			}


			@Override
			public Predicate toPredicate(Root<CustomerCDR> root, 
					CriteriaQuery<?> query, 
					CriteriaBuilder criteriaBuilder) {

				// The list is cleared first so a repeated evaluation, such as a paged count query,
				// does not reuse predicates from an earlier call. Because the list belongs to this
				// instance, one call must finish before the next one starts.
				predicates.clear();

				// When tlUser is false or queueId is null, no queue predicate is added and rows
				// from every queue are eligible.
				if(tlUser && queueId != null){
					predicates.add(root.get("queue").in(queueId));
				}

				if(searchRequestData.search!=null && !searchRequestData.search.isEmpty()) {

					// sortDataType must be non-null once search text is present. Any type other
					// than string, integer or datetime adds no search predicate.
					if(searchRequestData.sortDataType.equalsIgnoreCase("string")) {
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);

					}else if(searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
						try {
						// Text such as "4x" throws here. The error is logged and the query runs
						// without a search predicate.
						Integer value = Integer.parseInt(searchRequestData.search);
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						}catch (Exception E){
							logger.error("Error while parsing integer",E);
						}

					}else if(searchRequestData.sortDataType.equalsIgnoreCase("datetime")) {
						// The datetime search reuses the string substring match on the sortBy
						// column. The search text is therefore compared as text, not parsed as a
						// date.
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					}
				}

				// Each filter is checked against every handled type in turn. A type or direction
				// that is not handled adds nothing.
				for(AdvanceFilter filter : searchRequestData.advancedFilters) {
					if(filter.getDataType().equalsIgnoreCase("string")) {

						if(filter.getDirection().equalsIgnoreCase("from")) {
							addFromFilterString(root, criteriaBuilder, filter.getFieldName(), 
									filter.getValue());
						}

						if(filter.getDirection().equalsIgnoreCase("to")) {
							addToFilterString(root, criteriaBuilder, filter.getFieldName(),
									filter.getValue());
						}
					}
					if(filter.getDataType().equalsIgnoreCase("integer")) {

						// A non-numeric value is logged and the filter skipped.
						Integer value;
						try {
							value = Integer.parseInt(filter.getValue());
						} catch (NumberFormatException e) {
							logger.error("Error while parsing data {}", filter.getValue(), e);
							continue;
						}
						// The value was parsed once above, so from and to share it. The try around
						// the helper logs any exception raised while building the predicate, such
						// as one from root.get for an unknown field name, and that bound is
						// dropped.
						if(filter.getDirection().equalsIgnoreCase("from")) {
							try {
								addFromFilterInteger(root, criteriaBuilder, filter.getFieldName(),value);
							}catch (Exception e){
								logger.error("Error while parsing data {}",filter.getValue(),e);
							}
						}

						if(filter.getDirection().equalsIgnoreCase("to")) {
							try {
								addToFilterInteger(root, criteriaBuilder, filter.getFieldName(), value);
							}catch (Exception e){
								logger.error("Error while parsing data {}",filter.getValue(),e);
							}
						}
					}
					if(filter.getDataType().equalsIgnoreCase("long")) {

						// Same as the integer case: a bad long value is logged and skipped.
						Long value;
						try {
							value = Long.parseLong(filter.getValue());
						} catch (NumberFormatException e) {
							logger.error("Error while parsing data {}", filter.getValue(), e);
							continue;
						}
						if(filter.getDirection().equalsIgnoreCase("from")) {
							try {
								addFromFilterLong(root, criteriaBuilder, filter.getFieldName(),value);
							}catch (Exception e){
								logger.error("Error while parsing data {}",filter.getValue(),e);
							}
						}

						if(filter.getDirection().equalsIgnoreCase("to")) {
							try {
								addToFilterLong(root, criteriaBuilder, filter.getFieldName(), value);
							}catch (Exception e){
								logger.error("Error while parsing data {}",filter.getValue(),e);
							}
						}
					}
					if(filter.getDataType().equalsIgnoreCase("double")) {

						// Same as the integer case: a bad double value is logged and skipped.
						Double value;
						try {
							// parseDouble also accepts forms such as 1e3 and NaN, which then
							// become the bound.
							value = Double.parseDouble(filter.getValue());
						} catch (NumberFormatException e) {
							logger.error("Error while parsing data {}", filter.getValue(), e);
							continue;
						}
						if(filter.getDirection().equalsIgnoreCase("from")) {
							try {
								addFromFilterDouble(root, criteriaBuilder, filter.getFieldName(),value);
							}catch (Exception e){
								logger.error("Error while parsing data {}",filter.getValue(),e);
							}
						}

						if(filter.getDirection().equalsIgnoreCase("to")) {
							try {
								addToFilterDouble(root, criteriaBuilder, filter.getFieldName(), value);
							}catch (Exception e){
								logger.error("Error while parsing data {}",filter.getValue(),e);
							}
						}
					}
					if(filter.getDataType().equalsIgnoreCase("date")) {

						if(filter.getDirection().equalsIgnoreCase("from")) {

							try {
								// The value must have minute precision with a literal T between
								// date and time, such as a time of 10:15 written after the date.
								// Seconds in the value cause a parse error.
								LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue(), DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm"));
								// The instant is fixed by the JVM's default zone, so the same
								// input maps to different epoch seconds on servers set to
								// different zones.
								ZoneId zoneId = ZoneId.systemDefault();
								// This yields epoch seconds, not milliseconds, so the column must
								// hold values on that scale.
								long timestampInSeconds = localDateTime.atZone(zoneId).toEpochSecond();
								addFromFilterLong(root, criteriaBuilder, filter.getFieldName(), timestampInSeconds);
							} catch (DateTimeParseException e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}

						if(filter.getDirection().equalsIgnoreCase("to")) {
							try {
								// plusMinutes(1) makes the inclusive bound cover the whole named
								// minute. A to value of 10:15 becomes 10:16:00, so a row at
								// 10:15:59 is kept.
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

				// The collected predicates are joined with AND. When nothing was collected, the
				// conjunction matches every row.
				return criteriaBuilder
						.and(predicates
							.toArray(new Predicate[predicates.size()]));
			}
		};
		return returnValue;
	}
}
