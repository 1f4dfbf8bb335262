/*
 * Builds a JPA Criteria filter for IVRLanguage rows from a SearchRequest, for use with Spring Data
 * JPA. generateFilters wraps the request in an anonymous Specification. Its toPredicate empties a
 * shared predicate list, adds at most one free-text match on the sortBy column, then adds one
 * bound per usable advanced filter, and returns the AND of them all. Each add helper skips an
 * empty field name or a null or empty value, so a number that fails to parse adds no condition.
 * Date filters become epoch seconds in the system default zone and are compared through the long
 * helpers.
 */
package com.welrozo.db.coralapps.callcenter.specification;

import com.welrozo.db.coralapps.callcenter.entity.IVRLanguage;
import com.welrozo.model.AdvanceFilter;
import com.welrozo.model.SearchRequest;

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

public class IVRLanguageSpecification {

  /**
   * Only the static generateFilters is meant to be used, so no instances are created.
   */
  private IVRLanguageSpecification(){}
  /**
   * Logs advanced filter values that fail to parse or to apply; failures in the free-text search
   * branch are caught without being logged.
   */
  private static final Logger logger = LogManager.getLogger(IVRLanguageSpecification.class);

  /**
   * The returned Specification keeps its predicates in an instance field, which toPredicate
   * clears before building, so each call yields only the conditions from the request.
   */
  public static Specification<IVRLanguage> generateFilters(SearchRequest searchRequestData) {

    // The anonymous class keeps a reference to searchRequestData, so the request is read each time
    // toPredicate runs, not when generateFilters is called; changes made to the request after this
    // call show up in later queries.
    Specification<IVRLanguage> returnValue = new Specification<IVRLanguage>() {

      // This is filled by the addFilter and add*Filter helpers and read once at the end of
      // toPredicate. It is cleared at the start of each toPredicate call.
      final List<Predicate> predicates = new ArrayList<>();

      // Case-insensitive substring match: a value "EN" becomes the pattern "%en%", which matches
      // lower("English") and lower("French"). Any % or _ inside the value is passed through and
      // acts as a LIKE wildcard.
      private void addFilter(Root<IVRLanguage> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
        if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
          predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)), "%" + value.toLowerCase() + "%"));
        }
      }

      // Numeric search is also a substring match, on the column cast to text, so searching 12
      // builds "%12%" and matches 12, 112 and 120, not only 12.
      private void addFilter(Root<IVRLanguage> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
        if (!fieldName.isEmpty() && value != null) {
          predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
        }
      }

      // The Boolean is concatenated as "true" or "false", giving "%true%" or "%false%" against the
      // text form of the column.
      private void addFilter(Root<IVRLanguage> root, CriteriaBuilder criteriaBuilder, String fieldName, Boolean value) {
        if (!fieldName.isEmpty() && value != null) {
          predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
        }
      }

      private void addFilter(Root<IVRLanguage> root, CriteriaBuilder criteriaBuilder, String fieldName, Long value) {
        if (!fieldName.isEmpty() && value != null) {
          predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
        }
      }

      // Double concatenation uses Java's text form, so a search of "12" parses to 12.0 and the
      // pattern becomes "%12.0%".
      private void addFilter(Root<IVRLanguage> root, CriteriaBuilder criteriaBuilder, String fieldName, Double value) {
        if (!fieldName.isEmpty() && value != null) {
          predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
        }
      }
      // Both the column and the bound are lowercased here, so the range comparison ignores case.
      private void addFromFilterString(Root<IVRLanguage> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
        if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
          // The comparison is lexicographic: with a from value of "b", "bengali" passes and
          // "arabic" does not.
          predicates.add(criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
        }
      }

      private void addToFilterString(Root<IVRLanguage> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
        if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
          predicates.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
        }
      }

      // Lower bound used both for "long" filters and for "date" filters, where the value is epoch
      // seconds; the column is cast to Long before comparing.
      private void addFromFilterLong(Root<IVRLanguage> root, CriteriaBuilder criteriaBuilder, String fieldName, Long value) {
        if (!fieldName.isEmpty() && value != null) {
          predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Long.class), value));
        }
      }

      private void addToFilterLong(Root<IVRLanguage> root, CriteriaBuilder criteriaBuilder, String fieldName, Long value) {
        if (!fieldName.isEmpty() && value != null) {
          predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
        }
      }

      private void addFromFilterInteger(Root<IVRLanguage> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
        if (!fieldName.isEmpty() && value != null) {
          predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
        }
      }

      private void addToFilterInteger(Root<IVRLanguage> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
        if (!fieldName.isEmpty() && value != null) {
          predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
        }
      }

      private void addFromFilterDouble(Root<IVRLanguage> root, CriteriaBuilder criteriaBuilder, String fieldName, Double value) {
        if (!fieldName.isEmpty() && value != null) {
          predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Double.class), value));
        }
      }

      private void addToFilterDouble(Root<IVRLanguage> root, CriteriaBuilder criteriaBuilder, String fieldName, Double value) {
        if (!fieldName.isEmpty() && value != null) {
          predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
        }
      }

      @Override
      public Predicate toPredicate(Root<IVRLanguage> root, CriteriaQuery<?> query, CriteriaBuilder criteriaBuilder) {
        // The list belongs to this Specification instance. Without clearing it, predicates made
        // against the Root of an earlier call would carry into this query and refer to the wrong
        // root.
        predicates.clear();

        // The free-text search applies only to the column named by sortBy, and sortDataType picks
        // how search is parsed; an unrecognised type adds nothing.
        if(searchRequestData.search != null && !searchRequestData.search.isEmpty()){
          if(searchRequestData.sortDataType.equalsIgnoreCase("string")){
            this.addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
          }
          else if(searchRequestData.sortDataType.equalsIgnoreCase("integer")){
            // A search that cannot be parsed, such as "abc" for an integer column, throws
            // NumberFormatException. The exception is dropped, so the query runs without a search
            // condition.
            try {
              Integer value = Integer.parseInt(searchRequestData.search);
              this.addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
            }
            catch (Exception e){ }
          }
          else if(searchRequestData.sortDataType.equalsIgnoreCase("boolean")){
            try {
              // parseBoolean never throws: "TRUE" gives true, while "yes" or any other text gives
              // false, so the search still filters on false.
              Boolean value = Boolean.parseBoolean(searchRequestData.search);
              this.addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
            }
            catch (Exception e){ }
          }
          else if(searchRequestData.sortDataType.equalsIgnoreCase("long")){
            try {
              Long value = Long.parseLong(searchRequestData.search);
              this.addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
            }
            catch (Exception e){ }
          }else if(searchRequestData.sortDataType.equalsIgnoreCase("double")){
            try {
              Double value = Double.parseDouble(searchRequestData.search);
              this.addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
            }
            catch (Exception e){ }
          }
        }

        // Each filter is applied on its own and all end up ANDed, so a from filter and a to filter
        // on the same field form an inclusive range. A direction other than from or to, or an
        // unknown data type, adds nothing.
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
            // A non-numeric value is logged and leaves value null, so no bound is added.
            Integer value = null;
            try{
              value = Integer.parseInt(filter.getValue());
            }catch(NumberFormatException e){
              logger.error("Error while parsing data {}", filter.getValue(), e);
            }
            if(filter.getDirection().equalsIgnoreCase("from")){
              // The helper can still throw, for instance when root.get is given a field name the
              // entity lacks. That is logged and only this bound is skipped; the rest of the query
              // is kept.
              try{
                this.addFromFilterInteger(root, criteriaBuilder, filter.getFieldName(), value);
              }catch(Exception e){
                logger.error("Error while parsing data {}", filter.getValue(),  e);
              }
            }
            if(filter.getDirection().equalsIgnoreCase("to")){
              try{
                this.addToFilterInteger(root, criteriaBuilder, filter.getFieldName(), value);
              }catch(Exception e){
                logger.error("Error while parsing data {}", filter.getValue(), e);
              }
            }
          }

          // Same as the integer case: a bad long value adds no bound.
          if(filter.getDataType().equalsIgnoreCase("long")){
            Long value = null;
            try{
              value = Long.parseLong(filter.getValue());
            }catch(NumberFormatException e){
              logger.error("Error while parsing data {}", filter.getValue(), e);
            }
            if(filter.getDirection().equalsIgnoreCase("from")){
              try{
                this.addFromFilterLong(root, criteriaBuilder, filter.getFieldName(), value);
              }catch(Exception e){
                logger.error("Error while parsing data {}", filter.getValue(), e);
              }
            }
            if(filter.getDirection().equalsIgnoreCase("to")){
              try{
                this.addToFilterLong(root, criteriaBuilder, filter.getFieldName(), value);
              }catch(Exception e){
                logger.error("Error while parsing data {}", filter.getValue(), e);
              }
            }
          }

          // Same again: a bad double value adds no bound.
          if(filter.getDataType().equalsIgnoreCase("double")){
            Double value = null;
            try{
              value = Double.parseDouble(filter.getValue());
            }catch(NumberFormatException e){
              logger.error("Error while parsing data {}", filter.getValue(), e);
            }
            if(filter.getDirection().equalsIgnoreCase("from")){
              try{
                this.addFromFilterDouble(root, criteriaBuilder, filter.getFieldName(), value);
              }catch(Exception e){
                logger.error("Error while parsing data {}", filter.getValue(), e);
              }
            }
            if(filter.getDirection().equalsIgnoreCase("to")){
              try{
                this.addToFilterDouble(root, criteriaBuilder, filter.getFieldName(), value);
              }catch(Exception e){
                logger.error("Error while parsing data {}", filter.getValue(), e);
              }
            }
          }


          if(filter.getDataType().equalsIgnoreCase("date")){
            if(filter.getDirection().equalsIgnoreCase("from")){
              // The pattern needs exactly minute precision: a value ending in T10:30 parses, while
              // one ending in T10:30:15 throws DateTimeParseException and is logged.
              try{
                // LocalDateTime object from the datetime string
                LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue(), DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm"));
                // Convert LocalDateTime to epoch seconds in the system default zone
                ZoneId zoneId = ZoneId.systemDefault();
                // The bound is seconds since the epoch, so the server's default zone decides it:
                // the same input yields bounds one hour apart under two zones one hour apart.
                long timestampInSeconds = localDateTime.atZone(zoneId).toEpochSecond();
                this.addFromFilterLong(root, criteriaBuilder, filter.getFieldName(), timestampInSeconds);
              }catch(DateTimeParseException e){
                logger.error("Error while parsing date {}", filter.getValue(),  e);
              }
            }
            if(filter.getDirection().equalsIgnoreCase("to")){
              try{
                // LocalDateTime object from the datetime string, extended to cover the whole end minute
                LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue(), DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm")).plusMinutes(1);
                // Convert LocalDateTime to epoch seconds in the system default zone
                ZoneId zoneId = ZoneId.systemDefault();
                long timestampInSeconds = localDateTime.atZone(zoneId).toEpochSecond();
                this.addToFilterLong(root, criteriaBuilder, filter.getFieldName(), timestampInSeconds);
              }catch(DateTimeParseException e){
                logger.error("Error while parsing date {}", filter.getValue(), e);
              }
            }
          }

        }

        // With no predicates the array is empty, and the JPA conjunction of nothing is true, so an
        // empty request matches every row.
        return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
      }
    };
    return returnValue;
  }
}
