/*
 * Builds a JPA Criteria filter over engineer complaint rows from a search request, optionally
 * restricted to one agent. generateFilters captures the request and agentId in an anonymous
 * Specification, and its toPredicate adds the agent restriction first, then an optional search on
 * the sort column, then each advanced range filter, before ANDing the whole list. advancedFilters
 * must be non-null, and sortDataType must be non-null whenever search has text, since neither is
 * null-checked.
 */
package com.welrozo.db.telephony.complaint.specification;

import com.welrozo.db.telephony.complaint.entity.view.ComplaintDetailEngineer;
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
import org.springframework.util.StringUtils;

public class ComplaintDetailEngineerSpecification {
	private final static Logger logger = LogManager.getLogger(ComplaintDetailEngineerSpecification.class);

	private ComplaintDetailEngineerSpecification() {
	}

	/**
	 * The predicate list is a field of the returned instance and is cleared at the start of each
	 * toPredicate call, so repeated calls on it add no duplicate predicates.
	 */
	public static Specification<ComplaintDetailEngineer> generateFilters(SearchRequest searchRequestData, String agentId) {

		Specification<ComplaintDetailEngineer> returnValue = new Specification<ComplaintDetailEngineer>() {
			final List<Predicate> predicates = new ArrayList<>();

			// Lowercases both sides and surrounds the value with % wildcards, giving a substring
			// match that ignores case; "SIM" matches "no sim card". Nothing is added for an empty
			// field name or a null or empty value.
			private void addFilter(Root<ComplaintDetailEngineer> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty())
					predicates
							.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)), "%" + value.toLowerCase() + "%"));
			}

			// Numbers are compared as text through a cast, so this is a substring test: 7 matches
			// 7, 17 and 705.
			private void addFilter(Root<ComplaintDetailEngineer> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {
				if (!fieldName.isEmpty() && value != null)
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
			}

			// Same text-substring rule as the Integer overload, used when the search is typed as
			// long.
			private void addFilter(Root<ComplaintDetailEngineer> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Long value) {
				if (!fieldName.isEmpty() && value != null)
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
			}

			// Equality on the column; the value is primitive, so only the field name is checked.
			private void addFilterBoolean(Root<ComplaintDetailEngineer> root, CriteriaBuilder criteriaBuilder,
					String fieldName, boolean value) {
				if (!fieldName.isEmpty())
					predicates.add(criteriaBuilder.equal(root.get(fieldName), value));
			}

			// Lexicographic lower bound on lowercased text: from "m" keeps "mango" and "Zeta" but
			// drops "apple", and numeric-looking text orders by character, so "100" is below "20".
			private void addFromFilterString(Root<ComplaintDetailEngineer> root, CriteriaBuilder criteriaBuilder,
					String fieldName, String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
				}
			}

			// Lexicographic upper bound with the same lowercasing as the from bound; "zeta" is
			// above "z", so to "z" excludes it.
			private void addToFilterString(Root<ComplaintDetailEngineer> root, CriteriaBuilder criteriaBuilder,
					String fieldName, String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
				}
			}

			private void addFromFilterDate(Root<ComplaintDetailEngineer> root, CriteriaBuilder criteriaBuilder,
					String fieldName, LocalDateTime value) {
				if (!fieldName.isEmpty() && value != null)
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName), value));
			}

			// Inclusive upper bound on a date-time column; the caller has already shifted the
			// value forward by one minute.
			private void addToFilterDate(Root<ComplaintDetailEngineer> root, CriteriaBuilder criteriaBuilder,
					String fieldName, LocalDateTime value) {
				if (!fieldName.isEmpty() && value != null)
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
			}

			@Override
			public Predicate toPredicate(Root<ComplaintDetailEngineer> root, CriteriaQuery<?> query,
					CriteriaBuilder criteriaBuilder) {
				predicates.clear();

				// hasText skips null, empty and whitespace-only ids, so a blank agentId returns
				// rows for all agents; otherwise every query is limited to that agent regardless
				// of the other filters.
				if(StringUtils.hasText(agentId)) predicates.add(criteriaBuilder.equal(root.get("agentId"), agentId));
				
				if(searchRequestData.search != null && !searchRequestData.search.isEmpty()) {
					// The search applies to whatever column sortBy names, interpreted by
					// sortDataType; an unrecognised type contributes no search predicate.
					if(searchRequestData.sortDataType.equalsIgnoreCase("string")) {
						this.addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					}else if(searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
						// A non-numeric or out-of-range search string, such as "abc" or
						// "99999999999", is swallowed here, and no search predicate is added for
						// it.
						try {
							Integer value = Integer.parseInt(searchRequestData.search);
							this.addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						} catch (Exception e) {}
					}else if(searchRequestData.sortDataType.equalsIgnoreCase("long")) {
						try {
							Long value = Long.parseLong(searchRequestData.search);
							this.addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						} catch (Exception e) {}
					}else if(searchRequestData.sortDataType.equalsIgnoreCase("boolean")) {
						// Only "true", in any case, parses to true; every other string, "1"
						// included, becomes a filter for false.
						this.addFilterBoolean(root, criteriaBuilder, searchRequestData.sortBy, Boolean.parseBoolean(searchRequestData.search));
					}
				}
				
				// Each entry yields at most one predicate; a range on one field arrives as two
				// entries, one from and one to, and unknown types or directions fall through
				// untouched.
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
								// The value must be ISO local date-time text with a T separator;
								// on a parse failure the error is logged and this bound is left
								// out instead of aborting the query.
								LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue());
								this.addFromFilterDate(root, criteriaBuilder, filter.getFieldName(), localDateTime);
							} catch (DateTimeParseException e) {
								ComplaintDetailEngineerSpecification.logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}
						if (filter.getDirection().equalsIgnoreCase("to")) {
							try {
								// Adding one minute widens the inclusive bound to the end of the
								// given minute: 18:00 becomes 18:01, so a row stamped 18:00:59 is
								// kept.
								LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue()).plusMinutes(1);
								this.addToFilterDate(root, criteriaBuilder, filter.getFieldName(), localDateTime);
							} catch (DateTimeParseException e) {
								ComplaintDetailEngineerSpecification.logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}
					}
				}

				// An empty list still works, because and() of zero predicates is true and matches
				// every row.
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}
		};

		return returnValue;
	}
}
