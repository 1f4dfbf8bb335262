/*
 * Builds a Spring Data JPA Specification for Escalation entities from a SearchRequest. It combines
 * an optional free-text match on the sortBy column with bounds from each advanced filter.
 * generateFilters returns an anonymous Specification whose toPredicate rebuilds a shared predicate
 * list on each call, using typed helper methods that each append at most one condition. Search
 * text and filter values arrive as strings and are parsed according to their declared data type. A
 * value that fails to parse is logged and its condition dropped, so the query still runs. The
 * collected predicates are ANDed into the one returned predicate.
 */
package com.welrozo.db.telemetry.main.specification;

import com.welrozo.db.telemetry.main.entity.Escalation;
import com.welrozo.model.AdvanceFilter;
import com.welrozo.model.SearchRequest;

import java.time.LocalTime;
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

public class EscalationSpecification {
	private static final Logger logger = LogManager.getLogger(EscalationSpecification.class);

	/**
	 * Private so the class is used only through its static factory method.
	 */
	private EscalationSpecification() {

	}

	/**
	 * The returned Specification keeps a reference to searchRequestData and reads its fields each
	 * time toPredicate runs, not at creation.
	 */
	public static Specification<Escalation> generateFilters(SearchRequest searchRequestData) {

		@SuppressWarnings({ "serial" })
		Specification<Escalation> returnValue = new Specification<Escalation>() {

			// Belongs to the Specification instance and is filled by the helpers below;
			// toPredicate clears it first so conditions from an earlier invocation are not carried
			// into the next query.
			final List<Predicate> predicates = new ArrayList<>();

			// Case-insensitive substring match: the column and the value are both lowercased and
			// the value is wrapped in % wildcards, so a search of "Ab" becomes like '%ab%'. A
			// field name or value that is empty, or a null value, adds nothing.
			private void addFilter(Root<Escalation> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				if ((!fieldName.isEmpty()) && (value != null) && (!value.isEmpty())) {
					predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)),
							"%" + value.toLowerCase() + "%"));
				}
			}

			// Matches a number by its text form: the column is cast to a string and matched
			// against %value%, so a search of 42 matches 42, 142 and 420.
			private void addFilter(Root<Escalation> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {
				if ((!fieldName.isEmpty()) && (value != null)) {
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
				}
			}

			private void addFilter(Root<Escalation> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Boolean value) {
				if ((!fieldName.isEmpty()) && (value != null)) {
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
				}
			}

			private void addFilter(Root<Escalation> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Long value) {
				if ((!fieldName.isEmpty()) && (value != null)) {
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
				}
			}

			private void addFilter(Root<Escalation> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Double value) {
				if ((!fieldName.isEmpty()) && (value != null)) {
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
				}
			}

			// ************ From Filter
			private void addFromFilterString(Root<Escalation> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				if ((!fieldName.isEmpty()) && (value != null) && (!value.isEmpty())) {
					// Both the column and the value are lowercased. The comparison is
					// lexicographic, not numeric.
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(
							criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
				}
			}

			// ************* To Filter
			private void addToFilterString(Root<Escalation> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				if ((!fieldName.isEmpty()) && (value != null) && (!value.isEmpty())) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(
							criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
				}
			}

			// *********** From Filter
			private void addFromFilterLong(Root<Escalation> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Long value) {
				if ((!fieldName.isEmpty())) {
					if (value != null) {
						predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Long.class), value));
					}
				}
			}

			// *********** To Filter
			private void addToFilterLong(Root<Escalation> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Long value) {
				if ((!fieldName.isEmpty())) {
					if (value != null) {
						predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
					}
				}
			}

			// *********** From Filter
			private void addFromFilterInteger(Root<Escalation> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {
				if ((!fieldName.isEmpty())) {
					if (value != null) {
						predicates.add(
								criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
					}
				}
			}

			// *********** To Filter
			private void addToFilterInteger(Root<Escalation> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {
				if ((!fieldName.isEmpty())) {
					if (value != null) {
						predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
					}
				}
			}

			// *********** From Filter
			private void addFromFilterDouble(Root<Escalation> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Double value) {
				if ((!fieldName.isEmpty())) {
					if (value != null) {
						predicates
								.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Double.class), value));
					}
				}
			}

			// *********** To Filter
			private void addToFilterDouble(Root<Escalation> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Double value) {
				if ((!fieldName.isEmpty())) {
					if (value != null) {
						predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
					}
				}
			}

			@Override
			public Predicate toPredicate(Root<Escalation> root, CriteriaQuery<?> query,
					CriteriaBuilder criteriaBuilder) {
				// Needed because predicates is an instance field: without the clear, each call on
				// the same Specification would append to the previous call's list and AND those
				// old conditions into the new query.
				predicates.clear();
				// Runs only when search text is present, and sortDataType must then be non-null
				// because equalsIgnoreCase is called on it. A sortDataType other than the three
				// handled adds no search condition.
				if (searchRequestData.search != null && !searchRequestData.search.isEmpty()) {
					if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
						try {
							// A non-numeric search such as "abc" throws NumberFormatException,
							// which is logged; the search condition is left out but the advanced
							// filters still apply.
							Integer value = Integer.parseInt(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						} catch (Exception E) {
							logger.error("Error while parsing integer", E);
						}

					} else if (searchRequestData.sortDataType.equalsIgnoreCase("datetime")) {
						// Datetime searches reuse the case-insensitive substring match used for
						// strings.
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					}
				}

				// Add range filters from the advanced filter list
				for (AdvanceFilter filter : searchRequestData.advancedFilters) {
					// advancedFilters must be non-null. Each filter is tested against every data
					// type on its own, and a direction other than from or to adds nothing. A from
					// filter and a to filter on the same field together form an inclusive range.
					if (filter.getDataType().equalsIgnoreCase("string")) {

						if (filter.getDirection().equalsIgnoreCase("from")) {
							addFromFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
						}
						if (filter.getDirection().equalsIgnoreCase("to")) {
							addToFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
						}
					}
					if (filter.getDataType().equalsIgnoreCase("integer")) {

						Integer value;
						try {
							// A value that is not an integer skips the whole filter through
							// continue, before either direction is tried.
							value = Integer.parseInt(filter.getValue());
						} catch (NumberFormatException e) {
							logger.error("Error while parsing data {}", filter.getValue(), e);
							continue;
						}
						if (filter.getDirection().equalsIgnoreCase("from")) {
							// Building the predicate can still fail; for example, root.get throws
							// IllegalArgumentException for a name that is not an Escalation
							// attribute. The failure is logged and only this bound is dropped.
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
							// Double.parseDouble also accepts forms such as "1e3", which becomes
							// 1000.0.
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

					// Date filters carry a time of day in HH:mm form, compared as seconds since
					// midnight, so 08:30 becomes 8*3600 + 30*60 = 30600.
					if (filter.getDataType().equalsIgnoreCase("date")) {
						if (filter.getDirection().equalsIgnoreCase("from")) {
							try {
								LocalTime localTime = LocalTime.parse(filter.getValue(),
										DateTimeFormatter.ofPattern("HH:mm"));
								long timeInSeconds = localTime.toSecondOfDay();
								addFromFilterLong(root, criteriaBuilder, filter.getFieldName(), timeInSeconds);
							} catch (DateTimeParseException e) {
								logger.error("Error while parsing time " + filter.getValue());
							}

						}
						if (filter.getDirection().equalsIgnoreCase("to")) {

							try {
								LocalTime localTime = LocalTime.parse(filter.getValue(),
										DateTimeFormatter.ofPattern("HH:mm")).plusSeconds(1L);
								long timeInSeconds = localTime.toSecondOfDay();
								addToFilterLong(root, criteriaBuilder, filter.getFieldName(), timeInSeconds);
							} catch (DateTimeParseException e) {
								logger.error("Error while parsing time " + filter.getValue());
							}
						}
					}

				}
				// Combine all filters using AND
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}

		};
		return returnValue;
	}

}
