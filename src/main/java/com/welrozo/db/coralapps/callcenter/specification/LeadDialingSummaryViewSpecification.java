/*
 * Builds a JPA Criteria filter for LeadDialingSummaryView rows, always limited to the given
 * campaigns. generateFilters returns an anonymous Specification whose toPredicate empties a shared
 * predicate list and then adds three kinds of condition: the campaign restriction, an optional
 * free-text match on the sortBy column, and one bound per usable advanced filter. It then ANDs
 * them all. Dates stay LocalDateTime values and are compared directly with the column, with no
 * conversion to numbers.
 */
package com.welrozo.db.coralapps.callcenter.specification;

import com.welrozo.db.coralapps.callcenter.entity.view.LeadDialingSummaryView;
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

public class LeadDialingSummaryViewSpecification {

  private LeadDialingSummaryViewSpecification(){}
  private static final Logger logger = LogManager.getLogger(LeadDialingSummaryViewSpecification.class);

  /**
   * campaigns is held by reference and read on every toPredicate call; every returned row must
   * have a campaign that is one of its entries.
   */
  public static Specification<LeadDialingSummaryView> generateFilters(SearchRequest searchRequestData, List<String> campaigns) {

    Specification<LeadDialingSummaryView> returnValue = new Specification<LeadDialingSummaryView>() {

      // Predicates are cleared at the start of each call, so reusing the instance builds a fresh
      // set against the new root.
      final List<Predicate> predicates = new ArrayList<>();

      // Case-insensitive substring match. It is also used for "datetime" searches, so such a
      // search compares against the lowercased text of the column rather than a parsed date.
      private void addFilter(Root<LeadDialingSummaryView> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
        if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
          predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)), "%" + value.toLowerCase() + "%"));
        }
      }

      // Integer search matches as text: "7" becomes "%7%" and hits 7, 17 and 70.
      private void addFilter(Root<LeadDialingSummaryView> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
        if (!fieldName.isEmpty() && value != null) {
          predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
        }
      }



      // Both integer bounds cast the column to Integer and are inclusive, so from 5 and to 10 keep
      // 5 through 10.
      private void addFromFilterNumber(Root<LeadDialingSummaryView> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
        if (!fieldName.isEmpty() && value != null) {
          predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
        }
      }

      private void addToFilterNumber(Root<LeadDialingSummaryView> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
        if (!fieldName.isEmpty() && value != null) {
          predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
        }
      }


      private void addFromFilterString(Root<LeadDialingSummaryView> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
        if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
          predicates.add(criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
        }
      }

      private void addToFilterString(Root<LeadDialingSummaryView> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
        if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
          predicates.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
        }
      }

      // The value is compared as a LocalDateTime directly against the column, with no zone
      // conversion.
      private void addFromFilterDate(Root<LeadDialingSummaryView> root, CriteriaBuilder criteriaBuilder, String fieldName, LocalDateTime value) {
        if (!fieldName.isEmpty() && value != null) {
          predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName), value));
        }
      }

      private void addToFilterDate(Root<LeadDialingSummaryView> root, CriteriaBuilder criteriaBuilder, String fieldName, LocalDateTime value) {
        if (!fieldName.isEmpty() && value != null) {
          predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
        }
      }



      @Override
      public Predicate toPredicate(Root<LeadDialingSummaryView> root, CriteriaQuery<?> query, CriteriaBuilder criteriaBuilder) {
        // Clearing first lets this instance serve several queries. The campaign condition is added
        // right after, so it is part of every predicate this method returns.
        predicates.clear();
        predicates.add(root.get("campaign").in(campaigns));
        if(searchRequestData.search != null && !searchRequestData.search.isEmpty()){
          if(searchRequestData.sortDataType.equalsIgnoreCase("string")){
            this.addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
          }

          else if(searchRequestData.sortDataType.equalsIgnoreCase("integer")){
            // A non-numeric search is logged and dropped, leaving only the campaign condition and
            // the advanced filter conditions.
            try {
              Integer value = Integer.parseInt(searchRequestData.search);
              this.addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
            } catch (Exception E) {
              logger.error("Error while parsing integer",  E);
            }
          }


          else if(searchRequestData.sortDataType.equalsIgnoreCase("datetime")){
            this.addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
          }

        }



        for(AdvanceFilter filter : searchRequestData.advancedFilters){
          if(filter.getDataType().equalsIgnoreCase("string")){
            if(filter.getDirection().equalsIgnoreCase("from")){
              this.addFromFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
            }
            if(filter.getDirection().equalsIgnoreCase("to")){
              this.addToFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
            }
          }

          if(filter.getDataType().equalsIgnoreCase("integer")){
            // Only NumberFormatException is caught here. The value is parsed inside each direction
            // branch, but a direction can equal only one of from or to, so it is parsed at most
            // once.
            try{
              // A non-integer value is logged and the filter is skipped.
              if(filter.getDirection().equalsIgnoreCase("from")){
                this.addFromFilterNumber(root, criteriaBuilder, filter.getFieldName(), Integer.parseInt(filter.getValue()));
              }
              if(filter.getDirection().equalsIgnoreCase("to")){
                this.addToFilterNumber(root, criteriaBuilder, filter.getFieldName(), Integer.parseInt(filter.getValue()));
              }
            }catch(NumberFormatException e){
              logger.error("Error while parsing data {}", filter.getValue(), e);
            }
          }





          if(filter.getDataType().equalsIgnoreCase("date")){
            if(filter.getDirection().equalsIgnoreCase("from")){
              try{
                // LocalDateTime object from the datetime string
                LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue());
                this.addFromFilterDate(root, criteriaBuilder, filter.getFieldName(), localDateTime);
              }catch(DateTimeParseException e){
                logger.error("Error while parsing date {}", filter.getValue(), e);
              }
            }
            if(filter.getDirection().equalsIgnoreCase("to")){
              try{
                // LocalDateTime object from the datetime string, extended to cover the whole end minute
                LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue()).plusMinutes(1);
                this.addToFilterDate(root, criteriaBuilder, filter.getFieldName(), localDateTime);
              }catch(DateTimeParseException e){
                logger.error("Error while parsing date {}", filter.getValue(),  e);
              }
            }
          }

        }

        // The campaign predicate is always in the list, so the result never matches rows without
        // restriction.
        return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
      }
    };
    return returnValue;
  }
}
