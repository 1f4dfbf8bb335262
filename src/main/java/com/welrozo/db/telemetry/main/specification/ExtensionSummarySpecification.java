/*
 * Turns a SearchRequest into a Spring Data JPA Specification over BillingCdrCallerSummaryView
 * rows. generateFilters returns an anonymous Specification that holds on to the request. Each call
 * to its toPredicate rebuilds a list of predicates from two sources. The first is the free-text
 * search, matched against the sortBy column according to sortDataType. The second is each advanced
 * filter, applied as a lower or upper bound chosen by its direction and dataType. The private add*
 * helpers append to that shared list and skip blank field names or missing values, and toPredicate
 * ANDs whatever was collected.
 */
package com.welrozo.db.telemetry.main.specification;

import com.welrozo.db.telemetry.main.entity.view.BillingCdrCallerSummaryView;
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
import org.springframework.stereotype.Service;

@Service
public class ExtensionSummarySpecification {
	/**
	 * Used only when an advanced filter's value fails to parse or its predicate fails to build;
	 * quick-search parse failures are dropped without a log entry.
	 */
	private static final Logger logger = LogManager.getLogger(ExtensionSummarySpecification.class);

	private ExtensionSummarySpecification() {
	}

	/**
	 * The request is read when the query is built, not here, so its fields are only checked inside
	 * toPredicate; a null advancedFilters list, or a null sortDataType while a search term is set,
	 * ends in a NullPointerException there.
	 */
	public static Specification<BillingCdrCallerSummaryView> generateFilters(SearchRequest searchRequestData) {
		Specification<BillingCdrCallerSummaryView> returnValue = new Specification<BillingCdrCallerSummaryView>() {

			// Predicates collect in this field, not in a local; toPredicate clears it at the
			// start of each call so a reused Specification does not keep earlier predicates.
			final List<Predicate> predicates = new ArrayList<Predicate>();

			// Case-insensitive substring match: a search of "Ab" becomes lower(column) LIKE
			// '%ab%'.
			private void addFilter(Root<BillingCdrCallerSummaryView> root, CriteriaBuilder criteriaBuilder,
					String fieldName, String value) {
				if (fieldName.isEmpty())
					return;
				if (value == null || value.isEmpty())
					return;
				predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.<String>get(fieldName)),
						"%" + value.toLowerCase() + "%"));
			}

			private void addFilter(Root<BillingCdrCallerSummaryView> root, CriteriaBuilder criteriaBuilder,
					String fieldName, Integer value) {
				if (fieldName.isEmpty())
					return;
				if (value == null)
					return;
				// Numbers are matched as text: the column is cast to a string and searched for the
				// digits anywhere, so 42 also matches 142 and 4205.
				predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
			}

			private void addFilter(Root<BillingCdrCallerSummaryView> root, CriteriaBuilder criteriaBuilder,
					String fieldName, Boolean value) {
				if (fieldName.isEmpty())
					return;
				if (value == null)
					return;
				// Receives true or false from the caller, so the pattern is '%true%' or '%false%'
				// against the column cast to text.
				predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
			}

			private void addFilter(Root<BillingCdrCallerSummaryView> root, CriteriaBuilder criteriaBuilder,
					String fieldName, Long value) {
				if (fieldName.isEmpty())
					return;
				if (value == null)
					return;
				predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
			}

			private void addFilter(Root<BillingCdrCallerSummaryView> root, CriteriaBuilder criteriaBuilder,
					String fieldName, Double value) {
				if (fieldName.isEmpty())
					return;
				if (value == null)
					return;
				// The pattern uses Java's text form of the Double, so a search of "2" becomes
				// '%2.0%' rather than '%2%'.
				predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
			}

			private void addFromFilterString(Root<BillingCdrCallerSummaryView> root, CriteriaBuilder criteriaBuilder,
					String fieldName, String value) {
				if (fieldName.isEmpty())
					return;
				if (value == null || value.isEmpty())
					return;

				// For coralApp a from bound is treated as an exact, case-insensitive match instead
				// of a lower bound; if both from and to are given, both equality predicates must
				// hold.
				if (fieldName.equals("coralApp")) {
					predicates.add(
							criteriaBuilder.equal(criteriaBuilder.lower(root.<String>get(fieldName)),
									value.toLowerCase()));

				} else {
					// Both the column and the bound are lowercased, so the comparison ignores
					// case.
					predicates.add(
							criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.<String>get(fieldName)),
									value.toLowerCase()));
				}
			}

			private void addToFilterString(Root<BillingCdrCallerSummaryView> root, CriteriaBuilder criteriaBuilder,
					String fieldName, String value) {
				if (fieldName.isEmpty())
					return;
				if (value == null || value.isEmpty())
					return;

				// Mirrors the from case: coralApp gets equality, and every other field gets
				// lower(column) <= lower(value), so a from of "b" with a to of "d" keeps "b", "c",
				// "cz" and "d" but not "dz".
				if (fieldName.equals("coralApp")) {
					predicates.add(
							criteriaBuilder.equal(criteriaBuilder.lower(root.<String>get(fieldName)),
									value.toLowerCase()));

				} else {
					predicates.add(
							criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.<String>get(fieldName)),
									value.toLowerCase()));
				}
			}

			private void addFromFilterLong(Root<BillingCdrCallerSummaryView> root, CriteriaBuilder criteriaBuilder,
					String fieldName, Long value) {
				if (fieldName.isEmpty())
					return;
				if (value == null)
					return;
				// Used both for long filters and, with epoch seconds, for date filters; the bound
				// is inclusive.
				predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.<Long>get(fieldName).as(Long.class), value));
			}

			private void addToFilterLong(Root<BillingCdrCallerSummaryView> root, CriteriaBuilder criteriaBuilder,
					String fieldName, Long value) {
				if (fieldName.isEmpty())
					return;
				if (value == null)
					return;
				predicates.add(criteriaBuilder.lessThanOrEqualTo(root.<Long>get(fieldName), value));
			}

			private void addFromFilterInteger(Root<BillingCdrCallerSummaryView> root, CriteriaBuilder criteriaBuilder,
					String fieldName, Integer value) {
				if (fieldName.isEmpty())
					return;
				if (value == null)
					return;
				predicates
						.add(criteriaBuilder.greaterThanOrEqualTo(root.<Integer>get(fieldName).as(Integer.class), value));
			}

			private void addToFilterInteger(Root<BillingCdrCallerSummaryView> root, CriteriaBuilder criteriaBuilder,
					String fieldName, Integer value) {
				if (fieldName.isEmpty())
					return;
				if (value == null)
					return;
				predicates.add(criteriaBuilder.lessThanOrEqualTo(root.<Integer>get(fieldName), value));
			}

			private void addFromFilterDouble(Root<BillingCdrCallerSummaryView> root, CriteriaBuilder criteriaBuilder,
					String fieldName, Double value) {
				if (fieldName.isEmpty())
					return;
				if (value == null)
					return;
				predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.<Double>get(fieldName).as(Double.class), value));
			}

			private void addToFilterDouble(Root<BillingCdrCallerSummaryView> root, CriteriaBuilder criteriaBuilder,
					String fieldName, Double value) {
				if (fieldName.isEmpty())
					return;
				if (value == null)
					return;
				predicates.add(criteriaBuilder.lessThanOrEqualTo(root.<Double>get(fieldName), value));
			}

			// Steps run in order: clear the list, add the quick-search predicate if there is one,
			// add one predicate per usable advanced filter, then AND them. A filter whose dataType
			// or direction matches none of the checked words adds nothing.
			@Override
			public Predicate toPredicate(Root<BillingCdrCallerSummaryView> root, CriteriaQuery<?> query,
					CriteriaBuilder criteriaBuilder) {

				predicates.clear();

				// for searching
				if (searchRequestData.search != null && !searchRequestData.search.isEmpty()) {
					// The quick search reuses the sort column and its declared type; a
					// sortDataType other than string, integer, boolean, long or double adds no
					// search predicate.
					if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
						try {
							// A term that does not parse, such as "12a", throws, and the empty
							// catch drops the search, so the query runs without it instead of
							// failing.
							Integer value = Integer.parseInt(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						} catch (Exception e) {
						}
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("boolean")) {
						try {
							// parseBoolean does not throw: only a case-insensitive "true" gives
							// true, so a term such as "yes" searches for '%false%'.
							Boolean value = Boolean.parseBoolean(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						} catch (Exception e) {
						}
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("long")) {
						try {
							Long value = Long.parseLong(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						} catch (Exception e) {
						}
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("double")) {
						try {
							Double value = Double.parseDouble(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						} catch (Exception e) {
						}
					}
				}

				// Each filter is handled on its own, so a bad value in one drops only that filter;
				// two filters on the same field, one from and one to, form an inclusive range.
				for (AdvanceFilter filter : searchRequestData.advancedFilters) {
					if (filter.getDataType().equalsIgnoreCase("string")) {
						if (filter.getDirection().equalsIgnoreCase("from"))
							addFromFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
						if (filter.getDirection().equalsIgnoreCase("to"))
							addToFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
					}
					if (filter.getDataType().equalsIgnoreCase("integer")) {
						// A non-numeric value is logged and the filter skipped; the try below only
						// covers building the predicate.
						Integer value;
						try {
							value = Integer.parseInt(filter.getValue());
						} catch (NumberFormatException e) {
							logger.error("Error while parsing data {}", filter.getValue(), e);
							continue;
						}
						// Direction is compared without regard to case, so "FROM" and "From" both
						// give a lower bound.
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
						// A bad long value is logged and the filter skipped in the same way.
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
						// An unparsable double is logged and the filter skipped in the same way.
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
					// Date filters are compared against a column holding epoch seconds; a value
					// with seconds or in another layout fails to parse, is logged and adds
					// nothing.
					if (filter.getDataType().equalsIgnoreCase("date")) {
						if (filter.getDirection().equalsIgnoreCase("from")) {
							// converts e.g. "2023-11-16T20:20" to epoch in seconds
							try {
								LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue(),
										DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm"));
								// The minute is read in the JVM's default time zone, so the same
								// input gives different bounds under different zones; with UTC as
								// the zone, "1970-01-01T00:01" gives 60.
								ZoneId zoneId = ZoneId.systemDefault();
								long timestampInSeconds = localDateTime.atZone(zoneId).toEpochSecond();
								addFromFilterLong(root, criteriaBuilder, filter.getFieldName(), timestampInSeconds);
							} catch (DateTimeParseException e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}
						if (filter.getDirection().equalsIgnoreCase("to")) {
							try {
								LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue(),
										DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm"));
								ZoneId zoneId = ZoneId.systemDefault();
								long timestampInSeconds = localDateTime.atZone(zoneId).toEpochSecond();
								// The bound is the first second of the given minute:
								// "2023-11-16T20:20" as a to value keeps rows at 20:20:00 but not
								// those at 20:20:30.
								addToFilterLong(root, criteriaBuilder, filter.getFieldName(), timestampInSeconds);
							} catch (DateTimeParseException e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}
					}
				}
				// With no predicates collected, and() of an empty array is a conjunction that is
				// true, so every row matches.
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}

		};

		return returnValue;
	}
}
