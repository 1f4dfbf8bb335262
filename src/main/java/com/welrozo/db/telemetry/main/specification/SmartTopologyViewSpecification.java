/*
 * Builds a JPA Specification over SmartTopologyView that keeps only rows created by the given user
 * and narrows them further with a SearchRequest. generateFilters returns an anonymous
 * Specification whose helpers each add at most one Predicate to a shared list. toPredicate clears
 * that list, adds the createdBy match, applies the free-text search to the sortBy column according
 * to sortDataType, adds string or integer bounds from advancedFilters, and ANDs the result.
 * Unparsable values lose only their own predicate, so the owner restriction is always applied.
 */
package com.welrozo.db.telemetry.main.specification;

import com.welrozo.db.telemetry.main.entity.view.SmartTopologyView;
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
 * Holds only the static factory; its private constructor prevents instances.
 */
public class SmartTopologyViewSpecification {

    private static final Logger logger = LogManager.getLogger(SmartTopologyViewSpecification.class);

    private SmartTopologyViewSpecification() {
    }

    /**
     * currentUser is lowercased and compared against the lowercased createdBy column.
     */
    public static Specification<SmartTopologyView> generateFilters(SearchRequest searchRequestData, String currentUser) {
        // searchRequestData and currentUser are captured by the anonymous class and read each time
        // toPredicate runs.
        var returnValue = new Specification<SmartTopologyView>() {

            // Predicates for the current toPredicate call; it is reset at the start of each call
            // so earlier queries leave nothing behind.
            final List<Predicate> predicates = new ArrayList<>();

            // Lowercased substring match: a search of "edge" matches "CoreEdgeLink".
            private void addFilter(Root<SmartTopologyView> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
                if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
                    predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)), "%" + value.toLowerCase() + "%"));
                }
            }

            // The column is cast to String and matched as a substring, so 12 matches 12, 112 and
            // 120.
            private void addFilter(Root<SmartTopologyView> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
                }
            }

            private void addFilter(Root<SmartTopologyView> root, CriteriaBuilder criteriaBuilder, String fieldName, Long value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
                }
            }

            // Equality on a primitive boolean; only an empty field name skips it.
            private void addFilterBoolean(Root<SmartTopologyView> root, CriteriaBuilder criteriaBuilder, String fieldName, boolean value) {
                if (!fieldName.isEmpty()) {
                    predicates.add(criteriaBuilder.equal(root.get(fieldName), value));
                }
            }

            // The column and the bound are both lowercased, so the comparison ignores case.
            private void addFromFilterString(Root<SmartTopologyView> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
                // A null or empty bound leaves that side of the range open.
                if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
                    predicates.add(criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
                }
            }

            private void addToFilterString(Root<SmartTopologyView> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
                if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
                    predicates.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
                }
            }

            // Inclusive lower bound with the column cast to Integer; from 3 keeps a row holding 3.
            private void addFromFilterNumber(Root<SmartTopologyView> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
                }
            }

            // Inclusive upper bound comparing the column directly with the Integer value.
            private void addToFilterNumber(Root<SmartTopologyView> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
                }
            }

            @Override
            public Predicate toPredicate(Root<SmartTopologyView> root, CriteriaQuery<?> query, CriteriaBuilder criteriaBuilder) {
                // Cleared first so that repeated calls on the same Specification do not accumulate
                // predicates.
                predicates.clear();
                // The owner match is always the first predicate, so no query returns another
                // user's rows. currentUser must be non-null because it is lowercased here.
                predicates.add(criteriaBuilder.equal(criteriaBuilder.lower(root.get("createdBy")), currentUser.toLowerCase()));
                // The search uses the column named by sortBy, and sortDataType must be non-null
                // when the search is non-empty; an unmatched type adds nothing.
                if (searchRequestData.search != null && !searchRequestData.search.isEmpty()) {
                    if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
                        addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
                    } else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
                        try {
                            // Text such as "abc" or 3000000000 fails to parse and is ignored, so
                            // the search restricts nothing.
                            Integer value = Integer.parseInt(searchRequestData.search);
                            addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
                        } catch (Exception ignoreee) {

                        }
                    }
                    else if(searchRequestData.sortDataType.equalsIgnoreCase("long")) {
                        try {
                            // Covers numbers beyond the int range that the integer branch would
                            // drop.
                            Long value = Long.parseLong(searchRequestData.search);
                            addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
                        } catch (Exception ignoreee) {

                        }
                    }
                    else if(searchRequestData.sortDataType.equalsIgnoreCase("boolean")) {
                        // Any text other than "true" in some letter case filters for false.
                        addFilterBoolean(root, criteriaBuilder, searchRequestData.sortBy, Boolean.parseBoolean(searchRequestData.search));
                    }
                }

                // advancedFilters and each filter's dataType and direction must be non-null; only
                // the string and integer types with a from or to direction contribute.
                for (AdvanceFilter filter : searchRequestData.advancedFilters) {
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
                                // A non-numeric value is logged and the filter skipped.
                                addFromFilterNumber(root, criteriaBuilder, filter.getFieldName(), Integer.parseInt(filter.getValue()));
                            }
                            // Direction matches at most one branch, so one parse happens per
                            // filter; to 8 keeps rows up to and including 8.
                            if (filter.getDirection().equalsIgnoreCase("to")) {
                                addToFilterNumber(root, criteriaBuilder, filter.getFieldName(), Integer.parseInt(filter.getValue()));
                            }
                        } catch (NumberFormatException e) {
                            // Only this filter is skipped; the predicates collected so far and the
                            // remaining filters still apply.
                            logger.error("Error while parsing data {}", filter.getValue(), e);
                        }
                    }
                }


                // ANDs the owner match with any search and range predicates that were added.
                return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
            }
        };

        return returnValue;

    }
}
