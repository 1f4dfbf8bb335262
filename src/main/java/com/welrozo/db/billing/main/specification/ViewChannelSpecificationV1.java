/*
 * Builds a Spring Data JPA Specification over the channel view from a SearchRequest, with no
 * per-user restriction. The returned anonymous Specification fills one predicate list in
 * toPredicate. The free-text search goes to the sortBy column according to sortDataType, and each
 * advanced filter adds a bound or an equality test chosen by its data type and direction. All
 * conditions are then ANDed, and a value that fails to parse is logged and adds no condition.
 */
package com.welrozo.db.billing.main.specification;

import com.welrozo.db.billing.main.entity.view.ViewChannelsV1;
import com.welrozo.model.AdvanceFilter;
import com.welrozo.model.SearchRequest;

import java.time.LocalDateTime;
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

public class ViewChannelSpecificationV1 {
	private static final Logger logger = LogManager.getLogger(ViewChannelSpecificationV1.class);

	private ViewChannelSpecificationV1() {
		// Do nothing
	}

	/**
	 * The request is captured and read again each time toPredicate runs. advancedFilters must be
	 * non-null, and sortDataType must be non-null whenever search is non-empty.
	 */
	public static Specification<ViewChannelsV1> generateFilters(SearchRequest searchRequestData) {
		Specification<ViewChannelsV1> returnValue = new Specification<ViewChannelsV1>() {
			final List<Predicate> predicates = new ArrayList<>();

			private void addFilter(Root<ViewChannelsV1> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)), "%" + value.toLowerCase() + "%"));
				}
			}

			private void addFilter(Root<ViewChannelsV1> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
				}
			}

			// Inclusive bounds after casting the column to Integer, so from 3 and to 7 keep 3
			// through 7.
			private void addFromFilterNumber(Root<ViewChannelsV1> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
				}
			}

			private void addToFilterNumber(Root<ViewChannelsV1> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
				}
			}

			// Compares the lower-cased column with the value as given, so callers pass the value
			// already lower-cased, as toPredicate does.
			private void addFromFilterString(Root<ViewChannelsV1> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value));
				}
			}

			private void addToFilterString(Root<ViewChannelsV1> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value));
				}
			}

			private void addFromFilterDate(Root<ViewChannelsV1> root, CriteriaBuilder criteriaBuilder, String fieldName, LocalDateTime value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName), value));
				}
			}

			private void addToFilterDate(Root<ViewChannelsV1> root, CriteriaBuilder criteriaBuilder, String fieldName, LocalDateTime value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
				}
			}

			private void addFilterBoolean(Root<ViewChannelsV1> root, CriteriaBuilder criteriaBuilder, String fieldName, Boolean value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.equal(root.get(fieldName), value));
				}
			}

			@Override
			public Predicate toPredicate(Root<ViewChannelsV1> root, CriteriaQuery<?> query, CriteriaBuilder criteriaBuilder) {
				// Cleared so that a repeated toPredicate call on this instance starts from an
				// empty list rather than adding to the previous one.
				predicates.clear();

				if ((searchRequestData.search != null) && (!searchRequestData.search.isEmpty())) {
					if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
						try {
							Integer value = Integer.parseInt(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						} catch (Exception E) {
							logger.error("Error while parsing integer", E);
						}
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("datetime")) {
						// A datetime search is handled exactly like a string search: a lower-cased
						// substring LIKE on the sortBy column.
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					}
				}

				for (AdvanceFilter filter : searchRequestData.advancedFilters) {
					if (filter.getDataType().equalsIgnoreCase("string")) {
						if (filter.getDirection().equalsIgnoreCase("from")) {
							// Lower-cased here because addFromFilterString and addToFilterString
							// compare the lower-cased column with the raw value.
							addFromFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue().toLowerCase());
						}

						if (filter.getDirection().equalsIgnoreCase("to")) {
							addToFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue().toLowerCase());
						}
					}

					if (filter.getDataType().equalsIgnoreCase("integer")) {
						// A non-numeric value is logged and adds no bound.
						try {
							// Both directions share one try. A direction cannot equal both "from"
							// and "to", so at most one parse runs per filter.
							if (filter.getDirection().equalsIgnoreCase("from")) {
								addFromFilterNumber(root, criteriaBuilder, filter.getFieldName(), Integer.parseInt(filter.getValue()));
							}

							if (filter.getDirection().equalsIgnoreCase("to")) {
								addToFilterNumber(root, criteriaBuilder, filter.getFieldName(), Integer.parseInt(filter.getValue()));
							}
						} catch (NumberFormatException e) {
							logger.error("Error while parsing integer {}", filter.getValue(), e);
						}
					}

					if (filter.getDataType().equalsIgnoreCase("date")) {
						if (filter.getDirection().equalsIgnoreCase("from")) {
							try {
								// Values need the ISO date-time form with a time part, such as
								// ...T10:15; a bare date fails to parse and is logged.
								LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue());
								addFromFilterDate(root, criteriaBuilder, filter.getFieldName(), localDateTime);
							} catch (DateTimeParseException e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}

						if (filter.getDirection().equalsIgnoreCase("to")) {
							try {
								// One minute is added, so a to of T10:15 keeps rows up to and
								// including 10:16:00 and covers the whole named minute.
								LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue()).plusMinutes(1);
								addToFilterDate(root, criteriaBuilder, filter.getFieldName(), localDateTime);
							} catch (DateTimeParseException e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}
					}

					if (filter.getDataType().equalsIgnoreCase("boolean")) {
						try {
							Boolean booleanValue = Boolean.parseBoolean(filter.getValue());
							// parseBoolean never throws, so any text other than "true" in any case
							// filters on false.
							addFilterBoolean(root, criteriaBuilder, filter.getFieldName(), booleanValue);
						} catch (Exception e) {
							logger.error("Error while parsing boolean {}", filter.getValue(), e);
						}
					}

				}
				// An empty list gives a true conjunction, so a request with no search and no
				// filters matches every row.
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}
		};
		return returnValue;
	}
}
