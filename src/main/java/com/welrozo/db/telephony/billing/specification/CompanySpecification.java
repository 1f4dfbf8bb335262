/*
 * Turns a SearchRequest into a JPA Criteria filter over Company rows. generateFilters returns an
 * anonymous Specification. Each toPredicate call empties its shared predicate list and lets the
 * add helpers append at most one predicate for the quick search, a substring match on the sortBy
 * column. It then adds one predicate per usable advanced filter, an inclusive from or to bound on
 * a string, integer or date column, and ANDs them all. Input that fails to parse is logged and
 * left out, so the query still runs with fewer conditions.
 */
package com.welrozo.db.telephony.billing.specification;

import com.welrozo.db.telephony.billing.entity.Company;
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

public class CompanySpecification {

	private static final Logger logger = LogManager.getLogger(CompanySpecification.class);

	private CompanySpecification() {

	}

	/**
	 * The request is captured by reference and read on each toPredicate call, so changes made to
	 * it afterwards affect later queries.
	 */
	public static Specification<Company> generateFilters(SearchRequest searchRequestData) {
		Specification<Company> returnValue = new Specification<Company>() {

			// Predicates are collected in this field and cleared at the start of each
			// toPredicate call, so one returned Specification can be applied to several queries.
			final List<Predicate> predicates = new ArrayList<>();

			// Case-insensitive substring match: a search of "Ab" adds lower(column) LIKE '%ab%'.
			// An empty field name, or a null or empty value, adds nothing.
			private void addFilter(Root<Company> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(criteriaBuilder.like(
							criteriaBuilder
									.lower(root.<String>get(fieldName)), "%" + value.toLowerCase() + "%"
					));
				}
			}

			// The column is cast to text and matched as a substring, so a search of 12 keeps
			// values 12, 112 and 1205 alike.
			private void addFilter(Root<Company> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.like(
							root.<String>get(fieldName).as(String.class), "%" + value + "%"
					));
				}
			}

			// Inclusive lower bound: a value of 5 keeps rows whose column is 5 or more.
			private void addFromFilterNumber(Root<Company> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.<Integer>get(fieldName).as(Integer.class), value));
				}
			}

			private void addToFilterNumber(Root<Company> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.<Integer>get(fieldName).as(Integer.class), value));
				}
			}

			private void addFromFilterString(Root<Company> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					// Both the column and the bound are lowercased, so the comparison ignores case.
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(
							criteriaBuilder.lower(root.<String>get(fieldName)), value.toLowerCase()));
				}
			}

			private void addToFilterString(Root<Company> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(
							criteriaBuilder.lower(root.<String>get(fieldName)), value.toLowerCase()));
				}
			}

			private void addFromFilterDate(Root<Company> root, CriteriaBuilder criteriaBuilder, String fieldName, LocalDateTime value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.<LocalDateTime>get(fieldName), value));
				}
			}

			private void addToFilterDate(Root<Company> root, CriteriaBuilder criteriaBuilder, String fieldName, LocalDateTime value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.<LocalDateTime>get(fieldName), value));
				}
			}

			@Override
			public Predicate toPredicate(Root<Company> root, CriteriaQuery<?> query, CriteriaBuilder criteriaBuilder) {
				// Without this, predicates made for an earlier query, against another Root, would
				// stay in the list and be ANDed into this one.
				predicates.clear();

				if (searchRequestData.search != null && !searchRequestData.search.isEmpty()) {
					// sortDataType picks how the search text is used; a type other than string,
					// integer or datetime adds no search predicate.
					if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {

						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
						// Text such as "12a", or a number beyond int range such as "3000000000",
						// fails to parse; catching Exception also logs any other failure here the
						// same way, and the search is dropped.
						try {
							Integer value = Integer.parseInt(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						} catch (Exception E) {
							logger.error("Error while parsing integer", E);
						}
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("datetime")) {
						// Date-time search reuses the text helper, so it is a lowercase substring
						// match on the column.
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					}
				}

				// A non-numeric value for an integer filter is logged and adds no bound.
				for (AdvanceFilter filter : searchRequestData.advancedFilters) {
					// Types and directions compare case-insensitively; a filter whose direction is
					// neither from nor to adds nothing.
					if (filter.getDataType().equalsIgnoreCase("string")) {
						if (filter.getDirection().equalsIgnoreCase("from")) {
							addFromFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
						}
						if (filter.getDirection().equalsIgnoreCase("to")) {
							addToFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
						}
					}
					if (filter.getDataType().equalsIgnoreCase("integer")) {
						try {
							if (filter.getDirection().equalsIgnoreCase("from")) {
								addFromFilterNumber(root, criteriaBuilder, filter.getFieldName(), Integer.parseInt(filter.getValue()));
							}
							if (filter.getDirection().equalsIgnoreCase("to")) {
								addToFilterNumber(root, criteriaBuilder, filter.getFieldName(), Integer.parseInt(filter.getValue()));
							}
						} catch (NumberFormatException e) {
							logger.error("Error while parsing integer {}", filter.getValue(), e);
						}
					}
					if (filter.getDataType().equalsIgnoreCase("date")) {
						if (filter.getDirection().equalsIgnoreCase("from")) {
							try {
								// LocalDateTime.parse expects ISO text with both date and time; a
								// date alone throws and the bound is skipped.
								LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue());
								addFromFilterDate(root, criteriaBuilder, filter.getFieldName(), localDateTime);
							} catch (DateTimeParseException e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}
						if (filter.getDirection().equalsIgnoreCase("to")) {
							try {
								// one extra minute so the upper bound covers the whole given minute
								LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue()).plusMinutes(1);
								// For a value ending T10:30 the bound becomes T10:31, and since
								// the test is less-or-equal a row stamped exactly 10:31:00 also
								// passes; 23:59 rolls into the next day.
								addToFilterDate(root, criteriaBuilder, filter.getFieldName(), localDateTime);
							} catch (DateTimeParseException e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}
					}
				}

				// With no predicates, and() of nothing is true, so every row matches.
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}
		};

		return returnValue;
	}
}
