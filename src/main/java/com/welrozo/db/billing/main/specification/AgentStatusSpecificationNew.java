/*
 * Turns a SearchResultModel's filter and sort lists into one JPA Specification over UserStatusView
 * rows. For each Filter, the operator and datatype pick a comparison and add a predicate. A
 * non-empty agent list then limits rows to those usernames. The sort list is applied to the query
 * as a side effect. The predicate list is created inside the lambda on each call, so separate
 * queries never share predicates, and all predicates are joined with AND.
 */
package com.welrozo.db.billing.main.specification;

import com.welrozo.db.billing.main.entity.view.UserStatusView;
import com.welrozo.model.Filter;
import com.welrozo.model.SearchResultModel;

import java.io.Serializable;
import java.time.LocalDate;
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

public class AgentStatusSpecificationNew {

	private static final Logger logger = LogManager.getLogger(AgentStatusSpecificationNew.class);

	private AgentStatusSpecificationNew() {
	}

	public static Specification<UserStatusView> buildSpecification(SearchResultModel request, List<String> agentList) {
		// The intersection cast makes the lambda Serializable as well as a Specification.
		return (Specification<UserStatusView> & Serializable) (root, query, criteriaBuilder) -> {

			List<Predicate> predicates = new ArrayList<>();

			// Apply filters
			for (Filter filter : request.getFilters()) {

				String datatype = filter.getDataType();
				String field = filter.getField();
				String operator = filter.getOperator();

				String value1 = filter.getValue1();
				String value2 = filter.getValue2();
				List<String> value3 = filter.getValue3();
				// Matching is case-insensitive on the operator; an operator outside these four
				// cases adds no predicate for that filter.
				switch (operator.toLowerCase()) {
				// SQL BETWEEN includes both ends, so integer "10" and "20" keep rows whose value
				// is 10 through 20.
				case "between":
					if ("datetime".equalsIgnoreCase(datatype)) {
						// The "datetime" type is parsed as a plain LocalDate in yyyy-MM-dd form;
						// text in any other form throws DateTimeParseException out of toPredicate.
						DateTimeFormatter dateFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd");
						LocalDate fromDate = LocalDate.parse(value1, dateFormatter);
						LocalDate toDate = LocalDate.parse(value2, dateFormatter);
						predicates.add(criteriaBuilder.between(root.get(field), fromDate, toDate));
					}
					// The "time" type is compared as raw text with no parsing, so ordering follows
					// the column's comparison on those strings.
					if ("time".equalsIgnoreCase(datatype)) {
						predicates.add(criteriaBuilder.between(root.get(field), value1, value2));
					}
					if ("integer".equalsIgnoreCase(datatype)) {
						// A non-numeric bound throws NumberFormatException here; nothing in this
						// method catches it.
						Integer from = Integer.parseInt(value1);
						Integer to = Integer.parseInt(value2);
						predicates.add(criteriaBuilder.between(root.get(field), from, to));
					}
					if ("string".equalsIgnoreCase(datatype)) {
						predicates.add(criteriaBuilder.between(root.<String>get(field), value1, value2));
					}
					break;
				case "is":
					if ("datetime".equalsIgnoreCase(datatype)) {
						DateTimeFormatter dateFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd");
						LocalDate targetDate = LocalDate.parse(value1, dateFormatter);
						predicates.add(criteriaBuilder.equal(root.get(field), targetDate));
					}
					if ("time".equalsIgnoreCase(datatype)) {
						predicates.add(criteriaBuilder.equal(root.get(field), value1));
					}
					// The "is" case reads its integer and string candidates from value3, not
					// value1, and becomes an IN list; a null or empty list adds nothing.
					if ("integer".equalsIgnoreCase(datatype) && value3 != null && !value3.isEmpty()) {
						List<Integer> intValues = value3.stream().map(Integer::parseInt).collect(Collectors.toList());
						predicates.add(root.get(field).in(intValues));
					}
					if ("string".equalsIgnoreCase(datatype) && value3 != null && !value3.isEmpty()) {
						
						// Both the candidates and the column are lowercased, so "Ready" matches a
						// stored "READY".
						List<String> lowerValues = value3.stream()
					            .map(String::toLowerCase)
					            .collect(Collectors.toList());
					    Expression<String> fieldExpr = criteriaBuilder.lower(root.get(field));
						predicates.add(fieldExpr.in(lowerValues));
					}
					break;
				// The "greaterthan" and "lessthan" cases are strict, and they have no string
				// branch, so a string filter with these operators adds nothing.
				case "greaterthan":
					if ("datetime".equalsIgnoreCase(datatype)) {
						DateTimeFormatter dateFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd");
						LocalDate fromDate = LocalDate.parse(value1, dateFormatter);
						predicates.add(criteriaBuilder.greaterThan(root.get(field), fromDate));
					}
					if ("time".equalsIgnoreCase(datatype)) {
						predicates.add(criteriaBuilder.greaterThan(root.get(field), value1));
					}
					if ("integer".equalsIgnoreCase(datatype)) {
						Integer intValue = Integer.parseInt(value1);
						predicates.add(criteriaBuilder.gt(root.get(field), intValue));
					}
					break;
				case "lessthan":
					if ("datetime".equalsIgnoreCase(datatype)) {
						DateTimeFormatter dateFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd");
						LocalDate toDate = LocalDate.parse(value1, dateFormatter);
						predicates.add(criteriaBuilder.lessThan(root.get(field), toDate));
					}
					if ("time".equalsIgnoreCase(datatype)) {
						predicates.add(criteriaBuilder.lessThan(root.get(field), value1));
					}
					if ("integer".equalsIgnoreCase(datatype)) {
						Integer intValue = Integer.parseInt(value1);
						predicates.add(criteriaBuilder.lt(root.get(field), intValue));
					}
					break;
				}
			}

			// Restrict to the given agents, if any
			if (agentList != null && !agentList.isEmpty()) {
				predicates.add(root.get("username").in(agentList));
			}

			// Handle sorting
			if (!request.getSorts().isEmpty()) {
				List<Order> orders = request.getSorts().stream().map(sort -> {
					String column = sort.getColumn();
					Path<Object> path = root.get(column);
					// Only "descending", in any case, sorts downward; any other direction,
					// including null, sorts ascending.
					return "descending".equalsIgnoreCase(sort.getDirection()) ? criteriaBuilder.desc(path)
							: criteriaBuilder.asc(path);
				}).collect(Collectors.toList());

				// This replaces any ordering the query already had.
				query.orderBy(orders);
			}

			// With no predicates the AND is an empty conjunction, which JPA treats as true and
			// which matches every row.
			return criteriaBuilder.and(predicates.toArray(new Predicate[0]));
		};
	}
}
