/*
 * Builds a Spring Data JPA Specification over the disposition lead view, limiting team leaders to
 * their own queues and applying a quick search and advanced range filters. generateFilters
 * captures its arguments, and each toPredicate call clears the instance's predicate list. It then
 * adds the queue restriction, a quick search on the sort column and one bound per advanced filter,
 * and ANDs the results. Each add* helper appends to that shared list and adds nothing for an empty
 * field name or a missing value. A date that fails to parse is logged and dropped; a search number
 * that fails to parse is dropped silently.
 */
package com.welrozo.db.coralapps.callcenter.specification;

import com.welrozo.db.coralapps.callcenter.entity.view.CallDispositionLeadView;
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

public class CallDispositionLeadSpecification {
    /**
     * Logs only advanced-filter dates that LocalDateTime.parse rejects.
     */
    private static final Logger logger = LogManager.getLogger(CallDispositionLeadSpecification.class);

    private CallDispositionLeadSpecification() {
    }

    /**
     * queueId is used only when tlUser is true; a null list leaves a team leader's rows
     * unrestricted by queue. No admin or manager flag is taken here.
     */
    public static Specification<CallDispositionLeadView> generateFilters(SearchRequest searchRequestData, boolean tlUser,
            List<Integer> queueId) {
        Specification<CallDispositionLeadView> returnValue = new Specification<CallDispositionLeadView>() {
            // Shared across calls to toPredicate on this instance; each call clears it before
            // adding to it.
            final List<Predicate> predicates = new ArrayList<>();

            // Lowercases both sides and wraps the value in % wildcards, so "SMITH" becomes
            // "%smith%" and matches "Smithers". A null or empty value adds nothing.
            private void addFilter(Root<CallDispositionLeadView> root, CriteriaBuilder criteriaBuilder, String fieldName,
                    String value) {
                if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
                    predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)), "%" + value.toLowerCase() + "%"));
                }
            }

            // Casts the column to text and uses LIKE, so 7 becomes "%7%" and matches 7, 17 and 70.
            private void addFilter(Root<CallDispositionLeadView> root, CriteriaBuilder criteriaBuilder, String fieldName,
                    Integer value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
                }
            }

            // Same text-cast LIKE for search values that only fit in a long.
            private void addFilter(Root<CallDispositionLeadView> root, CriteriaBuilder criteriaBuilder, String fieldName,
                    Long value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
                }
            }

            // Exact equality against the parsed boolean.
            private void addFilterBoolean(Root<CallDispositionLeadView> root, CriteriaBuilder criteriaBuilder, String fieldName,
                    boolean value) {
                if (!fieldName.isEmpty()) {
                    predicates.add(criteriaBuilder.equal(root.get(fieldName), value));
                }
            }

            // Lower bound on the lowercased column; the bound itself is lowercased too.
            private void addFromFilterString(Root<CallDispositionLeadView> root, CriteriaBuilder criteriaBuilder, String filedName,
                    String value) {
                if (!filedName.isEmpty() && value != null && !value.isEmpty()) {
                    predicates.add(criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(filedName)), value.toLowerCase()));
                }
            }

            // Inclusive upper bound in lowercase string order: from "m" to "p" keeps "m" and
            // "ortiz" but drops "paul", which sorts after "p".
            private void addToFilterString(Root<CallDispositionLeadView> root, CriteriaBuilder criteriaBuilder, String filedName,
                    String value) {
                if (!filedName.isEmpty() && value != null && !value.isEmpty()) {
                    predicates.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(filedName)), value.toLowerCase()));
                }
            }

            // Inclusive lower bound compared as a LocalDateTime.
            private void addFromFilterDate(Root<CallDispositionLeadView> root, CriteriaBuilder criteriaBuilder, String fieldName,
                    LocalDateTime value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName), value));
                }
            }

            // Inclusive upper bound; the caller has already added one minute to the value.
            private void addToFilterDate(Root<CallDispositionLeadView> root, CriteriaBuilder criteriaBuilder, String fieldName,
                    LocalDateTime value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
                }
            }

            @Override
            public Predicate toPredicate(
                    Root<CallDispositionLeadView> root, CriteriaQuery<?> query, CriteriaBuilder criteriaBuilder) {
                // Must come first so a reused Specification does not carry over predicates from an
                // earlier query.
                predicates.clear();
                // Keeps rows whose queueId is one of the team leader's queues; for example, [3, 5]
                // keeps queues 3 and 5 only.
                if (tlUser && queueId != null) {
                    predicates.add(root.get("queueId").in(queueId));
                }
                // sortDataType selects how the search text is read, and the match runs on the
                // sortBy column; any unlisted type adds no predicate.
                if (searchRequestData.search != null && !searchRequestData.search.isEmpty()) {
                    if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
                        addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
                    } else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
                        try {
                            // Non-numeric or out-of-int-range text throws here and the empty catch
                            // leaves the search out.
                            Integer value = Integer.parseInt(searchRequestData.search);
                            addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
                        } catch (Exception e) {
                        }
                    } else if (searchRequestData.sortDataType.equalsIgnoreCase("long")) {
                        try {
                            // Parses the whole long range, so ten-digit ids that overflow an int
                            // still match.
                            Long value = Long.parseLong(searchRequestData.search);
                            addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
                        } catch (Exception e) {
                        }
                    } else if (searchRequestData.sortDataType.equalsIgnoreCase("boolean")) {
                        // Only "true" in any case gives true; any other text filters for false.
                        addFilterBoolean(root, criteriaBuilder, searchRequestData.sortBy,
                                Boolean.parseBoolean(searchRequestData.search));
                    }
                }

                //Advanced Filters

                for (AdvanceFilter filter : searchRequestData.advancedFilters) {
                    // Each filter adds at most one bound, and all bounds are ANDed, so a "from"
                    // and a "to" on one field make an inclusive range. Unknown types or directions
                    // add nothing.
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
                                // Text must be ISO local date-time, a date then "T" and a time; a
                                // bare date throws, is logged and is skipped.
                                LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue());
                                addFromFilterDate(root, criteriaBuilder, filter.getFieldName(), localDateTime);
                            } catch (DateTimeParseException e) {
                                logger.error("Error while parsing date {}", filter.getValue(), e);
                            }
                        }
                        if (filter.getDirection().equalsIgnoreCase("to")) {
                            try {
                                // Adding a minute makes the bound include the whole stated minute:
                                // "T18:00" becomes 18:01, so a row stamped 18:00:30 still
                                // qualifies.
                                LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue()).plusMinutes(1);
                                addToFilterDate(root, criteriaBuilder, filter.getFieldName(), localDateTime);
                            } catch (DateTimeParseException e) {
                                logger.error("Error while parsing date {}", filter.getValue(), e);
                            }
                        }
                    }
                }

                // An empty list gives an always-true conjunction, so no filters returns every row.
                return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
            }
        };
        return returnValue;
    }

}
