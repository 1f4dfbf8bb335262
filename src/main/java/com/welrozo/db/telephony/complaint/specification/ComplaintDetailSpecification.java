/*
 * Builds a JPA Criteria filter over complaint rows from a search request: an optional free-text
 * search on the sort column plus any advanced range filters. generateFilters wraps the request in
 * an anonymous Specification, and its toPredicate appends predicates through private helpers into
 * one list and joins them with AND. advancedFilters must not be null, and sortDataType must not be
 * null when search is non-empty, since both are used without checks.
 */
package com.welrozo.db.telephony.complaint.specification;

import com.welrozo.db.telephony.complaint.entity.ComplaintDetail;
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

public class ComplaintDetailSpecification {
	private final static Logger logger = LogManager.getLogger(ComplaintDetailSpecification.class);

	private ComplaintDetailSpecification() {
	}

	/**
	 * Predicates are collected in a field of the returned instance and cleared at the start of
	 * each toPredicate call, so one instance must not be used by concurrent queries.
	 */
	public static Specification<ComplaintDetail> generateFilters(SearchRequest searchRequestData) {

		Specification<ComplaintDetail> returnValue = new Specification<ComplaintDetail>() {
			final List<Predicate> predicates = new ArrayList<>();

			// Lowercases column and value and adds % on both sides, so the match is a substring
			// match that ignores case: "del" matches "Delayed". An empty field name, or a null or
			// empty value, is skipped.
			private void addFilter(Root<ComplaintDetail> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty())
					predicates
							.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)), "%" + value.toLowerCase() + "%"));
			}

			// The column is cast to a string and matched as a substring, so 5 matches 5, 15 and
			// 250 rather than only 5.
			private void addFilter(Root<ComplaintDetail> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {
				if (!fieldName.isEmpty() && value != null)
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
			}

			private void addFilter(Root<ComplaintDetail> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Long value) {
				if (!fieldName.isEmpty() && value != null)
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
			}

			// Exact equality; only the field name is checked, since the boolean cannot be null.
			private void addFilterBoolean(Root<ComplaintDetail> root, CriteriaBuilder criteriaBuilder, String fieldName,
					boolean value) {
				if (!fieldName.isEmpty())
					predicates.add(criteriaBuilder.equal(root.get(fieldName), value));
			}

			// Lower bound on lowercased text, so comparison is by character order: from "c" admits
			// "Cable" and "dial" but not "alarm", and "10" ranks below "9".
			private void addFromFilterString(Root<ComplaintDetail> root, CriteriaBuilder criteriaBuilder,
					String filedName, String value) {
				if (!filedName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(
							criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(filedName)), value.toLowerCase()));
				}
			}

			// Upper bound using the same lowercased character order; to "c" excludes "cable",
			// because "cable" sorts after "c".
			private void addToFilterString(Root<ComplaintDetail> root, CriteriaBuilder criteriaBuilder,
					String filedName, String value) {
				if (!filedName.isEmpty() && value != null && !value.isEmpty()) {
					predicates
							.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(filedName)), value.toLowerCase()));
				}
			}

			// Inclusive lower bound on a date-time column, taken unchanged from the parsed filter
			// value.
			private void addFromFilterDate(Root<ComplaintDetail> root, CriteriaBuilder criteriaBuilder,
					String fieldName, LocalDateTime value) {
				if (!fieldName.isEmpty() && value != null)
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName), value));
			}

			private void addToFilterDate(Root<ComplaintDetail> root, CriteriaBuilder criteriaBuilder, String fieldName,
					LocalDateTime value) {
				if (!fieldName.isEmpty() && value != null)
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
			}

			@Override
			public Predicate toPredicate(Root<ComplaintDetail> root, CriteriaQuery<?> query,
					CriteriaBuilder criteriaBuilder) {
				predicates.clear();

				if(searchRequestData.search != null && !searchRequestData.search.isEmpty()) {
					// The search text goes to the sortBy column and is typed by sortDataType;
					// names other than string, integer, long or boolean add no search predicate.
					if(searchRequestData.sortDataType.equalsIgnoreCase("string")) {
						this.addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					}else if(searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
						try {
							Integer value = Integer.parseInt(searchRequestData.search);
							this.addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						} catch (Exception e) {}
					}else if(searchRequestData.sortDataType.equalsIgnoreCase("long")) {
						// A search that is not a valid long is ignored without logging, so the
						// query proceeds unfiltered by search.
						try {
							Long value = Long.parseLong(searchRequestData.search);
							this.addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						} catch (Exception e) {}
					}else if(searchRequestData.sortDataType.equalsIgnoreCase("boolean")) {
						// parseBoolean returns true only for "true" in any letter case, so "TRUE"
						// filters for true and "y" filters for false.
						this.addFilterBoolean(root, criteriaBuilder, searchRequestData.sortBy, Boolean.parseBoolean(searchRequestData.search));
					}
				}
				
				// Every advanced filter adds at most one predicate. Only the string and date types
				// and the from and to directions are acted on, so a two-sided range needs two
				// entries for the same field.
				for (AdvanceFilter filter : searchRequestData.advancedFilters) {
					if (filter.getDataType().equalsIgnoreCase("string")) {
						if (filter.getDirection().equalsIgnoreCase("from")) {
							this.addFromFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
						}
						if (filter.getDirection().equalsIgnoreCase("to")) {
							this.addToFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
						}
					}

					if (filter.getDataType().equalsIgnoreCase("date")) {
						if (filter.getDirection().equalsIgnoreCase("from")) {
							try {
								// Parsing expects ISO local date-time form with a T; bad input is
								// logged and only this bound is dropped, the rest of the filters
								// still apply.
								LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue());
								this.addFromFilterDate(root, criteriaBuilder, filter.getFieldName(), localDateTime);
							} catch (DateTimeParseException e) {
								ComplaintDetailSpecification.logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}
						if (filter.getDirection().equalsIgnoreCase("to")) {
							try {
								// The extra minute makes the upper bound reach the end of the
								// named minute: 09:15 becomes 09:16, so a row at 09:15:30 still
								// matches.
								LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue()).plusMinutes(1);
								this.addToFilterDate(root, criteriaBuilder, filter.getFieldName(), localDateTime);
							} catch (DateTimeParseException e) {
								ComplaintDetailSpecification.logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}
					}
				}

				// If nothing was added, and() of zero predicates is true and returns every row.
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}
		};

		return returnValue;
	}
}
