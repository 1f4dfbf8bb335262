/*
 * Builds a JPA Criteria filter for FwdExtension queries from a SearchRequest. On each toPredicate
 * call the returned Specification adds at most one quick-search substring match on the sortBy
 * field. It then walks the advanced filters and turns each string, integer, date or time filter
 * into an inclusive lower or upper bound, parsing the value first. Values that fail to parse are
 * logged and dropped instead of failing the query. The add helpers only append to the shared
 * predicates list, and all of it is joined with AND at the end.
 */
package com.welrozo.db.telephony.pbx.specification;

import com.welrozo.db.telephony.pbx.entity.FwdExtension;
import com.welrozo.model.AdvanceFilter;
import com.welrozo.model.SearchRequest;

import java.time.LocalDate;
import java.time.LocalTime;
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

public class FwdExtensionSpecification {

	private static final Logger logger = LogManager.getLogger(FwdExtensionSpecification.class);

	private FwdExtensionSpecification() {
	}

	public static Specification<FwdExtension> generateFilters(SearchRequest searchRequestData) {

		Specification<FwdExtension> returnValue = new Specification<FwdExtension>() {

			// Predicates are held in this field and cleared at the start of each toPredicate call,
			// so a second call on the same instance does not add to the first call's list.
			final List<Predicate> predicates = new ArrayList<>();

			private void addFilter(Root<FwdExtension> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {

				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {

					// A search of "Fwd" becomes "%fwd%" against the lowercased column, so
					// "FwdBusy" and "nofwd" both match.
					predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)),
							"%" + value.toLowerCase() + "%"));

				}
			}

			private void addFilter(Root<FwdExtension> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {

				if (!fieldName.isEmpty() && value != null) {
					// The column is cast to text for the LIKE, so 7 matches 7, 17 and 70.
					predicates.add(
							criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + String.valueOf(value) + "%"));
				}
			}

			private void addFromFilterNumber(Root<FwdExtension> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {

				if (!fieldName.isEmpty() && value != null) {
					// The column is cast to Integer and compared as a number, so 9 falls below 10,
					// unlike the string bounds where "10" sorts before "9".
					predicates
							.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
				}
			}

			private void addToFilterNumber(Root<FwdExtension> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {

				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
				}
			}

			private void addFromFilterString(Root<FwdExtension> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {

				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					// Lowercased column and bound are compared as strings: a lower bound "m" keeps
					// "m", "mary" and "zed" but not "lee".
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)),
							value.toLowerCase()));
				}
			}

			private void addToFilterString(Root<FwdExtension> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {

				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)),
							value.toLowerCase()));
				}
			}

			private void addFromFilterDate(Root<FwdExtension> root, CriteriaBuilder criteriaBuilder, String fieldName,
					LocalDate value) {

				if (!fieldName.isEmpty() && value != null) {
					// The parsed LocalDate is compared with the column directly, without a cast,
					// and the bound is inclusive.
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName), value));
				}
			}

			private void addToFilterDate(Root<FwdExtension> root, CriteriaBuilder criteriaBuilder, String fieldName,
					LocalDate value) {

				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
				}
			}

			private void addFromFilterTime(Root<FwdExtension> root, CriteriaBuilder criteriaBuilder, String fieldName,
					LocalTime value) {

				if (!fieldName.isEmpty() && value != null) {
					// The parsed LocalTime is compared with the column directly: a from bound of
					// 08:00 keeps 08:00 and later.
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName), value));
				}
			}

			private void addToFilterTime(Root<FwdExtension> root, CriteriaBuilder criteriaBuilder, String fieldName,
					LocalTime value) {

				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
				}
			}

			@Override
			public Predicate toPredicate(Root<FwdExtension> root, CriteriaQuery<?> query,
					CriteriaBuilder criteriaBuilder) {

				predicates.clear();
				// Quick search needs non-empty search text and a sortBy field. Only string,
				// integer and datetime sortDataType values add a predicate.
				if (searchRequestData.search != null && !searchRequestData.search.isEmpty() && searchRequestData.sortBy != null) {

					if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
						try {
							// Text that is not a whole int, such as "1x" or "2147483648", throws
							// and is logged below, and no quick-search predicate is added.
							Integer value = Integer.parseInt(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						} catch (Exception E) {
							logger.error("Error while parsing integer", E);
						}

					} else if (searchRequestData.sortDataType.equalsIgnoreCase("datetime")) {
						// A datetime search is not parsed: the raw text goes through the same
						// lowercase substring match as a string search.
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					}
				}

				// Each filter is checked against the four type names in separate ifs, so it feeds
				// at most one block. An unrecognised type or a direction other than from or to
				// adds nothing.
				for (AdvanceFilter filter : searchRequestData.advancedFilters) {

					if (filter.getDataType().equalsIgnoreCase("string")) {

						if (filter.getDirection().equalsIgnoreCase("from")) {
							addFromFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
						}
						if (filter.getDirection().equalsIgnoreCase("to")) {
							addToFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
						}

					}

					// A non-numeric value in this branch is logged and the bound is
					// skipped.
					if (filter.getDataType().equalsIgnoreCase("integer")) {
						try {

							if (filter.getDirection().equalsIgnoreCase("from")) {
								// The value is parsed only after the direction matches.
								// Non-numeric or out-of-range text throws NumberFormatException,
								// which is logged, and no bound is added.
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
								// LocalDate.parse takes the ISO year-month-day form with two-digit
								// month and day. Any other layout throws DateTimeParseException,
								// and the bound is skipped after logging.
								LocalDate localDate = LocalDate.parse(filter.getValue());
								addFromFilterDate(root, criteriaBuilder, filter.getFieldName(), localDate);
							} catch (DateTimeParseException e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}
						if (filter.getDirection().equalsIgnoreCase("to")) {
							try {
								LocalDate localDate = LocalDate.parse(filter.getValue());
								addToFilterDate(root, criteriaBuilder, filter.getFieldName(), localDate);
							} catch (DateTimeParseException e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}
					}

					if (filter.getDataType().equalsIgnoreCase("time")) {
						if (filter.getDirection().equalsIgnoreCase("from")) {
							try {
								// LocalTime.parse accepts ISO times such as "08:30" or "08:30:15".
								// "8:30" throws and is only logged, so no bound is added.
								LocalTime localTime = LocalTime.parse(filter.getValue());
								addFromFilterTime(root, criteriaBuilder, filter.getFieldName(), localTime);
							} catch (DateTimeParseException e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}
						if (filter.getDirection().equalsIgnoreCase("to")) {
							try {
								LocalTime localTime = LocalTime.parse(filter.getValue());
								addToFilterTime(root, criteriaBuilder, filter.getFieldName(), localTime);
							} catch (DateTimeParseException e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}
					}

				}

				// An empty predicates list yields an empty conjunction, which matches every row.
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}
		};

		return returnValue;
	}

}
