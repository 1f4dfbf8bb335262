/*
 * Builds a JPA Specification that filters DiscoveredIP rows from a SearchRequest. It applies an
 * optional free-text search on the sort column, interpreted by its declared data type, and
 * optional from/to range filters on string and date fields. It also adds a NOT IN condition that
 * drops any IP already present as a SCADAAsset ipAddress. The private helpers append to one
 * predicate list owned by the anonymous Specification; toPredicate clears that list, fills it, and
 * joins everything with AND.
 */
package com.welrozo.db.telemetry.main.specification;

import com.welrozo.db.telemetry.coralnms.entity.SCADAAsset;
import com.welrozo.db.telemetry.main.entity.DiscoveredIP;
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
import javax.persistence.criteria.Subquery;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.data.jpa.domain.Specification;

public class DiscoveryIpSpecification {

	private static final Logger logger = LogManager.getLogger(DiscoveryIpSpecification.class);

	/**
	 * The private constructor leaves generateFilters as the only entry point, so no instances are
	 * created.
	 */
	private DiscoveryIpSpecification(){}

	/**
	 * The request is captured by reference and read only when toPredicate runs, so its fields are
	 * evaluated at query time rather than here.
	 */
	public static Specification<DiscoveredIP> generateFilters(SearchRequest searchRequestData) {
		Specification<DiscoveredIP> returnValue = new Specification<>() {
			// Instance field of the anonymous Specification; it is cleared at the start of
			// each toPredicate call so every query gets only its own predicates.
			final List<Predicate> predicates = new ArrayList<Predicate>();

			private void addFilter(Root<DiscoveredIP> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				// Gives a case-insensitive substring match: the value "Abc" becomes the pattern
				// "%abc%" against the lowered column. fieldName must be non-null, because isEmpty
				// is called on it.
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)),
							"%" + value.toLowerCase() + "%"));
				}
			}

			private void addFilter(Root<DiscoveredIP> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {
				if (!fieldName.isEmpty() && value != null) {
					// The numeric column is cast to String so partial digits match; for example, a
					// search of 12 matches 312 and 1200.
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
				}

			}

			private void addFilter(Root<DiscoveredIP> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Long value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
				}

			}

			private void addFilterBoolean(Root<DiscoveredIP> root, CriteriaBuilder criteriaBuilder, String fieldName,
					boolean value) {
				if (!fieldName.isEmpty()) {
					// The boolean comes from Boolean.parseBoolean, so any search text other than
					// "true" (in any case) filters for false.
					predicates.add(criteriaBuilder.equal(root.get(fieldName), value));
				}

			}

			private void addFromFilterString(Root<DiscoveredIP> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					// Both the column and the bound are lowered, so upper-case input orders the
					// same as lower-case.
					predicates.add(criteriaBuilder
							.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
				}
			}

			private void addToFilterString(Root<DiscoveredIP> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(
							criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
				}
			}

			private void addFromFilterNumber(Root<DiscoveredIP> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Long value) {
				if (!fieldName.isEmpty() && value != null) {
					// The column is cast to Long before the comparison, so the bound is numeric
					// rather than textual.
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Long.class), value));
				}
			}

			private void addToFilterNumber(Root<DiscoveredIP> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Long value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
				}
			}

			private void addFromFilterLong(Root<DiscoveredIP> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Long value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Long.class), value));
				}
			}

			private void addToFilterLong(Root<DiscoveredIP> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Long value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
				}
			}

			@Override
			public Predicate toPredicate(Root<DiscoveredIP> root, CriteriaQuery<?> query,
					CriteriaBuilder criteriaBuilder) {

				// The list outlives a single call, so it must be emptied first or predicates from
				// an earlier query would pile up.
				predicates.clear();

				// add basic filters
				if (searchRequestData.search != null && !searchRequestData.search.isEmpty()) {
					// sortDataType must be non-null whenever search is non-empty. An unrecognised
					// type adds no search predicate.
					if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
						// Search text that does not parse, such as "abc" with type integer, adds
						// nothing. The query then returns every row that passes the other filters.
						try {
							Integer value = Integer.parseInt(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						} catch (Exception ex) {
						}
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("long")) {
						try {
							Long value = Long.parseLong(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						} catch (Exception ex) {
						}
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("boolean")) {
						addFilterBoolean(root, criteriaBuilder, searchRequestData.sortBy,
								Boolean.parseBoolean(searchRequestData.search));
					}
				}

				// advancedFilters must be non-null, and each filter needs a non-null dataType and
				// direction. A direction other than from or to is ignored.
				for (AdvanceFilter filter : searchRequestData.advancedFilters) {
					if (filter.getDataType().equalsIgnoreCase("string")) {
						if (filter.getDirection().equalsIgnoreCase("from")) {
							addFromFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
						}
						if (filter.getDirection().equalsIgnoreCase("to")) {
							addToFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
						}
					}
					if (filter.getDataType().equalsIgnoreCase("date")) {
						if (filter.getDirection().equalsIgnoreCase("from")) {
							try {
								// The value must have minute precision in the system default zone.
								// It is compared as epoch seconds, so the column is expected to
								// hold seconds.
								LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue(),
										DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm"));
								ZoneId zoneId = ZoneId.systemDefault();
								long timestampInSeconds = localDateTime.atZone(zoneId).toEpochSecond();
								addFromFilterLong(root, criteriaBuilder, filter.getFieldName(), timestampInSeconds);
							} catch (DateTimeParseException e) {
								// A malformed date is logged and only that bound is dropped; the
								// query still runs.
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}
						if (filter.getDirection().equalsIgnoreCase("to")) {
							try {
								// Adding a minute keeps the whole named minute inside the range. A
								// "to" of 10:30 becomes 10:31:00, so a row at 10:30:45 passes.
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

				// exclude IPs that are already registered as SCADA assets
				Subquery<String> subQuery = query.subquery(String.class);
				// The subquery selects every SCADA asset IP, with no filtering of its own.
				Root<SCADAAsset> subRoot = subQuery.from(SCADAAsset.class);
				subQuery.select(subRoot.get("ipAddress"));

				// This predicate is added on every call, regardless of the other filters.
				predicates.add(criteriaBuilder.not(root.get("ipAddress").in(subQuery)));

				// With no search and no usable advanced filter, the result is just the SCADA
				// exclusion.
				return criteriaBuilder.and(predicates.toArray(new Predicate[] {}));

			}

		};
		// Nothing is executed here; the repository calls toPredicate when it runs the query.
		return returnValue;

	}
	
	
}
