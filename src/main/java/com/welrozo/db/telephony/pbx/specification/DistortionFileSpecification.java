/*
 * Builds a Spring Data JPA Specification for DistortionFile queries from a SearchRequest.
 * generateFilters wraps the request in an anonymous Specification. Its toPredicate turns the
 * free-text search and each advanced filter into predicates, then joins them with AND. The search
 * is matched on the sortBy column according to sortDataType. Predicates are gathered in an
 * instance list through small add helpers, and each helper skips its predicate when the field name
 * is empty or the value is missing. Values that fail to parse as an integer or a date-time are
 * logged and skipped, so a bad filter widens the result instead of failing the query.
 */
package com.welrozo.db.telephony.pbx.specification;

import com.welrozo.db.telephony.pbx.entity.DistortionFile;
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

public class DistortionFileSpecification {

	private static final Logger logger = LogManager.getLogger(DistortionFileSpecification.class);

	/**
	 * Private, so the class is used only through its static factory.
	 */
	private DistortionFileSpecification() {

	}

	/**
	 * Only builds the Specification. The request's fields are read each time toPredicate runs,
	 * because the anonymous class holds the reference and not a copy of the fields.
	 */
	public static Specification<DistortionFile> generateFilters(SearchRequest searchRequestData) {

		Specification<DistortionFile> returnValue = new Specification<DistortionFile>() {

			// Predicates collect in this field rather than inside toPredicate, which clears the
			// list at the start of each call.
			final List<Predicate> predicates = new ArrayList<Predicate>();

			// Case-insensitive substring match on the column and value, both lowercased: a search
			// of "Ab" becomes like '%ab%' and matches "cab" or "ABle".
			private void addFilter(Root<DistortionFile> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)),
							"%" + value.toLowerCase() + "%"));
				}
			}

			// Casts the column to text and matches the digits anywhere in it, so a value of 42
			// matches 42, 142 and 420, not only equality.
			private void addFilter(Root<DistortionFile> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
				}
			}

			// Inclusive lower bound on the column read as an Integer. The upper-bound helper below
			// mirrors it with less-than-or-equal.
			private void addFromFilterNumber(Root<DistortionFile> root, CriteriaBuilder criteriaBuilder,
					String fieldName, Integer value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
				}
			}

			private void addToFilterNumber(Root<DistortionFile> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
				}
			}

			// Compares lowercased text, so the bound is alphabetical: a from value of "m" keeps
			// "Mike" and "zeta" but drops "alpha".
			private void addFromFilterString(Root<DistortionFile> root, CriteriaBuilder criteriaBuilder,
					String filedName, String value) {
				if (!filedName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(
							criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(filedName)), value.toLowerCase()));
				}

			}

			private void addToFilterString(Root<DistortionFile> root, CriteriaBuilder criteriaBuilder, String filedName,
					String value) {
				if (!filedName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(
							criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(filedName)), value.toLowerCase()));
				}

			}

			// Inclusive lower bound on a date-time column. The value arrives here already parsed.
			private void addFromFilterDate(Root<DistortionFile> root, CriteriaBuilder criteriaBuilder, String fieldName,
					LocalDateTime value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName), value));
				}
			}

			private void addToFilterDate(Root<DistortionFile> root, CriteriaBuilder criteriaBuilder, String fieldName,
					LocalDateTime value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
				}
			}

			@Override
			public Predicate toPredicate(Root<DistortionFile> root, CriteriaQuery<?> query,
					CriteriaBuilder criteriaBuilder) {

				predicates.clear();
				// The search applies only when search text is present. It targets the single
				// column named by sortBy, and a sortDataType other than the three handled below
				// adds nothing.
				if (searchRequestData.search != null && !searchRequestData.search.isEmpty()) {

					if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {

						try {

							// Integer.parseInt rejects text such as "12a" or a number beyond the
							// int range. The catch below then logs it and leaves the search out.
							Integer value = Integer.parseInt(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);

						} catch (Exception E) {
							logger.error("Error while parsing integer", E);
						}
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("datetime")) {
						// A datetime search goes through the same String overload as a text
						// search.
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					}
				}

				// Each advanced filter adds at most one predicate, chosen by dataType and
				// direction, both compared ignoring case. An unknown type or direction adds
				// nothing.
				for (AdvanceFilter filter : searchRequestData.advancedFilters) {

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
								// As in the free-text search, a non-numeric value here adds no
								// filter; it is logged.
								addFromFilterNumber(root, criteriaBuilder, filter.getFieldName(),
										Integer.parseInt(filter.getValue()));
							}
							if (filter.getDirection().equalsIgnoreCase("to")) {
								addToFilterNumber(root, criteriaBuilder, filter.getFieldName(),
										Integer.parseInt(filter.getValue()));
							}

						} catch (NumberFormatException e) {
							logger.error("Error while parsing integer {}", filter.getValue(), e);
						}
					}

					if (filter.getDataType().equalsIgnoreCase("date")) {

						if (filter.getDirection().equalsIgnoreCase("from")) {
							try {
								// LocalDateTime.parse expects ISO text with both a date and a
								// time, in the form yyyy-MM-ddTHH:mm. A date alone throws and is
								// logged.
								LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue());
								addFromFilterDate(root, criteriaBuilder, filter.getFieldName(), localDateTime);
							} catch (DateTimeParseException e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);

							}

						}
						if (filter.getDirection().equalsIgnoreCase("to")) {

							try {
								// include the whole final minute of the range
								LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue()).plusMinutes(1);
								// With the added minute, a to value of 10:30 lets rows up to and
								// including 10:31:00 through.
								addToFilterDate(root, criteriaBuilder, filter.getFieldName(), localDateTime);
							} catch (DateTimeParseException e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}

						}

					}
				}

				// All collected predicates are ANDed. With none, JPA treats the empty conjunction
				// as true, so every row matches.
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}
		};

		return returnValue;
	}

}
