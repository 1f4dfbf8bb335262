/*
 * Builds a Spring Data JPA specification for the VoNrVoLte view from a search request.
 * generateFilters returns an anonymous Specification whose private helpers append predicates to a
 * list it owns. toPredicate clears that list, adds an optional quick-search predicate on the
 * sortBy column, adds lowercased string range bounds from the advanced filters, and ANDs
 * everything together. Only string-typed advanced filters take effect here; filters of any other
 * data type are skipped. Parse failures in the quick search add nothing and are not logged.
 */
package com.welrozo.db.telephony.pbx.specification;

import com.welrozo.db.telephony.pbx.entity.view.VoNrVoLte;
import com.welrozo.model.AdvanceFilter;
import com.welrozo.model.SearchRequest;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.springframework.data.jpa.domain.Specification;

public class VoNrVoLteSpecification {
    private VoNrVoLteSpecification() {
    }

    /**
     * The predicate list lives in the returned specification and is cleared at the start of
     * each toPredicate call, so calling it more than once does not duplicate predicates.
     */
    public static Specification<VoNrVoLte> generateFilters(SearchRequest searchRequestData) {

        Specification<VoNrVoLte> returnValue = new Specification<VoNrVoLte>() {
            final List<Predicate> predicates = new ArrayList<>();

            // Lowercased substring match, so "Ims" becomes "%ims%". An empty field name or a null
            // or empty value adds nothing.
            private void addFilter(Root<VoNrVoLte> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
                if (!fieldName.isEmpty()) {
                    if (value != null && !value.isEmpty()) {
                        predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)), "%"
                                + value.toLowerCase() + "%"));

                    }
                }
            }

            // Matches the number anywhere inside the column's text form, so 5 also matches 15 and
            // 50.
            private void addFilter(Root<VoNrVoLte> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
                if (!fieldName.isEmpty()) {
                    if (value != null) {
                        predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
                    }
                }
            }

            // A true search therefore leaves the column unfiltered, and rows holding true and rows
            // holding false both come back.
            private void addFilter(Root<VoNrVoLte> root, CriteriaBuilder criteriaBuilder, String fieldName, Boolean value) {
                if (!fieldName.isEmpty()) {
                    // only a false search value narrows the result
                    if (value != null && !value) {
                        predicates.add(criteriaBuilder.equal(root.get(fieldName).as(Boolean.class), value));
                    }
                }
            }

            // Inclusive lower bound in lowercase lexicographic order: from "b" keeps "Beta" and
            // "c" but drops "alpha".
            private void addFromFilterString(Root<VoNrVoLte> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
                if (!fieldName.isEmpty()) {
                    if (value != null && !value.isEmpty()) {

                        predicates.add(
                                criteriaBuilder.greaterThanOrEqualTo(
                                        criteriaBuilder
                                                .lower(root.get(fieldName)), value.toLowerCase()));
                    }
                }
            }

            // Inclusive upper bound in the same order. Because a prefix sorts before its longer
            // forms, to "b" drops "beta".
            private void addToFilterString(Root<VoNrVoLte> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
                if (!fieldName.isEmpty()) {
                    if (value != null && !value.isEmpty()) {

                        predicates.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)),
                                value.toLowerCase()));
                    }

                }
            }

            @Override
            public Predicate toPredicate(Root<VoNrVoLte> root, CriteriaQuery<?> query,
                                         CriteriaBuilder criteriaBuilder) {
                predicates.clear();
                // When search text is present, sortDataType and sortBy must be non-null. An
                // unrecognised sortDataType adds no search predicate.
                if (searchRequestData.search != null && !searchRequestData.search.isEmpty()) {
                    if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
                        addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
                    } else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
                        // Non-numeric or out-of-int-range search text is swallowed without logging
                        // and adds no predicate.
                        try {
                            Integer value = Integer.parseInt(searchRequestData.search);
                            addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
                        } catch (Exception e) {

                        }
                    } else if (searchRequestData.sortDataType.equalsIgnoreCase("boolean")) {
                        try {
                            // Boolean.parseBoolean returns true only for "true" in any letter case
                            // and false for every other text, so a search such as "no" or "1"
                            // filters for false.
                            Boolean value = Boolean.parseBoolean(searchRequestData.search);
                            addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
                        } catch (Exception e) {

                        }
                    }
                }

                // Integer and date advanced filters are not handled for this view. Each string
                // filter adds at most one bound, and a from plus a to on one field form a closed
                // range.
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

                // An empty list yields an always-true conjunction, so all rows are returned.
                return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
            }
        };

        return returnValue;
    }
}
