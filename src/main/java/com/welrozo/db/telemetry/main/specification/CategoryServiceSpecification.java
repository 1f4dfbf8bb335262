/*
 * Builds a Spring Data JPA Specification over CategoryService rows from a search request, with no
 * per-user restriction. toPredicate empties the predicate list held on the instance and adds at
 * most one quick-search predicate on the sortBy column according to sortDataType. It then adds
 * inclusive bounds for each advanced filter of type string or date and joins the list with AND.
 * Date filters parse a yyyy-MM-dd value into epoch milliseconds and compare it with the column
 * read as a Long, with the upper bound moved to the end of the given day.
 */
package com.welrozo.db.telemetry.main.specification;

import com.welrozo.db.telemetry.main.entity.CategoryService;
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

public class CategoryServiceSpecification {
    private static final Logger logger = LogManager.getLogger(CategoryServiceSpecification.class);

    private CategoryServiceSpecification() {

    }

    /**
     * searchRequestData is read only inside toPredicate, so the request must stay populated until
     * the query runs. advancedFilters is iterated on every call and must be non-null.
     */
    public static Specification<CategoryService> generateFilters(SearchRequest searchRequestData) {
        Specification<CategoryService> returnValue = new Specification<CategoryService>() {

            // Predicates are collected on the instance and cleared at the start of each
            // toPredicate call.
            final List<Predicate> predicates = new ArrayList<Predicate>();


            //String Filters
            private void addFilter(Root<CategoryService> root,
                                   CriteriaBuilder criteriaBuilder,

                                   String fieldName, String value) {

                // Matches a substring regardless of case. A search of "net" becomes %net% against
                // the lowercased column, matching both "Network" and "Internet".
                if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {

                    predicates.add(criteriaBuilder
                            .like(criteriaBuilder.lower(root.get(fieldName)), "%" + value.toLowerCase() + "%"));
                }
            }

            private void addFilter(Root<CategoryService> root,
                                   CriteriaBuilder criteriaBuilder,
                                   String fieldName, Integer value) {

                if (!fieldName.isEmpty() && value != null) {

                    // The number is placed in a %n% pattern against the column cast to text. A
                    // search of 7 therefore matches 7, 17 and 70.
                    predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
                }
            }

            private void addFilter(Root<CategoryService> root,
                                   CriteriaBuilder criteriaBuilder,
                                   String fieldName, Long value) {

                if (!fieldName.isEmpty() && value != null) {

                    // This is the long form of the same textual substring match.
                    predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
                }
            }

            private void addFilterBoolean(Root<CategoryService> root,
                                          CriteriaBuilder criteriaBuilder,
                                          String fieldName, boolean value) {

                if (!fieldName.isEmpty()) {

                    // Tests equality with the parsed boolean; only the field name is checked.
                    predicates.add(criteriaBuilder.equal(root.get(fieldName), value));
                }
            }

            //From String Filters
            private void addFromFilterString(Root<CategoryService> root,
                                             CriteriaBuilder criteriaBuilder,
                                             String fieldName, String value) {
                // This is an inclusive lexicographic lower bound. A from of "c" keeps "cat" and
                // "dog" but not "apple".
                if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
                    // Both the column and the bound value are lowercased.
                    predicates.add(criteriaBuilder
                            .greaterThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
                }
            }

            //To String Filters
            private void addToFilterString(Root<CategoryService> root,
                                           CriteriaBuilder criteriaBuilder,
                                           String fieldName, String value) {
                if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
                    // This is an inclusive lexicographic upper bound, lowercased in the same way
                    // as the lower bound.
                    predicates.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
                }
            }

            //From Number Filters
            private void addFromFilterNumber(Root<CategoryService> root,
                                             CriteriaBuilder criteriaBuilder,
                                             String fieldName, Long value) {
                if (!fieldName.isEmpty() && value != null) {
                    // The column is read as Long and compared with epoch milliseconds. It must
                    // hold values on that same scale for date filters to select the intended rows.
                    predicates.add(criteriaBuilder
                            .greaterThanOrEqualTo(root.get(fieldName).as(Long.class), value));
                }
            }

            //To Number Filter
            private void addToFilterNumber(Root<CategoryService> root,
                                           CriteriaBuilder criteriaBuilder,
                                           String fieldName, Long value) {
                if (!fieldName.isEmpty() && value != null) {
                    // This is an inclusive upper bound; the date branch passes the next day's
                    // midnight here.
                    predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
                }
            }


            @Override
            public Predicate toPredicate(Root<CategoryService> root, CriteriaQuery<?> query, CriteriaBuilder criteriaBuilder) {
                // The list is cleared first so that repeated calls, such as the count query of a
                // paged lookup, do not carry predicates over from an earlier call.
                predicates.clear();


                // A null or blank search skips the quick search. If there are also no advanced
                // filters, the AND of an empty list matches every row.
                if (searchRequestData.search != null && !searchRequestData.search.isEmpty()) {

                    if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
                        addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);

                    } else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
                        try {
                            // Non-numeric text throws, and the catch adds no predicate. The search
                            // is then ignored rather than failing the query.
                            Integer value = Integer.parseInt(searchRequestData.search);
                            addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
                        } catch (Exception e) {

                        }

                    } else if (searchRequestData.sortDataType.equalsIgnoreCase("long")) {
                        try {
                            Long value = Long.parseLong(searchRequestData.search);
                            addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
                        } catch (Exception e) {

                        }

                    } else if (searchRequestData.sortDataType.equalsIgnoreCase("boolean")) {
                        // Only "true" in any letter case parses to true; any other text filters
                        // for false.
                        addFilterBoolean(root, criteriaBuilder, searchRequestData.sortBy, Boolean.parseBoolean(searchRequestData.search));
                    }
                }

                // Each filter contributes bounds according to its direction. Types other than
                // string or date, and directions other than from or to, add nothing.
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
                                // The yyyy-MM-dd value is read as midnight in the JVM's default
                                // time zone. getTime then turns that moment into epoch
                                // milliseconds.
                                Date date = new SimpleDateFormat("yyyy-MM-dd").parse(filter.getValue());
                                addFromFilterNumber(root, criteriaBuilder, filter.getFieldName(), date.getTime());
                            } catch (ParseException e) {
                                // An unparseable value is logged and this bound is left out, but
                                // the query still runs.
                                logger.error("Error while parsing date {}", filter.getValue(), e);
                            }

                        }

                        if (filter.getDirection().equalsIgnoreCase("to")) {
                            try {
                                Date date = new SimpleDateFormat("yyyy-MM-dd").parse(filter.getValue());
                                // 86400000 ms is one day. A to value of day D therefore becomes
                                // midnight at the start of D+1, and the inclusive comparison keeps
                                // every time within day D.
                                addToFilterNumber(root, criteriaBuilder, filter.getFieldName(), date.getTime() + 86400000);
                            } catch (ParseException e) {
                                logger.error("Error while parsing date {}", filter.getValue(), e);
                            }
                        }
                    }

                }

                // The collected predicates are joined with AND; an empty array gives a conjunction
                // that matches all rows.
                return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
            }
        };
        return returnValue;
    }
}
