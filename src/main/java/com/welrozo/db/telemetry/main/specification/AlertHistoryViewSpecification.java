/*
 * Builds a Spring Data JPA Specification for the alert history view from a search request and an
 * action flag. generateFilters returns an anonymous Specification whose helper methods each append
 * one predicate to a shared list. toPredicate clears that list and then adds an optional severity
 * exclusion, an optional search on the sort column and the advanced range filters. It joins them
 * with AND. Dates arrive with minute precision and are compared as epoch seconds in the JVM's
 * default time zone, and a parse failure removes only the condition it affects.
 */
package com.welrozo.db.telemetry.main.specification;

import com.welrozo.db.telemetry.main.entity.view.AlertHistoryView;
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

public class AlertHistoryViewSpecification {
	private static final Logger logger = LogManager.getLogger(AlertHistoryViewSpecification.class);

	/**
	 * The private constructor means the class is used only through its static factory.
	 */
	private AlertHistoryViewSpecification() {

	}

	/**
	 * Builds the alert history filter from search text, typed range filters and the action flag.
	 * Predicates are rebuilt on each toPredicate call and are joined with AND; none
	 * means every row matches.
	 */
	public static Specification<AlertHistoryView> generateFilters(SearchRequest searchRequestData, Boolean action) {
		// searchRequestData and action are captured here and read inside toPredicate each time the
		// query is built.
		Specification<AlertHistoryView> returnValue = new Specification<AlertHistoryView>() {

			// Every helper below appends to this shared list. toPredicate empties it before adding
			// anything, so each call starts from nothing.
			final List<Predicate> predicates = new ArrayList<>();

			private void addFilter(Root<AlertHistoryView> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				// The search text is matched case-insensitively anywhere in the column: "Disk"
				// becomes "%disk%" and matches "RAID disk failure".
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)),
							"%" + value.toLowerCase() + "%"));
				}
			}

			private void addFilter(Root<AlertHistoryView> root, CriteriaBuilder criteriaBuilder,
					String fieldName, Integer value) {
				if (!fieldName.isEmpty() && value != null) {
					// Numbers are matched as text, so 7 becomes "%7%" and also matches 17 or 70,
					// not just 7.
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
				}
			}

			private void addFilter(Root<AlertHistoryView> root, CriteriaBuilder criteriaBuilder,
					String fieldName, Boolean value) {
				if (!fieldName.isEmpty() && value != null) {
					// The Boolean becomes "%true%" or "%false%" and is matched against the column
					// cast to text.
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
				}
			}

			private void addFilter(Root<AlertHistoryView> root, CriteriaBuilder criteriaBuilder,
					String fieldName, Long value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
				}
			}

			private void addFilter(Root<AlertHistoryView> root, CriteriaBuilder criteriaBuilder,
					String fieldName, Double value) {
				if (!fieldName.isEmpty() && value != null) {
					// A Double prints through Java's toString, so a search of 3 is matched as
					// "%3.0%".
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
				}
			}

			private void addFromFilterString(Root<AlertHistoryView> root, CriteriaBuilder criteriaBuilder,
					String fieldName, String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					// Both sides are lower-cased, so the bounds "B" and "b" produce the same
					// inclusive lower limit.
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
				}
			}

			private void addToFilterString(Root<AlertHistoryView> root, CriteriaBuilder criteriaBuilder,
					String fieldName, String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));

				}
			}
			
			private void addFromFilterLong(Root<AlertHistoryView> root, CriteriaBuilder criteriaBuilder,
					String fieldName, Long value) {
				if (!fieldName.isEmpty() && value != null) {
					// This inclusive lower bound also receives epoch seconds from the date filter
					// below.
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Long.class), value));
				}
			}
			
			private void addToFilterLong(Root<AlertHistoryView> root, CriteriaBuilder criteriaBuilder,
					String fieldName, Long value) {
				if (!fieldName.isEmpty() && value != null) {
					// This inclusive upper bound also receives the end-of-range epoch seconds from
					// the date filter.
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
				}
			}
			
			private void addFromFilterInteger(Root<AlertHistoryView> root, CriteriaBuilder criteriaBuilder,
					String fieldName, Integer value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
				}
			}
			
			private void addToFilterInteger(Root<AlertHistoryView> root, CriteriaBuilder criteriaBuilder,
					String fieldName, Integer value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
				}
			}
			
			private void addFromFilterDouble(Root<AlertHistoryView> root, CriteriaBuilder criteriaBuilder,
					String fieldName, Double value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Double.class), value));
				}
			}
			
			private void addToFilterDouble(Root<AlertHistoryView> root, CriteriaBuilder criteriaBuilder,
					String fieldName, Double value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
				}
			}


			@Override
			public Predicate toPredicate(Root<AlertHistoryView> root, CriteriaQuery<?> query,
					CriteriaBuilder criteriaBuilder) {
				predicates.clear();
				// Exclude severity 0 and 1 when action is set
				if (action) {
					predicates.add(root.get("severity").in(0, 1).not());
				}

				// The search applies to the column named by sortBy, with the text parsed according
				// to sortDataType. A value that fails to parse as the chosen number type is
				// dropped by the empty catch blocks, and an unrecognised sortDataType adds no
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
							// Boolean.parseBoolean never throws. Any text other than "true",
							// ignoring case, is treated as false.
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

				// advancedFilters must not be null. String bounds compare the lower-cased column
				// against the lower-cased value, and unmatched types or directions add nothing.
				for (AdvanceFilter filter : searchRequestData.advancedFilters) {

					// A filter can carry "from" or "to". Both are tested independently, so any
					// other direction adds nothing.
					if (filter.getDataType().equalsIgnoreCase("string")) {
						if (filter.getDirection().equalsIgnoreCase("from")) {
							addFromFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
						}
						if (filter.getDirection().equalsIgnoreCase("to")) {
							addToFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
						}
					}

					if (filter.getDataType().equalsIgnoreCase("integer")) {
						// As with the other numeric types, bad numeric text is logged and the
						// filter skipped.
						Integer value;
						try {
							value = Integer.parseInt(filter.getValue());
						} catch (NumberFormatException e) {
							logger.error("Error while parsing data {}", filter.getValue(), e);
							continue;
						}
						if (filter.getDirection().equalsIgnoreCase("from")) {
						try {
							// Errors raised while building the predicate, such as an unknown field
							// name passed to root.get, are logged, and only this bound is skipped.
							addFromFilterInteger(root, criteriaBuilder, filter.getFieldName(), value);
						} catch (Exception e) {
							logger.error("Error while parsing data {}",filter.getValue(),e);
							
						}
					}
					if (filter.getDirection().equalsIgnoreCase("to")) {
						try {
							addToFilterInteger(root, criteriaBuilder, filter.getFieldName(), value);
						} catch (Exception e) {
							logger.error("Error while parsing data {}",filter.getValue(),e);						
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
							logger.error("Error while parsing data {}",filter.getValue(),e);

						}
					}
					if (filter.getDirection().equalsIgnoreCase("to")) {
						try {
							addToFilterLong(root, criteriaBuilder, filter.getFieldName(), value);
						} catch (Exception e) {
							logger.error("Error while parsing data {}",filter.getValue(),e);
							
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
							logger.error("Error while parsing data {}",filter.getValue(),e);

						}
					}
					if (filter.getDirection().equalsIgnoreCase("to")) {
						try {
							addToFilterDouble(root, criteriaBuilder, filter.getFieldName(), value);
						} catch (Exception e) {
							logger.error("Error while parsing data {}",filter.getValue(),e);

						}
					}

					}
					// Each direction parses its own copy of the value and catches only
					// DateTimeParseException. A malformed "from" therefore does not stop a "to" on
					// the same field.
					if (filter.getDataType().equalsIgnoreCase("date")) {
						if (filter.getDirection().equalsIgnoreCase("from")) {
							try {

								// The value must hold the date, the hour and the minute, joined by
								// a literal T. A value that includes seconds or lacks the time
								// part fails to parse.
								LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue(),
										DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm"));

								// The JVM's default zone is used, so the same input maps to
								// different epoch seconds on servers whose zone settings differ.
								ZoneId zoneId =ZoneId.systemDefault();

								long timestampInSeconds = localDateTime.atZone(zoneId).toEpochSecond();
								addFromFilterLong(root, criteriaBuilder, filter.getFieldName(), timestampInSeconds);
							} catch (DateTimeParseException e) {
								logger.error("Error while parsing date {}",filter.getValue(),e);

							}
						}
						if (filter.getDirection().equalsIgnoreCase("to")) {
							try {

								LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue(),
										DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm")).plusMinutes(1);

								ZoneId zoneId =ZoneId.systemDefault();

								long timestampInSeconds = localDateTime.atZone(zoneId).toEpochSecond();

								addToFilterLong(root, criteriaBuilder, filter.getFieldName(), timestampInSeconds);
							} catch (DateTimeParseException e) {
								logger.error("Error while parsing date {}",filter.getValue(),e);

							}
						}
					}
				}

				// The collected predicates are joined with AND in the order they were added:
				// severity, then search, then advanced filters.
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}

		};
		return returnValue;
	}

}
