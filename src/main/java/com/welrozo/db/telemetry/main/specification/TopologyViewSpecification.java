/*
 * Builds a Spring Data JPA Specification over TopologyView rows that always keeps only rows
 * created by the given user and narrows them with the search and advanced filters of a
 * SearchRequest. The returned anonymous Specification holds a predicate list that toPredicate
 * empties and refills on every run. It adds the owner equality first, then a free-text predicate
 * chosen by sortDataType, then a from or to bound for each advanced filter. The helper methods
 * each guard against an empty field name or a missing value, and the collected predicates are
 * combined with AND.
 */
package com.welrozo.db.telemetry.main.specification;

import com.welrozo.db.telemetry.main.entity.view.TopologyView;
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

public class TopologyViewSpecification {
   private static final Logger logger = LogManager.getLogger(TopologyViewSpecification.class);
   
   /**
    * Private constructor; only the static factory is meant to be used.
    */
   private TopologyViewSpecification() {
      
   }
   
   /**
    * currentUser is lowercased to match the lowercased column. advancedFilters must
    * not be null, since it is looped over without a check.
    */
   public static Specification<TopologyView> generateFilters(final SearchRequest searchRequestData, final String currentUser) {
       // The captured request is read when toPredicate runs, not here, so changes to its fields
       // before the query affect the filters.
       Specification<TopologyView> returnValue = new Specification<TopologyView>() {
           // Held per specification and cleared at the start of each toPredicate call.
           final List<Predicate> predicates = new ArrayList<>();
           
           // Case-insensitive substring match: "Edge" becomes "%edge%" and is compared against the
           // lowercased column.
           private void addFilter(Root<TopologyView> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
               if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
                   predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)), "%" + value.toLowerCase() + "%"));
               }
           }
           
           // The numeric column is turned into text for the match, so 7 also matches 17, 70 and
           // 700.
           private void addFilter(Root<TopologyView> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
               if (!fieldName.isEmpty() && value != null) {
                   predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
               }
           }
           
           // Long version of the substring match, used for search text such as 3000000000 that
           // does not fit in an int.
           private void addFilter(Root<TopologyView> root, CriteriaBuilder criteriaBuilder, String fieldName, Long value) {
               if (!fieldName.isEmpty() && value != null) {
                   predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
               }
           }
           
           // An empty sortBy adds nothing. Otherwise the column must equal the parsed boolean
           // exactly.
           private void addFilterBoolean(Root<TopologyView> root, CriteriaBuilder criteriaBuilder, String fieldName, boolean value) {
               if (!fieldName.isEmpty()) {
                   predicates.add(criteriaBuilder.equal(root.get(fieldName), value));
               }
           }
           
           private void addFromFilterString(Root<TopologyView> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
               if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
                   // The column and the bound are both lowercased, so bounds ignore case.
                   predicates.add(criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
               }
           }
           
           private void addToFilterString(Root<TopologyView> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
               if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
                   predicates.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
               }
           }
           
           // Inclusive lower bound; casting the column to Integer keeps the comparison numeric
           // rather than textual.
           private void addFromFilterNumber(Root<TopologyView> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
               if (!fieldName.isEmpty() && value != null) {
                   predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
               }
           }
           
           // Inclusive upper bound on the column as declared on the entity.
           private void addToFilterNumber(Root<TopologyView> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
               if (!fieldName.isEmpty() && value != null) {
                   predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
               }
           }
           
           // Every predicate in the list is required. With no search and no filters, the owner
           // check alone decides which rows return.
           public Predicate toPredicate(Root<TopologyView> root, CriteriaQuery<?> query, CriteriaBuilder criteriaBuilder) {
               predicates.clear();
               // A null currentUser throws a NullPointerException here, so the caller must supply
               // a user.
               predicates.add(criteriaBuilder.equal(criteriaBuilder.lower(root.get("createdBy")),currentUser.toLowerCase()));
               
               // When search is non-empty, sortDataType and sortBy must both be set, since neither
               // is null-checked. A type other than the four handled adds no search predicate.
               if (searchRequestData.search != null && !searchRequestData.search.isEmpty()) {
                   if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
                       addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
                   }
                   else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
                       try {
                           // Text that is not a valid int, such as "x1", throws and is ignored
                           // silently, leaving the query without a search predicate.
                           Integer value = Integer.parseInt(searchRequestData.search);
                           addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
                       }
                       catch (Exception e) {
                           
                       }
                   }
                   else if (searchRequestData.sortDataType.equalsIgnoreCase("long")) {
                       try {
                           // Same silent skip for text that is not a valid long.
                           Long value = Long.parseLong(searchRequestData.search);
                           addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
                       }
                       catch (Exception e) {
                           
                       }
                   }
                   else if (searchRequestData.sortDataType.equalsIgnoreCase("boolean")) {
                       // Only "true" in any letter case yields true; every other search text
                       // filters for false.
                       addFilterBoolean(root, criteriaBuilder, searchRequestData.sortBy, Boolean.parseBoolean(searchRequestData.search));
                   }
               }

               // Types other than string and integer are ignored, as are directions other than
               // from and to. A from filter and a to filter on the same field bound it on both
               // sides.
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
                       try {
                           if (filter.getDirection().equalsIgnoreCase("from")) {
                               // A value that is not an integer is logged and skipped, as on the
                               // free-text path.
                               addFromFilterNumber(root, criteriaBuilder, filter.getFieldName(), Integer.parseInt(filter.getValue()));
                           }
                       
                           if (filter.getDirection().equalsIgnoreCase("to")) {
                               // A null or overflowing value, such as "99999999999", also throws
                               // NumberFormatException and is logged the same way.
                               addToFilterNumber(root, criteriaBuilder, filter.getFieldName(), Integer.parseInt(filter.getValue()));
                           }
                       } catch (NumberFormatException e) {
                           logger.error("Error while parsing data {}", filter.getValue(), e);
                       }
                   }
               }

               // The owner predicate guarantees at least one entry, so the AND is never empty.
               return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
           }
       };
       return returnValue;
   }


}
