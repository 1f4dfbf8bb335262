/*
 * Builds a JPA Criteria specification for AgentCDR rows from a SearchRequest by first limiting
 * rows by the caller's role and then adding a free-text search and a list of from/to range
 * filters. generateFilters captures its arguments in an anonymous Specification. When a query
 * runs, toPredicate refills the shared predicates list through the addFilter family of helpers,
 * each of which appends at most one predicate, and then joins them all with AND. The free-text
 * search takes its column from sortBy and its matching rule from sortDataType, while each advanced
 * filter is handled by its own data type and direction. Date filters are converted to epoch
 * seconds in the system default time zone before they are compared.
 */
package com.welrozo.db.telemetry.main.specification;

import com.welrozo.db.telemetry.main.entity.AgentCDR;
import com.welrozo.model.AdvanceFilter;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.user.service.UserService;

import java.math.BigDecimal;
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
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.jpa.domain.Specification;

/**
 * Exposes only the static factory; the private constructor keeps callers from creating instances.
 */
public class AgentCDRSpecification {

	private static final Logger logger = LogManager.getLogger(AgentCDRSpecification.class);

	@Autowired
	UserService userService;

	private AgentCDRSpecification() {
	}

	/**
	 * The arguments are read only when toPredicate runs, so searchRequestData must still hold its
	 * final values at query time. Role checks run in order: an admin or manager gets no row
	 * restriction; otherwise a team lead with a non-null queueId list is limited to those queues,
	 * and failing that an agent is limited to rows whose agentName equals loggedInUsername. When
	 * none of these flags is set, no role predicate is added.
	 */
	public static Specification<AgentCDR> generateFilters(SearchRequest searchRequestData, String loggedInUsername,
			boolean adminUser, boolean tlUser, boolean agentUser, boolean managerUser, List<String> queueId) {

		// The predicate list is a field of this Specification object and is cleared at the start
		// of every call to toPredicate. If the object is reused across queries, for example for a
		// count query and then a page query, each query builds its own predicates.
		Specification<AgentCDR> returnValue = new Specification<AgentCDR>() {

			// Every helper below appends to this list, and toPredicate reads it once at the end to
			// build the combined predicate.
			final List<Predicate> predicates = new ArrayList<>();

			// Case-insensitive substring match, because the column and the value are both lowered
			// and the value is wrapped in % signs, so "Ann" matches "joanna". An empty field name
			// or a null or empty value adds nothing.
			private void addFilter(Root<AgentCDR> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)),
							"%" + value.toLowerCase() + "%"));
				}
			}

			// This overload and the BigDecimal, Boolean, Long and Double overloads below cast the
			// column to String and match the value's text anywhere in it. For example, 5 matches
			// 5, 15 and 250, and Boolean true matches any text containing "true".
			private void addFilter(Root<AgentCDR> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
				}
			}

			private void addFilter(Root<AgentCDR> root, CriteriaBuilder criteriaBuilder, String fieldName,
					BigDecimal value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
				}
			}

			private void addFilter(Root<AgentCDR> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Boolean value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
				}
			}

			private void addFilter(Root<AgentCDR> root, CriteriaBuilder criteriaBuilder, String fieldName, Long value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
				}
			}

			private void addFilter(Root<AgentCDR> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Double value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
				}
			}

			// Both the column and the value are lowered, so a value containing uppercase letters
			// compares the same as its lowercase form.
			private void addFromFilterString(Root<AgentCDR> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				// The comparison uses string order, not numeric order, so a from-value of "b"
				// admits "banana" and also "c10" but not "apple".
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(
							criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
				}
			}

			// Inclusive upper bound in the same lowered string order. Paired with a from-filter on
			// the same field, it forms a closed range.
			private void addToFilterString(Root<AgentCDR> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					predicates
							.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
				}
			}

			// Inclusive lower bound. The column is read as Long, which matches the epoch-second
			// values that the date filters pass in.
			private void addFromFilterLong(Root<AgentCDR> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Long value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Long.class), value));
				}
			}

			// Inclusive upper bound used by both "long" and "date" filters. For dates, it receives
			// the end of the chosen minute.
			private void addToFilterLong(Root<AgentCDR> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Long value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
				}
			}

			// Inclusive integer lower bound. addToFilterInteger below gives the matching inclusive
			// upper bound.
			private void addFromFilterInteger(Root<AgentCDR> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
				}
			}

			private void addToFilterInteger(Root<AgentCDR> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
				}
			}

			// Inclusive double lower bound. addToFilterDouble below gives the matching inclusive
			// upper bound.
			private void addFromFilterDouble(Root<AgentCDR> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Double value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Double.class), value));
				}
			}

			private void addToFilterDouble(Root<AgentCDR> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Double value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
				}
			}

			@Override
			public Predicate toPredicate(Root<AgentCDR> root, CriteriaQuery<?> query,
					CriteriaBuilder criteriaBuilder) {
				predicates.clear();

				if (!adminUser && !managerUser) {
					if (tlUser && queueId != null) {
						predicates.add(root.get("queue").in(queueId));
					} else if (agentUser) {
						predicates.add(criteriaBuilder.equal(root.get("agentName"), loggedInUsername));
					}
				}

				// The free-text search runs only for a non-empty search string. sortBy names the
				// column and sortDataType decides how the text is interpreted.
				if (searchRequestData.search != null && !searchRequestData.search.isEmpty()) {
					if ("string".equalsIgnoreCase(searchRequestData.sortDataType)) {
						// The isMissed column is searched by display words. "answered" selects
						// isMissed = false, and "not answered" selects true or null, so rows with
						// no value count as not answered. Any other word adds no predicate.
						if ("isMissed".equalsIgnoreCase(searchRequestData.sortBy)) {
							if ("answered".equalsIgnoreCase(searchRequestData.search)) {
								predicates.add(criteriaBuilder.equal(root.get("isMissed"), false));
							} else if ("not answered".equalsIgnoreCase(searchRequestData.search)) {
								predicates.add(criteriaBuilder.or(criteriaBuilder.equal(root.get("isMissed"), true),
										criteriaBuilder.isNull(root.get("isMissed"))));
							}
						} else if ("mos".equalsIgnoreCase(searchRequestData.sortBy)) {
							try {
								// The text is trimmed and parsed, and toPlainString turns "1E+1"
								// into "10" before the substring match. Input that does not parse
								// is logged and no predicate is added.
								BigDecimal value = new BigDecimal(searchRequestData.search.trim());
								predicates.add(criteriaBuilder.like(root.get("mos").as(String.class),
										"%" + value.toPlainString() + "%"));
							} catch (NumberFormatException e) {
								logger.error("Invalid BigDecimal input for mos: {}", searchRequestData.search, e);
							}
						} else {
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
						}
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
						try {
							// Integer.parseInt does not trim, so " 5" fails here. A failure is
							// logged and the search is dropped, while the role and advanced
							// filters still apply.
							Integer value = Integer.parseInt(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						} catch (Exception E) {
							logger.error("Error while parsing integer", E);
						}
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("datetime")) {
						// A datetime search is a plain case-insensitive substring match on the
						// column's text, with no date parsing.
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("bigdecimal")) {
						try {
							// Unlike the mos branch, this value is not trimmed before parsing.
							BigDecimal value = new BigDecimal(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						} catch (Exception e) {
							logger.error("Error while parsing BigDecimal", e);
						}
					}
				}

				// Each filter is handled by its data type: "from" adds an inclusive lower bound
				// and "to" adds an inclusive upper bound. Any other direction, or an unrecognised
				// data type, adds nothing. All resulting predicates are ANDed, so a from and a to
				// on the same field give a closed range.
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
						// A bad number is logged and the filter skipped. The same holds
						// for long and double.
						Integer value;
						try {
							value = Integer.parseInt(filter.getValue());
						} catch (NumberFormatException e) {
							logger.error("Error while parsing data {}", filter.getValue(), e);
							// The continue skips this filter entirely, so neither bound is built
							// from an unparseable value.
							continue;
						}
						if (filter.getDirection().equalsIgnoreCase("from")) {
							// This catch covers exceptions raised while building the predicate,
							// such as from root.get with the given field name. The error is logged
							// and only this bound is skipped.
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
					// Date values must match yyyy-MM-dd'T'HH:mm exactly. A value with seconds or a
					// zone offset fails to parse and is logged and skipped.
					if (filter.getDataType().equalsIgnoreCase("date")) {
						if (filter.getDirection().equalsIgnoreCase("from")) {
							try {
								LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue(),
										DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm"));
								ZoneId zoneId = ZoneId.systemDefault();
								// The local time is interpreted in the server's default time zone,
								// so the same input gives different epoch seconds on servers set
								// to different zones.
								long timestampInSeconds = localDateTime.atZone(zoneId).toEpochSecond();
								addFromFilterLong(root, criteriaBuilder, filter.getFieldName(), timestampInSeconds);
							} catch (DateTimeParseException e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}
						if (filter.getDirection().equalsIgnoreCase("to")) {
							try {
								// Adding one minute makes the upper bound cover the whole chosen
								// minute. A "to" of 10:30 becomes 10:31:00, so a row at 10:30:45
								// passes, and because the bound is inclusive, a row at exactly
								// 10:31:00 passes too.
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
				// With no predicates, the AND of an empty array is an always-true conjunction, so
				// every row is returned.
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}

		};
		return returnValue;

	}

}
