/*
 * Builds a Spring Data JPA Specification over Extension entities from a SearchRequest. The
 * anonymous Specification returned by generateFilters clears and refills a shared predicate list
 * in toPredicate. The quick search on sortBy supports string, integer, long and boolean types, and
 * it drops unparsable numbers silently, without logging. Advanced filters are handled only for
 * string and date bounds. The collected predicates are combined with AND.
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

public class ExtensionZoneDepartmentSpecification {

	private static final Logger logger = LogManager.getLogger(ExtensionZoneDepartmentSpecification.class);

	/**
	 * Private, so callers use only the static factory.
	 */
	private ExtensionZoneDepartmentSpecification() {
	}

	/**
	 * The request is read when toPredicate runs, not when the Specification is created.
	 */
	public static Specification<Extension> generateFilters(SearchRequest searchRequestData) {

		Specification<Extension> returnValue = new Specification<Extension>() {

			// Shared across calls to toPredicate, which clears it first, so a reused Specification
			// keeps no predicates from earlier queries.
			final List<Predicate> predicates = new ArrayList<>();

			// Lowercased substring match on both sides, so "Ab" matches "xaby". Blank input is
			// ignored.
			private void addFilter(Root<Extension> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				if (fieldName.isEmpty() || (value == null || value.isEmpty()))
					return;

				predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)),
						"%" + value.toLowerCase() + "%"));
			}

			// The column is compared as text against "%<number>%", so 42 also matches 142 and 420.
			private void addFilter(Root<Extension> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {
				if (fieldName.isEmpty() || value == null)
					return;
				predicates.add(
						criteriaBuilder.like(root.get(fieldName).as(String.class), String.format("%%%s%%", value)));
			}

			// Long counterpart of the integer text match. It is selected by the "long" sort type,
			// so numbers beyond int range can be searched.
			private void addFilter(Root<Extension> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Long value) {
				if (fieldName.isEmpty() || value == null)
					return;
				predicates.add(
						criteriaBuilder.like(root.get(fieldName).as(String.class), String.format("%%%s%%", value)));
			}


			// Exact equality. Only the field name is checked, because a primitive boolean cannot
			// be null.
			private void addFilterBoolean(Root<Extension> root, CriteriaBuilder criteriaBuilder, String fieldName,
					boolean value) {
				if (fieldName.isEmpty())
					return;

				predicates.add(criteriaBuilder.equal(root.get(fieldName), value));
			}

			// Together with addToFilterString, this gives an inclusive lexicographic range on the
			// lowercased column.
			private void addFromFilterString(Root<Extension> root, CriteriaBuilder criteriaBuilder, String filedName,
					String value) {
				if (filedName.isEmpty() || (value == null || value.isEmpty()))
					return;
				// The bound is lowercased like the column, so mixed-case bounds do not skew
				// the range.
				predicates.add(criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(filedName)), value.toLowerCase()));
			}

			private void addToFilterString(Root<Extension> root, CriteriaBuilder criteriaBuilder, String filedName,
					String value) {
				if (filedName.isEmpty() || (value == null || value.isEmpty()))
					return;
				predicates.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(filedName)), value.toLowerCase()));
			}

			// Inclusive date bound compared directly. The upper bound arrives one minute later
			// than the user's value.
			private void addFromFilterDate(Root<Extension> root, CriteriaBuilder criteriaBuilder, String fieldName,
					LocalDateTime value) {
				if (fieldName.isEmpty() || value == null)
					return;
				predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName), value));
			}

			private void addToFilterDate(Root<Extension> root, CriteriaBuilder criteriaBuilder, String fieldName,
					LocalDateTime value) {
				if (fieldName.isEmpty() || value == null)
					return;
				predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
			}

			@Override
			public Predicate toPredicate(Root<Extension> root, CriteriaQuery<?> query,
					CriteriaBuilder criteriaBuilder) {

				predicates.clear();
				// sortDataType is dereferenced without a null check whenever search text is
				// present.
				if (searchRequestData.search != null && !searchRequestData.search.isEmpty()) {
					if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
						try {
							Integer value = Integer.parseInt(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						} catch (Exception e) {
							// a non-numeric search adds no filter
						}

					} else if (searchRequestData.sortDataType.equalsIgnoreCase("long")) {
						try {
							Long value = Long.parseLong(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						} catch (Exception e) {
							// a non-numeric search adds no filter
						}
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("boolean")) {
						// Boolean.parseBoolean returns true only for "true", in any case. Text
						// such as "yes" or "1" becomes false, so it filters for false rows instead
						// of being ignored.
						addFilterBoolean(root, criteriaBuilder, searchRequestData.sortBy,
								Boolean.parseBoolean(searchRequestData.search));
					}
				}

				// Only string and date filters are recognized here; an integer filter, or any
				// other type, adds nothing. advancedFilters must be non-null.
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
								// The value must be ISO local date-time text; a parse failure is
								// logged and the bound is skipped.
								LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue());
								addFromFilterDate(root, criteriaBuilder, filter.getFieldName(), localDateTime);
							} catch (DateTimeParseException e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}

						}

						if (filter.getDirection().equalsIgnoreCase("to")) {
							try {
								// Adding one minute makes a to value of 10:30 admit rows up to
								// 10:31 inclusive, which covers seconds within the 10:30 minute.
								LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue()).plusMinutes(1);
								addToFilterDate(root, criteriaBuilder, filter.getFieldName(), localDateTime);
							} catch (DateTimeParseException e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}

						}
					}

				}

				// An empty list yields an always-true conjunction, which places no restriction on
				// the query.
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));

			}

		};

		return returnValue;
	}

}
