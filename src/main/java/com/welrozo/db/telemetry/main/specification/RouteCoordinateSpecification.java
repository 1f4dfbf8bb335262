/*
 * Turns a SearchRequest and the calling Principal into a Spring Data JPA Specification over
 * RouteCoordinate entities. generateFilters returns an anonymous Specification that keeps both
 * arguments and, each time toPredicate runs, rebuilds one predicate list. That list gets an
 * agentName restriction for non-admin users, a substring search on the sort column when search
 * text is given, and inclusive range bounds from the advanced filters. The private helpers each
 * append at most one predicate, and toPredicate ANDs the list into the single predicate the query
 * executor applies. Unparseable numeric and date values are logged and omitted, and the remaining
 * filters still run.
 */
package com.welrozo.db.telemetry.main.specification;

import com.welrozo.db.telemetry.main.entity.RouteCoordinate;
import com.welrozo.model.AdvanceFilter;
import com.welrozo.model.SearchRequest;

import java.security.Principal;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.data.jpa.domain.Specification;

public class RouteCoordinateSpecification {

    private static final Logger logger = LogManager.getLogger(RouteCoordinateSpecification.class);

    /**
     * Private so that no instance is created; callers use generateFilters only.
     */
    private RouteCoordinateSpecification() {
    }

    /**
     * Only references are captured here. The request fields and principal name are read later,
     * inside toPredicate, when the repository builds its query.
     */
    public static Specification<RouteCoordinate> generateFilters(
            final SearchRequest searchRequestData,
            final Principal principal) {
        // The predicate list is a field of this anonymous Specification and is cleared at the
        // start of each toPredicate call, so every query built from this instance starts empty.
        final Specification<RouteCoordinate> returnValue = new Specification<RouteCoordinate>() {

            final List<Predicate> predicates = new ArrayList<>();

            // Contains match ignoring case: "%" + lowercased value + "%" is compared with LIKE
            // against the lowercased column, so "Nor" finds "north" and "SNORE". An empty field
            // name or a null or empty value adds nothing, and fieldName itself must not be null.
            private void addFilter(Root<RouteCoordinate> root, CriteriaBuilder criteriaBuilder, String fieldName,
                    String value) {
                if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
                    predicates.add(
                            criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)),
                                    "%" + value.toLowerCase() + "%"));
                }
            }

            // The column is cast to text and matched against the number as a substring, so 7
            // matches 7, 17 and 700, not only 7.
            private void addFilter(Root<RouteCoordinate> root, CriteriaBuilder criteriaBuilder, String fieldName,
                    Integer value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
                }
            }

            // Matches the words "true" or "false" inside the column's text form.
            private void addFilter(Root<RouteCoordinate> root, CriteriaBuilder criteriaBuilder, String fieldName,
                    Boolean value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
                }
            }

            private void addFilter(Root<RouteCoordinate> root, CriteriaBuilder criteriaBuilder, String fieldName,
                    Long value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
                }
            }

            // Java writes the Double into the pattern with Double.toString, so 2.5 gives %2.5% and
            // 1e7 gives %1.0E7%.
            private void addFilter(Root<RouteCoordinate> root, CriteriaBuilder criteriaBuilder, String fieldName,
                    Double value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
                }
            }

            private void addFromFilterString(Root<RouteCoordinate> root, CriteriaBuilder criteriaBuilder,
                    String fieldName, String value) {
                if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
                    // Both the bound and the column are lowercased, so the range ignores case.
                    predicates.add(
                            criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
                }
            }

            // Inclusive lexical upper bound, ignoring case: a "to" of "k" keeps "jet" and "K" but
            // not "kite", since "kite" sorts after "k".
            private void addToFilterString(Root<RouteCoordinate> root, CriteriaBuilder criteriaBuilder, String fieldName,
                    String value) {
                if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
                    predicates.add(
                            criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
                }
            }

            // Inclusive lower bound with the column read as Long. Date filters reuse this for
            // their epoch-second values.
            private void addFromFilterLong(Root<RouteCoordinate> root, CriteriaBuilder criteriaBuilder, String fieldName,
                    Long value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Long.class), value));
                }
            }

            // Inclusive upper bound; paired with a "from" on the same field it gives a closed
            // range, so 100 to 200 keeps both ends.
            private void addToFilterLong(Root<RouteCoordinate> root, CriteriaBuilder criteriaBuilder, String fieldName,
                    Long value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
                }
            }

            // Integer bounds are inclusive: a "from" of 5 keeps 5 and above.
            private void addFromFilterInteger(Root<RouteCoordinate> root, CriteriaBuilder criteriaBuilder,
                    String fieldName, Integer value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
                }
            }

            private void addToFilterInteger(Root<RouteCoordinate> root, CriteriaBuilder criteriaBuilder,
                    String fieldName, Integer value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
                }
            }

            // Double bounds are inclusive too, so a "to" of 3.0 keeps 3.0.
            private void addFromFilterDouble(Root<RouteCoordinate> root, CriteriaBuilder criteriaBuilder,
                    String fieldName, Double value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Double.class), value));
                }
            }

            private void addToFilterDouble(Root<RouteCoordinate> root, CriteriaBuilder criteriaBuilder,
                    String fieldName, Double value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
                }
            }

            // Conditions are appended in a fixed order: ownership, then search text, then advanced
            // filters in list order. All of them are joined with AND at the end.
            @Override
            public Predicate toPredicate(Root<RouteCoordinate> root, CriteriaQuery<?> query,
                    CriteriaBuilder criteriaBuilder) {

                predicates.clear();

                // principal must be non-null. The "admin" check uses equals, so it is
                // case-sensitive: a user named "ADMIN" is restricted to rows whose agentName is
                // "ADMIN".
                String loggedInUsername = principal.getName();

                // Users other than admin only see their own records
                if (!"admin".equals(loggedInUsername)) {
                    predicates.add(criteriaBuilder.equal(root.get("agentName"), loggedInUsername));
                }

                // Search text is used only when non-empty, and only against the column named by
                // sortBy. sortDataType is compared ignoring case and must be non-null in that
                // case. Types other than string, integer and datetime leave the search unused.
                if (searchRequestData.search != null && !searchRequestData.search.isEmpty()) {
                    if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
                        addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
                    } else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
                        try {
                            // Non-numeric or out-of-int-range text, such as "x1" or "9999999999",
                            // throws and is logged below. The search predicate is then skipped,
                            // but ownership and range filters remain.
                            Integer value = Integer.parseInt(searchRequestData.search);
                            addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
                        } catch (Exception E) {
                            logger.error("Error while parsing integer", E);
                        }
                    }
                    else if (searchRequestData.sortDataType.equalsIgnoreCase("datetime")) {
                        // A datetime search goes through the string overload, so it is a text
                        // match on the lowercased column, not a time comparison.
                        addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
                    }
                }

                // advancedFilters must not be null; an empty list contributes nothing. An unknown
                // field name makes root.get throw. Inside the integer, long and double try blocks
                // that exception is caught and logged. In the string and date branches it
                // propagates out of toPredicate.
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
                        // Parsing happens inside the try blocks, so a bad integer, long or double
                        // value is logged and that bound is dropped while the other filters still
                        // apply.
                        if (filter.getDirection().equalsIgnoreCase("from")) {
                            try {
                                Integer value = Integer.parseInt(filter.getValue());
                                addFromFilterInteger(root, criteriaBuilder, filter.getFieldName(), value);
                            } catch (Exception e) {
                                logger.error("Error while parsing data {}", filter.getValue(), e);
                            }
                        }
                        if (filter.getDirection().equalsIgnoreCase("to")) {
                            try {
                                Integer value = Integer.parseInt(filter.getValue());
                                addToFilterInteger(root, criteriaBuilder, filter.getFieldName(), value);
                            } catch (Exception e) {
                                logger.error("Error while parsing data {}", filter.getValue(), e);
                            }
                        }
                    }
                    if (filter.getDataType().equalsIgnoreCase("long")) {
                        if (filter.getDirection().equalsIgnoreCase("from")) {
                            try {
                                Long value = Long.parseLong(filter.getValue());
                                addFromFilterLong(root, criteriaBuilder, filter.getFieldName(), value);
                            } catch (Exception e) {
                                logger.error("Error while parsing data {}", filter.getValue(), e);
                            }
                        }
                        if (filter.getDirection().equalsIgnoreCase("to")) {
                            try {
                                Long value = Long.parseLong(filter.getValue());
                                addToFilterLong(root, criteriaBuilder, filter.getFieldName(), value);
                            } catch (Exception e) {
                                logger.error("Error while parsing data {}", filter.getValue(), e);
                            }
                        }
                    }
                    if (filter.getDataType().equalsIgnoreCase("double")) {
                        if (filter.getDirection().equalsIgnoreCase("from")) {
                            try {
                                Double value = Double.parseDouble(filter.getValue());
                                addFromFilterDouble(root, criteriaBuilder, filter.getFieldName(), value);
                            } catch (Exception e) {
                                logger.error("Error while parsing data {}", filter.getValue(), e);
                            }
                        }
                        if (filter.getDirection().equalsIgnoreCase("to")) {
                            try {
                                Double value = Double.parseDouble(filter.getValue());
                                addToFilterDouble(root, criteriaBuilder, filter.getFieldName(), value);
                            } catch (Exception e) {

                                logger.error("Error while parsing data {}", filter.getValue(), e);
                            }
                        }
                    }
                    if (filter.getDataType().equalsIgnoreCase("date")) {
                        if (filter.getDirection().equalsIgnoreCase("from")) {
                            try {
                                // The value must have exactly the yyyy-MM-dd'T'HH:mm shape.
                                // Anything else, such as an added seconds field, raises
                                // DateTimeParseException, which is logged and leaves this bound
                                // out.
                                LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue(),
                                        DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm"));
                                ZoneId zoneId = ZoneId.systemDefault();
                                // The local time is placed in the server's default zone before
                                // conversion to epoch seconds. The resulting long therefore
                                // depends on where the server runs, and it is compared with the
                                // column numerically.
                                long timestampInSeconds = localDateTime.atZone(zoneId).toEpochSecond();
                                addFromFilterLong(root, criteriaBuilder, filter.getFieldName(), timestampInSeconds);
                            } catch (DateTimeParseException e) {
                                logger.error("Error while parsing date {}", filter.getValue(), e);
                            }
                        }
                        if (filter.getDirection().equalsIgnoreCase("to")) {
                            try {
                                // One minute is added so the whole end minute is included
                                LocalDateTime localDateTime = LocalDateTime
                                        .parse(filter.getValue(), DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm"))
                                        .plusMinutes(1);
                                ZoneId zoneId = ZoneId.systemDefault();
                                long timestampInSeconds = localDateTime.atZone(zoneId).toEpochSecond();
                                // For a "to" of 08:15 the bound becomes 08:16:00 inclusive, so
                                // rows at 08:15:59 and at exactly 08:16:00 both pass.
                                addToFilterLong(root, criteriaBuilder, filter.getFieldName(), timestampInSeconds);
                            } catch (DateTimeParseException e) {
                                logger.error("Error while parsing date {}", filter.getValue(), e);
                            }
                        }
                    }
                }

                // An empty list, as for admin with no search and no filters, gives and() with no
                // arguments, which is true, so all rows are returned.
                return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
            }

        };

        return returnValue;

    }
}
