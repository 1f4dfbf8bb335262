/*
 * Builds a Spring Data JPA Specification that turns a SearchRequest into one AND of criteria
 * predicates over the incoming billing CDR summary view. generateFilters wraps the request in an
 * anonymous Specification, and nothing is read from it until the query runs. At that point
 * toPredicate clears its predicate list, adds a quick-search predicate typed by sortDataType
 * against the sortBy field, then adds predicates from each advanced filter, and combines them.
 * Every helper appends to the shared predicates list, so its work only takes effect through the
 * final and() call.
 */
package com.welrozo.db.telemetry.main.specification;

import com.welrozo.db.telemetry.main.entity.view.BillingCdrIncomingSummaryView;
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
public class BillingCdrIncomingSummarySpecification {

	private static final Logger logger = LogManager.getLogger(BillingCdrIncomingSummarySpecification.class);

	/**
	 * Private so that callers reach the class through the static generateFilters method rather
	 * than by constructing it.
	 */
	private BillingCdrIncomingSummarySpecification() {

	}

	/**
	 * The returned Specification captures searchRequestData, so the request's fields are read each
	 * time toPredicate runs, not when this method is called.
	 */
	public static Specification<BillingCdrIncomingSummaryView> generateFilters(SearchRequest searchRequestData) {
		Specification<BillingCdrIncomingSummaryView> returnValue = new Specification<BillingCdrIncomingSummaryView>() {

			// Shared by every helper below and reset at the start of toPredicate; helpers add to
			// it instead of returning predicates.
			final List<Predicate> predicates = new ArrayList<>();

			private void addFilter(Root<BillingCdrIncomingSummaryView> root, CriteriaBuilder criteriaBuilder,
					String fieldName, String value) {
				// Case-insensitive contains match: a value of "AbC" becomes the pattern "%abc%",
				// compared with lower(field). An empty field name, or a null or empty value, adds
				// nothing.
				if (!fieldName.isEmpty() && value != null && !value.isEmpty())
					predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)),
							"%" + value.toLowerCase() + "%"));
			}

			private void addFilter(Root<BillingCdrIncomingSummaryView> root, CriteriaBuilder criteriaBuilder,
					String fieldName, Integer value) {
				// The column is cast to text and matched as a substring, so a search of 12 also
				// matches 112 and 1203.
				if (!fieldName.isEmpty() && value != null)
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
			}

			private void addFilter(Root<BillingCdrIncomingSummaryView> root, CriteriaBuilder criteriaBuilder,
					String fieldName, Boolean value) {
				// Produces the pattern "%true%" or "%false%" against the column's text form.
				if (!fieldName.isEmpty() && value != null)
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
			}

			private void addFilter(Root<BillingCdrIncomingSummaryView> root, CriteriaBuilder criteriaBuilder,
					String fieldName, Long value) {
				if (!fieldName.isEmpty() && value != null)
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
			}

			private void addFilter(Root<BillingCdrIncomingSummaryView> root, CriteriaBuilder criteriaBuilder,
					String fieldName, Double value) {
				// Double.toString formats the value, so a search of 5 becomes "%5.0%" and only
				// matches column text containing "5.0".
				if (!fieldName.isEmpty() && value != null)
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
			}

			private void addFromFilterString(Root<BillingCdrIncomingSummaryView> root, CriteriaBuilder criteriaBuilder,
					String fieldName, String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					// coralApp gets exact, case-insensitive equality for both directions. Other
					// fields use an inclusive lexicographic lower bound on lowercased text, so
					// "from b" keeps "b", "banana" and "cat".
					if (fieldName.equals("coralApp"))
						predicates.add(criteriaBuilder.equal(criteriaBuilder.lower(root.get(fieldName)),
								value.toLowerCase()));
					else
						predicates.add(criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)),
								value.toLowerCase()));
				}
			}

			private void addToFilterString(Root<BillingCdrIncomingSummaryView> root, CriteriaBuilder criteriaBuilder,
					String fieldName, String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					// This is the lexicographic upper bound, so "to m" excludes "ma", because "ma"
					// sorts after "m".
					if (fieldName.equals("coralApp"))
						predicates.add(criteriaBuilder.equal(criteriaBuilder.lower(root.get(fieldName)),
								value.toLowerCase()));
					else
						predicates.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)),
								value.toLowerCase()));
				}
			}

			private void addFromFilterLong(Root<BillingCdrIncomingSummaryView> root, CriteriaBuilder criteriaBuilder,
					String fieldName, Long value) {
				// Both bounds are inclusive; the lower bound casts the column with as(Long.class),
				// while the upper bound compares the path as it is.
				if (!fieldName.isEmpty() && value != null)
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Long.class), value));
			}

			private void addToFilterLong(Root<BillingCdrIncomingSummaryView> root, CriteriaBuilder criteriaBuilder,
					String fieldName, Long value) {
				if (!fieldName.isEmpty() && value != null)
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
			}

			private void addFromFilterInteger(Root<BillingCdrIncomingSummaryView> root, CriteriaBuilder criteriaBuilder,
					String fieldName, Integer value) {
				if (!fieldName.isEmpty() && value != null)
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
			}

			private void addToFilterInteger(Root<BillingCdrIncomingSummaryView> root, CriteriaBuilder criteriaBuilder,
					String fieldName, Integer value) {
				if (!fieldName.isEmpty() && value != null)
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
			}

			private void addFromFilterDouble(Root<BillingCdrIncomingSummaryView> root, CriteriaBuilder criteriaBuilder,
					String fieldName, Double value) {
				if (!fieldName.isEmpty() && value != null)
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Double.class), value));
			}

			private void addToFilterDouble(Root<BillingCdrIncomingSummaryView> root, CriteriaBuilder criteriaBuilder,
					String fieldName, Double value) {
				if (!fieldName.isEmpty() && value != null)
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
			}

			@Override
			public Predicate toPredicate(Root<BillingCdrIncomingSummaryView> root, CriteriaQuery<?> query,
					CriteriaBuilder criteriaBuilder) {

				// Clearing is needed because the list lives on the Specification; without it, a
				// second call, for example a count query followed by a page query, would stack
				// predicates from the earlier call.
				predicates.clear();
				// The quick search runs only for non-empty text, and sortBy doubles as the field
				// being searched. A sortDataType other than the five handled here adds no
				// predicate.
				if (searchRequestData.search != null && !searchRequestData.search.isEmpty()) {
					if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);

					} else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
						try {
							// A parse failure is swallowed silently, so non-numeric search text
							// simply adds no quick-search predicate.
							Integer value = Integer.parseInt(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						} catch (Exception e) {

						}
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("boolean")) {
						try {
							// parseBoolean does not throw; any text other than "true" in any case
							// becomes false, so a search for "yes" matches "%false%".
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

				// Each filter is checked against every data type independently, and only the
				// directions "from" and "to", in any case, add predicates.
				for (AdvanceFilter filter : searchRequestData.advancedFilters) {
					if (filter.getDataType().equalsIgnoreCase("string")) {
						if (filter.getDirection().equalsIgnoreCase("from")) {
							addFromFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
						}
						if (filter.getDirection().equalsIgnoreCase("to")) {
							addToFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
						}
					}

					// Extension based filter: matches either the caller or the destination number
					if (filter.getDataType().equalsIgnoreCase("extension")
							&& filter.getFieldName().equals("extensionNumber")) {
						// The extension filter ignores direction and needs an exact,
						// case-insensitive match on either the caller or the destination number,
						// joined with OR.
						Predicate callerPredicate = criteriaBuilder.equal(
								criteriaBuilder.lower(root.get("callerIdNumber")), filter.getValue().toLowerCase());
						Predicate destPredicate = criteriaBuilder.equal(
								criteriaBuilder.lower(root.get("destinationNumber")), filter.getValue().toLowerCase());
						predicates.add(criteriaBuilder.or(callerPredicate, destPredicate));
					}

					if (filter.getDataType().equalsIgnoreCase("integer")) {
						// The value is parsed before the direction checks. A non-numeric value is
						// logged and the filter skipped.
						Integer value;
						try {
							// continue moves to the next filter, so a bad value drops that filter
							// for both directions.
							value = Integer.parseInt(filter.getValue());
						} catch (NumberFormatException e) {
							logger.error("Error while parsing data {}", filter.getValue(), e);
							continue;
						}

						if (filter.getDirection().equalsIgnoreCase("from")) {
							// This catches errors raised while building the predicate, such as
							// root.get rejecting an unknown field name; the filter is logged and
							// skipped, and the loop carries on.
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
							// Same pattern as the integer case: the value is parsed once, and a
							// parse failure skips the filter.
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
							// Double.parseDouble also accepts forms such as "1e3", which gives
							// 1000.0 as the bound.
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
								// Minute-precision text of the form yyyy-MM-dd'T'HH:mm is
								// converted to epoch seconds and compared through the Long helper,
								// so the field is compared as seconds since the epoch.
								LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue(),
										DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm"));
								// The JVM's default zone is used, so the same filter text gives
								// different bounds on servers set to different zones.
								ZoneId zoneId = ZoneId.systemDefault();
								long timestampInSeconds = localDateTime.atZone(zoneId).toEpochSecond();
								addFromFilterLong(root, criteriaBuilder, filter.getFieldName(), timestampInSeconds);

							} catch (DateTimeParseException e) {
								// Only parse errors are caught here; text in the wrong format is
								// logged and that direction of the filter is skipped.
								logger.error("Error while parsing date {}", filter.getValue(), e);

							}

						}
						if (filter.getDirection().equalsIgnoreCase("to")) {

							try {
								// Adding a minute makes the inclusive upper bound the start of the
								// next minute, so "to 10:15" becomes 10:16:00 and keeps records
								// from the whole 10:15 minute, plus any at exactly 10:16:00.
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

				// With no predicates, and() receives an empty array, and the empty conjunction
				// matches every row.
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}
		};

		return returnValue;
	}
}
