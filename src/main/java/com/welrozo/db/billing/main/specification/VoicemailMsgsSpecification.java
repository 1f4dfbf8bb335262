/*
 * Builds a JPA Criteria filter over Voicemail rows from a SearchRequest and the current user's
 * name, for Spring Data Specification queries. generateFilters returns an anonymous Specification
 * that holds the request and the user; no predicate is built until toPredicate runs. Each run
 * first limits rows to the user. It then adds a free-text match on the sortBy column, typed by
 * sortDataType, and one range bound for each usable advanced filter, and finally ANDs them all.
 * Every private helper appends to the one predicate list owned by the Specification.
 */
package com.welrozo.db.billing.main.specification;

import com.welrozo.db.billing.main.entity.Voicemail;
import com.welrozo.model.AdvanceFilter;
import com.welrozo.model.SearchRequest;

import java.time.LocalDate;
import java.time.LocalDateTime;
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

public class VoicemailMsgsSpecification {

	private static final Logger logger = LogManager.getLogger(VoicemailMsgsSpecification.class);

	private VoicemailMsgsSpecification() {
		// To prevent external instantiation of this class
	}

	/**
	 * Returns the Specification without touching the database; the fields of searchRequestData and
	 * currentUser are read each time toPredicate runs, not when this method is called.
	 */
	public static Specification<Voicemail> generateFilters(
			final SearchRequest searchRequestData, 
			final String  currentUser) {

		final Specification<Voicemail> returnValue = new Specification<Voicemail>() {
			// Predicates build up in this list held by the Specification instance. toPredicate
			// clears it first, so each call builds only its own predicates.
			final List<Predicate> predicates = new ArrayList<>();

			// Case-insensitive substring match: the column and the value are both lower-cased and
			// the value is wrapped in % signs, so a value of "Ab" becomes lower(field) LIKE
			// '%ab%'. An empty field name, or a null or empty value, adds nothing.
			private void addFilter(final Root<Voicemail> root, CriteriaBuilder criteriaBuilder, final String fieldName,
					final String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)),
							"%" + value.toLowerCase() + "%"));
				}
			}

			private void addFilter(final Root<Voicemail> root, CriteriaBuilder criteriaBuilder, final String fieldName,
					final Integer value) {
				if (!fieldName.isEmpty() && value != null) {
					// The numeric column is cast to text and matched as a substring, so a value of
					// 12 matches stored numbers such as 12, 112 and 1205.
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
				}
			}

			private void addFilter(final Root<Voicemail> root, CriteriaBuilder criteriaBuilder, final String fieldName,
					final Boolean value) {
				if (!fieldName.isEmpty() && value != null) {
					// Booleans use exact equality rather than LIKE.
					predicates.add(criteriaBuilder.equal(root.get(fieldName).as(Boolean.class), value));
				}
			}

			private void addFilter(final Root<Voicemail> root, CriteriaBuilder criteriaBuilder, final String fieldName,
					final Long value) {
				if (!fieldName.isEmpty() && value != null) {
					// Same text-substring match as the Integer overload, using the Long's decimal
					// form.
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
				}
			}

			private void addFilter(final Root<Voicemail> root, CriteriaBuilder criteriaBuilder, final String fieldName,
					final Double value) {
				if (!fieldName.isEmpty() && value != null) {
					// The pattern is built from Double.toString, so a search of "2" becomes
					// '%2.0%' and matches only column text that contains 2.0.
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
				}
			}

			private void addFromFilterString(final Root<Voicemail> root, CriteriaBuilder criteriaBuilder,
					final String fieldName, final String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					// Inclusive lower bound in text order: the lower-cased column must sort at or
					// after the lower-cased value. Ordering therefore follows the database's
					// string collation, not numeric or date order.
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)),
							value.toLowerCase()));
				}
			}

			private void addToFilterString(final Root<Voicemail> root, CriteriaBuilder criteriaBuilder,
					final String fieldName, final String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					// Upper-bound counterpart of addFromFilterString, also inclusive and
					// case-insensitive.
					predicates.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)),
							value.toLowerCase()));
				}
			}

			private void addFromFilterLong(final Root<Voicemail> root, CriteriaBuilder criteriaBuilder,
					final String fieldName, final Long value) {
				if (!fieldName.isEmpty() && value != null) {
					// Inclusive numeric lower bound, with the column read as Long.
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Long.class), value));
				}
			}

			private void addToFilterLong(final Root<Voicemail> root, CriteriaBuilder criteriaBuilder,
					final String fieldName, final Long value) {
				if (!fieldName.isEmpty() && value != null) {
					// Inclusive numeric upper bound, compared against the column as it is mapped.
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
				}
			}

			private void addFromFilterDate(final Root<Voicemail> root, CriteriaBuilder criteriaBuilder,
					final String fieldName, final LocalDateTime value) {
				if (!fieldName.isEmpty() && value != null) {
					// Inclusive lower bound on a temporal column; toPredicate passes midnight at
					// the start of the requested day.
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName), value));
				}
			}

			private void addToFilterDate(final Root<Voicemail> root, CriteriaBuilder criteriaBuilder,
					final String fieldName, final LocalDateTime value) {
				if (!fieldName.isEmpty() && value != null) {
					// Upper bound paired with the plusDays(1) value from toPredicate, so a row
					// stamped exactly at the following midnight is also included.
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
				}
			}

			private void addFromFilterDate(final Root<Voicemail> root, CriteriaBuilder criteriaBuilder,
					final String fieldName, final String value) {
				if (!fieldName.isEmpty() && value != null) {
					// The String overloads compare the column as text and are called only for
					// transferredOn, so the ordering is character by character over the formatted
					// value.
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName), value));
				}
			}

			private void addToFilterDate(final Root<Voicemail> root, CriteriaBuilder criteriaBuilder,
					final String fieldName, final String value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
				}
			}

			@Override
			public Predicate toPredicate(final Root<Voicemail> root, final CriteriaQuery<?> query,
					final CriteriaBuilder criteriaBuilder) {
				predicates.clear();
				// Every query is first limited to rows whose lower-cased userName equals
				// the lower-cased currentUser.
				predicates.add(criteriaBuilder.equal(
						criteriaBuilder.lower(root.get("userName")),
						currentUser.toLowerCase()));

				// The free-text search applies only to the column named by sortBy and is
				// interpreted by sortDataType; a null or empty search skips this whole block.
				if (searchRequestData.search != null && !searchRequestData.search.isEmpty()) {
					// A sortDataType that is not string, integer, boolean, long or double adds no
					// search predicate.
					if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
						// Text that does not parse as the chosen type is caught and ignored, so
						// the query runs with no search condition instead of failing.
						try {
							final Integer value = Integer.parseInt(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						} catch (Exception e) {

						}
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("boolean")) {
						try {
							// parseBoolean returns true only for "true" in any case and false for
							// any other text, so every non-empty search adds an equality predicate
							// here.
							final Boolean value = Boolean.parseBoolean(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						} catch (Exception e) {

						}
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("long")) {
						try {
							final Long value = Long.parseLong(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						} catch (Exception e) {

						}
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("double")) {
						try {
							final Double value = Double.parseDouble(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						} catch (Exception e) {

						}
					}
				}

				// Each advanced filter adds at most one bound, chosen by its direction. Data types
				// other than string, long and date add nothing, and so do directions other than
				// from and to.
				for (final AdvanceFilter filter : searchRequestData.advancedFilters) {
					if (filter.getDataType().equalsIgnoreCase("string")) {
						if (filter.getDirection().equalsIgnoreCase("from")) {
							addFromFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
						}
						if (filter.getDirection().equalsIgnoreCase("to")) {
							addToFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
						}
					}

					if (filter.getDataType().equalsIgnoreCase("long")) {
						final Long value;
						// A value that is not a whole number is logged and only this filter is
						// skipped; the loop goes on with the next one.
						try {
							value = Long.parseLong(filter.getValue());
						} catch (NumberFormatException e) {
							logger.error("Error while parsing date {}",
									filter.getValue(), e);
							continue;
						}
						if (filter.getDirection().equalsIgnoreCase("from")) {
							try {
								addFromFilterLong(root, criteriaBuilder, filter.getFieldName(), value);
							} catch (Exception e) {
								logger.error("Error while parsing date {}",
										filter.getValue(), e);
							}
						}

						if (filter.getDirection().equalsIgnoreCase("to")) {
							try {
								addToFilterLong(root, criteriaBuilder, filter.getFieldName(), value);
							} catch (Exception e) {
								logger.error("Error while parsing date {}",
										filter.getValue(), e);
							}
						}
					}

					if (filter.getDataType().equalsIgnoreCase("date")) {

						if (filter.getDirection().equalsIgnoreCase("from")) {
							try {
								// A from date becomes midnight at the start of that day, so the
								// bound takes in the whole day.
								final LocalDateTime localDateTime = LocalDate.parse(filter.getValue()).atStartOfDay();
								// transferredOn is compared as formatted text
								if (filter.getFieldName().equals("transferredOn"))
								{
									// The pattern ends with the am/pm marker from the default
									// locale; at start of day the hour, minute, second and
									// fraction parts are all zero.
									DateTimeFormatter formatter = DateTimeFormatter
											.ofPattern("yyyy-MM-dd HH:mm:ss.SSS a");
									String formatDateTime = localDateTime.format(formatter);
									addFromFilterDate(root, criteriaBuilder, filter.getFieldName(), formatDateTime);

								} else {
									addFromFilterDate(root, criteriaBuilder, filter.getFieldName(), localDateTime);
								}
							} catch (DateTimeParseException e) {
								// LocalDate.parse expects ISO yyyy-MM-dd; any other text is logged
								// and drops only this bound.
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}

						if (filter.getDirection().equalsIgnoreCase("to")) {
							try {
								// A to date becomes midnight at the start of the next day, so with
								// the inclusive bound the whole named day is covered.
								final LocalDateTime localDateTime = LocalDate.parse(filter.getValue()).atStartOfDay()
										.plusDays(1);
								if (filter.getFieldName().equals("transferredOn")) {

									DateTimeFormatter formatter = DateTimeFormatter
											.ofPattern("yyyy-MM-dd HH:mm:ss.SSS a");
									String formatDateTime = localDateTime.format(formatter);
									addToFilterDate(root, criteriaBuilder, filter.getFieldName(), formatDateTime);

								} else {
									addToFilterDate(root, criteriaBuilder, filter.getFieldName(), localDateTime);
								}
							} catch (DateTimeParseException e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}
					}
				}

				// ANDs every gathered predicate. The user restriction is always added first, so
				// the array is never empty.
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}

		};

		return returnValue;
	}

}
