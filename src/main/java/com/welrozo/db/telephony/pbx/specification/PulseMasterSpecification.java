/*
 * Builds a JPA Criteria Specification that filters PulseMaster rows from a SearchRequest. When the
 * query runs, toPredicate clears the shared list and adds one quick-search predicate on sortBy,
 * chosen by sortDataType. That predicate is a lowered text contains, an integer-as-text contains,
 * a boolean equality or an exact time match. It then adds inclusive from/to bounds for string,
 * integer and time advanced filters and ANDs them all. Values that fail to parse are dropped
 * silently.
 */
package com.welrozo.db.telephony.pbx.specification;

import com.welrozo.db.telephony.pbx.entity.PulseMaster;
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

import org.springframework.data.jpa.domain.Specification;

public class PulseMasterSpecification {

	/**
	 * The private constructor blocks instances; the static generateFilters is the entry point.
	 */
	private PulseMasterSpecification() {}

	public static Specification<PulseMaster> generateFilters(SearchRequest searchRequestData) {

		Specification<PulseMaster> returnValue = new Specification<PulseMaster>() {
			// Cleared and appended to on each toPredicate call, so reusing this Specification does
			// not accumulate duplicate predicates.
			final List<Predicate> predicates = new ArrayList<>();

			private void addFilter(Root<PulseMaster> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				if (!fieldName.isEmpty()) {
					if (value != null && !value.isEmpty()) {
						predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)),
								"%" + value.toLowerCase() + "%"));
					}
				}
			}

			// Integer contains match on the column cast to text. So 30 becomes "%30%" and matches
			// 30, 130 and 300.
			private void addFilter(Root<PulseMaster> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {
				if (!fieldName.isEmpty()) {
					if (value != null) {
						predicates.add(criteriaBuilder
								.like(root.get(fieldName).as(String.class), "%" + value.toString() + "%"));
					}
				}
			}
			
			// Boolean equality on the column cast to Boolean. The value is a primitive and cannot
			// be null, so any non-empty field name adds a predicate.
			private void addFilter(Root<PulseMaster> root, CriteriaBuilder criteriaBuilder, String fieldName, boolean value) {
				if (!fieldName.isEmpty()) {
					predicates.add(criteriaBuilder.equal(root.get(fieldName).as(Boolean.class), value));
				}
			}
			
			// Exact time equality, used only by the quick search; advanced filters use the from/to
			// time helpers below.
			private void addFilter(Root<PulseMaster> root, CriteriaBuilder criteriaBuilder, String fieldName,
					LocalTime value) {
				if (!fieldName.isEmpty()) {
					if (value != null) {
						predicates.add(criteriaBuilder.equal(root.get(fieldName), value));
					}
				}
			}			

			// Inclusive lexicographic lower bound on the lowered column. From "b" to "d" keeps "c"
			// but not "dz".
			private void addFromFilterString(Root<PulseMaster> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				if (!fieldName.isEmpty()) {
					if (value != null && !value.isEmpty()) {
						predicates.add(criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
					}
				}
			}

			private void addToFilterString(Root<PulseMaster> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				if (!fieldName.isEmpty()) {
					if (value != null && !value.isEmpty()) {
						predicates.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
					}
				}
			}

			// Inclusive lower bound on the column cast to Integer. With addToFilterNumber, from 1
			// to 60 keeps 1 through 60.
			private void addFromFilterNumber(Root<PulseMaster> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {
				if (!fieldName.isEmpty()) {
					if (value != null) {
						predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
					}
				}
			}

			private void addToFilterNumber(Root<PulseMaster> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {
				if (!fieldName.isEmpty()) {
					if (value != null) {
						predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
					}
				}
			}
			
			// Inclusive lower time bound, compared with the column as mapped and not cast.
			private void addFromFilterLocalTime(Root<PulseMaster> root, CriteriaBuilder criteriaBuilder, String fieldName,
					LocalTime value) {
				if (!fieldName.isEmpty()) {
					if (value != null) {
						predicates.add(criteriaBuilder
								.greaterThanOrEqualTo(root.get(fieldName), value));
					}
				}
			}

			private void addToFilterLocalTime(Root<PulseMaster> root, CriteriaBuilder criteriaBuilder, String fieldName,
					LocalTime value) {
				if (!fieldName.isEmpty()) {
					if (value != null) {
						predicates.add(
								criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
					}
				}
			}

			@Override
			public Predicate toPredicate(Root<PulseMaster> root, CriteriaQuery<?> query,
					CriteriaBuilder criteriaBuilder) {
				predicates.clear();
				// The quick search runs only with non-empty search text and a non-null sortBy,
				// which is also the matched column. Unlisted sortDataType values add nothing.
				if (searchRequestData.search != null && !searchRequestData.search.isEmpty() && searchRequestData.sortBy != null) {
					if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
						try {
							// Text that is not an int, such as "1.5", is ignored and adds no
							// predicate.
							Integer value = Integer.parseInt(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						}catch (Exception e) {
						}
					}  else if (searchRequestData.sortDataType.equalsIgnoreCase("boolean")) {
						try {
							// Boolean.parseBoolean does not throw. "true" in any letter case gives
							// true, and any other text such as "yes" gives false, so this branch
							// then filters for false.
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, Boolean.parseBoolean(searchRequestData.search));
						}catch (Exception e) {
						}
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("time")) {
						// As in other branches, a bad time string adds no filter. ISO form such as
						// 08:00 or 08:00:00 is required.
						try {
							LocalTime value = LocalTime.parse(searchRequestData.search, DateTimeFormatter.ISO_LOCAL_TIME);
							// The match is equality, so "08:30" keeps only rows whose time is
							// exactly 08:30:00.
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						} catch (DateTimeParseException e) {
						}
					}
				}

				// Each filter adds at most one bound, chosen by dataType and direction. Other
				// combinations add nothing, and all bounds are ANDed with the quick search.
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
						try {
							if (filter.getDirection().equalsIgnoreCase("from")) {
								// An unparsable integer bound is skipped and adds no
								// predicate.
								addFromFilterNumber(root, criteriaBuilder, filter.getFieldName(),
										Integer.parseInt(filter.getValue()));
							}

							if (filter.getDirection().equalsIgnoreCase("to")) {
								addToFilterNumber(root, criteriaBuilder, filter.getFieldName(),
										Integer.parseInt(filter.getValue()));
							}
						} catch (NumberFormatException e) {
							// a bound that is not a number is skipped
						}
					}
					
					if (filter.getDataType().equalsIgnoreCase("time")) {
						if (filter.getDirection().equalsIgnoreCase("from")) {
							try {	
								// LocalTime.parse uses the ISO form here as well. Text such as
								// "8.30" throws, and this bound is skipped without logging.
								LocalTime localTime = LocalTime.parse(filter.getValue());
								addFromFilterLocalTime(root, criteriaBuilder, filter.getFieldName(),
										localTime);
							}catch (DateTimeParseException e) {
							}
						}

						if (filter.getDirection().equalsIgnoreCase("to")) {
							try {
								LocalTime localTime = LocalTime.parse(filter.getValue());
								addToFilterLocalTime(root, criteriaBuilder, filter.getFieldName(),
										localTime);
							}catch (DateTimeParseException e) {
							}
						}
					}
				}
				// An empty list gives and() with no arguments, a true conjunction, so all rows
				// match.
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}
		};

		return returnValue;
	}
}
