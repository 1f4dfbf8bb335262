/*
 * Builds a Spring Data JPA specification for the voice guidance view from a search request: a
 * quick search on the sortBy column plus advanced range filters on strings, integers and
 * date-times. generateFilters returns an anonymous Specification whose private helpers each append
 * at most one predicate to a list it owns. toPredicate clears that list, fills it from the request
 * and ANDs the result. Date-time filters take full ISO local date-time text and set inclusive
 * bounds at both ends. Number and date parse failures are logged, and the affected bound is
 * dropped.
 */
package com.welrozo.db.telephony.pbx.specification;

import com.welrozo.db.telephony.pbx.entity.view.VoiceGuidanceView;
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

public class VoiceGuidanceViewSpecification {
    private static final Logger logger = LogManager.getLogger(VoiceGuidanceViewSpecification.class);
    private VoiceGuidanceViewSpecification() {
    }

    /**
     * As in the other specifications, the predicate list belongs to the returned object and is
     * cleared at the start of each toPredicate call.
     */
    public static Specification<VoiceGuidanceView> generateFilters(SearchRequest searchRequestData) {



        Specification<VoiceGuidanceView> returnValue = new Specification<VoiceGuidanceView>() {
            final List<Predicate> predicates = new ArrayList<>();

            // Lowercased substring match, so "Menu" becomes "%menu%"; a % or _ in the value keeps
            // its LIKE meaning. An empty field name or a null or empty value adds nothing.
            private void addFilter(Root<VoiceGuidanceView> root, CriteriaBuilder criteriaBuilder, String fieldName, String value){
                if(!fieldName.isEmpty()){
                    if(value != null && !value.isEmpty()) {
                        predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)), "%" 
                                            + value.toLowerCase() + "%"));
                        
                    }
                }
            }

            // Matches the digits anywhere in the column's text form, so 7 matches 7, 17 and 70.
            private void addFilter(Root<VoiceGuidanceView> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value){
                if(!fieldName.isEmpty()){
                    if(value != null) {
                        predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
                    }
                }
            }

            // Inclusive numeric lower bound, applied after casting the column to Integer.
            private void addFromFilterNumber(Root<VoiceGuidanceView> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value){
                if(!fieldName.isEmpty()){
                    if(value != null) {
                        predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
                    }
                }
            }

            private void addToFilterNumber(Root<VoiceGuidanceView> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value){
                if(!fieldName.isEmpty()){
                    if(value != null) {
                        predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
                    }
                }
            }

            // Inclusive lowercase lexicographic lower bound: from "m" keeps "Main" and "zone" but
            // not "lobby".
            private void addFromFilterString(Root<VoiceGuidanceView> root, CriteriaBuilder criteriaBuilder, String fieldName, String value){
                if(!fieldName.isEmpty()){
                    if(value != null && !value.isEmpty()) {

                        predicates.add(
                                criteriaBuilder.greaterThanOrEqualTo(
                                        criteriaBuilder
                                                .lower(root.get(fieldName)), value.toLowerCase()));
                    }
                }
            }

            // Inclusive upper bound in the same order; to "m" drops "main", since a longer string
            // sorts after its prefix.
            private void addToFilterString(Root<VoiceGuidanceView> root, CriteriaBuilder criteriaBuilder, String fieldName, String value){
                if(!fieldName.isEmpty()){
                    if(value != null && !value.isEmpty()) {

                        predicates.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)),
                                            value.toLowerCase()));
                    }

                }
            }

            // Inclusive lower bound; the value is used exactly as parsed, down to its seconds if
            // the input gives them.
            private void addFromFilterDate(Root<VoiceGuidanceView> root, CriteriaBuilder criteriaBuilder, String fieldName, LocalDateTime value){
                if(!fieldName.isEmpty()){
                    if(value != null) {
                        predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName), value));
                    }
                }
            }

            // Inclusive upper bound. Callers have already added one minute, so a row stamped
            // exactly at that later instant also passes.
            private void addToFilterDate(Root<VoiceGuidanceView> root, CriteriaBuilder criteriaBuilder, String fieldName, LocalDateTime value){
                if(!fieldName.isEmpty()){
                    if(value != null) {
                        predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
                    }
                }
            }

            @Override
            public Predicate toPredicate(Root<VoiceGuidanceView> root, CriteriaQuery<?> query,
                                CriteriaBuilder criteriaBuilder) {
                predicates.clear();
                // A null sortBy skips the search instead of reaching isEmpty. sortDataType must
                // still be non-null when search text and sortBy are both present.
                if (searchRequestData.search != null && !searchRequestData.search.isEmpty() && searchRequestData.sortBy != null) {
                    if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
                        addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
                    } else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
                        // Text such as "12a", or a value beyond int range, is logged and adds no
                        // search predicate.
                        try {
                            Integer value = Integer.parseInt(searchRequestData.search);
                            addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
                        } catch (Exception e){
                            logger.error("Error while parsing integer", e);
                        }
                    } else if(searchRequestData.sortDataType.equalsIgnoreCase("datetime")) {
                        // Date-time columns reuse the lowercased substring match, so the search
                        // text is compared with the column's text form.
                        addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
                    }
                }

                // advancedFilters must be non-null. A filter whose data type or direction matches
                // no branch adds nothing, and a from and a to on one field form a closed range.
                for(AdvanceFilter filter : searchRequestData.advancedFilters){
                    if (filter.getDataType().equalsIgnoreCase("string")) {
                        if (filter.getDirection().equalsIgnoreCase("from")) {
                            addFromFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
                        }

                        if (filter.getDirection().equalsIgnoreCase("to")) {
                            addToFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
                        }
                    }

                    // One try covers both directions, but a filter has only one direction, so a
                    // failed parse drops only its own bound.
                    if (filter.getDataType().equalsIgnoreCase("integer")) {
                        try {
                            if (filter.getDirection().equalsIgnoreCase("from")) {
                                // A non-numeric value here is logged and skipped, as in the search
                                // path.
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
                                // LocalDateTime.parse needs ISO text with both a date and a time
                                // joined by "T". A bare date throws; the error is logged and no
                                // bound is added.
                                LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue());
                                addFromFilterDate(root, criteriaBuilder, filter.getFieldName(), localDateTime);
                            } catch (DateTimeParseException e) {
                                logger.error("Error while parsing date {}", filter.getValue(), e );
                            }
                        }

                        // An end of 10:30 becomes 10:31 and the bound stays inclusive, so rows
                        // from 10:30:00 up to and including 10:31:00 pass. An end given with
                        // seconds, such as 10:30:15, shifts to 10:31:15.
                        if (filter.getDirection().equalsIgnoreCase("to")) {
                            try {
                                // one extra minute so the given end minute is included
                                LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue()).plusMinutes(1);
                                addToFilterDate(root, criteriaBuilder, filter.getFieldName(), localDateTime);
                            } catch (DateTimeParseException e) {
                                logger.error("Error while parsing date {}", filter.getValue(), e );
                            }
                        }
                    }
                }

                // If no predicates were collected, the result is an always-true conjunction and
                // every row matches.
                return  criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
            } 
        };

        return returnValue;
    }
}
