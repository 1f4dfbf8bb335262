/*
 * Builds a Spring Data JPA Specification that filters agent performance summary rows by the
 * caller's role, by an optional free-text search on the sort column and by a list of typed range
 * filters. generateFilters captures its arguments in an anonymous Specification. Each helper
 * method in that Specification appends one predicate to a shared list. toPredicate clears the
 * list, fills it in a fixed order (role restriction, search, advanced filters) and joins the
 * result with AND. Input that cannot be parsed drops only its own condition and does not fail the
 * query. Date filters become epoch-second bounds in the zone named by
 * Constants.TIME_ZONE_FOR_SUMMARY.
 */
package com.welrozo.db.telemetry.main.specification;

import com.welrozo.db.telemetry.main.entity.AgentPerformanceSummary;
import com.welrozo.helper.Constants;
import com.welrozo.model.AdvanceFilter;
import com.welrozo.model.SearchRequest;

import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.data.jpa.domain.Specification;

public class AgentPerformanceSummarySpecification {
	private static final Logger logger = LogManager.getLogger(AgentPerformanceSummarySpecification.class);

	/**
	 * The private constructor means callers reach this class only through the static
	 * generateFilters.
	 */
	private AgentPerformanceSummarySpecification() {

	}

	/**
	 * The arguments are captured and read when toPredicate runs, not here. When adminUser or
	 * managerUser is true, rows are not restricted by agent. Otherwise tlUser limits rows to the
	 * agents in agentTLList, and any other caller sees only rows whose agentName equals
	 * loggedInUsername.
	 */
	public static Specification<AgentPerformanceSummary> generateFilters(SearchRequest searchRequestData,
			String loggedInUsername, boolean adminUser, boolean tlUser, boolean managerUser, List<String> agentTLList) {
		Specification<AgentPerformanceSummary> returnValue = new Specification<AgentPerformanceSummary>() {

			// The list lives in the anonymous Specification instance and is cleared at the start
			// of each toPredicate call, so a second call on the same instance builds its
			// predicates from an empty list.
			final List<Predicate> predicates = new ArrayList<>();

			private void addFilter(Root<AgentPerformanceSummary> root, CriteriaBuilder criteriaBuilder,
					String fieldName, String value) {
				// An empty field name or an empty value adds nothing. The match is a
				// case-insensitive substring test: search text "Ann" becomes the pattern "%ann%"
				// and matches a stored value such as "JOANNA".
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)),
							"%" + value.toLowerCase() + "%"));
				}
			}

			private void addFilter(Root<AgentPerformanceSummary> root, CriteriaBuilder criteriaBuilder,
					String fieldName, Integer value) {
				if (!fieldName.isEmpty() && value != null) {
					// The column is cast to text and matched as a substring, not for equality. A
					// search of 5 becomes "%5%", which matches 5, 15 or 250.
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
				}
			}

			private void addFilter(Root<AgentPerformanceSummary> root, CriteriaBuilder criteriaBuilder,
					String fieldName, Boolean value) {
				if (!fieldName.isEmpty() && value != null) {
					// The Boolean renders as "%true%" or "%false%" and is matched against the
					// column's text form.
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
				}
			}

			private void addFilter(Root<AgentPerformanceSummary> root, CriteriaBuilder criteriaBuilder,
					String fieldName, Long value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
				}
			}

			private void addFilter(Root<AgentPerformanceSummary> root, CriteriaBuilder criteriaBuilder,
					String fieldName, Double value) {
				if (!fieldName.isEmpty() && value != null) {
					// A Double prints through Java's toString, so a parsed search of 2 becomes the
					// pattern "%2.0%".
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
				}
			}

			private void addFromFilterString(Root<AgentPerformanceSummary> root, CriteriaBuilder criteriaBuilder,
					String fieldName, String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					// Both the column and the bound are lower-cased, so a bound with upper-case
					// letters compares the same as its lower-case form.
					predicates.add(criteriaBuilder
							.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
				}
			}

			private void addToFilterString(Root<AgentPerformanceSummary> root, CriteriaBuilder criteriaBuilder,
					String fieldName, String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(
							criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));

				}
			}

			private void addFromFilterLong(Root<AgentPerformanceSummary> root, CriteriaBuilder criteriaBuilder,
					String fieldName, Long value) {
				if (!fieldName.isEmpty() && value != null) {
					// This inclusive lower bound also receives the epoch seconds computed by the
					// date filter.
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Long.class), value));
				}
			}

			private void addToFilterLong(Root<AgentPerformanceSummary> root, CriteriaBuilder criteriaBuilder,
					String fieldName, Long value) {
				if (!fieldName.isEmpty() && value != null) {
					// This inclusive upper bound also serves as the end of a date range.
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
				}
			}

			private void addFromFilterInteger(Root<AgentPerformanceSummary> root, CriteriaBuilder criteriaBuilder,
					String fieldName, Integer value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates
							.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
				}
			}

			private void addToFilterInteger(Root<AgentPerformanceSummary> root, CriteriaBuilder criteriaBuilder,
					String fieldName, Integer value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
				}
			}

			private void addFromFilterDouble(Root<AgentPerformanceSummary> root, CriteriaBuilder criteriaBuilder,
					String fieldName, Double value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates
							.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Double.class), value));
				}
			}

			private void addToFilterDouble(Root<AgentPerformanceSummary> root, CriteriaBuilder criteriaBuilder,
					String fieldName, Double value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
				}
			}

			@Override
			public Predicate toPredicate(Root<AgentPerformanceSummary> root, CriteriaQuery<?> query,
					CriteriaBuilder criteriaBuilder) {

				predicates.clear();

				// An admin or manager flag skips the whole block and leaves every agent's rows
				// visible. That check comes first, so a user who is both admin and team lead is
				// not limited to agentTLList.
				if (!(adminUser || managerUser)) {
					if (tlUser) {
						// A team lead sees only rows whose agentName is one of the names in
						// agentTLList.
						predicates.add(root.get("agentName").in(agentTLList));
					} else {
						predicates.add(criteriaBuilder.equal(root.get("agentName"), loggedInUsername));
					}
				}

				// The search text is applied to the column named by sortBy and parsed according to
				// sortDataType. Text that does not parse as the chosen number type is dropped in
				// the empty catch blocks, and an unrecognised sortDataType adds no search
				// condition.
				if (searchRequestData.search != null && !searchRequestData.search.isEmpty()) {
					if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);

					} else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
						try {
							Integer value = Integer.parseInt(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						} catch (Exception e) {

						}
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("boolean")) {
						try {
							// Boolean.parseBoolean does not throw. Any text other than "true", in
							// any case, becomes false, so a search of "yes" matches on "%false%".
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

				// Each filter is tested against every data type in turn. A "from" and a "to" on
				// the same field combine into an inclusive range. Filters with any other type or
				// direction add nothing.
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
						// The value is parsed before the direction check; a non-numeric value is
						// logged and the filter skipped.
						Integer value;
						try {
							value = Integer.parseInt(filter.getValue());
						} catch (NumberFormatException e) {
							logger.error("Error while parsing data {}", filter.getValue(), e);
							continue;
						}
						if (filter.getDirection().equalsIgnoreCase("from")) {
							// Building the predicate can throw, for example when root.get does not
							// recognise the field name. The error is logged and only this bound is
							// lost; the other filters are still applied.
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
					// The whole date block shares one catch. An unparseable value and an unknown
					// zone id both raise DateTimeException, so either one logs the error and skips
					// this filter.
					if (filter.getDataType().equalsIgnoreCase("date")) {
						try {
							ZoneId zoneId = ZoneId.of(Constants.TIME_ZONE_FOR_SUMMARY);
							// Only the plain yyyy-MM-dd form parses, so a value that carries a
							// time part is rejected.
							LocalDate localDate = LocalDate.parse(filter.getValue(),
									DateTimeFormatter.ofPattern("yyyy-MM-dd"));
							if (filter.getDirection().equalsIgnoreCase("from")) {
								// The "from" bound is midnight at the start of that day in the
								// summary zone.
								ZonedDateTime zonedDateTime = localDate.atStartOfDay(zoneId);

								// Convert the ZonedDateTime to epoch second
								long timestampInSeconds = zonedDateTime.toEpochSecond();

								addFromFilterLong(root, criteriaBuilder, filter.getFieldName(), timestampInSeconds);

							}
							if (filter.getDirection().equalsIgnoreCase("to")) {
								// LocalTime.MAX is 23:59:59.999999999, and toEpochSecond drops the
								// fraction, so the bound lands on 23:59:59. On a day without a
								// clock change, the inclusive range from one day's "from" to its
								// "to" spans 86399 seconds.
								ZonedDateTime zonedDateTime = localDate.atTime(LocalTime.MAX).atZone(zoneId);
								// Convert the ZonedDateTime to epoch second
								long timestampInSeconds = zonedDateTime.toEpochSecond();

								addToFilterLong(root, criteriaBuilder, filter.getFieldName(), timestampInSeconds);
							}
						} catch (DateTimeException e) {
							logger.error("Error while parsing date or zone {}", filter.getValue(), e);

						}
					}
				}

				// All collected predicates are joined with AND. An empty list gives an empty
				// conjunction, which matches every row.
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}

		};
		return returnValue;
	}

}
