/*
 * Builds a Specification for BillingSummaryView from a SearchRequest. When search text is given,
 * it first adds one LIKE match on the sortBy column. It then adds inclusive from/to bounds for
 * each advanced filter. The typed helper methods each append to the anonymous class's predicates
 * field. toPredicate calls them in that order and finally joins everything in that field with AND.
 * Parse failures for dates and for the basic integer search are logged and skipped, while a bad
 * advanced integer is not caught.
 */
package com.welrozo.db.billing.main.specification;

import com.welrozo.db.billing.main.entity.view.BillingSummaryView;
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

/**
 * Provides dynamic query specification for filtering {@link BillingSummaryView} entities
 * based on search parameters and advanced filters.
 *
 * <p>This class supports:</p>
 * <ul>
 *   <li>String and datetime field filtering (case-insensitive, wildcard match)</li>
 *   <li>Integer field wildcard match on the field's string form</li>
 *   <li>Advanced filters with from/to support for string, integer, and date types</li>
 * </ul>
 *
 * <p>All predicates are combined using logical AND via {@code criteriaBuilder.and()}.</p>
 *
 * @see BillingSummaryView
 * @see SearchRequest
 * @see AdvanceFilter
 */
public class BillingSummaryViewSpecification {

	/**
	 * Used only to record values that fail to parse.
	 */
	private static final Logger logger = LogManager.getLogger(BillingSummaryViewSpecification.class);

	private BillingSummaryViewSpecification() {
	}

