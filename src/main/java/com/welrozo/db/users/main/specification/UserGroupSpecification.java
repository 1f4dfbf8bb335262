/*
 * Builds a Spring Data JPA Specification that filters UserGroup rows from a SearchRequest, read
 * afresh each time toPredicate runs. The private helpers append to one per-instance predicate
 * list. toPredicate fills that list with an optional search match on the sortBy column and with
 * inclusive string or date-time bounds from the advanced filters, then combines them with AND.
 * Input that fails to parse is dropped, so it narrows nothing.
 */
package com.welrozo.db.users.main.specification;

import com.welrozo.db.users.main.entity.UserGroup;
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

public class UserGroupSpecification {

	private static final Logger logger = LogManager.getLogger(UserGroupSpecification.class);

	private UserGroupSpecification() {
	}

	/**
	 * Only the request reference is captured here; its fields are evaluated inside toPredicate.
	 */
	public static Specification<UserGroup> generateFilters(SearchRequest searchRequestData) {

		Specification<UserGroup> returnValue = new Specification<UserGroup>() {

			// The predicate list belongs to this Specification instance and is cleared at the
			// start of each toPredicate call.
			final List<Predicate> predicates = new ArrayList<>();

			// Lower-cases both sides and wraps the value in "%": "Ab" becomes "%ab%". An empty
			// field name, or a null or empty value, is skipped.
			private void addFilter(Root<UserGroup> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)),
							"%" + value.toLowerCase() + "%"));
				}
			}

			// The column is cast to a string and the number may appear anywhere in it, so 5
			// matches 5, 15 and 50.
			private void addFilter(Root<UserGroup> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(
							criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
				}
			}

			private void addFilter(Root<UserGroup> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Long value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(
							criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
				}
			}

			private void addFilterBoolean(Root<UserGroup> root, CriteriaBuilder criteriaBuilder, String fieldName,
					boolean value) {
				if (!fieldName.isEmpty()) {
					predicates.add(criteriaBuilder.equal(root.get(fieldName), value));
				}
			}

			private void addFromFilterString(Root<UserGroup> root, CriteriaBuilder criteriaBuilder, String filedName,
					String value) {
				// Both the column and the value are lower-cased, so the bound ignores case.
				if (!filedName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(
							criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(filedName)), value.toLowerCase()));
				}
			}

			// Keeps rows whose lower-cased text sorts at or before the value: to "m" keeps "Anna"
			// and drops "mark".
			private void addToFilterString(Root<UserGroup> root, CriteriaBuilder criteriaBuilder, String filedName,
					String value) {
				if (!filedName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(filedName)), value.toLowerCase()));
				}
			}

			// Inclusive bound; the LocalDateTime arrives already parsed from toPredicate.
			private void addFromFilterDate(Root<UserGroup> root, CriteriaBuilder criteriaBuilder, String fieldName,
					LocalDateTime value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName), value));
				}
			}

			private void addToFilterDate(Root<UserGroup> root, CriteriaBuilder criteriaBuilder, String fieldName,
					LocalDateTime value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
				}
			}

			@Override
			public Predicate toPredicate(Root<UserGroup> root, CriteriaQuery<?> query, CriteriaBuilder criteriaBuilder) {
				// Clearing first stops a second call on the same instance from carrying over the
				// previous call's predicates.
				predicates.clear();

				// Only the sortBy column is searched, and sortDataType must be non-null whenever
				// search is set.
				if (searchRequestData.search != null && !searchRequestData.search.isEmpty()) {
					if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
						try {
							// A non-numeric term throws and the exception is swallowed, so no
							// search predicate is added. Unknown sortDataType values also add
							// none.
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
						// Only "true" in any case parses as true, so any other term filters the
						// column for false.
						addFilterBoolean(root, criteriaBuilder, searchRequestData.sortBy,
								Boolean.parseBoolean(searchRequestData.search));
					}
				}

				// advancedFilters, and each filter's dataType and direction, must not be null.
				// Types other than string or date, and directions other than from or to, add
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

					if (filter.getDataType().equalsIgnoreCase("date")) {
						if (filter.getDirection().equalsIgnoreCase("from")) {
							try {
								// Needs ISO date-time text with a time part such as "T08:15".
								// Unparseable text is logged and no bound is added.
								LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue());
								addFromFilterDate(root, criteriaBuilder, filter.getFieldName(), localDateTime);
							} catch (DateTimeParseException e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}

						if (filter.getDirection().equalsIgnoreCase("to")) {
							try {
								// Adding one minute lets rows later in the given minute pass, so
								// 08:15 becomes an inclusive 08:16.
								LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue()).plusMinutes(1);
								addToFilterDate(root, criteriaBuilder, filter.getFieldName(), localDateTime);
							} catch (DateTimeParseException e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}
					}
				}

				// Entries are ANDed. With none, the conjunction is true and every row matches.
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}

		};

		return returnValue;
	}

}
