/*
 * Builds a JPA Specification over QueuePerformance from a SearchResultModel, ANDing one predicate
 * per recognised filter and, when sorts are present, setting the query's order. Each filter is
 * dispatched first on its operator and then on its data type. Dates are parsed in the system
 * default zone and compared as epoch seconds, integers are parsed from text, and strings are
 * compared raw or lower-cased. The predicate list is local to each run of the lambda, so one
 * Specification can be evaluated repeatedly. Unparsable dates or integers are not caught and
 * escape from the predicate build as exceptions.
 */
package com.welrozo.db.telemetry.main.specification;

import com.welrozo.db.telemetry.main.entity.QueuePerformance;
import com.welrozo.model.Filter;
import com.welrozo.model.SearchResultModel;

import java.io.Serializable;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.persistence.criteria.Expression;
import javax.persistence.criteria.Order;
import javax.persistence.criteria.Path;
import javax.persistence.criteria.Predicate;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.data.jpa.domain.Specification;

public class QueuePerformanceSpecificationNew {

	/**
	 * Logger is based on Apache Log4j 2
	 */
	private static final Logger logger = LogManager.getLogger(QueuePerformanceSpecificationNew.class);

	/**
	 * Static-only holder; the private constructor stops instantiation.
	 */
	private QueuePerformanceSpecificationNew() {
	}

	/**
	 * The intersection cast makes the lambda Serializable as well as a Specification. Filters and
	 * sorts are read from the request each time the Specification is evaluated, not when it is
	 * built.
	 */
	public static Specification<QueuePerformance> buildSpecification(SearchResultModel request) {
		return (Specification<QueuePerformance> & Serializable) (root, query, criteriaBuilder) -> {

			List<Predicate> predicates = new ArrayList<>();

			for (Filter filter : request.getFilters()) {

				String datatype = filter.getDataType();
				String field = filter.getField();
				String operator = filter.getOperator();
				String value1 = filter.getValue1();
				String value2 = filter.getValue2();
				List<String> value3 = filter.getValue3();

				// An operator other than the four handled here (matched case-insensitively) falls
				// to default and adds no predicate. So does any data type that a case does not
				// test for.
				switch (operator.toLowerCase()) {
				case "between":
					if ("date".equalsIgnoreCase(datatype)) {
						DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm");
						// Both ends need minute-precision text. The between is inclusive, so with
						// bounds 100 and 160 a stored 160 still matches.
						LocalDateTime fromDateTime = LocalDateTime.parse(value1, formatter);
						LocalDateTime toDateTime = LocalDateTime.parse(value2, formatter);
						long fromEpochSecond = fromDateTime.atZone(ZoneId.systemDefault()).toEpochSecond();
						long toEpochSecond = toDateTime.atZone(ZoneId.systemDefault()).toEpochSecond();
						predicates.add(
								criteriaBuilder.between(root.get(field),fromEpochSecond, toEpochSecond ));
					}
					if ("integer".equalsIgnoreCase(datatype)) {
						Integer from = Integer.parseInt(value1); // Parse 'from' value to Integer
						Integer to = Integer.parseInt(value2); // Parse 'to' value to Integer
						predicates.add(criteriaBuilder.between(root.get(field), from, to));
					}
					// Strings are compared with the database's ordering on the raw values, with no
					// lower-casing.
					if ("string".equalsIgnoreCase(datatype)) {
						predicates.add(criteriaBuilder.between(root.get(field), value1, value2));
					}
					break;
				case "is":
					// A day is matched from its first second to its last. LocalTime.MAX loses its
					// nanoseconds in toEpochSecond, so on a 24-hour day the end is start + 86399.
					if ("date".equalsIgnoreCase(datatype) && value1 != null && !value1.isEmpty()) {
						DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd");
						LocalDate date = LocalDate.parse(value1, formatter);

						long startEpoch = date.atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
						long endEpoch = date.atTime(LocalTime.MAX).atZone(ZoneId.systemDefault()).toEpochSecond();

						predicates.add(criteriaBuilder.between(root.get(field), startEpoch, endEpoch));
					}
					// Integer and string "is" read the list value3, not value1, and act as an IN.
					// A null or empty list adds nothing.
					if ("integer".equalsIgnoreCase(datatype) && value3 != null && !value3.isEmpty()) {
						List<Integer> intValues = value3.stream().map(Integer::parseInt).collect(Collectors.toList());
						predicates.add(root.get(field).in(intValues));

					}
					// Handle the "in" condition for String values (case-insensitively)
					if ("string".equalsIgnoreCase(datatype) && value3 != null && !value3.isEmpty()) {
						// Both sides are lower-cased, so values Sales and HR match stored SALES or
						// hr.
						List<String> lowerValues = value3.stream().map(String::toLowerCase)
								.collect(Collectors.toList());
						Expression<String> fieldExpr = criteriaBuilder.lower(root.get(field));
						predicates.add(fieldExpr.in(lowerValues));
					}
					break;
				// These comparisons are strict: a row at exactly the given minute or integer is
				// excluded. A string data type adds nothing here.
				case "greaterthan":
					if ("date".equalsIgnoreCase(datatype)) {
						DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm");
						LocalDateTime dateTime = LocalDateTime.parse(value1, formatter);
						long epoch = dateTime.atZone(ZoneId.systemDefault()).toEpochSecond();
						predicates.add(criteriaBuilder.gt(root.get(field), epoch));
					} else if ("integer".equalsIgnoreCase(datatype)) {
						Integer intValue = Integer.parseInt(value1);
						predicates.add(criteriaBuilder.gt(root.get(field), intValue));
					}
					break;
				case "lessthan":
					if ("date".equalsIgnoreCase(datatype)) {
						DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm");
						LocalDateTime dateTime = LocalDateTime.parse(value1, formatter);
						long epoch = dateTime.atZone(ZoneId.systemDefault()).toEpochSecond();
						predicates.add(criteriaBuilder.lt(root.get(field), epoch));
					} else if ("integer".equalsIgnoreCase(datatype)) {
						Integer intValue = Integer.parseInt(value1);
						predicates.add(criteriaBuilder.lt(root.get(field), intValue));
					}
					break;
				default:
					break;
				}
			}

			// Apply sorting
			if (!request.getSorts().isEmpty()) {
				// Any direction other than "descending" in any case, null included, sorts
				// ascending. The list order sets sort precedence.
				List<Order> orders = request.getSorts().stream().map(sort -> {
					String column = sort.getColumn();
					Path<Object> path = root.get(column);
					return "descending".equalsIgnoreCase(sort.getDirection()) ? criteriaBuilder.desc(path)
							: criteriaBuilder.asc(path);
				}).collect(Collectors.toList());

				// orderBy replaces any ordering already set on the query.
				query.orderBy(orders);
			}

			// Combine all predicates with an AND operation
			return criteriaBuilder.and(predicates.toArray(new Predicate[0]));
		};
	}
}
