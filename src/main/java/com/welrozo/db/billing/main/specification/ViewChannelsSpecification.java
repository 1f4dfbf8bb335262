/*
 * Builds a JPA Criteria Specification that filters rows of the ViewChannels view from a
 * SearchRequest. It follows the same pattern as the per-user channel specification, but has no
 * user restriction. toPredicate clears a predicate list shared with its helpers, adds one search
 * predicate on the sortBy column, and adds one bound for each advanced filter, then ANDs them
 * together. Searches on the direction column are mapped from the words Intercom, Incoming and
 * Outgoing to stored code fragments. Unparseable numbers and dates are logged and add no bound.
 */
package com.welrozo.db.billing.main.specification;

import com.welrozo.db.billing.main.entity.view.ViewChannels;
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

public class ViewChannelsSpecification {

	private static final Logger logger = LogManager.getLogger(ViewChannelsSpecification.class);

	private ViewChannelsSpecification() {
		// static methods only.
	}

	public static Specification<ViewChannels> generateFilters(SearchRequest searchRequestData) {

		Specification<ViewChannels> returnValue = new Specification<ViewChannels>() {
			// The predicates list is a field of this Specification object; it is cleared at the
			// start of every toPredicate call.
			final List<Predicate> predicates = new ArrayList<>();

			// Case-insensitive substring match on the lower-cased column. An empty field name, or
			// a null or empty value, adds nothing.
			private void addFilter(Root<ViewChannels> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {

				if (fieldName.isEmpty() == false && value != null && value.isEmpty() == false) {
					predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)), "%" + value.toLowerCase() + "%"));
				}

			}

			// The integer column is cast to text, so a search for 5 also matches 15 and 50.
			private void addFilter(Root<ViewChannels> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {

				if (fieldName.isEmpty() == false && value != null) {
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
				}

			}

			// Inclusive numeric range bounds, with the column cast to Integer on both sides.
			private void addFromFilterNumber(Root<ViewChannels> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
				if (fieldName.isEmpty() == false && value != null) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
				}
			}

			private void addToFilterNumber(Root<ViewChannels> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
				if (fieldName.isEmpty() == false && value != null) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
				}
			}

			// Only the column is lower-cased here. The caller lower-cases the value before passing
			// it, so comparison ignores letter case.
			private void addFromFilterString(Root<ViewChannels> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
				if (fieldName.isEmpty() == false && value != null && value.isEmpty() == false) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value));
				}
			}

			private void addToFilterString(Root<ViewChannels> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
				if (fieldName.isEmpty() == false && value != null && value.isEmpty() == false) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value));
				}
			}

			private void addFromFilterDate(Root<ViewChannels> root, CriteriaBuilder criteriaBuilder, String fieldName, LocalDateTime value) {
				if (fieldName.isEmpty() == false && value != null) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName), value));
				}
			}

			private void addToFilterDate(Root<ViewChannels> root, CriteriaBuilder criteriaBuilder, String fieldName, LocalDateTime value) {
				if (fieldName.isEmpty() == false && value != null) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
				}
			}

			@Override
			public Predicate toPredicate(Root<ViewChannels> root, CriteriaQuery<?> query, CriteriaBuilder criteriaBuilder) {
				// Prevents predicates from a previous toPredicate call on this object from being
				// repeated.
				predicates.clear();

				// Process sort and/or search filters.
				if (searchRequestData.search != null && searchRequestData.search.isEmpty() == false) {
					if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {

						// if "direction == Intercom/Incoming/Outgoing directions".
						if ("direction".equalsIgnoreCase(searchRequestData.sortBy)) {
							if ("Intercom".equalsIgnoreCase(searchRequestData.search)) {
								addFilter(root, criteriaBuilder, searchRequestData.sortBy, "INT");
							} else if ("Incoming".equalsIgnoreCase(searchRequestData.search)) {
								addFilter(root, criteriaBuilder, searchRequestData.sortBy, "IN");
								// The substring "in" also occurs in "int", so this excludes the
								// rows that the Intercom search would match.
								predicates.add(criteriaBuilder.notLike(criteriaBuilder.lower(root.get(searchRequestData.sortBy)), "%int%"));
							} else if ("Outgoing".equalsIgnoreCase(searchRequestData.search)) {
								addFilter(root, criteriaBuilder, searchRequestData.sortBy, "OUT");
							}
						} else {
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
						}

					} else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {

						try {
							Integer value = Integer.parseInt(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						} catch (Exception E) {
							logger.error("Error while parsing integer", E);
						}

					} else if (searchRequestData.sortDataType.equalsIgnoreCase("datetime")) {
						// A datetime search is matched as text, using the string substring
						// overload.
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					}
				}

				// Every advanced filter adds its bound independently, and all of them are ANDed
				// with the search predicate.
				for (AdvanceFilter filter : searchRequestData.advancedFilters) {
					if (filter.getDataType().equalsIgnoreCase("string")) {
						if (filter.getDirection().equalsIgnoreCase("from")) {
							addFromFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue().toLowerCase());
						}
						if (filter.getDirection().equalsIgnoreCase("to")) {
							addToFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue().toLowerCase());
						}
					}

					// Process integer data type Filter fields.
					if (filter.getDataType().equalsIgnoreCase("integer")) {
						// A value that is not an integer is logged and adds no bound.
						try {
							if (filter.getDirection().equalsIgnoreCase("from")) {
								// Both directions parse the same value. A NumberFormatException
								// skips only this filter, because its direction is either from or
								// to.
								addFromFilterNumber(root, criteriaBuilder, filter.getFieldName(), Integer.parseInt(filter.getValue()));
							}
							if (filter.getDirection().equalsIgnoreCase("to")) {
								addToFilterNumber(root, criteriaBuilder, filter.getFieldName(), Integer.parseInt(filter.getValue()));
							}
						} catch (NumberFormatException e) {
							logger.error("Error while parsing integer {}", filter.getValue(), e);
						}
					}

					// Process date data type Filter fields.
					if (filter.getDataType().equalsIgnoreCase("date")) {
						if (filter.getDirection().equalsIgnoreCase("from")) {
							try {
								// LocalDateTime.parse expects ISO local date-time text with a T
								// between the date and the time. Other text is logged and adds no
								// bound.
								LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue());
								addFromFilterDate(root, criteriaBuilder, filter.getFieldName(), localDateTime);
							} catch (DateTimeParseException e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}
						if (filter.getDirection().equalsIgnoreCase("to")) {
							try {
								// Add 1 minute to consider the end time also.
								LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue()).plusMinutes(1);
								addToFilterDate(root, criteriaBuilder, filter.getFieldName(), localDateTime);
							} catch (DateTimeParseException e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}
					}

				}

				// Convert the list of Predicate to Predicate[].
				Predicate[] predicateArray = predicates.toArray(new Predicate[predicates.size()]);
				// An empty predicate array yields a true conjunction, so every row matches.
				return criteriaBuilder.and(predicateArray);
			}

		};

		return returnValue;
	}

}
