/*
 * Builds a Spring Data JPA Specification that turns a SearchRequest into one AND-ed criteria
 * predicate over the FeedbackReport view. generateFilters returns an anonymous Specification whose
 * toPredicate clears its predicate list. It then adds at most one quick-search predicate on sortBy
 * according to sortDataType, and inclusive from/to bounds for each advanced filter of type string,
 * integer, long or date. Date bounds are parsed at minute precision, converted to epoch seconds in
 * the system default zone and passed to the long helpers. Values that fail to parse are logged and
 * add no predicate.
 */
package com.welrozo.db.coralapps.callcenter.specification;

import com.welrozo.db.coralapps.callcenter.entity.view.FeedbackReport;
import com.welrozo.model.AdvanceFilter;
import com.welrozo.model.SearchRequest;

import java.time.LocalDateTime;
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

public class FeedbackReportSpecification {

	/**
	 * Records each parse failure in toPredicate: a bad integer search, a bad integer or long
	 * bound, or a date that does not fit the pattern.
	 */
	private static final Logger logger = LogManager.getLogger(FeedbackReportSpecification.class);

	/**
	 * Translates from dto filters to jpa specification
	 * 
	 * @param searchRequestData
	 * @return
	 */
	public static Specification<FeedbackReport> generateFilters(SearchRequest searchRequestData) {

		// toPredicate reads the captured searchRequestData each time it runs, not when
		// generateFilters returns.
		Specification<FeedbackReport> returnValue = new Specification<FeedbackReport>() {

			// The list lives on the Specification instance and is cleared at the start of every
			// toPredicate call.
			final List<Predicate> predicates = new ArrayList<>();

			/**
			 * Filter for string columns
			 * 
			 * @param root
			 * @param criteriaBuilder
			 * @param fieldName
			 * @param value
			 */
			private void addFilter(Root<FeedbackReport> root, CriteriaBuilder criteriaBuilder, String fieldName,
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
			private void addFilter(Root<FeedbackReport> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {
				if (!fieldName.isEmpty() && value != null) {
					// The column is cast to text and matched with wildcards, so 12 also matches
					// 112 and 1205.
					predicates.add(criteriaBuilder
							.like(root.get(fieldName).as(String.class), "%" + String.valueOf(value) + "%"));
				}
			}

			/**
			 * Filter for from string
			 * 
			 * @param root
			 * @param criteriaBuilder
			 * @param fieldName
			 * @param value
			 */
			private void addFromFilterString(Root<FeedbackReport> root, CriteriaBuilder criteriaBuilder,
					String fieldName, String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					// Inclusive lexicographic lower bound on the lowered column: a from value of
					// "M" keeps "mary" but drops "adam".
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)),
							value.toLowerCase()));
				}
			}

			/**
			 * Filter for to string
			 * 
			 * @param root
			 * @param criteriaBuilder
			 * @param fieldName
			 * @param value
			 */
			private void addToFilterString(Root<FeedbackReport> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				// Inclusive lexicographic upper bound: a to value of "m" excludes "mary", which
				// sorts after its own prefix.
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)),
							value.toLowerCase()));
				}
			}

			/**
			 * Filter for from long
			 * 
			 * @param root
			 * @param criteriaBuilder
			 * @param fieldName
			 * @param value
			 */
			private void addFromFilterLong(Root<FeedbackReport> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Long value) {
				if (!fieldName.isEmpty() && value != null) {
					// The path is cast to Long before comparing. This bound also receives the
					// epoch-second values built from date filters.
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Long.class), value));

				}
			}

			/**
			 * Filter for to long
			 * 
			 * @param root
			 * @param criteriaBuilder
			 * @param fieldName
			 * @param value
			 */
			private void addToFilterLong(Root<FeedbackReport> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Long value) {
				if (!fieldName.isEmpty() && value != null) {
					// Inclusive upper bound, used both for long filters and for the epoch-second
					// bound of a to date.
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
				}
			}

			/**
			 * Filter for from integer
			 * 
			 * @param root
			 * @param criteriaBuilder
			 * @param fieldName
			 * @param value
			 */
			private void addFromFilterInteger(Root<FeedbackReport> root, CriteriaBuilder criteriaBuilder,
					String fieldName, Integer value) {
				if (!fieldName.isEmpty() && value != null) {
					// Numeric rather than text comparison, so a from value of 9 keeps 10, which
					// text order would drop.
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Integer.class), value));

				}
			}

			/**
			 * Filter for to integer
			 * 
			 * @param root
			 * @param criteriaBuilder
			 * @param fieldName
			 * @param value
			 */
			private void addToFilterInteger(Root<FeedbackReport> root, CriteriaBuilder criteriaBuilder,
					String fieldName, Integer value) {
				if (!fieldName.isEmpty() && value != null) {
					// Inclusive numeric upper bound for integer filters.
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
				}
			}

			@Override
			public Predicate toPredicate(Root<FeedbackReport> root, CriteriaQuery<?> query,
					CriteriaBuilder criteriaBuilder) {
				predicates.clear();

				if (searchRequestData.search != null && !searchRequestData.search.isEmpty()) {
					// Only the string, integer and datetime search types add a predicate. Any
					// other sortDataType leaves the quick search out.
					if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
						try {
							// A non-int search such as "12a" is logged and adds no predicate.
							Integer value = Integer.parseInt(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						} catch (Exception E) {
							logger.error("Error while parsing integer", E);
						}
					}

					else if (searchRequestData.sortDataType.equalsIgnoreCase("datetime")) {

						// A datetime search is not parsed. It goes through the String overload as
						// a lowercased contains match on the column.
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);

					}

				}

				// Filters on the same field combine under AND, so a from and a to on one field
				// form an inclusive range.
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
							try {
								// Integer.parseInt throws on blanks, decimals and values outside
								// the int range. The exception is logged and that bound is
								// dropped.
								Integer value = Integer.parseInt(filter.getValue());
								addFromFilterInteger(root, criteriaBuilder, filter.getFieldName(), value);
							} catch (Exception e) {
								logger.error("Error while parsing data {}", filter.getValue(), e);
							}
						}
						if (filter.getDirection().equalsIgnoreCase("to")) {
							try {
								Integer value = Integer.parseInt(filter.getValue());
								addToFilterInteger(root, criteriaBuilder, filter.getFieldName(), value);
							} catch (Exception e) {
								logger.error("Error while parsing data {}", filter.getValue(), e);
							}
						}
					}
					if (filter.getDataType().equalsIgnoreCase("long")) {
						if (filter.getDirection().equalsIgnoreCase("from")) {
							try {
								// Same handling as the integer case, with the wider long range.
								Long value = Long.parseLong(filter.getValue());
								addFromFilterLong(root, criteriaBuilder, filter.getFieldName(), value);
							} catch (Exception e) {
								logger.error("Error while parsing data {}", filter.getValue(), e);
							}
						}
						if (filter.getDirection().equalsIgnoreCase("to")) {
							try {
								Long value = Long.parseLong(filter.getValue());
								addToFilterLong(root, criteriaBuilder, filter.getFieldName(), value);
							} catch (Exception e) {
								logger.error("Error while parsing data {}", filter.getValue(), e);
							}
						}
					}
					if (filter.getDataType().equalsIgnoreCase("date")) {
						if (filter.getDirection().equalsIgnoreCase("from")) {
							// The pattern requires exactly minute precision: a value with seconds,
							// such as T10:30:15, fails to parse and is logged, so no from bound is
							// added.
							try {
								// Parse the date-time string
								LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue(),
										DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm"));
								// Convert to epoch seconds in the system time zone
								ZoneId zoneId = ZoneId.systemDefault();
								// The bound depends on the server's default zone: T10:30 in a zone
								// at UTC+2 becomes the instant 08:30 UTC, expressed in epoch
								// seconds.
								long timestampInSeconds = localDateTime.atZone(zoneId).toEpochSecond();
								addFromFilterLong(root, criteriaBuilder, filter.getFieldName(), timestampInSeconds);
							} catch (DateTimeParseException e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}
						if (filter.getDirection().equalsIgnoreCase("to")) {
							try {
								// One minute is added before conversion, so a to value of T10:30
								// yields a bound 60 seconds later and keeps rows within the 10:30
								// minute.
								LocalDateTime localDateTime = LocalDateTime
										.parse(filter.getValue(), DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm"))
										.plusMinutes(1);
								// Convert to epoch seconds in the system time zone
								ZoneId zoneId = ZoneId.systemDefault();
								long timestampInSeconds = localDateTime.atZone(zoneId).toEpochSecond();
								addToFilterLong(root, criteriaBuilder, filter.getFieldName(), timestampInSeconds);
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
	private FeedbackReportSpecification() {
	}

}
