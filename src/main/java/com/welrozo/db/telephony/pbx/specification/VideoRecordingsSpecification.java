/*
 * Builds a Spring Data JPA specification for video recordings from a search request: a free-text
 * search on the sort column plus a list of advanced range filters. generateFilters wraps the
 * request in an anonymous Specification. Its private add* helpers each append at most one criteria
 * predicate to a shared list. toPredicate clears that list, fills it from the request and ANDs the
 * entries into one predicate. The request's fields are read when toPredicate runs, not when the
 * specification is built. Unparseable numbers or dates are logged and dropped, so a bad filter
 * widens the result instead of failing the query.
 */
package com.welrozo.db.telephony.pbx.specification;

import com.welrozo.db.telephony.pbx.entity.VideoRecording;
import com.welrozo.model.AdvanceFilter;
import com.welrozo.model.SearchRequest;

import java.time.LocalDate;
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

public class VideoRecordingsSpecification {
    private static final Logger logger = LogManager.getLogger(VideoRecordingsSpecification.class);

    private VideoRecordingsSpecification() {
    }

    /**
     * The returned specification keeps its predicate list as a field, which every call to
     * toPredicate clears before appending, so one specification can serve several queries.
     */
    public static Specification<VideoRecording> generateFilters(SearchRequest searchRequestData) {

        Specification<VideoRecording> returnValue = new Specification<VideoRecording>() {
            // Filled by the add* helpers and consumed by toPredicate; after a call it holds only
            // that call's predicates.
            final List<Predicate> predicates = new ArrayList<>();

            // Case-insensitive substring match: the column and the value are both lowercased, and
            // the value is wrapped in % wildcards, so the search "AbC" becomes the pattern "%abc%"
            // and matches "xabcx". A % or _ inside the value keeps its LIKE meaning. An empty
            // field name or a null or empty value adds nothing; the field name itself must be
            // non-null because isEmpty is called on it.
            private void addFilter(Root<VideoRecording> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
                if (!fieldName.isEmpty()) {
                    if (value != null && !value.isEmpty()) {
                        predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)), "%"
                                + value.toLowerCase() + "%"));

                    }
                }
            }

            // Substring match on the column's text form: the column is cast to string and the
            // number may appear anywhere in it, so 42 matches 42, 142 and 420, not only equality.
            private void addFilter(Root<VideoRecording> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
                if (!fieldName.isEmpty()) {
                    if (value != null) {
                        predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
                    }
                }
            }

            // Inclusive lower bound compared as integers after casting the column, so 10 keeps
            // rows holding 10 and above.
            private void addFromFilterNumber(Root<VideoRecording> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
                if (!fieldName.isEmpty()) {
                    if (value != null) {
                        predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
                    }
                }
            }

            private void addToFilterNumber(Root<VideoRecording> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
                if (!fieldName.isEmpty()) {
                    if (value != null) {
                        predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
                    }
                }
            }

            // Inclusive lower bound in lexicographic order of the lowercased column against the
            // lowercased value: with from "m", "Mike" and "zed" pass while "alpha" does not.
            private void addFromFilterString(Root<VideoRecording> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
                if (!fieldName.isEmpty()) {
                    if (value != null && !value.isEmpty()) {

                        predicates.add(
                                criteriaBuilder.greaterThanOrEqualTo(
                                        criteriaBuilder
                                                .lower(root.get(fieldName)), value.toLowerCase()));
                    }
                }
            }

            // Inclusive upper bound in the same lowercased order; a to bound of "m" drops "mike",
            // because a longer string sorts after its prefix.
            private void addToFilterString(Root<VideoRecording> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
                if (!fieldName.isEmpty()) {
                    if (value != null && !value.isEmpty()) {

                        predicates.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)),
                                value.toLowerCase()));
                    }

                }
            }

            // Inclusive lower bound on the raw date-time column; callers pass midnight at the
            // start of the chosen day.
            private void addFromFilterDate(Root<VideoRecording> root, CriteriaBuilder criteriaBuilder, String fieldName, LocalDateTime value) {
                if (!fieldName.isEmpty()) {
                    if (value != null) {
                        predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName), value));
                    }
                }
            }

            // Exclusive upper bound; callers pass the start of the next day, so a row stamped
            // exactly at midnight of that next day is left out.
            private void addToFilterDate(Root<VideoRecording> root, CriteriaBuilder criteriaBuilder, String fieldName, LocalDateTime value) {
                if (!fieldName.isEmpty()) {
                    if (value != null) {
                        predicates.add(criteriaBuilder.lessThan(root.get(fieldName), value));
                    }
                }
            }

            @Override
            public Predicate toPredicate(Root<VideoRecording> root, CriteriaQuery<?> query,
                                         CriteriaBuilder criteriaBuilder) {
                predicates.clear();
                // The quick search applies only when search text is present. It targets the column
                // named by sortBy and picks its match style from sortDataType, which must then be
                // non-null. Any other sortDataType adds no search predicate.
                if (searchRequestData.search != null && !searchRequestData.search.isEmpty()) {
                    if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
                        addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
                    } else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
                        // Non-numeric or out-of-int-range text, such as "12a" or "3000000000",
                        // throws; the error is logged and the query runs without a search
                        // predicate.
                        try {
                            Integer value = Integer.parseInt(searchRequestData.search);
                            addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
                        } catch (Exception e) {
                            logger.error("Error while parsing integer", e);
                        }
                    } else if (searchRequestData.sortDataType.equalsIgnoreCase("datetime")) {
                        // Date-time columns get the same lowercased substring match as strings, so
                        // the search text is compared with the column's text form.
                        addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
                    }
                }

                // advancedFilters must be non-null. Each filter adds at most one bound, and a
                // filter whose data type or direction matches no branch is ignored. A from filter
                // and a to filter on the same field together give a closed range.
                for (AdvanceFilter filter : searchRequestData.advancedFilters) {
                    if (filter.getDataType().equalsIgnoreCase("string")) {
                        if (filter.getDirection().equalsIgnoreCase("from")) {
                            addFromFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
                        }

                        if (filter.getDirection().equalsIgnoreCase("to")) {
                            addToFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
                        }
                    }

                    // Both directions share one try, but a filter has a single direction, so a
                    // failed parse drops only that filter's own bound.
                    if (filter.getDataType().equalsIgnoreCase("integer")) {
                        try {
                            if (filter.getDirection().equalsIgnoreCase("from")) {
                                // As in the search path, a non-numeric value here is caught: it is
                                // logged and the bound is skipped.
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
                                // LocalDate.parse expects ISO year-month-day text. The bound
                                // starts at midnight of that day, so the whole from-day is
                                // included.
                                LocalDateTime localDateTime = LocalDate.parse(filter.getValue()).atStartOfDay();
                                addFromFilterDate(root, criteriaBuilder, filter.getFieldName(), localDateTime);
                            } catch (DateTimeParseException e) {
                                logger.error("Error while parsing date {}", filter.getValue(), e);
                            }
                        }

                        // A to date D becomes an exclusive bound at the midnight after D, so from
                        // D plus to D selects exactly the rows stamped on day D.
                        if (filter.getDirection().equalsIgnoreCase("to")) {
                            try {
                                // upper bound is the start of the following day so the whole end date is included
                                LocalDateTime localDateTime = LocalDate.parse(filter.getValue()).atStartOfDay().plusDays(1);
                                addToFilterDate(root, criteriaBuilder, filter.getFieldName(), localDateTime);
                            } catch (DateTimeParseException e) {
                                logger.error("Error while parsing date {}", filter.getValue(), e);
                            }
                        }
                    }
                }

                // With no predicates collected, and() over an empty array is a conjunction that is
                // always true, so every row is returned; otherwise every predicate must hold.
                return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
            }
        };

        return returnValue;
    }
}
