/*
 * Builds a Spring Data JPA Specification over TrainAlert rows from a SearchRequest, with no
 * per-user restriction. The anonymous Specification keeps a predicate list that toPredicate clears
 * and refills on each run. It adds a free-text predicate chosen by sortDataType, then a from or to
 * bound for each advanced filter of type string, integer or date. Date bounds are parsed from
 * minute-precision text, converted to epoch seconds in the JVM's default zone, and compared to the
 * column as long values. All collected predicates are ANDed into one.
 */
package com.welrozo.db.telemetry.main.specification;

import com.welrozo.db.telemetry.main.entity.TrainAlert;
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

public class TrainAlertSpecification {
   private static final Logger logger = LogManager.getLogger(TrainAlertSpecification.class);
   /**
    * Private constructor; the class is used only through generateFilters.
    */
   private TrainAlertSpecification () {
     
   }
   
   /**
    * searchRequestData must have a non-null advancedFilters list, because toPredicate loops over
    * it unchecked. Every TrainAlert row is eligible unless a search or filter narrows it.
    */
   public static Specification<TrainAlert> generateFilters(final SearchRequest searchRequestData) {
       Specification<TrainAlert> returnValue = new Specification<TrainAlert>() {
           // Cleared at the start of each toPredicate call, so every query gets its own
           // predicates.
           final List<Predicate> predicates = new ArrayList<>();
           
           // Lowercases both sides and wraps the value in %, so "Brake" matches "brake fault" and
           // "BRAKES".
           private void addFilter(Root<TrainAlert> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
               if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
                   predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)), "%" + value.toLowerCase() + "%"));
               }
           }
           
           // Casts the column to text and matches a substring, so 5 matches 5, 15 and 50.
           private void addFilter(Root<TrainAlert> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
               if (!fieldName.isEmpty() && value != null) {
                   predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
               }
           }
           
           // Long version of the substring search, reached for text such as 3000000000 that
           // exceeds int range.
           private void addFilter(Root<TrainAlert> root, CriteriaBuilder criteriaBuilder, String fieldName, Long value) {
               if (!fieldName.isEmpty() && value != null) {
                   predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
               }
           }
           
           private void addFromFilterString(Root<TrainAlert> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
               if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
                   // The column and the bound are both lowercased, so bounds ignore case.
                   predicates.add(criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
               }
           }
           
           private void addToFilterString(Root<TrainAlert> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
               if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
                   predicates.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
               }
           }
           
           private void addFromFilterNumber(Root<TrainAlert> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
               if (!fieldName.isEmpty() && value != null) {
                   predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
               }
           }
           
           private void addToFilterNumber(Root<TrainAlert> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
               if (!fieldName.isEmpty() && value != null) {
                   predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
               }
           }
           
           // Inclusive lower bound for the epoch-second values built from date filters. Reading
           // the column as Long keeps the comparison numeric.
           private void addFromFilterLong(Root<TrainAlert> root, CriteriaBuilder criteriaBuilder, String fieldName, Long value) {
               if (!fieldName.isEmpty() && value != null) {
                   predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Long.class), value));
               }
           }
           
           // Inclusive upper bound paired with addFromFilterLong. It receives the to time already
           // moved one minute forward.
           private void addToFilterLong(Root<TrainAlert> root, CriteriaBuilder criteriaBuilder, String fieldName, Long value) {
               if (!fieldName.isEmpty() && value != null) {
                   predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
               }
           }

           // The result is the AND of everything added below. With no search and no filters it
           // places no restriction at all.
           public Predicate toPredicate(Root<TrainAlert> root, CriteriaQuery<?> query, CriteriaBuilder criteriaBuilder) {
               predicates.clear();
               // Only string, integer and long search types add a predicate. A search of type
               // "boolean" or any other type leaves the search text unused.
               if (searchRequestData.search != null && !searchRequestData.search.isEmpty()) {
                   if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
                       addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
                   }
                   else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
                       try {
                           // Text that is not a valid int throws and is ignored silently, so the
                           // query runs without a search predicate.
                           Integer value = Integer.parseInt(searchRequestData.search);
                           addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
                       }
                       catch (Exception e) {
                           
                       }
                   }
                   else if (searchRequestData.sortDataType.equalsIgnoreCase("long")) {
                       try {
                           Long value = Long.parseLong(searchRequestData.search);
                           addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
                       }
                       catch (Exception e) {
                           
                       }
                   }
               }

               // Each filter is checked against string, integer and date in turn. A filter
               // matching none of them, or with a direction other than from or to, adds nothing.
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
                               // A value that is not an integer is logged and skipped, like a bad
                               // date.
                               addFromFilterNumber(root, criteriaBuilder, filter.getFieldName(), Integer.parseInt(filter.getValue()));
                           }
                       
                           if (filter.getDirection().equalsIgnoreCase("to")) {
                               addToFilterNumber(root, criteriaBuilder, filter.getFieldName(), Integer.parseInt(filter.getValue()));
                           }
                       } catch (NumberFormatException e) {
                           logger.error("Error while parsing data {}", filter.getValue(), e);
                       }
                   }
                   
                   // A date filter must be minute-precision text. A from filter and a to filter on
                   // the same field give a closed time window.
                   if (filter.getDataType().equalsIgnoreCase("date")) {
                       
                       if (filter.getDirection().equalsIgnoreCase("from")) {
                           try {
                               // The text must match the pattern exactly. A value with seconds or
                               // a zone suffix throws DateTimeParseException and only this filter
                               // is skipped.
                               LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue(), DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm"));
                               ZoneId zoneId = ZoneId.systemDefault();
                               // The wall-clock value is read in the server's default zone, so the
                               // same input gives different epoch seconds on servers set to
                               // different zones.
                               long timestampInSeconds = localDateTime.atZone(zoneId).toEpochSecond();
                               addFromFilterLong(root, criteriaBuilder, filter.getFieldName(), timestampInSeconds);
                           }
                           catch (DateTimeParseException e) {
                               logger.error("Error while parsing date {}", filter.getValue(), e);
                           }
                       }
                       
                       if (filter.getDirection().equalsIgnoreCase("to")) {
                           try {
                               LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue(), DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm"));
                               // include the whole "to" minute
                               localDateTime = localDateTime.plusMinutes(1);
                               ZoneId zoneId = ZoneId.systemDefault();
                               // For a to value at HH:30, the bound becomes HH:31:00 in epoch
                               // seconds. Because the comparison is inclusive, rows stamped
                               // HH:30:59 pass, and so does a row at exactly HH:31:00.
                               long timestampInSeconds = localDateTime.atZone(zoneId).toEpochSecond();
                               addToFilterLong(root, criteriaBuilder, filter.getFieldName(), timestampInSeconds);
                           }
                           catch (DateTimeParseException e) {
                               logger.error("Error while parsing date {}", filter.getValue(), e);
                           }
                       }
                   }
               }

               // With no search and no filters the array is empty, and an AND of zero predicates
               // is true, so every TrainAlert row matches.
               return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
           }
       };
       return returnValue;
   }


}
