/*
 * Builds a JPA Criteria specification for ExtensionRegistrationView from a SearchRequest, and it
 * supports only text filtering. toPredicate collects an optional case-insensitive substring match
 * on the sortBy column, used only when sortDataType is string. It then adds inclusive lowercased
 * lower and upper bounds from each string advanced filter and ANDs them all.
 */
package com.welrozo.db.telephony.pbx.specification;

import com.welrozo.db.telephony.pbx.entity.view.ExtensionRegistrationView;
import com.welrozo.model.AdvanceFilter;
import com.welrozo.model.SearchRequest;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.springframework.data.jpa.domain.Specification;

public class ExtensionRegistrationSpecification {

  private ExtensionRegistrationSpecification() {
  }

  public static Specification<ExtensionRegistrationView> generateFilters(
      SearchRequest searchRequestData) {
    // Each call returns a fresh specification with its own predicate list, which toPredicate
    // clears at the start of each call.
    Specification<ExtensionRegistrationView> returnValue =
        new Specification<ExtensionRegistrationView>() {

          final List<Predicate> predicates = new ArrayList<>();

          // Adds lower(field) LIKE %value%, so "Reg" matches "unregistered"; an empty field name
          // or an empty value adds nothing.
          private void addFilter(Root<ExtensionRegistrationView> root, CriteriaBuilder criteriaBuilder,
              String fieldName, String value) {
            if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
              predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)),
                  "%" + value.toLowerCase() + "%"));
            }
          }


          // Inclusive lower bound by lowercased string order, so "from" "m" keeps "Mobile" and
          // everything that sorts after it.
          private void addFromFilterString(Root<ExtensionRegistrationView> root,
              CriteriaBuilder criteriaBuilder, String fieldName, String value) {
            if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
              predicates.add(criteriaBuilder.greaterThanOrEqualTo(
                  criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
            }
          }

          // Inclusive upper bound by the same lowercased string order as the lower bound.
          private void addToFilterString(Root<ExtensionRegistrationView> root,
              CriteriaBuilder criteriaBuilder, String fieldName, String value) {
            if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
              predicates.add(criteriaBuilder
                  .lessThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
            }
          }


          @Override
          public Predicate toPredicate(@SuppressWarnings("null") Root<ExtensionRegistrationView> root, 
                                       @SuppressWarnings("null") CriteriaQuery<?> query,
              @SuppressWarnings("null") CriteriaBuilder criteriaBuilder) {
            predicates.clear();
            // Search text that arrives with any sortDataType other than string is ignored here.
            if (searchRequestData.search != null && !searchRequestData.search.isEmpty()) {
              if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
                addFilter(root, criteriaBuilder, searchRequestData.sortBy,
                    searchRequestData.search);
              }
            }
            // Filters of other data types or other directions are passed over without effect.
            for (AdvanceFilter filter : searchRequestData.advancedFilters) {
              if (filter.getDataType().equalsIgnoreCase("string")) {
                if (filter.getDirection().equalsIgnoreCase("from")) {
                  addFromFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
                }

                if (filter.getDirection().equalsIgnoreCase("to")) {
                  addToFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
                }
              }
            }
            // An empty list yields a true conjunction, which matches all rows.
            return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
          }
        };
    return returnValue;
  }
}
