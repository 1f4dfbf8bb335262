/*
 * Turns a search request into a JPA Criteria filter over closed-complaint rows, combining an
 * optional free-text search on the sort column with any number of range filters. generateFilters
 * returns an anonymous Specification, and its toPredicate reads the request, calls the private add
 * helpers to append to the shared predicate list, then ANDs everything together. The request must
 * have a non-null advancedFilters list, and a non-null sortDataType whenever search is non-empty,
 * because both are dereferenced without checks.
 */
package com.welrozo.db.telephony.complaint.specification;

import com.welrozo.db.telephony.complaint.entity.view.ComplaintDetailClosed;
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

public class ComplaintDetailClosedSpecification {
	private final static Logger logger = LogManager.getLogger(ComplaintDetailClosedSpecification.class);

	private ComplaintDetailClosedSpecification() {
	}

	/**
	 * The returned Specification keeps its predicate list as a field and clears it at the start
	 * of each toPredicate call, so predicates do not accumulate across calls.
	 */
	public static Specification<ComplaintDetailClosed> generateFilters(SearchRequest searchRequestData) {

		Specification<ComplaintDetailClosed> returnValue = new Specification<ComplaintDetailClosed>() {
			final List<Predicate> predicates = new ArrayList<>();

			// Matches a substring without regard to case: the column and the value are both
			// lowercased and the value is wrapped in % wildcards, so "ram" matches "Abram". An
			// empty field name, or a null or empty value, adds nothing.
			private void addFilter(Root<ComplaintDetailClosed> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty())
					predicates
							.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)), "%" + value.toLowerCase() + "%"));
			}

			// The column is cast to text and matched as a substring, not tested for equality, so a
			// value of 12 matches 12, 112 and 1205.
			private void addFilter(Root<ComplaintDetailClosed> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {
				if (!fieldName.isEmpty() && value != null)
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
			}

			// Uses the same substring rule as the Integer overload, for numbers too large for int.
			private void addFilter(Root<ComplaintDetailClosed> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Long value) {
				if (!fieldName.isEmpty() && value != null)
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
			}

			// Tests exact equality; the primitive value needs no null check.
			private void addFilterBoolean(Root<ComplaintDetailClosed> root, CriteriaBuilder criteriaBuilder,
					String fieldName, boolean value) {
				if (!fieldName.isEmpty())
					predicates.add(criteriaBuilder.equal(root.get(fieldName), value));
			}

			// This lower bound is compared as lowercase text, so the order is lexicographic: with
			// "b", "apple" fails while "banana" and "Cherry" pass, and "10" sorts below "9".
			private void addFromFilterString(Root<ComplaintDetailClosed> root, CriteriaBuilder criteriaBuilder,
					String filedName, String value) {
				if (!filedName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(
							criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(filedName)), value.toLowerCase()));
				}
			}

			private void addToFilterString(Root<ComplaintDetailClosed> root, CriteriaBuilder criteriaBuilder,
					String filedName, String value) {
				if (!filedName.isEmpty() && value != null && !value.isEmpty()) {
					predicates
							.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(filedName)), value.toLowerCase()));
				}
			}

			// Inclusive lower bound on a date-time column, compared directly with no lowercasing.
			private void addFromFilterDate(Root<ComplaintDetailClosed> root, CriteriaBuilder criteriaBuilder,
					String fieldName, LocalDateTime value) {
				if (!fieldName.isEmpty() && value != null)
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName), value));
			}

			private void addToFilterDate(Root<ComplaintDetailClosed> root, CriteriaBuilder criteriaBuilder,
					String fieldName, LocalDateTime value) {
				if (!fieldName.isEmpty() && value != null)
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
			}

			@Override
			public Predicate toPredicate(Root<ComplaintDetailClosed> root, CriteriaQuery<?> query,
					CriteriaBuilder criteriaBuilder) {
				predicates.clear();

				if(searchRequestData.search != null && !searchRequestData.search.isEmpty()) {
					// The search text is applied to the sortBy column, read as the type named by
					// sortDataType; any other type name adds no search predicate.
					if(searchRequestData.sortDataType.equalsIgnoreCase("string")) {
						this.addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					}else if(searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
						// Text that does not parse, such as "12a" or a number beyond int range, is
						// dropped silently, and the query runs without a search predicate.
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
						// parseBoolean gives true only for "true" in any case, so any other text,
						// such as "yes", filters for false.
						this.addFilterBoolean(root, criteriaBuilder, searchRequestData.sortBy, Boolean.parseBoolean(searchRequestData.search));
					}
				}
				
				// Each filter adds at most one predicate. Data types other than string or date,
				// and directions other than from or to, are ignored, so a full range needs two
				// entries naming the same field.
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
								// Expects ISO local date-time text with a T between date and time;
								// a value that fails to parse is logged and that bound is skipped
								// rather than failing the query.
								LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue());
								this.addFromFilterDate(root, criteriaBuilder, filter.getFieldName(), localDateTime);
							} catch (DateTimeParseException e) {
								ComplaintDetailClosedSpecification.logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}
						if (filter.getDirection().equalsIgnoreCase("to")) {
							try {
								// One minute is added so a minute-precision upper bound covers
								// that whole minute: 10:30 becomes 10:31, so a row at 10:30:45
								// still passes the <= test.
								LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue()).plusMinutes(1);
								this.addToFilterDate(root, criteriaBuilder, filter.getFieldName(), localDateTime);
							} catch (DateTimeParseException e) {
								ComplaintDetailClosedSpecification.logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}
					}
				}

				// With no predicates, and() builds a conjunction of zero terms, which is true, so
				// every row matches.
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}
		};

		return returnValue;
	}
}
