/*
 * Builds a JPA Specification that filters SNMPRules rows from a SearchRequest, using a free-text
 * search on the sortBy column plus advanced range filters. generateFilters returns an anonymous
 * Specification whose helper methods each add at most one Predicate to a shared list. toPredicate
 * clears that list, runs the search step, walks advancedFilters, and then ANDs everything
 * together. Search text that does not parse, or a data type or direction the code does not handle,
 * adds no predicate and does not fail the query.
 */
package com.welrozo.db.telemetry.main.specification;

import com.welrozo.db.telemetry.main.entity.SNMPRules;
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
 * Holds only the static factory below; the private constructor keeps it from being instantiated.
 */
public class SNMPRulesSpecification {

    private final static Logger logger = LogManager.getLogger(SNMPRulesSpecification.class);

    private SNMPRulesSpecification(){
    }

    public static Specification<SNMPRules> generateFilters (SearchRequest searchRequestData){
        var returnValue = new Specification<SNMPRules>(){

            // Collects the restrictions for a single toPredicate call; it belongs to the returned
            // Specification and is cleared at the start of every call, so predicates from an
            // earlier query are not ANDed into the next one.
            final List<Predicate> predicates = new ArrayList<>();

            // Case-insensitive substring match: the column and the value are both lowercased and
            // the value is wrapped in % wildcards, so searching "Trap" matches a column holding
            // "linkTrapV2"; a % or _ in the value is passed through to LIKE unchanged.
            private void addFilter(Root<SNMPRules> root,CriteriaBuilder criteriaBuilder,String fieldName, String value){
                if(!fieldName.isEmpty() && value!=null && !value.isEmpty()){
                    predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)),"%" + value.toLowerCase() + "%"));
                }
            }
            // Numeric search done as text: the column is cast to String and matched as a
            // substring, so 42 matches 42, 142 and 4210, not only equality.
            private void addFilter(Root<SNMPRules> root,CriteriaBuilder criteriaBuilder,String fieldName, Integer value){
                if(!fieldName.isEmpty() && value!=null){
                    predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class),"%" + value + "%"));
                }
            }
            // Same substring match for a search that parsed as a long.
            private void addFilter(Root<SNMPRules> root,CriteriaBuilder criteriaBuilder,String fieldName, Long value){
                if(!fieldName.isEmpty() && value !=null){
                    predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class),"%" + value + "%"));
                }
            }

            // Exact equality; the value is a primitive, so there is no null case and only an empty
            // field name skips it.
            private void addFilterBoolean(Root<SNMPRules> root,CriteriaBuilder criteriaBuilder,String fieldName, boolean value){
                if(!fieldName.isEmpty()){
                    predicates.add(criteriaBuilder.equal(root.get(fieldName),value));
                }
            }


            // Lower bound on a string column. The column and the value are both lowercased, so
            // the comparison ignores case.
            private void addFromFilterString(Root<SNMPRules> root, CriteriaBuilder criteriaBuilder, String filedName, String value){
                // A null or empty bound adds nothing, so a blank filter row leaves the results
                // unrestricted; for example, from "b" to "d" keeps "Cat" but drops "delta",
                // because "delta" sorts after "d".
                if(!filedName.isEmpty() && value!=null && !value.isEmpty()){
                    predicates.add(criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(filedName)),value.toLowerCase()));
                }
            }

            // Upper bound with the same casing rule as the lower bound: both sides are lowercased.
            private void addToFilterString(Root<SNMPRules> root, CriteriaBuilder criteriaBuilder, String filedName, String value){
                if(!filedName.isEmpty() && value!=null && !value.isEmpty()){
                    predicates.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(filedName)),value.toLowerCase()));
                }
            }


            // Inclusive lower bound that compares the column directly with the parsed
            // LocalDateTime.
            private void addFromFilterDate(Root<SNMPRules> root, CriteriaBuilder criteriaBuilder, String fieldName , LocalDateTime value){
                if(!fieldName.isEmpty() && value!=null ){
                    predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName),value));
                }
            }

            // Inclusive upper bound; the caller passes a value already moved one minute later.
            private void addToFilterDate(Root<SNMPRules> root, CriteriaBuilder criteriaBuilder, String fieldName , LocalDateTime value){
                if(!fieldName.isEmpty() && value!=null ){
                    predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName),value));
                }
            }

            @Override
            public Predicate toPredicate(Root<SNMPRules> root, CriteriaQuery<?> query, CriteriaBuilder criteriaBuilder) {
                // The list lives as long as the Specification, so it is emptied first; without
                // this, a second query would also carry the first query's predicates.
                predicates.clear();

                // The search only applies when it is non-empty, and it targets the column named by
                // sortBy, with sortDataType choosing how the text is parsed. sortDataType must be
                // non-null here because equalsIgnoreCase is called on it, and an unknown type adds
                // no search predicate.
                if(searchRequestData.search!=null && !searchRequestData.search.isEmpty()){
                    if(searchRequestData.sortDataType.equalsIgnoreCase("string")){
                        addFilter(root,criteriaBuilder,searchRequestData.sortBy,searchRequestData.search);
                    }
                    else if(searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
                        try {
                            // Text that is not an int, or that overflows one such as 3000000000,
                            // throws and is swallowed, so the search adds no restriction at all.
                            Integer value = Integer.parseInt(searchRequestData.search);
                            addFilter(root,criteriaBuilder,searchRequestData.sortBy,value);
                        } catch (Exception ignoreee) {

                        }
                    }
                    else if(searchRequestData.sortDataType.equalsIgnoreCase("long")) {
                        try {
                            // Long.parseLong accepts values beyond the int range, such as
                            // 3000000000, which the integer branch would drop.
                            Long value = Long.parseLong(searchRequestData.search);
                            addFilter(root,criteriaBuilder,searchRequestData.sortBy,value);
                        } catch (Exception ignoreee) {

                        }
                    }
                    else if(searchRequestData.sortDataType.equalsIgnoreCase("boolean")) {
                            // Boolean.parseBoolean is true only for "true" in any letter case; any
                            // other text, such as "yes", filters for false.
                            addFilterBoolean(root,criteriaBuilder,searchRequestData.sortBy,Boolean.parseBoolean(searchRequestData.search));
                    }
                }

                // Each filter is checked by dataType and then by direction, so advancedFilters and
                // each filter's dataType and direction must be non-null. Only string and date
                // types with a from or to direction add predicates, and other values are passed
                // over silently.
                for (AdvanceFilter filter : searchRequestData.advancedFilters){
                    if (filter.getDataType().equalsIgnoreCase("string")){
                        if(filter.getDirection().equalsIgnoreCase("from")){
                            addFromFilterString(root,criteriaBuilder,filter.getFieldName(),filter.getValue());
                        }
                        if(filter.getDirection().equalsIgnoreCase("to")){
                            addToFilterString(root,criteriaBuilder,filter.getFieldName(),filter.getValue());
                        }
                    }
                    if(filter.getDataType().equalsIgnoreCase("date")){
                        if(filter.getDirection().equalsIgnoreCase("from")){
                            try{
                                // LocalDateTime.parse expects ISO local date-time text with a T
                                // separator; a date with no time part throws, is logged, and only
                                // this bound is skipped.
                                var localDateTime = LocalDateTime.parse(filter.getValue());
                                addFromFilterDate(root,criteriaBuilder,filter.getFieldName(),localDateTime);
                            }
                            catch (DateTimeParseException exception){
                                logger.error("Error while parsing date {}",filter.getValue(), exception);
                            }
                        }
                        if(filter.getDirection().equalsIgnoreCase("to")){
                            try {
                                // upper bound is widened by one minute so the given minute is included
                                var localDateTime = LocalDateTime.parse(filter.getValue()).plusMinutes(1);
                                // With an input of 10:30 the bound becomes 10:31, and because the
                                // comparison is inclusive, a row stamped exactly 10:31:00 also
                                // passes.
                                addToFilterDate(root,criteriaBuilder,filter.getFieldName(),localDateTime);
                            }
                            catch (DateTimeParseException exception){
                                logger.error("Error while parsing date {}",filter.getValue(), exception);
                            }
                        }
                    }
                }


                // All collected predicates are ANDed together; when there are none,
                // CriteriaBuilder.and yields an always-true conjunction and every row matches.
                return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
            }
        };

        return returnValue;

    }
}
