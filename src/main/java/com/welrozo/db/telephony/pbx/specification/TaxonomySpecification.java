/*
 * Builds a Spring Data JPA Specification that narrows Taxonomy rows using a SearchRequest. It
 * combines an optional free-text search on the sort column with any number of range bounds taken
 * from the advanced filters. generateFilters only wraps the request. The work happens when the
 * returned object's toPredicate runs: it resets the shared predicate list, lets the private add
 * helpers append to it, and joins everything with AND. Values that cannot be parsed for their
 * declared data type are dropped instead of failing the query.
 */
package com.welrozo.db.telephony.pbx.specification;

import com.welrozo.db.telephony.pbx.entity.Taxonomy;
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

public class TaxonomySpecification {

  private static final Logger logger = LogManager.getLogger(TaxonomySpecification.class);

  private TaxonomySpecification() {

  }

  /**
   * Nothing is evaluated here: the anonymous instance keeps a reference to the request and reads
   * its fields each time toPredicate is invoked.
   */
  public static Specification<Taxonomy> generateFilters(SearchRequest searchRequestData) {

    Specification<Taxonomy> returnValue = new Specification<Taxonomy>() {
      // This list belongs to the anonymous Specification instance, and every call to toPredicate on
      // the same instance clears it before appending.
      final List<Predicate> predicates = new ArrayList<Predicate>();

      // Both sides are lowered, so a search of "Sales" becomes the pattern "%sales%" and matches
      // "Presales team". The characters % and _ in the value are not escaped and keep their LIKE
      // meaning.
      private void addFilter(Root<Taxonomy> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
        if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
          predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.<String>get(fieldName)),
              "%" + value.toLowerCase() + "%"));
        }
      }

      // The numeric column is cast to text and matched as a substring, so 42 yields "%42%" and
      // matches 42, 142 and 4200, not only 42.
      private void addFilter(Root<Taxonomy> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
        if (!fieldName.isEmpty() && value != null) {
          predicates.add(criteriaBuilder.like(root.<Integer>get(fieldName).as(String.class),
              "%" + value + "%"));
        }
      }

      // Same text-substring match as the Integer overload, used when the search needs the long
      // range.
      private void addFilter(Root<Taxonomy> root, CriteriaBuilder criteriaBuilder, String fieldName, Long value) {
        if (!fieldName.isEmpty() && value != null) {
          predicates.add(criteriaBuilder.like(root.<Long>get(fieldName).as(String.class),
              "%" + value + "%"));
        }
      }

      // The lower bound follows text order, not numeric order, so a bound of "10" admits "9"
      // because '9' sorts after '1'.
      private void addFromFilterString(Root<Taxonomy> root, CriteriaBuilder criteriaBuilder, String fieldName,
          String value) {
        if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
          // The column and the bound are both lowered, so a bound with capitals compares
          // case-insensitively.
          predicates.add(
              criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
        }
      }

      // The upper bound follows text order on the lowered column: a bound of "d" admits "cat" but
      // excludes "dog", since "dog" sorts after "d".
      private void addToFilterString(Root<Taxonomy> root, CriteriaBuilder criteriaBuilder, String fieldName,
          String value) {
        if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
          predicates
              .add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
        }
      }

      // Unlike the search helpers, the number bounds compare numerically and inclusively, so a
      // from of 10 excludes 9 but keeps 10.
      private void addFromFilterNumber(Root<Taxonomy> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
        if (!fieldName.isEmpty() && value != null) {
          predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.<Integer>get(fieldName).as(Integer.class),
              value));
        }
      }

      private void addToFilterNumber(Root<Taxonomy> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
        if (!fieldName.isEmpty() && value != null) {
          predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
        }
      }

      @Override
      public Predicate toPredicate(Root<Taxonomy> root, CriteriaQuery<?> query, CriteriaBuilder criteriaBuilder) {

        predicates.clear();
        if (searchRequestData.search != null && !searchRequestData.search.isEmpty()) {
          // sortDataType picks which addFilter overload runs. Any value other than string, integer
          // or long adds no search predicate.
          if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
            addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
          } else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
            try {
              // Text that is not a whole int, such as "12a" or "3000000000", throws and is
              // swallowed, so the search adds no condition. The long branch below accepts the
              // second of those.
              Integer value = Integer.parseInt(searchRequestData.search);
              addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
            } catch (Exception e) {
              // ignore invalid
            }
          } else if (searchRequestData.sortDataType.equalsIgnoreCase("long")) {
            try {
              Long value = Long.parseLong(searchRequestData.search);
              addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
            } catch (Exception e) {
              // ignore invalid
            }
          }
        }

        // The from and to checks are separate ifs, so one filter adds at most one bound, and a
        // full range needs two filters on the same field. Data types other than string and integer
        // are passed over.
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
                // A non-numeric or blank value is logged and the bound is
                // skipped.
                addFromFilterNumber(root, criteriaBuilder, filter.getFieldName(), Integer.parseInt(filter.getValue()));
              }
              if (filter.getDirection().equalsIgnoreCase("to")) {
                addToFilterNumber(root, criteriaBuilder, filter.getFieldName(), Integer.parseInt(filter.getValue()));
              }
            } catch (NumberFormatException e) {
              logger.error("Error while parsing integer {}", filter.getValue(), e);
            }
          }
        }

        // The collected predicates are joined with AND. With none, JPA's empty conjunction is true
        // and every row matches.
        return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
      }
    };

    return returnValue;
  }

}
