/*
 * Builds a JPA Criteria filter for DynamicPopUpData rows from a search request and an optional
 * queue id. generateFilters returns an anonymous Specification. Its toPredicate empties a shared
 * predicate list, then adds an equality on queue and one condition from the free-text search keyed
 * by sortBy and sortDataType. It then adds a range bound for each advanced filter. The add*
 * helpers each append at most one predicate, skipping empty field names or missing values. Values
 * that fail to parse are logged and skipped, and the collected conditions are ANDed into the
 * single predicate returned.
 */
package com.welrozo.db.coralapps.callcenter.specification;

import com.welrozo.db.coralapps.callcenter.entity.DynamicPopUpData;
import com.welrozo.model.AdvanceFilter;
import com.welrozo.model.SearchRequest;

import java.time.LocalDate;
import java.time.LocalDateTime;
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
import org.springframework.data.jpa.domain.Specification;

public class DynamicPopUpDataReportSpecification {
	private static final Logger logger =LogManager.getLogger(DynamicPopUpDataReportSpecification.class);
	/**
	 * Private so the class is only used through its static factory.
	 */
	private DynamicPopUpDataReportSpecification() {
	}
	
	/**
	 * The request and queue are captured, not copied, and read each time toPredicate runs, so
	 * later changes to the request object show up in later queries.
	 */
	public static Specification<DynamicPopUpData> generateFilters(SearchRequest searchRequestData, Long queue) {
		Specification<DynamicPopUpData> returnValue = new Specification<DynamicPopUpData>() {
			// Predicates build up in this list, which belongs to the Specification instance and
			// is cleared at the start of every toPredicate call.
			final List<Predicate> predicates = new ArrayList<>();

			private void addFilter(Root<DynamicPopUpData> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				// A null or empty value, or an empty field name, adds nothing, while a null
				// fieldName would throw. The match is a case-insensitive substring: a search of
				// "Ab" becomes the pattern %ab% against the lower-cased column.
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)),
							"%" + value.toLowerCase() + "%"));
				}
			}

			private void addFilter(Root<DynamicPopUpData> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {
				if (!fieldName.isEmpty() && value != null) {
					// The column is cast to text and matched as a substring, so 42 becomes %42%
					// and matches 42, 142 or 420, not only an exact value.
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
				}
			}

			private void addFromFilterString(Root<DynamicPopUpData> root, CriteriaBuilder criteriaBuilder,
					String fieldName, String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					// Both the column and the bound are lower-cased, so the range ignores case.
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
				}
			}

			private void addToFilterString(Root<DynamicPopUpData> root, CriteriaBuilder criteriaBuilder,
					String fieldName, String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
				}
			}

			private void addFromFilterLong(Root<DynamicPopUpData> root, CriteriaBuilder criteriaBuilder,
					String fieldName, Long value) {
				if (!fieldName.isEmpty() && value != null) {
					// Lower bound, inclusive; paired with addToFilterLong it forms a closed range
					// on the same field.
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Long.class), value));
				}
			}

			private void addToFilterLong(Root<DynamicPopUpData> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Long value) {
				if (!fieldName.isEmpty() && value != null) {
					// Upper bound, inclusive, compared on the column's own type.
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
				}
			}
			
			private void addFromFilterInteger(Root<DynamicPopUpData> root, CriteriaBuilder criteriaBuilder,
					String fieldName, Integer value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
				}
			}

			private void addToFilterInteger(Root<DynamicPopUpData> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
				}
			}
			
			private void addFromFilterDouble(Root<DynamicPopUpData> root, CriteriaBuilder criteriaBuilder,
					String fieldName, Double value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Double.class), value));
				}
			}

			private void addToFilterDouble(Root<DynamicPopUpData> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Double value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
				}
			}

			private void addFromFilterDate(Root<DynamicPopUpData> root, CriteriaBuilder criteriaBuilder,
					String fieldName, LocalDateTime value) {
				if (!fieldName.isEmpty() && value != null) {
					// Inclusive lower bound on a date-time column; the "date" filter type below
					// feeds this overload.
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName), value));
				}
			}

			private void addToFilterDate(Root<DynamicPopUpData> root, CriteriaBuilder criteriaBuilder, String fieldName,
					LocalDateTime value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
				}
			}

			private void addFromFilterDate(Root<DynamicPopUpData> root, CriteriaBuilder criteriaBuilder,
					String fieldName, LocalDate value) {
				if (!fieldName.isEmpty() && value != null) {
					// Inclusive lower bound on a date column; the "dateTime" filter type below
					// feeds this overload.
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName), value));
				}
			}

			private void addToFilterDate(Root<DynamicPopUpData> root, CriteriaBuilder criteriaBuilder, String fieldName,
					LocalDate value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
				}
			}
			

			@Override
			public Predicate toPredicate(Root<DynamicPopUpData> root, CriteriaQuery<?> query,
					CriteriaBuilder criteriaBuilder) {
				// toPredicate can run more than once on the same instance, for example for a page
				// and its count. Without this, conditions built against an earlier root would pile
				// up.
				predicates.clear();
				if(queue != null) {
					// A null queue adds no queue restriction, so rows from every queue can match.
					predicates.add(criteriaBuilder.equal(root.get("queue"),queue));
				}
				// sortDataType is only read when the search text is non-blank, and then it must
				// not be null. Types other than string, integer and datetime add no search
				// condition.
				if (searchRequestData.search != null && !searchRequestData.search.isEmpty()) {
					if(searchRequestData.sortDataType.equalsIgnoreCase("string")) {
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					}
					
					else if(searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
						try {
							// Text such as "12a" throws here and is logged. The search then adds
							// no condition, but the advanced filters still apply.
							Integer value =Integer.parseInt(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						}catch(Exception E) {
							logger.error("Error while parsing integer",E);
						}
						
					}
					
	
					else if(searchRequestData.sortDataType.equalsIgnoreCase("datetime")) {
						// A datetime search uses the same lower-cased substring match as a string
						// search, so "10:3" can match any stamp whose text contains it.
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					}
				}

				// advancedFilters must not be null. Type and direction are compared ignoring case,
				// and a direction other than from or to adds nothing. Two filters on one field
				// combine, so integer from 10 and to 20 keep values 10 through 20 inclusive.
				for (AdvanceFilter filter : searchRequestData.advancedFilters) {
					if(filter.getDataType().equalsIgnoreCase("string")) {
						if (filter.getDirection().equalsIgnoreCase("from")) {
							addFromFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
						}
						if (filter.getDirection().equalsIgnoreCase("to")) {
							addToFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
						}
					}
					
					if(filter.getDataType().equalsIgnoreCase("integer")) {
						// A non-numeric value is logged and adds no condition.
						Integer value = null;
						try {
							value =Integer.parseInt(filter.getValue());
						}catch(NumberFormatException e) {
							logger.error("Error while parsing data {}", filter.getValue(), e);
						}
					
						// After a parse failure value is null and the helper skips it. The catch
						// here covers failures while building the predicate, such as a field name
						// the entity lacks.
						if(filter.getDirection().equalsIgnoreCase("from")) {
							try {
								addFromFilterInteger(root, criteriaBuilder, filter.getFieldName(), value);
							}catch(Exception e) {
								logger.error("Error while parsing data {}", filter.getValue(), e);
							}
						}
						if(filter.getDirection().equalsIgnoreCase("to")) {
							try {
								addToFilterInteger(root, criteriaBuilder, filter.getFieldName(), value);
							}catch(Exception e) {
								logger.error("Error while parsing data {}", filter.getValue(), e);
							}
						}
					}
					if(filter.getDataType().equalsIgnoreCase("long")) {
						Long value = null;
						try {
							value =Long.parseLong(filter.getValue());
						}catch(NumberFormatException e) {
							logger.error("Error while parsing data {}", filter.getValue(), e);
						}
						if(filter.getDirection().equalsIgnoreCase("from")) {
							try {
								addFromFilterLong(root, criteriaBuilder, filter.getFieldName(), value);
							}catch(Exception e) {
								logger.error("Error while parsing data {}", filter.getValue(), e);
							}
						}
						if(filter.getDirection().equalsIgnoreCase("to")) {
							try {
								addToFilterLong(root, criteriaBuilder, filter.getFieldName(), value);
							}catch(Exception e) {
								logger.error("Error while parsing data {}", filter.getValue(), e);
							}
						}
					}
					
					if (filter.getDataType().equalsIgnoreCase("double")) {
						Double value = null;
						try {
							// parseDouble also accepts forms such as "1e3" or "-0.5". Anything
							// else leaves value null.
							value = Double.parseDouble(filter.getValue());
						} catch (NumberFormatException e) {
							logger.error("Error while parsing data {}", filter.getValue(), e);
						}
						if (filter.getDirection().equalsIgnoreCase("from")) {
							try {
								addFromFilterDouble(root, criteriaBuilder, filter.getFieldName(), value);
							} catch (Exception e) {
								logger.error("Error while parsing data {}", filter.getValue(), e);
							}
						}
						if (filter.getDirection().equalsIgnoreCase("to")) {
							try {
								addToFilterDouble(root, criteriaBuilder, filter.getFieldName(), value);
							} catch (Exception e) {
								logger.error("Error while parsing data {}", filter.getValue(), e);
							}
						}
					}
					// The "dateTime" type is parsed as a plain ISO date like yyyy-MM-dd, and a
					// value with a time part fails and is logged.
					if(filter.getDataType().equalsIgnoreCase("dateTime")) {
						
						if(filter.getDirection().equalsIgnoreCase("from")) {
							try {
								LocalDate localDate = LocalDate.parse(filter.getValue());
								addFromFilterDate(root, criteriaBuilder, filter.getFieldName(), localDate);
							}catch(DateTimeParseException e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}
						if(filter.getDirection().equalsIgnoreCase("to")) {
							try {
							
								LocalDate localDate =LocalDate.parse(filter.getValue());
								addToFilterDate(root, criteriaBuilder, filter.getFieldName(), localDate);
							}catch(DateTimeParseException e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}
					}
					
					if(filter.getDataType().equalsIgnoreCase("date")) {
						// The pattern needs hours and minutes with no seconds. A value such as
						// ...T10:30:15 fails to parse and is only logged.
						DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm");
						if(filter.getDirection().equalsIgnoreCase("from")) {
							try {
								LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue(),formatter);
								addFromFilterDate(root, criteriaBuilder, filter.getFieldName(), localDateTime);
							}catch(DateTimeParseException e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}
						if(filter.getDirection().equalsIgnoreCase("to")) {
							try {
								// the end bound is given to the minute, so extend it by one minute
								LocalDateTime localDateTime =LocalDateTime.parse(filter.getValue(),formatter).plusMinutes(1);
								// With the inclusive comparison, a bound of ...T10:30 becomes
								// 10:31, so rows stamped 10:30:45 and exactly 10:31:00 both pass.
								addToFilterDate(root, criteriaBuilder, filter.getFieldName(), localDateTime);
							}catch(DateTimeParseException e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}
					}
					
				}

				// ANDing an empty array yields an always-true conjunction, so a request with no
				// usable filters matches every row.
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}

		};

		return returnValue;
	}


}
