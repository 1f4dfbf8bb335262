/*
 * Builds a Spring Data JPA Specification that filters LastNAgentCDR rows from a SearchRequest and
 * the caller's Principal. generateFilters returns an anonymous Specification; nothing is evaluated
 * until the persistence layer calls toPredicate. toPredicate rebuilds the shared predicate list on
 * each call. It first adds an agent restriction for any user other than admin, then an optional
 * quick-search predicate on the sortBy column, then one range predicate per recognised advanced
 * filter. All predicates are joined with AND. The private addFilter and from/to helpers skip a
 * field or value that is empty or missing, so a blank input narrows nothing.
 */
package com.welrozo.db.telemetry.main.specification;

import com.welrozo.db.telemetry.main.entity.LastNAgentCDR;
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

public class LastNAgentCDRSpecification {
    private static final Logger logger = LogManager.getLogger(LastNAgentCDRSpecification.class);

    /**
     * Only the static factory is meant to be used; the class cannot be instantiated from outside.
     */
    private LastNAgentCDRSpecification() {

    }

    /**
     * searchRequestData and principal are captured by reference and read only when toPredicate
     * runs, so both must be non-null at evaluation time and later changes to the request are seen
     * by the query.
     */
    public static Specification<LastNAgentCDR> generateFilters(SearchRequest searchRequestData, Principal principal) {

        Specification<LastNAgentCDR> returnValue = new Specification<LastNAgentCDR>() {

            // The list is a field of the Specification instance; toPredicate clears it first,
            // so evaluating the same Specification twice starts each time from an empty list.
            final List<Predicate> predicates = new ArrayList<>();

            // Case-insensitive contains match. For example, value "Ab" gives lower(field) LIKE
            // "%ab%", which matches "xaby". Percent and underscore characters in the value are not
            // escaped, so they act as LIKE wildcards. A null fieldName throws; an empty one adds
            // nothing.
            private void addFilter(Root<LastNAgentCDR> root, CriteriaBuilder criteriaBuilder, String fieldName,
                    String value) {
                if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
                    predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)),
                            "%" + value.toLowerCase() + "%"));
                }
            }

            // Casts the column to text and matches the number as a substring, so 42 becomes "%42%"
            // and matches 42, 142 and 420 alike.
            private void addFilter(Root<LastNAgentCDR> root, CriteriaBuilder criteriaBuilder, String fieldName,
                    Integer value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
                }
            }

            // Same text match using "true" or "false" as the pattern body, checked against the
            // column's string form.
            private void addFilter(Root<LastNAgentCDR> root, CriteriaBuilder criteriaBuilder, String fieldName,
                    Boolean value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
                }
            }

            // Substring match on the column's text form, using the decimal digits of the long.
            private void addFilter(Root<LastNAgentCDR> root, CriteriaBuilder criteriaBuilder, String fieldName,
                    Long value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
                }
            }

            // The pattern uses Double.toString, so 2.5 becomes "%2.5%".
            private void addFilter(Root<LastNAgentCDR> root, CriteriaBuilder criteriaBuilder, String fieldName,
                    Double value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
                }
            }

            // Lower bound compared as lower-cased text, so ordering is by string order, not by
            // number. For example, "m" keeps "mango" and "zebra" but drops "apple".
            private void addFromFilterString(Root<LastNAgentCDR> root, CriteriaBuilder criteriaBuilder, String fieldName,
                    String value) {
                if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
                    predicates.add(
                            criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
                }
            }

            // Upper bound compared as lower-cased text. An upper bound of "m" drops "mango",
            // because "mango" sorts after "m".
            private void addToFilterString(Root<LastNAgentCDR> root, CriteriaBuilder criteriaBuilder, String fieldName,
                    String value) {
                if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
                    predicates.add(
                            criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
                }
            }

            // Inclusive numeric lower bound with the column read as Long. The date filters also
            // use it, passing epoch seconds.
            private void addFromFilterLong(Root<LastNAgentCDR> root, CriteriaBuilder criteriaBuilder, String fieldName,
                    Long value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(
                            criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Long.class), value));
                }
            }

            // Inclusive numeric upper bound against the column as mapped, with no explicit cast.
            private void addToFilterLong(Root<LastNAgentCDR> root, CriteriaBuilder criteriaBuilder, String fieldName,
                    Long value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(
                            criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
                }
            }
            // Inclusive lower bound with the column read as Integer.
            private void addFromFilterInteger(Root<LastNAgentCDR> root, CriteriaBuilder criteriaBuilder, String fieldName,
                    Integer value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(
                            criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
                }
            }

            // Inclusive upper bound against the column as mapped.
            private void addToFilterInteger(Root<LastNAgentCDR> root, CriteriaBuilder criteriaBuilder, String fieldName,
                    Integer value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(
                            criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
                }
            }
            // Inclusive lower bound with the column read as Double.
            private void addFromFilterDouble(Root<LastNAgentCDR> root, CriteriaBuilder criteriaBuilder, String fieldName,
                    Double value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(
                            criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Double.class), value));
                }
            }

            // Inclusive upper bound against the column as mapped.
            private void addToFilterDouble(Root<LastNAgentCDR> root, CriteriaBuilder criteriaBuilder, String fieldName,
                    Double value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(
                            criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
                }
            }


            // Builds the WHERE clause in a fixed order: agent restriction, quick search, then
            // advanced filters. Every predicate lands in the shared list and is combined at the
            // end.
            @Override
            public Predicate toPredicate(Root<LastNAgentCDR> root, CriteriaQuery<?> query,
                    CriteriaBuilder criteriaBuilder) {

                predicates.clear();

                // The name is read on every evaluation, so the restriction always follows the
                // principal passed to generateFilters.
                String loggedInUsername = principal.getName();

                // Restrict rows to the logged-in agent unless the user is admin
                if (!"admin".equals(loggedInUsername)) {
                    // Only the exact name "admin" (case-sensitive in Java) bypasses this. Every
                    // other user sees only rows whose agentName equals their own name.
                    predicates.add(criteriaBuilder.equal(root.get("agentName"), loggedInUsername));
                }

                // sortDataType is consulted only when search text is present, and must then be
                // non-null. The types "long", "double" and "boolean" add no quick-search
                // predicate.
                if (searchRequestData.search != null && !searchRequestData.search.isEmpty()) {

                    if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
                        addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
                    } else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
                        // Catching Exception covers a non-numeric search and any failure while
                        // building the predicate. The error is logged, the quick search is
                        // dropped, and the remaining filters still apply.
                        try {
                            Integer value = Integer.parseInt(searchRequestData.search);
                            addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
                        } catch (Exception E) {
                            logger.error("Error while parsing integer", E);
                        }

                    } else if (searchRequestData.sortDataType.equalsIgnoreCase("datetime")) {
                        // Datetime search text is matched as a plain case-insensitive substring of
                        // the column, not parsed.
                        addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
                    }

                }

                // advancedFilters must be non-null. Each filter adds at most one predicate; an
                // unknown dataType or a direction other than from/to adds nothing.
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
                        // A non-numeric value is logged and this filter is skipped.
                        Integer value;
                        try {
                            value = Integer.parseInt(filter.getValue());
                        } catch (NumberFormatException e) {
                            logger.error("Error while parsing data {}", filter.getValue(), e);
                            continue;
                        }
                        // A failure while building the predicate is logged and only this filter is
                        // dropped. One example is root.get throwing IllegalArgumentException for
                        // an unknown field name.
                        if (filter.getDirection().equalsIgnoreCase("from")) {
                            try {

                                addFromFilterInteger(root, criteriaBuilder, filter.getFieldName(), value);
                            } catch (Exception e) {
                                logger.error("Error while parsing data {}", filter.getValue(), e);
                            }
                        }
                        if (filter.getDirection().equalsIgnoreCase("to")) {
                            try {

                                addToFilterInteger(root, criteriaBuilder, filter.getFieldName(), value);
                            } catch (Exception e) {
                                logger.error("Error while parsing data {}", filter.getValue(), e);
                            }
                        }

                    }
                    if (filter.getDataType().equalsIgnoreCase("long")) {
                        // As with integers, a bad long value is logged and this filter is skipped.
                        Long value;
                        try {
                            value = Long.parseLong(filter.getValue());
                        } catch (NumberFormatException e) {
                            logger.error("Error while parsing data {}", filter.getValue(), e);
                            continue;
                        }
                        if (filter.getDirection().equalsIgnoreCase("from")) {
                            try {

                                addFromFilterLong(root, criteriaBuilder, filter.getFieldName(), value);
                            } catch (Exception e) {
                                logger.error("Error while parsing data {}", filter.getValue(), e);
                            }
                        }
                        if (filter.getDirection().equalsIgnoreCase("to")) {
                            try {

                                addToFilterLong(root, criteriaBuilder, filter.getFieldName(), value);
                            } catch (Exception e) {
                                logger.error("Error while parsing data {}", filter.getValue(), e);
                            }
                        }

                    }

                    if (filter.getDataType().equalsIgnoreCase("double")) {
                        // Double.parseDouble also accepts forms such as "1e3" and "NaN"; a value
                        // it rejects is logged and this filter is skipped, like the integer case.
                        Double value;
                        try {
                            value = Double.parseDouble(filter.getValue());
                        } catch (NumberFormatException e) {
                            logger.error("Error while parsing data {}", filter.getValue(), e);
                            continue;
                        }
                        if (filter.getDirection().equalsIgnoreCase("from")) {
                            try {

                                addFromFilterDouble(root, criteriaBuilder,filter.getFieldName(), value);
                            } catch (Exception e) {
                                logger.error("Error while parsing data {}", filter.getValue(), e);
                            }
                        }
                        if (filter.getDirection().equalsIgnoreCase("to")) {
                            try {

                                addToFilterDouble(root, criteriaBuilder,filter.getFieldName(), value);
                            } catch (Exception e) {
                                logger.error("Error while parsing data {}", filter.getValue(), e);
                            }
                        }
                    }

                    // The value must match yyyy-MM-dd'T'HH:mm exactly, with no seconds. It is
                    // turned into epoch seconds and compared numerically, so the column must hold
                    // seconds since the epoch. Only DateTimeParseException is caught here.
                    if (filter.getDataType().equalsIgnoreCase("date")) {

                        if (filter.getDirection().equalsIgnoreCase("from")) {
                            try {
                                // Convert string to LocalDateTime
                                LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue(),
                                        DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm"));
                                // Convert LocalDateTime to epoch seconds
                                ZoneId zoneId = ZoneId.systemDefault();
                                // The JVM's default zone sets the offset, so the same input yields
                                // different bounds on servers in different zones.
                                long timestampInSeconds = localDateTime.atZone(zoneId).toEpochSecond();
                                addFromFilterLong(root, criteriaBuilder, filter.getFieldName(), timestampInSeconds);
                            } catch (DateTimeParseException e) {
                                logger.error("Error while parsing date {}", filter.getValue(), e);
                            }
                        }
                        // One minute is added before the inclusive comparison, so a "to" of 10:30
                        // becomes 10:31:00 and every second of 10:30 is included.
                        if (filter.getDirection().equalsIgnoreCase("to")) {
                            try {
                                // Convert string to LocalDateTime
                                LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue(),
                                        DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm")).plusMinutes(1);
                                // Convert LocalDateTime to epoch seconds
                                ZoneId zoneId = ZoneId.systemDefault();
                                long timestampInSeconds = localDateTime.atZone(zoneId).toEpochSecond();

                                addToFilterLong(root, criteriaBuilder, filter.getFieldName(), timestampInSeconds);
                            } catch (DateTimeParseException e) {
                                logger.error("Error while parsing date {}", filter.getValue(), e);
                            }
                        }
                    }

                }

                // With no predicates, for example an admin with no search and no filters, the
                // empty AND is a true conjunction and all rows match.
                return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));

            }

        };

        return returnValue;
    }

}
