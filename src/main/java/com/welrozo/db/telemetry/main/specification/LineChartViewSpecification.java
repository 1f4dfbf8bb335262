/*
 * Builds a Spring Data JPA Specification that filters LineChartView rows for one user from a
 * SearchRequest. The returned anonymous Specification rebuilds its predicate list on each
 * toPredicate call. A case-insensitive createdBy match is always added first, followed by an
 * optional quick search on the sortBy column and then string or integer range filters. All
 * predicates are combined with AND, so results never extend beyond the current user's rows.
 */
package com.welrozo.db.telemetry.main.specification;

import com.welrozo.db.telemetry.main.entity.view.LineChartView;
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

public class LineChartViewSpecification {

  private static final Logger logger = LogManager.getLogger(LineChartViewSpecification.class);

  private LineChartViewSpecification() {

  }

  /**
   * currentUser is captured and lower-cased at evaluation time, so it must be non-null when the
   * query runs.
   */
  public static Specification<LineChartView> generateFilters(SearchRequest searchRequestData, String currentUser) {

    Specification<LineChartView> returnValue = new Specification<LineChartView>() {

      // The predicate list is held on the Specification instance and is cleared at the start of
      // each toPredicate call.
      final List<Predicate> predicates = new ArrayList<>();

      // Case-insensitive substring match; "ab" matches "XABY". Percent and underscore characters
      // in the value are not escaped, so they act as LIKE wildcards.
      private void addFilter(Root<LineChartView> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
        if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
          predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)),
              "%" + value.toLowerCase() + "%"));
        }
      }

      // Matches the number as a substring of the column's text form, so 7 matches 7, 17 and 70.
      private void addFilter(Root<LineChartView> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
        if (!fieldName.isEmpty() && value != null) {
          predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
        }
      }

      // Same substring match for a long value.
      private void addFilter(Root<LineChartView> root, CriteriaBuilder criteriaBuilder, String fieldName, Long value) {
        if (!fieldName.isEmpty() && value != null) {
          predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
        }
      }


      // Exact equality; the primitive parameter cannot be null, so only an empty fieldName skips
      // it.
      private void addFilterBoolean(Root<LineChartView> root, CriteriaBuilder criteriaBuilder, String fieldName, boolean value) {
        if (!fieldName.isEmpty()) {
          predicates.add(criteriaBuilder.equal(root.get(fieldName), value));
        }
      }

      // Lower bound by lower-cased string order, not numeric order.
      private void addFromFilterString(Root<LineChartView> root, CriteriaBuilder criteriaBuilder, String fieldName,
          String value) {
        if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
          predicates.add(criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
        }
      }

      // Upper bound by lower-cased string order; an upper bound of "m" excludes "mango".
      private void addToFilterString(Root<LineChartView> root, CriteriaBuilder criteriaBuilder, String fieldName,
          String value) {
        if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
          predicates.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
        }
      }

      // Inclusive lower bound with the column read as Integer.
      private void addFromFilterNumber(Root<LineChartView> root, CriteriaBuilder criteriaBuilder, String fieldName,
          Integer value) {
        if (!fieldName.isEmpty() && value != null) {
          predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
        }
      }

      // Inclusive upper bound against the column as mapped.
      private void addToFilterNumber(Root<LineChartView> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
        if (!fieldName.isEmpty() && value != null) {
          predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
        }
      }

      @Override
      public Predicate toPredicate(Root<LineChartView> root, CriteriaQuery<?> query, CriteriaBuilder criteriaBuilder) {
        predicates.clear();

        // The lower-cased createdBy is compared with the lower-cased currentUser.
        predicates.add(criteriaBuilder.equal(criteriaBuilder.lower(root.get("createdBy")), currentUser.toLowerCase()));

        // Recognised quick-search types are string, integer, long and boolean. Any other type, or
        // an empty search, adds no predicate.
        if (searchRequestData.search != null && !searchRequestData.search.isEmpty()) {
          if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
            addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
          } else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
            // The catch also swallows failures from building the predicate, such as an unknown
            // sortBy, with no logging.
            try {
              Integer value = Integer.parseInt(searchRequestData.search);
              addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
            } catch (Exception E) {
              // Non-numeric search text is ignored
            }

          } else if (searchRequestData.sortDataType.equalsIgnoreCase("long")) {
            try {
              Long value = Long.parseLong(searchRequestData.search);
              addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
            } catch (Exception E) {
              // Non-numeric search text is ignored
            }

          } else if (searchRequestData.sortDataType.equalsIgnoreCase("boolean")) {
            // Boolean.parseBoolean gives true only for "true" in any case. "yes" gives false, so
            // any other text filters for false rows.
            addFilterBoolean(root, criteriaBuilder, searchRequestData.sortBy, Boolean.parseBoolean(searchRequestData.search));
          }
        }

        // Only the string and integer data types take effect here; other types are ignored.
        for (AdvanceFilter filter : searchRequestData.advancedFilters) {
          /*
           * To Handle filter for string and numeric values
           */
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
                // A value that is not a whole number is logged and the filter skipped.
                addFromFilterNumber(root, criteriaBuilder, filter.getFieldName(), Integer.parseInt(filter.getValue()));
              }
              if (filter.getDirection().equalsIgnoreCase("to")) {
                addToFilterNumber(root, criteriaBuilder, filter.getFieldName(), Integer.parseInt(filter.getValue()));
              }
            } catch (NumberFormatException e) {
              logger.error("Error while parsing data {}", filter.getValue(), e);
            }
          }
        }
        // The createdBy predicate is always present, so the AND never matches rows outside the
        // current user's.
        return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));

      }

    };

    return returnValue;
  }

}
