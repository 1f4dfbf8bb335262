/*
 * Turns a SearchResultModel into a JPA Specification for CustomerCDR queries. Each filter is
 * dispatched first on its operator and then on its data type, and yields at most one predicate.
 * Date inputs take the pattern year-month-dayThour:minute and are converted to epoch seconds in
 * the JVM's default zone before comparison. The request's sorts become the query's ordering, and
 * all predicates are joined with AND, so a request with no usable filters matches every row.
 */
package com.welrozo.db.telemetry.main.specification;

import com.welrozo.db.telemetry.main.entity.CustomerCDR;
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

public class CustomerCDRSpecificationNew {

	private static final Logger logger = LogManager.getLogger(CustomerCDRSpecificationNew.class);

	private CustomerCDRSpecificationNew() {
	}

	/**
	 * The lambda captures request and reads its filters and sorts each time the specification is
	 * turned into a predicate, not when it is built.
	 */
	public static Specification<CustomerCDR> buildSpecification(SearchResultModel request) {
		// The intersection cast makes the lambda a serializable Specification.
		return (Specification<CustomerCDR> & Serializable) (root, query, criteriaBuilder) -> {
			List<Predicate> predicates = new ArrayList<>();

			List<Filter> filters = request.getFilters();
			for (Filter filter : filters) {
				String datatype = filter.getDataType();
				String field = filter.getField();
				String operator = filter.getOperator();
				String value1 = filter.getValue1();
				String value2 = filter.getValue2();
				List<String> value3 = filter.getValue3();

				// Operators match case-insensitively, so greaterThan and GREATERTHAN reach the
				// same case. An operator not listed here, or a data type a case does not handle,
				// adds no predicate.
				switch (operator.toLowerCase()) {
				case "between":
					if ("date".equalsIgnoreCase(datatype)) {
						DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm");
						LocalDateTime fromDateTime = LocalDateTime.parse(value1, formatter);
						LocalDateTime toDateTime = LocalDateTime.parse(value2, formatter);

						// Both bounds become epoch seconds in the server's default zone, so the
						// same input can select different rows on servers set to different zones.
						// BETWEEN includes both ends.
						long fromEpochSecond = fromDateTime.atZone(ZoneId.systemDefault()).toEpochSecond();
						long toEpochSecond = toDateTime.atZone(ZoneId.systemDefault()).toEpochSecond();
						predicates.add(criteriaBuilder.between(root.get(field), fromEpochSecond, toEpochSecond));
					}
					if ("integer".equalsIgnoreCase(datatype)) {
						// Integer.parseInt throws NumberFormatException on non-numeric text, and
						// the exception propagates out of the lambda. For "10" and "20" the filter
						// keeps 10 <= field <= 20.
						Integer from = Integer.parseInt(value1);
						Integer to = Integer.parseInt(value2);
						predicates.add(criteriaBuilder.between(root.get(field), from, to));
					}
					if ("string".equalsIgnoreCase(datatype)) {
						// String bounds use the database's own ordering and keep their case,
						// unlike the "is" string branch below.
						predicates.add(criteriaBuilder.between(root.get(field), value1, value2));
					}
					break;

				case "is":
					// "is" on a date keeps only the day: the time part of value1 is dropped, and
					// the predicate spans that whole calendar day.
					if ("date".equalsIgnoreCase(datatype) && value1 != null && !value1.isEmpty()) {

						DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm");
						LocalDateTime dateTime = LocalDateTime.parse(value1, formatter);

						LocalDate date = dateTime.toLocalDate();

						long startEpoch = date.atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
						// LocalTime.MAX is 23:59:59.999999999, and toEpochSecond drops the
						// fraction. The range therefore ends at the day's last whole second,
						// inclusive.
						long endEpoch = date.atTime(LocalTime.MAX).atZone(ZoneId.systemDefault()).toEpochSecond();

						predicates.add(criteriaBuilder.between(root.get(field), startEpoch, endEpoch));
					}
					if ("integer".equalsIgnoreCase(datatype) && value3 != null && !value3.isEmpty()) {
						// Each listed value must parse as an int, and the field must equal one of
						// them.
						List<Integer> intValues = value3.stream().map(Integer::parseInt).collect(Collectors.toList());
						predicates.add(root.get(field).in(intValues));
					}
					if ("string".equalsIgnoreCase(datatype) && value3 != null && !value3.isEmpty()) {
						// Both the listed values and the column are lowercased, so the membership
						// test ignores case: "Active" matches a stored "ACTIVE".
						List<String> lowerValues = value3.stream().map(String::toLowerCase).collect(Collectors.toList());
						Expression<String> fieldExpr = criteriaBuilder.lower(root.get(field));
						predicates.add(fieldExpr.in(lowerValues));
					}

					break;

				case "greaterthan":
					if ("date".equalsIgnoreCase(datatype)) {
						DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm");
						LocalDateTime dateTime = LocalDateTime.parse(value1, formatter);

						long epoch = dateTime.atZone(ZoneId.systemDefault()).toEpochSecond();
						// gt is strict, so a row stamped exactly at the given minute is excluded.
						predicates.add(criteriaBuilder.gt(root.get(field), epoch));
					}
					if ("integer".equalsIgnoreCase(datatype)) {
						Integer intValue = Integer.parseInt(value1);
						predicates.add(criteriaBuilder.gt(root.get(field), intValue));
					}
					break;

				case "lessthan":
					if ("date".equalsIgnoreCase(datatype)) {
						DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm");
						LocalDateTime dateTime = LocalDateTime.parse(value1, formatter);

						long epoch = dateTime.atZone(ZoneId.systemDefault()).toEpochSecond();

						// lt is strict in the same way; the given minute itself is not kept.
						predicates.add(criteriaBuilder.lt(root.get(field), epoch));
					}
					if ("integer".equalsIgnoreCase(datatype)) {
						Integer intValue = Integer.parseInt(value1);
						predicates.add(criteriaBuilder.lt(root.get(field), intValue));
					}
					break;
				}
			}
			// Sorts apply in list order. Only a direction equal to "descending", in any case,
			// sorts descending; any other text sorts ascending.
			if (!request.getSorts().isEmpty()) {
				List<Order> orders = request.getSorts().stream().map(sort -> {
					String column = sort.getColumn();
					Path<Object> path = root.get(column);
					return "descending".equalsIgnoreCase(sort.getDirection()) ? criteriaBuilder.desc(path)
							: criteriaBuilder.asc(path);
				}).collect(Collectors.toList());

				query.orderBy(orders);
			}
			// With no predicates, and() returns a conjunction that is true, so every row matches.
			return criteriaBuilder.and(predicates.toArray(new Predicate[0]));
		};
	}

}
