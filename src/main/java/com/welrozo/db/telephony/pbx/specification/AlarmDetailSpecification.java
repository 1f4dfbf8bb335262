/*
 * Builds a Spring Data JPA Specification for AlarmDetail from a SearchRequest, with no fixed phone
 * number condition. The returned anonymous Specification rebuilds a shared predicate list on each
 * toPredicate call. It first turns the free-text search into a filter on the sort column, choosing
 * the kind of match by sortDataType. It then adds range bounds from each advanced filter and sets
 * the query's ORDER BY. The predicates are joined with AND, and the request is read only when
 * toPredicate runs.
 */
package com.welrozo.db.telephony.pbx.specification;

import com.welrozo.db.telephony.pbx.entity.AlarmDetail;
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

public class AlarmDetailSpecification {

    /**
     * Used only to report advanced date filters whose value cannot be parsed.
     */
    private static final Logger logger = LogManager.getLogger(AlarmDetailSpecification.class);

    private AlarmDetailSpecification() {}

    public static Specification<AlarmDetail> generateFilters(SearchRequest searchRequestData) {
        Specification<AlarmDetail> returnValue = new Specification<AlarmDetail>() {

            // Kept for the life of the Specification instance and cleared at the start of each
            // toPredicate call, so repeated calls on the same instance build fresh predicates.
            final List<Predicate> predicates = new ArrayList<>();

            // Substring match with both sides lowered. A null or empty search adds nothing, so
            // with no search text every row passes this step.
            private void addFilter(Root<AlarmDetail> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
                if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
                    predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)), "%" + value.toLowerCase() + "%"));
                }
            }

            // The column is cast to text and matched as a substring, so a search of 12 matches
            // stored values 12, 120 and 312.
            private void addFilter(Root<AlarmDetail> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
                }
            }

            // Uses the same text-cast substring match for long values, which lets numbers beyond
            // the int range, such as 5000000000, be searched.
            private void addFilter(Root<AlarmDetail> root, CriteriaBuilder criteriaBuilder, String fieldName, Long value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
                }
            }


            // Exact equality on the column, used for the boolean sort type.
            private void addFilterBoolean(Root<AlarmDetail> root, CriteriaBuilder criteriaBuilder, String fieldName, boolean value) {
                if (!fieldName.isEmpty()) {
                    predicates.add(criteriaBuilder.equal(root.get(fieldName), value));
                }
            }

            // The column and the bound are both lowered, so the lexical range ignores case.
            private void addFromFilterString(Root<AlarmDetail> root, CriteriaBuilder criteriaBuilder, String filedName, String value) {
                if (!filedName.isEmpty() && value != null && !value.isEmpty()) {
                    predicates.add(criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(filedName)), value.toLowerCase()));
                }
            }

            // Inclusive upper bound on lowered text. A bound of "d" drops "delta", because "delta"
            // sorts after "d".
            private void addToFilterString(Root<AlarmDetail> root, CriteriaBuilder criteriaBuilder, String filedName, String value) {
                if (!filedName.isEmpty() && value != null && !value.isEmpty()) {
                    predicates.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(filedName)), value.toLowerCase()));
                }
            }

            // Date bounds compare on the column's own type, are inclusive, and are skipped for a
            // null value.
            private void addFromFilterDate(Root<AlarmDetail> root, CriteriaBuilder criteriaBuilder, String fieldName, LocalDateTime value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName), value));
                }
            }

            private void addToFilterDate(Root<AlarmDetail> root, CriteriaBuilder criteriaBuilder, String fieldName, LocalDateTime value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
                }
            }

            @Override
            public Predicate toPredicate(Root<AlarmDetail> root, CriteriaQuery<?> query, CriteriaBuilder criteriaBuilder) {

                List<Predicate> allPredicates = new ArrayList<>();
                predicates.clear();
                // sortDataType selects how search is parsed and must be non-null. A type other
                // than string, integer, long or boolean adds no search filter. sortBy names the
                // column that is searched.
                if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
                    addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
                } else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
                    try {
                        // A search that is missing, empty or not an int, such as "12a" or
                        // "3000000000", throws here and is ignored, so no search filter is added.
                        Integer value = Integer.parseInt(searchRequestData.search);
                        addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
                    } catch (Exception ignored) {}
                } else if (searchRequestData.sortDataType.equalsIgnoreCase("long")) {
                    try {
                        // Same as the integer case but parsed as long, so "3000000000" is accepted
                        // and searched.
                        Long value = Long.parseLong(searchRequestData.search);
                        addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
                    } catch (Exception ignored) {}
                } else if (searchRequestData.sortDataType.equalsIgnoreCase("boolean")) {
                    // parseBoolean gives false for anything but "true" in any case, so non-empty
                    // search text filters the boolean sort column; no search text adds no filter.
                    if (searchRequestData.search != null && !searchRequestData.search.isEmpty())
                        addFilterBoolean(root, criteriaBuilder, searchRequestData.sortBy, Boolean.parseBoolean(searchRequestData.search));
                }

                // advancedFilters and each filter's dataType and direction must be non-null. Other
                // data types and directions add nothing.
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
                                // ISO-8601 local date-time text is expected. A parse failure is
                                // logged and drops only this bound.
                                LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue());
                                addFromFilterDate(root, criteriaBuilder, filter.getFieldName(), localDateTime);
                            } catch (DateTimeParseException e) {
                                logger.error("Error while parsing date {}", filter.getValue(), e);
                            }
                        }

                        if (filter.getDirection().equalsIgnoreCase("to")) {
                            try {
                                // Adding a minute makes a minute-precision bound cover its whole
                                // minute. A bound of 10:30 becomes 10:31, so a row at 10:30:45 is
                                // kept.
                                LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue()).plusMinutes(1);
                                addToFilterDate(root, criteriaBuilder, filter.getFieldName(), localDateTime);
                            } catch (DateTimeParseException e) {
                                logger.error("Error while parsing date {}", filter.getValue(), e);
                            }
                        }
                    }

                }

                // sortDirection must be non-null, and anything other than asc (in any case) sorts
                // descending.
                if (searchRequestData.sortBy != null && !searchRequestData.sortBy.isEmpty()) {
                    if (searchRequestData.sortDirection.equalsIgnoreCase("asc")) {
                        query.orderBy(criteriaBuilder.asc(root.get(searchRequestData.sortBy)));
                    } else {
                        query.orderBy(criteriaBuilder.desc(root.get(searchRequestData.sortBy)));
                    }
                }

                allPredicates.addAll(predicates);

                // and() over an empty array is a conjunction that is always true, so a request
                // with no usable filters returns every row, still ordered.
                return criteriaBuilder.and(allPredicates.toArray(new Predicate[0]));
            }
        };

        return returnValue;
    }

}
