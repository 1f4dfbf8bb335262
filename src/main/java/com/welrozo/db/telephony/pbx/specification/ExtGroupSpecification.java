/*
 * Builds a JPA Specification for ExtGroupMaster searches from a SearchRequest, in the same shape
 * as the other builders here but narrower. The free-text search handles only the string and
 * integer sort types, and advanced filters handle only string ranges. The anonymous Specification
 * gathers predicates through its add helpers into an instance list and ANDs them. A filter with an
 * empty field name or a missing value adds nothing.
 */
package com.welrozo.db.telephony.pbx.specification;

import com.welrozo.db.telephony.pbx.entity.ExtGroupMaster;
import com.welrozo.model.AdvanceFilter;
import com.welrozo.model.SearchRequest;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.data.jpa.domain.Specification;

public class ExtGroupSpecification {

	private static final Logger logger = LogManager.getLogger(InboundCosSpecification.class);

	private ExtGroupSpecification() {

	}

	public static Specification<ExtGroupMaster> generateFilters(SearchRequest searchRequestData) {

		Specification<ExtGroupMaster> returnValue = new Specification<ExtGroupMaster>() {

			// Predicates live on the instance; each toPredicate call on one Specification clears
			// the list before adding to it.
			final List<Predicate> predicates = new ArrayList<Predicate>();

			private void addFilter(Root<ExtGroupMaster> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)),
							"%" + value.toLowerCase() + "%"));
				}
			}

			// Matches the number as a substring of the column's text form, so 7 matches 7, 17 and
			// 70.
			private void addFilter(Root<ExtGroupMaster> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
				}
			}

			// Inclusive alphabetical lower bound on lowercased text. A value of "b" keeps "Beta"
			// and "c" but drops "alpha".
			private void addFromFilterString(Root<ExtGroupMaster> root, CriteriaBuilder criteriaBuilder,
					String filedName, String value) {
				if (!filedName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(filedName)),
							value.toLowerCase()));
				}
			}

			private void addToFilterString(Root<ExtGroupMaster> root, CriteriaBuilder criteriaBuilder, String filedName,
					String value) {
				if (!filedName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(filedName)),
							value.toLowerCase()));
				}
			}

			@Override
			public Predicate toPredicate(Root<ExtGroupMaster> root, CriteriaQuery<?> query,
					CriteriaBuilder criteriaBuilder) {

				predicates.clear();
				// Other sortDataType values, such as dates or booleans, add no search predicate
				// here.
				if (searchRequestData.search != null && !searchRequestData.search.isEmpty()) {
					if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
						try {
							// Text that is not an int drops the search without any log entry. The
							// query then runs with the advanced filters alone.
							Integer value = Integer.parseInt(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						} catch (Exception e) {
						}
					}
				}

				// Advanced filters of any dataType other than string are ignored. A range over one
				// field needs two entries, one with from and one with to.
				for (AdvanceFilter filter : searchRequestData.advancedFilters) {
					if (filter.getDataType().equalsIgnoreCase("string")) {

						if (filter.getDirection().equalsIgnoreCase("from")) {
							addFromFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
						}
						if (filter.getDirection().equalsIgnoreCase("to")) {
							addToFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
						}

					}

				}

				// With no predicates the AND is true, and every group is returned.
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}
		};

		return returnValue;
	}
}
