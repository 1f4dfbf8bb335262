/*
 * Builds a JPA Criteria filter over CustomerCDR rows from a SearchResultModel. It keeps only rows
 * with status "answered" and adds one test per filter based on the filter's operator and data
 * type. The predicate list is local to each lambda call, so nothing carries over between queries.
 * The same lambda also sets the query's ORDER BY from the request's sorts. Date values are read as
 * yyyy-MM-dd'T'HH:mm in the JVM's default zone and compared as epoch seconds.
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

public class AnsweredSpecificationNew {
	private static final Logger logger = LogManager.getLogger(AnsweredSpecificationNew.class);

	private AnsweredSpecificationNew() {

	}

	public static Specification<CustomerCDR> buildSpecification(SearchResultModel request) {
		// The intersection cast makes the lambda Serializable as well as a Specification.
		return (Specification<CustomerCDR> & Serializable) (root, query, criteriaBuilder) -> {
			List<Predicate> predicates = new ArrayList<>();
			Predicate statusPredicate = criteriaBuilder.equal(root.get("status"), "answered");
			predicates.add(statusPredicate);

			// Nothing in this loop catches parse errors, so a malformed number or date throws out
			// of toPredicate.
			for (Filter filter : request.getFilters()) {
				String datatype = filter.getDataType();
				String field = filter.getField();
				String operator = filter.getOperator();
				String value1 = filter.getValue1();
				String value2 = filter.getValue2();
				List<String> value3 = filter.getValue3();

				// Operators are matched case-insensitively; an unrecognised one falls to default
				// and adds nothing.
				switch (operator.toLowerCase()) {
					// Both ends are inclusive and the to end is not widened: from T10:00 to T11:00
					// keeps 11:00:00 but not 11:00:30.
					case "between":
						if ("date".equalsIgnoreCase(datatype)) {
							DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm");

							// Parse the input date strings
							LocalDateTime fromDateTime = LocalDateTime.parse(value1, formatter);
							LocalDateTime toDateTime = LocalDateTime.parse(value2, formatter);

							// Convert to epoch seconds (timestamps in seconds since epoch)
							long fromEpochSecond = fromDateTime.atZone(ZoneId.systemDefault()).toEpochSecond();
							long toEpochSecond = toDateTime.atZone(ZoneId.systemDefault()).toEpochSecond();

							predicates.add(criteriaBuilder.between(root.get(field), fromEpochSecond, toEpochSecond));
						}
						if ("integer".equalsIgnoreCase(datatype)) {
							Integer from = Integer.parseInt(value1);
							Integer to = Integer.parseInt(value2);
							predicates.add(criteriaBuilder.between(root.get(field), from, to));
						}
						if ("string".equalsIgnoreCase(datatype)) {
							// No lowercasing is applied here, unlike "is", so this range is
							// case-sensitive.
							predicates.add(criteriaBuilder.between(root.get(field), value1, value2)); // String comparison
						}
						break;

					// For dates, "is" means the whole local day of value1; the time part of value1
					// is ignored.
					case "is":
						if ("date".equalsIgnoreCase(datatype) && value1 != null && !value1.isEmpty()) {
							DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm");
							LocalDateTime dateTime = LocalDateTime.parse(value1, formatter);


							LocalDate date = dateTime.toLocalDate();

							long startEpoch = date.atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
							// LocalTime.MAX is 23:59:59.999999999 and toEpochSecond drops the
							// fraction, so the day runs from 00:00:00 to 23:59:59 inclusive.
							long endEpoch = date.atTime(LocalTime.MAX).atZone(ZoneId.systemDefault()).toEpochSecond();
							predicates.add(criteriaBuilder.between(root.get(field), startEpoch, endEpoch));

						}
						// Integer "is" reads the value3 list rather than value1 and becomes a
						// membership test. A null or empty list adds nothing.
						if ("integer".equalsIgnoreCase(datatype) && value3 != null && !value3.isEmpty()) {
							List<Integer> intValues = value3.stream()
									.map(Integer::parseInt)
									.collect(Collectors.toList());
							predicates.add(root.get(field).in(intValues));
						}
						// Both the list and the column are lowercased, so ["Alice"] matches
						// "ALICE".
						if ("string".equalsIgnoreCase(datatype) && value3 != null && !value3.isEmpty()) {
							List<String> lowerValues = value3.stream()
									.map(String::toLowerCase)
									.collect(Collectors.toList());

							Expression<String> fieldExpr = criteriaBuilder.lower(root.get(field));

							predicates.add(fieldExpr.in(lowerValues));
						}
						break;

					// Strict comparison, so a row equal to the bound is excluded; a string data
					// type adds nothing here.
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

					// Strict upper bound with the same date and integer handling as greaterthan.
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
			// Sorts are applied in list order. "descending" in any case gives DESC, and any other
			// direction gives ASC. orderBy replaces ordering already set on the query, and an
			// empty sort list leaves that ordering alone.
			if (!request.getSorts().isEmpty()) {
				List<Order> orders = request.getSorts().stream()
						.map(sort -> {
							String column = sort.getColumn();
							Path<Object> path = root.get(column);
							return "descending".equalsIgnoreCase(sort.getDirection()) ?
									criteriaBuilder.desc(path) :
									criteriaBuilder.asc(path);
						})
						.collect(Collectors.toList());

				query.orderBy(orders);
			}
			return criteriaBuilder.and(predicates.toArray(new Predicate[0]));
		};
	}
}
