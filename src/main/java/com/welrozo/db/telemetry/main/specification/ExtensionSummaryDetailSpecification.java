/*
 * Builds a JPA Criteria Specification that filters BillingCdrView rows from a SearchRequest. When
 * JPA calls toPredicate, it first turns the free-text search into one "contains" match on the
 * sortBy column, typed by sortDataType. It then walks the advanced filters, adding from/to bounds
 * for each data type, and converts date values to epoch seconds. Every helper appends to one
 * shared predicate list, and the collected predicates are ANDed together at the end.
 */
package com.welrozo.db.telemetry.main.specification;

import com.welrozo.db.telemetry.main.entity.view.BillingCdrView;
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
public class ExtensionSummaryDetailSpecification {
	/**
	 * Used only to log values that fail to parse in the advanced filters; failures in the
	 * free-text search are dropped without logging.
	 */
	private static final Logger logger = LogManager.getLogger(ExtensionSummaryDetailSpecification.class);

	/**
	 * Not meant to be instantiated; callers use the static generateFilters.
	 */
	private ExtensionSummaryDetailSpecification() {
	}

	/**
	 * Only captures searchRequestData; nothing is read or parsed until JPA invokes toPredicate
	 * with a root and builder.
	 */
	public static Specification<BillingCdrView> generateFilters(SearchRequest searchRequestData) {
		Specification<BillingCdrView> returnValue = new Specification<BillingCdrView>() {
			// Shared by every helper and by toPredicate. It belongs to this Specification instance
			// rather than to a single toPredicate call.
			final List<Predicate> predicates = new ArrayList<>();

			// Case-insensitive substring match: both the column and the value are lowercased and
			// the value is wrapped in %, so "Ab" becomes lower(col) LIKE '%ab%'. An empty field
			// name or a null or empty value adds nothing.
			private void addFilter(Root<BillingCdrView> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
				if (!fieldName.isEmpty() && (value != null && !value.isEmpty()))
					predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)), "%" + value.toLowerCase() + "%"));
			}

			// The numeric and boolean overloads cast the column to text and match the value's text
			// anywhere in it, so 42 also matches rows holding 142 or 420.
			private void addFilter(Root<BillingCdrView> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
				if (!fieldName.isEmpty() && value != null)
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));

			}

			// The value renders as "true" or "false", so this matches column text containing that
			// word.
			private void addFilter(Root<BillingCdrView> root, CriteriaBuilder criteriaBuilder, String fieldName, Boolean value) {
				if (!fieldName.isEmpty() && value != null)
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
			}

			private void addFilter(Root<BillingCdrView> root, CriteriaBuilder criteriaBuilder, String fieldName, Long value) {
				if (!fieldName.isEmpty() && value != null)
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
			}

			// Double text comes from Double.toString, so a search of 5 becomes '%5.0%' and does
			// not match a column rendered as "5".
			private void addFilter(Root<BillingCdrView> root, CriteriaBuilder criteriaBuilder, String fieldName, Double value) {
				if (!fieldName.isEmpty() && value != null)
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
			}

			// The field "coralApp" gets case-insensitive equality instead of a lower bound. Other
			// fields compare the lowercased column with the value as given, which is not
			// lowercased, using string ordering.
			private void addFromFilterString(Root<BillingCdrView> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
				if (!fieldName.isEmpty() && (value != null && !value.isEmpty()))
					if (fieldName.equals("coralApp"))
						predicates.add(criteriaBuilder.equal(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
					else
						predicates.add(criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value));
			}

			// Mirrors the from bound. For "coralApp", a from and a to filter each add the same
			// equality.
			private void addToFilterString(Root<BillingCdrView> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
				if (!fieldName.isEmpty() && (value != null && !value.isEmpty()))
					if (fieldName.equals("coralApp"))
						predicates.add(criteriaBuilder.equal(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
					else
						predicates.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value));
			}

			// Also receives the epoch-second bounds built from date filters. Here the column is
			// cast to Long, while the matching to bound uses it uncast.
			private void addFromFilterLong(Root<BillingCdrView> root, CriteriaBuilder criteriaBuilder, String fieldName, Long value) {
				if (!fieldName.isEmpty() && value != null)
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Long.class), value));
			}

			private void addToFilterLong(Root<BillingCdrView> root, CriteriaBuilder criteriaBuilder, String fieldName, Long value) {
				if (!fieldName.isEmpty() && value != null)
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
			}

			// Integer lower bound, inclusive; the upper bound below uses the column uncast.
			private void addFromFilterInteger(Root<BillingCdrView> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
				if (!fieldName.isEmpty() && value != null)
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
			}

			private void addToFilterInteger(Root<BillingCdrView> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
				if (!fieldName.isEmpty() && value != null)
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
			}

			// Inclusive Double bounds, following the same cast pattern as the Long and Integer
			// pairs.
			private void addFromFilterDouble(Root<BillingCdrView> root, CriteriaBuilder criteriaBuilder, String fieldName, Double value) {
				if (!fieldName.isEmpty() && value != null)
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Double.class), value));
			}

			private void addToFilterDouble(Root<BillingCdrView> root, CriteriaBuilder criteriaBuilder, String fieldName, Double value) {
				if (!fieldName.isEmpty() && value != null)
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
			}

			@Override
			public Predicate toPredicate(Root<BillingCdrView> root, CriteriaQuery<?> query, CriteriaBuilder criteriaBuilder) {
				// match the fields
				if (searchRequestData.search != null && !searchRequestData.search.isEmpty()) {
					// sortDataType selects how the search text is parsed and matched against the
					// sortBy column. An unrecognised type adds no search predicate.
					if (searchRequestData.sortDataType.equalsIgnoreCase("string"))
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
						// Text that is not an integer, such as "12a", throws here, and the search
						// filter is skipped without any message.
						try {
							Integer value = Integer.parseInt(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						} catch (Exception e) {
						}
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("boolean")) {
						try {
							// Boolean.parseBoolean does not throw. Any text other than "true" in
							// any case becomes false, so a search of "yes" matches rows whose text
							// contains "false".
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
							// Double.parseDouble accepts forms like "1e3", which becomes 1000.0
							// and then the pattern '%1000.0%'.
							Double value = Double.parseDouble(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						} catch (Exception e) {
						}
					}

				}
				// match the advanced fields
				for (AdvanceFilter filter : searchRequestData.advancedFilters) {
					// The type checks are independent ifs, and only "from" and "to" directions
					// act. A filter with another direction or type adds nothing.
					if (filter.getDataType().equalsIgnoreCase("string")) {
						if (filter.getDirection().equalsIgnoreCase("from"))
							addFromFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
						if (filter.getDirection().equalsIgnoreCase("to"))
							addToFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());

					}
					if (filter.getDataType().equalsIgnoreCase("integer")) {
						if (filter.getDirection().equalsIgnoreCase("from"))
							try {
								// If parsing fails, the error is logged and only this filter is
								// dropped; the remaining filters are still applied.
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
					// Dates must match yyyy-MM-dd'T'HH:mm and are compared as epoch seconds
					// against the column. Only parse errors are caught here.
					if (filter.getDataType().equalsIgnoreCase("date")) {
						if (filter.getDirection().equalsIgnoreCase("from")) {
							try {
								// Parse the string into a LocalDateTime object
								LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue(), DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm"));
								// Convert LocalDateTime to epoch time in seconds
								ZoneId zoneId = ZoneId.systemDefault(); // Use system default time zone
								// The conversion uses the JVM default zone, so the same input
								// gives different bounds on servers set to different zones. The
								// seconds are always zero.
								long timestampInSeconds = localDateTime.atZone(zoneId).toEpochSecond();
								addFromFilterLong(root, criteriaBuilder, filter.getFieldName(), timestampInSeconds);
							} catch (DateTimeParseException e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}

						}
						if (filter.getDirection().equalsIgnoreCase("to")) {
							try {
								// Parse the string into a LocalDateTime object
								LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue(), DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm"));
								// Convert LocalDateTime to epoch time in seconds
								ZoneId zoneId = ZoneId.systemDefault(); // Use system default time zone
								// Because the seconds are zero, a "to" bound includes only the
								// first second of the given minute. Rows later in that minute,
								// such as 30 seconds past, fall outside it.
								long timestampInSeconds = localDateTime.atZone(zoneId).toEpochSecond();
								addToFilterLong(root, criteriaBuilder, filter.getFieldName(), timestampInSeconds);
							} catch (DateTimeParseException e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}
					}

				}
				// Joins every collected predicate with AND. With an empty list, the conjunction
				// places no restriction on the rows.
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}
		};
		return returnValue;
	}
}
