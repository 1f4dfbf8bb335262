/*
 * Builds a Spring Data JPA Specification over PaCdr rows from a SearchRequest: an optional quick
 * search on the sort column plus range filters on string, integer, long, double and date fields.
 * toPredicate empties the instance's predicate list. It appends the quick-search condition and
 * then one bound for each usable advanced filter through the add helpers, and returns their
 * conjunction. Numbers and dates are parsed inside try blocks, so text that will not parse is
 * logged and that condition is dropped. Dates are turned into epoch seconds in the JVM default
 * zone before they are compared.
 */
package com.welrozo.db.telemetry.main.specification;

import com.welrozo.db.telemetry.main.entity.PaCdr;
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

public class PaCdrSpecification {

	private static final Logger logger = LogManager.getLogger(PaCdrSpecification.class);

	private PaCdrSpecification() {

	}

	/**
	 * The returned object keeps searchRequestData and reads its fields on every toPredicate call.
	 */
	public static Specification<PaCdr> generateFilters(SearchRequest searchRequestData) {

		Specification<PaCdr> returnValue = new Specification<PaCdr>() {

			// Held on the instance and emptied at the start of each toPredicate call, so every
			// call builds its predicates against its own root.
			final List<Predicate> predicates = new ArrayList<>();

			// Matches a substring without regard to case: the value "sip" becomes the pattern
			// "%sip%", tested against the lowered column.
			private void addFilter(Root<PaCdr> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {

				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)),
							"%" + value.toLowerCase() + "%"));
				}

			}

			// Matches as text on the column cast to String, so 7 also matches 17, 70 or 107.
			private void addFilter(Root<PaCdr> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {

				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
				}

			}

			private void addFilter(Root<PaCdr> root, CriteriaBuilder criteriaBuilder, String fieldName, Boolean value) {

				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
				}

			}

			private void addFilter(Root<PaCdr> root, CriteriaBuilder criteriaBuilder, String fieldName, Long value) {

				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
				}

			}

			// Uses the same text match; a Double prints in Java form, so 2.5 becomes the pattern
			// "%2.5%".
			private void addFilter(Root<PaCdr> root, CriteriaBuilder criteriaBuilder, String fieldName, Double value) {

				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
				}

			}

			private void addFromFilterString(Root<PaCdr> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {

				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {

					// Both the column and the bound are lowered, so the range ignores case.
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
				}

			}

			private void addToFilterString(Root<PaCdr> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {

				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
				}

			}

			// Lower bound, inclusive, on the column read as Long; the date "from" filter passes
			// epoch seconds here.
			private void addFromFilterLong(Root<PaCdr> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Long value) {

				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Long.class), value));
				}

			}

			// Upper bound, inclusive; the date "to" filter passes the first second of the minute
			// after the chosen one.
			private void addToFilterLong(Root<PaCdr> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Long value) {

				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
				}

			}

			// The value was already parsed from the filter text by the caller; a parse failure
			// means this method is never reached.
			private void addFromFilterInteger(Root<PaCdr> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {

				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
				}

			}

			private void addToFilterInteger(Root<PaCdr> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {

				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
				}

			}

			// Double bounds are inclusive at both ends, so equal "from" and "to" values keep only
			// rows equal to that value.
			private void addFromFilterDouble(Root<PaCdr> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Double value) {

				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Double.class), value));
				}

			}

			private void addToFilterDouble(Root<PaCdr> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Double value) {

				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
				}

			}

			@Override
			public Predicate toPredicate(Root<PaCdr> root, CriteriaQuery<?> query, CriteriaBuilder criteriaBuilder) {

				predicates.clear();

				// The quick search is skipped for null or empty text; its column comes from sortBy
				// and its type from sortDataType, and types other than string, integer and
				// datetime add nothing.
				if (searchRequestData.search != null && !searchRequestData.search.isEmpty()) {

					if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
						try {
							// A search that is not numeric throws NumberFormatException, which is
							// logged, leaving only the advanced filters.
							Integer value = Integer.parseInt(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						} catch (Exception E) {
							logger.error("Error while parsing integer", E);
						}
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("datetime")) {

						// A datetime search is not parsed: the string overload makes it a
						// case-insensitive substring match on the column.
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					}

				}

				// Each filter carries one direction, so a closed range needs two entries, one
				// "from" and one "to" for the same field.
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
						
						// Parsing happens inside the try blocks, so text that is not a number is
						// logged and that bound skipped.
						if (filter.getDirection().equalsIgnoreCase("from")) {
							try {
								
								addFromFilterInteger(root, criteriaBuilder, filter.getFieldName(), Integer.parseInt(filter.getValue()));
							} catch (Exception e) {
								logger.error("Error while parsing data {}", filter.getValue(), e);
							}
						}
						if (filter.getDirection().equalsIgnoreCase("to")) {
							try {
								addToFilterInteger(root, criteriaBuilder, filter.getFieldName(), Integer.parseInt(filter.getValue()));
							} catch (Exception e) {
								logger.error("Error while parsing data {}", filter.getValue(), e);
							}
						}
					}

					if (filter.getDataType().equalsIgnoreCase("long")) {
						
						// Parsing happens inside the try blocks, so a bad number skips this filter
						// rather than failing the whole query.
						if (filter.getDirection().equalsIgnoreCase("from")) {
							try {
								
								addFromFilterLong(root, criteriaBuilder, filter.getFieldName(), Long.parseLong(filter.getValue()));
							} catch (Exception e) {
								logger.error("Error while parsing data {}", filter.getValue(), e);
							}
						}
						if (filter.getDirection().equalsIgnoreCase("to")) {
							try {
								addToFilterLong(root, criteriaBuilder, filter.getFieldName(), Long.parseLong(filter.getValue()));
							} catch (Exception e) {
								logger.error("Error while parsing data {}", filter.getValue(), e);
							}
						}
					}

					if (filter.getDataType().equalsIgnoreCase("double")) {
						
						// Parsing happens inside the try blocks, so a bad number skips this filter
						// rather than failing the whole query.
						if (filter.getDirection().equalsIgnoreCase("from")) {
							try {
								
								addFromFilterDouble(root, criteriaBuilder, filter.getFieldName(), Double.parseDouble(filter.getValue()));
							} catch (Exception e) {
								logger.error("Error while parsing data {}", filter.getValue(), e);
							}
						}
						if (filter.getDirection().equalsIgnoreCase("to")) {
							try {
								
								addToFilterDouble(root, criteriaBuilder, filter.getFieldName(), Double.parseDouble(filter.getValue()));
							} catch (Exception e) {
								logger.error("Error while parsing data {}", filter.getValue(), e);
							}
						}
					}

					if (filter.getDataType().equalsIgnoreCase("date")) {

						if (filter.getDirection().equalsIgnoreCase("from")) {

							try {
								// The value must have the form date 'T' hours:minutes, such as a
								// date followed by T09:15; any other form throws
								// DateTimeParseException, which is logged.
								LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue(),
										DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm"));
								ZoneId zoneId = ZoneId.systemDefault();

								// The local time is placed in the JVM default zone and turned into
								// whole seconds since the epoch, so the bound is in seconds, not
								// milliseconds.
								long timestampInSeconds = localDateTime.atZone(zoneId).toEpochSecond();

								addFromFilterLong(root, criteriaBuilder, filter.getFieldName(), timestampInSeconds);
							} catch (DateTimeParseException e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}

						if (filter.getDirection().equalsIgnoreCase("to")) {

							try {
								// plusMinutes(1) moves the inclusive bound 60 seconds later: "to"
								// at 09:15 becomes 09:16:00, so rows stamped anywhere in the 09:15
								// minute pass.
								LocalDateTime localDateTime = LocalDateTime
										.parse(filter.getValue(), DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm"))
										.plusMinutes(1);

								ZoneId zoneId = ZoneId.systemDefault();

								long timestampInSeconds = localDateTime.atZone(zoneId).toEpochSecond();

								addToFilterLong(root, criteriaBuilder, filter.getFieldName(), timestampInSeconds);
							} catch (DateTimeParseException e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}
					}

				}

				// The collected predicates are ANDed; an empty list gives a true conjunction that
				// matches every row.
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}

		};

		return returnValue;
	}

}
