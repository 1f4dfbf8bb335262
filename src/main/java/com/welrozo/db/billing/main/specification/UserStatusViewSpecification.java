/*
 * Builds the JPA Criteria query filter for listing UserStatusView rows whose status is login or
 * logout, in any case. The returned Specification does its work in toPredicate. It clears the
 * shared predicate list, adds the status restriction, and then adds an optional search on the
 * sortBy column. Next it adds typed from/to bounds for each advanced filter and ANDs the result.
 * Helpers skip empty field names and null values, and unparseable numbers or dates are logged and
 * left out.
 */
package com.welrozo.db.billing.main.specification;

import com.welrozo.db.billing.main.entity.view.UserStatusView;
import com.welrozo.model.AdvanceFilter;
import com.welrozo.model.SearchRequest;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.data.jpa.domain.Specification;

public class UserStatusViewSpecification {
	private final static Logger logger = LogManager.getLogger(UserStatusViewSpecification.class);

	private UserStatusViewSpecification() {
	}

	public static Specification<UserStatusView> generateFilters(SearchRequest searchRequestData) {
		Specification<UserStatusView> returnValue = new Specification<UserStatusView>() {
			// Predicates collect in this field of the anonymous class. Each toPredicate call clears
			// the list before filling it.
			final List<Predicate> predicates = new ArrayList<Predicate>();

			private void addFilter(Root<UserStatusView> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)),
							"%" + value.toLowerCase() + "%"));
				}
			}

			// The column is cast to text for a substring match, so 7 also matches 17 and 70.
			private void addFilter(Root<UserStatusView> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {
				if (!fieldName.isEmpty() && value != null) {
				predicates.add(
						criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
				}
			}

			// Both number bounds are inclusive and compare the column cast to Integer.
			private void addFromFilterNumber(Root<UserStatusView> root, CriteriaBuilder criteriaBuilder,
					String fieldName, Integer value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
				}
			}

			private void addToFilterNumber(Root<UserStatusView> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
				}
			}

			private void addFromFilterString(Root<UserStatusView> root, CriteriaBuilder criteriaBuilder,
					String fieldName, String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					// Both the column and the value are lowercased, so the range ignores case.
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(
							criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
				}
			}

			private void addToFilterString(Root<UserStatusView> root, CriteriaBuilder criteriaBuilder,
					String fieldName, String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
				predicates
						.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
				}
			}

			// Date bounds are inclusive and use the parsed day as is, with no time-of-day shift.
			private void addFromFilterDate(Root<UserStatusView> root, CriteriaBuilder criteriaBuilder,
					String fieldName, LocalDate value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName), value));
				}
			}

			private void addToFilterDate(Root<UserStatusView> root, CriteriaBuilder criteriaBuilder, String fieldName,
					LocalDate value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
				}
			}

			@Override
			public Predicate toPredicate(Root<UserStatusView> root, CriteriaQuery<?> query,
					CriteriaBuilder criteriaBuilder) {

				predicates.clear();
				List<String> statuses = Arrays.asList("login", "logout");
				// The status is lowercased before the IN test, so "LOGIN" and "Logout" pass, while
				// any other status is excluded from every result.
				predicates.add(criteriaBuilder.lower(root.get("status")).in(statuses));

				// sortDataType must be non-null when search is non-empty. A "datetime" search is
				// treated as text, a substring match on the lowercased column. Types other than
				// string, integer and datetime add no search predicate.
				if (searchRequestData.search != null && !searchRequestData.search.isEmpty()) {
					if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
						try {
							Integer value = Integer.parseInt(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						} catch (Exception E) {
							logger.error("Error while parsing integer", E);
						}
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("datetime")) {
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					}
				}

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
						// A non-numeric value is logged and adds no bound.
						try {
							// Both directions parse inside one try, so a bad value skips the
							// filter whichever direction it names.
							if (filter.getDirection().equalsIgnoreCase("from")) {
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
								// LocalDate.parse expects an ISO day such as yyyy-MM-dd. Any other
								// form is logged and adds no bound.
								LocalDate localDate = LocalDate.parse(filter.getValue());
								addFromFilterDate(root, criteriaBuilder, filter.getFieldName(), localDate);
							} catch (DateTimeParseException e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}
						if (filter.getDirection().equalsIgnoreCase("to")) {
							try {
								LocalDate localDate = LocalDate.parse(filter.getValue());
								addToFilterDate(root, criteriaBuilder, filter.getFieldName(), localDate);
							} catch (DateTimeParseException e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}
					}
				}
				// The status predicate is always present, so the AND is never built from an empty
				// array.
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}
		};
		return returnValue;
	}

}
