/*
 * Produces a Spring Data JPA Specification that narrows TaxonomyCategory rows according to a
 * SearchRequest. On each query, toPredicate empties the shared predicate list and adds an optional
 * search on the sortBy column, as a string, int or long substring match. It then adds inclusive
 * string and integer bounds from the advanced filters, and joins everything with AND. Search text
 * that fails to parse as a number is dropped without logging, while a bad integer in an advanced
 * filter is logged.
 */
package com.welrozo.db.telephony.pbx.specification;

import com.welrozo.db.telephony.pbx.entity.TaxonomyCategory;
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

public class TaxonomyCategorySpecification {

  private static final Logger logger = LogManager.getLogger(TaxonomyCategorySpecification.class);

  /**
   * Private, so callers use only the static factory.
   */
  private TaxonomyCategorySpecification() {

  }

  /**
   * The returned Specification keeps its predicate list as a field, which each call to toPredicate
   * clears before adding to it.
   */
  public static Specification<TaxonomyCategory> generateFilters(SearchRequest searchRequestData) {

    Specification<TaxonomyCategory> returnValue = new Specification<TaxonomyCategory>() {

      final List<Predicate> predicates = new ArrayList<>();

      // Case-insensitive "contains" match. "Sales" becomes "%sales%" and matches "Presales".
      private void addFilter(Root<TaxonomyCategory> root, CriteriaBuilder criteriaBuilder,
          String fieldName, String value) {

        if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {

          predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)),
              "%" + value.toLowerCase() + "%"));
        }

      }

      // The Integer and Long overloads both compare the column's text form against the number
      // wrapped in %. For example, 5 matches 5, 15 and 250.
      private void addFilter(Root<TaxonomyCategory> root, CriteriaBuilder criteriaBuilder,
          String fieldName, Integer value) {

        if (!fieldName.isEmpty() && value != null) {

          predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
        }

      }

      private void addFilter(Root<TaxonomyCategory> root, CriteriaBuilder criteriaBuilder,
          String fieldName, Long value) {

        if (!fieldName.isEmpty() && value != null) {

          predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
        }

      }

      private void addFromFilterString(Root<TaxonomyCategory> root, CriteriaBuilder criteriaBuilder,
          String fieldName, String value) {

        if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {

          // The column and the value from toPredicate are both lowercased here, so the
          // comparison ignores case.
          predicates.add(
              criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));

        }

      }

      // Inclusive upper bound, compared on lowercased text. With to "m", "delta" passes and "zulu"
      // does not.
      private void addToFilterString(Root<TaxonomyCategory> root, CriteriaBuilder criteriaBuilder,
          String fieldName, String value) {

        if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {

          predicates.add(
              criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));

        }

      }

      // Inclusive lower bound, with the column read as an Integer.
      private void addFromFilterNumber(Root<TaxonomyCategory> root, CriteriaBuilder criteriaBuilder,
          String fieldName, Integer value) {

        if (!fieldName.isEmpty() && value != null) {

          predicates
              .add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
        }

      }

      // Inclusive upper bound that compares the column directly, with no cast to Integer.
      private void addToFilterNumber(Root<TaxonomyCategory> root, CriteriaBuilder criteriaBuilder,
          String fieldName, Integer value) {

        if (!fieldName.isEmpty() && value != null) {

          predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));

        }

      }

      @Override
      public Predicate toPredicate(Root<TaxonomyCategory> root, CriteriaQuery<?> query,
          CriteriaBuilder criteriaBuilder) {

        // Emptied first because the list belongs to the Specification object and may hold
        // predicates from a previous call.
        predicates.clear();
        // At most one search predicate, chosen by sortDataType. A type other than string, integer
        // or long adds none.
        if (searchRequestData.search != null && !searchRequestData.search.isEmpty()) {

          if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
            addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
          }

          else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {

            try {

               // On a parse failure the exception is swallowed, so the search contributes nothing
               // and the advanced filters still apply.
               Integer value = Integer.parseInt(searchRequestData.search);
                addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);

            } catch (Exception e) {
              // nothing to do
            }

          }

          else if (searchRequestData.sortDataType.equalsIgnoreCase("long")) {

            try {

              // Parsed as long so search numbers beyond int range, such as 3000000000, still
              // produce a filter.
              Long value = Long.parseLong(searchRequestData.search);
               addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);

           } catch (Exception e) {
             // nothing to do
           }

          }
        }


        // Only string and integer filters are handled. Filters of any other data type add no
        // bound.
        for (AdvanceFilter filter : searchRequestData.advancedFilters) {

          if (filter.getDataType().equalsIgnoreCase("string")) {

            if (filter.getDirection().equalsIgnoreCase("from")) {

              // The raw value is passed here, because addFromFilterString lowercases it itself.
              addFromFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
            }

            if (filter.getDirection().equalsIgnoreCase("to")) {

              addToFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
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

        }

        // All bounds must hold together. With none, and() returns an always-true conjunction, so
        // every row is returned.
        return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
      }
    };

    return returnValue;

  }

}
