/*
 * Builds a JPA Criteria `Specification` for `BillingCDR` rows from a `SearchRequest`, combining a
 * free-text search on the `sortBy` column, typed advanced filters, and a fixed rule that
 * `coralFeatureCode` is null or empty. `generateFilters` returns an anonymous `Specification`
 * whose `toPredicate` clears two lists, fills them through the `addFilter`, `addFrom*` and
 * `addTo*` helpers, then joins them. Entries in `predicates` are ANDed together. Entries in
 * `orPredicates`, which come only from `destinationNumber` or `callerIdNumber` string filters, are
 * ORed and then ANDed with the rest. Values that fail to parse are logged and their filter is
 * dropped, so the query still runs.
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
import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.data.jpa.domain.Specification;

public class BillingCDRSpecification {
	/**
	 * The private constructor keeps callers on the static `generateFilters` entry point.
	 */
	private BillingCDRSpecification() {
		super();
	}

	private static final Logger logger = LogManager.getLogger(BillingCDRSpecification.class);

	/**
	 * `searchRequestData` is captured by the anonymous class and reread on every `toPredicate`
	 * call, so changes made to it after this returns affect later queries.
	 */
	public static Specification<BillingCDR> generateFilters(SearchRequest searchRequestData) {

		Specification<BillingCDR> returnValue = new Specification<BillingCDR>() {

			// Both lists are fields of the one `Specification` instance, so every `toPredicate`
			// call on that instance shares them; `predicates` is ANDed and `orPredicates` is ORed.
			final List<Predicate> predicates = new ArrayList<>();
			final List<Predicate> orPredicates = new ArrayList<>();

			// Case-insensitive substring match: search "AbC" becomes `lower(field) LIKE '%abc%'`.
			// `fieldName` must be non-null; an empty field name or a null or empty value adds
			// nothing.
			private void addFilter(Root<BillingCDR> root, CriteriaBuilder criteriaBuilder, String fieldName,
								   String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)),
							"%" + value.toLowerCase() + "%"));
				}
			}

			// The column is cast to text and matched with LIKE, so a search of 12 also matches
			// stored values 112 and 1205. The Boolean, Long and Double overloads below work the
			// same way.
			private void addFilter(Root<BillingCDR> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
				}
			}

			private void addFilter(Root<BillingCDR> root, CriteriaBuilder criteriaBuilder, String fieldName, Boolean value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
				}
			}

			private void addFilter(Root<BillingCDR> root, CriteriaBuilder criteriaBuilder, String fieldName, Long value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
				}
			}

			private void addFilter(Root<BillingCDR> root, CriteriaBuilder criteriaBuilder, String fieldName, Double value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
				}
			}

			// Adds exact equality, not a lower bound; `addToFilterString` below does the same, so
			// a "from" and a "to" filter on one field both require that exact value.
			private void addFromFilterString(Root<BillingCDR> root, CriteriaBuilder criteriaBuilder, String fieldName,
											 String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(criteriaBuilder.equal(root.get(fieldName), value));
				}
			}

			private void addToFilterString(Root<BillingCDR> root, CriteriaBuilder criteriaBuilder, String fieldName,
										   String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(criteriaBuilder.equal(root.get(fieldName), value));
				}
			}

			// Inclusive lower bound on a column cast to `Long`; the date filters also reach it
			// with epoch seconds.
			private void addFromFilterLong(Root<BillingCDR> root, CriteriaBuilder criteriaBuilder, String fieldName,
										   Long value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Long.class), value));
				}
			}

			// Inclusive upper bound, with no cast on the column.
			private void addToFilterLong(Root<BillingCDR> root, CriteriaBuilder criteriaBuilder, String fieldName,
										 Long value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
				}
			}

			private void addFromFilterInteger(Root<BillingCDR> root, CriteriaBuilder criteriaBuilder, String fieldName,
											  Integer value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
				}
			}

			private void addToFilterInteger(Root<BillingCDR> root, CriteriaBuilder criteriaBuilder, String fieldName,
											Integer value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
				}
			}

			private void addFromFilterDouble(Root<BillingCDR> root, CriteriaBuilder criteriaBuilder, String fieldName,
											 Double value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Double.class), value));
				}
			}

			private void addToFilterDouble(Root<BillingCDR> root, CriteriaBuilder criteriaBuilder, String fieldName,
										   Double value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
				}
			}

			// Boolean filters have no range, so both directions add equality.
			private void addFromFilterBoolean(Root<BillingCDR> root, CriteriaBuilder criteriaBuilder, String fieldName,
											  Boolean value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.equal(root.get(fieldName).as(Boolean.class), value));
				}
			}

			private void addToFilterBoolean(Root<BillingCDR> root, CriteriaBuilder criteriaBuilder, String fieldName,
											Boolean value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.equal(root.get(fieldName).as(Boolean.class), value));
				}
			}

			@Override
			public Predicate toPredicate(Root<BillingCDR> root, CriteriaQuery<?> query,
										 CriteriaBuilder criteriaBuilder) {
				// Clearing is required because the lists outlive each call; without it, predicates
				// from earlier queries on this instance would pile up.
				predicates.clear();
				orPredicates.clear();
				// `sortDataType` picks which `addFilter` overload runs, and `sortBy` names the
				// column. "datetime" falls back to the text LIKE match. Any other type adds no
				// search predicate.
				if (searchRequestData.search != null && !searchRequestData.search.isEmpty()) {
					if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
						try {
							// Text such as "12a" throws here and is logged, so the search is
							// silently left out.
							Integer value = Integer.parseInt(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						} catch (Exception E) {
							logger.error("Error while parsing integer", E);
						}
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("boolean")) {
						try {
							// `parseBoolean` does not throw: any text other than "true" in any
							// case gives false, so a search of "yes" becomes `LIKE '%false%'`.
							Boolean value = Boolean.parseBoolean(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						} catch (Exception E) {
							logger.error("Error while parsing boolean", E);
						}
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("datetime")) {
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					}
				}

				// The `dataType` checks are separate `if` blocks, and `direction` must be "from"
				// or "to" for most types to add anything; other values are ignored.
				for (AdvanceFilter filter : searchRequestData.advancedFilters) {

					if (filter.getDataType().equalsIgnoreCase("string")) { //check String

						// These two fields skip the direction check and go to the OR group as
						// exact matches, so filters on both numbers return rows matching either
						// one.
						if (filter.getFieldName().equalsIgnoreCase("destinationNumber") || filter.getFieldName().equalsIgnoreCase("callerIdNumber")) {

							// `or` with a single argument just wraps the equality; the real OR
							// happens when the group is combined at the end.
							Predicate orPredicate = criteriaBuilder.or(criteriaBuilder.equal(root.get(filter.getFieldName()).as(String.class), filter.getValue()));

							orPredicates.add(orPredicate);

						} else {

							if (filter.getDirection().equalsIgnoreCase("from")) {
								addFromFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
							}

							if (filter.getDirection().equalsIgnoreCase("to")) {
								addToFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
							}

						}
					}

					if (filter.getDataType().equalsIgnoreCase("integer")) { //check Integer

						// Parsing happens before the direction check. Bad numeric text is logged
						// and the filter is skipped.
						Integer value;
						try {
							value = Integer.parseInt(filter.getValue());
						} catch (Exception e) {
							logger.error("Error while parsing data {}", filter.getValue(), e);
							// `continue` abandons only this filter; the later `dataType` checks
							// could not match an "integer" filter anyway.
							continue;
						}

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

					if (filter.getDataType().equalsIgnoreCase("long")) { //check Long

						Long value;
						try {
							// Values outside the long range, or non-numeric text, throw here and
							// skip the filter.
							value = Long.parseLong(filter.getValue());
						} catch (Exception e) {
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

					if (filter.getDataType().equalsIgnoreCase("double")) { //check Double

						Double value;
						try {
							// Text such as "1e3" parses as 1000.0, so scientific notation is
							// accepted.
							value = Double.parseDouble(filter.getValue());
						} catch (Exception e) {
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

					// Dates arrive as minute-precision local text and are compared as epoch
					// seconds, so the column is treated as a numeric seconds timestamp.
					if (filter.getDataType().equalsIgnoreCase("date")) { //check date

						if (filter.getDirection().equalsIgnoreCase("from")) {
							try {
								// Parse the local date-time from the filter value
								LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue(), DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm"));
								// The JVM default zone decides the instant, so the same filter
								// text selects different rows on servers in different zones.
								ZoneId zoneId = ZoneId.systemDefault();  // Get the system's timezone
								long timestampInSeconds = localDateTime.atZone(zoneId).toEpochSecond();

								addFromFilterLong(root, criteriaBuilder, filter.getFieldName(), timestampInSeconds);
							} catch (DateTimeParseException e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}

						if (filter.getDirection().equalsIgnoreCase("to")) {

							try {
								// Parse the local date-time from the filter value
								LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue(), DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm")).plusMinutes(1);

								ZoneId zoneId = ZoneId.systemDefault();  // Get the system's timezone
								long timestampInSeconds = localDateTime.atZone(zoneId).toEpochSecond();

								addToFilterLong(root, criteriaBuilder, filter.getFieldName(), timestampInSeconds);
							} catch (DateTimeParseException e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}

					}

					if (filter.getDataType().equalsIgnoreCase("boolean")) { //Check boolean

						// As with the search, any text but "true" filters on false.
						Boolean value = Boolean.parseBoolean(filter.getValue());

						if (filter.getDirection().equalsIgnoreCase("from")) {
							addFromFilterBoolean(root, criteriaBuilder, filter.getFieldName(), value);
						}

						if (filter.getDirection().equalsIgnoreCase("to")) {
							addToFilterBoolean(root, criteriaBuilder, filter.getFieldName(), value);
						}
					}
				}

				// The `coralFeatureCode` rule is added in both branches, so no result ever has a
				// non-empty feature code.
				if (!orPredicates.isEmpty()) {

					Predicate coralFeaturecodeNullOrEmpty = criteriaBuilder.or(
							criteriaBuilder.isNull(root.get("coralFeatureCode")),
							criteriaBuilder.equal(root.get("coralFeatureCode"), ""));

					predicates.add(coralFeaturecodeNullOrEmpty);

					// Result shape: (destination = A OR caller = B) AND (every other filter AND
					// the feature-code rule).
					return criteriaBuilder.and((criteriaBuilder.or(orPredicates.toArray(new Predicate[orPredicates.size()]))),
							(criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]))));

				} else {

					Predicate coralFeaturecodeNullOrEmpty = criteriaBuilder.or(
							criteriaBuilder.isNull(root.get("coralFeatureCode")),
							criteriaBuilder.equal(root.get("coralFeatureCode"), ""));

					predicates.add(coralFeaturecodeNullOrEmpty);

					// With no filters at all, this reduces to the feature-code rule alone.
					return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
				}
			}
		};
		return returnValue;
	}
}
