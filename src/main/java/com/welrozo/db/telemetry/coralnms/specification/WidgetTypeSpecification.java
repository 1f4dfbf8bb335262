/*
 * Builds a Spring Data JPA Specification that filters WidgetType rows from a SearchRequest. The
 * returned anonymous Specification clears its shared predicate list, adds at most one predicate
 * for the free-text search on the sortBy column, and adds predicates for each advanced filter. It
 * then ANDs them all together. The search text is read only as a string, integer or boolean, and
 * advanced filters only as string or integer ranges. Any other type contributes nothing.
 */
package com.welrozo.db.telemetry.coralnms.specification;

import com.welrozo.db.telemetry.coralnms.entity.WidgetType;
import com.welrozo.model.AdvanceFilter;
import com.welrozo.model.SearchRequest;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.springframework.data.jpa.domain.Specification;

public class WidgetTypeSpecification {
    /**
     * Private, so the class is used only through its static generateFilters.
     */
    private WidgetTypeSpecification() {
    }

    /**
     * searchRequestData is captured by reference and read on each toPredicate call.
     */
    public static Specification<WidgetType> generateFilters(SearchRequest searchRequestData) {
        return new Specification<WidgetType>() {
            // Predicates live on the instance and are cleared at the start of each toPredicate
            // call.
            final List<Predicate> predicates = new ArrayList<>();

            private void addFilter(Root<WidgetType> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
                if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
                    // Case-insensitive substring match: "Sens" becomes "%sens%" against
                    // lower(column), so "TempSensor" matches.
                    predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)), "%" + value.toLowerCase() + "%"));
                }
            }

            private void addFilter(Root<WidgetType> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
                if (!fieldName.isEmpty() && value != null) {
                    // The column is cast to text and matched as a substring, so 7 matches 7, 17
                    // and 70.
                    predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
                }
            }


            private void addFilterBoolean(Root<WidgetType> root, CriteriaBuilder criteriaBuilder, String fieldName, boolean value) {
                if (!fieldName.isEmpty()) {
                    // Exact match against the parsed boolean.
                    predicates.add(criteriaBuilder.equal(root.get(fieldName), value));
                }
            }

            private void addFromFilterString(Root<WidgetType> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
                if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
                    // The bound is lowercased like the column, so its case does not change the
                    // comparison.
                    predicates.add(criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
                }
            }

            private void addToFilterString(Root<WidgetType> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
                if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
                    // With a matching "from" entry this gives an inclusive, case-insensitive
                    // range, for example "a" to "m".
                    predicates.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
                }
            }


            private void addFromFilterInteger(Root<WidgetType> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
                if (!fieldName.isEmpty() && value != null) {
                    // Inclusive lower bound on the column read as Integer.
                    predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
                }
            }

            private void addToFilterInteger(Root<WidgetType> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName),value));
                }
            }

            @Override
            public Predicate toPredicate(Root<WidgetType> root, CriteriaQuery<?> query, CriteriaBuilder criteriaBuilder) {
                // Clearing first keeps predicates from an earlier evaluation of this Specification
                // out of the result.
                predicates.clear();

                // A null or empty search adds no predicate; a sortDataType of "long" or any other
                // unlisted type also adds none here.
                if (searchRequestData.search != null && !searchRequestData.search.isEmpty()) {
                    if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
                        addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
                    } else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
                        try {
                            // A parse failure is swallowed, so non-numeric or out-of-range text
                            // leaves the search without a predicate.
                            Integer value = Integer.parseInt(searchRequestData.search);
                            addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
                        } catch (Exception e) {

                        }
                    } else if (searchRequestData.sortDataType.equalsIgnoreCase("boolean")) {
                        // Only "true", ignoring case, parses to true; any other text filters for
                        // false.
                        addFilterBoolean(root, criteriaBuilder, searchRequestData.sortBy, Boolean.parseBoolean(searchRequestData.search));
                    }
                }


                // Every filter is checked separately, and its predicates are ANDed with the rest.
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
                        // A non-numeric value skips the filter.
                        Integer value;
                        try {
                            // On NumberFormatException, continue skips this filter and moves on to
                            // the next one.
                            value = Integer.parseInt(filter.getValue());
                        } catch (NumberFormatException e) {
                            continue;
                        }
                        if (filter.getDirection().equalsIgnoreCase("from")) {
                            addFromFilterInteger(root, criteriaBuilder, filter.getFieldName(), value);
                        }

                        if (filter.getDirection().equalsIgnoreCase("to")) {
                            addToFilterInteger(root, criteriaBuilder, filter.getFieldName(), value);
                        }


                    }

                }
                // An empty list yields an always-true conjunction, which matches every WidgetType.
                return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
            }

        };
    }
}
