/*
 * Turns a SearchRequest into a Spring Data JPA Specification that filters BillingCDR rows. The
 * factory returns an anonymous Specification whose helper methods append criteria to an
 * instance-level predicate list. Each toPredicate call first empties that list, then adds the
 * optional quick search on the sortBy column, then one predicate per recognised advanced filter.
 * Last it adds two fixed conditions: a non-blank coralGateway and a coralApp outside a fixed set.
 * Everything is ANDed together. Bad values in the request are logged and skipped, so a search
 * still runs with fewer filters instead of failing.
 */
package com.welrozo.db.telemetry.main.specification;

import com.welrozo.db.telemetry.main.entity.BillingCDR;
import com.welrozo.model.AdvanceFilter;
import com.welrozo.model.SearchRequest;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.data.jpa.domain.Specification;

/**
 * Has no instance state: the static factory and the shared logger are its only members.
 */
public class ExtensionBillingOutBoundSpecification {
    /**
     * Records parse failures from toPredicate; those failures are caught and logged rather than
     * thrown, so callers only see a query with that filter missing.
     */
    final private static Logger logger = LogManager.getLogger(ExtensionBillingOutBoundSpecification.class);

    /**
     * The anonymous class captures the searchRequestData reference and reads its fields on every
     * toPredicate call, not when this method runs, so later changes to the request object show up
     * in later queries.
     */
    public static Specification<BillingCDR> generateFilters(SearchRequest searchRequestData) {

        // Each helper below skips silently when its value is missing, so a filter with no value
        // adds no predicate instead of matching nothing.
        Specification<BillingCDR> returnValue = new Specification<BillingCDR>() {
            // These lists are fields rather than locals, so toPredicate clears them at the start of
            // each call on this instance.
            final List<Predicate> predicates = new ArrayList<>();
            final List<Predicate> orPredicates = new ArrayList<>();

            // Lowercases both the column and the search text for a case-insensitive substring
            // match: a value of "Ab" becomes the pattern "%ab%". fieldName must be non-null,
            // because isEmpty is called on it before any other check.
            private void addFilter(Root<BillingCDR> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
                if (!fieldName.isEmpty() && (value != null) && !value.isEmpty())
                    predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)), "%" + value.toLowerCase() + "%"));
            }

            // Casts the column to text and matches the number as a substring, not as an equal
            // value: 42 becomes "%42%", which also matches 142 or 420.
            private void addFilter(Root<BillingCDR> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
                if (!fieldName.isEmpty() && (value != null))
                    predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
            }

            // Matches the text form of the column against "%true%" or "%false%".
            private void addFilter(Root<BillingCDR> root, CriteriaBuilder criteriaBuilder, String fieldName, Boolean value) {
                if (!fieldName.isEmpty() && (value != null))
                    predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
            }

            // Has no real lower bound: it adds the same case-insensitive substring match as the
            // "to" variant below. Unlike the numeric helpers, it also accepts a null fieldName and
            // skips.
            private void addFromFilterString(Root<BillingCDR> root, CriteriaBuilder cb, String fieldName, String value) {
                if (fieldName != null && (!fieldName.isEmpty()) && (value != null) && !value.isEmpty()) {
                    predicates.add(cb.like(cb.lower(root.get(fieldName).as(String.class)), "%" + value.toLowerCase() + "%"));
                }
            }

            // Identical to the "from" string helper, so a string filter with either direction
            // narrows results the same way.
            private void addToFilterString(Root<BillingCDR> root, CriteriaBuilder cb, String fieldName, String value) {
                if (fieldName != null && (!fieldName.isEmpty()) && (value != null) && !value.isEmpty()) {
                    predicates.add(cb.like(cb.lower(root.get(fieldName).as(String.class)), "%" + value.toLowerCase() + "%"));
                }
            }

            // Substring match on the column's text form, like the Integer overload.
            private void addFilter(Root<BillingCDR> root, CriteriaBuilder criteriaBuilder, String fieldName, Long value) {
                if (!fieldName.isEmpty() && (value != null))
                    predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
            }

            // Uses the Java text form of the double, so 2 becomes "%2.0%" and only matches columns
            // whose text contains "2.0".
            private void addFilter(Root<BillingCDR> root, CriteriaBuilder criteriaBuilder, String fieldName, Double value) {
                if (!fieldName.isEmpty() && (value != null))
                    predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
            }

            // Inclusive lower bound, comparing the column as a Long. Date filters also use it,
            // with epoch seconds.
            private void addFromFilterLong(Root<BillingCDR> root, CriteriaBuilder criteriaBuilder, String fieldName, Long value) {
                if (!fieldName.isEmpty() && value != null)
                    predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Long.class), value));
            }

            // Inclusive upper bound. The column is compared without the Long cast that the
            // lower-bound helper applies.
            private void addToFilterLong(Root<BillingCDR> root, CriteriaBuilder criteriaBuilder, String fieldName, Long value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
                }

            }

            // Inclusive lower bound on the column read as an Integer.
            private void addFromFilterInteger(Root<BillingCDR> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
                if (!fieldName.isEmpty() && value != null)
                    predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
            }

            // Inclusive upper bound. A "from" filter and a "to" filter on the same field together
            // form a closed range.
            private void addToFilterInteger(Root<BillingCDR> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
                }
            }

            // Inclusive lower bound on the column read as a Double.
            private void addFromFilterDouble(Root<BillingCDR> root, CriteriaBuilder criteriaBuilder, String fieldName, Double value) {
                if (!fieldName.isEmpty() && value != null)
                    predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Double.class), value));
            }

            // Inclusive upper bound for double filters.
            private void addToFilterDouble(Root<BillingCDR> root, CriteriaBuilder criteriaBuilder, String fieldName, Double value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
                }
            }


            // Booleans have no order, so "from" means plain equality.
            private void addFromFilterBoolean(Root<BillingCDR> root, CriteriaBuilder criteriaBuilder, String fieldName, Boolean value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.equal(root.get(fieldName).as(Boolean.class), value));
                }
            }

            // Same equality test as the "from" variant, so either direction filters to the given
            // value.
            private void addToFilterBoolean(Root<BillingCDR> root, CriteriaBuilder criteriaBuilder, String fieldName, Boolean value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.equal(root.get(fieldName).as(Boolean.class), value));
                }
            }

            @Override
            public Predicate toPredicate(Root<BillingCDR> root, CriteriaQuery<?> query, CriteriaBuilder criteriaBuilder) {
                // The lists are shared across calls on this instance, so they must be emptied
                // first. Without this, predicates from earlier queries would pile up and be ANDed
                // into later ones.
                predicates.clear();
                orPredicates.clear();
                // If the search value is not null

                if (searchRequestData.search != null && !searchRequestData.search.isEmpty()) {
                    // The quick search targets the sortBy column and reads its type from
                    // sortDataType. sortDataType must be non-null whenever search is non-empty.
                    // Unknown types add no predicate.
                    if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
                        addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
                    } else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
                        try {
                            // A non-numeric search such as "abc" throws here; it is logged and the
                            // search term is dropped, while the advanced filters still apply.
                            var value = Integer.parseInt(searchRequestData.search);
                            addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
                        } catch (Exception E) {
                            logger.error("Error while parsing integer", E);
                        }
                    } else if (searchRequestData.sortDataType.equalsIgnoreCase("boolean")) {
                        try {
                            // parseBoolean never throws: only "true", in any case, gives true. Any
                            // other text, such as "yes", searches for "%false%".
                            var value = Boolean.parseBoolean(searchRequestData.search);
                            addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
                        } catch (Exception E) {
                            logger.error("Error while parsing boolean", E);
                        }

                    } else if (searchRequestData.sortDataType.equalsIgnoreCase("datetime")) {
                        // Datetime search goes through the string overload, so it is a
                        // case-insensitive substring match on the column's text.
                        addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
                    }
                }
                // advancedFilters must be non-null; an empty list adds no predicates. Each
                // filter's dataType and direction must also be non-null, because equalsIgnoreCase
                // is called on them.
                var filters = searchRequestData.advancedFilters;
                // The data type names differ, so at most one branch matches a filter. A direction
                // other than "from" or "to" adds nothing.
                for (AdvanceFilter filter : filters) {
                    if (filter.getDataType().equalsIgnoreCase("string")) {
                        if (filter.getDirection().equalsIgnoreCase("from")) {
                            addFromFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
                        }
                        if (filter.getDirection().equalsIgnoreCase("to")) {
                            addToFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
                        }
                    }
                    if (filter.getDataType().equalsIgnoreCase("integer")) {
                        // Numeric values are parsed before the try blocks; a malformed number is
                        // logged and the filter skipped.
                        Integer value;
                        try {
                            // Parsing happens once, before the direction checks. A value like
                            // "12x" is logged, and continue moves on to the next filter without
                            // adding anything.
                            value = Integer.parseInt(filter.getValue());
                        } catch (NumberFormatException e) {
                            logger.error("Error while parsing data {}", filter.getValue(), e);
                            continue;
                        }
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
                        Long value;
                        try {
                            // Same parse-then-skip rule as integers, using the full long range.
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
                        Double value;
                        try {
                            // Accepts forms such as "1e3", which parses to 1000.0 and is then
                            // compared as a numeric bound.
                            value = Double.parseDouble(filter.getValue());
                        } catch (NumberFormatException e) {
                            logger.error("Error while parsing data {}", filter.getValue(), e);
                            continue;
                        }
                        if (filter.getDirection().equalsIgnoreCase("from")) {
                            try {
                                addFromFilterDouble(root, criteriaBuilder, filter.getFieldName(), value);
                            } catch (Exception e) {
                                logger.error("Error while parsing data {}", filter.getValue(), e);
                            }
                        }
                        if (filter.getDirection().equalsIgnoreCase("to")) {
                            try {
                                addToFilterDouble(root, criteriaBuilder, filter.getFieldName(), value);
                            } catch (Exception e) {
                                logger.error("Error while parsing data {}", filter.getValue(), e);
                            }

                        }
                    }
                    if (filter.getDataType().equalsIgnoreCase("date")) {
                        if (filter.getDirection().equalsIgnoreCase("from")) {
                            try {
                                // The value must have the exact form yyyy-MM-dd'T'HH:mm, with no
                                // seconds. It is read in the server's default zone and turned into
                                // epoch seconds, so the column is compared as a number of seconds.
                                LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue(), DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm"));
                                ZoneId zoneId = ZoneId.systemDefault();
                                long timestampInSeconds = localDateTime.atZone(zoneId).toEpochSecond();
                                addFromFilterLong(root, criteriaBuilder, filter.getFieldName(), timestampInSeconds);
                            } catch (DateTimeParseException e) {
                                logger.error("Error while parsing date {}", filter.getValue(), e);
                            }
                        }
                        if (filter.getDirection().equalsIgnoreCase("to")) {
                            try {
                                // Adding one minute makes the bound cover the whole chosen minute.
                                // A "to" of 10:15 gives a bound of 10:16:00 local time, and since
                                // the bound is inclusive, a row at exactly 10:16:00 also matches.
                                LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue(), DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm")).plusMinutes(1);
                                ZoneId zoneId = ZoneId.systemDefault();
                                long timestampInSeconds = localDateTime.atZone(zoneId).toEpochSecond();
                                addToFilterLong(root, criteriaBuilder, filter.getFieldName(), timestampInSeconds);
                            } catch (DateTimeParseException e) {
                                logger.error("Error while parsing date {}", filter.getValue(), e);
                            }
                        }
                    }
                    if (filter.getDataType().equalsIgnoreCase("boolean")) {
                        // Any value other than "true", in any case, becomes false, so a misspelt
                        // value filters for false instead of being skipped.
                        var value = Boolean.parseBoolean(filter.getValue());
                        if (filter.getDirection().equalsIgnoreCase("from")) {
                            addFromFilterBoolean(root, criteriaBuilder, filter.getFieldName(), value);
                        }
                        if (filter.getDirection().equalsIgnoreCase("to")) {
                            addToFilterBoolean(root, criteriaBuilder, filter.getFieldName(), value);
                        }
                    }
                }
                // Always add outbound conditions
                // ── Always exclude these coral apps ──────────────────
                var coralAppExclusion = criteriaBuilder.not(
                        root.get("coralApp").in(
                                Arrays.asList("ec", "codeblue", "codeblueivr", "codebluedial")
                        )
                );

// ── Always require outbound gateway ─────────────────
                var outboundGatewayValid = criteriaBuilder.and(
                        criteriaBuilder.isNotNull(root.get("coralGateway")),
                        criteriaBuilder.notEqual(root.get("coralGateway"), ""),
                        criteriaBuilder.notEqual(root.get("coralGateway"), " ")
                );

// Add both as mandatory conditions
                predicates.add(outboundGatewayValid);
                // These two conditions are added on every call, after all user filters. Search
                // input cannot remove them. The gateway check only rejects null, the empty string
                // and a single space; other whitespace passes.
                predicates.add(coralAppExclusion);

   // The OR group only ever holds this one exclusion, so OR-ing it equals the exclusion itself.
   // The exclusion then appears in both halves of the final AND.
   orPredicates.add(coralAppExclusion);

                // orPredicates was just given an element, so on each call the result is the
                // exclusion ANDed with every collected predicate.
                if (!orPredicates.isEmpty()) {
                    return criteriaBuilder.and(
                            criteriaBuilder.or(orPredicates.toArray(new Predicate[orPredicates.size()])),
                            criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]))
                    );
                } else {
                    return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
                }
            }
        };
        // Callers get one Specification instance that they can reuse for more queries, because
        // toPredicate rebuilds its lists on each call.
        return returnValue;
    }
}
