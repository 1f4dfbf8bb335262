/*
 * Builds a Spring Data JPA Specification for the callback report view from the caller's role, a
 * quick search and a list of advanced range filters. generateFilters only captures its arguments
 * in an anonymous Specification. Each time the query calls toPredicate, it rebuilds the shared
 * predicate list: an optional user restriction, then at most one quick-search predicate, then one
 * bound per matching advanced filter. It joins them with AND. Field names come straight from the
 * request and are resolved with root.get, so they must name attributes of the view.
 */
package com.welrozo.db.coralapps.callcenter.specification;

import com.welrozo.db.coralapps.callcenter.entity.view.CallBackReportView;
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

public class CallBackReportViewSpecification {
    /**
     * Used only for dates in advanced filters that LocalDateTime.parse rejects; quick-search
     * numbers that fail to parse are dropped without a log entry.
     */
    private static final Logger logger = LogManager.getLogger(CallBackReportViewSpecification.class);

    /**
     * Private because the class holds only static members and is never instantiated.
     */
    private CallBackReportViewSpecification() {
    }

    /**
     * Returns the Specification without building anything; predicates are made later, when the
     * repository's query invokes toPredicate. adminUser and teamLeaderUser decide whether rows are
     * limited to loggedInUser.
     */
    public static Specification<CallBackReportView> generateFilters(SearchRequest searchRequestData, String loggedInUser,
            boolean adminUser, boolean teamLeaderUser) {
        Specification<CallBackReportView> returnValue = new Specification<CallBackReportView>() {

            // This list belongs to the anonymous Specification and is cleared at the start of
            // each toPredicate call, so each query gets only its own predicates.
            final List<Predicate> predicates = new ArrayList<>();

            // Case-insensitive substring match: the column and the value are both lowercased and
            // the value is wrapped in % wildcards, so "Ann" becomes "%ann%" and matches "Joanna".
            // A null or empty value adds nothing.
            private void addFilter(Root<CallBackReportView> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
                if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
                    predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)), "%" + value.toLowerCase() + "%"));
                }
            }

            // Casts the column to text and uses LIKE, so 12 becomes "%12%" and matches 12, 112 and
            // 1203, not only an exact 12.
            private void addFilter(Root<CallBackReportView> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
                }
            }

            // Same text-cast LIKE as the Integer overload, for search values beyond the int range.
            private void addFilter(Root<CallBackReportView> root, CriteriaBuilder criteriaBuilder, String fieldName, Long value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
                }
            }

            // Exact equality; the value needs no null check because a primitive boolean always has
            // one.
            private void addFilterBoolean(Root<CallBackReportView> root, CriteriaBuilder criteriaBuilder, String fieldName, boolean value) {
                if (!fieldName.isEmpty()) {
                    predicates.add(criteriaBuilder.equal(root.get(fieldName), value));
                }
            }

            // Both the column and the bound are lowercased here, so the range ignores case.
            private void addFromFilterString(Root<CallBackReportView> root, CriteriaBuilder criteriaBuilder, String filedName, String value) {
                if (!filedName.isEmpty() && value != null && !value.isEmpty()) {
                    predicates.add(criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(filedName)), value.toLowerCase()));
                }
            }

            // Inclusive upper bound in the database's string order, not by number or length: a
            // "to" of "d" keeps "cat" and "d" but drops "dan", which sorts after "d".
            private void addToFilterString(Root<CallBackReportView> root, CriteriaBuilder criteriaBuilder, String filedName, String value) {
                if (!filedName.isEmpty() && value != null && !value.isEmpty()) {
                    predicates.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(filedName)), value.toLowerCase()));
                }
            }

            // Inclusive lower bound on a date-time attribute, compared as a LocalDateTime.
            private void addFromFilterDate(Root<CallBackReportView> root, CriteriaBuilder criteriaBuilder, String fieldName,
                    LocalDateTime value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName), value));
                }
            }

            // Inclusive upper bound; the "to" branch passes a value already moved one minute
            // later.
            private void addToFilterDate(Root<CallBackReportView> root, CriteriaBuilder criteriaBuilder, String fieldName,
                    LocalDateTime value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
                }
            }

            @Override
            public Predicate toPredicate(
                    Root<CallBackReportView> root, CriteriaQuery<?> query, CriteriaBuilder criteriaBuilder) {
                // Without this clear, a second evaluation of the same Specification would AND in
                // every predicate from the first as well.
                predicates.clear();
                // Filter for Team_Leader
                if (!adminUser && teamLeaderUser) {
                    // in() with one value works as equality: a team leader who is not an admin
                    // sees only callbacks whose callbackActivatedBy equals their own name. An
                    // admin sees every row whatever the team-leader flag says.
                    predicates.add(root.get("callbackActivatedBy").in(loggedInUser));
                }

                // The quick search targets the sort column, sortBy, and sortDataType decides how
                // the text is read; any type other than the four below adds no predicate.
                if (searchRequestData.search != null && !searchRequestData.search.isEmpty()) {
                    if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
                        addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
                    } else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
                        try {
                            // Text that is not a valid int, such as "abc" or "3000000000", throws
                            // here, and the catch leaves the search out.
                            Integer value = Integer.parseInt(searchRequestData.search);
                            addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
                        } catch (Exception e) {
                        }
                    } else if (searchRequestData.sortDataType.equalsIgnoreCase("long")) {
                        try {
                            // Accepts the whole long range, so "3000000000" becomes a filter here
                            // though it fails as integer.
                            Long value = Long.parseLong(searchRequestData.search);
                            addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
                        } catch (Exception e) {
                        }
                    } else if (searchRequestData.sortDataType.equalsIgnoreCase("boolean")) {
                        // Boolean.parseBoolean returns true only for "true" in any case; any other
                        // text, such as "yes", filters for false.
                        addFilterBoolean(root, criteriaBuilder, searchRequestData.sortBy, Boolean.parseBoolean(searchRequestData.search));
                    }
                }

                //Advanced Filters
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
                                // Needs ISO local date-time text, such as a date followed by
                                // "T10:15"; a bare date or text with a zone offset throws, is
                                // logged and adds no bound.
                                LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue());
                                addFromFilterDate(root, criteriaBuilder, filter.getFieldName(), localDateTime);
                            } catch (DateTimeParseException e) {
                                logger.error("Error while parsing date {}", filter.getValue(), e);
                            }
                        }
                        if (filter.getDirection().equalsIgnoreCase("to")) {
                            try {
                                // One minute is added so the bound covers the whole stated minute:
                                // a "to" ending "T10:15" becomes 10:16, so a row stamped 10:15:40
                                // still matches.
                                LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue()).plusMinutes(1);
                                addToFilterDate(root, criteriaBuilder, filter.getFieldName(), localDateTime);
                            } catch (DateTimeParseException e) {
                                logger.error("Error while parsing date {}", filter.getValue(), e);
                            }
                        }
                    }

                }

                // With no predicates, and() of an empty array gives an always-true conjunction, so
                // every row of the view is returned.
                return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
            }
        };
        return returnValue;
    }

}
