package com.welrozo.db.telephony.pbx.specification;

import com.welrozo.db.telephony.pbx.entity.GatewayController;
import com.welrozo.model.AdvanceFilter;
import com.welrozo.model.SearchRequest;

import java.time.LocalDateTime;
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

/**
 * Builds Spring Data JPA Specifications for GatewayController from a SearchRequest. It is
 * static-only, so the constructor is private.
 */
public class GatewayControllerSpecification {

	private static final Logger logger = LogManager.getLogger(GatewayControllerSpecification.class);

	private GatewayControllerSpecification() {

	}

	/**
	 * Add filters using criteria query for gateway controllers
	 */
	public static Specification<GatewayController> generateFilters(SearchRequest searchRequestData) {
		// Each call returns a new instance. The predicate list below belongs to that instance and
		// is cleared at the start of every toPredicate call on it.
		Specification<GatewayController> returnValue = new Specification<GatewayController>() {
			final List<Predicate> predicates = new ArrayList<>();

			/**
			 * Add filter for string fields like LIKE in SQL
			 */
			private void addFilter(Root<GatewayController> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				// A null fieldName throws NullPointerException here. An empty name or an empty
				// value adds no predicate.
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					// Both the column and the search text are lowercased, so the match ignores
					// case. For example, "Ab" becomes '%ab%'.
					predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)),
							"%" + value.toLowerCase() + "%"));
				}
			}

			/**
			 * Add filter for number fields like LIKE % % in SQL
			 */
			private void addFilter(Root<GatewayController> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {
				if (!fieldName.isEmpty() && value != null) {
					// The number is matched as text against the column cast to String, so 12 also
					// matches 112 and 1200.
					predicates.add(
							criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
				}
			}
			
			/**
			 * Add filter for number fields like search number from in SQL
			 */
			private void addFromFilterNumber(Root<GatewayController> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(
							criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
				}
			}
			
			/**
			 * Add filter for number fields like search number to in SQL
			 */
			private void addToFilterNumber(Root<GatewayController> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(
							criteriaBuilder.lessThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
				}
			}			
			
			/**
			 * Add filter for text fields like search text from in SQL
			 */
			private void addFromFilterString(Root<GatewayController> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					// The column and the bound are both lowercased here, so an uppercase bound
					// compares case-insensitively.
					predicates.add(
							criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
				}
			}
			
			/**
			 * Add filter for text fields like search text to in SQL
			 */
			private void addToFilterString(Root<GatewayController> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(
							criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
				}
			}			
			
			/**
			 * Add filter for date fields like search date from in SQL
			 */
			private void addFromFilterDate(Root<GatewayController> root, CriteriaBuilder criteriaBuilder, String fieldName,
					LocalDateTime value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(
							criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName), value));
				}
			}
			
			/**
			 * Add filter for date fields like search date to in SQL
			 */
			private void addToFilterDate(Root<GatewayController> root, CriteriaBuilder criteriaBuilder, String fieldName,
					LocalDateTime value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(
							criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
				}
			}				

			/**
			 * Main predicate for all filters
			 */
			@Override
			public Predicate toPredicate(Root<GatewayController> root, CriteriaQuery<?> query,
					CriteriaBuilder criteriaBuilder) {
				predicates.clear();
				// The quick search applies only to the sortBy column. A null sortDataType throws
				// once search is non-empty.
				if (searchRequestData.search!=null && !searchRequestData.search.isEmpty()) {
					if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
						try {
							// Non-numeric text is logged and skipped, so the quick search then
							// adds no filter.
							Integer value = Integer.parseInt(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						} catch (Exception E) {
							logger.error("Error while parsing integer", E);
						}
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("datetime")) {
						// A datetime search is matched as a substring of the column, not parsed as
						// a date.
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					}				
				}

				/**
				 * Add advanced filters on all fields dynamically
				 */
				for (AdvanceFilter filter:searchRequestData.advancedFilters) {
					// An unknown data type or a direction other than from/to adds nothing. A null
					// data type or direction throws.
					if (filter.getDataType().equalsIgnoreCase("string")) {
						if (filter.getDirection().equalsIgnoreCase("from")) {
							addFromFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
						}
						if (filter.getDirection().equalsIgnoreCase("to")) {
							addToFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
						}
					}
					if (filter.getDataType().equalsIgnoreCase("integer")) {
						try {
							if (filter.getDirection().equalsIgnoreCase("from")) {
								// A non-numeric value is logged and this bound is skipped, so the
								// rest of the query still applies.
								addFromFilterNumber(root, criteriaBuilder, filter.getFieldName(), Integer.parseInt(filter.getValue()));
							}
							if (filter.getDirection().equalsIgnoreCase("to")) {
								addToFilterNumber(root, criteriaBuilder, filter.getFieldName(), Integer.parseInt(filter.getValue()));
							}
						} catch (NumberFormatException e) {
							logger.error("Error while parsing integer {}", filter.getValue(), e);
						}
					}
					if (filter.getDataType().equalsIgnoreCase("date")) {
						if (filter.getDirection().equalsIgnoreCase("from")) {						
							try {
								LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue());
								addFromFilterDate(root, criteriaBuilder, filter.getFieldName(), localDateTime);
							} catch (DateTimeParseException e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}
						if (filter.getDirection().equalsIgnoreCase("to")) {						
							try {
								// The bound is made one minute later and stays inclusive. For
								// example, 10:30 becomes 10:31, so rows stamped up to 10:31:00
								// match.
								LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue()).plusMinutes(1); //Adding one minute to the upper bound
								addToFilterDate(root, criteriaBuilder, filter.getFieldName(), localDateTime);
							} catch (DateTimeParseException e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}
					}
				}
				// With no predicates, and() gives a conjunction that is always true, so every row
				// matches.
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}
		};
		return returnValue;
	}
}
