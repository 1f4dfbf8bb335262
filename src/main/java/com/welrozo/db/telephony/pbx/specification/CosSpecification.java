/*
 * Builds a Spring Data JPA Specification that filters Cos rows from a SearchRequest.
 * generateFilters returns an anonymous Specification whose toPredicate first turns the free-text
 * search into at most one predicate, typed by sortDataType and aimed at the sortBy column. It then
 * adds one bound for each advanced filter of type string or date. The private add helpers append
 * to a list held by that instance, and toPredicate ANDs the list together at the end. A search or
 * filter whose value is empty, null or unparseable adds nothing, so it narrows no results.
 */
package com.welrozo.db.telephony.pbx.specification;

import com.welrozo.db.telephony.pbx.entity.view.Cos;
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

public class CosSpecification {

	/**
	 * Used only to log date filter values that fail to parse.
	 */
	private static final Logger logger = LogManager.getLogger(CosSpecification.class);

	private CosSpecification() {
	}

	public static Specification<Cos> generateFilters(SearchRequest searchRequestData) {
		Specification<Cos> returnValue = new Specification<Cos>() {

			// Predicates live on the anonymous instance, and each call to toPredicate clears the
			// list first, so reusing one Specification for several queries does not repeat the
			// earlier predicates.
			final List<Predicate> predicates = new ArrayList<>();

			// Case-insensitive substring match: the search "Ab" becomes the pattern "%ab%" and is
			// tested against the lowered column. An empty fieldName or value adds nothing.
			private void addFilter(Root<Cos> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
				if (!fieldName.isEmpty()) {
					if (value != null && !value.isEmpty()) {
						predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)),
								"%" + value.toLowerCase() + "%"));
					}
				}

			}

			// The column is cast to text and matched as a substring, so a search of 42 also
			// matches 142 and 420, not only 42.
			private void addFilter(Root<Cos> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
				if (!fieldName.isEmpty()) {
					if (value != null) {
						predicates.add(
								criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
					}
				}

			}
			
			private void addFilter(Root<Cos> root, CriteriaBuilder criteriaBuilder, String fieldName, Long value) {
				if (!fieldName.isEmpty()) {
					if (value != null) {
						predicates.add(
								criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
					}
				}

			}

			// The value is a primitive, so there is no null check, and every call with a non-empty
			// fieldName adds an equality predicate.
			private void addFilterBoolean(Root<Cos> root, CriteriaBuilder criteriaBuilder, String fieldName,
					boolean value) {
				if (!fieldName.isEmpty()) {
						predicates.add(
								criteriaBuilder.equal(root.get(fieldName),value));
				}

			}
			
			private void addFromFilterString(Root<Cos> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				if (!fieldName.isEmpty()) {
					if (value != null && !value.isEmpty()) {
						// The column and the value are both lowered here, so an upper-case bound
						// compares case-insensitively.
						predicates.add(
								criteriaBuilder.greaterThanOrEqualTo(
										criteriaBuilder.lower(root.get(fieldName)),
										value.toLowerCase()));
					}
				}

			}

			private void addToFilterString(Root<Cos> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				if (!fieldName.isEmpty()) {
					if (value != null && !value.isEmpty()) {
						predicates.add(
								criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)),
										value.toLowerCase()));
					}
				}

			}
			
			// Date bounds arrive here as epoch milliseconds and are compared against the column
			// read as a Long.
			private void addFromFilterNumber(Root<Cos> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Long value) {
				if (!fieldName.isEmpty()) {
					if (value != null) {
						predicates.add(
								criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Long.class),
										value));
					}
				}
			}

			private void addToFilterNumber(Root<Cos> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Long value) {
				if (!fieldName.isEmpty()) {
					if (value != null) {
						predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
					}
				}
			}

			@Override
			public Predicate toPredicate(Root<Cos> root, CriteriaQuery<?> query, CriteriaBuilder criteriaBuilder) {

				predicates.clear();
				if (searchRequestData.search != null && !searchRequestData.search.isEmpty()) {
					// sortDataType decides how search is parsed and sortBy names the column. A
					// type other than the four listed adds no search predicate.
					if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
						try {
							// A search such as "abc" throws here, and the exception is swallowed,
							// so the search adds no predicate and the query still runs.
							Integer value = Integer.parseInt(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						} catch (Exception e) {
						}
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("long")) {
						try {
							Long value = Long.parseLong(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						} catch (Exception e) {
						}
					}else if(searchRequestData.sortDataType.equalsIgnoreCase("boolean")){
						// Boolean.parseBoolean gives true only for "true" in any case, so a search
						// of "yes" filters on false.
						addFilterBoolean(root, criteriaBuilder, searchRequestData.sortBy, Boolean.parseBoolean(searchRequestData.search));
					}
				}

				// An advanced filter whose dataType is neither string nor date, or whose direction
				// is neither from nor to, adds nothing.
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
								// SimpleDateFormat reads the value as midnight in the JVM default
								// time zone. It is lenient by default, so an out-of-range day
								// rolls into the next month instead of failing.
								Date date = new SimpleDateFormat("yyyy-MM-dd").parse(filter.getValue());
								addFromFilterNumber(root, criteriaBuilder, filter.getFieldName(), date.getTime());
							} catch (ParseException e) {
								logger.error("Error while parsing date {}",filter.getValue(),e);
							}
						}
						if (filter.getDirection().equalsIgnoreCase("to")) {
							try {
								// getTime gives epoch milliseconds, and 86400000 is 24 × 60 × 60 ×
								// 1000, so the upper bound lands on midnight at the start of the
								// following day.
								Date date = new SimpleDateFormat("yyyy-MM-dd").parse(filter.getValue());
								// add one day so the whole end date is included
								addToFilterNumber(root, criteriaBuilder, filter.getFieldName(), date.getTime()+ 86400000);
							} catch (ParseException e) {
								logger.error("Error while parsing date {}",filter.getValue(),e);
							}
						}
					}

				}
				// With no predicates, and() of an empty array is a conjunction that is true, so
				// every Cos row matches.
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}
		};
		return returnValue;
	}

}
