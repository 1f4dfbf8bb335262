/*
 * Builds the Specification that filters SCADAAsset rows from a SearchRequest. generateFilters
 * captures the request. Each toPredicate call clears the instance's predicate list, lets the
 * private helpers append at most one predicate per criterion, and ANDs them together. The quick
 * search on the sortBy column matches text or numbers as substrings and booleans by equality.
 * Advanced filters give inclusive "from"/"to" bounds on lowered text, integer or long columns. The
 * parse helpers turn bad numeric text into null, which the add helpers treat as "no filter", so
 * bad input narrows nothing instead of failing the query.
 */
package com.welrozo.db.telemetry.coralnms.specification;

import com.welrozo.db.telemetry.coralnms.entity.SCADAAsset;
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
 * Static-only holder; the private constructor prevents instances.
 */
public class SCADAAssetSpecification {

	private static final Logger logger = LogManager.getLogger(SCADAAssetSpecification.class);

	private SCADAAssetSpecification() {
	}

	/**
	 * Returns a new Specification per call; the request's fields are read each time toPredicate
	 * runs.
	 */
	public static Specification<SCADAAsset> generateFilters(SearchRequest searchRequestData) {
		
		Specification<SCADAAsset> returnValue = new Specification<SCADAAsset>() {
			
			// Predicates are held per Specification instance and cleared at the start of each
			// toPredicate call.
			final List<Predicate> predicates = new ArrayList<>();

			// Case-insensitive substring match: "pump" on field name becomes lower(name) LIKE
			// '%pump%', matching "Pump-01" and "SubPump".
			private void addFilter(Root<SCADAAsset> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
				if (fieldName.isEmpty() || value == null || value.isEmpty()) {
					// Nothing to filter on; skip this filter
					return;
				}
				predicates.add(
						criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)), "%" + value.toLowerCase() + "%")
				);
			}

			// Casts the column to text, so searching 4 matches 4, 14 and 40 rather than only equal
			// values.
			private void addFilter(Root<SCADAAsset> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
				if (fieldName.isEmpty() || value == null) {
					// Nothing to filter on; skip this filter
					return;
				}
				predicates.add(
						criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%")
				);
			}

			// Long counterpart of the Integer substring match, picked by the static type of the
			// value parsed in toPredicate.
			private void addFilter(Root<SCADAAsset> root, CriteriaBuilder criteriaBuilder, String fieldName, Long value) {
				if (fieldName.isEmpty() || value == null) {
					// Nothing to filter on; skip this filter
					return;
				}
				predicates.add(
						criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%")
				);
			}

			// Equality on the column; only an empty field name skips it.
			private void addFilterBoolean(Root<SCADAAsset> root, CriteriaBuilder criteriaBuilder, String fieldName, boolean value) {
				if (fieldName.isEmpty()) {
					// No field to filter on; skip this filter
					return;
				}
				predicates.add(
						criteriaBuilder.equal(root.get(fieldName), value)
				);
			}

			// Inclusive lower text bound, e.g. "m" keeps "Meter" but drops "flow".
			private void addFromFilterString(Root<SCADAAsset> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
				if (fieldName.isEmpty() || value == null || value.isEmpty()) {
					// Nothing to filter on; skip this filter
					return;
				}
				// The bound is lowered like the column, so upper-case bounds compare the same as
				// their lower-case form.
				predicates.add(
						criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase())
				);
			}

			// Inclusive upper text bound; together with a "from" on the same field it keeps the
			// lowered values that fall between both bounds.
			private void addToFilterString(Root<SCADAAsset> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
				if (fieldName.isEmpty() || value == null || value.isEmpty()) {
					// Nothing to filter on; skip this filter
					return;
				}
				predicates.add(
						criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase())
				);
			}

			// Inclusive lower bound with the column read as Long.
			private void addFromFilterLong(Root<SCADAAsset> root, CriteriaBuilder criteriaBuilder, String fieldName, Long value) {
				if (fieldName.isEmpty() || value == null) {
					// Nothing to filter on; skip this filter
					return;
				}
				predicates.add(
						criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Long.class), value)
				);
			}

			// Inclusive upper bound without a cast; with addFromFilterLong, from 10 to 20 keeps 10
			// through 20.
			private void addToFilterLong(Root<SCADAAsset> root, CriteriaBuilder criteriaBuilder, String fieldName, Long value) {
				if (fieldName.isEmpty() || value == null) {
					// Nothing to filter on; skip this filter
					return;
				}
				predicates.add(
						criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value)
				);
			}

			// Inclusive lower bound with the column read as Integer.
			private void addFromFilterInteger(Root<SCADAAsset> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
				if (fieldName.isEmpty() || value == null) {
					// Nothing to filter on; skip this filter
					return;
				}
				predicates.add(
						criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Integer.class), value)
				);
			}

			// Inclusive upper bound; from 3 to 5 keeps 3, 4 and 5.
			private void addToFilterInteger(Root<SCADAAsset> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
				if (fieldName.isEmpty() || value == null) {
					// Nothing to filter on; skip this filter
					return;
				}
				predicates.add(
						criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value)
				);
			}

			// Returns the signed decimal value or null: "42" gives 42, "4.2" gives null, and
			// "2147483648" gives null because it exceeds the int range.
			private Integer parseIntegerOrNull(String value) {
				try {
					return Integer.valueOf(value);
				} catch (NumberFormatException e) {
					return null;
				}
			}

			// Long counterpart: "2147483648" parses here, so columns that need values beyond int
			// range should use the "long" data type.
			private Long parseLongOrNull(String value) {
				try {
					return Long.valueOf(value);
				} catch (NumberFormatException e) {
					return null;
				}
			}

			@Override
			public Predicate toPredicate(Root<SCADAAsset> root, CriteriaQuery<?> query, CriteriaBuilder criteriaBuilder) {
				predicates.clear();
				// The quick search runs only for non-empty text, and an unmatched sortDataType
				// adds nothing.
				if (searchRequestData.search != null && !searchRequestData.search.isEmpty()) {
					if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
						try {
							// Text that is not a valid int throws and is ignored, leaving the
							// query without a quick-search predicate.
							Integer value = Integer.parseInt(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						} catch (Exception e){
							// do nothing
						}
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("long")) {
						try {
							// Same as the integer branch, over the long range.
							Long value = Long.parseLong(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						} catch (Exception e){
							// do nothing
						}
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("boolean")) {
						// Any text other than "true", ignoring case, filters on false.
						addFilterBoolean(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search.equalsIgnoreCase("true") ? true : false);
					}
					
					
				}
				// Every filter is handled independently, and all resulting predicates are ANDed.
				for (AdvanceFilter filter : searchRequestData.advancedFilters) {
					
					// A direction other than "from" or "to" adds nothing, and so does a dataType
					// outside "string", "integer" and "long".
					if (filter.getDataType().equalsIgnoreCase("string")) {
						if (filter.getDirection().equalsIgnoreCase("from")) {
							addFromFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
						}
						if (filter.getDirection().equalsIgnoreCase("to")) {
							addToFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
						}
					}
					if (filter.getDataType().equalsIgnoreCase("integer")) {

						if (filter.getDirection().equalsIgnoreCase("from")) {
							// A non-numeric, null or out-of-range value parses to null, so the
							// filter is skipped.
							addFromFilterInteger(root, criteriaBuilder, filter.getFieldName(), parseIntegerOrNull(filter.getValue()));
						}
						if (filter.getDirection().equalsIgnoreCase("to")) {
							addToFilterInteger(root, criteriaBuilder, filter.getFieldName(), parseIntegerOrNull(filter.getValue()));
						}
					}
					if(filter.getDataType().equalsIgnoreCase("long")) {
						if (filter.getDirection().equalsIgnoreCase("from")) {
							// Same as the integer case: bad text is skipped.
							addFromFilterLong(root, criteriaBuilder, filter.getFieldName(), parseLongOrNull(filter.getValue()));
						}
						if (filter.getDirection().equalsIgnoreCase("to")) {
							addToFilterLong(root, criteriaBuilder, filter.getFieldName(), parseLongOrNull(filter.getValue()));
						}
					}
				}
				// An empty list yields a true conjunction, so every SCADAAsset row matches.
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}
		};
		return returnValue;
	}

}
