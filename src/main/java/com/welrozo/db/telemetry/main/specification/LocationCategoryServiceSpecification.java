/*
 * Builds a Spring Data JPA Specification that turns a SearchRequest into one AND-ed criteria
 * predicate over LocationCategoryService rows. The specification returned by generateFilters keeps
 * a predicate list on its own instance. Each toPredicate call clears that list, may add a
 * case-insensitive contains match of the search term against the sortBy column, then walks the
 * advanced filters adding inclusive from and to bounds typed by each filter's data type. The
 * private add helpers skip an empty field name or a null value, so a missing input adds no
 * condition. Values that fail to parse are logged and dropped, which widens the result instead of
 * aborting the query.
 */
package com.welrozo.db.telemetry.main.specification;

import com.welrozo.db.telemetry.main.entity.LocationCategoryService;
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

public class LocationCategoryServiceSpecification {
	private static final Logger logger = LogManager.getLogger(LocationCategoryServiceSpecification.class);

	/**
	 * Private so the class is reached only through its static factory.
	 */
	private LocationCategoryServiceSpecification() {
	}

	/**
	 * The request is captured by reference and its fields are read each time toPredicate runs, so
	 * changes made to it after this call show up in later queries.
	 */
	public static Specification<LocationCategoryService> generateFilters(SearchRequest searchRequestData) {

		// The predicates field belongs to this one instance and is reused by every toPredicate
		// call on it.
		Specification<LocationCategoryService> returnValue = new Specification<LocationCategoryService>() {

			// List of predicates that specify the modes on how to filter
			final List<Predicate> predicates = new ArrayList<>();

			// Contains match: with value "Net" the predicate is lower(field) LIKE '%net%', so
			// "Network" and "subnet" both match. fieldName must be non-null, since isEmpty is
			// called on it.
			private void addFilter(Root<LocationCategoryService> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty())
					predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.<String>get(fieldName)),
							"%" + value.toLowerCase() + "%"));
			}

			// The numeric overloads cast the column to text and match the value as a substring: 12
			// gives LIKE '%12%', which also matches 112 or 120.
			private void addFilter(Root<LocationCategoryService> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {
				if (!fieldName.isEmpty() && value != null)
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
			}

			// Matches the column's text form against "true" or "false" as a substring rather than
			// testing equality.
			private void addFilter(Root<LocationCategoryService> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Boolean value) {
				if (!fieldName.isEmpty() && value != null)
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
			}

			private void addFilter(Root<LocationCategoryService> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Long value) {
				if (!fieldName.isEmpty() && value != null)
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
			}

			private void addFilter(Root<LocationCategoryService> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Double value) {
				if (!fieldName.isEmpty() && value != null)
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
			}

			private void addFromFilterString(Root<LocationCategoryService> root, CriteriaBuilder criteriaBuilder,
					String fieldName, String value) {
				// Both the column and the bound are lower-cased, so the range ignores case.
				if (!fieldName.isEmpty() && value != null && !value.isEmpty())
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(
							criteriaBuilder.lower(root.<String>get(fieldName)), value.toLowerCase()));
			}

			private void addToFilterString(Root<LocationCategoryService> root, CriteriaBuilder criteriaBuilder,
					String fieldName, String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty())
					predicates.add(criteriaBuilder.lessThanOrEqualTo(
							criteriaBuilder.lower(root.<String>get(fieldName)), value.toLowerCase()));
			}

			// Inclusive lower bound with the column cast to Long; the date filters below reuse it
			// with epoch seconds.
			private void addFromFilterLong(Root<LocationCategoryService> root, CriteriaBuilder criteriaBuilder,
					String fieldName, Long value) {
				if (!fieldName.isEmpty() && value != null)
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Long.class), value));
			}

			// Inclusive upper bound; a from and a to of the same value leave only rows equal to
			// it.
			private void addToFilterLong(Root<LocationCategoryService> root, CriteriaBuilder criteriaBuilder,
					String fieldName, Long value) {
				if (!fieldName.isEmpty() && value != null)
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.<Long>get(fieldName), value));
			}

			// The Integer and Double pairs keep the same inclusive rule: from 5 and to 10 keep 5
			// through 10, both ends included.
			private void addFromFilterInteger(Root<LocationCategoryService> root, CriteriaBuilder criteriaBuilder,
					String fieldName, Integer value) {
				if (!fieldName.isEmpty() && value != null)
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
			}

			private void addToFilterInteger(Root<LocationCategoryService> root, CriteriaBuilder criteriaBuilder,
					String fieldName, Integer value) {
				if (!fieldName.isEmpty() && value != null)
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.<Integer>get(fieldName), value));
			}

			private void addFromFilterDouble(Root<LocationCategoryService> root, CriteriaBuilder criteriaBuilder,
					String fieldName, Double value) {
				if (!fieldName.isEmpty() && value != null)
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Double.class), value));
			}

			private void addToFilterDouble(Root<LocationCategoryService> root, CriteriaBuilder criteriaBuilder,
					String fieldName, Double value) {
				if (!fieldName.isEmpty() && value != null)
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.<Double>get(fieldName), value));
			}

			// Spring Data calls this for each query built from the specification, passing that
			// query's root and builder.
			@Override
			public Predicate toPredicate(Root<LocationCategoryService> root, CriteriaQuery<?> query,
					CriteriaBuilder criteriaBuilder) {

				// Emptied first so predicates built against an earlier call's root are not carried
				// into this query.
				predicates.clear();

				/**
				 * Below code block adds a filter on the sort field for the given search term
				 */
				if (searchRequestData.search != null && !searchRequestData.search.isEmpty()) {

					// sortDataType must be non-null whenever search is non-empty, since
					// equalsIgnoreCase is called on it. A datetime type also uses the text
					// contains match, and any other type adds no search predicate.
					if (searchRequestData.sortDataType.equalsIgnoreCase("string"))
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);

					else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
						try {
							// A term such as "12a" throws NumberFormatException, which is logged,
							// and the query runs without the search filter.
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

					// advancedFilters must be non-null. Every filter is tested against each data
					// type and each direction separately, so a type or direction outside these
					// words adds nothing.
					if (filter.getDataType().equalsIgnoreCase("string")) {

						// A from of "b" and a to of "d" keep lower-cased values between them;
						// "delta" sorts after "d" and falls outside.
						if (filter.getDirection().equalsIgnoreCase("from"))
							addFromFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());

						if (filter.getDirection().equalsIgnoreCase("to"))
							addToFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
					}

					// Values beyond the int range, such as 3000000000, also fail parseInt and are
					// skipped, while the long type accepts them.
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

					// Date text must follow yyyy-MM-dd'T'HH:mm and is compared as epoch seconds,
					// so the bound is meaningful only against a column holding seconds.
					if (filter.getDataType().equalsIgnoreCase("date")) {
						if (filter.getDirection().equalsIgnoreCase("from"))
							try {
								LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue(),
										DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm"));
								ZoneId zoneId = ZoneId.systemDefault(); // Use the system's default time zone

								// The same wall-clock text yields different seconds on hosts in
								// different zones, since the zone is the JVM default.
								long timestampInSeconds = localDateTime.atZone(zoneId).toEpochSecond();

								addFromFilterLong(root, criteriaBuilder, filter.getFieldName(), timestampInSeconds);
							} catch (DateTimeParseException e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}

						if (filter.getDirection().equalsIgnoreCase("to"))
							try {
								// One minute is added so the whole named minute counts: a to-value
								// ending T10:30 becomes 10:31:00, and the inclusive bound also
								// admits a row at exactly 10:31:00.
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

				// With no predicates, and() yields a conjunction that is true, so an empty request
				// matches every row.
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}
		};

		return returnValue;
	}

}
