/*
 * Builds a Spring Data JPA Specification over UCDetails that keeps only missed calls and layers a
 * free-text search and typed range filters from a SearchRequest on top. generateFilters captures
 * the request, the user name and the admin flag in an anonymous Specification. Each toPredicate
 * call clears the shared predicate list, adds the base restrictions, then the optional search
 * predicate, then one predicate per usable advanced filter, and finally ANDs them all. The private
 * helpers append to that list and skip an empty field name or a null value, so empty or
 * unparseable inputs drop out without failing the query.
 */
package com.welrozo.db.telemetry.main.specification;

import com.welrozo.db.telemetry.main.entity.UCDetails;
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

/**
 * Only static methods are offered; the private constructor keeps the class from being
 * instantiated.
 */
public class UCDetailsMissedCallSpecification {

	private static final Logger logger = LogManager.getLogger(UCDetailsMissedCallSpecification.class);

	private UCDetailsMissedCallSpecification() {
	}

	/**
	 * The returned Specification reads searchRequestData only when toPredicate runs, not when this
	 * method is called, so later changes to the request object show up in the query.
	 */
	@SuppressWarnings({ "serial", "deprecation" })
	public static Specification<UCDetails> generateFilters(SearchRequest searchRequestData, String loggedInUsername,
			boolean adminUser) {
		Specification<UCDetails> returnValue = new Specification<UCDetails>() {
			// Predicates are collected on this instance. Each toPredicate call clears the list
			// first, so each built Specification matches what a single toPredicate call
			// produced.
			final List<Predicate> predicates = new ArrayList<Predicate>();

			// Contains match on the lower-cased column: a search of "Ab" becomes the pattern
			// "%ab%" and matches a stored "xABy". fieldName must be non-null; an empty field name
			// or an empty or null value adds nothing.
			private void addFilter(Root<UCDetails> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)),
							"%" + value.toLowerCase() + "%"));
				}
			}

			// The column is cast to text and matched as a substring, so a value of 12 matches
			// stored 12, 120 and 312, not only an exact 12.
			private void addFilter(Root<UCDetails> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
				}
			}

			private void addFilter(Root<UCDetails> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Boolean value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
				}
			}

			private void addFilter(Root<UCDetails> root, CriteriaBuilder criteriaBuilder, String fieldName, Long value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
				}
			}

			private void addFilter(Root<UCDetails> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Double value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
				}
			}

			// Inclusive lower bound by lexicographic order of the lower-cased column: a value of
			// "b" keeps "bob" and "carl" but not "al".
			private void addFromFilterString(Root<UCDetails> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)),
							value.toLowerCase()));
				}
			}

			// Inclusive upper bound by the same lower-cased lexicographic order: "b" keeps "al"
			// and "b" but not "bob".
			private void addToFilterString(Root<UCDetails> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)),
							value.toLowerCase()));
				}
			}

			// Inclusive lower bound; the date filters below also come here with epoch seconds.
			private void addFromFilterLong(Root<UCDetails> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Long value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Long.class), value));
				}
			}

			// Inclusive upper bound paired with addFromFilterLong; the date "to" filter passes its
			// rounded-up epoch seconds here.
			private void addToFilterLong(Root<UCDetails> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Long value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
				}
			}

			// Inclusive numeric lower bound for integer advanced filters.
			private void addFromFilterInteger(Root<UCDetails> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
				}
			}

			private void addToFilterInteger(Root<UCDetails> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
				}
			}

			// Inclusive numeric lower bound for double advanced filters, compared as a double.
			private void addFromFilterDouble(Root<UCDetails> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Double value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Double.class), value));
				}
			}

			private void addToFilterDouble(Root<UCDetails> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Double value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
				}
			}

			@Override
			public Predicate toPredicate(Root<UCDetails> root, CriteriaQuery<?> query,
					CriteriaBuilder criteriaBuilder) {

				predicates.clear();

				// Admins see the missed calls of every user; anyone else is also limited to rows
				// whose ucUserId equals the logged-in user name.
				if (adminUser) {
					predicates.add(criteriaBuilder.isTrue(root.get("isMissed")));
				} else {
					predicates.add(criteriaBuilder.equal(root.get("ucUserId"), loggedInUsername));
					predicates.add(criteriaBuilder.isTrue(root.get("isMissed")));
				}

				// The search text applies to the sort column and is typed by sortDataType, which
				// must be non-null whenever search is non-empty. A type other than the three
				// checked here adds no search predicate.
				if (searchRequestData.search != null && !searchRequestData.search.isEmpty()) {
					if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
						try {

							// A non-numeric search such as "abc" throws here, is logged, and the
							// query runs without any search predicate.
							Integer value = Integer.parseInt(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						} catch (Exception E) {
							logger.error("Error while parsing integer", E);
						}
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("datetime")) {
						// Datetime columns are searched as text, using the same lower-cased
						// contains match as strings.
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					}
				}

				// Each filter adds at most one predicate, and the list must be non-null. Data
				// types and directions compare case-insensitively; an unknown type or a direction
				// other than from or to is skipped.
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
						// The value is parsed inside the try blocks, so a non-numeric value is
						// logged and adds no predicate.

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
								// The value must have minute precision, such as "...T10:30". It is
								// read in the JVM's default zone and turned into epoch seconds, so
								// the same input yields different bounds on hosts set to different
								// zones.
								LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue(),
										DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm"));
								ZoneId zoneId = ZoneId.systemDefault();
								long timestampInSeconds = localDateTime.atZone(zoneId).toEpochSecond();
								addFromFilterLong(root, criteriaBuilder, filter.getFieldName(), timestampInSeconds);
							} catch (DateTimeParseException e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}
						if (filter.getDirection().equalsIgnoreCase("to")) {
							try {
								// One minute is added so the chosen minute counts in full: a "to"
								// of 10:30 becomes a bound of 10:31:00, and a row stamped 10:30:59
								// still matches.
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
				// Every collected predicate is ANDed. With no search and no usable filters, only
				// the base restrictions remain.
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}
		};
		return returnValue;
	}
}
