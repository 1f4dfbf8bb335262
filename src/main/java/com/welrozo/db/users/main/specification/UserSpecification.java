/*
 * Builds a Spring Data JPA Specification that turns a SearchRequest into one AND of Criteria
 * predicates over User rows. generateFilters captures the request and the caller's role flags in
 * an anonymous Specification. When the query runs, toPredicate first adds a refId restriction for
 * non-admin callers. It then adds one free-text match on the sortBy column and one predicate per
 * advanced filter, each through private helpers that append to the shared predicates list. Most
 * helpers skip empty field names and null or empty values, so unusable input adds no condition.
 */
package com.welrozo.db.users.main.specification;

import com.welrozo.db.users.main.entity.User;
import com.welrozo.model.AdvanceFilter;
import com.welrozo.model.SearchRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.data.jpa.domain.Specification;

/**
 * @description Dynamic Query Builder for Advanced Search
 */

public class UserSpecification {
    /**
     * Used only to report date filter values that fail to parse.
     */
    private static final Logger logger = LogManager.getLogger(UserSpecification.class);

    /**
     * Private so the class is used only through its static factory.
     */
    private UserSpecification() {
    }

    /**
     * Predicates are built only when Spring calls toPredicate, which reads searchRequestData at
     * that time. adminUser lifts the refId restriction, and each of the four other flags admits
     * refIds ending in one letter.
     */
    public static Specification<User> generateFilters(
            SearchRequest searchRequestData,
            boolean adminUser,
            boolean apwUser,
            boolean cpwUser,
            boolean opwUser,
            boolean edpUser
    ) {
        // The predicate list is a field of this one Specification instance; every call to
        // toPredicate clears it before appending, so one instance can serve several queries.
        Specification<User> returnValue = new Specification<User>() {
            final List<Predicate> predicates = new ArrayList<>();

            // Case-insensitive substring match: the column and the value are both lowered and the
            // value is wrapped in %, so the search "Ann" matches "joANNa".
            private void addFilter(Root<User> root, CriteriaBuilder criteriaBuilder, final String fieldName,
                    final String value) {
                if (!fieldName.isEmpty() && null != value && !value.isEmpty()) {
                    predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)),
                            "%" + value.toLowerCase() + "%"));
                }
            }

            // Matches a numeric column by its text form, so the search 12 finds 12, 312 and 1205,
            // not only equal values. The Long overload below works the same way, and Java picks
            // between them by the declared type of the parsed value.
            private void addFilter(Root<User> root, CriteriaBuilder criteriaBuilder, final String fieldName,
                    final Integer value) {
                if (!fieldName.isEmpty() && null != value) {
                    predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
                }
            }

            private void addFilter(Root<User> root, CriteriaBuilder criteriaBuilder, final String fieldName,
                    final Long value) {
                if (!fieldName.isEmpty() && null != value) {
                    predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
                }
            }

            // Exact equality on a boolean column; unlike the other helpers it has no value to
            // check for absence.
            private void addFilterBoolean(Root<User> root, CriteriaBuilder criteriaBuilder, final String fieldName,
                    final boolean value) {
                if (!fieldName.isEmpty()) {
                    predicates.add(criteriaBuilder.equal(root.get(fieldName), value));
                }
            }

            // Inclusive lower bound in lowercase text order, so ordering is lexicographic: from
            // "m" admits "mark" and "zoe" but not "liam".
            private void addFromFilterString(Root<User> root, CriteriaBuilder criteriaBuilder, final String fieldName,
                    final String value) {
                if (!fieldName.isEmpty() && null != value && !value.isEmpty()) {
                    predicates.add(criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)),
                            value.toLowerCase()));
                }
            }

            // Inclusive upper bound in the same lowercase text order; a bare prefix excludes
            // longer values, so to "m" rejects "mark" because "mark" sorts after "m".
            private void addToFilterString(Root<User> root, CriteriaBuilder criteriaBuilder, final String fieldName,
                    final String value) {
                if (!fieldName.isEmpty() && null != value && !value.isEmpty()) {
                    predicates.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)),
                            value.toLowerCase()));
                }
            }

            // Matches one element of a list stored as text in the form [a,b,c], with the four
            // patterns OR'ed into one predicate to cover an element in the middle, first, last or
            // alone. With value "admin", the values "[x,admin,y]", "[admin,y]", "[x,admin]" and
            // "[admin]" all match, but "[superadmin]" does not, because each pattern needs a
            // bracket or comma right next to the value. An element preceded by a comma and a space
            // fails these patterns.
            private void addContainsFilterString(Root<User> root, CriteriaBuilder criteriaBuilder,
                    final String fieldName,
                    final String value) {
                if (!fieldName.isEmpty() && null != value && !value.isEmpty()) {
                    String lowerValue = value.toLowerCase();
                    String searchPattern = "%," + lowerValue + ",%";
                    String searchPatternStart = "%[" + lowerValue + ",%";
                    String searchPatternEnd = "%," + lowerValue + "]%";
                    String searchPatternExact = "%[" + lowerValue + "]%";
                    Predicate matchMiddle = criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)),
                            searchPattern);
                    Predicate matchStart = criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)),
                            searchPatternStart);
                    Predicate matchEnd = criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)),
                            searchPatternEnd);
                    Predicate matchExact = criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)),
                            searchPatternExact);
                    predicates.add(criteriaBuilder.or(matchMiddle, matchStart, matchEnd, matchExact));
                }
            }

            // Lower bound on the column read as Long; the date filter passes epoch milliseconds,
            // so the comparison means a date only if the column holds millisecond timestamps.
            private void addFromFilterNumber(Root<User> root, CriteriaBuilder criteriaBuilder, final String fieldName,
                    final Long value) {
                    if (!fieldName.isEmpty() && null != value) {
                        predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Long.class), value));
                    }
            }

            // Inclusive upper-bound counterpart of addFromFilterNumber; the date filter passes it
            // the start of the day after the "to" date.
            private void addToFilterNumber(Root<User> root, CriteriaBuilder criteriaBuilder, final String fieldName,
                    final Long value) {
                    if (!fieldName.isEmpty() && null != value) {
                        predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
                    }
            }

            @Override
            public Predicate toPredicate(
                    Root<User> root,
                    CriteriaQuery<?> query,
                    CriteriaBuilder criteriaBuilder
            ) {
                predicates.clear();

                // Non-admin callers see only rows whose lowercased refId ends in the letter of one
                // of their roles. The role conditions are OR'ed, so a caller with the apw and edp
                // flags sees refIds ending in a or e, and the isNotNull checks keep null refIds
                // out.
                if (!adminUser) {
                    List<Predicate> rolePreds = new ArrayList<>();
                    if (apwUser) {
                        Predicate notNull = criteriaBuilder.isNotNull(root.get("refId"));
                        Predicate like = criteriaBuilder.like(criteriaBuilder.lower(root.get("refId")), "%a");
                        rolePreds.add(criteriaBuilder.and(notNull, like));
                    }
                    if (cpwUser) {
                        Predicate notNull = criteriaBuilder.isNotNull(root.get("refId"));
                        Predicate like = criteriaBuilder.like(criteriaBuilder.lower(root.get("refId")), "%c");
                        rolePreds.add(criteriaBuilder.and(notNull, like));
                    }                    
                    if (opwUser) {
                        Predicate notNull = criteriaBuilder.isNotNull(root.get("refId"));
                        Predicate like = criteriaBuilder.like(criteriaBuilder.lower(root.get("refId")), "%o");
                        rolePreds.add(criteriaBuilder.and(notNull, like));
                    }
                    if (edpUser) {
                        Predicate notNull = criteriaBuilder.isNotNull(root.get("refId"));
                        Predicate like = criteriaBuilder.like(criteriaBuilder.lower(root.get("refId")), "%e");
                        rolePreds.add(criteriaBuilder.and(notNull, like));
                    }
                    if (!rolePreds.isEmpty()) {
                        predicates.add(criteriaBuilder.or(rolePreds.toArray(new Predicate[rolePreds.size()])));
                    } else {
                        // No role flag is set: disjunction() is an always-false predicate, so the
                        // final AND returns no rows for such a caller.
                        predicates.add(criteriaBuilder.disjunction());
                    }
                }

                // Initial Search
                if (null != searchRequestData.search && !searchRequestData.search.isEmpty()) {
                    // The search text applies to the sortBy column, typed by sortDataType, which
                    // must be non-null whenever search is non-empty. A type other than the four
                    // listed adds no search condition.
                    if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
                        addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
                    } else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
                        try {
                            // Text that does not parse as an int, such as "12a" or a number above
                            // Integer.MAX_VALUE, is caught and adds no search condition.
                            final Integer value = Integer.parseInt(searchRequestData.search);
                            addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
                        } catch (Exception e) {
                        }

                    } else if (searchRequestData.sortDataType.equalsIgnoreCase("long")) {
                        try {
                            final Long value = Long.parseLong(searchRequestData.search);
                            addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
                        } catch (Exception e) {
                        }

                    } else if (searchRequestData.sortDataType.equalsIgnoreCase("boolean")) {
                        // Boolean.parseBoolean gives true only for "true" in any case, so any
                        // other text, such as "yes", filters for false.
                        addFilterBoolean(root, criteriaBuilder, searchRequestData.sortBy,
                                Boolean.parseBoolean(searchRequestData.search));
                    }
                }

                // Dynamic Filters
                for (final AdvanceFilter filter : searchRequestData.advancedFilters) {
                    // userGroup and role are list-valued columns, matched by element through
                    // addContainsFilterString whatever the direction. Other string fields become
                    // from/to bounds, and a direction other than those two adds nothing.
                    if (filter.getDataType().equalsIgnoreCase("string") && filter.getFieldName().equalsIgnoreCase("userGroup")) {
                        addContainsFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
                    } else if (filter.getDataType().equalsIgnoreCase("string") && filter.getFieldName().equalsIgnoreCase("role")) {
                        addContainsFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
                    } else if (filter.getDataType().equalsIgnoreCase("string")) {
                        if (filter.getDirection().equalsIgnoreCase("from")) {
                            addFromFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
                        }
                        if (filter.getDirection().equalsIgnoreCase("to")) {
                            addToFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
                        }
                    }                    
                    // A date is parsed as yyyy-MM-dd at midnight in the JVM's default time zone
                    // and compared as epoch milliseconds; a value that fails to parse is logged
                    // and adds no bound.
                    if (filter.getDataType().equalsIgnoreCase("date")) {
                        if (filter.getDirection().equalsIgnoreCase("from")) {
                            try {
                                Date date = new SimpleDateFormat("yyyy-MM-dd").parse(filter.getValue());
                                addFromFilterNumber(root, criteriaBuilder, filter.getFieldName(), date.getTime());
                            } catch (ParseException e) {
                                logger.error("Error while parsing date {}", filter.getValue(), e);
                            }
                        }
                        if (filter.getDirection().equalsIgnoreCase("to")) {    
                            try {
                                Date date = new SimpleDateFormat("yyyy-MM-dd").parse(filter.getValue());
                                // 86400000 ms is one day, so a "to" day D becomes the midnight
                                // that starts D+1 and all of day D is included. Because the bound
                                // is inclusive, a timestamp exactly at that next midnight also
                                // passes.
                                addToFilterNumber(root, criteriaBuilder, filter.getFieldName(), date.getTime() + 86400000);
                            } catch (ParseException e) {
                                logger.error("Error while parsing date {}", filter.getValue(), e);
                            }
                        }
                    }
                }

                // All collected predicates are AND'ed. With none, the empty conjunction is true
                // and every row matches, which happens only for an admin caller with no usable
                // search or filter.
                return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
            }
        };
        return returnValue;

    }

}
