/*
 * Builds a JPA Criteria specification for Extension entities from a SearchRequest. The returned
 * specification's toPredicate first adds an optional quick search on the sortBy column, read as
 * text, integer, long or boolean according to sortDataType. It then walks advancedFilters for
 * string ranges and date ranges, and ANDs the result. The helpers append to a list owned by the
 * returned instance that is reset on each call; unparsable numbers are dropped without logging,
 * while unparsable dates are logged.
 */
package com.welrozo.db.telephony.pbx.specification;

import com.welrozo.db.telephony.pbx.entity.Extension;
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

public class ExtensionSpecification {
  private final static Logger logger = LogManager.getLogger(ExtensionSpecification.class);

  private ExtensionSpecification() {

  }


  public static Specification<Extension> generateFilters(SearchRequest searchRequestData) {
    Specification<Extension> returnValue = new Specification<Extension>() {

      // Cleared at the start of each toPredicate call on the same instance.
      final List<Predicate> predicates = new ArrayList<>();

      private void addFilter(Root<Extension> root, CriteriaBuilder criteriaBuilder, String fieldName,
          String value) {
        if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
          predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)), "%" + value.toLowerCase() + "%"));
        }
      }

      // The column is cast to text for a substring match: 5 becomes "%5%" and matches 5, 15 and
      // 51.
      private void addFilter(Root<Extension> root, CriteriaBuilder criteriaBuilder, String fieldName,
          Integer value) {
        if (!fieldName.isEmpty() && value != null) {
          predicates
              .add(criteriaBuilder.like(root.get(fieldName).<String>as(String.class), "%" + value + "%"));
        }
      }

      // The same cast-to-text substring match, chosen when sortDataType is long; 7 becomes "%7%"
      // and matches 17 and 700.
      private void addFilter(Root<Extension> root, CriteriaBuilder criteriaBuilder, String fieldName,
          Long value) {
        if (!fieldName.isEmpty() && value != null) {
          predicates
              .add(criteriaBuilder.like(root.get(fieldName).<String>as(String.class), "%" + value + "%"));
        }
      }
      
      // Exact equality; the value is a primitive and cannot be missing, so only an empty field
      // name skips it.
      private void addFilterBoolean(Root<Extension> root, CriteriaBuilder criteriaBuilder,
          String fieldName, boolean value) {
        if (!fieldName.isEmpty()) {
          predicates.add(criteriaBuilder.equal(root.get(fieldName), value));
        }
      }


      // Inclusive lower bound by lowercased string order; an empty field name or an empty value
      // adds nothing.
      private void addFromFilterString(Root<Extension> root, CriteriaBuilder criteriaBuilder, String filedName,
          String value) {
        if (!filedName.isEmpty() && value != null && !value.isEmpty()) {
          predicates.add(criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(filedName)), value.toLowerCase()));
        }
      }

      private void addToFilterString(Root<Extension> root, CriteriaBuilder criteriaBuilder, String filedName,
          String value) {
        if (!filedName.isEmpty() && value != null && !value.isEmpty()) {
          predicates.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(filedName)), value.toLowerCase()));
        }
      }


      // Inclusive lower bound on a date-time column, compared without any cast.
      private void addFromFilterDate(Root<Extension> root, CriteriaBuilder criteriaBuilder, String fieldName,
          LocalDateTime value) {
        if (!fieldName.isEmpty() && value != null) {
          predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName), value));
        }
      }

      private void addToFilterDate(Root<Extension> root, CriteriaBuilder criteriaBuilder, String fieldName,
          LocalDateTime value) {
        if (!fieldName.isEmpty() && value != null) {
          predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
        }
      }


      @Override
      public Predicate toPredicate(@SuppressWarnings("null") Root<Extension> root,
          @SuppressWarnings("null") CriteriaQuery<?> query,
          @SuppressWarnings("null") CriteriaBuilder criteriaBuilder) {
        predicates.clear();
        if (searchRequestData.search != null && !searchRequestData.search.isEmpty()) {
          // The branches are exclusive: the first type name that matches, ignoring case, decides,
          // and an unknown type adds no quick-search condition.
          if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
            addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
          } else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
            try {
              // Text beyond the int range, such as 3000000000, fails to parse here and is dropped,
              // whereas the long branch accepts it.
              Integer value = Integer.parseInt(searchRequestData.search);
              addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
            } catch (Exception e) {
              // non-numeric search text adds no filter
            }
          }
          else if (searchRequestData.sortDataType.equalsIgnoreCase("long")) {
            try {
              Long value = Long.parseLong(searchRequestData.search);
              addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
            } catch (Exception e) {
              // non-numeric search text adds no filter
            }
          }
          
          else if (searchRequestData.sortDataType.equalsIgnoreCase("boolean")) {
            // Boolean.parseBoolean yields true only for "true" in any case, so "yes" or "1"
            // filters for false.
            addFilterBoolean(root, criteriaBuilder, searchRequestData.sortBy, Boolean.parseBoolean(searchRequestData.search));
          }
        }

        // Only string and date filters are applied; filters of any other data type are skipped.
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
              try {
                // The value must be ISO local date-time text; other text is logged and adds no
                // bound.
                LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue());
                addFromFilterDate(root, criteriaBuilder, filter.getFieldName(), localDateTime);
              } catch (DateTimeParseException e) {
                logger.error("Error while parsing date {}", filter.getValue(), e);
              }
            }
            if (filter.getDirection().equalsIgnoreCase("to")) {
              try {
                // One minute is added so that a bound given to the minute still keeps rows later
                // within that minute, for example T09:15 becomes T09:16.
                LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue()).plusMinutes(1);
                addToFilterDate(root, criteriaBuilder, filter.getFieldName(), localDateTime);
              } catch (DateTimeParseException e) {
                logger.error("Error while parsing date {}", filter.getValue(), e);
              }
            }
          }
        }
        // ANDs the collected conditions; with none, the result is the true conjunction and every
        // extension matches.
        return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
      }
    };
    return returnValue;
  }


}
