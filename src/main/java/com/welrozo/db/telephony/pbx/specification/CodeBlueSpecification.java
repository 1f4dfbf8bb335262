/*
 * Builds a Spring Data JPA Specification that filters CodeBlue rows from a SearchRequest.
 * generateFilters wraps the request in an anonymous Specification. Each time its toPredicate runs,
 * it clears a shared predicate list, adds at most one test for the free-text search on the sortBy
 * column, adds one bound for each usable advanced filter, and then ANDs the whole list. Every add
 * helper appends only when the field name is non-empty and, for object values, the value is
 * present. Text tests lowercase both sides, and date filters become epoch-millisecond bounds.
 */
package com.welrozo.db.telephony.pbx.specification;

import com.welrozo.db.telephony.pbx.entity.view.CodeBlue;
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

public class CodeBlueSpecification {

    private static final Logger logger = LogManager.getLogger(CodeBlueSpecification.class);

    /**
     * Private, because the class only offers the static factory below.
     */
    private CodeBlueSpecification() {

    }

    /**
     * The request is not read here; it is read each time toPredicate runs, so any change made to
     * the same request object before the query runs is seen.
     */
    public static Specification<CodeBlue> generateFilters(SearchRequest searchRequestData) {

        Specification<CodeBlue> returnValue = new Specification<CodeBlue>() {

            // Field of the anonymous instance that every helper below appends to; toPredicate
            // empties it first so predicates from an earlier call never carry over.
            final List<Predicate> predicates = new ArrayList<>();

            private void addFilter(Root<CodeBlue> root, CriteriaBuilder criteriaBuilder, String fieldName,
                                   String value) {
                // Contains match: a search of "ab" becomes the pattern "%ab%" against the
                // lowercased column, so a stored "xABy" matches.
                if (!fieldName.isEmpty() && (value != null) && !value.isEmpty()) {
                    predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)),
                            "%" + value.toLowerCase() + "%"));
                }
            }

            private void addFilter(Root<CodeBlue> root, CriteriaBuilder criteriaBuilder, String fieldName,
                                   Integer value) {
                if (!fieldName.isEmpty() && (value != null)) {
                    // The column is cast to text and matched as a substring, so a search of 42
                    // gives "%42%" and also matches 142 or 420.
                    predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
                }
            }

            private void addFilterBoolean(Root<CodeBlue> root, CriteriaBuilder criteriaBuilder, String fieldName,
                                          boolean value) {
                // No value check is needed because a primitive boolean cannot be null; only the
                // field name guards this equality test.
                if (!fieldName.isEmpty()) {
                    predicates.add(criteriaBuilder.equal(root.get(fieldName), value));
                }
            }

            private void addFilter(Root<CodeBlue> root, CriteriaBuilder criteriaBuilder, String fieldName,
                                   Long value) {
                if (!fieldName.isEmpty() && (value != null)) {
                    // Same substring match as the Integer overload, for values parsed as long.
                    predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
                }
            }

            // Lower bound, compared by string order against the lowercased column. The value
            // is lowercased too, so the range ignores case.
            private void addFromFilterString(Root<CodeBlue> root, CriteriaBuilder criteriaBuilder, String fieldName,
                                             String value) {
                if (!fieldName.isEmpty() && (value != null) && !value.isEmpty()) {
                    predicates.add(criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)),
                            value.toLowerCase()));
                }
            }

            // Upper bound paired with the lower bound above; both ends are inclusive, so text
            // equal to the bound after lowercasing matches.
            private void addToFilterString(Root<CodeBlue> root, CriteriaBuilder criteriaBuilder, String fieldName,
                                           String value) {
                if (!fieldName.isEmpty() && (value != null) && !value.isEmpty()) {
                    predicates.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
                }
            }

            private void addFromFilterNumber(Root<CodeBlue> root, CriteriaBuilder criteriaBuilder, String fieldName,
                                             Long value) {
                // Used by date filters: the value is epoch milliseconds and is compared against
                // the column cast to Long.
                if (!fieldName.isEmpty() && (value != null)) {
                    predicates.add(
                            criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Long.class), value));
                }
            }

            private void addToFilterNumber(Root<CodeBlue> root, CriteriaBuilder criteriaBuilder, String fieldName,
                                           Long value) {
                // Inclusive upper bound that compares the column directly, without a cast.
                if (!fieldName.isEmpty() && (value != null)) {
                    predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
                }
            }


            @Override
            public Predicate toPredicate(Root<CodeBlue> root, CriteriaQuery<?> query,
                                         CriteriaBuilder criteriaBuilder) {

                // Reset first, because the same list is reused every time the query is built.
                predicates.clear();
                if ((searchRequestData.search != null) && !searchRequestData.search.isEmpty()) {
                    // The search's data type picks the overload; a type other than string,
                    // integer, long or boolean adds nothing.
                    if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {

                        addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);

                    } else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {

                        try {

                            // Text that is not a valid int throws here, the catch leaves the list
                            // as it was, and the search is ignored.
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

                        // parseBoolean gives true only for "true" in any letter case, so any other
                        // search text, such as "yes", filters for false.
                        addFilterBoolean(root, criteriaBuilder, searchRequestData.sortBy, Boolean.parseBoolean(searchRequestData.search));

                    }
                }
                // Each filter adds at most one bound. A direction other than "from" or "to", or a
                // type other than "string" or "date", adds nothing. A "from" and a "to" filter on
                // one field together form a range.
                for (AdvanceFilter filter : searchRequestData.advancedFilters) {

                    if (filter.getDataType().equalsIgnoreCase("string")) {

                        if (filter.getDirection().equalsIgnoreCase("from")) {

                            addFromFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());

                        }

                        if (filter.getDirection().equalsIgnoreCase("to")) {

                            addToFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());

                        }

                    }

                    if (filter.getDataType().equalsIgnoreCase("date")) {

                        if (filter.getDirection().equalsIgnoreCase("from")) {

                            try {
                                // The text must start with yyyy-MM-dd. It parses to midnight at
                                // the start of that day in the JVM's default time zone, and
                                // getTime gives milliseconds since the epoch.
                                Date date = new SimpleDateFormat("yyyy-MM-dd").parse(filter.getValue());
                                addFromFilterNumber(root, criteriaBuilder, filter.getFieldName(), date.getTime());
                            } catch (ParseException e) {
                                // A date that fails to parse is logged and only this bound is
                                // dropped; the other filters still apply.
                                logger.error("Error while parsing date {}", filter.getValue(), e);
                            }

                        }

                        if (filter.getDirection().equalsIgnoreCase("to")) {

                            try {
                                Date date = new SimpleDateFormat("yyyy-MM-dd").parse(filter.getValue());
                                // one day in milliseconds, so the whole end date is included
                                addToFilterNumber(root, criteriaBuilder, filter.getFieldName(), date.getTime() + 86400000L);
                            } catch (ParseException e) {
                                logger.error("Error while parsing date {}", filter.getValue(), e);
                            }


                        }

                    }

                }

                // The predicates are ANDed, so every one must hold; with an empty list the
                // conjunction is true and all rows match.
                return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
            }

        };

        return returnValue;

    }

}
