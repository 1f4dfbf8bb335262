/*
 * Builds a JPA Specification over SeverPaginatedTableView that limits rows to those created by the
 * given user and then narrows them with a SearchRequest. The returned anonymous Specification
 * keeps a single predicate list. toPredicate clears it, adds the createdBy match, applies the
 * free-text search to the sortBy column according to sortDataType, adds string or integer range
 * bounds from advancedFilters, and ANDs them all. A parse failure drops only the affected
 * predicate, so the owner match is always part of the result.
 */
package com.welrozo.db.telemetry.main.specification;

import com.welrozo.db.telemetry.main.entity.view.SeverPaginatedTableView;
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
 * Holds only the static factory; the private constructor blocks instantiation.
 */
public class SeverPaginatedTableViewSpecification {

    private static final Logger logger = LogManager.getLogger(SeverPaginatedTableViewSpecification.class);

    private SeverPaginatedTableViewSpecification() {
    }

    /**
     * currentUser is lowercased and compared against the lowercased createdBy column.
     */
    public static Specification<SeverPaginatedTableView> generateFilters(SearchRequest searchRequestData, String currentUser) {
        // The anonymous class captures searchRequestData and currentUser, so their contents are
        // read whenever toPredicate runs, not when generateFilters is called.
        var returnValue = new Specification<SeverPaginatedTableView>() {

            // Restrictions for one toPredicate call; it is cleared at the start of each call so
            // earlier predicates do not pile up.
            final List<Predicate> predicates = new ArrayList<>();

            // Lowercased substring match: a search of "Srv" matches a column value "mainSRV01".
            private void addFilter(Root<SeverPaginatedTableView> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
                if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
                    predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)), "%" + value.toLowerCase() + "%"));
                }
            }

            // The column is cast to String and matched as a substring, so a search of 7 matches 7,
            // 17 and 70.
            private void addFilter(Root<SeverPaginatedTableView> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
                }
            }

            private void addFilter(Root<SeverPaginatedTableView> root, CriteriaBuilder criteriaBuilder, String fieldName, Long value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
                }
            }

            // Exact equality on a primitive boolean; only an empty field name skips it.
            private void addFilterBoolean(Root<SeverPaginatedTableView> root, CriteriaBuilder criteriaBuilder, String fieldName, boolean value) {
                if (!fieldName.isEmpty()) {
                    predicates.add(criteriaBuilder.equal(root.get(fieldName), value));
                }
            }

            // The column and the bound are both lowercased, so the comparison ignores case.
            private void addFromFilterString(Root<SeverPaginatedTableView> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
                // A null or empty bound adds nothing, so a blank filter row does not restrict the
                // results.
                if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
                    predicates.add(criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
                }
            }

            private void addToFilterString(Root<SeverPaginatedTableView> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
                if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
                    predicates.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
                }
            }

            // Inclusive lower bound with the column cast to Integer first, so a from value of 5
            // keeps a row holding 5.
            private void addFromFilterNumber(Root<SeverPaginatedTableView> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
                }
            }

            // Inclusive upper bound comparing the column directly with the Integer value.
            private void addToFilterNumber(Root<SeverPaginatedTableView> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
                }
            }

            @Override
            public Predicate toPredicate(Root<SeverPaginatedTableView> root, CriteriaQuery<?> query, CriteriaBuilder criteriaBuilder) {
                // Emptied first so that a reused Specification does not carry the predicates of an
                // earlier query.
                predicates.clear();
                // The owner check is added first, so every result contains it. currentUser must be
                // non-null because it is lowercased here, and when no other filter applies the
                // query returns exactly that user's rows.
                predicates.add(criteriaBuilder.equal(criteriaBuilder.lower(root.get("createdBy")), currentUser.toLowerCase()));
                // The search is applied to the column named by sortBy, and only when it is
                // non-empty; sortDataType must then be non-null, and an unknown type adds no
                // search predicate.
                if (searchRequestData.search != null && !searchRequestData.search.isEmpty()) {
                    if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
                        addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
                    }else if(searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
                        try {
                            // Non-numeric or out-of-range text, such as 3000000000, throws and is
                            // ignored, leaving the search without effect.
                            Integer value = Integer.parseInt(searchRequestData.search);
                            addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
                        } catch (Exception ignoreee) {

                        }
                    }
                    else if(searchRequestData.sortDataType.equalsIgnoreCase("long")) {
                        try {
                            // Accepts values past the int range that the integer branch would
                            // drop.
                            Long value = Long.parseLong(searchRequestData.search);
                            addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
                        } catch (Exception ignoreee) {

                        }
                    }
                    else if(searchRequestData.sortDataType.equalsIgnoreCase("boolean")) {
                        // Only "true" in any letter case gives true; any other text, such as "1",
                        // filters for false.
                        addFilterBoolean(root, criteriaBuilder, searchRequestData.sortBy, Boolean.parseBoolean(searchRequestData.search));
                    }
                }

                // advancedFilters and each filter's dataType and direction must be non-null. Only
                // the string and integer types with a from or to direction add predicates, and
                // other values are ignored.
                for (AdvanceFilter filter : searchRequestData.advancedFilters) {
                    if (filter.getDataType().equalsIgnoreCase("string")) {
                        if (filter.getDirection().equalsIgnoreCase("from")) {
                            addFromFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
                        }
                        if (filter.getDirection().equalsIgnoreCase("to")) {
                            addToFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
                        }
                    }

                    // A single try covers both directions; a direction matches at most one of from
                    // and to, so at most one parse happens per filter.
                    if (filter.getDataType().equalsIgnoreCase("integer")) {
                        try {
                            if (filter.getDirection().equalsIgnoreCase("from")) {
                                // A non-numeric value is logged and the filter skipped, as the
                                // search branch skips such text.
                                addFromFilterNumber(root, criteriaBuilder, filter.getFieldName(), Integer.parseInt(filter.getValue()));
                            }
                            if (filter.getDirection().equalsIgnoreCase("to")) {
                                // A to value of 10 keeps rows up to and including 10, and
                                // non-numeric text lands in the catch below, just as in the from
                                // case.
                                addToFilterNumber(root, criteriaBuilder, filter.getFieldName(), Integer.parseInt(filter.getValue()));
                            }
                        } catch (NumberFormatException e) {
                            // Only this filter is lost; the predicates gathered so far and the
                            // remaining filters still apply.
                            logger.error("Error while parsing data {}", filter.getValue(), e);
                        }
                    }
                }


                // ANDs the owner match with whatever search and range predicates were added.
                return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
            }
        };

        return returnValue;

    }
}
