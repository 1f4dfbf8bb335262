/*
 * Builds a Spring Data JPA Specification for UserShift rows from a SearchRequest. generateFilters
 * returns an anonymous Specification. Its toPredicate turns the free-text search into a substring
 * match on the sortBy column, then adds inclusive range bounds from each advanced filter of type
 * string, integer, long, double or date, and ANDs the collected predicates. Numeric filter text is
 * parsed once per filter and passed to the matching from or to helper, which skips null values, so
 * a failed parse logs and adds nothing. Date filters become epoch seconds in the JVM's default
 * zone and are compared through the long helpers.
 */
package com.welrozo.db.users.main.specification;

import com.welrozo.db.users.main.entity.UserShift;
import com.welrozo.model.AdvanceFilter;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.user.service.UserService;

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
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.jpa.domain.Specification;

public class UserShiftSpecification {
    private static final Logger logger = LogManager.getLogger(UserShiftSpecification.class);
    @Autowired
    UserService userService;
    /**
     * The private constructor keeps the class from being instantiated; the static factory is the
     * entry point.
     */
    private UserShiftSpecification(){

    }

    /**
     * The predicate list belongs to the returned instance and is cleared on every toPredicate
     * call, so a reused specification neither repeats nor stacks conditions.
     */
    public static Specification<UserShift> generateFilters(SearchRequest searchRequestData) {

        Specification<UserShift> returnValue = new Specification<UserShift>() {
            // Collects the conditions of one toPredicate call; every helper appends here, and the
            // final and() reads it.
            final List<Predicate> predicates = new ArrayList<>();

            // Matches, ignoring case, any column value containing the text: "Nig" becomes
            // lower(column) LIKE '%nig%', so "Night" matches. An empty field name or a null or
            // empty value adds nothing.
            private void addFilter(Root<UserShift> root, CriteriaBuilder criteriaBuilder,String fieldName, String value) {
                if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
                    predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)), "%" + value.toLowerCase() + "%"));
                }
            }

            // Casts the column to text and matches on digits, so 8 matches 8, 18 or 80, not only
            // equal values.
            private void addFilter(Root<UserShift> root, CriteriaBuilder criteriaBuilder,String fieldName, Integer value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
                }
            }

            private void addFilter(Root<UserShift> root, CriteriaBuilder criteriaBuilder,String fieldName, Boolean value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
                }
            }

            private void addFilter(Root<UserShift> root, CriteriaBuilder criteriaBuilder,String fieldName, Long value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
                }
            }

            private void addFilter(Root<UserShift> root, CriteriaBuilder criteriaBuilder,String fieldName, Double value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
                }
            }

            // Both the column and the bound are lowered, so mixed-case bounds compare in the
            // same case as the text.
            private void addFromFilterString(Root<UserShift> root, CriteriaBuilder criteriaBuilder,String fieldName, String value) {
                if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
                    predicates.add(criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
                }
            }

            // Inclusive upper bound on the lowered text, so with from "b" and to "d" the value
            // "Carol" passes and "Eve" does not.
            private void addToFilterString(Root<UserShift> root, CriteriaBuilder criteriaBuilder,String fieldName, String value) {
                if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
                    predicates.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
                }
            }

            // Lower bound with the column cast to Long. Date from filters also land here, carrying
            // epoch seconds.
            private void addFromFilterLong(Root<UserShift> root, CriteriaBuilder criteriaBuilder,String fieldName, Long value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Long.class), value));
                }
            }

            // Inclusive upper bound; the date to filter also uses it with its seconds value.
            private void addToFilterLong(Root<UserShift> root, CriteriaBuilder criteriaBuilder,String fieldName, Long value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
                }
            }

            // Inclusive lower bound with the column cast to Integer: a value of 3 keeps 3 and
            // above.
            private void addFromFilterInteger(Root<UserShift> root, CriteriaBuilder criteriaBuilder,String fieldName, Integer value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
                }
            }

            // Inclusive upper bound; with from 3 and to 6 on one field, the two predicates
            // together keep 3 through 6.
            private void addToFilterInteger(Root<UserShift> root, CriteriaBuilder criteriaBuilder,String fieldName, Integer value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
                }
            }


            // Inclusive lower bound compared as Double, so with 2.5 a stored 2.5 passes and 2.4
            // does not.
            private void addFromFilterDouble(Root<UserShift> root, CriteriaBuilder criteriaBuilder, String fieldName, Double value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Double.class), value));
                }
            }

            // Inclusive upper bound for double filters, paired with the from helper above under
            // the final AND.
            private void addToFilterDouble(Root<UserShift> root, CriteriaBuilder criteriaBuilder, String fieldName, Double value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
                }
            }


            @Override
            public Predicate toPredicate(Root<UserShift> root, CriteriaQuery<?> query, CriteriaBuilder criteriaBuilder) {
                predicates.clear();
                if (searchRequestData.search != null && !searchRequestData.search.isEmpty()) {
                  // The search types are string, integer and datetime; any other name, including
                  // long or double, adds no search condition.
                  if (searchRequestData.sortDataType.equalsIgnoreCase("string")){
                      addFilter(root,criteriaBuilder,searchRequestData.sortBy,searchRequestData.search);
                  }else if(searchRequestData.sortDataType.equalsIgnoreCase("integer")){
                      try {
                          // A search that isn't a whole int, such as "7x", is logged and skipped,
                          // so the query carries no search condition.
                          Integer value = Integer.parseInt(searchRequestData.search);
                          addFilter(root,criteriaBuilder,searchRequestData.sortBy,value);
                      }catch (Exception E){
                          logger.error("Error while parsing integer",E);
                      }
                  }else if (searchRequestData.sortDataType.equalsIgnoreCase("datetime")){
                      // A datetime search is not parsed as a date. It goes through the same
                      // lowered substring match as string, using the raw search text.
                      addFilter(root,criteriaBuilder,searchRequestData.sortBy,searchRequestData.search);
                  }
                }


                // Data type and direction pick the helper. A type outside string, integer, long,
                // double and date, or a direction other than from or to, adds no bound. All bounds
                // are ANDed, so from 5 and to 10 on one field keep 5 through 10.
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
                        // A non-numeric value is logged and leaves value null, so the helpers
                        // below add no bound for it.
                        Integer value = null;
                        try {
                            value = Integer.parseInt(filter.getValue());
                        }catch (NumberFormatException e){
                            logger.error("Error while parsing data {}",filter.getValue(),e);
                        }
                        // The try around the helper logs anything thrown while building the
                        // predicate, such as a field name the root can't resolve, and the loop
                        // moves on to the next filter.
                        if (filter.getDirection().equalsIgnoreCase("from")) {
                            try{

                                addFromFilterInteger(root, criteriaBuilder, filter.getFieldName(), value);
                            }catch (Exception e){
                                logger.error("Error while parsing data {}",filter.getValue(),e);
                            }
                        }
                        // The same parsed value serves both directions, so a bad value leaves out
                        // whichever bound the filter asked for.
                        if (filter.getDirection().equalsIgnoreCase("to")) {
                            try {
                                addToFilterInteger(root, criteriaBuilder, filter.getFieldName(), value);
                            }catch (Exception e){
                                logger.error("Error while parsing data {}",filter.getValue(),e);
                            }

                        }
                    }
                    if (filter.getDataType().equalsIgnoreCase("long")) {
                        // Same as for integer: a bad long value is logged and adds no bound.
                        Long value = null;
                        try {
                            // Long.parseLong rejects decimals, so "10.5" is logged and adds no
                            // bound, while "10" gives 10L.
                            value = Long.parseLong(filter.getValue());
                        }catch (NumberFormatException e){
                            logger.error("Error while parsing data {}",filter.getValue(),e);
                        }
                        if (filter.getDirection().equalsIgnoreCase("from")) {
                            try {
                                addFromFilterLong(root, criteriaBuilder, filter.getFieldName(), value);
                            }catch (Exception e){
                                logger.error("Error while parsing data {}",filter.getValue(),e);
                            }
                        }
                        if (filter.getDirection().equalsIgnoreCase("to")) {
                            try {
                                addToFilterLong(root, criteriaBuilder, filter.getFieldName(), value);
                            }catch (Exception e){
                                logger.error("Error while parsing data {}",filter.getValue(),e);
                            }

                        }
                    }

                    if (filter.getDataType().equalsIgnoreCase("double")) {
                        // Double.parseDouble accepts forms such as "1e3", giving 1000.0; a bad
                        // value is logged and adds no bound.
                        Double value = null;
                        try {
                            value = Double.parseDouble(filter.getValue());
                        }catch (NumberFormatException e){
                            logger.error("Error while parsing data {}",filter.getValue(),e);
                        }
                        if (filter.getDirection().equalsIgnoreCase("from")) {
                            try{

                                addFromFilterDouble(root, criteriaBuilder, filter.getFieldName(), value);
                            }catch (Exception e){
                                logger.error("Error while parsing data {}",filter.getValue(),e);
                            }

                        }
                        if (filter.getDirection().equalsIgnoreCase("to")) {
                            try{
                                addToFilterDouble(root, criteriaBuilder, filter.getFieldName(), value);
                            }catch (Exception e){
                                logger.error("Error while parsing data {}",filter.getValue(),e);
                            }

                        }
                    }

                    // Date text must match yyyy-MM-dd'T'HH:mm exactly; text with seconds or a zone
                    // suffix fails to parse and is only logged.
                    if (filter.getDataType().equalsIgnoreCase("date")) {
                        if (filter.getDirection().equalsIgnoreCase("from")) {
                            try{
                                LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue(), DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm"));
                                // Going through the JVM default zone ties the result to the
                                // server's zone. A typed 10:00 gives an epoch value one hour
                                // smaller on a server one hour ahead of UTC than on a UTC server.
                                ZoneId zoneId = ZoneId.systemDefault();
                                long timestampInSeconds = localDateTime.atZone(zoneId).toEpochSecond();

                                // The seconds count goes to the long helper, so the column is
                                // compared as a Long against it.
                                addFromFilterLong(root, criteriaBuilder, filter.getFieldName(), timestampInSeconds);
                            }catch (DateTimeParseException e){
                                logger.error("Error while parsing date {}",filter.getValue(),e);
                            }

                        }

                        if (filter.getDirection().equalsIgnoreCase("to")) {

                            try {
                                // One minute is added before conversion so the inclusive bound
                                // covers the typed minute: 10:30 becomes 10:31, and a row stamped
                                // at 10:30:45 still passes.
                                LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue(), DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm")).plusMinutes(1);
                                ZoneId zoneId = ZoneId.systemDefault();

                                long timestampInSeconds = localDateTime.atZone(zoneId).toEpochSecond();
                                addToFilterLong(root,criteriaBuilder,filter.getFieldName(),timestampInSeconds);
                            }catch (DateTimeParseException e){
                                logger.error("Error while parsing date {}",filter.getValue(),e);
                            }
                        }
                    }
                }
                // With nothing collected, and() of an empty array yields an always-true
                // conjunction, so every row matches.
                return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
            }
        };
        return returnValue;
    }
}
