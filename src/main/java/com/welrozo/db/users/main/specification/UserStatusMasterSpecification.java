/*
 * Builds a Spring Data JPA Specification that turns a SearchRequest into one AND of Criteria
 * predicates over UserStatusMaster rows. The anonymous Specification reads the captured request
 * each time toPredicate runs. It first adds one match of the search text on the sortBy column
 * according to sortDataType, then one bound per advanced filter: lowercase text bounds for string
 * filters and numeric bounds for integer filters. Private helpers append to the shared predicates
 * list and skip empty field names and absent values, so unusable input narrows nothing.
 */
package com.welrozo.db.users.main.specification;

import com.welrozo.db.users.main.entity.UserStatusMaster;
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

/**
 * @description Dynamic Query Builder for Advanced Search
 */

public class UserStatusMasterSpecification {
    /**
     * Used only to report integer filter values that fail to parse.
     */
    private static final Logger logger = LogManager.getLogger(UserStatusMasterSpecification.class);

    private UserStatusMasterSpecification() {
    }

    /**
     * The result depends only on searchRequestData, whose advancedFilters list must be non-null
     * because it is iterated without a check.
     */
    public static Specification<UserStatusMaster> generateFilters(SearchRequest searchRequestData) {
        Specification<UserStatusMaster> returnValue = new Specification<UserStatusMaster>() {
            // This list is kept for the life of the Specification and is cleared at the start of
            // each toPredicate call, so a second call repeats no earlier predicates.
            final List<Predicate> predicates = new ArrayList<>();

            // Case-insensitive contains on a text column, so "act" matches "Inactive".
            private void addFilter(Root<UserStatusMaster> root, CriteriaBuilder criteriaBuilder, final String fieldName,
                    final String value) {
                if (!fieldName.isEmpty() && null != value && !value.isEmpty()) {
                    predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)),
                            "%" + value.toLowerCase() + "%"));
                }
            }

            // Compares a number by its text, so 3 matches 3, 13 and 30. The Long overload matches
            // the same way and is chosen when the search was parsed as long.
            private void addFilter(Root<UserStatusMaster> root, CriteriaBuilder criteriaBuilder, final String fieldName,
                    final Integer value) {
                if (!fieldName.isEmpty() && null != value) {
                    predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
                }
            }

            private void addFilter(Root<UserStatusMaster> root, CriteriaBuilder criteriaBuilder, final String fieldName,
                    final Long value) {
                if (!fieldName.isEmpty() && null != value) {
                    predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
                }
            }

            private void addFilterBoolean(Root<UserStatusMaster> root, CriteriaBuilder criteriaBuilder,
                    final String fieldName,
                    final boolean value) {
                if (!fieldName.isEmpty()) {
                    predicates.add(criteriaBuilder.equal(root.get(fieldName), value));
                }
            }

            // Inclusive, case-insensitive lexicographic lower bound: from "b" keeps "blocked" and
            // drops "active".
            private void addFromFilterString(Root<UserStatusMaster> root, CriteriaBuilder criteriaBuilder,
                    final String fieldName,
                    final String value) {
                if (!fieldName.isEmpty() && null != value && !value.isEmpty()) {
                    predicates.add(criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)),
                            value.toLowerCase()));
                }
            }

            // Inclusive lexicographic upper bound: to "b" keeps "active" but drops "blocked",
            // since a longer string with the same prefix sorts after it.
            private void addToFilterString(Root<UserStatusMaster> root, CriteriaBuilder criteriaBuilder,
                    final String fieldName,
                    final String value) {
                if (!fieldName.isEmpty() && null != value && !value.isEmpty()) {
                    predicates.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)),
                            value.toLowerCase()));
                }
            }

            // Numeric inclusive lower bound; with from 5 and to 10, the two number helpers
            // together keep rows whose column lies in 5 through 10.
            private void addFromFilterNumber(Root<UserStatusMaster> root, CriteriaBuilder criteriaBuilder,
                    final String fieldName,
                    final Integer value) {
                if (!fieldName.isEmpty() && null != value) {
                    predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
                }
            }

            private void addToFilterNumber(Root<UserStatusMaster> root, CriteriaBuilder criteriaBuilder,
                    final String fieldName,
                    final Integer value) {
                if (!fieldName.isEmpty() && null != value) {
                    predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
                }
            }

            @Override
            public Predicate toPredicate(
                    Root<UserStatusMaster> root,
                    CriteriaQuery<?> query,
                    CriteriaBuilder criteriaBuilder) {
                predicates.clear();

                // Initial Search
                if (null != searchRequestData.search && !searchRequestData.search.isEmpty()) {
                    // sortDataType must be set whenever search is non-empty. A type outside
                    // string, integer, long and boolean adds no search condition, and search text
                    // that fails to parse as the chosen number type is caught and also adds none.
                    if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
                        addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
                    } else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
                        try {
                            final Integer value = Integer.parseInt(searchRequestData.search);
                            addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
                        } catch (Exception e) {
                        }

                    } else if (searchRequestData.sortDataType.equalsIgnoreCase("long")) {
                        try {
                            final Long value = Long.parseLong(searchRequestData.search);
                            addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
                        } catch (Exception e) {
                        }

                    } else if (searchRequestData.sortDataType.equalsIgnoreCase("boolean")) {
                        // Only "true", ignoring case, becomes true; any other text filters for
                        // false.
                        addFilterBoolean(root, criteriaBuilder, searchRequestData.sortBy,
                                Boolean.parseBoolean(searchRequestData.search));
                    }
                }

                // Dynamic Filters
                for (final AdvanceFilter filter : searchRequestData.advancedFilters) {
                    // string and integer are the only filter types handled here; a filter of
                    // another type, or with a direction other than from or to, adds nothing.
                    if (filter.getDataType().equalsIgnoreCase("string")) {
                        if (filter.getDirection().equalsIgnoreCase("from")) {
                            addFromFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
                        }
                        if (filter.getDirection().equalsIgnoreCase("to")) {
                            addToFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
                        }
                    }
                    // As with the search parse, a non-numeric filter value is caught and adds
                    // no bound.
                    if (filter.getDataType().equalsIgnoreCase("integer")) {
                        try {
                            if (filter.getDirection().equalsIgnoreCase("from")) {
                                addFromFilterNumber(root, criteriaBuilder, filter.getFieldName(),
                                        Integer.parseInt(filter.getValue()));
                            }
                            if (filter.getDirection().equalsIgnoreCase("to")) {
                                addToFilterNumber(root, criteriaBuilder, filter.getFieldName(),
                                        Integer.parseInt(filter.getValue()));
                            }
                        } catch (NumberFormatException e) {
                            logger.error("Error while parsing integer {}", filter.getValue(), e);
                        }
                    }
                }

                // With no predicates the empty AND is true, so a request with no usable search or
                // filter returns every row.
                return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
            }
        };
        return returnValue;

    }

}
