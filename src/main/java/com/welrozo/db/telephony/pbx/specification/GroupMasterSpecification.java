package com.welrozo.db.telephony.pbx.specification;

import com.welrozo.db.telephony.pbx.entity.GroupMaster;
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
 * Builds Spring Data JPA Specifications for GroupMaster from a SearchRequest. It is not
 * instantiable.
 */
public class GroupMasterSpecification {

	private static final Logger logger = LogManager.getLogger(GroupMasterSpecification.class);

	private GroupMasterSpecification() {

	}

	/**
	 * Add filters using criteria query for group masters
	 */
	public static Specification<GroupMaster> generateFilters(SearchRequest searchRequestData) {
		// The predicate list lives as long as this Specification, and each toPredicate call on
		// one instance clears it before adding to it.
		Specification<GroupMaster> returnValue = new Specification<GroupMaster>() {
			final List<Predicate> predicates = new ArrayList<>();

			/**
			 * Add filter for string fields like LIKE in SQL
			 */
			private void addFilter(Root<GroupMaster> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				// A null fieldName throws here. An empty fieldName or an empty value means no
				// filter.
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					// Lowercases both sides for a case-insensitive contains. For example, "Ab"
					// becomes '%ab%'.
					predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)),
							"%" + value.toLowerCase() + "%"));
				}
			}

			/**
			 * Add filter for number fields like LIKE % % in SQL
			 */
			private void addFilter(Root<GroupMaster> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {
				if (!fieldName.isEmpty() && value != null) {
					// The comparison is textual, so 5 matches 5, 15 and 50.
					predicates.add(
							criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
				}
			}
			
			/**
			 * Add filter for number fields like search number from in SQL
			 */
			private void addFromFilterNumber(Root<GroupMaster> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(
							criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
				}
			}
			
			/**
			 * Add filter for number fields like search number to in SQL
			 */
			private void addToFilterNumber(Root<GroupMaster> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(
							criteriaBuilder.lessThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
				}
			}			
			
			/**
			 * Add filter for text fields like search text from in SQL
			 */
			private void addFromFilterString(Root<GroupMaster> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					// The bound is lowercased like the column, so the comparison is
					// case-insensitive.
					predicates.add(
							criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
				}
			}
			
			/**
			 * Add filter for text fields like search text to in SQL
			 */
			private void addToFilterString(Root<GroupMaster> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(
							criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
				}
			}			
			
			/**
			 * Add filter for date fields like search date from in SQL
			 */
			private void addFromFilterDate(Root<GroupMaster> root, CriteriaBuilder criteriaBuilder, String fieldName,
					LocalDateTime value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(
							criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName), value));
				}
			}
			
			/**
			 * Add filter for date fields like search date to in SQL
			 */
			private void addToFilterDate(Root<GroupMaster> root, CriteriaBuilder criteriaBuilder, String fieldName,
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
			public Predicate toPredicate(Root<GroupMaster> root, CriteriaQuery<?> query,
					CriteriaBuilder criteriaBuilder) {
				predicates.clear();
				// Only the sortBy column is searched. sortDataType is dereferenced, so it must not
				// be null when search is set.
				if (searchRequestData.search!=null && !searchRequestData.search.isEmpty()) {
					if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
						try {
							// A parse failure is logged, and the quick search then contributes no
							// predicate.
							Integer value = Integer.parseInt(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						} catch (Exception E) {
							logger.error("Error while parsing integer", E);
						}
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("datetime")) {
						// Datetime values are searched as text, with no date parsing.
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					}				
				}

				/**
				 * Add advanced filters on all fields dynamically
				 */
				for (AdvanceFilter filter:searchRequestData.advancedFilters) {
					// Types other than string, integer and date, and directions other than from or
					// to, are ignored. Nulls throw.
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
								// Non-numeric input here is logged and the bound is skipped, so the
								// query still runs.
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
								// One minute is added before the inclusive comparison. For
								// example, 08:00 becomes 08:01, so rows at 08:00:59 are included.
								LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue()).plusMinutes(1); //Adding one minute to the upper bound
								addToFilterDate(root, criteriaBuilder, filter.getFieldName(), localDateTime);
							} catch (DateTimeParseException e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}
					}
				}
				// No filters produce an always-true predicate, so every row matches.
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}
		};
		return returnValue;
	}
}
