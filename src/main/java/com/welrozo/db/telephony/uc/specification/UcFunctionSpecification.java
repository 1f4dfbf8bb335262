/*
 * Builds a Spring Data JPA Specification that turns a SearchRequest into a WHERE clause over
 * UcFunction rows. generateFilters returns an anonymous Specification whose toPredicate rebuilds a
 * predicate list on each call: first an optional free-text search on the sortBy column, then one
 * range bound per advanced filter, all joined with AND. The private helpers each append at most
 * one predicate and skip a blank field name or a missing value, so blank or unparseable input
 * narrows nothing instead of failing the query.
 */
package com.welrozo.db.telephony.uc.specification;

import com.welrozo.db.telephony.uc.entity.UcFunction;
import com.welrozo.model.AdvanceFilter;
import com.welrozo.model.SearchRequest;

import java.time.LocalDate;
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

public class UcFunctionSpecification {
	// LOG
	private static final Logger logger = LogManager.getLogger(UcFunctionSpecification.class);

	/**
	 * The private constructor leaves generateFilters as the only entry point.
	 */
	private UcFunctionSpecification() {

	}
	/**
	 * The request is captured by reference and read on every toPredicate call, so changes made to
	 * it after this returns show up in later queries.
	 */
	public static Specification<UcFunction> generateFilters(SearchRequest searchRequestData) {
		final Specification<UcFunction> returnValue = new Specification<UcFunction>() {
			// Predicates are collected in this field and cleared at the start of each
			// toPredicate call.
			final List<Predicate> predicates = new ArrayList<>();

			private void addFilter(Root<UcFunction> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				// Case-insensitive substring match: a value of "Ab" becomes the pattern "%ab%",
				// tested against the lowercased column, so "CAB" matches.
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)),
							"%" + value.toLowerCase() + "%"));
				}
			}

			private void addFilter(Root<UcFunction> root, CriteriaBuilder criteriaBuilder, String fieldName, Long value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.equal(root.get(fieldName).as(Long.class), value));
				}
			}

			private void addFromFilterString(Root<UcFunction> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					// Lowercase lexicographic lower bound: a value of "m" keeps "Mike" and "zed"
					// but drops "alan".
					predicates.add(criteriaBuilder
							.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
				}
			}

			private void addToFilterString(Root<UcFunction> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(criteriaBuilder
							.lessThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
				}

			}
			private void addFromFilterLong(Root<UcFunction> root, CriteriaBuilder criteriaBuilder, String fieldName, Long value) {
			    if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Long.class), value));
			    }
			}

			private void addToFilterLong(Root<UcFunction> root, CriteriaBuilder criteriaBuilder, String fieldName, Long value) {
			    if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
			    }
			}

			private void addFromFilterDate(Root<UcFunction> root, CriteriaBuilder criteriaBuilder, String fieldName, LocalDateTime value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName), value));
				}
			}

			private void addToFilterDate(Root<UcFunction> root, CriteriaBuilder criteriaBuilder, String fieldName, LocalDateTime value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
				}
			}

			@Override
			public Predicate toPredicate(Root<UcFunction> root, CriteriaQuery<?> query,
					CriteriaBuilder criteriaBuilder) {
				// Spring may call toPredicate more than once for the same Specification, for
				// example for a paged result and its count query. Without this clear, predicates
				// built against an earlier root would pile up in the next query.
				predicates.clear();

				if (searchRequestData.search != null && !searchRequestData.search.isEmpty()) {
					// The free-text search targets whichever column sortBy names, typed by
					// sortDataType; any type other than string or long adds no search predicate.
					if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("long")) {
						try {
							// A search such as "42" becomes an equality test, while "4a" fails to
							// parse and the search is dropped.
							Long value = Long.parseLong(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						} catch (Exception e) {
						}
					}
				}

				// A filter adds a bound only when its dataType is string, long or date and its
				// direction is from or to; every other combination is ignored.
				for (AdvanceFilter filter : searchRequestData.advancedFilters) {
					if (filter.getDataType().equalsIgnoreCase("string")) {
						if (filter.getDirection().equalsIgnoreCase("from")) {
							addFromFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
						}

						if (filter.getDirection().equalsIgnoreCase("to")) {
							addToFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
						}
					}
					if (filter.getDataType().equalsIgnoreCase("long")) {
						// A non-numeric long value is logged and adds no filter.
						Long value = null;
						try {
							value = Long.parseLong(filter.getValue());
						} catch (NumberFormatException e) {
							logger.error("Error while parsing long {}", filter.getValue(), e);
						}

						if (filter.getDirection().equalsIgnoreCase("from")) {
							try {
								addFromFilterLong(root, criteriaBuilder, filter.getFieldName(), value);
							} catch (Exception e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}

						if (filter.getDirection().equalsIgnoreCase("to")) {
							try {
								addToFilterLong(root, criteriaBuilder, filter.getFieldName(), value);
							} catch (Exception e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}
					}
					if (filter.getDataType().equalsIgnoreCase("date")) {
						if (filter.getDirection().equalsIgnoreCase("from")) {
							try {
								// A from date is inclusive from midnight at the start of that day.
								LocalDateTime localDateTime = LocalDate.parse(filter.getValue()).atStartOfDay();
								addFromFilterDate(root, criteriaBuilder, filter.getFieldName(), localDateTime);
							} catch (DateTimeParseException e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}

						if (filter.getDirection().equalsIgnoreCase("to")) {
							try {
								// A to date D becomes midnight at the start of D plus one day, so
								// rows at any time on D pass the less-or-equal test, as does that
								// next midnight itself.
								LocalDateTime localDateTime = LocalDate.parse(filter.getValue()).atStartOfDay()
										.plusDays(1);
								addToFilterDate(root, criteriaBuilder, filter.getFieldName(), localDateTime);
							} catch (DateTimeParseException e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}
					}
				}

				// With no predicates collected, and() of an empty array is a true conjunction, so
				// every row matches.
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
	        }


		};
		return returnValue;
	}
}
