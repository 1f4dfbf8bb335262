/*
 * Builds a JPA Specification over AgentCDR rows from a SearchRequest. The quick search becomes at
 * most one predicate: sortBy names the column and sortDataType sets how the search text is read.
 * Each advanced filter then adds an inclusive lower or upper bound, chosen by its data type and
 * direction. Helper methods in the anonymous Specification push predicates into a shared list, and
 * toPredicate fills that list from the request and joins every entry with AND. A value that fails
 * to parse is logged and left out, so the query still runs.
 */
package com.welrozo.db.telemetry.main.specification;

import com.welrozo.db.telemetry.main.entity.AgentCDR;
import com.welrozo.model.AdvanceFilter;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.user.service.UserService;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.jpa.domain.Specification;

public class AgentCDRTokenSpecification {
	private static final Logger logger = LogManager.getLogger(AgentCDRTokenSpecification.class);
	@Autowired
	UserService userService;

	/**
	 * The private constructor keeps the class from being instantiated, so callers reach it only
	 * through the static factory.
	 */
	private AgentCDRTokenSpecification() {

	}

	/**
	 * Returns a new Specification that reads the fields of searchRequestData each time toPredicate
	 * runs, so changes made to that request before the query executes still take effect.
	 */
	public static Specification<AgentCDR> generateFilters(final SearchRequest searchRequestData, List<String> queueId)
	{
		Specification<AgentCDR> returnValue = new Specification<>() {
			// Predicates collect in this list on the specification instance. toPredicate empties it
			// on each call and joins what that call adds.
			final List<Predicate> predicates = new ArrayList<>();


			// Case-insensitive substring match, since the value is wrapped in % on both sides:
			// "ann" matches a column holding "Joanna". An empty field name, or a null or empty
			// value, adds nothing.
			private void addFilter(Root<AgentCDR> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(criteriaBuilder.like(
							criteriaBuilder.lower(root.get(fieldName)), "%"+value.toLowerCase()+"%"));
				}
			}

			// The column is cast to text and matched as a substring, so the value 12 also matches
			// 112 and 1205. The BigDecimal, Boolean, Long and Double overloads below work the same
			// way, using the value's string form.
			private void addFilter(Root<AgentCDR> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
				if (!fieldName.isEmpty() && value != null ) {
					predicates.add(
							criteriaBuilder.like(root.get(fieldName).as(String.class), "%"+value+"%"));
				}
			}

			private void addFilter(Root<AgentCDR> root, CriteriaBuilder criteriaBuilder, String fieldName, BigDecimal value) {
				if (!fieldName.isEmpty() && value != null ) {
					predicates.add(
							criteriaBuilder.like(root.get(fieldName).as(String.class), "%"+value+"%"));
				}
			}

			private void addFilter(Root<AgentCDR> root, CriteriaBuilder criteriaBuilder, String fieldName, Boolean value) {
				if (!fieldName.isEmpty() && value != null ) {
					predicates.add(
							criteriaBuilder.like(root.get(fieldName).as(String.class), "%"+value+"%"));
				}
			}

			private void addFilter(Root<AgentCDR> root, CriteriaBuilder criteriaBuilder, String fieldName, Long value) {
				if (!fieldName.isEmpty() && value != null ) {
					predicates.add(
							criteriaBuilder.like(root.get(fieldName).as(String.class), "%"+value+"%"));
				}
			}

			private void addFilter(Root<AgentCDR> root, CriteriaBuilder criteriaBuilder, String fieldName, Double value) {
				if (!fieldName.isEmpty() && value != null ) {
					predicates.add(
							criteriaBuilder.like(root.get(fieldName).as(String.class), "%"+value+"%"));
				}
			}


			// Both the column and the value are lowercased, so a value with upper-case letters
			// compares the same as its lower-case form.
			private void addFromFilterString(Root<AgentCDR> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
				// The comparison is lexical, not numeric: with value "b", both "banana" and "c"
				// pass but "apple" does not, and "10" sorts below "9".
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(
							criteriaBuilder.lower(root.get(fieldName)),value.toLowerCase()));
				}
			}

			// Upper-bound counterpart of the string lower bound. The bound itself is included,
			// since the comparison is less-than-or-equal.
			private void addToFilterString(Root<AgentCDR> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(
							criteriaBuilder.lower(root.get(fieldName)),value.toLowerCase()));
				}
			}

			// Inclusive lower bound on a numeric column. Date filters also come through here,
			// carrying epoch seconds.
			private void addFromFilterLong(Root<AgentCDR> root, CriteriaBuilder criteriaBuilder, String fieldName, Long value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(
							root.get(fieldName).as(Long.class), value));
				}
			}

			// Inclusive upper bound, used both by long filters and by the date filter's "to"
			// direction.
			private void addToFilterLong(Root<AgentCDR> root, CriteriaBuilder criteriaBuilder, String fieldName, Long value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(
							root.get(fieldName), value));
				}
			}

			// The integer and double bound helpers mirror the long ones. A null value, as left by
			// a failed parse, adds no predicate.
			private void addFromFilterInteger(Root<AgentCDR> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(
							root.get(fieldName).as(Integer.class), value));
				}
			}

			private void addToFilterInteger(Root<AgentCDR> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(
							root.get(fieldName), value));
				}
			}

			private void addFromFilterDouble(Root<AgentCDR> root, CriteriaBuilder criteriaBuilder, String fieldName, Double value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(
							root.get(fieldName).as(Double.class), value));
				}
			}

			private void addToFilterDouble(Root<AgentCDR> root, CriteriaBuilder criteriaBuilder, String fieldName, Double value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(
							root.get(fieldName), value));
				}
			}
			@Override
			public Predicate toPredicate(Root<AgentCDR> root, CriteriaQuery<?> query, CriteriaBuilder criteriaBuilder) {
				predicates.clear();
				// The quick search is considered only when the search text is non-empty. Without
				// it, only the advanced filters shape the query.
				if(searchRequestData.search!=null && !searchRequestData.search.isEmpty()) {
					if("string".equalsIgnoreCase(searchRequestData.sortDataType)){
						if("isMissed".equalsIgnoreCase(searchRequestData.sortBy)){
							// isMissed takes fixed words rather than a substring. "answered" means
							// false, while "not answered" means true or null, so rows with no
							// value count as not answered. Any other text adds no predicate.
							if ("answered".equalsIgnoreCase(searchRequestData.search)) {
								predicates.add(criteriaBuilder.equal(root.get("isMissed"), false));
							} else if ("not answered".equalsIgnoreCase(searchRequestData.search)) {
								predicates.add(criteriaBuilder.or(
										criteriaBuilder.equal(root.get("isMissed"), true),
										criteriaBuilder.isNull(root.get("isMissed"))
								));
							}
						} else if("mos".equalsIgnoreCase(searchRequestData.sortBy)){
							try {
								// The text is trimmed and reparsed so the pattern uses a plain
								// decimal form; for example, "1E+1" becomes "10". Text that is not
								// a number is logged, and the quick search is dropped.
								BigDecimal value = new BigDecimal(searchRequestData.search.trim());
								predicates.add(criteriaBuilder.like(root.get("mos").as(String.class), "%" + value.toPlainString() + "%"));
							} catch (NumberFormatException e) {
								logger.error("Invalid BigDecimal input for mos: {}", searchRequestData.search, e);
							}
						}  else {
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
						}
					} else if(searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
						try {
							// Parsing first means text such as "abc" becomes a logged error
							// instead of a pattern. "12" then matches any value whose text
							// contains 12.
							Integer value = Integer.parseInt(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						}catch (Exception E){
							logger.error("Error while parsing integer", E);
						}
					} else if(searchRequestData.sortDataType.equalsIgnoreCase("datetime")) {
						// Datetime search uses the string overload, so it is a case-insensitive
						// substring match on the column's text.
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					} else if(searchRequestData.sortDataType.equalsIgnoreCase("bigdecimal")) {
						try {
							BigDecimal value = new BigDecimal(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						} catch (Exception e) {
							logger.error("Error while parsing BigDecimal", e);
						}
					}

				}
				

				// Advanced filters are applied after the quick search and go into the same list,
				// so each one narrows the result further. A filter whose direction is neither
				// "from" nor "to" adds nothing.
				for(AdvanceFilter filter : searchRequestData.advancedFilters) {
					if(filter.getDataType().equalsIgnoreCase("string")) {
						if(filter.getDirection().equalsIgnoreCase("from")) {
							addFromFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
						}
						if(filter.getDirection().equalsIgnoreCase("to")) {
							addToFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
						}
					}
					if(filter.getDataType().equalsIgnoreCase("integer")) {
						// If parsing fails, value stays null and the helper skips it, so a bad
						// number drops only this one bound.
						Integer value = null;
						try {
							value = Integer.parseInt(filter.getValue());
						}catch (Exception e) {
							logger.error("Error while parsing data {}", filter.getValue(), e);
						}
						if(filter.getDirection().equalsIgnoreCase("from")) {
							try {
								addFromFilterInteger(root, criteriaBuilder, filter.getFieldName(), value);
							}catch (Exception e) {
								logger.error("Error while parsing data {}", filter.getValue(), e);
							}
						}
						if(filter.getDirection().equalsIgnoreCase("to")) {
							try {
								addToFilterInteger(root, criteriaBuilder, filter.getFieldName(), value);
							}catch (Exception e) {
								logger.error("Error while parsing data {}", filter.getValue(), e);
							}

						}
					}


					// Long filters follow the same parse-then-bound steps as integer ones,
					// including dropping a bound whose text does not parse.
					if(filter.getDataType().equalsIgnoreCase("long")) {
						Long value = null;
						try {
							value = Long.parseLong(filter.getValue());
						}catch (Exception e) {
							logger.error("Error while parsing data {}", filter.getValue(), e);
						}
						if(filter.getDirection().equalsIgnoreCase("from")) {
							try {
								addFromFilterLong(root, criteriaBuilder, filter.getFieldName(), value);
							}catch (Exception e) {
								logger.error("Error while parsing data {}", filter.getValue(), e);
							}
						}
						if(filter.getDirection().equalsIgnoreCase("to")) {
							try {
								addToFilterLong(root, criteriaBuilder, filter.getFieldName(), value);
							}catch (Exception e) {
								logger.error("Error while parsing data {}", filter.getValue(), e);
							}
						}
					}

					// Double filters work the same way. Text such as "1e3" parses as 1000.0 before
					// it becomes the bound.
					if(filter.getDataType().equalsIgnoreCase("double")) {
						Double value = null;
						try {
							value = Double.parseDouble(filter.getValue());
						}catch (Exception e) {
							logger.error("Error while parsing data {}", filter.getValue(), e);
						}
						if(filter.getDirection().equalsIgnoreCase("from")) {
							try {
								addFromFilterDouble(root, criteriaBuilder, filter.getFieldName(), value);
							}catch (Exception e) {
								logger.error("Error while parsing data {}", filter.getValue(), e);
							}
						}
						if(filter.getDirection().equalsIgnoreCase("to")) {
							try {
								addToFilterDouble(root, criteriaBuilder, filter.getFieldName(), value);
							}catch (Exception e) {
								logger.error("Error while parsing data {}", filter.getValue(), e);
							}
						}
					}

					// Date values skip the numeric parse. A malformed date is caught inside each
					// direction, so only that bound is dropped.
					if(filter.getDataType().equalsIgnoreCase("date")) {
						if(filter.getDirection().equalsIgnoreCase("from")) {
							try {
								// The value must match the pattern exactly, with minutes but no
								// seconds. It is read in the server's default time zone and
								// compared as epoch seconds against the column.
								LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue(), DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm"));
								ZoneId zoneId = ZoneId.systemDefault();
								long timestampInSeconds = localDateTime.atZone(zoneId).toEpochSecond();
								addFromFilterLong(root, criteriaBuilder, filter.getFieldName(), timestampInSeconds);
							}catch (DateTimeParseException e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}
						if(filter.getDirection().equalsIgnoreCase("to")) {
							try {
								// For a "to" value ending at 10:30, the bound becomes 10:31:00 in
								// epoch seconds. Every second within 10:30 therefore passes, as
								// does 10:31:00 exactly.
								LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue(), DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm"));
								// extend the upper bound by one minute
								localDateTime = localDateTime.plusMinutes(1);
								ZoneId zoneId = ZoneId.systemDefault();
								long timestampInSeconds = localDateTime.atZone(zoneId).toEpochSecond();
								addToFilterLong(root, criteriaBuilder, filter.getFieldName(), timestampInSeconds);
							}catch (DateTimeParseException e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}
					}
				}
				// All collected predicates are joined with AND. With none collected, the empty
				// conjunction places no restriction and every row matches.
				return  criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}
		};
		return  returnValue;
	}
}
