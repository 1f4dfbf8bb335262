/*
 * Builds a Spring Data JPA Specification over UCDetails from a SearchRequest: an optional
 * free-text search on the sort column plus typed from/to range filters. Non-admin users are also
 * limited to their own rows, while admins get no base restriction. Each toPredicate call clears
 * the instance's predicate list, refills it in a fixed order (user restriction, search, advanced
 * filters) and ANDs the result. Numeric filter values are parsed once before the direction is
 * checked. A failed parse leaves the value null, and the helpers skip null values, so that filter
 * adds nothing.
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
public class UCDetailsSpecification {

	private static final Logger logger = LogManager.getLogger(UCDetailsSpecification.class);

	private UCDetailsSpecification() {
	}

	/**
	 * The request is captured by reference and read each time toPredicate runs, so its state at
	 * query time decides the filters.
	 */
	@SuppressWarnings("serial")
	public static Specification<UCDetails> generateFilters(SearchRequest searchRequestData, String loggedInUsername,
			boolean adminUser) {

		Specification<UCDetails> returnValue = new Specification<UCDetails>() {

			 // Predicates are held on this instance, and every toPredicate call clears the list
			 // before appending. Each built Specification therefore matches what a single toPredicate call
			 // produced.
			 final List<Predicate> predicates = new ArrayList<>();

			// Contains match on the lower-cased column: a search of "Ab" becomes "%ab%" and
			// matches "xABy". fieldName must be non-null; an empty field name or an empty or null
			// value adds nothing.
			private void addFilter(Root<UCDetails> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)),
							"%" + value.toLowerCase() + "%"));
				}
			}

			// Casts the column to text for a substring match, so 12 matches stored 12, 120 and
			// 312.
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

			// Inclusive lower bound by lexicographic order of lower-cased text: "b" keeps "bob"
			// and "carl" but not "al".
			private void addFromFilterString(Root<UCDetails> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)),
							value.toLowerCase()));
				}
			}

			// Inclusive upper bound in the same lower-cased order: "b" keeps "al" and "b" but not
			// "bob".
			private void addToFilterString(Root<UCDetails> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)),
							value.toLowerCase()));
				}
			}

			// Inclusive lower bound; the date "from" filter passes epoch seconds here. A null
			// value from a failed parse adds nothing.
			private void addFromFilterLong(Root<UCDetails> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Long value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Long.class), value));
				}
			}

			// Inclusive upper bound; the date "to" filter passes its rounded-up epoch seconds
			// here.
			private void addToFilterLong(Root<UCDetails> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Long value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
				}
			}

			// Inclusive lower bound for integer filters; a null left by a failed parse is skipped.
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

			// Inclusive lower bound for double filters; a null left by a failed parse is skipped.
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

				// Admins get no owner restriction. If nothing else is added either, and() of zero
				// predicates is true and every row matches.
				if (!adminUser) {
					predicates.add(criteriaBuilder.equal(root.get("ucUserId"), loggedInUsername));
				}

				 // The search text targets the sort column, typed by sortDataType, which must be
				 // non-null whenever search is non-empty. Any other type adds no search predicate.
				 if (searchRequestData.search != null && !searchRequestData.search.isEmpty()) {
			            if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
			                addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
			            } else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
			                try {

			                    // A non-numeric search such as "abc" is logged, and the query runs
			                    // without a search predicate.
			                    Integer value = Integer.parseInt(searchRequestData.search);
			                    addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
			                } catch (Exception E) {
			                    logger.error("Error while parsing integer", E);
			                }
			            } else if (searchRequestData.sortDataType.equalsIgnoreCase("datetime")) {
			                // Datetime columns are searched as text with the same lower-cased
			                // contains match as strings.
			                addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
			            }
			        }

				// Each filter adds at most one predicate, and the list must be non-null. Types and
				// directions compare case-insensitively; anything unrecognised is skipped.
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
						// A non-numeric value is logged and adds no predicate.
						Integer value = null;
						try {
							value = Integer.parseInt(filter.getValue());
						} catch (NumberFormatException e) {
							logger.error("Error while parsing data {}", filter.getValue(), e);
						}

						// A value that failed to parse reaches the helper as null and is skipped
						// there. These try blocks catch only failures raised while the predicate
						// is built.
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
					if (filter.getDataType().equalsIgnoreCase("long")) {
						// Same pattern as the integer case: parse once, log a bad value such as
						// "12x", and let the null value drop out in the helper.
						Long value = null;
						try {
							value = Long.parseLong(filter.getValue());
						} catch (NumberFormatException e) {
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
					if (filter.getDataType().equalsIgnoreCase("double")) {
						// A value like "1.5" parses. One that fails is logged and left null, so
						// neither bound is added.
						Double value = null;
						try {
							value = Double.parseDouble(filter.getValue());
						} catch (NumberFormatException e) {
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
					if (filter.getDataType().equalsIgnoreCase("date")) {
						if (filter.getDirection().equalsIgnoreCase("from")) {
							try {
								// Minute-precision input such as "...T10:30" is read in the JVM's
								// default zone and converted to epoch seconds. The same text
								// therefore gives different bounds on hosts in different zones.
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
								// Adding one minute makes the chosen minute count in full: "to"
								// 10:30 becomes a bound of 10:31:00, so a row at 10:30:59 still
								// matches.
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
				// All collected predicates are ANDed. For an admin with no search and no usable
				// filters, the array is empty and the result matches everything.
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}
		};

		return returnValue;
	}
}
