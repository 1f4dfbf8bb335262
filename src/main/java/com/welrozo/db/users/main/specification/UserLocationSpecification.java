/*
 * Builds a Spring Data JPA Specification for UserLocation rows from a SearchRequest.
 * generateFilters returns an anonymous Specification. Its toPredicate first turns the free-text
 * search into one match on the sortBy column, then adds inclusive range bounds from each advanced
 * filter, and joins all collected predicates with AND. The private helpers only append to the
 * specification's predicate list. They skip empty field names and null or empty values, so the
 * last step sees only the conditions that applied.
 */
package com.welrozo.db.users.main.specification;

import com.welrozo.db.users.main.entity.UserLocation;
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

public class UserLocationSpecification {
    private static final Logger logger = LogManager.getLogger(UserLocationSpecification.class);
    /**
     * The private constructor keeps the class from being instantiated; callers go through the
     * static factory only.
     */
    private UserLocationSpecification(){

    }

    /**
     * The returned specification keeps its predicates in a field, which each call to toPredicate
     * clears first, so reusing one instance for several queries carries no earlier predicates
     * along.
     */
    public static Specification<UserLocation> generateFilters(SearchRequest searchRequestData) {

        Specification<UserLocation> returnValue = new Specification<UserLocation>() {
            // Holds the conditions built during one toPredicate call; every helper below appends
            // to it, and nothing reads it until the final AND.
            final List<Predicate> predicates = new ArrayList<>();

            // Matches any column value that contains the text, ignoring case: the search "Ab"
            // becomes lower(column) LIKE '%ab%', so "Cabin" matches. An empty field name or a null
            // or empty value adds nothing.
            private void addFilter(Root<UserLocation> root, CriteriaBuilder criteriaBuilder,String fieldName, String value) {
                if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
                    predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)), "%" + value.toLowerCase() + "%"));
                }
            }


            // Casts the numeric column to text and matches on digits, so 12 matches stored values
            // such as 120 or 312 as well as 12 itself, not only equal ones.
            private void addFilter(Root<UserLocation> root, CriteriaBuilder criteriaBuilder, String fieldName,Integer value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
                }
            }

            // Same digit-substring match as the Integer overload, picked when the search type is
            // long.
            private void addFilter(Root<UserLocation> root, CriteriaBuilder criteriaBuilder, String fieldName,Long value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
                }
            }

            // Both the column and the bound are lowered, so "b" or "B" as a from bound keeps
            // "bravo" and drops "alpha".
            private void addFromFilterString(Root<UserLocation> root, CriteriaBuilder criteriaBuilder, String fieldName,String value) {
                if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
                    predicates.add(criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
                }
            }

            private void addToFilterString(Root<UserLocation> root, CriteriaBuilder criteriaBuilder, String fieldName,String value) {
                if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
                    predicates.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
                }
            }

            // The from bound is inclusive: a value of 5 keeps rows whose column is 5 or more.
            private void addFromFilterNumber(Root<UserLocation> root, CriteriaBuilder criteriaBuilder, String fieldName,Integer value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
                }
            }

            private void addToFilterNumber(Root<UserLocation> root, CriteriaBuilder criteriaBuilder, String fieldName,Integer value) {
                if (!fieldName.isEmpty() && value != null) {
                    // Inclusive upper bound; with from 5 and to 10 on one field, both predicates
                    // are joined under AND and keep 5 through 10.
                    predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
                }
            }

            @Override
            public Predicate toPredicate(Root<UserLocation> root, CriteriaQuery<?> query, CriteriaBuilder criteriaBuilder) {
                predicates.clear();
                // The search is used only when non-empty, and it always targets the sortBy column,
                // read according to sortDataType; any type name other than string, integer or long
                // adds no search condition.
                if (searchRequestData.search != null && !searchRequestData.search.isEmpty()) {
                  if (searchRequestData.sortDataType.equalsIgnoreCase("string")){
                      addFilter(root,criteriaBuilder,searchRequestData.sortBy,searchRequestData.search);
                  }else if(searchRequestData.sortDataType.equalsIgnoreCase("integer")){
                      try {
                          // Text that isn't a whole int, such as "12a" or a number beyond the int
                          // range, throws and is dropped without logging, so the query runs with
                          // no search condition.
                          Integer value = Integer.parseInt(searchRequestData.search);
                          addFilter(root,criteriaBuilder,searchRequestData.sortBy,value);
                      }catch (Exception e){
                      }
                  }else if (searchRequestData.sortDataType.equalsIgnoreCase("long")){
                      try {
                          Long value = Long.parseLong(searchRequestData.search);
                          addFilter(root,criteriaBuilder,searchRequestData.sortBy,value);
                      }catch (Exception e){
                      }

                  }
                }


                // Each advanced filter adds at most one bound, because its direction matches
                // either from or to. A direction other than these, or a data type other than
                // string or integer, adds nothing. Several filters may name the same field, and
                // all of their bounds are kept.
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
                        // A non-numeric or null value is logged and adds no bound.
                        try {
                            if (filter.getDirection().equalsIgnoreCase("from")) {
                                    addFromFilterNumber(root, criteriaBuilder, filter.getFieldName(), Integer.parseInt(filter.getValue()));
                            }

                            if (filter.getDirection().equalsIgnoreCase("to")) {
                                    addToFilterNumber(root, criteriaBuilder, filter.getFieldName(), Integer.parseInt(filter.getValue()));
                            }
                        } catch (NumberFormatException e) {
                            logger.error("Error while parsing integer {}", filter.getValue(), e);
                        }
                    }
                }
                // With no predicates collected, and() over an empty array yields a conjunction
                // that is always true, so every row matches.
                return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
            }
        };
        return returnValue;
    }
}
