/*
 * Builds a Spring Data JPA Specification that filters CampaignSummaryView rows from a
 * SearchRequest. Each toPredicate call clears the shared predicates list and adds at most one
 * search-text condition on the sortBy field, chosen by sortDataType. It then adds a bound for each
 * advanced filter of type string or date and returns all of them joined with AND. The private
 * helpers append to the list and skip their predicate when the field name is empty or the value is
 * missing.
 */
package com.welrozo.db.coralapps.callcenter.specification;

import com.welrozo.db.coralapps.callcenter.entity.view.CampaignSummaryView;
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

public class CampaignSummaryViewSpecification {
	private static final Logger logger = LogManager.getLogger(CampaignSummaryViewSpecification.class);

	private CampaignSummaryViewSpecification() {

	}

	/**
	 * The returned Specification keeps a reference to the request and reads its fields each time
	 * toPredicate runs.
	 */
	public static Specification<CampaignSummaryView> generateFilters(SearchRequest searchRequestData) {

		Specification<CampaignSummaryView> returnValue = new Specification<CampaignSummaryView>() {

			// The list lives as long as the Specification and is cleared at the start of
			// each toPredicate call.
			final List<Predicate> predicates = new ArrayList<>();

			private void addFilter(Root<CampaignSummaryView> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {

				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(
							criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)), "%" + value.toLowerCase() + "%"));

				}
			}

			// The Integer and Long overloads both cast the column to text and look for the
			// number's digits, so 12 gives %12% and matches 12, 112 and 1200.
			private void addFilter(Root<CampaignSummaryView> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {

				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
				}
			}

			private void addFilter(Root<CampaignSummaryView> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Long value) {

				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
				}
			}

			// Only the field name is checked, because a primitive boolean value is always present.
			private void addFilterBoolean(Root<CampaignSummaryView> root, CriteriaBuilder criteriaBuilder,
					String fieldName, boolean value) {

				if (!fieldName.isEmpty()) {
					predicates.add(criteriaBuilder.equal(root.get(fieldName), value));
				}
			}

			private void addFromFilterString(Root<CampaignSummaryView> root, CriteriaBuilder criteriaBuilder,
					String filedName, String value) {
				// Both the column and the bound are lowercased, so the range ignores case.
				if (!filedName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(filedName)),
							value.toLowerCase()));
				}
			}

			private void addToFilterString(Root<CampaignSummaryView> root, CriteriaBuilder criteriaBuilder,
					String filedName, String value) {
				if (!filedName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(filedName)), value.toLowerCase()));
				}
			}

			private void addFromFilterDate(Root<CampaignSummaryView> root, CriteriaBuilder criteriaBuilder,
					String fieldName, LocalDateTime value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName), value));
				}
			}

			private void addToFilterDate(Root<CampaignSummaryView> root, CriteriaBuilder criteriaBuilder,
					String fieldName, LocalDateTime value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
				}
			}

			@Override
			public Predicate toPredicate(Root<CampaignSummaryView> root, CriteriaQuery<?> query,
					CriteriaBuilder criteriaBuilder) {

				predicates.clear();

				// The search applies only to the sortBy column; a sortDataType matching none of
				// the names below adds nothing.
				if (searchRequestData.search != null && !searchRequestData.search.isEmpty()) {
					if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
						try {
							Integer value = Integer.parseInt(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						} catch (Exception e) {
							// non-numeric search text adds no filter
						}
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("long")) {
						try {
							Long value = Long.parseLong(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						} catch (Exception e) {
							// non-numeric search text adds no filter
						}
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("boolean")) {
						// Boolean.parseBoolean returns true only for "true" in any case. Any other
						// text, such as "yes" or "1", adds an equality to false rather than no
						// filter.
						addFilterBoolean(root, criteriaBuilder, searchRequestData.sortBy,
								Boolean.parseBoolean(searchRequestData.search));
					}
				}

				// Only string and date advanced filters are handled here; other types, and
				// directions other than from or to, add nothing.
				for (AdvanceFilter filter : searchRequestData.advancedFilters) {

					if (filter.getDataType().equalsIgnoreCase("string")) {
						if (filter.getDirection().equalsIgnoreCase("from")) {
							addFromFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
						}
						if (filter.getDirection().equalsIgnoreCase("to")) {
							addToFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
						}
					}

					// Despite the type name date, the value must be a full ISO date-time that
					// LocalDateTime.parse accepts. A plain date fails to parse and is only logged.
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
								// One minute is added so that a minute-precision upper bound
								// covers its whole minute: a value ending in T09:15 becomes <=
								// 09:16.
								LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue()).plusMinutes(1);
								addToFilterDate(root, criteriaBuilder, filter.getFieldName(), localDateTime);
							} catch (DateTimeParseException e) {
								
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}
					}

				}

				// With no predicates, the empty conjunction is true and every row matches.
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}
		};
		return returnValue;
	}

}
