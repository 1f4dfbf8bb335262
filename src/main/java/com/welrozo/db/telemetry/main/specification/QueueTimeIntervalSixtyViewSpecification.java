/*
 * Builds a Spring Data JPA Specification for QueueTimeIntervalSixtyView out of a SearchRequest,
 * the tlUser flag and a list of queue ids. generateFilters captures these in an anonymous
 * Specification, and its toPredicate fills one list of predicates through the private add helpers.
 * The steps run in order: an optional queue restriction, then the free-text search on the sortBy
 * column, then every advanced filter. The collected predicates are then ANDed together. Number or
 * date text that will not parse is logged and dropped, so the query still runs. Unlike the
 * QueueTimeIntervalView specification, the advanced filters here also treat fwdAll as a yes/no
 * flag.
 */
package com.welrozo.db.telemetry.main.specification;

import com.welrozo.db.telemetry.main.entity.view.QueueTimeIntervalSixtyView;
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

public class QueueTimeIntervalSixtyViewSpecification {

	private static final Logger logger = LogManager.getLogger(QueueTimeIntervalSixtyViewSpecification.class);

	/**
	 * The class only holds the static factory, so the private constructor stops instances.
	 */
	private QueueTimeIntervalSixtyViewSpecification() {
	}

	/**
	 * The request is captured by reference and read only inside toPredicate. advancedFilters must
	 * be non-null on every call. sortDataType and sortBy must be non-null whenever search is
	 * non-empty, because they are dereferenced without checks.
	 */
	public static Specification<QueueTimeIntervalSixtyView> generateFilters(SearchRequest searchRequestData,
			boolean tlUser, List<String> queueId) {
		// The predicate list is a field of this instance and is cleared at the start of every call
		// to toPredicate, so each query builds its own predicates against its own root.
		Specification<QueueTimeIntervalSixtyView> returnValue = new Specification<QueueTimeIntervalSixtyView>() {

	        final List<Predicate> predicates = new ArrayList<>();

	        // Case-insensitive substring match. Both the column and the value are lowercased and
	        // the value is wrapped in %, so "ab" matches "Cab" and "ABC". An empty field name or
	        // value adds nothing.
	        private void addFilter(Root<QueueTimeIntervalSixtyView> root, CriteriaBuilder criteriaBuilder, String fieldName, String value)
	        {
	            if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
	                predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)), "%" + value.toLowerCase() + "%"));
	            }
	        }

	        // Matches the number as text. The column is cast to a string and the digits may appear
	        // anywhere, so a search of 12 matches 12, 120 and 312.
	        private void addFilter(Root<QueueTimeIntervalSixtyView> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value)
	        {
	            if (!fieldName.isEmpty() && value != null) {
	                predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
	            }
	        }

			// Inclusive lower bound on the column cast to Integer. Paired with addToFilterNumber
			// it gives a closed range, so from 5 and to 10 keeps 5 through 10.
			private void addFromFilterNumber(Root<QueueTimeIntervalSixtyView> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value)
			{
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
				}
			}

			private void addToFilterNumber(Root<QueueTimeIntervalSixtyView> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value)
			{
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
				}
			}

	        // Compares lowercased text in sort order, not numerically. From "b" keeps "b",
	        // "Banana" and "cat" but drops "apple".
	        private void addFromFilterString(Root<QueueTimeIntervalSixtyView> root, CriteriaBuilder criteriaBuilder, String fieldName, String value)
	        {
	            if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
	                predicates.add(criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
	            }
	        }

	        // This bound is also inclusive in sort order, so to "b" keeps "apple" and "B" but not
	        // "banana", which sorts after "b".
	        private void addToFilterString(Root<QueueTimeIntervalSixtyView> root, CriteriaBuilder criteriaBuilder, String fieldName, String value)
	        {
	        	if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
	                predicates.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
	            }
	        }

	        private void addFromFilterDate(Root<QueueTimeIntervalSixtyView> root, CriteriaBuilder criteriaBuilder, String fieldName, LocalDateTime value)
	        {
	            if (!fieldName.isEmpty() && value != null)
	            {
	                predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName), value));
	            }
	        }

	        private void addToFilterDate(Root<QueueTimeIntervalSixtyView> root, CriteriaBuilder criteriaBuilder, String fieldName, LocalDateTime value)
	        {
	        	if (!fieldName.isEmpty() && value != null)
	            {
	                predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
	            }
	        }

			@Override
			public Predicate toPredicate(Root<QueueTimeIntervalSixtyView> root, CriteriaQuery<?> query,
					CriteriaBuilder criteriaBuilder) {
				
				predicates.clear();

				// Team-lead users are limited to rows whose queue is in queueId. If tlUser is
				// false or queueId is null, every queue passes.
				if (tlUser && queueId != null) {
					predicates.add(root.get("queue").in(queueId));
				}
				
				// The search text applies to the column named by sortBy, typed by sortDataType.
				// Any sortDataType other than string, integer or datetime adds no predicate.
				if (searchRequestData.search != null && !searchRequestData.search.isEmpty()) {
					if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
						try {
							// Text such as "abc", or "3000000000" (beyond int range), fails here.
							// Only the search predicate is lost; the other predicates still apply.
							var value = Integer.parseInt(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						} catch (Exception E) {
							logger.error("Error while parsing integer", E);
						}
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("datetime")) {
						// A datetime search reuses the string substring match against the
						// lowercased column.
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					}
				}
				
				// Each filter is tested against every data-type branch below on its own. dataType
				// and direction must be non-null, and a direction other than from or to adds
				// nothing.
				for(AdvanceFilter filter : searchRequestData.advancedFilters) {
					
		        	// fwdAll acts as a yes/no flag whatever the direction. A value of 0 keeps rows
		        	// with fwdAll equal to 0. Any other number, such as 7 or -1, keeps rows with
		        	// fwdAll above 0, not rows equal to that number.
		        	if (filter.getDataType().equalsIgnoreCase("long") && filter.getFieldName().equalsIgnoreCase("fwdAll")) {
		        		try {
			        		// A non-numeric value is logged and the filter skipped.
			        		var value = Long.parseLong(filter.getValue());
			        		if (value == 0) {
			        			predicates.add(criteriaBuilder.equal(root.get("fwdAll"), 0));
			        		} else {
			        			predicates.add(criteriaBuilder.greaterThan(root.get("fwdAll"), 0));
			        		}
		        		} catch (NumberFormatException e) {
		        			logger.error("Error while parsing data {}", filter.getValue(), e);
		        		}
		        	}
		        	
					if (filter.getDataType().equalsIgnoreCase("string")) {
						
						if (filter.getDirection().equalsIgnoreCase("from"))
						{  
							addFromFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
						}
						if (filter.getDirection().equalsIgnoreCase("to"))
						{
							addToFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
						}      
					}
					if (filter.getDataType().equalsIgnoreCase("integer")) {
						try {
 
							if (filter.getDirection().equalsIgnoreCase("from"))
							{
								// Like the search box, an unparsable integer filter is logged and
								// skipped.
								addFromFilterNumber(root, criteriaBuilder, filter.getFieldName(), Integer.parseInt(filter.getValue()));
							}
							if (filter.getDirection().equalsIgnoreCase("to"))
							{
								addToFilterNumber(root, criteriaBuilder, filter.getFieldName(), Integer.parseInt(filter.getValue()));
							}      
						} catch (NumberFormatException e) {
							logger.error("Error while parsing data {}", filter.getValue(), e);
						}
					}
					if (filter.getDataType().equalsIgnoreCase("date")) {
						
						if (filter.getDirection().equalsIgnoreCase("from"))
						{	
							try {
								// LocalDateTime.parse needs ISO local date-time text with a T
								// between date and time. A bare date or trailing text throws and
								// is logged.
								var localDateTime = LocalDateTime.parse(filter.getValue());
								addFromFilterDate(root, criteriaBuilder, filter.getFieldName(), localDateTime);
				            } catch (DateTimeParseException e) {
				            	logger.error("Error while parsing date {}", filter.getValue(), e);
				            }
						}
						if (filter.getDirection().equalsIgnoreCase("to"))
						{
							// A to value ending T10:30 becomes T10:31, so a row stamped 10:30:59
							// still passes the inclusive bound.
							try {
								// upper bound is extended by one minute
								var localDateTime = LocalDateTime.parse(filter.getValue()).plusMinutes(1);
								addToFilterDate(root, criteriaBuilder, filter.getFieldName(), localDateTime);
				            } catch (DateTimeParseException e) {
				            	logger.error("Error while parsing date {}", filter.getValue(), e);
				            }
						}      
					}  
				}
				
				// If no predicate was added, the empty conjunction is true and every row matches.
				return criteriaBuilder.and(predicates.toArray(new javax.persistence.criteria.Predicate[predicates.size()]));
			}
		};
		return returnValue;
	}
}
