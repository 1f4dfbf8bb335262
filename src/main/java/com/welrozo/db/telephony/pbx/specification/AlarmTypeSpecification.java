/*
 * Builds a Spring Data JPA Specification for AlarmType rows from a SearchRequest. The anonymous
 * Specification it returns clears and refills a shared predicate list on each toPredicate call.
 * The search text becomes a filter on the sort column, matched according to sortDataType. Each
 * advanced filter adds a text or date bound, then the sort column and direction set the query's
 * ORDER BY. The predicates are combined with AND, and the request fields are read at the moment
 * toPredicate runs.
 */
package com.welrozo.db.telephony.pbx.specification;

import com.welrozo.db.telephony.pbx.entity.AlarmType;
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

public class AlarmTypeSpecification {

    /**
     * Logs only advanced date values that fail to parse.
     */
    private static final Logger logger = LogManager.getLogger(AlarmTypeSpecification.class);

    private AlarmTypeSpecification() {}

    /**
     * The returned Specification reads searchRequestData lazily, so the request must be fully
     * filled in before the query is built.
     */
    public static Specification<AlarmType> generateFilters(SearchRequest searchRequestData) {
        Specification<AlarmType> returnValue = new Specification<AlarmType>() {

            // Instance state that is reset at the start of each toPredicate call, so the data and
            // count queries each get their own predicates.
            final List<Predicate> predicates = new ArrayList<>();

            // The column and the search text are both lowered, so the match ignores case.
            private void addFilter(Root<AlarmType> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
                if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
                    predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)), "%" + value.toLowerCase() + "%"));
                }
            }

            // Cast-to-text substring match, so a search of 7 matches stored values 7, 17 and 70.
            private void addFilter(Root<AlarmType> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
                }
            }

            // Same substring match for long values, which covers numbers too large for int, such
            // as 5000000000.
            private void addFilter(Root<AlarmType> root, CriteriaBuilder criteriaBuilder, String fieldName, Long value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
                }
            }


            // Equality test used when the sort column is boolean.
            private void addFilterBoolean(Root<AlarmType> root, CriteriaBuilder criteriaBuilder, String fieldName, boolean value) {
                if (!fieldName.isEmpty()) {
                    predicates.add(criteriaBuilder.equal(root.get(fieldName), value));
                }
            }

            // Lexical lower bound on the lowered column, compared with the lowered bound.
            private void addFromFilterString(Root<AlarmType> root, CriteriaBuilder criteriaBuilder, String filedName, String value) {
                if (!filedName.isEmpty() && value != null && !value.isEmpty()) {
                    predicates.add(criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(filedName)), value.toLowerCase()));
                }
            }

            // Inclusive upper bound on lowered text. With bound "m", "mango" is dropped because it
            // sorts after "m".
            private void addToFilterString(Root<AlarmType> root, CriteriaBuilder criteriaBuilder, String filedName, String value) {
                if (!filedName.isEmpty() && value != null && !value.isEmpty()) {
                    predicates.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(filedName)), value.toLowerCase()));
                }
            }

            // Inclusive date bounds on the column's own type, added only for non-null values.
            private void addFromFilterDate(Root<AlarmType> root, CriteriaBuilder criteriaBuilder, String fieldName, LocalDateTime value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName), value));
                }
            }

            private void addToFilterDate(Root<AlarmType> root, CriteriaBuilder criteriaBuilder, String fieldName, LocalDateTime value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
                }
            }

            @Override
            public Predicate toPredicate(Root<AlarmType> root, CriteriaQuery<?> query, CriteriaBuilder criteriaBuilder) {

                List<Predicate> allPredicates = new ArrayList<>();
                predicates.clear();
                // sortDataType must be non-null and decides how search is interpreted. An
                // unrecognised type adds no search filter, and sortBy supplies the column name.
                if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
                    addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
                } else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
                    try {
                        // Missing, empty or non-int text such as "abc" or "3000000000" throws, and
                        // the exception is swallowed, so the search step adds no predicate.
                        Integer value = Integer.parseInt(searchRequestData.search);
                        addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
                    } catch (Exception ignored) {}
                } else if (searchRequestData.sortDataType.equalsIgnoreCase("long")) {
                    try {
                        // Parsed as long instead, so text such as "3000000000" is accepted.
                        Long value = Long.parseLong(searchRequestData.search);
                        addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
                    } catch (Exception ignored) {}
                } else if (searchRequestData.sortDataType.equalsIgnoreCase("boolean")) {
                    // Non-empty search text filters the boolean sort column, and text other than
                    // "true" means false; no search text adds no filter.
                    if (searchRequestData.search != null && !searchRequestData.search.isEmpty())
                        addFilterBoolean(root, criteriaBuilder, searchRequestData.sortBy, Boolean.parseBoolean(searchRequestData.search));
                }

                // advancedFilters and each filter's dataType and direction are used without null
                // checks. Only string and date types and from and to directions have an effect.
                for (AdvanceFilter filter : searchRequestData.advancedFilters) {
                    if (filter.getDataType().equalsIgnoreCase("string")) {
                        if (filter.getDirection().equalsIgnoreCase("from"))
                            addFromFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
                        if (filter.getDirection().equalsIgnoreCase("to"))
                            addToFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
                    }

                    if (filter.getDataType().equalsIgnoreCase("date")) {
                        if (filter.getDirection().equalsIgnoreCase("from")) {
                            try {
                                // Expects ISO-8601 local date-time text. On a parse failure the
                                // bound is logged and skipped, and the query continues.
                                LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue());
                                addFromFilterDate(root, criteriaBuilder, filter.getFieldName(), localDateTime);
                            } catch (DateTimeParseException e) {
                                logger.error("Error while parsing date {}", filter.getValue(), e);
                            }
                        }

                        if (filter.getDirection().equalsIgnoreCase("to")) {
                            try {
                                // One minute is added so a minute-precision bound includes its
                                // whole minute. A bound of 08:15 becomes 08:16, so a row at
                                // 08:15:59 passes.
                                LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue()).plusMinutes(1);
                                addToFilterDate(root, criteriaBuilder, filter.getFieldName(), localDateTime);
                            } catch (DateTimeParseException e) {
                                logger.error("Error while parsing date {}", filter.getValue(), e);
                            }
                        }
                    }

                }

                // sortDirection must be non-null, and any value other than asc (ignoring case)
                // gives descending order.
                if (searchRequestData.sortBy != null && !searchRequestData.sortBy.isEmpty()) {
                    if (searchRequestData.sortDirection.equalsIgnoreCase("asc")) {
                        query.orderBy(criteriaBuilder.asc(root.get(searchRequestData.sortBy)));
                    } else {
                        query.orderBy(criteriaBuilder.desc(root.get(searchRequestData.sortBy)));
                    }
                }

                allPredicates.addAll(predicates);

                // With no predicates, and() gives an always-true conjunction, so every AlarmType
                // row is returned in the requested order.
                return criteriaBuilder.and(allPredicates.toArray(new Predicate[0]));
            }
        };

        return returnValue;
    }

}
