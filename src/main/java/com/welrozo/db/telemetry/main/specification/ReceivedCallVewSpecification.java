/*
 * Builds a Spring Data JPA Specification that turns a SearchRequest and the caller's Principal
 * into one AND-combined Criteria predicate over ReceivedCallView rows. generateFilters captures
 * both arguments in an anonymous Specification. Its toPredicate, run when the query executes,
 * clears a shared predicate list and then fills it: an owner restriction for non-admin users, an
 * optional free-text match on the sort column, and zero or more typed range bounds. The private
 * add helpers each append at most one predicate and skip input with an empty field name or a
 * missing value. Malformed numbers and dates are logged and left out, and the rest of the query
 * still runs.
 */
package com.welrozo.db.telemetry.main.specification;

import com.welrozo.db.telemetry.main.entity.view.ReceivedCallView;
import com.welrozo.model.AdvanceFilter;
import com.welrozo.model.SearchRequest;

import java.security.Principal;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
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

public class ReceivedCallVewSpecification {

    private static final Logger logger = LogManager.getLogger(ReceivedCallVewSpecification.class);

    /**
     * The constructor is private, so the class is never instantiated and only serves its static
     * factory.
     */
    private ReceivedCallVewSpecification() {}
    /**
     * Nothing is read from the request or principal here. Both are captured and read only when
     * toPredicate runs, so the filters see the SearchRequest fields as they stand at query time.
     */
    public static Specification<ReceivedCallView> generateFilters(
        final SearchRequest searchRequestData,
        final Principal principal) {
        // The predicate list is a field of this anonymous instance, not a local of toPredicate, and
        // each call to toPredicate clears it first; reusing one Specification for a second query
        // (a count query, for example) builds its predicates afresh against that query's root.
        final Specification<ReceivedCallView> returnValue = new Specification<ReceivedCallView>(){
    
            final List<Predicate> predicates = new ArrayList<>();   



            // Adds a case-insensitive contains match: the column is lowercased in SQL and the
            // value is lowercased and wrapped in % wildcards, so a search of "Ab" matches "cab"
            // and "ABBA". Percent and underscore in the value are not escaped and act as LIKE
            // wildcards. fieldName must be non-null because isEmpty is called on it.
            private void addFilter(Root<ReceivedCallView> root,CriteriaBuilder criteriaBuilder,String fieldName,String value) {
                if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
                    predicates.add(
                            criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)), "%" + value.toLowerCase() + "%"));
                }
            }

            // A numeric search is a text match, not equality: the column is cast to a string and
            // the number becomes %value%, so 42 matches 42, 142 and 4200.
            private void addFilter(Root<ReceivedCallView> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
                }
            }

            // The Boolean goes into the pattern as "true" or "false", so it only matches if the
            // column's text form contains that word.
            private void addFilter(Root<ReceivedCallView> root, CriteriaBuilder criteriaBuilder, String fieldName, Boolean value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
                }
            }

            private void addFilter(Root<ReceivedCallView> root, CriteriaBuilder criteriaBuilder, String fieldName, Long value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
                }
            }

            // The pattern uses Java's text form of the Double, so 1.0 becomes %1.0% and 1e7
            // becomes %1.0E7%.
            private void addFilter(Root<ReceivedCallView> root, CriteriaBuilder criteriaBuilder, String fieldName, Double value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
                }
            }

            private void addFromFilterString(Root<ReceivedCallView> root,CriteriaBuilder criteriaBuilder,String fieldName,String value){
                if(!fieldName.isEmpty() && value != null && !value.isEmpty()){
                        // Both the column and the bound are lowercased, so the lexical comparison
                        // ignores case.
                        predicates.add(criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)),value.toLowerCase()));
                }
            }

            // Upper bound counterpart of addFromFilterString. The comparison is inclusive and
            // lexical, so a bound of "m" keeps "apple" and "m" but drops "mango".
            private void addToFilterString(Root<ReceivedCallView> root,CriteriaBuilder criteriaBuilder,String fieldName,String value){
                if(!fieldName.isEmpty() && value != null && !value.isEmpty()){
                        
                        predicates.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)),value.toLowerCase()));
                }
            }

            // Inclusive lower bound with the column read as a Long; date filters also pass their
            // epoch seconds through here.
            private void addFromFilterLong(Root<ReceivedCallView> root,CriteriaBuilder criteriaBuilder,String fieldName,Long value){
                if(!fieldName.isEmpty() && value != null){
                        predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Long.class),value));
                }
            }

            // Inclusive upper bound on the raw column. A "from" and a "to" on the same field are
            // ANDed into a closed range, so 10 to 20 keeps both 10 and 20.
            private void addToFilterLong(Root<ReceivedCallView> root,CriteriaBuilder criteriaBuilder,String fieldName,Long value){
                if(!fieldName.isEmpty() && value != null){
                        predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName),value));
                }
            }

            private void addFromFilterInteger(Root<ReceivedCallView> root,CriteriaBuilder criteriaBuilder,String fieldName,Integer value){
                if(!fieldName.isEmpty() && value != null){
                        predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Integer.class),value));
                }
            }

            private void addToFilterInteger(Root<ReceivedCallView> root,CriteriaBuilder criteriaBuilder,String fieldName,Integer value){
                if(!fieldName.isEmpty() && value != null){
                        predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName),value));
                }
            }

            // Double bounds are inclusive as well: a "from" of 1.5 keeps 1.5.
            private void addFromFilterDouble(Root<ReceivedCallView> root, CriteriaBuilder criteriaBuilder, String fieldName,Double value){
                if(!fieldName.isEmpty() && value != null){
                        predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Double.class),value));
                }
            }

            private void addToFilterDouble(Root<ReceivedCallView> root, CriteriaBuilder criteriaBuilder, String fieldName,Double value){
                if(!fieldName.isEmpty() && value != null ){
                        predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName),value));
                }
            }

            // Predicates are added in a fixed order: the owner restriction, then the search text,
            // then each advanced filter in list order. They are all combined with AND, so every
            // added condition must hold.
            @Override
            public Predicate toPredicate(Root<ReceivedCallView> root, CriteriaQuery<?> query, CriteriaBuilder criteriaBuilder) {
                predicates.clear();
                
                // principal must be non-null here. The name is compared to "admin"
                // case-sensitively, so a user named "Admin" is still limited to rows whose
                // agentName equals "Admin".
                String loggedInUsername = principal.getName();
              
                // Users other than admin only see their own records
                if (!"admin".equals(loggedInUsername)) {
                    predicates.add(criteriaBuilder.equal(root.get("agentName"), loggedInUsername));
                }

                // The search text applies only when it is non-empty, and only to the single column
                // named by sortBy. sortDataType is matched case-insensitively and must be set
                // whenever search is present; any other type, such as "double", ignores the search
                // text.
                if(searchRequestData.search != null && !searchRequestData.search.isEmpty()){
                    if(searchRequestData.sortDataType.equalsIgnoreCase("string")){
                        addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
                    }
                    else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
                        try {
                            // A value that is not a whole number within int range, such as "12a"
                            // or "3000000000", throws and is caught below. No search predicate is
                            // added, and the advanced filters still apply.
                            Integer value = Integer.parseInt(searchRequestData.search);
                            addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
                        } catch (Exception E) {
                            logger.error("Error while parsing integer", E);
                        }
                    }
                    else if(searchRequestData.sortDataType.equalsIgnoreCase("datetime")){
                        // A datetime search reuses the string overload, so it matches the column's
                        // lowercased text form rather than comparing times.
                        addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
                    }
                }

                // advancedFilters must be non-null; an empty list adds no bounds. Each filter
                // yields at most one predicate: its type picks the parser, and its direction
                // ("from" or "to", in any case) picks the bound. Any other type or direction adds
                // nothing.
                for(AdvanceFilter filter : searchRequestData.advancedFilters){
                    if(filter.getDataType().equalsIgnoreCase("string")){
                        if(filter.getDirection().equalsIgnoreCase("from")){
                            addFromFilterString(root, criteriaBuilder,filter.getFieldName(), filter.getValue());
                        }
                        if(filter.getDirection().equalsIgnoreCase("to")){
                            addToFilterString(root,criteriaBuilder, filter.getFieldName(), filter.getValue());
                        }
                    }
                    if(filter.getDataType().equalsIgnoreCase("integer")){
                        // The parse sits inside the try, so a malformed integer value is logged
                        // and skipped, as the search text is.
                        if(filter.getDirection().equalsIgnoreCase("from")){
                            try{
                                
                                addFromFilterInteger(root,criteriaBuilder,filter.getFieldName(),Integer.parseInt(filter.getValue()));
                            }
                            catch(Exception e){
                                logger.error("Error while parsing data {}",filter.getValue(),e);
                            }
                        }
                        if(filter.getDirection().equalsIgnoreCase("to")){
                            try{
                                addToFilterInteger(root, criteriaBuilder, filter.getFieldName(),Integer.parseInt(filter.getValue()));
                            } catch(Exception e){
                                logger.error("Error while parsing data {}",filter.getValue(),e);
                            }
                        }
                    }
                    // Long and double bounds follow the same pattern: a value that fails to parse
                    // is logged, and only that bound is dropped.
                    if(filter.getDataType().equalsIgnoreCase("long")){
                        if(filter.getDirection().equalsIgnoreCase("from")){
                            try{
                                addFromFilterLong(root, criteriaBuilder, filter.getFieldName(),Long.parseLong(filter.getValue()));
                            } catch(Exception e){
                                logger.error("Error while parsing data {}",filter.getValue(),e);
                            }
                        }
                        if(filter.getDirection().equalsIgnoreCase("to")){
                            try{
                                addToFilterLong(root,criteriaBuilder, filter.getFieldName(), Long.parseLong(filter.getValue()));
                            } catch(Exception e){
                                logger.error("Error while parsing data {}",filter.getValue(),e);
                            }
                        }
                    }
                    if(filter.getDataType().equalsIgnoreCase("double")){
                        if(filter.getDirection().equalsIgnoreCase("from")){
                            try{
                                addFromFilterDouble(root, criteriaBuilder,filter.getFieldName(), Double.parseDouble(filter.getValue()));
                            }
                            catch(Exception e){
                                logger.error("Error while parsing data {}",filter.getValue(),e);
                            }
                         }
                         if(filter.getDirection().equalsIgnoreCase("to")){
                            try{
                                addToFilterDouble(root, criteriaBuilder,filter.getFieldName(),Double.parseDouble(filter.getValue()));
                            } catch(Exception e){

                                logger.error("Error while parsing data {}",filter.getValue(),e);
                            }
                         }
                    }
                    // Date values must match yyyy-MM-dd'T'HH:mm exactly. Seconds or a zone suffix
                    // cause a DateTimeParseException, which is logged and skips the bound.
                    if(filter.getDataType().equalsIgnoreCase("date")){
                        if(filter.getDirection().equalsIgnoreCase("from")){
                            try {
                                LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue(), DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm"));
                                ZoneId zoneId = ZoneId.systemDefault();
                                // The wall-clock time is read in the server's default zone and
                                // converted to epoch seconds, so the same input yields a different
                                // number on a server in another zone. The column is compared as a
                                // long.
                                long timestampInSeconds = localDateTime.atZone(zoneId).toEpochSecond();
                                addFromFilterLong(root, criteriaBuilder, filter.getFieldName(), timestampInSeconds);
                            } catch (DateTimeParseException e) {
                                logger.error("Error while parsing date {}", filter.getValue(), e);
                            }
                        }
                        if(filter.getDirection().equalsIgnoreCase("to")){
                            try {
                                // One minute is added so the whole end minute is included
                                LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue(), DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm")).plusMinutes(1);
                                ZoneId zoneId = ZoneId.systemDefault();
                                long timestampInSeconds = localDateTime.atZone(zoneId).toEpochSecond();
                                // With the added minute, a "to" of 10:30 becomes an inclusive
                                // bound of 10:31:00. A row at 10:30:59 passes, and so does one at
                                // exactly 10:31:00.
                                addToFilterLong(root, criteriaBuilder, filter.getFieldName(), timestampInSeconds);
                            } catch (DateTimeParseException e) {
                                logger.error("Error while parsing date {}", filter.getValue(), e);
                            }
                        }
                    }
                }
                // If no predicate was added, for example for admin with no search and no filters,
                // and() over an empty array is a true conjunction and every row matches.
                return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
            }
            
        };
        return returnValue;
    };

}
