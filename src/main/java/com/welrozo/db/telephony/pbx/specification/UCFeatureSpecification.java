/*
 * Builds a Spring Data JPA Specification that filters UCFeature rows from a SearchRequest. It
 * supports a search on the sortBy column typed as string, integer or boolean, plus string range
 * bounds from the advanced filters. The anonymous Specification's toPredicate clears its predicate
 * list, calls the matching private helper for each input, and ANDs the collected predicates. An
 * integer search that does not parse is dropped without logging, and advanced filters of any type
 * other than string have no effect.
 */
package com.welrozo.db.telephony.pbx.specification;

import com.welrozo.db.telephony.pbx.entity.view.UCFeature;
import com.welrozo.model.AdvanceFilter;
import com.welrozo.model.SearchRequest;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.springframework.data.jpa.domain.Specification;

public class UCFeatureSpecification {

    private UCFeatureSpecification() {

    }

    public static Specification<UCFeature> generateFilters(SearchRequest searchRequestData) {

        Specification<UCFeature> returnValue = new Specification<UCFeature>() {
            // Held on the Specification instance and cleared at the start of each toPredicate
            // call, so predicates do not accumulate if it is called twice.
            final List<Predicate> predicates = new ArrayList<Predicate>();

            // Both sides are lowered, so "Voice" becomes "%voice%" and matches "Voicemail".
            private void addFilter(Root<UCFeature> root, CriteriaBuilder criteriaBuilder, String fieldName,
                    String value) {
                if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
                    predicates.add(criteriaBuilder.like(
                            criteriaBuilder.lower(root.<String>get(fieldName)),
                            "%" + value.toLowerCase() + "%"));
                }
            }

            // The numeric column is compared as text, so 5 matches 5, 15 and 50.
            private void addFilter(Root<UCFeature> root, CriteriaBuilder criteriaBuilder, String fieldName,
                    Integer value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.like(root.<Integer>get(fieldName).as(String.class),
                            "%" + value + "%"));
                }
            }

            private void addFilter(Root<UCFeature> root, CriteriaBuilder criteriaBuilder, String fieldName,
                    Boolean value) {
                if (!fieldName.isEmpty() && value != null) {
                    // Both true and false add an equality predicate on the column.
                    if (value != null)
                        predicates
                                .add(criteriaBuilder.equal(root.<Boolean>get(fieldName).as(Boolean.class),
                                        value));
                }
            }

            // The range bounds use text order on the lowered column, inclusive, so a from of "c"
            // with a to of "f" keeps "chat" and "f" but not "fax", which sorts after "f".
            private void addFromFilterString(Root<UCFeature> root, CriteriaBuilder criteriaBuilder,
                    String fieldName, String value) {
                if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
                    predicates.add(
                            criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(
                                    root.<String>get(fieldName)), value.toLowerCase()));
                }
            }

            private void addToFilterString(Root<UCFeature> root, CriteriaBuilder criteriaBuilder, String fieldName,
                    String value) {
                if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
                    predicates
                            .add(criteriaBuilder.lessThanOrEqualTo(
                                    criteriaBuilder.lower(root.<String>get(fieldName)), value.toLowerCase()));
                }
            }

            @Override
            public Predicate toPredicate(Root<UCFeature> root, CriteriaQuery<?> query,
                    CriteriaBuilder criteriaBuilder) {

                predicates.clear();
                // The search runs only for non-empty text. sortDataType then picks the overload,
                // and any type other than string, integer or boolean adds nothing.
                if (searchRequestData.search != null && !searchRequestData.search.isEmpty()) {
                    if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
                        addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
                    } else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
                        try {
                            // Leading zeros are lost in parsing, so a search of "07" becomes 7 and
                            // the pattern "%7%".
                            Integer value = Integer.parseInt(searchRequestData.search);
                            addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
                        } catch (Exception e) {
                            // ignore invalid
                        }
                    } else if (searchRequestData.sortDataType.equalsIgnoreCase("boolean")) {
                        try {
                            // parseBoolean returns true only for "true" in any letter case. Any
                            // other text, such as "yes" or "1", becomes false, so the search then
                            // matches rows whose column is false.
                            Boolean value = Boolean.parseBoolean(searchRequestData.search);
                            addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
                        } catch (Exception e) {
                            // ignore invalid
                        }
                    }
                }

                // Only string-typed advanced filters are acted on here. Filters with any other
                // data type are passed over without logging.
                for (AdvanceFilter filter : searchRequestData.advancedFilters) {
                    if (filter.getDataType().equalsIgnoreCase("string")) {
                        if (filter.getDirection().equalsIgnoreCase("from")) {
                            addFromFilterString(root, criteriaBuilder, filter.getFieldName(),
                                    filter.getValue());
                        }
                        if (filter.getDirection().equalsIgnoreCase("to")) {
                            addToFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
                        }
                    }
                }

                // The collected predicates are ANDed. An empty list yields a true conjunction, so
                // every row matches.
                return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));

            }
        };

        return returnValue;
    }

}
