/*
 * Produces a JPA Specification for ConferenceBackupView rows from a SearchRequest and an optional
 * creator name. The anonymous Specification's toPredicate clears its predicate list and, when a
 * creator is given, restricts rows to that creator. It then adds a match for the free-text search
 * and inclusive bounds from the advanced filters for string, integer, date and time types, and
 * returns the AND of all of them. Date and time bounds compare parsed LocalDate and LocalTime
 * values. Each failed parse is logged, and that input is skipped.
 */
package com.welrozo.db.telephony.pbx.specification;

import com.welrozo.db.telephony.pbx.entity.view.ConferenceBackupView;
import com.welrozo.model.AdvanceFilter;
import com.welrozo.model.SearchRequest;

import java.time.LocalDate;
import java.time.LocalTime;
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
import org.springframework.util.StringUtils;

public class ConferenceBackupViewSpecification {


    private static final Logger logger = LogManager.getLogger(ConferenceBackupViewSpecification.class);

    /**
     * Private, so callers only use the static generateFilters.
     */
    private ConferenceBackupViewSpecification() {

    }

    /**
     * createdBy is captured along with the request and is read each time toPredicate runs.
     */
    public static Specification<ConferenceBackupView> generateFilters(SearchRequest searchRequestData, String createdBy) {

        Specification<ConferenceBackupView> returnValue = new Specification<ConferenceBackupView>() {

            // Shared by every helper in this anonymous Specification and cleared at the start of
            // toPredicate.
            final List<Predicate> predicates = new ArrayList<>();

            private void addFilter(Root<ConferenceBackupView> root, CriteriaBuilder criteriaBuilder, String fieldName,
                                   String value) {
                // Lowercased contains match: "Team" becomes "%team%", so a stored "MyTEAMcall"
                // matches.
                if (!fieldName.isEmpty() && (value != null) && !value.isEmpty()) {
                    predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)),
                            "%" + value.toLowerCase() + "%"));
                }
            }

            private void addFilter(Root<ConferenceBackupView> root, CriteriaBuilder criteriaBuilder, String fieldName
                    , Integer value) {
                if (!fieldName.isEmpty() && (value != null)) {
                    // Cast-to-text substring match: a search of 3 gives "%3%", which matches 3, 13
                    // or 30.
                    predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
                }
            }

            // Numeric lower bound against the column cast to Integer. With "from" 5 and "to" 10 on
            // one field, rows holding 5 through 10 remain.
            private void addFromFilterNumber(Root<ConferenceBackupView> root, CriteriaBuilder criteriaBuilder, String fieldName,
                                                Integer value) {
                if (!fieldName.isEmpty() && (value != null)) {
                    predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
                }
            }

            private void addToFilterNumber(Root<ConferenceBackupView> root, CriteriaBuilder criteriaBuilder, String fieldName,
                                              Integer value) {
                if (!fieldName.isEmpty() && (value != null)) {
                    // Inclusive numeric upper bound, also cast to Integer.
                    predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
                }
            }


            private void addFromFilterString(Root<ConferenceBackupView> root, CriteriaBuilder criteriaBuilder, String fieldName,
                                             String value) {
                // Inclusive string-order lower bound; both the column and the value are
                // lowercased, so case does not affect the range.
                if (!fieldName.isEmpty() && (value != null) && !value.isEmpty()) {
                    predicates.add(criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)),
                            value.toLowerCase()));
                }
            }

            private void addToFilterString(Root<ConferenceBackupView> root, CriteriaBuilder criteriaBuilder, String fieldName,
                                           String value) {
                if (!fieldName.isEmpty() && (value != null) && !value.isEmpty()) {
                    // Inclusive upper bound on the lowercased text.
                    predicates.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
                }
            }

            private void addFromFilterDate(Root<ConferenceBackupView> root, CriteriaBuilder criteriaBuilder, String fieldName,
                                             LocalDate value) {
                // Compares the column directly against the LocalDate, so the column must compare
                // with a date value.
                if (!fieldName.isEmpty() && (value != null)) {
                    predicates.add(
                            criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName), value));
                }
            }

            private void addToFilterDate(Root<ConferenceBackupView> root, CriteriaBuilder criteriaBuilder, String fieldName,
                                           LocalDate value) {
                if (!fieldName.isEmpty() && (value != null)) {
                    // Inclusive: rows equal to the given date match.
                    predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
                }
            }


            private void addFromFilterTime(Root<ConferenceBackupView> root, CriteriaBuilder criteriaBuilder, String fieldName,
                                             LocalTime value) {
                if (!fieldName.isEmpty() && (value != null)) {
                    // Time-of-day lower bound compared directly against the column.
                    predicates.add(
                            criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName), value));
                }
            }

            private void addToFilterTime(Root<ConferenceBackupView> root, CriteriaBuilder criteriaBuilder, String fieldName,
                                           LocalTime value) {
                if (!fieldName.isEmpty() && (value != null)) {
                    // Inclusive time-of-day upper bound.
                    predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
                }
            }


            @Override
            public Predicate toPredicate(Root<ConferenceBackupView> root, CriteriaQuery<?> query,
                                         CriteriaBuilder criteriaBuilder) {

                // The list is reused across calls, so it is emptied before any predicate is added.
                predicates.clear();
                // hasText is false for null, empty or whitespace-only text, and then rows from
                // every creator are returned. Otherwise in() with one value acts as equality on
                // createdBy.
                if(StringUtils.hasText(createdBy)) {
                    predicates.add(root.get("createdBy").in(createdBy));
                }

                if ((searchRequestData.search != null) && !searchRequestData.search.isEmpty()) {
                    // Unlike the other types, "datetime" is handled below; a type other than
                    // string, integer or datetime adds no search predicate.
                    if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {

                        addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);

                    } else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {

                        try {

                            // A search that is not a valid int goes to the catch, is logged, and
                            // adds no predicate.
                            Integer value = Integer.parseInt(searchRequestData.search);
                            addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);

                        } catch (Exception E) {
                            logger.error("Error while parsing integer", E);
                        }

                    } else if (searchRequestData.sortDataType.equalsIgnoreCase("datetime")) {

                        // A datetime search uses the same lowercased contains match as text, so a
                        // partial value matches any row whose column text contains it.
                        addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
                    }
                }
                // Each filter adds at most one bound when its type is string, integer, date or
                // time and its direction is "from" or "to"; other filters add nothing.
                for (AdvanceFilter filter : searchRequestData.advancedFilters) {

                    if (filter.getDataType().equalsIgnoreCase("string")) {

                        if (filter.getDirection().equalsIgnoreCase("from")) {

                            addFromFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());

                        }

                        if (filter.getDirection().equalsIgnoreCase("to")) {

                            addToFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());

                        }

                    }

                    if (filter.getDataType().equalsIgnoreCase("integer")) {
                        // One try covers both directions; a filter has a single direction, so a
                        // parse failure drops only that filter's bound.
                        try {

                            if (filter.getDirection().equalsIgnoreCase("from")) {

                                // Non-numeric text is caught below, logged, and the bound is
                                // skipped.
                                addFromFilterNumber(root, criteriaBuilder, filter.getFieldName(), Integer.parseInt(filter.getValue()));

                            }

                            if (filter.getDirection().equalsIgnoreCase("to")) {

                                addToFilterNumber(root, criteriaBuilder, filter.getFieldName(), Integer.parseInt(filter.getValue()));

                            }

                        } catch (NumberFormatException e) {
                            // Logged with the offending text; the remaining filters are still
                            // processed.
                            logger.error("Error while parsing integer {}", filter.getValue(), e);
                        }
                    }

                    if (filter.getDataType().equalsIgnoreCase("date")) {

                        if (filter.getDirection().equalsIgnoreCase("from")) {

                            try {
                                // LocalDate.parse takes ISO text in yyyy-MM-dd form; any other
                                // form throws DateTimeParseException.
                                LocalDate localDate = LocalDate.parse(filter.getValue());
                                addFromFilterDate(root, criteriaBuilder, filter.getFieldName(), localDate);
                            } catch (DateTimeParseException e) {
                                // A bad date leaves this bound out instead of failing the query.
                                logger.error("Error while parsing date {}", filter.getValue(), e);
                            }

                        }

                        if (filter.getDirection().equalsIgnoreCase("to")) {

                            try {
                                // The parsed date is used as is, with no day added, so "to" keeps
                                // rows up to and including that date value.
                                LocalDate localDate = LocalDate.parse(filter.getValue());
                                addToFilterDate(root, criteriaBuilder, filter.getFieldName(), localDate);
                            } catch (DateTimeParseException e) {
                                logger.error("Error while parsing date {}", filter.getValue(), e);
                            }


                        }

                    }

                    if (filter.getDataType().equalsIgnoreCase("time")) {

                        if (filter.getDirection().equalsIgnoreCase("from")) {

                            try {
                                // LocalTime.parse accepts ISO text such as HH:mm or HH:mm:ss.
                                LocalTime localTime = LocalTime.parse(filter.getValue());
                                addFromFilterTime(root, criteriaBuilder, filter.getFieldName(), localTime);
                            } catch (DateTimeParseException e) {
                                logger.error("Error while parsing date {}", filter.getValue(), e);
                            }

                        }

                        if (filter.getDirection().equalsIgnoreCase("to")) {

                            try {
                                // Same parsing for the upper bound; a failure drops only this
                                // bound.
                                LocalTime localTime = LocalTime.parse(filter.getValue());
                                addToFilterTime(root, criteriaBuilder, filter.getFieldName(), localTime);
                            } catch (DateTimeParseException e) {
                                logger.error("Error while parsing date {}", filter.getValue(), e);
                            }


                        }

                    }

                }

                // Combines the creator restriction, the search and all bounds with AND; an empty
                // list gives a true conjunction that matches every row.
                return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
            }

        };

        return returnValue;

    }


}
