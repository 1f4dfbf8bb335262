/*
 * Builds a JPA Criteria specification that filters ExtensionPropertiesView rows from a
 * SearchRequest. generateFilters returns an anonymous Specification whose toPredicate rebuilds one
 * shared predicate list on each call. It first adds an optional quick search on the sortBy column,
 * handled according to sortDataType. It then makes one pass over advancedFilters, adding range
 * conditions or the fwdAll condition by data type and direction. The private helpers add nothing
 * for an empty field name or a missing value, and text that fails to parse is logged and skipped;
 * the collected conditions are then ANDed.
 */
package com.welrozo.db.telephony.pbx.specification;

import com.welrozo.db.telephony.pbx.entity.view.ExtensionPropertiesView;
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

/**
 * Holds only a static factory; the private constructor below keeps it from being instantiated.
 */
public class ExtensionPropertiesViewSpecification {
  private final static Logger logger = LogManager.getLogger(ExtensionPropertiesViewSpecification.class);

  private ExtensionPropertiesViewSpecification() {
    
  }


  /**
   * searchRequestData is captured by the returned object and its fields are read anew on each
   * toPredicate call, so changes made to the request after this returns still affect later
   * queries.
   */
  public static Specification<ExtensionPropertiesView> generateFilters(SearchRequest searchRequestData) {
    Specification<ExtensionPropertiesView> returnValue = new Specification<ExtensionPropertiesView>() {

      // Shared by every helper and by toPredicate, which clears it first, so reusing the returned
      // specification does not make the predicates pile up.
      final List<Predicate> predicates = new ArrayList<>();

      private void addFilter(Root<ExtensionPropertiesView> root, CriteriaBuilder criteriaBuilder,
          String fieldName, String value) {
        if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
          // Case-insensitive substring match: both sides are lowercased and the value is wrapped
          // in %, so "AbC" becomes "%abc%" and matches a column holding "xABCx".
          predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)), "%" + value.toLowerCase() + "%"));
        }
      }

      private void addFilter(Root<ExtensionPropertiesView> root, CriteriaBuilder criteriaBuilder,
          String fieldName, Integer value) {
        if (!fieldName.isEmpty() && value != null) {
          // The column is cast to text so the number matches as a substring: 42 gives "%42%",
          // which matches 42, 142 and 420.
          predicates
              .add(criteriaBuilder.like(root.get(fieldName).<String>as(String.class), "%" + value + "%"));
        }
      }

      // Inclusive lower bound, with the column read as an Integer; a null value adds nothing.
      private void addFromFilterNumber(Root<ExtensionPropertiesView> root, CriteriaBuilder criteriaBuilder,
          String fieldName, Integer value) {
        if (!fieldName.isEmpty() && value != null) {
          predicates
              .add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).<Integer>as(Integer.class), value));
        }
      }

      // Inclusive upper bound, the counterpart of addFromFilterNumber.
      private void addToFilterNumber(Root<ExtensionPropertiesView> root, CriteriaBuilder criteriaBuilder,
          String fieldName, Integer value) {
        if (!fieldName.isEmpty() && value != null) {
          predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName).<Integer>as(Integer.class), value));
        }
      }

      private void addFromFilterString(Root<ExtensionPropertiesView> root, CriteriaBuilder criteriaBuilder,
          String fieldName, String value) {
        if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
          // Compares lowercased text, so the range follows string order rather than numeric order:
          // a "from" of "b" keeps "Bob" because "bob" >= "b", and it also keeps "zed".
          predicates.add(criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
        }
      }

      private void addToFilterString(Root<ExtensionPropertiesView> root, CriteriaBuilder criteriaBuilder,
          String fieldName, String value) {
        if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
          predicates.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
        }
      }
     

      private void addFromFilterDate(Root<ExtensionPropertiesView> root, CriteriaBuilder criteriaBuilder,
          String fieldName, LocalDateTime value) {
        if (!fieldName.isEmpty() && value != null) {
          // Inclusive lower bound on a date-time column, compared directly without any cast.
          predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName), value));
        }
      }
      
      private void addToFilterDate(Root<ExtensionPropertiesView> root, CriteriaBuilder criteriaBuilder,
          String fieldName, LocalDateTime value) {
        if (!fieldName.isEmpty() && value != null) {
          predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
        }
      }
      
      @Override
      public Predicate toPredicate(@SuppressWarnings("null") Root<ExtensionPropertiesView> root,
          @SuppressWarnings("null") CriteriaQuery<?> query,
          @SuppressWarnings("null") CriteriaBuilder criteriaBuilder) {
        predicates.clear();
        // The quick search runs only when the text is non-empty. sortDataType must then be
        // non-null, because equalsIgnoreCase is called on it, and it decides how the text is
        // matched against the sortBy column; an unrecognized type adds nothing.
        if (searchRequestData.search != null && !searchRequestData.search.isEmpty()) {
          if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
            addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
          } else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
            try {
              // Text such as "12a" throws here, is logged, and the quick search is dropped while
              // the advanced filters still apply.
              Integer value = Integer.parseInt(searchRequestData.search);
              addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
            } catch (Exception E) {
              logger.error("Error while parsing integer", E);
            }
          } else if (searchRequestData.sortDataType.equalsIgnoreCase("datetime")) {
            // Datetime columns get the same lowercased LIKE match on the raw search text as string
            // columns.
            addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
          }
        }

        // Each filter is tested against every data-type branch in turn; the type names differ, so
        // at most one branch acts. A direction other than from or to is ignored.
        for (AdvanceFilter filter : searchRequestData.advancedFilters) {

          if (filter.getDataType().equalsIgnoreCase("long")) {
            try {
              // For the long type only the fwdAll field is handled, with the field name matched
              // ignoring case; a long filter on any other field adds nothing.
              if (filter.getFieldName().equalsIgnoreCase("fwdAll")) {
                // A value that is not a number is logged and adds no filter. Zero selects rows
                // equal to 0, and any other number, even a negative one, selects rows greater
                // than 0.
                Long value = Long.parseLong(filter.getValue());
                if(value==0)
                {
                    predicates.add(criteriaBuilder.equal(root.get("fwdAll"), 0));  
                }
                else {
                  predicates.add(criteriaBuilder.greaterThan(root.get("fwdAll"), 0));
                }
              }
            } catch (NumberFormatException e) {
              logger.error("Error while parsing long {}", filter.getValue(), e);
            }
          } 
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
                // As in the quick search, a non-numeric bound is logged and adds no
                // filter.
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
                // The value must be ISO local date-time text with a 'T' between the date and the
                // time; other text is logged and skipped.
                LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue()); 
                addFromFilterDate(root, criteriaBuilder, filter.getFieldName(), localDateTime);
              } catch (DateTimeParseException e) {
                logger.error("Error while parsing date {}",filter.getValue(), e);
              }
            }
            if (filter.getDirection().equalsIgnoreCase("to")) {
              try {
                // The upper bound is moved one minute past the given time, so a "to" ending in
                // T10:30 keeps rows up to T10:31 inclusive, which covers the seconds within 10:30.
                LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue()).plusMinutes(1); 
                addToFilterDate(root, criteriaBuilder, filter.getFieldName(), localDateTime);
              } catch (DateTimeParseException e) {
                logger.error("Error while parsing date {}",filter.getValue(), e);
              }            }
          }
        }
        
        // ANDs every collected condition; with none, JPA returns a conjunction that is true, so
        // every row matches.
        return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
      }
    };
    return returnValue;
  }


}
