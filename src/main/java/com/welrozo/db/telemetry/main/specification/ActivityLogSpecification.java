/*
 * Builds a Spring Data JPA Specification for ActivityLogs rows. Every query is limited to one
 * event type and, unless the caller is admin or dispatcher, to rows created by loggedUser. On top
 * of those fixed conditions, toPredicate adds an optional search on the sort column and range
 * bounds from advanced filters, all ANDed. The predicate list is shared by the returned instance
 * and cleared on each toPredicate call. Unparsable search values are dropped silently, while bad
 * advanced-filter values are logged and skipped. Dates become epoch seconds in the JVM's default
 * zone.
 */
package com.welrozo.db.telemetry.main.specification;

import com.welrozo.db.telemetry.main.entity.ActivityLogs;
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

public class ActivityLogSpecification {

	private static final Logger logger = LogManager.getLogger(TelephonyDeploymentSpecification.class);

	/**
	 * Private so the class is used only through its static factory.
	 */
	private ActivityLogSpecification() {
	}

	/**
	 * The flags, user and event type are captured when this method is called. The request's fields
	 * are read later, each time toPredicate runs.
	 */
	public static Specification<ActivityLogs> generateFilters(SearchRequest searchRequestData, boolean isAdmin,
			boolean isDispatcher, String loggedUser, String eventType) {
		Specification<ActivityLogs> returnValue = new Specification<ActivityLogs>() {
			// This list belongs to the returned Specification instance. Each toPredicate call
			// clears it before adding predicates.
			final List<Predicate> predicates = new ArrayList<>();

			// for String dataType Filters
			private void addFilter(Root<ActivityLogs> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				// A null fieldName throws, and an empty value adds nothing. For example, "Err"
				// gives "%err%", which is matched against the lowercased column.
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.<String>get(fieldName)),
							"%" + value.toLowerCase() + "%"));
				}
			}

			// for Integer dataType Filters
			private void addFilter(Root<ActivityLogs> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {
				if (!fieldName.isEmpty() && value != null) {
					// The column is cast to text, so 5 gives "%5%", which matches 5, 15 and 500.
					predicates.add(criteriaBuilder.like(root.<String>get(fieldName).as(String.class), "%" + value + "%"));
				}
			}

			// for Long dataType Filters
			private void addFilter(Root<ActivityLogs> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Long value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.like(root.<String>get(fieldName).as(String.class), "%" + value + "%"));
				}
			}

			// for String dataType Advanced Filters >>> "From"
			private void addFromFilterString(Root<ActivityLogs> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				// Inclusive lower bound on text, so "m" keeps "mike" and "zeta" but drops "alpha".
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					// The bound is lowercased like the column, so mixed-case bounds compare the
					// same as their lowercase form.
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(
							criteriaBuilder.lower(root.<String>get(fieldName)), value.toLowerCase()));
				}
			}

			// for String dataType Advanced Filters >>> "To"
			private void addToFilterString(Root<ActivityLogs> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.<String>get(fieldName)),
							value.toLowerCase()));
				}
			}

			// Advanced Filters >>> "From" for Number dataType
			private void addFromFilterNumber(Root<ActivityLogs> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {
				// The column is cast to Integer before the comparison.
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(
							criteriaBuilder.greaterThanOrEqualTo(root.<String>get(fieldName).as(Integer.class), value));
				}
			}

			// Advanced Filters >>> "To" for Number dataType
			private void addToFilterNumber(Root<ActivityLogs> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {
				// Inclusive upper bound, read as an Integer column without a cast.
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.<Integer>get(fieldName), value));
				}
			}

			// Advanced Filters >>> "From" for Long dataType
			private void addFromFilterLong(Root<ActivityLogs> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Long value) {
				if (!fieldName.isEmpty() && value != null) {
					// The column is cast to Long. Only the date branch calls this, passing epoch
					// seconds.
					predicates.add(
							criteriaBuilder.greaterThanOrEqualTo(root.<String>get(fieldName).as(Long.class), value));
				}
			}

			// Advanced Filters >>> "To" for Long dataType
			private void addToFilterLong(Root<ActivityLogs> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Long value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.<Long>get(fieldName), value));
				}
			}

			@Override
			public Predicate toPredicate(Root<ActivityLogs> root, CriteriaQuery<?> query,
					CriteriaBuilder criteriaBuilder) {
				// Without this clear, a second toPredicate call on the same instance would repeat
				// the ownership and event predicates along with every filter.
				predicates.clear();

				// users who are neither admin nor dispatcher see only their own entries
				if (!isAdmin && !isDispatcher) {
					// Only the "createdBy" column is checked, so the user sees exactly the rows
					// whose creator equals loggedUser.
					predicates.add(criteriaBuilder.equal(root.get("createdBy"), loggedUser));
				}

				// This condition is added on every call, whatever the user's flags are.
				predicates.add(criteriaBuilder.equal(root.get("event"), eventType));

				// The search types are string, integer and long. Any other sortDataType adds no
				// search, and sortDataType must be non-null when search is non-empty.
				if (searchRequestData.search != null && !searchRequestData.search.isEmpty()) {
					if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
						try {
							Integer value = Integer.parseInt(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						} catch (Exception e) {
							// a non-numeric search adds no filter
						}
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("long")) {
						try {
							Long value = Long.parseLong(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						} catch (Exception e) {
							// a non-numeric search adds no filter
						}
					}
				}

				// Each filter needs a non-null dataType and direction. Types other than string,
				// integer and date are ignored, and so is any direction other than from or to.
				for (AdvanceFilter filter : searchRequestData.advancedFilters) {
					// ------String---------
					if (filter.getDataType().equalsIgnoreCase("string")) {
						if (filter.getDirection().equalsIgnoreCase("from")) {
							addFromFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
						}
						if (filter.getDirection().equalsIgnoreCase("to")) {
							addToFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
						}
					}

					// ------Integer--------
					if (filter.getDataType().equalsIgnoreCase("integer")) {
						// As in the date branch, a non-numeric value is logged and the filter
						// skipped.
						Integer value;
						try {
							value = Integer.parseInt(filter.getValue());
						} catch (NumberFormatException e) {
							logger.error("Error while parsing data {}", filter.getValue(), e);
							// Skipping to the next filter is safe here, because no later type
							// branch could match an integer filter.
							continue;
						}
						if (filter.getDirection().equalsIgnoreCase("from")) {
							// A filter whose direction is neither from nor to parses its value but
							// adds nothing.
							addFromFilterNumber(root, criteriaBuilder, filter.getFieldName(), value);
						}
						if (filter.getDirection().equalsIgnoreCase("to")) {
							addToFilterNumber(root, criteriaBuilder, filter.getFieldName(), value);
						}
					}

					// ------Date--------
					if (filter.getDataType().equalsIgnoreCase("date")) {

						if (filter.getDirection().equalsIgnoreCase("from")) {
							try {
								// The value must match the pattern exactly to the minute, or the
								// parse fails and is logged with no bound added.
								LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue(),
										DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm"));
								ZoneId zoneId = ZoneId.systemDefault();
								// The column is compared as epoch seconds, and the result depends
								// on the server's default zone.
								long timestampInSeconds = localDateTime.atZone(zoneId).toEpochSecond();
								addFromFilterLong(root, criteriaBuilder, filter.getFieldName(), timestampInSeconds);
							} catch (DateTimeParseException e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}

						if (filter.getDirection().equalsIgnoreCase("to")) {
							try {
								// A value ending in T10:30 gives 10:31:00 local time, so rows at
								// any second within 10:30 pass the inclusive bound.
								LocalDateTime localDateTime = LocalDateTime
										.parse(filter.getValue(),
												DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm"))
										.plusMinutes(1); // Add 1 minute
								ZoneId zoneId = ZoneId.systemDefault(); // Use the system's default time zone
								long timestampInSeconds = localDateTime.atZone(zoneId).toEpochSecond();

								addToFilterLong(root, criteriaBuilder, filter.getFieldName(), timestampInSeconds);

							} catch (DateTimeParseException e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}
					}
				}

				// The result always contains at least the event predicate, so the query is never
				// left unconstrained.
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}
		};
		return returnValue;
	}

}
