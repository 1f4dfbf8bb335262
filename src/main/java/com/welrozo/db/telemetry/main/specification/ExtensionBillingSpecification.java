/*
 * Builds a JPA Criteria Specification that filters BillingCDR rows from a SearchRequest. The
 * factory returns an anonymous Specification whose toPredicate rebuilds two predicate lists on
 * each call. It adds a free-text match on the sortBy column, typed by sortDataType, then one bound
 * or equality per advanced filter, chosen by that filter's data type and from/to direction. Values
 * that fail to parse are logged and dropped rather than failing the query. Every result also
 * excludes a fixed set of coralApp values and requires coralFeatureCode to be null or empty.
 */
package com.welrozo.db.telemetry.main.specification;

import com.welrozo.db.telemetry.main.entity.BillingCDR;
import com.welrozo.model.AdvanceFilter;
import com.welrozo.model.SearchRequest;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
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

public class ExtensionBillingSpecification {

	private static final Logger logger = LogManager.getLogger(ExtensionBillingSpecification.class);

	/**
	 * Only the static factory is used, so no instances are made.
	 */
	private ExtensionBillingSpecification() {

	}

	/**
	 * The anonymous class keeps a reference to searchRequestData and reads its fields only when
	 * toPredicate runs, not when this method is called.
	 */
	public static Specification<BillingCDR> generateFilters(SearchRequest searchRequestData) {

		Specification<BillingCDR> returnValue = new Specification<BillingCDR>() {
			// These lists belong to the returned Specification instance and hold state only while
			// one toPredicate call builds its result.
			final List<Predicate> predicates = new ArrayList<Predicate>();
			final List<Predicate> orPredicates = new ArrayList<Predicate>();

			// Basic filter by String Values
			private void addFilter(Root<BillingCDR> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				// Both sides are lower-cased, so the match is a case-insensitive substring: a
				// search of Ab becomes the pattern %ab%.
				if (!(fieldName.isEmpty()) && value != null && !value.isEmpty()) {
					predicates.add(criteriaBuilder
							.like(criteriaBuilder.lower(root.get(fieldName)), "%" + value.toLowerCase() + "%"));
				}
			}

			private void addFilter(Root<BillingCDR> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {
				if (!(fieldName.isEmpty()) && value != null) {
					// The column is cast to text so a number can be matched as a substring: 12
					// becomes %12% and matches 12, 112 or 1203.
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
				}
			}

			private void addFilter(Root<BillingCDR> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Boolean value) {
				if (!(fieldName.isEmpty()) && value != null) {
					// The pattern is %true% or %false%, matched against the column rendered as
					// text.
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
				}
			}

			private void addFilter(Root<BillingCDR> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Long value) {
				if (!(fieldName.isEmpty()) && value != null) {
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
				}
			}

			private void addFilter(Root<BillingCDR> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Double value) {
				if (!(fieldName.isEmpty()) && value != null) {
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
				}
			}

			// Advance Search Filters
			private void addFromFilterString(Root<BillingCDR> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				if (!(fieldName.isEmpty()) && value != null && !value.isEmpty()) {
					// The from and to string variants both add the same equality, so a string
					// filter in either direction means an exact match.
					predicates.add(criteriaBuilder.equal(root.get(fieldName), value));
				}
			}

			private void addToFilterString(Root<BillingCDR> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				if (!(fieldName.isEmpty()) && value != null && !value.isEmpty()) {
					predicates.add(criteriaBuilder.equal(root.get(fieldName), value));
				}
			}

			private void addFromFilterLong(Root<BillingCDR> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Long value) {
				if (!(fieldName.isEmpty()) && value != null) {
					// The bound is inclusive; paired with the matching to filter, from 5 to 10
					// keeps values 5 through 10.
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Long.class), value));
				}
			}

			private void addToFilterLong(Root<BillingCDR> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Long value) {
				if (!(fieldName.isEmpty()) && value != null) {
					// Inclusive upper bound, the counterpart of addFromFilterLong; the date
					// filters also use it for epoch seconds.
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
				}
			}

