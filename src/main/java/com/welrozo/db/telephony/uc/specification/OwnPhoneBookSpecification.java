/*
 * Builds a JPA Criteria filter for OwnPhoneBook rows owned by a given user, from a SearchRequest.
 * generateFilters returns an anonymous Specification. Its toPredicate fills a shared predicate
 * list in a fixed order: first the owner match, then at most one free-text match on the sortBy
 * column typed by sortDataType, then one bound per advanced filter. The typed addFilter overloads
 * and the from/to helpers only append to that list, and the list is ANDed at the end. A value that
 * fails to parse adds no predicate, so bad input widens the result instead of failing the query.
 */
package com.welrozo.db.telephony.uc.specification;

import com.welrozo.db.telephony.uc.entity.OwnPhoneBook;
import com.welrozo.model.AdvanceFilter;
import com.welrozo.model.SearchRequest;

import java.time.LocalDate;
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

public class OwnPhoneBookSpecification {

	private static final Logger logger = LogManager.getLogger(OwnPhoneBookSpecification.class);

	/**
	 * Private so the class is used only through its static generateFilters.
	 */
	private OwnPhoneBookSpecification() {
	}

	/**
	 * The request and user are captured by the anonymous class and read only when toPredicate
	 * runs.
	 */
	public static Specification<OwnPhoneBook> generateFilters(SearchRequest searchRequestData, String currentUser) {
		Specification<OwnPhoneBook> returnValue = new Specification<OwnPhoneBook>() {

			// Each call to toPredicate clears this list, then appends to it.
			final List<Predicate> predicates = new ArrayList<Predicate>();

			// Case-insensitive substring match with both sides lower-cased, so search "Ann"
			// becomes "%ann%" and matches "Joanna". fieldName must be non-null, since isEmpty is
			// called on it.
			private void addFilter(Root<OwnPhoneBook> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				if (!fieldName.isEmpty() && (value != null) && !value.isEmpty()) {
					predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.<String>get(fieldName)),
							"%" + value.toLowerCase() + "%"));
				}
			}

			// Casts the numeric column to text and matches the digits anywhere in it, so 42
			// becomes "%42%" and also matches 142 or 4207.
			private void addFilter(Root<OwnPhoneBook> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {
				if (!fieldName.isEmpty() && (value != null)) {
					predicates.add(criteriaBuilder.like(root.<Integer>get(fieldName).as(String.class), "%" + value + "%"));
				}
			}

			private void addFilter(Root<OwnPhoneBook> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Long value) {
				if (!fieldName.isEmpty() && (value != null)) {
					predicates.add(criteriaBuilder.like(root.<Long>get(fieldName).as(String.class), "%" + value + "%"));
				}
			}

			// Same text match for a boolean column, with the pattern "%true%" or "%false%".
			private void addFilter(Root<OwnPhoneBook> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Boolean value) {
				if (!fieldName.isEmpty() && (value != null)) {
					predicates.add(criteriaBuilder.like(root.<Boolean>get(fieldName).as(String.class), "%" + value + "%"));
				}
			}

			// Inclusive lower bound compared as text on the lower-cased column, so from "b" keeps
			// "bob" and "carl" but not "alice".
			private void addFromFilterString(Root<OwnPhoneBook> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				if (!fieldName.isEmpty() && (value != null) && !value.isEmpty()) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.<String>get(fieldName)),
							value.toLowerCase()));
				}
			}

			// Inclusive upper bound compared as text, so to "d" keeps "d" but not "dan", which
			// sorts after "d".
			private void addToFilterString(Root<OwnPhoneBook> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				if (!fieldName.isEmpty() && (value != null) && !value.isEmpty()) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.<String>get(fieldName)),
							value.toLowerCase()));
				}
			}

			// Inclusive numeric bounds for long columns; with addToFilterLong, from 10 and to 20
			// keeps 10 through 20.
			private void addFromFilterLong(Root<OwnPhoneBook> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Long value) {
				if (!fieldName.isEmpty() && (value != null)) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.<Long>get(fieldName).as(Long.class), value));
				}
			}

			private void addToFilterLong(Root<OwnPhoneBook> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Long value) {
				if (!fieldName.isEmpty() && (value != null)) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.<Long>get(fieldName), value));
				}
			}

			// Integer bounds are compared as numbers, unlike addFilter, which matches text.
			private void addFromFilterInteger(Root<OwnPhoneBook> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {
				if (!fieldName.isEmpty() && (value != null)) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.<Integer>get(fieldName).as(Integer.class), value));
				}
			}

			private void addToFilterInteger(Root<OwnPhoneBook> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {
				if (!fieldName.isEmpty() && (value != null)) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.<Integer>get(fieldName), value));
				}
			}

			// The column is compared against a LocalDateTime that toPredicate builds from a
			// calendar date.
			private void addFromFilterDate(Root<OwnPhoneBook> root, CriteriaBuilder criteriaBuilder, String fieldName,
					LocalDateTime value) {
				if (!fieldName.isEmpty() && (value != null)) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.<LocalDateTime>get(fieldName), value));
				}
			}

			private void addToFilterDate(Root<OwnPhoneBook> root, CriteriaBuilder criteriaBuilder, String fieldName,
					LocalDateTime value) {
				if (!fieldName.isEmpty() && (value != null)) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.<LocalDateTime>get(fieldName), value));
				}
			}

			@Override
			public Predicate toPredicate(Root<OwnPhoneBook> root, CriteriaQuery<?> query,
					CriteriaBuilder criteriaBuilder) {
				// Without this step, predicates built against an earlier query root would be ANDed
				// into this one.
				predicates.clear();

				// The owner restriction is added on every call, so the final AND is never empty
				// and rows created by other users are not returned. currentUser is compared as
				// given, without lower-casing.
				predicates.add(criteriaBuilder.equal(root.get("createdBy"), currentUser));

				// The search text applies to the sortBy column. sortDataType must be non-null
				// here, and an unmatched type adds no search predicate.
				if ((searchRequestData.search != null) && !searchRequestData.search.isEmpty()) {
					if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
						// A non-numeric search such as "abc" throws NumberFormatException and is
						// dropped without a log, leaving only the other predicates.
						try {
							Integer value = Integer.parseInt(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						} catch (Exception e) {
							// ignore
						}
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("long")) {
						try {
							Long value = Long.parseLong(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						} catch (Exception e) {
							// ignore
						}
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("boolean")) {
						try {
							// parseBoolean maps "true" in any case to true and every other text to
							// false, so "yes" searches for false.
							Boolean value = Boolean.parseBoolean(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						} catch (Exception e) {
							// ignore
						}
					}
				}

				// advancedFilters must be non-null, and so must each filter's dataType and
				// direction. Each filter is tested against every type and both directions, so one
				// that matches none of them adds nothing.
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
						if (filter.getDirection().equalsIgnoreCase("from")) {
							// A value that fails to parse is logged and skipped, so that bound is
							// simply absent.
							try {
								Integer value = Integer.parseInt(filter.getValue());
								addFromFilterInteger(root, criteriaBuilder, filter.getFieldName(), value);
							} catch (Exception e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}
						if (filter.getDirection().equalsIgnoreCase("to")) {
							try {
								Integer value = Integer.parseInt(filter.getValue());
								addToFilterInteger(root, criteriaBuilder, filter.getFieldName(), value);
							} catch (Exception e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}
					}
					if (filter.getDataType().equalsIgnoreCase("long")) {
						if (filter.getDirection().equalsIgnoreCase("from")) {
							try {
								Long value = Long.parseLong(filter.getValue());
								addFromFilterLong(root, criteriaBuilder, filter.getFieldName(), value);
							} catch (Exception e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}
						if (filter.getDirection().equalsIgnoreCase("to")) {
							try {
								Long value = Long.parseLong(filter.getValue());
								addToFilterLong(root, criteriaBuilder, filter.getFieldName(), value);
							} catch (Exception e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}
					}
					if (filter.getDataType().equalsIgnoreCase("date")) {
						if (filter.getDirection().equalsIgnoreCase("from")) {
							try {
								// A from date starts at midnight of that day, so the whole day is
								// included.
								LocalDateTime localDateTime = LocalDate.parse(filter.getValue()).atStartOfDay();
								addFromFilterDate(root, criteriaBuilder, filter.getFieldName(), localDateTime);
							} catch (DateTimeParseException e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}
						if (filter.getDirection().equalsIgnoreCase("to")) {
							try {
								// To day D becomes midnight of day D+1, so every time on D passes.
								// With lessThanOrEqualTo, a row stamped exactly at that next
								// midnight passes too.
								LocalDateTime localDateTime = LocalDate.parse(filter.getValue()).atStartOfDay()
										.plusDays(1);
								addToFilterDate(root, criteriaBuilder, filter.getFieldName(), localDateTime);
							} catch (DateTimeParseException e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}
					}
				}

				// Every collected predicate is joined with AND, so each added filter narrows the
				// result further.
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}
		};
		return returnValue;
	}
}
