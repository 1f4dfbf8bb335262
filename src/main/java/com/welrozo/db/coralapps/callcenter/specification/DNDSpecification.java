/*
 * Builds a Spring Data JPA Specification for DND rows from a SearchRequest. The returned anonymous
 * Specification clears its predicate list on each toPredicate call. It then adds one optional
 * quick-search predicate keyed by sortDataType on the sortBy field, followed by range predicates
 * from each advanced filter, and finally ANDs the list. The helpers only append to that list, so
 * they are meaningful only when called from toPredicate. Parse failures for integer and date input
 * are logged and the affected filter is left out rather than failing the query.
 */
package com.welrozo.db.coralapps.callcenter.specification;

import com.welrozo.db.coralapps.callcenter.entity.DND;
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

public class DNDSpecification {

    private static final Logger logger = LogManager.getLogger(DNDSpecification.class);
    /**
     * Private so the class serves only as a holder for the static generateFilters.
     */
    private DNDSpecification(){}

    public static Specification<DND> generateFilters(SearchRequest searchRequestData) {

        Specification<DND> returnValue = new Specification<DND>() {
            // Predicates collect on the Specification instance; each toPredicate call clears the
            // list first so only predicates for the current root are combined.
            final List<Predicate> predicates = new ArrayList<>();

            // Case-insensitive contains match: both sides are lowercased and the value is wrapped
            // in %, so "ab" matches "CAB". It is skipped for an empty field name or a null or
            // empty value.
            private void addFilter(Root<DND> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
                if(!fieldName.isEmpty() && value!=null && !value.isEmpty()) {
                    predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)), "%"+value.toLowerCase()+"%"));
                }
            }

            // Matches digits as text, so 7 becomes "%7%" and also matches 17 or 70.
            private void addFilter(Root<DND> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
                if(!fieldName.isEmpty() && value!=null) {
                    predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%"+value+"%"));
                }
            }

            // Unlike the quick search, this compares numerically on the column cast to Integer, so
            // a "from" of 5 admits 12. A string range would not, because "12" sorts before "5".
            private void addFromFilterNumber(Root<DND> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
                if(!fieldName.isEmpty() && value!=null) {
                    predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
                }
            }
            // Inclusive numeric upper bound, the counterpart of addFromFilterNumber.
            private void addToFilterNumber(Root<DND> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
                if(!fieldName.isEmpty() && value!=null) {
                    predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
                }
            }
            private void addFromFilterString(Root<DND> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
                if(!fieldName.isEmpty() && value!=null && !value.isEmpty()) {
                    // Both the column and the bound are lowercased, so the range ignores case.
                    predicates.add(criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
                }
            }
            // Inclusive lexical upper bound on lowercased text, paired with addFromFilterString to
            // form a range.
            private void addToFilterString(Root<DND> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
                if(!fieldName.isEmpty() && value!=null && !value.isEmpty()) {
                    predicates.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
                }
            }
            private void addFromFilterDate(Root<DND> root, CriteriaBuilder criteriaBuilder, String fieldName, LocalDateTime value) {
                if(!fieldName.isEmpty() && value!=null) {
                    predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName), value));
                }
            }
            // Inclusive upper bound; toPredicate has already added one minute to the parsed value.
            private void addToFilterDate(Root<DND> root, CriteriaBuilder criteriaBuilder, String fieldName, LocalDateTime value) {
                if(!fieldName.isEmpty() && value!=null) {
                    predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
                }
            }

            @Override
            public Predicate toPredicate(Root<DND> root, CriteriaQuery<?> query, CriteriaBuilder criteriaBuilder) {
                predicates.clear();
                // Type names are compared ignoring case, so "String" and "string" both select the
                // first branch; any other type adds no quick-search predicate.
                if (searchRequestData.search != null && !searchRequestData.search.isEmpty()) {
                    if(searchRequestData.sortDataType.equalsIgnoreCase("string")) {
                        addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
                    }else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
                        // A failed parse is logged and no predicate is added. The catch takes any
                        // Exception, including one raised while building the predicate in
                        // addFilter.
                        try {
                            Integer value = Integer.parseInt(searchRequestData.search);
                            addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
                        }catch (Exception E){
                            logger.error("Error while parsing integer", E);
                        }
                   }else if(searchRequestData.sortDataType.equalsIgnoreCase("datetime")){
                        // A datetime quick search is not parsed as a date; it reuses the String
                        // overload, so the text is lowercased and wrapped in % wildcards like any
                        // string search.
                        addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
                    }
                }
                // Type and direction tests are independent ifs, so a filter with an unmatched data
                // type or a direction other than "from" or "to" adds nothing. A closed range needs
                // one filter per bound.
                for (AdvanceFilter filter : searchRequestData.advancedFilters) {
                    if (filter.getDataType().equalsIgnoreCase("string")) {
                        if(filter.getDirection().equalsIgnoreCase("from")){
                            addFromFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
                        }if(filter.getDirection().equalsIgnoreCase("to")){
                            addToFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
                        }
                    }if(filter.getDataType().equalsIgnoreCase("integer")){
                        // Integer.parseInt also throws NumberFormatException for a null value, so
                        // a missing value ends in the same catch.
                        try {
                            if(filter.getDirection().equalsIgnoreCase("from")){
                                // Like the quick search, a non-numeric value is logged and the
                                // filter is skipped.
                                addFromFilterNumber(root, criteriaBuilder, filter.getFieldName(), Integer.parseInt(filter.getValue()));
                            }if(filter.getDirection().equalsIgnoreCase("to")){
                                addToFilterNumber(root, criteriaBuilder, filter.getFieldName(), Integer.parseInt(filter.getValue()));
                            }
                        }catch (NumberFormatException e) {
                            logger.error("Error while parsing integer {}", filter.getValue(), e);
                        }
                    }if(filter.getDataType().equalsIgnoreCase("date")){
                        if (filter.getDirection().equalsIgnoreCase("from")) {
                            try {
                                // LocalDateTime.parse accepts only ISO local date-time text with a
                                // T separator; a date alone or a value with an offset is logged
                                // and skipped.
                                LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue());
                                addFromFilterDate(root, criteriaBuilder, filter.getFieldName(), localDateTime);
                            }catch (DateTimeParseException e) {
                                logger.error("Error while parsing date {}", filter.getValue(), e);
                            }
                        }
                        if (filter.getDirection().equalsIgnoreCase("to")) {
                            try {
                                // The extra minute widens the inclusive bound. A "to" of T10:30
                                // becomes T10:31, so rows at 10:30:59 and at exactly 10:31:00 both
                                // pass.
                                LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue()).plusMinutes(1);
                                addToFilterDate(root, criteriaBuilder, filter.getFieldName(), localDateTime);
                            }catch (DateTimeParseException e) {
                                logger.error("Error while parsing date {}", filter.getValue(), e);
                            }
                        }
                    }
                }
                // An empty list gives and() with no arguments, which is a true conjunction, so no
                // filtering happens.
                return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
            }
        };
        return returnValue;
    }
}
