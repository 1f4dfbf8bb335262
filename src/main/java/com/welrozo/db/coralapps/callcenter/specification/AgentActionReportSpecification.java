/*
 * Turns a SearchRequest into a JPA criteria filter over AgentActionReport rows for Spring Data
 * JPA. generateFilters wraps the request in an anonymous Specification, and the request is read
 * only when toPredicate runs. There it adds at most one quick-search predicate on the sortBy
 * column, chosen by sortDataType. It then adds up to one predicate for each advanced filter to a
 * list held by the instance, and joins the whole list with AND.
 */
package com.welrozo.db.coralapps.callcenter.specification;

import com.welrozo.db.coralapps.callcenter.entity.view.AgentActionReport;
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

public class AgentActionReportSpecification {

	private static final Logger logger = LogManager.getLogger(AgentActionReportSpecification.class);

	private AgentActionReportSpecification() {

	}

	/**
	 * The request is captured by reference, not copied, so its fields are read each time
	 * toPredicate runs rather than when this method is called.
	 */
	public static Specification<AgentActionReport> generateFilters(final SearchRequest searchRequestData) {

		// The predicate list is a field of this instance; toPredicate clears it first so each call
		// builds its own AND from the given root.
		final Specification<AgentActionReport> returnValue = new Specification<AgentActionReport>() {

			final private List<Predicate> predicates = new ArrayList<>();

			// Case-insensitive contains match: a search of "Ann" becomes "%ann%" against the
			// lowered column, so "JOANNA" matches. A blank field name or value adds nothing.
			private void addFilter(Root<AgentActionReport> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					String finalFilter = "%" + value.toLowerCase() + "%";
					predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)), finalFilter));
				}
			}

			// The numeric column is cast to text and matched as a substring, so a search of 12
			// matches 12, 112 and 1203, not only equal values.
			private void addFilter(Root<AgentActionReport> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
				if (!fieldName.isEmpty() && value != null) {
					String finalFilter = "%" + value + "%";
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), finalFilter));
				}
			}

			private void addFilter(Root<AgentActionReport> root, CriteriaBuilder criteriaBuilder, String fieldName, Long value) {
				if (!fieldName.isEmpty() && value != null) {
					String finalFilter = "%" + value + "%";
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), finalFilter));
				}
			}

			private void addFilterBoolean(Root<AgentActionReport> root, CriteriaBuilder criteriaBuilder, String fieldName, boolean value) {
				if (!fieldName.isEmpty()) {
					predicates.add(criteriaBuilder.equal(root.get(fieldName), value));
				}
			}

			private void addFromFilterString(Root<AgentActionReport> root, CriteriaBuilder criteriaBuilder, String filedName, String value) {
				if (!filedName.isEmpty() && value != null && !value.isEmpty()) {
					// Both the column and the bound are lowered, so the range is case-insensitive.
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(filedName)), value.toLowerCase()));
				}
			}

			private void addToFilterString(Root<AgentActionReport> root, CriteriaBuilder criteriaBuilder, String filedName, String value) {
				if (!filedName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(filedName)), value.toLowerCase()));
				}
			}

			private void addFromFilterDate(Root<AgentActionReport> root, CriteriaBuilder criteriaBuilder, String fieldName, LocalDateTime value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.<LocalDateTime> get(fieldName), value));
				}
			}

			private void addToFilterDate(Root<AgentActionReport> root, CriteriaBuilder criteriaBuilder, String fieldName, LocalDateTime value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.<LocalDateTime> get(fieldName), value));
				}
			}

			@Override
			public Predicate toPredicate(Root<AgentActionReport> root, CriteriaQuery<?> query, CriteriaBuilder criteriaBuilder) {

				// Without this, predicates built in an earlier call, against another root, would
				// be carried into this query's AND.
				predicates.clear();

				if (searchRequestData.search != null && !searchRequestData.search.isEmpty()) {

					// sortDataType sets how the search text is read and sortBy names the column;
					// any type other than these four adds no quick-search predicate.
					if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
						try {
							// Text such as "12a", or a number beyond int range, throws here; the
							// catch drops it, so an unparsable search adds no predicate instead of
							// failing the query.
							Integer value = Integer.parseInt(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						} catch (final Exception ex) {
						}
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("long")) {
						try {
							Long value = Long.parseLong(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						} catch (final Exception ex) {
						}
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("boolean")) {
						// Boolean.parseBoolean gives true only for "true" in any case, so a search
						// such as "yes" filters on false.
						addFilterBoolean(root, criteriaBuilder, searchRequestData.sortBy, Boolean.parseBoolean(searchRequestData.search));
					}

				}

				// Each advanced filter adds at most one predicate; a data type other than string
				// or date, or a direction other than from or to, is ignored.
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
								// LocalDateTime.parse expects ISO-8601 date and time joined by T;
								// a value without a time part fails, so the bound is logged and
								// skipped.
								LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue());
								addFromFilterDate(root, criteriaBuilder, filter.getFieldName(), localDateTime);
							} catch (DateTimeParseException e) {

								logger.error("Error while parsing date {}", filter.getValue(), e);
							}

						}
						if (filter.getDirection().equalsIgnoreCase("to")) {
							try {
								// The upper bound moves one minute on: a "to" of 10:30 becomes
								// 10:31, so a row at 10:30:45 still matches, and with the
								// inclusive compare a row at exactly 10:31:00 matches too.
								LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue()).plusMinutes(1);
								addToFilterDate(root, criteriaBuilder, filter.getFieldName(), localDateTime);
							} catch (DateTimeParseException e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}

					}
				}

				// With an empty list, and() gets no conjuncts and yields an always-true predicate,
				// so every row is returned.
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}

		};

		return returnValue;
	}

}
