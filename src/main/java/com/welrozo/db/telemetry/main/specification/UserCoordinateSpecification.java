/*
 * Builds a Spring Data JPA Specification that turns a SearchRequest into one AND of criteria
 * predicates over UserCoordinate rows. generateFilters captures the request and the emergency flag
 * in an anonymous Specification. Its toPredicate clears a per-instance predicate list, then
 * optionally adds the emergency condition and ordering. It then adds at most one substring match
 * for the free-text search on the sortBy column, followed by a bound for each advanced filter.
 * Each typed helper appends at most one predicate and skips empty field names and empty or null
 * values. Parse failures are logged rather than thrown, so a bad filter is dropped while the rest
 * still apply.
 */
package com.welrozo.db.telemetry.main.specification;

import com.welrozo.db.telemetry.main.entity.UserCoordinate;
import com.welrozo.model.AdvanceFilter;
import com.welrozo.model.SearchRequest;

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

/**
 * Holds only the static factory below; nothing is kept between calls to generateFilters.
 */
public class UserCoordinateSpecification {
    private static final Logger logger = LogManager.getLogger(UserCoordinateSpecification.class);

    /**
     * Each call returns a new Specification whose predicates are built only when JPA invokes
     * toPredicate, so searchRequestData is read at query time, not here. When isEmergency is true,
     * the result is limited to rows with a non-empty emergencyStatus and sorted by
     * emergencyCreatedOn, latest first.
     */
    public static Specification<UserCoordinate> generateFilters(SearchRequest searchRequestData, boolean isEmergency) {

        Specification<UserCoordinate> returnValue = new Specification<UserCoordinate>() {
            // Scratch list that the helpers fill and toPredicate combines; it belongs to this one
            // Specification instance and is reset at the start of each toPredicate call.
            final List<Predicate> predicates = new ArrayList<>();

            // Case-insensitive substring match: both the column and the text are lower-cased and
            // the text is wrapped in % wildcards, so "abc" matches "xABCy". Nothing is added when
            // the field name is empty or the value is null or empty.
            private void addFilter(Root<UserCoordinate> root, CriteriaBuilder criteriaBuilder, String fieldName,
                    String value) {
                if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
                    predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)),
                            "%" + value.toLowerCase() + "%"));
                }
            }

            // The column is cast to text and matched as a substring, so 42 becomes the pattern
            // "%42%" and matches 42, 142 and 420, not only 42.
            private void addFilter(Root<UserCoordinate> root, CriteriaBuilder criteriaBuilder, String fieldName,
                    Integer value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
                }
            }

            // Matches the column's text form against "%true%" or "%false%"; a null value adds
            // nothing.
            private void addFilter(Root<UserCoordinate> root, CriteriaBuilder criteriaBuilder, String fieldName,
                    Boolean value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
                }
            }

            // The column and the bound value are both lower-cased, so the comparison ignores case.
            private void addFromFilterString(Root<UserCoordinate> root, CriteriaBuilder criteriaBuilder,
                    String fieldName, String value) {
                // Order is lexical, character by character, so a lower bound of "b" admits
                // "banana" but not "apple", and "10" sorts before "9".
                if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
                    predicates.add(criteriaBuilder
                            .greaterThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
                }
            }

            // Upper-bound counterpart of addFromFilterString, with the same lower-casing and
            // lexical order; together with a "from" filter on the same field it forms an inclusive
            // range.
            private void addToFilterString(Root<UserCoordinate> root, CriteriaBuilder criteriaBuilder, String fieldName,
                    String value) {
                if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
                    predicates
                            .add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
                }
            }

            // Inclusive lower bound on a column read as Long; the date branch also calls it with
            // an epoch-second value.
            private void addFromFilterLong(Root<UserCoordinate> root, CriteriaBuilder criteriaBuilder, String fieldName,
                    Long value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Long.class), value));
                }
            }

            // Inclusive upper bound, used by the "long" branch and by the date "to" branch with
            // its one-minute-widened epoch second.
            private void addToFilterLong(Root<UserCoordinate> root, CriteriaBuilder criteriaBuilder, String fieldName,
                    Long value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
                }
            }

            // Inclusive integer bounds, this one for "from" and addToFilterInteger below for "to";
            // a "from" of 5 and a "to" of 10 on one field keep values 5 through 10.
            private void addFromFilterInteger(Root<UserCoordinate> root, CriteriaBuilder criteriaBuilder,
                    String fieldName, Integer value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
                }
            }

            private void addToFilterInteger(Root<UserCoordinate> root, CriteriaBuilder criteriaBuilder,
                    String fieldName, Integer value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
                }
            }

            // Same inclusive bounds for Double values parsed from the filter text, so a "from" of
            // "1.5" keeps 1.5 and above.
            private void addFromFilterDouble(Root<UserCoordinate> root, CriteriaBuilder criteriaBuilder,
                    String fieldName, Double value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Double.class), value));
                }
            }

            private void addToFilterDouble(Root<UserCoordinate> root, CriteriaBuilder criteriaBuilder, String fieldName,
                    Double value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
                }
            }

            @Override
            public Predicate toPredicate(Root<UserCoordinate> root, CriteriaQuery<?> query,
                    CriteriaBuilder criteriaBuilder) {
                // Clears predicates left from an earlier call on this same Specification, so
                // filters are not repeated when toPredicate runs more than once.
                predicates.clear();

                // Emergency rows are those whose emergencyStatus is neither null nor the empty
                // string; the ordering is set on the query itself.
                if (isEmergency) {
                    predicates.add(criteriaBuilder.and(criteriaBuilder.isNotNull(root.get("emergencyStatus")),
                            criteriaBuilder.notEqual(root.get("emergencyStatus"), "")));
                    query.orderBy(criteriaBuilder.desc(root.get("emergencyCreatedOn")));
                }

                // The free-text search applies to the sortBy column and is read according to
                // sortDataType: "string" and "datetime" use the substring match on the raw text,
                // "integer" is parsed first, and any other type adds no search predicate.
                if (searchRequestData.search != null && !searchRequestData.search.isEmpty()) {
                    if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
                        addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
                    } else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
                        try {
                            Integer value = Integer.parseInt(searchRequestData.search);
                            addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
                        } catch (Exception E) {
                            logger.error("Error while parsing integer", E);
                        }
                    } else if (searchRequestData.sortDataType.equalsIgnoreCase("datetime")) {
                        // Datetime search text is not parsed; it goes through the same lower-cased
                        // substring match as strings.
                        addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
                    }
                }
                // Each advanced filter adds at most one bound: dataType picks the parser,
                // direction "from" gives >= and "to" gives <=, and any other direction or type
                // adds nothing. All bounds join the same AND, so several filters narrow the result
                // together.
                for (AdvanceFilter filter : searchRequestData.advancedFilters) {
                    if (filter.getDataType().equalsIgnoreCase("string")) {
                        if (filter.getDirection().equalsIgnoreCase("from"))
                            addFromFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
                        if (filter.getDirection().equalsIgnoreCase("to"))
                            addToFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
                    }
                    if (filter.getDataType().equalsIgnoreCase("integer")) {
                        // The value is parsed inside each try block, so a non-numeric value is
                        // logged and that bound skipped.
                        if (filter.getDirection().equalsIgnoreCase("from"))
                            try {
                                addFromFilterInteger(root, criteriaBuilder, filter.getFieldName(), Integer.parseInt(filter.getValue()));
                            } catch (Exception e) {
                                logger.error("Error while parsing data {}", filter.getValue(), e);
                            }
                        if (filter.getDirection().equalsIgnoreCase("to"))
                            try {
                                addToFilterInteger(root, criteriaBuilder, filter.getFieldName(), Integer.parseInt(filter.getValue()));
                            } catch (Exception e) {
                                logger.error("Error while parsing data {}", filter.getValue(), e);
                            }
                    }
                    // Long bounds accept values beyond the int range, such as 3000000000, which
                    // the integer branch would fail to parse and skip.
                    if (filter.getDataType().equalsIgnoreCase("long")) {
                        if (filter.getDirection().equalsIgnoreCase("from"))
                            try {
                                addFromFilterLong(root, criteriaBuilder, filter.getFieldName(), Long.parseLong(filter.getValue()));
                            } catch (Exception e) {
                                logger.error("Error while parsing data {}", filter.getValue(), e);
                            }
                        if (filter.getDirection().equalsIgnoreCase("to"))
                            try {
                                addToFilterLong(root, criteriaBuilder, filter.getFieldName(), Long.parseLong(filter.getValue()));
                            } catch (Exception e) {
                                logger.error("Error while parsing data {}", filter.getValue(), e);
                            }
                    }
                    // Double.parseDouble also accepts forms such as "1e3", giving a bound of
                    // 1000.0.
                    if (filter.getDataType().equalsIgnoreCase("double")) {
                        if (filter.getDirection().equalsIgnoreCase("from"))
                            try {
                                addFromFilterDouble(root, criteriaBuilder, filter.getFieldName(), Double.parseDouble(filter.getValue()));
                            } catch (Exception e) {
                                logger.error("Error while parsing data {}", filter.getValue(), e);
                            }
                        if (filter.getDirection().equalsIgnoreCase("to"))
                            try {
                                addToFilterDouble(root, criteriaBuilder, filter.getFieldName(), Double.parseDouble(filter.getValue()));
                            } catch (Exception e) {
                                logger.error("Error while parsing data {}", filter.getValue(), e);
                            }
                    }

                    // Date values must match "yyyy-MM-dd'T'HH:mm" and are read in the server's
                    // default zone, then compared with the field as seconds since the epoch. A
                    // value that also carries seconds, such as one ending in "10:30:15", fails to
                    // parse and is logged.
                    if (filter.getDataType().equalsIgnoreCase("date")) {
                        if (filter.getDirection().equalsIgnoreCase("from")) {
                            try {
                                LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue(),
                                        DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm"));
                                ZoneId zoneId = ZoneId.systemDefault(); // You may specify the proper time zone to use
                                // The minute's start in that zone becomes epoch seconds, so a
                                // different zone shifts every bound by the zone offset, for
                                // example by 3600 for one hour.
                                long timestampInSeconds = localDateTime.atZone(zoneId).toEpochSecond();

                                addFromFilterLong(root, criteriaBuilder, filter.getFieldName(), timestampInSeconds);
                            } catch (DateTimeParseException e) {
                                logger.error("Error while parsing date {}", filter.getValue(), e);
                            }
                        }
                        if (filter.getDirection().equalsIgnoreCase("to")) {
                            try {
                                // The "to" time is moved one minute later so the whole chosen
                                // minute is included: a bound typed as 10:30 becomes 10:31:00,
                                // admitting timestamps from 10:30:00 through 10:31:00 inclusive.
                                LocalDateTime localDateTime = LocalDateTime
                                        .parse(filter.getValue(), DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm"))
                                        .plusMinutes(1);
                                ZoneId zoneId = ZoneId.systemDefault(); // You may specify the proper time zone to use
                                long timestampInSeconds = localDateTime.atZone(zoneId).toEpochSecond();
                                addToFilterLong(root, criteriaBuilder, filter.getFieldName(), timestampInSeconds);
                            } catch (DateTimeParseException e) {
                                logger.error("Error while parsing date {}", filter.getValue(), e);
                            }
                        }
                    }
                }
                // Joins every collected predicate with AND; when none were collected, the empty
                // conjunction is true and every row matches.
                return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
            }
        };
        return returnValue;
    }
}
