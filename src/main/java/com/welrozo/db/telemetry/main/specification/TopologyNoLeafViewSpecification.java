/*
 * Builds a Spring Data JPA Specification over TopologyNoLeafView rows. Results are limited to the
 * current user, and optional filters from a SearchRequest are added on top. generateFilters
 * captures the request and the user in an anonymous Specification. Its toPredicate rebuilds a
 * shared predicate list on every run: first the owner match, then at most one free-text predicate
 * on the sortBy column typed by sortDataType, then one bound per advanced filter. Each helper
 * appends at most one predicate and skips an empty field name or a missing value, and the list is
 * finally ANDed into one predicate.
 */
package com.welrozo.db.telemetry.main.specification;

import com.welrozo.db.telemetry.main.entity.view.TopologyNoLeafView;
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

public class TopologyNoLeafViewSpecification {

    private static final Logger logger = LogManager.getLogger(TopologyNoLeafViewSpecification.class);

    /**
     * Private, so the class is only used through its static factory.
     */
    private TopologyNoLeafViewSpecification() {

    }

    /**
     * currentUser and the column are both lowercased before they are compared. A null search skips
     * the free-text step, but advancedFilters must not be null.
     */
    public static Specification<TopologyNoLeafView> generateFilters(final SearchRequest searchRequestData, final String currentUser) {
        // Nothing is evaluated yet: searchRequestData and currentUser are read each time
        // toPredicate runs, so the request fields are taken as they are at query time.
        Specification<TopologyNoLeafView> returnValue = new Specification<TopologyNoLeafView>() {
            // This list lives in the specification object and is cleared at the start of each
            // toPredicate call, so a second call (for example for a count query) starts from an
            // empty set.
            final List<Predicate> predicates = new ArrayList<>();

            // Both sides are lowercased and the value is wrapped in %, so a search of "Core"
            // matches "core-01" and also "SCORE".
            private void addFilter(Root<TopologyNoLeafView> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
                if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
                    predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)), "%" + value.toLowerCase() + "%"));
                }
            }

            // The column is cast to text and matched as a substring, so a search of 12 matches
            // stored values 12, 112 and 1205, not only 12. On the search path the value comes from
            // a successful parse, so it is never null here.
            private void addFilter(Root<TopologyNoLeafView> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
                }
            }

            // Same substring match for long columns. A value beyond int range, such as 3000000000,
            // parses here, while the integer branch rejects it.
            private void addFilter(Root<TopologyNoLeafView> root, CriteriaBuilder criteriaBuilder, String fieldName, Long value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
                }
            }

            // Exact equality; no case folding is needed because the value is already a boolean.
            private void addFilterBoolean(Root<TopologyNoLeafView> root, CriteriaBuilder criteriaBuilder, String fieldName, boolean value) {
                if (!fieldName.isEmpty()) {
                    predicates.add(criteriaBuilder.equal(root.get(fieldName), value));
                }
            }

            private void addFromFilterString(Root<TopologyNoLeafView> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
                if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
                    // The column and the value are both lowercased, so the bound ignores case.
                    predicates.add(criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
                }
            }

            private void addToFilterString(Root<TopologyNoLeafView> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
                if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
                    predicates.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
                }
            }

            // Inclusive lower bound. Reading the column as Integer makes the comparison numeric,
            // so 9 sorts below 10.
            private void addFromFilterNumber(Root<TopologyNoLeafView> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
                }
            }

            private void addToFilterNumber(Root<TopologyNoLeafView> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
                }
            }

            // All entries are ANDed, so a row must pass the owner check, the search and every
            // advanced bound.
            public Predicate toPredicate(Root<TopologyNoLeafView> root, CriteriaQuery<?> query, CriteriaBuilder criteriaBuilder) {
                predicates.clear();
                // Every query is scoped to rows whose createdBy equals currentUser. A null
                // currentUser throws here, before any filter is built.
                predicates.add(criteriaBuilder.equal(criteriaBuilder.lower(root.get("createdBy")), currentUser.toLowerCase()));

                // sortDataType must be non-null whenever search is non-empty, since it is compared
                // without a check. sortBy must also be non-null, because the helpers call isEmpty
                // on it.
                if (searchRequestData.search != null && !searchRequestData.search.isEmpty()) {
                    if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
                        addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
                    } else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
                        try {
                            // A search such as "abc" or "3000000000" throws here. The exception is
                            // swallowed and no search predicate is added, so the query still runs
                            // with the owner and advanced filters.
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
                        // Boolean.parseBoolean gives true only for "true" in any case, so any
                        // other text, such as "yes", filters for false.
                        addFilterBoolean(root, criteriaBuilder, searchRequestData.sortBy, Boolean.parseBoolean(searchRequestData.search));
                    }
                }

                // A filter whose type is neither string nor integer, or whose direction is neither
                // from nor to, adds nothing. A from filter and a to filter on one field together
                // form a closed range.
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
                                // As in the free-text search, a value that is not an integer is
                                // skipped rather than failing the whole query.
                                addFromFilterNumber(root, criteriaBuilder, filter.getFieldName(), Integer.parseInt(filter.getValue()));
                            }
                            if (filter.getDirection().equalsIgnoreCase("to")) {
                                // Integer.parseInt also throws NumberFormatException for a null
                                // value, so a missing bound is logged and only this filter is
                                // dropped.
                                addToFilterNumber(root, criteriaBuilder, filter.getFieldName(), Integer.parseInt(filter.getValue()));
                            }
                        } catch (NumberFormatException e) {
                            logger.error("Error while parsing data {}", filter.getValue(), e);
                        }
                    }
                }

                return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
            }
        };
        return returnValue;
    }

}
