/*
 * Builds a Spring Data JPA Specification that filters rows of the code blue report view from a
 * SearchRequest. toPredicate empties a list held by the anonymous Specification and adds a search
 * predicate on the sortBy column when a search term is present. It then adds string and date
 * bounds from the advanced filters and returns their AND. There is no fixed condition and no
 * ordering here, so a request with no search and no advanced filters yields an empty AND, which
 * JPA treats as true and which matches every row. Date bounds use the ISO local date-time format,
 * with the upper bound moved one minute later.
 */
package com.welrozo.db.telephony.pbx.specification;

import com.welrozo.db.telephony.pbx.entity.view.CodeBlueReportView;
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

/**
 * Generates specifications to search for records in the code blue report view
 * 
 */
public class CodeBlueReportViewSpecification {

    /**
     * Logs advanced date filter values that fail to parse.
     */
    private static final Logger logger = LogManager.getLogger(CodeBlueReportViewSpecification.class);

    private CodeBlueReportViewSpecification() {
    }

    /**
     * The returned specification clears its predicate list at the start of each call to toPredicate,
     * so it can be reused for a second query.
     */
    public static Specification<CodeBlueReportView> generateFilters(SearchRequest searchRequestData) {
        Specification<CodeBlueReportView> returnValue = new Specification<CodeBlueReportView>() {
            // Filled by the helpers during one toPredicate call; it lives on the returned
            // instance, so it is cleared before each reuse.
            final List<Predicate> predicates = new ArrayList<>();

            // Case-insensitive substring match: both sides are lowercased and the term is wrapped
            // in percent signs, so "Ab" matches "xABy".
            private void addFilter(Root<CodeBlueReportView> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
                if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
                    predicates.add(
                            criteriaBuilder
                                    .like(criteriaBuilder.lower(root.get(fieldName)),
                                            "%" + value.toLowerCase() + "%"));
                }
            }

            // The column is cast to text and the number is matched as a substring, so 7 matches 17
            // and 70.
            private void addFilter(Root<CodeBlueReportView> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class),
                            "%" + value + "%"));
                }
            }

            // Long counterpart of the Integer overload, reached when sortDataType is "long".
            private void addFilter(Root<CodeBlueReportView> root, CriteriaBuilder criteriaBuilder, String fieldName, Long value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class),
                            "%" + value + "%"));
                }
            }

            // Exact equality with the parsed boolean; only an empty field name skips it.
            private void addFilterBoolean(Root<CodeBlueReportView> root, CriteriaBuilder criteriaBuilder, String fieldName, boolean value) {
                if (!fieldName.isEmpty()) {
                    predicates.add(criteriaBuilder.equal(root.get(fieldName), value));
                }
            }

            private void addFromFilterString(Root<CodeBlueReportView> root, CriteriaBuilder criteriaBuilder, String filedName,
                    String value) {
                if (!filedName.isEmpty() && value != null && !value.isEmpty()) {
                    // Both the column and the bound are lowercased before comparing.
                    predicates.add(criteriaBuilder
                            .greaterThanOrEqualTo(criteriaBuilder.lower(root.get(filedName)), value.toLowerCase()));
                }
            }

            // Inclusive lexicographic upper bound on lowercased text; a bound "m" keeps "apple"
            // and "m" but drops "mike", which sorts after "m".
            private void addToFilterString(Root<CodeBlueReportView> root, CriteriaBuilder criteriaBuilder, String filedName,
                    String value) {
                if (!filedName.isEmpty() && value != null && !value.isEmpty()) {
                    predicates.add(criteriaBuilder
                            .lessThanOrEqualTo(criteriaBuilder.lower(root.get(filedName)), value.toLowerCase()));
                }
            }

            // Inclusive lower bound that compares the column directly with the parsed
            // LocalDateTime.
            private void addFromFilterDate(Root<CodeBlueReportView> root, CriteriaBuilder criteriaBuilder, String fieldName,
                    LocalDateTime value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(
                            criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName), value));
                }
            }

            private void addToFilterDate(Root<CodeBlueReportView> root, CriteriaBuilder criteriaBuilder, String fieldName,
                    LocalDateTime value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(
                            criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
                }
            }

            @Override
            public Predicate toPredicate(Root<CodeBlueReportView> root, CriteriaQuery<?> query,
                    CriteriaBuilder criteriaBuilder) {
                predicates.clear();

                // The whole search step is skipped for a null or empty term; otherwise
                // sortDataType picks how the term is parsed, and an unrecognised type adds
                // nothing.
                if(searchRequestData.search != null && !searchRequestData.search.isEmpty()) {
                    if(searchRequestData.sortDataType.equalsIgnoreCase("string")) {
                        addFilter(root, criteriaBuilder,
                                searchRequestData.sortBy,
                                searchRequestData.search);
                    } else if(searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
                        try {
                            // A term that does not parse as an int, such as "7x", throws and is
                            // swallowed, which leaves the search without effect.
                            Integer value = Integer.parseInt(searchRequestData.search);
                            addFilter(root, criteriaBuilder,
                                    searchRequestData.sortBy,
                                    value);
                        } catch(Exception e) {
                            // do nothing
                        }

                    } else if(searchRequestData.sortDataType.equalsIgnoreCase("long")) {
                        try {
                            // Parsing as a long admits values beyond int range, such as
                            // 3000000000.
                            Long value = Long.parseLong(searchRequestData.search);
                            addFilter(root, criteriaBuilder,
                                    searchRequestData.sortBy,
                                    value);
                        } catch(Exception e) {
                            // do nothing
                        }

                    } else if(searchRequestData.sortDataType.equalsIgnoreCase("boolean")) {
                        // Boolean.parseBoolean gives true only for "true" in any case, so "yes" or
                        // "1" filters for false.
                        addFilterBoolean(root, criteriaBuilder,
                                searchRequestData.sortBy,
                                Boolean.parseBoolean(searchRequestData.search));
                    }
                }

                // loop through each advanced filter
                for(AdvanceFilter filter: searchRequestData.advancedFilters){
                    // Only "string" and "date" filters are handled; other data types, and
                    // directions other than "from" or "to", add nothing.
                    if(filter.getDataType().equalsIgnoreCase("string")) {
                        if(filter.getDirection().equalsIgnoreCase("from")){
                            addFromFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
                        }

                        if(filter.getDirection().equalsIgnoreCase("to")){
                            addToFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
                        }
                    }

                    if(filter.getDataType().equalsIgnoreCase("date")) {
                        if(filter.getDirection().equalsIgnoreCase("from")){
                            try{
                                // The ISO local date-time format needs a date plus a time with at
                                // least hours and minutes; a failure is logged and drops only this
                                // bound.
                                LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue());
                                addFromFilterDate(root, criteriaBuilder, filter.getFieldName(), localDateTime);
                            } catch(DateTimeParseException e) {
                                logger.error("Error while parsing date {}", filter.getValue(), e);
                            }
                        }

                        if(filter.getDirection().equalsIgnoreCase("to")){
                            try{
                                // The upper bound is moved one minute on, so a bound at 09:15
                                // becomes 09:16 and includes rows from 09:15:59; a row at exactly
                                // 09:16:00 also passes.
                                LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue()).plusMinutes(1);
                                addToFilterDate(root, criteriaBuilder, filter.getFieldName(), localDateTime);
                            } catch(DateTimeParseException e) {
                                logger.error("Error while parsing date {}", filter.getValue(), e);
                            }

                        }
                    }
                }

                // Combines every collected predicate with AND; the array is sized to the list up
                // front.
                return
                        criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));

            }

        };
        return returnValue;
    }

}
