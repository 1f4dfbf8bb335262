/*
 * Builds a Spring Data JPA Specification that turns a SearchRequest and the caller's Principal
 * into one AND-ed criteria predicate over MissedCallView rows. The specification returned by
 * generateFilters keeps a predicate list on its own instance that each toPredicate call clears and
 * refills. A user other than "admin" first gets a condition limiting rows to their own agent name,
 * then an optional case-insensitive contains match of the search term on the sortBy column, then
 * inclusive from and to bounds for each advanced filter. Helpers skip empty field names and null
 * values, and values that fail to parse are logged and dropped.
 */
package com.welrozo.db.telemetry.main.specification;

import com.welrozo.db.telemetry.main.entity.view.MissedCallView;
import com.welrozo.model.AdvanceFilter;
import com.welrozo.model.SearchRequest;

import java.security.Principal;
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

public class MissedCallViewSpecification {
	private static final Logger logger = LogManager.getLogger(MissedCallViewSpecification.class);

	/**
	 * Private so the class is reached only through its static factory.
	 */
	private MissedCallViewSpecification() {
	}

	/**
	 * Both arguments are captured and read on every toPredicate call; principal must be non-null
	 * because getName is called on it there.
	 */
	public static Specification<MissedCallView> generateFilters(SearchRequest searchRequestData, Principal principal) {

		// The predicates field is shared by every toPredicate call on this one instance.
		Specification<MissedCallView> returnValue = new Specification<MissedCallView>() {

			// List of predicates that specify the modes on how to filter
			final List<Predicate> predicates = new ArrayList<>();

			// Contains match: with value "Desk" the predicate is lower(field) LIKE '%desk%',
			// matching "Helpdesk" too. fieldName must be non-null, since isEmpty is called on it.
			private void addFilter(Root<MissedCallView> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty())
					predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.<String>get(fieldName)),
							"%" + value.toLowerCase() + "%"));
			}

			// The column is cast to text and the number matched as a substring, so 7 gives LIKE
			// '%7%' and also matches 17 or 70.
			private void addFilter(Root<MissedCallView> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {
				if (!fieldName.isEmpty() && value != null)
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
			}

			// Matches the column's text form against "true" or "false" as a substring rather than
			// testing equality.
			private void addFilter(Root<MissedCallView> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Boolean value) {
				if (!fieldName.isEmpty() && value != null)
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
			}

			private void addFilter(Root<MissedCallView> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Long value) {
				if (!fieldName.isEmpty() && value != null)
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
			}

			private void addFilter(Root<MissedCallView> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Double value) {
				if (!fieldName.isEmpty() && value != null)
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
			}

			private void addFromFilterString(Root<MissedCallView> root, CriteriaBuilder criteriaBuilder,
					String fieldName, String value) {
				// Both the column and the bound are lower-cased, so the range ignores case.
				if (!fieldName.isEmpty() && value != null && !value.isEmpty())
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(
							criteriaBuilder.lower(root.<String>get(fieldName)), value.toLowerCase()));
			}

			private void addToFilterString(Root<MissedCallView> root, CriteriaBuilder criteriaBuilder,
					String fieldName, String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty())
					predicates.add(criteriaBuilder.lessThanOrEqualTo(
							criteriaBuilder.lower(root.<String>get(fieldName)), value.toLowerCase()));
			}

			// Inclusive lower bound with the column cast to Long; the date filters reuse it with
			// epoch seconds.
			private void addFromFilterLong(Root<MissedCallView> root, CriteriaBuilder criteriaBuilder,
					String fieldName, Long value) {
				if (!fieldName.isEmpty() && value != null)
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Long.class), value));
			}

			// Inclusive upper bound; paired with the from helper at the same value it keeps only
			// equal rows.
			private void addToFilterLong(Root<MissedCallView> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Long value) {
				if (!fieldName.isEmpty() && value != null)
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.<Long>get(fieldName), value));
			}

			// The Integer and Double pairs use the same inclusive rule: from 1 and to 3 keep 1, 2
			// and 3.
			private void addFromFilterInteger(Root<MissedCallView> root, CriteriaBuilder criteriaBuilder,
					String fieldName, Integer value) {
				if (!fieldName.isEmpty() && value != null)
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
			}

			private void addToFilterInteger(Root<MissedCallView> root, CriteriaBuilder criteriaBuilder,
					String fieldName, Integer value) {
				if (!fieldName.isEmpty() && value != null)
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.<Integer>get(fieldName), value));
			}

			private void addFromFilterDouble(Root<MissedCallView> root, CriteriaBuilder criteriaBuilder,
					String fieldName, Double value) {
				if (!fieldName.isEmpty() && value != null)
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Double.class), value));
			}

			private void addToFilterDouble(Root<MissedCallView> root, CriteriaBuilder criteriaBuilder,
					String fieldName, Double value) {
				if (!fieldName.isEmpty() && value != null)
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.<Double>get(fieldName), value));
			}

			// Spring Data calls this for each query built from the specification, passing that
			// query's root and builder.
			@Override
			public Predicate toPredicate(Root<MissedCallView> root, CriteriaQuery<?> query,
					CriteriaBuilder criteriaBuilder) {

				// Emptied first so predicates from an earlier call, including an earlier user's
				// agent condition, are not carried into this query.
				predicates.clear();
				// The name is compared exactly with "admin", so a user named "Admin" is restricted
				// like anyone else. The agent condition is added before the others and AND-ed with
				// them, so search and advanced filters can only narrow a non-admin's rows further.
				String loggedInUsername = principal.getName(); // Retrieve the authenticated username

				// Allow access if the user is an administrator
				if ("admin".equals(loggedInUsername)) {
				} else {
					// Restrict other users to the records whose agent name is their own
					predicates.add(criteriaBuilder.equal(root.get("agentName"), loggedInUsername));
				}
				/**
				 * Below code block adds a filter on the sort field for the given search term
				 */
				if (searchRequestData.search != null && !searchRequestData.search.isEmpty()) {

					// sortDataType must be non-null whenever search is non-empty. A datetime type
					// also uses the text contains match, and an unknown type adds no search
					// predicate.
					if (searchRequestData.sortDataType.equalsIgnoreCase("string"))
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);

					else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
						try {
							// A term such as "abc" throws NumberFormatException, which is logged,
							// and the query keeps only its other conditions.
							Integer value = Integer.parseInt(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						} catch (Exception E) {
							logger.error("Error while parsing integer", E);
						}

					} else if (searchRequestData.sortDataType.equalsIgnoreCase("datetime"))
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
				}

				/**
				 * Adds each of the specified advanced filters as a predicate of the query
				 */
				for (AdvanceFilter filter : searchRequestData.advancedFilters) {

					// advancedFilters must be non-null. Each filter is tested against every data
					// type and both directions separately; anything else adds nothing.
					if (filter.getDataType().equalsIgnoreCase("string")) {

						// Bounds compare lower-cased text, so a from of "m" keeps "Mark" and "zoe"
						// but drops "alice".
						if (filter.getDirection().equalsIgnoreCase("from"))
							addFromFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());

						if (filter.getDirection().equalsIgnoreCase("to"))
							addToFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
					}

					// Values beyond the int range also fail parseInt and are skipped, while the
					// long type accepts them.
					if (filter.getDataType().equalsIgnoreCase("integer")) {
						// The value is parsed inside the try blocks below, so a value that is not a
						// number is logged and that bound skipped.

						if (filter.getDirection().equalsIgnoreCase("from"))
							try {
								addFromFilterInteger(root, criteriaBuilder, filter.getFieldName(), Integer.parseInt(filter.getValue()));
							} catch (Exception e) {
								logger.error("Error while parsing data {}", filter.getValue(), e);
							}

						if (filter.getDirection().equalsIgnoreCase("to"))
							try {
								addToFilterInteger(root, criteriaBuilder, filter.getFieldName(), Integer.parseInt(filter.getValue()));
							} catch (Exception e) {
								logger.error("Error while parsing data {}", filter.getValue(), e);
							}
					}

					if (filter.getDataType().equalsIgnoreCase("long")) {

						if (filter.getDirection().equalsIgnoreCase("from"))
							try {
								addFromFilterLong(root, criteriaBuilder, filter.getFieldName(), Long.parseLong(filter.getValue()));
							} catch (Exception e) {
								logger.error("Error while parsing data {}", filter.getValue(), e);
							}

						if (filter.getDirection().equalsIgnoreCase("to"))
							try {
								addToFilterLong(root, criteriaBuilder, filter.getFieldName(), Long.parseLong(filter.getValue()));
							} catch (Exception e) {
								logger.error("Error while parsing data {}", filter.getValue(), e);
							}
					}

					if (filter.getDataType().equalsIgnoreCase("double")) {

						if (filter.getDirection().equalsIgnoreCase("from"))
							try {
								addFromFilterDouble(root, criteriaBuilder, filter.getFieldName(), Double.parseDouble(filter.getValue()));
							} catch (Exception e) {
								logger.error("Error while parsing data {}", filter.getValue(), e);
							}

						if (filter.getDirection().equalsIgnoreCase("to"))
							try {
								addToFilterDouble(root, criteriaBuilder, filter.getFieldName(), Double.parseDouble(filter.getValue()));
							} catch (Exception e) {
								logger.error("Error while parsing data {}", filter.getValue(), e);
							}
					}

					// Date text must follow yyyy-MM-dd'T'HH:mm and becomes epoch seconds, so the
					// bound is meaningful only against a column holding seconds.
					if (filter.getDataType().equalsIgnoreCase("date")) {
						if (filter.getDirection().equalsIgnoreCase("from"))
							try {
								LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue(),
										DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm"));
								ZoneId zoneId = ZoneId.systemDefault(); // Use the system's default time zone

								// The JVM default zone decides the offset, so one wall-clock value
								// maps to different seconds on hosts in different zones.
								long timestampInSeconds = localDateTime.atZone(zoneId).toEpochSecond();

								addFromFilterLong(root, criteriaBuilder, filter.getFieldName(), timestampInSeconds);
							} catch (DateTimeParseException e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}

						if (filter.getDirection().equalsIgnoreCase("to"))
							try {
								// One minute is added so the whole named minute counts: a to-value
								// ending T23:59 becomes midnight of the next day, and that instant
								// itself also passes the inclusive bound.
								LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue(),
										DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm")).plusMinutes(1);
								ZoneId zoneId = ZoneId.systemDefault(); // Use the system's default time zone

								long timestampInSeconds = localDateTime.atZone(zoneId).toEpochSecond();

								addToFilterLong(root, criteriaBuilder, filter.getFieldName(), timestampInSeconds);
							} catch (DateTimeParseException e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}

					}
				}

				// With no predicates, and() yields a true conjunction, so an admin with an empty
				// request sees every row.
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}
		};

		return returnValue;
	}

}
