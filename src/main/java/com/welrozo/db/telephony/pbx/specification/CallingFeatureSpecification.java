/*
 * Builds a Spring Data JPA Specification for CallingFeature rows from a SearchRequest, combining a
 * typed free-text search and string or date range filters into one conjunction. Each toPredicate
 * call clears the instance's predicate list, lets the search text add at most one predicate on
 * sortBy according to sortDataType, and lets each advanced filter add at most one bound. The
 * private helpers are the list's only writers and skip empty field names and null or empty values;
 * dates become epoch-millisecond bounds. An empty list yields a true conjunction, so every row
 * matches.
 */
package com.welrozo.db.telephony.pbx.specification;

import com.welrozo.db.telephony.pbx.entity.view.CallingFeature;
import com.welrozo.model.AdvanceFilter;
import com.welrozo.model.SearchRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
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

public class CallingFeatureSpecification {

	private static final Logger logger = LogManager.getLogger(CallingFeatureSpecification.class);

	private CallingFeatureSpecification() {

	}

	/**
	 * The Specification keeps a reference to the request and reads it on each toPredicate call.
	 */
	public static Specification<CallingFeature> generateFilters(SearchRequest searchRequestData) {

		Specification<CallingFeature> returnValue = new Specification<CallingFeature>() {

			// Predicates stay on the instance and are cleared at the start of each toPredicate
			// call.
			final List<Predicate> predicates = new ArrayList<>();

			// Case-insensitive contains match: the search "fwd" matches "Call Fwd Busy".
			private void addFilter(Root<CallingFeature> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				if (!fieldName.isEmpty() && (value != null && !value.isEmpty()))
					predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)),
							"%" + value.toLowerCase() + "%"));
			}
			
			// Matches on the column's string form, so 7 (pattern %7%) also matches 17 and 70.
			private void addFilter(Root<CallingFeature> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {
				if (!fieldName.isEmpty() && (value != null))
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
			}
			
			// Same contains match for values parsed as long.
			private void addFilter(Root<CallingFeature> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Long value) {
				if (!fieldName.isEmpty() && (value != null))
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
			}
			
			// Exact equality, added for false values as well.
			private void addFilterBoolean(Root<CallingFeature> root, CriteriaBuilder criteriaBuilder, String fieldName,
					boolean value) {
				if (!fieldName.isEmpty())
					predicates.add(criteriaBuilder.equal(root.get(fieldName),value));
			}

			// Inclusive lexicographic lower bound on lower-cased text; "c" keeps "call" and drops
			// "busy".
			private void addFromFilterString(Root<CallingFeature> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				if (!fieldName.isEmpty() && (value != null && !value.isEmpty()))
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)),value.toLowerCase()));
			}

			// Inclusive lexicographic upper bound; "c" keeps "busy" and "c" but drops "call".
			private void addToFilterString(Root<CallingFeature> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				if (!fieldName.isEmpty() && (value != null && !value.isEmpty()))
					predicates.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)),value.toLowerCase()));
			}
			
			// Inclusive lower bound with the column cast to Long, fed the start of the day in
			// epoch milliseconds.
			private void addFromFilterNumber(Root<CallingFeature> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Long value) {
				if (!fieldName.isEmpty() && (value != null))
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Long.class), value));
			}
			// Inclusive upper bound on the uncast column.
			private void addToFilterNumber(Root<CallingFeature> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Long value) {
				if (!fieldName.isEmpty() && (value != null))
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
			}

			@Override
			public Predicate toPredicate(Root<CallingFeature> root, CriteriaQuery<?> query,
					CriteriaBuilder criteriaBuilder) {

				// Clearing keeps an earlier run's predicates out of this query.
				predicates.clear();

				// An unknown sortDataType adds no search predicate.
				if (searchRequestData.search != null && !searchRequestData.search.isEmpty()) {
					if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					}else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
						try {
							// Non-numeric or out-of-range text, such as "12a", throws and is
							// ignored, dropping the search.
							Integer value = Integer.parseInt(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						} catch (Exception e) {
						}
					}else if (searchRequestData.sortDataType.equalsIgnoreCase("long")) {
						try {
							Long value = Long.parseLong(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						} catch (Exception e) {
						}
					}else if (searchRequestData.sortDataType.equalsIgnoreCase("boolean")) {
						// Only "true", in any case, parses to true; other text searches for false.
						addFilterBoolean(root, criteriaBuilder, searchRequestData.sortBy, Boolean.parseBoolean(searchRequestData.search));
					}
				}

				// A string or date filter whose direction is neither "from" nor "to" adds nothing;
				// other data types are ignored.
				for (AdvanceFilter filter : searchRequestData.advancedFilters) {
					if (filter.getDataType().equalsIgnoreCase("string")) {
						if (filter.getDirection().equalsIgnoreCase("from"))
							addFromFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());

						if (filter.getDirection().equalsIgnoreCase("to"))
							addToFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
					}
					if(filter.getDataType().equalsIgnoreCase("date")) {
						if (filter.getDirection().equalsIgnoreCase("from"))
							try {
								// Parsed in the JVM's default time zone, giving that zone's
								// midnight at the start of the day.
								Date date=new SimpleDateFormat("yyyy-MM-dd").parse(filter.getValue());  
								addFromFilterNumber(root, criteriaBuilder, filter.getFieldName(), date.getTime());
							} catch (ParseException e) {
								// A bad date skips only this bound; other filters still apply.
								logger.error("Error while parsing date {}", filter.getValue(),e);
							}
						
						if (filter.getDirection().equalsIgnoreCase("to"))
							try {
								// 86400000 ms is 24 × 60 × 60 × 1000, so day D yields the next
								// midnight as an inclusive bound.
								Date date=new SimpleDateFormat("yyyy-MM-dd").parse(filter.getValue());  
								// Add one day to cover full to date
								addToFilterNumber(root, criteriaBuilder, filter.getFieldName(), date.getTime()+86400000);
							} catch (ParseException e) {
								logger.error("Error while parsing date {}", filter.getValue(),e);
							}
					}
				}

				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));

			}
		};
		return returnValue;
	}

}
