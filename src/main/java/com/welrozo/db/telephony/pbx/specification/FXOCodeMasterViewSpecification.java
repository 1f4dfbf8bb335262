/*
 * Builds a Spring Data JPA Specification that filters FXOCodeMasterView rows according to a
 * SearchRequest. generateFilters returns an anonymous Specification whose toPredicate clears and
 * refills a shared predicate list on each call. The quick search on the sortBy column is applied
 * only when both search text and sortBy are present, and sortDataType chooses a string or integer
 * match. Each advanced filter adds a from or to bound typed as string, integer or date. All
 * predicates are then ANDed, and blank or unparsable input simply contributes nothing.
 */
package com.welrozo.db.telephony.pbx.specification;

import com.welrozo.db.telephony.pbx.entity.view.FXOCodeMasterView;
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

public class FXOCodeMasterViewSpecification {

	private final static Logger logger = LogManager
            .getLogger(FXOCodeMasterViewSpecification.class);


	/**
	 * Private, so the class is used only through its static factory.
	 */
	private FXOCodeMasterViewSpecification() {
	}

	/**
	 * The captured request is read when toPredicate runs, so its current field values decide the
	 * filters.
	 */
	public static Specification<FXOCodeMasterView> generateFilters(SearchRequest searchRequestData) {

		Specification<FXOCodeMasterView> result = new Specification<FXOCodeMasterView>() {

			// Held by the anonymous instance and cleared at the start of each toPredicate call, so
			// predicates do not accumulate if it runs more than once.
			final List<Predicate> predicates = new ArrayList<>();

			// Case-insensitive substring match: the column and the value are lowercased and
			// wrapped in %, so "Ab" matches "xaby". Blank input is skipped.
			private void addFilter(Root<FXOCodeMasterView> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				if (fieldName.isEmpty() || (value == null || value.isEmpty()))
					return;

				predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)),
						"%" + value.toLowerCase() + "%"));
			}

			// Treats the number as text. String.format("%%%s%%", 7) gives "%7%", so 7, 17 and 70
			// all match.
			private void addFilter(Root<FXOCodeMasterView> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {
				if (fieldName.isEmpty() || value == null)
					return;

				predicates.add(
						criteriaBuilder.like(root.get(fieldName).as(String.class), String.format("%%%s%%", value)));
			}

			// Inclusive lower bound with the column read as Integer. Combined with
			// addToFilterNumber, it gives a closed range such as 10 <= x <= 20.
			private void addFromFilterNumber(Root<FXOCodeMasterView> root, CriteriaBuilder criteriaBuilder,
					String fieldName, Integer value) {
				if (fieldName.isEmpty() || value == null)
					return;

				predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
			}

			private void addToFilterNumber(Root<FXOCodeMasterView> root, CriteriaBuilder criteriaBuilder,
					String fieldName, Integer value) {
				if (fieldName.isEmpty() || value == null)
					return;

				predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
			}

			// Applies a lexicographic bound, not a numeric one, so "10" sorts before "9".
			private void addFromFilterString(Root<FXOCodeMasterView> root, CriteriaBuilder criteriaBuilder,
					String fieldName, String value) {
				if (fieldName.isEmpty() || value == null || value.isEmpty())
					return;

				// The column and the bound are both lowercased, so bounds may be given in
				// any case.
				predicates.add(criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
			}

			private void addToFilterString(Root<FXOCodeMasterView> root, CriteriaBuilder criteriaBuilder,
					String fieldName, String value) {
				if (fieldName.isEmpty() || value == null || value.isEmpty())
					return;

				predicates.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
			}

			// Compares the column directly to the LocalDateTime. The upper-bound counterpart
			// receives a value that toPredicate has already widened by one minute.
			private void addFromFilterDate(Root<FXOCodeMasterView> root, CriteriaBuilder criteriaBuilder,
					String fieldName, LocalDateTime value) {
				if (fieldName.isEmpty() || value == null)
					return;

				predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName), value));
			}

			private void addToFilterDate(Root<FXOCodeMasterView> root, CriteriaBuilder criteriaBuilder,
					String fieldName, LocalDateTime value) {
				if (fieldName.isEmpty() || value == null)
					return;

				predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
			}

			@Override
			public Predicate toPredicate(Root<FXOCodeMasterView> root, CriteriaQuery<?> query,
					CriteriaBuilder criteriaBuilder) {

				predicates.clear();
				// Unlike the sibling specifications, this also requires sortBy to be non-null, so
				// a request without a sort column skips the quick search. sortDataType is still
				// dereferenced without a check.
				if (searchRequestData.search != null && !searchRequestData.search.isEmpty() && searchRequestData.sortBy != null) {
					if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
						try {
							// Text that is not numeric throws; the error is logged and no
							// quick-search predicate is added.
							Integer value = Integer.parseInt(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						} catch (Exception E) {
							logger.error("Error while parsing integer", E);
						}

					} else if (searchRequestData.sortDataType.equalsIgnoreCase("datetime")) {
						// Reuses the String overload, so a datetime search is a lowercased
						// substring match rather than a date comparison.
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);

					}
				}

				// Each filter stands alone. An unknown data type or a direction other than from or
				// to adds nothing. advancedFilters is iterated without a null check.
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
						// One try block covers both directions, so a bad number loses only this
						// filter's bound.
						try {
							if (filter.getDirection().equalsIgnoreCase("from")) {
								// A non-numeric value is logged and skipped here, as in the quick
								// search.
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
								// LocalDateTime.parse accepts ISO local date-time text with a 'T'
								// separator; other text is logged and the bound is dropped.
								LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue());
								addFromFilterDate(root, criteriaBuilder, filter.getFieldName(), localDateTime);
							} catch (DateTimeParseException e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}

						}

						if (filter.getDirection().equalsIgnoreCase("to")) {
							try {
								// The bound is moved one minute later, so a to value of 10:30
								// becomes 10:31 and a row stamped 10:30:45 is kept.
								LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue()).plusMinutes(1);
								addToFilterDate(root, criteriaBuilder, filter.getFieldName(), localDateTime);
							} catch (DateTimeParseException e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}

						}
					}

				}

				// If nothing was added, CriteriaBuilder.and returns an always-true conjunction,
				// and every row matches.
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}
		};

		return result;
	}

}
