/*
 * Builds a Spring Data JPA Specification that filters Widget rows from a SearchRequest.
 * generateFilters returns an anonymous Specification whose toPredicate turns two inputs into
 * predicates: the free-text search, read as the type named by sortDataType and applied to the
 * sortBy column, and each advanced filter. It then ANDs all of them together. The helper methods
 * each append at most one predicate to a shared list, and they skip an empty field name or a
 * missing value. The list is cleared at the start of every toPredicate call, so the same
 * Specification can be evaluated repeatedly without predicates piling up.
 */
package com.welrozo.db.telemetry.coralnms.specification;

import com.welrozo.db.telemetry.coralnms.entity.Widget;
import com.welrozo.model.AdvanceFilter;
import com.welrozo.model.SearchRequest;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.springframework.data.jpa.domain.Specification;

public class WidgetSpecification {
    /**
     * Private, so the class is used only through its static generateFilters.
     */
    private WidgetSpecification() {
    }

    /**
     * The request is read when toPredicate runs, not when this method is called, so changes made
     * to searchRequestData in between show up in the query.
     */
    public static Specification<Widget> generateFilters(SearchRequest searchRequestData) {
        return new Specification<Widget>() {
            // Predicates collect on the Specification instance and are cleared at the start of
            // each toPredicate call.
            final List<Predicate> predicates = new ArrayList<>();

            private void addFilter(Root<Widget> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
                if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
                    // Case-insensitive substring match: search "Rout" becomes the pattern "%rout%"
                    // compared with lower(column), so "CoreRouter" matches.
                    predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)), "%" + value.toLowerCase() + "%"));
                }
            }

            private void addFilter(Root<Widget> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
                if (!fieldName.isEmpty() && value != null) {
                    // The numeric column is cast to text and matched as a substring, so value 12
                    // matches stored 12, 112 and 1203, not only 12.
                    predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
                }
            }

            private void addFilter(Root<Widget> root, CriteriaBuilder criteriaBuilder, String fieldName, Long value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
                }
            }

            private void addFilterBoolean(Root<Widget> root, CriteriaBuilder criteriaBuilder, String fieldName, boolean value) {
                if (!fieldName.isEmpty()) {
                    // Exact equality, unlike the substring matching used for the string and
                    // numeric search.
                    predicates.add(criteriaBuilder.equal(root.get(fieldName), value));
                }
            }



            private void addFromFilterString(Root<Widget> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
                if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
                    // Both the column and the bound are lowercased, so an uppercase bound
                    // compares the same as its lowercase form.
                    predicates.add(criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
                }
            }

            private void addToFilterString(Root<Widget> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
                if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
                    // Together with a "from" entry on the same field this forms an inclusive
                    // range; bounds "b" and "d" keep "bravo" and "charlie" but drop "delta",
                    // because "delta" sorts after "d".
                    predicates.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
                }
            }

            private void addFromFilterLong(Root<Widget> root, CriteriaBuilder criteriaBuilder, String fieldName, Long value) {
                if (!fieldName.isEmpty() && value != null) {
                    // Inclusive lower bound; the column is read as Long for the comparison.
                    predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Long.class), value));
                }
            }

            private void addToFilterLong(Root<Widget> root, CriteriaBuilder criteriaBuilder, String fieldName, Long value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
                }
            }

            private void addFromFilterInteger(Root<Widget> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
                }
            }

            private void addToFilterInteger(Root<Widget> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName),value));
                }
            }

            @Override
            public Predicate toPredicate(Root<Widget> root, CriteriaQuery<?> query, CriteriaBuilder criteriaBuilder) {
                // Without this reset, a second evaluation of the same Specification would also AND
                // in the predicates left from the first one.
                predicates.clear();

                // A null or empty search adds nothing. Otherwise sortDataType decides how the text
                // is read, and a type other than the four handled here adds no predicate.
                if (searchRequestData.search != null && !searchRequestData.search.isEmpty()) {
                    if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
                        addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
                    } else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
                        // Text that is not an int, such as "abc" or "99999999999", throws here;
                        // the exception is swallowed and the search adds no predicate.
                        try {
                            Integer value = Integer.parseInt(searchRequestData.search);
                            addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
                        } catch (Exception e) {

                        }
                    } else if (searchRequestData.sortDataType.equalsIgnoreCase("long")) {
                        try {
                            Long value = Long.parseLong(searchRequestData.search);
                            addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
                        } catch (Exception e) {

                        }
                    } else if (searchRequestData.sortDataType.equalsIgnoreCase("boolean")) {
                        // Boolean.parseBoolean gives true only for "true" in any case, so "yes" or
                        // "1" filter for false.
                        addFilterBoolean(root, criteriaBuilder, searchRequestData.sortBy, Boolean.parseBoolean(searchRequestData.search));
                    }
                }


                // Each advanced filter is handled on its own, and every predicate it adds is ANDed
                // with the search predicate and with the other filters.
                for (AdvanceFilter filter : searchRequestData.advancedFilters) {
                    if (filter.getDataType().equalsIgnoreCase("string")) {
                        // Direction is compared ignoring case; a direction other than "from" or
                        // "to" adds nothing for this filter.
                        if (filter.getDirection().equalsIgnoreCase("from")) {
                            addFromFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
                        }

                        if (filter.getDirection().equalsIgnoreCase("to")) {
                            addToFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
                        }


                    }

                    if (filter.getDataType().equalsIgnoreCase("integer")) {
                        // Like the search box, a non-numeric value here skips the filter.
                        Integer value;
                        try {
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


                    if (filter.getDataType().equalsIgnoreCase("long")) {
                        Long value;
                        try {
                            // A non-numeric value, or one outside long range, throws
                            // NumberFormatException; continue skips only this filter, and the loop
                            // goes on with the next one.
                            value = Long.parseLong(filter.getValue());
                        } catch (NumberFormatException e) {
                            continue;
                        }
                        if (filter.getDirection().equalsIgnoreCase("from")) {
                            addFromFilterLong(root, criteriaBuilder, filter.getFieldName(), value);
                        }

                        if (filter.getDirection().equalsIgnoreCase("to")) {
                            addToFilterLong(root, criteriaBuilder, filter.getFieldName(), value);
                        }

                    }
                }
                // With no predicates, and() on an empty array gives an always-true conjunction, so
                // every Widget matches.
                return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
            }

        };
    }
}
