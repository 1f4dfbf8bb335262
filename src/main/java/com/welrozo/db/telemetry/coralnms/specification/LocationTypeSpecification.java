/*
 * Builds the Specification that filters LocationType rows from a SearchRequest. generateFilters
 * captures the request. Each toPredicate call clears the instance's predicate list, appends one
 * predicate per usable criterion through the private helpers, and ANDs them together. The quick
 * search on the sortBy column matches text or numbers as substrings and booleans by equality.
 * Advanced filters add inclusive "from"/"to" bounds on lowered text or on integer columns; empty
 * field names, empty values and numbers that fail to parse add nothing.
 */
package com.welrozo.db.telemetry.coralnms.specification;

import com.welrozo.db.telemetry.coralnms.entity.LocationType;
import com.welrozo.model.AdvanceFilter;
import com.welrozo.model.SearchRequest;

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
 * Static-only holder; the private constructor prevents instantiation.
 */
public class LocationTypeSpecification {

	private static final Logger logger = LogManager.getLogger(LocationTypeSpecification.class);

	private LocationTypeSpecification() {
	}

	/**
	 * Each call returns a new Specification with its own predicate list, which reads
	 * searchRequestData's fields when toPredicate runs.
	 */
	public static Specification<LocationType> generateFilters(SearchRequest searchRequestData) {
		Specification<LocationType> returnValue = new Specification<LocationType>() {
			// Held on the Specification instance and cleared at the start of each toPredicate call.
			final List<Predicate> predicates = new ArrayList<>();

			// Lowers both sides and wraps the value in %, so "Hub" matches "hub", "SubHub" and
			// "HUBS".
			private void addFilter(Root<LocationType> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
				if (fieldName.isEmpty() || value == null || value.isEmpty()) {
					// Nothing to filter on; skip this filter
					return;
				}
				predicates.add(
						criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)), "%" + value.toLowerCase() + "%")
				);
			}

			// Casts the column to text and matches the digits as a substring, so 7 matches 7, 17
			// and 70.
			private void addFilter(Root<LocationType> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
				if (fieldName.isEmpty() || value == null) {
					// Nothing to filter on; skip this filter
					return;
				}
				predicates.add(
						criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%")
				);
			}

			// Long counterpart of the Integer match; overload resolution picks it when toPredicate
			// has parsed a long.
			private void addFilter(Root<LocationType> root, CriteriaBuilder criteriaBuilder, String fieldName, Long value) {
				if (fieldName.isEmpty() || value == null) {
					// Nothing to filter on; skip this filter
					return;
				}
				predicates.add(
						criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%")
				);
			}

			// Equality on the column; it is skipped only when the field name is empty.
			private void addFilterBoolean(Root<LocationType> root, CriteriaBuilder criteriaBuilder, String fieldName, boolean value) {
				if (fieldName.isEmpty()) {
					// No field to filter on; skip this filter
					return;
				}
				predicates.add(
						criteriaBuilder.equal(root.get(fieldName), value)
				);
			}

			// Inclusive lower text bound, compared after lowering the column.
			private void addFromFilterString(Root<LocationType> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
				if (fieldName.isEmpty() || value == null || value.isEmpty()) {
					// Nothing to filter on; skip this filter
					return;
				}
				// Both the column and the bound are lowered, so a bound containing capitals admits
				// the same rows as its lower-case form.
				predicates.add(
						criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase())
				);
			}

			// Inclusive upper bound: with "from" "b" and "to" "d" on one field, "Cedar" passes,
			// while "delta" fails because it sorts after "d".
			private void addToFilterString(Root<LocationType> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
				if (fieldName.isEmpty() || value == null || value.isEmpty()) {
					// Nothing to filter on; skip this filter
					return;
				}
				predicates.add(
						criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase())
				);
			}


			// Lower bound with the column read as Integer; toPredicate uses it for "integer"
			// advanced filters.
			private void addFromFilterNumber(Root<LocationType> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
				if (fieldName.isEmpty() || value == null) {
					// Nothing to filter on; skip this filter
					return;
				}
				predicates.add(
						criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Integer.class), value)
				);
			}

			// Upper bound without a cast; paired with addFromFilterNumber it forms an inclusive
			// range, so from 3 to 5 keeps 3, 4 and 5.
			private void addToFilterNumber(Root<LocationType> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
				if (fieldName.isEmpty() || value == null) {
					// Nothing to filter on; skip this filter
					return;
				}
				predicates.add(
						criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value)
				);
			}

			@Override
			public Predicate toPredicate(Root<LocationType> root, CriteriaQuery<?> query, CriteriaBuilder criteriaBuilder) {
				predicates.clear();
				// The quick search applies only to non-empty text, and an unrecognised
				// sortDataType adds nothing.
				if (searchRequestData.search != null && !searchRequestData.search.isEmpty()) {
					if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
						try {
							// Invalid input such as "3.5" or a value beyond int range is dropped
							// silently here, whereas the advanced integer filter logs it.
							Integer value = Integer.parseInt(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						} catch (Exception e){
							// do nothing
						}
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("long")) {
						try {
							// Same as the integer branch, but over the long range.
							Long value = Long.parseLong(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						} catch (Exception e){
							// do nothing
						}
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("boolean")) {
						// Anything but "true", ignoring case, filters on false.
						addFilterBoolean(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search.equalsIgnoreCase("true") ? true : false);
					}
					
					
				}
				// Each filter may add predicates, and all of them are ANDed with the quick search.
				for (AdvanceFilter filter : searchRequestData.advancedFilters) {
					
					// A dataType other than "string" or "integer" adds nothing.
					if (filter.getDataType().equalsIgnoreCase("string")) {
						if (filter.getDirection().equalsIgnoreCase("from")) {
							addFromFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
						}
						if (filter.getDirection().equalsIgnoreCase("to")) {
							addToFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
						}
					}
					if (filter.getDataType().equalsIgnoreCase("integer")) {
						// Like the quick search, a non-numeric or null value here is skipped
						// instead of failing the query; it is logged.
						Integer value;
						try {
							// The value is parsed once, before either direction is checked, so one
							// parse serves both "from" and "to".
							value = Integer.parseInt(filter.getValue());
						} catch (NumberFormatException e) {
							logger.error("Error while parsing data {}", filter.getValue(), e);
							// Skips only this filter's direction checks; later filters are still
							// processed.
							continue;
						}

						if (filter.getDirection().equalsIgnoreCase("from")) {
							addFromFilterNumber(root, criteriaBuilder, filter.getFieldName(), value);
						}
						if (filter.getDirection().equalsIgnoreCase("to")) {
							addToFilterNumber(root, criteriaBuilder, filter.getFieldName(), value);
						}
					}
				}
				// An empty predicate list yields a true conjunction, so all rows match.
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}
		};
		return returnValue;
	}

}