			private void addFromFilterInteger(Root<BillingCDR> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {
				if (!(fieldName.isEmpty()) && value != null) {
					// Inclusive lower bound on an Integer column, used with addToFilterInteger to
					// form a closed range.
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
				}
			}

			private void addToFilterInteger(Root<BillingCDR> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {
				if (!(fieldName.isEmpty()) && value != null) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
				}
			}

			private void addFromFilterDouble(Root<BillingCDR> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Double value) {
				if (!(fieldName.isEmpty()) && value != null) {
					// Inclusive lower bound for doubles; a parsed value such as 1.5 is compared
					// numerically, not as text.
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Double.class), value));
				}
			}

			private void addToFilterDouble(Root<BillingCDR> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Double value) {
				if (!(fieldName.isEmpty()) && value != null) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
				}
			}

			private void addFromFilterBoolean(Root<BillingCDR> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Boolean value) {
				if (!(fieldName.isEmpty()) && value != null) {
					// Both boolean variants add the same equality, so from and to behave alike.
					predicates.add(criteriaBuilder.equal(root.get(fieldName).as(Boolean.class), value));
				}
			}

			private void addToFilterBoolean(Root<BillingCDR> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Boolean value) {
				if (!(fieldName.isEmpty()) && value != null) {
					predicates.add(criteriaBuilder.equal(root.get(fieldName).as(Boolean.class), value));
				}
			}

			@Override
			public Predicate toPredicate(Root<BillingCDR> root, CriteriaQuery<?> query,
					CriteriaBuilder criteriaBuilder) {
				// Spring Data may call toPredicate more than once on one Specification, for
				// example for a page and for its count query; clearing here stops the second call
				// from repeating the first call's predicates.
				predicates.clear();
				orPredicates.clear();
				if (searchRequestData.search != null && !searchRequestData.search.isEmpty()) {
					// The free-text search targets the column named by sortBy, and sortDataType
					// chooses how the text is read; a type not listed here adds no search
					// predicate.
					if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
						try {
							// A non-numeric search such as abc throws here; the error is logged
							// and the query runs without the search term.
							Integer value = Integer.parseInt(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						} catch (Exception E) {
							logger.error("Error while parsing integer", E);
						}
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("boolean")) {
						try {
							// Any text other than true, ignoring case, parses to false, so a
							// search of yes filters on %false%.
							Boolean value = Boolean.parseBoolean(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						} catch (Exception E) {
							logger.error("Error while parsing boolean", E);
						}
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("datetime")) {
						// Datetime searches use the string path: a lower-cased substring match
						// against the column's text.
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					}
				}
				// Handling advance search filters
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
						// The value is parsed before the try blocks below; a parse failure is logged
						// and the filter skipped.
						Integer value;
						try {
							value = Integer.parseInt(filter.getValue());
						} catch (NumberFormatException e) {
							logger.error("Error while parsing data {}", filter.getValue(), e);
							continue;
						}
						if (filter.getDirection().equalsIgnoreCase("from")) {
							// The try keeps a failure while building the path, such as a field
							// name the entity does not have, from aborting the whole query; it is
							// logged instead.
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
					if (filter.getDataType().equalsIgnoreCase("long")) {
						Long value;
						try {
							value = Long.parseLong(filter.getValue());
						} catch (NumberFormatException e) {
							logger.error("Error while parsing data {}", filter.getValue(), e);
							continue;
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
					if (filter.getDataType().equalsIgnoreCase("double")) {
						Double value;
						try {
							value = Double.parseDouble(filter.getValue());
						} catch (NumberFormatException e) {
							logger.error("Error while parsing data {}", filter.getValue(), e);
							continue;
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
					if (filter.getDataType().equalsIgnoreCase("date")) {
						if (filter.getDirection().equalsIgnoreCase("from")) {
							try {
								// The pattern needs minute precision with no seconds, so a value
								// that includes seconds fails to parse and the bound is skipped.
								LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue(),
										DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm"));
								// Set the time zone (adjust as needed)
								ZoneId zoneId = ZoneId.systemDefault();
								// Convert to seconds since epoch
								long timestampInSeconds = localDateTime.atZone(zoneId).toEpochSecond();
								// The local time is read in the server's default zone, so a from
								// value of 10:30 becomes the epoch second of 10:30:00 there and is
								// compared with >= against a column holding epoch seconds.
								addFromFilterLong(root, criteriaBuilder, filter.getFieldName(), timestampInSeconds);
							} catch (DateTimeParseException e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}
						if (filter.getDirection().equalsIgnoreCase("to")) {
							try {
								// One minute is added so the whole chosen minute is included: a to
								// value of 10:30 becomes 10:31:00, and the inclusive <= keeps
								// records stamped up to that second.
								LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue(),
										DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm")).plusMinutes(1);
								// Set the time zone (adjust as needed)
								ZoneId zoneId = ZoneId.systemDefault();
								// Convert to seconds since epoch
								long timestampInSeconds = localDateTime.atZone(zoneId).toEpochSecond();
								addToFilterLong(root, criteriaBuilder, filter.getFieldName(), timestampInSeconds);
							} catch (DateTimeParseException e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}
					}
					if (filter.getDataType().equalsIgnoreCase("boolean")) {
						// parseBoolean cannot throw, so this branch needs no try; unrecognised
						// text becomes false.
						Boolean value = Boolean.parseBoolean(filter.getValue());
						if (filter.getDirection().equalsIgnoreCase("from")) {
							addFromFilterBoolean(root, criteriaBuilder, filter.getFieldName(), value);
						}
						if (filter.getDirection().equalsIgnoreCase("to")) {
							addToFilterBoolean(root, criteriaBuilder, filter.getFieldName(), value);
						}
					}
				}

				// Filtering out unsupported values from codeblue and Emergency CFC
				Predicate coralAppExclusion = criteriaBuilder.not(
				    root.get("coralApp").in(Arrays.asList("ec", "codeblue", "codeblueivr", "codebluedial"))
				);
				// Add the NOT predicate to both predicates and orPredicates lists
				predicates.add(coralAppExclusion);
				// In SQL a NOT IN test on a null coralApp is unknown rather than true, so rows
				// with a null coralApp are dropped as well; after this line orPredicates holds
				// only the exclusion.
				orPredicates.add(coralAppExclusion);

				if (!orPredicates.isEmpty()) {
					// Handling cases where CoralFeatureCode is null OR equal to an empty string
					Predicate coralFeaturecodeNullOrEmpty = criteriaBuilder.or(
							criteriaBuilder.isNull(root.get("coralFeatureCode")),
							criteriaBuilder.equal(root.get("coralFeatureCode"), ""));

					// The returned expression is the exclusion ANDed with all of predicates, which
					// also holds the exclusion and this check, so a row must pass every filter,
					// have a coralApp outside the list and a null or empty coralFeatureCode.
					predicates.add(coralFeaturecodeNullOrEmpty);

					// add all explicit filter conditions AND all non billable filters by coralApp
					return criteriaBuilder.and(criteriaBuilder
							.or(orPredicates.toArray(new Predicate[orPredicates.size()])),
							criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()])));
				} else {
					// Handling cases where CoralFeatureCode is null OR equal to an empty string
					Predicate coralFeaturecodeNullOrEmpty = criteriaBuilder.or(
							criteriaBuilder.isNull(root.get("coralFeatureCode")),
							criteriaBuilder.equal(root.get("coralFeatureCode"), ""));
					predicates.add(coralFeaturecodeNullOrEmpty);
					return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
				}
			}
		};
		// Nothing is evaluated yet; the predicates are built only when a repository query calls
		// toPredicate.
		return returnValue;
	}

}
