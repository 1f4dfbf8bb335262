/*
 * Builds a Spring Data JPA Specification for UserRole rows from a SearchRequest, with boolean
 * search and date-time range filters besides text and numbers. toPredicate turns the free-text
 * search into one condition on the sortBy column, chosen by sortDataType. It then adds string or
 * date bounds from each advanced filter and ANDs everything it has collected. The helpers append
 * to the instance's predicate list and skip empty field names or null values. A date that fails to
 * parse is logged, and its bound is left out.
 */
package com.welrozo.db.users.main.specification;

import com.welrozo.db.users.main.entity.UserRole;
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

public class UserRoleSpecification {
    private static final Logger logger = LogManager.getLogger(UserRoleSpecification.class);
    /**
     * The private constructor keeps the class from being instantiated; only the static factory is
     * used.
     */
    private UserRoleSpecification(){

    }

    /**
     * Predicates live in a field of the returned instance, which every toPredicate call clears
     * before adding to it.
     */
    public static Specification<UserRole> generateFilters(SearchRequest searchRequestData) {

        Specification<UserRole> returnValue = new Specification<UserRole>() {
            // Collects the conditions of one toPredicate call; the helpers append to it, and the
            // final and() consumes it.
            final List<Predicate> predicates = new ArrayList<>();

            // Matches, ignoring case, any column value containing the text: "Adm" becomes
            // lower(column) LIKE '%adm%'. An empty field name or a null or empty value adds
            // nothing.
            private void addFilter(Root<UserRole> root, CriteriaBuilder criteriaBuilder,String fieldName, String value) {
                if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
                    predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)), "%" + value.toLowerCase() + "%"));
                }
            }

            // Casts the column to text and matches on digits, so 7 matches 7, 17 or 70 rather than
            // only 7.
            private void addFilter(Root<UserRole> root, CriteriaBuilder criteriaBuilder,String fieldName, Integer value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
                }
            }

            private void addFilter(Root<UserRole> root, CriteriaBuilder criteriaBuilder,String fieldName, Long value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
                }
            }

            // Tests equality, unlike the substring match of the other search types. The value
            // needs no check because a primitive boolean is never null.
            private void addFilterBoolean(Root<UserRole> root, CriteriaBuilder criteriaBuilder,String fieldName, boolean value) {
                if (!fieldName.isEmpty()) {
                    predicates.add(criteriaBuilder.equal(root.get(fieldName), value));
                }
            }

            // Both the column and the bound are lowered, so the bound ignores case.
            private void addFromFilterString(Root<UserRole> root, CriteriaBuilder criteriaBuilder,String filedName, String value) {
                if (!filedName.isEmpty() && value != null  && !value.isEmpty()) {

                    predicates.add(criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(filedName)), value.toLowerCase()));
                }
            }

            private void addToFilterString(Root<UserRole> root, CriteriaBuilder criteriaBuilder,String filedName, String value) {
                if (!filedName.isEmpty() && value != null  && !value.isEmpty()) {
                    predicates.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(filedName)), value.toLowerCase()));
                }
            }

            // Inclusive lower bound, comparing the column directly with the LocalDateTime value.
            private void addFromFilterDate(Root<UserRole> root, CriteriaBuilder criteriaBuilder,String fieldName, LocalDateTime value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName), value));
                }
            }

            // Inclusive upper bound; the caller passes a value one minute past the typed one.
            private void addToFilterDate(Root<UserRole> root, CriteriaBuilder criteriaBuilder,String fieldName, LocalDateTime value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
                }
            }

            @Override
            public Predicate toPredicate(Root<UserRole> root, CriteriaQuery<?> query, CriteriaBuilder criteriaBuilder) {
                predicates.clear();
                if (searchRequestData.search != null && !searchRequestData.search.isEmpty()) {
                  // sortDataType decides how the search text is read; any name other than string,
                  // integer, long or boolean adds no search condition.
                  if (searchRequestData.sortDataType.equalsIgnoreCase("string")){
                      addFilter(root,criteriaBuilder,searchRequestData.sortBy,searchRequestData.search);
                  }else if(searchRequestData.sortDataType.equalsIgnoreCase("integer")){
                      try {
                          // A search that isn't a whole int throws and is dropped without logging,
                          // so the query carries no search condition.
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
                  } else if(searchRequestData.sortDataType.equalsIgnoreCase("boolean")){
                      // Boolean.parseBoolean gives true only for "true" in any case. "yes", "1" or
                      // any other text becomes false, so such a search filters for false rows
                      // rather than being skipped.
                      addFilterBoolean(root,criteriaBuilder,searchRequestData.sortBy,Boolean.parseBoolean(searchRequestData.search));
                  }
                }


                // A filter whose data type is neither string nor date, or whose direction is
                // neither from nor to, adds no bound.
                for (AdvanceFilter filter : searchRequestData.advancedFilters) {
                    if (filter.getDataType().equalsIgnoreCase("string")) {
                        if (filter.getDirection().equalsIgnoreCase("from")) {
                            addFromFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
                        }
                        if (filter.getDirection().equalsIgnoreCase("to")) {
                            addToFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
                        }
                    }
                    if (filter.getDataType().equalsIgnoreCase("date")) {
                        if (filter.getDirection().equalsIgnoreCase("from")) {
                            try{
                                // Parses ISO local date-time text with hours and minutes and
                                // optional seconds. Text carrying a zone or offset, or lacking a
                                // time, fails to parse and is only logged.
                                LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue());
                                addFromFilterDate(root, criteriaBuilder, filter.getFieldName(), localDateTime);
                            }catch (DateTimeParseException e){
                                logger.error("Error while parsing date {}",filter.getValue(),e);
                            }

                        }

                        if (filter.getDirection().equalsIgnoreCase("to")) {

                            try {
                                // The minute is pushed forward so the inclusive to bound covers
                                // the whole typed minute. A typed 10:30 becomes 10:31, so a row at
                                // 10:30:45 still passes, and one at exactly 10:31:00 does too.
                                LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue()).plusMinutes(1);
                                addToFilterDate(root,criteriaBuilder,filter.getFieldName(),localDateTime);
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
