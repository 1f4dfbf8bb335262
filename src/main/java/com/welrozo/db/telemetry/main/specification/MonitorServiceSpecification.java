/*
 * Builds a Spring Data JPA Specification over MonitorService rows from a SearchRequest: an
 * optional quick search on the sort column plus range filters on string and date fields.
 * generateFilters returns an anonymous Specification. Its toPredicate empties the instance's
 * predicate list, lets the quick search and then each advanced filter append conditions through
 * the add helpers, and ANDs them together. The helpers skip a blank field name or a missing value,
 * so input they cannot use adds no condition.
 */
package com.welrozo.db.telemetry.main.specification;

import com.welrozo.db.telemetry.main.entity.MonitorService;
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

public class MonitorServiceSpecification {

	private static final Logger logger = LogManager.getLogger(MonitorServiceSpecification.class);

	private MonitorServiceSpecification() {

	}

	/**
	 * The returned object keeps searchRequestData and reads its fields each time toPredicate runs,
	 * not when the Specification is created.
	 */
	public static Specification<MonitorService> generateFilters(SearchRequest searchRequestData) {

		Specification<MonitorService> returnValue = new Specification<MonitorService>() {

			// Held on the instance and cleared at the start of each toPredicate call, so
			// predicates are built afresh for every root and query.
			final List<Predicate> predicates = new ArrayList<>();

			private void addFilter(Root<MonitorService> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {

				// Matches a substring without regard to case: the column and the value are both
				// lowered and the value is wrapped in %, so "err" matches "Server Error".
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)),
							"%" + value.toLowerCase() + "%"));
				}

			}

			// The number is matched as text against the column cast to String, so a search for 42
			// also matches 142 or 4200.
			private void addFilter(Root<MonitorService> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {

				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
				}

			}

			private void addFilter(Root<MonitorService> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Long value) {

				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
				}

			}

			private void addFilterBoolean(Root<MonitorService> root, CriteriaBuilder criteriaBuilder, String fieldName,
					boolean value) {

				// A primitive boolean cannot be missing, so an equality test is added whenever a
				// field name is given.
				if (!fieldName.isEmpty()) {
					predicates.add(criteriaBuilder.equal(root.get(fieldName), value));
				}

			}

			private void addFromFilterString(Root<MonitorService> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {

				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					// Both the column and the bound are lowered, so the range ignores case.
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
				}

			}

			private void addToFilterString(Root<MonitorService> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {

				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
				}

			}

			// Lower bound, inclusive, on the column read as Long; the date filter passes epoch
			// milliseconds here.
			private void addFromFilterNumber(Root<MonitorService> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Long value) {

				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Long.class), value));
				}

			}

			private void addToFilterNumber(Root<MonitorService> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Long value) {

				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
				}

			}

			@Override
			public Predicate toPredicate(Root<MonitorService> root, CriteriaQuery<?> query,
					CriteriaBuilder criteriaBuilder) {

				predicates.clear();

				// The quick search uses the column named by sortBy and reads the text according to
				// sortDataType; a type name other than string, integer, long or boolean adds
				// nothing.
				if (searchRequestData.search != null && !searchRequestData.search.isEmpty()) {

					if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
						// Text that is not a valid int ends in the catch and adds no predicate,
						// while the advanced filters still apply.
						try {
							Integer value = Integer.parseInt(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						} catch (Exception e) {

						}
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("long")) {
						try {
							Long value = Long.parseLong(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						} catch (Exception e) {

						}
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("boolean")) {
						// Boolean.parseBoolean gives true only for "true" in any case, so every
						// other search text filters for false.
						addFilterBoolean(root, criteriaBuilder, searchRequestData.sortBy,
								Boolean.parseBoolean(searchRequestData.search));
					}
				}

				// Each advanced filter adds at most one bound, because "from" and "to" are
				// separate tests; an unknown type or direction adds nothing.
				for (AdvanceFilter filter : searchRequestData.advancedFilters) {

					if (filter.getDataType().equalsIgnoreCase("string")) {
						if (filter.getDirection().equalsIgnoreCase("from")) {
							addFromFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
						}
						if (filter.getDirection().equalsIgnoreCase("to")) {
							addToFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
						}
					}

					if (filter.getDataType().equalsIgnoreCase("date")) {

						if (filter.getDirection().equalsIgnoreCase("from")) {

							try {
								// The day is parsed as local midnight in the JVM default zone, and
								// getTime gives epoch milliseconds for the comparison.
								Date date = new SimpleDateFormat("yyyy-MM-dd").parse(filter.getValue());

								addFromFilterNumber(root, criteriaBuilder, filter.getFieldName(), date.getTime());
							} catch (ParseException e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}

						if (filter.getDirection().equalsIgnoreCase("to")) {

							try {
								Date date = new SimpleDateFormat("yyyy-MM-dd").parse(filter.getValue());

								// Adding 24 * 3600000 = 86,400,000 ms moves the inclusive bound to
								// the next midnight, so rows from any time on the chosen day pass.
								addToFilterNumber(root, criteriaBuilder, filter.getFieldName(), date.getTime() + 24 * 3600000l);
							} catch (ParseException e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}
					}

				}

				// All collected predicates are ANDed; with none, the conjunction is true and every
				// row matches.
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}

		};

		return returnValue;
	}

}
