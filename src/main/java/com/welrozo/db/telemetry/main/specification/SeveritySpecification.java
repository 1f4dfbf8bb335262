/*
 * Builds a JPA Specification that filters Severity rows from a SearchRequest. The returned
 * anonymous Specification keeps a predicate list that toPredicate clears and then fills, first
 * from the free-text search on the sortBy column and then from advancedFilters. Here the search
 * handles only the string and integer sortDataType values, and the advanced filters handle string
 * and integer bounds. Everything collected is ANDed, and unparsable input drops only its own
 * predicate.
 */
package com.welrozo.db.telemetry.main.specification;

import com.welrozo.db.telemetry.main.entity.Severity;
import com.welrozo.model.AdvanceFilter;
import com.welrozo.model.SearchRequest;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.data.jpa.domain.Specification;

public class SeveritySpecification {
    private static final Logger logger = LogManager.getLogger(SeveritySpecification.class);

    /**
     * The private constructor keeps the class from being instantiated; callers use
     * generateFilters.
     */
    private SeveritySpecification(){}
    public static Specification<Severity> generateFilters (SearchRequest searchRequestData){
        var returnValue = new Specification<Severity>(){

            // Holds one call's predicates; it is cleared at the start of each toPredicate call so
            // queries do not share restrictions.
            final List<Predicate> predicates = new ArrayList<>();

            // Lowercased substring match: a search of "crit" matches "Critical".
            private void addFilter(Root<Severity> root,CriteriaBuilder criteriaBuilder,String fieldName, String value){
                if(!fieldName.isEmpty() && value!=null && !value.isEmpty()){
                    predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)),"%" + value.toLowerCase() + "%"));
                }
            }

            // The column is cast to String and matched as a substring, so a search of 3 also
            // matches 13 and 30.
            private void addFilter(Root<Severity> root,CriteriaBuilder criteriaBuilder,String fieldName, Integer value){
                if(!fieldName.isEmpty() && value!=null){
                    predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class),"%" + value + "%"));
                }
            }

            // The column and the bound are both lowercased, so the comparison ignores case.
            private void addFromFilterString(Root<Severity> root, CriteriaBuilder criteriaBuilder, String fieldName, String value){
                // A blank or null bound adds nothing, leaving that side of the range open.
                if(!fieldName.isEmpty() && value!=null && !value.isEmpty()){
                    predicates.add(criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)),value.toLowerCase()));
                }
            }
            private void addToFilterString(Root<Severity> root, CriteriaBuilder criteriaBuilder, String fieldName, String value){
                if(!fieldName.isEmpty() && value!=null && !value.isEmpty()){
                    predicates.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)),value.toLowerCase()));
                }
            }

            // Inclusive lower bound with the column cast to Integer, so from 2 keeps a row holding
            // 2.
            private void addFromFilterNumber(Root<Severity> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value){
                if(!fieldName.isEmpty() && value!=null){
                    predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Integer.class),value));
                }
            }
            // Inclusive upper bound comparing the column directly with the Integer value.
            private void addToFilterNumber(Root<Severity> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value){
                if(!fieldName.isEmpty() && value!=null){
                    predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName),value));
                }
            }


            @Override
            public Predicate toPredicate(Root<Severity> root, CriteriaQuery<?> query, CriteriaBuilder criteriaBuilder) {
                // Without this, a reused Specification would AND in the predicates from earlier
                // calls.
                predicates.clear();
                // Targets the column named by sortBy; sortDataType must be non-null once the
                // search is non-empty, and any type other than string or integer adds no search
                // predicate.
                if(searchRequestData.search!=null && !searchRequestData.search.isEmpty()){
                    if(searchRequestData.sortDataType.equalsIgnoreCase("string")){
                        addFilter(root,criteriaBuilder,searchRequestData.sortBy,searchRequestData.search);
                    }
                    else if(searchRequestData.sortDataType.equalsIgnoreCase("integer")){
                        try{
                            // Non-numeric or overflowing text throws and is ignored, so the search
                            // then restricts nothing.
                            Integer value = Integer.parseInt(searchRequestData.search);
                            addFilter(root,criteriaBuilder,searchRequestData.sortBy,value);
                        }
                        catch(Exception ignoreee){

                        }
                    }

                }

                // advancedFilters and each filter's dataType and direction must be non-null, and
                // directions other than from or to add nothing.
                for (AdvanceFilter filter : searchRequestData.advancedFilters){
                    if (filter.getDataType().equalsIgnoreCase("string")){
                        if(filter.getDirection().equalsIgnoreCase("from")){
                            addFromFilterString(root,criteriaBuilder,filter.getFieldName(),filter.getValue());
                        }
                        if(filter.getDirection().equalsIgnoreCase("to")){
                            addToFilterString(root,criteriaBuilder,filter.getFieldName(), filter.getValue());
                        }
                    }

                    if (filter.getDataType().equalsIgnoreCase("integer")){
                        try {
                            if(filter.getDirection().equalsIgnoreCase("from")){
                                // A non-numeric value is logged and the filter skipped.
                                addFromFilterNumber(root,criteriaBuilder,filter.getFieldName(),Integer.parseInt(filter.getValue()));
                            }
                            // At most one direction matches, so only one value is parsed per
                            // filter; to 4 keeps rows up to and including 4.
                            if(filter.getDirection().equalsIgnoreCase("to")){
                                addToFilterNumber(root,criteriaBuilder,filter.getFieldName(), Integer.parseInt(filter.getValue()));
                            }
                        } catch (NumberFormatException e) {
                            // Only this filter is dropped; the other filters are still applied.
                            logger.error("Error while parsing data {}", filter.getValue(), e);
                        }
                    }
                }


                // With no predicates, CriteriaBuilder.and yields an always-true conjunction and
                // every Severity row matches.
                return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
            }
        };

        return returnValue;

    }
}
