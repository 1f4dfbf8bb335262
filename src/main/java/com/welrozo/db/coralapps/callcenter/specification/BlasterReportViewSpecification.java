/*
 * Turns a SearchRequest into a JPA criteria filter over BlasterReportView rows for Spring Data
 * JPA. generateFilters returns an anonymous Specification whose toPredicate reads the request at
 * query time. It adds at most one quick-search predicate on the sortBy column, typed by
 * sortDataType, and then up to one string-range or date-range predicate for each advanced filter.
 * All collected predicates are joined with AND.
 */
package com.welrozo.db.coralapps.callcenter.specification;

import com.welrozo.db.coralapps.callcenter.entity.view.BlasterReportView;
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

public class BlasterReportViewSpecification {

	private static final Logger logger = LogManager.getLogger(BlasterReportViewSpecification.class);

	private BlasterReportViewSpecification() {

	}

	/**
	 * The request is captured by reference, so changes to its fields before the query runs are
	 * seen by toPredicate.
	 */
	public static Specification<BlasterReportView> generateFilters(final SearchRequest searchRequestData) {
		final Specification<BlasterReportView> returnValue = new Specification<BlasterReportView>() {

			// The predicate list lives on this instance, so every toPredicate call clears it
			// before adding.
			final private List<Predicate> predicates = new ArrayList<>();

			private void addFilter(Root<BlasterReportView> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					// A search of "smith" becomes "%smith%" against the lowered column, so
					// "Goldsmith" matches regardless of case.
					String finalFilter = "%" + value.toLowerCase() + "%";
					predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)), finalFilter));
				}
			}

			private void addFilter(Root<BlasterReportView> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
				if (!fieldName.isEmpty() && value != null) {
					String finalFilter = "%" + value + "%";
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), finalFilter));
				}
			}

			// Works like the int overload, but lets a value beyond int range, such as 3000000000,
			// be searched as a substring of the column's text.
			private void addFilter(Root<BlasterReportView> root, CriteriaBuilder criteriaBuilder, String fieldName, Long value) {
				if (!fieldName.isEmpty() && value != null) {
					String finalFilter = "%" + value + "%";
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), finalFilter));
				}
			}

			private void addFilterBoolean(Root<BlasterReportView> root, CriteriaBuilder criteriaBuilder, String fieldName, boolean value) {
				if (!fieldName.isEmpty()) {
					// Equality on the column typed as Boolean; a primitive argument needs no null
					// check.
					predicates.add(criteriaBuilder.equal(root.<Boolean>get(fieldName), value));
				}
			}

			private void addFromFilterString(Root<BlasterReportView> root, CriteriaBuilder criteriaBuilder, String filedName, String value) {
				if (!filedName.isEmpty() && value != null && !value.isEmpty()) {
					// Both the column and the bound are lowered, so the range ignores case.
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(filedName)), value.toLowerCase()));
				}
			}

			private void addToFilterString(Root<BlasterReportView> root, CriteriaBuilder criteriaBuilder, String filedName, String value) {
				if (!filedName.isEmpty() && value != null && !value.isEmpty()) {
					// Compares whole lowered strings, so a "to" of "p" excludes "pablo", because a
					// longer string sharing the prefix sorts after it.
					predicates.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(filedName)), value.toLowerCase()));
				}
			}

			private void addFromFilterDate(Root<BlasterReportView> root, CriteriaBuilder criteriaBuilder, String fieldName, LocalDateTime value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.<LocalDateTime> get(fieldName), value));
				}
			}

			private void addToFilterDate(Root<BlasterReportView> root, CriteriaBuilder criteriaBuilder, String fieldName, LocalDateTime value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.<LocalDateTime> get(fieldName), value));
				}
			}

			@Override
			public Predicate toPredicate(Root<BlasterReportView> root, CriteriaQuery<?> query, CriteriaBuilder criteriaBuilder) {
				// Without clearing, predicates from an earlier call on another root would leak
				// into this query's AND.
				predicates.clear();

				if (searchRequestData.search != null && !searchRequestData.search.isEmpty()) {

					// sortDataType sets how the search text is parsed and sortBy names the column;
					// any other type adds no quick-search predicate.
					if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
						try {
							Integer value = Integer.parseInt(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						} catch (final Exception ex) {
						}
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("long")) {
						try {
							// A value such as 99999999999999999999 overflows long and throws; the
							// catch skips the quick search instead of failing the query.
							Long value = Long.parseLong(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						} catch (final Exception ex) {
						}
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("boolean")) {
						// Only "true" in any case parses as true, so any other text filters the
						// column on false.
						addFilterBoolean(root, criteriaBuilder, searchRequestData.sortBy, Boolean.parseBoolean(searchRequestData.search));
					}

				}

				// Each filter adds at most one predicate; other data types, or directions other
				// than from or to, are ignored.
				for (final AdvanceFilter filter : searchRequestData.advancedFilters) {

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
								// Needs ISO-8601 date and time joined by T; a date alone fails to
								// parse, and the bound is logged and dropped.
								LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue());
								addFromFilterDate(root, criteriaBuilder, filter.getFieldName(), localDateTime);
							} catch (DateTimeParseException e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}

						}
						if (filter.getDirection().equalsIgnoreCase("to")) {
							try {
								// Adding one minute makes a "to" of 10:30 compare against 10:31,
								// so rows anywhere within 10:30, and at exactly 10:31:00, match.
								LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue()).plusMinutes(1);
								addToFilterDate(root, criteriaBuilder, filter.getFieldName(), localDateTime);
							} catch (DateTimeParseException e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);

							}
						}

					}
				}

				// No predicates means and() with no conjuncts, which is always true, so the whole
				// view is returned.
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}

		};

		return returnValue;
	}

}
