/*
 * Builds a Spring Data JPA Specification that filters Location rows from a SearchRequest.
 * generateFilters only captures the request. Each toPredicate call empties the shared predicate
 * list, lets the private add helpers append at most one predicate each, and ANDs the result. The
 * quick search matches the sortBy column by substring or by boolean equality, depending on
 * sortDataType. Advanced filters add inclusive "from"/"to" bounds on lowered text, or on dates
 * turned into epoch milliseconds; empty values and unparseable numbers or dates add nothing.
 */
package com.welrozo.db.telemetry.coralnms.specification;

import com.welrozo.db.telemetry.coralnms.entity.Location;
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

/**
 * Holds only static members, and the private constructor prevents instances, so generateFilters is
 * the way in.
 */
public class LocationSpecification {

	private static final Logger logger = LogManager.getLogger(LocationSpecification.class);

	private LocationSpecification() {
	}

	/**
	 * The returned object reads searchRequestData's fields each time toPredicate runs, not once
	 * here.
	 */
	public static Specification<Location> generateFilters(SearchRequest searchRequestData) {
		Specification<Location> returnValue = new Specification<Location>() {
			// Predicates collect on the Specification instance and are cleared at the start of
			// each toPredicate call, so calling it twice on one object adds each filter once.
			final List<Predicate> predicates = new ArrayList<>();

			// Case-insensitive substring match: the value "Nor" on field name becomes lower(name)
			// LIKE '%nor%', which matches both "North" and "Snorkel".
			private void addFilter(Root<Location> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
				if (fieldName.isEmpty() || value == null || value.isEmpty()) {
					// Nothing to filter on; skip this filter
					return;
				}
				predicates.add(
						criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)), "%" + value.toLowerCase() + "%")
				);
			}

			// The column is cast to text and the number is matched as a substring, so searching 12
			// matches 12, 112 and 1205, not only equal values.
			private void addFilter(Root<Location> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
				if (fieldName.isEmpty() || value == null) {
					// Nothing to filter on; skip this filter
					return;
				}
				predicates.add(
						criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%")
				);
			}

			// Same textual match as the Integer form; toPredicate reaches this overload because
			// the value it parsed has the static type Long.
			private void addFilter(Root<Location> root, CriteriaBuilder criteriaBuilder, String fieldName, Long value) {
				if (fieldName.isEmpty() || value == null) {
					// Nothing to filter on; skip this filter
					return;
				}
				predicates.add(
						criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%")
				);
			}

			// Exact equality on the column; only an empty field name skips it, since a primitive
			// boolean is never missing.
			private void addFilterBoolean(Root<Location> root, CriteriaBuilder criteriaBuilder, String fieldName, boolean value) {
				if (fieldName.isEmpty()) {
					// No field to filter on; skip this filter
					return;
				}
				predicates.add(
						criteriaBuilder.equal(root.get(fieldName), value)
				);
			}

			// Inclusive lower bound in lexical order, e.g. the bound "m" keeps "Madrid" and "zeta"
			// but drops "lima".
			private void addFromFilterString(Root<Location> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
				if (fieldName.isEmpty() || value == null || value.isEmpty()) {
					// Nothing to filter on; skip this filter
					return;
				}
				// The column and the bound are both lowered, so a bound with upper-case letters
				// compares the same as the bound in lower case.
				predicates.add(
						criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase())
				);
			}

			// Inclusive upper bound mirroring addFromFilterString: "m" keeps "lima" but drops
			// "madrid", because "madrid" sorts after "m".
			private void addToFilterString(Root<Location> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
				if (fieldName.isEmpty() || value == null || value.isEmpty()) {
					// Nothing to filter on; skip this filter
					return;
				}
				predicates.add(
						criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase())
				);
			}

			// Inclusive lower bound on the column read as a Long; toPredicate passes it the epoch
			// milliseconds of a parsed date.
			private void addFromFilterNumber(Root<Location> root, CriteriaBuilder criteriaBuilder, String fieldName, Long value) {
				if (fieldName.isEmpty() || value == null) {
					// Nothing to filter on; skip this filter
					return;
				}
				predicates.add(
						criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Long.class), value)
				);
			}

			// Receives the start of the day after the requested one, so with <= every instant of
			// the requested day passes.
			private void addToFilterNumber(Root<Location> root, CriteriaBuilder criteriaBuilder, String fieldName, Long value) {
				if (fieldName.isEmpty() || value == null) {
					// Nothing to filter on; skip this filter
					return;
				}
				predicates.add(
						criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value)
				);
			}

			@Override
			public Predicate toPredicate(Root<Location> root, CriteriaQuery<?> query, CriteriaBuilder criteriaBuilder) {
				predicates.clear();
				// The quick search runs only for non-empty text, and sortDataType chooses how that
				// text is read; a type other than the four handled adds nothing.
				if (searchRequestData.search != null && !searchRequestData.search.isEmpty()) {
					if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
						try {
							// Text that is not a valid int, such as "12a" or a number beyond int
							// range, throws here, and the quick search is dropped without failing
							// the query.
							Integer value = Integer.parseInt(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						} catch (Exception e){
							// do nothing
						}
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("long")) {
						try {
							// Same as the integer branch, but it accepts the wider long range.
							Long value = Long.parseLong(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						} catch (Exception e){
							// do nothing
						}
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("boolean")) {
						// Any text other than "true" in some letter case, such as "yes", filters
						// on false.
						addFilterBoolean(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search.equalsIgnoreCase("true") ? true : false);
					}


				}
				// Each filter is checked on its own, and its predicates are ANDed with the rest,
				// so a "from" and a "to" on one field form a range.
				for (AdvanceFilter filter : searchRequestData.advancedFilters) {
					if (filter.getDataType().equalsIgnoreCase("string")) {
						// Directions are compared separately, so a direction that matches neither
						// "from" nor "to" adds nothing.
						if (filter.getDirection().equalsIgnoreCase("from")) {
							addFromFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
						}
						if (filter.getDirection().equalsIgnoreCase("to")) {
							addToFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
						}
					}
					// Dates use the pattern yyyy-MM-dd in the JVM default time zone and are
					// compared as epoch milliseconds.
					if (filter.getDataType().equalsIgnoreCase("date")) {

						if (filter.getDirection().equalsIgnoreCase("from")) {
							try {
								java.util.Date date = new SimpleDateFormat("yyyy-MM-dd").parse(filter.getValue());
								addFromFilterNumber(root, criteriaBuilder, filter.getFieldName(), date.getTime());
							} catch (ParseException e) {
								// A value that fails to parse is logged and skipped, and the
								// remaining filters still apply.
								logger.error("Error while parsing date {}", filter.getValue(),e);
							}
						}
						if (filter.getDirection().equalsIgnoreCase("to")) {
							try {
								java.util.Date date = new SimpleDateFormat("yyyy-MM-dd").parse(filter.getValue());
								// Adding 86,400,000 ms (24 hours) moves the bound from the start
								// of the given day to the start of the next; because the test is
								// <=, a value exactly at that next midnight also passes.
								addToFilterNumber(root, criteriaBuilder, filter.getFieldName(), date.getTime() + 86400000);
							} catch (ParseException e) {
								logger.error("Error while parsing date {}", filter.getValue(),e);
							}
						}
					}
				}
				// With no predicates, the conjunction of zero terms is true, so every Location row
				// is returned.
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}
		};
		return returnValue;
	}

}
