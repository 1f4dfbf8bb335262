/*
 * Builds a serializable AgentCDR specification from a SearchResultModel, where each Filter
 * supplies a field, an operator and values, and the request's sort list sets the query ordering.
 * The operator ("between", "is", "greaterthan", "lessthan") and the data type ("date", "integer",
 * "string") decide the predicate, and all predicates are joined with AND. Date values in
 * yyyy-MM-dd'T'HH:mm are converted to epoch seconds in the system default time zone. Parse errors
 * are not caught here, so a malformed value makes toPredicate throw.
 */
package com.welrozo.db.telemetry.main.specification;

import com.welrozo.db.telemetry.main.entity.AgentCDR;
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

public class AgentCdrSpecificationNew {

	private static final Logger logger = LogManager.getLogger(AgentCdrSpecificationNew.class);

	private AgentCdrSpecificationNew() {
	}

	/**
	 * The intersection cast makes the returned lambda implement Serializable as well as
	 * Specification. The request is read only when the query is built.
	 */
	public static Specification<AgentCDR> buildSpecification(SearchResultModel request) {
		return (Specification<AgentCDR> & Serializable) (root, query, criteriaBuilder) -> {
			List<Predicate> predicates = new ArrayList<>();

			for (Filter filter : request.getFilters()) {
				String datatype = filter.getDataType();
				String field = filter.getField();
				String operator = filter.getOperator();
				String value1 = filter.getValue1();
				String value2 = filter.getValue2();
				List<String> value3 = filter.getValue3();

				// The operator is lowered, so "Between" and "BETWEEN" both match. Unknown
				// operators fall to the default case and add nothing.
				switch (operator.toLowerCase()) {
				// The between operator is inclusive at both ends. For dates, both ends are
				// converted to epoch seconds, and for integers both values are parsed with
				// Integer.parseInt.
				case "between":
					if ("date".equalsIgnoreCase(datatype)) {
						DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm");
						LocalDateTime fromDateTime = LocalDateTime.parse(value1, formatter);
						LocalDateTime toDateTime = LocalDateTime.parse(value2, formatter);

						long fromEpochSecond = fromDateTime.atZone(ZoneId.systemDefault()).toEpochSecond();
						long toEpochSecond = toDateTime.atZone(ZoneId.systemDefault()).toEpochSecond();

						predicates.add(
								criteriaBuilder.between(root.get(field), fromEpochSecond, toEpochSecond));
					}
					if ("integer".equalsIgnoreCase(datatype)) {
						Integer from = Integer.parseInt(value1);
						Integer to = Integer.parseInt(value2);
						predicates.add(criteriaBuilder.between(root.get(field), from, to));
					}

					if ("string".equalsIgnoreCase(datatype)) {
						// String between uses the database's string order and is case-sensitive,
						// unlike the "is" string match below.
						predicates.add(criteriaBuilder.between(root.get(field), value1, value2));
					}
					break;

				case "is":
					// A date "is" filter matches the whole calendar day of value1, and the time
					// part is ignored. The range runs from the start of the day to 23:59:59,
					// because toEpochSecond drops the fraction of LocalTime.MAX.
					if ("date".equalsIgnoreCase(datatype) && value1 != null && !value1.isEmpty()) {
						DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm");
						LocalDateTime dateTime = LocalDateTime.parse(value1, formatter);
						LocalDate date = dateTime.toLocalDate();
						long startEpoch = date.atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
						long endEpoch = date.atTime(LocalTime.MAX).atZone(ZoneId.systemDefault()).toEpochSecond();
						predicates.add(criteriaBuilder.between(root.get(field), startEpoch, endEpoch));
					}
					// Integer and string "is" filters read the value3 list and produce an IN test,
					// so a null or empty list adds nothing.
					if ("integer".equalsIgnoreCase(datatype) && value3 != null && !value3.isEmpty()) {
						List<Integer> intValues = value3.stream().map(Integer::parseInt).collect(Collectors.toList());
						predicates.add(root.get(field).in(intValues));
					}
					// Both the column and the values are lowered, so "ANN" in the list matches
					// "ann" in the column.
					if ("string".equalsIgnoreCase(datatype) && value3 != null && !value3.isEmpty()) {
						List<String> lowerValues = value3.stream().map(String::toLowerCase)
								.collect(Collectors.toList());
						Expression<String> fieldExpr = criteriaBuilder.lower(root.get(field));
						predicates.add(fieldExpr.in(lowerValues));
					}
					break;

				// Strict comparison, so a row equal to the value is excluded. A string data type
				// adds nothing for this operator or for lessthan.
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
			// Sorting logic
			if (!request.getSorts().isEmpty()) {
				// Orders are applied in list order, so the first entry is the primary sort. Any
				// direction other than "descending" sorts ascending.
				List<Order> orders = request.getSorts().stream().map(sort -> {
					String column = sort.getColumn();
					Path<Object> path = root.get(column);
					return "descending".equalsIgnoreCase(sort.getDirection()) ? criteriaBuilder.desc(path)
							: criteriaBuilder.asc(path);
				}).collect(Collectors.toList());

				query.orderBy(orders);
			}

			// With no predicates, the AND of an empty array is always true, and only the ordering
			// takes effect.
			return criteriaBuilder.and(predicates.toArray(new Predicate[0]));
		};
	}

}
