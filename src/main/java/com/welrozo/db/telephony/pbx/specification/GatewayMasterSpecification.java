package com.welrozo.db.telephony.pbx.specification;

import com.welrozo.db.telephony.pbx.entity.GatewayMaster;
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
 * Builds Spring Data JPA Specifications for GatewayMaster from a SearchRequest. It has a private
 * constructor and static use only.
 */
public class GatewayMasterSpecification {

	private static final Logger logger = LogManager.getLogger(GatewayMasterSpecification.class);

	private GatewayMasterSpecification() {

	}

	/**
	 * Add filters using criteria query for gateway masters
	 */
	public static Specification<GatewayMaster> generateFilters(SearchRequest searchRequestData) {
		// A fresh Specification is made per call. Its predicate list is kept between toPredicate
		// calls on the same instance and cleared at the start of each.
		Specification<GatewayMaster> returnValue = new Specification<GatewayMaster>() {
			final List<Predicate> predicates = new ArrayList<>();

			/**
			 * Add filter for string fields like LIKE in SQL
			 */
			private void addFilter(Root<GatewayMaster> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				// Throws NullPointerException on a null fieldName. An empty name or an empty value
				// adds nothing.
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					// Case-insensitive substring match. For example, "Ab" becomes '%ab%' against
					// the lowercased column.
					predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)),
							"%" + value.toLowerCase() + "%"));
				}
			}

			/**
			 * Add filter for number fields like LIKE % % in SQL
			 */
			private void addFilter(Root<GatewayMaster> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {
				if (!fieldName.isEmpty() && value != null) {
					// The column is cast to String, so 7 matches 7, 17 and 70 alike.
					predicates.add(
							criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
				}
			}
			
			/**
			 * Add filter for number fields like search number from in SQL
			 */
			private void addFromFilterNumber(Root<GatewayMaster> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(
							criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
				}
			}
			
			/**
			 * Add filter for number fields like search number to in SQL
			 */
			private void addToFilterNumber(Root<GatewayMaster> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(
							criteriaBuilder.lessThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
				}
			}			
			
			/**
			 * Add filter for text fields like search text from in SQL
			 */
			private void addFromFilterString(Root<GatewayMaster> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					// The column and the bound are both lowercased, so mixed-case bounds compare
					// case-insensitively.
					predicates.add(
							criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
				}
			}
			
			/**
			 * Add filter for text fields like search text to in SQL
			 */
			private void addToFilterString(Root<GatewayMaster> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(
							criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
				}
			}			
			
			/**
			 * Add filter for date fields like search date from in SQL
			 */
			private void addFromFilterDate(Root<GatewayMaster> root, CriteriaBuilder criteriaBuilder, String fieldName,
					LocalDateTime value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(
							criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName), value));
				}
			}
			
			/**
			 * Add filter for date fields like search date to in SQL
			 */
			private void addToFilterDate(Root<GatewayMaster> root, CriteriaBuilder criteriaBuilder, String fieldName,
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
			public Predicate toPredicate(Root<GatewayMaster> root, CriteriaQuery<?> query,
					CriteriaBuilder criteriaBuilder) {
				predicates.clear();
				// Quick search uses sortBy as the target column. sortDataType must be non-null
				// whenever search has text.
				if (searchRequestData.search!=null && !searchRequestData.search.isEmpty() && searchRequestData.sortBy!=null) {
					if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
						try {
							// A non-numeric search is logged and dropped without failing the
							// query.
							Integer value = Integer.parseInt(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						} catch (Exception E) {
							logger.error("Error while parsing integer", E);
						}
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("datetime")) {
						// Datetime search falls back to a case-insensitive substring match on the
						// column.
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					}				
				}

				/**
				 * Add advanced filters on all fields dynamically
				 */
				for (AdvanceFilter filter:searchRequestData.advancedFilters) {
					// Unrecognised types or directions add no predicate. Null getters throw
					// NullPointerException.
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
								// An unparsable integer here is logged and the bound is
								// skipped.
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
								// The inclusive upper bound is pushed one minute later. For
								// example, 23:59 becomes 00:00 of the next day.
								LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue()).plusMinutes(1); //Adding one minute to the upper bound
								addToFilterDate(root, criteriaBuilder, filter.getFieldName(), localDateTime);
							} catch (DateTimeParseException e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}
					}
				}
				// An empty predicate array yields an always-true conjunction, so all rows are
				// returned.
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}
		};
		return returnValue;
	}
}
