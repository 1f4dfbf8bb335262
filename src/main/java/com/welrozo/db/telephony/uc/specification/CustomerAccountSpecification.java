/*
 * Builds a JPA Criteria filter for CustomerAccount rows from a CustomerAccountSearchRequest and
 * the name of the calling user. generateFilters returns an anonymous Specification whose
 * toPredicate clears and refills a shared predicate list, then ANDs all of its entries. The list
 * always starts by excluding the caller's own profileId, followed by an optional quick-search
 * match on the sortBy column and bounds from each advanced filter. Typed add helpers append only
 * when the field name is non-empty and the value is non-null (text also non-empty). Parse failures
 * are caught, so a bad value drops its own filter instead of failing the query.
 */
package com.welrozo.db.telephony.uc.specification;

import com.welrozo.db.telephony.uc.entity.CustomerAccount;
import com.welrozo.model.AdvanceFilter;
import com.welrozo.service.uc.model.search.CustomerAccountSearchRequest;

import java.time.LocalDate;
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

public class CustomerAccountSpecification {
  private static final Logger logger = LogManager.getLogger(CustomerAccountSpecification.class);

  private CustomerAccountSpecification() {
  }

  public static Specification<CustomerAccount> generateFilters(
      CustomerAccountSearchRequest searchRequestData, String currentUser) {
    Specification<CustomerAccount> returnValue = new Specification<CustomerAccount>() {
      // Held by the Specification instance across calls, which is why toPredicate clears it before
      // adding anything.
      final List<Predicate> predicates = new ArrayList<>();

      private void addFilter(Root<CustomerAccount> root, CriteriaBuilder criteriaBuilder, String fieldName,
                             String value) {
        if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
          predicates.add(
              criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)), "%" + value.toLowerCase() + "%"));
        }
      }

      private void addFilter(Root<CustomerAccount> root, CriteriaBuilder criteriaBuilder, String fieldName,
                             Integer value) {
        if (!fieldName.isEmpty() && value != null) {
          // The column is cast to text so a number matches by digits: 7 becomes "%7%" and matches
          // 17 or 705.
          predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
        }
      }

      private void addFilter(Root<CustomerAccount> root, CriteriaBuilder criteriaBuilder, String fieldName,
                             Long value) {
        if (!fieldName.isEmpty() && value != null) {
          predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
        }
      }

      private void addFilter(Root<CustomerAccount> root, CriteriaBuilder criteriaBuilder, String fieldName,
                             Boolean value) {
        if (!fieldName.isEmpty() && value != null) {
          // A Boolean is matched as text, so true becomes "%true%"; whether that matches depends
          // on how the database renders the column as text.
          predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
        }
      }

      private void addFromFilterString(Root<CustomerAccount> root, CriteriaBuilder criteriaBuilder, String fieldName,
                                       String value) {
        if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
          predicates.add(
              criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
        }
      }

      private void addToFilterString(Root<CustomerAccount> root, CriteriaBuilder criteriaBuilder, String fieldName,
                                     String value) {
        if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
          predicates.add(
              criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
        }
      }

      private void addFromFilterLong(Root<CustomerAccount> root, CriteriaBuilder criteriaBuilder, String fieldName,
                                     Long value) {
        if (!fieldName.isEmpty() && value != null) {
          // Inclusive numeric lower bound with the column read as Long.
          predicates.add(
              criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Long.class), value));
        }
      }

      private void addToFilterLong(Root<CustomerAccount> root, CriteriaBuilder criteriaBuilder, String fieldName,
                                   Long value) {
        if (!fieldName.isEmpty() && value != null) {
          predicates.add(
              criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
        }
      }

      private void addFromFilterInteger(Root<CustomerAccount> root, CriteriaBuilder criteriaBuilder, String fieldName,
                                        Integer value) {
        if (!fieldName.isEmpty() && value != null) {
          // Inclusive numeric lower bound with the column read as Integer.
          predicates.add(
              criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
        }
      }

      private void addToFilterInteger(Root<CustomerAccount> root, CriteriaBuilder criteriaBuilder, String fieldName,
                                      Integer value) {
        if (!fieldName.isEmpty() && value != null) {
          predicates.add(
              criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
        }
      }

      private void addFromFilterDate(Root<CustomerAccount> root, CriteriaBuilder criteriaBuilder, String fieldName,
                                     LocalDateTime value) {
        if (!fieldName.isEmpty() && value != null) {
          // Compared as date-times; the caller passes midnight at the start of the requested day,
          // so that whole day is included.
          predicates.add(
              criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName), value));
        }
      }

      private void addToFilterDate(Root<CustomerAccount> root, CriteriaBuilder criteriaBuilder, String fieldName,
                                   LocalDateTime value) {
        if (!fieldName.isEmpty() && value != null) {
          // Inclusive upper bound; the caller passes midnight of the following day, so that
          // instant itself also passes.
          predicates.add(
              criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
        }
      }

      @Override
      public Predicate toPredicate(Root<CustomerAccount> root, CriteriaQuery<?> query,
                                   CriteriaBuilder criteriaBuilder) {
        predicates.clear();
        //exclude the current user's own profile from the results (both sides lower-cased)
        predicates.add(criteriaBuilder.notEqual(criteriaBuilder.lower(root.get("profileId")), currentUser.toLowerCase()));
        if (searchRequestData.search != null && !searchRequestData.search.isEmpty()) {
          // sortDataType decides how search is parsed and matched against sortBy: string, integer,
          // long or boolean, and any other type adds no quick-search predicate.
          if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
            addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
          } else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
            try {
              // Text that is not an int, including a number too big for one such as "3000000000",
              // throws and is swallowed, so the quick search is dropped; the same text under the
              // long type would parse.
              Integer value = Integer.parseInt(searchRequestData.search);
              addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
            } catch (Exception ignored) {
              //Do nothing since the search value is not an integer
            }
          } else if (searchRequestData.sortDataType.equalsIgnoreCase("long")) {
            try {
              Long value = Long.parseLong(searchRequestData.search);
              addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
            } catch (Exception ignored) {
              //Do nothing since the search value is not a long
            }
          } else if (searchRequestData.sortDataType.equalsIgnoreCase("boolean")) {
            try {
              // parseBoolean never throws: any text other than a case-insensitive "true" becomes
              // false, so a search of "yes" filters for "%false%".
              Boolean value = Boolean.parseBoolean(searchRequestData.search);
              addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
            } catch (Exception ignored) {
              //Do nothing since the search value is not a boolean
            }
          }
        }

        // Each advanced filter is matched on data type and direction; unknown data types or
        // directions other than from and to add nothing.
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
            // On a parse failure the error is logged and value stays null, and the Integer helpers
            // skip null, so the filter is dropped rather than excluding rows.
            Integer value = null;
            try {
              value = Integer.parseInt(filter.getValue());
            } catch (NumberFormatException ex) {
              logger.error("Error while parsing data {}", filter.getValue(), ex);
            }
            if (filter.getDirection().equalsIgnoreCase("from")) {
              try {
                addFromFilterInteger(root, criteriaBuilder, filter.getFieldName(), value);
              } catch (Exception ex) {
                logger.error("Error while parsing date {}", filter.getValue(), ex);
              }
            }
            if (filter.getDirection().equalsIgnoreCase("to")) {
              try {
                addToFilterInteger(root, criteriaBuilder, filter.getFieldName(), value);
              } catch (Exception ex) {
                logger.error("Error while parsing date {}", filter.getValue(), ex);
              }
            }
          }
          if (filter.getDataType().equalsIgnoreCase("long")) {
            // Same fallback as the integer case: a value that is not a long leaves value null and
            // no bound is added.
            Long value = null;
            try {
              value = Long.parseLong(filter.getValue());
            } catch (NumberFormatException ex) {
              logger.error("Error while parsing data {}", filter.getValue(), ex);
            }
            if (filter.getDirection().equalsIgnoreCase("from")) {
              try {
                addFromFilterLong(root, criteriaBuilder, filter.getFieldName(), value);
              } catch (Exception ex) {
                logger.error("Error while parsing data {}", filter.getValue(), ex);
              }
            }
            if (filter.getDirection().equalsIgnoreCase("to")) {
              try {
                addToFilterLong(root, criteriaBuilder, filter.getFieldName(), value);
              } catch (Exception ex) {
                logger.error("Error while parsing data {}", filter.getValue(), ex);
              }
            }
          }
          if (filter.getDataType().equalsIgnoreCase("date")) {
            if (filter.getDirection().equalsIgnoreCase("from")) {
              try {
                // The value must be an ISO local date (year-month-day); a parse failure is logged
                // and that bound is skipped.
                LocalDateTime localDateTime = LocalDate.parse(filter.getValue()).atStartOfDay();
                addFromFilterDate(root, criteriaBuilder, filter.getFieldName(), localDateTime);
              } catch (DateTimeParseException ex) {
                logger.error("Error while parsing date {}", filter.getValue(), ex);
              }
            }
            if (filter.getDirection().equalsIgnoreCase("to")) {
              try {
                // Moving the upper bound to the next day's midnight lets rows with any time on the
                // given day pass; because the comparison is inclusive, a row exactly at that next
                // midnight also passes.
                LocalDateTime localDateTime = LocalDate.parse(filter.getValue()).atStartOfDay().plusDays(1);
                addToFilterDate(root, criteriaBuilder, filter.getFieldName(), localDateTime);
              } catch (DateTimeParseException ex) {
                logger.error("Error while parsing date {}", filter.getValue(), ex);
              }
            }
          }
        }
        // The caller-exclusion predicate is always present, so this conjunction always holds at
        // least one restriction.
        return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
      }
    };

    return returnValue;
  }
}
