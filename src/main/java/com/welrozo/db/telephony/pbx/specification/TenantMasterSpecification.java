/*
 * Turns a SearchRequest into a Spring Data JPA Specification over TenantMaster rows. It applies an
 * optional search on the sortBy column plus string, integer and date range bounds from the
 * advanced filters. The returned anonymous Specification's toPredicate clears its predicate list
 * and routes each input to a private helper. Each helper appends one predicate only when its field
 * name and value are usable, and the result is ANDed together. Integer and date parse failures are
 * logged and that condition is left out, so a bad filter widens the result instead of raising an
 * error.
 */
package com.welrozo.db.telephony.pbx.specification;

import com.welrozo.db.telephony.pbx.entity.TenantMaster;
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

public class TenantMasterSpecification {

  private static final Logger logger = LogManager.getLogger(TenantMasterSpecification.class);

  private TenantMasterSpecification() {

  }

  public static Specification<TenantMaster> generateFilters(SearchRequest searchRequestData) {

    Specification<TenantMaster> returnValue = new Specification<TenantMaster>() {
      // Held on the Specification instance and cleared at the start of each toPredicate call, so
      // reusing the instance for a second query keeps no predicates from the first.
      final List<Predicate> predicates = new ArrayList<Predicate>();

      // Also serves the datetime search, which passes the raw text through unchanged. That column
      // is therefore matched with the same lowered LIKE pattern as a string column.
      private void addFilter(Root<TenantMaster> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
        if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
          predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.<String>get(fieldName)),
              "%" + value.toLowerCase() + "%"));
        }
      }

      // The column is cast to text and matched as a substring, so 7 becomes "%7%" and matches 7,
      // 17 and 70.
      private void addFilter(Root<TenantMaster> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
        if (!fieldName.isEmpty() && value != null) {
          predicates.add(criteriaBuilder.like(root.<Integer>get(fieldName).as(String.class),
              "%" + value + "%"));
        }
      }

      // Both number helpers cast the path to Integer and compare as numbers, inclusive at each
      // end, so a from of 5 and a to of 10 keep 5 through 10.
      private void addFromFilterNumber(Root<TenantMaster> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
        if (!fieldName.isEmpty() && value != null) {
          predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.<Integer>get(fieldName).as(Integer.class),
              value));
        }
      }

      private void addToFilterNumber(Root<TenantMaster> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
        if (!fieldName.isEmpty() && value != null) {
          predicates.add(criteriaBuilder.lessThanOrEqualTo(root.<Integer>get(fieldName).as(Integer.class), value));
        }
      }

      private void addFromFilterString(Root<TenantMaster> root, CriteriaBuilder criteriaBuilder, String fieldName,
          String value) {
        if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
          // The column and the bound are both lowered.
          predicates.add(
              criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
        }
      }

      private void addToFilterString(Root<TenantMaster> root, CriteriaBuilder criteriaBuilder, String fieldName,
          String value) {
        if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
          predicates
              .add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
        }
      }

      // Date bounds compare the column directly with a LocalDateTime, inclusive. The to bound
      // arrives here already shifted forward by one minute in toPredicate.
      private void addFromFilterDate(Root<TenantMaster> root, CriteriaBuilder criteriaBuilder, String fieldName,
          LocalDateTime value) {
        if (!fieldName.isEmpty() && value != null) {
          predicates.add(
              criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName), value));
        }
      }

      private void addToFilterDate(Root<TenantMaster> root, CriteriaBuilder criteriaBuilder, String fieldName,
          LocalDateTime value) {
        if (!fieldName.isEmpty() && value != null) {
          predicates
              .add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
        }
      }

      @Override
      public Predicate toPredicate(Root<TenantMaster> root, CriteriaQuery<?> query, CriteriaBuilder criteriaBuilder) {

        predicates.clear();
        // Unlike the advanced filters, the search is skipped when sortBy is null as well as when
        // the text is null or empty.
        if (searchRequestData.search != null && !searchRequestData.search.isEmpty() && searchRequestData.sortBy != null) {
          if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
            addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
          } else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
            try {
              // Text that is not a whole int, such as "abc" or "3000000000", lands in the catch,
              // is logged, and leaves the search without a condition.
              Integer value = Integer.parseInt(searchRequestData.search);
              addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
            } catch (Exception E) {
              // ignore invalid entry
              logger.error("Error while parsing integer",
                  E);
            }
          } else if (searchRequestData.sortDataType.equalsIgnoreCase("datetime")) {
            addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
          }
        }

        // Each filter is tested against the string, integer and date branches in turn, and at most
        // one can match it. A filter whose data type or direction is none of those handled adds
        // nothing.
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
                // A non-numeric value is logged and the bound is skipped, as in the date
                // branch below.
                addFromFilterNumber(root, criteriaBuilder, filter.getFieldName(), Integer.parseInt(filter.getValue()));
              }
              if (filter.getDirection().equalsIgnoreCase("to")) {
                addToFilterNumber(root, criteriaBuilder, filter.getFieldName(), Integer.parseInt(filter.getValue()));
              }
            } catch (NumberFormatException e) {
              logger.error("Error while parsing integer {}", filter.getValue(), e);
            }
          }

          // Values must be ISO local date-times that LocalDateTime.parse accepts, with a T between
          // date and time. A date with no time part fails to parse and is logged.
          if (filter.getDataType().equalsIgnoreCase("date")) {
            if (filter.getDirection().equalsIgnoreCase("from")) {
              try {
                LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue());
                addFromFilterDate(root, criteriaBuilder, filter.getFieldName(),
                    localDateTime);
              } catch (DateTimeParseException e) {
                logger.error("Error while parsing date {}", filter.getValue(), e);
              }
            }
            if (filter.getDirection().equalsIgnoreCase("to")) {
              try {
                // The one-minute shift makes a minute-precision upper bound cover that whole
                // minute. A value ending T10:30 becomes 10:31, so a row stamped 10:30:45 still
                // passes, and so does one at exactly 10:31:00 because the comparison is <=.
                LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue()).plusMinutes(1);
                addToFilterDate(root, criteriaBuilder, filter.getFieldName(),
                    localDateTime);
              } catch (DateTimeParseException e) {
                logger.error("Error while parsing date {}", filter.getValue(), e);

              }
            }
          }
        }

        // The predicates are ANDed. If nothing was added, the empty conjunction is true and every
        // tenant row is returned.
        return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));

      }
    };

    return returnValue;
  }

}
