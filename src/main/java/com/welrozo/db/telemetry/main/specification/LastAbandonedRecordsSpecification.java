/*
 * Produces a Spring Data JPA Specification that filters LastAbandonedView rows from a
 * SearchRequest, optionally narrowed to a set of queues. Each toPredicate call clears the shared
 * predicates list and adds a queue IN condition when tlUser is set and queueId is present. It then
 * adds a quick-search condition chosen by sortDataType on the sortBy column, followed by bounds
 * from the advanced filters, and ANDs them all. Advanced filters may be string, integer, long,
 * double or date; dates become epoch seconds in the server's default zone and go through the long
 * helpers. Unparseable filter values are logged and skipped rather than failing the query.
 */
package com.welrozo.db.telemetry.main.specification;

import com.welrozo.db.telemetry.main.entity.view.LastAbandonedView;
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

public class LastAbandonedRecordsSpecification {

	private static final Logger logger = LogManager.getLogger(LastAbandonedRecordsSpecification.class);

	private LastAbandonedRecordsSpecification() {
	}

	/**
	 * Unlike an owner check, access here depends on tlUser and queueId, which are captured now and
	 * read each time toPredicate runs.
	 */
	public static Specification<LastAbandonedView> generateFilters(SearchRequest searchRequestData, boolean tlUser,
			List<String> queueId) {
		Specification<LastAbandonedView> returnValue = new Specification<LastAbandonedView>() {

			// The list is kept across calls and is emptied at the start of each toPredicate
			// call.
			final List<Predicate> predicates = new ArrayList<Predicate>();

			// Case-insensitive substring match: search "Busy" on status adds lower(status) LIKE
			// '%busy%'. Any % or _ in the text acts as a LIKE wildcard.
			private void addFilter(Root<LastAbandonedView> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)),
							"%" + value.toLowerCase() + "%"));
				}
			}

			// Casts the column to text and matches the digits anywhere, so 4 matches 4, 14 and 40.
			private void addFilter(Root<LastAbandonedView> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
				}
			}

			// The Boolean is turned into "true" or "false" and matched as a substring of the
			// column cast to text.
			private void addFilter(Root<LastAbandonedView> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Boolean value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
				}
			}

			private void addFilter(Root<LastAbandonedView> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Long value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
				}
			}

			// String concatenation uses Double's text form, so 5.0 becomes '%5.0%' and would not
			// match a column rendered as "5".
			private void addFilter(Root<LastAbandonedView> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Double value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
				}
			}

			private void addFromFilterString(Root<LastAbandonedView> root, CriteriaBuilder criteriaBuilder,
					String fieldName, String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(criteriaBuilder
							.greaterThanOrEqualTo(criteriaBuilder.lower(root.<String>get(fieldName)), value.toLowerCase()));
				}
			}

			private void addToFilterString(Root<LastAbandonedView> root, CriteriaBuilder criteriaBuilder,
					String fieldName, String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(
							criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.<String>get(fieldName)), value.toLowerCase()));
				}
			}

			// Inclusive lower bound on a long column; the date filter reuses it with epoch
			// seconds.
			private void addFromFilterLong(Root<LastAbandonedView> root, CriteriaBuilder criteriaBuilder,
					String fieldName, Long value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.<Long>get(fieldName).as(Long.class), value));
				}
			}

			// Inclusive upper bound on a long column; the date "to" filter passes its bound
			// through here.
			private void addToFilterLong(Root<LastAbandonedView> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Long value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.<Long>get(fieldName), value));
				}
			}

			private void addFromFilterInteger(Root<LastAbandonedView> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.<Integer>get(fieldName).as(Integer.class), value));
				}
			}

			private void addToFilterInteger(Root<LastAbandonedView> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.<Integer>get(fieldName), value));
				}
			}

			// Inclusive lower bound for double columns; from 1.5 keeps values of 1.5 and above.
			private void addFromFilterDouble(Root<LastAbandonedView> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Double value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.<Double>get(fieldName).as(Double.class), value));
				}
			}

			private void addToFilterDouble(Root<LastAbandonedView> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Double value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.<Double>get(fieldName), value));
				}
			}

			@Override
			public Predicate toPredicate(Root<LastAbandonedView> root, CriteriaQuery<?> query,
					CriteriaBuilder criteriaBuilder) {
				predicates.clear();
				// When tlUser is false or queueId is null, no queue restriction is added and rows
				// from every queue qualify.
				if (tlUser && queueId != null) {
					predicates.add(root.get("queue").in(queueId));
				}
				// Only string, integer and datetime quick searches are handled here; any other
				// sortDataType adds nothing.
				if (searchRequestData.search != null && !searchRequestData.search.isEmpty()) {
					if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
						// A parse failure is logged and the quick search dropped; the queue limit
						// and the advanced filters still apply.
						try {
							Integer value = Integer.parseInt(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						} catch (Exception E) {
							logger.error("Error while parsing integer", E);
						}
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("datetime")) {
						// A datetime search is not parsed; the text is matched as a lowercased
						// substring, like a string search.
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					}
				}
				// Each entry is checked against every data type in turn, but it matches at most
				// one, so it adds at most one bound.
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
						// A bad number is logged and the filter skipped. The catches below only
						// guard the predicate construction.
						Integer value;
						try {
							value = Integer.parseInt(filter.getValue());
						} catch (NumberFormatException e) {
							logger.error("Error while parsing data {}", filter.getValue(), e);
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
					if (filter.getDataType().equalsIgnoreCase("long")) {
						// Long values outside the long range, or non-numeric text, are logged and
						// skipped.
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
						// Double.parseDouble accepts forms such as "NaN" and "1e3". An unparseable
						// value is logged and skipped.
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
							} catch (Exception E) {
								logger.error("Error while parsing data {}", filter.getValue(), E);
							}
						}
						if (filter.getDirection().equalsIgnoreCase("to")) {
							try {
								addToFilterDouble(root, criteriaBuilder, filter.getFieldName(), value);
							} catch (Exception E) {
								logger.error("Error while parsing data {}", filter.getValue(), E);
							}
						}
					}
					// A date that does not match the pattern is logged and only that bound is
					// skipped; the other bounds still apply.
					if (filter.getDataType().equalsIgnoreCase("date")) {
						if (filter.getDirection().equalsIgnoreCase("from")) {
							try {
								// The value must look like yyyy-MM-dd'T'HH:mm with no seconds,
								// which is the form a datetime-local input sends.
								LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue(),
										DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm"));
								ZoneId zoneId = ZoneId.systemDefault();
								// The local time is read in the server's default zone and turned
								// into epoch seconds, so the column must hold seconds since the
								// epoch.
								long timestampInSeconds = localDateTime.atZone(zoneId).toEpochSecond();
								addFromFilterLong(root, criteriaBuilder, filter.getFieldName(),
										timestampInSeconds);
							} catch (DateTimeParseException e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}
						if (filter.getDirection().equalsIgnoreCase("to")) {
							try {
								// One minute is added so the whole chosen minute is included: a to
								// of 10:30 becomes 10:31:00, and a row stamped 10:30:45 still
								// passes the inclusive bound.
								LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue(),
										DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm")).plusMinutes(1);
								ZoneId zoneId = ZoneId.systemDefault();
								long timestampInSeconds = localDateTime.atZone(zoneId).toEpochSecond();
								addToFilterLong(root, criteriaBuilder, filter.getFieldName(),
										timestampInSeconds);
							} catch (DateTimeParseException e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}
					}
				}

				// Joins the queue limit, the quick search and all parsed bounds with AND; if none
				// were added, the conjunction places no limit on the rows.
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));

			}

		};
		return returnValue;
	}
}
