/*
 * Produces a Spring Data JPA Specification whose predicate ANDs together search and range
 * conditions taken from a SearchRequest, applied to Tiers rows. generateFilters captures the
 * request in an anonymous Specification without reading it, and the request's fields are read only
 * when toPredicate is called. Each toPredicate call resets the instance's predicate list,
 * optionally adds one substring match for the search text on the sortBy column, then walks the
 * advanced filters, adding from/to bounds by data type. Each helper guards against an empty field
 * name or a missing value. Parse failures are logged and leave that condition out.
 */
package com.welrozo.db.coralapps.main.specification;

import com.welrozo.db.coralapps.main.entity.Tiers;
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

public class TiersSpecification {
    private static final Logger logger = LogManager.getLogger(TiersSpecification.class);
    /**
     * Private, since only the static generateFilters is meant to be used.
     */
    private TiersSpecification() {
    }

    /**
     * The request is captured by reference, so toPredicate sees its state at query time, not at
     * the moment this method is called.
     */
    public static Specification<Tiers> generateFilters(SearchRequest searchRequestData) {
        Specification<Tiers> returnValue = new Specification<Tiers>() {
            // This list belongs to the Specification instance, not to a single toPredicate call.
            // It is cleared at the start of each toPredicate call.
            final List<Predicate> predicates = new ArrayList<>();

            // The LIKE pattern is %value% over lower-cased text on both sides, so a search "TOP"
            // matches "laptop". A null fieldName throws on isEmpty, while an empty value is
            // skipped.
            private void addFilter(Root<Tiers> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
                if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
                    predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)), "%" + value.toLowerCase() + "%"));
                }
            }

            // The column is cast to text and searched for the digits, so 7 matches 7, 17 and 70
            // rather than only 7.
            private void addFilter(Root<Tiers> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
                }
            }
            // Inclusive lower bound on the column read as Integer; 3 keeps rows holding 3 or more.
            private void addFromFilterNumber(Root<Tiers> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
                }
            }
            // Inclusive upper bound; a to filter of 3 keeps rows holding 3 or less.
            private void addToFilterNumber(Root<Tiers> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
                }
            }
            // Inclusive bound on the lower-cased column, compared with the lower-cased value.
            private void addFromFilterString(Root<Tiers> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
                if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
                    predicates.add(criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
                }
            }
            // Comparison is by string order, so a to bound of "gold" keeps "bronze" and "gold" but
            // drops "golden".
            private void addToFilterString(Root<Tiers> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
                if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
                    predicates.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
                }
            }

            // Inclusive lower bound; its value comes from LocalDateTime.parse in toPredicate.
            private void addFromFilterDate(Root<Tiers> root, CriteriaBuilder criteriaBuilder, String fieldName, LocalDateTime value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName), value));
                }
            }
            private void addToFilterDate(Root<Tiers> root, CriteriaBuilder criteriaBuilder, String fieldName, LocalDateTime value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
                }
            }
            @Override
            public Predicate toPredicate(Root<Tiers> root, CriteriaQuery<?> query, CriteriaBuilder criteriaBuilder) {
                // Without this reset, a second call on the same Specification would start with the
                // previous call's predicates still in the list.
                predicates.clear();
                // Only a non-empty search contributes. sortDataType is then compared without a
                // null check, so it must be present, and an unrecognised type contributes nothing.
                if (searchRequestData.search != null && !searchRequestData.search.isEmpty()) {
                    if(searchRequestData.sortDataType.equalsIgnoreCase("string")) {
                        addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
                    } else if(searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
                        try {
                            // Non-numeric text like "x1" throws, the exception is logged, and the
                            // search condition is simply omitted.
                            Integer value = Integer.parseInt(searchRequestData.search);
                            addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
                        } catch (Exception E) {
                            logger.error("Error while parsing integer", E);
                        }
                    } else if(searchRequestData.sortDataType.equalsIgnoreCase("datetime")) {
                        // A datetime search goes through the string overload, so it is a text
                        // substring match on the lowered column, not a date comparison.
                        addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
                    }
                }
                // advancedFilters is iterated without a null check, so it must be a list. Each
                // filter adds at most one bound, chosen by its data type and a direction of from
                // or to, both matched ignoring case.
                for (AdvanceFilter filter : searchRequestData.advancedFilters) {
                    if(filter.getDataType().equalsIgnoreCase("string")) {
                        if(filter.getDirection().equalsIgnoreCase("from")) {
                            addFromFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
                        }
                        if(filter.getDirection().equalsIgnoreCase("to")) {
                            addToFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
                        }
                    }
                    if(filter.getDataType().equalsIgnoreCase("integer")) {
                        try {
                            // A value that is not an integer is logged, and that bound is dropped.
                            if(filter.getDirection().equalsIgnoreCase("from")) {
                                addFromFilterNumber(root, criteriaBuilder, filter.getFieldName(), Integer.parseInt(filter.getValue()));
                            }
                            if(filter.getDirection().equalsIgnoreCase("to")) {
                                addToFilterNumber(root, criteriaBuilder, filter.getFieldName(), Integer.parseInt(filter.getValue()));
                            }
                        } catch (NumberFormatException e) {
                            logger.error("Error while parsing integer {}", filter.getValue(), e);
                        }
                    }
                    if(filter.getDataType().equalsIgnoreCase("date")) {
                        if(filter.getDirection().equalsIgnoreCase("from")) {
                            try {
                                // The text must be ISO-8601 local date-time such as
                                // yyyy-MM-ddTHH:mm; anything else is logged and this lower bound
                                // is omitted.
                                LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue());
                                addFromFilterDate(root, criteriaBuilder, filter.getFieldName(), localDateTime);
                            } catch (DateTimeParseException e) {
                                logger.error("Error while parsing date {}", filter.getValue(), e);
                            }
                        }
                        if(filter.getDirection().equalsIgnoreCase("to")) {
                            try {
                                // upper bound is pushed one minute ahead so the given minute is included
                                LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue()).plusMinutes(1);
                                addToFilterDate(root, criteriaBuilder, filter.getFieldName(), localDateTime);
                            } catch (DateTimeParseException e) {
                                logger.error("Error while parsing date {}", filter.getValue(), e);
                            }
                        }
                    }
                }
                // An empty list gives an empty conjunction, which is true, so no rows are
                // excluded.
                return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
            }
        };

        return returnValue;
    }
}
