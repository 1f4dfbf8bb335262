/*
 * Builds a Spring Data JPA Specification that filters UserGroupMaster rows from a SearchRequest
 * that generateFilters keeps and toPredicate reads on each call. toPredicate empties the
 * instance's predicate list and adds at most one search predicate on the sortBy column, with the
 * kind of match chosen by sortDataType. It then adds a lower or upper bound for each string or
 * date advanced filter and ANDs the list. Search text or dates that fail to parse add nothing
 * instead of failing the query.
 */
package com.welrozo.db.users.main.specification;

import com.welrozo.db.users.main.entity.UserGroupMaster;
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

public class UserGroupMasterSpecification {

	private static final Logger logger = LogManager.getLogger(UserGroupMasterSpecification.class);

	private UserGroupMasterSpecification() {
	}

	/**
	 * The anonymous Specification keeps the searchRequestData reference and reads its fields only
	 * when toPredicate runs.
	 */
	public static Specification<UserGroupMaster> generateFilters(SearchRequest searchRequestData) {

		Specification<UserGroupMaster> returnValue = new Specification<UserGroupMaster>() {

			// Predicates collect in this instance's list, which toPredicate clears first, so
			// calling it again on the same Specification keeps no earlier predicates.
			final List<Predicate> predicates = new ArrayList<>();

			// Case-insensitive substring test: "ab" becomes "%ab%" against lower(fieldName). An
			// empty field name, or a null or empty value, adds nothing.
			private void addFilter(Root<UserGroupMaster> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)),
							"%" + value.toLowerCase() + "%"));
				}
			}

			// Numbers are matched as text anywhere in the column rendered as a string, so 7
			// matches 7, 17 and 70.
			private void addFilter(Root<UserGroupMaster> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(
							criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
				}
			}

			private void addFilter(Root<UserGroupMaster> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Long value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(
							criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
				}
			}

			private void addFilterBoolean(Root<UserGroupMaster> root, CriteriaBuilder criteriaBuilder, String fieldName,
					boolean value) {
				if (!fieldName.isEmpty()) {
					predicates.add(criteriaBuilder.equal(root.get(fieldName), value));
				}
			}

			private void addFromFilterString(Root<UserGroupMaster> root, CriteriaBuilder criteriaBuilder,
					String filedName, String value) {
				// Both the column and the value are lower-cased, so the bound holds in any case.
				if (!filedName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(
							criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(filedName)), value.toLowerCase()));
				}
			}

			// Inclusive upper bound in lexicographic order: to "m" keeps "Anna" and "m" itself but
			// drops "mark".
			private void addToFilterString(Root<UserGroupMaster> root, CriteriaBuilder criteriaBuilder,
					String filedName, String value) {
				if (!filedName.isEmpty() && value != null && !value.isEmpty()) {
					predicates
							.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(filedName)), value.toLowerCase()));
				}
			}

			private void addFromFilterDate(Root<UserGroupMaster> root, CriteriaBuilder criteriaBuilder, String fieldName,
					LocalDateTime value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName), value));
				}
			}

			private void addToFilterDate(Root<UserGroupMaster> root, CriteriaBuilder criteriaBuilder, String fieldName,
					LocalDateTime value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
				}
			}

			@Override
			public Predicate toPredicate(Root<UserGroupMaster> root, CriteriaQuery<?> query,
					CriteriaBuilder criteriaBuilder) {
				// Emptied first so a repeat call on this instance does not AND in the last call's
				// predicates again.
				predicates.clear();

				// The search term filters only the sortBy column. sortDataType is dereferenced, so
				// it must be set whenever search is.
				if (searchRequestData.search != null && !searchRequestData.search.isEmpty()) {
					if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
						try {
							// Non-numeric search text throws and is swallowed, leaving no search
							// predicate. An unrecognised sortDataType also adds none.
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
						// parseBoolean gives true only for "true" in any case, so "yes" filters
						// for false.
						addFilterBoolean(root, criteriaBuilder, searchRequestData.sortBy,
								Boolean.parseBoolean(searchRequestData.search));
					}
				}

				// advancedFilters and each filter's dataType and direction must be non-null.
				// Unrecognised types or directions are skipped.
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
								// LocalDateTime.parse expects ISO date-time text with a time part
								// such as "T10:30". A bare date fails, is logged and adds no
								// bound.
								LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue());
								addFromFilterDate(root, criteriaBuilder, filter.getFieldName(), localDateTime);
							} catch (DateTimeParseException e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}

						if (filter.getDirection().equalsIgnoreCase("to")) {
							try {
								// One minute is added so a to-value given to the minute also keeps
								// rows later in that minute. For example, 10:30 becomes an
								// inclusive 10:31.
								LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue()).plusMinutes(1);
								addToFilterDate(root, criteriaBuilder, filter.getFieldName(), localDateTime);
							} catch (DateTimeParseException e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}
					}
				}

				// All entries are ANDed. An empty list gives a true conjunction, so every row
				// matches.
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}

		};

		return returnValue;
	}

}