	/**
	 * Generates a dynamic {@link Specification} for {@link BillingSummaryView} entity
	 * based on the provided {@link SearchRequest}.
	 *
	 * <p>This specification supports both simple filters via {@code sortBy}, {@code search},
	 * and {@code sortDataType}, as well as advanced filters via {@code advancedFilters} with
	 * direction (from/to), values, and typed fields (string, integer, date).</p>
	 *
	 * @param searchRequestData the DTO containing filters (basic and advanced)
	 * @return a {@link Specification} for querying {@link BillingSummaryView}
	 */
	public static Specification<BillingSummaryView> generateFilters(SearchRequest searchRequestData) {

		// The predicates field lives on this Specification instance and is filled by the helper
		// methods below; toPredicate reads all of it when it returns.
		Specification<BillingSummaryView> returnValue = new Specification<BillingSummaryView>() {
			final List<Predicate> predicates = new ArrayList<>();

			// The column and the text are both lowercased and the text is wrapped in %, so "ab"
			// matches "xABy".
			private void addFilter(Root<BillingSummaryView> root, CriteriaBuilder criteriaBuilder, String fieldName,String value) {
				if(!fieldName.isEmpty()) {
					if((value!=null && !value.isEmpty())) {
						predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)),"%"+value.toLowerCase()+"%"));
					}
				}
			}
			
			// The column is cast to text, so 12 matches 12, 112 and 1200.
			private void addFilter(Root<BillingSummaryView> root, CriteriaBuilder criteriaBuilder, String fieldName,Integer value) {
				if(!fieldName.isEmpty()) {
					if(value!=null) {
						predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class),"%"+value+"%"));
					}
				}
			}
			
			// The column is cast to Integer, and the bound is inclusive, so from 5 keeps 5 and
			// above.
			private void addFromFilterNumber(Root<BillingSummaryView> root, CriteriaBuilder criteriaBuilder, String fieldName,Integer value) {
				if(!fieldName.isEmpty()) {
					if(value!=null) {
						predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Integer.class),value));
					}
				}
			}
			
			private void addToFilterNumber(Root<BillingSummaryView> root, CriteriaBuilder criteriaBuilder, String fieldName,Integer value) {
				if(!fieldName.isEmpty()) {
					if(value!=null) {
						predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName).as(Integer.class),value));
					}
				}
			}
	
			// Only the column is lowercased here; the bound arrives already lowercased from the
			// caller.
			private void addFromFilterString(Root<BillingSummaryView> root, CriteriaBuilder criteriaBuilder, String fieldName,String value) {
				if(!fieldName.isEmpty()) {
					if((value!=null && !value.isEmpty())) {
						predicates.add(criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)),value));
					}
				}
			}
			
			private void addToFilterString(Root<BillingSummaryView> root, CriteriaBuilder criteriaBuilder, String fieldName,String value) {
				if(!fieldName.isEmpty()) {
					if((value!=null && !value.isEmpty())) {
						predicates.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)),value));
					}
				}
			}

			// The "date" filters compare LocalDateTime values, so the column is compared against a
			// full date and time.
			private void addFromFilterDate(Root<BillingSummaryView> root, CriteriaBuilder criteriaBuilder, String fieldName,LocalDateTime value) {
				if(!fieldName.isEmpty()) {
					if(value!=null) {
						predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName), value));
					}
				}
			}
			
			private void addToFilterDate(Root<BillingSummaryView> root, CriteriaBuilder criteriaBuilder, String fieldName,LocalDateTime value) {
				if(!fieldName.isEmpty()) {
					if(value!=null) {
						predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
					}
				}
			}

			@Override
			public Predicate toPredicate(Root<BillingSummaryView> root, CriteriaQuery<?> query, CriteriaBuilder criteriaBuilder) {
				// Basic search runs only when search text is present; sortDataType must then be
				// non-null, and a value other than string, integer or datetime adds no predicate.
				if(searchRequestData.search!=null && !searchRequestData.search.isEmpty()) {
					if(searchRequestData.sortDataType.equalsIgnoreCase("string")) {
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					}else if(searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
						try {
							Integer value = Integer.parseInt(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						}catch(Exception E) {
							logger.error("Error while parsing integer", E);
						}
					}else if(searchRequestData.sortDataType.equalsIgnoreCase("datetime")) {
						// The "datetime" search uses the string overload, so it is a lowercased
						// LIKE on the column, like the string case.
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					}
				}
				// Each filter checks "from" and "to" separately, so a direction matching neither
				// adds no bound.
				for(AdvanceFilter filter:searchRequestData.advancedFilters) {
					if(filter.getDataType().equalsIgnoreCase("string")) {
						if(filter.getDirection().equalsIgnoreCase("from")) {
							// The value is lowercased before the call so that it compares against
							// the lowercased column.
							addFromFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue().toLowerCase());
						}
						if(filter.getDirection().equalsIgnoreCase("to")) {
							addToFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue().toLowerCase());
						}
					}
					// This branch has no catch, so a non-numeric value makes toPredicate throw
					// NumberFormatException.
					if(filter.getDataType().equalsIgnoreCase("integer")) {
						if(filter.getDirection().equalsIgnoreCase("from")) {
							addFromFilterNumber(root, criteriaBuilder, filter.getFieldName(), Integer.parseInt(filter.getValue()));
						}
						if(filter.getDirection().equalsIgnoreCase("to")) {
							addToFilterNumber(root, criteriaBuilder, filter.getFieldName(), Integer.parseInt(filter.getValue()));
						}
					}
					if(filter.getDataType().equalsIgnoreCase("date")) {
						if(filter.getDirection().equalsIgnoreCase("from")) {
							try {
								// LocalDateTime.parse expects the ISO date-time form with a time
								// part; a plain date fails, is logged, and adds no bound.
								LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue());
								addFromFilterDate(root, criteriaBuilder, filter.getFieldName(),localDateTime);
							}catch(DateTimeParseException e) {
								logger.error("Error while parsing date {}",filter.getValue(),e);
							}
						}
						if(filter.getDirection().equalsIgnoreCase("to")) {
							try {
								// Adding a minute widens the inclusive upper bound: "to" 10:30
								// becomes 10:31, so a row at 10:30:45 is still kept.
								LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue()).plusMinutes(1);
								addToFilterDate(root, criteriaBuilder, filter.getFieldName(),localDateTime);	
							}catch(DateTimeParseException e) {
								logger.error("Error while parsing date {}",filter.getValue(),e);								
							}
						}
					}
				}
				// All collected predicates must hold; with none, the empty conjunction matches
				// every row.
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}
		};
		return returnValue;
	}

}
