/*
 * Produces a Specification for QueueTimeIntervalFortyFiveView rows from a SearchRequest. Rows can
 * be limited to a caller-supplied queue list, then filtered by a free-text search and a list of
 * advanced from/to filters. Inside toPredicate the instance's predicate list is emptied, then
 * filled in that order by the private helpers, each of which skips an empty field name or missing
 * value. The list is combined with AND. Values that fail to parse as numbers or dates are logged
 * and their filter is dropped.
 */
package com.welrozo.db.telemetry.main.specification;

import com.welrozo.db.telemetry.main.entity.view.QueueTimeIntervalFortyFiveView;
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

public class QueueTimeIntervalFortyFiveViewSpecification {

	/**
	 * Logger is based on Apache Log4j 2
	 */
	private static final Logger logger = LogManager.getLogger(QueueTimeIntervalFortyFiveViewSpecification.class);

	/**
	 * Static-only holder; the private constructor stops instantiation.
	 */
	private QueueTimeIntervalFortyFiveViewSpecification() {

	}

	/**
	 * Each call gives a new Specification that captures the request, tlUser and queueId. The
	 * search text is matched against the column named by sortBy, so that one field serves both
	 * searching and sorting.
	 */
	public static Specification<QueueTimeIntervalFortyFiveView> generateFilters(SearchRequest searchRequestData,
			boolean tlUser, List<String> queueId) {

		Specification<QueueTimeIntervalFortyFiveView> returnValue;
		returnValue = new Specification<QueueTimeIntervalFortyFiveView>() {
			// The predicate list is a field of this Specification instance and is cleared at the
			// start of every call to toPredicate.
			final List<Predicate> predicates = new ArrayList<>();

			// Substring match ignoring case: search Ab becomes lower(field) LIKE '%ab%'. fieldName
			// must be non-null. An empty name or a null or empty value adds nothing.
			private void addFilter(Root<QueueTimeIntervalFortyFiveView> root, CriteriaBuilder criteriaBuilder,
					String fieldName, String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)),
							"%" + value.toLowerCase() + "%"));
				}
			}

			// The column is cast to text for a LIKE, so search 7 matches 7, 17 and 70.
			private void addFilter(Root<QueueTimeIntervalFortyFiveView> root, CriteriaBuilder criteriaBuilder,
					String fieldName, Integer value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
				}
			}

			// Inclusive lower bound on the column cast to Integer; from 3 keeps 3, 4 and up.
			private void addFromFilterNumber(Root<QueueTimeIntervalFortyFiveView> root, CriteriaBuilder criteriaBuilder,
					String fieldName, Integer value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
				}
			}

			private void addToFilterNumber(Root<QueueTimeIntervalFortyFiveView> root, CriteriaBuilder criteriaBuilder,
					String fieldName, Integer value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
				}
			}

			// Comparison on lower-cased text in dictionary order: from m keeps Mary and zed but
			// not Lee.
			private void addFromFilterString(Root<QueueTimeIntervalFortyFiveView> root, CriteriaBuilder criteriaBuilder,
					String fieldName, String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)),
							value.toLowerCase()));
				}
			}

			private void addToFilterString(Root<QueueTimeIntervalFortyFiveView> root, CriteriaBuilder criteriaBuilder,
					String fieldName, String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)),
							value.toLowerCase()));
				}
			}

			// Inclusive bound, compared with the column's date-time value unchanged.
			private void addFromFilterDate(Root<QueueTimeIntervalFortyFiveView> root, CriteriaBuilder criteriaBuilder,
					String fieldName, LocalDateTime value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName), value));
				}
			}

			private void addToFilterDate(Root<QueueTimeIntervalFortyFiveView> root, CriteriaBuilder criteriaBuilder,
					String fieldName, LocalDateTime value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
				}
			}

			@Override
			public Predicate toPredicate(Root<QueueTimeIntervalFortyFiveView> root, CriteriaQuery<?> query,
					CriteriaBuilder criteriaBuilder) {
				predicates.clear();
				// The queue list applies only when tlUser is set and queueId is non-null.
				// Otherwise rows from any queue pass this step.
				if (tlUser && queueId != null) {
					predicates.add(root.get("queue").in(queueId));
				}
				// Empty or null search text skips this block. A datetime sortDataType is matched
				// as text, the same as string. Types other than the three listed ignore the
				// search.
				if (searchRequestData.search != null && !searchRequestData.search.isEmpty()) {
					if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
						// Text that is not an integer is logged and the search predicate is left
						// out.
						try {
							Integer value = Integer.parseInt(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						} catch (Exception E) {
							logger.error("Error while parsing integer", E);
						}
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("datetime")) {
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					}

				}
				// The data-type checks are separate ifs, so each filter is tried against all of
				// them. Unknown types or directions contribute nothing.
				for (AdvanceFilter filter : searchRequestData.advancedFilters) {
					// Any non-zero fwdAll value means "greater than zero", while zero means
					// exactly zero; a value that is not a number is logged and skipped.
					if (filter.getDataType().equalsIgnoreCase("long") && filter.getFieldName().equalsIgnoreCase("fwdAll")) {
						try {
							Long value = Long.parseLong(filter.getValue());
							// Example: "0" gives fwdAll = 0, while "3" or "-1" gives fwdAll > 0.
							if(value == 0) {
								predicates.add(
										criteriaBuilder.equal(root.get("fwdAll"), 0));	
							} else {
								predicates.add(
										criteriaBuilder.greaterThan(root.get("fwdAll"), 0));
							
							}

						} catch (NumberFormatException e) {
							logger.error("Error while parsing data {}", filter.getValue(), e);
						}
					}
					if (filter.getDataType().equalsIgnoreCase("string")) {
						if (filter.getDirection().equalsIgnoreCase("from")) {
							addFromFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
						}
						if (filter.getDirection().equalsIgnoreCase("to")) {
							addToFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
						}
					}

					if (filter.getDataType().equalsIgnoreCase("integer")) {
						try {
							if (filter.getDirection().equalsIgnoreCase("from")) {
								// Like a bad date, a bad integer here is logged and the filter
								// skipped.
								addFromFilterNumber(root, criteriaBuilder, filter.getFieldName(),
										Integer.parseInt(filter.getValue()));
							}
							if (filter.getDirection().equalsIgnoreCase("to")) {
								addToFilterNumber(root, criteriaBuilder, filter.getFieldName(),
										Integer.parseInt(filter.getValue()));
							}
						} catch (NumberFormatException e) {
							logger.error("Error while parsing data {}", filter.getValue(), e);
						}
					}

					if (filter.getDataType().equalsIgnoreCase("date")) {
						if (filter.getDirection().equalsIgnoreCase("from")) {
							try {
								// Expects ISO local date-time text; anything else is logged and
								// this bound is skipped.
								LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue());
								addFromFilterDate(root, criteriaBuilder, filter.getFieldName(), localDateTime);
							} catch (DateTimeParseException e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}
						if (filter.getDirection().equalsIgnoreCase("to")) {
							try {
								// One minute is added before the inclusive comparison, so to 08:30
								// keeps rows up to and including 08:31:00, covering all of 08:30.
								LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue());
								addToFilterDate(root, criteriaBuilder, filter.getFieldName(),
										localDateTime.plusMinutes(1));
							} catch (DateTimeParseException e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}
					}

				}

				// If nothing was collected, and() with no arguments is a true conjunction and no
				// row is excluded.
				return criteriaBuilder
						.and(predicates.toArray(new Predicate[predicates.size()]));
			}

		};

		return returnValue;
	}

}
