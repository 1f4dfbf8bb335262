/*
 * Builds a Spring Data JPA Specification over HotelServiceView from a SearchRequest, turning its
 * free-text search and its advanced filters into predicates that are ANDed together.
 * generateFilters captures the request in an anonymous Specification whose toPredicate empties the
 * shared predicate list, lets the typed add helpers append to it, then joins the list with cb.and.
 * The search text is applied to the sortBy column, read in the way sortDataType names. Each
 * advanced filter adds a lower or upper bound on its own field. Values that fail to parse are
 * logged and left out, so the query still runs.
 */
package com.welrozo.db.telephony.pbx.specification;

import com.welrozo.db.telephony.pbx.entity.view.HotelServiceView;
import com.welrozo.model.AdvanceFilter;
import com.welrozo.model.SearchRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.data.jpa.domain.Specification;

public class HotelSpecification {

	private static final Logger logger = LogManager.getLogger(HotelSpecification.class);

	private HotelSpecification() {
	}

	/**
	 * The request is read only inside toPredicate, not here, so changes made to searchRequestData
	 * before toPredicate is called show up in the predicates.
	 */
	public static Specification<HotelServiceView> generateFilters(SearchRequest searchRequestData) {
		Specification<HotelServiceView> returnValue = new Specification<>() {

			// Predicates collect in an instance field, which every toPredicate call on the same
			// Specification clears first.
			final List<Predicate> predicates = new ArrayList<>();

			// Case-insensitive substring match: column and value are both lowercased and the value
			// is wrapped in %, so a search of "Suite" matches "JUNIOR SUITE". A null or empty
			// value adds nothing, and fieldName must be non-null.
			private void addFilter(Root<HotelServiceView> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)),
							"%" + value.toLowerCase() + "%"));
				}
			}

			// Exact equality test with no value check, since a primitive boolean cannot be null.
			private void addFilterBoolean(Root<HotelServiceView> root, CriteriaBuilder criteriaBuilder,
					String fieldName, boolean value) {
				if (!fieldName.isEmpty()) {
					predicates.add(criteriaBuilder.equal(root.get(fieldName), value));
				}
			}

			// Exact equality, reached only from the long search branch, where the value comes from
			// a successful Long.parseLong and so is non-null.
			private void addFilterLong(Root<HotelServiceView> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Long value) {
				if (!fieldName.isEmpty()) {
					predicates.add(criteriaBuilder.equal(root.get(fieldName), value));
				}
			}

			// The integer search is a text match on the column cast to String: a search of "042"
			// parses to 42 and then matches 42, 142 or 420.
			private void addFilter(Root<HotelServiceView> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
				}
			}

			// Inclusive lower bound; the column is read as Integer and compared numerically.
			private void addFromFilterNumber(Root<HotelServiceView> root, CriteriaBuilder criteriaBuilder,
					String fieldName, Integer value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
				}
			}

			private void addToFilterNumber(Root<HotelServiceView> root, CriteriaBuilder criteriaBuilder,
					String fieldName, Integer value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
				}
			}

			// String bounds compare the lowercased column with the lowercased value, so the order
			// is lexical, not numeric: "10" sorts before "9".
			private void addFromFilterString(Root<HotelServiceView> root, CriteriaBuilder criteriaBuilder,
					String fieldName, String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)),
							value.toLowerCase()));
				}
			}

			private void addToFilterString(Root<HotelServiceView> root, CriteriaBuilder criteriaBuilder,
					String fieldName, String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)),
							value.toLowerCase()));
				}
			}

			// Used by date filters: the column is read as a Long and compared with the epoch
			// milliseconds of the parsed day.
			private void addFromFilterLong(Root<HotelServiceView> root, CriteriaBuilder criteriaBuilder,
					String fieldName, Long value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Long.class), value));
				}
			}

			// Inclusive upper bound, paired with the day-end value computed in the date "to"
			// branch.
			private void addToFilterLong(Root<HotelServiceView> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Long value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
				}
			}

			@Override
			public Predicate toPredicate(Root<HotelServiceView> root, CriteriaQuery<?> query,
					CriteriaBuilder cb) {

				predicates.clear();
				// The free-text search is optional. When it is present, sortDataType picks how it
				// is read and must then be non-null, and a type other than the four below adds no
				// predicate.
				if (searchRequestData.search != null && !searchRequestData.search.isEmpty()) {
					if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
						addFilter(root, cb, searchRequestData.sortBy, searchRequestData.search);
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
						try {
							Integer value = Integer.parseInt(searchRequestData.search);
							addFilter(root, cb, searchRequestData.sortBy, value);
						} catch (Exception E) {
							logger.error("Error while parsing integer", E);
						}
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("long")) {
						try {
							Long value = Long.parseLong(searchRequestData.search);
							addFilterLong(root, cb, searchRequestData.sortBy, value);
						} catch (Exception E) {
							logger.error("Error while parsing long", E);
						}
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("boolean")) {
						// Boolean.parseBoolean does not throw: "true" in any case gives true, and
						// any other text, such as "yes", gives false.
						try {
							addFilterBoolean(root, cb, searchRequestData.sortBy,
									Boolean.parseBoolean(searchRequestData.search));
						} catch (Exception E) {
							logger.error("Error while parsing boolean", E);
						}

					}
				}

				// advancedFilters must be non-null. A filter with an unknown data type, or a
				// direction other than from or to, is skipped without a log.
				for (AdvanceFilter filter : searchRequestData.advancedFilters) {
					if (filter.getDataType().equalsIgnoreCase("string")) {

						if (filter.getDirection().equalsIgnoreCase("from")) {
							addFromFilterString(root, cb, filter.getFieldName(), filter.getValue());
						}
						if (filter.getDirection().equalsIgnoreCase("to")) {
							addToFilterString(root, cb, filter.getFieldName(), filter.getValue());
						}
					}
					if (filter.getDataType().equalsIgnoreCase("integer")) {
						try {
							if (filter.getDirection().equalsIgnoreCase("from")) {
								// As in the date branch, a non-numeric value here is logged and
								// skipped.
								addFromFilterNumber(root, cb, filter.getFieldName(), Integer.parseInt(filter.getValue()));
							}
							if (filter.getDirection().equalsIgnoreCase("to")) {
								addToFilterNumber(root, cb, filter.getFieldName(), Integer.parseInt(filter.getValue()));
							}
						} catch (NumberFormatException e) {
							logger.error("Error while parsing integer {}", filter.getValue(), e);
						}
					}
					if (filter.getDataType().equalsIgnoreCase("date")) {
						if (filter.getDirection().equalsIgnoreCase("from")) {
							try {
								// The day is parsed in the JVM's default time zone, so the lower
								// bound is local midnight of that day in milliseconds.
								Date date = new SimpleDateFormat("yyyy-MM-dd").parse(filter.getValue());
								addFromFilterLong(root, cb, filter.getFieldName(), date.getTime());
							} catch (ParseException e) {
								logger.error("Error while parsing date {}",filter.getValue(), e);
							}

						}
						if (filter.getDirection().equalsIgnoreCase("to")) {

							try {
								Date date = new SimpleDateFormat("yyyy-MM-dd").parse(filter.getValue());
								// One day is added, 24*60*60*1000 = 86,400,000 ms, so the
								// inclusive bound reaches the next midnight and covers the whole
								// named day.
								addToFilterLong(root, cb, filter.getFieldName(), date.getTime() + 24 * 60 * 60 * 1000);
							} catch (ParseException e) {
								logger.error("Error while parsing date {}",filter.getValue(), e);
							}

						}
					}
				}
				// With no predicates, cb.and of an empty array is a true conjunction, so every row
				// matches.
				return cb.and(predicates.toArray(new Predicate[predicates.size()]));
			}
		};
		return returnValue;
	}
}
