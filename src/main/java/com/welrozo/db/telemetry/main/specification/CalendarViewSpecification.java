/*
 * Builds a Spring Data JPA Specification for CalendarView rows that is limited to one user and
 * narrowed by a request's quick search and its advanced range filters. generateFilters returns an
 * anonymous Specification whose toPredicate rebuilds a predicate list held on the instance each
 * time it runs. It adds the owner match on createdBy first, then at most one search predicate on
 * the sortBy column chosen by sortDataType, then a from or to bound for each usable advanced
 * filter. The private helpers append to that list only when the field name and value are usable,
 * and toPredicate joins everything it collected with AND.
 */
package com.welrozo.db.telemetry.main.specification;

import com.welrozo.db.telemetry.main.entity.view.CalendarView;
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

public class CalendarViewSpecification {
    private static final Logger logger = LogManager.getLogger(CalendarViewSpecification.class);

    private CalendarViewSpecification() {

    }

    /**
     * searchRequestData and currentUser are captured here but read only inside toPredicate, so the
     * Specification uses their state at the moment the query runs. currentUser must be non-null,
     * since toPredicate calls toLowerCase on it.
     */
    public static Specification<CalendarView> generateFilters(SearchRequest searchRequestData, String currentUser) {
        Specification<CalendarView> returnValue = new Specification<CalendarView>() {

            // Predicates are collected on the anonymous instance and emptied at the start of each
            // toPredicate call, so a second call (for example for a count query) starts afresh.
            final List<Predicate> predicates = new ArrayList<Predicate>();


            //String Filters
            private void addFilter(Root<CalendarView> root,
                                   CriteriaBuilder criteriaBuilder,

                                   String fieldName, String value) {

                // Matches a substring regardless of case. A value of "Meet" becomes the pattern
                // %meet% against the lowercased column, so "Team meeting" matches. Nothing is
                // added for a null or empty value, and fieldName must be non-null because isEmpty
                // is called on it.
                if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {

                    predicates.add(criteriaBuilder
                            .like(criteriaBuilder.lower(root.get(fieldName)), "%" + value.toLowerCase() + "%"));
                }
            }

            private void addFilter(Root<CalendarView> root,
                                   CriteriaBuilder criteriaBuilder,
                                   String fieldName, Integer value) {

                if (!fieldName.isEmpty() && value != null) {

                    // The column is cast to text and matched as a substring. A search of 12
                    // therefore matches 12, 112 and 1205, not only rows equal to 12.
                    predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
                }
            }

            private void addFilter(Root<CalendarView> root,
                                   CriteriaBuilder criteriaBuilder,
                                   String fieldName, Long value) {

                if (!fieldName.isEmpty() && value != null) {

                    // Applies the same textual substring test as the Integer variant, for the long
                    // search type.
                    predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
                }
            }

            private void addFilterBoolean(Root<CalendarView> root,
                                          CriteriaBuilder criteriaBuilder,
                                          String fieldName, boolean value) {

                if (!fieldName.isEmpty()) {

                    // Tests exact equality with the parsed boolean. There is no value to
                    // null-check, so any non-empty field name adds a predicate.
                    predicates.add(criteriaBuilder.equal(root.get(fieldName), value));
                }
            }

            //From String Filters
            private void addFromFilterString(Root<CalendarView> root,
                                             CriteriaBuilder criteriaBuilder,
                                             String fieldName, String value) {
                // This is an inclusive lexicographic lower bound. A from of "m" keeps "mango" and
                // "zebra" but drops "apple".
                if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
                    // Both the column and the bound value are lowercased before comparing.
                    predicates.add(criteriaBuilder
                            .greaterThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
                }
            }

            //To String Filters
            private void addToFilterString(Root<CalendarView> root,
                                           CriteriaBuilder criteriaBuilder,
                                           String fieldName, String value) {
                if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
                    // This is an inclusive upper bound using the same lowercase comparison, so a
                    // from and a to filter on one field form a closed range.
                    predicates.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
                }
            }

            //From Number Filters
            private void addFromFilterNumber(Root<CalendarView> root,
                                             CriteriaBuilder criteriaBuilder,
                                             String fieldName, Integer value) {
                if (!fieldName.isEmpty() && value != null) {
                    // The column is read as Integer for an inclusive numeric comparison. A from of
                    // 5 keeps 5, 10 and 100, unlike the substring search, which would match 15 or
                    // 50 but not 10.
                    predicates.add(criteriaBuilder
                            .greaterThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
                }
            }

            //To Number Filter
            private void addToFilterNumber(Root<CalendarView> root,
                                           CriteriaBuilder criteriaBuilder,
                                           String fieldName, Integer value) {
                if (!fieldName.isEmpty() && value != null) {
                    // This is an inclusive numeric upper bound on the column path.
                    predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
                }
            }


            @Override
            public Predicate toPredicate(Root<CalendarView> root, CriteriaQuery<?> query, CriteriaBuilder criteriaBuilder) {
                predicates.clear();

                // Always added first, so every result is limited to rows whose lowercased
                // createdBy equals the lowercased currentUser, whatever its case.
                predicates.add(criteriaBuilder.equal(criteriaBuilder.lower(root.get("createdBy")), currentUser.toLowerCase()));


                // The quick search runs only when search text is present, and it targets the
                // single column named by sortBy. sortDataType must then be non-null, since
                // equalsIgnoreCase is called on it. A type other than string, integer, long or
                // boolean adds no search predicate.
                if (searchRequestData.search != null && !searchRequestData.search.isEmpty()) {

                    if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
                        addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);

                    } else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
                        try {
                            // Text that is not a whole number, such as "12a", throws here and the
                            // catch adds nothing. The query then keeps only the owner predicate
                            // and the advanced predicates.
                            Integer value = Integer.parseInt(searchRequestData.search);
                            addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
                        } catch (Exception e) {

                        }

                    } else if (searchRequestData.sortDataType.equalsIgnoreCase("long")) {
                        try {
                            // The long branch accepts values beyond the int range, such as
                            // 5000000000, which the integer branch would reject.
                            Long value = Long.parseLong(searchRequestData.search);
                            addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
                        } catch (Exception e) {

                        }

                    } else if (searchRequestData.sortDataType.equalsIgnoreCase("boolean")) {
                        // parseBoolean returns true only for "true" in any letter case. Any other
                        // text, for example "yes", filters for false.
                        addFilterBoolean(root, criteriaBuilder, searchRequestData.sortBy, Boolean.parseBoolean(searchRequestData.search));
                    }
                }

                // Each filter is tested against both handled types, string and integer. Any other
                // type, or a direction other than from or to, adds nothing. advancedFilters must
                // be non-null for the loop to run.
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
                        // As with the search above, a non-numeric value here skips the filter; it
                        // is logged.
                        Integer value;
                        try {
                            // The value is parsed once before the direction checks, so the same
                            // number serves both from and to.
                            value = Integer.parseInt(filter.getValue());
                        } catch (NumberFormatException e) {
                            logger.error("Error while parsing data {}", filter.getValue(), e);
                            continue;
                        }

                        if (filter.getDirection().equalsIgnoreCase("from")) {
                            addFromFilterNumber(root, criteriaBuilder, filter.getFieldName(), value);
                        }

                        if (filter.getDirection().equalsIgnoreCase("to")) {
                            addToFilterNumber(root, criteriaBuilder, filter.getFieldName(), value);
                        }
                    }
                }

                // The collected predicates are joined with AND. Because the owner predicate is
                // always present, every result belongs to currentUser.
                return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
            }
        };
        return returnValue;
    }
}
