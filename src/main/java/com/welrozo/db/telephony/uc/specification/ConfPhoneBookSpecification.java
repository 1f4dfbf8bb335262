/*
 * Builds a JPA Criteria filter for ConfPhoneBook rows from a SearchRequest, in the Specification
 * form that Spring Data repositories accept. generateFilters returns an anonymous Specification
 * whose toPredicate rebuilds a shared predicate list on each call and ANDs the entries together.
 * First comes an optional quick-search match on the sortBy column, then one bound for each
 * matching advanced filter. The private add helpers only append to that list, and each one skips
 * its input when the field name is empty or the value is null (text values also when empty).
 */
package com.welrozo.db.telephony.uc.specification;

import com.welrozo.db.telephony.uc.entity.view.ConfPhoneBook;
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

public class ConfPhoneBookSpecification {
  private static final Logger logger = LogManager.getLogger(ConfPhoneBookSpecification.class);

  /**
   * Only the static factory is meant to be used, so the class is not instantiated.
   */
  private ConfPhoneBookSpecification() {
  }

  public static Specification<ConfPhoneBook> generateFilters(
      SearchRequest searchRequestData) {
    Specification<ConfPhoneBook> returnValue = new Specification<ConfPhoneBook>() {
      // The list belongs to the Specification instance, not to a single call, so toPredicate must
      // clear it first; otherwise predicates from an earlier call would be ANDed into the next
      // query.
      final List<Predicate> predicates = new ArrayList<>();

      // Case-insensitive contains match: the column and the value are both lower-cased and the
      // value is wrapped in %, so "smi" matches "Smith".
      private void addFilter(Root<ConfPhoneBook> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
        if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
          predicates.add(
              criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)), "%" + value.toLowerCase() + "%"));
        }
      }

      private void addFilter(Root<ConfPhoneBook> root, CriteriaBuilder criteriaBuilder, String fieldName, Long value) {
        if (!fieldName.isEmpty() && value != null) {
          // The column is cast to text so a number can be searched by its digits: value 42 becomes
          // "%42%" and matches 1427 or 420.
          predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
        }
      }

      private void addFromFilterString(Root<ConfPhoneBook> root, CriteriaBuilder criteriaBuilder, String fieldName,
              String value) {
        if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
          // Inclusive lower bound compared as lower-cased text, so "b" admits "Bob" but not "Al".
          predicates.add(
                  criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
        }
      }

      private void addToFilterString(Root<ConfPhoneBook> root, CriteriaBuilder criteriaBuilder, String fieldName,
              String value) {
        if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
          predicates.add(
                  criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
        }
      }

      private void addFromFilterNumber(Root<ConfPhoneBook> root, CriteriaBuilder criteriaBuilder, String fieldName,
              Long value) {
        if (!fieldName.isEmpty() && value != null) {
          // Inclusive numeric lower bound, with the column read as Long.
          predicates.add(
                  criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Long.class), value));
        }
      }

      private void addToFilterNumber(Root<ConfPhoneBook> root, CriteriaBuilder criteriaBuilder, String fieldName,
              Long value) {
        if (!fieldName.isEmpty() && value != null) {
          predicates.add(
                  criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
        }
      }

      @Override
      public Predicate toPredicate(Root<ConfPhoneBook> root, CriteriaQuery<?> query,
                                   CriteriaBuilder criteriaBuilder) {
        predicates.clear();
        if (searchRequestData.search != null && !searchRequestData.search.isEmpty()) {
          // sortDataType picks how search is applied to the sortBy column; a type other than
          // string or long adds nothing.
          if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
            addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
          } else if (searchRequestData.sortDataType.equalsIgnoreCase("long")) {
            try {
              // A search that is not a whole number throws here and is swallowed, so the quick
              // search is dropped rather than matching nothing: "abc" on a long column leaves the
              // rows unfiltered by it.
              Long value = Long.parseLong(searchRequestData.search);
              addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
            } catch (Exception ignored) {
              //Do nothing since the search value is not a long
            }
          }
        }

        // Each advanced filter adds at most one bound per matching direction; a data type other
        // than string or date, or a direction other than from or to, contributes nothing.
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
            // Date values are expected as whole numbers and compared numerically. If parsing
            // fails, the error is logged and value stays null, which the add helpers treat as no
            // filter.
            Long value = null;
            try {
              value = Long.parseLong(filter.getValue());
            } catch (NumberFormatException ex) {
              logger.error("Error while parsing date {}", filter.getValue(), ex);
            }
            if (filter.getDirection().equalsIgnoreCase("from")) {
              try {
                addFromFilterNumber(root, criteriaBuilder, filter.getFieldName(), value);
              } catch (Exception ex) {
                logger.error("Error while parsing date {}", filter.getValue(), ex);
              }
            }
            if (filter.getDirection().equalsIgnoreCase("to")) {
              try {
                addToFilterNumber(root, criteriaBuilder, filter.getFieldName(), value);
              } catch (Exception ex) {
                logger.error("Error while parsing date {}", filter.getValue(), ex);
              }
            }
          }
        }
        // With no predicates, and() over an empty array is a conjunction that is true, so every
        // row matches.
        return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
      }
    };

    return returnValue;
  }
}
