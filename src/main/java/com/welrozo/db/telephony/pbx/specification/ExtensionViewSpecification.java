/*
 * Builds a Spring Data JPA Specification that filters ExtensionView rows according to a
 * SearchRequest. generateFilters returns an anonymous Specification, and its toPredicate rebuilds
 * a shared predicate list on every call from two sources. The first is an optional quick search on
 * the sortBy column, interpreted through sortDataType. The second is the list of advanced filters,
 * each of which sets a from or to bound as a string, an integer or a date. The helper methods each
 * add at most one predicate and ignore blank input, and the final list is ANDed into one
 * predicate.
 */
package com.welrozo.db.telephony.pbx.specification;

import com.welrozo.db.telephony.pbx.entity.view.ExtensionView;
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

public class ExtensionViewSpecification {

	private final static Logger logger = LogManager
            .getLogger(ExtensionViewSpecification.class);


	/**
	 * Private, so the class is reached only through its static factory.
	 */
	private ExtensionViewSpecification() {
	}

	/**
	 * The request is captured by reference and read each time toPredicate runs, so its fields are
	 * evaluated at query time rather than when this method is called.
	 */
	public static Specification<ExtensionView> generateFilters(SearchRequest searchRequestData) {

		Specification<ExtensionView> returnValue = new Specification<ExtensionView>() {

			// Lives in the anonymous instance and is cleared at the start of each call to
			// toPredicate, so reusing one Specification for a second query does not carry the
			// first query's predicates along.
			final List<Predicate> predicates = new ArrayList<>();

			// Case-insensitive substring match: the column and the value are both lowercased and
			// the value is wrapped in %, so "Ab" matches "xaby". A blank field name or value adds
			// nothing.
			private void addFilter(Root<ExtensionView> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				if (fieldName.isEmpty() || (value == null || value.isEmpty()))
					return;

				predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)),
						"%" + value.toLowerCase() + "%"));
			}

			// Matches the number as text. The column is cast to String, and
			// String.format("%%%s%%", 42) yields "%42%", which matches 42, 142 and 420 alike.
			private void addFilter(Root<ExtensionView> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {
				if (fieldName.isEmpty() || value == null)
					return;

				predicates.add(
						criteriaBuilder.like(root.get(fieldName).as(String.class), String.format("%%%s%%", value)));
			}

			// Inclusive lower bound with the column read as Integer. Paired with
			// addToFilterNumber, a from filter and a to filter give a closed range, for example 10
			// <= x <= 20.
			private void addFromFilterNumber(Root<ExtensionView> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {
				if (fieldName.isEmpty() || value == null)
					return;

				predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
			}

			private void addToFilterNumber(Root<ExtensionView> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {
				if (fieldName.isEmpty() || value == null)
					return;

				predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
			}

			private void addFromFilterString(Root<ExtensionView> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				if (fieldName.isEmpty() || value == null || value.isEmpty())
					return;

				// The column and the bound are both lowercased, so "B" as a lower bound keeps
				// "b" and what follows it.
				predicates.add(criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
			}

			private void addToFilterString(Root<ExtensionView> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				if (fieldName.isEmpty() || value == null || value.isEmpty())
					return;

				predicates.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
			}

			// Compares the column directly against the LocalDateTime. The upper-bound counterpart
			// receives a value that toPredicate has already widened by one minute.
			private void addFromFilterDate(Root<ExtensionView> root, CriteriaBuilder criteriaBuilder, String fieldName,
					LocalDateTime value) {
				if (fieldName.isEmpty() || value == null)
					return;

				predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName), value));
			}

			private void addToFilterDate(Root<ExtensionView> root, CriteriaBuilder criteriaBuilder, String fieldName,
					LocalDateTime value) {
				if (fieldName.isEmpty() || value == null)
					return;

				predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
			}

			@Override
			public Predicate toPredicate(Root<ExtensionView> root, CriteriaQuery<?> query,
					CriteriaBuilder criteriaBuilder) {


				predicates.clear();
				// The quick search runs only when there is search text, and sortDataType is then
				// dereferenced without a null check.
				if (searchRequestData.search != null && !searchRequestData.search.isEmpty()) {
					if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
						try {
							// Text that is not a number, such as "12a", throws; the error is
							// logged and no quick-search predicate is added.
							Integer value = Integer.parseInt(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						} catch (Exception E) {
							logger.error("Error while parsing integer", E);
						}

					} else if (searchRequestData.sortDataType.equalsIgnoreCase("datetime")) {
						// Uses the String overload, so a datetime quick search is a lowercased
						// substring match on the column, not a date comparison.
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);

					}
				}

				// Each filter is applied on its own. A direction other than from or to, or a data
				// type other than string, integer or date, adds nothing. advancedFilters is
				// iterated without a null check.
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
						// One try block covers both directions, so an unparsable value loses only
						// this filter's bound.
						try {
							if (filter.getDirection().equalsIgnoreCase("from")) {
								// As in the quick search, a non-numeric value here is logged and
								// skipped.
								addFromFilterNumber(root, criteriaBuilder, filter.getFieldName(),
										Integer.parseInt(filter.getValue()));
							}

							if (filter.getDirection().equalsIgnoreCase("to")) {
								addToFilterNumber(root, criteriaBuilder, filter.getFieldName(),
										Integer.parseInt(filter.getValue()));
							}
						} catch (NumberFormatException e) {
							logger.error("Error while parsing integer {}", filter.getValue(), e);
						}
					}

					if (filter.getDataType().equalsIgnoreCase("date")) {
						if (filter.getDirection().equalsIgnoreCase("from")) {

							try {
								// LocalDateTime.parse expects ISO local date-time text, with a 'T'
								// between the date and the time. Any other form is logged and this
								// bound is dropped.
								LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue());
								addFromFilterDate(root, criteriaBuilder, filter.getFieldName(), localDateTime);
							} catch (DateTimeParseException e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}

						}

						if (filter.getDirection().equalsIgnoreCase("to")) {
							try {
								// The bound is moved one minute later, so a to value of 10:30
								// becomes 10:31. A row stamped 10:30:45 still passes the inclusive
								// check.
								LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue()).plusMinutes(1);
								addToFilterDate(root, criteriaBuilder, filter.getFieldName(), localDateTime);
							} catch (DateTimeParseException e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}

						}
					}

				}

				// With no predicates collected, CriteriaBuilder.and yields an always-true
				// conjunction, so the query matches every row.
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));

			}

		};

		return returnValue;
	}

}
