/*
 * Builds a Spring Data JPA Specification that returns code blue extensions matching a
 * SearchRequest, and sets the query's sort order while doing so. toPredicate starts from a fixed
 * extensionType condition and adds an optional search on the sortBy column, chosen by
 * sortDataType. It then adds string and date bounds from the advanced filters, orders by sortBy
 * and joins everything with AND. The add helpers append to a list held by the anonymous
 * Specification, which toPredicate empties at the start of each call. Date bounds are parsed with
 * the ISO local date-time format, and the upper bound is pushed forward by one minute.
 */
package com.welrozo.db.telephony.pbx.specification;

import com.welrozo.db.telephony.pbx.entity.Extension;
import com.welrozo.model.AdvanceFilter;
import com.welrozo.model.SearchRequest;

import java.time.LocalDateTime;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Order;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.data.jpa.domain.Specification;

/**
 * Generates specifications to search for code blue extensions
 * 
 */
public class CodeBlueNewSpecification {

    /**
     * Logs advanced date filter values that cannot be parsed.
     */
    private static final Logger logger = LogManager.getLogger(CodeBlueNewSpecification.class);

    private CodeBlueNewSpecification() {
    }

    /**
     * The returned specification clears its predicate list at the start of each call to
     * toPredicate, so it can be reused for a second query.
     */
    public static Specification<Extension> generateFilters(SearchRequest searchRequestData) {
        Specification<Extension> returnValue = new Specification<Extension>() {
            // Collects the predicates for the current toPredicate call; it belongs to the returned
            // instance, so its contents persist between calls until cleared.
            final List<Predicate> predicates = new ArrayList<>();

            // Case-insensitive substring match: a term "Ab" becomes "%ab%" against the lowercased
            // column. Unlike the numeric overloads it also checks for a null field name, so the
            // string search adds nothing when sortBy is null.
            private void addFilter(Root<Extension> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
                // A null or blank field name or a null or empty value adds no predicate.
                if (fieldName != null && !fieldName.isEmpty() && value != null && !value.isEmpty()) {
                    predicates.add(
                            criteriaBuilder
                                .like(criteriaBuilder.lower(root.get(fieldName)),
                                        "%" + value.toLowerCase() + "%"));
                }
            }

            // Matches the number as a substring of the column cast to text, so 12 matches 112 and
            // 1203 as well as 12.
            private void addFilter(Root<Extension> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class),
                            "%" + value + "%"));
                }
            }

            // Same as the Integer version, for values parsed as long; this covers numbers beyond
            // int range such as 3000000000.
            private void addFilter(Root<Extension> root, CriteriaBuilder criteriaBuilder, String fieldName, Long value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class),
                            "%" + value + "%"));
                }
            }

            // Exact equality between the column and the parsed boolean.
            private void addFilterBoolean(Root<Extension> root, CriteriaBuilder criteriaBuilder, String fieldName, boolean value) {
                if (fieldName != null && !fieldName.isEmpty()) {
                    predicates.add(criteriaBuilder.equal(root.get(fieldName), value));
                }
            }

            // Inclusive lexicographic lower bound on lowercased text; a bound "b" keeps "b" and
            // "bob" but drops "a" and "azure".
            private void addFromFilterString(Root<Extension> root, CriteriaBuilder criteriaBuilder, String filedName,
                    String value) {
                if (!filedName.isEmpty() && value != null && !value.isEmpty()) {
                    // Both the column and the bound are lowercased before comparing.
                    predicates.add(criteriaBuilder
                            .greaterThanOrEqualTo(criteriaBuilder.lower(root.get(filedName)), value.toLowerCase()));
                }
            }

            private void addToFilterString(Root<Extension> root, CriteriaBuilder criteriaBuilder, String filedName,
                    String value) {
                if (!filedName.isEmpty() && value != null && !value.isEmpty()) {
                    predicates.add(criteriaBuilder
                        .lessThanOrEqualTo(criteriaBuilder.lower(root.get(filedName)), value.toLowerCase()));
                }
            }

            // Inclusive lower bound that compares the column directly with the parsed
            // LocalDateTime, with no cast.
            private void addFromFilterDate(Root<Extension> root, CriteriaBuilder criteriaBuilder, String fieldName,
                    LocalDateTime value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(
                            criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName), value));
                }
            }

            private void addToFilterDate(Root<Extension> root, CriteriaBuilder criteriaBuilder, String fieldName,
                    LocalDateTime value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(
                            criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
                }
            }

            @Override
            public Predicate toPredicate(Root<Extension> root, CriteriaQuery<?> query,
                    CriteriaBuilder criteriaBuilder) {

                predicates.clear();
                // Always the first predicate, so only extensions whose extensionType is "codeblue"
                // are returned, whatever else the request contains.
                predicates.add(root.get("extensionType").in("codeblue"));

                // Receives the contents of predicates just before the AND is built; the result is
                // the same as combining predicates directly.
                final List<Predicate> allPredicates = new ArrayList<>();

                // Unlike the other specifications, the search term is applied without first
                // checking for null or empty. An empty string is skipped by addFilter, and a
                // boolean search is skipped when the term is null or empty; without a sortBy no
                // search filter is added.
                if(searchRequestData.sortDataType.equalsIgnoreCase("string")) {
                    addFilter(root, criteriaBuilder,
                            searchRequestData.sortBy,
                            searchRequestData.search);
                } else if(searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
                    try {
                        // A term that is not a whole number within int range throws here and the
                        // exception is swallowed, so the search narrows nothing; a null term ends
                        // the same way.
                        Integer value = Integer.parseInt(searchRequestData.search);
                        addFilter(root, criteriaBuilder,
                                searchRequestData.sortBy,
                                value);
                    } catch(Exception e) {
                        // do nothing
                    }

                } else if(searchRequestData.sortDataType.equalsIgnoreCase("long")) {
                    try {
                        // Same handling as the integer case, but the term is parsed as a long.
                        Long value = Long.parseLong(searchRequestData.search);
                        addFilter(root, criteriaBuilder,
                                searchRequestData.sortBy,
                                value);
                    } catch(Exception e) {
                        // do nothing
                    }

                } else if(searchRequestData.sortDataType.equalsIgnoreCase("boolean")
                        && searchRequestData.search != null && !searchRequestData.search.isEmpty()) {
                    // Boolean.parseBoolean yields true only for "true" in any case, so a term such
                    // as "yes" or "1" filters for false.
                    addFilterBoolean(root, criteriaBuilder,
                            searchRequestData.sortBy,
                            Boolean.parseBoolean(searchRequestData.search));
                }

                // loop through each advanced filter
                for(AdvanceFilter filter: searchRequestData.advancedFilters){
                    // Only the "string" and "date" data types are handled; a direction other than
                    // "from" or "to" adds nothing.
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
                                // LocalDateTime.parse uses the ISO local date-time format, which
                                // needs a date and a time with at least hours and minutes; seconds
                                // are optional. An unparseable value is logged and only this
                                // filter is dropped.
                                LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue());
                                addFromFilterDate(root, criteriaBuilder, filter.getFieldName(), localDateTime);
                            } catch (DateTimeParseException e) {
                                logger.error("Error while parsing date {}", filter.getValue(), e);
                            }
                        }

                        if(filter.getDirection().equalsIgnoreCase("to")){
                            try {
                                // One minute is added to the upper bound, so a bound at 14:30
                                // becomes 14:31 and rows stamped anywhere in the 14:30 minute,
                                // such as 14:30:45, are kept; a row at exactly 14:31:00 is kept
                                // too.
                                LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue()).plusMinutes(1);
                                addToFilterDate(root, criteriaBuilder, filter.getFieldName(), localDateTime);
                            } catch (DateTimeParseException e) {
                                logger.error("Error while parsing date {}", filter.getValue(), e);
                            }
                        }
                    }
                }

                // The ordering is set on the query as a side effect of building the predicate;
                // "asc" in any case sorts ascending, and every other direction sorts descending.
                if(searchRequestData.sortBy != null && !searchRequestData.sortBy.isEmpty()){
                    if(searchRequestData.sortDirection.equalsIgnoreCase("asc")) {
                        query.orderBy(new Order[]{criteriaBuilder.asc(root.get(searchRequestData.sortBy))});
                    } else {
                        query.orderBy(new Order[]{criteriaBuilder.desc(root.get(searchRequestData.sortBy))});
                    }
                }

                allPredicates.addAll(predicates);
                // All predicates, including the codeblue condition, are combined with AND.
                return criteriaBuilder.and(allPredicates.toArray(new Predicate[0]));
            }
        };
        return returnValue;
    }
}
