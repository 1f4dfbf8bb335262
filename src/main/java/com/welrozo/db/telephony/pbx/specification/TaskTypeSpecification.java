/*
 * Builds a Spring Data JPA Specification that filters TaskType rows from a SearchRequest, ANDing
 * every condition it gathers. Each time the query runs, toPredicate clears the shared list and
 * adds an optional free-text search on the sortBy column, matched by sortDataType. It then adds an
 * inclusive from or to bound for each advanced filter of type string, integer or date. Bounds
 * whose text fails to parse as a number or date-time are logged and left out, so the remaining
 * conditions still apply.
 */
package com.welrozo.db.telephony.pbx.specification;

import com.welrozo.db.telephony.pbx.entity.TaskType;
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

public class TaskTypeSpecification {

  private static final Logger logger = LogManager.getLogger(TaskTypeSpecification.class);

  /**
   * Private, so the class is reached only through generateFilters.
   */
  private TaskTypeSpecification() {

  }

  /**
   * The returned Specification keeps its predicate list as a field, which each call to toPredicate
   * clears before adding to it.
   */
  public static Specification<TaskType> generateFilters(SearchRequest searchRequestData) {

    Specification<TaskType> returnValue = new Specification<TaskType>() {

      final List<Predicate> predicates = new ArrayList<>();

      // Both the column and the text are lowercased and wrapped in %, so "Call" becomes "%call%"
      // and matches "Callback" or "RECALL".
      private void addFilter(Root<TaskType> root, CriteriaBuilder criteriaBuilder, String fieldName,
          String value) {

        if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {

          predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)),
              "%" + value.toLowerCase() + "%"));
        }

      }

      // Casts the column to text and matches the number as a substring. A value of 7 gives "%7%",
      // which also matches 17 and 70.
      private void addFilter(Root<TaskType> root, CriteriaBuilder criteriaBuilder, String fieldName,
          Integer value) {

        if (!fieldName.isEmpty() && value != null) {

          predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
        }

      }
      
      // Inclusive lower bound on the column read as an Integer; addToFilterNumber gives the
      // inclusive upper bound.
      private void addFromFilterNumber(Root<TaskType> root, CriteriaBuilder criteriaBuilder, String fieldName,
          Integer value) {

        if (!fieldName.isEmpty() && value != null) {

          predicates
              .add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
        }

      }

      private void addToFilterNumber(Root<TaskType> root, CriteriaBuilder criteriaBuilder, String fieldName,
          Integer value) {

        if (!fieldName.isEmpty() && value != null) {

          predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName).as(Integer.class), value));

        }

      }

      // Lexicographic inclusive bound against the lowercased column. The value is not lowercased
      // here, so callers must pass it in lowercase, as toPredicate does.
      private void addFromFilterString(Root<TaskType> root, CriteriaBuilder criteriaBuilder,
          String fieldName, String value) {

        if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {

          predicates.add(
              criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value));

        }

      }

      private void addToFilterString(Root<TaskType> root, CriteriaBuilder criteriaBuilder,
          String fieldName, String value) {

        if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {

          predicates.add(
              criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value));

        }

      }

      // Inclusive date-time bounds. The upper one receives a value already widened by one minute
      // in toPredicate.
      private void addFromFilterDate(Root<TaskType> root, CriteriaBuilder criteriaBuilder,
          String fieldName, LocalDateTime value) {

        if (!fieldName.isEmpty() && value != null) {

          predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName), value));
        }

      }

      private void addToFilterDate(Root<TaskType> root, CriteriaBuilder criteriaBuilder,
          String fieldName, LocalDateTime value) {

        if (!fieldName.isEmpty() && value != null) {

          predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));

        }

      }

      @Override
      public Predicate toPredicate(Root<TaskType> root, CriteriaQuery<?> query,
          CriteriaBuilder criteriaBuilder) {

        // Reset on every call, because the list lives on the Specification object and would
        // otherwise keep predicates from a previous query.
        predicates.clear();
        // At most one search predicate is added, and only when the search text is non-empty.
        if (searchRequestData.search != null && !searchRequestData.search.isEmpty()) {

          if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
            addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
          }

          else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {

            try {

               // A parse failure, for example on "abc", is caught and logged, so no search
               // predicate is added.
               Integer value = Integer.parseInt(searchRequestData.search);
                addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);

            } catch (Exception E) {
              logger.error("Error while parsing integer", E);
            }

          }

          else if (searchRequestData.sortDataType.equalsIgnoreCase("datetime")) {

            // Date-time search text is matched as a case-insensitive substring, the same way as
            // strings.
            addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
          }
        }


        // Each filter may add one bound. Types and directions are compared ignoring case, and
        // other values are passed over.
        for (AdvanceFilter filter : searchRequestData.advancedFilters) {

          if (filter.getDataType().equalsIgnoreCase("string")) {

            if (filter.getDirection().equalsIgnoreCase("from")) {

              // Lowercased here to match the lowercased column in addFromFilterString.
              addFromFilterString(root, criteriaBuilder, filter.getFieldName(),
                  filter.getValue().toLowerCase());
            }

            if (filter.getDirection().equalsIgnoreCase("to")) {

              addToFilterString(root, criteriaBuilder, filter.getFieldName(),
                  filter.getValue().toLowerCase());
            }

          }
          
          if (filter.getDataType().equalsIgnoreCase("integer")) {
            try {

              if (filter.getDirection().equalsIgnoreCase("from")) {

                // A non-numeric value is logged and the bound is skipped, so the rest of
                // the query still applies.
                addFromFilterNumber(root, criteriaBuilder, filter.getFieldName(),
                    Integer.parseInt(filter.getValue()));
              }

              if (filter.getDirection().equalsIgnoreCase("to")) {

                addToFilterNumber(root, criteriaBuilder, filter.getFieldName(),
                    Integer.parseInt(filter.getValue()));
              }

            } catch (NumberFormatException e) {
              logger.error("Error while parsing integer {}", filter.getValue(), e);
            }
          }

          if (filter.getDataType().equalsIgnoreCase("date")) {

            if (filter.getDirection().equalsIgnoreCase("from")) {

              try {
                LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue());

                addFromFilterDate(root, criteriaBuilder, filter.getFieldName(), localDateTime);
              } catch (DateTimeParseException e) {
                logger.error("Error while parsing date {}", filter.getValue(), e);
              }

            }

            if (filter.getDirection().equalsIgnoreCase("to")) {

              try {
                // The extra minute keeps rows inside the named minute: a "to" of T09:30 becomes
                // T09:31, so T09:30:45 is included.
                LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue()).plusMinutes(1);

                addToFilterDate(root, criteriaBuilder, filter.getFieldName(), localDateTime);

              } catch (DateTimeParseException e) {
                logger.error("Error while parsing date {}", filter.getValue(), e);
              }

            }
          }

        }

        // Joins all gathered bounds with AND. An empty list gives an always-true conjunction, so
        // every row matches.
        return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
      }
    };

    return returnValue;

  }

}
