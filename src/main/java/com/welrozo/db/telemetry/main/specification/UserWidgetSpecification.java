/*
 * Builds a Spring Data JPA Specification that limits UserWidget rows to those created by the given
 * user, excludes one widget type, and applies the free-text search and advanced filters from a
 * SearchRequest. generateFilters returns an anonymous Specification whose toPredicate rebuilds a
 * per-instance predicate list on every call. The owner and type predicates come first, then at
 * most one search predicate chosen by sortDataType, then inclusive bounds from each advanced
 * filter, all combined with AND. Each helper appends at most one predicate and skips empty field
 * names and missing values, and numbers that fail to parse are dropped.
 */
package com.welrozo.db.telemetry.main.specification;

import com.welrozo.db.telemetry.coralnms.entity.WidgetType;
import com.welrozo.db.telemetry.main.entity.UserWidget;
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
 * Static factory only; the private constructor blocks instantiation.
 */
public class UserWidgetSpecification {
    private static final Logger logger = LogManager.getLogger(UserWidgetSpecification.class);

    private UserWidgetSpecification() {
    }

    /**
     * currentUser is lower-cased and compared with the lower-cased createdBy column. The widgetType
     * parameter is not read here.
     */
    public static Specification<UserWidget> generateFilters(SearchRequest searchRequestData, String currentUser,
            WidgetType widgetType) {

        // Each call yields a fresh Specification that captures the request and the user;
        // predicates are built only when toPredicate runs.
        Specification<UserWidget> returnValue = new Specification<UserWidget>() {
            final List<Predicate> predicates = new ArrayList<>();

            // Lower-cases both the column and the text and wraps the text in % wildcards, so
            // "dash" matches "My Dashboard".
            private void addFilter(Root<UserWidget> root, CriteriaBuilder criteriaBuilder, String fieldName,
                    String value) {
                if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
                    predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)),
                            "%" + value.toLowerCase() + "%"));
                }
            }

            // The Integer and Long overloads cast the column to text and match a substring, so 7
            // matches 7, 17 and 70.
            private void addFilter(Root<UserWidget> root, CriteriaBuilder criteriaBuilder, String fieldName,
                    Integer value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
                }
            }

            private void addFilter(Root<UserWidget> root, CriteriaBuilder criteriaBuilder, String fieldName,
                    Long value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
                }
            }

            // Exact equality; the primitive boolean cannot be null, so only an empty field name
            // suppresses the predicate.
            private void addFilterBoolean(Root<UserWidget> root, CriteriaBuilder criteriaBuilder, String fieldName,
                    boolean value) {
                if (!fieldName.isEmpty()) {
                    predicates.add(criteriaBuilder.equal(root.get(fieldName), value));
                }
            }

            // Lexical, case-insensitive bounds: a "from" of "m" admits "map" and "Zone" (lowered
            // to "zone") but not "chart".
            private void addFromFilterString(Root<UserWidget> root, CriteriaBuilder criteriaBuilder,
                    String fieldName, String value) {
                if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
                    // The column and the bound are both lower-cased, so the comparison ignores case.
                    predicates.add(criteriaBuilder
                            .greaterThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
                }
            }

            private void addToFilterString(Root<UserWidget> root, CriteriaBuilder criteriaBuilder, String fieldName,
                    String value) {
                if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
                    predicates
                            .add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
                }
            }

            // Inclusive integer bounds; a "from" of 2 and a "to" of 4 together keep 2, 3 and 4.
            private void addFromFilterNumber(Root<UserWidget> root, CriteriaBuilder criteriaBuilder, String fieldName,
                    Integer value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
                }
            }

            private void addToFilterNumber(Root<UserWidget> root, CriteriaBuilder criteriaBuilder, String fieldName,
                    Integer value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
                }
            }

            @Override
            public Predicate toPredicate(Root<UserWidget> root, CriteriaQuery<?> query,
                    CriteriaBuilder criteriaBuilder) {
                // Resetting first means a repeated toPredicate call on this instance starts from
                // an empty list. The owner and type predicates that follow are added
                // unconditionally, so even an empty request returns only currentUser's rows.
                predicates.clear();
                // Predicate for current created by items
                predicates.add(criteriaBuilder.equal(criteriaBuilder.lower(root.get("createdBy")), currentUser.toLowerCase()));
                // Exclude widget type 9
                predicates.add(criteriaBuilder.notEqual(root.get("widgetType"), Integer.valueOf(9)));

                // The search is applied to sortBy according to sortDataType: "string" is a
                // substring match, "integer" and "long" are parsed and then matched against the
                // column's text form, and "boolean" is an exact match. Any other type adds
                // nothing.
                if (searchRequestData.search != null && !searchRequestData.search.isEmpty()) {
                    if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
                        addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
                    } else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
                        try {
                            // Parse failures here are swallowed without logging, so text such as
                            // "12a" simply adds no search predicate.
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
                        // parseBoolean yields true only for "true" in any case, so "yes" or "1"
                        // become false and select rows whose field is false.
                        addFilterBoolean(root, criteriaBuilder, searchRequestData.sortBy,
                                Boolean.parseBoolean(searchRequestData.search));
                    }
                }

                // Only "string" and "integer" advanced filters are handled here, and filters of
                // any other data type, such as "date", add no predicate. Direction "from" gives >=
                // and "to" gives <=.
                for (AdvanceFilter filter : searchRequestData.advancedFilters) {
                    if (filter.getDataType().equalsIgnoreCase("string")) {
                        if (filter.getDirection().equalsIgnoreCase("from"))
                            addFromFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
                        if (filter.getDirection().equalsIgnoreCase("to"))
                            addToFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
                    }
                    if (filter.getDataType().equalsIgnoreCase("integer")) {
                        // The direction decides which single parse runs; a NumberFormatException
                        // from text such as "abc" is logged and that bound is skipped, while the
                        // other filters still apply.
                        try {
                            if (filter.getDirection().equalsIgnoreCase("from"))
                                addFromFilterNumber(root, criteriaBuilder, filter.getFieldName(),
                                        Integer.parseInt(filter.getValue()));
                            if (filter.getDirection().equalsIgnoreCase("to"))
                                addToFilterNumber(root, criteriaBuilder, filter.getFieldName(),
                                        Integer.parseInt(filter.getValue()));
                        } catch (NumberFormatException e) {
                            logger.error("Error while parsing data {}", filter.getValue(), e);
                        }
                    }
                }
                // ANDs all predicates; because the owner and type predicates are always present,
                // the list is never empty.
                return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
            }
        };
        return returnValue;
    }

}
