/*
 * Builds a JPA Criteria Specification over DiscoverSubnet entities from a SearchRequest, with no
 * per-user restriction. toPredicate clears a shared predicate list and adds an optional
 * quick-search predicate on the sortBy column, typed by sortDataType. It then adds inclusive
 * string or date range bounds from the advanced filters and ANDs everything together. Date bounds
 * are compared as epoch milliseconds.
 */
package com.welrozo.db.telemetry.main.specification;

import com.welrozo.db.telemetry.main.entity.DiscoverSubnet;
import com.welrozo.model.AdvanceFilter;
import com.welrozo.model.SearchRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.data.jpa.domain.Specification;

public class DiscoverSubnetSpecification {

    private static final Logger logger = LogManager.getLogger(DiscoverSubnetSpecification.class);

    private DiscoverSubnetSpecification() {

    }

    /**
     * searchRequestData is captured and read only when toPredicate runs. advancedFilters must be
     * non-null then, and sortDataType must be non-null whenever search is non-empty.
     */
    public static Specification<DiscoverSubnet> generateFilters(SearchRequest searchRequestData) {

        Specification<DiscoverSubnet> returnValue = new Specification<DiscoverSubnet>() {

            // Shared list for all calls to toPredicate; it is emptied at the start of each call.
            final List<Predicate> predicates = new ArrayList<>();

            private void addFilter(Root<DiscoverSubnet> root, CriteriaBuilder criteriaBuilder,
                    String fieldName, String value) {

                if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
                    predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.<String>get(fieldName)),
                            "%" + value.toLowerCase() + "%"));
                }
            }

            // The number is matched as text within the cast column, so 24 also matches 124 and
            // 240.
            private void addFilter(Root<DiscoverSubnet> root, CriteriaBuilder criteriaBuilder,
                    String fieldName, Integer value) {

                if (!fieldName.isEmpty() && value != null) {

                    predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
                }
            }

            private void addFilter(Root<DiscoverSubnet> root, CriteriaBuilder criteriaBuilder,
                    String fieldName, Long value) {

                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
                }
            }

            // Unlike the text-based overloads, this compares the column for equality with the
            // boolean itself.
            private void addFilterBoolean(Root<DiscoverSubnet> root, CriteriaBuilder criteriaBuilder,
                    String fieldName, boolean value) {

                if (!fieldName.isEmpty()) {
                    predicates.add(criteriaBuilder.equal(root.get(fieldName), value));
                }
            }

            private void addFromFilterString(Root<DiscoverSubnet> root, CriteriaBuilder criteriaBuilder,
                    String fieldName, String value) {

                if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
                    // Both the column and the bound are lowercased before an inclusive string
                    // comparison.
                    predicates.add(criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.<String>get(fieldName)),
                            value.toLowerCase()));
                }
            }

            private void addToFilterString(Root<DiscoverSubnet> root, CriteriaBuilder criteriaBuilder,
                    String fieldName, String value) {

                if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
                    predicates.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.<String>get(fieldName)),
                            value.toLowerCase()));
                }
            }

            // Inclusive lower bound on the column read as Long; the date filter passes epoch
            // milliseconds.
            private void addFromFilterNumber(Root<DiscoverSubnet> root, CriteriaBuilder criteriaBuilder,
                    String fieldName, Long value) {

                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Long.class), value));
                }
            }

            // Inclusive upper bound paired with addFromFilterNumber.
            private void addToFilterNumber(Root<DiscoverSubnet> root, CriteriaBuilder criteriaBuilder,
                    String fieldName, Long value) {

                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
                }
            }

            @Override
            public Predicate toPredicate(Root<DiscoverSubnet> root, CriteriaQuery<?> query,
                    CriteriaBuilder criteriaBuilder) {

                predicates.clear();

                // When search is set, exactly one branch runs, chosen by sortDataType
                // case-insensitively; an unrecognised type adds nothing.
                if (searchRequestData.search != null && !searchRequestData.search.isEmpty()) {
                    if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
                        addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
                    } else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
                        // An unparsable number is dropped silently, so no search predicate is
                        // added and nothing is logged.
                        try {
                            Integer value = Integer.parseInt(searchRequestData.search);
                            addFilter(root, criteriaBuilder, searchRequestData.sortBy,
                                    value);
                        } catch (Exception E) {

                        }
                    } else if (searchRequestData.sortDataType.equalsIgnoreCase("long")) {
                        try {
                            Long value = Long.parseLong(searchRequestData.search);
                            addFilter(root, criteriaBuilder, searchRequestData.sortBy,
                                    value);
                        } catch (Exception E) {

                        }
                    } else if (searchRequestData.sortDataType.equalsIgnoreCase("boolean")) {
                        // Boolean.parseBoolean gives true only for "true" in any case. Any other
                        // text, such as "yes", becomes false and filters for false rows.
                        addFilterBoolean(root, criteriaBuilder, searchRequestData.sortBy,
                                Boolean.parseBoolean(searchRequestData.search));
                    }
                }

                // Only "string" and "date" filters have an effect here; filters of any other data
                // type are ignored.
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

                    if (filter.getDataType().equalsIgnoreCase("date")) {
                        if (filter.getDirection().equalsIgnoreCase("from")) {
                            try {
                                // SimpleDateFormat uses the JVM default zone, so the bound is
                                // local midnight of that day in epoch milliseconds. Parsing is
                                // lenient and reads only the leading date, so trailing time text
                                // is ignored and a month of 13 rolls into the next year.
                                Date date = new SimpleDateFormat("yyyy-MM-dd").parse(filter.getValue());
                                addFromFilterNumber(root, criteriaBuilder, filter.getFieldName(),
                                        date.getTime());
                            } catch (ParseException e) {
                                logger.error("Error while parsing date {}", filter.getValue(), e);
                            }
                        }

                        if (filter.getDirection().equalsIgnoreCase("to")) {
                            try {
                                Date date = new SimpleDateFormat("yyyy-MM-dd").parse(filter.getValue());
                                // 86400000 ms is 24 hours, so the bound becomes the next day's
                                // local midnight and the whole named day is included, along with a
                                // row at that exact next midnight.
                                addToFilterNumber(root, criteriaBuilder, filter.getFieldName(),
                                        date.getTime() + 86400000);
                            } catch (ParseException e) {
                                logger.error("Error while parsing date {}", filter.getValue(), e);
                            }
                        }
                    }
                }
                // With no predicates, and() of an empty array is always true, so every row is
                // returned.
                return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
            }
        };
        return returnValue;
    }

}
