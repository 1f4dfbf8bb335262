/*
 * Builds a Spring Data JPA Specification that turns a SearchRequest into one AND-combined
 * predicate over Menu rows. generateFilters captures the request in an anonymous Specification
 * whose toPredicate, run when the query executes, fills a predicate list shared by small helper
 * methods. The quick search text is matched against the sortBy column as a string, integer, long
 * or boolean. Each advanced filter then adds an inclusive string or date bound. Empty, unparsable
 * or unknown inputs add no predicate rather than failing the query.
 */
package com.welrozo.db.users.main.specification;

import com.welrozo.db.users.main.entity.Menu;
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

public class MenuSpecification {
	/**
	 * Used only to record advanced date values that fail to parse.
	 */
	private static final Logger logger = LogManager.getLogger(MenuSpecification.class);

	/**
	 * Private so the class is reached only through its static factory.
	 */
	private MenuSpecification() {
	}

	/**
	 * Returns a new specification on each call; the request fields are read inside toPredicate, so
	 * they are taken as they stand when the query runs, not when this method is called.
	 */
	public static Specification<Menu> generateFilters(SearchRequest searchRequest) {
		Specification<Menu> returnValue = new Specification<Menu>() {
			// Predicates collect on the specification instance; each call to toPredicate clears
			// the list first, so reuse of one returned specification repeats no earlier filters.
			final List<Predicate> predicates = new ArrayList<>();

			// Case-insensitive contains match: the column and the value are both lowercased and
			// the value is wrapped in %, so search "Adm" becomes lower(field) LIKE "%adm%". An
			// empty field name or value adds nothing.
			private void addFilter(Root<Menu> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
				if ((!fieldName.isEmpty()) && (value != null && !value.isEmpty())) {
					predicates.add(
							criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)), "%" + value.toLowerCase() + "%"));
				}
			}
			
			// Matches the number as text inside the column cast to a string, so 42 gives LIKE
			// "%42%" and also matches 142 or 420.
			private void addFilter(Root<Menu> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
				if ((!fieldName.isEmpty()) && (value != null)) {
					predicates.add(
							criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
				}
			}
			
			// Same text match as the Integer overload, for search values that only fit a long.
			private void addFilter(Root<Menu> root, CriteriaBuilder criteriaBuilder, String fieldName, Long value) {
				if ((!fieldName.isEmpty()) && (value != null)) {
					predicates.add(
							criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
				}
			}
			
			// Exact equality; there is no value check because a primitive boolean cannot be null.
			private void addFilterBoolean(Root<Menu> root, CriteriaBuilder criteriaBuilder, String fieldName, boolean value) {
				if (!fieldName.isEmpty()) {
					predicates.add(criteriaBuilder.equal(root.get(fieldName), value));
				}
			}
		
			// Inclusive lower bound compared as lowercase text, not as numbers.
			private void addFromFilterString(Root<Menu> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {		
				if ((!fieldName.isEmpty()) && (value != null && !value.isEmpty())) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
				}
			}

			// Inclusive upper bound with the same lowercase text comparison as the lower bound.
			private void addToFilterString(Root<Menu> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {		
				if ((!fieldName.isEmpty()) && (value != null && !value.isEmpty())) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
				}
			}
			
			// Inclusive lower bound on the column read as a Long; the date branch passes epoch
			// milliseconds here.
			private void addFromFilterNumber(Root<Menu> root, CriteriaBuilder criteriaBuilder, String fieldName, Long value) {		
				if ((!fieldName.isEmpty()) && (value != null )) { 
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Long.class), value));
				}
			}
			
			// Inclusive upper bound; the date branch passes the epoch milliseconds of the midnight
			// after the chosen day.
			private void addToFilterNumber(Root<Menu> root, CriteriaBuilder criteriaBuilder, String fieldName, Long value) {		
				if ((!fieldName.isEmpty()) && (value != null )) { 
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
				}
			}

			// Called each time the specification is applied; the result ANDs the quick search with
			// every usable advanced filter.
			@Override
			public Predicate toPredicate(Root<Menu> root, CriteriaQuery<?> query, CriteriaBuilder criteriaBuilder) {
				predicates.clear();

				// The quick search needs non-empty text; it always targets the sortBy column, and
				// sortDataType chooses how the text is read, with an unlisted type adding no
				// filter.
				if (null != searchRequest.search && !searchRequest.search.isEmpty()) {
					if(searchRequest.sortDataType.equalsIgnoreCase("string")) {
						addFilter(root, criteriaBuilder, searchRequest.sortBy, searchRequest.search);
					}else if(searchRequest.sortDataType.equalsIgnoreCase("integer")) {
						try {
							// Text outside the int range, such as "3000000000", fails here and
							// adds nothing, even though the long branch would accept it.
							Integer value = Integer.parseInt(searchRequest.search);
							addFilter(root, criteriaBuilder, searchRequest.sortBy, value);
						}catch(Exception e) {
							// search text that is not a number adds no filter
						}
					}else if(searchRequest.sortDataType.equalsIgnoreCase("long")) {
						try {
							Long value = Long.parseLong(searchRequest.search);
							addFilter(root, criteriaBuilder, searchRequest.sortBy, value);
						}catch(Exception e) {
							// search text that is not a number adds no filter
						}
					}else if(searchRequest.sortDataType.equalsIgnoreCase("boolean")) {
						// parseBoolean yields true only for "true" in any case; any other text,
						// such as "yes", filters for false.
						addFilterBoolean(root, criteriaBuilder, searchRequest.sortBy, Boolean.parseBoolean(searchRequest.search));
					}				
				}

				// Each filter carries one direction, so a range on one field takes two entries,
				// one "from" and one "to".
				for (AdvanceFilter filter : searchRequest.advancedFilters) {
					// dataType and direction compare case-insensitively; a type other than string
					// or date, or a direction other than from or to, is ignored.
					if(filter.getDataType().equalsIgnoreCase("string")) {
						if(filter.getDirection().equalsIgnoreCase("from")) {
							addFromFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
						}
						if(filter.getDirection().equalsIgnoreCase("to")) {
							addToFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
						}
					}
					if(filter.getDataType().equalsIgnoreCase("date")) {
						if(filter.getDirection().equalsIgnoreCase("from")) {
							try {
								// A new formatter per parse keeps SimpleDateFormat, which is not
								// thread-safe, unshared; it uses the JVM default time zone, so the
								// day starts at local midnight.
								SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
								Date date = format.parse(filter.getValue());
								// The column is compared as epoch milliseconds, so this bound is
								// the start of the given day.
								addFromFilterNumber(root, criteriaBuilder, filter.getFieldName(), date.getTime());
							} catch (ParseException e) {
								// The unparsable text is logged and only this bound is skipped;
								// the other filters still apply.
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}						
						}
						if(filter.getDirection().equalsIgnoreCase("to")) {
							try {
								SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
								// 1000*60*60*24 is 86,400,000 ms, which moves the bound to the
								// next midnight; with <= a value exactly at that midnight also
								// matches.
								Date date = format.parse(filter.getValue());
								// include the whole "to" day
								addToFilterNumber(root, criteriaBuilder, filter.getFieldName(), (date.getTime()+ (1000 * 60 * 60 * 24)));
							} catch (ParseException e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}	
					}
					
				}

				// With nothing collected, and() of an empty array is a conjunction that is always
				// true, so every row matches.
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}

		};

		return returnValue;
	}
}
