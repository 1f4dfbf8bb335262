/*
 * Builds a Spring Data JPA Specification over the disposition queue view from a search request,
 * limiting plain team leaders to their queues. generateFilters captures the request, role flags
 * and queue list. Each toPredicate call clears the shared predicate list and adds, in order: the
 * queue restriction, one quick-search predicate on the sort column, and one bound per advanced
 * filter. It then ANDs them. Unlike the string-only ranges, this file also supports numeric ranges
 * through an Integer cast. Parse failures are logged and add no predicate.
 */
package com.welrozo.db.coralapps.callcenter.specification;

import com.welrozo.db.coralapps.callcenter.entity.view.CallDispositionQueueNew;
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

public class CallDispositionQueueSpecification {
    /**
     * Logs parse failures from both the quick search's integer branch and the advanced integer and
     * date filters.
     */
    private static final Logger logger = LogManager.getLogger(CallDispositionQueueSpecification.class);

    private CallDispositionQueueSpecification() {
    }

    /**
     * queueId limits rows only for a team leader who is neither admin nor manager; a null list
     * leaves even those rows unrestricted.
     */
    public static Specification<CallDispositionQueueNew> generateFilters(SearchRequest searchRequestData, boolean tlUser,
            boolean adminUser, boolean managerUser, List<Integer> queueId) {
        Specification<CallDispositionQueueNew> returnValue = new Specification<CallDispositionQueueNew>() {
            // Held by the Specification instance and cleared at the start of each toPredicate call.
            final List<Predicate> predicates = new ArrayList<>();

            // Case-insensitive substring match: "North" becomes "%north%" against the lowercased
            // column. The quick-search integer and datetime branches also land here.
            private void addFilter(Root<CallDispositionQueueNew> root, CriteriaBuilder criteriaBuilder, String fieldName,
                    String value) {
                if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
                    predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)), "%" + value.toLowerCase() + "%"));
                }
            }

            // Text-cast LIKE, so 4 matches 4, 14 and 40; no long overload exists here, so values
            // beyond the int range never reach it.
            private void addFilter(Root<CallDispositionQueueNew> root, CriteriaBuilder criteriaBuilder, String fieldName,
                    Integer value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
                }
            }

            // Casts the column to Integer so the bound compares numerically: from 9 keeps 10 and
            // 100. As text, "10" would sort before "9".
            private void addFromFilterNumber(Root<CallDispositionQueueNew> root, CriteriaBuilder criteriaBuilder, String fieldName,
                    Integer value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
                }
            }

            // Numeric inclusive upper bound through the same Integer cast; from 5 and to 10
            // together keep 5 through 10.
            private void addToFilterNumber(Root<CallDispositionQueueNew> root, CriteriaBuilder criteriaBuilder, String fieldName,
                    Integer value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
                }
            }

            private void addFromFilterString(Root<CallDispositionQueueNew> root, CriteriaBuilder criteriaBuilder, String fieldName,
                    String value) {
                if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
                    // Both the column and the bound are lowercased.
                    predicates.add(criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
                }
            }

            // Inclusive upper bound in lowercase string order: "to" "k" keeps "jones" and "k" but
            // drops "kim", which sorts after "k".
            private void addToFilterString(Root<CallDispositionQueueNew> root, CriteriaBuilder criteriaBuilder, String fieldName,
                    String value) {
                if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
                    predicates.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
                }
            }

            // Inclusive lower bound compared as a LocalDateTime.
            private void addFromFilterDate(Root<CallDispositionQueueNew> root, CriteriaBuilder criteriaBuilder, String fieldName,
                    LocalDateTime value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName), value));
                }
            }

            // Inclusive upper bound; the "to" branch has already added one minute to the value.
            private void addToFilterDate(Root<CallDispositionQueueNew> root, CriteriaBuilder criteriaBuilder, String fieldName,
                    LocalDateTime value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
                }
            }

            @Override
            public Predicate toPredicate(
                    Root<CallDispositionQueueNew> root, CriteriaQuery<?> query, CriteriaBuilder criteriaBuilder) {
                // Cleared first because the list belongs to the Specification instance; skipping
                // this would AND in predicates left from an earlier evaluation.
                predicates.clear();
                // Admins and managers see all queues even when tlUser is also set; only a team
                // leader without those roles is restricted to the listed queueIds.
                if (!adminUser && !managerUser && tlUser && queueId != null) {
                    predicates.add(root.get("queueId").in(queueId));
                }

                // Only string, integer and datetime search types are handled here; long, boolean
                // or any other type adds no search predicate.
                if (searchRequestData.search != null && !searchRequestData.search.isEmpty()) {
                    if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
                        addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
                    } else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
                        try {
                            // Text like "abc" or "3000000000" throws, is logged and adds no
                            // predicate.
                            Integer value = Integer.parseInt(searchRequestData.search);
                            addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
                        } catch (Exception E) {
                            logger.error("Error while parsing integer", E);
                        }
                    } else if (searchRequestData.sortDataType.equalsIgnoreCase("datetime")) {
                        // The datetime search is not parsed: the text goes to the string helper,
                        // so the lowercased column is matched with "%" + text + "%".
                        addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
                    }
                }

                //Advanced Filters

                for (AdvanceFilter filter : searchRequestData.advancedFilters) {
                    // Each filter adds at most one bound and all are ANDed; a filter whose type or
                    // direction matches none of the branches below is ignored.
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
                            // A non-numeric or null value is logged and the filter is skipped.
                            if (filter.getDirection().equalsIgnoreCase("from")) {
                                // Integer.parseInt runs after the direction check, so a filter
                                // with another direction never parses its value.
                                addFromFilterNumber(root, criteriaBuilder, filter.getFieldName(), Integer.parseInt(filter.getValue()));
                            }
                            if (filter.getDirection().equalsIgnoreCase("to")) {
                                addToFilterNumber(root, criteriaBuilder, filter.getFieldName(), Integer.parseInt(filter.getValue()));
                            }
                        } catch (NumberFormatException e) {
                            logger.error("Error while parsing integer {}", filter.getValue(), e);
                        }
                    }

                    if (filter.getDataType().equalsIgnoreCase("date")) {
                        if (filter.getDirection().equalsIgnoreCase("from")) {
                            try {
                                // Needs ISO local date-time text, a date then "T" and a time; a
                                // bare date or a zoned value throws, is logged and is skipped.
                                LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue());
                                addFromFilterDate(root, criteriaBuilder, filter.getFieldName(), localDateTime);
                            } catch (DateTimeParseException e) {
                                logger.error("Error while parsing date {}", filter.getValue(), e);
                            }
                        }
                        if (filter.getDirection().equalsIgnoreCase("to")) {
                            try {
                                // One minute is added so the whole stated minute is included: a
                                // "to" ending "T09:30" becomes 09:31, keeping a row stamped
                                // 09:30:59.
                                LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue()).plusMinutes(1);
                                addToFilterDate(root, criteriaBuilder, filter.getFieldName(), localDateTime);
                            } catch (DateTimeParseException e) {
                                logger.error("Error while parsing date {}", filter.getValue(), e);
                            }
                        }
                    }
                }
                // With no predicates, and() yields an always-true conjunction, so every row of the
                // view is returned.
                return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));

            }
        };
        return returnValue;
    }

}
