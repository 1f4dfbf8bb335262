/*
 * Builds a JPA Specification for the ExtensionFeature view from a SearchRequest. The anonymous
 * Specification collects predicates into an instance list through add helpers and ANDs them. The
 * free-text search matches the sortBy column as text, a number or a boolean, according to
 * sortDataType. Advanced filters add inclusive string ranges or date ranges. Date filters are
 * parsed as calendar days and compared with the column as milliseconds since the epoch, read as a
 * Long. Unparseable numbers are skipped without logging, while unparseable dates are logged and
 * skipped.
 */
package com.welrozo.db.telephony.pbx.specification;

import com.welrozo.db.telephony.pbx.entity.view.ExtensionFeature;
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

public class ExtensionFeatureSpecification {

	private static final Logger logger = LogManager.getLogger(CosSpecification.class);

	private ExtensionFeatureSpecification() {

	}

	public static Specification<ExtensionFeature> generateFilters(SearchRequest searchRequestData) {

		Specification<ExtensionFeature> returnValue = new Specification<ExtensionFeature>() {

			// Held on the instance and cleared at the start of each toPredicate call, so calling
			// it twice on one Specification does not duplicate the predicates.
			final List<Predicate> predicates = new ArrayList<Predicate>();

			private void addFilter(Root<ExtensionFeature> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)),
							"%" + value.toLowerCase() + "%"));
				}
			}

			private void addFilter(Root<ExtensionFeature> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
				}
			}

			// Long counterpart of the Integer match: the column is cast to text and the number is
			// matched anywhere in it, so 100 matches 1005.
			private void addFilter(Root<ExtensionFeature> root, CriteriaBuilder criteriaBuilder, String filedName,
					Long value) {
				if (!filedName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.like(root.get(filedName).as(String.class), "%" + value + "%"));
				}
			}

			// Equality rather than substring. A primitive boolean always has a value, so only an
			// empty field name skips it.
			private void addFilterBoolean(Root<ExtensionFeature> root, CriteriaBuilder criteriaBuilder,
					String filedName, boolean value) {
				if (!filedName.isEmpty()) {
					predicates.add(criteriaBuilder.equal(root.get(filedName), value));
				}
			}

			private void addFromFilterString(Root<ExtensionFeature> root, CriteriaBuilder criteriaBuilder,
					String filedName, String value) {
				if (!filedName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(filedName)),
							value.toLowerCase()));
				}
			}

			private void addToFilterString(Root<ExtensionFeature> root, CriteriaBuilder criteriaBuilder,
					String filedName, String value) {
				if (!filedName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(filedName)),
							value.toLowerCase()));
				}
			}

			// Inclusive lower bound, with the column read as a Long so it can be compared against
			// the milliseconds from a date filter.
			private void addFromFilterNumber(Root<ExtensionFeature> root, CriteriaBuilder criteriaBuilder,
					String fieldName, Long value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Long.class), value));
				}
			}

			// Inclusive upper bound on the column against a millisecond value.
			private void addToFilterNumber(Root<ExtensionFeature> root, CriteriaBuilder criteriaBuilder,
					String fieldName, Long value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
				}
			}

			@Override
			public Predicate toPredicate(Root<ExtensionFeature> root, CriteriaQuery<?> query,
					CriteriaBuilder criteriaBuilder) {

				predicates.clear();
				if (searchRequestData.search != null && !searchRequestData.search.isEmpty()) {
					// Only one sortDataType branch runs. A type other than the four handled here
					// adds no search predicate.
					if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
						try {
							Integer value = Integer.parseInt(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						} catch (Exception e) {
						}
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("long")) {
						try {
							// Long.parseLong accepts values beyond the int range that the integer
							// branch would reject.
							Long value = Long.parseLong(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						} catch (Exception e) {
						}
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("boolean")) {
						// Boolean.parseBoolean yields true only for "true" in any letter case. Any
						// other text, such as "yes" or "1", filters for false.
						addFilterBoolean(root, criteriaBuilder, searchRequestData.sortBy,
								Boolean.parseBoolean(searchRequestData.search));

					}
				}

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
								// SimpleDateFormat parses in the JVM's default time zone, so the
								// bound is local midnight of that day in milliseconds since the
								// epoch. A new formatter is made for each parse, so none is
								// shared.
								Date date = new SimpleDateFormat("yyyy-MM-dd").parse(filter.getValue());
								addFromFilterNumber(root, criteriaBuilder, filter.getFieldName(), date.getTime());
							} catch (ParseException e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);

							}
						}
						if (filter.getDirection().equalsIgnoreCase("to")) {
							try {
								// The end bound is the next local midnight: a day starting at
								// millisecond X gives X + 86400000. The inclusive comparison also
								// lets that exact midnight through.
								Date date = new SimpleDateFormat("yyyy-MM-dd").parse(filter.getValue());
								// one day in milliseconds, so the whole end day is included
								addToFilterNumber(root, criteriaBuilder, filter.getFieldName(),
										date.getTime() + 86400000);
							} catch (ParseException e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);

							}
						}
					}
				}

				// All predicates are ANDed. An empty list gives the true conjunction, so every row
				// of the view matches.
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}
		};

		return returnValue;
	}
}
