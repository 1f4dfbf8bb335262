/*
 * Builds a Spring Data JPA Specification over VideoStreamView rows limited to those created by the
 * given user and narrowed further by a SearchRequest's free-text search and advanced filters. The
 * anonymous Specification from generateFilters rebuilds its own predicate list on each toPredicate
 * call. The owner match comes first, then at most one search predicate chosen by sortDataType,
 * then inclusive bounds from string and integer advanced filters, all joined with AND. Each helper
 * adds at most one predicate and skips empty field names and absent values, and numbers that fail
 * to parse are dropped without logging.
 */
package com.welrozo.db.telemetry.main.specification;

import com.welrozo.db.telemetry.main.entity.view.VideoStreamView;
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

/**
 * Static factory only; the private constructor prevents instances.
 */
public class VideoStreamViewSpecification {
    private static final Logger logger = LogManager.getLogger(VideoStreamViewSpecification.class);

    private VideoStreamViewSpecification() {
    }

    /**
     * currentUser is lower-cased and compared with the lower-cased createdBy column.
     */
    public static Specification<VideoStreamView> generateFilters(SearchRequest searchRequestData, String currentUser) {

        // Creates a new Specification per call that captures the request and the user; nothing is
        // evaluated until toPredicate runs.
        Specification<VideoStreamView> returnValue = new Specification<VideoStreamView>() {
            final List<Predicate> predicates = new ArrayList<>();

            // Case-insensitive substring match on lower-cased column and text, so "cam" matches
            // "Front Camera".
            private void addFilter(Root<VideoStreamView> root, CriteriaBuilder criteriaBuilder, String fieldName,
                    String value) {
                if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
                    predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)),
                            "%" + value.toLowerCase() + "%"));
                }
            }

            // The Integer and Long overloads match the column's text form as a substring, so 5
            // matches 5, 15 and 50.
            private void addFilter(Root<VideoStreamView> root, CriteriaBuilder criteriaBuilder, String fieldName,
                    Integer value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
                }
            }

            private void addFilter(Root<VideoStreamView> root, CriteriaBuilder criteriaBuilder, String fieldName,
                    Long value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
                }
            }

            // Exact equality; the primitive boolean cannot be null, so only an empty field name
            // suppresses the predicate.
            private void addFilterBoolean(Root<VideoStreamView> root, CriteriaBuilder criteriaBuilder, String fieldName,
                    boolean value) {
                if (!fieldName.isEmpty()) {
                    predicates.add(criteriaBuilder.equal(root.get(fieldName), value));
                }
            }

            // Lexical, case-insensitive bounds: a "from" of "b" and a "to" of "d" keep "bravo" and
            // "Charlie" but not "delta", because "delta" sorts after "d".
            private void addFromFilterString(Root<VideoStreamView> root, CriteriaBuilder criteriaBuilder,
                    String fieldName, String value) {
                if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
                    // The column and the bound are both lower-cased, so the comparison ignores case.
                    predicates.add(criteriaBuilder
                            .greaterThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
                }
            }

            private void addToFilterString(Root<VideoStreamView> root, CriteriaBuilder criteriaBuilder,
                    String fieldName, String value) {
                if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
                    predicates
                            .add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
                }
            }

            // Inclusive integer bounds; a "from" of 1 and a "to" of 3 keep 1, 2 and 3.
            private void addFromFilterNumber(Root<VideoStreamView> root, CriteriaBuilder criteriaBuilder,
                    String fieldName, Integer value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
                }
            }

            private void addToFilterNumber(Root<VideoStreamView> root, CriteriaBuilder criteriaBuilder,
                    String fieldName, Integer value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
                }
            }

            @Override
            public Predicate toPredicate(Root<VideoStreamView> root, CriteriaQuery<?> query,
                    CriteriaBuilder criteriaBuilder) {
                // Resetting first means a repeated toPredicate call starts from an empty list. The
                // owner predicate is then always added, so results never extend beyond
                // currentUser's rows.
                predicates.clear();
                // Predicate for current created by items
                predicates.add(criteriaBuilder.equal(criteriaBuilder.lower(root.get("createdBy")), currentUser.toLowerCase()));

                // The search is applied to sortBy according to sortDataType: "string" is a
                // substring match, "integer" and "long" are parsed and then matched as text, and
                // "boolean" is an exact match. Any other type adds nothing.
                if (searchRequestData.search != null && !searchRequestData.search.isEmpty()) {
                    if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
                        addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
                    } else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
                        try {
                            // Parse failures are swallowed without logging, so text such as "12a"
                            // adds no search predicate.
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
                        // parseBoolean yields true only for "true" in any case; anything else,
                        // such as "yes", filters for false.
                        addFilterBoolean(root, criteriaBuilder, searchRequestData.sortBy,
                                Boolean.parseBoolean(searchRequestData.search));
                    }
                }

                // Only "string" and "integer" advanced filters add predicates here. Direction
                // "from" gives >= and "to" gives <=, and any other direction adds nothing.
                for (AdvanceFilter filter : searchRequestData.advancedFilters) {
                    if (filter.getDataType().equalsIgnoreCase("string")) {
                        if (filter.getDirection().equalsIgnoreCase("from"))
                            addFromFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
                        if (filter.getDirection().equalsIgnoreCase("to"))
                            addToFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
                    }
                    if (filter.getDataType().equalsIgnoreCase("integer")) {
                        // A NumberFormatException is caught and discarded without logging, so a
                        // non-numeric value skips only that bound.
                        try {
                            if (filter.getDirection().equalsIgnoreCase("from"))
                                addFromFilterNumber(root, criteriaBuilder, filter.getFieldName(),
                                        Integer.parseInt(filter.getValue()));
                            if (filter.getDirection().equalsIgnoreCase("to"))
                                addToFilterNumber(root, criteriaBuilder, filter.getFieldName(),
                                        Integer.parseInt(filter.getValue()));
                        } catch (NumberFormatException e) {
                        }
                    }
                }
                // ANDs all predicates; the owner predicate is always present, so the list is never
                // empty.
                return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
            }
        };
        return returnValue;
    }

}
