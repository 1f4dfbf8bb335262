/*
 * Builds a JPA Criteria Specification over doughnut-chart view rows that always limits results to
 * rows created by a given user. toPredicate clears a shared predicate list and adds the createdBy
 * restriction. It then adds an optional quick-search predicate on the sortBy column and inclusive
 * string or integer range bounds from the advanced filters, all ANDed into one predicate.
 */
package com.welrozo.db.telemetry.main.specification;

import com.welrozo.db.telemetry.main.entity.view.DoughnutChartView;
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

public class DoughnutChartViewSpecification {

    private static final Logger logger = LogManager.getLogger(DoughnutChartViewSpecification.class);

    private DoughnutChartViewSpecification() {

    }

    /**
     * currentUser and searchRequestData are read when toPredicate runs. currentUser must be
     * non-null because it is lowercased; advancedFilters must also be non-null, and sortDataType
     * must be non-null whenever search is set.
     */
    public static Specification<DoughnutChartView> generateFilters(SearchRequest searchRequestData,
            String currentUser) {

        Specification<DoughnutChartView> returnValue = new Specification<DoughnutChartView>() {

            // Instance-level list; cleared at the start of each toPredicate call.
            final List<Predicate> predicates = new ArrayList<>();

            // Case-insensitive substring match on the sortBy column; an empty fieldName or value
            // adds nothing.
            private void addFilter(Root<DoughnutChartView> root, CriteriaBuilder criteriaBuilder,
                    String fieldName, String value) {

                if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
                    predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.<String>get(fieldName)),
                            "%" + value.toLowerCase() + "%"));
                }
            }

            // The column is cast to text and matched as a substring, so 5 matches 5, 15 and 50.
            private void addFilter(Root<DoughnutChartView> root, CriteriaBuilder criteriaBuilder,
                    String fieldName, Integer value) {

                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
                }
            }

            // Long variant of the same text-based substring match.
            private void addFilter(Root<DoughnutChartView> root, CriteriaBuilder criteriaBuilder,
                    String fieldName, Long value) {

                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
                }
            }

            // Exact equality with the boolean value rather than a text pattern.
            private void addFilterBoolean(Root<DoughnutChartView> root, CriteriaBuilder criteriaBuilder,
                    String fieldName, boolean value) {

                if (!fieldName.isEmpty()) {
                    predicates.add(criteriaBuilder.equal(root.get(fieldName), value));
                }
            }

            // Inclusive lower bound comparing the lowercased column with the lowercased value.
            private void addFromFilterString(Root<DoughnutChartView> root, CriteriaBuilder criteriaBuilder,
                    String fieldName, String value) {

                if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
                    predicates.add(criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.<String>get(fieldName)),
                            value.toLowerCase()));
                }
            }

            // Inclusive upper bound; with a "from" bound of "a" and a "to" bound of "c", "b"
            // matches but "ca" does not, since "ca" sorts after "c".
            private void addToFilterString(Root<DoughnutChartView> root, CriteriaBuilder criteriaBuilder,
                    String fieldName, String value) {

                if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
                    predicates.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.<String>get(fieldName)),
                            value.toLowerCase()));
                }
            }

            // Inclusive lower bound on the column read as Integer.
            private void addFromFilterNumber(Root<DoughnutChartView> root, CriteriaBuilder criteriaBuilder,
                    String fieldName, Integer value) {

                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
                }
            }

            // Inclusive upper bound paired with addFromFilterNumber.
            private void addToFilterNumber(Root<DoughnutChartView> root, CriteriaBuilder criteriaBuilder,
                    String fieldName, Integer value) {

                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
                }
            }

            @Override
            public Predicate toPredicate(Root<DoughnutChartView> root, CriteriaQuery<?> query,
                    CriteriaBuilder criteriaBuilder) {

                predicates.clear();

                // Both the column and currentUser are lowercased, so currentUser matches whatever
                // its case. This restriction is added on every call, whatever the request holds.
                predicates.add(
                        criteriaBuilder.equal(criteriaBuilder.lower(root.get("createdBy")), currentUser.toLowerCase()));

                // The quick search is typed by sortDataType (string, integer, long or boolean);
                // any other type adds nothing.
                if (searchRequestData.search != null && !searchRequestData.search.isEmpty()) {
                    if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
                        addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
                    } else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
                        // Unparsable numbers are dropped without logging, leaving only the
                        // createdBy restriction and any advanced filters.
                        try {
                            Integer value = Integer.parseInt(searchRequestData.search);
                            addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
                        } catch (Exception E) {

                        }
                    } else if (searchRequestData.sortDataType.equalsIgnoreCase("long")) {
                        try {
                            Long value = Long.parseLong(searchRequestData.search);
                            addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
                        } catch (Exception E) {

                        }
                    } else if (searchRequestData.sortDataType.equalsIgnoreCase("boolean")) {
                        // Only "true" in any case parses to true; every other search text filters
                        // for false.
                        addFilterBoolean(root, criteriaBuilder, searchRequestData.sortBy,
                                Boolean.parseBoolean(searchRequestData.search));
                    }
                }

                // Only "string" and "integer" filters have an effect here; other data types,
                // including date, are ignored.
                for (AdvanceFilter filter : searchRequestData.advancedFilters) {

                    if (filter.getDataType().equalsIgnoreCase("string")) {
                        if (filter.getDirection().equalsIgnoreCase("from")) {
                            addFromFilterString(root, criteriaBuilder, filter.getFieldName(),
                                    filter.getValue());
                        }
                        if (filter.getDirection().equalsIgnoreCase("to")) {
                            addToFilterString(root, criteriaBuilder, filter.getFieldName(),
                                    filter.getValue());
                        }
                    }

                    if (filter.getDataType().equalsIgnoreCase("integer")) {
                        // A non-numeric value is logged and the filter skipped.
                        Integer value;
                        try {
                            value = Integer.parseInt(filter.getValue());
                        } catch (NumberFormatException e) {
                            logger.error("Error while parsing data {}", filter.getValue(), e);
                            continue;
                        }
                        // The value is parsed once above, so both directions share it; a direction
                        // other than from/to adds nothing.
                        if (filter.getDirection().equalsIgnoreCase("from")) {
                            addFromFilterNumber(root, criteriaBuilder, filter.getFieldName(), value);
                        }
                        if (filter.getDirection().equalsIgnoreCase("to")) {
                            addToFilterNumber(root, criteriaBuilder, filter.getFieldName(), value);
                        }
                    }
                }

                // The result always holds at least the createdBy predicate, so it never matches
                // rows created by other users.
                return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));

            }
        };
        return returnValue;
    }

}
