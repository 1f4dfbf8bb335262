/*
 * Turns a SearchRequest into a JPA Specification that filters NonWorkingHoliday rows.
 * generateFilters returns an anonymous Specification that keeps the request; each toPredicate call
 * rebuilds a shared predicate list from two sources. The top-line search adds one match on the
 * sortBy field, typed by sortDataType. Each advanced filter then adds a from or to bound by its
 * data type: string, time, or a date turned into epoch milliseconds. All collected predicates are
 * ANDed together.
 */
package com.welrozo.db.telephony.pbx.specification;

import com.welrozo.db.telephony.pbx.entity.NonWorkingHoliday;
import com.welrozo.model.AdvanceFilter;
import com.welrozo.model.SearchRequest;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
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

public class NonHoldidaySpecification {
	private static final Logger logger = LogManager.getLogger(NonHoldidaySpecification.class);

	/**
	 * Only the static factory is meant to be used, so the class cannot be instantiated.
	 */
	private NonHoldidaySpecification() {
	}

	/**
	 * The request is kept by reference and read again on every toPredicate call, so changes made
	 * to it after this call affect later queries.
	 */
	public static Specification<NonWorkingHoliday> generateFilters(SearchRequest searchRequestData) {
		Specification<NonWorkingHoliday> returnValue = new Specification<NonWorkingHoliday>() {

			// Belongs to one Specification instance and is reused across toPredicate calls, which
			// is why toPredicate clears it before adding anything.
			final List<Predicate> predicates = new ArrayList<>();

			private void addFilter(Root<NonWorkingHoliday> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				// Case-insensitive substring match: the column and the value are both lower-cased
				// and the value is wrapped in wildcards, so "Eve" matches "new year's eve".
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)),
							"%" + value.toLowerCase() + "%"));
				}
			}

			private void addFilter(Root<NonWorkingHoliday> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {
				if (!fieldName.isEmpty() && value != null) {
					// The column is cast to text and matched as a substring, so a search of 12
					// also matches 112 and 1205, not only 12.
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
				}

			}

			private void addFromFilterString(Root<NonWorkingHoliday> root, CriteriaBuilder criteriaBuilder,
					String fieldName, String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					// Lexicographic bound on lower-cased text: a from value of "m" keeps "march"
					// and "may" but drops "lent", which sorts before "m".
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)),
							value.toLowerCase()));
				}
			}

			private void addToFilterString(Root<NonWorkingHoliday> root, CriteriaBuilder criteriaBuilder,
					String fieldName, String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)),
							value.toLowerCase()));

				}
			}

			private void addFromFilterLocalTime(Root<NonWorkingHoliday> root, CriteriaBuilder criteriaBuilder,
					String fieldName, LocalTime value) {
				if (!fieldName.isEmpty() && value != null) {
					// Inclusive bound on a time column; the to-variant below is inclusive as well,
					// so 09:00 to 17:00 keeps both 09:00 and 17:00.
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName), value));
				}
			}

			private void addToFilterLocalTime(Root<NonWorkingHoliday> root, CriteriaBuilder criteriaBuilder,
					String fieldName, LocalTime value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
				}
			}

			private void addFilter(Root<NonWorkingHoliday> root, CriteriaBuilder criteriaBuilder, String fieldName,
					LocalTime value) {
				if (!fieldName.isEmpty() && value != null) {
					// Exact equality, so a search of 09:00 matches only 09:00:00 and not 09:00:30.
					predicates.add(criteriaBuilder.equal(root.get(fieldName), value));
				}
			}

			private void addFromDate(Root<NonWorkingHoliday> root, CriteriaBuilder cb, String fieldName, Long fromDate) {
				if (fieldName != null && !fieldName.isEmpty()) {
					if (fromDate != null) {
						// The column is compared with epoch milliseconds, so this only fits fields
						// stored as millisecond timestamps.
						predicates.add(cb.greaterThanOrEqualTo(root.get(fieldName), fromDate));
					}
				}
			}

			// The upper bound is exclusive. Callers pass the start of the day after the chosen
			// date.
			private void addToDate(Root<NonWorkingHoliday> root, CriteriaBuilder cb, String fieldName, Long toDate) {
				if (fieldName != null && !fieldName.isEmpty()) {
					if (toDate != null) {
						predicates.add(cb.lessThan(root.get(fieldName), toDate));
					}
				}
			}

			private void addFromFilterDate(Root<NonWorkingHoliday> root, CriteriaBuilder criteriaBuilder,
					String fieldName, LocalDate value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName), value));
				}
			}

			private void addToFilterDate(Root<NonWorkingHoliday> root, CriteriaBuilder criteriaBuilder,
					String fieldName, LocalDate value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
				}
			}

			@Override
			public Predicate toPredicate(Root<NonWorkingHoliday> root, CriteriaQuery<?> query,
					CriteriaBuilder criteriaBuilder) {

				// Without this, a second toPredicate call on the same instance would AND in the
				// predicates from the earlier call again.
				predicates.clear();
				// Top line search filtering
				if (searchRequestData.search != null && !searchRequestData.search.isEmpty()) {
					// sortDataType decides how the search text is read and sortBy names the
					// column; any other type adds no search predicate.
					if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
						try {
							// Text that is not an integer, such as "12a", throws here and the
							// search adds nothing.
							Integer value = Integer.parseInt(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						} catch (Exception E) {
							// Non-numeric search text adds no filter
						}
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("time")) {
						try {
							// ISO_LOCAL_TIME accepts "09:00" or "09:00:30"; the parsed time is
							// then matched exactly.
							LocalTime value = LocalTime.parse(searchRequestData.search, DateTimeFormatter.ISO_LOCAL_TIME);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						} catch (DateTimeParseException e) {
							// Unparseable search text adds no filter
						}
					}
				}

				Long fromDate = null;
				Long toDate = null;
				// Advance Filtering
				for (AdvanceFilter filter : searchRequestData.advancedFilters) {
					if (filter.getDataType().equalsIgnoreCase("string")) {
						if (filter.getDirection().equalsIgnoreCase("from")) {
							addFromFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
						}
						if (filter.getDirection().equalsIgnoreCase("to")) {
							addToFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
						}
					}
					if (filter.getDataType().equalsIgnoreCase("time")) {
						if (filter.getDirection().equalsIgnoreCase("from")) {
							try {
								// The default LocalTime format is used; a bad value is logged and
								// only this filter is skipped.
								LocalTime localTime = LocalTime.parse(filter.getValue());
								addFromFilterLocalTime(root, criteriaBuilder, filter.getFieldName(), localTime);
							} catch (DateTimeParseException e) {
								logger.error("Error while parsing time {}", filter.getValue(), e);
							}
						}
						if (filter.getDirection().equalsIgnoreCase("to")) {
							try {
								LocalTime localTime = LocalTime.parse(filter.getValue());
								addToFilterLocalTime(root, criteriaBuilder, filter.getFieldName(), localTime);
							} catch (DateTimeParseException e) {
								logger.error("Error while parsing time {}", filter.getValue(), e);
							}
						}
					}
					if (filter.getDataType().equalsIgnoreCase("date")) {
						// Day boundaries use the JVM's default zone, so the same date string gives
						// different millisecond bounds on servers in different zones.
						ZoneId zoneId = ZoneId.systemDefault();
						if (filter.getDirection().equalsIgnoreCase("from")) {
							try {

								LocalDate localDate = LocalDate.parse(filter.getValue(),
										DateTimeFormatter.ofPattern("yyyy-MM-dd"));
								// A from-date becomes midnight at the start of that day, and the
								// bound is inclusive.
								long timestampInMillis = localDate.atStartOfDay(zoneId).toInstant().toEpochMilli();
								addFromDate(root, criteriaBuilder, filter.getFieldName(), timestampInMillis);
							} catch (DateTimeParseException e) {
								logger.error("Error while parsing from-date {}", filter.getValue(), e);
							}
						}
						if (filter.getDirection().equalsIgnoreCase("to")) {
							try {
								LocalDate localDate = LocalDate.parse(filter.getValue(),
										DateTimeFormatter.ofPattern("yyyy-MM-dd"));
								// A to-date of day D becomes midnight at the start of D+1, so
								// every timestamp during D passes the exclusive bound.
								long timestampInMillis = localDate.plusDays(1).atStartOfDay(zoneId).toInstant()
										.toEpochMilli();
								addToDate(root, criteriaBuilder, filter.getFieldName(), timestampInMillis);
							} catch (DateTimeParseException e) {
								logger.error("Error while parsing to-date {}", filter.getValue(), e);
							}
						}
					}
				}
				// With no predicates, the conjunction of an empty array is true and every row is
				// returned.
				return criteriaBuilder.and(predicates.toArray(new Predicate[0]));
			}
		};

		return returnValue;
	}
}
