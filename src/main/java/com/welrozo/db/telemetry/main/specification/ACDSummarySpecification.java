/*
 * Builds a Spring Data JPA Specification that filters ACDSummary rows from a SearchRequest and
 * ANDs every condition it adds. generateFilters captures the request in an anonymous
 * Specification. Its toPredicate resets a shared predicate list, adds at most one search predicate
 * on the sort column, then adds one bound per usable "from" or "to" advanced filter, and combines
 * them. A value that fails to parse is logged and adds nothing, so a bad filter widens the result
 * instead of failing the query. Date filters become epoch seconds in the JVM's default zone and
 * are compared as Long.
 */
package com.welrozo.db.telemetry.main.specification;

import com.welrozo.db.telemetry.main.entity.ACDSummary;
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

public class ACDSummarySpecification {

	private static final Logger logger = LogManager.getLogger(ACDSummarySpecification.class);

	/**
	 * Private so the class is used only through its static factory.
	 */
	private ACDSummarySpecification() {
	}

	/**
	 * Each call returns a new Specification. The request's fields are read only when toPredicate
	 * runs, so changes made to searchRequestData after this call still affect the query.
	 */
	public static Specification<ACDSummary> generateFilters(SearchRequest searchRequestData) {
		Specification<ACDSummary> returnValue = new Specification<ACDSummary>() {
			// This list belongs to the returned Specification instance, not to one call. Each
			// toPredicate call on the same instance clears it before appending.
			final List<Predicate> predicates = new ArrayList<>();

			// for String dataType Filters
			private void addFilter(Root<ACDSummary> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				// fieldName must be non-null, since isEmpty on null throws NullPointerException. A
				// null or empty value adds nothing. For example, "Ab" becomes the pattern "%ab%"
				// and is matched against the lowercased column, so "CAB" matches.
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.<String>get(fieldName)),
							"%" + value.toLowerCase() + "%"));
				}
			}

			// for Integer dataType Filters
			private void addFilter(Root<ACDSummary> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {
				if (!fieldName.isEmpty() && value != null) {
					// The column is cast to text and matched as a substring, so 12 gives "%12%",
					// which matches stored 12, 120 and 312.
					predicates.add(criteriaBuilder.like(root.<String>get(fieldName).as(String.class), "%" + value + "%"));
				}
			}

			// for Boolean dataType Filters
			private void addFilter(Root<ACDSummary> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Boolean value) {
				if (!fieldName.isEmpty() && value != null) {
					// The Boolean is turned into text, so true gives the pattern "%true%" against
					// the column cast to text.
					predicates.add(criteriaBuilder.like(root.<String>get(fieldName).as(String.class), "%" + value + "%"));
				}
			}

			// for Long dataType Filters
			private void addFilter(Root<ACDSummary> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Long value) {
				if (!fieldName.isEmpty() && value != null) {
					// A Long works like an Integer here: 7 gives "%7%", which matches any value
					// whose text contains a 7.
					predicates.add(criteriaBuilder.like(root.<String>get(fieldName).as(String.class), "%" + value + "%"));
				}
			}

			// for Double dataType Filter
			private void addFilter(Root<ACDSummary> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Double value) {
				if (!fieldName.isEmpty() && value != null) {
					// The pattern uses Double's Java text form, so 100 becomes "%100.0%". Whether
					// it matches depends on how the database writes the column as text.
					predicates.add(criteriaBuilder.like(root.<String>get(fieldName).as(String.class), "%" + value + "%"));
				}
			}

			// for String dataType Advanced Filters >>> "From"
			private void addFromFilterString(Root<ACDSummary> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					// Both the column and the bound are lowercased. The comparison is
					// lexicographic on text, so "b" as a lower bound keeps "banana" and "c" but
					// drops "Apple".
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(
							criteriaBuilder.lower(root.<String>get(fieldName)), value.toLowerCase()));
				}
			}

			// for String dataType Advanced Filters >>> "To"
			private void addToFilterString(Root<ACDSummary> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					// Inclusive upper bound, compared lexicographically against the lowercased
					// column. The bound is lowercased too.
					predicates.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.<String>get(fieldName)),
							value.toLowerCase()));
				}
			}

			// Advanced Filters >>> "From" for Long dataType
			private void addFromFilterLong(Root<ACDSummary> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Long value) {
				if (!fieldName.isEmpty() && value != null) {
					// The column is cast to Long, and rows with a value greater than or equal to
					// the bound pass.
					predicates.add(
							criteriaBuilder.greaterThanOrEqualTo(root.<String>get(fieldName).as(Long.class), value));
				}
			}

			// Advanced Filters >>> "To" for Long dataType
			private void addToFilterLong(Root<ACDSummary> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Long value) {
				if (!fieldName.isEmpty() && value != null) {
					// Inclusive upper bound, read as a Long column without a cast.
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.<Long>get(fieldName), value));
				}
			}

			// Advanced Filters >>> "From" for Integer dataType
			private void addFromFilterInteger(Root<ACDSummary> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(
							criteriaBuilder.greaterThanOrEqualTo(root.<String>get(fieldName).as(Integer.class), value));
				}
			}

			// Advanced Filters >>> "To" for Integer dataType
			private void addToFilterInteger(Root<ACDSummary> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.<Integer>get(fieldName), value));
				}
			}

			// Advanced Filters >>> "From" for Double dataType
			private void addFromFilterDouble(Root<ACDSummary> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Double value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(
							criteriaBuilder.greaterThanOrEqualTo(root.<String>get(fieldName).as(Double.class), value));
				}
			}

			// Advanced Filters >>> "To" for Double dataType
			private void addToFilterDouble(Root<ACDSummary> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Double value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.<Double>get(fieldName), value));
				}
			}

			@Override
			public Predicate toPredicate(Root<ACDSummary> root, CriteriaQuery<?> query, CriteriaBuilder criteriaBuilder) {
				// The list is an instance field, so without this clear a second toPredicate call
				// would keep the earlier predicates and add duplicates. That happens, for example,
				// when the same Specification builds both a select and a count query.
				predicates.clear();

				// A search is applied only when it is non-empty. sortDataType must then be
				// non-null, or equalsIgnoreCase throws. Types other than string, integer and
				// datetime add no search predicate.
				if (searchRequestData.search != null && !searchRequestData.search.isEmpty()) {
					if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {

						try {
							// A non-numeric search such as "abc" is logged, and no predicate is
							// added.
							Integer value = Integer.parseInt(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						} catch (Exception E) {
							logger.error("Error while parsing integer", E);
						}

					} else if (searchRequestData.sortDataType.equalsIgnoreCase("datetime")) { //sortDataType=Datetime

						// A datetime search uses the String overload, so it is a case-insensitive
						// substring match on the column's text.
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);

					}
				}

				// advancedFilters must be non-null, and so must each filter's dataType and
				// direction. The type branches compare against distinct literals, so at most one
				// runs per filter. An unknown type or direction is ignored.
				for (AdvanceFilter filter : searchRequestData.advancedFilters) {
					// ------String---------
					if (filter.getDataType().equalsIgnoreCase("string")) {
						if (filter.getDirection().equalsIgnoreCase("from")) {
							addFromFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
						}
						if (filter.getDirection().equalsIgnoreCase("to")) {
							addToFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
						}
					}

					// ------Integer--------
					if (filter.getDataType().equalsIgnoreCase("integer")) {

						// an unparsable value leaves null, which the filter methods skip
						Integer value = null;
						try {
							value = Integer.parseInt(filter.getValue());
						} catch (Exception e) {
							logger.error("Error while parsing data {}", filter.getValue(), e);
						}

						// This try also catches errors from building the predicate itself, such as
						// an empty field name on a null value path, and logs them with the parse
						// message.
						if (filter.getDirection().equalsIgnoreCase("from")) {
							try {
								addFromFilterInteger(root, criteriaBuilder, filter.getFieldName(), value);
							} catch (Exception e) {
								logger.error("Error while parsing data {}", filter.getValue(), e);
							}

						}

						if (filter.getDirection().equalsIgnoreCase("to")) {
							try {
								addToFilterInteger(root, criteriaBuilder, filter.getFieldName(), value);
							} catch (Exception e) {
								logger.error("Error while parsing data {}", filter.getValue(), e);
							}

						}
					}

					// ------Long--------
					if (filter.getDataType().equalsIgnoreCase("long")) {

						Long value = null;
						try {
							// Only whole numbers parse: "12.5" fails, leaves null, and is skipped
							// by both bound methods.
							value = Long.parseLong(filter.getValue());
						} catch (Exception e) {
							logger.error("Error while parsing data {}", filter.getValue(), e);
						}

						if (filter.getDirection().equalsIgnoreCase("from")) {
							try {
								addFromFilterLong(root, criteriaBuilder, filter.getFieldName(), value);
							} catch (Exception e) {
								logger.error("Error while parsing data {}", filter.getValue(), e);
							}

						}

						if (filter.getDirection().equalsIgnoreCase("to")) {
							try {
								addToFilterLong(root, criteriaBuilder, filter.getFieldName(), value);
							} catch (Exception e) {
								logger.error("Error while parsing data {}", filter.getValue(), e);
							}

						}
					}

					// ------Double--------
					if (filter.getDataType().equalsIgnoreCase("double")) {

						Double value = null;
						try {
							// Double.parseDouble also accepts forms such as "1e3", which becomes
							// 1000.0.
							value = Double.parseDouble(filter.getValue());
						} catch (Exception e) {
							logger.error("Error while parsing data {}", filter.getValue(), e);
						}

						if (filter.getDirection().equalsIgnoreCase("from")) {
							try {
								addFromFilterDouble(root, criteriaBuilder, filter.getFieldName(), value);
							} catch (Exception e) {
								logger.error("Error while parsing data {}", filter.getValue(), e);
							}

						}

						if (filter.getDirection().equalsIgnoreCase("to")) {
							try {
								addToFilterDouble(root, criteriaBuilder, filter.getFieldName(), value);
							} catch (Exception e) {
								logger.error("Error while parsing data {}", filter.getValue(), e);
							}

						}
					}

					// ------Date--------
					if (filter.getDataType().equalsIgnoreCase("date")) {

						if (filter.getDirection().equalsIgnoreCase("from")) {
							try {
								// The value must match the pattern exactly to the minute. A value
								// with seconds fails to parse, is logged, and adds no bound.
								LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue(),
										DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm"));
								// The same text maps to different instants on servers with
								// different default zones.
								ZoneId zoneId = ZoneId.systemDefault();
								// The column is compared as epoch seconds, so it is expected to
								// hold seconds since the epoch.
								long timestampInSeconds = localDateTime.atZone(zoneId).toEpochSecond();
								addFromFilterLong(root, criteriaBuilder, filter.getFieldName(), timestampInSeconds);
							} catch (DateTimeParseException e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}

						if (filter.getDirection().equalsIgnoreCase("to")) {
							try {
								// A value ending in T10:30 gives the epoch second of 10:31:00
								// local time. Rows stamped at any second within 10:30 then fall
								// inside the inclusive bound.
								LocalDateTime localDateTime = LocalDateTime
										.parse(filter.getValue(),
												DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm"))
										.plusMinutes(1); // Add 1 minute
								ZoneId zoneId = ZoneId.systemDefault(); // Use the system's default time zone
								long timestampInSeconds = localDateTime.atZone(zoneId).toEpochSecond();

								addToFilterLong(root, criteriaBuilder, filter.getFieldName(), timestampInSeconds);

							} catch (DateTimeParseException e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}
					}
				}

				// With no predicates, and() of an empty array is a true conjunction, so every row
				// is returned.
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}
		};
		return returnValue;
	}

}
