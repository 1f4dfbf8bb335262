/*
 * Builds a JPA Criteria specification for Extension entities restricted to one extension kind
 * named by extType, plus search filters and sorting from a SearchRequest. toPredicate first maps
 * extType to fixed conditions on extensionType and extensionSubtype. It then adds an optional
 * substring quick search and any string or date range filters. It sets the query's ordering from
 * sortBy and sortDirection and returns all conditions ANDed. Unlike the other specifications here,
 * it also changes the CriteriaQuery's ordering as a side effect of building the predicate.
 */
package com.welrozo.db.telephony.pbx.specification;

import com.welrozo.db.telephony.pbx.entity.Extension;
import com.welrozo.model.AdvanceFilter;
import com.welrozo.model.SearchRequest;

import java.time.LocalDateTime;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.data.jpa.domain.Specification;

public class ExtensionTypeSpecification {
  private final static Logger logger = LogManager.getLogger(ExtensionTypeSpecification.class);

  private ExtensionTypeSpecification() {
  }

  /**
   * extType is matched case-sensitively against fixed names, and any other value is used directly
   * as the extensionType to match.
   */
  public static Specification<Extension> generateFilters(SearchRequest searchRequestData,
      String extType) {
    Specification<Extension> returnValue = new Specification<Extension>() {

      final List<Predicate> predicates = new ArrayList<>();

      private void addFilter(Root<Extension> root, CriteriaBuilder criteriaBuilder, String fieldName,
          String value) {
        if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
          predicates.add(
              criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)), "%" + value.toLowerCase() + "%"));
        }
      }

      private void addFilterBoolean(Root<Extension> root, CriteriaBuilder criteriaBuilder,
          String fieldName, boolean value) {
        if (!fieldName.isEmpty()) {
          predicates.add(criteriaBuilder.equal(root.get(fieldName), value));
        }
      }


      private void addFromFilterString(Root<Extension> root, CriteriaBuilder criteriaBuilder,
          String filedName, String value) {
        if (!filedName.isEmpty() && value != null && !value.isEmpty()) {
          predicates.add(criteriaBuilder
              .greaterThanOrEqualTo(criteriaBuilder.lower(root.get(filedName)), value.toLowerCase()));
        }
      }

      private void addToFilterString(Root<Extension> root, CriteriaBuilder criteriaBuilder,
          String filedName, String value) {
        if (!filedName.isEmpty() && value != null && !value.isEmpty()) {
          predicates.add(criteriaBuilder
              .lessThanOrEqualTo(criteriaBuilder.lower(root.get(filedName)), value.toLowerCase()));
        }
      }


      private void addFromFilterDate(Root<Extension> root, CriteriaBuilder criteriaBuilder,
          String fieldName, LocalDateTime value) {
        if (!fieldName.isEmpty() && value != null) {
          predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName), value));
        }
      }

      private void addToFilterDate(Root<Extension> root, CriteriaBuilder criteriaBuilder,
          String fieldName, LocalDateTime value) {
        if (!fieldName.isEmpty() && value != null) {
          predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
        }
      }


      @Override
      public Predicate toPredicate(@SuppressWarnings("null") Root<Extension> root,
          @SuppressWarnings("null") CriteriaQuery<?> query,
          @SuppressWarnings("null") CriteriaBuilder criteriaBuilder) {


        predicates.clear();
        // Each of these named kinds pins extensionType to phone and extensionSubtype to a fixed
        // text; the name mcxVideo maps to the subtype text mcxvideo.
        if (extType.equals("volte")) {
          predicates.add(root.get("extensionType").in("phone"));
          predicates.add(root.get("extensionSubtype").in("volte"));
        } else if (extType.equals("vonr")) {
          predicates.add(root.get("extensionType").in("phone"));
          predicates.add(root.get("extensionSubtype").in("vonr"));
        } else if (extType.equals("mcxVideo")) {
          predicates.add(root.get("extensionType").in("phone"));
          predicates.add(root.get("extensionSubtype").in("mcxvideo"));
        } else if (extType.equals("voip")) {
          predicates.add(root.get("extensionType").in("phone"));
          predicates.add(root.get("extensionSubtype").in(""));
        } else if (extType.equals("room")) {
          predicates.add(root.get("extensionType").in("phone"));
          predicates.add(root.get("extensionSubtype").in("room"));
        } else if ("roomFeature".equals(extType)) {
          // roomFeature accepts either of two extension types and adds no subtype condition.
          predicates.add(root.get("extensionType").in(Arrays.asList("minibar", "dirtyclean")));

        } else {
          // In the fallback case, extType itself is taken as the extensionType, with no subtype
          // condition.
          predicates.add(root.get("extensionType").in(extType));
        }

        List<Predicate> allPredicates = new ArrayList<>();

        // Quick search is always a case-insensitive substring match here, whatever sortDataType
        // says. Without a sortBy it is skipped.
        if (searchRequestData.search != null && !searchRequestData.search.isEmpty() && searchRequestData.sortBy != null) {
          addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
        }

        // Only string and date filters are applied; filters of other data types are skipped.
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
                // The value must be ISO local date-time text; anything else is logged and adds no
                // bound.
                LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue());
                addFromFilterDate(root, criteriaBuilder, filter.getFieldName(), localDateTime);
              } catch (DateTimeParseException e) {
                logger.error("Error while parsing date {}", filter.getValue(), e);
              }
            }
            if (filter.getDirection().equalsIgnoreCase("to")) {
              try {
                // The upper bound is moved one minute later, so a "to" ending in T18:00 keeps rows
                // stamped up to T18:01.
                LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue()).plusMinutes(1);
                addToFilterDate(root, criteriaBuilder, filter.getFieldName(), localDateTime);
              } catch (DateTimeParseException e) {
                logger.error("Error while parsing date {}", filter.getValue(), e);
              }
            }
          }
        }

        // The ordering is set on the query itself and replaces any earlier orderBy on it. Any
        // sortDirection other than asc, ignoring case, sorts descending, and sortDirection must be
        // non-null whenever sortBy is set.
        if (searchRequestData.sortBy != null && !searchRequestData.sortBy.isEmpty()) {
          if (searchRequestData.sortDirection.equalsIgnoreCase("asc")) {
            query.orderBy(criteriaBuilder.asc(root.get(searchRequestData.sortBy)));
          } else {
            query.orderBy(criteriaBuilder.desc(root.get(searchRequestData.sortBy)));
          }
        }

        // Copying into allPredicates makes the returned AND cover both the type conditions and the
        // search filters.
        allPredicates.addAll(predicates);

        // At least one type condition is always present, so the result is never the empty,
        // always-true conjunction.
        return criteriaBuilder.and(allPredicates.toArray(new Predicate[0]));
      }
    };
    return returnValue;
  }
}
