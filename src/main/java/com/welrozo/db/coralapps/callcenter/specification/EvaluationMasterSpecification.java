/*
 * Builds a Spring Data JPA Specification that turns a SearchRequest into one AND-ed criteria
 * predicate over EvaluationMaster. generateFilters returns an anonymous Specification. Its
 * toPredicate clears a shared predicate list, adds at most one quick-search predicate on the
 * sortBy column according to sortDataType, then adds inclusive bounds for each string or date
 * advanced filter, and ANDs the result. The private add helpers skip an empty field name or a
 * missing value and append to that list, so they only make sense inside toPredicate, after the
 * clear.
 */
package com.welrozo.db.coralapps.callcenter.specification;

import com.welrozo.db.coralapps.callcenter.entity.EvaluationMaster;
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

public class EvaluationMasterSpecification {

	/**
	 * Used only to report advanced date filters whose value LocalDateTime.parse rejects.
	 */
	private static final Logger logger = LogManager.getLogger(EvaluationMasterSpecification.class);

	/**
	 * Translates from dto filters to jpa specification
	 * 
	 * @param searchRequestData
	 * @return
	 */
	public static Specification<EvaluationMaster> generateFilters(SearchRequest searchRequestData) {

		// toPredicate reads the captured searchRequestData each time it runs, so the request's
		// values are taken when the query is built, not when generateFilters returns.
		Specification<EvaluationMaster> returnValue = new Specification<EvaluationMaster>() {

			// Predicates build up in this field rather than in a local list. Each call to
			// toPredicate clears it first, so every call starts from an empty list.
			final List<Predicate> predicates = new ArrayList<>();

			/**
			 * Filter for string columns
			 * 
			 * @param root
			 * @param criteriaBuilder
			 * @param fieldName
			 * @param value
			 */
			private void addFilter(Root<EvaluationMaster> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				// Case-insensitive contains match: both sides are lowered and the value is wrapped
				// in % wildcards, so "ann" matches "Joanne".
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					predicates
							.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)),
									"%" + value.toLowerCase() + "%"));
				}
			}

			/**
			 * Filter for integer columns
			 * 
			 * @param root
			 * @param criteriaBuilder
			 * @param fieldName
			 * @param value
			 */
			private void addFilter(Root<EvaluationMaster> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {
				if (!fieldName.isEmpty() && value != null) {
					// The column is cast to text and matched with wildcards, so a search for 12
					// also matches 112 and 1205, not only 12.
					predicates.add(criteriaBuilder
							.like(root.get(fieldName).as(String.class), "%" + String.valueOf(value) + "%"));
				}
			}

			/**
			 * Filter for Long columns
			 * 
			 * @param root
			 * @param criteriaBuilder
			 * @param fieldName
			 * @param value
			 */
			private void addFilter(Root<EvaluationMaster> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Long value) {
				if (!fieldName.isEmpty() && value != null) {
					// Same text-contains match as the Integer overload, for values from
					// Long.parseLong.
					predicates.add(criteriaBuilder
							.like(root.get(fieldName).as(String.class), "%" + value.toString() + "%"));
				}
			}

			/**
			 * Filter for Boolean columns
			 * 
			 * @param root
			 * @param criteriaBuilder
			 * @param fieldName
			 * @param value
			 */
			private void addFilterBoolean(Root<EvaluationMaster> root, CriteriaBuilder criteriaBuilder, String fieldName,
					boolean value) {
				if (!fieldName.isEmpty()) {
					// Exact equality. The caller passes Boolean.parseBoolean of the search text,
					// which is true only for "true" in any case, so any other text filters on
					// false.
					predicates.add(criteriaBuilder.equal(root.get(fieldName), value));
				}
			}

			/**
			 * Filter for from string
			 * 
			 * @param root
			 * @param criteriaBuilder
			 * @param filedName
			 * @param value
			 */
			private void addFromFilterString(Root<EvaluationMaster> root, CriteriaBuilder criteriaBuilder,
					String filedName, String value) {
				// Inclusive lexicographic lower bound on the lowered column: a from value of "M"
				// keeps "mary" and "zed" but drops "adam".
				if (!filedName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(criteriaBuilder
							.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(filedName)), value.toLowerCase()));
				}
			}

			/**
			 * Filter for to string
			 * 
			 * @param root
			 * @param criteriaBuilder
			 * @param filedName
			 * @param value
			 */
			private void addToFilterString(Root<EvaluationMaster> root, CriteriaBuilder criteriaBuilder,
					String filedName, String value) {
				if (!filedName.isEmpty() && value != null && !value.isEmpty()) {
					// Inclusive lexicographic upper bound: "mary" is excluded by a to value of
					// "m", because a longer string with the same prefix sorts after it.
					predicates.add(
							criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(filedName)), value.toLowerCase()));
				}
			}

			/**
			 * Filter for from date
			 * 
			 * @param root
			 * @param criteriaBuilder
			 * @param fieldName
			 * @param value
			 */
			private void addFromFilterDate(Root<EvaluationMaster> root, CriteriaBuilder criteriaBuilder,
					String fieldName, LocalDateTime value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName), value));

				}
			}

			/**
			 * Filter for to date
			 * 
			 * @param root
			 * @param criteriaBuilder
			 * @param fieldName
			 * @param value
			 */
			private void addToFilterDate(Root<EvaluationMaster> root, CriteriaBuilder criteriaBuilder,
					String fieldName, LocalDateTime value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
				}
			}

			@Override
			public Predicate toPredicate(Root<EvaluationMaster> root, CriteriaQuery<?> query,
					CriteriaBuilder criteriaBuilder) {

				predicates.clear();

				if (searchRequestData.search != null && !searchRequestData.search.isEmpty()) {
					// sortDataType picks the column type and so the overload. Any type not listed
					// here adds no quick-search predicate.
					if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
						// Text that is not an int, such as "12a" or a number past
						// Integer.MAX_VALUE, throws and is caught, so no predicate is added for
						// it.
						try {
							Integer value = Integer.parseInt(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						} catch (Exception e) {

						}
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("long")) {
						try {
							Long value = Long.parseLong(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						} catch (Exception E) {

						}
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("boolean")) {

						addFilterBoolean(root, criteriaBuilder, searchRequestData.sortBy,
								Boolean.parseBoolean(searchRequestData.search));

					}
				}

				// Filters on the same field combine under AND, so a from and a to together form an
				// inclusive range. Data types other than string and date add nothing here.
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
								// ISO local date-time parse, which accepts values with or without
								// seconds, such as T10:30 or T10:30:15. A rejected value is logged
								// and adds no bound.
								LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue());
								addFromFilterDate(root, criteriaBuilder, filter.getFieldName(), localDateTime);
							} catch (DateTimeParseException e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}
						if (filter.getDirection().equalsIgnoreCase("to")) {
							try {
								// One minute is added so that a to value given to the minute keeps
								// that whole minute: T10:30 becomes the bound T10:31, which keeps
								// a row at 10:30:45. Since the test is <=, a row at exactly
								// 10:31:00 is kept as well.
								LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue()).plusMinutes(1);
								addToFilterDate(root, criteriaBuilder, filter.getFieldName(), localDateTime);
							} catch (DateTimeParseException e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}
					}
				}
				// With no predicates collected, CriteriaBuilder.and returns an always-true
				// conjunction, so every row matches.
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}

		};

		return returnValue;
	}

	/**
	 * Private constructor, so the class is used only through the static generateFilters.
	 */
	private EvaluationMasterSpecification() {
	}

}
