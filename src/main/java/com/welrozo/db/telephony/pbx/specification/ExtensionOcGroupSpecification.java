/*
 * Builds a JPA Specification that lists Extension rows of type ocgroup, narrowed by a
 * SearchRequest. Every toPredicate call starts its predicate list with that type condition. It
 * then adds the free-text search on the sortBy column, as text, number or boolean according to
 * sortDataType, and one predicate for each recognised advanced filter, and finally ANDs them all.
 * Helpers skip a filter when the field name is empty or the value is missing. Bad numbers are
 * dropped without logging, while bad date-times are logged and dropped.
 */
package com.welrozo.db.telephony.pbx.specification;

import com.welrozo.db.telephony.pbx.entity.Extension;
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

public class ExtensionOcGroupSpecification {

	private static final Logger logger = LogManager.getLogger(ExtensionOcGroupSpecification.class);

	private ExtensionOcGroupSpecification() {

	}

	public static Specification<Extension> generateFilters(SearchRequest searchRequestData) {

		Specification<Extension> returnValue = new Specification<Extension>() {

			// Predicates build up on the instance; each toPredicate call clears them first, so the
			// extensionType condition is not added twice.
			final List<Predicate> predicates = new ArrayList<Predicate>();

			// Lowercases both the column and the value for a substring match, so "Sal" becomes
			// '%sal%'.
			private void addFilter(Root<Extension> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)), "%" + value.toLowerCase() + "%"));
				}
			}

			// Casts the column to text and matches the number anywhere in it, so 12 matches 12,
			// 312 and 1200.
			private void addFilter(Root<Extension> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
				}
			}

			// Same substring match for Long values.
			private void addFilter(Root<Extension> root, CriteriaBuilder criteriaBuilder, String fieldName, Long value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
				}
			}

			// Equality on the column. A primitive boolean always has a value, so only an empty
			// field name skips it.
			private void addFilterBoolean(Root<Extension> root, CriteriaBuilder criteriaBuilder, String fieldName,
					boolean value) {
				if (!fieldName.isEmpty()) {
					predicates.add(criteriaBuilder.equal(root.get(fieldName), value));
				}
			}

			// Inclusive alphabetical lower bound on lowercased text. The to helper below is the
			// matching upper bound.
			private void addFromFilterString(Root<Extension> root, CriteriaBuilder criteriaBuilder, String filedName,
					String value) {
				if (!filedName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(
							criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(filedName)), value.toLowerCase()));
				}

			}

			private void addToFilterString(Root<Extension> root, CriteriaBuilder criteriaBuilder, String filedName,
					String value) {
				if (!filedName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(filedName)), value.toLowerCase()));
				}

			}

			// Inclusive lower bound on a date-time column, with the value already parsed by the
			// caller.
			private void addFromFilterDate(Root<Extension> root, CriteriaBuilder criteriaBuilder, String fieldName,
					LocalDateTime value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName), value));
				}
			}

			private void addToFilterDate(Root<Extension> root, CriteriaBuilder criteriaBuilder, String fieldName,
					LocalDateTime value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
				}
			}

			@Override
			public Predicate toPredicate(Root<Extension> root, CriteriaQuery<?> query, CriteriaBuilder criteriaBuilder) {

				// The type condition is always in the list, so the final AND never becomes the
				// empty true conjunction. With no other filters, every ocgroup extension is
				// returned.
				predicates.clear();
				// only extensions of the OC group type
				predicates.add(criteriaBuilder.equal(root.get("extensionType"), "ocgroup"));

				// Unlike the other builders here, the search also requires sortBy to be set.
				// Without it, the search text is ignored.
				if (searchRequestData.search != null && !searchRequestData.search.isEmpty() && searchRequestData.sortBy != null) {

					if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
						try {
							// Text that is not an int, or is out of range, drops the search
							// without a log entry.
							Integer value = Integer.parseInt(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						} catch (Exception e) {
						}
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("long")) {
						try {
							// Same as the integer branch, but it accepts numbers up to the Long
							// range.
							Long value = Long.parseLong(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						} catch (Exception e) {
						}
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("boolean")) {
						// Only "true", in any letter case, gives true. Any other search text
						// filters for false.
						addFilterBoolean(root, criteriaBuilder, searchRequestData.sortBy,
								Boolean.parseBoolean(searchRequestData.search));

					}

				}

				// Each advanced filter adds at most one predicate, chosen by dataType and
				// direction compared ignoring case. Other types are ignored.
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
								// Expects ISO text with both a date and a time, in the form
								// yyyy-MM-ddTHH:mm. Anything else is logged and adds no bound.
								LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue());
								addFromFilterDate(root, criteriaBuilder, filter.getFieldName(), localDateTime);
							} catch (DateTimeParseException e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);

							}

						}
						if (filter.getDirection().equalsIgnoreCase("to")) {

							try {
								// include the whole final minute of the range
								LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue()).plusMinutes(1);
								// A to value of 23:59 becomes midnight of the next day, which the
								// inclusive bound still admits.
								addToFilterDate(root, criteriaBuilder, filter.getFieldName(), localDateTime);
							} catch (DateTimeParseException e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}

						}

					}
				}

				// Joins the type condition, any search predicate and the advanced filters with
				// AND.
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}
		};

		return returnValue;
	}

}
